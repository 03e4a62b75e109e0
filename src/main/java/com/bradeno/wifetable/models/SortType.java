/*
 * Pairs a sort key string with a name.
 */
package com.bradeno.wifetable.models;

public class SortType {
    public String key;
    public String name;
}
