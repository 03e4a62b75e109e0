/*
 * Runs the whole app start-up in one Robolectric test with native drawing: the splash, each
 * onboarding page, the main screen and then each of the five tabs. Onboarding is driven by tapping
 * its next button until the tap starts another activity, and the intent it started becomes the
 * main screen. Optional dialogs, the permission alert and the notice popup, are closed only when
 * they are found. At each stop, show() builds a step-numbered file name, describes the current tab
 * and pager page, and draws the activity window and its dialog windows into one bitmap. That
 * bitmap is saved as a PNG, and a line is printed.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.store.StoreMain;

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
    /**
     * Labels only, indexed by tab position; the loop in start() taps tab widget child i and prints
     * TABS[i] for it.
     */
    private static final String[] TABS = {"home", "recipe", "shop", "kitchen", "more"};
    /**
     * Incremented once per show() call and printed as two digits at the front of the file name, so
     * the PNGs sort in the order they were taken. JUnit makes a new instance for each test, so
     * numbering starts at 01.
     */
    private int step;

    @Test
    public void start() throws IOException {
        // Called before anything launches; the property printed on the next line is read only
        // after this call.
        Host.server();
        System.out.println("backend stand-in at " + System.getProperty("wifetable.server"));
        Activity splash = Host.launch();
        StartHost.settle(300);
        show(splash, "splash");
        // The extra time lets the splash hand over to the next activity; Host.nextStarted() then
        // returns the intent it started.
        StartHost.settle(1200);
        Activity onboarding = Host.start(Host.nextStarted());
        View next = onboarding.findViewById(R.id.onboarding_next);
        // The loop below reads this button's label and taps it, so it waits until the button is
        // visible.
        Host.waitUntil("onboarding pages", () -> next.getVisibility() == View.VISIBLE);
        Intent main;
        // The loop has no pass limit. It ends only when a tap leaves a started intent behind, and
        // that intent is the one handed to Host.start as the main screen.
        while (true) {
            StartHost.settle(500);
            show(onboarding, "onboarding, button \"" + ((TextView) next).getText() + "\"");
            StartHost.tap(next);
            if ((main = Host.nextStarted()) != null) break;
        }
        MainActivity activity = Host.start(main);
        // A longer settle than the others, so first-launch loading and any popups have time to
        // appear before the capture.
        StartHost.settle(2000);
        show(activity, "main screen on its first launch");
        // find() searches the topmost window first, so a button in a dialog is found before one
        // with the same id lower down. A null result means that dialog is not up, and the step is
        // skipped.
        View ok = StartHost.find(activity, R.id.button_positive);
        if (ok != null) {
            StartHost.tap(ok);
            show(activity, "permission alert closed");
        }
        View close = StartHost.find(activity, R.id.notice_btn_close);
        if (close != null) {
            StartHost.tap(close);
            show(activity, "popup closed");
        }
        // Each tab is tapped by its index in the tab widget and given time to load before it is
        // captured.
        for (int i = 0; i < TABS.length; i++) {
            StartHost.tap(activity.tabhost.getTabWidget().getChildAt(i));
            StartHost.settle(1500);
            show(activity, "tab " + TABS[i] + " tapped");
        }
    }

    /** The first text a dialog shows. */
    private static CharSequence firstText(View v) {
        // Depth-first, pre-order search. The first visible, non-empty TextView wins; if there is
        // none, the result is null and is printed as "null".
        if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) return ((TextView) v).getText();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CharSequence text = firstText(((ViewGroup) v).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Prints the activity (and tab and page) showing and writes its windows into a PNG. */
    private void show(Activity a, String what) throws IOException {
        // For example, the third capture of MainActivity gives "Main" after the replace, then
        // "main", then "03-main"; the tab tag is added below, giving names like "03-main-home".
        String name = String.format("%02d-%s", ++step, a.getClass().getSimpleName().replace("Activity", "").toLowerCase());
        if (a instanceof MainActivity) {
            MainActivity m = (MainActivity) a;
            String tag = m.tabhost.getCurrentTabTag();
            Fragment f = m.getSupportFragmentManager().findFragmentByTag(tag);
            name += "-" + tag;
            what += "; tab " + tag;
            // A BaseMain tab whose pager is still null adds no page. When the adapter has no
            // fragment for the current item, only the index is printed.
            if (f instanceof BaseMain && ((BaseMain) f).pager != null) {
                BaseMain tab = (BaseMain) f;
                Fragment page = tab.mAdapter.getFragment(tab.pager.getCurrentItem());
                what += ", page " + tab.pager.getCurrentItem() + (page == null ? "" : " " + page.getClass().getSimpleName());
            } else if (f instanceof StoreMain && ((StoreMain) f).viewPager.getAdapter() != null) {
                androidx.viewpager.widget.ViewPager pager = ((StoreMain) f).viewPager;
                what += ", page " + pager.getCurrentItem() + " \"" + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + "\"";
            }
        }
        List<View> list = StartHost.windows(a);
        View decor = list.get(0);
        // The bitmap takes the activity window's size; each dialog is drawn into it at its own
        // size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View root : list.subList(1, list.size())) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // Dialogs are centered by default. On a w360dp-h720dp xhdpi screen the decor is
            // 720x1440, so a 600x400 dialog lands at x=60, y=520; with bottom gravity, y becomes
            // 1440-400=1040. Horizontal gravity is not read.
            int x = (decor.getWidth() - root.getWidth()) / 2, y = (decor.getHeight() - root.getHeight()) / 2;
            if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) y = decor.getHeight() - root.getHeight();
            // The alpha byte comes from dimAmount, for example 0.6 gives (int)153, shifted into
            // the top byte to make translucent black. The dim covers everything drawn so far,
            // including earlier dialogs.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
            // Saving and restoring keeps one window's translation from carrying into the next.
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
            what += "; dialog \"" + firstText(root) + "\" over it";
        }
        // The path is relative to the working directory, and the folder is created before the
        // stream opens it.
        File png = new File("target/screens", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(a.getClass().getSimpleName() + ": " + what + " -> " + png.getPath());
    }
}
