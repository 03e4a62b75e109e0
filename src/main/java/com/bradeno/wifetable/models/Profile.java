/*
 * Member profile: name, postcode and two address lines, email, birthday and gender strings, buyer
 * name and phone, and two verification flags.
 */
package com.bradeno.wifetable.models;

public class Profile {

	public String 	name;
	public String 	postcode;
	public String 	addr1;
	public String 	addr2;

	public String 	email;
	public String 	birthday;
	public String 	gender;

	public String 	buyer_name;
	public String 	buyer_tel;

	/**
	 * Both flags default to false when unset.
	 */
	public boolean 	is_verified_email;
	public boolean 	is_verified_tel;

}
