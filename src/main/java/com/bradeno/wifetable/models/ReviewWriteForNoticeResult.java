/*
 * Pairs a success flag with one EnableWriteReview value.
 */
package com.bradeno.wifetable.models;

public class ReviewWriteForNoticeResult {
    public boolean success;
    public EnableWriteReview data;
}
