/*
 * Wraps one KGuideView in data alongside a success flag.
 */
package com.bradeno.wifetable.models;

public class KGuideViewResult {
	public boolean 		success;
	public KGuideView 	data;

}
