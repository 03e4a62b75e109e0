/*
 * Three strings: current, force_update and update_link; force_update is a String, not a boolean.
 */
package com.bradeno.wifetable.models;

public class OneStore {
    public String current;
    public String force_update;
    public String update_link;
}
