/*
 * One video entry: video and thumbnail strings, a title and a list of tag strings.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class HomeYoutube {
	public String video;
	public String thumbnail;
	public String title;
	public List<String> tags;

}
