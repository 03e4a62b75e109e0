/*
 * Fills a sort spinner from the order_type_i string array. When the user picks an entry, it asks
 * the event listener to refresh with the matching order key: position 0 gives "id_desc", 1 gives
 * "price_asc" and 2 gives "price_desc".
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class CommonCustomSpinner extends BaseControl{

    String order = "id_desc";

    public CommonCustomSpinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind(){
        super.bind();

        Spinner spinner = itemView.findViewById(R.id.spinner);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spinner.setBackgroundResource(R.color.transparent);
        }
        if(spinner != null){
            String[] items = context.getResources().getStringArray(R.array.order_type_i);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_bookmark, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);
            spinner.setAdapter(adapter);
            // Selects the first entry, without animation, before the listener is attached,
            // matching position 0's "id_desc" key.
            spinner.setSelection(0, false);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The positions are tied to the order of the string array. An entry past the
                    // third refreshes nothing, and onNothingSelected leaves the list as it is.
                    if(position == 0){
                        eventListener.setRefreshItem("id_desc");
                    }else if(position == 1){
                        eventListener.setRefreshItem("price_asc");
                    }else if(position == 2){
                        eventListener.setRefreshItem("price_desc");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }

    }

}
