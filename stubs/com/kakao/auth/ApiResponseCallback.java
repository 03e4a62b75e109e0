// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.auth;

import com.kakao.network.ErrorResult;

/** Result of a request made for the open session; delivered on the main thread. */
public abstract class ApiResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(T result);

    public void onNotSignedUp() { }

    public void onFailure(ErrorResult errorResult) { }
}
