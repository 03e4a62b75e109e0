/*
 * Serializable style content with id, URL, description, recipes, hashtags, ratio, width, height
 * and tagged points; serializing it also serializes each listed element.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;
import java.util.List;

public class Styles_Contents implements Serializable
{
    public int id;
    public String url;
    public String description;

    public List<RecipeItem> recipes;
    public List<Hastags> hashtags;

    public float ratio;
    public int height;
    public int width;

    public List<Style_Contents_Points> styles_contents_points;
}
