package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.tabs.more.MoreMain;
import com.kakao.auth.Session;
import com.kakao.usermgmt.response.MeV2Response;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Host helpers of the account job tests (sign-in, registration, my page, settings). */
final class AccountHost {
    private AccountHost() {
    }

    /** Taps the my-page tab. */
    static void openMyPage(MainActivity main) {
        main.tabhost.getTabWidget().getChildTabViewAt(4).performClick();
        Host.idle(500);
    }

    /** The page the my-page tab shows now. */
    static View myPage(MainActivity main) {
        MoreMain more = (MoreMain) main.getSupportFragmentManager().findFragmentByTag("more");
        return more.mAdapter.mLastFragment.getView();
    }

    /** The view with the id in the current my-page list, scrolling the list until it is laid out (or null). */
    static <T extends View> T row(MainActivity main, int id) {
        RecyclerView list = myPage(main).findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idle(50);
            T v = list.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Opens the guest my page and taps its login button; returns the login screen it asked for. */
    static LoginActivity openLogin(MainActivity main) {
        openMyPage(main);
        main.findViewById(R.id.btn_login).performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Host.start(login);
    }

    /** Taps the Kakao button with the Kakao account the SDK stand-in then signs in with. */
    static void kakao(LoginActivity login, String token, long id, String nickname) {
        Session.setNextLogin(token, "refresh-" + token, 3600000L, new MeV2Response(id, nickname, ""));
        login.findViewById(R.id.loginKakao).performClick();
    }

    /** Types into an EditText one character at a time, as a keyboard does (after clearing it). */
    static void type(View root, int id, String s) {
        EditText e = root.findViewById(id);
        e.setText("");
        for (char c : s.toCharArray()) e.append(String.valueOf(c));
    }

    /** The message of the last toast (the app's toasts carry it in their own view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.square_toast_text);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Taps the positive button of the alert on screen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Host.idle(100);
    }

    /** Posts a form to the stand-in as another client would; returns the answer. */
    static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wifetable.server") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return b.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
