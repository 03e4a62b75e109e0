/*
 * Holds one guide search hit: id, title texts, image, color and video.
 */
package com.bradeno.wifetable.models;

public class SearchKguide {
    public int id;

    public String title_img;
    public String title;
    public String title_desc;
    public String title_img_color;

    public String video;
}
