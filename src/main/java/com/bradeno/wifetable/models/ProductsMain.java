/*
 * Shop main section holding metadata, a Button, nested ProductShopMain items, banners, and three
 * separate Product lists: data, categories and products.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductsMain {
    public int id;
    /**
     * Defaults to "default", so a section whose template is never assigned still carries a
     * non-null value.
     */
    public String template = "default";
    public String type;
    public boolean use_banner;
    public String title;
    public String description;
    public String subtitle;
    public String name;
    public String link;
    public String link_type;
    public String img;
    public boolean enable_more_link;
    /**
     * data_limit is an int here, while ProductShopMain.data_limit is a String.
     */
    public int data_limit;
    public Button button;

    public List<ProductShopMain> items;

    public List<Banner> banners;
    /**
     * data, categories and products are all List<Product> and are not linked to one another.
     */
    public List<Product> data;
    public List<Product> categories;
    public List<Product> products;
}
