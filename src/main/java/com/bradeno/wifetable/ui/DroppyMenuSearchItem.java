/*
 * Builds a Droppy menu row showing a title and a close control. The inherited isDeletable flag
 * records whether the close control was pressed. The row is built either from a layout resource or
 * from a view that is already made, and both constructors set it clickable and not deletable.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradeno.wifetable.R;
import com.shehabic.droppy.DroppyMenuItemAbstract;

public class DroppyMenuSearchItem extends DroppyMenuItemAbstract
{
  private String title;

  public DroppyMenuSearchItem (int customViewResourceId, String title)
  {
    super();
    isClickable = true;
    isDeletable = false;
    type = 1;
    this.customViewResourceId = customViewResourceId;
    this.title = title;
  }

  public DroppyMenuSearchItem (View renderedView, String title)
  {
    super();
    isClickable = true;
    type = 1;
    isDeletable = false;
    this.renderedView = renderedView;
    this.title = title;
  }

  @Override
  public View render (Context context)
  {
    // Inflates only once and caches the result in renderedView, so later render calls reuse it;
    // the constructor that takes a view skips inflation entirely.
    if (renderedView == null)
      renderedView = LayoutInflater.from (context).inflate (customViewResourceId, null);

    TextView tv = (TextView) renderedView.findViewById (R.id.title);

    // The title view is optional, but the close view below is not: its lookup is used without a
    // null check.
    if (tv != null)
      tv.setText (title);

    // 닫기 버튼을 누르면 삭제 대상으로 표시
    renderedView.findViewById (R.id.close).setOnTouchListener (new View.OnTouchListener ()
    {
      @Override
      public boolean onTouch (View v, MotionEvent event)
      {
        // Only the initial press sets the flag, and nothing here clears it, so after one touch the
        // item stays marked deletable.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
          isDeletable = true;

        // Returning false leaves the event unconsumed, so the close view's own touch and click
        // handling still runs.
        return (false);
      }
    });

    return renderedView;
  }
}
