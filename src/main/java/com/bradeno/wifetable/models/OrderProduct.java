/*
 * Ordered product with price, image and product id, holding its chosen options as
 * OrderProductOption entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrderProduct {
    public int id;
    public String img;
    public String name;
    public int price;
    public int product_id;
    public List<OrderProductOption> orders_products_options;
}
