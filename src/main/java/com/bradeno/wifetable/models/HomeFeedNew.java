/*
 * Record for one entry of a newer home feed shape, with media and link strings, a nested Category
 * and Label, and a list of FeedNew children.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeFeedNew {
	public float 		image_ratio;
	public String 		img;
	public String 		video;
	public String 		video_direct;
	public String 		thumbnail;
	public String 		template;
	public String 		title;
	public String 		name;
	public Category 	category;
	
	public List<FeedNew> items;
	
	public int 			price;
	public String 		link_type;
	public String 		link;
	public String 		status;
	/**
	 * This field is named price_org here, while HomeFeed names the same kind of field price_orig.
	 */
	public int 			price_org;
	public String 		banner_btype;

    public Label label;

}
