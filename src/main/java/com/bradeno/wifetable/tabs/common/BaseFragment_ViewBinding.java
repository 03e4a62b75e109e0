/*
 * Binds the views of a BaseFragment layout to that fragment's fields, and nulls them again on
 * unbind. The constructor resolves each view by resource id under the given root, checks its
 * class, and writes it into the matching field. The eleven fields include a plain RecyclerView and
 * a SwipeRefreshLayout. Construct once per inflated view, and call unbind once when that view is
 * no longer used.
 */
package com.bradeno.wifetable.tabs.common;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, so every one of these
    // ids must exist in the layout passed as source.
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.search_input_edit = Utils.findRequiredViewAsType(source, R.id.search_input_edit, "field 'search_input_edit'", EditText.class);
    target.fragment_list_layout = Utils.findRequiredViewAsType(source, R.id.fragment_list_layout, "field 'fragment_list_layout'", FrameLayout.class);
    target.image_user_home_close = Utils.findRequiredViewAsType(source, R.id.image_user_home_close, "field 'image_user_home_close'", ImageView.class);
    target.search_icon_back = Utils.findRequiredViewAsType(source, R.id.search_icon_back, "field 'search_icon_back'", ImageView.class);
    // This field takes whatever view carries this id, with no class check.
    target.search_input_back = Utils.findRequiredView(source, R.id.search_input_back, "field 'search_input_back'");
    target.search_input_delete_layout = Utils.findRequiredViewAsType(source, R.id.search_input_delete_layout, "field 'search_input_delete_layout'", LinearLayout.class);
    target.search_input_delete_image = Utils.findRequiredViewAsType(source, R.id.search_input_delete_image, "field 'search_input_delete_image'", ImageView.class);
    target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    target.layout_user_home_close = Utils.findRequiredViewAsType(source, R.id.layout_user_home_close, "field 'layout_user_home_close'", LinearLayout.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    // Unbinding twice is treated as an error: the first call nulls target, so the second throws.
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
    // Every field set in the constructor is cleared here, so none keeps a reference to the
    // detached view hierarchy.
    target.swipe_refresh_layout = null;
  }
}
