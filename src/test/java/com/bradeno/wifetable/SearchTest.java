package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.tabs.ext.SearchCategoryFragment;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;

/** J18: toolbar search -> SearchCategoryMain; history, the three searches in turn, tab choice. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        StyleHost.server();
    }

    @Test
    public void searchFromHomeSavesHistoryAndSelectsProductsWhenNoRecipes() {
        MainActivity main = Host.launchMain();
        main.toolbarContainer.GET_BUTTON_SEARCH_BAR().performClick();
        SearchCategoryMain search = Host.start(Host.nextStarted());
        Host.idle(500);
        SearchCategoryMain.mEditText.setText("냄비");
        SearchCategoryMain.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StyleHost.await("product tab", () -> ((androidx.viewpager.widget.ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem() == 2);
        assertTrue(Api.getHistory().contains("냄비"));
        StyleHost.await("product shown", () -> StyleHost.texts(search.getWindow().getDecorView()).contains("무쇠 전골냄비"));
    }
}
