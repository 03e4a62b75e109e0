/*
 * Success flag, with recent orders held in a field named orders rather than data.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrderResultV4 {
	public boolean success;
    public List<MyPageMainRecentOrder> orders;
}
