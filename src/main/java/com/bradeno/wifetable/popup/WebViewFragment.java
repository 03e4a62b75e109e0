/*
 * Shows a web page in a full-screen dialog fragment in one of three modes: a plain page, an event
 * page whose link and heading come from an Event, and a Kakao feed-sharing flow run under the tag
 * "auth". A caller must call setActivity first and then one of showWebView, showEventView or
 * showAuth; each commits the fragment and then stores the url, title or recipe data that
 * onCreateView reads when it builds the WebView. Page start and finish show and hide a separate
 * loading dialog. In auth mode, a finished page on the service domain is asked for a refresh token
 * through its getRefreshToken() script, and that token is posted with the signed-in user's
 * credentials to share the recipe to the Kakao feed, which updates the host fragment's current
 * recipe flags and closes the dialog. A JavaScript alert from the page also closes the dialog and,
 * unless its text is "cancel", forwards that text to MainActivity.
 */
package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Event;
import com.bradeno.wifetable.models.PostProfileFeedResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.BaseFragment;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewFragment extends DialogFragment {
    /**
     * Page to open; set by showWebView or showAuth, and replaced by the event's link in
     * onCreateView when an event is present.
     */
    String url;
    String title;
    /**
     * Recipe identifier sent with the feed post and stored on MainActivity's kakaoProfile when a
     * new Kakao login is requested.
     */
    String recipeToken;
    String recipeTitle;
    /**
     * Host fragment passed to showAuth; it must be a BaseFragment because the feed flags are
     * written to its current recipe.
     */
    Fragment fragment;
    WebView webView;

    Event event;
    /**
     * Needed before onCreateView runs, because both the WebView and the loading dialog are built
     * from this activity.
     */
    Activity activity;
    /**
     * Captured in onCreateDialog so that setSoftInputAdjustResize can reach the dialog window.
     */
    Dialog dialog;
    private Dialog loading;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Container that holds the WebView built at runtime; onDestroyView removes the WebView from
     * it.
     */
    RelativeLayout webView_layout;

    /**
     * Commits with state loss allowed, so showing after the host has saved its state does not
     * throw. Any IllegalStateException that is still raised is logged and swallowed. The `show*`
     * helpers below take this path too.
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
            return;
        } catch(IllegalStateException e) {
            Api.Log("WebViewFragment", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);  // 프래그먼트 전체화면

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here, but the WebView is built in code below and added to
        // webView_layout at the end of this method.
        View rootView = inflater.inflate(R.layout.webview_layout, container);
        // Relies on onCreateDialog having already set the dialog field, which the DialogFragment
        // lifecycle does before it creates the view.
        setSoftInputAdjustResize(true);
        
        webView_layout = rootView.findViewById(R.id.webview_layout);
        initLoading();

        ImageView back_btn =  rootView.findViewById(R.id.webview_btn_back_image);
        if  (back_btn != null) {
            Drawable drawable = back_btn.getDrawable();
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);

            back_btn.setOnClickListener(v -> {
                setSoftInputAdjustResize(false);
                dismiss();
            });
        }

        TextView title_text =  rootView.findViewById(R.id.webview_layout_title);
        if  (title_text != null) {
            title_text.setText(title);
        }

        LinearLayout event_title = rootView.findViewById(R.id.event_title_layout);
        if (event_title != null) {
            if (event != null) {
                event_title.setVisibility(View.VISIBLE);

                TextView title_text2 = event_title.findViewById(R.id.event_title_text);
                if (title_text2 != null) {
                    title_text2.setText(event.name);
                }

                TextView date = event_title.findViewById(R.id.event_date_text);
                if (date != null) {
                    // The timestamp is parsed as ISO text with milliseconds; a trailing "Z" is
                    // rewritten to "+0000" because the pattern letter Z expects a numeric offset.
                    if (!event.start_at.isEmpty()) {
                        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.KOREA);

                        try {
                            Date start_at = date_format.parse(event.start_at.replaceAll("Z$", "+0000"));

                            date_format = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
                            date_format.setTimeZone(TimeZone.getTimeZone("UTC"));

                            // The device zone's raw offset is added and the result is formatted as
                            // UTC, which gives the local calendar day without DST. For example,
                            // 20:00 UTC on a device at +9h becomes 05:00, so the next day is
                            // shown.
                            start_at = new Date(start_at.getTime() + TimeZone.getDefault().getRawOffset());
                            date.setText(date_format.format(start_at));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The event link overrides any url passed in, so event mode always opens the
                // event's own page.
                url = event.link;
            } else {
                event_title.setVisibility(View.GONE);
            }
        }

        // Built in code from the stored activity instead of the layout, so onDestroyView can
        // remove and destroy it.
        webView = new WebView(activity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        View title_layout = rootView.findViewById(R.id.webview_title_layout);

        // The tag given to show selects the mode, and "auth" means the Kakao feed flow. This call
        // needs a non-null tag.
        if (getTag().equals("auth")) {
            title_layout.setVisibility(View.GONE);

            Api.Log("카카오 권한 요청 웹뷰 생성");
            Map<String, String> token = new HashMap<>();
            // The current Kakao session's refresh token is sent as an "RT" request header on the
            // first load only. Later navigations do not carry it.
            token.put("RT", com.kakao.auth.Session.getCurrentSession().getRefreshToken());

            webView.loadUrl(url, token);
        } else {
            if  (title != null && !title.isEmpty()) {
                title_layout.setVisibility(View.VISIBLE);
            } else {
                title_layout.setVisibility(View.GONE);
            }

            // User credentials are posted as a form body only when a user is signed in and the
            // host passes isServiceHost. Any other page is loaded with a plain GET.
            if (UserInfo.get(getContext()).isValid() && isServiceHost(url)) {
                UserInfo user = UserInfo.get(getContext());
                try {
                    // Each value is URL-encoded, so the body is ASCII and the default-charset
                    // getBytes below gives the same bytes on any device.
                    String auth_infos = "provider=" + URLEncoder.encode(user.provider, "UTF-8");
                    auth_infos += "&uid=" + URLEncoder.encode(user.userId, "UTF-8");
                    auth_infos += "&token=" + URLEncoder.encode(user.accessToken, "UTF-8");

                    webView.postUrl(url, auth_infos.getBytes());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                webView.loadUrl(url);
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  {
                Log.d("_DEBUG_", "onJsAlert(!" + view + ", " + url + ", " + message + ", " + result + ")");

                hideKeyboard(view);

                if(message.equals("cancel")){
                    dismiss();
                } else {
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) activity).profile_edit_result(message);
                    }
                    dismiss();
                }
                result.cancel();

                return true;
            }

            public void onProgressChanged(WebView view, int progress) { }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading dialog is hidden on every page finish before any auth handling.
                hide_loading();

                super.onPageFinished(view, url);
                if (getTag() != null) {
                    // The refresh-token step runs only in auth mode and only on the exact service
                    // host, not on its subdomains. A URL with no host would make getHost() return
                    // null here.
                    if (getTag().equals("auth") && Uri.parse(url).getHost().equals("wtable.net")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript("getRefreshToken()", html -> {
                                Api.Log("자바 스크립트 호출 리프레시 토큰 조회");

                                // evaluateJavascript returns a JSON-encoded value, so an empty
                                // result or the text "null" means the page had no token to give.
                                if (html != null && !html.isEmpty() && !html.equals("null")) {
                                    // This strips the JSON string quotes, so "\"abc\"" becomes
                                    // abc. It would also remove any quote inside the token.
                                    String refreshToken = html.replace("\"", "");
                                    UserInfo user = UserInfo.get(getContext());
                                    if (user.isValid()) {
                                        Api.Log("카카오 프로필 피드등록 서버 요청 provider: " + user.provider + " userId: " + user.userId + " recipeToken: " + recipeToken);
                                        // The user's access token, provider, id, the recipe token
                                        // and the page's refresh token are posted, with 3 passed
                                        // to APIHelper as the retry count.
                                        APIHelper.enqueueWithRetry(RestClient.getClient().postProfileFeedWithRefreshToken(user.accessToken, user.provider, user.userId, recipeToken, refreshToken), 3, new Callback<PostProfileFeedResult>() {
                                            @Override
                                            public void onResponse(Call<PostProfileFeedResult> call, Response<PostProfileFeedResult> response) {
                                                if (response.isSuccessful()) {
                                                    final PostProfileFeedResult result = response.body();
                                                    if (result != null) {
                                                        if (result.success) {
                                                            APIHelper.SUCCESS(call);
                                                            // On success the recipe is marked as shared and the
                                                            // dialog is closed, and the confirmation alert is
                                                            // then shown on the main activity.
                                                            setIsSharedToKakaoFeed(true);
                                                            dismiss();

                                                            MLAlertDialog.showAlertKakaoFeed(MainActivity.getActivity(), recipeTitle);
                                                        } else {
                                                            APIHelper.FAIL(call);
                                                            setIsSharedToKakaoFeed(false);
                                                            dismiss();

                                                            Api.Log("카카오 프로필 피드등록(리프레시 토큰) 실패! err_code: " + result.err_code + " err_msg: " + result.err_msg);
                                                            // ERR0025 closes the Kakao session and asks the user
                                                            // to log in again. On confirm, the recipe token and
                                                            // host fragment are stored on MainActivity's
                                                            // kakaoProfile before a new login session is opened.
                                                            if (result.err_code.equals("ERR0025")) {
                                                                Session.getCurrentSession().close();

                                                                PMDialog.showAlert_P(MainActivity.getActivity(), StringResManager.instance().getString(R.string.need_kakao_login_message), "취소", "확인",
                                                                        () -> {
                                                                            MainActivity activity = MainActivity.getActivity();
                                                                            activity.kakaoProfile.isLogin = true;
                                                                            activity.kakaoProfile.recipeToken = recipeToken;
                                                                            activity.kakaoProfile.fragment = fragment;
                                                                            Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainActivity.getActivity());
                                                                        }
                                                                );
                                                            } else {
                                                                Api.showErrorWithMsg(result.err_msg);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // An HTTP error status reports the code and request
                                                    // URL, marks the recipe as not shared, and closes
                                                    // the dialog.
                                                    APIHelper.FAIL(call);
                                                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                                    setIsSharedToKakaoFeed(false);
                                                    dismiss();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<PostProfileFeedResult> call, Throwable t) {
                                                APIHelper.FAIL(call);
                                                dismiss();
                                            }
                                        });
                                    }

                                } else {
                                    // When no token is available, Kakao feed sharing is turned off
                                    // for the current recipe and the dialog closes without any
                                    // request.
                                    setKakaoFeedEnable(false);
                                    dismiss();
                                }
                            });
                        }
                        else {
                            // On platforms without evaluateJavascript, the script is run through a
                            // javascript: URL instead.
                            webView.loadUrl("javascript:getRefreshToken()");
                        }
                    }
                }
            }

            // Every navigation, redirects included, shows the loading dialog, and the next
            // onPageFinished hides it again.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                show_loading();
                super.onPageStarted(view, url, favicon);
            }
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                // The loading dialog is also hidden on a load error, so it does not stay up when a
                // page fails.
                hide_loading();
                super.onReceivedError(view, request, error);
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The superclass returns false, so links open inside this WebView rather than in
                // another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView_layout.addView(webView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //전체 화면을 위해 Dialog 사이즈 설정
        Window window = getDialog().getWindow();
        // A transparent window background plus MATCH_PARENT size makes the dialog fill the screen
        // with no frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    public void showWebView(FragmentManager manager, String tag, String url, String title) {
        // The commit is asynchronous, so fields assigned right after show are already set when
        // onCreateView runs later.
        show(manager, tag);
        this.url = url;
        this.title = title;
    }

    public void showEventView(FragmentManager manager, String tag, Event event, String title) {
        show(manager, tag);
        this.event = event;
        this.title = title;
    }

    public void showAuth(FragmentManager manager, String tag, Fragment fragment, String url, String recipeToken, String recipeTitle) {
        show(manager, tag);
        this.fragment = fragment;
        this.url = url;
        this.recipeToken = recipeToken;
        this.recipeTitle = recipeTitle;
    }

    private static boolean isServiceHost(String url) {
        // Uri.getHost returns null for relative or malformed URLs, which are treated as not the
        // service host.
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        // The leading dot in the suffix check means a subdomain such as "shop." followed by the
        // service domain passes, while a host with letters joined directly in front of the domain
        // fails.
        return host.equals("wtable.net") || host.endsWith(".wtable.net");
    }

    void hideKeyboard(WebView view) {
        if (view == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initLoading() {
        // A separate dialog is used for loading so it appears over this full-screen dialog. It
        // cannot be dismissed by a touch outside it.
        loading = new Dialog(activity, R.style.LoadMoreDialog);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.load_more_dialog);
        loading.setCanceledOnTouchOutside(false);

        loading.setOnShowListener((dialogInterface) -> {
            ProgressWheel loading_progress = loading.findViewById(R.id.loading_progress);
            // The isSpinning check starts the wheel and the shake animation only once, even if the
            // dialog is shown again while already spinning.
            if(loading_progress != null && !loading_progress.isSpinning()) {
                loading_progress.spin();

                Animation shake = AnimationUtils.loadAnimation(MainActivity.getContext(), R.anim.shake);
                if (shake != null && loading != null) {
                    loading.findViewById(R.id.loading_top).setAnimation(shake);
                }
            }
        });

        loading.setOnDismissListener((dialogInterface) -> {
            ProgressWheel loading_progress = loading.findViewById(R.id.loading_progress);
            // Stops the wheel and clears the shake only if it was spinning, which mirrors the show
            // listener.
            if(loading_progress != null && loading_progress.isSpinning()) {
                loading_progress.stopSpinning();
                if (loading != null) {
                    loading.findViewById(R.id.loading_top).clearAnimation();
                }
            }
        });
    }

    public void show_loading() {
        // The isAdded check keeps WebView callbacks that arrive after the fragment is detached
        // from showing the loading dialog.
        if (isAdded()) {
            loading.show();
        }
    }

    public void hide_loading() {
        if (isAdded()) {
            loading.dismiss();
        }
    }

    @Override
    public void onDestroyView() {

        // Resets the window to pan mode and hides the keyboard before the WebView goes away, since
        // hideKeyboard needs its window token.
        setSoftInputAdjustResize(false);
        if (loading != null) {
            loading.dismiss();
        }
        if (webView != null) {
            // The WebView is detached from its container before destroy() frees its resources, and
            // both happen before super tears down the view.
            webView_layout.removeView(webView);
            webView.destroy();
        }
        super.onDestroyView();
    }

    private void setSoftInputAdjustResize(boolean bResize) {
        // Resize mode shrinks the dialog so form fields stay above the keyboard while the page is
        // open. Pan mode is restored when it closes.
        if(bResize == true ) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            hideKeyboard();
        }
    }

    void hideKeyboard() {
        // Does nothing when the WebView was never built. The overload that takes a view is used
        // instead for alerts from the page.
        if (webView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }

    void setIsSharedToKakaoFeed(boolean is_shared_to_kakaofeed) {
        // Has no effect outside the showAuth flow, where fragment stays null. Otherwise the flag
        // is written straight onto the host's current recipe.
        if (fragment != null) {
            ((BaseFragment) fragment).getCurrentRecipe().is_shared_to_kakaofeed = is_shared_to_kakaofeed;
        }
    }

    void setKakaoFeedEnable(boolean enableKakaoFeed) {
        // Called when the page returns no refresh token, so the host recipe records that Kakao
        // feed sharing is unavailable.
        if (fragment != null) {
            ((BaseFragment) fragment).getCurrentRecipe().enableKakaoFeed = enableKakaoFeed;
        }
    }
}
