/*
 * Shows a bottom sheet where the user picks a product option and, for an option with
 * sub-categories, one choice per category and a quantity, then either adds the selection to the
 * cart over the network or hands an order item to the host for purchase. init must run before the
 * view is created, because initLayout reads the product and option list it stores. The current
 * choices live in selectList, which addSelect reshapes and reprices; the inner RecyclerAdapter
 * shows one expandable row for the option level plus one per category, and its click handlers
 * rebuild both data and selectList before notifying itself. The is_selected flags on the shared
 * option list drive highlighting and are reset in onPause.
 */
package com.bradeno.wifetable.shop;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.SelectCategory;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.DividerItemDecoration;
import com.flipboard.bottomsheet.commons.BottomSheetFragment;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The object passed to init is cast to PurchaseMain in goCart and goPurchase, so the host must be
 * one before either button is pressed.
 */
public class OptionSelectFragment extends BottomSheetFragment {

    /**
     * Row models for the option list: the first row is the option-level chooser and any further
     * rows are categories. The adapter holds this same list instance, so its add and trim helpers
     * change this field too.
     */
    List<ItemModel> data=new ArrayList<>();
    RecyclerAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout layoutContainer;
    TextView tvTotalCount;
    TextView selected_option_list;
    TextView total_select_price;
    YoutubePlayerView youtubePlayerView;

    /**
     * Host that started the sheet; it receives the order item and the cart animation call.
     */
    Object object;

    Product product;
    ProductDetail productDetail;
    /**
     * Price of the first option, used only while selectList is empty.
     */
    int nPrice;
    /**
     * Sum of the selected entries' prices multiplied by nTotalCount, recomputed by updatePrice.
     */
    int nTotalPrice;
    /**
     * Quantity chosen with the plus and minus buttons; the minus handler keeps it at 1 or more.
     */
    int nTotalCount;
    /**
     * Current choices: the option-level entry first, then category entries, kept in that shape by
     * addSelect and delSelectCategory.
     */
    List<Select> selectList=new ArrayList<>();

    // 리플레시 대상
    List<ProductOption> productOptions;

    /**
     * Summary text of the chosen names that is shown in selected_option_list, rebuilt by each
     * click handler.
     */
    String selected_list_str = "";

    /**
     * Set to true when the option list has zero or one entries; in that case no recycler rows are
     * built.
     */
    boolean bSingleOption=false; // true : no option, false : option

    /**
     * Fragments are re-created through a public no-argument constructor, and that path does not
     * run init.
     */
    public OptionSelectFragment(){
    }


    @Override
    public void onPause() {
        super.onPause();
        // The flags live on the caller's option objects, so they are cleared here to stop
        // highlights carrying over to the next time the sheet opens. Only lists with more than one
        // option are reset, and null select_categories are skipped through the inner loop
        // condition.
        if(productOptions != null && productOptions.size() >1) {
            for (int i = 0; i < productOptions.size(); i++) {
                productOptions.get(i).is_selected = false;
                for (int j = 0; productOptions.get(i).select_categories != null && j < productOptions.get(i).select_categories.size(); j++) {
                    for (int k = 0; k < productOptions.get(i).select_categories.get(j).select_options.size(); k++) {
                        productOptions.get(i).select_categories.get(j).select_options.get(k).is_selected = false;
                    }
                }
            }
        }
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    // ========================
    // == public ==
    // ========================

    public void init(Object object, Product product, ProductDetail productDetail, List<ProductOption> productOptions, YoutubePlayerView youtubePlayerView) {

        // Plain reference assignments: the caller's option list is the same instance that the
        // click handlers mark and onPause resets.
        this.object = object;
        this.product = product;
        this.productDetail = productDetail;

        // 리스트 원본
        this.productOptions = productOptions;


        this.youtubePlayerView = youtubePlayerView;
    }


    // ========================
    // == lifecycle ==
    // ========================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_option_select, container, false);

        // Binds views and builds the rows; it needs product and productOptions to have been set by
        // init.
        initLayout(view);

        return view;
    }

    /**
     * Returns 0 for a null or empty list, otherwise the first option's price.
     */
    private int getDefaultPrice()
    {
        if(productOptions==null || productOptions.size()==0) return 0;
        return productOptions.get(0).price;
    }

