/*
 * Shows one recipe theme. The fragment reads the theme id from its arguments, builds its view once
 * and, 240 ms later, asks the server for the theme's details and then for its recipe list. The
 * detail reply only sets the toolbar title, and its success is what starts the list request, whose
 * data ContentParser turns into the shared contentList that the inner adapter renders.
 * requestRecipeExhibition_spinner fetches only the list again, with a sort order given by the
 * caller. The adapter passes view creation and binding to the CommonAdapter singleton and
 * registers itself as that singleton's event listener, answering each callback with an empty body
 * or a default value.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.ThemeDetailResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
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

public class RecipeExhibitionDetailV4Fragment extends Fragment {
    /**
     * Root view kept across onCreateView calls; it is created once and cleared only in onDestroy,
     * so returning from the back stack reuses it without a new request.
     */
    private View view;
    private Context mContext;
    /**
     * Theme id as a string; every request parses it with Integer.parseInt, so it must be numeric,
     * and a null or non-numeric value throws NumberFormatException.
     */
    private String theme_id;
    private TextView toolbarTitle;
    private RecipeExhibitionDetailV4Adapter mContentAdapter;

    /**
     * Request code handed to startActivityForResult when the search screen is opened.
     */
    private final int SEARCH_REQUEST_CODE = 600;
    private MLGridLayoutManager layoutManager;
    private RecyclerView recycler_view;

    /**
     * Single list shared with ContentParser, which fills it, and with the adapter, which keeps the
     * same reference after setContentElementData, so both see the same elements.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    /**
     * Page value sent with every list request; nothing in this class changes it, so each call
     * sends -1.
     */
    private int page = -1;

    /**
     * Stores the id under "theme_id" in the arguments Bundle, which onCreate reads back, so the id
     * survives fragment re-creation by the framework.
     */
    public static RecipeExhibitionDetailV4Fragment newInstance(String theme_id) {
        RecipeExhibitionDetailV4Fragment fragment = new RecipeExhibitionDetailV4Fragment();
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
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; later calls return the cached view as
        // it is.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.recipe_exhibition_detail_v4_fragment, container, false);
            if (init(view)) {
                // The Handler is made on the main thread, so the request starts on it 240 ms after
                // the view is built rather than inside onCreateView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRecipeExhibition(theme_id, false);
                    }
                }, 240L);
            }

            // For example, with 3 entries on the back stack this view gets translation Z 3 and
            // draws above fragments added when the count was lower.
            int theCount = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, theCount);  // theCount == 백스택에 쌓인 프래그먼트의 개수임.
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    /**
     * Binds the toolbar, list and buttons; it returns true in every case, so onCreateView always
     * schedules the first request.
     */
    private boolean init(View v) {

        toolbarTitle = v.findViewById(R.id.title);

        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Each item takes both of the 2 spans, so the grid lays out one full-width item per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new RecipeExhibitionDetailV4Adapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        // Caps the pool for view type 0 at 10 views; with an item view cache of 0, rows that
        // scroll off go straight to the pool and are bound again when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        v.findViewById(R.id.btn_back).setOnClickListener(
                view -> Objects.requireNonNull(getActivity()).onBackPressed());
        v.findViewById(R.id.btn_search).setOnClickListener(
                view -> {
                    Intent intent = new Intent(getActivity(), SearchCategoryMain.class);
                    intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_RECIPE);
                    startActivityForResult(intent, SEARCH_REQUEST_CODE);
                    // Called right after startActivityForResult so the slide animations replace
                    // the default transition for the search screen.
                    Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                });

        return true;
    }

    /**
     * Leaves the current title unchanged when the view is not bound yet or the new title is null
     * or empty.
     */
    private void setToolbarTitle(String title) {
        if (toolbarTitle == null)
            return;

        if (!nullOrEmpty(title))
            toolbarTitle.setText(title);
    }

    /**
     * category_id is the theme id (onCreateView passes theme_id); is_spinner_selected is passed
     * through unchanged to ContentParser.
     */
    public void requestRecipeExhibition(final String category_id, final boolean is_spinner_selected) {
        // When offline, a network alert is shown whose retry action calls this method again with
        // the same arguments; the cast needs mContext to be an Activity.
        if (NetworkUtil.getConnectivityStatus(mContext)
                == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) mContext, getString(R.string.network_error_alert),
                    new Runnable() {
                        @Override
                        public void run() {
                            requestRecipeExhibition(category_id, is_spinner_selected);
                        }
                    });
            return;
        }

        // 상단 기획전 타이틀 설정
        Call<ThemeDetailResult> call = RestClient.getClient().getThemeDetail(Integer.parseInt(category_id));
        // The recipe list is requested only inside this success branch, so a failed detail request
        // leaves the list empty and the title unchanged.
        APIHelper.enqueueWithRetry(call, 3,
                new Callback<ThemeDetailResult>() {
                    @Override
                    public void onResponse(Call<ThemeDetailResult> call, Response<ThemeDetailResult> response) {
                        if (response.isSuccessful()) {
                            ThemeDetailResult recipeExhibitionDetail = response.body();
                            if (recipeExhibitionDetail != null && recipeExhibitionDetail.success) {
                                APIHelper.SUCCESS(call);
                                // A successful reply without data still goes on to load the list;
                                // only the title is skipped.
                                if (recipeExhibitionDetail.data != null)
                                    setToolbarTitle(recipeExhibitionDetail.data.name);

                                // 하단 레시피 컨텐츠 설정
                                Call<ThemeRecipeListResult> recipe_call = RestClient.getClient().getThemeRecipeList(Integer.parseInt(category_id), page, "recommend_desc", Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);
                                APIHelper.enqueueWithRetry(recipe_call, 3,
                                        new Callback<ThemeRecipeListResult>() {
                                            @Override
                                            public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                                                if (response.isSuccessful()) {
                                                    ThemeRecipeListResult recipeExhibitionDetail = response.body();
                                                    if (recipeExhibitionDetail != null && recipeExhibitionDetail.success) {
                                                        APIHelper.SUCCESS(call);
                                                        // The parser fills contentList from the reply; the
                                                        // adapter is refreshed only when it reports success.
                                                        boolean bSucceeded = ContentParser.instance().loadRecipeExhibition_V4(recipeExhibitionDetail.data, contentList, is_spinner_selected);
                                                        if (bSucceeded) {
                                                            // Starts the fade on the list before the adapter is
                                                            // given the new content; it is skipped when no
                                                            // context was captured.
                                                            if (mContext != null) {
                                                                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                                                recycler_view.startAnimation(anim);
                                                            }
                                                            mContentAdapter.setContentElementData(contentList);
                                                        }
                                                    } else {
                                                        APIHelper.FAIL(call);
                                                    }
                                                } else {
                                                    APIHelper.FAIL(call);
                                                    // Only an HTTP failure reports the status code and
                                                    // request URL; a reply with success false only
                                                    // records the failure.
                                                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {

                                            }
                                        });
                            }
                        } else {
                            APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<ThemeDetailResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                    }
                });
    }

    /**
     * Reloads only the recipe list for the theme stored in this fragment, sorted by order; unlike
     * requestRecipeExhibition it checks connectivity with getActivity(), does not touch the title
     * and plays no fade.
     */
    public void requestRecipeExhibition_spinner(final String order, final boolean is_spinner_selected) {
        if (NetworkUtil.getConnectivityStatus(getActivity())
                == NetworkUtil.TYPE_NOT_CONNECTED) {
            Activity activity = getActivity();
            MLAlertDialog.showNetworkAlert(activity, getString(R.string.network_error_alert),
                    new Runnable() {
                        @Override
                        public void run() {
                            requestRecipeExhibition_spinner(order, is_spinner_selected);
                        }
                    });
            return;
        }

        // 하단 레시피 컨텐츠 설정
        Call<ThemeRecipeListResult> recipe_call = RestClient.getClient().getThemeRecipeList(Integer.parseInt(theme_id), page, order, Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);
        APIHelper.enqueueWithRetry(recipe_call, 3,
                new Callback<ThemeRecipeListResult>() {
                    @Override
                    public void onResponse(Call<ThemeRecipeListResult> call, Response<ThemeRecipeListResult> response) {
                        if (response.isSuccessful()) {
                            ThemeRecipeListResult recipeExhibitionDetail = response.body();
                            if (recipeExhibitionDetail != null && recipeExhibitionDetail.success) {
                                APIHelper.SUCCESS(call);
                                boolean bSucceeded = ContentParser.instance().loadRecipeExhibition_V4(recipeExhibitionDetail.data, contentList, is_spinner_selected);
                                if (bSucceeded) {
                                    mContentAdapter.setContentElementData(contentList);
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
                    public void onFailure(Call<ThemeRecipeListResult> call, Throwable t) {

                    }
                });
    }

    /**
     * Keeps only the list reference and the owning fragment; inflating and binding each row is
     * done by CommonAdapter by view type.
     */
    public class RecipeExhibitionDetailV4Adapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        List<ContentElementData> contentList;
        RecipeExhibitionDetailV4Fragment fragment;

        RecipeExhibitionDetailV4Adapter(Context context, RecipeExhibitionDetailV4Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
            // Registers this adapter on the CommonAdapter singleton, so the singleton's events
            // reach the stub methods below.
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Refreshes every row, since the list may have been replaced wholesale by the parser.
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Passes the whole list and the fragment, so CommonAdapter picks the element by
            // position and can reach back to this screen.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Requests a new measure and layout of the row after binding, so a row reused for
            // content of another size is laid out again.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's type enum, which onCreateViewHolder
            // passes on to CommonAdapter to choose the layout.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Returns 0 until data arrives, so RecyclerView does not call getItemViewType or bind
            // while the list is still null.
            return contentList == null ? 0 : contentList.size();
        }

        /**
         * From here on, the EventListener callbacks do nothing or return false, 0 or null; this
         * screen acts on none of these events.
         */
        @Override
        public void reloadReviewList(int type, int option, String order, String text, int i, boolean b) {

        }

        @Override
        public void onClickOrderShipping(int productId) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView player, String videoId, Context context) {

        }

        @Override
        public void stopScroll() {

        }

        @Override
        public void requestSearchTheme(int purpose) {

        }

        @Override
        public void requestTitleWithCategory(int theme_seq) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setNextItem(Recipe recipe) {

        }

        @Override
        public void setRefreshItem(String uuid) {

        }

        @Override
        public void setExhibitionSort(int order) {

        }

        /**
         * No addresses are kept here, so this reports none, consistent with getUserAddress
         * returning null.
         */
        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserAddress(List<Address> addrList) {

        }

        @Override
        public void setUserImgView(WebImageView user_img_view) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setTitleImgColor(int color) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setMonthItem(int month) {

        }

        @Override
        public void setVisibleProductDetail(String pid, int price) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean isShow) {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public void setIndicator_store(Indicator_store indicator) {

        }

        @Override
        public void reloadMyReviewList(String product_id, boolean isRefresh) {

        }

        /**
         * Returns null rather than the fragment's contentList, so callers through the listener do
         * not get this screen's elements.
         */
        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public void reloadCards() {

        }

        /**
         * Both fee getters answer 0, since this screen holds no delivery data.
         */
        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient chromeClient) {

        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        /**
         * Reports false, and setIsVimeo stores nothing, so the value never changes.
         */
        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }
    }

    /**
     * True for null or a zero-length string; a string of only spaces counts as not empty.
     */
    public boolean nullOrEmpty(String data) {
        if (data == null)
            return true;

        if (data.isEmpty())
            return true;

        return false;
    }
}
