/*
 * Drives the sign-in flows of the app under Robolectric: a launched MainActivity opens
 * LoginActivity through AccountHost, a provider's SDK is primed with a token or a stored login,
 * and the test waits with Host.waitUntil for UserInfo, the my-page view, a toast or an alert to
 * change. UserInfo.get holds the outcome each test reads: the signed-in provider, user id and the
 * server's access token. The two refusal tests check that an ERR0013 answer shows an alert, clears
 * that state and brings back the guest my page.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.alert;
import static com.bradeno.wifetable.Host.text;
import static com.bradeno.wifetable.AccountHost.toast;
import static com.bradeno.wifetable.AccountHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.rest.RestClient;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Kakao, Naver and Facebook sign-in, auto-login at start, e-mail sign-in and the forced logout on a refused login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        // Host.server() runs before every test; the handle is not kept because these tests reach
        // the server only through the app's requests, RestClient and AccountHost.post.
        Host.server();
    }

    private static String welcome(String name) {
        // Formats the expected welcome toast from the welcome_login_message resource with the
        // member's name, as the app does.
        return String.format(Host.app().getString(R.string.welcome_login_message), name);
    }

    @Test
    public void kakaoSignInFromTheGuestMyPageShowsTheMemberPage() {
        MainActivity main = Host.launchMain();
        LoginActivity login = AccountHost.openLogin(main);
        // Token, numeric Kakao id and nickname go to the Kakao flow; the name shown below is 스타일러,
        // not the "kakao" passed here, so it comes from the server's answer.
        AccountHost.kakao(login, "kakao-token-1002", 20001002L, "kakao");
        // Waits for the profile-edit button, which the guest layout lacks (MyPageTest asserts it
        // is absent there).
        Host.waitUntil("member page", () -> AccountHost.myPage(main).findViewById(R.id.btn_profile_edit) != null);
        // The login screen closes itself once sign-in succeeds.
        assertTrue(login.isFinishing());
        assertEquals("스타일러", text(AccountHost.myPage(main), R.id.recipe_user_home_head_name));
        assertEquals(welcome("스타일러"), toast());
        // The stored token is the server's access token, not the Kakao token passed in.
        assertEquals("at-kakao-2", UserInfo.get(main).accessToken);
    }

    @Test
    public void emailSignInAsksForBothFieldsRefusesAWrongPasswordThenSignsIn() {
        MainActivity main = Host.launchMain();
        AccountHost.openLogin(main).findViewById(R.id.visible_email_login).performClick();
        // Host.nextStarted() returns the intent the login screen fired; Host.start launches it so
        // the email screen runs as a real activity.
        EmailLoginActivity email = Host.start(Host.nextStarted());
        View button = email.findViewById(R.id.btn_click_email_login);
        // First click with both fields empty: the id check comes first.
        button.performClick();
        assertEquals("이메일을 입력해 주세요", toast());
        type(email.getWindow().getDecorView(), R.id.et_id, Host.EMAIL);
        // Id filled but password empty: the second check fires.
        button.performClick();
        assertEquals("비밀번호를 입력해 주세요", toast());
        type(email.getWindow().getDecorView(), R.id.et_pw, "wrong");
        button.performClick();
        // The login request answers asynchronously, so the refusal toast is polled for; the stored
        // login must stay invalid afterwards.
        Host.waitUntil("refusal", () -> "아이디 또는 비밀번호가 잘못되었습니다".equals(toast()));
        assertFalse(UserInfo.get(main).isValid());

        type(email.getWindow().getDecorView(), R.id.et_pw, Host.PASSWORD);
        button.performClick();
        // One-element array so the lambda can hand the started intent out of waitUntil.
        Intent[] next = new Intent[1];
        // Polls the started-activity queue until the email screen sends the user back to
        // MainActivity.
        Host.waitUntil("main screen", () -> (next[0] = Host.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        UserInfo user = UserInfo.get(main);
        assertEquals("email", user.provider);
        assertEquals(Host.EMAIL, user.userId);
        assertEquals("at-email-1", user.accessToken);
        assertEquals(welcome("요리왕"), toast());
        // no ad consent on record yet: the consent prompt; agreeing is sent to the server
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // The agreement reaches the server asynchronously, so the test logs in again through
        // RestClient and waits until the returned user carries an agreed_push_ad_at value.
        Host.waitUntil("consent recorded", () -> {
            try {
                return RestClient.getClient().loginEMail(Host.EMAIL, Host.PASSWORD, "").execute().body().agreed_push_ad_at != null;
            } catch (java.io.IOException e) {
                // Wrapped unchecked so a network failure ends the wait with an error instead of a
                // false.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void naverSignInTakesTheIdFromTheProfileResponse() {
        MainActivity main = Host.launchMain();
        LoginActivity login = AccountHost.openLogin(main);
        // Opens the other providers' buttons before the Naver button is used.
        login.findViewById(R.id.click_other_login).performClick();
        // Primes the Naver SDK's next login with access token, refresh token, 3600 and an XML
        // profile body; the app must take the user id 30001003 from its id element.
        OAuthLogin.setNextLogin("naver-token-1003", "refresh", 3600, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><result><resultcode>00</resultcode>"
                + "</result><response><id>30001003</id><name>naver</name></response></data>");
        login.findViewById(R.id.loginNaver).performClick();
        Host.waitUntil("signed in", () -> "at-naver-3".equals(UserInfo.get(main).accessToken));
        assertEquals("30001003", UserInfo.get(main).userId);
        assertEquals(welcome("집밥러"), toast());
    }

    /** Facebook's own login screen takes over (its Graph profile request cannot reach Facebook here, so no test goes further). */
    @Test
    public void facebookButtonHandsOverToTheSdkLoginScreen() {
        MainActivity main = Host.launchMain();
        LoginActivity login = AccountHost.openLogin(main);
        login.findViewById(R.id.click_other_login).performClick();
        login.findViewById(R.id.loginFacebook).performClick();
        // The SDK screen is started for a result, so it is read from the shadow's for-result queue
        // rather than from Host.nextStarted.
        Intent sdk = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", sdk.getComponent().getClassName());
        // MainActivity records the chosen provider before the SDK answers.
        assertEquals("facebook", main.mProvider);
    }

    /**
     * At start a stored login is checked with its SDK: a Facebook token the SDK restored signs in again; a Kakao user
     * whose Kakao session is gone is sent to the login screen.
     */
    @Test
    public void autoLoginAtStartFollowsTheSdkSession() {
        // Seeds a stored Facebook login for user 40001004 named 주말요리 before launch, so start-up
        // finds a member.
        UserInfo.get(Host.app()).update("facebook", "40001004", "주말요리", "fb-token-old", "", "", null, false);
        // Gives the Facebook SDK a current token for the same user that expires an hour from now
        // (3600000 ms).
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1004", FacebookSdk.getApplicationId(), "40001004", null, null, null, null,
                new Date(System.currentTimeMillis() + 3600000L), null, null));
        MainActivity main = Host.launchMain();
        // The new access token at-facebook-4 shows that start-up signed in with the server again.
        Host.waitUntil("signed in", () -> "at-facebook-4".equals(UserInfo.get(main).accessToken));
        assertEquals(welcome("주말요리"), toast());

        UserInfo.get(Host.app()).update("kakao", "20001002", "스타일러", "kakao-token-1002", "at-kakao-2", "", null, false);
        // Closing the Kakao session while the stored login still says kakao makes the next launch
        // go to LoginActivity.
        Session.getCurrentSession().close();
        Host.launchMain();
        Intent next = Host.nextStarted();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** ERR0013 at sign-in: the server's reason in an alert, the local login and the Kakao session dropped. */
    @Test
    public void refusedSnsLoginAlertsAndSignsOut() {
        MainActivity main = Host.launchMain();
        // kakao-token-stale is refused by the server, unlike kakao-token-1002 in the first test.
        AccountHost.kakao(AccountHost.openLogin(main), "kakao-token-stale", 20001002L, "kakao");
        Host.waitUntil("alert", () -> alert() != null && alert().contains("로그인 정보가 올바르지 않습니다."));
        // The alert begins with the app's server_error text and goes on with the server's reason.
        assertTrue(alert().startsWith(main.getString(R.string.server_error)));
        // Gives the sign-out that follows the alert time to run before the state is read.
        Host.idle(300);
        // No provider left in UserInfo means the local login is gone.
        assertNull(UserInfo.get(main).provider);
        assertFalse(Session.getCurrentSession().isOpened());
        assertNotNull(AccountHost.myPage(main).findViewById(R.id.btn_login));
    }

    /** ERR0013 later on: an account deleted on another device is signed out when the my page loads. */
    @Test
    public void myPageOfADeletedAccountAlertsAndSignsOut() {
        MainActivity main = Host.launchMain();
        Host.signIn(main);
        // Withdraws the email account straight on the server, as another device would; the app
        // still holds token at-email-1.
        AccountHost.post("/api_v2/withdrawl", "provider=email&uid=" + Host.EMAIL + "&token=at-email-1");
        AccountHost.openMyPage(main);
        Host.waitUntil("alert", () -> alert() != null && alert().contains("로그인 정보가 만료되었습니다."));
        // Sign-out and the guest view are each awaited because both settle after network answers.
        Host.waitUntil("signed out", () -> UserInfo.get(main).provider == null);
        Host.waitUntil("guest view", () -> AccountHost.myPage(main).findViewById(R.id.btn_login) != null);
    }
}
