/*
 * Wraps a success flag, an error message and a list of HomeFeed entries.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeFeedResult {
	public boolean 		success;
	public String 		err_msg;
	public List<HomeFeed> 	data;

}
