/*
 * Shows the cancel or refund method name for the current order's pay_method in the
 * order_cancel_method view of an order detail screen.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class OrderDetailCancel extends BaseControl {
    public OrderDetailCancel(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
    }

    @Override
    void bind() {
        super.bind();

        OrderDetail orderDetail = eventListener.getCurrentRecipe().orderDetail;
        // Without an orderDetail on the current recipe, only a log line is written and the view is
        // left as it was.
        if (orderDetail != null) {
            Api.safeText(R.id.order_cancel_method, Api.getPayMethodName_cancel_or_refund(orderDetail.pay_method), itemView);
        } else {
            Api.Log("OrderDetail is null");
        }
    }

}
