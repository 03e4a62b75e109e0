/*
 * Holds an id and name pair.
 */
package com.bradeno.wifetable.models;

public class Companies {
    public int id;
    public String name;
}
