package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Served;

/** The hardware MENU key opens the side menu on the kitchen tab and on the recipe tab's first page; an entry opens its list. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.server();
        main = Host.launchMain();
    }

    @Test
    public void aThemeFromTheRecipeTabMenuListsItsRecipes() {
        tab(1);
        Host.waitRunning("the recipe home", () -> Links.withText(Links.tabList(main, "recipe"), "레시피 기획전") != null);
        menuKey();
        assertTrue(main.drawer_layout.isDrawerOpen(Gravity.START));
        entry("밑반찬").performClick();
        assertEquals("밑반찬", title());
        // the recipe home (with its exhibitions) gives way to the theme's recipes
        Host.waitRunning("the theme's recipes", () -> Links.withText(Links.tabList(main, "recipe"), "레시피 기획전") == null
                && Links.withText(Links.tabList(main, "recipe"), "시금치나물") != null);
    }

    /** On the kitchen tab the menu lists the kitchen-guide categories; a category picked lists its guides, one opens, back shows the style feed. */
    @Test
    public void aCategoryFromTheKitchenTabMenuListsItsGuides() {
        tab(3);
        menuKey();
        assertTrue(main.drawer_layout.isDrawerOpen(Gravity.START));
        assertNotNull(entry("보관법"));
        entry("손질법").performClick();
        assertEquals("손질법", title());
        slide(false);
        assertNotNull(RecipeHost.find(main.getWindow().getDecorView(), "돼지고기 손질법"));
        // a pull on the category page leaves its guides there (it used to load the style feed in)
        BaseMain kitchen = (BaseMain) main.getSupportFragmentManager().findFragmentByTag("kitchen");
        KGuideFragment page = (KGuideFragment) kitchen.mAdapter.mLastFragment;
        settle(kitchen.pager);
        StyleHost.pull(Links.tabList(main, "kitchen"));
        Host.idle(500);
        Host.waitRunning("any reload", () -> !page.is_refreshing);
        assertNotNull(RecipeHost.find(main.getWindow().getDecorView(), "돼지고기 손질법"));
        RecipeHost.tap(main, "생선 손질법");
        RedirectActivity article = Host.start(Host.nextStarted());
        assertNotNull(RecipeHost.find(article.getWindow().getDecorView(), "꼬리에서 머리 쪽으로 칼등을 밀어 비늘을 긁어 냅니다."));
        article.finish();
        main.onBackPressed();
        Host.waitRunning("the style feed", () -> Links.withText(Links.row(Links.tabList(main, "kitchen"), 0), "#봄나물") != null);
        // the feed page still refreshes: a style published meanwhile shows after a pull
        settle(kitchen.pager);
        RecyclerView feed = Links.tabList(main, "kitchen");
        JsonObject style = Served.byId(Host.server(), "styles", 301);
        style.addProperty("id", 399);
        style.addProperty("likes_count", 777);
        Served.add(Host.server(), "styles", style);
        StyleHost.pull(feed);
        Host.waitRunning("the new style", () -> Links.withText(feed, "777") != null);
    }

    /** The kitchen feed whose tags the server fails to give takes its loading veil away again. */
    @Test
    public void aFeedThatFailsToLoadTakesItsLoadingAway() {
        Served.root(Host.server()).remove("hashtags");
        tab(3);
        Host.waitRunning("the loading to go", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Links.find(d.getWindow().getDecorView(), ProgressBar.class) != null) return false;
            }
            return true;
        });
    }

    /** The pager slides to its current page on drawn frames too; their scroll steps are run here. */
    private void settle(ViewPager pager) {
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) {
            Host.idle(20);
            pager.computeScroll();
        }
    }

    /** The home and shop tabs have no side menu: MENU leaves the drawer shut. */
    @Test
    public void theMenuKeyDoesNothingWhereThereIsNoMenu() {
        menuKey();
        assertFalse(main.drawer_layout.isDrawerVisible(Gravity.START));
        tab(2);
        menuKey();
        assertFalse(main.drawer_layout.isDrawerVisible(Gravity.START));
    }

    private void menuKey() {
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        slide(true);
    }

    /** The drawer slides on drawn frames; Robolectric draws none, so the frames' scroll step is run here, with the one frame the last step asks for (it sets the scrim that takes taps). */
    private void slide(boolean open) {
        for (int i = 0; i < 100 && (open ? !main.drawer_layout.isDrawerOpen(Gravity.START) : main.drawer_layout.isDrawerVisible(Gravity.START)); i++) {
            Host.idle(20);
            main.drawer_layout.computeScroll();
        }
        main.drawer_layout.computeScroll();
    }

    /** The side-menu entry showing that text (its tap target: the ripple layout hands clicks to its child). */
    private View entry(String text) {
        for (int i = 0; i < main.recycler_view.getAdapter().getItemCount(); i++) {
            View row = Links.row(main.recycler_view, i);
            if (Links.withText(row, text) != null) return ((ViewGroup) row.findViewById(R.id.ripple)).getChildAt(0);
        }
        throw new AssertionError("no entry " + text);
    }

    private void tab(int index) {
        main.tabhost.getTabWidget().getChildTabViewAt(index).performClick();
        Host.idle(500);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.toolbar_home_title_text)).getText().toString();
    }
}
