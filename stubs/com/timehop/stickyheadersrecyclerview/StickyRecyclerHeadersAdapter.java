// Stand-in for the fork of stickyheadersrecyclerview (com.timehop.stickyheadersrecyclerview) the
// code calls; the served 0.4.3 lacks its API and is built on the old support library.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter side of sticky headers: items with the same header id (>= 0) share one header. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /** the header id of the item at position, or a negative value for no header */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
