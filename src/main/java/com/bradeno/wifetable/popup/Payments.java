/*
 * Shows a full-screen dialog whose web view posts a buyer's order to a payment page once the
 * server says payments may go ahead. showPayments stores the Buyer and adds the fragment, and
 * onCreateView builds the web view with its NiceClient and starts GET payments/status, retried up
 * to three times on transport errors. A successful status posts the form built by order(); any
 * other outcome closes the dialog, first showing the server's err_msg when one came back.
 * setActivity has to come before the view is created, since the status request reads the device id
 * and version through that activity.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.models.PaymentsStatusResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen payment gateway page for card, bank transfer, virtual account and phone orders.
 * After GET payments/status answers, the web view posts the buyer's order to the gateway's payment
 * page (through the server setting).
 */
public class Payments extends DialogFragment {

    /**
     * Set by setActivity; it supplies the device id, app version and the host for the error alert.
     */
    Activity activity;
    Buyer buyer;
    /**
     * Null until onCreateView runs, so getWebView returns null before then.
     */
    public NiceClient niceClient;

    /**
     * Keeps the gateway's pages inside the dialog's web view.
     */
    public static class NiceClient extends WebViewClient {
        public WebView mWebView;

        NiceClient(WebView webView) {
            mWebView = webView;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public WebView getWebView() {
        return niceClient != null ? niceClient.mWebView : null;
    }

    /**
     * Commits with state loss allowed; an IllegalStateException is logged and nothing is shown.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // where a plain commit would throw.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Api.Log("Payments", "Exception", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payments_popup, container);
        // dismiss is enough here because the click can only happen while the dialog is shown and
        // resumed.
        rootView.findViewById(R.id.payments_close).setOnClickListener(v -> dismiss());

        WebView webView = rootView.findViewById(R.id.payments_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        niceClient = new NiceClient(webView);
        webView.setWebViewClient(niceClient);

        // Started only after niceClient is set, so the success path can reach the web view through
        // getWebView.
        requestPaymentsStatus();
        return rootView;
    }

    private void requestPaymentsStatus() {
        Call<PaymentsStatusResult> call = RestClient.getClient().getPaymentsStatus(Api.getUUID(activity), Api.getVersion(activity), Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<PaymentsStatusResult>() {
            @Override
            public void onResponse(Call<PaymentsStatusResult> call, Response<PaymentsStatusResult> response) {
                PaymentsStatusResult result = response.body();
                // A usable answer needs all three: an HTTP success status, a parsed body and
                // success == true in that body.
                if (response.isSuccessful() && result != null && result.success) {
                    APIHelper.SUCCESS(call);
                    if (getWebView() != null) {
                        // The base address is read from the system property wifetable.server, with
                        // a built-in default, and the gateway page path is appended to it; the
                        // body is the URL-encoded form from order().
                        getWebView().postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", order());
                    }
                } else {
                    APIHelper.FAIL(call);
                    // An empty or missing err_msg closes the dialog without any alert.
                    if (result != null && !Api.nullOrEmpty(result.err_msg)) {
                        PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                    }
                    // The state-loss variant is used because this callback may arrive after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<PaymentsStatusResult> call, Throwable t) {
                // Reached only after enqueueWithRetry has used up its three re-sends, or when the
                // call was cancelled.
                APIHelper.FAIL(call);
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The buyer's order as the form the gateway page takes: pay method, amount, buyer and goods
     * (the option lines or the cart ids); fields the order form left unset are not sent.
     */
    private byte[] order() {
        // Alternating name and value entries; amount always becomes text through String.valueOf,
        // so at least that pair is always sent.
        String[] fields = {"pay_method", buyer.pay_method, "amount", String.valueOf(buyer.amount), "buyer_name", buyer.buyer_name,
                "buyer_tel", buyer.buyer_tel, "email", buyer.email, "products_options", buyer.products_options, "carts", buyer.carts};
        Uri.Builder form = new Uri.Builder();
        // For example, pay_method "card", amount 15000 and every other value null give the query
        // "pay_method=card&amount=15000".
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) form.appendQueryParameter(fields[i], fields[i + 1]);
        }
        // The encoded query is already percent-encoded ASCII, so the platform charset used by
        // getBytes does not change the bytes.
        return form.build().getEncodedQuery().getBytes();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window only exists after the dialog is created, so the full-screen size is applied
        // here and not in onCreate.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * buyer is set before show, so the order can be posted once the view exists.
     */
    public void showPayments(FragmentManager fm, String tag, Buyer buyer) {
        this.buyer = buyer;
        show(fm, tag);
    }
}
