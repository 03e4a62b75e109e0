/*
 * Binds a home-feed exhibition cell by running only the base class binding, adding no views or
 * listeners of its own.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class HomeFeedExhibition extends BaseControl {

    public HomeFeedExhibition(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View cellHolderView) {
        super(context, fragment, eventListener, element, cellHolderView);
    }

    @Override
    void bind() {
        super.bind();
    }
}
