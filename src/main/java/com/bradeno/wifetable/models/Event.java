/*
 * Event record with an image, link fields and a start_at string; no end time is held.
 */
package com.bradeno.wifetable.models;

public class Event {
    public int id;
    public String name;
    public String img;
    public String link_type;
    public String link;
    public String link_title;
    public String start_at;
}
