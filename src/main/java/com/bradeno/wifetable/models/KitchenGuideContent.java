/*
 * Minimal pair of an int id and a title string.
 */
package com.bradeno.wifetable.models;

public class KitchenGuideContent {
	public int 		id;
	public String 	title;

}
