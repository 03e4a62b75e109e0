/*
 * Tracks how far a toolbar should be pushed off screen while a grid RecyclerView scrolls, and
 * signals when to load the next page. onScrolled keeps mToolbarOffset between 0 and the toolbar
 * height and reports it through onMoved. When scrolling stops, onScrollStateChanged snaps the
 * toolbar fully shown or hidden through onShow and onHide. The same onScrolled pass reports scroll
 * positions and calls onLoadMore near the end of the list.
 */
package com.bradeno.wifetable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final float HIDE_THRESHOLD = 10;
    private static final float SHOW_THRESHOLD = 70;
    private int mTotalScrolledDistance;
    private int mToolbarHeight;
    /**
     * Pixels by which the toolbar is hidden: 0 means fully shown and mToolbarHeight means fully
     * hidden.
     */
    private int mToolbarOffset = 0;
    private boolean mControlsVisible = true;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 10;
    private int current_page = 1;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private GridLayoutManager mGridLayoutManager;

    public HidingScrollListener(GridLayoutManager gridLayoutManager, int toolbarHeight) {

        mToolbarHeight = toolbarHeight;
        mGridLayoutManager = gridLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Within the first toolbar height of scrolling the toolbar is always shown. Otherwise
            // a visible toolbar hides once dragged more than 10 px, and a hidden one returns once
            // more than 70 px of it has been pulled back. For example, a 168 px toolbar hidden at
            // offset 90 gives 78 > 70, so it shows.
            if (mTotalScrolledDistance < mToolbarHeight) {
                setVisible();
            } else {
                if (mControlsVisible) {
                    if (mToolbarOffset > HIDE_THRESHOLD) {
                        setInvisible();
                    } else {
                        setVisible();
                    }
                } else {
                    if ((mToolbarHeight - mToolbarOffset) > SHOW_THRESHOLD) {
                        setVisible();
                    } else {
                        setInvisible();
                    }
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        // The offset is clamped and reported before dy is added, so onMoved gets the previous
        // scroll's value and any overshoot from this dy is clipped on the next call.
        clipToolbarOffset();
        onMoved(mToolbarOffset);

        if ((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0)) {
            mToolbarOffset += dy;
        }

        // A negative total is reset to 0, and this dy is not counted.
        if (mTotalScrolledDistance < 0) {
            mTotalScrolledDistance = 0;
        } else {
            mTotalScrolledDistance += dy;
        }

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mGridLayoutManager.getItemCount();
        firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = mGridLayoutManager.findLastCompletelyVisibleItemPosition();

        onSetScrollData(totalItemCount, lastCompletelyVisibleItemPosition, mGridLayoutManager.findFirstVisibleItemPosition());

        // loading clears only once the item count grows past the last recorded total, which
        // happens after the previous page has arrived.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Fires when within 10 items of the end: a total of 40 with 8 children and first visible
        // item 22 gives 32 <= 32. current_page starts at 1, so the first request is for page 2.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page += 1;

            onLoadMore(current_page);

            loading = true;
        }
    }

    private void clipToolbarOffset() {
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

    /**
     * onShow and onHide fire only when the offset actually changes, so repeated snaps in the same
     * direction do not call them again.
     */
    private void setVisible() {
        if (mToolbarOffset > 0) {
            onShow();
            mToolbarOffset = 0;
        }
        mControlsVisible = true;
    }

    private void setInvisible() {
        if (mToolbarOffset < mToolbarHeight) {
            onHide();
            mToolbarOffset = mToolbarHeight;
        }
        mControlsVisible = false;
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onMoved(int distance);

    public abstract void onLoadMore(int current);

    public abstract void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem);

}
