/*
 * Butterknife view binding for MainActivity: it finds six required views by id, assigns them to
 * the activity's fields, and clears those fields again on unbind.
 */
package com.bradeno.wifetable;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradeno.wifetable.sidemenu.CircularRevealView;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import com.flipboard.bottomsheet.BottomSheetLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, it searches the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or of another type, naming the field in
    // its message.
    target.reveal = Utils.findRequiredViewAsType(source, R.id.reveal, "field 'reveal'", CircularRevealView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.fl_main_layout = Utils.findRequiredViewAsType(source, R.id.fl_main_layout, "field 'fl_main_layout'", FrameLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    // The tab host is found by the platform id android.R.id.tabhost, not an app id.
    target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", WTFragmentTabHost.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reveal = null;
    target.drawer_layout = null;
    target.fl_main_layout = null;
    target.recycler_view = null;
    target.tabhost = null;
    target.bottomSheetLayout = null;
  }
}
