/*
 * Holds a success flag with error message and error code strings, the same shape as
 * BookMarkDelResult.
 */
package com.bradeno.wifetable.models;

public class BookMarkAddResult {
    public boolean success;
    public String err_msg;
    public String err_code;
}
