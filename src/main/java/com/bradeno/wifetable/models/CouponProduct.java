/*
 * Holds a product id with its coupons_sns_user_ids list, the same shape as CouponDealer.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CouponProduct {
    public int id;
    public List<Integer> coupons_sns_user_ids;
}
