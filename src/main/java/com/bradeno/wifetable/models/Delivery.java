/*
 * Holds a delivery calculation: totals and discounts as ints starting at 0, and lists of coupons,
 * dealers, products, options and per-dealer fees. Each list starts empty rather than null until it
 * is reassigned.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class Delivery {
    public int amount=0;
    public int total_delivery_fee=0;
    public int total_coupon_discount=0;
    public int coupon_discount=0;
    public List<CouponSnsUserId> coupon_data= new ArrayList<>();

    public List<Dealer> dealers= new ArrayList<>();
    public List<Product> products= new ArrayList<>();
    public List<DeliveryOption> products_options= new ArrayList<>();
    public List<DeliveryFeeData> delivery_fee_data= new ArrayList<>();

    public int check_minimum_amount=0;
}
