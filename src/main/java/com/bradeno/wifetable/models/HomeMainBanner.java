/*
 * Banner record with link fields, a code string and an ImageSet carrying its picture.
 */
package com.bradeno.wifetable.models;

public class HomeMainBanner {
    public String btype;
    public String link;
    public String link_type;
    public String code;

    public ImageSet image;
}
