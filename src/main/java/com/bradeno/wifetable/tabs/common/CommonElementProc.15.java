package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CartDelV4;
import com.bradeno.wifetable.models.CartEditV4;
import com.bradeno.wifetable.models.CartV4;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.MyReviewSpinner;
import com.bradeno.wifetable.tabs.control.ShoppingListContainer;
import com.bradeno.wifetable.tabs.control.ShoppingListMenu;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.ReviewWriteMain;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers that fill cart and review list items. Cart sums count only checked lines, and add an
 * option surcharge only when it is above zero.
 */
public class CommonElementProc {
    // 장바구니 브랜드 섹션의 금액 갱신 (배송비 포함)
    final void brand_option_cal(Context context, int free_shipping, int shipping_cost, List<ProductV4> products, TextView txtPrice, int total_spend){
        // total_spend is a starting value, not a reset: the loop adds to whatever the caller
        // passed, so an empty list leaves it unchanged.
        for(int i = 0; i < products.size(); i++){
            ProductV4 product = products.get(i);
            for(int j = 0; j < product.carts.size(); j++){
                //항목이 체크된 상태일때만 가격을 포함한다.
                CartV4 cart = product.carts.get(j);
                if(cart.is_checked) {
                    //옵션 추가금액이 있으면 price에 add_price를 더한 값을 사용한다.
                    if (cart.select_option != null) {
                        // A zero or negative add_price is ignored, so the line is price × cnt.
                        // Example: price 5000, add_price 1000 and cnt 2 give (5000 + 1000) × 2 =
                        // 12000.
                        if (cart.select_option.add_price > 0) {
                            total_spend = total_spend + (cart.price + cart.select_option.add_price) * cart.cnt;
                        } else {
                            total_spend = total_spend + (cart.price * cart.cnt);
                        }
                    } else {
                        total_spend = total_spend + (cart.price * cart.cnt);
                    }
                }
            }
        }
        String total_txt = Api.makeStringComma2(String.valueOf(total_spend));
        // A zero sum shows a fixed gray text with no shipping fee, whatever free_shipping and
        // shipping_cost hold.
        if (total_spend == 0) {
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.gray400));
            txtPrice.setText("상품 0원 + 배송비 0원");
       } else {
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.recipe_more_border));
            // A free_shipping of 0 or less means no fee. A threshold of 10000000 or more always
            // charges shipping_cost. Otherwise the fee is waived once the sum reaches the
            // threshold; for example, threshold 30000 and sum 30000 give 0원.
            if (free_shipping > 0) {
                if (free_shipping >= 10000000) {
                    txtPrice.setText("상품 " + total_txt + " +  배송비 " + Api.makeStringComma2(String.valueOf(shipping_cost)));
                } else if (free_shipping <= total_spend) {
                    txtPrice.setText("상품 " + total_txt + " + 배송비 0원");
                } else {
                    txtPrice.setText("상품 " + total_txt + " + 배송비 " + Api.makeStringComma2(String.valueOf(shipping_cost)));
                }
            } else {
                txtPrice.setText("상품 " + total_txt + " + 배송비 0원");
            }
        }
    }
    // 장바구니 상품 섹션의 금액 갱신
    final void product_option_cb_cal(Context context, List<CartV4> cartItems, TextView txtCnt, TextView txtPrice){
        // Unlike brand_option_cal, this sum starts from zero. The sum is written to txtCnt, while
        // txtPrice only gets its color.
        int total_price = 0;
        for(int i = 0; i < cartItems.size(); i++) {
            CartV4 cartItem = cartItems.get(i);
            if (cartItem.is_checked) {
                if (cartItem.select_option != null) {
                    if (cartItem.select_option.add_price > 0) {
                        total_price = total_price + ((cartItem.price + cartItem.select_option.add_price) * cartItem.cnt);
                    } else {
                        total_price = total_price + (cartItem.price * cartItem.cnt);
                    }
                } else {
                    total_price = total_price + (cartItem.price * cartItem.cnt);
                }
            }
        }
        // Both labels turn gray when nothing checked is counted, which includes an empty list.
        if(total_price == 0){
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.gray400));
            txtCnt.setTextColor(ContextCompat.getColor(context, R.color.gray400));
        } else{
            txtPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
            txtCnt.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        txtCnt.setText(Api.makeStringComma2(String.valueOf(total_price)));
    }

    //장바구니 항목의 선택과 수량 조절을 비활성화한다.
    private void set_cart_disable(CartV4 cart, View minus, View plus, View item_view, CheckBox cb_cart_option){
        // Clearing is_checked keeps a disabled line out of both sums, even though the checkbox's
        // own checked state is left as it is.
        cart.is_checked = false;
        ((RelativeLayout) item_view.findViewById(R.id.rl_option)).setBackgroundResource(R.drawable.border_round_stroke_eoeoeo_inside_gray_200);
        minus.setEnabled(false);
        plus.setEnabled(false);

        ((ImageView) item_view.findViewById(R.id.ic_minus_circle)).setImageResource(R.drawable.ic_cart_btn_circle_nor);
        ((ImageView) item_view.findViewById(R.id.ic_plus_circle)).setImageResource(R.drawable.ic_cart_btn_circle_nor);
        ((ImageView) item_view.findViewById(R.id.minus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus_nor);
        ((ImageView) item_view.findViewById(R.id.plus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus_nor);
        ((ImageView) item_view.findViewById(R.id.plus_part_vertical)).setImageResource(R.drawable.ic_cart_plus_nor);

        cb_cart_option.setEnabled(false);
        cb_cart_option.setButtonDrawable(R.drawable.checkbox_disable);
    }
    private void set_cart_able(CartV4 cart, View minus, View plus, View item_view, CheckBox cb_cart_option){
        ((RelativeLayout) item_view.findViewById(R.id.rl_option)).setBackgroundResource(R.drawable.border_rect_round_gray_300_white);
        minus.setEnabled(true);
        plus.setEnabled(true);

        ((ImageView) item_view.findViewById(R.id.ic_minus_circle)).setImageResource(R.drawable.ic_cart_btn_circle);
        ((ImageView) item_view.findViewById(R.id.ic_plus_circle)).setImageResource(R.drawable.ic_cart_btn_circle);
        ((ImageView) item_view.findViewById(R.id.minus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus);
        ((ImageView) item_view.findViewById(R.id.plus_part_horizontal)).setImageResource(R.drawable.ic_cart_minus);
        ((ImageView) item_view.findViewById(R.id.plus_part_vertical)).setImageResource(R.drawable.ic_cart_plus);

        cb_cart_option.setEnabled(true);
        cb_cart_option.setButtonDrawable(R.drawable.common_checkbox);

        // On re-enable the checkbox decides, so is_checked comes back as the user last left it.
        if(cb_cart_option.isChecked()){
            cart.is_checked = true;
        } else{
            cart.is_checked = false;
        }
    }

    //장바구니 옵션의 수량 변경을 서버에 반영한다.
    private void cartEditV4(Context context, CartV4 origin){
        UserInfo userInfo = UserInfo.get(context);
        String android_fcm_key = Api.getUUID(context);
        Call<CartEditV4> cartEditV4Call = RestClient.getClient().editCartOption_v4(origin.id, android_fcm_key, origin.cnt, userInfo.provider, userInfo.accessToken, userInfo.userId);
        // The response body is ignored; only a failure is reported, through APIHelper.FAIL.
        APIHelper.enqueueWithRetry(cartEditV4Call, 3, new Callback<CartEditV4>() {
            @Override
            public void onResponse(Call<CartEditV4> call, Response<CartEditV4> response) {
            }

            @Override
            public void onFailure(Call<CartEditV4> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    //장바구니 옵션 삭제를 서버에 반영한다.
    private void cartDelV4(Context context, CartV4 origin){
        UserInfo userInfo = UserInfo.get(context);
        // The local cart count drops by one before the request is sent, and it is not restored
        // when onFailure runs.
        userInfo.setCart( userInfo.getCart() - 1 );

        String android_fcm_key = Api.getUUID(context);
        Call<CartDelV4> cartDelV4Call = RestClient.getClient().delCartOption_v4(origin.id, android_fcm_key, userInfo.provider, userInfo.accessToken, userInfo.userId);
        APIHelper.enqueueWithRetry(cartDelV4Call, 3, new Callback<CartDelV4>() {
            @Override
            public void onResponse(Call<CartDelV4> call, Response<CartDelV4> response) {
                APIHelper.SUCCESS(call);
                Log.d("peavyDel", "삭제 성공");
            }

            @Override
            public void onFailure(Call<CartDelV4> call, Throwable t) {
                APIHelper.FAIL(call);
                Log.d("peavyDel", "삭제 실패");
            }
        });
    }

    void shopping_list_container(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        // The container is built once per element and only when order data is present; later binds
        // keep the existing control.
        if(parentElementData.orderDatas!= null && parentElementData.baseControl == null) {
            parentElementData.baseControl = new ShoppingListContainer(context, m, eventListener, parentElementData, item_view);
        }
    }

    void shopping_list_menu(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        // On a rebind the existing menu is kept and only its click listeners are set again.
        if(parentElementData.baseControl == null){
            parentElementData.baseControl = new ShoppingListMenu(context, m, eventListener, parentElementData, item_view);
        } else{
            ((ShoppingListMenu) parentElementData.baseControl).setOnClickListener();
        }
    }
    void mypage_enable_write_review_item(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        EnableWriteReview enableWriteReview = parentElementData.enableWriteReview;
        final int orders_product_id = enableWriteReview.id;
        final String thumb_img = Api.getThumbImgArray(enableWriteReview.orders_product.img);
        final String product_name = enableWriteReview.orders_product.name;
        final String pro_option_name = enableWriteReview.name;
        String photo_point_txt = "포토 " + String.valueOf(enableWriteReview.reviews_point_for_photo) + "P";
        String reviews_point_txt = "일반 " + String.valueOf(enableWriteReview.reviews_point) + "P";

        Api.safeImage(R.id.product_image, thumb_img, item_view);
        // context must be a MoreOrderReviewMain, or this cast and the ones in the button handler
        // throw ClassCastException when clicked.
        item_view.findViewById(R.id.product_image).setOnClickListener(v -> ((MoreOrderReviewMain) context).goProudct_detail(String.valueOf(enableWriteReview.orders_product.product_id)));
        Api.safeText(R.id.product_name, product_name, item_view);
        Api.safeText(R.id.option_name, pro_option_name, item_view);
        Api.safeText(R.id.paid_at, Api.getDateFormat2(enableWriteReview.order.paid_at), item_view);
        Api.safeText(R.id.point_photo, photo_point_txt, item_view);
        Api.safeText(R.id.point_nomal, reviews_point_txt, item_view);

        // When a review exists but is not "waiting", the button text is not set here.
        if(enableWriteReview.review != null) {
            if (enableWriteReview.review.status.equals("waiting")) ((TextView) item_view.findViewById(R.id.tv_goto_write_review)).setText("작성중 리뷰 이어쓰기");
        } else{
            ((TextView) item_view.findViewById(R.id.tv_goto_write_review)).setText("리뷰쓰기");
        }
        item_view.findViewById(R.id.btn_go_to_write_review).setOnClickListener(v -> {
            // Items still in shipped or change_req must be purchase-confirmed first, so the
            // confirm dialog opens instead of the review editor.
            if(enableWriteReview.status.equals("shipped") || enableWriteReview.status.equals("change_req")) {
                PMDialog.showOrderConfirmAlert(context, "구매확정 및 리뷰쓰기", "구매확정 후 리뷰작성이 가능합니다.\n해당 상품의 구매를 확정하시겠습니까?", new OrderConfirmListener(this, context, enableWriteReview, orders_product_id, thumb_img, product_name, pro_option_name));
            } else{
                Intent intent = new Intent(context, ReviewWriteMain.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", orders_product_id);//orders_products id
                bundle.putString("img", thumb_img);
                bundle.putString("product_name", product_name);
                bundle.putString("option_name", pro_option_name);
                bundle.putInt("reviews_point", enableWriteReview.reviews_point);
                bundle.putInt("reviews_point_for_photo", enableWriteReview.reviews_point_for_photo);

                // is_writing and review_id are added only for a "waiting" draft. is_writing is
                // false when there is no review, and absent for any other review status.
                if (enableWriteReview.review != null) {
                    if (enableWriteReview.review.status.equals("waiting")) { //이어서 작성 구분
                        bundle.putBoolean("is_writing", true);
                        bundle.putInt("review_id", enableWriteReview.review.id);
                    }
                } else bundle.putBoolean("is_writing", false);

                // Request code 101 is what MoreOrderReviewMain receives back for this launch.
                intent.putExtra("BUNDLE", bundle);
                ((MoreOrderReviewMain) context).startActivityForResult(intent, 101);
                ((MoreOrderReviewMain) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });
    }

    void my_review_list_spinner(Context context, Fragment m, CommonAdapter.EventListener eventListener, ContentElementData parentElementData, View item_view){
        // Built once per element; later binds reuse the existing spinner.
        if(parentElementData.baseControl == null) {
            parentElementData.baseControl = new MyReviewSpinner(context, m, eventListener, parentElementData, item_view);
        }
    }

}
