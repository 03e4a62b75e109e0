/*
 * Drives the action menu of an order-detail screen. On bind it takes the current recipe's order,
 * flattens every option status across dealers, products and options into listStatus, and attaches
 * click handlers to the edit, cancel, change and refund entries. The handlers read listStatus and
 * orderDetail when clicked, so they see the most recent bind. Each handler either opens a
 * follow-up screen by passing a new Recipe to setNextItem, with enable saying whether the action
 * is allowed, or shows an alert explaining a refusal. Nothing is wired when there is no recipe or
 * order detail.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderDetailMenu extends BaseControl {

    private OrderDetail orderDetail;
    /**
     * Holds one status per order option, in dealer, product, option order; it is cleared and
     * refilled on every bind.
     */
    private List<String> listStatus;

    public OrderDetailMenu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context ,fragment,eventListener, contentElementData, itemView);
    }

    /**
     * orders_dealers and every nested orders_products and orders_products_options list must be
     * non-null, since each is iterated unchecked. Two products with one and two options yield
     * three entries.
     */
    private void initStatus() {
        if (listStatus == null) {
            listStatus = new ArrayList<>();
        }
        else {
            listStatus.clear();
        }
        for (int i=0; i<orderDetail.orders_dealers.size(); i++) {
            OrderDealer orderDealer = orderDetail.orders_dealers.get(i);
            for (int j=0; j<orderDealer.orders_products.size(); j++) {
                OrderProduct orderProduct = orderDealer.orders_products.get(j);
                for (int k=0; k<orderProduct.orders_products_options.size(); k++) {
                    OrderProductOption orderProductOption = orderProduct.orders_products_options.get(k);
                    listStatus.add(orderProductOption.status);
                }
            }
        }
    }

    /**
     * True as soon as any option is in wait, paid_wait or paid, even if others are cancelled or
     * delivered. An empty or unset list gives false, as in each predicate below.
     */
    private boolean isAvailEdit() {
        if (listStatus == null || listStatus.size() == 0) {
            return false;
        }
        for (String status: listStatus) {
            if (status.equals("wait") || status.equals("paid_wait") || status.equals("paid")) {
                return true;
            }
        }
        return false;
    }

    private boolean isCancelDone() {
        if (listStatus == null || listStatus.size() == 0) {
            return false;
        }
        for (String status: listStatus) {
            if (status.equals("cancel_done")) {
                return true;
            }
        }
        return false;
    }

    private boolean isDeliveredDone() {
        if (listStatus == null || listStatus.size() == 0) {
            return false;
        }
        for (String status: listStatus) {
            if (status.equals("delivered")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancelling is allowed while any option is paid or paid_wait; unlike editing, wait alone does
     * not qualify.
     */
    private boolean isAvailCancel() {
        if (listStatus == null || listStatus.size() == 0) {
            return false;
        }
        for (String status: listStatus) {
            if (status.equals("paid") || status.equals("paid_wait")) {
                return true;
            }
        }
        return false;
    }

    private boolean isAvailExchange() {
        if (listStatus == null || listStatus.size() == 0) {
            return false;
        }
        for (String status: listStatus) {
            if (status.equals("delivered")) {
                return true;
            }
        }
        return false;
    }

    private boolean isAvailRefund() {
        if (listStatus == null || listStatus.size() == 0) {
            return false;
        }
        for (String status: listStatus) {
            if (status.equals("delivered")) {
                return true;
            }
        }
        return false;
    }

    @Override
    void bind() {
        super.bind();


        Recipe recipe = eventListener.getCurrentRecipe();
        if (recipe == null) {
            return;
        }
        // Stored in the field for the click handlers and the post_at helpers; the early returns
        // leave any handlers from an earlier bind of this view in place.
        orderDetail = recipe.orderDetail;
        if (orderDetail == null) {
            return;
        }

        // initStatus must run before initEvent, because the handlers it installs consult
        // listStatus.
        initStatus();
        initEvent();
    }

    private void initEvent() {
        // 주문수정하기
        View layoutEdit = itemView.findViewById(R.id.fl_menu_order_edit);
        TextView textViewEdit = (TextView) itemView.findViewById(R.id.tv_menu_order_edit);
        if (layoutEdit != null && textViewEdit != null) {
            layoutEdit.setOnClickListener(v-> {
                // Checks run in priority order: any editable option wins, then any cancelled one,
                // then any delivered one, and everything else gets the generic refusal. With
                // statuses cancel_done and paid, the edit screen still opens.
                if (isAvailEdit()) {
                    // The edit screen gets the current recipe's order rather than the field, and
                    // enable is always true here because isAvailEdit has just passed.
                    if (eventListener.getCurrentRecipe() != null && eventListener.getCurrentRecipe().orderDetail != null) {
                        Recipe recipeEdit = new Recipe(Recipe.ContentType.ORDER_EDIT);
                        recipeEdit.orderDetail = eventListener.getCurrentRecipe().orderDetail;
                        recipeEdit.enable = isAvailEdit();
                        eventListener.setNextItem(recipeEdit);
                    }
                }
                else if (isCancelDone()) {
                    PMDialog.showAlert_P_single((Activity) context, "취소된 주문은 배송지 수정이 불가능합니다.", "확인");
                }
                else if (isDeliveredDone()) {
                    PMDialog.showAlert_P_single((Activity) context, "배송완료된 주문은 배송지 수정이 불가능합니다.", "확인");
                }
                else {
                    // Reached when no option is editable, cancelled or delivered; the second
                    // button calls MLAlertDialog.requestKakao with the context.
                    PMDialog.showAlert_P((Activity) context,
                            "배송 준비가 시작된 주문은\n배송지 수정이 불가합니다.\n배송지 수정이 필요하실 경우 카카오톡 혹은 1500-0000로 문의해주시기 바랍니다.",
                            "확인",
                            "문의하기", new Runnable() {
                                @Override
                                public void run() {
                                    MLAlertDialog.requestKakao(context, false, "");
                                }
                            });
                }
            });
        }
        // 주문취소하기
        View layoutCancel = itemView.findViewById(R.id.fl_menu_order_cancel);
        TextView textViewCancel = (TextView) itemView.findViewById(R.id.tv_menu_order_cancel);
        if (layoutCancel != null && textViewCancel != null) {
            layoutCancel.setOnClickListener(v-> {
                // Any cancelled option blocks the cancel screen with an already-cancelled alert.
                // Otherwise the screen always opens, with enable saying whether any option is
                // still cancellable.
                if (isCancelDone()) {
                    PMDialog.showAlert_P_single((Activity) context, "이미 취소된 주문입니다.", "확인");

                }
                else {
                    Recipe recipeCancel = new Recipe(Recipe.ContentType.ORDER_CANCEL);
                    recipeCancel.orderDetail = orderDetail;
                    recipeCancel.enable = isAvailCancel();
                    eventListener.setNextItem(recipeCancel);
                }
            });
        }
        // 주문변경하기 == 교환
        View layoutChange = itemView.findViewById(R.id.fl_menu_order_change);
        TextView textViewChange = (TextView) itemView.findViewById(R.id.tv_menu_order_change);
        if (layoutChange != null && textViewChange != null) {
            layoutChange.setOnClickListener(v-> {
                // The change and refund screens always open; only their enable flag depends on
                // whether any option is delivered.
                Recipe recipeChange = new Recipe(Recipe.ContentType.ORDER_CHANGE);
                recipeChange.orderDetail = orderDetail;
                recipeChange.enable = isAvailExchange();
                eventListener.setNextItem(recipeChange);
            });
        }
        // 환불받기
        View layoutRefund = itemView.findViewById(R.id.fl_menu_order_refund);
        TextView textViewRefund = (TextView) itemView.findViewById(R.id.tv_menu_order_refund);
        if (layoutRefund != null && textViewRefund != null) {
            layoutRefund.setOnClickListener(v-> {
                    Recipe recipeRefund = new Recipe(Recipe.ContentType.ORDER_REFUND);
                    recipeRefund.orderDetail = orderDetail;
                    recipeRefund.enable = isAvailRefund();
                    eventListener.setNextItem(recipeRefund);
            });
        }
    }

    /**
     * Returns false only when the whole days since post_at exceed 14. Missing order data, an empty
     * post_at, an unparsable date or a future date all give true.
     */
    private boolean isPossibleExchangeRefund() {
        if  (orderDetail == null || orderDetail.orders_dealers == null) {
            return true;
        }
        try {
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            String postAt = getPostAt();
            Log.d("debugPostAt", String.valueOf(postAt));
            if (Api.nullOrEmpty(postAt)) {
                return true;
            }

            // post_at is read as a date only, so counting starts from midnight of that day in the
            // default time zone.
            Date date = dataFormat.parse(postAt);
            long nowDate = System.currentTimeMillis();
            long timeDiff = nowDate - date.getTime();
            // Integer division keeps whole days. 15 days and 3 hours after post_at gives 15, which
            // exceeds 14 and returns false; 14 days and 23 hours gives 14 and returns true.
            long day = timeDiff/(24*60*60*1000);
            if (timeDiff <= 0) {
                return true;
            }
            int baseAllowDay = 14;
            if ((int) day > baseAllowDay) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }


    /**
     * Only the first option of the first product of the first dealer is consulted; null is
     * returned as soon as any of these lists is null or empty.
     */
    private String getPostAt() {
        if (orderDetail == null || orderDetail.orders_dealers == null || orderDetail.orders_dealers.size() == 0) {
            return null;
        }
        OrderDealer orderDealer = orderDetail.orders_dealers.get(0);
        if (orderDealer.orders_products == null || orderDealer.orders_products.size() == 0) {
            return null;
        }
        OrderProduct orderProduct = orderDetail.orders_dealers.get(0).orders_products.get(0);
        if (orderProduct.orders_products_options == null || orderProduct.orders_products_options.size() == 0) {
            return null;
        }
        OrderProductOption orderProductOption = orderProduct.orders_products_options.get(0);
        if (orderProductOption == null) {
            return null;
        }
        return orderProductOption.post_at;
    }
}
