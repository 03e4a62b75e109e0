/*
 * Drives the my-page settings of a signed-in user through log out, account deletion, SMS marketing
 * consent, the review push alarm, and the path taken when system notifications are off. Each test
 * gets a fresh backend and main screen from setUp, and settings() signs the seed e-mail user in
 * and opens the settings page. Server state is read back through the app's own RestClient with
 * synchronous execute() calls: serverLogin logs in again and devicePush registers the device
 * again. Local state is read from the app's shared preference file.
 */
package com.bradeno.wifetable;

import static com.bradeno.wifetable.Host.alert;
import static com.bradeno.wifetable.AccountHost.confirm;
import static com.bradeno.wifetable.AccountHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.EnablePushV4;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.rest.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Log out, account deletion, marketing consent and notification settings from the my-page settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.server();
        main = Host.launchMain();
    }

    /** Signs the seed e-mail user in and opens my page -> settings; returns the settings page. */
    private View settings() {
        Host.signIn(main);
        AccountHost.openMyPage(main);
        // The setting button is clicked only once it exists; clicking before then would
        // dereference null.
        Host.waitUntil("member page", () -> main.findViewById(R.id.setting) != null);
        main.findViewById(R.id.setting).performClick();
        Host.idle(500);
        return AccountHost.myPage(main);
    }

    private LoginSNSResult serverLogin() throws Exception {
        // Logs in with the seed credentials; after a deletion the answer's success flag is
        // expected to be false.
        return RestClient.getClient().loginEMail(Host.EMAIL, Host.PASSWORD, Api.device_token).execute().body();
    }

    private EnablePushV4 devicePush() throws Exception {
        // Registers the device again and returns the push-consent data in the answer; the literal
        // arguments are passed as they stand.
        return RestClient.getClient().registerDeviceV4(Api.getUUID(main), Api.device_token, "android", "1", 35).execute().body().data;
    }

    private SharedPreferences prefs() {
        return main.getSharedPreferences(main.getString(R.string.preferences_key), Context.MODE_PRIVATE);
    }

    @Test
    public void logOutFromSettings() {
        settings().findViewById(R.id.setting_layout_logout).performClick();
        assertEquals(main.getString(R.string.logout_provider_confirm_alert), alert());
        confirm();
        // Log out completes asynchronously, so the test polls until the stored provider is
        // cleared.
        Host.waitUntil("signed out", () -> UserInfo.get(main).provider == null);
        assertEquals(main.getString(R.string.logout_provider_success), toast());
        assertEquals(View.VISIBLE, AccountHost.myPage(main).findViewById(R.id.login_bottom_section).getVisibility());
    }

    @Test
    public void deleteTheAccountAfterAgreeing() throws Exception {
        settings().findViewById(R.id.go_to_unregister).performClick();
        Host.idle(500);
        View page = AccountHost.myPage(main);
        page.findViewById(R.id.confirm_unregister).performClick();
        // Without the agreement checkbox ticked, the confirm tap shows no alert at all.
        assertNull("nothing happens before agreeing", alert());
        page.findViewById(R.id.unregister_checkbox).performClick();
        page.findViewById(R.id.confirm_unregister).performClick();
        assertEquals(main.getString(R.string.confirm_alert_unregist), alert());
        confirm();
        // Deletion takes two alerts: the confirmation, then a completion alert matched by its
        // opening text; the second confirm() dismisses it.
        Host.waitUntil("deleted", () -> alert() != null && alert().startsWith("회원 탈퇴가 완료되었습니다."));
        confirm();
        assertNull(UserInfo.get(main).provider);
        // A failed fresh login shows the account is gone on the server as well, not only signed
        // out locally.
        assertFalse(serverLogin().success);
        assertEquals(View.VISIBLE, AccountHost.myPage(main).findViewById(R.id.login_bottom_section).getVisibility());
    }

    @Test
    public void smsConsentAndTheReviewAlarmReachTheServer() throws Exception {
        View page = settings();
        page.findViewById(R.id.iv_toggle_sms).performClick();
        // The consent answer arrives asynchronously, so this waits for an alert that mentions SMS.
        Host.waitUntil("consent alert", () -> alert() != null && alert().contains("SMS"));
        assertTrue(alert().endsWith(main.getString(R.string.alert_message_push_ad_agree_ad)));
        confirm();
        assertNotNull(serverLogin().agreed_sms_ad_at);
        assertTrue(prefs().getBoolean("sms", false));

        page.findViewById(R.id.layout_go_to_alarm_setting).performClick();
        Intent alarms = Host.nextStarted();
        assertEquals("alarm_setting", alarms.getStringExtra("type"));
        RedirectActivity screen = Host.start(alarms);
        Host.idle(300);
        ToggleButton review = screen.findViewById(R.id.toggle_review);
        assertTrue(review.isChecked());
        review.performClick();
        // The preference flips on the tap itself, before any server answer.
        assertFalse(prefs().getBoolean("push_review", true));
        // Waits until the off request has logged its one answer under devlog_review, so the
        // following on request is sent only after the off request has completed.
        Host.waitUntil("review alarm off answered", () -> ShadowLog.getLogsForTag("devlog_review").size() == 1);
        review.performClick();
        // Polls the server until the review consent time is set; the checked exception is wrapped
        // because the lambda cannot throw it.
        Host.waitUntil("review alarm on the server", () -> {
            try {
                return devicePush().agreed_review_info_push_at != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(prefs().getBoolean("push_review", false));
    }

    /** With the system's notifications off for the app, consent cannot be turned on and the alarm page does not open. */
    @Test
    public void notificationsOffLeadToTheSystemSettingsInstead() throws Exception {
        // Notifications are disabled before the settings page is built, so the page sees them off
        // from the start.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        View page = settings();
        page.findViewById(R.id.iv_toggle_sms).performClick();
        // The alert's second message line shows where to turn notifications on.
        TextView where = ShadowDialog.getLatestDialog().findViewById(R.id.alert_message2);
        assertEquals("[기기 설정 > 알림 > 우리의 식탁]", where.getText().toString());
        Host.idle(500);
        // The tap only showed the alert, so no SMS consent reached the server.
        assertNull(serverLogin().agreed_sms_ad_at);

        page.findViewById(R.id.layout_go_to_alarm_setting).performClick();
        // No alarm screen starts; confirming the alert opens the system's notification settings
        // for the app instead.
        assertNull(Host.nextStarted());
        confirm();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Host.nextStarted().getAction());
    }
}
