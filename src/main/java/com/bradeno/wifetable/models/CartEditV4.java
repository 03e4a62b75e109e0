/*
 * Holds a success flag and a cart_id int, which stays 0 if it is never set.
 */
package com.bradeno.wifetable.models;

public class CartEditV4 {
    public boolean success;
    public int cart_id;

}
