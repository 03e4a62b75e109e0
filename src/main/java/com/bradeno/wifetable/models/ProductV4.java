/*
 * Product with an int price and quantity, a list of title image strings, and a list of CartV4
 * entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductV4 {
    public int id;
    public String name;
    public int price;
    public int quantity;
    public String end_at;
    public List<String> title_imgs;

    public List<CartV4> carts;
}
