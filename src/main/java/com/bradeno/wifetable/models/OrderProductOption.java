/*
 * One ordered option line: price, quantity, status and tracking strings, dealer and product ids,
 * selected values, a link back to its OrderProduct, and the last CustomerService record.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class OrderProductOption {
    public int id;
    public int price;
    public String name;
    public String status;
    public String tracking;
    public int quantity;
    public int dealer_id;
    public int product_id;
    public String post_at;
    public int products_option_id;
    public List<SelectOption> orders_po_selects;
    /**
     * OrderProduct also lists its options, so setting both links on the same objects forms a
     * reference cycle.
     */
    public OrderProduct orders_product;
    public CustomerService customer_services_last;
}
