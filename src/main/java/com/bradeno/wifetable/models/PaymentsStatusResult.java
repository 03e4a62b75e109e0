/*
 * Success flag, one PaymentsStatus, and an error message.
 */
package com.bradeno.wifetable.models;

public class PaymentsStatusResult {
	public boolean 			success;
	public PaymentsStatus 	data;
	public String 			err_msg;

}
