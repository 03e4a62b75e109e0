/*
 * Holds an int id with an image string and a content string, and has no behavior.
 */
package com.bradeno.wifetable.models;

public class BadgeContent {
    public int id;
    public String img;
    public String content;
}
