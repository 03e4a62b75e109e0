/*
 * Holds a success flag with a list of ThemeItem entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class FilterStatusResult {
    public boolean success;
    public List<ThemeItem> data;


}
