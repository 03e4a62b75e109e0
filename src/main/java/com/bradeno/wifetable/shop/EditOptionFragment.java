/*
 * A bottom sheet for editing one cart line. It shows a spinner of the product's options, with a
 * price suffix on options that cost extra, and a quantity counter whose plus and minus buttons
 * keep the count between 1 and the selected option's quantity. On save, the code does one of two
 * things. If the chosen option differs from the one in the cart, it deletes the cart line and then
 * adds the new option with the counter's count. Otherwise it edits the count in place, sending the
 * user's credentials when UserInfo is valid. After success it dismisses and then calls refresh on
 * the host, so init must run before the view is created and the host must be a PurchaseFragment.
 */
package com.bradeno.wifetable.shop;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Cart;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.DelCartResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.flipboard.bottomsheet.commons.BottomSheetFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditOptionFragment extends BottomSheetFragment {
    /**
     * Host fragment; reload casts it to PurchaseFragment to refresh the cart list.
     */
    Fragment fragment;
    Cart cart;
    List<ProductOption> productOptions;
    View mView;

    Spinner spinner;
    LinearLayout container;
    ArrayAdapter<String> adapter;
    String[] ITEMS;
    /**
     * Id of the option currently in the cart; on save it is compared with the selected option to
     * choose between replace and edit.
     */
    int option_id = 0;
    /**
     * Spinner index, updated by the selection listener; getProductOption reads it for both save
     * and the plus/minus limit.
     */
    int position = 0;

    /**
     * Only stores references; it has to be called before onCreateView, because initLayout reads
     * productOptions, option_id and cart.
     */
    public void init(Fragment fragment, final Cart cart, int option_id, final List<ProductOption> productOptions) {
        this.fragment = fragment;
        this.cart = cart;
        this.option_id = option_id;
        this.productOptions = productOptions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_option_edit, container, false);

        initLayout();

        return mView;
    }

    /**
     * Linear scan for the first option whose id equals option_id, e.g. ids [5, 8, 9] with
     * option_id 8 gives index 1; an id not in the list falls back to index 0, the first option.
     */
    int getOptionPosition() {
        for(int i = 0; i < productOptions.size(); i ++) {
            if(productOptions.get(i).id == option_id) {
                return i;
            }
        }
        return 0;
    }

    void initLayout() {
        container = mView.findViewById(R.id.container);

        // With a null or empty option list, nothing is bound: no spinner adapter, no starting
        // count and no button listeners, so save, cancel and the counter do nothing.
        if(productOptions != null && productOptions.size() > 0) {
            ITEMS = new String[productOptions.size()];
            // 상품 이름
            for(int i = 0; i < productOptions.size(); i ++) {
                ProductOption product = productOptions.get(i);

                // Options priced above zero get the comma-formatted price from Api.makeStringComma
                // appended as " (+price)"; free options show the bare name.
                if(product.price > 0) {
                    ITEMS[i] = product.name + " (+" + Api.makeStringComma(String.valueOf(product.price)) + ")";
                } else {
                    ITEMS[i] = product.name;
                }
            }
            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, ITEMS);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner = mView.findViewById(R.id.spinner);
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    position = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Preselects the cart's current option so the listener stores its index in position;
            // without it position stays 0 and save could wrongly see an option change.
            spinner.setSelection(getOptionPosition());

            // The counter starts at the cart line's current count.
            setOptionValue(cart.cnt);

            mView.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                dismiss();
            });

            mView.findViewById(R.id.btn_save).setOnClickListener(view -> {
                // The selected option and the counter value are read once here and captured by the
                // callbacks below, so later spinner or counter changes don't affect a request
                // already sent.
                ProductOption option = getProductOption();
                int opValue = getOptionValue();
                final String uuid = Api.getUUID(getContext());
                // Option changed: a two-step replace in which the add request is only built and
                // sent after the delete reports success; if the delete fails, the cart line is not
                // re-added.
                if(option_id != option.id) {
                    // Each request goes through APIHelper.enqueueWithRetry with 3 as the retry
                    // count, and every outcome is reported back through APIHelper.SUCCESS or
                    // APIHelper.FAIL.
                    APIHelper.enqueueWithRetry(RestClient.getClient().delCartOption(cart.id
                                    , uuid
                                    , Api.getVersion(getContext()), Api.app_market)
                            , 3, new Callback<DelCartResult>() {
                                @Override
                                public void onResponse(Call<DelCartResult> call, Response<DelCartResult> response) {
                                    if (response.isSuccessful()) {
                                        DelCartResult result = response.body();
                                        if (result != null && result.success) {
                                            APIHelper.SUCCESS(call);

                                            // The add payload is a one-element JSON array, e.g.
                                            // option id 9 with count 2 becomes [{"id":9,"cnt":2}].
                                            JSONArray array = new JSONArray();
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("id", option.id);
                                                object.put("cnt", opValue);
                                                array.put(object);

                                                String data = array.toString();

                                                APIHelper.enqueueWithRetry(RestClient.getClient().addCartOption(uuid
                                                                , data
                                                                , Api.getVersion(getContext()), Api.app_market)
                                                        , 3, new Callback<CartsResult>() {
                                                            @Override
                                                            public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                                                                if (response.isSuccessful()) {
                                                                    CartsResult result = response.body();
                                                                    if (result != null && result.success) {
                                                                        APIHelper.SUCCESS(call);
                                                                        // Only a successful add closes the sheet and
                                                                        // refreshes the host.
                                                                        reload();
                                                                    } else {
                                                                        APIHelper.FAIL(call);
                                                                    }
                                                                } else {
                                                                    APIHelper.FAIL(call);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<CartsResult> call, Throwable t) {
                                                                APIHelper.FAIL(call);
                                                            }
                                                        });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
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
                } else {
                    // 장바구니 수정하기 바로 처리
                    Call<CartsResult> call;
                    final UserInfo userInfo = UserInfo.get(getContext());
                    // A valid login adds provider, userId and accessToken to the edit call;
                    // otherwise the cart line is addressed only by cart id and device uuid.
                    if(userInfo.isValid()) {
                        call = RestClient.getClient().editCartOption(cart.id
                                , uuid
                                , opValue
                                , userInfo.provider
                                , userInfo.userId
                                , userInfo.accessToken
                                , Api.getVersion(getContext()), Api.app_market);
                    } else {
                        call = RestClient.getClient().editCartOption(cart.id
                                , uuid
                                , opValue
                                , Api.getVersion(getContext()), Api.app_market);
                    }

                    APIHelper.enqueueWithRetry(call, 3, new Callback<CartsResult>() {
                        @Override
                        public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                            if (response.isSuccessful()) {
                                CartsResult result = response.body();
                                // A successful HTTP response with a null body reports neither
                                // SUCCESS nor FAIL and leaves the sheet open.
                                if(result != null) {
                                    if (result.success) {
                                        APIHelper.SUCCESS(call);
                                        reload();
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                }
                            } else {
                                APIHelper.FAIL(call);
                            }
                        }

                        @Override
                        public void onFailure(Call<CartsResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
                }
            });

            mView.findViewById(R.id.option_plus).setOnClickListener(view -> {
                optionProc(true);
            });

            mView.findViewById(R.id.option_minus).setOnClickListener(view -> {
                optionProc(false);
            });
        }
    }

    /**
     * Returns the option at the spinner's recorded position.
     */
    ProductOption getProductOption() {
        return productOptions.get(position);
    }

    LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * Plus is capped by the selected option's quantity: with quantity 3 and the counter at 3, plus
     * gives 4, which is above 3, so a warning alert shows and the counter stays 3. Minus never
     * goes below 1: at 1, minus gives 0 and nothing changes.
     */
    void optionProc(boolean bInc) {
        int val = getOptionValue();
        final ProductOption option = getProductOption();
        if(bInc) {
            val ++;
            if(val > option.quantity) {
                PMDialog.showAlert_P_single(getActivity(), StringResManager.instance().getString(R.string.add_option_warning), "확인");
            } else {
                setOptionValue(val);
            }
        } else {
            val --;
            if(val < 1) {
            } else {
                setOptionValue(val);
            }
        }
    }

    /**
     * The count lives only as the text of option_value, so setOptionValue and getOptionValue are
     * the single place where the quantity is stored and read.
     */
    void setOptionValue(int val) {
        ((TextView)mView.findViewById(R.id.option_value)).setText(String.valueOf(val));
    }

    int getOptionValue() {
        String str = ((TextView)mView.findViewById(R.id.option_value)).getText().toString();
        // Parses the counter text back into an int, the value used for both the limit check and
        // the save request.
        return Integer.parseInt(str);
    }

    /**
     * Dismisses first, then after 240 ms calls refresh on the host, which must be a
     * PurchaseFragment for the cast to succeed.
     */
    void reload() {
        dismiss();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PurchaseFragment)fragment).refresh();
            }
        }, 240L);
    }
}
