/*
 * Holds an int id with a name and value string pair, and no logic.
 */
package com.bradeno.wifetable.models;

public class Ingredient {
	public int 		id;
	public String 	name;
	public String 	value;

}
