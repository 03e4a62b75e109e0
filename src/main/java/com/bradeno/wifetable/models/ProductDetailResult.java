/*
 * Wraps one ProductDetail with a success flag.
 */
package com.bradeno.wifetable.models;

public class ProductDetailResult {
    public boolean success;
    public ProductDetail data;
}
