package com.bradeno.wifetable;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.ext.StyleFloatingBottomSheetDialog;
import com.bradeno.wifetable.tabs.ext.StyleReplyFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Host helpers of the search and style job tests. */
final class StyleHost {
    private StyleHost() {
    }

    /** Every text shown under a view (visible views only), joined by newlines. */
    static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** The first view under root of the given class whose test holds, or null. */
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) return found;
            }
        return null;
    }

    /** The visible TextView under root showing exactly this text, or null. */
    static TextView text(View root, String text) {
        return find(root, TextView.class, t -> !(t instanceof android.widget.EditText) && t.isShown() && text.contentEquals(t.getText()));
    }

    /** Like Host.waitUntil, but lets the main looper's clock run on (posted delays pass) while waiting. */
    static void await(String what, BooleanSupplier condition) {
        Host.waitUntil(what, () -> {
            Host.idle(20);
            return condition.getAsBoolean();
        });
    }

    /** Goes to the kitchen (style) tab and waits for the feed; returns the feed grid. */
    static RecyclerView kitchenTab(MainActivity main) {
        main.tabhost.getTabWidget().getChildTabViewAt(3).performClick();
        View root = main.getWindow().getDecorView();
        Supplier<RecyclerView> grid = () -> find(root, RecyclerView.class,
                r -> r.getAdapter() instanceof KGuideFragment.StyleMainAdapter && r.getAdapter().getItemCount() > 3);
        await("feed", () -> grid.get() != null);
        return grid.get();
    }

    /** Pulls a list down from its top and lets go (pull to refresh), as a finger on the screen would. */
    static void pull(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], at[0] + list.getWidth() / 2f, at[1] + step[1], 0));
    }

    /** Taps the feed card whose like count reads likes and opens the post it starts. */
    static RedirectActivity openFromFeed(MainActivity main, String likes) {
        RecyclerView grid = kitchenTab(main);
        Supplier<TextView> count = () -> find(grid, TextView.class, t -> t.getId() == R.id.tv_like_count && likes.contentEquals(t.getText()));
        for (int i = 0; count.get() == null && i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            Host.idle(50);
        }
        ((View) count.get().getParent()).performClick();
        return Host.start(Host.nextStarted());
    }

    /** Every text a list shows when scrolled through from top to bottom (each row brought on screen in turn). */
    static String listTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idle(50);
            out.append(texts(list));
        }
        return out.toString();
    }

    /** Scrolls the post down to its comment block and taps "leave a comment"; waits for the comment screen (pushed in the same activity). */
    static View openComments(RedirectActivity detail) {
        View root = detail.getWindow().getDecorView();
        await("post", () -> find(root, View.class, v -> v.getId() == R.id.layout_btn_reply && v.isShown()) != null);
        RecyclerView post = find(root, RecyclerView.class, r -> r.getId() == R.id.recycler_view);
        listTexts(post);
        Host.idle(600);
        find(post, View.class, v -> v.getId() == R.id.btn_reply && v.isShown()).performClick();
        await("comments", () -> find(root, View.class, v -> v.getId() == R.id.edit_content && v.isShown()) != null
                && find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleReplyFragment.StyleReplayAdapter
                && r.getChildCount() > 0) != null);
        return root;
    }

    /** Signs the seed Kakao user (a style influencer) in: the Kakao SDK stand-in handed the account, then the Kakao button on the login screen tapped. */
    static void signInKakao(MainActivity main) {
        com.kakao.auth.Session.setNextLogin("kakao-token-1002", "kakao-refresh-1002", 3600_000L,
                new com.kakao.usermgmt.response.MeV2Response(20001002L, "스타일러", ""));
        main.onClickLogin(null);
        LoginActivity login = Host.start(Host.nextStarted());
        login.findViewById(R.id.loginKakao).performClick();
        await("kakao sign-in", () -> UserInfo.get(main).isValid());
    }

    /** Signs in and taps the kitchen tab's style button, which opens the shortcut sheet. */
    static void openShortcutSheet(MainActivity main) {
        signInKakao(main);
        View tab = kitchenTab(main).getRootView();
        await("fab", () -> tab.findViewById(R.id.btn_style).isShown());
        tab.findViewById(R.id.btn_style).performClick();
        Host.idle(300);
    }

    /** Taps a button on the shortcut sheet that is open over the activity. */
    static void tapOnShortcutSheet(MainActivity main, int button) {
        StyleFloatingBottomSheetDialog sheet = (StyleFloatingBottomSheetDialog) main.getSupportFragmentManager().findFragmentByTag("style_write_bottomSheet");
        sheet.getView().findViewById(button).performClick();
    }

    /** A plain JPEG photo of the given size, as a gallery would hand it over. */
    static java.io.InputStream jpeg(int width, int height) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
            return new java.io.ByteArrayInputStream(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
