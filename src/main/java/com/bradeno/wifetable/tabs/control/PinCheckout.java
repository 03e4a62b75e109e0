/*
 * Handles PIN entry for paying with a saved card. A keypad with shuffled labels collects up to six
 * digits into password, and the dot views mirror how many have been typed. A valid submit copies
 * the PIN onto the current recipe's buyer and sends the payment through APIHelper.enqueueWithRetry
 * behind a modal loading dialog, which the response callback hides. is_click_confirm links submit,
 * hide_loading and the back-key listener, so back is consumed while a request is pending. The
 * reset button deletes the stored card password on the server and then moves to a new-card recipe.
 * bind must run first, because it creates the keypad lists and the loading dialog.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.PaymentResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinCheckout extends BaseControl {
    /**
     * Keypad buttons in layout order, row by row; button i is labelled from values[i] after the
     * shuffle in bindNumbers.
     */
    private List<Button> numbers;
    /**
     * Children of pin_dot_container; the first password.length() of them show the selected
     * drawable.
     */
    private List<View> dots;
    /**
     * Digits typed so far, from 0 to 6 characters; it starts as "" rather than null so the digit
     * listener's null check passes.
     */
    private String password;

    /**
     * Full-screen modal shown during a payment; its dismiss listener replaces it with a fresh
     * dialog, so the field always points at one that can be shown again.
     */
    private Dialog loading;
    //연속 클릭 방지
    private long mLastClickTime = 0;
    private TextView pinRegisterTitle;

    /**
     * Serves both as the cap on typed digits and as the length that submit requires, so an
     * accepted PIN is always exactly six characters.
     */
    private final int passwordMax = 6;
    /**
     * Set by a valid submit and cleared by hide_loading or an ignored repeat press; while it is set, the back key is
     * swallowed.
     */
    private boolean is_click_confirm = false;

    /**
     * Only the state is initialised here; views are looked up later in bind.
     */
    public PinCheckout(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
        password = "";
        is_click_confirm = false;
    }

    @Override
    void bind() {
        super.bind();

        // bindDots calls applyDots(password), which relies on the constructor having set password
        // to "".
        setTitle(context.getString(R.string.pin_checkout_title));
        bindDots();
        bindNumbers();
        bindButtons();
        initLoading();

        ((PurchaseFragment) fragment).getView().setFocusableInTouchMode(true);
        ((PurchaseFragment) fragment).getView().requestFocus();
        ((PurchaseFragment) fragment).getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the ACTION_UP of a back press is consumed, and only while is_click_confirm
                // is set; ACTION_DOWN still returns false.
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // swallow back while a payment request is in progress
                        if(is_click_confirm){
                            return true;
                        }
                    }
                }
                // Every other key, and back when no payment is pending, falls through to default
                // handling.
                return false;
            }
        } );
    }

    /**
     * The title view is looked up once and cached, so later calls from reset reuse it.
     */
    private void setTitle(String name) {
        if (pinRegisterTitle == null) {
            pinRegisterTitle = (TextView) itemView.findViewById(R.id.pin_register_title);
        }

        pinRegisterTitle.setText(name);
    }

    /**
     * The list is cleared before it is refilled, so a second bind does not add duplicate dots.
     */
    private void bindDots() {
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            dots.clear();
        }
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.pin_dot_container);
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View item = layout.getChildAt(i);
                if (item != null) {
                    dots.add(item);
                }
            }
        }

        applyDots(password);
    }

    /**
     * Counts the typed digits and lights that many dots from the start. For example, "123" with
     * six dots gives dots 0 to 2 selected and 3 to 5 normal; a null or empty password leaves all
     * of them normal.
     */
    private void applyDots(String password) {
        if (dots != null && dots.size() != 0) {
            int len;
            if (Api.nullOrEmpty(password)) {
                len = 0;
            } else {
                len = password.length();
            }

            for (int i = 0; i < dots.size(); i++) {
                View item = dots.get(i);
                int image_id = i < len ? R.drawable.pin_dot_select : R.drawable.pin_dot_normal;
                item.setBackground(ContextCompat.getDrawable(context, image_id));
            }
        }
    }

    /**
     * Runs after error ERR0033: it switches the title to pin_register_title, clears the digits and
     * redraws every dot as empty.
     */
    private void reset() {
        setTitle(context.getString(R.string.pin_register_title));
        password = "";
        applyDots(password);
    }

    /**
     * values holds the ten digits plus two -1 blanks. The keypad must have at most twelve buttons,
     * because values[i] is read for each one.
     */
    private void bindNumbers() {
        int[] values = new int[] {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, -1, -1
        };
        if (numbers == null) {
            numbers = new ArrayList<>();
        } else {
            numbers.clear();
        }
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.pin_number_container);
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                LinearLayout group = (LinearLayout) layout.getChildAt(i);
                if (group != null) {
                    for (int j = 0; j < group.getChildCount(); j++) {
                        // Every child of every row is cast to Button, so the rows may contain only
                        // buttons.
                        Button button = (Button) group.getChildAt(j);
                        if (button != null) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A blank key has empty text, so pressing it appends "" and
                                    // leaves the length unchanged.
                                    if (password != null && password.length() < passwordMax) {
                                        // The appended digit comes from the button's label at
                                        // click time, not from its position, so the shuffle
                                        // decides which key yields which digit.
                                        password += ((Button) v).getText().toString();
                                        applyDots(password);
                                    }
                                }
                            });
                            numbers.add(button);
                        }
                    }
                }
            }
        }
        // The labels are assigned after the listeners are attached; this is safe because the
        // listeners read the text only when a key is clicked.
        shuffleNumbers(values);
        for (int i = 0; i < numbers.size(); i++) {
            if (values[i] == -1) {
                numbers.get(i).setText("");
            } else {
                numbers.get(i).setText(String.valueOf(values[i]));
            }
        }
    }

    /**
     * Returns null or "" unchanged; for example, "1234" becomes "123".
     */
    private String removeLastChar(String str) {
        if (str == null || str.length() == 0) {
            return str;
        } else {
            return str.substring(0, str.length() - 1);
        }
    }

    private void bindButtons() {
        View button = itemView.findViewById(R.id.bt_delete);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing delete on an empty password leaves it "" and simply redraws the
                    // dots.
                    password = removeLastChar(password);
                    applyDots(password);
                }
            });
        }
        Button submitButton = (Button) itemView.findViewById(R.id.bt_submit);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Digit input stops at passwordMax, so this test passes only when exactly six
                    // digits have been typed.
                    if(!Api.nullOrEmpty(password) && password.length() >= passwordMax){
                        // Set before onComplete; hide_loading or an ignored repeat press clears it again.
                        is_click_confirm = true;
                        onComplete();
                    } else {
                        PMDialog.showAlert_P_single(context, "비밀번호가 올바르지 않습니다.", "확인");
                    }
                }
            });
        }
        button = itemView.findViewById(R.id.bt_reset);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Runnable passed to the dialog deletes the stored card password on the
                    // server and, on success, opens the new-card flow.
                    PMDialog.showAlert_P(context,
                            StringResManager.instance().getString(R.string.alert_password_reset_title),
                            "취소",
                            "삭제 후 재등록",
                            new Runnable() {
                                @Override
                                public void run() {
                                    UserInfo cache = UserInfo.get(context);
                                    Call<Result> call = RestClient.getClient().delCardPassword(cache.userId, cache.provider, cache.accessToken, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);
                                    APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
                                        @Override
                                        public void onResponse(Call<Result> call, Response<Result> response) {
                                            if (response.isSuccessful()) {
                                                Result result = response.body();
                                                if (result == null) {
                                                    APIHelper.FAIL(call);
                                                } else {
                                                    // Only a non-null body with success set continues to
                                                    // registerNewCard; a body with success false shows
                                                    // its err_msg instead.
                                                    if (result.success) {
                                                        APIHelper.SUCCESS(call);
                                                        registerNewCard();
                                                    } else {
                                                        PMDialog.showAlert_P_single(context, result.err_msg, "확인");
                                                        APIHelper.FAIL(call);
                                                    }
                                                }
                                            } else {
                                                APIHelper.FAIL(call);
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<Result> call, Throwable t) {
                                            APIHelper.FAIL(call);
                                        }
                                    });
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Builds an EASY_PAY_NEW recipe that carries over the current buyer, so the new-card screen
     * keeps the order details. It does nothing if there is no current recipe or it has no buyer.
     */
    private void registerNewCard() {
        Recipe prev = eventListener.getCurrentRecipe();
        if (prev != null) {
            Buyer buyer = prev.buyer;
            if (buyer != null) {
                Recipe recipe = new Recipe(Recipe.ContentType.EASY_PAY_NEW);
                recipe.buyer = buyer;
                eventListener.setNextItem(recipe);
            }
        }
    }

    /**
     * Fisher–Yates shuffle: moving down from the last index, it swaps position i with a random j
     * in 0..i. For example, the first pass swaps index 11 with one picked from 0 to 11.
     */
    private void shuffleNumbers(int[] values) {
        Random random = new Random();
        for (int i = values.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int temp = values[j];
            values[j] = values[i];
            values[i] = temp;
        }
    }

    private void onComplete(){
        // Assumes the current recipe is non-null; a missing buyer is reported by execPayments. The
        // password is written to the buyer before the repeat-press check, so an ignored press still writes it.
        Buyer buyer = eventListener.getCurrentRecipe().buyer;
        if (buyer != null) {
            buyer.card_password = password;
        }

        // A press within 2500 ms of the last accepted one is dropped. For example, a press at
        // 10000 ms followed by one at 11200 ms differs by 1200, so the second returns here and
        // clears the confirm flag.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
            is_click_confirm = false;
            return;
        }
        // The timestamp is updated only for presses that go on to pay, so ignored presses do not
        // extend the window.
        mLastClickTime = SystemClock.elapsedRealtime();

        execPayments(buyer);
    }

    /**
     * Does nothing unless the context is a PurchaseMain, which is needed later to show the
     * completion screen.
     */
    private void execPayments(Buyer buyer){
        if(context instanceof PurchaseMain) {
            final PurchaseMain main = (PurchaseMain) context;

            if (buyer != null) {
                // The loading dialog is shown before the request is queued; every branch of the
                // callback below calls hide_loading, which also clears is_click_confirm.
                show_loading();

                //결제
                UserInfo cache = UserInfo.get(context);
                Call<PaymentResult> call;
                // The two calls differ only in whether buyer.coupon_data is passed.
                if(buyer.coupon_data != null)
                     call = RestClient.getClient().execPayments(cache.provider, cache.userId, Api.getUUID(context), cache.accessToken, Api.getVersion(context), Api.platform, Api.app_market
                            , buyer.pay_method, buyer.email, buyer.buyer_tel, buyer.tel1, buyer.tel2, buyer.buyer_name
                            , buyer.taker_name, buyer.addr1, buyer.addr2, buyer.postcode, buyer.delivery_memo
                            , buyer.products_options, buyer.carts, buyer.point, buyer.amount, buyer.use_address, buyer.card_id, buyer.card_quota, buyer.coupon_data, buyer.card_password, Api.getReferer());
                else
                     call = RestClient.getClient().execPayments(cache.provider, cache.userId, Api.getUUID(context), cache.accessToken, Api.getVersion(context), Api.platform, Api.app_market
                            , buyer.pay_method, buyer.email, buyer.buyer_tel, buyer.tel1, buyer.tel2, buyer.buyer_name
                            , buyer.taker_name, buyer.addr1, buyer.addr2, buyer.postcode, buyer.delivery_memo
                            , buyer.products_options, buyer.carts, buyer.point, buyer.amount, buyer.use_address, buyer.card_id, buyer.card_quota, buyer.card_password, Api.getReferer());

                APIHelper.enqueueWithRetry(call, 3, new Callback<PaymentResult>() {
                    @Override
                    public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                        if (response.isSuccessful()) {
                            PaymentResult result = response.body();
                            if (result != null) {
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    hide_loading();
                                    // The payment succeeded, so the merchant_uid from the response
                                    // goes to the completion screen.
                                    main.showCompletePay(result.merchant_uid);
                                } else {
                                    hide_loading();
                                    APIHelper.FAIL(call);

                                    // ERR0030 shows an update prompt whose confirm button opens
                                    // this app's store page.
                                    if(result.err_code != null && result.err_code.equals("ERR0030")){
                                        Runnable onSubmit = new Runnable() {
                                            @Override
                                            public void run() {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradeno.wifetable")));
                                            }
                                        };
                                        PMDialog.showConfirmUpdate(context, result.err_msg, onSubmit);
                                    } else if((result.err_code != null && result.err_code.equals("ERR0031")) || (result.err_code != null && result.err_code.equals("ERR0032"))){
                                        Runnable onSubmit = new Runnable() {
                                            @Override
                                            public void run() {
                                                registerNewCard();
                                            }
                                        };
                                        Runnable onCancel = new Runnable() {
                                            @Override
                                            public void run() {
                                                eventListener.setPrevItem();
                                            }
                                        };
                                        PMDialog.showAlertPasswordWrong(context, onSubmit, onCancel);
                                    } else if(result.err_code != null && result.err_code.equals("ERR0033")){
                                        // ERR0033 clears the typed digits before the warning shows
                                        // the wrong-attempt count against the maximum.
                                        reset();
                                        PMDialog.showAlertPasswordWarning(context, result.card_password_wrong_cnt, result.maximum_wrong_card_password_count);
                                    } else {
                                        // Any other error code, including null, shows the server's
                                        // err_msg.
                                        PMDialog.showAlert_P_single(context, result.err_msg, "확인");
                                    }
                                }
                            } else {
                                hide_loading();
                                APIHelper.FAIL(call);
                            }
                        } else {
                            hide_loading();
                            APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResult> call, Throwable t) {
                        hide_loading();
                        APIHelper.FAIL(call);
                    }
                });
            } else {
                hide_loading();
                PMDialog.showAlert_P_single(context, StringResManager.instance().getString(R.string.alert_check_msg_buyer), "확인");
            }
        }
    }

    /**
     * Creates a translucent, title-less dialog that neither touch nor back can cancel. Its dismiss
     * listener calls initLoading again, which replaces the field with a new dialog after each
     * hide.
     */
    private void initLoading(){
        loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog);
        loading.setCanceledOnTouchOutside(false);
        loading.setCancelable(false);
        loading.setOnDismissListener(dialog -> {
            initLoading();
        });
    }

    public void show_loading(){
        loading.show();
    }

    /**
     * Clears the confirm flag first, so back works again as soon as the request ends; dismissing
     * then triggers the replacement dialog.
     */
    public void hide_loading(){
        is_click_confirm = false;
        loading.setCancelable(true);
        loading.dismiss();
    }
}
