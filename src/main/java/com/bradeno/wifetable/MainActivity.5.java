package com.bradeno.wifetable;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.Recipe.ContentType;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.sidemenu.DrawerMenu;
import com.bradeno.wifetable.sidemenu.FabAnimationUtils;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.ImagePicker;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.kakao.auth.Session;

import java.io.ByteArrayOutputStream;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host activity for the tabbed screens. The current tab is held in mCurrFragTag as "home",
 * "recipe", "kitchen", "shop" or "more". Drawer clicks, activity results and navigation requests
 * are routed to the fragment found under that tag.
 */
public class MainActivity extends BaseAppCompatActivity
        implements DialogInterface.OnDismissListener,  RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult ,MainPresenter.View {
    private MainPresenter mainPresenter;

    /**
     * openBrowser starts an intent only while this flag is true; at any other time the request is
     * dropped without notice.
     */
    public static boolean active  = false;

    private boolean show_menu = false;

    public FeedInfo feedInfo;

    private Dialog loading;

    private SessionCallback callback;
    /**
     * Holds the last request code seen by onActivityResult, including results the Kakao session
     * consumes.
     */
    int requestCode = -1;
    public String mCurrFragTag;


    ToolbarContainer toolbarContainer;

    /**
     * An entry with "id" is a fixed menu item; otherwise an entry with "data" is routed by its
     * "type". A JSONException from a missing key is only logged, and the drawer is closed in every
     * case.
     */
    public void clickMenu(JSONObject obj) {

        if (!obj.isNull("id")) {

            try {

                String id = obj.getString("id");

                if (id.equals("support")) {
                    sendEmail();
                } else if (id.equals("setting")) {
                    gotoSetting();
                } else {

                    // Any id other than "support" and "setting" opens as a web view, with the
                    // label text as owner.
                    Recipe item = new Recipe(ContentType.WEB_VIEW, id);
                    item.owner = obj.getJSONObject("label").getString("text");
                    setNextItem(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (!obj.isNull("data")) {

            try {

                String type = obj.getString("type");

                if ( type.equals("shop") ) {
                    String id = obj.getJSONObject("data").getString("id");
                    StoreMain shopMain = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                    if (shopMain != null) {
                        if (id.equals("home")) {
                            setToolbarText(StringResManager.instance().getString(R.string.tab_shop_title), true);
                            shopMain.requestHome(false);
                        }
                        Api.categoryMenu.setSelectId(id);
                    }
                } else if (type.equals("kguide")) {
                    String id = obj.getJSONObject("data").getString("id");
                    KGuideMain kitchenMain = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                    if (kitchenMain != null) {
                        if (id.equals("home")) {
                            setToolbarText(StringResManager.instance().getString(R.string.tab_style_title), true);
                            kitchenMain.requestHome();
                        }
                        Api.kcategoryMenu.setSelectId(id);
                    }
                } else if ( type.equals("brand") ) {

                    setToolbarText(obj.getJSONObject("label").getString("text"), true);

                    String pid = obj.getJSONObject("data").getString("id");
                    StoreMain shopMain = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                    if (shopMain != null) {
                        shopMain.requestProductsWithBrand(pid);
                    }

                } else if ( type.equals("exhibition") ) {

                    setToolbarText(obj.getJSONObject("label").getString("text"), true);

                    String pid = obj.getJSONObject("data").getString("id");
                    // Exhibitions are handled only on the kitchen and shop tabs; on other tabs
                    // only the toolbar text changes. A null mCurrFragTag throws here.
                    if ( mCurrFragTag.equals("kitchen")) {
                        KGuideMain kitchenMain = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                        if (kitchenMain != null) {
                            kitchenMain.requestTitleWithCategory(pid);
                        }
                        // The drawer selection gets a prefix so it cannot clash with a plain
                        // category id. For example, pid "12" is stored as "exhibition_12".
                        Api.kcategoryMenu.setSelectId("exhibition_" + pid);
                    } else if ( mCurrFragTag.equals("shop")) {
                        StoreMain shopMain = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                        if (shopMain != null) {
                            shopMain.requestTitleWithCategory(pid);
                        }
                        Api.categoryMenu.setSelectId("exhibition_" + pid);
                    }

                } else {
                    String id = obj.getJSONObject("data").getString("id");
                    // Types not named above select a theme. "home" and "mentor" use fixed titles,
                    // and any other id is either an event link or a theme shown by its data name.
                    if (id.equals("home")) {

                        setToolbarText(StringResManager.instance().getString(R.string.title_text_wifetable), true);

                        if (mCurrFragTag.equals("recipe")) {
                            RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (frag != null) {
                                frag.reload(id);
                            }
                        }
                        Api.themeResult.setSelectId(id);
                    } else if (id.equals("mentor")) {

                        setToolbarText(StringResManager.instance().getString(R.string.title_text_mentor), true);

                        if (mCurrFragTag.equals("recipe")) {
                            RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (frag != null) {
                                frag.reload(id);
                            }
                        }
                        Api.themeResult.setSelectId(id);
                    } else {

                        if (obj.getString("type").equals("event")) {
                            String link_type = obj.getJSONObject("data").getString("link_type");
                            String link = obj.getJSONObject("data").getString("link");

                            // A link_type not listed here is ignored.
                            if (link_type.equals("recipe")) {
                                Recipe item = new Recipe(ContentType.RECIPE_VIEW, link);
                                setNextItem(item);
                            } else if (link_type.equals("kguide")) {
                                Recipe item = new Recipe(ContentType.KGUIDE_VIEW, link);
                                setNextItem(item);
                            } else if (link_type.equals("webview")) {
                                showWebViewPopup(link, obj.getJSONObject("data").getString("link_title"));
                            } else if (link_type.equals("browser")) {
                                openBrowser(link);
                            }

                        } else {

                            setToolbarText(obj.getJSONObject("data").getString("name"), true);

                            if (mCurrFragTag.equals("recipe")) {
                                RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                                if (frag != null) {
                                    frag.reload(id);
                                }
                            }
                            Api.themeResult.setSelectId(id);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        closeDrawer();
    }

    public void openBrowser(String link) {

        if ( Api.nullOrEmpty(link)) {
            return;
        }

        if ( link.contains("https://") == false &&  link.contains("http://") == false ) {
            StringBuilder sb = new StringBuilder(link);
            sb.insert(0, "https://");

            link = sb.toString();
        }

        if ( active ) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        }
    }


    public void startCropActivity(Bitmap bitmap) {

            Intent intent = new Intent(this, CropActivity.class);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            intent.putExtra("image", byteArray);
            // Request code 200 equals REQUEST_CROP_ACTIVITY, so the cropped image comes back
            // through the crop branch below.
            startActivityForResult(intent, 200);
            overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    final static int REQUEST_CAMERA_ACTIVITY = 100;
    final static int REQUEST_CROP_ACTIVITY = 200;
    final static int REQUEST_SET_PROFILE_IMAGE = 300;
    final static int REQUEST_SEARCH_ADDRESS = 500;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Stored before the session check so that results consumed by the session are still
        // recorded.
        this.requestCode = requestCode;

        // The Kakao login session gets the first chance at every result. When it consumes one, the
        // rest of this method is skipped, including super.onActivityResult.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == REQUEST_CAMERA_ACTIVITY ) {

            // A null bitmap, for example a cancelled camera, ends the flow without cropping.
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
            if (bitmap != null) {
                startCropActivity(bitmap);
            }

        } else if (requestCode == REQUEST_CROP_ACTIVITY) {

            byte[] byteArray = data.getByteArrayExtra("image");
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            // The cropped image goes to whichever tab is current; the home tab receives none.
            if (mCurrFragTag.equals("recipe")) { //RECIPE
                RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            } else if ( mCurrFragTag.equals("kitchen")) {
                KGuideMain frag = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            } else if ( mCurrFragTag.equals("shop")) {
                StoreMain frag = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            } else if ( mCurrFragTag.equals("more")) {
                MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setProfileImage(bitmap);
                }
            }

        } else if ( requestCode ==  REQUEST_SET_PROFILE_IMAGE ) {

            // Result 301 logs the user out; 302 is only logged.
            if ( resultCode == 301 ) {
                Api.Log("회원가입 취소!");
                mainPresenter.onLogout();
            } else if ( resultCode == 302 ) {
                Api.Log("회원가입 성공!");
            }

        } else if ( requestCode ==  REQUEST_SEARCH_ADDRESS) {

            // The post ID arrives in the "data" extra; a result without extras is ignored.
            if ( data!=null && data.getExtras() != null) {
                String postID = data.getExtras().getString("data");

                CommonAdapter.instance().setPostCode(getContext(), postID, null);
            }
        }

        // Called last, so this activity handles each result before the default dispatch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {

        // Dialogs are dismissed and the session callback is removed before super, so nothing calls
        // back into a destroyed activity.
        MLAlertDialog.onDestroy();

        closeDialog();

        Session.getCurrentSession().removeCallback(callback);
        StringResManager.purge();

        if ( feedInfo != null ) {
            // The feed state is saved once, on destroy, and only if it was ever loaded.
            feedInfo.save();
        }

        super.onDestroy();
    }

    private void closeDialog() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide's in-memory caches follow the system trim level, and are cleared entirely on low
        // memory.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }


    /**
     * Posting with zero delay runs the navigation after the current message finishes, for example
     * after clickMenu has closed the drawer. The tab is read when the runnable runs, not when this
     * method is called.
     */
    public void setNextItem(final Recipe item) {

        Handler handler = new Handler();
        handler.postDelayed(() -> {

            if ( mCurrFragTag.equals("recipe")) {
                RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            } else if ( mCurrFragTag.equals("kitchen")) {
                KGuideMain frag = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            } else if ( mCurrFragTag.equals("shop")) {

                // On the shop tab the item is ignored and the user's coupon list always opens.
                goCouponList(ContentType.COUPON_MY_LIST);

            } else if ( mCurrFragTag.equals("more")) {
                MoreMain frag = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            } else if ( mCurrFragTag.equals("home")) {
                HomeMain frag = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
                if (frag != null) {
                    frag.setNextItem(item);
                }
            }

        }, 0);
    }



    public void onClickBack(View v) {
        checkTabBackPressed();
    }



    /**
     * The drawer opens only on the kitchen tab, or on the recipe tab at its first item. The other
     * named tabs and an open menu return early.
     */
    public void onClickMenu(View v) {

        if ( show_menu ) {
            return;
        }

        if (mCurrFragTag.equals("more")) {
            return;
        } else if (mCurrFragTag.equals("home")) {
            return;
        } else if (mCurrFragTag.equals("shop")) {
            return;
        } else if (mCurrFragTag.equals("recipe")) {
            RecipeMain frag = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (frag != null && frag.getCurrentItem() > 0 ) {
                return;
            }
        }

        // The menu contents are reset before the animation so the drawer is already current when
        // it opens.
        loadDrawerMenu();

        FabAnimationUtils.scaleOut(toolbarContainer.getMenuButton(), new FabAnimationUtils.ScaleCallback() {
            @Override
            public void onAnimationEnd() {
                FabAnimationUtils.scaleIn(toolbarContainer.getMenuButton());
                // The drawer opens only after the scale-out animation ends, together with the
                // button scaling back in.
                openDrawer();

            }

            @Override
            public void onAnimationStart() {

            }
        });
    }



    public void onScrollTop(View v) {
        mainPresenter.onScrollTop();
    }


    /**
     * Nothing is loaded until the theme list exists, even for the kitchen and shop tabs, which use
     * other menus.
     */
    private void loadDrawerMenu() {

        if (mCurrFragTag == null ) {
            return;
        }

        if (Api.themeResult == null) {
            return;
        }

        if ( mCurrFragTag.equals("recipe")) {

            DrawerMenu.getInstance().reset(Api.themeResult, Api.themeResult.getSelectId());

        } else if ( mCurrFragTag.equals("kitchen")) {

            DrawerMenu.getInstance().reset(Api.kcategoryMenu, Api.kcategoryMenu.getSelectId());

        } else if ( mCurrFragTag.equals("shop")) {

            DrawerMenu.getInstance().reset(Api.categoryMenu, Api.categoryMenu.getSelectId());
        }
    }

    /**
     * Switches the drawer header between the logged-in and logged-out layouts. Every view is
     * null-checked because any of them may be absent from the current layout.
     */
    public void loadProfile() {

        if(isLogin()) {

            View loginImageLayout = findViewById(R.id.layout_login_image);
            if ( loginImageLayout != null ) {
                loginImageLayout.setVisibility(View.VISIBLE);
            }

            View layout_profile = findViewById(R.id.layout_profile);
            if ( layout_profile != null ) {
                layout_profile.setOnClickListener(v -> {
                    gotoUserHome();
                });
            }

            View loginNameLayout = findViewById(R.id.layout_login_name);
            if ( loginNameLayout!=null ) {
                loginNameLayout.setVisibility(View.VISIBLE);
            }
            View loginButtonLayout = findViewById(R.id.layout_login_button);
            if ( loginButtonLayout != null ) {
                loginButtonLayout.setVisibility(View.GONE);
            }

            TextView nickname = (TextView) findViewById(R.id.txt_login_nickname);

            if ( nickname != null ) {
                nickname.setText(userInfo().nickName);
            }

            TextView loginLabel = (TextView) findViewById(R.id.txt_login_label);
            if ( loginLabel != null ) {
                loginLabel.setVisibility(View.INVISIBLE);
            }

            // A null or empty profile_image counts as having no image, and the view is hidden and
            // cleared.
            if (userInfo().profile_image != null && userInfo().profile_image.length() > 0) {
                View imageLoginProfile = findViewById(R.id.image_login_profile);
                if ( imageLoginProfile != null ) {
                    imageLoginProfile.setVisibility(View.VISIBLE);
                }

                WebImageView iv = (WebImageView) findViewById(R.id.image_login_profile);

                if ( iv!= null ) {
                    // An image already loading is not requested again, so repeated calls do not
                    // restart it.
                    if (iv.isLoading() == false) {

                        iv.loadCircularImage(userInfo().profile_image);
                    }
                }
            } else {
                View imageLoginProfile = findViewById(R.id.image_login_profile);
                if ( imageLoginProfile != null ) {
                    imageLoginProfile.setVisibility(View.INVISIBLE);
                }

                imageLoginProfile = findViewById(R.id.image_login_profile);
                if ( imageLoginProfile != null ) {
                    WebImageView iv = (WebImageView) imageLoginProfile;
                    iv.clear();
                }
            }

            View bookmark = findViewById(R.id.layout_bookmark);
            if ( bookmark != null ) {
                bookmark.setVisibility(View.VISIBLE);
            }
        } else {
            View loginImageLayout = findViewById(R.id.layout_login_image);
            if ( loginImageLayout != null ) {
                loginImageLayout.setVisibility(View.GONE);
            }

            View loginNameLayout = findViewById(R.id.layout_login_name);
            if ( loginNameLayout!=null ) {
                loginNameLayout.setVisibility(View.GONE);
            }
            View loginButtonLayout = findViewById(R.id.layout_login_button);
            if ( loginButtonLayout != null ) {
                loginButtonLayout.setVisibility(View.VISIBLE);
            }

            View loginButton = findViewById(R.id.login_button);
            if ( loginButton != null ) {
                // The listener returns true and consumes every event. Login therefore fires here
                // on ACTION_UP, and alpha 0.5 gives the pressed look in place of click feedback.
                loginButton.setOnTouchListener((v, event) -> {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1.0f);
                            getActivity().onClickLogin(v);
                            // The drawer is closed after login is requested, so the drawer is no
                            // longer in front of the login flow.
                            if ( isDrawerOpen() ) {
                                closeDrawer();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1.0f);
                            break;
                        default:
                            break;
                    }
                    return true;
                });
            }

            TextView loginLabel = (TextView) findViewById(R.id.txt_login_label);
            if ( loginLabel != null ) {
                loginLabel.setVisibility(View.VISIBLE);
            }

            View imageLoginProfile = findViewById(R.id.image_login_profile);
            if ( imageLoginProfile != null ) {
                imageLoginProfile.setVisibility(View.INVISIBLE);
            }

            imageLoginProfile = findViewById(R.id.image_login_profile);
            if ( imageLoginProfile != null ) {
                WebImageView iv = (WebImageView) imageLoginProfile;
                iv.clear();
            }

            View bookmark = findViewById(R.id.layout_bookmark);
            if ( bookmark != null ) {
                bookmark.setVisibility(View.GONE);
            }
        }
    }

    public void onClickSearch(View v) {
        showSearchPopup();
    }

    public void onClickSearchBar(View v) {
        // The "more" tab and any unknown tag fall back to the home search category.
        SearchCategoryMain.SearchCategoryType param = SearchCategoryMain.SearchCategoryType.SC_HOME;
        if (mCurrFragTag.equals("home")) {
            param = SearchCategoryMain.SearchCategoryType.SC_HOME;
        } else if (mCurrFragTag.equals("recipe")) {
            param = SearchCategoryMain.SearchCategoryType.SC_RECIPE;
        } else if (mCurrFragTag.equals("kitchen")) {
            param = SearchCategoryMain.SearchCategoryType.SC_KGUIDE;
        } else if (mCurrFragTag.equals("shop")) {
            param = SearchCategoryMain.SearchCategoryType.SC_PRODUCT;
        }

        goSearchCategory(param);
    }

    public void onClickShare(View v) {
        Api.Log("툴바 공유 버튼 클릭!");
    }

    public void onClickCart(View v) {
        // Besides opening the cart, this records a cart view for analytics and a ViewCart event
        // for the Kakao ad tracker.
        goPurchaseMain(ContentType.SHOP_CART, -1);
        FAUtil.getInstance().sendFA_select_cart();
        FAUtil.getInstance().sendFA_screen_view("장바구니");

        ViewCart vc = new ViewCart();
        KakaoAdTracker.getInstance().sendEvent(vc);
    }

    public void onClickCoupon__(View v) {
        // Without a valid user, a login prompt is shown in place of the coupon list, and its
        // confirm button starts login.
        if (UserInfo.get(getContext()).isValid()) {
            Recipe item = new Recipe(ContentType.COUPON_MY_LIST);
            setNextItem(item);
        } else {

            PMDialog.showAlert_P((Activity)getContext(), StringResManager.instance(getContext()).getString(R.string.confirm_alert_need_login), "취소", "확인", ()-> {

                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).onClickLogin(null);
                }
            });
        }
    }

    public void onClickNoticeList(View v) {
        goNoticeList();
    }

    public void onClickStyleTabSearchBar(View v) {
        SearchCategoryMain.SearchCategoryType param = SearchCategoryMain.SearchCategoryType.SC_HOME;
        goSearchCategory(param);
    }

    public void onClickCoupon(View v) {
        // Unlike onClickCoupon__, this does not check login first. On the shop tab, setNextItem
        // opens the coupon list in place of this item.
        Recipe item = new Recipe(ContentType.COUPON_REGISTER);
        setNextItem(item);
    }


}
