/*
 * Full view record: header strings, two video strings, a Publisher, a MainProduct, a list of
 * related Products and an ordered list of KGuideContent blocks.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class KGuideView {
	public int 				id;
	public int 				publisher_id;
	public String 			title;
	public String 			title_desc;
	public String 			title_img_color;
	public String 			title_img;
	public String 			video;
	public String 			video_direct;
	public Publisher 		publisher;
	public MainProduct 		main_product;
	public List<Product> 	products;
	public List<KGuideContent> content;

}
