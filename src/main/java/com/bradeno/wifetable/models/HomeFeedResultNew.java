/*
 * Pairs a success flag with a list of HomeFeedNew entries, with no error field.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeFeedResultNew {
	public boolean 			success;
	public List<HomeFeedNew> 	data;

}
