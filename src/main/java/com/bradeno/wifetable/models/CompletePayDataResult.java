/*
 * Holds a success flag, an error message and code, and one CompletePayData.
 */
package com.bradeno.wifetable.models;

public class CompletePayDataResult {
    public boolean success;
    public String err_msg;
    public String err_code;
    public CompletePayData data;
}
