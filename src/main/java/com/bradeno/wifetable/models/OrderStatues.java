/*
 * Pairs an int value with a text string, as listed in OrdersResult.order_statuses.
 */
package com.bradeno.wifetable.models;

public class OrderStatues {
	public int 	value;
	public String 	text;
}
