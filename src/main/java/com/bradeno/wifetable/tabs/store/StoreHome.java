/*
 * Fragment that shows the store screens in a two-column RecyclerView, picking a network request by
 * the current Recipe's content type and feeding the parsed rows into StoreHomeAdapter. Every
 * request fills the inherited contentList through ContentParser or CommonRequest, then calls
 * setContentElementData. The fields page, product_order, category_id, brand_id, order and
 * hasNoItem are shared by the first request, the sort tabs and the paging listener, so they must
 * be set before a request runs. The home screen chains requestHome, requestShopRecommend,
 * onSlideUpdated_store and requestProductsMain, while onScrollProc recolours the toolbar as the
 * list scrolls.
 */
package com.bradeno.wifetable.tabs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.interface_.OnBlockRefreshView;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.models.CategoryTitleResult;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.models.ProductsMainResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.rest.RestClient.WtableInterface;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.tabs.common.BaseFragment2;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.ui.RefreshView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;
import com.facebook.FacebookSdk;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as page, contentList, currentRecipe, recycler_view, layoutManager, fragVal, distance
 * and maxDistance are not declared here but inherited, and the request methods below read and
 * write them directly.
 */
public class StoreHome extends BaseFragment2 {
    /**
     * Renders contentList and owns the slider, indicators and tab indexes; most methods use it
     * without a null check, so it has to exist (created in onCreateView) before any request or
     * callback runs.
     */
    public StoreHomeAdapter mContentAdapter;

    /**
     * Static, so every instance shares it and each setGlide call replaces it with a manager bound
     * to the newest context.
     */
    public static RequestManager mGlideRequestManager;
    /**
     * Image ratio put on the home slider element; onCreateView overwrites the 1.6 default with the
     * stored "store_home_slide_ratio" preference, and the same 1.6 is the fallback when the key is
     * absent.
     */
    private float ratio = 1.6f;
    /**
     * Set true when a product response parses to no rows; onLoadMore returns at once while it is
     * true, so no further pages are asked for until a load succeeds again and clears it.
     */
    boolean hasNoItem = false;

    /**
     * Sort key sent with product requests; click_tab_sort writes it from the tapped tab and
     * getSelectedTabSort maps it back to a tab index, so both sides must agree on recommend_desc,
     * price_desc, price_asc and end_asc.
     */
    public String product_order = "recommend_desc";
    /**
     * Numeric id kept as a String; onLoadMore parses it with Integer.parseInt on category and
     * exhibition screens, so it must hold digits by the time those screens page.
     */
    public String category_id = null;
    /**
     * Written by requestProductsWithBrand so sort taps and paging on the brand screen repeat the
     * same brand.
     */
    public String brand_id = null;

    /**
     * Bookmark sort key cycled by changeTabHome and changeTabSort through save_asc, save_desc,
     * name_asc and name_desc, and passed as is to requestBookMarkData.
     */
    String order = "save_asc";

    /**
     * Running sum of scroll dy for the screens tracked in onScrollProc; it is reset to 0 by
     * scrollToTop and passed with maxDistance to setToolbarColor when the colour depends on how
     * far the list has moved.
     */
    public int overallYScroll = 0;

    @OnClick(R.id.search_icon_back)
    void click_search_input_back() {
        // Clearing the text also fires afterTextChanged, which hides the delete icon.
        search_input_edit.setText("");
    }

