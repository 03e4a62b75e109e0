// Stand-in for Google Analytics v4 (com.google.android.gms.analytics, play-services-analytics-impl),
// not served by any registry.
package com.google.android.gms.analytics;

import android.content.Context;

/** Makes Trackers (for the Application class). */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }
}
