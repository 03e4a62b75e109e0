/*
 * Builds and maintains a shopping-cart block with one section per dealer, one row per cart item,
 * item and select-all checkboxes, per-dealer subtotals and delivery fees, an order summary and
 * coupon controls. bind inflates everything from element.cartsData and ends by checking every
 * orderable row. Each check change flows through setCheck or setCheckAll into setPriceBrand, which
 * stores the dealer's checked subtotal and fee in priceBrandList, and then into updatePriceInfo,
 * which redraws the dealer guide, the fee breakdown and the summary totals. Coupon choices post
 * the cart to the delivery endpoint, replace the shared delivery field with the server result and
 * redraw through updateCouponPrice and updateCouponInfo. View tags carry the state between these
 * steps: dealer sections hold the dealer id, and rows, checkboxes and buttons hold their Cart,
 * which selectOptionForOrder and selectCartIds read back when an order is built.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Cart;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryFeeData;
import com.bradeno.wifetable.models.DeliveryOption;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.models.DelCartResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.SelectCategory;
import com.bradeno.wifetable.models.SelectDeliveryCoupon;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.CouponUtil;
import com.bradeno.wifetable.util.MLRunnable;
import com.bradeno.wifetable.util.MyCoupon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cart control whose running totals live in two places: priceBrandList holds money per dealer and
 * element.finalOrderCount holds the number of checked rows. Every path that changes a checkbox has
 * to keep both in step, and the visible numbers are refreshed from them by updatePriceInfo or
 * updatePriceInfoWithCoupon.
 */
public class CartItemContainer extends BaseControl {
    private LinearLayout coupon_container;
    private LayoutInflater inflater;
    private TextView finalOrderCountView;
    private TextView finalProductPriceView;
    private TextView finalDeliveryFeeView;
    private TextView finalPaymentPriceView;
    private LinearLayout brandContainer;
    private LinearLayout layoutProductCoupon;
    private LinearLayout layoutOrderCoupon;
    /**
     * Header showing the number of items; bind fills it from totalCount, and after a delete it
     * shows the count kept in UserInfo instead.
     */
    TextView totalCountView;
    private TextView textProductCoupon;
    private TextView textOrderCoupon;
    private LinearLayout deliveryContainer;
    /**
     * Incremented once for each row added to a dealer section in bind, sold-out and zero-quantity
     * rows included.
     */
    private int totalCount = 0;
    /**
     * One-shot flag set by an item listener just before it unchecks select-all, so the select-all
     * listener clears it and skips setCheckAll instead of unchecking every other row.
     */
    private boolean release = false;
    /**
     * One PriceBrand per dealer, created in bind before any row exists; lookups by dealer id that
     * miss simply change nothing and read as 0.
     */
    private List<PriceBrand> priceBrandList;
    /**
     * Server pricing with coupons applied; starts from the current recipe (may be null) and is
     * replaced by each successful delivery request, and the CouponUtil discount lookups read it.
     */
    private Delivery delivery;
    /**
     * Set true by bind and cleared the first time select-all becomes checked.
     */
    private boolean isFirst_checkall;

    /**
     * Per-dealer money state: price is the sum of unit price times quantity over the dealer's
     * checked rows, and delivery_fee is derived from it by setPriceBrand and stays 0 until that
     * runs.
     */
    private class PriceBrand {
        int id;
        int price;
        int delivery_fee;

        public PriceBrand(int id, int price) {
            this.id = id;
            this.price = price;
        }
    }

