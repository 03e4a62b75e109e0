/*
 * Runs the my-page side of the app: a two-column RecyclerView whose rows come from contentList and
 * are drawn by MoreAdapter, with what is loaded chosen by the content type of the current Recipe.
 * onRecipeUpdated sends each type to its own loader: bookmarks, orders, coupons, events, settings,
 * search or recipe views. Responses are turned into rows by ContentParser, and
 * setContentElementData hands the list to the adapter. Paging state (page, order, data_range,
 * selected) lives in fields that the endless scroll listener from initOnScrollListener reads
 * again, so that listener is rebuilt whenever a first page is reloaded. Scroll distance drives the
 * toolbar color and title, and the bottom navigation is shown or hidden by content type.
 */
package com.bradeno.wifetable.tabs.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradeno.wifetable.EndlessRecyclerOnScrollListener;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.EventEndResult;
import com.bradeno.wifetable.models.EventRunResult;
import com.bradeno.wifetable.models.EventWinResult;
import com.bradeno.wifetable.models.MainListResult;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.BaseFragment3;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.MyPageGuestView;
import com.bradeno.wifetable.tabs.control.MyPageUnregister;
import com.bradeno.wifetable.tabs.control.MypageMainTopMenuNew;
import com.bradeno.wifetable.tabs.control.OrderChangeContainer;
import com.bradeno.wifetable.tabs.control.OrderRefundContainer;
import com.bradeno.wifetable.tabs.control.RecipeUserHomeHead;
import com.bradeno.wifetable.tabs.control.SettingPage;
import com.bradeno.wifetable.tabs.control.ShoppingListMenu;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NetworkUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * contentList, page, currentRecipe, recycler_view, layoutManager, distance, maxDistance and the
 * search views are not declared here, so they come from BaseFragment3 and are shared with its
 * code.
 */
public class MoreFragment extends BaseFragment3 {
    /**
     * Gives access to the navigation bar (mNavigation), the next and previous pages and the recipe
     * shown on top. It is set only by init, so an instance built any other way has it null, which
     * onResume checks.
     */
    public MoreMain main;
    private Dialog loading;
    public MoreAdapter mContentAdapter;

    /**
     * Self reference set in onCreate. reloadBookMark returns early while it is still null, and
     * PUBLISHER_PROFILE reaches the adapter through it.
     */
    MoreFragment fragment;
    /**
     * Selection value sent with the bookmark list request. The BOOK_MARK_LIST first page sets it
     * to 1, and onLoadMore sends it again so later pages match the first.
     */
    int selected;
    /**
     * click_tab_event compares the clicked index with this value, so clicking the tab already
     * shown sends no request. It starts at 1 because MORE_EVENT opens with requestRunEvents.
     */
    int curr_event_tab = 1; // 진행중인 이벤트 =1, 마감된 이벤트=2, 당첨자 발표=3
    /**
     * Sum of dy since the last initScroll or initDistance. It is passed with maxDistance to
     * setToolbarColor so the toolbar fades as the list scrolls.
     */
    int overallYScroll = 0;
    /**
     * Bookmark sort key sent with every bookmark request. The shown code uses save_desc, save_asc,
     * name_asc and name_desc, and changeTabHome and changeTabSort cycle among them.
     */
    private String order = "save_desc";
    /**
     * Range string for the string-based requestOrders. setMonthItem maps months 1 to 4 to "15d",
     * "1m", "3m" and an empty string, and most reload paths put it back to "15d".
     */
    private String data_range = "15d";