    @OnClick(R.id.search_input_delete_layout)
    void click_search_input_delete_layout() {
        // The icon is visible only while the field has text, so this clears the field only when
        // there is something to clear.
        if (search_input_delete_image.getVisibility() == View.VISIBLE) {
            search_input_edit.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views used below without null checks (recycler_view, swipe_refresh_layout, the
        // search views) and the returned layoutView must all be ready once this call returns.
        super.onCreateView(inflater, container, savedInstanceState);


        setGlide(getContext());

        init_refresh_layout();

        // The same preferences and editor are reused by requestShopRecommend to save the slide
        // links under "slide_info".
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        edit = prefs.edit();
        // array holds the slide links of the latest recommend response and is written to slide_info.
        array = new JSONArray();

        ratio = prefs.getFloat("store_home_slide_ratio", 1.6f);
        // Used as extra layout space so the grid lays out one full screen height beyond the
        // visible area; on a 1920 px tall display, 1920 px more of rows are built ahead of
        // scrolling.
        int screenHeight = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setExtraLayoutSpace(screenHeight);
        // The grid has two columns: a row the adapter marks single-span takes one (half width) and
        // every other row spans both.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mContentAdapter.isSingleSpanType(position) ? 1 : 2;
            }
        });

        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While the inherited scrollDisabled is true every touch is intercepted, so
                // neither scrolling nor the children receive it.
                return scrollDisabled;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });

        mContentAdapter = new StoreHomeAdapter(getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);

        // Each recycled holder is cast to CommonViewHolder and its four image views are released,
        // so every view type this adapter creates must be a CommonViewHolder.
        recycler_view.setRecyclerListener(holder -> {
            CommonViewHolder holder1 = (CommonViewHolder) holder;
            Api.releaseWebImage(holder1.imageView);
            Api.releaseWebImage(holder1.title_image);
            Api.releaseWebImage(holder1.userImageView);
            Api.releaseWebImage(holder1.themeImageView);

        });

        // The pool keeps at most 10 holders of view type 0, and with a view cache of 0 an
        // off-screen holder goes straight to the pool, passing through the recycler listener above
        // that releases its images.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        //로딩중에 터치 막기
        recycler_view.setOnTouchListener((v, event) -> {
            // Returning true consumes the touch, so the list cannot be scrolled while the
            // activity's loading overlay is shown.
            if (mainActivity().is_show_loading())
                return true;
            return false;
        });

        // Adds the vertical bounce effect; addOverScrollToNext later installs another decorator on
        // the same list to react when the bounce ends.
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);


        initOnScrollListener();

        // Only the instance with fragVal 0 loads the store home at creation; any other instance
        // just hides the floating button and waits for a recipe.
        if (fragVal == 0) {
            requestHome(false);
        } else {
            mainActivity().hideFab();
        }

        initSearchLayout();

        return layoutView;
    }

    public static void setGlide(Context context) {
        mGlideRequestManager = Glide.with(context);
    }

    /**
     * Shows the close button only on the user home screen and tints it black; a null type or an
     * unbound close layout leaves the button as it is.
     */
    void checkVisibleUserHomeButtonX(Recipe.ContentType mRecipeType) {
        if (mRecipeType == null || layout_user_home_close == null)
            return;

        if (mRecipeType == Recipe.ContentType.RECIPE_USER_HOME) {
            layout_user_home_close.setVisibility(View.VISIBLE);
            // MULTIPLY with opaque black turns every non-transparent pixel of the drawable black
            // while keeping its alpha.
            image_user_home_close.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        } else
            layout_user_home_close.setVisibility(View.INVISIBLE);
    }

    /**
     * Recipe views get the step header decoration; any other type removes all sticky headers and
     * their touch listener through delItemHeader.
     */
    void checkVisibleStickyHeader(Recipe.ContentType mRecipeType) {
        if (mRecipeType == null)
            return;

        if (mRecipeType == Recipe.ContentType.RECIPE_VIEW)
            addStepHeader();
        else
            delItemHeader();
    }

    /**
     * The search bar is shown for the three recipe search types and the shop search result, and
     * hidden for every other type.
     */
    void checkVisibleSearchInput(Recipe.ContentType mRecipeType) {
        if (mRecipeType == null)
            return;

        if (mRecipeType == Recipe.ContentType.RECIPE_SEARCH ||
                mRecipeType == Recipe.ContentType.RECIPE_SEARCH_DATA ||
                mRecipeType == Recipe.ContentType.RECIPE_SEARCH_THEME ||
                mRecipeType == Recipe.ContentType.SHOP_SEARCH_DATA) {
            showSearchLayout();
        } else
            hideSearchLayout();


    }

    /**
     * Entry point of the home screen: resets page to 0 and marks the recipe as SHOP_CATEGORY
     * before choosing between a shortcut category and the recommend list.
     */
    public void requestHome(boolean pullToRefresh) {
        needRefresh(true);
        MainActivity mActivity = getMainActivity();
        page = 0;
        currentRecipe = new Recipe(Recipe.ContentType.SHOP_CATEGORY);

        // A shortcut category set on the activity is used once and then cleared, so the next home
        // load goes back to the recommend path.
        if (mActivity.shortcut_category_id != null && !mActivity.shortcut_category_id.isEmpty()) {
            requestShopExhibition(getContext(), mActivity.shortcut_category_id);
            mActivity.shortcut_category_id = null;
        } else
        {

            isCurrent();
            // needRefresh false makes requestShopRecommend clear the list and append a fresh
            // slider, and isReload true is passed on to requestProductsMain.
            requestShopRecommend(false, true);

        }
        // Reinstalls the scroll listeners so paging starts again from the reset page.
        initOnScrollListener();
    }

    /**
     * Re-applies screen state without reloading the list: on SHOP_CATEGORY it picks the toolbar
     * colour from the title image colour, and on the user home it reloads bookmarks only once the
     * adapter has bound its user name view.
     */
    public void refresh() {
        if (currentRecipe != null) {
            Recipe.ContentType contentType = currentRecipe.getContentType();

            switch (contentType) {
                case SHOP_CATEGORY:
                    // A bright title colour gets TextColorA and a dark one TextColorB, with the
                    // current scroll offset so the toolbar matches where the list now is.
                    if(Api.isBrightColor(mContentAdapter.title_img_color)){
                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                    }else
                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
                    break;
                case RECIPE_USER_HOME:
                    if (mContentAdapter != null && mContentAdapter.txtUserName != null) {
                        requestBookMarkData(true, false);
                    }
                    break;
            }
        }
    }

    /**
     * Counts of 0 or 1 return true and 2 or more return false, so a list holding only one spacer
     * row still counts as empty.
     */
    boolean needsReload() {
        if (mContentAdapter.getItemCount() <= 1)                  // 내용이 없으면 당연히 갱신
            return true;

        return false;
    }

    /**
     * The decision reads the type of the recipe shown before this call, since the one-argument
     * overload assigns the new recipe only afterwards; with needRefresh false the new recipe is
     * always loaded.
     */
    public void onRecipeUpdated(Recipe recipe, boolean needRefresh) {

        if (needRefresh && currentRecipe != null && currentRecipe.getContentType() != null) {
            switch (currentRecipe.getContentType()) {
                case RECIPE_VIEW:
                case RECIPE_THEME:
                case RECIPE_ALL:
                case KGUIDE_MAIN:
                case KGUIDE_VIEW:
                    // For recipe and guide screens an already filled list is kept, so returning to
                    // them does not refetch.
                    if (needsReload()) // 갱신해야 한다면 다시 가져와서 갱신한다.
                        onRecipeUpdated(recipe);
                    break;
                case RECIPE_SEARCH:
                    // A search screen that is refreshed only hides the toolbar and navigation; its
                    // results stay.
                    mainActivity().hideToolbar();
                    hideNavigation();
                    break;
                default:
                    onRecipeUpdated(recipe);
            }
        } else
            onRecipeUpdated(recipe);

    }

    /**
     * Assigns currentRecipe before anything else, because the visibility helpers, the background
     * colour and every later request read its type.
     */
    void initRecipeUpdated(Recipe recipe) {
        currentRecipe = recipe;

        Recipe.ContentType mRecipeType = currentRecipe.getContentType();
        MainActivity mActivity = getMainActivity();

        checkVisibleSearchInput(mRecipeType);                   // 검색창 노출 처리
        checkVisibleStickyHeader(mRecipeType);              // 레시피 보기일때 sticky header를 붙인다.
        checkVisibleUserHomeButtonX(mRecipeType);           // 사용자 홈일때 X버튼 처리

        Api.checkBgColor(getContext(), recipe.getContentType(), recycler_view);               // 배경 + 텍스트색 변경

        // Screen-on is switched off for every screen here; only the RECIPE_VIEW branch turns it
        // back on from the saved setting.
        mActivity.keepScreenOn(false);
        CommonElementProc.instance().init();                 // 컨텐츠(아이템) 초기화
    }

    /**
     * Dispatches on the new recipe's type after initRecipeUpdated: each branch sets the toolbar,
     * navigation and refresh flag, then starts that screen's request; a type with no case gets
     * only the common initialisation.
     */
    void onRecipeUpdated(Recipe recipe) {
        initRecipeUpdated(recipe);

        Recipe.ContentType mRecipeType = recipe.getContentType();
        switch (mRecipeType) {
            case RECIPE_VIEW:
                needRefresh(false);
                showToolbar(true, mRecipeType);
                requestRecipeViewData(recipe);

                getMainActivity().keepScreenOn(Api.toggle_light);       // 설정 읽어서 화면 켜짐 유지하기
                break;
            case RECIPE_SEARCH:
                hideToolbar();
                needRefresh(false);
                // The search field is cleared before the recommend list loads, so an earlier query
                // does not stay visible.
                if (search_input_edit != null)
                    search_input_edit.setText("");
                requestRecipeSearchRecommend();
                hideNavigation();
                break;
            case RECIPE_USER_HOME:
                // The user home always opens on page 0 with the save_asc bookmark order and the
                // orders list for date range 1.
                page = 0;
                order = "save_asc";
                needRefresh(true);
                hideToolbar();
                hideNavigation();

                delItemHeader();
                initOnScrollListener();
                // When 1 differs from the current date_range, requestOrders also resets page and
                // reinstalls the paging listener.
                requestOrders(1, true, false);
                CommonTab.instance().isBookMark = false;
                // Tells the shared tab state that header 3 was picked; isBookMark is cleared just
                // before so doRefresh and paging fetch orders, not bookmarks.
                CommonTab.instance().onClickUserHomeHeader(3);
                break;
            case SHOP_CATEGORY:
                showToolbar(true, mRecipeType);
                hideNavigation();
                needRefresh(false);
                // 서브탭 초기화
                product_order = "recommend_desc";
                // The exhibition is chosen by the recipe's theme_id; requestShopExhibition stores
                // it as category_id for later sort taps.
                requestShopExhibition(getContext(), recipe.theme_id);
                break;
            case SHOP_DETAIL:
                // Unlike the other branches this one calls neither needRefresh nor a toolbar
                // method, so those keep the values set by the previous screen.
                MainActivity.getActivity().setToolbarShare(true);
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            case SHOP_PAYMENT:
                hideToolbar();
                needRefresh(false);
                // The recipe's options array is sent as the product id list of the delivery
                // request.
                requestOrderPayment(this.currentRecipe.options);
                break;
            case SHOP_EXHIBITION:
                showToolbar(true, mRecipeType);
                needRefresh(false);
                hideNavigation();
                page = 0;
                // 서브탭 초기화
                product_order = "recommend_desc";
                // The assignment stores the recipe's category in the field as well, so sort taps
                // and paging on this screen reuse the same id.
                requestProductsWithCategory(category_id = currentRecipe.category_id, true);
                break;
            case SHOP_SEARCH_DATA:
                needRefresh(false);
                requestShopSearchData(recipe.findString);
                if (search_input_edit != null)
                    search_input_edit.setText(recipe.findString);
                hideToolbar();
                hideNavigation();
                break;
            case SHOP_BRAND:
                needRefresh(false);
                if (search_input_edit != null)
                    search_input_edit.setText(recipe.brandTitle);
                requestProductsWithBrand(String.valueOf(recipe.brandId));
                hideToolbar();
                hideNavigation();
                break;
            case ORDER_DETAIL:
                hideToolbar();
                hideNavigation();
                needRefresh(false);
                CommonRequest.instance().requestOrderDetail(this.mContentAdapter, getContext(), recipe.id);
                break;
            case ORDER_ADDRESS:
                hideToolbar();
                needRefresh(false);
                CommonRequest.instance().requestUserAddress(this.mContentAdapter, getContext());
                break;
            case ORDER_CANCEL:
                hideToolbar();
                needRefresh(false);

                // Cancel, refund and change forms are built locally from the order detail with no
                // request; the list is rebound only when the parser reports it produced rows.
                if (ContentParser.instance().loadOrderCancel(contentList, Api.isVbank(currentRecipe.orderDetail)))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case ORDER_REFUND:
                hideToolbar();
                needRefresh(false);

                if (ContentParser.instance().loadOrderRefund(contentList, Api.isVbank(currentRecipe.orderDetail)))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;

            case ORDER_CHANGE:
                hideToolbar();
                needRefresh(false);

                if (ContentParser.instance().loadOrderChange(contentList))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case SHOP_CART:
                showToolbar(true, mRecipeType);
                hideNavigation();
                needRefresh(false);
                CommonRequest.instance().requestCarts(mContentAdapter, getContext());
                break;
            case KGUIDE_VIEW:
                needRefresh(false);
                showToolbar(true, mRecipeType);
                requestKGuideViewData();
                break;
            case SHOP_TAB_SPECIAL:
                showToolbar(true, mRecipeType);
                needRefresh(false);
                hideNavigation();
                // The four shop tab types each map to one ShopFragment.ShopTab value and share the
                // same toolbar and navigation handling.
                requestShopTab(ShopFragment.ShopTab.SPECIAL);
                break;
            case SHOP_TAB_GROUP:
                showToolbar(true, mRecipeType);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopFragment.ShopTab.GROUP);
                break;
            case SHOP_TAB_BRAND:
                showToolbar(true, mRecipeType);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopFragment.ShopTab.BRAND);
                break;
            case SHOP_TAB_ALL:
                showToolbar(true, mRecipeType);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopFragment.ShopTab.ALL);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isCurrent always returns true here, so the adapter is registered as the shared
        // CommonAdapter listener whenever it exists, taking events back from any other screen that
        // registered meanwhile.
        if (isCurrent() && mContentAdapter != null) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slider is cleared when the fragment is destroyed so it does not keep running for a
        // screen that is gone.
        if (mContentAdapter.getSlider() != null)
            mContentAdapter.getSlider().clear();
    }

    /**
     * Empties the shared list and rebinds with tab values 1, 1, the same defaults the request
     * callbacks use for a plain list.
     */
    public void clearData() {
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }

    /**
     * Only acts while the fragment is attached; a missing activity or list view ends it without
     * scrolling.
     */
    public void scrollToTop(boolean smooth) {
        if (isAdded() && isCurrent()) {

            MainActivity mActivity = mainActivity();
            if(mActivity == null)
                return;

            if(recycler_view == null)
                return;

            if (smooth)
                recycler_view.smoothScrollToPosition(0);
            else
                recycler_view.scrollToPosition(0);

            //Toolbar 컬러 변경해야 함 합니다
            distance = 0;
            overallYScroll = 0;
            if (getContext() != null) {
                mActivity.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mActivity.resetToolbarPosition();
            }

        }
    }

    /**
     * Re-tapping the tab already shown (equal to secondTabIndex) does nothing; otherwise the
     * special tab is re-sorted in memory and every other screen sets product_order and requests
     * again.
     */
    public void click_tab_sort(int headerIndex) {
        ContentElementData data;
        Recipe.ContentType mRecipeType = currentRecipe.getContentType();

        if (headerIndex == mContentAdapter.secondTabIndex)
            return;

        if (mRecipeType == Recipe.ContentType.SHOP_TAB_SPECIAL) {
            // The first row is the 56 dp white spacer; it is taken out so only content rows are
            // sorted and is rebuilt at index 0 afterwards.
            contentList.remove(0);

            if (headerIndex == 1) {
                // Tab 1 orders by category id from high to low, any other tab by category name
                // through DescendingName.
                Collections.sort(contentList, new NoDescCompare());
            } else {
                Collections.sort(contentList, new DescendingName());
            }

            data = new ContentElementData(ContentElementData.DataType.TYPE_LAYOUT_EMPTY_WITH_COLOR);
            data.dp = 56;
            data.color = Color.WHITE;
            contentList.add(0, data);

            mContentAdapter.setContentElementData(contentList, null, 1, headerIndex);
            addShopHeaderWithSort();
        } else if (mRecipeType == Recipe.ContentType.SHOP_TAB_GROUP) {
            // Group tabs map 1 to recommend_desc and 2 to end_asc; another index keeps the
            // previous product_order and still reloads from page 0.
            page = 0;
            switch (headerIndex) {
                case 1:
                    product_order = "recommend_desc";
                    break;
                case 2:
                    product_order = "end_asc";
                    break;
            }
            requestProductsWithCategory(category_id, true);

        } else if (mRecipeType == Recipe.ContentType.SHOP_EXHIBITION) {
            // Exhibition tabs count from 0 (recommend, price high to low, price low to high) while
            // the other screens count from 1, matching the two branches of getSelectedTabSort.
            switch (headerIndex) {
                case 0:
                    product_order = "recommend_desc";
                    break;
                case 1:
                    product_order = "price_desc";
                    break;
                case 2:
                    product_order = "price_asc";
                    break;
            }
            requestShopExhibition(getContext(), category_id);
        } else {            // SHOP_CATEGORY or SHOP_BRAND
            // A tab outside 1 and 2 keeps the previous order; a screen that is neither
            // SHOP_CATEGORY nor SHOP_BRAND gets page reset but no request.
            switch (headerIndex) {
                case 1:
                    product_order = "recommend_desc";
                    break;
                case 2:
                    product_order = "price_desc";
                    break;
            }
            page = 0;
            if (mRecipeType == Recipe.ContentType.SHOP_CATEGORY)
                requestProductsWithCategory(category_id, true);
            else if (mRecipeType == Recipe.ContentType.SHOP_BRAND)
                requestProductsWithBrand(brand_id);
        }
    }

    /**
     * Ascending String order of category name. Strings compare by UTF-16 code unit, so "Zoo" sorts
     * before "apple". Rows with no category sort after rows that have one.
     */
    class DescendingName implements Comparator<ContentElementData> {
        @Override
        public int compare(ContentElementData o1, ContentElementData o2) {
            if (o1 != null && o2 != null && o1.category != null && o2.category != null) {
                return o1.category.name.compareTo(o2.category.name);
            } else {
                Log.d("_DEBUG_", "DescendingName compare " + o1 + " " + o2);
                // Rows with a category come first: o1 with a category and o2 without gives
                // Boolean.compare(false, true) = -1, so o1 sorts earlier; two rows without one
                // compare as 0.
                return Boolean.compare(o2 != null && o2.category != null, o1 != null && o1.category != null);
            }
        }
    }

    /**
     * Orders rows by category id from high to low, so ids 3, 7, 5 become 7, 5, 3; a pair where
     * either side lacks a category compares as equal and is only logged.
     */
    static class NoDescCompare implements Comparator<ContentElementData> {
        @Override
        public int compare(ContentElementData o1, ContentElementData o2) {
            if (o1 != null && o2 != null && o1.category != null && o2.category != null) {
                if (o1.category.id > o2.category.id)
                    return -1;
                else if (o1.category.id < o2.category.id)
                    return 1;

                return 0;
            } else {
                Log.d("_DEBUG_", "NoDescCompare compare " + o1 + " " + o2);
                return 0;
            }
        }
    }

    private void init_refresh_layout() {
        // The refresh mode value is passed straight to the layout and is not used anywhere else in
        // this class.
        swipe_refresh_layout.setRefreshMode(2);
        swipe_refresh_layout.setScroolLeftOrRightHandler(new CustomSwipeRefreshLayout.ScrollLeftOrRightHandler() {
            @Override
            public boolean canScrollLeftOrRight(View target, int direction) {
                // Returning true for every view and direction tells the layout that horizontal
                // scrolling is always possible.
                return true;

            }
        });

        // The custom header is given the refresh layout, the list and this fragment.
        swipe_refresh_layout.setCustomHeadview(new RefreshView(getContext(), swipe_refresh_layout, recycler_view, this));

        //슬라이드에서 떼면 머리만 보여줄 때 까지 사라지는 시간 ms
        swipe_refresh_layout.setReturnToTopDuration(100);

        //슬라이드 중에 탄성추가
        swipe_refresh_layout.setReturnToHeaderDuration(100);

        //움직이는 속도
        swipe_refresh_layout.setResistanceFactor(0.4f);

        //당겨서 리프레쉬 넘어가는 값
        swipe_refresh_layout.setTriggerDistance(100);


        swipe_refresh_layout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture is closed at once and the data reload runs afterwards, so the
                // reload's progress shows through the activity's loading overlay, not through the
                // pull header.
                swipe_refresh_layout.refreshComplete();
                doRefresh();
            }
        });

    }

    OnBlockRefreshView onBlockRefreshView;

    public void setBlockRefreshView(OnBlockRefreshView _onBlockRefreshView) {
        onBlockRefreshView = _onBlockRefreshView;
    }

    public void closeRefresh() {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.refreshComplete();
        }
    }

    /**
     * Reloads the current screen from page 0 by its type, then reinstalls the paging listener;
     * with no recipe it only hides the refresh header, and types with no case are not reloaded.
     */
    @Override
    public void doRefresh() {
        super.doRefresh();
        if (hasRecipe()) {
            /* 갱신 시작 */
            page = 0;
            switch (getType()) {
                case RECIPE_VIEW:
                    requestRecipeViewData(currentRecipe);            // 레시피 보기
                    break;
                case RECIPE_USER_HOME:
                    // The shared tab state decides whether the user home reloads bookmarks or
                    // orders for the current date range.
                    if (CommonTab.instance().isBookMark)
                        requestBookMarkData(true, false);
                    else
                        requestOrders(date_range, true, false);
                    break;
                case KGUIDE_VIEW:
                    requestKGuideViewData();
                    break;
                case SHOP_MAIN:
                    requestProducts(true);
                    break;
                case SHOP_CATEGORY:
                    // needRefresh true keeps the existing rows and swaps only the slider row in
                    // place before the main products reload.
                    requestShopRecommend(true, true);
                    break;
                case SHOP_EXHIBITION:
                    requestShopExhibition(getContext(), category_id);
                    break;
                case SHOP_DETAIL:                                       // 상품 상세 화면
                    CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                    break;
                case ORDER_DETAIL:
                    CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), currentRecipe.id);
                    break;
                case SHOP_BRAND:
                    requestProductsWithBrand(brand_id);
                    break;
            }
            initOnScrollListener();
        } else {
            hideRefresh();
        }
    }

    /**
     * clearOnScrollListeners removes every scroll listener before adding the two below, so calling
     * this after each reload never stacks listeners that would each fire onLoadMore.
     */
    public void initOnScrollListener() {
        if (recycler_view != null) {

            recycler_view.clearOnScrollListeners();

            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {

                @Override
                public void onLoadMore(int current_page)
                {
                    if (hasNoItem) {
                        return;
                    }
                    // The listener's page is turned into the request page by subtracting one, so
                    // current_page 2 asks for page 1, and page above 0 makes the product callbacks
                    // treat the result as a following page.
                    page = current_page - 1;

                    Recipe.ContentType contentType = currentRecipe.getContentType();

                    if (contentType == Recipe.ContentType.SHOP_MAIN) {
                        requestProducts(false);
                    } else if (contentType == Recipe.ContentType.RECIPE_USER_HOME) {
                        if (CommonTab.instance().isBookMark)
                            requestBookMarkData(false, true);
                        else
                            requestOrders(date_range, false, true);
                    } else if (contentType == Recipe.ContentType.SHOP_CATEGORY || contentType == Recipe.ContentType.SHOP_EXHIBITION) {
                        // Needs a numeric category_id and a non-empty Api.categoryTab.data; the
                        // first category tab is the recommend tab, so its screen never pages.
                        if(Integer.parseInt(category_id) != Api.categoryTab.data.get(0).id)     // 추천일때는 페이지 증가 없음
                            requestProductsWithCategory(category_id,false);
                    } else if (contentType == Recipe.ContentType.SHOP_BRAND) {
                        requestProductsWithBrand(brand_id);
                    }
                }
            });

            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any change of scroll state, even the start of a drag, hides the refresh
                    // header.
                    hideRefresh();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onScrollProc(dy);
                }
            });
        }
    }

    /**
     * When the bounce at the bottom ends and the list cannot scroll further down (direction 1),
     * the store pager moves to its next page.
     */
    void addOverScrollToNext() {
        IOverScrollDecor decor = OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                if (state == IOverScrollState.STATE_BOUNCE_BACK) {
                    if (!recycler_view.canScrollVertically(1)) //아래끝까지 왔다면
                    {
                        StoreMain.getStoreMain().moveNext();
                    }
                }
            }
        });
    }

    /**
     * Only the home instance re-registers the adapter, fades the list in and resets the toolbar
     * when shown; the slider's foreground flag follows visibility for every instance.
     */
    public void setMenuVisible(boolean isVisibleToUser) {
        if (isVisibleToUser && fragVal == 0) {
            CommonAdapter.instance().setEventListener(mContentAdapter);

            if (fragment_list_layout != null && alpha_fade_in != null) {
                fragment_list_layout.startAnimation(alpha_fade_in);
                MainActivity.getActivity().showToolbar(false, currentRecipe.getContentType());
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
            }
        }

        // The flag is set on both show and hide, so the slider knows when it is off screen.
        if (mContentAdapter != null && mContentAdapter.getSlider() != null)
            mContentAdapter.getSlider().isForeground = isVisibleToUser;
    }

    /**
     * Only runs while a recipe is loaded; the switch picks which screens track scroll distance and
     * how the toolbar reacts.
     */
    public void onScrollProc(int dy) {
        if (!isCurrent() || currentRecipe == null)
            return;

        Recipe.ContentType mRecipeType = currentRecipe.getContentType();

        switch (mRecipeType) {
            case RECIPE_VIEW:
            case KGUIDE_VIEW:
            case SHOP_MAIN:
            case SHOP_CATEGORY:

                overallYScroll += dy;

                // distance is tested before this dy is added, so the switch lags one event: with
                // distance 290, maxDistance 300 and dy 20 the title stays hidden, distance becomes
                // 310 and the next scroll shows it.
                if (distance > maxDistance)
                {
                    // Only recipe and guide views switch the title; the store screens here only
                    // get the toolbar colour.
                    if (mRecipeType == Recipe.ContentType.RECIPE_VIEW || mRecipeType == Recipe.ContentType.KGUIDE_VIEW)
                        mainActivity().SHOW_TITLE();

                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);

                } else {


                    if (mRecipeType == Recipe.ContentType.RECIPE_VIEW || mRecipeType == Recipe.ContentType.KGUIDE_VIEW)
                        mainActivity().HIDE_TITLE();

                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA),false);
                }

                // distance는 스크롤 이후의 위치를 나타낸다.
                mainActivity().subPageOnScroll(dy);

                // The activity is told about the scroll first, then distance is moved to the new
                // position.
                distance += dy;   //distance에 이동거리를 더해준다

                break;

            case SHOP_EXHIBITION:
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                break;

            case SHOP_TAB_SPECIAL:
            case SHOP_TAB_GROUP:
            case SHOP_TAB_ALL:
            case SHOP_TAB_BRAND:

                // The activity is told about the scroll before the isCurrent check, so it receives
                // every dy of these tabs.
                mainActivity().subPageOnScroll(dy);
                if (!isCurrent())
                    return;

                // Special, group and all tabs also turn on the toolbar divider line; the brand tab
                // only sets the colour.
                if (mRecipeType == Recipe.ContentType.SHOP_TAB_SPECIAL || mRecipeType == Recipe.ContentType.SHOP_TAB_GROUP || mRecipeType == Recipe.ContentType.SHOP_TAB_ALL) {
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    mainActivity().setToolbarLine(true);
                } else {
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                }
                break;
        }
    }

    // GlideDownloader
    //---------------------------------------------------------------------------------------------
    private Queue<ContentElementData> imageLoadQueue = null;

    public void initImageQueue() {
        imageLoadQueue = new LinkedList<>();
    }

    /**
     * Rejects a row with an empty url and, before initImageQueue, any row; otherwise offer on the
     * LinkedList always returns true. data.url must not be null.
     */
    public boolean addImageQueue(ContentElementData data) {
        if (data.url.isEmpty())
            return false;

        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }

        return imageLoadQueue.offer(data);
    }

    public void startLoadImage() {
        preloadImage();
    }

    private void preloadImage() {
        // Images load one at a time. The next download starts from onResourceReady or
        // onLoadFailed, on the main thread, and stops once the fragment is detached.
        if (getContext() == null) return;
        // An empty queue ends the batch and drops the queue, so rows added later are refused until
        // initImageQueue runs again.
        ContentElementData data = imageLoadQueue.poll();
        if (data == null) {
            imageLoadQueue = null;      // 비운다.
            return;
        }

        // The callbacks work on a copy made by data.copy(), which carries the measured ratio to
        // replaceImageData.
        final ContentElementData newData = data.copy();

        // downloadOnly fetches the image as a file without decoding it into a view; the listener
        // below is what moves the queue forward.
        FutureTarget<File> target = Glide.with(getContext())
                .downloadOnly()
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // A failed download still posts the next one to the main thread, so one
                        // bad url does not stop the rest of the queue.
                        new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            float height = getBitmapOfHeight(resource.getAbsolutePath());
                            float width = getBitmapOfWidth(resource.getAbsolutePath());
                            // Ratio is height over width: a file 600 px wide and 900 px tall gives
                            // 1.5; any exception while measuring or replacing is logged and the
                            // chain still moves on.
                            newData.imageRatio = height / width;

                            mContentAdapter.replaceImageData(newData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        preloadImage();
                        });
                        // Returning false leaves Glide's normal handling of the result in place.
                        return false;
                    }
                })
                .load(data.url)
                .submit();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks until the download finishes or fails, which is why it is called
                    // on a new thread and not on the main thread.
                    target.get();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }
            }
        };

        new Thread(runnable).start();
    }

    public void setCountByComment(int count) {
        if (mContentAdapter != null)
            mContentAdapter.setCountByComment(count);
    }

    /**
     * Loads a page of products for page and product_order; with no network it shows an alert whose
     * retry calls this method again with the same isReload.
     */
    public void requestProducts(boolean isReload) {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> requestProducts(isReload));
            return;
        }

        if (isReload) {
            page = 0;
            // A reload starts again from page 0 and sets the recipe type to SHOP_CATEGORY.
            currentRecipe = new Recipe(Recipe.ContentType.SHOP_CATEGORY);
        }

        WtableInterface service = RestClient.getClient();
        String deviceId = Api.getUUID(getContext());
        String appVer = Api.getVersion(getContext());
        Call<ProductsResult> call = service.getProducts(page, product_order, deviceId, appVer, Api.app_market);

        // The loading overlay shown here is hidden in both onResponse and onFailure.
        getMainActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call,
                                   Response<ProductsResult> response) {
                getMainActivity().hide_loading();

                hideRefresh();
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // page 0 counts as a first page and any higher page as a following one, so
                        // the parser can tell a fresh list from one to extend.
                        boolean isNextData = page > 0 ? true : false;

                        if (ContentParser.instance().loadProductsData(result.data, contentList, isNextData)) {
                            hasNoItem = false;
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                        } else {
                            // No rows: paging stops through hasNoItem and a no-item row is added
                            // at the end of the current list.
                            hasNoItem = true;

                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                            contentList.add(data);
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                        }
                    } else {
                        APIHelper.FAIL(call);
                        // A response with success false offers the server retry prompt, while an
                        // HTTP error only shows its status code and url.
                        server_error_retry();

                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                getMainActivity().hide_loading();
                hideRefresh();
                server_error_retry();

            }
        });
    }

    /**
     * Uses the page and product_order fields as they stand, so callers set them first; a reload
     * restarts the list, page above 0 extends it, and on success the sticky sort header is rebuilt
     * for the selected category and sort.
     */
    public void requestProductsWithCategory(String category_id, boolean isReload) {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> requestProductsWithCategory(category_id, isReload));
            return;
        }

        WtableInterface service = RestClient.getClient();
        String uuid = getMainActivity().uuid;
        String app_version = getMainActivity().app_version;

        Call<ProductsResult> call = service.getProductsWithCategory(page, product_order, category_id, uuid, app_version, Api.app_market);
        getMainActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call,
                                   Response<ProductsResult> response) {
                getMainActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        boolean isNextData = page > 0 ? true : false;             // 페이징처리
                        if (ContentParser.instance().loadGroupByShopTab(result.data, contentList, isReload, isNextData, currentRecipe.title)) {
                            hasNoItem = false;
                            // The highlighted category tab and sort tab are worked out again from
                            // category_id and product_order each time.
                            mContentAdapter.setContentElementData(contentList, null, getSelectedTabShop(),
                                    getSelectedTabSort());
                            addShopHeaderWithSort();
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
                        } else {
                            hasNoItem = true;
                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                            contentList.add(data);
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
                        }
                    } else {
                        // Unlike requestProducts, a success false reply here only reports the
                        // failure and offers no retry prompt.
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                getMainActivity().hide_loading();
                hideRefresh();
            }
        });
    }

    /**
     * Stores the brand for later sort taps and paging, and always sends -1 as the page argument,
     * not the page field.
     */
    public void requestProductsWithBrand(String brand_id) {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> requestProductsWithBrand(brand_id));
            return;
        }

        this.brand_id = brand_id;
        WtableInterface service = RestClient.getClient();

        String uuid = MainActivity.getActivity().uuid;
        String app_version = MainActivity.getActivity().app_version;

        Call<ProductsResult> call = service.getProductsWithBrand(-1, product_order, brand_id, uuid, app_version, Api.app_market);
        getMainActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call,
                                   Response<ProductsResult> response) {
                getMainActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        if (ContentParser.instance().loadProductsWithBrandData(result.data, contentList))
                            mContentAdapter.setContentElementData(contentList, null, 1, getSelectedTabSort());
                        else {
                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                            contentList.add(data);
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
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
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                getMainActivity().hide_loading();
                hideRefresh();
                server_error_retry();
            }
        });
    }


    /**
     * Opens an exhibition by chaining two requests, the category title and then its products; the
     * loading overlay stays up until the products reply or a failure, and a success false title
     * reply ends the chain after hiding it.
     */
    public void requestTitleWithCategory(String category_id) {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> requestTitleWithCategory(category_id));
            return;
        }

        page = 0;

        // The menu selection id is the category id with an "exhibition_" prefix, so id "42"
        // selects "exhibition_42".
        Api.categoryMenu.setSelectId("exhibition_" + category_id);
        // The recipe type, category_id and the paging listener are all switched before any
        // request, so paging meanwhile already uses the new category.
        currentRecipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);

        this.category_id = category_id;

        initOnScrollListener();
        WtableInterface service = RestClient.getClient();

        String uuid = getMainActivity().uuid;
        String app_version = getMainActivity().app_version;

        Call<CategoryTitleResult> call = service.getTitleWithCategory(category_id, uuid, app_version, Api.app_market);
        getMainActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryTitleResult>() {
            @Override
            public void onResponse(Call<CategoryTitleResult> call,
                                   Response<CategoryTitleResult> response) {
                hideRefresh();

                if (response.isSuccessful()) {
                    CategoryTitleResult title = response.body();

                    if (title != null && title.success) {
                        APIHelper.SUCCESS(call);



                        if(title.data != null && title.data.img != null && !title.data.img.isEmpty())
                        {

                            try {
                                // The title's img field is a JSON string carrying a "color" entry;
                                // unparseable JSON or colour text is logged and the previous
                                // title_img_color is kept.
                                JSONObject img = new JSONObject(title.data.img);
                                mContentAdapter.title_img_color = Color.parseColor(img.getString("color"));
                            } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                        // The products request reuses the page set to 0 above and the current
                        // product_order.
                        Call<ProductsResult> productsCall = RestClient.getClient().getProductsWithCategory(page, product_order, category_id, uuid, app_version, Api.app_market);

                        APIHelper.enqueueWithRetry(productsCall, 3, new Callback<ProductsResult>() {

                            @Override
                            public void onResponse(Call<ProductsResult> call,
                                                   Response<ProductsResult> response) {
                                hideRefresh();

                                if (response.isSuccessful()) {
                                    getMainActivity().hide_loading();
                                    ProductsResult result = response.body();

                                    if (result != null && result.success) {
                                        APIHelper.SUCCESS(call);
                                        // The parser receives both the title data and the
                                        // products, so the header and the products are built into
                                        // the list together.
                                        if (ContentParser.instance().loadTitleWithCategoryData(title.data, result.data, contentList)) {
                                            mContentAdapter.setContentElementData(contentList, null, getSelectedTabShop(), getSelectedTabSort());
                                            addShopHeaderWithSort();
                                        } else {
                                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                            contentList.add(data);
                                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                        }

                                        // A bright title colour gets TextColorA and a dark one
                                        // TextColorB, passing the scroll offset so the toolbar
                                        // matches the current position.
                                        if (Api.isBrightColor(mContentAdapter.title_img_color))
                                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                                        else
                                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);

                                        initOnScrollListener();
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                } else {
                                    APIHelper.FAIL(call);
                                    getMainActivity().hide_loading();
                                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                }
                            }

                            @Override
                            public void onFailure(Call<ProductsResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                                getMainActivity().hide_loading();
                                hideRefresh();
                            }
                        });
                    } else {
                        APIHelper.FAIL(call);
                        getMainActivity().hide_loading();
                    }
                } else {
                    APIHelper.FAIL(call);
                    getMainActivity().hide_loading();
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<CategoryTitleResult> call, Throwable t) {
                APIHelper.FAIL(call);
                getMainActivity().hide_loading();
                hideRefresh();
            }
        });

    }

    private void requestRecipeViewData(Recipe mRecipe) {
        // A recipe without a token is only logged and no request is made.
        if (mRecipe.token != null)
            CommonRequest.instance().requestRecipeViewData(mContentAdapter, getContext(), mRecipe);
        else
            Api.Log("레시피 토큰 비어있음!");
    }


    /**
     * Copies the "data" object into the current recipe, then reads is_favorite (false when absent)
     * and the title; a missing title throws after jsonRecipe and is_favorite are already set, and
     * the exception is only logged. currentRecipe must not be null here.
     */
    public void setCurrentRecipe(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        if (jsonObject.has("data")) {
            try {
                currentRecipe.jsonRecipe = jsonObject.getJSONObject("data");                  // json 저장

                if (currentRecipe.jsonRecipe.has("is_favorite"))
                    is_favorite = currentRecipe.jsonRecipe.getBoolean("is_favorite");
                else
                    is_favorite = false;

                currentRecipe.title = currentRecipe.jsonRecipe.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestRecipeSearchRecommend() {
        // The "shop" argument requests the shop set of search recommendations.
        CommonRequest.instance().requestRecipeSearchRecommend(mContentAdapter, getContext(), this, "shop");
    }

    public void requestRecipeSearchTheme(int category_id) {
        CommonRequest.instance().requestRecipeSearchTheme(mContentAdapter, getContext(), this, category_id);
    }

    public void requestShopSearchData(String findString) {
        CommonRequest.instance().requestSearchProducts(mContentAdapter, getContext(), this, findString);
    }

    /**
     * Wires the search bar: a search action runs the product search, the delete icon follows the
     * text, a touch shows the cursor, and losing focus hides the keyboard.
     */
    private void initSearchLayout() {
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);

        search_input_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (Api.isEmulator() == true) {
                // On an emulator any editor action counts as a search.
                actionId = EditorInfo.IME_ACTION_SEARCH;
            }

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_input_edit.setCursorVisible(false);
                search_input_edit.clearFocus();

                String keyword = search_input_edit.getText().toString();
                // An empty keyword shows an alert and sends no request.
                if (keyword.isEmpty()) {
                    PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                } else
                    requestShopSearchData(keyword);
            }
            // Returning false lets the editor also run its default handling of the action.
            return false;
        });

        search_input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon is visible only while the field holds text.
                if (search_input_edit.getText().toString().length() > 0) {
                    if (search_input_delete_image != null)
                        search_input_delete_image.setVisibility(View.VISIBLE);
                } else {
                    if (search_input_delete_image != null)
                        search_input_delete_image.setVisibility(View.INVISIBLE);
                }
            }
        });

        search_input_edit.setOnTouchListener((view, motionEvent) -> {
            search_input_edit.setCursorVisible(true);
            // Returning false lets the EditText still handle the touch itself, so it gains focus
            // and opens the keyboard.
            return false;
        });

        search_input_edit.setOnFocusChangeListener((view, b) -> {
            switch (view.getId()) {
                case R.id.search_input_edit:
                    // Losing focus, for example after clearFocus in the search action, hides the
                    // soft keyboard.
                    if (!b) {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @OnClick(R.id.user_home_close)
    void click_user_home_close() {
    }

    /**
     * is_favorite flips when the callback runs, once the server reports success.
     */
    public void favorite() {
        if (currentRecipe != null) {
            // The remove or add call is chosen from the flag as it is at the tap; until the reply
            // arrives the flag is unchanged, so a second tap meanwhile sends the same call again.
            if (is_favorite) {
                Api.get(getActivity()).removeFavorite(this.currentRecipe.token, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        // No reply object, or one without success true, leaves the flag as it is.
                        if (object == null || !object.optBoolean("success")) return;
                        is_favorite = !is_favorite;
                    }
                });
            } else {
                Api.get(getActivity()).addFavorite(this.currentRecipe.token, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        if (object == null || !object.optBoolean("success")) return;
                        is_favorite = !is_favorite;
                    }
                });
            }
        }
    }

    /**
     * recipe detail fragment는 Sticky header를 사용라지 않으므로 null 체크를 하지 않으면 nullpointexception이 발생함.
     **/
    StickyRecyclerHeadersDecoration headersDecor = null;
    /**
     * At most one decoration and one header touch listener are attached; delItemHeader removes
     * both and sets them back to null before new ones are made.
     */
    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * Adds the header decoration only once and no touch listener, so recipe step headers are drawn
     * but cannot be tapped.
     */
    public void addStepHeader() {//sticky header 관련 코드
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            recycler_view.addItemDecoration(headersDecor);
        }
    }

    /**
     * Besides removing the decoration and listener it also clears the shared CommonTab state, so
     * every header rebuild starts the tabs afresh.
     */
    public void delItemHeader() {
        if (headersDecor != null) {
            recycler_view.removeItemDecoration(headersDecor);
            headersDecor = null;
        }
        if (touchListener != null) {
            recycler_view.removeOnItemTouchListener(touchListener);
            touchListener = null;
        }
        CommonTab.instance().clear();
    }

    /**
     * sticky header 생성 메소드
     */
    public void addShopHeaderWithSort() {
        // Dropping the old decoration first leaves only one attached and makes it draw the
        // adapter's current rows.
        delItemHeader();
        headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
        recycler_view.addItemDecoration(headersDecor);

        touchListener = new StickyRecyclerHeadersTouchListener(recycler_view, headersDecor);
        touchListener.setOnHeaderClickListener((header, position, headerId, headerIndex) -> {
            // Header tab positions are one higher than the sort indexes click_tab_sort expects, so
            // header tab 2 becomes sort index 1.
            click_tab_sort(headerIndex - 1);
        });
        recycler_view.addOnItemTouchListener(touchListener);
    }

    /**
     * Exhibition indexes count from 0 (recommend_desc 0, price_desc 1, price_asc 2); other screens
     * give 1 for recommend orders and 2 for price or end orders; anything else gives 1, for
     * example end_asc on an exhibition.
     */
    public int getSelectedTabSort() {
        if (currentRecipe.getContentType() == Recipe.ContentType.SHOP_EXHIBITION) {
            if (product_order.equals("recommend_desc")) {
                return 0;
            } else if (product_order.equals("price_desc")) {
                return 1;
            } else if (product_order.equals("price_asc")) {
                return 2;
            }
        } else {
            if (product_order.equals("recommend_asc") || product_order.equals("recommend_desc")) {
                return 1;
            } else if (product_order.equals("price_asc") || product_order.equals("price_desc") || product_order.equals("end_asc") || product_order.equals("end_desc")) {
                return 2;
            }
        }
        return 1;        // 일반
    }

    public int getSelectedTabShop() {
        // 같은 id가 여러 개면 마지막 것을 고른다.
        int selected = 1;
        for (int i = 0; i < Api.categoryTab.data.size(); i++) {
            if (String.valueOf(Api.categoryTab.data.get(i).id).equals(category_id)) {
                selected = i + 1;
            }
        }
        return selected;
    }

    //
    // Request Implement
    //---------------------------------------------------------------------------------------------
    private void requestShopRecommend(boolean needRefresh, boolean isReload) {
        if (!needRefresh)
            initData();

        UserInfo info = UserInfo.get(getContext());

        WtableInterface service = RestClient.getClient();

        String uuid = getMainActivity().uuid;
        String app_version = getMainActivity().app_version;

        Call<RecommendResult> call = null;
        // A signed-in user is sent with id and provider; otherwise only the device id is sent.
        if(info.isValid()){
            call = service.getShopRecommend_v3(info.userId, info.provider, uuid, "android", app_version, Api.app_market);
        }else{
            call =service.getShopRecommend_v3(uuid, "android", app_version, Api.app_market);
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<RecommendResult>() {

            @Override
            public void onResponse(Call<RecommendResult> call, Response<RecommendResult> response) {
                hideRefresh();
                RecommendResult result = response.body();

                if (response.isSuccessful()) {
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        JSONObject jsonObject = null;

                        // Each item whose img JSON has a "mobile_img" gets it as title_img with a
                        // white title colour; items with bad JSON are logged and left unchanged.
                        for(Recommend rd: result.data){
                            if(rd.img != null && !rd.img.isEmpty()) {
                                try {
                                    jsonObject = new JSONObject(rd.img);
                                    rd.title_img = jsonObject.getString("mobile_img");
                                    rd.title_img_color = "#FFFFFF";


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The links of every slide are written to "slide_info", which
                        // onSlideUpdatedForShop later compares against a newer response.
                        array = new JSONArray();
                        if(result.data != null && result.data.size() > 0) {
                            Recommend rd = result.data.get(0);
                            String title_img = "";
                            try {
                                JSONObject img = new JSONObject(rd.img);
                                title_img = img.getString("mobile_img");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The slider row is built only when the first slide has a mobile
                            // image; otherwise no slider is added and the main products are not
                            // requested.
                            if (title_img!=null&&!title_img.isEmpty()) {
                                ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER);
                                data.recommendResult = result;
                                data.imageRatio = ratio;
                                data.indicator_size = result.data.size();

                                for (int i = 0; i < data.recommendResult.data.size(); i++) {
                                    array.put(data.recommendResult.data.get(i).link);
                                }
                                edit.putString("slide_info", array.toString());
                                edit.commit();

                                if (needRefresh) {
                                    // Only the first slider row found is replaced; when the list
                                    // holds none, no slider is added.
                                    for (int i = 0; i < contentList.size(); i++) {
                                        if (contentList.get(i).type == ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER) {
                                            contentList.set(i, data);
                                            break;
                                        }
                                    }
                                } else
                                    contentList.add(data);

                                // The slider view is reset with the new slides before the main
                                // products load for the first category tab's id.
                                onSlideUpdated_store(data);
                                // With no category tab data, category_id stays as it was and the
                                // main products are not requested.
                                if (Api.categoryTab.data != null) {
                                    category_id = String.valueOf(Api.categoryTab.data.get(0).id);
                                    requestProductsMain(isReload);
                                }
                            }
                        }else{
                            // An empty slide list still adds a slider row, with ratio 0.0 and
                            // indicator size 0, so the main products load anyway.
                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER);
                            data.recommendResult = result;
                            data.imageRatio = 0.0f;
                            data.indicator_size = result.data.size();

                            for (int i = 0; i < data.recommendResult.data.size(); i++) {
                                array.put(data.recommendResult.data.get(i).link);
                            }
                            edit.putString("slide_info", array.toString());
                            edit.commit();

                            if (needRefresh) {
                                for (int i = 0; i < contentList.size(); i++) {
                                    if (contentList.get(i).type == ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER) {
                                        contentList.set(i, data);
                                        break;
                                    }
                                }
                            } else
                                contentList.add(data);

                            onSlideUpdated_store(data);
                            if (Api.categoryTab.data != null) {
                                category_id = String.valueOf(Api.categoryTab.data.get(0).id);
                                requestProductsMain(isReload);
                            }
                        }

                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<RecommendResult> call, Throwable t) {
                // A failed recommend call hides the loading overlay but loads no products.
                APIHelper.FAIL(call);
                getMainActivity().hide_loading();

            }
        });

    }


    /**
     * Makes the same recommend request as requestShopRecommend but only puts the new slider row
     * into contentList; it does not save "slide_info", reset the slider view or rebind the
     * adapter.
     */
    public void requestSlideRefresh(boolean needRefresh, boolean isReload){
        if (!needRefresh)
            initData();

        UserInfo info = UserInfo.get(MainActivity.getActivity());
        WtableInterface service = RestClient.getClient();

        String uuid = getMainActivity().uuid;
        String app_version = getMainActivity().app_version;

        Call<RecommendResult> call = null;
        if(info.isValid()){
            call = service.getShopRecommend_v3(info.userId, info.provider, uuid, "android", app_version, Api.app_market);
        }else{
            call =service.getShopRecommend_v3(uuid, "android", app_version, Api.app_market);
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<RecommendResult>() {

            @Override
            public void onResponse(Call<RecommendResult> call,
                                   Response<RecommendResult> response) {
                hideRefresh();
                RecommendResult result = response.body();

                if (response.isSuccessful()) {
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        JSONObject jsonObject = null;

                        for(Recommend rd: result.data){
                            if(rd.img != null && !rd.img.isEmpty()) {
                                try {
                                    jsonObject = new JSONObject(rd.img);
                                    rd.title_img = jsonObject.getString("mobile_img");
                                    rd.title_img_color = "#FFFFFF";
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // An empty slide list ends here with no change.
                        if (result.data.size() == 0)
                            return;

                        Recommend rd = result.data.get(0);
                        String title_img = "";
                        try {
                            JSONObject img = new JSONObject(rd.img);
                            title_img = img.getString("mobile_img");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (title_img!=null&&!title_img.isEmpty()) {
                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER);
                            data.recommendResult = result;
                            data.imageRatio = ratio;
                            data.indicator_size = result.data.size();
                            Log.d("peavyRatio", String.valueOf(info.getStore_main_slide_ratio_mobile()));

                            if (needRefresh) {
                                for (int i = 0; i < contentList.size(); i++) {
                                    if (contentList.get(i).type == ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER) {
                                        contentList.set(i, data);
                                        break;
                                    }
                                }
                            } else
                                contentList.add(data);
                        }
                        }else {
                        //에러처리
                        APIHelper.FAIL(call);

                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<RecommendResult> call, Throwable t) {
                APIHelper.FAIL(call);
                getMainActivity().hide_loading();
            }
        });
    }

    /**
     * Resets the slider with the row's slides and ratio and puts the plain indicator back on the
     * first slide with the slider's own element count.
     */
    private void onSlideUpdated(ContentElementData data) {
        initOnScrollListener();

        Slider slider        = mContentAdapter.getSlider();
        Indicator indicator  = mContentAdapter.getIndicator();

        if (slider != null) {
            slider.reset(data.recommendResult, true, data.imageRatio);

            if (indicator != null) {
                indicator.setIndex(0);
                indicator.setCount(slider.getElementCount());
            }
        }
    }

    /**
     * Same as onSlideUpdated but drives the store indicator; this is the one the recommend
     * response calls.
     */
    private void onSlideUpdated_store(ContentElementData data) {
        initOnScrollListener();
        Slider slider = mContentAdapter.getSlider();
        Indicator_store indicator_store = mContentAdapter.getIndicator_store();
        if (slider != null) {
            slider.reset(data.recommendResult, true, data.imageRatio);
            if (indicator_store != null) {
                indicator_store.setIndex(0);
                indicator_store.setCount(slider.getElementCount());
            }
        }
    }

    /**
     * Resets the slider only when the slides changed against the saved "slide_info": a different
     * count, or any link that differs by position.
     */
    private void onSlideUpdatedForShop(ContentElementData data) {
        initOnScrollListener();

        if (mContentAdapter.getSlider() != null) {
            Slider slider = mContentAdapter.getSlider();
            if (slider != null) {


                String slide_info = prefs.getString("slide_info", null);

                if (slide_info != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(slide_info);

                        // A new count is saved and applied at once: stored 3 links against 4 new
                        // slides saves the 4 links and resets.
                        if (jsonArray.length() != data.recommendResult.data.size()) {                 // 슬라이드 아이템의 갯수가 달라졌을 때
                            prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                            edit = prefs.edit();
                            JSONArray array = new JSONArray();

                            for (int i = 0; i < data.recommendResult.data.size(); i++) {
                                array.put(data.recommendResult.data.get(i).link);
                            }
                            edit.putString("slide_info", array.toString());
                            edit.commit();
                            slider.reset(data.recommendResult, true, data.imageRatio);
                            return;
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Links are compared as strings by position: stored [a, b, c] against
                            // new [a, x, c] differs at index 1, so the new links are saved and the
                            // slider reset; when all match the slider is left as it is.
                            if (jsonArray.optString(i).equals(String.valueOf(data.recommendResult.data.get(i).link))) {
                                continue;
                            } else {

                                prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                edit = prefs.edit();
                                JSONArray array = new JSONArray();

                                for (int k = 0; k < data.recommendResult.data.size(); k++) {
                                    array.put(data.recommendResult.data.get(k).link);
                                }
                                edit.putString("slide_info", array.toString());
                                edit.commit();
                                slider.reset(data.recommendResult, true, data.imageRatio);
                                return;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Builds the payment screen from three chained requests (delivery, then address, then cards);
     * the results are stored on the recipe and the list rebuilt only after all three succeed.
     */
    public void requestOrderPayment(JSONArray productIds) {
        UserInfo info = UserInfo.get(getContext());

        WtableInterface service = RestClient.getClient();
        Call<DeliveryResult> call = service.productsDelivery(info.userId, info.accessToken, info.provider, Api.platform, Api.getVersion(getContext()), productIds.toString(), Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call,
                                   Response<DeliveryResult> response) {
                if (response.isSuccessful()) {
                    DeliveryResult result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        UserInfo info = UserInfo.get(getContext());
                        WtableInterface service = RestClient.getClient();

                        // The address and cards calls use plain enqueue, not enqueueWithRetry.
                        Call<UserAddressResult> addressCall = service.userAddress(info.provider, info.userId, info.accessToken, Api.getVersion(getContext()), Api.app_market);
                        addressCall.enqueue(new Callback<UserAddressResult>() {
                            @Override
                            public void onResponse(Call<UserAddressResult> call, Response<UserAddressResult> response) {
                                if (response.isSuccessful()) {
                                    UserAddressResult result1 = response.body();

                                    if (result1 != null && result1.success) {
                                        WtableInterface service = RestClient.getClient();

                                        Call<CardsResult> cardsCall = service.getCards(info.provider, info.userId, info.accessToken, Api.getVersion(getContext()), Api.app_market);
                                        cardsCall.enqueue(new Callback<CardsResult>() {
                                            @Override
                                            public void onResponse(Call<CardsResult> call, Response<CardsResult> response) {
                                                if (response.isSuccessful()) {
                                                    CardsResult result3 = response.body();

                                                    if (result3 != null && result3.success) {
                                                        APIHelper.SUCCESS(call);
                                                        // Cards, delivery and address stay on the current
                                                        // recipe for later order steps; the list is rebound
                                                        // only when the parser reports rows.
                                                        currentRecipe.cardsResult = result3;

                                                        currentRecipe.delivery = result.data;
                                                        currentRecipe.userAddress = result1.data;
                                                        if (ContentParser.instance().loadOrderPayment(result.data, contentList)) {
                                                            currentRecipe.delivery = result.data;
                                                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                        }

                                                    } else {
                                                        APIHelper.FAIL(call);
                                                    }
                                                } else
                                                    APIHelper.FAIL(call);

                                            }

                                            @Override
                                            public void onFailure(Call<CardsResult> call, Throwable t) {
                                                APIHelper.FAIL(call);
                                            }

                                        });

                                    } else
                                        APIHelper.FAIL(call);
                                } else
                                    APIHelper.FAIL(call);
                            }

                            @Override
                            public void onFailure(Call<UserAddressResult> call, Throwable t) {
                                APIHelper.FAIL(call);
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
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }

        });
    }

    /**
     * Created in onCreateView: the links last saved to "slide_info" and the default preferences
     * with their editor.
     */
    public JSONArray array;
    public SharedPreferences prefs;
    public SharedPreferences.Editor edit;

    /**
     * Ignores the tab already selected; tab 1 loads bookmarks and any other tab loads orders for
     * date range 1, both from page 0 with a fresh paging listener.
     */
    public void changeTabHomePayment(int position) {
        if (position != mContentAdapter.firstTabIndex) {
            if (position == 1) {
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            } else {
                page = 0;
                initOnScrollListener();
                requestOrders(1, true, false);
            }
        }
    }

    /**
     * Tab 2 toggles between the save orders and tab 3 between the name orders: from a name order
     * tab 2 starts at save_asc, then save_asc and save_desc swap on each tap.
     */
    public void changeTabHome(int position) {
        if (position != mContentAdapter.firstTabIndex) {
            if (position == 2) {
                if (order.equals("name_asc") || order.equals("name_desc")) {
                    order = "save_asc";
                } else {
                    if (order.equals("save_asc")) {
                        order = "save_desc";
                    } else {
                        order = "save_asc";
                    }
                }
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            } else if (position == 3) {
                if (order.equals("save_asc") || order.equals("save_desc")) {
                    order = "name_asc";
                } else {
                    if (order.equals("name_asc")) {
                        order = "name_desc";
                    } else {
                        order = "name_asc";
                    }
                }
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            }
        }
    }

    /**
     * Same cycling without the selected-tab check: sortType 1 from save_asc gives save_desc and
     * back again, sortType 2 from either save order gives name_asc; other values do nothing.
     */
    public void changeTabSort(int sortType) {
        if (sortType == 1) {
            if (order.equals("name_asc") || order.equals("name_desc")) {
                order = "save_asc";
            } else {
                if (order.equals("save_asc")) {
                    order = "save_desc";
                } else {
                    order = "save_asc";
                }
            }
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        } else if (sortType == 2) {
            if (order.equals("save_asc") || order.equals("save_desc")) {
                order = "name_asc";
            } else {
                if (order.equals("name_asc")) {
                    order = "name_desc";
                } else {
                    order = "name_asc";
                }
            }
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
    }

    public void changeTabShipping(int date_range) {
        if (date_range != mContentAdapter.secondTabIndex)
            requestOrders(date_range, true, false);
    }

    public void requestBookMarkData(boolean needRefresh, boolean needPaging) {
        // Sends the current page and order fields, so callers set them first.
        CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, order, needRefresh, needPaging);
    }

    void requestOrders(final int _date_range, boolean needRefresh, boolean needPaging) {
        // A new date range restarts paging from page 0; the same range keeps the page, which is
        // how onLoadMore fetches the next page of orders.
        if (_date_range != date_range) {
            page = 0;
            initOnScrollListener();
        }
        date_range = _date_range;

        CommonRequest.instance().requestOrders(mContentAdapter, getContext(), date_range, needRefresh, needPaging);
    }

    /**
     * delItemHeader always sets headersDecor to null, so the block below always runs and builds a
     * new multi-line header whose taps go to the shared tab state.
     */
    public void addUserHomeHeader() {
        delItemHeader();

        if (headersDecor == null) {
            CommonTab.instance().setEventListener(mContentAdapter);

            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            if (recycler_view != null)
                recycler_view.addItemDecoration(headersDecor);

            touchListener = new StickyRecyclerHeadersTouchListener(recycler_view, headersDecor);
            touchListener.setMultiLine(true);
            touchListener.setMultiColumn(6);
            touchListener.setMultiRatio(0.52f);

            touchListener.setOnHeaderClickListener((header, position, headerId, headerIndex) -> {
                CommonTab.instance().onClickUserHomeHeader(headerIndex);
            });
            if (recycler_view != null)
                recycler_view.addOnItemTouchListener(touchListener);
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        mContentAdapter.setProfileImage(bitmap);
    }

    private void requestKGuideViewData() {
        CommonRequest.instance().requestKGuideViewData(this.mContentAdapter, this.getContext(), this.currentRecipe.id);
    }

    private MainActivity getMainActivity() {
        // Reads the activity through the static accessor on MainActivity rather than from this
        // fragment's own attachment.
        return MainActivity.getActivity();
    }

    /**
     * Maps each shop tab type to its title string; any other type gets the general shop title.
     */
    private String getTitleInTab(Recipe.ContentType mRecipeType) {
        String SELECT_TAB_MOVED;
        switch (mRecipeType) {
            case SHOP_TAB_SPECIAL:
                SELECT_TAB_MOVED = getResources().getString(R.string.shop_tab_special);
                break;
            case SHOP_TAB_GROUP:
                SELECT_TAB_MOVED = getResources().getString(R.string.shop_tab_group);
                break;
            case SHOP_TAB_BRAND:
                SELECT_TAB_MOVED =getResources().getString(R.string.shop_tab_brand);
                break;
            case SHOP_TAB_ALL:
                SELECT_TAB_MOVED =getResources().getString(R.string.shop_tab_all);
                break;
            default:
                SELECT_TAB_MOVED = getResources().getString(R.string.tab_shop_title);
                break;
        }

        return SELECT_TAB_MOVED;
    }

    /**
     * Loads one shop tab: special and brand fetch category lists, group reuses the category
     * product request, and all chains two category requests.
     */
    private void requestShopTab(ShopFragment.ShopTab type) {
        WtableInterface service = RestClient.getClient();

        String uuid = getMainActivity().uuid;
        String app_version = getMainActivity().app_version;

        switch (type) {
            case SPECIAL:
                Call<CategoryResult> call = service.getCategories("menu", "android", "id_desc", uuid, app_version, Api.app_market);
                APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                    @Override
                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                        if (response.isSuccessful()) {
                            CategoryResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                // A sticky sort header is added only to the special tab and only
                                // when the parser produced rows.
                                if (ContentParser.instance().loadSpecialByShopTab(result.data, contentList) > 0) {
                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);

                                    addShopHeaderWithSort();
                                }
                            } else {
                                APIHelper.FAIL(call);
                            }
                        } else {
                            APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                    }
                });


                break;
            case GROUP:
                // The group tab always loads this fixed category from page 0.
                this.category_id = "11";
                this.page = 0;
                requestProductsWithCategory(category_id, true);
                break;
            case BRAND:
                Call<CategoryResult> call1 = service.getCategories("brand", "android", uuid, app_version, Api.app_market);
                APIHelper.enqueueWithRetry(call1, 3, new Callback<CategoryResult>() {
                    @Override
                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                        if (response.isSuccessful()) {
                            CategoryResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                if (ContentParser.instance().loadBrandByShopTab(result.data, contentList) > 0)
                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            } else {
                                APIHelper.FAIL(call);
                            }
                        } else {
                            APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                    }
                });
                break;
            case ALL:
                Call<CategoryResult> call2 = service.getCategories("tab", app_version, Api.app_market);
                APIHelper.enqueueWithRetry(call2, 3, new Callback<CategoryResult>() {
                    @Override
                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                        if (response.isSuccessful()) {
                            CategoryResult result1 = response.body();
                            if (result1 != null && result1.success) {
                                APIHelper.SUCCESS(call);
                                // The all tab chains the "tab" and "tag" category lists and
                                // rebuilds the list from both once the second reply arrives.
                                APIHelper.enqueueWithRetry(RestClient.getClient().getCategories("tag", app_version, Api.app_market), 3, new Callback<CategoryResult>() {
                                    @Override
                                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                                        if (response.isSuccessful()) {
                                            CategoryResult result = response.body();
                                            if (result != null && result.success) {
                                                APIHelper.SUCCESS(call);
                                                if (ContentParser.instance().loadAllByShopTab(result1.data, result.data, contentList) > 0)
                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                            } else {
                                                APIHelper.FAIL(call);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<CategoryResult> call, Throwable t) {
                                        APIHelper.FAIL(call);
                                    }
                                });
                            } else {
                                APIHelper.FAIL(call);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                    }
                });
                break;
        }
    }

    /**
     * Loads the store main products under the slider; the parser gets isReload and false for a
     * following page, hasNoItem is set from the result, and the paging listener is reinstalled on
     * every successful reply.
     */
    private void requestProductsMain(boolean isReload) {
        WtableInterface service = RestClient.getClient();
        String uuid = mainActivity().uuid;
        String app_version = mainActivity().app_version;

        Call<ProductsMainResult> call = service.getProductsMain_v4(uuid, app_version, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsMainResult>() {
            @Override
            public void onResponse(Call<ProductsMainResult> call1, Response<ProductsMainResult> response) {
                mainActivity().hide_loading();
                if (response.isSuccessful()) {
                    ProductsMainResult result = response.body();

                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        hideLoading();
                        // On success the rows are bound with the category and sort tabs worked out
                        // from category_id and product_order.
                        if (ContentParser.instance().loadStoreMain_new(result.data, contentList, isReload, false)) {
                            hasNoItem = false;
                            mContentAdapter.setContentElementData(contentList, null, getSelectedTabShop(), getSelectedTabSort());
                        } else {
                            hasNoItem = true;

                            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                            contentList.add(data);

                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                        }
                        initOnScrollListener();
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ProductsMainResult> call1, Throwable t) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
            }
        });
    }

    /**
     * Hides the overlay only when the fragment's context is the MainActivity; without a context
     * nothing happens.
     */
    public void hideLoading() {
        if (getContext() == null)
            return;

        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).hide_loading();
        }
    }

    /**
     * Always starts from page 0 and stores the category so sort taps and doRefresh reopen the same
     * exhibition with the current product_order.
     */
    public void requestShopExhibition(Context context, String category_id) {
        page = 0;
        this.category_id = category_id;

        Api.getCategoryName(category_id);

        CommonRequest.instance().requestShopExhibition(context, this.mContentAdapter, category_id, product_order, page);
    }

    public void requestCarts() {
        // Passes a new SHOP_CART recipe to setNextItem.
        setNextItem(new Recipe(Recipe.ContentType.SHOP_CART));
    }

    /**
     * Always true here, so every guard that calls it depends only on its other conditions.
     */
    public boolean isCurrent() {
        return true;
    }
    void hideNavigation(){}
    /**
     * Re-registers the adapter as the shared CommonAdapter listener, only for the home instance
     * and once the adapter exists.
     */
    public void bindEvent() {
        if (fragVal == 0 && mContentAdapter != null) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
        }
    }
    public void setPrevItem() {

    }

    public void setNextItem(Recipe currentRecipe){}
}
