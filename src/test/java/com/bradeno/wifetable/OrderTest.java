/*
 * Drives the shop order page end to end: openOrder starts PurchaseMain with a products-options
 * JSON, row() finds and lays out the list row of a DataType, and the tests fill the customer,
 * shipping, point and payment rows before pay() presses the bottom button. A points-only payment
 * finishes inside the app and is checked in the server's orders and points. A card payment opens
 * the payments fragment, whose WebView under the PostingWebView shadow keeps the posted form; the
 * test replays it to the server's payment page and checks that nothing was paid. The second test
 * checks that a missing buyer name, phone or terms consent each stops at its alert.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

/** The order page from a product's "buy", paid with points or on the gateway's page; the gateway stand-in never pays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class OrderTest {
    /**
     * One unit of product 1011 with no options; both tests order it.
     */
    static final String ONE_PORK = "[{\"id\":1011,\"quantity\":1,\"select_options\":[],\"add_from\":\"\"}]";
    BackendServer server;
    MainActivity main;

    @Before
    public void setUp() {
        server = Host.server();
        main = Host.launchMain();
    }

    /** The order page the product detail's "buy" opens (RedirectActivity.goShopPurchase's intent). */
    static PurchaseMain openOrder(MainActivity main, String productsOptions) {
        // Builds the intent the product detail's buy sends: SHOP_ORDER, product_id -1 and the
        // products in products_options.
        Intent it = new Intent(main, PurchaseMain.class);
        it.putExtra("type", Recipe.ContentType.SHOP_ORDER);
        it.putExtra("product_id", -1);
        it.putExtra("products_options", productsOptions);
        PurchaseMain pm = Host.start(it);
        // Ready once the final-payment row is bound.
        Host.waitUntil("order page", () -> row(pm, DataType.TYPE_ORDER_FINAL_PAYMENT) != null);
        return pm;
    }

    /** The bound row of that type on the current page, scrolled into view. */
    static View row(PurchaseMain pm, DataType type) {
        // Null while the current fragment or its view is missing, so callers can poll it.
        if (pm.getCurrentFragment() == null || pm.getCurrentFragment().getView() == null) return null;
        return row((RecyclerView) pm.getCurrentFragment().getView().findViewById(R.id.recycler_view), pm.getCurrentFragment().getContentList(), type);
    }

    static View row(RecyclerView rv, List<ContentElementData> list, DataType type) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).type != type) continue;
            // Scrolls to the first row of that type and measures and lays out the list at
            // 1080×1920 by hand, so the holder is bound before findViewHolderForAdapterPosition
            // asks for it.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Only the first matching row is tried; null if it has no holder after the layout.
            return h == null ? null : h.itemView;
        }
        return null;
    }

    static void pay(PurchaseMain pm) {
        pm.findViewById(R.id.bottom_button).performClick();
        // Gives the payment step, including any alert, 1.6 s to run.
        Host.idle(1600);
    }

    static void chooseCardOnThePaymentPage(PurchaseMain pm) {
        View tab = row(pm, DataType.TYPE_ORDER_PAY_METHOD_TAB);
        // tab_layout_2 shows the method grid; the child tagged card is clicked.
        tab.findViewById(R.id.tab_layout_2).performClick();
        ViewGroup grid = tab.findViewById(R.id.grid);
        for (int i = 0; i < grid.getChildCount(); i++) if ("card".equals(grid.getChildAt(i).getTag())) grid.getChildAt(i).performClick();
    }

    @Test
    public void pointsCoveringThePricePayTheOrderAndACardOrderGetsTheGatewaysUnpaidPage() {
        // Adds 20,000 points for member 1; with the member's 5,000 that is the 25,000 awaited
        // below.
        Served.add(server, "points", JsonParser.parseString("{\"m_id\":1,\"amount\":20000,\"created_at\":\"2024-05-01T00:00:00.000Z\","
                + "\"expire_at\":\"2099-12-31T00:00:00.000Z\",\"point_type\":\"save\",\"type_title\":\"event\"}"));
        Host.signIn(main);
        Host.waitUntil("points", () -> com.bradeno.wifetable.data.UserInfo.get(main).getPoint() == 25000);
        PurchaseMain pm = openOrder(main, ONE_PORK);
        chooseCardOnThePaymentPage(pm);
        // Using all points against the 12,900 won total brings the amount to pay to 0 won.
        row(pm, DataType.TYPE_ORDER_POINT).findViewById(R.id.btn_point_all_use).performClick();
        assertEquals("0원", ((TextView) row(pm, DataType.TYPE_ORDER_FINAL_PAYMENT).findViewById(R.id.txt_final_price)).getText().toString());
        // Ticks the terms consent; without it pay() stops at the agree alert (second test).
        row(pm, DataType.TYPE_ORDER_PAY_METHOD_TAB).findViewById(R.id.layout_user_agree).performClick();
        pay(pm);

        Host.waitUntil("completion screen", () -> pm.getSupportFragmentManager().findFragmentByTag("completePay") != null);
        // Third order on the server, after orders 1 and 2.
        assertEquals("order-0003", Host.text(pm.getSupportFragmentManager().findFragmentByTag("completePay").getView(), R.id.merchant_uid));
        // Points alone do not open the gateway page.
        assertNull(pm.getSupportFragmentManager().findFragmentByTag("payments"));
        assertEquals("paid", Served.byId(server, "orders", 3).get("status").getAsString());
        int points = 0;
        for (JsonElement p : Served.all(server, "points")) if (p.getAsJsonObject().get("m_id").getAsInt() == 1) points += p.getAsJsonObject().get("amount").getAsInt();
        // Member 1's point entries must sum to 25,000 less the 12,900 paid.
        assertEquals(25000 - 12900, points);

        // Adds a second saved address on Jeju for the card order.
        Served.root(server).getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("addresses").add(JsonParser.parseString(
                "{\"id\":2,\"postcode\":\"63309\",\"addr1\":\"제주특별자치도 제주시 문연로 6\",\"addr2\":\"\",\"taker_name\":\"김요리\",\"tel1\":\"01012345678\",\"tel2\":\"\"}"));
        PurchaseMain card = openOrder(main, ONE_PORK);
        assertEquals("mainland address: no island fee", "12,900원", ((TextView) row(card, DataType.TYPE_ORDER_FINAL_PAYMENT).findViewById(R.id.txt_final_price)).getText().toString());
        ((ViewGroup) ((ViewGroup) row(card, DataType.TYPE_ORDER_SHIPPING_TAB).findViewById(R.id.container_address)).getChildAt(1)).getChildAt(0).performClick();
        // The island address raises the total by 3,000, from 12,900 to 15,900.
        Host.waitUntil("island fee", () -> "15,900원".equals(((TextView) row(card, DataType.TYPE_ORDER_FINAL_PAYMENT).findViewById(R.id.txt_final_price)).getText().toString()));
        chooseCardOnThePaymentPage(card);
        row(card, DataType.TYPE_ORDER_PAY_METHOD_TAB).findViewById(R.id.layout_user_agree).performClick();
        pay(card);
        androidx.fragment.app.Fragment payments = card.getSupportFragmentManager().findFragmentByTag("payments");
        assertNotNull("gateway page opened", payments);
        WebView web = payments.getView().findViewById(R.id.payments_webview);
        // The gateway page loads asynchronously, so the posted form is polled for.
        Host.waitUntil("order posted", () -> PostingWebView.posted(web) != null);
        assertEquals(System.getProperty("wifetable.server") + "/smart/mainPay.jsp", shadowOf(web).getLastLoadedUrl());
        // Replays that form to mainPay.jsp; the page must show an unpaid order with the 15,900
        // total, the taker and the product.
        String page = AccountHost.post("/smart/mainPay.jsp", PostingWebView.posted(web));
        assertTrue(page, page.contains("unpaid") && page.contains("15,900원") && page.contains("김요리") && page.contains("국산 돼지고기 앞다리 500g"));
        assertNull("no completed payment", card.getSupportFragmentManager().findFragmentByTag("completePay"));
        // Still three orders: the card attempt stored none.
        assertEquals(3, Served.all(server, "orders").size());
    }

    @Test
    public void missingBuyerNameOrPhoneOrTermsStopsThePaymentWithItsAlert() {
        Host.signIn(main);
        PurchaseMain pm = openOrder(main, ONE_PORK);
        EditText name = row(pm, DataType.TYPE_ORDER_CUSTOMER_INFO).findViewById(R.id.edit_buyer_name);
        EditText phone = row(pm, DataType.TYPE_ORDER_CUSTOMER_INFO).findViewById(R.id.edit_t1_p3);
        chooseCardOnThePaymentPage(pm);

        // Each failed check leaves the order page open, so the next field is fixed and pay pressed
        // again, in the order name, phone, terms.
        name.setText("");
        pay(pm);
        assertEquals(main.getString(R.string.alert_check_buyer_name), alert());
        name.setText("김요리");
        phone.setText("");
        pay(pm);
        assertEquals(main.getString(R.string.alert_check_buyer_tel), alert());
        // Phone filled again, but the terms are still not agreed.
        phone.setText("5678");
        pay(pm);
        assertEquals(main.getString(R.string.alert_pay_agree), alert());
        assertNull("no payment started", pm.getSupportFragmentManager().findFragmentByTag("payments"));
    }
}
