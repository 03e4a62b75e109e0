/*
 * Covers the start-up notice popup on the main screen, launched with FirstTimeLaunch stored as
 * false. launchWithPopup waits for the close button and checks the go button's label. popupShown
 * waits 1.5 seconds before looking for the "notice" fragment, so a false answer is not just an
 * early look. One test closes the popup with and without "not today" across launches. The other
 * checks that the go button starts StoreThemeMain with id 14 and removes the popup.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.tabs.ext.StoreThemeMain;

/** The start-up popup carousel over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    @Before
    public void setUp() {
        Host.server();
        // commit writes the flag before any launch, so every test starts with the same stored
        // value.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("FirstTimeLaunch", false).commit();
    }

    private static MainActivity launchWithPopup() {
        MainActivity main = Host.launchMain();
        Host.waitUntil("start-up popup", () -> StartHost.find(main, R.id.notice_btn_close) != null);
        assertEquals("보러 가기", ((TextView) StartHost.find(main, R.id.tv_btn)).getText().toString());
        return main;
    }

    private static boolean popupShown(MainActivity main) {
        StartHost.settle(1500);
        return main.getSupportFragmentManager().findFragmentByTag("notice") != null;
    }

    @Test
    public void closedPopupShowsAgainNextLaunchUnlessNotTodayWasTicked() {
        MainActivity main = launchWithPopup();
        StartHost.tap(StartHost.find(main, R.id.notice_btn_close));
        // Closing removes the "notice" fragment from the same activity.
        assertEquals(false, popupShown(main));
        main.finish();

        // This second launch waits for the popup again, which shows that closing without the
        // checkbox does not keep it away.
        main = launchWithPopup();
        StartHost.find(main, R.id.checkbox_not_today).performClick();
        StartHost.tap(StartHost.find(main, R.id.notice_btn_close));
        main.finish();

        // Once "not today" was ticked before closing, a fresh launch shows no popup within the
        // settle time.
        assertEquals("not today", false, popupShown(Host.launchMain()));
    }

    @Test
    public void itsButtonOpensTheLinkedStoreTheme() {
        MainActivity main = launchWithPopup();
        StartHost.tap(StartHost.find(main, R.id.notice_btn_go_show));
        Host.idle(300);
        Intent theme = Host.nextStarted();
        assertEquals(StoreThemeMain.class.getName(), theme.getComponent().getClassName());
        // 0 is the default here, so any id read back means the intent carried one, and 14 is the
        // theme the popup links to.
        assertEquals(14, theme.getIntExtra("id", 0));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("notice"));
    }
}
