/*
 * Checks the rules behind the recipe screens. These are the sign-in prompt before commenting or
 * bookmarking, the HTTP and expired-session errors, the guard against a double tap pushing two
 * screens, and the step timer's replace, pause, close and background cases. They also cover
 * comment checks on both sides, delete and report rights, and a share that gets no link. The tests
 * reuse RecipeJobsTest's root, touch and timer helpers. They read dialogs through ShadowDialog,
 * and dialogText returns a message only while the latest dialog is showing.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the recipe jobs rest on: the login gate, error codes, the push guard, the timer, comment checks, share failure. */
@RunWith(RobolectricTestRunner.class)
public class RecipeRulesTest {
    MainActivity main;

    @Before
    public void setUp() {
        // The server is set up before each launch, as in RecipeJobsTest.
        RecipeHost.server();
        main = RecipeHost.launchMain();
    }

    RedirectActivity open(String title, int slot) {
        // Taps the given slot of the row showing the title, opens the started page and confirms
        // the title is on it.
        RecipeHost.tap(main, title, slot);
        RedirectActivity page = RecipeHost.open(Host.nextStarted());
        assertNotNull(RecipeHost.find(RecipeJobsTest.root(page), title));
        return page;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one was dismissed, so a test
        // can tell a prompt from none.
        return d != null && d.isShowing() ? RecipeHost.text(d.findViewById(R.id.alert_message)) : null;
    }

    @Test
    public void signedOutBookmarkAndCommentAskToSignInAndSendNothing() {
        RedirectActivity page = open("된장찌개", R.id.recipe_layout_2);
        String needLogin = page.getString(R.string.confirm_alert_need_login);
        // Signed out, the comment button shows the need-login prompt and starts no activity.
        page.findViewById(R.id.bottom_navigation_comment).performClick();
        assertEquals(needLogin, dialogText());
        assertNull(Host.nextStarted());
        // The negative button only dismisses the prompt, so the page stays usable for the bookmark
        // tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_negative).performClick();
        RecipeHost.tap(page, "구수한 집 된장찌개", R.id.recipe_view_title_bookmark_btn);
        assertEquals(needLogin, dialogText());
        // The positive button starts LoginActivity with the origin r_bookmark and the recipe name
        // as extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("r_bookmark", login.getStringExtra("location"));
        assertEquals("된장찌개", login.getStringExtra("name"));
    }

