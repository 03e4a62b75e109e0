/*
 * Holds four separate lists of carts, products, options and dealers. Entries relate to each other
 * only through id fields such as Cart.products_option_id.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CartsData {
    public List<Cart> carts;
    public List<Product> products;
    public List<ProductOption> products_options;
    public List<Dealer> dealers;
}
