/*
 * Builds the selection list for returning or exchanging items in the current order. bind() reads
 * the order detail from the event listener's current recipe. It inflates one brand block per
 * dealer and one row per product option, and gives each row a touch handler tied to its checkbox.
 * Checking or unchecking a row adds that option to selectOptions or removes it. updatePriceInfo()
 * then writes the selected count and an id/quantity JSON array back onto the shared order detail.
 * The reason spinner and memo field write into that same order detail, so the recipe object
 * carries the state that other code reads.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRefundContainer extends BaseControl
{
    /**
     * Options the user has checked, in the order they were checked; bind() recreates the list
     * empty, and updatePriceInfo() serializes it.
     */
    private List<OrderProductOption> selectOptions;
    private OrderDetail orderDetail;
    /**
     * p_count counts option rows and is published as total_p_count; nCount mirrors the selection
     * size; select holds the last spinner or updatePosition index.
     */
    private int
            p_count = 0,
            nCount,
            select;

    public OrderRefundContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData contentElementData, View itemView) {
        super(context, fragment, eventListener, contentElementData, itemView);
    }

    /**
     * Rebuilds the whole view from the recipe's order detail each time it is called, starting from
     * an empty selection.
     */
    @Override
    void bind() {
        super.bind();
        selectOptions = new ArrayList<>();
        orderDetail = eventListener.getCurrentRecipe().orderDetail;
        LinearLayout container = itemView.findViewById(R.id.container_brand);
        // Clearing first prevents duplicate brand blocks when the same item view is bound again.
        container.removeAllViews();

        for(int i=0; i < orderDetail.orders_dealers.size(); ++i)
        {
            OrderDealer orders_dealer = orderDetail.orders_dealers.get(i);
            View brand = inflater.inflate(R.layout.container_brand_layout, container, false);
            // Each brand block is tagged with its dealer id.
            brand.setTag(orders_dealer.id);
            Api.safeVisible(brand.findViewById(R.id.layout_delivery),  View.GONE);
            Api.safeText(R.id.text_brand_name, orders_dealer.name, brand);

            LinearLayout containerViews = brand.findViewById(R.id.container);
            if(containerViews != null)
            {
                containerViews.removeAllViews();
                for(int j=0; j < orders_dealer.orders_products.size(); ++j)
                {
                    OrderProduct orders_product = orders_dealer.orders_products.get(j);
                    for(int k=0; k < orders_product.orders_products_options.size(); ++k)
                    {
                        OrderProductOption option = orders_product.orders_products_options.get(k);
                        // Rows inflate against the outer container only for layout params; passing
                        // false keeps them detached until they are added to the dealer's own list.
                        View view = inflater.inflate(R.layout.order_change_option_item, container, false);
                        // Stamps the dealer id on the option so the per-dealer fee and amount
                        // helpers can group selected options later.
                        option.dealer_id = orders_dealer.id;
                        setOptionInfo(view, orders_product, option);
                        containerViews.addView(view);
                        p_count++;
                    }
                }
                // A dealer with no options produces no rows, so its block is never attached.
                if(containerViews.getChildCount() > 0)
                    container.addView(brand);
            }
        }
        nCount = 0;
        select = 0;

        // Publishes the number of option rows in the list to the recipe.
        eventListener.getCurrentRecipe().total_p_count = p_count;
        // Pushes an empty selection (count 0, products_options "[]") into the order detail before
        // the user picks anything.
        updatePriceInfo();
        initReasonMemo();
    }

    /**
     * Fills one option row and attaches the touch handler that toggles its checkbox. The row is
     * dimmed to 0.6 alpha unless the option is delivered and the order is still inside the return
     * window.
     */
    private void setOptionInfo(View view, OrderProduct orderProduct, OrderProductOption option)
    {
        // For example, a delivered option posted 3 days ago gets 1.0, while any other status, or a
        // post date 10 days back, gets 0.6.
        float alpha = option.status.equals("delivered") && isPossibleExchangeRefund() ? 1.0f : 0.6f;
        // On API 21+ the image gets a rounded border background clipped to its outline and a 1:1
        // aspect; older versions only load the image.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            GradientDrawable drawable = (GradientDrawable) context.getDrawable(R.drawable.border_round_imageview);
            WebImageView product_image = view.findViewById(R.id.product_image);
            product_image.setBackground(drawable);
            product_image.setClipToOutline(true);
            product_image.setAspectRatio(1.0f);
            product_image.loadImage(Api.getOrderItemImg(orderProduct.img));
        }
        else
        {
            Api.safeImage(R.id.product_image, Api.getOrderItemImg(orderProduct.img), view);
        }
        Api.safeAlpha(R.id.product_image, alpha, view);
        Api.safeText(R.id.product_name, orderProduct.name, view);
        Api.safeAlpha(R.id.product_name, alpha, view);
        Api.safeText(R.id.option_name, String.format(StringResManager.instance().getString(R.string.cart_item_option_text), option.name) , view);
        Api.safeAlpha(R.id.option_name, alpha, view);
        Api.safeText(R.id.option_count, String.format(StringResManager.instance().getString(R.string.cart_item_option_count), option.quantity), view);
        Api.safeAlpha(R.id.option_count, alpha, view);
        // The integer price is turned into a string so the comma formatter can group its digits.
        Api.safeText(R.id.option_price, Api.makeStringComma(String.valueOf(option.price)), view);
        Api.safeAlpha(R.id.option_price, alpha, view);
        Api.safeText(R.id.option_status, Api.getOrderStatus(context , option.status), view);

        // The info button appears only for change_req, change_done and refund_req, and for
        // refund_done only when the recipe's enable flag is set.
        if(option.status.equals("change_req") || option.status.equals("change_done")
                || option.status.equals("refund_req") || (option.status.equals("refund_done") && eventListener.getCurrentRecipe().enable))
        {
            View opt_info = view.findViewById(R.id.option_info);
            if(opt_info != null)
            {
                opt_info.setVisibility(View.VISIBLE);
                opt_info.setOnClickListener(_view -> {
                    PMDialog.showAlert_P_single((Activity)context, "교환/반품의 상태일때만 [상세정보] 표시", "확인");
                });
            }
        }
        else
            Api.safeVisible(view.findViewById(R.id.option_info), View.GONE);

        View btn_item = view.findViewById(R.id.btn_item);
        if(btn_item != null)
        {
            // The option is stored as the tag so the listener reads it back from the touched view.
            btn_item.setTag(option);
            CheckBox chk_item = view.findViewById(R.id.chk_item);
            // Only ACTION_UP acts, and returning true consumes every touch event, so the checkbox
            // state changes only through the calls below.
            btn_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        OrderProductOption o = (OrderProductOption) v.getTag();
                        // Unchecking is always allowed. Checking needs delivered status and an
                        // open return window; otherwise an alert is shown and the box stays clear.
                        if(chk_item.isChecked())
                        {
                            chk_item.setChecked(false);
                            setSelectOptions(o, chk_item.isChecked());
                        }
                        else
                        {
                            if(o.status.equals("delivered"))
                            {
                                if(isPossibleExchangeRefund())
                                {
                                    chk_item.setChecked(true);
                                    setSelectOptions(o, chk_item.isChecked());
                                }
                                else
                                {
                                    PMDialog.showAlert_P_single((Activity) context, StringResManager.instance(context).getString(R.string.refund_exchange_only_possible_7_day), "확인");
                                }
                            }
                            else
                            {
                                PMDialog.showAlert_P_single((Activity) context, Api.CanNotAvailStatus(o.status), "확인");
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Returns false only when the post date parses and lies more than 7 whole days in the past.
     * Missing order data, an empty date, a future date and an unparsable date all return true.
     */
    private boolean isPossibleExchangeRefund()
    {
        if(orderDetail == null || orderDetail.orders_dealers == null)
            return true;

        try
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            String dateStr = getPostAt();
            if(Api.nullOrEmpty(dateStr))
                return true;

            Date date = format.parse(dateStr);
            // Milliseconds elapsed since midnight of the post date, read in the device's default
            // time zone.
            long curTime = System.currentTimeMillis() - date.getTime();

            if(curTime <= 0)
                return true;

            // Integer division floors, so 7 days 23 hours gives 7 and still passes, while 8 days
            // fails.
            int diffDays = (int) (curTime / (24 * 60 * 60 * 1000));
            if(diffDays > 7)
                return false;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Takes the post_at of the first option of the first product of the first dealer as the date
     * for the whole order; a null or empty level along that path returns null.
     */
    private String getPostAt()
    {
        if(orderDetail == null || orderDetail.orders_dealers == null || orderDetail.orders_dealers.size() == 0)
            return null;
        OrderDealer dealer = orderDetail.orders_dealers.get(0);

        if(dealer.orders_products == null || dealer.orders_products.size() == 0)
            return null;
        OrderProduct product = orderDetail.orders_dealers.get(0).orders_products.get(0);

        if(product.orders_products_options == null || product.orders_products_options.size() == 0)
            return null;
        OrderProductOption option = product.orders_products_options.get(0);

        if(option == null)
            return null;

        return option.post_at;
    }

    /**
     * A check appends the option; an uncheck removes entries with the same id. Either way the
     * serialized selection is then refreshed.
     */
    private void setSelectOptions(OrderProductOption o, boolean checked)
    {
        if(checked)
            selectOptions.add(o);
        else
        {
            for(int i = 0; i < selectOptions.size(); i++)
            {
                if(o.id == selectOptions.get(i).id)
                    selectOptions.remove(i);
            }
        }
        updatePriceInfo();
    }

    /**
     * Adds a dealer's fee each time the dealer id changes from the previous option in
     * selectOptions order. The fee is delivery_fee while that dealer's selected amount is below
     * free_fee_price and twice delivery_fee once the amount reaches it. For example, with a fee of
     * 3000 and a threshold of 30000, a 20000 selection adds 3000 and a 40000 selection adds 6000.
     */
    private int getDeliveryFee()
    {
        int deliveryFee = 0;
        int prevDealerId = 0;
        for(OrderProductOption option : selectOptions)
        {
            if(option.dealer_id != prevDealerId)
            {
                prevDealerId = option.dealer_id;
                OrderDealer dealer = getDealer(option.dealer_id);
                if(dealer != null)
                {
                    int amount = getAmountByDealer(option.dealer_id);
                    deliveryFee += amount >= dealer.free_fee_price ? (dealer.delivery_fee * 2) : dealer.delivery_fee;
                }
            }
        }
        return deliveryFee;
    }

    /**
     * Sums price × quantity over the selected options of one dealer; for example, 2 × 5000 plus 1
     * × 8000 gives 18000.
     */
    private int getAmountByDealer(int dealer_id)
    {
        int amount = 0;
        for(OrderProductOption option : selectOptions)
        {
            if(dealer_id == option.dealer_id)
            {
                amount += (option.price * option.quantity);
            }
        }
        return amount;
    }

    /**
     * Linear search over the order's dealers; returns null when no dealer has the id.
     */
    private OrderDealer getDealer(int dealer_id)
    {
        for(OrderDealer dealer : orderDetail.orders_dealers)
        {
            if(dealer.id == dealer_id)
                return dealer;
        }
        return null;
    }

    /**
     * Computes no price. It writes the selection count and a JSON string such as
     * [{"id":12,"quantity":2}] into the recipe's order detail, replacing the previous string on
     * each call.
     */
    private void updatePriceInfo()
    {
        nCount = selectOptions.size();
        eventListener.getCurrentRecipe().orderDetail.products_options_count = nCount;
        JSONArray products_options = new JSONArray();
        try
        {
            for (OrderProductOption selectOption : selectOptions)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", selectOption.id);
                jsonObject.put("quantity", selectOption.quantity);
                products_options.put(jsonObject);
            }
            eventListener.getCurrentRecipe().orderDetail.products_options = products_options.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void initReasonMemo()
    {
        Spinner spinner =  itemView.findViewById(R.id.spinner);
        if(spinner != null)
        {
            // The two arrays are read in parallel: the spinner shows the names, and the id at the
            // same index goes into reason, so the arrays must match in order and length.
            String[] REASON_IDS = context.getResources().getStringArray(R.array.order_change_reason_id);
            String[] REASON_NAMES = context.getResources().getStringArray(R.array.order_change_reason_name);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item,  REASON_NAMES);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Preset to the first id so reason holds a value before any selection event.
            eventListener.getCurrentRecipe().orderDetail.reason = REASON_IDS[0];
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    select = i;
                    // Each selection copies the matching id into the order detail.
                    eventListener.getCurrentRecipe().orderDetail.reason = REASON_IDS[i];
                    updatePriceInfo();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }

        EditText reason_memo = itemView.findViewById(R.id.edit_content);
        if(reason_memo != null)
        {
            CommonAdapter.replaceWatcher(reason_memo, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every text change copies the full memo text into reason_memo.
                    eventListener.getCurrentRecipe().orderDetail.reason_memo = charSequence.toString();
                }
                @Override
                public void afterTextChanged(Editable editable) {}
            });
        }
    }

    /**
     * Stores an external position as the selected index and reserializes the selection; it changes
     * neither reason nor the spinner.
     */
    public void updatePosition(int position)
    {
        this.select = position;
        updatePriceInfo();
    }
}
