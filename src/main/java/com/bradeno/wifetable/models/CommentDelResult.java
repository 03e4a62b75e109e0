/*
 * Holds only a success flag and an error message, the same shape as BaseResult without extending
 * it.
 */
package com.bradeno.wifetable.models;

public class CommentDelResult {
    public boolean success;
    public String err_msg;
}
