package com.bradeno.wifetable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bradeno.wifetable.tabs.common.BaseMain;

/**
 * The start command: the backend stand-in up and the server setting pointed at it, the launcher
 * icon tapped, then the app followed through the splash, onboarding (first run) and the main
 * screen's five tabs. Prints what shows at each step and writes a PNG of each screen under
 * target/screens/. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private static final String[] TABS = {"home", "recipe", "shop", "kitchen", "more"};
    private int step;

    @Test
    public void start() throws IOException {
        StartHost.androidVm();
        Host.server();
        System.out.println("backend stand-in at " + System.getProperty("wifetable.server"));
        Activity splash = Host.launch();
        settle(300);
        show(splash, "splash");
        settle(1200);
        Activity onboarding = Host.start(Host.nextStarted());
        View next = onboarding.findViewById(R.id.onboarding_next);
        Host.waitUntil("onboarding pages", () -> next.getVisibility() == View.VISIBLE);
        Intent main;
        while (true) {
            settle(500);
            show(onboarding, "onboarding, button \"" + ((android.widget.TextView) next).getText() + "\"");
            tap(next);
            if ((main = Host.nextStarted()) != null) break;
        }
        MainActivity activity = Host.start(main);
        settle(2000);
        show(activity, "main screen on its first launch");
        View ok = find(activity, R.id.button_positive);
        if (ok != null) {
            tap(ok);
            show(activity, "permission alert closed");
        }
        View close = find(activity, R.id.notice_btn_close);
        if (close != null) {
            tap(close);
            show(activity, "popup closed");
        }
        RuntimeException crash = null;
        for (int i = 0; i < TABS.length; i++) {
            try {
                tap(activity.tabhost.getTabWidget().getChildAt(i));
                settle(1500);
            } catch (RuntimeException e) {
                System.out.println("MainActivity: tab " + TABS[i] + " tapped; the app failed: " + e);
                if (crash == null) crash = e;
            }
            show(activity, "tab " + TABS[i] + " tapped");
        }
        if (crash != null) throw crash;
    }

    /** Lets the given time pass on the main looper in steps, giving the network and image threads real time between them. */
    private static void settle(long millis) {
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
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
    }

    private static Activity owner(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The activity's shown windows, its own first, then its dialogs in the order they opened. */
    private static List<View> windows(Activity a) {
        List<View> list = new ArrayList<>();
        list.add(a.getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root != list.get(0) && root.isShown() && root.getWidth() > 0 && owner(root.getContext()) == a) list.add(root);
        }
        return list;
    }

    /** A view of the topmost window of the activity that has it. */
    private static View find(Activity a, int id) {
        List<View> list = windows(a);
        for (int i = list.size() - 1; i >= 0; i--) {
            View v = list.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Prints the activity (and tab and page) showing and writes its windows into a PNG. */
    private void show(Activity a, String what) throws IOException {
        String name = String.format("%02d-%s", ++step, a.getClass().getSimpleName().replace("Activity", "").toLowerCase());
        if (a instanceof MainActivity) {
            MainActivity m = (MainActivity) a;
            String tag = m.tabhost.getCurrentTabTag();
            Fragment f = m.getSupportFragmentManager().findFragmentByTag(tag);
            name += "-" + tag;
            what += "; tab " + tag;
            if (f instanceof BaseMain && ((BaseMain) f).pager != null) {
                BaseMain tab = (BaseMain) f;
                Fragment page = tab.mAdapter.getFragment(tab.pager.getCurrentItem());
                what += ", page " + tab.pager.getCurrentItem() + (page == null ? "" : " " + page.getClass().getSimpleName());
            }
        }
        List<View> list = windows(a);
        View decor = list.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View root : list.subList(1, list.size())) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            int x = (decor.getWidth() - root.getWidth()) / 2, y = (decor.getHeight() - root.getHeight()) / 2;
            if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y = decor.getHeight() - root.getHeight();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
            what += "; a dialog over it";
        }
        File png = new File("target/screens", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(a.getClass().getSimpleName() + ": " + what + " -> " + png.getPath());
        StringBuilder sb = new StringBuilder();
        for (View r : list) dump(r, "", sb);
        java.nio.file.Files.write(new File("target/screens", name + ".txt").toPath(), sb.toString().getBytes());
    }

    private static void dump(View v, String ind, StringBuilder sb) {
        if (v.getVisibility() == View.GONE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        sb.append(ind).append(v.getClass().getSimpleName()).append(" ").append(id).append(" [").append(loc[0]).append(",").append(loc[1]).append(" ").append(v.getWidth()).append("x").append(v.getHeight()).append("]")
          .append(v.getVisibility() == View.INVISIBLE ? " INVISIBLE" : "")
          .append(v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "").append("\n");
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ", sb);
    }

    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }
}
