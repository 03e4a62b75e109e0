/*
 * Fills the header of an order-detail screen. It wires the back button to step back through the
 * event listener, then shows the order number and creation date of the current recipe's order. The
 * text is left untouched when there is no recipe or order detail.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class OrderDetailHead extends BaseControl {

    public OrderDetailHead(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context ,fragment,eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // The back button is wired before the null checks below, so it works even when no order is
        // loaded; a layout without btn_back gets no listener.
        View button = itemView.findViewById(R.id.btn_back);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventListener.setPrevItem();
                }
            });
        }
        // 주문번호
        // 주문일시
        Recipe recipe = eventListener.getCurrentRecipe();
        if (recipe == null) {
            return;
        }
        OrderDetail orderDetail = recipe.orderDetail;
        if (orderDetail == null) {
            return;
        }
        Api.safeText(R.id.text_order_number,  orderDetail.merchant_uid, itemView);
        // The false flag selects Api.getDateFormat's format for the creation date; the payment
        // section passes true for its paid time.
        Api.safeText(R.id.order_date, Api.getDateFormat(orderDetail.created_at, false), itemView);
    }

}
