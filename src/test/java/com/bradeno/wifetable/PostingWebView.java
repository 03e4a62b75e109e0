package com.bradeno.wifetable;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host's part: Robolectric's WebView keeps no record of a form post; this one loads the URL as a post
 * does and keeps the form the app handed it, so a test can send it on to the page as the WebView would.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    private byte[] posted;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
        posted = postData;
    }

    /** The form the web view last posted, or null. */
    static String posted(WebView web) {
        byte[] data = ((PostingWebView) Shadow.extract(web)).posted;
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
