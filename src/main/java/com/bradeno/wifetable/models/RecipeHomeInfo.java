/*
 * Carries two icon string fields and nothing else.
 */
package com.bradeno.wifetable.models;

public class RecipeHomeInfo {
    public String kitchen_guide_icon;
    public String all_recipes_icon;
}
