/*
 * Holds the id, name and parent_id of a sub-category entry.
 */
package com.bradeno.wifetable.models;

public class ChildCategories {
    public int id;
    public String name;
    public int parent_id;
}
