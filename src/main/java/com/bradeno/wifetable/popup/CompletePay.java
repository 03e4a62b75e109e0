/*
 * Shows a full-screen order-completion dialog for a PurchaseMain or MainActivity host. Callers use
 * showCompletePay, which runs DialogFragment's own show and then stores the host context and,
 * optionally, the order data; the overridden show, with its screen-view and Kakao purchase events,
 * runs only when called directly. When the view is built, initLayout requests coupon status to
 * refresh MainActivity's cart badge and count. It then picks the detailed or legacy title layout
 * by whether order data exists and wires the order-list and continue buttons to the host.
 */
package com.bradeno.wifetable.popup;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CompletePayData;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.util.FAUtil;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.tracker.KakaoAdTracker;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletePay extends DialogFragment {

    /**
     * Set by showCompletePay; handlers cast it to PurchaseMain or MainActivity and ignore any
     * other type.
     */
    Context context;
    /**
     * Null when the context-only showCompletePay was used, which selects the legacy title layout
     * and skips bindText.
     */
    CompletePayData completePayData;
    LinearLayout container;

    public CompletePay() {
    }

    /**
     * Logs the screen view and sends the purchase event before committing; commitAllowingStateLoss
     * lets the dialog be added after the host saved state, and an IllegalStateException is logged,
     * not thrown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FAUtil.getInstance().sendFA_screen_view("주문완료");
            Purchase purchase = new Purchase();
            purchase.tag = "";
            KakaoAdTracker.getInstance().sendEvent(purchase);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            Api.Log("CompletePay", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    /**
     * Back press does not call super, so for any host other than PurchaseMain the back key leaves
     * the dialog open.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (CompletePay.this.context instanceof PurchaseMain) {
                    ((PurchaseMain) CompletePay.this.context).onClose();
                    MainActivity.getActivity().gotoShopHome();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complete_pay, container);

        // Same handling as back: the PurchaseMain host closes and MainActivity is sent to shop
        // home.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            if (CompletePay.this.context instanceof PurchaseMain) {
                ((PurchaseMain) CompletePay.this.context).onClose();
                MainActivity.getActivity().gotoShopHome();
            }
        });

        // context is already stored here because the show transaction executes after
        // showCompletePay has returned.
        initLayout(view);
        return view;
    }

    void initLayout(View view) {
        UserInfo userInfo = UserInfo.get(context);

        Call<CouponStatus> getCouponStatusCall = RestClient.getClient().getCouponStatus(userInfo.provider, userInfo.userId, userInfo.accessToken, "android", "", Api.app_market);
        // The count 3 goes to APIHelper.enqueueWithRetry; the UI is touched only for a successful
        // HTTP response whose body reports success.
        APIHelper.enqueueWithRetry(getCouponStatusCall, 3, new Callback<CouponStatus>() {
            @Override
            public void onResponse(Call<CouponStatus> call, Response<CouponStatus> response) {
                if (response.isSuccessful()) {
                    CouponStatus couponStatus = response.body();
                    if (couponStatus != null && couponStatus.success) {
                        APIHelper.SUCCESS(call);
                        MainActivity activity = MainActivity.getActivity();
                        // Skipped when no MainActivity is returned; carts_count is read from data,
                        // which is taken as non-null whenever success is true.
                        if (activity != null) {
                            activity.updateCartBadge();
                            activity.setCart(couponStatus.data.carts_count);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponStatus> call, Throwable t) {
                // Failure is only reported to APIHelper; the cart badge stays as it was.
                APIHelper.FAIL(call);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = view.findViewById(R.id.container);
        View layout = null;
        // Order data present selects the detailed layout filled by bindText; without it the legacy
        // layout is added unbound.
        if (completePayData != null) {
            layout = inflater.inflate(R.layout.complete_pay_title, this.container, false);
            bindText(layout);
            container.addView(layout);
        } else {
            layout = inflater.inflate(R.layout.complete_pay_title_legacy, this.container, false);
            container.addView(layout);
        }

        // 쇼핑목록 버튼
        view.findViewById(R.id.btn_order_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes to whichever host type is stored; unlike close and back, a MainActivity
                // host is handled here too.
                if (CompletePay.this.context instanceof PurchaseMain) {
                    ((PurchaseMain) CompletePay.this.context).gotoShoppingList();
                } else if (CompletePay.this.context instanceof MainActivity) {
                    ((MainActivity) CompletePay.this.context).gotoShoppingList();
                }
            }
        });

        // 쇼핑 계속하기 버튼
        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (CompletePay.this.context instanceof PurchaseMain) {
                    ((PurchaseMain) CompletePay.this.context).gotoShopHome();
                } else if (CompletePay.this.context instanceof MainActivity) {
                    ((MainActivity) CompletePay.this.context).gotoShopHome();
                }
            }
        });

    }

    /**
     * Needs a non-null completePayData; initLayout checks that before calling.
     */
    void bindText(View layout_payment_completion) {
        if (layout_payment_completion == null) {
            return;
        }

        TextView label = (TextView) layout_payment_completion.findViewById(R.id.price);
        // amount is turned into its decimal string before Api.makeStringComma2 formats it.
        label.setText(Api.makeStringComma2(String.valueOf(completePayData.amount)));

        label = (TextView) layout_payment_completion.findViewById(R.id.order_user_name);
        label.setText(completePayData.buyer_name);

        label = (TextView) layout_payment_completion.findViewById(R.id.merchant_uid);
        label.setText(completePayData.merchant_uid);

        label = (TextView) layout_payment_completion.findViewById(R.id.receive_user_name);
        label.setText(completePayData.taker_name);

        label = (TextView) layout_payment_completion.findViewById(R.id.phone_num);
        label.setText(completePayData.tel1);

        label = (TextView) layout_payment_completion.findViewById(R.id.address);
        // addr1 and addr2 are joined as-is into one label.
        label.setText(completePayData.addr1 + completePayData.addr2);

        //// 가상계좌

        if (completePayData.vbank != null) {
            // vbank is a JSON string; the account block is made visible before parsing, so it
            // stays visible even if parsing fails.
            LinearLayout layout_vbank = (LinearLayout) layout_payment_completion.findViewById(R.id.layout_vbank);
            layout_vbank.setVisibility(View.VISIBLE);

            try {
                // getString throws JSONException when vbank_name or vbank_num is missing, leaving
                // the account text and copy button unset.
                JSONObject root = new JSONObject(completePayData.vbank);

                String vbank_name = root.getString("vbank_name");
                String vbank_num = root.getString("vbank_num");
                Log.d("peavyRet", vbank_name + " /// " + vbank_num);

                TextView vbank_account = (TextView) layout_payment_completion.findViewById(R.id.vbank_account);
                vbank_account.setText(vbank_name + " " + vbank_num);
                LinearLayout btn_copy = (LinearLayout) layout_payment_completion.findViewById(R.id.btn_copy);
                btn_copy.setOnClickListener(view -> {
                    //copy
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the account number goes to the clipboard, not the bank name shown
                    // beside it.
                    ClipData clip = ClipData.newPlainText("account_number", vbank_num);
                    clipboard.setPrimaryClip(clip);
                    BookMarkToast.copy_account(context, 0);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Without super, a dialog closed other than by dismiss() is not removed from the fragment
     * manager.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 기본 dismiss 처리를 하지 않음
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so the dialog and window exist; the transparent background
        // leaves all visuals to the layout.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Calls DialogFragment's show, which uses a plain commit and sends no analytics; context is
     * assigned afterwards, which works because the commit runs later.
     */
    public void showCompletePay(Context context, FragmentManager manager, String tag) {
        super.show(manager, tag);
        this.context = context;
    }

    /**
     * Same as above but also stores the order data that selects the detailed layout.
     */
    public void showCompletePay(CompletePayData completePayData, Context context, FragmentManager manager, String tag) {
        super.show(manager, tag);
        this.context = context;
        this.completePayData = completePayData;
    }

}
