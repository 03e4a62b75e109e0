/*
 * Wraps a UserAddress payload with a success flag and err_msg string.
 */
package com.bradeno.wifetable.models;

public class UserAddressResult {
    public UserAddress data;
    public boolean success;
    public String err_msg;
}