    public CartItemContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind() {
        super.bind();

        // Reset because setCheck adds or subtracts one per row change during this bind, and
        // setCheckAll finally overwrites it with the real number of checked rows.
        element.finalOrderCount = 0;
        priceBrandList = new ArrayList<>();
        // May be null; getPriceBrandTotal then subtracts no product coupon discounts.
        delivery = eventListener.getCurrentRecipe().delivery;
        isFirst_checkall = true;

        CheckBox chkAll = itemView.findViewById(R.id.chk_all);
        chkAll.setOnCheckedChangeListener(null);
        // A change coming from an item row (release set) only consumes the flag, leaving the other
        // rows alone; a change the user makes on select-all is pushed to every row through
        // setCheckAll.
        chkAll.setOnCheckedChangeListener((compoundButton, b) -> {
            if (release == true) {
                release = false;
            } else {
                setCheckAll(b);
            }
            if (b && isFirst_checkall) {
                isFirst_checkall = false;
            }
        });

        inflater = LayoutInflater.from(context);
        if (inflater != null) {
            // 브랜드 컨테이너 초기화
            brandContainer = (LinearLayout) itemView.findViewById(R.id.container_brand);
            brandContainer.removeAllViews();

            // 총 주문 상품 금액 초기화
            for (Dealer dealer : element.cartsData.dealers) {
                priceBrandList.add(new PriceBrand(dealer.id, 0));
            }

            for (Dealer dealer : element.cartsData.dealers) {
                // The dealer id tag is cast back to int by getPriceBrandTotalFee, updatePriceInfo,
                // setCheckAll and delOption, so every child of brandContainer has to carry one.
                View brandView = inflater.inflate(R.layout.container_brand_layout, brandContainer, false);
                brandView.setTag(dealer.id);

                TextView txtBrandName = brandView.findViewById(R.id.text_brand_name);
                if (txtBrandName != null) {
                    txtBrandName.setText(dealer.name);
                }

                LinearLayout container = (LinearLayout) brandView.findViewById(R.id.container);
                if (container != null) {
                    container.removeAllViews();
                    // Every cart is tested against every dealer; a row is only added to the
                    // section whose id equals its product's dealer_id, and carts whose option or
                    // product cannot be found appear in no section.
                    for (Cart cart : element.cartsData.carts) {
                        View cartView = inflater.inflate(R.layout.product_option_item_check, container, false);
                        // The row's Cart tag is what getPriceBrandFee and delOption read back;
                        // tagged rows skipped by the checks below are never added to the
                        // container.
                        cartView.setTag(cart);

                        ProductOption option = findOptionByCart(cart);
                        if (option == null) continue;
                        Product product = findProductByOption(option);
                        if (product == null || dealer.id != product.dealer_id) continue;

                        // 가격을 먼저 세팅한다
                        int select_option_price = getSelectOptionPrice(cart.select_options_data);
                        // Unit price is the option's base price plus the add-on prices of its
                        // selected sub-options, e.g. 12,000 plus add-ons of 1,000 and 500 gives
                        // 13,500, and with cnt 2 the row total below is 27,000.
                        int op_price = option.price + select_option_price;

                        // The "#,##0" pattern groups thousands, so 13500 becomes "13,500" before
                        // the currency suffix is appended.
                        String option_price = new DecimalFormat("#,##0").format(op_price) + "원";
                        TextView txtPrice = cartView.findViewById(R.id.option_product_price);
                        txtPrice.setText(option_price);

                        WebImageView imageView = cartView.findViewById(R.id.product_image);
                        imageView.loadImage(Api.getOrderItemImg(product.img));
                        // Tapping the image or the name opens the shop detail screen for this
                        // product by passing its id as a string to the event listener.
                        imageView.setOnClickListener(view -> {
                            Recipe nextRecipe = new Recipe(Recipe.ContentType.SHOP_DETAIL, String.valueOf(product.id));
                            eventListener.setNextItem(nextRecipe);
                        });

                        TextView txtName = cartView.findViewById(R.id.product_name);
                        txtName.setText(product.name);
                        txtName.setOnClickListener(view -> {
                            Recipe nextRecipe = new Recipe(Recipe.ContentType.SHOP_DETAIL, String.valueOf(product.id));
                            eventListener.setNextItem(nextRecipe);
                        });

                        // 주문수량 세팅
                        String s = "수량 : " + cart.cnt;
                        TextView txtQty = cartView.findViewById(R.id.option_count);
                        txtQty.setText(s);

                        // 상품별 총 가격 (가격에 수량을 곱해줌)
                        String total_price = Api.makeStringComma(String.valueOf(op_price * cart.cnt));
                        TextView txtTotalPrice = cartView.findViewById(R.id.option_price);
                        txtTotalPrice.setText(total_price);

                        // 옵션명 및 추가금액 세팅
                        String select_option_name = getSelectOptionName(cart.select_options_data);
                        // Label is the option name followed by getSelectOptionName output, e.g.
                        // "/Red/Large (+1500)", with the free-delivery marker appended when the
                        // option's free_delivery is 1.
                        String name = "옵션: " + option.name + select_option_name;
                        if (option.free_delivery == 1)
                            name += "(무료배송)";
                        TextView txtOptionName = cartView.findViewById(R.id.option_name);
                        txtOptionName.setText(name);

                        container.addView(cartView);
                        // Counts every added row, including ones that cannot be checked.
                        totalCount++;

                        // 품절상품 체크
                        if (cart.cnt <= 0) {
                            // Scans all options for the one matching this cart's option id to read
                            // its stock quantity.
                            for (int i = 0; i < element.cartsData.products_options.size(); i++) {
                                if (cart.products_option_id == element.cartsData.products_options.get(i).id) {
                                    if (element.cartsData.products_options.get(i).quantity > 0) {
                                        cartView.findViewById(R.id.soldout).setVisibility(View.INVISIBLE);
                                        CheckBox checkItem = cartView.findViewById(R.id.chk_item);
                                        checkItem.setTag(cart);
                                        checkItem.setOnCheckedChangeListener(new CartCheckedChangeListener(this, cart, checkItem, chkAll, brandView));
                                    } else {
                                        cartView.findViewById(R.id.soldout).setVisibility(View.VISIBLE);
                                        CheckBox checkItem = cartView.findViewById(R.id.chk_item);
                                        checkItem.setTag(cart);
                                        checkItem.setEnabled(false);
                                    }
                                }
                            }
                        } else {
                            // Rows with a positive quantity are always orderable, so the sold-out
                            // mark is hidden and a plain listener is attached.
                            cartView.findViewById(R.id.soldout).setVisibility(View.INVISIBLE);
                            CheckBox checkItem = cartView.findViewById(R.id.chk_item);
                            checkItem.setTag(cart);
                            checkItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                // Unchecking a row while select-all is checked sets release before
                                // clearing select-all, so its listener does not spread the uncheck
                                // to the other rows. When setCheckAll itself unchecks rows,
                                // select-all is already off and no flag is set. Either way the
                                // row's amount and the order count move through setCheck using the
                                // dealer id from the section tag.
                                if ((isChecked == false) && (release == false)) {
                                    if (chkAll.isChecked()) {
                                        release = true;
                                        chkAll.setChecked(false);
                                    }
                                }
                                setCheck(isChecked, (Cart) buttonView.getTag(), (Integer) brandView.getTag());
                            });
                        }

                        // 장바구니에 아이템 삭제를 위한 리스너
                        View btn_delete = cartView.findViewById(R.id.btn_delete);
                        btn_delete.setTag(cart);
                        btn_delete.setOnClickListener(view -> {
                            delOption((Cart) view.getTag());
                        });

                        // 옵션 수정
                        View btn_update = cartView.findViewById(R.id.option_edit);
                        btn_update.setTag(cart);
                        // Editing works only when hosted in PurchaseFragment. Product detail is
                        // fetched with three retries, sending user id, provider and token for a
                        // logged-in user or only device id, version and market for a guest; on
                        // success the cart, option id and the server's product and options go to
                        // showEditOption, and any failure is only reported through APIHelper.FAIL.
                        btn_update.setOnClickListener(view -> {
                            ProductOption productOption = findOptionByCart((Cart) view.getTag());
                            if (productOption == null) return;
                            if (!(fragment instanceof PurchaseFragment)) return;
                            Product product1 = findProductByOption(findOptionByCart(cart));
                            if (product1 == null) return;

                            final UserInfo userInfo = UserInfo.get(context);
                            if (userInfo.isValid()) {
                                APIHelper.enqueueWithRetry(RestClient.getClient().getProductDetail(String.valueOf(product1.id), userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(context), "android", Api.getVersion(context), Api.app_market), 3, new Callback<ProductDetailResult>() {
                                    @Override
                                    public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {
                                        if (response.isSuccessful()) {
                                            ProductDetailResult result = response.body();
                                            if (result != null && result.success) {
                                                APIHelper.SUCCESS(call);
                                                ((PurchaseFragment) fragment).showEditOption(fragment, cart, productOption.id, result.data.product, result.data.products_options);
                                            } else {
                                                APIHelper.FAIL(call);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                                        APIHelper.FAIL(call);
                                    }
                                });
                            } else {
                                APIHelper.enqueueWithRetry(RestClient.getClient().getProductDetail(String.valueOf(product1.id), Api.getUUID(context), Api.getVersion(context), Api.app_market), 3, new Callback<ProductDetailResult>() {
                                    @Override
                                    public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {
                                        if (response.isSuccessful()) {
                                            ProductDetailResult result = response.body();
                                            if (result != null && result.success) {
                                                APIHelper.SUCCESS(call);
                                                ((PurchaseFragment) fragment).showEditOption(fragment, cart, productOption.id, result.data.product, result.data.products_options);
                                            } else {
                                                APIHelper.FAIL(call);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                                        APIHelper.FAIL(call);
                                    }
                                });
                            }
                        });
                    }
                    // Per-dealer delivery guide. A positive free_fee_price shows the threshold
                    // text, and at 10,000,000 or more the delivery label layout is hidden;
                    // otherwise the text states free delivery, which matches setPriceBrand, where
                    // a threshold of 0 gives a positive subtotal a fee of 0.
                    TextView txtBrandGuide = brandView.findViewById(R.id.free_fee_guide);
                    if (txtBrandGuide != null) {
                        if (dealer.free_fee_price > 0) {
                            if (dealer.free_fee_price >= 10_000_000) {
                                Api.safeVisible(brandView.findViewById(R.id.layout_delivery_label), View.GONE);
                            } else {
                                Api.safeVisible(brandView.findViewById(R.id.layout_delivery_label), View.VISIBLE);
                            }
                            txtBrandGuide.setText(String.format(Locale.KOREA, "%s 상품 %s 이상 구매시 무료배송", dealer.name, Api.makeStringComma(String.valueOf(dealer.free_fee_price))));
                        } else {
                            txtBrandGuide.setText(dealer.name + " 상품 무료배송");
                        }
                    }
                }
                brandContainer.addView(brandView);
            }
        }

        // 총 갯수
        totalCountView = (TextView) itemView.findViewById(R.id.txt_total_count);
        if (totalCountView != null) {
            String t = String.format(StringResManager.instance().getString(R.string.cart_item_sum), totalCount);
            totalCountView.setText(t);
        }

        // 합계 > 주문 아이템 갯수
        finalOrderCountView = (TextView) itemView.findViewById(R.id.final_order_count);
        if (finalOrderCountView != null) {
            // Shows 0 at this point; the real count arrives when setCheckAll runs at the end of
            // bind.
            finalOrderCountView.setText(String.valueOf(element.finalOrderCount));
        }

        // 합계 > 상품 금액
        finalProductPriceView = (TextView) itemView.findViewById(R.id.final_product_price);
        if (finalProductPriceView != null) {
            finalProductPriceView.setText(Api.makeStringComma(String.valueOf(getPriceBrandTotal())));
        }

        // 합계 > 배송비
        finalDeliveryFeeView = (TextView) itemView.findViewById(R.id.final_delivery_fee);
        if (finalDeliveryFeeView != null) {
            finalDeliveryFeeView.setText(Api.makeStringComma(String.valueOf(getPriceBrandTotalFee())));
        }

        // 합계 > 배송비 (내역)
        deliveryContainer = itemView.findViewById(R.id.delivery_container);
        // Drops fee breakdown rows left from an earlier bind; updatePriceInfo rebuilds them.
        if (deliveryContainer != null && deliveryContainer.getChildCount() > 0) {
            deliveryContainer.removeAllViews();
        }

        finalPaymentPriceView = (TextView) itemView.findViewById(R.id.final_payment_price);
        if (finalPaymentPriceView != null) {
            // Interim value; updatePriceInfo rewrites it, comma grouped, for each dealer section
            // during the setCheckAll call below.
            finalPaymentPriceView.setText(String.valueOf(getPriceBrandTotal() + getPriceBrandTotalFee()));
        }

        // 전체 선택
        chkAll.setChecked(true);
        setCheckAll(true);
    }

    /**
     * Check change of a zero-quantity row whose option is still in stock (CartCheckedChangeListener).
     */
    final void onBindCheckedChanged(Cart cart, CheckBox checkItem, CheckBox chkAll, View brandView, CompoundButton buttonView, boolean isChecked) {
        // A quantity of exactly 0 cannot be ordered, so the check is undone at once and a
        // minimum-quantity toast is shown; any other quantity takes the same release and setCheck
        // path as the positive-quantity listener in bind.
        if (cart.cnt == 0) {
            checkItem.setChecked(false);
            Toast toast = Toast.makeText(context, "최소 주문수량은 1개 이상이여야 합니다", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if ((isChecked == false) && (release == false)) {
                if (chkAll.isChecked()) {
                    release = true;
                    chkAll.setChecked(false);
                }
            }
            setCheck(isChecked, (Cart) buttonView.getTag(), (Integer) brandView.getTag());
        }
    }

    /**
     * Stores a dealer's checked subtotal and derives its fee: 0 when nothing is checked, otherwise
     * the dealer's delivery_fee while the subtotal is below free_fee_price. Example with threshold
     * 50,000 and fee 3,000: subtotal 30,000 gives 3,000 and 50,000 gives 0. An unknown dealer id
     * changes nothing.
     */
    final void setPriceBrand(int brand_id, int brand_price) {
        for (int i = 0; i < priceBrandList.size(); i++) {
            if (priceBrandList.get(i).id != brand_id) continue;
            priceBrandList.get(i).price = brand_price;
            if (brand_price == 0)
                priceBrandList.get(i).delivery_fee = 0;
            else
                priceBrandList.get(i).delivery_fee = (brand_price < getFreeFeePrice(brand_id)) ? getDeliveryFee(brand_id) : 0;
            break;
        }
    }

    /**
     * Returns the stored checked subtotal, or 0 for a dealer id with no entry.
     */
    final int getPriceBrand(int brand_id) {
        for (PriceBrand item : priceBrandList) {
            if (item.id == brand_id)
                return item.price;
        }
        return 0;
    }

    /**
     * One free-delivery option among the section's rows, checked or not, makes the whole dealer's
     * fee 0; otherwise the fee stored by setPriceBrand is returned. Example: rows for options A
     * and B with B free_delivery 1 give 0 even while only A is checked.
     */
    private int getPriceBrandFee(int brand_id, View brandView) {
        int price_fee = 0;
        boolean isExistFreeOption = false;
        LinearLayout container = (LinearLayout) brandView.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            ProductOption productOption = findOptionByCart((Cart) container.getChildAt(i).getTag());
            if (productOption != null && productOption.free_delivery == 1) {
                isExistFreeOption = true;
            }
        }
        if (isExistFreeOption) {
            price_fee = 0;
        } else {
            for (PriceBrand item : priceBrandList) {
                if (item.id == brand_id) {
                    price_fee = item.delivery_fee;
                }
            }
        }
        return price_fee;
    }

    /**
     * Sum of all dealer subtotals minus each dealer's product coupon discount taken from the
     * current delivery data; with no delivery data it equals getPriceBrandTotal_origin.
     */
    private int getPriceBrandTotal() {
        int total = 0;

        for (PriceBrand item : priceBrandList) {
            total += item.price;
            // product 쿠폰 적용시 차감
            if (delivery != null) {
                total -= CouponUtil.instance().getProductDiscountByDealer(delivery, item.id);
            }
        }
        return total;
    }

    // 쿠폰 적용 전 금액
    private int getPriceBrandTotal_origin() {
        int total = 0;

        for (PriceBrand item : priceBrandList) {
            total += item.price;
        }
        return total;
    }

    /**
     * Sum over dealer sections of getPriceBrandFee minus that dealer's delivery coupon discount.
     * Example: fees 3,000 and 2,500 with a coupon covering the second dealer's 2,500 give 3,000.
     */
    private int getPriceBrandTotalFee() {
        int total_fee = 0, discount_fee = 0;

        if (brandContainer != null) {
            for (int idx = 0; idx < brandContainer.getChildCount(); idx++) {
                View view = brandContainer.getChildAt(idx);
                int dealerId = (int) view.getTag();
                int fee = getPriceBrandFee(dealerId, view);
                discount_fee = CouponUtil.instance().getDeliveryDiscountByDealer(delivery, dealerId);
                total_fee += (fee - discount_fee);
            }
        }
        return total_fee;
    }

    /**
     * Adds up only the delivery coupon discounts, so updateCouponInfo can tell that a chosen
     * delivery coupon is in use even when the remaining fee reads 0.
     */
    private int getPriceBrandTotalDiscountFee() {
        int discount_fee = 0, total_discount_fee = 0;

        if (brandContainer != null) {
            for (int i = 0; i < brandContainer.getChildCount(); i++) {
                View view = brandContainer.getChildAt(i);
                int dealerId = (int) view.getTag();
                discount_fee = CouponUtil.instance().getDeliveryDiscountByDealer(delivery, dealerId);
                total_discount_fee += discount_fee;
            }
        }
        return total_discount_fee;
    }

    // 장바구니 아이템 삭제
    private void delOption(Cart cart) {
        if (brandContainer == null) return;

        // Finds the row by cart id across all sections; the inner search of a section stops after
        // its match.
        for (int i = 0; i < brandContainer.getChildCount(); i++) {
            View brandView = brandContainer.getChildAt(i);
            if (brandView == null) continue;
            LinearLayout container = (LinearLayout) brandView.findViewById(R.id.container);
            for (int n = 0; n < container.getChildCount(); n++) {
                View cartView = container.getChildAt(n);
                Cart dbCart = (Cart) cartView.getTag();
                if (dbCart.id == cart.id) {
                    CheckBox checkItem = cartView.findViewById(R.id.chk_item);
                    if (checkItem != null) {
                        // The delete request is sent only after the user confirms the dialog.
                        PMDialog.showCartDeleteAlert((Activity) context, "상품을 장바구니에서 제외하시겠습니까?", () -> {
                            UserInfo userInfo = UserInfo.get(context);
                            String uuid = Api.getUUID(context);
                            // Logged-in users send provider, user id and token; guests send only
                            // the device id, version and market.
                            final Call<DelCartResult> call = userInfo.isValid() ? RestClient.getClient().delCartOption(cart.id, uuid, userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(context), Api.app_market) : RestClient.getClient().delCartOption(cart.id, uuid, Api.getVersion(context), Api.app_market);
                            APIHelper.enqueueWithRetry(call, 3, new Callback<DelCartResult>() {
                                @Override
                                public void onResponse(Call<DelCartResult> call, Response<DelCartResult> response) {
                                    if (response.isSuccessful()) {
                                        DelCartResult result = response.body();
                                        if (result != null && result.success) {
                                            APIHelper.SUCCESS(call);
                                            // A checked row had added its amount to the dealer
                                            // subtotal, so it is subtracted before the row goes
                                            // away, e.g. cnt 2 at 13,500 removes 27,000; unchecked
                                            // rows never contributed and are skipped.
                                            if (checkItem.isChecked() == true) {
                                                ProductOption productOption = findOptionByCart(cart);
                                                if (productOption != null) {
                                                    int dealerId = (int) brandView.getTag();
                                                    int optionPrice = 0, select_option_price = getSelectOptionPrice(cart.select_options_data);

                                                    optionPrice = cart.cnt * (productOption.price + select_option_price);
                                                    setPriceBrand(dealerId, getPriceBrand(dealerId) - optionPrice);
                                                    updatePriceInfo(dealerId);
                                                }
                                            }
                                            // Once the row is removed, getPriceBrandFee no longer
                                            // sees its free_delivery flag when computing the
                                            // dealer fee.
                                            container.removeView(cartView);

                                            // The header now follows the cart count stored in
                                            // UserInfo, decremented by one per successful delete.
                                            if (totalCountView != null) {
                                                userInfo.setCart(userInfo.getCart() - 1);
                                                String t = String.format(StringResManager.instance().getString(R.string.cart_item_sum), userInfo.getCart());
                                                totalCountView.setText(t);
                                            }
                                            ((PurchaseFragment) fragment).back_to_cart = false;
                                            ((PurchaseFragment) fragment).refresh();
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<DelCartResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * Needs the views found by bind (deliveryContainer, inflater and the summary text views). The
     * guide and total are redrawn only for the given dealer, while the fee breakdown and summary
     * are rebuilt from scratch for all dealers.
     */
    final void updatePriceInfo(int dealer_id) {
        if (brandContainer == null || itemView == null) return;

        if (deliveryContainer.getChildCount() > 0) {
            deliveryContainer.removeAllViews();
        }

        for (int idx = 0; idx < brandContainer.getChildCount(); idx++) {
            View view = brandContainer.getChildAt(idx);
            if (view == null) continue;
            int dealerId = (int) view.getTag();

            // 브랜드 아이디
            if (dealerId == dealer_id) {
                // Example: subtotal 30,000 and fee 3,000 produce the guide "상품 30,000 + 배송 3,000
                // =" and a dealer total of 33,000.
                int delivery_fee = getPriceBrandFee(dealer_id, view);
                // 브랜드별 상품 금액 + 배송비 안내문구
                TextView txtTotalInfo = view.findViewById(R.id.price_and_fee_guide);
                if (txtTotalInfo != null) {
                    String price = Api.makeStringComma(String.valueOf(getPriceBrand(dealer_id)));
                    String text;
                    if (delivery_fee > 0) {
                        String delivery_fee_str = Api.makeStringComma(String.valueOf(delivery_fee));
                        text = String.format(Locale.KOREA, "상품 %s + 배송 %s =", price, delivery_fee_str);
                    } else {
                        text = String.format(Locale.KOREA, "상품 %s + 배송 0원 =", price);
                    }
                    txtTotalInfo.setText(text);
                }

                //브랜드별 총비용
                int total_price = getPriceBrand(dealer_id) + getPriceBrandFee(dealer_id, view);
                TextView txtTotalPrice = view.findViewById(R.id.total_select_price);
                if (txtTotalPrice != null) {
                    txtTotalPrice.setText(Api.makeStringComma(String.valueOf(total_price)));
                }
            }

            // A breakdown row is added for each dealer still charging a fee, tagged with its
            // dealer id so updateDeliveryContainer can rewrite the amount later.
            int fee = getPriceBrandFee(dealerId, view);
            // 장바구니 배송비 아이템 추가
            if (fee > 0) {
                View deliveryItemView = inflater.inflate(R.layout.delivery_sub_item, deliveryContainer, false);
                deliveryItemView.setTag(dealerId);

                // 브랜드명
                TextView txtBrandName = deliveryItemView.findViewById(R.id.brand_name);
                if (txtBrandName != null) {
                    txtBrandName.setText(getDealerName(dealerId));
                }

                // 브랜드별 배송비
                TextView txtDealerDeliveryFee = deliveryItemView.findViewById(R.id.delivery_fee);
                if (txtDealerDeliveryFee != null) {
                    // getDeliveryFee equals the computed fee here, because a positive stored fee
                    // is always the dealer's configured delivery_fee.
                    txtDealerDeliveryFee.setText(Api.makeStringComma(String.valueOf(getDeliveryFee(dealerId))));
                }
                deliveryContainer.addView(deliveryItemView);
            }
        }

        // The breakdown is shown only when at least two dealers charge a fee; a single fee is
        // already visible in the summary line.
        if (deliveryContainer.getChildCount() <= 1) {
            deliveryContainer.removeAllViews();
        }

        finalOrderCountView.setText(String.valueOf(element.finalOrderCount));
        finalProductPriceView.setText(Api.makeStringComma(String.valueOf(getPriceBrandTotal())));
        finalDeliveryFeeView.setText(Api.makeStringComma(String.valueOf(getPriceBrandTotalFee())));

        String finalPrice = Api.makeStringComma(String.valueOf(getFinalPaymentPriceTotal()));
        // Payment equals products after product coupons plus fees after delivery coupons, the same
        // sum getFinalPaymentPriceTotal returns.
        int final_price = getPriceBrandTotal() + getPriceBrandTotalFee();
        String fp = Api.makeStringComma(String.valueOf(final_price));
        finalPaymentPriceView.setText(fp);
    }

    /**
     * Redraws the dealer guides and totals from server delivery data. Each dealer listed there is
     * matched to its section; its fee has the server's per-dealer coupon discount subtracted, and
     * its product coupon amount is the sum of discounts on options whose product belongs to it.
     */
    private void updatePriceInfoWithCoupon(Delivery delivery) {
        if (brandContainer == null || itemView == null) return;

        for (Dealer dealer : delivery.dealers) {
            int dealerId = dealer.id;
            for (int idx = 0; idx < brandContainer.getChildCount(); idx++) {
                View view = brandContainer.getChildAt(idx);
                if (view == null) continue;
                int dealerTagId = (int) view.getTag();

                // 브랜드 아이디
                if (dealerTagId == dealerId) {
                    int delivery_fee = getPriceBrandFee(dealerId, view);

                    // 배송비 쿠폰 할인금액 차감
                    if (delivery.delivery_fee_data != null && delivery.delivery_fee_data.size() > 0) {
                        for (DeliveryFeeData feeData : delivery.delivery_fee_data) {
                            if (feeData.dealer_id == dealerId) {
                                // Example: fee 3,000 with a delivery coupon discount of 3,000
                                // leaves 0, so the guide falls into the zero-fee wording.
                                delivery_fee -= feeData.coupon_discount;
                            }
                        }
                    }
                    // 상품쿠폰 할인금액 추출
                    int coupon_price = 0;
                    // Options are tied to dealers through the product list in the same delivery
                    // data; an option whose product is missing counts for no dealer.
                    for (DeliveryOption deliveryOption : delivery.products_options) {
                        Product product = getProductByOption(deliveryOption, delivery.products);
                        if (product != null && product.dealer_id == dealerId) {
                            coupon_price += deliveryOption.coupon_discount;
                        }
                    }

                    // 브랜드별 상품 금액 + 배송비 안내문구
                    TextView txtTotalInfo = view.findViewById(R.id.price_and_fee_guide);
                    if (txtTotalInfo != null) {
                        String price = Api.makeStringComma(String.valueOf(getPriceBrand(dealerId)));
                        String text;
                        if (delivery_fee > 0) {
                            String delivery_fee_str = Api.makeStringComma(String.valueOf(delivery_fee));
                            if (coupon_price > 0) {
                                text = String.format(Locale.KOREA, "상품 %s - 쿠폰 %s원 + 배송 %s =", price, Api.makeIntToComma(coupon_price), delivery_fee_str);
                            } else {
                                text = String.format(Locale.KOREA, "상품 %s + 배송 %s =", price, delivery_fee_str);
                            }
                        } else {
                            if (coupon_price > 0) {
                                text = String.format(Locale.KOREA, "상품 %s - 쿠폰 %s원+ 배송 0원 =", price, Api.makeIntToComma(coupon_price));
                            } else {
                                text = String.format(Locale.KOREA, "상품 %s + 배송 0원 =", price);
                            }
                        }
                        txtTotalInfo.setText(text);
                    }

                    //브랜드별 총비용
                    TextView txtTotalPrice = view.findViewById(R.id.total_select_price);
                    if (txtTotalPrice != null) {
                        // Dealer total is subtotal plus fee, minus the product coupon amount and
                        // the delivery coupon discount, e.g. 30,000 + 3,000 - 2,000 - 3,000 =
                        // 28,000.
                        int total_price = getPriceBrand(dealerId) + getPriceBrandFee(dealerId, view) - coupon_price - CouponUtil.instance().getDeliveryDiscountByDealer(delivery, dealerId);
                        txtTotalPrice.setText(Api.makeStringComma(String.valueOf(total_price)));
                    }
                }
                int fee = getPriceBrandFee(dealerTagId, view);
                // 장바구니 배송비 아이템
                if (fee > 0) {
                    View deliveryItemView = inflater.inflate(R.layout.delivery_sub_item, deliveryContainer, false);

                    // 브랜드명
                    TextView txtBrandName = deliveryItemView.findViewById(R.id.brand_name);
                    if (txtBrandName != null) {
                        txtBrandName.setText(getDealerName(dealerTagId));
                    }

                    // 브랜드별 배송비
                    TextView txtDealerDeliveryFee = deliveryItemView.findViewById(R.id.delivery_fee);
                    if (txtDealerDeliveryFee != null) {
                        txtDealerDeliveryFee.setText(Api.makeStringComma(String.valueOf(getDeliveryFee(dealerTagId))));
                    }
                }
            }
        }
        if (deliveryContainer.getChildCount() <= 1) {
            deliveryContainer.removeAllViews();
        }
        finalOrderCountView.setText(String.valueOf(element.finalOrderCount));
        // Products are shown before coupon discounts here, since updateCouponPrice lists the
        // coupon amounts on their own lines; the final payment below still subtracts them.
        finalProductPriceView.setText(Api.makeStringComma(String.valueOf(getPriceBrandTotal_origin())));
        finalDeliveryFeeView.setText(Api.makeStringComma(String.valueOf(getPriceBrandTotalFee())));

        String finalPrice = Api.makeStringComma(String.valueOf(getFinalPaymentPriceTotal()));
        finalPaymentPriceView.setText(finalPrice);
    }

    /**
     * Sets every row to the requested state and then overwrites each dealer subtotal directly,
     * instead of trusting the per-row setCheck increments fired along the way.
     */
    private void setCheckAll(boolean checked) {
        if (brandContainer == null) return;
        int checkedCount = 0;

        for (int i = 0; i < brandContainer.getChildCount(); i++) {
            View brandView = brandContainer.getChildAt(i);
            if (brandView == null) continue;
            LinearLayout container = (LinearLayout) brandView.findViewById(R.id.container);
            for (int n = 0; n < container.getChildCount(); n++) {
                View cartView = container.getChildAt(n);
                if (cartView == null) continue;
                CheckBox checkItem = cartView.findViewById(R.id.chk_item);
                if (checkItem != null) {
                    // Rows with zero or negative quantity are forced unchecked whatever the
                    // requested state.
                    if (((Cart) checkItem.getTag()).cnt > 0) {
                        checkItem.setChecked(checked);
                    } else {
                        checkItem.setChecked(false);
                    }
                    if (checkItem.isChecked()) checkedCount++;
                }
            }
            // Checked gives the sum of all the dealer's carts, where zero-quantity carts add
            // nothing because the amount is multiplied by cnt; unchecked gives 0.
            if (checked) {
                setPriceBrand((int) brandView.getTag(), getTotalPriceByCarts((int) brandView.getTag()));
                updatePriceInfo((int) brandView.getTag());
            } else {
                setPriceBrand((int) brandView.getTag(), 0);
                updatePriceInfo((int) brandView.getTag());
            }
        }
        // Replaces the per-item increments made by setCheck during the loop with the number of
        // rows left checked.
        element.finalOrderCount = checkedCount;
        if (finalOrderCountView != null) {
            finalOrderCountView.setText(String.valueOf(element.finalOrderCount));
        }
    }

    /**
     * Requires the cart's option to exist, which holds for rows added by bind. Example: option
     * 10,000 plus a 2,000 add-on with cnt 3 moves the dealer subtotal by 36,000 and the order
     * count by one.
     */
    private void setCheck(boolean checked, Cart cart, int dealer_id) {
        ProductOption productOption = findOptionByCart(cart);
        int option_price = (productOption.price + getSelectOptionPrice(cart.select_options_data)) * cart.cnt;
        if (checked) {
            element.finalOrderCount += 1;
            setPriceBrand(dealer_id, getPriceBrand(dealer_id) + option_price);
        } else {
            element.finalOrderCount -= 1;
            setPriceBrand(dealer_id, getPriceBrand(dealer_id) - option_price);
        }
        updatePriceInfo(dealer_id);
    }

    /**
     * Linear search of the cart data by option id; returns null when no option matches.
     */
    final ProductOption findOptionByCart(Cart cart) {
        int products_option_id = cart.products_option_id;
        for (ProductOption option : element.cartsData.products_options) {
            if (option.id == products_option_id)
                return option;
        }
        return null;
    }

    private Product findProductByOption(ProductOption option) {
        int product_id = option.product_id;
        for (Product p : element.cartsData.products) {
            if (p.id == product_id)
                return p;
        }
        return null;
    }

    /**
     * Sums cnt times unit price over every cart whose product belongs to the dealer, checked or
     * not; carts with an unknown option or product are skipped.
     */
    private int getTotalPriceByCarts(int dealer_id) {
        int price = 0;

        for (Cart cart : element.cartsData.carts) {
            ProductOption option = findOptionByCart(cart);
            if (option == null) continue;
            Product product = findProductByOption(option);
            if (product == null || product.dealer_id != dealer_id) continue;
            int select_options_price = getSelectOptionPrice(cart.select_options_data);
            price += cart.cnt * (option.price + select_options_price);
        }
        return price;
    }

    /**
     * Returns 0 for an unknown dealer, which setPriceBrand then treats as no threshold, giving a
     * fee of 0.
     */
    private int getFreeFeePrice(int dealer_id) {
        for (Dealer dealer : element.cartsData.dealers) {
            if (dealer.id == dealer_id)
                return dealer.free_fee_price;
        }
        return 0;
    }

    /**
     * Configured fee of the dealer, or 0 when the id is unknown.
     */
    private int getDeliveryFee(int dealer_id) {
        for (Dealer dealer : element.cartsData.dealers) {
            if (dealer.id == dealer_id)
                return dealer.delivery_fee;
        }
        return 0;
    }

    /**
     * Empty string when the id is unknown.
     */
    private String getDealerName(int dealer_id) {
        for (Dealer dealer : element.cartsData.dealers) {
            if (dealer.id == dealer_id)
                return dealer.name;
        }
        return "";
    }

    // 체크된 옵션을 주문용 JSON 으로 변환
    public JSONArray selectOptionForOrder() {
        // Each checked row becomes an object such as {"id":option
        // id,"quantity":2,"select_options":[...]}, the last key present only when the cart stores
        // sub-option data. A JSONException stops the scan and the entries built so far are
        // returned.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < brandContainer.getChildCount(); i++) {
                View brandView = brandContainer.getChildAt(i);
                LinearLayout container = (LinearLayout) brandView.findViewById(R.id.container);
                for (int n = 0; n < container.getChildCount(); n++) {
                    View cartView = container.getChildAt(n);
                    CheckBox checkItem = cartView.findViewById(R.id.chk_item);
                    if (checkItem.isChecked()) {
                        Cart cart = (Cart) checkItem.getTag();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", cart.products_option_id);
                        jsonObject.put("quantity", cart.cnt);
                        if (cart.select_options_data != null && !cart.select_options_data.isEmpty()) {
                            // Logs the raw stored sub-option JSON before it is parsed into the
                            // entry.
                            Log.d("cartDATA", cart.select_options_data);
                            jsonObject.put("select_options", new JSONArray(cart.select_options_data));
                        }
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Products after product coupons plus fees after delivery coupons; both branches compute the
     * same sum.
     */
    public int getFinalPaymentPriceTotal() {
        int total;
        if (delivery != null) {
            total = getPriceBrandTotal() + getPriceBrandTotalFee();
        } else {
            total = getPriceBrandTotal() + getPriceBrandTotalFee();
        }
        return total;
    }

    public String selectCartIds() {
        // Produces a string like [{"id":12},{"id":15}] from checked rows' cart ids, "[]" when
        // nothing is checked and null on a JSONException.
        JSONArray carts = new JSONArray();
        try {
            for (int i = 0; i < brandContainer.getChildCount(); i++) {
                View brandView = brandContainer.getChildAt(i);
                LinearLayout container = (LinearLayout) brandView.findViewById(R.id.container);
                for (int n = 0; n < container.getChildCount(); n++) {
                    View optionView = container.getChildAt(n);
                    CheckBox checkItem = optionView.findViewById(R.id.chk_item);
                    if (checkItem.isChecked()) {
                        Cart cart = (Cart) checkItem.getTag();
                        JSONObject object = new JSONObject();
                        object.put("id", cart.id);
                        carts.put(object);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return carts.toString();
    }

    /**
     * Parses a JSON array of objects carrying an "id" and adds up their add-on prices, e.g. ids
     * priced 1,000 and 500 give 1,500. Null or empty input gives 0, and a parse error returns the
     * sum reached before it.
     */
    final int getSelectOptionPrice(String select_options_data) {
        int price = 0;
        if (select_options_data != null && !select_options_data.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(select_options_data);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    price += getOptionPrice(jsonObject.getInt("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return price;
        }
        return 0;
    }

    /**
     * Searches the sub-options of every option in the cart data, not just the cart's own option,
     * and returns the first id match, or 0 when none matches.
     */
    private int getOptionPrice(int select_option_id) {
        for (ProductOption productOption : element.cartsData.products_options) {
            for (SelectCategory select_categories : productOption.select_categories) {
                for (SelectOption select_option : select_categories.select_options) {
                    if (select_option.id == select_option_id)
                        return select_option.add_price;
                }
            }
        }
        return 0;
    }

    /**
     * Builds "/name1/name2 (+2000)" from the stored ids. The extra price is not comma grouped and
     * is left out when 0. Returns an empty string for null or empty input.
     */
    private String getSelectOptionName(String select_options_data) {
        String name = "";
        if (select_options_data != null && !select_options_data.isEmpty()) {
            int totalPrice = 0;
            try {
                JSONArray jsonArray = new JSONArray(select_options_data);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    name += "/";
                    int selectId = jsonObject.getInt("id");
                    // An unknown id yields an empty name, so that segment is just the slash.
                    name += getOptionName(selectId);
                    totalPrice += getOptionPrice(selectId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (totalPrice > 0) {
                name += " (+" + totalPrice + ")";
            }
            return name;
        }
        return "";
    }

    /**
     * Same search as getOptionPrice, returning the sub-option's name or an empty string.
     */
    private String getOptionName(int select_option_id) {
        for (ProductOption productOption : element.cartsData.products_options) {
            for (SelectCategory select_categories : productOption.select_categories) {
                for (SelectOption select_option : select_categories.select_options) {
                    if (select_option.id == select_option_id)
                        return select_option.name;
                }
            }
        }
        return "";
    }

    // 쿠폰 적용 초기 세팅
    private void initCouponInfo() {
        // Reads fields of the delivery data, so delivery must be set before this runs. Guests see
        // the coupon block hidden and get no summary update. For logged-in users up to three rows
        // tagged "product", "orders" and "delivery" are built, the tags updateCouponInfo relies
        // on, and updateCouponPrice then refreshes the summary.
        UserInfo userInfo = UserInfo.get(context);
        View vLayout = itemView.findViewById(R.id.layout_order_coupon_info);
        if (vLayout != null) {
            if (!userInfo.isValid()) {
                vLayout.setVisibility(View.GONE);
                return;
            }
            // Looked up once and kept, because updateCouponPrice writes to these views without
            // checking for null.
            if (layoutProductCoupon == null) {
                layoutProductCoupon = itemView.findViewById(R.id.layout_product_coupon);
            }
            if (layoutOrderCoupon == null) {
                layoutOrderCoupon = itemView.findViewById(R.id.layout_order_coupon);
            }
            if (textProductCoupon == null) {
                textProductCoupon = itemView.findViewById(R.id.txt_product_coupon_price);
            }
            if (textOrderCoupon == null) {
                textOrderCoupon = itemView.findViewById(R.id.txt_order_coupon_price);
            }

            boolean hasProduct = MyCoupon.instance().hasProductCoupon();
            List<Coupon> order_coupons = MyCoupon.instance().getOrderCouponList(delivery.check_minimum_amount);
            List<Coupon> delivery_coupons = MyCoupon.instance().getDeliveryCouponList(delivery.dealers);

            if (hasProduct || order_coupons.size() > 0 || delivery_coupons.size() > 0) {
                vLayout.setVisibility(View.VISIBLE);
                coupon_container = vLayout.findViewById(R.id.container);
                coupon_container.removeAllViews();

                // 상품 쿠폰
                if (hasProduct) {
                    final View product_coupon = inflater.inflate(R.layout.order_coupon_item, coupon_container, false);
                    product_coupon.setTag("product");

                    final boolean isValidPrice;
                    // Stored coupon data means product coupons are applied, so the label shows the
                    // sum of the per-option discounts from the server.
                    if (delivery.coupon_data != null && delivery.coupon_data.size() > 0) {
                        int price = 0;
                        for (DeliveryOption option : delivery.products_options) {
                            price += option.coupon_discount;
                        }
                        String discount_price = MyCoupon.instance().getDiscountText(price);
                        Api.safeTextWithColor(context, R.id.price, discount_price, product_coupon, R.color.primaryfocus);
                        isValidPrice = true;
                    } else {
                        // With no applied coupon, the label says whether any product coupon
                        // qualifies for this delivery; when none does, isValidPrice stays false
                        // and the edit button does nothing.
                        if (!MyCoupon.instance().hasValidProductCoupon(delivery)) {
                            Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_limit_price), product_coupon, R.color.gray);
                            isValidPrice = false;
                        } else {
                            Api.safeTextWithColor(context, R.id.price, context.getString(R.string.no_select_coupon), product_coupon, R.color.primaryfocus);
                            isValidPrice = true;
                        }
                    }

                    product_coupon.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isValidPrice) {
                                return;
                            }

                            // After the dialog closes, the coupon data held by MyCoupon is sent to
                            // the server to reprice the cart.
                            PMDialog.showProductCouponEdit(context, delivery, new MLRunnable() {
                                @Override
                                public void run() {
                                    super.run();
                                    String coupon_data = MyCoupon.instance().getCouponData();
                                    updateDeliveryWithProductCoupon(product_coupon, coupon_data);
                                }
                            });
                        }
                    });
                    coupon_container.addView(product_coupon);
                }
                // 장바구니 쿠폰
                if (order_coupons.size() > 0) {
                    final View order_coupon = inflater.inflate(R.layout.order_coupon_item, coupon_container, false);
                    order_coupon.setTag("orders");
                    Api.safeText(R.id.title, context.getString(R.string.coupon_title_orders), order_coupon);
                    if (delivery.coupon_discount > 0) {
                        Api.safeText(R.id.price, MyCoupon.instance().getDiscountText(delivery.coupon_discount), order_coupon);
                    } else {
                        Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), order_coupon);
                    }
                    order_coupon.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
                        // Picker index chosen last time in this row, kept so the previously added
                        // order coupon can be removed before a new one is added.
                        private int prev_value = 0;

                        @Override
                        public void onClick(View v) {
                            // Rebuilt on each click from the delivery field, so it reflects the
                            // latest server result; index 0 is the no-coupon entry and index i
                            // maps to coupons[i - 1].
                            List<Coupon> coupons = MyCoupon.instance().getOrderCouponList(delivery.check_minimum_amount);
                            List<String> names = new ArrayList<>();
                            names.add(context.getString(R.string.no_select_coupon));
                            for (Coupon coupon : coupons) {
                                names.add(coupon.name);
                            }


                            MaterialNumberPicker.Builder builder = new MaterialNumberPicker.Builder(context);
                            builder.minValue(0).maxValue(names.size() - 1).defaultValue(0).
                                    separatorColor(ContextCompat.getColor(context, R.color.primaryfocus)).
                                            textColor(ContextCompat.getColor(context, R.color.black)).
                                            textSize(13.0F).formatter(new NumberPicker.Formatter() {
                                @Override
                                public String format(int value) {
                                    return names.get(value);
                                }
                            });
                            NumberPicker picker = builder.build();

                            PMDialog.showCouponPickerAlert(context, picker, "장바구니 쿠폰을 선택하세요.", new MLRunnable() {
                                @Override
                                public void run() {
                                    super.run();
                                    int value = picker.getValue();
                                    // Picking the no-coupon entry returns early, leaving MyCoupon
                                    // and prev_value unchanged.
                                    if (value == 0) {
                                        return;
                                    } else if (value > 0) {
                                        Coupon coupon = coupons.get(value - 1);
                                        // Example: picking index 2 adds coupons[1]; picking index
                                        // 1 later removes coupons[1] and then adds coupons[0].
                                        if (prev_value > 0) {
                                            MyCoupon.instance().delOrderCoupon(coupons.get(prev_value - 1).id);
                                        }
                                        MyCoupon.instance().addCouponData(coupon.id);
                                        updateDeliveryWithOrderCoupon(order_coupon, MyCoupon.instance().getCouponData());
                                    } else {
                                        Coupon coupon = coupons.get(prev_value - 1);
                                        if (coupon != null) {
                                            MyCoupon.instance().delOrderCoupon(coupon.id);
                                        }
                                        updateDeliveryWithOrderCoupon(order_coupon, MyCoupon.instance().getCouponData());
                                    }
                                    prev_value = value;
                                }
                            });
                        }
                    });
                    coupon_container.addView(order_coupon);
                }
                // 무료배송 쿠폰
                if (delivery_coupons.size() > 0) {
                    // 쿠폰 객체 생성
                    final List<SelectDeliveryCoupon> selectDeliveryCoupons = new ArrayList<>();
                    // Index 0 of the picker is the no-coupon entry, with coupon and dealer ids of
                    // 0.
                    selectDeliveryCoupons.add(new SelectDeliveryCoupon(0, 0, context.getString(R.string.no_select_coupon)));
                    // Dealer i is paired by position with delivery_fee_data i and delivery_coupons
                    // i, so those lists must line up with the dealers and be at least as long. A
                    // dealer is offered only when its total reaches the coupon's minimum amount
                    // and it has a positive free-delivery threshold.
                    for (int i = 0; i < element.cartsData.dealers.size(); i++) {
                        Dealer dealer = element.cartsData.dealers.get(i);
                        DeliveryFeeData feeData = delivery.delivery_fee_data.get(i);
                        Coupon coupon = delivery_coupons.get(i);
                        if (feeData.total_price >= coupon.minimum_amount) {
                            if (dealer.free_fee_price > 0) {
                                selectDeliveryCoupons.add(new SelectDeliveryCoupon(coupon.id, dealer.id, dealer.name));
                            }
                        }
                    }

                    final View delivery_coupon = inflater.inflate(R.layout.order_coupon_item, coupon_container, false);
                    delivery_coupon.setTag("delivery");
                    Api.safeText(R.id.title, context.getString(R.string.coupon_title_delivery), delivery_coupon);

                    // The result is compared with dealer ids; a positive value means a delivery
                    // coupon is already chosen for that dealer.
                    int select_coupon_delivery_id = MyCoupon.instance().hasDealerCoupon(delivery_coupons);
                    int price_fee = getPriceBrandTotalFee();
                    if (select_coupon_delivery_id > 0) {
                        String name = null;
                        if (delivery != null) {
                            for (Dealer dealer : delivery.dealers) {
                                if (dealer.id == select_coupon_delivery_id) {
                                    name = dealer.name;
                                }
                            }
                        }
                        if (name != null) {
                            // Shows the chosen dealer's name while some fee remains; with no fee
                            // left, the already-free text is shown in gray.
                            if (price_fee > 0) {
                                Api.safeTextWithColor(context, R.id.price, name, delivery_coupon, R.color.primaryfocus);
                            } else {
                                Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_already_free_delivery), delivery_coupon, R.color.gray);
                            }
                        } else {
                            Api.safeTextWithColor(context, R.id.price, context.getString(R.string.no_select_coupon), delivery_coupon, R.color.primaryfocus);
                        }
                    } else {
                        // 선택된 쿠폰이 없음
                        if (selectDeliveryCoupons.size() > 1) {
                            if (price_fee > 0) {
                                Api.safeTextWithColor(context, R.id.price, context.getString(R.string.no_select_coupon), delivery_coupon, R.color.primaryfocus);
                            } else {
                                Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_already_free_delivery), delivery_coupon, R.color.gray);
                            }
                        } else {
                            Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_limit_price), delivery_coupon, R.color.gray);
                        }
                    }
                    delivery_coupon.findViewById(R.id.button_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks do nothing when no fee is left to discount or when only the
                            // no-coupon entry exists.
                            if (getPriceBrandTotalFee() == 0) {
                                return;
                            }
                            // 선택 가능한 쿠폰 없음
                            if (selectDeliveryCoupons.size() <= 1) {
                                return;
                            }

                            MaterialNumberPicker.Builder builder = new MaterialNumberPicker.Builder(context);
                            builder.minValue(0).maxValue(selectDeliveryCoupons.size() - 1).defaultValue(0).
                                    separatorColor(ContextCompat.getColor(context, R.color.primaryfocus)).
                                            textColor(ContextCompat.getColor(context, R.color.black)).
                                            textSize(13.0F).formatter(new NumberPicker.Formatter() {
                                @Override
                                public String format(int value) {
                                    return selectDeliveryCoupons.get(value).name;
                                }
                            });
                            NumberPicker picker = builder.build();

                            PMDialog.showCouponPickerAlert(context, picker, "무료배송 쿠폰을 선택하세요.", new MLRunnable() {
                                @Override
                                public void run() {
                                    super.run();
                                    int value = picker.getValue();
                                    Api.safeText(R.id.price, selectDeliveryCoupons.get(value).name, delivery_coupon);
                                    // A real pick registers the coupon for its dealer; the
                                    // no-coupon entry removes the dealer coupon from every dealer
                                    // in the cart before repricing.
                                    if (value > 0) {
                                        // 쿠폰 선택
                                        SelectDeliveryCoupon coupon = selectDeliveryCoupons.get(value);
                                        MyCoupon.instance().addDealerCoupon(coupon.id, coupon.dealer_id);
                                        updateDeliveryWithDeliveryCoupon(delivery_coupon, MyCoupon.instance().getCouponData());
                                    } else {
                                        // 선택 되지 않음.. 삭제 처리
                                        for (Dealer dealer : element.cartsData.dealers) {
                                            MyCoupon.instance().delDealerCoupon(dealer.id);
                                        }
                                        updateDeliveryWithDeliveryCoupon(delivery_coupon, MyCoupon.instance().getCouponData());
                                    }
                                }
                            });
                        }
                    });
                    coupon_container.addView(delivery_coupon);
                }
            } else {
                vLayout.setVisibility(View.GONE);
            }
        }
        updateCouponPrice(delivery);
    }

    /**
     * Refreshes the labels of the coupon rows from new server data, choosing each row's logic by
     * its view tag; it does nothing until initCouponInfo has built the rows.
     */
    private void updateCouponInfo(Delivery delivery) {
        if (coupon_container == null || coupon_container.getChildCount() == 0) return;
        for (int i = 0; i < coupon_container.getChildCount(); i++) {
            View coupon_item = coupon_container.getChildAt(i);
            if (coupon_item == null) continue;
            String flag = (String) coupon_item.getTag();
            if (flag.equals("product")) {
                if (delivery.coupon_data != null && delivery.coupon_data.size() > 0) {
                    int price = 0;
                    for (DeliveryOption option : delivery.products_options) {
                        price += option.coupon_discount;
                    }
                    Api.safeText(R.id.price, MyCoupon.instance().getDiscountText(price), coupon_item);
                } else {
                    Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), coupon_item);
                }
            } else if (flag.equals("orders")) {
                if (delivery.coupon_discount > 0) {
                    Api.safeText(R.id.price, MyCoupon.instance().getDiscountText(delivery.coupon_discount), coupon_item);
                } else {
                    Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), coupon_item);
                }
            } else if (flag.equals("delivery")) {
                List<Coupon> delivery_coupons = MyCoupon.instance().getDeliveryCouponList(delivery.dealers);
                int select_coupon_delivery_id = MyCoupon.instance().hasDealerCoupon(delivery_coupons);
                int total_fee = getPriceBrandTotalFee();
                int discount_fee = getPriceBrandTotalDiscountFee();
                if (select_coupon_delivery_id > 0) {
                    String name = null;
                    for (Dealer dealer : delivery.dealers) {
                        if (dealer.id == select_coupon_delivery_id) {
                            name = dealer.name;
                        }
                    }
                    if (name != null) {
                        // The dealer name stays while a fee is still charged or a discount is
                        // consuming it; the already-free text appears only when both are 0.
                        if (total_fee > 0 || discount_fee > 0) {
                            Api.safeTextWithColor(context, R.id.price, name, coupon_item, R.color.primaryfocus);
                        } else {
                            Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_already_free_delivery), coupon_item, R.color.gray);
                        }
                    } else {
                        Api.safeTextWithColor(context, R.id.price, context.getString(R.string.no_select_coupon), coupon_item, R.color.primaryfocus);
                    }
                } else {
                    if (total_fee > 0) {
                        Api.safeTextWithColor(context, R.id.price, context.getString(R.string.no_select_coupon), coupon_item, R.color.primaryfocus);
                    } else {
                        Api.safeTextWithColor(context, R.id.price, context.getString(R.string.coupon_already_free_delivery), coupon_item, R.color.gray);
                    }
                }
            }
        }
    }

    private void updateDeliveryWithProductCoupon(View layout, String coupon_data) {
        // A null selection resets the label and sends the request without a coupon parameter.
        if (coupon_data == null) {
            Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), layout);
        }
        String carts_data = Api.cartsToJson(element.cartsData.carts);
        final UserInfo userInfo = UserInfo.get(context);
        Call<DeliveryResult> call = (coupon_data == null) ?
                RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), carts_data, Api.app_market) :
                RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), coupon_data, carts_data, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if (response.isSuccessful()) {
                    DeliveryResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The field is replaced before updateCouponPrice runs, because the totals
                        // it redraws read discounts from this field through CouponUtil.
                        delivery = result.data;
                        int price = 0;
                        // Product coupon label is the sum of the discounts the server applied per
                        // option.
                        for (DeliveryOption option : result.data.products_options) {
                            price += option.coupon_discount;
                        }
                        Api.safeText(R.id.price, MyCoupon.instance().getDiscountText(price), layout);

                        updateCouponPrice(result.data);
                        updateCouponInfo(result.data);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    private void updateDeliveryWithOrderCoupon(View layout, String coupon_data) {
        // Same flow as the product coupon request, except the label shows the server's order-level
        // coupon_discount.
        if (coupon_data == null) {
            Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), layout);
        }
        String carts_data = Api.cartsToJson(element.cartsData.carts);
        final UserInfo userInfo = UserInfo.get(context);
        Call<DeliveryResult> call = (coupon_data == null) ?
                RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), carts_data, Api.app_market) :
                RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), coupon_data, carts_data, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if (response.isSuccessful()) {
                    DeliveryResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        delivery = result.data;
                        Api.safeText(R.id.price, MyCoupon.instance().getDiscountText(result.data.coupon_discount), layout);

                        updateCouponPrice(result.data);
                        updateCouponInfo(result.data);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    private void updateDeliveryWithDeliveryCoupon(View layout, String coupon_data) {
        // Same request flow, additionally rewriting the fee breakdown rows with the discounted
        // amounts through updateDeliveryContainer.
        if (coupon_data == null) {
            Api.safeText(R.id.price, context.getString(R.string.no_select_coupon), layout);
        }
        String carts_data = Api.cartsToJson(element.cartsData.carts);
        final UserInfo userInfo = UserInfo.get(context);
        Call<DeliveryResult> call = (coupon_data == null) ?
                RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), carts_data, Api.app_market) :
                RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(context), coupon_data, carts_data, Api.app_market);

        APIHelper.enqueueWithRetry(call, 3, new Callback<DeliveryResult>() {
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response) {
                if (response.isSuccessful()) {
                    DeliveryResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        delivery = result.data;

                        updateCouponPrice(result.data);
                        updateCouponInfo(result.data);
                        updateDeliveryContainer(result.data);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Requires the views cached by initCouponInfo. Shows the product coupon total and the order
     * coupon discount as negative amounts, e.g. a 3,000 discount becomes "-3,000원", hides each
     * line at 0, then redraws the dealer totals from the same data.
     */
    private void updateCouponPrice(Delivery data) {
        if (data == null) {
            return;
        }
        int productCouponSum = 0;
        for (DeliveryOption option : data.products_options) {
            productCouponSum += option.coupon_discount;
        }
        if (productCouponSum > 0) {
            layoutProductCoupon.setVisibility(View.VISIBLE);
            String price = String.format(Locale.KOREA, "-%s원", Api.makeIntToComma(productCouponSum));
            textProductCoupon.setText(price);
        } else {
            layoutProductCoupon.setVisibility(View.GONE);
        }
        if (data.coupon_discount > 0) {
            layoutOrderCoupon.setVisibility(View.VISIBLE);
            String price = String.format(Locale.KOREA, "-%s원", Api.makeIntToComma(data.coupon_discount));
            textOrderCoupon.setText(price);
        } else {
            layoutOrderCoupon.setVisibility(View.GONE);
        }
        updatePriceInfoWithCoupon(data);
    }

    /**
     * Linear search of the given product list by the option's product id; null when absent.
     */
    private Product getProductByOption(DeliveryOption deliveryOption, List<Product> products) {
        for (Product product : products) {
            if (deliveryOption.product_id == product.id) {
                return product;
            }
        }
        return null;
    }


    /**
     * Rows in the breakdown carry dealer id tags set by updatePriceInfo; each amount is replaced
     * with the fee after that dealer's coupon.
     */
    private void updateDeliveryContainer(Delivery delivery) {
        if (deliveryContainer == null) return;
        for (int i = 0; i < deliveryContainer.getChildCount(); i++) {
            View view = deliveryContainer.getChildAt(i);
            int dealerTagId = (int) view.getTag();
            // 할인적용 가격 추출
            int discount_fee = getDiscountDeliveryFee(delivery.delivery_fee_data, dealerTagId);
            TextView textView = view.findViewById(R.id.delivery_fee);
            textView.setText(Api.makeStringComma(String.valueOf(discount_fee)));
        }
    }

    /**
     * 쿠폰 적용후 배송비 추출
     *
     * @param fee_list 배송비
     * @param dealerId 매장 아이디
     * @return 배송비
     */
    private int getDiscountDeliveryFee(List<DeliveryFeeData> fee_list, int dealerId) {
        // Example: fee 3,000 with a coupon discount of 3,000 gives 0; a dealer absent from the
        // list falls back to its configured fee.
        for (DeliveryFeeData data : fee_list) {
            if (data.dealer_id == dealerId) {
                return data.delivery_fee - data.coupon_discount;
            }
        }
        return getDeliveryFee(dealerId);
    }
}
