/*
 * Shows a stack of fragments in one frame container. The intent's "type" extra picks the first
 * fragment, and public navigation methods add more later. On a fresh start, onCreate reads the
 * extras and calls one setup method that replaces the frame without a back-stack entry, so that
 * screen is the root. Later navigation methods replace the frame with animation and a back-stack
 * entry, behind a shared 550 ms repeat-tap gate. fragMap records some of these fragments under
 * rising integer keys, so later calls can reach a NoticeListFragment or the newest
 * StyleDetailFragment. onBackPressed pops entries until none remain and then finishes the
 * activity. The remaining methods start other activities, show dialog popups, build share links
 * through the Branch SDK and dispatch typed links to the matching screen.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.ChildCommentsData;
import com.bradeno.wifetable.models.CommonMoveData;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.popup.RecipeQuantify;
import com.bradeno.wifetable.popup.RecipeSummary;
import com.bradeno.wifetable.popup.WebViewFragment_style;
import com.bradeno.wifetable.tabs.ext.AlarmSettingFragment;
import com.bradeno.wifetable.tabs.ext.BrandProductListFragment;
import com.bradeno.wifetable.tabs.ext.CouponListFragment;
import com.bradeno.wifetable.tabs.ext.HashTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.NoticeListFragment;
import com.bradeno.wifetable.tabs.ext.PointUseListMain;
import com.bradeno.wifetable.tabs.ext.ProductDetailFragment;
import com.bradeno.wifetable.tabs.ext.ProductTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.ProductTagUserDirectFragment;
import com.bradeno.wifetable.tabs.ext.PublisherFragment;
import com.bradeno.wifetable.tabs.ext.PublisherProfileFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.ext.RecipeTagSearchFragment;
import com.bradeno.wifetable.tabs.ext.ReviewWriteFragment_redirect;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.ext.StoreThemeMain;
import com.bradeno.wifetable.tabs.ext.StyleAddPointFragment;
import com.bradeno.wifetable.tabs.ext.StyleBookMarkListFragment;
import com.bradeno.wifetable.tabs.ext.StyleDetailFragment;
import com.bradeno.wifetable.tabs.ext.StyleMyPageFragment;
import com.bradeno.wifetable.tabs.ext.StyleMypageEditFragment;
import com.bradeno.wifetable.tabs.ext.StylePublisherFragment;
import com.bradeno.wifetable.tabs.ext.StyleReplyFragment;
import com.bradeno.wifetable.tabs.ext.StyleTagListFragment;
import com.bradeno.wifetable.tabs.ext.TestFragment;
import com.bradeno.wifetable.tabs.ext.WebviewFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideDetailFragment;
import com.bradeno.wifetable.tabs.kguide.KguideListFragment;
import com.bradeno.wifetable.tabs.mypage.BookMarkListFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeDetailFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionDetailV4Fragment;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionV4Fragment;
import com.bradeno.wifetable.tabs.recipe.RecipeThemeFragment;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance publishes itself through a static field in onCreate, so getActivity returns the
 * most recently created RedirectActivity, which need not be the one in front. The instance state
 * falls into three groups. The first is three tap timers: mDoubleClickBlockTime gates forward
 * navigation at 550 ms, mLastClickTime gates back pops at 370 ms, and mDoubleClickBlockTime_ gates
 * finishing at 2000 ms. The second is the back-stack flags. The third is fragMap with its key
 * counter.
 */
public class RedirectActivity extends FragmentActivity {

    /**
     * Assigned only in onCreate, and always to the activity itself, which is why the cast in
     * getActivity holds. Being static, the field is shared by all instances and holds the latest
     * one created. getActivity returns null until the first onCreate has run.
     */
    private static Context mContext;
    public static RedirectActivity getActivity() {
        return (RedirectActivity) mContext;
    }



    /**
     * 프래그먼트 중복 클릭 차단
     */
    private long mLastClickTime = 0;

    /* 화면 이동 연속 클릭 방지 */
    private long mDoubleClickBlockTime = 0;

    /* 물리적 백버튼 연속 입력 방지 */
    private long mDoubleClickBlockTime_ = 0;

    /**
     * Public and not assigned in this class. onCreate reads the intent's type into a local
     * variable of the same name instead of this field.
     */
    public String type;

    /**
     * Starts as the empty list made by the constructor. A back press from a StyleReplyFragment
     * replaces it with that fragment's getListData result.
     */
    private List<ChildCommentsData> list_data;


    /**
     * Written by the keyboard detector listeners installed in initKeyboardLayout. It is true from
     * a shown-keyboard callback until the next hidden-keyboard callback, and starts false.
     */
    public boolean is_keyboard_up;

    /**
     * Becomes true the first time back is pressed while exactly one back-stack entry exists, and
     * this class never sets it back to false. Once it is true, finishing from an empty back stack
     * is posted 150 ms later instead of running at once.
     */
    public boolean is_previous_back_stack = false;

    /**
     * Each gated navigation method sets this false, and the first back press that
     * callBackPressNotEntryCountZero accepts sets it true. While it is false, that method drops
     * back presses made within 370 ms of the last navigation. While it is true, that method pops
     * on every press.
     */
    public boolean is_page_replace_complete = false;

    /**
     * Holds the simple class name of the fragment that was in the frame at the last back press. If
     * the frame is empty it keeps the earlier value. The name chooses the special back handling
     * and whether finishing skips the slide-out transition.
     */
    private String currentFragName = "";

    /**
     * Next free fragMap key. onCreate stores null under 0, so the first registered fragment gets
     * key 1. As long as only this class adds entries, keys run from 0 to index-1 without gaps and
     * fragMap.size() equals index.
     */
    public int index = 0;

    /**
     * Holds fragments registered by some setup and navigation methods. Others, such as
     * kitchenGuide, CouponList or StylePublisher, do not register what they open. This class only
     * adds entries, so a fragment that has been popped stays here and can still be reached by the
     * scan methods.
     */
    public HashMap<Integer, Fragment> fragMap = new HashMap<Integer, Fragment>();

    /**
     * Request code for the startActivityForResult call in every PurchaseMain launch below: both
     * goPurchaseMain overloads, onCart and goShopPurchase.
     */
    public final int SHOP_PURCHASE = 700;

