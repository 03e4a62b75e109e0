/*
 * Success flag with an error message, the same shape as the other order result types.
 */
package com.bradeno.wifetable.models;

public class OrderUpdateResult {
	public boolean 	success;
	public String 	err_msg;

}
