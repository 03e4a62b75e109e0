/*
 * Serializable link and media record; unlike NoticeLink, its height and width are Strings and it
 * has no ratio field.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class ProductLink implements Serializable {
    public int 		id;
    public String 	media_type;
    public String 	link;
    public String   link_type;
    public String 	height;
    public String 	width;
    public String 	url;

}
