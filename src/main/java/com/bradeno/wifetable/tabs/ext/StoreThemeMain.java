/*
 * An activity that shows a one-page ViewPager holding StoreThemeFragment, under a toolbar with
 * back and cart buttons and a cart-count badge. onCreate reads the "id" and "tag" extras, then
 * init() looks up the views and builds the pager; getThemeId and getTag return those extras.
 * onResume refreshes the badge from UserInfo and binds the toolbar buttons again. The other public
 * methods set the toolbar title, store exhibition info, open a web view popup or the browser, or
 * start purchase and redirect screens for a result with SHOP_PURCHASE or
 * MainActivity.PRODUCT_DETAIL.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.util.FAUtil;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import me.grantland.widget.AutofitTextView;

public class StoreThemeMain extends FragmentActivity {

    Context mContext;
    SmartTabLayout viewPagerTab;
    ViewPager viewPager;
    FragmentPagerItems pages;
    FragmentPagerItemAdapter adapter;
    /**
     * Stays -1 only when the intent carries no extras; if extras exist but lack "id",
     * Bundle.getInt yields 0 instead.
     */
    int id = -1;
    String tag;
    TextView mToolbarText;
    int mTabHeight;
    LinearLayout mToolbarContainer;
    /**
     * Static, so every instance writes the same value; it is the layout-param height, which can be
     * a pixel size or a negative MATCH_PARENT or WRAP_CONTENT constant.
     */
    public static int mToolbarHeight;
    String title;
    String exhibition_title, exhibition_img;

    // 장바구니
    View badgeCart;
    AutofitTextView badgeCartNumber;

    public static final int SHOP_CATEGORY_SUB = 600;
    /**
     * Request code for each PurchaseMain launch from this activity, the cart button included.
     */
    public static final int SHOP_PURCHASE = 700;

    public int getThemeId() {
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_exhibition_main);
        // Both null checks are needed because getExtras() returns null when nothing was put on the
        // intent; a missing "tag" leaves tag null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            id = getIntent().getExtras().getInt("id");
            tag = getIntent().getExtras().getString("tag");
        }
        // Must follow setContentView, since init resolves every view with findViewById.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Works on the first resume because onCreate, through init, has already assigned the badge
        // views; before that the method returns early.
        updateCartBadge();
        // 백버튼
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_back).setOnClickListener((v) -> onClose());

        // 카트
        ImageView cart = (ImageView) findViewById(R.id.img_cart);
        cart.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        cart.setOnClickListener((v) -> onCart());


    }

    void init() {
        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);
        mToolbarText = (TextView) findViewById(R.id.title);

        // 백버튼
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_back).setOnClickListener((v) -> onClose());

        // 카트
        ImageView cart = (ImageView) findViewById(R.id.img_cart);
        cart.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        cart.setOnClickListener((v) -> onCart());

        // 장바구니 배지
        badgeCart = findViewById(R.id.cart_badge_layout);
        badgeCartNumber = (AutofitTextView) findViewById(R.id.cart_badge_count);

        // The pager has exactly one page, so no tab switching takes place.
        pages = new FragmentPagerItems(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pages.add(FragmentPagerItem.of(title, StoreThemeFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
    }


    void onClose() {
        finish();
        // The left-in and right-out slide runs opposite to the right-in and left-out slide used
        // when opening purchase screens.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    void onSearch() {

    }

    void onCart() {
        // Opens PurchaseMain in cart mode; product_id is -1 because the cart is not tied to a
        // single product.
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", Recipe.ContentType.SHOP_CART);
        intent.putExtra("product_id", -1);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

        //FA
        FAUtil.getInstance().sendFA_select_cart();
        FAUtil.getInstance().sendFA_screen_view("장바구니");

        //kakao ad tracker
        ViewCart viewCart = new ViewCart();
        KakaoAdTracker.getInstance().sendEvent(viewCart);
    }

    public void updateCartBadge() {
        // Guards calls made before init has found the badge views.
        if (badgeCart == null || badgeCartNumber == null)
            return;

        UserInfo userInfo = UserInfo.get(this);
        // Example: cart 3 makes an invisible badge visible and shows "3"; cart 0 hides it and
        // leaves the old text in place.
        if (userInfo.cart > 0) {
            if (badgeCart.getVisibility() == View.INVISIBLE) {
                badgeCart.setVisibility(View.VISIBLE);
                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            } else {
                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            }
        } else {
            badgeCart.setVisibility(View.INVISIBLE);
        }
    }

    public void setExhibitInfo(String title, String img){
        // Both values must be non-empty; otherwise the previous exhibition title and image stay
        // unchanged.
        if (title == null || title.isEmpty() || img == null || img.isEmpty()){
            return;
        }

        exhibition_title = title;
        exhibition_img = img;
    }

    public String getTag() {
        return this.tag;
    }

    public void setToolbarText(String tag) {
        // A null or empty tag is ignored, so the toolbar keeps its last text; mToolbarText exists
        // only after init.
        if (tag == null || tag.isEmpty())
            return;

        mToolbarText.setText(tag);
    }

    private void shareLink(String text, String chooserTitle) {

        // Sends plain text through the system share chooser, with chooserTitle as its heading.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);


        startActivity(Intent.createChooser(sharingIntent, chooserTitle));
    }

    public void openBrowser(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // If no app can handle the URI, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Routes the system back key through onClose so it gets the same slide animation as the
        // back button.
        onClose();
    }

    public void showWebViewPopup(String url, String title) {
        // The "webview" tag lookup keeps a second popup from opening while one is still attached.
        if (getSupportFragmentManager().findFragmentByTag("webview") == null) {
            WebViewFragment dialog = new WebViewFragment();
            dialog.setActivity(this);
            dialog.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }

    // 쇼핑
    public void goPurchaseMain(Recipe.ContentType type, int productId) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", productId);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain_redicrect(int productId) {
        // Goes through RedirectActivity with type "product_detail"; the id is sent as a String,
        // unlike the int that the PurchaseMain overloads send.
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "product_detail");
        intent.putExtra("product_id", String.valueOf(productId));
        startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain_redicrect(int productId, String screen, boolean isRecommended) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "product_detail");
        intent.putExtra("product_id", String.valueOf(productId));
        // Adds the source screen under "location" and the recommendation flag to the same redirect
        // extras.
        intent.putExtra("location", screen);
        intent.putExtra("is_recommended", isRecommended);
        startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType type, int productId, String screen) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", productId);
        // This overload sends the screen under "location", while the four- and five-argument
        // overloads use the "screen" key.
        intent.putExtra("location", screen);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType type, int productId, String screen, String impression) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", productId);
        intent.putExtra("screen", screen);
        // The impression string goes to PurchaseMain unchanged, next to "screen".
        intent.putExtra("impression", impression);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
    public void goPurchaseMain(Recipe.ContentType type, int productId, String screen, String impression, int im_position) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", productId);
        intent.putExtra("screen", screen);
        intent.putExtra("impression", impression);
        // Same as the four-argument overload, plus the impression's list position under
        // "im_position".
        intent.putExtra("im_position", im_position);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

}
