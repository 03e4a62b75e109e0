/*
 * Holds a name and int id for one recommendation.
 */
package com.bradeno.wifetable.models;

public class SearchRecommend {
    public String name;
    public int id;
}
