/*
 * Drives the toolbar search screen, SearchCategoryMain, and checks which pager tab a search lands
 * on, the alert for an empty keyword, and the search history both in Api and in shared
 * preferences. Each test first calls openSearch, which launches MainActivity, taps the toolbar's
 * search bar and waits for the recipe suggestions; search() then types into the screen's static
 * edit text and fires its search action. Results arrive asynchronously, so checks poll with
 * StyleHost.await or idle the looper before reading the pager or the history.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;

/** Toolbar search -> SearchCategoryMain: the three searches in turn, the tab they pick, the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void searchFromHomeSavesHistoryAndSelectsProductsWhenNoRecipes() {
        SearchCategoryMain search = openSearch();
        search("냄비");
        // No recipe matches this keyword, so the screen moves the pager to index 2, the product
        // tab; index 0 is the recipe tab.
        StyleHost.await("product tab", () -> tab(search) == 2);
        assertTrue(Api.getHistory().contains("냄비"));
        StyleHost.await("product shown", () -> StyleHost.texts(search.getWindow().getDecorView()).contains("무쇠 전골냄비"));
    }

    @Test
    public void historyRules() {
        SearchCategoryMain search = openSearch();
        // An empty keyword raises the err_msg_search_keyword_empty alert and adds nothing to the
        // history.
        search("");
        TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
        assertEquals(search.getString(R.string.err_msg_search_keyword_empty), alert.getText().toString());
        assertTrue(Api.getHistory().isEmpty());
        search("김치");
        StyleHost.await("recipe shown", () -> StyleHost.texts(search.getWindow().getDecorView()).contains("김치찌개"));
        // The one-second idle gives any late tab switch time to happen, so the next assert shows
        // the pager really stayed on the recipe tab.
        Host.idle(1000);
        assertEquals("recipes found: the recipe tab stays", 0, tab(search));
        search("냄비");
        StyleHost.await("product tab", () -> tab(search) == 2);
        search("김치");
        Host.idle(1000);
        // the drop-down lists the history newest first; a repeated term moves to the front
        SearchCategoryMain.mEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // After the searches 김치, 냄비, 김치, the popup's entries start at child 1: 김치, then 냄비, with
        // the repeated term counted once.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(Host.app()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("김치", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("냄비", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // the close mark deletes the entry; the history is saved when the screen closes
        rows.getChildAt(2).findViewById(R.id.close).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        rows.getChildAt(2).performClick();
        search.onBackPressed();
        Host.idle(100);
        // Only 김치 remains in the saved JSON array, so the removal of 냄비 reached the copy written
        // when the screen closed.
        assertEquals("[\"김치\"]", PreferenceManager.getDefaultSharedPreferences(search).getString("search_history", null));
    }

    private static SearchCategoryMain openSearch() {
        MainActivity main = Host.launchMain();
        main.toolbarContainer.GET_BUTTON_SEARCH_BAR().performClick();
        SearchCategoryMain search = Host.start(Host.nextStarted());
        // the recipe tab's suggestions (themes, mentors) come first, as the user starts typing
        StyleHost.await("suggestions", () -> StyleHost.texts(search.getWindow().getDecorView()).contains("테이블 멘토"));
        return search;
    }

    /**
     * Sets the text and sends IME_ACTION_SEARCH to the edit text, as the keyboard's search key
     * would.
     */
    private static void search(String keyword) {
        SearchCategoryMain.mEditText.setText(keyword);
        SearchCategoryMain.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int tab(SearchCategoryMain search) {
        return ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem();
    }
}
