/*
 * Drives the settings screen row: bind restores switch states from private SharedPreferences,
 * shows either the signed-in or signed-out sections depending on UserInfo.isValid(), and attaches
 * the click handlers. The SMS and email marketing switches send all three consent flags (sms,
 * email, ad) through Api.toggleMarketing_push. The two untouched flags come from preferences, and
 * the changed flag is written back only after a successful reply, followed by a dated confirmation
 * dialog from showAlertAd. Turning a marketing switch on, or opening the alarm settings, needs
 * system notifications enabled; otherwise a dialog offers system_noti_off_notice, which opens the
 * OS notification settings. The light switch stays on the device and updates Api.toggle_light and
 * its preference. bind must run before any handler fires, because it assigns sharedPreferences,
 * editor and userInfo, which every callback uses.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.interface_.OnCallpushChangeData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPage extends BaseControl implements OnCallpushChangeData {

    /**
     * Preferences file named by R.string.preferences_key. Every switch key read here defaults to
     * true when absent, so switches with no saved value are shown as on.
     */
    SharedPreferences sharedPreferences;

    // true while the matching switch is shown as off
    boolean checked_sms;
    boolean checked_email;
    ToggleButton toggle_sms;
    ToggleButton toggle_email;
    ImageView iv_toggle_sms;
    ImageView iv_toggle_email;
    private boolean checked_ad;
    ToggleButton toggle_ad;
    ToggleButton toggle_light;
    ToggleButton toggle_push;
    /**
     * One editor shared by every handler; each put is followed by apply(), which saves
     * asynchronously.
     */
    android.content.SharedPreferences.Editor editor;
    /**
     * Cached in bind and used in the callbacks to store the consent date, while the validity
     * checks call UserInfo.get(context) again each time.
     */
    UserInfo userInfo;

    public SettingPage(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
    }

    @Override
    void bind() {
        super.bind();
        Log.d("debugRelaod","relaod");

        // Keys visited by the loop below; only sms, email and light have a branch there, so the
        // push and ad values are read but change no view.
        List<String> list = new ArrayList<>();
        list.add("push");
        list.add("sms");
        list.add("email");
        list.add("ad");
        list.add("light");
        sharedPreferences =context.getSharedPreferences(StringResManager.instance().getString(R.string.preferences_key), Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        userInfo = UserInfo.get(context);
        LinearLayout ll_marketing_push=itemView.findViewById(R.id.ll_marketing_push);
        LinearLayout login_bottom_section = itemView.findViewById(R.id.login_bottom_section);
        LinearLayout logout_bottom_section = itemView.findViewById(R.id.logout_bottom_section);
        LinearLayout go_to_alarm_setting = itemView.findViewById(R.id.layout_go_to_alarm_setting);
        iv_toggle_sms = itemView.findViewById(R.id.iv_toggle_sms);
        iv_toggle_email = itemView.findViewById(R.id.iv_toggle_email);
        toggle_light = itemView.findViewById(R.id.toggle_light);
        for (int i = 0; i < list.size(); i++) {
            String value=list.get(i);
            // A missing key reads as true, which maps to a switch_on image and a false off-flag.
            boolean tog = sharedPreferences.getBoolean(list.get(i), true);
            if(value.equals("sms")){
                // SMS and email state is restored only for a valid user; otherwise the flag keeps
                // its field default and the image is left as the layout defines it.
                if (userInfo.isValid()) {
                    if (tog) {
                        checked_sms = false;
                        iv_toggle_sms.setBackgroundResource(R.drawable.switch_on);

                    } else {
                        checked_sms = true;
                        iv_toggle_sms.setBackgroundResource(R.drawable.switch_off);
                    }
                  }
            }else if(value.equals("email")){
                if (userInfo.isValid()) {
                    if (tog) {
                        checked_email = false;
                        iv_toggle_email.setBackgroundResource(R.drawable.switch_on);

                    } else {
                        checked_email = true;
                        iv_toggle_email.setBackgroundResource(R.drawable.switch_off);
                    }
                 }

            }else if(value.equals("light")){
                if (tog) {
                    // setChecked runs before the change listener is attached further down, so
                    // restoring the saved state does not fire that listener or rewrite the
                    // preference.
                    toggle_light.setChecked(true);
                    toggle_light.setBackgroundResource(R.drawable.switch_on);
                } else {
                    toggle_light.setChecked(false);
                    toggle_light.setBackgroundResource(R.drawable.switch_off);
                }
            }
        }
        // Exactly one of the two bottom sections is visible, and the marketing block appears only
        // with it for a valid user; the listener setup below relies on this visibility.
        if(UserInfo.get(context).isValid()){
            ll_marketing_push.setVisibility(View.VISIBLE);
            login_bottom_section.setVisibility(View.GONE);
            logout_bottom_section.setVisibility(View.VISIBLE);
        }else{
            ll_marketing_push.setVisibility(View.GONE);
            login_bottom_section.setVisibility(View.VISIBLE);
            logout_bottom_section.setVisibility(View.GONE);
        }
        ((TextView) itemView.findViewById(R.id.title)).setText(
                "설정"
        );

        itemView.findViewById(R.id.btn_back)
                .setOnClickListener((v) -> {
                    eventListener.setPrevItem();
                });
        // The SMS, email and alarm-setting handlers are attached only when the user is valid at
        // bind time, matching the marketing block shown above.
        if (UserInfo.get(context).isValid()) {
            iv_toggle_sms.setOnClickListener(v -> {
                // Read on every tap, so a system setting changed since bind is picked up.
                boolean notification_state = current_notification_state();
                if (notification_state) {
                    // The flag and image flip before the request is sent, so the switch shows the
                    // new state while the call is in flight.
                    if (checked_sms) {
                        checked_sms = false;
                        iv_toggle_sms.setBackgroundResource(R.drawable.switch_on);
                    } else {
                        checked_sms = true;
                        iv_toggle_sms.setBackgroundResource(R.drawable.switch_off);
                    }
                    if(UserInfo.get(context).isValid()){
                        // The other two flags are sent as last saved, so each request carries the
                        // full set. For example, with email saved false and ad never saved, a tap
                        // that turns SMS on sends (true, false, true).
                        boolean  email_state= sharedPreferences.getBoolean("email", true);
                        boolean  ad_state= sharedPreferences.getBoolean("ad", true);
                        // !checked_sms turns the off-flag into the value sent: tapping an on
                        // switch sets checked_sms to true, so false is sent for SMS.
                        Api.get(MainActivity.getActivity()).toggleMarketing_push(!checked_sms, email_state,ad_state, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                super.callback(url, object, status);
                                // The pref is written only after a successful response, so it
                                // keeps matching the consent flags the server holds.
                                if (object != null && object.optBoolean("success")) {
                                    editor.putBoolean("sms",!checked_sms);
                                    editor.apply();
                                }
                                Log.d("debugClick","sms : "+ !checked_sms);
                                // Agreed path: needs a non-null body whose success is true and a
                                // data object. The server's agreed_sms_ad_at value is reformatted
                                // by Api.getDateFormat and stored, and bind shows it after the
                                // agreed-on prefix. A missing success or agreed_sms_ad_at key
                                // throws JSONException, which is caught, so no dialog appears.
                                if(!checked_sms){
                                    if (object == null) return;
                                    try {
                                        boolean success = object.getBoolean("success");
                                        if(!success)return;
                                        if (object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            String agreed_sms_ad_at=data.getString("agreed_sms_ad_at");
                                            agreed_sms_ad_at =Api.getDateFormat(agreed_sms_ad_at,false);
                                            userInfo.setPush_chage_date(agreed_sms_ad_at);
                                            showAlertAd(object,"sms",true);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Declined path: if data reports enabled_push_ad false, the
                                    // stored date becomes the empty string and the label switches
                                    // to the not-agreed text at once. showAlertAd runs even
                                    // without data and shows its dialog only when success is true.
                                    try {
                                        if (object != null && object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                             boolean enabled_push_ad= data.getBoolean("enabled_push_ad");
                                             if(!enabled_push_ad){
                                                 userInfo.setPush_chage_date("");
                                                 ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                                                         "비동의"
                                                 );
                                             }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    showAlertAd(object,"sms",false);
                                }
                            }
                        });
                    }
                } else {
                    // Notifications are off at system level, so an off switch may not be turned
                    // on; the dialog leads to system settings instead. An on switch can still be
                    // turned off, which sends the same request and handles the reply as above.
                    if (checked_sms) {
                        // The last argument runs system_noti_off_notice when the user accepts,
                        // opening this app's notification settings.
                        PMDialog.showSystemNotiCheckAlert(context, "알림을 받기 위해,", "[기기 설정 > 알림 > 우리의 식탁]", "에서 알림 받기로 변경해주세요.",
                                () ->  system_noti_off_notice());
                    } else {
                        checked_sms = true;
                        iv_toggle_sms.setBackgroundResource(R.drawable.switch_off);
                        boolean  email_state= sharedPreferences.getBoolean("email", true);
                        boolean  ad_state= sharedPreferences.getBoolean("ad", true);
                        Api.get(MainActivity.getActivity()).toggleMarketing_push(!checked_sms, email_state,ad_state, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                super.callback(url, object, status);
                                if (object != null && object.optBoolean("success")) {
                                    editor.putBoolean("sms",!checked_sms);
                                    editor.apply();
                                }
                                Log.d("debugClick","sms : "+ !checked_sms);
                                if(!checked_sms){
                                    if (object == null) return;
                                    try {
                                        boolean success = object.getBoolean("success");
                                        if(!success)return;
                                        if (object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            String agreed_sms_ad_at=data.getString("agreed_sms_ad_at");
                                            agreed_sms_ad_at =Api.getDateFormat(agreed_sms_ad_at,false);
                                            showAlertAd(object,"sms",true);
                                            userInfo.setPush_chage_date(agreed_sms_ad_at);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    try {
                                        if (object != null && object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            boolean enabled_push_ad= data.getBoolean("enabled_push_ad");
                                            if(!enabled_push_ad){
                                                userInfo.setPush_chage_date("");
                                                ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                                                        "비동의"
                                                );
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    showAlertAd(object,"sms",false);
                                }
                            }
                        });
                    }
                }
            });

            // Mirrors the SMS handler with email in the second position, and uses
            // agreed_email_ad_at as the consent timestamp.
            iv_toggle_email.setOnClickListener(v -> {
                boolean notification_state = current_notification_state();
                if (notification_state) {
                    if (checked_email) {
                        checked_email = false;
                        iv_toggle_email.setBackgroundResource(R.drawable.switch_on);
                    } else {
                        checked_email = true;
                        iv_toggle_email.setBackgroundResource(R.drawable.switch_off);
                    }
                    if(UserInfo.get(context).isValid()){
                        // Here SMS and ad come from preferences while email takes the new value;
                        // for example, turning email off with nothing saved sends (true, false,
                        // true).
                        boolean  sms_state= sharedPreferences.getBoolean("sms", true);
                        boolean  ad_state= sharedPreferences.getBoolean("ad", true);

                        Api.get(MainActivity.getActivity()).toggleMarketing_push(sms_state, !checked_email,ad_state, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                super.callback(url, object, status);
                                if (object != null && object.optBoolean("success")) {
                                    editor.putBoolean("email",!checked_email);
                                    editor.apply();
                                }
                                Log.d("debugClick","email : "+ !checked_email);
                                if(!checked_email){
                                    if (object == null) return;
                                    try {
                                        boolean success = object.getBoolean("success");
                                        if(!success)return;
                                        if (object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            String agreed_email_ad_at=data.getString("agreed_email_ad_at");
                                            agreed_email_ad_at =Api.getDateFormat(agreed_email_ad_at,false);
                                            showAlertAd(object,"email",true);
                                            userInfo.setPush_chage_date(agreed_email_ad_at);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    try {
                                        // The declined email path also reads enabled_push_ad, the
                                        // same field the SMS path reads, before clearing the
                                        // consent date.
                                        if (object != null && object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            boolean enabled_push_ad= data.getBoolean("enabled_push_ad");
                                            if(!enabled_push_ad){
                                                userInfo.setPush_chage_date("");
                                                ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                                                        "비동의"
                                                );
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    showAlertAd(object,"email",false);
                                }
                            }
                        });
                    }
                } else {
                    // As for SMS: with notifications disabled, only turning the switch off goes
                    // through; turning it on shows the settings dialog.
                    if (checked_email) {
                        PMDialog.showSystemNotiCheckAlert(context, "알림을 받기 위해,", "[기기 설정 > 알림 > 우리의 식탁]", "에서 알림 받기로 변경해주세요.",
                                () ->  system_noti_off_notice());
                    } else {
                        checked_email = true;
                        iv_toggle_email.setBackgroundResource(R.drawable.switch_off);

                        boolean  sms_state= sharedPreferences.getBoolean("sms", true);
                        boolean  ad_state= sharedPreferences.getBoolean("ad", true);
                        Api.get(MainActivity.getActivity()).toggleMarketing_push(sms_state, !checked_email,ad_state, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                super.callback(url, object, status);
                                if (object != null && object.optBoolean("success")) {
                                    editor.putBoolean("email",!checked_email);
                                    editor.apply();
                                }
                                Log.d("debugClick","email : "+ !checked_email);
                                if(!checked_email){
                                    if (object == null) return;
                                    try {
                                        boolean success = object.getBoolean("success");
                                        if(!success)return;
                                        if (object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            String agreed_email_ad_at=data.getString("agreed_email_ad_at");
                                            agreed_email_ad_at =Api.getDateFormat(agreed_email_ad_at,false);
                                            showAlertAd(object,"email",true);
                                            userInfo.setPush_chage_date(agreed_email_ad_at);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    try {
                                        if (object != null && object.has("data")) {
                                            JSONObject data=object.getJSONObject("data");
                                            boolean enabled_push_ad= data.getBoolean("enabled_push_ad");
                                            if(!enabled_push_ad){
                                                userInfo.setPush_chage_date("");
                                                ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                                                        "비동의"
                                                );
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    showAlertAd(object,"email",false);
                                }
                            }
                        });
                    }

                }
            });
            // Opens the alarm settings screen through RedirectActivity with type alarm_setting,
            // but only while system notifications are enabled.
            go_to_alarm_setting.setOnClickListener(v -> {
                boolean notification_state = current_notification_state();
                if (notification_state){
                    MainActivity activity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "alarm_setting");
                    context.startActivity(intent);
                    // The slide animation is set on MainActivity.getActivity() right after the
                    // start, so it applies to the transition just launched.
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

                }else{
                    PMDialog.showSystemNotiCheckAlert(context, "알림을 받기 위해,", "[기기 설정 > 알림 > 우리의 식탁]", "에서 알림 받기로 변경해주세요.",
                            () -> system_noti_off_notice());
                }


            });



        }


        // Attached whether or not the user is valid, since the light setting needs no server call.
        toggle_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    toggle_light.setBackgroundResource(R.drawable.switch_on);
                } else {
                    toggle_light.setBackgroundResource(R.drawable.switch_off);
                }
                // Updated in memory at once, while the preference write below finishes
                // asynchronously.
                Api.toggle_light=isChecked;
                editor.putBoolean("light",isChecked);
                editor.apply();
            }
        });

        // The visibility chosen above decides which bottom action gets a listener in this bind.
        if (logout_bottom_section.getVisibility() == View.VISIBLE) {
            itemView.findViewById(R.id.setting_layout_logout).setOnClickListener(v -> {
                // Checked again on click, because sign-in state can change after bind.
                if (UserInfo.get(context).isValid()) {
                    // The first runnable belongs to the negative button and does nothing; the
                    // second runs the logout.
                    PMDialog.showAlert_NP(
                            MainActivity.getActivity(), context.getResources().getString(R.string.logout_provider_confirm_alert),
                            "아니요",
                            "예",
                            () -> {
                            },
                            () -> {
                                // After Api.logout completes: a toast, a rebuild of the settings
                                // layout when hosted by MoreFragment, a logout event with the
                                // provider from a fresh UserInfo.get, then clearing cached feed
                                // data.
                                Api.logout(context, () -> {
                                    SquareToast.show(context,
                                            StringResManager.instance(context).getString(R.string.logout_provider_success)
                                            , Toast.LENGTH_SHORT);
                                    if (fragment instanceof MoreFragment) {
                                        ((MoreFragment) fragment).loadSettingLayout_new();
                                        UserInfo userInfo = UserInfo.get(context);
                                        FAUtil.getInstance().sendFA_logout(userInfo.provider);
                                    }
                                    FeedInfo.get(context).removeAll();
                                });
                            }
                    );
                }
            });
        } else {
            itemView.findViewById(R.id.setting_layout_login).setOnClickListener(v -> {
                if (!UserInfo.get(context).isValid()) {
                    MainActivity.getActivity().onClickLogin();
                }
            });
        }
         // Three display states for the consent date: null gives empty text, an empty string (set
         // by the declined callbacks) gives the not-agreed label, and any other value is shown
         // after the agreed-on prefix.
         if (userInfo.getPush_change_date()!=null){
             String date = userInfo.getPush_change_date();
             if(date.equals("")){
                 ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                         "비동의"
                 );
             }else{
                 ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                         "수신 동의일:"+date
                 );
             }


        }else{
             ((TextView) itemView.findViewById(R.id.push_change_date)).setText(
                     ""
             );
         }
        // Moves the list to the unregister content through the shared event listener.
        itemView.findViewById(R.id.go_to_unregister).setOnClickListener(view -> {
            eventListener.setNextItem(new Recipe(Recipe.ContentType.UNREGISTER));
        });

    }

    /**
     * App-wide check through NotificationManagerCompat; individual channels are not inspected.
     */
    public boolean current_notification_state() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
    public final String PRIMARY_CHANNEL="default";
    /**
     * On Android O and later, a null or empty id, a null manager, an unknown channel or
     * IMPORTANCE_NONE all give false. Below O, channels do not exist, so the app-wide setting
     * decides.
     */
    public boolean areNotificationsEnabled(String channelId)  {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelId == null || channelId.isEmpty()) return false;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return false;
    }
    /**
     * Builds and shows a one-button confirmation for a consent change. It returns without a dialog
     * for a null body or a false success. A missing success key throws JSONException, which is
     * caught, so no dialog is shown in that case either.
     */
    final void showAlertAd(JSONObject object,String type,boolean isOn) {
        if (object == null) return;
        String message="";
        try {
            boolean success = object.getBoolean("success");
            if(!success)return;

            String msg="";
            if(isOn){
                msg=StringResManager.instance().getString( R.string.alert_message_push_ad_agree_ad);
            }else{
                msg=StringResManager.instance().getString( R.string.alert_message_push_ad_no_agree_ad);
            }
            String date=currentDate();
            // The message is the current date, a space, the channel label, a newline, then the
            // agree or decline text. For a type other than sms, email or ad, message stays empty
            // and the dialog still opens.
            if(type.equals("sms")){
                message=date+" "+"SMS\n"+msg;
            }else if(type.equals("email")){
                message=date+" "+"이메일\n"+msg;
            }else if(type.equals("ad")){
                message=date+" "+"앱푸쉬알림\n"+msg;

            }

            PMDialog.showAlert_P_single(
                    context,
                    message,
                    "확인",
                    () -> {
                    }
            );
            return;

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Picks the intent by API level: the per-app notification settings action on O and later, the
     * same action with package and uid extras on Lollipop through N, and the app details screen
     * before that.
     */
    final void system_noti_off_notice() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The action is given as a literal string, with app_package and app_uid extras for the
            // settings screen on these versions.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            // Oldest fallback: the generic app details page, addressed by a package: URI.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    /**
     * Makes a new formatter on each call. Locale.KOREA with this pattern gives the year, month and
     * day each followed by its Korean unit, with the month and day padded to two digits.
     */
    private String currentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
        // The day is taken in the device time zone, so it matches the local calendar day.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    @Override
    public void onStateChange(String switchOnOff) {

    }
}
