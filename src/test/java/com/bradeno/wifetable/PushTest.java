/*
 * Turns FCM data messages into notifications and follows them. receive builds a RemoteMessage from
 * key/value pairs and hands it to a freshly set-up MLFcmListenerService. notifications reads what
 * was posted from the NotificationManager shadow, and tap takes the intent saved in a
 * notification's content PendingIntent. Tests then start that intent, or deliver it to a running
 * main screen. They check the screen it opens, the push's bookkeeping on the server, the bell
 * badge, and that a push without a title shows and opens nothing.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.fcm.MLFcmListenerService;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.Served;

/** A data push becomes a notification; tapping it opens the screen its link names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
        // Marks onboarding as seen, so a launched main screen goes straight to its content.
        Host.app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("is_onboard_open", true).commit();
    }

    /** FCM hands the service a data message (key/value pairs). */
    static void receive(String... kv) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Arguments are read in pairs as key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < kv.length; i += 2) m.addData(kv[i], kv[i + 1]);
        // Each call sets up a new service instance, so no state carries over from one message to
        // the next.
        Robolectric.setupService(MLFcmListenerService.class).onMessageReceived(m.build());
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The intent the system starts when the user taps the notification. */
    private static Intent tap(Notification n) {
        // Starting this intent stands in for the user tapping the notification.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void tappingARecipePushOpensTheRecipe() {
        // The picture keys are present but empty, unlike the test that leaves them out altogether.
        receive("link_type", "recipe", "link", "TOKEN", "title", "t", "subject", "s", "thumb_img", "", "img_url", "");
        Notification n = notifications().get(0);
        assertEquals("t", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("s", n.extras.getString(Notification.EXTRA_TEXT));

        // The tapped intent's activity forwards to RedirectActivity, which is why the started
        // intent is read after the idle.
        Host.start(tap(n));
        Host.idle(500);
        Intent opened = Host.nextStarted();
        assertEquals(RedirectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("recipe_detail", opened.getStringExtra("type"));
        assertEquals("TOKEN", opened.getStringExtra("token"));
        assertEquals("push", opened.getStringExtra("location"));
    }

    /** With an "id" the push marks its notice read, logs the open and refreshes the bell badge. */
    @Test
    public void aPushWithAnIdIsMarkedReadAndCounted() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        // The badge starts at 2 from the server after sign-in.
        Host.waitRunning("badge", () -> "2".contentEquals(badge(main).getText()));

        receive("link_type", "menu", "link", "carts", "id", "2", "title", "t", "subject", "s", "thumb_img", "", "img_url", "");
        // The push raises the badge to 3 at once, before the server is asked anything.
        assertEquals("3", badge(main).getText().toString());

        // The tap is delivered to the running main screen through onNewIntent, not by starting a
        // new activity.
        main.onNewIntent(tap(notifications().get(0)));
        Intent opened = Host.nextStarted();
        assertEquals(PurchaseMain.class.getName(), opened.getComponent().getClassName());
        // The menu link "carts" maps to the SHOP_CART content type of PurchaseMain.
        assertEquals(Recipe.ContentType.SHOP_CART, opened.getSerializableExtra("type"));
        // Opening marks notice 2 read, which shows on the server as one entry in its checked
        // array.
        Host.waitUntil("notice 2 read", () -> Served.byId(server, "notifications", 2).getAsJsonArray("checked").size() == 1);
        // The badge is then refreshed from the server: 2 unread notices minus the one just read
        // leaves 1.
        Host.waitRunning("badge from the server", () -> "1".contentEquals(badge(main).getText()));
        JsonObject event = Served.all(server, "users_events").get(0).getAsJsonObject();
        assertEquals("menu", event.get("link_type").getAsString());
        assertEquals("carts", event.get("link").getAsString());
        assertEquals("push", event.get("location").getAsString());
        // location_link carries the push's id, here "2", next to the link it logged.
        assertEquals("2", event.get("location_link").getAsString());
    }

    /** A text push without picture keys (no img_url, no thumb_img) still shows its text notification. */
    @Test
    public void aTextPushWithoutPictureKeysIsShown() {
        receive("link_type", "recipe", "link", "TOKEN", "title", "t", "subject", "s");
        Notification n = notifications().get(0);
        assertEquals("t", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("s", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /** title is required: without it no notification is shown, and a payload without it opens nothing. */
    @Test
    public void aPushWithoutTitleIsDropped() {
        // Without title the message is dropped, so nothing is posted.
        receive("link_type", "recipe", "link", "TOKEN", "subject", "s", "thumb_img", "", "img_url", "");
        assertTrue(notifications().isEmpty());

        // The same kind of payload, handed to MainActivity as push_data without a title, must not
        // open anything either.
        Host.start(new Intent(Host.app(), MainActivity.class).putExtra("push_data", "{\"link_type\":\"recipe\",\"link\":\"TOKEN\"}"));
        Host.idle(500);
        // null means no further activity was started.
        assertNull(Host.nextStarted());
    }

    private static TextView badge(MainActivity main) {
        // The push test reads the bell count from this coupon_badge_count view.
        return main.findViewById(R.id.coupon_badge_count);
    }
}
