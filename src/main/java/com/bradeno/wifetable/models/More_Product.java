/*
 * Serializable wrapper that joins name strings with a Product, a ProductOption and a ProductLink,
 * all three of which are Serializable too; is_two_line_tv starts false.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class More_Product implements Serializable {
	public int id;
	public String name;
	public String brand_name;
	public String option_name;
	public Product product;
	public ProductOption products_option;
	public ProductLink product_link;

    public String product_type;

    public boolean is_two_line_tv = false;
}
