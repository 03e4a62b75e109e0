/*
 * Detailed category view holding ids and names, ImageSet lists for title and mobile images, the
 * available SortType entries and its ChildCategories.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CategoryInfo {
    public int id;
    public String ctype;
    public String name;
    public String subtitle;
    public String title;
    public List<ImageSet> title_img;
    public List<ImageSet> category_mobile_img;
    public List<SortType> sort_types;
    public List<ChildCategories> child_categories;

}
