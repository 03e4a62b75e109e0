/*
 * Shows the recipes of one theme in a grid and loads them from the server page by page.
 * newInstance stores the theme id, name and title in the arguments bundle, and onCreate reads them
 * back. onCreateView inflates the layout once, wires up the toolbar, list and adapter in init, and
 * then requests the first page. The scroll listener attached in toolbarScroll asks for later pages
 * as the user scrolls. Each reply is parsed into the shared contentList, and the inner adapter
 * renders that list through the CommonAdapter singleton.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeThemeFragment extends Fragment {
    /**
     * These are the Bundle keys: newInstance writes these three keys and onCreate reads the same
     * ones, so the two methods must stay in step.
     */
    private static final String ARG_THEME_ID = "theme_id";
    private static final String ARG_THEME_NAME = "theme_name";
    private static final String ARG_THEME_TITLE = "theme_title";

    /**
     * Filled from the arguments in onCreate; theme_id must parse as an integer, because every
     * request passes it through Integer.parseInt.
     */
    private String theme_id, theme_name, theme_title;
    private Context mContext;
    /**
     * Cached root view: onCreateView returns it instead of inflating again, so the list and its
     * loaded pages stay in place for as long as this field is set.
     */
    private View view;

    /**
     * Toolbar height from its layout params, passed to HidingScrollListener.
     */
    private int toolbarHeight;

    private RecyclerView recycler_view;
    private MLGridLayoutManager layoutManager;
    private RecipeThemeAdapter mContentAdapter;
    private TextView toolbarTitle;

    /**
     * Server page index for the next request: a reload resets it to 0, and onLoadMore sets it from
     * the listener's page count.
     */
    private int page = 0;
    /**
     * One list object is shared by the parser and the adapter. ContentParser fills it in place,
     * and the adapter keeps the same reference, so setPrevBookMark can change an item here and
     * only needs to notify the adapter.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    public RecipeThemeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param theme_id Id of the theme.
     * @param theme_name Name of the theme, shown as toolbar title.
     * @param theme_title Title of the theme.
     * @return A new instance of fragment RecipeThemeFragment.
     */
    public static RecipeThemeFragment newInstance(String theme_id, String theme_name, String theme_title) {
        // The values travel in the arguments Bundle rather than in constructor parameters, so the
        // framework can recreate the fragment with the empty constructor and onCreate still finds
        // them.
        RecipeThemeFragment fragment = new RecipeThemeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_THEME_ID, theme_id);
        args.putString(ARG_THEME_NAME, theme_name);
        args.putString(ARG_THEME_TITLE, theme_title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and requestThemeRecipes then returns at
        // once because theme_id is null.
        if (getArguments() != null) {
            theme_id = getArguments().getString(ARG_THEME_ID);
            theme_name = getArguments().getString(ARG_THEME_NAME);
            theme_title = getArguments().getString(ARG_THEME_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.recipe_theme_fragment, container, false);
            // init always returns true, so the first page is requested as soon as the views are
            // set up.
            if (init(view))
                requestThemeRecipes(true);

            // Sets the view's z translation to the current back stack depth. For example, with two
            // entries on the stack the view sits at z 2, above sibling views with a lower
            // translation. requireNonNull throws if the fragment has no activity.
            int ct = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, ct);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cached view here means the next fragment instance inflates its layout and
        // loads its data again.
        view = null;
    }

    private boolean init(View view) {
        /** ToolBar Title Setting */
        toolbarTitle = view.findViewById(R.id.title);
        toolbarTitle.setVisibility(View.VISIBLE);

        /** Title Span Size */
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position spans both columns of the two-column grid, so each item fills a full row
        // and the grid lays out like a single list.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mContentAdapter = new RecipeThemeAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // View type 0 keeps at most 10 recycled holders. With an item view cache of 0, views
        // scrolled off screen go to the pool and are bound again when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0,10);
        recycler_view.setItemViewCacheSize(0);

        View layout_ToolBar = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams params = layout_ToolBar.getLayoutParams();
        // This is the height declared in the layout, not a measured one. It must be read before
        // toolbarScroll, which passes it to the listener.
        toolbarHeight = params.height;
        // Must run after recycler_view and layoutManager are set; if recycler_view is null,
        // toolbarScroll returns without attaching the listener.
        toolbarScroll();

        view.findViewById(R.id.btn_back).setOnClickListener(v -> { Objects.requireNonNull(getActivity()).onBackPressed(); });
        // Uses theme_name, so a null or empty name leaves the layout's own title text in place.
        setToolbarTitle(theme_name);

        return true;
    }

    /**
     * Renders contentList by handing view creation and binding to the CommonAdapter singleton,
     * using each element's type ordinal as its view type. Creating the adapter registers it as
     * that singleton's event listener. Most of the listener methods below return null, false or 0,
     * or do nothing.
     */
    public class RecipeThemeAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        RecipeThemeFragment fragment;
        List<ContentElementData> contentList;
        RecipeThemeAdapter(Context context, RecipeThemeFragment fragment){
            this.context = context;
            this.fragment = fragment;
            CommonAdapter.instance().setEventListener(this);
        }
        void setContentElementData(List<ContentElementData> contentList){
            // Keeps the caller's list reference without copying it, then redraws every row.
            this.contentList = contentList;
            this.notifyDataSetChanged();
        }
        @Override public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }
        @Override public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new layout pass after binding, so a row is measured again when its
            // content differs from the holder's previous content.
            holder.itemView.requestLayout();
        }
        /**
         * Assumes contentList is set. The list only calls this for positions below getItemCount,
         * which stays 0 until data arrives.
         */
        @Override public int getItemViewType(int position) { return contentList.get(position).type.ordinal(); }
        @Override public int getItemCount() { return contentList == null ? 0 : contentList.size(); }
        /**
         * Returns null, not the list this adapter renders.
         */
        @Override public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean b) {
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void stopScroll() {
        }

        @Override
        public void setPrevItem() {
        }

        @Override
        public void setNextItem(Recipe recipe) {
        }

        @Override
        public void setRefreshItem(String tag) {
        }

        @Override
        public void setIndicator(Indicator indicator) {
        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {
        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String url, Context context) {
        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {
        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setTitleImgColor(int color) {
        }

        @Override
        public void setMonthItem(int month) {
        }

        @Override
        public void reloadCards() {
        }

        @Override
        public void setExhibitionSort(int sort) {
        }

        @Override
        public void requestSearchTheme(int id) {
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setVisibleProductDetail(String productOptions, int productId) {
        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView imgView) {
        }

        @Override
        public void setUserAddress(List<Address> address) {
        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void onClickOrderShipping(int type) {
        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public void reloadReviewList(int page, int count, String sort, String search, int product_id, boolean is_append) {
        }

        @Override
        public void reloadMyReviewList(String sort, boolean is_append) {
        }

        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean is_show) {
        }

        @Override
        public void requestTitleWithCategory(int id) {
        }

    }

    /**
     * is_reload resets page to 0. Otherwise page keeps the value that onLoadMore set just before
     * this call.
     */
    private void requestThemeRecipes(boolean is_reload) {
        if (is_reload)
            page = 0;

        // No request is sent without a theme id; an id that is not a number makes Integer.parseInt
        // below throw NumberFormatException.
        if(theme_id == null || theme_id.isEmpty()) return;

        UserInfo userInfo = UserInfo.get(mContext);
        Call<ThemeRecipeListResult> call;
        // A logged-in user also sends user id, provider and access token. Otherwise only the
        // device UUID, app version and market are sent.
        if(userInfo.isValid()){
            call = RestClient.getClient().getThemeRecipeList(Integer.parseInt(theme_id), page, userInfo.userId, userInfo.provider, userInfo.accessToken,
                    Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);
        }else{
            call = RestClient.getClient().getThemeRecipeList(Integer.parseInt(theme_id), page, Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);
        }

        // The call is handed to APIHelper with a retry count of 3, and this callback handles the
        // final outcome.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeRecipeListResult>() {
            @Override
            public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                if(response.isSuccessful()){
                    ThemeRecipeListResult data = response.body();
                    // A reply counts as a success only when the HTTP status succeeds, the body is
                    // present and its success flag is set. Every other path reports FAIL for the
                    // call.
                    if(data != null && data.success){
                        APIHelper.SUCCESS(call);
                        // ContentParser fills contentList in place, given is_reload and the theme
                        // title and name. The adapter is refreshed only when the parser returns
                        // true.
                        if(ContentParser.instance().loadThemeRecipes(data.data, contentList, is_reload, theme_title, theme_name)){
                            mContentAdapter.setContentElementData(contentList);
                        }
                    }else{
                        APIHelper.FAIL(call);
                    }
                }
                else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {
                // A transport failure ends the same way as a rejected reply.
                APIHelper.FAIL(call);
            }
        });
    }

    private void toolbarScroll(){
        // Without a list view there is nothing to attach the listener to.
        if(recycler_view == null) return;

        // Of this listener's callbacks, only onLoadMore acts. The show, hide, move and scroll-data
        // callbacks are left empty.
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onLoadMore(int current_page) {
                // The listener's page number is one ahead of the request index. For example, current_page = 2
                // requests page 1. Passing false keeps that page instead of resetting it to 0.
                page = current_page - 1;
                requestThemeRecipes(false);
            }

            @Override
            public void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem) {
            }

            @Override
            public void onMoved(int distance) {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
    }

    private void setToolbarTitle(String title){
        // Ignored until init has found the title view. A null or empty title keeps the current
        // text.
        if(toolbarTitle == null) return;
        if(!nullOrEmpty(title))
            toolbarTitle.setText(title);
    }

    public boolean nullOrEmpty(String text){
        return text == null || text.isEmpty();
    }

    /**
     * Sets the bookmark flag on the first element whose non-empty token equals token, then redraws
     * the list. Elements with a null or empty token are skipped, and nothing is redrawn if no
     * token matches.
     */
    public void setPrevBookMark(String token, boolean is_like){
        for(ContentElementData oneData : contentList){
            if(oneData.token != null && oneData.token.length() > 0){
                if(oneData.token.equals(token)){
                    oneData.is_bookmarked = is_like;
                    mContentAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
