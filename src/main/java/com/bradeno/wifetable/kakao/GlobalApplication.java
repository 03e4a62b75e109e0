package com.bradeno.wifetable.kakao;

import android.app.Application;
import android.content.Context;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.util.FAUtil;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

/**
 * The Application class. Starts the SDKs whose shared state the screens use from anywhere:
 * Facebook (FacebookSdk.getApplicationContext() serves as a general Context), Branch
 * (Branch.getInstance() is read while MainActivity is built) and Firebase.
 */
public class GlobalApplication extends Application {

    private static volatile GlobalApplication instance = null;

    private Tracker mTracker;
    private VideoProxy proxy;

    public static GlobalApplication getGlobalApplicationContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FacebookSdk.sdkInitialize(getApplicationContext());
        Branch.getAutoInstance(this);
        FirebaseApp.initializeApp(this);
    }

    /**
     * The Google Analytics tracker, made on first use from res/xml/global_tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Hands Firebase Analytics to FAUtil; until then every FAUtil event is dropped.
     */
    public void initFirebaseAnalytics() {
        FAUtil.getInstance().setFirebaseAnalytics(FirebaseAnalytics.getInstance(this));
    }

    /**
     * The proxy that video URLs go through before they reach the player.
     */
    public static VideoProxy getProxy(Context context) {
        GlobalApplication app = (GlobalApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new VideoProxy();
        }
        return app.proxy;
    }

    /**
     * Local pass-through: the player streams each URL from its source. No cache library is
     * served to this build, so nothing is cached on the device.
     */
    public static class VideoProxy {
        public String getProxyUrl(String url) {
            return url;
        }
    }
}
