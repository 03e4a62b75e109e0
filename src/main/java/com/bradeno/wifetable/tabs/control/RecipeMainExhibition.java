/*
 * Binds the recipe home exhibition block: a header title, a banner built from the first theme of
 * element.recipeMain, and a horizontal strip of recipe cells that ends in a "more" cell. Each tap
 * launches RedirectActivity through MainActivity.getActivity() with a type extra. The banner, the
 * section label and the trailing cell open the first theme's detail, the more link opens the theme
 * list, and each recipe cell opens that recipe's detail. The strip is cleared before it is
 * refilled, so rebinding a recycled view does not stack cells. element.recipeMain must be
 * non-null, since its title is read without a check.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.facebook.FacebookSdk;

public class RecipeMainExhibition extends BaseControl {

    /**
     * Views are looked up again on every bind and used only within bind.
     */
    LinearLayout  section_1;
    TextView recipe_main_ex_title, item_title_main, item_title, item_desc;
    WebImageView recipe_exhibition_iv;

    public RecipeMainExhibition(Context context,
                                Fragment fragment,
                                CommonAdapter.EventListener listener,
                                ContentElementData content,
                                View itemView) {
        super(context, fragment, listener, content, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Full screen width in pixels, used below to size the strip cells.
        int deviceWidth = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        section_1 = (LinearLayout) itemView.findViewById(R.id.section_1);

        recipe_main_ex_title = (TextView) itemView.findViewById(R.id.recipe_main_ex_title);
        // recipeMain and its title are read without a guard.
        recipe_main_ex_title.setText(element.recipeMain.title);
        recipe_exhibition_iv = (WebImageView) itemView.findViewById(R.id.recipe_exhibition_iv);
        item_title_main = (TextView) itemView.findViewById(R.id.item_title_main);

        item_title = (TextView) itemView.findViewById(R.id.item_title);
        item_desc = (TextView) itemView.findViewById(R.id.item_desc);

        // The banner is filled only when there is at least one theme and its image list is non-empty. It
        // shows that list's first image at 1.33 (about 4:3).
        if (element.recipeMain.themes != null && element.recipeMain.themes.size() > 0) {
            if(element.recipeMain.themes.get(0).title_images != null && element.recipeMain.themes.get(0).title_images.size() > 0) {
                recipe_exhibition_iv.setAspectRatio(1.33f);
                recipe_exhibition_iv.loadImage(element.recipeMain.themes.get(0).title_images.get(0).url);

                // item_title_main and item_desc both show the theme's name, while item_title shows
                // name_desc.
                Api.safeText(R.id.item_title_main, element.recipeMain.themes.get(0).name, itemView);
                Api.safeText(R.id.item_title, element.recipeMain.themes.get(0).name_desc, itemView);
                Api.safeText(R.id.item_desc, element.recipeMain.themes.get(0).name, itemView);
            }
        }

        /**
         * 테마 상세페이지로
         */
        section_1.setOnClickListener(onClickListener ->{
            // With no themes there is no id to open, so the tap does nothing.
            if (element.recipeMain.themes == null || element.recipeMain.themes.size() == 0) return;
            MainActivity activity = MainActivity.getActivity();
            Intent intent = new Intent(context, RedirectActivity.class);
            intent.putExtra("type", "recipe_exhibition_detail_v4");
            // The theme id travels as a string token.
            intent.putExtra("token", String.valueOf(element.recipeMain.themes.get(0).id));
            // Started for a result with RESET_CART_BADGE, so MainActivity receives the returned
            // result under that request code.
            activity.startActivityForResult(intent, MainActivity.RESET_CART_BADGE);
            activity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
        });

        // The section label repeats the banner's action.
        itemView.findViewById(R.id.txt_section).setOnClickListener(onClickListener -> {
            if (element.recipeMain.themes == null || element.recipeMain.themes.size() == 0) return;
            MainActivity activity = MainActivity.getActivity();
            Intent intent = new Intent(context, RedirectActivity.class);
            intent.putExtra("type", "recipe_exhibition_detail_v4");
            intent.putExtra("token", String.valueOf(element.recipeMain.themes.get(0).id));
            activity.startActivityForResult(intent, MainActivity.RESET_CART_BADGE);
            activity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
        });

        /**
         * 기획전 목록 (테마별 보기로)
         */
        itemView.findViewById(R.id.exhibition_more).setOnClickListener(view -> {
            // Opens the theme list with no token; unlike the theme taps, it does not depend on
            // themes being present.
            MainActivity activity = MainActivity.getActivity();
            Intent intent = new Intent(context, RedirectActivity.class);
            intent.putExtra("type", "recipe_exhibition_list_v4");
            activity.startActivityForResult(intent, MainActivity.RESET_CART_BADGE);
            activity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
        });


        // Each cell is the screen width divided by 2.7. For example, 1080 px gives 400 px, so 2.7
        // cell widths fit across the screen.
        int width_hsv = (int) (deviceWidth/2.7);
        if (element.recipeMain.recipes != null && element.recipeMain.recipes.size() > 0) {
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.recipe_main_exhibition_container);
            HorizontalScrollView container_scroll = (HorizontalScrollView) itemView.findViewById(R.id.container_scroll);
            if(layout != null && container_scroll != null) {
                container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

                // Removes cells from an earlier bind so a recycled row does not show them twice.
                if (layout.getChildCount() > 0) {
                    layout.removeAllViews();
                }

                for(RecipeItem item : element.recipeMain.recipes) {
                    // Inflated against the container without attaching, so the cell gets
                    // LinearLayout params whose width can be set before it is added.
                    View cellView = inflater.inflate(R.layout.recipe_main_exhibition_hsv_cell, layout, false);

                    LinearLayout.LayoutParams lparam;
                    LinearLayout recipe_main_exhibition_hsv_cell_layout;
                    recipe_main_exhibition_hsv_cell_layout = (LinearLayout) cellView.findViewById(R.id.layout);
                    lparam = (LinearLayout.LayoutParams) recipe_main_exhibition_hsv_cell_layout.getLayoutParams();
                    lparam.width = width_hsv;
                    recipe_main_exhibition_hsv_cell_layout.setLayoutParams(lparam);

                    WebImageView iv = (WebImageView) cellView.findViewById(R.id.img);
                    // Strip images are square, unlike the 1.33 banner.
                    iv.setAspectRatio(1.0f);
                    iv.loadImage(item.title_image);

                    TextView title = (TextView) cellView.findViewById(R.id.title);
                    title.setText(item.title);

                    // Level and time codes are turned into display text by the Api helpers.
                    Api.safeText(R.id.level, Api.getLevelByRecipe(item.level), cellView);
                    Api.safeText(R.id.time, Api.getTimeByRecipe(item.time), cellView);

                    cellView.setOnClickListener(view -> {
                        MainActivity activity = MainActivity.getActivity();
                        Intent intent = new Intent(context, RedirectActivity.class);
                        intent.putExtra("type", "recipe_detail");
                        // Each lambda captures its own loop item, so every cell opens its own
                        // recipe. The location extra tags this strip as the source.
                        intent.putExtra("token", item.token);
                        intent.putExtra("location", "recipe_home_theme");
                        activity.startActivityForResult(intent, MainActivity.RECIPE_DETAIL);
                        activity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                    });
                    layout.addView(cellView);
                }

                // The trailing cell is added after all recipes and opens the first theme's detail,
                // with the same themes guard as the banner.
                View cellView = inflater.inflate(R.layout.recipe_main_exhibition_hsv_last_more, layout, false);
                cellView.setOnClickListener(view -> {
                    if (element.recipeMain.themes == null || element.recipeMain.themes.size() == 0) return;
                    MainActivity activity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "recipe_exhibition_detail_v4");
                    intent.putExtra("token", String.valueOf(element.recipeMain.themes.get(0).id));
                    activity.startActivityForResult(intent, MainActivity.RESET_CART_BADGE);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                });
                layout.addView(cellView);

            }
        }
    }
}