    void initLayout(View view)
    {

        // 수량
        tvTotalCount=view.findViewById(R.id.total_count);
        selected_option_list = view.findViewById(R.id.selected_option_list);
        total_select_price = view.findViewById(R.id.total_select_price);
        // 가격 계산
        nPrice = getDefaultPrice();
        nTotalPrice=nPrice;
        nTotalCount=1;
        updatePrice();

        recyclerView = view.findViewById(R.id.recyclerView);
        // Keeps no recycled views for view type 0, which is the only type getItemViewType returns;
        // together with setIsRecyclable(false) this makes rows inflate fresh instead of reusing
        // stale children.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // With a null option list neither layout branch runs, but the buttons are still wired
        // below.
        if(productOptions != null ) {
            // For example, a single option gives bSingleOption true and hides the multiple-option
            // layout; three options show the rows.
            if(productOptions.size() > 1) bSingleOption=false;
            else bSingleOption = true;
            if (bSingleOption) {//only product option
                selected_option_list.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryfocus));
                selected_option_list.setText(product.name);
                Api.safeText(R.id.product_name, product.name, view);
                view.findViewById(R.id.layout_multiple_option).setVisibility(View.GONE);

                //초기 데이터를 만든다. Select
                if (productOptions.size() > 0) {
                    // Added directly rather than through addSelect; its price equals nPrice, so
                    // the total already shown stays correct.
                    Select select = new Select(OptionType.PRODUCT, productOptions.get(0).name, productOptions.get(0).id, 0, productOptions.get(0).price, productOptions.get(0).quantity);
                    selectList.add(select);
                }


            } else {
                Api.safeText(R.id.product_name, product.name, view);
                view.findViewById(R.id.layout_multiple_option).setVisibility(View.VISIBLE);
                // Header row for the option level; the adapter fills its children from
                // productOptions.
                final ItemModel itemModel = new ItemModel(OptionType.PRODUCT, "옵션", productOptions.get(0).id, R.color.white, R.color.fill, Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
                data.add(itemModel);
                //초기 데이터를 만든다. Select
                int nRows = selectFirstOption();
                fixedHeight(view,nRows);

                // firstLoad true makes the first entries render highlighted until the user clicks
                // something.
                adapter= new RecyclerAdapter(this,data,true);
                recyclerView.setAdapter(adapter);
            }
        }

