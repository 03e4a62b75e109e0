/*
 * Shows the style feed as a two-column staggered grid, headed by a horizontally scrolling row of
 * recommended hashtags, and can swap that grid for a kitchen-guide category grid. onCreateView
 * sets up the grid, adapter, paging listener and spacing; when fragVal is 0, requestHome chains
 * two requests, tags and then one page of styles, and stores the result in StyleMainAdapter as a
 * header entry, the styles and two trailing placeholder entries. Reaching the end of the list runs
 * load_more, which fetches the next offset and splices that page in ahead of fresh placeholders.
 * Pull-to-refresh zeroes the counters, and refresh_load rebuilds the layout manager and adapter
 * from scratch. The offset, element counts and is_refreshing flag are shared by these three paths,
 * and the hosting KGuideMain, set only through init, supplies navigation, page changes and the
 * product player list that onStart rebinds and onStop closes.
 */
package com.bradeno.wifetable.tabs.kguide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.OnClick;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.EndlessScrollListener;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Hastags;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.models.StyleRecommTagResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.BaseFragment_style;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.tabs.ext.StyleFloatingBottomSheetDialog;
import com.bradeno.wifetable.ui.RefreshView;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meant to be created through init so that main is set; navigation, forward and back page changes
 * and the product player list are all reached through main.
 */
public class KGuideFragment extends BaseFragment_style {

    /**
     * A pull-to-refresh replaces this with a new instance, so SpaceItemDecoration and the paging
     * callbacks read the field each time rather than keeping their own reference.
     */
    public StyleMainAdapter mContentAdapter;

    int last_selected_position;
    /**
     * Read once in onCreateView; the header's hashtag cells are sized as fractions of its
     * widthPixels.
     */
    DisplayMetrics dm;

    KGuideFragment fragment;

    int tab_position;
    /**
     * Sort key cycled by changeTabSort among save_asc, save_desc, name_asc and name_desc.
     */
    String order = "save_asc";
    /**
     * Set only by init and never stored in the arguments, so an instance the framework rebuilds on
     * its own has it null; onResume restarts the activity in that case.
     */
    KGuideMain main;
    Animation anmi_invisible;
    Animation anmi_visible;
    boolean isFirst = true;
    /**
     * Built in scrollSet right after the touch listener that uses it is attached, so it exists
     * before any touch reaches that listener.
     */
    GestureDetector gestureDetector = null;
    /**
     * Last vertical distance reported by onScroll; it is positive when the finger moves up the
     * screen and negative when it moves down, and it stays 0 until the first scroll.
     */
    float dy_ = 0;
    /**
     * Total style count reported by the server on the first or refreshed page.
     */
    int total_elements = 0;
    /**
     * Count of real styles loaded so far, not counting the header or placeholder entries; drives
     * the view cache growth in load_more.
     */
    int current_elements = 0;
    /**
     * Start index of the next page; it advances by limit before each load_more request, so it runs
     * 0, 25, 50 and so on, and pull-to-refresh sets it back to 0.
     */
    int offset = 0;
    /**
     * Page size sent with every style request.
     */
    int limit = 25;
    public boolean is_more_loading = true;
    /**
     * True from a pull-to-refresh until its request chain ends on any path; load_more sends no
     * request while it is set.
     */
    public boolean is_refreshing = false;
    /**
     * Item view cache size for the grid; starts at 1000 and grows by 500 once current_elements
     * passes cache_size - 30.
     */
    int cache_size = 1000;
    /**
     * Counts cache growths, starting at 1 for the initial size.
     */
    int cache_size_increase_count = 1;
    StickyRecyclerHeadersDecoration headersDecor = null;
    StickyRecyclerHeadersTouchListener touchListener = null;
    public int overallYScroll = 0;
    /**
     * Stays null until initImageQueue runs, and addImageQueue rejects every entry until then.
     */
    private Queue<ContentElementData> imageLoadQueue = null;
    /**
     * Attached in onCreateView and taken off when the exhibition grid replaces the feed;
     * load_more_data re-arms it, an empty page stops it and refresh_load resets it.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener(new EndlessScrollListener.RefreshList() {
        @Override
        public void onRefresh() {
            //스크롤이 끝에 도달했을때 동작
            load_more();
        }
    });
    /**
     * Full-screen progress dialog built by initLoading and shown while requestStyleList runs.
     */
    private Dialog loading;
    /**
     * Pixel spacing derived from dp in onCreateView; margin_7_5 is the outer column margin and
     * margin the small overlap that SpaceItemDecoration gives placeholder entries.
     */
    private int margin;
    private int margin_3;
    private int margin_1;
    private int margin_7;
    private int margin_7_5;
    private int margin_3_7_5;
    /**
     * Spacing for the style grid only; it casts to staggered layout params, so
     * requestKGuideExhibition removes it before installing its own grid.
     */
    private SpaceItemDecoration itemDecoration;

    /**
     * Clears the search field before handing back to main, so returning to this page later does
     * not show the old keyword.
     */
    @OnClick(2131363606)
    void click_search_input_back() {
        search_input_edit.setText("");
        main.setPrevItem();
    }

    /**
     * The delete icon is visible only while the field has text, by the watcher in
     * initSearchLayout, so a tap on its area with an empty field does nothing.
     */
    @OnClick(2131363608)
    public void click_search_input_delete_layout() {
        if (search_input_delete_image.getVisibility() == View.VISIBLE) {
            search_input_edit.setText("");
        }
    }

    /**
     * Close button of the user home page; returns to the previous page when a host is attached.
     */
    @OnClick(2131362793)
    void click_user_home_close() {
        if (main != null) {
            main.setPrevItem();
        }
    }

