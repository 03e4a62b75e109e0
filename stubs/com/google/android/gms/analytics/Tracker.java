// Stand-in for Google Analytics v4 (com.google.android.gms.analytics, play-services-analytics-impl),
// not served by any registry.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in: hits get the screen name and tracking id and are written to the log; nothing is sent. */
public class Tracker {
    private final String trackingId;
    private String screenName;
    private boolean exceptionReporting, advertisingIdCollection, autoActivityTracking;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }
    public void enableExceptionReporting(boolean enable) { exceptionReporting = enable; }
    public void enableAdvertisingIdCollection(boolean enable) { advertisingIdCollection = enable; }
    public void enableAutoActivityTracking(boolean enable) { autoActivityTracking = enable; }

    public void send(Map<String, String> hit) {
        Map<String, String> full = new HashMap<>(hit);
        full.put("trackingId", trackingId);
        if (screenName != null) full.put("screenName", screenName);
        Log.d("GA", full.toString());
    }
}
