/*
 * Holds a success flag with separate recipe and guide result lists.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class SearchTotalResult {
    public boolean success;

    public List<SearchRecipe> recipe_result;
    public List<SearchKguide> kguide_result;
}
