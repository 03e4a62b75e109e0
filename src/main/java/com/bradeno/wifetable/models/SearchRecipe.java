/*
 * Has the same fields as SearchAll except has_video; id, level and time are ints, is_bookmarked is
 * a boolean, the rest are strings.
 */
package com.bradeno.wifetable.models;

public class SearchRecipe {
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

    public boolean is_bookmarked;
}
