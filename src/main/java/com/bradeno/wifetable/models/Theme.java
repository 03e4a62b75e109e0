/*
 * Holds one theme and reads image URLs out of its img string, which is parsed as a JSON object.
 * getThemeIcon reads the icon key, while getIconUrl picks a main image key by display density,
 * which densityValue gets through MainActivity's context. Both return an empty string, not null,
 * when img is missing, cannot be parsed or lacks the key.
 */
package com.bradeno.wifetable.models;

import android.util.DisplayMetrics;

import com.bradeno.wifetable.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Theme
{
    public String name;
    public String img;
    public String title;
    public String lastest_at;
    public int id;

    public String getThemeIcon() {
        if (img == null || img.isEmpty()) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(img);
            // A missing icon key falls through to the empty string.
            if (jsonObject.has("icon")) {
                return jsonObject.getString("icon");
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getName() {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        String iconUrl = "";
        if (img == null) {
            return iconUrl;
        }
        String densityString = densityValue();
        try {
            JSONObject jsonObject = new JSONObject(img);
            // For example, densityDpi 480 gives "@3x" and reads main_3x_img, 320 gives "@2x" and
            // reads main_2x_img, and 160 gives "" and reads main_img.
            if (densityString.equals("@3x")) {
                iconUrl = jsonObject.getString("main_3x_img");
            } else if (densityString.equals("@2x")) {
                iconUrl = jsonObject.getString("main_2x_img");
            } else {
                iconUrl = jsonObject.getString("main_img");
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return  iconUrl;
    }

    // 화면 밀도에 맞는 이미지 접미사
    String densityValue() {
        String value = "@2x";
        // Needs MainActivity.getContext() to supply a Context whenever this runs.
        DisplayMetrics metrics = MainActivity.getContext().getResources().getDisplayMetrics();
        // Only LOW, MEDIUM, XXHIGH and XXXHIGH are matched; HIGH, XHIGH and any other dpi keep the
        // "@2x" default.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                value = "";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                value = "";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                value = "@3x";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                value = "@3x";
                break;
            default:
                break;
        }

        return value;
    }
}
