/*
 * An info URL plus one boolean per payment kind, each false unless it is set.
 */
package com.bradeno.wifetable.models;

public class PaymentsStatus {
	public String 	info_url;
	public boolean 	card;
	public boolean 	card_simple;
	public boolean 	trans;
	public boolean 	vbank;
	public boolean 	phone;
	public boolean 	kakao;

}
