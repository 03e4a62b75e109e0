/*
 * Pairs a link string with a link_type string, and nothing here validates either one.
 */
package com.bradeno.wifetable.models;

public class AppLink {
    public String link;
    public String link_type;
}
