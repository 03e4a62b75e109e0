/*
 * Builds a single-select row of category chips from the element's child categories and turns a
 * chip tap into a new selected category. When tag_size is 0, bind hides the chip cloud and its
 * bottom bar; otherwise it rebuilds one chip per child category and highlights the first. Each
 * chip's tag holds its list index as text, which the click handler parses back to find the
 * category id it reports to the event listener and to the hosting fragment.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.FlowLayout;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.StoreThemeFragment;

public class TagView extends BaseControl{
    public ChipCloud chipCloud;
    public TagView(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);

    }

    @Override
    public void bind() {
        super.bind();

        chipCloud = itemView.findViewById(R.id.chip_cloud);

        // A negative tag_size matches neither branch, so the chip cloud is left as it was.
        if (element.tag_size == 0) {
            chipCloud.setVisibility(View.GONE);
            LinearLayout bottom = (LinearLayout) itemView.findViewById(R.id.ll_bar);
            bottom.setVisibility(View.GONE);
            return;

        } else if (element.tag_size > 0) {
            chipCloud.setMode(ChipCloud.Mode.SINGLE);
            chipCloud.setGravity(FlowLayout.Gravity.CENTER);
            chipCloud.setTypeface(Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf"));
            // Clearing old chips first keeps a rebind from stacking a second set, and it keeps
            // every child a Chip, which the cast in the click handler relies on.
            chipCloud.removeAllViews();

            // The chip count follows child_categories, not tag_size.
            for (int i = 0; i<element.child_categories.size(); i++) {
                final Chip chip = new Chip(context);
                chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                chip.setText(element.child_categories.get(i).name);
                chip.setTextColor(ContextCompat.getColor(context, R.color.black));
                chip.setTag(String.valueOf(i));

                // Index 0 starts selected, so with three categories chip "0" shows white text on
                // the selected background while chips "1" and "2" show black text on the plain
                // one.
                if (i == 0) {
                    chip.setTextColor(ContextCompat.getColor(context, R.color.white));
                    chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_rect_round_tag_selected));
                } else {
                    chip.setTextColor(ContextCompat.getColor(context, R.color.black));
                    chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_rect_round_tag));
                }

                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every chip is reset to the unselected look before the tapped one is
                        // marked, so exactly one stays highlighted.
                        for (int j = 0; j < chipCloud.getChildCount(); j++) {
                            Chip children = (Chip) chipCloud.getChildAt(j);
                            children.setTextColor(ContextCompat.getColor(context, R.color.black));
                            children.setBackground(ContextCompat.getDrawable(context, R.drawable.border_rect_round_tag));
                        }

                        chip.setBackground(ContextCompat.getDrawable(context, R.drawable.border_rect_round_tag_selected));
                        chip.setTextColor(ContextCompat.getColor(context, R.color.white));
                        int position = Integer.parseInt(String.valueOf(chip.getTag()));
                        // The casts that follow assume the hosting fragment is a
                        // StoreThemeFragment; with any other fragment the tap throws
                        // ClassCastException after the sort has already been set.
                        eventListener.setExhibitionSort(element.child_categories.get(position).id);
                        ((StoreThemeFragment)fragment).setSelected_category(position,element.child_categories.get(position).id, true);
                        ((StoreThemeFragment)fragment).setSelected_category_fragment(position,element.child_categories.get(position).id);

                    }
                });
                chipCloud.addView(chip);
            }
        }
    }
}
