/*
 * Binds the header of the return and exchange screen. It sets the title from the current recipe's
 * content type through Api.getOrderTitle, and makes the back button call setPrevItem() on the
 * event listener. Both views are looked up without null checks, so the layout must contain
 * txt_title and btn_back.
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

public class OrderRefundHead extends BaseControl {
    public OrderRefundHead(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context, fragment, eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();

        Recipe.ContentType contentType = eventListener.getCurrentRecipe().getContentType();
        TextView title = itemView.findViewById(R.id.txt_title);
        title.setText(Api.getOrderTitle(contentType));
        itemView.findViewById(R.id.btn_back).setOnClickListener(view -> eventListener.setPrevItem());
    }
}
