/*
 * Holds a success flag with a single ChildCommentsData payload.
 */
package com.bradeno.wifetable.models;

public class ChildCommentsAddResult {
    public boolean success;
    public ChildCommentsData data;
}
