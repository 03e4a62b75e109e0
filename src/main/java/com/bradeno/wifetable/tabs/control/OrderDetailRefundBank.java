/*
 * Collects refund bank details for the current order. A bank spinner and text fields write
 * straight into the current recipe's orderDetail as the user edits, marking it modified. The
 * spinner lists bank names from a resource array whose last entry acts as a hint; HintAdapter
 * hides that entry from the list, and it is selected at start. A parallel code array supplies the
 * value stored in refund_bank. Each write looks up the current recipe again, so it lands on
 * whichever recipe is current at that moment.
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

public class OrderDetailRefundBank extends BaseControl {

    public OrderDetailRefundBank(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context ,fragment,eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();
        initLayout();
    }

    private void initLayout() {
        // 은행명
        final Spinner spinner = (Spinner) itemView.findViewById(R.id.spinner);
        if (spinner != null) {
            // The two arrays are read in parallel: spinner position i maps to code i, and the last
            // index is the hint slot.
            final String[] BANK_CODE = context.getResources().getStringArray(R.array.array_bank_code);
            final String[] BANK_NAME = context.getResources().getStringArray(R.array.array_bank_name);
            ArrayAdapter<String> spinnerAdapter = new HintAdapter(context, R.layout.spinner_item, BANK_NAME);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(spinnerAdapter);
            // getCount excludes the hint, so this selects the hint: with five names the count is
            // four, and index four is the hint.
            spinner.setSelection(spinnerAdapter.getCount());
            // "hint" marks that no bank has been chosen yet. The current recipe and its
            // orderDetail must be non-null at bind, since neither is checked here.
            eventListener.getCurrentRecipe().orderDetail.refund_bank = "hint";
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner can also report its initial selection here, so position may be
                    // the hint index; that selection is not a user choice and is ignored.
                    if (position >= BANK_CODE.length - 1) {
                        return;
                    }
                    // A real choice marks the order modified and stores the code at the same index
                    // as the name.
                    eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                    eventListener.getCurrentRecipe().orderDetail.refund_bank = BANK_CODE[position];
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // 계좌번호
        EditText account = (EditText) itemView.findViewById(R.id.edit_refund_account);
        if(account != null) {
            account.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit replaces refund_account with the whole current text and flags the
                    // order modified; the holder field below works the same way.
                    eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                    eventListener.getCurrentRecipe().orderDetail.refund_account = s.toString();
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // 예금주명
        EditText holder = (EditText) itemView.findViewById(R.id.edit_refund_holder);
        if(holder != null) {
            holder.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                    eventListener.getCurrentRecipe().orderDetail.refund_holder = s.toString();
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // 추가 내용
        EditText content = (EditText) itemView.findViewById(R.id.edit_content);
        if(content != null) {
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unlike the fields above, the memo updates reason_memo without setting
                    // is_modify.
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
            // Reporting one item fewer keeps the trailing hint out of the dropdown; an empty array
            // stays at zero.
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }
}
