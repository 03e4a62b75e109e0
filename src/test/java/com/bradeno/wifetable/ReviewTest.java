/*
 * Tests writing a review from the my page's review menu and reading it back, against the test
 * server's reviews store. openReviewForm goes from the my page menu to the review list and waits
 * for a reviewable order line. It then opens that line's form and returns the rating row. It keeps
 * the list activity, the form and the form's intent in fields, so a test can hand the form's
 * result back. row finds a fragment's bound row of one DataType by reading the fragment's
 * contentList field through reflection.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewFrag_2;

/** Reviews written and viewed from the my page's review menu. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    BackendServer server;
    MainActivity main;
    /**
     * Set by openReviewForm; reviews is read again by readRow, and form with formIntent are used
     * to hand the result back.
     */
    FragmentActivity reviews, form;
    Intent formIntent;

    @Before
    public void setUp() {
        server = Host.server();
        main = Host.launchMain();
        Host.signIn(main);
    }

    /** The bound row of that type in a fragment that keeps its rows in "contentList" and shows them in "recycler_view". */
    @SuppressWarnings("unchecked")
    static View row(Fragment f, DataType type) {
        // Reads the declared contentList field even when it is private; a missing field surfaces
        // as an IllegalStateException.
        try {
            java.lang.reflect.Field list = f.getClass().getDeclaredField("contentList");
            list.setAccessible(true);
            // Returns null while the fragment has no view yet, so the waitRunning callers keep
            // polling.
            return f.getView() == null ? null : OrderTest.row((androidx.recyclerview.widget.RecyclerView) f.getView().findViewById(R.id.recycler_view),
                    (java.util.List<com.bradeno.wifetable.content.ContentElementData>) list.get(f), type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The review form of the first reviewable order line, from the my page's review menu. */
    View openReviewForm() {
        MyOrderTest.myPageMenu(main);
        MyOrderTest.waitFor(main, DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW);
        MyOrderTest.row(main, DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW).findViewById(R.id.btn_order_review).performClick();
        reviews = Host.start(Host.nextStarted());
        // The list activity's first fragment holds the order lines that can still be reviewed.
        Fragment write = reviews.getSupportFragmentManager().getFragments().get(0);
        Host.waitRunning("reviewable", () -> row(write, DataType.TYPE_ENABLE_WRITE_REVIEW_ITEM) != null);
        row(write, DataType.TYPE_ENABLE_WRITE_REVIEW_ITEM).findViewById(R.id.btn_go_to_write_review).performClick();
        formIntent = Host.nextStarted();
        form = Host.start(formIntent);
        Fragment frag = form.getSupportFragmentManager().getFragments().get(0);
        // The form's rating row, found by type once it is bound, is returned; its edit field and
        // OK button live in it.
        Host.waitRunning("rating", () -> row(frag, DataType.TYPE_REVIEW_WRITE_RATING) != null);
        return row(frag, DataType.TYPE_REVIEW_WRITE_RATING);
    }

    static void stars(View rating, int n) {
        View stars = rating.findViewById(R.id.simpleRatingBar);
        // Touches the middle of star n out of five. For example, n = 4 on a bar 500 px wide gives
        // x = 500 × 3.5 / 5 = 350.
        float x = stars.getWidth() * (n - 0.5f) / 5;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    static JsonObject review(BackendServer server, int id) {
        // A linear search of every served review by id; returns null when none matches.
        for (JsonElement e : Served.all(server, "reviews")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void starsAndTextArePostedThenFinishedAndShownInMyReviews() {
        View rating = openReviewForm();
        stars(rating, 4);
        ((EditText) rating.findViewById(R.id.edit_content)).setText("된장이 구수하고 맛있어요. 또 살게요.");
        rating.findViewById(R.id.btn_write_ok).performClick();

        // The form must finish on its own once the post succeeds.
        Host.waitRunning("review finished", () -> form.isFinishing());
        // The store held one review before, so this post is saved as id 2, shown, with score 4 and
        // the typed text.
        JsonObject saved = review(server, 2);
        assertEquals("show", saved.get("status").getAsString());
        assertEquals(4, saved.get("score").getAsInt());
        assertEquals("된장이 구수하고 맛있어요. 또 살게요.", saved.get("content").getAsString());

        // Robolectric does not deliver results between activities by itself, so the form's result
        // is passed to the list, which then shows the points dialog.
        shadowOf(reviews).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        Dialog done = ShadowAlertDialog.getLatestDialog();
        // The dialog reports 500P earned; its button opens the list of the user's reviews.
        assertEquals("500P", ((TextView) done.findViewById(R.id.tv_earn_point)).getText().toString());
        done.findViewById(R.id.button_go_to_read_review).performClick();
        Host.waitRunning("my reviews", () -> readRow() != null);
        assertEquals("된장이 구수하고 맛있어요. 또 살게요.", ((TextView) readRow().findViewById(R.id.content)).getText().toString());
    }

    View readRow() {
        for (Fragment f : reviews.getSupportFragmentManager().getFragments())
            if (f instanceof MoreOrderReviewFrag_2 && f.isAdded() && row(f, DataType.TYPE_REVIEW_READ_CELL) != null) return row(f, DataType.TYPE_REVIEW_READ_CELL);
        return null;
    }

    @Test
    public void reviewNeedsStarsAndTenCharacters() {
        View rating = openReviewForm();
        // Without stars, pressing OK shows the rating warning.
        rating.findViewById(R.id.btn_write_ok).performClick();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.tv_rating_warning).getVisibility());
        stars(rating, 5);
        ((EditText) rating.findViewById(R.id.edit_content)).setText("맛있어요");
        rating.findViewById(R.id.btn_write_ok).performClick();
        assertEquals(View.VISIBLE, rating.findViewById(R.id.tv_warning_minimum).getVisibility());
        // After 500 ms the store still holds only its one earlier review.
        Host.idle(500);
        assertEquals("nothing posted", 1, Served.all(server, "reviews").size());
    }
}
