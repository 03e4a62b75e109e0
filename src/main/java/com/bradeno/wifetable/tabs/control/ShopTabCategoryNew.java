/*
 * Builds a category card like ShopTabCategory, but with its own row layout, a header image chosen
 * by the card title, and analytics screen-view events on clicks. bind empties the container and
 * sets the title and the image. It then fills ceil(tagList.size() / 3) rows, looking up columns
 * and labels by runtime names col_N and txt_N and hiding the unused columns of a partial last row.
 * The "all" link and each tag navigate through MainActivity.goShopCategory.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.util.FAUtil;

public class ShopTabCategoryNew extends BaseControl {
    public ShopTabCategoryNew(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
        ContentElementData element, View itemView)
    {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind()
    {
        super.bind();

        LinearLayout container = itemView.findViewById(R.id.container);
        if (container == null)
            return;

        container.removeAllViews();
        ImageView categoryImg = itemView.findViewById(R.id.category_img);
        TextView title = itemView.findViewById(R.id.title);
        if (title != null) {
            title.setText(element.title);

        }

        // The image is chosen only by an exact match against three fixed titles, each mapped to
        // its own drawable. Any other title leaves whatever image the view already holds.
        if(element.title.equals("키친")) {
            categoryImg.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_catekitchen, null));
        } else if(element.title.equals("푸드")) {
            categoryImg.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_catefood, null));
        } else if(element.title.equals("리빙")) {
            categoryImg.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_cateliving, null));
        }



        itemView.findViewById(R.id.all).setOnClickListener((view) -> {
            // The screen-view event is sent before navigating and is named by the card title
            // alone.
            FAUtil.getInstance().sendFA_screen_view(element.title);
            MainActivity.getActivity().goShopCategory(element.title, element.tabId, element.tabId);
        });

        // For example, 8 tags give remainder 2 and repeat 3, so the last row shows col_0 and col_1
        // and hides col_2.
        int linearLayoutCount = 3;
        int remainder = element.tagList.size() % linearLayoutCount;
        int repeat = (int)(element.tagList.size() / linearLayoutCount);
        if (remainder > 0)
            repeat++;

        for (int i = 0;i < repeat; i++) {
            View row = inflater.inflate(R.layout.shop_tab_category_row_new, container, false);
            container.addView(row);

            // Only the last row can be short, so only it bounds-checks the index and may hide
            // columns.
            if (i == (repeat - 1)) {
                for (int j = 0; j < linearLayoutCount; j++) {
                    View col = getCol(context, row, j);
                    if(col == null)
                        continue;
                    int idx = i * linearLayoutCount + j;
                    Category data = idx < element.tagList.size() ? element.tagList.get(idx) : null;

                    if (remainder > 0) {
                        if (j > remainder - 1)
                            hideCol(col);
                        else
                            showCol(context, element.title, col, data, j);
                    } else {
                        showCol(context, element.title, col, data, j);
                    }

                }
            } else {
                for (int j = 0; j < linearLayoutCount; j++) {
                    View col = getCol(context, row, j);
                    if(col == null)
                        continue;
                    Category data = element.tagList.get(i * linearLayoutCount + j);
                    showCol(context, element.title, col, data, j);
                }
            }
        }
    }

    private View getCol(Context context, View row, int id)
    {
        // getIdentifier returns 0 for an unknown name, which makes the column null and skips it.
        int uid = context.getResources().getIdentifier("col_" + id, "id", context.getPackageName());
        if (uid > 0) {
            return row.findViewById(uid);
        } else
            return null;
    }

    private void hideCol(View col)
    {
        // Removing the listener keeps a hidden column in a reused row from keeping a stale tag.
        col.setOnClickListener(null);
        col.setVisibility(View.INVISIBLE);
    }

    private void showCol(Context context, String parentTitle, View col, Category data, int id)
    {
        col.setVisibility(View.VISIBLE);
        // Without a txt_N id, the column is made visible but gets no label or click handler.
        int uid = context.getResources().getIdentifier("txt_" + id, "id", context.getPackageName());
        if (uid > 0) {
            ((TextView)col.findViewById(uid)).setText(data.name);

            col.setOnClickListener((view) -> {
                MainActivity.getActivity().goShopCategory(parentTitle, data.id, data.parent_id);
                // The screen name joins the parent title and the tag name with "|", so parent "A"
                // and tag "B" give "A|B".
                FAUtil.getInstance().sendFA_screen_view(parentTitle + "|" + data.name);
            });
        }
    }
}
