package com.bradeno.wifetable.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import java.util.Locale;

import com.androidquery.callback.AjaxCallback;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;

import org.json.JSONObject;

/**
 * On/off switch of one setting. The state is kept in the app's preferences under "push", "ad" or
 * "light" (a missing key counts as on, as in SettingPage); push and ad changes are also sent to
 * the server, the light setting goes to Api.toggle_light.
 */
public class SettingsToggle extends ToggleButton {

    public enum Mode { PUSH, AD, LIGHT }

    public SettingsToggle(Context context) {
        super(context);
    }

    public SettingsToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A disabled toggle shows off and cannot be changed (the ad toggle while logged out).
     */
    public void setMode(Mode mode, boolean enabled) {
        String key = mode.name().toLowerCase(Locale.ROOT);
        SharedPreferences prefs = getContext().getSharedPreferences(
                StringResManager.instance().getString(R.string.preferences_key), Context.MODE_PRIVATE);

        setTextOn("");
        setTextOff("");
        setOnCheckedChangeListener(null);
        setChecked(enabled && prefs.getBoolean(key, true));
        setBackgroundResource(isChecked() ? R.drawable.switch_on : R.drawable.switch_off);
        setEnabled(enabled);

        setOnCheckedChangeListener((button, isChecked) -> {
            setBackgroundResource(isChecked ? R.drawable.switch_on : R.drawable.switch_off);
            prefs.edit().putBoolean(key, isChecked).apply();
            switch (mode) {
                case PUSH:
                    Api.get(getContext()).toogleEnablePush(getContext(), isChecked, new AjaxCallback<JSONObject>());
                    break;
                case AD:
                    Api.get(getContext()).toggleAd(isChecked, new AjaxCallback<JSONObject>());
                    break;
                case LIGHT:
                    Api.toggle_light = isChecked;
                    break;
            }
        });
    }
}
