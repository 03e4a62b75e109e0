/*
 * Binds the views of a PurchaseFragment layout to the fragment's fields and routes two click
 * targets to its handler methods, and unbind undoes all of it. The constructor looks up each view
 * by id under the source view and throws if one is missing or of the wrong type. It keeps the two
 * clickable views so their listeners can be removed later. unbind may run only once; it nulls the
 * target's fields and detaches both click listeners.
 */
package com.bradeno.wifetable.tabs.ext;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradeno.wifetable.R;

public class PurchaseFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses null to detect a second call.
     */
    private PurchaseFragment target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View searchInputBackView;
    private View searchInputDeleteLayoutView;

    public PurchaseFragment_ViewBinding(final PurchaseFragment target, View source) {
        this.target = target;

        View view;

        view = Utils.findRequiredView(source, R.id.search_input_back, "field 'search_input_back' and method 'click_search_input_back'");
        target.search_input_back = view;
        searchInputBackView = view;
        // The debouncing listener collapses rapid repeated clicks, so a double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_search_input_back();
            }
        });

        target.search_input_edit = Utils.findRequiredViewAsType(source, R.id.search_input_edit, "field 'search_input_edit'", EditText.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);

        target.search_icon_back = Utils.findRequiredViewAsType(source, R.id.search_icon_back, "field 'search_icon_back'", ImageView.class);
        target.search_input_delete_image = Utils.findRequiredViewAsType(source, R.id.search_input_delete_image, "field 'search_input_delete_image'", ImageView.class);

        target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
        // Looked up as a plain View for the click listener, then cast to LinearLayout for the
        // field; castView throws if the view is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.search_input_delete_layout, "field 'search_input_delete_layout' and method 'click_search_input_delete_layout'");
        target.search_input_delete_layout = Utils.castView(view, R.id.search_input_delete_layout, "field 'search_input_delete_layout'", LinearLayout.class);
        searchInputDeleteLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_search_input_delete_layout();
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search_input_back = null;
        target.search_input_edit = null;
        target.recycler_view = null;

        target.search_icon_back = null;
        target.search_input_delete_image = null;

        target.search_layout = null;
        target.search_input_delete_layout = null;

        // The anonymous listeners capture the fragment, so removing them stops these views from
        // holding a reference to it.
        this.searchInputBackView.setOnClickListener(null);
        this.searchInputBackView = null;
        this.searchInputDeleteLayoutView.setOnClickListener(null);
        this.searchInputDeleteLayoutView = null;
    }
}
