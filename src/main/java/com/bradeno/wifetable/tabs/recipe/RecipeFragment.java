package com.bradeno.wifetable.tabs.recipe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.bradeno.wifetable.models.MentorsResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.models.RecipeHomeInfoResult;
import com.bradeno.wifetable.models.RecipeMainResult;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.models.ThemeHomeResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.ThemeViewResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.rest.RestClient.WtableInterface;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.tabs.common.BaseFragment3;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NetworkUtil;
import com.facebook.FacebookSdk;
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

public class RecipeFragment extends BaseFragment3
{
    /**
     * Owning container that receives navigation calls and supplies mNavigation and
     * getCurrentRecipe. init sets it directly on the instance; while it is null, onResume restarts
     * the activity and show_loading and hide_loading do nothing.
     */
    RecipeMain main;
    /**
     * Created in onCreateView; every request writes its parsed list here. needsReload, clearData,
     * onDestroy and the span lookup use it directly, so they assume onCreateView has already run.
     */
    public RecipeAdapter mContentAdapter;

    /**
     * Fragment-local translucent dialog built by initLoading. It is separate from MainActivity's
     * loading indicator, which most requests use; requestAllRecommendList_ shows this one and also
     * hides the activity's.
     */
    private Dialog loading;

    /**
     * Category of the last exhibition requested by requestRecipeExhibition; the value also has to
     * parse as an int for the recipe-list call.
     */
    String category_id;
    /**
     * Theme id sent with every page of requestThemeHomeList; set by reload for any key other than
     * home, all or mentor, and by requestThemeRecommendList.
     */
    String mThemeId;

    /**
     * Sort key for the all-recipe list, sent to getAllSearch. changeSpinnerSort and click_tab_all
     * rewrite it, and reload("all") puts it back to recommend_desc.
     */
    String order_all = "recommend_desc";
    /**
     * Sort key for a theme list. Besides going to getThemeHomeList it picks the adapter view type
     * in requestThemeHomeList: recommend keys give 1, publish keys give 2, anything else gives 3.
     */
    String order_theme = "recommend_desc";
    /**
     * Sort key for the bookmark list, cycling among save_asc, save_desc, name_asc and name_desc
     * through changeTabHome and changeTabSort; entering the user home resets it to save_asc.
     */
    String order = "save_asc";

    /**
     * Clears the query only while the delete icon is visible, which afterTextChanged keeps in step
     * with a non-empty field, so a tap on an empty field changes nothing.
     */
    @OnClick(R.id.search_input_delete_layout)
    void click_search_input_delete_layout() {
        if (search_input_delete_image.getVisibility() == View.VISIBLE) {
            search_input_edit.setText("");
        }
    }

    @OnClick(R.id.layout_user_home_close)
    void click_user_home_close() {
        // Guarded against a null owner, since the close button can be tapped on a fragment
        // restored without init.
        if (this.main != null) {
            this.main.setPrevItem();
        }
    }

    @OnClick(R.id.search_input_back)
    void click_search_input_back() {
        // Empties the query before leaving so the search screen opens with a blank field next
        // time.
        search_input_edit.setText("");
        this.main.setPrevItem();
    }

    /**
     * Returning false lets the touch continue to the EditText so it still takes focus and opens
     * the keyboard; the IME search action hides the cursor again in initSearchLayout.
     */
    @OnTouch(R.id.search_input_edit)
    boolean onTouch() {
        // Touch 될 때 커서를 보이게
        search_input_edit.setCursorVisible(true);
        return false;
    }

