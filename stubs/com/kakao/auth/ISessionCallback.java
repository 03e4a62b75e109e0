// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
