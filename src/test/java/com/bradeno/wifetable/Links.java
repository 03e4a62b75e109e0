package com.bradeno.wifetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.common.BaseMain;

/** Test helpers of the links, push, inbox and side-menu tests. */
final class Links {
    private Links() {
    }

    /** The row at that adapter position, scrolled into view as a user would. */
    static View row(RecyclerView list, int position) {
        Host.waitRunning("row " + position, () -> {
            list.scrollToPosition(position);
            Host.idle(50);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the page a tab's pager shows now. */
    static RecyclerView tabList(MainActivity main, String tab) {
        BaseMain host = (BaseMain) main.getSupportFragmentManager().findFragmentByTag(tab);
        return host.mAdapter.mLastFragment.getView().findViewById(R.id.recycler_view);
    }

    /** The first view of that type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view under root showing exactly that text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
