/*
 * Drives one of the pages that HomeMain steps through with setNextItem and setPrevItem. All of
 * these pages show in a single RecyclerView: recipe, shopping, order, coupon and search screens.
 * onRecipeUpdated picks the screen from the Recipe content type, sets toolbar, navigation and
 * search bar, then starts a network or parser request whose result fills contentList and is pushed
 * to the HomeAdapter. The page counter, sort-order strings, scroll distance and currentRecipe are
 * shared by the request methods, the endless-scroll listener and doRefresh. For that reason page
 * must go back to 0 and initOnScrollListener must run before a fresh first page is loaded. A
 * fragment with fragVal 0 acts as the home feed and binds its adapter as the shared event
 * listener.
 */
package com.bradeno.wifetable.tabs.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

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
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.FeedNew;
import com.bradeno.wifetable.models.HomeFeed;
import com.bradeno.wifetable.models.HomeFeedResult;
import com.bradeno.wifetable.models.HomeFeedResultNew;
import com.bradeno.wifetable.models.HomeFeedV4Result;
import com.bradeno.wifetable.models.HomeFeedYoutube;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.models.ThemeHomeResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.ThemeViewResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.tabs.common.BaseFragment3;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.HomeCategoryProduct;
import com.bradeno.wifetable.tabs.control.HomeVideoProduct;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NetworkUtil;
import com.facebook.FacebookSdk;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance keeps its own contentList and adapter, so the page behind the current one still
 * holds its items; setPrevBookMark relies on that to patch a flag in the previous page.
 */
public class HomeFragment extends BaseFragment3 {
    /**
     * Set to this in onCreate; the PUBLISHER_PROFILE case reaches the adapter through it.
     */
    HomeFragment fragment;
    public HomeAdapter mContentAdapter;
    /**
     * Owner that switches pages and holds mNavigation. Only init assigns it, so it stays null for
     * an instance built any other way, which is why onResume restarts the activity when it is
     * missing.
     */
    HomeMain main;

    /**
     * Close button of the member-home page steps back one page; checkVisibleUserHomeButtonX shows
     * it only for RECIPE_USER_HOME.
     */
    @OnClick(R.id.layout_user_home_close)
    void click_user_home_close() {
        if (main != null)
            main.setPrevItem();
    }

    /**
     * Id of the exhibition last requested by requestShopExhibition or requestRecipeExhibition.
     */
    public String category_id = null;

    /**
     * Fragment-local spinner used only by the v4 home request; every other request here uses the
     * activity's loading overlay instead.
     */
    private Dialog loading;
    /**
     * Glide manager bound in onCreateView; preloadImage downloads through it, so the image queue
     * can only run after the view has been created.
     */
    public RequestManager mGlideRequestManager;
    /**
     * Theme id read by requestThemeHomeList; requestThemeRecommendList sets it before chaining
     * that call.
     */
    String mThemeId;

    /**
     * Sort keys sent with list requests: order_all and order_theme flip between the asc and desc
     * forms of one key on repeated taps, order holds the bookmark sort, and product_order is
     * passed unchanged to the shop exhibition request.
     */
    String order_all = "recommend_desc";
    String order_theme = "recommend_desc";
    String order = "save_asc";
    String product_order = "recommend_desc";
    
    /**
     * Back arrow in the search bar clears the typed text, then steps back one page through the
     * owner.
     */
    @OnClick(R.id.search_icon_back)
    void click_search_input_back() {
        search_input_edit.setText("");
        main.setPrevItem();
    }

    /**
     * The clear icon acts only while visible, and afterTextChanged keeps that visibility in step
     * with whether the field holds text.
     */
    @OnClick(R.id.search_input_delete_layout)
    void click_search_input_delete_layout() {
        if (search_input_delete_image.getVisibility() == View.VISIBLE) {
            search_input_edit.setText("");
        }
    }

    /**
     * Shows the cursor again after a search hid it; returning false leaves the touch to the
     * EditText so focus and the keyboard still work as usual.
     */
    @OnTouch(R.id.search_input_edit)
    boolean onTouch() {
        search_input_edit.setCursorVisible(true);
        return false;
    }

