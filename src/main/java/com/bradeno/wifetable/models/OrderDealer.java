/*
 * Per-dealer slice of an order: fee and price amounts as ints, a name, and that dealer's
 * OrderProduct list.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrderDealer {
    public int id;
    public int cost_customer_post;
    public int delivery_fee;
    public int free_fee_price;
    public String name;
    public List<OrderProduct> orders_products;
}
