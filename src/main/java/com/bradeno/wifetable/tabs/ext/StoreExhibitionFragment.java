/*
 * Shows a single-column list of shop content inside StoreExhibitionMain's pager. onCreateView
 * inflates the layout, and init builds the RecyclerView with a grid manager and an adapter that
 * has no data yet. load then requests the "menu" categories through RestClient. A successful
 * response is passed to ContentParser along with contentList, which the adapter then holds by
 * reference and redraws. Creating and binding item views is delegated to the shared CommonAdapter,
 * keyed by each element's type ordinal. The fragment assumes its host activity is a
 * StoreExhibitionMain, whose toolbar and tab heights set the list's top padding.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreExhibitionFragment extends Fragment {

    RecyclerView recyclerView;
    MLGridLayoutManager layoutManager;
    /**
     * Passed to ContentParser in load; the adapter then holds this same list object.
     */
    List<ContentElementData> contentList = new ArrayList<ContentElementData>();
    StoreExhibitionAdapter mContentAdapter;

    /**
     * The pager library creates this fragment from its class, which needs a public no-argument
     * constructor.
     */
    public StoreExhibitionFragment() {
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Drops Glide's in-memory image cache each time the fragment pauses, so images shown after
        // resuming are loaded again from outside memory.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_theme_fragment, container, false);
        boolean rval = init(rootView);
        // init only returns true, so load runs on every view creation, including when the view is
        // recreated.
        if (rval) {
            load();
        }
        return rootView;
    }


    boolean init(View rootView) {

        // There are 2 spans, and the lookup returns 2 for every position, so each item takes the
        // full row. Position 0 uses spans 0 and 1, and position 1 starts the next row, which gives
        // one column.
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 2;
            }
        });

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new StoreExhibitionAdapter(getContext(), this);
        recyclerView.setAdapter(mContentAdapter);

        // Caps pooled views at 10 for view type 0 only; other types keep the pool's default.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // With no offscreen cache, an item scrolled back into view goes through onBindViewHolder
        // again.
        recyclerView.setItemViewCacheSize(0);

        // Top padding lets the first item clear the overlaid header, for example 56 + 48 = 104 px.
        // The heights are the host StoreExhibitionMain's own, set in its init before this view is created.
        StoreExhibitionMain host = (StoreExhibitionMain) getActivity();
        int headHeight = host.mToolbarHeight + host.mTabHeight;
        recyclerView.setPadding(recyclerView.getPaddingLeft(), headHeight,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // Adds elastic vertical overscroll; the platform glow was switched off above with
        // OVER_SCROLL_NEVER.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        return true;
    }


    void load() {
        // The device key and app version go into the request along with the fixed "menu" and
        // "android" arguments and Api.app_market.
        String ukey = Api.getUUID(getContext());
        String version = Api.getVersion(getContext());

        final Call<CategoryResult> call = RestClient.getClient().
                getCategories("menu", "android", ukey, version, Api.app_market);

        // APIHelper.enqueueWithRetry gets the call with a count of 3, and each outcome below
        // reports back through APIHelper.SUCCESS or APIHelper.FAIL.
        APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                if (response.isSuccessful()) {
                    CategoryResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The adapter is updated only when the parser returns a count above zero.
                        // With zero it keeps its previous list, or none, so on a first load the
                        // list stays empty.
                        if (ContentParser.instance().loadSpecialByShopTab(result.data, contentList) > 0) {
                            mContentAdapter.setContentElementData(contentList);
                        }
                        return;
                    }
                    // A 2xx response with a null body or with success false counts as a failure.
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


    /**
     * Inner adapter that defers item layout and binding to CommonAdapter and passes it the owning
     * fragment alongside the list.
     */
    class StoreExhibitionAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        List<ContentElementData> contentList;
        Context context;

        StoreExhibitionFragment fragment;

        StoreExhibitionAdapter(Context context, StoreExhibitionFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Does a full refresh, since the whole list may have been replaced.
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new layout pass so that a size change made while binding is measured.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal doubles as the view type given to onCreateViewHolder, so each
            // content type gets its own holder kind and pool.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // The list stays null until setContentElementData runs, and returning 0 here keeps
            // getItemViewType and binding from being called.
            if (contentList == null) {
                return 0;
            }
            return contentList.size();
        }


    }
}
