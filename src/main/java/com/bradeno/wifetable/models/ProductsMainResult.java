/*
 * Pairs a success flag with a list of ProductsMain sections.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductsMainResult {
	public boolean 				success;
	public List<ProductsMain> 	data;

}
