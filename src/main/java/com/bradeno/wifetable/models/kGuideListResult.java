/*
 * Success flag with a list of kGuideListItem entries, both public.
 */
package com.bradeno.wifetable.models;

import java.util.List;

public class kGuideListResult {
  public boolean success;
  public List<kGuideListItem> data;
}
