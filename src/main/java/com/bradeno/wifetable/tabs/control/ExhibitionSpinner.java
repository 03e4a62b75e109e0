/*
 * Shows a three-option sort spinner only when the element has a non-empty title_image, and
 * otherwise hides the spinner's wrapping layout. Each selection passes a fixed order-type string
 * to the event listener: recommendation first, then descending price, then ascending price.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class ExhibitionSpinner extends BaseControl {
    public ExhibitionSpinner(Context context,
                                Fragment fragment,
                                CommonAdapter.EventListener eventListener,
                                ContentElementData element,
                                View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // title_image only decides whether the spinner is shown; its value is not otherwise used
        // here.
        if(element.title_image != null && !element.title_image.isEmpty()) {
            Spinner spinner = (Spinner) itemView.findViewById(R.id.spinner);

            // If the layout has no spinner view, the setup is skipped.
            if (spinner != null) {
                String[] orders = context.getResources().getStringArray(R.array.order_shop);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_bookmark, orders);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_2);
                spinner.setAdapter(adapter);

                spinner.setSelection(0, false);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 1 here means descending price, the reverse of CustomSpinner's
                        // order, and any position beyond 1 maps to ascending price.
                        if (position == 0) {
                            spinner.setSelection(0, false);
                            eventListener.setRefreshItem("recommend_desc");
                        } else if (position == 1) {
                            spinner.setSelection(1, false);
                            eventListener.setRefreshItem("price_desc");
                        } else {
                            spinner.setSelection(2, false);
                            eventListener.setRefreshItem("price_asc");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }else {
            // GONE removes the layout's space as well as hiding the spinner.
            LinearLayout ll_shop_list_spinner = (LinearLayout)itemView.findViewById(R.id.ll_shop_list_spinner);
            ll_shop_list_spinner.setVisibility(View.GONE);
        }
    }
}
