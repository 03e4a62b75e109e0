// Stand-in for the Naver ID login SDK (com.nhn.android.naverlogin), not served by any registry.
package com.nhn.android.naverlogin;

/** Told on the main thread whether a login succeeded. */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
