/*
 * Pairs a success flag with a RecipeView and a separate guide contents list.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeViewResult
{
    public boolean success;
    public RecipeView data;
    public List<KitchenGuideContent> kitchen_guide_contents;

}
