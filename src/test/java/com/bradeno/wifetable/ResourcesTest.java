package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource pipeline: aapt's R values resolve through the resource APK Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadFromTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.bradeno.wifetable", app.getPackageName());
        assertEquals(R.font.sans_regular, app.getResources().getIdentifier("sans_regular", "font", app.getPackageName()));
        assertEquals(0x7f0a0716, app.getResources().getIdentifier("search_input_back", "id", app.getPackageName()));
        assertNotNull(app.getResources().getFont(R.font.sans_bold));
    }
}
