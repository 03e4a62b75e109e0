/*
 * Edits an existing cart line in a bottom sheet: its primary product option, one choice in each
 * sub-option category, and its quantity. init must run before the view is created, because
 * initLayout reads the cart, product and option lists without null checks. initLayout builds the
 * rows through RecyclerAdapter and fills selectList from the cart's stored choices. Taps on rows
 * then change the shared selectList and data lists. Save compares them with the cart and either
 * deletes and re-adds the line or edits only its count; on success reload closes the sheet and
 * refreshes the host.
 */
package com.bradeno.wifetable.shop;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Cart;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.DelCartResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.SelectCategory;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.DividerItemDecoration;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OptionEditFragment extends BottomSheetDialogFragment {

    /**
     * Host screen. loadingStart and loadingEnd act on it only when it is a PurchaseFragment, and
     * reload calls refresh on it after the sheet closes.
     */
    Fragment fragment;
    int option_id;    // 상품 옵션 ID
    Product product;        // 상품 정보
    TextView tvTotalCount;
    /**
     * Cart line being edited. Its cnt, products_option_id and select_options_data are the baseline
     * that initLayout, initSelect and save compare against.
     */
    Cart cart;

    RecyclerView recyclerView;
    LinearLayout layoutContainer;

    List<ProductOption> productOptions;

    RecyclerAdapter adapter;

    LinearLayout ll_option_edit;

    /**
     * Rows shown by the adapter, which holds this same list instance, so rows added or removed
     * through the adapter change this field too. When there is more than one product option, index
     * 0 is the primary option row and category rows follow it.
     */
    List<ItemModel> data = new ArrayList<>();
    boolean bSingleOption = false;  // 상품 - 하나의 1차 옵션만

    /**
     * Quantity being edited. It starts at cart.cnt and the minus button keeps it at 1 or more.
     */
    int nTotalCount;

    /**
     * Current choices in order. Element 0 is the PRODUCT choice and later elements are CATEGORY
     * choices in the order they were made; makeSelectOption and isModifyOption both depend on this
     * layout.
     */
    List<Select> selectList = new ArrayList<>();

    /**
     * product_option_id picks which product option's categories are listed when the sheet opens,
     * independent of the option stored on the cart.
     */
    public void init(Fragment fragment, Cart cart, int product_option_id, Product product, List<ProductOption> productOptions) {
        this.cart = cart;
        this.product = product;
        this.fragment = fragment;
        this.option_id = product_option_id;
        this.productOptions = productOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option_edit, container, false);

        initLayout(view);

        // The back key closes the sheet directly and returns true, so the event is consumed and
        // not passed on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * The steps run in a fixed order: the adapter is created before initSelect because initSelect
     * appends category rows through adapter.addSelectCategory, and the row count that initSelect
     * returns sizes the list container.
     */
    void initLayout(View view) {

        tvTotalCount = view.findViewById(R.id.total_count);
        // The label is refreshed only after tvTotalCount is found; updateCount skips a null label.
        nTotalCount = cart.cnt;
        updateCount();

        Api.safeText(R.id.product_name, product.name, view);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 상품 옵션 - 옵션이 하나로 설정되었는지
        if(productOptions.size()>1) {
            bSingleOption = false;
        } else {
            bSingleOption = true;
        }

        // With a single product option there is nothing to choose, so the primary row area is
        // hidden and no PRODUCT row is added. Category rows then start at index 0 of data.
        if(bSingleOption) {
            view.findViewById(R.id.layout_multiple_option).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_multiple_option).setVisibility(View.VISIBLE);

            // 1차 옵션
            ItemModel item1 = new ItemModel(OptionType.PRODUCT, "상품", productOptions.get(0).id, R.color.white, R.color.fill, Utils.createInterpolator(0));
            data.add(item1);
        }

        // The adapter is built while data holds at most the product row. Its expandState covers
        // only that row, and later rows read the SparseBooleanArray default of false.
        adapter = new RecyclerAdapter(this, data);
        recyclerView.setAdapter(adapter);

        int nHeight = initSelect();
        fixedHeight(view, nHeight);

        buttonEvent(view);
    }

    /**
     * Checks product option ids first and then every select option under every category of each
     * product option, in list order. The first match wins, and null is returned when no id
     * matches.
     */
    private String getOptionName(int option_id) {
        for (ProductOption option : productOptions) {
            if(option.id == option_id) {
                return option.name;
            } else {
                for(SelectCategory category : option.select_categories) {
                    for(SelectOption option2 : category.select_options) {
                        if(option2.id == option_id) {
                            return option2.name;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks the options the same way as getOptionName. A product option yields its full price, a
     * select option yields only its add_price, and 0 is returned when nothing matches.
     */
    private int getOptionPrice(int option_id) {
        for (ProductOption option : productOptions) {
            if(option.id == option_id) {
                return option.price;
            } else {
                for(SelectCategory category : option.select_categories) {
                    for(SelectOption option2 : category.select_options) {
                        if(option2.id == option_id) {
                            return option2.add_price;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Looks only at select option ids and returns the id of the category that holds the matching
     * option, or 0 when none matches.
     */
    private int getCategoryId(int option_id) {
        for (ProductOption option : productOptions) {
            for(SelectCategory category : option.select_categories) {
                for(SelectOption option2 : category.select_options) {
                    if(option2.id == option_id) {
                        return category.id;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Sets the container height to 44dp per row, capped at 6 rows, so longer lists scroll. For
     * example, 3 product options plus one 4-choice category give 9 rows, which is capped to 6, so
     * the height is 264dp in pixels.
     */
    private void fixedHeight(View view, int nRows) {
        if(view==null) return;

        if(nRows>6)
            nRows = 6;

        layoutContainer = view.findViewById(R.id.container);
        if(layoutContainer!=null) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = Api.dpToPixel(getContext(), 44) * nRows;
            layoutContainer.setLayoutParams(params);
        }
    }

    /**
     * Does two jobs. It appends category rows for the product option whose id equals option_id and
     * counts rows, then rebuilds selectList from the cart. The count starts at each product option
     * plus one header and adds each category's choices plus its header.
     */
    private int initSelect() {
        int line_count = productOptions.size() + 1;
        for (ProductOption option : productOptions) {
            if(option_id != option.id) continue;
            adapter.addSelectCategory(option.select_categories);

            for(SelectCategory category : option.select_categories) {
                line_count += category.select_options.size() + 1;
            }
        }

        selectList.clear();
        // Element 0 is always the cart's current product option, with catId 0 and that option's
        // full price.
        Select select = new Select(OptionType.PRODUCT, getOptionName(cart.products_option_id), cart.products_option_id, 0, getOptionPrice(cart.products_option_id));
        selectList.add(select);

        // select_options_data is read as a JSON array of objects with an "id" field, and each
        // object becomes a CATEGORY choice. If parsing fails partway, the entries added before the
        // failure stay in the list.
        if(cart.select_options_data!=null && !cart.select_options_data.isEmpty()) {
            try {
                JSONArray array = new JSONArray(cart.select_options_data);
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int id = object.getInt("id");
                    Select select2 = new Select(OptionType.CATEGORY, getOptionName(id), id, getCategoryId(id), getOptionPrice(id));
                    selectList.add(select2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return line_count;
    }

    private void buttonEvent(View view) {

        // Close and cancel only dismiss the sheet; nothing is sent.
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        view.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nTotalCount++;
                updateCount();
            }
        });

        view.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At a count of 1, the decrement gives 0 and the value is reset to 1. The label
                // already shows 1, so it is not refreshed.
                nTotalCount--;

                if (nTotalCount < 1) {
                    nTotalCount = 1;
                } else {
                    updateCount();
                }
            }
        });
    }

    /**
     * Returns true when the primary option differs from the cart's, or when the sub-option ids
     * differ in count or in position. Ids are compared by index, so cart data [{"id":5},{"id":9}]
     * against choices [P, 9, 5] counts as modified. A JSON error ends the check with false.
     */
    private boolean isModifyOption() {

        if(selectList!=null && selectList.size()!=0) {
            try {
                if(cart.products_option_id != selectList.get(0).id) {
                    return true;
                }
                JSONArray array = (cart.select_options_data == null || cart.select_options_data.isEmpty()) ? new JSONArray() : new JSONArray(cart.select_options_data);
                // 선택된 하위 옵션 개수가 다르면 변경된 것
                if (array.length() != selectList.size() - 1) {
                    return true;
                }
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int id = object.getInt("id");
                    if(id!=selectList.get(i+1).id) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * makeSelectOption(true) builds the payload with the quantity under "cnt", and nothing happens
     * when it returns null. An option change takes priority because the payload already carries
     * nTotalCount, so a count change made together with an option change goes through the re-add.
     */
    private void save() {
        String products_options = makeSelectOption(true);
        if(products_options!=null && !products_options.isEmpty()) {

            // 옵션 수정인지 확인
            boolean isModifyOption = isModifyOption();

            // 옵션 수정인 경우 기존 장바구니 옵션 삭제 후 신규 추가한다.
            if(isModifyOption) {
                saveOption(products_options);
            }
            // 수량 변경
            else if (nTotalCount != cart.cnt) {
                saveCount();
            } else {
                SquareToast.show(getContext(), "변경 사항이 없습니다.", Toast.LENGTH_SHORT);
            }
        }
    }

    private void loadingStart() {
        if(fragment==null) return;
        if(fragment instanceof PurchaseFragment) {
            ((PurchaseFragment) fragment).loadingStart();
        }
    }

    private void loadingEnd() {
        if(fragment==null) return;
        if(fragment instanceof PurchaseFragment) {
            ((PurchaseFragment) fragment).loadingEnd();
        }
    }

    /**
     * Sends only the new quantity for cart.id. Logged-in users also send provider, userId and
     * accessToken. Every callback path ends the host's loading indicator before handling the
     * result.
     */
    private void saveCount() {
        String anonymous_uuid = Api.getUUID(getContext());

        Call<CartsResult> call;
        UserInfo user = UserInfo.get(getContext());
        String app_version = Api.getVersion(getContext());
        if (user.isValid()) {
            //로그인 사용자
            call = RestClient.getClient().editCartOption(cart.id,
                    anonymous_uuid, nTotalCount, user.provider, user.userId, user.accessToken, app_version, Api.app_market);
        } else {
            //비회원
            call = RestClient.getClient().editCartOption(cart.id, anonymous_uuid, nTotalCount, app_version, Api.app_market);
        }

        loadingStart();
        APIHelper.enqueueWithRetry(call, 3, new Callback<CartsResult>() {
            @Override
            public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                loadingEnd();

                if (response.isSuccessful()) {
                    CartsResult cartsResult = response.body();
                    if(cartsResult!=null) {
                        if(cartsResult.success) {
                            APIHelper.SUCCESS(call);

                            // A warning message from the server is shown and the sheet closes
                            // without refreshing the host. Without a warning, reload refreshes it.
                            if(Api.nullOrEmpty(cartsResult.warning_msg)) {
                                reload();
                            } else {
                                SquareToast.show(getContext(), cartsResult.warning_msg, Toast.LENGTH_SHORT);
                                dismiss();
                            }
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
                loadingEnd();
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Changes options in two steps. The existing cart line is deleted, and only after that delete
     * succeeds is a new line added with products_options. This path does not show the host's
     * loading indicator.
     */
    private void saveOption(String products_options) {

        String anonymous_uuid = Api.getUUID(getContext());
        UserInfo user = UserInfo.get(getContext());
        String app_version = Api.getVersion(getContext());

        Call<DelCartResult> call;
        if (user.isValid()) {
            //로그인 사용자
            call = RestClient.getClient().delCartOption(cart.id, anonymous_uuid, user.provider, user.userId, user.accessToken, app_version, Api.app_market);
        } else {
            //비회원
            call = RestClient.getClient().delCartOption(cart.id, anonymous_uuid, app_version, Api.app_market);
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<DelCartResult>() {
            @Override
            public void onResponse(Call<DelCartResult> call, Response<DelCartResult> response) {
                if (response.isSuccessful()) {
                    DelCartResult cartsResult = response.body();
                    if (cartsResult != null && cartsResult.success) {

                        APIHelper.SUCCESS(call);

                        // 신규 추가
                        Call<CartsResult> call2;
                        // user, anonymous_uuid and app_version are captured from the enclosing
                        // method, so the add request is sent with the same identity as the delete.
                        if (user.isValid()) {
                            //로그인 사용자
                            call2 = RestClient.getClient().addCartOption(anonymous_uuid, products_options, user.provider, user.userId, user.accessToken, app_version, Api.app_market);
                        } else {
                            //비회원
                            call2 = RestClient.getClient().addCartOption(anonymous_uuid, products_options, app_version, Api.app_market);
                        }

                        APIHelper.enqueueWithRetry(call2, 3, new Callback<CartsResult>() {
                            @Override
                            public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                                if (response.isSuccessful()) {
                                    CartsResult cartsResult = response.body();
                                    if (cartsResult != null && cartsResult.success) {
                                        APIHelper.SUCCESS(call);
                                        reload();
                                    } else {
                                        APIHelper.FAIL(call);
                                        SquareToast.show(getContext(), cartsResult.err_msg, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    APIHelper.FAIL(call);
                                    SquareToast.show(getContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onFailure(Call<CartsResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                                SquareToast.show(getContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", Toast.LENGTH_SHORT);
                                // When the add request fails at the network level, the host is
                                // still refreshed, since the delete has already succeeded by this
                                // point.
                                reload();
                            }
                        });
                    } else {
                        APIHelper.FAIL(call);
                        SquareToast.show(getContext(), cartsResult.err_msg, Toast.LENGTH_SHORT);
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
    }

    void updateCount() {
        if (tvTotalCount != null) {
            tvTotalCount.setText(String.valueOf(nTotalCount));
        }
    }

    /**
     * Keeps selectList as a path of choices. A PRODUCT choice replaces the whole list. A CATEGORY
     * choice for a category already in the list truncates the list from that entry onward and then
     * appends, which drops choices made in later categories. For example, [P, A(cat 1), B(cat 2)]
     * plus C in cat 1 gives [P, C]. A choice in a new category is appended.
     */
    private void addSelect(Select select) {
        if(selectList.size()>0) {
            if(select.type==OptionType.PRODUCT) {
                selectList.clear();
                selectList.add(select);
            } else if(select.type==OptionType.CATEGORY) {

                boolean bFound = false;
                int index = 0;
                for (Select select2 : selectList) {
                    if (select.catId == select2.catId) {
                        bFound = true;
                        break;
                    }
                    index++;
                }

                if(bFound) {
                    while (selectList.size()>index) {
                        selectList.remove(selectList.size()-1);
                    }
                    selectList.add(select);
                } else {
                    selectList.add(select);
                }
            }
        } else {
            selectList.add(select);
        }
    }

    private boolean hasCategory(int catId) {
        if(selectList==null || selectList.size()==0) return false;
        for(Select select : selectList) {
            if(select.catId==catId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a JSON array with one object: the primary option id, the quantity under "cnt" when
     * bCart is true or "quantity" otherwise, and "select_options" listing the id of each CATEGORY
     * choice in list order. For choices [12, 30, 31] and count 2, the object holds id 12, cnt 2
     * and select option ids 30 and 31.
     */
    private String makeSelectOption(boolean bCart) {
        String json = null;
        if(selectList==null || selectList.size()==0) {
            return json;
        }
        JSONArray array1 = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("id", selectList.get(0).id);
            if(bCart) {
                object.put("cnt", nTotalCount);
            } else {
                object.put("quantity", nTotalCount);
            }

            JSONArray array = new JSONArray();
            for (Select select : selectList) {
                if(select.type==OptionType.CATEGORY) {
                    JSONObject json2 = new JSONObject();
                    json2.put("id", select.id);
                    array.put(json2);
                }
            }
            object.put("select_options", array);
            array1.put(object);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return array1.toString();
    }

    /**
     * Writes one log line per choice: type, name, id and price.
     */
    private void printSelect() {
        if(selectList.size()>0) {
            Api.Log("===== printSelect =====");
            for (Select select : selectList) {
                Api.Log(select.type+"|"+select.name+"|"+select.id+"|"+select.price);
            }
        }
    }

    /**
     * Dismisses first. After 240 ms, the posted runnable clears the host's back_to_cart flag and
     * calls its refresh, on the looper of the thread that called reload.
     */
    void reload() {
        dismiss();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PurchaseFragment) fragment).back_to_cart = false;
                ((PurchaseFragment) fragment).refresh();
            }
        }, 240);

    }

    /**
     * Measures the view with no size limits and returns the height it asks for.
     */
    private int getHeightOfView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Inner class, so it reads the fragment's productOptions, product, selectList and adapter
     * fields directly. Each ItemModel becomes a header row with an expandable list of choices.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private final List<ItemModel> data;
        /**
         * Expanded flag per position. The layout listener updates it so a rebind restores the
         * arrow rotation; positions never stored read as false.
         */
        private SparseBooleanArray expandState = new SparseBooleanArray();
        private Context context;
        private OptionEditFragment fragment;

        /**
         * Becomes true after a product option is picked. From then on the product row binds
         * collapsed instead of expanded.
         */
        private boolean touch = false;

        public RecyclerAdapter(OptionEditFragment fragment, List<ItemModel> data) {
            this.fragment = fragment;
            this.data = data;
            this.touch = false;
            for (int i = 0; i < data.size(); i++) {
                expandState.append(i, false);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The context is captured here, and onBindViewHolder uses it for every color lookup.
            context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.option_select_list_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final ItemModel item = data.get(position);
            // Holders are never put back in the recycle pool, and the choice views are rebuilt on
            // every bind, so each bind starts from current data.
            holder.setIsRecyclable(false);
            holder.textView.setText(item.description);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, item.colorId1));
            holder.expandableLayout.setInRecyclerView(true);
            holder.expandableLayout.setBackgroundColor(ContextCompat.getColor(context, item.colorId2));
            holder.expandableLayout.setInterpolator(item.interpolator);
            holder.expandableLayout.setVerticalScrollBarEnabled(true);
            // This starting state is overridden by the setExpanded calls inside the choice loops
            // below.
            holder.expandableLayout.setExpanded(expandState.get(position));
            holder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    createRotateAnimator(holder.buttonLayout, 0f, 180f).start();
                    expandState.put(position, true);
                }

                @Override
                public void onPreClose() {
                    createRotateAnimator(holder.buttonLayout, 180f, 0f).start();
                    expandState.put(position, false);
                }
            });
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            holder.buttonTouchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickButton(holder.expandableLayout);
                }
            });

            // Old choice views are removed before new ones are inflated, so repeated binds do not
            // stack duplicate choices.
            holder.expandableLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);

            switch (item.type) {
                case PRODUCT: {

                    // Each product option becomes a choice. Quantity 0 marks it sold out: it gets
                    // the sold-out suffix and gray text and cannot be clicked. Otherwise, the
                    // amount above product.price is appended only when it is positive; for
                    // example, a product at 10000 and an option at 12000 show +2000 formatted with
                    // commas.
                    for (ProductOption option : productOptions) {
                        boolean bProhibit = option.quantity == 0;
                        View v = inflater.inflate(R.layout.option_select_list_item, holder.expandableLayout, false);
                        v.setTag(option);
                        final TextView btn = v.findViewById(R.id.name);

                        if(bProhibit) {
                            btn.setTextColor(ContextCompat.getColor(context, R.color.black_50));
                            btn.setText(option.name+"(품절)");
                        } else {
                            int nPrice = option.price - product.price;
                            final String name = nPrice > 0 ? option.name+" (+"+ Api.makeStringComma(String.valueOf(nPrice))+")" : option.name;
                            btn.setTextColor(ContextCompat.getColor(context, R.color.black));
                            btn.setText(name);
                        }

                        if(bProhibit) {
                            btn.setTextColor(ContextCompat.getColor(context, R.color.gray));
                            v.setOnClickListener(null);
                        } else {
                            btn.setTextColor(ContextCompat.getColor(context, R.color.black));

                            // In both branches selectList ends up holding only the new PRODUCT
                            // choice, and data is trimmed to the product row. Category rows are
                            // added only when the picked option has categories.
                            // notifyDataSetChanged rebinds every row so headers and rows match the
                            // new lists.
                            v.setOnClickListener(view -> {

                                ProductOption option2 = (ProductOption) view.getTag();
                                int nPrice2 = option2.price - product.price;
                                String name2 = "옵션: "+option2.name;
                                name2 = nPrice2 > 0 ? name2+" (+"+ Api.makeStringComma(String.valueOf(nPrice2))+")" : name2;
                                holder.textView.setText(name2);
                                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));

                                if (option2.select_categories != null && option2.select_categories.size() > 0) {
                                    delSelectCategory();

                                    Select select = new Select(OptionType.PRODUCT, option2.name, option2.id, 0, option2.price);
                                    addSelect(select);

                                    addSelectCategory(option2.select_categories);
                                } else {
                                    Select select = new Select(OptionType.PRODUCT, option2.name, option2.id, 0, option2.price);
                                    addSelect(select);
                                    delSelectCategory();
                                }

                                adapter.notifyDataSetChanged();
                                touch = true;
                            });
                        }
                        holder.expandableLayout.addView(v);
                        holder.expandableLayout.setExpanded(!touch);
                    }

                    // The header shows the chosen product option instead of the row's default
                    // text. Its extra amount is measured from the first product option's price,
                    // not from product.price as in the choice labels.
                    for(Select select : selectList) {
                        if(select.type==OptionType.PRODUCT) {
                            int nPrice = productOptions.get(0).price;
                            String name = "옵션: "+select.name;
                            name = (select.price - nPrice)>0 ? name+" (+"+ Api.makeStringComma(String.valueOf(select.price - nPrice))+")" : name;
                            holder.textView.setText(name);
                            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                            break;
                        }
                    }
                    break;
                }
                case CATEGORY: {
                    // Each select option becomes a choice labeled with its add_price when that is
                    // positive and with the sold-out suffix when its quantity is 0. Sold-out
                    // choices get gray text and no click handler.
                    for (SelectOption option : item.options) {
                        boolean bProhibit = option.quantity == 0;
                        View view = inflater.inflate(R.layout.option_select_list_item, holder.expandableLayout, false);
                        view.setTag(option);
                        final TextView button = view.findViewById(R.id.name);
                        String name = option.add_price <=0 ? option.name : option.name+" (+"+ Api.makeStringComma(String.valueOf(option.add_price))+")";
                        name = bProhibit ? name +" (품절)" : name;
                        button.setText(name);

                        if(bProhibit) {
                            button.setTextColor(ContextCompat.getColor(context, R.color.gray));
                            view.setOnClickListener(null);
                        } else {
                            button.setTextColor(ContextCompat.getColor(context, R.color.black));

                            // getCategoryId here resolves to the adapter's own method, not the
                            // fragment's. Only this row's header and layout change, with no
                            // notifyDataSetChanged, so other rows keep their shown text until they
                            // are rebound, even when addSelect has dropped their choices.
                            view.setOnClickListener(view2 -> {

                                SelectOption option2 = (SelectOption) view2.getTag();

                                int catId = getCategoryId(option2.id);
                                Select select = new Select(OptionType.CATEGORY, option2.name, option2.id, catId, option2.add_price);
                                addSelect(select);

                                holder.expandableLayout.collapse();

                                String name2 = item.description +": "+option2.name;
                                name2 = option2.add_price >0 ? name2+" (+"+ Api.makeStringComma(String.valueOf(option2.add_price))+")" : name2;
                                holder.textView.setText(name2);
                                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                            });
                        }

                        holder.expandableLayout.addView(view);
                        holder.expandableLayout.setExpanded(true);
                    }

                    // Restores the header from the CATEGORY choice whose catId equals this row's
                    // category id, titled with the category name found by getCategoryTitle.
                    for(Select select : selectList) {
                        if(select.type==OptionType.CATEGORY && select.catId==item.id) {
                            String name = getCategoryTitle(select.catId) + " : "+select.name;
                            name = select.price>0 ? name+" (+"+ Api.makeStringComma(String.valueOf(select.price))+")" : name;
                            holder.textView.setText(name);
                            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                            break;
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Returns -1, not 0 as the fragment-level getCategoryId does. Product options without
         * categories are skipped.
         */
        private int getCategoryId(int id) {

            if (productOptions == null || id < 0) return -1;
            for (ProductOption option : productOptions) {
                if(option.select_categories==null) continue;
                for (SelectCategory category : option.select_categories) {
                    for (SelectOption option2 : category.select_options) {
                        if (option2.id == id) {
                            return category.id;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * Returns the name of the category with the given id, or an empty string when the id is
         * negative or not found.
         */
        private String getCategoryTitle(int catId) {

            if (productOptions == null || catId<0) return "";
            for (ProductOption option : productOptions) {
                if(option.select_categories==null) continue;
                for (SelectCategory category : option.select_categories) {
                    if (category.id == catId) {
                        return category.name;
                    }
                }
            }
            return "";
        }

        /**
         * Appends one CATEGORY row per category, carrying that category's select options. It does
         * not notify the adapter: initSelect calls it before the list is laid out, and the click
         * handler notifies afterwards.
         */
        public void addSelectCategory(List<SelectCategory> categories) {

            for(SelectCategory category : categories) {
                ItemModel item2 = new ItemModel(OptionType.CATEGORY, category.name, category.id, R.color.white, R.color.fill, Utils.createInterpolator(0));
                item2.options = category.select_options;
                data.add(item2);
            }
        }

        /**
         * Keeps only the first row and the first choice. That first row is the product row, which
         * exists whenever the product click handler that calls this can run.
         */
        private void delSelectCategory() {

            while (data.size() > 1) {
                data.remove(data.size()-1);
            }
            while (selectList.size() > 1) {
                selectList.remove(selectList.size()-1);
            }
        }

        private void onClickButton(final ExpandableLayout expandableLayout) {
            expandableLayout.toggle();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;
            public RelativeLayout buttonLayout;
            public RelativeLayout buttonTouchLayout;
            public ExpandableLinearLayout expandableLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                buttonLayout = (RelativeLayout) itemView.findViewById(R.id.button);
                buttonTouchLayout = (RelativeLayout) itemView.findViewById(R.id.button_touch);
                expandableLayout = (ExpandableLinearLayout) itemView.findViewById(R.id.expandableLayout);
            }
        }

        /**
         * Rotates the arrow between 0 and 180 degrees over 300 ms; 180 marks an open row.
         */
        private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(Utils.createInterpolator(8));
            return animator;
        }
    }

    /**
     * One row's description. For the PRODUCT row, id is the first product option's id; for
     * CATEGORY rows, id is the category id, which is matched against Select.catId when binding.
     */
    private class ItemModel {

        public final OptionType type;
        public final String description;
        public final int id;
        public final int colorId1;
        public final int colorId2;
        public final TimeInterpolator interpolator;
        public List<SelectOption> options;

        public ItemModel(OptionType type, String description, int id, int colorId1, int colorId2, TimeInterpolator interpolator) {
            this.type = type;
            this.description = description;
            this.id = id;
            this.colorId1 = colorId1;
            this.colorId2 = colorId2;
            this.interpolator = interpolator;
        }
    }

    enum OptionType {
        NONE,
        PRODUCT,
        CATEGORY,
        OPTION,
    }

    /**
     * One choice. id is a product option id or a select option id. catId is 0 for the product
     * choice and the category id otherwise. price is the full price for a product option and only
     * the add_price for a select option.
     */
    class Select {
        int id;
        int catId;
        int price;
        String name;
        OptionType type;    // 1. 상품, 2. 카테고리, 3. 일반

        public Select(OptionType type, String name, int id, int catId, int price) {
            this.id = id;
            this.catId = catId;
            this.price = price;
            this.name = name;
            this.type = type;
        }
    }
}
