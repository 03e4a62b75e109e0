package com.bradeno.wifetable;

import android.os.Bundle;

/**
 * WebviewActivity for callers that name the page with the "link" extra instead of "url" (web
 * links from pushes, deep links and publisher profiles).
 */
public class Common_WebViewActivity extends WebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("link"));
        super.onCreate(savedInstanceState);
    }
}
