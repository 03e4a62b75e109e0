/*
 * Holds a success flag and an int review_id.
 */
package com.bradeno.wifetable.models;

public class ReviewWriteResult {
    public boolean success;
    public int review_id;
}
