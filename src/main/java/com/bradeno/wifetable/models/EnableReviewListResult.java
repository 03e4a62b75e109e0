/*
 * Holds a success flag, a total_elements count and a list of EnableWriteReview entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class EnableReviewListResult {
    public boolean success;
    public int total_elements;
    public List<EnableWriteReview> data;
}
