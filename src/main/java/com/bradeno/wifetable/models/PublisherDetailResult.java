/*
 * Wraps one PublisherDetail with a success flag, error message and error code.
 */
package com.bradeno.wifetable.models;

public class PublisherDetailResult {
    public boolean success;
    public String err_msg;
    public PublisherDetail data;
    public String err_code;
}
