/*
 * Holds a tracking number and type with a link and link type.
 */
package com.bradeno.wifetable.models;

public class Tracking {

    public String link;
    public String tracking_type;
    public String link_type;
    public String tracking_number;
}
