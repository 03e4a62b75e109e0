package com.bradeno.wifetable.main;

import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.LoginSNSResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a login answer of the server into the local user record.
 */
public class MainModel {

    /**
     * Keeps provider, user id, SNS token and e-mail of userInfo and takes name, access token,
     * admin flag, member id and publisher from the answer. profile_image arrives as a JSON string
     * whose "thumb_img" is kept; malformed JSON stores null, a missing value "".
     */
    public void setUserInfo(LoginSNSResult result, UserInfo userInfo) {
        String profile_image = "";
        if (result.profile_image != null && !result.profile_image.isEmpty()) {
            try {
                profile_image = new JSONObject(result.profile_image).getString("thumb_img");
            } catch (JSONException e) {
                e.printStackTrace();
                profile_image = null;
            }
        }

        userInfo.update(userInfo.provider, userInfo.userId, result.name, userInfo.snsToken,
                result.access_token, profile_image, userInfo.email, result.is_admin, result.m_id);
        userInfo.update(result.publisher_id, result.publisher_type);
    }
}
