/*
 * Shows one tab of the search screen as a full-width RecyclerView list, whose rows come from
 * ContentParser and are drawn by CommonAdapter through SCAdapter. When the view is created, the
 * tab reads its pager position and looks up its category type (recipe, K-guide or product) in
 * SearchCategoryMain. If SearchCategoryMain.findString is empty, it fetches that category's
 * default browse data; otherwise it runs a keyword search for that string. Every network result is
 * turned into rows in the shared contentList, and the adapter is then pointed at that list. The
 * fragment also reads static state from SearchCategoryMain: the toolbar and tab heights, the
 * toolbar container it slides while scrolling, and the search field it unfocuses on touch.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.KGuideSearchRecommends;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductSearchRecommends;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.PublishersResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.ThemesResult;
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

import static com.bradeno.wifetable.api.Api.app_market;
import static com.bradeno.wifetable.api.Api.getUUID;
import static com.bradeno.wifetable.api.Api.getVersion;
import static com.bradeno.wifetable.api.Api.nullOrEmpty;
import static com.bradeno.wifetable.api.Api.platform;
import static com.bradeno.wifetable.rest.APIHelper.FAIL;
import static com.bradeno.wifetable.rest.APIHelper.SUCCESS;

public class SearchCategoryFragment extends Fragment {
    RecyclerView recycler_view;
    SCAdapter mContentAdapter;
    MLGridLayoutManager layoutManager;


    private int page = 0;
    /**
     * Row list shared with the adapter. The ContentParser methods and parse() receive this same
     * instance, and the adapter is then set to it, so the field itself is never reassigned.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Number of items in the last successful search response, set by each search path before its
     * rows are parsed.
     */
    int size = 0;
    /**
     * Pager position taken from the fragment arguments in load(); it indexes
     * SearchCategoryMain.categories.
     */
    int position = 0;
    /**
     * Defaults to recipe until load() reads the real category, and requestSearch() branches on it,
     * so a search requested before onCreateView runs as a recipe search.
     */
    SearchCategoryMain.SearchCategoryType type = SearchCategoryMain.SearchCategoryType.SC_RECIPE;

    @Override
    public void onPause() {
        super.onPause();
        // Drops Glide's in-memory image cache each time this tab pauses.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.search_category_fragment, container, false);
        // init() must run before load(), because load()'s callbacks write into mContentAdapter,
        // which init() creates.
        init(contentView);
        load();
        return contentView;
    }

    void init(View contentView) {
        // With a span count of 2 and every position spanning 2, each row fills the full width, so
        // the grid acts as a single column. Product rows carry their own left and right product
        // instead (see parse).
        layoutManager = new MLGridLayoutManager(getActivity(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        recycler_view = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new SCAdapter(getActivity(), this);
        recycler_view.setAdapter(mContentAdapter);
        // Caps the recycled pool at 10 holders for view type 0. Because getItemViewType returns
        // DataType ordinals, type 0 is the first DataType constant.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // With no off-screen cache, holders that leave the screen go straight to the recycled
        // pool, which setContentElementData empties on every data change.
        recycler_view.setItemViewCacheSize(0);


        // Top padding equals the toolbar height plus the tab height, so the first row starts below
        // that header strip, which the scroll listener slides by up to mToolbarHeight.
        int paddingTop = SearchCategoryMain.mToolbarHeight + SearchCategoryMain.mTabHeight;
        recycler_view.setPadding(recycler_view.getPaddingLeft(), paddingTop,
                recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());

        // Runs after the adapter and padding are set, because it scrolls to position 0 and
        // registers the toolbar-hiding listener.
        initOnScrollListener();

        // Any touch-down on the list clears focus from SearchCategoryMain's search field when it
        // exists. Returning false leaves the event to the RecyclerView, so scrolling still works.
        recycler_view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (SearchCategoryMain.mEditText != null)
                    SearchCategoryMain.mEditText.clearFocus();
            }
            return false;
        });
        // Adds a vertical bounce at the list ends in place of the standard overscroll effect that
        // was turned off above.
        OverScrollDecoratorHelper.setUpOverScroll(
                recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Picks the tab's category from its pager position and fills the list. With no search text it
     * requests that category's browse data; otherwise it runs the same keyword search as
     * requestSearch. Every request goes through APIHelper.enqueueWithRetry with a count of 3, and
     * each callback passes its own call to SUCCESS or FAIL.
     */
    void load() {

        // The position must be a valid index into SearchCategoryMain.categories, because the next
        // line reads that entry without a bounds check.
        position = FragmentPagerItem.getPosition(this.getArguments());
        type = SearchCategoryMain.categories.get(position).type;

        switch (type) {
            case SC_RECIPE:
                // Recipe browse data needs three responses fetched one after another: category
                // themes, then ingredient themes, then recipe publishers. Each request starts only
                // inside the previous one's success branch, so a failure at any step stops the
                // chain and leaves the list unfilled.
                if (nullOrEmpty(SearchCategoryMain.findString)) {
                    APIHelper.enqueueWithRetry(
                            RestClient.getClient().getThemes("category",
                                    getVersion(getContext()), platform, app_market),
                            3,
                            new Callback<ThemesResult>() {
                                @Override
                                public void onResponse
                                        (Call<ThemesResult> call,
                                         Response<ThemesResult> response) {
                                    if (response.isSuccessful()) {
                                        // Declared final so the nested callbacks can still read it
                                        // when the third response arrives.
                                        final ThemesResult categoryResult = response.body();
                                        if (categoryResult != null) {
                                            if (categoryResult.success) {
                                                SUCCESS(call);
                                                APIHelper.enqueueWithRetry(
                                                        RestClient.getClient().getThemes("ingredient",
                                                                getVersion(getContext()), platform, app_market),
                                                        3,
                                                        new Callback<ThemesResult>() {
                                                            @Override
                                                            public void onResponse(Call<ThemesResult> call,
                                                                                   Response<ThemesResult> response) {
                                                                if (response.isSuccessful()) {
                                                                    final ThemesResult ingredientResult = response.body();
                                                                    if (ingredientResult != null) {
                                                                        if (ingredientResult.success) {
                                                                            SUCCESS(call);

                                                                            APIHelper.enqueueWithRetry(
                                                                                    RestClient.getClient().getPublishers(getUUID(getContext()),
                                                                                            getVersion(getContext()), "recipe", app_market),
                                                                                    3,
                                                                                    new Callback<PublishersResult>() {
                                                                                        @Override
                                                                                        public void onResponse(Call<PublishersResult> call,
                                                                                                               Response<PublishersResult> response) {
                                                                                            if (response.isSuccessful()) {
                                                                                                PublishersResult publishersResult = response.body();
                                                                                                if (publishersResult != null) {
                                                                                                    if (publishersResult.success) {
                                                                                                        SUCCESS(call);

                                                                                                        // The three results are combined in one parser call,
                                                                                                        // and the adapter is refreshed only when that call
                                                                                                        // returns true.
                                                                                                        if (ContentParser.instance().loadTotalSearchRecipe(
                                                                                                                categoryResult.data, ingredientResult.data, publishersResult.data, contentList)) {
                                                                                                            mContentAdapter.setContentElementData(contentList);
                                                                                                        }
                                                                                                    } else {
                                                                                                        // A response the server marks unsuccessful shows its
                                                                                                        // err_msg in a one-button dialog instead of calling
                                                                                                        // FAIL. A null body or an HTTP error calls FAIL
                                                                                                        // instead.
                                                                                                        PMDialog.showAlert_P_single(getContext(), publishersResult.err_msg, "확인");
                                                                                                    }
                                                                                                } else {
                                                                                                    FAIL(call);
                                                                                                }
                                                                                            } else {
                                                                                                FAIL(call);
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure(Call<PublishersResult> call, Throwable t) {
                                                                                            FAIL(call);
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            PMDialog.showAlert_P_single(getContext(), ingredientResult.err_msg, "확인");
                                                                        }
                                                                    } else {
                                                                        FAIL(call);
                                                                    }
                                                                } else {
                                                                    FAIL(call);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<ThemesResult> call, Throwable t) {
                                                                FAIL(call);
                                                            }
                                                        });
                                            } else {
                                                PMDialog.showAlert_P_single(getContext(), categoryResult.err_msg, "확인");
                                            }
                                        } else {
                                            FAIL(call);
                                        }
                                    } else {
                                        FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ThemesResult> call, Throwable t) {
                                    FAIL(call);
                                }
                            });
                } else
                    searchRecipeData(SearchCategoryMain.findString);
                break;
            case SC_KGUIDE:
                if (nullOrEmpty(SearchCategoryMain.findString)) {
                    // K-guide browse data chains two requests: the K-guide publishers list, then
                    // the K-guide search recommendations. Both results are handed to the parser
                    // together.
                    APIHelper.enqueueWithRetry(
                            RestClient.getClient().getPublishers(getUUID(getContext()),
                                    getVersion(getContext()), "kguide", app_market),
                            3,
                            new Callback<PublishersResult>() {
                                @Override
                                public void onResponse(Call<PublishersResult> call,
                                                       Response<PublishersResult> response) {
                                    if (response.isSuccessful()) {
                                        PublishersResult publishersResult = response.body();
                                        if (publishersResult != null) {
                                            if (publishersResult.success) {
                                                SUCCESS(call);

                                                APIHelper.enqueueWithRetry(
                                                        RestClient.getClient().getKGuideSearchRecommends(getUUID(getContext()),
                                                                getVersion(getContext()), app_market),
                                                        3,
                                                        new Callback<KGuideSearchRecommends>() {
                                                            @Override
                                                            public void onResponse(Call<KGuideSearchRecommends> call,
                                                                                   Response<KGuideSearchRecommends> response) {
                                                                if (response.isSuccessful()) {
                                                                    KGuideSearchRecommends categoryResult = response.body();
                                                                    // In this branch an unsuccessful or null response
                                                                    // calls FAIL and no dialog is shown, unlike the
                                                                    // recipe chain.
                                                                    if (categoryResult != null && categoryResult.success) {
                                                                        SUCCESS(call);

                                                                        // publishersResult comes from the enclosing
                                                                        // callback, so it is the response from the first
                                                                        // request in this chain.
                                                                        if (ContentParser.instance().loadTotalSearchKGuide(
                                                                                publishersResult.data, categoryResult, contentList)) {
                                                                            mContentAdapter.setContentElementData(contentList);
                                                                        }

                                                                    } else {
                                                                        FAIL(call);
                                                                    }
                                                                } else {
                                                                    FAIL(call);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<KGuideSearchRecommends> call, Throwable t) {
                                                                FAIL(call);
                                                            }
                                                        });
                                            } else {
                                                FAIL(call);
                                            }
                                        } else {
                                            FAIL(call);
                                        }
                                    } else {
                                        FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<PublishersResult> call, Throwable t) {
                                    FAIL(call);
                                }
                            });

                } else
                    searchKguideData(SearchCategoryMain.findString);
                break;
            case SC_PRODUCT:
                // Product browse data is a single request for recommendations, with no chained
                // calls.
                if (nullOrEmpty(SearchCategoryMain.findString)) {
                    // 연관 검색어 가져오기
                    APIHelper.enqueueWithRetry(
                            RestClient.getClient().getProductSearchRecommends(getUUID(getContext()),
                                    getVersion(getContext()), app_market),
                            3,
                            new Callback<ProductSearchRecommends>() {
                                @Override
                                public void onResponse(Call<ProductSearchRecommends> call,
                                                       Response<ProductSearchRecommends> response) {
                                    if (response.isSuccessful()) {
                                        ProductSearchRecommends productSearchRecommends = response.body();
                                        if (productSearchRecommends != null && productSearchRecommends.success) {
                                            SUCCESS(call);

                                            if (ContentParser.instance().loadTotalSearchProduct(
                                                    productSearchRecommends, contentList)) {
                                                mContentAdapter.setContentElementData(contentList);
                                            }
                                        } else {
                                            FAIL(call);
                                        }
                                    } else {
                                        FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProductSearchRecommends> call, Throwable t) {
                                    FAIL(call);
                                }
                            });

                } else
                    searchProductData(SearchCategoryMain.findString);
                break;
            // Any other category type loads nothing, leaving the list empty.
            default:
                break;
        }
    }


    /**
     * Packs products two to a row: each row takes the product at i as productL and the next one as
     * productR. The ++i inside the body plus the loop's own i++ advances two per row, so 5
     * products give rows (0,1), (2,3) and (4,null). When clear is true, old rows are removed
     * first. A null or empty list leaves both contentList and the adapter untouched, even with
     * clear set.
     */
    void parse(List<Product> productList, boolean clear) {
        if (productList != null && productList.size() != 0) {
            if (clear) contentList.clear();
            int productLen = productList.size();
            for (int i = 0; i < productLen; i++) {
                Product product = productList.get(i);
                ContentElementData newData = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_CATEGORY_ITEM);
                newData.productL = product;

                // When no partner remains (the odd last product), the row gets a null right side
                // and the loop stops.
                if (++i < productLen) {
                    product = productList.get(i);
                    newData.productR = product;
                    contentList.add(newData);
                } else {
                    newData.productR = null;
                    contentList.add(newData);
                    break;
                }
            }

            // Refreshes the adapter once after all rows are added, not once per row.
            mContentAdapter.setContentElementData(contentList);
        }
    }

    /**
     * Delegates creating and binding rows to the shared CommonAdapter singleton, passing the
     * owning fragment and the current row list with each bind.
     */
    public class SCAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        SearchCategoryFragment fragment;
        /**
         * Null until setContentElementData is first called; getItemCount reports 0 until then.
         */
        List<ContentElementData> contentList;

        SCAdapter(Context context, SearchCategoryFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Empties the fragment's recycled pool before the full refresh, so holders pooled
            // while showing earlier data are not reused for the new rows.
            fragment.clearViewPool();
            this.notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(convertView, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Requests a new layout after binding so the rebound row is measured again with its
            // new content, since the list is not marked fixed-size.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are DataType ordinals, the same numbers CommonAdapter receives in
            // onCreateViewHolder, so reordering that enum changes every view type, including the
            // pool cap set for type 0.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            return contentList == null ? 0 : contentList.size();
        }
    }

    /**
     * Does nothing if init() has not yet set recycler_view.
     */
    public void clearViewPool() {
        if (recycler_view != null) {
            recycler_view.getRecycledViewPool().clear();
        }
    }

    /**
     * Runs a keyword search for this tab's category, relying on load() having set type. A type
     * outside the three listed cases does nothing.
     */
    public void requestSearch(String findString) {
        switch (type) {
            case SC_RECIPE:
                searchRecipeData(findString);
                break;
            case SC_KGUIDE:
                searchKguideData(findString);
                break;
            case SC_PRODUCT:
                searchProductData(findString);
                break;
        }
    }

    /**
     * Signed-in users (info.isValid()) are searched with their userId and provider added.
     * Otherwise only the device UUID, app version and market are sent.
     */
    private void searchRecipeData(String findString) {
        UserInfo info = UserInfo.get(getContext());
        String uuid = getUUID(getContext());
        String version = getVersion(getContext());
        RestClient.WtableInterface wtableService = RestClient.getClient();

        Call<SearchResult> api;
        if (info.isValid()) {
            api = wtableService.getRecipeSearch(findString, info.userId, info.provider, uuid, version, app_market);
        } else {
            api = wtableService.getRecipeSearch(findString, uuid, version, app_market);
        }
        APIHelper.enqueueWithRetry(api, 3,
                new Callback<SearchResult>() {
                    @Override
                    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                        if (response.isSuccessful()) {
                            SearchResult searchResult = response.body();
                            if (searchResult != null && searchResult.success) {
                                SUCCESS(call);
                                size = searchResult.data.size();

                                // The adapter is refreshed only when loadTotalRecipeSearchData
                                // returns true.
                                if (ContentParser.instance().loadTotalRecipeSearchData(findString, searchResult, contentList)) {
                                    mContentAdapter.setContentElementData(contentList);
                                }
                            } else FAIL(call);
                        } else FAIL(call);
                    }

                    @Override
                    public void onFailure(Call<SearchResult> call, Throwable t) {
                        FAIL(call);
                    }
                });
    }

    /**
     * Returns quietly when the fragment is not added or its view has not been built, so it can be
     * called from outside at any time without effect in those states.
     */
    public void scrollToTop(boolean animate) {
        if (!isAdded()) return;
        if (recycler_view == null) return;
        if (animate) recycler_view.smoothScrollToPosition(0);
        else recycler_view.scrollToPosition(0);
    }

    /**
     * Resets the toolbar-hiding behaviour. It scrolls smoothly back to the top, removes every
     * scroll listener from the list, and adds a fresh HidingScrollListener, so that listener is
     * the only one left afterwards. It is called from init() and again whenever results are pushed
     * in through the set*Data methods.
     */
    public void initOnScrollListener() {
        scrollToTop(true);
        recycler_view.clearOnScrollListeners();
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, SearchCategoryMain.mToolbarHeight) {
            @Override
            public void onMoved(int distance) {
                // Moves the toolbar container up by the distance the listener reports, so it
                // follows the scroll.
                SearchCategoryMain.mToolbarContainer.setTranslationY(-distance);
            }

            @Override
            public void onShow() {
                // Brings the toolbar fully back with a decelerating animation. onHide moves it up
                // by exactly mToolbarHeight with an accelerating one.
                SearchCategoryMain.mToolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                SearchCategoryMain.mToolbarContainer.animate().translationY(-SearchCategoryMain.mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onLoadMore(int curPage) {
            }

            @Override
            public void onSetScrollData(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Entry point for results fetched by the caller rather than by this fragment. It ignores the
     * call once the fragment is not added and skips results whose success flag is false.
     * searchResult and its data must be non-null, because both are read without a check.
     */
    public void setRecipeData(String findString, SearchResult searchResult) {
        if (isAdded()) {
            if (searchResult.success) {
                // Resets the scroll listener and returns to the top before the new rows are shown.
                initOnScrollListener();
                size = searchResult.data.size();

                if (ContentParser.instance().loadTotalRecipeSearchData(findString, searchResult, contentList)) {
                    mContentAdapter.setContentElementData(contentList);
                }
            }
        }
    }

    /**
     * Same flow as setRecipeData, with the results parsed as K-guide rows.
     */
    public void setKguideData(String findString, SearchResult searchResult) {
        if (isAdded()) {
            if (searchResult.success) {
                initOnScrollListener();
                size = searchResult.data.size();

                if (ContentParser.instance().loadTotalKGuideSearchData(findString, searchResult, contentList)) {
                    mContentAdapter.setContentElementData(contentList);
                }
            }
        }
    }

    /**
     * Same flow for a ProductsResult, parsed by loadTotalProductsSearchData.
     */
    public void setProductData(String findString, ProductsResult searchResult) {
        if (isAdded()) {
            if (searchResult.success) {
                initOnScrollListener();
                size = searchResult.data.size();

                if (ContentParser.instance().loadTotalProductsSearchData(findString, searchResult, contentList)) {
                    mContentAdapter.setContentElementData(contentList);
                }
            }
        }
    }

    /**
     * Unlike the recipe and product searches, the device id is read from MainActivity's uuid
     * field, and an empty string is sent where those searches send the app version.
     */
    private void searchKguideData(String findString) {
        UserInfo info = UserInfo.get(getContext());
        String deviceId = MainActivity.getActivity().uuid;
        RestClient.WtableInterface wtableService = RestClient.getClient();
        Call<SearchResult> api;
        if (info.isValid()) {
            api = wtableService.getKGuideSearch(findString, info.userId, info.provider, deviceId, "", app_market);
        } else {
            api = wtableService.getKGuideSearch(findString, deviceId, "", app_market);
        }
        APIHelper.enqueueWithRetry(api, 3,
                new Callback<SearchResult>() {
                    @Override
                    public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                        if (response.isSuccessful()) {
                            SearchResult searchResult = response.body();
                            if (searchResult != null && searchResult.success) {
                                SUCCESS(call);
                                size = searchResult.data.size();

                                if (ContentParser.instance().loadTotalKGuideSearchData(findString, searchResult, contentList)) {
                                    mContentAdapter.setContentElementData(contentList);
                                }
                            } else FAIL(call);
                        } else FAIL(call);
                    }

                    @Override
                    public void onFailure(Call<SearchResult> call, Throwable t) {
                        FAIL(call);
                    }
                });
    }

    /**
     * Same signed-in or anonymous split as searchRecipeData, returning a ProductsResult that is
     * parsed into product rows.
     */
    private void searchProductData(String findString) {
        UserInfo info = UserInfo.get(getContext());
        String uuid = getUUID(getContext());
        String version = getVersion(getContext());
        RestClient.WtableInterface wtableService = RestClient.getClient();
        Call<ProductsResult> api;
        if (info.isValid()) {
            api = wtableService.getProductsSearch(findString, info.userId, info.provider, uuid, version, app_market);
        } else {
            api = wtableService.getProductsSearch(findString, uuid, version, app_market);
        }
        APIHelper.enqueueWithRetry(api, 3,
                new Callback<ProductsResult>() {
                    @Override
                    public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                        if (response.isSuccessful()) {
                            ProductsResult searchResult = response.body();
                            if (searchResult != null && searchResult.success) {
                                SUCCESS(call);
                                size = searchResult.data.size();

                                if (ContentParser.instance().loadTotalProductsSearchData(findString, searchResult, contentList)) {
                                    mContentAdapter.setContentElementData(contentList);
                                }
                            } else FAIL(call);
                        } else FAIL(call);
                    }

                    @Override
                    public void onFailure(Call<ProductsResult> call, Throwable t) {
                        FAIL(call);
                    }
                });
    }

    /**
     * Forwards the content type and id to SearchCategoryMain's static activity instance, which
     * must exist when this is called.
     */
    public void goContentView(Recipe.ContentType type, String content_id) {
        SearchCategoryMain activity = SearchCategoryMain.getActivity();
        activity.goContentView(type, content_id);
    }
}
