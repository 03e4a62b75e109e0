/*
 * Holds a success flag, an error message and one Delivery payload.
 */
package com.bradeno.wifetable.models;

public class DeliveryResult {
    public boolean success;
    public String err_msg;

    public Delivery data;
}
