/*
 * Renders the order list grouped by dealer. For each dealer in the current recipe's delivery it
 * inflates a brand block and adds one row per product option whose product belongs to that dealer.
 * It then writes a price-and-fee breakdown line, a dealer total and a free-delivery hint into the
 * block, and ends with one line showing the order's total count and price. Private helpers add up
 * option surcharges, match options to products, find a dealer's delivery-fee coupon and build the
 * option label suffix. Both bind and reload rebuild everything from scratch, so the views are
 * cleared before anything is added.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryFeeData;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;
import java.util.Locale;

/**
 * The OrderListContainer
 */
public class OrderListContainer extends BaseControl {

    private int isLandPay;

    public OrderListContainer(Context ctx, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(ctx, fragment, eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // The delivery is read from the listener's current recipe on every bind, so the list
        // always reflects the recipe at that moment.
        Delivery delivery = eventListener.getCurrentRecipe().delivery;
        bindProductsByBrand(delivery);
    }

    /**
     * 제품리스트를 브랜드별로 갈라 UI에 반영한다.
     *
     * @param delivery
     */
    private void bindProductsByBrand(Delivery delivery) {
        //각 아이템 구현
        if (container != null) {
            container.removeAllViews();
        }

        LinearLayout order_list_container = itemView.findViewById(R.id.order_list_container);
        // Clearing first keeps repeated reload calls from stacking duplicate dealer blocks.
        order_list_container.removeAllViews();

        // These totals run across all dealers and feed only the final summary line.
        int totalOrderCount = 0;
        int totalOrderPrice = 0;
        for (Dealer dealer : delivery.dealers) {

            // dealer 한개에 대한 container
            View deliver_brand_layout = inflater.inflate(R.layout.container_brand_layout, order_list_container, false);
            deliver_brand_layout.setTag(dealer.id);
            //브랜드명
            TextView text_brand_name;
            if ((text_brand_name = deliver_brand_layout.findViewById(R.id.text_brand_name)) != null)
                text_brand_name.setText(dealer.name);
            // This local container shadows the inherited field cleared above and holds the product
            // rows of one dealer.
            LinearLayout container = deliver_brand_layout.findViewById(R.id.container);
            if (container != null) {
                container.removeAllViews();

                int dealerAllPrice = 0;
                int hasFreeDeliver = 0;
                int coupon_discount = 0;
                //상품리스트
                for (DeliveryOption deliveryOption : delivery.products_options) {

                    //해당 딜러에 해당하는 모든 상품을 찍어낸다.
                    Product product = getProductByOption(deliveryOption, delivery.products);

                    // Every option is checked once per dealer, and options whose product is
                    // missing from delivery.products or belongs to another dealer are skipped.
                    if (product == null || product.dealer_id != dealer.id) continue;

                    // The unit price includes every select-option surcharge, e.g. a price of 10000
                    // with add-ons of 1000 and 3000 gives 14000, and a quantity of 2 adds 28000 to
                    // both the dealer and the order totals.
                    int realPrice = deliveryOption.price + getSelectOptionPrice(deliveryOption);
                    dealerAllPrice += realPrice * deliveryOption.quantity;
                    // The coupon discount is summed once per option, not multiplied by quantity.
                    coupon_discount += deliveryOption.coupon_discount;

                    totalOrderCount += deliveryOption.quantity;
                    totalOrderPrice += realPrice * deliveryOption.quantity;
                    String imgUrl = product.img;
                    String name = product.name;

                    // A single option with free_delivery set marks the whole dealer as free
                    // delivery.
                    if (deliveryOption.free_delivery == 1) {
                        hasFreeDeliver = 1;
                    }
                    //제품
                    View productitem = inflater.inflate(R.layout.order_item, container, false);

                    // On API 21 and later the image gets a rounded border background clipped to
                    // its outline and a 1:1 aspect ratio; older versions only load the image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        GradientDrawable drawables = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);
                        WebImageView img = productitem.findViewById(R.id.image);
                        img.setBackground(drawables);
                        img.setClipToOutline(true);
                        img.setAspectRatio(1);

                        img.loadImage(Api.getOrderItemImg(imgUrl));
                    } else {
                        WebImageView img = productitem.findViewById(R.id.image);
                        img.loadImage(Api.getOrderItemImg(imgUrl));
                    }
                    ((TextView) productitem.findViewById(R.id.title)).setText(name);

                    // A null result means the option has no select options, so the label is only
                    // the option name; otherwise the slash-joined suffix is appended right after
                    // it.
                    String optionStr = getSelectOptionName(deliveryOption.select_options);
                    String optionname = null;
                    if (optionStr != null) {
                        optionname = "옵션: " + deliveryOption.name + optionStr;
                    } else {
                        optionname = "옵션: " + deliveryOption.name;
                    }
                    ((TextView) productitem.findViewById(R.id.option_name)).setText(optionname);

                    // This line shows the unit price with add-ons, while the price view set below
                    // shows the line total of unit price times quantity.
                    String orderCntPrice = "가격: " + Api.makeStringComma(String.valueOf(realPrice)) + "  "
                            + "수량: " + String.format(StringResManager.instance().getString(R.string.order_item_value), deliveryOption.quantity);
                    ((TextView) productitem.findViewById(R.id.option_count)).setText(orderCntPrice);
                    int totalPrice = realPrice * deliveryOption.quantity;
                    ((TextView) productitem.findViewById(R.id.price)).setText(String.valueOf(Api.makeStringComma(String.valueOf(totalPrice))));
                    //상품으로 추가
                    container.addView(productitem);
                }


                //가격/배달비 안내
                TextView price_and_fee_guide = deliver_brand_layout.findViewById(R.id.price_and_fee_guide);
                if (price_and_fee_guide != null) {
                    int tempIsLandPay = dealer.isLandPay;
                    String priceFeeGuideText;

                    // With free delivery, the fee shown is isLandPay when it is positive and "무료"
                    // otherwise; the coupon term appears only when coupon_discount is positive.
                    if (hasFreeDeliver != 0) {
                        if (tempIsLandPay > 0) {
                            String isLandPayStr = Api.makeStringComma(String.valueOf(tempIsLandPay));

                            if (coupon_discount > 0) {
                                priceFeeGuideText = String.format("상품 %s원 - 쿠폰 %s원 + 배송 %s =", Api.makeIntToComma(dealerAllPrice), Api.makeIntToComma(coupon_discount), isLandPayStr);
                            } else {
                                priceFeeGuideText = String.format("상품 %s원 + 배송 %s =", Api.makeIntToComma(dealerAllPrice), isLandPayStr);
                            }

                        } else {
                            if (coupon_discount > 0) {
                                priceFeeGuideText = String.format("상품 %s원 - 쿠폰 %s원 + 배송 무료 =", Api.makeIntToComma(dealerAllPrice), Api.makeIntToComma(coupon_discount));
                            } else {
                                priceFeeGuideText = String.format("상품 %s원 + 배송 무료 =", Api.makeIntToComma(dealerAllPrice));
                            }
                        }

                    } else {
                        //free_fee조건것도 포함
                        String deliveryFeeStr;
                        // Reaching free_fee_price leaves only isLandPay as the fee, e.g. with
                        // free_fee_price 30000 a dealer subtotal of 28000 falls below it and gets
                        // the full fee from getDeliveryFeeByDealer.
                        if (dealerAllPrice >= dealer.free_fee_price) {
                            if (dealer.isLandPay > 0) {
                                deliveryFeeStr = Api.makeStringComma(String.valueOf(dealer.isLandPay));
                            } else {
                                deliveryFeeStr = "무료";
                            }
                        } else {
                            deliveryFeeStr = Api.makeStringComma(String.valueOf(getDeliveryFeeByDealer(dealer, delivery.delivery_fee_data)));
                        }
                        if (coupon_discount > 0) {
                            priceFeeGuideText = String.format("상품 %s원 - 쿠폰 %s원 + 배송 %s =", Api.makeIntToComma(dealerAllPrice), Api.makeIntToComma(coupon_discount), deliveryFeeStr);
                        } else {
                            priceFeeGuideText = String.format("상품 %s원 + 배송 %s =", Api.makeIntToComma(dealerAllPrice), deliveryFeeStr);
                        }
                    }

                    price_and_fee_guide.setText(priceFeeGuideText);
                }

                TextView total_select_price = deliver_brand_layout.findViewById(R.id.total_select_price);
                int delivery_fee;
                if (total_select_price != null) {
                    // The total follows the same cases as the guide text: subtotal plus the chosen
                    // fee minus the coupon, e.g. 28000 + (3000 + 0 − 0) − 1000 = 30000.
                    int total_price_all = dealerAllPrice;
                    if (hasFreeDeliver != 0) {
                        delivery_fee = dealer.isLandPay;
                        total_price_all += delivery_fee;
                    } else {

                        //free fee 처리..(배송비 0원)
                        if (dealerAllPrice < dealer.free_fee_price) {
                            delivery_fee = getDeliveryFeeByDealer(dealer, delivery.delivery_fee_data);
                            total_price_all += delivery_fee;
                        } else {
                            total_price_all += dealer.isLandPay;
                        }

                    }

                    if (coupon_discount > 0) {
                        total_price_all -= coupon_discount;
                    }

                    total_select_price.setText(Api.makeStringComma(String.valueOf(total_price_all)));
                }

                TextView free_fee_guide = deliver_brand_layout.findViewById(R.id.free_fee_guide);
                if (free_fee_guide != null) {
                    if (dealer.free_fee_price > 0) {
                        // A threshold of 10,000,000 or more hides the delivery label and leaves
                        // the guide text unchanged; a lower positive threshold shows it with the
                        // formatted amount, and zero or less shows the free-delivery text.
                        if (dealer.free_fee_price >= 10000000) {
                            Api.safeVisible(deliver_brand_layout.findViewById(R.id.layout_delivery_label), View.GONE);
                        } else {
                            Api.safeVisible(deliver_brand_layout.findViewById(R.id.layout_delivery_label), View.VISIBLE);
                            String temp1 = StringResManager.instance().getString(R.string.product);
                            String temp2 = StringResManager.instance().getString(R.string.free_fee_guide);
                            free_fee_guide.setText(dealer.name + " " + temp1 + " " + Api.makeStringComma(String.valueOf(dealer.free_fee_price)) + " " + temp2);
                        }
                    } else {
                        free_fee_guide.setText(dealer.name + " " + "상품 무료배송");
                    }
                }
            }
            // The brand block is added even when it has no inner container, so the dealer name
            // still appears.
            order_list_container.addView(deliver_brand_layout);
        }

        //총갯수, 총가격을 계산한다.
        String order_total_cnt = String.format(StringResManager.instance().getString(R.string.total_order_value), totalOrderCount);
        TextView total_order_cnt_price = itemView.findViewById(R.id.total_order_cnt_price); // 주문건수, 가격
        total_order_cnt_price.setText(String.format(Locale.KOREA, "%s / %s", order_total_cnt, Api.makeStringComma(String.valueOf(totalOrderPrice))));
    }

