/*
 * Fills a shared order-summary price card for three flows: cancel, return and exchange. bind()
 * reads the current recipe's order detail from the event listener and walks its dealers, products
 * and options once to total the product amount, item count and delivery fee. It then switches on
 * the recipe's content type to choose which rows are shown, which Korean labels they carry and
 * which totals go where. The final amount always comes from the order detail's amount field, not
 * from the loop totals.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

/**
 * A list-item control that only writes into views already inflated in itemView; it holds no state
 * of its own between binds.
 */
public class OrderConfirmFinalPrice extends BaseControl {
    public OrderConfirmFinalPrice(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
    }

    @Override
    void bind() {
        // Runs the base class binding before this control writes its own rows.
        super.bind();

        // With no order detail nothing below runs, so the views keep whatever text and visibility
        // the layout or an earlier bind left them with.
        OrderDetail orderDetail = eventListener.getCurrentRecipe().orderDetail;
        if (orderDetail != null) {
            // Running totals, all plain ints summed across every dealer of the order.
            int productAmount = 0;
            int productCount = 0;
            int delivery_fee = 0;
            for (OrderDealer orderDealer : orderDetail.orders_dealers) {
                // The delivery fee is summed per dealer, so an order split over two dealers
                // charging 3000 and 2500 gives 5500.
                delivery_fee += orderDealer.cost_customer_post;
                for (OrderProduct orderProduct : orderDealer.orders_products) {
                    for (OrderProductOption orderProductOption : orderProduct.orders_products_options) {
                        // Each option adds price times quantity, so an option at 5000 with
                        // quantity 2 adds 10000 to the amount and 2 to the count.
                        productAmount += (orderProductOption.price * orderProductOption.quantity);
                        productCount += orderProductOption.quantity;
                    }
                }
            }

            // Each case sets visibility as well as text, so a reused view keeps no rows left over
            // from a different flow.
            switch (eventListener.getCurrentRecipe().getContentType()) {
                case ORDER_CANCEL: {
                    // The cancel card hides the item count but shows the coupon and point discount
                    // rows.
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_count), View.GONE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_amount), View.VISIBLE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_coupon_discount), View.VISIBLE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_point_discount), View.VISIBLE);

                    Api.safeText(R.id.title_product_amount, "총 상품금액", itemView);
                    Api.safeText(R.id.title_delivery_fee, "배송비", itemView);
                    Api.safeText(R.id.title_final_amount, "최종 취소 금액", itemView);

                    Api.safeText(R.id.price_product_amount, Api.makeStringComma(String.valueOf(productAmount)), itemView);

                    String coupon = "";
                    // A zero discount is shown bare, while any other value gets a leading "- ", so
                    // 1000 is shown as "- " plus its formatted value.
                    if(orderDetail.total_coupon_discount == 0){
                        coupon = Api.makeStringComma(String.valueOf(orderDetail.total_coupon_discount));
                    }
                    else{
                        coupon = "- " + Api.makeStringComma(String.valueOf(orderDetail.total_coupon_discount));
                    }

                    Api.safeText(R.id.price_product_coupon_discount, coupon, itemView);

                    String point_discount = "";
                    if(orderDetail.point_discount == 0){
                        // Points use the separate makeStringComma_point formatter rather than the
                        // money one.
                        point_discount = Api.makeStringComma_point(String.valueOf(orderDetail.point_discount));
                    }
                    else{
                        point_discount = "- " + Api.makeStringComma_point(String.valueOf(orderDetail.point_discount));
                    }

                    Api.safeText(R.id.price_product_point_discount, point_discount, itemView);
                    Api.safeText(R.id.price_delivery_fee, Api.makeStringComma(String.valueOf(delivery_fee)), itemView);
                    // The final cancel amount is the order's own amount field, not productAmount
                    // minus the discounts computed here.
                    Api.safeText(R.id.price_final_amount, Api.makeStringComma(String.valueOf(orderDetail.amount)), itemView);

                    Api.safeVisible(itemView.findViewById(R.id.order_cancel_refund_price), View.VISIBLE);
                    Api.safeVisible(itemView.findViewById(R.id.order_cancel_refund_point), View.VISIBLE);

                    TextView refund_price = itemView.findViewById(R.id.tv_refund_price);
                    TextView refund_point = itemView.findViewById(R.id.tv_refund_point);

                    // These values split the refund between money and points for the two refund
                    // rows shown below.
                    int price = 0;
                    int point = 0;

                    // A zero amount refunds nothing in money and the whole point discount as
                    // points.
                    if(orderDetail.amount == 0){
                        price = 0;
                        point = orderDetail.point_discount;
                    }
                    else{
                        // When the amount exceeds the point discount, the points are taken out of
                        // the money refund. For example, amount 12000 with points 3000 gives price
                        // 9000 and point 3000. With amount 2000 and points 3000, the else branch
                        // gives price 2000 and point 3000.
                        if(orderDetail.amount > orderDetail.point_discount){
                            price = orderDetail.amount - orderDetail.point_discount;
                            point = orderDetail.point_discount;
                        }
                        else{
                            price = orderDetail.amount;
                            point = orderDetail.point_discount;
                        }
                    }

                    // These views are set directly rather than through Api.safeText.
                    refund_price.setText(Api.makeStringComma(String.valueOf(price)));
                    refund_point.setText(Api.makeStringComma_point(String.valueOf(point)));
                }
                break;

                case ORDER_REFUND: {
                    // The return card shows both the count and amount rows, with a return-item
                    // label, and hides both discount rows.
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_count), View.VISIBLE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_amount), View.VISIBLE);
                    Api.safeText(R.id.title_product_count, "반품 상품 수", itemView);
                    Api.safeText(R.id.title_product_amount, "총 상품금액", itemView);

                    Api.safeVisible(itemView.findViewById(R.id.layout_product_coupon_discount), View.GONE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_point_discount), View.GONE);

                    Api.safeText(R.id.title_delivery_fee, "배송비", itemView);
                    Api.safeText(R.id.title_final_amount, "최종 환불 금액", itemView);

                    Api.safeText(R.id.price_product_count, productCount + "개", itemView);
                    Api.safeText(R.id.price_product_amount, Api.makeStringComma(String.valueOf(productAmount)), itemView);
                    // The delivery row shows the summed dealer fee added to itself, so a 3000
                    // total is displayed as 6000.
                    Api.safeText(R.id.price_delivery_fee, Api.makeStringComma(String.valueOf(delivery_fee + delivery_fee)), itemView);

                    Api.safeText(R.id.price_final_amount, Api.makeStringComma(String.valueOf(orderDetail.amount)), itemView);

                    // The refund-split rows are shown only in the cancel flow and are hidden here.
                    Api.safeVisible(itemView.findViewById(R.id.order_cancel_refund_price), View.GONE);
                    Api.safeVisible(itemView.findViewById(R.id.order_cancel_refund_point), View.GONE);
                }
                break;

                case ORDER_CHANGE: {
                    // The exchange card shows the item count but hides the product amount row, and
                    // doubles the delivery fee as the return case does.
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_count), View.VISIBLE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_amount), View.GONE);
                    Api.safeText(R.id.title_product_count, "교환 상품 수", itemView);

                    Api.safeText(R.id.title_delivery_fee, "배송비", itemView);
                    Api.safeText(R.id.title_final_amount, "최종 교환 금액", itemView);

                    Api.safeText(R.id.price_product_count, productCount + "개", itemView);
                    Api.safeText(R.id.price_delivery_fee, Api.makeStringComma(String.valueOf(delivery_fee + delivery_fee)), itemView);

                    Api.safeVisible(itemView.findViewById(R.id.layout_product_coupon_discount), View.GONE);
                    Api.safeVisible(itemView.findViewById(R.id.layout_product_point_discount), View.GONE);

                    Api.safeText(R.id.price_final_amount, Api.makeStringComma(String.valueOf(orderDetail.amount)), itemView);

                    Api.safeVisible(itemView.findViewById(R.id.order_cancel_refund_price), View.GONE);
                    Api.safeVisible(itemView.findViewById(R.id.order_cancel_refund_point), View.GONE);
                }
                break;

                // Any other content type leaves every row exactly as it was.
                default:
                    break;
            }
        }
    }
}
