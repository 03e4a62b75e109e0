/*
 * Handles the point-use input on the purchase screen. It shows the user's point balance and caps
 * the typed amount at the lower of that balance and the payable total, which is the delivery
 * amount plus every dealer's isLandPay. After each accepted change it refreshes the order list,
 * the final payment and the pay method controls found in the fragment's content list. finalPrice
 * is set in bind and replaced by reloadDelivery, and both the text watcher and the use-all button
 * read it when they fire. The fragment must be a PurchaseFragment, because updateLayout casts it.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;

/**
 * The OrderPoint
 */
public class OrderPoint extends BaseControl {

    /**
     * Upper limit for points derived from the delivery; set in bind and reloadDelivery.
     */
    int finalPrice;
    //결제금액이하 / 결제금액이상/
    boolean overPriceInput;
    /**
     * Last text seen by the watcher.
     */
    String str;
    Delivery delivery;
    EditText edit_point;

    public OrderPoint(Context ctx, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(ctx, fragment, eventListener, contentElementData, itemView);
    }

    @Override
    void bind() {
        super.bind();

        final LinearLayout btn_point_all_use = itemView.findViewById(R.id.btn_point_all_use);
        LinearLayout btn_point_info = itemView.findViewById(R.id.btn_point_info);

        btn_point_info.setOnClickListener(v -> {
            //대화창 띄우자.
            String show_text = context.getResources().getString(R.string.point_use_info);
            PMDialog.showAlert_with_title(context, "포인트 사용", show_text, "확인");
        });
        UserInfo userInfo = UserInfo.get(context);
        userInfo.getPoint();
        // The balance is captured once per bind, so later balance changes are not seen by the
        // watcher or the button until bind runs again.
        final int myPoint = userInfo.getPoint();

        TextView tv_my_point = itemView.findViewById(R.id.tv_my_point);
        tv_my_point.setText(Api.makeStringComma2_point(String.valueOf(userInfo.getPoint())));

        delivery = eventListener.getCurrentRecipe().delivery;
        finalPrice = getFinalPrice(delivery);

        edit_point = itemView.findViewById(R.id.edit_point);

        CommonAdapter.replaceWatcher(edit_point, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                str = charSequence.toString();
                if (!str.isEmpty()) {
                    // The effective cap is min(myPoint, finalPrice), e.g. a balance of 5000 and a
                    // total of 3000 turn a typed 4000 into 3000 with the cursor at the end.
                    if (myPoint > finalPrice) {
                        if (Integer.parseInt(str) <= finalPrice) {
                            updateLayout(Integer.parseInt(str));
                        } else {
                            // setText fires this watcher again with the capped value, which then
                            // takes the accepted branch.
                            edit_point.setText(String.valueOf(finalPrice));
                            edit_point.setSelection(edit_point.length());
                            updateLayout(finalPrice);
                        }
                    } else {
                        if (Integer.parseInt(str) <= myPoint) {
                            updateLayout(Integer.parseInt(str));
                        } else {
                            edit_point.setText(String.valueOf(myPoint));
                            edit_point.setSelection(edit_point.length());
                            updateLayout(myPoint);
                        }
                    }
                } else {
                    // An empty field counts as using 0 points.
                    updateLayout(0);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Use-all fills the field with the same cap the watcher applies.
        btn_point_all_use.setOnClickListener(v -> {
            if (myPoint > finalPrice) {
                edit_point.setText(String.valueOf(finalPrice));
                edit_point.setSelection(edit_point.length());
                updateLayout(finalPrice);
            } else {
                edit_point.setText(String.valueOf(myPoint));
                edit_point.setSelection(edit_point.length());
                updateLayout(myPoint);
            }
        });
    }
    public void setReloadEdittext(){
        // Restores the field from the recipe's point value; the resulting text change runs the
        // watcher, which caps it and refreshes the dependent controls.
        edit_point.setText(String.valueOf(eventListener.getCurrentRecipe().point));
        edit_point.setSelection(edit_point.length());
    }

    private void updateLayout(int point) {

        PurchaseFragment purchaseFragment = (PurchaseFragment) fragment;
        // Only OrderFinalPayment receives the point value; the other two controls reload from the
        // recipe, and any missing control is skipped.
        for (ContentElementData data : purchaseFragment.getContentList()) {
            if (data.type == ContentElementData.DataType.TYPE_ORDER_LIST_CONTAINER) {
                OrderListContainer orderListContainer = (OrderListContainer) data.baseControl;
                if (orderListContainer != null) {
                    orderListContainer.reload();
                }
            }//처음에는 토탈프라이스를 실시간 계산해준다.
            if (data.type == ContentElementData.DataType.TYPE_ORDER_FINAL_PAYMENT) {

                OrderFinalPayment orderFinalPayment = (OrderFinalPayment) data.baseControl;
                if (orderFinalPayment != null) {
                    orderFinalPayment.reload_point(point);
                }
            }
            if (data.type == ContentElementData.DataType.TYPE_ORDER_PAY_METHOD_TAB) {
                OrderPayMethodTab orderPayMethodTab = (OrderPayMethodTab) data.baseControl;
                if (orderPayMethodTab != null) {
                    orderPayMethodTab.reload();
                }
            }
        }

    }

    //전체 가격을 얻는다.
    private int getFinalPrice(Delivery deliveryInfo) {
        int price = 0;
        int landPrice = 0; //도서산간 금액

        // A null delivery gives a cap of 0, so any typed amount is reduced to 0.
        if (deliveryInfo == null) {
            return 0;
        }

        for (Dealer dealer : deliveryInfo.dealers) {
            landPrice += dealer.isLandPay;
        }

        // e.g. an amount of 30000 with dealers whose isLandPay is 0 and 5000 gives 35000.
        price = deliveryInfo.amount + landPrice;

        return price;
    }

    public void reloadDelivery(Delivery delivery) {
        // Only the delivery and the cap are updated here; the text already in the field is not
        // capped again until it next changes.
        this.delivery = delivery;
        finalPrice = getFinalPrice(delivery);
    }

}
