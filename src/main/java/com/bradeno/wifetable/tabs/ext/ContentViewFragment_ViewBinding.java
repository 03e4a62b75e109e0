/*
 * Binds a ContentViewFragment's list and pull-to-refresh fields to views found under a root view,
 * and unbind later sets them back to null; each binding can be unbound once.
 */
package com.bradeno.wifetable.tabs.ext;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;

public class ContentViewFragment_ViewBinding implements Unbinder {
  private ContentViewFragment target;

  public ContentViewFragment_ViewBinding(ContentViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, so the
    // layout must hold both views.
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class );
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ContentViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.swipe_refresh_layout = null;
  }
}
