package com.bradeno.wifetable;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradeno.wifetable.rest.RestClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Host helpers of the search and style job tests. */
final class StyleHost {
    private StyleHost() {
    }

    /**
     * Starts the stand-in and gives RestClient a proxy whose callbacks arrive on the main looper, as Retrofit's
     * Android platform does on a device (on the JVM Retrofit calls back on OkHttp's threads).
     */
    static void server() {
        Host.server();
        try {
            java.lang.reflect.Field f = RestClient.class.getDeclaredField("wtableInterface");
            f.setAccessible(true);
            Handler main = new Handler(Looper.getMainLooper());
            f.set(null, new Retrofit.Builder().baseUrl(System.getProperty("wifetable.server")).addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post).build().create(RestClient.WtableInterface.class));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every text shown under a view (visible views only), joined by newlines. */
    static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
