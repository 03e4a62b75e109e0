/*
 * Binds the mentor row of the recipe home screen: an optional title from element.recipeMain and a
 * horizontal list of circular publisher entries, rebuilt in BaseControl's container on each bind.
 * Tapping an entry opens the publisher list through RedirectActivity, passing that publisher's id
 * and name.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class RecipeMainTableMentor extends BaseControl {

    TextView recipe_main_table_mentor_title;

    public RecipeMainTableMentor(Context context,
                                 Fragment fragment,
                                 CommonAdapter.EventListener listener,
                                 ContentElementData content,
                                 View itemView) {
        super(context, fragment, listener, content, itemView);
    }

    @Override
    void bind() {
        super.bind();

        recipe_main_table_mentor_title = (TextView) itemView.findViewById(R.id.recipe_main_table_mentor_title);
        // The title is set only when recipeMain and its title are present.
        if (element.recipeMain != null && element.recipeMain.title != null) {
            Api.safeText(R.id.recipe_main_table_mentor_title, element.recipeMain.title, itemView);
        }

        HorizontalScrollView container_scroll = (HorizontalScrollView) itemView.findViewById(R.id.container_scroll);
        // The row is built only when both the scroll view and the inherited container exist.
        if (container_scroll != null && container != null) {
            // Scroll is reset to the start so a recycled row does not keep the previous offset.
            container_scroll.setScrollX(0);
            container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // Entries from an earlier bind are removed before refilling.
            container.removeAllViews();
            // The loop needs recipeMain and its publishers list to be non-null.
            for (Publisher item : element.recipeMain.publishers) {
                View mentorView = inflater.inflate(R.layout.mentor_item_circle_large, container, false);
                // A null inflate ends bind early and keeps the entries already added.
                if (mentorView == null)
                    return;

                Api.safeCircularImage(R.id.img_mentor, item.img, mentorView);
                Api.safeText(R.id.txt_mentor, item.name, mentorView);

                mentorView.setOnClickListener(onClickListener ->{
                    MainActivity activity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "publisher_list");
                    // is_kguide and id are sent as strings; the lambda captures this entry's
                    // publisher.
                    intent.putExtra("is_kguide", "false");
                    intent.putExtra("id", String.valueOf(item.id));
                    intent.putExtra("name", item.name);
                    activity.startActivityForResult(intent, MainActivity.RESET_CART_BADGE);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                });

                container.addView(mentorView);
            }
        }
    }
}
