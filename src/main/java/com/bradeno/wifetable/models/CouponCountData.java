/*
 * Holds per-user counters for points, coupons, reviews, cart, notifications, today's likes and
 * expiring points, plus update strings in CouponLastUpdate.
 */
package com.bradeno.wifetable.models;

public class CouponCountData {
    public int sns_users_available_point;
    public int sns_users_coupons_count;
    public int sns_users_reviews_count;
    public int carts_count;
    public int notifications_count;
    public int sns_users_today_likes_count;
    public int sns_users_expiring_point;
    public CouponLastUpdate latest_updated_at;
}
