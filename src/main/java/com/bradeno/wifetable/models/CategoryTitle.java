/*
 * Holds the id, name, title, subtitle, image and SortType list of a category heading.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class CategoryTitle {
    public int id;
    public String name;
    public String title;
    public String subtitle;
    public String img;
    public List<SortType> sort_types;

}
