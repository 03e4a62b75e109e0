/*
 * Seller record with display strings, a delivery fee, a free-fee threshold, an isLandPay int and a
 * products count.
 */
package com.bradeno.wifetable.models;

public class Dealer {

    public enum DealerType {
        GROUP,
        BRAND,
        DEALER;
    }

    /**
     * Each new instance starts as BRAND until it is assigned GROUP or DEALER.
     */
    public DealerType type = DealerType.BRAND;

    public int id;
    public String name;
    public String title;
    public String profile_image;
    public String category_id;
    public int delivery_fee;
    public int free_fee_price;
    public int isLandPay;
    public int products_count;
}
