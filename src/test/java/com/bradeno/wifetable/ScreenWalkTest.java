package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * The screens near the start on a phone of 360 by 740 dp, followed by touch from the launcher: each
 * control on them can be seen and used (none 0 px, off the screen or covered), and each touch at a
 * control's middle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    private static final String[] TABS = {"home", "recipe", "shop", "kitchen", "more"};

    /** Asserts that the activity's topmost window has no view that can't be used. */
    private static void usable(Activity a, String what) {
        List<View> windows = StartHost.windows(a);
        assertEquals(what, Collections.emptyList(), Screen.faults(windows.get(windows.size() - 1)));
    }

    @Test
    public void theScreensNearTheStartCanBeUsedByTouch() {
        Host.server();
        Host.launch();
        StartHost.settle(1600);
        Activity onboarding = Host.start(Host.nextStarted());
        View next = onboarding.findViewById(R.id.onboarding_next);
        Intent started;
        do {
            StartHost.settle(500);
            usable(onboarding, "onboarding");
            Screen.touch(next);
        } while ((started = Host.nextStarted()) == null);
        MainActivity main = Host.start(started);
        StartHost.settle(2000);
        usable(main, "the permission alert");
        Screen.touch(StartHost.find(main, R.id.button_positive));
        usable(main, "the start-up popup");
        Screen.touch(StartHost.find(main, R.id.notice_btn_close));

        for (int i = 0; i < TABS.length; i++) {
            Screen.touch(main.tabhost.getTabWidget().getChildAt(i));
            StartHost.settle(1500);
            assertEquals(TABS[i], main.tabhost.getCurrentTabTag());
            usable(main, "the " + TABS[i] + " tab");
        }
        Screen.touch(main.findViewById(R.id.btn_login));
        started = Host.nextStarted();
        assertNotNull("the my page's sign-in button starts the sign-in", started);
        usable(Host.start(started), "sign-in");

        Screen.touch(main.tabhost.getTabWidget().getChildAt(0));
        Screen.touch(main.findViewById(R.id.toolbar_style_tab_search_button));
        started = Host.nextStarted();
        assertNotNull("the toolbar's search starts the search", started);
        Activity search = Host.start(started);
        StartHost.settle(1000);
        usable(search, "search");
    }
}
