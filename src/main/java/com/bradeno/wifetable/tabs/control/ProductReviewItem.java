/*
 * Binds one review row in a product's review list from element.productReview: divider, best badge,
 * star score, writer, date, option name, text content, and up to two attachment thumbnails with a
 * count of the rest. The review text comes from title or, when npay_content is present, from the
 * first "text" item of that JSON array. The same lookup runs again inside each image click
 * listener to build the text passed to ReviewScreenActivity together with all attachments. Image
 * handling is split by API level: from Lollipop on, the thumbnails also get a rounded background
 * and outline clipping, and otherwise the branches match.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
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

public class ProductReviewItem extends BaseControl {

    /**
     * Text handed to the review screen, rewritten on each image tap just before the intent is
     * built.
     */
    String str_content;

    public ProductReviewItem(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, parent, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        // Nothing is bound when productReview is null.
        if(element.productReview != null) {
            ProductReview r = element.productReview;
            // The first row hides its top divider; INVISIBLE keeps the divider's space in the
            // layout.
            if(element.index == 0) {
                LinearLayout ll_block_line = (LinearLayout) itemView.findViewById(R.id.ll_block_line);
                ll_block_line.setVisibility(View.INVISIBLE);
            }

            // Best Review
            if(r.grade.equals("best")) {
                // Only a grade of exactly "best" shows the badge.
                LinearLayout ll_best_review = (LinearLayout)itemView.findViewById(R.id.ll_best_review);
                ll_best_review.setVisibility(View.VISIBLE);
            }

            // Star
            MaterialRatingBar ratingBar = (MaterialRatingBar) itemView.findViewById(R.id.ratingBar);
            ratingBar.setRating(r.score);

            // Writer
            TextView tv_writer = (TextView)itemView.findViewById(R.id.writer);
            tv_writer.setText(r.writer);

            // Date
            TextView tv_date = (TextView)itemView.findViewById(R.id.created_at);
            String date = Api.getDateFormat(r.created_at, false);
            Api.safeText(R.id.created_at, date, tv_date);

            // Option
            TextView tv_option = (TextView)itemView.findViewById(R.id.option_title);
            tv_option.setText(r.product_option_name);

            // Content
            TextView tv_content = (TextView)itemView.findViewById(R.id.content);
            // Without npay_content the title is shown. With it, the type label appears and the
            // text is the content of the first item whose type is "text". For example,
            // [{"type":"image"},{"type":"text","content":"Good"}] shows Good, and if no item has
            // that type the text view is not set here.
            if(r.npay_content == null) tv_content.setText(r.title);
            else {
                TextView tv_type = (TextView)itemView.findViewById(R.id.type);
                tv_type.setVisibility(View.VISIBLE);
                try {
                    JSONArray content = new JSONArray(r.npay_content);
                    for(int i = 0; i < content.length(); i++) {
                        JSONObject contentArrayItem = content.getJSONObject(i);
                        if(contentArrayItem.getString("type").equals("text")) {
                            tv_content.setText(contentArrayItem.getString("content"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed array, or an item lacking type or content, stops the search and
                    // leaves the text view as it was.
                    e.printStackTrace();
                }
            }

            // Images
            if(r.attachments.size() > 0) {
                // Before API 21 the images get no rounded drawable or outline clipping, because
                // setClipToOutline needs Lollipop; the layout choice by attachment count is the
                // same in both branches.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {    // API 21 이전일시
                    int img_size = r.attachments.size();

                    // One attachment uses the single large square image.
                    if (img_size == 1) {   // 1 image
                        View ll_img_type_1 = itemView.findViewById(R.id.ll_img_type_1);
                        ll_img_type_1.setVisibility(View.VISIBLE);    // 1장의 큰 이미지 레이아웃 보여주기

                        WebImageView img = (WebImageView) itemView.findViewById(R.id.img_type_1);
                        img.setAspectRatio(1);
                        img.loadImage(r.attachments.get(0).url);

                        // A media_type of "video" only adds the play overlay; the image still
                        // loads from the attachment url.
                        if(r.attachments.get(0).media_type.equals("video")) {
                            View ll_play_icon = itemView.findViewById(R.id.play_icon_type_1);
                            ll_play_icon.setVisibility(View.VISIBLE);
                        }
                        // Re-derives the text with the same rule as the content view and opens the
                        // review screen with every attachment, not only the one shown.
                        img.setOnClickListener(v -> {
                            if(r.npay_content == null) str_content = r.title;
                            else {
                                try {
                                    JSONArray content = new JSONArray(r.npay_content);
                                    for(int i = 0; i < content.length(); i++) {
                                        JSONObject contentArrayItem = content.getJSONObject(i);
                                        if(contentArrayItem.getString("type").equals("text")) {
                                            str_content = contentArrayItem.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent review_intent = ReviewScreenActivity.getIntent(context, r.attachments, r.product_option_name, str_content);
                            context.startActivity(review_intent);
                        });
                    } else if (img_size > 1) { // 2 ~ images
                        LinearLayout ll_image = (LinearLayout) itemView.findViewById(R.id.ll_img_type_2);
                        ll_image.setVisibility(View.VISIBLE);

                        WebImageView first_img = (WebImageView) itemView.findViewById(R.id.img_type_2_first);
                        WebImageView second_img = (WebImageView) itemView.findViewById(R.id.img_type_2_second);

                        first_img.setAspectRatio(1);
                        first_img.loadImage(r.attachments.get(0).url);
                        if(r.attachments.get(0).media_type.equals("video")) {
                            View ll_play_icon = itemView.findViewById(R.id.play_icon_type_2);
                            ll_play_icon.setVisibility(View.VISIBLE);
                        }

                        second_img.setAspectRatio(1);
                        second_img.loadImage(r.attachments.get(1).url);

                        // Same text lookup and intent as the single-image tap, so either thumbnail
                        // opens the full attachment list.
                        ll_image.setOnClickListener(v -> {
                            if(r.npay_content == null) str_content = r.title;
                            else {
                                try {
                                    JSONArray content = new JSONArray(r.npay_content);
                                    for(int i = 0; i < content.length(); i++) {
                                        JSONObject contentArrayItem = content.getJSONObject(i);
                                        if(contentArrayItem.getString("type").equals("text")) {
                                            str_content = contentArrayItem.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent review_intent = ReviewScreenActivity.getIntent(context, r.attachments, r.product_option_name, str_content);
                            context.startActivity(review_intent);
                        });
                    }
                    // Past two attachments, the hidden count is shown over a gradient; five
                    // attachments give "3 +" with the more label on a second line.
                    if(img_size > 2) {
                        ImageView more_gradient = (ImageView)itemView.findViewById(R.id.more_gradient);
                        more_gradient.setVisibility(View.VISIBLE);

                        TextView tv_if_more = (TextView) itemView.findViewById(R.id.tv_if_more);
                        tv_if_more.setVisibility(View.VISIBLE);

                        String str = String.valueOf(r.attachments.size() - 2);
                        str += " +\n 더보기";
                        tv_if_more.setText(str);
                    }
                } else {
                    int img_size = r.attachments.size();

                    // Same count rule as the pre-Lollipop branch: exactly one attachment uses the
                    // large image.
                    if (img_size == 1) {   // 1 image
                        View ll_img_type_1 = itemView.findViewById(R.id.ll_img_type_1);
                        ll_img_type_1.setVisibility(View.VISIBLE);    // 1장의 큰 이미지 레이아웃 보여주기

                        WebImageView img = (WebImageView) itemView.findViewById(R.id.img_type_1);
                        // The rounded-border drawable becomes the background, and clipping to its
                        // outline gives the image rounded corners.
                        GradientDrawable gd = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);
                        img.setBackground(gd);
                        img.setClipToOutline(true);
                        img.setAspectRatio(1);
                        img.loadImage(r.attachments.get(0).url);

                        if(r.attachments.get(0).media_type.equals("video")) {
                            View ll_play_icon = itemView.findViewById(R.id.play_icon_type_1);
                            ll_play_icon.setVisibility(View.VISIBLE);
                        }
                        // Tapping rebuilds str_content from title or the first "text" item and
                        // opens the review screen with all attachments.
                        img.setOnClickListener(v -> {
                            if(r.npay_content == null) str_content = r.title;
                            else {
                                try {
                                    JSONArray content = new JSONArray(r.npay_content);
                                    for(int i = 0; i < content.length(); i++) {
                                        JSONObject contentArrayItem = content.getJSONObject(i);
                                        if(contentArrayItem.getString("type").equals("text")) {
                                            str_content = contentArrayItem.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent review_intent = ReviewScreenActivity.getIntent(context, r.attachments, r.product_option_name, str_content);
                            context.startActivity(review_intent);
                        });
                    } else if (img_size > 1) { // 2 ~ images
                        LinearLayout ll_image = (LinearLayout) itemView.findViewById(R.id.ll_img_type_2);
                        ll_image.setVisibility(View.VISIBLE);

                        WebImageView first_img = (WebImageView) itemView.findViewById(R.id.img_type_2_first);
                        WebImageView second_img = (WebImageView) itemView.findViewById(R.id.img_type_2_second);

                        // One drawable instance from this call is set as the background of both
                        // thumbnails, and each clips to its outline.
                        GradientDrawable gd = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);
                        first_img.setBackground(gd);
                        first_img.setClipToOutline(true);
                        second_img.setBackground(gd);
                        second_img.setClipToOutline(true);

                        first_img.setAspectRatio(1);
                        first_img.loadImage(r.attachments.get(0).url);
                        if (r.attachments.get(0).media_type.equals("video")) {
                            View ll_play_icon = itemView.findViewById(R.id.play_icon_type_2);
                            ll_play_icon.setVisibility(View.VISIBLE);
                        }

                        second_img.setAspectRatio(1);
                        second_img.loadImage(r.attachments.get(1).url);
                        // The whole row is the tap target, and it opens the review screen the same
                        // way as the single-image tap.
                        ll_image.setOnClickListener(v -> {
                            if (r.npay_content == null) str_content = r.title;
                            else {
                                try {
                                    JSONArray content = new JSONArray(r.npay_content);
                                    for (int i = 0; i < content.length(); i++) {
                                        JSONObject contentArrayItem = content.getJSONObject(i);
                                        if (contentArrayItem.getString("type").equals("text")) {
                                            str_content = contentArrayItem.getString("content");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            Intent review_intent = ReviewScreenActivity.getIntent(context, r.attachments, r.product_option_name, str_content);
                            context.startActivity(review_intent);
                        });
                    }

                    // Shows the count beyond the two visible thumbnails, e.g. four attachments
                    // give "2 +".
                    if (img_size > 2) {
                        ImageView more_gradient = (ImageView) itemView.findViewById(R.id.more_gradient);
                        more_gradient.setVisibility(View.VISIBLE);

                        TextView tv_if_more = (TextView) itemView.findViewById(R.id.tv_if_more);
                        tv_if_more.setVisibility(View.VISIBLE);

                        String str = String.valueOf(r.attachments.size() - 2);
                        str += " +\n 더보기";
                        tv_if_more.setText(str);
                    }
                }
            }
        }
    }
}
