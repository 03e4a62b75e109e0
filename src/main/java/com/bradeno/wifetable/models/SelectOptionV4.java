/*
 * Reduced option holding only an id, a name and an extra price.
 */
package com.bradeno.wifetable.models;

public class SelectOptionV4 {
    public int id;
    public String name;
    public int add_price;
}
