/*
 * ButterKnife binding for BaseFragment2. The constructor runs when ButterKnife.bind(this,
 * layoutView) is called: it finds each bound id in the inflated view, checks its type and assigns
 * it to the matching fragment field, and unbind sets those same fields back to null. unbind is
 * reached through the Unbinder that ButterKnife.bind returns.
 */
package com.bradeno.wifetable.tabs.common;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

public class BaseFragment2_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which marks the bindings as cleared.
   */
  private BaseFragment2 target;

  public BaseFragment2_ViewBinding(BaseFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // the wrong type, and the quoted field description goes into that message.
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.search_input_edit = Utils.findRequiredViewAsType(source, R.id.search_input_edit, "field 'search_input_edit'", EditText.class);
    target.fragment_list_layout = Utils.findRequiredViewAsType(source, R.id.fragment_list_layout, "field 'fragment_list_layout'", FrameLayout.class);
    target.image_user_home_close = Utils.findRequiredViewAsType(source, R.id.image_user_home_close, "field 'image_user_home_close'", ImageView.class);
    target.search_icon_back = Utils.findRequiredViewAsType(source, R.id.search_icon_back, "field 'search_icon_back'", ImageView.class);
    // The field is a plain View, so no type check or cast is needed here.
    target.search_input_back = Utils.findRequiredView(source, R.id.search_input_back, "field 'search_input_back'");
    target.search_input_delete_layout = Utils.findRequiredViewAsType(source, R.id.search_input_delete_layout, "field 'search_input_delete_layout'", LinearLayout.class);
    target.search_input_delete_image = Utils.findRequiredViewAsType(source, R.id.search_input_delete_image, "field 'search_input_delete_image'", ImageView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    target.layout_user_home_close = Utils.findRequiredViewAsType(source, R.id.layout_user_home_close, "field 'layout_user_home_close'", LinearLayout.class);
    // Requires a swipe_refresh_layout id in the inflated layout, so this binding fails on any
    // layout without one.
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BaseFragment2 target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;

    // Nulling every bound field lets the old view tree be garbage-collected while the fragment
    // itself stays alive.
    target.recycler_view = null;
    target.search_input_edit = null;
    target.fragment_list_layout = null;
    target.image_user_home_close = null;
    target.search_icon_back = null;
    target.search_input_back = null;
    target.search_input_delete_layout = null;
    target.search_input_delete_image = null;
    target.search_layout = null;
    target.layout_user_home_close = null;
    target.swipe_refresh_layout = null;
  }
}
