/*
 * Category record with display strings, a parent_id and a type from
 * SearchCategoryMain.SearchCategoryType. That type ties this model to the SearchCategoryMain tab
 * class.
 */
package com.bradeno.wifetable.models;

import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;

public class Category {
    public int id;
    public String name;
    public String img;
    public String tag;
    public String title;
    public String subtitle;
    public String text_color;
    public SearchCategoryMain.SearchCategoryType type;
    public String text_value;
    public int parent_id;
}
