/*
 * Looks up the pager and the bottom layout in the source view and assigns them to the BaseMain
 * target, then nulls both fields on unbind. Because unbind also clears the stored target, a second
 * unbind throws instead of running twice.
 */
package com.bradeno.wifetable.tabs.common;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.ui.ViewPagerEx;

public class BaseMain_ViewBinding implements Unbinder {
  private BaseMain target;

  public BaseMain_ViewBinding(BaseMain target, View source) {
    this.target = target;

    target.pager  = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPagerEx.class);
    target.layout_bottom  = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'layout_bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseMain target = this.target;
    // The target reference doubles as the bound flag, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager  = null;
    target.layout_bottom  = null;
  }
}
