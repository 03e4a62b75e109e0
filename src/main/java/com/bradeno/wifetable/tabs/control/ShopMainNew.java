/*
 * Binds a store-home row with nothing beyond the shared BaseControl binding: bind only calls the
 * superclass, adding no views, listeners or data of its own.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class ShopMainNew extends BaseControl {
    public ShopMainNew(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element , itemView);
    }
    @Override
    void bind() {
        super.bind();
    }
}
