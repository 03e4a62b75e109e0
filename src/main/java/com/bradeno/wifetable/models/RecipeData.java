/*
 * Holds four string fields for one recipe: image, title, token, title image.
 */
package com.bradeno.wifetable.models;

public class RecipeData
{
    public String img;
    public String title;
    public String token;
    public String title_image;
}
