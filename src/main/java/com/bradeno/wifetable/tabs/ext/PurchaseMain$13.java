package com.bradeno.wifetable.tabs.ext;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.models.OrderRefundResult;
import com.bradeno.wifetable.rest.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a refund request. Network errors and non-2xx responses share one fixed failure
 * alert on val$act.
 */
class PurchaseMain$13 implements Callback<OrderRefundResult> {
    final PurchaseMain this$0;

    final PurchaseMain val$act;

    PurchaseMain$13(PurchaseMain purchaseMain, PurchaseMain act) {
        this.this$0 = purchaseMain;
        this.val$act = act;
    }

    public void onFailure(Call<OrderRefundResult> call, Throwable throwable) {
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(this.val$act, "환불 접수 실패!", "확인");
    }

    public void onResponse(Call<OrderRefundResult> call, Response<OrderRefundResult> response) {
        if (response.isSuccessful()) {
            OrderRefundResult orderRefundResult = response.body();
            // Only a 2xx with success set counts as accepted. The screen stays open after the
            // alert.
            if (orderRefundResult != null && orderRefundResult.success) {
                APIHelper.SUCCESS(call);
                PMDialog.showAlert_P_single(this.val$act, "환불요청이 접수되었습니다.", "확인");
                return;
            }
            // The server's err_msg is shown alone, with no prefix.
            APIHelper.FAIL(call);
            PMDialog.showAlert_P_single(this.val$act, orderRefundResult.err_msg, "확인");
            return;
        }
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(this.val$act, "환불 접수 실패!", "확인");
    }
}
