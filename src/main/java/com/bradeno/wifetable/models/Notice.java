/*
 * Notice record whose main_link and sub_links start as an empty NoticeLink and an empty list, so
 * neither is null unless it is later set to null.
 */
package com.bradeno.wifetable.models;

import java.util.ArrayList;
import java.util.List;

public class Notice {
	public int 	id;
	public String 	type_title;

	public NoticeLink main_link = new NoticeLink();
	public List<NoticeLink> sub_links = new ArrayList<>();

	public String 	title;
	public ImageSet 	icon_image;
	public String 	content;
	public String 	publish_at;
	public String 	checked_at;
}
