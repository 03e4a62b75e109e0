/*
 * Pairs a success flag with a list of RecipeItem entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeAllResult {
    public boolean success;
    public List<RecipeItem> data;
}
