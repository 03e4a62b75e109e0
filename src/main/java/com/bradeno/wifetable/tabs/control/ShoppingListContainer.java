/*
 * Lists orders in the inherited container, one shoppinglist_item per OrderData, showing the first
 * ordered product's thumbnail, the status text, the name and the amount. Only the first VIEW_COUNT
 * rows start visible. The more button appears only when there are more orders than that, and it
 * calls onMore, which flips is_more, shows or collapses the extra rows and relabels the button.
 * Tapping a row passes the order id to the event listener when one is set.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Order;
import com.bradeno.wifetable.models.OrderData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

public class ShoppingListContainer extends BaseControl {
    /**
     * The number of order rows visible while the list is collapsed.
     */
    private final int VIEW_COUNT = 3;
    /**
     * True while every row is expanded; only onMore changes it.
     */
    private boolean is_more = false;

    public ShoppingListContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
        ContentElementData element, View itemView)
    {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    public void bind()
    {
        super.bind();

        if (container == null)
            return;

        container.removeAllViews();

        for (int i = 0; i < element.orderDatas.size(); i++) {
            final OrderData data = element.orderDatas.get(i);

            View shoppinglist_item = inflater.inflate(R.layout.shoppinglist_item, container, false);
            // The thumbnail comes from the first entry of orders_products, so each order needs at
            // least one product.
            String order_thumb_img = Api.getThumbImgArray(data.orders_products.get(0).img);
            WebImageView order_thumb = shoppinglist_item.findViewById(R.id.img_order);
            order_thumb.loadImage(order_thumb_img);

            String text_order_status = Api.getOrderStatus(context, data.status);
            TextView txt_status = shoppinglist_item.findViewById(R.id.txt_status);
            txt_status.setText(text_order_status);


            TextView txt_description = shoppinglist_item.findViewById(R.id.txt_name);
            txt_description.setText(data.name);
            TextView txt_amount = shoppinglist_item.findViewById(R.id.txt_amount);
            txt_amount.setText(String.valueOf(Api.makeStringComma2(String.valueOf(data.amount))));


            shoppinglist_item.setOnClickListener((view) -> {
                if (eventListener != null)
                    eventListener.onClickOrderShipping(data.id);
                });

            // With 5 orders, rows 0–2 are visible and rows 3–4 are GONE, taking no space. The
            // button gets the collapsed label whenever any row is built.
            if(i < VIEW_COUNT){
                shoppinglist_item.setVisibility(View.VISIBLE);
                Api.safeText(R.id.more, "더보기", itemView);
            }else
                shoppinglist_item.setVisibility(View.GONE);

            container.addView(shoppinglist_item);

        }

        View btn_more = itemView.findViewById(R.id.more);
        if(btn_more != null){
            // With VIEW_COUNT or fewer orders, the button is INVISIBLE, which still keeps its
            // space in the layout.
            if(element.orderDatas.size() > VIEW_COUNT){
                btn_more.setVisibility(View.VISIBLE);
                btn_more.setOnClickListener((View view) -> {

                    onMore();
                });
            }
            else
                btn_more.setVisibility(View.INVISIBLE);
        }

    }
    private void onMore() {
        is_more = !is_more;
        // Expanded shows every child; collapsed shows only the first VIEW_COUNT. The label is
        // rewritten on each pass to match the new state.
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if(is_more){
                v.setVisibility(View.VISIBLE);
                Api.safeText(R.id.more, "접기", itemView);
            }else{
                if(i<VIEW_COUNT)
                    v.setVisibility(View.VISIBLE);
                else
                    v.setVisibility(View.GONE);
                Api.safeText(R.id.more, "더보기", itemView);
            }

        }
    }
    /**
     * A linear search that returns the first product whose order_id equals the order's id, or null
     * when none matches or the list is empty.
     */
    private Product findProductByOrder(Order order, List<Product> products)
    {
        for (Product p : products){
            if (order.id == p.order_id){
                return p;
            }
        }
        return null;
    }

    /**
     * Same search over options: the first option whose order_id matches, otherwise null.
     */
    private ProductOption findProductOptionByOrder(Order order, List<ProductOption> products){
        for(ProductOption p : products){
            if (p.order_id == order.id){
                return p;
            }
        }
        return null;
    }

}
