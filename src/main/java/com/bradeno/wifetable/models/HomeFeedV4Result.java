/*
 * Carries a success flag and the list of HomeFeedV4 sections.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeFeedV4Result {
	public boolean success;
	public List<HomeFeedV4> data;
}
