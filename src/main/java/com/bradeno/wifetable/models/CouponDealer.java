/*
 * Holds a dealer id with the list of coupons_sns_user_ids tied to it.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CouponDealer {
    public int id;
    public List<Integer> coupons_sns_user_ids;
}
