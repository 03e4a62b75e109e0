/*
 * Resolves string resources, preferring text loaded from the server over the app's bundled
 * strings. Only one shared instance exists, created on first use. Each init binds a context and
 * its Resources, then starts an async request. The callback replaces the override map with the
 * response's data object. getString looks overrides up by resource entry name. Until a fetch
 * succeeds, or for names the server didn't send, it falls back to the bundled string.
 */
package com.bradeno.wifetable.api;

import android.content.Context;
import android.content.res.Resources;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringResManager {

    private static StringResManager instance = null;

    private Context context;
    private Resources resources;

    private Map<String, String> streamingData = new HashMap<>();

    /**
     * With a null context, MainActivity.getContext() supplies the one to init with.
     */
    StringResManager(Context context) {

        if (context == null) {
            init(MainActivity.getContext());
        } else {
            init(context);
        }
    }

    /**
     * After purge, the next instance call builds a new object and fetches again.
     */
    public static void purge() {

        if (instance != null) {

            instance = null;
        }
    }


    public static StringResManager instance(Context context) {

        if (instance == null) {

            instance = new StringResManager(context);
        } else {
            // An existing instance is re-bound to the new context and starts another fetch on
            // every call with a context.
            instance.init(context);
        }

        return instance;
    }

    /**
     * Unlike instance(Context), this returns an existing instance without starting a fetch.
     */
    public static StringResManager instance() {

        if (instance == null) {
            instance = new StringResManager(null);
        }

        return instance;
    }

    void init(Context context) {

        this.context = context;

        resources = context.getResources();

        getData();
    }

    // Loads server-side overrides for string resources
    void getData() {

        // The base address comes from the wifetable.server system property, or the built-in
        // default, with /api_v2/static_info appended.
        Api.get(context).ajaxRequest(System.getProperty("wifetable.server", "https://www.recipes.example") + "/api_v2/static_info", new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {

                    try {
                        // A response without a "success" key is ignored silently; a false success
                        // is only logged, and the old map stays.
                        if (object.has("success")) {
                            if (object.getBoolean("success")) {
                                StringResManager.this.parse(object.getJSONObject("data"));
                            } else {
                                Api.Log("success is false");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Api.Log("object is null");
                }
            }
        });
    }

    void parse(JSONObject json) throws JSONException {

        // The map is replaced, not merged, so names missing from the latest response fall back to
        // bundled strings.
        streamingData = new HashMap<>();

        Iterator<String> iter = json.keys();

        while (iter.hasNext()) {

            String key = iter.next();
            String value = json.getString(key);

            streamingData.put(key, value);
        }
    }

    public String getString(int resId) {

        // The key is the resource's entry name: if data held {"app_title": "Hi"}, the string
        // resource named app_title resolves to "Hi".
        String resName = resources.getResourceEntryName(resId);

        if (streamingData != null && streamingData.containsKey(resName))
            return streamingData.get(resName);

        return resources.getString(resId);
    }
}
