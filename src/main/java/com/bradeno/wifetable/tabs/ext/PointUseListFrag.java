/*
 * Shows the signed-in user's point-use history as a single-column list that loads more as it
 * scrolls. onCreateView builds the RecyclerView, its layout manager and its adapter through init,
 * then requests the first 20 entries. The scroll listener requests each further page of 20 through
 * the same load method. Each response goes to ContentParser together with the fragment's
 * contentList, and the adapter is then pointed at that same list, so the fragment and adapter
 * share one list instance.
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

import com.bradeno.wifetable.EndlessRecyclerOnScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.PointUseResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointUseListFrag extends Fragment {
    RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;
    List<ContentElementData> contentList = new ArrayList();
    MyPointListAdapter mContentAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.point_use_list_frag, container, false);
        // init always returns true, so the first page (offset 0, limit 20, not a load-more) is
        // always requested.
        if (init(view))
            load(0, 20, false);
        return view;
    }

    boolean init(View view) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position takes both of the two spans, so each row fills the full width and the
        // grid acts as one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new MyPointListAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);

        // Only view type 0 is capped at 10 pooled views; with the item view cache at 0, views
        // scrolled off screen go straight to the pool and are rebound when they come back.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        initOnScrollListener();
        return true;
    }
    public void initOnScrollListener() {
        if(recycler_view!=null) {
            // Clearing first stops a repeated call from stacking a second listener that would
            // request the same pages again.
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore( int page) {
                    // Pages become offsets of 20 entries each, so page 2 gives offset 20 and page
                    // 3 gives offset 40.
                    int lastPage = page - 1;
                    int offset = lastPage * 20;
                    int limit = 20;
                    load(offset, limit, true);
                }
            });
        }
    }
    public void load(int offset, int limit, final boolean isLoadMore) {
        UserInfo userInfo = UserInfo.get(getContext());
        // The request's first argument comes from the provider field and its second from the
        // userId field, in that order.
        String userId = userInfo.provider;
        String point_user_id = userInfo.userId;
        String accesstoken = userInfo.accessToken;
        Call<PointUseResult> call = RestClient.getClient().getMyPointUseList(userId, point_user_id, accesstoken, offset, limit);
        APIHelper.enqueueWithRetry(call, 3, new Callback<PointUseResult>() {
            @Override
            public void onResponse(Call<PointUseResult> call, Response<PointUseResult> response) {
                if (response.isSuccessful()) {
                    PointUseResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // isLoadMore is forwarded to the parser, and the adapter is refreshed only
                        // when the parser reports more than zero entries, so an empty page leaves
                        // the list as shown.
                        int contentSize = ContentParser.instance().loadMyPointUseList(result, contentList, isLoadMore);
                        if (contentSize > 0) {
                            mContentAdapter.setContentElementData(contentList);
                        }
                    } else {
                        // A false success flag and a non-2xx status are both reported through
                        // APIHelper.FAIL, and the list is left unchanged.
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<PointUseResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    class MyPointListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        PointUseListFrag fragment;
        /**
         * Stays null until the first non-empty response; after that it is the fragment's own
         * contentList, not a copy.
         */
        List<ContentElementData> contentList;
        MyPointListAdapter(Context context, PointUseListFrag fragment) {
            this.context  = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> list) {
            contentList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }
        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }
        @Override
        public int getItemViewType(int position) {
            // The item type's enum ordinal serves as the view type, so type 0 is the one whose
            // pool is capped in init.
            return contentList.get(position).type.ordinal();
        }
        @Override
        public int getItemCount() {
            // Returning 0 while the list is null keeps getItemViewType and binding from running
            // before any data arrives.
            return contentList==null?0:contentList.size();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
