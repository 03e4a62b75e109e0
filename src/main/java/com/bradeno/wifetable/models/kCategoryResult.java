/*
 * Category list with a success flag (false by default) and a selected id that starts as "home".
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class kCategoryResult {
  public boolean success = false;
  public List<kCategory> data;

  private String selectId = "home";
  public String getSelectId() { return selectId; }
  public void setSelectId(String id) { selectId = id; }
}
