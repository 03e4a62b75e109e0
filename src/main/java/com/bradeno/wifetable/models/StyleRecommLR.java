/*
 * Holds two parallel entries, prefixed l_ and r_, each with image, id, title, price and original
 * price.
 */
package com.bradeno.wifetable.models;

public class StyleRecommLR {
    public String l_img;
    public int l_id;
    public String l_title;
    public int l_price;
    public int l_price_org;

    public String r_img;
    public int r_id;
    public String r_title;
    public int r_price;
    public int r_price_org;
}
