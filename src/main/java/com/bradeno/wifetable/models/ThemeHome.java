/*
 * Holds a theme recipe entry: level, id and time as ints, plus title, image, color, token and
 * video strings.
 */
package com.bradeno.wifetable.models;

public class ThemeHome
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
}
