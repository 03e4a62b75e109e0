/*
 * Pairs a success flag with a list of ThemeHome entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ThemeHomeResult {
    public boolean success;
    public List<ThemeHome> data;

}
