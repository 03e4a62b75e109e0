/*
 * Holds a success flag with one CouponCountData.
 */
package com.bradeno.wifetable.models;

public class CouponStatus {
    public boolean success;
    public CouponCountData data;
}
