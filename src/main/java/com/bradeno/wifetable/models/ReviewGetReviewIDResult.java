/*
 * Pairs a success flag with one ProductReview value.
 */
package com.bradeno.wifetable.models;

public class ReviewGetReviewIDResult {
    public boolean success;
    public ProductReview data;
}
