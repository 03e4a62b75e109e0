/*
 * Holds one bookmarked entry's display strings, its level and time, and its bookmark and video
 * flags.
 */
package com.bradeno.wifetable.models;

public class BookMark {
    public int id;
    public String title;
    public String title_desc;
    public String color_code;
    public String token;
    public int time;
    public String title_img;
    public String title_img_color;
    public String color_code_icon;
    public int level;
    public boolean is_bookmarked;
    public boolean has_video;
    public String video;
    /**
     * This camelCase flag is separate from has_video, and nothing here keeps the two in step.
     */
    public boolean isVideo;

}
