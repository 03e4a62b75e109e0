package com.bradeno.wifetable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.kakao.GlobalApplication;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.main.MainPresenterImpl;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.models.ThemeResult;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.sidemenu.DrawerMenu;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.util.BadgeUtils;
import com.bradeno.wifetable.util.FBUtil;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kakao.ad.tracker.KakaoAdTracker;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseAppCompatActivity
        implements DialogInterface.OnDismissListener
                  , RecipeSearch.EventListener
                  , NoticeEvent.NoticeFragmentResult
                  , MainPresenter.View {
    public String uuid;
    public String app_version;
    public static boolean active = false;
    public FeedInfo feedInfo;
    public String mCurrFragTag;

    @BindView(R.id.recycler_view) RecyclerView recycler_view;

    public boolean isFirst =  false;
    public boolean needsOpenTutorial = false;

    int requestCode = -1;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static Context mContext;
    private GoogleApiClient client;
    @BindView(R.id.drawer_layout)DrawerLayout drawer_layout;
    private MainPresenter mainPresenter;

    ToolbarContainer toolbarContainer;

    public String shortcut_id = null;
    public String shortcut_token = null;

    private BackPressCloseHandler backPressCloseHandler;

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so token results are only logged while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.bradeno.wifetable/http/host/path")
        );
        // The end call goes through client, so it must run before disconnect.
        AppIndex.AppIndexApi.end(client, viewAction);

        active = false;
        client.disconnect();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirst = true;

        // Static reference used by callbacks and getContext(), and replaced by each new instance.
        mContext = this;

        // The layout must be set before ButterKnife.bind and the findViewById calls, or the bound
        // views are null.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        toolbarContainer = new ToolbarContainer(findViewById(R.id.toolbar_layout));
        mainPresenter = new MainPresenterImpl(this);
        mainPresenter.setView(this);
        uuid = Api.getUUID(this);
        app_version = Api.getVersion(this);
        Api.setReferer("app");

        Api.Log("***** onCreate *****");
        Api.Log("uuid : " + uuid);
        Api.Log("app_version : " + app_version);
        Api.setGlide(this);
        Api.loadHistoryFromPrefs(this);

        initLoading();

        Api.setStatusBarColor(getWindow(), ContextCompat.getColor(getContext(), R.color.black));


        // Created here because onResume registers it, and onCreate always runs first.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                boolean sentToken = prefs.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Api.Log(StringResManager.instance().getString(R.string.gcm_send_message));
                }
                else {
                    Api.Log(StringResManager.instance().getString(R.string.token_error_message));
                }
            }
        };

        // 카카오 애드 트래커
        if(!KakaoAdTracker.isInitialized()){
            KakaoAdTracker.getInstance().init(getApplicationContext(), getString(R.string.kakao_ad_track_id));
        }

        FBUtil.getInstance().setFaceBookAnalytics(mContext);

        checkPlayServices();

        Tracker t = GlobalApplication.getGlobalApplicationContext().getDefaultTracker();
        t.enableExceptionReporting(true);
        t.enableAdvertisingIdCollection(true);
        t.enableAutoActivityTracking(false);

        GlobalApplication.getGlobalApplicationContext().initFirebaseAnalytics();

        backPressCloseHandler = new BackPressCloseHandler(this);

        // The drawer listener is only attached when the layout has a drawer. The menu is loaded
        // when a drag starts, not on open.
        if (drawer_layout != null)
            drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
                @Override public void onDrawerOpened(View drawerView) {}
                @Override public void onDrawerClosed(View drawerView) {}
                @Override public void onDrawerStateChanged(int newState) {
                    if (newState == DrawerLayout.STATE_DRAGGING) {
                        loadDrawerMenu();
                    }
                }
            });

        initToolbarMenu();
        initTabs();
        initSocialSDKs();
        checkFirstTime();

        checkTutorial();

        checkLogin();

        // This fetches the theme list. The number 3 is passed as the retry count to APIHelper.
        Call<ThemeResult> callFacebook = RestClient.getClient().getThemeList("android", uuid, app_version, Api.app_market);
        Api.Log("테마 리스트 서버 요청");
        APIHelper.enqueueWithRetry(callFacebook, 3, new Callback<ThemeResult>() {
            @Override
            public void onResponse(Call<ThemeResult> call, Response<ThemeResult> response) {
                if (response.isSuccessful()) {
                    ThemeResult themeResult = response.body();
                    Api.Log("테마 리스트 서버 응답 success: " + themeResult.success);
                    if (themeResult.success) {
                        APIHelper.SUCCESS(call);

                        // Stored before Api.get and checkForceUpdate run.
                        Api.themeResult = themeResult;

                        Api.get(mContext);
                        Api.checkForceUpdate();
                    }
                    else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    // Non-2xx responses show an error with the HTTP code and request URL.
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }
            @Override
            public void onFailure(Call<ThemeResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });

        Api.init_sound(getContext());

        DrawerMenu.getInstance().setupRecyclerView(getContext(), recycler_view);

        Api.get(this).requestPopups(getContext());

        Api.Log("This Binary Store is " + Api.Market);

        // Built in onCreate, so onStop always finds a client to end and disconnect.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        feedInfo = FeedInfo.get(getContext());

        // 키보드 나타는 순간 서브 내비게이션 메뉴 비활성화
        SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
        // A full-size overlay detects the keyboard. Navigation is disabled while it is shown and
        // restored when it hides.
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        softKeyboardDecector.setOnShownKeyboard(() -> enableNavigation(false));
        softKeyboardDecector.setOnHiddenKeyboard(() -> enableNavigation(true));

        registerDeviceToken();
        Api.requestLoadConfig(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // requestCode starts at -1, so the first resume always takes this path. For 600 and 700
        // the receiver is not registered again and the config is not reloaded. Of these codes,
        // only those two and 800, 900 and 1000 refresh the cart badge.
        if (this.requestCode != 600 && this.requestCode != 700) {
            StringResManager.instance(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));

            // The flag is consumed on the first full resume after it is set.
            if (needsOpenTutorial) {
                needsOpenTutorial = false;
            }

            loadConfig();
        }

        // 장바구니 뱃지 on/off Call
        if(this.requestCode == 700 || this.requestCode == 600 || this.requestCode == 800 || this.requestCode == 900 || this.requestCode == 1000) {
            ((MainActivity)MainActivity.getContext()).updateCartBadge();
        }
        // mCurrFragTag must be non-null by the first resume, because bindEvent calls equals on it.
        bindEvent();
    }

    /**
     * Each tag maps to one fragment class: home, recipe, kitchen, shop and more. A cast here fails
     * if a tag is added with a different class. A fragment not yet attached is skipped, and
     * unknown tags do nothing.
     */
    private void bindEvent() {
        if (mCurrFragTag.equals("home")) {
            HomeMain home = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("recipe")) {
            RecipeMain home = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("kitchen")) {
            KGuideMain home = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("shop")) {
            StoreMain home = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
        else if (mCurrFragTag.equals("more")) {
            MoreMain home = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (home != null) {
                home.bindEvent();
            }
        }
    }

    /**
     * Runs on every full resume: the launcher badge is cleared and coupons are fetched again.
     */
    private void loadConfig() {
        BadgeUtils.clearBadge(this);

        MyCoupon.instance().fetch(this, null);
    }

    /**
     * The flag is cleared only on a launch without login. While a user is logged in, the flag
     * stays true and the check repeats on every launch. The alert is delayed by 240 ms and can
     * appear once at most.
     */
    private void checkFirstTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstTime = prefs.getBoolean("FirstTimeLaunch", true);
        // Already shown on an earlier launch.
        if (!firstTime) return;
        if (this.isLogin()) return;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("FirstTimeLaunch", false);
        edit.apply();

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                MLAlertDialog.showPermissionAlert( (Activity)mContext, getResources().getString(R.string.alert_message_device_permission_agree), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 240);
    }

    private void checkTutorial() {
        Api.checkTutorial(mContext);
    }

    public UserInfo userInfo() {
        return UserInfo.get(this);
    }

    public boolean isLogin() {
        return userInfo().isValid();
    }

    /**
     * provider must be non-null for a valid login, because equals is called on it. Unknown
     * providers do nothing.
     */
    private void checkLogin() {
        if (isLogin()) {
            String provider = userInfo().provider;
            if (provider.equals("kakao")) {
                checkLoginKakao();
            }
            else if (provider.equals("naver")) {
                checkLoginNaver();
            }
            else if (provider.equals("facebook")) {
                checkLoginFacebook();
            }
            // 자동로그인시 쿠폰 유무확인
            else if (provider.equals("email")) {
                Api.requestCouponCount(getContext());
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // This runs only when the activity already exists. Pushes that launch it are read from
        // getIntent() in checkPush.
        String pushData = intent.getStringExtra("push_data");
        if (pushData != null) {
            Api.Log("pushData = " + pushData);
            pushLinkProc(pushData);
        }
        else {
            Api.Log("pushData is null");
        }
    }

    /**
     * Returns true only for a "badge" link whose uid matches the logged-in user. Every other path
     * returns false, even after a recipe link has been acted on.
     */
    private boolean checkAppLink(Intent intent) {

        if(intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String recipeToken = uri.getQueryParameter("recipe");
                String shopToken = uri.getQueryParameter("kguide");
                String ga = uri.getQueryParameter("ga");
                if (ga != null && !ga.isEmpty()) Api.Log("ga link : " + ga);

                String link_type = uri.getQueryParameter("link_type");
                if (link_type != null && !link_type.isEmpty() && link_type.equals("badge")) {
                    String uid = uri.getQueryParameter("uid");
                    if (uid != null && !uid.isEmpty()) {
                        UserInfo userInfo = UserInfo.get(getContext());
                        if (userInfo.isValid() && userInfo.userId.equals(uid)) {
                            new Handler().postDelayed(() -> {
                                gotoUserHome();
                            }, 240);
                            return true;
                        }

                    }
                }

                if (recipeToken != null && !recipeToken.isEmpty()) {
                    Api.Log("레시피 앱링크 실행 token: " + recipeToken);

                    // From the home tab the recipe tab is opened first. The lambda reads
                    // mCurrFragTag again after 480 ms, when it is expected to be "recipe". If no
                    // fragment is found by then, the token is dropped rather than kept in
                    // shortcut_token.
                    if (mCurrFragTag.equals("home")) {
                        moveTabByTag("recipe");
                        new Handler().postDelayed(() -> {
                            RecipeMain recipe = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                            if (recipe != null) {
                                recipe.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                            }
                        }, 480);
                    }
                    else if (mCurrFragTag.equals("recipe")) {
                        RecipeMain recipeMain = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (recipeMain != null) {
                            recipeMain.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            // When the tab fragment is not attached yet, the token is kept in
                            // shortcut_token so it can be opened later.
                            shortcut_token = recipeToken;
                        }
                    }
                    else if (mCurrFragTag.equals("kitchen")) {
                        KGuideMain kGuideMain = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (kGuideMain != null) {
                            kGuideMain.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }
                    else if (mCurrFragTag.equals("shop")) {
                        StoreMain storeMain = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (storeMain != null) {
                            // The shop tab takes the recipe through moveNext, not setNextItem.
                            storeMain.moveNext(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }
                    else if (mCurrFragTag.equals("more")) {
                        MoreMain moreMain = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                        if (moreMain != null) {
                            moreMain.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, recipeToken));
                        }
                        else {
                            shortcut_token = recipeToken;
                        }
                    }

                }
                // A kguide link is only stored in shortcut_id. It can be set together with a
                // recipe token from the same URI.
                if (shopToken != null && !shopToken.isEmpty()) {
                    Api.Log("키친가이드 앱링크 실행 kguide: " + shopToken);
                    shortcut_id = shopToken;
                }
            }

        }
        else Api.Log("앱링크 실행 데이터 없음!");
        return false;
    }

    private void checkPush() {
        String pushData = getIntent().getStringExtra("push_data");
        Api.Log("push_data = " + pushData);

        if (pushData != null) {
            // The extra is removed before handling. onNewIntent never replaces getIntent(), so
            // this intent stays the same while the activity lives, and without the removal the
            // same push could be handled again.
            getIntent().removeExtra("push_data");
            pushLinkProc(pushData);
        }
    }

    private void checkReviewEnable(String orders_products_option_id) {
        UserInfo userInfo = UserInfo.get(getContext());
        Call<ReviewWriteForNoticeResult> callReview = RestClient.getClient().getReviewWriteForNotice(orders_products_option_id, userInfo.provider, userInfo.userId, userInfo.accessToken);
        APIHelper.enqueueWithRetry(callReview, 3, new Callback<ReviewWriteForNoticeResult>() {
            @Override
            public void onResponse(Call<ReviewWriteForNoticeResult> call, Response<ReviewWriteForNoticeResult> response) {
                if (response.isSuccessful()) {
                    ReviewWriteForNoticeResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                            // Decision order: no review means write one; a review with an empty
                            // status does nothing; "show" means already written. Otherwise, only
                            // orders in "shipped" or "change_req" offer purchase confirmation. Any
                            // other state does nothing.
                            if (result.data.review == null) {
                                goReviewWrite(orders_products_option_id);
                            }
                            else if (result.data.review.status == null || result.data.review.status.isEmpty()) {
                                // do nothing
                            }
                            else if (result.data.review.status.equals("show")) {
                                BookMarkToast.review_write_already_done(getContext(), 0);
                            }
                            else if (result.data.status.equals("shipped") || result.data.status.equals("change_req")) {
                                PMDialog.showOrderConfirmAlert(getContext(), "구매확정 및 리뷰쓰기", "구매확정 후 리뷰작성이 가능합니다.\n해당 상품의 구매를 확정하시겠습니까?",
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Login is checked again when the user confirms. The
                                                // review screen opens only after the server accepts
                                                // the delivered state.
                                                if (userInfo.isValid()) {
                                                    Call<BaseResult> callDelivered = RestClient.getClient().setOptionDelivered(userInfo.provider, userInfo.userId, userInfo.accessToken, result.data.id, Api.getVersion(getContext()), Api.app_market);
                                                    APIHelper.enqueueWithRetry(callDelivered, 3, new Callback<BaseResult>() {
                                                        @Override
                                                        public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                                            if (response.isSuccessful()) {

                                                                BaseResult result = response.body();
                                                                if (result != null) {
                                                                    if (result.success) {
                                                                        APIHelper.SUCCESS(call);

                                                                        goReviewWrite(orders_products_option_id);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // A failed request is ignored, so the review screen
                                                        // is not opened.
                                                        @Override
                                                        public void onFailure(Call<BaseResult> call, Throwable t) {
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewWriteForNoticeResult> call, Throwable t) {
            }
        });
    }

    private void pushLinkProc(String pushData) {
        if (pushData == null || pushData.isEmpty()) return;
        try {
            JSONObject json = new JSONObject(pushData);
            // link_type, link and title are all required. getString throws on any missing key, and
            // the catch then drops the whole push without acting on it.
            String link_type = json.getString("link_type");
            String link = json.getString("link");
            String title = json.getString("title");

            if (Api.nullOrEmpty(link_type)) return;
            if (Api.nullOrEmpty(link)) return;

            if (link_type.equals("webview")) {
                // getString throws when the key is absent, so this read only makes "link_title" a
                // required field. Its value is not used, and a payload without it ends in the
                // catch below with no popup.
                json.getString("link_title");
                showWebViewPopup_(link, "");
            } else {
                // "id" is optional. Only pushes that carry it mark their notice item and log a
                // users event. The link is opened either way.
                if (json.has("id")) {
                    int _id = json.getInt("id");
                    checkNotiItem(_id);

                    setUsers_events(link_type, link, "push", String.valueOf(_id));
                }
                // The referer is set to the push title before the link is handled.
                Api.setReferer(title);
                common_handleLink(link_type, link, "push");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
