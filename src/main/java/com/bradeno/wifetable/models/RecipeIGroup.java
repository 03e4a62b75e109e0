/*
 * Groups a named, described list of Ingredient entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeIGroup
{
    public String name;
    public String description;
    public List<Ingredient> ingredients;
}
