/*
 * Success flag with error message and error code strings.
 */
package com.bradeno.wifetable.models;

public class PostProfileFeedResult {
    public boolean success;
    public String err_msg;
    public String err_code;
}
