/*
 * Computes and shows the order's payment summary from the current recipe's Delivery: the goods
 * total, per-dealer delivery fees, coupon and point deductions, and the amount to pay. initLayout
 * does all the work on bind and on reload. It rebuilds the fee rows and writes finalPrice, and
 * when needed a reduced point value, back into the recipe. reload_point takes a point value and
 * redoes only the point row and final price, using the Delivery kept from the last initLayout.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryFeeData;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;

import java.util.List;

public class OrderFinalPayment extends BaseControl {

    /**
     * Set by initLayout and read by reload_point; null until initLayout has passed its checks.
     */
    Delivery delivery;

    public OrderFinalPayment(Context ctx, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View parent) {
        super(ctx, fragment, listener, data, parent);
    }

    @Override
    void bind() {
        super.bind();

        initLayout();
    }

    private void initLayout() {
        // With no listener, recipe or delivery, nothing is recalculated and the views keep their
        // previous text.
        if(eventListener == null || eventListener.getCurrentRecipe() == null || eventListener.getCurrentRecipe().delivery == null) {
            Log.d("_DEBUG_", "OrderFinalPayment layout error");
            return;
        }

        delivery = eventListener.getCurrentRecipe().delivery;
        int totalAmount = 0;
        int finalPayment;
        int deliveryFee = 0;

        LinearLayout container = itemView.findViewById(R.id.delivery_container);
        // totalAmount and deliveryFee are only summed inside this block, so without the container
        // both show as 0.
        if(container != null) {
            container.removeAllViews();

            // init delivery fee
            for (Dealer dealer : delivery.dealers) {
                int dealerSellAmount = 0;
                boolean isFreeDel = false;
                // Sums the dealer's share of the goods. Each option whose product belongs to this
                // dealer adds quantity × (unit price + every select-option add_price). Options
                // whose product_id matches no product are skipped. Any counted option with
                // free_delivery 1 marks the dealer free.
                for (DeliveryOption option : delivery.products_options) {
                    Product product = getProductByOption(option, delivery.products);
                    if(product != null) {
                        if(dealer.id == product.dealer_id) {
                            dealerSellAmount += option.quantity * (option.price + getSelectOptionPrice(option));
                            if (option.free_delivery == 1)
                                isFreeDel = true;
                        }
                    }
                }
                totalAmount += dealerSellAmount;

                // 3-1 브랜드 사가 제공하는 무료배송
                int freeDelFeePrice = dealer.free_fee_price;
                // Take free_fee_price 30000, delivery_fee 3000, isLandPay 0 and coupon 1000. Sales
                // of 21000 with no free option pay 3000 + 0 − 1000 = 2000 and show a row. Sales of
                // 30000, or a free option, pay only isLandPay, with a row only when it is above 0.
                // A free_fee_price of 0 is met by any non-negative sales.
                if(dealerSellAmount >= freeDelFeePrice) {
                    if(dealer.isLandPay > 0) {
                        deliveryFee += dealer.isLandPay;

                        View sub_item = inflater.inflate(R.layout.delivery_sub_item, container, false);
                        ((TextView) sub_item.findViewById(R.id.brand_name)).setText(dealer.name);
                        ((TextView) sub_item.findViewById(R.id.delivery_fee)).setText(Api.makeStringComma(String.valueOf(dealer.isLandPay)));
                        container.addView(sub_item);
                    }
                }
                // 3-2 상품 옵션에 지정된 무료배송 상품
                else if(isFreeDel != false) { // 상품옵션의 무료배송 체크
                    if(dealer.isLandPay > 0) {
                        deliveryFee += dealer.isLandPay;

                        View sub_item = inflater.inflate(R.layout.delivery_sub_item, container, false);
                        ((TextView) sub_item.findViewById(R.id.brand_name)).setText(dealer.name);
                        ((TextView) sub_item.findViewById(R.id.delivery_fee)).setText(Api.makeStringComma(String.valueOf(dealer.isLandPay)));
                        container.addView(sub_item);
                    }
                }
                else {
                    // The dealer's delivery-fee coupon is subtracted only in this branch, and the
                    // row shows the same computed fee.
                    deliveryFee += dealer.delivery_fee + dealer.isLandPay - getDeliveryFeeCouponByDealer(delivery.delivery_fee_data, dealer.id);

                    View sub_item = inflater.inflate(R.layout.delivery_sub_item, container, false);
                    ((TextView) sub_item.findViewById(R.id.brand_name)).setText(dealer.name);
                    ((TextView) sub_item.findViewById(R.id.delivery_fee)).setText(Api.makeStringComma(String.valueOf(dealer.delivery_fee + dealer.isLandPay - getDeliveryFeeCouponByDealer(delivery.delivery_fee_data, dealer.id))));
                    container.addView(sub_item);
                }
            }
        }

        Api.safeText(R.id.txt_total_price, Api.makeStringComma(String.valueOf(totalAmount)), itemView);
        Api.safeText(R.id.txt_delivery_fee, Api.makeStringComma(String.valueOf(deliveryFee)), itemView);

        // 4-4.포인트 표시하기
        int usePoint = eventListener.getCurrentRecipe().point; // 사용한 포인트

        // The final price comes from getFinalPrice, not from the totals summed above, minus the
        // recipe's used points.
        finalPayment = getFinalPrice(delivery) - usePoint;
        // Points are capped to the price. With a price of 5000 and 8000 points, finalPayment is
        // −3000, points drop to 5000 and 0 is shown. The recipe holds the lower value before
        // updatePoint asks the point controls to reload.
        if(finalPayment < 0) {
            int zeroo = -finalPayment;
            eventListener.getCurrentRecipe().point = usePoint - zeroo;

            updatePoint();
            finalPayment = 0;
        }

        Api.safeText(R.id.txt_final_price, Api.makeStringComma(String.valueOf(finalPayment)), itemView);
        eventListener.getCurrentRecipe().finalPrice = finalPayment;

        // 4-1.상품쿠폰 적용됨을 표시하기
        View product_coupon = itemView.findViewById(R.id.layout_product_coupon);
        if(product_coupon != null) {
            // Product coupons are the sum of each option's coupon_discount; a zero sum hides the
            // row.
            int discount = getProductCouponDiscount(delivery.products_options);
            if(discount > 0) {
                product_coupon.setVisibility(View.VISIBLE);
                String str_discount = "-" + Api.makeStringComma(String.valueOf(discount));
                Api.safeText(R.id.txt_product_coupon_price, str_discount, product_coupon);
            } else
                product_coupon.setVisibility(View.GONE);
        }

        // 4-2.주문쿠폰 적용됨을 표시하기
        View order_coupon = itemView.findViewById(R.id.layout_order_coupon);
        if(order_coupon != null) {
            if(delivery.coupon_discount > 0) {
                order_coupon.setVisibility(View.VISIBLE);
                String str_discount = "-" + Api.makeStringComma(String.valueOf(delivery.coupon_discount));
                Api.safeText(R.id.txt_order_coupon_price, str_discount, order_coupon);
            } else
                order_coupon.setVisibility(View.GONE);
        }
    }

    private void updatePoint() {
        // reload point
        List<ContentElementData> eles = ((PurchaseFragment)fragment).getContentList();
        for(ContentElementData ele : eles) {
            if(ele.type == ContentElementData.DataType.TYPE_ORDER_POINT) {
                OrderPoint pt_cont = (OrderPoint) ele.baseControl;
                if(pt_cont != null)
                    pt_cont.setReloadEdittext();
            }
        }
    }

    /**
     * Shows the point deduction, recomputes the final price as getFinalPrice(delivery) − usePoint
     * and stores both in the recipe. There is no cap at zero as in initLayout, so callers must
     * keep usePoint within the price; a null delivery counts as 0.
     */
    public void reload_point(int usePoint) {
        // 4-3.포인트 적용됨을 표시하기
        View view_point = itemView.findViewById(R.id.layout_order_point);
        if(view_point != null) {
            if(usePoint > 0) {
                view_point.setVisibility(View.VISIBLE);
                String str_point = "-" + Api.makeStringComma(String.valueOf(usePoint));
                Api.safeText(R.id.txt_order_point_price, str_point, view_point);
            } else
                view_point.setVisibility(View.GONE);
        }

        int totalPrice = getFinalPrice(delivery) - usePoint;

        eventListener.getCurrentRecipe().finalPrice = totalPrice;
        eventListener.getCurrentRecipe().point = usePoint;

        Api.safeText(R.id.txt_final_price, Api.makeStringComma(String.valueOf(totalPrice)), itemView);
    }

    /**
     * Order amount plus every dealer's isLandPay: an amount of 25000 with isLandPay values of 0
     * and 3000 gives 28000.
     */
    private int getFinalPrice(Delivery delivery) {
        if(delivery == null) {
            return 0;
        }
        else{
            int sum = 0;
            for(Dealer dealer : delivery.dealers) {
                sum += dealer.isLandPay;
            }
            return delivery.amount + sum;
        }
    }

    /**
     * The first entry with this dealer_id wins; null, empty or no match gives 0.
     */
    private int getDeliveryFeeCouponByDealer(List<DeliveryFeeData> delivery_fee_data, int id) {
        if(delivery_fee_data != null && delivery_fee_data.size() != 0) {
            for(DeliveryFeeData data : delivery_fee_data) {
                if(data.dealer_id == id)
                    return data.coupon_discount;
            }
        }

        return 0;
    }

    private Product getProductByOption(DeliveryOption option, List<Product> productList) {

        for(Product product : productList) {
            if(option.product_id == product.id)
                return product;
        }

        return null;
    }

    private int getSelectOptionPrice(DeliveryOption option) {
        int sum = 0;

        if(option == null || option.select_options == null || option.select_options.size() == 0)
            return sum;

        for(SelectOption selectOption : option.select_options)
            sum += selectOption.add_price;

        return sum;
    }

    /**
     * initLayout clears the fee container first, so calling this again does not duplicate rows.
     */
    public void reload() {
        initLayout();
    }

    private int getProductCouponDiscount(List<DeliveryOption> options) {
        int sum = 0;
        if(options != null && options.size() != 0) {
            for(DeliveryOption option : options) {
                sum += option.coupon_discount;
            }
        }
        return sum;
    }
}
