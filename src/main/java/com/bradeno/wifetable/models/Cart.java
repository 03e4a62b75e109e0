/*
 * Represents one cart row: an option id, a count, an add_from source, a cnt_changed flag and a raw
 * select_options_data string.
 */
package com.bradeno.wifetable.models;

public class Cart {
    public int id;
    public int products_option_id;
    public String add_from;
    public int cnt;
    public boolean cnt_changed;

    public String select_options_data;
}
