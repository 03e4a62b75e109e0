package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.ReviewScreenActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.tabs.control.CSItem;
import com.bradeno.wifetable.tabs.control.CardItemContainer;
import com.bradeno.wifetable.tabs.control.CardRegister;
import com.bradeno.wifetable.tabs.control.MentorItemContainer;
import com.bradeno.wifetable.tabs.control.ProductBottom;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.ui.WebImageView;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Binders for the common list cells. Each method fills an already inflated view from one
 * ContentElementData, and that view may be recycled from another row.
 */
public class CommonElementProc
{
    /**
     * Binds one review row with a collapsible body. Unlike my_review_list_cell it checks nothing
     * for null first: productReview, its orders_products_option and orders_product, grade,
     * attachments and each shown attachment's media_type must all be present. Thumbnails load from
     * url only.
     */
    void my_review_list_cell_hide(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view) {

        final ExpandableLayout expandableLayout = view.findViewById(ViewIds.expan_review);
        final ImageView expand_ic = view.findViewById(ViewIds.expand_ic);


        // The header toggles the body open or closed. The arrow is turned to match the state the
        // layout is in after the toggle: 180 degrees when open, 0 when closed.
        expandableLayout.getHeaderLayout().setOnClickListener(v -> {
            if(expandableLayout.isOpened()){
                expandableLayout.hide();
                // A duration of 0 makes the arrow flip at once instead of animating.
                expand_ic.animate().setDuration(0).rotation(0).withLayer().start();
            }else{
                expandableLayout.show();
                expand_ic.animate().setDuration(0).rotation(180).withLayer().start();
            }
        });

        LinearLayout review_delete_info = view.findViewById(ViewIds.review_delete_info);
        // This only shows an explanatory alert; nothing is deleted from here.
        review_delete_info.setOnClickListener(v -> {

                //삭제 설명 팝업
                PMDialog.showAlert_with_title(context, context.getResources().getString(R.string.review_delete_title), context.getResources().getString(R.string.review_delete_content), "확인");

        });

        ProductReview productReview = contentElementData.productReview;
        View ll_block_line;
        // Visibility is set in both branches because row views are reused; a flag left from
        // another row would otherwise stay. The first row hides the separator line above it.
        if(contentElementData.is_first) {
            ll_block_line = view.findViewById(ViewIds.ll_block_line);
            ll_block_line.setVisibility(View.GONE);
        }else{
            ll_block_line = view.findViewById(ViewIds.ll_block_line);
            ll_block_line.setVisibility(View.VISIBLE);
        }


        //우수리뷰인 경우 '우수리뷰' 노출
        LinearLayout ll_best_review = view.findViewById(ViewIds.ll_best_review);
        // Only the exact grade value "best" shows the badge; grade must be non-null.
        if(productReview.grade.equals("best")){
            ll_best_review.setVisibility(View.VISIBLE);
        }else{
            ll_best_review.setVisibility(View.GONE);
        }

        //상품 정보
        WebImageView product_img = view.findViewById(ViewIds.product_img);
        product_img.setAspectRatio(1.0f);
        product_img.loadImage(Api.getThumbImgArray(productReview.orders_products_option.orders_product.img));

        TextView product_name = view.findViewById(ViewIds.product_name);
        product_name.setText(productReview.orders_products_option.orders_product.name);

        //평점
        MaterialRatingBar ratingBar = view.findViewById(ViewIds.ratingBar);
        ratingBar.setRating(productReview.score);

        //작성 날짜


        TextView txt = view.findViewById(ViewIds.created_at);
        Api.safeText(ViewIds.created_at, Api.getDateFormat(productReview.created_at, false), txt);

        TextView option_title = view.findViewById(ViewIds.option_title);
        // The option name is concatenated as is, so a null name shows as the text "null".
        option_title.setText("구매 옵션: " + productReview.product_option_name);

        TextView etc = view.findViewById(ViewIds.content);
        etc.setText(productReview.title);


        // getDrawable(int) and setClipToOutline need API 21. The rounded border drawable set as
        // background supplies the outline each image is clipped to, so older devices take the
        // other branch and get unclipped thumbnails.
        if(Build.VERSION.SDK_INT >= 21) {
            // The cast requires border_round_imageview to inflate as a shape drawable. This one
            // instance becomes the background of every thumbnail bound in this call.
            GradientDrawable draw = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);

            int count = productReview.attachments.size();

            // Both thumbnail layouts are hidden when there are no attachments.
            if (count == 0) {
                //썸네일 이미지 없음
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);

            } else if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(ViewIds.img_type_1);
                img_type_1.setBackground(draw);
                img_type_1.setClipToOutline(true);

