/*
 * Holds a success flag with one CategoryTitle payload.
 */
package com.bradeno.wifetable.models;

public class CategoryTitleResult {
    public boolean success;
    public CategoryTitle data;
}
