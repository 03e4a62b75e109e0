package com.bradeno.wifetable.tabs.common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.FeedInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.util.FAUtil;

/**
 * Logout that follows the account deletion in the settings: the same steps as the settings'
 * logout confirm, without its toast (the deletion shows its own).
 */
public class LogoutAlertDialogProc {

    public static void logout(Context context, Fragment pFragment) {
        Api.logout(context, () -> {
            if (pFragment instanceof MoreFragment) {
                ((MoreFragment) pFragment).loadSettingLayout_new();
                FAUtil.getInstance().sendFA_logout(UserInfo.get(context).provider);
            }
            FeedInfo.get(context).removeAll();
        });
    }
}
