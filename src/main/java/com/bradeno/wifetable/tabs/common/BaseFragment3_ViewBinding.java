/*
 * Binds the views of an inflated layout to the view fields of a BaseFragment3 and releases them
 * again. The constructor looks up each view by resource id under the given root and stores it in
 * the matching field. unbind nulls those same fields so the fragment stops holding the view tree.
 * The calls must come in order: construct once, then unbind at most once.
 */
package com.bradeno.wifetable.tabs.common;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradeno.wifetable.OrientationAwareRecyclerView;
import com.bradeno.wifetable.R;

public class BaseFragment3_ViewBinding implements Unbinder {
  private BaseFragment3 target;

  public BaseFragment3_ViewBinding(BaseFragment3 target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing under source or the view
    // is not of the given class. A layout edit that drops or retypes one of these views therefore
    // fails here at bind time. The recycler must be an OrientationAwareRecyclerView.
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", OrientationAwareRecyclerView.class);
    target.search_input_edit = Utils.findRequiredViewAsType(source, R.id.search_input_edit, "field 'search_input_edit'", EditText.class);
    target.fragment_list_layout = Utils.findRequiredViewAsType(source, R.id.fragment_list_layout, "field 'fragment_list_layout'", FrameLayout.class);
    target.image_user_home_close = Utils.findRequiredViewAsType(source, R.id.image_user_home_close, "field 'image_user_home_close'", ImageView.class);
    target.search_icon_back = Utils.findRequiredViewAsType(source, R.id.search_icon_back, "field 'search_icon_back'", ImageView.class);
    // This field is looked up as a plain View, so any widget type with this id is accepted.
    target.search_input_back = Utils.findRequiredView(source, R.id.search_input_back, "field 'search_input_back'");
    target.search_input_delete_layout = Utils.findRequiredViewAsType(source, R.id.search_input_delete_layout, "field 'search_input_delete_layout'", LinearLayout.class);
    target.search_input_delete_image = Utils.findRequiredViewAsType(source, R.id.search_input_delete_image, "field 'search_input_delete_image'", ImageView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    target.layout_user_home_close = Utils.findRequiredViewAsType(source, R.id.layout_user_home_close, "field 'layout_user_home_close'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseFragment3 target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
  }
}
