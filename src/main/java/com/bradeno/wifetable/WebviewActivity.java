/*
 * Opens the page named by the "url" extra in a WebView under a toolbar that shows the "title"
 * extra. A loading dialog shows from onCreate until a page finishes. The WebView is built 50 ms
 * later on the main-thread handler and added to webview_container. onDestroy drops any pending
 * callbacks so that deferred build can't run after the activity is gone. It then detaches and
 * destroys the WebView. The toolbar back button and the system back key both go through onClose.
 */
package com.bradeno.wifetable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


public class WebviewActivity extends FragmentActivity {

    private int count=0;
    private Context mContext;
    private String title, url;
    private TextView mToolbarText;
    private WebView mWebView;
    private Dialog loading;
    private WebSettings mWebSettings;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_info);

        mContext = this;

        // initLoading must run first, since show_loading and hide_loading use the dialog it
        // creates.
        initLoading();
        show_loading();

        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        mToolbarText = findViewById(R.id.title);

        this.findViewById(R.id.btn_back).setOnClickListener(v -> onClose());

        // A null or empty title leaves the layout's own toolbar text.
        setToolbarText(title);

        final LinearLayout webview_container = findViewById(R.id.webview_container);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {


                mWebView = new WebView(mContext);
                mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                mWebSettings = mWebView.getSettings();

                mWebSettings.setLoadWithOverviewMode(true);
                mWebSettings.setUseWideViewPort(true);
                // Cached resources are used whenever present, even if expired; the network is used
                // only when nothing is cached.
                mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                mWebSettings.setAppCacheEnabled(true);
                mWebSettings.setJavaScriptEnabled(true);
                mWebView.loadUrl(url);

                webview_container.addView(mWebView);

                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void  onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // onPageFinished can fire again for later navigations; dismissing a dialog
                        // that is already gone has no effect.
                        hide_loading();

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);


                    }
                });

            }
        },50);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed WebView
        // build if it hasn't run yet.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            ((LinearLayout) findViewById(R.id.webview_container)).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        onClose();
    }

    void onClose() {

        this.finish();
        // Called right after finish so the two slide animations apply to this exit.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    public void setToolbarText(String str) {

        if (str != null && !str.isEmpty()) {
            mToolbarText.setText(str);
        }
    }

    private void initLoading() {

        // The translucent, title-less theme lets the loading layout sit over the activity without
        // a dialog frame.
        loading = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_dark);
    }

    public void show_loading() {

        loading.show();
    }

    public void hide_loading() {

        loading.dismiss();
    }
}
