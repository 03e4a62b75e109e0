/*
 * Login payload: member id, name, access token, profile image, admin and need_join flags,
 * advertising consent times kept as strings, and an error message.
 */
package com.bradeno.wifetable.models;

public class LoginSNSData {
	public int 		m_id;
	public String 	name;
	public String 	access_token;
	public String 	profile_image;
	public boolean 	is_admin;
	public boolean 	need_join;

    public boolean enabled_push_ad;
    public String agreed_push_ad_at;
    public String agreed_email_ad_at;
    public String agreed_sms_ad_at;

    public String checked_push_ad_at;

	public String 	err_msg;
}
