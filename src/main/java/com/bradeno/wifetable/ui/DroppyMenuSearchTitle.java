package com.bradeno.wifetable.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.shehabic.droppy.DroppyMenuItemAbstract;

/**
 * Heading row above the search history items. It is not clickable, so a tap on it never reaches
 * the menu's click handler.
 */
public class DroppyMenuSearchTitle extends DroppyMenuItemAbstract
{
  public DroppyMenuSearchTitle (int customViewResourceId)
  {
    super();
    isClickable = false;
    type = 1;
    this.customViewResourceId = customViewResourceId;
  }

  @Override
  public View render (Context context)
  {
    // Inflated only once.
    if (renderedView == null)
      renderedView = LayoutInflater.from (context).inflate (customViewResourceId, null);

    return renderedView;
  }
}
