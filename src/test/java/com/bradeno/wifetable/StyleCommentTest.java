/*
 * Tests the comment screen of the post opened from the feed with "12". It covers replying to a
 * comment, unliking and liking a comment, and filing a report through two stacked bottom sheets.
 * The report cases cover two taps sent while the app goes to the background, and a rebuilt
 * activity. Results are checked on the screen, but also on the server: comments() fetches the
 * post's comments through the app's own RestClient. The report tests read comment 1 from the
 * server object kept in the server field. openReportSheet() holds the shared path to the report
 * sheet: sign in, open the post and its comments, long-press the comment, then pick report.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bradeno.wifetable.models.ChildCommentsData;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.StyleReplyFragment;

import java.util.List;

import backend.BackendServer;
import backend.Served;

/** The comment screen of a style; reply to a comment -> the reply-target bar, then a nested comment. */
@RunWith(RobolectricTestRunner.class)
public class StyleCommentTest {
    /**
     * Set fresh in setUp for each test; the report tests read comment 1's stored reports from it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void replyToCommentShowsTargetBarAndPostsNestedComment() throws Exception {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        View root = StyleHost.openComments(StyleHost.openFromFeed(main, "12"));
        TextView comment = StyleHost.text(root, "냄비 정보 알 수 있을까요?");
        // The reply link is searched only inside the parent of the comment's text, so it is the
        // link of that comment and not of another row.
        StyleHost.find((View) comment.getParent(), View.class, v -> v.getId() == R.id.tv_do_nested).performClick();
        Host.idle(300);
        // After the reply link is tapped, the reply-target bar shows who is being answered and
        // what they wrote.
        assertEquals("집밥러", ((TextView) root.findViewById(R.id.tv_reply_for)).getText().toString());
        assertEquals("냄비 정보 알 수 있을까요?", ((TextView) root.findViewById(R.id.tv_reply_for_content)).getText().toString());
        assertTrue(root.findViewById(R.id.ll_reply_info).isShown());
        ((EditText) root.findViewById(R.id.edit_content)).setText("저도 궁금해요");
        root.findViewById(R.id.btn_write_ok).performClick();
        // Polls the server rather than the screen. The first comment must hold one nested reply
        // before this, because a single posted reply brings it to two, and the new one is then
        // read at index 1.
        StyleHost.await("reply posted", () -> comments().get(0).child_comments.size() == 2);
        assertEquals("저도 궁금해요", comments().get(0).child_comments.get(1).content);
        // Picked by adapter class, so another RecyclerView in the window cannot match.
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleReplyFragment.StyleReplayAdapter);
        // the server holds the reply before the app's own callback has put it in the list
        StyleHost.await("reply shown", () -> StyleHost.listTexts(list).contains("요리왕\n집밥러   저도 궁금해요"));
    }

    @Test
    public void unlikeAndLikeOfACommentShowTheNewCount() throws Exception {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.openComments(StyleHost.openFromFeed(main, "12"));
        View row = (View) StyleHost.text(root, "냄비 정보 알 수 있을까요?").getParent();
        // The comment starts with one like by the signed-in user, so the first tap unlikes it.
        assertEquals("1개", Host.text(row, R.id.tv_count));
        row.findViewById(R.id.ll_heart_btn).performClick();
        // Waits for the server's count to drop to 0, and only then checks that the heart row is
        // hidden.
        StyleHost.await("unliked", () -> comments().get(0).likes_count == 0);
        assertFalse(row.findViewById(R.id.ll_heart).isShown());
        row.findViewById(R.id.ll_heart_btn).performClick();
        StyleHost.await("liked", () -> comments().get(0).likes_count == 1);
        assertTrue(row.findViewById(R.id.ll_heart).isShown());
        // After liking again, both the server count and the label return to one.
        assertEquals("1개", Host.text(row, R.id.tv_count));
    }

    @Test
    public void reportSentTwiceAsTheAppGoesToTheBackgroundIsFiledOnceAndClosesTheSheets() {
        RedirectActivity detail = openReportSheet();
        FragmentManager fragments = detail.getSupportFragmentManager();
        View sheet = fragments.findFragmentByTag("style_reply_report_bottom_sheet").getView();
        ((ViewGroup) sheet.findViewById(R.id.container_report)).getChildAt(0).performClick();
        // Two taps in a row, with no idle between them, so the second is sent before the first has
        // any answer.
        sheet.findViewById(R.id.button_positive).performClick();
        sheet.findViewById(R.id.button_positive).performClick();
        // the user leaves the app before the answer comes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        // Pause and stop come before the wait, so the answer reaches an activity that is already
        // stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(detail);
        StyleHost.await("sheets closed", () -> fragments.findFragmentByTag("style_reply_report_bottom_sheet") == null
                && fragments.findFragmentByTag("style_reply_bottom_sheet") == null);
        // Exactly one report stored, even though the send button was tapped twice.
        assertEquals(1, Served.byId(server, "comments", 1).getAsJsonArray("reports").size());
    }

    @Test
    public void reportSheetRebuiltWithTheScreenReportsTheSameComment() {
        // the screen turns while the report sheet is up: Android rebuilds the activity and the sheet
        openReportSheet().recreate();
        // Lets the rebuilt activity and the restored sheet finish being created before they are
        // read.
        Host.idle(300);
        // The reference returned by openReportSheet belongs to the destroyed instance, so the
        // rebuilt one is reached through RedirectActivity.getActivity().
        View sheet = RedirectActivity.getActivity().getSupportFragmentManager().findFragmentByTag("style_reply_report_bottom_sheet").getView();
        ((ViewGroup) sheet.findViewById(R.id.container_report)).getChildAt(0).performClick();
        sheet.findViewById(R.id.button_positive).performClick();
        // The server object has no reports key until a report is filed, so its presence alone
        // proves the report reached comment 1.
        StyleHost.await("report filed", () -> Served.byId(server, "comments", 1).has("reports"));
    }

    /** Signs the Kakao user in and opens the report sheet of another user's comment on the first post. */
    private static RedirectActivity openReportSheet() {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        RedirectActivity detail = StyleHost.openFromFeed(main, "12");
        View row = StyleHost.text(StyleHost.openComments(detail), "냄비 정보 알 수 있을까요?");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The long-press goes to the row itself, the ancestor that is a direct child of the
        // RecyclerView, not to the inner text view.
        row.performLongClick();
        FragmentManager fragments = detail.getSupportFragmentManager();
        // The options sheet appears through a fragment transaction, so it is awaited by tag before
        // its report entry is tapped.
        StyleHost.await("options", () -> fragments.findFragmentByTag("style_reply_bottom_sheet") != null);
        fragments.findFragmentByTag("style_reply_bottom_sheet").getView().findViewById(R.id.layout_report).performClick();
        StyleHost.await("report sheet", () -> fragments.findFragmentByTag("style_reply_report_bottom_sheet") != null);
        return detail;
    }

    private static List<ChildCommentsData> comments() {
        try {
            // A blocking call on the test thread. 301 is the id of the post these tests open, the
            // one StyleDetailTest removes by that id.
            return RestClient.getClient().load_style_comments(301).execute().body().data;
        } catch (java.io.IOException e) {
            // Wrapped unchecked so that the await lambdas, which cannot throw checked exceptions,
            // can call comments().
            throw new IllegalStateException(e);
        }
    }
}
