/*
 * Wires the two footer links of a product row to popups: after the base binding, the credit link
 * opens the user terms popup and the private link opens the private popup, each through Api with
 * the row's context. A link missing from the row's layout is skipped, so layouts without it still
 * bind.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class ProductBottom extends BaseControl {

    public ProductBottom(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        initEvent();
    }

    private void initEvent() {
        View link_credit = itemView.findViewById(R.id.link_credit);
        if (link_credit != null) {
            link_credit.setOnClickListener(v ->
                    Api.showUserTermsPopup(context)
            );
        }

        View link_private = itemView.findViewById(R.id.link_private);
        if (link_private != null) {
            link_private.setOnClickListener(v ->
                    Api.showPrivatePopup(context)
            );
        }
    }

}
