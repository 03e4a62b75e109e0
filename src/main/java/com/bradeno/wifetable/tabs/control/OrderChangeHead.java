/*
 * Binds the header of an order-change screen: Api.getOrderTitle picks the title from the current
 * recipe's content type, and the back button returns to the previous item through the event
 * listener.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class OrderChangeHead extends BaseControl {

    public OrderChangeHead(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind() {
        super.bind();

        // Read on every bind, so the title follows whichever recipe is current at that moment.
        Recipe.ContentType orderType = eventListener.getCurrentRecipe().getContentType();
        TextView txt = itemView.findViewById(R.id.txt_title);
        txt.setText(Api.getOrderTitle(orderType));

        View btnBack = itemView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> eventListener.setPrevItem());
    }
}