    /**
     * Request code for the category search activity started by goSearchCategoryByProduct.
     */
    public final int SHOP_CATEGORY_SUB = 600;

    /**
     * Gives list_data an empty list up front, so the field is non-null before any back press from
     * a reply screen replaces it.
     */
    public RedirectActivity() {
        list_data = new ArrayList<>();
    }


    // lifecycle ------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect);
        // This assignment must come before the next line, which resolves a color through mContext,
        // and before anything that calls getActivity during startup.
        mContext = this;
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        // Reserves key 0 with null, so real fragments start at key 1. This matches the scan loops
        // below, which start probing at 1.
        fragMap.put(index++, null);

        // Runs after setContentView because the detector is added with addContentView, which lays
        // it over the content that already exists.
        initKeyboardLayout();

        // May be null, for example when this activity is opened while MainActivity is not running.
        // Each branch that uses it checks for null first.
        MainActivity mainActivity = MainActivity.getActivity();

        // Skipped when the system recreates the activity, so the fragments restored by the
        // FragmentManager are kept rather than replaced by a new root. fragMap is a plain field,
        // so in that case it holds only its key-0 entry.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            if(intent != null && intent.getExtras() != null) {
                // Local variable that hides the public field of the same name. An unknown
                // non-empty type matches no branch and leaves the frame empty.
                String type = intent.getStringExtra("type");
                if(type != null && !type.isEmpty()) {
                    // Each branch reads only the extras its screen needs and calls one setup
                    // method. None of those methods adds a back-stack entry, so whatever they show
                    // is the root, and pressing back there finishes the activity.
                    if(type.equals("bookmark_list")) {
                        BookmarkList();
                    } else if (type.equals("style_bookmark_list")) {
                        StyleBookmarkList();
                    } else if (type.equals("recipe_detail")) {
                        // Missing token or location extras come through as null and are passed to
                        // RecipeDetailFragment unchanged.
                        String token = intent.getStringExtra("token");
                        String location = intent.getStringExtra("location");
                        recipeDetailView_first_in(token, location);
                    } else if (type.equals("kguide_detail")) {
                        String token = intent.getStringExtra("token");
                        kitchenGuide_first_in(token);
                    } else if(type.equals("recipe_exhibition")) {
                        String token = intent.getStringExtra("token");
                        recipe_exhibition_first_in(token);
                    } else if(type.equals("recipe_theme")) {
                        // The three theme extras are strings and are forwarded as strings; no
                        // conversion happens here.
                        String themeId = intent.getStringExtra("theme_id");
                        String themeName = intent.getStringExtra("theme_name");
                        String themeTitle = intent.getStringExtra("theme_title");
                        recipe_theme_first_in(themeId, themeName, themeTitle);
                    } else if(type.equals("publisher_list")) {
                        String is_kguideStr = intent.getStringExtra("is_kguide");
                        String idStr = intent.getStringExtra("id");
                        String name = intent.getStringExtra("name");
                        Publisher publisher = new Publisher();
                        // Boolean.parseBoolean gives true only for "true" in any letter case; null
                        // or any other text gives false.
                        publisher.is_kguide = Boolean.parseBoolean(is_kguideStr);
                        // Integer.parseInt throws NumberFormatException during onCreate if the id
                        // extra is missing or not a decimal number: "12" becomes 12, but null or
                        // "abc" throws.
                        publisher.id = Integer.parseInt(idStr);
                        publisher.name = name;
                        publisher_list_firt_in(publisher);
                    } else if(type.equals("recipe_exhibition_list_v4")) {
                        recipe_exhibition_list_v4_first_in();
                    } else if(type.equals("recipe_exhibition_detail_v4")) {
                        String token = intent.getStringExtra("token");
                        recipe_exhibition_detail_v4_first_in(token);
                    } else if(type.equals("product_detail")) {
                        String product_id = intent.getStringExtra("product_id");
                        String location = intent.getStringExtra("location");
                        // The extra key is "is_recommended" with default false. It becomes the
                        // third newInstance argument, which ProductDetail_first_in names
                        // is_recommended.
                        boolean is_load_bottom = intent.getBooleanExtra("is_recommended", false);
                        ProductDetail_first_in(product_id, location, is_load_bottom);
                    } else if(type.equals("notice_list")) {
                        NoticeList();
                    } else if(type.equals("coupon_list")) {
                        CouponList_first_in();
                    } else if(type.equals("review_write")) {
                        String orders_products_option_id = intent.getStringExtra("orders_products_option_id");
                        ReviewWriteForNotice_first_in(orders_products_option_id);
                    } else if(type.equals("alarm_setting")) {
                        AlarmSetting_first_in();
                    } else if(type.equals("style_detail")) {
                        // A missing id gives 0, which is logged under the debugId tag and passed
                        // to StyleDetailFragment as is.
                        int style_id = intent.getIntExtra("id", 0);
                        Log.d("debugId", String.valueOf(style_id));
                        StyleDetail_first_in(style_id);
                    } else if(type.equals("style_tag_search_list")) {
                        String tag_name = intent.getStringExtra("tag_name");
                        style_tag_search_list_first_in(tag_name);
                    } else if(type.equals("kguide_main")) {
                        kguide_main();
                    } else if(type.equals("style_recipe_search")) {
                        // For this screen and the three search and mypage screens that follow,
                        // this activity is also handed to MainActivity.addRedireact_activty when
                        // MainActivity exists. Without MainActivity, the screen still opens.
                        if(mainActivity != null) {
                            mainActivity.addRedireact_activty(this);
                        }
                        style_write_add_recipe();
                    } else if(type.equals("hash_tag_search")) {
                        if(mainActivity != null) {
                            mainActivity.addRedireact_activty(this);
                        }
                        style_write_add_hashtags();
                    } else if(type.equals("style_add_point")) {
                        // This local index is the intent's "index" extra, defaulting to -1. It
                        // hides the fragMap counter field only inside this branch, and the counter
                        // is not changed here.
                        int index = intent.getIntExtra("index", -1);
                        boolean is_first = intent.getBooleanExtra("is_first", true);
                        boolean is_edit = intent.getBooleanExtra("is_edit", false);
                        List<CommonMoveData> save_coordinate_data = new ArrayList<>();
                        // Collects the coordinate list without an unchecked cast. Only
                        // CommonMoveData elements of a serialized ArrayList are kept. For example,
                        // [CommonMoveData, String, CommonMoveData] yields two items, while a
                        // missing extra or a non-ArrayList value yields an empty list rather than
                        // null.
                        Bundle args = intent.getExtras();
                        if (args != null) {
                            Serializable ser = args.getSerializable("save_coordinate_data");
                            if (ser instanceof ArrayList<?>) {
                                for(Object eachObj : (ArrayList<?>) ser){
                                    if(eachObj instanceof CommonMoveData){ //Check for the object type, cast if possible
                                        save_coordinate_data.add((CommonMoveData) eachObj);
                                    }
                                }
                            }
                        }
                        style_add_point(index, is_first, is_edit, save_coordinate_data);

                    } else if(type.equals("product_tag_search")) {
                        if(mainActivity != null) {
                            mainActivity.addRedireact_activty(this);
                        }
                        // point_index defaults to -1 and is_init to true when the extras are
                        // absent; both go straight to ProductTagSearchFragment.
                        int point_index = intent.getIntExtra("point_index", -1);
                        boolean is_init = intent.getBooleanExtra("is_init", true);
                        product_tag_search(point_index, is_init);
                    } else if(type.equals("style_mypage")) {
                        if(mainActivity != null) {
                            mainActivity.addRedireact_activty(this);
                        }
                        // Both flags default to false and are passed to StyleMyPageFragment in
                        // this order: is_new, then is_edit.
                        boolean is_new = intent.getBooleanExtra("is_new", false);
                        boolean is_edit = intent.getBooleanExtra("is_edit", false);
                        style_mypage_first_in(is_new, is_edit);
                    } else if(type.equals("style_publisher")) {
                        // A missing publisher_id gives 0, which is passed unchanged to the
                        // one-argument StylePublisherFragment factory.
                        int publisher_id = intent.getIntExtra("publisher_id", 0);
                        stylePublisher_first_in(publisher_id);
                    } else if(type.equals("redirect_webview_fragment")) {
                        // The page address travels under the "url" extra, and a missing one
                        // reaches WebviewFragment as null.
                        String link = intent.getStringExtra("url");
                        String title = intent.getStringExtra("title");
                        WebviewFragment(link, title);
                    }
                }
            }

        }
    }

    /**
     * Setup pattern shared by the methods that follow: build the fragment, optionally register it
     * in fragMap, replace the frame and commit. commitAllowingStateLoss commits even after state
     * has been saved, at the cost of that change being lost on restore.
     */
    private void BookmarkList() {
        BookMarkListFragment bookMarkListFragment = BookMarkListFragment.newInstance();
        fragMap.put(index++, bookMarkListFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, bookMarkListFragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registered in fragMap like BookmarkList, so a scan over the map can still reach it after
     * later screens replace it.
     */
    private void StyleBookmarkList() {
        StyleBookMarkListFragment bookMarkListFragment = StyleBookMarkListFragment.newInstance();
        fragMap.put(index++, bookMarkListFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, bookMarkListFragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registering here is what lets ScanNotcieFragmentForDialog find this list later and call
     * onCloseCompelete on it.
     */
    private void NoticeList() {
        NoticeListFragment fragment = NoticeListFragment.newInstance();
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Public and not registered in fragMap, so the map scans cannot reach it. It runs both from
     * onCreate and from any caller that wants the coupon list as a new root.
     */
    public void CouponList_first_in() {
        CouponListFragment fragment = CouponListFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Replaces the frame with the review screen for the given option id and adds no back-stack
     * entry. Called from onCreate and public for other callers.
     */
    public void ReviewWriteForNotice_first_in(String orders_products_option_id) {
        ReviewWriteFragment_redirect fragment = ReviewWriteFragment_redirect.newInstance(orders_products_option_id);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registered, so with fragMap {0: null} and index 1, this fragment lands at key 1 and index
     * becomes 2.
     */
    private void recipeDetailView_first_in(String token, String location) {
        RecipeDetailFragment recipeDetailFragment = RecipeDetailFragment.newInstance(token, location);
        fragMap.put(index++, recipeDetailFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, recipeDetailFragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Not registered in fragMap. The detail is reachable only through the FragmentManager.
     */
    private void kitchenGuide_first_in(String token) {
        KGuideDetailFragment fragment = KGuideDetailFragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    private void recipe_exhibition_first_in(String token) {
        RecipeExhibitionFragment fragment = RecipeExhibitionFragment.newInstance(token);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    private void recipe_theme_first_in(String themeId, String themeName, String themeTitle) {
        RecipeThemeFragment fragment = RecipeThemeFragment.newInstance(themeId, themeName, themeTitle);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Unpacks the Publisher built in onCreate into the three PublisherFragment factory arguments:
     * is_kguide, id and name.
     */
    private void publisher_list_firt_in(Publisher publisher) {
        PublisherFragment fragment = PublisherFragment.newInstance(publisher.is_kguide, publisher.id, publisher.name);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Takes no arguments, so the list screen needs nothing from the intent.
     */
    private void recipe_exhibition_list_v4_first_in() {
        RecipeExhibitionV4Fragment fragment = RecipeExhibitionV4Fragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    private void recipe_exhibition_detail_v4_first_in(String token) {
        RecipeExhibitionDetailV4Fragment fragment = RecipeExhibitionDetailV4Fragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registered in fragMap. Back handling finds a ProductDetailFragment through the frame, not
     * through the map.
     */
    private void ProductDetail_first_in(String product_id, String location, boolean is_recommended) {
        ProductDetailFragment productDetailFragment = ProductDetailFragment.newInstance(product_id, location, is_recommended);
        fragMap.put(index++, productDetailFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, productDetailFragment);
        trans.commitAllowingStateLoss();
    }

    public void AlarmSetting_first_in() {
        AlarmSettingFragment alarmSettingFragment = AlarmSettingFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, alarmSettingFragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Always passes false as the second factory argument, while the gated StyleDetail method
     * passes its caller's _is_my. Registration lets ReloadStyleDetailComment reach this screen.
     */
    public void StyleDetail_first_in(int style_id) {
        StyleDetailFragment fragment = StyleDetailFragment.newInstance(style_id, false);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    public void style_tag_search_list_first_in(String tag_name) {
        StyleTagListFragment fragment = StyleTagListFragment.newInstance(tag_name);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    public void kguide_main() {
        KguideListFragment fragment = KguideListFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Opens the recipe tag search as the new root and does not register it.
     */
    public void style_write_add_recipe() {
        RecipeTagSearchFragment fragment = RecipeTagSearchFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    public void style_write_add_hashtags() {
        // The factory name newInstace is spelled this way in HashTagSearchFragment and is called
        // as such.
        HashTagSearchFragment fragment = HashTagSearchFragment.newInstace();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * The three style_add_point overloads differ only in which StyleAddPointFragment.newInstance
     * overload they call; onCreate uses the four-argument one. None adds a back-stack entry, so
     * calling one of them later discards the screen it replaces and back cannot return to it.
     */
    public void style_add_point(int index) {
        StyleAddPointFragment fragment = StyleAddPointFragment.newInstance(index);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    public void style_add_point(int index, List<CommonMoveData> save_coordinate_data) {
        StyleAddPointFragment fragment = StyleAddPointFragment.newInstance(index, save_coordinate_data);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    public void style_add_point(int index, boolean is_first, boolean is_edit, List<CommonMoveData> save_coordinate_data) {
        StyleAddPointFragment fragment = StyleAddPointFragment.newInstance(index, is_first, is_edit, save_coordinate_data);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Public so a caller can reopen the product tag search as a new root with a different point
     * index or init flag.
     */
    public void product_tag_search(int point_index, boolean is_init) {
        ProductTagSearchFragment fragment = ProductTagSearchFragment.newInstance(point_index, is_init);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registered in fragMap, unlike stylePublisher_first_in below.
     */
    public void style_mypage_first_in(boolean is_new, boolean is_edit) {
        StyleMyPageFragment fragment = StyleMyPageFragment.newInstance(is_new, is_edit);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    public void stylePublisher_first_in(int publisher_id) {
        StylePublisherFragment fragment = StylePublisherFragment.newInstance(publisher_id);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    // fragment ------------------------------------------------------------------------------------------
    public void WebviewFragment(String link, String title) {
        // Shares its name with the fragment class. Java resolves the right-hand side as the
        // class's static factory because the identifier is qualified by a method call.
        WebviewFragment fragment = WebviewFragment.newInstance(link, title);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frameLayout, fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Gated navigation pattern shared by every method down to testFragment and by the _y methods.
     * First comes the 550 ms repeat-tap gate. Then the back-press flags are reset, the fragment is
     * optionally registered, and the frame is replaced with custom animations and a back-stack
     * entry.
     */
    public void recipeDetailView(String token, String location) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        // The stamp is taken only after the gate passes, so the 550 ms window counts from the last
        // accepted navigation. Taps at 1,000, 1,300 and 1,600 ms elapsed open screens at 1,000 and
        // 1,600 only. The timer is shared by all gated methods, so two different links tapped
        // within 550 ms open only the first.
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        // Marks a fresh navigation, so the next back press is checked against the 370 ms window in
        // callBackPressNotEntryCountZero.
        is_page_replace_complete = false;

        // Starts the window that callBackPressNotEntryCountZero measures. A back press 200 ms
        // after this line, while is_page_replace_complete is still false, is dropped.
        mLastClickTime = SystemClock.elapsedRealtime();

        RecipeDetailFragment recipeDetailFragment = RecipeDetailFragment.newInstance(token, location);
        // With fragMap {0: null, 1: root} and index 2, this detail lands at key 2 and index
        // becomes 3.
        fragMap.put(index++, recipeDetailFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The arguments are enter, exit, popEnter and popExit. The new screen enters with
        // common_slide_in and the old one leaves with common_fade_out_none. On back, the revealed
        // screen uses common_fade_in_none and the popped one common_slide_out. This call must come
        // before replace, because it applies only to operations added after it.
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, recipeDetailFragment);
        // The null name makes this an unnamed entry. Back restores the replaced screen, and the
        // entry raises the count that onBackPressed checks.
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    // S : STYLE 이동시
    public void recipeDetailView_style(String token, String location, int recipe_id) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Same flow as recipeDetailView, except the three-argument factory also receives
        // recipe_id.
        RecipeDetailFragment recipeDetailFragment = RecipeDetailFragment.newInstance(token, location, recipe_id);
        fragMap.put(index++, recipeDetailFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, recipeDetailFragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    // E : STYLE 이동시

    public void publisherList(Publisher publisher) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // The Publisher fields are read only after the tap gate has stamped the time, so a null
        // publisher throws NullPointerException here.
        PublisherFragment fragment = PublisherFragment.newInstance(publisher.is_kguide, publisher.id, publisher.name);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void publisherProfile(PublisherDetail publisher) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // The whole PublisherDetail object goes to the profile screen, which is not registered in
        // fragMap.
        PublisherProfileFragment fragment = PublisherProfileFragment.newInstance(publisher);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void kitchenGuide(String token) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Not registered, unlike recipeDetailView, so the map scans never see guide detail
        // screens.
        KGuideDetailFragment fragment = KGuideDetailFragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void recipe_exhibition_detail(String token) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Opens the V4 exhibition detail screen, the same one recipe_exhibition_detail_v4_first_in
        // uses as a root.
        RecipeExhibitionDetailV4Fragment fragment = RecipeExhibitionDetailV4Fragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void ProductDetail(String product_id, String location, boolean is_recommended) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Registered with a new key on each accepted call, so opening several products in a row
        // leaves each one in fragMap.
        ProductDetailFragment fragment = ProductDetailFragment.newInstance(product_id, location, is_recommended);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void ProductDetail(String product_id, String location, boolean is_recommended, int store_id) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Identical to the three-argument ProductDetail except that store_id is forwarded to the
        // four-argument factory.
        ProductDetailFragment fragment = ProductDetailFragment.newInstance(product_id, location, is_recommended, store_id);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void BrandProductList(String brand_id, String brand_name) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Brand screen is keyed by brand_id and brand_name; CouponProductList below opens the same
        // fragment class through a different factory.
        BrandProductListFragment fragment = BrandProductListFragment.newInstance(brand_id, brand_name);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void CouponList() {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        CouponListFragment fragment = CouponListFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void CouponProductList(int code_id) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Reuses BrandProductListFragment through its one-int factory, so the same list screen
        // serves coupon-scoped products.
        BrandProductListFragment fragment = BrandProductListFragment.newInstance(code_id);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void AlarmSetting() {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Opens alarm settings with the gate and a back-stack entry, unlike AlarmSetting_first_in,
        // which makes the same screen a root.
        AlarmSettingFragment fragment = AlarmSettingFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void recipe_exhibition(String token) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Not registered, unlike recipe_exhibition_first_in, which registers the same fragment
        // class.
        RecipeExhibitionFragment fragment = RecipeExhibitionFragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void style_tag_list(String tag_name) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Pushes a tag list on top of the current screen; style_tag_search_list_first_in opens the
        // same class as a root.
        StyleTagListFragment fragment = StyleTagListFragment.newInstance(tag_name);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void StyleDetail(int style_id, boolean _is_my) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Passes the caller's _is_my to the factory, and registering the screen lets the
        // ReloadStyleDetailComment methods target it.
        StyleDetailFragment fragment = StyleDetailFragment.newInstance(style_id, _is_my);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void StylePublisher(int publisher_id, boolean _is_kguide) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Uses the two-argument factory with _is_kguide; the root variant stylePublisher_first_in
        // uses the one-argument factory.
        StylePublisherFragment fragment = StylePublisherFragment.newInstance(publisher_id, _is_kguide);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void product_tag_user_direct() {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        ProductTagUserDirectFragment fragment = ProductTagUserDirectFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Uses the _y set of slide animations instead of common_slide_in and common_slide_out, and
        // the same fade resources as the others.
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void style_myprofile_edit() {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        StyleMypageEditFragment fragment = StyleMypageEditFragment.newInstance();
        // Registered in fragMap. onBackPressed recognises this class by name and asks
        // getIs_edit_complete before leaving it.
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void style_mypage(boolean is_new, boolean is_edit) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        StyleMyPageFragment fragment = StyleMyPageFragment.newInstance(is_new, is_edit);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registered, and on back onBackPressed copies this screen's getListData into list_data before
     * popping.
     */
    public void style_replay(int style_id, int comment_id) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        StyleReplyFragment fragment = StyleReplyFragment.newInstance(style_id, comment_id);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void ReviewWriteForNotice(String orders_products_option_id) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Same fragment as ReviewWriteForNotice_first_in, but pushed with a back-stack entry so
        // back returns to the caller's screen.
        ReviewWriteFragment_redirect fragment = ReviewWriteFragment_redirect.newInstance(orders_products_option_id);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void ProductTagSearch() {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Uses the no-argument factory, unlike product_tag_search, which passes a point index and
        // init flag.
        ProductTagSearchFragment fragment = ProductTagSearchFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void testFragment(String text) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        // Pushes a TestFragment carrying the given text, with the usual gate and slide animations.
        TestFragment fragment = TestFragment.newInstance(text);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    // android 기본 backbutton 입력시 ------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {

        // The fragment currently in the frame, looked up before any pop, decides which special
        // back handling applies.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // If the frame is empty, currentFragName keeps the name from an earlier press.
        if(f != null && !f.getClass().getSimpleName().isEmpty()) {
            currentFragName = f.getClass().getSimpleName();
        }

        // BackStack 값 얻기
        if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // Exactly one entry means this press pops back to the root. Setting the flag makes the
            // later press that finishes the activity wait 150 ms.
            is_previous_back_stack = true;
        }

        // BackStack 값이 0일때 --> (액티비티 종료)
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            // 연속 클릭 방지
            if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime_ < 2000) {
                // Within 2000 ms of the last accepted finishing press, the press is ignored.
                // Repeated taps while the activity is closing therefore do not run the refresh and
                // finish twice.
                return;
            }
            mDoubleClickBlockTime_ = SystemClock.elapsedRealtime();

            MainActivity mainActivity = MainActivity.getActivity();
            if(mainActivity != null) {
                // Before leaving, MainActivity is asked to refresh its bookmark items when it
                // exists; without it the activity still finishes.
                mainActivity.refreshFragment_bookmark_pre_items();
            }

            // For example, a user starts at a recipe root, opens a product (count 1), presses back
            // (flag true, pop) and presses back again (count 0): finish then runs 150 ms later.
            // Starting at the root and pressing back straight away finishes at once.
            if(is_previous_back_stack) {
                // The no-argument Handler posts to the looper of the current thread, which here is
                // the thread running onBackPressed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // A root showing StyleMyPageFragment finishes with the default transition;
                        // any other screen slides out to the right.
                        if( ! currentFragName.equals("StyleMyPageFragment"))
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                    }
                }, 150);
            } else {
                finish();
                if( ! currentFragName.equals("StyleMyPageFragment"))
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }


        } else {

            // Leaving the profile editor asks for confirmation unless getIs_edit_complete reports
            // true.
            if(currentFragName.equals("StyleMypageEditFragment")) {
                // If the frame is empty while currentFragName still holds this name from an
                // earlier press, this check fails and the press does nothing.
                if(f instanceof StyleMypageEditFragment) {

                    if (((StyleMypageEditFragment) f).getIs_edit_complete())  {
                        callBackPressNotEntryCountZero();
                    }
                    else {
                        // The pop then happens only if PMDialog runs the Runnable passed in
                        // call_smef_BackPressDialog.
                        call_smef_BackPressDialog();
                    }
                }
                // STYLE 댓글 프래그먼트
            } else if(currentFragName.equals("StyleReplyFragment")){
                if(f instanceof StyleReplyFragment) {
                    // Keeps the reply screen's list data before the pop removes that screen from
                    // the frame.
                    list_data = ((StyleReplyFragment) f).getListData();
                }

                // Reply screens pop through the same throttled path as every other screen once
                // their data is saved.
                callBackPressNotEntryCountZero();
            }
            else {
                callBackPressNotEntryCountZero();
            }

        }
    }

    /**
     * Pops one back-stack entry, subject to the 370 ms throttle while is_page_replace_complete is
     * false. Called from onBackPressed and from the confirmation dialog's Runnable.
     */
    public void callBackPressNotEntryCountZero() {
        if(is_page_replace_complete) {
            // Once a press has been accepted since the last navigation, later presses pop without
            // timing checks.
            getSupportFragmentManager().popBackStack();

        } else {
            // 연속 클릭 방지
            if (SystemClock.elapsedRealtime() - mLastClickTime < 370) {
                // For example, navigation at 5,000 ms then back at 5,200 is dropped (200 < 370).
                // Back at 5,400 pops and sets the flag. Another back at 5,450 also pops, because
                // the flag is now true.
                return;
            }
            is_page_replace_complete = true;
            mLastClickTime = SystemClock.elapsedRealtime();

            // popBackStack only queues the pop, so the frame still holds the departing fragment
            // when it is looked up below.
            getSupportFragmentManager().popBackStack();

        }

        // Because the pop is still pending, f is the screen being left, not the one being
        // revealed.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if(f != null) {
            if (f instanceof ProductDetailFragment) {
                ProductDetailFragment fragment = (ProductDetailFragment) f;
                // A ProductDetailFragment being left resets its multiOptionFragment's bottom area,
                // when that child exists.
                if (fragment.multiOptionFragment != null) {
                    fragment.multiOptionFragment.reset_bottom();
                }
            } else if (f instanceof StyleReplyFragment) {
            }

        }

    }

    // Dialog    ------------------------------------------------------------------------------------------
    public void showQuantifyPopup() {
        // Set before the tag check, so MainActivity.active becomes true even when a quantity popup
        // is already showing.
        MainActivity.active = true;

        // The "recipeQuantify" tag check keeps a second tap from stacking a second quantity popup
        // while one is shown.
        if(getSupportFragmentManager().findFragmentByTag("recipeQuantify") == null) {
            RecipeQuantify recipeQuantify = new RecipeQuantify();
            recipeQuantify.setActivity(this);
            recipeQuantify.showQuantify(getSupportFragmentManager(), "recipeQuantify");
        }
    }

    /**
     * Returns without showing anything for null data. The "summary" tag stops duplicate popups in
     * the same way as showQuantifyPopup.
     */
    public void showSummaryPopup(JSONObject data) {
        if(data == null)
            return;

        if(getSupportFragmentManager().findFragmentByTag("summary") == null) {
            RecipeSummary summaryPopup = new RecipeSummary();
            summaryPopup.setActivity(this);
            summaryPopup.showSummary(getSupportFragmentManager(), "summary", data);
        }
    }
    /**
     * Opens ReplyActivity with the recipe token and publisher id extras and a bottom-to-top slide
     * transition.
     */
    public void onComment(String recipeToken, String publisherId) {
        Intent intent = new Intent(this, ReplyActivity.class);
        intent.putExtra("recipeToken", recipeToken);
        intent.putExtra("publisher_id", publisherId);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    /**
     * StepViewPager.getIntent builds the intent from the step array and recipe item; this method
     * only starts it.
     */
    public void showStepPopup(JSONArray steps, JSONObject recipeItem) {
        startActivity(StepViewPager.getIntent(this, steps, recipeItem));
    }

    /**
     * Shares content through a Branch short link, but only when data holds a usable title_img. A
     * JSONException, a missing key or an empty thumbnail leaves imgUrl empty, and the method then
     * returns without sharing.
     */
    public void onShare(JSONObject data, String type, String id, String titleRecipe) {
        if(data == null)
            return;

        String imgUrl = "";
        if (data != null) {
            try {
                // Api.getThumbImg turns the title_img value into the image URL attached to the
                // link preview.
                imgUrl = Api.getThumbImg(data.getString("title_img"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (Api.nullOrEmpty(imgUrl)) {
            return;
        }

        // Parameter order changes here. titleRecipe fills makeShareDeepLink's title parameter,
        // type fills its type parameter, and id fills its id parameter.
        makeShareDeepLink(titleRecipe, type, id, imgUrl);
    }

    /**
     * Builds a Branch short link and hands it to MainActivity.shareLink. The title argument
     * chooses between the recipe web path and the other web path. The type argument becomes the
     * path segment, the canonical identifier and the "link" metadata. The id argument becomes the
     * link's title and description.
     */
    private void makeShareDeepLink(String title, String type, String id, String imgUrl) {

        String url;
        // Throws NullPointerException if title is null. Any value other than "recipe" takes the
        // second path.
        if(title.equals("recipe")) {
            url = "https://www.kitchen.example/recipe/" + type + "?r=kitchen";
        } else {
            url = "https://www.kitchen.example/kgc/" + type + "?r=kitchen";
        }

        // Metadata keys "link_type" and "link" carry title and type inside the link so the
        // receiving side can route it.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(type)
                .setTitle(id)
                .setContentDescription(id)
                .setContentImageUrl(imgUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", title)
                .addContentMetadata("link", type);
        // The same web address is set as the fallback, desktop, iOS and Android target, so every
        // platform without the app opens that page.
        LinkProperties lp = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", url)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", url)
                .addControlParameter("$android_url", url);

        // Link creation is asynchronous; sharing happens only inside the listener, after this
        // method has returned.
        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // On a Branch error nothing is shared and nothing is reported to the user.
                if (error == null) {
                    // When MainActivity is not running the link is created but never shared.
                    MainActivity activity = MainActivity.getActivity();
                    if(activity != null) {
                        activity.shareLink(url, id);
                    }
                }
            }
        });
    }

    /**
     * Builds a style or publisher share link from style_id and shares it through this activity's
     * own shareLink rather than MainActivity's.
     */
    public void makeShareDeepLink_style_detail(String type, int style_id) {

        String url = "";

        // "style" and "publisher" pick their web paths with style_id appended. Any other type
        // leaves only the referral query string as the target.
        if(type.equals("style")) {
            url = "https://kitchen.example/styles/" + style_id + "?r=kitchen";
        } else if (type.equals("publisher")) {
            url = "https://kitchen.example/style_publisher/" + style_id + "?r=kitchen";
        } else {
            url = "?r=kitchen";
        }


        Log.d("debugStyleShare", url);
        // The preview image is an empty string, and the title and description are fixed text
        // instead of content data.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(String.valueOf(style_id))
                .setTitle("style share")
                .setContentDescription("style share")
                .setContentImageUrl("")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", type)
                .addContentMetadata("link", String.valueOf(style_id));
        LinkProperties lp = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", url)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", url)
                .addControlParameter("$android_url", url);

        // Uses mContext, the most recent instance, as the context for link creation. The listener
        // still calls shareLink on this instance.
        buo.generateShortUrl(mContext, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    // The chooser title is the same fixed text used for the link's title.
                    shareLink(url, "style share");
                }
            }
        });
    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND carrying the link; title is only the
     * chooser's heading.
     */
    public void shareLink(String link, String title) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Starts PurchaseMain for a result with the content type and product id; the slide-left
     * transition matches the other shop screens.
     */
    public void goPurchaseMain(Recipe.ContentType type, int product_id) {
        Intent intent = new Intent(RedirectActivity.this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);

        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Same as the two-argument overload plus a "location" extra naming where the purchase started.
     */
    public void goPurchaseMain(Recipe.ContentType type, int product_id, String shop_purchase_location) {
        Intent intent = new Intent(RedirectActivity.this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);
        intent.putExtra("location", shop_purchase_location);

        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Returns at once for null or empty links, via Api.nullOrEmpty.
     */
    public void openBrowser(String link) {
        if(Api.nullOrEmpty(link)) return;

        if( ! link.contains("https://") && ! link.contains("http://")) {
            StringBuilder sb = new StringBuilder(link);
            sb.insert(0, "https://");
            link = sb.toString();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        }
    }

    /**
     * Opens Common_WebViewActivity as a separate activity, unlike showWebViewPopup_style, which
     * shows a dialog fragment inside this one.
     */
    public void showWebViewPopup(String link, String title) {
        if(Api.nullOrEmpty(link)) return;

        Intent intent = new Intent(RedirectActivity.this, Common_WebViewActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    // STYLE WebView 팝업
    public void showWebViewPopup_style(String link, String title) {
        // Empty links are ignored. The "webview" tag keeps a second style web popup from opening
        // while one is shown.
        if(Api.nullOrEmpty(link)) return;

        if(getSupportFragmentManager().findFragmentByTag("webview") == null) {
            WebViewFragment_style webviewPopup = new WebViewFragment_style();
            webviewPopup.setActivity(this);
            webviewPopup.showWebView(getSupportFragmentManager(), "webview", link, title);
        }
    }

    // 로그인 창
    public void onClickLogin(View v) {
        // Signature takes a View so a layout can bind it as a click handler; the view itself is
        // not used.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    // 쇼핑카트 이동
    public void onCart() {
        // Opens the cart through PurchaseMain with type SHOP_CART and product id -1, under the
        // shared SHOP_PURCHASE request code.
        Intent intent = new Intent(RedirectActivity.this, PurchaseMain.class);
        intent.putExtra("type", Recipe.ContentType.SHOP_CART);
        intent.putExtra("product_id", -1);

        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    // 카테고리 이동
    public void goSearchCategoryByProduct() {
        // Starts the product category search for a result under SHOP_CATEGORY_SUB.
        Intent intent = new Intent(RedirectActivity.this, SearchCategoryMain.class);
        intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_PRODUCT);

        startActivityForResult(intent, SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    // 구매화면 이동
    public void goShopPurchase(String products_options) {
        // Carries the chosen options string to PurchaseMain as a SHOP_ORDER with product id -1.
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", Recipe.ContentType.SHOP_ORDER);
        intent.putExtra("product_id", -1);
        intent.putExtra("products_options", products_options);

        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    // 키보드 상승 레이아웃 검색
    // -------------------------------------------------------------------------------------------
    public void initKeyboardLayout() {
        // The detector is a full-size view laid over the content. It reports keyboard visibility
        // through the two listeners below, which only log and update is_keyboard_up.
        SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        softKeyboardDecector.setOnShownKeyboard(new SoftKeyboardDectectorView.OnShownKeyboardListener() {
            @Override public void onShowSoftKeyboard() {
                Log.d("debugKeyboard", "true");
                is_keyboard_up = true;
            }
        });
        softKeyboardDecector.setOnHiddenKeyboard(new SoftKeyboardDectectorView.OnHiddenKeyboardListener() {
            @Override public void onHiddenSoftKeyboard() {
                Log.d("debugKeyboard", "false");
                is_keyboard_up = false;
            }
        });
    }

    /**
     * Calls onCloseCompelete on every NoticeListFragment registered in fragMap, including ones no
     * longer on screen. The activity null check only confirms that some RedirectActivity has run
     * onCreate; the scan uses this instance's map.
     */
    public void ScanNotcieFragmentForDialog(int notice_id, boolean is_replay_dialog) {
        RedirectActivity activity = RedirectActivity.getActivity();
        if(activity != null) {
            int fragMapLength = fragMap.size();
            // Probes keys 1 through size. With fragMap {0: null, 1: NoticeListFragment, 2:
            // RecipeDetailFragment}, size is 3: key 1 is notified, key 2 is skipped, and key 3
            // returns null while keys have no gaps.
            for (int i = 1; i <= fragMapLength; i++) {
                Fragment f = fragMap.get(i);
                if(f != null && f instanceof NoticeListFragment) {
                    ((NoticeListFragment) f).onCloseCompelete(notice_id, is_replay_dialog);
                }
            }
        }
    }

    /**
     * The scan starts at the highest key, so only the most recently registered StyleDetailFragment
     * in fragMap is reloaded.
     */
    public void ReloadStyleDetailComment(List<ChildCommentsData> datas) {
        RedirectActivity activity = RedirectActivity.getActivity();
        if(activity != null) {
            int fragMapLength = fragMap.size();
            // With {0: null, 1: root, 2: StyleDetailFragment, 3: ProductDetailFragment}, size is
            // 4. Key 4 is empty and key 3 is skipped, so key 2 receives load_comment(datas) and
            // the loop stops.
            for (int i = fragMapLength; i >= 1; i--) {
                Fragment f = fragMap.get(i);
                if(f != null && f instanceof StyleDetailFragment) {
                    ((StyleDetailFragment) f).load_comment(datas);
                    break;
                }
            }
        }
    }

    /**
     * No-argument form of the same newest-first scan. The StyleDetailFragment found is asked to
     * reload comments by itself instead of receiving a list.
     */
    public void ReloadStyleDetailComment() {
        RedirectActivity activity = RedirectActivity.getActivity();
        if(activity != null) {
            int fragMapLength = fragMap.size();
            for (int i = fragMapLength; i >= 1; i--) {
                Fragment f = fragMap.get(i);
                if(f != null && f instanceof StyleDetailFragment) {
                    ((StyleDetailFragment) f).load_comment();
                    break;
                }
            }
        }
    }

    /**
     * Starts StoreThemeMain with the tag id under "id" and the title under "tag";
     * redirect_handleLink passes an empty title.
     */
    public void goProductExhibition(int tag_id, String title) {
        Intent intent = new Intent(this, StoreThemeMain.class);
        intent.putExtra("id", tag_id);
        intent.putExtra("tag", title);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPointList() {
        Intent intent = new Intent(this, PointUseListMain.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * The tab value goes through unchanged; redirect_handleLink passes -1 for order options and 1
     * for reviews.
     */
    public void goOrderReview(int tab) {
        Intent intent = new Intent(this, MoreOrderReviewMain.class);
        intent.putExtra("tab", tab);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * The _y methods repeat their plain counterparts but use the common_slide_in_y and
     * common_slide_out_y animation pair.
     */
    public void recipeDetailView_y(String token, String location) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        RecipeDetailFragment recipeDetailFragment = RecipeDetailFragment.newInstance(token, location);
        fragMap.put(index++, recipeDetailFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, recipeDetailFragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Not registered in fragMap, like kitchenGuide.
     */
    public void kitchenGuide_y(String token) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        KGuideDetailFragment fragment = KGuideDetailFragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registered in fragMap with a new key, like ProductDetail.
     */
    public void ProductDetail_y(String product_id, String location, boolean is_recommended) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        ProductDetailFragment fragment = ProductDetailFragment.newInstance(product_id, location, is_recommended);
        fragMap.put(index++, fragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Not registered, matching recipe_exhibition.
     */
    public void recipe_exhibition_y(String token) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        RecipeExhibitionFragment fragment = RecipeExhibitionFragment.newInstance(token);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Same coupon list as CouponList, with the _y animations.
     */
    public void CouponList_y() {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        CouponListFragment fragment = CouponListFragment.newInstance();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Same review screen as ReviewWriteForNotice, with the _y animations.
     */
    public void ReviewWriteForNotice_y(String orders_products_option_id) {
        // 연속 클릭 방지
        if (SystemClock.elapsedRealtime() - mDoubleClickBlockTime < 550) {
            return;
        }
        mDoubleClickBlockTime = SystemClock.elapsedRealtime();

        is_page_replace_complete = false;

        mLastClickTime = SystemClock.elapsedRealtime();

        ReviewWriteFragment_redirect fragment = ReviewWriteFragment_redirect.newInstance(orders_products_option_id);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.common_slide_in_y, R.anim.common_fade_out_none,
                R.anim.common_fade_in_none, R.anim.common_slide_out_y);
        trans.replace(R.id.frameLayout, fragment);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }



    // --------------------------------------------------------------------------------------------
    // 백 버튼 입력시 팝업
    public void call_smef_BackPressDialog() {
        // Skips the dialog when the activity is already finishing, where showing it would have no
        // window to attach to.
        if (!isFinishing()) {
            // The passed Runnable repeats the throttled pop from callBackPressNotEntryCountZero;
            // when it runs is up to PMDialog.
            PMDialog.showAlert_P(mContext, "작성 중인 내용은 저장되지 않습니다.\n그래도 나가시겠습니까?", "취소", "나가기", new Runnable() {
                @Override
                public void run() {
                    callBackPressNotEntryCountZero();
                }
            });
        }
    }

    // redirect handleLink ------------------------------------------------------------------------------------------
    public void redirect_handleLink(String type, String link) {
        // A null type or link is ignored. An unknown type, or an unknown link under "menu", also
        // does nothing.
        if(type == null || link == null)
            return;

        // Read up front for the menu branches, which require isValid() and otherwise call
        // Api.showLogin.
        UserInfo userInfo = UserInfo.get(mContext);

        // Types that open fragments go through the gated navigation methods, so a link handled
        // within 550 ms of another navigation is silently dropped. Types that start activities or
        // open browsers are not gated.
        if(type.equals("recipe")) {
            recipeDetailView(link, "other");
        } else if (type.equals("kguide")) {
            kitchenGuide(link);
        } else if(type.equals("product")) {
            ProductDetail(link, "other", false);
        } else if(type.equals("recipe_category")) {
            recipe_exhibition(link);
        } else if(type.equals("product_category")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric link, for example
            // "abc", and the same holds for the style and publisher types below.
            goProductExhibition(Integer.parseInt(link), "");
        } else if(type.equals("webview")) {
            showWebViewPopup(link, "");
        } else if(type.equals("browser")) {
            openBrowser(link);
        } else if(type.equals("menu")) {
            // The menu links "orders_products_options", "coupons_sns_users", "points" and
            // "reviews" require a valid login. "carts" opens without one, and "config" does
            // nothing.
            if (link.equals("orders_products_options")) {
                if (userInfo.isValid()) {
                    goOrderReview(-1);
                } else {
                    Api.showLogin(mContext);
                }
            } else if (link.equals("carts")) {
                onCart();
            } else if (link.equals("coupons_sns_users")) {
                if (userInfo.isValid()) {
                    CouponList();
                } else {
                    Api.showLogin(mContext);
                }
            } else if (link.equals("config")) {

            } else if (link.equals("points")) {
                if (userInfo.isValid()) {
                    goPointList();
                } else {
                    Api.showLogin(mContext);
                }
            } else if (link.equals("reviews")) {
                if (userInfo.isValid()) {
                    goOrderReview(1);
                } else {
                    Api.showLogin(mContext);
                }
            }
        } else if(type.equals("style")) {
            // style links always open with _is_my false, and publisher links with _is_kguide
            // false.
            StyleDetail(Integer.parseInt(link), false);
        } else if(type.equals("publisher")) {
            StylePublisher(Integer.parseInt(link), false);
        }
    }

}
