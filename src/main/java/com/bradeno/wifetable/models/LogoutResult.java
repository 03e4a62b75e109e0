/*
 * Holds only a success flag.
 */
package com.bradeno.wifetable.models;

public class LogoutResult {
	public boolean 	success;

}
