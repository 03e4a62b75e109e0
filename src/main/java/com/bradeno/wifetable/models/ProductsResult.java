/*
 * Pairs a success flag with a list of Products.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class ProductsResult {
	public boolean 			success;
	public List<Product> 	data;

}
