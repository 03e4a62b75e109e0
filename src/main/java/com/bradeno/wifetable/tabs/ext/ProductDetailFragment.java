/*
 * Shows one product's detail page as a single-column list of content rows. onCreateView inflates
 * the layout once, and load chains four steps: the product request, the first review page, and for
 * signed-in users the available coupons and a coupon refresh. ContentParser then fills
 * contentList, which the inner adapter draws through the shared CommonAdapter. Two scroll
 * listeners fade the white toolbar in and show its title as the list moves. The bottom bar opens a
 * MultiOptionFragment, the heart toggles the wish list and updates the count on screen at once,
 * and video controls registered in arr_productExoplayer follow the fragment's start, stop and
 * destroy callbacks.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductDetailReviewResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.models.WishClickResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.shop.MultiOptionFragment;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.ProductDetailVerticalPTitle;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.FBUtil;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.NetworkUtil;
import com.facebook.FacebookSdk;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads product_id, location, is_recommended and styles_contents_point_id from the argument bundle
 * that one of the newInstance factories built. Each page keeps its own content list, toolbar state
 * and cart-animation dialog.
 */
public class ProductDetailFragment extends Fragment {
    /**
     * Set in onCreateView before init and load run. Network alerts, resources, UserInfo lookups
     * and the casts to RedirectActivity all depend on it.
     */
    public Context mContext;
    /**
     * Built in init. Its constructor makes it CommonAdapter's event listener.
     */
    private ProductDetailAdapter mContentAdapter;
    private RecyclerView recycler_view;
    /**
     * A two-span grid in which every item takes both spans (see init), so rows stack in one
     * column.
     */
    private MLGridLayoutManager layoutManager;

    /**
     * Kept as a string from the arguments. The wish-list calls parse it with Integer.parseInt, so
     * a non-numeric id throws NumberFormatException there.
     */
    private String product_id;
    /**
     * Replaced by the argument in onCreate, which can be null. load resets a null value to
     * "default" before setUsers_events compares it with equals.
     */
    private String location = "default";
    /**
     * Sent with user events only when location is "styles_contents_point". A missing argument
     * reads as 0.
     */
    private int styles_contents_point_id;
    private boolean is_recommended = false;

    //toolbar
    private View toolbarBg, btnCart, badgeCart, btn_search;
    private AutofitTextView badgeCartNumber;
    private TextView toolbarTitle;
    private ImageView img_search;
    View heart_tooltip;

    /**
     * Sum of dy from earlier scroll events. onScrollProc compares it with maxDistance before
     * adding the current dy, so it lags overallYScroll by one event.
     */
    private float distance = 0;
    /**
     * 300dp converted to pixels in onCreate, e.g. 900px at density 3. It is both the fade length
     * and the point where the toolbar turns fully opaque.
     */
    private float maxDistance = 0;
    /**
     * Read from the toolbar's layout params in init and passed to HidingScrollListener.
     */
    private int toolbarHeight;
    /**
     * Set once by setOnScrollProc. It switches onScrollProc from distance-based to offset-based
     * thresholds, and nothing in this class clears it.
     */
    private boolean is_click_review = false;

    /**
     * Filled in place by ContentParser and given by reference to the adapter. Later review pages
     * are merged into this same list, so the adapter and the fragment always see the same rows.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    /* exoplayer list */
    public List<ProductExoplayer> arr_productExoplayer = new ArrayList<>();

    /**
     * Bottom bar views. init looks them up, and updateBottom and reloadHeartCount restyle them.
     */
    private TextView txtBottom_p, heart_count;
    private View bottom_button_p, btnBottomBg_p, btnBottomHeart_p;
    private ImageView icon_heart;
    /**
     * Set by updateBottom. Either flag makes onClickBottom ignore taps.
     */
    private boolean dday = false, isSoldOut = false;
    /**
     * is_on_heart is the heart state shown on screen. is_init_wishlist is the server state at load
     * time, and setHeartCount_add uses it to adjust the displayed count.
     */
    private boolean is_on_heart, is_init_wishlist;

    /**
     * Assigned after the product request succeeds. reloadHeartCount and MultiOptionFragment.init
     * read it.
     */
    public Product product;
    public List<ProductOption> productOptions;
    /**
     * Only setProductDetail assigns this, and load never calls it. It stays null unless an outside
     * caller sets it before the option sheet is opened.
     */
    public ProductDetail productDetail;
    public String products_options;

    private View view;
    private FrameLayout layout_add_cart;

    /**
     * Filled in init from the application display metrics. toolbar_bg_alpha_change_height is the
     * screen width minus the 53dp title section.
     */
    public int device_width, toolbar_bg_alpha_change_height, title_section_height;
    /**
     * Becomes true the first time the option sheet is added, so later taps reuse
     * multiOptionFragment instead of adding a second one.
     */
    public boolean isClickInDetail = false;
    public MultiOptionFragment multiOptionFragment;

    /**
     * Factory for the plain case. is_recommended reads as false and styles_contents_point_id as 0
     * because onCreate uses defaults for missing keys.
     */
    public static ProductDetailFragment newInstance(String product_id, String location) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString("product_id", product_id);
        args.putString("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, plus the recommendation flag that setUsers_events sends.
     */
    public static ProductDetailFragment newInstance(String product_id, String location, boolean is_recommended) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString("product_id", product_id);
        args.putString("location", location);
        args.putBoolean("is_recommended", is_recommended);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory when location is "styles_contents_point", because only this one stores the
     * point id that setUsers_events appends to the event.
     */
    public static ProductDetailFragment newInstance(String product_id, String location, boolean is_recommended, int styles_contents_point_id) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString("product_id", product_id);
        args.putString("location", location);
        args.putBoolean("is_recommended", is_recommended);
        args.putInt("styles_contents_point_id", styles_contents_point_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their initializers: location stays "default" and
        // product_id stays null.
        if (getArguments() != null) {
            product_id = getArguments().getString("product_id");
            location = getArguments().getString("location");
            is_recommended = getArguments().getBoolean("is_recommended", false);
            styles_contents_point_id = getArguments().getInt("styles_contents_point_id");
        }
        // Example: at density 3 this is 900px, so the toolbar is fully opaque after about 900px of
        // downward scroll.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached. When the fragment comes back from the back stack it returns the
        // same view, so the list, its scroll position and the loaded data are kept and load does
        // not run again.
        if (view == null) {
            mContext = getContext();
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.product_detail_fragment, container, false);

            // init always returns true, so load runs on every first inflation.
            if (init(view))
                load(product_id, location, is_recommended);

            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            int backstackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
            // Raises the page by the back-stack depth so a newer detail page draws above older
            // ones. For example, with two back-stack entries the elevation is 2.
            ViewCompat.setTranslationZ(view, backstackCount);
        }

        return view;
    }

