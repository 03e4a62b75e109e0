package com.bradeno.wifetable.tabs.ext;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.models.OrderCancelResult;
import com.bradeno.wifetable.rest.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for an order cancel request. Network errors and non-2xx responses show the same fixed
 * failure alert on val$act.
 */
class PurchaseMain$11 implements Callback<OrderCancelResult> {
    final PurchaseMain this$0;

    final PurchaseMain val$act;

    PurchaseMain$11(PurchaseMain purchaseMain, PurchaseMain act) {
        this.this$0 = purchaseMain;
        this.val$act = act;
    }

    public void onFailure(Call<OrderCancelResult> call, Throwable throwable) {
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(this.val$act, "주문취소 요청실패!", "확인");
    }

    public void onResponse(Call<OrderCancelResult> call, Response<OrderCancelResult> response) {
        if (response.isSuccessful()) {
            OrderCancelResult orderCancelResult = response.body();
            // Only a 2xx with success set counts as done. Unlike the update callback, the screen
            // is not closed.
            if (orderCancelResult != null && orderCancelResult.success) {
                APIHelper.SUCCESS(call);
                PMDialog.showAlert_P_single(this.val$act, StringResManager.instance().getString(R.string.alert_order_cancel_complete), "확인");
                return;
            }
            // The server's err_msg is shown alone, with no prefix.
            APIHelper.FAIL(call);
            PMDialog.showAlert_P_single(this.val$act, orderCancelResult.err_msg, "확인");
            return;
        }
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(this.val$act, "주문취소 요청실패!", "확인");
    }
}
