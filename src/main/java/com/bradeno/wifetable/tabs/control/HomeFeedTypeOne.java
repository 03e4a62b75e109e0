/*
 * Binds a home feed row that adds no behaviour of its own, since bind only runs BaseControl's
 * binding.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class HomeFeedTypeOne extends BaseControl {
    public HomeFeedTypeOne(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
    }
}
