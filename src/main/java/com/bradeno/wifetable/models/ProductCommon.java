/*
 * Shared id, name and image trio with no logic.
 */
package com.bradeno.wifetable.models;

public class ProductCommon {
	public int id;
	public String name;
	public String img;

}
