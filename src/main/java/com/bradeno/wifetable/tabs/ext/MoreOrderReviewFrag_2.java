/*
 * Shows the signed-in user's own reviews as a paged list inside the read-review tab of
 * MoreOrderReviewMain. onCreateView inflates the layout, init sets up a two-span grid where every
 * item fills the whole row, and load requests the first 20 reviews. An endless-scroll listener
 * then requests further pages of 20. Each response writes the total count into this tab's title
 * and passes the result to ContentParser, which fills the shared contentList that the inner
 * adapter renders through CommonAdapter. The adapter registers itself as CommonAdapter's event
 * listener, so a call to reloadMyReviewList changes the order and media filter and restarts
 * loading from offset 0.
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
import com.bradeno.wifetable.models.ProductDetailReviewResult;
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

public class MoreOrderReviewFrag_2 extends Fragment {
    private Context context;

    RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;
    private Dialog loading;
    /**
     * ContentParser fills this list in place on every response; the adapter holds this same
     * reference after setContentElementData.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    OrderReviewAdapter mContentAdapter;
    /**
     * Sort key and media filter sent with every request. reloadMyReviewList replaces them, and
     * later scroll loads reuse them, so every page after a reorder keeps the chosen order.
     */
    String order_ = "created_desc";
    boolean is_init = false;
    boolean media_review_only_ = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_write_frag, container, false);
        context = getContext();
        // init always returns true, so each view creation requests offset 0 and limit 20, with
        // both is_init and is_load_more set to false.
        if(init(view))
            load( 0, 20, false, false, order_, media_review_only_);

        return view;
    }

    boolean init(View view) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position takes both spans of the 2-span grid, so items stack one per row.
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

        mContentAdapter = new OrderReviewAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);
        // Holds at most 10 recycled holders of view type 0, the first ContentType ordinal (see
        // getItemViewType). With an item view cache of 0, views leaving the screen go straight to
        // the pool and are rebound through onBindViewHolder when reused.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        initOnScrollListener();

        return true;
    }

    public void initOnScrollListener() {
        if (recycler_view != null) {
            // Clearing first means repeated calls, including those from reloadMyReviewList, never
            // leave two listeners attached that would each issue their own page request.
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // Converts the listener's page number to an offset. For example, page 2 gives
                    // (2 - 1) * 20 = 20, the item right after the first 20 loaded.
                    load((current_page - 1) * 20, 20, true, true, order_, media_review_only_);
                }
            });
        }
    }

    class OrderReviewAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        List<ContentElementData> contentList;
        Context context;
        MoreOrderReviewFrag_2 fragment;

        OrderReviewAdapter(Context context, MoreOrderReviewFrag_2 fragment) {
            this.context = context;
            this.fragment = fragment;
            // Registers with CommonAdapter.instance() so its event callbacks, such as
            // reloadMyReviewList, reach this adapter.
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> contentList) {
            // Keeps the reference rather than a copy, so items that ContentParser later adds to
            // the fragment's list appear here once notifyDataSetChanged runs.
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, viewGroup, viewType);

            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder viewHolder, int position) {
            // Binding is delegated to CommonAdapter along with the fragment and the whole list.
            // requestLayout then asks for a remeasure so the bound content sizes the item.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, viewHolder, position);
            viewHolder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's type enum.
            // CommonAdapter.onCreateViewHolder receives it to build the matching view.
            return contentList.get(position).type.ordinal();
        }
        @Override
        public int getItemCount() {
            return contentList == null ? 0 : contentList.size();
        }

        @Override
        public void reloadMyReviewList(String order, boolean media_only) { //리뷰보기 - reorder
            // Stores the new order and filter in the fragment fields before reinstalling the
            // scroll listener. It then reloads from offset 0 with is_init set to true, unlike the
            // first load in onCreateView.
            order_ = order;
            media_review_only_ = media_only;
            initOnScrollListener();

            load(0, 20, true, false, order_, media_only);
        }

        /**
         * This and every remaining override is empty or returns a fixed 0, false or null. On this
         * screen, reloadMyReviewList is the only callback that acts.
         */
        @Override
        public void reloadCards() {

        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public int getFreeFee() { return 0; }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserAddress(List<Address> address) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView userImgView) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setTitleImgColor(int color) {

        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {

        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public boolean hasUserAddress() { return false; }

        @Override
        public void setExhibitionSort(int selected) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setNextItem(Recipe item) {

        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {

        }

        @Override
        public void setVisibleProductDetail(String title, int positon) {

        }

        @Override
        public void setRefreshItem(String title) {

        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {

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
        public void reloadReviewList(int sort, int category, String color, String size, int total_row, boolean has_image_only) {

        }

        @Override
        public void setMonthItem(int month) {

        }

        @Override
        public void stopScroll() {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String youtube_id, Context context) {

        }

        @Override
        public void requestTitleWithCategory(int category_id) {

        }

        @Override
        public void onClickOrderShipping(int product_id) {

        }

        @Override
        public void requestSearchTheme(int theme_id) {

        }

        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }
    }

    int getCurrentId() {
        // Takes the tab position from the pager item arguments. It returns 0 when the position is
        // negative or no categories exist, and otherwise returns the id stored at that position.
        // MoreOrderReviewMain stores ids 0 and 1 at positions 0 and 1.
        int pos = FragmentPagerItem.getPosition(getArguments());
        if(pos < 0 || MoreOrderReviewMain.categories.size() == 0)
            return 0;

        return MoreOrderReviewMain.categories.get(pos).id;
    }

    public void load(int offset, int limit, boolean is_init, boolean is_load_more, String order, boolean media_only) {
        // The id is read before the request is sent and is then used as the tab index whose title
        // shows the total.
        int current_id = getCurrentId();
        UserInfo user = UserInfo.get(getContext());
        // Sends the user's identity and access token together with the paging window, the order
        // and the media-only flag.
        Call<ProductDetailReviewResult> call = RestClient.getClient().getMyReviewList(user.m_id, user.provider, user.userId, user.accessToken, offset, limit, order, media_only);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductDetailReviewResult>() {
            @Override
            public void onResponse(Call<ProductDetailReviewResult> call, Response<ProductDetailReviewResult> response) {
                if(response.isSuccessful()) {
                    final ProductDetailReviewResult result = response.body();
                    if(result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        // Builds the tab label from the total. For example, 0 gives "(0)", 1000
                        // gives "(999+)" and 42 gives "(42)". A negative total matches no branch
                        // and leaves the label empty.
                        int total_elements = result.total_elements;
                        String str = "";
                        if(total_elements == 0)
                            str = "리뷰보기 (0)";
                        else if(total_elements > 999)
                            str = "리뷰보기 (999+)";
                        else if(result.total_elements > 0)
                            str = "리뷰보기 (" + String.valueOf(total_elements) + ")";

                        ((TextView)MoreOrderReviewMain.viewPagerTab.getTabAt(current_id)).setText(str);
                        // The adapter is notified only when the parser reports a positive size, so
                        // a response that yields nothing leaves the displayed list untouched.
                        int size = ContentParser.instance().loadReadReviewList(result, contentList, is_init, is_load_more, media_only);
                        if(size > 0)
                            mContentAdapter.setContentElementData(contentList);
                    } else
                        APIHelper.FAIL(call);
                } else
                    APIHelper.FAIL(call);
            }

            @Override
            public void onFailure(Call<ProductDetailReviewResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Builds the dialog once and reuses it afterwards. show_loading and hide_loading call this
     * before they use it.
     */
    private void initLoading() {
        if (loading == null) {
            // A translucent, title-less dialog that the user cannot dismiss by touching outside
            // it.
            loading = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);

            loading.setContentView(R.layout.custom_loading_dialog);
            loading.setCanceledOnTouchOutside(false);

            // The spinner is started on show and stopped on dismiss. The isSpinning checks keep it
            // from being restarted or stopped twice.
            loading.setOnShowListener(dialogInterface -> {
                ProgressWheel loading_progress = (ProgressWheel)loading.findViewById(R.id.loading_progress);
                if(loading_progress != null) {
                    if(!loading_progress.isSpinning())
                        loading_progress.spin();
                }
            });

            loading.setOnDismissListener(dialogInterface -> {
                ProgressWheel loading_progress = (ProgressWheel)loading.findViewById(R.id.loading_progress);
                if(loading_progress != null) {
                    if(loading_progress.isSpinning())
                        loading_progress.stopSpinning();
                }
            });
        }
    }

    public void show_loading() {
        initLoading();
        loading.show();
    }

    /**
     * Calling this before any show still builds the dialog first, so loading is never null when
     * dismiss runs.
     */
    public void hide_loading() {
        initLoading();
        loading.dismiss();
    }
}
