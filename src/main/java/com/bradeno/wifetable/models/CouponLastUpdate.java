/*
 * Wraps one CouponMyPage of update strings.
 */
package com.bradeno.wifetable.models;

public class CouponLastUpdate {
    public CouponMyPage mypage;
}
