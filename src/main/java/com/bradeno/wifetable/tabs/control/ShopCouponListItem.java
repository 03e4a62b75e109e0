/*
 * Binds a shop coupon row by running the base binding and then tinting its coupon circle.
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

public class ShopCouponListItem extends BaseControl {

    public ShopCouponListItem(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
    }

    @Override
    void bind() {
        super.bind();
        // The colour from Api.getCouponColor is resolved with ContextCompat and applied to the
        // circle_coupon shape inside this row's itemView.
        Api.safeDrawableColorByShape(R.id.circle_coupon,
                ContextCompat.getColor(context,
                        Api.getCouponColor("")),
                itemView);
    }
}
