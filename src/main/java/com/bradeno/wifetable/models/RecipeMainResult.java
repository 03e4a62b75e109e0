/*
 * Pairs a success flag with a list of RecipeMain blocks.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeMainResult {
    public boolean success;
    public List<RecipeMain> data;
}
