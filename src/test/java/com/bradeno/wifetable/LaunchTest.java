/*
 * Follows the launcher through the splash into onboarding or straight to the main screen, and
 * checks the device-permission alert of a first launch. firstLaunch walks the fresh-install path
 * and is reused by two tests; the third goes through Host.launchMain, which marks onboarding seen
 * beforehand. The "FirstTimeLaunch" default preference decides whether the alert shows, and the
 * tests set and read it directly.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the splash, then onboarding on a first run, the main screen after. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        Host.server();
    }

    /** The launcher icon tapped on a fresh install: splash, then onboarding, then its button opens the main screen. */
    private MainActivity firstLaunch() {
        Activity splash = Host.launch();
        // The idle has to outlast the splash's delay; afterwards the splash has finished itself
        // and named its next activity.
        Host.idle(1500);
        assertTrue(splash.isFinishing());
        Intent next = Host.nextStarted();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        Activity onboarding = Host.start(next);
        TextView button = onboarding.findViewById(R.id.onboarding_next);
        // The start button only shows once the onboarding pages are loaded.
        Host.waitUntil("onboarding pages", () -> button.getVisibility() == View.VISIBLE);
        assertEquals("시작하기", button.getText().toString());
        StartHost.tap(button);
        assertTrue(onboarding.isFinishing());
        next = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Host.start(next);
        Host.idle(500);
        assertMainScreen(main);
        return main;
    }

    private static void assertMainScreen(MainActivity main) {
        // Five tabs, with home current, is what both launch paths must reach.
        assertEquals(5, main.tabhost.getTabWidget().getTabCount());
        assertEquals("home", main.tabhost.getCurrentTabTag());
    }

    @Test
    public void firstLaunchPassesThroughOnboardingToTheMainScreenAndAsksForPermissions() {
        MainActivity main = firstLaunch();
        Host.waitUntil("home feed from the stand-in", () -> StartHost.shows(main.getWindow().getDecorView(), "새로 나온 요리"));
        assertTrue(MLAlertDialog.isShowing());
        assertEquals(main.getString(R.string.alert_message_device_permission_agree), ((TextView) StartHost.find(main, R.id.alert_message)).getText().toString());
        // The alert's first showing clears the flag, which is what keeps it from showing on later
        // launches.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("FirstTimeLaunch", true));
        StartHost.tap(StartHost.find(main, R.id.button_positive));
        assertFalse(MLAlertDialog.isShowing());
    }

    @Test
    public void secondLaunchGoesFromTheSplashToTheMainScreenWithFiveTabs() {
        MainActivity first = firstLaunch();
        StartHost.tap(StartHost.find(first, R.id.button_positive));
        // Finishing the first main screen leaves the second launch to start fresh from the splash.
        first.finish();
        Activity splash = Host.launch();
        // Onboarding was completed in the first launch, so the splash goes straight to the main
        // screen.
        Host.idle(1500);
        Intent next = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Host.start(next);
        Host.idle(500);
        assertMainScreen(main);
        assertFalse("the permission alert shows on the first launch only", MLAlertDialog.isShowing());
    }

    @Test
    public void aSignedInUserIsNotAskedForPermissions() {
        MainActivity first = Host.launchMain();
        StartHost.tap(StartHost.find(first, R.id.button_positive));
        Host.signIn(first);
        // Clearing the dialog state and setting the flag back to true recreates a first launch in
        // every way except that a user is now signed in.
        MLAlertDialog.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(first).edit().putBoolean("FirstTimeLaunch", true).commit();
        first.finish();
        MainActivity main = Host.launchMain();
        assertFalse(MLAlertDialog.isShowing());
        // With a user signed in, the flag is left untouched.
        assertTrue("kept for a launch without a user", PreferenceManager.getDefaultSharedPreferences(main).getBoolean("FirstTimeLaunch", false));
    }
}
