/*
 * Opens a recipe category from a theme cell in row 1 of the main screen's recipe tab and reads the
 * list on the category pager's current page. The list has 3 rows above the recipes, and the
 * recipes sit two to a row. The tests filter through the chip bottom sheet, reset the filter, page
 * through 25 recipes, and check the see-all cell. Counts below are written as 3 plus the recipe
 * rows.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryMain;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;

import java.util.List;

/** Recipes of a category, filtered by the chip sheet. */
@RunWith(RobolectricTestRunner.class)
public class RecipeCategoryTest {
    private MainActivity main;
    /**
     * The server is kept so the filter test can hold back a recipe response.
     */
    private backend.BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
        main = Host.launchMain();
    }

    /** Taps a theme cell of the recipe tab and follows it to the category screen. */
    private RecipeCategoryMain open(int cell) {
        RecyclerView tab = HomeHost.<RecipeFragment>page(main, "recipe").getRecyclerView();
        // Theme cells are looked up by the name col_ plus the cell number, so open(1) taps col_1
        // and open(3) taps col_3.
        HomeHost.row(tab, 1).findViewById(getId("col_" + cell)).performClick();
        return Host.start(Host.nextStarted());
    }

    /** The list of the category page the pager is set to. */
    private static RecyclerView shownList(RecipeCategoryMain category) {
        ViewPager pager = category.findViewById(R.id.viewpager);
        Host.idle(300);
        // The pager's adapter hands back the fragment of the current item, and the list is looked
        // up under that fragment's view.
        return HomeHost.list(((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView());
    }

    private static int getId(String name) {
        // getIdentifier returns 0 when no id has that name.
        return Host.app().getResources().getIdentifier(name, "id", Host.app().getPackageName());
    }

    /** The filter's first page is answered after the later pages its fresh scroll listener asks for at once. */
    @Test
    public void aChipFilterShowsOnlyTheMatchingRecipesOfTheCategory() {
        RecipeCategoryMain category = open(1);
        RecyclerView list = shownList(category);
        List<String> shown = HomeHost.rows(list);
        assertTrue(shown.contains("김치찌개") && shown.contains("된장찌개"));
        assertFalse(shown.contains("시금치나물"));

        ViewGroup chips = HomeHost.row(list, 1).findViewById(R.id.recipe_category_container);
        chips.getChildAt(2).performClick();
        Host.idle(100);
        DialogFragment sheet = (DialogFragment) category.getSupportFragmentManager().findFragmentByTag("bottomSheet");
        View dialog = sheet.getDialog().getWindow().getDecorView();
        Host.waitRunning("chips", () -> HomeHost.texts(dialog).contains("돼지고기"));
        HomeHost.withText(dialog, "돼지고기").performClick();
        // The latch holds back the first-page answer to the recipe request. It is released only
        // after settle, so the later pages asked for by the new scroll listener are answered
        // first. The list must still end filtered.
        java.util.concurrent.CountDownLatch firstPage = backend.Served.holdFirstPage(server, "/api_v4/recipes");
        dialog.findViewById(R.id.btn_confirm).performClick();
        ShopHost.settle();
        firstPage.countDown();
        Host.waitRunning("filtered list", () -> HomeHost.rows(list).contains("김치찌개") && !HomeHost.rows(list).contains("된장찌개"));
        // One recipe row after the 3 header rows: the pork filter leaves a single row.
        assertEquals(3 + 1, list.getAdapter().getItemCount());
        // The chip's label counts the picks made in the sheet, here one ingredient.
        assertEquals("식재료 1", ((TextView) chips.getChildAt(2).findViewById(R.id.chip_text)).getText().toString());
    }

    @Test
    public void theListLoadsTwentyRecipesAPageAndTheNextPageAtTheEnd() {
        backend.Served.addRecipes(Host.server(), 1, 23);
        RecyclerView list = shownList(open(1));
        // 10 recipe rows hold the first 20 recipes, two to a row.
        assertEquals(3 + 10, list.getAdapter().getItemCount());
        // Reaching row 12, the last row of the first page, is what sets off the next-page request.
        HomeHost.row(list, 12);
        // 2 recipes already in the category plus 23 added make 25, which fills 13 rows: 12 full
        // rows and one half row.
        Host.waitRunning("second page", () -> list.getAdapter().getItemCount() == 3 + 13);
        List<String> last = HomeHost.texts(HomeHost.row(list, 15));
        assertTrue(last.contains("추가 레시피 23"));
        // Because 25 is odd, the last row shows recipe 23 on its left and hides its right slot.
        assertFalse(HomeHost.row(list, 15).findViewById(R.id.r_recipe_layout).isShown());
        long shown = HomeHost.rows(list).stream().filter(t -> t.equals("김치찌개") || t.equals("된장찌개") || t.startsWith("추가 레시피")).count();
        // Counting names rather than rows proves that all 25 recipes are shown, with none lost or
        // doubled across the two pages.
        assertEquals(25, shown);
    }

    @Test
    public void aFilterWithoutMatchesShowsTheEmptyNoticeAndResetBringsTheRecipesBack() {
        RecipeCategoryMain category = open(1);
        RecyclerView list = shownList(category);
        ViewGroup chips = HomeHost.row(list, 1).findViewById(R.id.recipe_category_container);
        // Chip 0 is the reset, and it is hidden while no filter is applied.
        assertFalse(chips.getChildAt(0).isShown());
        chips.getChildAt(1).performClick();
        Host.idle(100);
        View dialog = ((DialogFragment) category.getSupportFragmentManager().findFragmentByTag("bottomSheet")).getDialog().getWindow().getDecorView();
        Host.waitRunning("chips", () -> HomeHost.withText(dialog, "밑반찬") != null);
        HomeHost.withText(dialog, "밑반찬").performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // 4 rows means the 3 header rows plus one, and that row must be the empty-filter notice
        // rather than a recipe.
        Host.waitRunning("empty notice", () -> list.getAdapter().getItemCount() == 4
                && list.getAdapter().getItemViewType(3) == ContentElementData.DataType.TYPE_FILTER_EMPTY.ordinal());
        assertFalse(HomeHost.rows(list).contains("김치찌개"));

        // Once a filter is applied, the reset chip appears, and tapping it brings the unfiltered
        // list back and hides the chip again.
        assertTrue(chips.getChildAt(0).isShown());
        chips.getChildAt(0).performClick();
        Host.waitRunning("recipes back", () -> HomeHost.rows(list).contains("김치찌개"));
        assertFalse(chips.getChildAt(0).isShown());
    }

    @Test
    public void theSeeAllCellListsEveryRecipe() {
        RecyclerView list = shownList(open(3));
        // The category behind cell 1 leaves out 시금치나물, so seeing it here shows that cell 3 lists
        // the other categories' recipes too.
        Host.waitRunning("all recipes", () -> HomeHost.rows(list).contains("시금치나물"));
        List<String> shown = HomeHost.rows(list);
        assertTrue(shown.containsAll(java.util.Arrays.asList("김치찌개", "된장찌개", "제육볶음", "시금치나물")));
    }
}
