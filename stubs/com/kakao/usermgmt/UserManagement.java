// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

/** Requests about the account of the open Session; callbacks run on the main thread. */
public class UserManagement {
    private static final UserManagement instance = new UserManagement();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UserManagement getInstance() { return instance; }

    /** The signed-in profile, with only the fields keys asks for (properties.nickname, properties.profile_image). */
    public void me(List<String> keys, MeV2ResponseCallback callback) {
        // The profile is read from the in-memory Session, not requested from Kakao's servers as in
        // the real SDK.
        MeV2Response user = Session.getCurrentSession().getUser();
        if (!Session.getCurrentSession().isOpened() || user == null) {
            main.post(() -> callback.onSessionClosed(new ErrorResult("session is closed")));
            return;
        }
        MeV2Response result = new MeV2Response(user.getId(),
                keys.contains("properties.nickname") ? user.getNickname() : null,
                keys.contains("properties.profile_image") ? user.getThumbnailImagePath() : null);
        main.post(() -> callback.onSuccess(result));
    }

    public void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        main.post(callback::onCompleteLogout);
    }

    public void requestUnlink(UnLinkResponseCallback callback) {
        MeV2Response user = Session.getCurrentSession().getUser();
        if (!Session.getCurrentSession().isOpened() || user == null) {
            main.post(() -> callback.onSessionClosed(new ErrorResult("session is closed")));
            return;
        }
        // Only the local session closes; the real SDK unlinks the account on Kakao's servers.
        Session.getCurrentSession().close();
        main.post(() -> callback.onSuccess(user.getId()));
    }
}
