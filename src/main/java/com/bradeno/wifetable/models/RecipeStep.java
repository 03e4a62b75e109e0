/*
 * Describes one step with a title, image strings, text content, an int timer and attached guide
 * contents.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeStep
{
    public String title;
    public List<String> imgs;
    public String content;
    public int timer;

    public List<KitchenGuideContent> kitchen_guide_contents;
}
