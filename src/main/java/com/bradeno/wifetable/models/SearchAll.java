/*
 * Recipe search entry with an id, level, color and title strings, time, token, video fields and a
 * bookmark flag.
 */
package com.bradeno.wifetable.models;

public class SearchAll {
    public int id;

    public int level;
    public String color_code;
    public String color_code_icon;

    public String title;
    public String title_desc;
    public String title_img;
    public String title_img_color;
    public int time;

    public String token;
    public String video;
    public boolean has_video;

    public boolean is_bookmarked;
}
