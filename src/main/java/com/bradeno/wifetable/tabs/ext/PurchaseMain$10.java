package com.bradeno.wifetable.tabs.ext;

import android.app.Activity;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.models.OrderUpdateResult;
import com.bradeno.wifetable.rest.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for an order update request. Every outcome is reported to APIHelper and shows a
 * single-button alert on val$activity.
 */
class PurchaseMain$10 implements Callback<OrderUpdateResult> {
    final PurchaseMain this$0;

    final Activity val$activity;

    PurchaseMain$10(PurchaseMain purchaseMain, Activity activity) {
        this.this$0 = purchaseMain;
        this.val$activity = activity;
    }

    public void onFailure(Call<OrderUpdateResult> call, Throwable throwable) {
        APIHelper.FAIL(call);
        // On a network or conversion failure, the alert adds a fixed "throw exception" line after
        // the failure text.
        PMDialog.showAlert_P_single(this.val$activity, StringResManager.instance().getString(R.string.alert_order_edit_msg_fail) + "\nthrow exception", "확인");
    }

    public void onResponse(Call<OrderUpdateResult> call, Response<OrderUpdateResult> response) {
        if (response.isSuccessful()) {
            OrderUpdateResult orderUpdateResult = response.body();
            // Success needs an HTTP 2xx and a body with success set. Only then is PurchaseMain
            // closed.
            if (orderUpdateResult != null && orderUpdateResult.success) {
                APIHelper.SUCCESS(call);
                PMDialog.showAlert_P_single(this.val$activity, StringResManager.instance().getString(R.string.alert_order_edit_msg_success), "확인");
                this.this$0.onClose();
                return;
            }
            // A 2xx whose body reports failure: the server's err_msg follows the failure text.
            APIHelper.FAIL(call);
            String message = StringResManager.instance().getString(R.string.alert_order_edit_msg_fail) + "\n" + orderUpdateResult.err_msg;
            PMDialog.showAlert_P_single(this.val$activity, message, "확인");
            return;
        }
        // A non-2xx status gets a fixed "response fail" line.
        APIHelper.FAIL(call);
        String message = StringResManager.instance().getString(R.string.alert_order_edit_msg_fail) + "\nresponse fail";
        PMDialog.showAlert_P_single(this.val$activity, message, "확인");
    }
}
