/*
 * Holds a product string and a More object.
 */
package com.bradeno.wifetable.models;

public class CheckNew {
    public String product;
    public More more;
}
