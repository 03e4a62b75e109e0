/*
 * Product summary with int prices, an end_at time kept as a string, ptype and quantity, link
 * fields, and an is_recomm flag stored as an int rather than a boolean.
 */
package com.bradeno.wifetable.models;

public class MainProduct {
	public int 		id;
	public String 	img;
	public String 	name;
	public String 	description;
	public String 	link;
	public String 	link_type;
	public String 	title;
	public int 		price;
	public int 		price_org;
	public String 	end_at;
	public int 		ptype;
	public int 		quantity;
	public String 	link_name;
    public String link_title;
    public int      is_recomm;
    public int      recomm_cnt;
}
