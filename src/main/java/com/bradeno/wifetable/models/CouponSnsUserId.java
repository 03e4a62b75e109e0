/*
 * Ties a products_option_id to a coupons_sns_user_id, with an is_use flag.
 */
package com.bradeno.wifetable.models;

public class CouponSnsUserId {
    public int products_option_id;
    public int coupons_sns_user_id;
    public boolean is_use;
}
