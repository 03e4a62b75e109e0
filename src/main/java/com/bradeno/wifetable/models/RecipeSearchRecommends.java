/*
 * Holds a title, a success flag and a list of SearchRecipe entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeSearchRecommends {
    public String title;
    public List<SearchRecipe> data;
    public boolean success;
}