    private int getDeliveryFeeByDealer(Dealer dealer, List<DeliveryFeeData> delivery_fee_data) {
        // Base fee plus isLandPay minus the dealer's fee coupon, e.g. 3000 + 5000 − 2000 = 6000.
        return dealer.delivery_fee + dealer.isLandPay - getDeliveryFeeCouponByDealer(delivery_fee_data, dealer.id);
    }

    private int getDeliveryFeeCouponByDealer(List<DeliveryFeeData> delivery_fee_data, int dealer_id) {
        // A null or empty list means no coupon; otherwise the first entry with a matching
        // dealer_id decides the discount.
        if (delivery_fee_data == null || delivery_fee_data.size() == 0) {
            return 0;
        } else {
            for (DeliveryFeeData data : delivery_fee_data) {
                if (data.dealer_id == dealer_id) {
                    return data.coupon_discount;
                }
            }
        }
        return 0;
    }

    /**
     * 선택 옵션들의 추가 가격 합계를 구한다.
     *
     * @param deliveryOption deliveryOption
     * @return
     */
    private int getSelectOptionPrice(DeliveryOption deliveryOption) {
        int price = 0;
        // A null option or an empty or null select list yields 0.
        if (deliveryOption == null || deliveryOption.select_options == null || deliveryOption.select_options.size() == 0) {
        } else {
            for (SelectOption select_option : deliveryOption.select_options) {
                price += select_option.add_price;
            }
        }
        return price;
    }

