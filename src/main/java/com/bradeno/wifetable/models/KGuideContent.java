/*
 * One content block: a type string, its content string, and a float ratio that stays 0 unless it
 * is assigned.
 */
package com.bradeno.wifetable.models;

public class KGuideContent {
	public float 	ratio;
	public String 	type;
	public String 	content;

}
