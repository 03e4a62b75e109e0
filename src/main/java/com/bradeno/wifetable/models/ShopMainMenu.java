/*
 * Holds a menu entry's name, titles, link type, link and link name.
 */
package com.bradeno.wifetable.models;

public class ShopMainMenu {
    public String name;
    public String title;
    public String subtitle;
    public String link_type;
    public String link;
    public String link_name;
}
