/*
 * Holds three strings: a current value, force_update and an update link. force_update is a String,
 * so callers must parse it themselves.
 */
package com.bradeno.wifetable.models;

public class Android {
    public String current;
    public String force_update;
    public String update_link;
}
