/*
 * Holds only a success flag and an error message. The other result classes here repeat these
 * fields instead of extending it.
 */
package com.bradeno.wifetable.models;

public class BaseResult {
    public boolean success;
    public String err_msg;
}
