package com.bradeno.wifetable.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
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
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DateFormat;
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

public class WebViewFragment_style extends DialogFragment {

    /**
     * Page to load. On the event path onCreateView replaces it with event.link, and isServiceHost
     * checks it to decide whether credentials are posted with the first request.
     */
    String url;
    String title;
    Event event;
    RelativeLayout webView_layout;
    WebView webView;
    /**
     * Caller of the auth path. setIsSharedToKakaoFeed and setKakaoFeedEnable cast it to
     * BaseFragment, so it must be a BaseFragment or null.
     */
    Fragment fragment;
    /**
     * Sent to the server with the refresh token, and stored on MainActivity's kakaoProfile when a
     * new Kakao login is started.
     */
    String recipeToken;
    String recipeTitle;
    /**
     * May be set through setActivity before onCreate; otherwise onCreate fills it from
     * getActivity(). Used as the context for the WebView and the loading dialog.
     */
    Activity activity;
    /**
     * Kept from onCreateDialog so that setSoftInputAdjustResize can reach the dialog's window.
     */
    Dialog dialog;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added after the host saved its state. Any
        // IllegalStateException is logged, and the dialog then never appears.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Api.Log("WebViewFragment_style", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
        // Keeps an activity injected through setActivity instead of replacing it.
        if (activity == null) activity = getActivity();
        // Only fields that are still null are restored, so values set by the show helpers take
        // precedence over saved ones.
        if (savedInstanceState != null) {
            if (url == null) url = savedInstanceState.getString("url");
            if (title == null) title = savedInstanceState.getString("title");
            if (recipeToken == null) recipeToken = savedInstanceState.getString("recipeToken");
            if (recipeTitle == null) recipeTitle = savedInstanceState.getString("recipeTitle");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("recipeToken", recipeToken);
        outState.putString("recipeTitle", recipeTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container);

        // Resize mode makes the page shrink above the keyboard. The back button and onDestroyView
        // switch back to pan mode.
        setSoftInputAdjustResize(true);

        webView_layout = (RelativeLayout) view.findViewById(R.id.webview_layout);

        // Must run before the WebView starts loading, because onPageStarted calls show_loading on
        // this dialog.
        initLoading();

        ImageView iconImage = (ImageView) view.findViewById(R.id.webview_btn_back_image);
        if (iconImage != null) {
            iconImage.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
            iconImage.setOnClickListener(view1 -> {
                setSoftInputAdjustResize(false);
                this.dismiss();
            });
        }

        TextView titleTv = (TextView) view.findViewById(R.id.webview_layout_title);
        if (titleTv != null) {
            titleTv.setText(title);
        }

        LinearLayout event_title_layout = (LinearLayout) view.findViewById(R.id.event_title_layout);

        if (event_title_layout != null) {
            if (event != null) {
                event_title_layout.setVisibility(View.VISIBLE);

                TextView event_title_text = (TextView) event_title_layout.findViewById(R.id.event_title_text);
                if (event_title_text != null) {
                    event_title_text.setText(event.name);
                }

                TextView event_date_text = (TextView) event_title_layout.findViewById(R.id.event_date_text);
                // start_at must be non-null. An empty string skips the date line but still shows
                // the name.
                if (event_date_text != null && !event.start_at.isEmpty()) {
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.KOREA);

                    try {
                        // The Z pattern letter parses "+0000" but not a literal "Z", so a trailing
                        // Z is rewritten first: "...00.000Z" becomes "...00.000+0000".
                        Date _old_date = simpleDateFormat.parse(event.start_at.replaceAll("Z$", "+0000"));

                        // 기기 시간대의 raw offset을 더한 뒤 UTC로 포맷해 날짜만 표시
                        SimpleDateFormat date_simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
                        date_simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The instant is shifted by the device's raw offset and then formatted as
                        // UTC, which gives the local calendar day. With +9h (32,400,000 ms), 20:00
                        // UTC becomes 05:00 on the next day. Raw offset ignores daylight saving.
                        Date date = new Date((_old_date.getTime() + TimeZone.getDefault().getRawOffset()));
                        event_date_text.setText(date_simpleDateFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // An event always loads its own link, whatever url the caller set.
                url = event.link;

            } else {
                event_title_layout.setVisibility(View.GONE);
            }
        }


        webView = new WebView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        WebSettings webSettings = webView.getSettings();
        // Together with the wide viewport below, this fits pages to the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        View titleLayout = view.findViewById(R.id.webview_title_layout);
        // getTag() is the tag given to show; it must be non-null on this line.
        if (getTag().equals("auth")) {
            titleLayout.setVisibility(View.GONE);

            Api.Log("카카오 권한 요청 웹뷰 생성");
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // The refresh token is sent as an "RT" header on this first load only; later
            // navigations are plain loads without it.
            extraHeaders.put("RT", Session.getCurrentSession().getRefreshToken());
            webView.loadUrl(url, extraHeaders);
        } else {
            if (title == null || title.isEmpty()) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }

            // Provider, user id and access token are URL-encoded and sent as a form POST body,
            // only to the service host or its subdomains. For example, uid "a b" is sent as
            // "uid=a+b". Any other host gets a plain load.
            if (UserInfo.get(getContext()).isValid() && isServiceHost(url)) {
                UserInfo info = UserInfo.get(getContext());
                try {
                    String postData = "provider=" + URLEncoder.encode(info.provider, "UTF-8") + "&" +
                            "uid=" + URLEncoder.encode(info.userId, "UTF-8") + "&" +
                            "token=" + URLEncoder.encode(info.accessToken, "UTF-8");
                    webView.postUrl(url, postData.getBytes());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else
                webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("_DEBUG_", "onJsAlert(!" + view + ", " + url + ", " + message + ", " + result + ")");
                hideKeyboard(view);
                // The page closes the dialog by alerting "cancel". Any other message goes to
                // MainActivity as a profile-edit result before closing. result.cancel() and
                // returning true keep the native alert box from showing.
                if (message.equals("cancel")) {
                    dismiss();
                } else {
                    //프로필 변경
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) activity).profile_edit_result(message);
                    }
                    dismiss();
                }
                result.cancel();
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                hide_loading();
                super.onPageFinished(view, url);
                // The token is read only for the "auth" tag and the exact host, not its subdomains
                // as in isServiceHost.
                if (getTag() != null && getTag().equals("auth") && "wtable.net".equals(Uri.parse(url).getHost())) {

                    // evaluateJavascript는 SDK 19부터 사용 가능
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // evaluateJavascript returns the result JSON-encoded, so a string arrives
                        // wrapped in quotes and a missing value arrives as the text "null". Both
                        // cases are handled: "\"abc\"" becomes abc.
                        webView.evaluateJavascript("getRefreshToken()", value -> {
                            Api.Log("자바 스크립트 호출 리프레시 토큰값 수신");
                            if (value != null && !value.isEmpty() && !value.equals("null")) {
                                value = value.replace("\"", "");
                                UserInfo info = UserInfo.get(getContext());
                                // Without valid user info no request is made.
                                if (info.isValid()) {
                                    Api.Log("카카오 프로필 피드등록 서버 요청 provider: " + info.provider + " userId: " + info.userId + " recipeToken: " + recipeToken);
                                    Call<PostProfileFeedResult> call = RestClient.getClient().postProfileFeedWithRefreshToken(info.accessToken, info.provider, info.userId, recipeToken, value);
                                    // Passes the call to APIHelper with a retry count of 3.
                                    APIHelper.enqueueWithRetry(call, 3, new Callback<PostProfileFeedResult>() {
                                        @Override
                                        public void onResponse(Call<PostProfileFeedResult> call, Response<PostProfileFeedResult> response) {
                                            // On a non-2xx response the error is shown with its
                                            // code and URL, the recipe is marked not shared, and
                                            // the dialog closes.
                                            if (!response.isSuccessful()) {
                                                APIHelper.FAIL(call);
                                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                                setIsSharedToKakaoFeed(false);
                                                dismiss();
                                                return;
                                            }
                                            PostProfileFeedResult resp = response.body();

                                            if (resp != null) {
                                                if (resp.success) {
                                                    APIHelper.SUCCESS(call);
                                                    setIsSharedToKakaoFeed(true);
                                                    dismiss();
                                                    // Runs after dismiss, so the alert is shown on
                                                    // MainActivity rather than in this dialog's window.
                                                    MLAlertDialog.showAlertKakaoFeed(MainActivity.getActivity(), recipeTitle);
                                                } else {
                                                    APIHelper.FAIL(call);
                                                    setIsSharedToKakaoFeed(false);
                                                    dismiss();
                                                    Api.Log("카카오 프로필 피드등록(리프레시 토큰) 실패! err_code: " + resp.err_code + " err_msg: " + resp.err_msg);
                                                    // For this error code the Kakao session is closed.
                                                    // If the user confirms, the recipe token and caller
                                                    // fragment are stored on MainActivity's kakaoProfile
                                                    // and then a Kakao login is opened.
                                                    if (resp.err_code.equals("ERR0025")) {
                                                        Session.getCurrentSession().close();
                                                        PMDialog.showAlert_P(MainActivity.getActivity(), StringResManager.instance().getString(R.string.need_kakao_login_message), "취소", "확인", () -> {
                                                            MainActivity activity = MainActivity.getActivity();
                                                            activity.kakaoProfile.isLogin = true;
                                                            activity.kakaoProfile.recipeToken = recipeToken;
                                                            activity.kakaoProfile.fragment = fragment;
                                                            Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, MainActivity.getActivity());
                                                        });
                                                    } else {
                                                        Api.showErrorWithMsg(resp.err_msg);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<PostProfileFeedResult> call, Throwable t) {
                                            // A transport failure closes the dialog and leaves the
                                            // recipe's share flag unchanged.
                                            APIHelper.FAIL(call);
                                            dismiss();
                                        }
                                    });
                                }
                            } else{
                                // With no token, the Kakao feed is turned off on the caller's
                                // current recipe.
                                setKakaoFeedEnable(false);
                                dismiss();
                            }
                        });
                        // Skips the fallback below, which would call the script a second time.
                        return;
                    }

// For previous Android versions
                    webView.loadUrl("javascript:getRefreshToken()");



                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                show_loading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                hide_loading();
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (getContext().getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                } else if (url != null && url.startsWith("market://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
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
                // Other URLs are loaded in this same WebView instead of an outside browser.
                view.loadUrl(url);
                return false;
            }
        });


        webView_layout.addView(webView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point. A transparent background and full size let the
        // layout fill the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }


    /**
     * show commits asynchronously, so fields set after it are still in place when onCreateView
     * runs.
     */
    public void showWebView(FragmentManager manager, String tag, String url, String title) {
        show(manager, tag);
        this.url = url;
        this.title = title;
    }

    public void showEventView(FragmentManager manager, String tag, Event ev, String title) {
        show(manager, tag);
        this.event = ev;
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
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("wtable.net") || host.endsWith(".wtable.net");
    }

    /**
     * Used from onJsAlert, where the WebView comes from the callback instead of the field.
     */
    void hideKeyboard(WebView webView) {
        if (webView == null) return;
        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    private Dialog loading;

    /**
     * The loading dialog cannot be closed by an outside touch. Its show and dismiss listeners
     * start and stop the ProgressWheel and the shake animation on loading_top.
     */
    private void initLoading() {
        loading = new Dialog(activity, R.style.LoadMoreDialog);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.load_more_dialog);
        loading.setCanceledOnTouchOutside(false);
        loading.setOnShowListener(dialog -> {
            ProgressWheel progressWheel = (ProgressWheel) loading.findViewById(R.id.loading_progress);
            // Guarding on isSpinning keeps a repeated show from restarting the spinner and the
            // animation.
            if (progressWheel != null && !progressWheel.isSpinning()) {
                progressWheel.spin();
                Animation animShake = AnimationUtils.loadAnimation(MainActivity.getContext(), R.anim.shake);
                if (animShake != null) {
                    if (loading != null)
                        loading.findViewById(R.id.loading_top).setAnimation(animShake);
                }
            }

        });
        loading.setOnDismissListener(dialog -> {
            ProgressWheel progressWheel = (ProgressWheel) loading.findViewById(R.id.loading_progress);
            if (progressWheel != null && progressWheel.isSpinning()) {
                progressWheel.stopSpinning();
                if (loading != null) loading.findViewById(R.id.loading_top).clearAnimation();
            }
        });
    }

    /**
     * isAdded keeps page events that arrive after detach from showing the dialog for a fragment
     * that is gone.
     */
    public void show_loading() {
        if (isAdded())
            loading.show();
    }

    public void hide_loading() {
        if (isAdded())
            loading.dismiss();
    }

    @Override
    public void onDestroyView() {
        setSoftInputAdjustResize(false);
        // The WebView is removed from its parent before destroy, and the field is cleared so
        // hideKeyboard() skips it afterwards.
        if (webView != null) {
            webView_layout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * true selects resize mode; false returns to pan mode and hides the keyboard. Needs the dialog
     * created in onCreateDialog.
     */
    private void setSoftInputAdjustResize(boolean _enable) {
        if (_enable) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            hideKeyboard();
        }
    }

    void hideKeyboard() {
        if (webView != null) {
            InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }

    /**
     * Writes the share result onto the caller's current recipe. Does nothing without a caller
     * fragment.
     */
    void setIsSharedToKakaoFeed(boolean is_shared_to_kakaofeed) {
        if (fragment != null) {
            ((BaseFragment) fragment).getCurrentRecipe().is_shared_to_kakaofeed = is_shared_to_kakaofeed;
        }
    }

    /**
     * Turns the Kakao feed option on or off for the caller's current recipe. Used when no refresh
     * token came back.
     */
    void setKakaoFeedEnable(boolean enableKakaoFeed){
        if (fragment != null) {
            ((BaseFragment) fragment).getCurrentRecipe().enableKakaoFeed = enableKakaoFeed;
        }
    }

}
