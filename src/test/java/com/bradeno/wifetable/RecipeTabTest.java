/*
 * Checks the recipe tab under Robolectric. The tab lists themes, an exhibition, mentors and a
 * suggestion block, and the second recipe slot of its last row starts a recipe_detail intent for
 * r2. The exhibition is reached two ways: through the tab's more button, then its first row, and
 * through a recipe_category link handled by the main activity. Either way it shows its title and
 * its own recipes, and 된장찌개 is not among them.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.tabs.recipe.RecipeFragment;

import java.util.List;

/** The recipe tab, recipe exhibitions and themes. */
@RunWith(RobolectricTestRunner.class)
public class RecipeTabTest {
    private MainActivity main;
    private RecyclerView tab;

    @Before
    public void setUp() {
        Host.server();
        main = Host.launchMain();
        // The recipe tab's list, taken from its fragment once per test.
        tab = HomeHost.<RecipeFragment>page(main, "recipe").getRecyclerView();
    }

    @Test
    public void recipeTabShowsThemesExhibitionMentorsAndOpensARecipe() {
        List<String> shown = HomeHost.rows(tab);
        for (String s : new String[]{"국/찌개", "밑반찬", "봄 제철 기획전", "셰프 김", "요리연구가 박", "이 레시피는 어떠세요?", "된장찌개"})
            assertTrue(s, shown.contains(s));
        // The tab's last adapter row is used; its recipe_layout_2 slot must start a detail intent
        // typed recipe_detail with token r2.
        HomeHost.row(tab, tab.getAdapter().getItemCount() - 1).findViewById(R.id.recipe_layout_2).performClick();
        Intent detail = Host.nextStarted();
        assertEquals("recipe_detail", detail.getStringExtra("type"));
        assertEquals("r2", detail.getStringExtra("token"));
    }

    @Test
    public void exhibitionsListTheirThemesAndEachShowsOnlyItsRecipes() {
        // Row 2 of the tab holds the exhibition block's more button, which opens the list of
        // exhibitions.
        HomeHost.row(tab, 2).findViewById(R.id.exhibition_more).performClick();
        Activity exhibitions = Host.start(Host.nextStarted());
        RecyclerView list = HomeHost.list(exhibitions.findViewById(android.R.id.content));
        assertTrue(HomeHost.texts(HomeHost.row(list, 0)).contains("봄 제철 기획전"));
        HomeHost.row(list, 0).performClick();
        Activity exhibition = Host.start(Host.nextStarted());
        List<String> shown = HomeHost.rows(HomeHost.list(exhibition.findViewById(android.R.id.content)));
        assertEquals("봄 제철 기획전", title(exhibition));
        assertTrue(shown.contains("김치찌개") && shown.contains("시금치나물"));
        assertFalse(shown.contains("된장찌개"));

        // The same theme through a recipe_category link (banners, pushes, shared links).
        main.common_handleLink("recipe_category", "5", "other");
        Activity theme = Host.start(Host.nextStarted());
        shown = HomeHost.rows(HomeHost.list(theme.findViewById(android.R.id.content)));
        assertEquals("봄 제철 기획전", title(theme));
        assertTrue(shown.contains("김치찌개") && shown.contains("시금치나물"));
        assertFalse(shown.contains("된장찌개"));
    }

    private static String title(Activity a) {
        // Waits while the activity runs until its title view has text, then returns that text.
        Host.waitRunning("title", () -> ((TextView) a.findViewById(R.id.title)).getText().length() > 0);
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }
}
