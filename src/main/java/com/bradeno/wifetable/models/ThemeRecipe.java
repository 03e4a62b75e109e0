/*
 * Theme list recipe with level, id and time as ints, title, image, color, token and video strings,
 * and bookmark and video flags.
 */
package com.bradeno.wifetable.models;

public class ThemeRecipe
{
    public int level;
    public String title_img;
    public String token;
    public String title_img_color;

    public String color_code;
    public String color_code_icon;
    public int time;

    public String title;
    public String title_desc;
    public int id;

    public String video;

    public boolean is_bookmarked;

    public boolean has_video;
}
