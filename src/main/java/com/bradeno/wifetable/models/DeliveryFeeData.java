/*
 * Per-dealer fee line holding dealer_id, total price, delivery fee, customer and dealer post
 * costs, and coupon discount.
 */
package com.bradeno.wifetable.models;

public class DeliveryFeeData {
    public int dealer_id;
    public int total_price;
    public int delivery_fee;
    public int cost_customer_post;
    public int cost_dealer_post;
    public int coupon_discount;
}
