/*
 * Runs one shop screen (product detail, cart, coupons, order payment, cards, search, group and
 * dealer product lists) inside a single RecyclerView whose rows are ContentElementData items drawn
 * by PurchaseAdapter. The host PurchaseMain picks the screen through a Recipe, and onCreateView or
 * onRecipeUpdated dispatch on its content type to a request method. Each request callback fills
 * contentList through ContentParser or CommonRequest and then hands it to the adapter. Scrolling
 * drives the toolbar colour and paging, cart totals are recomputed from the cartDataV4 rows, and
 * images are preloaded one at a time from Glide queues. Many paths dereference main, so it has to
 * be set before the view is created.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.Cart;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartV4;
import com.bradeno.wifetable.models.CompaniesResult;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.DeliveryResult;
import com.bradeno.wifetable.models.PayMethodListResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.shop.OptionEditFragment;
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.CardRegister;
import com.bradeno.wifetable.tabs.control.CartItemContainer;
import com.bradeno.wifetable.tabs.control.CartSelectAllOption;
import com.bradeno.wifetable.tabs.control.CartV4TotalPrice;
import com.bradeno.wifetable.tabs.control.OrderShippingTab;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.MLGridLayoutManager_purchaseFrag;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NetworkUtil;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only fragVal is kept in the arguments Bundle; main, the current recipe and the row list live in
 * plain fields, so a fragment rebuilt by the system through its no-argument constructor comes back
 * with main null and skips the initial load in onCreateView.
 */
public class PurchaseFragment extends Fragment{

    /**
     * Read from the "val" argument in onCreate and set to 1 when there are no arguments;
     * onCreateView starts the screen named by main.type only when this is 0.
     */
    int fragVal;
    FloatingActionButton fab;
    SimpleExoPlayer player;

    @BindView(R.id.recycler_view) RecyclerView recycler_view;
    @BindView(R.id.search_icon_back) ImageView search_icon_back;
    @BindView(R.id.search_input_edit) EditText search_input_edit;
    @BindView(R.id.search_input_delete_image) ImageView search_input_delete_image;
    @BindView(R.id.search_input_delete_layout) LinearLayout search_input_delete_layout;
    @BindView(R.id.search_input_back) View search_input_back;
    @BindView(R.id.search_layout) LinearLayout search_layout;

    /**
     * Clears the query before asking main to step back one screen, so the next search screen does
     * not start with the old text.
     */
    @OnClick(R.id.search_input_back) void click_search_input_back(){
        search_input_edit.setText("");
        setPrevItem();
    }

    /**
     * The delete icon is visible only while the field holds text (afterTextChanged toggles it), so
     * a tap on an empty field's delete area does nothing.
     */
    @OnClick(R.id.search_input_delete_layout) void click_search_input_delete_layout(){
        if(search_input_delete_image.getVisibility() == View.VISIBLE){
            search_input_edit.setText("");
        }
    }


    /**
     * Players registered through setProductExoplayer; onPause closes every entry, while onResume
     * rebinds players found in the row list instead.
     */
    List<ProductExoplayer> arr_productExoplayer = new ArrayList<>();


    /**
     * Builds the fragment: main is assigned directly on the new instance, while val travels in the
     * arguments and is read back in onCreate.
     */
    public static PurchaseFragment init(int val, PurchaseMain main){
        PurchaseFragment f = new PurchaseFragment();
        f.main = main;

        Bundle args = new Bundle();
        args.putInt("val", val);
        f.setArguments(args);
        return f;
    }

    public int getFragVal(){
        return fragVal;
    }


    /**
     * The screen this fragment shows; its content type drives paging in onLoadMore, toolbar
     * colouring in onScrollProc and reloads in refresh.
     */
    Recipe currentRecipe;
    public Recipe getCurrentRecipe(){
        return currentRecipe;
    }
    public void setCurrentRecipe(Recipe recipe){
        currentRecipe = recipe;
    }
    public PurchaseMain main;

    /**
     * Created in initLayout; most request paths pass it to CommonRequest, which fills it from the
     * response.
     */
    public PurchaseAdapter mContentAdapter;
    public RecyclerView getRecyclerView(){
        return recycler_view;
    }

    public EditText getSearchInputEdit(){
        return search_input_edit;
    }


    /**
     * The row model; request callbacks add to or clear it and then push it to the adapter with
     * setContentElementData.
     */
    List<ContentElementData> contentList = new ArrayList<>();
    public List<ContentElementData> getContentList(){
        return contentList;
    }

    Product product;
    public Product getProduct(){
        return product;
    }
    /**
     * Also makes the toolbar visible, since the detail screen hides it while loading.
     */
    public void setProduct(Product product){
        this.product = product;
        showToolbar();
    }
    ProductDetail productDetail;
    public ProductDetail getProductDetail(){
        return productDetail;
    }
    /**
     * Same as setProduct: stores the detail and reveals the toolbar that requestProductDetail hid.
     */
    public void setProductDetail(ProductDetail product){
        this.productDetail = product;
        showToolbar();
    }
    List<ProductOption> productOptions;
    public List<ProductOption> getProductOptions(){
        return productOptions;
    }
    public void setProductOptions(List<ProductOption> options){
        this.productOptions = options;
    }

    /**
     * Works out the fragment number and the scroll distance over which the toolbar colour is
     * blended.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            fragVal = getArguments().getInt("val");
        else
            fragVal = 1;
        // 300 dp in pixels, e.g. 900 px on a density-3 screen; onScrollProc blends the toolbar
        // until the accumulated scroll passes this value.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

    }

    /**
     * Set by setYoutubePlayerView and paused in onPause.
     */
    YoutubePlayerView youtubePlayerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come before initLayout, which configures the bound recycler_view; the
        // search layout is wired last.
        View v = inflater.inflate(R.layout.purchase_fragment, container, false);
        ButterKnife.bind(this, v);
        initLayout();

