/*
 * Coupon choice with an id, a name and a dealer id.
 */
package com.bradeno.wifetable.models;

public class SelectDeliveryCoupon {
    public int id;
    public String name;
    public int dealer_id;

    /**
     * Takes id, dealer_id, then name, which differs from the field order.
     */
    public SelectDeliveryCoupon(int id, int dealer_id, String name) {
        this.id = id;
        this.dealer_id = dealer_id;
        this.name = name;
    }
}
