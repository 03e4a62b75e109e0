/*
 * Lists the signed-in user's orders that can still be reviewed, fetched from the server in pages
 * of 20 and shown one per row. onCreateView builds a loading dialog and sets up the grid and
 * adapter, then requests the first page; an endless-scroll listener requests the later pages. Each
 * reply updates a tab label with the total count and lets ContentParser fill contentList, which
 * the adapter draws through the shared CommonAdapter. The adapter also registers itself as
 * CommonAdapter's event listener and answers every callback with nothing, null, zero or false.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.EndlessRecyclerOnScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.EnableReviewListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreOrderReviewFrag extends Fragment {
    /**
     * ContentParser writes each loaded page into this list, and after the first load that fills
     * rows, the adapter holds the same list object.
     */
    List<ContentElementData> contentList = new ArrayList<ContentElementData>();
    RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;
    OrderReviewAdapter mContentAdapter;

    /**
     * These three values are passed to every load call, so the first page and later pages get the
     * same arguments.
     */
    boolean media_review_only_ = false;
    String order_ = "created_desc";
    boolean isSpinnerSelected = false;
    private Context context;

    /**
     * Created once by initLoading and null until onCreateView has run.
     */
    private Dialog loading;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated on each call, so init and the first-page load run again
        // whenever the view is recreated.
        View view = inflater.inflate(R.layout.review_write_frag, container, false);
        context = getContext();
        // Must run before show_loading or hide_loading is used, since both call the dialog
        // directly.
        initLoading();

        if (init(view)) {
            // First page: start index 0, limit 20, with is_load_more false.
            load(0, 20, false, order_, isSpinnerSelected, media_review_only_);
        }

        return view;
    }

    boolean init(View view) {
        // layout manager
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two columns with every item spanning both gives one item per row, so the grid
                // acts as a single-column list.
                return 2;
            }
        });

        // recycler view
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mContentAdapter = new OrderReviewAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);

        // Allows up to 10 spare views of view type 0 in the pool, and with no item view cache,
        // off-screen rows go straight to the pool for rebinding.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        initOnScrollListener();
        return true;
    }

    public void initOnScrollListener() {
        if(recycler_view != null) {

            // Clearing first stops repeated calls from stacking listeners, each of which would
            // request the same page.
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // Page numbers map to 20-item offsets: page 1 starts at 0, page 2 at 20, page
                    // 3 at 40.
                    load((current_page-1)*20, 20, true, order_, isSpinnerSelected, media_review_only_);
                }
            });
        }
    }

    // recycler view
    class OrderReviewAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        MoreOrderReviewFrag fragment;
        List<ContentElementData> contentList;

        OrderReviewAdapter(Context context, MoreOrderReviewFrag fragment) {
            this.context = context;
            this.fragment = fragment;

            // Registers this adapter with the shared CommonAdapter instance, so that instance's
            // callbacks are directed here.
            CommonAdapter.instance().setEventListener(OrderReviewAdapter.this);
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommonAdapter adapter = CommonAdapter.instance();
            View view = adapter.onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final CommonViewHolder holder, final int position) {
            CommonAdapter adapter = CommonAdapter.instance();
            adapter.onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // A null list, before the first successful load, counts as zero rows.
            return contentList == null ? 0 : contentList.size();
        }

        /**
         * This callback and every one below it does nothing or returns null, zero or false, so
         * this screen gives CommonAdapter no recipe, video, address, search box or content list.
         */
        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public void stopScroll() {

        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient client) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView viewPlayer, String videoId, Context context) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean is_show_soldout) {

        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public void setVisibleProductDetail(String title, int recipe_id) {

        }

        @Override
        public void setTitleImgColor(int _img_res_id) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setNextItem(Recipe recipe) {

        }

        @Override
        public void setMonthItem(int _month) {

        }

        @Override
        public void setExhibitionSort(int sort_id) {

        }

        @Override
        public void setUserImgView(WebImageView image_view) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void requestTitleWithCategory(int category_id) {

        }

        @Override
        public void requestSearchTheme(int category_id) {

        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void reloadMyReviewList(String keyword, boolean is_clear) {

        }

        @Override
        public void reloadReviewList(int order, int theme_id, String sort_name, String search_keyword, int is_only_condition_met, boolean is_clear) {

        }

        @Override
        public void setRefreshItem(String tag) {

        }

        @Override
        public void setIndicator(Indicator _indicator) {

        }

        @Override
        public void setIndicator_store(Indicator_store _indicator) {

        }

        @Override
        public void onClickOrderShipping(int pos) {

        }

        @Override
        public void setUserAddress(List<Address> _address_list) {

        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }
    }

    int getCurrentId(){
        // Reads the pager position that FragmentPagerItem stored in this fragment's arguments.
        int position = FragmentPagerItem.getPosition(getArguments());
        // A negative position or an empty category list yields 0 instead of an index error.
        if(position < 0 || MoreOrderReviewMain.categories.size() == 0)
            return 0;
        // Returns the id of the category at that position; for example, position 1 with categories
        // of id 5 and id 8 gives 8.
        int id = MoreOrderReviewMain.categories.get(position).id;
        return id;
    }


    public void load(int start_index, int limit, boolean is_load_more, String order_, boolean isSpinnerSelected, boolean media_review_only_){
        // Read once before the request, so the callback uses the value from when the load began.
        final int catId = getCurrentId();
        UserInfo userInfo = UserInfo.get(getContext());
        // The request carries the stored provider, user id and access token, plus the start index
        // and limit as the paging window.
        Call<EnableReviewListResult> call = RestClient.getClient().getEnableReviewList(userInfo.provider, userInfo.userId, userInfo.accessToken, true, start_index, limit);
        APIHelper.enqueueWithRetry(call, 3, new Callback<EnableReviewListResult>() {
            @Override
            public void onResponse(Call<EnableReviewListResult> call, Response<EnableReviewListResult> response) {
                if (response.isSuccessful()) {
                    EnableReviewListResult rlt = response.body();
                    if (rlt == null || !rlt.success) {
                        // A null body or a false success flag is reported through FAIL, and
                        // contentList is left untouched.
                        APIHelper.FAIL(call);
                        return;
                    }

                    APIHelper.SUCCESS(call);
                    // The tab label shows the total: 0 gives (0), 42 gives (42), and 1500 is
                    // capped to (999+). The tab is looked up by catId, and its view must be a
                    // TextView or the cast throws.
                    if (rlt.total_elements == 0) {
                        ((TextView)MoreOrderReviewMain.viewPagerTab.getTabAt(catId)).setText("리뷰쓰기 (0)");
                    } else if (rlt.total_elements > 999) {
                        ((TextView)MoreOrderReviewMain.viewPagerTab.getTabAt(catId)).setText("리뷰쓰기 (999+)");
                    } else {
                        ((TextView)MoreOrderReviewMain.viewPagerTab.getTabAt(catId)).setText("리뷰쓰기 (" + String.valueOf(rlt.total_elements) + ")");
                    }

                    int pos = FragmentPagerItem.getPosition(getArguments());

                    ContentParser parser = ContentParser.instance();
                    // is_load_more is passed on to the parser. The adapter is refreshed only when
                    // the parser returns more than zero, so a call that yields nothing leaves the
                    // rows unchanged.
                    if (parser.loadWriteReviewList(rlt, contentList, is_load_more) > 0) {
                        mContentAdapter.setContentElementData(contentList);
                    }
                } else {
                    // An HTTP error status is reported through FAIL, the same as a network
                    // failure.
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<EnableReviewListResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    private void initLoading() {
        if (loading == null) {
            // The translucent, title-less theme leaves only the custom loading layout visible over
            // the screen.
            loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.custom_loading_dialog);
            // Touching outside the dialog does not close it.
            loading.setCanceledOnTouchOutside(false);
            // The wheel spins only while the dialog is shown: it is started on show and stopped on
            // dismiss, and each handler checks isSpinning first, so repeated events change
            // nothing.
            loading.setOnShowListener(dialog -> {
                ProgressWheel pw = loading.findViewById(R.id.loading_progress);
                if (pw != null && !pw.isSpinning()) {
                    pw.spin();
                }
            });
            loading.setOnDismissListener(dialog -> {
                ProgressWheel pw = loading.findViewById(R.id.loading_progress);
                if (pw != null && pw.isSpinning()) {
                    pw.stopSpinning();
                }
            });
        }
    }

    public void show_loading() {
        // Throws NullPointerException if onCreateView has not yet run initLoading, because loading
        // is still null.
        loading.show();
    }

    public void hide_loading() {
        loading.dismiss();
    }
}
