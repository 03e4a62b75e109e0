/*
 * Lets the user pick one product, with one of its options, and returns that choice to the host
 * activity as a result. When the view is first built, a logged-in user's paid recent orders are
 * flattened into a one-column list. Submitting a query replaces that list with search results.
 * Choosing an item goes through setCheckUI, which keeps at most one item selected, fetches the
 * product detail and opens MultiOptionFragment_style_tag. That dialog gets mHandler, whose message
 * 0 enables the bottom button. Pressing the button sends the dialog's product and option fields
 * back with SEARCH_PRODUCT_TAG and closes. contentList is the one list object that both
 * ContentParser fills and the adapter draws.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.shop.MultiOptionFragment_style_tag;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a RedirectActivity. The bottom button and onShowOption cast the
 * context to it, so any other host throws ClassCastException when they run.
 */
public class ProductTagSearchFragment extends Fragment {

    /**
     * Set in onCreateView. The button-state methods pass it to ContextCompat, so they rely on the
     * view having been built first.
     */
    private Context mContext;
    private View view;

    /**
     * Result code passed to setResult together with the selection Intent, so the receiving side
     * can tell this picker's result apart.
     */
    private int SEARCH_PRODUCT_TAG = 10000;
    private ProductTagSearchAdapter mContentAdapter;
    /**
     * The adapter is handed this same object, not a copy, so in-place flag changes show up after
     * notifyDataSetChanged.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    private MLGridLayoutManager layoutManager;
    private RecyclerView recycler_view;
    /**
     * Only changed by the add/minus methods and only logged in checkBottomState; the button state
     * never reads it.
     */
    private int selected_count = 0;
    /**
     * Both come from the arguments. With the no-argument newInstance they keep Java defaults, 0
     * and false.
     */
    private int point_index;
    private boolean is_init;
    private Dialog loading;

    public LinearLayout bottom_btn;
    public LinearLayout bottom_btn_inner_layout;
    public LinearLayout border_line;

    /**
     * Filled by onShowOption from the detail response and passed to each new option dialog.
     * productDetail changes only through setProductDetail.
     */
    public Product product;
    public ProductDetail productDetail;
    public List<ProductOption> productOptions;

    /**
     * The most recently created option dialog. The reference is kept after dismissal, so onStart
     * and the bottom button read the last one shown.
     */
    public MultiOptionFragment_style_tag multiOptionFragment;
    /**
     * Created on the main thread in onCreateView and null before that; handed to each option
     * dialog.
     */
    public Handler mHandler;

    /**
     * No arguments Bundle is set, so onCreate skips reading and point_index stays 0 and is_init
     * false.
     */
    public static ProductTagSearchFragment newInstance() {
        ProductTagSearchFragment fragment = new ProductTagSearchFragment();
        return fragment;
    }

