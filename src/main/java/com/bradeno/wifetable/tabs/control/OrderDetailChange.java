/*
 * Builds the order-change form: a reason spinner filled from two parallel string arrays of ids and
 * names, plus a memo field. Each selection stores the matching reason id in the current recipe's
 * orderDetail.reason. Inside MoreFragment the selected position is also passed to its order change
 * container. Memo edits go to orderDetail.reason_memo.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.more.MoreFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailChange extends BaseControl {
    public OrderDetailChange(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
    }

    @Override
    void bind() {
        super.bind();

        Spinner spinner = (Spinner) itemView.findViewById(R.id.spinner);
        if (spinner != null) {
            // REASON_IDS must be index-aligned with REASON_NAMES, because a selected name's
            // position is used directly as the id index.
            final String[] REASON_IDS = context.getResources().getStringArray(R.array.order_change_reason_id);
            final String[] REASON_NAMES = context.getResources().getStringArray(R.array.order_change_reason_name);

            List<String> list = new ArrayList<>();
            for (String name : REASON_NAMES) {
                list.add(name);
            }

            final HintAdapter spinAdapter = new HintAdapter(context, R.layout.spinner_item, REASON_NAMES);
            spinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(spinAdapter);
            // HintAdapter reports one item fewer than the array, so this position is the array's
            // last name, the hint. With 4 names, getCount() is 3: positions 0 to 2 are listed and
            // index 3 shows the hint.
            spinner.setSelection(spinAdapter.getCount());

            // The reason starts empty on every bind, matching the hint selection.
            eventListener.getCurrentRecipe().orderDetail.reason = "";

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions at or beyond getCount() belong to the hint, so they store an empty
                    // reason instead of an id.
                    eventListener.getCurrentRecipe().orderDetail.reason = position < spinAdapter.getCount() ? REASON_IDS[position] : "";
                    if (fragment instanceof MoreFragment) {
                        ((MoreFragment)fragment).getOrderChangeContainer().updatePosition(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        EditText et = itemView.findViewById(R.id.edit_content);
        if (et != null) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The memo is replaced with the full field text on each change.
                    eventListener.getCurrentRecipe().orderDetail.reason_memo = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Spinner에 힌트 텍스트 (마지막 항목은 목록에서 숨김)
     */
    private class HintAdapter extends ArrayAdapter<String> {
        private HintAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            // Drops the last entry from the count so the dropdown never lists the hint; an empty
            // array stays at 0 rather than going negative.
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }
}
