package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.HomeFeedV4;
import com.bradeno.wifetable.models.HomeMainBanner;
import com.bradeno.wifetable.tabs.home.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home feed, recipe videos, and the blocks a home feed yields. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void homeShowsTheServersBlocksInOrderAndTheBannerOpensItsLink() {
        RecyclerView rv = HomeHost.<HomeFragment>page(Host.launchMain(), "home").getRecyclerView();
        // These titles are expected at positions 1 to 7, because position 0 holds the banner
        // tapped further down; for example "테이블 멘토", index 1 here, must be in row 2.
        String[] blocks = {"새로 나온 요리", "테이블 멘토", "지금 가장 많이 찾는 상품", "최대 30% 할인", "인플루언서", "오늘의 식탁 스타일", "주방 연구소"};
        for (int i = 0; i < blocks.length; i++) {
            // texts keeps only shown, non-empty TextViews, and row scrolls the block into view
            // first, so a title only counts once it is actually on screen.
            assertTrue(blocks[i], HomeHost.texts(HomeHost.row(rv, i + 1)).contains(blocks[i]));
        }
        HomeHost.row(rv, 0).findViewById(R.id.content_image).performClick();
        // The detail activity is never started; only the intent the banner produced is inspected.
        Intent detail = Host.nextStarted();
        assertEquals("recipe_detail", detail.getStringExtra("type"));
        assertEquals("r1", detail.getStringExtra("token"));
    }

    @Test
    public void theNextPageOfNewCuisinesOpensTheItemShown() {
        RecyclerView rv = HomeHost.<HomeFragment>page(Host.launchMain(), "home").getRecyclerView();
        View block = HomeHost.row(rv, 1);
        block.findViewById(R.id.btn_more).performClick();
        // The short idle lets the pager settle on its new page before its item is tapped.
        Host.idle(100);
        ViewPager2 pager = block.findViewById(R.id.viewpager_home_main_new_cuisine);
        // A ViewPager2's first child is its internal RecyclerView, whose row 0 is tapped here; the
        // token expected is r4, not the banner's r1.
        HomeHost.row((RecyclerView) pager.getChildAt(0), 0).performClick();
        Intent detail = Host.nextStarted();
        assertEquals("recipe_detail", detail.getStringExtra("type"));
        assertEquals("r4", detail.getStringExtra("token"));
    }

    @Test
    public void aRecipesVideoOpensTheVideoPlayerAndTheVideoListTheYouTubePlayerWithTheVideoId() {
        MainActivity main = Host.launchMain();
        HomeFragment home = HomeHost.page(main, "home");
        // A recipe with a video, from the home feed's second mentor block: its head plays the video.
        ((View) HomeHost.withText(HomeHost.row(home.getRecyclerView(), 7), "제육볶음").getParent()).performClick();
        // Unlike the taps above, this intent is really started, because the play button lives in
        // the recipe screen's own list.
        Activity recipe = Host.start(Host.nextStarted());
        View play = HomeHost.row(HomeHost.list(recipe.findViewById(android.R.id.content)), 0).findViewById(R.id.recipe_item_head_play);
        assertTrue(play.isShown());
        play.performClick();
        Intent video = Host.nextStarted();
        assertEquals(ExoplayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=EXAMPLEVID01", video.getStringExtra("video_url"));

        // Pushing the video list onto the home tab makes it the tab's last page, which page()
        // below waits for and returns.
        home.setNextItem(new Recipe(Recipe.ContentType.RECIPE_YOUTUBE));
        Host.idle(100);
        RecyclerView videos = HomeHost.list(HomeHost.<HomeFragment>page(main, "home").getView());
        assertTrue(HomeHost.texts(HomeHost.row(videos, 0)).contains("제육볶음 만들기"));
        HomeHost.row(videos, 0).findViewById(R.id.recomm_img).performClick();
        Intent player = Host.nextStarted();
        // The player class is named as a string; its video_id is the same id that closes the
        // video_url checked above.
        assertEquals("com.thefinestartist.ytpa.YouTubePlayerActivity", player.getComponent().getClassName());
        assertEquals("EXAMPLEVID01", player.getStringExtra("video_id"));
    }

    @Test
    public void feedBlocksFollowTheirTemplatesUnknownOnesAreLeftOutAndTheNoticeComesLast() {
        List<HomeFeedV4> feeds = new ArrayList<>();
        // Each pair is a template and an optional banner btype, for example {"banner", "3"}; the
        // video_ad entry and the entry with no template are absent from the expected types below.
        for (String[] t : new String[][]{{"banner", "2"}, {"banner", "3"}, {"banner", "main"}, {"video_ad", null}, {"style", null}, {null, null}, {"table_mentor_b", null}}) {
            HomeFeedV4 feed = new HomeFeedV4();
            feed.template = t[0];
            if (t[1] != null) {
                feed.banner = new HomeMainBanner();
                feed.banner.btype = t[1];
            }
            feeds.add(feed);
        }
        // The list starts with a style entry; it must not stay at the head, as the expected order
        // below leaves no room for it.
        List<ContentElementData> list = new ArrayList<>(Arrays.asList(new ContentElementData(DataType.TYPE_HOME_MAIN_STYLE)));
        assertTrue(ContentParser.instance().loadMain_v4(feeds, list));
        List<DataType> types = new ArrayList<>();
        for (ContentElementData d : list) types.add(d.type);
        assertEquals(Arrays.asList(DataType.TYPE_HOME_BANNER2, DataType.TYPE_HOME_BANNER3, DataType.TYPE_HOME_BANNER, DataType.TYPE_HOME_MAIN_STYLE,
                DataType.TYPE_HOME_MAIN_TABLE_MENTOR_TYPE_B, DataType.TYPE_HOME_NOTICE), types);
        // Index 3 is the style block, which had no style data in its feed.
        assertTrue(list.get(3).styleListResult.data.isEmpty());
        // A null feed list makes the loader return false.
        assertFalse(ContentParser.instance().loadMain_v4(null, list));
    }
}
