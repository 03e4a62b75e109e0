/*
 * Shows one recipe theme: the fragment reads a theme id from its arguments, fetches the theme's
 * details and then its recipe list through two chained Retrofit calls, and hands the parsed
 * elements to a grid that lays out one item per row. The inner adapter hands view creation and
 * binding to the shared CommonAdapter instance and registers itself as that instance's event
 * listener, answering the listener callbacks with no-ops or fixed defaults. Scrolling raises the
 * toolbar background's alpha, so it fades from transparent to opaque white over the first 300dp.
 * One contentList is shared by the parser, the adapter and setPrevBookMark, which changes bookmark
 * flags in place.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.ThemeViewResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeExhibitionFragment extends Fragment {
    /**
     * Cached root view; onCreateView returns it unchanged while it is set, so the layout is not
     * inflated again and the theme is not fetched again; onDestroy clears it.
     */
    private View view;
    private Context mContext;

    private String theme_id;

    private View toolbarBg;
    private TextView toolbarTitle;

    private RecyclerView recycler_view;
    private RecipeExhibitionAdapter mContentAdapter;
    private MLGridLayoutManager layoutManager;
    private int toolbarHeight;
    /**
     * Sent as the page argument of the recipe list request; nothing in this class assigns it
     * again, so every request sends -1.
     */
    private int page = -1;

    /**
     * maxDistance is 300dp converted to pixels in onCreate; distance adds up the vertical scroll
     * deltas and decides when the toolbar is forced fully opaque.
     */
    private float maxDistance = 0;
    private float distance = 0;

    /**
     * Owned by the fragment and handed to the adapter by reference, so parser output, adapter rows
     * and bookmark updates all act on this same list object.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    public RecipeExhibitionFragment() {
    }

    /**
     * The id goes into the argument bundle rather than a field so it survives fragment recreation;
     * onCreate reads it back under the same "theme_id" key.
     */
    public static RecipeExhibitionFragment newInstance(String theme_id) {
        RecipeExhibitionFragment fragment = new RecipeExhibitionFragment();
        Bundle args = new Bundle();
        args.putString("theme_id", theme_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            theme_id = getArguments().getString("theme_id");
        }
        // Converts 300dp to pixels for the current screen; at a density of 3.0 this gives 900px,
        // the scroll span over which the toolbar fades in.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.publisher_fragment, container, false);
            // init always returns true, so the theme request always starts on the first inflation.
            if(init(view)) {
                requestRecipeExhibition(theme_id);
            }

            // The back-stack entry count becomes the view's translation Z, so a fragment opened on
            // a deeper stack draws above those beneath it; with 3 entries the view gets Z = 3.
            int pos = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, pos);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the cached view dropped, a later onCreateView inflates again and requests the theme
        // again.
        view = null;
    }

    private boolean init(View view) {
        toolbarBg = view.findViewById(R.id.toolbar_bg);
        toolbarTitle = (TextView) view.findViewById(R.id.title);
        toolbarTitle.setVisibility(View.VISIBLE);

        // The grid has 2 spans, but the lookup below gives every position both spans, so each item
        // fills a whole row.
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new RecipeExhibitionAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // Up to 10 recycled views are pooled for view type 0. Setting the item cache to 0 sends
        // off-screen rows straight to the pool, so they are rebound each time they scroll back in.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        // Reads the toolbar's height from its layout params, which is only a pixel value when the
        // layout sets a fixed height; it is passed to HidingScrollListener as its threshold.
        toolbarHeight = view.findViewById(R.id.toolbar).getLayoutParams().height;

        // This must run after recycler_view, layoutManager and toolbarHeight are assigned, because
        // the scroll listener is built from them.
        toolbarScroll();
        view.findViewById(R.id.btn_back).setOnClickListener(view1 -> Objects.requireNonNull(getActivity()).onBackPressed());

        return true;
    }

    /**
     * Receives the theme id. When offline, it shows an alert whose retry action calls this method
     * again. When online, it fetches the theme view, and only after that succeeds does it request
     * the recipe list; both requests are queued with a retry count of 3.
     */
    public void requestRecipeExhibition(final String category_id) {
        if(NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
            // Casts the stored context to Activity, so the fragment must be attached to an
            // Activity for the alert to show.
            MLAlertDialog.showNetworkAlert((Activity)mContext, getString(R.string.network_error_alert), new Runnable() {
                @Override public void run() {
                    requestRecipeExhibition(category_id);
                }
            });
        }
        else {
            Call<ThemeViewResult> call = RestClient.getClient().getThemeView(category_id);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ThemeViewResult>() {
                @Override
                public void onResponse(Call<ThemeViewResult> call, Response<ThemeViewResult> response) {
                    if (response.isSuccessful()) {
                        final ThemeViewResult themeViewResult = response.body();
                        if (themeViewResult != null && themeViewResult.success) {
                            APIHelper.SUCCESS(call);
                            if (themeViewResult.data != null) {
                                setToolbarTitle(themeViewResult.data.name);
                            }

                            UserInfo userInfo = UserInfo.get(mContext);

                            Call<ThemeRecipeListResult> callItems;
                            // Signed-in users send their user id, provider and access token;
                            // everyone else uses the shorter overload with only device UUID, app
                            // version and market.
                            if (userInfo.isValid()) {
                                // Integer.parseInt requires the theme id to be a decimal integer
                                // string; a non-numeric id throws NumberFormatException inside
                                // this callback.
                                callItems = RestClient.getClient().getThemeRecipeList(Integer.parseInt(category_id), page, userInfo.userId, userInfo.provider, userInfo.accessToken,
                                        Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);
                            } else {
                                callItems = RestClient.getClient().getThemeRecipeList(Integer.parseInt(category_id), page, Api.getUUID(mContext),
                                        Api.getVersion(mContext), Api.app_market);
                            }
                            APIHelper.enqueueWithRetry(callItems, 3, new Callback<ThemeRecipeListResult>() {
                                @Override
                                public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                                    if (response.isSuccessful()) {
                                        ThemeRecipeListResult result = response.body();
                                        if (result != null && result.success) {
                                            APIHelper.SUCCESS(call);

                                            // The parser fills contentList from the theme data and
                                            // the recipe list. When it returns false, a single
                                            // no-item element is appended instead, so the grid
                                            // shows an empty-state row rather than nothing.
                                            if(ContentParser.instance().loadRecipeExhibition(themeViewResult.data, result.data, contentList)) {
                                                mContentAdapter.setContentElementData(contentList);
                                            }
                                            else {
                                                ContentElementData elem = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
                                                contentList.add(elem);
                                                mContentAdapter.setContentElementData(contentList);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        // For a non-2xx response, the status code and request URL
                                        // are passed on for error display.
                                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                        Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<ThemeViewResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    private void setToolbarTitle(String name) {
        // A null or empty name leaves whatever title the layout already shows.
        if (toolbarTitle != null && !nullOrEmpty(name)) {
            toolbarTitle.setText(name);
        }
    }

    public boolean nullOrEmpty(String s) {
        if (s == null || s.isEmpty())
            return true;

        return false;
    }

    void toolbarScroll() {
        if (recycler_view == null) {
            return;
        }

        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollProc(dy);
            }

            @Override
            public void onLoadMore(int current_page) {
            }

            @Override
            public void onMoved(int distance) {
            }

            @Override
            public void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem) {

            }
        });
    }

    /**
     * Sum of every dy since the listener was attached; it drives the gradual fade in onScrollProc.
     */
    public int overallYScroll = 0;
    private void onScrollProc(int dy) {
        overallYScroll += dy;
        // distance gets the same deltas as overallYScroll, but it is updated after this check, so
        // the test uses the total from before the current event. With maxDistance 900px, a total
        // of 450 gives alpha 0.5; once the earlier total passes 900, the toolbar is set to opaque
        // white at alpha 1.
        if(distance > maxDistance) {
            setToolbarColor(false);
        }
        else {
            setToolbarColor(overallYScroll, maxDistance);
        }
        distance += dy;
    }

    /**
     * true sets the transparent color resource; false sets solid white at full alpha. Only the
     * false branch is used within this class.
     */
    public void setToolbarColor(boolean transfrom_to_opaque) { // cf. only for opaque <-> transparent
        if(transfrom_to_opaque) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        }
        else {
            toolbarBg.setAlpha(1f);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * White is set at full alpha first, then the alpha is replaced by startY/endY, so the toolbar
     * fades in white; for example 450 / 900 gives an alpha of 0.5.
     */
    public void setToolbarColor(int startY, float endY) { // cf. for translucent to transparent
        toolbarBg.setAlpha(1f);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        float rate = (float)startY / endY;

        toolbarBg.setAlpha(rate);
    }

    /**
     * Updates only the first element whose non-empty token equals the given token. The whole
     * adapter is refreshed only when a match was found, and a null token matches nothing.
     */
    public void setPrevBookMark(String token, boolean is_bookmarked) {
        boolean is_found = false;
        for(ContentElementData elem : contentList) {
            if(elem.token != null  && elem.token.length() > 0) {
                if(elem.token.equals(token)) {
                    is_found = true;
                    elem.is_bookmarked = is_bookmarked;
                    break;
                }
            }
        }

        if(is_found) {
            mContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter whose view creation and binding all go through the CommonAdapter instance; it also
     * serves as that instance's event listener, with the callbacks below stubbed out.
     */
    public class RecipeExhibitionAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {

        Context context;
        List<ContentElementData> contentList;
        RecipeExhibitionFragment fragment;

        RecipeExhibitionAdapter(Context context, RecipeExhibitionFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            // Registers this adapter as the listener on the shared CommonAdapter instance as soon
            // as it is constructed.
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> content_list) {
            // Keeps the caller's list reference rather than copying it, then rebinds every row.
            this.contentList = content_list;
            notifyDataSetChanged();
        }

        // 레이아웃 생성
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        // 내용 채움
        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new measure after binding, because the recycler is not fixed-size and
            // bound content can change the row's height.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the element type's enum ordinal, so onCreateViewHolder receives
            // that ordinal; the pool limit set in init applies only to ordinal 0.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setContentElementData supplies a list, so the grid stays
            // empty while requests are pending.
            return null == contentList ? 0 : contentList.size();
        }

        /**
         * This screen ignores this callback from CommonAdapter; the empty overrides that follow
         * are ignored in the same way.
         */
        @Override
        public void reloadMyReviewList(String token, boolean silence) {

        }

        @Override
        public void requestTitleWithCategory(int pos) {

        }

        @Override
        public void requestSearchTheme(int theme_id) {

        }

        @Override
        public void reloadCards() {

        }

        /**
         * Fixed defaults: Vimeo mode is always off, and the fee getters below report 0.
         */
        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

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
        public void setIsShowSoldOut(boolean isShowSoldOut) {

        }

        @Override
        public void setMonthItem(int selected_month) {

        }

        /**
         * No address data is kept on this screen, so the getter returns null and hasUserAddress
         * reports false.
         */
        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserAddress(List<Address> currentAddressList) {

        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public void onClickOrderShipping(int theme_id) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView userImgView) {

        }

        @Override
        public void setRefreshItem(String pid) {

        }

        @Override
        public void setNextItem(Recipe product) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void reloadReviewList(int category_id, int page, String source, String campaign_id, int grade, boolean silent) {

        }

        @Override
        public void setIndicator(Indicator hook) {

        }

        @Override
        public void setIndicator_store(Indicator_store hook) {

        }

        /**
         * No current recipe or content type exists here, so both getters return null.
         */
        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubeView, String videoId, Context context) {

        }

        /**
         * No YouTube client or search field is held; these getters return null.
         */
        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient chromeClient) {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        /**
         * Returns null rather than the fragment's contentList, so CommonAdapter cannot reach the
         * rows through this callback.
         */
        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public void setVisibleProductDetail(String campaign_id, int visible) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setTitleImgColor(int randomColor) {

        }

        @Override
        public void setExhibitionSort(int source) {

        }

        /**
         * Empty here, so a stop-scroll request from CommonAdapter leaves the grid scrolling.
         */
        @Override
        public void stopScroll() {

        }
    }
}
