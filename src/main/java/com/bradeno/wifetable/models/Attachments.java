/*
 * Describes one media item by id, media type, a float ratio and two URLs; ratio stays 0.0 until it
 * is assigned.
 */
package com.bradeno.wifetable.models;

public class Attachments {
    public int id;
    public String media_type;
    public float ratio;
    public String url;
    public String thumbnail_url;
}
