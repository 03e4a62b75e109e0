package com.bradeno.wifetable;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.List;

/** Host helpers of the start command and the start-up tests, beside {@link Host}. */
final class StartHost {
    private StartHost() {
    }

    /** Lets the given time pass on the main looper in steps, giving the network and image threads real time between them. */
    static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            Host.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A finger's tap: down and up on the view, then the looper run. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(300);
    }

    /** The activity's shown windows: its own first, then its dialogs in the order they opened. */
    static List<View> windows(Activity a) {
        List<View> list = new ArrayList<>();
        list.add(a.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (root != list.get(0) && root.isShown() && c == a) list.add(root);
        }
        return list;
    }

    /** The view with the id in the topmost window of the activity that has one, or null. */
    static View find(Activity a, int id) {
        List<View> list = windows(a);
        for (int i = list.size() - 1; i >= 0; i--) {
            View v = list.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** True when a shown TextView under the view reads the text. */
    static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
