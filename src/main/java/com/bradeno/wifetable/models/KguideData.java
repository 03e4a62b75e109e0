/*
 * Small id, name, title and image record held by NewCuisine.kguide.
 */
package com.bradeno.wifetable.models;

public class KguideData {
    public int id;
    public String name;
    public String title;
    public String img;
}
