/*
 * Shows the shop section as one page of ShopMain's pager: a two-column grid RecyclerView whose
 * rows come from a shared contentList and are rendered by ShopAdapter. onRecipeUpdated switches on
 * the current Recipe's content type and starts the matching load, either a Retrofit call sent
 * through APIHelper.enqueueWithRetry or a CommonRequest helper. Responses are parsed by
 * ContentParser into contentList and pushed to the adapter with setContentElementData. The fields
 * page, product_order, category_id, brand_id, order and hasNoItem are shared between those
 * loaders, the endless-scroll listener that fetches further pages, and the sort tabs in the sticky
 * headers. A separate queue downloads images one at a time so that each row's height-to-width
 * ratio can be filled in.
 */
package com.bradeno.wifetable.tabs.shop;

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
import android.util.TypedValue;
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
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.models.CategoryTitleResult;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.ProductsMainResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.tabs.common.BaseFragment;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopFragment extends BaseFragment {

    /**
     * Owning container, set only by init(). Navigation, the back stack and isCurrent all go
     * through it, and onResume restarts the activity when it is null.
     */
    ShopMain main;
    /**
     * Self reference set in onCreate.
     */
    ShopFragment fragment;
    /**
     * Adapter for recycler_view, created in onCreateView. Every loader hands contentList to it,
     * and its title_img_color, firstTabIndex and secondTabIndex are read back to pick toolbar
     * colours and to ignore taps on a tab that is already selected.
     */
    public ShopAdapter mContentAdapter;
    /**
     * Set to true when the last product load returned nothing more, which makes the endless-scroll
     * callback skip further pages. A load that does return data sets it back to false.
     */
    boolean hasNoItem = false;
    /**
     * Sort key sent with product requests. click_tab_sort changes it, and getSelectedTabSort maps
     * it back to a tab index, so the two must use the same set of strings.
     */
    public String product_order = "recommend_desc";
    /**
     * Numeric category id kept as a string, used for category paging, refresh and
     * getSelectedTabShop. onLoadMore parses it with Integer.parseInt, so it must hold digits
     * whenever a category or exhibition page is scrolled.
     */
    public String category_id = null;
    /**
     * Brand used by the last requestProductsWithBrand call, kept so that refresh and paging can
     * repeat the same query.
     */
    public String brand_id = null;
    /**
     * Bookmark sort key that changeTabHome and changeTabSort toggle between the save_* and name_*
     * values. requestBookMarkData sends it, and SHOP_HOME resets it to save_asc.
     */
    String order = "save_asc";

    //공통 탭
    public int overallYScroll = 0;

    /**
     * Search bar back arrow. Clearing the text first lets the TextWatcher hide the delete icon
     * before ShopMain returns to the previous page.
     */
    @OnClick(R.id.search_input_back)
    void click_search_input_back() {
        //input_edit 문자 삭제
        search_input_edit.setText("");
        main.setPrevItem();
    }

    /**
     * The delete icon is VISIBLE only while the field holds at least one character, because
     * afterTextChanged toggles it. A tap on the empty area therefore does nothing.
     */
    @OnClick(R.id.search_input_delete_layout)
    void click_search_input_delete_layout() {
        if (search_input_delete_image.getVisibility() == View.VISIBLE) {
            search_input_edit.setText("");
        }
    }

    /**
     * Close button of the user-home layout, which checkVisibleUserHomeButtonX shows only for
     * RECIPE_USER_HOME.
     */
    @OnClick(R.id.layout_user_home_close)
    void click_user_home_close() {
        if (main != null) {
            main.setPrevItem();
        }
    }

    /**
     * Factory method. val goes into the arguments Bundle, but main is assigned straight onto the
     * instance. A fragment that the framework recreates from its arguments therefore comes back
     * with main null, and onResume handles that case.
     */
    public static ShopFragment init(int val, ShopMain main) {
        ShopFragment truitonFragment = new ShopFragment();
        truitonFragment.main = main;
        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        truitonFragment.setArguments(args);

        return truitonFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a reference to this instance.
        fragment = this;
    }

    /**
     * Builds the list in order: refresh spinner, grid manager, touch handling, adapter, recycling
     * hooks and scroll listeners. Only then, and only for the page with fragVal 0, does it start
     * the first data load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The super call must run first because it inflates layoutView and sets recycler_view,
        // swipe_refresh_layout and the search views used below.
        super.onCreateView(inflater, container, savedInstanceState);
        init_refresh_layout();

        //Grid
        layoutManager = new MLGridLayoutManager(getActivity(), 2);

        // Each row takes 1 of the 2 spans when the adapter marks it single-span, so two such cards
        // share a row. Every other row takes both spans and fills the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return mContentAdapter.isSingleSpanType(position) ? 1 : 2;
            }
        });

        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Returning scrollDisabled from onInterceptTouchEvent lets the RecyclerView take every
        // touch away from its children while that flag is true.
        recycler_view.addOnItemTouchListener(
            new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return scrollDisabled;
                }

                @Override
                public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });

        mContentAdapter = new ShopAdapter(this.getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);
        // When a holder is recycled, its four image views release their web images. A recycled row
        // then holds no bitmaps until it is bound again.
        recycler_view.setRecyclerListener(holder -> {
            CommonViewHolder mHolder = (CommonViewHolder) holder;
            Api.releaseWebImage(mHolder.imageView);
            Api.releaseWebImage(mHolder.title_image);
            Api.releaseWebImage(mHolder.userImageView);
            Api.releaseWebImage(mHolder.themeImageView);
        });

        // Keeps at most 10 spare views of view type 0. The item view cache is set to 0, so every
        // view that leaves the screen goes straight to the pool and the recycler listener above
        // releases its images at once.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);
        // Consuming the touch while the loading overlay is shown stops RecyclerView's own touch
        // handling, so the list cannot be scrolled in the middle of a load.
        recycler_view.setOnTouchListener((view, motionEvent) -> {
            if (mainActivity().is_show_loading()) {
                return true;
            }
            return false;
        });
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Also scrolls to the top and clears any scroll listeners that were attached earlier.
        initOnScrollListener();

        // Only the first pager page loads content as soon as it is created. Other pages wait for a
        // recipe to arrive, and meanwhile the activity's floating button is hidden.
        if (fragVal == 0) {
            // only first fragment loading
            requestHome(false);
        } else {
            mainActivity().hideFab();
        }

        //search
        initSearchLayout();

        return layoutView;
    }

    /**
     * Resets the page to the shop home. If the activity holds a shortcut category, that exhibition
     * opens instead and the shortcut is cleared so it is used only once. Otherwise the recommend
     * slider loads, followed by the main product list.
     */
    public void requestHome(boolean loadCache) {
        needRefresh(true);
        MainActivity activity = MainActivity.getActivity();

        page = 0;

        // Navigation is hidden only on a fresh load, when the pager holds exactly one child,
        // meaning this home page is the only page on the stack.
        if (main != null && main.mNavigation != null && !loadCache && main.pager.getChildCount() == 1) {
            main.mNavigation.hideNavigation();
        }
        // Content type is switched to SHOP_CATEGORY before the toolbar call and before isCurrent,
        // since both read it.
        currentRecipe = new Recipe(Recipe.ContentType.SHOP_CATEGORY);
        if (isCurrent()) {
            activity.showToolbar(false, currentRecipe.getContentType());
        }

        // shortcut_category_id is consumed here, and the null assignment after the request stops a
        // later requestHome from opening the same exhibition again.
        if (activity.shortcut_category_id != null && !activity.shortcut_category_id.isEmpty()) {
            activity.setToolbarText(Api.getCategoryName(activity.shortcut_category_id), true);
            requestShopExhibition(getContext(), activity.shortcut_category_id);
            activity.shortcut_category_id = null;
        } else {

            if (isCurrent()) {
                activity.setToolbarText(StringResManager.instance().getString(R.string.tab_shop_title), true);
            }
            requestShopRecommend(false, true);
        }
        // Re-attached because requestShopRecommend may have cleared the data, and the list must
        // start again from page 0 at the top.
        initOnScrollListener();
    }

    public void setNextItem(Recipe recipe) {
        if (main != null) {
            main.setNextItem(recipe);
        }
    }

    public void setPrevItem() {
        if (main != null) {
            main.setPrevItem();
        }
    }

    /**
     * Reapplies state after returning to this page. A user home refreshes its bookmarks only once
     * the adapter has bound its name view. A category page recolours the toolbar from the title
     * image colour and the current scroll position.
     */
    public void refresh() {

        if (currentRecipe == null) {
            return;
        }

        Recipe.ContentType type = currentRecipe.getContentType();

        switch (type) {
            case RECIPE_USER_HOME:
                if (mContentAdapter != null && mContentAdapter.txtUserName != null) {
                    requestBookMarkData(true, false);
                }
                break;
            case SHOP_CATEGORY:
                // A bright title image gets TextColorA and a dark one gets TextColorB.
                // overallYScroll and maxDistance let the activity blend the colour according to
                // how far the list has been scrolled.
                if (Api.isBrightColor(mContentAdapter.title_img_color)) {
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                } else {
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
                }
                break;
        }
    }

    /**
     * At most one row counts as not yet loaded, so an empty or placeholder-only list is fetched
     * again.
     */
    boolean needsReload() {
        return mContentAdapter.getItemCount() <= 1;
    }

    /**
     * When the page is reached by selecting a tab, view pages reload only if they are still empty.
     * A search page only hides the bars so that its typed state survives. Any other type, and any
     * call not coming from a tab, reloads through onRecipeUpdated(recipe).
     */
    public void onRecipeUpdated(Recipe recipe, boolean fromTab) {
        if(fromTab && currentRecipe != null && currentRecipe.getContentType() != null) {
            switch (currentRecipe.getContentType()) {
                case RECIPE_VIEW:
                case RECIPE_THEME:
                case RECIPE_ALL:
                case KGUIDE_MAIN:
                case KGUIDE_VIEW:
                    if(needsReload()) {
                        onRecipeUpdated(recipe);
                    }
                    break;
                case RECIPE_SEARCH:
                    mainActivity().hideToolbar();
                    hideNavigation();
                    break;
                default:
                    onRecipeUpdated(recipe);
                    break;
            }
        } else {
            onRecipeUpdated(recipe);
        }
    }

    /**
     * Setup shared by every content type. currentRecipe is assigned first because the visibility
     * checks, isCurrent and the scroll handlers all read it. The navigation bar is reset to the
     * plain view type, and individual cases may change it afterwards.
     */
    void initRecipeUpdated(Recipe recipe) {
        currentRecipe = recipe;

        Recipe.ContentType type = currentRecipe.getContentType();

        MainActivity activity = MainActivity.getActivity();

        checkVisibleSearchInput(type);
        checkVisibleStickyHeader(type);
        checkVisibleUserHomeButtonX(type);
        Api.checkBgColor(getContext(), recipe.getContentType(), recycler_view);
        activity.keepScreenOn(false);
        // Resets the shared element processor so nothing left from the previous page carries over.
        CommonElementProc.instance().init();

        main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    /**
     * Central dispatcher. After the common setup and the default title from getTitleInTab, each
     * content type sets the toolbar, the navigation and the refresh spinner, then starts its own
     * load. Some cases, such as category data and exhibitions, later replace the title with their
     * own.
     */
    void onRecipeUpdated(Recipe recipe) {

        initRecipeUpdated(recipe);

        Recipe.ContentType type = recipe.getContentType();
        mainActivity().setToolbarText(getTitleInTab(type),true);

        switch (type) {
            // Bookmark and order home. Page and bookmark order go back to their defaults, old
            // sticky headers are dropped, and orders load with a date range of 1. CommonTab is
            // then told that header tab 3 is selected and that bookmarks are not shown.
            case SHOP_HOME:
                page = 0;
                order = "save_asc";
                needRefresh(true);
                hideToolbar();
                hideNavigation();
                delItemHeader();
                initOnScrollListener();
                requestOrders(1, true, false);
                CommonTab.instance().isBookMark = false;
                CommonTab.instance().onClickUserHomeHeader(3);
                break;
            // Theme pages always open on the recommended sort, because product_order is reset
            // before the exhibition request reads it.
            case SHOP_THEME:
                showToolbar(true, type);
                needRefresh(false);
                hideNavigation();
                product_order = "recommend_desc";
                requestShopExhibition(getContext(), currentRecipe.theme_id);
                break;
            case RECIPE_VIEW:
                needRefresh(false);
                showToolbar(true, type);
                requestRecipeViewData(recipe);
                // Screen keep-on follows the user's light toggle only while a recipe is shown.
                // initRecipeUpdated turns it off for every other page.
                MainActivity.getActivity().keepScreenOn(Api.toggle_light);
                break;
            case KGUIDE_VIEW:
                needRefresh(false);
                showToolbar(true, type);
                requestKGuideViewData();
                break;
            // The text is cleared before recommendations load, so a new search page never shows
            // the previous keyword.
            case RECIPE_SEARCH:
                hideToolbar();
                needRefresh(false);
                if (search_input_edit != null) {
                    search_input_edit.setText("");
                }
                requestRecipeSearchRecommend();
                hideNavigation();
                break;
            // The keyword is written into the field after the request has started, so the bar
            // shows the term that produced the results.
            case SHOP_SEARCH_DATA:
                needRefresh(false);
                requestShopSearchData(recipe.findString);
                if (search_input_edit != null) {
                    search_input_edit.setText(recipe.findString);
                }
                hideToolbar();
                hideNavigation();
                break;
            case SHOP_BRAND_DATA:
                needRefresh(false);
                if (search_input_edit != null) {
                    search_input_edit.setText(recipe.brandTitle);
                }
                // brandId is converted to a string here, and requestProductsWithBrand keeps it in
                // brand_id for refresh and paging.
                requestProductsWithBrand(String.valueOf(recipe.brandId));

                hideToolbar();
                hideNavigation();
                break;
            // Product detail turns on the share action and the shop navigation bar. It does not
            // call needRefresh, so the pull-to-refresh setting stays as the previous page left it.
            case SHOP_DETAIL:
                getMainActivity().setToolbarShare(true);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_SHOP, true);
                main.mNavigation.setEnable(true);
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            case SHOP_ORDER:
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_SHOP, true);
                main.mNavigation.setEnable(true);
                // options is the JSON array of chosen items, which requestOrderPayment sends to
                // the delivery endpoint.
                requestOrderPayment(currentRecipe.options);
                break;
            case ORDER_DETAIL:
                hideToolbar();
                hideNavigation();
                needRefresh(false);
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), recipe.id);
                break;
            case ADD_ADDRESS:
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_EDIT, true);
                main.mNavigation.setEnable(true);
                CommonRequest.instance().requestUserAddress(mContentAdapter, getContext());
                break;
            case ORDER_CANCEL:
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CANCEL, true);
                main.mNavigation.setEnable(true);
                // The cancel form is built locally. It depends on whether the order was paid by
                // virtual bank account, and the adapter is updated only when the parser reports
                // that it filled contentList.
                if (ContentParser.instance().loadOrderCancel(contentList, Api.isVbank(currentRecipe.orderDetail))) {
                    mContentAdapter.setContentElementData(contentList, null,1,1);
                }
                break;
            case ORDER_CHANGE:
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CHANGE, true);
                main.mNavigation.setEnable(true);
                if (ContentParser.instance().loadOrderChange(contentList)) {
                    mContentAdapter.setContentElementData(contentList, null,1,1);
                }
                break;
            case ORDER_REFUND:
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_REFUND, true);
                main.mNavigation.setEnable(true);
                if (ContentParser.instance().loadOrderRefund(contentList, Api.isVbank(currentRecipe.orderDetail))) {
                    mContentAdapter.setContentElementData(contentList, null,1,1);
                }
                break;
            // Category pages start from page 0 on the recommended sort. The category id comes from
            // the recipe and is stored in category_id, so paging and sort tabs reuse it.
            case SHOP_CATEGORY_DATA :
                showToolbar(true, type);
                needRefresh(false);
                hideNavigation();
                page = 0;
                product_order = "recommend_desc";
                category_id = currentRecipe.category_id;

                mainActivity().setToolbarText(currentRecipe.title, true);
                requestProductsWithCategory(category_id, true);
                break;
            // The four shop tab types differ only in which ShopTab they request. requestShopTab
            // holds the per-tab endpoints.
            case SHOP_TAB_SPECIAL:
                showToolbar(true, type);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopTab.SPECIAL);
                break;
            case SHOP_TAB_GROUP:
                showToolbar(true, type);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopTab.GROUP);
                break;
            case SHOP_TAB_BRAND:
                showToolbar(true, type);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopTab.BRAND);
                break;
            case SHOP_TAB_ALL:
                showToolbar(true, type);
                needRefresh(false);
                hideNavigation();
                requestShopTab(ShopTab.ALL);
                break;
            case SHOP_CART_MAIN:
                showToolbar(true, type);
                hideNavigation();
                needRefresh(false);
                CommonRequest.instance().requestCarts(mContentAdapter, getContext());
                break;
            default:
                break;
        }
    }

    /**
     * A null main means the fragment was rebuilt without going through init(), and the whole
     * activity is restarted. The adapter takes the shared event listener only when this page's
     * content type is the one ShopMain is showing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (main == null) {
            MainActivity.getActivity().restart();
        }

        if (isCurrent() && mContentAdapter != null) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
        }
    }

    /**
     * Clears the slider held by the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mContentAdapter.getSlider() != null) {
            mContentAdapter.getSlider().clear();
        }
    }

    /**
     * Empties the shared list and pushes it, with both tab indexes at 1, so the grid shows no
     * rows.
     */
    public void clearData() {
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null,1,1);
    }

    /**
     * Does nothing unless the fragment is attached, current and has both an activity and a list.
     * After scrolling it zeroes distance and overallYScroll, so onScrollProc and the toolbar
     * colour start again from the top.
     */
    public void scrollToTop(boolean smooth) {
        if (!isAdded() || !isCurrent()) {
            return;
        }

        MainActivity activity = mainActivity();
        if (activity == null) {
            return;
        }
        if (recycler_view == null) {
            return;
        }

        if (smooth) {
            recycler_view.smoothScrollToPosition(0);
        } else {
            recycler_view.scrollToPosition(0);
        }
        distance = 0.0f;
        overallYScroll = 0;
        activity.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
        activity.resetToolbarPosition();
    }

    //전시 카테고리
    public void click_tab_sort(int tab_position) {
        Recipe.ContentType type = currentRecipe.getContentType();

        if (tab_position == mContentAdapter.secondTabIndex) {
            return;
        }

        // Row 0 is removed before sorting and a fresh 56dp spacer row is put back at index 0
        // afterwards, so the spacer stays on top whatever the sort order.
        if (type == Recipe.ContentType.SHOP_TAB_SPECIAL) {
            contentList.remove(0);

            // Tab 1 sorts categories by id, highest first. Any other tab sorts by category name
            // through DescendingName.
            if (tab_position == 1) {
                NoDescCompare comapre = new NoDescCompare();
                Collections.sort(contentList, comapre);
            } else {
                //제목 순
                DescendingName comapre = new DescendingName();
                Collections.sort(contentList, comapre);
            }
            ContentElementData textItem = new ContentElementData(ContentElementData.DataType.TYPE_LAYOUT_EMPTY_WITH_COLOR);
            textItem.dp = 56;
            textItem.color = -1;
            contentList.add(0, textItem);

            // The local sort makes no request, so the headers must be rebuilt straight after the
            // adapter update to show the new tab as selected.
            mContentAdapter.setContentElementData(contentList, null,1, tab_position);
            addShopHeaderWithSort();
            return;
        }

        // Group tab 1 requests recommend_desc and tab 2 requests end_asc. Any other index keeps
        // the current order but still reloads from page 0.
        if (type == Recipe.ContentType.SHOP_TAB_GROUP) {
            page = 0;
            if (tab_position == 1) {
                product_order = "recommend_desc";
            } else if (tab_position == 2) {
                product_order = "end_asc";
            }
            requestProductsWithCategory(category_id, true);
        } else if (type == Recipe.ContentType.SHOP_EXHIBITION) {
            if (tab_position == 0) {
                product_order = "recommend_desc";
            } else if (tab_position == 1) {
                product_order = "price_desc";
            } else if (tab_position == 2) {
                product_order = "price_asc";
            }
            requestShopExhibition(getContext(), category_id);
        } else {
            // Category and brand pages use index 1 for recommend_desc and 2 for price_desc. Any
            // other type only has its sort key changed and loads nothing.
            if (tab_position == 1) {
                product_order = "recommend_desc";
            } else if (tab_position == 2) {
                product_order = "price_desc";
            }

            page = 0;
            if (type == Recipe.ContentType.SHOP_CATEGORY) {
                requestProductsWithCategory(category_id, true);
            } else if (type == Recipe.ContentType.SHOP_BRAND) {
                requestProductsWithBrand(brand_id);
            }
        }
    }

    /**
     * Enables pull-to-refresh and moves the spinner's resting point below the toolbar to the
     * action bar height plus 1.5 × 40dp. For example, a 168px action bar with 40dp equal to 120px
     * puts the spinner at 168 + 180 = 348px.
     */
    private void init_refresh_layout() {

        swipe_refresh_layout.setEnabled(true);

        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        // If the theme does not define actionBarSize, the spinner keeps its default position.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            final int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            // Set refresh view's position to be below toolbar
            int halfHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
            swipe_refresh_layout.setProgressViewEndTarget(false, actionBarHeight + (int) (halfHeight * 1.5));
        }

        swipe_refresh_layout.setOnRefreshListener(() -> {
            doRefresh();
        });
    }

    /**
     * Pull-to-refresh. With a recipe present, it resets to page 0, repeats the load for the
     * current type and then re-attaches the scroll listeners. Without a recipe it only hides the
     * spinner.
     */
    @Override
    public void doRefresh() {
        super.doRefresh();

        if (hasRecipe()) {
            page = 0;

            switch (getType()) {
                // The user home reloads whichever list its header shows: bookmarks, or orders for
                // the last date_range.
                case RECIPE_USER_HOME:
                    if (CommonTab.instance().isBookMark) {
                        requestBookMarkData(true, false);
                    } else {
                        requestOrders(date_range, true, false);
                    }
                    break;
                case RECIPE_VIEW:
                    requestRecipeViewData(currentRecipe);
                    break;
                case KGUIDE_VIEW:
                    requestKGuideViewData();
                    break;
                case SHOP_DETAIL:
                    CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                    break;
                case ORDER_DETAIL:
                    CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), currentRecipe.id);
                    break;
                case SHOP_CATEGORY:
                    requestHome(false);
                    break;
                case SHOP_EXHIBITION:
                    requestShopExhibition(getContext(), category_id);
                    break;
                case SHOP_MAIN:
                    requestProducts(true);
                    break;
                case SHOP_BRAND :
                    requestProductsWithBrand(brand_id);
                    break;
                default:
                    break;
            }

            initOnScrollListener();
        } else {
            hideRefresh();
        }
    }

    /**
     * Safe to call before main or its navigation exists.
     */
    void hideNavigation() {
        if (main == null || main.mNavigation == null) {
            return;
        }
        main.mNavigation.hideNavigation();
    }

    /**
     * Scrolls smoothly to the top, removes every scroll listener on the list and adds two new
     * ones. Because everything is cleared first, the many callers of this method never stack
     * duplicate listeners or keep a stale page count.
     */
    public void initOnScrollListener() {
        scrollToTop(true);

        if (recycler_view != null) {
            recycler_view.clearOnScrollListeners();

            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {

                    // Stops paging once a load has reported no more items. The next successful
                    // load clears the flag.
                    if (hasNoItem) {
                        return;
                    }

                    // Turns the listener's page count into the page field read by the requests.
                    // For example, current_page 2 becomes page 1, and the loaders treat any page
                    // above 0 as a follow-on page.
                    ShopFragment.this.page = current_page - 1;
                    Recipe.ContentType type = currentRecipe.getContentType();

                    if (type == Recipe.ContentType.SHOP_MAIN) {
                        requestProducts(false);
                    } else if (type == Recipe.ContentType.RECIPE_USER_HOME) {
                        if (CommonTab.instance().isBookMark) {
                            requestBookMarkData(false, true);
                        }else {
                            requestOrders(date_range, false, true);
                        }
                    } else if (type == Recipe.ContentType.SHOP_CATEGORY || type == Recipe.ContentType.SHOP_EXHIBITION) {
                        // Category and exhibition pages load more on scroll only when category_id
                        // is not the first category tab's id.
                        if (Integer.parseInt(category_id) != Api.categoryTab.data.get(0).id) {//전체탭일 때는 더보기 buttons로만 로딩
                            requestProductsWithCategory(category_id, false);
                        }
                    } else if (type == Recipe.ContentType.SHOP_BRAND) {
                        requestProductsWithBrand(brand_id);
                    }
                }
            });

            // Any change of scroll state hides the refresh spinner, and every scroll delta goes to
            // onScrollProc for the toolbar.
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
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
     * Compares content types only. Two different recipes of the same type, such as two product
     * details, both count as current.
     */
    public boolean isCurrent() {
        if (currentRecipe != null && main != null && main.getCurrentRecipe() != null) {
            if (currentRecipe.getContentType() == main.getCurrentRecipe().getContentType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drives the toolbar while scrolling, and only on the page that is current. For category,
     * exhibition and view pages it adds up the scroll. It shows the title on recipe and guide
     * views once distance has passed maxDistance and hides it otherwise.
     */
    public void onScrollProc(int dy) {
        if (!isCurrent()) {
            return;
        }

        if (currentRecipe == null) {
            return;
        }
        Recipe.ContentType type = currentRecipe.getContentType();

        switch (type) {
            case SHOP_CATEGORY:
            case SHOP_EXHIBITION:
            case RECIPE_VIEW:
            case KGUIDE_VIEW:
                // overallYScroll gives the total scroll offset that refresh and
                // requestTitleWithCategory pass on when they recolour the toolbar.
                overallYScroll += dy;

                // distance is compared before this dy is added, so the decision uses the previous
                // total. With distance 100, maxDistance 150 and dy 60, the title stays hidden on
                // this call and distance becomes 160.
                if (distance > maxDistance) {
                    if (type == Recipe.ContentType.RECIPE_VIEW || type == Recipe.ContentType.KGUIDE_VIEW) {
                        mainActivity().SHOW_TITLE();
                    }
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                } else {
                    if (type == Recipe.ContentType.RECIPE_VIEW || type == Recipe.ContentType.KGUIDE_VIEW) {
                        mainActivity().HIDE_TITLE();
                    }
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                }

                mainActivity().subPageOnScroll(dy);
                distance += dy;

                break;
            case SHOP_PRODUCT_CATEGORY:
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                break;
            // Shop tab pages forward the scroll to the activity's sub-page handler. Every tab
            // except brand also shows the toolbar's bottom line.
            case SHOP_TAB_SPECIAL:
            case SHOP_TAB_GROUP:
            case SHOP_TAB_BRAND:
            case SHOP_TAB_ALL:
                mainActivity().subPageOnScroll(dy);
                if (isCurrent()) {
                    if (type == Recipe.ContentType.SHOP_TAB_SPECIAL || type == Recipe.ContentType.SHOP_TAB_GROUP || type == Recipe.ContentType.SHOP_TAB_ALL) {
                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                        mainActivity().setToolbarLine(true);
                    } else {
                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when pager visibility changes. The first page rebinds the adapter's event listener
     * and fades in only when its views and animation exist. The slider's foreground flag follows
     * visibility on every page.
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

        if (mContentAdapter != null && mContentAdapter.getSlider() != null) {
            mContentAdapter.getSlider().isForeground = isVisibleToUser;
        }
    }

    /**
     * Pending rows whose images must be downloaded and measured. It is null until initImageQueue,
     * and preloadImage sets it back to null once the queue has drained.
     */
    private Queue<ContentElementData> imageLoadQueue = null;

    /**
     * Each call replaces the queue, so any entries not yet downloaded are dropped.
     */
    public void initImageQueue() {
        imageLoadQueue = new LinkedList<ContentElementData>();
    }

    /**
     * Returns false for an empty url or when initImageQueue has not been called, and otherwise
     * true once the row is queued. url must not be null.
     */
    public boolean addImageQueue(ContentElementData contentElementData) {
        if (contentElementData.url.isEmpty()) {
            return false;
        }
        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }
        return imageLoadQueue.offer(contentElementData);
    }

    /**
     * initImageQueue must have been called, because preloadImage polls the queue without checking
     * it for null.
     */
    public void startLoadImage() {
        preloadImage();
    }

    /**
     * Loads one queued image at a time: the next download starts from onResourceReady or
     * onLoadFailed on the main thread, so images are measured strictly in queue order. When the
     * queue is drained it is set back to null, so initImageQueue must be called again before the
     * next batch.
     */
    private void preloadImage() {
        if (getContext() == null) return;   // detached: the posted chain stops here
        final ContentElementData contentElementData = imageLoadQueue.poll();
        if (contentElementData == null) {
            imageLoadQueue = null;
            return;
        }

        // The measured ratio is written to a copy, and replaceImageData receives that copy. The
        // queued object itself is never changed.
        final ContentElementData newData = contentElementData.copy();

        FutureTarget<File> future = Glide.with(getContext())
                .downloadOnly()
                .listener(new RequestListener<File>() {
                         @Override
                         public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                             // A failed download still moves on to the next queued row, on the
                             // main thread, so one bad url does not stall the queue.
                             new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                             return false;
                         }

                         @Override
                         public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource,  boolean isFirstResource) {
                             new Handler(Looper.getMainLooper()).post(() -> {
                             try {
                                 // The ratio is height divided by width. A 1200×800 file gives 800
                                 // / 1200 ≈ 0.67. Any exception is caught so that the next
                                 // download still starts.
                                 float heightPixel = getBitmapOfHeight(resource.getAbsolutePath());
                                 float widthPixel = getBitmapOfWidth(resource.getAbsolutePath());

                                 newData.imageRatio = heightPixel / widthPixel;

                                 mContentAdapter.replaceImageData(newData);

                             } catch (Exception ex) {
                                 ex.printStackTrace();
                             }
                             preloadImage();
                             });

                             return false;
                         }
                }).load(contentElementData.url).submit();

        // submit() returns at once. The blocking get() runs on its own thread, so the main thread
        // never waits, and its result is ignored because the listener already moves the queue
        // along.
        final Runnable waiter = new Runnable() {
            @Override
            public void run() {
                try {
                    future.get();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                }
            }
        };
        new Thread(waiter).start();
    }

    /**
     * Forwards a comment count to the adapter once one exists.
     */
    public void setCountByComment(int data_count) {
        if (mContentAdapter != null) {
            mContentAdapter.setCountByComment(data_count);
        }
    }

    /**
     * Loads products for the main shop list. When offline it shows an alert whose action repeats
     * the same call. A reload first resets to page 0, changes the type to SHOP_CATEGORY and jumps
     * to the top. The loading overlay and the refresh spinner are hidden on every response and
     * failure.
     */
    public void requestProducts(boolean is_reload) {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    requestProducts(is_reload);
                }
            });
        } else {
            if (is_reload) {
                page = 0;
                currentRecipe = new Recipe(Recipe.ContentType.SHOP_CATEGORY);
                scrollToTop(false);
            }

            RestClient.WtableInterface client = RestClient.getClient();
            String uuid = MainActivity.getActivity().uuid;
            String version = MainActivity.getActivity().app_version;
            Call<ProductsResult> call = client.getProducts(page, product_order, uuid, version, Api.app_market);

            MainActivity.getActivity().show_loading();
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();

                    if (response.isSuccessful()) {
                        ProductsResult input = response.body();

                        if (input != null && input.success) {
                            APIHelper.SUCCESS(call);

                            // page > 0 tells the parser the rows belong to a follow-on page. Only
                            // the first request after a reset has page 0.
                            boolean hasMore = (page > 0);
                            boolean request_more = ContentParser.instance().loadProductsData(input.data, contentList, hasMore);
                            // When the parser reports nothing more, a single no-item row is
                            // appended and hasNoItem stops further scroll paging.
                            if (request_more) {
                                hasNoItem = false;
                                mContentAdapter.setContentElementData(contentList, null,1,1);
                            } else {
                                hasNoItem = true;
                                ContentElementData textItem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                contentList.add(textItem);
                                mContentAdapter.setContentElementData(contentList, null,1,1);

                                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                            }
                        } else {
                            APIHelper.FAIL(call);
                            // A body with success false and a transport failure both trigger
                            // server_error_retry. A non-2xx status instead shows an error with the
                            // status code and url.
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
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                    server_error_retry();
                }
            });
        }
    }

    /**
     * Loads one page of a category. The parameter hides the category_id field. page is not reset
     * here, so callers reset it for a fresh list and onLoadMore advances it for paging.
     */
    public void requestProductsWithCategory(final String category_id, final boolean is_reload) {

        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    requestProductsWithCategory(category_id, is_reload);
                }
            });
        } else {
            RestClient.WtableInterface client = RestClient.getClient();
            String uuid = MainActivity.getActivity().uuid;
            String version = MainActivity.getActivity().app_version;

            Call<ProductsResult> call = client.getProductsWithCategory(page, product_order, category_id, uuid, version, Api.app_market);

            MainActivity.getActivity().show_loading();
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();

                    if (response.isSuccessful()) {
                        ProductsResult input = response.body();

                        if (input != null && input.success) {
                            APIHelper.SUCCESS(call);
                            boolean hasMore = (page > 0);
                            // The category rows are parsed with currentRecipe.title, so
                            // currentRecipe must be set before the response arrives.
                            boolean request_more = ContentParser.instance().loadGroupByShopTab(input.data, contentList, is_reload, hasMore, currentRecipe.title);

                            if (request_more) {
                                hasNoItem = false;
                                // On success the adapter is given the selected shop and sort tabs
                                // computed from category_id and product_order. The sticky sort
                                // headers are then rebuilt so they match.
                                mContentAdapter.setContentElementData(contentList, null, getSelectedTabShop(), getSelectedTabSort());
                                addShopHeaderWithSort();
                                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
                            } else {
                                hasNoItem = true;
                                ContentElementData textItem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                contentList.add(textItem);

                                mContentAdapter.setContentElementData(contentList, null,1,1);

                                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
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
                public void onFailure(Call<ProductsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                }
            });
        }
    }

    /**
     * Loads every product of a brand and stores brand_id for refresh and paging. The request
     * always sends -1 as its page rather than the page field, and the result never changes
     * hasNoItem.
     */
    public void requestProductsWithBrand(final String brand_id) {

        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    requestProductsWithBrand(brand_id);
                }
            });
        } else {
            this.brand_id = brand_id;
            String uuid = MainActivity.getActivity().uuid;
            String version = MainActivity.getActivity().app_version;
            Call<ProductsResult> call = RestClient.getClient().getProductsWithBrand(-1, product_order, brand_id, uuid, version, Api.app_market);

            MainActivity.getActivity().show_loading();
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                    if (response.isSuccessful()) {
                        ProductsResult input = response.body();

                        if (input != null && input.success) {
                            APIHelper.SUCCESS(call);

                            boolean request_more = ContentParser.instance().loadProductsWithBrandData(input.data, contentList);
                            if (request_more) {
                                // Brand lists always pass 1 as the shop tab and take only the sort
                                // tab from product_order.
                                mContentAdapter.setContentElementData(contentList, null,1, getSelectedTabSort());
                            } else {
                                ContentElementData textItem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                contentList.add(textItem);

                                mContentAdapter.setContentElementData(contentList, null,1,1);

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
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                    server_error_retry();
                }
            });
        }
    }

    /**
     * Opens a category as an exhibition in two steps: first the category title with its header
     * image colour, then the first page of products. The loading overlay stays up until the second
     * step ends, because only that step, or a failure, hides it.
     */
    public void requestTitleWithCategory(final String category_id) {

        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    requestTitleWithCategory(category_id);
                }
            });
        } else {
            page = 0;
            // Marks the matching category menu entry, whose id is built with the exhibition_
            // prefix, as selected.
            Api.categoryMenu.setSelectId("exhibition_" + category_id);
            // Content type, category and page are set before the listener is re-attached, so
            // paging on this page uses the new exhibition category.
            currentRecipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
            this.category_id = category_id;

            initOnScrollListener();

            String uuid = MainActivity.getActivity().uuid;
            String version = MainActivity.getActivity().app_version;
            Call<CategoryTitleResult> call = RestClient.getClient().getTitleWithCategory(category_id, uuid, version, Api.app_market);

            MainActivity.getActivity().show_loading();
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryTitleResult>() {
                @Override
                public void onResponse(Call<CategoryTitleResult> call, Response<CategoryTitleResult> response) {
                    hideRefresh();

                    if (response.isSuccessful()) {
                        CategoryTitleResult input = response.body();

                        if (input != null && input.success) {
                            APIHelper.SUCCESS(call);

                            if (input.data != null && input.data.img != null && !input.data.img.isEmpty()) {
                                try {
                                    // img holds a JSON object whose color string goes through
                                    // Color.parseColor. Malformed JSON or an invalid colour is
                                    // logged and the previous title_img_color is kept.
                                    JSONObject object = new JSONObject(input.data.img);
                                    mContentAdapter.title_img_color = Color.parseColor(object.getString("color"));
                                } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }

                            // This request reads page when the title response arrives. Set to 0
                            // above, it fetches the first page.
                            Call<ProductsResult> inputCall = RestClient.getClient().getProductsWithCategory(page, product_order, category_id, uuid, version, Api.app_market);
                            APIHelper.enqueueWithRetry(inputCall, 3, new Callback<ProductsResult>() {
                                @Override
                                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                                    hideRefresh();

                                    if (response.isSuccessful()) {
                                        MainActivity.getActivity().hide_loading();
                                        ProductsResult promoInput = response.body();
                                        if (promoInput != null && promoInput.success) {
                                            APIHelper.SUCCESS(call);
                                            // Title and products are parsed together, so the
                                            // header row and the product rows come from one
                                            // consistent pair of responses.
                                            boolean request_more = ContentParser.instance().loadTitleWithCategoryData(input.data, promoInput.data, contentList);
                                            if (request_more) {
                                                mContentAdapter.setContentElementData(contentList, null, getSelectedTabShop(), getSelectedTabSort());
                                                addShopHeaderWithSort();
                                            } else {
                                                ContentElementData textItem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                                contentList.add(textItem);
                                                mContentAdapter.setContentElementData(contentList, null,1,1);
                                            }

                                            // Toolbar colour follows the header image's brightness
                                            // once the header is shown, with the same rule as
                                            // refresh.
                                            if (Api.isBrightColor(mContentAdapter.title_img_color)) {
                                                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                                            } else {
                                                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
                                            }

                                            // Re-attached after the rows change, which also
                                            // scrolls back to the top.
                                            initOnScrollListener();

                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        MainActivity.getActivity().hide_loading();
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProductsResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                    MainActivity.getActivity().hide_loading();
                                    hideRefresh();
                                }
                            });
                        } else {
                            APIHelper.FAIL(call);
                            MainActivity.getActivity().hide_loading();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        MainActivity.getActivity().hide_loading();
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<CategoryTitleResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    MainActivity.getActivity().hide_loading();
                    hideRefresh();
                }
            });
        }
    }

    /**
     * A recipe without a token is only logged and nothing is requested.
     */
    private void requestRecipeViewData(Recipe currentRecipe) {
        if (currentRecipe.token != null) {
            CommonRequest.instance().requestRecipeViewData(mContentAdapter, getContext(), currentRecipe);
        } else {
            Api.Log("레시피 토큰 비어있음!");
        }
    }

    /**
     * Takes the recipe JSON from a detail response. It stores the data object, reads is_favorite
     * (false when absent), updates the navigation heart and copies the title. A JSONException
     * stops at the failing step but keeps what was set before it.
     */
    public void setCurrentRecipe(JSONObject body) {

        if (body != null && body.has("data")) {
            try {
                currentRecipe.jsonRecipe = body.getJSONObject("data");
                if (currentRecipe.jsonRecipe.has("is_favorite")) {
                    is_favorite = currentRecipe.jsonRecipe.getBoolean("is_favorite");
                } else {
                    is_favorite = false;
                }

                main.mNavigation.toggleFavorite(is_favorite, true);

                currentRecipe.title = currentRecipe.jsonRecipe.getString("title");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The shop tag makes the shared search helper return shop recommendations.
     */
    private void requestRecipeSearchRecommend() {
        CommonRequest.instance().requestRecipeSearchRecommend(mContentAdapter, getContext(), this, "shop");
    }

    public void requestRecipeSearchTheme(int id) {
        CommonRequest.instance().requestRecipeSearchTheme(mContentAdapter, getContext(), this, id);
    }

    public void requestShopSearchData(final String keyword) {
        CommonRequest.instance().requestSearchProducts(mContentAdapter, getContext(), this, keyword);
    }

    /**
     * Wires the search bar. The back icon is tinted black with MULTIPLY, and the rest handles the
     * keyboard search action, delete icon visibility, cursor display and hiding the keyboard on
     * focus loss.
     */
    private void initSearchLayout() {
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);

        //키보드 엔터 눌렀을 때
        search_input_edit.setOnEditorActionListener((v, actionId, event) -> {

            // on an emulator any editor action starts the search
            if (Api.isEmulator() || actionId == EditorInfo.IME_ACTION_SEARCH) {
                //search
                search_input_edit.setCursorVisible(false);
                // Clearing focus fires the focus listener below, which hides the soft keyboard
                // before the search starts.
                search_input_edit.clearFocus();

                String keyword = search_input_edit.getText().toString();
                // An empty keyword shows an alert and sends no request. Any other text searches as
                // typed, spaces included.
                if (keyword.isEmpty()) {
                    PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                } else {
                    requestShopSearchData(keyword);
                }
            }
            // Returning false leaves the editor action unconsumed, so the system still applies its
            // default handling.
            return false;
        });

        search_input_edit.addTextChangedListener(new TextWatcher() {
            // The following are unused
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable argument, which holds the same text
                // here. The delete icon is visible only while the length is above zero.
                String curText = search_input_edit.getText().toString();
                if (curText.length() > 0) {
                    if (search_input_delete_image != null) {
                        search_input_delete_image.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (search_input_delete_image != null) {
                        search_input_delete_image.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        search_input_edit.setOnTouchListener((view, motionEvent) -> {
            // The cursor becomes visible on touch, and returning false lets the touch still focus
            // the field and place the cursor.
            search_input_edit.setCursorVisible(true);
            return false;
        });

        search_input_edit.setOnFocusChangeListener((view, isFocus) -> {
            // The listener is attached only to search_input_edit, so this id check always passes.
            if (view.getId() != R.id.search_input_edit) {
                return;
            }
            if (!isFocus) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    /**
     * Toggles the favourite state on the server for the current recipe token. Local state and the
     * navigation heart flip only when the response holds success true. A null response or a false
     * flag leaves both unchanged.
     */
    public void favorite() {
        if (currentRecipe == null) {
            return;
        }

        if (is_favorite) {
            //favorite 상태임
            Api.get(getActivity()).removeFavorite(currentRecipe.token, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {

                    if (object == null || !object.optBoolean("success")) return;
                    is_favorite = !is_favorite;

                    main.mNavigation.toggleFavorite(is_favorite, true);
                }
            });
        } else {
            //favorite 아닌 상태임
            Api.get(getActivity()).addFavorite(currentRecipe.token, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {

                    if (object == null || !object.optBoolean("success")) return;
                    is_favorite = !is_favorite;

                    main.mNavigation.toggleFavorite(is_favorite, true);
                }
            });
        }
    }

    //Recipe - Header
    StickyRecyclerHeadersDecoration headersDecor = null;
    /**
     * Decoration and header touch listener currently on recycler_view. Both are null whenever no
     * sticky header is attached, and delItemHeader is the one place that removes them.
     */
    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * Step headers for recipe views. Calling this again while a decoration exists does nothing, so
     * decorations never stack.
     */
    public void addStepHeader() {
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            recycler_view.addItemDecoration(headersDecor);
        }
    }

    /**
     * Removes the decoration and header touch listener and resets CommonTab. It is safe to call
     * when nothing is attached.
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

    //headers
    public void addShopHeaderWithSort() {
        // Old headers are removed first, since this runs after every category, exhibition and
        // special-tab load and would otherwise stack decorations and click listeners.
        delItemHeader();

        headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
        recycler_view.addItemDecoration(headersDecor);

        touchListener = new StickyRecyclerHeadersTouchListener(recycler_view, headersDecor);
        touchListener.setOnHeaderClickListener((view, position, headerId, sortIndex) -> click_tab_sort(sortIndex - 1));//sort index 0부터 시작
        recycler_view.addOnItemTouchListener(touchListener);
    }

    //북마크
    public void requestBookMarkData(boolean refresh, boolean hasMore) {
        // Sends the shared page and order fields. refresh replaces the list and hasMore marks a
        // follow-on page.
        CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, order, refresh, hasMore);
    }

    //headers
    public void addUserHomeHeader() {

        delItemHeader();

        if (headersDecor == null) {
            CommonTab.instance().setEventListener(mContentAdapter);

            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            // recycler_view is checked for null before each attach, but the touch listener is
            // created either way.
            if (recycler_view != null) {
                recycler_view.addItemDecoration(headersDecor);
            }

            touchListener = new StickyRecyclerHeadersTouchListener(recycler_view, headersDecor);
            touchListener.setMultiLine(true);
            touchListener.setMultiColumn(6);
            touchListener.setMultiRatio(0.52f);
            touchListener.setOnHeaderClickListener((view, position, headerId, sortIndex) -> CommonTab.instance().onClickUserHomeHeader(sortIndex));
            if (recycler_view != null) {
                recycler_view.addOnItemTouchListener(touchListener);
            }
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        mContentAdapter.setProfileImage(bitmap);
    }

    private void requestKGuideViewData() {
        CommonRequest.instance().requestKGuideViewData(mContentAdapter, getContext(), currentRecipe.id);
    }

    /**
     * Maps product_order back to the highlighted sort tab. Exhibitions give 0 for recommend_desc,
     * 1 for price_desc and 2 for price_asc. Other types give 1 for recommend_* and 2 for price_*,
     * end_asc or end_desc. Any unknown key gives 1.
     */
    public int getSelectedTabSort() {

        Recipe.ContentType type = currentRecipe.getContentType();

        if (type == Recipe.ContentType.SHOP_EXHIBITION) {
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
            } else if (!product_order.equals("recommend_desc")) {
                if (product_order.equals("recommend_desc") || product_order.equals("recommend_asc") || product_order.equals("price_asc") || product_order.equals("price_desc") || product_order.equals("end_asc") || product_order.equals("end_desc")) {
                    return 2;
                }
            }
        }

        return 1;
    }

    /**
     * Returns the 1-based position of the category tab whose id equals category_id, and 1 when
     * none matches. For example, tab ids 3, 7 and 9 with category_id "7" give 2. If ids repeat,
     * the last match wins.
     */
    public int getSelectedTabShop() {
        int selected = 1;
        for (int i = 0; i < Api.categoryTab.data.size(); i++) {
            if (String.valueOf(Api.categoryTab.data.get(i).id).equals(category_id)) {
                selected = i + 1;
            }
        }

        return selected;
    }

    /**
     * Loads the recommend slider and then the main product list. With reload false, initData runs
     * first and the slider row is appended. With reload true, the existing slider row is replaced
     * where it stands. The main product list is requested only after the slider has arrived, so
     * its rows follow the slider.
     */
    private void requestShopRecommend(boolean reload, boolean is_reload) {
        if (!reload) {
            initData();
        }


        UserInfo user =  UserInfo.get(getContext());
        String uuid = MainActivity.getActivity().uuid;
        String version = MainActivity.getActivity().app_version;

        Call<RecommendResult> call;
        // A valid signed-in user gets a request that also carries user id and provider, and anyone
        // else gets the anonymous form.
        if (user.isValid()) {
            call = RestClient.getClient().getShopRecommend(user.userId, user.provider, uuid, version, Api.app_market);
        } else {
            call = RestClient.getClient().getShopRecommend(uuid, version, Api.app_market);
        }

        MainActivity.getActivity().show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<RecommendResult>() {
            @Override
            public void onResponse(Call<RecommendResult> call, Response<RecommendResult> response) {

                MainActivity.getActivity().hide_loading();
                hideRefresh();
                RecommendResult input = response.body();

                if (response.isSuccessful()) {
                    if (input != null && input.success) {
                        APIHelper.SUCCESS(call);

                        // Items with a JSON img string get their title from name, the img as
                        // title_img and the colour string from the JSON. Items without one are
                        // left as sent. A bad JSON string is logged and the item is kept.
                        for (Recommend item : input.data) {
                            if (item.img != null && !item.img.isEmpty()) {
                                try {
                                    JSONObject object = new JSONObject(item.img);
                                    item.title = item.name;
                                    item.title_img = item.img;
                                    item.title_img_color = object.getString("color");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        ContentElementData slider = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_LIST_SLIDER);
                        slider.recommendResult = input;
                        // The indicator starts with one dot per recommend item.
                        slider.indicator_size = input.data.size();

                        if (reload) {
                            for (int i = 0; i < contentList.size(); i++) {
                                if (contentList.get(i).type == ContentElementData.DataType.TYPE_RECIPE_LIST_SLIDER) {
                                    contentList.set(i, slider);
                                    break;
                                }
                            }
                        } else {
                            contentList.add(slider);
                        }
                        onSlideUpdated(slider);


                        // category_id becomes the first category tab's id before the main products
                        // load. This value makes onLoadMore skip scroll paging on this page.
                        if (Api.categoryTab.data != null) {
                            category_id = String.valueOf(Api.categoryTab.data.get(0).id);
                            requestProductsMain(is_reload);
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
                APIHelper.FAIL(call);
                MainActivity.getActivity().hide_loading();
            }
        });
    }

    /**
     * Re-attaches the scroll listeners, then points the adapter's slider at the new result and
     * resets the indicator to the first dot. The indicator count comes from the slider's element
     * count. If the slider view is not bound yet, only the listeners are reset.
     */
    private void onSlideUpdated(ContentElementData slider) {
        initOnScrollListener();
        final Slider slide_view = mContentAdapter.getSlider();
        final Indicator indicator = mContentAdapter.getIndicator();

        if (slide_view != null) {
            slide_view.reset(slider.recommendResult, true);
            if (indicator != null) {
                indicator.setIndex(0);
                indicator.setCount(slide_view.getElementCount());
            }
        }
    }

    /**
     * The close button is shown, tinted black, only on a user home and is INVISIBLE on every other
     * type. A null type or missing layout changes nothing.
     */
    void checkVisibleUserHomeButtonX(Recipe.ContentType type) {
        if (type == null || layout_user_home_close == null) {
            return;
        }

        if (type == Recipe.ContentType.RECIPE_USER_HOME) {
            layout_user_home_close.setVisibility(View.VISIBLE);
            image_user_home_close.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        } else {
            layout_user_home_close.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recipe views get step headers. Every other type has all sticky headers removed, along with
     * CommonTab's state.
     */
    void checkVisibleStickyHeader(Recipe.ContentType type) {
        if (type == null) {
            return;
        }

        if (type == Recipe.ContentType.RECIPE_VIEW) {
            addStepHeader();
        } else {
            delItemHeader();
        }
    }

    /**
     * The search bar is shown for the three recipe search types and for shop search data, and
     * hidden for everything else.
     */
    void checkVisibleSearchInput(Recipe.ContentType type) {
        if (type == null) {
            return;
        }

        if (type == Recipe.ContentType.RECIPE_SEARCH ||
            type == Recipe.ContentType.RECIPE_SEARCH_DATA ||
            type == Recipe.ContentType.RECIPE_SEARCH_THEME ||
            type == Recipe.ContentType.SHOP_SEARCH_DATA) {
            showSearchLayout();
        } else {
            hideSearchLayout();
        }
    }

    /**
     * Builds the payment page from three requests in a chain: delivery for the chosen items, then
     * the user's addresses, then the saved cards. Each request starts only after the previous one
     * succeeds. A failure at any step only reports to APIHelper and leaves the page unchanged.
     * data must not be null, since it is sent as a string.
     */
    public void requestOrderPayment(final JSONArray data) {
        final UserInfo user = UserInfo.get(getContext());
        Call<DeliveryResult> callDelevery = RestClient.getClient().productsDelivery(user.userId,
                user.accessToken,
                user.provider,
                Api.platform,
                Api.getVersion(getContext()),
                data.toString(), Api.app_market);

        APIHelper.enqueueWithRetry(callDelevery, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if (response.isSuccessful()) {
                    final DeliveryResult inputDelevery = response.body();
                    if (inputDelevery != null && inputDelevery.success) {
                        APIHelper.SUCCESS(call);

                        final UserInfo userInfo = UserInfo.get(getContext());
                        Call<UserAddressResult> callAddress = RestClient.getClient().userAddress(userInfo.provider,
                                userInfo.userId,
                                userInfo.accessToken,
                                Api.getVersion(getContext()), Api.app_market);

                        // Address and card requests use a plain enqueue, so they are not retried
                        // like the delivery request.
                        callAddress.enqueue(new Callback<UserAddressResult>() {
                            @Override
                            public void onResponse(Call<UserAddressResult> call, Response<UserAddressResult> response) {

                                if (response.isSuccessful()) {
                                    UserAddressResult inputAddress = response.body();
                                    if (inputAddress != null && inputAddress.success) {

                                        Call<CardsResult> callCards = RestClient.getClient().getCards(userInfo.provider,
                                            userInfo.userId,
                                            userInfo.accessToken,
                                            Api.getVersion(getContext()),
                                            Api.app_market);

                                        callCards.enqueue(new Callback<CardsResult>() {
                                            @Override
                                            public void onResponse(Call<CardsResult> call, Response<CardsResult> response) {
                                                if (response.isSuccessful()) {
                                                    CardsResult inputCards = response.body();
                                                    if (inputCards != null && inputCards.success) {
                                                        APIHelper.SUCCESS(call);
                                                        // All three results are stored on currentRecipe
                                                        // before parsing, so the payment page can read them
                                                        // even when the parser reports no rows.
                                                        currentRecipe.cardsResult = inputCards;
                                                        currentRecipe.delivery = inputDelevery.data;
                                                        currentRecipe.userAddress = inputAddress.data;

                                                        if (ContentParser.instance().loadOrderPayment(inputDelevery.data, contentList)) {
                                                            currentRecipe.delivery = inputDelevery.data;

                                                            mContentAdapter.setContentElementData(contentList, null,1,1);
                                                        }
                                                    } else {
                                                        APIHelper.FAIL(call);
                                                    }
                                                } else {
                                                    APIHelper.FAIL(call);

                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<CardsResult> call, Throwable t) {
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
     * Rebuilds product detail rows for the chosen tab: 1 for the full view and 2 for the basic
     * one. Any other id leaves contentList as it is but still refreshes the adapter.
     */
    public void loadProductDetailWithTab(ProductDetail input, List<ProductReview> reviewResults, int count, int tab_id) {

        if (tab_id == 1) {
            ContentParser.instance().loadProductDetailWithMore(input, reviewResults, count, contentList, this);
        } else if (tab_id == 2) {
            ContentParser.instance().loadProductDetailWithBasic(input, reviewResults, count, contentList, this);
        }

        mContentAdapter.setContentElementData(contentList, null,1,1);
    }

    //결제 탭 변경
    public void changeTabHomePayment(int tab_id) {

        // A tap on the tab already selected does nothing. Tab 1 loads bookmarks and any other tab
        // loads orders with a date range of 1, both from page 0.
        if (tab_id == mContentAdapter.firstTabIndex) return;

        if (tab_id == 1) {
            //bookmark
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        } else {
            //order 결제
            page = 0;
            initOnScrollListener();
            requestOrders(1, true, false);
        }
    }

    //정렬 탭 변경
    public void changeTabHome(int tab_id) {

        if (tab_id == mContentAdapter.firstTabIndex) return;

        if (tab_id == 2) {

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
        } else if (tab_id == 3) {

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

    /**
     * Same toggling as changeTabHome, but tabs 1 and 2 select saved-date and name order, and there
     * is no check for a tab that is already selected.
     */
    public void changeTabSort(int tab_id) {
        //북마크 sort 탭 누름
        if (tab_id == 1) {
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
        } else if (tab_id == 2) {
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

    /**
     * The shipping tab id is used directly as the order date range, and the tab already selected
     * is ignored.
     */
    public void changeTabShipping(int tab_id) {

        if (tab_id == mContentAdapter.secondTabIndex) return;

        requestOrders(tab_id, true, false);
    }


    /**
     * Only a change of date range resets paging. Repeated calls for the same range, as from
     * onLoadMore, keep the page that was already set. The range is stored so that refresh and
     * paging reuse it.
     */
    void requestOrders(int date_range, boolean reload, boolean hasMore) {

        if (date_range != this.date_range) {
            page = 0;
            initOnScrollListener();
        }

        this.date_range = date_range;
        CommonRequest.instance().requestOrders(mContentAdapter, getContext(), date_range, reload, hasMore);
    }

    /**
     * Loads the main shop product rows under the slider. is_reload decides whether the parser
     * replaces or keeps existing rows, and no follow-on page is ever flagged. The scroll listeners
     * are re-attached after a successful load.
     */
    private void requestProductsMain(boolean is_reload) {
        mainActivity().show_loading();

        String uuid = mainActivity().uuid;
        String version = mainActivity().app_version;

        Call<ProductsMainResult> call = RestClient.getClient().getProductsMain(uuid, version, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsMainResult>() {
            @Override
            public void onResponse(Call<ProductsMainResult> call1, Response<ProductsMainResult> response) {

                mainActivity().hide_loading();

                if (response.isSuccessful()) {
                    ProductsMainResult input = response.body();

                    if (input != null && input.success) {
                        APIHelper.SUCCESS(call);
                        boolean request_more = ContentParser.instance().loadProductsMain(input.data, contentList, is_reload, false);
                        if (request_more) {
                            hasNoItem = false;
                            mContentAdapter.setContentElementData(contentList, null, getSelectedTabShop(), getSelectedTabSort());
                        } else {
                            hasNoItem = true;
                            ContentElementData textItem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                            contentList.add(textItem);

                            mContentAdapter.setContentElementData(contentList, null,1,1);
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


    ////////////////PRODUCTS///////////////

    public void requestShopExhibition(Context context, String category_id) {
        page = 0;
        this.category_id = category_id;

        String title = Api.getCategoryName(category_id);
        mainActivity().setToolbarText(title, true);
        CommonRequest.instance().requestShopExhibition(context, mContentAdapter, category_id, product_order, page);
    }

    //카테고리 순서 정렬
    static class NoDescCompare implements Comparator<ContentElementData> {
        @Override
        public int compare(ContentElementData o1, ContentElementData o2) {
            int result;
            String TAG = "_DEBUG_";

            if (o1 != null && o2 != null && o1.category != null && o2.category != null) {
                if (o1.category.id > o2.category.id) {
                    result = -1;
                } else if (o1.category.id < o2.category.id) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = 0;
                Log.d(TAG, "NoDescCompare compare " + o1 + " " + o2);
            }

            return result;
        }
    }

    /**
     * Compares category names with String.compareTo, which is case-sensitive and by UTF-16 code
     * unit. category.name must be non-null when both categories are set. Rows with no category
     * sort after rows that have one.
     */
    class DescendingName implements Comparator<ContentElementData> {
        @Override
        public int compare(ContentElementData o1, ContentElementData o2) {
            int result;
            String TAG = "_DEBUG_";

            if (o1 != null && o2 != null && o1.category != null && o2.category != null) {
                result = o1.category.name.compareTo(o2.category.name);
            } else {
                // Boolean.compare with its arguments swapped makes a row that has a category come
                // first. If only o1 has one, the call is compare(false, true) = -1.
                result = Boolean.compare(o2 != null && o2.category != null, o1 != null && o1.category != null);
                Log.d(TAG, "DescendingName compare " + o1 + " " + o2);
            }

            return result;
        }
    }


    ////shop tab

    public enum ShopTab {
        SPECIAL, GROUP, BRAND, ALL
    }

    private MainActivity getMainActivity() {
        return MainActivity.getActivity();
    }

    /**
     * Each of the four shop tab types has its own title string. Every other type falls back to the
     * shop tab title.
     */
    private String getTitleInTab(Recipe.ContentType type) {
        String title = "";

        switch (type) {
            case SHOP_TAB_SPECIAL:
                title = getResources().getString(R.string.shop_tab_special);
                break;
            case SHOP_TAB_GROUP:
                title = getResources().getString(R.string.shop_tab_group);
                break;
            case SHOP_TAB_BRAND:
                title = getResources().getString(R.string.shop_tab_brand);
                break;
            case SHOP_TAB_ALL:
                title = getResources().getString(R.string.shop_tab_all);
                break;
            default:
                title = getResources().getString(R.string.tab_shop_title);
                break;
        }

        return title;
    }

    /**
     * Loads one shop tab page. Special lists menu categories by descending id and adds sort
     * headers. Group reuses the category loader with a fixed id. Brand lists brand categories. All
     * combines tab and tag categories. For Special, Brand and All, the adapter is updated only
     * when the parser reports at least one item.
     */
    private void requestShopTab(ShopTab shopTab) {

        String uuid = getMainActivity().uuid;
        String version = getMainActivity().app_version;

        switch (shopTab) {
            case SPECIAL:
                Call<CategoryResult> callSpecial = RestClient.getClient().getCategories("menu", "android", "id_desc", uuid, version, Api.app_market);
                APIHelper.enqueueWithRetry(callSpecial, 3, new Callback<CategoryResult>() {
                    @Override
                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                        if (response.isSuccessful()) {
                            CategoryResult inputCategory = response.body();
                            if (inputCategory != null && inputCategory.success) {
                                APIHelper.SUCCESS(call);
                                int itemCount = ContentParser.instance().loadSpecialByShopTab(inputCategory.data, contentList);
                                if (itemCount > 0) {
                                    mContentAdapter.setContentElementData(contentList, null,1,1);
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
                // Group is served as a normal category page, so the id is stored in category_id
                // and page resets before the first load.
                category_id = "11";
                page = 0;
                requestProductsWithCategory(category_id, true);
                break;
            case BRAND:
                Call<CategoryResult> callBrand = RestClient.getClient().getCategories("brand", "android", uuid, version, Api.app_market);
                APIHelper.enqueueWithRetry(callBrand, 3, new Callback<CategoryResult>() {
                    @Override
                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                        if (response.isSuccessful()) {
                            CategoryResult inputCategory = response.body();
                            if (inputCategory != null && inputCategory.success) {
                                APIHelper.SUCCESS(call);
                                int itemCount = ContentParser.instance().loadBrandByShopTab(inputCategory.data, contentList);
                                if (itemCount > 0) {
                                    mContentAdapter.setContentElementData(contentList, null,1,1);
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
            case ALL:
                // All needs two lists. The tag request starts only after the tab categories have
                // arrived, and both results go to the parser together.
                Call<CategoryResult> callAll = RestClient.getClient().getCategories("tab", version, Api.app_market);
                APIHelper.enqueueWithRetry(callAll, 3, new Callback<CategoryResult>() {
                    @Override
                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                        if (response.isSuccessful()) {
                            final CategoryResult tabCategory = response.body();
                            if (tabCategory != null && tabCategory.success) {
                                APIHelper.SUCCESS(call);
                                Call<CategoryResult> item = RestClient.getClient().getCategories("tag", version, Api.app_market);
                                APIHelper.enqueueWithRetry(item, 3, new Callback<CategoryResult>() {
                                    @Override
                                    public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                                        if (response.isSuccessful()) {
                                            CategoryResult tagCategory = response.body();
                                            if (tagCategory != null && tagCategory.success) {
                                                APIHelper.SUCCESS(call);
                                                int itemCount = ContentParser.instance().loadAllByShopTab(tabCategory.data, tagCategory.data, contentList);
                                                if (itemCount > 0) {
                                                    mContentAdapter.setContentElementData(contentList, null,1,1);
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
            default:
                break;
        }

        if (shopTab == ShopTab.SPECIAL || shopTab == ShopTab.GROUP || shopTab == ShopTab.BRAND) {
        } else if (shopTab == ShopTab.ALL) {
        }
    }

    /////카트/////
    public void requestCarts() {
        setNextItem(new Recipe(Recipe.ContentType.SHOP_CART));
    }

    /**
     * Only the first page with an adapter takes the shared event listener.
     */
    public void bindEvent() {
        if (fragVal == 0 && mContentAdapter != null) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
        }
    }
}
