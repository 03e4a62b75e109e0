/*
 * Holds a success flag, a list of Theme entries and an error message.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ThemesResult {
    public boolean success;
    public List<Theme> data;
    public String err_msg;
}
