/*
 * Shows one page of the recipe category pager: a header of three rows followed by recipes shown
 * two per row, loaded twenty at a time from the REST client. The page's position in the pager
 * selects its ThemeItem from the static RecipeCategoryMain.categories list. The first visible load
 * builds the header rows, scrolling appends further pages, and each option change (video only,
 * order, filters) reloads from offset 0. A generation counter drops responses from requests made
 * before the latest option change. parse builds the shared contentList, and RCAdapter draws it
 * through CommonAdapter.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.RecipeAllResult;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeCategoryFragment extends Fragment {
    RecyclerView recycler_view;
    RCAdapter mContentAdapter;

    List<ContentElementData> contentList = new ArrayList<>();

    /**
     * Guards the first load so it runs only the first time the page becomes visible.
     */
    boolean isLoadComplete = false;

    boolean media_recipe_only = false;
    boolean video_only = false;

    String order = "recommend_desc";

    private int offset;

    /**
     * Set by option changes and by first-page responses; parse trims the list back to the header
     * rows while it is set, then clears it.
     */
    private boolean is_option_changed = false;
    public boolean is_tab_changed = false;

    /**
     * Incremented by every option change. Each request captures the value it was sent with, and a
     * response is dropped if the value has moved on.
     */
    private int loadGeneration = 0;

    MLGridLayoutManager layoutManager;

    /**
     * JSON array texts parsed on every load; "[]" means no filter of that kind.
     */
    String arr_type = "[]";
    String arr_ingredient = "[]";
    String arr_category = "[]";

    public RecipeCategoryFragment() {
    }

    public static RecipeCategoryFragment newInstance() {
        RecipeCategoryFragment fragment = new RecipeCategoryFragment();

        return fragment;
    }

    public int my_index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recipe_category_fragment, container, false);
        // init always returns true, so every created page registers itself in
        // RecipeCategoryMain.mItems.
        if(init(v))
            RecipeCategoryMain.setFragments(this);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("debugTest",String.valueOf(isVisibleToUser));
        // The first load passes is_init true, so parse clears the list and adds the banner, chip
        // and options header rows.
        if (isVisibleToUser && !isLoadComplete) {
            isLoadComplete = true;
            load(order, 0, true);
        }
    }

    private boolean init(View v) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Returning 2 out of 2 spans makes every row full width; each row holds its own left and
        // right recipe.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mContentAdapter = new RCAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);
        // Caps pooled views of view type 0 at 10, and the item view cache is turned off.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);
        initOnScrollListener();
        return true;
    }

    public void initOnScrollListener() {
        if (recycler_view != null) {
            // Clearing first keeps only one listener attached, and the new listener starts from
            // its own initial paging state.
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, RecipeCategoryMain.mToolbarHeight) {
                @Override
                public void onMoved(int distance) {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {

                }

                @Override
                public void onLoadMore(int page) {
                    // Page 1 maps to offset 0, page 2 to 20 and page 3 to 40, matching the page
                    // size of 20 used in load.
                    offset = (page - 1) * 20;
                    Log.d("debugOffset", String.valueOf(page - 1));
                    load(order, offset, false);
                }

                @Override
                public void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem) {

                }
            });
        }
    }

    private void load(String order, int offset, boolean is_init) {
        Log.d("debugHeight",String.valueOf(RecipeCategoryMain.mToolbarHeight));
        int index = FragmentPagerItem.getPosition(getArguments());
        // Returns without a request if the page has no position or the activity has not filled
        // categories yet.
        if (index < 0 || RecipeCategoryMain.categories.size() == 0)  return;
        ThemeItem themeItem = RecipeCategoryMain.categories.get(index);
        JSONArray arr_types = null;
        JSONArray arr_ingredients = null;
        JSONArray arr_categories = null;
        // If one text is not valid JSON, the arrays after it stay null and are passed to the
        // request as null.
        try {
            arr_types = new JSONArray(arr_type);
            arr_ingredients = new JSONArray(arr_ingredient);
            arr_categories = new JSONArray(arr_category);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final int generation = loadGeneration;
        Call<RecipeAllResult> call;

        // A theme id of -200 selects the overload that takes no category id; any other id is sent
        // with the request.
        if (themeItem.id == -200)
            call = RestClient.getClient().getRecipeAll(video_only, arr_types, arr_ingredients, arr_categories, order, offset, 20);
        else
            call = RestClient.getClient().getRecipeAll(themeItem.id, video_only, arr_types, arr_ingredients, arr_categories, order, offset, 20);
        // Sends the request with a retry count of 3 through APIHelper; each outcome is reported
        // with SUCCESS or FAIL.
        APIHelper.enqueueWithRetry(call, 3, new Callback<RecipeAllResult>() {
            @Override
            public void onResponse(Call<RecipeAllResult> call, Response<RecipeAllResult> response) {
                if (response.isSuccessful()) {
                    RecipeAllResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The check runs after SUCCESS is reported, so stale responses still count
                        // as successful calls but never touch the list.
                        if (generation != loadGeneration) return;
                        // Only the first page (offset 0) of the current options trims the list;
                        // load-more pages only append.
                        is_option_changed = offset == 0;
                        // offset here is the value the request was sent with. A load-more with
                        // offset 40 leaves the flag false, so parse appends.
                        parse(result.data, is_init, themeItem);
                        // The adapter gets the same list object, and notifyDataSetChanged redraws
                        // every row.
                        mContentAdapter.setContentElementData(contentList);
                    } else APIHelper.FAIL(call);
                } else APIHelper.FAIL(call);
            }
            @Override
            public void onFailure(Call<RecipeAllResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Each option change resets offset to 0, replaces the scroll listener and sets
     * is_option_changed. The parse of its first page then trims the list back to the header rows
     * before adding results.
     */
    public void load_video_only(boolean video_only) {
        offset = 0;
        initOnScrollListener();
        this.video_only = video_only;
        is_option_changed = true;
        loadGeneration++;
        load(order, offset, false);
    }

    public void load_order_change(String order) {
        offset = 0;
        initOnScrollListener();
        this.order = order;
        is_option_changed = true;
        loadGeneration++;
        load(order, offset, false);
    }

    public void load_set_filter(String arr_type, String arr_ingredient, String arr_category) {
        offset = 0;
        initOnScrollListener();

        is_option_changed = true;
        loadGeneration++;

        this.arr_type = arr_type;
        this.arr_ingredient = arr_ingredient;
        this.arr_category = arr_category;

        load(order, offset, false);
    }

    /**
     * Stores the filters without loading; the next load, for example the first visible one, sends
     * them.
     */
    public void set_filter_data(String arr_type, String arr_ingredient, String arr_category) {

        this.arr_type = arr_type;
        this.arr_ingredient = arr_ingredient;
        this.arr_category = arr_category;
    }

    public void parse(List<RecipeItem> recipeItemList, boolean is_init, ThemeItem themeItemP) {
        if (is_init) {
            contentList.clear();
            ContentElementData e0 = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_CATEGORY_BANNER);
            e0.data_themeItem = themeItemP;
            contentList.add(e0);

            ContentElementData e1 = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_CATEGORY_CHIP);
            contentList.add(e1);

            ContentElementData e2 = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_CATEGORY_OPTIONS);
            contentList.add(e2);

        } else {
            if (is_option_changed) {
                // Keeps the banner, chip and options rows at positions 0 to 2 and removes every
                // recipe or empty-state row after them.
                while (contentList.size() > 3)
                    contentList.remove(contentList.size() - 1);

                is_option_changed = false;
            }
        }

        // The empty-state row is added only when there are no results and only the header remains,
        // so an empty load-more page adds nothing.
        if (recipeItemList.size() == 0 && contentList.size() == 3) {
            ContentElementData e3 = new ContentElementData(ContentElementData.DataType.TYPE_FILTER_EMPTY);
            contentList.add(e3);
        }

        // Items are paired into rows, and the loop also skips the right-hand item. With 5 items
        // the rows are (1,2), (3,4) and (5) alone, using 1-based r_index values within this page.
        for (int i = 0; i < recipeItemList.size(); i++) {
            RecipeItem itemL = recipeItemList.get(i);

            ContentElementData e = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_CATEGORY_LIST_ITEM);
            e.r_indexL = i + 1;

            e.recipeItemL = itemL;

            if (i + 1 < recipeItemList.size()) {
                RecipeItem itemR = recipeItemList.get(i + 1);
                e.r_indexR = i + 2;
                e.recipeItemR = itemR;
                contentList.add(e);
                i++;
            } else {
                e.recommendR = null;
                contentList.add(e);
            }
        }
    }

    /**
     * Delegates row creation and binding to the shared CommonAdapter singleton, passing the owning
     * fragment so bound rows can reach it.
     */
    public class RCAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        List<ContentElementData> contentList;
        Context context;
        RecipeCategoryFragment fragment;

        RCAdapter(Context c, RecipeCategoryFragment f) {
            context = c;
            fragment = f;
        }

        public void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the row's DataType, which CommonAdapter uses to
            // choose the layout.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first load hands over a list.
            return contentList == null ? 0 : contentList.size();
        }
    }
}