    /**
     * Runs on each text change: one or more characters show the clear icon, while an empty field
     * hides it as INVISIBLE so the layout keeps its space.
     */
    @OnTextChanged(R.id.search_input_edit)
    void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            search_input_delete_image.setVisibility(View.VISIBLE);
        } else {
            search_input_delete_image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the search field loses focus, hides the soft keyboard using the root view's window
     * token; nothing happens once the view is gone.
     */
    @OnFocusChange(R.id.search_input_edit)
    void onFocusChanged(boolean has_focus) {
        if (!has_focus) {
            View view = getView();
            if (view != null) {
                InputMethodManager lInputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                lInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The val number goes into the argument Bundle under the key val, which the system keeps when
     * it recreates a fragment, while main is set on the instance directly and is not kept.
     */
    public static HomeFragment init(int val, HomeMain main) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.main = main;
        Bundle args = new Bundle();
        args.putInt("val", val);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * Binds Glide to the given context; onCreateView calls it with the fragment's own context each
     * time the view is built.
     */
    public void setGlide(Context context) {
        mGlideRequestManager = Glide.with(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before any image preloading, since preloadImage dereferences
        // mGlideRequestManager.
        setGlide(getContext());

        // Builds a two-column grid and passes eight screen heights to setExtraLayoutSpace, e.g. a
        // 2000 px tall screen gives 16000.
        int screen_height = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setExtraLayoutSpace(screen_height * 8);
        // Items the adapter marks single-span fill one of the two columns, so two of them share a
        // row; every other item spans both columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // 한칸만 차지해야 하는 아이템 타입만 1 아니면 2를 리턴
                return mContentAdapter.isSingleSpanType(position) ? 1 : 2;
            }
        });

        mContentAdapter = new HomeAdapter(getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // While scrollDisabled is true, every gesture is intercepted and consumed, so the list can
        // be neither dragged nor tapped; the other two callbacks do nothing.
        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (scrollDisabled) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // On recycle, the holder's four image views are released through Api.releaseWebImage; each
        // holder is cast to CommonViewHolder, so the adapter has to create only that holder type.
        recycler_view.setRecyclerListener(holder -> {
            CommonViewHolder mainHolder = (CommonViewHolder) holder;
            Api.releaseWebImage(mainHolder.imageView);
            Api.releaseWebImage(mainHolder.title_image);
            Api.releaseWebImage(mainHolder.userImageView);
            Api.releaseWebImage(mainHolder.themeImageView);
        });

        // Consumes touches while the activity's loading overlay is visible, so the list does not
        // react under a pending request.
        recycler_view.setOnTouchListener((v, motionEvent) -> {
            if (mainActivity().is_show_loading()) {
                return true;
            }
            return false;
        });

        initLoading();
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // fragVal 0 is the home feed: it enables pull-to-refresh, sets the home title only when
        // this page is current, and loads the v4 main data at once. Other instances hide the
        // floating button and wait for onRecipeUpdated.
        if (fragVal == 0) {
            needRefresh(true);
            if (isCurrent()) mainActivity().setToolbarText(StringResManager.instance().getString(R.string.title_text_wifetable), true);
            currentRecipe = new Recipe(Recipe.ContentType.RECIPE_MAIN);
            rqusetHomeMainData_v4();
        } else {
            mainActivity().hideFab();
        }

        initSearchLayout();
        return layoutView;
    }

    /**
     * Stored for other components to read back; the fragment itself only keeps the reference.
     */
    public HomeCategoryProduct homeCategoryProduct;

    public void setHomeCategoryProduct(HomeCategoryProduct details) {
        homeCategoryProduct = details;
    }

    public HomeCategoryProduct getHomeCategoryProduct() {
        if (homeCategoryProduct == null) return null;
        return homeCategoryProduct;
    }

    public HomeVideoProduct homeVideoProduct;

    public void setHomeVideoProduct(HomeVideoProduct details) {
        homeVideoProduct = details;
    }

    public HomeVideoProduct getHomeVideoProduct() {
        if (homeVideoProduct == null) return null;
        return homeVideoProduct;
    }

    /**
     * Forwards to the owner, which opens the recipe as a new page; does nothing without an owner.
     */
    public void setNextItem(Recipe recipe) {
        if (main != null)
            main.setNextItem(recipe);
    }

    public void setPrevItem() {
        if (main != null)
            main.setPrevItem();
    }

    /**
     * Sum of every dy seen by the scroll listener on toolbar-tracked pages; initScroll sets it
     * back to 0.
     */
    public int overallYScroll = 0;

    /**
     * Called from initRecipeUpdated so each new page starts with distance 0, and resetScroll then
     * applies the matching toolbar state.
     */
    private void initScroll() {

        distance = 0;
        overallYScroll = 0;
        resetScroll();
    }

    /**
     * Reapplies the toolbar state from the stored distance without scrolling. Past maxDistance,
     * view-like pages show the title and the toolbar color is set; at or below it, those pages
     * hide the title. Right after initScroll, distance is 0, so the lower branch runs unless
     * maxDistance is negative.
     */
    private void resetScroll() {
        if (currentRecipe == null || mContentAdapter == null) return;
        Recipe.ContentType type = currentRecipe.getContentType();
        if (fragVal == 0 ||
                type == Recipe.ContentType.KGUIDE_EXHIBITION ||
                type == Recipe.ContentType.SHOP_EXHIBITION ||
                type == Recipe.ContentType.RECIPE_VIEW ||
                type == Recipe.ContentType.KGUIDE_VIEW ||
                type == Recipe.ContentType.PUBLISHER_HOME ||
                type == Recipe.ContentType.PUBLISHER_PROFILE) {
            if (distance > maxDistance) {
                if ((type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME ||
                        type == Recipe.ContentType.PUBLISHER_PROFILE)) {
                    mainActivity().SHOW_TITLE();
                }
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
            } else {
                if ((type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME ||
                        type == Recipe.ContentType.PUBLISHER_PROFILE)) {
                    mainActivity().HIDE_TITLE();
                }
            }
        }
    }

    /**
     * Light reload used when coming back to a page: only member home reloads bookmarks and only
     * the coupon list reloads coupons; other types just get their toolbar state back.
     */
    public void refresh() {
        if (currentRecipe == null || mContentAdapter == null) return;
        resetScroll();

        Recipe.ContentType type = currentRecipe.getContentType();
        switch (type) {
            case RECIPE_USER_HOME:
                requestBookMarkData(true, false);
                break;
            case COUPON_MY_LIST:
                requestCouponList();
                break;
            default:
                break;
        }
    }

    /**
     * Pushes new slide data into the adapter's existing Slider and rewinds its indicator to the
     * first position with the new count; nothing happens until the adapter has made a slider.
     */
    private void onSlideUpdated(ContentElementData contentElementData) {
        Slider slider = mContentAdapter.getSlider();
        Indicator_store indicator_store = mContentAdapter.getIndicator_store();
        if (slider != null) {
            slider.reset(contentElementData.recommendResult, true);
            if (indicator_store != null) {
                indicator_store.setIndex(0);
                indicator_store.setCount(slider.getElementCount());
            }
        }
    }

    /**
     * True when the adapter holds at most one item, e.g. 0 after a failed load or 1 for a lone
     * element; returning to such a page reloads it instead of only restoring the toolbar.
     */
    boolean needsReload() {
        return (mContentAdapter.getItemCount() <= (1));
    }

    /**
     * The switch tests the type of the recipe already held, not the incoming one. With refresh,
     * the listed list and view types reload only when needsReload says the page is nearly empty.
     * RECIPE_SEARCH only hides the bars, so the typed query survives. Any other type, or refresh
     * false, runs the full onRecipeUpdated.
     */
    public void onRecipeUpdated(Recipe recipe, boolean refresh) {
        if (refresh && currentRecipe != null && currentRecipe.getContentType() != null) {
            switch (currentRecipe.getContentType()) {
                case RECIPE_USER_HOME:
                case RECIPE_THEME:
                case RECIPE_ALL:
                case KGUIDE_MAIN:
                case KGUIDE_VIEW:
                case PUBLISHER_PROFILE:
                    if (needsReload())
                        onRecipeUpdated(recipe);
                    else
                        onToolbarUpdated(recipe);
                    break;
                case RECIPE_VIEW:
                    if (needsReload())
                        onRecipeUpdated(recipe);
                    else
                        onToolbarUpdated(recipe);
                    // The navigation type is set again even when the content is kept, so the
                    // view-style bar comes back after returning to the page.
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
                    break;
                case PUBLISHER_HOME:
                    if (needsReload())
                        onRecipeUpdated(recipe);
                    else
                        onToolbarUpdated(recipe);
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
                    break;
                case RECIPE_SEARCH:
                    hideToolbar();
                    hideNavigation();
                    break;
                default:
                    onRecipeUpdated(recipe);
                    break;
            }
        } else
            onRecipeUpdated(recipe);
    }

    /**
     * Shared reset before any page load: page 0, new currentRecipe, scroll state, search bar,
     * sticky headers, close button, screen-on off, CommonElementProc state and the default view
     * navigation. currentRecipe is assigned before initScroll because resetScroll reads its type.
     */
    void initRecipeUpdated(Recipe recipe) {
        page = 0;
        currentRecipe = recipe;
        initScroll();
        Recipe.ContentType type = currentRecipe.getContentType();
        MainActivity activity = MainActivity.getActivity();
        checkVisibleSearchInput(type);
        checkVisibleStickyHeader(type);
        checkVisibleUserHomeButtonX(type);
        activity.keepScreenOn(false);

        CommonElementProc.instance().init();

        main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    /**
     * Loads the page for the recipe's type after initRecipeUpdated. Each case sets refresh,
     * toolbar and navigation, then either starts a request or builds contentList locally and
     * pushes it with setContentElementData. Types not listed get only the reset.
     */
    void onRecipeUpdated(Recipe recipe) {
        initRecipeUpdated(recipe);
        Recipe.ContentType type = recipe.getContentType();
        switch (type) {
            case RECIPE_VIEW: // 레시피 뷰
                needRefresh(false);
                showToolbar(true, recipe.getContentType());

                requestRecipeViewData(recipe);
                // Recipe pages keep the screen on when Api.toggle_light is set; initRecipeUpdated
                // has already turned it off for every other page.
                MainActivity.getActivity().keepScreenOn(Api.toggle_light);
                break;
            case KGUIDE_VIEW:
                needRefresh(false);
                showToolbar(true, recipe.getContentType());
                requestKGuideViewData();
                break;
            case RECIPE_SEARCH: // 검색 레시피 추천 검색
                needRefresh(false);
                // The recommendation page opens with an empty field, while RECIPE_SEARCH_THEME
                // below fills in the theme title instead.
                search_input_edit.setText("");
                requestRecipeSearchRecommend();
                hideToolbar();
                hideNavigation();
                break;
            case RECIPE_SEARCH_DATA: // 검색 레시피
                needRefresh(false);
                requestRecipeSearchData(recipe.findString);
                hideToolbar();
                hideNavigation();
                break;
            case RECIPE_SEARCH_THEME: // 검색 레시피 테마
                needRefresh(false);
                if (search_input_edit != null) {
                    search_input_edit.setText(recipe.themeTitle);
                }
                requestRecipeSearchTheme(recipe.themeId);
                hideToolbar();
                hideNavigation();
                break;
            case SHOP_DETAIL: // 쇼핑 아이템 상세정보
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_SHOP, true);
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            case ORDER_DETAIL: // 주문 상세
                hideToolbar();
                hideNavigation();
                needRefresh(false);
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), recipe.id);
                break;
            case ORDER_ADDRESS_EDIT: //주소 변경
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_EDIT, true);
                CommonRequest.instance().requestUserAddress(mContentAdapter, getContext());
                break;
            case ORDER_CANCEL: //즉시 취소
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CANCEL, true);
                // Cancel, change and refund forms are built locally by ContentParser, and the
                // adapter is updated only when the parser returns true; cancel and refund also
                // pass Api.isVbank of the order detail to the parser.
                if (ContentParser.instance().loadOrderCancel(contentList, Api.isVbank(currentRecipe.orderDetail)))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case ORDER_CHANGE: //교환
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CHANGE, true);
                if (ContentParser.instance().loadOrderChange(contentList))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case ORDER_REFUND: //반품환불
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_REFUND, true);
                if (ContentParser.instance().loadOrderRefund(contentList, Api.isVbank(currentRecipe.orderDetail)))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case PUBLISHER_HOME: // PUBLISHER HOME
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                CommonRequest.instance().requestPublisherHome(getContext(), mContentAdapter, recipe.publisher, page, true);
                break;
            case PUBLISHER_PROFILE: // PUBLISHER PROFILE
                showToolbar(true, recipe.getContentType());
                needRefresh(false);
                // Title images on the profile page are drawn white.
                fragment.mContentAdapter.title_img_color = Color.WHITE;
                if (ContentParser.instance().loadPublisherProfile(contentList, currentRecipe.publisherDetail))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                hideNavigation();
                break;
            case RECIPE_USER_HOME:
                // 회원 홈
                page = 0;
                // Member home always opens on bookmarks with the save_asc order from page 0. Any
                // earlier sticky header is removed first, and CommonTab is told that column 1 is
                // selected.
                order = "save_asc";
                needRefresh(true);
                hideToolbar();
                hideNavigation();
                delItemHeader();
                initOnScrollListener();
                requestBookMarkData(true, false);
                CommonTab.instance().isBookMark = true;
                CommonTab.instance().onClickUserHomeHeader(1);
                break;
            case RECIPE_EXHIBITION:
                // 최신 레시피 , 레시피 더보기 클릭
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                requestRecipeExhibition(currentRecipe.theme_id);
                break;
            case KGUIDE_EXHIBITION: // 최신 키친 나노 (+ 최신 키친나노 더보기 클릭)
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                requestKGuideExhibition(currentRecipe.theme_id);
                break;
            case SHOP_EXHIBITION:
                // 쇼핑 전시
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                requestShopExhibition(getContext(), currentRecipe.theme_id);
                break;
            case COUPON_MY_LIST: // 내 쿠폰
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_list), true);
                requestCouponList();
                break;
            case COUPON_REGISTER: // 쿠폰 등록
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_register_title), true);

                // Coupon registration sends no request: the list is replaced by a single
                // number-input element.
                contentList.clear();
                ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_COUPON_NUMBER_INPUT);
                contentList.add(contentElementData);
                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case COUPON_PRODUCTS: // 쿠폰 사용가능 상품 보기
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                initOnScrollListener();
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_products), true);
                // page is reset right before the first request because requestCouponProducts sends
                // it and treats any page above 0 as an appended page.
                page = 0;
                requestCouponProducts(recipe.coupon_id, true);
                break;
            case RECIPE_YOUTUBE:
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_youtube_recipe), true);
                requestYoutube();

                // Sends a screen-view event through FAUtil and sets the shared Api.Home_isRecipe
                // flag.
                FAUtil.getInstance().sendFA_screen_view("아내의 식탁 동영상 레시피");
                Api.Home_isRecipe = true;

                break;
            default:
                break;
        }
    }

    /**
     * A fragment with no owner cannot navigate, so the whole activity is restarted. The home feed
     * also rebinds its adapter as the shared event listener, since another page may have taken it
     * over while this one was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (main == null)
            MainActivity.getActivity().restart();

        if (fragVal == 0 && mContentAdapter != null) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
        }
    }

    /**
     * Calls clear on the adapter's slider, if one was created, when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentAdapter.getSlider() != null)
            mContentAdapter.getSlider().clear();
    }

    /**
     * Empties the shared contentList and pushes the empty list, so the adapter shows nothing.
     */
    public void clearData() {
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }

    /**
     * With delayScroll, jumps to item 1 and posts a smooth scroll to 0, so the animation covers
     * one item instead of the whole list; without it, jumps straight to the top. Both paths reset
     * the toolbar color.
     */
    public void scrollToTop(boolean delayScroll) {

        if (recycler_view == null) return;

        if (delayScroll) {
            recycler_view.scrollToPosition(1);
            recycler_view.post(new Runnable() {
                @Override
                public void run() {
                    recycler_view.smoothScrollToPosition(0);
                }
            });
        } else
            recycler_view.scrollToPosition(0);
        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
    }

    /**
     * Tab 1 flips order_all between recommend_desc and recommend_asc. Tab 2 flips between
     * publish_asc and publish_desc, and coming from a recommend key lands on publish_asc. Each tap
     * restarts paging from page 0 and reloads; other values do nothing.
     */
    public void click_tab_all(int val) {
        switch (val) {
            case 1:
                if (order_all.equals("recommend_desc")) {
                    order_all = "recommend_asc";
                } else {
                    order_all = "recommend_desc";
                }
                page = 0;
                initOnScrollListener();
                requestAllViewList(true, false);
                break;
            case 2:
                if (order_all.equals("publish_asc")) {
                    order_all = "publish_desc";
                } else {
                    order_all = "publish_asc";
                }
                page = 0;
                initOnScrollListener();
                requestAllViewList(true, false);
                break;
        }
    }

    /**
     * Same toggle scheme with a third key, e.g. from recommend_desc, tab 3 gives level_asc and a
     * second tap level_desc. requestThemeHomeList later maps the key to the adapter's layout type.
     */
    public void click_tab_theme(int val) {
        switch (val) {
            case 1:
                if (order_theme.equals("recommend_desc")) {
                    order_theme = "recommend_asc";
                } else {
                    order_theme = "recommend_desc";
                }
                page = 0;
                initOnScrollListener();
                requestThemeHomeList(true, false);
                break;
            case 2:
                if (order_theme.equals("publish_asc")) {
                    order_theme = "publish_desc";
                } else {
                    order_theme = "publish_asc";
                }
                page = 0;
                initOnScrollListener();
                requestThemeHomeList(true, false);
                break;
            case 3:
                if (order_theme.equals("level_asc")) {
                    order_theme = "level_desc";
                } else {
                    order_theme = "level_asc";
                }
                page = 0;
                initOnScrollListener();
                requestThemeHomeList(true, false);
                break;
        }
    }

    /**
     * Pull-to-refresh: without a recipe the spinner just closes. Otherwise page goes back to 0 and
     * the current type's first page is requested again, and types not listed make no request. The
     * scroll listener is renewed last so endless paging starts over.
     */
    @Override
    public void doRefresh() {
        super.doRefresh();
        if (!hasRecipe()) {
            hideRefresh();
            return;
        }
        page = 0;
        switch (getType()) {
            case RECIPE_VIEW:
                requestRecipeViewData(currentRecipe);
                break;
            case RECIPE_USER_HOME:
                if (CommonTab.instance().isBookMark) {
                    requestBookMarkData(true, false);
                } else {
                    // The orders tab reuses the stored date_range, so requestOrders sees no change
                    // and leaves page at 0.
                    requestOrders(date_range, true, false);
                }
                break;
            case RECIPE_THEME:
                requestThemeHomeList(true, false);
                break;
            case RECIPE_ALL:
                requestAllViewList(false, false);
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
            default:
                break;
        }
        initOnScrollListener();
    }

    /**
     * Skipped when there is no owner or no navigation yet.
     */
    void hideNavigation() {
        if (main != null && main.mNavigation != null)
            main.mNavigation.hideNavigation();
    }

    /**
     * Replaces every scroll listener with two new ones: an endless loader for paging and a tracker
     * for the toolbar and bottom navigation. Each call builds a fresh
     * EndlessRecyclerOnScrollListener, which is why it follows each page = 0 reset.
     */
    public void initOnScrollListener() {
        if (recycler_view != null) {
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int offset) {
                    if (!hasRecipe())
                        return;
                    // The listener's offset is one-based while page is zero-based, e.g. offset 2
                    // requests page 1. The list branches pass is_reload false and is_loadmore true
                    // so results are appended.
                    page = offset - 1;
                    switch (getType()) {
                        case RECIPE_THEME:
                            requestThemeHomeList(false, true);
                            break;
                        case RECIPE_ALL:
                            requestAllViewList(false, true);
                            break;
                        case RECIPE_USER_HOME:
                            if (CommonTab.instance().isBookMark) {
                                requestBookMarkData(false, true);
                            } else {
                                requestOrders(date_range, false, true);
                            }
                            break;
                        case COUPON_PRODUCTS: // 쿠폰 전용 상품
                            requestCouponProducts(currentRecipe.coupon_id, false);
                            break;
                        case PUBLISHER_HOME:
                            CommonRequest.instance().requestPublisherHome(getContext(), mContentAdapter, currentRecipe.publisher, page, false);
                            break;
                        default:
                            break;
                    }
                }
            });

            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (!isCurrent())
                        return;

                    if (currentRecipe == null) {
                        return;
                    }

                    Recipe.ContentType type = currentRecipe.getContentType();

                    // Home and view-like pages drive the toolbar: dy goes to the activity and to
                    // overallYScroll, and the title and toolbar color switch on whether distance
                    // has passed maxDistance. distance grows only after the check, so the switch
                    // lands one event late. For example, with maxDistance 300 and distance 290, a
                    // 20 px scroll still takes the lower branch and the next one the upper.
                    if (fragVal == 0 ||
                            type == Recipe.ContentType.RECIPE_EXHIBITION ||
                            type == Recipe.ContentType.KGUIDE_EXHIBITION ||
                            type == Recipe.ContentType.SHOP_EXHIBITION ||
                            type == Recipe.ContentType.RECIPE_VIEW ||
                            type == Recipe.ContentType.KGUIDE_VIEW ||
                            type == Recipe.ContentType.PUBLISHER_HOME ||
                            type == Recipe.ContentType.PUBLISHER_PROFILE ||
                            type == Recipe.ContentType.COUPON_REGISTER) {

                        mainActivity().subPageOnScroll(dy);
                        overallYScroll += dy;
                        if (distance > maxDistance) {
                            if ((type == Recipe.ContentType.RECIPE_VIEW ||
                                    type == Recipe.ContentType.KGUIDE_VIEW ||
                                    type == Recipe.ContentType.PUBLISHER_HOME ||
                                    type == Recipe.ContentType.PUBLISHER_PROFILE ||
                                    type == Recipe.ContentType.RECIPE_EXHIBITION ||
                                    type == Recipe.ContentType.RECIPE_YOUTUBE)) {
                                mainActivity().SHOW_TITLE();
                            }
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                        } else {
                            if ((type == Recipe.ContentType.RECIPE_VIEW ||
                                    type == Recipe.ContentType.KGUIDE_VIEW ||
                                    type == Recipe.ContentType.PUBLISHER_HOME ||
                                    type == Recipe.ContentType.PUBLISHER_PROFILE)) {
                                mainActivity().HIDE_TITLE();
                            }
                            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
                        }
                        distance += dy;
                    } else {
                        // Other pages move the bottom navigation with each scroll and show it in
                        // full at the list end. The excluded pages are settings, member home,
                        // search, order detail, publisher, coupon and video pages.
                        if (currentRecipe != null) {
                            if (!isSettingPage() && // 설정창일때 hide navigation을 하면 안됨.
                                    type != Recipe.ContentType.RECIPE_USER_HOME && // 회원 홈 위에서 hide navigation을 하면 안됨.
                                    type != Recipe.ContentType.RECIPE_SEARCH &&
                                    type != Recipe.ContentType.ORDER_DETAIL &&
                                    type != Recipe.ContentType.PUBLISHER_HOME &&
                                    type != Recipe.ContentType.PUBLISHER_PROFILE &&
                                    type != Recipe.ContentType.COUPON_MY_LIST &&
                                    type != Recipe.ContentType.COUPON_REGISTER &&
                                    type != Recipe.ContentType.COUPON_PRODUCTS &&
                                    type != Recipe.ContentType.RECIPE_YOUTUBE) {
                                if (main.mNavigation.getHideNavigation()) {
                                    main.mNavigation.setHideNavigation(false);
                                }
                                main.mNavigation.bottomScroll(dy);
                                if (isAtBottom(recyclerView)) {
                                    main.mNavigation.showNavigation();
                                }
                            }
                            if (recyclerView != null) {
                                if (recyclerView.getScrollY() == 0) {
                                    mainActivity().hideFab();
                                }
                            }
                        }
                    }
                }

                // Any scroll state change closes the pull-to-refresh spinner.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    hideRefresh();
                }
            });
        }
    }

    /**
     * Compares content types only, so this page counts as current whenever the owner's current
     * recipe has the same type, even if it belongs to another instance.
     */
    public boolean isCurrent() {
        if (currentRecipe != null &&
                main != null &&
                main.getCurrentRecipe() != null &&
                currentRecipe.getContentType() == main.getCurrentRecipe().getContentType())
            return true;
        return false;
    }

    /**
     * Called when the page is shown or hidden. On show it takes over the shared adapter event
     * listener and, for the home feed, fades in the list and resets the toolbar color. In both
     * cases the slider's isForeground flag follows visibility.
     */
    public void setMenuVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
            if (fragVal == 0 && fragment_list_layout != null && alpha_fade_in != null) {
                fragment_list_layout.startAnimation(alpha_fade_in);
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
            }
        }

        if (mContentAdapter != null && mContentAdapter.getSlider() != null) {
            mContentAdapter.getSlider().isForeground = isVisibleToUser;
        }
    }

    /**
     * Pending preload items; null means never started or already drained, and addImageQueue
     * rejects items while it is null.
     */
    private Queue<ContentElementData> imageLoadQueue = null;

    /**
     * Makes a fresh queue, dropping anything still pending; must run before addImageQueue.
     */
    public void initImageQueue() {
        imageLoadQueue = new LinkedList<ContentElementData>();
    }

    /**
     * Returns false for an empty url or, after logging, when the queue is not set up. Otherwise
     * the element is appended and true is returned, since a LinkedList accepts every offer.
     */
    public boolean addImageQueue(ContentElementData elementData) {
        if (elementData.url.isEmpty())
            return false;
        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }
        return imageLoadQueue.offer(elementData);
    }

    /**
     * Starts the chain with the first queued item; later items are pulled by the Glide callbacks.
     */
    public void startLoadImage() {
        preloadImage();
    }

    /**
     * Downloads images one at a time: each poll starts one Glide download, and the next poll
     * happens from onResourceReady or onLoadFailed, which post their work to the main thread. When
     * the queue runs dry it is set to null, so initImageQueue must run again before addImageQueue
     * accepts anything. imageLoadQueue is
     * dereferenced without a null check, so initImageQueue must have been called before
     * startLoadImage.
     */
    private void preloadImage() {
        final ContentElementData elementData = imageLoadQueue.poll();
        if (elementData == null) {
            imageLoadQueue = null;
            return;
        }

        // The copy, not the queued element, receives the measured ratio and is handed to
        // replaceImageData.
        final ContentElementData newData = elementData.copy();

        final FutureTarget<File> target = mGlideRequestManager
                .downloadOnly()
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // Ratio is height over width of the downloaded file, e.g. 800 high by
                            // 1200 wide gives 0.667; any failure here is printed and the chain
                            // still moves on to the next item.
                            newData.imageRatio = (float) getBitmapOfHeight(resource.getAbsolutePath()) / (float) getBitmapOfWidth(resource.getAbsolutePath());
                            mContentAdapter.replaceImageData(newData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        preloadImage();
                        });
                        // Returning false lets Glide go on with its normal handling of the result.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                        return false;
                    }
                })
                .load(elementData.url)
                .submit();

        // download start
        Runnable runnable = () -> {
            // submit has already queued the download, and get blocks until it ends, so it runs on
            // a new thread to keep the main thread free. Errors are only printed, since
            // onLoadFailed already advances the queue.
            try {
                target.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Forwards a comment count to the adapter when one exists.
     */
    public void setCountByComment(int i) {
        if (mContentAdapter != null) {
            mContentAdapter.setCountByComment(i);
        }
    }

    /**
     * Adopts the color of the first feed item as the title image color, only on page 0 and only
     * while the fragment is attached with a context; a missing or empty result changes nothing.
     */
    private void checkToolbarBright(HomeFeedResult result) {
        if (!isAdded() || getContext() == null) return;
        if (page > 0) return;

        if (result == null || result.data == null || result.data.size() == 0) {
            return;
        }
        HomeFeed feed = result.data.get(0);
        mContentAdapter.title_img_color = Color.parseColor(feed.color);
        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
    }

    /**
     * Paged home feed request. Offline, it shows an alert whose retry runs this method again.
     * Otherwise the call goes to APIHelper with a retry count of 3, and a success is parsed into
     * contentList, appending when page is above 0.
     */
    public void requestHomeMainData() {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> requestHomeMainData());

            return;
        }

        Call<HomeFeedResult> call = RestClient.getClient().getHomeMainList(page, Api.getVersion(getContext()), Api.app_market);
        mainActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<HomeFeedResult>() {
            @Override
            public void onResponse(Call<HomeFeedResult> call, Response<HomeFeedResult> response) {
                mainActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    HomeFeedResult result = response.body();
                    if (result == null || !result.success) {

                        // A missing body or a false success flag is counted as a failure and
                        // handed to server_error_retry.
                        APIHelper.FAIL(call);
                        server_error_retry();
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    boolean is_paged = false;
                    if (page > 0)
                        is_paged = true;

                    checkToolbarBright(result);

                    if (ContentParser.instance().loadHomeMainData(result.data, contentList, is_paged)) {

                        // checkPushShortcut may open a pending shortcut page first; in that case
                        // the list update is posted 240 ms later instead of being applied at once.
                        if (checkPushShortcut()) {
                            new Handler().postDelayed(() -> mContentAdapter.setContentElementData(contentList, null, 1, 1), 240);
                        } else {
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                        }
                    }


                } else {
                    APIHelper.FAIL(call);
                    // An HTTP error shows a message for its status code with the request url, with
                    // no retry dialog.
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }

            }

            @Override
            public void onFailure(Call<HomeFeedResult> call, Throwable t) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
                hideRefresh();
                server_error_retry();
            }
        });
    }

    /**
     * Loads the home feed for the fragVal 0 page under the fragment's own dialog. It has no
     * connectivity check and no error dialog, and every outcome closes the dialog. A null body
     * leaves contentList as it was.
     */
    private void rqusetHomeMainData_v4() {  // 신규 v4 api 호출
        Call<HomeFeedV4Result> call = RestClient.getClient().load_main_v4();
        show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<HomeFeedV4Result>() {
            @Override
            public void onResponse(Call<HomeFeedV4Result> call, Response<HomeFeedV4Result> response) {
                if (response.isSuccessful()) {
                    HomeFeedV4Result resultV4 = response.body();
                    if (resultV4 == null) {
                        hide_loading();
                        return;
                    }

                    APIHelper.SUCCESS(call);
                    // The adapter is updated only when the parser reports that contentList
                    // changed.
                    if (ContentParser.instance().loadMain_v4(resultV4.data, contentList)) {
                        mContentAdapter.setContentElementData(contentList, null, 1, 1);
                    }
                    hide_loading();
                } else {
                    hide_loading();
                }
            }

            @Override
            public void onFailure(Call<HomeFeedV4Result> call, Throwable t) {
                APIHelper.FAIL(call);
                hide_loading();

            }
        });
    }

    private void rqusetHomeMainDataNew() {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> rqusetHomeMainDataNew());

            return;
        }

        APIHelper.enqueueWithRetry(RestClient.getClient().getMain(Api.getVersion(getContext()), "android", Api.app_market), 3, new Callback<HomeFeedResultNew>() {
            @Override
            public void onResponse(Call<HomeFeedResultNew> call, Response<HomeFeedResultNew> response) {
                hideRefresh();
                if (response.isSuccessful()) {
                    HomeFeedResultNew hfrn = response.body();
                    if (hfrn == null || !hfrn.success) {
                        APIHelper.FAIL(call);
                        server_error_retry();
                        return;
                    }

                    APIHelper.SUCCESS(call);


                    int paged = HomeFragment.this.page;

                    if (hfrn.data != null) {
                        int main_count = 0;
                        if (hfrn.data.get(0).template.equals("homefeeds"))
                            main_count = hfrn.data.get(0).items.size();

                        ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER);

                        RecommendResult result = new RecommendResult();
                        result.success = hfrn.success;
                        List<Recommend> datas = new ArrayList<>();

                        List<FeedNew> feeds = hfrn.data.get(0).items;
                        for (int i = 0; i < main_count; i++) {
                            Recommend _recommend = new Recommend();
                            _recommend.title_small = feeds.get(i).title;
                            _recommend.title_large = feeds.get(i).name;
                            _recommend.link_type = feeds.get(i).link_type;
                            _recommend.link = feeds.get(i).link;
                            _recommend.title_img = feeds.get(i).img;
                            _recommend.title_img_color = "#FFFFFF";
                            _recommend.label = feeds.get(i).label;
                            _recommend.is_mark = true;
                            if (i == 0)
                                _recommend.is_mark = true;
                            else
                                _recommend.is_mark = false;

                            datas.add(_recommend);
                        }

                        result.data = datas;
                        contentElementData.recommendResult = result;
                        contentElementData.indicator_size = result.data.size();


                        contentList.add(contentElementData);

                        onSlideUpdated(contentElementData);



                        if (ContentParser.instance().loadHomeFeedMainData(hfrn, contentList)) {
                            if (checkPushShortcut()) {
                                new Handler().postDelayed(() -> mContentAdapter.setContentElementData(contentList, null, 1, 1), 240);
                            } else {
                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            }
                        }

                    }

                } else {
                    APIHelper.FAIL(call);
                    // 살아있는 Activity 컨텍스트일 때만 알림 표시
                    if (getContext() != null && getContext() instanceof Activity
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && !((Activity) getContext()).isDestroyed())
                        PMDialog.showAlert_P_single(getContext(), "지금은 접속이 원활하지 않습니다.\n잠시 후 다시 시도해 주세요.", "확인");
                }
            }

            @Override
            public void onFailure(Call<HomeFeedResultNew> call, Throwable t) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
                hideRefresh();
                server_error_retry();
            }
        });
    }

    /**
     * Treats null as invalid, and on API 17 or later a destroyed activity too. Any other context
     * passes, including a non-activity one. Below API 17 isDestroyed is not available, so an
     * activity always passes.
     */
    public boolean isValidContext(Context context) {
        if(context == null){
            return false;
        }else if(context instanceof Activity){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) return false;
        }
        return true;
    }

    /**
     * Loads the video recipe list with the same offline, retry and error handling as
     * requestHomeMainData. The adapter is updated only when the body has data and the parser
     * reports a change.
     */
    private void requestYoutube() {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), () -> requestYoutube());

            return;
        }

        Call<HomeFeedYoutube> call = RestClient.getClient().getYoutube(Api.getVersion(getContext()), "android", Api.app_market);
        mainActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<HomeFeedYoutube>() {
            @Override
            public void onResponse(Call<HomeFeedYoutube> call, Response<HomeFeedYoutube> response) {
                mainActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    HomeFeedYoutube youtube = response.body();
                    if (youtube == null || !youtube.success) {
                        APIHelper.FAIL(call);
                        server_error_retry();
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    int paged = HomeFragment.this.page;

                    if (youtube.data != null) {
                        if (ContentParser.instance().loadYoutubeListData2(youtube, contentList)) {
                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                        }
                    }

                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<HomeFeedYoutube> call, Throwable t) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
                hideRefresh();
                server_error_retry();
            }
        });
    }

    /**
     * Consumes at most one pending entry from the activity, checked in order: a recipe token, a
     * web url with its title, then a KGUIDE_VIEW id. The used field is set to null so it fires
     * once. The token and id need an owner to navigate and stay pending without one.
     */
    boolean checkPushShortcut() {
        MainActivity mainActivity = MainActivity.getActivity();
        if (mainActivity == null)
            return false;

        if (mainActivity.shortcut_token != null && main != null) {
            main.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, mainActivity.shortcut_token));
            mainActivity.shortcut_token = null;
            return true;
        }
        if (mainActivity.shortcut_url != null) {
            mainActivity.showWebViewPopup(mainActivity.shortcut_url, mainActivity.shortcut_url_title);
            mainActivity.shortcut_url = null;
            mainActivity.shortcut_url_title = null;
            return true;
        }
        if (mainActivity.shortcut_id != null && main != null) {
            main.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, mainActivity.shortcut_id));
            mainActivity.shortcut_id = null;
            return true;
        }

        return false;
    }

    /**
     * Requests a recipe only when it has a token, hiding the floating button first; a null token
     * is just logged.
     */
    private void requestRecipeViewData(Recipe recipe) {
        if (recipe.token != null) {
            MainActivity.getActivity().hideFab();
            CommonRequest.instance().requestRecipeViewData(mContentAdapter, getContext(), recipe);
        } else {
            Api.Log("레시피 토큰 비어있음!");
        }
    }


    /**
     * Stores the response's data object on currentRecipe, reads is_favorite (false when absent),
     * updates the navigation favorite toggle, then reads title. A missing title throws after the
     * favorite state is already applied, and the exception is only printed. An object without data
     * is ignored.
     */
    public void setCurrentRecipe(JSONObject obj) {
        if (obj == null) return;
        if (obj.has("data")) {
            try {
                currentRecipe.jsonRecipe = obj.getJSONObject("data");
                if (currentRecipe.jsonRecipe.has("is_favorite"))
                    is_favorite = currentRecipe.jsonRecipe.getBoolean("is_favorite");
                else
                    is_favorite = false;
                main.mNavigation.toggleFavorite(is_favorite, true);
                currentRecipe.title = currentRecipe.jsonRecipe.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestRecipeSearchRecommend() {
        CommonRequest.instance().requestRecipeSearchRecommend(mContentAdapter, getContext(), this, "recipe");
    }

    /**
     * Saves the query through saveFindString, then requests the results.
     */
    public void requestRecipeSearchData(String findString) {
        saveFindString(findString);
        CommonRequest.instance().requestRecipeSearchData(mContentAdapter, getContext(), this, findString);
    }

    public void requestRecipeSearchTheme(int themeId) {
        CommonRequest.instance().requestRecipeSearchTheme(mContentAdapter, getContext(), this, themeId);
    }

    /**
     * Tints the back icon black, clears the field and installs the search action. That action
     * hides the cursor and drops focus, then rejects an empty query with an alert or runs the
     * search. Returning false leaves the default IME handling in place.
     */
    private void initSearchLayout() {
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        search_input_edit.setText("");
        search_input_edit.setOnEditorActionListener(null);
        search_input_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_input_edit.setCursorVisible(false);
                search_input_edit.clearFocus();

                String findString = search_input_edit.getText().toString();
                if (findString.isEmpty()) {
                    PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                } else {
                    requestRecipeSearchData(findString);
                }
            }
            return false;
        });
    }

    /**
     * Sends remove or add depending on is_favorite. The flag and the navigation toggle flip only
     * when the response's success is true, so a failed call leaves both unchanged.
     */
    public void favorite() {
        if (currentRecipe == null) return;
        if (is_favorite) {
            Api.get(getActivity()).removeFavorite(currentRecipe.token, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    if (object == null || !object.optBoolean("success")) return;
                    is_favorite = !is_favorite;
                    main.mNavigation.toggleFavorite(is_favorite, true);
                }
            });
        } else {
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

    /**
     * Sticky header decoration and its touch listener; null means none is attached, which the add
     * and remove methods check so nothing is attached twice.
     */
    StickyRecyclerHeadersDecoration headersDecor = null;
    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * Attaches the sticky step headers for the recipe view once; repeated calls do nothing while a
     * decoration exists.
     */
    public void addStepHeader() {
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            recycler_view.addItemDecoration(headersDecor);
        }
    }

    /**
     * Detaches the decoration and touch listener when present, and always clears CommonTab state,
     * even when nothing was attached.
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
     * Sends the shared page and order, so callers set both first; is_reload and is_loadmore go to
     * CommonRequest unchanged.
     */
    public void requestBookMarkData(boolean is_reload, boolean is_loadmore) {
        CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, order, is_reload, is_loadmore);
    }

    /**
     * delItemHeader has just set headersDecor to null, so the block always runs and rebuilds the
     * member-home headers from scratch. Header taps pass the tapped column to CommonTab.
     */
    public void addUserHomeHeader() {
        delItemHeader();
        // null 값 처리, 어차피 recycler_view 가 null 이면 의미가 없기때문에..
        if (headersDecor == null) {
            CommonTab.instance().setEventListener(mContentAdapter);
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            if (recycler_view != null)
                recycler_view.addItemDecoration(headersDecor);

            //Interaction on item header view
            touchListener = new StickyRecyclerHeadersTouchListener(recycler_view, headersDecor);
            touchListener.setMultiLine(true);
            touchListener.setMultiColumn(6);
            touchListener.setMultiRatio(0.52f);
            touchListener.setOnHeaderClickListener((header, position, headerId, column) -> CommonTab.instance().onClickUserHomeHeader(column));

            if (recycler_view != null)
                recycler_view.addOnItemTouchListener(touchListener);
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        mContentAdapter.setProfileImage(bitmap);
    }

    private void requestKGuideViewData() {
        CommonRequest.instance().requestKGuideViewData(mContentAdapter, getContext(), currentRecipe.id, currentRecipe);
    }

    /**
     * Loads the theme's recommend slider, adding user id and provider for a logged-in user. It
     * adds the slider as an element of contentList and then chains the theme recipe list. mThemeId
     * is set first because that chained call reads it.
     */
    public void requestThemeRecommendList(String id) {
        initData();
        mThemeId = id;
        UserInfo userInfo = UserInfo.get(getContext());
        String uuid = MainActivity.getActivity().uuid;
        String version = MainActivity.getActivity().app_version;
        Call<RecommendResult> call = userInfo.isValid() ?
                RestClient.getClient().getThemeRecommend(id, userInfo.userId, userInfo.provider, uuid, version, Api.app_market) :
                RestClient.getClient().getThemeRecommend(id, uuid, version, Api.app_market);
        MainActivity.getActivity().show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<RecommendResult>() {
            @Override
            public void onResponse(Call<RecommendResult> call, Response<RecommendResult> response) {
                MainActivity.getActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    RecommendResult result = response.body();
                    if (result == null || !result.success) {

                        APIHelper.FAIL(call);
                        server_error_retry();
                        return;
                    }

                    APIHelper.SUCCESS(call);


                    ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_LIST_SLIDER);
                    contentElementData.recommendResult = result;
                    contentElementData.indicator_size = result.data.size();
                    contentList.add(contentElementData);

                    onSlideUpdated(contentElementData);
                    // The theme list is requested only after the slider element has been added to
                    // contentList.
                    requestThemeHomeList(true, false);
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }

            }

            @Override
            public void onFailure(Call<RecommendResult> call, Throwable t) {
                APIHelper.FAIL(call);
                MainActivity.getActivity().hide_loading();
                server_error_retry();
            }
        });
    }

    /**
     * Loads one page of the theme's recipes sorted by order_theme, adding user id and provider for
     * a logged-in user. The adapter layout type follows the sort key: recommend gives 1, publish
     * gives 2, and anything else, such as level, gives 3.
     */
    public void requestThemeHomeList(final boolean is_reload, final boolean is_loadmore) { //테마 레시피 불러오기 API
        UserInfo userInfo = UserInfo.get(getContext());
        Call<ThemeHomeResult> call;

        // This local main is the activity and shadows the HomeMain field inside this method.
        MainActivity main = MainActivity.getActivity();
        String uuid = main.uuid;
        String version = main.app_version;

        call = userInfo.isValid() ?
                RestClient.getClient().getThemeHomeList(mThemeId, page, order_theme, userInfo.userId, userInfo.provider, uuid, version, Api.app_market) :
                RestClient.getClient().getThemeHomeList(mThemeId, page, order_theme, uuid, version, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeHomeResult>() {
            @Override
            public void onResponse(Call<ThemeHomeResult> call, Response<ThemeHomeResult> response) {
                if (response.isSuccessful()) {
                    ThemeHomeResult result = response.body();
                    if (result == null || !result.success) {

                        APIHelper.FAIL(call);
                        hideRefresh();
                        return;
                    }

                    APIHelper.SUCCESS(call);


                    if (ContentParser.instance().loadThemeHomeList(result, contentList, is_reload, is_loadmore)) {
                        int type = 3;
                        if (order_theme.equals("recommend_desc") || order_theme.equals("recommend_asc"))
                            type = 1;
                        else if (order_theme.equals("publish_asc") || order_theme.equals("publish_desc"))
                            type = 2;
                        mContentAdapter.setContentElementData(contentList, null, type, 1);
                    }

                    hideRefresh();
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ThemeHomeResult> call, Throwable t) {
                main.hide_loading();
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Same pattern for the all-recipes list, but here any sort key other than recommend gives
     * layout type 2. The activity overlay is shown before the call and hidden on any response.
     */
    private void requestAllViewList(final boolean is_reload, final boolean is_loadmore) { //모아보기 리스트
        UserInfo userInfo = UserInfo.get(getContext());
        String uuid = MainActivity.getActivity().uuid;
        String version = MainActivity.getActivity().app_version;

        Call<SearchAllResult> call = userInfo.isValid() ?
                RestClient.getClient().getAllSearch(order_all, page, userInfo.userId, userInfo.provider, uuid, version, Api.app_market) :
                RestClient.getClient().getAllSearch(order_all, page, uuid, version, Api.app_market);
        MainActivity.getActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<SearchAllResult>() {
            @Override
            public void onResponse(Call<SearchAllResult> call, Response<SearchAllResult> response) {
                MainActivity.getActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    SearchAllResult result = response.body();
                    if (result == null || !result.success) {

                        APIHelper.FAIL(call);
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    if (ContentParser.instance().loadAllViewList(result, contentList, is_reload, is_loadmore)) {
                        int type = 3;
                        if (order_all.equals("recommend_desc") || order_all.equals("recommend_asc"))
                            type = 1;
                        else
                            type = 2;
                        mContentAdapter.setContentElementData(contentList, null, type, 1);
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<SearchAllResult> call, Throwable t) {
                hideRefresh();
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * The close button shows only on member home, with its icon tinted black; on other pages it
     * stays INVISIBLE.
     */
    void checkVisibleUserHomeButtonX(Recipe.ContentType type) {
        if (type == null || layout_user_home_close == null) return;

        if (type == Recipe.ContentType.RECIPE_USER_HOME) {
            layout_user_home_close.setVisibility(View.VISIBLE);
            image_user_home_close.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        } else {
            layout_user_home_close.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sticky step headers exist only on the recipe view; every other type removes them and resets
     * CommonTab.
     */
    void checkVisibleStickyHeader(Recipe.ContentType type) {
        if (type == null) return;

        if (type == Recipe.ContentType.RECIPE_VIEW) {
            addStepHeader();
        } else {
            delItemHeader();
        }
    }

    /**
     * The search bar shows for the three search types and hides for all others.
     */
    void checkVisibleSearchInput(Recipe.ContentType type) {
        if (type == null) return;

        if (type == Recipe.ContentType.RECIPE_SEARCH || type == Recipe.ContentType.RECIPE_SEARCH_DATA || type == Recipe.ContentType.RECIPE_SEARCH_THEME) {
            showSearchLayout();
        } else {
            hideSearchLayout();
        }
    }

    /**
     * Member-home top tabs: tab 1 reloads bookmarks, and any other index loads orders for shipping
     * tab 1. Choosing the tab the adapter already shows as firstTabIndex does nothing.
     */
    public void changeTabHomePayment(int tabIndex) {
        if (tabIndex != mContentAdapter.firstTabIndex) {
            if (tabIndex == 1) {
                page = 0;
                initOnScrollListener();
                requestBookMarkData(true, false);
            } else {
                page = 0;
                initOnScrollListener();
                int shippingTabNum = 1;
                requestOrders(shippingTabNum, true, false);
            }
        }
    }

    /**
     * Bookmark sort: tab 1 uses save order and tab 2 name order. Switching tabs starts on the
     * ascending key, and tapping the same tab flips it. For example, save_asc with tab 1 gives
     * save_desc, then tab 2 name_asc, and tab 2 again name_desc. Paging restarts after every tap.
     */
    public void changeTabSort(int tabIndex) {
        if (tabIndex == 1) {
            if (order.equals("name_asc") || order.equals("name_desc")) {
                order = "save_asc";
            } else {
                if (order.equals("save_asc"))
                    order = "save_desc";
                else
                    order = "save_asc";
            }

            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        } else if (tabIndex == 2) {
            if (order.equals("save_asc") || order.equals("save_desc")) {
                order = "name_asc";
            } else {
                if (order.equals("name_asc"))
                    order = "name_desc";
                else
                    order = "name_asc";
            }

            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);

        }
    }

    /**
     * Ignored when the tab is already the adapter's secondTabIndex.
     */
    public void changeTabShipping(int tabIndex) {
        if (tabIndex != mContentAdapter.secondTabIndex) {
            requestOrders(tabIndex, true, false);
        }
    }

    /**
     * A changed date range restarts paging before the new range is stored. With the same range the
     * current page is kept, which load-more relies on.
     */
    void requestOrders(int date, boolean is_reload, boolean is_loadmore) {
        if (date != date_range) {
            page = 0;
            initOnScrollListener();
        }
        date_range = date;
        CommonRequest.instance().requestOrders(mContentAdapter, getContext(), date, is_reload, is_loadmore);
    }

    /**
     * Stores the id, restarts paging and requests the first page.
     */
    public void requestKGuideExhibition(String id) {


        kitchen_guide_id = id;
        page = 0;
        initOnScrollListener();

        CommonRequest.instance().requestKGuideExhibition(mContentAdapter, id, page);
    }

    /**
     * Resets page, stores the category and lets Api.checkBgColor adjust the list for the content
     * type. It then requests the first page in product_order without renewing the scroll listener.
     */
    public void requestShopExhibition(Context context, String id) { // 쇼핑탭 전시화면

        page = 0;
        category_id = id;
        Api.checkBgColor(context, currentRecipe.getContentType(), recycler_view);
        CommonRequest.instance().requestShopExhibition(context, mContentAdapter, id, product_order, page);
    }


    public void bindEvent() {  // fragVal 이 0인 프레그먼트에서만 동작해야한다.

        if (fragVal == 0 && mContentAdapter != null)
            CommonAdapter.instance().setEventListener(mContentAdapter);
    }

    /**
     * Two chained requests: theme details set the toolbar title, then the theme's recipe list is
     * fetched. The activity overlay stays up until the second call finishes or either one fails.
     * id must be a decimal integer string, since Integer.parseInt runs on it in the first
     * callback.
     */
    public void requestRecipeExhibition(String id) {
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    requestRecipeExhibition(id);
                }
            });

            return;
        }

        page = 0;
        initOnScrollListener();

        category_id = id;

        Call<ThemeViewResult> call = RestClient.getClient().getThemeView(id);
        MainActivity.getActivity().show_loading();

        APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeViewResult>() {
            @Override
            public void onResponse(Call<ThemeViewResult> call, Response<ThemeViewResult> response) {
                if (response.isSuccessful()) {
                    ThemeViewResult themeViewResult = response.body();
                    if (themeViewResult == null || !themeViewResult.success) {

                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                        return;
                    }

                    APIHelper.SUCCESS(call);


                    mainActivity().setToolbarText(themeViewResult.data.name, true);

                    Context context = HomeFragment.this.getContext();
                    UserInfo userInfo = UserInfo.get(context);
                    Call<ThemeRecipeListResult> call2;
                    // Logged-in users also send their access token with the recipe list request.
                    call2 = userInfo.isValid() ?
                            RestClient.getClient().getThemeRecipeList(Integer.parseInt(id), page, userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), Api.getVersion(context), Api.app_market) :
                            RestClient.getClient().getThemeRecipeList(Integer.parseInt(id), page, Api.getUUID(context), Api.getVersion(context), Api.app_market);

                    APIHelper.enqueueWithRetry(call2, 3, new Callback<ThemeRecipeListResult>() {
                        @Override
                        public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                            mainActivity().hide_loading();
                            hideRefresh();
                            if (response.isSuccessful()) {
                                ThemeRecipeListResult themeRecipeListResult = response.body();
                                if (themeRecipeListResult == null || !themeRecipeListResult.success) {
                                    APIHelper.FAIL(call);
                                } else {
                                    APIHelper.SUCCESS(call);

                                    if (ContentParser.instance().loadRecipeExhibition(themeViewResult.data, themeRecipeListResult.data, contentList)) {
                                        mContentAdapter.title_img_color = Color.parseColor(Api.getColor(themeViewResult.data.img));
                                        mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                    } else {
                                        // An empty or unparsed recipe list shows a single no-item
                                        // element instead.
                                        ContentElementData contentElement = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                        contentList.add(contentElement);
                                        mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                                Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                            mainActivity().hide_loading();
                            hideRefresh();
                        }
                    });

                } else {
                    APIHelper.FAIL(call);
                    mainActivity().hide_loading();
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ThemeViewResult> call, Throwable t) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
                hideRefresh();
            }
        });
    }

    /**
     * Looks in the previous page's list for the first element with this token, sets its bookmark
     * flag and redraws that page's adapter, so going back shows the change; empty tokens never
     * match.
     */
    public void setPrevBookMark(String token, boolean is_bookmark) {
        HomeFragment prevItem = main.getPrevItem();
        if (prevItem == null) return;
        for (ContentElementData contentElementData : prevItem.contentList) {
            if (contentElementData.token != null && contentElementData.token.length() > 0 && contentElementData.token.equals(token)) {
                contentElementData.is_bookmarked = is_bookmark;
                prevItem.mContentAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Coupon list for a logged-in user only; otherwise it returns before showing the overlay.
     * After the available coupons arrive, MyCoupon is fetched and both lists are merged, and the
     * overlay closes inside that callback.
     */
    void requestCouponList() {
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid()) return;
        mainActivity().show_loading();
        APIHelper.enqueueWithRetry(RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken,
                Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market), 3, new Callback<CouponsResult>() {
            @Override
            public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                if (response.isSuccessful()) {
                    CouponsResult result = response.body();
                    if (result == null || !result.success) {

                        APIHelper.FAIL(call);

                        mainActivity().hide_loading();
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    MyCoupon.instance().fetch(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            if (ContentParser.instance().loadCouponList(MyCoupon.instance().getCouponList(), result.data, contentList, false)) {
                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            }
                            mainActivity().hide_loading();
                        }
                    });
                } else {
                    APIHelper.FAIL(call);
                    mainActivity().hide_loading();
                }
            }

            @Override
            public void onFailure(Call<CouponsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
            }
        });
    }

    /**
     * Products usable with a coupon. It needs a logged-in user yet sends no user fields. Any page
     * above 0 is parsed as appended, and currentRecipe.title is passed to the parser.
     */
    void requestCouponProducts(int couponId, final boolean isReload) {
        UserInfo userInfo = UserInfo.get(getContext());
        if (!userInfo.isValid()) return;
        APIHelper.enqueueWithRetry(RestClient.getClient().getCouponProducts(couponId, page, Api.getUUID(getContext()),
                Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market), 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();
                    if (result == null || !result.success) {

                        APIHelper.FAIL(call);
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    boolean isPaged = false;
                    if (page > 0)
                        isPaged = true;
                    if (ContentParser.instance().loadGroupByShopTab(result.data, contentList, isReload, isPaged, currentRecipe.title)) {
                        mContentAdapter.setContentElementData(contentList, null, 1, 1);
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

    private void setSwipe_refresh_layout() {
    }

    /**
     * Full-screen translucent dialog with no title, built once per view creation; show_loading and
     * hide_loading act only when both it and main exist.
     */
    private void initLoading() {
        loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
    }

    public void show_loading() {
        if (main != null && loading != null) {
            loading.show();
        }
    }

    public void hide_loading() {
        if (main != null && loading != null) {
            loading.dismiss();
        }
    }
}