    @Test
    public void unknownRecipeShowsTheHttpErrorAndAnEmptyPage() {
        // Opens a page for a token the server does not know; the toast ends with the HTTP status
        // in parentheses, here (404), and the recipe list stays empty.
        main.goRecipeDetail("no-such-recipe", "other");
        RedirectActivity page = RecipeHost.open(Host.nextStarted());
        Host.waitUntil("error toast", () -> RecipeHost.toasts().stream().anyMatch(t -> t.endsWith("(404)")));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void expiredSessionOnBookmarkLogsOut() {
        Host.signIn(main);
        RedirectActivity page = open("된장찌개", R.id.recipe_layout_2);
        // The server has since dropped the session the app keeps.
        UserInfo user = UserInfo.get(main);
        // Saving the stale token puts it into the stored user, so the bookmark request sends it.
        user.accessToken = "at-expired";
        user.save();
        RecipeHost.tap(page, "구수한 집 된장찌개", R.id.recipe_view_title_bookmark_btn);
        // The server's refusal must clear the stored login, so that isValid turns false, and show
        // the session_fail_and_logout toast.
        Host.waitUntil("logged out", () -> !UserInfo.get(main).isValid());
        Host.waitUntil("toast", () -> RecipeHost.toasts().contains(page.getString(R.string.session_fail_and_logout)));
    }

    @Test
    public void secondTapWithin550msPushesNoSecondScreen() {
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        // The parent of the title text is the clickable row of the related recipe.
        View doenjang = (View) RecipeHost.find(RecipeJobsTest.root(page), "된장찌개").getParent();
        doenjang.performClick();
        Host.idle(300);
        // The second tap comes 300 ms after the first, inside 550 ms, so the back stack must still
        // hold one entry.
        doenjang.performClick();
        Host.idle(100);
        assertEquals(1, page.getSupportFragmentManager().getBackStackEntryCount());
        // A tap at about 1000 ms, after 300 + 100 + 600 ms of idling, is past the guard and pushes
        // a second entry.
        Host.idle(600);
        ((View) RecipeHost.find(RecipeJobsTest.root(page), "시금치나물").getParent()).performClick();
        Host.idle(100);
        assertEquals(2, page.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void timerReplacedOnlyAfterConfirmAndCancelledByClose() {
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        RecipeHost.tap(page, "냄비에 고기와 김치를 넣고 5분간 볶습니다.", R.id.recipe_view_step_timer);
        Host.idle(2000);
        // Starting another step's timer while one runs asks to cancel the first.
        RecipeHost.tap(page, "물을 붓고 양념을 넣어 20분간 끓입니다.", R.id.recipe_view_step_timer);
        assertEquals(page.getString(R.string.confirm_cancel_timer), dialogText());
        Host.idle(1000);
        // Until the prompt is answered the first timer keeps running; after 3 s in all it still
        // reads 04 : 5x.
        assertTrue(RecipeJobsTest.timer(page).startsWith("04 : 5"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Host.idle(1500);
        // Confirming replaces it with the twenty-minute step's timer, which reads 20 : 00 after
        // 1.5 s.
        assertEquals("20 : 00", RecipeJobsTest.timer(page));
        // Closing removes the timer bar, so timer finds no timer_text view and returns null.
        page.findViewById(R.id.ll_timer_close).performClick();
        Host.idle(3000);
        assertNull(RecipeJobsTest.timer(page));
    }

    /** A paused timer that is closed leaves no cancel behind: the next timer pauses on the first tap and ends as done. */
    @Test
    public void timerClosedWhilePausedLetsTheNextOnePauseAndEnd() {
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        String step = "냄비에 고기와 김치를 넣고 5분간 볶습니다.";
        View toggle = page.findViewById(R.id.ll_timer_toggle);
        RecipeHost.tap(page, step, R.id.recipe_view_step_timer);
        Host.idle(2000);
        // The first touch pauses the running timer, which is then closed while paused.
        RecipeJobsTest.touch(toggle);
        page.findViewById(R.id.ll_timer_close).performClick();
        Host.idle(2000);
        RecipeHost.tap(page, step, R.id.recipe_view_step_timer);
        Host.idle(2000);
        // The new timer must pause on this first touch.
        RecipeJobsTest.touch(toggle);
        String paused = RecipeJobsTest.timer(page);
        // 3 s of idling must leave the paused text unchanged.
        Host.idle(3000);
        assertEquals(paused, RecipeJobsTest.timer(page));
        // A third touch resumes the timer; idling goes on until the text no longer starts with a
        // digit, and that text must then be the done text.
        RecipeJobsTest.touch(toggle);
        RecipeHost.idleUntil(400, () -> !RecipeJobsTest.timer(page).matches("\\d.*"));
        assertEquals("완료", RecipeJobsTest.timer(page));
    }

    @Test
    public void timerEndingInTheBackgroundPostsANotification() {
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        RecipeHost.tap(page, "냄비에 고기와 김치를 넣고 5분간 볶습니다.", R.id.recipe_view_step_timer);
        // home() puts the app in the background right after the timer starts; the five minutes
        // pass by idling until a notification appears.
        RecipeHost.home();
        RecipeHost.idleUntil(400, () -> !RecipeHost.notifications().isEmpty());
        assertEquals("요리 타이머가 완료되었습니다.", RecipeHost.notifications().get(0));
    }
    @Test
    public void blankCommentIsRefusedHereAndSpacesByTheServer() {
        Host.signIn(main);
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        page.findViewById(R.id.bottom_navigation_comment).performClick();
        ReplyActivity reply = RecipeHost.open(Host.nextStarted());
        assertNotNull(RecipeHost.find(RecipeJobsTest.root(reply), "정말 맛있게 먹었어요!"));
        // With the field empty the app refuses at once with a toast, so nothing is sent.
        RecipeJobsTest.touch(reply.findViewById(R.id.btn_comment_input));
        assertTrue(RecipeHost.toasts().contains("댓글 내용을 입력해 주세요."));
        ((EditText) reply.findViewById(R.id.edit_reply)).setText("   ");
        RecipeJobsTest.touch(reply.findViewById(R.id.btn_comment_input));
        Host.waitUntil("refusal", () -> RecipeHost.toasts().contains(reply.getString(R.string.err_msg_comment_add) + "\n내용을 입력해 주세요."));
        // Splitting on "content" gives one piece more than there are matches, so minus 1 counts
        // the comments; the list must hold exactly two after both refusals.
        assertEquals(2, RecipeHost.ask("/api_v2/comment/list?recipe_token=r1", null).split("\"content\"").length - 1);
    }

    @Test
    public void ownCommentCanBeDeletedOthersOnlyReported() {
        Host.signIn(main);
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        page.findViewById(R.id.bottom_navigation_comment).performClick();
        ReplyActivity reply = RecipeHost.open(Host.nextStarted());
        ((EditText) reply.findViewById(R.id.edit_reply)).setText("지울 댓글");
        RecipeJobsTest.touch(reply.findViewById(R.id.btn_comment_input));
        ((View) RecipeHost.find(RecipeJobsTest.root(reply), "지울 댓글").getParent()).findViewById(R.id.reply_item_bg).performLongClick();
        RecipeHost.pick(ShadowDialog.getLatestDialog(), "삭제");
        Host.waitUntil("row removed", () -> RecipeHost.texts(RecipeJobsTest.root(reply)).stream().noneMatch(t -> t.getText().toString().equals("지울 댓글")));
        assertFalse(RecipeHost.ask("/api_v2/comment/list?recipe_token=r1", null).contains("지울 댓글"));
        ((View) RecipeHost.find(RecipeJobsTest.root(reply), "정말 맛있게 먹었어요!").getParent()).findViewById(R.id.reply_item_bg).performLongClick();
        // For another user's comment, find with the extra argument returns null: that menu offers
        // no 삭제.
        assertNull(RecipeHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "삭제", 500));
        RecipeHost.pick(ShadowDialog.getLatestDialog(), "신고");
        Dialog report = ShadowDialog.getLatestDialog();
        // In the report dialog, type 2 is chosen and then confirmed; the toast acknowledges the
        // report.
        report.findViewById(R.id.report_type_2).performClick();
        report.findViewById(R.id.button_positive).performClick();
        Host.waitUntil("reported", () -> RecipeHost.toasts().contains("신고가 접수되었습니다."));
    }

    @Test
    public void shareWhenBranchCannotMakeTheLinkOpensNothing() {
        RedirectActivity page = open("김치찌개", R.id.recipe_layout_1);
        // Unlike the share test in RecipeJobsTest, no link answer is set up, so no link is made.
        page.findViewById(R.id.bottom_navigation_share).performClick();
        Host.waitUntil("a moment", () -> true);
        Host.idle(1000);
        // After idling, no chooser has started and the page is still open.
        assertNull(Host.nextStarted());
        assertFalse(page.isFinishing());
    }
}
