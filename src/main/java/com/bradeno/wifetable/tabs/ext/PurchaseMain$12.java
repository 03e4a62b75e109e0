package com.bradeno.wifetable.tabs.ext;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.models.OrderChangeResult;
import com.bradeno.wifetable.rest.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for an exchange request. Network errors and non-2xx responses share one fixed failure
 * alert on val$act.
 */
class PurchaseMain$12 implements Callback<OrderChangeResult> {
    final PurchaseMain this$0;

    final PurchaseMain val$act;

    PurchaseMain$12(PurchaseMain purchaseMain, PurchaseMain act) {
        this.this$0 = purchaseMain;
        this.val$act = act;
    }

    public void onFailure(Call<OrderChangeResult> call, Throwable throwable) {
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(this.val$act, "교환접수 요청실패!", "확인");
    }

    public void onResponse(Call<OrderChangeResult> call, Response<OrderChangeResult> response) {
        if (response.isSuccessful()) {
            OrderChangeResult orderChangeResult = response.body();
            // Only a 2xx with success set counts as accepted. The screen stays open after the
            // alert.
            if (orderChangeResult != null && orderChangeResult.success) {
                APIHelper.SUCCESS(call);
                PMDialog.showAlert_P_single(this.val$act, "교환요청이 접수되었습니다.", "확인");
                return;
            }
            // The server's err_msg is shown alone, with no prefix.
            APIHelper.FAIL(call);
            PMDialog.showAlert_P_single(this.val$act, orderChangeResult.err_msg, "확인");
            return;
        }
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(this.val$act, "교환접수 요청실패!", "확인");
    }
}
