/*
 * Builds the user's saved delivery addresses as radio buttons and, when one is checked, copies
 * that address into the order's edit form. Each button's id is its index in
 * eventListener.getUserAddress(), and the checked id is used to fetch the address again at click
 * time. The address goes to setData of the first OrderEditModify control found in the content
 * list.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import java.util.List;

public class OrderEditShipInfo extends BaseControl {

    public OrderEditShipInfo(Context ctx, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View parent) {
        super(ctx, fragment, listener, data, parent);
    }

    @Override
    void bind() {
        super.bind();

        final int leftPadding = Api.dpToPixel(context, 13);
        final int rightPadding = Api.dpToPixel(context, 13);
        RadioGroup group = itemView.findViewById(R.id.container_address);
        group.setPadding(leftPadding, 0, rightPadding, 0);
        // The old listener is removed before the buttons are cleared and the check is reset. This
        // way clearCheck, which reports id -1, never reaches the index lookup below. The new
        // listener is attached only after all buttons exist.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        group.clearCheck();

        List<Address> addrList = eventListener.getUserAddress();
        for(int i=0;i<addrList.size(); i++) {

            final int topPadding = Api.dpToPixel(context, 20);
            final int bottomPadding = Api.dpToPixel(context, 20);

            Address address = addrList.get(i);
            // The label is the bold line "name | tel1", a line break, then "[postcode] " followed
            // by addr1 and addr2 joined with no space.
            String html = "<b>" + address.taker_name + " | " + address.tel1 + "</b><br>[" + address.postcode + "] " + address.addr1 + address.addr2;

            RadioButton radioButton = new RadioButton(context);
            // The id equals the list index, which the checked-change listener relies on to find
            // the address.
            radioButton.setId(i);
            radioButton.setText(Api.fromHtml(html));
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
            radioButton.setTextSize(13.0f);
            radioButton.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()), 1);
            radioButton.setBackground(context.getResources().getDrawable(R.drawable.borderbottom));

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setPadding(leftPadding, topPadding, 0, bottomPadding);
            radioButton.setButtonDrawable(R.drawable.btn_radio);

            group.addView(radioButton);

        }

        group.setOnCheckedChangeListener((radioGroup, i) -> {
            Address add = eventListener.getUserAddress().get(i);
            if(add != null) {
                for(ContentElementData ele : eventListener.getContentList()) {
                    if(ele.type == ContentElementData.DataType.TYPE_ORDER_EDIT_MODIFY) {
                        ((OrderEditModify) ele.baseControl).setData(add);
                        break;
                    }
                }
            }
        });
    }
}
