/*
 * Shows one category's products in a RecyclerView, two products per row, fetched page by page
 * through the REST client. load resets paging and requests page 0 for the category at this
 * fragment's pager position, and the scroll listener's onLoadMore calls loadMore for later pages.
 * Both requests feed parse, which either rebuilds the list behind a spinner header, trims the list
 * back to that header, or appends to it. Categories, toolbar views and heights are read from
 * static members of ShopCategoryMain, so those must be set before this fragment loads.
 */
package com.bradeno.wifetable.tabs.ext;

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

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopCategoryFragment extends Fragment {

    RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;


    /**
     * Zero-based page index sent to the server; load resets it to 0 and onLoadMore sets it to
     * current_page - 1.
     */
    private int page = 0;
    SCAdapter mContentAdapter;

    /**
     * The adapter keeps this same list instance, so edits made by parse are what the adapter shows
     * once it is notified.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Number of products before the page being parsed, used to number items from 1 across pages.
     */
    int datalist_count = 0;
    int last_page_size = 0;


    /**
     * Sort key sent with every request; load and loadMore overwrite it with their argument.
     */
    String order = "recommend_desc";

    boolean reload = true;


    @Override
    public void onPause() {
        super.onPause();
        // Drops Glide's in-memory cache every time the fragment pauses.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_category_fragment,container,false);
        init(view);
        // The first load uses the recommended order and rebuilds the list from scratch (count is
        // true).
        load("recommend_desc" ,true, false);

        return view;
    }

    void init(View view){
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // The lookup returns 2 for every position, so each item spans the full row of two; the
        // left/right pairing of products is done in parse instead.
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
        mContentAdapter = new SCAdapter(getActivity(),this);
        recycler_view.setAdapter(mContentAdapter);

        // Keeps at most 10 recycled holders for view type 0 and disables the off-screen item
        // cache, so items that scroll back into view are rebound.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);
        // Top padding leaves room for the overlaid toolbar and tabs, less 20 pixels; for example,
        // heights of 150 and 120 give 250.
        int s = ShopCategoryMain.mToolbarHeight + ShopCategoryMain.mTabHeight - 20;
        recycler_view.setPadding(recycler_view.getPaddingLeft(), s, recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, 0);
    }

    public void initOnScrollListener(){
        if(recycler_view != null) {
            // Removes earlier listeners first, so calling load repeatedly attaches only one
            // listener.
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, ShopCategoryMain.mToolbarHeight) {
                @Override
                public void onMoved(int distance) {
                    // Moves the shared toolbar up by the scrolled distance.
                    ShopCategoryMain.mToolbarContainer.setTranslationY(-distance);
                }

                @Override
                public void onShow() {
                    ShopCategoryMain.mToolbarContainer.animate().translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2)).start();
                }

                @Override
                public void onHide() {
                    ShopCategoryMain.mToolbarContainer.animate().translationY(-ShopCategoryMain.mToolbarHeight)
                            .setInterpolator(new AccelerateInterpolator(2)).start();
                }

                @Override
                public void onLoadMore(int current_page) {
                    // Converts the listener's page count to the index sent to the server, so
                    // current_page 2 requests page 1.
                    page = current_page - 1;
                    loadMore(order);
                }

                @Override
                public void onSetScrollData(int totalItemCount, int firstVisibleItem, int lastVisibleItem) {

                }
            });
        }
    }

    /**
     * count true rebuilds the list; count false with isSelectedSpinner true keeps only the header
     * row before adding items. The method returns without a request when the fragment has no pager
     * position or no categories are loaded yet.
     */
    public void load(String sort_type, boolean count , boolean isSelectedSpinner){
        initOnScrollListener();
        page = 0 ;
        order = sort_type;
        int position = FragmentPagerItem.getPosition(getArguments());
        if(position < 0){
            return;
        }
        if(ShopCategoryMain.categories.size() == 0){
            return;
        }

        Category category = ShopCategoryMain.categories.get(position);

        APIHelper.enqueueWithRetry(RestClient.getClient().getProductsWithCategory(
                page,
                category.id,
                order,
                Api.getVersion(getContext()),
                Api.app_market), 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                if(response.isSuccessful()){
                    ProductsResult result = response.body();
                    if(result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        parse(result.data,count, isSelectedSpinner);
                    }else{
                        APIHelper.FAIL(call);
                    }
                }else{
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Unlike load, this method skips the position and empty-category checks, uses the page set by
     * onLoadMore, and always appends its results.
     */
    public void loadMore(String sort_type){
        order = sort_type;
        int position = FragmentPagerItem.getPosition(getArguments());
        Category category = ShopCategoryMain.categories.get(position);
        APIHelper.enqueueWithRetry(RestClient.getClient().getProductsWithCategory(
                page,
                category.id,
                order,
                Api.getVersion(getContext()),
                Api.app_market
        ), 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                if(response.isSuccessful()){
                    ProductsResult result = response.body();
                    if(result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        parse(result.data, false, false);
                    }else{
                        APIHelper.FAIL(call);
                    }
                }else{
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }


    void parse(List<Product> products, boolean count, boolean isSelectedSpinner){
        // A null or empty page returns before any change, so last_page_size keeps the previous
        // page's size.
        if(products == null || products.size() == 0){
            return;
        }
        if(count) {
            // Full rebuild: restarts numbering and puts a spinner header with tabId 99 at index 0.
            datalist_count = 0;
            this.contentList.clear();
            ContentElementData d_spinner = new ContentElementData(ContentElementData.DataType.TYPE_SPINNER_TYPE_2);
            d_spinner.tabId = 99;
            contentList.add(d_spinner);
        }else{
            if(isSelectedSpinner) {
                // Removes entries from the end until only the header at index 0 remains, and
                // leaves an empty list empty; datalist_count is not changed here.
                while (this.contentList.size() > 0 && this.contentList.size() != 1) {
                    contentList.remove(contentList.size() - 1);
                }
            }else {
                // The offset grows by the previous page's size before numbering. With pages of 20, the
                // second page is numbered 21 to 40.
                datalist_count += last_page_size;
            }
        }
        // Uses two products per row, because i advances once in the body and once in the loop
        // header. With 5 products, the rows hold products 1-2, 3-4 and 5, and productR is null in
        // the last row.
        for(int i=0;i<products.size();i++) {
            Product product = products.get(i);
            ContentElementData contentListItemData = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB);

            // Position across all pages, counted from 1; for example, datalist_count 20 and i 0
            // give 21.
            contentListItemData.p_indexL = datalist_count + i + 1;
            contentListItemData.productL = product;
            contentListItemData.tagging = "category";
            // Tagging values are read from the ShopCategoryMain activity again for each row.
            contentListItemData.tabId = ShopCategoryMain.getActivity().getTitle_position();
            contentListItemData.tagging_sub1 = ShopCategoryMain.getActivity().getCurrentTitle();
            contentListItemData.tagging_sub2 = ShopCategoryMain.getActivity().getTitle_type();
            contentListItemData.str_order = order;

            if (i + 1 < products.size()) {
                i++;
                contentListItemData.p_indexR = datalist_count + i + 1;
                contentListItemData.str_order = order;
                contentListItemData.productR = products.get(i);

                contentList.add(contentListItemData);

            } else {
                contentListItemData.productR = null;

                contentList.add(contentListItemData);
            }
            // Adds a spacer entry (dp 10, opaque white) after every product row.
            addLayoutEmptyWithColor(contentList,10,0xffffffff);
        }
        // Stored so that the next appended page can offset its numbering.
        last_page_size = products.size();
        // Passes the same list instance every time, and the adapter notifies a full data-set
        // change.
        mContentAdapter.setContentElementData(contentList);

    }

    private void addLayoutEmptyWithColor(List<ContentElementData> contentList, int size, int color) {
        ContentElementData contentListItemData = new ContentElementData(ContentElementData.DataType.TYPE_LAYOUT_EMPTY_WITH_COLOR);
        contentListItemData.dp = size;
        contentListItemData.color = color;
        contentList.add(contentListItemData);
    }



    /**
     * Sends view creation and binding to the CommonAdapter singleton, and uses each entry's
     * DataType ordinal as its view type.
     */
    public class SCAdapter extends RecyclerView.Adapter<CommonViewHolder> {


        List<ContentElementData> contentList;
        Context context;
        ShopCategoryFragment fragment;


        SCAdapter(Context context, ShopCategoryFragment main_fragment){
            this.context = context;
            fragment = main_fragment;
        }

        void setContentElementData(List<ContentElementData> contentList){
            this.contentList = contentList;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Requests a new layout after each bind so that the item is measured again with its
            // new content.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the enum ordinal, so reordering DataType changes these numbers,
            // including the type 0 whose pool size init limits.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // The list stays null until the first successful parse, and the adapter shows nothing
            // until then.
            if(contentList == null){
                return 0;
            }
            return contentList.size();
        }

    }
}
