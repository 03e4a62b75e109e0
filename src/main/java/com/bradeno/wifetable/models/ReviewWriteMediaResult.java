/*
 * Holds a success flag and an int reviews_blob_id.
 */
package com.bradeno.wifetable.models;

public class ReviewWriteMediaResult {
    public boolean success;
    public int reviews_blob_id;
}
