// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Kakao login session, held in memory. It signs in only with an account a test or run has
 * handed in with setNextLogin (used once); with none, open() fails as a cancelled login. Session
 * callbacks run on the main thread.
 */
public class Session {
    private static final Session current = new Session();
    private static String nextAccessToken, nextRefreshToken;
    private static long nextLifetimeMillis;
    private static MeV2Response nextUser;

    private final List<ISessionCallback> callbacks = new CopyOnWriteArrayList<>();
    private String accessToken, refreshToken;
    private long expiresAt;
    private MeV2Response user;

    /** Hands in the account the next open() signs in with: its tokens, token lifetime and profile. */
    public static synchronized void setNextLogin(String accessToken, String refreshToken, long lifetimeMillis, MeV2Response user) {
        nextAccessToken = accessToken;
        nextRefreshToken = refreshToken;
        nextLifetimeMillis = lifetimeMillis;
        nextUser = user;
    }

    public static Session getCurrentSession() { return current; }

    public void addCallback(ISessionCallback callback) { callbacks.add(callback); }

    public void removeCallback(ISessionCallback callback) { callbacks.remove(callback); }

    /** Nothing is stored between runs, so there is no earlier token to open with: only tells whether a session is open. */
    public boolean checkAndImplicitOpen() { return isOpened(); }

    public void open(AuthType authType, Activity activity) {
        boolean signedIn;
        synchronized (Session.class) {
            signedIn = nextAccessToken != null;
            if (signedIn) {
                accessToken = nextAccessToken;
                refreshToken = nextRefreshToken;
                expiresAt = System.currentTimeMillis() + nextLifetimeMillis;
                user = nextUser;
                nextAccessToken = nextRefreshToken = null;
                nextUser = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ISessionCallback callback : callbacks) {
                if (signedIn) callback.onSessionOpened();
                else callback.onSessionOpenFailed(new KakaoException("login cancelled"));
            }
        });
    }

    public void close() {
        accessToken = refreshToken = null;
        expiresAt = 0;
        user = null;
    }

    public boolean isOpened() { return accessToken != null; }

    public TokenInfo getTokenInfo() { return new TokenInfo(accessToken); }

    public String getRefreshToken() { return refreshToken; }

    public long getExpiresAt() { return expiresAt; }

    /** profile of the signed-in account, or null */
    public MeV2Response getUser() { return user; }

    /** This session starts no activity, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public static class TokenInfo {
        private final String accessToken;

        TokenInfo(String accessToken) { this.accessToken = accessToken; }

        public String getAccessToken() { return accessToken; }
    }
}
