package com.bradeno.wifetable;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * What a person sees of a window: the views that can't be used (0 px, off the screen with nothing
 * to scroll them in, covered by a later view, a text in its background's colour, a letter a line, a
 * control with no word or picture). A touch goes to the window at a view's
 * middle, as a finger's would, so a view that covers it takes it.
 */
final class Screen {
    private Screen() {
    }

    /** A finger's tap at the middle of the view, dispatched to its window, then the looper run. */
    static void touch(View v) {
        Rect r = rect(v);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(300);
    }

    /** A view's name: its id's name, else its class and text. */
    static String name(View v) {
        String name = v.getId() == View.NO_ID ? "" : "#" + v.getId();
        try {
            name = v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id the code gave it
        }
        if (name.isEmpty() || v instanceof TextView && ((TextView) v).length() > 0) {
            name += (name.isEmpty() ? "" : " ") + v.getClass().getSimpleName();
            if (v instanceof TextView && ((TextView) v).length() > 0) name += " \"" + ((TextView) v).getText() + "\"";
        }
        return name;
    }

    /** The faults of the shown views under the root, one line each; empty when every view can be used. */
    static List<String> faults(View root) {
        List<String> list = new ArrayList<>();
        faults(root, new Rect(0, 0, root.getWidth(), root.getHeight()), list);
        return list;
    }

    private static void faults(View v, Rect window, List<String> list) {
        if (!v.isShown()) return;
        Rect r = rect(v);
        boolean text = v instanceof TextView && ((TextView) v).length() > 0;
        if (text || v.hasOnClickListeners() || v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            if (r.width() == 0 || r.height() == 0) {
                if (!(v.getParent() instanceof ViewGroup && rect((View) v.getParent()).isEmpty())) list.add("0 px: " + name(v));
            } else if (!Rect.intersects(r, window) && !scrolls(v)) {
                list.add("off the screen: " + name(v) + " at " + r.toShortString());
            } else if (covered(v, r)) {
                list.add("covered: " + name(v));
            } else if (text && ((TextView) v).getCurrentTextColor() == background(v)) {
                list.add("in its background's colour: " + name(v));
            } else if (text && ((TextView) v).getLayout() != null && ((TextView) v).length() > 1
                    && ((TextView) v).getLayout().getLineCount() >= ((TextView) v).length()) {
                list.add("a letter a line: " + name(v));
            } else if (v.isClickable() && v.getBackground() == null && !(v instanceof ViewGroup)
                    && (v instanceof ImageView ? ((ImageView) v).getDrawable() == null : v instanceof TextView && !text
                    && ((TextView) v).getCompoundDrawables()[0] == null && ((TextView) v).getCompoundDrawables()[1] == null)) {
                list.add("no word or picture: " + name(v));
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            faults(((ViewGroup) v).getChildAt(i), window, list);
        }
    }

    /** The view's place in its window. */
    static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** True when an ancestor scrolls, so a view outside the window can be brought in. */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof NestedScrollView
                    || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager) return true;
        }
        return false;
    }

    /** True when a view drawn after it in an ancestor, with a background or picture, holds its whole place. */
    private static boolean covered(View v, Rect r) {
        View child = v;
        for (Object p = v.getParent(); p instanceof ViewGroup; child = (View) p, p = ((View) p).getParent()) {
            ViewGroup g = (ViewGroup) p;
            for (int i = g.indexOfChild(child) + 1; i < g.getChildCount(); i++) {
                View s = g.getChildAt(i);
                if (s.isShown() && (s.getBackground() != null || s instanceof ImageView && ((ImageView) s).getDrawable() != null)
                        && rect(s).contains(r)) return true;
            }
        }
        return false;
    }

    /** The colour of the nearest plain background behind the view, or transparent. */
    private static int background(View v) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (((View) p).getBackground() instanceof ColorDrawable) return ((ColorDrawable) ((View) p).getBackground()).getColor();
        }
        return Color.TRANSPARENT;
    }
}
