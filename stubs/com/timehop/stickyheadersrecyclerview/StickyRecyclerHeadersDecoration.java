// Stand-in for the fork of stickyheadersrecyclerview (com.timehop.stickyheadersrecyclerview) the
// code calls; the served 0.4.3 lacks its API and is built on the old support library.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header above the first item of each header group and keeps the header of the topmost
 * group stuck to the top of the list until the next group's header pushes it away. Header views
 * are made once per header id and made again after the adapter's data changes.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    @SuppressWarnings("rawtypes")
    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();
    /** where each header was last drawn, by the adapter position it was drawn for */
    private final SparseArray<Rect> drawn = new SparseArray<>();

    @SuppressWarnings("rawtypes")
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        if (adapter instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter) adapter).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override public void onChanged() { headers.clear(); }
                @Override public void onItemRangeChanged(int start, int count) { headers.clear(); }
                @Override public void onItemRangeInserted(int start, int count) { headers.clear(); }
                @Override public void onItemRangeRemoved(int start, int count) { headers.clear(); }
                @Override public void onItemRangeMoved(int from, int to, int count) { headers.clear(); }
            });
        }
    }

    @SuppressWarnings("unchecked")
    View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            if (holder.itemView.getLayoutParams() == null)
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headers.put(id, holder);
        }
        View view = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (view.isLayoutRequested() || view.getWidth() != width) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, view.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, view.getLayoutParams().height));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsGroup(position))
            outRect.top = getHeaderView(parent, position).getHeight();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawn.clear();
        boolean stickyDone = false;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) continue;
            long id = adapter.getHeaderId(position);
            if (id < 0) continue;
            boolean sticky = !stickyDone;
            if (!sticky && !startsGroup(position)) continue;
            stickyDone = true;
            View header = getHeaderView(parent, position);
            int top = child.getTop() - header.getHeight();
            if (sticky) {
                top = Math.max(parent.getPaddingTop(), top);
                // The next group's header pushes the stuck one up.
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition == RecyclerView.NO_POSITION || nextPosition >= adapter.getItemCount()
                            || !startsGroup(nextPosition) || adapter.getHeaderId(nextPosition) == id) continue;
                    int nextTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                    if (nextTop < top + header.getHeight()) top = nextTop - header.getHeight();
                    break;
                }
            }
            int left = parent.getPaddingLeft();
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            drawn.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /** the adapter position whose drawn header is under (x, y), or RecyclerView.NO_POSITION */
    int findHeaderPositionUnder(int x, int y) {
        for (int i = drawn.size() - 1; i >= 0; i--)
            if (drawn.valueAt(i).contains(x, y)) return drawn.keyAt(i);
        return RecyclerView.NO_POSITION;
    }

    Rect getDrawnRect(int position) { return drawn.get(position); }

    long getHeaderId(int position) { return adapter.getHeaderId(position); }
}
