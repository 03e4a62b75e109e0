/*
 * Holds level, id and time as ints, title, image, color, token and video strings, and an int
 * is_main_theme.
 */
package com.bradeno.wifetable.models;

public class ThemeRecomm {
    public int level;
    public String title_img;
    public String token;
    public String title_img_color;
    public String video;

    public String color_code;
    public String color_code_icon;
    public int time;

    public String title;
    public String title_desc;
    public int id;

    public int is_main_theme;
}
