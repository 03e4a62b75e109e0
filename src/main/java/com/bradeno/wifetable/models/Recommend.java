/*
 * Flat record with recipe-style fields (level, time, titles, token, video) alongside link,
 * category, type, mark, label and price fields. Its id is a String, while most neighbouring models
 * use int.
 */
package com.bradeno.wifetable.models;

public class Recommend
{
    public int level;
    public String title_img;
    public String token;
    public String title_small;
    public String title_img_color;
    public String title_large;
    public String video;

    public String img;
    public int time;

    public String title;
    public String title_desc;
    public String id;

    public String link;
    public String link_type;
    public int category_id;
    public String category_type;
    public String name;

    public String type;
    public boolean is_mark;
    public String mark_img;
    public Label label;
    public int price;
}
