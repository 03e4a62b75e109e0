/*
 * Builds and refreshes a purchase screen's coupon section, with up to three rows for product,
 * order and delivery coupons. Each row appears only when the MyCoupon singleton reports coupons of
 * that kind. A row's edit button opens a dialog and changes the selection held in MyCoupon. It
 * then asks the server to reprice the delivery with the serialized coupon data. A successful reply
 * replaces the current recipe's delivery, reloads the other order controls in the fragment's
 * content list, and rewrites each row's price text, finding rows by the string tags that bind sets
 * on them.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.OrderCouponDialog;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.CouponDealer;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryFeeData;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.util.MLRunnable;
import com.bradeno.wifetable.util.MyCoupon;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Control for the coupon-info element; the only state beyond BaseControl's fields is the
 * prev_value each edit listener keeps for its own dialog.
 */
public class OrderCouponInfo extends BaseControl {
    public OrderCouponInfo(Context context, Fragment fragment,
                           CommonAdapter.EventListener eventListener,
                           ContentElementData element,
                           View container) {
        super(context, fragment, eventListener, element, container);
    }

    /**
     * Rewrites each row's price text from a delivery the server just returned, picking the row by
     * the tag bind gave it. A null delivery or an empty container leaves the rows as they are.
     * Every child of the container is read as a tagged row, so bind must have filled it first.
     */
    private void updateCouponInfo(Delivery delivery) {
        if(delivery == null) return;
        if(this.container == null || this.container.getChildCount() == 0) return;
        for(int i = 0;i < this.container.getChildCount();i++) {
            View v = this.container.getChildAt(i);
            if(v == null) continue;
            String mark = (String) v.getTag();
            if(mark.equals("product")) {
                // The product row shows the sum of the per-option coupon discounts; for example,
                // options with discounts of 500 and 300 give 800 passed to getDiscountText. With
                // no coupon_data it falls back to the no-selection text.
                if(delivery.coupon_data != null && delivery.coupon_data.size() > 0) {
                    int coupon_discount = 0;
                    for(DeliveryOption opt : delivery.products_options) {
                        coupon_discount += opt.coupon_discount;
                    }
                    Api.safeText(R.id.price,MyCoupon.instance().getDiscountText(coupon_discount), v);
                } else {
                    Api.safeText(R.id.price,context.getString(R.string.no_select_coupon), v);
                }
            } else if(mark.equals("orders")) {
                // Unlike the product row, the order row uses the single delivery-level
                // coupon_discount rather than a per-option sum.
                if(delivery.coupon_discount > 0) {
                    Api.safeText(R.id.price,MyCoupon.instance().getDiscountText(delivery.coupon_discount), v);
                } else {
                    Api.safeText(R.id.price,context.getString(R.string.no_select_coupon), v);
                }
            } else if(mark.equals("delivery")) {
                // The fee is summed over every fee entry. A total of zero means the delivery
                // already costs nothing, so the row shows the gray already-free text instead of
                // any coupon choice.
                int delivery_fee = 0;
                for(DeliveryFeeData fee : delivery.delivery_fee_data) {
                    delivery_fee += fee.delivery_fee;
                }

                if(delivery_fee > 0) {
                    // hasDealerCoupon picks from the delivery coupons for these dealers. A result
                    // above zero is a dealer id whose name becomes the row text; zero or below
                    // means no dealer coupon is applied.
                    List<Coupon> deliveryCouponList = MyCoupon.instance().getDeliveryCouponList(delivery.dealers);
                    int coupon_dealer_id = MyCoupon.instance().hasDealerCoupon(deliveryCouponList);
                    if(coupon_dealer_id > 0) {
                        String delivery_dealer_name = null;
                        // The loop does not break, so if two dealers share the id, the name of the
                        // last one wins; if none matches, the no-selection text is shown.
                        for(Dealer dealer : delivery.dealers) {
                            if(dealer.id == coupon_dealer_id) {
                                delivery_dealer_name = dealer.name;
                            }
                        }
                        if(delivery_dealer_name != null) {
                            Api.safeTextWithColor(context,R.id.price,delivery_dealer_name, v, R.color.black);
                        } else {
                            Api.safeTextWithColor(context,R.id.price,context.getString(R.string.no_select_coupon), v, R.color.black);
                        }
                    } else {
                        Api.safeTextWithColor(context,R.id.price,context.getString(R.string.no_select_coupon), v, R.color.black);
                    }
                } else {
                    Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_already_free_delivery), v, R.color.gray);
                }
            }
        }
    }

    @Override
    void bind() {
        super.bind();
        Delivery delivery = ((PurchaseFragment)fragment).getCurrentRecipe().delivery;
        View coupon_info_layout = itemView.findViewById(R.id.layout_order_coupon_info);

        boolean has_product_coupon = MyCoupon.instance().hasProductCoupon();
        List<Coupon> order_coupon_list = MyCoupon.instance().getOrderCouponList(delivery.check_minimum_amount);
        List<Coupon> delivery_coupon_list = MyCoupon.instance().getDeliveryCouponList(delivery.dealers);


        // The section is hidden only when all three kinds are absent; then no rows are built and
        // no listeners are attached.
        if(!has_product_coupon && order_coupon_list.size() <= 0 && delivery_coupon_list.size() <= 0) {
            coupon_info_layout.setVisibility(View.GONE);
            return;
        }
        coupon_info_layout.setVisibility(View.VISIBLE);
        // Clearing the container first keeps a repeated bind from stacking duplicate rows.
        this.container.removeAllViews();

        if(has_product_coupon) {
            final View cell = inflater.inflate(R.layout.order_coupon_item, this.container, false);
            cell.setTag("product");
            Api.safeText(R.id.title, context.getString(R.string.coupon_title_product), cell);
            boolean isValidPrice = true;
            // The row text reads element.delivery, while the coupon lists above were taken from
            // the recipe's delivery.
            if(element.delivery.coupon_data != null && element.delivery.coupon_data.size() > 0) {
                int coupon_discount = 0;
                for(DeliveryOption opt : element.delivery.products_options) {
                    coupon_discount += opt.coupon_discount;
                }
                String text = MyCoupon.instance().getDiscountText(coupon_discount);
                Api.safeTextWithColor(context,R.id.price,text,cell,R.color.black);
            } else {
                // With no product coupon applied, hasValidProductCoupon decides between the black
                // no-selection text and the gray price-limit text. The second case also clears
                // isValidPrice, which turns the edit button into a no-op.
                if(MyCoupon.instance().hasValidProductCoupon(delivery)) {
                    Api.safeTextWithColor(context,R.id.price,context.getString(R.string.no_select_coupon),cell,R.color.black);
                } else {
                    isValidPrice = false;
                    Api.safeTextWithColor(context,R.id.price,context.getString(R.string.coupon_limit_price),cell,R.color.gray);
                }
            }
            // A final copy is needed so the anonymous click listener can capture the flag.
            final boolean finalIsValidPrice = isValidPrice;
            cell.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!finalIsValidPrice) return;

                    MainActivity.active = true;
                    // After the product coupon editor runs its callback, the new serialized coupon
                    // data is read from MyCoupon and sent to the server to reprice this row.
                    PMDialog.showProductCouponEdit(context, element.delivery, new MLRunnable() {
                        @Override
                        public void run() {
                            super.run();

                            String coupon_data = MyCoupon.instance().getCouponData();
                            updateDeliveryWithProductCoupon(cell, coupon_data);
                        }
                    });
                }
            });
            container.addView(cell);
        }

        if(order_coupon_list.size() > 0) {
            final View cell = inflater.inflate(R.layout.order_coupon_item, this.container, false);
            cell.setTag("orders");
            Api.safeText(R.id.title, context.getString(R.string.coupon_title_orders), cell);
            if(element.delivery.coupon_discount > 0) {
                Api.safeText(R.id.price, MyCoupon.instance().getDiscountText(element.delivery.coupon_discount), cell);
            } else {
                Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), cell);
            }
            cell.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
                // Dialog position of the last confirmed choice, with 0 meaning no coupon. It lives
                // in the listener, so it survives between openings and is passed to the dialog as
                // the initial selection.
                int prev_value = 0;
                @Override
                public void onClick(View v) {
                    // The coupon list is rebuilt on each click. Dialog position 0 is the
                    // no-selection entry, and position n maps to couponList index n - 1.
                    final List<Coupon> couponList = MyCoupon.instance().getOrderCouponList(delivery.check_minimum_amount);

                    List<String> contentArray = new ArrayList<>();
                    contentArray.add(context.getString(R.string.no_select_coupon));
                    for(Coupon c : couponList) {
                        contentArray.add(c.name);
                    }
                    OrderCouponDialog cdd=new OrderCouponDialog(context, contentArray, prev_value);
                    cdd.setDialogListener(new OrderCouponDialog.CustomDialogListener() {
                        @Override
                        public void onPositiveClicked(int value) {
                            // For example, with prev_value 2 and value 1, the coupon at index 1 is
                            // removed, the one at index 0 is added, and the order is repriced.
                            // With value 0 and prev_value 2, only the coupon at index 1 is removed
                            // before repricing.
                            if(value > 0) {
                                if(prev_value != 0) {
                                    Coupon listY = couponList.get(prev_value - 1);
                                    if (listY != null) {
                                        MyCoupon.instance().delOrderCoupon(listY.id);
                                    }
                                }

                                Coupon listX = couponList.get(value - 1);
                                MyCoupon.instance().addCouponData(listX.id);

                                String coupon_data = MyCoupon.instance().getCouponData();
                                updateDeliveryWithOrderCoupon(cell, coupon_data);
                            } else {
                                // Choosing no coupon when none was selected returns early, so
                                // there is no server call and prev_value stays 0.
                                if(value == 0 && prev_value == 0) {
                                    return;
                                } else {
                                    Coupon listY = couponList.get(prev_value - 1);
                                    if(listY != null) {
                                        MyCoupon.instance().delOrderCoupon(listY.id);
                                    }
                                    String coupon_data = MyCoupon.instance().getCouponData();
                                    updateDeliveryWithOrderCoupon(cell, coupon_data);
                                }
                            }
                            // The confirmed position becomes the dialog's starting selection the
                            // next time it opens.
                            prev_value = value;
                        }
                        @Override
                        public void onNegativeClicked() {

                        }
                    });
                    cdd.show();
                }
            });
            container.addView(cell);
        }

        if(delivery_coupon_list.size() > 0) {
            // The two lists are built in step: contentArray entry k + 1 names the dealer whose id
            // is integer_dealer_id entry k. For example, dealers A (id 7) and B (id 9), where only
            // B lists coupons, give the names [no selection, B] and the ids [9].
            final List<String> contentArray = new ArrayList<>();
            final List<Integer> integer_dealer_id = new ArrayList<>();
            contentArray.add(context.getString(R.string.no_select_coupon));
            final List<CouponDealer> couponDealerList = MyCoupon.instance().getDealerCoupon();
            // With no dealer coupon data, bind ends here and the delivery row is never added.
            if(couponDealerList == null) return;
            for(int i=0;i<element.delivery.dealers.size();i++) {
                for(int j=0;j<couponDealerList.size();j++) {
                    // A dealer gets an entry only if a CouponDealer with its id lists at least one
                    // coupon id. The break stops after the first such match, so each dealer
                    // appears at most once.
                    if(couponDealerList.get(j).id == element.delivery.dealers.get(i).id &&
                            couponDealerList.get(j).coupons_sns_user_ids.size() > 0) {
                        contentArray.add(element.delivery.dealers.get(i).name);
                        integer_dealer_id.add(element.delivery.dealers.get(i).id);
                        break;
                    }
                }
            }

            final View cell = inflater.inflate(R.layout.order_coupon_item, this.container, false);
            cell.setTag("delivery");
            Api.safeText(R.id.title, context.getString(R.string.coupon_title_delivery), cell);
            int delivery_fee = 0;
            for(DeliveryFeeData fee : element.delivery.delivery_fee_data) {
                delivery_fee += fee.delivery_fee;
            }
            if(delivery_fee > 0) {
                int coupon_dealer_id = MyCoupon.instance().hasDealerCoupon(delivery_coupon_list);
                if(coupon_dealer_id > 0) {
                    String delivery_dealer_name = null;
                    for(Dealer dealer : element.delivery.dealers) {
                        if(dealer.id == coupon_dealer_id) {
                            delivery_dealer_name = dealer.name;
                        }
                    }
                    if(delivery_dealer_name != null) {
                        Api.safeTextWithColor(context,R.id.price,delivery_dealer_name, cell, R.color.black);
                    } else {
                        Api.safeTextWithColor(context,R.id.price,context.getString(R.string.no_select_coupon), cell, R.color.black);
                    }
                } else {
                    Api.safeTextWithColor(context,R.id.price,context.getString(R.string.no_select_coupon),cell,R.color.black);
                }
            } else {
                Api.safeTextWithColor(context,R.id.price,context.getString(R.string.coupon_already_free_delivery),cell,R.color.gray);
            }
            // When the fee total is zero the edit button does nothing, since the delivery is
            // already free.
            final boolean already_free = delivery_fee == 0;
            cell.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
                int prev_value = 0;
                @Override
                public void onClick(View v) {
                    if(already_free) return;
                    OrderCouponDialog cdd=new OrderCouponDialog(context, contentArray, prev_value);
                    cdd.setDialogListener(new OrderCouponDialog.CustomDialogListener() {
                        @Override
                        public void onPositiveClicked(int value) {
                            // The remembered position and the row text change before the server
                            // call, so the chosen dealer's name stays shown even if repricing
                            // fails.
                            prev_value = value;
                            Api.safeText(R.id.price, contentArray.get(value), cell);
                            if(value > 0) {
                                // Dealer coupons are cleared for every dealer in this delivery
                                // before one is added, so at most one delivery coupon stays
                                // selected among them.
                                for(Dealer  dealer : element.delivery.dealers) {
                                    MyCoupon.instance().delDealerCoupon(dealer.id);
                                }

                                // The dealer is taken at position value - 1, and the coupon is
                                // the delivery coupon that this dealer lists.
                                int select_dealer_id = integer_dealer_id.get(value - 1);
                                Coupon listX = null;
                                // Takes the first coupon in delivery_coupon_list whose id appears
                                // in the selected dealer's coupons_sns_user_ids. The three nested
                                // breaks stop every loop once it is found.
                                for(CouponDealer cd : couponDealerList) {
                                    if(cd.id != select_dealer_id) continue;
                                    for(Coupon c : delivery_coupon_list) {
                                        for(Integer cid : cd.coupons_sns_user_ids) {
                                            if(cid == c.id) { listX = c; break; }
                                        }
                                        if(listX != null) break;
                                    }
                                    if(listX != null) break;
                                }
                                // If the selected dealer lists no matching coupon, the cleared
                                // state is repriced and nothing is added.
                                if(listX == null) {
                                    updateDeliveryWithDeliveryCoupon_(cell, MyCoupon.instance().getCouponData(), value);
                                    return;
                                }

                                // Finds the CouponDealer that both lists the chosen coupon and has
                                // the selected dealer id. dealer_id stays 0 if no entry meets both
                                // tests.
                                int dealer_id = 0;
                                boolean found = false;
                                for(int i=0;i<couponDealerList.size();i++) {
                                    List<Integer> dealer_coupons_id = couponDealerList.get(i).coupons_sns_user_ids;
                                    for(int j=0;j<dealer_coupons_id.size();j++) {
                                        if(dealer_coupons_id.get(j) == listX.id) {
                                            if(couponDealerList.get(i).id == select_dealer_id) {
                                                dealer_id = couponDealerList.get(i).id;
                                                found = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(found) {
                                        break;
                                    }
                                }

                                // The coupon is recorded against that dealer in MyCoupon before
                                // the serialized data is read, so the request carries the new
                                // choice.
                                MyCoupon.instance().addDealerCoupon(listX.id, dealer_id);

                                String coupon_data = MyCoupon.instance().getCouponData();
                                updateDeliveryWithDeliveryCoupon_(cell, coupon_data, value);
                            } else {
                                // Choosing position 0 clears the dealer coupons for every dealer
                                // here, then reprices with whatever coupon data remains.
                                for(Dealer  dealer : element.delivery.dealers) {
                                    MyCoupon.instance().delDealerCoupon(dealer.id);
                                }

                                String coupon_data = MyCoupon.instance().getCouponData();
                                updateDeliveryWithDeliveryCoupon_(cell, coupon_data, value);
                            }
                        }
                        @Override
                        public void onNegativeClicked() {

                        }
                    });
                    cdd.show();
                }
            });
            container.addView(cell);
        }
    }

    /**
     * Reprices the order after a product coupon change and shows the new product discount on the
     * given row. On success it first hands the returned delivery to updateLayout and then to
     * updateCouponInfo. This order means the recipe and the other controls hold the new delivery
     * before every row's text is rewritten.
     */
    private void updateDeliveryWithProductCoupon(final View view, String coupon_data) {
        if(coupon_data == null) {
            Api.safeText(R.id.price,context.getString(R.string.no_select_coupon), view);
        }

        int point = eventListener.getCurrentRecipe().point;
        String products_options = ((PurchaseFragment)fragment).getCurrentRecipe().products_options;
        UserInfo userinfo = UserInfo.get(context);
        // The two productsDelivery overloads differ only in the coupon_data argument; the shorter
        // one is used when MyCoupon returned null.
        Call<DeliveryResult> call = coupon_data == null ? RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                Api.platform, Api.getVersion(context), products_options, Api.app_market) :
                RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                        Api.platform, Api.getVersion(context), coupon_data, products_options, Api.app_market);
        // The call is enqueued with a retry count of 3. An unsuccessful HTTP status, an empty body
        // or a false success flag are all reported through APIHelper.FAIL and leave the rows and
        // the recipe unchanged.
        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if(!response.isSuccessful()) { APIHelper.FAIL(call); return;}
                DeliveryResult result = response.body();
                if(result == null || !result.success) { APIHelper.FAIL(call); return; }
                APIHelper.SUCCESS(call);
                int coupon_discount = 0;
                // As in updateCouponInfo, the product discount is the sum of the per-option
                // coupon_discount values in the response.
                for(DeliveryOption opt : result.data.products_options) {
                    coupon_discount += opt.coupon_discount;
                }
                Api.safeText(R.id.price,MyCoupon.instance().getDiscountText(coupon_discount), view);

                updateLayout(result.data);
                updateCouponInfo(result.data);
            }
            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Same repricing flow as the product variant, but the row shows the delivery-level
     * coupon_discount from the response.
     */
    private void updateDeliveryWithOrderCoupon(final View view, String coupon_data) {
        if(coupon_data == null) {
            Api.safeText(R.id.price,context.getString(R.string.no_select_coupon), view);
        }

        String products_options = ((PurchaseFragment)fragment).getCurrentRecipe().products_options;
        UserInfo userinfo = UserInfo.get(context);
        Call<DeliveryResult> call = coupon_data == null ? RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                Api.platform, Api.getVersion(context), products_options, Api.app_market) :
                RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                        Api.platform, Api.getVersion(context), coupon_data, products_options, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if(!response.isSuccessful()) { APIHelper.FAIL(call); return;}
                DeliveryResult result = response.body();
                if(result == null || !result.success) { APIHelper.FAIL(call); return; }
                APIHelper.SUCCESS(call);
                int coupon_discount = result.data.coupon_discount;
                Api.safeText(R.id.price,MyCoupon.instance().getDiscountText(coupon_discount), view);

                updateLayout(result.data);
                updateCouponInfo(result.data);
            }
            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Repricing for the delivery coupon row. It writes no price text itself, because the dialog
     * listener has already shown the chosen dealer name. value is the dialog position chosen, used
     * only for the notice below.
     */
    private void updateDeliveryWithDeliveryCoupon_(final View view, String coupon_data, int value) {
        if(coupon_data == null) {
            Api.safeText(R.id.price,context.getString(R.string.no_select_coupon), view);
        }

        String products_options = ((PurchaseFragment)fragment).getCurrentRecipe().products_options;
        UserInfo userinfo = UserInfo.get(context);
        Call<DeliveryResult> call = coupon_data == null ? RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                Api.platform, Api.getVersion(context), products_options, Api.app_market) :
                RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                        Api.platform, Api.getVersion(context), coupon_data, products_options, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if(!response.isSuccessful()) { APIHelper.FAIL(call); return;}
                DeliveryResult result = response.body();
                if(result == null || !result.success) { APIHelper.FAIL(call); return; }
                APIHelper.SUCCESS(call);

                updateLayout(result.data);
                updateCouponInfo(result.data);
                // If a dealer coupon was chosen (value above zero) but the server reports no total
                // coupon discount, a short toast is shown after the rows are refreshed.
                if(value > 0 && result.data.total_coupon_discount == 0) {
                    Toast.makeText(context, "이미 무료배송인 상품입니다", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Same flow as the delivery variant above, without the dialog position and without the toast.
     */
    private void updateDeliveryWithDeliveryCoupon(final View view, String coupon_data) {
        if(coupon_data == null) {
            Api.safeText(R.id.price,context.getString(R.string.no_select_coupon), view);
        }

        String products_options = ((PurchaseFragment)fragment).getCurrentRecipe().products_options;
        UserInfo userinfo = UserInfo.get(context);
        Call<DeliveryResult> call = coupon_data == null ? RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                Api.platform, Api.getVersion(context), products_options, Api.app_market) :
                RestClient.getClient().productsDelivery(userinfo.userId, userinfo.accessToken, userinfo.provider,
                        Api.platform, Api.getVersion(context), coupon_data, products_options, Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if(!response.isSuccessful()) { APIHelper.FAIL(call); return;}
                DeliveryResult result = response.body();
                if(result == null || !result.success) { APIHelper.FAIL(call); return; }
                APIHelper.SUCCESS(call);

                updateLayout(result.data);
                updateCouponInfo(result.data);
            }
            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Makes the returned delivery the current recipe's delivery and reloads the dependent
     * controls. First each dealer's isLandPay flag is copied over from the current delivery by
     * position, so a per-dealer choice already made carries across the replacement. This needs the
     * current delivery to have at least as many dealers as the new one, in the same order.
     */
    private void updateLayout(Delivery delivery) {
        Delivery currentDelivery = eventListener.getCurrentRecipe().delivery;

        for(int i=0;i<delivery.dealers.size();i++) {
            delivery.dealers.get(i).isLandPay = currentDelivery.dealers.get(i).isLandPay;
        }

        ((PurchaseFragment)fragment).getCurrentRecipe().delivery = delivery;
        // After the replacement, each order list, final payment and pay method control reloads so
        // it reads the new delivery; the point control is handed the delivery directly.
        List<ContentElementData> list = ((PurchaseFragment)fragment).getContentList();
        for(ContentElementData d : list) {
            if(d.type == ContentElementData.DataType.TYPE_ORDER_LIST_CONTAINER) {
                // A content element whose control has not been created yet is skipped by this null
                // check.
                if (((OrderListContainer) d.baseControl) != null) {
                    ((OrderListContainer) d.baseControl).reload();
                }
            }
            if(d.type == ContentElementData.DataType.TYPE_ORDER_FINAL_PAYMENT) {
                if (((OrderFinalPayment) d.baseControl) != null) {
                    ((OrderFinalPayment) d.baseControl).reload();
                }
            }
            if(d.type == ContentElementData.DataType.TYPE_ORDER_PAY_METHOD_TAB) {
                if (((OrderPayMethodTab) d.baseControl) != null) {
                    ((OrderPayMethodTab) d.baseControl).reload();
                }
            }
            if(d.type == ContentElementData.DataType.TYPE_ORDER_POINT) {
                if (d.baseControl != null) {
                    ((OrderPoint) d.baseControl).reloadDelivery(delivery);
                }
            }
        }
    }

}
