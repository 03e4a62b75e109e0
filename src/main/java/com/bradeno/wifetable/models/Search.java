/*
 * Flat search hit that has product-style fields (original and current price, quantity, ptype,
 * end_at) and recipe-style fields (level, time, titles, token, video), plus shared link and color
 * fields. Prices and counts are ints.
 */
package com.bradeno.wifetable.models;

public class Search {
    public int id;

    public int price_org;
    public int price;

    public int level;
    public String color_code;
    public String color_code_icon;

    public String description;
    public String img;
    public String link;
    public String link_title;
    public String link_type;
    public String name;
    public String end_at;
    public int quantity;
    public int ptype;

    public String title;
    public String title_desc;
    public String title_img;
    public String title_img_color;
    public int time;

    public String token;

    public boolean has_video;
    public String video;
}
