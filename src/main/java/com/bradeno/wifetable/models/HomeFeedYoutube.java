/*
 * Pairs a success flag with a list of HomeYoutube entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeFeedYoutube {
	public boolean 			success;
	public List<HomeYoutube> 	data;

}
