/*
 * Link and media record; ratio defaults to 1.0f, while width and height default to 0.
 */
package com.bradeno.wifetable.models;

public class NoticeLink {

	public int 		id;
	public String 	media_type;
	public String 	link;
	public String 	link_type;

	public int 		height;
	public int 		width;
    public float 	ratio = 1.0f;
	public String 	url;
	
}
