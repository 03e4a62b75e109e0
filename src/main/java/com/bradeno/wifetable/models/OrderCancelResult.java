/*
 * Success flag with an error message, the same shape as the other order result types.
 */
package com.bradeno.wifetable.models;

public class OrderCancelResult {
	public boolean 	success;
	public String 	err_msg;

}
