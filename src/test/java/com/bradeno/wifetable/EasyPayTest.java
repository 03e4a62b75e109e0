/*
 * Exercises easy pay at checkout for the signed-in seed user: registering a card and a six-digit
 * PIN mid-purchase, the server's PIN error answers, and the card list keeping its choice after a
 * cancelled delete. payEasily opens an order for one product through OrderTest, agrees to the
 * terms and pays, and pin() enters a PIN on the number pad. The tests seed or inspect the
 * backend's JSON collections directly through Served.root and Served.all. A user with no card is
 * sent to card registration, while a seeded card and PIN lead to the PIN checkout page.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.alert;
import static com.bradeno.wifetable.OrderTest.openOrder;
import static com.bradeno.wifetable.OrderTest.pay;
import static com.bradeno.wifetable.OrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;

/** A card registered for easy pay and a PIN set during checkout, then paying with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class EasyPayTest {
    BackendServer server;
    MainActivity main;

    @Before
    public void setUp() {
        server = Host.server();
        main = Host.launchMain();
        Host.signIn(main);
    }

    /** Types a PIN on the shuffled pad and submits it. */
    static void pin(View page, String digits) {
        // The pad is shuffled, so each digit is found by button text, scanning every row and key
        // rather than using a fixed position.
        ViewGroup pad = page.findViewById(R.id.pin_number_container);
        for (char c : digits.toCharArray())
            for (int r = 0; r < pad.getChildCount(); r++)
                for (int k = 0; k < ((ViewGroup) pad.getChildAt(r)).getChildCount(); k++) {
                    Button b = (Button) ((ViewGroup) pad.getChildAt(r)).getChildAt(k);
                    if (b.getText().toString().equals(String.valueOf(c))) b.performClick();
                }
        page.findViewById(R.id.bt_submit).performClick();
        // The pause after submitting lets the page move on before the caller looks up the next
        // row.
        Host.idle(2600);
    }

    /** The order page with easy pay (tab 1) and the terms agreed, paid: the next page opens. */
    static PurchaseMain payEasily(MainActivity main) {
        PurchaseMain pm = openOrder(main, OrderTest.ONE_PORK);
        row(pm, DataType.TYPE_ORDER_PAY_METHOD_TAB).findViewById(R.id.layout_user_agree).performClick();
        pay(pm);
        return pm;
    }

    @Test
    public void cardAndPinRegisteredAtCheckoutThenThePaymentIsNotApproved() {
        PurchaseMain pm = payEasily(main);
        Host.waitUntil("card page", () -> row(pm, DataType.TYPE_CARD_REGISTER) != null);
        View card = row(pm, DataType.TYPE_CARD_REGISTER);
        // Each of the four number groups gets 4321, which is the value the server later stores as
        // the card's last number.
        for (int id : new int[]{R.id.card_digit_1, R.id.card_digit_2, R.id.card_digit_3, R.id.card_digit_4}) ((EditText) card.findViewById(id)).setText("4321");
        ((EditText) card.findViewById(R.id.birth_number)).setText("900101");
        ((EditText) card.findViewById(R.id.password_two)).setText("12");
        card.findViewById(R.id.user_agree).performClick();
        pay(pm);
        Host.waitUntil("PIN page", () -> row(pm, DataType.TYPE_PIN_REGISTER) != null);
        // The PIN is entered twice, once to set it and once to confirm it.
        pin(row(pm, DataType.TYPE_PIN_REGISTER), "135790");
        pin(row(pm, DataType.TYPE_PIN_REGISTER), "135790");

        Host.waitUntil("payment answer", () -> alert() != null);
        // Payment is refused, yet the card and PIN registered on the way are already stored on the
        // server.
        assertEquals("결제가 승인되지 않았습니다.", alert());
        JsonObject user = Served.all(server, "users").get(0).getAsJsonObject();
        assertEquals("4321", user.getAsJsonArray("cards").get(0).getAsJsonObject().get("last_number").getAsString());
        assertEquals("135790", user.get("card_password").getAsString());
        // The backend ends with two orders.
        assertEquals(2, Served.all(server, "orders").size());
    }

    @Test
    public void pinCheckoutErrorsShowTheirDialogs() {
        JsonObject user = Served.root(server).getAsJsonArray("users").get(0).getAsJsonObject();
        user.getAsJsonArray("cards").add(JsonParser.parseString("{\"id\":1,\"name\":\"card\",\"created_at\":\"2024-05-01T00:00:00.000Z\",\"last_number\":\"4321\"}"));
        user.addProperty("card_password", "135790");
        // A wrong count of 3 means the next wrong PIN is the fourth of five allowed, matching the
        // warning's arguments 5, 4 and 5.
        user.addProperty("card_password_wrong_cnt", 3);
        PurchaseMain pm = payEasily(main);
        Host.waitUntil("PIN checkout", () -> row(pm, DataType.TYPE_PIN_CHECKOUT) != null);

        // ERR0033: a wrong PIN, counted against the maximum
        pin(row(pm, DataType.TYPE_PIN_CHECKOUT), "111111");
        Host.waitUntil("warning", () -> alert() != null);
        assertEquals(String.format(main.getString(R.string.alert_password_warning_message), "5", "4", "5"), alert());

        // ERR0031: the fifth wrong PIN; the prompt's "register again" opens card registration
        pin(row(pm, DataType.TYPE_PIN_CHECKOUT), "111111");
        // The re-register prompt is told apart from the warning by having a negative button.
        Host.waitUntil("re-register prompt", () -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_negative) != null);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Host.waitUntil("card page", () -> row(pm, DataType.TYPE_CARD_REGISTER) != null);

        // ERR0030: an app older than the server's current version is asked to update
        Served.root(server).getAsJsonObject("version").getAsJsonObject("android").addProperty("current", "9.0.0");
        // A new order is opened after the version bump and paid with the correct PIN, so the only
        // cause of the error is the version.
        PurchaseMain pm2 = payEasily(main);
        Host.waitUntil("PIN checkout", () -> row(pm2, DataType.TYPE_PIN_CHECKOUT) != null);
        pin(row(pm2, DataType.TYPE_PIN_CHECKOUT), "135790");
        Host.waitUntil("update dialog", () -> alert() != null);
        assertEquals("최신 버전의 앱에서 간편결제를 이용할 수 있습니다. 업데이트해 주세요.", alert());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.bradeno.wifetable", Host.nextStarted().getData().toString());
    }

    /** On the easy-pay card list, a card delete that is cancelled leaves the chosen card chosen. */
    @Test
    public void aCancelledCardDeleteKeepsTheChosenCard() {
        com.google.gson.JsonArray cards = Served.root(server).getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("cards");
        cards.add(JsonParser.parseString("{\"id\":1,\"name\":\"card\",\"created_at\":\"2024-05-01T00:00:00.000Z\",\"last_number\":\"1111\"}"));
        // Two cards are seeded, with ids 1 and 2.
        cards.add(JsonParser.parseString("{\"id\":2,\"name\":\"card\",\"created_at\":\"2024-05-02T00:00:00.000Z\",\"last_number\":\"2222\"}"));
        Intent it = new Intent(main, PurchaseMain.class);
        it.putExtra("type", Recipe.ContentType.EASY_PAY_LIST);
        it.putExtra("product_id", -1);
        PurchaseMain pm = Host.start(it);
        Host.waitUntil("card list", () -> row(pm, DataType.TYPE_CARD_ITEM_CONTAINER) != null);
        ViewGroup list = row(pm, DataType.TYPE_CARD_ITEM_CONTAINER).findViewById(R.id.container);
        // The second card is chosen, then its delete is tapped and the dialog cancelled.
        list.getChildAt(1).findViewById(R.id.card_select_layout).performClick();
        list.getChildAt(1).findViewById(R.id.card_delete_layout).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_negative).performClick();
        // The screen is closed and restarted with the same intent, so the choice must outlive the
        // first screen rather than sit only in its views.
        pm.finish();

        PurchaseMain again = Host.start(it);
        Host.waitUntil("card list", () -> row(again, DataType.TYPE_CARD_ITEM_CONTAINER) != null);
        ViewGroup rows = row(again, DataType.TYPE_CARD_ITEM_CONTAINER).findViewById(R.id.container);
        // The second row's tag holds card id 2, and its radio button is still checked.
        assertEquals("2", rows.getChildAt(1).getTag());
        assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.card_button)).isChecked());
    }
}
