/*
 * Checks the static helpers on Api that the order, after-sales and coupon screens use, under
 * Robolectric because getOrderStatus takes the app context from Host.app(). Pay methods and order
 * states are checked against fixed tables. Coupons are built by coupon() with a fixed validity
 * period, and inDays() makes expiry times relative to now in the same UTC form the coupons carry.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.OrderDetail;

/** The rules the order, after-sales and coupon screens rest on: pay methods, order states, coupon texts and dates. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    @Test
    public void payMethodsAndOrderStates() {
        OrderDetail order = new OrderDetail();
        order.pay_method = "vbank";
        assertTrue("a virtual-account order asks for a refund account", Api.isVbank(order));
        order.pay_method = "card";
        assertFalse(Api.isVbank(order));
        // A null order counts as no virtual account and does not throw.
        assertFalse(Api.isVbank(null));

        // the normal-payment tab's rows in order, and the names the order pages show
        String[] methods = {"card", "vbank", "trans", "phone", "kakao"};
        // getPayMethod is one-based: position 1 is card, 5 is kakao.
        for (int i = 0; i < methods.length; i++) assertEquals(methods[i], Api.getPayMethod(i + 1));
        assertEquals("포인트결제", Api.getPayMethodName("point"));
        assertEquals("간편결제", Api.getPayMethodName("card_simple"));

        assertEquals("결제완료", Api.getOrderStatus(Host.app(), "paid"));
        assertEquals("배송완료", Api.getOrderStatus(Host.app(), "delivered"));
        assertEquals("취소완료", Api.getOrderStatus(Host.app(), "cancel_done"));
        assertEquals("반품요청", Api.getOrderStatus(Host.app(), "refund_req"));
        // A status without a known name comes back unchanged.
        assertEquals("unknown_state", Api.getOrderStatus(Host.app(), "unknown_state"));
    }

    static Coupon coupon(String type, String discount, int value, int max, int minimum) {
        // Builds a coupon from type, discount kind, value, cap and minimum purchase, with a fixed
        // start and far expiry so the validity texts below are stable.
        Coupon c = new Coupon();
        c.coupon_type = type;
        c.discount_type = discount;
        c.discount_value = value;
        c.discount_max = max;
        c.minimum_amount = minimum;
        c.start_at = "2024-01-01T12:00:00.000Z";
        c.expire_at = "2099-12-31T12:00:00.000Z";
        return c;
    }

    static String inDays(double days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A UTC timestamp days from now; fractional and negative days work, e.g. -1 is one day
        // ago, and the product is taken as a double before the cast to long.
        return f.format(new Date(System.currentTimeMillis() + (long) (days * 24 * 3600 * 1000)));
    }

    @Test
    public void couponTypeDiscountConditionAndValidity() {
        Coupon percent = coupon("products", "percent", 10, 3000, 0);
        assertEquals("상품할인", Api.getCouponType_new(percent));
        // A percent coupon shows its value with %, an amount coupon in won with a thousands
        // separator.
        assertEquals("10%", Api.getCircleDisCountText_new(percent));
        // A minimum of 0 reads as no amount limit, followed by the 3,000 cap.
        assertEquals("금액 제한 없음, 최대 3,000원 할인", Api.getCouponOptionText(percent));

        Coupon amount = coupon("products", "amount", 1000, 1000, 5000);
        assertEquals("1,000원", Api.getCircleDisCountText_new(amount));
        assertEquals("5,000원 이상 구매 시", Api.getCouponOptionText(amount));
        assertEquals("1,000원 할인 (5,000원 이상 구매 시)", Api.getCouponOptionText_myList(amount));

        Coupon delivery = coupon("dealers", "amount", 3000, 3000, 0);
        // A dealers coupon is named free delivery.
        assertEquals("무료배송", Api.getCouponType_new(delivery));
        assertEquals("금액 제한 없음", Api.getCouponOptionText_myList(delivery));

        // true asks for start and end, false for the end only.
        assertEquals("2024.01.01 ~ 2099.12.31", Api.getCouponValidDate(true, percent));
        assertEquals("~ 2099.12.31", Api.getCouponValidDate(false, percent));
        // a downloaded coupon without its own period shows the coupon's
        Coupon mine = new Coupon();
        // Only the nested coupon carries dates; the outer one has none of its own.
        mine.coupon = percent;
        assertEquals("~ 2099.12.31", Api.getCouponValidDate(false, mine));

        // "ends soon" covers the next three days only
        percent.expire_at = inDays(2);
        // Two days left is inside the window, four days is outside it, and an already expired
        // coupon does not count.
        assertTrue(Api.isDeadLineCoupon(percent));
        percent.expire_at = inDays(4);
        assertFalse(Api.isDeadLineCoupon(percent));
        percent.expire_at = inDays(-1);
        assertFalse(Api.isDeadLineCoupon(percent));
    }
}
