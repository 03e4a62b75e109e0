/*
 * Pairs a success flag with one ThemeItem value.
 */
package com.bradeno.wifetable.models;

public class ThemeDetailResult {
    public boolean success;
    public ThemeItem data;
}
