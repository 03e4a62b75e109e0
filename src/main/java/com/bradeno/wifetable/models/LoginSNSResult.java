/*
 * Holds the same fields as LoginSNSData laid out flat beside a success flag, plus publisher_id and
 * publisher_type, which LoginSNSData lacks; the two types are unrelated, so an edit to one does
 * not carry over to the other.
 */
package com.bradeno.wifetable.models;

public class LoginSNSResult {
	public boolean 	success;
	public int 		m_id;
	public String 	name;
	public String 	access_token;
	public String 	profile_image;

    public int publisher_id;
    public String publisher_type;

	public boolean 	is_admin;
	public boolean 	need_join;

    public boolean enabled_push_ad;
    public String agreed_push_ad_at;
    public String agreed_email_ad_at;
    public String agreed_sms_ad_at;

    public String checked_push_ad_at;

	public String 	err_msg;
}
