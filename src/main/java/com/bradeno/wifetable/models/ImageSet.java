/*
 * Serializable image reference whose ratio starts at 1.0f instead of 0 when it is never assigned.
 */
package com.bradeno.wifetable.models;

import java.io.Serializable;

public class ImageSet implements Serializable {
	public String 	url;
	public int 		width;
	public int 		height;
	public float 	ratio = 1.0f;

}
