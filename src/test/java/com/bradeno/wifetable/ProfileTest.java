/*
 * Drives the member profile from a signed-in main screen. openEditor goes from the my page to the
 * profile info, which is filled with nickname 요리왕 and birthday 1990.01.01, and then to the editor.
 * Each test then types into the form, presses a bottom button and reads the result twice: from the
 * views, and again from the server through RestClient.my_profile. The server profile is what
 * proves a save happened, and also proves that a blocked save sent nothing.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.text;
import static com.bradeno.wifetable.AccountHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Profile;
import com.bradeno.wifetable.rest.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member profile from the my page: profile info, then the editor with its nickname and e-mail checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * setUp replaces this main screen with a new signed-in one before each test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Host.server();
        main = Host.launchMain();
        Host.signIn(main);
    }

    /** My page -> profile edit button -> profile info (server data) -> edit. */
    private ProfileEditActivity openEditor() {
        AccountHost.openMyPage(main);
        Host.waitUntil("member page", () -> main.findViewById(R.id.btn_profile_edit) != null);
        main.findViewById(R.id.btn_profile_edit).performClick();
        ProfileInfoActivity info = Host.start(Host.nextStarted());
        // The info screen is filled asynchronously, so the wait is on the server's nickname rather
        // than on the views merely existing.
        Host.waitUntil("profile", () -> text(info.getWindow().getDecorView(), R.id.nick_name).equals("요리왕"));
        assertEquals("1990.01.01", text(info.getWindow().getDecorView(), R.id.birthday));
        info.findViewById(R.id.go_to_edit).performClick();
        ProfileEditActivity edit = Host.start(Host.nextStarted());
        Host.waitUntil("form", () -> text(edit.getWindow().getDecorView(), R.id.edit_nickname).equals("요리왕"));
        return edit;
    }

    @Test
    public void takenNicknameIsFlaggedUnderTheFieldAndTheProfileIsSaved() throws Exception {
        ProfileEditActivity edit = openEditor();
        View form = edit.getWindow().getDecorView();
        form.findViewById(R.id.edit_nickname).requestFocus();
        type(form, R.id.edit_nickname, "스타일러");
        // This press of ll_bottom_btn, not the save button, is what brings up the taken-nickname
        // message under the field.
        edit.findViewById(R.id.ll_bottom_btn).performClick();
        Host.waitUntil("duplicate", () -> form.findViewById(R.id.nickname_error_msg).getVisibility() == View.VISIBLE);
        assertEquals("이미 사용중인 닉네임입니다.", text(form, R.id.nickname_error_msg));

        type(form, R.id.edit_nickname, "새닉네임");
        // ll_bottom_btn_next is the save, and a finished save ends the activity, which is what the
        // wait below watches for.
        edit.findViewById(R.id.ll_bottom_btn_next).performClick();
        Host.waitUntil("saved", edit::isFinishing);
        // The saved nickname is also kept on the device in UserInfo, besides on the server.
        assertEquals("새닉네임", UserInfo.get(main).nickName);
        // These three arguments are the signed-in account's identity, so the server answers with
        // the profile the editor saved.
        Profile saved = RestClient.getClient().my_profile("email", Host.EMAIL, "at-email-1").execute().body().data;
        assertEquals("새닉네임", saved.name);
        assertEquals("010-1234-5678", saved.buyer_tel);
        // The birthday shown as 1990.01.01 is stored as 19900101, and the phone and birthday
        // survived the nickname change.
        assertEquals("19900101", saved.birthday);
    }

    /** A profile saved with the phone parts left empty opens in the editor again, its phone parts empty. */
    @Test
    public void profileSavedWithoutPhoneOpensAgain() throws Exception {
        ProfileEditActivity edit = openEditor();
        View form = edit.getWindow().getDecorView();
        // Emptying only parts 2 and 3 of the phone leaves part 1 as it was.
        type(form, R.id.edit_phone_2, "");
        type(form, R.id.edit_phone_3, "");
        edit.findViewById(R.id.ll_bottom_btn_next).performClick();
        Host.waitUntil("saved", edit::isFinishing);

        // The editor is started directly this time, without the info screen, and must still fill
        // itself from the server.
        ProfileEditActivity again = Host.start(new Intent(main, ProfileEditActivity.class));
        View form2 = again.getWindow().getDecorView();
        Host.waitUntil("form", () -> text(form2, R.id.edit_nickname).equals("요리왕"));
        // Empty parts come back empty, not as some placeholder text.
        assertEquals("", text(form2, R.id.edit_phone_2));
        assertEquals("", text(form2, R.id.edit_phone_3));
    }

    /** Checks made before anything is sent: nickname length (2 to 15) and the e-mail format. */
    @Test
    public void nicknameLengthAndEmailFormatStopTheSave() throws Exception {
        ProfileEditActivity edit = openEditor();
        View form = edit.getWindow().getDecorView(), save = edit.findViewById(R.id.ll_bottom_btn_next);
        // One character is below the two-character minimum.
        type(form, R.id.edit_nickname, "가");
        save.performClick();
        assertEquals("2자 이상 필수 입력사항입니다.", text(form, R.id.nickname_error_msg));
        // This nickname has 16 characters, one over the limit of 15.
        type(form, R.id.edit_nickname, "가나다라마바사아자차카타파하가나");
        save.performClick();
        assertEquals("최대 15자까지만 입력 가능합니다.", text(form, R.id.nickname_error_msg));
        type(form, R.id.edit_nickname, "새닉네임");
        // "cook@" has no domain after the @, so it fails the format check.
        type(form, R.id.edit_email, "cook@");
        save.performClick();
        assertEquals("올바른 이메일 형식이 아닙니다.", text(form, R.id.email_error_msg));
        // The half-second idle gives any request time to go out, so the checks below would catch a
        // save that slipped through.
        Host.idle(500);
        assertFalse(edit.isFinishing());
        // The server still holds 요리왕, so none of the three blocked saves reached it.
        assertEquals("요리왕", RestClient.getClient().my_profile("email", Host.EMAIL, "at-email-1").execute().body().data.name);
    }
}
