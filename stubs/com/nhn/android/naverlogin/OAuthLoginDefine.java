// Stand-in for the Naver ID login SDK (com.nhn.android.naverlogin), not served by any registry.
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {
    /** set by the app before init; the stand-in has no developer mode */
    public static boolean DEVELOPER_VERSION = false;
}
