package com.bradeno.wifetable;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.Recipe.ContentType;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.WTFragmentTabHost;

/**
 * Main tab screen. It routes link requests from push messages, popups and in-app content to detail
 * screens or tabs, and decides what the back key does. Tab fragments are looked up by the tags
 * "home", "recipe", "kitchen", "shop" and "more".
 */
public class MainActivity extends BaseAppCompatActivity implements DialogInterface.OnDismissListener,
           RecipeSearch.EventListener,
           NoticeEvent.NoticeFragmentResult, MainPresenter.View {

    boolean is_click_BackPress = false;
    private BackPressCloseHandler backPressCloseHandler;
    @BindView(android.R.id.tabhost) WTFragmentTabHost tabhost;
    @BindView(R.id.fl_main_layout) FrameLayout fl_main_layout;
    public String mCurrFragTag;
    public boolean is_click_recipe_main_goto_kguide = false;
    private WebView webView = null;

    /**
     * Dispatch for push links. A null linkType, or a null link in the menu or tab branches, throws
     * NullPointerException. An unmatched linkType is only logged. Unlike common_handleLink, the
     * order, review and point menu targets here open without a login check.
     */
    public void handleLink_push(final String linkType, final String link, final String mType, final boolean is_force_purchase) {

        if (linkType.equals("recipe")) {
            goRecipeDetail(link, "push");
        } else if (linkType.equals("kguide")) {
            goKguideDetail(link);
        } else if (linkType.equals("browser")) {
            openBrowser(link);
            // Analytics are sent only for the browser and webview branches of push links.
            FAUtil.getInstance().sendFA_select_push("web", link, mType);
        } else if (linkType.equals("webview")) {
            showWebViewPopup_(link, "");
            FAUtil.getInstance().sendFA_select_push("web", link, mType);
        } else if (linkType.equals("product")) {
            Handler handler = new Handler();
            // Two chained 240 ms posts, so the product detail opens about 480 ms after this call,
            // on the thread that made the call. The source tag passed on is "push".
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(link, "push", false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("product_category")) {
            // link must be a decimal integer string. Anything else, including an empty string,
            // throws NumberFormatException out of this method.
            gotoStoreTheme_push(Integer.parseInt(link), "push");
        } else if (linkType.equals("recipe_category")) {

            // The tab switch itself waits 240 ms. A second 240 ms then passes before the fragment
            // is looked up, so the "recipe" fragment has time to be added under its tag. If it is
            // still missing, the theme is dropped silently.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("recipe");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        RecipeMain act = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.RECIPE_EXHIBITION);
                            r.theme_id = link;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("kguide_category")) {         // 부엌가이드 카테고리

            // Same two-step delay as recipe_category, but it targets the "kitchen" tab and opens a
            // kitchen-guide exhibition for the theme id in link.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("kitchen");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = link;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("menu")) {             // 장바구니, 설정, 나의 쿠폰, 주문내역, 리뷰내역, 적립금내역
            // An unmatched menu value does nothing and is not logged.
            if (linkType.equals("menu") && link.equals("carts")) {   // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (linkType.equals("menu") && link.equals("config")) {   // 설정
                moveTabByTag("more");
                // Only the lookup is delayed here. The "more" tab is selected at once, and the
                // settings page is pushed 240 ms later if the fragment exists by then.
                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (linkType.equals("menu") && link.equals("coupons_sns_users")) { // 나의 쿠폰
                // Without a valid user, the shopping list opens instead of the coupons.
                if (UserInfo.get(getContext()).isValid()) {
                    goCouponList();
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("orders_products_options")) { // 주문내역
                goOrderReview(-1);
            } else if (linkType.equals("menu") && link.equals("reviews")) { // 리뷰내역
                goOrderReview(1);
            } else if (linkType.equals("menu") && link.equals("points")) { // 적립금내역
                goPointList();
            }
        } else if (linkType.equals("tab")) {         // 탭
            // An unmatched tab value does nothing. Note that link "style" selects the "kitchen"
            // tab and link "product" selects the "shop" tab.
            if (link.equals("home")) {   // 홈(요리관)
                moveTabByTag("home");
            } else if (link.equals("recipe")) {      // 레시피
                moveTabByTag("recipe");
            } else if (link.equals("style")) {   // -  부엌
                moveTabByTag("kitchen");
            } else if (link.equals("product")) {     // - 장보기
                moveTabByTag("shop");
            } else if (link.equals("more")) {    // - 더보기
                moveTabByTag("more");
            }
        } else if (linkType.equals("orders_products_option")) {		// 리뷰 작성 및 보기 화면으로 이동
            checkReviewEnable(link);
        } else if (linkType.equals("style")) {   // 스타일 디테일 이동
            goStyleDetail(link);
        } else if (linkType.equals("publisher")) {        // 퍼블리셔로 이동
            goStylePublisher(link);
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * General dispatch. mType is passed on as the source for recipe and product detail and the
     * store theme. The order, review, point and coupon menu targets fall back to the shopping list
     * when the user is not valid.
     */
    public void common_handleLink(final String linkType, final String link, final String mType) {

        if (linkType.equals("recipe")) {
            goRecipeDetail(link, mType);
        } else if (linkType.equals("kguide")) {
            goKguideDetail(link);
        } else if (linkType.equals("browser")) {
            openBrowser(link);
        } else if (linkType.equals("webview")) {
            showWebViewPopup_(link, "");
        } else if (linkType.equals("product")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(link, mType, false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("product_category")) {
            // link must parse as an int, or NumberFormatException is thrown.
            gotoStoreTheme(Integer.parseInt(link), mType);
        } else if (linkType.equals("recipe_category")) {
            goRecipeExhibition(link);
        } else if (linkType.equals("kguide_category")) {         // 부엌가이드 카테고리

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("kitchen");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = link;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (linkType.equals("menu")) {             // 장바구니, 설정, 나의 쿠폰, 주문내역, 리뷰내역, 적립금내역
            if (linkType.equals("menu") && link.equals("carts")) {   // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (linkType.equals("menu") && link.equals("config")) {   // 설정
                moveTabByTag("more");
                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (linkType.equals("menu") && link.equals("coupons_sns_users")) { // 나의 쿠폰
                if (UserInfo.get(getContext()).isValid()) {
                    gotoCouponList();
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("orders_products_options")) { // 주문내역
                if (userInfo().isValid()) {
                    goOrderReview(-1);
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("reviews")) { // 리뷰내역
                if (userInfo().isValid()) {
                    goOrderReview(1);
                } else {
                    gotoShoppingList();
                }
            } else if (linkType.equals("menu") && link.equals("points")) { // 적립금내역

                if (userInfo().isValid()) {
                    goPointList();
                } else {
                    gotoShoppingList();
                }
            }
        } else if (linkType.equals("tab")) {         // 탭
            if (link.equals("home")) {   // 홈(요리관)
                moveTabByTag("home");
            } else if (link.equals("recipe")) {      // 레시피
                moveTabByTag("recipe");
            } else if (link.equals("style")) {   // -  부엌
                moveTabByTag("kitchen");
            } else if (link.equals("product")) {     // - 장보기
                moveTabByTag("shop");
            } else if (link.equals("more")) {    // - 더보기
                moveTabByTag("more");
            }
        } else if (linkType.equals("orders_products_option")) {      // 리뷰 작성 및 보기 화면으로 이동
            checkReviewEnable(link);
        } else if (linkType.equals("style")) {   // 스타일 디테일 이동
            goStyleDetail(link);
        } else if (linkType.equals("publisher")) {        // 퍼블리셔로 이동
            goStylePublisher(link);
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * Dispatch for links from popups. data_param is not used, and the sources passed on are fixed:
     * "other", "popup" and "main_popup".
     */
    public void handleLink_(String location_type, final String location_param, final String data_param) {

        if (location_type.equals("recipe")) {
            goRecipeDetail(location_param, "other");
        } else if (location_type.equals("kguide")) {
            goKguideDetail(location_param);
        } else if (location_type.equals("browser")) {
            openBrowser(location_param);
        } else if (location_type.equals("webview")) {
            showWebViewPopup_(location_param, "");
        } else if (location_type.equals("product")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(location_param, "popup", false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (location_type.equals("product_category")) {
            // location_param must parse as an int, or NumberFormatException is thrown.
            gotoStoreTheme(Integer.parseInt(location_param), "main_popup");
        } else if (location_type.equals("recipe_category")) {         // 레시피 카테고리
            goRecipeExhibition(location_param);
        } else if (location_type.equals("kguide_category")) {           // 부엌가이드 카테고리
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTabByTag("kitchen");
                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = location_param;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        } else if (location_type.equals("menu")) {             // 장바구니, 설정, 나의 쿠폰, 주문내역, 리뷰내역, 적립금내역
            if (location_type.equals("menu") && location_param.equals("carts")) {   // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (location_type.equals("menu") && location_param.equals("config")) {   // 설정
                moveTabByTag("more");
                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (location_type.equals("menu") && location_param.equals("coupons_sns_users")) { // 나의 쿠폰
                if (UserInfo.get(getContext()).isValid()) {
                    gotoCouponList();
                } else {
                    gotoShoppingList();
                }
            } else if (location_type.equals("menu") && location_param.equals("orders_products_options")) { // 주문내역
                if (userInfo().isValid()) {
                    goOrderReview(-1);
                } else {
                    gotoShoppingList();
                }
            } else if (location_type.equals("menu") && location_param.equals("reviews")) { // 리뷰내역
                if (userInfo().isValid()) {
                    goOrderReview(1);
                } else {
                    gotoShoppingList();
                }
            } else if (location_type.equals("menu") && location_param.equals("points")) { // 적립금내역
                if (userInfo().isValid()) {
                    goPointList();
                } else {
                    gotoShoppingList();
                }
            }
        } else if (location_type.equals("tab")) {         // 탭
            if (location_param.equals("home")) {   // 홈(요리관)
                moveTabByTag("home");
            } else if (location_param.equals("recipe")) {      // 레시피
                moveTabByTag("recipe");
            } else if (location_param.equals("style")) {   // -  부엌
                moveTabByTag("kitchen");
            } else if (location_param.equals("product")) {     // - 장보기
                moveTabByTag("shop");
            } else if (location_param.equals("more")) {    // - 더보기
                moveTabByTag("more");
            }
        } else if (location_type.equals("orders_products_option")) {      // 리뷰 작성 및 보기 화면으로 이동
            checkReviewEnable(location_param);
        } else if (location_type.equals("style")) {        // 스타일 디테일 이동
            goStyleDetail(location_param);
        } else if (location_type.equals("publisher")) {        // 퍼블리셔로 이동
            goStylePublisher(location_param);
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * The widest entry point. It logs all three arguments first, and only here does the webview
     * branch receive data_param. Compared with the other dispatchers, this one adds "orders" but
     * only knows three menu values.
     */
    public void handleLink(String location_type, final String location_param, final String data_param) {
        Api.Log("Handle Link  " + location_type + " | " + location_param + " | " + data_param);


        if (location_type.equals("recipe")) {
            goRecipeDetail(location_param, "other");
        } else if (location_type.equals("kguide")) {
            goKguideDetail(location_param);
        } else if (location_type.equals("webview")) {
            showWebViewPopup_(location_param, data_param);
        } else if (location_type.equals("browser")) {
            openBrowser(location_param);
        } else if (location_type.equals("tab")) {
            if (location_param.equals("home")) {
                moveTabByTag("home");
            } else if (location_param.equals("recipe")) {
                moveTabByTag("recipe");
            } else if (location_param.equals("style")) {          // 부엌
                moveTabByTag("kitchen");
            } else if (location_param.equals("product")) {             // 장보기
                moveTabByTag("shop");
            } else if (location_param.equals("more")) {
                moveTabByTag("more");
            }
        } else if (location_type.equals("product")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goProductDetail(location_param, "other", false);
                        }
                    }, 240);
                }
            }, 240);
        } else if (location_type.equals("recipe_category")) {         // 레시피 카테고리

            goRecipeExhibition(location_param);
        } else if (location_type.equals("kguide_category")) {            // 부엌가이드 카테고리

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    moveTabByTag("kitchen");

                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {

                        KGuideMain act = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (act != null) {
                            Recipe r = new Recipe(ContentType.KGUIDE_EXHIBITION);
                            r.theme_id = location_param;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);
        }else if (location_type.equals("product_category")) {         // 상품 테마(카테고리)

            // An empty source string is passed. location_param must parse as an int.
            gotoStoreTheme(Integer.parseInt(location_param), "");
        } else if (location_type.equals("orders")) {            // 주문내역 디테일
            // The "more" tab is selected after 240 ms. After another 240 ms, the order detail for
            // the id in location_param is pushed onto it, if the fragment is found.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    moveTabByTag("more");

                    Handler handler1 = new Handler();
                    handler1.postDelayed(() -> {
                        MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                        if (act != null) {

                            Recipe r = new Recipe(ContentType.ORDER_DETAIL);
                            r.id = location_param;
                            act.setNextItem(r);
                        }
                    }, 240);
                }
            }, 240);

        } else if (location_type.equals("menu")) {                // 장바구니, 설정, 나의 쿠폰
            // Menu values other than carts, config and coupons_sns_users are ignored here without
            // logging.
            if (location_type.equals("menu") && location_param.equals("carts")) {        // 장바구니
                goPurchaseMain(ContentType.SHOP_CART, -1);
            } else if (location_type.equals("menu") && location_param.equals("config")) {    // 설정
                moveTabByTag("more");

                Handler handler8 = new Handler();
                handler8.postDelayed(() -> {
                    MoreMain act = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                    if (act != null) {
                        act.setNextItem(new Recipe(ContentType.SETTING));
                    }
                }, 240);
            } else if (location_type.equals("menu") && location_param.equals("coupons_sns_users")) { // 나의 쿠폰
                if (UserInfo.get(getContext()).isValid()) {
                    gotoCouponList();
                } else {
                    gotoShoppingList();
                }
            }
        } else {
            Api.Log("No Handle Link");
        }
    }

    /**
     * Back is consumed in priority order: an open web view overlay first, then the drawer, then
     * page-back inside the current tab. Only when checkTabBackPressed returns true does the exit
     * handler run.
     */
    @Override
    public void onBackPressed() {
        // This flag stays true whenever the press is consumed earlier. It is reset only after the
        // exit handler has run.
        is_click_BackPress = true;

        if (webView != null) {
            // Removing the overlay and clearing the reference makes the next back press fall
            // through to the drawer and tab checks.
            fl_main_layout.removeView(webView);
            webView = null;
            return;
        }

        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }

        if (checkTabBackPressed()) {
            backPressCloseHandler.onBackPressed();
            is_click_BackPress = false;
        }
    }

    /**
     * Returns true only when the current tab fragment is a BaseMain and either it has no pager or
     * it is "home" on page 0. Every other case handles the press itself and returns false.
     */
    private boolean checkTabBackPressed() {
        // A null mCurrFragTag, or a fragment that is missing or not a BaseMain, fails this test.
        // The first tab is then selected instead.
        if (getSupportFragmentManager().findFragmentByTag(mCurrFragTag) instanceof BaseMain) {
            BaseMain act = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (act != null) {
                if (act.pager != null) {
                    if (mCurrFragTag.equals("home")) {
                        if (act.pager.getCurrentItem() > 0) {
                            // The screen-view event is sent only when Api.Home_isRecipe is set,
                            // before paging back.
                            if (Api.Home_isRecipe) {
                                FAUtil.getInstance().sendFA_screen_view("\ud648");
                            }
                            act.setPrevItem();
                            return false;
                        }
                    } else if (mCurrFragTag.equals("more")) {
                        // Leaving the unregister page resets its checkbox before the page is
                        // popped.
                        if (act.pager.getCurrentItem() > 0) {
                            MoreFragment page = act.getLastPage();
                            if (page != null) {
                                if (page.getCurrentRecipe() != null) {
                                    if (page.getCurrentRecipe().getContentType() == ContentType.UNREGISTER) {
                                        page.getMyPageUnregister().setUnregisterCheckbox();
                                    }
                                }
                            }
                        }
                        // The "more" tab always consumes the press, even on page 0, so back never
                        // reaches the exit handler from this tab.
                        hideKeyboard();
                        act.setPrevItem();
                        return false;
                    } else {
                        hideKeyboard();

                        // This is a one-shot flag. It is cleared before use, so only the first
                        // back press after the jump returns to tab index 1. Later presses page
                        // back normally.
                        if (is_click_recipe_main_goto_kguide == true) {
                            is_click_recipe_main_goto_kguide = false;
                            tabhost.setCurrentTab(1);
                        } else
                            act.setPrevItem();
                        return false;
                    }
                }
            }
            return true;
        } else {
            tabhost.setCurrentTab(0);
            return false;
        }
    }

    /**
     * Nothing happens when no view has focus, because the window token comes from the focused
     * view.
     */
    public void hideKeyboard() {
        View view = MainActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Opens a chooser for an email to the contact address, with a default subject and body taken
     * from string resources.
     */
    public void sendEmail() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] tos = {StringResManager.instance().getString(R.string.contact_bradeno)};
        // EXTRA_EMAIL expects a String array, not a single String.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, StringResManager.instance().getString(R.string.contact_us_title_default));
        emailIntent.putExtra(Intent.EXTRA_TEXT, StringResManager.instance().getString(R.string.contact_us_text_default));
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, StringResManager.instance().getString(R.string.contact_us_choose_provider)));
    }

    /**
     * Shares url as plain text. shareWrite is used only as the chooser title.
     */
    public void shareLink(final String url, final String shareWrite) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, shareWrite));
    }
}
