/*
 * Tints the circle_coupon shape in this item's view with the color Api.getCouponColor returns,
 * resolved through ContextCompat.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class MyCouponListItem extends BaseControl {

    public MyCouponListItem(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // An empty string is passed as the coupon key, so the tint does not depend on this
        // element's data.
        Api.safeDrawableColorByShape(R.id.circle_coupon,
                ContextCompat.getColor(context, Api.getCouponColor("")), itemView);
    }

}
