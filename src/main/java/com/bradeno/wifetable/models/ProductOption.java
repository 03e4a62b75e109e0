/*
 * Serializable option row with price, quantity, status, an int free_delivery, select categories,
 * an is_selected flag and an order id.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;
import java.util.List;

public class ProductOption implements Serializable {
    public int id;
    public String name;
    public int price;
    public int quantity;
    public String status;
    public int product_id;
    /**
     * free_delivery is an int, not a boolean.
     */
    public int free_delivery;
    public List<SelectCategory> select_categories;

    /**
     * Starts false, and no code in this class changes it.
     */
    public boolean is_selected;


    // order
    public int order_id;

}
