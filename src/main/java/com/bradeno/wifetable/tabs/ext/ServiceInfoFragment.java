/*
 * Shows a fixed service-information list. On view creation it builds a full-width RecyclerView,
 * asks ContentParser to fill contentList with service-info rows, and hands that list to
 * ServiceInfoAdapter, which delegates row creation and binding to the shared CommonAdapter. No
 * network requests are made; the rows come only from loadServiceInfo.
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

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoFragment extends Fragment {
    RecyclerView recycler_view;
    ServiceInfoAdapter mContentAdapter;
    MLGridLayoutManager layoutManager;

    List<ContentElementData> contentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.service_info_fragment, container, false);
        // init() returns true on every path, so load() runs after every view creation.
        boolean success = init(contentView);
        if (success) load();
        return contentView;
    }

    boolean init(View contentView) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position spans both columns, so each row fills the full width.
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

        mContentAdapter = new ServiceInfoAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        return true;
    }

    private void load() {
        // The adapter receives the list only when loadServiceInfo reports more than zero rows;
        // otherwise it keeps a null list and shows nothing.
        if (ContentParser.instance().loadServiceInfo(contentList) > 0) {
            mContentAdapter.setContentElementData(contentList);
        }
    }

    class ServiceInfoAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        ServiceInfoFragment serviceInfoFragment;
        /**
         * Null until setContentElementData is called; getItemCount treats that as no rows.
         */
        List<ContentElementData> contentList;

        ServiceInfoAdapter(Context context, ServiceInfoFragment serviceInfoFragment) {
            this.context = context;
            this.serviceInfoFragment = serviceInfoFragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Unlike the search tab's adapter, this does not empty the recycled pool before
            // refreshing.
            this.notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(convertView, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, serviceInfoFragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // Ordinal of the row's DataType, matching the view type CommonAdapter builds in
            // onCreateViewHolder.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            return contentList == null ? 0 : contentList.size();
        }

    }
}
