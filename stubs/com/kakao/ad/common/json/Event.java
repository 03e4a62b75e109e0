// Stand-in for the Kakao ad tracker SDK (com.kakao.ad), not served by any registry.
package com.kakao.ad.common.json;

/** An event sent to the ad tracker. */
public abstract class Event {
    public String tag;
}
