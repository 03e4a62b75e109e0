/*
 * Holds three String values: coupon, delivered_order and sns_users_coupon.
 */
package com.bradeno.wifetable.models;

public class CouponMyPage {
    public String coupon;
    public String delivered_order;
    public String sns_users_coupon;
}
