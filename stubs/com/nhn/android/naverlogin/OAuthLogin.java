// Stand-in for the Naver ID login SDK (com.nhn.android.naverlogin), not served by any registry.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Naver OAuth login, held in memory. It signs in only with an account a test or run has handed in
 * with setNextLogin (used once); with none, the login fails as cancelled by the user. requestApi
 * answers, for the signed-in token, with the profile response handed in with the login.
 */
public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();
    private static String nextAccessToken, nextRefreshToken, nextProfileResponse;
    private static long nextLifetimeSeconds;

    private String clientId, clientSecret, clientName;
    private String accessToken, refreshToken, profileResponse;
    private long lifetimeSeconds, expiresAt;
    private ErrorCode lastErrorCode = new ErrorCode("");
    private String lastErrorDesc = "";

    /** Hands in the account the next login signs in with: its tokens, token lifetime and the profile API's response body. */
    public static synchronized void setNextLogin(String accessToken, String refreshToken, long lifetimeSeconds, String profileResponse) {
        nextAccessToken = accessToken;
        nextRefreshToken = refreshToken;
        nextLifetimeSeconds = lifetimeSeconds;
        nextProfileResponse = profileResponse;
    }

    public static OAuthLogin getInstance() { return instance; }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.clientName = clientName;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        boolean success;
        synchronized (OAuthLogin.class) {
            success = nextAccessToken != null;
            if (success) {
                accessToken = nextAccessToken;
                refreshToken = nextRefreshToken;
                lifetimeSeconds = nextLifetimeSeconds;
                profileResponse = nextProfileResponse;
                expiresAt = System.currentTimeMillis() / 1000L + lifetimeSeconds;
                lastErrorCode = new ErrorCode("");
                lastErrorDesc = "";
                nextAccessToken = nextRefreshToken = nextProfileResponse = null;
            } else {
                lastErrorCode = new ErrorCode("user_cancel");
                lastErrorDesc = "login cancelled";
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> handler.run(success));
    }

    public String getAccessToken(Context context) { return accessToken; }

    /** Renews the signed-in token's lifetime and returns the token, or null when signed out. */
    public String refreshAccessToken(Context context) {
        if (refreshToken == null) return null;
        expiresAt = System.currentTimeMillis() / 1000L + lifetimeSeconds;
        return accessToken;
    }

    /** expiry of the access token in epoch seconds, 0 when signed out */
    public long getExpiresAt(Context context) { return expiresAt; }

    public ErrorCode getLastErrorCode(Context context) { return lastErrorCode; }

    public String getLastErrorDesc(Context context) { return lastErrorDesc; }

    /** The response body for the signed-in token, or null for any other token. */
    public String requestApi(Context context, String token, String url) {
        return token != null && token.equals(accessToken) ? profileResponse : null;
    }

    public void logout(Activity activity) {
        accessToken = refreshToken = profileResponse = null;
        expiresAt = 0;
    }

    public static class ErrorCode {
        private final String code;

        ErrorCode(String code) { this.code = code; }

        public String getCode() { return code; }
    }
}
