/*
 * Fills a home-feed section about one publisher: header texts, the publisher's round photo, name
 * and description, a more button, and up to four recipe cards. The publisher block and the more
 * button both open RedirectActivity with a publisher_list request carrying the publisher's id and
 * name, then apply a slide transition. Recipe cards sit in fixed layout slots, recipe_layout_1 to
 * recipe_layout_4, and their child views are found by building id names from the slot number at
 * run time. The element's recipe list is cut to four entries in place, so bind changes the element
 * itself.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class HomeMainTableMentor extends BaseControl {

    LinearLayout layout_mentor_info;
    WebImageView wiv_profile;
    TextView tv_table_mentor_name;
    TextView tv_table_mentor_description;

    LinearLayout btn_more;
    TextView tv_btn_more;

    TextView tv_sub_title;
    TextView tv_title;

    public HomeMainTableMentor(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View parentView) {
        super(context, fragment, eventListener, element, parentView);
    }

    @Override
    void bind() {
        super.bind();

        tv_sub_title = (TextView)itemView.findViewById(R.id.tv_sub_title);
        tv_title = (TextView)itemView.findViewById(R.id.tv_title);
        wiv_profile = (WebImageView) itemView.findViewById(R.id.wiv_profile);
        tv_table_mentor_name = (TextView) itemView.findViewById(R.id.tv_table_mentor_name);
        tv_table_mentor_description = (TextView) itemView.findViewById(R.id.tv_table_mentor_description);

        if (element.homeFeedV4.template_title != null) {
            if (element.homeFeedV4.template_title.sub_title != null) {
                tv_sub_title.setText(element.homeFeedV4.template_title.sub_title);
            }

            if (element.homeFeedV4.template_title.title != null) {
                tv_title.setText(element.homeFeedV4.template_title.title);
            }
        }

        // Without a publisher, the photo, name and description keep their layout content and no
        // click listener is attached. layout_mentor_info is looked up only in this branch.
        if (element.homeFeedV4.publisher != null) {
            wiv_profile.loadCircularImage(element.homeFeedV4.publisher.img);

            tv_table_mentor_name.setText(element.homeFeedV4.publisher.name);
            tv_table_mentor_description.setText(element.homeFeedV4.publisher.description_center);
            layout_mentor_info = (LinearLayout) itemView.findViewById(R.id.layout_mentor_info);
            layout_mentor_info.setOnClickListener(view -> {
                if (context instanceof MainActivity) {
                    // All extras are strings, including the numeric id, which is converted with
                    // String.valueOf, and the flag "false".
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "publisher_list");
                    intent.putExtra("is_kguide", "false");
                    intent.putExtra("id", String.valueOf(element.homeFeedV4.publisher.id));
                    intent.putExtra("name", element.homeFeedV4.publisher.name);
                    // overridePendingTransition runs right after startActivity so the slide-in
                    // from the right and slide-out to the left apply to this transition.
                    context.startActivity(intent);

                    ((MainActivity)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            });
        }

        btn_more = (LinearLayout) itemView.findViewById(R.id.btn_more);
        tv_btn_more = (TextView) itemView.findViewById(R.id.tv_btn_more);

        // The button's title is set even when it is null. The click handler checks the publisher
        // at tap time, since a section can have a button without a publisher.
        if (element.homeFeedV4.button != null) {
            tv_btn_more.setText(element.homeFeedV4.button.title);

            btn_more.setOnClickListener(v -> {
                if (context instanceof MainActivity) {
                    if (element.homeFeedV4.publisher == null) {
                        return;
                    }

                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "publisher_list");
                    intent.putExtra("is_kguide", "false");
                    intent.putExtra("id", String.valueOf(element.homeFeedV4.publisher.id));
                    intent.putExtra("name", element.homeFeedV4.publisher.name);
                    context.startActivity(intent);

                    ((MainActivity)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            });
        } else {
            btn_more.setVisibility(View.GONE);
        }

        if (element.homeFeedV4.recipes != null) {
            int len = element.homeFeedV4.recipes.size();

            // Entries are removed from the end until four remain, so the first four recipes are
            // kept. Because the element's own list is shortened, a later bind of the same element
            // sees at most four. Example: with 6 recipes, indexes 5 and then 4 are removed and len
            // becomes 4.
            if (len > 4) {
                while (element.homeFeedV4.recipes.size() > 4) {
                    element.homeFeedV4.recipes.remove(element.homeFeedV4.recipes.size() - 1);
                }
                len = 4;
            }

            // For one or three recipes, the next slot is made INVISIBLE, so it keeps its space,
            // while the remaining unused slots are GONE. section_2 is shown only for three or four
            // recipes. With zero recipes no branch runs, and the layout's own visibility stays.
            if (len == 1) {
                itemView.findViewById(R.id.recipe_layout_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_2).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.recipe_layout_3).setVisibility(View.GONE);
                itemView.findViewById(R.id.recipe_layout_4).setVisibility(View.GONE);
                itemView.findViewById(R.id.section_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.section_2).setVisibility(View.GONE);
            } else if (len == 2) {
                itemView.findViewById(R.id.recipe_layout_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_2).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_3).setVisibility(View.GONE);
                itemView.findViewById(R.id.recipe_layout_4).setVisibility(View.GONE);
                itemView.findViewById(R.id.section_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.section_2).setVisibility(View.GONE);
            } else if (len == 3) {
                itemView.findViewById(R.id.recipe_layout_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_2).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_3).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_4).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.section_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.section_2).setVisibility(View.VISIBLE);
            } else if (len == 4) {
                itemView.findViewById(R.id.recipe_layout_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_2).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_3).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.recipe_layout_4).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.section_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.section_2).setVisibility(View.VISIBLE);
            }

            // i starts at 1 to match the slot numbers in the id names, so recipe i - 1 fills slot
            // i. Example: i = 2 looks up recipe_layout_2, recipe_img_2, recipe_name_2, level_2,
            // time_2 and recipe_video_2 for recipes.get(1).
            for (int i = 1; i <= element.homeFeedV4.recipes.size(); i++) {
                RecipeItem item = element.homeFeedV4.recipes.get((i - 1));
                // getIdentifier resolves the id by name on each pass and returns 0 when no id has
                // that name. The null check after each lookup skips any view not found in this
                // layout.
                int id = context.getResources().getIdentifier("recipe_layout_" + i, "id", context.getPackageName());

                View layout = itemView.findViewById(id);
                if (layout != null) {
                    // item is a fresh local on each pass, so each slot's listener opens its own
                    // recipe's token.
                    layout.setOnClickListener(view -> {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).goRecipeDetail(item.token, "other");
                        }
                    });
                }

                id = context.getResources().getIdentifier("recipe_img_" + i, "id", context.getPackageName());
                WebImageView recipe_img = (WebImageView) itemView.findViewById(id);

                if (recipe_img != null) {
                    // A null or empty title_image leaves the image view as it was, with no load
                    // and no ratio change.
                    if (item.title_image != null) {
                        if (!item.title_image.isEmpty()) {
                            recipe_img.setAspectRatio(1f);
                            recipe_img.loadImage(item.title_image);
                        }
                    }
                }

                id = context.getResources().getIdentifier("recipe_name_" + i, "id", context.getPackageName());
                TextView recipe_name = (TextView) itemView.findViewById(id);
                if (recipe_name != null) {
                    recipe_name.setText(item.title);
                }

                id = context.getResources().getIdentifier("level_" + i, "id", context.getPackageName());
                TextView level = (TextView) itemView.findViewById(id);
                if (level != null) {
                    // The level and time texts are produced by Api helpers from the recipe's raw
                    // level and time values.
                    level.setText(Api.getLevelByRecipe(item.level));
                }

                id = context.getResources().getIdentifier("time_" + i, "id", context.getPackageName());
                TextView time = (TextView) itemView.findViewById(id);
                if (time != null) {
                    time.setText(Api.getTimeByRecipe(item.time));
                }

                id = context.getResources().getIdentifier("recipe_video_" + i, "id", context.getPackageName());
                ImageView video = (ImageView) itemView.findViewById(id);
                if (video != null) {
                    // INVISIBLE rather than GONE keeps the video icon's space, so cards with and
                    // without video keep the same layout.
                    if (item.has_video) {
                        video.setVisibility(View.VISIBLE);
                    } else {
                        video.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
