/*
 * Fills the payment section of an order-detail screen from the current recipe's order: payment
 * method, virtual account for vbank payments, paid time and the amount lines. Delivery fee and
 * product total are summed here from dealers and options, while the discounts and final amount are
 * shown as stored. A copy button puts the parsed account number on the clipboard.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.BookMarkToast;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPayInfo extends BaseControl {

    /**
     * Keeps the account number from the vbank parse for the copy button; while it is null or
     * empty, copy does nothing.
     */
    String bankCode_;
    public OrderDetailPayInfo(Context context, Fragment fragment,  CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context ,fragment,eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();
        Recipe recipe = eventListener.getCurrentRecipe();
        if (recipe == null) {
            return;
        }
        OrderDetail orderDetail = recipe.orderDetail;
        if (orderDetail == null) {
            return;
        }

        // 결재 수단 정보
        Api.safeText(R.id.text_pay_method, Api.getPayMethodName(orderDetail.pay_method), itemView);
        // 계좌번호 정보
        if (orderDetail.pay_method.equals("vbank")) {
            Api.safeVisible(itemView.findViewById(R.id.layout_bank_account), View.VISIBLE);
            if (orderDetail.vbank != null && !orderDetail.vbank.isEmpty()) {
                try {
                    // vbank holds a JSON object. Only vbank_name, cut to its first two characters,
                    // and vbank_num are shown; malformed JSON leaves the account text as it was.
                    JSONObject vbankObj = new JSONObject(orderDetail.vbank);
                    String bank_name = vbankObj.getString("vbank_name").substring(0, 2);
                    String bank_account = vbankObj.getString("vbank_num");
                    bankCode_ = bank_account;
                    Api.safeText(R.id.text_bank_account, bank_name + " " + bank_account, itemView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            Api.safeVisible(itemView.findViewById(R.id.layout_bank_account), View.GONE);
        }
        // 결재 정보
        if (orderDetail.paid_at != null && !orderDetail.paid_at.isEmpty())
            Api.safeText(R.id.text_paid_at, Api.getDateFormat(orderDetail.paid_at,true), itemView);
        else
            Api.safeText(R.id.text_paid_at, "-", itemView);

        int deliveryFee = 0;
        int totalAmount = 0;
        // Each dealer adds its cost_customer_post once, and each option adds price times quantity,
        // so options of 3,000 x 2 and 5,000 x 1 total 11,000. The nested lists must be non-null.
        for (OrderDealer orderDealer : orderDetail.orders_dealers) {
            deliveryFee += orderDealer.cost_customer_post;
            for (OrderProduct orderProduct : orderDealer.orders_products) {
                for(OrderProductOption orderProductOption : orderProduct.orders_products_options) {
                    totalAmount += orderProductOption.price * orderProductOption.quantity;
                }
            }
        }
        Api.safeText(R.id.text_delivery_fee, Api.makeStringComma(String.valueOf(deliveryFee)), itemView);
        Api.safeText(R.id.text_total_amount, Api.makeStringComma(String.valueOf(totalAmount)), itemView);
        // A zero discount is shown without a sign and any other value with a leading "- "; the
        // point discount also ends in " P".
        Api.safeText(R.id.text_total_coupon_discount,
                orderDetail.total_coupon_discount == 0  ? Api.makeStringComma(String.valueOf(orderDetail.total_coupon_discount)) : "- " + Api.makeStringComma(String.valueOf(orderDetail.total_coupon_discount))
                , itemView);
        Api.safeText(R.id.text_total_point_discount, orderDetail.point_discount == 0  ?
                Api.makeIntToComma(orderDetail.point_discount) + " P" : "- " + Api.makeIntToComma(orderDetail.point_discount) + " P", itemView);
        // The final amount is the order's stored amount, not derived from the lines above.
        Api.safeText(R.id.text_final_amount, Api.makeStringComma(String.valueOf(orderDetail.amount)), itemView);
        // text_copy must exist in the layout, since the listener is set without a null check.
        itemView.findViewById(R.id.text_copy).setOnClickListener(v -> {
            if(bankCode_ != null && !bankCode_.isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("account_number", bankCode_);
                clipboard.setPrimaryClip(clip);
                BookMarkToast.copy_account(context,0);
            }
        });
    }


}
