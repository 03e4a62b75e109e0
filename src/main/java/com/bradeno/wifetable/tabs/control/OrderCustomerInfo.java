/*
 * Binds the order form's buyer fields (name, email and a three-part mobile number) to the user
 * held in the current recipe's userAddress, and writes each edit back into that user. bind fills
 * the views from the stored values, splitting buyer_tel into prefix, middle and last parts. It
 * then calls initPhoneNumberPrefix to set up the prefix spinner and initEditCustomerInfo to attach
 * text watchers. The spinner and the two number fields keep user.p1, p2 and p3 current, and
 * makePhoneNumber joins them back into buyer_tel once all three are filled. initEditCustomerInfo
 * reads the spinnerPhoneNumberPrefix field, so it has to run after initPhoneNumberPrefix has
 * assigned it.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.User;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.StringTokenizer;

public class OrderCustomerInfo extends BaseControl {
    /**
     * Prefix list from the phone_number_prefix string array, loaded on first use and reused
     * afterwards; its index order is the spinner's item order.
     */
    private String[] arrayPhoneNumberPrefix = null;
    /**
     * Assigned by initPhoneNumberPrefix from the item view; null until that runs or when the
     * layout has no edit_t1_p1 view.
     */
    private MaterialSpinner spinnerPhoneNumberPrefix = null;

    public OrderCustomerInfo(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
        // The listener is registered with Api as the order pay listener when the control is built,
        // before any bind.
        Api.setOrderPayListener(eventListener);
    }

    @Override
    void bind() {
        super.bind();

        initLayout();
    }

    private void initLayout() {
        // 저장된 주문자 정보 초기화
        Recipe currentRecipe = eventListener.getCurrentRecipe();

        // Nothing is filled or watched unless the recipe, its userAddress and its user all exist;
        // in that case the views keep whatever they showed before.
        if (currentRecipe != null && currentRecipe.userAddress != null && currentRecipe.userAddress.user != null) {
            User cUser = eventListener.getCurrentRecipe().userAddress.user;
            // 이름
            EditText et = itemView.findViewById(R.id.edit_buyer_name);
            if (et != null) {
                if (cUser.buyer_name != null && !cUser.buyer_name.isEmpty()) {
                    et.setText(cUser.buyer_name);
                } else {
                    et.setText("");
                }
            }
            // 이메일
            et = itemView.findViewById(R.id.edit_buyer_email);
            if (et != null) {
                // The literal text "null" counts as no email, and then the email saved in UserInfo
                // for this context is used instead, under the same "null" check.
                if (cUser.email != null && !cUser.email.isEmpty() && !cUser.email.equals("null")) {
                    et.setText(cUser.email);
                } else {
                    UserInfo userInfo = UserInfo.get(context);
                    if (!Api.nullOrEmpty(userInfo.email) && !userInfo.email.equals("null")) {
                        et.setText(userInfo.email);
                    } else {
                        et.setText("");
                    }
                }
            }
            // 핸드폰 번호
            String phone_number_prefix_key = "";
            String buyer_tel_p2 = "";
            String buyer_tel_p3 = "";
            if (cUser.buyer_tel != null && !cUser.buyer_tel.isEmpty()) {
                // 핸드폰 번호가 xxx-xxxx-xxxx 형태인 경우 분리해서 사용
                if (cUser.buyer_tel.contains("-")) {    // 구분자가 있는 경우
                    // A missing part is left empty. Parts after the third are ignored.
                    StringTokenizer st = new StringTokenizer(cUser.buyer_tel, "-");
                    phone_number_prefix_key = st.nextToken();
                    buyer_tel_p2 = st.hasMoreTokens() ? st.nextToken() : "";
                    buyer_tel_p3 = st.hasMoreTokens() ? st.nextToken() : "";
                } else {                                            // 구분자가 없는 경우
                    // Without dashes only lengths 11 and 10 are split: "01012345678" becomes
                    // 010/1234/5678 and "0101234567" becomes 010/123/4567. Any other length leaves
                    // all three parts empty.
                    if (cUser.buyer_tel.length() == 11) {
                        phone_number_prefix_key = cUser.buyer_tel.substring(0, 3);
                        buyer_tel_p2 = cUser.buyer_tel.substring(3, 7);
                        buyer_tel_p3 = cUser.buyer_tel.substring(7, 11);
                    } else if (cUser.buyer_tel.length() == 10) {
                        phone_number_prefix_key = cUser.buyer_tel.substring(0, 3);
                        buyer_tel_p2 = cUser.buyer_tel.substring(3, 6);
                        buyer_tel_p3 = cUser.buyer_tel.substring(6, 10);
                    }
                }

                // initPhoneNumberPrefix first sets user.p1 to the matching list entry, or to the
                // first entry when there is no match. The assignment below then replaces it with
                // the parsed prefix as is, so p1 can hold a prefix that is not in the list.
                initPhoneNumberPrefix(phone_number_prefix_key);
                // 핸드폰 번호 중간
                et = itemView.findViewById(R.id.edit_t1_p2);
                et.setText(buyer_tel_p2);
                // 핸드폰 번호 마지막
                et = itemView.findViewById(R.id.edit_t1_p3);
                et.setText(buyer_tel_p3);

                // userdata에 귀속
                eventListener.getCurrentRecipe().userAddress.user.p1 = phone_number_prefix_key;
                eventListener.getCurrentRecipe().userAddress.user.p2 = buyer_tel_p2;
                eventListener.getCurrentRecipe().userAddress.user.p3 = buyer_tel_p3;
            } else {
                // With no stored number the spinner falls back to the first prefix, which
                // initPhoneNumberPrefix also writes into user.p1, while the middle and last parts
                // are cleared.
                initPhoneNumberPrefix("");
                // 핸드폰 번호 중간
                et = itemView.findViewById(R.id.edit_t1_p2);
                et.setText("");
                // 핸드폰 번호 마지막
                et = itemView.findViewById(R.id.edit_t1_p3);
                et.setText("");
                // userdata에 귀속
                eventListener.getCurrentRecipe().userAddress.user.p2 = "";
                eventListener.getCurrentRecipe().userAddress.user.p3 = "";
            }

            // Watchers are attached only after the fields above have been filled.
            initEditCustomerInfo(context, eventListener, itemView);
        }
    }

    private void initPhoneNumberPrefix(String phone_number_prefix_key) {
        if (arrayPhoneNumberPrefix == null) {
            arrayPhoneNumberPrefix = context.getResources().getStringArray(R.array.phone_number_prefix);
        }
        // Position 0 is used for an empty key and for a key that is not found in the list.
        int spinnerPosition = 0;
        if (!Api.nullOrEmpty(phone_number_prefix_key)) {
            for (int i = 0; i < arrayPhoneNumberPrefix.length; i++) {
                if (arrayPhoneNumberPrefix[i].equals(phone_number_prefix_key)) {
                    spinnerPosition = i;
                    break;
                }
            }
        }
        // user.p1 is set before the spinner lookup, so it is filled even when the layout has no
        // edit_t1_p1 spinner.
        eventListener.getCurrentRecipe().userAddress.user.p1 = arrayPhoneNumberPrefix[spinnerPosition];

        spinnerPhoneNumberPrefix = itemView.findViewById(R.id.edit_t1_p1);
        if (spinnerPhoneNumberPrefix != null) {
            spinnerPhoneNumberPrefix.setItems(arrayPhoneNumberPrefix);
            // Each selection stores the chosen prefix in user.p1 and rebuilds buyer_tel. buyer_tel
            // changes only if the middle and last parts are already filled.
            spinnerPhoneNumberPrefix.setOnItemSelectedListener((view, position, id, item) -> {
                eventListener.getCurrentRecipe().userAddress.user.p1 = (String)item;
                makePhoneNumber();
            });
            spinnerPhoneNumberPrefix.setSelectedIndex(spinnerPosition);
        }
    }

    /**
     * Name and email watchers copy the full text into the user on every change. The number fields
     * are then refilled from buyer_tel and watched so that the middle and last parts stay
     * mirrored.
     */
    void initEditCustomerInfo(Context context, CommonAdapter.EventListener eventListener, View itemView) {
        EditText et;

        // 이름
        et = itemView.findViewById(R.id.edit_buyer_name);
        if (et != null) {
            CommonAdapter.replaceWatcher(et, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    eventListener.getCurrentRecipe().userAddress.user.buyer_name = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // 이메일
        et = itemView.findViewById(R.id.edit_buyer_email);
        if (et != null) {
            CommonAdapter.replaceWatcher(et, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    eventListener.getCurrentRecipe().userAddress.user.email = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // 핸드폰 번호
        // 중간
        // 마지막
        EditText eP2 = itemView.findViewById(R.id.edit_t1_p2);
        EditText eP3 = itemView.findViewById(R.id.edit_t1_p3);
        if (eP2 != null && eP3 != null) {
            // Maximum length of the middle part, read from resources; the watchers below compare
            // input lengths against it.
            int p2 = context.getResources().getInteger(R.integer.p2_max_length);

            // buyer_tel is split again, this time into the views. Without dashes the first three
            // characters always go to the spinner text, and the rest is split only for lengths 11
            // and 10.
            String original_phone = eventListener.getCurrentRecipe().userAddress.user.buyer_tel;
            if (original_phone != null && !original_phone.isEmpty()) {
                // 핸드폰 번호가 xxx-xxxx-xxxx 형태인 경우 분리해서 사용
                if (original_phone.contains("-")) {    // 구분자가 있는 경우
                    StringTokenizer st = new StringTokenizer(original_phone, "-");
                    // Relies on the spinner field assigned by initPhoneNumberPrefix; this sets the
                    // displayed text, not the selected index.
                    spinnerPhoneNumberPrefix.setText(st.nextToken());
                    eP2.setText(st.hasMoreTokens() ? st.nextToken() : "");
                    eP3.setText(st.hasMoreTokens() ? st.nextToken() : "");
                } else {                               // 구분자가 없는 경우
                    spinnerPhoneNumberPrefix.setText(original_phone.substring(0, 3));
                    if (original_phone.length() == 11) {
                        eP2.setText(original_phone.substring(3, 7));
                        eP3.setText(original_phone.substring(7, 11));
                    } else if (original_phone.length() == 10) {
                        eP2.setText(original_phone.substring(3, 6));
                        eP3.setText(original_phone.substring(6, 10));
                    }
                }
            }

            CommonAdapter.replaceWatcher(eP2, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The middle part is mirrored in the static Api.p2 as well as in user.p2.
                    Api.p2 = s.toString();
                    eventListener.getCurrentRecipe().userAddress.user.p2 = s.toString();

                    // Auto-advance: once the middle part reaches p2_max_length characters, focus
                    // moves to the last part.
                    if (s.length() == p2) {
                        eP3.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // buyer_tel is rebuilt after each change, but only when all three parts are
                    // non-empty.
                    makePhoneNumber();
                }
            });
            CommonAdapter.replaceWatcher(eP3, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Api.p3 = s.toString();
                    eventListener.getCurrentRecipe().userAddress.user.p3 = s.toString();
                    // The last part is compared with the middle part's maximum length, p2.
                    // afterTextChanged below rebuilds buyer_tel on every change regardless.
                    if (s.length() == p2) {
                        makePhoneNumber();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    makePhoneNumber();
                }
            });
        }
    }

    /**
     * 세 부분이 모두 입력된 경우 최종 핸드폰 번호(xxx-xxxx-xxxx)를 만든다.
     */
    private void makePhoneNumber() {
        // If any part is empty, buyer_tel keeps its previous value. For example, p1 "010", p2
        // "1234" and p3 "" leave it unchanged, while p3 "5678" makes "010-1234-5678". The method
        // requires userAddress.user to be set.
        if (eventListener != null && eventListener.getCurrentRecipe() != null && eventListener.getCurrentRecipe().userAddress != null) {
            User thisUser = eventListener.getCurrentRecipe().userAddress.user;
            if (!Api.nullOrEmpty(thisUser.p1) && !Api.nullOrEmpty(thisUser.p2) && !Api.nullOrEmpty(thisUser.p3)) {
                eventListener.getCurrentRecipe().userAddress.user.buyer_tel = String.format("%s-%s-%s", thisUser.p1, thisUser.p2, thisUser.p3);
            }
        }
    }

}
