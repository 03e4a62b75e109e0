/*
 * Drives the shipping-address section of an order form: the buyer picks one of the saved addresses
 * or enters a new one, and each choice and keystroke is mirrored into the Buyer of the current
 * Recipe obtained from the event listener. bind() runs reload(), which wires the tab switch, the
 * same-as-buyer checkbox, the post-code button, one radio row per saved address with a delete
 * button, the delivery memo fields and the save-as-default checkbox. It then calls
 * initEditOrderShipping() to clear the new-address form and attach its text watchers. The selected
 * row index lives in checkedAddrId and feeds getCurrentPostCode() and checkIsLandPay(), which
 * passes that post code and a JSON list of dealer ids to CommonAdapter. A successful delete
 * replaces the listener's address list and runs reload() again, rebuilding every view.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.User;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

/**
 * Keeps no order data of its own: the Buyer of eventListener.getCurrentRecipe() stores what the
 * user picks or types, and most handlers dereference that recipe and its buyer directly, so both
 * must exist before bind().
 */
public class OrderShippingTab extends BaseControl {
    /**
     * Memo field for the saved-address tab; it is the same view as R.id.edit_delivery_memo that
     * initEditOrderShipping watches, and getDeliveryMemo() reads it back.
     */
    private MultiAutoCompleteTextView editDeliveryMemo;
    /**
     * Memo field for the new-address tab; its watcher writes to the same buyer.delivery_memo, so
     * the memo edited last in either field is the one stored.
     */
    private MultiAutoCompleteTextView editDeliveryMemoNew;
    /**
     * Index of the selected saved address in eventListener.getUserAddress(); radio buttons get
     * their loop index as view id, so the checked id doubles as a list index. Reset to 0 on every
     * reload.
     */
    private int checkedAddrId;
    /**
     * Set to true on each reload and cleared the first time the same-address box is unchecked
     * afterwards.
     */
    private boolean isFirst;
    /**
     * Spinner dialog shown while an address delete is in flight; initLoading() creates a new one
     * at the end of each reload().
     */
    private Dialog loading;

    public OrderShippingTab(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View view) {
        super(context, fragment, eventListener, data, view);
    }

    @Override
    public void bind() {
        // The parent binding runs first, then reload() builds all views and listeners for this
        // section.
        super.bind();
        reload();
    }

