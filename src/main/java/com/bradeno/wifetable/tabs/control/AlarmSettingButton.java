/*
 * Binds a settings button that either opens the alarm settings through the hosting
 * RedirectActivity or, when the app's notifications are off at system level, shows a dialog whose
 * action sends the user to the system notification settings. bind wires the click handler,
 * current_notification_state supplies the check, and system_noti_off_notice builds the settings
 * intent in a form chosen by API level.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class AlarmSettingButton extends BaseControl {

    public AlarmSettingButton(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData contentElementData, View layoutView) {
        super(context, fragment, listener, contentElementData, layoutView);
    }

    @Override
    void bind() {
        super.bind();

        FrameLayout pBtnAlarmSetting = itemView.findViewById(R.id.btn_alarm_setting);

        pBtnAlarmSetting.setOnClickListener(v -> {
            // Clicks do nothing unless the context is a RedirectActivity, because AlarmSetting is
            // reached only through that cast.
            if(context instanceof RedirectActivity) {
                // Checks the app-wide notification switch, not any single channel.
                if(current_notification_state()) {
                    ((RedirectActivity) context).AlarmSetting();
                } else {
                    // The three strings form the dialog message, and the Runnable runs when the
                    // user confirms, opening the system settings screen.
                    PMDialog.showSystemNotiCheckAlert(
                            context,
                            "알림을 받기 위해,",
                            "[기기 설정 > 알림 > 우리의 식탁]",
                            "에서 알림 받기로 변경해주세요.",
                            new Runnable() {
                                @Override
                                public void run() {
                                    system_noti_off_notice();
                                }
                            });
                }
            }
        });
    }

    public final String PRIMARY_CHANNEL = "default";

    /**
     * On API 26 and later a channel counts as enabled only if it exists and its importance is not
     * IMPORTANCE_NONE, so a null or empty id, a missing channel or a null manager all give false.
     * Below 26 channelId is ignored and the app-wide setting is returned.
     */
    public boolean areNotificationsEnabled(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelId == null || channelId.isEmpty())
                return false;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel =  manager.getNotificationChannel(channelId);
                return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean current_notification_state() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    final void system_noti_off_notice() {
        Intent intent = new Intent();

        // API 26 and later use the public action with the package extra, API 21 to 25 use the
        // action string with app_package and app_uid extras, and older versions open the app
        // details screen addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }

        context.startActivity(intent);
    }
}
