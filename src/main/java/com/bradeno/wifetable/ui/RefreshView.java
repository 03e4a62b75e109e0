package com.bradeno.wifetable.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

/**
 * Header shown above a list while it is pulled down to refresh: a spinner. As soon as the header
 * opens, the list's own scrolling is stopped so the pull does not fight a running fling.
 */
public class RefreshView extends FrameLayout {

    private final RecyclerView recyclerView;

    public RefreshView(Context context, CustomSwipeRefreshLayout refreshLayout, RecyclerView recyclerView, Fragment fragment) {
        super(context);
        this.recyclerView = recyclerView;
        inflate(context, R.layout.view_refresh_header, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 && h > 0) recyclerView.stopScroll();
    }
}
