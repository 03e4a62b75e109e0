/*
 * Holds one recipe's view: display texts, colors and images, int level and time, its publisher,
 * favorite and bookmark flags, ordered steps, ingredient groups, recommendations, a banner,
 * products, and flags and int settings for badge and feed posting. Every field is public and
 * starts at Java's default of false, 0 or null.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class RecipeView
{
    public String token;

    public String video_direct;

    public int time;
    public String title_img_color;
    public String title;
    public String title_desc;
    public String title_img;
    public int level;
    public String location;
    public String ingredient_img;
    public String description;
    public String color_code;
    public String color_code_icon;
    public String video;

    public Publisher publisher;

    public boolean is_favorite;

    public List<RecipeStep> recipe_steps;
    public List<RecipeIGroup> recipe_igroups;
    public List<Recommend> recommend_recipes;

    public Banner banner;

    public MainProduct main_product;
    public boolean is_bookmarked;
    public List<Product> products;

    public boolean badgepost_enable;
    public boolean is_shared_to_kakaofeed;
    public boolean kakaofeedpost_enable;
    public boolean kakaofeedpost_popup_all;
    public int kakaofeedpost_popup_date;
    public int kakaofeedpost_popup_type;

}
