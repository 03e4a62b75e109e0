/*
 * Three category ids held as Strings rather than ints.
 */
package com.bradeno.wifetable.models;

public class ProductRecommInfo {
    public String category_id_special_item;
    public String category_id_best_seller;
    public String category_id_new_arrival;
}
