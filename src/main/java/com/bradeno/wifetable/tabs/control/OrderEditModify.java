/*
 * Shows the recipient form of an order being edited and keeps it in step with the current recipe's
 * orderDetail. bind finds the views, attaches the text watchers and then fills the fields from
 * orderDetail. Every watcher copies its field's text back into orderDetail and sets is_modify, so
 * that object is the state shared between this form and the rest of the order screen. Each phone
 * number is held as three parts, split from tel1 or tel2 either at dashes or at fixed positions.
 * setData refills the form from a saved Address, and the post-code button calls the activity's
 * showPostCode.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import java.util.StringTokenizer;

public class OrderEditModify extends BaseControl {
    /**
     * Two phone numbers, each entered as three parts; their watchers write into t1p1 to t1p3 and
     * t2p1 to t2p3 of orderDetail.
     */
    private EditText editT1P1;
    private EditText editT1P2;
    private EditText editT1P3;
    private EditText editT2P1;
    private EditText editT2P2;
    private EditText editT2P3;
    private EditText editTakerName;
    /**
     * Post code and base address are read-only TextViews with no watcher, so nothing in this class
     * copies them back into orderDetail.
     */
    private TextView textPostCode;
    private TextView textPostAddress;
    private EditText editDetailAddress;
    private EditText editDeliveryMemo;

    public OrderEditModify(Context ctx, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View parent) {
        super(ctx, fragment, listener, data, parent);
    }

    @Override
    void bind() {
        super.bind();

        // initLayout must come first because the other two steps use the fields it fills.
        // initEvent runs before initData, so the setText calls in initData already fire the
        // watchers: binding alone sets is_modify to true and rewrites each watched field with the
        // text it shows. A null taker_name, for instance, is shown as empty and comes back as an
        // empty string.
        initLayout();
        initEvent();
        initData();
    }

    private void initLayout() {
        editTakerName = itemView.findViewById(R.id.edit_taker_name);
        editT1P1 = itemView.findViewById(R.id.edit_t1_p1);
        editT1P2 = itemView.findViewById(R.id.edit_t1_p2);
        editT1P3 = itemView.findViewById(R.id.edit_t1_p3);

        editT2P1 = itemView.findViewById(R.id.edit_t2_p1);
        editT2P2 = itemView.findViewById(R.id.edit_t2_p2);
        editT2P3 = itemView.findViewById(R.id.edit_t2_p3);

        textPostCode = itemView.findViewById(R.id.text_post_code);
        textPostAddress = itemView.findViewById(R.id.text_post_address);
        editDetailAddress = itemView.findViewById(R.id.edit_detail_address);
        editDeliveryMemo = itemView.findViewById(R.id.edit_delivery_memo);
    }

    private void initEvent() {
        CommonAdapter.instance().unbind();
        CommonAdapter.instance().bindEditModify(itemView);

        // The button only calls showPostCode on the activity; no result is handled here.
        itemView.findViewById(R.id.layout_btn_post_code).setOnClickListener(view -> {
            MainActivity.getActivity().showPostCode();
        });

        // Each watcher below acts only in afterTextChanged, which runs for typing and for setText
        // alike. It looks up the current recipe at that moment, flags orderDetail as modified and
        // stores the whole field text, so an emptied field stores an empty string rather than
        // null.
        editTakerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.taker_name = editable.toString();
            }
        });

        // The three parts of the first number are stored separately; nothing here joins them back
        // into tel1.
        editT1P1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.t1p1 = editable.toString();
            }
        });

        editT1P2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.t1p2 = editable.toString();
            }
        });

        editT1P3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.t1p3 = editable.toString();
            }
        });

        editT2P1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.t2p1 = editable.toString();
            }
        });

        editT2P2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.t2p2 = editable.toString();
            }
        });

        editT2P3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.t2p3 = editable.toString();
            }
        });

        // The editable detail line maps to addr2; addr1 has no editable field in this form.
        editDetailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.addr2 = editable.toString();
            }
        });

        editDeliveryMemo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                eventListener.getCurrentRecipe().orderDetail.delivery_memo = editable.toString();
            }
        });
    }

    private void initData() {
        // detail is read once; if the recipe has no orderDetail, the form keeps whatever text it
        // already had.
        OrderDetail detail = eventListener.getCurrentRecipe().orderDetail;
        if (detail == null)
            return;

        editTakerName.setText(detail.taker_name);

        // The number is split only when it is longer than 10 characters and is not the literal
        // string "null"; otherwise the three part fields keep whatever they held. With dashes,
        // "02-123-4567" gives "02", "123", "4567". The tokenizer skips empty tokens; with fewer
        // than three tokens the fields are left as they were, and further tokens are ignored.
        if(!Api.nullOrEmpty(detail.tel1) && !detail.tel1.equals("null") && detail.tel1.length() > 10 && canSplitTel(detail.tel1)) {
            // The 11-character minimum also applies to dashed numbers here, so "02-12-3456" (10
            // characters, three tokens) is not split even though canSplitTel accepts it.
            if(detail.tel1.contains("-")) {
                StringTokenizer st = new StringTokenizer(detail.tel1, "-");
                String str1 = st.nextToken();
                editT1P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t1p1 = str1;

                String str2 = st.nextToken();
                editT1P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t1p2 = str2;

                String str3 = st.nextToken();
                editT1P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t1p3 = str3;
            } else {
                // Dashless numbers are cut at fixed positions 0–3, 3–7 and 7–11: "01012345678"
                // gives "010", "1234", "5678". The length check guarantees index 11 exists, and
                // any characters after it are dropped.
                String str1 = detail.tel1.substring(0, 3);
                editT1P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t1p1 = str1;

                String str2 = detail.tel1.substring(3, 7);
                editT1P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t1p2 = str2;

                String str3 = detail.tel1.substring(7, 11);
                editT1P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t1p3 = str3;
            }
        }

        // tel2 follows the same rules as tel1 and fills the second row of part fields.
        if(!Api.nullOrEmpty(detail.tel2) && !detail.tel2.equals("null") && detail.tel2.length() > 10 && canSplitTel(detail.tel2)) {
            if(detail.tel2.contains("-")) {
                StringTokenizer st = new StringTokenizer(detail.tel2, "-");
                String str1 = st.nextToken();
                editT2P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t2p1 = str1;

                String str2 = st.nextToken();
                editT2P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t2p2 = str2;

                String str3 = st.nextToken();
                editT2P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t2p3 = str3;
            } else {
                String str1 = detail.tel2.substring(0, 3);
                editT2P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t2p1 = str1;

                String str2 = detail.tel2.substring(3, 7);
                editT2P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t2p2 = str2;

                String str3 = detail.tel2.substring(7, 11);
                editT2P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t2p3 = str3;
            }
        }

        // Setting these last also fires the addr2 and delivery_memo watchers; postcode and addr1
        // are only displayed.
        textPostCode.setText(detail.postcode);
        textPostAddress.setText(detail.addr1);
        editDetailAddress.setText(detail.addr2);
        editDeliveryMemo.setText(detail.delivery_memo);

    }

    /**
     * Tells whether tel can be split without running out of tokens or characters. A dashed number
     * needs at least three non-empty dash-separated tokens, so "010--1234" has two and fails. A
     * dashless one needs 11 characters so that substring(7, 11) is in range. tel must not be null.
     */
    private static boolean canSplitTel(String tel) {
        return tel.contains("-") ? new StringTokenizer(tel, "-").countTokens() >= 3 : tel.length() >= 11;
    }

    /**
     * Fills the form from the address picked in the shipping list. Each setText fires its watcher,
     * so picking an address marks orderDetail modified and overwrites taker_name, addr2 and
     * delivery_memo. The phone parts are written both by the watchers and directly.
     */
    public void setData(Address address) {
        if(address == null)
            return;

        editTakerName.setText(address.taker_name);

        // Null and empty are skipped. A dashless tel1 is split only with at least 11 characters,
        // and a dashed one only with at least three tokens; otherwise the parts keep their text.
        if(address.tel1 != null && !address.tel1.isEmpty() && canSplitTel(address.tel1)) {
            // Unlike initData, there is no 10-character floor here, so "02-12-3456" is split into
            // "02", "12", "3456". A literal "null" tel1 is not tested for by name, but it has four
            // characters and no dashes, so canSplitTel rejects it.
            if(address.tel1.contains("-")) {
                StringTokenizer st = new StringTokenizer(address.tel1, "-");
                String str1 = st.nextToken();
                editT1P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t1p1 = str1;

                String str2 = st.nextToken();
                editT1P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t1p2 = str2;

                String str3 = st.nextToken();
                editT1P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t1p3 = str3;
            } else {
                // This is the same fixed cut as in initData: "01098765432" gives "010", "9876",
                // "5432".
                String str1 = address.tel1.substring(0, 3);
                editT1P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t1p1 = str1;

                String str2 = address.tel1.substring(3, 7);
                editT1P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t1p2 = str2;

                String str3 = address.tel1.substring(7, 11);
                editT1P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t1p3 = str3;
            }
        }

        // tel2 also skips the literal string "null", and the same 11-character and three-token
        // rules apply.
        if(address.tel2 != null && !address.tel2.isEmpty() && !address.tel2.equals("null") && canSplitTel(address.tel2)) {
            // A dashed tel2 splits like tel1; tokens after the third are ignored, so
            // "010-1234-5678-9" fills only the three parts.
            if(address.tel2.contains("-")) {
                StringTokenizer st = new StringTokenizer(address.tel2, "-");
                String str1 = st.nextToken();
                editT2P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t2p1 = str1;

                String str2 = st.nextToken();
                editT2P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t2p2 = str2;

                String str3 = st.nextToken();
                editT2P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t2p3 = str3;
            } else {
                String str1 = address.tel2.substring(0, 3);
                editT2P1.setText(str1);
                eventListener.getCurrentRecipe().orderDetail.t2p1 = str1;

                String str2 = address.tel2.substring(3, 7);
                editT2P2.setText(str2);
                eventListener.getCurrentRecipe().orderDetail.t2p2 = str2;

                String str3 = address.tel2.substring(7, 11);
                editT2P3.setText(str3);
                eventListener.getCurrentRecipe().orderDetail.t2p3 = str3;
            }
        }

        // postcode and addr1 only change the two TextViews; nothing here writes them into
        // orderDetail.
        textPostCode.setText(address.postcode);
        textPostAddress.setText(address.addr1);
        editDetailAddress.setText(address.addr2);
        editDeliveryMemo.setText(address.delivery_memo);

    }
}
