package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.tabs.ext.PointUseListMain;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import io.branch.referral.Branch;

/**
 * A shared link opens the app on its target. The Branch SDK cannot reach its servers here, so
 * the link's params reach the app's session callback the way the SDK hands over params it already
 * has: as an instant deep link (the opening intent carries them under "branch_data").
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Before
    public void setUp() {
        Host.server();
        // The SDK keeps one instance per process, bound to the Application that made it; each test
        // has its own Application, so the SDK is set up again for it, as the app's Application does.
        ReflectionHelpers.callStaticMethod(Branch.class, "shutDown");
        Branch.getAutoInstance(Host.app());
        Branch.disableInstantDeepLinking(false);
    }

    @After
    public void tearDown() {
        Branch.disableInstantDeepLinking(true);
    }

    @Test
    public void aLinkToTheStyleTabSelectsItAndKeepsTheChannel() {
        Host.app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("is_onboard_open", true).commit();
        MainActivity main = Host.start(new Intent(Host.app(), MainActivity.class)
                .setData(Uri.parse("https://wifetable.app.link/abc"))
                .putExtra("branch_data", "{\"link_type\":\"tab\",\"link\":\"style\",\"~channel\":\"x\"}"));
        Host.idle(500);
        assertEquals("kitchen", main.tabhost.getCurrentTabTag());
        assertEquals("x", Api.getReferer());
    }

    /** Each link type opens its own screen with the link as its key. */
    @Test
    public void eachLinkTypeOpensItsScreen() {
        MainActivity main = Host.launchMain();
        assertOpens(main, "recipe", "R1", RedirectActivity.class, "recipe_detail", "token", "R1");
        assertOpens(main, "kguide", "K1", RedirectActivity.class, "kguide_detail", "token", "K1");
        assertOpens(main, "product", "1", RedirectActivity.class, "product_detail", "product_id", "1");
        assertOpens(main, "recipe_category", "7", RedirectActivity.class, "recipe_exhibition", "token", "7");
        assertEquals(5, assertOpens(main, "style", "5", RedirectActivity.class, "style_detail", null, null).getIntExtra("id", 0));
        assertEquals(3, assertOpens(main, "publisher", "3", RedirectActivity.class, "style_publisher", null, null).getIntExtra("publisher_id", 0));
        assertEquals(Recipe.ContentType.SHOP_CART, assertOpens(main, "menu", "carts", PurchaseMain.class, null, null, null).getSerializableExtra("type"));
        Intent browser = assertOpens(main, "browser", "example.org/page", null, null, null, null);
        assertEquals(Uri.parse("https://example.org/page"), browser.getData());
        main.common_handleLink("tab", "product", "other");
        assertEquals("shop", main.tabhost.getCurrentTabTag());
        main.common_handleLink("unknown", "x", "other");
        Host.idle(500);
        assertNull(Host.nextStarted());
    }

    /** Menu links to the user's own lists open them only for a signed-in user; others get the my-page tab. */
    @Test
    public void menuLinksToOwnListsNeedASignIn() {
        MainActivity main = Host.launchMain();
        main.common_handleLink("menu", "points", "other");
        Host.idle(500);
        assertNull(Host.nextStarted());
        assertEquals("more", main.tabhost.getCurrentTabTag());
        main.common_handleLink("tab", "home", "other");

        Host.signIn(main);
        assertOpens(main, "menu", "points", PointUseListMain.class, null, null, null);
        // an order line without a review opens the review writer
        main.common_handleLink("orders_products_option", "1", "other");
        Host.waitRunning("review writer", () -> {
            Intent it = Host.nextStarted();
            return it != null && "review_write".equals(it.getStringExtra("type")) && "1".equals(it.getStringExtra("orders_products_option_id"));
        });
    }

    private static Intent assertOpens(MainActivity main, String type, String link, Class<?> screen, String screenType, String key, String value) {
        while (Host.nextStarted() != null) ;
        main.common_handleLink(type, link, "other");
        Host.idle(500);
        Intent it = Host.nextStarted();
        if (screen != null) assertEquals(type, screen.getName(), it.getComponent().getClassName());
        if (screenType != null) assertEquals(type, screenType, it.getStringExtra("type"));
        if (key != null) assertEquals(type, value, it.getStringExtra(key));
        return it;
    }
}
