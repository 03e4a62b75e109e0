/*
 * Groups a list of ProductV4 items under an id and name, together with a delivery fee and a
 * free_fee_price threshold.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CartDataV4 {
    public int id;
    public String name;
    public int delivery_fee;
    public int free_fee_price;

    public List<ProductV4> products;
}
