/*
 * Flat record for one home feed entry, with public mutable fields and no logic; Publisher is its
 * only nested object, and unset ints read as 0.
 */
package com.bradeno.wifetable.models;

public class HomeFeed {
	public int 		theme_id;
	public String 	type;
	public String 	img;
	public String 	color;
	public String 	token;
	public String 	name;
    public String   lead;
	public int 		product_id;
	public int 		price;
	public int 		price_orig;
	public Publisher publisher;
	public String 	link_type;
	public String 	link;
	public int 		kitchen_guide_content_id;
	public int 		kitchen_guide_id;
	public String 	kitchen_guide_name;
	public int 		category_id;

}
