/*
 * Fills a layout's recommended recipe slots from element.recomm_recipes. Slot views are found by
 * building resource names with a 1-based index, such as recipe_img_1, recipe_name_1, level_1,
 * time_1 and recipe_layout_1, and resolving them with getIdentifier, so the layout decides how
 * many slots can show. Lookups that find no view are skipped by the null checks. Each slot that
 * has a layout is made visible and opens its recipe's detail screen on tap.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class RecipeMainOtherRecipe extends BaseControl {

    public RecipeMainOtherRecipe(Context context,
                                 Fragment fragment,
                                 CommonAdapter.EventListener listener,
                                 ContentElementData content ,
                                 View itemView) {
        super(context, fragment, listener, content, itemView);
    }

    @Override
    void bind() {
        super.bind();

        if (element.recomm_recipes != null) {
            // i runs from 1 so it matches the resource names, while the list index is i-1. For
            // example, the second recipe fills recipe_img_2, recipe_name_2 and so on.
            int cnt = element.recomm_recipes.size();
            for (int i = 1; i <= cnt; i++) {
                Recommend recipe = element.recomm_recipes.get(i-1);
                int id;

                //Main Img
                id = context.getResources().getIdentifier("recipe_img_"+i, "id", context.getPackageName());
                WebImageView recipe_img = (WebImageView) itemView.findViewById(id);
                // The image is loaded only when the slot view exists and title_img is non-empty;
                // otherwise the view is left untouched.
                if (recipe_img != null && recipe.title_img != null && !recipe.title_img.isEmpty()) {
                    recipe_img.setAspectRatio(1.0f);
                    recipe_img.loadImage(Api.getThumbImg_(Api.getThumbImg_(recipe.title_img)));
                }

                //Title
                id = context.getResources().getIdentifier("recipe_name_"+i, "id", context.getPackageName());
                TextView recipe_name = (TextView) itemView.findViewById(id);
                if (recipe_name != null) {
                    recipe_name.setText(recipe.title);
                }

                //Level
                id = context.getResources().getIdentifier("level_"+i, "id", context.getPackageName());
                TextView recipe_level = (TextView) itemView.findViewById(id);
                if (recipe_level != null) {
                    // The level code becomes display text through Api.getLevelByRecipe; the time
                    // code is converted the same way below.
                    recipe_level.setText(Api.getLevelByRecipe(recipe.level));
                }


                //Time
                id = context.getResources().getIdentifier("time_"+i, "id", context.getPackageName());
                TextView recipe_time = (TextView) itemView.findViewById(id);
                if (recipe_time != null) {
                    recipe_time.setText(Api.getTimeByRecipe(recipe.time));
                }

                //Visible
                id = context.getResources().getIdentifier("recipe_layout_"+i, "id", context.getPackageName());
                View recipe_layout = itemView.findViewById(id);
                if (recipe_layout != null) {
                    // Only slots that receive a recipe are made visible here; the other slots'
                    // visibility is not changed.
                    recipe_layout.setVisibility(View.VISIBLE);
                }

                //ClickListener
                if (recipe_layout != null) {
                    // The lambda captures this slot's recipe, so each slot opens its own token,
                    // tagged with the recipe_home_recommend location.
                    recipe_layout.setOnClickListener(onClickListener -> {
                        MainActivity activity = MainActivity.getActivity();
                        Intent intent = new Intent(context, RedirectActivity.class);
                        intent.putExtra("type", "recipe_detail");
                        intent.putExtra("token", recipe.token);
                        intent.putExtra("location", "recipe_home_recommend");
                        activity.startActivityForResult(intent, MainActivity.RECIPE_DETAIL);
                        activity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                    });
                }
            }
        }
    }
}
