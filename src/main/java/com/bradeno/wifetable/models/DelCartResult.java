/*
 * Holds only a success flag and an error message.
 */
package com.bradeno.wifetable.models;

public class DelCartResult {
    public boolean success;
    public String err_msg;
}
