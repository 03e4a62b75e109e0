/*
 * Holds a coupon list plus separate per-product and per-dealer coupon id lists.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CouponsResult {
    public boolean success;
    public List<Coupon> data;

    public List<CouponProduct> products;
    public List<CouponDealer> dealers;
}
