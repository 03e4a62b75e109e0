/*
 * One option with id, name, quantity, selection flag and extra price.
 */
package com.bradeno.wifetable.models;

public class SelectOption {
    public int id;
    public String name;
    public int quantity;
    public boolean is_selected;
    public int add_price;
}
