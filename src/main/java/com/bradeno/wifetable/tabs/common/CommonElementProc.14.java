package com.bradeno.wifetable.tabs.common;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartV4;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.ui.WebImageView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Binds cart rows for one brand entry (a CartDataV4) into a view. The rows are product cells, and
 * inside each product cell there is one row per cart option. Several listeners below cast the
 * fragment to PurchaseFragment without checking, so any caller whose rows can be clicked must pass
 * a PurchaseFragment.
 */
public class CommonElementProc {
    public void cart_item_v4(final Context context, final Fragment frag, final CommonAdapter.EventListener listener, final ContentElementData element, final View updateView) {
        TextView tx_brand_name = (TextView) updateView.findViewById(R.id.tx_brand_name);
        TextView tx_policy = (TextView) updateView.findViewById(R.id.tx_policy);
        final CartDataV4 item = element.cartDataV4;
        if ((tx_brand_name != null)) {
            tx_brand_name.setText(item.name);
        }
        if ((tx_policy != null)) {
            // A threshold of 0 or less shows free delivery. A threshold of 10,000,000 or more
            // shows the delivery fee instead of a threshold.
            if(item.free_fee_price > 0) {
                if(item.free_fee_price >= 10000000) {
                    String stringWithCommas = Api.makeStringComma2(String.valueOf(item.delivery_fee));
                    tx_policy.setText("배송비"+stringWithCommas);
                }
                else {
                    String stringWithCommas = Api.makeStringComma(String.valueOf(item.free_fee_price));
                    tx_policy.setText(String.format(Locale.KOREA, "%s 이상 구매시 무료배송", stringWithCommas));
                }
            }
            else {
                tx_policy.setText("무료배송");
            }
        }
        final TextView tx_option_total_price = (TextView) updateView.findViewById(R.id.tx_option_total_price);
        LinearLayout product_container = (LinearLayout) updateView.findViewById(R.id.container);
        if ((product_container != null)) {
            // The container is emptied so that binding the same view again does not duplicate
            // product cells.
            product_container.removeAllViews();
            for (final ProductV4 product : item.products) {
                // The same inflater is also used for the option rows of this product.
                LayoutInflater inflater  = LayoutInflater.from(context);
                // The container is passed as parent so layout params resolve. The cell is not
                // attached here and is added after binding.
                final View productView = inflater.inflate(R.layout.cart_item_product_cell, product_container, false);
                if ((productView != null)) {
                    final View updateView_1 = productView;

                    WebImageView img = (WebImageView) updateView_1.findViewById(R.id.p_img);
                    // The image and its click target are set only when there is at least one title
                    // image. The first one is shown at a 1:1 aspect ratio.
                    if (product.title_imgs.size() > 0) {
                        img.setAspectRatio(1);
                        img.loadImage(product.title_imgs.get(0));
                        img.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // Product detail opens only when the context is a PurchaseMain.
                                // Any other context makes the tap do nothing. The result comes
                                // back under request code 800.
                                if (context instanceof PurchaseMain) {
                                    Intent intent = new Intent(context, RedirectActivity.class);
                                    intent.putExtra("type","product_detail");
                                    intent.putExtra("product_id",String.valueOf(product.id));
                                    ((PurchaseMain)context).startActivityForResult(intent, 800);
                                    ((PurchaseMain)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }
                        });
                    }

                    TextView tx_title = (TextView) updateView_1.findViewById(R.id.p_name);
                    if ((tx_title != null)) {
                        // Zero product quantity takes precedence over the end date. The title gets
                        // a "temporarily sold out" prefix.
                        if(product.quantity == 0) {
                            String str = "(일시품절) " + product.name;
                            Spannable spannable = new SpannableString(str);
                            Resources res = context.getResources();
                            ForegroundColorSpan foregroundColorSpan =
                                    new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                            // Only the prefix is coloured. "(일시품절)" is 6 characters, so characters
                            // 0 to 5 are coloured, and the following space and the name are not.
                            spannable.setSpan(foregroundColorSpan, 0, "(일시품절)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tx_title.setText(spannable);
                        }
                        else if (product.end_at != null) {
                            try {
                                // The pattern expects exactly three millisecond digits and a
                                // literal 'Z'.
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                // The 'Z' is quoted, so it is matched as a plain character and not
                                // read as a zone. Without the UTC zone the time would be read in
                                // the device zone, and on a UTC+9 device the end would come nine
                                // hours early.
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date endDate = sdf.parse(product.end_at);
                                Date today = new Date();

                                // An end time equal to the current instant counts as ended.
                                if ((endDate.getTime() - today.getTime()) > 0) {
                                    tx_title.setText(product.name);
                                    Log.d("peavyTime", "yes");
                                }
                                else {
                                    String str = "(판매종료) " + product.name;
                                    Spannable spannable = new SpannableString(str);
                                    Resources res = context.getResources();
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                                    spannable.setSpan(foregroundColorSpan, 0, "(판매종료)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tx_title.setText(spannable);
                                    Log.d("peavyTime", "no");
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            tx_title.setText(product.name);
                        }



                        tx_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context instanceof PurchaseMain) {
                                    Intent intent = new Intent(context, RedirectActivity.class);
                                    intent.putExtra("type","product_detail");
                                    intent.putExtra("product_id",String.valueOf(product.id));
                                    ((PurchaseMain)context).startActivityForResult(intent, 800);
                                    ((PurchaseMain)context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                }
                            }
                        });

                    }

                    TextView tx_direct_purchase = (TextView) updateView_1.findViewById(R.id.tx_direct_purchase);
                    TextView tx_option_price_sum = (TextView) updateView_1.findViewById(R.id.tx_option_price_sum);

                    final ImageView product_del = (ImageView) updateView_1.findViewById(R.id.product_del);
                    product_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the brand has only this one product, every cart of that product
                            // is deleted and the fragment drops the whole brand entry by its id.
                            // The single-product list means get(0) is this product.
                            if(item.products.size()==1) {
                                List<CartV4> carts = item.products.get(0).carts;
                                    for (int i = 0; i < carts.size(); i++) {
                                            cartDelV4(context, carts.get(i));
                                    }
                                ((PurchaseFragment)frag).delOption(item.id);
                                ((PurchaseFragment)frag).resetSelectAllOption();
                            }
                            else {
                                // With several products, the product is found by id. Its carts are
                                // deleted, then it is taken out of both the list and the
                                // container, and the brand and fragment totals are refreshed.
                                for (int i = 0; i < item.products.size(); i++) {
                                    ProductV4 productV4 = item.products.get(i);
                                    if (productV4.id == product.id) {
                                        for (int j = 0; j < productV4.carts.size(); j++) {
                                            cartDelV4(context, productV4.carts.get(j));
                                        }
                                        // Removing the list entry and the cell together keeps the
                                        // product list and the container in step.
                                        item.products.remove(i);
                                        product_container.removeView(updateView_1);
                                        product_option_cb_cal(context, product.carts, tx_option_price_sum, tx_direct_purchase);
                                        brand_option_cal(context, item.free_fee_price, item.delivery_fee, item.products, tx_option_total_price,0);
                                        ((PurchaseFragment)frag).resetTotalFee_cartV4();
                                        ((PurchaseFragment)frag).resetSelectAllOption();
                                    }
                                }
                            }
                        }
                    });

                    LinearLayout option_container = (LinearLayout) updateView_1.findViewById(R.id.option_container);
                    if ((option_container != null)) {
                        // The option rows are cleared before inflating again, for the same reason
                        // as the product container.
                        option_container.removeAllViews();
                        for (int i = 0; i < product.carts.size(); i++) {
                            View optionView = inflater.inflate(R.layout.cart_item_option_cell, option_container, false);
                            final View minus = optionView.findViewById(R.id.btn_minus);
                            final View plus = optionView.findViewById(R.id.btn_plus);
                            final TextView tx_option_price = (TextView) optionView.findViewById(R.id.option_price);
                            final TextView tx_option_count = (TextView) optionView.findViewById(R.id.option_count);
                            final ImageView option_del = (ImageView) optionView.findViewById(R.id.option_del);
                            final CartV4 cartV4 = product.carts.get(i);

                            final CheckBox cb = (CheckBox) optionView.findViewById(R.id.cb_option);

                            //다시 돌아왔을 때 cart마다 on / off 유지
                            if(cartV4.is_checked) {
                                // The box only mirrors the saved is_checked value. Enabling or
                                // disabling the row happens later, in the name branches.
                                cb.setChecked(true);
                            }
                            else {
                                cb.setChecked(false);
                            }

                            // innerProduct and outerProduct are both the same product object. The
                            // listeners below read and change that one object.
                            final ProductV4 innerProduct = product;
                            final ProductV4 outerProduct = product;

                            final LinearLayout option_fin_container = option_container;
                            final View option_fin_view = optionView;

                            final TextView tx_note = (TextView) optionView.findViewById(R.id.tx_info);

                            final TextView tx_fin_option_price_sum = tx_option_price_sum;
                            final TextView tx_fin_direct_purchase = tx_direct_purchase;

                            final TextView tx_fin_option_total_price = tx_option_total_price;
                            // These finals only give the listeners access to the same views and
                            // the same brand entry. They do not make copies.
                            final CartDataV4 cartDataV4 = item;

                            option_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    //상품에 옵션갯수 1개면 상위에 상품삭제를 그대로 상용하면 됨. (상품 하나에 옵션한개면)
                                    if(innerProduct.carts.size()==1) {
                                        product_del.performClick();
                                    }  //상품에 옵션갯수 2개 이상일 때
                                    else {
                                        for (int j = 0; j < innerProduct.carts.size(); j++) {
                                            CartV4 outerCart = innerProduct.carts.get(j);
                                            if (outerCart.id == cartV4.id) {
                                                if(outerCart.potype.equals("default")) {
                                                    int outerCount = 0;
                                                    int innerCount = 0;
                                                    for(int k=0;k<innerProduct.carts.size();k++) {
                                                        if(innerProduct.carts.get(k).potype.equals("additional")) {
                                                            innerCount++;
                                                        }
                                                        else {
                                                            outerCount++;
                                                        }
                                                    }
                                                    // Options that are not "additional" count as outer.
                                                    // Example: 1 default and 1 additional gives 1 - 1 =
                                                    // 0, so a confirmation dialog is shown. 2 defaults
                                                    // and 1 additional gives 1, so the option is deleted
                                                    // right away.
                                                    if((outerCount-innerCount) <= 0) {
                                                        // The dialog text warns that deleting this option
                                                        // also deletes the additional options selected with
                                                        // it. The positive handler receives the product
                                                        // delete button and the views it needs for
                                                        // recalculation.
                                                        PMDialog.showAlert_with_title_bold_padding_top_bottom_positive(context, "상품옵션 삭제", "해당 옵션을 삭제하면 함께 선택한 추가옵션도 삭제됩니다. 삭제하시겠습니까?", new DeleteOptionListener(CommonElementProc.this, product_del, context, innerProduct, tx_fin_option_price_sum, tx_fin_direct_purchase, item, tx_option_total_price));
                                                    }
                                                    else {
                                                        // The server delete, the list removal and the row
                                                        // removal happen together, so the list index and the
                                                        // child index stay aligned.
                                                        cartDelV4(context, cartV4);
                                                        innerProduct.carts.remove(j);
                                                        option_fin_container.removeView(option_fin_view);
                                                        product_option_cb_cal(context, innerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                                        brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                                        ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                                        ((PurchaseFragment) frag).resetSelectAllOption();
                                                    }
                                                }
                                                else {
                                                    cartDelV4(context, cartV4);
                                                    innerProduct.carts.remove(j);
                                                    option_fin_container.removeView(option_fin_view);
                                                    product_option_cb_cal(context, innerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                                    ((PurchaseFragment) frag).resetSelectAllOption();
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                            // The listener is attached after the initial setChecked above, so
                            // restoring the saved state while binding does not run this handler or
                            // recompute totals.
                            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Turning the box on sets the model's is_checked to true only
                                    // when three things hold: the option status is not
                                    // "chagned_products_option", the sale has not ended, and the
                                    // product has at least one "default" option whose status is
                                    // "live". In every other case is_checked is set to false.
                                    if(b) { //켜졌을 때 end_at 확인하고 check 해줌
                                        // The status string is compared exactly as spelled, the
                                        // same way as in the option-name branches further down, so
                                        // all places must keep the same spelling.
                                        if(cartV4.status.equals("chagned_products_option")) {
                                            cartV4.is_checked = false;
                                        }
                                        else {
                                            if(outerProduct.end_at != null) {
                                                try {
                                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                    Date endDate = sdf.parse(outerProduct.end_at);
                                                    Date today = new Date();

                                                    if ((endDate.getTime() - today.getTime()) > 0) {
                                                        Log.d("peavyTime", "yes");
                                                        int potypeCount = 0;
                                                        for(int i=0;i<outerProduct.carts.size();i++) {
                                                            CartV4 innercart = outerProduct.carts.get(i);
                                                            if(innercart.potype.equals("default") && innercart.status.equals("live")) {
                                                                potypeCount = potypeCount + 1;
                                                            }
                                                        }
                                                        if(potypeCount==0) {
                                                            cartV4.is_checked = false;
                                                        }
                                                        else {
                                                            cartV4.is_checked = true;
                                                        }
                                                    }
                                                    else {
                                                        cartV4.is_checked = false;
                                                        Log.d("peavyTime", "no");
                                                    }
                                                }
                                                catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            else {
                                                int potypeCount = 0;
                                                for(int i=0;i<outerProduct.carts.size();i++) {
                                                    CartV4 innercart = outerProduct.carts.get(i);
                                                    if(innercart.potype.equals("default") && innercart.status.equals("live")) {
                                                        potypeCount = potypeCount + 1;
                                                    }
                                                }
                                                if(potypeCount==0) {
                                                    cartV4.is_checked = false;
                                                }
                                                else {
                                                    cartV4.is_checked = true;
                                                }
                                            }
                                        }

                                    } else {
                                        cartV4.is_checked = false;
                                    }

                                    // After a default option changes, the product's additional
                                    // options follow its defaults. If at least one default is
                                    // checked, every additional row is enabled. If none is
                                    // checked, every additional row is disabled and shows the note
                                    // that an additional option cannot be bought on its own.
                                    if(cartV4.potype.equals("default")) { //기본옵션 일 때

                                        boolean flag = false;

                                        // Because of the break, flag ends up true only when no
                                        // default option in the product is checked.
                                        for(int i=0;i<outerProduct.carts.size();i++) { //한 상품 안에 기본옵션들이 on/off 를 체크한다.
                                            CartV4 innercart = outerProduct.carts.get(i);
                                            if(innercart.potype.equals("default")) {
                                                if(!innercart.is_checked) {
                                                    flag = true;
                                                }
                                                else {
                                                    flag = false;
                                                    break; //켜진 기본옵션이 하나라도 있으면 추가옵션을 활성화
                                                }
                                            }
                                        }

                                        if(flag) { //켜진 기본옵션이 없기 때문에 추가옵션을 모두 off 해주는 작업
                                            for(int i=0;i<outerProduct.carts.size();i++) {
                                                CartV4 innercart = outerProduct.carts.get(i);
                                                if(innercart.potype.equals("additional")) {
                                                    // Child i of the option container is taken to be the
                                                    // row for carts.get(i). This holds because the
                                                    // container is emptied before binding, one row is
                                                    // appended per cart in list order, and a deleted
                                                    // option removes its list entry and its row
                                                    // together.
                                                    View option_view = option_fin_container.getChildAt(i);
                                                    final View minus = option_view.findViewById(R.id.btn_minus);
                                                    final View plus = option_view.findViewById(R.id.btn_plus);
                                                    final CheckBox cb = (CheckBox) option_view.findViewById(R.id.cb_option);
                                                    final TextView tx_option_count = (TextView) option_view.findViewById(R.id.option_count);
                                                    final TextView tx_option_price = (TextView) option_view.findViewById(R.id.option_price);
                                                    set_cart_disable(innercart, minus, plus, option_view, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));

                                                    TextView tx_info_note = (TextView) option_view.findViewById(R.id.tx_info);
                                                    tx_info_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                    tx_info_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            ((PurchaseFragment) frag).resetSelectAllOption();
                                        }
                                        else { //켜진 기본옵션이 있으면 모든 추가옵션을 활성화
                                            for(int i=0;i<outerProduct.carts.size();i++) {
                                                CartV4 innercart = outerProduct.carts.get(i);
                                                if(innercart.potype.equals("additional")) {
                                                    View option_view = option_fin_container.getChildAt(i);
                                                    final View minus = option_view.findViewById(R.id.btn_minus);
                                                    final View plus = option_view.findViewById(R.id.btn_plus);
                                                    final CheckBox cb = (CheckBox) option_view.findViewById(R.id.cb_option);
                                                    final TextView tx_option_count = (TextView) option_view.findViewById(R.id.option_count);
                                                    final TextView tx_option_price = (TextView) option_view.findViewById(R.id.option_price);
                                                    set_cart_able(innercart, minus, plus, option_view, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                    TextView tx_info_note = (TextView) option_view.findViewById(R.id.tx_info);
                                                    tx_info_note.setVisibility(View.GONE);
                                                }
                                            }

                                            ((PurchaseFragment) frag).resetSelectAllOption();
                                        }


                                    } else {
                                        ((PurchaseFragment) frag).resetSelectAllOption();
                                    }

                                    // The totals are recomputed after every toggle, whether the
                                    // option is a default or an additional one.
                                    product_option_cb_cal(context, outerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                }
                            });

                            // Zero option stock is checked before the end date. The row is greyed
                            // out, and the count is shown without being clamped.
                            if (cartV4.stock_quantity == 0 ) {
                                //옵션 재고가 품절일 경우
                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                tx_option_count.setText(String.valueOf(cartV4.cnt));
                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                if(cartV4.select_option != null) {
                                    if(cartV4.select_option.add_price > 0) {
                                        // The price is the unit price plus the option surcharge,
                                        // multiplied by the count. Example: 12,000 + 3,000 at
                                        // count 2 gives 30,000. When add_price is 0 or less, only
                                        // price * cnt is used.
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                    }
                                }
                                else {
                                    tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                }
                            }
                            else if (outerProduct.end_at != null) {
                                try {
                                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date endDate = sdf.parse(outerProduct.end_at);
                                    Date today = new Date();

                                    if ((endDate.getTime() - today.getTime()) > 0) {
                                        tx_option_count.setText(String.valueOf(cartV4.cnt));
                                        // A saved count above current stock is lowered to the
                                        // stock. The flag is written on the model, so the note
                                        // keeps showing on later rebinds, and nothing in this
                                        // method clears it again.
                                        if(cartV4.cnt > cartV4.stock_quantity) {
                                            Log.d("peavyaaaadfs", String.valueOf(cartV4.is_info_stock_quantity));
                                            cartV4.is_info_stock_quantity = true;
                                            cartV4.cnt = cartV4.stock_quantity;
                                            tx_option_count.setText(String.valueOf(cartV4.cnt));
                                        }

                                        if(cartV4.is_info_stock_quantity) {
                                            tx_note.setText("재고가 부족하여 구매가능 수량으로 조절되었습니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }

                                        if(cartV4.select_option != null) {
                                            if(cartV4.select_option.add_price > 0) {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                            }
                                            else {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                            }
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                        }

                                        Log.d("peavyTime", "yes");

                                    }
                                    else { //판매기간 종료
                                        tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                        tx_option_count.setText(String.valueOf(cartV4.cnt));
                                        tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                        if(cartV4.select_option != null) {
                                            if(cartV4.select_option.add_price > 0) {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                            }
                                            else {
                                                tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                            }
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                        }
                                        Log.d("peavyTime", "no");
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                tx_option_count.setText(String.valueOf(cartV4.cnt));
                                if(cartV4.cnt > cartV4.stock_quantity) {
                                    Log.d("peavyaaaadfs", String.valueOf(cartV4.is_info_stock_quantity));
                                    cartV4.is_info_stock_quantity = true;
                                    cartV4.cnt = cartV4.stock_quantity;
                                    tx_option_count.setText(String.valueOf(cartV4.cnt));
                                }
                                if(cartV4.is_info_stock_quantity) {
                                    tx_note.setText("재고가 부족하여 구매가능 수량으로 조절되었습니다.");
                                    tx_note.setVisibility(View.VISIBLE);
                                }

                                if(cartV4.select_option != null) {
                                    if(cartV4.select_option.add_price > 0) {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf((cartV4.price + cartV4.select_option.add_price)*cartV4.cnt)));
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                    }
                                }
                                else {
                                    tx_option_price.setText(Api.makeStringComma2(String.valueOf(cartV4.price*cartV4.cnt)));
                                }
                            }

                            // innerCart is the same object as cartV4, so reading select_option
                            // through either name gives the same value.
                            final CartV4 innerCart = cartV4;

                            minus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The count is read back from the TextView, so that text must
                                    // stay a plain integer. Integer.parseInt throws on commas or
                                    // any other characters.
                                    String str_cnt = String.valueOf(tx_option_count.getText());
                                    int cnt = Integer.parseInt(str_cnt);
                                    // The minus button never takes the count below 1.
                                    if (cnt == 1) {
                                        return;
                                    }
                                    cnt--;
                                    tx_option_count.setText(String.valueOf(cnt));
                                    if(innerCart.select_option != null) {
                                        if(cartV4.select_option.add_price > 0) {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf((innerCart.price+innerCart.select_option.add_price)*cnt)));
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                        }
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                    }
                                    // The new count is stored on the cart before the totals are
                                    // rebuilt from the carts list and before cartEditV4 sends the
                                    // change.
                                    innerCart.cnt = cnt;
                                    product_option_cb_cal(context, outerProduct.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                    cartEditV4(context, innerCart);
                                }
                            });

                            plus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String str_cnt = String.valueOf(tx_option_count.getText());
                                    int cnt = Integer.parseInt(str_cnt);
                                    // The plus button stops when the count equals stock_quantity
                                    // and shows the maximum that can be bought.
                                    if (cnt == innerCart.stock_quantity) {
                                        PMDialog.showAlert_with_title_bold_padding_top_bottom(context,
                                                "재고수량 안내",
                                                "현재 재고가 부족하여 최대 " + String.valueOf(innerCart.stock_quantity) + "개 구매 가능합니다.");
                                        return;
                                    }
                                    cnt++;
                                    tx_option_count.setText(String.valueOf(cnt));
                                    if(innerCart.select_option != null) {
                                        if(cartV4.select_option.add_price > 0) {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf((innerCart.price+innerCart.select_option.add_price)*cnt)));
                                        }
                                        else {
                                            tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                        }
                                    }
                                    else {
                                        tx_option_price.setText(Api.makeStringComma2(String.valueOf(innerCart.price*cnt)));
                                    }
                                    innerCart.cnt = cnt;
                                    product_option_cb_cal(context, product.carts, tx_fin_option_price_sum, tx_fin_direct_purchase);
                                    brand_option_cal(context, cartDataV4.free_fee_price, cartDataV4.delivery_fee, cartDataV4.products, tx_fin_option_total_price, 0);
                                    ((PurchaseFragment) frag).resetTotalFee_cartV4();
                                    cartEditV4(context, innerCart);
                                }
                            });

                            final TextView tx_option_name = (TextView) optionView.findViewById(R.id.option_name);

                            // The option name is "name / selected option name". When there is a
                            // surcharge, "(+amount)" is added at the end. Additional options also
                            // get a "(추가옵션)" prefix.
                            if(cartV4.select_option != null) {

                                if(cartV4.stock_quantity == 0) { //옵션 품절

                                    String optionStr = "(옵션품절) ";
                                    String optionStr_1 = "";
                                    if(cartV4.select_option.add_price > 0) {
                                        optionStr_1 = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) +")";
                                    }
                                    else {
                                        optionStr_1 = cartV4.name + " / " + cartV4.select_option.name;
                                    }

                                    String str = optionStr + optionStr_1;
                                    Spannable spannable = new SpannableString(str);
                                    Resources res = context.getResources();
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                                    // The literal 6 is the length of "(옵션품절)", so only that prefix
                                    // is coloured. Changing the prefix text means changing this
                                    // end index too.
                                    spannable.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tx_option_name.setText(spannable);
                                    set_cart_disable(cartV4, minus, plus, optionView, cb);

                                }
                                else if(outerProduct.end_at != null) {
                                    try {
                                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date endDate = sdf.parse(outerProduct.end_at);
                                        Date today = new Date();

                                        if ((endDate.getTime() - today.getTime()) > 0) {
                                            Log.d("peavyTime", "yes");
                                            // An additional option is disabled when the product
                                            // has no default option. It is also disabled when the
                                            // stock check in the loop below sets flag.
                                            if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                                String optionStr = "";
                                                if(cartV4.select_option.add_price > 0) {
                                                    optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                                }
                                                else {
                                                    optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name;
                                                }
                                                tx_option_name.setText(optionStr);

                                                //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                                boolean flag = false;
                                                // flagCount is the number of default options in the
                                                // product. 0 means the product has no default option
                                                // at all.
                                                int flagCount = 0;
                                                for(int j=0;j<product.carts.size();j++) {
                                                    if(product.carts.get(j).potype.equals("default")) {
                                                        flagCount++;
                                                        if(product.carts.get(j).stock_quantity == 0) {
                                                            flag = true;
                                                        }
                                                        else {
                                                            flag = false;
                                                        }
                                                    }
                                                }
                                                //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                                if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            else {
                                                String optionStr = "";
                                                if(cartV4.select_option.add_price > 0) {
                                                    optionStr = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                                }
                                                else {
                                                    optionStr = cartV4.name + " / " + cartV4.select_option.name;
                                                }
                                                tx_option_name.setText(optionStr);

                                                // A default option whose option setup has changed is
                                                // disabled. The note asks the user to select the
                                                // options again before buying.
                                                if(cartV4.status.equals("chagned_products_option")) {
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        else { //판매기간 종료
                                            String optionStr = "";
                                            if(cartV4.select_option.add_price > 0) {
                                                optionStr = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                            }
                                            else {
                                                optionStr = cartV4.name + " / " + cartV4.select_option.name;
                                            }
                                            tx_option_name.setText(optionStr);
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            Log.d("peavyTime", "no");
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                        String optionStr = "";
                                        if(cartV4.select_option.add_price > 0) {
                                            optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                        }
                                        else {
                                            optionStr = "(추가옵션) " + cartV4.name + " / " + cartV4.select_option.name;
                                        }
                                        tx_option_name.setText(optionStr);

                                        //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                        boolean flag = false;
                                        int flagCount = 0;
                                        for(int j=0;j<product.carts.size();j++) {
                                            if(product.carts.get(j).potype.equals("default")) {
                                                flagCount++;
                                                if(product.carts.get(j).stock_quantity == 0) {
                                                    flag = true;
                                                }
                                                else {
                                                    flag = false;
                                                }
                                            }
                                        }
                                        //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                        if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }

                                        // This check of the defaults' checked state runs only in
                                        // the branch where there is no end date. It decides
                                        // whether the additional row starts enabled or disabled,
                                        // matching what the checkbox handler does later.
                                        if(flagCount > 0) { //기본옵션이 있는 상품이면 기본옵션의 체크 상태를 확인
                                            boolean flag2 = false;
                                            for(int j=0;j<product.carts.size();j++) {
                                                CartV4 cartOption = product.carts.get(j);
                                                if(cartOption.potype.equals("default")) {
                                                    if(cartOption.is_checked) {
                                                        flag2 = false;
                                                    }
                                                    else {
                                                        flag2 = true;
                                                    }
                                                }
                                            }

                                            //기본옵션이 꺼져 있으면 추가옵션 off 시킴
                                            if(flag2) {
                                                //추가옵션 단독구매를 비활성화하는 작업
                                                set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                tx_note.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                //추가옵션을 활성화하는 작업
                                                set_cart_able(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_note.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    else {
                                        String optionStr = "";
                                        if(cartV4.select_option.add_price > 0) {
                                            optionStr = cartV4.name + " / " + cartV4.select_option.name + "(+" + Api.makeStringComma2(String.valueOf(cartV4.select_option.add_price)) + ")";
                                        }
                                        else {
                                            optionStr = cartV4.name + " / " + cartV4.select_option.name;
                                        }
                                        tx_option_name.setText(optionStr);
                                        if(cartV4.status.equals("chagned_products_option")) {
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            else {
                                // Without a selected option, the name is just cartV4.name, with
                                // the same prefixes and the same disabling rules as above.
                                if(cartV4.stock_quantity == 0) {
                                    String str = "(옵션품절) " + cartV4.name;
                                    Spannable spannable = new SpannableString(str);
                                    Resources res = context.getResources();
                                    ForegroundColorSpan foregroundColorSpan =
                                            new ForegroundColorSpan(res.getColor(R.color.accent_product_detail_rating));
                                    spannable.setSpan(foregroundColorSpan, 0, "(옵션품절)".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tx_option_name.setText(spannable);
                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                }
                                else if (product.end_at != null) {
                                    try {
                                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date endDate = sdf.parse(product.end_at);
                                        Date today = new Date();

                                        if ((endDate.getTime() - today.getTime()) > 0) {
                                            Log.d("peavyTime", "yes");
                                            // Additional options without a selected option follow
                                            // the same stock and checked-state rules as the ones
                                            // with a selected option.
                                            if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                                tx_option_name.setText("(추가옵션) " + cartV4.name);

                                                //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                                boolean flag = false;
                                                int flagCount = 0;
                                                for(int j=0;j<product.carts.size();j++) {
                                                    if(product.carts.get(j).potype.equals("default")) {
                                                        flagCount++;
                                                        if(product.carts.get(j).stock_quantity == 0) {
                                                            flag = true;
                                                        }
                                                        else {
                                                            flag = false;
                                                        }
                                                    }
                                                }
                                                //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                                if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }

                                                if(flagCount > 0) { //기본옵션이 있는 상품이면 기본옵션의 체크 상태를 확인
                                                    boolean flag2 = false;
                                                    for(int j=0;j<product.carts.size();j++) {
                                                        CartV4 cartOption = product.carts.get(j);
                                                        if(cartOption.potype.equals("default")) {
                                                            if(cartOption.is_checked) {
                                                                flag2 = false;
                                                            }
                                                            else {
                                                                flag2 = true;
                                                            }
                                                        }
                                                    }

                                                    //기본옵션이 꺼져 있으면 추가옵션 off 시킴
                                                    if(flag2) {
                                                        //추가옵션 단독구매를 비활성화하는 작업
                                                        set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                        tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                        tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                        tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                        tx_note.setVisibility(View.VISIBLE);
                                                    }
                                                    else {
                                                        //추가옵션을 활성화하는 작업
                                                        set_cart_able(cartV4, minus, plus, optionView, cb);
                                                        tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                        tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                        tx_note.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            else {
                                                tx_option_name.setText(cartV4.name);
                                                if(cartV4.status.equals("chagned_products_option")) {
                                                    set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                    tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                    tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                                    tx_note.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        else { //판매기간 종료
                                            if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                                tx_option_name.setText("(추가옵션) " + cartV4.name);
                                            }
                                            else {
                                                tx_option_name.setText(cartV4.name);
                                            }
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            Log.d("peavyTime", "no");
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    if(cartV4.potype.equals("additional")) { //추가옵션 일경우
                                        tx_option_name.setText("(추가옵션) " + cartV4.name);

                                        //추가 옵션일 경우 부모가 되는 기본 옵션이 품절일 경우 예외처리
                                        boolean flag = false;
                                        int flagCount = 0;
                                        for(int j=0;j<product.carts.size();j++) {
                                            if(product.carts.get(j).potype.equals("default")) {
                                                flagCount++;
                                                if(product.carts.get(j).stock_quantity == 0) {
                                                    flag = true;
                                                }
                                                else {
                                                    flag = false;
                                                }
                                            }
                                        }
                                        //기본 옵션이 품절일 경우 또는 원래부터 기본옵션이 없는 상품일 경우
                                        if(flag || flagCount == 0) {//추가옵션 단독구매 비활성화하는 작업
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }

                                        if(flagCount > 0) { //기본옵션이 있는 상품이면 기본옵션의 체크 상태를 확인
                                            boolean flag2 = false;
                                            for(int j=0;j<product.carts.size();j++) {
                                                CartV4 cartOption = product.carts.get(j);
                                                if(cartOption.potype.equals("default")) {
                                                    if(cartOption.is_checked) {
                                                        flag2 = false;
                                                    }
                                                    else {
                                                        flag2 = true;
                                                    }
                                                }
                                            }

                                            //기본옵션이 꺼져 있으면 추가옵션 off 시킴
                                            if(flag2) {
                                                //추가옵션 단독구매를 비활성화하는 작업
                                                set_cart_disable(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                                tx_note.setText("추가옵션 단독구매는 불가능합니다.");
                                                tx_note.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                //추가옵션을 활성화하는 작업
                                                set_cart_able(cartV4, minus, plus, optionView, cb);
                                                tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.black));
                                                tx_note.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    else {
                                        tx_option_name.setText(cartV4.name);
                                        if(cartV4.status.equals("chagned_products_option")) {
                                            set_cart_disable(cartV4, minus, plus, optionView, cb);
                                            tx_option_count.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_option_price.setTextColor(ContextCompat.getColor(context, R.color.gray400));
                                            tx_note.setText("옵션구성이 변경되었습니다. 옵션 재선택 후 구매해 주시기 바랍니다.");
                                            tx_note.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // The row is appended only after all of its state and listeners are
                            // set. This appending order is what keeps child index i matched to
                            // carts.get(i).
                            option_container.addView(optionView);
                        }
                        // After every option row is bound, the product's sum line is computed
                        // once.
                        product_option_cb_cal(context, product.carts, tx_option_price_sum, tx_direct_purchase);
                        // After the product loop this holds the option container of the last
                        // product bound.
                        element.option_container = option_container;
                    }

                }
                element.product_container = product_container;
                product_container.addView(productView);
            }
        }

        // The brand total is computed once, after all products are bound. The option listeners
        // compute it again after each change.
        if(tx_option_total_price != null) {
           brand_option_cal(context, item.free_fee_price, item.delivery_fee, item.products, tx_option_total_price,0);
        }
    }
}
