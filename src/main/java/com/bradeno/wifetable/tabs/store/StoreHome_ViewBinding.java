/*
 * Connects three views in the StoreHome layout to its click methods for search back, search delete
 * and closing the user home, each through a debouncing listener, after the parent binding has done
 * its part. unbind detaches the listeners and drops the view references before calling the parent,
 * and it may run only once.
 */
package com.bradeno.wifetable.tabs.store;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.tabs.common.BaseFragment2_ViewBinding;

public class StoreHome_ViewBinding extends BaseFragment2_ViewBinding {
  private StoreHome target;

  private View searchInputBackView;

  private View searchInputDeleteLayoutView;

  private View userHomeCloseView;

  @UiThread
  public StoreHome_ViewBinding(final StoreHome target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an error naming the described method when the id is missing from
    // source, so the layout must contain all three views.
    view = Utils.findRequiredView(source, R.id.search_input_back, "method 'click_search_input_back'");
    searchInputBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_search_input_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_input_delete_layout, "method 'click_search_input_delete_layout'");
    searchInputDeleteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_search_input_delete_layout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_home_close, "method 'click_user_home_close'");
    userHomeCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click_user_home_close();
      }
    });
  }

  @Override
  public void unbind() {
    StoreHome target = this.target;
    // A second call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    searchInputBackView.setOnClickListener(null);
    searchInputBackView = null;
    searchInputDeleteLayoutView.setOnClickListener(null);
    searchInputDeleteLayoutView = null;
    userHomeCloseView.setOnClickListener(null);
    userHomeCloseView = null;

    super.unbind();
  }
}
