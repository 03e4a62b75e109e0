/*
 * Payment outcome with an order id, a merchant uid, an error code and message, and two card
 * password counters.
 */
package com.bradeno.wifetable.models;

public class PaymentResult {
	public boolean 		success;
	public int 			id;
	public String 		merchant_uid;
	public String 		err_msg;
	public int 			card_password_wrong_cnt;
	public int 			maximum_wrong_card_password_count;
	public String 		err_code;

}