    /**
     * Can run repeatedly: it removes old address rows and clears the radio selection before adding
     * new ones, and moves the selection back to the first row.
     */
    private void reload() {
        checkedAddrId = 0;
        // True only for a non-null, non-empty address list; it decides whether the saved-address
        // tab can be used.
        boolean exist_address = (eventListener.getUserAddress() != null && eventListener.getUserAddress().size() > 0);
        isFirst = true;

        CheckBox check_same_address = (CheckBox) itemView.findViewById(R.id.check_same_address);
        if (check_same_address != null) {
            check_same_address.setOnCheckedChangeListener((compoundButton, b) -> {
                copyUserAddress(eventListener, itemView, check_same_address.isChecked());
                // isFirst becomes false only on the first uncheck after a reload; checking leaves
                // it as it is.
                if (!check_same_address.isChecked() && isFirst) {
                    isFirst = false;
                }
            });
            // setChecked(false) runs after the listener is attached, so a box left checked from an
            // earlier bind fires the listener and clears the copied name and phone; an already
            // unchecked box fires nothing, since CompoundButton only notifies on a change.
            check_same_address.setChecked(false);
            View layout_same_address = itemView.findViewById(R.id.layout_same_address);
            // Tapping the surrounding row toggles the box and goes through the same listener.
            layout_same_address.setOnClickListener(view -> check_same_address.setChecked(!check_same_address.isChecked()));
        }

        if (exist_address) {
            // With saved addresses the form starts on tab 1, the saved-address list, so the buyer
            // is marked as not using a new address. Recipe and buyer are not null-checked here,
            // unlike the else branch.
            eventListener.getCurrentRecipe().buyer.is_new_tab = false;
            for (int i = 1; i <= 2; i++) {
                // Tabs are looked up by resource name shipping_tab_layout_1 and
                // shipping_tab_layout_2; getIdentifier returns 0 for an unknown name, and that tab
                // is skipped.
                final int ID = context.getResources().getIdentifier("shipping_tab_layout_" + i, "id", context.getPackageName());
                if (ID <= 0) {
                    continue;
                }
                View tab = itemView.findViewById(ID);
                // The tab number is stored as the tag so a single listener can tell the two tabs
                // apart.
                tab.setTag(i);
                tab.setOnClickListener(view -> {
                    int tag = (int) view.getTag();
                    // Tab 2 is the new-address form: name and phone are refilled or cleared to
                    // match the same-address box, and is_new_tab is set. Tab 1 goes back to the
                    // saved list and reruns checkIsLandPay() for the selected row's post code.
                    if (tag > 1) {
                        if (check_same_address != null) {
                            copyUserAddress(eventListener, itemView, check_same_address.isChecked());
                        }
                        eventListener.getCurrentRecipe().buyer.is_new_tab = true;
                    } else {
                        eventListener.getCurrentRecipe().buyer.is_new_tab = false;
                        checkIsLandPay();
                    }
                    // The chosen tab number reaches CommonAdapter only after buyer.is_new_tab has
                    // been updated.
                    CommonAdapter.instance().setSelectShippingTab(context, itemView, tag);
                });
            }
            // Runs once on bind so the check matches the first saved address, which is preselected
            // further down.
            checkIsLandPay();
        } else {
            // Without saved addresses the tabs lose their click listeners and the form is forced
            // onto tab 2, the new-address entry.
            for (int i = 1; i <= 2; i++) {
                final int ID = context.getResources().getIdentifier("shipping_tab_layout_" + i, "id", context.getPackageName());
                if (ID <= 0) {
                    continue;
                }
                itemView.findViewById(ID).setOnClickListener(null);
            }
            if (eventListener.getCurrentRecipe() != null && eventListener.getCurrentRecipe().buyer != null) {
                eventListener.getCurrentRecipe().buyer.is_new_tab = true;
            }
            CommonAdapter.instance().setSelectShippingTab(context, itemView, 2);
        }

        // The post-code search is handed to whichever of the two host activity types owns this
        // view; with any other context the tap does nothing.
        itemView.findViewById(R.id.layout_btn_post_code).setOnClickListener(view -> {
            if (context instanceof MainActivity) {
                ((MainActivity) context).showPostCode();
            } else if (context instanceof PurchaseMain) {
                ((PurchaseMain) context).showPostCode();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        RadioGroupPlus ll_container_address = (RadioGroupPlus) itemView.findViewById(R.id.container_address);
        int padding_left = Api.dpToPixel(context, 13);
        int padding_right = Api.dpToPixel(context, 0);
        ll_container_address.setPadding(padding_left, 0, padding_right, 0);
        // Old rows and the previous selection are dropped so that repeated reloads do not stack
        // rows.
        ll_container_address.removeAllViews();
        ll_container_address.clearCheck();
        // Three preset memo phrases, offered as drop-down suggestions by both memo fields.
        String[] delivery_memo = new String[]{"배송 전 연락 바랍니다.", "부재시 전화 또는 문자주세요.", "부재시 경비실에 맡겨 주세요."};

        if (eventListener.hasUserAddress()) {
            List<Address> address_list = eventListener.getUserAddress();
            for (int i = 0; i < address_list.size(); i++) {
                final int padding_top = Api.dpToPixel(context, 20);
                final int padding_bottom = Api.dpToPixel(context, 20);
                Address address = address_list.get(i);
                // Row label in HTML: bold "name | phone", a line break, then "[postcode] "
                // followed by addr1 and addr2 with no separator. For example, postcode 12345 gives
                // "[12345] " plus addr1 plus addr2.
                String html_text = "<b>" + address.taker_name + " | " + address.tel1 + "</b><br>" + "[" + address.postcode + "] " + address.addr1 + address.addr2;

                LinearLayout ll = new LinearLayout(context);
                // The row carries the address id as a String tag; the delete handler reaches it
                // through the delete button's own tag.
                ll.setTag(String.valueOf(address.id));

                // horizontal layout setting
                ll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setLayoutParams(lp);

                RadioButton rb = new RadioButton(context);
                // View id equals list index i, so the checkedId seen by the change listener below
                // maps straight to address_list.get(i) in getCurrentPostCode().
                rb.setId(i);
                rb.setText(Api.fromHtml(html_text));
                rb.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                rb.setTextSize(13.00f);
                rb.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()), 1f);
                Drawable background = context.getResources().getDrawable(R.drawable.borderbottom);
                rb.setBackground(background);

                // Radio and delete button both start at zero width, so the weights 0.9 and 0.1
                // split the row between them.
                LinearLayout.LayoutParams rb_params = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                rb_params.weight = 0.9f;
                rb.setLayoutParams(rb_params);
                rb.setPadding(padding_left, padding_top, 0, padding_bottom);
                rb.setButtonDrawable(R.drawable.btn_radio_new);
                ll.addView(rb);

                LinearLayout ll_deletebtn = new LinearLayout(context);
                LinearLayout.LayoutParams ll_deletebtn_param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                ll_deletebtn_param.weight = 0.1f;
                // The delete button keeps its row as tag, which gives the click handler the row's
                // address-id tag.
                ll_deletebtn.setTag(ll);
                ll_deletebtn.setPadding(0, Api.dpToPixel(context, 35), 0, 0);
                ll_deletebtn.setLayoutParams(ll_deletebtn_param);
                ImageView imv = new ImageView(context);
                imv.setImageResource(R.drawable.icon_delete_address);
                ViewGroup.LayoutParams img_param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imv.setLayoutParams(img_param);
                ll_deletebtn.addView(imv);
                ll_deletebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Holds the row's address id as a string; Integer.parseInt below needs it
                        // to be numeric.
                        String order_id = (String) ((LinearLayout) v.getTag()).getTag();
                        PMDialog.showAlert_P(context, "주소를 삭제하시겠습니까?", "취소", "확인", new Runnable() {
                            @Override
                            public void run() {
                                // The spinner appears before the request, and every response path
                                // below hides it again.
                                show_loading();
                                UserInfo userInfo = UserInfo.get(context);
                                // The delete request carries the stored provider, user id and
                                // access token plus the app version and market; enqueueWithRetry
                                // is given a count of 3.
                                retrofit2.Call<UserAddressResult> call = RestClient.getClient().delUserAddress(userInfo.provider, userInfo.userId, userInfo.accessToken, Integer.parseInt(order_id), Api.getVersion(context), Api.app_market);
                                APIHelper.enqueueWithRetry(call, 3, new Callback<UserAddressResult>() {
                                    @Override
                                    public void onResponse(Call<UserAddressResult> call, Response<UserAddressResult> response) {
                                        // Three outcomes: an HTTP success whose body has success
                                        // set replaces the list and rebuilds; an HTTP success
                                        // without the flag or without a body shows err_msg or a
                                        // default message; an HTTP error or network failure only
                                        // marks the call as failed and hides the spinner, with no
                                        // alert.
                                        if (response.isSuccessful()) {
                                            hide_loading();
                                            UserAddressResult userAddressResult = response.body();
                                            if (userAddressResult != null && userAddressResult.success) {
                                                APIHelper.SUCCESS(call);
                                                // The server replies with the remaining address
                                                // list, which replaces the listener's copy before
                                                // the rebuild.
                                                eventListener.setUserAddress(userAddressResult.data.address);
                                                // 파라미터로 받은 userAddressResult 데이터(주소 배열)를 LinearLayout에 동적으로 추가한다
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        reload();
                                                    }
                                                }, 240);
                                                // Returning here keeps the success path out of the
                                                // failure handling below.
                                                return;
                                            }
                                            hide_loading();
                                            if (userAddressResult != null) {
                                                PMDialog.showAlert_P_single(context, userAddressResult.err_msg, "확인");
                                            } else {
                                                PMDialog.showAlert_P_single(context, "주소를 삭제하지 못했습니다.", "확인");
                                            }
                                            APIHelper.FAIL(call);
                                            return;
                                        }
                                        APIHelper.FAIL(call);
                                        hide_loading();
                                    }

                                    @Override
                                    public void onFailure(Call<UserAddressResult> call, Throwable t) {
                                        APIHelper.FAIL(call);
                                        hide_loading();
                                    }
                                });
                            }
                        });
                    }
                });

                ll.addView(ll_deletebtn);

                ll_container_address.addView(ll);
            }

            // A negative index is clamped to 0, the first row.
            if (checkedAddrId < 0) {
                checkedAddrId = 0;
            }

            // The initial check happens before the listener is attached, so it does not call
            // checkIsLandPay() through the listener; the tab setup above already called it when
            // addresses exist.
            ll_container_address.check(checkedAddrId);
            ll_container_address.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                    // Storing the new index makes getCurrentPostCode() read the chosen row, and
                    // the check is rerun with that row's post code.
                    checkedAddrId = checkedId;
                    checkIsLandPay();
                }
            });
        } else {
            // A placeholder layout replaces the radio rows, and no selection listener is installed
            // in this case.
            ll_container_address.addView(inflater.inflate(R.layout.address_empty, ll_container_address, false));
        }

        editDeliveryMemo = (MultiAutoCompleteTextView) itemView.findViewById(R.id.edit_delivery_memo);
        // CommaTokenizer appends ", " after a chosen suggestion; the memo watcher in
        // initEditOrderShipping cuts the text at the first comma, so only the suggestion remains.
        editDeliveryMemo.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context, R.layout.simple_dropdown_item, delivery_memo);
        editDeliveryMemo.setAdapter(adapter);
        // Focusing opens the suggestion list at once, without typing; losing focus hides the
        // keyboard.
        editDeliveryMemo.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                editDeliveryMemo.showDropDown();
            } else {
                Api.hideKeyboard(context, view);
            }
        });

        editDeliveryMemoNew = (MultiAutoCompleteTextView) itemView.findViewById(R.id.edit_delivery_memo_new);
        editDeliveryMemoNew.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        ArrayAdapter<String> adapterNew = new ArrayAdapter<>(
                context, R.layout.simple_dropdown_item, delivery_memo);
        editDeliveryMemoNew.setAdapter(adapterNew);
        editDeliveryMemoNew.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                editDeliveryMemoNew.showDropDown();
            } else {
                Api.hideKeyboard(context, view);
            }
        });

        CheckBox cb_save_default = ((CheckBox) itemView.findViewById(R.id.check_save_default));
        if (cb_save_default != null) {
            // use_address starts from the box's current state, because the listener only fires on
            // later changes.
            eventListener.getCurrentRecipe().buyer.use_address = cb_save_default.isChecked();
            cb_save_default.setOnCheckedChangeListener((compoundButton, b) -> {
                eventListener.getCurrentRecipe().buyer.use_address = b;
                // Checking the box copies the new-address form into buyer through
                // saveNewAddress(); unchecking only clears use_address and leaves the copied
                // fields as they are.
                if (b) {
                    saveNewAddress(eventListener, itemView);
                }
            });

            View text_save_default = itemView.findViewById(R.id.text_save_default);
            text_save_default.setOnClickListener(view -> cb_save_default.setChecked(!cb_save_default.isChecked()));
        }

        // CommonAdapter's previous binding is released before this itemView is bound.
        // initEditOrderShipping then clears the new-address form and attaches fresh watchers, and
        // the loading dialog is created last.
        CommonAdapter.instance().unbind();
        CommonAdapter.instance().bindShippingTab(itemView);
        initEditOrderShipping(context, eventListener, itemView);

        initLoading();
    }

    /**
     * Returns the postcode of the saved address at checkedAddrId, or null when there is no
     * listener or list, or when the index is negative. With index 1 it returns the second
     * address's postcode; the list must hold an entry at that index, because it is read with
     * get().
     */
    private String getCurrentPostCode() {
        if (eventListener == null || eventListener.getUserAddress() == null) {
            return null;
        }
        int addrId = getCheckedAddrId();
        if (addrId < 0) {
            return null;
        }
        return eventListener.getUserAddress().get(addrId).postcode;
    }

    /**
     * With flag true, copies the recipe user's buyer_name and buyer_tel into the new-address name
     * and first phone fields and into buyer; with flag false, empties them. Does nothing unless
     * the user has a non-empty name and phone, the same test that hasCustomer() applies.
     */
    private void copyUserAddress(CommonAdapter.EventListener eventListener, View itemView, boolean flag) {
        Recipe recipe = eventListener.getCurrentRecipe();
        if (recipe == null || recipe.userAddress == null || recipe.userAddress.user == null) {
            return;
        }

        User user = eventListener.getCurrentRecipe().userAddress.user;
        if (user == null || user.buyer_name == null || user.buyer_name.isEmpty()
                || user.buyer_tel == null || user.buyer_tel.isEmpty()) {
            return;
        }

        EditText edit_taker_name = (EditText) itemView.findViewById(R.id.edit_taker_name);
        if (edit_taker_name != null) {
            if (flag) {
                edit_taker_name.setText(user.buyer_name);
                eventListener.getCurrentRecipe().buyer.buyer_name = user.buyer_name;
                eventListener.getCurrentRecipe().buyer.taker_name = user.buyer_name;
            } else {
                edit_taker_name.setText("");
                eventListener.getCurrentRecipe().buyer.buyer_name = "";
                eventListener.getCurrentRecipe().buyer.taker_name = "";
            }
        }

        EditText edit_t1_p1 = (EditText) itemView.findViewById(R.id.edit_t1_p1);
        EditText edit_t1_p2 = (EditText) itemView.findViewById(R.id.edit_t1_p2);
        EditText edit_t1_p3 = (EditText) itemView.findViewById(R.id.edit_t1_p3);
        if (edit_t1_p1 != null && edit_t1_p2 != null && edit_t1_p3 != null) {
            // Dashed numbers are split on "-": "010-1234-5678" gives "010", "1234" and "5678",
            // each written to its field and to buyer.n1_p1 through n1_p3. With flag false, a field
            // is cleared only if the matching part of the stored number is non-empty.
            if (user.buyer_tel.contains("-")) {
                // A missing dash-separated part is skipped. Any fourth or later part is ignored.
                StringTokenizer st = new StringTokenizer(user.buyer_tel, "-");
                String n1 = st.nextToken();
                if (n1 != null && !n1.isEmpty()) {
                    if (flag) {
                        edit_t1_p1.setText(n1);
                        eventListener.getCurrentRecipe().buyer.n1_p1 = n1;
                    } else {
                        edit_t1_p1.setText("");
                        eventListener.getCurrentRecipe().buyer.n1_p1 = "";
                    }
                }

                String n2 = st.hasMoreTokens() ? st.nextToken() : "";
                if (n2 != null && !n2.isEmpty()) {
                    if (flag) {
                        edit_t1_p2.setText(n2);
                        eventListener.getCurrentRecipe().buyer.n1_p2 = n2;
                    } else {
                        edit_t1_p2.setText("");
                        eventListener.getCurrentRecipe().buyer.n1_p2 = "";
                    }
                }

                String n3 = st.hasMoreTokens() ? st.nextToken() : "";
                if (n3 != null && !n3.isEmpty()) {
                    if (flag) {
                        edit_t1_p3.setText(n3);
                        eventListener.getCurrentRecipe().buyer.n1_p3 = n3;
                    } else {
                        edit_t1_p3.setText("");
                        eventListener.getCurrentRecipe().buyer.n1_p3 = "";
                    }
                }
            } else if (user.buyer_tel.length() == 11) {
                edit_t1_p1.setText(flag ? user.buyer_tel.substring(0, 3) : "");
                edit_t1_p2.setText(flag ? user.buyer_tel.substring(3, 7) : "");
                edit_t1_p3.setText(flag ? user.buyer_tel.substring(7, 11) : "");
            }
        }
    }

    /**
     * Skips the call when no post code is available; otherwise hands the selected post code and
     * the dealer id list to CommonAdapter.
     */
    private void checkIsLandPay() {
        String postCode = getCurrentPostCode();
        if (postCode != null) {
            CommonAdapter.instance().checkIsLandPay(context, postCode, getDealerIds());
        }
    }

    /**
     * Serialises the recipe's delivery dealers as a JSON array of {"id": ...} objects. With
     * numeric ids 5 and 9 the result is [{"id":5},{"id":9}]. Returns null when there is no recipe,
     * no delivery or no dealers. A dealer whose put throws is logged and left out.
     */
    private String getDealerIds() {
        String dealerIds = null;
        if (eventListener.getCurrentRecipe() != null) {
            Delivery delivery = eventListener.getCurrentRecipe().delivery;
            if (delivery != null && delivery.dealers != null && delivery.dealers.size() > 0) {
                JSONArray array = new JSONArray();
                for (Dealer data : delivery.dealers) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", data.id);
                        array.put(object);
                    } catch (JSONException e) {
                        Api.Log("getDealerIds() object put error");
                    }
                }
                dealerIds = array.toString();
            }
        }
        return dealerIds;
    }

    /**
     * True only when the recipe's user has both a non-empty buyer_name and a non-empty buyer_tel;
     * any missing link from listener to user gives false.
     */
    boolean hasCustomer(CommonAdapter.EventListener eventListener) {
        if (eventListener == null ||
                eventListener.getCurrentRecipe() == null ||
                eventListener.getCurrentRecipe().userAddress == null ||
                eventListener.getCurrentRecipe().userAddress.user == null) {
            return false;
        }

        User user = eventListener.getCurrentRecipe().userAddress.user;

        if (user.buyer_name == null || user.buyer_name.isEmpty()) {
            return false;
        }

        return !(user.buyer_tel == null || user.buyer_tel.isEmpty());
    }

    /**
     * Copies the current new-address form into buyer and sets is_new_tab; nothing is sent to the
     * server here. Each phone number joins its three part fields with dashes, so "010", "1234" and
     * "5678" give "010-1234-5678", while three empty fields give "--". The same name text goes
     * into buyer_name and taker_name.
     */
    void saveNewAddress(CommonAdapter.EventListener eventListener, View itemView) {

        EditText edit_taker_name = (EditText) itemView.findViewById(R.id.edit_taker_name);
        EditText edit_t1_p1 = (EditText) itemView.findViewById(R.id.edit_t1_p1);
        EditText edit_t1_p2 = (EditText) itemView.findViewById(R.id.edit_t1_p2);
        EditText edit_t1_p3 = (EditText) itemView.findViewById(R.id.edit_t1_p3);

        EditText edit_t2_p1 = (EditText) itemView.findViewById(R.id.edit_t2_p1);
        EditText edit_t2_p2 = (EditText) itemView.findViewById(R.id.edit_t2_p2);
        EditText edit_t2_p3 = (EditText) itemView.findViewById(R.id.edit_t2_p3);

        TextView text_post_code = (TextView) itemView.findViewById(R.id.text_post_code);
        TextView text_post_addr = (TextView) itemView.findViewById(R.id.text_post_address);

        EditText edit_detail_address = (EditText) itemView.findViewById(R.id.edit_detail_address);
        // Reads the saved-address memo view, R.id.edit_delivery_memo, not editDeliveryMemoNew.
        EditText edit_delivery_memo = (EditText) itemView.findViewById(R.id.edit_delivery_memo);

        String buyer_name = edit_taker_name.getText().toString();
        String tel_1 = edit_t1_p1.getText().toString() + "-" + edit_t1_p2.getText().toString() + "-" + edit_t1_p3.getText().toString();
        String tel_2 = edit_t2_p1.getText().toString() + "-" + edit_t2_p2.getText().toString() + "-" + edit_t2_p3.getText().toString();

        // Post code and main address come from the labels, so whatever they show at the moment of
        // the call is what gets stored.
        String postcode = text_post_code.getText().toString();
        String address_1 = text_post_addr.getText().toString();
        String address_2 = edit_detail_address.getText().toString();
        String delivery_memo = edit_delivery_memo.getText().toString();

        eventListener.getCurrentRecipe().buyer.is_new_tab = true;
        eventListener.getCurrentRecipe().buyer.buyer_name = buyer_name;
        eventListener.getCurrentRecipe().buyer.taker_name = buyer_name;
        eventListener.getCurrentRecipe().buyer.tel1 = tel_1;
        eventListener.getCurrentRecipe().buyer.tel2 = tel_2;
        eventListener.getCurrentRecipe().buyer.addr1 = address_1;
        eventListener.getCurrentRecipe().buyer.addr2 = address_2;
        eventListener.getCurrentRecipe().buyer.postcode = postcode;
        eventListener.getCurrentRecipe().buyer.delivery_memo = delivery_memo;
    }

    /**
     * Empties the new-address form and attaches one watcher per field that keeps buyer in step
     * with typing. If any of the eleven views is missing, it returns before clearing or attaching
     * anything.
     */
    void initEditOrderShipping(Context context, CommonAdapter.EventListener eventListener, View itemView) {
        EditText edit_taker_name = (EditText) itemView.findViewById(R.id.edit_taker_name);
        EditText edit_t1_p1 = (EditText) itemView.findViewById(R.id.edit_t1_p1);
        EditText edit_t1_p2 = (EditText) itemView.findViewById(R.id.edit_t1_p2);
        EditText edit_t1_p3 = (EditText) itemView.findViewById(R.id.edit_t1_p3);

        EditText edit_t2_p1 = (EditText) itemView.findViewById(R.id.edit_t2_p1);
        EditText edit_t2_p2 = (EditText) itemView.findViewById(R.id.edit_t2_p2);
        EditText edit_t2_p3 = (EditText) itemView.findViewById(R.id.edit_t2_p3);

        TextView text_post_code = (TextView) itemView.findViewById(R.id.text_post_code);
        TextView text_post_addr = (TextView) itemView.findViewById(R.id.text_post_address);

        EditText edit_detail_address = (EditText) itemView.findViewById(R.id.edit_detail_address);
        EditText edit_delivery_memo = (EditText) itemView.findViewById(R.id.edit_delivery_memo);

        if (edit_taker_name == null
                || edit_t1_p1 == null
                || edit_t1_p2 == null
                || edit_t1_p3 == null
                || edit_t2_p1 == null
                || edit_t2_p2 == null
                || edit_t2_p3 == null
                || text_post_code == null
                || text_post_addr == null
                || edit_detail_address == null
                || edit_delivery_memo == null) {
            return;
        } else {
            // Fields are emptied before the watchers below are attached, so the new watchers never
            // see this clearing and do not copy it into buyer.
            edit_taker_name.setText("");
            edit_t1_p1.setText("");
            edit_t1_p2.setText("");
            edit_t1_p3.setText("");
            edit_t2_p1.setText("");
            edit_t2_p2.setText("");
            edit_t2_p3.setText("");
            text_post_code.setText("");
            text_post_addr.setText("");
            edit_detail_address.setText("");
            edit_delivery_memo.setText("");
        }

        // The length of each phone part comes from integer resources; a part counts as complete
        // only at exactly that length.
        final int p1_max_length = context.getResources().getInteger(R.integer.p1_max_length);
        final int p2_max_length = context.getResources().getInteger(R.integer.p2_max_length);
        final int p3_max_length = context.getResources().getInteger(R.integer.p3_max_length);

        CommonAdapter.replaceWatcher(edit_taker_name, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is stored on every change, including when the field becomes empty.
                eventListener.getCurrentRecipe().buyer.taker_name = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonAdapter.replaceWatcher(edit_t1_p1, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A part is stored only at full length, so shorter or partly deleted text leaves
                // the last complete value in buyer. On completion, tel1 is rebuilt if a third part
                // is already stored, and focus moves to the next part.
                if (s.length() == p1_max_length) {
                    eventListener.getCurrentRecipe().buyer.n1_p1 = s.toString();
                    Buyer buyer = eventListener.getCurrentRecipe().buyer;
                    if (buyer.n1_p3 != null) {
                        buyer.tel1 = buyer.n1_p1 + "-" + buyer.n1_p2 + "-" + buyer.n1_p3;
                    }
                    edit_t1_p2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonAdapter.replaceWatcher(edit_t1_p2, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The middle part follows the same rule, and completing it moves focus to the
                // third part.
                if (s.length() == p2_max_length) {
                    eventListener.getCurrentRecipe().buyer.n1_p2 = s.toString();
                    Buyer buyer = eventListener.getCurrentRecipe().buyer;
                    if (buyer.n1_p3 != null) {
                        buyer.tel1 = buyer.n1_p1 + "-" + buyer.n1_p2 + "-" + buyer.n1_p3;
                    }
                    edit_t1_p3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonAdapter.replaceWatcher(edit_t1_p3, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == p3_max_length) {
                    eventListener.getCurrentRecipe().buyer.n1_p3 = s.toString();
                    Buyer buyer = eventListener.getCurrentRecipe().buyer;
                    // tel1 is rebuilt when the third part is complete. For example, "010",
                    // "1234" and "5678" give "010-1234-5678". Completing the first or second part
                    // also rebuilds tel1 once a third part is stored.
                    eventListener.getCurrentRecipe().buyer.tel1 = buyer.n1_p1 + "-" + buyer.n1_p2 + "-" + buyer.n1_p3;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CommonAdapter.replaceWatcher(edit_t2_p1, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The second phone number follows the same rules as the first, writing n2_p1
                // through n2_p3 and tel2.
                if (s.length() == p1_max_length) {
                    eventListener.getCurrentRecipe().buyer.n2_p1 = s.toString();
                    Buyer buyer = eventListener.getCurrentRecipe().buyer;
                    if (buyer.n2_p3 != null) {
                        buyer.tel2 = buyer.n2_p1 + "-" + buyer.n2_p2 + "-" + buyer.n2_p3;
                    }
                    edit_t2_p2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonAdapter.replaceWatcher(edit_t2_p2, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == p2_max_length) {
                    eventListener.getCurrentRecipe().buyer.n2_p2 = s.toString();
                    Buyer buyer = eventListener.getCurrentRecipe().buyer;
                    if (buyer.n2_p3 != null) {
                        buyer.tel2 = buyer.n2_p1 + "-" + buyer.n2_p2 + "-" + buyer.n2_p3;
                    }
                    edit_t2_p3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonAdapter.replaceWatcher(edit_t2_p3, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == p3_max_length) {
                    eventListener.getCurrentRecipe().buyer.n2_p3 = s.toString();
                    Buyer buyer = eventListener.getCurrentRecipe().buyer;
                    // Same rule as tel1. tel2 is recomposed when its third part reaches
                    // p3_max_length, or when the first or second part is completed later.
                    eventListener.getCurrentRecipe().buyer.tel2 = buyer.n2_p1 + "-" + buyer.n2_p2 + "-" + buyer.n2_p3;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonAdapter.replaceWatcher(edit_detail_address, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // addr2 is stored on every change; this is the only watcher here that checks buyer
                // for null.
                if (eventListener.getCurrentRecipe().buyer != null) {
                    eventListener.getCurrentRecipe().buyer.addr2 = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CommonAdapter.replaceWatcher(edit_delivery_memo, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A comma appears when the tokenizer adds one after a picked suggestion. The text
                // is replaced by everything before the first comma, which fires this watcher again
                // without a comma, and that pass stores the memo. For example, "abc, " becomes
                // "abc"; a lone "," becomes "" because StringTokenizer skips empty tokens, and ",
                // x" becomes " x".
                if (s.toString().contains(",")) {
                    StringTokenizer stringTokenizer = new StringTokenizer(s.toString(), ",");
                    edit_delivery_memo.setText(stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : "");
                } else {
                    eventListener.getCurrentRecipe().buyer.delivery_memo = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Uses the field assigned in reload() rather than a view found here, and writes to the
        // same buyer.delivery_memo as the watcher above.
        CommonAdapter.replaceWatcher(editDeliveryMemoNew, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(",")) {
                    StringTokenizer stringTokenizer = new StringTokenizer(s.toString(), ",");
                    editDeliveryMemoNew.setText(stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : "");
                } else {
                    eventListener.getCurrentRecipe().buyer.delivery_memo = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Index of the selected row in the listener's address list; it is 0 after each reload.
     */
    public int getCheckedAddrId() {
        return checkedAddrId;
    }

    /**
     * Returns the text of the saved-address memo field; reload() must have run first, since it
     * assigns the field.
     */
    public String getDeliveryMemo() {
        return editDeliveryMemo.getText().toString();
    }

    /**
     * Builds a translucent dialog without a title bar, using the circular spinner layout; each
     * reload replaces the previous dialog with a new one.
     */
    private void initLoading() {
        loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_dark);
    }

    /**
     * Requires initLoading() to have run, which reload() does as its last step.
     */
    public void show_loading() {
        loading.show();
    }

    public void hide_loading() {
        loading.dismiss();
    }
}
