/*
 * Checks the style profile and sheets reached from the kitchen tab's shortcut sheet after a Kakao
 * sign-in. One test edits the nickname and checks it reaches both the server and the page. Another
 * checks that the shortcut sheet still opens the my-style screen after MainActivity is recreated.
 * The third recreates the post screen while its bottom sheet is up, confirms a delete, then pauses
 * and stops the activity before the answer arrives. It expects the screen to finish and style 303
 * to be gone from the backend.
 */
package com.bradeno.wifetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Served;

import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.StyleMyPageFragment;

/** My style profile from the FAB sheet; edit the nickname -> PUT publisher -> the profile shows it. */
@RunWith(RobolectricTestRunner.class)
public class StyleProfileTest {
    /**
     * Kept so the delete test can look style 303 up directly on the backend.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void editNicknameUpdatesProfile() throws Exception {
        MainActivity main = Host.launchMain();
        StyleHost.openShortcutSheet(main);
        StyleHost.tapOnShortcutSheet(main, R.id.btn_my_style);
        // btn_my_style starts a RedirectActivity by intent, which is taken from the recorded
        // starts and launched here.
        RedirectActivity page = Host.start(Host.nextStarted());
        View root = page.getWindow().getDecorView();
        StyleHost.await("profile", () -> StyleHost.find(root, View.class, v -> v.getId() == R.id.publish_name && v.isShown()) != null);
        Host.idle(600);
        StyleHost.find(root, View.class, v -> v.getId() == R.id.layout_more && v.isShown()).performClick();
        // The form is ready only once et_nickname holds the current name, the one signInKakao's
        // account carries; typing earlier could be overwritten when it fills.
        StyleHost.await("edit", () -> StyleHost.find(root, EditText.class, e -> e.getId() == R.id.et_nickname && "스타일러".contentEquals(e.getText())) != null);
        StyleHost.find(root, EditText.class, e -> e.getId() == R.id.et_nickname).setText("테이블스타일");
        // bottom_btn submits the form; the wait below passes once the profile shows the new name.
        StyleHost.find(root, View.class, v -> v.getId() == R.id.bottom_btn).performClick();
        StyleHost.await("profile updated", () -> StyleHost.text(root, "테이블스타일") != null);
        // Reads publisher 3 back through the app's REST client, proving the name was saved on the
        // server and not only drawn on screen.
        assertEquals("테이블스타일", RestClient.getClient().loadStylePublisherDetail(3).execute().body().data.name);
    }

    @Test
    public void shortcutSheetStillOpensMyStylesAfterTheScreenIsRebuilt() {
        MainActivity main = Host.launchMain();
        StyleHost.openShortcutSheet(main);
        // the screen turns while the sheet is up: Android rebuilds the activity and the sheet
        main.recreate();
        Host.idle(300);
        // recreate makes a new MainActivity, so the old reference is not used; the rebuilt
        // instance comes from MainActivity.getActivity().
        MainActivity rebuilt = MainActivity.getActivity();
        StyleHost.tapOnShortcutSheet(rebuilt, R.id.btn_my_style);
        // The sheet restored with the rebuilt activity must still start the my-style screen, which
        // the type extra identifies.
        assertEquals("style_mypage", Host.nextStarted().getStringExtra("type"));
    }

    @Test
    public void ownStyleIsDeletedFromItsSheetAfterTheScreenIsRebuiltAndTheAppLeft() {
        MainActivity main = Host.launchMain();
        StyleHost.openShortcutSheet(main);
        StyleHost.tapOnShortcutSheet(main, R.id.btn_my_style);
        RedirectActivity page = Host.start(Host.nextStarted());
        View root = page.getWindow().getDecorView();
        // The list holds one row more than the styles, so more than one row means at least one own
        // style, found at position 1.
        StyleHost.await("my styles", () -> StyleHost.find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleMyPageFragment.StyleMyPageAdapter
                && r.getAdapter().getItemCount() > 1) != null);
        RecyclerView list = StyleHost.find(root, RecyclerView.class, r -> r.getAdapter() instanceof StyleMyPageFragment.StyleMyPageAdapter);
        list.scrollToPosition(1);
        Host.idle(300);
        // The view holder exists only because the scroll and idle above laid row 1 out.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        StyleHost.await("own style", () -> StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_overflow && v.isShown()) != null);
        StyleHost.find(root, View.class, v -> v.getId() == R.id.btn_overflow).performClick();
        Host.idle(300);
        // the screen turns while the sheet is up: Android rebuilds the activity and the sheet
        page.recreate();
        Host.idle(300);
        RedirectActivity rebuilt = RedirectActivity.getActivity();
        // The sheet is looked up by tag in the rebuilt activity, since the one shown before
        // recreate belonged to the old instance.
        Fragment sheet = rebuilt.getSupportFragmentManager().findFragmentByTag("style_detail_write_bottomSheet");
        sheet.getView().findViewById(R.id.btn_delete).performClick();
        // Confirms the delete in the dialog the sheet raised; the pause and stop follow at once,
        // before the server's answer is handled.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // the user leaves the app before the answer comes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rebuilt);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(rebuilt);
        // The post screen must still close itself even though the answer arrives while the
        // activity is stopped.
        StyleHost.await("post closed", rebuilt::isFinishing);
        assertNull(Served.byId(server, "styles", 303));
    }
}
