package com.bradeno.wifetable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.models.Event;
import com.bradeno.wifetable.popup.CompletePay;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.Payments;
import com.bradeno.wifetable.popup.RecipeQuantify;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.popup.RecipeShare;
import com.bradeno.wifetable.popup.RecipeSummary;
import com.bradeno.wifetable.popup.Tutorial;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.util.FAUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main host activity. mCurrFragTag selects which tab fragment receives search navigation and how
 * the toolbar is laid out, and the popup helpers below reuse an existing fragment tag to avoid
 * stacking duplicate dialogs.
 */
public class MainActivity extends BaseAppCompatActivity implements
        DialogInterface.OnDismissListener,
        RecipeSearch.EventListener,
        NoticeEvent.NoticeFragmentResult,
        MainPresenter.View {

    ToolbarContainer toolbarContainer;

    @BindView(R.id.fl_main_layout)
    FrameLayout fl_main_layout;

    public boolean firstLogin = false;
    public String mProvider = "";
    /**
     * Holds "home", "recipe", "kitchen", "shop" or another tab tag. Several methods call equals()
     * on it directly, so it must be non-null before they run.
     */
    public String mCurrFragTag;
    private MainPresenter mainPresenter;
    /**
     * Message 1 is sent after login, logout and a successful profile edit.
     */
    public final MLHandler mHandler = new MLHandler(this);
    private WebView webView = null;

    /**
     * Null or empty search text is ignored.
     */
    public void gotoSearchData(String _find) {
        if (_find == null || _find.isEmpty())
            return;

        // The fragment under the current tag is cast to BaseMain. A fragment of another type under
        // that tag would throw ClassCastException.
        BaseMain main = (BaseMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (main != null) {

            Recipe.ContentType contentType = Recipe.ContentType.RECIPE_SEARCH_DATA;
            // "kitchen" and "shop" get their own search types. Every other tag, including "home",
            // falls back to recipe search.
            if (mCurrFragTag.equals("kitchen"))
                contentType = Recipe.ContentType.KGUIDE_SEARCH_DATA;
            else
            if (mCurrFragTag.equals("shop"))
                contentType = Recipe.ContentType.SHOP_SEARCH_DATA;

            Recipe recipe = new Recipe(contentType);
            recipe.findString = _find;
            main.setNextItem(recipe);
        }
    }

    /**
     * Non-positive ids and a null title are ignored.
     */
    public void gotoSearchList(int _id, String _title) {
        if (_id <= 0 || _title == null)
            return;

        BaseMain main = (BaseMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (main != null) {
            Recipe recipe;
            // The kitchen guide keeps the id as a String. Shop brands and recipe themes keep it as
            // an int.
            if (mCurrFragTag.equals("kitchen")) {
                recipe = new Recipe(Recipe.ContentType.KGUIDE_SEARCH_LIST);
                recipe.id = String.valueOf(_id);
                recipe.title = _title;
            } else if (mCurrFragTag.equals("shop")) {
                recipe = new Recipe(Recipe.ContentType.SHOP_SEARCH_BRAND);
                recipe.brandId = _id;
                recipe.brandTitle = _title;
            } else {
                recipe = new Recipe(Recipe.ContentType.RECIPE_SEARCH_THEME);
                recipe.themeId = _id;
                recipe.themeTitle = _title;
            }
            main.setNextItem(recipe);
        }
    }

    @Override
    public void setLogin() {
        hide_loading();

        mHandler.sendEmptyMessage(1);

        // The analytics login event is sent only for a first login with a known provider.
        // setLogout clears firstLogin.
        if (firstLogin && !mProvider.isEmpty()) {
            FAUtil.getInstance().sendFA_login(mProvider);
        }
    }

    @Override
    public void setLogout() {
        firstLogin = false;
        mHandler.sendEmptyMessage(1);
    }

    public void logout_for_sns() {
        if (mainPresenter != null)
            mainPresenter.onLogout();
    }

    public void unregist_for_sns() {
        if (mainPresenter != null)
            mainPresenter.onUnregist();
    }

    private void requestMe() {
        List<String> keys = new ArrayList<>();
        keys.add("properties.nickname");
        keys.add("properties.profile_image");
        keys.add("kakao_account.email");

        UserManagement.getInstance()
                .me(keys, new MeV2ResponseCallback() {
                    // A closed session sends the user back to login instead of updating
                    // userInfo().
                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                        redirectLoginActivity();
                    }

                    @Override
                    public void onFailure(ErrorResult errorResult) {

                    }

                    @Override
                    public void onSuccess(MeV2Response result) {
                        // A nickname already stored locally takes priority. The Kakao nickname is
                        // used only when the stored one is null or empty.
                        String _name = userInfo().nickName;
                        if (_name == null || _name.isEmpty())
                            _name = result.getNickname();

                        Api.Log("kakao access token = " + Session.getCurrentSession().getTokenInfo().getAccessToken());
                        // mProvider is set before mainPresenter.onLogin(), so anything triggered
                        // from onLogin already sees "kakao".
                        mProvider = "kakao";
                        // keep an existing profile image, otherwise take the Kakao thumbnail
                        if (Api.nullOrEmpty(userInfo().profile_image)) {
                            userInfo().update(
                                    "kakao",
                                    Long.toString(result.getId()),
                                    _name,
                                    Session.getCurrentSession().getTokenInfo().getAccessToken(),
                                    userInfo().accessToken,
                                    result.getThumbnailImagePath(),
                                    userInfo().email,
                                    userInfo().is_admin);
                        }
                        else {
                            userInfo().update(
                                    "kakao",
                                    Long.toString(result.getId()),
                                    _name,
                                    Session.getCurrentSession().getTokenInfo().getAccessToken(),
                                    userInfo().accessToken,
                                    userInfo().profile_image,
                                    userInfo().email,
                                    userInfo().is_admin);
                        }

                        mainPresenter.onLogin();
                    }
                });
    }

    public void profile_edit_result(String _result) {
        try {
            JSONObject jLogin = new JSONObject(_result);

            // A missing "success", "email", "name" or "err_msg" key throws JSONException. Control
            // then goes to the catch block, which only removes the web view.
            if (jLogin.getBoolean("success")) {
                jLogin.getString("email");
                String _name = jLogin.getString("name");

                userInfo().nickName = _name;
                userInfo().save();
                mHandler.sendEmptyMessage(1);
            } else {
                final String err_msg = jLogin.getString("err_msg");
                PMDialog.showAlert_P(getActivity(), getString(R.string.fail_to_auth_confirm), "취소", "확인", () -> fail_to_auth(err_msg));
            }

            // The web view is removed on both the success and the failure path, and again in the
            // catch block, so it never outlives the result.
            if (webView != null) {
                fl_main_layout.removeView(webView);
                webView = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (webView != null) {
                fl_main_layout.removeView(webView);
                webView = null;
            }
        }
    }

    public void showToolbar(boolean _goBack, Recipe.ContentType contentType) {
        Api.Log("[showToolbar] hasBack: " + _goBack + " type: " + contentType);
        if (_goBack) {
            toolbarContainer.HIDE_SEARCH_BAR();

            toolbarContainer.SHOW_TOOLBAR();
            toolbarContainer.SHOW_BACK();
            toolbarContainer.GONE_MENU();

            toolbarContainer.HIDE_COUPON();
            toolbarContainer.GONE_COUPON__();

            // Switching on a null enum throws NullPointerException, so contentType must be
            // non-null whenever _goBack is true.
            switch (contentType) {
                case SHOP_TAB_SPECIAL:
                case SHOP_TAB_BRAND:
                case SHOP_TAB_GROUP:
                case SHOP_TAB_ALL:
                case SHOP_EXHIBITION:
                case SHOP_PRODUCT_CATEGORY:
                case COUPON_PRODUCTS: {
                    toolbarContainer.HIDE_CART();
                    toolbarContainer.HIDE_CART_BADGE();
                }
                break;
                case RECIPE_VIEW:
                case KGUIDE_VIEW:
                    toolbarContainer.GONE_CART();
                    toolbarContainer.SHOW_SEARCH();
                    break;
                case COUPON_MY_LIST:
                    toolbarContainer.GONE_CART();
                    toolbarContainer.GONE_SEARCH();
                    hideKeyboard();
                    break;
                default:
                    toolbarContainer.GONE_CART();
                    toolbarContainer.GONE_SEARCH();
                    break;
            }
            toolbarContainer.GONE_SHARE();
        } else {
            toolbarContainer.SHOW_TOOLBAR();
            // Only the four root tabs get the search bar, cart and coupon. Any other tag gets the
            // menu and search icons instead.
            if (mCurrFragTag.equals("home") ||
                mCurrFragTag.equals("recipe") ||
                mCurrFragTag.equals("kitchen") ||
                mCurrFragTag.equals("shop")) {
                toolbarContainer.GONE_BACK();
                toolbarContainer.GONE_MENU();
                toolbarContainer.GONE_SEARCH();
                toolbarContainer.GONE_SHARE();

                toolbarContainer.HIDE_COUPON();
                toolbarContainer.SHOW_CART();
                toolbarContainer.SHOW_COUPON__();
                toolbarContainer.SHOW_SEARCH_BAR();
            }
            else {
                toolbarContainer.GONE_BACK();
                toolbarContainer.SHOW_MENU();
                toolbarContainer.GONE_CART();
                toolbarContainer.SHOW_SEARCH();
                toolbarContainer.GONE_SHARE();

                toolbarContainer.HIDE_COUPON();
                toolbarContainer.HIDE_SEARCH_BAR();
            }
        }
    }

    public void hideToolbar() {
        toolbarContainer.HIDE_TOOLBAR();
    }

    public void resetToolbarPosition() {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread. The reset runs 240 ms later, not immediately.
        new Handler().postDelayed(() -> toolbarContainer.RESET_TOOLBAR_POSITION(), 240);
    }

    public void checkToolbarMenu() {
        // An empty tag leaves the toolbar untouched, and a null tag throws.
        if (!mCurrFragTag.isEmpty()) {

            if (mCurrFragTag.equals("home")) {
                showToolbar(false, Recipe.ContentType.RECIPE_MAIN);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else
            if (mCurrFragTag.equals("recipe")) {
                // The theme name is used only when theme data has loaded and the selected name is
                // non-empty. Otherwise the default recipe title is shown.
                if (Api.themeResult != null) {
                    String theme_name = Api.getSelectThemeName();
                    if (Api.nullOrEmpty(theme_name))
                        setToolbarText(StringResManager.instance().getString(R.string.tab_recipe_title), true);
                    else
                        setToolbarText(theme_name, true);
                } else {
                    setToolbarText(StringResManager.instance().getString(R.string.tab_recipe_title), true);
                }

                // showToolbar sets the generic root-tab state first, and the calls after it
                // override parts of it. For example, its SHOW_SEARCH_BAR is undone by
                // HIDE_SEARCH_BAR. Keep this order, or the overrides are lost.
                showToolbar(false, Recipe.ContentType.RECIPE_ALL);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else
            if (mCurrFragTag.equals("kitchen")) {
                // Entering the kitchen tab always resets its category selection to "home".
                Api.kcategoryMenu.setSelectId("home");
                showToolbar(false, Recipe.ContentType.KGUIDE_MAIN);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else
            if (mCurrFragTag.equals("shop")) {
                // Falls back to the default shop title when no category name is available.
                if (Api.shopCategoryName() != null) {
                    setToolbarText(Api.shopCategoryName(), true);
                } else {
                    setToolbarText(StringResManager.instance().getString(R.string.tab_shop_title), true);
                }

                showToolbar(false, Recipe.ContentType.SHOP_MAIN);
                toolbarContainer.HIDE_TITLE();
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.HIDE_SEARCH_BAR();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.SET_TRANSPARENT_BG(false);
                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }
            else {
                toolbarContainer.GONE_MENU_BUTTON();
                toolbarContainer.GONE_SEARCH_BUTTON();
                toolbarContainer.SHOW_CART_BUTTON();
                toolbarContainer.HIDE_STYLE_TAB_SEARCH_BAR();
                lockDrawer();
            }

            // These run for every non-empty tag, including tags outside the four root tabs.
            updateCartBadge();
            updateNotiCount();
            hideFab();
            resetToolbarPosition();
        }
    }

    public void setToolbarShare(boolean _is_define) {
        // Share and search are mutually exclusive: one is always gone while the other shows.
        if (_is_define) {
            toolbarContainer.GONE_SEARCH();
            toolbarContainer.SHOW_SHARE();
        } else {
            toolbarContainer.SHOW_SEARCH();
            toolbarContainer.GONE_SHARE();
        }
    }

    public void setToolbarColor(int _color, boolean _is_transparent) {
        toolbarContainer.SET_COLOR_BACK(_color);
        toolbarContainer.SET_COLOR_MENU(_color);
        toolbarContainer.SET_COLOR_SEARCH(_color);
        toolbarContainer.SET_COLOR_SHARE(_color);
        toolbarContainer.SET_COLOR_CART(_color);
        toolbarContainer.SET_COLOR_TITLE(_color);
        toolbarContainer.SET_TRANSPARENT_BG(_is_transparent);
    }

    /**
     * The int is promoted to float, so there is no integer truncation. For example, scroll 120
     * with _default 240 gives alpha 0.5. Nothing clamps the result, so scrolling past _default
     * gives values above 1. A _default of 0 yields Infinity, or NaN when the scroll is also 0.
     */
    public void setToolbarColor(int _color, int _scroll_val, float _default) {
        toolbarContainer.SET_COLOR_BACK(_color);
        toolbarContainer.SET_COLOR_MENU(_color);
        toolbarContainer.SET_COLOR_SEARCH(_color);
        toolbarContainer.SET_COLOR_SHARE(_color);
        toolbarContainer.SET_COLOR_CART(_color);
        toolbarContainer.SET_COLOR_TITLE(_color);

        toolbarContainer.SET_ALPHA_BG(_scroll_val / _default);
        toolbarContainer.SET_ALPHA_LINE(_scroll_val / _default);
    }

    public void setToolbarLine(boolean _is_line) {
        if (_is_line) {
            toolbarContainer.SET_ALPHA_LINE(0.f);
        } else {
            toolbarContainer.SET_ALPHA_LINE(1.f);
        }
    }

    private void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        // User-resolvable Play Services errors keep the activity running. Only unresolvable ones
        // finish it.
        if (result != ConnectionResult.SUCCESS) {
            if (!googleAPI.isUserResolvableError(result)) {
                Api.Log("This device is not supported.");
                finish();
            }
        }
    }

    public void showSharePopup(Fragment fragment, JSONObject jObj, String type, boolean natie_share) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("share");
        if (prev == null) {
            RecipeShare recipeShare = new RecipeShare();
            recipeShare.setActivity(this);
            recipeShare.showShare(getSupportFragmentManager(), "recipeShare", fragment, jObj, type, natie_share);
        }
    }

    public void showNoticePopup(String _url) {
        // No notice is shown while MLAlertDialog is on screen.
        if (MLAlertDialog.isShowing())
            return;

        // The tag lookup stops a second notice dialog from opening while one is attached.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("notice");
        if (prev == null) {
            NoticeEvent noticeEvent = new NoticeEvent();
            // The ratio is joined with '&', so _url is expected to already carry a query string.
            // Locale.KOREA fixes the decimal point, and %f gives six decimals: a ratio of 1.5
            // becomes "&ratio=1.500000".
            noticeEvent.setUrl(String.format(Locale.KOREA,"%s&ratio=%f", _url, Api.getRatio(this)));
            noticeEvent.show(getSupportFragmentManager(), "notice");
        }
    }

    public void showWebViewPopup(String _url, String _title) {
        if (Api.nullOrEmpty(_url))
            return;

        // Shares the "webview" tag with showNoice, so only one of the two can be open at a time.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("webview");
        if (prev == null) {
            WebViewFragment webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showWebView(getSupportFragmentManager(), "webview", _url, _title);
        }
    }

    public void showWebViewPopup_(String _url, String _title) {
        Intent intent = new Intent(this, Common_WebViewActivity.class);
        intent.putExtra("link", _url);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    public void showNoice() {
        String url = System.getProperty("wifetable.server", "https://recipes.example") + "/faq?platform=app";
        if (Api.nullOrEmpty(url))
            return;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("webview");
        if (prev == null) {
            WebViewFragment
                    webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showWebView(getSupportFragmentManager(), "webview", url, "공지사항");
        }
    }

    public void showEventPopup(Event _event, String _api) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("event");
        if (prev == null) {
            WebViewFragment webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showEventView(getSupportFragmentManager(), "event", _event, _api);
        }
    }

    public void showKakaoAuthPopup(Fragment fragment, String _id, String _token, String _app_version) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("auth");
        if (prev == null) {
            WebViewFragment webFragment = new WebViewFragment();
            webFragment.setActivity(this);
            webFragment.showAuth(getSupportFragmentManager(), "auth", fragment, _id, _token, _app_version);
        }
    }

    /**
     * Returns true as long as any fragment tagged "auth" is attached to the manager, whether or
     * not it is visible.
     */
    public boolean isShowingKakaoAuth() {
        if (getSupportFragmentManager() == null)
            return false;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("auth");
        if (prev == null)
            return false;
        else
            return true;
    }

    public void showSummaryPopup(JSONObject _obj, String data) {
        // A null JSON object shows nothing.
        if (_obj == null)
            return;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("summary");
        if (prev == null) {
            RecipeSummary summary = new RecipeSummary();
            summary.setActivity(this);
            summary.showSummary(getSupportFragmentManager(), "summary", _obj);
        }
    }

    public void showSearchPopup() {
        // Each call creates and shows a new RecipeSearch; no tag lookup precedes it.
        RecipeSearch searchFragment = new RecipeSearch();
        searchFragment.setActivity(this);
        // Search results come back through this activity's RecipeSearch.EventListener methods.
        searchFragment.mEventListener = this;
        searchFragment.showSearch(getSupportFragmentManager(), "recipeSearch", mCurrFragTag);
    }

    /**
     * Steps open in a separate activity, not a dialog fragment, so there is no tag check.
     */
    public void showStepPopup(JSONArray _step, JSONObject _ptype) {
        Intent intent = StepViewPager.getIntent(this, _step, _ptype);
        startActivity(intent);
    }

    public void showTutorialPopup(Tutorial.TUTORIAL_TYPE _type) {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("tutorial");
        if (prev == null) {
            Tutorial tutorial = new Tutorial();
            tutorial.setActivity(this);
            tutorial.showTutorial(getSupportFragmentManager(), "tutorial", _type);
        }
    }

    public void showQuantifyPopup() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("quantify");
        if (prev == null) {
            RecipeQuantify quantify = new RecipeQuantify();
            quantify.setActivity(this);
            quantify.showQuantify(getSupportFragmentManager(), "recipeQuantify");
        }
    }

    public void showCompletePay() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("completePay");
        if (prev == null) {
            CompletePay completePay = new CompletePay();
            completePay.showCompletePay(this, getSupportFragmentManager(), "completePay");
        }
    }

    public void showPayments(Buyer buyer) {
        // Only one payments dialog can be attached at a time, keyed by the "payments" tag.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("payments");
        if (prev == null) {
            Payments payments = new Payments();
            payments.setActivity(this);
            payments.showPayments(getSupportFragmentManager(), "payments", buyer);
        }
    }
}