                img_type_1.setAspectRatio(1.0f);
                img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumbnail img
                img_type_1.setOnClickListener(v -> {
                    // The viewer gets the whole attachments list, not only the thumbnail that was
                    // tapped.
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });


                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);


            } else if (count > 1) {
                //썸네일 2개
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                // With two or more attachments only the first two are drawn. The whole two-image
                // row is the tap target, and the single-image layout is hidden.
                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(ViewIds.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(ViewIds.img_type_2_second);
                img_type_2_first.setBackground(draw);
                img_type_2_first.setClipToOutline(true);
                img_type_2_second.setBackground(draw);
                img_type_2_second.setClipToOutline(true);

                img_type_2_first.setAspectRatio(1.0f);
                img_type_2_first.loadImage(productReview.attachments.get(0).url);

                // The play icon reflects only the first attachment's media type; the second
                // thumbnail gets no icon of its own.
                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);
                }

                img_type_2_second.setAspectRatio(1.0f);
                img_type_2_second.loadImage(productReview.attachments.get(1).url);

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            // The overlay is shown for three or more attachments and hidden for exactly two.
            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(ViewIds.tv_if_more);
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }


        }else {
            // Below API 21 there is no branch for zero attachments, so an empty list leaves both
            // thumbnail layouts with their previous visibility.
            int count = productReview.attachments.size();

            if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(ViewIds.img_type_1);

                img_type_1.setAspectRatio(1.0f);
                img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumnail img
                img_type_1.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


            } else if (count > 1) {
                //썸네일 2개
                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(ViewIds.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(ViewIds.img_type_2_second);

                img_type_2_first.setAspectRatio(1.0f);
                img_type_2_first.loadImage(productReview.attachments.get(0).url);

                img_type_2_second.setAspectRatio(1.0f);
                img_type_2_second.loadImage(productReview.attachments.get(1).url);

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);

                }

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(ViewIds.tv_if_more);
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }
        }



        //하단 코멘트
        if(productReview.comment != null) {
            View ll_comment = view.findViewById(ViewIds.ll_comment);
            ll_comment.setVisibility(View.VISIBLE);

            TextView comment_date = view.findViewById(ViewIds.comment_date);
            Api.safeText(ViewIds.comment_date, Api.getDateFormat(productReview.comment_created_at, false), comment_date);


            TextView comment_detail = view.findViewById(ViewIds.comment_detail);
            comment_detail.setText(productReview.comment);

        }else{
            View ll_comment = view.findViewById(ViewIds.ll_comment);
            ll_comment.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the same row as my_review_list_cell_hide, but guarded against missing product data. It
     * adds a tappable product section, prefers thumbnail_url for previews, and has no expand
     * toggle or delete-info popup.
     */
    void my_review_list_cell(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {

        ProductReview productReview = contentElementData.productReview;

        // Returns before touching any view when the review, its option, its product or the product
        // image is null, so a recycled view keeps whatever the previous row bound into it.
        if(productReview == null ||  productReview.orders_products_option == null ||  productReview.orders_products_option.orders_product == null || productReview.orders_products_option.orders_product.img == null) {

            return;
        }

        View ll_block_line;
        if(contentElementData.is_first) {
            ll_block_line = view.findViewById(ViewIds.ll_block_line);
            ll_block_line.setVisibility(View.GONE);
        }else{
            ll_block_line = view.findViewById(ViewIds.ll_block_line);
            ll_block_line.setVisibility(View.VISIBLE);
        }


        //우수리뷰인 경우 '우수리뷰' 노출
        LinearLayout ll_best_review = view.findViewById(ViewIds.ll_best_review);
        if(productReview.grade.equals("best")){
            ll_best_review.setVisibility(View.VISIBLE);
        }else{
            ll_best_review.setVisibility(View.GONE);
        }

        //상품 정보
        LinearLayout product_section = view.findViewById(ViewIds.product_section);
        // The context is cast to MoreOrderReviewMain only when the product section is tapped, so
        // this cell must be hosted by that activity; any other host throws ClassCastException on
        // that tap.
        product_section.setOnClickListener(v -> ((MoreOrderReviewMain)context).goProudct_detail(String.valueOf(productReview.orders_products_option.orders_product.product_id)));

        WebImageView product_img = view.findViewById(ViewIds.product_img);
        product_img.setAspectRatio(1.0f);
        product_img.loadImage(Api.getThumbImgArray(productReview.orders_products_option.orders_product.img));

        TextView product_name = view.findViewById(ViewIds.product_name);
        product_name.setText(productReview.orders_products_option.orders_product.name);

        //평점
        MaterialRatingBar ratingBar = view.findViewById(ViewIds.ratingBar);
        ratingBar.setRating(productReview.score);

        //작성 날짜


        TextView txt = view.findViewById(ViewIds.created_at);
        Api.safeText(ViewIds.created_at, Api.getDateFormat(productReview.created_at, false), txt);

        TextView option_title = view.findViewById(ViewIds.option_title);
        option_title.setText("구매 옵션: " + productReview.product_option_name);

        TextView etc = view.findViewById(ViewIds.content);
        etc.setText(productReview.title);


        if(Build.VERSION.SDK_INT >= 21) {
            GradientDrawable draw = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);

            int count = productReview.attachments.size();

            if (count == 0) {
                //썸네일 이미지 없음
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);

            } else if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(ViewIds.img_type_1);
                img_type_1.setBackground(draw);
                img_type_1.setClipToOutline(true);

                img_type_1.setAspectRatio(1.0f);
                // Uses thumbnail_url when the server sends one, otherwise the full url. The same
                // fallback applies to every thumbnail in this method.
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_1.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumbnail img
                img_type_1.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.GONE);


            } else if (count > 1) {
                //썸네일 2개
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.GONE);

                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(ViewIds.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(ViewIds.img_type_2_second);
                img_type_2_first.setBackground(draw);
                img_type_2_first.setClipToOutline(true);
                img_type_2_second.setBackground(draw);
                img_type_2_second.setClipToOutline(true);

                img_type_2_first.setAspectRatio(1.0f);
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_2_first.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_2_first.loadImage(productReview.attachments.get(0).url);

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);

                }

                img_type_2_second.setAspectRatio(1.0f);
                if(productReview.attachments.get(1).thumbnail_url != null )
                    img_type_2_second.loadImage(productReview.attachments.get(1).thumbnail_url);
                else
                    img_type_2_second.loadImage(productReview.attachments.get(1).url);

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            // Only counts of two or more touch the gradient overlay; with zero or one attachment
            // it keeps the visibility it had from an earlier bind.
            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(ViewIds.tv_if_more);
                // Shows how many attachments lie beyond the two visible thumbnails. For example,
                // five attachments give "3 +", then a line break and the label.
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }


        }else {
            int count = productReview.attachments.size();

            if (count == 1) {
                //썸네일 1개
                View ll_img_type_1 = view.findViewById(ViewIds.ll_img_type_1);
                ll_img_type_1.setVisibility(View.VISIBLE);

                WebImageView img_type_1 = view.findViewById(ViewIds.img_type_1);

                img_type_1.setAspectRatio(1.0f);
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_1.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_1.loadImage(productReview.attachments.get(0).url);

                //touch event on thumnail img
                img_type_1.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.VISIBLE);
                } else {
                    View iv_play_icon = view.findViewById(ViewIds.play_icon_type_1);
                    iv_play_icon.setVisibility(View.GONE);
                }


            } else if (count > 1) {
                //썸네일 2개
                LinearLayout ll_img_type_2 = view.findViewById(ViewIds.ll_img_type_2);
                ll_img_type_2.setVisibility(View.VISIBLE);

                WebImageView img_type_2_first = view.findViewById(ViewIds.img_type_2_first);
                WebImageView img_type_2_second = view.findViewById(ViewIds.img_type_2_second);

                img_type_2_first.setAspectRatio(1.0f);
                if(productReview.attachments.get(0).thumbnail_url != null )
                    img_type_2_first.loadImage(productReview.attachments.get(0).thumbnail_url);
                else
                    img_type_2_first.loadImage(productReview.attachments.get(0).url);

                img_type_2_second.setAspectRatio(1.0f);
                if(productReview.attachments.get(1).thumbnail_url != null )
                    img_type_2_second.loadImage(productReview.attachments.get(1).thumbnail_url);
                else
                    img_type_2_second.loadImage(productReview.attachments.get(1).url);

                if(productReview.attachments.get(0).media_type.equals("video")){
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.VISIBLE);
                } else {
                    View play_icon_type_2 = view.findViewById(ViewIds.play_icon_type_2);
                    play_icon_type_2.setVisibility(View.GONE);

                }

                //touch event on 2 or more images
                ll_img_type_2.setOnClickListener(v -> {
                    context.startActivity(
                            ReviewScreenActivity.getIntent(context, productReview.attachments, productReview.product_option_name, productReview.title));
                });
            }

            if (count > 2) {
                //썸네일 3개 이상부터는 그라데이션 적용 + 몇개 이미지 있는지 표시
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.VISIBLE);

                TextView tv_if_more = view.findViewById(ViewIds.tv_if_more);
                String str_count = String.valueOf(productReview.attachments.size() - 2) + " +\n 더보기";
                tv_if_more.setText(str_count);
            } else if (count == 2) {
                FrameLayout fl_more_gradient = view.findViewById(ViewIds.fl_more_gradient);
                fl_more_gradient.setVisibility(View.GONE);
            }
        }



        //하단 코멘트
        if(productReview.comment != null) {
            View ll_comment = view.findViewById(ViewIds.ll_comment);
            ll_comment.setVisibility(View.VISIBLE);

            TextView comment_date = view.findViewById(ViewIds.comment_date);
            Api.safeText(ViewIds.comment_date, Api.getDateFormat(productReview.comment_created_at, false), comment_date);


            TextView comment_detail = view.findViewById(ViewIds.comment_detail);
            comment_detail.setText(productReview.comment);

        }else{
            View ll_comment = view.findViewById(ViewIds.ll_comment);
            ll_comment.setVisibility(View.GONE);
        }
    }


    void card_register(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            // The control is built once per data element and stored on it. Later binds reuse it,
            // so it stays tied to the view passed on the first bind even if the list hands over a
            // different view afterwards.
            contentElementData.baseControl = new CardRegister(context, fragment, eventListener, contentElementData, view);
        }

    }

    void cs_item(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new CSItem(context, fragment, eventListener, contentElementData, view);
        }

    }

    void card_item_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new CardItemContainer(context, fragment, eventListener, contentElementData, view);
        }
    }

    void product_bottom(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new ProductBottom(context, fragment, eventListener, contentElementData, view);
        }
    }

    void mentor_item_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View view)
    {
        if(contentElementData.baseControl == null){
            contentElementData.baseControl = new MentorItemContainer(context, fragment, eventListener, contentElementData, view);
        }
    }

    /**
     * Leaves the title view untouched when the title is null or empty, so a recycled view keeps
     * its old text.
     */
    void search_recommend_title(ContentElementData contentElementData, View view)
    {

        if(!Api.nullOrEmpty(contentElementData.title)) {
            Api.safeText(ViewIds.txt_title, contentElementData.title, view);
        }


    }
}
