/*
 * Binds the views of a BaseFragment_style layout to its annotated fields and clears them later.
 * The constructor resolves each id under the given root, checks the view class, and assigns the
 * field. unbind nulls the same twelve fields so the fragment no longer holds the view tree.
 * Construct once per inflated view and unbind at most once.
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

public class BaseFragment_style_ViewBinding implements Unbinder {
  private BaseFragment_style target;

  public BaseFragment_style_ViewBinding(BaseFragment_style target, View source) {
    this.target = target;

    // Any missing id or mismatched class throws, naming the quoted field. The layout inflated in
    // BaseFragment_style.onCreateView must therefore contain every id listed here.
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.search_input_edit = Utils.findRequiredViewAsType(source, R.id.search_input_edit, "field 'search_input_edit'", EditText.class);
    target.fragment_list_layout = Utils.findRequiredViewAsType(source, R.id.fragment_list_layout, "field 'fragment_list_layout'", FrameLayout.class);
    target.image_user_home_close = Utils.findRequiredViewAsType(source, R.id.image_user_home_close, "field 'image_user_home_close'", ImageView.class);
    target.search_icon_back = Utils.findRequiredViewAsType(source, R.id.search_icon_back, "field 'search_icon_back'", ImageView.class);
    // Taken as a plain View, so its widget type can change without breaking binding.
    target.search_input_back = Utils.findRequiredView(source, R.id.search_input_back, "field 'search_input_back'");
    target.search_input_delete_layout = Utils.findRequiredViewAsType(source, R.id.search_input_delete_layout, "field 'search_input_delete_layout'", LinearLayout.class);
    target.search_input_delete_image = Utils.findRequiredViewAsType(source, R.id.search_input_delete_image, "field 'search_input_delete_image'", ImageView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    target.layout_user_home_close = Utils.findRequiredViewAsType(source, R.id.layout_user_home_close, "field 'layout_user_home_close'", LinearLayout.class);
    // The refresh container must be a CustomSwipeRefreshLayout, matching the field type in
    // BaseFragment_style, not the platform SwipeRefreshLayout.
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", CustomSwipeRefreshLayout.class);
    // btn_style is bound here as a LinearLayout, so that id is required in the style layout as
    // well.
    target.btn_style = Utils.findRequiredViewAsType(source, R.id.btn_style, "field 'btn_style'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseFragment_style target = this.target;
    // Target is nulled on the first call, so calling unbind a second time throws.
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
    target.swipe_refresh_layout = null;
    target.btn_style = null;
  }
}
