/*
 * One option in a delivery quote: ids, name, quantity, unit and total price, coupon discount, a
 * free_delivery int and its SelectOption list.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class DeliveryOption {
    public int id;
    public int product_id;
    public String name;
    public int quantity;
    public int price;
    public int total_price;
    public int coupon_discount;
    public int free_delivery;

    public List<SelectOption> select_options;
}
