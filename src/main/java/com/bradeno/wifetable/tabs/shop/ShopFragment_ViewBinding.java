/*
 * Connects three views of a shop screen to click handlers on a ShopFragment, on top of the
 * bindings made by BaseFragment_ViewBinding. The constructor looks up each view by id and attaches
 * a debouncing listener that calls the matching target method. unbind removes those listeners,
 * clears the references and then lets the base class unbind.
 */
package com.bradeno.wifetable.tabs.shop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.tabs.common.BaseFragment_ViewBinding;

public class ShopFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ShopFragment target;

    private View searchInputBackView;
    private View searchInputDeleteLayoutView;
    private View layoutUserHomeCloseView;

    public ShopFragment_ViewBinding(ShopFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredView throws if the id is absent from source. The text names the bound method
        // and appears in that error message.
        searchInputBackView = Utils.findRequiredView(source, R.id.search_input_back, "method 'click_search_input_back'");
        // The debouncing listener drops taps that arrive in quick succession, so a burst of taps
        // runs the handler once.
        searchInputBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_search_input_back();
            }
        });
        searchInputDeleteLayoutView = Utils.findRequiredView(source, R.id.search_input_delete_layout, "method 'click_search_input_delete_layout'");
        searchInputDeleteLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_search_input_delete_layout();
            }
        });
        layoutUserHomeCloseView = Utils.findRequiredView(source, R.id.layout_user_home_close, "method 'click_user_home_close'");
        layoutUserHomeCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_user_home_close();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.searchInputBackView.setOnClickListener(null);
        this.searchInputBackView = null;
        this.searchInputDeleteLayoutView.setOnClickListener(null);
        this.searchInputDeleteLayoutView = null;
        this.layoutUserHomeCloseView.setOnClickListener(null);
        this.layoutUserHomeCloseView = null;
        // The base class unbinds last, after this class's own views are released.
        super.unbind();
    }
}
