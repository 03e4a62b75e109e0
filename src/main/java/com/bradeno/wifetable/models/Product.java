/*
 * Serializable product record reused by many result types, covering prices, stock, links, order
 * ids, and review counts and scores in one flat class.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
    public int id;
    public int product_id;
    public String detail;
    /**
     * The explicit zeros equal Java's defaults; prices are ints, so fractional amounts cannot be
     * stored.
     */
    public int price = 0;
    public int price_org = 0;
    public String img;
    public String name;
    public int ptype;
    public int quantity;
    public boolean is_in_wishlist;
    public String end_at;

    /**
     * These ids default to 0 when unset, which cannot be told apart from a real id of 0.
     */
    public int order_id;
    public int orders_dealer_id;
    public String text_color;
    public String text_value;
    public String link;
    public String title;
    public String description;
    public String content;
    public int dealer_id;
    public String video_direct;

    // review
    public boolean is_writing;
    /**
     * Both review flags default to false when unset.
     */
    public boolean is_order_confirm;
    public int reviews_point;
    public int reviews_point_for_photo;
    public int reviews_count;
    public int wishlists_count;
    public int review_id;
    /**
     * This is the only float among the review numbers; the other review counts and points are
     * ints.
     */
    public float reviews_average_score;
    public String link_type;
    public String link_name;
    public String link_title;


    /**
     * Defaults to false when unset, the same as is_in_wishlist.
     */
    public boolean availability;

    /**
     * This is the only collection field; its String elements are themselves serializable.
     */
    public List<String> reviews_product_option_names;


}
