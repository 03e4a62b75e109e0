/*
 * Item of HomeFeedV4.items, with template fields plus recipe and kguide parts.
 */
package com.bradeno.wifetable.models;

public class NewCuisine {
    public TemplateTitle template_title;
    public String template;
    public RecipeData recipe;
    public KguideData kguide;

}
