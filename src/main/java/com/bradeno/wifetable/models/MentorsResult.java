/*
 * Pairs a success flag with a list of Publisher records.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class MentorsResult {
	public boolean 			success;
	public List<Publisher> 	data;

}
