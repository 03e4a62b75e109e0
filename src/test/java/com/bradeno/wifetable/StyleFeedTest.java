package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kitchen tab shows the style feed in a staggered grid; a recommended tag opens its list. */
@RunWith(RobolectricTestRunner.class)
public class StyleFeedTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void kitchenTabShowsFeedAndTagOpensItsList() {
        MainActivity main = Host.launchMain();
        RecyclerView grid = StyleHost.kitchenTab(main);
        View root = main.getWindow().getDecorView();
        assertEquals(1 + 3 + 2, grid.getAdapter().getItemCount());
        StyleHost.await("tag strip", () -> StyleHost.text(root, "#봄나물") != null);
        ((View) StyleHost.text(root, "#봄나물").getParent()).performClick();
        Intent it = Host.nextStarted();
        assertEquals("style_tag_search_list", it.getStringExtra("type"));
        RedirectActivity tagList = Host.start(it);
        View list = tagList.getWindow().getDecorView();
        StyleHost.await("tag list", () -> StyleHost.find(list, RecyclerView.class, r -> r.getAdapter() != null && r.getAdapter().getItemCount() > 0) != null);
        assertEquals(1, StyleHost.find(list, RecyclerView.class, r -> r.getAdapter() != null).getAdapter().getItemCount());
        assertNotNull(StyleHost.text(list, "#봄나물"));
    }
}
