/*
 * Holds a theme's id, name and image as strings.
 */
package com.bradeno.wifetable.models;

public class ThemeView {

    public String id;
    public String name;
    public String img;
}
