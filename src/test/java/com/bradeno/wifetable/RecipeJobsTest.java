/*
 * Drives the recipe screens end to end under Robolectric. Each test first sets up the test server
 * and then launches the main activity. Most tests reach a recipe page through openKimchiStew,
 * which taps the first recipe of the home tab's mentor block and opens the started intent as a
 * RedirectActivity. The static helpers root, touch and timer are reused by RecipeRulesTest.
 * Assertions look for visible text in view trees, dialogs and fragments found by tag. Some tests
 * also query the server's API or the recorded toasts and notifications to check what was sent or
 * posted.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.ui.WebImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A recipe, its timer, sharing, comments and bookmarks; kitchen guides; a recipe mentor's page. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest {
    /**
     * Query-string credentials passed to RecipeHost.ask for the bookmark list, whose contents
     * depend on the user; the uid value is percent-encoded as a URL query needs.
     */
    static final String USER = "provider=email&uid=cook%40example.com&token=at-email-1";

    /**
     * Launched afresh in setUp for every test; tests switch its tabs through tabhost.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // The server is set up before the activity is launched, so the main screen's first loads
        // go to it.
        RecipeHost.server();
        main = RecipeHost.launchMain();
    }

    /** Home tab, the mentor block's first recipe: its recipe page. */
    RedirectActivity openKimchiStew() {
        // The recipe_layout_1 slot of the row showing this title is tapped, which opens the page
        // through a started intent.
        RecipeHost.tap(main, "김치찌개", R.id.recipe_layout_1);
        RedirectActivity page = RecipeHost.open(Host.nextStarted());
        // Finding the title confirms the page loaded the intended recipe before a test goes on.
        assertNotNull(RecipeHost.find(root(page), "김치찌개"));
        return page;
    }

    static View root(android.app.Activity a) {
        // The decor view covers the activity's own window only; dialogs have windows of their own,
        // so tests search a dialog's decor view separately.
        return a.getWindow().getDecorView();
    }

    static void touch(View v) {
        // A down at time 0 and an up at time 10 at point (1, 1) make a short tap through the
        // view's touch handling, which performClick would bypass.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String timer(android.app.Activity a) {
        // Returns the text of the first view with id timer_text, or null when no such view is in
        // the tree, which is how a closed timer is detected.
        for (TextView t : RecipeHost.texts(root(a))) if (t.getId() == R.id.timer_text) return t.getText().toString();
        return null;
    }

    @Test
    public void recipePageShowsIngredientsStepsAndSummary() {
        RedirectActivity page = openKimchiStew();
        // Checks the description, cooking time, an ingredient with its amount, and both steps; the
        // message of a failed check names the missing text.
        for (String seen : new String[]{"묵은지로 끓인 진한 찌개", "30분", "묵은지", "1/4포기", "고춧가루", "김치와 돼지고기를 한입 크기로 썹니다.", "물을 붓고 양념을 넣어 20분간 끓입니다."})
            assertNotNull(seen, RecipeHost.find(root(page), seen));
        // The summary opens as a DialogFragment tagged summary; 300 ms of idling lets the fragment
        // transaction run before the lookup.
        page.findViewById(R.id.bottom_navigation_summary).performClick();
        Host.idle(300);
        DialogFragment summary = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("summary");
        // The first step's text is looked up in the dialog's own window.
        assertNotNull(RecipeHost.find(summary.getDialog().getWindow().getDecorView(), "냄비에 고기와 김치를 넣고 5분간 볶습니다."));
    }

    /** The ingredient list's measuring guide opens a popup with the images of kitchen guide 15. */
    @Test
    public void measuringGuideShowsItsImages() {
        RedirectActivity page = openKimchiStew();
        // Starts from the text view of 다진 마늘 and climbs to the RecyclerView's direct child, so the
        // row's adapter position is known.
        View last = RecipeHost.find(root(page), "다진 마늘");
        while (!(last.getParent() instanceof RecyclerView)) last = (View) last.getParent();
        RecyclerView list = (RecyclerView) last.getParent();
        // Position plus one picks the row below that ingredient, which holds the measuring guide
        // button; it is driven by touch rather than performClick.
        touch(Links.row(list, list.getChildAdapterPosition(last) + 1).findViewById(R.id.recipe_view_quantify_button));
        Host.idle(300);
        DialogFragment popup = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("recipeQuantify");
        ViewGroup images = popup.getDialog().findViewById(R.id.recipe_quantify_container);
        // The images arrive asynchronously, so the test waits for two children and then checks the
        // image path of the second.
        Host.waitUntil("the guide's images", () -> images.getChildCount() == 2);
        assertTrue(((WebImageView) images.getChildAt(1).findViewById(R.id.recipe_quantify_image)).url.endsWith("/img/k15c2.png"));
    }

    @Test
    public void stepTimerCountsDownAcrossTabsAndEnds() {
        RedirectActivity page = openKimchiStew();
        // Starts the timer of the step that fries the meat for five minutes; after 2 s of idling
        // the page's timer bar is expected to read 04 : 59.
        RecipeHost.tap(page, "냄비에 고기와 김치를 넣고 5분간 볶습니다.", R.id.recipe_view_step_timer);
        Host.idle(2000);
        assertEquals("04 : 59", timer(page));
        // After going back, the recipe tab of the main activity is expected to show the same
        // running timer.
        RecipeHost.back();
        main.tabhost.setCurrentTabByTag("recipe");
        Host.idle(3000);
        // The bar of the recipe tab goes on from the time saved by the page (on the wall clock).
        assertTrue(timer(main), timer(main).matches("04 : 5[0-7]"));
        // Idles until the bar reads 완료. The empty notification list shows that a timer ending
        // while the app is in front posts nothing, unlike the background case in RecipeRulesTest.
        RecipeHost.idleUntil(400, () -> "완료".equals(timer(main)));
        assertTrue(RecipeHost.notifications().isEmpty());
    }

    @Test
    public void shareOpensChooserWithRecipeTitleAndBranchLink() {
        RedirectActivity page = openKimchiStew();
        // The list records what was asked of the link service. It is read only after the share
        // click, so it fills as requests arrive.
        List<JSONObject> asked = RecipeHost.branchAnswers("https://wifetable.app.link/AbC123");
        page.findViewById(R.id.bottom_navigation_share).performClick();
        Host.idle(300);
        // The chooser carries the recipe name as its title and wraps the send intent in
        // EXTRA_INTENT, whose text is the generated link.
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("김치찌개", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://wifetable.app.link/AbC123", send.getStringExtra(Intent.EXTRA_TEXT));
        // The first request body must name the link type recipe and the token r1, the recipe whose
        // comments are queried by the same token below.
        String link = asked.get(0).toString();
        assertTrue(link, link.contains("\"link_type\":\"recipe\"") && link.contains("\"link\":\"r1\""));
    }

    @Test
    public void signedInCommentIsSentAndListed() {
        // Signing in first makes the comment button open ReplyActivity instead of the sign-in
        // prompt that RecipeRulesTest checks.
        Host.signIn(main);
        RedirectActivity page = openKimchiStew();
        page.findViewById(R.id.bottom_navigation_comment).performClick();
        ReplyActivity reply = RecipeHost.open(Host.nextStarted());
        // A comment already on the server is listed when the screen opens.
        assertNotNull(RecipeHost.find(root(reply), "정말 맛있게 먹었어요!"));
        ((EditText) reply.findViewById(R.id.edit_reply)).setText("신김치로 해도 맛있네요");
        touch(reply.findViewById(R.id.btn_comment_input));
        assertNotNull(RecipeHost.find(root(reply), "신김치로 해도 맛있네요"));
        // Queries the server's comment list for r1 without credentials, to confirm that the
        // comment was stored and not only shown.
        assertTrue(RecipeHost.ask("/api_v2/comment/list?recipe_token=r1", null).contains("신김치로 해도 맛있네요"));
    }

    /** On a device in Korean time, a comment written 13 hours ago reads as 13 hours old. */
    @Test
    public void commentFromThirteenHoursAgoShowsItsAgeInHours() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The JVM default zone is shared with later tests, so it is swapped here and restored in
        // finally even when an assertion fails.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Seoul"));
        try {
            // created_at is written in UTC with a literal Z suffix, while the device's default
            // zone is Seoul.
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            com.google.gson.JsonObject comment = new com.google.gson.JsonObject();
            comment.addProperty("id", 3);
            comment.addProperty("recipe_token", "r1");
            comment.addProperty("m_id", 2);
            comment.addProperty("content", "어제 저녁에 만들었어요");
            // (13 × 60 + 5) × 60 × 1000 = 47,100,000 ms, or 13 h 5 min ago; the extra five minutes
            // keep the age above 13 hours and well below 14 while the test runs.
            comment.addProperty("created_at", utc.format(new java.util.Date(System.currentTimeMillis() - (13 * 60 + 5) * 60 * 1000L)));
            // The comment goes straight into the server's recipe_comments store before the page
            // opens, so the reply screen's first load includes it.
            backend.Served.add(Host.server(), "recipe_comments", comment);
            Host.signIn(main);
            RedirectActivity page = openKimchiStew();
            page.findViewById(R.id.bottom_navigation_comment).performClick();
            ReplyActivity reply = RecipeHost.open(Host.nextStarted());
            assertNotNull(RecipeHost.find(root(reply), "어제 저녁에 만들었어요"));
            assertNotNull(RecipeHost.find(root(reply), "13" + reply.getString(R.string.ago_hour)));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bookmarkIsAddedAndListedFromTheMoreTab() {
        Host.signIn(main);
        RecipeHost.tap(main, "된장찌개", R.id.recipe_layout_2);
        RedirectActivity page = RecipeHost.open(Host.nextStarted());
        // Taps the bookmark button in the title row of 된장찌개's page.
        RecipeHost.tap(page, "구수한 집 된장찌개", R.id.recipe_view_title_bookmark_btn);
        // Waits until the server's bookmark list for USER contains r2, the token that the recipe
        // tab's second recipe slot opens.
        Host.waitUntil("bookmark added", () -> RecipeHost.ask("/api_v2/bookmark/list", USER).contains("\"r2\""));
        Host.waitUntil("bookmark toast", () -> RecipeHost.toasts().contains("레시피가 책갈피에 보관되었습니다."));
        ImageView icon = page.findViewById(R.id.recipe_view_title_bookmark_img);
        // The icon must now come from the selected drawable, which is checked by resource id
        // through the Robolectric shadow.
        assertEquals(R.drawable.btn_bookmark_sel_accent, shadowOf(icon.getDrawable()).getCreatedFromResId());
        RecipeHost.back();
        // After going back, the more tab's bookmark strip is given 1 s to load before 된장찌개 is
        // tapped in it.
        main.tabhost.setCurrentTabByTag("more");
        Host.idle(1000);
        RecipeHost.tap(main, "된장찌개", R.id.more_bookmark_hsv);
        RedirectActivity list = RecipeHost.open(Host.nextStarted());
        // The page opened from the strip shows the descriptions of both stews.
        assertNotNull(RecipeHost.find(root(list), "묵은지로 끓인 진한 찌개"));
        assertNotNull(RecipeHost.find(root(list), "구수한 집 된장찌개"));
    }

    @Test
    public void kitchenGuideListOpensAnArticleAndItsAuthorsGuides() {
        main.tabhost.setCurrentTabByTag("recipe");
        // The search is limited to the tab's content view, so the 키친가이드 entry is tapped there and
        // not in another part of the screen.
        RecipeHost.tap(main.findViewById(R.id.realtabcontent), "키친가이드");
        RedirectActivity guides = RecipeHost.open(Host.nextStarted());
        // The article opens in the same activity, so its body text is searched in the guides page.
        RecipeHost.tap(guides, "돼지고기 손질법");
        assertNotNull(RecipeHost.find(root(guides), "기름기가 많은 부위는 먼저 떼어 냅니다."));
        // Tapping the author block is expected to show that author's guides, among them 채소 보관법.
        RecipeHost.tap(guides, "요리연구가 박", R.id.publisher_layout);
        assertNotNull(RecipeHost.find(root(guides), "키친가이드"));
        assertNotNull(RecipeHost.find(root(guides), "채소 보관법"));
    }

    /** Each of the guide list's four category tabs lists its own guides. */
    @Test
    public void eachCategoryTabListsItsGuides() {
        main.tabhost.setCurrentTabByTag("recipe");
        RecipeHost.tap(main.findViewById(R.id.realtabcontent), "키친가이드");
        RedirectActivity guides = RecipeHost.open(Host.nextStarted());
        // Each pair holds a tab label and a guide expected under that tab; a failing check reports
        // the guide title.
        String[][] tabs = {{"보관법", "채소 보관법"}, {"계량법", "계량하는 법"}, {"조리도구", "무쇠 팬 길들이기"}, {"손질법", "생선 손질법"}};
        for (String[] tab : tabs) {
            RecipeHost.tap(guides, tab[0]);
            assertNotNull(tab[1], RecipeHost.find(root(guides), tab[1]));
        }
    }

    @Test
    public void mentorPageShowsRecipesAndProfile() {
        // The mentor block on the home tab opens the mentor's page, which lists both stews.
        RecipeHost.tap(main, "셰프 김", R.id.layout_mentor_info);
        RedirectActivity mentor = RecipeHost.open(Host.nextStarted());
        assertNotNull(RecipeHost.find(root(mentor), "김치찌개"));
        assertNotNull(RecipeHost.find(root(mentor), "된장찌개"));
        // The profile button switches the page to the mentor's introduction line.
        RecipeHost.tap(mentor, "셰프 김", R.id.btn_profile);
        assertNotNull(RecipeHost.find(root(mentor), "매일 먹는 집밥을 쉽게"));
    }
}