    /**
     * The self reference must be set before reloadBookMark can act.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);  fragment = this; }

    /**
     * fragVal travels in the argument bundle under the key "val". main is only kept in the field,
     * so it is not restored if the system recreates the fragment.
     */
    public static MoreFragment init(int fragVal, MoreMain main) {
        MoreFragment fragment = new MoreFragment();
        fragment.main = main;
        Bundle args = new Bundle();
        args.putInt("val", fragVal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init_refresh_layout();
        layoutManager = new MLGridLayoutManager(getActivity(),2);
        // An item the adapter marks single-span takes one of the two columns, so two such items
        // sit side by side; every other item spans both columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mContentAdapter is created a few lines below, but the lookup only runs once
                // layout starts, after setAdapter.
                return mContentAdapter.isSingleSpanType(position) ? 1 : 2;
            }
        });

        mContentAdapter = new MoreAdapter(getActivity(), this);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // While scrollDisabled is true, every touch is intercepted here, so neither rows nor
        // scrolling get it.
        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Return true to block touch events
                return scrollDisabled;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
        recycler_view.setAdapter(mContentAdapter);
        // Each recycled holder is cast to CommonViewHolder, so every view type the adapter makes
        // must use that holder. Its four image views give up their images before the row is
        // reused.
        recycler_view.setRecyclerListener(holder -> {
            CommonViewHolder h = (CommonViewHolder) holder;
            Api.releaseWebImage(h.imageView);
            Api.releaseWebImage(h.title_image);
            Api.releaseWebImage(h.userImageView);
            Api.releaseWebImage(h.themeImageView);
        });
        // View type 0 keeps at most 10 spare views, and the item view cache is off. Rows leaving
        // the screen therefore go straight to the pool and pass through the recycler listener
        // above, which frees their images.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);
        // Returning true consumes the touch, so the list ignores input while the activity's
        // loading indicator is showing.
        recycler_view.setOnTouchListener(((v, event) -> {
            if (mainActivity().is_show_loading())
                return true;
            else
                return false;
        }));
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // fragVal 0 is the my-page root. It gets the fill background and loads home right away;
        // other values start white and empty.
        if(fragVal == 0 ) {
            recycler_view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fill));
            requestHome();
        } else{
            recycler_view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        // search_icon_back and search_input_edit are used without null checks, so they must be set
        // by the time super.onCreateView returns.
        initSearchLayout();

        return layoutView;
    }

    /**
     * Resets to the user home page: first page, save_desc order, an empty list and a new
     * RECIPE_USER_HOME recipe. A user counts as logged in only with a valid UserInfo and a
     * non-empty access token; anyone else gets the guest layout instead of a bookmark request.
     */
    private void requestHome() {
        page = 0; order = "save_desc";
        if(contentList!=null) contentList.clear();
        currentRecipe = new Recipe(Recipe.ContentType.RECIPE_USER_HOME);
        needRefresh(true);
        if(isCurrent()) hideToolbar();
        // Removes any sticky header decoration and its touch listener left by the previous page,
        // and clears CommonTab.
        delItemHeader();
        // The first page is being reloaded, so the endless listener is rebuilt to count pages from
        // the start again.
        initOnScrollListener();
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid() || userInfo.accessToken == null || userInfo.accessToken.isEmpty()) {
            loadGuestLayout_new();
        } else {
            page = 0;
            data_range = "15d";
            requestBookMarkData(true, false);
        }
    }

    /**
     * Guest layout with a home head row and an empty-item row. The tab index given to the adapter
     * is 1 when CommonTab is in bookmark mode and 2 otherwise.
     */
    void loadGuestLayout() {
        needRefresh(false);
        if(contentList.size() > 0) contentList.clear();
        ContentElementData headData = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_USER_HOME_HEAD);
        contentList.add(headData);
        ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_USER_HOME_ITEM_EMPTY);
        contentList.add(elementData);
        int TabIndex = 2;
        if(CommonTab.instance().isBookMark) {
            TabIndex = 1;
        }
        mContentAdapter.setContentElementData(contentList, null, TabIndex, 1);
        mainActivity().hideToolbar();
        hideNavigation();
    }

    /**
     * Guest layout reduced to a single guest-view row. It uses the same tab index rule as
     * loadGuestLayout: 1 in bookmark mode, otherwise 2.
     */
    void loadGuestLayout_new() {
        needRefresh(false);
        if(contentList.size() > 0) contentList.clear();
        ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_MYPAGE_GUEST_VIEW);
        contentList.add(elementData);
        int TabIndex = 2;
        if(CommonTab.instance().isBookMark) {
            TabIndex = 1;
        }
        mContentAdapter.setContentElementData(contentList, null, TabIndex, 1);
        mainActivity().hideToolbar();
        hideNavigation();
    }

    /**
     * Reloads the bookmark list from page 0 in the given order with is_init false and selected 1.
     * The order is stored first so onLoadMore keeps using it.
     */
    public void setRefreshItem(String order) {
        page = 0; this.order = order;
        requestMyBookMarkListAll(mContentAdapter, getContext(), page, this.order, false, false, 1);
        initOnScrollListener();
    }

    /**
     * Maps a month choice to a range and reloads orders with is_init and is_more both false. For
     * example, month 3 stores "3m" and requests it. Values outside 1 to 4 change nothing.
     */
    public void setMonthItem(int month) {
        boolean is_init = false;
        boolean is_more = false;

        if(month == 1){
            data_range = "15d";
            requestOrders(mContentAdapter, getContext(), data_range, is_init, is_more);
        }
        else if(month == 2){
            data_range = "1m";
            requestOrders(mContentAdapter, getContext(), data_range, is_init, is_more);
        }
        else if(month == 3){
            data_range = "3m";
            requestOrders(mContentAdapter, getContext(), data_range, is_init, is_more);
        }
        else if(month == 4){
            data_range = "";
            requestOrders(mContentAdapter, getContext(), data_range, is_init, is_more);
        }
    }

    public void setNextItem(Recipe r) { if(main != null) main.setNextItem(r); }

    public void setPrevItem() { if(main != null) main.setPrevItem(); }

    /**
     * Zeroes both scroll counters before resetScroll, so the toolbar is drawn as for a list at its
     * top.
     */
    private void initScroll() {
        distance = 0;
        overallYScroll = 0;
        resetScroll();
    }

    /**
     * Puts the toolbar back in line with the current scroll state without a scroll event. Pages
     * other than fragVal 0 are left alone unless they are one of the exhibition, view or publisher
     * types.
     */
    private void resetScroll() {
        if(currentRecipe == null) return;
        if(mContentAdapter == null) return;
        Recipe.ContentType type = currentRecipe.getContentType();

        if(fragVal != 0 &&
                type != Recipe.ContentType.KGUIDE_EXHIBITION && type != Recipe.ContentType.SHOP_EXHIBITION &&
                type != Recipe.ContentType.RECIPE_VIEW && type != Recipe.ContentType.KGUIDE_VIEW &&
                type != Recipe.ContentType.PUBLISHER_HOME && type != Recipe.ContentType.PUBLISHER_PROFILE) {
            return;
        }
        // Past maxDistance the toolbar is drawn opaque and view or publisher types show their
        // title. Otherwise the title is hidden and the color is faded by overallYScroll over
        // maxDistance.
        if(distance > maxDistance){
            if(type == Recipe.ContentType.RECIPE_VIEW || type == Recipe.ContentType.KGUIDE_VIEW ||
                    type == Recipe.ContentType.PUBLISHER_HOME || type == Recipe.ContentType.PUBLISHER_PROFILE)
                mainActivity().SHOW_TITLE();
            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
        } else{
            if(type == Recipe.ContentType.RECIPE_VIEW || type == Recipe.ContentType.KGUIDE_VIEW ||
                    type == Recipe.ContentType.PUBLISHER_HOME || type == Recipe.ContentType.PUBLISHER_PROFILE)
                mainActivity().HIDE_TITLE();
            if(mContentAdapter != null) {
                if (Api.isBrightColor(mContentAdapter.title_img_color) == true) {    // 밝은색
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                } else {
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                }
            }
        }
    }

    /**
     * Full reload of user home, triggered from the top menu. Unlike requestHome, it checks only
     * userInfo.isValid() and not the access token, and it binds the adapter as CommonAdapter's
     * event listener again.
     */
    public void refresh_for_top_menu(){
        resetScroll(); data_range = "15d";
        needRefresh(true); hideToolbar(); hideNavigation(); delItemHeader(); initOnScrollListener();
        if(mContentAdapter != null) CommonAdapter.instance().setEventListener(mContentAdapter);
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            page = 0; data_range = "15d";
            requestBookMarkData(true, false);
        } else{
            loadGuestLayout_new();
        }
    }

    /**
     * Reloads only the head row for a logged-in user; a guest gets the guest layout instead.
     */
    public void refresh_for_user_head(){
        UserInfo userInfo = UserInfo.get(getContext());
        if(userInfo.isValid()){
            requestRefreshUserHead();
        } else{
            loadGuestLayout_new();
        }
    }

    /**
     * Reloads the bookmark preview for a logged-in user; a guest gets the guest layout instead.
     */
    public void refresh_bookmark_pre_list() {
        UserInfo userInfo = UserInfo.get(getContext());
        if(userInfo.isValid()){
            requestBookMarkList();
        } else{
            loadGuestLayout_new();
        }
    }

    /**
     * Acts only when position 1 is already a top-menu row. That row is replaced with a new element
     * of the same type and the adapter is notified, so the row is bound again.
     */
    public void refresh_top_menu_for_order_review_mark(){
        if (contentList.size() > 1) {
            ContentElementData elementData = contentList.get(1);
            ContentElementData newData = new ContentElementData(ContentElementData.DataType.TYPE_MYPAGEMAIN_TOP_MENU);
            if(elementData.type == newData.type) {
                contentList.set(1, newData);
                mContentAdapter.notifyDataSetChanged();
            }
        }
    }

    // 북마크한 레시피 데이터 넣어주는 함수
    public void changeDataBookMarkList(BookMarkResult result){
        // Looks for the first bookmark row that already has a bound control. An empty result
        // replaces it with the empty-tag placeholder; otherwise a new bookmark element holding
        // result.data takes its place. Rows without a control are skipped, so if none is bound,
        // nothing changes.
        ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_MYPAGEMAIN_BOOKMARK);
        elementData.bookMarks=result.data;
        ContentElementData boElementData = new ContentElementData(ContentElementData.DataType.TYPE_EMPTY_MY_RECIPE_TAG);

        if(contentList != null){
            for (int i = 0; i < contentList.size(); i++) {
                ContentElementData data = contentList.get(i);
                if (data.type == ContentElementData.DataType.TYPE_MYPAGEMAIN_BOOKMARK && data.baseControl != null) {
                    if (result.data.size() <= 0) {
                        contentList.set(i, boElementData);
                        mContentAdapter.notifyDataSetChanged(); return; }
                    if (elementData.type == data.type) {
                        contentList.set(i, elementData);
                        mContentAdapter.notifyDataSetChanged(); return; }
                }
            }
        }
    }

    /**
     * Reloads the current page from its content type. It returns at once if there is no recipe or
     * adapter. The data range goes back to "15d" before the type-specific work.
     */
    public void refresh(){
        if(currentRecipe == null) return;
        if(mContentAdapter == null) return;
        resetScroll();
        data_range = "15d";
        Recipe.ContentType ctype = currentRecipe.getContentType();
        switch (ctype) {
            case RECIPE_USER_HOME :
                needRefresh(true);
                hideToolbar(); hideNavigation(); delItemHeader();
                initOnScrollListener();
                if(mContentAdapter != null) CommonAdapter.instance().setEventListener(mContentAdapter);
                UserInfo userInfo = UserInfo.get(getContext());
                if (userInfo.isValid()) {
                    page = 0; data_range = "15d";
                    requestBookMarkData(true, false);
                    // Cart and notification badges are refreshed only after the reload request is
                    // sent; the badge update itself runs 300 ms later.
                    updateCartBadge_mypage();
                } else{
                    loadGuestLayout_new();
                    updateCartBadge_mypage_empty_view();
                }
                break;
            case SETTING:
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true); // 좌측 백버튼, 우측 디데기 안뜨게 처리
                loadSettingLayout_new();
                break;
            case COUPON_MY_LIST:
                requestCouponList();
                break;
            // Every type not named above reloads bookmark data with is_init true.
            default :
                requestBookMarkData(true, false);
                break;
        }
    }

    /**
     * Used only for ORDER_REFUND in the shown code, where the type test is false. The result then
     * depends only on the adapter: for example, an adapter with 1 item reloads, and one with 5
     * items only updates the toolbar.
     */
    boolean needsReload(Recipe.ContentType type) {
        return mContentAdapter.getItemCount() <= 1 ||
                type == Recipe.ContentType.ORDER_DETAIL;
    }
    private boolean backwardFlag;
    /**
     * When going back, the switch reads currentRecipe's type, not recipe's. Most list types only
     * restore their toolbar and drop rows that are no longer bookmarked instead of reloading.
     * Forward moves, a missing type and the default case do a full load through the private
     * onRecipeUpdated.
     */
    public void onRecipeUpdated(Recipe recipe, boolean backward) {
        backwardFlag = backward;
        if(backwardFlag && (currentRecipe != null) && (currentRecipe.getContentType()!= null)){
            Recipe.ContentType type = currentRecipe.getContentType();
            switch (type) {
                case RECIPE_VIEW: {
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
                    break;
                }
                case PUBLISHER_HOME: {
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
                    break;
                }
                case RECIPE_ALL :
                case RECIPE_THEME :
                case RECIPE_USER_HOME :
                case KGUIDE_MAIN :
                case KGUIDE_VIEW :
                case PUBLISHER_PROFILE :
                case ORDER_DETAIL :
                case ORDER_EDIT :
                case ORDER_CHANGE :
                // These types share one path: hide navigation, set an opaque toolbar titled as
                // bookmarks, and prune the list with reloadBookMark. No request is sent.
                case BOOK_MARK_LIST : {
                    hideNavigation();
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    mainActivity().setToolbarText(StringResManager.instance().getString(R.string.tab_bookmark), true);
                    reloadBookMark();
                    break;
                }
                case MY_ORDER : {
                    // MY_ORDER only restores its toolbar when going back; the order list already
                    // held is kept.
                    showToolbar(true,recipe.getContentType());
                    hideNavigation();
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    mainActivity().setToolbarText(StringResManager.instance().getString(R.string.tab_my_order), true);
                    break;
                }
                case ORDER_REFUND : {
                    if (needsReload(type)) {
                        onRecipeUpdated(recipe);
                    } else { // no reload
                        onToolbarUpdated(recipe);
                    }
                    break;
                }
                case RECIPE_SEARCH : {
                    mainActivity().hideToolbar();
                    hideNavigation();
                    break;
                }
                default:
                    onRecipeUpdated(recipe);
                    break;
            }
        } else onRecipeUpdated(recipe);
    }
    /**
     * Shared setup before any load. It resets the page and scroll counters, stores the recipe and
     * sets which of search, sticky header and close button are visible. It also sets the
     * background and turns keep-screen-on off. Navigation is set to VIEW here, and several cases
     * in onRecipeUpdated then replace it.
     */
    void initRecipeUpdated(Recipe recipe) {
        page = 0;
        currentRecipe = recipe;
        initScroll();
        Recipe.ContentType type = currentRecipe.getContentType();
        MainActivity act = MainActivity.getActivity();
        checkVisibleSearchInput(type);
        checkVisibleStickyHeader(type);
        checkVisibleUserHomeButtonX(type);
        Api.checkBgColor(getContext(), recipe.getContentType(), recycler_view);
        // Keep-screen-on starts off for every page; RECIPE_VIEW turns it back on from
        // Api.toggle_light.
        act.keepScreenOn(false);
        CommonElementProc.instance().init();
        main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    /**
     * Full load for the recipe's type. Each case sets the toolbar, navigation and pull-to-refresh,
     * then either sends a request or builds rows locally and hands them to the adapter.
     */
    private void onRecipeUpdated(Recipe recipe) {
        initRecipeUpdated(recipe);
        Recipe.ContentType type = recipe.getContentType();
        switch (type) {
            case RECIPE_USER_HOME: { // 마이페이지
                requestHome();
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true); // 좌측 백버튼, 우측 디데기 안뜨게 처리
                break;
            }
            case MY_ORDER : {
                showToolbar(true,recipe.getContentType());
                hideNavigation(); initOnScrollListener();
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.tab_my_order), true);
                // First page is offset 0, limit 20, is_init false. Later pages come from
                // onLoadMore with offset page times 20.
                requestAllMyOrder(mContentAdapter, getContext(), 0, 20, false, false);
                FAUtil.getInstance().sendFA_screen_view("주문배송");

                break;
            }
            case ORDER_DETAIL : {   // 상세
                hideToolbar(); hideNavigation(); needRefresh(false);
                // The order is fetched by recipe.id; a pull-to-refresh on this page uses
                // currentRecipe.id, which is the same recipe.
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), recipe.id);
                FAUtil.getInstance().sendFA_screen_view("주문 상세조회");
                break;
            }
            case ORDER_EDIT :   // 배송지 변경
                hideToolbar();
                // Pull-to-refresh is turned off and the navigation bar switches to edit mode
                // before the address request goes out.
                needRefresh(false); main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_EDIT, true);
                CommonRequest.instance().requestUserAddress(mContentAdapter, getContext());
                FAUtil.getInstance().sendFA_screen_view("배송지 수정");
                break;
            case RECIPE_VIEW : {
                needRefresh(false);
                showToolbar(true,type);
                requestRecipeViewData(recipe);
                MainActivity.getActivity().keepScreenOn(Api.toggle_light);
                break;
            }
            case PUBLISHER_HOME: {
                showToolbar(true,recipe.getContentType());
                hideNavigation();
                CommonRequest.instance().requestPublisherHome(getContext(), mContentAdapter, recipe.publisher, page, true);
                break;
            }
            case KGUIDE_VIEW : {
                needRefresh(false);
                showToolbar(true,type);
                requestKGuideViewData();
                break;
            }
            case PUBLISHER_PROFILE: {
                showToolbar(true,type);
                // The title color is reset to -1 before the profile is parsed, since resetScroll
                // and onScrollProc read it to pick the toolbar fade.
                needRefresh(false); fragment.mContentAdapter.title_img_color = -1;
                // Rows are built locally from currentRecipe.publisherDetail, with no request; the
                // adapter is only updated when the parser reports success.
                if (ContentParser.instance().loadPublisherProfile(contentList, currentRecipe.publisherDetail)) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                hideNavigation();
                break;
            }
            case BOOK_MARK_LIST : {
                showToolbar(true,recipe.getContentType());
                hideNavigation();
                hideRefresh();
                initOnScrollListener();
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.tab_bookmark), true);
                // The first page requests "save_desc" and stores it, so later pages in onLoadMore
                // send the same order.
                order = "save_desc"; selected = 1;
                // selected was just set to 1 above, so this first page and every later page from
                // onLoadMore send the same selection.
                requestMyBookMarkListAll(mContentAdapter, getContext(), page, order, true, false, selected);
                break;
            }
            case ORDER_REFUND : {
                hideToolbar();
                needRefresh(false); main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_REFUND, recipe.enable);
                // Refund rows are built locally. The vbank flag taken from the order detail is
                // passed to the parser along with the list.
                if (ContentParser.instance().loadOrderRefund(contentList, Api.isVbank(currentRecipe.orderDetail))) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                FAUtil.getInstance().sendFA_screen_view("반품접수");
                break;
            }
            case RECIPE_SEARCH : {
                needRefresh(false);
                // The old keyword is cleared before recommendations load, so the search box always
                // starts empty on this page.
                if(search_input_edit != null) search_input_edit.setText("");
                requestRecipeSearchRecommend();
                hideToolbar(); hideNavigation();
                break;
            }
            case SETTING: { // 설정
                FAUtil.getInstance().sendFA_screen_view("설정");
                loadSettingLayout_new();
                break;
            }
            case UNREGISTER : {
                loadUnregister();
                break;
            }
            case MORE_EVENT : {
                needRefresh(false);
                requestRunEvents();
                hideToolbar(); hideNavigation();
                if(recycler_view != null) {
                    // The event page uses the fill background instead of the one checkBgColor set
                    // in initRecipeUpdated.
                    recycler_view.setBackgroundColor(getResources().getColor(R.color.fill));
                }
                break;
            }
            case ORDER_CHANGE : { // 교환 상세 접수
                hideToolbar();  needRefresh(false); // 현재 화면  refresh 상태 끄기
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CHANGE, recipe.enable);
                if (ContentParser.instance().loadOrderChange(contentList)) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                FAUtil.getInstance().sendFA_screen_view("교환접수");
                break;
            }
            case ORDER_CANCEL : {
                hideToolbar();  needRefresh(false); // 현재 화면  refresh 상태 끄기
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CANCEL, recipe.enable);
                if (ContentParser.instance().loadOrderCancel(contentList, Api.isVbank(currentRecipe.orderDetail))) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                FAUtil.getInstance().sendFA_screen_view("주문취소");
                break;
            }
            case SHOP_CS_LIST : {
                showToolbar(true,recipe.getContentType());
                hideNavigation();  needRefresh(false); // 현재 화면  refresh 상태 끄기
                CommonRequest.instance().requestCSList(mContentAdapter, getContext());
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_order_change), true);
                break;
            }
            case BASIC_ADDRESS:{
                showToolbar(true,recipe.getContentType());
                hideNavigation();  needRefresh(false); // 현재 화면  refresh 상태 끄기
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.title_menu_order_edit), true);
                break;
            }
            case COUPON_REGISTER: {
                showToolbar(true,recipe.getContentType());
                hideNavigation();  needRefresh(false);
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_register_title), true);
                // Coupon registration needs no request: the list is replaced by a single
                // number-input row.
                contentList.clear();
                ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_COUPON_NUMBER_INPUT);
                contentList.add(elementData);
                mContentAdapter.setContentElementData(contentList, null, 1, 1);

                FAUtil.getInstance().sendFA_screen_view("쿠폰번호 등록");
                break;
            }
            case COUPON_MY_LIST:{
                showToolbar(true,recipe.getContentType());
                hideNavigation();  needRefresh(false);
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_list), true);
                requestCouponList();
                break;
            }
            case COUPON_PRODUCTS: {
                showToolbar(true,recipe.getContentType());
                hideNavigation();  needRefresh(false); initOnScrollListener();
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_products), true);
                // The first page resets page to 0 and asks for a reload; onLoadMore calls the same
                // request with is_reload false.
                page = 0; requestCouponProducts(recipe.coupon_id, true);
                break;
            }
            // Any other type keeps only the shared setup from initRecipeUpdated.
            default:
                break;
        }
    }

    /**
     * The close button appears only on user home, with its icon tinted black by MULTIPLY.
     * INVISIBLE hides it but keeps its space in the layout.
     */
    void checkVisibleUserHomeButtonX(Recipe.ContentType type) {
        if(type == null || layout_user_home_close == null) return;
        if(type == Recipe.ContentType.RECIPE_USER_HOME) {
            layout_user_home_close.setVisibility(View.VISIBLE);
            image_user_home_close.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        } else {
            layout_user_home_close.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only RECIPE_VIEW and MY_ORDER get sticky headers. addStepHeader adds the decoration once;
     * every other type has it removed.
     */
    void checkVisibleStickyHeader(Recipe.ContentType type) {
        if(type == null) return;
        if(type == Recipe.ContentType.RECIPE_VIEW || type == Recipe.ContentType.MY_ORDER)  addStepHeader();
        else delItemHeader();
    }

    /**
     * The search bar shows for the three search types and is hidden for all others. A null type
     * leaves the bar as it was.
     */
    void checkVisibleSearchInput(Recipe.ContentType type) {
        if(type == null) return;
        if(type == Recipe.ContentType.RECIPE_SEARCH
                || type == Recipe.ContentType.RECIPE_SEARCH_DATA
                || type == Recipe.ContentType.RECIPE_SEARCH_THEME )
        {
            showSearchLayout();
        }
        else hideSearchLayout();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(main == null) MainActivity.getActivity().restart();
        if(mContentAdapter != null && isCurrent()) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
            UserInfo userInfo = UserInfo.get(getContext());
            if (userInfo.isValid()) {
                updateCartBadge_mypage();
            } else{
                updateCartBadge_mypage_empty_view();
            }
        }
    }

    /**
     * For each head row with a bound control, badge updates are posted 300 ms later. Handler()
     * with no argument uses the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread.
     */
    private void updateCartBadge_mypage() {
        if(currentRecipe.getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            for (ContentElementData elementData : contentList) {
                if(elementData.type == ContentElementData.DataType.TYPE_RECIPE_USER_HOME_HEAD && elementData.baseControl != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((RecipeUserHomeHead) elementData.baseControl).updateBadge();
                            ((RecipeUserHomeHead) elementData.baseControl).updateNotiBadge();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Guest counterpart of updateCartBadge_mypage. It acts on guest-view rows and only when the
     * user is not logged in.
     */
    private void updateCartBadge_mypage_empty_view() {
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid()) {
            if (currentRecipe.getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
                for (ContentElementData elementData : contentList) {
                    if (elementData.type == ContentElementData.DataType.TYPE_MYPAGE_GUEST_VIEW && elementData.baseControl != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MyPageGuestView) elementData.baseControl).updateBadge();
                                ((MyPageGuestView) elementData.baseControl).updateNotiBadge();
                            }
                        }, 300);
                    }
                }
            }
        }
    }
    /**
     * Same 300 ms delayed update as the no-argument version, but sets the cart badge to the given
     * count and leaves the notification badge alone.
     */
    public void updateCartBadge_mypage(int cartCnt) {
        if(currentRecipe.getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            for (ContentElementData elementData : contentList) {
                if(elementData.type == ContentElementData.DataType.TYPE_RECIPE_USER_HOME_HEAD && elementData.baseControl != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((RecipeUserHomeHead) elementData.baseControl).updateBadge(cartCnt);
                        }
                    }, 300);
                }
            }
        }
    }
    /**
     * Guest version of the counted cart badge update, applied only when the user is not logged in.
     */
    public void updateCartBadge_mypage_empty_view(int cartCnt) {
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid()) {
            if (currentRecipe.getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
                for (ContentElementData elementData : contentList) {
                    if (elementData.type == ContentElementData.DataType.TYPE_MYPAGE_GUEST_VIEW && elementData.baseControl != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MyPageGuestView) elementData.baseControl).updateBadge(cartCnt);
                            }
                        }, 300);
                    }
                }
            }
        }
    }
    /**
     * Shows the coupon badge on each bound my-page menu row, 300 ms later, and only on user home.
     */
    private void coupon_Badge() {
        if(currentRecipe.getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            for (ContentElementData elementData : contentList) {
                if(elementData.type == ContentElementData.DataType.TYPE_MY_PAGE_MENU && elementData.baseControl != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ShoppingListMenu) elementData.baseControl).setCouponBadgeVisible();
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and clears the adapter's slider so it does no more work after the fragment is
        // gone.
        if(mContentAdapter.getSlider() != null) mContentAdapter.getSlider().clear();
    }

    /**
     * Compares only content types, so two different recipes of the same type count as current. Any
     * null among the two recipes or main gives false.
     */
    public boolean isCurrent() {
        if(currentRecipe == null || main == null || main.getCurrentRecipe() == null) return false;
        if(currentRecipe.getContentType() == main.getCurrentRecipe().getContentType()) return true;
        return false;
    }
    /**
     * Empties the list and pushes the empty list to the adapter with tab indexes 1 and 1.
     */
    public void clearData() {
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }
    public void scrollToTop(boolean smooth) {
        if(recycler_view == null)return;
        if (smooth) {
            recycler_view.smoothScrollToPosition(0);
        } else {
            recycler_view.scrollToPosition(0);
        }
    }

    /**
     * Pull-to-refresh handler. Without a recipe it only hides the spinner. Otherwise it resets to
     * page 0, reloads by type and rebuilds the endless listener so paging starts over; types not
     * listed only get the listener reset.
     */
    @Override
    public void doRefresh() {
        super.doRefresh();
        if(!hasRecipe()) {
            hideRefresh(); return;
        }
        page = 0;
        switch (getType()) {
            case RECIPE_USER_HOME:
                if (CommonTab.instance().isBookMark)
                    requestBookMarkData(true, false);
                else{
                    // This is the int overload; it resets paging itself when date_range differs
                    // from the stored value.
                    requestOrders(date_range, true, false);
                }
                break;
            case RECIPE_VIEW:
                requestRecipeViewData(currentRecipe);
                break;
            case KGUIDE_VIEW:
                requestKGuideViewData();
                break;
            case ORDER_DETAIL:
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            case RECIPE_MAIN:
                requestRecipeMainData();
                break;
            case SHOP_DETAIL:
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            default:
                break;
        }
        initOnScrollListener();
    }

    void hideNavigation() {
        if(main != null && main.mNavigation != null) main.mNavigation.hideNavigation();
    }

    /**
     * Removes every scroll listener, including the tracker added below, and adds both back fresh.
     * The new endless listener starts its own page count from the beginning, so call this after
     * any reset of page.
     */
    public void initOnScrollListener(){
        if(recycler_view == null) return;
        initDistance();
        recycler_view.clearOnScrollListeners();
        recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                Recipe.ContentType ctype = currentRecipe.getContentType();
                // current_page is turned into a zero-based page and a row offset. For example,
                // current_page 2 gives page 1 and offset 20 for MY_ORDER.
                page = current_page - 1;
                int offset = page*20;
                switch (ctype) {
                    case PUBLISHER_HOME: {
                        CommonRequest.instance().requestPublisherHome(getContext(), mContentAdapter, currentRecipe.publisher, page, false);
                        break;
                    }
                    case MY_ORDER : {
                        requestAllMyOrder(mContentAdapter, getContext(), offset, 20, true, true);
                        break;
                    }
                    case BOOK_MARK_LIST : {
                        UserInfo userInfo = UserInfo.get(getContext());
                        // Load-more is skipped for a logged-out user instead of bringing up the
                        // guest layout in the middle of a scroll.
                        if (userInfo.isValid()) {
                            // Load-more sends the order field and the selected field, which the
                            // first page set.
                            requestMyBookMarkListAll(mContentAdapter, getContext(), page, order, false, true, selected);
                        }
                        break;
                    }
                    case COUPON_PRODUCTS: {
                        // requestCouponProducts reads the page field set just above; is_reload
                        // false appends to the list.
                        requestCouponProducts(currentRecipe.coupon_id, false);
                        break;
                    }
                    case RECIPE_MAIN: {
                        requestRecipeMainData();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Any scroll state change hides the refresh spinner; every scroll step feeds onScrollProc.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideRefresh();
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollProc(recyclerView, dy);
            }
        });
    }

    /**
     * Two modes. On fragVal 0 and the listed full-bleed types, scrolling drives the toolbar. On
     * other pages it drives the bottom navigation, except for the excluded types. Nothing happens
     * unless this fragment's type matches the page on top.
     */
    private void onScrollProc(RecyclerView recyclerView, int dy) {
        if(!isCurrent()) return;
        if(currentRecipe == null) return;
        Recipe.ContentType type = currentRecipe.getContentType();
        if(fragVal == 0 ||
                type == Recipe.ContentType.KGUIDE_EXHIBITION || type == Recipe.ContentType.SHOP_EXHIBITION ||
                type == Recipe.ContentType.RECIPE_VIEW ||
                type == Recipe.ContentType.KGUIDE_VIEW ||
                type == Recipe.ContentType.PUBLISHER_HOME || type == Recipe.ContentType.PUBLISHER_PROFILE ||
                type == Recipe.ContentType.COUPON_PRODUCTS || type == Recipe.ContentType.COUPON_REGISTER ||
                false) {
            // overallYScroll always grows here, while distance grows only after the check below.
            // So the check uses the distance before this dy: if maxDistance were 300, distance 290
            // with dy 20 still fades, and the next step goes opaque.
            overallYScroll += dy;
            if(mainActivity()!=null) mainActivity().subPageOnScroll(dy);
            if(distance > maxDistance){
                if(type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME || type == Recipe.ContentType.PUBLISHER_PROFILE)
                    mainActivity().SHOW_TITLE();
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
            } else{
                if (type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME || type == Recipe.ContentType.PUBLISHER_PROFILE)
                    mainActivity().HIDE_TITLE();
                if(type != Recipe.ContentType.SHOP_CS_LIST &&
                        type != Recipe.ContentType.COUPON_PRODUCTS && mContentAdapter != null) {
                    if (Api.isBrightColor(mContentAdapter.title_img_color) == true) {    // 밝은색
                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                    } else {
                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                    }
                }
            }
            distance += dy;
        }
        else {  // 실제 네비게이션 관련
            // RECIPE_USER_HOME is in this list, but fragVal 0 already took the branch above, so
            // this list applies only to other pages showing these types.
            if(currentRecipe != null && !isSettingPage() &&
                        type != Recipe.ContentType.MORE_EVENT &&
                        type != Recipe.ContentType.ORDER_DETAIL && type != Recipe.ContentType.ORDER_EDIT &&
                        type != Recipe.ContentType.ORDER_CANCEL && type != Recipe.ContentType.ORDER_CHANGE &&
                        type != Recipe.ContentType.SHOP_CS_LIST &&
                        type != Recipe.ContentType.RECIPE_SEARCH && type != Recipe.ContentType.PUBLISHER_HOME &&
                        type != Recipe.ContentType.RECIPE_USER_HOME && type != Recipe.ContentType.PUBLISHER_PROFILE &&
                        type != Recipe.ContentType.COUPON_MY_LIST && type != Recipe.ContentType.COUPON_REGISTER &&
                        type != Recipe.ContentType.BOOK_MARK_LIST && type != Recipe.ContentType.MY_ORDER &&
                        type != Recipe.ContentType.BASIC_ADDRESS &&
                        true) {
                // Clears the hidden flag before scrolling the bar, then shows it fully once the
                // list reaches its bottom.
                if (main.mNavigation.getHideNavigation()) main.mNavigation.setHideNavigation(false);
                main.mNavigation.bottomScroll(dy);
                if (isAtBottom(recyclerView)) main.mNavigation.showNavigation();
            }
        }
    }
    /**
     * Becoming visible on the root page binds the adapter to CommonAdapter, fades the list in and
     * reloads home, but only when the layout and animation exist. The slider's foreground flag
     * follows visibility on every page.
     */
    public void setMenuVisible(boolean visible) {
        if(visible==true && fragVal ==0) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
            if(fragment_list_layout != null && alpha_fade_in != null) {
                fragment_list_layout.startAnimation(alpha_fade_in);
                MainActivity.getActivity().hideToolbar();
                requestHome();
            }
        }
        if(mContentAdapter != null && mContentAdapter.getSlider() != null)
            mContentAdapter.getSlider().isForeground = visible;
    }

    /**
     * Null until initImageQueue is called. preloadImage sets it back to null once the queue is
     * empty, so each batch needs initImageQueue again before addImageQueue accepts items.
     */
    private Queue<ContentElementData> imageLoadQueue = null;
    public void initImageQueue() { imageLoadQueue = new LinkedList<>(); }
    /**
     * Returns false for an empty url or when the queue has not been created; otherwise the result
     * of offer.
     */
    public boolean  addImageQueue(ContentElementData data) {
        if(data.url.isEmpty()) return false;
        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first." );
            return false;
        }
        return imageLoadQueue.offer(data);
    }

    /**
     * preloadImage polls without a null check, so initImageQueue must have been called first.
     */
    public void startLoadImage() { preloadImage(); }

    /**
     * Downloads one queued image at a time. The next download starts from onResourceReady or
     * onLoadFailed on the main thread, so the queue advances after each download, whether it
     * succeeds or fails.
     */
    private void preloadImage() {
        if (getContext() == null) return;   // detached: the posted chain stops here
        // An empty queue ends the chain and drops the queue, so later addImageQueue calls fail
        // until initImageQueue is called again.
        ContentElementData head = imageLoadQueue.poll();
        if(head == null) {
            imageLoadQueue = null;
            return;
        }
        // The ratio is written on the copy, and replaceImageData hands that copy to the adapter.
        ContentElementData newData = head.copy();
        FutureTarget<File> future = Glide.with(getContext())
                .downloadOnly()
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // Ratio is height over width of the downloaded file; for example, an
                            // image 600 wide and 400 high gives 0.667. Errors are caught inside
                            // the try, so preloadImage still runs and the queue moves on.
                            newData.imageRatio = (float)getBitmapOfHeight(resource.getAbsolutePath()) / (float)getBitmapOfWidth(resource.getAbsolutePath());
                            mContentAdapter.replaceImageData(newData);       // replace current list data
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        preloadImage();
                        });
                        // Returning false lets Glide go on with its normal handling; this listener
                        // only watches.
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                        return false;
                    }}).load(head.url).submit();

        // future.get() blocks a new background thread until the download ends. The File it returns
        // is not used, since the listener already drives the next step, and each image gets its
        // own thread.
        Runnable r = () -> {
            try {
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        };
        new Thread(r).start();
    }

    /**
     * Passes the comment count to the adapter, doing nothing if the adapter does not exist yet.
     */
    public void setCountByComment(int num) {
        if (mContentAdapter != null) {
            mContentAdapter.setCountByComment(num);
        }
    }

    /**
     * Offline, it shows an alert whose retry calls this method again. Online, logged-in users send
     * userId and provider as well. The call is retried up to 3 times. Page 0 replaces rows while a
     * later page appends them (is_more), and pending shortcuts are handled after a successful
     * parse.
     */
    public void requestRecipeMainData() {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestRecipeMainData(); }
            });
        } else {
            UserInfo userInfo = UserInfo.get(getContext());
            RestClient.WtableInterface api = RestClient.getClient();
            Call<MainListResult> call;
            if (userInfo.isValid()) {
                call = api.getRecipeMainList(page, MainActivity.getActivity().uuid,
                        MainActivity.getActivity().app_version, userInfo.userId, userInfo.provider,
                        "android", Api.device_token, Api.app_market);
            } else {
                call = api.getRecipeMainList(page, MainActivity.getActivity().uuid,
                        MainActivity.getActivity().app_version, "android", Api.device_token, Api.app_market);
            }
            APIHelper.enqueueWithRetry(call, 3, new Callback<MainListResult>() {
                @Override
                public void onResponse(Call<MainListResult> call, Response<MainListResult> response) {
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                    if (response.isSuccessful()) {
                        MainListResult result = response.body();

                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            boolean is_more = false;
                            if (page > 0) {
                                is_more = true;
                            }
                            if (ContentParser.instance().loadRecipeMainData(result.data, contentList, is_more)) {
                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                checkPushShortcut();
                            }
                        } else {
                            APIHelper.FAIL(call);
                            // A body that says success is false, or an empty body, offers a server
                            // retry; an HTTP error only shows the code and URL.
                            server_error_retry();
                        }
                    } else {
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        APIHelper.FAIL(call);
                    }
                }
                @Override
                public void onFailure(Call<MainListResult> call, Throwable t) {
                    MainActivity.getActivity().hide_loading(); hideRefresh();
                    server_error_retry();
                    APIHelper.FAIL(call);
                }
            });
        }
    }
    /**
     * Consumes each pending shortcut stored on the activity once and nulls it, so a later load
     * does not open it again. A recipe token, a web URL and a guide id can all be handled in one
     * call, in that order.
     */
    private void checkPushShortcut() {
        if (MainActivity.getActivity().shortcut_token != null) {
            main.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, MainActivity.getActivity().shortcut_token));
            MainActivity.getActivity().shortcut_token = null;
        }
        if (MainActivity.getActivity().shortcut_url != null) {
            MainActivity.getActivity().showWebViewPopup(MainActivity.getActivity().shortcut_url, MainActivity.getActivity().shortcut_url_title);
            MainActivity.getActivity().shortcut_url = null; MainActivity.getActivity().shortcut_url_title = null;
        }
        if (MainActivity.getActivity().shortcut_id != null) {
            main.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW,MainActivity.getActivity().shortcut_id));
            MainActivity.getActivity().shortcut_id = null;
        }
    }
    private void requestRecipeViewData(Recipe recipe) {
        // Without a token no request is sent; only a log line is written.
        if(recipe.token != null) {
            CommonRequest.instance().requestRecipeViewData(mContentAdapter, getContext(), recipe);
        } else{
            Api.Log("레시피 토큰 비어있음!");
        }
    }
    /**
     * Copies the "data" object into currentRecipe, sets is_favorite (false when the key is
     * missing) and updates the navigation icon before reading the title. A missing "title" throws
     * after those steps, is caught, and leaves the old title.
     */
    public void setCurrentRecipe(JSONObject jobj) {
        if (jobj != null && jobj.has("data")) {
            try {
                currentRecipe.jsonRecipe = jobj.getJSONObject("data");
                if (currentRecipe.jsonRecipe.has("is_favorite")) {
                    is_favorite = currentRecipe.jsonRecipe.getBoolean("is_favorite");
                } else
                    is_favorite = false;
                main.mNavigation.toggleFavorite(is_favorite, true);
                currentRecipe.title = currentRecipe.jsonRecipe.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestRecipeSearchRecommend() {
        // "more" marks this tab as the source of the recommendation request.
        CommonRequest.instance().requestRecipeSearchRecommend(mContentAdapter, getContext(), this, "more");
    }

    public void requestRecipeSearchData(String keyword) {
        CommonRequest.instance().requestTotalSearchData(mContentAdapter, getContext(), this, keyword);
    }

    public void requestRecipeSearchTheme(int theme_id) {
        CommonRequest.instance().requestRecipeSearchTheme(mContentAdapter, getContext(), this, theme_id);
    }

    /**
     * Sets up the search box. The IME search action runs a search or warns when the keyword is
     * empty, the delete icon follows whether there is text, a touch shows the cursor, and losing
     * focus hides the keyboard.
     */
    private void initSearchLayout() {
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        search_input_edit.setText("");

        search_input_edit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_input_edit.setCursorVisible(false);
                search_input_edit.clearFocus();
                String keyword = search_input_edit.getText().toString();
                // An empty keyword shows an alert and sends no request; both paths return false so
                // the editor's default action handling still runs.
                if(keyword.isEmpty())
                    PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                else {
                    requestRecipeSearchData(keyword);
                }
                return false;
            }
            return false;
        });
        search_input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                if(search_input_edit.getText().toString().length() > 0) {
                    if(search_input_delete_image != null) search_input_delete_image.setVisibility(View.VISIBLE);
                } else {
                    if(search_input_delete_image != null) search_input_delete_image.setVisibility(View.INVISIBLE);
                }
            }
        });
        search_input_edit.setOnTouchListener((View v, MotionEvent event) -> {
            search_input_edit.setCursorVisible(true);
            // Returning false lets the EditText handle the touch as usual after the cursor is made
            // visible.
            return false;
        });
        search_input_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Guards against this listener being attached to another view; only the search
                // field hides the keyboard.
                if (v.getId() != R.id.search_input_edit) return;
                // 포커스 잃음
                if (hasFocus == false) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Sends add or remove by the current state. The callback flips is_favorite and the navigation
     * icon once the server reports success.
     */
    public void favorite() {
        if(currentRecipe == null) return;
        if (is_favorite) {  // favorite OFF
            Api.get(getActivity()).removeFavorite(currentRecipe.token, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // A null or unsuccessful reply leaves is_favorite and the icon unchanged, so
                    // the UI keeps matching the server.
                    if (json == null || !json.optBoolean("success")) return;
                    is_favorite = !is_favorite;
                    main.mNavigation.toggleFavorite(is_favorite, true);
                }
            });
        } else {          // favorite ON
            Api.get(getActivity()).addFavorite(currentRecipe.token, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json == null || !json.optBoolean("success")) return;
                    is_favorite = !is_favorite;
                    main.mNavigation.toggleFavorite(is_favorite, true);
                }
            });
        }
    }

    /**
     * Adds the sticky header decoration only if none is attached, so repeated calls keep a single
     * decoration.
     */
    public void addStepHeader() {
        if(headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            recycler_view.addItemDecoration(headersDecor);
        }
    }

    /**
     * Removes both the decoration and its touch listener and nulls them, so the next add starts
     * clean; CommonTab is cleared as well.
     */
    public void delItemHeader() {
        if(headersDecor != null) {
            recycler_view.removeItemDecoration(headersDecor);
            headersDecor = null;
        }
        if(touchListener != null) {
            recycler_view.removeOnItemTouchListener(touchListener);
            touchListener = null;
        }
        CommonTab.instance().clear();
    }

    StickyRecyclerHeadersDecoration headersDecor = null;
    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * Sends the page and order fields, so callers set those before calling. A guest gets the guest
     * layout instead.
     */
    public void requestBookMarkData(boolean is_init, boolean is_load_more) {
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, order, is_init, is_load_more);
        } else {
            loadGuestLayout_new();
        }
    }
    // 유저홈 통합! 리스트 reload
    public void requestBookMarkList() {
        // Always asks for page 0 in save_desc order, whatever the order field holds, and passes
        // this fragment along with the adapter.
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            CommonRequest.instance().requestBookMarkListHsv(mContentAdapter, getContext(), 0,"save_desc", this);
        } else {
            loadGuestLayout_new();
        }
    }
    // 유저홈 통합! 1rd pos RefreshItem Data reload
    public void requestRefreshUserHead() {
        // Replaces row 0 only when it is the home head row. runOnUiThread lets this be called from
        // any thread, and the notify is skipped when the fragment is not attached to an activity.
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            if (contentList.size() > 0) {
                ContentElementData elementData = contentList.get(0);
                ContentElementData newData = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_USER_HOME_HEAD);
                if (elementData.type == newData.type) {
                    contentList.set(0, newData);
                    if(getActivity() != null)getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else {
            loadGuestLayout_new();
        }
    }

    /**
     * Clears any previous header first, so a new decoration and touch listener are always built. A
     * header click passes parentPosition to CommonTab.
     */
    public void addUserHomeHeader() {
        delItemHeader();
        if(headersDecor == null) {
            CommonTab.instance().setEventListener(mContentAdapter);
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            if(recycler_view != null)recycler_view.addItemDecoration(headersDecor);
            touchListener = new StickyRecyclerHeadersTouchListener(recycler_view, headersDecor);
            touchListener.setMultiLine(true);
            touchListener.setMultiColumn(6);
            touchListener.setMultiRatio(0.52f);
            touchListener.setOnHeaderClickListener((View header, int position, long headerId, int parentPosition) -> {
                    CommonTab.instance().onClickUserHomeHeader(parentPosition);
            });
            if(recycler_view != null)recycler_view.addOnItemTouchListener(touchListener);
        }
    }
    /**
     * Adds a new decoration each call without checking headersDecor, unlike addStepHeader.
     */
    public void addHeader() {
        headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
        if(recycler_view != null)recycler_view.addItemDecoration(headersDecor);
    }

    /**
     * Hands the bitmap straight to the adapter.
     */
    public void setProfileImage(Bitmap image) { mContentAdapter.setProfileImage(image); }

    private void requestKGuideViewData() {
        // Uses currentRecipe.id, so currentRecipe must be set before this is called.
        CommonRequest.instance().requestKGuideViewData(mContentAdapter, getContext(), currentRecipe.id);
    }

    // 행사 정보
    private void requestRunEvents() {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestRunEvents(); }
            });
        } else {
            RestClient.WtableInterface api = RestClient.getClient();
            Call<EventRunResult> call;
            call = api.getRunEvents("android", Api.device_token, MainActivity.getActivity().uuid, MainActivity.getActivity().app_version);
            APIHelper.enqueueWithRetry(call, 3, new Callback<EventRunResult>() {
                @Override
                public void onResponse(Call<EventRunResult> call, Response<EventRunResult> response) {
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                    if (response.isSuccessful()) {
                        EventRunResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // The adapter is updated only when the parser reports that it filled
                            // contentList.
                            if (ContentParser.instance().loadEventData(result.data, contentList)) {
                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            }
                        }
                        else {
                            APIHelper.FAIL(call);
                            server_error_retry();
                        }
                    }
                    else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }
                @Override
                public void onFailure(Call<EventRunResult> call, Throwable t) {
                    MainActivity.getActivity().hide_loading(); hideRefresh();
                    server_error_retry();
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    // 마감된 이벤트
    private void requestEndEvents() {
        // Same flow for ended events, passing tab index 2 so the adapter marks the second event
        // tab.
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestEndEvents(); }
            });
        }
        else {
            RestClient.WtableInterface api = RestClient.getClient();
            Call<EventEndResult> call;
            call = api.getEndEvents("android", Api.device_token, MainActivity.getActivity().uuid, MainActivity.getActivity().app_version);
            APIHelper.enqueueWithRetry(call, 3, new Callback<EventEndResult>() {
                @Override
                public void onResponse(Call<EventEndResult> call, Response<EventEndResult> response) {
                    MainActivity.getActivity().hide_loading(); hideRefresh();
                    if (response.isSuccessful()) {
                        EventEndResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            if (ContentParser.instance().loadEventData(result.data, contentList)) {
                                mContentAdapter.setContentElementData(contentList, null, 2, 1);
                            }
                        } else {
                            APIHelper.FAIL(call);
                            server_error_retry();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<EventEndResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    MainActivity.getActivity().hide_loading(); hideRefresh();
                    server_error_retry();
                }
            });
        }
    }

    // 당첨 이벤트
    private void requestWinEvents() {
        // Same flow for winner announcements, passing tab index 3 so the adapter marks the third
        // event tab.
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestWinEvents(); }
            });
        }
        else {
            RestClient.WtableInterface api = RestClient.getClient();
            Call<EventWinResult> call;
            call = api.getWinEvents("android", Api.device_token, MainActivity.getActivity().uuid, MainActivity.getActivity().app_version);
            APIHelper.enqueueWithRetry(call, 3, new Callback<EventWinResult>() {
                @Override
                public void onResponse(Call<EventWinResult> call, Response<EventWinResult> response) {
                    MainActivity.getActivity().hide_loading(); hideRefresh();
                    if (response.isSuccessful()) {
                        EventWinResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            if (ContentParser.instance().loadEventData(result.data, contentList)) {
                                mContentAdapter.setContentElementData(contentList, null, 3, 1);
                            }
                        } else {
                            APIHelper.FAIL(call);
                            server_error_retry();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }
                @Override
                public void onFailure(Call<EventWinResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    MainActivity.getActivity().hide_loading(); hideRefresh();
                    server_error_retry();
                }
            });
        }
    }

    /**
     * A new index rebuilds the scroll listener and loads that tab. An index outside 1 to 3 is
     * still stored but sends no request.
     */
    public void click_tab_event(int index) {
        if(curr_event_tab != index) {
            curr_event_tab = index;
            initOnScrollListener();
            switch (index) {
                case 1:
                    requestRunEvents();
                    break;
                case 2:
                    requestEndEvents();
                    break;
                case 3:
                    requestWinEvents();
                    break;
            }
        }
    }

    /**
     * Resets only the two counters; unlike initScroll, the toolbar is not updated here.
     */
    private void initDistance() {
        distance = 0;
        overallYScroll = 0;
    }

    @Override
    public void onPause() { super.onPause(); }

    private void init_refresh_layout() {
    }
    public void refreshing_view() {
    }

    /**
     * Shows a single unregister row with pull-to-refresh off and the toolbar and navigation
     * hidden.
     */
    public void loadUnregister() {
        needRefresh(false);
        if(contentList != null && contentList.size() > 0) contentList.clear();
        ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_MYPAGE_UNREGISTER);
        contentList.add(elementData);
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
        mainActivity().hideToolbar();
        hideNavigation();
    }

    /**
     * Settings as a single page row whose state is "login" or "logout", pushed through the
     * one-argument setContentElementData.
     */
    public void loadSettingLayout_new() {
        if(contentList != null && contentList.size() > 0) contentList.clear();
        CommonAdapter.instance().setEventListener(mContentAdapter);
        UserInfo userInfo = UserInfo.get(getContext());
        String state;
        if (userInfo.isValid()) {
            state = "login";
        } else {
            state = "logout";
        }

        ContentElementData setting_page = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_PAGE);
        setting_page.state = state;

        contentList.add(setting_page);

        mContentAdapter.setContentElementData(contentList);
        mainActivity().hideToolbar();
        hideNavigation();
    }

    /**
     * Row order for settings: title and normal first. Guests then get account and login. Service
     * comes next for everyone. Logged-in users end with a label, the auto-feed unregister row when
     * the activity enables it, unregister and logout.
     */
    public void loadSettingLayout() {
        needRefresh(false);
        if(contentList != null && contentList.size() > 0) contentList.clear();
        ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_TITLE);
        contentList.add(elementData);
        ContentElementData elementData3 = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_NORMAL);
        contentList.add(elementData3);
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid()) {
            ContentElementData aElementData = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_ACCOUNT);
            contentList.add(aElementData);
            ContentElementData elemdat = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_LOGIN);
            contentList.add(elemdat);
        }
        ContentElementData elementData4 = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_SERVICE);
        contentList.add(elementData4);
        if (userInfo.isValid()) {
            ContentElementData elemData = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_LABEL);
            elemData.title = "기타";
            contentList.add(elemData);
            if(MainActivity.getActivity().getEnableAutoFeed()) {
                ContentElementData element = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_UNREGIST_KAKAOFEED);
                contentList.add(element);
            }
            ContentElementData elemDat = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_UNREGIST);
            contentList.add(elemDat);
            ContentElementData elemeDat = new ContentElementData(ContentElementData.DataType.TYPE_SETTING_LOGOUT);
            contentList.add(elemeDat);
        }
        mContentAdapter.setContentElementData(contentList,null,1, 1);
        mainActivity().hideToolbar();
        hideNavigation();
    }

    /**
     * Does nothing when the tab is already the adapter's first tab. Tab 1 reloads bookmarks; any
     * other tab reloads orders with range 1, and both start from page 0.
     */
    public void changeTabHomePayment(int TabIndex) {

        if(TabIndex != mContentAdapter.firstTabIndex) {
            if(TabIndex == 1){
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            }
            else{
                page = 0;
                initOnScrollListener();
                requestOrders(1,true, false);
            }
        }
    }

    /**
     * Only a change of first tab acts. Tab 2 cycles the save order: any name order or save_desc
     * becomes save_asc, and save_asc becomes save_desc. Tab 3 cycles the name order the same way.
     * For example, save_desc with tab 3 gives name_asc.
     */
    public void changeTabHome(int TabIndex) {

        if(TabIndex != mContentAdapter.firstTabIndex) {
            if(TabIndex == 2) {
                if (order.equals("name_asc") || order.equals("name_desc"))
                    order = "save_asc";
                else if (order.equals("save_asc"))
                    order = "save_desc";
                else
                    order = "save_asc";
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            }
            else if(TabIndex == 3){
                if (order.equals("save_asc") || order.equals("save_desc"))
                    order = "name_asc";
                else if (order.equals("name_asc"))
                    order = "name_desc";
                else
                    order = "name_asc";
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            }
        }
    }

    /**
     * Same order cycling on tabs 1 and 2, but without the first-tab check, so tapping the same tab
     * again flips the direction: save_asc, then save_desc, then save_asc.
     */
    public void changeTabSort(int TabIndex) {
        if(TabIndex == 1) {
            if (order.equals("name_asc") || order.equals("name_desc"))
                order = "save_asc";
            else if (order.equals("save_asc"))
                order = "save_desc";
            else
                order = "save_asc";
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
        else if(TabIndex == 2){
            if (order.equals("save_asc") || order.equals("save_desc"))
                order = "name_asc";
            else if (order.equals("name_asc"))
                order = "name_desc";
            else
                order = "name_asc";
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
    }

    /**
     * Reloads orders only when the range tab differs from the adapter's second tab index.
     */
    public void changeTabShipping(int TabIndex) {
        if(TabIndex != mContentAdapter.secondTabIndex)
            requestOrders(TabIndex,true, false);
    }

    // internal
    void requestOrders(int date_range, boolean is_init, boolean is_load_more) {
        // A different range resets paging and the scroll listener; the same range keeps the
        // current page. The new range is stored before the request so that later comparisons use
        // it.
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            if(date_range != this.date_range) { // 초기화
                page = 0;
                initOnScrollListener();
            }
            this.date_range = date_range;
            CommonRequest.instance().requestOrders(mContentAdapter, getContext(), date_range, is_init, is_load_more);

        } else {
            loadGuestLayout_new();
        }
    }

    /**
     * Returns the bound control of the first change-container row. This is null when the list is
     * empty, when no such row exists, or when the row has not been bound yet.
     */
    public OrderChangeContainer getOrderChangeContainer() {
        if(contentList == null || contentList.size() == 0) return null;
        for (ContentElementData data : contentList) {
            if (data.type == ContentElementData.DataType.TYPE_ORDER_CHANGE_CONTAINER) {
                return (OrderChangeContainer) data.baseControl;
            }
        }
        return null;
    }

    /**
     * Same lookup as getOrderChangeContainer, for the refund container row.
     */
    public OrderRefundContainer getOrderRefundContainer() {
        if(contentList == null || contentList.size() == 0) return null;
        for (ContentElementData data : contentList) {
            if (data.type == ContentElementData.DataType.TYPE_ORDER_REFUND_CONTAINER) {
                return (OrderRefundContainer) data.baseControl;
            }
        }
        return null;
    }
    /**
     * Same lookup, for the unregister row's control.
     */
    public MyPageUnregister getMyPageUnregister() {
        if(contentList == null || contentList.size() == 0) return null;
        for (ContentElementData data : contentList) {
            if (data.type == ContentElementData.DataType.TYPE_MYPAGE_UNREGISTER) {
                return (MyPageUnregister) data.baseControl;
            }
        }
        return null;
    }

    /**
     * Clears the tooltip on every new top-menu row rather than returning a control.
     */
    public void getMyPageMainTopMenuNew() {
        if(contentList == null || contentList.size() == 0) return ;
        for (ContentElementData data : contentList) {
            if (data.type == ContentElementData.DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW) {
                ((MypageMainTopMenuNew) data.baseControl).setClearTooltip();
            }
        }
    }

    /**
     * Same lookup, for the settings page row's control.
     */
    public SettingPage getMypageSettingPage() {
        if (contentList == null || contentList.size() == 0) return null;
        for (ContentElementData data : contentList) {
            if (data.type == ContentElementData.DataType.TYPE_SETTING_PAGE) {
                return (SettingPage) data.baseControl;
            }
        }
        return null;
    }

    /**
     * Only the root page (fragVal 0) with an adapter binds the adapter as CommonAdapter's event
     * listener.
     */
    public void bindEvent() {
        if(fragVal != 0 || mContentAdapter == null) return;
        CommonAdapter.instance().setEventListener(mContentAdapter);
    }

    /**
     * Logged-out users get nothing. On success, MyCoupon is fetched first, because the parser
     * reads MyCoupon's list together with result.data; the adapter updates inside that callback.
     */
    void requestCouponList() {
        UserInfo userInfo = UserInfo.get(getContext());
        if(!userInfo.isValid()) return;
        RestClient.WtableInterface api = RestClient.getClient();
        Call<CouponsResult> call = api.getAvailCouponList(userInfo.userId, userInfo.provider,
                userInfo.accessToken, Api.getUUID(getContext()),
                Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<CouponsResult>() {
            @Override
            public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                if (response.isSuccessful()) {
                    CouponsResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        MyCoupon.instance().fetch(getContext(), new Runnable() {
                            @Override
                            public void run() {
                                if(ContentParser.instance().loadCouponList(MyCoupon.instance().getCouponList(), result.data, contentList, false)){
                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                }
                            }
                        });
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }
            @Override
            public void onFailure(Call<CouponsResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Uses the page field: page 0 replaces rows and a later page appends them. currentRecipe.title
     * is passed to the parser with the products.
     */
    void requestCouponProducts(int coupon_id, boolean is_reload) {
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid())
            return;
        RestClient.WtableInterface api = RestClient.getClient();
        Call<ProductsResult> call = api.getCouponProducts(coupon_id, page, Api.getUUID(getContext()),
                Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        boolean is_more = false;
                        if (page > 0) {
                            is_more = true;
                        }
                        if(ContentParser.instance().loadGroupByShopTab(result.data, contentList, is_reload, is_more, currentRecipe.title)){
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Parameters shadow the page, order and selected fields. context must be a MainActivity
     * because of the cast. A reply with success false shows its message and forces logout; a null
     * body only hides loading. Results reach the listener 240 ms later through a Handler.
     */
    public void requestMyBookMarkListAll(final CommonRequest.EventListener eventListener, final Context context, final int page, final String order, final boolean is_init, final boolean is_load_more, final int selected) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity)context, context.getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestMyBookMarkListAll(eventListener, context, page, order, is_init, is_load_more, selected); }
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            if (userInfo.isValid() &&
                    !Api.nullOrEmpty(userInfo.accessToken)) {
                final MainActivity mainActivity = (MainActivity) context;
                String uuid = mainActivity.uuid;
                String app_version = mainActivity.app_version;

                RestClient.WtableInterface api = RestClient.getClient();
                Call<BookMarkResult> call = api.getBookMarkList(userInfo.accessToken, userInfo.provider, userInfo.userId, page,
                        order, uuid, app_version, Api.app_market);
                APIHelper.enqueueWithRetry(call, 3, new Callback<BookMarkResult>() {
                    @Override
                    public void onResponse(Call<BookMarkResult> call, final Response<BookMarkResult> response) {
                        mainActivity.hide_loading();
                        eventListener.hideRefresh();
                        if (response.isSuccessful()) {
                            final BookMarkResult result = response.body();
                            if (result != null) {
                                if (result.success) {
                                    APIHelper.SUCCESS(call);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            eventListener.setMyBookMarkList(result, order, is_init, is_load_more, selected);
                                        }
                                    }, 240L);
                                } else {
                                    APIHelper.FAIL(call);
                                    PMDialog.showAlert_P_single(mainActivity, result.err_msg, "확인");
                                    mainActivity.forceLogout();
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<BookMarkResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        mainActivity.hide_loading();
                        eventListener.hideRefresh();
                        eventListener.serverErrorRetry();
                    }
                });
            }
        }
    }
    /**
     * Orders for a range string. Error code ERR0013 shows a toast with the server message, and any
     * other failure offers a retry. A logged-out user is sent to login.
     */
    public void requestOrders(final CommonRequest.EventListener eventListener, final Context context, final String date_range, final boolean is_init, final boolean is_load_more) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity)context, context.getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestOrders(eventListener, context, date_range, is_init, is_load_more); }
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            if (userInfo.isValid()) {
                RestClient.WtableInterface api = RestClient.getClient();
                Call<OrdersResult> call = api.orders_v3(userInfo.provider, userInfo.userId, userInfo.accessToken, date_range, "android", mainActivity().uuid, mainActivity().app_version, Api.app_market);
                APIHelper.enqueueWithRetry(call, 3, new Callback<OrdersResult>() {
                    @Override
                    public void onResponse(Call<OrdersResult> call, final Response<OrdersResult> response) {
                        mainActivity().hide_loading();
                        if (response.isSuccessful()) {
                            final OrdersResult result = response.body();

                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                String.valueOf(result.orders);
                                eventListener.setMyOrders(result, date_range, is_init, is_load_more);
                            }
                            else {
                                APIHelper.FAIL(call);
                                if (result != null && !Api.nullOrEmpty(result.err_code) && result.err_code.equals("ERR0013")) {
                                    SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                } else {
                                    eventListener.serverErrorRetry();
                                }
                            }
                        }
                        else {
                            APIHelper.FAIL(call);
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrdersResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                        eventListener.serverErrorRetry();
                    }
                });
            } else {
                Api.showLogin((Activity)context);
            }
        }
    }
    /**
     * Order list by offset. The request always asks for 20 rows, while limit is only passed on to
     * setAllMyOrderList. The result reaches the listener 240 ms later.
     */
    public void requestAllMyOrder(final CommonRequest.EventListener eventListener, final Context context, final int offset, int limit, final boolean is_init, final boolean is_load_more) {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity)context, context.getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() { requestAllMyOrder(eventListener, context, offset, limit, is_init, is_load_more); }
            });
        } else {
            UserInfo userInfo = UserInfo.get(context);
            if (userInfo.isValid()) {
                RestClient.WtableInterface api = RestClient.getClient();
                Call<OrderResultV4> call = api.orders_v4(userInfo.provider, userInfo.userId, userInfo.accessToken, offset, 20,"", Api.app_market);
                APIHelper.enqueueWithRetry(call, 3, new Callback<OrderResultV4>() {
                    @Override
                    public void onResponse(Call<OrderResultV4> call, final Response<OrderResultV4> response) {
                        mainActivity().hide_loading();
                        if (response.isSuccessful()) {
                            final OrderResultV4 result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                // An empty page removes every scroll listener, which stops
                                // load-more and also the scroll tracker until initOnScrollListener
                                // runs again.
                                if(result.orders.size()==0){
                                    recycler_view.clearOnScrollListeners();//더 불러오기 중지
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventListener.setAllMyOrderList(result, offset, limit, is_init, is_load_more);
                                    }
                                }, 240L);
                            }else{
                                APIHelper.FAIL(call);
                                mainActivity().hide_loading();
                            }
                        } else {
                            APIHelper.FAIL(call);
                            mainActivity().hide_loading();
                            Api.showErrorWithCode(response.code(),response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderResultV4> call, Throwable t) {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                    }
                });
            } else {
                Api.showLogin((Activity)context);
            }
        }
    }

    /**
     * Updates the first row with a matching token in the previous page's fragment and refreshes
     * that adapter. It does nothing when there is no previous MoreFragment.
     */
    public void setPrevBookMark(String token, boolean is_bookmarked) {
        MoreFragment prevFrag = main.getPrevItem_morefrag();
        if(prevFrag == null) return;
        for (ContentElementData data : prevFrag.contentList) {
            if (data.token != null && data.token.length() > 0 && data.token.equals(token)) {
                data.is_bookmarked = is_bookmarked;
                prevFrag.mContentAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    @Override
    public void setBookMark(String token, boolean is_bookmarked) {
        // Updates only the first matching row and does not notify the adapter, so the change shows
        // the next time the row is bound.
        if(token == null || token.isEmpty()) return;
        for (ContentElementData data : contentList) {
            if (data.token != null && data.token.length() > 0 && data.token.equals(token)) {
                data.is_bookmarked = is_bookmarked;
                break;
            }
        }
    }

    /**
     * Drops every row that has a token and is no longer bookmarked. i-- makes the loop check the
     * row that shifted into the freed index: for rows [A unbookmarked, B], A is removed and B is
     * then checked at index 0. When exactly two rows remain, an all-empty row is appended.
     */
    public void reloadBookMark() {
        if(fragment == null) return;
        for(int i = 0; i < contentList.size(); i++){
            ContentElementData data = contentList.get(i);
            if(data.is_bookmarked == false && data.token != null && data.token.length() > 0){
                contentList.remove(i);
                i--;
            }
        }
        if(contentList.size()==2){
            ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_ALL_EMPTY);
            contentList.add(elementData);
        }

        fragment.mContentAdapter.notifyDataSetChanged();
    }
}
