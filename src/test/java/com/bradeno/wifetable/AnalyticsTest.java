package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import backend.Served;

/**
 * Opening a recipe is reported to the service (a product reports the same way once its detail
 * screen opens here); screen events reach Firebase Analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void openingARecipeIsReported() {
        MainActivity main = Host.launchMain();
        main.common_handleLink("recipe", "r1", "other");
        Host.idle(500);
        Host.start(Host.nextStarted());
        JsonObject recipe = event(0);
        assertEquals("r1", recipe.get("link").getAsString());
        assertEquals("recipe", recipe.get("link_type").getAsString());
        assertEquals("click", recipe.get("event_type").getAsString());
    }

    /** The main screen hands Firebase Analytics to the event helper, so a tab change is logged. */
    @Test
    public void aTabChangeReachesFirebaseAnalytics() {
        MainActivity main = Host.launchMain();
        main.tabhost.getTabWidget().getChildTabViewAt(1).performClick();
        Host.idle(500);
        assertTrue(ShadowLog.getLogsForTag("FAUtil").stream().anyMatch(l -> l.msg.startsWith("select_main_menu")));
    }

    private JsonObject event(int index) {
        Host.waitRunning("usage event " + index, () -> Served.all(server, "users_events").size() > index);
        JsonArray all = Served.all(server, "users_events");
        return all.get(index).getAsJsonObject();
    }
}
