// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.auth.network.response;

public class AccessTokenInfoResponse {
    private final long expiresInMillis;

    public AccessTokenInfoResponse(long expiresInMillis) { this.expiresInMillis = expiresInMillis; }

    /** time left before the access token expires (negative once expired) */
    public long getExpiresInMillis() { return expiresInMillis; }
}
