/*
 * Signs in, opens the fifth tab and clicks items in the fourth row of its "more" list, then checks
 * where each one leads: the FAQ web page address, a store link that the events page's
 * WebViewClient takes over without leaving the page, and the store intent started from the
 * customer-service dialog.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The my-page shopping menu opens the service's info pages and the messenger customer service. */
@RunWith(RobolectricTestRunner.class)
public class SupportPagesTest {
    /**
     * Base address read from the "wifetable.server" property after Host.server(); the expected
     * page URLs are built from it.
     */
    private String server;
    private RecyclerView list;

    @Before
    public void setUp() {
        Host.server();
        server = System.getProperty("wifetable.server");
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        main.tabhost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.idle(500);
        // Every test reads row index 3, so the list needs at least four items; hence the wait for
        // more than three.
        Host.waitRunning("my page", () -> Links.tabList(main, "more").getAdapter().getItemCount() > 3);
        list = Links.tabList(main, "more");
    }

    @Test
    public void faqOpensTheFaqPage() {
        Links.row(list, 3).findViewById(R.id.menu_f_and_q).performClick();
        Activity page = Host.start(Host.nextStarted());
        Host.idle(500);
        WebView web = Links.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(server + "/faq?platform=app", shadowOf(web).getLastLoadedUrl());
    }

    /** A store link on the events page, on a device without an app store, leaves the page open. */
    @Test
    public void aStoreLinkWithoutAnAppStoreLeavesTheEventsPage() {
        Links.row(list, 3).findViewById(R.id.menu_event).performClick();
        Activity page = Host.start(Host.nextStarted());
        Host.idle(500);
        WebView web = Links.find(page.getWindow().getDecorView(), WebView.class);
        // With this set, Robolectric's startActivity throws when no activity matches the intent,
        // as on a device without an app store.
        shadowOf(Host.app()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.store"));
        // The last loaded URL is still the events page, so the market link was never loaded into
        // the WebView.
        assertEquals(server + "/events?platform=app", shadowOf(web).getLastLoadedUrl());
    }

    /** Without the messenger installed, customer service offers its store page. */
    @Test
    public void customerServiceWithoutTheMessengerOffersItsStorePage() {
        Links.row(list, 3).findViewById(R.id.menu_cs).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_positive).performClick();
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.kakao.talk&hl=ko"), store.getData());
    }
}
