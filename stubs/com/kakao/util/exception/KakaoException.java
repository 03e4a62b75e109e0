// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) { super(message); }
}
