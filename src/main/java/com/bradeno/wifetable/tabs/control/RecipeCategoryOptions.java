/*
 * Binds the filter and sort header row of a recipe category list. A checkbox, which can also be
 * toggled by tapping the layout around it, passes its checked state to the hosting fragment's
 * load_video_only. A spinner maps each choice to a sort key and passes it to load_order_change.
 * Both paths cast the fragment held by BaseControl to RecipeCategoryFragment, so this control only
 * works inside that fragment. mSelectedIndex is shared between the spinner listener and its
 * adapter so the open dropdown can highlight the current choice.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryFragment;

public class RecipeCategoryOptions extends BaseControl {

    private CheckBox checkBox;
    private LinearLayout ll_checkbox_only_img_review;
    private Spinner spinner;
    /**
     * Index of the last sort option picked. onItemSelected writes it and getDropDownView reads it
     * to recolor that row. It starts at 0 to match the initial setSelection(0, false).
     */
    private int mSelectedIndex = 0;

    public RecipeCategoryOptions(Context context,
                                 Fragment fragment,
                                 CommonAdapter.EventListener listener,
                                 ContentElementData content,
                                 View itemView) {
        super(context, fragment, listener, content, itemView);
    }

    @Override
    public void bind() {
       super.bind();

        ll_checkbox_only_img_review = (LinearLayout) itemView.findViewById(R.id.ll_checkbox_only_img_review);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_only_media_recipe);
        // A click on the box itself has already toggled it, so its new checked state is sent as
        // is.
        checkBox.setOnClickListener(view -> {
            ((RecipeCategoryFragment)fragment).load_video_only(checkBox.isChecked());
        });
        // A tap on the surrounding row does not toggle the box, so the state is flipped by hand
        // and the new value is sent. Either path leaves the box and the fragment's filter
        // agreeing.
        ll_checkbox_only_img_review.setOnClickListener(view -> {
            if(checkBox.isChecked()){
                checkBox.setChecked(false);
                ((RecipeCategoryFragment)fragment).load_video_only(false);
            }else{
                checkBox.setChecked(true);
                ((RecipeCategoryFragment)fragment).load_video_only(true);
            }
        });





        spinner = (Spinner) itemView.findViewById(R.id.spinner);

        // Below API 23 (M) the spinner background is replaced with a transparent color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spinner.setBackgroundResource(R.color.transparent);
        }

        if(spinner != null) {
            String[] spinnerArray = context.getResources().getStringArray(R.array.recipe_category_order);

            // Every row, closed or in the dropdown, is drawn black. In the dropdown the row at
            // mSelectedIndex gets the accent color instead: after picking position 2, the third
            // row shows in the accent color.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_type_1, spinnerArray){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v;
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));

                    return tv;
                }


                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent)
                {
                    // Get the dropdown item view
                    View view = super.getDropDownView(position,convertView,parent);
                    TextView tv = (TextView) view;
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));

                    // Set the item text style if it is selected
                    if(position == mSelectedIndex){
                        tv.setTextColor(ContextCompat.getColor(context, R.color.accent_product_detail_rating));
                    }
                    // Return the modified view
                    return tv;
                }

            };

            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);
            spinner.setAdapter(arrayAdapter);
            // Position 0 is set without animation before the listener is attached.
            spinner.setSelection(0, false);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stored first so the next dropdown render highlights this row.
                    mSelectedIndex = position;
                    // Positions 0 to 3 map in order to recommend_desc, publish_desc, level_asc and
                    // time_asc. This order must line up with the entries of
                    // R.array.recipe_category_order. Any other position sends nothing.
                    if (position == 0) {
                        ((RecipeCategoryFragment)fragment).load_order_change("recommend_desc");
                    } else if (position == 1) {
                        ((RecipeCategoryFragment)fragment).load_order_change("publish_desc");
                    } else if (position == 2) {
                        ((RecipeCategoryFragment)fragment).load_order_change("level_asc");
                    } else if (position == 3) {
                        ((RecipeCategoryFragment)fragment).load_order_change("time_asc");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
       }
    }
}
