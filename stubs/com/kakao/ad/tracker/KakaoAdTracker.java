// Stand-in for the Kakao ad tracker SDK (com.kakao.ad), not served by any registry.
package com.kakao.ad.tracker;

import android.content.Context;
import android.util.Log;

import com.kakao.ad.common.json.Event;

/** Plain stand-in: after init, events are written to the log and sent nowhere. */
public class KakaoAdTracker {
    private static final KakaoAdTracker instance = new KakaoAdTracker();
    private String trackId;

    public static boolean isInitialized() { return instance.trackId != null; }

    public static KakaoAdTracker getInstance() { return instance; }

    public void init(Context context, String trackId) { this.trackId = trackId; }

    public void sendEvent(Event event) {
        if (trackId != null) Log.d("KakaoAdTracker", trackId + " " + event.getClass().getSimpleName() + (event.tag != null ? " " + event.tag : ""));
    }
}
