/*
 * A bottom sheet where the user picks product options from a spinner. Each pick becomes a row with
 * its own quantity and price, and a running total is kept. The selection is then either sent to
 * the cart through a REST call or handed to the host screen as an order. init must run before the
 * view is created, because initLayout reads the option list and the host object. Each row is
 * tagged with its spinner position, which getProductOption maps back to the list by subtracting
 * one, and the shared totalPrice field is adjusted step by step as rows are added, changed or
 * removed.
 */
package com.bradeno.wifetable.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.shop.ShopMain;
import com.bradeno.wifetable.ui.SquareToast;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.BottomSheetFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOptionFragment extends BottomSheetFragment {

    /**
     * Host screen passed to init. It is cast to Activity for every alert dialog, and checked
     * against ShopMain and PurchaseMain to decide where an order goes and which bottom sheet
     * layout is raised.
     */
    Object object;
    String productId;
    List<ProductOption> productOptions;
    String[] ITEMS;
    ArrayAdapter<String> adapter;
    LinearLayout container;
    Spinner spinner;
    /**
     * Sum of unit price times count over all rows. It is never recomputed from the rows; each
     * change adds or subtracts only the difference.
     */
    int totalPrice;
    TextView vTotalPrice;

    /**
     * Only stores the references; it must be called before onCreateView, or initLayout sees a null
     * option list and builds the disabled spinner.
     */
    public void init(Object object, String id, List<ProductOption> productOptions) {
        this.object = object;
        this.productId = id;
        this.productOptions = productOptions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_option_add, container, false);
        initLayout(rootView);
        return rootView;
    }

    void initLayout(View view) {
        // The cart fetch starts on every layout build. Its callback only reports success or
        // failure to APIHelper and does not use the returned carts here.
        getCarts();

        container = view.findViewById(R.id.container);
        if (productOptions != null && productOptions.size() > 0) {
            // first entry is the placeholder label, options follow from index 1
            ITEMS = new String[productOptions.size()+1];
            ITEMS[0] = "옵션";
            for (int i = 0; i < productOptions.size(); i++) {
                ProductOption o = productOptions.get(i);
                String item = "";
                // The label shows the price only when it is positive, for example an option "A"
                // priced 3000 with free_delivery 1 becomes "A (+", the comma-formatted 3000, then
                // ") 무료배송". A price of zero or less shows the bare name.
                if (o.price > 0) {
                    if (o.free_delivery == 1) {
                        item = o.name + " (+" + Api.makeStringComma(String.valueOf(o.price)) + ") 무료배송";
                    }else{
                        item = o.name + " (+" + Api.makeStringComma(String.valueOf(o.price)) + ")";
                    }
                }else{
                    item = o.name;
                }
                ITEMS[i+1] = item;
            }
            adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ITEMS);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner = view.findViewById(R.id.spinner);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder, so choosing it does nothing. Every other
                    // position is passed on unchanged, and getProductOption later shifts it down
                    // by one.
                    if (position > 0) {
                        addOption(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }else{
            // With no options, the spinner holds only the placeholder and is disabled. The
            // container therefore stays empty, hasOption is false, and both buttons only show the
            // empty-option warning.
            ITEMS = new String[1];
            ITEMS[0] = "옵션";
            adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, ITEMS);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner = view.findViewById(R.id.spinner);
            spinner.setAdapter(adapter);
            spinner.setEnabled(false);
        }


        totalPrice = 0;
        vTotalPrice = view.findViewById(R.id.text_amount);
        vTotalPrice.setText(Api.makeStringComma(String.valueOf(totalPrice)));

        // The cart request takes the cart-format JSON (keys id and cnt) as a string.
        view.findViewById(R.id.img_cart).setOnClickListener((v)-> {
            if(hasOption()) {
                addCart(makeOptionForCart().toString());
            }else{
                PMDialog.showAlert_P_single((Activity) object, StringResManager.instance().getString(R.string.empty_option_warning), "확인");
            }
        });

        // Purchase needs at least one row and a logged-in user, otherwise the login screen opens.
        // The order JSON (keys id and quantity) and the total go to the host. A host that is
        // neither ShopMain nor PurchaseMain gets nothing, but the sheet still closes.
        view.findViewById(R.id.purchase).setOnClickListener((v)-> {
            if (hasOption()) {
                UserInfo userInfo = UserInfo.get(getContext());
                if (userInfo.isValid()) {

                    if (object instanceof ShopMain) {
                        Recipe recipe = new Recipe(Recipe.ContentType.SHOP_ORDER);
                        recipe.options = makeOptionForOrder();
                        recipe.totalPrice = totalPrice;
                        ((ShopMain)object).setNextItem(recipe);
                    }else if(object instanceof PurchaseMain){
                        Recipe recipe = new Recipe(Recipe.ContentType.SHOP_ORDER);
                        recipe.options = makeOptionForOrder();
                        recipe.totalPrice = totalPrice;
                        ((PurchaseMain)object).setNextItem(recipe);
                    }
                    dismiss();
                }else{
                    Api.showLogin(getActivity());
                }
            }else{
                PMDialog.showAlert_P_single((Activity) object, StringResManager.instance().getString(R.string.empty_option_warning), "확인");
            }
        });
    }

    /**
     * Spinner positions start at 1 for real options, so position 3 reads list index 2; passing 0
     * would read index -1 and throw.
     */
    ProductOption getProductOption(int position) {
        return productOptions.get(position-1);
    }

    LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * A PurchaseMain host owns its own sheet layout; any other host uses the main activity's
     * layout.
     */
    BottomSheetLayout getBottomSheetLayout() {
        if (object instanceof PurchaseMain) {
            return ((PurchaseMain)object).bottomSheetLayout;
        }else{
            return MainActivity.getActivity().bottomSheetLayout;
        }
    }

    void getCarts() {
        String uuid = Api.getUUID(getContext());
        UserInfo userInfo = UserInfo.get(getContext());

        Call<CartsResult> resultCall = null;
        if (userInfo.isValid()) {
            // Logged-in users send provider, user id and access token; anonymous users send only
            // the device UUID and app details. Both calls go through enqueueWithRetry with a retry
            // count of 3.
            resultCall = RestClient.getClient().carts(uuid, userInfo.provider, userInfo.userId, userInfo.accessToken, "android", MainActivity.getActivity().app_version, Api.app_market);
        }else{
            resultCall = RestClient.getClient().carts(uuid, "android", MainActivity.getActivity().app_version, Api.app_market);
        }
        APIHelper.enqueueWithRetry(resultCall, 3, cartsResultCallback);
    }

    Callback<CartsResult> cartsResultCallback = new Callback<CartsResult>() {
        @Override
        public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
            if (response.isSuccessful()) {
                CartsResult body = response.body();
                // Success needs both a non-null body and its success flag set; anything else is
                // reported as a failure.
                if (body != null && body.success == true) {
                    APIHelper.SUCCESS(call);
                }else{
                    APIHelper.FAIL(call);
                }
            }else{
                APIHelper.FAIL(call);
            }
        }

        @Override
        public void onFailure(Call<CartsResult> call, Throwable t) {
            APIHelper.FAIL(call);
        }
    };


    void addCart(String options) {
        String uuid = Api.getUUID(getContext());
        UserInfo userInfo = UserInfo.get(getContext());


        Call<CartsResult> resultCall = null;
        if (userInfo.isValid()) {
            resultCall = RestClient.getClient().addCartOption(uuid, options, userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(getContext()), Api.app_market);
        }else{
            resultCall = RestClient.getClient().addCartOption(uuid, options, Api.getVersion(getContext()), Api.app_market);
        }
        APIHelper.enqueueWithRetry(resultCall, 3, new Callback<CartsResult>() {
            @Override
            public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                if (response.isSuccessful()) {
                    CartsResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);
                            // The stored cart count is taken from the size of the carts list
                            // returned by the server. The sheet then closes, and a PurchaseMain
                            // host also plays its add-to-cart animation.
                            userInfo.setCart(result.data.carts.size());
                            dismiss();

                            if (object instanceof PurchaseMain) {
                                ((PurchaseMain)object).addCartAnimationStart();
                            }

                        }else{
                            APIHelper.FAIL(call);
                            // A server-side refusal shows the server's own err_msg, while a null
                            // body at the next branch is reported as a failure with no message.
                            SquareToast.show(getContext(), result.err_msg, Toast.LENGTH_SHORT);
                        }
                    }else {
                        APIHelper.FAIL(call);
                    }
                }else {
                    APIHelper.FAIL(call);
                    SquareToast.show(getContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<CartsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                SquareToast.show(getContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", Toast.LENGTH_SHORT);
            }
        });
    }

    void addOption(int optionIndex) {
        // Looks for a row already tagged with this position, so picking the same option again
        // raises its count instead of adding a duplicate row.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            int index = (int)child.getTag();
            if (optionIndex == index) {
                int val = getOptionValue(child);
                val++;
                // Counts are capped at the option's quantity field: with quantity 2 and a row at
                // 2, the next pick makes 3, shows the warning, and leaves the row and total
                // unchanged.
                if (val > getProductOption(index).quantity) {
                    PMDialog.showAlert_P_single((Activity) object, StringResManager.instance().getString(R.string.add_option_warning), "확인");
                    return;
                }
                setOptionValue(child, val);
                // The row price is recomputed from the new count, but the total grows by one unit.
                // For example, unit price 1500 and count 3 give a row of 4500 and a total rise of
                // 1500.
                int price = getOptionValue(child) * getProductOption(index).price;
                setOptionPrice(child, price);
                addTotalPrice(getProductOption(index).price);
                return;
            }
        }

        // A new row starts at count 1, so its price and the amount added to the total equal one
        // unit price.
        View v = getInflater().inflate(R.layout.option_item, container, false);
        ProductOption option = getProductOption(optionIndex);

        TextView vTitle = v.findViewById(R.id.option_title);
        vTitle.setText(option.name);

        setOptionValue(v, 1);
        setOptionPrice(v, option.price);
        addTotalPrice(option.price);
        // The tag holds the spinner position as an Integer; the other methods unbox it with an
        // (int) cast to find the option.
        v.setTag(optionIndex);

        v.findViewById(R.id.option_delete).setOnClickListener((v2)->{
            delOption(v);
        });

        container.addView(v);

        // After 240 ms the bottom sheet is raised by another 110 dp for each added row, to make
        // room for it.
        new Handler().postDelayed(()-> {
            getBottomSheetLayout().addSheetTranslation(dpToPx(110));
        }, 240);

        // The buttons dim while pressed and act on release. Returning true consumes the whole
        // gesture, so no click handling is needed.
        v.findViewById(R.id.option_plus).setOnTouchListener((v2, ev2)-> {
            int action = ev2.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v2.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    v2.setAlpha(1f);
                    optionProc(v, true);
                    break;
            }
            return true;
        });

        v.findViewById(R.id.option_minus).setOnTouchListener((v2, ev2)-> {
            int action = ev2.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v2.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    v2.setAlpha(1f);
                    optionProc(v, false);
                    break;
            }
            return true;
        });
    }

    /**
     * The row is removed first, but its count is still readable from the detached view, so the
     * total drops by unit price times count. Resetting the spinner to 0 lets the same option be
     * picked again later.
     */
    void delOption(View v) {
        container.removeView(v);
        delTotalPrice(getProductOption((int)v.getTag()).price * getOptionValue(v));
        spinner.setSelection(0);
    }

    /**
     * Uses the system display density and truncates, so 110 dp at density 2.0 gives 220 px, and at
     * 1.5 gives 165 px.
     */
    int dpToPx(int dp) {
        Resources r = Resources.getSystem();
        float px = dp * r.getDisplayMetrics().density;
        return (int) px;
    }

    /**
     * Plus is capped at the option's quantity. Minus below 1 asks for confirmation and deletes the
     * row only on confirm, so cancelling leaves the count at 1.
     */
    void optionProc(View option, boolean isPlus) {
        int val = getOptionValue(option);

        ProductOption productOption = getProductOption((int)option.getTag());
        if (isPlus) {
            val++;
            if (val > productOption.quantity) {
                PMDialog.showAlert_P_single((android.app.Activity) object, StringResManager.instance().getString(R.string.add_option_warning), "확인");
            }else{
                setOptionValue(option, val);
                setOptionPrice(option, productOption.price * val);
                addTotalPrice(productOption.price);
            }
        }else{
            val--;
            if (val < 1) {
                PMDialog.showAlert_P((android.app.Activity) object, StringResManager.instance().getString(R.string.del_option_warning), "취소", "확인", ()-> {
                    delOption(option);
                });
            }else{
                setOptionValue(option, val);
                setOptionPrice(option, productOption.price * val);
                delTotalPrice(productOption.price);
            }
        }
    }

    void setOptionValue(View target, int value) {
        TextView vVaule = target.findViewById(R.id.option_value);
        vVaule.setText(String.valueOf(value));
    }

    /**
     * The count lives only in the row's TextView text. It is always set through setOptionValue
     * right after inflation, so it parses as an integer.
     */
    int getOptionValue(View target) {
        TextView vVaule = target.findViewById(R.id.option_value);
        return Integer.parseInt(vVaule.getText().toString());
    }

    void setOptionPrice(View target, int price) {
        TextView vPrice = target.findViewById(R.id.option_price);
        vPrice.setText(Api.makeStringComma(String.valueOf(price)));
    }

    void addTotalPrice(int price) {
        totalPrice = totalPrice + price;
        vTotalPrice.setText(Api.makeStringComma(String.valueOf(totalPrice)));
    }

    /**
     * Mirror of addTotalPrice; callers pass one unit price when a count drops, or a full row price
     * when a row is deleted.
     */
    void delTotalPrice(int price) {
        totalPrice = totalPrice - price;
        vTotalPrice.setText(Api.makeStringComma(String.valueOf(totalPrice)));
    }

    /**
     * Builds one object per row in display order, for example two rows give [{"id":...,
     * "quantity":2}, {"id":..., "quantity":1}]. If a put fails, the exception is printed and the
     * array built so far is returned.
     */
    JSONArray makeOptionForOrder() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (int i = 0; i < container.getChildCount(); i++) {
                ProductOption productOption = getProductOption((int)container.getChildAt(i).getTag());
                JSONObject o = new JSONObject();
                o.put("id", productOption.id);
                o.put("quantity", getOptionValue(container.getChildAt(i)));
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same walk as makeOptionForOrder, but the count goes under the key cnt, which is the format
     * the cart request takes.
     */
    JSONArray makeOptionForCart() {
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (int i = 0; i < container.getChildCount(); i++) {
                ProductOption productOption = getProductOption((int)container.getChildAt(i).getTag());
                JSONObject o = new JSONObject();
                o.put("id", productOption.id);
                o.put("cnt", getOptionValue(container.getChildAt(i)));
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The container is null until initLayout has run, so a check made before then reports no
     * selection instead of throwing.
     */
    boolean hasOption() {
        if (container == null) {
            return false;
        }else{
            return container.getChildCount() > 0;
        }

    }
}
