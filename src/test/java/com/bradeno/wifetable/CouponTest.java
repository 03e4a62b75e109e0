/*
 * Covers coupons on the my page of the signed-in seed user: registering a code typed into four
 * input groups, downloading a free coupon, and opening the list of products a coupon applies to.
 * Navigation and row lookup reuse MyOrderTest's helpers. Results are checked on screen and in the
 * backend's user_coupons collection, read through Served.all.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.alert;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.content.ContentElementData.DataType;

/** Coupons registered by code, downloaded, and their eligible products. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    BackendServer server;
    MainActivity main;

    @Before
    public void setUp() {
        server = Host.server();
        main = Host.launchMain();
        Host.signIn(main);
    }

    /**
     * Exactly four groups are needed, since digit0 to digit3 are looked up by resource name and
     * filled from groups[0] to groups[3]; fewer groups throw. It then taps register, confirms the
     * dialog and waits for the answer alert.
     */
    static void register(MainActivity main, String... groups) {
        View input = MyOrderTest.row(main, DataType.TYPE_COUPON_NUMBER_INPUT);
        for (int i = 0; i < 4; i++) ((EditText) input.findViewById(main.getResources().getIdentifier("digit" + i, "id", main.getPackageName()))).setText(groups[i]);
        input.findViewById(R.id.btn_register).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Host.waitRunning("answer", () -> alert() != null);
    }

    @Test
    public void registerACouponCodeFromTheToolbar() {
        MyOrderTest.myPageMenu(main);
        main.findViewById(R.id.register_coupon).performClick();
        MyOrderTest.waitFor(main, DataType.TYPE_COUPON_NUMBER_INPUT);

        register(main, "welc", "ome0", "2024", "0001");
        assertEquals(main.getString(R.string.alert_coupon_register_success), alert());
        // Registration leaves the user with two coupons on the server.
        assertEquals(2, Served.all(server, "user_coupons").size());
        // The success alert is dismissed before the second registration, so the next alert checked
        // is the new answer.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();

        // The same code in upper case is refused and adds no coupon.
        register(main, "WELC", "OME0", "2024", "0001");
        assertEquals(main.getString(R.string.alert_coupon_register_fail), alert());
        assertEquals(2, Served.all(server, "user_coupons").size());
    }

    @Test
    public void downloadACouponThenSeeItsProducts() {
        MyOrderTest.myPageMenu(main);
        MyOrderTest.waitFor(main, DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW);
        MyOrderTest.row(main, DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW).findViewById(R.id.btn_coupon).performClick();
        MyOrderTest.waitFor(main, DataType.TYPE_COUPON_LIST);
        android.view.ViewGroup free = MyOrderTest.row(main, DataType.TYPE_COUPON_LIST).findViewById(R.id.container_pre_download);
        assertEquals("돼지고기 10% 할인", ((android.widget.TextView) free.getChildAt(0).findViewById(R.id.name)).getText().toString());
        free.getChildAt(0).performClick();
        // The downloaded coupon moves into the user's own list, which is awaited until it holds
        // two entries.
        Host.waitRunning("my coupons", () -> mine(main).getChildCount() == 2);
        assertEquals(2, Served.all(server, "user_coupons").size());

        // The second owned coupon's recommendable button opens the product list for that coupon.
        mine(main).getChildAt(1).findViewById(R.id.recommendable).performClick();
        Host.waitRunning("eligible products", () -> MyOrderTest.page(main).getCurrentRecipe().getContentType() == com.bradeno.wifetable.api.Recipe.ContentType.COUPON_PRODUCTS
                && MyOrderTest.page(main).getContentList().size() > 1);
        // After the content type and a first product appear, a further idle lets the list settle
        // before its size is checked.
        Host.idle(1000);
        java.util.List<com.bradeno.wifetable.content.ContentElementData> rows = MyOrderTest.page(main).getContentList();
        assertEquals(2, rows.size());
        // Row 0 is not a product; the single product row holds product 101.
        assertEquals(101, rows.get(1).productL.id);
    }

    /**
     * Returns null when the coupon list row is not laid out yet.
     */
    static android.view.ViewGroup mine(MainActivity main) {
        View list = MyOrderTest.row(main, DataType.TYPE_COUPON_LIST);
        return list == null ? null : list.findViewById(R.id.container_my_coupon_list);
    }
}
