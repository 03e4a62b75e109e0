/*
 * Runs a paged shopping flow inside one activity: product detail, cart, order and payment, card
 * and PIN registration, and order edit, cancel, exchange and refund. Swiping is disabled on the
 * pager, so pages change only through setNextItem, which pushes a Recipe onto PMPageAdapter's
 * history, and setPrevItem, which pops it. PMPageAdapter.setPrimaryItem then loads the matching
 * Recipe into that page's PurchaseFragment. The shared bottom buttons act on the current page's
 * content type and lead to checks and APIHelper calls, whose results open the next page, show an
 * alert or close the activity. updateToolbar restyles the toolbar and bottom bars for each page,
 * and two translucent dialogs show a loading animation and an add-to-cart animation.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.LoginActivity;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.PostCodeActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CompletePayDataResult;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.OrderCancelResult;
import com.bradeno.wifetable.models.OrderChangeResult;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderRefundResult;
import com.bradeno.wifetable.models.OrderUpdateResult;
import com.bradeno.wifetable.models.PaymentResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.User;
import com.bradeno.wifetable.models.UserAddress;
import com.bradeno.wifetable.models.WishClickResult;
import com.bradeno.wifetable.popup.CompletePay;
import com.bradeno.wifetable.popup.FinancialTerms;
import com.bradeno.wifetable.popup.PaymentInfo;
import com.bradeno.wifetable.popup.Payments;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.shop.MultiOptionFragment;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.control.CardRegister;
import com.bradeno.wifetable.tabs.control.OrderPayMethodTab;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.ViewPagerEx;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.FBUtil;
import com.bradeno.wifetable.util.MyCoupon;
import com.bradeno.wifetable.util.RecipeTimer;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.bradeno.wifetable.util.Utility;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseMain extends FragmentActivity implements RecipeSearch.EventListener
{
    /**
     * Request code for PostCodeActivity. onActivityResult matches it and passes the returned
     * "data" extra to CommonAdapter.setPostCode, together with getDealerIds().
     */
    static public final int SEARCH_POST_CODE = 500;
    /**
     * Request code passed when goSearchCategoryByProduct opens SearchCategoryMain. Its result is
     * only recorded in requestCode_.
     */
    static public final int SHOP_CATEGORY_SUB = 600;
    /**
     * Request code whose result carries a serializable "card_list". onActivityResult pushes that
     * list into the pay-method tabs of the current page.
     */
    static public final int REGISTER_CARD = 700;

    /**
     * Options string taken from the "products_options" launch extra.
     */
    public String products_options;
    private Product product;

    PMPageAdapter pageAdapter;
    public BottomSheetLayout bottomSheetLayout;
    MultiOptionFragment multiOptionFragment;
    ViewPagerEx pager;

    /**
     * Prefix of launch URIs that carry a payment redirect URL. onCreate strips exactly this many
     * characters to get the URL to load.
     */
    private final String APP_SCHEME = "wifetable://";
    Payments payments;
    YoutubePlayerView youtubePlayerView;

    boolean isPopup = false;
    boolean isPush = false;
    // Set by the first cart page that loads the cart; later cart pages reuse it.
    boolean first_loading_cart = false;
    String popup_title = "";
    String screen = "";
    String impression = "";
    public String location = "";

    /**
     * Stays -1 only when the activity starts without extras. With extras but no "product_id" key,
     * Bundle.getInt gives 0.
     */
    int product_id = -1;

    /**
     * Last request code seen by onActivityResult, or -1 before any result. onResume reloads the
     * cart only when it is 800 and Api.is_reload_cart is set.
     */
    public int requestCode_ = -1;

    /**
     * Set to this in onCreate so that anonymous callbacks and dialogs can reach the activity. It
     * is null before then.
     */
    private Activity activity;

    int im_position;

    int toolbarHeight;
    View toolbarContainer;
    View toolbarBg;
    TextView toolbarTitle;
    View btnBack;
    View btnCart;
    View btnSearch;
    ImageView imgBack;
    ImageView imgCart;
    ImageView imgSearch;
    View badgeCart;
    AutofitTextView badgeCartNumber;

    /**
     * Content type from the launch extras. It is fixed for the activity's life, unlike
     * getCurrentRecipe().getContentType(), which follows the page shown. The keyboard handler
     * checks this one for COUPON_MY_LIST.
     */
    Recipe.ContentType type;

    View btnBottom;
    TextView txtBottom;
    View btnBottomBg;
    View btnBottomShare;

    public View bottom_button_p;
    TextView txtBottom_p;
    public View bottom_button_cart;
    public TextView bottom_button_text_cart;
    public View bottom_button_bg_cart;

    View btnBottomBg_p;
    View btnBottomHeart_p;
    /**
     * Written by updateToolbar. While this flag or isSoldOut is true, onClickBottom and
     * onClickShare return at once.
     */
    private boolean dday = false;
    private boolean isSoldOut = false;
    TextView heart_count;
    ImageView icon_heart;
    View heart_tooltip;
    /**
     * Local heart state. Each tap flips it before the wishlist request is sent, so it shows the
     * user's choice even before the server answers.
     */
    private boolean is_on_heart;
    /**
     * Wishlist state reported by the product when reloadHeartCount last ran. setHeartCount_add
     * compares is_on_heart against it to adjust the count without fetching again.
     */
    private boolean is_init_wishlist;
    /**
     * Set to false when updateToolbar shows a sale-ended or sold-out detail page, and to true for
     * a buyable one. Other page types leave it unchanged.
     */
    public boolean availability;

    /**
     * Handles two launch paths. A URI with the app scheme is treated as a payment redirect. A
     * normal launch reads the extras and builds the views, but only when extras exist; without
     * them pageAdapter stays null and onBackPressed uses the default back. Both animation dialogs
     * are created on either path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchase_main);

        activity = this;

        Intent intent = getIntent();

        Uri data = intent.getData();
        if (data != null) {
            String url = data.toString();
            Log.i("NICE", "NicePay onCreate url :" + url);

            if (url.startsWith(APP_SCHEME)) {
                String redirectURL = url.substring(APP_SCHEME.length());
                if (payments != null && payments.niceClient != null && payments.niceClient.mWebView != null) {
                    payments.niceClient.mWebView.loadUrl(redirectURL);
                }
            }
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = (Recipe.ContentType) bundle.getSerializable("type");
                product_id = bundle.getInt("product_id");
                screen = bundle.getString("screen");
                impression = bundle.getString("impression");
                im_position = bundle.getInt("im_position");
                location = bundle.getString("location");
                isPopup = bundle.getBoolean("isPopup");
                isPush = bundle.getBoolean("isPush");
                popup_title = bundle.getString("popup_title");
                products_options = bundle.getString("products_options");

                // The order matters. initToolbarLayout finds the badge views its own
                // updateCartBadge call reads, and the keyboard callbacks use pageAdapter from
                // initMainLayout and btnBottom from initBottomLayout.
                initToolbarLayout();
                initMainLayout();
                initBottomLayout();
                initKeyboardLayout();
            }

            // NicePay 처음 로딩
            if (payments != null && payments.niceClient != null && payments.niceClient.mWebView != null) {
                // Posts to the main pay page with an empty body. The host comes from the
                // "wifetable.server" system property, or a built-in default when that property is
                // unset.
                payments.niceClient.mWebView.postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", null);
            }
        }

        LOADING_INIT();
        addCartAnimationInit();
    }

    /**
     * Adds a full-screen SoftKeyboardDectectorView over the content. Its callbacks hide btnBottom
     * when the soft keyboard opens and show it again when the keyboard closes.
     */
    void initKeyboardLayout()
    {
        final SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Search-result pages keep their bottom state. hideBottom takes effect after its own 240
        // ms delay, so a quick close can post a show right behind it.
        softKeyboardDecector.setOnShownKeyboard(()->{
            if (getCurrentRecipe() != null)
            {
                if (getCurrentRecipe().getContentType() != Recipe.ContentType.SHOP_SEARCH_DATA)
                {
                    hideBottom();
                }
            }
        });

        softKeyboardDecector.setOnHiddenKeyboard(()-> {
            // The extra COUPON_MY_LIST test uses the launch type. An activity launched as the
            // coupon list therefore does not get btnBottom back from this callback.
            if (getCurrentRecipe() != null && getCurrentRecipe().getContentType() != Recipe.ContentType.SHOP_SEARCH_DATA && type != Recipe.ContentType.COUPON_MY_LIST)
            {
                showBottom();
            }
        });
    }

    /**
     * Caches the toolbar views and wires the back, cart and search taps. The back tap also asks
     * Api.hideKeyboard to drop the keyboard for the tapped view after onBackPressed has run.
     */
    void initToolbarLayout()
    {
        // Read from the layout params, so this is the declared height rather than a measured one.
        toolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        toolbarContainer = findViewById(R.id.toolbarContainer);
        toolbarBg = findViewById(R.id.toolbar_bg);
        toolbarTitle = findViewById(R.id.title);
        btnBack = findViewById(R.id.btn_back);
        btnCart = findViewById(R.id.btn_cart);
        btnSearch = findViewById(R.id.btn_search);
        imgBack = findViewById(R.id.img_back);
        imgCart = findViewById(R.id.img_cart);
        imgSearch = findViewById(R.id.img_search);
        badgeCart = findViewById(R.id.cart_badge_layout);
        badgeCartNumber = findViewById(R.id.cart_badge_count);
        findViewById(R.id.btn_back).setOnClickListener((View v)-> {
            onBackPressed();
            Api.hideKeyboard(getApplicationContext(), v);
        });
        findViewById(R.id.img_cart).setOnClickListener((View v)-> onCart());
        findViewById(R.id.img_search).setOnClickListener((View v)-> goSearchCategoryByProduct());

        updateCartBadge();
    }

    /**
     * Pages call this when their data arrives, to set the toolbar and bottom bars for their
     * content type. A stockRemaining of exactly 0 marks the product sold out; any other value,
     * including a negative one, clears the mark. dday and isSoldOut are stored before the two
     * early returns, which drop calls whose type no longer matches the page on screen.
     */
    public void updateToolbar(Recipe.ContentType type, boolean dday, int stockRemaining)
    {
        this.dday = dday;

        if (stockRemaining == 0) {
            isSoldOut = true;
        } else {
            isSoldOut = false;
        }

        if (((PurchaseFragment)pageAdapter.mLastFragment).getCurrentRecipe() == null)
            return;

        if (getCurrentRecipe().getContentType() != type)
            return;

        // Icons and title default to black on a transparent bar. A bgColor of 0 means transparent
        // and leaves toolbarBg's current alpha unchanged.
        int textColor = Color.BLACK;
        int bgColor = 0; // transparent
        // This first block picks which bottom bar exists. Product detail uses bottom_button_p, the
        // cart page hides btnBottom and the product bar, and every other type shows the plain
        // btnBottom labelled as buy.
        if (type == Recipe.ContentType.SHOP_DETAIL)
        {
            btnBottom.setVisibility(View.GONE);
            bottom_button_p.setVisibility(View.VISIBLE);
            bottom_button_cart.setVisibility(View.GONE);

            txtBottom_p.setText(StringResManager.instance(this).getString(R.string.button_text_shop_buy));
        } else if (type == Recipe.ContentType.SHOP_CART) {
            btnBottom.setVisibility(View.GONE);
            bottom_button_p.setVisibility(View.GONE);
        } else {
            bottom_button_p.setVisibility(View.GONE);
            btnBottom.setVisibility(View.VISIBLE);
            bottom_button_cart.setVisibility(View.GONE);

            txtBottom.setText(StringResManager.instance(this).getString(R.string.button_text_shop_buy));
            isClickInDetail = false;
        }

        // Dismisses any option sheet open from an earlier detail page and clears isClickInDetail,
        // so the next detail tap creates a new sheet.
        if (multiOptionFragment != null)
        {
            isClickInDetail = false;
            multiOptionFragment.dismiss();
        }

        Api.safeVisible(btnBottomShare, View.GONE);

        if (type == Recipe.ContentType.SHOP_DETAIL)
        {
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.VISIBLE);
            Api.safeVisible(btnSearch, View.VISIBLE);

            // 판매종료 유무 체크
            if (dday)
            {
                availability = false;
                String productPageEnd = "판매종료된 상품입니다";
                txtBottom_p.setText(productPageEnd);
                btnBottomBg_p.setBackground(ContextCompat.getDrawable(this, R.drawable.border_rect_round_sold_out));
                Api.safeVisible(btnBottomHeart_p, View.GONE);
            } else if (isSoldOut) {
                availability = false;
                String productPageSoldOut = "일시품절";
                txtBottom_p.setText(productPageSoldOut);
                btnBottomBg_p.setBackground(ContextCompat.getDrawable(this, R.drawable.border_rect_round_sold_out));
                Api.safeVisible(btnBottomHeart_p, View.GONE);
            } else {
                availability = true;
                btnBottomBg_p.setBackground(ContextCompat.getDrawable(this, R.drawable.border_round_recipe_more_fill));
                Api.safeVisible(btnBottomHeart_p, View.VISIBLE);
            }
            Api.safeVisible(bottom_button_p, View.VISIBLE);
            setToolbarTitle(getCurrentRecipe().title);
        }
        else if (type == Recipe.ContentType.SHOP_EXHIBITION)
        {
            // Uses white text unless the exhibition adapter reports a known bright title-image
            // color. A value of -1 counts as unknown and also gives white.
            if (getCurrentFragment() == null || getCurrentFragment().mContentAdapter == null || getCurrentFragment().mContentAdapter.title_img_color == -1 || !Api.isBrightColor(getCurrentFragment().mContentAdapter.title_img_color)) {
                textColor = Color.WHITE;
            }
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.VISIBLE);
            Api.safeVisible(btnSearch, View.VISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle(getCurrentRecipe().title);
        }
        else if (type == Recipe.ContentType.SHOP_DEALER || type == Recipe.ContentType.SHOP_TAB_GROUP)
        {
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.VISIBLE);
            Api.safeVisible(btnSearch, View.VISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle(getCurrentRecipe().title);
        }
        else if (type == Recipe.ContentType.SHOP_EXHIBITION)
        {
            if (getCurrentFragment() == null || getCurrentFragment().mContentAdapter == null || getCurrentFragment().mContentAdapter.title_img_color == -1 || !Api.isBrightColor(getCurrentFragment().mContentAdapter.title_img_color)) {
                textColor = Color.WHITE;
            }
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.VISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle(getCurrentRecipe().title);
        }
        else if (type == Recipe.ContentType.SHOP_CART)
        {
            // The cart page gets a white bar, hides its own cart button and uses a fixed title
            // instead of the recipe title.
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.VISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle("장바구니");
        }
        else if (type == Recipe.ContentType.SHOP_ORDER)
        {
            // The order page relabels btnBottom as the pay button, which onClickBottom routes to
            // requestPurchase.
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.VISIBLE);
            txtBottom.setText(StringResManager.instance(this).getString(R.string.button_text_shop_pay));
            setToolbarTitle(StringResManager.instance().getString(R.string.complete_pay_title));
        }
        else if (type == Recipe.ContentType.EASY_PAY_LIST)
        {
            // The easy-pay list labels btnBottom as register; tapping it opens EASY_PAY_NEW
            // through onClickBottom.
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.VISIBLE);
            setToolbarTitle(StringResManager.instance().getString(R.string.easy_pay_manage));
            txtBottom.setText(StringResManager.instance(this).getString(R.string.easy_pay_register));
        }
        else if (type == Recipe.ContentType.EASY_PAY_NEW)
        {
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.VISIBLE);

            setToolbarTitle(StringResManager.instance().getString(R.string.easy_pay_new));
            txtBottom.setText(StringResManager.instance(this).getString(R.string.register));

            // A screen-view event is sent every time the card-registration page is styled,
            // including when the user returns to it.
            FAUtil.getInstance().sendFA_screen_view("간편결제 등록");

        }
        else if (type == Recipe.ContentType.SHOP_SEARCH_DATA)
        {
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
        }
        else if (type == Recipe.ContentType.COUPON_AVAIL_LIST || type == Recipe.ContentType.PIN_REGISTER || type == Recipe.ContentType.PIN_CHECKOUT)
        {
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle(getCurrentRecipe().title);
        }
        else if (type == Recipe.ContentType.COUPON_MY_LIST)
        {
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle(getCurrentRecipe().title);
        }
        else
        {
            // Every type not matched above, including the order edit, cancel, change and refund
            // pages, ends with a white bar, only the back button and btnBottom invisible.
            bgColor = Color.WHITE;
            Api.safeVisible(btnBack, View.VISIBLE);
            Api.safeVisible(btnCart, View.INVISIBLE);
            Api.safeVisible(btnSearch, View.INVISIBLE);
            Api.safeVisible(btnBottom, View.INVISIBLE);
            setToolbarTitle("추천상품");
        }

        Api.safeColorFilter(imgBack, textColor);
        Api.safeColorFilter(imgCart, textColor);
        Api.safeColorFilter(imgSearch, textColor);
        toolbarTitle.setTextColor(textColor);

        // A non-zero background forces full opacity, which undoes any fade left by the
        // scroll-driven setToolbarColor. Pages with a transparent bar keep their current alpha.
        if (bgColor != 0)
            toolbarBg.setAlpha(1.f);

        toolbarBg.setBackgroundColor(bgColor);

        // 장바구니는 볼드처리!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(type == Recipe.ContentType.SHOP_CART){
                final Typeface typeface = getResources().getFont(R.font.sans_bold);
                toolbarTitle.setTypeface(typeface);
            } else {
                final Typeface typeface = getResources().getFont(R.font.sans_regular);
                toolbarTitle.setTypeface(typeface);
            }
        }
    }

    /**
     * Runs after 240 ms through a new Handler. A show and a hide posted close together take effect
     * in the order they were posted.
     */
    public void showBottom()
    {
        new Handler().postDelayed(() -> Api.safeVisible(btnBottom, View.VISIBLE), 240L);
    }

    /**
     * Same as showBottom but applied immediately, for callers that must not wait 240 ms.
     */
    public void showBottom_no_delay()
    {
        Api.safeVisible(btnBottom, View.VISIBLE);
    }

    public void hideBottom()
    {
        new Handler().postDelayed(() -> Api.safeVisible(btnBottom, View.INVISIBLE), 240L);
    }

    public void showBottom_cart()
    {
        Api.safeVisible(bottom_button_cart, View.VISIBLE);
    }

    public void hideBottom_cart()
    {
        Api.safeVisible(bottom_button_cart, View.GONE);
    }

    /**
     * Finds the three bottom bars: the general btnBottom, the product bar with a heart, and the
     * cart bar. Each of them sends taps to onClickBottom, which acts on the current page type; the
     * share button goes to onClickShare.
     */
    void initBottomLayout()
    {
        btnBottom = findViewById(R.id.bottom_button);
        btnBottom.setOnClickListener((View v)-> onClickBottom());
        txtBottom = findViewById(R.id.bottom_button_text);
        btnBottomBg = findViewById(R.id.bottom_button_bg);

        btnBottomShare =findViewById(R.id.bottom_button_share);
        btnBottomShare.setOnClickListener((View v)-> onClickShare());
        /**
         * 상품들 하단
         */
        bottom_button_p = findViewById(R.id.bottom_button_p);
        txtBottom_p = findViewById(R.id.bottom_button_text_p);
        btnBottomBg_p = findViewById(R.id.bottom_button_bg_p);
        btnBottomBg_p.setOnClickListener((View v) -> onClickBottom());
        heart_tooltip = findViewById(R.id.heart_tooltip);
        icon_heart = findViewById(R.id.icon_heart);
        btnBottomHeart_p = findViewById(R.id.bottom_button_heart_p);

        bottom_button_cart = findViewById(R.id.bottom_button_cart);
        bottom_button_text_cart = findViewById(R.id.bottom_button_text_cart);
        bottom_button_bg_cart = findViewById(R.id.bottom_button_bg_cart);
        bottom_button_bg_cart.setOnClickListener((View v) -> onClickBottom());
    }

    /**
     * Binds the heart button to the current page's product and sets its icon and count from the
     * product's wishlist fields. It does nothing while the page has no product. A tap by a
     * logged-in user flips the icon at once and sends the add or delete request without waiting; a
     * logged-out user gets a dialog that can open LoginActivity with location "PurchaseMain".
     */
    public void reloadHeartCount()
    {
        Product product = getCurrentFragment().getProduct();
        if (product != null)
        {
            // Clearing the listener and then setting a new one replaces any listener bound to a
            // product from an earlier page.
            btnBottomHeart_p.setOnClickListener(null);
            btnBottomHeart_p.setOnClickListener((View v)-> {
                if (UserInfo.get(this).isValid())
                {
                    if(is_on_heart == true)
                    {
                        is_on_heart = false;

                        Drawable drawable_heart = getResources().getDrawable(R.drawable.ic_heart_empty);
                        icon_heart.setImageDrawable(drawable_heart);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.coupon_select_open);
                        icon_heart.startAnimation(anim);

                        setDeleteWishlists();
                    }
                    else
                    {
                        Drawable drawable_heart = getResources().getDrawable(R.drawable.ic_heart_fill);
                        icon_heart.setImageDrawable(drawable_heart);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.coupon_select_open);
                        icon_heart.startAnimation(anim);

                        is_on_heart = true;

                        // The tooltip shows for 2000 ms, and only when it is currently hidden, so
                        // quick repeated likes do not post overlapping hide timers.
                        if (heart_tooltip.getVisibility() == View.GONE)
                        {
                            heart_tooltip.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    heart_tooltip.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }

                        setAddWishlists();
                    }

                    // The count is recomputed from the product's original count and the new toggle
                    // state; see setHeartCount_add.
                    setHeartCount_add(product);
                }
                else
                {
                    PMDialog.showAlert_P(activity, StringResManager.instance(activity).getString(R.string.confirm_alert_need_login), "취소", "확인", new Runnable(){
                        @Override
                        public void run() {
                            Intent intent = new Intent(PurchaseMain.this, LoginActivity.class)
                                    .putExtra("location", "PurchaseMain");
                            startActivity(intent);
                            activity.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
                        }
                    });
                }
            });

            if (product.is_in_wishlist == true)
            {
                is_on_heart = true;
                is_init_wishlist = true;
                Drawable drawable_heart = getResources().getDrawable(R.drawable.ic_heart_fill);
                icon_heart.setImageDrawable(drawable_heart);
            }
            else
            {
                is_on_heart = false;
                is_init_wishlist = false;
                Drawable drawable_heart = getResources().getDrawable(R.drawable.ic_heart_empty);
                icon_heart.setImageDrawable(drawable_heart);
            }

            heart_count = findViewById(R.id.heart_count);
            // Counts above 10000 are capped and shown as Api.makeIntToComma(9999) followed by "+".
            // A count of exactly 10000 is still printed as it is.
            if (product.wishlists_count > 10000)
            {
                int num = 9999;
                String str_num = Api.makeIntToComma(num) + "+";
                heart_count.setText(str_num);
            }
            else
            {
                heart_count.setText(String.valueOf(product.wishlists_count));
            }
        }
    }

    /**
     * Shows the count adjusted for the local toggle, using product.wishlists_count as the fixed
     * starting value. Example with a count of 5: if the product started in the wishlist, unliking
     * shows 4 and liking again shows 5. If it started outside the wishlist, liking shows 6 and
     * unliking shows 5.
     */
    public void setHeartCount_add(Product product)
    {
        if (product != null)
        {
            heart_count = findViewById(R.id.heart_count);
            if (product.wishlists_count > 10000)
            {
                int num = 9999;
                String str_num = Api.makeIntToComma(num) + "+";
                heart_count.setText(str_num);
            }
            else
            {
                if (is_init_wishlist == true)
                {
                    if(is_on_heart)
                    {
                        heart_count.setText(String.valueOf(product.wishlists_count));
                    }
                    else
                    {
                        heart_count.setText(String.valueOf(product.wishlists_count - 1));
                    }
                }
                else
                {
                    if(is_on_heart)
                    {
                        heart_count.setText(String.valueOf(product.wishlists_count + 1));
                    }
                    else
                    {
                        heart_count.setText(String.valueOf(product.wishlists_count));
                    }
                }
            }
        }
    }

    /**
     * Time of the last accepted bottom-button tap in elapsedRealtime milliseconds. onClickBottom
     * drops taps that come within 1500 ms of it.
     */
    private long mLastClickTime = 0;
    /**
     * Shares only a buyable product. A sale-ended or sold-out page returns before any link is
     * built.
     */
    private void onClickShare()
    {
        if (dday) return;
        if (isSoldOut) return;

        if (getCurrentRecipe() != null) {
            Product product = getProduct();
            if (product != null) {
                makeProductDeepLink(product);
            }
        }
    }

    /**
     * Builds a Branch object for the product, with its id as canonical identifier and metadata
     * "link_type" = "product" and "link" = the id. The short link is created with every platform
     * fallback pointing to the product's web page with r=share. The URL arrives asynchronously;
     * when a BranchError is reported, nothing is shared.
     */
    private void makeProductDeepLink(Product product)
    {
        String img_prod = Api.getThumbImgArray(product.img);
        String dp_url = "https://shop.example/products/show/" + product.id + "?r=share";

        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(String.valueOf(product.id))
                .setTitle(product.name)
                .setContentDescription(product.title)
                .setContentImageUrl(img_prod)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", "product")
                .addContentMetadata("link", String.valueOf(product.id));

        LinkProperties lp = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", dp_url)
                .addControlParameter("$desktop_url", dp_url)
                .addControlParameter("$ios_url", dp_url)
                .addControlParameter("$android_url", dp_url);

        buo.generateShortUrl(this, lp, (String url, BranchError error) -> {
            if (error == null)
            {
                // Sends the short URL as plain text through a chooser titled with the product
                // name.
                shareLink(url, product.name);
            }
        });
    }

    /**
     * Static accessor for the MainActivity instance. The RedirectActivity branches below test its
     * result for null before using it.
     */
    private MainActivity mainActivity()
    {
        return MainActivity.getActivity();
    }

    private void shareLink(String content, String subject)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(sendIntent, subject));
    }

    /**
     * These accessors cast pageAdapter.mLastFragment, which is null until the pager's first
     * setPrimaryItem. getCurrentFragment returns null before then, and the others would
     * dereference null, so call them only once a page is primary.
     */
    public PurchaseFragment getCurrentFragment() { return (PurchaseFragment)pageAdapter.mLastFragment; }
    Recipe getCurrentRecipe()
    {
        return ((PurchaseFragment)pageAdapter.mLastFragment).getCurrentRecipe();
    }

    Product getProduct()
    {
        return ((PurchaseFragment)pageAdapter.mLastFragment).getProduct();
    }

    ProductDetail getProductDetail()
    {
        return ((PurchaseFragment)pageAdapter.mLastFragment).getProductDetail();
    }

    List<ProductOption> getProductOptions()
    {
        return ((PurchaseFragment)pageAdapter.mLastFragment).getProductOptions();
    }

    /**
     * Turns the current recipe's delivery dealers into a JSON array of id objects. For example,
     * dealers 3 and 7 give [{"id":3},{"id":7}]. Returns null when there is no recipe, no delivery
     * or no dealers; a dealer whose put fails is logged and left out.
     */
    String getDealerIds()
    {
        if (getCurrentRecipe() != null)
        {
            Delivery delivery = getCurrentRecipe().delivery;
            if (delivery != null && delivery.dealers != null && delivery.dealers.size() > 0)
            {
                JSONArray jsonArray = new JSONArray();
                for (Dealer dealer : delivery.dealers)
                {
                    JSONObject jobject = new JSONObject();
                    try
                    {
                        jobject.put("id", dealer.id);
                        jsonArray.put(jobject);
                    } catch (JSONException e)
                    {
                        Api.Log("getDealerIds() object put error");
                    }
                }

                return jsonArray.toString();
            }
        }

        return null;
    }

    /**
     * True once onShowOption has created the option sheet for the current detail page.
     * updateToolbar resets it when it dismisses the sheet.
     */
    public boolean isClickInDetail = false;
    /**
     * Separate debounce for the PIN-register dialog button, so a recent bottom tap does not block
     * it.
     */
    private long mLastClickTimePinRegisterPopup = 0;

    /**
     * Handles taps on all three bottom bars. A tap within 1500 ms of the last accepted one is
     * dropped: with taps at 10000, 11200 and 11600 ms, the second is dropped and the third passes,
     * because only accepted taps reset the timer. The current page's content type then picks the
     * action; unlisted types do nothing.
     */
    void onClickBottom()
    {
        if (dday) return;
        if (isSoldOut) return;

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500)
        {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (getCurrentRecipe() == null) return;

        final Recipe.ContentType type= getCurrentRecipe().getContentType();
        switch (type) {
            case SHOP_DETAIL: {
                onShowOption();
                break;
            }

            case SHOP_CART: {
                // A logged-out user is sent to login with "cart" as the source instead of
                // ordering.
                if (UserInfo.get(this).isValid()) {
                    if (getCurrentFragment() != null) {
                        // The order recipe copies arr_OptionIds, arr_CartIds and final_price from
                        // the fragment, and does so only after cal_cart_data returns true.
                        if (getCurrentFragment().cal_cart_data()) {
                            Recipe recipe = new Recipe(Recipe.ContentType.SHOP_ORDER);
                            recipe.products_options = getCurrentFragment().arr_OptionIds.toString();
                            recipe.totalPrice = getCurrentFragment().final_price;
                            recipe.carts = getCurrentFragment().arr_CartIds.toString();

                            if (recipe.carts != null) {
                                recipe.is_cart = true;
                            } else {
                                recipe.is_cart = false;
                                MyCoupon.instance().initCouponData();
                            }

                            // Sends a begin-checkout event with the total in KRW before the order
                            // page opens.
                            FAUtil.getInstance().sendFA_begin_checkout(recipe.totalPrice, "KRW");
                            setNextItem(recipe);

                            // Hides the cart bar and the whole toolbar container as the order page
                            // opens.
                            hideBottom_cart();
                            getToolbarContainer().setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    Api.showLogin(this, "cart", "");
                }
                break;
            }

            case SHOP_ORDER: {
                requestPurchase();
                break;
            }
            case ORDER_EDIT: {
                requestOrderEdit();
                break;
            }

            case ORDER_CANCEL: {
                requestOrderCancel();
                break;
            }

            case ORDER_CHANGE: {
                requestOrderChange();
                break;
            }

            case ORDER_REFUND: {
                requestOrderRefund();
                break;
            }

            // From the easy-pay list, the bottom button opens a new card-registration page with no
            // buyer attached.
            case EASY_PAY_LIST: {
                Recipe recipe = new Recipe(Recipe.ContentType.EASY_PAY_NEW);
                setNextItem(recipe);
                break;
            }

            // The buyer is present when this page was opened from checkout by requestSimplePay, so
            // addSimpleCard can carry it on to PIN registration. When the page was opened from the
            // easy-pay list, buyer stays null.
            case EASY_PAY_NEW: {
                final Recipe recipe = getCurrentRecipe();
                Buyer buyer = null;

                if (recipe != null && recipe.buyer != null)
                    buyer = recipe.buyer;

                requestPayNew(buyer);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the option sheet only when the product has at least one option. The first tap adds a
     * MultiOptionFragment to bg_container under the tag "multi_option", passing the product, its
     * detail, options and video players. Later taps reuse that sheet through visibleOption.
     */
    private void onShowOption()
    {
        if (getCurrentRecipe() != null) {
            final List<ProductOption> productOptions = getProductOptions();
            if (productOptions != null && productOptions.size() > 0) {
                if(isClickInDetail == false)
                {
                    isClickInDetail = true;

                    multiOptionFragment = new MultiOptionFragment();
                    multiOptionFragment.init(this, getProduct(), getProductDetail(), getProductOptions(), youtubePlayerView, getCurrentFragment().getArr_productExoplayer());
                    getSupportFragmentManager().beginTransaction().add(R.id.bg_container, multiOptionFragment, "multi_option").commit();
                }
                else
                {
                    multiOptionFragment.visibleOption();
                }
            }
        }
    }

    // 최종 결제 확인
    private boolean isValidPurchase(boolean is_new_tab)
    {
        // Runs the checks in a fixed order; the first failure shows one alert and returns false.
        // The order is: buyer and user present, buyer name, the three p fields, then for the
        // new-address tab the delivery fields and addr2, and last pay_agree. Each alert's button
        // scrolls the page to the section that needs fixing. recipe.userAddress must be non-null,
        // since user is read from it.
        final Recipe recipe = getCurrentRecipe();
        final Buyer buyer = recipe.buyer;
        final User user = recipe.userAddress.user;

        if (buyer == null || user == null)
        {
            PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_check_msg_buyer), "확인", new Runnable() {
                @Override
                public void run() {
                }
            });

            return false;
        }

        if (Api.nullOrEmpty(user.buyer_name))
        {
            PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_check_buyer_name), "확인", new Runnable() {
                @Override
                public void run() {
                    getCurrentFragment().scrollToPosition(ContentElementData.DataType.TYPE_ORDER_CUSTOMER_INFO);
                }
            });

            return false;
        }

        if (Api.nullOrEmpty(user.p1) || Api.nullOrEmpty(user.p2) || Api.nullOrEmpty(user.p3))
        {
            PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_check_buyer_tel), "확인", new Runnable() {
                @Override
                public void run() {
                    getCurrentFragment().scrollToPosition(ContentElementData.DataType.TYPE_ORDER_CUSTOMER_INFO);
                }
            });

            return false;
        }

        // Delivery fields are typed only on the new-address tab. The saved-address tab takes them
        // from the stored address, so they are not checked here.
        if (is_new_tab)
        {
            if (Api.nullOrEmpty(buyer.taker_name) || Api.nullOrEmpty(buyer.n1_p1) || Api.nullOrEmpty(buyer.n1_p2) || Api.nullOrEmpty(buyer.n1_p3) || Api.nullOrEmpty(buyer.postcode) || Api.nullOrEmpty(buyer.addr1))
            {
                PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_check_delivery_info), "확인", new Runnable() {
                    @Override
                    public void run() {
                        getCurrentFragment().scrollToPosition(ContentElementData.DataType.TYPE_ORDER_SHIPPING_TAB);
                    }
                });

                return false;
            }

            // A missing detail address gets its own alert, which also asks CommonAdapter to focus
            // the detail-address field.
            if (Api.nullOrEmpty(buyer.addr2))
            {
                PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_check_detail_address), "확인", new Runnable() {
                    @Override
                    public void run() {
                        getCurrentFragment().scrollToPosition(ContentElementData.DataType.TYPE_ORDER_SHIPPING_TAB);
                        CommonAdapter.instance().setFocusDetailAddr();
                    }
                });

                return false;
            }
        }

        if (!buyer.pay_agree)
        {
            PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_pay_agree), "확인", new Runnable() {
                @Override
                public void run() {
                    getCurrentFragment().scrollToPosition(ContentElementData.DataType.TYPE_ORDER_PAY_METHOD_TAB);
                }
            });

            return false;
        }

        return true;
    }

    /**
     * Builds a Buyer from the order page's recipe, validates the recipe, then branches on the
     * payment tab: tab 1 goes to stored-card simple pay, and any other tab to execPayments. The
     * buyer is filled before validation runs, but isValidPurchase reads the recipe, not this
     * buyer.
     */
    private void requestPurchase()
    {
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null)
        {
            Buyer buyer;
            if (recipe.buyer.is_new_tab)
            {
                User user = recipe.userAddress.user;
                buyer = new Buyer();

                // When the price after discounts is 0 and points were applied, the method becomes
                // "point". For example, finalPrice 0 with point 12000 gives "point", while
                // finalPrice 0 with point 0 keeps the chosen method.
                if (recipe.finalPrice == 0 && recipe.point != 0) {
                    buyer.pay_method = "point";
                } else {
                    buyer.pay_method = recipe.buyer.pay_method;
                }
                buyer.email = user.email;
                buyer.tel1 = recipe.buyer.tel1;
                buyer.tel2 = recipe.buyer.tel2;
                buyer.buyer_name = user.buyer_name;
                buyer.taker_name = recipe.buyer.taker_name;
                buyer.addr1 = recipe.buyer.addr1;
                buyer.addr2 = recipe.buyer.addr2;
                buyer.use_address = recipe.buyer.use_address;
                buyer.postcode = recipe.buyer.postcode;
                buyer.delivery_memo = recipe.buyer.delivery_memo;
                buyer.buyer_tel = user.buyer_tel;
                buyer.products_options = recipe.products_options;
                buyer.amount = recipe.finalPrice;
                buyer.coupon_data = MyCoupon.instance().getCouponData();

                buyer.point = recipe.point;
            }
            else
            {
                final UserAddress userAddress = recipe.userAddress;
                final User user = recipe.userAddress.user;
                buyer = new Buyer();
                if (recipe.finalPrice == 0 && recipe.point != 0) {
                    buyer.pay_method = "point";
                } else {
                    buyer.pay_method = recipe.buyer.pay_method;
                }
                buyer.email = user.email;

                // The checked address index comes from the fragment while it is attached,
                // otherwise 0. If the index is past the end of the list, the address, name, phone,
                // options and amount fields stay unset on the buyer.
                int addrIndex = 0;
                final PurchaseFragment fragment = getCurrentFragment();
                if (fragment != null && fragment.isAdded())
                    addrIndex = fragment.getCheckedAddrId();

                if (userAddress.address.size() > addrIndex) {
                    final Address address = userAddress.address.get(addrIndex);
                    buyer.buyer_tel = user.buyer_tel;
                    buyer.tel1 = address.tel1;
                    buyer.tel2 = address.tel2;
                    buyer.buyer_name = user.buyer_name;
                    buyer.taker_name = address.taker_name;
                    buyer.addr1 = address.addr1;
                    buyer.addr2 = address.addr2;
                    buyer.postcode = address.postcode;
                    buyer.delivery_memo = getCurrentFragment().getDeliveryMemo();
                    buyer.use_address = true;
                    buyer.products_options = recipe.products_options;
                    buyer.amount = recipe.finalPrice;
                }
                buyer.coupon_data = MyCoupon.instance().getCouponData();

                buyer.point = recipe.point;
            }

            // Validation uses recipe.buyer.is_new_tab, so only the new-address tab also checks the
            // typed delivery fields.
            if (!isValidPurchase(recipe.buyer.is_new_tab))
                return;

            // The checkout event receives every product id of this delivery, as strings, together
            // with check_minimum_amount.
            ArrayList<String> arr_pid = new ArrayList<>();
            for(int ii = 0; ii < recipe.delivery.products.size(); ii++)
            {
                arr_pid.add(String.valueOf(recipe.delivery.products.get(ii).id));
            }

            FBUtil.getInstance().FB_initiateCheckout(arr_pid, recipe.delivery.check_minimum_amount);

            // Orders that came from the cart also send the cart ids; direct orders leave carts
            // unset.
            if (recipe.is_cart)
            {
                buyer.is_cart = true;
                buyer.carts = recipe.carts;
            }

            // Tab 1 pays with a stored card. pay_method becomes "card_simple" unless points cover
            // the whole price, and the card_id and card_quota chosen on the order page are copied
            // over.
            if (recipe.buyer.selectTab == 1)
            {
                if (recipe.finalPrice == 0 && recipe.point != 0) {
                    buyer.pay_method = "point";
                } else {
                    buyer.pay_method = "card_simple";
                }

                buyer.card_id = getCurrentRecipe().buyer.card_id;
                buyer.card_quota = getCurrentRecipe().buyer.card_quota;
                requestSimplePay(recipe.cardsResult, buyer);
            }
            else
            {
                execPayments(buyer);
            }

            // Stores the delivery so showCompletePay can later send the purchase event for these
            // products. This runs right after the payment step starts, not after it succeeds.
            Api.setDelivery(recipe.delivery);
        }
    }

    /**
     * Chooses the next page for stored-card checkout. With no registered cards, the user first
     * registers one on EASY_PAY_NEW. With a card password set, the flow goes to PIN_CHECKOUT.
     * Otherwise a dialog leads to PIN_REGISTER. All three pages receive the same buyer.
     */
    private void requestSimplePay(CardsResult cardsResult, Buyer buyer)
    {
        if (cardsResult == null || cardsResult.data == null || cardsResult.data.size() == 0)
        {
            final Recipe recipe = new Recipe(Recipe.ContentType.EASY_PAY_NEW);
            recipe.buyer = buyer;
            setNextItem(recipe);
            return;
        }

        if (cardsResult.set_card_password)
        {
            final Recipe recipe = new Recipe(Recipe.ContentType.PIN_CHECKOUT);
            recipe.buyer = buyer;
            setNextItem(recipe);
        }
        else
        {
            PMDialog.showAlertWithSingleButton(this, getString(R.string.alert_pin_register_title), getString(R.string.alert_pin_register_button), new Runnable() {
                @Override
                public void run() {
                    // Ignores button presses within 1500 ms of the last accepted one, so repeated
                    // presses do not push several PIN pages.
                    if (SystemClock.elapsedRealtime() - mLastClickTimePinRegisterPopup < 1500)
                    {
                        return;
                    }
                    mLastClickTimePinRegisterPopup = SystemClock.elapsedRealtime();

                    final Recipe recipe = new Recipe(Recipe.ContentType.PIN_REGISTER);
                    recipe.buyer = buyer;
                    setNextItem(recipe);
                }
            });
        }
    }

    private boolean nullOrEmpty(String string)
    {
        return string == null || string.isEmpty();
    }

    int getCurrentItem() { return pager.getCurrentItem(); }
    void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Sends the edited delivery details of the current order after a confirm dialog, but only when
     * orderDetail.is_modify is set; otherwise it reports that nothing changed. Phone parts are
     * joined with hyphens, so parts a, b, c are sent as "a-b-c". Success closes the activity
     * through onClose, and a failed result shows the server's err_msg.
     */
    private void requestOrderEdit()
    {
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null)
        {
            final OrderDetail orderDetail = recipe.orderDetail;
            if (orderDetail != null)
            {
                if (orderDetail.is_modify)
                {
                    final PurchaseMain main = this;
                    PMDialog.showAlert_P(this, StringResManager.instance().getString(R.string.alert_order_edit_msg_confirm), "취소", "확인", new Runnable() {
                        @Override
                        public void run() {

                            final UserInfo userInfo = UserInfo.get(main);

                            // A logged-out user who confirms gets neither a request nor an alert.
                            if (userInfo.isValid())
                            {
                                APIHelper.enqueueWithRetry(RestClient.getClient().orderUpdate(userInfo.provider, userInfo.userId, userInfo.accessToken,
                                        orderDetail.id, orderDetail.addr1, orderDetail.addr2, orderDetail.t1p1 + "-" + orderDetail.t1p2 + "-" + orderDetail.t1p3,
                                        orderDetail.t2p1 + "-" + orderDetail.t2p2 + "-" + orderDetail.t2p3, orderDetail.postcode, orderDetail.taker_name,
                                        orderDetail.delivery_memo, Api.getVersion(main), Api.app_market), 3, new Callback<OrderUpdateResult>() {
                                    @Override
                                    public void onResponse(Call<OrderUpdateResult> call, Response<OrderUpdateResult> response) {
                                        if (response.isSuccessful())
                                        {
                                            final OrderUpdateResult result = response.body();

                                            if (result != null)
                                            {
                                                if (result.success)
                                                {
                                                    APIHelper.SUCCESS(call);
                                                    onClose();
                                                }
                                                else
                                                {
                                                    APIHelper.FAIL(call);
                                                    PMDialog.showAlert_P_single(main, result.err_msg, "확인");
                                                }
                                            }
                                        }
                                        else
                                        {
                                            APIHelper.FAIL(call);
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<OrderUpdateResult> call, Throwable t) {
                                        APIHelper.FAIL(call);
                                    }
                                });
                            }
                        }
                    });
                }
                else
                {
                    PMDialog.showAlert_P_single(this, "변경사항이 없습니다.", "확인");
                }
            }
        }
    }

    /**
     * After confirmation, asks the server to cancel the whole order by id. Success closes the
     * activity through onClose; a failed result shows err_msg, and HTTP or network failures are
     * only reported to APIHelper.
     */
    private void requestOrderCancel()
    {
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null) {
            final OrderDetail orderDetail = recipe.orderDetail;
            if (orderDetail != null) {
                final PurchaseMain main = this;
                PMDialog.showAlert_P(this, "주문취소를 하시겠습니까?", "취소", "확인", new Runnable() {
                    @Override
                    public void run() {
                        final UserInfo userInfo = UserInfo.get(main);
                        APIHelper.enqueueWithRetry(RestClient.getClient().orderCancel(userInfo.provider, userInfo.userId, userInfo.accessToken, orderDetail.id,
                                Api.getVersion(main), Api.app_market), 3, new Callback<OrderCancelResult>() {
                            @Override
                            public void onResponse(Call<OrderCancelResult> call, Response<OrderCancelResult> response) {
                                if (response.isSuccessful()) {
                                    final OrderCancelResult result = response.body();
                                    if (result != null) {
                                        if (result.success) {
                                            APIHelper.SUCCESS(call);
                                            onClose();
                                        } else {
                                            APIHelper.FAIL(call);
                                            PMDialog.showAlert_P_single(main, result.err_msg, "확인");
                                        }
                                    }

                                } else
                                    APIHelper.FAIL(call);
                            }

                            @Override
                            public void onFailure(Call<OrderCancelResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Submits an exchange for the selected options of the current order. Local checks stop on a
     * missing order, a selected count of zero or less, or an empty reason. A null memo or options
     * value is sent as an empty string. The confirm dialog has a single button, so pressing it
     * always sends the request; success steps back one page instead of closing.
     */
    private void requestOrderChange()
    {
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null) {
            final OrderDetail orderDetail = recipe.orderDetail;
            if (orderDetail == null) {
                PMDialog.showAlert_P_single(this, "주문 정보가 없습니다!\n확인 바랍니다.", "확인");
                return;
            }

            final String reason = orderDetail.reason;
            final String reason_memo = orderDetail.reason_memo == null ? "" : orderDetail.reason_memo;
            final String products_options = orderDetail.products_options == null ? "" : orderDetail.products_options;

            if (orderDetail.products_options_count <= 0) {
                PMDialog.showAlert_P_single(this, "선택한 상품이 없습니다!\n확인 바랍니다.", "확인");
                return;
            }

            if (reason == null || reason.isEmpty()) {
                PMDialog.showAlert_P_single(this, "교환구분 정보가 없습니다!\n확인 바랍니다.", "확인");
                return;
            }

            final PurchaseMain main = this;
            PMDialog.showAlert_P_single(this, "교환접수를 하시겠습니까?", "확인", new Runnable() {
                @Override
                public void run() {
                    final UserInfo userInfo = UserInfo.get(main);

                    APIHelper.enqueueWithRetry(RestClient.getClient().orderChange(userInfo.provider, userInfo.userId, userInfo.accessToken, orderDetail.id,
                            products_options, reason, reason_memo, Api.getVersion(main), Api.app_market), 3, new Callback<OrderChangeResult>() {
                        @Override
                        public void onResponse(Call<OrderChangeResult> call, Response<OrderChangeResult> response) {
                            if (response.isSuccessful()) {
                                final OrderChangeResult result = response.body();
                                if (result != null) {
                                    if (result.success) {
                                        APIHelper.SUCCESS(call);

                                        setPrevItem();
                                    } else {
                                        APIHelper.FAIL(call);
                                        PMDialog.showAlert_P_single(main, result.err_msg, "확인");
                                    }
                                }
                            } else
                                APIHelper.FAIL(call);
                        }

                        @Override
                        public void onFailure(Call<OrderChangeResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same flow as requestOrderChange but sent as a refund, and its confirm dialog offers cancel.
     * When orderDetail.vbank is non-empty, the refund bank, account and holder are also required,
     * in that order, and sent through orderRefundWithVBank; otherwise orderRefund is used.
     */
    private void requestOrderRefund()
    {
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null) {
            final OrderDetail orderDetail = recipe.orderDetail;
            if (orderDetail == null) {
                PMDialog.showAlert_P_single(this, "주문 정보가 없습니다!\n확인 바랍니다.", "확인");
                return;
            }

            final String reason = orderDetail.reason;
            final String reason_memo = orderDetail.reason_memo == null ? "" : orderDetail.reason_memo;
            final String products_options = orderDetail.products_options == null ? "" : orderDetail.products_options;

            if (orderDetail.products_options_count <= 0) {
                PMDialog.showAlert_P_single(this, "선택한 상품이 없습니다!\n확인 바랍니다.", "확인");
                return;
            }

            if (reason == null || reason.isEmpty()) {
                PMDialog.showAlert_P_single(this, "교환구분 정보가 없습니다!\n확인 바랍니다.", "확인");
                return;
            }

            if (orderDetail.vbank != null && !orderDetail.vbank.isEmpty())
            {
                if (orderDetail.refund_bank == null || orderDetail.refund_bank.isEmpty())
                {
                    PMDialog.showAlert_P_single(this, "선택된 은행이 없습니다!\n확인 바랍니다.", "확인");
                    return;
                }

                if (orderDetail.refund_account == null || orderDetail.refund_account.isEmpty())
                {
                    PMDialog.showAlert_P_single(this, "은행계좌를 입력해야 합니다.\n확인 바랍니다.", "확인");
                    return;
                }

                if (orderDetail.refund_holder == null || orderDetail.refund_holder.isEmpty())
                {
                    PMDialog.showAlert_P_single(this, "예금주명을 입력해야 합니다.\n확인 바랍니다.", "확인");
                    return;
                }
            }

            final PurchaseMain main = this;
            PMDialog.showAlert_P(this, "환불접수 하시겠습니까?", "취소", "확인", new Runnable() {
                @Override
                public void run() {
                    final UserInfo userInfo = UserInfo.get(main);

                    // The endpoint is chosen by the same vbank test as the checks above, so the
                    // extra fields are sent only when they were validated.
                    APIHelper.enqueueWithRetry(orderDetail.vbank != null && !orderDetail.vbank.isEmpty() ?
                            RestClient.getClient().orderRefundWithVBank(userInfo.provider, userInfo.userId, userInfo.accessToken, orderDetail.id,
                                    products_options, reason, reason_memo, orderDetail.refund_bank, orderDetail.refund_account,
                                    orderDetail.refund_holder, Api.getVersion(main), Api.app_market) :
                            RestClient.getClient().orderRefund(userInfo.provider, userInfo.userId, userInfo.accessToken, orderDetail.id,
                                    products_options, reason, reason_memo, Api.getVersion(main), Api.app_market), 3, new Callback<OrderRefundResult>() {
                        @Override
                        public void onResponse(Call<OrderRefundResult> call, Response<OrderRefundResult> response) {
                            if (response.isSuccessful()) {
                                final OrderRefundResult result = response.body();
                                if (result != null) {
                                    if (result.success) {
                                        APIHelper.SUCCESS(call);
                                        setPrevItem();
                                    } else {
                                        APIHelper.FAIL(call);
                                        PMDialog.showAlert_P_single(main, result.err_msg, "확인");
                                    }
                                }
                            } else
                                APIHelper.FAIL(call);
                        }

                        @Override
                        public void onFailure(Call<OrderRefundResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
                }
            });
        }
    }

    /**
     * Pays directly through the server for the "card_simple" and "point" methods, with the loading
     * dialog shown during the call; every other method opens the Payments sheet instead. The
     * overload that carries coupon_data is used only when the buyer has coupon data. pay_method
     * must be non-null. Success opens the completion flow for the returned merchant_uid; a null
     * buyer gets the buyer-info alert.
     */
    public void execPayments(final Buyer buyer)
    {
        if (buyer != null)
        {
            if (buyer.pay_method.equals("card_simple") || buyer.pay_method.equals("point"))
            {
                LOADING_START();
                final UserInfo userInfo = UserInfo.get(this);

                APIHelper.enqueueWithRetry(buyer.coupon_data != null ? RestClient.getClient().execPayments(userInfo.provider, userInfo.userId, Api.getUUID(getApplicationContext()), userInfo.accessToken, Api.getVersion(getApplicationContext()),
                    Api.platform, Api.app_market, buyer.pay_method, buyer.email, buyer.buyer_tel, buyer.tel1, buyer.tel2, buyer.buyer_name, buyer.taker_name, buyer.addr1, buyer.addr2,
                        buyer.postcode, buyer.delivery_memo, buyer.products_options, buyer.carts, buyer.point, buyer.amount, buyer.use_address, buyer.card_id, buyer.card_quota,
                        buyer.coupon_data, buyer.card_password, Api.getReferer()) :
                        RestClient.getClient().execPayments(userInfo.provider, userInfo.userId, Api.getUUID(getApplicationContext()), userInfo.accessToken, Api.getVersion(getApplicationContext()),
                        Api.platform, Api.app_market, buyer.pay_method, buyer.email, buyer.buyer_tel, buyer.tel1, buyer.tel2, buyer.buyer_name, buyer.taker_name, buyer.addr1, buyer.addr2,
                        buyer.postcode, buyer.delivery_memo, buyer.products_options, buyer.carts, buyer.point, buyer.amount, buyer.use_address, buyer.card_id, buyer.card_quota,
                        buyer.card_password, Api.getReferer()), 3, new Callback<PaymentResult>() {
                    @Override
                    public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                        // Loading ends before the body is examined, so every response, including
                        // an HTTP error, closes the dialog; onFailure does the same.
                        LOADING_END();

                        if (response.isSuccessful())
                        {
                            PaymentResult result = response.body();
                            if (result != null)
                            {
                                if (result.success)
                                {
                                    APIHelper.SUCCESS(call);
                                    ((PurchaseMain)activity).showCompletePay(result.merchant_uid);
                                }
                                else
                                {
                                    APIHelper.FAIL(call);
                                    PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                                }
                            }
                        }
                        else
                        {
                            APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentResult> call, Throwable t) {
                        LOADING_END();
                        APIHelper.FAIL(call);
                    }
                });
            }
            else
            {
                showPayments(buyer);
            }
        }
        else
        {
            PMDialog.showAlert_P_single(this, StringResManager.instance().getString(R.string.alert_check_msg_buyer), "확인");
        }
    }

    /**
     * Final step of card or PIN registration: shows a toast, then steps back one page, or closes
     * the activity when already at page 0.
     */
    public void pinRegisterComplete()
    {
        SquareToast.show(getApplicationContext(), "카드가 등록되었습니다.", Toast.LENGTH_SHORT);
        setPrevItem();
    }

    /**
     * The "payments" tag check keeps a second tap from adding another payment sheet while one is
     * open. Each new sheet replaces the payments field used by the redirect and bank-pay handling.
     */
    void showPayments(Buyer buyer)
    {
        if (getSupportFragmentManager().findFragmentByTag("payments") == null) {
            payments = new Payments();
            payments.setActivity(this);
            payments.showPayments(getSupportFragmentManager(),"payments", buyer);
        }
    }

    /**
     * popup
     */
    public void showFinancialTerms()
    {
        // Shows the terms sheet only when none with its tag exists, then hides btnBottom after 240
        // ms.
        if (getSupportFragmentManager().findFragmentByTag("financial_terms") == null)
        {
            final FinancialTerms financialTerms = new FinancialTerms();
            financialTerms.showFinancialTerms(getSupportFragmentManager(),"financial_terms", this);

            hideBottom();
        }
    }

    public View getToolbarContainer()
    {
        return toolbarContainer;
    }

    public int getToolbarHeight()
    {
        return toolbarHeight;
    }

    /**
     * Opens the cart as the next page, then pauses the YouTube player and every product video
     * player of the page being left.
     */
    void onCart()
    {
        setNextItem(new Recipe(Recipe.ContentType.SHOP_CART));

        if(youtubePlayerView != null)
            youtubePlayerView.pause();

        if(getCurrentFragment().getArr_productExoplayer() != null)
        {
            for(int ii = 0; ii < getCurrentFragment().getArr_productExoplayer().size(); ii++)
            {
                getCurrentFragment().getArr_productExoplayer().get(ii).pauseExoPlayer();
            }
        }
    }

    /**
     * Pages can change only through setNextItem and setPrevItem because swiping is disabled on the
     * pager.
     */
    void initMainLayout()
    {
        pageAdapter = new PurchaseMain.PMPageAdapter(getSupportFragmentManager(), this);
        pager = findViewById(R.id.pager);
        pager.setPagingDisabled();

        pager.setScrollDurationFactor(3);
        pager.setAdapter(pageAdapter);
    }

    public int getProductId()
    {
        return product_id;
    }

    public String getScreen()
    {
        return screen;
    }

    /**
     * screen, impression, im_position and location are overwritten by every adapter setNextItem
     * from the new recipe, so they describe the page most recently pushed.
     */
    public void setScreen(String screen)
    {
        this.screen = screen;
    }

    public String getImpression()
    {
        return impression;
    }

    public void setImpression(String impression)
    {
        this.impression = impression;
    }

    public int getIm_position()
    {
        return im_position;
    }

    public void setIm_position(int im_position)
    {
        this.im_position = im_position;
    }

    public boolean getIsPopup() {
        return isPopup;
    }

    public boolean getIsPush() {
        return isPush;
    }

    public String getPopup_title() {
        return popup_title;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLocation()
    {
        return location;
    }

    /**
     * Pushes recipe onto the page history and moves the pager one page right. Posting with a delay
     * of 0 runs this after the current main-thread message finishes. The page change triggers
     * PMPageAdapter.setPrimaryItem, which loads this recipe into the new page.
     */
    public void setNextItem(final Recipe recipe)
    {
        new Handler().postDelayed(() -> {
            pageAdapter.setNextItem(recipe, true);
            if (pager != null) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }, 0);
    }

    /**
     * Moves one page left with isNext false, so setPrimaryItem drops the recipe of the page being
     * left and reloads the previous one. At page 0 it closes the activity instead.
     */
    public void setPrevItem()
    {
        if (pager.getCurrentItem() > 0)
        {
            new Handler().postDelayed(() -> {
                pageAdapter.isNext = false;
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }, 0);
        }
        else
        {
           onClose();
        }
    }

    /**
     * Clears Glide's memory cache and marks RecipeTimer as in the background; onResume clears that
     * mark.
     */
    @Override
    public void onPause() {
        super.onPause();

        Glide.get(this).clearMemory();
        RecipeTimer.getInstance().is_background = true;
    }

    /**
     * Clears RecipeTimer's background mark, then checks whether a returning screen asked for a
     * cart reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        RecipeTimer.getInstance().is_background = false;

        if(this.requestCode_ == 800){
            // The flag is cleared before the reload, so one request to reload the cart causes one
            // requestCart_v4 call.
            if(Api.is_reload_cart == true){
                Api.is_reload_cart = false;

                if(getCurrentFragment() != null){
                    getCurrentFragment().requestCart_v4();

                    Log.d("purchaseCallbackkㅁㅁㅁ", "refresh nedd");
                }
            }
        }
    }

    /**
     * Without launch extras, pageAdapter is null and the default back runs. Otherwise the current
     * page's video players are closed before isBackToCart chooses between offering to save the
     * order to the cart and a plain page back.
     */
    @Override
    public void onBackPressed()
    {
        if (pageAdapter == null)
        {
            super.onBackPressed();
            return;
        }

        if(getCurrentFragment().getArr_productExoplayer() != null)
        {
            for(int ii = 0; ii < getCurrentFragment().getArr_productExoplayer().size(); ii++)
            {
                getCurrentFragment().getArr_productExoplayer().get(ii).setCloseExoplayer();
            }
        }

        isBackToCart();
    }

    /**
     * Opens the shopping list in whichever activity launched this one, matched by a substring of
     * the caller's class name, then finishes. getCallingActivity is non-null only when this
     * activity was started for a result, so a plain start falls back to MainActivity. A
     * MainActivity caller opens its order page rather than the shopping list.
     */
    public void gotoShoppingList()
    {
        ComponentName componentName = getCallingActivity();
        if (componentName != null) {
            if (componentName.getClassName().contains("MainActivity"))
            {
                mainActivity().gotoMyOrder();
            }
            else if (componentName.getClassName().contains("ShopCategoryMain"))
            {
                ShopCategoryMain.getActivity().gotoShoppingList();
            }
            else if (componentName.getClassName().contains("SearchCategoryMain"))
            {
                SearchCategoryMain.getActivity().gotoShoppingList();
            }
            else if (componentName.getClassName().contains("ContentViewMain"))
            {
                ContentViewMain.getActivity().gotoShoppingList();
            }
            else if (componentName.getClassName().contains("RedirectActivity"))
            {
                // A RedirectActivity caller has the redirect screen finished, and MainActivity,
                // when it exists, opens the order page.
                if (mainActivity() != null)
                {
                    if (RedirectActivity.getActivity() != null)
                        RedirectActivity.getActivity().finish();

                    mainActivity().gotoMyOrder();
                }
                else
                {
                    if (RedirectActivity.getActivity() != null)
                        RedirectActivity.getActivity().finish();
                }
            }
            else
            {
                mainActivity().gotoShoppingList();
            }
        }
        else
        {
            mainActivity().gotoShoppingList();
        }
        finish();
    }
    /**
     * Uses the same caller dispatch as gotoShoppingList, but every branch opens the shop home, and
     * the activity finishes afterwards.
     */
    public void gotoShopHome()
    {
        ComponentName componentName = getCallingActivity();
        if (componentName != null) {
            if (componentName.getClassName().contains("MainActivity"))
            {
                mainActivity().gotoShopHome();
            }
            else if (componentName.getClassName().contains("ShopCategoryMain"))
            {
                ShopCategoryMain.getActivity().gotoShopHome();
            }
            else if (componentName.getClassName().contains("SearchCategoryMain"))
            {
                SearchCategoryMain.getActivity().gotoShopHome();
            }
            else if (componentName.getClassName().contains("ContentViewMain"))
            {
                ContentViewMain.getActivity().gotoShopHome();
            }
            else if (componentName.getClassName().contains("RedirectActivity"))
            {
                if (mainActivity() != null)
                {
                    if (RedirectActivity.getActivity() != null)
                        RedirectActivity.getActivity().finish();

                    mainActivity().gotoShopHome();
                }
                else
                {
                    if (RedirectActivity.getActivity() != null)
                        RedirectActivity.getActivity().finish();
                }
            }
            else
            {
                mainActivity().gotoShopHome();
            }
        }
        else
        {
            mainActivity().gotoShopHome();
        }
        finish();
    }

    /**
     * Leaves the flow. A MainActivity caller, or no caller, starts MainActivity again; a
     * ShopCategoryMain caller gets its toolbar reinitialized 240 ms later; other callers only see
     * this activity finish. The slide-right transition applies in every case.
     */
    public void onClose() {
        final ComponentName componentName = getCallingActivity();
        if (componentName != null) {
            if (componentName.getClassName().contains("MainActivity"))
            {
                startActivity(new Intent(this, MainActivity.class));
            }
            else if (componentName.getClassName().contains("ShopCategoryMain"))
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShopCategoryMain.getActivity().initToolbar();
                    }
                }, 240);
            }
        }
        else
        {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    /**
     * Passes the refresh to the current page, and does nothing before the first page becomes
     * primary.
     */
    void refresh()
    {
        if (pageAdapter.mLastFragment != null)
            ((PurchaseFragment)pageAdapter.mLastFragment).refresh();
    }

    // 바로 주문 화면에서 뒤로 갈 때 장바구니에 담을지 묻는다
    private void isBackToCart()
    {
        // Only a SHOP_ORDER page that was not reached from the cart asks first. Answering no steps
        // back without saving; answering yes sets Api.is_reload_cart and adds the items through
        // addCartToBack, which steps back only on success.
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null && !recipe.is_cart && recipe.getContentType() == Recipe.ContentType.SHOP_ORDER)
        {
            PMDialog.showAlert_NP(this, "주문하시려던 상품을 장바구니에 담으시겠습니까?", "아니요", "예",
                    () -> ((PurchaseMain)activity).setPrevItem(),
                    () -> {
                        Api.is_reload_cart = true;
                        ((PurchaseMain)activity).addCartToBack();
                    });
        }
        else
        {
            setPrevItem();
        }
    }

    /**
     * Adds the order page's options to the cart, replacing every "quantity" in the options string
     * with "cnt"; for example [{"id":5,"quantity":2}] is sent as [{"id":5,"cnt":2}]. Logged-in
     * users send their credentials, guests only the device UUID. Success stores the new cart count
     * from result.data.carts and steps back. Any failure keeps the user on the order page with an
     * alert or toast.
     */
    private void addCartToBack()
    {
        final Recipe recipe = getCurrentRecipe();

        if (recipe != null && recipe.getContentType() == Recipe.ContentType.SHOP_ORDER && recipe.products_options != null)
        {
            final String options = recipe.products_options.replace("quantity", "cnt");
            final String uuid = Api.getUUID(this);
            final UserInfo userInfo = UserInfo.get(this);

            APIHelper.enqueueWithRetry(userInfo.isValid() ?
                    RestClient.getClient().addCartOption(uuid, options, userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(this), Api.app_market) :
                    RestClient.getClient().addCartOption(uuid, options, Api.getVersion(this), Api.app_market), 3, new Callback<CartsResult>() {
                @Override
                public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                    if (response.isSuccessful())
                    {
                        final CartsResult result = response.body();

                        if (result != null)
                        {
                            if (result.success)
                            {
                                APIHelper.SUCCESS(call);
                                userInfo.setCart(result.data.carts.size());
                                setPrevItem();
                            }
                            else
                            {
                                APIHelper.FAIL(call);
                                PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                            }
                        }
                    }
                    else
                    {
                        APIHelper.FAIL(call);
                        Toast.makeText(getApplicationContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CartsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    Toast.makeText(getApplicationContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The chosen postcode comes back through onActivityResult under SEARCH_POST_CODE.
     */
    public void showPostCode()
    {
        startActivityForResult(new Intent(this, PostCodeActivity.class), SEARCH_POST_CODE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Pager adapter over a fixed number of PurchaseFragment pages. It tracks which page is primary
     * and keeps recipeList as a stack where index i holds the recipe for page i+1. Page 0 is built
     * by PurchaseFragment.init, refreshed on return and never read from the list.
     */
    public class PMPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed page count, which bounds how deep the history can go: at most 1023 pushes beyond
         * page 0.
         */
        final int ITEMS = 1024;
        /**
         * Starts at -1, so the first setPrimaryItem counts as a change and does not pause Glide.
         */
        int mLastPosition = -1;
        /**
         * Direction of the last move: true after setNextItem and false after setPrimaryItem's
         * caller setPrevItem. setPrimaryItem reads it to decide between loading and popping
         * history.
         */
        boolean isNext = false;
        PurchaseMain main;
        Fragment mLastFragment;
        /**
         * Last recipe pushed. updateItem needs it non-null, so no page past 0 is loaded before the
         * first push.
         */
        Recipe recipe = null;
        List<Recipe> recipeList = new ArrayList<>();

        PMPageAdapter(FragmentManager fm, PurchaseMain activity) {
            super(fm);
            main = activity;
        }

        @Override
        public int getCount() {
            return ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            return PurchaseFragment.init(position, main);
        }

        /**
         * The framework calls this repeatedly, so the work only runs on an actual position change.
         * Glide requests pause during the switch and resume once the new fragment is added. Trace:
         * from page 0, setNextItem(cart) makes the list [cart] and moves to page 1, so updateItem
         * loads index 0. From page 2 with [cart, order], setPrevItem moves to page 1, removes
         * index 1 and reloads cart.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            if (position != mLastPosition) {
                if (mLastPosition >= 0) {
                    Glide.with(activity).pauseRequests();
                }

                mLastFragment = (Fragment) object;
                mLastPosition = position;

                if (mLastFragment.isAdded()) {
                    if (position > 0) {
                        updateItem(isNext, position, object);
                    } else {
                        // Returning to page 0 refreshes it and empties the history, so the next
                        // push starts again at index 0.
                        refresh();
                        clearHistory();
                    }

                    Glide.with(activity).resumeRequests();
                }

                // Only forward moves call initScrollPosition on the new page.
                if (isNext)
                    ((PurchaseFragment)object).initScrollPosition();

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Stores the recipe and copies its analytics fields onto the activity. With isHistory true
         * it also appends the recipe, which becomes the content of the next page.
         */
        public void setNextItem(final Recipe recipe, boolean isHistory)
        {
            isNext = true;

            this.recipe = recipe;
            setScreen(recipe.screen);
            setImpression(recipe.impression);
            setIm_position(recipe.im_position);
            setLocation(recipe.location);

            if(isHistory)
                recipeList.add(recipe);
        }

        /**
         * Forward: clears the fragment and loads recipeList[position-1] fresh. Back: removes
         * recipeList[position], the page just left, then reloads recipeList[position-1] with the
         * back flag set to true. The guard stops when the history is shorter than the position.
         */
        void updateItem(boolean isNext, int position, Object object)
        {
            if (main == null || recipe == null || object == null || position < 0 || recipeList.size() < position)
                return;

            final Recipe lastRecipe = recipeList.get(position - 1);
            if (lastRecipe == null)
                return;

            final PurchaseFragment purchaseFragment = (PurchaseFragment)object;

            if (isNext)
            {
                purchaseFragment.clearData();
                purchaseFragment.onRecipeUpdated(lastRecipe, false);
            }
            else
            {
                if (recipeList.size() > 0)
                {
                    recipeList.remove(position);
                    purchaseFragment.onRecipeUpdated(lastRecipe, true);
                }
            }
        }

        private void refresh()
        {
            main.refresh();
        }

        void clearHistory()
        {
            recipeList.clear();
        }

        void clearData(Object object)
        {
            ((PurchaseFragment)object).clearData();
        }
    }

    /**
     * Records requestCode_ first, for every result, so onResume can test it. Postcode results go
     * to the shared CommonAdapter with the current dealer ids. Card-registration results replace
     * the card list in each pay-method tab of the current page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("purchaseCallbackk", "requestCode : " + requestCode);
        this.requestCode_ = requestCode;

        if (requestCode == SEARCH_POST_CODE && data != null && data.getExtras() != null) {
            final String post_code = data.getExtras().getString("data");
            CommonAdapter.instance().setPostCode(getApplicationContext(), post_code, getDealerIds());
        }

        /**
         * 등록된 카드 리스트 새로고침 위해
         */
        if (requestCode == REGISTER_CARD && data != null)
        {
            CardsResult cardsResult = (CardsResult) data.getSerializableExtra("card_list");

            List<ContentElementData> datas = getCurrentFragment().getContentList();

            if (datas != null)
            {
                for (ContentElementData element : datas)
                {
                    // Only elements that have already built their control are updated; a tab not
                    // yet bound is skipped.
                    if (element.type == ContentElementData.DataType.TYPE_ORDER_PAY_METHOD_TAB && element.baseControl != null)
                    {
                        final OrderPayMethodTab tab = (OrderPayMethodTab)element.baseControl;

                        tab.reloadCardList(cardsResult.data);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Handles the bank-transfer result sent back as "bankpay_value" and "bankpay_code" extras,
        // and only while a payments web view exists. Each listed non-"000" code shows its alert
        // and reposts the main pay page. "000" posts the result with Utility.BANK_TID to
        // Utility.NICE_BANK_URL, encoded as EUC-KR. Any other code does nothing.
        if ( data != null && data.hasExtra("bankpay_value") && data.hasExtra("bankpay_code")) {
            final String resVal = data.getExtras().getString("bankpay_value");
            final String resCode = data.getExtras().getString("bankpay_code");
            Log.i("NICE", "resCode : " + resCode);

            if(payments != null && payments.getWebView() != null) {
                if ("091".equals(resCode)) {
                    Utility.AlertDialog("인증 오류", "계좌이체 결제를 취소하였습니다.", getApplicationContext());
                    payments.getWebView().postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", null);
                } else if ("060".equals(resCode)) {
                    Utility.AlertDialog("인증 오류", "타임아웃", getApplicationContext());
                    payments.getWebView().postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", null);
                } else if ("050".equals(resCode)) {
                    Utility.AlertDialog("인증 오류", "전자서명 실패", getApplicationContext());
                    payments.getWebView().postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", null);
                } else if ("040".equals(resCode)) {
                    Utility.AlertDialog("인증 오류", "OTP/보안카드 처리 실패", getApplicationContext());
                    payments.getWebView().postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", null);
                } else if ("030".equals(resCode)) {
                    Utility.AlertDialog("인증 오류", "인증모듈 초기화 오류", getApplicationContext());
                    payments.getWebView().postUrl(System.getProperty("wifetable.server", "https://web.nicepay.co.kr") + "/smart/mainPay.jsp", null);
                } else if ("000".equals(resCode)) {

                    String postData = "callbackparam2=" + Utility.BANK_TID + "&" + "bankpay_code=" + resCode + "&"
                            + "bankpay_value=" + resVal;

                    payments.getWebView().postUrl(Utility.NICE_BANK_URL, EncodingUtils.getBytes(postData, "euc-kr"));
                }
            }
        }
    }

    /**
     * Dismisses the loading and add-to-cart dialogs and tells PMDialog to clean up before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        PMDialog.onDestroy();
        dismissDialogs();

        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void search(String findString)
    {

    }

    /**
     * Starts loading the completion page only when none with the "completePay" tag exists and
     * Api.isValidContext accepts the activity; exceptions from starting the load are swallowed.
     * The purchase event reuses the delivery that requestPurchase stored through Api.setDelivery.
     */
    public void showCompletePay(String merchant_uid)
    {
        if (getSupportFragmentManager().findFragmentByTag("completePay") == null && Api.isValidContext(this))
        {
            try {
                loadCompletePayData(merchant_uid);
            } catch (Exception e) {
            }

            final Delivery delivery = Api.getDelivery();
            if(delivery != null)
            {
                ArrayList<String> arr_pid = new ArrayList<>();
                for(int ii = 0; ii < delivery.products.size(); ii++)
                {
                    arr_pid.add(String.valueOf(delivery.products.get(ii).id));
                }

                FBUtil.getInstance().FB_Purchase(arr_pid, delivery.check_minimum_amount);
            }
        }
    }

    /**
     * Fetches the order result by merchant_uid and shows CompletePay when it succeeds. The error
     * code tested below sends the same request again at once. Other error codes, HTTP errors and
     * network failures leave the screen unchanged.
     */
    private void loadCompletePayData(String merchant_uid)
    {
        final UserInfo userInfo = UserInfo.get(this);
        final PurchaseMain context = this;

        APIHelper.enqueueWithRetry(RestClient.getClient().getOrderDetailResult_v4(merchant_uid, userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<CompletePayDataResult>() {
            @Override
            public void onResponse(Call<CompletePayDataResult> call, Response<CompletePayDataResult> response) {
                if (response.isSuccessful())
                {
                    final CompletePayDataResult result = response.body();

                    if (result != null)
                    {
                        if (result.success)
                        {
                            APIHelper.SUCCESS(call);

                            new CompletePay().showCompletePay(result.data, context, getSupportFragmentManager(),"completePay");
                        }
                        else
                        {
                            if (result.err_code != null && !result.err_code.isEmpty())
                            {
                                // 주문 정보가 아직 없으면 다시 요청
                                if (result.err_code.equals("ERR0038"))
                                {
                                    loadCompletePayData(merchant_uid);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CompletePayDataResult> call, Throwable t) {

            }
        });
    }

    /**
     * Opens url with ACTION_VIEW. Unlike startKakaoPlusFriend, it does not catch
     * ActivityNotFoundException.
     */
    public void openBrowser(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Shows the web view sheet only when none with the "webview" tag is open.
     */
    public void showWebViewPopup(String url, String title)
    {
        if (getSupportFragmentManager().findFragmentByTag("webview") == null)
        {
            final WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setActivity(this);
            webViewFragment.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }

    /**
     * Checks the registration form before calling addSimpleCard, stopping at the first failing
     * check with its alert. Each card-number group needs at least 4 characters, the year 4 and the
     * month 2. Type 1 also needs 6 birth-number characters and 2 password characters; any other
     * type needs business parts of 3, 2 and 5 characters. The terms must be accepted and the user
     * logged in.
     */
    private void requestPayNew(Buyer buyer)
    {
        final CardRegister cardRegister = getCurrentFragment().getCardRegister();

        if (cardRegister == null)
        {
            PMDialog.showAlert_P_single(this, "등록 정보가 올바르지 않습니다.", "확인");
            return;
        }

        final int nType = cardRegister.nType;

        if (cardRegister.strCardDigit1 == null || cardRegister.strCardDigit1.isEmpty() || cardRegister.strCardDigit1.length() < 4
                || cardRegister.strCardDigit2 == null || cardRegister.strCardDigit2.isEmpty() || cardRegister.strCardDigit2.length() < 4
                || cardRegister.strCardDigit3 == null || cardRegister.strCardDigit3.isEmpty() || cardRegister.strCardDigit3.length() < 4
                || cardRegister.strCardDigit4 == null || cardRegister.strCardDigit4.isEmpty() || cardRegister.strCardDigit4.length() < 4)
        {
            PMDialog.showAlert_P_single(this, "카드 정보가 올바르지 않습니다.", "확인", new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }

        if (cardRegister.strExpiryYear == null || cardRegister.strExpiryYear.isEmpty() || cardRegister.strExpiryYear.length() < 4
                || cardRegister.strExpiryMonth == null || cardRegister.strExpiryMonth.isEmpty() || cardRegister.strExpiryMonth.length() < 2)
        {
            PMDialog.showAlert_P_single(this, "유효 기간이 올바르지 않습니다.", "확인");
            return;
        }

        // 1: 개인 카드, 그 외: 법인 카드
        if (nType == 1)
        {
            if (cardRegister.strBirthNumber == null || cardRegister.strBirthNumber.isEmpty() || cardRegister.strBirthNumber.length() < 6)
            {
                PMDialog.showAlert_P_single(this, "생년월일 정보가 올바르지 않습니다.", "확인");
                return;
            }

            if (cardRegister.strPassTwo == null || cardRegister.strPassTwo.isEmpty() || cardRegister.strPassTwo.length() < 2)
            {
                PMDialog.showAlert_P_single(this, "비밀번호 정보가 올바르지 않습니다.", "확인");
                return;
            }
        }
        else if (cardRegister.strBizDigit1 == null || cardRegister.strBizDigit1.isEmpty() || cardRegister.strBizDigit1.length() < 3
                || cardRegister.strBizDigit2 == null || cardRegister.strBizDigit2.isEmpty() || cardRegister.strBizDigit2.length() < 2
                || cardRegister.strBizDigit3 == null || cardRegister.strBizDigit3.isEmpty() || cardRegister.strBizDigit3.length() < 5)
        {
            PMDialog.showAlert_P_single(this, "사업자 번호가 올바르지 않습니다.", "확인");
            return;
        }

        if (!cardRegister.bUserAgree)
        {
            PMDialog.showAlert_P_single(this, "약관 내용에 동의해야 이용할 수 있습니다.", "확인");
            return;
        }

        if (UserInfo.get(this).isValid())
        {
            // The card number is sent hyphenated as "aaaa-bbbb-cccc-dddd" and the expiry as
            // "YYYY-MM", year first. The business number is the three parts run together.
            // addSimpleCard sends the birth number and password only for type 1, and bizNumber
            // only for other types.
            final String cardNumber = cardRegister.strCardDigit1 + "-" + cardRegister.strCardDigit2 + "-" + cardRegister.strCardDigit3 + "-" + cardRegister.strCardDigit4;
            final String expiry = cardRegister.strExpiryYear + "-" + cardRegister.strExpiryMonth;
            final String bizNumber = cardRegister.strBizDigit1 + cardRegister.strBizDigit2 + cardRegister.strBizDigit3;

            addSimpleCard(nType, buyer, cardNumber, expiry, cardRegister.strBirthNumber, cardRegister.strPassTwo, bizNumber);
        }
        else
        {
            PMDialog.showAlert_P_single(this, "로그인 해야 이용할 수 있습니다.", "확인");
        }
    }

    /**
     * Registers the card through the personal or business endpoint chosen by cardType, with the
     * loading dialog shown. On success, if the server reports no card password yet, the next page
     * is PIN_REGISTER with the buyer and the new card id. If a password is already set,
     * registration ends through pinRegisterComplete. A null buyer still opens PIN_REGISTER, just
     * without a buyer.
     */
    public void addSimpleCard(int cardType, Buyer buyer, String cardNumber, String expiry, String birthNumber, String passTwo, String bizNumber)
    {
        final UserInfo userInfo = UserInfo.get(this);

        final Call request = cardType == 1 ?
                RestClient.getClient().addCardByPerson(userInfo.provider, userInfo.userId, userInfo.accessToken, cardNumber, expiry, birthNumber, passTwo,
                        Api.getVersion(this), Api.app_market) :
                RestClient.getClient().addCardByBiz(userInfo.provider, userInfo.userId, userInfo.accessToken, cardNumber, expiry, bizNumber,
                        Api.getVersion(this), Api.app_market);

        LOADING_START();

        APIHelper.enqueueWithRetry(request, 3, new Callback<CardsResult>() {
            @Override
            public void onResponse(Call<CardsResult> call, Response<CardsResult> response) {
                LOADING_END();

                if (response.isSuccessful())
                {
                    final CardsResult result = response.body();

                    if (result != null)
                    {
                        if (result.success)
                        {
                            APIHelper.SUCCESS(call);

                            if (!result.set_card_password)
                            {
                                final Recipe recipe = new Recipe(Recipe.ContentType.PIN_REGISTER);
                                if (buyer != null)
                                {
                                    recipe.buyer = buyer;
                                    recipe.buyer.card_id = result.id;
                                }
                                setNextItem(recipe);
                            }
                            else
                            {
                                pinRegisterComplete();
                            }
                        }
                        else
                        {
                            APIHelper.FAIL(call);
                            PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                        }
                    }
                }
                else
                {
                    APIHelper.FAIL(call);
                    PMDialog.showAlert_P_single(activity, "카드 등록 요청이 실패하였습니디.", "확인");
                }
            }

            @Override
            public void onFailure(Call<CardsResult> call, Throwable t) {
                LOADING_END();
                APIHelper.FAIL(call);
                PMDialog.showAlert_P_single(activity, "카드 등록 요청이 실패하였습니디.", "확인");
            }
        });
    }

    /**
     * Creates the loading dialog once: translucent, without a title, and not closed by touches
     * outside it. Each show starts the shake animation on loading_top, and each dismiss clears it,
     * so every show restarts the animation.
     */
    private void LOADING_INIT()
    {
        if (animation_loading == null) {
            animation_loading = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            animation_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            animation_loading.setContentView(R.layout.loading_dialog);
            animation_loading.setCanceledOnTouchOutside(false);

            animation_loading.setOnShowListener((DialogInterface dialog)-> {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake);

                if (anim != null)
                {
                    if (animation_loading != null)
                        animation_loading.findViewById(R.id.loading_top).setAnimation(anim);
                }
            });

            animation_loading.setOnDismissListener((DialogInterface dialog)-> {
                if (animation_loading != null) {
                    View view = animation_loading.findViewById(R.id.loading_top);
                    if (view != null && view.getAnimation() != null)
                        view.clearAnimation();
                }
            });
        }
    }

    /**
     * Used by LOADING_START and LOADING_END, which do nothing while it is null, that is, before
     * LOADING_INIT.
     */
    private Dialog animation_loading;
    public void LOADING_START() {
        if (animation_loading != null)
            animation_loading.show();
    }
    /**
     * cancel is called only while the dialog is showing, so an END without a START does nothing.
     */
    public void LOADING_END() {
        if (animation_loading != null && animation_loading.isShowing())
            animation_loading.cancel();
    }

    public void dismissDialogs()
    {
        if (animation_loading != null)
            animation_loading.dismiss();

        if (animation_addcart != null)
            animation_addcart.dismiss();
    }

    private Dialog animation_addcart;
    /**
     * Creates the add-to-cart dialog once. Every show runs moveViewToRightTop, and the end of that
     * animation closes the dialog again.
     */
    private void addCartAnimationInit()
    {
        if (animation_addcart == null) {
            animation_addcart = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            animation_addcart.requestWindowFeature(Window.FEATURE_NO_TITLE);
            animation_addcart.setContentView(R.layout.addcart_dialog);
            animation_addcart.setCanceledOnTouchOutside(false);

            animation_addcart.setOnShowListener((DialogInterface dialog)-> {
                moveViewToRightTop();
            });
        }
    }

    /**
     * Does not show the dialog while the activity is finishing, so it is never attached to a
     * closing window.
     */
    public void addCartAnimationStart()
    {
        if (!isFinishing() && animation_addcart != null)
            animation_addcart.show();
    }
    public void addCartAnimationStop()
    {
        if (animation_addcart != null && animation_addcart.isShowing())
            animation_addcart.cancel();
    }

    /**
     * Moves the cart icon right and down while shrinking it to nothing, over 1000 ms starting 700
     * ms after the dialog shows. The listener is attached after the post but before the delay runs
     * out, so onAnimationStart still fires.
     */
    private void moveViewToRightTop()
    {
        ViewGroup tC = animation_addcart.findViewById(R.id.transitions_container);
        View myView = tC.findViewById(R.id.icon_add_cart);

        // 트랜지션에 필요한 변수 생성
        DisplayMetrics size = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(size);

        int[] location = new int[2];
        myView.getLocationOnScreen(location);

        // Each offset is half the room left between the icon and the screen edge. For example, a
        // screen width of 1080 and an icon 100 wide at x 490 give (1080 - 100 - 490) / 2 = 245 px;
        // positive y moves down.
        final int x = (size.widthPixels - myView.getMeasuredWidth() - location[0]) / 2;
        final int y = (size.heightPixels -  myView.getMeasuredHeight() - location[1]) / 2;

        // 에니메이션 생성
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true); // 다시 오기 위해서는 이걸 false로 바꿔서 복귀
        set.setDuration(1000);

        // transition 설정/ x 좌표 이동거리, y좌표 이동거리
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, x, 0, y);
        set.addAnimation(translateAnimation);

        // Scale 설정/ 시작 x,y 배율, 끝 x,y 배율, 피봇 포인트 설정
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF ,0.7f, Animation.RELATIVE_TO_SELF ,-0.8f);
        set.addAnimation(scaleAnimation);

        // 에니메이션 실행, 옵션 설정
        new Handler().postDelayed(() -> {
            myView.startAnimation(set);
        }, 700);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The badge update starts with the animation, and updateCartBadge applies its own
                // 700 ms delay.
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
     * The badge follows UserInfo's cart count. Going from hidden to a positive count scales and
     * fades the badge in after a 700 ms delay, with the number set at once. When the badge is
     * already visible, the number changes after 700 ms. A count of zero or less hides it
     * immediately.
     */
    public void updateCartBadge() {
        final UserInfo userInfo = UserInfo.get(this);

        if (userInfo.cart > 0) {
            if (badgeCart.getVisibility() == View.INVISIBLE)
            {
                final TransitionSet transitionSet = new TransitionSet()
                        .addTransition(new Scale(0.7f))
                        .addTransition(new Fade())
                        .setStartDelay(700)
                        .setInterpolator(new LinearOutSlowInInterpolator());

                TransitionManager.beginDelayedTransition((ViewGroup) btnCart, transitionSet);
                badgeCart.setVisibility(View.VISIBLE);

                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            }
            else
            {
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

    public void setToolbarTitle(String title)
    {
        // A null or empty title leaves the previous title in place.
        if (toolbarTitle != null && !Api.nullOrEmpty(title))
            toolbarTitle.setText(title);
    }

    /**
     * Tints the three icon drawables with SRC_IN and sets the title color. is_white true makes the
     * bar transparent; false makes it opaque white.
     */
    public void setToolbarColor(int color, boolean is_white)
    {
        imgBack.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgSearch.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgCart.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        toolbarTitle.setTextColor(color);

        if (is_white == true)
        {
            toolbarBg.setBackgroundResource(R.color.transparent);
        }
        else
        {
            toolbarBg.setAlpha(1);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Scroll-driven variant: the bar is white with alpha y/max. The int y is divided as a float,
     * so y 150 with max 300 gives 0.5 rather than 0.
     */
    public void setToolbarColor(int color, int y, float max)
    {
        imgBack.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgSearch.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgCart.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        toolbarBg.setAlpha(1);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        toolbarTitle.setTextColor(color);
        toolbarBg.setAlpha(y/max);
    }

    /**
     * Opens url with ACTION_VIEW unless Api.isEmulator reports an emulator. When no app handles
     * the intent, an alert is shown instead of crashing.
     */
    public void startKakaoPlusFriend(String url)
    {
        if (Api.isEmulator())
        {
            SquareToast.show(this, "에뮬레이터에서 실행할 수 없습니다.", Toast.LENGTH_SHORT);
        }
        else
        {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PMDialog.showAlert_P_single(this, "카카오톡(앱)이 설치되어 있지 않아\n실행 할 수 없습니다.", "확인");
            }
        }
    }

    /**
     * Opens the product search with slide transitions; its result returns under SHOP_CATEGORY_SUB.
     */
    public void goSearchCategoryByProduct() {
        final Intent intent = new Intent(this, SearchCategoryMain.class);
        intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_PRODUCT);
        startActivityForResult(intent, SHOP_CATEGORY_SUB);
        overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_left);
    }

    /**
     * Opens login with the slide-up transition, without the "location" extra that the heart
     * button's login path adds.
     */
    public void onClickLogin(View v)
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    /**
     * Shows the payment-info sheet only when none with the "paymentInfo" tag is open.
     */
    public void showPaymentInfo(String url)
    {
        if (getSupportFragmentManager().findFragmentByTag("paymentInfo") == null)
        {
            final PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.showPaymentInfo(getSupportFragmentManager(),"paymentInfo", url);
        }
    }

    /**
     * A null or empty search term is ignored; otherwise the results open as a new page.
     */
    public void gotoSearchData(String findString)
    {
        if (Api.nullOrEmpty(findString))
            return;

        final Recipe recipe = new Recipe(Recipe.ContentType.SHOP_SEARCH_DATA);
        recipe.findString = findString;
        setNextItem(recipe);
    }

    /**
     * Stored so onCart can pause the player and onShowOption can hand it to the option sheet.
     */
    public void setYoutube(YoutubePlayerView youtubePlayerView)
    {
        this.youtubePlayerView = youtubePlayerView;
    }

    /**
     * Adds the current page's product to the wishlist. The caller has already changed the heart
     * icon and count, and the outcome is only reported to APIHelper, so a failed call leaves the
     * local state as toggled.
     */
    public void setAddWishlists()
    {
        final UserInfo userInfo = UserInfo.get(this);
        APIHelper.enqueueWithRetry(RestClient.getClient().setAddWishlists(getCurrentFragment().getProduct().id, userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<WishClickResult>() {
            @Override
            public void onResponse(Call<WishClickResult> call, Response<WishClickResult> response) {
                if (response.isSuccessful())
                {
                    final WishClickResult result = response.body();

                    if (result != null && result.success)
                    {
                        APIHelper.SUCCESS(call);
                    }
                    else
                    {
                        APIHelper.FAIL(call);
                    }
                }
                else
                {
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
     * Removes the current page's product from the wishlist, with the same fire-and-forget handling
     * as setAddWishlists.
     */
    public void setDeleteWishlists()
    {
        final UserInfo userInfo = UserInfo.get(this);
        APIHelper.enqueueWithRetry(RestClient.getClient().setDeleteWishlists(getCurrentFragment().getProduct().id, userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<WishClickResult>() {
            @Override
            public void onResponse(Call<WishClickResult> call, Response<WishClickResult> response) {
                if (response.isSuccessful())
                {
                    final WishClickResult result = response.body();

                    if (result != null && result.success)
                    {
                        APIHelper.SUCCESS(call);
                    }
                    else
                    {
                        APIHelper.FAIL(call);
                    }
                }
                else
                {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<WishClickResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }
}
