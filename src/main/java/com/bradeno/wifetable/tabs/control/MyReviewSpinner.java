/*
 * Binds a review-list header made of a media-only checkbox, the row around it and a sort spinner.
 * Each of the three listeners updates the shared fields `order` and `isChecked_media_only`, then
 * calls `eventListener.reloadMyReviewList` with both current values. Because both values travel on
 * every reload, changing the sort keeps the media filter, and toggling the filter keeps the sort.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.CustomSpinner;

public class MyReviewSpinner extends BaseControl  {

    /**
     * Starts false and mirrors the checkbox, so the spinner listener can pass the current filter
     * along with a new sort.
     */
    boolean isChecked_media_only;
    /**
     * Sort key sent with every reload; the default matches spinner position 0, which is selected
     * below.
     */
    String order = "created_desc";

    public MyReviewSpinner(Context context,
                           Fragment fragment, CommonAdapter.EventListener eventListener,
                           ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }


    @Override
    void bind() {
        super.bind();

        final CheckBox checkbox_only_img_review = ((CheckBox) itemView.findViewById(R.id.checkbox_only_img_review));

        // The checkbox toggles itself before the click listener runs, so its state is read back
        // rather than flipped here.
        checkbox_only_img_review.setOnClickListener(v->{

                isChecked_media_only = checkbox_only_img_review.isChecked();
                eventListener.reloadMyReviewList(order, isChecked_media_only);

        });

        LinearLayout ll_checkbox_only_img_review = (LinearLayout) itemView.findViewById(R.id.ll_checkbox_only_img_review);

        // A row tap flips the field, not the widget, and then copies it onto the checkbox.
        // `setChecked` does not fire the checkbox's click listener, so each row tap causes exactly
        // one reload.
        ll_checkbox_only_img_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked_media_only) {
                    isChecked_media_only = false;
                    checkbox_only_img_review.setChecked(false);
                    eventListener.reloadMyReviewList(order, false);
                } else {
                    isChecked_media_only = true;
                    checkbox_only_img_review.setChecked(true);
                    eventListener.reloadMyReviewList(order, true);
                }
            }
        });

        final CustomSpinner spinner = (CustomSpinner)itemView.findViewById(R.id.review_sort_spinner);

        // Below API 23 the spinner background is replaced with transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spinner.setBackgroundResource(R.color.transparent);
        }

        String[] orderItems = context.getResources().getStringArray(R.array.order_type_g);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item_bookmark, orderItems);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);

        spinner.setAdapter(adapter);
        // Position 0 is selected without animation to match the default `created_desc` order.
        spinner.setSelection(0, false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                  // Positions map to sort keys: 0 to `created_desc`, 1
                                                  // to `score_desc` and 2 to `score_asc`. Any other
                                                  // position leaves `order` unchanged and triggers no
                                                  // reload, so the entries of `order_type_g` must
                                                  // follow this order.
                                                  if (position == 0) {
                                                      order = "created_desc";
                                                      eventListener.reloadMyReviewList(order, isChecked_media_only);
                                                  } else if (position == 1) {
                                                      order = "score_desc";
                                                      eventListener.reloadMyReviewList(order, isChecked_media_only);
                                                  } else if (position == 2) {
                                                      order = "score_asc";
                                                      eventListener.reloadMyReviewList(order, isChecked_media_only);
                                                  }

                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> parent) {

                                              }
                                          }
        );

    }
}
