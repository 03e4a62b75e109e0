/*
 * Draws the numbered pager for a product's review list, at five reviews per page, without the
 * review rows themselves. bind() derives the page count and current page from element.count and
 * element.offset, renders a window of up to five page numbers, and wires page-number, previous and
 * next taps to eventListener.reloadReviewList with the new offset. The page field is shared
 * between bind and the previous/next handlers.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class ProductReviewPage extends BaseControl {
    /**
     * 1-based current page, set in bind and stepped by the previous/next handlers before each
     * reload.
     */
    int page;

    public ProductReviewPage(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        LinearLayout btn_previous = (LinearLayout) itemView.findViewById(R.id.btn_previous);
        LinearLayout btn_next = (LinearLayout) itemView.findViewById(R.id.btn_next);

        // Five reviews per page, page numbers shown in blocks of five
        int page_count = element.count / 5;
        // Rounds up: a count of 12 gives 2 full pages plus 2 left over, so 3 pages.
        int last_page_item_count = element.count % 5;
        if (last_page_item_count > 0) page_count = page_count + 1;

        // An offset of 5 maps to page 2; a count of 0 leaves page 0, so no numbers and no arrows
        // are drawn.
        this.page = element.offset / 5 + 1;
        if (page_count < this.page)
            this.page = page_count;

        // Window of five around the current page: page 8 gives 6 to 10, cut down to page_count.
        int begin = ((page - 1) / 5) * 5 + 1;
        int end = begin + 5 - 1;
        if (end > page_count)
            end = page_count;

        if (this.page > 1) {
            btn_previous.setVisibility(View.VISIBLE);
        } else {
            btn_previous.setVisibility(View.GONE);
        }

        LinearLayout ll_page_container = (LinearLayout) itemView.findViewById(R.id.page_container);
        if(ll_page_container.getChildCount() > 0)
            ll_page_container.removeAllViews();
        for (int i = begin; i <= end; i++) {

            View page_item_view = inflater.inflate(R.layout.page_item_row, ll_page_container, false);
            if (page_item_view != null) {
                TextView txt_page_index = (TextView) page_item_view.findViewById(R.id.txt_page_index);
                LinearLayout bottom_line = (LinearLayout) page_item_view.findViewById(R.id.bottom_line);
                // The current page is bolded and underlined, the underline 9 dp per digit, 1.7 dp
                // tall with a 2 dp top margin.
                if (i == this.page) {
                    txt_page_index.setTypeface(null, Typeface.BOLD);
                    txt_page_index.setText(String.valueOf(i));

                    bottom_line.setVisibility(View.VISIBLE);
                    int int_txt_width = String.valueOf(txt_page_index.getText()).length();

                    float px_width = pxFromDp(context, int_txt_width * 9);
                    float px_height = pxFromDp(context, 1.7F);
                    float px_from_margin = pxFromDp(context, 2);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) px_width, (int) px_height);
                    params.topMargin = (int) px_from_margin;
                    bottom_line.setLayoutParams(params);
                } else {
                    txt_page_index.setText(String.valueOf(i));
                    bottom_line.setVisibility(View.GONE);
                }

                page_item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Parses the tapped label back into a page number; page 3 becomes offset
                        // 10.
                        int page_index = Integer.parseInt(String.valueOf(txt_page_index.getText()));
                        int reInt_offset = (page_index - 1) * 5;
                        eventListener.reloadReviewList(element.product_id, reInt_offset, element.tag, element.tag_sub, element.before_review_item_count, element.media_review_only);
                    }
                });
                ll_page_container.addView(page_item_view);
            }
        }

        if (this.page < page_count) {
            btn_next.setVisibility(View.VISIBLE);
        } else {
            btn_next.setVisibility(View.GONE);
        }

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the stored page back by one and reloads at its offset, e.g. page 2 goes to
                // page 1 and offset 0.
                page--;
                int reInt_offset = (page - 1) * 5;
                eventListener.reloadReviewList(element.product_id, reInt_offset, element.tag, element.tag_sub, element.before_review_item_count, element.media_review_only);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the stored page forward by one and reloads at its offset, e.g. page 2 goes
                // to page 3 and offset 10.
                page++;
                int reInt_offset = (page - 1) * 5;
                eventListener.reloadReviewList(element.product_id, reInt_offset, element.tag, element.tag_sub, element.before_review_item_count, element.media_review_only);
            }
        });
    }

    /**
     * Multiplies dp by the display density to get pixels.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
