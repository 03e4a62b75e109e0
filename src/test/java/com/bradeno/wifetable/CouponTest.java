package com.bradeno.wifetable;

import static com.bradeno.wifetable.OrderTest.alert;
import static com.bradeno.wifetable.OrderTest.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.ServerData;

import com.bradeno.wifetable.content.ContentElementData.DataType;

/** J33: coupons registered by code, downloaded, and their eligible products. */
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

    static void register(MainActivity main, String... groups) {
        View input = MyOrderTest.row(main, DataType.TYPE_COUPON_NUMBER_INPUT);
        for (int i = 0; i < 4; i++) ((EditText) input.findViewById(main.getResources().getIdentifier("digit" + i, "id", main.getPackageName()))).setText(groups[i]);
        input.findViewById(R.id.btn_register).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        until("answer", () -> alert() != null);
    }

    @Test
    public void registerACouponCodeFromTheToolbar() {
        MyOrderTest.shoppingMenu(main);
        main.findViewById(R.id.register_coupon).performClick();
        MyOrderTest.waitFor(main, DataType.TYPE_COUPON_NUMBER_INPUT);

        register(main, "welc", "ome0", "2024", "0001");
        assertEquals(main.getString(R.string.alert_coupon_register_success), alert());
        assertEquals(2, ServerData.all(server, "user_coupons").size());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();

        register(main, "WELC", "OME0", "2024", "0001");
        assertEquals(main.getString(R.string.alert_coupon_register_fail), alert());
        assertEquals(2, ServerData.all(server, "user_coupons").size());
    }
}
