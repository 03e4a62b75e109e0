/*
 * Pairs a success flag with one RecipeHomeInfo value.
 */
package com.bradeno.wifetable.models;

public class RecipeHomeInfoResult {
    public boolean success;
    public RecipeHomeInfo data;
}
