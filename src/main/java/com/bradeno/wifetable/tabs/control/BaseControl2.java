/*
 * Holds the shared state for a row control that also needs the CommonAdapter: context, host
 * fragment, event listener, element data, row view and adapter. The constructor stores all of them
 * and then calls bind(), so an overriding bind() should call super.bind() first to get the
 * inflater, the R.id.container lookup and the row tap that hides the keyboard.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class BaseControl2 {
    Context context;
    Fragment fragment;
    CommonAdapter.EventListener eventListener;

    ContentElementData element;
    View itemView;
    LinearLayout container;
    LayoutInflater inflater;
    CommonAdapter commonAdapter;

    public BaseControl2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView, CommonAdapter commonAdapter) {
        this.context = context;
        this.fragment = fragment;
        this.eventListener = eventListener;
        this.element = element;
        this.itemView = itemView;
        this.commonAdapter = commonAdapter;

        // bind() runs last, after every field is set, but before any subclass field initializers.
        bind();
    }

    void bind() {
        inflater = LayoutInflater.from(context);
        container = itemView.findViewById(R.id.container);
        itemView.setOnClickListener(v -> Api.hideKeyboard(context, itemView));
    }
}
