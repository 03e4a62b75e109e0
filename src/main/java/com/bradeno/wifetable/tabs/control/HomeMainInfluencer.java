/*
 * Builds a stylist/influencer card with three parts: a circular publisher profile, a title and sub
 * title, and a horizontal strip of style thumbnails. Tapping the profile, or the "see more" tile,
 * opens RedirectActivity with type "style_publisher" and the publisher id. Tapping any other
 * thumbnail opens it with type "style_detail" and that style's id. Each launch is followed by a
 * right-to-left slide animation. The strip shows at most five tiles; when there are more than five
 * styles, the fifth becomes an overlay tile that shows how many more there are.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class HomeMainInfluencer extends BaseControl {
    WebImageView wiv_stylelist_profile;

    TextView tv_title;
    TextView tv_sub_title;

    TextView tv_publiser_name;
    TextView tv_publiser_description_center;

    LinearLayout layout_profile;

    public HomeMainInfluencer(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemClickListener) {
        super(context, parent, listener, element, itemClickListener);
    }

    @Override
    void bind(){
        super.bind();

        // 프로필
        wiv_stylelist_profile = itemView.findViewById(R.id.wiv_stylelist_profile);
        tv_publiser_name = itemView.findViewById(R.id.tv_publiser_name);
        tv_publiser_description_center = itemView.findViewById(R.id.tv_publiser_description_center);
        // Everything in the profile block depends on the publisher. Without one, the image is not
        // loaded, the texts keep their layout defaults, and layout_profile gets no click listener.
        if(element.homeFeedV4.publisher != null) {
            // loadCircularImage is called even when publisher.img is null; only the name and
            // description are checked individually.
            wiv_stylelist_profile.loadCircularImage(element.homeFeedV4.publisher.img);
            if (element.homeFeedV4.publisher.name != null) {
                tv_publiser_name.setText(element.homeFeedV4.publisher.name);
            }
            if (element.homeFeedV4.publisher.description_center != null) {
                tv_publiser_description_center.setText(element.homeFeedV4.publisher.description_center);
            }

            layout_profile = itemView.findViewById(R.id.layout_profile);
            layout_profile.setOnClickListener(v -> {
                // The launch only happens when the hosting context is MainActivity, because the
                // transition call needs that activity.
                if (context instanceof MainActivity) {
                    Intent goRedirectActivity = new Intent(context, RedirectActivity.class);
                    goRedirectActivity.putExtra("type", "style_publisher");
                    goRedirectActivity.putExtra("publisher_id", element.homeFeedV4.publisher.id);
                    context.startActivity(goRedirectActivity);
                    ((MainActivity) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                }
            });
        }

        // 타이틀
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
        if(element.homeFeedV4.template_title != null) {
            if(element.homeFeedV4.template_title.title != null) {
                tv_title.setText(element.homeFeedV4.template_title.title);
            }
            if(element.homeFeedV4.template_title.sub_title != null) {
                tv_sub_title.setText(element.homeFeedV4.template_title.sub_title);
            }
        }

        HorizontalScrollView horizontalScrollView = itemView.findViewById(R.id.horizontal_scrollview);
        // The strip is built only when both the scroll view and its inner container exist in this
        // layout; otherwise the section is skipped.
        LinearLayout contentLayout = itemView.findViewById(R.id.home_main_influence_container);
        if(contentLayout != null && horizontalScrollView != null) {
            horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The old tiles are removed so that rebinding the same itemView does not append a
            // second set.
            if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Each tile is 1/2.6 of the screen width; on a 1080 px screen that is 415 px, which
            // leaves part of the next tile in view.
            int itemWidth = (int) (dm.widthPixels / 2.6);
            if(element.homeFeedV4.styles.size() > 0) {

                // Only more than five styles triggers the capped path. Exactly five goes to the
                // else branch and shows all five with no overlay.
                if(element.homeFeedV4.styles.size() > 5) {
                    for(int i=0; i < 5; i++) {
                        View v = inflater.inflate(R.layout.home_main_style_item, contentLayout, false);

                        // The fifth tile (index 4) keeps its own image but also shows the gradient
                        // and the more-text over it.
                        if(i == 4) {
                            ImageView more_gradient = v.findViewById(R.id.more_gradient);
                            more_gradient.setVisibility(View.VISIBLE);

                            TextView tv_more = v.findViewById(R.id.tv_more);
                            tv_more.setVisibility(View.VISIBLE);
                            // The count is styles.size() - 5, computed as an int before the string
                            // is joined. For example, 8 styles gives "3개 더 보기", meaning three
                            // styles are not shown.
                            tv_more.setText(element.homeFeedV4.styles.size() - 5 + "개 더 보기");
                        }

                        LinearLayout layout = v.findViewById(R.id.layout);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        params.width = itemWidth;
                        layout.setLayoutParams(params);

                        WebImageView wiv_img = v.findViewById(R.id.wiv_img);
                        wiv_img.setAspectRatio(1f);
                        wiv_img.loadImage(element.homeFeedV4.styles.get(i).main_styles_content.url);

                        // A final copy of i is captured so each tile's click reads its own style,
                        // since the lambda cannot capture the loop variable.
                        final int index = i;
                        v.setOnClickListener(itemView -> {
                            if (context instanceof MainActivity) {
                                // The "see more" tile opens the publisher page, when there is one,
                                // instead of that style's detail.
                                if (index == 4 && element.homeFeedV4.publisher != null) {
                                    Intent goRedirectActivity = new Intent(context, RedirectActivity.class);
                                    goRedirectActivity.putExtra("type", "style_publisher");
                                    goRedirectActivity.putExtra("publisher_id", element.homeFeedV4.publisher.id);
                                    context.startActivity(goRedirectActivity);

                                    ((MainActivity) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                                } else {
                                    Intent goRedirectActivity = new Intent(context, RedirectActivity.class);
                                    goRedirectActivity.putExtra("type", "style_detail");
                                    goRedirectActivity.putExtra("id", element.homeFeedV4.styles.get(index).id);
                                    context.startActivity(goRedirectActivity);

                                    ((MainActivity) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                                }
                            }
                        });
                        contentLayout.addView(v);
                    }
                } else {
                    // With one to five styles, every style gets a tile, and every tile opens its
                    // own style detail.
                    for (int i = 0; i < element.homeFeedV4.styles.size(); i++) {

                        View v = inflater.inflate(R.layout.home_main_style_item, contentLayout, false);
                        LinearLayout layout = v.findViewById(R.id.layout);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        params.width = itemWidth;
                        layout.setLayoutParams(params);

                        /// 이미지
                        WebImageView wiv_img = v.findViewById(R.id.wiv_img);
                        wiv_img.setAspectRatio(1f);
                        wiv_img.loadImage(element.homeFeedV4.styles.get(i).main_styles_content.url);

                        final int index = i;
                        v.setOnClickListener(itemView -> {
                            if (context instanceof MainActivity) {
                                Intent goRedirectActivity = new Intent(context, RedirectActivity.class);
                                goRedirectActivity.putExtra("type", "style_detail");
                                goRedirectActivity.putExtra("id", element.homeFeedV4.styles.get(index).id);
                                context.startActivity(goRedirectActivity);

                                ((MainActivity) context).overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                            }
                        });
                        contentLayout.addView(v);
                    }
                }
            }
        }
    }
}
