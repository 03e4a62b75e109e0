/*
 * Holds a banner's image, link and video strings. Its id is a String here, unlike the int ids in
 * classes such as Event.
 */
package com.bradeno.wifetable.models;

public class Banner {
    public String id;
    public String code;
    public String img;
    public String link;
    public String link_title;
    public String link_type;
    public String video_url;
}
