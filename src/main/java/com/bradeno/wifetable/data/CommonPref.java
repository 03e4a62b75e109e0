/*
 * Holds two integer point settings for style likes, and can open the private shared-preferences
 * store named commonPref, getting null when no context is given.
 */
package com.bradeno.wifetable.data;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPref {
    private Context context;
    private static final String commonPrefKey = "commonPref";

    public int style_likes_point_for_user;
    public int style_likes_point_for_publisher;

    private static SharedPreferences commonPref(Context context) {
        if ( context == null )
            return null;
        return context.getSharedPreferences(CommonPref.commonPrefKey, Context.MODE_PRIVATE);
    }
}
