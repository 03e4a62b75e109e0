/*
 * Holds link_type, link, title and name strings, with no logic.
 */
package com.bradeno.wifetable.models;

public class ButtonMore {
    public String link_type;
    public String link;
    public String title;
    public String name;

}
