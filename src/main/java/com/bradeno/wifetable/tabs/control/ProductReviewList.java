/*
 * Renders a product's reviews as a list of rows plus a numbered pager beneath them, at five
 * reviews per page. bind() first rebuilds the rows from element.arr_product_review: rating,
 * writer, date, option name, body text, up to two attachment thumbnails that open
 * ReviewScreenActivity, and any reply. It then works out the page count and current page from
 * element.count and element.offset, and draws a window of up to five page numbers. Page-number,
 * previous and next taps call eventListener.reloadReviewList with a new offset and the element's
 * other filters unchanged. The page field is written by bind and then moved by the previous/next
 * handlers.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.ReviewScreenActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewList extends BaseControl {
    /**
     * Once set to true it stays true for this instance, so only the first row inflated while it is
     * false gets its top divider hidden.
     */
    boolean is_first;
    /**
     * 1-based current page, set in bind and then decremented or incremented by the previous/next
     * click handlers before they compute an offset.
     */
    int page;
    /**
     * Review text handed to ReviewScreenActivity; it is rewritten by whichever thumbnail handler
     * runs, right before the intent is built.
     */
    String str_content;

    public ProductReviewList(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    /**
     * Rebuilds both the review rows and the pager each time it runs, reading all its input from
     * element.
     */
    @Override
    void bind() {
        super.bind();

        LinearLayout ll_item_container = (LinearLayout) itemView.findViewById(R.id.review_container);
        // Clears rows left from an earlier bind so that rebinding does not append a second copy of
        // the list.
        if(ll_item_container.getChildCount() > 0) {
            ll_item_container.removeAllViews();
        }

        // With no reviews, only the placeholder layout is added; the loop below adds nothing and
        // the pager is still drawn.
        if(element.arr_product_review.size() == 0 ) {
            View empty_item_view = inflater.inflate(R.layout.review_media_only_none, ll_item_container, false);
            ll_item_container.addView(empty_item_view);
        }

        // Each review gets a freshly inflated row, so every optional block (badge, type label,
        // images, reply) starts in its layout default and is only switched on here.
        for(ProductReview product_review : element.arr_product_review) {
            final View item_view = inflater.inflate(R.layout.review_item_row, ll_item_container, false);
            ll_item_container.addView(item_view);

            if(item_view != null) {
                // Hides the divider above the first row inflated while is_first is false.
                if (!is_first) {
                    is_first = true;
                    LinearLayout ll_block_line = (LinearLayout) item_view.findViewById(R.id.ll_block_line);
                    ll_block_line.setVisibility(View.INVISIBLE);
                }

                // A grade of "best" reveals the badge block; any other grade leaves the layout
                // default.
                if(product_review.grade.equals("best")) {
                    LinearLayout ll_best_review = (LinearLayout) item_view.findViewById(R.id.ll_best_review);
                    ll_best_review.setVisibility(View.VISIBLE);
                }

                MaterialRatingBar ratingBar = (MaterialRatingBar) item_view.findViewById(R.id.ratingBar);
                ratingBar.setRating(product_review.score);

                TextView tv_review_writer = (TextView) item_view.findViewById(R.id.writer);
                tv_review_writer.setText(product_review.writer);

                TextView tv_created_at = (TextView) item_view.findViewById(R.id.created_at);
                // The date string is produced by Api.getDateFormat and applied through
                // Api.safeText rather than set directly.
                String created_at_str = Api.getDateFormat(product_review.created_at, false);
                Api.safeText(R.id.created_at, created_at_str, tv_created_at);

                TextView tv_option_title = (TextView) item_view.findViewById(R.id.option_title);
                tv_option_title.setText(product_review.product_option_name);

                TextView tv_content = (TextView) item_view.findViewById(R.id.content);
                // Without npay_content the title is the body; otherwise the type label is shown
                // and the body comes from the JSON content.
                if (product_review.npay_content == null) {
                    tv_content.setText(product_review.title);
                } else {
                    TextView tv_type = (TextView) item_view.findViewById(R.id.type);
                    tv_type.setVisibility(View.VISIBLE);
                    try {
                        // npay_content is read as a JSON array of objects with "type" and
                        // "content"; the first object whose type is "text" supplies the body. If
                        // none matches or parsing fails, the body keeps its layout default.
                        JSONArray content_array = new JSONArray(product_review.npay_content);
                        for(int i = 0; i<content_array.length(); i++) {
                            JSONObject json_content = content_array.getJSONObject(i);
                            if(json_content.getString("type").equals("text")) {
                                tv_content.setText(json_content.getString("content"));
                                break;
                            }
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }

                // On API 21 and above the thumbnails get the rounded drawable as background and
                // are clipped to its outline; the else branch lays out the same images without
                // rounding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    GradientDrawable gd = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);;
                    int attachement_size = product_review.attachments.size();
                    // Exactly one attachment uses the single-image layout; two or more use the
                    // two-image layout, and zero shows neither.
                    if(attachement_size == 1) {
                        item_view.findViewById(R.id.ll_img_type_1).setVisibility(View.VISIBLE);
                        WebImageView webImageView = (WebImageView) item_view.findViewById(R.id.img_type_1);
                        webImageView.setBackground(gd);
                        webImageView.setClipToOutline(true);
                        webImageView.setAspectRatio(1.0f);
                        webImageView.loadImage(product_review.attachments.get(0).url);
                        // Only the first attachment's media_type decides whether the play icon is
                        // shown.
                        if(product_review.attachments.get(0).media_type.equals("video")){
                            item_view.findViewById(R.id.play_icon_type_1).setVisibility(View.VISIBLE);
                        }
                        // The handler recomputes the review text at tap time with the same rule
                        // used for the body, then opens the review screen with every attachment,
                        // not just the one displayed.
                        webImageView.setOnClickListener(view -> {
                            // Starts from the body's current text, which survives when
                            // npay_content holds no "text" entry or fails to parse.
                            str_content = tv_content.getText().toString();
                            if (product_review.npay_content == null) {
                                str_content = product_review.title;
                            } else {
                                try {
                                    JSONArray content_array = new JSONArray(product_review.npay_content);
                                    for (int i = 0; i < content_array.length(); i++) {
                                        JSONObject json_content = content_array.getJSONObject(i);
                                        if (json_content.getString("type").equals("text")) {
                                            str_content = json_content.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Passes the full attachment list, the option name and the resolved
                            // text into ReviewScreenActivity's intent factory.
                            Intent i = ReviewScreenActivity.getIntent(context, product_review.attachments, product_review.product_option_name, str_content);
                            context.startActivity(i);
                        });
                    } else if (attachement_size > 1) {
                        LinearLayout ll_img_type_2 = (LinearLayout) item_view.findViewById(R.id.ll_img_type_2);
                        ll_img_type_2.setVisibility(View.VISIBLE);
                        WebImageView webImageView_first = (WebImageView) item_view.findViewById(R.id.img_type_2_first);
                        WebImageView webImageView_second = (WebImageView) item_view.findViewById(R.id.img_type_2_second);
                        webImageView_first.setBackground(gd);
                        webImageView_first.setClipToOutline(true);
                        webImageView_second.setBackground(gd);
                        webImageView_second.setClipToOutline(true);

                        webImageView_first.setAspectRatio(1.0f);
                        webImageView_first.loadImage(product_review.attachments.get(0).url);
                        if(product_review.attachments.get(0).media_type.equals("video")){
                            item_view.findViewById(R.id.play_icon_type_2).setVisibility(View.VISIBLE);
                        }
                        webImageView_second.setAspectRatio(1.0f);
                        webImageView_second.loadImage(product_review.attachments.get(1).url);

                        // The listener sits on the two-image container, so a tap on either
                        // thumbnail opens the same screen.
                        ll_img_type_2.setOnClickListener(view -> {
                            str_content = tv_content.getText().toString();
                            if (product_review.npay_content == null) {
                                str_content = product_review.title;
                            } else {
                                try {
                                    JSONArray content_array = new JSONArray(product_review.npay_content);
                                    for (int i = 0; i < content_array.length(); i++) {
                                        JSONObject json_content = content_array.getJSONObject(i);
                                        if (json_content.getString("type").equals("text")) {
                                            str_content = json_content.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent i = ReviewScreenActivity.getIntent(context, product_review.attachments, product_review.product_option_name, str_content);
                            context.startActivity(i);
                        });
                    }

                    // Beyond two attachments, a gradient overlay and a count label are added over
                    // the images.
                    if(attachement_size > 2 ) {
                        ((ImageView) item_view.findViewById(R.id.more_gradient)).setVisibility(View.VISIBLE);
                        TextView tv_if_more = (TextView) item_view.findViewById(R.id.tv_if_more);
                        tv_if_more.setVisibility(View.VISIBLE);
                        // The label counts attachments not shown, e.g. 5 attachments gives "3 +"
                        // followed by a line with the label text.
                        tv_if_more.setText(String.valueOf(product_review.attachments.size() - 2)+" +\n 더보기");
                    }

                } else {
                    // Same attachment handling as the API 21+ branch, minus the rounded background
                    // and outline clipping.
                    int attachement_size = product_review.attachments.size();
                    if(attachement_size == 1) {
                        item_view.findViewById(R.id.ll_img_type_1).setVisibility(View.VISIBLE);
                        WebImageView webImageView = (WebImageView) item_view.findViewById(R.id.img_type_1);
                        webImageView.setAspectRatio(1.0f);
                        webImageView.loadImage(product_review.attachments.get(0).url);
                        if(product_review.attachments.get(0).media_type.equals("video")){
                            item_view.findViewById(R.id.play_icon_type_1).setVisibility(View.VISIBLE);
                        }
                        webImageView.setOnClickListener(view -> {
                            str_content = tv_content.getText().toString();
                            if (product_review.npay_content == null) {
                                str_content = product_review.title;
                            } else {
                                try {
                                    JSONArray content_array = new JSONArray(product_review.npay_content);
                                    for (int i = 0; i < content_array.length(); i++) {
                                        JSONObject json_content = content_array.getJSONObject(i);
                                        if (json_content.getString("type").equals("text")) {
                                            str_content = json_content.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent i = ReviewScreenActivity.getIntent(context, product_review.attachments, product_review.product_option_name, str_content);
                            context.startActivity(i);
                        });
                    } else if (attachement_size > 1) {
                        LinearLayout ll_img_type_2 = (LinearLayout) item_view.findViewById(R.id.ll_img_type_2);
                        ll_img_type_2.setVisibility(View.VISIBLE);
                        WebImageView webImageView_first = (WebImageView) item_view.findViewById(R.id.img_type_2_first);
                        WebImageView webImageView_second = (WebImageView) item_view.findViewById(R.id.img_type_2_second);
                        webImageView_first.setAspectRatio(1.0f);
                        webImageView_first.loadImage(product_review.attachments.get(0).url);
                        webImageView_second.setAspectRatio(1.0f);
                        webImageView_second.loadImage(product_review.attachments.get(1).url);
                        if(product_review.attachments.get(0).media_type.equals("video")){
                            item_view.findViewById(R.id.play_icon_type_2).setVisibility(View.VISIBLE);
                        }
                        ll_img_type_2.setOnClickListener(view -> {
                            str_content = tv_content.getText().toString();
                            if (product_review.npay_content == null) {
                                str_content = product_review.title;
                            } else {
                                try {
                                    JSONArray content_array = new JSONArray(product_review.npay_content);
                                    for (int i = 0; i < content_array.length(); i++) {
                                        JSONObject json_content = content_array.getJSONObject(i);
                                        if (json_content.getString("type").equals("text")) {
                                            str_content = json_content.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent i = ReviewScreenActivity.getIntent(context, product_review.attachments, product_review.product_option_name, str_content);
                            context.startActivity(i);
                        });
                    }

                    if(attachement_size > 2 ) {
                        ((ImageView) item_view.findViewById(R.id.more_gradient)).setVisibility(View.VISIBLE);
                        TextView tv_if_more = (TextView) item_view.findViewById(R.id.tv_if_more);
                        tv_if_more.setVisibility(View.VISIBLE);
                        tv_if_more.setText(String.valueOf(product_review.attachments.size() - 2)+" +\n 더보기");
                    }
                }

                // The reply block appears only when a comment exists, with its own date formatted
                // the same way as the review date.
                if(product_review.comment != null) {
                    item_view.findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);

                    TextView tv_comment_date = (TextView) item_view.findViewById(R.id.comment_date);
                    String comment_date = Api.getDateFormat(product_review.comment_created_at, false);
                    Api.safeText(R.id.comment_date, comment_date, tv_comment_date);

                    TextView tv_comment_detail = (TextView) item_view.findViewById(R.id.comment_detail);
                    tv_comment_detail.setText(product_review.comment);
                }
            }
        }

        // The pager below uses the same arithmetic as ProductReviewPage.
        LinearLayout btn_previous = (LinearLayout) itemView.findViewById(R.id.btn_previous);
        LinearLayout btn_next = (LinearLayout) itemView.findViewById(R.id.btn_next);

        // Five reviews per page, page numbers shown in blocks of five
        int page_count = element.count / 5;
        // Rounds the page count up: a count of 23 gives 4 full pages plus 3 left over, so 5 pages.
        int last_page_item_count = element.count % 5;
        if (last_page_item_count > 0) page_count = page_count + 1;

        // An offset of 10 maps to page 3; the clamp below pulls an offset past the end back to the
        // last page.
        this.page = element.offset / 5 + 1;
        // With a count of 0, page_count is 0, so page becomes 0; the number loop then draws
        // nothing and both arrow buttons are hidden.
        if (page_count < this.page)
            this.page = page_count;

        // Picks the block of five containing the current page: page 3 gives 1 to 5, page 7 gives 6
        // to 10, and end is cut to page_count.
        int begin = ((page - 1) / 5) * 5 + 1;
        int end = begin + 5 - 1;
        if (end > page_count)
            end = page_count;

        // The previous arrow appears only when an earlier page exists.
        if (this.page > 1) {
            btn_previous.setVisibility(View.VISIBLE);
        } else {
            btn_previous.setVisibility(View.GONE);
        }

        LinearLayout ll_page_container = (LinearLayout) itemView.findViewById(R.id.page_container);
        // Removes page numbers from an earlier bind before redrawing the window.
        if(ll_page_container.getChildCount() > 0)
            ll_page_container.removeAllViews();
        for (int i = begin; i <= end; i++) {

            View page_item_view = inflater.inflate(R.layout.page_item_row, ll_page_container, false);
            if (page_item_view != null) {
                TextView txt_page_index = (TextView) page_item_view.findViewById(R.id.txt_page_index);
                LinearLayout bottom_line = (LinearLayout) page_item_view.findViewById(R.id.bottom_line);
                // The current page is bolded and gets an underline sized to its text; every other
                // number hides its underline.
                if (i == this.page) {
                    txt_page_index.setTypeface(null, Typeface.BOLD);
                    txt_page_index.setText(String.valueOf(i));

                    bottom_line.setVisibility(View.VISIBLE);
                    // The underline is 9 dp per digit, e.g. page 12 gives 18 dp wide, 1.7 dp tall,
                    // with a 2 dp top margin.
                    int int_txt_width = String.valueOf(txt_page_index.getText()).length();

                    float px_width = pxFromDp(context, int_txt_width * 9);
                    float px_height = pxFromDp(context, 1.7F);
                    float px_from_margin = pxFromDp(context, 2);

                    // The float pixel values are truncated by the int casts, e.g. 1.7 dp at
                    // density 3.0 is 5.1 px and becomes 5.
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
                        // Reads the page number back from the label and turns it into an offset,
                        // e.g. page 4 becomes offset 15.
                        int page_index = Integer.parseInt(String.valueOf(txt_page_index.getText()));
                        int reInt_offset = (page_index - 1) * 5;
                        // Every reload passes the element's product id, tags,
                        // before_review_item_count and media_review_only unchanged, so only the
                        // offset moves.
                        eventListener.reloadReviewList(element.product_id, reInt_offset, element.tag, element.tag_sub, element.before_review_item_count, element.media_review_only);
                    }
                });
                ll_page_container.addView(page_item_view);
            }
        }

        // The next arrow appears only while pages remain after the current one.
        if (this.page < page_count) {
            btn_next.setVisibility(View.VISIBLE);
        } else {
            btn_next.setVisibility(View.GONE);
        }

        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the stored page back by one and requests that page's offset; the next
                // arrow below does the same forward.
                page--;
                int reInt_offset = (page - 1) * 5;
                eventListener.reloadReviewList(element.product_id, reInt_offset, element.tag, element.tag_sub, element.before_review_item_count, element.media_review_only);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page++;
                int reInt_offset = (page - 1) * 5;
                eventListener.reloadReviewList(element.product_id, reInt_offset, element.tag, element.tag_sub, element.before_review_item_count, element.media_review_only);
            }
        });
    }
    /**
     * Converts density-independent pixels to pixels using the display density, e.g. 9 dp at
     * density 2.0 is 18 px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
