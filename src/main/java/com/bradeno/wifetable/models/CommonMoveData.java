/*
 * Serializable bundle of a type string, product and option names, ids and price, a URL, an index
 * and x and y floats.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class CommonMoveData implements Serializable {
    public String type;
    public String p_brand;
    public String p_name;
    public String p_option_name;
    public String url;
    public int p_id;
    public int p_option_id;
    public int p_price;
    /**
     * Starts true, while every other primitive here starts at 0.
     */
    public boolean is_init=true;
    public int current_index;
    public float x;
    public float y;
}
