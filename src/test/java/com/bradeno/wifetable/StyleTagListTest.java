package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import backend.Served;

/** A tag's style list, fetched a page at a time as it scrolls. */
@RunWith(RobolectricTestRunner.class)
public class StyleTagListTest {
    @Test
    public void aPageThatFailedToLoadComesOnTheNextScrollToTheEnd() {
        BackendServer server = Host.server();
        for (int i = 1; i <= 23; i++) { // 25 #집밥 posts in all; these like 1001..1023 times
            JsonObject s = Served.byId(server, "styles", 302);
            s.addProperty("id", 400 + i);
            s.addProperty("likes_count", 1000 + i);
            Served.add(server, "styles", s);
        }
        MainActivity main = Host.launchMain();
        View root = StyleHost.kitchenTab(main).getRootView();
        StyleHost.await("tag strip", () -> StyleHost.text(root, "#집밥") != null);
        ((View) StyleHost.text(root, "#집밥").getParent()).performClick();
        View page = Host.start(Host.nextStarted()).getWindow().getDecorView();
        StyleHost.await("first page", () -> StyleHost.find(page, RecyclerView.class, r -> r.getAdapter() != null && r.getAdapter().getItemCount() > 0) != null);
        RecyclerView list = StyleHost.find(page, RecyclerView.class, r -> r.getAdapter() != null);
        assertEquals(22, list.getAdapter().getItemCount()); // 20 posts and two placeholders

        CountDownLatch failed = Served.failOnce(server, "/api_v4/styles", ".*offset=20.*");
        list.scrollToPosition(21);
        StyleHost.await("second page failed", () -> failed.getCount() == 0);
        StyleHost.await("second page on a later scroll", () -> {
            list.scrollToPosition(0);
            Host.idle(300);
            list.scrollToPosition(21);
            Host.idle(300);
            return list.getAdapter().getItemCount() == 25;
        });
        String shown = StyleHost.listTexts(list);
        for (int likes : new int[]{1003, 1002, 1001, 5, 12}) assertTrue("likes " + likes, shown.contains("\n" + likes + "\n"));
    }
}
