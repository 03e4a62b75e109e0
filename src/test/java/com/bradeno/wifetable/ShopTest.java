/*
 * Walks the shop as a user would against the backend from Host.server(): the store's tabs and home
 * blocks, category lists and their sort, brand and exhibition screens, the home's category tabs,
 * refresh, sale-ended and sold-out products, the heart and wish list, and the cart. Tests that
 * need other data edit the JSON under Served.root(server) before Host.launchMain, so the app's
 * first loads read the edited data. Screens are reached through ShopHost helpers and Host.start on
 * the last started intent; lists are laid out by ShopHost.layout so their rows bind, and the
 * server's state is read back with ShopHost.get or Served.all while polling.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Served;

/** The shop tab, product lists, a product page, the wish list, the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Kept from setUp so a test can change the served data or read what the app saved.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void shopTabBuildsItsTabsFromTheServerMenuAndShowsTheStoreHomeBlocks() {
        MainActivity main = Host.launchMain();
        View home = ShopHost.storeHome(main);
        StoreMain store = (StoreMain) main.getSupportFragmentManager().findFragmentByTag("shop");
        List<String> tabs = new java.util.ArrayList<>();
        // The store's tab names come from the pager adapter's page titles, built from the server
        // menu.
        for (int i = 0; i < store.viewPager.getAdapter().getCount(); i++) tabs.add(String.valueOf(store.viewPager.getAdapter().getPageTitle(i)));
        assertEquals(Arrays.asList("홈", "카테고리", "베스트", "기획전", "브랜드"), tabs);
        // The home's first three block titles, then the first product of the first category block.
        assertEquals(Arrays.asList("카테고리", "기획전", "베스트"), ShopHost.texts(home, R.id.title_top_tag).subList(0, 3));
        assertEquals("국산 돼지고기 앞다리 500g", ShopHost.texts(home, R.id.product_category_name_1).get(0));
    }

    @Test
    public void categoryListReordersByPriceWhenTheSortChanges() {
        MainActivity main = Host.launchMain();
        View home = ShopHost.storeHome(main);
        ShopHost.all(home, R.id.shop_main_more).get(0).performClick();
        Activity category = Host.start(Host.nextStarted());
        // The pager's first child holds the first page; its rows come in two columns, with left
        // and right title views.
        View page = ((ViewPager) category.findViewById(R.id.viewpager)).getChildAt(0);
        Host.waitUntil("products", () -> !ShopHost.texts(page, R.id.r_product_category_title).isEmpty());
        assertEquals("식품", Host.text(category.getWindow().getDecorView(), R.id.title));
        assertEquals(Arrays.asList("국산 돼지고기 앞다리", "재래식 된장"), Arrays.asList(ShopHost.texts(page, R.id.l_product_category_title).get(0), ShopHost.texts(page, R.id.r_product_category_title).get(0)));
        ((Spinner) ShopHost.all(page, R.id.spinner_right).get(0)).setSelection(2); // price: high to low
        // Sort index 2 is price high to low; the first row's two products trade columns.
        Host.waitUntil("reordered", () -> ShopHost.texts(page, R.id.l_product_category_title).get(0).equals("재래식 된장"));
        assertEquals("국산 돼지고기 앞다리", ShopHost.texts(page, R.id.r_product_category_title).get(0));
    }

    @Test
    public void categoryWithNoSubcategoriesOpensOnItsWholeList() {
        // 식품 loses its two subcategories.
        for (com.google.gson.JsonElement c : Served.root(server).getAsJsonArray("categories"))
            if (c.getAsJsonObject().get("parent_id").getAsInt() == 11) c.getAsJsonObject().addProperty("parent_id", 99);
        // With category 11's children moved under 99, the screen offers a single page, 전체보기,
        // holding the same first products as with the unedited data.
        MainActivity main = Host.launchMain();
        View home = ShopHost.storeHome(main);
        ShopHost.all(home, R.id.shop_main_more).get(0).performClick();
        Activity category = Host.start(Host.nextStarted());
        ViewPager pager = category.findViewById(R.id.viewpager);
        Host.waitUntil("products", () -> pager.getChildCount() > 0 && !ShopHost.texts(pager.getChildAt(0), R.id.r_product_category_title).isEmpty());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("전체보기", String.valueOf(pager.getAdapter().getPageTitle(0)));
        assertEquals(Arrays.asList("국산 돼지고기 앞다리", "재래식 된장"), Arrays.asList(ShopHost.texts(pager.getChildAt(0), R.id.l_product_category_title).get(0), ShopHost.texts(pager.getChildAt(0), R.id.r_product_category_title).get(0)));
    }

    @Test
    public void brandAndExhibitionListsStartBelowTheirOwnToolbar() {
        // The assert below holds only if each screen pads its list by its own toolbar height plus
        // Api.getTabsHeight, since the stored static heights are zero.
        ShopCategoryMain.mToolbarHeight = ShopCategoryMain.mTabHeight = 0; // the category screen not opened yet
        MainActivity main = Host.launchMain();
        for (Runnable open : new Runnable[]{main::gotoStoreBrand, main::gotoStoreExhibition}) {
            open.run();
            Host.idle(600);
            Activity screen = Host.start(Host.nextStarted());
            int toolbar = screen.findViewById(R.id.toolbar).getLayoutParams().height + Api.getTabsHeight(screen);
            assertEquals(toolbar, screen.findViewById(R.id.recycler_view).getPaddingTop());
        }
    }

    @Test
    public void categoryTabShowsOnlyItsOwnProducts() {
        // 식품 gets a third product; 주방용품 keeps two.
        Served.root(server).getAsJsonArray("products").get(2).getAsJsonObject().getAsJsonArray("category_ids").add(11);
        // With the third product also in category 11, 무쇠 전골냄비 24cm shows as the third product of
        // the first block, then as the first once fl_food is tapped, with no third slot in that
        // tab.
        MainActivity main = Host.launchMain();
        View home = ShopHost.storeHome(main);
        assertEquals(Arrays.asList("무쇠 전골냄비 24cm"), ShopHost.texts(home, R.id.product_category_name_3));
        ShopHost.all(home, R.id.fl_food).get(0).performClick();
        ShopHost.layout(home);
        assertEquals("무쇠 전골냄비 24cm", ShopHost.texts(home, R.id.product_category_name_1).get(0));
        assertTrue(ShopHost.all(home, R.id.product_layout_3).isEmpty());
    }

    @Test
    public void refreshedStoreHomeHighlightsOnlyTheFirstCategoryTab() {
        MainActivity main = Host.launchMain();
        View home = ShopHost.storeHome(main);
        ShopHost.all(home, R.id.fl_food).get(0).performClick();
        StoreHome store = ShopHost.fragment(main, StoreHome.class);
        // The second content entry is kept so the wait can tell when the refresh has replaced the
        // list.
        Object before = store.getContentList().get(1);
        store.doRefresh();
        Host.waitUntil("store home reloaded", () -> store.getContentList().size() > 1 && !store.getContentList().contains(before));
        ShopHost.layout(home);
        // After the refresh the block is back on its first category, whose first product is 국산
        // 돼지고기 앞다리 500g, and the food tab's label has no underline flag.
        assertEquals("국산 돼지고기 앞다리 500g", ShopHost.texts(home, R.id.product_category_name_1).get(0));
        TextView food = (TextView) ShopHost.all(home, R.id.tv_shop_category_food).get(0);
        assertEquals(0, food.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }

    @Test
    public void productWhoseSaleEndedCannotBeBought() {
        MainActivity main = Host.launchMain();
        // The food tab's second product has a sale end in the past: the bar shows the sale-ended
        // text, no option sheet opens, and the heart is hidden.
        FragmentActivity page = ShopHost.product(main, R.id.fl_food, R.id.product_layout_2);
        assertEquals("한정판 도자기 밥그릇", Host.text(page.getWindow().getDecorView(), R.id.product_detail_title));
        assertEquals("판매종료된 상품입니다", Host.text(page.getWindow().getDecorView(), R.id.bottom_button_text_p));
        assertNull(ShopHost.sheet(page));
        assertEquals(View.GONE, page.findViewById(R.id.bottom_button_heart_p).getVisibility());
    }

    @Test
    public void soldOutProductStillOnSaleOffersARestockRequestTheServiceKeeps() {
        // The sold-out bowl (product 104) is on sale again.
        Served.root(server).getAsJsonArray("products").get(3).getAsJsonObject().addProperty("end_at", "2099-12-31T00:00:00.000Z");
        // Signed in, the product now on sale but out of stock shows 일시품절 and a prompt with a
        // description; its positive button adds 104 to the first user's encore list on the server.
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        FragmentActivity page = ShopHost.product(main, R.id.fl_food, R.id.product_layout_2);
        assertEquals("일시품절", Host.text(page.getWindow().getDecorView(), R.id.bottom_button_text_p));
        Host.waitUntil("restock prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_description) != null);
        ShopHost.tapAlert(R.id.button_positive);
        Host.waitUntil("restock request kept", () -> Served.all(server, "users").get(0).getAsJsonObject().getAsJsonArray("encore").contains(new JsonPrimitive(104)));
    }

    @Test
    public void heartAddsTheProductToTheWishListShownOnMyPageWhichOpensIt() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        FragmentActivity page = ShopHost.product(main, R.id.fl_kitchen, R.id.product_layout_1);
        assertFalse(ShopHost.get("/api_v2/products?for_wishlist=true", true).contains("국산 돼지고기"));
        page.findViewById(R.id.bottom_button_heart_p).performClick();
        // The tap shows the tooltip and counts 1 at once; the server save is awaited separately,
        // and after a 2 s idle the tooltip is gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.heart_tooltip).getVisibility());
        assertEquals("1", Host.text(page.getWindow().getDecorView(), R.id.heart_count));
        Host.waitUntil("wish saved", () -> ShopHost.get("/api_v2/products?for_wishlist=true", true).contains("국산 돼지고기"));
        Host.idle(2000);
        assertEquals(View.GONE, page.findViewById(R.id.heart_tooltip).getVisibility());

        // Tab 4 is the my page; its view is laid out again on each poll until the wish-list menu
        // row binds.
        main.tabhost.getTabWidget().getChildAt(4).performClick();
        Host.idle(500);
        View more = main.getSupportFragmentManager().findFragmentByTag("more").getView();
        Host.waitUntil("my page", () -> {
            ShopHost.layout(more);
            return !ShopHost.all(more, R.id.menu_wish_list).isEmpty();
        });
        ShopHost.all(more, R.id.menu_wish_list).get(0).performClick();
        Activity wish = Host.start(Host.nextStarted());
        View list = wish.findViewById(R.id.recycler_view);
        Host.waitUntil("wish list", () -> {
            ShopHost.layout(list);
            return ShopHost.texts(list, R.id.r_product_category_name).contains("국산 돼지고기 앞다리 500g");
        });
        // The list's left column holds 재래식 된장 1kg, and tapping that cell opens its product page.
        assertEquals(Arrays.asList("재래식 된장 1kg"), ShopHost.texts(list, R.id.l_product_category_name));

        ShopHost.all(list, R.id.l_product_layout).get(0).performClick();
        FragmentActivity opened = Host.start(Host.nextStarted());
        Host.waitUntil("product page", () -> opened.findViewById(R.id.bottom_button_p).getVisibility() == View.VISIBLE);
        assertEquals("재래식 된장 1kg", Host.text(opened.getWindow().getDecorView(), R.id.product_detail_title));
    }

    @Test
    public void optionPutInTheCartShowsThereAndItsCountCanBeChanged() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        FragmentActivity page = ShopHost.product(main, R.id.fl_kitchen, R.id.product_layout_1);
        View sheet = ShopHost.sheet(page);
        ShopHost.pick(sheet, 0); // 500g
        sheet.findViewById(R.id.btn_cart).performClick();
        // The sheet's cart call is asynchronous, so the server is polled until the 500g option
        // appears.
        Host.waitUntil("cart saved", () -> ShopHost.get("/api_v4/carts", true).contains("\"name\":\"500g\""));

        main.onClickCart(null);
        Activity cart = Host.start(Host.nextStarted());
        View list = cart.findViewById(R.id.recycler_view);
        Host.waitUntil("cart", () -> {
            ShopHost.layout(list);
            return ShopHost.texts(list, R.id.p_name).contains("국산 돼지고기 앞다리 500g");
        });
        assertEquals("2개 주문하기", Host.text(cart.getWindow().getDecorView(), R.id.bottom_button_text_cart));
        assertEquals("27,900원", ShopHost.texts(list, R.id.final_price).get(0));
        View line = (View) ShopHost.all(list, R.id.option_name).get(0).getParent();
        assertEquals("500g", Host.text(line, R.id.option_name));
        // One plus takes 500g from 1 to 2: 2 × 9,900 = 19,800원 on the line, and the server line
        // reads cnt 2 with stock 50.
        line.findViewById(R.id.btn_plus).performClick();
        assertEquals("19,800원", Host.text(line, R.id.option_price));
        Host.waitUntil("count saved", () -> ShopHost.get("/api_v4/carts", true).contains("\"name\":\"500g\",\"stock_quantity\":50,\"price\":9900,\"cnt\":2"));
        // The total rises 6,900 though the line rose 9,900: the sum passed 30,000, so the 3,000
        // delivery charge dropped.
        assertEquals("34,800원", ShopHost.texts(list, R.id.final_price).get(0)); // free delivery from 30,000
    }
}
