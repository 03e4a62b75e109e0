/*
 * Handles the server reply to the encore request sent from ProductDetailHead's sold-out prompt.
 * Only an HTTP success whose body has success set shows the sold-out alert. Every other outcome
 * (error status, null body, success false or network failure) shows a single-button error dialog.
 * Each path reports to APIHelper.SUCCESS or FAIL first, and head.context must be an Activity for
 * the dialogs.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.models.EncoreResult;
import com.bradeno.wifetable.rest.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EncoreCallback implements Callback<EncoreResult> {

    final ProductDetailHead head;

    EncoreCallback(ProductDetailHead head) {
        this.head = head;
    }

    @Override
    public void onResponse(Call<EncoreResult> call, Response<EncoreResult> response) {
        if (response.isSuccessful()) {
            EncoreResult result = response.body();
            if (result != null && result.success) {
                APIHelper.SUCCESS(call);

                MLAlertDialog.showAlertSoldout(((Activity) head.context));

            } else {
                APIHelper.FAIL(call);
                // The server's err_msg is shown whenever a body exists; only a null body falls
                // back to the fixed failure message.
                PMDialog.showAlert_P_single(((Activity) head.context), result != null ? result.err_msg : "상품 앵콜 요청 실패!", "확인");
            }
        } else {
            APIHelper.FAIL(call);
            PMDialog.showAlert_P_single(((Activity) head.context), "상품 앵콜 요청 실패!", "확인");
        }
    }

    @Override
    public void onFailure(Call<EncoreResult> call, Throwable t) {
        APIHelper.FAIL(call);
        PMDialog.showAlert_P_single(((Activity) head.context), "상품 앵콜 요청 실패!", "확인");
    }
}
