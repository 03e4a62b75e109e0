/*
 * Serializable subset of Product's fields with the same names and price defaults, without the
 * wishlist, review, video_direct and availability fields.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

/**
 * Neither this class nor Product extends the other, so moving data between them means copying
 * field by field.
 */
public class ProductForBundle implements Serializable {
    public int id;
    public int product_id;
    public String detail;
    /**
     * Explicit zeros equal Java's int default.
     */
    public int price = 0;
    public int price_org = 0;
    public String img;
    public String name;
    public int ptype;
    public int quantity;

    public String end_at;

    public int order_id;
    public int orders_dealer_id;
    public String text_color;
    public String text_value;
    public String link;
    public String link_type;
    public String link_name;
    public String link_title;
    public String title;
    public String description;
    public String content;
    public int dealer_id;


}
