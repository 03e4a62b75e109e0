/*
 * Holds a success flag, an error message and an int id, which is 0 when not set.
 */
package com.bradeno.wifetable.models;

public class CommentAddResult {
    public boolean success;
    public String err_msg;
    public int id;
}
