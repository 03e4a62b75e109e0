package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.tabs.home.HomeFragment;

/** J06 home feed, J07 recipe videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        HomeHost.server();
        main = Host.launchMain();
    }

    @Test
    public void homeShowsTheServersBlocksInOrderAndTheBannerOpensItsLink() {
        HomeFragment home = HomeHost.page(main, "home");
        RecyclerView rv = home.getRecyclerView();
        String[] blocks = {"새로 나온 요리", "테이블 멘토", "지금 가장 많이 찾는 상품", "최대 30% 할인", "인플루언서", "오늘의 식탁 스타일", "주방 연구소"};
        for (int i = 0; i < blocks.length; i++) {
            assertTrue(blocks[i], HomeHost.texts(HomeHost.row(rv, i + 1)).contains(blocks[i]));
        }
        HomeHost.row(rv, 0).findViewById(R.id.content_image).performClick();
        Intent detail = Host.nextStarted();
        assertEquals("recipe_detail", detail.getStringExtra("type"));
        assertEquals("r1", detail.getStringExtra("token"));
    }

    @Test
    public void aVideoOfTheRecipeVideoListOpensThePlayerWithItsVideoId() {
        HomeFragment home = HomeHost.page(main, "home");
        home.setNextItem(new Recipe(Recipe.ContentType.RECIPE_YOUTUBE));
        Host.idle(100);
        HomeFragment videos = HomeHost.page(main, "home");
        RecyclerView rv = HomeHost.list(videos.getView());
        assertTrue(HomeHost.texts(HomeHost.row(rv, 0)).contains("제육볶음 만들기"));
        HomeHost.row(rv, 0).findViewById(R.id.recomm_img).performClick();
        Intent player = Host.nextStarted();
        assertEquals("com.thefinestartist.ytpa.YouTubePlayerActivity", player.getComponent().getClassName());
        assertEquals("EXAMPLEVID01", player.getStringExtra("video_id"));
    }
}
