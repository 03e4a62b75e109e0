/*
 * Success flag, error code and message, an order list, and a list of value and text status pairs.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrdersResult {
	public boolean success;
	public String err_code;
	public String err_msg;
	public List<OrderData> orders;
	public List<OrderStatues> order_statuses;
}
