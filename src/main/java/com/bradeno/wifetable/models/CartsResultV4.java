/*
 * Holds a success flag and a list of CartDataV4 groups.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CartsResultV4 {
    public boolean success;
    public List<CartDataV4> data;
}
