/*
 * Wraps one Profile with a success flag.
 */
package com.bradeno.wifetable.models;

public class ProfileResult {
	public boolean 	success;
	public Profile 	data;
}
