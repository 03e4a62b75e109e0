package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

/**
 * Base for list-row controls. It holds the row's context, host fragment, listener, data and view,
 * and binds at construction.
 */
public class BaseControl {
    Context context;
    Fragment fragment;
    CommonAdapter.EventListener eventListener;

    ContentElementData element;
    View itemView;
    LinearLayout container;
    LayoutInflater inflater;

    public BaseControl(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        this.context = context;
        this.fragment = fragment;
        this.eventListener = eventListener;
        this.element = element;
        this.itemView = itemView;

        // bind() runs inside the constructor, so subclass overrides execute before the subclass's
        // own field initializers.
        bind();
    }

    /**
     * Subclasses call super.bind() first, so inflater and container are set before they use them.
     */
    void bind() {
        inflater = LayoutInflater.from(context);
        container = itemView.findViewById(R.id.container);
        // Tapping the row background hides the soft keyboard.
        itemView.setOnClickListener(v -> Api.hideKeyboard(context, itemView));
    }

    /**
     * The view inflated from the row's R.id.stub. A ViewStub can be inflated only once, so the
     * inflated view is kept on the item view and given back when the same item view is bound again.
     */
    View inflateStub() {
        ViewStub stub = itemView.findViewById(R.id.stub);
        if (stub == null) {
            return (View) itemView.getTag(R.id.stub);
        }
        View inflated = stub.inflate();
        itemView.setTag(R.id.stub, inflated);
        return inflated;
    }
}
