/*
 * Serializable block that groups a template string and title with lists of publishers, themes and
 * recipes.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;
import java.util.List;

public class RecipeMain implements Serializable {
    public String template;
    public String title;

    public List<Publisher>  publishers;
    public List<ThemeItem> themes;
    public List<RecipeItem> recipes;
}
