/*
 * Renders an order's items grouped by dealer. bind takes the current recipe's
 * orderDetail.orders_dealers, and initBrandLayout adds one brand view per dealer, each holding one
 * row per selected option of each product. setOptionInfo fills a row with its image, names, unit
 * and total price, status and shipment tracking. It also adds the action that fits the status: a
 * customer-service detail popup for change and refund states, or a delivery confirmation request
 * for shipped options. The addPrice field is shared state: getSelectOptionName sets it for the
 * current row and setOptionInfo reads it right after, so the two must run in that order for each
 * row.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.CustomerService;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.models.Tracking;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailContainer extends BaseControl {
    private LinearLayout brandContainer;
    /**
     * Extra per-unit price of the row being filled, recomputed by getSelectOptionName; between
     * calls it holds the last row's value.
     */
    private int addPrice = 0;

    public OrderDetailContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View itemView) {
        super(context, fragment, eventListener, data, itemView);
    }

    @Override
    void bind() {
        super.bind();

        Recipe currentRecipe = eventListener.getCurrentRecipe();
        // Rows are rebuilt only when the recipe has an orderDetail; otherwise the container keeps
        // its current children.
        if (currentRecipe != null && currentRecipe.orderDetail != null) {
            // 브랜드 결제아이템 리스트 초기화
            initBrandLayout(currentRecipe.orderDetail.orders_dealers);
        }
    }

    private void initBrandLayout(List<OrderDealer> orderDealers) {
        // 그룹 레이아웃 (delivery fee layout)
        brandContainer = (LinearLayout)itemView.findViewById(R.id.container_brand);
        // Cleared first so that re-binding does not append a second copy of every dealer.
        brandContainer.removeAllViews();

        for (int c = 0; c < orderDealers.size(); c++) {
            OrderDealer orderDealer = orderDealers.get(c);
            View v = inflater.inflate(R.layout.container_brand_layout, brandContainer, false);
            v.setTag(orderDealer.id);
            
            // 배송비 레이아웃 감추기
            Api.safeVisible(v.findViewById(R.id.layout_delivery), View.GONE);
            
            Api.safeText(R.id.text_brand_name, orderDealer.name, v);
            
            // 아이템 레이아웃
            LinearLayout container = v.findViewById(R.id.container);
            if (container != null) {
                container.removeAllViews();
                
                for (int i = 0; i < orderDealer.orders_products.size(); i++) {
                    OrderProduct op = orderDealer.orders_products.get(i);
                    for (int d = 0; d < op.orders_products_options.size(); d++) {
                        OrderProductOption opo = op.orders_products_options.get(d);
                        
                        // Inflated against brandContainer only for its layout parameters (the
                        // attach flag is false), then added to the dealer's inner container below.
                        View item = inflater.inflate(R.layout.product_option_item_detail, brandContainer, false);
                        // The click handler reads this product tag, so every option row of one
                        // product opens the same product detail.
                        item.setTag(op);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderProduct orderProduct = (OrderProduct)v.getTag();
                                // Only products with a positive id, and only inside MainActivity,
                                // open the product detail; otherwise the tap does nothing.
                                if (orderProduct != null && orderProduct.product_id > 0) {
                                    if (context instanceof MainActivity) {
                                        ((MainActivity)context).goProductDetail(String.valueOf(orderProduct.product_id), "other", false);
                                    }
                                }
                            }
                        });

                        setOptionInfo(item, op, opo);  // 해당 레이아웃의 데이터를 세팅
                        container.addView(item);
                    }
                }
            }

            brandContainer.addView(v);
        }
        
    }
    
    private void setOptionInfo(final View optionItemView, OrderProduct op, OrderProductOption opo) {
        // On Lollipop and later the image gets the rounded border drawable and is clipped to its
        // outline at a 1:1 aspect ratio; older versions only load the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable gradientDrawable = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);
            final WebImageView iv = optionItemView.findViewById(R.id.product_image);
            iv.setBackground(gradientDrawable);
            iv.setClipToOutline(true);
            iv.setAspectRatio(1f);
            iv.loadImage(Api.getOrderItemImg(op.img));
        } else {
            Api.safeImage(R.id.product_image, Api.getOrderItemImg(op.img), optionItemView);
        }
        
        // 아이템명
        Api.safeText(R.id.product_name, op.name, optionItemView);
        
        // 옵션명 (추가금액이 있는 경우 추가금액을 표시)
        String selectOptionName = getSelectOptionName(op, opo);
        // The getSelectOptionName call just above sets addPrice, so it has to stay ahead of the
        // two price texts that add it to op.price.
        Api.safeText(R.id.option_name, String.format(StringResManager.instance().getString(R.string.cart_item_option_text), opo.name + selectOptionName), optionItemView);
        // 옵션가격
        // 옵션가격 = 추가금액 포함 가격
        Api.safeText(R.id.option_value,
                "" + String.format(StringResManager.instance().getString(R.string.cart_item_option_price),
                        Api.makeStringComma(String.valueOf(op.price + addPrice)))
                        + " " +
                        String.format(StringResManager.instance().getString(R.string.cart_item_option_count), opo.quantity), optionItemView);

        // 옵션 합계가격
        int sum_price = (op.price + addPrice) * opo.quantity;
        // For example, price 10000, addPrice 2500 and quantity 2 give 25000, which is passed
        // through Api.makeStringComma.
        Api.safeText(R.id.option_price, Api.makeStringComma(String.valueOf(sum_price)), optionItemView);

        Api.safeText(R.id.option_status, Api.getOrderStatus(context, opo.status), optionItemView);
        // 배송 조회
        final TextView tvTracking = optionItemView.findViewById(R.id.option_tracking);
        if (tvTracking != null) {
            if (opo.tracking != null && !opo.tracking.isEmpty()) {
                tvTracking.setVisibility(View.VISIBLE);
                final Tracking tracking = Api.getTracking(opo.tracking);
                tvTracking.setText(tracking.tracking_type + " " + tracking.tracking_number);
                tvTracking.setOnClickListener(view -> {
                    if (context instanceof MainActivity) {
                        // link_type "browser" opens the external browser, and any other value
                        // shows the link in a web view popup. The same choice is made for
                        // MainActivity and PurchaseMain; any other host ignores the tap.
                        if (tracking.link_type.equals("browser")) {
                            ((MainActivity)context).openBrowser(tracking.link);
                        } else {
                            ((MainActivity)context).showWebViewPopup(tracking.link, "");
                        }
                    } else if (context instanceof PurchaseMain) {
                        if (tracking.link_type.equals("browser")) {
                            ((PurchaseMain)context).openBrowser(tracking.link);
                        } else {
                            ((PurchaseMain)context).showWebViewPopup(tracking.link, "");
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the row's layout spacing when there is no
                // tracking.
                tvTracking.setVisibility(View.INVISIBLE);
            }
        }

        // 취소/반품/교환 관련한 상태인 경우는 관련 문의상세를 노출해 줍니다.
        if ((opo.status.equals("change_req") || opo.status.equals("change_done") ||
                opo.status.equals("refund_req") || opo.status.equals("refund_done"))) {
            // For change_req, change_done, refund_req and refund_done the row shows an info view
            // tagged with the option's last customer-service record, and the confirm button is
            // hidden.
            View info = optionItemView.findViewById(R.id.option_info);
            if (info != null) {
                info.setVisibility(View.VISIBLE);
                info.setTag(opo.customer_services_last);
                info.setOnClickListener(view -> {
                    CustomerService cs = (CustomerService) view.getTag();
                    OrderDetail orderDetail = eventListener.getCurrentRecipe().orderDetail;
                    // Change states open the change detail alert and the two refund states open
                    // the cancel/refund alert, both with the current orderDetail; context is cast
                    // to Activity for either.
                    if (opo.status.equals("change_req") || opo.status.equals("change_done")) {
                        // 교환 상세
                        MLAlertDialog.showAlertCSChange((Activity) context, cs, orderDetail);
                    } else {
                        // 취소/반품 상세
                        MLAlertDialog.showAlertCSRefund((Activity) context, cs, orderDetail);
                    }
                });
            }
            Api.safeVisible(optionItemView.findViewById(R.id.option_confirm), View.GONE);
        } else {
            Api.safeVisible(optionItemView.findViewById(R.id.option_info), View.GONE);

            // 구매 확정 버튼 설정
            if (opo.status.equals("shipped")) {
                // Only an option whose status is "shipped" offers the delivery confirmation
                // button.
                Api.safeVisible(optionItemView.findViewById(R.id.option_confirm), View.VISIBLE);
                final View btnDel = optionItemView.findViewById(R.id.option_confirm);
                if (btnDel != null) {
                    btnDel.setVisibility(View.VISIBLE);
                    btnDel.setTag(opo);
                    btnDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is sent only from the dialog's confirm action, and the
                            // button's own tag supplies the option.
                            PMDialog.showAlert_P((Activity) context, StringResManager.instance().getString(R.string.confirm_option_delivered), "취소", "확인", new Runnable() {
                                @Override
                                public void run() {
                                    OrderProductOption orderProductOption = (OrderProductOption)v.getTag();
                                    // Requires an option id above 0 and a valid stored login;
                                    // otherwise nothing is sent.
                                    if (orderProductOption != null && orderProductOption.id > 0) {
                                        final int opo_id = orderProductOption.id;
                                        final UserInfo userInfo = UserInfo.get(context);
                                        if (userInfo.isValid()) {
                                            // Sends setOptionDelivered with the user's provider,
                                            // id, token, the option id, the app version and the
                                            // market, passing 3 as the retry argument to
                                            // APIHelper.enqueueWithRetry.
                                            APIHelper.enqueueWithRetry(RestClient.getClient().setOptionDelivered(userInfo.provider, userInfo.userId, userInfo.accessToken,
                                                    opo_id, Api.getVersion(context), Api.app_market), 3, new Callback<BaseResult>() {
                                                @Override
                                                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                                    if (response.isSuccessful()) {
                                                        BaseResult baseResult = response.body();
                                                        // Only an HTTP success whose body reports success
                                                        // updates the row: the confirm button is hidden and
                                                        // the status text is set to Api.getOrderStatus's
                                                        // label for "change_done". Every other outcome,
                                                        // including a network failure, goes to
                                                        // APIHelper.FAIL.
                                                        if (baseResult != null && baseResult.success) {
                                                            // 성공시 다시 현재 뷰 내용을 갱신
                                                            APIHelper.SUCCESS(call);
                                                            Api.safeVisible(optionItemView.findViewById(R.id.option_confirm), View.GONE);
                                                            Api.safeText(R.id.option_status, Api.getOrderStatus(context, "change_done"), optionItemView);
                                                        } else {
                                                            APIHelper.FAIL(call);
                                                        }
                                                    } else {
                                                        APIHelper.FAIL(call);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<BaseResult> call, Throwable t) {
                                                    APIHelper.FAIL(call);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                Api.safeVisible(optionItemView.findViewById(R.id.option_confirm), View.GONE);
            }
        }
    }

    /**
     * addPrice is opo.price minus op.price, plus each select's add_price. For example, op.price
     * 10000, opo.price 12000 and selects "A" (+500) and "B" (+0) give 2500 and the name
     * "/A/B(+2500)". A zero or negative result adds no suffix but is still added to the prices. If
     * op or opo is null, "" is returned and addPrice keeps the previous row's value.
     */
    private String getSelectOptionName(OrderProduct op, OrderProductOption opo) {
        String selectOptionName = "";
        if (op != null && opo != null) {
            addPrice = 0;
            addPrice = opo.price - op.price;

            for (SelectOption selectOption : opo.orders_po_selects) {
                selectOptionName += "/";
                selectOptionName += selectOption.name;

                addPrice += selectOption.add_price;
            }

            if (addPrice > 0) {
                selectOptionName += "(+" + addPrice + ")";
            }
        }
        return selectOptionName;
    }
}
