/*
 * Popup record: image, link fields, name, button name, and start and end times kept as strings.
 */
package com.bradeno.wifetable.models;

public class Popups {
    public int id;
    public String img;
    public String link;
    public String link_type;
    public String name;
    public String button_name;
    public String start_at;
    public String end_at;
}