    /**
     * Called by video rows as they are created. The list only grows; nothing removes entries or
     * checks for duplicates.
     */
    public void setProductExoplayer(ProductExoplayer productExoplayer) {
        arr_productExoplayer.add(productExoplayer);
    }

    public List<ProductExoplayer> getArr_productExoplayer() {
        return arr_productExoplayer;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen may have taken CommonAdapter's listener while this page was hidden.
        // Re-registering the adapter sends row events here again. mContentAdapter is already built
        // because onCreateView runs before onResume.
        if(CommonAdapter.instance().getEventListener() != null &&
                !(CommonAdapter.instance().getEventListener() instanceof ProductDetailFragment)){
            mContentAdapter.setListener();
        }

        // Uses the variant without a transition, so the badge does not animate on every resume.
        updateCartBadge_new();
    }

    @Override
    public void onStart() {
        // On each start every registered player shows its cover image, is muted and starts playing
        // again. onStop pauses them.
        if (arr_productExoplayer != null) {
            for (int i = 0; i < arr_productExoplayer.size(); i ++) {
                arr_productExoplayer.get(i).content_image.setVisibility(View.VISIBLE);
                arr_productExoplayer.get(i).volume_off();
                arr_productExoplayer.get(i).startExoPlayer();
            }
        }

        super.onStart();

        Log.d("devTEST", "onStart");
    }

    @Override
    public void onStop() {
        // Pauses rather than releases players, so onStart can resume them.
        if (arr_productExoplayer != null) {
            for (int i = 0; i < arr_productExoplayer.size(); i ++) {
                arr_productExoplayer.get(i).pauseExoPlayer();
            }
        }

        super.onStop();

        Log.d("devTEST", "onStop");
    }

    @Override
    public void onDestroy() {
        // Closes every player, then dismisses the add-to-cart dialog. The earlier listener is
        // restored only if this adapter still holds the listener, so a later screen's registration
        // is not overwritten.
        if (arr_productExoplayer != null) {
            for (int i = 0; i < arr_productExoplayer.size(); i ++) {
                arr_productExoplayer.get(i).setCloseExoplayer();
            }
        }

        dismissDialogs();

        if (mContentAdapter != null && CommonAdapter.instance().getEventListener() == mContentAdapter) {
            CommonAdapter.instance().setEventListener(mContentAdapter.previousListener);
        }

        super.onDestroy();

        Log.d("devTEST_PD", "onDestroy");

        // Drops the cached root so a later onCreateView would inflate again.
        view = null;
    }

    private boolean init(View view) {
        // Uses the application context's metrics rather than the fragment's.
        DisplayMetrics displayMetrics = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        device_width = displayMetrics.widthPixels;
        // Example: at density 3, 53dp is 159px. On a 1080px-wide screen
        // toolbar_bg_alpha_change_height is then 921px.
        title_section_height = (int)pxFromDp(mContext, 53);
        toolbar_bg_alpha_change_height = device_width - title_section_height;

        layout_add_cart = view.findViewById(R.id.layout_add_cart);

        toolbarBg = view.findViewById(R.id.toolbar_bg);
        toolbarTitle = view.findViewById(R.id.title);

        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Lays out extra rows half a screen height beyond the visible area, so rows just off
        // screen are already built.
        layoutManager.setExtraLayoutSpace(height / 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every position takes both spans, which turns the two-span grid into one column.
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new ProductDetailAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // Keeps up to 10 spare holders for view type 0, which is the first DataType constant
        // because view types are ordinals. With no item-view cache, rows that scroll back into
        // view are always bound again.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        // Must be read before toolbarScroll, which passes toolbarHeight to HidingScrollListener.
        toolbarHeight = view.findViewById(R.id.toolbar).getLayoutParams().height;
        // Registers the listeners right after the adapter and layout manager are set.
        toolbarScroll();

        btn_search = view.findViewById(R.id.btn_search);
        img_search = view.findViewById(R.id.img_search);
        // Tints the search icon black in place.
        img_search.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        btnCart = view.findViewById(R.id.btn_cart);
        badgeCart = view.findViewById(R.id.cart_badge_layout);
        badgeCartNumber = view.findViewById(R.id.cart_badge_count);

        txtBottom_p = view.findViewById(R.id.bottom_button_text_p);
        bottom_button_p = view.findViewById(R.id.bottom_button_p);
        btnBottomBg_p = view.findViewById(R.id.bottom_button_bg_p);
        heart_tooltip = view.findViewById(R.id.heart_tooltip);
        icon_heart = view.findViewById(R.id.icon_heart);

        btnBottomHeart_p = view.findViewById(R.id.bottom_button_heart_p);
        heart_count = view.findViewById(R.id.heart_count);

        View btnBack = view.findViewById(R.id.btn_back);
        // Back goes through the activity, so the fragment back stack pops this page.
        btnBack.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });

        // Goes through onClickBottom, which ignores taps while the sale has ended or stock is
        // zero.
        btnBottomBg_p.setOnClickListener(v -> onClickBottom());
        btnCart.setOnClickListener(v -> onCart());
        btn_search.setOnClickListener(v -> goSearchCategoryByProduct());

        // First badge update, using the transition variant because the badge starts out invisible.
        updateCartBadge();