    /**
     * Bound as a text-change callback; INVISIBLE rather than GONE keeps the icon's space so the
     * input does not shift when the first character is typed or the last is deleted.
     */
    @OnTextChanged(R.id.search_input_edit)
    void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            search_input_delete_image.setVisibility(View.VISIBLE);
        }
        else {
            search_input_delete_image.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs when the field loses focus, for example after clearFocus in the IME search handler, and
     * closes the keyboard using the root view's window token. If the view is already gone there is
     * no token, so it returns.
     */
    @OnFocusChange(R.id.search_input_edit)
    void onFocusChanged(boolean focused) {
        if (!focused) {
            View root = this.getView();
            if (root == null)
                return;
            InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    /**
     * Builds a fragment with val stored in its arguments under "val" and main assigned to the
     * field. Only val is in the Bundle, so main is lost if the system recreates the fragment,
     * which onResume detects.
     */
    public static RecipeFragment init(int val, RecipeMain main)
    {
        RecipeFragment frag1 = new RecipeFragment();
        frag1.main = main;
        Bundle contents = new Bundle();
        contents.putInt("val", val);
        frag1.setArguments(contents);
        return frag1;
    }

    /**
     * Self reference set in onCreate; the PUBLISHER_PROFILE branch reaches the adapter through it.
     */
    RecipeFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = this;
    }

    /**
     * Running sum of vertical scroll deltas for header-fading screens, zeroed by requestHome,
     * reload and initScroll. It is passed with maxDistance to setToolbarColor so the toolbar
     * colour can be graded by how far the page has moved.
     */
    public int overallYScroll = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Calls setSwipe_refresh_layout, which has an empty body.
        setSwipe_refresh_layout();

        Context ctx = FacebookSdk.getApplicationContext();
        int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
        // Two-column grid. Twice the screen height is passed as extra layout space, so a
        // 1920-pixel-tall screen passes 3840.
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setExtraLayoutSpace(screenHeight * 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Items the adapter reports as single span take one of the two columns; every
                // other item fills the row. mContentAdapter is assigned just below, and the lookup
                // only runs once layout begins, which is after that assignment.
                return mContentAdapter.isSingleSpanType(position) ? 1 : 2;
            }

        });

        mContentAdapter = new RecipeAdapter(getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);

        recycler_view.setHasFixedSize(false);
        // No off-screen item cache, and at most 10 recycled holders kept for view type 0.
        recycler_view.setItemViewCacheSize(0);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);

        // While the inherited scrollDisabled is true, every gesture is intercepted and sent to the
        // empty onTouchEvent, so neither the list nor its items react.
        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return scrollDisabled;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // When a holder is recycled its three image views are released through
        // Api.releaseWebImage. The cast assumes the adapter only creates CommonViewHolder
        // instances.
        recycler_view.setRecyclerListener(holder -> {
            CommonViewHolder h = (CommonViewHolder)holder;
            Api.releaseWebImage(h.imageView);
            Api.releaseWebImage(h.userImageView);
            Api.releaseWebImage(h.themeImageView);
        });

        /* 로딩 중에는 터치 이벤트를 소비 */
        this.recycler_view.setOnTouchListener((View v, MotionEvent event) -> {
            // Returning true consumes the touch while the activity's loading indicator is showing,
            // so the list cannot be scrolled or tapped mid-request.
            if (mainActivity().is_show_loading())
                return true;
            return false;
        });

        initLoading();
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // When fragVal is 0 the home content loads immediately; for other values the floating
        // button is hidden and the list waits for onRecipeUpdated.
        if (fragVal == 0)
            requestHome();
        else {
            mainActivity().hideFab();
        }

        // Resets the search field and installs its IME search handler last, after the list is
        // configured.
        initSearchLayout();
        return layoutView;
    }

    /**
     * Reloads the recipe home from the first page with scroll counters zeroed. isCurrent runs
     * against the previous currentRecipe because the new RECIPE_MAIN recipe is assigned only
     * afterwards, so the toolbar title changes only if that earlier screen matched the owner's
     * current type.
     */
    public void requestHome()
    {
        page = 0;
        distance = 0;
        overallYScroll = 0;
        needRefresh(true);
        if (isCurrent())
            mainActivity().setToolbarText(StringResManager.instance().getString(R.string.tab_recipe_title), true);
        currentRecipe = new Recipe(Recipe.ContentType.RECIPE_MAIN);
        requestAllRecommendList_();
    }

    /**
     * Passes navigation up to RecipeMain; nothing happens if the fragment has no owner.
     */
    public void setNextItem(Recipe recipe) {
        if (this.main != null)
            this.main.setNextItem(recipe);
    }

    public void setRefreshItem() {
        if (this.main != null)
            this.main.setRefreshItem();
    }

    public void setPrevItem() {
        if (this.main != null)
            this.main.setPrevItem();
    }

    /**
     * Zeros both scroll counters and then lets resetScroll repaint the toolbar for the top of the
     * page.
     */
    private void initScroll()
    {
        distance = 0;
        overallYScroll = 0;
        resetScroll();
    }

    /**
     * Repaints the toolbar title and colour from the stored counters without waiting for a scroll
     * event. It only acts when fragVal is 0 or the type is one of the listed header screens; every
     * other type keeps the toolbar as it is.
     */
    private void resetScroll()
    {
        if (currentRecipe == null || mContentAdapter == null)
            return;

        Recipe.ContentType type = currentRecipe.getContentType();

        if (!(fragVal == 0 ||
                type == Recipe.ContentType.KGUIDE_EXHIBITION ||
                type == Recipe.ContentType.SHOP_EXHIBITION ||
                type == Recipe.ContentType.RECIPE_VIEW ||
                type == Recipe.ContentType.KGUIDE_VIEW ||
                type == Recipe.ContentType.PUBLISHER_HOME ||
                type == Recipe.ContentType.PUBLISHER_PROFILE))
            return;

        // Past maxDistance the header has scrolled away: view and publisher screens show the title
        // and the toolbar turns solid TextColorA.
        if(distance > this.maxDistance) {
            if (type == Recipe.ContentType.RECIPE_VIEW ||
                    type == Recipe.ContentType.KGUIDE_VIEW ||
                    type == Recipe.ContentType.PUBLISHER_HOME ||
                    type == Recipe.ContentType.PUBLISHER_PROFILE) {
                mainActivity().SHOW_TITLE();
            }
            mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
        } else {
            // Still within the header: the title is hidden and the toolbar colour is chosen
            // against the header image's colour. A bright title_img_color gives dark TextColorA,
            // otherwise TextColorB, graded by overallYScroll over maxDistance.
            if (type == Recipe.ContentType.RECIPE_VIEW ||
                    type == Recipe.ContentType.KGUIDE_VIEW ||
                    type == Recipe.ContentType.PUBLISHER_HOME ||
                    type == Recipe.ContentType.PUBLISHER_PROFILE) {
                mainActivity().HIDE_TITLE();
            }
            if (mContentAdapter != null) {
                if (Api.isBrightColor(mContentAdapter.title_img_color))
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                else
                    mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
            }
        }
    }

    /**
     * Always repaints the toolbar, but only the user home and the coupon list fetch their data
     * again; other types keep their list.
     */
    public void refresh()
    {
        if (currentRecipe == null || mContentAdapter == null)
            return;

        resetScroll();

        Recipe.ContentType type = currentRecipe.getContentType();

        switch(type) {
            case RECIPE_USER_HOME:
                requestBookMarkData(true, false);
                break;
            case COUPON_MY_LIST:
                requestCouponList();
                break;
        }
    }

    /**
     * Reinstalls the scroll listeners, then points the slider at the new recommend data and
     * restarts the indicator at index 0 with one dot per slide. Either view may still be null if
     * the slider row has not been bound yet.
     */
    private void onSlideUpdated(ContentElementData item) {
        initOnScrollListener();

        Slider slider = mContentAdapter.getSlider();
        Indicator indicator = mContentAdapter.getIndicator();

        if (slider != null)
            slider.reset(item.recommendResult, false);

        if (indicator != null) {
            indicator.setIndex(0);
            indicator.setCount(item.indicator_size);
        }
    }

    /**
     * An adapter with zero or one item counts as not loaded, so returning to it triggers a full
     * request instead of a toolbar-only update.
     */
    boolean needsReload() {
        return mContentAdapter.getItemCount() <= 1;
    }

    /**
     * Restores a screen when returning to it. Without saveRecipe, or with no typed currentRecipe,
     * it does a full reload. Otherwise it switches on the type of currentRecipe, not of recipe:
     * screens that still have content only refresh the toolbar, search only hides bars, and
     * unknown types reload.
     */
    public void onRecipeUpdated(Recipe recipe, boolean saveRecipe)
    {
        if (!saveRecipe || currentRecipe == null || currentRecipe.getContentType() == null)  {
            onRecipeUpdated(recipe);
            return;
        }

        switch(currentRecipe.getContentType()) {
            case PUBLISHER_HOME:
                if(needsReload())
                    onRecipeUpdated(recipe);
                else
                    onToolbarUpdated(recipe);

                // Publisher home uses the navigation bar with no view actions, and recipe view
                // uses the full view bar; both are set after the reload or toolbar update.
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
                break;
            case RECIPE_VIEW:
                if(needsReload())
                    onRecipeUpdated(recipe);
                else
                    onToolbarUpdated(recipe);

                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
                break;
            // Search keeps its list and query as they were and only hides the bars.
            case RECIPE_SEARCH:
                hideToolbar();
                hideNavigation();
                break;
            case RECIPE_USER_HOME:
            case RECIPE_THEME:
            case RECIPE_ALL:
            case KGUIDE_MAIN:
            case KGUIDE_VIEW:
            case PUBLISHER_PROFILE:
                if(needsReload())
                    onRecipeUpdated(recipe);
                else
                    onToolbarUpdated(recipe);
                break;
            default:
                onRecipeUpdated(recipe);
                break;
        }
    }

    /**
     * Shared first step for every content switch: restart from page 0, adopt the new recipe, zero
     * the scroll, and set search bar, sticky headers and close button for its type. Screen-on is
     * turned off and the navigation type reset to NAV_TYPE_VIEW here, so later cases that need
     * something else override them.
     */
    void initRecipeUpdated(Recipe recipe)
    {
        page = 0;
        currentRecipe = recipe;
        initScroll();

        Recipe.ContentType type = currentRecipe.getContentType();

        MainActivity mainActivity = MainActivity.getActivity();
        checkVisibleSearchInput(type);
        checkVisibleStickyHeader(type);
        checkVisibleUserHomeButtonX(type);

        mainActivity.keepScreenOn(false);
        CommonElementProc.instance().init();
        main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    /**
     * Full switch to a new content type. After initRecipeUpdated each case sets toolbar,
     * navigation and pull-to-refresh for its screen and starts the matching request; types without
     * a case only get the shared reset.
     */
    void onRecipeUpdated(Recipe recipe)
    {
        initRecipeUpdated(recipe);

        Recipe.ContentType type = currentRecipe.getContentType();
        switch(type) { // ContentType enum
            case RECIPE_SEARCH:
                needRefresh(false);
                // Starts with an empty query before loading the recommended searches.
                search_input_edit.setText("");
                requestRecipeSearchRecommend();
                hideToolbar();
                hideNavigation();
                break;
            case RECIPE_SEARCH_DATA:
                needRefresh(false);
                requestRecipeSearchData(recipe.findString);
                hideToolbar();
                hideNavigation();
                break;
            case RECIPE_SEARCH_THEME:
                needRefresh(false);
                // The theme title goes into the search field so the user sees which theme the
                // results belong to.
                if (search_input_edit != null)
                    search_input_edit.setText(recipe.themeTitle);
                requestRecipeSearchTheme(recipe.themeId);
                hideToolbar();
                hideNavigation();
                break;
            // Opens the user home on its orders view with date range 1 and bookmark sort save_asc.
            // Old headers are removed and the listeners reinstalled before the request, then
            // CommonTab is told bookmarks are off and header column 3 is selected.
            case RECIPE_USER_HOME: // my user home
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
            case KGUIDE_VIEW: // 지식가이드 view
                needRefresh(false);
                showToolbar(true, type);
                requestKGuideViewData();
                break;
            case RECIPE_EXHIBITION: // 레시피 전시관
                showToolbar(true, type);
                hideNavigation();
                needRefresh(false);
                requestRecipeExhibition(currentRecipe.theme_id);
                break;
            case RECIPE_VIEW: // 레시피 view
                needRefresh(false);
                showToolbar(true, type);
                requestRecipeViewData(recipe);
                // initRecipeUpdated turned screen-on off; a recipe view turns it back on according
                // to Api.toggle_light.
                MainActivity.getActivity().keepScreenOn(Api.toggle_light);
                break;
            case MENTOR_RECIPES: // 멘토 상세
                showToolbar(true, type);
                hideNavigation();
                needRefresh(false);
                requestMentorRecipes(currentRecipe.publisher, true, false);
                break;
            case ORDER_DETAIL: // 내쇼핑-배송정보
                hideToolbar();
                hideNavigation();
                needRefresh(false);
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), recipe.id);
                break;
            case SHOP_DETAIL: // 쇼핑 detail
                // Shop detail changes only the navigation type; it leaves toolbar and
                // pull-to-refresh as they were.
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_SHOP, true);
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            case ORDER_EDIT: // 배송지 수정
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_EDIT, true);
                CommonRequest.instance().requestUserAddress(mContentAdapter, getContext());
                break;
            case ORDER_CANCEL: // 주문 취소 신청
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CANCEL, true);
                // The cancel form is built locally from the stored order detail with no request;
                // the adapter is updated only when the parser reports content. Refund and exchange
                // below follow the same pattern.
                if (ContentParser.instance().loadOrderCancel(contentList, Api.isVbank(currentRecipe.orderDetail)))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case ORDER_REFUND: // 주문 반품 신청
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_REFUND, true);
                if(ContentParser.instance().loadOrderRefund(contentList, Api.isVbank(currentRecipe.orderDetail)))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case ORDER_EXCHANGE: // 주문 교환 신청
                hideToolbar();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_CHANGE, true);
                if(ContentParser.instance().loadOrderChange(contentList))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                break;
            case PUBLISHER_HOME: // 쇼핑 멘토
                showToolbar(true, type);
                hideNavigation();
                CommonRequest.instance().requestPublisherHome(getContext(), mContentAdapter, recipe.publisher, page, true);
                break;
            case PUBLISHER_PROFILE: // 마이 멘토
                showToolbar(true, type);
                needRefresh(false);
                // -1 is the ARGB int of white, so the next toolbar repaint treats the header
                // colour as white.
                fragment.mContentAdapter.title_img_color = -1;
                if(ContentParser.instance().loadPublisherProfile(contentList, currentRecipe.publisherDetail))
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                hideNavigation();
                break;
            case COUPON_MY_LIST:
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
                // The coupon list sets a solid toolbar and its own title, since no header image
                // drives the colour here.
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_list), true);
                requestCouponList();
                break;
            case COUPON_PRODUCTS:
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                needRefresh(false);
                initOnScrollListener();
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                mainActivity().setToolbarText(StringResManager.instance().getString(R.string.menu_coupon_products), true);
                // Starts from page 0 so requestCouponProducts treats this load as the first page
                // and not as more.
                page = 0;
                requestCouponProducts(recipe.coupon_id, true);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Without an owner the fragment cannot navigate, so the activity is restarted.
        if (this.main == null)
            MainActivity.getActivity().restart();

        // For fragVal 0 the adapter is registered again as the CommonAdapter event listener,
        // because another list may have taken that slot while this one was in the background.
        if (fragVal == 0 && this.mContentAdapter != null)
            CommonAdapter.instance().setEventListener(this.mContentAdapter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops the slider and closes the fragment's own dialog so neither outlives the fragment.
        if (mContentAdapter.getSlider() != null)
            mContentAdapter.getSlider().clear();

        hide_loading();
    }

    public void clearData()
    {
        // Empties the shared list and pushes it with view type 1, leaving an empty screen.
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }

    public void initScrollPosition()
    {
        if (this.recycler_view != null) {
            this.recycler_view.scrollToPosition(0);
        }
    }

    /**
     * A smooth scroll from deep in a long list would animate through every row, so it first jumps
     * to item 1 and then, on the next frame, animates only the last step to 0. Either way the
     * toolbar is reset to solid TextColorA.
     */
    public void scrollToTop(boolean smooth) {
        if (this.recycler_view == null)
            return;

        if (smooth) {
            this.recycler_view.scrollToPosition(1);
            this.recycler_view.post(new Runnable() {
                @Override
                public void run() {
                    recycler_view.smoothScrollToPosition(0);
                }
            });
        } else {
            this.recycler_view.scrollToPosition(0);
        }
        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
    }

    /**
     * Only the four listed keys replace order_all; any other string keeps the previous order. Page
     * and the request are reset in every case, and the list is requested with reload false and
     * is_more true.
     */
    public void changeSpinnerSort(String item) {
        if (item.equals("recommend_desc")) // 인기순
            this.order_all = item;
        else if (item.equals("publish_desc")) // 최신순
            this.order_all = item;
        else if (item.equals("level_asc")) // 쉬운 요리
            this.order_all = item;
        else if (item.equals("time_asc")) // 빠른 요리
            this.order_all = item;
        this.page = 0;
        requestAllViewList(false, true);
    }

    /**
     * Only tab indices 1 and 2 do anything; each resets to page 0 and reinstalls the scroll
     * listeners before reloading.
     */
    public void click_tab_all(int index) {
        // Repeated taps on a tab flip its key between _desc and _asc. Any other current order
        // becomes the tab's _desc.
        if (index == 1) { // 인기순
            if (this.order_all.equals("recommend_desc"))
                this.order_all = "recommend_asc";
            else
                this.order_all = "recommend_desc";
            page = 0;
            initOnScrollListener();
            requestAllViewList(true, false);
        }
        else if (index == 2) { // 최신순
            if (this.order_all.equals("publish_desc"))
                this.order_all = "publish_asc";
            else
                this.order_all = "publish_desc";
            page = 0;
            initOnScrollListener();
            requestAllViewList(true, false);
        }
    }

    /**
     * Each tab cycles between two keys of its own. Tab 1 and tab 3 start at recommend_desc and
     * level_asc, while tab 2 starts at publish_asc: from recommend_desc a tap on tab 2 gives
     * publish_asc, a second tap publish_desc. The view type then follows the new key.
     */
    public void click_tab_theme(int index) {
        if (index == 1) { // 추천순
            if (this.order_theme.equals("recommend_desc"))
                this.order_theme = "recommend_asc";
            else
                this.order_theme = "recommend_desc";
            page = 0;
            initOnScrollListener();
            requestThemeHomeList(true, false);
        }
        else if (index == 2) { // 최신순
            if (this.order_theme.equals("publish_asc"))
                this.order_theme = "publish_desc";
            else
                this.order_theme = "publish_asc";
            page = 0;
            initOnScrollListener();
            requestThemeHomeList(true, false);
        }
        else if (index == 3) { // 쉬운 요리
            if (this.order_theme.equals("level_asc"))
                this.order_theme = "level_desc";
            else
                this.order_theme = "level_asc";
            page = 0;
            initOnScrollListener();
            requestThemeHomeList(true, false);
        }
    }

    @Override
    public void doRefresh()
    {
        super.doRefresh();

        if (!hasRecipe()) {
            hideRefresh();
            return;
        }
        page = 0;
        switch (getType()) {
            case RECIPE_USER_HOME: // 유저 홈
                // The user home refreshes whichever view CommonTab marks as active, reusing the
                // stored date_range for orders.
                if (CommonTab.instance().isBookMark)
                    requestBookMarkData(true, false);
                else
                    requestOrders(this.date_range, true, false);
                break;
            case RECIPE_VIEW: // 레시피
                requestRecipeViewData(currentRecipe);
                break;
            case KGUIDE_VIEW: // 지식가이드
                requestKGuideViewData();
                break;
            case RECIPE_THEME: // 레시피 테마
                requestThemeHomeList(true, false);
                break;
            case RECIPE_ALL: // 레시피 전체
            case RECIPE_MAIN: // 레시피 홈
                requestAllViewList(true, false);
                break;
            case MENTOR_RECIPES: // 멘토 상세
                requestMentorRecipes(currentRecipe.publisher, true, false);
                break;
            case MENTOR_LIST: // 멘토 list
                requestMentorList();
                break;
            case SHOP_DETAIL: // shop 상세
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
            case ORDER_DETAIL: // 내쇼핑-배송정보
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), currentRecipe.id);
                break;
        }
        initOnScrollListener();
    }

    /**
     * No-op when the owner or its navigation bar is not there yet.
     */
    void hideNavigation()
    {
        if (this.main == null || this.main.mNavigation == null)
            return;
        this.main.mNavigation.hideNavigation();
    }

    /**
     * Clears every scroll listener on the list and installs two new ones: an endless-scroll loader
     * and a toolbar/navigation tracker. Because the loader is a new instance it starts its own
     * counting again, which is why the code resets page together with this call.
     */
    public void initOnScrollListener()
    {
        if (this.recycler_view == null)
            return;

        this.recycler_view.clearOnScrollListeners();
        this.recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Without a recipe the type cannot be read, so load-more is ignored.
                if (!hasRecipe())
                    return;
                // The listener's page number is stored minus one, so current_page 2 requests page
                // 1.
                page = current_page - 1;
                switch (getType()) {
                    case RECIPE_MAIN: // 레시피 홈
                    case RECIPE_ALL: // 레시피 전체
                        // The home and all-recipe lists load more with reload and is_more both
                        // false, while the theme list passes is_more true.
                        requestAllViewList(false, false);
                        break;
                    case RECIPE_THEME: // 레시피 테마
                        requestThemeHomeList(false, true);
                        break;
                    case RECIPE_USER_HOME: // 유저 레시피
                        // The user home pages whichever view is active: bookmarks with the current
                        // order, or orders for the stored date range.
                        if (CommonTab.instance().isBookMark)
                            requestBookMarkData(false, true);
                        else
                            requestOrders(date_range, false, true);
                        break;
                    case PUBLISHER_HOME: // 쇼핑 멘토 상세
                        CommonRequest.instance().requestPublisherHome(getContext(), mContentAdapter, currentRecipe.publisher, page, false);
                        break;
                    case MENTOR_RECIPES: // 멘토 상세
                        requestMentorRecipes(currentRecipe.publisher, false, true);
                        break;
                    case COUPON_PRODUCTS: // 쿠폰 적용 가능 상품
                        requestCouponProducts(currentRecipe.coupon_id, false);
                        break;
                }
            }
        });
        this.recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int xdistance, final int ydistance) {
                super.onScrolled(recyclerView, xdistance, ydistance);

                // Scroll events from a screen that is no longer the owner's current type are
                // ignored so they cannot recolour someone else's toolbar.
                if (!isCurrent() || currentRecipe == null)
                    return;

                Recipe.ContentType type = currentRecipe.getContentType();

                // Header-fading screens pass the delta to the activity, add it to overallYScroll
                // and set the toolbar, then return without touching the bottom navigation.
                if (fragVal == 0 ||
                        type == Recipe.ContentType.RECIPE_EXHIBITION ||
                        type == Recipe.ContentType.MENTOR_RECIPES ||
                        type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME ||
                        type == Recipe.ContentType.PUBLISHER_PROFILE)
                {
                    MainActivity mainActivity = mainActivity();
                    mainActivity.subPageOnScroll((float)ydistance);
                    overallYScroll += ydistance;
                    // distance is compared before this event's delta is added. If maxDistance were
                    // 300 and distance 290, a 20-pixel scroll still takes the else branch, and the
                    // next event takes the solid branch.
                    if (distance > maxDistance) {
                        if (type == Recipe.ContentType.RECIPE_VIEW ||
                                type == Recipe.ContentType.KGUIDE_VIEW ||
                                type == Recipe.ContentType.PUBLISHER_HOME ||
                                type == Recipe.ContentType.PUBLISHER_PROFILE) {
                            mainActivity.SHOW_TITLE();
                        }
                        mainActivity.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    } else {
                        if (type == Recipe.ContentType.RECIPE_VIEW ||
                                type == Recipe.ContentType.KGUIDE_VIEW ||
                                type == Recipe.ContentType.PUBLISHER_HOME ||
                                type == Recipe.ContentType.PUBLISHER_PROFILE) {
                            mainActivity.HIDE_TITLE();
                        }
                        mainActivity.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), true);
                    }
                    distance += ydistance;
                    return;
                }

                // For ordinary list screens the bottom navigation follows the scroll through
                // bottomScroll and is shown again once the list reaches its end; settings, user
                // home, search, order detail, publisher and coupon screens are left alone.
                if (!isSettingPage() && type != Recipe.ContentType.RECIPE_USER_HOME && type != Recipe.ContentType.RECIPE_SEARCH &&
                        type != Recipe.ContentType.RECIPE_SEARCH_THEME && type != Recipe.ContentType.ORDER_DETAIL &&
                        type != Recipe.ContentType.PUBLISHER_HOME && type != Recipe.ContentType.PUBLISHER_PROFILE &&
                        type != Recipe.ContentType.COUPON_PRODUCTS && type != Recipe.ContentType.COUPON_MY_LIST)
                {
                    if (main.mNavigation.getHideNavigation())
                        main.mNavigation.setHideNavigation(false);
                    main.mNavigation.bottomScroll(ydistance);
                    if (isAtBottom(recyclerView))
                        main.mNavigation.showNavigation();
                }
                // The floating button is hidden whenever the list view reports a vertical scroll
                // offset of 0.
                if (recyclerView != null && recyclerView.getScrollY() == 0)
                    mainActivity().hideFab();
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the pull-to-refresh spinner.
                hideRefresh();
            }
        });
    }

    /**
     * Compares only content types, so two different recipes of the same type count as current;
     * false when either recipe or the owner is missing.
     */
    public boolean isCurrent() {
        if (currentRecipe == null || this.main == null || this.main.getCurrentRecipe() == null)
            return false;
        if (currentRecipe.getContentType() == this.main.getCurrentRecipe().getContentType())
            return true;
        return false;
    }

    /**
     * Switches the fragment by key: home and all load the home content, mentor loads the mentor
     * list, and any other non-empty key is taken as a theme id. Only all and theme keys reset
     * their sort order, and every path reinstalls the scroll listeners.
     */
    public void reload(String themeId) {
        if (themeId == null)
            return;
        if (themeId.isEmpty())
            return;
        page = 0;
        distance = 0;
        overallYScroll = 0;
        if (themeId.equals("home")) {
            currentRecipe = new Recipe(Recipe.ContentType.RECIPE_MAIN);
            requestAllRecommendList_();
        }
        else if (themeId.equals("all")) {
            order_all = "recommend_desc";
            currentRecipe = new Recipe(Recipe.ContentType.RECIPE_ALL);
            requestAllRecommendList_();
        }
        else if (themeId.equals("mentor")) {
            currentRecipe = new Recipe(Recipe.ContentType.MENTOR_LIST);
            requestMentorList();
        }
        else { // theme
            this.mThemeId = themeId;
            order_theme = "recommend_desc";
            currentRecipe = new Recipe(Recipe.ContentType.RECIPE_THEME);
            requestThemeRecommendList(this.mThemeId);
        }
        initOnScrollListener();
    }

    /**
     * On entering the foreground the adapter takes the CommonAdapter event slot. For fragVal 0 the
     * list fades in and the toolbar is restored with the selected theme name, which reads
     * currentRecipe and so expects it to be set. The slider is told the state both ways.
     */
    public void setMenuVisible(final boolean foreground) {
        if (foreground) {
            CommonAdapter.instance().setEventListener(mContentAdapter);
            if (fragVal == 0 && fragment_list_layout != null && alpha_fade_in != null) {
                fragment_list_layout.startAnimation(alpha_fade_in);
                MainActivity act = MainActivity.getActivity();
                act.setToolbarText(Api.getSelectThemeName(), true);
                act.showToolbar(false, currentRecipe.getContentType());
                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
            }
        }
        if (mContentAdapter != null && mContentAdapter.getSlider() != null)
            mContentAdapter.getSlider().isForeground = foreground;
    }

    /**
     * Pending preload items. null means never started or already drained, because preloadImage
     * sets it to null once the queue is empty.
     */
    private Queue<ContentElementData> imageLoadQueue = null;

    public void initImageQueue()
    {
        this.imageLoadQueue = new LinkedList<ContentElementData>();
    }

    /**
     * Items with an empty url are skipped. Until initImageQueue runs, or after a finished run,
     * nothing is queued and an error is logged; otherwise the result is that of LinkedList.offer,
     * which is true.
     */
    public boolean addImageQueue(ContentElementData data)
    {
        if (data.url.isEmpty())
            return false;
        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }
        return this.imageLoadQueue.offer(data);
    }

    /**
     * Expects initImageQueue to have run and items to have been added, since preloadImage polls
     * the queue directly.
     */
    public void startLoadImage()
    {
        preloadImage();
    }

    private void preloadImage()
    {
        // Images download one at a time in queue order. The next one starts from the success or
        // failure callback of the previous one, posted to the main thread, and stops once the
        // fragment is detached.
        if (getContext() == null) return;
        // When the queue runs out it is set to null, so a new batch needs initImageQueue again.
        ContentElementData first = this.imageLoadQueue.poll();
        if (first == null) {
            this.imageLoadQueue = null;
            return;
        }

        // newData, from first.copy(), is the object that receives the ratio and is handed to
        // replaceImageData.
        final ContentElementData newData = first.copy();
        final FutureTarget<File> target =
            Glide.with(getContext())
                .downloadOnly()
                .listener(new RequestListener<File>() {
                            @Override
                            public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                try {
                                    // Ratio is height over width from the downloaded file, so a
                                    // 400 by 600 image (width by height) gives 1.5. Any exception
                                    // is caught so the next download still starts.
                                    newData.imageRatio = (float)getBitmapOfHeight(file.getAbsolutePath()) / (float)getBitmapOfWidth(file.getAbsolutePath());
                                    mContentAdapter.replaceImageData(newData);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                preloadImage(); // 다음 이미지 로드
                                });
                                // Returning false lets Glide finish its normal handling of the
                                // result; the chain is driven only by the posted preloadImage
                                // calls.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                                return false;
                            }
                        }
                ).load(first.url)
                .submit();

        // submit returns a future; this thread only waits on it off the main thread and prints any
        // interruption or execution error.
        Runnable r = () -> {
            try {
                target.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        };
        new Thread(r).start();
    }

    /**
     * Forwards the comment count to the adapter when it exists.
     */
    public void setCountByComment(int count)
    {
        if (this.mContentAdapter != null)
            this.mContentAdapter.setCountByComment(count);
    }

    /**
     * Handles one pending shortcut from the activity, in order: a recipe token opens a recipe
     * view, a URL opens the web popup, an id opens a guide view. Each handled field is cleared so
     * it fires once; the recipe and guide cases also need an owner. Returns whether anything was
     * handled.
     */
    boolean checkPushShortcut()
    {
        MainActivity act = MainActivity.getActivity();
        if (act == null)
            return false;

        if (act.shortcut_token != null && this.main != null) {
            this.main.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, act.shortcut_token));
            act.shortcut_token = null;
            return true;
        }
        if (act.shortcut_url != null) {
            act.showWebViewPopup(act.shortcut_url, act.shortcut_url_title);
            act.shortcut_url = null;
            act.shortcut_url_title = null;
            return true;
        }
        if (act.shortcut_id != null && this.main != null) {
            this.main.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, act.shortcut_id));
            act.shortcut_id = null;
            return true;
        }
        return false;
    }

    /**
     * A recipe view is only requested when the recipe has a token; without one a message is logged
     * and the list is left unchanged.
     */
    private void requestRecipeViewData(final Recipe recipe)
    {
        if (recipe.token != null) {
            MainActivity.getActivity().hideFab();
            CommonRequest.instance().requestRecipeViewData(mContentAdapter, getContext(), recipe);
        }
        else {
            Api.Log("레시피 토큰 비어있음!");
        }
    }

    /**
     * Stores the response's data object on currentRecipe and syncs the favourite button,
     * defaulting to not favourite when the flag is missing. getString throws if title is absent,
     * so in that case jsonRecipe and the favourite state are already updated while the title keeps
     * its old value.
     */
    public void setCurrentRecipe(JSONObject json)
    {
        if (json == null || !json.has("data"))
            return;
        try {
            currentRecipe.jsonRecipe = json.getJSONObject("data");
            if (currentRecipe.jsonRecipe.has("is_favorite"))
                is_favorite = currentRecipe.jsonRecipe.getBoolean("is_favorite");
            else
                is_favorite = false;
            this.main.mNavigation.toggleFavorite(is_favorite, true);
            currentRecipe.title = currentRecipe.jsonRecipe.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestRecipeSearchRecommend()
    {
        // Requests the recommended searches with the "recipe" scope.
        CommonRequest.instance().requestRecipeSearchRecommend(mContentAdapter, getContext(), this, "recipe");
    }

    public void requestRecipeSearchData(final String keyword)
    {
        // The keyword is saved through saveFindString before the results are requested.
        saveFindString(keyword);
        CommonRequest.instance().requestRecipeSearchData(mContentAdapter, getContext(), this, keyword);
    }

    public void requestRecipeSearchTheme(final int theme_id)
    {
        CommonRequest.instance().requestRecipeSearchTheme(mContentAdapter, getContext(), this, theme_id);
    }

    private void initSearchLayout()
    {
        // Tints the back icon black with a multiply filter.
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);

        search_input_edit.setText("");
        // The old editor listener is cleared before a new one is set, so repeated calls leave one
        // handler.
        search_input_edit.setOnEditorActionListener(null);
        // On the IME search action the cursor is hidden and focus cleared, which also closes the
        // keyboard through onFocusChanged. An empty query shows an alert instead of searching.
        // Returning false keeps the keyboard's default handling.
        search_input_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_input_edit.setCursorVisible(false);
                search_input_edit.clearFocus();
                final String findString = search_input_edit.getText().toString();
                if (findString.isEmpty()) {
                    PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                }
                else
                    requestRecipeSearchData(findString);
            }
            return false;
        });
    }

    /**
     * Sends remove when currently favourite and add otherwise, using the recipe token. is_favorite
     * flips and the navigation button updates only after a response with success true; a null or
     * failed response leaves both unchanged.
     */
    public void favorite()
    {
        if (this.currentRecipe == null)
            return;

        if (this.is_favorite) {
            Api.get(getActivity()).removeFavorite(this.currentRecipe.token, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json == null || !json.optBoolean("success")) return;
                    is_favorite = !is_favorite;
                    main.mNavigation.toggleFavorite(is_favorite, true);
                }
            });
        }
        else {
            Api.get(getActivity()).addFavorite(this.currentRecipe.token, new AjaxCallback<JSONObject>() {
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
     * At most one sticky-header decoration is installed at a time; null means none is on the list.
     */
    StickyRecyclerHeadersDecoration headersDecor = null;
    /**
     * Header click listener, present only while the user home header is installed.
     */
    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * Installs step headers for a recipe view once; later calls do nothing while a decoration
     * exists. No header touch listener is added here.
     */
    public void addStepHeader()
    {
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            this.recycler_view.addItemDecoration(headersDecor);
        }
    }

    /**
     * Removes any decoration and header touch listener and also clears CommonTab, so any screen
     * that drops headers also resets the tab state.
     */
    public void delItemHeader()
    {
        if (headersDecor != null) {
            this.recycler_view.removeItemDecoration(headersDecor);
            headersDecor = null;
        }
        if (touchListener != null) {
            this.recycler_view.removeOnItemTouchListener(touchListener);
            touchListener = null;
        }

        CommonTab.instance().clear();
    }

    public void requestBookMarkData(final boolean is_reload, final boolean is_more)
    {
        // Sends the current page and bookmark order; callers set page and order before calling.
        CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, this.order, is_reload, is_more);
    }

    /**
     * delItemHeader always runs first, so the decoration and touch listener are rebuilt on every
     * call. The header accepts multi-line, six-column taps with ratio 0.52, and a tap forwards its
     * column to CommonTab.
     */
    public void addUserHomeHeader()
    {
        delItemHeader();
        if (headersDecor == null) {
            CommonTab.instance().setEventListener(mContentAdapter);
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            if (this.recycler_view != null)
                this.recycler_view.addItemDecoration(headersDecor);
            touchListener = new StickyRecyclerHeadersTouchListener(this.recycler_view, headersDecor);
            touchListener.setMultiLine(true);
            touchListener.setMultiColumn(6);
            touchListener.setMultiRatio(0.52f);
            touchListener.setOnHeaderClickListener((View header, int position, long headerId, int column) -> CommonTab.instance().onClickUserHomeHeader(column));
            if (this.recycler_view != null)
                this.recycler_view.addOnItemTouchListener(touchListener);
        }
    }

    public void setProfileImage(final Bitmap bitmap) {
        this.mContentAdapter.setProfileImage(bitmap);
    }

    private void requestKGuideViewData()
    {
        CommonRequest.instance().requestKGuideViewData(mContentAdapter, getContext(), currentRecipe.id);
    }

    public void requestThemeRecommendList(String theme_id)
    {
        // Starts from a fresh list before the slider is added as its first element.
        initData();

        this.mThemeId = theme_id;

        UserInfo userInfo = UserInfo.get(getContext());
        WtableInterface wtableInterface = RestClient.getClient();
        Call<RecommendResult> call = null;
        String uuid = MainActivity.getActivity().uuid;
        String app_version = MainActivity.getActivity().app_version;

        // Logged-in users send user id and provider; guests send only device data.
        if(userInfo.isValid()) {
            call = wtableInterface.getThemeRecommend(theme_id, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
        } else {
            call = wtableInterface.getThemeRecommend(theme_id, uuid, app_version, Api.app_market);
        }
        MainActivity.getActivity().show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<RecommendResult>()
        {
            @Override
            public void onResponse(final Call<RecommendResult> call, final Response<RecommendResult> response)
            {
                MainActivity.getActivity().hide_loading();
                hideRefresh();
                if (response.isSuccessful()) {
                    RecommendResult apiResult = response.body();
                    if (apiResult != null && apiResult.success) {
                        APIHelper.SUCCESS(call);
                        // On success the recommend slider is appended, the slider and indicator
                        // are reset, and the first page of the theme list is requested, so the
                        // list follows the slider.
                        ContentElementData elem = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_LIST_SLIDER);
                        elem.recommendResult = apiResult;
                        // One indicator dot per recommended item, so five slides give five dots.
                        elem.indicator_size = apiResult.data.size();
                        contentList.add(elem);
                        onSlideUpdated(elem);
                        requestThemeHomeList(true, false);
                    }
                    else {
                        APIHelper.FAIL(call);
                        // A false success flag or a network failure offers the server-error retry,
                        // while an HTTP error shows its code and URL.
                        server_error_retry();
                    }
                }
                else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(final Call<RecommendResult> call, final Throwable e)
            {
                APIHelper.FAIL(call);
                MainActivity.getActivity().hide_loading();
                server_error_retry();
            }
        });
    }

    /**
     * Requests one page of the current theme with order_theme. reload and is_more go to the
     * parser, and the adapter is only updated when the parser reports a change.
     */
    public void requestThemeHomeList(final boolean reload, final boolean is_more)
    {
        UserInfo userInfo = UserInfo.get(getContext());
        WtableInterface wtableInterface = RestClient.getClient();
        Call<ThemeHomeResult> call = null;
        MainActivity mainActivity = MainActivity.getActivity();
        String uuid = mainActivity.uuid;
        String app_version = mainActivity.app_version;

        if(userInfo.isValid()) {
            call = wtableInterface.getThemeHomeList(mThemeId, page, this.order_theme, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
        } else {
            call = wtableInterface.getThemeHomeList(mThemeId, page, this.order_theme, uuid, app_version, Api.app_market);
        }
        mainActivity.show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeHomeResult>()
        {
            @Override
            public void onResponse(final Call<ThemeHomeResult> call, final Response<ThemeHomeResult> response)
            {
                mainActivity.hide_loading();
                if (response.isSuccessful()) {
                    ThemeHomeResult apiResult = response.body();
                    if (apiResult != null && apiResult.success) {
                        APIHelper.SUCCESS(call);
                        if (ContentParser.instance().loadThemeHomeList(apiResult, contentList, reload, is_more))
                        {
                            // View type 3 is the default for any other key, for example level_asc;
                            // recommend keys give 1 and publish keys give 2.
                            int viewType = 3;
                            if (order_theme.equals("recommend_desc") ||
                                    order_theme.equals("recommend_asc")) // 추천순
                                viewType = 1;
                            else if (order_theme.equals("publish_asc") ||
                                    order_theme.equals("publish_desc")) // 최신순
                                viewType = 2;

                            mContentAdapter.setContentElementData(contentList, null, viewType, 1);
                        }
                    }
                    else
                        APIHelper.FAIL(call);
                    // The refresh spinner is hidden on every HTTP-success path; HTTP errors and
                    // failures leave it to the scroll-state callback.
                    hideRefresh();
                }
                else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(final Call<ThemeHomeResult> call, final Throwable e)
            {
                APIHelper.FAIL(call);
                mainActivity.hide_loading();
            }
        });
    }

    /**
     * Builds the home from three chained requests: main-tab data, then home info, then
     * recommendations, each started only after the previous one succeeded. The fragment dialog
     * shown here is dismissed on every exit path; the first response also hides the activity's
     * loading indicator.
     */
    public void requestAllRecommendList_()
    {
        show_loading();
        initData();
        UserInfo userInfo = UserInfo.get(getContext());
        String uuid = MainActivity.getActivity().uuid;
        String app_version = MainActivity.getActivity().app_version;

        APIHelper.enqueueWithRetry(RestClient.getClient().getRecipeMainTab(userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<RecipeMainResult>() {
            @Override
            public void onResponse(Call<RecipeMainResult> call, Response<RecipeMainResult> response) {
                MainActivity.getActivity().hide_loading();
                if(response.isSuccessful()) {
                    RecipeMainResult apiResult = response.body();
                    if(apiResult != null && apiResult.success) {
                        APIHelper.SUCCESS(call);
                        APIHelper.enqueueWithRetry(RestClient.getClient().getRecipe_home_info(), 3, new Callback<RecipeHomeInfoResult>() {
                            @Override
                            public void onResponse(Call<RecipeHomeInfoResult> call1, Response<RecipeHomeInfoResult> response) {
                                if(response.isSuccessful()) {
                                    RecipeHomeInfoResult apiResult2 = response.body();
                                    if(apiResult2 != null && apiResult2.success) {
                                        APIHelper.SUCCESS(call1);
                                        WtableInterface wtableInterface = RestClient.getClient();
                                        Call<RecommendResult> call2 = null;
                                        // Logged-in and guest variants of the recommend call, as
                                        // in the other list requests.
                                        if(userInfo.isValid()) {
                                            call2 = wtableInterface.getAllRecommend(userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
                                        } else {
                                            call2 = wtableInterface.getAllRecommend(uuid, app_version, Api.app_market);
                                        }
                                        APIHelper.enqueueWithRetry(call2, 3, new Callback<RecommendResult>() {
                                            @Override
                                            public void onResponse(Call<RecommendResult> call2, Response<RecommendResult> response) {
                                                if(response.isSuccessful()) {
                                                    RecommendResult apiResult3 = response.body();
                                                    if(apiResult3 != null && apiResult3.success) {
                                                        APIHelper.SUCCESS(call2);
                                                        ContentElementData elem = new ContentElementData(ContentElementData.DataType.TYPE_LAYOUT_EMPTY);
                                                        // A 56 dp empty row is appended before the parsed
                                                        // sections.
                                                        elem.dp = 56;
                                                        contentList.add(elem);
                                                        // All three results go to the parser together, and
                                                        // the adapter is updated only if the parser reports
                                                        // content.
                                                        if(ContentParser.instance().loadRecipeMainTab(apiResult.data, apiResult2.data, apiResult3.data, contentList)) {
                                                            mContentAdapter.setContentElementData(contentList);
                                                        }
                                                        hide_loading();
                                                    } else hide_loading();
                                                } else hide_loading();
                                            }

                                            @Override
                                            public void onFailure(Call<RecommendResult> call2, Throwable throwable) {
                                                APIHelper.FAIL(call2);
                                                hide_loading();
                                            }
                                        });
                                    } else hide_loading();
                                } else hide_loading();
                            }

                            @Override
                            public void onFailure(Call<RecipeHomeInfoResult> call1, Throwable throwable) {
                                APIHelper.FAIL(call1);
                                hide_loading();
                            }
                        });
                    } else {
                        APIHelper.FAIL(call);
                        hide_loading();
                    }
                } else {
                    APIHelper.FAIL(call);
                    hide_loading();
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<RecipeMainResult> call, Throwable throwable) {
                APIHelper.FAIL(call);
                hide_loading();
            }
        });
    }

    /**
     * Clears the list and requests the recommendations; on success the current contentList is
     * pushed to the adapter.
     */
    public void requestAllRecommendList()
    {
        initData();

        UserInfo userInfo = UserInfo.get(getContext());
        WtableInterface wtableInterface = RestClient.getClient();
        Call<RecommendResult> call = null;
        String uuid = MainActivity.getActivity().uuid;
        String app_version = MainActivity.getActivity().app_version;

        if(userInfo.isValid()) {
            call = wtableInterface.getAllRecommend(userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
        } else {
            call = wtableInterface.getAllRecommend(uuid, app_version, Api.app_market);
        }
        MainActivity.getActivity().show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<RecommendResult>()
        {
            @Override
            public void onResponse(final Call<RecommendResult> call, final Response<RecommendResult> response)
            {
                MainActivity.getActivity().hide_loading();
                if (response.isSuccessful()) {
                    RecommendResult apiResult = response.body();
                    if (apiResult != null && apiResult.success) {
                        APIHelper.SUCCESS(call);
                        mContentAdapter.setContentElementData(contentList);
                    }
                    else
                        APIHelper.FAIL(call);
                }
                else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(final Call<RecommendResult> call, final Throwable e)
            {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Requests one page of all recipes sorted by order_all, with logged-in and guest variants;
     * reload and is_more tell the parser whether to replace or append.
     */
    private void requestAllViewList(final boolean reload, final boolean is_more)
    {
        UserInfo userInfo = UserInfo.get(getContext());
        WtableInterface wtableInterface = RestClient.getClient();
        Call<SearchAllResult> call = null;
        MainActivity mainActivity = MainActivity.getActivity();
        String uuid = mainActivity.uuid;
        String app_version = mainActivity.app_version;

        if(userInfo.isValid()) {
            call = wtableInterface.getAllSearch(order_all, page, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
        } else {
            call = wtableInterface.getAllSearch(order_all, page, uuid, app_version, Api.app_market);
        }
        mainActivity.show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<SearchAllResult>()
        {
            @Override
            public void onResponse(final Call<SearchAllResult> call, final Response<SearchAllResult> response)
            {
                mainActivity.hide_loading();
                hideRefresh();
                hideRefresh();
                if (response.isSuccessful()) {
                    SearchAllResult apiResult = response.body();
                    if (apiResult != null && apiResult.success) {
                        APIHelper.SUCCESS(call);
                        if (ContentParser.instance().loadAllViewList(apiResult, contentList, reload, is_more))
                            mContentAdapter.setContentElementData(contentList);
                    }
                    else
                        APIHelper.FAIL(call);
                }
                else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(final Call<SearchAllResult> call, final Throwable e)
            {
                APIHelper.FAIL(call);
                mainActivity.hide_loading();
                hideRefresh();
            }
        });
    }

    private void requestMentorList()
    {
        // The mentor list has no header image, so the colour is reset to white and the toolbar
        // repainted before the request.
        mContentAdapter.title_img_color = -1;
        mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
        WtableInterface wtableInterface = RestClient.getClient();
        Call<MentorsResult> call = wtableInterface.getMentorList();
        mainActivity().show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<MentorsResult>()
        {
            @Override
            public void onResponse(final Call<MentorsResult> call, final Response<MentorsResult> response) {
                hideRefresh();
                mainActivity().hide_loading();
                if (response.isSuccessful()) {
                    MentorsResult apiResult = response.body();
                    if (apiResult != null && apiResult.success) {
                        APIHelper.SUCCESS(call);
                        // Mentors are shown with view type 2.
                        if (ContentParser.instance().loadMentorData(apiResult.data, contentList))
                            mContentAdapter.setContentElementData(contentList, null, 2, 1);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }
            @Override
            public void onFailure(final Call<MentorsResult> call, final Throwable e) {
                hideRefresh();
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
            }
        });
    }

    private void requestMentorRecipes(final Publisher publisher, final boolean is_reload, final boolean is_more)
    {
        // A reload restarts from page 0; load-more keeps the page set by the scroll listener.
        if (is_reload)
            page = 0;
        Context ctx = getContext();
        UserInfo userInfo = UserInfo.get(ctx);
        WtableInterface wtableInterface = RestClient.getClient();
        // Logged-in users also send their access token, and guests send only device data.
        Call<SearchAllResult> call =
                userInfo.isValid() ? wtableInterface.getMentorRecipes(page, String.valueOf(publisher.id), userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(ctx), Api.getVersion(ctx), Api.app_market)
                : wtableInterface.getMentorRecipes(page, String.valueOf(publisher.id), Api.getUUID(ctx), Api.getVersion(ctx), Api.app_market);

        mainActivity().show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<SearchAllResult>() {
            @Override
            public void onResponse(final Call<SearchAllResult> call, final Response<SearchAllResult> response) {
                mainActivity().hide_loading();
                if (response.isSuccessful()) {
                    SearchAllResult menorRecipesResult = response.body();
                    if (menorRecipesResult != null && menorRecipesResult.success) {
                        APIHelper.SUCCESS(call);

                        // The publisher detail is fetched only after the recipes succeed, and both
                        // results are parsed together.
                        WtableInterface wtableInterface = RestClient.getClient();
                        Call<PublisherDetailResult> call1 = wtableInterface.getPublisherDetail(String.valueOf(publisher.id), Api.getVersion(ctx), Api.app_market);
                        APIHelper.enqueueWithRetry(call1, 3, new Callback<PublisherDetailResult>() {

                            @Override
                            public void onResponse(Call<PublisherDetailResult> call1, Response<PublisherDetailResult> response) {
                                if (response.isSuccessful()) {
                                    PublisherDetailResult publisherDetailResult = response.body();

                                    if(publisherDetailResult != null && publisherDetailResult.success) {
                                        APIHelper.SUCCESS(call1);
                                        if (ContentParser.instance().loadMentorRecipes(menorRecipesResult.data, publisherDetailResult.data, publisher, contentList, is_reload, is_more)) {
                                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                        }
                                    } else {
                                        // If the detail comes back with success false, the recipes
                                        // are still shown with a null detail; an HTTP error or
                                        // failure on the detail call shows nothing.
                                        if (ContentParser.instance().loadMentorRecipes(menorRecipesResult.data, null, publisher, contentList, is_reload, is_more))
                                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<PublisherDetailResult> call, Throwable t) {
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
            public void onFailure(final Call<SearchAllResult> call, final Throwable e) {
                APIHelper.FAIL(call);
                mainActivity().hide_loading();
            }
        });
    }

    public void requestRecipeExhibition(final String category_id)
    {
        // With no connection an alert offers a retry that calls this method again with the same
        // category.
        if (NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED)
        {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    requestRecipeExhibition(category_id);
                }
            };
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), r);
        }
        else {
            page = 0;
            initOnScrollListener();
            // Page, listeners and category are reset before the first request, so the recipe-list
            // call below always asks for page 0.
            this.category_id = category_id;
            WtableInterface wtableInterface = RestClient.getClient();
            Call<ThemeViewResult> call = wtableInterface.getThemeView(category_id);
            MainActivity.getActivity().show_loading();
            APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeViewResult>() {
                @Override
                public void onResponse(final Call<ThemeViewResult> call, final Response<ThemeViewResult> response) {
                    if (response.isSuccessful()) {
                        ThemeViewResult themeViewResult = response.body();
                        if (themeViewResult != null && themeViewResult.success) {
                            APIHelper.SUCCESS(call);
                            mainActivity().setToolbarText(themeViewResult.data.name, true);

                            WtableInterface wtableInterface = RestClient.getClient();
                            // Integer.parseInt throws NumberFormatException if category_id is not
                            // numeric.
                            Call<ThemeRecipeListResult> call1 = wtableInterface.getThemeRecipeList(Integer.parseInt(category_id), page, mainActivity().uuid, mainActivity().app_version, Api.app_market);
                            APIHelper.enqueueWithRetry(call1, 3, new Callback<ThemeRecipeListResult>() {
                                @Override
                                public void onResponse(final Call<ThemeRecipeListResult> call, final Response<ThemeRecipeListResult> response)
                                {
                                    mainActivity().hide_loading();
                                    hideRefresh();
                                    if (response.isSuccessful()) {
                                        ThemeRecipeListResult themeRecipeListResult = response.body();
                                        if (themeRecipeListResult != null && themeRecipeListResult.success) {
                                            APIHelper.SUCCESS(call);

                                            if (ContentParser.instance().loadRecipeExhibition(themeViewResult.data, themeRecipeListResult.data, contentList)) {
                                                // When the parser reports content, the header colour
                                                // comes from the theme image and later drives the
                                                // toolbar colour.
                                                mContentAdapter.title_img_color = Color.parseColor(Api.getColor(themeViewResult.data.img));
                                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                            }
                                            else {
                                                // With no recipes a single no-item row is shown and
                                                // the toolbar stays solid.
                                                ContentElementData elem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                                contentList.add(elem);
                                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                mainActivity().setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                                            }
                                        }
                                        else
                                            APIHelper.FAIL(call);
                                    }
                                    else {
                                        APIHelper.FAIL(call);
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(final Call<ThemeRecipeListResult> call, final Throwable e)
                                {
                                    APIHelper.FAIL(call);
                                    mainActivity().hide_loading();
                                    hideRefresh();
                                }
                            });
                        }
                        else {
                            APIHelper.FAIL(call);
                            mainActivity().hide_loading();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(final Call<ThemeViewResult> call, final Throwable e) {
                    APIHelper.FAIL(call);
                    mainActivity().hide_loading();
                    hideRefresh();
                }
            });
        }
    }

    /**
     * The close button shows only on the user home, with its icon tinted black; other screens keep
     * its space but hide it.
     */
    void checkVisibleUserHomeButtonX(Recipe.ContentType type)
    {
        if (type == null || layout_user_home_close == null)
            return;

        if (type == Recipe.ContentType.RECIPE_USER_HOME) {
            layout_user_home_close.setVisibility(View.VISIBLE);
            image_user_home_close.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        }
        else
            layout_user_home_close.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a recipe view gets step headers; every other type removes headers, which also clears
     * CommonTab.
     */
    void checkVisibleStickyHeader(Recipe.ContentType type)
    {
        if (type == null)
            return;

        if (type == Recipe.ContentType.RECIPE_VIEW)
            addStepHeader();
        else
            delItemHeader();
    }

    /**
     * The search bar shows for the three search types and hides for all others.
     */
    void checkVisibleSearchInput(Recipe.ContentType type)
    {
        if (type == null)
            return;

        if (type == Recipe.ContentType.RECIPE_SEARCH ||
                type == Recipe.ContentType.RECIPE_SEARCH_DATA ||
                type == Recipe.ContentType.RECIPE_SEARCH_THEME) {
            showSearchLayout();
        }
        else
            hideSearchLayout();
    }

    /**
     * A tap on the tab that is already first does nothing. Index 1 loads bookmarks; any other
     * index loads orders for date range 1. Both restart from page 0.
     */
    public void changeTabHomePayment(int index) {
        if (index == mContentAdapter.firstTabIndex)
            return;

        if (index == 1) {
            this.page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
        else {
            this.page = 0;
            initOnScrollListener();
            this.requestOrders(1, true, false);
        }
    }

    /**
     * Ignores the current tab. Tab 2 moves a name order to save_asc and then flips save_asc and
     * save_desc; tab 3 does the same for name_asc and name_desc. From name_desc, taps on tab 2
     * give save_asc, save_desc, save_asc.
     */
    public void changeTabHome(int index)
    {
        if (index == mContentAdapter.firstTabIndex)
            return;

        if (index == 2) { //저장순
            if (this.order.equals("name_asc") ||
                    this.order.equals("name_desc"))
                this.order = "save_asc";
            else if (this.order.equals("save_asc"))
                this.order = "save_desc";
            else
                this.order = "save_asc";
            this.page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
        else if (index == 3) { //이름순
            if (this.order.equals("save_asc") ||
                    this.order.equals("save_desc"))
                this.order = "name_asc";
            else if (this.order.equals("name_asc"))
                this.order = "name_desc";
            else
                this.order = "name_asc";
            this.page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
    }

    /**
     * Same cycle as changeTabHome but on tabs 1 and 2 and without the current-tab check, so every
     * tap re-sorts and reloads.
     */
    public void changeTabSort(final int index)
    {
        if (index == 1) { //저장순
            if (this.order.equals("name_asc") || this.order.equals("name_desc"))
                this.order = "save_asc";
            else if (this.order.equals("save_asc"))
                this.order = "save_desc";
            else
                this.order = "save_asc";
            this.page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
        else if (index == 2) { //이름순
            if (this.order.equals("save_asc") || this.order.equals("save_desc"))
                this.order = "name_asc";
            else if (this.order.equals("name_asc"))
                this.order = "name_desc";
            else
                this.order = "name_asc";
            this.page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
    }

    /**
     * A tap on the current second tab is ignored; otherwise the tab index is used as the orders
     * date range.
     */
    public void changeTabShipping(int index)
    {
        if (index == mContentAdapter.secondTabIndex)
            return;

        requestOrders(index, true, false);
    }

    /**
     * Paging restarts only when the date range changes. From range 1, index 3 resets page to 0,
     * while repeating index 1 keeps page so load-more continues. The range is stored for doRefresh
     * and load-more.
     */
    void requestOrders(int index, boolean isReload, boolean isMore)
    {
        if (index != this.date_range) {
            this.page = 0;
            initOnScrollListener();
        }

        this.date_range = index;
        CommonRequest.instance().requestOrders(mContentAdapter, getContext(), index, isReload, isMore);
    }

    /**
     * For fragVal 0 the adapter takes the CommonAdapter event slot.
     */
    public void bindEvent()
    {
        if (fragVal == 0 && this.mContentAdapter != null)
            CommonAdapter.instance().setEventListener(this.mContentAdapter);
    }

    /**
     * Only logged-in users get a request; guests see no change. After the server list arrives,
     * MyCoupon fetches the local coupons and the runnable parses both lists together and then
     * hides loading.
     */
    void requestCouponList()
    {
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            mainActivity().show_loading();
            WtableInterface wtableInterface = RestClient.getClient();
            Call<CouponsResult> call = wtableInterface.getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CouponsResult>() {
                @Override
                public void onResponse(final Call<CouponsResult> call, final Response<CouponsResult> response) {
                    if (response.isSuccessful()) {
                        CouponsResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            MyCoupon.instance().fetch(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    if (ContentParser.instance().loadCouponList(MyCoupon.instance().getCouponList(), result.data, contentList, false))
                                        mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                    mainActivity().hide_loading();
                                }
                            });
                        }
                        else {
                            APIHelper.FAIL(call);
                            mainActivity().hide_loading();
                        }
                    }
                    else {
                        APIHelper.FAIL(call);
                        mainActivity().hide_loading();
                    }
                }
                @Override
                public void onFailure(final Call<CouponsResult> call, final Throwable e) {
                    APIHelper.FAIL(call);
                    mainActivity().hide_loading();
                }
            });
        }
    }

    /**
     * Logged-in only, with no loading indicator. is_more is derived from page: page 0 is the first
     * load and page 2 appends. The current recipe title is passed to the parser.
     */
    void requestCouponProducts(final int couponId, final boolean is_reload)
    {
        Context ctx = getContext();
        UserInfo userInfo = UserInfo.get(ctx);
        if (userInfo.isValid()) {
            WtableInterface wtableInterface = RestClient.getClient();
            Call<ProductsResult> call = wtableInterface.getCouponProducts(couponId, page, Api.getUUID(ctx), Api.getVersion(ctx), Api.platform, Api.device_token, Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(final Call<ProductsResult> call, final Response<ProductsResult> response) {
                    if (response.isSuccessful()) {
                        ProductsResult productsResult = response.body();
                        if (productsResult != null && productsResult.success) {
                            APIHelper.SUCCESS(call);
                            final boolean is_more = page > 0;
                            if (ContentParser.instance().loadGroupByShopTab(productsResult.data, contentList, is_reload, is_more, currentRecipe.title))
                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                        }
                        else 
                            APIHelper.FAIL(call);
                    } else {
                        APIHelper.FAIL(call);
                    }
                }
                @Override
                public void onFailure(final Call<ProductsResult> call, final Throwable e) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    private void setSwipe_refresh_layout()
    {
    }

    /**
     * Full-screen translucent dialog without a title; it needs a Context, so it is built in
     * onCreateView.
     */
    private void initLoading()
    {
        loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
    }

    /**
     * No-op without an owner or before initLoading has built the dialog.
     */
    public void show_loading()
    {
        if (this.main == null)
            return;
        if (this.loading != null)
            this.loading.show();
    }

    /**
     * Same guards as show_loading; onDestroy also calls it to close the dialog.
     */
    public void hide_loading()
    {
        if (this.main == null)
            return;
        if (this.loading != null)
            this.loading.dismiss();
    }
}
