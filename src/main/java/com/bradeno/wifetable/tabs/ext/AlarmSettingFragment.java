/*
 * Shows the alarm settings screen: a toolbar title with a back button above a RecyclerView whose
 * rows come from ContentParser.loadAlarmSetting. The shared CommonAdapter creates and binds those
 * rows. The inflated view is cached in a field, so onCreateView builds and loads it once until
 * onDestroy clears it. The inner adapter only holds the list and forwards row creation and
 * binding, using each element type's ordinal as the view type.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlarmSettingFragment extends Fragment {
    private View view;
    private Context mContext;
    private TextView mToolbarText;

    private RecyclerView recycler_view;
    private MLGridLayoutManager layoutManager;

    private List<ContentElementData> contentList;

    private AlarmSettingAdapter mContentAdapter;

    public static AlarmSettingFragment newInstance() {
        return new AlarmSettingFragment();
    }

    public AlarmSettingFragment() {
        contentList = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Later onCreateView calls reuse the cached view, so the list is not reloaded until
        // onDestroy resets it.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.redirect_common_line_fragment, container, false);

            // init runs first because it creates mContentAdapter. The list reaches the adapter
            // only if loading reports success; otherwise the adapter keeps a null list and shows
            // no rows.
            if (init(view) && ContentParser.instance().loadAlarmSetting(contentList))
                mContentAdapter.setContentElementData(contentList);
            // Raising the elevation by back stack depth draws this screen above fragments pushed
            // before it; with two entries on the stack its translation Z is 2.
            int level = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, level);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        MLAlertDialog.onDestroy();
        super.onDestroy();
        // Glide's whole memory cache is cleared, not just this screen's images.
        Glide.get(getActivity()).clearMemory();
        view = null;
    }

    public boolean init(View mRoot) {
        mToolbarText = (TextView) mRoot.findViewById(R.id.title);
        mToolbarText.setVisibility(View.VISIBLE);

        mRoot.findViewById(R.id.btn_back).setOnClickListener(v ->
                Objects.requireNonNull(getActivity()).onBackPressed());

        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // With a span count of 2, returning 2 for every position makes each item fill the full
        // width, so the grid shows one item per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //타입에 관계없이 2개씩 만들어진다
                return 2;
            }
        });

        recycler_view = (RecyclerView) mRoot.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new AlarmSettingAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        // Only view type 0, the first element type's ordinal, gets a pool of ten. A cache size of
        // 0 means rows scrolled back into view go through onBindViewHolder again.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        setToolbarText("\uc54c\ub9bc\uc124\uc815");
        return true;
    }

    public void setToolbarText(String text) {
        // Null or empty text is ignored, and the previous title stays.
        if (text != null && !text.isEmpty())
            mToolbarText.setText(text);
    }

    public class AlarmSettingAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        List<ContentElementData> contentList;
        AlarmSettingFragment fragment;

        AlarmSettingAdapter(Context context, AlarmSettingFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        /**
         * The adapter keeps the given list reference rather than a copy, and it redraws every row.
         */
        void setContentElementData(List<ContentElementData> list) {
            contentList = list;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // View type numbers follow the enum's declaration order, and onCreateViewHolder passes
            // the same number on to CommonAdapter and the view holder.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Until data is set the list is null, so the adapter reports zero rows.
            return (contentList == null) ? 0 : contentList.size();
        }
    }
}
