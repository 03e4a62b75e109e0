/*
 * Drives the kitchen tab's style feed against a test backend under Robolectric. The first test
 * checks the grid's row count. It then checks that tapping a recommended tag starts a tag-list
 * screen showing that tag's one post. The second test seeds extra posts and makes one paged
 * request fail once, then checks that the list still loads that page on a later scroll to its end.
 * StyleHost's waits idle the main looper between steps so server answers can land.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import backend.Served;

/** The kitchen tab shows the style feed in a staggered grid; a recommended tag opens its list, fetched a page at a time as it scrolls. */
@RunWith(RobolectricTestRunner.class)
public class StyleFeedTest {
    /**
     * Kept from setUp so the paging test can seed posts and arm a one-time failure on this
     * backend.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void kitchenTabShowsFeedAndTagOpensItsList() {
        MainActivity main = Host.launchMain();
        RecyclerView grid = StyleHost.kitchenTab(main);
        View root = main.getWindow().getDecorView();
        // The middle term counts posts: after StyleWriteTest publishes one more, the same grid
        // holds 1 + 4 + 2 rows.
        assertEquals(1 + 3 + 2, grid.getAdapter().getItemCount());
        // The tag strip fills after the grid, so its text is awaited first; the click then goes to
        // the text's parent view, not to the TextView itself.
        StyleHost.await("tag strip", () -> StyleHost.text(root, "#봄나물") != null);
        ((View) StyleHost.text(root, "#봄나물").getParent()).performClick();
        // The tap starts a RedirectActivity by intent, so the intent is taken from the recorded
        // starts and launched by hand; its type extra names the screen.
        Intent it = Host.nextStarted();
        assertEquals("style_tag_search_list", it.getStringExtra("type"));
        RedirectActivity tagList = Host.start(it);
        View list = tagList.getWindow().getDecorView();
        // The tag list is fetched after the screen opens, so this waits for a RecyclerView that
        // already has rows.
        StyleHost.await("tag list", () -> StyleHost.find(list, RecyclerView.class, r -> r.getAdapter() != null && r.getAdapter().getItemCount() > 0) != null);
        assertEquals(1, StyleHost.find(list, RecyclerView.class, r -> r.getAdapter() != null).getAdapter().getItemCount());
        assertNotNull(StyleHost.text(list, "#봄나물"));
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheNextScrollToTheEnd() {
        // Clones seed style 302 under ids 401..423 with like counts 1001..1023; with the seed's
        // #집밥 posts that makes the 25 rows expected once every page is in.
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

        // Arms one failure for the styles request whose query holds offset=20, the second page;
        // the latch reaches zero once that failure has been served.
        CountDownLatch failed = Served.failOnce(server, "/api_v4/styles", ".*offset=20.*");
        // Row 21 is the last of the 22, and reaching it asks for the next page.
        list.scrollToPosition(21);
        StyleHost.await("second page failed", () -> failed.getCount() == 0);
        // Scrolls away and back until the page arrives, since the failed page is asked for again
        // only when the end is reached anew; 25 rows matches the 25 #집밥 posts.
        StyleHost.await("second page on a later scroll", () -> {
            list.scrollToPosition(0);
            Host.idle(300);
            list.scrollToPosition(21);
            Host.idle(300);
            return list.getAdapter().getItemCount() == 25;
        });
        String shown = StyleHost.listTexts(list);
        // These five counts are among the posts the second page has to bring; each is matched
        // between newlines, so 12 cannot match inside 1012.
        for (int likes : new int[]{1003, 1002, 1001, 5, 12}) assertTrue("likes " + likes, shown.contains("\n" + likes + "\n"));
    }
}
