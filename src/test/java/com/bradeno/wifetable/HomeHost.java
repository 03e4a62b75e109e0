package com.bradeno.wifetable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.common.BaseFragment3;
import com.bradeno.wifetable.tabs.common.BaseMain;

import java.util.ArrayList;
import java.util.List;

/** Host helpers of the home and recipe tests, beside {@link Host}. */
final class HomeHost {
    private HomeHost() {
    }

    /** The page a tab shows now, once its list has content. */
    @SuppressWarnings("unchecked")
    static <T extends BaseFragment3> T page(MainActivity main, String tab) {
        main.tabhost.setCurrentTabByTag(tab);
        Host.waitRunning(tab + " page", () -> {
            BaseMain host = (BaseMain) main.getSupportFragmentManager().findFragmentByTag(tab);
            return host != null && host.mAdapter != null && host.mAdapter.mLastFragment instanceof BaseFragment3
                    && ((BaseFragment3) host.mAdapter.mLastFragment).getRecyclerView().getAdapter().getItemCount() > 0;
        });
        return (T) ((BaseMain) main.getSupportFragmentManager().findFragmentByTag(tab)).mAdapter.mLastFragment;
    }

    /** Waits until a list shows rows. */
    static RecyclerView list(View root) {
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        Host.waitRunning("list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        Host.idle(100);
        return rv;
    }

    /** The row at a position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Host.waitRunning("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown in a view tree. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown view with this text, or null. */
    static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text of a list's rows, each row scrolled into view. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.addAll(texts(row(rv, i)));
        return out;
    }
}
