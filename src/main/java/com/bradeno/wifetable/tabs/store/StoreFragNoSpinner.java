/*
 * Shows one store tab as a vertical list of content rows and fetches its data the first time the
 * tab becomes visible. The tab's position in the pager arguments selects an entry of
 * StoreMain.categories, and that entry's id picks the request that load makes. A positive id
 * fetches products, which parse lays out two per row below a header row and a spinner row, while
 * -1, -2 and -3 fetch category data that ContentParser turns into rows. Every path hands the
 * shared contentList to NewShopAdapter, which draws each row through CommonAdapter, and only the
 * -2 tab pages further as the user scrolls, through loadMore_exhibition.
 */
package com.bradeno.wifetable.tabs.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.CategoryResult;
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

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreFragNoSpinner extends Fragment {

    /**
     * Created in init and given contentList itself, so rows added to or removed from that list
     * appear once setContentElementData is called again.
     */
    NewShopAdapter mContentAdapter = null;
    /**
     * The single list that every load path and parse write into; when present, the header and
     * spinner rows sit at indexes 0 and 1.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    MLGridLayoutManager layoutManager;

    RecyclerView recycler_view;
    boolean isSpinnerSelected = false;
    /**
     * Set before the first load starts, so later visibility changes never start another load, even
     * if that first load fails.
     */
    boolean isLoadComplete = false;
    /**
     * Page number sent with the product request; load sets it to 0 for category id 110 and to -1
     * for every other positive id.
     */
    private int page=-1;


    @Override
    public void onPause() {
        super.onPause();
        // Drops Glide's in-memory image cache each time the fragment pauses, so images are decoded
        // again when the tab comes back.
        Glide.get(getActivity()).clearMemory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View main = inflater.inflate(R.layout.shop_category_fragment, container, false);
        init(main);
        return main;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading waits until the tab is first shown, so pager tabs created ahead of time make no
        // requests; the first load always uses the order key recommend_desc.
        if( isVisibleToUser ){
            if(isLoadComplete==false){
                isLoadComplete = true;
                load("recommend_desc",true,false);
            }
        }
    }

    void init(View v){
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // A span size of 2 in a 2-column grid makes every row take the full width, so the grid
        // acts as a single column and each product row lays out its own pair.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new NewShopAdapter(getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);

        // Keeps up to 10 spare holders of view type 0 and turns off the off-screen cache, so rows
        // that scroll out are rebound rather than reused as they were.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        initOnScrollListener();
    }


    public void initOnScrollListener(){
        // Only the tab with id -2 pages; other tabs get no scroll listener, and clearing the
        // listeners first keeps a repeated call from adding a second one.
        if(getCurrentId() == -2){
            if(recycler_view != null){
                recycler_view.clearOnScrollListeners();
                recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, StoreMain.mToolbarHeight) {
                    @Override
                    public void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem) {

                    }

                    @Override
                    public void onMoved(int distance) {}

                    @Override
                    public void onShow() {}

                    @Override
                    public void onHide() {}

                    @Override
                    public void onLoadMore(int current_page) {

                        // The listener's page is turned into a zero-based index before the offset
                        // is worked out: current_page 2 becomes 1, which gives offset 20 where
                        // load's first request sent 0, with 20 in the next slot in both.
                        --current_page;
                        loadMore_exhibition("recommend_desc", current_page, current_page* 20);
                    }
                });
            }
        }
    }
    int getCurrentId(){
        int pos = FragmentPagerItem.getPosition(getArguments());
        // Returns 0 when the pager gave no position or the categories are not loaded yet, and load
        // makes no request for id 0.
        if( pos<0 || StoreMain.categories.size() == 0)
            return 0;
        return StoreMain.categories.get(pos).id;
    }
    String getCurrentTag(){
        int pos = FragmentPagerItem.getPosition(getArguments());
        return StoreMain.categories.get( pos ).tag;
    }
    public String getCurrentTitle(){
        int pos = FragmentPagerItem.getPosition(getArguments());
        return StoreMain.categories.get( pos ).title;
    }
    public String getCurrentSubTitle(){
        int pos = FragmentPagerItem.getPosition(getArguments());
        return StoreMain.categories.get( pos ).subtitle;
    }

    // Moves to the next store tab when the list bounces back from the bottom.
    void addOverScrollToNext(){
        IOverScrollDecor decor = OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                if( state == IOverScrollState.STATE_BOUNCE_BACK ){

                    // Direction 1 tests downward scrolling, so the move happens only when the list
                    // is already at its bottom, and only on tabs whose id is positive.
                    boolean canScroll = recycler_view.canScrollVertically(1);
                    if( canScroll == false && getCurrentId()>0){
                        StoreMain.getStoreMain().moveNext();
                    }
                }
            }
        });
    }

    public void scrollToTop(boolean isSlide){
        if(recycler_view == null)
            return;

        if(isSlide){
            // A slide first jumps to item 2 and posts the smooth scroll so that it runs after the
            // jump is laid out, which keeps the animation short however far down the list was.
            recycler_view.scrollToPosition(2);
            recycler_view.post(new Runnable() {
                @Override
                public void run() {
                    recycler_view.smoothScrollToPosition(0);
                }
            });
        }else {
            recycler_view.scrollToPosition(0);
        }
    }
    public int currentPosition(){
        // Returns the scroll offset in pixels, not an adapter position.
        return recycler_view.computeVerticalScrollOffset();
    }


    void showLoading(){
        if(getContext() == null)
            return;

        // The loading indicator belongs to MainActivity; in any other host both showLoading and
        // hideLoading do nothing.
        if( getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).show_loading();
        }
    }
    void hideLoading(){
        if(getContext() == null)
            return;

        if( getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).hide_loading();
        }
    }
    public void load(String orderby_key,boolean isRefresh,boolean isTopScroll) {

        // The id is read once here: a positive id is a product category, -1, -2 and -3 each load a
        // different kind of category list, and any other value makes no request.
        final int id = getCurrentId();
        if( id > 0) {
            showLoading();


            if(id==110)
                page=0;
            else
                page=-1;
            Call<ProductsResult> call = RestClient.getClient().getProductsWithCategory_order(page, id, orderby_key, Api.getVersion(getContext()), Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    if( response.isSuccessful()){

                        ProductsResult result = response.body();
                        if( result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            hideLoading();

                            // The pager position, not the category id, is what parse stores as the
                            // spinner row's tab id.
                            int tabId = FragmentPagerItem.getPosition( getArguments() );
                            parse(result.data, true,tabId,isTopScroll);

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
        }else if( id == -1 ){
            // loads the tab categories first, then the tag categories
            showLoading();
            // The tag request starts only after the tab request succeeds, because both result
            // lists are handed to ContentParser together; resultTab is final so the inner callback
            // can read it.
            Call<CategoryResult> call = RestClient.getClient().getCategories("tab",  Api.getVersion(getContext()),Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                @Override
                public void onResponse(Call<CategoryResult> call_tab, Response<CategoryResult> response) {
                    if( response.isSuccessful()) {

                        final CategoryResult resultTab = response.body();

                        if (resultTab != null && resultTab.success) {
                            APIHelper.SUCCESS(call_tab);

                            Call<CategoryResult> call = RestClient.getClient().getCategories("tag",Api.getVersion(getContext()),Api.app_market);
                            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                                @Override
                                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {

                                    if( response.isSuccessful()) {
                                        hideLoading();
                                        final CategoryResult result = response.body();

                                        if (result != null && result.success) {
                                            APIHelper.SUCCESS(call);
                                            // The parser fills contentList and returns a count,
                                            // and the adapter is refreshed only when that count is
                                            // above zero; the other category paths follow the same
                                            // pattern.
                                            int nCount = ContentParser.instance().loadAllByShopTab(resultTab.data,result.data,contentList,getCurrentTitle(),getCurrentSubTitle());
                                            if (nCount > 0)
                                                mContentAdapter.setContentElementData(contentList);
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<CategoryResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });

                        } else {
                            APIHelper.FAIL(call_tab);
                            hideLoading();
                        }
                    } else {
                        APIHelper.FAIL(call_tab);
                        hideLoading();
                    }

                }

                @Override
                public void onFailure(Call<CategoryResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });


        }else if( id == -2 ){
            showLoading();
            final String uuid = Api.getUUID(getContext());
            String actionValue = Api.getVersion(getContext());

            // First page of the menu list, with offset 0 and size 20; later pages come from
            // loadMore_exhibition through the scroll listener.
            Call<CategoryResult> call = RestClient.getClient().getCategories("menu", "android", 0, 20, uuid, actionValue,Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                @Override
                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                    if( response.isSuccessful()) {
                        CategoryResult result = response.body();
                        if (result != null && result.success) {
                            hideLoading();
                            APIHelper.SUCCESS(call);
                            // isRefresh is passed through from the caller here, whereas
                            // loadMore_exhibition always passes false.
                            int nCount = ContentParser.instance().loadSpecialByShopTab_new(result.data, contentList, getCurrentTitle(), getCurrentSubTitle(), isRefresh);
                            if (nCount > 0)
                                mContentAdapter.setContentElementData(contentList);
                            return;
                        }
                        APIHelper.FAIL(call);
                        return;
                    }
                    APIHelper.FAIL(call);
                }
                @Override
                public void onFailure(Call<CategoryResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }else if( id == -3 ){

            showLoading();
            final String uuid = Api.getUUID(getContext());
            final String actionValue = Api.getVersion(getContext());
            // The brand list is the only category request that sends the order key.
            Call<CategoryResult> call = RestClient.getClient().getCategories("brand" , "android", orderby_key, uuid, actionValue,Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                @Override
                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                    if( response.isSuccessful()) {
                        final CategoryResult result = response.body();

                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            hideLoading();
                            int nCount = ContentParser.instance().loadBrandByShopTab_new(result.data, contentList, getCurrentTitle(), getCurrentSubTitle(), true, isTopScroll);
                            if (nCount > 0)
                                mContentAdapter.setContentElementData(contentList);
                            return;

                        }
                        APIHelper.FAIL(call);
                        return;
                    }
                    APIHelper.FAIL(call);
                }
                @Override
                public void onFailure(Call<CategoryResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                }
            });

        }
    }



    void parse(List<Product> inputList, boolean isReset,int spinnerId,boolean isTopScroll){

        // A null or empty product list leaves contentList and the adapter unchanged.
        if( inputList == null || inputList.size() == 0)
            return;

        if( isTopScroll ) {
            // keep only the header and spinner rows
            while(contentList.size() > 1 && contentList.size() != 2) {
                contentList.remove( contentList.size() - 1 );
            }
        }else{
            // Without a top scroll the list is rebuilt from nothing: a header row carrying the
            // category title and subtitle, then the spinner row tagged with spinnerId.
            contentList.clear();
            ContentElementData elem = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_TOP_TAG);
            elem.tag = getCurrentSubTitle();
            elem.title = getCurrentTitle();
            elem.title_desc = getCurrentSubTitle();
            contentList.add(elem);

            ContentElementData spinner = new ContentElementData(ContentElementData.DataType.TYPE_STORE_TAB_SPINNER);
            spinner.tabId = spinnerId;
            contentList.add(spinner);

        }


        // Products are paired into rows, so 5 products give the rows (1,2), (3,4) and (5, none).
        for(int i = 0; i < inputList.size(); ++ i) {

            Product left = inputList.get(i);

            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB);
            // The indexes stored on a row are one-based positions in inputList.
            data.p_indexL = i+1;
            data.productL = left;
            data.nCurrentMethodTab = spinnerId;

            // right item
            if(i+1 < inputList.size()) {
                Product right = inputList.get(i+1);
                data.p_indexR = i+2;
                data.productR = right;
                contentList.add(data);
                // Skips past the right-hand product so that the next pass starts a new pair.
                i = i+1;
            }else{
                // With an odd product count, the last row holds only a left product.
                data.productR = null;
                contentList.add(data);
            }
        }
        mContentAdapter.setContentElementData(contentList);

    }
    void loadMore_exhibition(final String orderby_key,final int current_page,final int offset) {
        // The version comes from StoreMain's context, while the UUID uses this fragment's own
        // context.
        Context mainContext = StoreMain.getStoreMain().getContext();
        String uuid = Api.getUUID( getContext() );
        String actionValue = Api.getVersion(mainContext);


        Call<CategoryResult> call = RestClient.getClient().getCategories("menu", "android", offset, 20, uuid, actionValue,Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                if( response.isSuccessful()) {
                    CategoryResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        // Passes false for the refresh flag that load's -2 path passes through
                        // from its caller.
                        int nCount = ContentParser.instance().loadSpecialByShopTab_new(result.data,contentList,getCurrentTitle(),getCurrentSubTitle(),false);
                        if(nCount > 0)
                            mContentAdapter.setContentElementData(contentList);



                        return;
                    }
                    APIHelper.FAIL(call);
                    return;
                }
                APIHelper.FAIL(call);
            }
            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    public class NewShopAdapter extends RecyclerView.Adapter<CommonViewHolder>{

        /**
         * Once set, this is the same List object as the fragment's contentList, so the adapter
         * reads the fragment's current rows without copying them.
         */
        List<ContentElementData> contentList;
        Context context;
        StoreFragNoSpinner fragment;
        NewShopAdapter(Context context, StoreFragNoSpinner tab1){
            this.context = context;
            this.fragment = tab1;
        }
        void setContentElementData(List<ContentElementData> elems){
            // notifyDataSetChanged rebinds every row, so each call redraws the whole list.
            contentList = elems;
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context,viewGroup,viewType);
            return new CommonViewHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull CommonViewHolder viewHolder, int i) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, viewHolder, i);
            // Asks for a new layout after binding, so a rebound row is measured again with its new
            // content.
            viewHolder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int i) {
            // The view type is the ordinal of the row's DataType, and CommonAdapter receives it in
            // onCreateViewHolder to build the matching view.
            return contentList.get(i).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Reports no rows until setContentElementData has run at least once.
            if(contentList == null)
                return 0;
            return contentList.size();
        }
    }
}
