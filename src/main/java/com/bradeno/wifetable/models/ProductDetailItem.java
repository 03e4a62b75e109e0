/*
 * Holds a type, an image URL and a float ratio that defaults to 0, not 1.
 */
package com.bradeno.wifetable.models;

public class ProductDetailItem {
    public String type;
    public String imgUrl;
    public float ratio;

}
