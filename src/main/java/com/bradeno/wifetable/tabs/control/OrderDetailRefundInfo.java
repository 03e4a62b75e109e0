/*
 * Collects the reason for a change or refund of the current order. A spinner of reason names,
 * whose last entry is a hidden hint, writes the matching reason id into orderDetail.reason, and a
 * text field writes reason_memo. When the fragment is a MoreFragment, each selection is also
 * forwarded to its order refund container.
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

public class OrderDetailRefundInfo extends BaseControl {

    public OrderDetailRefundInfo(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context ,fragment,eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();
        final Spinner spinner = (Spinner) itemView.findViewById(R.id.spinner);
        if (spinner != null) {
            final String[] BANK_CODE = context.getResources().getStringArray(R.array.order_change_reason_id);
            final String[] BANK_NAME = context.getResources().getStringArray(R.array.order_change_reason_name);
            ArrayAdapter<String> spinnerAdapter = new HintAdapter(context, R.layout.spinner_item, BANK_NAME);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);
            spinner.setSelection(spinnerAdapter.getCount());

            // An empty reason means nothing has been chosen yet. The current recipe and its
            // orderDetail must be non-null at bind.
            eventListener.getCurrentRecipe().orderDetail.reason = "";
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                // A position below the adapter count maps to the id at that index. The hint
                // position, equal to the count, resets reason to empty. updatePosition receives
                // the raw position, hint included.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // 선택한 사유 코드를 적용
                    eventListener.getCurrentRecipe().orderDetail.reason = position < spinnerAdapter.getCount() ? BANK_CODE[position] : "";
                    //추가사항 조정
                    if(fragment instanceof MoreFragment){
                        ((MoreFragment)fragment).getOrderRefundContainer().updatePosition(position);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Each change copies the full text into reason_memo, the same property the bank details
        // memo writes.
        EditText content = (EditText) itemView.findViewById(R.id.edit_content);
        if(content != null) {
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    eventListener.getCurrentRecipe().orderDetail.reason_memo = s.toString();
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    // Hides the last entry, which serves as the hint.
    private class HintAdapter extends ArrayAdapter<String> {
        private HintAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }
        @Override
        public int getCount() {
            // Hides the hint the same way as the bank spinner's adapter: one fewer than the array
            // length, or zero for an empty array.
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }
}
