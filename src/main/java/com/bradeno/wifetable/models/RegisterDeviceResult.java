/*
 * Holds a success flag, error message and has_login typed as String.
 */
package com.bradeno.wifetable.models;

public class RegisterDeviceResult {
    public boolean success;
    public String err_msg;
    public String has_login;
}