        // Wired in both the single and the multiple option case.
        buttonEvent(view,bSingleOption);

    }
    private int selectFirstOption()
    {
        // One row for the header plus one per option child. For example, 3 options start at 4.
        int nRows = 1 + productOptions.size();

        // 재고가 있는 첫번째 옵션을 찾는다
        int nTarget = 0;
        for(int i=0; i< productOptions.size(); i++){
            if(productOptions.get(i).quantity > 0 ) {
                nTarget = i;
                break;
            }

        }
        Select select = new Select(OptionType.PRODUCT, productOptions.get(nTarget).name, productOptions.get(nTarget).id, 0, productOptions.get(nTarget).price, productOptions.get(nTarget).quantity);
        // A PRODUCT entry clears selectList first, so this becomes its only entry.
        addSelect(select);

        // 첫번째 옵션에서 카테고리 리스트와 첫번째 선택 항목을 만든다
        selected_option_list.setText(productOptions.get(nTarget).name);
        if (productOptions.get(nTarget).select_categories != null && productOptions.get(nTarget).select_categories.size() > 0) {
            // For each category, the first select option with stock gets a row and its name is
            // added to the summary; the break below limits this to one row per category.
            for(int c=0; c< productOptions.get(nTarget).select_categories.size(); c++){
                SelectCategory selectCategory = productOptions.get(nTarget).select_categories.get(c);
                for( int opt=0; opt< selectCategory.select_options.size();opt++){
                    SelectOption selectOption = selectCategory.select_options.get(opt);
                    if(selectOption.quantity > 0){
                        ItemModel itemModel = new ItemModel(OptionType.CATEGORY, selectCategory.name, selectOption.id, R.color.white, R.color.fill, Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
                        itemModel.options = productOptions.get(nTarget).select_categories.get(c).select_options;
                        data.add(itemModel);

                        // A Select is recorded only when that in-stock option is the category's
                        // first entry; otherwise the row appears without a choice and isFullOption
                        // stays false until the user picks one.
                        if(opt==0) addSelect(new Select(OptionType.CATEGORY, selectOption.name, itemModel.id, selectCategory.id, selectOption.add_price, selectOption.quantity));

                        // Adds the category's children plus its header. For example, a category
                        // with 3 choices adds 4, so one option list of 3 plus that category gives
                        // 8 rows.
                        nRows += itemModel.options.size()+1;

                        selected_list_str = selected_list_str + "/" + selectOption.name;
                        break;
                    }
                }
            }
            // For example, option "Red" with one category choice "L" shows "Red/L".
            selected_option_list.setText(productOptions.get(nTarget).name + selected_list_str );

        }

        return nRows;
    }
    private void fixedHeight(View view,int nRows)
    {

        if(view==null) return;
        // Caps the container at 7 rows of 44dp each, so longer lists scroll inside it.
        if(nRows>7) nRows=7;

        layoutContainer=view.findViewById(R.id.container);

        if(layoutContainer==null) return;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutContainer.getLayoutParams();
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Api.dpToPixel converts 44dp for this device before the multiplication.
        params.height= Api.dpToPixel(getContext(),44) * nRows;
        layoutContainer.setLayoutParams(params);
    }


    // ========================
    // == Event ==
    // ========================

    private void buttonEvent(View view,boolean bSingle)
    {
        // The close button only dismisses; the selection is not sent anywhere.
        view.findViewById(R.id.btn_close).setOnClickListener(v->dismiss());

        View btn_cart =view.findViewById(R.id.btn_cart);
        if(btn_cart!=null) {
            btn_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 재고가 없습니다. ( 나중에 구매상담 ) 얼럿 누르면 바텀시트도 같이 닫혀야 됨.
                    if(isProductSoldOut()){//상품 재고 없음.

                        if(getContext() != null) PMDialog.showAlert_P_single(getContext(),"해당 상품 옵션은 품절입니다.\n 나중에 시도해 주세요","확인");

                        dismiss();
                        return;
                    }

                    goCart();
                }
            });
        }

        View btn_purchase =view.findViewById(R.id.btn_purchase);
        if(btn_purchase!=null) {
            btn_purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video is paused after goPurchase has run, whichever branch that method
                    // took.
                    goPurchase();
                    if(youtubePlayerView != null) youtubePlayerView.pause();
                }
            });
        }

        // Every change recomputes the total through updatePrice.
        view.findViewById(R.id.btn_plus).setOnClickListener(v->{
            nTotalCount++;
            updatePrice();
        });
        view.findViewById(R.id.btn_minus).setOnClickListener(v->{
            nTotalCount--;
            // Keeps the quantity at 1 or more; pressing minus at 1 leaves it at 1.
            if(nTotalCount<1) nTotalCount=1;
            updatePrice();
        });

    }

    /**
     * A selection is complete when selectList holds the option entry plus one entry per category
     * of that option. For example, an option with 2 categories needs 3 entries; if no option id
     * matches the first entry, one entry is enough.
     */
    private boolean isFullOption() {

        if(selectList == null || selectList.size() == 0 ) return false;

        Select select = selectList.get(0);
        int count = 1;
        for(ProductOption option : productOptions){
            if(option.id == select.id){
                if(option.select_categories != null) count += option.select_categories.size();
                break;
            }
        }
        return selectList.size() == count;
    }

    // 장바구니 담기
    private void goCart() {

        if(isFullOption()){
            // Needs the host passed to init to be a PurchaseMain; the impression is sent as
            // add_from in the JSON.
            String impression = ((PurchaseMain) this.object).getImpression();

            // The cart request uses the key "cnt" for the quantity.
            String products_options_str = makeSelectOption(true, impression);
            if(products_options_str == null || products_options_str.isEmpty()) return ;

            String uuid = Api.getUUID(getContext());
            UserInfo userInfo = UserInfo.get(getContext());
            // 쇼핑정보 서버로 전송
            Call<CartsResult> call = userInfo.isValid() ?
                    RestClient.getClient().addCartOption(uuid, products_options_str, userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(getContext()), Api.app_market) :
                    RestClient.getClient().addCartOption(uuid, products_options_str,  Api.getVersion(getContext()), Api.app_market) ;
            // Every branch of the callback reports SUCCESS or FAIL for the call back to APIHelper.
            APIHelper.enqueueWithRetry(call, 3, new Callback<CartsResult>() {
                @Override
                public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                    if(response.isSuccessful()) {

                        CartsResult result = response.body();

                        // On success the cart count is taken from the returned cart list, the
                        // sheet is dismissed, and the cart animation runs only when the host is a
                        // PurchaseMain.
                        if(result != null && result.success == true) {
                            APIHelper.SUCCESS(call);

                            // 카트 갯수
                            userInfo.setCart(result.data.carts.size());

                            dismiss();

                            if(object instanceof PurchaseMain) ((PurchaseMain) object).addCartAnimationStart();

                        } else { // 리젝
                            // Server rejection: the server's err_msg is shown only when a body was
                            // parsed.
                            APIHelper.FAIL(call);

                            if(getContext() != null && result != null) PMDialog.showAlert_P_single(getContext(),result.err_msg,"확인");

                        }
                    } else { // 서버 에러
                        // Non-success HTTP status shows the generic cart error alert.
                        APIHelper.FAIL(call);
                        if(getContext() != null ) PMDialog.showAlert_P_single(getContext(),"장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.","확인");

                    }
                }

                @Override
                public void onFailure(Call<CartsResult> call, Throwable t) {
                    // Network or parsing failure shows the same generic alert.
                    APIHelper.FAIL(call);
                    if(getContext() != null ) PMDialog.showAlert_P_single(getContext(),"장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.","확인");
                }
            });

        }else{
            // Incomplete selection: nothing is sent.
            if(getContext() != null ) PMDialog.showAlert_P_single(getContext(),"모든 옵션을 선택해 주세요.","확인");
        }
    }

    // 구매하기
    private void goPurchase() {

        // Same completeness rule as the cart path, but the JSON uses "quantity" instead of "cnt".
        if(isFullOption()){
            String impression = ((PurchaseMain) this.object).getImpression();
            String products_options_str = makeSelectOption(false, impression);
            // A null or empty JSON string means selectList was empty or serialization failed, so
            // the method returns without a message.
            if(products_options_str == null || products_options_str.isEmpty()) return ;

            UserInfo user = UserInfo.get(getContext());
            // Only a valid logged-in user gets an order item; everyone else is sent to the login
            // screen with the product name.
            if(user.isValid()){
                Recipe item=new Recipe(Recipe.ContentType.SHOP_ORDER);
                item.products_options = products_options_str;
                // Passes the total last computed by updatePrice, which already includes the
                // quantity.
                item.totalPrice = nTotalPrice;

                item.impression = impression;
                // The impression is stored and the carts are reset before the sold-out check, so
                // both happen even when the order is refused.
                Api.setP_purchase_imp(impression);
                Api.initCarts();

                // When the product-level quantity is 0 or less the order item is not handed to the
                // host; the sheet closes in both cases.
                if(isProductSoldOut()){
                    // 재고 없다. (나중에 상담)
                    if(getContext() != null) PMDialog.showAlert_P_single(getContext(),"해당 상품 옵션은 품절입니다.\n확인 후 다시 주문해 주세요.","확인");
                }else{
                    ((PurchaseMain) object).setNextItem(item);
                }
                dismiss();

            }else{
                Api.showLogin(getActivity(),"p_detail",product.name);

            }
            // Runs after both the logged-in and the login branch, but only when the selection was
            // complete.
            Api.p1 = "";
            Api.p2 = "";
            Api.p3 = "";

        }else{
            if(getContext() != null) PMDialog.showAlert_P_single(getContext(),"모든 옵션을 선택해 주세요.","확인");
        }

    }

    /**
     * Adds up the quantities of all selected entries and reports sold out when the sum is 0 or
     * less. For example, entries with 0 and 0 give true, and entries with 0 and 5 give false.
     */
    boolean isSoldOut()
    {
        int count=0;

        // 선택된 재고를 전부 합산
        for(Select select : selectList){
            count += select.quantity;
        }

        // 선택된 전체 재고가 0이면 품절
        if(count<=0) {
            return true;
        }
        return false;
    }
    /**
     * Looks only at the product's own quantity, ignoring which option is chosen.
     */
    boolean isProductSoldOut()
    {
        if(product.quantity <= 0 ) return true;
        return false;
    }


    /**
     * With entries, the total is the sum of their prices times the quantity. For example, an
     * option at 10000 plus a category add_price of 2000 with quantity 3 gives 36000; with no
     * entries it is nPrice times the quantity.
     */
    void updatePrice()
    {
        if(selectList.size()>0)
        {
            nTotalPrice=0;

            // 선택 항목의 금액을 전부 합산
            for(Select select : selectList){
                nTotalPrice += select.price;
            }
            nTotalPrice *= nTotalCount; // 수량을 곱해준다.
        }
        else{//아무것도 선택 안된 상태
            nTotalPrice = nPrice * nTotalCount; // 초기상태에서 수량을 선택하는 경우
        }

        if(tvTotalCount!=null)
        {
            // The count text is only updated for positive quantities.
            if(nTotalCount > 0 )
                tvTotalCount.setText(String.valueOf(nTotalCount));
        }

        String strTotalPrice =Api.makeStringComma2(String.valueOf(nTotalPrice));
        // total_select_price must already be bound, which initLayout does before its first call.
        total_select_price.setText(strTotalPrice);

    }

    /**
     * An empty list simply gets the entry. A PRODUCT entry replaces the whole list. A CATEGORY
     * entry replaces the existing entry with the same catId or is appended. Entries of any other
     * type are ignored once the list is non-empty. The total is recomputed in every case.
     */
    private void addSelect(Select select)
    {
        if(selectList.size()>0){
            if(select.type == OptionType.PRODUCT){
                selectList.clear();
                selectList.add(select);
            }else if(select.type == OptionType.CATEGORY){
                boolean update = false;
                int index = 0;
                for(int i=0; i<selectList.size(); i++){
                    Select item = selectList.get(i);
                    // The option-level entry carries catId 0, so it is compared here as well.
                    if(select.catId == item.catId) {
                        update = true;
                        index = i;
                        break;
                    }
                }

                if(update){
                    selectList.set(index, select);
                }else{
                    selectList.add(select);
                }
            }

        }else{
            selectList.add(select);
        }
        updatePrice();
    }

    /**
     * Linear scan for an entry with the given catId; returns false for an empty list.
     */
    private boolean hasCategory(int catId)
    {
        if(selectList==null || selectList.size()==0) return false;

        boolean bReturn=false;
        for(Select select : selectList){
            if(select.catId == catId) {
                bReturn=true;
                break;
            }
        }
        return bReturn;

    }

    /**
     * Builds a one-element JSON array from the first entry's id, the quantity and the CATEGORY
     * entries' ids. For example, option 12 with choice 5 and quantity 2 for the cart gives
     * [{"id":12,"cnt":2,"select_options":[{"id":5}],"add_from":impression}].
     */
    private String makeSelectOption(boolean cart, String impression){

        // Callers treat null as "do nothing".
        if(selectList==null || selectList.size()==0) return null;

        JSONArray orderArr = new JSONArray();
        JSONObject jo = new JSONObject();

        try{
            jo.put( "id", selectList.get(0).id );

            if( cart ) {
                jo.put("cnt", nTotalCount);
            } else {
                jo.put("quantity", nTotalCount);
            }

            JSONArray selectOptArr = new JSONArray();
            for(Select select : selectList){
                // Only CATEGORY entries are listed; the option-level entry is already sent as the
                // top-level id.
                if(select.type == OptionType.CATEGORY){
                    JSONObject sjo = new JSONObject();
                    sjo.put("id", select.id);
                    selectOptArr.put(sjo);
                }
            }

            jo.put("select_options", selectOptArr);
            jo.put("add_from", impression);

            orderArr.put(jo);

        }catch(JSONException e){
            // A JSONException makes the whole payload null rather than sending a partial one.
            e.printStackTrace();
            return null;
        }

        return orderArr.toString();
    }

    /**
     * Debug logging of type, name, id and price for each entry; nothing is logged when the list is
     * empty.
     */
    private void printSelect()
    {
        if(selectList.size()>0){
            Api.Log("===== printSelect =====");

            for(Select select : selectList){
                Api.Log(select.type + "|" + select.name + "|" + select.id + "|" + select.price );
            }
        }
    }


    enum OptionType{
        NONE,
        PRODUCT,
        CATEGORY,
        OPTION,
    }

    /**
     * One chosen entry. For PRODUCT, id is the option id, catId is 0 and price is the full option
     * price; for CATEGORY, id is the select option id, catId is its category id and price is its
     * add_price, which updatePrice adds on top.
     */
    class Select{
        OptionType type;
        int id; // Option(Append)|SelectOption
        int catId; // SelectCategory or Option or 0
        String name;
        int price;
        int quantity;

        // Product(Base), Category, Append(Option)
        public Select(OptionType type, String name, int id, int catId, int price, int quantity){
            this.id=id;
            this.catId=catId;
            this.price=price;
            this.quantity = quantity;
            this.name = name;
            this.type=type;
        }
    }

    /**
     * One row of the recycler: description is the header text, and options is filled only for
     * CATEGORY rows.
     */
    private class ItemModel {

        public final OptionType type;
        public final String description;
        public final int id;
        public final int colorId1;
        public final int colorId2;
        public final TimeInterpolator interpolator;
        public List<SelectOption> options;

        public ItemModel(OptionType type, String description, int id,int colorId1, int colorId2,
                         TimeInterpolator interpolator) {
            this.type=type;
            this.description = description;
            this.id=id;
            this.colorId1 = colorId1;
            this.colorId2 = colorId2;
            this.interpolator = interpolator;
        }

    }

    /**
     * Inner class, so it reads the fragment's productOptions, product, selected_option_list and
     * adapter fields directly in addition to the fragment reference it is given.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private final List<ItemModel> data;
        private OptionSelectFragment fragment;
        /**
         * Expanded state by adapter position; rows added after construction read as false, which
         * is SparseBooleanArray's default.
         */
        private SparseBooleanArray expandState = new SparseBooleanArray();
        private Context context;
        /**
         * Set to true after an option with categories is picked, so the option row binds collapsed
         * from then on.
         */
        private boolean touch = false;
        /**
         * While true, the first entry in each list renders highlighted; any click sets it to
         * false.
         */
        private boolean firstLoad; // 최초 로드시

        public RecyclerAdapter(OptionSelectFragment fragment, List<ItemModel> data, boolean firstLoad) {
            this.fragment=fragment;
            this.data = data;
            touch = false;
            this.firstLoad=firstLoad;

            for (int i = 0; i < data.size(); i++) {
                expandState.append(i, false);
            }

        }


        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            // Stored here because onBindViewHolder and makeSelectOptions resolve colors and
            // inflaters through it.
            context = parent.getContext();

            final View view = LayoutInflater.from(context)
                    .inflate(R.layout.option_select_list_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // 1. set data
            //
            final ItemModel item = data.get(position);

            // recycle 속성이 있으면, 리스트 클릭 구현시, list checked 상태가 꼬인다.
            holder.setIsRecyclable(false);

            // The header starts as the row description; the option click handler later replaces it
            // with the chosen option text.
            holder.textView.setText(item.description);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, item.colorId1));

            // 2. set expandable layout
            //
            holder.expandableLayout.setInRecyclerView(true);
            holder.expandableLayout.setBackgroundColor(ContextCompat.getColor(context, item.colorId2));
            holder.expandableLayout.setInterpolator(item.interpolator);
            // Restores the state recorded by the listener below, since rows are rebuilt on every
            // notifyDataSetChanged.
            holder.expandableLayout.setExpanded(expandState.get(position));
            // Rotates the arrow and records the new state before the layout opens or closes, so a
            // later bind can restore it.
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

            // Matches the arrow to the restored state without animating.
            int nRotation = expandState.get(position) ? 180 : 0;
            holder.buttonLayout.setRotation(nRotation);


            // 버튼 클릭 시 펼침/접힘 토글
            holder.buttonTouchLayout.setOnClickListener(null);
            // The touch area toggles the expandable layout; the listener above then rotates the
            // arrow and records the state.
            holder.buttonTouchLayout.setOnClickListener(l->{
                onClickButton(holder.expandableLayout);
            });



            // Children are inflated again on every bind, so the old ones are removed first.
            holder.expandableLayout.removeAllViews();

            // 선택 되어지는 리스트에 대한 설정
            final LayoutInflater inflater = LayoutInflater.from(context);
            switch(item.type){
                case PRODUCT:
                    for(int i=0;i<productOptions.size();i++){
                        final ProductOption option = productOptions.get(i);
                        boolean soldOut = false;
                        // Only a quantity of exactly 0 marks the option as sold out and
                        // unclickable.
                        if(option.quantity==0) soldOut=true;
                        final View childView = inflater.inflate(R.layout.option_select_list_item, holder.expandableLayout, false);
                        childView.setTag(option);
                        final TextView textView = childView.findViewById(R.id.name);
                        String strText = null;


                        if(soldOut)
                        {
                            textView.setTextColor(ContextCompat.getColor(context, R.color.black_50));
                            strText = option.name + "(품절)";

                        }
                        else{

                            // The label shows the difference from the product's base price. For
                            // example, an option at 12000 with a base of 10000 shows " (+" plus
                            // 2000 formatted by Api.makeStringComma2 and ")"; a negative
                            // difference keeps its minus sign, and zero shows the name alone.
                            int nAddPrice = option.price - product.price; // product.price : 기본 제품 가격
                            if(nAddPrice>0) strText = option.name + " (+"  + Api.makeStringComma2(String.valueOf(nAddPrice)) +  ")";
                            else if(nAddPrice == 0) strText = option.name;
                            else strText = option.name + " (" + Api.makeStringComma2(String.valueOf(nAddPrice)) +  ")";

                            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        }
                        textView.setText(strText);

                        // This color choice overrides the one set above: sold out is gray, then
                        // the first-load highlight, then the stored is_selected flag.
                        if(soldOut) {
                            // 재고 없음을 표시한다.
                            textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        }else if( firstLoad && i == 0 ){//최초 로드 시에만 동작 (Width Expand Click Event에 영향을 주지 않게 한다)
                            textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                        }
                        else  if( option.is_selected){
                            textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                        }
                        else{
                            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        }

                        childView.setOnClickListener(null);
                        final boolean finalSoldOut = soldOut;
                        // Clicking an in-stock option clears every selection flag across all
                        // options and their choices, marks this one, ends first-load mode, and
                        // rebuilds the category rows and selectList for it.
                        childView.setOnClickListener(l->{

                            if(finalSoldOut){
                                // 재고 없음
                                return;
                            }

                            // option select는 항상 추가

                            // 이전 선택되었던 데이터 깨끗이 클리어
                            for(int p=0;p<productOptions.size();p++){
                                productOptions.get(p).is_selected = false;
                                for(int j=0;productOptions.get(p).select_categories != null && j<productOptions.get(p).select_categories.size();j++) {
                                    for (int k = 0; k < productOptions.get(p).select_categories.get(j).select_options.size(); k++) {
                                        productOptions.get(p).select_categories.get(j).select_options.get(k).is_selected = false;
                                    }
                                }
                            }

                            // The summary restarts from the option name alone.
                            selected_list_str ="";
                            option.is_selected=true;
                            firstLoad=false;

                            ProductOption preOption = (ProductOption) l.getTag();
                            // The same base-price difference as in the label; the header only
                            // shows a positive one.
                            int nAddPrice2 = preOption.price - product.price; // product.price : 기본 제품 가격

                            String optionStr = "옵션: " + preOption.name;
                            if(nAddPrice2>0)
                            {
                                optionStr =optionStr.concat(" (+" + Api.makeStringComma2(String.valueOf(nAddPrice2)) +  ")");
                            }
                            holder.textView.setText(optionStr);
                            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));

                            selected_list_str = selected_list_str + preOption.name;
                            // Replaces the summary shown at the top of the sheet.
                            selected_option_list.setText(selected_list_str);

                            // With categories, the old rows and entries are trimmed, the option
                            // becomes the only entry, and fresh category rows without choices are
                            // appended, so isFullOption is false until every category is picked.
                            // Without categories, the single option entry is already complete.
                            if(preOption.select_categories !=null && preOption.select_categories.size()>0) {
                                delSelectCategory();
                                // add select
                                Select select = new Select(OptionType.PRODUCT, preOption.name, preOption.id, 0, preOption.price, preOption.quantity);
                                fragment.addSelect(select);
                                addSelectCategory(preOption.select_categories);
                                touch = true;
                            }else{
                                // add select
                                Select select = new Select(OptionType.PRODUCT, preOption.name, preOption.id, 0, preOption.price, preOption.quantity);
                                fragment.addSelect(select);
                                delSelectCategory();
                            }


                            // select option view

                            adapter.notifyDataSetChanged();

                        });

                        holder.expandableLayout.addView(childView);
                        // Each child addition re-applies the expand state, collapsed once touch is
                        // true.
                        holder.expandableLayout.setExpanded(!touch);
                    }
                    break;
                case CATEGORY:
                    // Category rows get their children from the options list stored on the row.
                    makeSelectOptions(holder, item);
                    break;
            }

        }

        /**
         * Builds one child per choice of a category row; its own click handler calls it again so
         * the highlight colors are redrawn from the updated flags.
         */
        void makeSelectOptions(final ViewHolder holder, final ItemModel item)
        {
            List<SelectOption> options = item.options;
            final LayoutInflater inflater = LayoutInflater.from(context);

            if(holder.expandableLayout.getChildCount()>0)
            {
                holder.expandableLayout.removeAllViews();
            }

            for(SelectOption selectOption : options){

                boolean soldOut = false;
                final View childView = inflater.inflate(R.layout.option_select_list_item, holder.expandableLayout, false);
                // As with options, only a quantity of exactly 0 is treated as sold out.
                if(selectOption.quantity==0) soldOut=true;


                // 1. tag(SelectOption) 보유
                //   - selector type
                //   - selector compare
                //   - select view
                childView.setTag(selectOption);


                // 2. set Text
                final TextView textView = childView.findViewById(R.id.name);

                String strText = null;
                // For example, add_price 500 shows " (+" plus the formatted 500 and ")"; a
                // sold-out choice gets " (품절)" appended after that.
                if(selectOption.add_price>0) strText = selectOption.name + " (+"  + Api.makeStringComma2(String.valueOf(selectOption.add_price)) +  ")";
                else if(selectOption.add_price == 0) strText = selectOption.name;
                else strText = selectOption.name + " (" + Api.makeStringComma2(String.valueOf(selectOption.add_price)) +  ")";

                if(soldOut){
                    strText += " (품절)";
                }

                textView.setText(strText);


                // 3. set textColor Option
                if(soldOut) {
                    // 재고 없음을 표시한다.
                    textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }else if( options.get(0).equals(selectOption) && firstLoad ) {//최초 로딩시 첫번째 아이템 체크. (자동으로 구매넘어가짐)최초1회
                    // 재고가 없을경우 0번째 아이템으로 setcolor 가 됨.. 하지만 내부적으로는 순서대로 내려옴.
                    // 원본 데이타 이기 때문에 이렇게 처리함.
                    textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                    // These flags are set on the shared option data, so onPause is what resets
                    // them.
                    productOptions.get(0).is_selected = true;
                    options.get(0).is_selected = true;
                }else if(selectOption.is_selected) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.primaryfocus));
                }else{
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }


                // 4. set onClick Listener
                childView.setOnClickListener(null);
                final boolean finalSoldOut = soldOut;
                childView.setOnClickListener(l->{

                    if(finalSoldOut){
                        // 재고 없음
                        return;
                    }

                    // From here on, highlighting follows only the is_selected flags.
                    firstLoad = false;//최초 로드 아닌 상태로 바꾼다.

                    // 이전 선택되었던 SelectOption : 1개만 선택되도록 함
                    for(int i=0;i<item.options.size();i++){
                        // Marks the clicked choice and clears the rest of this category, so only
                        // one stays selected.
                        if(item.options.get(i).id == selectOption.id){
                            item.options.get(i).is_selected = true;
                            selectOption.is_selected = true;
                        }else{
                            item.options.get(i).is_selected = false;
                        }
                    }

                    // 선택한 selectOption 처리
                    SelectOption preOption = (SelectOption) l.getTag();

                    // get categoryId by SelectOption
                    int catId = getCategoryId(preOption.id);

                    // add select
                    Select select = new Select(OptionType.CATEGORY, preOption.name, preOption.id, catId, preOption.add_price, preOption.quantity);
                    // With the catId found, addSelect replaces this category's previous choice
                    // instead of appending a second one.
                    fragment.addSelect(select);


                    // Collapses the row and redraws its children so the new highlight shows.
                    holder.expandableLayout.collapse();
                    holder.textView.setText(item.description);
                    makeSelectOptions(holder, item);

                    // select option view
                    selected_list_str ="";
                    // The summary lists every entry name joined by "/". For example, option "Red"
                    // with choices "L" and "Blue" shows "Red/L/Blue".
                    for(int i=0;i<fragment.selectList.size();i++){
                        if(i==0) selected_list_str = selected_list_str + fragment.selectList.get(i).name;
                        else    selected_list_str = selected_list_str + "/" + fragment.selectList.get(i).name;
                    }
                    selected_option_list.setText(selected_list_str);


                });

                holder.expandableLayout.addView(childView);
                // Called after each child is added, leaving the category row expanded when the
                // rebuild finishes.
                holder.expandableLayout.setExpanded(true);
            }
        }


        /**
         * Scans every option's categories. Options whose select_categories is null are skipped,
         * and -1 is returned when nothing matches.
         */
        private int getCategoryId(int optionId)
        {
            // The first match in list order wins, so an id that appears under two categories
            // resolves to the first one found.
            if( productOptions == null || optionId < 0 ) return -1;

            for (ProductOption option : productOptions) {
                if(option.select_categories==null) continue;
                for (SelectCategory category : option.select_categories) {
                    for (SelectOption o : category.select_options) {
                        if (o.id == optionId) return category.id;
                    }
                }
            }

            return -1;
        }

        /**
         * Returns the name of the first category with that id in any option, or "" when none
         * matches or the id is negative.
         */
        private String getCategoryTitle(int categoryId)
        {
            if( productOptions == null || categoryId < 0 ) return "";

            for (ProductOption option : productOptions) {
                if(option.select_categories==null) continue;
                for (SelectCategory category : option.select_categories) {
                    if(category.id == categoryId) return category.name;
                }
            }
            return "";
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public RelativeLayout buttonLayout;
            public RelativeLayout buttonTouchLayout;
            public ExpandableLinearLayout expandableLayout;

            /**
             * Binds the header text, the arrow view, its larger touch area and the expandable
             * children container from option_select_list_row.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.textView);
                buttonLayout = itemView.findViewById(R.id.button);
                buttonTouchLayout = itemView.findViewById(R.id.button_touch);
                expandableLayout = itemView.findViewById(R.id.expandableLayout);
            }
        }


        /**
         * Appends one CATEGORY row per category, with the row id set to the category id and the
         * row's options set to that category's list.
         */
        private void addSelectCategory(List<SelectCategory> selectCategories)
        {
            for(SelectCategory category : selectCategories){
                final ItemModel itemModel = new ItemModel(OptionType.CATEGORY, category.name, category.id, R.color.white, R.color.fill, Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
                itemModel.options = category.select_options;
                data.add(itemModel);
            }
        }

        /**
         * Keeps only the first row and the first entry, dropping every category row and category
         * choice.
         */
        private void delSelectCategory()
        {
            while(data.size() > 1){
                data.remove(data.size()-1);
            }
            while(fragment.selectList.size() > 1){
                fragment.selectList.remove(fragment.selectList.size()-1);
            }
        }


        /**
         * Toggling fires onPreOpen or onPreClose, which rotate the arrow and update expandState.
         */
        private void onClickButton(final ExpandableLayout expandableLayout) {
            expandableLayout.toggle();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Always the default type 0, which is the type whose recycling is turned off in
            // initLayout.
            return super.getItemViewType(position);
        }

        /**
         * A 300 ms linear rotation used for the expand arrow, for example from 0 to 180 degrees
         * when a row opens.
         */
        private ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
            return animator;
        }

    }



}
