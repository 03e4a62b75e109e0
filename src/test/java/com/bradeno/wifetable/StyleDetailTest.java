package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.control.StyleDetailRelatedStyle;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Served;

/** A style post with its images, tags, comments and related styles; like while logged out asks for login. */
@RunWith(RobolectricTestRunner.class)
public class StyleDetailTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void postShowsContentAndLikeAsksLoggedOutUserToLogIn() {
        RedirectActivity detail = StyleHost.openFromFeed(Host.launchMain(), "12");
        View root = detail.getWindow().getDecorView();
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getId() == R.id.recycler_view);
        StyleHost.await("post", () -> list.getAdapter().getItemCount() > 0);
        String shown = StyleHost.listTexts(list);
        assertTrue(shown, shown.contains("주말 아침 김치찌개 한 상"));
        assertTrue(shown, shown.contains("12명이 공감했어요"));
        assertTrue(shown, shown.contains("냄비 정보 알 수 있을까요?"));
        StyleHost.await("related", () -> StyleHost.find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleDetailRelatedStyle.RelatedStyleListAdapter
                && r.getAdapter().getItemCount() == 1) != null);
        StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_like).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.button_positive).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void unlikingALikedCommentShowsOneLess() {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.openFromFeed(main, "12").getWindow().getDecorView();
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getId() == R.id.recycler_view);
        StyleHost.await("post", () -> list.getAdapter().getItemCount() > 0);
        StyleHost.listTexts(list);
        View row = (View) StyleHost.find(list, TextView.class, t -> "냄비 정보 알 수 있을까요?".contentEquals(t.getText())).getParent();
        TextView count = row.findViewById(R.id.tv_count);
        assertEquals("1개", count.getText().toString());
        row.findViewById(R.id.ll_heart_btn).performClick();
        assertEquals("0개", count.getText().toString());
        row.findViewById(R.id.ll_heart_btn).performClick();
        assertEquals("1개", count.getText().toString());
    }

    @Test
    public void bookmarkOfAPostTakenDownMeanwhileGoesBack() {
        MainActivity main = Host.launchMain();
        StyleHost.signInKakao(main);
        View root = StyleHost.openFromFeed(main, "12").getWindow().getDecorView();
        StyleHost.await("post", () -> root.findViewById(R.id.layout_btn_reply).isShown());
        TextView count = root.findViewById(R.id.tv_bookmark_count);
        assertEquals("3", count.getText().toString());
        // the author takes the post down while it is open
        JsonArray styles = Served.root(server).getAsJsonArray("styles");
        for (int i = 0; i < styles.size(); i++)
            if (styles.get(i).getAsJsonObject().get("id").getAsInt() == 301) styles.remove(i);
        root.findViewById(R.id.btn_style_bookmark).performClick();
        assertEquals("4", count.getText().toString());
        StyleHost.await("bookmark undone", () -> "3".contentEquals(count.getText()));
    }
}