    public static ProductTagSearchFragment newInstance(int point_index, boolean is_init) {
        ProductTagSearchFragment fragment = new ProductTagSearchFragment();
        Bundle args = new Bundle();
        args.putInt("point_index", point_index);
        args.putBoolean("is_init", is_init);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            point_index = getArguments().getInt("point_index");
            is_init = getArguments().getBoolean("is_init");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached. Later calls return the same view, so init, the order
        // request and handler creation run once per fragment instance.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.product_tag_search_fragment, container, false);
            // init always returns true, so recent orders are requested every time the view is
            // first built.
            if (init(view)) {
                currentOrderList();
            }

            // 0: option chosen, enable the bottom button; 1: reset the selection
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        Log.d("debugAAAAAA", "Asfsddd");
                        bottom_btn.setEnabled(true);
                        bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_primary));
                    } else if (msg.what == 1) {
                        setResetButton();
                    }
                }
            };
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (multiOptionFragment != null) {
            // Only when a dialog has been created earlier; after a 270 ms delay its visibleOption
            // is called. Before any item is chosen, onStart does nothing extra.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiOptionFragment.visibleOption();
                }
            }, 270);
        }
    }

    private void currentOrderList() {
        String app_version = Api.getVersion(getContext());
        UserInfo info = UserInfo.get(mContext);

        // Logged-out users get no request here, so the list stays empty (item count 0) until a
        // search fills it.
        if (info.isValid()) {
            // APIHelper.enqueueWithRetry is given a retry count of 3. The callback runs only with
            // the final outcome it reports.
            APIHelper.enqueueWithRetry(RestClient.getClient().orders_v4(info.provider, info.userId, info.accessToken, 7, app_version, Api.app_market), 3, new Callback<OrderResultV4>() {
                @Override
                public void onResponse(Call<OrderResultV4> call, Response<OrderResultV4> response) {

                    if (response.isSuccessful()) {
                        final OrderResultV4 orderResult = response.body();


                        if (orderResult != null && orderResult.success) {
                            APIHelper.SUCCESS(call);

                            if (orderResult.orders.size() == 0) {
                                bottom_btn.setVisibility(View.GONE);
                            } else {
                                bottom_btn.setVisibility(View.GONE);
                            }

                            List<Product> _list = new ArrayList<>();

                            // Each option of each product under each dealer of a paid order
                            // becomes one Product row. The row uses the product's id and thumbnail
                            // with the option's name and price. Example: one paid order, one
                            // dealer, two products with two options each gives four rows, pairs of
                            // which share a product_id.
                            for (int i = 0; i < orderResult.orders.size(); i++) {

                                MyPageMainRecentOrder _recentorder = orderResult.orders.get(i);
                                // Orders with any other status add nothing to the list.
                                if (_recentorder.status.equals("paid")) {
                                    for (int j = 0; j < _recentorder.orders_dealers.size(); j++) {
                                        OrderDealer _dealer = _recentorder.orders_dealers.get(j);

                                        for (int k = 0; k < _dealer.orders_products.size(); k++) {
                                            OrderProduct _products = _dealer.orders_products.get(k);
                                            for (int i2 = 0; i2 < _products.orders_products_options.size(); i2++) {
                                                OrderProductOption _options = _products.orders_products_options.get(i2);

                                                Product product = new Product();
                                                product.product_id = _products.product_id;
                                                product.img = Api.getThumbImgArray(_products.img);
                                                product.title = _options.name;
                                                product.price = _options.price;

                                                _list.add(product);
                                            }
                                        }
                                    }
                                }
                            }

                            // The adapter is refreshed only when the parser reports a change to
                            // the shared list.
                            if (ContentParser.instance().loadProductTagCurrentOrderList(_list, contentList)) {
                                mContentAdapter.setContentElementData(contentList);
                            }
                        }
                    }
                }

                // Transport failures are ignored here: the list keeps its prior contents and no
                // FAIL is reported.
                @Override
                public void onFailure(Call<OrderResultV4> call, Throwable t) {
                }
            });
        }
    }

    private void searchProudctData(String search) {

        UserInfo info = UserInfo.get(getContext());
        String android_id = Api.getUUID(getContext());

        String app_version = Api.getVersion(getContext());

        Call<ProductsResult> call = null;
        RestClient.WtableInterface client = RestClient.getClient();
        // A logged-in user's id and provider go with the query; otherwise the shorter overload
        // sends only the device id, version and market.
        if (info.isValid()) {
            call = client.getProductsSearch(search, info.userId, info.provider, android_id, app_version, Api.app_market);
        } else {
            call = client.getProductsSearch(search, android_id, app_version, Api.app_market);
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {

                if (response.isSuccessful()) {
                    final ProductsResult productsResult = response.body();
                    if (productsResult != null && productsResult.success) {
                        APIHelper.SUCCESS(call);

                        if (productsResult.data.size() == 0) {
                            bottom_btn.setVisibility(View.GONE);
                        } else {
                            bottom_btn.setVisibility(View.GONE);
                        }

                        // Search results go into the same shared list that the order rows used,
                        // and the adapter is refreshed on success.
                        if (ContentParser.instance().loadProductTagSearchData(search, productsResult, contentList)) {
                            mContentAdapter.setContentElementData(contentList);
                        }

                        // The list has changed, so any open option dialog is closed and the bottom
                        // button disabled. This stops a stale selection from being submitted.
                        reset_bottom();
                    } else {
                        // FAIL is reported for each unsuccessful path: a false success flag, an
                        // HTTP error here, or a transport failure below.
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    private boolean init(View view) {
        // Runs first so the loading dialog exists before any onShowOption call tries to show it.
        initLoading();

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        bottom_btn_inner_layout = (LinearLayout) view.findViewById(R.id.bottom_btn_inner_layout);
        bottom_btn = (LinearLayout) view.findViewById(R.id.bottom_btn);

        // Stays disabled until an option is confirmed through mHandler message 0 or
        // checkBottomState(true).
        bottom_btn.setEnabled(false);
        bottom_btn.setOnClickListener(v -> {

            if (multiOptionFragment != null) {
                Log.d("debug_111", String.valueOf(multiOptionFragment.getP_option_name()));
                Log.d("debug_222", String.valueOf(multiOptionFragment.getP_name()));
                Log.d("debug_333", String.valueOf(multiOptionFragment.getPrice()));
            }


            // Incremented before it goes into the result, so the caller gets one more than it
            // passed in. For example, opening with 2 returns 3.
            point_index++;
            Intent selectProduct = new Intent();
            selectProduct.putExtra("type", "product_search");
            selectProduct.putExtra("p_id", multiOptionFragment.getP_id());
            selectProduct.putExtra("p_name", multiOptionFragment.getP_name());
            selectProduct.putExtra("p_option_name", multiOptionFragment.getP_option_name());
            selectProduct.putExtra("p_option_id", multiOptionFragment.getP_option_id());
            selectProduct.putExtra("p_price", multiOptionFragment.getPrice());
            selectProduct.putExtra("point_index", point_index);
            selectProduct.putExtra("is_init", is_init);
            ((RedirectActivity) mContext).setResult(SEARCH_PRODUCT_TAG, selectProduct);
            ((RedirectActivity) mContext).onBackPressed();
        });


        EditText edit_content = (EditText) view.findViewById(R.id.edit_content);
        edit_content.requestFocus();

        LinearLayout btn_restbtn = (LinearLayout) view.findViewById(R.id.btn_restbtn);
        // Starts disabled to match the initially empty field; the TextWatcher keeps the two in
        // step afterwards.
        btn_restbtn.setEnabled(false);

        btn_restbtn.setOnClickListener(v -> {
            // Clearing the text fires onTextChanged with an empty string, which hides and disables
            // this button again.
            edit_content.setText("");
        });


        LinearLayout btn_search = (LinearLayout) view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(v -> {
            // The query is trimmed before sending, and an empty result is still sent. The keyboard
            // is then hidden using the root view's window token.
            searchProudctData(edit_content.getText().toString().trim());

            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
        });

        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action triggers a search, and the method returns false
                // either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchProudctData(edit_content.getText().toString().trim());

                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    handled = false;
                }
                return handled;
            }
        });

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility and enabled state follow whether the field has any text, so the clear
                // control only appears when there is something to clear.
                if (s.toString().isEmpty()) {
                    btn_restbtn.setVisibility(View.INVISIBLE);
                    btn_restbtn.setEnabled(false);
                } else {
                    btn_restbtn.setVisibility(View.VISIBLE);
                    btn_restbtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The grid has two columns, but every position spans two, so each row holds one full-width
        // item.
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new ProductTagSearchAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // Caps pooled views of view type 0, the first type enum value, at ten.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // With no item view cache, rows scrolled off go straight to the pool and are rebound
        // through onBindViewHolder when they return.
        recycler_view.setItemViewCacheSize(0);
        return true;
    }

    /**
     * Creates and binds rows through CommonAdapter, passing the fragment so bound rows can call
     * back into it.
     */
    public class ProductTagSearchAdapter extends RecyclerView.Adapter<CommonViewHolder> {
        Context context;
        ProductTagSearchFragment fragment;
        List<ContentElementData> contentList;

        ProductTagSearchAdapter(Context context, ProductTagSearchFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        void setContentElementData(List<ContentElementData> list) {
            // Stores the reference and redraws all rows. The fragment always passes its own
            // contentList, so both sides share one list.
            contentList = list;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder((view), viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Forces the recycled row to measure again after binding, since the RecyclerView is
            // not set to fixed size.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The element type's ordinal is the view type, which CommonAdapter uses to choose what
            // to inflate.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // The list is null until the first setContentElementData, so the RecyclerView shows
            // nothing and asks for no view types.
            return contentList == null ? 0 : contentList.size();
        }
    }

    /**
     * Keeps single selection: every flag is cleared first, then only the first row with a matching
     * product_id gets the new state. In the four-row order example, a product sharing its id with
     * another row always marks the earlier row.
     */
    public void setCheckUI(int _product_id, boolean _is_selected) {
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                contentList.get(i).is_selected = false;
            }

            int position = -1;
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i).product_id == _product_id) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                // Any previous option dialog is closed and the button disabled before the new
                // state takes effect.
                reset_bottom();
                contentList.get(position).is_selected = _is_selected;
                if (_is_selected) {
                    // Selecting fetches detail and may open a dialog; deselecting only adjusts the
                    // counter.
                    onShowOption(contentList.get(position).product_id);
                    addSelected_count();
                } else {
                    minusSelected_count();
                }
            }
            // Redraws even when no row matched, since all flags were cleared above.
            mContentAdapter.setContentElementData(contentList);
        }
    }

    /**
     * Reached through mHandler message 1. Clears every selection and returns the bottom button to
     * its disabled gray look.
     */
    public void setResetButton() {
        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                contentList.get(i).is_selected = false;
            }

            mContentAdapter.setContentElementData(contentList);
        }
        bottom_btn.setEnabled(false);
        bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
    }

    public void reset_bottom() {
        if (multiOptionFragment != null) {
            // dismissAllowingStateLoss lets this run even after the activity has saved its state,
            // where a plain dismiss would throw.
            multiOptionFragment.dismissAllowingStateLoss();
        }
        bottom_btn.setEnabled(false);
        bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
    }

    /**
     * Shows the loading dialog, loads the product's detail and, when it has options, opens a new
     * option dialog built from it.
     */
    private void onShowOption(int _product_id) {

        show_loading();
        Call<ProductDetailResult> call = null;
        RestClient.WtableInterface client = RestClient.getClient();
        UserInfo info = UserInfo.get(mContext);
        // A request is built only for a logged-in user.
        if (info.isValid()) {
            call = client.getProductDetail(String.valueOf(_product_id), info.userId, info.provider, info.accessToken, Api.getUUID(mContext), "android", Api.getVersion(mContext), Api.app_market);
        }
        if (call != null) {
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductDetailResult>() {
                @Override
                public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {
                    hide_loading();

                    if (response.isSuccessful()) {
                        final ProductDetailResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // Stored before the dialog is created because its init reads them back
                            // through the getters.
                            setProductOptions(result.data.products_options);
                            setProduct(result.data.product);

                            List<ProductOption> _options = result.data.products_options;
                            // A product with no options opens no dialog, so the bottom button
                            // stays disabled.
                            if (_options != null && _options.size() > 0) {
                                multiOptionFragment = new MultiOptionFragment_style_tag();
                                multiOptionFragment.init(mContext, this, mHandler, getProduct(), getProductDetail(), getProductOptions());
                                multiOptionFragment.show(((RedirectActivity) mContext).getSupportFragmentManager(), "multi_option_style");
                            }

                            // Dialog.dismiss on a dialog already dismissed above has no further
                            // effect.
                            hide_loading();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                    hide_loading();
                }
            });
        }
    }

    public void setProduct(Product _product) {
        product = _product;
    }

    public Product getProduct() {
        return product;
    }


    public List<ProductOption> getProductOptions() {
        return productOptions;
    }


    public void setProductOptions(List<ProductOption> _options) {
        productOptions = _options;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail _productDetail) {
        productDetail = _productDetail;
    }

    /**
     * Changed by setCheckUI on each select or deselect of a matched row; nothing resets it.
     */
    public void addSelected_count() {
        selected_count++;
    }

    public void minusSelected_count() {
        selected_count--;
    }

    /**
     * The button state comes only from is_check: enabled with the primary border, or disabled with
     * the gray border.
     */
    public void checkBottomState(boolean is_check) {
        Log.d("debug_count", String.valueOf(selected_count));

        if (is_check) {
            bottom_btn.setEnabled(true);
            bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_primary));
        } else {
            bottom_btn.setEnabled(false);
            bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_gray_300_radius4));
        }
    }

    private void initLoading() {
        // A translucent, title-less dialog that neither outside touches nor back can cancel.
        // Requests control it through show_loading and hide_loading.
        loading = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
        loading.setCanceledOnTouchOutside(false);
        loading.setCancelable(false);
    }

    public void show_loading() {
        if (loading != null) {
            loading.show();
        }
    }

    public void hide_loading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
