/*
 * Product page bundle: the Product, its Brand and Dealer, three separate Coupon lists, its
 * options, and recommended products.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductDetail {
    public Product 				product;
    public Brand 				brand;
    public Dealer 				dealer;
    /**
     * coupons, my_coupon_list and download_avail_coupon_list are independent lists, and nothing
     * here keeps them consistent.
     */
    public List<Coupon> 		coupons;
    public List<Coupon> 		my_coupon_list;
    public List<Coupon> 		download_avail_coupon_list;
    public List<ProductOption> 	products_options;
    public List<Product> 		recommend_products;
    
}
