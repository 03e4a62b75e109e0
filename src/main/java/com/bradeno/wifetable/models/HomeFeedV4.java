/*
 * Describes one home section: template strings plus optional nested parts, such as a banner, a
 * single product, lists of products, items, recipes and styles, and a more button.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeFeedV4 {
    public String template;
    public String template_type;
    public TemplateTitle template_title;
    public Category category;
    public Publisher publisher;
    public HomeMainBanner banner;
    public Product product;
    public List<Product> products;
    public List<NewCuisine> items;
    public List<RecipeItem> recipes;
    public List<StyleList> styles;
    public ButtonMore button;
}
