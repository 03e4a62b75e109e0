/*
 * Success flag, one Coupon in data, and an error message.
 */
package com.bradeno.wifetable.models;

public class NewCoupon {
    public boolean success;
    public Coupon data;
    public String err_msg;
}