    /**
     * main is assigned straight to the new instance while val goes into the argument bundle under
     * "val"; only the bundle value is carried across a rebuild by the framework.
     */
    public static KGuideFragment init(int val, KGuideMain main) {
        KGuideFragment fragment = new KGuideFragment();
        fragment.main = main;
        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Keeps a reference to itself in fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    /**
     * Runs after the base onCreateView, whose views (recycler_view, swipe_refresh_layout,
     * btn_style) are configured here and whose layoutView is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init_refresh_layout();
        // Must come before requestHome below, because show_loading does nothing while the dialog
        // is still null.
        initLoading();
        // anmi_invisible and anmi_visible are loaded here for later use by the page.
        anmi_invisible = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_top_to_bottom);
        anmi_visible = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_bottom_to_top);
        margin_7 = (int) pxFromDp(this.getActivity(), 7);
        margin_1 = (int) pxFromDp(this.getActivity(), 1);
        // Integer division makes the fractions device dependent: at density 3, margin_1 is 3, so
        // margin_7_5 is 21 + 1 = 22 and margin_3_7_5 is 9 + 1 + 0 = 10.
        margin_7_5 = margin_7 + margin_1 / 2;
        margin_3 = (int) pxFromDp(this.getActivity(), 3);
        margin_3_7_5 = margin_3 + margin_1 / 2 + margin_1 / 4;
        // A quarter of 1dp rounds down: 0 at density 3, 1 at density 4.
        margin = margin_1 / 4;
        // Two vertical columns; the header at position 0 is made full width in onBindViewHolder.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no item animator, the range updates from paging redraw in place without change
        // animations.
        recycler_view.setItemAnimator(null);
        recycler_view.setLayoutManager(layoutManager);
        dm = getActivity().getResources().getDisplayMetrics();
        ///어댑터 쌓기
        mContentAdapter = new StyleMainAdapter(this.getActivity());
        recycler_view.setAdapter(mContentAdapter);
        ///스크롤 리스너 장착
        recycler_view.addOnScrollListener(scrollListener);
        // The margins themselves come from the margin fields; SpaceItemDecoration sets them in
        // getItemOffsets.
        itemDecoration = new SpaceItemDecoration(2);
        recycler_view.addItemDecoration(itemDecoration);
        ///뷰 캐시 크기 설정
        recycler_view.setItemViewCacheSize(cache_size);
        ///바운스 기능 적용
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Only the instance whose fragVal is 0 loads the feed; any other just hides the activity's
        // floating button.
        if (fragVal == 0) {
            //최초 요청
            requestHome();
        } else {
            mainActivity().hideFab();
        }
        // Hooks the floating style button to drag direction; see scrollSet.
        scrollSet();
        initScrollView();

        ///스타일 작성 버튼 눌렀을때
        btn_style.setOnClickListener(x->{
            // A logged-in user gets the style writing bottom sheet on the activity's fragment
            // manager; anyone else gets a confirm alert whose positive action starts login, but
            // only when this fragment's context is the MainActivity.
            if (UserInfo.get(getContext()).isValid()) {
                MainActivity activity = MainActivity.getActivity();
                StyleFloatingBottomSheetDialog f = new StyleFloatingBottomSheetDialog();

                f.init(this.getContext());
                f.show(activity.getSupportFragmentManager(), "style_write_bottomSheet");
            } else {
                PMDialog.showAlert_P(getActivity(), StringResManager.instance(getContext()).getString(R.string.confirm_alert_need_login), "취소", "확인",
                        () -> {
                            if (this.getContext() instanceof MainActivity) {
                                ((MainActivity) this.getContext()).onClickLogin(null);
                            }

                        });
            }
        });
        return layoutView;
    }

    /**
     * Forwards to the host's page stack; without a host the call is dropped.
     */
    public void setNextItem(Recipe r) {
        if (main != null) {
            main.setNextItem(r);
        }
    }

    public void setPrevItem() {
        if (main != null) {
            main.setPrevItem();
        }
    }

    /**
     * distance and overallYScroll drive the toolbar title and colour, so they go back to the top
     * state whenever a new page is shown.
     */
    private void initScroll() {
        distance = 0;
        overallYScroll = 0;
        resetScroll();
    }

    /**
     * One item or fewer means nothing beyond a lone header is loaded, e.g. a count of 1 with only
     * the header returns true.
     */
    boolean needsReload() {
        if (mContentAdapter.getItemCount() <= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Branches on the content type of the page already shown, not on the incoming recipe; without
     * permission or a known current type it always falls through to a full onRecipeUpdated.
     */
    public void onRecipeUpdated(Recipe recipe, boolean permission) {

        // For the listed page types a full reload happens only when needsReload finds the list
        // empty; otherwise only the toolbar is refreshed from the new recipe.
        if (permission && currentRecipe != null && currentRecipe.getContentType() != null) {
            switch (currentRecipe.getContentType()) {
                case PUBLISHER_HOME:
                    if (needsReload()) {
                        onRecipeUpdated(recipe);
                    } else {
                        onToolbarUpdated(recipe);
                    }
                    // Publisher home takes the view-less navigation bar, while the kitchen guide
                    // view below takes the view one.
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
                    break;
                case KGUIDE_VIEW:
                    if (needsReload()) {
                        onRecipeUpdated(recipe);
                    } else {
                        onToolbarUpdated(recipe);
                    }
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
                    break;
                case KGUIDE_MAIN:
                case RECIPE_ALL:
                case PUBLISHER_PROFILE:
                case RECIPE_THEME:
                case RECIPE_VIEW:
                    if (needsReload()) {
                        onRecipeUpdated(recipe);
                    } else {
                        onToolbarUpdated(recipe);
                    }
                    break;
                // The search page reloads nothing here: it just hides the toolbar and the bottom
                // navigation.
                case RECIPE_SEARCH:

                    mainActivity().hideToolbar();
                    hideNavigation();
                    break;
                default:
                    onRecipeUpdated(recipe);
            }
        } else {
            onRecipeUpdated(recipe);
        }
    }

    /**
     * Must run before the content-type switch in onRecipeUpdated, since it sets currentRecipe,
     * whose theme_id that switch then reads.
     */
    void initRecipeUpdated(Recipe recipe) {
        page = 0;
        currentRecipe = recipe;

        initScroll();
        Recipe.ContentType type = currentRecipe.getContentType();
        MainActivity activity = MainActivity.getActivity();
        // The three visibility checks each return early on a null type, leaving their views as
        // they were.
        checkVisibleSearchInput(type);
        checkVisibleStickyHeader(type);
        checkVisibleUserHomeButtonX(type);

        // Releases any keep-screen-on set by a previous page.
        activity.keepScreenOn(false);
        CommonElementProc.instance().init();

        main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    //Exoplayer resume
    public void ResumeProductExoplayer() {
        // Walks the shared content list and rebinds every product player element whose control
        // exists; onStart calls it to undo the closing done in onStop.
        List<ContentElementData> elements = getContentList();
        if (elements != null) {
            for (ContentElementData ed : elements) {
                if (ed.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER && ed.baseControl != null) {
                    Log.d("peavyExo1", "aa");
                    ((ProductExoplayer) ed.baseControl).bind();
                }
            }
        }
    }

    //Exoplayer instance register
    public void setProductExoplayer(ProductExoplayer productExoplayer) {
        Log.d("peavyExo1", "a");
        // The list belongs to main, so players registered from here are closed by onStop and
        // returned by getArr_productExoplayer.
        main.arr_productExoplayer.add(productExoplayer);
    }

    public List<ProductExoplayer> getArr_productExoplayer() {
        return this.main.arr_productExoplayer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A rebuilt instance without a host cannot navigate, so the whole activity is restarted
        // instead.
        if (main == null) {
            MainActivity.getActivity().restart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ResumeProductExoplayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes every registered player while the fragment is not visible; each is rebound again
        // in onStart through ResumeProductExoplayer.
        if(main!=null && main.arr_productExoplayer!=null) {
            for (int i = 0; i < main.arr_productExoplayer.size(); i++) {
                main.arr_productExoplayer.get(i).setCloseExoplayer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its host is destroyed leaks its window, so it is dismissed
        // here.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        Log.d("peavyDPause", "onDestroy");
    }

    public void clearData() {
        // Clears the base class content list only; the style adapter keeps its own list.
        contentList.clear();
    }

    public void setMenuVisible(final boolean visibility) {
    }

    public void scrollToTop(boolean changeNavigationColor) {
        if (recycler_view == null)
            return;
        if (changeNavigationColor) {
            recycler_view.scrollToPosition(0);
        } else {
            recycler_view.scrollToPosition(0);
        }
        // Resetting both counters and repainting with an offset of 0 gives the toolbar its at-top
        // look again.
        distance = 0;
        overallYScroll = 0;
        if (this.getContext() != null) {
            mainActivity().setToolbarColor(ContextCompat.getColor(this.getContext(), R.color.TextColorA), overallYScroll, maxDistance);
        }
    }

    /**
     * The new id comes from the category tab at position; tapping the tab already selected does
     * nothing. kitchen_guide_id must already be set, as requestHome does, since it is
     * dereferenced.
     */
    public void click_tab_kguide(int position) {
        String newId = String.valueOf(Api.kcategoryTab.data.get(position).id);
        if (!kitchen_guide_id.equals(newId)) {
            page = 0;
            this.kitchen_guide_id = newId;
            tab_position = position;
            initOnScrollListener();
            // Passes keep_data as true, so the existing content list is not cleared first.
            requestKGuideRecommendList(true, false);
        }
    }

    /**
     * Configures the pull header: custom RefreshView, 100 ms return animations, resistance 0.4 and
     * a trigger distance of 100.
     */
    void init_refresh_layout() {
        swipe_refresh_layout.setRefreshMode(2);
        // Always returns true for sideways drags.
        swipe_refresh_layout.setScroolLeftOrRightHandler((frag_view, direction) -> true);
        swipe_refresh_layout.setCustomHeadview(new RefreshView(this.getContext(), swipe_refresh_layout, recycler_view, this));
        swipe_refresh_layout.setReturnToTopDuration(100);
        swipe_refresh_layout.setReturnToHeaderDuration(100);
        swipe_refresh_layout.setResistanceFactor(0.4f);
        swipe_refresh_layout.setTriggerDistance(100);
        // The header is released at once, before any data arrives, and the counters are zeroed so
        // refresh_load fetches from offset 0 and counts from scratch.
        swipe_refresh_layout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                is_refreshing = true;
                swipe_refresh_layout.refreshComplete();
                current_elements = 0;
                offset = 0;
                total_elements = 0;

                refresh_load();
            }

        });
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    public void refresh() {
    }

    /**
     * Safe to call before a host or its navigation exists; it just returns.
     */
    void hideNavigation() {
        if (main == null)
            return;
        if (main.mNavigation == null)
            return;
        main.mNavigation.hideNavigation();
    }

    /**
     * Toolbar state uses distance before this step's dy is added: with maxDistance 300, distance
     * 290 and dy 20 the title stays hidden, distance becomes 310, and the next scroll shows it.
     * Only view, kitchen guide view and publisher pages toggle the title.
     */
    private void onScrollProc(RecyclerView recyclerView, int dy) {
        if (isCurrent() && currentRecipe != null) {
            ///전체적으로 어디쯤 스크롤 된것인지 확인
            Recipe.ContentType type = currentRecipe.getContentType();
            overallYScroll += dy;

            if (distance > maxDistance) {
                if (type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME ||
                        type == Recipe.ContentType.PUBLISHER_PROFILE) {
                    mainActivity().SHOW_TITLE();
                }

                mainActivity().setToolbarColor(ContextCompat.getColor(this.getContext(), R.color.TextColorA), false);
            } else {

                if (type == Recipe.ContentType.RECIPE_VIEW ||
                        type == Recipe.ContentType.KGUIDE_VIEW ||
                        type == Recipe.ContentType.PUBLISHER_HOME ||
                        type == Recipe.ContentType.PUBLISHER_PROFILE) {
                    mainActivity().HIDE_TITLE();
                }

                mainActivity().setToolbarColor(ContextCompat.getColor(this.getContext(), R.color.TextColorA), true);
            }

            // For page types outside this list, and not a settings page, the bottom navigation
            // follows the scroll and is forced back into view once the list hits its bottom.
            if (currentRecipe != null && !isSettingPage() && type != Recipe.ContentType.KGUIDE_MAIN && type != Recipe.ContentType.ORDER_DETAIL
                    && type != Recipe.ContentType.KGUIDE_EXHIBITION && type != Recipe.ContentType.KGUIDE_SEARCH_LIST && type != Recipe.ContentType.PUBLISHER_HOME
                    && type != Recipe.ContentType.PUBLISHER_PROFILE && type != Recipe.ContentType.COUPON_PRODUCTS && type != Recipe.ContentType.COUPON_MY_LIST) {

                if (main.mNavigation.getHideNavigation()) {
                    main.mNavigation.setHideNavigation(false);
                }
                main.mNavigation.bottomScroll(dy);
                if (isAtBottom(recyclerView)) {
                    main.mNavigation.showNavigation();
                }
            }
            distance += dy;
        }
    }

    /**
     * Must run before addImageQueue, which rejects every entry while the queue is null.
     */
    public void initImageQueue() {
        imageLoadQueue = new LinkedList<>();
    }

    /**
     * Returns false for an empty url or an uninitialised queue; data.url must not be null, as it
     * is dereferenced before any check.
     */
    public boolean addImageQueue(ContentElementData data) {
        if (data.url.isEmpty()) {
            return false;
        }
        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }
        return imageLoadQueue.offer(data);
    }

    public void startLoadImage() {
        preloadImage();
    }

    public void addUserHomeHeader() {

    }

    public void addKguideHeader() {

    }

    /**
     * Needs currentRecipe set; reads the "data" object into it, takes is_favorite with false as
     * default, updates the navigation icon and then reads the title.
     */
    public void setCurrentRecipe(JSONObject data) {
        if (data != null && data.has("data")) {
            try {
                currentRecipe.jsonRecipe = data.getJSONObject("data");
                if (currentRecipe.jsonRecipe.has("is_favorite"))
                    is_favorite = currentRecipe.jsonRecipe.getBoolean("is_favorite");
                else
                    is_favorite = false;
                main.mNavigation.toggleFavorite(is_favorite, true);

                // If "title" is missing, getString throws here after jsonRecipe and the favourite
                // state were already applied, and the exception is only printed.
                currentRecipe.title = currentRecipe.jsonRecipe.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setProfileImage(Bitmap image) {

    }

    public void initOnScrollListener() {
    }

    /**
     * Compares content types only, so any two pages of the same type count as current; a missing
     * recipe or host gives false.
     */
    public boolean isCurrent() {
        if (currentRecipe == null || main == null || main.getCurrentRecipe() == null || currentRecipe.getContentType() != main.getCurrentRecipe().getContentType()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Multiplies by the screen density; 7dp at density 2.75 gives 19.25, which callers cast down
     * to 19.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;

    }

    private void onSlideUpdated(ContentElementData data) {
    }

    private void initScrollView() {
    }

    private void resetScroll() {
    }

    /**
     * The shared resets of initRecipeUpdated happen for every type, but only a kitchen-guide
     * exhibition triggers a load; any other type stops after those resets.
     */
    void onRecipeUpdated(Recipe recipe) {
        initRecipeUpdated(recipe);
        switch (recipe.getContentType()) {
            case KGUIDE_EXHIBITION: // a kitchen-guide category (side menu, kguide_category link)
                showToolbar(true, recipe.getContentType());
                hideNavigation();
                swipe_refresh_layout.setEnabled(false); // its pull would reload the style feed into this page
                requestKGuideExhibition(currentRecipe.theme_id);
                break;
            default:
                break;
        }
    }

    /**
     * The category's guides take the place of the style grid on this page, in the two-column grid
     * of the sibling tabs; the style grid's paging and spacing, which read the style list, are
     * taken off first.
     */
    public void requestKGuideExhibition(String id) {
        kitchen_guide_id = id;
        page = 0;
        recycler_view.removeOnScrollListener(scrollListener);
        recycler_view.removeItemDecoration(itemDecoration);
        KGuideAdapter adapter = new KGuideAdapter(getActivity(), this);
        MLGridLayoutManager grid = new MLGridLayoutManager(getActivity(), 2);
        // Positions the adapter marks as single-span take one of the two columns; every other row
        // spans both.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isSingleSpanType(position) ? 1 : 2;
            }
        });
        recycler_view.setLayoutManager(grid);
        recycler_view.setAdapter(adapter);
        // Always starts at page 0 for the given id, with the new adapter handed over for the
        // result.
        CommonRequest.instance().requestKGuideExhibition(adapter, id, page);
    }

    /**
     * On finger lift the floating style button reacts to the last drag: a downward drag slides it
     * back to 0 over 300 ms, anything else, including a lift with no drag yet, slides it 200 px
     * down over 200 ms.
     */
    private void scrollSet() {
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (dy_ < 0) {
                        Log.d("peavyScroll", "up");
                        btn_style.animate().setDuration(300).translationY(0).start();
                    } else {
                        btn_style.animate().setDuration(200).translationY(200).start();
                        Log.d("peavyScroll", "down");
                    }

                }
                // Every gesture callback returns false, so the detector never consumes a touch and
                // the list still scrolls normally.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only the latest step's distance is kept, not a running sum.
                dy_ = distanceY;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Item view types come from each StyleList entry, so the list order itself sets the layout:
     * header at 0, styles, then two placeholders at the end.
     */
    public class StyleMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * These values match the literal 1 and 2 set on the header and placeholder entries in the
         * request callbacks.
         */
        public final int TYPE_STYLE = 0;
        public final int TYPE_HEADER = 1;
        public final int TYPE_EMPTY = 2;
        private Context context;

        /**
         * Holds the very list passed to setData; load_more_data and setLastPage edit it in place.
         */
        private List<StyleList> data;
        /**
         * Must be set before the header binds, since the header loop reads its size with no null
         * check.
         */
        private List<Hastags> tag_list;
        public StyleMainAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<StyleList> data){
            this.data = data;
        }

        public void setTagList(List<Hastags> tag_list){
            this.tag_list = tag_list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A view type other than these three leaves holder null.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_STYLE:
                    holder = new StyleItemViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_main, parent, false));
                    break;
                case TYPE_HEADER:
                    holder   = new StyleHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_hsv_head, parent, false));
                    break;
                case TYPE_EMPTY:
                    holder = new EmptyViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_emtpy, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position 0 is the header, so it is made to span both staggered columns.
            if(position == 0){
                // if it's a header view
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
            switch (holder.getItemViewType()) {
                case TYPE_STYLE:
                    StyleItemViewHold styleHolder = (StyleItemViewHold) holder;

                    // With no content image the cell keeps a square shape and loads nothing.
                    if (data.get(position).main_styles_content != null) {
                        styleHolder.webImageView.setAspectRatio(data.get(position).main_styles_content.ratio);
                        // Requests a 320 px wide version of the image.
                        styleHolder.webImageView.loadImage(data.get(position).main_styles_content.url + "?size=320x");
                    } else {
                        styleHolder.webImageView.setAspectRatio((float) 1);
                    }

                    // Reset to visible first because holders are recycled from cells that may have
                    // hidden them.
                    styleHolder.layout.setVisibility(View.VISIBLE);
                    styleHolder.layout_empty.setVisibility(View.VISIBLE);
                    // Each count is shown only when non-zero, and either zero hides layout_empty.
                    // Example: 3 recipes and 0 products shows "3", hides the product count and
                    // hides layout_empty.
                    if (data.get(position).recipes_count == 0) {
                        styleHolder.layout_empty.setVisibility(View.GONE);
                        styleHolder.tv_option1.setVisibility(View.GONE);
                    } else {
                        styleHolder.tv_option1.setVisibility(View.VISIBLE);
                        styleHolder.tv_option1.setText(String.valueOf(data.get(position).recipes_count));
                    }

                    if (data.get(position).products_count == 0) {
                        styleHolder.layout_empty.setVisibility(View.GONE);
                        styleHolder.tv_option2.setVisibility(View.GONE);
                    } else {
                        styleHolder.tv_option2.setVisibility(View.VISIBLE);
                        styleHolder.tv_option2.setText(String.valueOf(data.get(position).products_count));
                    }

                    // With both counts zero the badge row turns INVISIBLE, which keeps its space
                    // so cell heights stay alike.
                    if(data.get(position).products_count == 0 && data.get(position).recipes_count == 0){
                        styleHolder.layout.setVisibility(View.INVISIBLE);
                    }

                    styleHolder.tv_like_count.setText(String.valueOf(data.get(position).likes_count));
                    styleHolder.tv_bookmark_count.setText(String.valueOf(data.get(position).bookmarks_count));


                    break;
                case TYPE_HEADER:
                    StyleHeader headHolder = (StyleHeader) holder;

                    DisplayMetrics dm = KGuideFragment.this.dm;
                    // On a 1080 px wide screen a cell is 226 px and its image 183 px.
                    int width = (int) (dm.widthPixels * 0.21);
                    int width_img = (int) (dm.widthPixels * 0.17);

                    if ((headHolder.style_container != null) && (headHolder.hsv != null)) {
                        headHolder.hsv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
                        // The container is filled anew on every bind, so old cells are removed
                        // first to avoid duplicates.
                        if (headHolder.style_container.getChildCount() > 0) {
                            headHolder.style_container.removeAllViews();
                        }
                        for (int i = 0; i < tag_list.size(); i++) {
                            // Final copy of the index for the click listener below.
                            final int number = i;
                            View v = LayoutInflater.from(context).inflate(R.layout.item_style_recomm_tag, headHolder.style_container, false);

                            LinearLayout layout = v.findViewById(R.id.layout);
                            LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                            cellParams.width = width;
                            layout.setLayoutParams(cellParams);

                            WebImageView img = v.findViewById(R.id.img);
                            if ((img != null)) {
                               // Only tags with an image get the sized circular picture; the
                               // others keep the layout's default image view.
                               if(tag_list.get(i).image != null) {
                                   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                                   layoutParams.width = width_img;
                                   layoutParams.height = width_img;
                                   layoutParams.gravity = Gravity.CENTER;
                                   Api.safeCircularImage(R.id.img, tag_list.get(i).image.url,
                                           v);
                               }

                            }

                            TextView tv = v.findViewById(R.id.name);
                            tv.setText("#" + tag_list.get(i).name);

                            // Opens the tag search list in RedirectActivity for this tag, with a
                            // slide-in transition, while an activity is attached.
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() != null) {

                                        Intent intent = new Intent(context, RedirectActivity.class);
                                        intent.putExtra("type", "style_tag_search_list");
                                        intent.putExtra("tag_name", tag_list.get(number).name);
                                        context.startActivity(intent);
                                        (getActivity()).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    }

                                }
                            });

                            headHolder.style_container.addView(v);

                        }
                    }

                    break;
                // Trailing placeholders are drawn square.
                case TYPE_EMPTY:
                    EmptyViewHold emptyHolder = (EmptyViewHold) holder;

                        emptyHolder.webImageView.setAspectRatio((float) 1);
                        emptyHolder.webImageView.loadImage("");
                        Log.d("peavyDraw", "empty");
                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Positions map one to one onto data, header and placeholders included.
            return data.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            // No data yet, for example before the first response, gives an empty grid.
            if(data == null){
                return 0;
            }else{
                return data.size();
            }
        }

        /**
         * Needs at least the two trailing placeholders. Example: data [header, 25 styles, P, P] of
         * size 28 drops indexes 27 and 26, start is 26, the new page of 25 gets two placeholders,
         * and data grows to 53 with a change notice from 25 for 27 items.
         */
        public void load_more_data(List<StyleList> list) {
            int size = data.size();
            //마지막 빈 아이템 두개를 지우고 새 목록 뒤에 다시 붙임
            data.remove(size - 1);
            data.remove(size - 2);
            int start = data.size();
            StyleList emptyItem = new StyleList();
            emptyItem.setViewType(TYPE_EMPTY);
            // Placeholders are added to the caller's list, which is then copied into data.
            list.add(emptyItem);
            StyleList emptyItem1 = new StyleList();
            emptyItem1.setViewType(TYPE_EMPTY);
            list.add(emptyItem1);
            data.addAll(list);
            notifyItemRangeChanged(start - 1, list.size());
            // Re-arms the scroll listener so the next end of list can trigger load_more again.
            scrollListener.notifyMorePages();
        }

        /**
         * Used once the server returns an empty page: both placeholders are removed, last index
         * first, so the list ends on the final style.
         */
        public void setLastPage() {
            int size = data.size();
            int last = size - 1;
            data.remove(last);
            data.remove(size - 2);
            notifyItemRangeChanged(last, size);
        }

        /**
         * Holds the horizontal scroller and the container that the header bind fills with hashtag
         * cells.
         */
        public class StyleHeader extends RecyclerView.ViewHolder {

            HorizontalScrollView hsv;
            LinearLayout style_container;
            public StyleHeader(@NonNull View itemView) {
                super(itemView);

                hsv = itemView.findViewById(R.id.container_scroll);
                style_container = itemView.findViewById(R.id.style_container);
            }
        }

        /**
         * Placeholder cell with just an image.
         */
        public class EmptyViewHold extends RecyclerView.ViewHolder{
            WebImageView webImageView ;
            public EmptyViewHold(@NonNull View itemView) {
                super(itemView);

                webImageView = itemView.findViewById(R.id.img);
            }
        }

        /**
         * One style cell: image, badge row with recipe and product counts, and like and bookmark
         * counts.
         */
        public class StyleItemViewHold extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            LinearLayout layout_empty;
            TextView tv_option1;
            TextView tv_option2;

            RelativeLayout layout;
            TextView tv_bookmark_count;
            TextView tv_like_count;

            public StyleItemViewHold(@NonNull View itemView) {
                super(itemView);

                webImageView = itemView.findViewById(R.id.img);
                layout = itemView.findViewById(R.id.layout);
                layout_empty = itemView.findViewById(R.id.layout_empty);
                tv_option1 = itemView.findViewById(R.id.tv_option1);
                tv_option2 = itemView.findViewById(R.id.tv_option2);
                tv_bookmark_count = itemView.findViewById(R.id.tv_bookmark_count);
                tv_like_count = itemView.findViewById(R.id.tv_like_count);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position can be NO_POSITION while the list is being changed;
                        // such clicks are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            if (getActivity() != null) {

                                // Opens the style detail in RedirectActivity with this entry's id,
                                // with a slide-in transition.
                                Intent intent = new Intent(context, RedirectActivity.class);
                                intent.putExtra("type", "style_detail");
                                intent.putExtra("id", data.get(position).id);
                                context.startActivity(intent);
                                (getActivity()).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Spacing is applied by editing the child's layout margins rather than outRect, and the cast
     * needs StaggeredGridLayoutManager params.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public SpaceItemDecoration (int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int span = layoutParams.getSpanIndex();

            // Skips the header at 0 and any view with no adapter position (-1).
            if(position >0) { //after header
                // Margins are zeroed first because a recycled view may switch columns.
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                // Span index 1 is the right column, which gets the outer margin on its right;
                // placeholders also reach margin px toward the middle, and the left column below
                // mirrors this.
                if(span == 1){ //right
                    if(mContentAdapter.data.get(position).getViewType() == mContentAdapter.TYPE_EMPTY){
                        layoutParams.rightMargin = margin_7_5;
                        layoutParams.leftMargin = -margin;
                    }else {
                        layoutParams.rightMargin = margin_7_5;
                    }
                }else {
                    if(mContentAdapter.data.get(position).getViewType() == mContentAdapter.TYPE_EMPTY){
                        layoutParams.leftMargin = margin_7_5;
                        layoutParams.rightMargin = -margin;
                    }else {
                        layoutParams.leftMargin = margin_7_5;
                    }
                }
            }

        }
    }

    private void preloadImage(){
    }

    /**
     * Consumes a pending shortcut id once: opens it as a kitchen guide view, then clears it so it
     * is not opened again.
     */
    private void checkPushKguideShortcut() {
        if (MainActivity.getActivity().shortcut_id != null) {
            main.setNextItem(new Recipe(Recipe.ContentType.KGUIDE_VIEW, MainActivity.getActivity().shortcut_id));
            MainActivity.getActivity().shortcut_id = null;
        }
    }

    private void initSearchLayout() {
        // Tints the back icon black.
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);

        ///텍스트 리셋
        search_input_edit.setText("");

        // On the keyboard's search key the cursor and focus go away, and an empty keyword shows an
        // alert instead of searching; returning false leaves the default handling in place.
        search_input_edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_input_edit.setCursorVisible(false);
                search_input_edit.clearFocus();
                String keyword = search_input_edit.getText().toString();
                if (keyword.isEmpty()) {
                    PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                } else {
                    requestRecipeSearchData(keyword);
                }
            }
            return false;
        });
        search_input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the delete icon shown exactly while the field has text.
            @Override
            public void afterTextChanged(Editable s) {
                if (search_input_edit.getText().toString().length() > 0) {
                    search_input_delete_image.setVisibility(View.VISIBLE);
                } else {
                    search_input_delete_image.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The cursor hidden by a search comes back on the next touch; returning false lets the
        // field handle the touch as usual.
        search_input_edit.setOnTouchListener((v, event) -> {
            search_input_edit.setCursorVisible(true);
            return false;
        });
        // Losing focus hides the soft keyboard.
        search_input_edit.setOnFocusChangeListener((v, hasFocus) -> {
            switch (v.getId()) {
                case R.id.search_input_edit:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    break;
            }
        });
    }

    public void bindEvent(){

    }

    /**
     * Removes the sticky header and its touch listener if present and nulls them, so repeated
     * calls are harmless, then clears the common tab state.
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

    public void addStepHeader() {
    }

    /**
     * Marks the page as the kitchen guide main, picks the first category tab's id when tabs are
     * loaded or the fixed fallback id otherwise, and starts the feed requests.
     */
    public void requestHome() {
        needRefresh(false);
        currentRecipe = new Recipe(Recipe.ContentType.KGUIDE_MAIN);

        if (Api.kcategoryTab != null) {
            if (Api.kcategoryTab.data != null && Api.kcategoryTab.data.size() > 0) {
                kitchen_guide_id = String.valueOf(Api.kcategoryTab.data.get(0).id);
            }
            else {
                kitchen_guide_id = "7";
            }
        } else {
            kitchen_guide_id = "7";
        }
        requestStyleList();
    }

    /**
     * Tags and styles are requested in sequence, each with up to 3 tries; any failure or
     * unsuccessful body hides the loading dialog and stops, so the style list is never shown
     * without its tag list.
     */
    private void requestStyleList() {
        show_loading();
        // Login state is read once here, before the requests, and decides which style request
        // variant is used.
        UserInfo userInfo = UserInfo.get(getContext());
        APIHelper.enqueueWithRetry(RestClient.getClient().loadStyleListHashTags("recommend"),
                3,
                new Callback<StyleRecommTagResult>() {

            @Override
            public void onResponse(Call<StyleRecommTagResult> call, Response<StyleRecommTagResult> response) {
                if (!response.isSuccessful()) {
                    hide_loading();
                    return;
                }
                final StyleRecommTagResult result = response.body();
                if (result == null || !result.success) {
                    hide_loading();
                    return;
                }
                APIHelper.SUCCESS(call);

                // Tags are set before the data below, so the header bind finds the list ready.
                mContentAdapter.setTagList(result.data);

                String uuid = Api.getUUID(getContext());
                String version = Api.getVersion(getContext());

                Log.d("peavyParam", "uuid : " + uuid +"app_version : " + version);
                // A logged-in user sends provider, user id and token as well; both variants pass
                // true here, where load_more passes false.
                Call<StyleListResult> call2 = (userInfo.isValid())?
                RestClient.getClient().loadStyle(uuid,version,"android", userInfo.provider, userInfo.userId, userInfo.accessToken, true, offset, limit) :
                RestClient.getClient().loadStyle(uuid,version,"android", true, offset, limit);

                APIHelper.enqueueWithRetry(call2,
                        3,
                        new Callback<StyleListResult>() {
                    @Override
                    public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                        if (!response.isSuccessful()) {
                            hide_loading();
                            return;
                        }
                        final StyleListResult result = response.body();
                        if (result == null || !result.success) {
                            hide_loading();
                            return;
                        }
                        APIHelper.SUCCESS(call);
                        // Counts only the server's styles, before the header and placeholders are
                        // added: a page of 25 gives 25 while the list grows to 28.
                        current_elements += result.data.size();
                        total_elements = result.total_elements;

                        //맨 앞에 헤더, 맨 뒤에 빈 아이템 두개 추가
                        StyleList headerItem = new StyleList();
                        headerItem.setViewType(1);
                        result.data.add(0, headerItem);
                        StyleList emptyItem = new StyleList();
                        emptyItem.setViewType(2);
                        result.data.add(emptyItem);
                        StyleList emptyItem1 = new StyleList();
                        emptyItem1.setViewType(2);
                        result.data.add(emptyItem1);

                        mContentAdapter.setData(result.data);
                        mContentAdapter.notifyDataSetChanged();
                        is_refreshing = false;
                        if (getActivity() != null) {
                            Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.style_main_loading_fade);
                            recycler_view.startAnimation(fade_in);
                        }
                        ///스타일 작성하기 버튼

                        if (userInfo.isValid()) {
                            if(userInfo.publisher_type != null) {
                                if (!userInfo.publisher_type.isEmpty()) {
                                    if (userInfo.publisher_type.equals("influencer")) {
                                        btn_style.setVisibility(View.VISIBLE);
                                        Log.d("peavyAA", "22");
                                    } else {
                                        btn_style.setVisibility(View.GONE);
                                        Log.d("peavyAA", "33");
                                    }
                                } else {
                                    Log.d("peavyAA", "55");
                                }
                            } else{
                                Log.d("peavyAA", "44");
                            }
                        } else {
                            btn_style.setVisibility(View.GONE);
                            Log.d("peavyAA", "11");
                        }
                        hide_loading();

                    }

                    @Override
                    public void onFailure(Call<StyleListResult> call, Throwable t) {
                        hide_loading();
                    }
                });

            }

            @Override
            public void onFailure(Call<StyleRecommTagResult> call, Throwable t) {
                hide_loading();
            }
        });
    }

    /**
     * true shows the write button; false takes it out of the layout with GONE.
     */
    public void style_btn_refresh(boolean f){
        if(f){
            visible_style_btn();
        }else {
            invisibile_style_btn();
        }
    }

    private void invisibile_style_btn(){
        btn_style.setVisibility(View.GONE);
    }
    private void visible_style_btn(){
        btn_style.setVisibility(View.VISIBLE);
    }

    /**
     * Same tag-then-style chain as requestStyleList but without the loading dialog; every failure
     * path clears is_refreshing so paging can resume, and the old feed stays in place until a
     * successful response.
     */
    private void refresh_load() {
        APIHelper.enqueueWithRetry(RestClient.getClient().loadStyleListHashTags("recommend"),
                3,
                new Callback<StyleRecommTagResult>() {

                    @Override
                    public void onResponse(Call<StyleRecommTagResult> call, Response<StyleRecommTagResult> response) {
                        if (!response.isSuccessful()) {
                            is_refreshing = false;
                            return;
                        }
                        final StyleRecommTagResult tagResult = response.body();
                        if (tagResult == null || !tagResult.success) {
                            is_refreshing = false;
                            return;
                        }
                        APIHelper.SUCCESS(call);

                        String uuid = Api.getUUID(getContext());
                        String version = Api.getVersion(getContext());
                        UserInfo userInfo = UserInfo.get(getContext());

                        Call<StyleListResult> call2 = (userInfo.isValid())?
                                RestClient.getClient().loadStyle(uuid,version,"android", userInfo.provider, userInfo.userId, userInfo.accessToken, true, offset, limit) :
                                RestClient.getClient().loadStyle(uuid,version,"android", true, offset, limit);

                        APIHelper.enqueueWithRetry(call2,
                                3,
                                new Callback<StyleListResult>() {
                                    @Override
                                    public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                                        if (!response.isSuccessful()) {
                                            is_refreshing = false;
                                            return;
                                        }
                                        final StyleListResult result = response.body();
                                        if (result == null || !result.success) {
                                            is_refreshing = false;
                                            return;
                                        }

                                        // A fresh layout manager and adapter drop the old list and
                                        // positions, and the listener's paging state is reset to
                                        // match.
                                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                        recycler_view.setLayoutManager(layoutManager);
                                        mContentAdapter = new StyleMainAdapter(getActivity());
                                        recycler_view.setAdapter(mContentAdapter);
                                        scrollListener.resetOption();


                                        APIHelper.SUCCESS(call);
                                        // onRefresh zeroed the counter, so after this it equals
                                        // the page size.
                                        current_elements += result.data.size();
                                        total_elements = result.total_elements;

                                        StyleList headerItem = new StyleList();
                                        headerItem.setViewType(1);
                                        result.data.add(0, headerItem);
                                        StyleList emptyItem = new StyleList();
                                        emptyItem.setViewType(2);
                                        result.data.add(emptyItem);
                                        StyleList emptyItem1 = new StyleList();
                                        emptyItem1.setViewType(2);
                                        result.data.add(emptyItem1);

                                        // Tags go in before data so the header binds with them.
                                        mContentAdapter.setTagList(tagResult.data);
                                        mContentAdapter.setData(result.data);
                                        mContentAdapter.notifyDataSetChanged();
                                        is_refreshing = false;
                                        if (getActivity() != null) {
                                            Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.style_main_loading_fade);
                                            recycler_view.startAnimation(fade_in);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<StyleListResult> call, Throwable t) {
                                        is_refreshing = false;
                                    }
                                });

                    }

                    @Override
                    public void onFailure(Call<StyleRecommTagResult> call, Throwable t) {
                        is_refreshing = false;
                    }
                });
    }

    public void setTotal_elements(int total_elements) {
        this.total_elements = total_elements;
    }

    public void setCurrent_elements(int current_elements) {
        this.current_elements = current_elements;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Appends the next page; e.g. after the first page offset moves from 0 to 25 before the
     * request.
     */
    private void load_more() {


        UserInfo userInfo = UserInfo.get(getContext());
        String uuid = Api.getUUID(getContext());
        String version = Api.getVersion(getContext());

        offset += limit;

        if (!is_refreshing) {//스크롤하여 로드시 is_refreshing 이 true면 리퀘스트 하지 않음.
            Call<StyleListResult> call = (userInfo.isValid())?
                    RestClient.getClient().loadStyle(uuid,version,"android", userInfo.provider, userInfo.userId, userInfo.accessToken, false, offset, limit) :
                    RestClient.getClient().loadStyle(uuid,version,"android", false, offset, limit);

            APIHelper.enqueueWithRetry(call,
                    3,
                    new Callback<StyleListResult>() {
                        @Override
                        public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                            if (!response.isSuccessful()) {
                                return;
                            }
                            final StyleListResult result = response.body();
                            if (result == null || !result.success) {
                                return;
                            }
                            APIHelper.SUCCESS(call);

                            // An empty page ends paging and removes the placeholders.
                            if (result.data.size() == 0) {
                                scrollListener.noMorePages();
                                mContentAdapter.setLastPage();
                            } else {
                                Log.d("peavy_current_elements", String.valueOf(current_elements));
                                // The check uses the count before this page: at 980 styles, 980 >
                                // 970 so the cache becomes 1500, then the count rises to 1005.
                                if (current_elements > cache_size - 30) {
                                    cache_size_increase_count++;
                                    recycler_view.setItemViewCacheSize(cache_size += 500);
                                }
                                current_elements += result.data.size();

                                mContentAdapter.load_more_data(result.data);

                            }

                        }

                        @Override
                        public void onFailure(Call<StyleListResult> call, Throwable t) {
                        }
                    });
        }
    }

    private void intiScrollListener() {
        recycler_view.addOnScrollListener(scrollListener);
    }

    /**
     * The flag and the navigation icon flip inside the callback, once the server reports success.
     */
    public void favorite() {
        if (currentRecipe == null) {
            return;
        }
        // Calls remove or add by the current flag; a null or unsuccessful response leaves both the
        // flag and the icon unchanged.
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

    public void requestRecipeSearchData(String searchText) {
    }

    public void requestRecipeSearchTheme(int position) {
    }

    public void changeTabShipping(int position) {
    }

    public void changeTabHomePayment(int position) {
    }

    public void requestBookMarkData(boolean keep_data, boolean recall_anim) {
    }

    /**
     * Only the user home page shows the close button, tinted black; INVISIBLE on other pages keeps
     * its space. A null type or a missing layout changes nothing.
     */
    void checkVisibleUserHomeButtonX(Recipe.ContentType type) {
        if (type == null) return;
        if (layout_user_home_close == null) return;
        if (type == Recipe.ContentType.RECIPE_USER_HOME) {
            layout_user_home_close.setVisibility(View.VISIBLE);
            image_user_home_close.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        } else {
            layout_user_home_close.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the recipe view gets the step header; every other type removes the sticky header.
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
     * The search bar shows for the three search page types and hides for the rest.
     */
    void checkVisibleSearchInput(Recipe.ContentType type) {
        if (type == null) return;
        if (type == Recipe.ContentType.RECIPE_SEARCH || type == Recipe.ContentType.RECIPE_SEARCH_DATA ||
                type == Recipe.ContentType.RECIPE_SEARCH_THEME) {
            showSearchLayout();
        } else {
            hideSearchLayout();
        }
    }

    /**
     * When keep_data is true the content list is kept, so the 56dp spacer and the top menu row are
     * appended after the existing entries.
     */
    private void requestKGuideRecommendList(boolean keep_data, boolean recall_anim) {
        if (!keep_data) {
            initData();
        }
        ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_LAYOUT_EMPTY);
        data.dp = 56;
        contentList.add(data);
        ContentElementData data1 = new ContentElementData(ContentElementData.DataType.TYPE_KGUIDE_LIST_TOP_MENU);
        contentList.add(data1);
        requestKGuideList(keep_data, recall_anim);
    }

    private void requestKGuideList(boolean keep_data, boolean recall_anim) {
    }

    /**
     * Mode 1 toggles save order: from a name order it goes to save_asc, and save_asc and save_desc
     * alternate. Mode 2 does the same for name order, and any other mode changes nothing.
     */
    public void changeTabSort(int mode) {
        if (mode == 1) {
            if (order.equals("name_asc") || order.equals("name_desc")) {
                order = "save_asc";
            } else if (order.equals("save_asc")) {
                order = "save_desc";
            } else {
                order = "save_asc";
            }
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        } else if (mode == 2) {
            if (order.equals("save_asc") || order.equals("save_desc")) {
                order = "name_asc";
            } else if (order.equals("name_asc")) {
                order = "name_desc";
            } else {
                order = "name_asc";
            }
            page = 0;
            initOnScrollListener();
            requestBookMarkData(true, false);
        }
    }

    public void setCountByComment(int recipe_id) {
    }

    private void initLoading(){
        // A translucent, title-less dialog that covers the screen with the circular loading
        // layout.
        loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
    }
    /**
     * Does nothing before initLoading has run or without a host.
     */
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
