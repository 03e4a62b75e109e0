/*
 * Holds a success flag, a list of StyleList entries and an int total.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class StyleListResult {
    public boolean success;
    public List<StyleList> data;
    public int total_elements;
}
