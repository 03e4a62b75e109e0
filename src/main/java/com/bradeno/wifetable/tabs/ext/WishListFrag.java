/*
 * Shows the signed-in user's wish list as a full-width, single-column list that loads pages from
 * the server and appends more as the user scrolls. onCreateView builds the list through init and
 * requests page 0. load fills the shared contentList and hands it to the inner adapter. The
 * adapter passes view creation and binding to the CommonAdapter singleton and registers itself as
 * that singleton's event listener. The listener's setRefreshItem callback changes the sort order
 * and reloads from page 0.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.ProductsResult;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishListFrag extends Fragment {

    /**
     * Shared by load and the adapter: the parser writes into this list, and the adapter keeps a
     * reference to the same object.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    RecyclerView recycler_view;
    WishListAdapter mContentAdapter;
    MLGridLayoutManager layoutManager;

    /**
     * Sort term sent with every request; setRefreshItem replaces it.
     */
    String order_ = "id_desc";

    /**
     * Starting page for the first load and after a refresh; load itself never updates it.
     */
    int page = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wishlist_frag, container, false);

        if (init(view)) {

            // The first request is neither an init nor a load-more request, so the parser receives
            // false for both flags.
            load(page, false, false, order_);
        }
        return view;
    }

    boolean init(View view) {

        layoutManager = new MLGridLayoutManager(getActivity(), 2);

        // With a span count of 2 and every position taking 2 spans, each item fills a whole row,
        // so the grid shows one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mContentAdapter = new WishListAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);

        // View type 0 may keep up to 10 spare holders. A cache size of 0 sends off-screen rows
        // straight to that pool, so they are rebound through CommonAdapter when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        initOnScrollListener();

        return true;
    }


    public void initOnScrollListener() {

        if (recycler_view != null) {

            // Cleared first so that repeated calls from setRefreshItem replace the listener
            // instead of stacking several, which would fire a load each on the same scroll. A
            // fresh listener also restarts any paging state it keeps.
            recycler_view.clearOnScrollListeners();
            // The scroll threshold depends on WishListMain.mToolbarHeight, a static that
            // WishListMain.init sets. If the host never set it, the value is 0 and the threshold
            // is 50.
            recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, WishListMain.mToolbarHeight + 50) {
                @Override
                public void onHide() {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onSetScrollData(int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {

                }

                @Override
                public void onMoved(int distance) {

                }

                @Override
                public void onLoadMore(int current_page) {

                    // Subtracts one from the listener's page number, so current_page 2 requests
                    // page 1. The request is flagged as both init and load-more.
                    load(current_page-1, true, true, order_);
                }
            });
        }
    }

    /**
     * The page parameter hides the field of the same name. The request is retried up to 3 times
     * through APIHelper.
     */
    public void load(int page, boolean is_init, boolean is_load_more,String order) {

        UserInfo user = UserInfo.get(getContext());

        APIHelper.enqueueWithRetry(RestClient.getClient().getMyWishList(user.provider, user.userId, user.accessToken, page, order, true), 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                // Data is used only when the HTTP call succeeds, the body is non-null and its
                // success flag is set. Every other outcome, including onFailure, is reported
                // through APIHelper.FAIL and leaves the list unchanged.
                if (response.isSuccessful()) {

                    ProductsResult product = response.body();
                    if (product != null && product.success) {
                        APIHelper.SUCCESS(call);

                        int ret = ContentParser.instance().loadWishList(product, contentList, is_init, is_load_more);
                        // The adapter is refreshed only when the parser returns a positive value.
                        // Otherwise the adapter is not notified, whatever the parser did to
                        // contentList.
                        if (ret > 0) {
                            mContentAdapter.setContentElementData(contentList);
                        }

                    } else
                        APIHelper.FAIL(call);
                } else
                    APIHelper.FAIL(call);
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Adapts the fragment's list for the RecyclerView. It also implements
     * CommonAdapter.EventListener, where only setRefreshItem does any work.
     */
    class WishListAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {

        List<ContentElementData> contentList;
        Context context;
        WishListFrag fragment;


        WishListAdapter(Context context, WishListFrag fragment) {

            this.context = context;
            this.fragment = fragment;

            // Registers this adapter with the singleton during construction, so the singleton's
            // callbacks reach this fragment once the adapter exists.
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> contentList) {

            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // The view type is the ordinal of the item's content type, so CommonAdapter picks the
            // layout from it.
            View v = CommonAdapter.instance().onCreateViewHolder(context, viewGroup, viewType);
            return new CommonViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder commonViewHolder, int pos) {

            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, commonViewHolder, pos);
            // Layout is requested again after binding because item heights can vary and the
            // RecyclerView is not fixed-size.
            commonViewHolder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {

            // Called only for positions below getItemCount, so contentList is non-null here.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {

            // Returns 0 until the first successful load supplies the list.
            if (contentList == null) return 0;
            return contentList.size();
        }

        /**
         * The callbacks from here down to setIsShowSoldOut do nothing. The getters return 0, false
         * or null, so CommonAdapter gets no data from this screen through them.
         */
        @Override public void stopScroll() {

        }

        @Override public void reloadReviewList(int cur_list_page, int exhibition_id, String search_keyword, String mode, int search_order_id, boolean is_load_more) {

        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void requestSearchTheme(int category_id){

        }

        @Override
        public void requestTitleWithCategory(int category_id) {

        }

        @Override public void setIndicator(Indicator indicator) {

        }

        @Override public void setIndicator_store(Indicator_store indicator_store) {

        }

        @Override public void setPrevItem() {

        }

        @Override public void setNextItem(Recipe recipe){

        }

        @Override public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String url, Context context) {

        }

        @Override public void setTitleImgColor(int color) {

        }

        @Override public int getTitleImgColor() {
            return 0;
        }

        @Override public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView webImageView) {

        }

        @Override public boolean hasUserAddress() {
            return false;
        }

        @Override public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserAddress(List<Address> address) {

        }

        @Override public void onClickOrderShipping(int delivery_fee) {

        }

        @Override public int getFreeFee() {
            return 0;
        }

        @Override public int getDeliveryFee() {
            return 0;
        }

        @Override public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean is_vimeo) {

        }

        @Override public EditText getSearchInputEdit() {
            return null;
        }

        @Override public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient client) {

        }

        @Override
        public void setMonthItem(int month) {

        }

        @Override
        public void setExhibitionSort(int month) {

        }

        @Override
        public void setVisibleProductDetail(String product_detail, int review_count) {

        }

        @Override public void reloadMyReviewList(String search_keyword, boolean is_next_load) {

        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean is_sold_out) {

        }

        /**
         * Replaces the sort term, resets page to 0 and installs a fresh scroll listener before
         * loading. This lets load-more start again from the beginning under the new order, and the
         * init flag tells the parser this is a fresh load.
         */
        @Override public void setRefreshItem(String term) {

            order_ = term;
            page = 0;

            initOnScrollListener();
            load(page, true, false, order_);


        }
    }
}
