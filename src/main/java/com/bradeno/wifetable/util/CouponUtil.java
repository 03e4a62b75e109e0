/*
 * Sums coupon discounts from a Delivery quote by reading its product options, delivery-fee entries
 * and order-level discount. Each method returns 0 or an empty string when the delivery is null or
 * the needed list is null or empty. isValidCoupons asks the shared MyCoupon singleton whether any
 * coupon of a usable kind exists. A single eagerly created instance is reached through instance().
 */
package com.bradeno.wifetable.util;

import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryFeeData;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.models.Product;

/**
 * 쿠폰 유틸
 *
 */
public class CouponUtil {

    /**
     * Created when the class loads; the private constructor blocks any other instances.
     */
    private static CouponUtil instance = new CouponUtil();

    private CouponUtil() {
    }

    public static CouponUtil instance() {
        return instance;
    }

    /**
     * 상품 할인 총 합계 가져오기
     */
    public int getProductDiscountTotal(Delivery deliveryResult) {
        if (deliveryResult == null || deliveryResult.products_options == null || deliveryResult.products_options.size() == 0) return 0;
        int total = 0;
        // Adds up coupon_discount across every product option, whatever the dealer.
        for (DeliveryOption deliveryOption : deliveryResult.products_options) {
            total += deliveryOption.coupon_discount;
        }
        return total;
    }

    public int getProductDiscountByDealer(Delivery deliveryResult, int dealer_id) {
        if (deliveryResult == null || deliveryResult.products_options == null || deliveryResult.products_options.size() == 0 || dealer_id < 0) return 0;

        int total = 0;
        // An option's discount is added once for each product entry whose id matches the option's
        // product and whose dealer matches. For example, an option worth 300 on product 1 from
        // dealer 7 counts toward dealer 7 only.
        for (DeliveryOption deliveryOption : deliveryResult.products_options) {
                for (Product product : deliveryResult.products) {
                    if (dealer_id == product.dealer_id && product.id == deliveryOption.product_id) {
                        total += deliveryOption.coupon_discount;
                    }
                }
        }
        return total;
    }

    /**
     * 주문 합계 금액 할인 가져오기
     */
    public int getOrderDiscountTotal(Delivery deliveryResult) {
        if (deliveryResult == null) {
            return 0;
        }
        // This is the order-wide coupon amount, kept apart from product and delivery-fee
        // discounts.
        return deliveryResult.coupon_discount;
    }

    /**
     * 주문 배송비 할인 총 합계 가져오기
     */
    public int getDeliveryDiscountTotal(Delivery deliveryResult) {
        if (deliveryResult == null || deliveryResult.delivery_fee_data == null || deliveryResult.delivery_fee_data.size() == 0) return 0;
        int total = 0;
        for (DeliveryFeeData deliveryFeeData : deliveryResult.delivery_fee_data) {
            total += deliveryFeeData.coupon_discount;
        }
        return total;
    }

    public int getDeliveryDiscountByDealer(Delivery deliveryResult, int dealer_id) {
        if (deliveryResult == null || deliveryResult.delivery_fee_data == null || deliveryResult.delivery_fee_data.size() == 0) return 0;
        int total = 0;
        // Adds the fee discounts only for entries belonging to the given dealer.
        for (DeliveryFeeData deliveryFeeData : deliveryResult.delivery_fee_data) {
            if (deliveryFeeData.dealer_id == dealer_id) {
                total += deliveryFeeData.coupon_discount;
            }
        }
        return total;
    }


    public String getProductNameByDelivery(Delivery deliveryResult, int product_id) {
        if (deliveryResult == null) return "";
        // Returns the first product with a matching id, or an empty string when none matches.
        for (Product product : deliveryResult.products) {
            if (product.id == product_id) {
                return product.name;
            }
        }
        return "";
    }

    public boolean isValidCoupons(Delivery deliveryResult) {
        if (deliveryResult == null) return false;

        MyCoupon myCoupon = MyCoupon.instance();
        // Checks in order and stops at the first true: any product coupon, then order coupons
        // valid for check_minimum_amount, then delivery coupons for the delivery's dealers.
        return myCoupon.hasProductCoupon() || myCoupon.getOrderCouponList( deliveryResult.check_minimum_amount).size() > 0 || myCoupon.getDeliveryCouponList(deliveryResult.dealers).size() > 0 ;
    }
}
