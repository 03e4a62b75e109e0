/*
 * Checks the rules style posts rest on, against the seeded backend. The write button stays hidden
 * for logged-out users and for members without a style role. Logged-out bookmark and comment taps
 * raise a dialog that leads to LoginActivity, and the bookmark count on the server stays
 * unchanged. An answer to a reply is stored under that reply in the root comment's group, and a
 * reply that has an answer is kept as deleted when removed. Server state is read back through
 * RestClient.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.bradeno.wifetable.models.ChildCommentsData;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.StyleReplyFragment;

import java.util.List;

/** Rules the style jobs rest on: who gets the write button, the login gates, where replies go and what a delete leaves. */
@RunWith(RobolectricTestRunner.class)
public class StyleRulesTest {
    @Before
    public void setUp() {
        // Only resets the backend; no test here uses the server handle.
        Host.server();
    }

    @Test
    public void writeButtonOnlyForInfluencers() {
        MainActivity main = Host.launchMain();
        View tab = StyleHost.kitchenTab(main).getRootView();
        // Gives the tab time to settle before the negative check, so a hidden button is not just
        // one not yet shown.
        Host.idle(500);
        assertFalse("logged out", tab.findViewById(R.id.btn_style).isShown());
        // Host.signIn signs in a member without a style role, so the button must stay hidden after
        // sign-in too.
        Host.signIn(main);
        Host.idle(1000);
        assertFalse("member without a style role", tab.findViewById(R.id.btn_style).isShown());
    }

    @Test
    public void loggedOutBookmarkAndCommentAskForLogin() throws Exception {
        // Opens the post whose card shows 12 likes, read back below as style 301.
        RedirectActivity detail = StyleHost.openFromFeed(Host.launchMain(), "12");
        View root = detail.getWindow().getDecorView();
        StyleHost.await("post", () -> root.findViewById(R.id.layout_btn_reply).isShown());
        root.findViewById(R.id.btn_style_bookmark).performClick();
        assertLoginAsked();
        Host.idle(500);
        // The logged-out bookmark tap must not reach the server: post 301 still has the seed's 3
        // bookmarks.
        assertEquals(3, RestClient.getClient().loadStyleDetail(301).execute().body().data.bookmarks_count);
        Host.idle(600);
        // Picks the btn_reply beside layout_btn_reply by comparing parents, since that id can
        // occur more than once in the post's views.
        StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_reply && v.getParent() == root.findViewById(R.id.layout_btn_reply).getParent()).performClick();
        StyleHost.await("comments", () -> StyleHost.find(root, View.class, v -> v.getId() == R.id.ll_edit_content_default && v.isShown()) != null);
        // While logged out, the comment screen shows the default box in place of the text field.
        assertFalse(StyleHost.find(root, View.class, v -> v.getId() == R.id.edit_content).isShown());
        StyleHost.find(root, View.class, v -> v.getId() == R.id.ll_edit_content_default).performClick();
        assertLoginAsked();
    }

    @Test
    public void replyToReplyJoinsTheRootGroupAndAnsweredReplyStaysWhenDeleted() throws Exception {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.openComments(StyleHost.openFromFeed(main, "12"));
        // Finds the reply by the end of its text; its parent row holds the nested-reply and delete
        // buttons.
        View reply = (View) StyleHost.find(root, TextView.class, t -> t.getText().toString().endsWith("사진 속 상품 태그를 눌러 보세요!")).getParent();
        reply.findViewById(R.id.tv_do_nested).performClick();
        Host.idle(300);
        // tv_reply_for names the writer of the reply being answered.
        assertEquals("스타일러", ((TextView) root.findViewById(R.id.tv_reply_for)).getText().toString());
        ((EditText) root.findViewById(R.id.edit_content)).setText("상품 링크도 남겨요");
        root.findViewById(R.id.btn_write_ok).performClick();
        // Polls the server until the answer sits under the first root comment's first reply, one
        // level further down.
        StyleHost.await("posted", () -> comments().get(0).child_comments.get(0).child_comments.size() == 1);
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleReplyFragment.StyleReplayAdapter);
        // the server holds the answer before the app's own callback has put it in the list
        StyleHost.await("answer shown", () -> StyleHost.listTexts(list).contains("스타일러   상품 링크도 남겨요"));
        String shown = StyleHost.listTexts(list);
        // the answer goes to the end of the root comment's group, after the reply it answers, marked with that reply's writer
        assertTrue(shown, shown.indexOf("스타일러   상품 링크도 남겨요") > shown.indexOf("사진 속 상품 태그를 눌러 보세요!"));
        // Brings row 1 on screen so the answered reply's row is laid out before its delete button
        // is sought.
        list.scrollToPosition(1);
        Host.idle(100);
        ((View) StyleHost.find(list, TextView.class, t -> t.getText().toString().endsWith("사진 속 상품 태그를 눌러 보세요!")).getParent())
                .findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // The server marks the answered reply with status "deleted" instead of removing it, and
        // the list must keep showing it as deleted.
        StyleHost.await("deleted", () -> "deleted".equals(comments().get(0).child_comments.get(0).status));
        StyleHost.await("kept as deleted", () -> StyleHost.listTexts(list).contains("삭제된 댓글 입니다."));
    }

    /**
     * Checks that the latest dialog is showing and confirms it, then expects LoginActivity as the
     * next started activity; each call consumes one started intent.
     */
    private static void assertLoginAsked() {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.button_positive).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /**
     * Loads post 301's comments synchronously, turning IO failures unchecked so await lambdas can
     * call it.
     */
    private static List<ChildCommentsData> comments() {
        try {
            return RestClient.getClient().load_style_comments(301).execute().body().data;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
