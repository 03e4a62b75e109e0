/*
 * Opens a WebView on a postcode search page, starts the page's search script once it loads, and
 * hands the page's chosen result back to the calling activity. The page calls processDATA through
 * the JavaScript bridge named "Android", and that method stores the string under "data" with
 * RESULT_OK and closes the screen. finish is overridden so every exit plays a slide-out animation.
 */
package com.bradeno.wifetable;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.api.Api;

public class PostCodeActivity extends FragmentActivity {

    private WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        initWebView();
    }

    private void initWebView() {
        browser = (WebView)findViewById(R.id.webView);

        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        browser.getSettings().setSupportMultipleWindows(true);

        // Makes processDATA callable from page scripts as Android.processDATA; only annotated
        // methods are exposed.
        browser.addJavascriptInterface(new MyJavaScriptInterface(), "Android");

        browser.requestFocus();
        browser.setFocusable(true);
        browser.setFocusableInTouchMode(true);

        browser.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, calling a function the loaded page defines and
                // then raising the soft keyboard for typing.
                browser.loadUrl("javascript:sample2_execDaumPostcode();");

                Api.showKeyboard(getApplicationContext());
            }
        });

        browser.loadUrl("https://postcode.example/address2.htm");
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processDATA(String data) {
            // Callers read the string the page sent from the result intent's "data" extra.
            Bundle extras = new Bundle();
            Intent intent = new Intent();
            extras.putString("data", data);
            intent.putExtras(extras);
            setResult(RESULT_OK, intent);

            // Hides the keyboard before closing so it does not stay up over the previous screen.
            Api.hideKeyboard(getApplicationContext(), browser);

            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Applies after every finish, including the one in processDATA, so each exit slides out to
        // the right.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
