package com.bradeno.wifetable;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabWidget;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.ext.CardAddMain;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.PointUseListMain;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.CouponToast;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAppCompatActivity implements DialogInterface.OnDismissListener, RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult, MainPresenter.View {
    @BindView(android.R.id.tabhost) WTFragmentTabHost tabhost;

    /**
     * This flag is static, so it is shared by every MainActivity instance rather than held per
     * instance.
     */
    public static boolean active = false;
    public String mCurrFragTag;
    ToolbarContainer toolbarContainer;
    /**
     * These are sample push payloads in JSON. Their "title", "subject" and "thumb_img" keys are
     * the same ones handleMessage reads from a message bundle.
     */
    String pushDataCoupon = "{  \n   \"msg_count\":1,\n   \"title\":\"\ucfe0\ud3f0\uc744 \uc0ac\uc6a9\ud558\uc138\uc694.\",\n   \"subject\":\"\uc720\ud6a8\uae30\uac04 \ub9cc\ub8cc\uae4c\uc9c0 \uc77c\uc8fc\uc77c \ub0a8\uc558\uc2b5\ub2c8\ub2e4.\",\n   \"link_type\":\"menu\",\n   \"link_title\":\"\",\n   \"link\":\"coupons_sns_users\",\n   \"img_url\":\"\",\n   \"thumb_img\":\"http://static.images.example/20171117/c95f3b29-1736-41a8-84ee-a28364302ddd.jpg\"\n}";
    String pushDataExhibition = "{  \n   \"msg_count\":1,\n   \"title\":\"\uae30\ud68d\uc804\",\n   \"subject\":\"\uae30\ud68d\uc804 \ud14c\uc2a4\ud2b8\",\n   \"link_type\":\"product_category\",\n   \"link_title\":\"\",\n   \"link\":\"183\",\n   \"img_url\":\"http://static.images.example/20170616/1d39921c-74cd-4978-9aa9-8c07e4362a80.jpg\",\n   \"thumb_img\":\"http://static.images.example/20170614/thumb_b5a78224-b600-4ed4-98a6-15bca222f426.jpg\"\n}";
    private static Context mContext;
    private Dialog loading;

    private GoogleApiClient client;

    /**
     * The dialog is built only once; later calls keep the existing instance. It cannot be
     * cancelled by touching outside it.
     */
    private void initLoading( ) {
        if (loading == null) {
            loading = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.loading_dialog);
            loading.setCanceledOnTouchOutside(false);
            // Each show loads a new shake animation and attaches it to loading_top. If the
            // animation fails to load, the view is left unanimated.
            loading.setOnShowListener(dialogInterface -> {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                if (shake != null) {
                    if (loading == null) {
                        return;
                    }
                    loading.findViewById(R.ViewIds.loading_top).setAnimation(shake);
                    return;
                }
            });
            // The animation is cleared on dismiss so loading_top is not left animating while the
            // dialog is hidden.
            loading.setOnDismissListener(dialog -> {
                if (loading != null) {
                    View view = loading.findViewById(R.ViewIds.loading_top);
                    if (view != null && view.getAnimation() != null) {
                        view.clearAnimation();
                    }
                }
            });

        }
    }

    /**
     * This reports false while the activity is inactive, even if the dialog is still showing.
     */
    public boolean is_show_loading() {
        if (active)
            return (loading != null && loading.isShowing());
        else return false;
    }

    /**
     * The tab widget is re-enabled whether or not the dialog was shown.
     */
    public void show_loading() {
        if (active) {
            if (loading != null && !loading.isShowing())
                loading.show();
            enableTabWidget();
        }
    }

    /**
     * The tab widget is re-enabled whether or not a dialog was dismissed.
     */
    public void hide_loading() {
        if (active) {
            if (loading != null && loading.isShowing())
                loading.dismiss();
            enableTabWidget();
        }
    }

    private void enableTabWidget() {
        if (tabhost != null) {
            TabWidget tw = tabhost.getTabWidget();
            if (tw != null)
                tw.setEnabled(true);
        }
    }

    /**
     * Both accessors return the static mContext. getActivity casts it to MainActivity.
     */
    public static Context getContext() {
        return mContext;
    }

    public static MainActivity getActivity() {
        return (MainActivity) mContext;
    }

    public Toolbar getToolbar() {
        return toolbarContainer.getToolbar();
    }

    /**
     * what == 1 refreshes the current fragment. what == 2 refetches coupons and then shows a toast
     * from the bundle keys "title", "subject" and "thumb_img". Any other value is ignored.
     */
    private void handleMessage(Message message) {
        if (message.what == 1) {
            refreshFragment();
        } else if (message.what == 2) {
            if (message.getData() != null) {
                Bundle bundle = message.getData();
                MyCoupon.instance().fetch(this, null);
                CouponToast.show(getContext(), bundle.getString("title"), bundle.getString("subject"), bundle.getString("thumb_img"));
            }
        }

    }

    /**
     * The View overload has the public void (View) signature that android:onClick in layouts
     * requires. Both overloads open the login screen with the same transition.
     */
    public void onClickLogin(View view) {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    public void onClickLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    public void goShopCategory(String catgroup_name, int category_id, int position) {
        Intent intent = new Intent(this, ShopCategoryMain.class);
        intent.putExtra("id", category_id);
        intent.putExtra("parent_id", position);
        intent.putExtra("title", catgroup_name);
        // Request code 600 is shared with goSearchCategory. Purchase and card screens use 700,
        // product detail uses 800 and recipe detail uses 900.
        startActivityForResult(intent, 600);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goCouponList(Recipe.ContentType ct) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * All goPurchaseMain overloads open PurchaseMain with request code 700. Each puts only the
     * extras for the arguments it takes.
     */
    public void goPurchaseMain(Recipe.ContentType ct, int id) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType ct, int id, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("location", location);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goCardAddMain() {
        Intent it = new Intent(this, CardAddMain.class);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * The popup title travels under "popup_title", and the popup flag is stored under "isPopup".
     */
    public void goPurchaseMain(Recipe.ContentType ct, int id, boolean isPopUp, String title, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("isPopup", isPopUp);
        it.putExtra("popup_title", title);
        it.putExtra("location", location);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * This is the same as the three-argument goPurchaseMain, with an added "isPush" extra.
     */
    public void goPurchaseMain_push(Recipe.ContentType ct, int id, boolean isPush, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("isPush", isPush);
        it.putExtra("location", location);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType ct, int product_id, String screen, String impression) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", product_id);
        it.putExtra("screen", screen);
        it.putExtra("impression", impression);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType ct, int id, String screen, String impression, int im_position) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("screen", screen);
        it.putExtra("impression", impression);
        it.putExtra("im_position", im_position);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType ct, int id, String screen, String impression, int im_position, String location) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", ct);
        it.putExtra("product_id", id);
        it.putExtra("screen", screen);
        it.putExtra("impression", impression);
        it.putExtra("im_position", im_position);
        it.putExtra("location", location);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProductDetail(String product_id) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "product_detail");
        it.putExtra("product_id", product_id);
        startActivityForResult(it, 800);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProductDetail(String product_id, String location) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "product_detail");
        it.putExtra("product_id", product_id);
        it.putExtra("location", location);
        startActivityForResult(it, 800);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProductDetail(String product_id, String location, boolean isRecommended) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "product_detail");
        it.putExtra("product_id", product_id);
        it.putExtra("location", location);
        it.putExtra("is_recommended", isRecommended);
        startActivityForResult(it, 800);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * A null or empty token opens nothing.
     */
    public void goRecipeDetail(String redirect_token, String location) {
        if (redirect_token != null && !redirect_token.isEmpty()) {
            Intent it = new Intent(this, RedirectActivity.class);
            it.putExtra("type", "recipe_detail");
            it.putExtra("token", redirect_token);
            it.putExtra("location", location);
            startActivityForResult(it, 900);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * guide_id must not be null; an empty id is a no-op. The detail screen is started without
     * expecting a result.
     */
    public void goKguideDetail(String guide_id) {
        if (guide_id.isEmpty())
            return;

        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "kguide_detail");
        it.putExtra("token", guide_id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }

    /**
     * After the empty check, style_id must be a decimal int string, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void goStyleDetail(String style_id) {
        if (style_id.isEmpty())
            return;
        int id = Integer.parseInt(style_id);

        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "style_detail");
        it.putExtra("id", id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * After the empty check, publisher_id must be a decimal int string, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void goStylePublisher(String publisher_id) {
        if (publisher_id.isEmpty())
            return;
        int pub_id = Integer.parseInt(publisher_id);

        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "style_publisher");
        it.putExtra("publisher_id", pub_id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goNoticeList() {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "notice_list");
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goCouponList() {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "coupon_list");
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goOrderReview(int index_tab) {
        Intent it = new Intent(this, MoreOrderReviewMain.class);
        it.putExtra("tab", index_tab);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPointList() {
        Intent it = new Intent(this, PointUseListMain.class);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goReviewWrite(String orders_products_option_id) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("orders_products_option_id", orders_products_option_id);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goRecipeExhibition(String token) {
        Intent it = new Intent(this, RedirectActivity.class);
        it.putExtra("type", "recipe_exhibition");
        it.putExtra("token", token);
        startActivity(it);
        // This screen uses the slow slide animations instead of the regular ones.
        overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);
    }

    public void goPurchaseMain_shop_order(String products_options) {
        Intent it = new Intent(this, PurchaseMain.class);
        it.putExtra("type", Recipe.ContentType.SHOP_ORDER);
        // No single product is passed, so product_id is -1 and the selection travels in
        // products_options.
        it.putExtra("product_id", -1);
        it.putExtra("products_options", products_options);
        startActivityForResult(it, 700);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goSearchCategory(SearchCategoryMain.SearchCategoryType p) {
        Intent it = new Intent(this, SearchCategoryMain.class);
        it.putExtra("type", p);
        startActivityForResult(it, 600);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void gotoHome() {
        // A delay of 0 still posts to the queue of the calling thread's Looper. The tab switch
        // runs after the current call returns, not inline. The caller must be on a thread that has
        // a Looper.
        new Handler().postDelayed(() -> moveTabByTag("recipe"), 0);
    }

    public void gotoHome_k() {
        new Handler().postDelayed(() -> moveTabByTag("kitchen"), 0);
    }

    /**
     * This only acts when the current tab is "recipe" and its pager exists. The token and flag are
     * passed unchanged to slider_bookmark_reset.
     */
    public void RecipeHomeSliderBookMarkReset(String token, boolean isBookMark) {
        BaseMain bm = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (bm != null) {
            if (bm.pager != null) {
                if (mCurrFragTag.equals("recipe")) {
                    RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                    if (fragment != null) {
                        fragment.slider_bookmark_reset(token, isBookMark);
                    }
                }
            }
        }
    }

    /**
     * This only acts when the current tag is "recipe", its fragment is a BaseMain and its pager is
     * non-null.
     */
    public void RecipeHomeRecommendRecipeReset() {
        Fragment p = getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (p instanceof BaseMain) {
            BaseMain bm = (BaseMain) p;
            if (bm.pager != null) {
                if (mCurrFragTag.equals("recipe")) {
                    RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                    if (fragment != null) {
                        // The captured fragment is reset after 240 ms, even if the user has
                        // switched tabs in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.recommend_recipe_reset();
                            }
                        }, 240);
                    }
                }
            }
        }
    }

    public void gotoHome_storehome() {
        new Handler().postDelayed(() -> moveTabByTag("shop"), 0);
    }

    /**
     * Nothing happens for an invalid user or for a tag other than the four listed. The shop tab
     * takes the item through moveNext, while the other tabs use setNextItem.
     */
    public void gotoUserHome() {
        if (userInfo().isValid()) {
            if (mCurrFragTag.equals("recipe")) {
                RecipeMain fragment = (RecipeMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            } else if (mCurrFragTag.equals("kitchen")) {
                KGuideMain fragment = (KGuideMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            } else if (mCurrFragTag.equals("shop")) {
                StoreMain fragment = (StoreMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.moveNext(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            } else if (mCurrFragTag.equals("more")) {
                MoreMain fragment = (MoreMain)getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (fragment != null) {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();

        // active is set before checkPush and the Branch setup. show_loading, hide_loading and
        // is_show_loading do nothing, or report false, while active is false, so dialog calls made
        // from here are not dropped.
        active = true;

        checkPush();

        // The app indexing view action is started with client each time the activity starts.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.bradeno.wifetable/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);


        // Each key is read in its own try block because JSONObject.getString throws JSONException
        // when a key is absent. A link without "~channel" still reaches link handling. A link
        // without "link_type" still sets the referer.
        Branch.sessionBuilder(this).withCallback(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null && referringParams != null) {
                    try {
                        String referer = referringParams.getString("~channel");
                        if (!Api.nullOrEmpty(referer)) {
                            Api.setReferer(referer);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        String type = referringParams.getString("link_type");
                        String token = referringParams.getString("link");
                        // If either value is null or empty, the method returns before
                        // common_handleLink, so resetUserSession is not called for that link.
                        if (Api.nullOrEmpty(type) || Api.nullOrEmpty(token)) {
                            return;
                        }
                        common_handleLink(type, token, "other");
                        // The Branch session is reset only after the link has been passed to
                        // common_handleLink with source "other".
                        Branch.getInstance().resetUserSession();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).withData(this.getIntent().getData()).init();
    }
}
