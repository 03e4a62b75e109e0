/*
 * Fills the row's bookmark sort spinner with the options from R.array.order_my_bookmark and
 * reports the chosen sort order as a key through eventListener.setRefreshItem. The spinner starts
 * on the first entry, and a row without a spinner view is bound with only the base behaviour. Each
 * selection maps a spinner position to a fixed key string, so the array's order and this mapping
 * have to stay in step.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class BookMarkSpinner extends BaseControl {
    public BookMarkSpinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        Spinner spinner = itemView.findViewById(R.id.spinner);
        if(spinner != null){
            String[] array = context.getResources().getStringArray(R.array.order_my_bookmark);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item_bookmark, array);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);
            spinner.setAdapter(adapter);
            // Selects the first entry without animation before the listener is attached.
            spinner.setSelection(0, false);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only positions 0, 1 and 3 send a key ("save_desc", "level_asc", "name_asc");
                    // any other position, including 2, sends nothing and the list is not
                    // re-sorted.
                    if(position == 0){
                        //최신 등록순
                        eventListener.setRefreshItem("save_desc");
                    } else if(position == 1){
                        //레벨 낮은 순
                        eventListener.setRefreshItem("level_asc");
                    } else if(position == 3){
                        //이름 오름차순
                        eventListener.setRefreshItem("name_asc");
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
