package com.bradeno.wifetable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.NewInfo;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.sidemenu.CircularRevealView;
import com.bradeno.wifetable.sidemenu.FabAnimationUtils;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.AuthService;
import com.kakao.auth.Session;
import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAppCompatActivity implements
        DialogInterface.OnDismissListener,
        RecipeSearch.EventListener,
        NoticeEvent.NoticeFragmentResult,
        MainPresenter.View {

    public static boolean active = false;

    private static Context mContext;

    /**
     * Tab tags, also used as fragment tags. The index order is relied on by the new-badge methods.
     */
    public static final String[] tabs = {"home", "recipe", "shop", "kitchen", "more"};

    Handler handler;
    ToolbarContainer toolbarContainer;

    @BindView(android.R.id.tabhost) WTFragmentTabHost tabhost;
    @BindView(R.id.drawer_layout) DrawerLayout drawer_layout;
    @BindView(R.id.reveal) CircularRevealView reveal;

    public CallbackManager callbackManager;

    public AccessTokenTracker mFacebookAccessTokenTracker;

    private SessionCallback callback;

    public String mProvider = "";

    private boolean show_menu = false;

    public String mCurrFragTag;

    public FeedInfo feedInfo;

    private MainPresenter mainPresenter;
    private class RefreshTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... pars) {
            // This runs in doInBackground because refreshAccessToken goes to the network. The new
            // token is stored before onPostExecute runs.
            String naverToken = OAuthLogin.getInstance().refreshAccessToken(mContext);
            userInfo().refreshSNSToken(naverToken);
            return naverToken;
        }

        @Override
        protected void onPostExecute(String accessToken) {
            // Runs on the UI thread, and is called whatever the refresh returned.
            mainPresenter.onLogin();
        }
    }

    public void refreshKguideFragment_style_button(boolean b) {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            f.style_btn_refresh(b);
    }

    public void refreshFragment_bookmark_pre_items() {
        // The refresh runs only while the more tab is current.
        if(mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if(f != null)
                f.refresh_for_bookmark_pre_list();
        }
    }

    public void refreshFragment_order_review_tooltip() {
        if(mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if(f != null)
                f.refresh_for_order_review_tooltip();
        }
    }

    public void refresh_recommend_recipe_title() {
        RecipeMain f = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
        if(f != null)
            f.refresh_recommend_recipe_title();
    }

    // video id is the last non-empty path segment of a youtube.com URL
    public void gotoVideoActivity(String videoUrl) {

        String video_id = "";

        if(videoUrl.contains("youtube.com")) {

            // split drops trailing empty strings. Example: ".../embed/XYZ" gives "XYZ". A URL
            // without "youtube.com" leaves the id empty.
            String[] URL = videoUrl.split("/");

            for(int i=URL.length-1; i>=0; i--) {
                if(!URL[i].isEmpty()) {
                    video_id = URL[i];
                    break;
                }
            }
        }

        Orientation orientation = Orientation.AUTO;

        Intent intent = new Intent(this, YouTubePlayerActivity.class);
        intent.putExtra("video_id", video_id);
        intent.putExtra("orientation", orientation);
        intent.putExtra("show_audio_ui", false);
        intent.putExtra("handle_error", true);
        // Request code 1 identifies the player's result.
        startActivityForResult(intent, 1);
    }

    public void gotoExoVideoActivity(String videoUrl, String title, String titleUrl) {

        Intent intent = new Intent(this, ExoplayerActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("title", title);
        intent.putExtra("title_image", titleUrl);
        startActivity(intent);
    }

    public void checkIsWebViewLink(JSONObject jobj) {

        if(jobj == null)
            return;

        // is_webview must be true and webview_url must be present and non-empty; otherwise nothing
        // happens. Type errors are only logged.
        if(!jobj.has("is_webview"))
            return;

        try {
            if(!jobj.getBoolean("is_webview"))
                return;

            if(!jobj.has("webview_url"))
                return;

            String url = jobj.getString("webview_url");
            if(url.isEmpty())
                return;

            showWebViewPopup_(url, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens the side menu and consumes the event.
            onClickMenu(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void restart() {
        // finish comes first so the new instance replaces this one instead of stacking on it.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the dismissal of the side menu resets the menu state; other dialogs pass through.
        if (getFragmentManager().findFragmentByTag("sidemenu") != null) {
            show_menu = false;
            View menuButton = toolbarContainer.GET_BUTTON_MENU();
            Point location = getLocationInView(reveal, menuButton);
            handler = new Handler();
            handler.postDelayed(() -> {
                // A colour with alpha 00 is fully transparent, so the reveal fades out over 300
                // ms. Posting with a 0 delay runs it after the current dismiss handling returns.
                reveal.hide(location.x, location.y, Color.parseColor("#00FFFFFF"), 0, 300L, null);
                FabAnimationUtils.scaleOut(toolbarContainer.GET_BUTTON_MENU(), new FabAnimationUtils.ScaleCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                    }
                });
            }, 0L);
        }
    }

    // center of target relative to the container's top-left corner on screen
    private Point getLocationInView(View container, View target) {
        int[] containerLocation = new int[2];
        container.getLocationOnScreen(containerLocation);
        int[] targetLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        // Example: container on screen at (0,100), target at (40,150) with size 80x60 gives
        // (40-0+40, 150-100+30) = (80,80).
        targetLocation[0] = targetLocation[0] - containerLocation[0] + target.getWidth() / 2;
        targetLocation[1] = targetLocation[1] - containerLocation[1] + target.getHeight() / 2;
        return new Point(targetLocation[0], targetLocation[1]);
    }

    private void initToolbarMenu() {
        toolbarContainer.GET_LAYOUT_BACK().setOnClickListener(this::onClickBack);
        toolbarContainer.GET_LAYOUT_MENU().setOnClickListener(this::onClickMenu);
        toolbarContainer.GET_LAYOUT_SHARE().setOnClickListener(this::onClickShare);
        toolbarContainer.GET_LAYOUT_CART().setOnClickListener(this::onClickCart);
        toolbarContainer.GET_LAYOUT_COUPON__().setOnClickListener(this::onClickNoticeList);

        toolbarContainer.GET_BUTTON_SEARCH_BAR().setOnClickListener(this::onClickSearchBar);
        toolbarContainer.GET_LAYOUT_STYLE_TAB_SEARCH().setOnClickListener(this::onClickStyleTabSearchBar);

        toolbarContainer.GET_LAYOUT_SEARCH().setOnClickListener(v -> {
            SearchCategoryMain.SearchCategoryType type = SearchCategoryMain.SearchCategoryType.SC_HOME;
            // SC_HOME is the default, so "more" and any unknown tag open the home search.
            if(mCurrFragTag.equals("home"))
                type = SearchCategoryMain.SearchCategoryType.SC_HOME;
            else if(mCurrFragTag.equals("recipe"))
                type = SearchCategoryMain.SearchCategoryType.SC_RECIPE;
            else if(mCurrFragTag.equals("kitchen"))
                type = SearchCategoryMain.SearchCategoryType.SC_KGUIDE;
            else if(mCurrFragTag.equals("shop"))
                type = SearchCategoryMain.SearchCategoryType.SC_PRODUCT;
            goSearchCategory(type);
        });

        toolbarContainer.GET_BUTTON_COUPON().setOnClickListener(this::onClickCoupon);
    }

    public void gotoRecipeView(String continue_id) {

        if(continue_id == null || continue_id.isEmpty())
            return;

        new Handler().postDelayed(()->{
            // The fragment is looked up when the delay ends, not when this method is called.
            // instanceof is false for null, so tabs that are not BaseMain ignore the request.
            if(getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
                BaseMain f = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (f != null)
                    f.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, continue_id));

            }

        }, 240);
    }

    // for recipe push
    public void gotoRecipeView_push(String continue_id) {

        if(continue_id == null || continue_id.isEmpty())
            return;

        new Handler().postDelayed(()->{
            if(getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
                BaseMain f = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if(f != null) {

                    Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, continue_id);
                    // The "push" tag marks recipes opened from a push so they can be told apart
                    // from in-app navigation.
                    recipe.tag = "push";
                    f.setNextItem(recipe);
                }

            }

        }, 240);
    }

    public void gotoKguideView(String continue_id) {

        if(continue_id == null || continue_id.isEmpty())
            return;

        new Handler().postDelayed(()->{
            if(getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
                BaseMain f = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (f != null)
                    f.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, continue_id));
            }
        }, 240);
    }

    /* 사이드 메뉴 */

    private void openDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.openDrawer(Gravity.START);
    }

    private void closeDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.closeDrawer(Gravity.START);
    }

    public boolean isDrawerOpen(){
        if (drawer_layout == null)
            return false;
        return drawer_layout.isDrawerOpen(Gravity.START);
    }

    public void lockDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unLockDrawer(){
        if (drawer_layout == null)
            return;
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /* -----------------------------------------------------------------------------------------------------------------*/

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////  페이스북/네이버/카카오 SDK 초기화 //////////////////////////////////////////////////////////


    private void initSocialSDKs() {
        initKakaoLoginSession();
        initFacebookSDK();
        initNaverSDK();
    }

    ///////////////////////////////////////////////////////////////////////
    /////////// KAKAO Login SDK 초기화 /////////////////////////////////////////


    private void initKakaoLoginSession() {
        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
        // The callback is added before the implicit open so that it receives the result of that
        // open.
        Session.getCurrentSession().checkAndImplicitOpen();
    }

    ////////////////////////////////////////////////////////////////////
    ////////// Facebook SDK 초기화 ///////////////////////////////////////////



    private void initFacebookSDK() {
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response)->{
                            // The login screen is closed before the response is parsed, so it
                            // closes even when parsing fails.
                            if(LoginActivity.getContext() != null)
                                ((LoginActivity)LoginActivity.getContext()).close();
                            try {
                                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                                String userID = object.getString("id");
                                String userName = object.getString("name");
                                String snsToken = currentAccessToken.getToken();
                                // mProvider must be set before the login flow starts, because it
                                // is stored as the provider. The existing email and is_admin are
                                // kept.
                                userInfo().update(mProvider, userID, userName, snsToken, null, "", userInfo().email, userInfo().is_admin);
                                mainPresenter.onLogin();
                            } catch (JSONException e){e.printStackTrace();}
                        });

                Bundle parameters = new Bundle();
                // Only id and name are requested, and these are the only fields read in the
                // callback. Reading a new field needs it added here.
                parameters.putString("fields", "id,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Api.Log("페이스북 로그인 취소");
                // Logging out on cancel makes the next attempt start with no Facebook session.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                Api.Log("페이스북 로그인 에러 : " + exception.toString());
            }
        });
    }

    ///////////////////////////////////////////////////////////////////
    ////////// Naver Login SDK 초기화 ///////////////////////////////////////

    private void initNaverSDK() {
        // This is set before init so that init runs in non-developer mode.
        OAuthLoginDefine.DEVELOPER_VERSION = false;
        OAuthLogin.getInstance().init(mContext, getResources().getString(R.string.OAUTH_CLIENT_ID),
                getResources().getString(R.string.OAUTH_CLIENT_SECRET), getResources().getString(R.string.OAUTH_CLIENT_NAME));
    }

    private void checkLoginKakao() {
        AuthService.getInstance().requestAccessTokenInfo(new ApiResponseCallback<AccessTokenInfoResponse>() {

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                // A closed session prompts login again; a user who is not signed up is logged out
                // entirely.
                onClickLogin(null);
            }

            @Override
            public void onNotSignedUp() {
                forceLogout();
            }

            @Override
            public void onSuccess(AccessTokenInfoResponse accessTokenInfoResponse) {
                // A negative expiry is treated as no valid token and asks for login again.
                if(accessTokenInfoResponse.getExpiresInMillis() < 0)
                    onClickLogin(null);
            }
        });
    }

    private void checkLoginNaver() {
        // getExpiresAt is compared with currentTimeMillis/1000, so expiry is checked in epoch
        // seconds. Once the token is past expiry it is refreshed before logging in.
        if (OAuthLogin.getInstance().getExpiresAt(getContext()) < (System.currentTimeMillis()/1000L)) {
            new RefreshTokenTask().execute();

        } else {
            mainPresenter.onLogin();
        }
    }

    private void checkLoginFacebook() {

        AccessToken AccessToken_ = AccessToken.getCurrentAccessToken();
        if(AccessToken_ != null && !AccessToken_.isExpired()) {
            userInfo().refreshSNSToken(AccessToken_.getToken());
            mainPresenter.onLogin();
        } else {
            // The refreshed token arrives through the tracker created below, not through this
            // call.
            AccessToken.refreshCurrentAccessTokenAsync();
        }

        mFacebookAccessTokenTracker = new AccessTokenTracker() {

            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // Only a user whose stored provider is "facebook" is affected. A null, empty or
                // expired token logs them out; any other token is stored and triggers login.
                if(userInfo().provider != null && !userInfo().provider.isEmpty()) {

                    if (userInfo().provider.equals("facebook")) {

                        if(currentAccessToken != null) {

                            if(Api.nullOrEmpty(currentAccessToken.getToken())) {
                                forceLogout();
                                return;
                            }

                            if(currentAccessToken.isExpired()) {
                                forceLogout();
                                return;
                            }

                            userInfo().refreshSNSToken(currentAccessToken.getToken());
                            mainPresenter.onLogin();

                        } else {
                            forceLogout();
                        }
                    }
                }
            }
        };
    }

    public void forceLogout(){
        // SNS sessions end first, then local user data is deleted, then auto feed is turned off.
        logout_for_sns();
        userInfo().delete();
        setEnableAutoFeed(false);
    }

    /////////////////////////////////////////////////////////////////////
    /////////////// BottomTab new 표시 설정 /////////////////

    public void updateNewTab() {

        if (NewInfo.get(getContext()).hasProduct()) {
            hasNewTabInShop(true);
        } else {
            hasNewTabInShop(false);
        }
    }

    public void hasNewTabInShop(boolean exist) { //쇼핑

        if (tabhost == null) return;

        ImageView new_tab;
        View view;
        if (tabhost.getTabWidget().getChildCount() > 0) {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                view = tabhost.getTabWidget().getChildAt(i);
                // Tab widget child i is matched to tabs[i], so tabs must list the tags in the
                // order the tabs were added.
                if (tabs[i].equals("shop")) {
                    new_tab = (ImageView) view.findViewById(R.id.bottom_tab_new);
                    if (new_tab != null) {
                        if (exist) {
                            new_tab.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps the badge's space so the tab layout does not shift.
                            new_tab.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
            }
        }
    }

    public boolean getActive(){
        return active;
    }

    public void hasNewTabInMore(boolean exist) { //더보기


        if (tabhost == null) return;

        View new_tab;
        View view;
        if (tabhost.getTabWidget().getChildCount() > 0) {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                view = tabhost.getTabWidget().getChildAt(i);
                if (tabs[i].equals("more")) {
                    new_tab = view.findViewById(R.id.bottom_tab_new);
                    if (new_tab != null) {
                        if (exist) {
                            new_tab.setVisibility(View.VISIBLE);
                        } else {
                            new_tab.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void finish(String url) {
        // A null or empty url is ignored; otherwise the popup opens 240 ms later.
        if (url == null || url.isEmpty())
            return;

        new Handler().postDelayed(()->{
            Api.Log("new_url : " + url);
            showWebViewPopup(url, "");
        }, 240);
    }

    @Override
    public void setScrollTop(boolean bByStatusBar){
        // An empty tag is ignored. Only the kitchen and more tabs scroll; the other tabs do
        // nothing.
        if (mCurrFragTag.isEmpty()) return;
        if(mCurrFragTag.equals("home")){
        }else if (mCurrFragTag.equals("recipe")){
        }else if (mCurrFragTag.equals("kitchen")){
            KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
            if (f == null) return;
            f.scrollToTop(bByStatusBar);
        }else if (mCurrFragTag.equals("shop")){
        }else if (mCurrFragTag.equals("more")){
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
            if (f == null) return;
            f.scrollToTop(bByStatusBar);
        }

    }

    public void addFeedInfo(String key, String value) {
        if(feedInfo == null)
            return;
        // Every add is saved at once. Without feedInfo the value is dropped.
        feedInfo.add(key, value);
        feedInfo.save();
    }

    public boolean getFeedEnable(String key, int day) {
        String time = feedInfo.get(key);
        if(time == null)
            return true;

        long long_time = Long.parseLong(time);

        // 86400 is one day in seconds, so the stored value and Api.getTime() are compared as
        // second counts. With day = 3 the offset is 259200, and the result is true only once more
        // than three days have passed. A key that was never recorded counts as enabled. 86400*day
        // is computed in int, so day must stay below 24856. A stored value that is not a number
        // makes parseLong throw.
        return long_time + (86400*day) < Long.parseLong(Api.getTime());
    }

    public boolean getFeedEnableWithLastValue(int day) {

        if(feedInfo == null)
            return false;

        String time = feedInfo.getLastValue();
        if(time == null)
            return true;

        long long_time = Long.parseLong(time);

        // Same day rule as getFeedEnable, applied to the last stored value. A missing feedInfo
        // means disabled, but a feedInfo with no value means enabled.
        return long_time + (86400*day) < Long.parseLong(Api.getTime());

    }

    public boolean getEnableAutoFeed() {

        if(feedInfo == null)
            return false;

        String time = feedInfo.get("autoFeed");
        // Auto feed is on only when the stored value is exactly "on". A missing value, or a
        // missing feedInfo, means off.
        if(time == null)
            return false;

        if(time.equals("on"))
            return true;
        else
            return false;
    }
}
