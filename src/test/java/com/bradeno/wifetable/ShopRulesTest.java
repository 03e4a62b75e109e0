/*
 * Checks the rules the shop rests on against the server from Host.server(): a guest's heart and
 * cart taps only raise the need-login alert and reach nothing on the server, a sold-out option
 * can't be picked and counts stop at the stock, product pages format prices and the discount, and
 * Api.checkDDay and Api.getSoldout decide sale end and sold-out. The UI tests open a product
 * through ShopHost.product and its option sheet through ShopHost.sheet and pick, then read the
 * server's state back with ShopHost.get, settling or polling first since the app's calls are
 * asynchronous.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.ProductOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The rules the shop jobs rest on: login gate, stock and quantity limits, sale end, price texts. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void loggedOutShopperIsAskedToLogInAndNothingIsSent() {
        MainActivity main = Host.launchMain();
        FragmentActivity page = ShopHost.product(main, R.id.fl_kitchen, R.id.product_layout_1);
        page.findViewById(R.id.bottom_button_heart_p).performClick();
        assertEquals(page.getString(R.string.confirm_alert_need_login), Host.alert());
        // The count stays at 0: a guest's heart tap only raises the alert.
        assertEquals("0", Host.text(page.getWindow().getDecorView(), R.id.heart_count));
        ShopHost.tapAlert(R.id.button_positive);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        View sheet = ShopHost.sheet(page);
        ShopHost.pick(sheet, 0);
        sheet.findViewById(R.id.btn_cart).performClick();
        assertEquals(page.getString(R.string.confirm_alert_need_login), Host.alert());
        // Settling lets any request the app made reach the server before reading: the guest cart
        // is read by this device's UUID, the wish list as the signed-in seed user, and neither
        // gained the product.
        ShopHost.settle();
        assertFalse(ShopHost.get("/api_v2/carts?uuid=" + Api.getUUID(page), false).contains("500g"));
        assertFalse(ShopHost.get("/api_v2/products?for_wishlist=true", true).contains("국산 돼지고기"));
    }

    @Test
    public void soldOutOptionCannotBePickedAndCountsStayWithinStock() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        FragmentActivity page = ShopHost.product(main, R.id.fl_food, R.id.product_layout_1);
        View sheet = ShopHost.sheet(page);
        ViewGroup selected = sheet.findViewById(R.id.ll_option_selected_option_list);
        // Index 2 is the sold-out option: tapping it adds no row to the selected list, so the cart
        // tap that follows sends nothing.
        ShopHost.pick(sheet, 2);
        TextView soldOut = ((ViewGroup) sheet.findViewById(R.id.option_1_row_container)).getChildAt(2).findViewById(R.id.tv_item);
        assertEquals("그린(품절)", soldOut.getText().toString());
        assertEquals(0, selected.getChildCount());
        sheet.findViewById(R.id.btn_cart).performClick();
        ShopHost.settle();
        assertFalse(ShopHost.get("/api_v4/carts", true).contains("무쇠"));

        ShopHost.pick(sheet, 0); // 블랙, 5 in stock
        View row = selected.getChildAt(0);
        // Minus on a count of 1 leaves it at 1; four pluses then reach 5, the stock, and the total
        // is 5 × 45,000 = 225,000원.
        row.findViewById(R.id.btn_option_minus).performClick();
        assertEquals("1", Host.text(row, R.id.option_count));
        for (int i = 0; i < 4; i++) row.findViewById(R.id.btn_option_plus).performClick();
        assertEquals("225,000원", Host.text(sheet, R.id.total_price));
        sheet.findViewById(R.id.btn_cart).performClick();
        Host.waitUntil("cart saved", () -> ShopHost.get("/api_v4/carts", true).contains("\"name\":\"블랙\",\"stock_quantity\":5,\"price\":45000,\"cnt\":5"));

        main.onClickCart(null);
        Activity cart = Host.start(Host.nextStarted());
        View list = cart.findViewById(R.id.recycler_view);
        Host.waitUntil("cart", () -> {
            ShopHost.layout(list);
            return ShopHost.texts(list, R.id.option_name).contains("블랙");
        });
        View line = (View) ShopHost.all(list, R.id.option_name).get(ShopHost.texts(list, R.id.option_name).indexOf("블랙")).getParent();
        // One more plus on the cart line at 5 raises the stock alert, keeps the count at 5, and
        // the server's line still reads cnt 5.
        line.findViewById(R.id.btn_plus).performClick();
        assertEquals("현재 재고가 부족하여 최대 5개 구매 가능합니다.", Host.alert());
        assertEquals("5", Host.text(line, R.id.option_count));
        ShopHost.settle();
        assertTrue(ShopHost.get("/api_v4/carts", true).contains("\"name\":\"블랙\",\"stock_quantity\":5,\"price\":45000,\"cnt\":5"));
    }

    @Test
    public void productPageShowsPricesWithCommasAndTheRoundedDiscount() {
        MainActivity main = Host.launchMain();
        FragmentActivity page = ShopHost.product(main, R.id.fl_kitchen, R.id.product_layout_1);
        View head = page.getWindow().getDecorView();
        // 12,000 down to 9,900 is 2,100 off, 17.5%, shown as 18%, so the discount is rounded.
        assertEquals(Arrays.asList("9,900", "12,000", "18%"), Arrays.asList(Host.text(head, R.id.product_detail_price),
                Host.text(head, R.id.product_detail_price_org), Host.text(head, R.id.product_discount_per)));
        assertEquals("구매하기", Host.text(head, R.id.bottom_button_text_p));
        page.finish();
        View other = ShopHost.product(main, R.id.fl_kitchen, R.id.product_layout_2).getWindow().getDecorView();
        assertEquals("15,000", Host.text(other, R.id.product_detail_price));
        assertEquals(View.GONE, other.findViewById(R.id.product_detail_price_org).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.product_discount_per).getVisibility());
    }

    @Test
    public void saleEndIsReadAsUtcAndSoldOutMeansNoOptionLeft() {
        TimeZone zone = TimeZone.getDefault();
        // Seoul is nine hours ahead of UTC, so if the trailing Z were ignored the end an hour from
        // now would read as eight hours past and checkDDay would turn true.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            // checkDDay is true for an end a minute past, false for one an hour ahead and false
            // for null.
            assertTrue(Api.checkDDay(utc.format(new Date(now - 60_000))));
            assertFalse(Api.checkDDay(utc.format(new Date(now + 3_600_000))));
            assertFalse(Api.checkDDay(null));
        } finally {
            // The default zone is process-wide, so it is put back even when an assert fails.
            TimeZone.setDefault(zone);
        }
        // getSoldout is true when every option has quantity 0, false when one still has stock, and
        // false for an empty list.
        assertTrue(Api.getSoldout(Arrays.asList(option(0), option(0))));
        assertFalse(Api.getSoldout(Arrays.asList(option(0), option(3))));
        assertFalse(Api.getSoldout(Arrays.asList()));
    }

    /**
     * A bare option with only its quantity set, enough for getSoldout.
     */
    private static ProductOption option(int quantity) {
        ProductOption o = new ProductOption();
        o.quantity = quantity;
        return o;
    }
}
