/*
 * Connects three clickable views in a KGuideFragment's layout to the fragment's click handlers and
 * disconnects them again, on top of the bindings the base binding class makes. The constructor
 * finds each required view, keeps a reference to it and sets a debouncing listener that calls the
 * target. unbind clears those listeners and references, then calls the base unbind, and may run
 * only once.
 */
package com.bradeno.wifetable.tabs.kguide;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.tabs.common.BaseFragment_style_ViewBinding;

public class KGuideFragment_ViewBinding extends BaseFragment_style_ViewBinding {
    /**
     * The target is also the bound flag: unbind treats null here as meaning the bindings are
     * already cleared.
     */
    private KGuideFragment target;
    private View searchInputBackView;
    private View searchInputDeleteLayoutView;
    private View userHomeCloseView;

    public KGuideFragment_ViewBinding(final KGuideFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredView fails when the layout has no view with this id; the text names the
        // handler so the error shows which binding needed it.
        View view = Utils.findRequiredView(source, R.id.search_input_back, "method 'click_search_input_back'");
        this.searchInputBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_search_input_back();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.search_input_delete_layout, "method 'click_search_input_delete_layout'");
        this.searchInputDeleteLayoutView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_search_input_delete_layout();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.layout_user_home_close, "method 'click_user_home_close'");
        this.userHomeCloseView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_user_home_close();
            }
        });
    }

    @Override
    public void unbind() {
        // This class's own listeners are cleared first, then the base class clears its bindings.
        if (this.target != null) {
            this.target = null;
            this.searchInputBackView.setOnClickListener(null);
            this.searchInputBackView = null;
            this.searchInputDeleteLayoutView.setOnClickListener(null);
            this.searchInputDeleteLayoutView = null;
            this.userHomeCloseView.setOnClickListener(null);
            this.userHomeCloseView = null;
            super.unbind();
            return;
        }
        // A second unbind finds target already null and ends here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
