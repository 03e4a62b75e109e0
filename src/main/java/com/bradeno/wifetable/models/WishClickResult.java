/*
 * Success flag paired with an integer wishlist_id, both public fields.
 */
package com.bradeno.wifetable.models;

public class WishClickResult {
    public boolean success;
    public int wishlist_id;
}
