/*
 * Checks the my-page tab first as a guest, with a login button and no profile edit, then after an
 * order is posted and the email member signs in: the member's name, points, coupon count and a
 * single recent order row.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my-page tab, as a guest and as a member (profile, counters, an order of the last days). */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void guestSeesTheLoginViewMemberSeesProfileCountsAndRecentOrder() {
        MainActivity main = Host.launchMain();
        AccountHost.openMyPage(main);
        View page = AccountHost.myPage(main);
        assertNotNull(page.findViewById(R.id.btn_login));
        assertNull(page.findViewById(R.id.btn_profile_edit));

        // Places an order on the server for the email member before sign-in, so the member page
        // has a recent order.
        AccountHost.post("/payments", "provider=email&uid=" + Host.EMAIL + "&token=at-email-1&pay_method=card&buyer_name=Kim&buyer_tel=010-1234-5678"
                + "&products_options=%5B%7B%22id%22%3A1011%2C%22quantity%22%3A1%7D%5D");
        Host.signIn(main);
        // The member layout replaces the guest one only after sign-in finishes, hence the wait.
        Host.waitUntil("member page", () -> AccountHost.myPage(main).findViewById(R.id.btn_profile_edit) != null);
        assertEquals("요리왕", text(AccountHost.myPage(main), R.id.recipe_user_home_head_name));
        View menu = AccountHost.row(main, R.id.layout_menu);
        // Points and coupon count come from the server's member data; points show with a thousands
        // separator.
        assertEquals("5,000", text(menu, R.id.tv_point));
        assertEquals("1", text(menu, R.id.tv_coupon_count));
        ViewGroup orders = AccountHost.row(main, R.id.recent_order_container);
        // Exactly one recent order row, the one posted above.
        assertEquals(1, orders.getChildCount());
        assertEquals("국산 돼지고기 앞다리 500g", text(orders.getChildAt(0), R.id.title));
    }
}
