/*
 * Titled list of Products with a success flag.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductSearchRecommends {
	public String 			title;
	public List<Product> 	data;
	public boolean 			success;
	
}
