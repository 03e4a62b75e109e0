/*
 * Describes uploaded style content: ratio, size, URL, description, media type, id, and tagged
 * points, recipes and hashtags.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class StyleContentsUpload {
    public float ratio;
    public int height;
    public int width;
    public String url;
    public String description;
    public String media_type;
    /**
     * The three lists start empty and stay non-null until reassigned.
     */
    public List<Style_Contents_Points> styles_contents_points = new ArrayList<>();
    public List<RecipeItem> recipes = new ArrayList<>();
    public List<Hastags> hashtags = new ArrayList<>();
    public int id;
}
