package com.bradeno.wifetable;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.common.BaseMain;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Test helpers of the links, push, inbox and side-menu tests. */
final class Links {
    private Links() {
    }

    /**
     * Retrofit hands enqueue callbacks to the main thread only where the VM names itself Dalvik, as
     * Android's does; its platform is picked once per sandbox, before the app first builds its client.
     */
    static void androidVm() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Object platform = ReflectionHelpers.getStaticField(Class.forName("retrofit2.Platform", true, Links.class.getClassLoader()), "PLATFORM");
            assertTrue("Retrofit picked its platform before this test set the VM name", platform.getClass().getName().endsWith("$Android"));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Like Host.waitUntil, but lets the clock run too, so delayed posts (badges, tab switches) happen. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Host.idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The row at that adapter position, scrolled into view as a user would. */
    static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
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
