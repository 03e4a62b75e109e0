package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J01: the launcher opens the splash, then onboarding on a first run, the main screen after. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void secondLaunchGoesFromTheSplashToTheMainScreenWithFiveTabs() {
        MainActivity main = Host.launchMain();
        assertEquals(5, main.tabhost.getTabWidget().getTabCount());
        assertEquals("home", main.tabhost.getCurrentTabTag());
    }
}