        // Only fragment 0 loads a screen on creation, and only when main already carries a type.
        if(fragVal == 0 && main != null && main.type != null){

            if(main.type == Recipe.ContentType.SHOP_DETAIL){
                hideToolbar();
                requestProductDetail();
            }else if(main.type == Recipe.ContentType.SHOP_CART){
                // main.first_loading_cart makes the cart load only on the first creation; later
                // creations just set the cart recipe and clear back_to_cart, so the next refresh
                // reloads the cart instead of only showing its bottom bar.
                if(!main.first_loading_cart){
                    Api.safeVisible(main.btnCart, View.INVISIBLE);
                    main.first_loading_cart = true;
                    // The coupon selection is reset before the cart is requested so totals start
                    // without coupons applied.
                    MyCoupon.instance().initCouponData();
                    requestCart_v4();
                }else {
                    currentRecipe = new Recipe(Recipe.ContentType.SHOP_CART);
                    back_to_cart = false;
                }

            }else if(main.type == Recipe.ContentType.EASY_PAY_LIST){
                requestCards();
            }else if(main.type == Recipe.ContentType.COUPON_MY_LIST){
                requestCouponList();
            }else if(main.type == Recipe.ContentType.COUPON_PRODUCTS){
                // Reads coupon_id from getCurrentRecipe(), so setCurrentRecipe has to be called
                // before the view is created for this type.
                requestCouponProducts(getCurrentRecipe().coupon_id, true);
            }else if(main.type == Recipe.ContentType.SHOP_ORDER){
                // Builds a fresh order recipe carrying the product options chosen in main, then
                // starts the chained order load in requestOrderPayment.
                Api.safeVisible(main.btnCart, View.INVISIBLE);
                currentRecipe = new Recipe(Recipe.ContentType.SHOP_ORDER);
                currentRecipe.products_options = main.products_options;
                requestOrderPayment(currentRecipe);
            }

            // Sets the list background colour for the screen type.
            Api.checkBgColor(getContext(), main.type, recycler_view);
        }else if(main != null){
            Recipe.ContentType type = main.type;
        }
        initSearchLayout();
        return v;
    }



    // APIs //
    public void server_error_retry(){
        if (isAdded()) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.server_error_retry), new Runnable(){
                @Override
                public void run(){
                    doRefresh();
                }
            });
        }
    }

    /**
     * Bound to the context in initLayout; preloadImage_extra downloads through it.
     */
    public RequestManager mGlideRequestManager;
    public void setGlide(Context c){
        mGlideRequestManager = Glide.with(c);
    }


    MLGridLayoutManager_purchaseFrag layoutManager;

    /**
     * Drops recycled row views, so rows are inflated again on the next layout.
     */
    public void clearViewPool()
    {
       if(recycler_view != null){
           recycler_view.getRecycledViewPool().clear();
       }
    }

    /**
     * Reads screen metrics from the application context and sets up the grid, adapter, recycling
     * and scroll listeners; toolbarScroll needs layoutManager, so it runs after the manager is
     * built.
     */
    void initLayout(){
        setGlide(getContext());

        Context app2 = FacebookSdk.getApplicationContext();
        DisplayMetrics dm = app2.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        device_width = dm.widthPixels;
        title_section_height = (int) pxFromDp(getContext(), 56);
        // The scroll offset at which the detail toolbar turns solid in review mode, e.g. 1080 px
        // width minus 168 px (56 dp at density 3) gives 912 px.
        toolbar_bg_alpha_change_height = (device_width- title_section_height);
        layoutManager = new MLGridLayoutManager_purchaseFrag(getActivity(), 2);
        // Lays out an extra half screen height beyond the visible area so rows just off screen are
        // ready before they scroll in.
        layoutManager.setExtraLayoutSpace(height / 2);
        // In the two-column grid a single-span row takes one column, two per line, and every other
        // row takes the full width; the lookup only runs during layout, after mContentAdapter has
        // been assigned below.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override

            public int getSpanSize(int position) {
                return mContentAdapter.isSingleSpanType(position) ? 1 : 2;
            }
        });
        mContentAdapter = new PurchaseAdapter(getActivity(), this);
        recycler_view.setHasFixedSize(false);


        // With no item view cache, rows that leave the screen go straight to the recycled pool,
        // where view type 0 keeps up to 10 views, and the recycler listener frees their images at
        // once.
        recycler_view.setItemViewCacheSize(0);
        recycler_view.setAdapter(mContentAdapter);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);

        recycler_view.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Every holder is cast to CommonViewHolder, so the adapter must only create that
                // type; its four image views are released on recycle.
                CommonViewHolder h = (CommonViewHolder) holder;
                Api.releaseWebImage(h.imageView);
                Api.releaseWebImage(h.title_image);
                Api.releaseWebImage(h.userImageView);
                Api.releaseWebImage(h.themeImageView);
            }
        });
        // While scrollDisabled is true, every touch is intercepted and handed to this listener's
        // empty onTouchEvent, so the list neither scrolls nor passes taps to its rows.
        recycler_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {


            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {


                return scrollDisabled;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        toolbarScroll();
        // Adds a vertical bounce effect; initLayout also sets the platform over-scroll glow off.
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * title_section_height is 56 dp in px, device_width the screen width in px, and
     * toolbar_bg_alpha_change_height their difference.
     */
    public int title_section_height, toolbar_bg_alpha_change_height, device_width;

    /**
     * Set by requestProductsByGroup: true when the last page parse produced nothing and a no-item
     * row was appended.
     */
    boolean hasNoItem = false;
    /**
     * Sum of every dy seen on the exhibition and detail screens; it is compared with maxDistance
     * before the current dy is added.
     */
    float distance = 0;
    float maxDistance = 0;
    /**
     * When false, the next refresh of the cart screen reloads the cart and sets this back to true;
     * when true it only shows the cart bottom bar.
     */
    public boolean back_to_cart = true;
    /**
     * When true, the touch listener in initLayout swallows all list touches.
     */
    boolean scrollDisabled = false;
    /**
     * The category or, on exhibitions, the theme id that paging and sort reloads send again.
     */
    public String category_id = null;
    public String dealer_id = null;
    /**
     * Sort key sent with product list requests; click_tab_sort sets it and getSelectedTabSort maps
     * it back to a tab index.
     */
    public String product_order = "recommend_desc";

    /**
     * Installs the scroll listener only when both main and the list exist; onScrolled feeds
     * onScrollProc and onLoadMore fetches further pages.
     */
    void toolbarScroll(){
        if (main != null && recycler_view != null) {
            int height = main.getToolbarHeight();
            main.getToolbarContainer();
            recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, height) {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    onScrollProc(dy);
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onSetScrollData(int overallScroll, int dy, int scrollSpeed) {
                }
                @Override
                public void onLoadMore(int current_page) {

                    // The listener's page number is turned into the zero-based page field, e.g.
                    // current_page 2 gives page 1, which also makes the parsers treat the result
                    // as a following page (is_show true).
                    page = current_page-1;
                    Recipe.ContentType type = currentRecipe.getContentType();
                    // Only coupon products, group and dealer lists page; other screen types ignore
                    // load-more.
                    switch (type) {
                        case COUPON_PRODUCTS:
                            requestCouponProducts(currentRecipe.coupon_id, false);
                            break;
                        case SHOP_TAB_GROUP:
                            requestProductsByGroup(category_id, false);
                            break;
                        case SHOP_DEALER:
                            CommonRequest.instance().requestProductsWithDealer(getContext(), mContentAdapter, page, product_order, dealer_id,false, currentRecipe.title);
                            break;
                    }
                }

                @Override
                public void onMoved(int distance) {
                }
            });
        }

    }


    /**
     * Compares content types only, so any recipe of the same type as main's current recipe counts
     * as current; scroll effects are skipped otherwise.
     */
    public boolean isCurrent(){
        if (currentRecipe != null
                && main != null
                && main.getCurrentRecipe() != null
                && (currentRecipe.getContentType() == main.getCurrentRecipe().getContentType())) {
            return true;
        }
        return false;
    }

    public int overallYScroll = 0;

    /**
     * Colours the toolbar from scroll position; text colour A is used when the title image is
     * bright and B otherwise, with the alpha blended by overallYScroll against maxDistance.
     */
    private void onScrollProc(int dy) {
        if (!isCurrent()) {
            return;
        }

        Recipe.ContentType type = currentRecipe.getContentType();
        switch (type) {
            case SHOP_DEALER:
            case SHOP_TAB_GROUP:
                // Group and dealer lists keep a solid toolbar whatever the scroll.
                main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);

                break;
            case SHOP_EXHIBITION:
                overallYScroll += dy;

                // The check happens before adding dy, so the switch to solid lags one event: with
                // maxDistance 900, distance 880 and dy 40 this event still blends, distance
                // becomes 920, and the next event goes solid.
                if (distance > maxDistance) {
                    main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                } else {
                    if (Api.isBrightColor(mContentAdapter.title_img_color))
                        main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                    else main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
                }
                distance += dy;

                break;
            case SHOP_DETAIL:
                overallYScroll += dy;

                // In normal mode the accumulated sums are used; after a review click the real
                // scroll offset from the RecyclerView is compared with
                // toolbar_bg_alpha_change_height instead.
                if(!is_click_review) {
                    if (distance > maxDistance) {
                        main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    } else {
                        if (Api.isBrightColor(mContentAdapter.title_img_color))
                            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), overallYScroll, maxDistance);
                        else
                            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), overallYScroll, maxDistance);
                    }
                } else {
                    // computeVerticalScrollOffset gives the list's current offset, so the colour
                    // follows the position even after jumps such as scrollToPosition, which the dy
                    // sums would miss.
                    if((recycler_view.computeVerticalScrollOffset()) > toolbar_bg_alpha_change_height){
                        main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
                    }else {
                        if (Api.isBrightColor(mContentAdapter.title_img_color)) {
                            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), recycler_view.computeVerticalScrollOffset(), toolbar_bg_alpha_change_height);
                        } else
                            main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorB), recycler_view.computeVerticalScrollOffset(), toolbar_bg_alpha_change_height);
                    }
                }
                distance += dy;
                break;
            default:
                break;
        }
    }

    /**
     * Switches the detail toolbar to offset-based colouring in onScrollProc once set by
     * setOnScrollProc.
     */
    public boolean is_click_review = false;
    /**
     * Flags for the detail screen's deadline and sold-out state, set from outside this class.
     */
    public boolean frag_dday = false;
    public boolean frag_is_soldout = false;
    /**
     * Turns on review mode and posts a solid-colour toolbar 10 ms later on the calling thread's
     * looper, so it applies after the current pass; the calling thread needs a looper.
     */
    public void setOnScrollProc(){
        is_click_review = true;
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                main.setToolbarColor(ContextCompat.getColor(getContext(), R.color.TextColorA), false);
            }
        }, 10);
    }

    /**
     * Multiplies by screen density, e.g. 56 dp at density 2.75 gives 154 px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }



    // server requests. //

    void requestProductDetail(){
        // Loads the product main points at; a negative id means there is nothing to show and no
        // recipe is set.
        if(main == null)
            return;
        int gotoId = main.getProductId();
        if (gotoId >= 0){
            currentRecipe = new Recipe(Recipe.ContentType.SHOP_DETAIL);
            if(main.getLocation() == null) {
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), String.valueOf(gotoId));
            }else {
                String location = main.getLocation();
                // The recommend flag is true only for the two search and recipe recommendation
                // locations; any other location is still forwarded with the flag false.
                boolean is_recommend = (location.equals("products_search_recommend")) || (location.equals("recipe_view_recommend"));
                CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), String.valueOf(gotoId), location, is_recommend);
            }
        }
    }

    /**
     * The guard uses main's product id, but the request is made for the id argument; when detached
     * it falls back to main's application context so a review page can still load.
     */
    void requestProductReview(int id, int page, String prd_orderF, String prd_orderD, int rating, boolean is_reload){
        if(main == null)
            return;
        int gotoId = main.getProductId();
        if (gotoId >= 0){
            if(getContext() != null)
                CommonRequest.instance().requestProductReview(mContentAdapter, getContext(), id, page, prd_orderF, prd_orderD, rating, is_reload);
            else CommonRequest.instance().requestProductReview(mContentAdapter, main.getApplicationContext(), id, page, prd_orderF, prd_orderD, rating, is_reload);
        }
    }


    /**
     * parseContent_extra fills the adapter's list, and only when it reports a change is
     * contentList pushed with the view pool cleared, so rows are inflated again.
     */
    public void setVisibleProductDetail(String results){
        if(ContentParser.instance().parseContent_extra(mContentAdapter.getContentList(), results, this, 0)){
            mContentAdapter.setContentElementData_clearViewPool(contentList, null, 1, 1);
        }

    }

    void requestCart(){
        currentRecipe = new Recipe(Recipe.ContentType.SHOP_CART);
        CommonRequest.instance().requestCarts(mContentAdapter, getContext());
    }
    /**
     * Clears the rows and notifies first so the old cart disappears before the network answer,
     * then sets the cart recipe and asks CommonRequest to fill the adapter.
     */
    void requestCart_v4(){
        contentList.clear();
        mContentAdapter.notifyDataSetChanged();
        currentRecipe = new Recipe(Recipe.ContentType.SHOP_CART);
        CommonRequest.instance().requestCarts_v4(mContentAdapter, getContext());
    }

    void requestCards(){
        currentRecipe = new Recipe(Recipe.ContentType.EASY_PAY_LIST);
        CommonRequest.instance().requestCards(mContentAdapter, getContext());
    }

    /**
     * Loads the coupon box only for a logged-in user; after the request succeeds, MyCoupon.fetch
     * has to finish before the rows are built, so loadCouponList sees the fetched coupons
     * alongside the server data.
     */
    void requestCouponList(){

        currentRecipe = new Recipe(Recipe.ContentType.COUPON_MY_LIST);
        UserInfo userInfo = UserInfo.get(this.getContext());
        if (userInfo.isValid()) {
            APIHelper.enqueueWithRetry(RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market), 3, new Callback<CouponsResult>(){
                @Override
                public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response){
                    if (response.isSuccessful()) {
                        final CouponsResult couponsResult = response.body();
                        if (couponsResult != null && couponsResult.success) {
                            APIHelper.SUCCESS(call);
                            // The toolbar is set up inside the fetch callback so the title and the
                            // list appear together; a failed response only reports the failure and
                            // leaves the list as it was.
                            MyCoupon.instance().fetch(getContext(), new Runnable(){
                                @Override
                                public void run(){
                                    getCurrentRecipe().title = "쿠폰함";
                                    main.updateToolbar(Recipe.ContentType.COUPON_MY_LIST, false, 1000);
                                    if (ContentParser.instance().loadCouponList(MyCoupon.instance().getCouponList(), couponsResult.data, contentList, false)) {
                                        mContentAdapter.setContentElementData_clearViewPool(contentList, null, 1, 1);
                                    }
                                    showToolbar();
                                }
                            });
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<CouponsResult> call, Throwable t){
                    APIHelper.FAIL(call);
                }
            });
        }
    }


    /**
     * Fetches a page of products for a coupon using the shared page field; is_reload true replaces
     * the list, false appends, and a page above 0 marks the result as a following page.
     */
    void requestCouponProducts(int id, boolean is_reload){
        UserInfo userInfo = UserInfo.get(this.getContext());
        if (userInfo.isValid()) {
            APIHelper.enqueueWithRetry(RestClient.getClient().getCouponProducts(id, page, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market), 3, new Callback<ProductsResult>(){
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response){
                    if (response.isSuccessful()) {
                        final ProductsResult productsResult = response.body();
                        if (productsResult != null && productsResult.success) {
                            APIHelper.SUCCESS(call);
                            boolean is_show = false;
                            if(page > 0)
                                is_show = true;
                            if (ContentParser.instance().loadGroupByShopTab(productsResult.data, contentList, is_reload, is_show, currentRecipe.title)) {
                                // Pushes without clearing the view pool, unlike the coupon box, so
                                // existing rows keep their views when a page is appended.
                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                            }
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<ProductsResult> call, Throwable t){
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    /**
     * Replaces the list with a single card-register row; getCardRegister later finds its control
     * there.
     */
    void requestCardNew(){
        contentList.clear();
        ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_CARD_REGISTER);
        contentList.add(data);
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }

    /**
     * Rebinds every product player row whose control has been created, undoing the close done in
     * onPause.
     */
    public void ResumeProductExoplayer(){
        List<ContentElementData> contenlist = getContentList();
        if(contenlist != null) {
            for (int i = 0; i < contenlist.size(); i++) {
                ContentElementData e = contenlist.get(i);
                if (e.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER) {
                    if(e.baseControl != null){
                        Log.d("debugExo1", "aa");
                        ((ProductExoplayer)e.baseControl).bind();

                    }

                }
            }
        }
    }

    /**
     * Records a player so onPause can close it.
     */
    public void setProductExoplayer(ProductExoplayer productExoplayer){
        Log.d("debugExo1", "a");
        arr_productExoplayer.add(productExoplayer);
    }

    public List<ProductExoplayer> getArr_productExoplayer() {
        return arr_productExoplayer;
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeProductExoplayer();
    }

    /**
     * Frees Glide's memory cache and stops media so nothing keeps playing behind another screen.
     */
    @Override
    public void onPause() {
        super.onPause();


        Glide.get(getActivity()).clearMemory();
        if(youtubePlayerView != null){
            youtubePlayerView.pause();
        }
        if(arr_productExoplayer != null){
            for(int i = 0; i< arr_productExoplayer.size(); i++){
                arr_productExoplayer.get(i).setCloseExoplayer();
            }
        }
    }

    /**
     * Keeps the player and its context and hands the player to main; the url argument is not used
     * here.
     */
    public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String url, Context c){
        this.youtubePlayerView = youtubePlayerView;
        this.y_context = c;
        main.setYoutube(youtubePlayerView);

    }
    Context y_context;


    /**
     * Empties the rows and pushes the empty list so the adapter shows nothing.
     */
    public void clearData() {
        contentList.clear();
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }

    /**
     * No-op before the view exists.
     */
    public void initScrollPosition() {

        if(recycler_view != null) {
            recycler_view.scrollToPosition(0);
        }

    }

    /**
     * Navigation is owned by main; without it these calls do nothing.
     */
    public void setNextItem(Recipe recipe) {
        if(main != null) {
            main.setNextItem(recipe);
        }
    }

    public void setPrevItem() {
        if(main != null) {
            main.setPrevItem();
        }
    }

    /**
     * Called when this screen becomes visible again; it redraws the toolbar for the current type
     * and then re-requests only what that type needs.
     */
    public void refresh() {
        if(currentRecipe != null) {
            if(main == null)
                return;

            Recipe.ContentType type = currentRecipe.getContentType();
            updateToolbar(type);
            switch (type) {
                case EASY_PAY_LIST:
                    requestCards();
                    break;
                case COUPON_MY_LIST:
                    requestCouponList();
                    break;
                // Passes an extra true flag to the coupon request and to loadCouponList, giving
                // the applicable-coupon variant of the coupon box.
                case COUPON_AVAIL_LIST:
                    UserInfo userInfo = UserInfo.get(this.getContext());
                    if (userInfo.isValid()) {
                        APIHelper.enqueueWithRetry(RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market, true), 3, new Callback<CouponsResult>(){
                            @Override
                            public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response){
                                if (response.isSuccessful()) {
                                    final CouponsResult couponsResult = response.body();
                                    if (couponsResult != null && couponsResult.success) {
                                        APIHelper.SUCCESS(call);

                                        MyCoupon.instance().fetch(getContext(), new Runnable(){
                                            @Override
                                            public void run(){
                                                if (ContentParser.instance().loadCouponList(MyCoupon.instance().getCouponList(), couponsResult.data, contentList, true)) {
                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                                }
                                            }
                                        });
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                } else {
                                    APIHelper.FAIL(call);
                                }
                            }

                            @Override
                            public void onFailure(Call<CouponsResult> call, Throwable t){
                                APIHelper.FAIL(call);
                            }
                        });
                    }
                    break;
                case SHOP_CART:

                    // A single false value of back_to_cart triggers one full cart reload and is
                    // then reset, so later refreshes only show the bottom bar again.
                    if(back_to_cart){
                        main.showBottom_cart();
                        Log.d("debugaaa", "1");
                    }else {
                        back_to_cart = true;
                        requestCart_v4();
                        Log.d("debugaaa", "2s");
                    }
                    break;
                // The detail page itself is not reloaded; only the cart badge and heart count are
                // refreshed.
                case SHOP_DETAIL:
                    main.updateCartBadge();
                    main.reloadHeartCount();
                    break;
            }
        }
    }

    /**
     * True when the adapter holds at most one row (empty or a placeholder) and always for the card
     * list and order screens, which must show fresh data.
     */
    boolean needsReload(Recipe.ContentType type) {
        return (mContentAdapter.getItemCount() <= 1)
                || (type == Recipe.ContentType.EASY_PAY_LIST)
                || (type == Recipe.ContentType.SHOP_ORDER);
    }


    /**
     * The switch looks at the recipe already shown (currentRecipe), not the incoming one. With
     * is_reload true, a cart needing reload only gets its toolbar redrawn, a filled cart either
     * shows its bottom bar (back_to_cart true) or runs the full load, and the listed screens
     * redraw their toolbar and run the full load only when they are already filled; everything
     * else falls through to the full load.
     */
    public void onRecipeUpdated(Recipe recipe, boolean is_reload) {

        if (is_reload && currentRecipe != null && currentRecipe.getContentType() != null) {
            switch (currentRecipe.getContentType()) {
                case SHOP_CART:
                    if (needsReload(currentRecipe.getContentType())) {
                        if (!is_reload) {
                            onRecipeUpdated(recipe);
                        }

                        updateToolbar(currentRecipe.getContentType());
                    } else {


                        updateToolbar(currentRecipe.getContentType());
                        if(back_to_cart){

                            back_to_cart = true;
                            main.showBottom_cart();
                        }else {
                            onRecipeUpdated(recipe);
                        }
                    }
                    return;
                case EASY_PAY_LIST:
                case SHOP_STYLE:
                case DIRECT_POST_SEARCH_DATA:
                case RECIPE_SEARCH_RECIPE_DETAIL:
                case RECIPE_SEARCH_DATA:
                case RECIPE_SEARCH_THEME:
                case EASY_PAY_NEW:
                case SHOP_ORDER:
                    if (needsReload(currentRecipe.getContentType())) {
                        if (!is_reload) {
                            onRecipeUpdated(recipe);
                        }
                        updateToolbar(currentRecipe.getContentType());
                    } else {
                        updateToolbar(currentRecipe.getContentType());
                        onRecipeUpdated(recipe);
                    }
                    return;
                default:
                    break;
            }
        }
        onRecipeUpdated(recipe);

    }

    /**
     * currentRecipe must be replaced before any request runs, because callbacks and the scroll
     * logic read it; the shared element processor is reset for the new screen.
     */
    void initRecipeUpdated(Recipe recipe){
        currentRecipe = recipe;
        Api.checkBgColor(getContext(), currentRecipe.getContentType(), recycler_view);
        CommonElementProc.instance().init();
    }
    /**
     * Full load for a recipe: search bar visibility first, then a type-specific request or local
     * parse.
     */
    void onRecipeUpdated(Recipe recipe){
        initRecipeUpdated(recipe);

        Recipe.ContentType type = recipe.getContentType();
        checkVisibleSearchInput(type);

        switch (type) {
            case SHOP_CART:
                    updateToolbar(Recipe.ContentType.SHOP_CART);
                    MyCoupon.instance().initCouponData();
                    requestCart_v4();
                // Cart views are reported to analytics and ad tracking after the reload starts.
                FAUtil f = FAUtil.getInstance();
                f.sendFA_select_cart();
                f.sendFA_screen_view("장바구니");

                ViewCart viewCart = new ViewCart();
                KakaoAdTracker.getInstance().sendEvent(viewCart);
                    break;
            case EASY_PAY_LIST:
                    updateToolbar(currentRecipe.getContentType());
                    requestCards();
                    break;
            case COUPON_AVAIL_LIST:
                currentRecipe.title = "적용가능 쿠폰";
                updateToolbar(type);
                UserInfo userInfo = UserInfo.get(this.getContext());
                if (userInfo.isValid()) {
                    // Same flow as the COUPON_AVAIL_LIST case in refresh: the request, then
                    // MyCoupon.fetch, then rows built with the applicable-coupon flag.
                    APIHelper.enqueueWithRetry(RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market, true), 3, new Callback<CouponsResult>(){
                        @Override
                        public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response){
                            if (response.isSuccessful()) {
                                final CouponsResult couponsResult = response.body();
                                if (couponsResult != null && couponsResult.success) {
                                    APIHelper.SUCCESS(call);
                                    MyCoupon.instance().fetch(getContext(), new Runnable(){
                                        @Override
                                        public void run(){
                                            if (ContentParser.instance().loadCouponList(MyCoupon.instance().getCouponList(), couponsResult.data, contentList, true)) {
                                                mContentAdapter.setContentElementData(contentList, null, 1, 1);
                                            }
                                        }
                                    });
                                } else {
                                    APIHelper.FAIL(call);
                                }
                            } else {
                                APIHelper.FAIL(call);
                            }
                        }

                        @Override
                        public void onFailure(Call<CouponsResult> call, Throwable t){
                            APIHelper.FAIL(call);
                        }
                    });
                }
                break;
            case COUPON_PRODUCTS:
                currentRecipe.title = "추천상품";
                updateToolbar(type);
                // Resets to the first page so the request replaces the list instead of appending.
                page = 0;
                requestCouponProducts(getCurrentRecipe().coupon_id, true);
                main.hideBottom();
                break;

            case SHOP_EXHIBITION:
                // Exhibitions always open with the recommended order; requestShopExhibition also
                // resets page and stores the theme id in category_id.
                product_order = "recommend_desc";
                requestShopExhibition(getContext(), currentRecipe.theme_id);
                break;

            case SHOP_TAB_GROUP:
                page = 0;
                // A fixed category id is used for this screen, and paging and sort reloads reuse
                // it through category_id.
                category_id = "11";
                currentRecipe.title = "공동구매";
                updateToolbar(type);
                requestProductsByGroup(category_id, true);
                break;
            case SHOP_DEALER:
                page = 0;
                // The dealer id is kept as a string so onLoadMore and click_tab_sort can resend
                // it.
                dealer_id = String.valueOf(recipe.dealerId);
                updateToolbar(type);
                CommonRequest.instance().requestProductsWithDealer(getContext(), mContentAdapter, page, product_order, dealer_id, true, currentRecipe.title);
                break;
            case EASY_PAY_NEW:
                updateToolbar(currentRecipe.getContentType());
                requestCardNew();
                break;
            case SHOP_DETAIL:
                // Only the "product_view_recommend" location is forwarded with the recommend flag;
                // another non-null location sends no request here.
                if(recipe.location != null) {
                    if(recipe.location.equals("product_view_recommend")){
                        CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id, "product_view_recommend", true);
                    }
                }else {
                    CommonRequest.instance().requestProductDetail(mContentAdapter, getContext(), currentRecipe.id);
                }
                break;
            case DELIVERY_LIST:
                CommonRequest.instance().requestUserAddress(mContentAdapter, getContext());
                break;
            case SHOP_ORDER:
                requestOrderPayment(currentRecipe);
                break;
            case SHOP_ORDER_DETAIL:
                CommonRequest.instance().requestOrderDetail(mContentAdapter, getContext(), recipe.id);
                break;
            case SHOP_ORDER_REFUND:
                // Both refund and cancel forms are built locally, with a flag from the order
                // detail for virtual-account payment, so no request is made.
                if (ContentParser.instance().loadOrderRefund(contentList, Api.isVbank(currentRecipe.orderDetail))) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                break;
            case SHOP_ORDER_CHANGE:
                if (ContentParser.instance().loadOrderChange(contentList)) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                break;
            case SHOP_ORDER_CANCEL:
                if (ContentParser.instance().loadOrderCancel(contentList, Api.isVbank(currentRecipe.orderDetail))) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                break;
                case SHOP_SEARCH_DATA:
                    // updateToolbar below makes the container visible again, and setting the field
                    // text fires the watcher that shows the delete icon.
                    hideToolbar();
                    requestShopSearchData(recipe.findString);
                    updateToolbar(currentRecipe.getContentType());
                    if (search_input_edit != null) {
                        search_input_edit.setText(recipe.findString);
                    }
                    break;
                case PIN_REGISTER:
                    currentRecipe.title = "비밀번호 등록";
                    updateToolbar(type);

                    if (ContentParser.instance().loadPinRegister(contentList)) {
                        mContentAdapter.setContentElementData(contentList, null, 1, 1);
                    }
                    main.hideBottom();
                    break;
            case PIN_CHECKOUT:
                currentRecipe.title = "간편결제";
                updateToolbar(type);

                // Uses the delivery stored statically by the last order load that reached the card
                // step; it is null if none did.
                if (ContentParser.instance().loadPinCheckout(contentList, sample_checkout_delivery)) {
                    mContentAdapter.setContentElementData(contentList, null, 1, 1);
                }
                main.hideBottom();
                break;
        }
    }

    public static Delivery sample_checkout_delivery = null;
    /**
     * Chains six steps in order: delivery calculation (with coupons when any are chosen), coupon
     * fetch for those products and dealers, user address, cards, pay methods, then delivery
     * companies for the dealers. Each step starts from the previous one's success, its result is
     * stored on currentRecipe, and any failure ends the loading indicator and shows the message
     * through errorToBack, which also steps back.
     */
    public void requestOrderPayment(Recipe recipe){
        main.LOADING_START();

        MyCoupon.instance().initCouponData();
        FAUtil f = FAUtil.getInstance();
        f.sendFA_screen_view("주문결제");
        UserInfo userInfo = UserInfo.get(this.getContext());

        String coupons = MyCoupon.instance().getCouponData();
        // The coupon overload is used only when MyCoupon has a non-empty coupon string; otherwise
        // the request goes without coupons.
        APIHelper.enqueueWithRetry((Api.nullOrEmpty(coupons) ? RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(getContext()), recipe.products_options, Api.app_market) : RestClient.getClient().productsDelivery(userInfo.userId, userInfo.accessToken, userInfo.provider, Api.platform, Api.getVersion(getContext()), coupons, recipe.products_options, Api.app_market)), 3, new Callback<DeliveryResult>(){
            @Override
            public void onResponse(Call<DeliveryResult> call, Response<DeliveryResult> response){
                if (response.isSuccessful()) {
                    final DeliveryResult deliveryResult = response.body();
                    if (deliveryResult != null && deliveryResult.success) {
                        APIHelper.SUCCESS(call);

                        MyCoupon.instance().fetch(getContext(), deliveryResult.data.products, deliveryResult.data.dealers, new Runnable(){
                            @Override
                            public void run(){
                                // after coupons loaded.
                                UserInfo userInfo2 = UserInfo.get(getContext());
                                APIHelper.enqueueWithRetry(RestClient.getClient().userAddress(userInfo2.provider, userInfo2.userId, userInfo2.accessToken, "", Api.app_market), 3, new Callback<UserAddressResult>(){
                                    @Override
                                    public void onResponse(Call<UserAddressResult> call2, Response<UserAddressResult> response2){
                                        if (response2.isSuccessful()) {
                                            final UserAddressResult userAddressResult = response2.body();
                                            if (userAddressResult != null && userAddressResult.success) {
                                                APIHelper.SUCCESS(call2);

                                                // after address loaded.
                                                APIHelper.enqueueWithRetry(RestClient.getClient().getCards(userInfo2.provider, userInfo2.userId, userInfo2.accessToken, Api.getVersion(getContext()),Api.app_market), 3, new Callback<CardsResult>(){
                                                    @Override
                                                    public void onResponse(Call<CardsResult> call3, Response<CardsResult> response3){
                                                        if (response3.isSuccessful()) {
                                                            final CardsResult cardsResult = response3.body();
                                                            if (cardsResult != null && cardsResult.success) {
                                                                APIHelper.SUCCESS(call3);
                                                                // Results are stored on the recipe as they arrive,
                                                                // so the order screen can read delivery, address and
                                                                // cards once the rows are built.
                                                                currentRecipe.cardsResult = cardsResult;
                                                                currentRecipe.delivery = deliveryResult.data;
                                                                currentRecipe.userAddress = userAddressResult.data;
                                                                // Kept in a static field so the PIN_CHECKOUT
                                                                // screen can read the last loaded delivery. It is
                                                                // shared by every instance of this fragment and
                                                                // stays null until an order load gets this far.
                                                                sample_checkout_delivery = deliveryResult.data;


                                                                // after cards loaded.
                                                                APIHelper.enqueueWithRetry(RestClient.getClient().getPayMethodList("android", userInfo2.provider, userInfo2.userId, userInfo2.accessToken, Api.getVersion(getContext())), 3, new Callback<PayMethodListResult>(){
                                                                    @Override
                                                                    public void onResponse(Call<PayMethodListResult> call4, Response<PayMethodListResult> response4){
                                                                        if (response4.isSuccessful()) {
                                                                            // Loading ends as soon as the pay-method answer
                                                                            // arrives, so every branch below runs with the
                                                                            // indicator already off, including the companies
                                                                            // request.
                                                                            main.LOADING_END();
                                                                            final PayMethodListResult paymethodListResult = response4.body();
                                                                            if (paymethodListResult != null && paymethodListResult.success) {
                                                                                APIHelper.SUCCESS(call4);
                                                                                currentRecipe.payMethodLists = paymethodListResult.data;


                                                                                // Collects dealer ids in list order, e.g. dealers 12
                                                                                // and 40 give the array [12,40] for the companies
                                                                                // request.
                                                                                int[] array = new int[deliveryResult.data.dealers.size()];
                                                                                for(int i = 0; i< deliveryResult.data.dealers.size(); i++){

                                                                                    array[i] = deliveryResult.data.dealers.get(i).id;
                                                                                }
                                                                                JSONArray jsonArray = null;
                                                                                // Building from an int array needs the array
                                                                                // constructor; if it throws, the error is logged and
                                                                                // the request goes with a null array.
                                                                                try { jsonArray = new JSONArray(array); } catch (JSONException e) { e.printStackTrace(); }

                                                                                // after pay_methods loaded.

                                                                                APIHelper.enqueueWithRetry(RestClient.getClient().getCompanies(jsonArray), 3, new Callback<CompaniesResult>(){
                                                                                    @Override
                                                                                    public void onResponse(Call<CompaniesResult> call, Response<CompaniesResult> response5){
                                                                                        if (response5.isSuccessful()) {
                                                                                            CompaniesResult companiesResult = response5.body();
                                                                                            if (companiesResult != null && companiesResult.success) {
                                                                                                APIHelper.SUCCESS(call);
                                                                                                currentRecipe.companiesList = companiesResult.data;
                                                                                                // after Delivery, Cards loaded.
                                                                                                if (ContentParser.instance().loadOrderPayment(deliveryResult.data, contentList)) {
                                                                                                    mContentAdapter.setContentElementData(contentList, null, 1, 1);


                                                                                                }
                                                                                            } else {
                                                                                                APIHelper.FAIL(call);
                                                                                                errorToBack("배송업체 요청 오류");
                                                                                            }
                                                                                        } else {
                                                                                            APIHelper.FAIL(call);
                                                                                            errorToBack("배송업체 요청 오류");
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onFailure(Call<CompaniesResult> call, Throwable t){
                                                                                        APIHelper.FAIL(call);
                                                                                        errorToBack("배송업체 요청 오류");
                                                                                    }
                                                                                });


                                                                                // Runs right after the companies request is queued,
                                                                                // so the toolbar is redrawn before the payment rows
                                                                                // arrive.
                                                                                updateToolbar(currentRecipe.getContentType());
                                                                            } else {
                                                                                APIHelper.FAIL(call4);
                                                                                errorToBack("결제수단 요청 오류");
                                                                            }
                                                                        } else {
                                                                            main.LOADING_END();
                                                                            APIHelper.FAIL(call4);
                                                                            errorToBack("결제수단 요청 오류");
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<PayMethodListResult> call, Throwable t){
                                                                        main.LOADING_END();
                                                                        APIHelper.FAIL(call);
                                                                        errorToBack("결제수단 요청 오류");
                                                                    }
                                                                });


                                                            } else {
                                                                main.LOADING_END();
                                                                APIHelper.FAIL(call3);
                                                                errorToBack(cardsResult != null ? cardsResult.err_msg : "카드리스트 요청 오류");
                                                            }
                                                        } else {
                                                            main.LOADING_END();
                                                            APIHelper.FAIL(call3);
                                                            errorToBack("카드리스트 요청 오류");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<CardsResult> call3, Throwable t){
                                                        main.LOADING_END();
                                                        APIHelper.FAIL(call3);
                                                        errorToBack("카드리스트 요청 오류");
                                                    }
                                                });

                                            } else {
                                                main.LOADING_END();
                                                APIHelper.FAIL(call2);
                                                errorToBack(userAddressResult != null ? userAddressResult.err_msg : "사용자 주소정보 요청 오류");
                                            }
                                        } else {
                                            main.LOADING_END();
                                            APIHelper.FAIL(call2);
                                            errorToBack("사용자 주소정보 요청 오류");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<UserAddressResult> call2, Throwable t){
                                        main.LOADING_END();
                                        APIHelper.FAIL(call2);
                                        errorToBack("사용자 주소정보 요청 오류");
                                    }
                                });
                            }
                        });

                    } else {
                        main.LOADING_END();
                        APIHelper.FAIL(call);
                        errorToBack(deliveryResult != null ? deliveryResult.err_msg : "상품 주문계산 요청 오류");
                    }
                } else {
                    main.LOADING_END();
                    APIHelper.FAIL(call);
                    errorToBack("상품 주문계산 요청 오류");
                }
            }

            @Override
            public void onFailure(Call<DeliveryResult> call, Throwable t){
                main.LOADING_END();
                APIHelper.FAIL(call);
                errorToBack("상품 주문계산 요청 오류");
            }
        });
    }

    /**
     * Opens the option editor as a bottom sheet that cannot be dismissed by tapping outside, shown
     * on main's fragment manager.
     */
    public void showEditOption(Fragment fragment, Cart c, int pos, Product product, List<ProductOption> options) {
        OptionEditFragment cmf = new OptionEditFragment();
        cmf.init(fragment, c, pos, product, options);
        cmf.setCancelable(false);
        cmf.show(main.getSupportFragmentManager(), "bottomSheet");
    }

    /**
     * Removes the first cart group row whose id matches, recomputes the totals, and when no cart
     * group rows remain replaces everything with the empty-cart row and hides the cart bottom bar.
     */
    public void delOption(int id) {
        for(int i = 0; i< mContentAdapter.getContentList().size(); i++){
            if(mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                if(mContentAdapter.getContentList().get(i).cartDataV4.id == id){
                    mContentAdapter.getContentList().remove(i);
                    mContentAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        resetTotalFee_cartV4();

        List<CartDataV4> cartDataV4s = new ArrayList<>();

        for(int i = 0; i< mContentAdapter.getContentList().size(); i++){
            if(mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                cartDataV4s.add(mContentAdapter.getContentList().get(i).cartDataV4);
            }
        }

        if(cartDataV4s.size() == 0){

            mContentAdapter.getContentList().clear();
            ContentElementData newData = new ContentElementData(ContentElementData.DataType.TYPE_CART_ITEM_EMPTY_V4);
            getContentList().add(newData);
            main.hideBottom_cart();
            mContentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Empties the cart view at once, shows the empty-cart row and hides the bottom bar without
     * checking what was there.
     */
    public void delOption_all() {

        mContentAdapter.getContentList().clear();
        ContentElementData newData = new ContentElementData(ContentElementData.DataType.TYPE_CART_ITEM_EMPTY_V4);
        getContentList().add(newData);
        main.hideBottom_cart();
        mContentAdapter.notifyDataSetChanged();
        resetTotalFee_cartV4();
    }


    /**
     * Resets every select-all control whose row has been bound.
     */
    public void resetSelectAllOption() {
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_CART_SELECT_ALL_OPTION && contentElementData.baseControl != null) {
                ((CartSelectAllOption)contentElementData.baseControl).init();
            }
        }
    }


    /**
     * Gathers every cart group row and gives the whole list to each bound total-price control, so
     * the control computes the totals it shows.
     */
    public void resetTotalFee_cartV4() {
        List<CartDataV4> cartDataV4s = new ArrayList<>();

        for(int i = 0; i< mContentAdapter.getContentList().size(); i++){
            if(mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                cartDataV4s.add(mContentAdapter.getContentList().get(i).cartDataV4);
            }
        }
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_CART_V4_TOTAL_PRICE && contentElementData.baseControl != null) {
                ((CartV4TotalPrice) contentElementData.baseControl).init(cartDataV4s);
            }
        }
    }
    // 장바구니 결제계산.
    int total_product_price = 0;
    /**
     * These totals and the two id arrays are rebuilt by cal_cart_data and are valid only after it
     * returns true.
     */
    int total_delivery_fee = 0;
    int final_price = 0;
    JSONArray arr_CartIds = new JSONArray();
    JSONArray arr_OptionIds = new JSONArray();
    /**
     * Totals the checked, in-stock cart lines and builds the cart-id and option arrays for
     * ordering. A line is charged min(cnt, stock) x price and its cnt is then cut to the stock.
     * Example: cnt 3, stock 2, price 12000 gives 24000; with a group threshold of 30000 and fee
     * 3000 the fee applies, so final_price is 27000 and cnt becomes 2. A JSONException returns
     * false with the totals left part-way.
     */
    public boolean cal_cart_data(){
        total_product_price = 0;
        total_delivery_fee = 0;
        final_price = 0;

        arr_CartIds = new JSONArray();
        arr_OptionIds = new JSONArray();

        List<CartDataV4> cartDataV4s = new ArrayList<>();

        if(mContentAdapter.getContentList() != null) {
            for (int i = 0; i < mContentAdapter.getContentList().size(); i++) {
                if (mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                    cartDataV4s.add(mContentAdapter.getContentList().get(i).cartDataV4);
                }
            }
        }
        try{
            for(CartDataV4 cartDataV4 : cartDataV4s){
                int current_product_price = 0;
                for(int i = 0; i < cartDataV4.products.size(); i++){
                    ProductV4 productV4 = cartDataV4.products.get(i);

                    for(int j = 0; j < productV4.carts.size(); j++){
                        CartV4 cartV4 = productV4.carts.get(j);
                        // Unchecked lines and lines with no stock add nothing to the totals or the
                        // arrays.
                        if(cartV4.is_checked && cartV4.stock_quantity > 0){


                            total_product_price += Math.min(cartV4.cnt, cartV4.stock_quantity) * (cartV4.price);
                            current_product_price += Math.min(cartV4.cnt, cartV4.stock_quantity) * (cartV4.price);

                            JSONObject arr_select_idJson = new JSONObject();
                            arr_select_idJson.put("id", cartV4.id);
                            arr_CartIds.put(arr_select_idJson);

                            if(cartV4.cnt > cartV4.stock_quantity) cartV4.cnt = cartV4.stock_quantity;
                            // option id

                            JSONObject jsonOption = new JSONObject();
                            jsonOption.put("id", cartV4.products_option_id);
                            jsonOption.put("quantity", cartV4.cnt);
                            if(cartV4.select_option != null) {
                                String strJson = "[" +
                                        "{\"id\":" + cartV4.select_option.id + "}" +
                                        "]";

                                jsonOption.put("select_options", new JSONArray(strJson));
                            }
                            arr_OptionIds.put(jsonOption);
                        }
                    }
                }
                // A threshold of 0 or less never adds a fee. At or above 10000000 the fee is added
                // whenever the group has a non-zero checked amount. Below that it is waived when
                // the group subtotal reaches the threshold or is zero, e.g. threshold 30000 and
                // subtotal 31000 means no fee.
                if (cartDataV4.free_fee_price > 0) {
                    if(cartDataV4.free_fee_price >= 10000000) {
                        if(current_product_price == 0) continue;
                        total_delivery_fee += cartDataV4.delivery_fee;
                    }else {
                        if (cartDataV4.free_fee_price <= current_product_price || current_product_price == 0){
                            continue;
                        }
                        total_delivery_fee += cartDataV4.delivery_fee;
                    }
                }
            }


            final_price = total_product_price + total_delivery_fee;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Like cal_cart_data but over every line, checked or not, using the raw cnt with no stock cap
     * and without the zero-subtotal exemption. Example: one group with threshold 30000 and lines
     * of 20000 and 15000 totals 35000 with no fee.
     */
    public int getFinalPaymentPrice_v4() {
        List<CartDataV4> cartDataV4s = new ArrayList<>();

        for(int i = 0; i< mContentAdapter.getContentList().size(); i++){
            if(mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                cartDataV4s.add(mContentAdapter.getContentList().get(i).cartDataV4);
            }
        }
        int tmp_total_product_price_forFinal = 0;
        int tmp_total_delivery_fee_forFinal = 0;
        for(CartDataV4 cartDataV4 : cartDataV4s){
            int current_product_price = 0;
            for(int i = 0; i < cartDataV4.products.size(); i++){
                ProductV4 productV4 = cartDataV4.products.get(i);

                for(int j = 0; j < productV4.carts.size(); j++){
                    CartV4 cartV4 = productV4.carts.get(j);
                    tmp_total_product_price_forFinal += (cartV4.cnt) * (cartV4.price);
                    current_product_price += (cartV4.cnt) * (cartV4.price);
                }
            }
            if (cartDataV4.free_fee_price > 0) {
                if(cartDataV4.free_fee_price >= 10000000) {
                    tmp_total_delivery_fee_forFinal += cartDataV4.delivery_fee;
                }else {
                    if (cartDataV4.free_fee_price <= current_product_price){
                        continue;
                    }
                    tmp_total_delivery_fee_forFinal += cartDataV4.delivery_fee;
                }
            }
        }
        return (tmp_total_product_price_forFinal + tmp_total_delivery_fee_forFinal);
    }
    /**
     * Lists every cart line id, checked or not, as a JSON string such as [{"id":5},{"id":9}]; a
     * JSONException is logged and the array built so far is returned.
     */
    public String selectCartIds_V4(){
        List<CartDataV4> cartDataV4s = new ArrayList<>();

        for(int i = 0; i< mContentAdapter.getContentList().size(); i++){
            if(mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                cartDataV4s.add(mContentAdapter.getContentList().get(i).cartDataV4);
            }
        }
        JSONArray arr_CartIds = new JSONArray();
        try{
            for(CartDataV4 cartDataV4 : cartDataV4s){
                for(int i = 0; i < cartDataV4.products.size(); i++){
                    ProductV4 productV4 = cartDataV4.products.get(i);

                    for(int j = 0; j < productV4.carts.size(); j++){
                        CartV4 cartV4 = productV4.carts.get(j);
                        JSONObject arr_select_idJson = new JSONObject();
                        arr_select_idJson.put("id", cartV4.id);
                        arr_CartIds.put(arr_select_idJson);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr_CartIds.toString();
    }

    /**
     * One object per cart line, checked or not, e.g. option 77 with cnt 2 and select option 3
     * gives id 77, quantity 2 and select_options [{"id":3}]; the select_options key is left out
     * when the line has no select option.
     */
    public JSONArray selectOptionForOrder_v4() {
        List<CartDataV4> cartDataV4s = new ArrayList<>();

        for(int i = 0; i< mContentAdapter.getContentList().size(); i++){
            if(mContentAdapter.getContentList().get(i).cartDataV4 != null) {
                cartDataV4s.add(mContentAdapter.getContentList().get(i).cartDataV4);
            }
        }
        JSONArray arr_select_id = new JSONArray();
        try{
            for(CartDataV4 cartDataV4 : cartDataV4s){
                for(int i = 0; i < cartDataV4.products.size(); i++){
                    ProductV4 productV4 = cartDataV4.products.get(i);

                    for(int j = 0; j < productV4.carts.size(); j++){
                        CartV4 cartV4 = productV4.carts.get(j);
                        JSONObject jsonOption = new JSONObject();
                        jsonOption.put("id", cartV4.products_option_id);
                        jsonOption.put("quantity", cartV4.cnt);
                        if(cartV4.select_option != null) {
                            String strJson = "[" +
                                    "{\"id\":" + cartV4.select_option.id + "}" +
                                    "]";

                            jsonOption.put("select_options", new JSONArray(strJson));
                        }
                        arr_select_id.put(jsonOption);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr_select_id;
    }

    /**
     * Delegates to the first cart container row and returns null when there is none; the control
     * is cast without a type check.
     */
    public JSONArray selectOptionForOrder() {
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_CART_ITEM_CONTAINER) {
               return ((CartItemContainer)contentElementData.baseControl).selectOptionForOrder();
            }
        }
        return null;
    }

    public String selectCartIds() {
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_CART_ITEM_CONTAINER) {
             return ((CartItemContainer)contentElementData.baseControl).selectCartIds();
            }
        }
        return null;
    }

    /**
     * Only the first container row is looked at; if its control is not a CartItemContainer (for
     * example not bound yet), or there is no such row, 0 is returned.
     */
    public int getFinalPaymentPrice() {
        if (contentList == null || contentList.size() == 0) {
            return 0;
        }
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_CART_ITEM_CONTAINER) {
                if (contentElementData.baseControl instanceof CartItemContainer) {
                    return ((CartItemContainer) contentElementData.baseControl).getFinalPaymentPriceTotal();
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Reads from the first shipping-tab row; no row or an unbound control gives 0.
     */
    public int getCheckedAddrId() {
        if (contentList == null || contentList.size() == 0) {
            return 0;
        }
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_ORDER_SHIPPING_TAB) {
                if (contentElementData.baseControl instanceof OrderShippingTab) {
                    return ((OrderShippingTab) contentElementData.baseControl).getCheckedAddrId();
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Same lookup as getCheckedAddrId; no row or an unbound control gives an empty string.
     */
    public String getDeliveryMemo() {
        if (contentList == null || contentList.size() == 0) {
            return "";
        }
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_ORDER_SHIPPING_TAB) {
                if (contentElementData.baseControl instanceof OrderShippingTab) {
                    return ((OrderShippingTab) contentElementData.baseControl).getDeliveryMemo();
                }
                break;
            }
        }
        return "";
    }


    /**
     * Returns the first card-register row's control, which is null until that row is bound; null
     * also when there is no such row.
     */
    public CardRegister getCardRegister() {
        for (ContentElementData contentElementData : contentList) {
            if (contentElementData.type == ContentElementData.DataType.TYPE_CARD_REGISTER) {
                return (CardRegister)contentElementData.baseControl;
            }
        }
        return null;
    }

    /**
     * Tab 1, 2 and 3 pick the more, basic and review parsers; any other value leaves contentList
     * as it is but still pushes it to the adapter.
     */
    public void loadProductDetailWithTab(ProductDetail productDetail, List<ProductReview> productReviews, int id, int tab) {
        if(tab == 1) {
            ContentParser.instance().loadProductDetailWithMore(productDetail, productReviews, id, contentList, this);
        }else if(tab == 2) {
            ContentParser.instance().loadProductDetailWithBasic(productDetail, productReviews, id, contentList, this);
        }else if(tab == 3) {
            ContentParser.instance().loadProductDetailWithReview(productDetail, productReviews, id, contentList, this);
        }
        mContentAdapter.setContentElementData(contentList, null, 1, 1);
    }



    // Images preloading & loading. //

    private Queue<ContentElementData> imageLoadQueue = null;
    /**
     * Must be called before addImageQueue and startLoadImage; preloadImage drops the queue when it
     * drains.
     */
    public void initImageQueue() {
        imageLoadQueue = new LinkedList<>();
    }
    /**
     * Empty URLs are refused, and adds before initImageQueue are logged and refused.
     */
    public boolean addImageQueue(ContentElementData data) {
        if (data.url.isEmpty()) {
            return false;
        }
        if (imageLoadQueue != null) {
            return imageLoadQueue.offer(data);
        } else {
            Log.e("GlideDownload", "preload init first.");
        }
        return false;
    }

    private Queue<String> imgLoadQueue_preview = null;
    /**
     * The preview queue: same pattern as the main queue, but it is refreshed after every image.
     */
    public void iniitImgLoadQueue_preview() {
        imgLoadQueue_preview = new LinkedList<>();
    }
    public boolean addImgQueue_Preview(String url) {
        if (url.isEmpty()) {
            return false;
        }
        if (imgLoadQueue_preview != null) {
            return imgLoadQueue_preview.offer(url);
        }
        return false;
    }

    private Queue<String> imgLoadQueue_extra = null;
    /**
     * The extra queue: downloaded through mGlideRequestManager with one refresh at the end.
     */
    public void initImgLoadQueue_extra() {
        imgLoadQueue_extra = new LinkedList<>();
    }
    public boolean addImgQueue_extra(String url) {
        if (url.isEmpty()) {
            return false;
        }
        if (imgLoadQueue_extra != null) {
            return imgLoadQueue_extra.offer(url);
        }
        return false;
    }

    /**
     * Starts a chain that runs until its queue is empty; calling it before the matching init leads
     * to polling a null queue.
     */
    public void startLoadImage() {
        preloadImage();
    }

    public void startLoadImage_Preview() {
        preloadImage_preview();
    }

    public void startLoadImg_extra() {
        preloadImage_extra();
    }

    /**
     * Downloads queued images one at a time. A successful download records the height/width
     * ratio; each download, successful or failed, starts the next one on the main thread. When
     * the queue runs dry,
     * the adapter is refreshed once and the queue is dropped, so initImageQueue must be called
     * again before new adds. The chain stops if the fragment is no longer added.
     */
    private void preloadImage() {
        if (!isAdded()) {
            return;
        }
        final ContentElementData data = imageLoadQueue.poll();
        if (data == null) {
            mContentAdapter.notifyDataSetChanged();
            imageLoadQueue = null;
            return;
        }

        // The ratio is written to a copy, and replaceImageData receives that copy to swap in for
        // the adapter's row.
        final ContentElementData newData = data.copy();
        final FutureTarget<File> futureTarget = Glide.with(getContext()).downloadOnly().listener(new RequestListener<File>(){
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource){
                new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource){
                new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // Reads only the file header; if it can't be read, the helpers return -1
                    // (decoder error) or 0 (exception), so the float division gives 1, NaN or
                    // Infinity rather than throwing. For a 1600 px tall, 800 px wide image the
                    // ratio is 2.0.
                    float h = getBitmapOfHeight((resource.getAbsolutePath()));
                    float w = getBitmapOfWidth(resource.getAbsolutePath());
                    float ratio = h / w;
                    newData.imageRatio = ratio;
                    mContentAdapter.replaceImageData(newData);
                    // The next download starts only after this one's data is in place; if
                    // replaceImageData throws, the catch logs it and the chain stops.
                    preloadImage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                });
                return false;
            }
        }).load(data.url).submit();
        // Waits on the future on a new thread so the main thread is never blocked; errors there
        // are only logged, since the listener callbacks drive the chain.
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }


    /**
     * Preview variant: the next download is started before each refresh, the adapter is refreshed
     * after every successful image, and nothing is refreshed when the queue drains.
     */
    private void preloadImage_preview() {
        if (!isAdded()) {
            return;
        }

        String url = imgLoadQueue_preview.poll();
        if (url == null) {
            imgLoadQueue_preview = null;
            return;
        }


        final FutureTarget<File> futureTarget = Glide.with(getContext()).downloadOnly().listener(new RequestListener<File>(){
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource){
                new Handler(Looper.getMainLooper()).post(() -> preloadImage_preview());
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource){
                new Handler(Looper.getMainLooper()).post(() -> {
                try {

                        preloadImage_preview();

                        mContentAdapter.notifyDataSetChanged();

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
                });
                return false;
            }
        }).load(url).submit();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Extra variant: there is no attached check, and the adapter is refreshed once when the queue
     * drains; mGlideRequestManager must have been set by initLayout.
     */
    private void preloadImage_extra() {
        String url = imgLoadQueue_extra.poll();
        if (url == null) {

            mContentAdapter.notifyDataSetChanged();
            imgLoadQueue_extra = null;
            return;
        }

        final FutureTarget<File> futureTarget = mGlideRequestManager.downloadOnly().listener(new RequestListener<File>(){
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource){
                new Handler(Looper.getMainLooper()).post(() -> preloadImage_extra());
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource){
                new Handler(Looper.getMainLooper()).post(() -> {
                try {

                    preloadImage_extra();

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
                });
                return false;
            }
        }).load(url).submit();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    futureTarget.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }


    StickyRecyclerHeadersDecoration headersDecor = null;
    StickyRecyclerHeadersTouchListener touchListener = null;


    public void addShopHeaderWithSort() {
    }

    public void delItemHeader() {
    }

    /**
     * Re-selecting the tab the adapter already shows does nothing. Group and dealer lists map tab
     * 1 and 2 to recommended and deadline order and restart at page 0; another tab value keeps the
     * current order but still reloads. Exhibitions map tabs 0 to 2 and reload with category_id,
     * which holds the theme id stored by requestShopExhibition.
     */
    public void click_tab_sort(int sort) {
        Recipe.ContentType type = currentRecipe.getContentType();
        if(sort == mContentAdapter.secondTabIndex) return;
        if(type == null) return;
        switch (type) {
            case SHOP_TAB_GROUP:
            case SHOP_DEALER:
                page = 0;
                switch (sort) {
                    case 1:
                        product_order = "recommend_desc";
                        break;
                    case 2:
                        product_order = "end_asc";
                        break;
                }
                if (type == Recipe.ContentType.SHOP_TAB_GROUP) {
                    requestProductsByGroup(category_id, true);
                } else {
                    CommonRequest.instance().requestProductsWithDealer(getContext(), mContentAdapter, page, product_order, dealer_id, true, currentRecipe.title);
                }
                break;
            case SHOP_EXHIBITION:
                switch (sort) {
                    case 0:
                        product_order = "recommend_desc";
                        break;
                    case 1:
                        product_order = "price_desc";
                        break;
                    case 2:
                        product_order = "price_asc";
                        break;
                }
                requestShopExhibition(getContext(), category_id);
                break;
        }
    }
    /**
     * Inverse of click_tab_sort, e.g. "end_asc" gives 2 outside exhibitions; an order not matched
     * on an exhibition, or any other order elsewhere, falls back to 1.
     */
    public int getSelectedTabSort(){
        Recipe.ContentType type = currentRecipe.getContentType();

        if(type == Recipe.ContentType.SHOP_EXHIBITION) {
            if (product_order.equals("recommend_desc"))
                return 0;
            else if (product_order.equals("price_desc"))
                return 1;
            else if (product_order.equals("price_asc"))
                return 2;
        }else {
            if (product_order.equals("recommend_asc") || product_order.equals("recommend_desc"))
                return 1;
            else if(product_order.equals("recommend_desc"))
                return 1;
            else if (product_order.equals("recommend_asc"))
                return 1;
            else if (product_order.equals("price_asc"))
                return 2;
            else if (product_order.equals("price_desc"))
                return 2;
            else if (product_order.equals("end_asc"))
                return 2;
            else if (product_order.equals("end_desc"))
                return 2;
        }
        return 1;
    }
    public void doRefresh(){
    }

    public void reloadCart_v4(){
    }

    /**
     * Do nothing when main is not set.
     */
    public void loadingStart() {
        if(main == null) return;
        main.LOADING_START();
    }

    public void loadingEnd() {
        if(main == null) return;
        main.LOADING_END();
    }

    /**
     * Caches only the downloaded source data on disk and decodes with full 32-bit colour.
     */
    BaseRequestOptions baseRequestOption() {
        return RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * inJustDecodeBounds reads the size from the header without allocating pixels; the decoder
     * reports -1 when it fails, and 0 is returned if an exception is thrown.
     */
    protected int getBitmapOfWidth(String fileName) {
        int width = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            width = options.outWidth;
        } catch (Exception e) {
        }

        return width;
    }

    protected int getBitmapOfHeight(String fileName) {
        int height = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            height = options.outHeight;
        } catch (Exception e) {
        }

        return height;
    }

    /**
     * Scrolls smoothly to the first row of the type after 240 ms on the calling thread's looper;
     * nothing happens when no row has that type.
     */
    public void scrollToPosition(ContentElementData.DataType type){

        for(int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).type == type) {
                final int index = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.smoothScrollToPosition(index);
                    }
                }, 240);
                break;
            }
        }
    }
    public MLGridLayoutManager_purchaseFrag getLayoutManager(){
        return layoutManager;
    }

    /**
     * Returns 0 when the type is missing, the same as a match in the first row.
     */
    public int getscrollToPosition_type(ContentElementData.DataType type){

        for(int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).type == type) {
                return i;
            }
        }

        return 0;
    }


    /**
     * Same lookup and 240 ms delay as scrollToPosition, but jumps instead of animating.
     */
    public void scrollToPosition_not_smooth(ContentElementData.DataType type){

        for(int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).type == type) {
                final int index = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.scrollToPosition(index);
                    }
                }, 240);
                break;
            }
        }

    }

    /**
     * Jumps at once to two rows above the first match, e.g. a match at row 10 shows row 8 at the
     * top.
     */
    public void scrollToPosition_reviewinit(ContentElementData.DataType type){

        for(int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).type == type) {
                recycler_view.scrollToPosition(i - 2);
                break;
            }
        }

    }

    /**
     * Zero-based page shared by the coupon product, group, dealer and exhibition requests; fresh
     * loads reset it to 0 and onLoadMore sets it for following pages.
     */
    int page;

    public void hideToolbar() {
        // Hidden with INVISIBLE, not GONE, so the container keeps its space in the layout.
        if(main != null && main.getToolbarContainer() != null) {
            main.getToolbarContainer().setVisibility(View.INVISIBLE);
        }
    }

    public void showToolbar() {
        if(main != null && main.getToolbarContainer() != null) {
            main.getToolbarContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty message does nothing, not even stepping back. Otherwise the alert shows only
     * while attached, and the step back is posted 1024 ms later either way.
     */
    private void errorToBack(String msg) {
        if (Api.nullOrEmpty(msg)) {
            return;
        }
        if (getContext() != null) {
            PMDialog.showAlert_P_single(getContext(), msg, "확인");
        }
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                setPrevItem();
            }
        }, 1024);
    }

    public void requestShopSearchData(String findIng){
        CommonRequest.instance().requestSearchProducts(mContentAdapter, getContext(), this, findIng);
    }






    /**
     * Writing the field fires the watcher that toggles the delete icon; the text is also stored on
     * the current recipe when there is one.
     */
    private void saveFindString(String findStr) {
        search_input_edit.setText(findStr);
        if (currentRecipe != null) {
            currentRecipe.findString = findStr;
        }
    }

    private void showSearchLayout() {
        search_layout.setVisibility(View.VISIBLE);
    }

    private void hideSearchLayout() {
        search_layout.setVisibility(View.GONE);
    }

    /**
     * Search screens show the search bar and every other type hides it (GONE); a null type leaves
     * it as it is.
     */
    void checkVisibleSearchInput(Recipe.ContentType type) {
        if (type == null) {
            return;
        }
        switch (type) {
            case RECIPE_SEARCH:
            case RECIPE_SEARCH_DATA:
            case RECIPE_SEARCH_THEME:
            case SHOP_SEARCH_DATA:
                showSearchLayout();
                break;
            default:
                hideSearchLayout();
        }
    }

    /**
     * Tints the back icon and wires the search field: submitting searches, typing toggles the
     * delete icon, touching shows the cursor, and losing focus hides the keyboard.
     */
    private void initSearchLayout() {
        search_icon_back.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
        search_input_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On an emulator any editor action is treated as a search.
                if (Api.isEmulator())
                    actionId = EditorInfo.IME_ACTION_SEARCH;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The cursor is hidden and focus dropped before searching, which also closes
                    // the keyboard through the focus listener; an empty query shows an alert
                    // instead of searching.
                    search_input_edit.setCursorVisible(false);
                    search_input_edit.clearFocus();
                    String keyString = search_input_edit.getText().toString();
                    if (keyString.isEmpty()) {
                        PMDialog.showAlert_P_single(getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인");
                    } else {
                        requestShopSearchData(keyString);
                    }
                    return false;
                }
                return false;
            }
        });
        search_input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the delete icon only while there is text; click_search_input_delete_layout
                // checks this visibility.
                int length = search_input_edit.getText().toString().length();
                if (length > 0) {
                    if (search_input_delete_image != null) {
                        search_input_delete_image.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (search_input_delete_image != null) {
                        search_input_delete_image.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        search_input_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Brings back the cursor hidden on search; returning false lets the field handle
                // the touch normally.
                search_input_edit.setCursorVisible(true);
                return false;
            }
        });
        search_input_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (view.getId() != R.id.search_input_edit) {
                    return;
                }
                if (b) {
                    // don't hide ime.
                } else {
                    // Loss of focus closes the soft keyboard for this window.
                    InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
     }

    /**
     * Moves the toolbar container back to its resting position, asks main to redraw it for the
     * type, and makes it visible; nothing happens without main or a container.
     */
    public void updateToolbar(Recipe.ContentType type){
        if(main != null && main.getToolbarContainer() != null) {
            main.getToolbarContainer().setTranslationY(0);
            main.updateToolbar(type, false, 1000);
            main.getToolbarContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always starts at page 0 and stores the theme id in category_id so sort changes can reload
     * the same exhibition.
     */
    public void requestShopExhibition(Context c, String theme_id) {
        page = 0;
        category_id = theme_id;
        CommonRequest.instance().requestShopExhibition(c, mContentAdapter, theme_id, product_order, page);
    }

    public void requestProductsByGroup(String category_id, boolean is_reload) {

        // When offline, shows a network alert whose retry calls this method again with the same
        // category and reload flag.
        if(NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    requestProductsByGroup(category_id, is_reload);
                }
            });
            return;
        }
        Call<ProductsResult> call = RestClient.getClient().getProductsWithCategory(page, product_order, category_id, MainActivity.getActivity().uuid, MainActivity.getActivity().app_version, Api.app_market);
        // Loading starts only after the offline check and ends in both callbacks, before any
        // result handling.
        main.LOADING_START();
        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                main.LOADING_END();

                if (response.isSuccessful()) {
                    final ProductsResult productsResult = response.body();
                    if (productsResult != null && productsResult.success) {
                        APIHelper.SUCCESS(call);
                        boolean is_show = false;
                        if(page > 0)
                            is_show = true;
                        // A successful parse pushes the rows with the selected sort tab; an empty
                        // result appends a no-item row and sets hasNoItem.
                        if (ContentParser.instance().loadGroupByShopTab(productsResult.data, contentList, is_reload, is_show, currentRecipe.title)) {
                            hasNoItem = false;

                            mContentAdapter.setContentElementData(contentList, null, 1, getSelectedTabSort());
                            addShopHeaderWithSort();
                        }else {
                            hasNoItem = true;
                            contentList.add(new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM));
                            mContentAdapter.setContentElementData(contentList, null, 1,1);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    // A non-2xx answer also shows an error with the HTTP code and the request URL.
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                main.LOADING_END();
            }
        });
    }
}
