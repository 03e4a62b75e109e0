package com.bradeno.wifetable.tabs.ext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.R;

import io.branch.referral.Branch;

import java.net.URISyntaxException;
import java.util.Objects;

public class WebviewFragment extends Fragment
{
    private View view;

    private TextView tv_title;

    private Context mContext;

    private WebView mWebView;
    private WebSettings mWebSettings;

    private String url;
    private String title;

    public WebviewFragment()
    {
    }

    public static WebviewFragment newInstance(String url, String title) {
        WebviewFragment fragment = new WebviewFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated and loaded once; later calls before onDestroy return the same view without
        // loading the URL again.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.webview_fragment, container, false);
            init(view);
        }

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        int num_subfrag = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Translation Z equals the back stack depth, so this page draws above fragments shown at a
        // smaller depth.
        ViewCompat.setTranslationZ(view, num_subfrag);

        return view;
    }


    private void init(View view)
    {
        //name
        tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText(title);
        //BTN BACK
        view.findViewById(R.id.btn_back).setOnClickListener(v ->{
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });

        //webView
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());
        mWebSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on for loaded pages, while scripts may not open windows
        // on their own.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE loads resources from the network instead of the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebView.loadUrl(url);
        // This client replaces the plain WebViewClient set above, because a WebView holds only one
        // client.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://links.example")) {
                    // app links are opened outside the web view with a fresh Branch session
                    Branch.getInstance().resetUserSession();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // launch the target app if installed, otherwise open its market page
                        if (mContext.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        // Any exception is logged and the URL is treated as handled, so the WebView
                        // does not try to load it itself.
                        e.printStackTrace();
                        return true;
                    }
                }
                else if ( url.startsWith("market://") )
                {
                    // A URISyntaxException falls out of this try and reaches return false, so the
                    // WebView loads the URL itself; a missing activity is logged and the URL
                    // counts as handled.
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                // URLs that match none of the prefixes, such as ordinary web pages, are left for
                // the WebView to load in place.
                return false;
            }
        });

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached view, so onCreateView would inflate and load a new page if it were
        // called on this instance again.
        view = null;
    }

}
