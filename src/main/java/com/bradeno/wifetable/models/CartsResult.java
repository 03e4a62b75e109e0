/*
 * Holds a success flag, an error message, a warning message and one CartsData payload.
 */
package com.bradeno.wifetable.models;

public class CartsResult {
    public boolean success;
    public String err_msg;
    public String warning_msg;

    public CartsData data;

}
