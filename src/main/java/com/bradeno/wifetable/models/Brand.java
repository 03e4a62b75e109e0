/*
 * Holds an id, a name and an int order value that defaults to 0 when unset.
 */
package com.bradeno.wifetable.models;

public class Brand {
    public int id;
    public String name;
    public int order;
}
