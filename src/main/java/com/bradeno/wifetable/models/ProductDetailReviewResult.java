/*
 * Success flag, a total_elements count, and the list of ProductReview entries; the count is a
 * separate int, not derived from the list's size.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductDetailReviewResult {

    public boolean	success;
    public int 		total_elements;
    public List<ProductReview> data;

}
