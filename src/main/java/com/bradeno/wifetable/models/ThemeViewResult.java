/*
 * Holds a success flag, one ThemeView and an error message.
 */
package com.bradeno.wifetable.models;

public class ThemeViewResult {
    public boolean success;
    public ThemeView data;
    public String err_msg;

}