        return true;
    }

    private void load(final String product_id, final String location, final boolean is_recommended) {
        // Offline, the load is not queued. The alert's retry action calls load again with the same
        // arguments, and nothing is shown until a later attempt succeeds.
        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity)mContext, mContext.getString(R.string.network_error_alert), () -> {
                load(product_id, location, is_recommended);
            });
            return;
        }

        RestClient.WtableInterface wtableInterface = RestClient.getClient();
        final UserInfo userInfo = UserInfo.get(mContext);
        // Signed-in users send their credentials, so the response can include per-user fields such
        // as is_in_wishlist. Guests send only the device and app fields.
        final Call<ProductDetailResult> call = userInfo.isValid() ?
                wtableInterface.getProductDetail(product_id, userInfo.userId, userInfo.provider, userInfo.accessToken
                        , Api.getUUID(mContext), "android", Api.getVersion(mContext), Api.app_market)
                :
                wtableInterface.getProductDetail(product_id, Api.getUUID(mContext), "android", Api.getVersion(mContext),
                        Api.app_market);

        // Each request in this chain uses enqueueWithRetry with 3 attempts. A failure at any step
        // stops the chain, so the list stays empty and the bottom bar stays hidden.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductDetailResult>() {
            @Override
            public void onResponse(Call<ProductDetailResult> call, Response<ProductDetailResult> response) {
                if (response.isSuccessful()) {
                    final ProductDetailResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // Fills in the toolbar title early. It stays invisible until scrolling
                        // reveals it.
                        setToolbarTitle(result.data.product.name);
                        // Pages opened without a location (the wish list) report as a plain click.
                        if (location == null) ProductDetailFragment.this.location = "default";
                        // Records a click event for this product.
                        setUsers_events("product", product_id);

                        RestClient.WtableInterface wtableInterface = RestClient.getClient();
                        // Asks for the first review page: offset 0, five reviews, no option
                        // filter, sorted by score descending.
                        Call<ProductDetailReviewResult> call_review = wtableInterface.getProductReview(result.data.product.id, 0, 5, "", "score_desc");

                        APIHelper.enqueueWithRetry(call_review, 3, new Callback<ProductDetailReviewResult>() {
                            @Override
                            public void onResponse(Call<ProductDetailReviewResult> call_review, Response<ProductDetailReviewResult> response_review) {
                                if (response_review.isSuccessful()) {
                                    final ProductDetailReviewResult result_review = response_review.body();
                                    if (result_review != null && result_review.success) {
                                        APIHelper.SUCCESS(call_review);

                                        // Signed-in users first need their coupon lists attached
                                        // to result.data. Guests build the page directly in the
                                        // else branch.
                                        if (userInfo.isValid()) {
                                            Call<CouponsResult> call_avail = RestClient.getClient().getAvailCouponList(
                                                    userInfo.userId, userInfo.provider, userInfo.accessToken,
                                                    Api.getUUID(mContext), Api.getVersion(mContext), Api.platform, Api.device_token, Api.app_market, true);

                                            APIHelper.enqueueWithRetry(call_avail, 3, new Callback<CouponsResult>() {
                                                @Override
                                                public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                                                    if (response.isSuccessful()) {
                                                        final CouponsResult download_avail_result = response.body();
                                                        if (download_avail_result != null && download_avail_result.success) {
                                                            APIHelper.SUCCESS(call);

                                                            // MyCoupon refreshes first. The runnable then copies
                                                            // both coupon lists into result.data, so
                                                            // ContentParser sees them when it builds the coupon
                                                            // rows.
                                                            MyCoupon.instance().fetch(mContext, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    result.data.download_avail_coupon_list = download_avail_result.data;
                                                                    result.data.my_coupon_list = MyCoupon.instance().getCouponList();

                                                                    // The parser appends rows to contentList and returns
                                                                    // true when there is something to show. Only then
                                                                    // does the list fade in and the adapter refresh.
                                                                    if (ContentParser.instance().loadProductDetail_(result.data, result_review.data, result_review.total_elements,
                                                                            contentList, mContentAdapter.fragment)) {
                                                                        // Skips the fade when there is no context to load
                                                                        // the animation from.
                                                                        if (mContext != null) {
                                                                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                                                            recycler_view.startAnimation(anim);
                                                                        }
                                                                        mContentAdapter.setContentElementData(contentList);
                                                                    }
                                                                    // Product and options are stored even when the
                                                                    // parser returned false, so the heart and option
                                                                    // sheet still work.
                                                                    setProduct(result.data.product);
                                                                    setProductOptions(result.data.products_options);

                                                                    // Needs product to be set first, because it returns
                                                                    // early when getProduct is null.
                                                                    reloadHeartCount();

                                                                    // The sale counts as ended when Api.checkDDay
                                                                    // reports it for end_at. A quantity of 0 marks it
                                                                    // sold out.
                                                                    updateBottom(Api.checkDDay(result.data.product.end_at), result.data.product.quantity);
                                                                    // The bottom bar is shown only here, after the whole
                                                                    // chain has succeeded.
                                                                    bottom_button_p.setVisibility(View.VISIBLE);

                                                                    // Only the signed-in path reports the view-content
                                                                    // event.
                                                                    FBUtil.getInstance().FB_viewContent(String.valueOf(result.data.product.id), result.data.product.price, true);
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
                                                public void onFailure(Call<CouponsResult> call, Throwable t) {
                                                    APIHelper.FAIL(call);
                                                }
                                            });
                                        } else {

                                            // Guest path: the same build steps as the coupon
                                            // runnable, without coupon lists.
                                            if (ContentParser.instance().loadProductDetail_(result.data, result_review.data, result_review.total_elements,
                                                    contentList, mContentAdapter.fragment)) {
                                                if (mContext != null) {
                                                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                                    recycler_view.startAnimation(anim);
                                                }
                                                mContentAdapter.setContentElementData(contentList);
                                            }
                                            setProduct(result.data.product);
                                            setProductOptions(result.data.products_options);

                                            reloadHeartCount();

                                            updateBottom(Api.checkDDay(result.data.product.end_at), result.data.product.quantity);
                                            bottom_button_p.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        APIHelper.FAIL(call_review);
                                    }

                                } else {
                                    APIHelper.FAIL(call_review);
                                    // HTTP errors show the status code and the request URL. Review
                                    // bodies with success false fail quietly.
                                    Api.showErrorWithCode(response_review.code(), response_review.raw().request().url().toString());
                                }
                            }

                            @Override
                            public void onFailure(Call<ProductDetailReviewResult> call_review, Throwable t) {
                                APIHelper.FAIL(call_review);
                            }
                        });

                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    // Same error display for a failed product request.
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ProductDetailResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Rows whose control has not been bound yet have a null baseControl and are skipped. Their
     * title is set when they are bound.
     */
    public void refreshVerticalTitle() {
        for (ContentElementData data : contentList) {
            if ((data.type == ContentElementData.DataType.TYPE_PRODUCT_DETAIL_VERTICAL_P_TITLE) && (data.baseControl != null)) {
                ((ProductDetailVerticalPTitle)data.baseControl).setTitle();
            }
        }
    }

    /**
     * Picks one of four call shapes. Signed-in users add provider, id and token. A
     * "styles_contents_point" location adds the location and point id. The two parameters are
     * passed to the request in the order received. location must not be null here, because equals
     * is called on it.
     */
    public void setUsers_events(String content_id, String container) {
        String uuid = Api.getUUID(mContext);
        String app_version = Api.getVersion(mContext);
        String event = "click";
        String target_container = "android";
        Call<Result> call = null;
        final UserInfo userInfo = UserInfo.get(mContext);

        if (userInfo.isValid()) {
            if (location.equals("styles_contents_point")) {
                call = RestClient.getClient().setUserEvent_specific(uuid, content_id, container, event, target_container, app_version,
                        is_recommended, userInfo.provider, userInfo.userId, userInfo.accessToken,
                        location, String.valueOf(styles_contents_point_id));
            } else {
                call = RestClient.getClient().setUserEvent(uuid, content_id, container, event, target_container, app_version,
                        is_recommended, userInfo.provider, userInfo.userId, userInfo.accessToken);
            }
        } else {
            if (location.equals("styles_contents_point")) {
                call = RestClient.getClient().setUserEvent_specific(uuid, content_id, container, event, target_container, app_version,
                        is_recommended, location, String.valueOf(styles_contents_point_id));
            } else {
                call = RestClient.getClient().setUserEvent(uuid, content_id, container, event, target_container, app_version, is_recommended);
            }
        }

        // Nothing is done after the call: failures are neither reported nor marked with
        // APIHelper.FAIL.
        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }

    private void setToolbarTitle(String title) {
        // Null or empty titles leave the existing text alone.
        if (toolbarTitle == null) return;
        if (Api.nullOrEmpty(title)) return;

        toolbarTitle.setText(title);
    }

    void toolbarScroll() {
        if (recycler_view == null) {
            return;
        }
        // The HidingScrollListener callbacks are empty. Only its onScrolled is extended, and that
        // feeds each dy into onScrollProc.
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onLoadMore(int page) {
            }

            @Override
            public void onMoved(int distance) {
            }

            @Override
            public void onSetScrollData(int overall_x, int overall_y, int direction) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollProc(dy);
            }
        });

        // Once the list is back at the very top, the accumulated counters are reset so summed
        // scroll deltas cannot leave the toolbar partly opaque at offset 0.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pos = recyclerView.computeVerticalScrollOffset();

                if (pos == 0) {
                    initScroll();
                }
            }
        });
    }

    private void initScroll() {
        // Resets both counters together so the threshold check and the alpha ratio start from zero
        // again.
        distance = 0;
        overallYScroll = 0;
    }

    /**
     * Sum of all dy since the last return to the top. It is the numerator of the toolbar alpha.
     */
    public int overallYScroll = 0;

    /**
     * Normal mode: past maxDistance the toolbar is white and the title shows; before that the
     * title is hidden and alpha is overallYScroll / maxDistance. For example, with maxDistance 900
     * and overallYScroll 450, alpha is 0.5. Review mode uses the real scroll offset against
     * toolbar_bg_alpha_change_height instead of distance.
     */
    private void onScrollProc(int dy) {
        overallYScroll += dy;

        if (!is_click_review) {
            if (distance > maxDistance) {
                // The visibility checks avoid setting the same value on every scroll event.
                if (toolbarTitle.getVisibility() == View.INVISIBLE) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                }

                setToolbarColor(false);
            } else {
                if (toolbarTitle.getVisibility() == View.VISIBLE) {
                    toolbarTitle.setVisibility(View.INVISIBLE);
                }

                setToolbarColor(overallYScroll, maxDistance);
            }
        } else {
            // Uses the real offset because a jump to the reviews leaves summed deltas out of step
            // with the position.
            if (recycler_view.computeVerticalScrollOffset() > toolbar_bg_alpha_change_height) {
                if (toolbarTitle.getVisibility() == View.INVISIBLE) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                }

                setToolbarColor(false);
            } else {
                if (toolbarTitle.getVisibility() == View.VISIBLE) {
                    toolbarTitle.setVisibility(View.INVISIBLE);
                }

                setToolbarColor(overallYScroll, maxDistance);
            }
        }
        // Added after the checks, so the next event compares against the distance that includes
        // this one.
        distance += dy;
    }

    /**
     * true makes the background transparent without changing alpha. false sets full alpha and
     * plain white.
     */
    public void setToolbarColor(boolean is_white) {
        if (is_white) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        } else {
            toolbarBg.setAlpha(1.0f);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * The white background is set first so the alpha applies to it. Example: overall_y 300 with
     * pivot 900 gives alpha 0.33.
     */
    public void setToolbarColor(int overall_y, float pivot) {
        toolbarBg.setAlpha(1.0f);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));

        float alpha = (float)overall_y / pivot;
        toolbarBg.setAlpha(alpha);
    }

    /**
     * Same as the boolean variant, but also recolors the title text.
     */
    public void setToolbarColor(int text_color, boolean is_white) {
        toolbarTitle.setTextColor(text_color);

        if (is_white) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        } else {
            toolbarBg.setAlpha(1.0f);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Recolors the title, then fades the white background by overall_y / pivot, as in the
     * two-argument variant.
     */
    public void setToolbarColor(int text_color, int overall_y, float pivot) {
        toolbarBg.setAlpha(1.0f);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        toolbarTitle.setTextColor(text_color);

        float alpha = (float)overall_y / pivot;
        toolbarBg.setAlpha(alpha);
    }

    /**
     * Returns the first row of the given type. It returns 0 when there is none, which looks the
     * same as a match at the first row.
     */
    public int getscrollToPosition_type(ContentElementData.DataType type) {
        for (int i = 0; i < contentList.size(); i ++) {
            if (contentList.get(i).type == type) {
                return i;
            }
        }

        return 0;
    }

    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    /**
     * Puts onScrollProc into offset mode for the rest of this page.
     */
    public void setOnScrollProc() {
        is_click_review = true;

        // Posting 10 ms later lets this call return before the title color and opaque toolbar are
        // applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setToolbarColor(ContextCompat.getColor(mContext, R.color.TextColorA), false);
            }
        }, 10);

    }

    /**
     * Multiplies by the display density. For example, 53dp at density 3 is 159px.
     */
    public float pxFromDp (Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses the cart field to decide and getCart() for the text. An invisible badge appears with a
     * scale-from-0.7 and fade transition after a 700 ms delay. A visible badge changes its number
     * after 700 ms. An empty cart hides it at once.
     */
    public void updateCartBadge() {
        if (badgeCart == null || badgeCartNumber == null) return;

        final UserInfo userInfo = UserInfo.get(mContext);
        if (userInfo.cart > 0) {
            if (badgeCart.getVisibility() == View.INVISIBLE) {
                TransitionSet set = new TransitionSet()
                        .addTransition(new Scale(0.7f))
                        .addTransition(new Fade())
                        .setStartDelay(700)
                        .setInterpolator(new LinearOutSlowInInterpolator());
                // btnCart must be a ViewGroup, because the transition runs over its children.
                TransitionManager.beginDelayedTransition((ViewGroup)btnCart, set);

                badgeCart.setVisibility(View.VISIBLE);
                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
                    }
                }, 700);
            }
        } else {
            badgeCart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rules as updateCartBadge, but an invisible badge appears without a transition. The
     * number still changes after 700 ms when the badge is already visible.
     */
    public void updateCartBadge_new() {
        if (badgeCart == null || badgeCartNumber == null) return;

        final UserInfo userInfo = UserInfo.get(mContext);
        if (userInfo.cart > 0) {
            if (badgeCart.getVisibility() == View.INVISIBLE) {
                badgeCart.setVisibility(View.VISIBLE);
                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
                    }
                }, 700);
            }
        } else {
            badgeCart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only changes the number, 120 ms later, and never changes visibility. It does nothing when
     * the cart is empty.
     */
    public void updateCartBadge_dealy_120() {
        if (badgeCart == null || badgeCartNumber == null) return;

        final UserInfo userInfo = UserInfo.get(mContext);
        if (userInfo.cart > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
                }
            }, 120);
        }

    }

    public void setProduct(Product product_) {
        product = product_;
    }

    public Product getProduct() {
        return product;
    }

    public List<ProductOption> getProductOptions() {
        return productOptions;
    }

    public void setProductOptions(List<ProductOption> options) {
        productOptions = options;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail_) {
        productDetail = productDetail_;
    }

    private void onClickBottom() {
        // Ended sales are checked first. Neither case opens the option sheet.
        if (dday) return;
        if (isSoldOut) return;

        onShowOption();
    }

    /**
     * Does nothing when the product has no options. The first tap creates the option sheet,
     * initializes it with the product, detail and options, and adds it to bg_container under the
     * tag "multi_option". Later taps only make the existing sheet visible.
     */
    private void onShowOption(){
        List<ProductOption> productOptions = getProductOptions();

        if(productOptions != null && productOptions.size() > 0){
            if(isClickInDetail){
                multiOptionFragment.visibleOption();
            }else{
                isClickInDetail = true;
                multiOptionFragment = new MultiOptionFragment();
                multiOptionFragment.init(this, getProduct(), getProductDetail(), getProductOptions());

                //Fragment dialog
                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.bg_container, multiOptionFragment, "multi_option")
                        .commit();
            }
        }
    }

    public void onPurchase(String headerId) {
        // The context must be a RedirectActivity, because it is cast without a check.
        Context context = mContext;
        Objects.requireNonNull(context);
        ((RedirectActivity) context).goShopPurchase(headerId);
    }

    /**
     * Resets the option sheet's bottom area, if the sheet was ever created, after handing off to
     * the activity's cart screen.
     */
    void onCart() {
        Context context = mContext;
        Objects.requireNonNull(context);
        ((RedirectActivity) context).onCart();

        if (multiOptionFragment != null) {
            multiOptionFragment.reset_bottom();
        }
    }

    /**
     * Hands off to the activity's category search, then resets the option sheet's bottom area if
     * the sheet exists.
     */
    public void goSearchCategoryByProduct() {
        Context context = mContext;
        Objects.requireNonNull(context);
        ((RedirectActivity) context).goSearchCategoryByProduct();

        if (multiOptionFragment != null) {
            multiOptionFragment.reset_bottom();
        }
    }

    // review more
    public void requestProductReview(final Context context, final int product_id, final int offset, final String option_name, final String sorted_by,
                                     final int before_review_item_count, final boolean is_header_media_only_visible) {
        // Offline, the alert's retry action repeats the same page request with the same arguments.
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity)context, context.getString(R.string.network_error_alert), () -> {
                requestProductReview(context, product_id, offset, option_name, sorted_by, before_review_item_count, is_header_media_only_visible);
            });
            return;
        }

        RestClient.WtableInterface wtableInterface = RestClient.getClient();
        Call<ProductDetailReviewResult> call;
        // The media-only header flag selects the overload that also sends it. Both request five
        // reviews starting at offset.
        if (is_header_media_only_visible) {
            call = wtableInterface.getProductReview(product_id, offset, 5, option_name, sorted_by, is_header_media_only_visible);
        } else {
            call = wtableInterface.getProductReview(product_id, offset, 5, option_name, sorted_by);
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductDetailReviewResult>() {
            @Override
            public void onResponse(Call<ProductDetailReviewResult> call, Response<ProductDetailReviewResult> response) {
                if (response.isSuccessful()) {
                    final ProductDetailReviewResult reviewResult = response.body();
                    if (reviewResult != null && reviewResult.success) {
                        APIHelper.SUCCESS(call);
                        // Success only. Failures leave the current review rows in place.
                        setProductReview(reviewResult, product_id, offset, option_name, sorted_by, before_review_item_count, is_header_media_only_visible);

                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ProductDetailReviewResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * The parser merges the new page into contentList using offset, the filters and
     * before_review_item_count. The adapter refreshes only when the parser reports a change.
     */
    public void setProductReview(ProductDetailReviewResult result, int product_id, int offset, String option_name, String sorted_by, int before_review_item_count, boolean is_header_media_only_visible) {
        if (result.success) {
            if (ContentParser.instance().loadProductDetailWithReview_selectOption(product_id, result.data, result.total_elements, offset,
                    option_name, sorted_by, contentList, this, before_review_item_count, is_header_media_only_visible)) {
                mContentAdapter.setContentElementData(contentList);
            }
        }
    }

    /**
     * Scrolls to two rows above the first matching row, e.g. a match at row 7 scrolls to row 5, so
     * some rows above the reviews stay in view. With no match the list does not move.
     */
    public void scrollToPosition_reviewinit(ContentElementData.DataType type) {
        for (int i = 0; i < contentList.size(); i ++) {
            if (contentList.get(i).type == type) {
                recycler_view.scrollToPosition(i - 2);
                break;
            }
        }
    }

    /**
     * Only a quantity of exactly 0 counts as sold out. When both flags hold, the ended-sale style
     * wins. Both disabled states use the sold-out background and hide the heart.
     */
    private void updateBottom(boolean dDay, int current_quantity) {
        dday = dDay;

        if (current_quantity == 0) {
            isSoldOut = true;
        } else {
            isSoldOut = false;
        }

        if (dDay) {
            // Ended-sale label.
            txtBottom_p.setText("판매종료된 상품입니다");
            btnBottomBg_p.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_rect_round_sold_out));
            Api.safeVisible(btnBottomHeart_p, View.GONE);
        } else if (isSoldOut) {
            // Sold-out label.
            txtBottom_p.setText("일시품절");
            btnBottomBg_p.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_rect_round_sold_out));
            Api.safeVisible(btnBottomHeart_p, View.GONE);
        } else {
            // The available state sets no text, so the label the layout provides stays.
            btnBottomBg_p.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_recipe_more_fill));
            Api.safeVisible(btnBottomHeart_p, View.VISIBLE);
        }
    }

    /**
     * Returns early without a product. Otherwise it replaces the heart listener, restores the
     * heart state from is_in_wishlist, and shows the saved count.
     */
    public void reloadHeartCount() {
        Product product = getProduct();
        if (product == null){
            return;
        }

        // Clears the old listener before setting the new one, so reloading keeps a single handler.
        btnBottomHeart_p.setOnClickListener(null);
        btnBottomHeart_p.setOnClickListener(v -> {
            // Signed-in taps flip the heart on screen first, then send the add or delete request.
            // The result does not change the heart back, so a failed request leaves the shown
            // state as it was set.
            if (UserInfo.get(mContext).isValid()) {
                if (is_on_heart) {
                    is_on_heart = false;
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_heart_empty);
                    icon_heart.setImageDrawable(drawable);

                    Animation badgeReveal = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.coupon_select_open);
                    icon_heart.startAnimation(badgeReveal);

                    setDeleteWishlists();
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_heart_fill);
                    icon_heart.setImageDrawable(drawable);

                    Animation badgeReveal = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.coupon_select_open);
                    icon_heart.startAnimation(badgeReveal);

                    is_on_heart = true;

                    // The tooltip shows only if it is currently gone and hides after 2 seconds, so
                    // repeat taps within that time do not extend it.
                    if (heart_tooltip.getVisibility() == View.GONE) {
                        heart_tooltip.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                heart_tooltip.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    setAddWishlists();
                }

                // Recomputes the displayed count from the new heart state.
                setHeartCount_add(product);
            } else {
                // Guests get a two-button alert whose confirm action opens login through the
                // activity.
                PMDialog.showAlert_P(mContext,
                        StringResManager.instance(mContext).getString(R.string.confirm_alert_need_login),
                        "취소", "확인", new Runnable() {
                            @Override
                            public void run() {
                                Context context = mContext;
                                Objects.requireNonNull(context);
                                ((RedirectActivity) context).onClickLogin(null);
                            }
                        });
            }
        });

        Drawable drawable;
        // Both flags start equal, matching the server state, so setHeartCount_add starts from an
        // offset of 0.
        if (product.is_in_wishlist) {
            is_on_heart = true;
            is_init_wishlist = true;

            drawable = mContext.getResources().getDrawable(R.drawable.ic_heart_fill);
        } else {
            is_on_heart = false;
            is_init_wishlist = false;

            drawable = mContext.getResources().getDrawable(R.drawable.ic_heart_empty);
        }

        icon_heart.setImageDrawable(drawable);

        // Counts above 10000 show the 9999 value from makeIntToComma with a plus. Exactly 10000 is
        // shown as is.
        if (product.wishlists_count > 10000) {
            String heartCnt = Api.makeIntToComma(9999) + "+";

            heart_count.setText(heartCnt);
        } else {
            heart_count.setText(String.valueOf(product.wishlists_count));
        }

    }

    /**
     * The count on screen is the server count at load time plus the change this session. Initially
     * wished and now off shows count minus 1; initially not wished and now on shows count plus 1.
     * For example, a count of 12 that was wished and is toggled off shows 11, and toggling it on
     * again shows 12.
     */
    public void setHeartCount_add(Product product) {
        if (product == null) {
            return;
        }

        // The same 10000 cap as reloadHeartCount, so toggling never reveals the exact count.
        if (product.wishlists_count > 10000) {
            String heartCnt = Api.makeIntToComma(9999) + "+";

            heart_count.setText(heartCnt);
        } else if (is_init_wishlist) {
            if (is_on_heart) {
                heart_count.setText(String.valueOf(product.wishlists_count));
            } else {
                heart_count.setText(String.valueOf(product.wishlists_count - 1));
            }
        } else {
            if (is_on_heart) {
                heart_count.setText(String.valueOf(product.wishlists_count + 1));
            } else {
                heart_count.setText(String.valueOf(product.wishlists_count));
            }
        }
    }

    public void setAddWishlists() {
        // A null or empty id skips the request. The heart on screen has already changed by then.
        if (product_id == null || product_id.isEmpty()) {
            return;
        }

        // Parsed from the argument string. A non-numeric id throws NumberFormatException here.
        int productId = Integer.parseInt(product_id);
        final UserInfo userInfo = UserInfo.get(mContext);
        Call<WishClickResult> call = RestClient.getClient().setAddWishlists(productId, userInfo.provider, userInfo.userId, userInfo.accessToken);

        // The response only updates APIHelper's success or failure state. The heart and count are
        // not changed back on failure.
        APIHelper.enqueueWithRetry(call, 3, new Callback<WishClickResult>() {
            @Override
            public void onResponse(Call<WishClickResult> call, Response<WishClickResult> response) {
                if (response.isSuccessful()) {
                    WishClickResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<WishClickResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Mirror of setAddWishlists for removal. It checks and parses the id in the same way.
     */
    public void setDeleteWishlists() {
        if (product_id == null || product_id.isEmpty()) {
            return;
        }

        int productId = Integer.parseInt(product_id);
        final UserInfo userInfo = UserInfo.get(mContext);
        Call<WishClickResult> call = RestClient.getClient().setDeleteWishlists(productId, userInfo.provider, userInfo.userId, userInfo.accessToken);

        // As with adding, the result does not change the heart or count.
        APIHelper.enqueueWithRetry(call, 3, new Callback<WishClickResult>() {
            @Override
            public void onResponse(Call<WishClickResult> call, Response<WishClickResult> response) {
                if (response.isSuccessful()) {
                    WishClickResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<WishClickResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Refreshes the badge with its transition, then shows the add-to-cart tooltip for 2.5 seconds.
     * If the tooltip is already showing, the timer is not restarted.
     */
    public void showCartAddTooltip() {
        updateCartBadge();

        if (layout_add_cart.getVisibility() == View.GONE) {
            layout_add_cart.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_add_cart.setVisibility(View.GONE);
                }
            }, 2500);
        }

    }

    /**
     * Created once by addCartAnimationInit and reused for every later add-to-cart animation.
     */
    private Dialog animation_addcart;

    /**
     * Called from onDestroy so the dialog is not left showing after the page is gone.
     */
    public void dismissDialogs() {
        if (animation_addcart != null) {
            animation_addcart.dismiss();
        }
    }

    /**
     * A translucent, untitled dialog that outside touches cannot cancel. Its show listener starts
     * the icon animation on every show, not just the first.
     */
    private void addCartAnimationInit() {
        if (animation_addcart == null) {
            animation_addcart = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            animation_addcart.requestWindowFeature(Window.FEATURE_NO_TITLE);
            animation_addcart.setContentView(R.layout.addcart_dialog);
            animation_addcart.setCanceledOnTouchOutside(false);

            animation_addcart.setOnShowListener(dialog -> {
                moveViewToRightTop();
            });
        }
    }

    /**
     * The dialog is built on first use through addCartAnimationInit. A finishing activity is skipped,
     * because a dialog cannot be shown over a window that is going away.
     */
    public void addCartAnimationStart() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        if (!activity.isFinishing()) {
            addCartAnimationInit();
            // Shows the dialog that addCartAnimationInit has just built or already had.
            if (animation_addcart != null) {
                animation_addcart.show();
            }
        }
    }

    /**
     * Cancels only while showing, so calling it again after the animation has finished does
     * nothing.
     */
    public void addCartAnimationStop() {
        if (animation_addcart != null) {
            if (animation_addcart.isShowing()) {
                animation_addcart.cancel();
            }
        }
    }

    /**
     * Needs the dialog to be showing, because it measures the icon on screen. The move target is
     * half the distance from the icon to the far screen edges. For example, on a 1080x1920 screen
     * with a 200px icon at (440, 860), xDest = (1080 - 200 - 440)/2 = 220 and yDest = (1920 - 200
     * - 860)/2 = 430.
     */
    private void moveViewToRightTop(){
        ViewGroup sceneRoot = animation_addcart.findViewById(R.id.transitions_container);
        View view = sceneRoot.findViewById(R.id.icon_add_cart);

        DisplayMetrics displayMetrics = FacebookSdk.getApplicationContext().getResources().getDisplayMetrics();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int xDest = (displayMetrics.widthPixels - view.getMeasuredWidth() - location[0])/2;
        int yDest = (displayMetrics.heightPixels - view.getMeasuredHeight() - location[1])/2;

        TranslateAnimation mAnimation = new TranslateAnimation( 0, xDest,
                0, yDest);

        // Shrinks to nothing around a pivot at 0.7 of the parent's width and -0.8 of its height.
        // It runs together with the translation.
        ScaleAnimation scaleDown = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, -0.8f);

        AnimationSet animationSet = new AnimationSet(true);
        // Over 1 second. With fillAfter the icon stays at its end state until the dialog closes.
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
        animationSet.addAnimation(mAnimation);
        animationSet.addAnimation(scaleDown);

        // Starts 700 ms after showing. The listener set just below is in place by then, because
        // the posted start runs later on the same thread.
        new Handler().postDelayed(() -> { view.startAnimation(animationSet); }, 700);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The badge update runs as the icon starts moving, and the dialog is cancelled
                // when it ends.
                updateCartBadge();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addCartAnimationStop();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * View creation and binding are delegated to the shared CommonAdapter. The constructor
     * registers this adapter as CommonAdapter's listener, replacing whichever screen held it
     * before; onDestroy hands the singleton back to that one.
     */
    public class ProductDetailAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        /**
         * The same context as the fragment's mContext.
         */
        Context context;
        ProductDetailFragment fragment;
        /**
         * After setContentElementData this is the fragment's own contentList, so both see the same
         * rows.
         */
        List<ContentElementData> contentList;
        /**
         * Stored for CommonAdapter through setIsShowSoldOut and getIsShowSoldOut.
         */
        boolean isShowSoldOut;
        /**
         * Restored to CommonAdapter by the fragment's onDestroy, if this adapter still holds the
         * listener.
         */
        CommonAdapter.EventListener previousListener;

        ProductDetailAdapter(Context context, ProductDetailFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            previousListener = CommonAdapter.instance().getEventListener();
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Called from onResume when another listener has replaced this one.
         */
        public void setListener() {
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Always a full refresh. Even appending one review page redraws every row.
         */
        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is a DataType ordinal, and CommonAdapter inflates the matching row
            // layout.
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            CommonViewHolder viewHolder = new CommonViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CommonViewHolder holder, int position) {
            // Binding is passed the fragment and the whole list, so a row can reach its neighbors
            // and the fragment.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new layout pass after each bind, so a row whose content changed size is
            // measured again.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal is the view type, so each DataType has its own holder pool.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Before the first load this is null and the list is empty.
            if (contentList == null) return 0;

            return contentList.size();
        }

        @Override
        public long getItemId(int position) {
            // Rows of the same type share an id.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public void onViewAttachedToWindow(CommonViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            View view = holder.itemView;
            // Recovers the DataType from the ordinal used as the view type.
            ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];

            // When any of the four player row types attaches, every player of that same type in
            // the list starts, not only the attached row. Rows of other types are ignored.
            switch (type) {
                case TYPE_PRODUCT_EXOPLAYER: {
                    // A null or empty list returns early.
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).startExoPlayer();
                        }
                    }

                    break;
                }
                case TYPE_PRODUCT_EXOPLAYER2: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER2 && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).startExoPlayer();
                        }
                    }

                    break;
                }
                case TYPE_PRODUCT_EXOPLAYER3: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER3 && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).startExoPlayer();
                        }
                    }

                    break;
                }
                case TYPE_PRODUCT_EXOPLAYER4: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER4 && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).startExoPlayer();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onViewDetachedFromWindow(CommonViewHolder holder) {
            super.onViewDetachedFromWindow(holder);

            View view = holder.itemView;
            ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];

            // Detaching pauses every player of the detached row's type, the mirror of
            // onViewAttachedToWindow.
            switch (type) {
                case TYPE_PRODUCT_EXOPLAYER: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).pauseExoPlayer();
                        }
                    }

                    break;
                }
                case TYPE_PRODUCT_EXOPLAYER2: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER2 && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).pauseExoPlayer();
                        }
                    }

                    break;
                }
                case TYPE_PRODUCT_EXOPLAYER3: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER3 && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).pauseExoPlayer();
                        }
                    }

                    break;
                }
                case TYPE_PRODUCT_EXOPLAYER4: {
                    if (fragment.contentList == null) return;
                    if (fragment.contentList.size() == 0) return;

                    for (ContentElementData contentData : fragment.contentList) {
                        if (contentData.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER4 && contentData.baseControl instanceof ProductExoplayer) {
                            ((ProductExoplayer)contentData.baseControl).pauseExoPlayer();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        /**
         * This and the following overrides do nothing or return 0, false or null, so those
         * CommonAdapter events have no effect while this adapter is the listener.
         */
        @Override
        public void reloadCards() {
        }

        @Override
        public void setPrevItem() {
        }

        @Override
        public void setNextItem(Recipe recipe) {
        }

        @Override
        public void setRefreshItem(String itemId) {
        }

        @Override
        public void setMonthItem(int month) {
        }

        @Override
        public void stopScroll() {
        }

        /**
         * Both fee callbacks report 0 to CommonAdapter.
         */
        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        /**
         * Reports that no address is known.
         */
        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public void onClickOrderShipping(int position) {

        }

        @Override
        public void setUserAddress(List<Address> address) {

        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView userImgView) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setTitleImgColor(int color) {
        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void setIndicator_store(Indicator_store _append_indicator_store) {
            
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String youtubeKey, Context context) {
            
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        /**
         * The only stored state among these callbacks. The matching getter returns it to
         * CommonAdapter.
         */
        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {
            this.isShowSoldOut = isShowSoldOut;
        }

        @Override
        public boolean getIsShowSoldOut() {
            return isShowSoldOut;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {
            
        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {
            
        }

        @Override
        public void requestSearchTheme(int theme_id) {
            
        }

        /**
         * Returns null, not the fragment's list, to CommonAdapter callers.
         */
        @Override
        public List<ContentElementData> getContentList(){
            return null;
        }

        /**
         * Returns this adapter as CommonAdapter's listener type.
         */
        public CommonAdapter.EventListener getListener(){
            return this;
        }

        /**
         * Requests the filtered page and scrolls at once, before the response arrives. The scroll
         * target is two rows above the review-init row in the current list.
         */
        @Override
        public void reloadReviewList(int product_id, int offset, String option_name, String sorted_by, int before_review_item_count, boolean is_header_media_only_visible) {
            requestProductReview(mContext, product_id, offset, option_name, sorted_by, before_review_item_count, is_header_media_only_visible);

            scrollToPosition_reviewinit(ContentElementData.DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT);

            Log.d("devAAASDF", "asd");
        }

        @Override
        public void reloadMyReviewList(String image_size, boolean result_success) {

        }

        /**
         * Marks add_count rows as visible, starting at index 3, then redraws. For example,
         * add_count 4 reveals rows 3 to 6. The list must hold at least 3 + add_count rows, or
         * List.get throws IndexOutOfBoundsException.
         */
        @Override
        public void setVisibleProductDetail(String category_id, int add_count) {
            int content_source_index = 3;

            for (int i = content_source_index; i < content_source_index + add_count; i ++) {
                contentList.get(i).isVisible = true;
            }

            // Goes through the fragment's adapter field, which is this same adapter.
            mContentAdapter.setContentElementData(contentList);
        }

        @Override
        public void setExhibitionSort(int current_sort_index) {

        }

        @Override
        public void requestTitleWithCategory(int category_id) {

        }
    }
}