    /**
     * 담엇던 상품과 옵션으로 제품 전체 목록에서 해당 상품을 찾아서 반환한다.
     *
     * @param deliveryOption
     * @param products
     * @return
     */
    private Product getProductByOption(DeliveryOption deliveryOption, List<Product> products) {
        // The first product with a matching id wins, and null is returned when none matches;
        // products itself must not be null.
        for (Product product : products) {
            if (deliveryOption.product_id == product.id) {
                return product;
            }
        }
        return null;
    }

    /**
     * get select option fee list like '/레드(+0)/SSL(+1000)/10시(+3000)'
     *
     * @param select_options select_options
     * @return
     */
    private String getSelectOptionName(List<SelectOption> select_options) {
        // Null rather than an empty string lets the caller tell the case without select options
        // apart.
        if (select_options == null || select_options.size() == 0) {
            return null;
        } else {
            int optionCost = 0;// + 옵션가격
            String addname = "";
            for (SelectOption select_option : select_options) {
                // Names are joined with slashes and only one combined surcharge is appended when
                // it is positive, e.g. options of +0, +1000 and +3000 give "/레드/SSL/10시" followed
                // by "(+", the comma-formatted 4000 and ")".
                addname += "/";
                addname += select_option.name;
                optionCost += select_option.add_price;
            }
            if (optionCost > 0) {
                addname += "(+" + Api.makeStringComma(String.valueOf(optionCost)) + ")";
            }
            return addname;
        }
    }

    public void reload() {
        // Rebuilds from the recipe's current delivery; OrderPoint calls this after the point
        // amount changes.
        bindProductsByBrand(eventListener.getCurrentRecipe().delivery);
    }
}
