/*
 * Full-screen dialog that loads a payment information image into a WebImageView and closes on its
 * close button. showPaymentInfo stores the image URL, then shows through the state-loss-tolerant
 * override.
 */
package com.bradeno.wifetable.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.ui.WebImageView;

public class PaymentInfo extends DialogFragment {

    /**
     * Read in onCreateView; set before show, so it is in place when the view is built.
     */
    String info_url;

    /**
     * Commits with state loss allowed and logs IllegalStateException. showPaymentInfo goes
     * through this.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            Api.Log("PaymentInfo", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_info, container);

        view.findViewById(R.id.close).setOnClickListener(v->{
            dismiss();
        });

        WebImageView webView = (WebImageView) view.findViewById(R.id.webView);
        if(webView != null) {
            // No webView in the layout skips loading; a null info_url uses the hard-coded default
            // image address.
            webView.loadImage(info_url != null ? info_url : "https://pg.nicepay.co.kr/images/muija_popup.jpg");
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the dialog window to match parent both ways once onCreateDialog has made it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Assigns before show, though either order works since the transaction commits later.
     */
    public void showPaymentInfo(FragmentManager manager, String tag, String info_url) {
        this.info_url = info_url;
        show(manager, tag);
    }
}
