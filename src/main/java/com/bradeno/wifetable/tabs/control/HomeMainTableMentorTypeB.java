/*
 * Fills a home-feed section about one publisher with a large photo and a horizontally scrolling
 * strip of recipe cards built in code. The header and publisher texts are set from homeFeedV4, and
 * tapping the photo opens RedirectActivity with a publisher_list request for that publisher. The
 * strip is rebuilt on each bind: the container is emptied, then one card per recipe is inflated,
 * sized to a fraction of the screen width and added. With more than five recipes, the strip holds
 * four recipe cards and a fifth "more" card that opens the same publisher list.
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
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class HomeMainTableMentorTypeB extends BaseControl{

    TextView tv_sub_title;
    TextView tv_title;
    WebImageView wiv_profile;
    TextView tv_table_mentor_name;
    TextView tv_table_mentor_description;
    LinearLayout layout_mentor_info;

    public HomeMainTableMentorTypeB(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View parentView) {
        super(context, fragment, eventListener, element, parentView);
    }

    @Override
    void bind() {
        super.bind();

        tv_sub_title = (TextView)itemView.findViewById(R.id.tv_sub_title);
        tv_title = (TextView)itemView.findViewById(R.id.tv_title);
        wiv_profile = (WebImageView) itemView.findViewById(R.id.wiv_profile);
        if (element.homeFeedV4.template_title != null) {
            if (element.homeFeedV4.template_title.sub_title != null) {
                tv_sub_title.setText(element.homeFeedV4.template_title.sub_title);
            }

            if (element.homeFeedV4.template_title.title != null) {
                tv_title.setText(element.homeFeedV4.template_title.title);
            }
        }

        tv_table_mentor_name = (TextView) itemView.findViewById(R.id.tv_table_mentor_name);
        tv_table_mentor_description = (TextView) itemView.findViewById(R.id.tv_table_mentor_description);

        if (element.homeFeedV4.publisher != null) {
            // The profile image is square and loads publisher.img_detail.
            wiv_profile.setAspectRatio(1);
            wiv_profile.loadImage(element.homeFeedV4.publisher.img_detail);
            wiv_profile.setOnClickListener(view -> {
                if (context instanceof MainActivity) {
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "publisher_list");
                    intent.putExtra("is_kguide", "false");
                    intent.putExtra("id", String.valueOf(element.homeFeedV4.publisher.id));
                    intent.putExtra("name", element.homeFeedV4.publisher.name);
                    context.startActivity(intent);
                    ((MainActivity)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            });

            tv_table_mentor_name.setText(element.homeFeedV4.publisher.name);
            tv_table_mentor_description.setText(element.homeFeedV4.publisher.description_center);
            layout_mentor_info = (LinearLayout) itemView.findViewById(R.id.layout_mentor_info);
            layout_mentor_info.setOnClickListener(view -> {

            });
        }

        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scrollview);
        final LinearLayout container = (LinearLayout) itemView.findViewById(R.id.home_main_mentor_type_b_container);
        // If either view is missing from the layout the strip is skipped, though the header and
        // publisher parts above are already set.
        if (container == null || horizontalScrollView == null) {
            return;
        }

        horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);   /* 오버스크롤 형태 없음으로 설정 */
        int deleteSize = container.getChildCount();     /* 컨테이너 내부의 뷰 개수 조사 */

        // Clearing first stops a repeated bind on the same view from adding a second set of cards.
        if (deleteSize > 0) {
            container.removeAllViews();
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        // Each card gets the screen width divided by 2.6, so about two and a half cards fit and
        // the partly visible one shows that the strip scrolls. Example: a 1080 px width gives
        // (int) 415.38 = 415 px per card.
        int recipe_width = (int)(width / 2.6);

        // recipes is read without a null check, so this section requires a non-null list. An empty
        // list leaves the strip empty.
        if (element.homeFeedV4.recipes.size() > 0) {
            // Exactly five recipes take the other branch and show all five as normal cards. Only
            // six or more switch to four cards plus a more card.
            if (element.homeFeedV4.recipes.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    View item;
                    // The fifth slot uses a different layout with a gradient and a label. The
                    // label counts recipes beyond the fifth, so 8 recipes give 8 - 5 = 3, and this
                    // card's image is recipes.get(4), loaded further down.
                    if (i == 4) {
                        item = inflater.inflate(R.layout.home_main_style_item, container, false);

                        ImageView more_gradient = item.findViewById(R.id.more_gradient);
                        more_gradient.setVisibility(View.VISIBLE);

                        TextView tv_more = item.findViewById(R.id.tv_more);
                        tv_more.setVisibility(View.VISIBLE);
                        tv_more.setText((element.homeFeedV4.recipes.size() - 5) + "개 더 보기");

                        item.setOnClickListener(view -> {
                            // The publisher is checked at tap time because the extras need its id
                            // and name.
                            if (element.homeFeedV4.publisher == null || !(context instanceof MainActivity)) {
                                return;
                            }

                            Intent intent = new Intent(context, RedirectActivity.class);
                            intent.putExtra("type", "publisher_list");
                            intent.putExtra("is_kguide", "false");
                            intent.putExtra("id", String.valueOf(element.homeFeedV4.publisher.id));
                            intent.putExtra("name", element.homeFeedV4.publisher.name);
                            context.startActivity(intent);

                            ((MainActivity)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        });
                    } else {
                        item = inflater.inflate(R.layout.home_main_mentor_item, container, false);

                        ((TextView) item.findViewById(R.id.recipe_name)).setText(element.homeFeedV4.recipes.get(i).title);
                        ((TextView) item.findViewById(R.id.tv_level)).setText(Api.getLevelByRecipe(element.homeFeedV4.recipes.get(i).level));
                        ((TextView) item.findViewById(R.id.tv_time)).setText(Api.getTimeByRecipe(element.homeFeedV4.recipes.get(i).time));

                        ImageView video = item.findViewById(R.id.recipe_video);

                        if (element.homeFeedV4.recipes.get(i).has_video) {
                            video.setVisibility(View.VISIBLE);
                        } else {
                            video.setVisibility(View.INVISIBLE);
                        }

                        // The lambda needs a final copy of i. The recipe is looked up again from
                        // the element's list when the card is tapped.
                        final int position = i;
                        item.setOnClickListener(view -> {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).goRecipeDetail(element.homeFeedV4.recipes.get(position).token, "other");
                            }
                        });
                    }

                    // Both item layouts must contain a LinearLayout with id layout whose parent is
                    // a LinearLayout, because its params are cast to LinearLayout.LayoutParams
                    // before the width is set.
                    LinearLayout layout = (LinearLayout)item.findViewById(R.id.layout);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
                    layoutParams.width = recipe_width;
                    layout.setLayoutParams(layoutParams);

                    WebImageView wiv_img = item.findViewById(R.id.wiv_img);
                    wiv_img.setAspectRatio(1);
                    wiv_img.loadImage(element.homeFeedV4.recipes.get(i).title_image);

                    container.addView(item);
                }
            } else {
                /* 자식 뷰 강제 추가 */
                for (int i = 0; i < element.homeFeedV4.recipes.size(); i++) {
                    // Inflating with the container and attachToRoot false gives the item layout
                    // params for the container without adding it. addView at the end of the pass
                    // attaches it.
                    View item = inflater.inflate(R.layout.home_main_mentor_item, container, false);
                    LinearLayout layout = (LinearLayout)item.findViewById(R.id.layout);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
                    layoutParams.width = recipe_width;
                    layout.setLayoutParams(layoutParams);

                    WebImageView wiv_img = item.findViewById(R.id.wiv_img);
                    wiv_img.setAspectRatio(1);
                    wiv_img.loadImage(element.homeFeedV4.recipes.get(i).title_image);

                    ((TextView) item.findViewById(R.id.recipe_name)).setText(element.homeFeedV4.recipes.get(i).title);
                    ((TextView) item.findViewById(R.id.tv_level)).setText(Api.getLevelByRecipe(element.homeFeedV4.recipes.get(i).level));
                    ((TextView) item.findViewById(R.id.tv_time)).setText(Api.getTimeByRecipe(element.homeFeedV4.recipes.get(i).time));

                    ImageView video = item.findViewById(R.id.recipe_video);

                    if (element.homeFeedV4.recipes.get(i).has_video) {
                        video.setVisibility(View.VISIBLE);
                    } else {
                        video.setVisibility(View.INVISIBLE);
                    }

                    final int position = i;
                    item.setOnClickListener(view -> {
                        if (context instanceof MainActivity) {
                            ((MainActivity)context).goRecipeDetail(element.homeFeedV4.recipes.get(position).token, "other");
                        }
                    });

                    container.addView(item);
                }
            }
        }
    }
}
