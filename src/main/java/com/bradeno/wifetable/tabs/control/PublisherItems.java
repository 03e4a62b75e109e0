/*
 * Shows a publisher's styles as a two-column staggered grid of cards. bind() configures the
 * RecyclerView, creates StylePublisherAdapter, gives it element.styleListResult.data and then
 * refreshes it; setData has to come before notifyDataSetChanged for the grid to show the list. The
 * adapter binds each card's image and its recipe and product counters, and sends taps to
 * RedirectActivity.StyleDetail with the style id. initScrollView separately attaches a listener to
 * nested_scrollview that logs when the scroll reaches the bottom while moving down.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class PublisherItems extends BaseControl {
    /**
     * 퍼블리셔 스타일 리스트
     */

    private StylePublisherAdapter mContentAdapter;
    private RecyclerView recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private List<ContentElementData> contentList = new ArrayList<>();
    private NestedScrollView nested_scrollview;
    public PublisherItems(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
                          ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        nested_scrollview = (NestedScrollView) itemView.findViewById(R.id.nested_scrollview);
        // Two spans stacked vertically, so cards of different image heights fill the columns
        // unevenly.
        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        /** layout animation null로 주기 */
        recycler_view.setItemAnimator(null);
        // The grid's size follows its content rather than staying fixed while items load.
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new StylePublisherAdapter(context);
        recycler_view.setAdapter(mContentAdapter);
        // getItemViewType is not overridden, so every card is view type 0, and up to 10 spare
        // holders of that type are pooled.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // With no item view cache, views scrolled off screen go straight to the pool and are
        // always rebound through onBindViewHolder.
        recycler_view.setItemViewCacheSize(0);
        // styleListResult must be non-null here; a null data list only yields an empty grid
        // through getItemCount.
        mContentAdapter.setData(element.styleListResult.data);
        mContentAdapter.notifyDataSetChanged();
    }

    public class StylePublisherAdapter extends RecyclerView.Adapter<StylePublisherAdapter.ViewHolder> {
        private List<StyleList> data;
        public Context context;

        public StylePublisherAdapter(Context context) {
            this.context = context;
        }

        /**
         * The list reference is stored, not copied, so later edits to it show up on the next bind
         * once notified.
         */
        public void setData(List<StyleList> data) {
            this.data = data;
        }

        @Override
        public StylePublisherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list, parent, false);
            return new StylePublisherAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StylePublisherAdapter.ViewHolder holder, int position) {
            // main_styles_content is read without a null check; every style entry needs it.
            holder.webImageView.setAspectRatio(data.get(position).main_styles_content.ratio);
            // A size query parameter is appended to request a 320px-wide variant of the image.
            holder.webImageView.loadImage(data.get(position).main_styles_content.url + "?size=320x");
            // A zero count hides that counter and layout_empty. All rows start VISIBLE here so a
            // recycled card does not keep a previous item's hidden state.
            holder.layout.setVisibility(View.VISIBLE);
            holder.layout_1.setVisibility(View.VISIBLE);
            holder.layout_2.setVisibility(View.VISIBLE);
            holder.layout_empty.setVisibility(View.VISIBLE);
            if (data.get(position).recipes_count == 0) {
                holder.layout_1.setVisibility(View.GONE);
                holder.layout_empty.setVisibility(View.GONE);
            } else {
                holder.tv_option1.setText(String.valueOf(data.get(position).recipes_count));
            }
            // Example: 3 recipes and 0 products hides layout_2 and layout_empty, and tv_option1
            // reads "3".
            if (data.get(position).products_count == 0) {
                holder.layout_2.setVisibility(View.GONE);
                holder.layout_empty.setVisibility(View.GONE);
            } else {
                holder.tv_option2.setText(String.valueOf(data.get(position).products_count));
            }
            // When both counts are zero, the counter row becomes INVISIBLE rather than GONE, so it
            // keeps its space and the card keeps its height.
            if (data.get(position).products_count == 0 && data.get(position).recipes_count == 0) {
                holder.layout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData supplies a list, so binding before data arrives is harmless.
            return data == null ? 0 : data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            LinearLayout layout, layout_1, layout_2, layout_empty;
            TextView tv_option1, tv_option2;

            public ViewHolder(View itemView) {
                super(itemView);
                webImageView = (WebImageView) itemView.findViewById(R.id.img);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                layout_1 = (LinearLayout) itemView.findViewById(R.id.layout_1);
                layout_2 = (LinearLayout) itemView.findViewById(R.id.layout_2);
                layout_empty = (LinearLayout) itemView.findViewById(R.id.layout_empty);
                tv_option1 = (TextView) itemView.findViewById(R.id.tv_option1);
                tv_option2 = (TextView) itemView.findViewById(R.id.tv_option2);
                // The listener is attached once per holder and reads the position at tap time, so
                // it follows rebinds. NO_POSITION, seen during removals or pending updates, is
                // ignored.
                itemView.setOnClickListener(v -> {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ((RedirectActivity) context).StyleDetail(data.get(pos).id, false);
                    }
                });
            }
        }
    }

    /**
     * 스크롤 리스너
     */
    private void initScrollView() {
        // Both branches only write to the log; the listener triggers no loading.
        nested_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("traceRRR", "44");
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the last child's height minus
                    // the viewport height. Example: a 2000px child in an 800px view fires at
                    // scrollY >= 1200, and only while scrolling down.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        Log.d("traceRRR", "44");
                    }
                }
            }
        });
    }
}
