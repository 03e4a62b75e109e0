/*
 * Three string fields, banner, notice and event, with no logic.
 */
package com.bradeno.wifetable.models;

public class More {
	public String 	banner;
	public String 	notice;
	public String 	event;

}
