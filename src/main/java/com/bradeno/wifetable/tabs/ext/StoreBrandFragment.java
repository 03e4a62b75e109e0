/*
 * Lists the shop's brand entries, one per full-width row, fetched once when the fragment's view is
 * created. onCreateView inflates the layout, init configures the RecyclerView and pads it by the
 * host StoreBrandMain's toolbar and tab heights, and load requests the "brand" categories.
 * ContentParser turns that response into contentList. The inner adapter renders every entry
 * through the shared CommonAdapter, with the entry type's ordinal as the view type.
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

public class StoreBrandFragment extends Fragment {
    RecyclerView recyclerView;
    MLGridLayoutManager layoutManager;

    StoreBrandAdapter mContentAdapter;
    List<ContentElementData> contentList = new ArrayList<>();

    public StoreBrandFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears Glide's memory cache on every pause, so images shown here are loaded again when
        // the fragment resumes.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_theme_fragment, container, false);
        // init always returns true, so load always runs right after setup.
        if(init(view))
            load();
        return view;
    }

    boolean init(View view) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                 // Every position spans both columns of the 2-span grid, so each row holds exactly
                 // one item.
                 return 2;
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mContentAdapter = new StoreBrandAdapter(getContext(), this);
        recyclerView.setAdapter(mContentAdapter);
        // Caps the recycled pool at 10 only for view type 0, which is the first constant of the
        // content type enum. A cache size of 0 sends off-screen holders straight to the pool, so
        // each one is rebound when it scrolls back.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setItemViewCacheSize(0);

        // The host StoreBrandMain's own heights, set in its init before this view is created.
        StoreBrandMain host = (StoreBrandMain) getActivity();
        int toolbarHeight = host.mToolbarHeight;
        toolbarHeight += host.mTabHeight;
        // Top padding is toolbar plus tab height. For example, 56 + 48 gives 104 px before the
        // first item.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), toolbarHeight, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        return true;
    }
    void load() {
        String uuid = Api.getUUID(getContext());
        String app_version = Api.getVersion(getContext());
        Call<CategoryResult> call = RestClient.getClient().getCategories("brand", "android", uuid, app_version, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                if(response.isSuccessful()) {
                    CategoryResult result = response.body();
                    if(result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The parser fills contentList and returns a count. The adapter is only
                        // given the list when that count is positive; otherwise it keeps a null
                        // list and shows no rows.
                        if(ContentParser.instance().loadBrandByShopTab(result.data, contentList) > 0) {
                            mContentAdapter.setContentElementData(contentList);
                        }
                        return;
                    } else {
                        APIHelper.FAIL(call);
                        return;
                    }
                }
                // Reached for non-2xx responses. A body with success false returns after the FAIL
                // above.
                APIHelper.FAIL(call);
            }

            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }


    class StoreBrandAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        List<ContentElementData> contentList;

        StoreBrandFragment fragment;

        StoreBrandAdapter(Context context, StoreBrandFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        /**
         * Keeps a reference to the passed list and rebinds every row with notifyDataSetChanged.
         */
        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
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
            // Asks each bound item to lay out again once CommonAdapter has filled it, because rows
            // can change size with their content.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's type, so reordering that enum changes
            // which holders are reused for which items.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // contentList is null until the first load with a positive count, so an empty list
            // shows as zero rows rather than throwing.
            if(contentList == null)
                return 0;
            return contentList.size();
        }
    }
}
