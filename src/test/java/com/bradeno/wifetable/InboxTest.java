package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.ext.ReviewWriteFragment_redirect;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Served;

/** The toolbar bell opens the notification inbox, which marks everything read; a notice opens its target. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void theBellOpensTheInboxAndANoticeOpensItsTarget() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        // The seed user starts with two unread notices, ids 1 and 2, which read() checks below.
        Host.waitRunning("unread count on the bell", () -> "2".contentEquals(((TextView) main.findViewById(R.id.coupon_badge_count)).getText()));

        main.findViewById(R.id.toolbar_home_coupon_layout).performClick();
        RedirectActivity inbox = Host.start(Host.nextStarted());
        RecyclerView list = inbox.findViewById(R.id.recycler_view);
        // Four adapter items; the first notice title is asserted at position 1.
        Host.waitRunning("notices listed", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("앱이 새 단장을 했어요", ((TextView) Links.row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        Host.waitRunning("all read", () -> read(1) && read(2));
        Host.waitRunning("bell badge hidden", () -> main.findViewById(R.id.toolbar_coupon_badge_layout).getVisibility() != View.VISIBLE);

        // the delivered order's notice opens the review writer in the same screen and logs the open
        Links.row(list, 2).findViewById(R.id.layout).performClick();
        // The review writer replaces the inbox's frame, so no new activity is started.
        Host.waitRunning("review writer", () -> inbox.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ReviewWriteFragment_redirect);
        // The open is logged as the first users_events record; the reset in setUp guarantees no
        // earlier record is ahead of it.
        JsonObject event = Served.all(server, "users_events").get(0).getAsJsonObject();
        assertEquals("orders_products_option", event.get("link_type").getAsString());
        assertEquals("notification", event.get("location").getAsString());
        assertEquals("2", event.get("location_link").getAsString());
    }

    /** A push that arrives while the inbox is open reloads it. */
    @Test
    public void aPushReloadsTheOpenInbox() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        main.findViewById(R.id.toolbar_home_coupon_layout).performClick();
        RedirectActivity inbox = Host.start(Host.nextStarted());
        RecyclerView list = inbox.findViewById(R.id.recycler_view);
        Host.waitRunning("notices listed", () -> list.getAdapter().getItemCount() == 4);

        // The notice is stored before the push arrives, so the reload the push triggers finds it
        // and the count goes from 4 to 5.
        Served.add(server, "notifications", JsonParser.parseString("{\"id\":3,\"m_id\":0,\"type_title\":\"공지\",\"title\":\"새 이벤트\",\"content\":\"c\","
                + "\"link_type\":\"recipe\",\"link\":\"r1\",\"publish_at\":\"2024-06-01T00:00:00.000Z\",\"checked\":[]}").getAsJsonObject());
        PushTest.receive("link_type", "recipe", "link", "r1", "title", "새 이벤트", "subject", "c", "thumb_img", "", "img_url", "");
        Host.waitRunning("the new notice listed", () -> list.getAdapter().getItemCount() == 5);
    }

    private boolean read(int id) {
        return Served.byId(server, "notifications", id).getAsJsonArray("checked").size() > 0;
    }
}
