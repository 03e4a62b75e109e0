/*
 * Holds a description plus lists of upload points, recipes and hashtags.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class Styles_Contents_upload {
    public String description;
    /**
     * The lists start empty, so adding to them needs no null check.
     */
    public List<StyleUploadProduct> styles_contents_points = new ArrayList<>();
    public List<StyleUploadRecipes> recipes = new ArrayList<>();
    public List<StyleUploadHashtags> hashtags = new ArrayList<>();
}
