/*
 * Shows one content screen in a two-column RecyclerView, either a recipe, a KGuide, a mentor's
 * recipes or KGuides, a publisher home or profile, or a theme's recipes. Each screen is loaded by
 * a REST or CommonRequest call, parsed by ContentParser into the shared contentList, and then
 * pushed to ContentViewAdapter with setContentElementData. The owning ContentViewMain supplies the
 * type, publisher and theme to load, and takes back toolbar, navigation and loading-indicator
 * updates. Scroll listeners load further pages and recolour the toolbar by scroll distance. A
 * separate queue downloads images one at a time so each element's height-to-width ratio can be
 * filled in afterwards.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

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

public class ContentViewFragment extends Fragment {

    /**
     * Running sum of every vertical scroll delta seen while this fragment is current and showing a
     * detail-style type; it is passed to main with maxDistance when picking the toolbar colour.
     */
    public int overallYScroll = 0;

    /**
     * Also sums the scroll deltas, but is read before the current delta is added, so each decision
     * sees the distance up to the previous event.
     */
    float distance = 0;
    /**
     * Scroll distance in pixels past which the title is shown and the toolbar turns solid; set in
     * onCreate from 300 dp.
     */
    float maxDistance = 0;
    public ContentViewAdapter mContentAdapter;
    Recipe currentRecipe;

    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.recycler_view) RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;
    ContentViewMain main;
    /**
     * Taken from the "val" argument; only a fragment with value 0 starts loading in onCreateView.
     */
    int fragVal = 0;
    /**
     * Zero-based page index sent with list requests; set to 0 on reload and taken from the
     * endless-scroll listener when more is loaded.
     */
    int page = 0;

    /**
     * Favourite state of the current recipe; it decides whether favorite() sends the add call or
     * the remove call.
     */
    boolean is_favorite = false;
    /**
     * While true, the item touch listener in initLayout intercepts every touch, so neither the
     * list nor its children receive it.
     */
    boolean scrollDisabled = false;
    /**
     * The one list that ContentParser fills and the adapter shows; the same instance is passed on
     * each update, and it is also read by the previous fragment's bookmark update.
     */
    List<ContentElementData> contentList = new ArrayList<>();

    /**
     * Stores val in the arguments Bundle, but keeps main only in a field. If the framework
     * re-creates the fragment, only the arguments survive, which is why main is checked for null
     * in several places.
     */
    public static ContentViewFragment init(int val, ContentViewMain main) {
        ContentViewFragment fragment = new ContentViewFragment();
        fragment.main = main;
        // Supply val input as an argument.
        Bundle args = new Bundle();
        args.putInt("val", val);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Jumps to the first item without animation; it does nothing before the view is bound.
     */
    public void initScrollPosition() {
        if (recycler_view != null) {
            recycler_view.scrollToPosition(0);
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fragVal becomes 1, so the fragment does not start a load in
        // onCreateView.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        // Converts 300 dp to pixels for the current screen, e.g. 900 px at a density of 3.0.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Binding must come before initLayout, which uses recycler_view and swipe_refresh_layout.
        ButterKnife.bind(this, view);
        initLayout();
        // Pull-to-refresh starts disabled.
        needRefresh(false);

        // Only the fragment created with value 0 reads main's type and starts its request here;
        // the others wait for onRecipeUpdated.
        if (fragVal == 0 && main != null) {
            main.initNavigation();
            if (main != null && main.type != null) {
                main.showToolbar(main.type);
                switch (main.type) {
                    case RECIPE_VIEW:
                        // For RECIPE_VIEW the Recipe is built from the type and id, and
                        // requestRecipeViewData later needs its token to be non-null.
                        currentRecipe = new Recipe(main.type, main.id);
                        requestRecipeViewData(currentRecipe);
                        break;
                    case KGUIDE_VIEW:
                        currentRecipe = new Recipe(main.type);
                        currentRecipe.id = main.id;
                        requestKGuideViewData(currentRecipe);
                        break;
                    case MENTOR_RECIPES:
                        currentRecipe = new Recipe(Recipe.ContentType.MENTOR_RECIPES);
                        currentRecipe.publisher = main.publisher;

                        // is_reload true resets page to 0, and is_more false marks this as a first
                        // load rather than an appended page.
                        requestMentorRecipes(main.publisher, true, false);
                        break;

                    case MENTOR_KGUIDES:
                        currentRecipe = new Recipe(Recipe.ContentType.MENTOR_KGUIDES);
                        currentRecipe.publisher = main.publisher;
                        requestMentorKGuides(main.publisher, true, false);
                        break;
                    case THEME_RECIPES:
                        currentRecipe = new Recipe(Recipe.ContentType.THEME_RECIPES);
                        currentRecipe.theme = main.theme;
                        // The theme's name becomes the title, so the toolbar text can be set
                        // before any data arrives.
                        currentRecipe.title = main.theme.name;
                        onToolbarUpdated(currentRecipe);
                        requestThemeRecipes(main.theme, true);
                        break;
                    default:
                        break;
                }
            }
        }
        return view;
    }

    /**
     * Builds the list: a two-span grid, the adapter, the recycling and touch rules, the sticky
     * headers, the over-scroll effect and the scroll listeners. It must run after
     * ButterKnife.bind.
     */
    void initLayout() {

                    layoutManager = new MLGridLayoutManager(getActivity(),2);

        // A position that the adapter reports as single-span takes one of the two columns (half
        // the width); every other position fills the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return mContentAdapter.isSingleSpanType(pos) ? 1 : 2;
            }
        });
        mContentAdapter = new ContentViewAdapter(getContext(), this);
        recycler_view.setHasFixedSize(false);
        // With no view cache, views that scroll off go straight to the recycled pool, which
        // triggers the recycler listener below.
        recycler_view.setItemViewCacheSize(0);
        recycler_view.setAdapter(mContentAdapter);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The pool keeps at most 10 spare holders of view type 0.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // On recycle, the holder's web images are released through Api.releaseWebImage; every view
        // type is cast to CommonViewHolder here.
        recycler_view.setRecyclerListener(h -> {
            CommonViewHolder holder1 = (CommonViewHolder)h;

            Api.releaseWebImage(holder1.imageView);
            Api.releaseWebImage(holder1.title_image);
            Api.releaseWebImage(holder1.userImageView);
            Api.releaseWebImage(holder1.themeImageView);
        });

        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning scrollDisabled as the intercept result means a true value captures the
                // whole gesture for the RecyclerView, whose own onTouchEvent here does nothing.
                return scrollDisabled;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept)
            {

            }

        });
        // RecyclerView keeps a single recycler listener, so this one takes the place of the one
        // set above, and recycling releases only these three image views.
        recycler_view.setRecyclerListener(h -> {
            CommonViewHolder holder1 = (CommonViewHolder)h;
            Api.releaseWebImage(holder1.imageView);
            Api.releaseWebImage(holder1.userImageView);
            Api.releaseWebImage(holder1.themeImageView);
        });

        // While main reports that loading is shown, touches on the list are consumed, so it cannot
        // be scrolled; with no main, touches pass through.
        recycler_view.setOnTouchListener((v, event) -> {
            if (main == null) return false;
            else if (main.is_show_loading()) {
                return true;
            }
            return false;
        });

        addStepHeader();
        // Adds the vertical over-scroll bounce; the platform's own glow was turned off above with
        // OVER_SCROLL_NEVER.
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        initOnScrollListener();
    }

    StickyRecyclerHeadersDecoration headersDecor = null;

    /**
     * Adds the sticky-header decoration only when none is attached, so repeated calls do not stack
     * decorations.
     */
    public void addStepHeader() {
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            recycler_view.addItemDecoration(headersDecor);
        }
    }

    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * Removes and forgets the decoration and the header touch listener, so a later addStepHeader
     * call can attach a fresh decoration.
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
    }

    /**
     * Empties the shared list in place and passes the same, now empty, list to the adapter.
     */
    public void clearData() {
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }

    public int getFragVal() {
        return fragVal;
    }
    public Recipe getCurrentRecipe() {return this.currentRecipe;}

    public void clearViewPool() {
        if (recycler_view != null) {
            recycler_view.getRecycledViewPool().clear();
        }
    }

    public RecyclerView getRecyclerView() {
        return recycler_view;
    }
    /**
     * Turns the swipe-to-refresh gesture on or off; onCreateView turns it off.
     */
    protected void needRefresh(boolean val) {
        if (swipe_refresh_layout != null) {
            if (val) {
                swipe_refresh_layout.setEnabled(true);
            } else {
                swipe_refresh_layout.setEnabled(false);
            }
        }
    }

    /**
     * Stops the refresh spinner; it is called on every scroll-state change.
     */
    public void hideRefresh() {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    public void setNextItem(Recipe recipe) {
        if (main != null) {
            main.setNextItem(recipe);
        }
    }

    public void setPrevItem() { if (main != null) { main.setPrevItem(); }}

    /**
     * Reads the "data" object of a response into currentRecipe. It needs both currentRecipe and
     * main to be non-null. If "data" lacks "title", the favourite icon has already been updated
     * when the exception is printed, and the title stays as it was.
     */
    public void setCurrentRecipe(final JSONObject body) {
        if (body != null) {
            if (body.has("data")) {
                try {
                    currentRecipe.jsonRecipe = body.getJSONObject("data");
                    if (currentRecipe.jsonRecipe.has("is_favorite")) {
                        // A missing "is_favorite" key counts as not a favourite.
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
    }

    public void doRefresh() {

    }

    /**
     * The alert appears only while the fragment is attached; its retry action calls doRefresh.
     */
    public void server_error_retry() {
        if (isAdded()) {
            MLAlertDialog.showNetworkAlert(getActivity(),
                    getString(R.string.server_error_retry),
                    () -> ContentViewFragment.this.doRefresh());
        }
    }

    public List<ContentElementData> getContentList() {
        return contentList;
    }

    /**
     * Clears any earlier scroll listeners first, so calling this again replaces the pair below
     * instead of adding a second copy.
     */
    public void initOnScrollListener() {
        if (recycler_view != null) {
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // The listener's page count is turned into the zero-based page, e.g.
                    // current_page 3 becomes page 2.
                    page = current_page - 1;
                    Recipe.ContentType type = currentRecipe.getContentType();

                    // Only mentor recipes, theme recipes and the publisher home load more pages;
                    // for other types, reaching the end does nothing.
                    switch (type) {
                        case MENTOR_RECIPES:
                            requestMentorRecipes(main.publisher, false, true);
                            break;
                        case THEME_RECIPES:
                            requestThemeRecipes(main.theme, false);
                            break;
                        case PUBLISHER_HOME:
                            CommonRequest.instance().requestPublisherHome(ContentViewFragment.this.getContext(),
                                    mContentAdapter, currentRecipe.publisher, page, false);
                            break;
                    }
                }
            });
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    ContentViewFragment.this.hideRefresh();
                }


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Scroll effects run only when this fragment's content type matches main's
                    // current recipe.
                    if (!ContentViewFragment.this.isCurrent()) return;
                    if (currentRecipe == null) return;
                    Recipe.ContentType type = currentRecipe.getContentType();

                    if (currentRecipe == null) {
                        return;
                    }
                    switch (type) {

                        case RECIPE_VIEW:
                        case KGUIDE_VIEW:
                        case MENTOR_RECIPES:
                        case MENTOR_KGUIDES:
                        case PUBLISHER_HOME:
                        case PUBLISHER_PROFILE:

                            // For detail and publisher types, scrolling past maxDistance shows the
                            // title on a solid TextColorA toolbar. Below that, the title is hidden
                            // and the base colour follows the title image's brightness. For
                            // example, with maxDistance 900 and 950 px scrolled so far, the title
                            // is shown.
                            overallYScroll = overallYScroll + dy;

                            if (distance > maxDistance) {
                                main.SHOW_TITLE();
                                main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                            } else {
                                main.HIDE_TITLE();
                                if (mContentAdapter != null) {
                                    if (Api.isBrightColor(mContentAdapter.title_img_color)) {
                                        // A bright title image picks TextColorA, a dark one
                                        // TextColorB; main also receives the current offset and
                                        // maxDistance.
                                        main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                                    } else {
                                        main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
                                    }
                                }
                            }
                            distance += dy;
                            break;
                        // A theme list always shows its title with the solid TextColorA toolbar,
                        // whatever the scroll position.
                        case THEME_RECIPES:
                            main.SHOW_TITLE();
                            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);

                            break;
                        default:
                            break;
                            }
                }

            });
        }
    }

    /**
     * True when the list cannot scroll further down.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    /**
     * Compares content types only, so any fragment whose type equals main's current one counts as
     * current, whatever its id.
     */
    public boolean isCurrent() {
        if (currentRecipe == null || main == null || main.getCurrentRecipe() == null) return false;

        return currentRecipe.getContentType() == main.getCurrentRecipe().getContentType();
    }

    /**
     * Without a token the request is not sent; only a log line is written.
     */
    private void requestRecipeViewData(Recipe recipe) {
        if (recipe.token != null) {
            CommonRequest.instance().requestRecipeViewData(mContentAdapter, getContext(), recipe);
        } else {
            Api.Log("레시피 토큰 비어있음!");
        }

    }

    private void requestKGuideViewData(Recipe recipe) {
        CommonRequest.instance().requestKGuideViewData(mContentAdapter, getContext(), recipe.id);
    }

    /**
     * Loads a mentor's recipe page. A second call for the publisher's details then lets the parser
     * add a profile part. A user with valid login info sends their credentials; otherwise only the
     * device id, version and market are sent.
     */
    private void requestMentorRecipes(Publisher publisher, boolean is_reload, boolean is_more) {
        if (is_reload) page = 0;

        Context context = getContext();
        Call<SearchAllResult> call;
        UserInfo userInfo = UserInfo.get(context);
        if (userInfo.isValid()) {
            call = RestClient.getClient().getMentorRecipes(page, String.valueOf(publisher.id), userInfo.userId, userInfo.provider, userInfo.accessToken
                    , Api.getUUID(context), Api.getVersion(context), Api.app_market);
        } else {
            call = RestClient.getClient().getMentorRecipes(page, String.valueOf(publisher.id), Api.getUUID(context), Api.getVersion(context), Api.app_market);
        }
        // The loading indicator is shown here and hidden on the first response or failure; the
        // nested detail call never touches it.
        main.show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<SearchAllResult>() {
            @Override
            public void onResponse(Call<SearchAllResult> call, Response<SearchAllResult> response) {
                main.hide_loading();
                if (response.isSuccessful()) {
                    final SearchAllResult menorRecipesResult = response.body();
                    // A non-null body with success false is only reported through APIHelper.FAIL;
                    // the list is left as it was.
                    if (menorRecipesResult != null && menorRecipesResult.success) {
                        APIHelper.SUCCESS(call);

                        APIHelper.enqueueWithRetry(RestClient.getClient().getPublisherDetail(
                                String.valueOf(publisher.id), Api.getVersion(context), Api.app_market), 3,
                                new Callback<PublisherDetailResult>() {
                                    @Override
                                    public void onResponse(Call<PublisherDetailResult> call,
                                                           Response<PublisherDetailResult> response) {
                                        if (response.isSuccessful()) {
                                            PublisherDetailResult publisherDetailResult = response.body();
                                            if (publisherDetailResult != null && publisherDetailResult.success) {
                                                APIHelper.SUCCESS(call);
                                                PublisherDetail publisherDetail = publisherDetailResult.data;
                                                // Marks the detail as belonging to a recipe list
                                                // rather than a KGuide list before parsing.
                                                publisherDetail.is_kguide = false;
                                                // The adapter is refreshed only when the parser
                                                // reports a change.
                                                if (ContentParser.instance().loadMentorRecipes(menorRecipesResult.data,
                                                        publisherDetail, publisher, contentList, is_reload, is_more)) {
                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                }

                                            } else {
                                                if (ContentParser.instance().loadMentorRecipes(menorRecipesResult.data,
                                                        null, publisher, contentList, is_reload, is_more)) {
                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                }
                                            }
                                            //퍼블리셔 이름 변경하기
                                            main.setToolbarText(publisher.name, true);
                                        } else if (ContentParser.instance().loadMentorRecipes(menorRecipesResult.data,
                                                null, publisher, contentList, is_reload, is_more)) {
                                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<PublisherDetailResult> call, Throwable t) {
                                        // If the detail call fails, the recipes from the first
                                        // response are still parsed and shown, without detail.
                                        APIHelper.FAIL(call);
                                        if (ContentParser.instance().loadMentorRecipes(menorRecipesResult.data,
                                                null, publisher, contentList, is_reload, is_more)) {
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
            public void onFailure(Call<SearchAllResult> call, Throwable t) {
                APIHelper.FAIL(call);
                main.hide_loading();
            }
        });
    }

    /**
     * Loads a mentor's KGuide page, in the same order as requestMentorRecipes: list first, then
     * publisher detail, then parse.
     */
    private void requestMentorKGuides(Publisher publisher, boolean is_reload, boolean is_more) {
        if (is_reload) page = 0;
        Call<SearchAllResult> call;

        // Unlike the recipe request, this call sends no user credentials, and its publisher detail
        // call below goes out once, without retry; on failure the KGuides are shown without it.
        call = RestClient.getClient().getMentorKGuides(page, String.valueOf(publisher.id), Api.app_market);
        main.show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<SearchAllResult>() {
            @Override
            public void onResponse(Call<SearchAllResult> call, Response<SearchAllResult> response) {
                main.hide_loading();
                if (response.isSuccessful()) {
                    final SearchAllResult kguideResult = response.body();
                    if (kguideResult != null && kguideResult.success) {
                        APIHelper.SUCCESS(call);
                        RestClient.getClient().getPublisherDetail(
                                        String.valueOf(publisher.id), Api.getVersion(getContext()), Api.app_market).
                                enqueue(new Callback<PublisherDetailResult>() {
                                    @Override
                                    public void onResponse(Call<PublisherDetailResult> call,
                                                           Response<PublisherDetailResult> response) {
                                        if (response.isSuccessful()) {
                                            PublisherDetailResult result = response.body();
                                            if (result != null && result.success) {
                                                PublisherDetail publisherDetail = result.data;
                                                // Marks the detail as a KGuide detail for the
                                                // parser.
                                                publisherDetail.is_kguide = true;
                                                if (ContentParser.instance().loadMentorKGuides(kguideResult.data,
                                                        publisherDetail, publisher, contentList, is_reload, is_more)) {
                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                }

                                            } else {
                                                if (ContentParser.instance().loadMentorKGuides(kguideResult.data,
                                                        null, publisher, contentList, is_reload, is_more)) {
                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                }
                                            }
                                            //퍼블리셔 이름 변경하기
                                            main.setToolbarText(publisher.name, true);
                                        } else if (ContentParser.instance().loadMentorKGuides(kguideResult.data,
                                                null, publisher, contentList, is_reload, is_more)) {
                                            mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<PublisherDetailResult> call, Throwable t) {
                                        // A failed detail call still shows the KGuides, without
                                        // detail and without an APIHelper.FAIL report.
                                        if (ContentParser.instance().loadMentorKGuides(kguideResult.data,
                                                null, publisher, contentList, is_reload, is_more)) {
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
            public void onFailure(Call<SearchAllResult> call, Throwable t) {
                APIHelper.FAIL(call);
                main.hide_loading();
            }
        });
    }

    /**
     * Loads one page of a theme's recipes. There is a single request, and the adapter is updated
     * only if the parser reports a change. Credentials are sent when the user's login info is
     * valid.
     */
    private void requestThemeRecipes(Theme theme, boolean is_reload) {
        if (is_reload) page = 0;
        Call<ThemeRecipeListResult> call;
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            call = RestClient.getClient().getThemeRecipeList(theme.getId(),
                    page, userInfo.userId, userInfo.provider, userInfo.accessToken,
                    Api.getUUID(getContext()), Api.getVersion(getContext()), Api.app_market);
        } else {
            call = RestClient.getClient().getThemeRecipeList(theme.getId(), page, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.app_market);
        }
        main.show_loading();
        APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeRecipeListResult>() {
            @Override
            public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                main.hide_loading();
                if (response.isSuccessful()) {
                    final ThemeRecipeListResult themeRecipeListResult = response.body();
                    if (themeRecipeListResult != null && themeRecipeListResult.success) {
                        APIHelper.SUCCESS(call);

                        main.theme.getName();
                        // The parser receives main's theme title and this theme's name along with
                        // the reload flag; the page index reaches it only through the request.
                        if (ContentParser.instance().loadThemeRecipes(themeRecipeListResult.data, contentList, is_reload, main.getTheme_title(), theme.name)) {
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
            public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {
                APIHelper.FAIL(call);
                main.hide_loading();
            }
        });
    }

    /**
     * An adapter with at most one item counts as empty and needs a reload, e.g. a count of 1
     * returns true. EASY_PAY_LIST always reloads; anything else with items keeps its content.
     */
    boolean needsReload(Recipe.ContentType type) {
        boolean has_items = mContentAdapter.getItemCount() > 1;

        if (!has_items) return true;
        else if (type == Recipe.ContentType.EASY_PAY_LIST) return true;
        else {
            return false;
        }
    }

    /**
     * Sets the toolbar text only for a non-null recipe with a non-empty title while main is set.
     */
    private void onToolbarUpdated(Recipe recipe) {
        if (main != null && recipe != null && !Api.nullOrEmpty(recipe.title)) {
            main.setToolbarText(recipe.title, true);
        }
    }

    /**
     * With animation, the decision is made from the type of the recipe already shown, not the new
     * one. A full reload happens only when needsReload says so; otherwise just the toolbar title
     * is updated. Without animation, or when no type is known yet, it always reloads.
     */
    public void onRecipeUpdated(Recipe recipe, boolean animation) {
        if (animation && currentRecipe != null && currentRecipe.getContentType() != null) {
            main.initNavigation();

            switch (currentRecipe.getContentType()) {
                case RECIPE_VIEW:
                case KGUIDE_VIEW:
                    if (needsReload(currentRecipe.getContentType())) {
                        onRecipeUpdated(recipe);
                    } else {
                        onToolbarUpdated(recipe);
                    }
                    // Viewer screens switch navigation to NAV_TYPE_VIEW after either path.
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
                    break;

                case PUBLISHER_PROFILE:
                case MENTOR_RECIPES:
                case MENTOR_KGUIDES:

                        if (needsReload(currentRecipe.getContentType())) {
                            onRecipeUpdated(recipe);
                        } else {
                            onToolbarUpdated(recipe);
                        }
                    break;
                case PUBLISHER_HOME:
                    if (needsReload(currentRecipe.getContentType())) {
                        onRecipeUpdated(recipe);
                    } else {
                        onToolbarUpdated(recipe);
                    }
                    // A publisher home switches navigation to NAV_TYPE_VIEW_NONE after either
                    // path.
                    main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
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
     * Full reload: initRecipeUpdated first makes recipe the current one and resets the page, then
     * the request for its type is sent. THEME_RECIPES and any type not listed send nothing.
     */
    void onRecipeUpdated(Recipe recipe) {
        initRecipeUpdated(recipe);
        Recipe.ContentType type = recipe.getContentType();
        main.initNavigation();
        main.showToolbar(type);

        switch (type) {
            case RECIPE_VIEW:
                requestRecipeViewData(recipe);
                break;

            case KGUIDE_VIEW:
                requestKGuideViewData(recipe);
                break;

            case MENTOR_RECIPES:
                requestMentorRecipes(recipe.publisher, true, false);
                break;

            case MENTOR_KGUIDES:
                requestMentorKGuides(recipe.publisher, true, false);
                break;

            case PUBLISHER_HOME:
                CommonRequest.instance().requestPublisherHome(getContext(),
                        mContentAdapter, recipe.publisher, page, true);
                break;

            case PUBLISHER_PROFILE:
                // The profile is built from the stored publisherDetail without a network call;
                // currentRecipe is already the new recipe at this point.
                if (ContentParser.instance().loadPublisherProfile(contentList, currentRecipe.publisherDetail)) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                break;
        }
    }

    /**
     * Re-applies the chrome for list screens: mentor lists hide navigation, and theme lists also
     * restore the title and the solid toolbar colour.
     */
    public void refresh()  {
        if (main != null && currentRecipe != null) {
            Recipe.ContentType type = currentRecipe.getContentType();
            switch (type) {
                case MENTOR_KGUIDES:
                case MENTOR_RECIPES:
                    main.mNavigation.hideNavigation();
                    break;
                case THEME_RECIPES:
                    main.mNavigation.hideNavigation();
                    onToolbarUpdated(currentRecipe);
                    main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    break;
            }
        }
    }

    /**
     * Resets shared state for a new recipe: page 0, navigation to NAV_TYPE_VIEW_NONE, the list
     * background for the type, and the shared CommonElementProc. It must run before any request
     * for the new recipe.
     */
    void initRecipeUpdated(Recipe recipe) {
        page = 0;
        currentRecipe = recipe;
        main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW_NONE, true);
        Api.checkBgColor(getContext(), recipe.getContentType(), recycler_view);
        CommonElementProc.instance().init();
    }

    /**
     * Sharing needs the thumbnail of "title_img" from the loaded JSON; with no JSON, no image or
     * an empty result, nothing is shared.
     */
    public void share() {
        if (currentRecipe == null) return;
        String url = "";
        try {
            if (currentRecipe.jsonRecipe != null) {
                    url = Api.getThumbImg(currentRecipe.jsonRecipe.getString("title_img"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Api.nullOrEmpty(url)) {
            return;
        } else {
            // Theme and recipe screens are shared as "recipe" by token, KGuides as "kguide" by id;
            // other types share nothing.
            if (currentRecipe.getContentType() == Recipe.ContentType.THEME_RECIPES ||  currentRecipe.getContentType() == Recipe.ContentType.RECIPE_VIEW) {
               makeShareDeepLink("recipe", currentRecipe.token, currentRecipe.title, url);
            } else if( currentRecipe.getContentType() == Recipe.ContentType.KGUIDE_VIEW) {
               makeShareDeepLink("kguide", currentRecipe.id, currentRecipe.title, url);
            }
        }

    }

    private void makeShareDeepLink(String type, String linked_id, String title, String url) {
        // The fallback web address is chosen from the type and the linked id, and a fixed referral
        // query is appended. The same address is used for desktop, iOS and Android.
        String fallbackUrl = type.equals("recipe") ? "https://www.recipeapp.example/recipe/" + linked_id : "https://www.recipeapp.example/kgc/" + linked_id;
        fallbackUrl = fallbackUrl + "?r=recipeapp";
        // The Branch object carries the link type and id as metadata and is marked for public
        // indexing.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(linked_id)
                .setTitle(title)
                .setContentDescription(title)
                .setContentImageUrl(url)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", type)
                .addContentMetadata("link", linked_id);
        LinkProperties lp = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", fallbackUrl)
                .addControlParameter("$desktop_url", fallbackUrl)
                .addControlParameter("$ios_url", fallbackUrl)
                .addControlParameter("$android_url", fallbackUrl);

        if (getContext() != null) {
            // The short URL is made asynchronously; it is shared through MainActivity only when
            // there is no error and the activity still exists.
            buo.generateShortUrl(getContext(), lp, (url1, error) -> {
                if (error == null) {
                    MainActivity activity = MainActivity.getActivity();
                    if (activity != null) {
                        activity.shareLink(url1, title);
                    }
                }
            });
        }
    }

    public void favorite() {
        if (currentRecipe != null) {
            // is_favorite decides whether the remove or the add call goes out; the flag is flipped
            // inside the callback, once the server reports success.
            if (is_favorite) {
                Api.get(getActivity()).removeFavorite(currentRecipe.token, new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status){
                        // A null response or one without success true leaves the flag and the icon
                        // unchanged.
                        if (json == null || !json.optBoolean("success")) return;
                        is_favorite =  !is_favorite;
                        main.mNavigation.toggleFavorite(is_favorite, true);
                    }
                });
            } else {

                Api.get(getActivity()).addFavorite(currentRecipe.token, new AjaxCallback<JSONObject>(){
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status){
                        if (json == null || !json.optBoolean("success")) return;
                        is_favorite =  !is_favorite;
                        main.mNavigation.toggleFavorite(is_favorite, true);
                    }
                });

            }
        }
    }

    /**
     * Scrolls to the top and then picks the toolbar colour from the title image brightness. The
     * overallYScroll passed is the value before this scroll, since it changes only through
     * onScrolled.
     */
    public void scrollToTop(boolean animation) {
        if (recycler_view == null) {
            return;
        }
        if (animation) recycler_view.smoothScrollToPosition(0);
        else recycler_view.scrollToPosition(0);
        if (Api.isBrightColor(mContentAdapter.title_img_color))
            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
        else
            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
    }

    /**
     * Stays null until initImageQueue runs, and is set back to null once preloading drains it, so
     * a new batch needs initImageQueue again.
     */
    private Queue<ContentElementData> imageLoadQueue = null;

    public void initImageQueue() {
        imageLoadQueue = new LinkedList<>();
    }

    /**
     * Rejects an element with an empty url, and rejects anything before initImageQueue. The url
     * must be non-null, since isEmpty is called on it.
     */
    public boolean addImageQueue(ContentElementData contentElementData) {
        if (contentElementData.url.isEmpty()) return false;

        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }
        return imageLoadQueue.offer(contentElementData);
    }

    /**
     * Starts the download chain; it needs an initialised queue, because preloadImage polls it
     * directly.
     */
    public void startLoadImage() {
        preloadImage();
    }

    /**
     * Downloads run one at a time: the next item is taken only after the previous file is ready or
     * its download failed.
     */
    private void preloadImage() {
        // An empty queue ends the chain and drops the queue.
        ContentElementData contentElementData = imageLoadQueue.poll(); // get the head
        if(contentElementData == null) {
            imageLoadQueue = null;
            return;
        }
        // A copy is changed and handed to the adapter, so the queued element itself keeps its old
        // ratio.
        final ContentElementData newData = contentElementData.copy();
        final FutureTarget<File> target =
                Glide.with(getContext())
                        .downloadOnly()
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // On failure, the next item is started from the main looper, so
                                // one bad url does not stop the chain.
                                new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                try{
                                    // The ratio is height over width from the file's header, e.g.
                                    // 600 wide by 400 high gives 0.667.
                                    newData.imageRatio = (float) getBitmapOfHeight(resource.getAbsolutePath()) /getBitmapOfWidth(resource.getAbsolutePath());
                                    // The adapter update and the next download are posted to the
                                    // main looper, which keeps them in order there.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        mContentAdapter.replaceImageData(newData);
                                        preloadImage();
                                    });
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                return false;
                            }

                        })
                        .load(contentElementData.url)
                        .submit();

        // The blocking get waits for the download on a separate thread, so the calling thread is
        // not held up.
        Runnable runnable = () -> {
            try {
                target.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        };
        Thread bg = new Thread(runnable);
        bg.start();
    }


    /**
     * Decodes only the image bounds, without allocating pixels. It returns 0 if decoding throws; a
     * file BitmapFactory cannot decode gives -1 instead.
     */
    protected int getBitmapOfWidth(String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            return options.outWidth;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same bounds-only decode as getBitmapOfWidth, returning the height.
     */
    protected int getBitmapOfHeight(String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            return options.outHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sets the flag on the first entry whose token matches. The adapter is not notified here, so
     * the change shows when those rows are next bound.
     */
    public void setBookMark(String token, boolean is_bookmark) {
        if (token != null && !token.isEmpty()) {
            for (ContentElementData data: contentList) {
                if (data.token != null && data.token.length() > 0) {
                    if (data.token.equals(token)) {
                        data.is_bookmarked = is_bookmark;
                        break;
                    }
                }
            }
        }
    }
    /**
     * Applies the same bookmark change to main's previous fragment and notifies its adapter; it
     * needs main to be set, and does nothing when there is no previous fragment.
     */
    public void setPrevBookMark(String token, boolean is_bookmark) {
        if (token != null && !token.isEmpty()) {
            ContentViewFragment frag = main.getPrevItem();
            if (frag != null) {
                for (ContentElementData data : frag.contentList) {
                    if (data.token != null && data.token.length() > 0) {
                        if (data.token.equals(token)) {
                            data.is_bookmarked = is_bookmark;
                            frag.mContentAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }
}
