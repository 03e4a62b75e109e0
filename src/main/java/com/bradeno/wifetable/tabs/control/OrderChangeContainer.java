/*
 * Builds the item picker of an order exchange or refund screen: every option of every product
 * appears as a checkable row, grouped under one header per dealer. bind() takes the order detail
 * from the current Recipe, and each row's touch handler lets the user check only delivered options
 * while the seven-day window from the first option's post date is open. Each check change updates
 * selectOptions, and updatePriceInfo() then writes the selection count and a JSON array of ids and
 * quantities back onto that Recipe's order detail.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderChangeContainer extends BaseControl {

    /**
     * The same object as the current recipe's orderDetail at bind time; the seven-day check reads
     * the post date from it.
     */
    OrderDetail orderDetail;

    private int nCount;

    public int select;

    /**
     * Holds options in the order they were checked; checking appends, unchecking removes by id.
     */
    private List<OrderProductOption> selectOptions; // 선택된 상품옵션


    public OrderChangeContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind() {
        super.bind();

        // The selection restarts empty on every bind, so checks made before a rebind are dropped
        // and the closing updatePriceInfo() resets the recipe's count to 0 and its payload to
        // "[]".
        selectOptions = new ArrayList<OrderProductOption>();
        select = 0;

        orderDetail = eventListener.getCurrentRecipe().orderDetail;
        LinearLayout container_brand = itemView.findViewById(R.id.container_brand);
        container_brand.removeAllViews();


        for (int i = 0; i < orderDetail.orders_dealers.size(); i++) { // 브랜드
            final OrderDealer orders_dealer = orderDetail.orders_dealers.get(i);
            // orders_dealers
            View item = inflater.inflate(R.layout.container_brand_layout, container_brand, false);
            // The dealer id is kept as the brand view's tag.
            item.setTag(orders_dealer.id);

            // orders_dealers의 layout_delivery 숨기기
            Api.safeVisible(item.findViewById(R.id.layout_delivery), View.GONE);

            // 브랜드명 넣기
            Api.safeText(R.id.text_brand_name, orders_dealer.name, item);
            LinearLayout container = item.findViewById(R.id.container);

            // A brand layout without an option container is skipped entirely.
            if (container == null)
                continue;

            container.removeAllViews();
            // orders_products
            for (int j = 0; j < orders_dealer.orders_products.size(); j++) {
                final OrderProduct orders_product = orders_dealer.orders_products.get(j);
                // orders_products_options
                for (int k = 0; k < orders_product.orders_products_options.size(); k++) {
                    final OrderProductOption option = orders_product.orders_products_options.get(k);
                    View optionItem = inflater.inflate(R.layout.order_change_option_item, container_brand, false);
                    setOptionInfo(optionItem, orders_product, option);
                    container.addView(optionItem);
                }
            }
            // A dealer whose products have no options gets no header at all.
            if (container.getChildCount() > 0)
                container_brand.addView(item);
        }
        updatePriceInfo();
    }


    private void setOptionInfo(View optionItem, final OrderProduct orders_product, final OrderProductOption option) {

        CheckBox chkItem = optionItem.findViewById(R.id.chk_item);

        // Rows start dimmed at 0.6 alpha; only a delivered option inside the window is drawn at
        // full opacity, and every other row also gets the disabled checkbox background.
        float mAlpha = 0.6f;
        if (option.status.equals("delivered")){ // 배송완료이면, 가능
            if (isPossibleExchangeRefund()) {
                mAlpha = 1.0f;
            } else {
                chkItem.setBackgroundResource(R.drawable.checkbox_disable);
            }
        } else {
            chkItem.setBackgroundResource(R.drawable.checkbox_disable);
        }


        // From Lollipop on, the product image gets a rounded border drawable clipped to its
        // outline and a 1:1 aspect ratio; older versions just load the image.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable accountsBackground = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);
            WebImageView imageViewProduct = optionItem.findViewById(R.id.product_image);
            imageViewProduct.setBackground(accountsBackground);
            imageViewProduct.setClipToOutline(true);
            imageViewProduct.setAspectRatio(1.0f);
            imageViewProduct.loadImage(Api.getOrderItemImg(orders_product.img));
        } else {
            Api.safeImage(R.id.product_image, Api.getOrderItemImg(orders_product.img), optionItem);
        }
        Api.safeAlpha(R.id.product_image, mAlpha, optionItem);
        Api.safeText(R.id.product_name, orders_product.name, optionItem);
        Api.safeAlpha(R.id.product_name, mAlpha, optionItem);
        Api.safeText(R.id.option_name, String.format(StringResManager.instance().getString(R.string.cart_item_option_text), option.name), optionItem);
        Api.safeAlpha(R.id.option_name, mAlpha, optionItem);
        Api.safeText(R.id.option_count, String.format(StringResManager.instance().getString(R.string.cart_item_option_count), option.quantity), optionItem);
        Api.safeAlpha(R.id.option_count, mAlpha, optionItem);
        Api.safeText(R.id.option_price, Api.makeStringComma(String.valueOf(option.price)), optionItem);
        Api.safeAlpha(R.id.option_price, mAlpha, optionItem);
        Api.safeText(R.id.option_status, Api.getOrderStatus(context, option.status), optionItem);

        // The info button shows for change_req, change_done and refund_req, and for refund_done
        // only while the current recipe is enabled; a tap opens a fixed alert.
        if (option.status.equals("change_req") || option.status.equals("change_done")|| option.status.equals("refund_req") || (option.status.equals("refund_done") && eventListener.getCurrentRecipe().enable)) {
            View viewInfo = optionItem.findViewById(R.id.option_info);
            if (viewInfo != null) {
                viewInfo.setVisibility(View.VISIBLE);
                viewInfo.setOnClickListener(v -> {
                    PMDialog.showAlert_P_single((Activity) context, "교환/반품의 상태일때만 [상세정보] 표시", "확인");
                });
            }
        } else {
            Api.safeVisible(optionItem.findViewById(R.id.option_info), View.GONE);
        }


        View viewItem = optionItem.findViewById(R.id.btn_item);
        if (viewItem != null) {
            viewItem.setTag(option);
            // A touch listener instead of a click listener: it acts only on ACTION_UP and returns
            // true for every event, so the row consumes all touches. The option is read back from
            // the tag set just above.
            viewItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        OrderProductOption option = (OrderProductOption) v.getTag();
                        // Unchecking is always allowed; checking needs a delivered status and an
                        // open window, otherwise an alert explains why and the box stays
                        // unchecked.
                        if (chkItem.isChecked()) {
                            chkItem.setChecked(false);
                            setSelectOptions(option, chkItem.isChecked());
                        } else {
                            if (option.status.equals("delivered")) { // 배송완료는 체크 표시
                                if (isPossibleExchangeRefund()) {
                                    chkItem.setChecked(true);
                                    setSelectOptions(option, chkItem.isChecked());
                                } else {
                                    PMDialog.showAlert_P_single((Activity) context, StringResManager.instance(context).getString(R.string.refund_exchange_only_possible_7_day), "확인");
                                }
                            } else {
                                // 다른 상태이면, 메시지 처리
                                PMDialog.showAlert_P_single((Activity) context, Api.CanNotAvailStatus(option.status), "확인");
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    // 첫 옵션의 post_at으로부터 7일이 지나면 교환/반품 불가
    private boolean isPossibleExchangeRefund() {
        // Returns false only when the post date parses and lies more than 7 whole days back. A
        // missing date, a future date or a parse failure all allow the request. The date parses as
        // midnight in the default time zone and days are truncated, so 8 days 5 hours gives 8 and
        // blocks while 7 days 23 hours gives 7 and still allows.
        if (orderDetail != null && orderDetail.orders_dealers != null) {
            try {
                SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                String strDate = getPostAt();
                if (Api.nullOrEmpty(strDate))
                    return true;

                long ddayDate = myDateFormat.parse(strDate).getTime();
                long todayDate = System.currentTimeMillis();

                long dday = todayDate - ddayDate;

                if (dday <= 0) { // 이상하다
                    return true;
                }
                int ddayInt = (int) (dday/(24*60*60*1000)); // 위에서 구한 밀리세컨드를 일로 환산한다
                if (ddayInt > 7) { // 7 일이 더 넘으면, 거부한다
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private String getPostAt() {
        // Walks to the first option of the first product of the first dealer and returns null at
        // any missing or empty level; that one option's post_at stands for the whole order.
        if (orderDetail == null || orderDetail.orders_dealers == null || orderDetail.orders_dealers.size() == 0) return null;
        OrderDealer orders_dealer0 = orderDetail.orders_dealers.get(0);
        if (orders_dealer0.orders_products == null || orders_dealer0.orders_products.size() == 0) return null;
        OrderProduct orders_product0 = orderDetail.orders_dealers.get(0).orders_products.get(0);
        if (orders_product0.orders_products_options == null || orders_product0.orders_products_options.size() == 0) return null;
        OrderProductOption option0 = orders_product0.orders_products_options.get(0);
        if (option0 == null) return null;

        return option0.post_at;
    }

    private void setSelectOptions(final OrderProductOption option, boolean isCheck) {

        // The caller only passes true after checking an unchecked box, so one tap appends the
        // option once.
        if (isCheck) {
            selectOptions.add(option);
        } else {
            // Matches by id, not by object identity.
            for (int i = 0; i < selectOptions.size(); i++) {
                if (option.id == selectOptions.get(i).id) {
                    selectOptions.remove(i);
                }
            }
        }
        updatePriceInfo();
    }

    private void updatePriceInfo() {
        // Writes the selection onto the current recipe's order detail; the count equals the list
        // size.
        nCount = selectOptions.size();

        // 선택된것 orderDetail에 셋팅해놓음
        eventListener.getCurrentRecipe().orderDetail.products_options_count = nCount;

        // Two checked options, id 11 with quantity 2 and id 12 with quantity 1, give
        // products_options [{"id":11,"quantity":2},{"id":12,"quantity":1}]; with none checked it
        // is "[]".
        JSONArray array = new JSONArray();
        JSONObject obj;
        try {
            for (OrderProductOption option : selectOptions) {
                obj = new JSONObject();
                obj.put("id", option.id);
                obj.put("quantity", option.quantity);
                array.put(obj);
            }

            // 선택영역 데이터 배열 선택 셋팅
            eventListener.getCurrentRecipe().orderDetail.products_options = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the position in select, then rewrites the same selection data; the position does not
     * change what is written.
     */
    public void updatePosition(int position) {
        select = position;

        updatePriceInfo();
    }

}
