/*
 * Shows the open-source license entries in a single-column RecyclerView. onCreateView inflates a
 * new view each time and runs init to build the list. load then fills contentList synchronously
 * from ContentParser and hands it to the adapter, which renders rows through the shared
 * CommonAdapter.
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

public class OpenSourceFragment extends Fragment {
    RecyclerView recycler_view;
    MLGridLayoutManager layoutManager;

    OpenSourceAdapter mContentAdapter;
    /**
     * Lives on the fragment, so it outlasts view recreation; each load passes this same list to
     * ContentParser.
     */
    List<ContentElementData> contentList = new ArrayList<>();

    public OpenSourceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_source_fragment, container, false);
        boolean ret = init(view);
        if(ret) {
            load();
        }
        return view;
    }

    boolean init(View view) {
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Each row spans both columns, which gives a plain vertical list.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new OpenSourceAdapter(getContext(), this);
        recycler_view.setAdapter(mContentAdapter);
        // Caps the recycled pool for view type 0 at 10 and disables the offscreen cache, so
        // scrolled-away rows are rebound when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        return true;
    }

    /**
     * Runs on the calling thread with no network request. The adapter is updated only when
     * ContentParser reports at least one entry, so a count of 0 leaves it with a null list and no
     * rows.
     */
    public void load() {
        int cnt = ContentParser.instance().loadOpenSourceList(contentList, getContext());
        if(cnt > 0 )
            mContentAdapter.setContentElementData(contentList);
    }

    /**
     * Same delegation as NoticeListAdapter, but it does not register as a CommonAdapter event
     * listener; view types are row-type ordinals.
     */
    class OpenSourceAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        OpenSourceFragment fragment;
        Context context;
        List<ContentElementData> contentList;

        OpenSourceAdapter(Context context, OpenSourceFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setContentElementData has been called.
            return null == contentList ? 0 : contentList.size();
        }
    }
}
