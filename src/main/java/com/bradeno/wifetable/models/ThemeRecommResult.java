/*
 * Pairs a success flag with a list of ThemeRecomm entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ThemeRecommResult {
    public boolean success;
    public List<ThemeRecomm> data;
}
