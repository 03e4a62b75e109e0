/*
 * Flat content record: ids, title and image strings, int time and level, a video string, a mark
 * image, two color codes and a token.
 */
package com.bradeno.wifetable.models;

public class Main {
	public int id;
	public int theme_id;
	public String title_img;
	public String title_img_color;
	public String title;
	public String title_desc;
	public int time;
	public String video;
	public int level;
	public String mark_img;
	public String color_code;
	public String color_code_icon;
	public String token;
}
