/*
 * Exercises the my-orders pages of the more tab under Robolectric with the email member signed in
 * by setUp. Static helpers, which take the activity as a parameter, open the tab, find rows by
 * their DataType in the current MoreFragment's list and click into an order's detail, cancel,
 * address edit or change info. The tests check the alerts shown and, through Served, the orders
 * and users the server holds. Each click that loads a page is followed by Host.waitRunning on the
 * row or alert it should bring.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.alert;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.more.MoreMain;

/** My orders and their after-sales pages on the more tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * Kept so tests can read and change the server's data through Served.
     */
    BackendServer server;
    MainActivity main;

    @Before
    public void setUp() {
        server = Host.server();
        main = Host.launchMain();
        Host.signIn(main);
    }

    static MoreFragment page(MainActivity main) {
        MoreMain more = (MoreMain) main.getSupportFragmentManager().findFragmentByTag("more");
        // Returns the page the more tab's adapter last showed; null while the tab or its adapter
        // does not exist yet, so callers can poll it.
        return more == null || more.mAdapter == null ? null : (MoreFragment) more.mAdapter.mLastFragment;
    }

    static View row(MainActivity main, DataType type) {
        MoreFragment f = page(main);
        // Null until the page has a list view; otherwise OrderTest.row scrolls the first row of
        // that type into view and returns its bound view.
        return f == null || f.getRecyclerView() == null ? null : OrderTest.row(f.getRecyclerView(), f.getContentList(), type);
    }

    /** The more tab (my page) opened by its tab button; its menu row. */
    static View myPageMenu(MainActivity main) {
        // Tab index 4 is the more tab, the fifth button.
        main.tabhost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.waitRunning("my page menu", () -> row(main, DataType.TYPE_MY_PAGE_MENU) != null);
        return row(main, DataType.TYPE_MY_PAGE_MENU);
    }

    static void waitFor(MainActivity main, DataType type) {
        // The row type's name labels the wait.
        Host.waitRunning(type.name(), () -> row(main, type) != null);
    }

    /** My orders from the more tab's menu; the n-th order's detail opened. */
    static void openOrderDetail(MainActivity main, int n) {
        myPageMenu(main).findViewById(R.id.menu_order_list).performClick();
        // Waits until the current page is the MY_ORDER list with more than n items, so index n
        // exists.
        Host.waitRunning("order list", () -> page(main).getCurrentRecipe().getContentType() == com.bradeno.wifetable.api.Recipe.ContentType.MY_ORDER
                && page(main).getContentList().size() > n);
        MoreFragment list = page(main);
        // Used only for its scroll and layout, which bring the order rows up to index n on screen
        // so findViewHolderForAdapterPosition(n) finds a holder; its return value is dropped.
        OrderTest.row(list.getRecyclerView(), list.getContentList().subList(0, n + 1), DataType.TYPE_MY_ORDER_LIST_ITEM);
        list.getRecyclerView().findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.ll_recent_order_cell).performClick();
        waitFor(main, DataType.TYPE_ORDER_DETAIL_MENU);
    }

    static String orderStatus(BackendServer server, int id) {
        // Linear scan of the server's orders; returns the status of the one with that id, or null
        // if none matches.
        for (com.google.gson.JsonElement e : Served.all(server, "orders"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("status").getAsString();
        return null;
    }

    static void confirm() {
        // Presses the positive button of the latest alert dialog.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
    }

    @Test
    public void cancelAPaidOrderFromItsDetail() {
        openOrderDetail(main, 1);   // newest first: order 2, paid
        row(main, DataType.TYPE_ORDER_DETAIL_MENU).findViewById(R.id.fl_menu_order_cancel).performClick();
        waitFor(main, DataType.TYPE_ORDER_DETAIL_CANCEL);
        MoreMain more = (MoreMain) main.getSupportFragmentManager().findFragmentByTag("more");
        // The cancel page's confirm button is on MoreMain's own view, not in a list row.
        more.getView().findViewById(R.id.bottom_button).performClick();
        assertEquals("주문을 취소 하시겠습니까?", alert());
        confirm();

        // Waits for the completion alert, then checks that the server set order 2 to cancel_done.
        Host.waitRunning("cancel done", () -> main.getString(R.string.alert_order_cancel_complete).equals(alert()));
        assertEquals("cancel_done", orderStatus(server, 2));
    }

    @Test
    public void deliveredOrderAddressCannotChangeAndEmptyCsHistoryIsSaid() {
        openOrderDetail(main, 2);   // order 1, delivered
        row(main, DataType.TYPE_ORDER_DETAIL_MENU).findViewById(R.id.fl_menu_order_edit).performClick();
        assertEquals("배송완료된 주문은 배송지 수정이 불가능합니다.", alert());
        // The page stays on the order detail; the address edit does not open.
        assertEquals(com.bradeno.wifetable.api.Recipe.ContentType.ORDER_DETAIL, page(main).getCurrentRecipe().getContentType());
        confirm();

        // Re-selects the more tab and calls gotoHome, with idle pauses between, before the menu
        // row is looked up again.
        main.tabhost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.idle(600);
        ((MoreMain) main.getSupportFragmentManager().findFragmentByTag("more")).gotoHome();
        Host.idle(600);
        myPageMenu(main).findViewById(R.id.menu_order_status).performClick();
        // With no after-sales requests for this member, the menu answers with an alert instead of
        // a list.
        Host.waitRunning("CS alert", () -> alert() != null);
        assertEquals("교환/반품/취소 신청 내역이 없습니다", alert());
    }

    @Test
    public void changeDetailShowsADashForNoReturnPostage() {
        // Files a change request for order 1 on the server before the detail loads, so the detail
        // reads the updated order.
        AccountHost.post("/api_v2/orders/change", "provider=email&uid=" + Host.EMAIL + "&token=at-email-1&id=1&orders_products_options=%5B1%5D&reason=size");
        openOrderDetail(main, 2);   // order 1, its line now change_req
        // The option info opens a dialog with the change details.
        row(main, DataType.TYPE_ORDER_DETAIL_CONTAINER).findViewById(R.id.option_info).performClick();
        // Read before the dialog is torn down on the next line.
        String postage = ((android.widget.TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.cost_customer_post)).getText().toString();
        MLAlertDialog.onDestroy();   // as the activity's destroy does, so no later test meets this dialog
        assertEquals("-", postage);
    }

    /** The order's address edit opened (order 2, paid); the saved address at index picked. */
    static View pickSavedAddress(MainActivity main, int index) {
        openOrderDetail(main, 1);
        row(main, DataType.TYPE_ORDER_DETAIL_MENU).findViewById(R.id.fl_menu_order_edit).performClick();
        waitFor(main, DataType.TYPE_ORDER_EDIT_MODIFY);
        // One child of container_address per saved address.
        android.widget.RadioGroup saved = row(main, DataType.TYPE_ORDER_EDIT_SHIP_INFO).findViewById(R.id.container_address);
        saved.getChildAt(index).performClick();
        // Returns the modify row whose form the pick fills.
        return row(main, DataType.TYPE_ORDER_EDIT_MODIFY);
    }

    @Test
    public void theFirstSavedAddressPickedOnTheAddressEditFillsTheForm() {
        assertEquals("문 앞에 놓아 주세요", Host.text(pickSavedAddress(main, 0), R.id.edit_delivery_memo));
    }

    @Test
    public void aSavedAddressWithATenDigitPhoneCanBePickedOnTheAddressEdit() {
        // A second saved address whose tel1 has ten digits, added to the first user on the server
        // before the page loads.
        com.google.gson.JsonObject office = com.google.gson.JsonParser.parseString("{\"id\": 2, \"postcode\": \"03154\", \"addr1\": \"서울특별시 종로구 세종대로 209\","
                + " \"addr2\": \"2층\", \"taker_name\": \"김요리\", \"tel1\": \"0212345678\", \"tel2\": \"\", \"delivery_memo\": \"경비실에 맡겨 주세요\"}").getAsJsonObject();
        Served.root(server).getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("addresses").add(office);
        // Picking index 1 must fill the form with this address's memo.
        assertEquals("경비실에 맡겨 주세요", Host.text(pickSavedAddress(main, 1), R.id.edit_delivery_memo));
    }
}
