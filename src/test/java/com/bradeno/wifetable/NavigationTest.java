/*
 * Moves through the main screen's five tabs and the pages inside them, checking tab tags, each
 * tab's first page, what tapping the current tab does and how the back key walks back and then
 * closes the app. setUp marks FirstTimeLaunch false in the default shared preferences before
 * launching MainActivity. The helpers tap through StartHost and let it settle, look tabs up by
 * fragment tag and read their pages from the BaseMain pager and adapter; the shop tab is a
 * StoreMain with its own view pager and is checked apart.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.store.StoreMain;

/** Moving between the tabs of the main screen and the pages of a tab; the back key. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.server();
        // commit() writes at once, so the flag is in place before launchMain runs.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("FirstTimeLaunch", false).commit();
        main = Host.launchMain();
    }

    private void tapTab(int index) {
        // Taps the tab button at that index and gives the switch 500 ms to settle.
        StartHost.tap(main.tabhost.getTabWidget().getChildAt(index));
        StartHost.settle(500);
    }

    private BaseMain tab(String tag) {
        return (BaseMain) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment page(String tag) {
        BaseMain tab = tab(tag);
        // The fragment the tab's adapter holds at the pager's current position.
        return tab.mAdapter.getFragment(tab.pager.getCurrentItem());
    }

    @Test
    public void eachTabOpensOnItsFirstPage() {
        // Expected first-page class per tab index; the shop tab at index 2 has null because it has
        // no BaseMain pager and is checked after the loop.
        Class<?>[] first = {HomeFragment.class, RecipeFragment.class, null, KGuideFragment.class, MoreFragment.class};
        String[] tags = {"home", "recipe", "shop", "kitchen", "more"};
        // Taps from the last tab down so every tab, home included, is entered by a tap from
        // another tab.
        for (int i = first.length - 1; i >= 0; i--) {
            tapTab(i);
            assertEquals(tags[i], main.tabhost.getCurrentTabTag());
            if (first[i] != null) {
                assertEquals(0, tab(tags[i]).pager.getCurrentItem());
                assertEquals(first[i], page(tags[i]).getClass());
            }
        }
        StoreMain shop = (StoreMain) main.getSupportFragmentManager().findFragmentByTag("shop");
        assertEquals(0, shop.viewPager.getCurrentItem());
        assertEquals("홈", shop.viewPager.getAdapter().getPageTitle(0));
    }

    @Test
    public void tappingTheCurrentTabScrollsHomeToTheTopAndTakesTheShopBackHome() {
        RecyclerView list = ((HomeFragment) page("home")).getRecyclerView();
        // Needs more than three rows so the 3000-pixel scroll can move the list.
        Host.waitUntil("home feed", () -> list.getAdapter().getItemCount() > 3);
        list.scrollBy(0, 3000);
        StartHost.settle(300);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        // Tapping home while home is shown scrolls its list back to offset 0.
        tapTab(0);
        StartHost.settle(1000);
        assertEquals(0, list.computeVerticalScrollOffset());

        tapTab(2);
        StoreMain shop = (StoreMain) main.getSupportFragmentManager().findFragmentByTag("shop");
        Host.waitUntil("shop menu", () -> shop.viewPager.getAdapter() != null && shop.viewPager.getAdapter().getCount() > 1);
        // Leaves the shop on its second page so the re-tap can be seen to return it to page 0.
        shop.viewPager.setCurrentItem(1);
        StartHost.settle(500);
        tapTab(2);
        StartHost.settle(500);
        assertEquals(0, shop.viewPager.getCurrentItem());
    }

    @Test
    public void backGoesToThePreviousPageThenTwoQuickPressesCloseTheApp() throws InterruptedException {
        tapTab(4);
        Host.waitUntil("my page", () -> StartHost.find(main, R.id.setting) != null);
        StartHost.find(main, R.id.setting).performClick();
        StartHost.settle(500);
        assertEquals(1, tab("more").pager.getCurrentItem());
        // The settings row moves the more tab's pager to page 1, a SETTING page.
        assertEquals(Recipe.ContentType.SETTING, ((MoreFragment) page("more")).getCurrentRecipe().getContentType());

        // The first back returns the pager to page 0.
        main.onBackPressed();
        StartHost.settle(300);
        assertEquals(0, tab("more").pager.getCurrentItem());
        main.onBackPressed();
        assertFalse("the my-page tab keeps the back key on its first page", main.isFinishing());

        tapTab(0);

        // On home, the first press only shows the warning toast.
        main.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.square_toast_text)).getText().toString());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the handler reads the wall clock
        // More than two seconds after the warning, so this press counts as a first press again.
        main.onBackPressed();
        assertFalse("a press more than two seconds later only warns again", main.isFinishing());
        // Pressed right after the last warning, inside two seconds, so the app finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
