/*
 * Sums the price of every checked cart option across all CartDataV4 groups and adds one delivery
 * fee per group through cal_delivery_fee. It then writes the product total, the delivery total and
 * their sum into three text views as comma-formatted numbers. bind takes the groups from
 * element.cartsResultV4.data, and init can be run again with new data. is_reset is false while
 * init works and true once the views are updated.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartV4;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import java.util.List;

public class CartV4TotalPrice extends BaseControl{

    List<CartDataV4> data;

    public int total_product_price;
    public int total_delivery_fee;
    public int final_price;

    TextView tx_total_product_price;
    TextView tx_total_delivery_fee;
    TextView tx_final_price;

    public boolean is_reset = false;

    public CartV4TotalPrice(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind(){
        super.bind();
        data = element.cartsResultV4.data;

        tx_total_product_price = itemView.findViewById(R.id.total_product_price);
        tx_total_delivery_fee = itemView.findViewById(R.id.total_delivery_fee);
        tx_final_price = itemView.findViewById(R.id.final_price);

        init(data);
    }

    public void init(List<CartDataV4> data){
        is_reset = false;

        // Both totals restart at zero because cal_delivery_fee only ever adds to
        // total_delivery_fee.
        total_product_price = 0;
        total_delivery_fee = 0;

        for (CartDataV4 cartDataV4 : data) {
            // Per-group subtotal of checked options, used only to decide that group's delivery
            // fee.
            int delivery_calucate_price = 0;

            for (int i = 0; i < cartDataV4.products.size(); i++) {
                ProductV4 cart = cartDataV4.products.get(i);
                for (int k = 0; k < cart.carts.size(); k++) {//기본,추가
                    CartV4 option = cart.carts.get(k);
                    if (option.is_checked) {
                        if (option.select_option != null) {
                            // An add_price of 0 or below is ignored. For example, cnt 2, price
                            // 5000 and add_price 1000 give 12000, while add_price -1000 gives
                            // 10000.
                            if (option.select_option.add_price > 0) {
                                total_product_price += option.cnt * (option.price + option.select_option.add_price);
                                delivery_calucate_price += option.cnt * (option.price + option.select_option.add_price);
                            } else {
                                total_product_price += option.cnt * option.price;
                                delivery_calucate_price += option.cnt * option.price;
                            }
                        } else {
                            total_product_price += option.cnt * option.price;
                            delivery_calucate_price += option.cnt * option.price;
                        }
                    }
                }
            }

            cal_delivery_fee(delivery_calucate_price, cartDataV4.free_fee_price, cartDataV4.delivery_fee);
        }

        tx_total_product_price.setText(Api.makeStringComma2(String.valueOf(total_product_price)));
        tx_total_delivery_fee.setText(Api.makeStringComma2(String.valueOf(total_delivery_fee)));
        final_price = total_product_price + total_delivery_fee;
        tx_final_price.setText(Api.makeStringComma2(String.valueOf(total_product_price + total_delivery_fee)));

        is_reset = true;
    }

    /**
     * Adds delivery_fee to the running total only when free_fee_price is above 0 and the group has
     * something checked (total_price not 0). A threshold of 10000000 or more always charges; a
     * lower one charges only while the subtotal is below it. For example, threshold 30000 with
     * subtotal 25000 adds the fee, and with 30000 it does not. A threshold of 0 or less never
     * charges.
     */
    public void cal_delivery_fee(int total_price, int free_fee_price, int delivery_fee) {
        if (free_fee_price > 0) {
            if (free_fee_price >= 10000000) {
                if (total_price != 0) {
                    total_delivery_fee += delivery_fee;
                }
            } else {
                if (free_fee_price > total_price) {
                    if (total_price != 0) {
                        total_delivery_fee += delivery_fee;
                    }
                }
            }
        }
    }

}
