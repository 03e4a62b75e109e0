/*
 * Pairs a success flag with a list of ThemeRecipe entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ThemeRecipeListResult
{
    public boolean success;
    public List<ThemeRecipe> data;
}
