/*
 * Holds one banner's id, code, two image strings and link fields.
 */
package com.bradeno.wifetable.models;

public class Recipe_Banner {
    public int id;
    public String code;
    public String img;
    public String img_desktop;
    public String link;
    public String link_title;
    public String link_type;
}
