/*
 * Order row with amount, id, name, status, a creation time string and its list of OrderProducts.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrderData {
	public int 			amount;
	public int 			id;
	public String 		name;
	public String 		status;
	public String 		created_at;
    public List<OrderProduct> orders_products;
}
