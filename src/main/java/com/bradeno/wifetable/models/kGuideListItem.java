/*
 * Guide entry: integer id plus title, title_desc, title_img and title_img_color strings.
 */
package com.bradeno.wifetable.models;

public class kGuideListItem {
  public int id;
  public String title;
  public String title_desc;
  public String title_img;
  public String title_img_color;
}
