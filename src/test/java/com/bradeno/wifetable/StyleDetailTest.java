/*
 * Tests the detail screen of the post opened from the feed with "12". Shown while logged out, it
 * displays its title, like count, comment and one related style, and tapping like leads to the
 * login screen. A signed-in user's tap on a comment heart updates the count label at once. A photo
 * tag for a product the shop does not list opens a sheet of recommended products, and the last of
 * three is checked to sit alone at the end. Bookmarking a post removed from the server raises the
 * count and then restores it. The server field lets tests change served data before or during a
 * test.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.control.StyleDetailRelatedStyle;
import com.bradeno.wifetable.tabs.ext.StyleUnlistedBottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Served;

/** A style post with its images, tags, comments and related styles; like while logged out asks for login. */
@RunWith(RobolectricTestRunner.class)
public class StyleDetailTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void postShowsContentAndLikeAsksLoggedOutUserToLogIn() {
        RedirectActivity detail = StyleHost.openFromFeed(Host.launchMain(), "12");
        View root = detail.getWindow().getDecorView();
        // Matched by id, so it is the post's main list and not the related-styles list inside it.
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getId() == R.id.recycler_view);
        StyleHost.await("post", () -> list.getAdapter().getItemCount() > 0);
        // The joined texts are passed as each assertion's message, so a failure prints everything
        // the list showed.
        String shown = StyleHost.listTexts(list);
        assertTrue(shown, shown.contains("주말 아침 김치찌개 한 상"));
        assertTrue(shown, shown.contains("12명이 공감했어요"));
        assertTrue(shown, shown.contains("냄비 정보 알 수 있을까요?"));
        // The related list is found by adapter class and must hold exactly one style.
        StyleHost.await("related", () -> StyleHost.find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleDetailRelatedStyle.RelatedStyleListAdapter
                && r.getAdapter().getItemCount() == 1) != null);
        StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_like).performClick();
        // The latest dialog is the login prompt opened by the like tap; its positive button starts
        // LoginActivity.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.button_positive).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void unlikingALikedCommentShowsOneLess() {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.openFromFeed(main, "12").getWindow().getDecorView();
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getId() == R.id.recycler_view);
        StyleHost.await("post", () -> list.getAdapter().getItemCount() > 0);
        StyleHost.listTexts(list);
        View row = (View) StyleHost.find(list, TextView.class, t -> "냄비 정보 알 수 있을까요?".contentEquals(t.getText())).getParent();
        TextView count = row.findViewById(R.id.tv_count);
        assertEquals("1개", count.getText().toString());
        row.findViewById(R.id.ll_heart_btn).performClick();
        // No idle or await before this check: the label must change within the click itself,
        // before any server answer.
        assertEquals("0개", count.getText().toString());
        row.findViewById(R.id.ll_heart_btn).performClick();
        assertEquals("1개", count.getText().toString());
    }

    /**
     * Runs on a 1400dp-tall screen, which gives the sheet more height for its product rows than
     * the default.
     */
    @Test
    @Config(qualifiers = "h1400dp")
    public void unlistedTagSheetShowsEveryRecommendedProductOfAnOddCount() {
        // the post's photo also carries a tag of a product the shop does not sell; the shop has three in stock
        Served.root(server).getAsJsonArray("styles").get(0).getAsJsonObject().getAsJsonArray("contents").get(0).getAsJsonObject().getAsJsonArray("points")
                .add(JsonParser.parseString("{'id': 3, 'x_coordinate': 0.3, 'y_coordinate': 0.3, 'product_id': 0, 'unlisted': {'name': '나무 냄비받침', 'brand_name': '공방', 'option_name': '', 'product_link': ''}}"));
        // The extra tag is added to the served data before the post opens, so the post loads with
        // it.
        RedirectActivity detail = StyleHost.openFromFeed(Host.launchMain(), "12");
        View root = detail.getWindow().getDecorView();
        StyleHost.await("post", () -> StyleHost.find(root, TextView.class, t -> "나무 냄비받침".contentEquals(t.getText())) != null);
        ((View) StyleHost.find(root, TextView.class, t -> "나무 냄비받침".contentEquals(t.getText())).getParent()).performClick();
        // Gives the click's fragment transaction time to add the bottom sheet.
        Host.idle(300);
        // The sheet is found by type among all fragments; if it is absent, get() throws and the
        // test fails.
        View sheet = detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StyleUnlistedBottomSheetDialog).findFirst().get().getView();
        RecyclerView products = sheet.findViewById(R.id.recycler_view);
        // The products come from the server, so their arrival is awaited.
        StyleHost.await("products", () -> products.getAdapter().getItemCount() > 0);
        String shown = StyleHost.listTexts(products);
        // the last product alone in its row, with nothing beside it
        assertTrue(shown, shown.contains("국산 돼지고기 앞다리 500g") && shown.contains("재래식 된장 1kg") && shown.endsWith("무쇠 전골냄비 24cm\n59,000\n24%\n45,000원\n"));
    }

    @Test
    public void bookmarkOfAPostTakenDownMeanwhileGoesBack() {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.openFromFeed(main, "12").getWindow().getDecorView();
        StyleHost.await("post", () -> root.findViewById(R.id.layout_btn_reply).isShown());
        TextView count = root.findViewById(R.id.tv_bookmark_count);
        // The post starts with three bookmarks.
        assertEquals("3", count.getText().toString());
        // the author takes the post down while it is open
        JsonArray styles = Served.root(server).getAsJsonArray("styles");
        // Removes the post with id 301, the one open on screen, from the served list.
        for (int i = 0; i < styles.size(); i++)
            if (styles.get(i).getAsJsonObject().get("id").getAsInt() == 301) styles.remove(i);
        root.findViewById(R.id.btn_style_bookmark).performClick();
        // The count goes up at once on the tap, before the server has answered.
        assertEquals("4", count.getText().toString());
        // Once the answer about the removed post arrives, the count is put back to three.
        StyleHost.await("bookmark undone", () -> "3".contentEquals(count.getText()));
    }
}
