/*
 * Success flag with an error message, the same shape as OrderCancelResult.
 */
package com.bradeno.wifetable.models;

public class OrderChangeResult {
	public boolean 	success;
	public String 	err_msg;

}
