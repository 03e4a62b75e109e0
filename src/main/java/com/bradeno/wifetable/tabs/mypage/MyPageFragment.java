/*
 * Builds one pager page: a RecyclerView whose items fill both spans of a two-column grid, filled
 * by a server request chosen by the page's pager position. init wires the layout manager, the
 * adapter and a scroll listener that slides MyPageMain's shared static toolbar. load then asks
 * CommonRequest for data and passes the inner MPAdapter as the listener. When a result arrives,
 * MPAdapter has ContentParser write items into the fragment's contentList, then points itself at
 * that same list and redraws. CommonAdapter creates and binds the rows, keyed by each item's type
 * ordinal.
 */
package com.bradeno.wifetable.tabs.mypage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.CategoryTitle;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.KGuideViewResult;
import com.bradeno.wifetable.models.OrderDetailResult;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductDetailReviewResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.RecipeViewResult;
import com.bradeno.wifetable.models.SearchAll;
import com.bradeno.wifetable.models.SearchRecommendResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.SearchTotalResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.models.kGuideListItem;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPageFragment extends Fragment {

    MPAdapter mContentAdapter;
    RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;
    /**
     * Owned by the fragment: ContentParser writes items into it, and MPAdapter then displays this
     * same list instance rather than a list of its own.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Page index sent with each request; nothing in this class assigns it, so requests go out with
     * 0.
     */
    int page;
    /**
     * Sort key sent with every request this fragment makes.
     */
    String order = "save_asc";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mypage_fragment, container, false);
        // init must run before load, because load passes mContentAdapter, which init creates; in
        // the other order the request would receive a null adapter.
        init(view);
        load();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void init(View view) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position takes both of the two spans, so each item fills a whole row and the grid
        // lays out as a single column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);

        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new MPAdapter(getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);

        // Keeps up to 10 scrapped views of view type 0 in the pool. With the item-view cache set
        // to 0 on the next line, views that leave the screen go straight to that pool for
        // rebinding.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        // leave room for the toolbar and tabs above the list
        int pad = MyPageMain.mToolbarHeight + Api.getTabsHeight(getContext());
        // Only the top padding changes; left, right and bottom keep their layout values.
        // mToolbarHeight is a static that MyPageMain.initToolbar sets before this page is created.
        recycler_view.setPadding(recycler_view.getPaddingLeft(), pad, recycler_view.getPaddingRight(), recycler_view.getPaddingBottom()) ;

        // The listener moves MyPageMain.mToolbarContainer, a static view that MyPageMain nulls in
        // onDestroy. These callbacks use it without a check, so they rely on the parent fragment
        // still being alive while this list scrolls.
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, MyPageMain.mToolbarHeight) {

            @Override
            public void onMoved(int distance) {
                // Follows the scroll directly: a distance of 40 moves the toolbar 40 pixels up.
                MyPageMain.mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Animates the toolbar fully back into view, slowing down at the end.
                MyPageMain.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                // Slides the toolbar up by its full height so it leaves the top edge; the motion
                // starts slowly and speeds up.
                MyPageMain.mToolbarContainer.animate().translationY(-MyPageMain.mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            // Both paging callbacks are empty, so reaching the end of the list requests no further
            // data.
            @Override
            public void onLoadMore(int page) {

            }

            @Override
            public void onSetScrollData(int page, int lastVisibleItem, int totalItemCount) {

            }
        });
    }

    void load() {
        // Reads the position that FragmentPagerItem stored in this fragment's arguments when
        // MyPageMain built the pager; any position other than 0 or 1 loads nothing.
        int pos = FragmentPagerItem.getPosition(getArguments());
        switch(pos) {
            case 0:
                loadBookmark();     // 내 북마크
                break;
            case 1:
                loadShopping();     // 구매내역
                break;
        }
    }

    void loadBookmark() {

        // Fixed flags: every call from here is a reload, never a load-more.
        boolean reload = true;
        boolean loadmore = false;

        CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, order, reload, loadmore);
    }

    void loadShopping() {
        boolean reload = true;
        boolean loadmore = false;

        CommonRequest.instance().requestBookMarkData(mContentAdapter, getContext(), page, order, reload, loadmore);
    }

    /**
     * Returns the live list, not a copy; ContentParser writes into it and MPAdapter shares it.
     */
    public List<ContentElementData> getContentList() {
        return contentList;
    }

    /**
     * Acts as both the adapter and the request listener, so CommonRequest delivers results
     * straight to the object that draws them. It keeps the fragment so it can reach the fragment's
     * contentList.
     */
    public class MPAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonRequest.EventListener {

        Context context;
        /**
         * Null until the first setContentElementData call. getItemCount reports 0 in that state,
         * so RecyclerView never calls getItemViewType or onBindViewHolder against a null list.
         */
        List<ContentElementData> contentList;
        MyPageFragment fragment;

        MPAdapter(Context context, MyPageFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> list) {
            this.contentList = list;
            // No per-item change events are sent, so every visible row is rebound.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // CommonAdapter inflates the row view for the given type, and the holder is given that
            // viewType alongside the view.
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            CommonViewHolder viewHolder = new CommonViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, this.contentList, holder, position);
            // Requests a fresh layout after binding, so a recycled row whose new content differs
            // in size is measured again.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the item's type enum. Reordering that enum's
            // constants changes the view-type numbers, including the 0 that init uses for the pool
            // limit.
            int type = contentList.get(position).type.ordinal();
            return type;
        }

        @Override
        public int getItemCount() {
            if (contentList == null)
                return 0;

            return contentList.size();
        }

        @Override
        public void setBookMarkData(BookMarkResult data, OrderResultV4 orderResult, String sortType, boolean reload, boolean loadMore) {

            // Results that are not successful are dropped: nothing is parsed and the list stays as
            // it was.
            if (data.success) {
                MainActivity actv = MainActivity.getActivity();
                // Converts the model to JSON with Gson and then to a JSONObject, because both the
                // activity's link check and ContentParser take the JSONObject.
                JSONObject json = Api.strToJson(new Gson().toJson(data));
                actv.checkIsWebViewLink(json);
                // The parser fills fragment.getContentList() in place, and the adapter is
                // repointed at it only in the cases below. For example, retval 3 redraws; retval 0
                // redraws on a reload but not on a load-more; a negative value never redraws.
                int retval = ContentParser.instance().loadBookMarkItem(json, fragment.getContentList(), reload, loadMore);
                if (retval > 0) {
                    if (sortType.equals("save_asc") || sortType.equals("save_desc")) {
                        setContentElementData(fragment.getContentList());
                    } else {
                        setContentElementData(fragment.getContentList());
                    }
                } else if (retval == 0 && !loadMore) {
                    setContentElementData(fragment.getContentList());
                }
            }
        }

        /**
         * Only setBookMarkData, setProductsWithDealer and setKGuideListByPublisher act on their
         * data; every other callback has an empty body, so those results are ignored on this page.
         */
        @Override
        public void setCSList(CSResult data) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setAllMyOrderList(OrderResultV4 orderResult, int total, int unShipped, boolean custom, boolean reload) {

        }

        @Override
        public void setMyOrders(OrdersResult data, String order, boolean reload, boolean custom) {

        }

        @Override
        public void setMyCouponList(List<Coupon> notUsedCoupons, List<Coupon> usedCoupons) {

        }

        @Override
        public void setUserAddress(UserAddressResult data) {

        }

        @Override
        public void setProductsWithDealer(ProductsResult products, boolean heavy, String href) {
            // Like setKGuideListByPublisher, this redraws only when ContentParser returns true.
            if (ContentParser.instance().loadProductsWithDealer(products.data, fragment.getContentList(), heavy, href)) {
                setContentElementData(fragment.getContentList());
            }
        }

        @Override
        public void setOrderDetail(OrderDetailResult data) {

        }

        @Override
        public void setCards(CardsResult data) {

        }

        @Override
        public void setRecipeViewData(RecipeViewResult data) {

        }

        @Override
        public void setRecipeSearchData(SearchResult data) {

        }

        @Override
        public void setRecipeSearchTheme(ThemeRecipeListResult data) {

        }

        @Override
        public void setRecipeSearchRecommend(SearchRecommendResult data) {

        }

        @Override
        public void setKGuideViewData(KGuideViewResult data) {

        }

        @Override
        public void setKGuideSearchData(SearchResult data) {

        }

        @Override
        public void setProductDetail(ProductDetailResult productResult, ProductDetailReviewResult reviewResult) {
        }

        @Override
        public void setKGuideListByPublisher(PublisherDetail publisher, List<SearchAll> related, boolean reload, boolean loadMore) {
            if (ContentParser.instance().loadKGuideListByPublisher(publisher, related, fragment.getContentList(), reload, loadMore)) {
                setContentElementData(fragment.getContentList());
            }
        }

        @Override
        public void setKGuideExhibition(CategoryTitle title, List<kGuideListItem> data) {
        }

        @Override
        public void setShopExhibition(CategoryTitle title, List<Product> data) {
        }

        @Override
        public void setMyBookMarkList(BookMarkResult bookmark, String order, boolean loadmore, boolean end, int startPp) {

        }

        @Override
        public void hideRefresh() {

        }

        @Override
        public void setCarts(CartsResult data) {

        }

        @Override
        public void setCartsV4(CartsResultV4 carts) {

        }

        @Override
        public void setOrders(OrdersResult orders,int orderType,  boolean loadmore, boolean init) {

        }

        @Override
        public void setSearchProducts(ProductsResult products) {

        }

        @Override
        public void setTotalSearchData(SearchTotalResult data) {

        }

        @Override
        public void setProductReview(ProductDetailReviewResult review, int page, int total, String option, String text, int pos, boolean refresh) {

        }

        @Override
        public void serverErrorRetry() {

        }
    }
}
