/*
 * Holds a success flag with one CategoryInfo payload.
 */
package com.bradeno.wifetable.models;

public class CategoryInfoResult {
    public boolean success;
    public CategoryInfo data;
}
