/*
 * Pairs a success flag with a list of ThemeItem entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ThemesV4Result {
    public boolean success;
    public List<ThemeItem> data;
}
