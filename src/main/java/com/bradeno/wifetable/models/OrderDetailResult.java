/*
 * Success flag, one OrderDetail, and an error message.
 */
package com.bradeno.wifetable.models;

public class OrderDetailResult {
	public boolean 		success;
	public OrderDetail 	data;
    public String err_msg;
}
