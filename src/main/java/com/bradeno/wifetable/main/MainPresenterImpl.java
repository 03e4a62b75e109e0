/*
 * Acts as the presenter for the main screen, handling social and email login, logout, account
 * unlinking, marketing-consent syncing and coupon or review badge refreshes. It holds the host
 * activity, a MainModel and an optional View. Login results flow from Retrofit callbacks into
 * UserInfo, SharedPreferences and MainActivity refresh calls. The View receives only login, logout
 * and scroll events. Every failure path of the stored-token login ends in forceLogout, which
 * clears the local session.
 */
package com.bradeno.wifetable.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RegisterActivity_new;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CouponStatus;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.SquareToast;
import com.facebook.login.LoginManager;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.nhn.android.naverlogin.OAuthLogin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenterImpl implements MainPresenter {

    /**
     * Created once in the constructor; onLoginEmail passes it the login result and user to store.
     */
    private MainModel mainModel;
    /**
     * Set through setView and possibly null, so every call on it is guarded by a null check.
     */
    private View view;
    /**
     * Used as the Context for preferences and API calls. forceLogout casts it to MainActivity, so
     * the presenter must be hosted by one.
     */
    private Activity activity;

    public MainPresenterImpl(Activity activity) {
        this.activity = activity;
        mainModel = new MainModel();
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Asks the view to scroll to the top; does nothing if no view has been attached yet.
     */
    @Override
    public void onScrollTop() {
        if (view != null)
            view.setScrollTop(true);
    }

    /**
     * Logs in again with the SNS credentials saved in UserInfo. On success it either starts
     * registration or refreshes the user, push settings, carts, coupons and alarms, then calls
     * view.setLogin. Every failed response or network failure calls forceLogout.
     */
    @Override
    public void onLogin() {
        final UserInfo userInfo = UserInfo.get(activity);
        // A missing or empty SNS token cannot be sent, so the saved session is dropped before any
        // network call is made.
        if (userInfo.snsToken == null || userInfo.snsToken.isEmpty()) {
            Api.Log("sns token not exist");
            forceLogout();
            return;
        }

        RestClient.WtableInterface restClient = RestClient.getClient();
        Call<LoginSNSResult> call;

        // Two loginSNS overloads exist. With push enabled, the request also carries the platform
        // string "android" and the current Api.device_token; otherwise those two arguments are
        // left out.
        if (Api.getEnablePush(activity)) {
            call = restClient.loginSNS(userInfo.provider,
                    userInfo.userId, userInfo.snsToken,
                    "android",
                    Api.getUUID(activity),
                    Api.device_token,
                    Api.getVersion(activity),
                    Api.app_market);
        } else {
            call = restClient.loginSNS(userInfo.provider,
                    userInfo.userId, userInfo.snsToken,
                    Api.getUUID(activity),
                    Api.getVersion(activity),
                    Api.app_market);
        }

        // APIHelper.enqueueWithRetry is given 3 as its retry count; the callback below runs once
        // for the final outcome.
        APIHelper.enqueueWithRetry(call, 3,
                new Callback<LoginSNSResult>() {
                    @Override
                    public void onResponse(Call<LoginSNSResult> call, Response<LoginSNSResult> response) {

                        if (response.isSuccessful()) {
                            final LoginSNSResult result = response.body();
                            // A successful HTTP response with an empty body falls through both
                            // branches. That case neither logs out nor calls view.setLogin.
                            if (result != null) {
                                if (result.success) {

                                    APIHelper.SUCCESS(call);

                                    // An account that still needs to join opens
                                    // RegisterActivity_new for a result keyed by
                                    // MainActivity.NEED_JOIN_ID. No user data or push settings are
                                    // stored on this path.
                                    if (result.need_join) {
                                        Intent intent = new Intent(activity, RegisterActivity_new.class);
                                        activity.startActivityForResult(intent, MainActivity.NEED_JOIN_ID);
                                        activity.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
                                    } else {
                                        // settingPush runs before setUserInfo, and both run before
                                        // the welcome toast, which reads userInfo.nickName after
                                        // setUserInfo has written result.name.
                                        settingPush(result);
                                        setUserInfo(result, userInfo);
                                        String welcome_message = String.format(StringResManager.instance().getString(R.string.welcome_login_message), userInfo.nickName);
                                        SquareToast.show(activity, welcome_message, Toast.LENGTH_SHORT);
                                        // These follow-up requests need the refreshed access token
                                        // that setUserInfo just stored.
                                        Api.requestCarts_v4(activity);
                                        requestCouponCount(activity);
                                        Api.getAlarm_setting(activity);
                                        Api.reloadStyleReply();

                                        // MainActivity.getActivity may return null here, for
                                        // example when the main screen is gone before the callback
                                        // arrives.
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        if (mainActivity != null) {
                                            mainActivity.refresh_recommend_recipe_title();
                                        }
                                    }
                                } else {
                                    // The server accepted the request but refused the login. The
                                    // error text is shown in a dialog, and a Kakao session is
                                    // closed before the local logout.
                                    APIHelper.FAIL(call);
                                    String err_msg = StringResManager.instance().getString(R.string.server_error) + "\n" + result.err_msg;
                                    PMDialog.showAlert_P_single_is_active(activity, err_msg, "확인");

                                    if (userInfo.provider != null && !userInfo.provider.isEmpty() && userInfo.provider.equals("kakao")) {
                                        Session session = Session.getCurrentSession();
                                        session.close();
                                    }
                                    forceLogout();
                                }
                            }

                            // Reached only when the stored login succeeded without a join step.
                            if (view != null && result != null && result.success && !result.need_join)
                                view.setLogin();

                        } else {
                            // A non-2xx status is reported with its code and the request URL, and
                            // then the stored session is cleared.
                            APIHelper.FAIL(call);
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                            forceLogout();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginSNSResult> call, Throwable t) {
                        // Network errors and exhausted retries also end the stored session.
                        APIHelper.FAIL(call);
                        forceLogout();
                    }
                });
    }

    /**
     * Completes an email login from a result fetched elsewhere. It syncs push consent, may ask for
     * ad consent, stores the user with provider "email", refreshes the main fragment and coupon
     * count, and shows a welcome toast. It does nothing when the response is null or not
     * successful.
     */
    @Override
    public void onLoginEmail(LoginSNSResult response,String email) {
        if (response != null && response.success) {

            UserInfo user = UserInfo.get(activity);
            // 동의여부에 따라 휴대폰 설정 토글했을시 계정에 반영할지.
            if(response.need_join == false) {
                // Consent flags are only copied to preferences for accounts that have already
                // joined.
                settingPush(response);
            }


            // The consent dialog appears only when ads are disabled and none of the four consent
            // dates are set, meaning the user has never answered. Accepting enables push ads;
            // choosing later records the deferral with the server.
            if(response.enabled_push_ad == false && // sns api로 광고 동의 여부 불러오기 enable_push
                    response.checked_push_ad_at == null && // sns api로 광고동의 나중에 여부 불러오기 checked_push_ad_at
                    response.agreed_sms_ad_at == null &&     // sns api로 광고 sms 여부 불러오기   agreed_sms_ad_at
                    response.agreed_email_ad_at == null && // sns api로 광고 메일 여부 불러오기   agreed_email_ad_at
                    response.agreed_push_ad_at == null ) {  // sns api로 광고 알림 여부 불러오기  agreed_push_ad_at

                MLAlertDialog.showConfirmPushAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        enablePushAd(true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        push_agree_popup_later();
                    }
                });
            }

            if (Api.nullOrEmpty(user.profile_image)) {
                user.update("email",
                        email, user.nickName,
                        user.accessToken,
                        user.profile_image,
                        user.email, user.is_admin, user.m_id);
            } else {
                user.update("email",
                        email, user.nickName,
                        user.accessToken,
                        "",
                        user.email, user.is_admin, user.m_id);
            }

            // Model storage is followed by a fragment refresh only when the host really is a
            // MainActivity; that instanceof check avoids a cast failure.
            if(mainModel != null) {
                mainModel.setUserInfo(response, user);
                if(activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.refreshFragment();
                }
            }

            // This uses Api.requestCouponCount, not this class's requestCouponCount, so the badge
            // logic below does not run on this path.
            Api.requestCouponCount(activity);

            String welcome_message = String.format(StringResManager.instance().getString(R.string.welcome_login_message), user.nickName);
            SquareToast.show(activity, welcome_message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Clears the local session by calling MainActivity.logout_for_sns and then deleting the stored
     * UserInfo. It throws ClassCastException if the host is not a MainActivity.
     */
    void forceLogout() {
        final MainActivity mainActivity = (MainActivity) activity;
        mainActivity.logout_for_sns();
        mainActivity.userInfo().delete();
    }

    /**
     * Logs out through the SDK of the stored provider, deletes local user data, resets
     * MainActivity badges and buttons, and closes any open Kakao session. Nothing happens when no
     * user or provider is stored.
     */
    @Override
    public void onLogout() {
        final UserInfo userInfo = UserInfo.get(activity);
        if (userInfo != null && userInfo.provider != null) {
            // For Kakao, view.setLogout waits for the SDK's logout callback. Facebook, Naver and
            // any other provider update the view immediately.
            if (userInfo.provider.equals("kakao")) {
                UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
                    @Override
                    public void onCompleteLogout() {
                        userInfo.delete();
                        if (view != null)
                            view.setLogout();
                    }
                });
            } else if (userInfo.provider.equals("facebook")) {
                LoginManager.getInstance().logOut();
                if (view != null)
                    view.setLogout();
            } else if (userInfo.provider.equals("naver")) {
                OAuthLogin oAuthLoginInstance = OAuthLogin.getInstance();
                oAuthLoginInstance.logout(activity);
                if (view != null)
                    view.setLogout();
            } else {
                if (view != null)
                    view.setLogout();
            }

            // Runs right after the provider branch and does not wait for the Kakao callback, so
            // local data is removed even while the Kakao logout is still pending.
            userInfo.delete();

            // Clears the "new" mark on the More tab, hides the influencer style button and
            // refreshes the recipe title so they match a logged-out state.
            MainActivity mainActivity = MainActivity.getActivity();
            if (mainActivity != null) {
                mainActivity.hasNewTabInMore(false);
                mainActivity.refreshKguideFragment_style_button(false);
                mainActivity.refresh_recommend_recipe_title();
            }

            // The Kakao session is checked separately because a session can be open whatever the
            // stored provider is.
            if (Session.getCurrentSession().isOpened()) {
                Session.getCurrentSession().close();
            }
        }
    }

    /**
     * Unlinks or logs out the account depending on its provider and then deletes local user data.
     * Only Kakao performs an actual unlink; the other providers just log out of their SDK.
     */
    @Override
    public void onUnregist() {
        final UserInfo userInfo = UserInfo.get(activity);
        if (userInfo != null && userInfo.provider != null) {
            if (userInfo.provider.equals("kakao")) {
                // Only onSuccess updates the view. A closed session or a user who is not signed up
                // leaves the view unchanged.
                UserManagement.getInstance().requestUnlink(new UnLinkResponseCallback() {
                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {

                    }

                    @Override
                    public void onNotSignedUp() {

                    }

                    @Override
                    public void onSuccess(Long result) {
                        userInfo.delete();
                        if (view != null)
                            view.setLogout();
                    }
                });
            } else if (userInfo.provider.equals("facebook")) {
                LoginManager.getInstance().logOut();
                if (view != null)
                    view.setLogout();
            } else if (userInfo.provider.equals("naver")) {
                OAuthLogin oAuthLoginInstance = OAuthLogin.getInstance();
                oAuthLoginInstance.logout(activity);
                if (view != null)
                    view.setLogout();
            } else {
                if (view != null)
                    view.setLogout();
            }

            // Deletes local data immediately for every provider, without waiting for the Kakao
            // unlink to finish.
            userInfo.delete();
        }
    }

    /**
     * Copies the server's name, access token, admin flag, m_id and publisher fields into the
     * stored UserInfo. Provider, user id, SNS token and email keep their current values.
     */
    public void setUserInfo(LoginSNSResult result, UserInfo userInfo) {

        boolean is_admin = false;

        is_admin = result.is_admin;
        if (result.profile_image != null && !result.profile_image.isEmpty()) {

            String profile_image = null;
            try {
                // The profile_image field holds a JSON object as text, and only its "thumb_img"
                // entry is kept. If parsing fails, profile_image stays null and null is stored.
                JSONObject json = new JSONObject(result.profile_image);
                profile_image = json.getString("thumb_img");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A missing or empty server image is stored as "" in the else branch, not as null.
            userInfo.update(userInfo.provider,
                    userInfo.userId,
                    result.name,
                    userInfo.snsToken,
                    result.access_token,
                    profile_image,
                    userInfo.email,
                    is_admin,
                    result.m_id);

        } else {
            userInfo.update(userInfo.provider,
                    userInfo.userId,
                    result.name,
                    userInfo.snsToken,
                    result.access_token,
                    "",
                    userInfo.email,
                    is_admin,
                    result.m_id);
        }

        // The publisher id and type are stored in a separate update; requestCouponCount later
        // reads publisher_type to choose the style button state.
        userInfo.update(result.publisher_id, result.publisher_type);
    }

    /**
     * Sends the ad-consent state to the server. The callback only defers to the default
     * AjaxCallback handling, so the result is not used here.
     */
    private void enablePushAd(boolean state) {
        Api.get(MainActivity.getActivity()).toggleAd(state, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                super.callback(url, jo, status);
            }
        });
    }

    /**
     * Tells the server the user chose to answer the push-ad consent later. As in enablePushAd, the
     * response is not inspected.
     */
    private void push_agree_popup_later() {
        Api.get(MainActivity.getActivity()).toggleMarketing_push_later(new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                super.callback(url, jo, status);
            }
        });
    }

    /**
     * Writes the sms, email and ad consent flags to the app preferences, then stores the most
     * recent consent date of the three on UserInfo as the push change date. If the newest channel
     * has no consent, an empty string is stored.
     */
    private void settingPush(LoginSNSResult result) {

        String compare = "sms";
        UserInfo mInfo = UserInfo.get(activity);

        SharedPreferences.Editor editor = activity.getSharedPreferences(
                StringResManager.instance().getString(R.string.preferences_key), Context.MODE_PRIVATE).edit();

        // Each missing flag records that a channel had no consent date, so that its epoch
        // placeholder is never shown as a real date.
        int sms_missing = 0, email_missing = 0, ad_missing = 0;
        // The placeholder parses to the epoch (0 ms UTC). A missing channel therefore loses to any
        // real date. SimpleDateFormat.parse ignores the trailing space after the pattern ends.
        String sms_date = "1970-01-01T00:00:00.000Z ";
        String email_date = "1970-01-01T00:00:00.000Z ";
        String ad_date = "1970-01-01T00:00:00.000Z ";
        long latest_date = 0;

        // A non-null date means the channel was agreed to. The flag is true and the server date
        // replaces the placeholder.
        if (result.agreed_sms_ad_at != null) {
            editor.putBoolean("sms", true);
            sms_date = result.agreed_sms_ad_at;
        } else {
            editor.putBoolean("sms", false);
            sms_missing = 1;
        }
        if (result.agreed_email_ad_at != null) {
            editor.putBoolean("email", true);
            email_date = result.agreed_email_ad_at;
        } else {
            editor.putBoolean("email", false);
            email_missing = 1;
        }
        if (result.agreed_push_ad_at != null) {
            editor.putBoolean("ad", true);
            ad_date = result.agreed_push_ad_at;
        } else {
            editor.putBoolean("ad", false);
            ad_missing = 1;
        }

        long sms_date_time = 0;
        long email_date_time = 0;
        long ad_date_time = 0;

        try {
            // Each date is parsed with its own formatter in UTC. A date that does not match the
            // pattern leaves its time at 0, the same value as a missing one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(sms_date);
            sms_date_time = d.getTime();
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(email_date);
            email_date_time = d.getTime();
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = sdf.parse(ad_date);
            ad_date_time = d.getTime();
        } catch (ParseException exception) {
            exception.printStackTrace();
        }

        // The strict less-than lets sms win ties with email. In the next check, ad replaces the
        // winner only if it is strictly later. With all three missing, every time is 0, so "sms"
        // wins and an empty date is stored.
        if (sms_date_time < email_date_time) {
            latest_date = email_date_time;
            compare = "email";
        } else {
            latest_date = sms_date_time;
            compare = "sms";
        }

        // Example: sms missing (0), email and ad both present with ad later. Email beats sms, then
        // ad beats email, so compare becomes "ad" and ad_date is formatted.
        if (latest_date < ad_date_time) {
            latest_date = ad_date_time;
            compare = "ad";
        }

        // The preference flags are written before the date is computed. apply saves them
        // asynchronously.
        editor.apply();

        // The winning channel's missing flag decides between an empty date and Api.getDateFormat
        // of that channel's date.
        if (compare.equals("sms")) {

            if (sms_missing == 1) {
                mInfo.setPush_chage_date("");
            } else {
                mInfo.setPush_chage_date(Api.getDateFormat(sms_date, false));
            }

        } else if (compare.equals("email")) {
            if (email_missing == 1) {
                mInfo.setPush_chage_date("");
            } else {
                mInfo.setPush_chage_date(Api.getDateFormat(email_date, false));
            }

        } else {

            if (ad_missing == 1) {
                mInfo.setPush_chage_date("");
            } else {
                mInfo.setPush_chage_date(Api.getDateFormat(ad_date, false));
            }
        }
    }


    /**
     * Fetches coupon, review, point, notification and like counts for a valid user. It stores them
     * on UserInfo and updates MainActivity badges. It then compares server update times with the
     * user's last menu clicks to set or clear the "new" marks, and sets the influencer style
     * button.
     */
    public void requestCouponCount(Activity activity) {
        final UserInfo mInfo = UserInfo.get(activity);

        // Without a valid stored user no request is made, so the badges keep their current state.
        if (mInfo.isValid()) {
            RestClient.WtableInterface restClient = RestClient.getClient();
            Call<CouponStatus> call;

            call = restClient.getCouponStatus(mInfo.provider,
                    mInfo.userId,
                    mInfo.accessToken,
                    "android",
                    Api.getVersion(activity),
                    Api.app_market);

            // 3 is passed as the retry count. Responses that are unsuccessful or have success
            // false are ignored without calling FAIL, and only onFailure reports failure.
            APIHelper.enqueueWithRetry(call, 3, new Callback<CouponStatus>() {
                @Override
                public void onResponse(Call<CouponStatus> call, Response<CouponStatus> response) {
                    if (response.isSuccessful()) {
                        final CouponStatus result = response.body();

                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // The counts are saved before updateNotiCount runs so the activity
                            // reads the fresh values. The activity parameter is cast to
                            // MainActivity here.
                            mInfo.setCouponCount(result.data.sns_users_coupons_count);
                            mInfo.setReviewPointCount(
                                    result.data.sns_users_reviews_count,
                                    result.data.sns_users_available_point,
                                    result.data.sns_users_expiring_point);
                            mInfo.setNotifications_count(result.data.notifications_count);
                            mInfo.setSns_users_today_likes_count(result.data.sns_users_today_likes_count);
                            ((MainActivity) activity).updateNotiCount();
                            // These are server update times for the coupon, amount-coupon and
                            // delivered-order sections of my page; a null value is treated as 0
                            // below.
                            String coupon_date = result.data.latest_updated_at.mypage.coupon;
                            String sns_users_coupon_date = result.data.latest_updated_at.mypage.sns_users_coupon;
                            String sns_users_review_date = result.data.latest_updated_at.mypage.delivered_order;

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            try {
                                long coupon_date_time;
                                long sns_users_coupon_date_time;
                                long click_coupon_date;
                                long sns_users_review_date_time;
                                long click_write_review_date;

                                // A ParseException thrown by any parse in this block skips every
                                // later step, including the review marks and the style button.
                                coupon_date_time = coupon_date != null ? simpleDateFormat.parse(coupon_date).getTime() : 0;     // 쿠폰 업데이트 시간 불러오기
                                sns_users_coupon_date_time = sns_users_coupon_date != null ? simpleDateFormat.parse(sns_users_coupon_date).getTime() : 0;     // 금액쿠폰 업데이트 시간 불러오기

                                // A stored click date of "0000.00.00" or null counts as never
                                // clicked (0), so any server update time above 0 sets the coupon
                                // mark.
                                click_coupon_date = mInfo.getClick_coupon_menu_date() != null && !mInfo.getClick_coupon_menu_date().equals("0000.00.00") ? simpleDateFormat.parse(mInfo.getClick_coupon_menu_date()).getTime() : 0; // 0000.00.00은 클릭 기록 없음으로 처리

                                // Example: click time 100 and coupon update 200 means the coupon
                                // list changed after the last visit. The mark is set only if carts
                                // or coupons are non-zero; otherwise the existing mark is left as
                                // it is.
                                if (coupon_date_time > click_coupon_date || sns_users_coupon_date_time > click_coupon_date) {
                                    // 클릭 날짜보다 업데이트 시간이 클 경우 new 아이콘 표시를 위해 true 반환

                                    if(result.data.carts_count > 0 || result.data.sns_users_coupons_count > 0) {  // 만약에 장바구니 개수가 0개일 때 쿠폰 개수도 0개인 경우에 new 표시 아래탭에 안뜨게 하기 위해
                                        mInfo.setMark_new_coupon(true);                 // new 표시가 생길 경우 mark_new_coupon을 true로 표시
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        mainActivity.hasNewTabInMore(true);
                                    }
                                }
                                else { // 클릭날짜보다 업데이트 시간이 작을 경우는 new 아이콘 표시를 않기 위해 false 반환
                                    // The More-tab mark is cleared only if the review mark is also
                                    // off, because the tab mark is shared by both.
                                    mInfo.setMark_new_coupon(false);                // new 표시가 없어질 경우 mark_new_coupon을 false로 표시
                                    if(!mInfo.getMark_new_enable_write_review()) { // 리뷰도 new표시가 없으면 아래탭 new표시 제거
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        mainActivity.hasNewTabInMore(false);
                                    }
                                }



                                // The review check follows the same pattern as the coupon check.
                                // It uses the delivered-order update time and the last visit to
                                // the review list.
                                sns_users_review_date_time = sns_users_review_date != null ? simpleDateFormat.parse(sns_users_review_date).getTime() : 0;     // 리뷰 업데이트 시간 불러오기
                                click_write_review_date = mInfo.getClick_my_review_list_date() != null && !mInfo.getClick_my_review_list_date().equals("0000.00.00") ? simpleDateFormat.parse(mInfo.getClick_my_review_list_date()).getTime() : 0; // 0000.00.00은 클릭 기록 없음으로 처리
                                // The review mark turns on only when there are reviews available
                                // to write. If the count is 0, the previous mark is kept.
                                if (sns_users_review_date_time > click_write_review_date) {
                                    if(result.data.sns_users_reviews_count > 0) {
                                        // 클릭 날짜보다 업데이트 시간이 클 경우 new 아이콘 표시를 위해 true 반환
                                        mInfo.setMark_new_enable_write_review(true);
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        mainActivity.hasNewTabInMore(true);
                                    }
                                }
                                else { // 클릭날짜보다 업데이트 시간이 작을 경우는 new 아이콘 표시를 않기 위해 false 반환
                                    mInfo.setMark_new_enable_write_review(false);
                                    if(!mInfo.getMark_new_coupon()) { // 쿠폰도 new표시가 없으면 아래탭 new표시 제거
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        mainActivity.hasNewTabInMore(false);
                                    }
                                }

                                // Only a non-empty publisher_type changes the style button.
                                // "influencer" shows it, and any other value hides it.
                                if (mInfo.isValid() && mInfo.publisher_type != null && !mInfo.publisher_type.isEmpty()) {


                                    if (mInfo.publisher_type.equals("influencer")) {
                                        MainActivity main = (MainActivity) activity;
                                        main.refreshKguideFragment_style_button(true);
                                    } else {
                                        MainActivity main = (MainActivity) activity;
                                        main.refreshKguideFragment_style_button(false);
                                    }
                                }
                            } catch (ParseException exception) {
                                // A parse error is only printed. Counts saved above remain, but
                                // the marks and button are left in their partly updated state.
                                exception.printStackTrace();
                            }
                        }
                    }
                }

                // After the retries, a failure is reported to APIHelper and the stored counts are
                // left unchanged.
                @Override
                public void onFailure(Call<CouponStatus> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }

    }
}
