// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

/** onSuccess receives the id of the unlinked account. */
public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> { }
