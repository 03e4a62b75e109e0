/*
 * Serializable recipe summary with id and token, a bookmark flag, display texts and images, int
 * level and time, video fields and a MainTheme reference.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class RecipeItem implements Serializable
{
    public int id;
    public String token;

    public boolean is_bookmarked;

    public String name;
    public String img;
    public String title;
    public String title_image;
    public String title_desc;
    public int level;
    public int time;

    public String profile_image;

    public boolean has_video;
    public String video_direct;

    public MainTheme main_theme;
}
