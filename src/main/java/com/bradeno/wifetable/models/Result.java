/*
 * Minimal outcome: a success flag and an error message.
 */
package com.bradeno.wifetable.models;

public class Result
{
    public boolean success;
    public String err_msg;
}
