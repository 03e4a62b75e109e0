/*
 * Sends the purchase confirmation for one ordered product and starts the review writer for it, but
 * only after a successful response whose success flag is set. run checks the stored user, queues
 * the call with 3 as the retry argument, and reports each outcome through APIHelper.
 * openReviewWrite packs the product names, image and review-point values into a bundle. The
 * context must be a MoreOrderReviewMain activity, because it starts the writer and gets the
 * result.
 */
package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.ReviewWriteMain;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirm action of the dialog "구매확정 및 리뷰쓰기" in the review list (MoreOrderReviewMain): confirms
 * the purchase (orders/option/delivered) and, once the server accepts it, opens the review
 * writer the way the list's own button does.
 */
final class OrderConfirmListener implements Runnable {
    private final CommonElementProc proc;
    private final Context context;
    private final EnableWriteReview enableWriteReview;
    private final int ordersProductId;
    private final String thumbImg;
    private final String productName;
    private final String optionName;

    OrderConfirmListener(CommonElementProc proc, Context context, EnableWriteReview enableWriteReview, int ordersProductId,
                         String thumbImg, String productName, String optionName) {
        this.proc = proc;
        this.context = context;
        this.enableWriteReview = enableWriteReview;
        this.ordersProductId = ordersProductId;
        this.thumbImg = thumbImg;
        this.productName = productName;
        this.optionName = optionName;
    }

    @Override
    public void run() {
        UserInfo userInfo = UserInfo.get(context);
        // Without a valid login no request is sent and nothing is shown.
        if (!userInfo.isValid()) return;

        // ordersProductId identifies the ordered option being confirmed. The app version and
        // market are sent along with it.
        Call<BaseResult> call = RestClient.getClient().setOptionDelivered(userInfo.provider, userInfo.userId, userInfo.accessToken,
                ordersProductId, Api.getVersion(context), Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                BaseResult result = response.body();
                // A 2xx response with a null body or with success false counts as a failure, so
                // the review writer opens only when the server confirms.
                if (response.isSuccessful() && result != null && result.success) {
                    APIHelper.SUCCESS(call);
                    openReviewWrite();
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    private void openReviewWrite() {
        Intent intent = new Intent(context, ReviewWriteMain.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", ordersProductId);
        bundle.putString("img", thumbImg);
        bundle.putString("product_name", productName);
        bundle.putString("option_name", optionName);
        bundle.putInt("reviews_point", enableWriteReview.reviews_point);
        bundle.putInt("reviews_point_for_photo", enableWriteReview.reviews_point_for_photo);
        // A review with status waiting passes its id along with is_writing true. A review with any
        // other status leaves is_writing unset, and no review at all gives false.
        if (enableWriteReview.review != null) {
            if (enableWriteReview.review.status.equals("waiting")) {
                bundle.putBoolean("is_writing", true);
                bundle.putInt("review_id", enableWriteReview.review.id);
            }
        } else bundle.putBoolean("is_writing", false);

        // The writer's result comes back to MoreOrderReviewMain under request code 101.
        intent.putExtra("BUNDLE", bundle);
        ((MoreOrderReviewMain) context).startActivityForResult(intent, 101);
        ((MoreOrderReviewMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
}
