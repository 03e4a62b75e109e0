/*
 * Image entry whose width and height are Strings while its ratio is a float.
 */
package com.bradeno.wifetable.models;

public class CommonImageSet {
    public int id;
    public String url;
    public String target;
    public String media_type;
    public String width;
    public String height;
    public float ratio;

}
