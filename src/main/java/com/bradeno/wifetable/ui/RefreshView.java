package com.bradeno.wifetable.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

/**
 * Header shown above a list while it is pulled down to refresh: a spinner. The refresh layout
 * moves it into sight and out again; the layout, list and fragment it is made for need nothing
 * more from it.
 */
public class RefreshView extends FrameLayout {

    public RefreshView(Context context, CustomSwipeRefreshLayout refreshLayout, RecyclerView recyclerView, Fragment fragment) {
        super(context);
        inflate(context, R.layout.view_refresh_header, this);
    }
}
