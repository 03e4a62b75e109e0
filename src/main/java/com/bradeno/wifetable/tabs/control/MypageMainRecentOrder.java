/*
 * Lists recent orders from `element.orderResultV4.orders`, giving the first cell its own layout.
 * Each cell shows the first product of the first dealer, a name that counts extra dealers, the
 * comma-formatted amount and the status text. A tap opens order detail through `fragment`, which
 * must be a `MoreFragment` or the cast throws. The "more" button asks `eventListener` for the full
 * order list.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.ui.WebImageView;

public class MypageMainRecentOrder extends BaseControl {
    public MypageMainRecentOrder(Context context,
                            Fragment fragment, CommonAdapter.EventListener eventListener,
                            ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);

    }

    @Override
    void bind() {
        super.bind();

        LinearLayout btnMoreOrder = (LinearLayout)itemView.findViewById(R.id.more_recent_order);
        btnMoreOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
            }
        });


        LinearLayout viewContainer = (LinearLayout) itemView.findViewById(R.id.recent_order_container);
        // Old cells are removed so that a rebind does not duplicate them.
        if (viewContainer.getChildCount() > 0) {
            viewContainer.removeAllViews();
        }

        View cell;

        for (int i=0; i<element.orderResultV4.orders.size(); i++) {

            MyPageMainRecentOrder tmp = element.orderResultV4.orders.get(i);

            // Requires every order to have at least one dealer, and that dealer at least one
            // product; `get(0)` throws on an empty list.
            OrderProduct product = tmp.orders_dealers.get(0).orders_products.get(0);

            // Only index 0 uses the first-cell layout; every later order uses the regular cell.
            if (i==0) {
                cell = inflater.inflate(R.layout.recent_order_cell_first, viewContainer, false);
            } else {
                cell = inflater.inflate(R.layout.recent_order_cell, viewContainer, false);
            }

            WebImageView imgV = (WebImageView) cell.findViewById(R.id.img);
            String imgLink = Api.getThumbImgArray(product.img);
            imgV.loadImage(imgLink);


            String name = "";

            // Name example: product "Rice" with 3 dealers gives "Rice 외 2건", meaning "Rice and 2
            // more".
            if (tmp.orders_dealers.size() == 1) {
                name = product.name;
            } else if (tmp.orders_dealers.size() > 1) {
                name = product.name + " 외 " + (tmp.orders_dealers.size()-1) + "건";
            }
            ((TextView) cell.findViewById(R.id.title)).setText(name);

            // The amount is turned into a string and then comma-formatted by the `Api` helper.
            String price = Api.makeStringComma2(String.valueOf(tmp.amount));
            ((TextView) cell.findViewById(R.id.price)).setText(price);

            String orderStatus = Api.getOrderStatus(context, tmp.status);
            ((TextView) cell.findViewById(R.id.order_status)).setText(orderStatus);

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recipe mRecipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
                    // The order id is passed as a string in the detail request.
                    mRecipe.id = String.valueOf(tmp.id);
                    ((MoreFragment)fragment).setNextItem(mRecipe);
                }
            });

            viewContainer.addView(cell);

        }
    }
}
