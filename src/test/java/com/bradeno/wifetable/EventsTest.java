package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.tabs.more.MoreMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy event page lists running, ended and winner events; an event opens its page. No
 * screen of this build shows the old menu rows that opened it (more_menu_event, setting_normal), so
 * the test pushes the page on the my-page tab the way those rows did.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void eventTabsListTheirEventsAndAnEventOpensItsPage() {
        MainActivity main = Host.launchMain();
        main.tabhost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.idle(500);
        ((MoreMain) main.getSupportFragmentManager().findFragmentByTag("more")).setNextItem(new Recipe(Recipe.ContentType.MORE_EVENT));
        Host.idle(500);
        RecyclerView list = Links.tabList(main, "more");
        assertEquals("봄맞이 레시피 이벤트", name(list));

        Links.row(list, 1).findViewById(R.id.event_tab_layout_2).performClick();
        Host.waitRunning("ended events", () -> "겨울 김장 이벤트".equals(name(list)));
        Links.row(list, 1).findViewById(R.id.event_tab_layout_3).performClick();
        Host.waitRunning("winners", () -> "겨울 김장 이벤트 당첨자 발표".equals(name(list)));

        Links.row(list, 2).performClick();
        Host.idle(500);
        WebViewFragment page = (WebViewFragment) main.getSupportFragmentManager().findFragmentByTag("event");
        WebView web = Links.find(page.getView(), WebView.class);
        assertEquals(System.getProperty("wifetable.server") + "/notice?platform=app", shadowOf(web).getLastLoadedUrl());
    }

    private static String name(RecyclerView list) {
        Host.waitRunning("event rows", () -> list.getAdapter().getItemCount() == 3);
        return ((TextView) Links.row(list, 2).findViewById(R.id.event_item_name)).getText().toString();
    }
}
