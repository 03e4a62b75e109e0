package com.bradeno.wifetable.rest;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers around the Retrofit calls of RestClient: a retrying enqueue, and the outcome bookkeeping
 * that every callback reports through SUCCESS and FAIL.
 */
public class APIHelper {

    private static final String TAG = "APIHelper";

    /**
     * Enqueues the call. A transport failure (no HTTP reply at all) re-sends a clone of the call,
     * up to retries more times; then the callback gets onFailure. Any HTTP reply, whatever its
     * status, goes straight to onResponse. A cancelled call is not retried.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final int retries, final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            private int retryCount = 0;

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (retryCount < retries && !call.isCanceled()) {
                    retryCount++;
                    Log.w(TAG, "retry " + retryCount + "/" + retries + " " + describe(call) + " : " + t);
                    call.clone().enqueue(this);
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    /**
     * Records that the request ended with a usable, successful body.
     */
    public static void SUCCESS(Call<?> call) {
        Log.d(TAG, "SUCCESS " + describe(call));
    }

    /**
     * Records that the request failed: transport error, HTTP error status, or success == false.
     */
    public static void FAIL(Call<?> call) {
        Log.w(TAG, "FAIL " + describe(call));
    }

    private static String describe(Call<?> call) {
        return call.request().method() + " " + call.request().url();
    }
}
