/*
 * Defines a coupon: its type, discount type, value and cap, minimum amount, validity and claim
 * windows, allowed categories and products, and user ids.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class Coupon {

    public int id;
    public String name;
    public String coupon_type;
    public String discount_type;
    public int discount_value;
    public int discount_max;
    public boolean is_allow_all;
    public int minimum_amount;
    public String start_at;
    public String expire_at;

    public List<Category> categories;
    public List<Product> products;

    public String user_get_start_at;
    public String user_get_end_at;
    public boolean show_on_prod_detail;
    public String product_recommendable;
    public List<Integer> coupons_sns_user_id;


    public int coupon_id;
    /**
     * A nested Coupon that is null unless set, so reading coupon.coupon needs a null check.
     */
    public Coupon coupon;

}
