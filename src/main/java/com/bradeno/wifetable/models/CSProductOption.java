/*
 * Ties one order option row to its Dealer, Product and ProductOption objects and their int ids,
 * together with a quantity.
 */
package com.bradeno.wifetable.models;

public class CSProductOption {
    public int id;
    public Dealer orders_dealer;
    public int orders_dealer_id;
    public Product orders_product;
    public int orders_product_id;
    public int orders_products_option_id;
    public int quantity;

    public ProductOption orders_products_option;
}
