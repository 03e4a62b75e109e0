// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;

public class AuthService {
    private static final AuthService instance = new AuthService();

    public static AuthService getInstance() { return instance; }

    /** Tells the callback how long the open session's token still lasts, or that no session is open. */
    public void requestAccessTokenInfo(ApiResponseCallback<AccessTokenInfoResponse> callback) {
        Session session = Session.getCurrentSession();
        boolean opened = session.isOpened();
        long left = session.getExpiresAt() - System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (opened) callback.onSuccess(new AccessTokenInfoResponse(left));
            else callback.onSessionClosed(new ErrorResult("session is closed"));
        });
    }
}
