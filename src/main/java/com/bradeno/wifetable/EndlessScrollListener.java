/*
 * Triggers paged loading for a RecyclerView, which must use a StaggeredGridLayoutManager because
 * of the cast below. On each scroll it compares the visible range with the item count and, at the
 * end of the list, calls the RefreshList callback 200 ms later. The owner must call
 * notifyMorePages after a page arrives to allow the next trigger, noMorePages to stop loading, and
 * resetOption to start over.
 */
package com.bradeno.wifetable;

import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private RefreshList refreshList;
    private boolean isLoading = false;
    private boolean hasMorePages = true;
    private boolean isRefreshing;
    private int offset = 0;
    private int pastVisibleItems;

    public interface RefreshList {
        void onRefresh();
    }

    public EndlessScrollListener(RefreshList refreshList) {
        this.refreshList = refreshList;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Returns one position per span, and only the first span's value is used.
        int[] out = layoutManager.findFirstVisibleItemPositions(null);

        if (out != null && out.length > 0)
            pastVisibleItems = out[0];

        Log.d("peavyCall", String.valueOf(isLoading));
        Log.d("peavyTASK", "visibleItemCount : " + visibleItemCount + " +  pastVisibleItems :" + pastVisibleItems + "   >=  totalItemCount :" + totalItemCount);
        // Example: 6 visible children starting at position 14 with 20 items gives 20 >= 20, so it
        // fires. isLoading stays true while the list sits at the end and clears only after a
        // scroll that ends elsewhere, so reaching the end triggers once.
        if ((visibleItemCount + pastVisibleItems) >= totalItemCount && !isLoading) {
            isLoading = true;
            Log.d("peavyLLAC", "hasMorePages : " + hasMorePages + "   isRefreshing : " + isRefreshing);
            if (hasMorePages && !isRefreshing) {
                isRefreshing = true;
                Log.d("peavyEND", "aaaa");
                // The Handler is bound to the calling thread's looper, so onRefresh runs on the UI
                // thread after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList.onRefresh();

                    }
                }, 200);
            }
        } else {
            Log.d("peavyEND", "false");
            isLoading = false;
        }
    }

    public void noMorePages() {
        hasMorePages = false;
    }

    public void notifyMorePages() {
        isRefreshing = false;
    }

    public void resetOption() {
        hasMorePages = true;
        isRefreshing = false;
    }
}
