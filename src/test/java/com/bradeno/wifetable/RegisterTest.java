/*
 * Tests registration of a new Kakao user under a Korean locale, where the form has a phone step.
 * join signs in through Kakao with an account the server answers with need_join. It then waits for
 * RegisterActivity_new to start for result 300, with no access token stored yet, and starts it.
 * The first test walks the email, duplicate, phone and terms checks to result 302 and
 * RegisterActivity_new_2, then logs in again to confirm the server now knows the account. The
 * second test leaves the form and expects a full sign-out.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.text;
import static com.bradeno.wifetable.AccountHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.rest.RestClient;
import com.kakao.auth.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A new SNS user (server need_join) registers; the form's checks; leaving it signs out. A Korean device shows the phone step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class RegisterTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.server();
        main = Host.launchMain();
    }

    /** A Kakao account the server does not know: need_join opens the registration for result 300. */
    private RegisterActivity_new join() {
        // A token, user id 20009999 and nickname 새회원 that the server has no account for.
        AccountHost.kakao(AccountHost.openLogin(main), "kakao-token-new", 20009999L, "새회원");
        // A one-slot array lets the lambda keep each polled intent; polling goes on until an
        // intent targets RegisterActivity_new.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        Host.waitUntil("registration", () -> (asked[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && asked[0].intent.getComponent().getClassName().equals(RegisterActivity_new.class.getName()));
        assertEquals(300, asked[0].requestCode);
        // The access token stays empty while the join is pending.
        assertEquals("", UserInfo.get(main).accessToken);
        return Host.start(asked[0].intent);
    }

    @Test
    public void newKakaoUserRegistersAfterTheFormChecks() throws Exception {
        RegisterActivity_new reg = join();
        // button advances each step of the form; signUp submits the form and is only checked once
        // the phone is accepted.
        View form = reg.getWindow().getDecorView(), button = reg.findViewById(R.id.ll_bottom_btn), signUp = reg.findViewById(R.id.ll_bottom_btn_next);
        // The nickname field is filled in from the Kakao profile.
        assertEquals("새회원", text(form, R.id.et_nickname));

        // a@b fails the email format, and the message is checked at once without waiting.
        type(form, R.id.et_email, "a@b");
        button.performClick();
        assertEquals("올바른 이메일 형식이 아닙니다.", text(form, R.id.email_error_msg));
        // Host.EMAIL is checked by the server and reported as already registered, so the message
        // is awaited.
        type(form, R.id.et_email, Host.EMAIL);
        button.performClick();
        Host.waitUntil("duplicate", () -> "이미 가입한 이메일입니다.".equals(text(form, R.id.email_error_msg)));
        type(form, R.id.et_email, "new@example.com");
        button.performClick();
        // A new address passes, and the phone field is enabled.
        Host.waitUntil("phone step", () -> reg.findViewById(R.id.et_phone).isEnabled());

        // Seven digits fail the phone format; the eleven-digit 01098765432 passes and shows the
        // sign-up button.
        type(form, R.id.et_phone, "0101234");
        button.performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.phone_error_msg).getVisibility());
        assertEquals("올바른 휴대폰 번호 형식이 아닙니다.", text(form, R.id.phone_error_msg));
        type(form, R.id.et_phone, "01098765432");
        button.performClick();
        assertEquals(View.VISIBLE, signUp.getVisibility());

        // With the required terms not agreed, signing up leaves the form open after 300 ms.
        signUp.performClick();
        Host.idle(300);
        assertFalse("required terms not agreed", reg.isFinishing());
        // The check-all box agrees to every term, and signing up then finishes the form.
        reg.findViewById(R.id.ll_check_all).performClick();
        signUp.performClick();
        Host.waitUntil("registered", reg::isFinishing);
        // The form returns 302 to its caller, and the next screen is RegisterActivity_new_2 with
        // the new email stored.
        assertEquals(302, shadowOf(reg).getResultCode());
        Intent next = Host.nextStarted();
        assertEquals(RegisterActivity_new_2.class.getName(), next.getComponent().getClassName());

        UserInfo user = UserInfo.get(main);
        assertEquals("new@example.com", user.email);
        // Logging in again with the same Kakao id and token must succeed without need_join and
        // return the stored access token and the nickname.
        LoginSNSResult again = RestClient.getClient().loginSNS("kakao", "20009999", "kakao-token-new", "uuid", "1", "test").execute().body();
        assertTrue(again.success);
        assertFalse(again.need_join);
        assertEquals(user.accessToken, again.access_token);
        assertEquals("새회원", again.name);
    }

    @Test
    public void leavingTheRegistrationSignsOut() {
        RegisterActivity_new reg = join();
        // The back button must clear the stored provider, finish the form and close the Kakao
        // session.
        reg.findViewById(R.id.register_back_btn).performClick();
        Host.waitUntil("signed out", () -> UserInfo.get(main).provider == null);
        assertTrue(reg.isFinishing());
        assertFalse(Session.getCurrentSession().isOpened());
    }
}
