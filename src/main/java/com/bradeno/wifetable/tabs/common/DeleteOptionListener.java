package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.ProductV4;

/**
 * Confirm action of the cart dialog "상품옵션 삭제": deleting the last default option of a product
 * also deletes its additional options, so the whole product is deleted through its delete button
 * and the product and brand totals are recalculated.
 */
final class DeleteOptionListener implements Runnable {
    private final CommonElementProc proc;
    private final ImageView productDel;
    private final Context context;
    private final ProductV4 product;
    private final TextView txOptionPriceSum;
    private final TextView txDirectPurchase;
    private final CartDataV4 cartDataV4;
    private final TextView txOptionTotalPrice;

    DeleteOptionListener(CommonElementProc proc, ImageView productDel, Context context, ProductV4 product, TextView txOptionPriceSum,
                         TextView txDirectPurchase, CartDataV4 cartDataV4, TextView txOptionTotalPrice) {
        this.proc = proc;
        this.productDel = productDel;
        this.context = context;
        this.product = product;
        this.txOptionPriceSum = txOptionPriceSum;
        this.txDirectPurchase = txDirectPurchase;
        this.cartDataV4 = cartDataV4;
        this.txOptionTotalPrice = txOptionTotalPrice;
    }

    @Override
    public void run() {
        productDel.performClick();
        proc.product_option_cb_cal(context, product.carts, txOptionPriceSum, txDirectPurchase);
        proc.brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, txOptionTotalPrice, 0);
    }
}
