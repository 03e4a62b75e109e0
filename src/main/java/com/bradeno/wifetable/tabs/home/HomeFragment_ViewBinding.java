/*
 * Connects the home fragment's search bar and close button to its handler methods. The constructor
 * finds each required view in the source layout and attaches click, focus, text and touch
 * listeners that call back into the target, keeping the views and the text watcher in fields.
 * unbind detaches every listener and clears those fields before the parent's unbind runs, so it
 * must follow the constructor exactly once; a second call throws IllegalStateException.
 */
package com.bradeno.wifetable.tabs.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.tabs.common.BaseFragment3_ViewBinding;

public class HomeFragment_ViewBinding extends BaseFragment3_ViewBinding {
  /**
   * Used by unbind to detect a repeated call; set to null on the first unbind.
   */
  private HomeFragment target;

  private View viewSearchInputBack;

  private View viewSearchInputDeleteLayout;

  private View viewSearchInputEdit;

  /**
   * Kept in a field because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher viewSearchInputEditTextWatcher;

  private View viewUserHomeClose;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the quoted method name in its message if the id is missing from
    // the source layout.
    view = Utils.findRequiredView(source, R.id.search_input_back, "method 'click_search_input_back'");
    viewSearchInputBack = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so rapid taps do
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_search_input_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_input_delete_layout, "method 'click_search_input_delete_layout'");
    viewSearchInputDeleteLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_search_input_delete_layout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_home_close, "method 'click_user_home_close'");
    viewUserHomeClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_user_home_close();
      }
    });
    // This one view carries focus, text and touch listeners, so unbind has to clear all three.
    view = Utils.findRequiredView(source, R.id.search_input_edit, "method 'onFocusChanged', method 'afterTextChanged', and method 'onTouch'");
    viewSearchInputEdit = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChanged(hasFocus);
      }
    });
    viewSearchInputEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The target's afterTextChanged is driven from onTextChanged, so it runs on every edit
        // with the text cast to Editable; castParam names both methods if the cast fails.
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(viewSearchInputEditTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The target's return value decides whether the touch is consumed; true stops the text
        // field's own touch handling.
        return target.onTouch();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Checked before anything is cleared so a second unbind fails instead of dereferencing nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSearchInputBack.setOnClickListener(null);
    viewSearchInputBack = null;
    viewSearchInputDeleteLayout.setOnClickListener(null);
    viewSearchInputDeleteLayout = null;
    viewUserHomeClose.setOnClickListener(null);
    viewUserHomeClose = null;
    viewSearchInputEdit.setOnFocusChangeListener(null);
    ((TextView) viewSearchInputEdit).removeTextChangedListener(viewSearchInputEditTextWatcher);
    viewSearchInputEditTextWatcher = null;
    viewSearchInputEdit.setOnTouchListener(null);
    viewSearchInputEdit = null;

    // Parent bindings are released last, after this class's views.
    super.unbind();
  }
}
