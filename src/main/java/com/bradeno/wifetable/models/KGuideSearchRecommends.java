/*
 * Titled list of SearchKguide entries with a success flag.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class KGuideSearchRecommends {
	public String 					title;
	public List<SearchKguide> 		data;
	public boolean 					success;
	
}
