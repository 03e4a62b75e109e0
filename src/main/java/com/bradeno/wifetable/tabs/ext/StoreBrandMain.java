/*
 * Hosts a single-page store screen: onCreate inflates store_theme_main, and init wires the
 * toolbar, the cart badge and a ViewPager whose only page is StoreBrandFragment, labelled with the
 * title field. The back, cart and search icons are tinted black and call onClose, onCart and
 * onSearch. A system back press also goes through onClose, so leaving this screen starts
 * MainActivity. The other public methods open PurchaseMain, StoreThemeMain, an external browser or
 * a tagged web-view popup, each with a slide transition. Screens started for a result return under
 * SHOP_PURCHASE or SHOP_CATEGORY_SUB. init must run after setContentView, because every view is
 * looked up from that layout.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import me.grantland.widget.AutofitTextView;

public class StoreBrandMain extends FragmentActivity {

    Context mContext = null;

    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    FragmentPagerItems pages;
    FragmentPagerItemAdapter adapter;

    View badgeCart;
    AutofitTextView badgeCartNumber;

    /**
     * Request codes passed to startActivityForResult: 600 for the search screen, 700 for every
     * PurchaseMain launch.
     */
    public static final int SHOP_CATEGORY_SUB = 600;
    public static final int SHOP_PURCHASE = 700;
    /**
     * Pixel heights read in init: mToolbarHeight comes from the toolbar's layout params and
     * mTabHeight from Api.getTabsHeight.
     */
    int mTabHeight;
    int mToolbarHeight;
    LinearLayout mToolbarContainer;
    TextView mToolbarText;
    /**
     * Used both as the pager page label and as the toolbar text.
     */
    String title = "브랜드";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_theme_main);
        init();
    }

    void init() {

        mToolbarContainer = findViewById(R.id.toolbarContainer);
        // Reads the declared layout height, not a measured one, because views are not yet measured
        // in onCreate. The layout must give a fixed size, since MATCH_PARENT or WRAP_CONTENT would
        // come back as -1 or -2.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);
        mToolbarText = findViewById(R.id.title);

        ImageView iBackImg = findViewById(R.id.img_back);
        Drawable d = iBackImg.getDrawable();
        // SRC_IN keeps each icon's shape from its own alpha and paints it solid black.
        d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        View iBackButton = findViewById(R.id.btn_back);
        iBackButton.setOnClickListener( (v) -> { onClose(); });

        ImageView cartImg = findViewById(R.id.img_cart);
        d = cartImg.getDrawable();
        d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        cartImg.setOnClickListener( (v) -> {
            onCart();
        });

        ImageView searchImg = findViewById(R.id.img_search);
        d = searchImg.getDrawable();
        d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        searchImg.setOnClickListener( (v) -> {
            onSearch();
        });

        badgeCart = findViewById(R.id.cart_badge_layout);
        badgeCartNumber = findViewById(R.id.cart_badge_count);
        // Must follow the two lookups above, because updateCartBadge does nothing while either
        // badge view is null.
        updateCartBadge();

        pages = new FragmentPagerItems(this);
        viewPager = findViewById(R.id.viewpager);

        // The pager holds only this page, and the library creates StoreBrandFragment from its
        // class when the page is needed.
        pages.add(FragmentPagerItem.of(title, StoreBrandFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);

        // Runs after mToolbarText is found, because setToolbarText dereferences it.
        setToolbarText(title);
    }

    /**
     * Null or empty titles are ignored, which leaves whatever the toolbar already shows.
     */
    public void setToolbarText(String title) {
        if (title != null && !title.isEmpty()) {
            mToolbarText.setText(title);
        }
    }


    /**
     * Reads the cart count from UserInfo. With a count of 3 the badge is made visible and shows
     * "3". With 0 or less it is set INVISIBLE, so it still takes up its space and keeps its old
     * text. It is called once from init and is public, so it can be called again to refresh the
     * badge.
     */
    public void updateCartBadge() {
        if (badgeCart != null && badgeCartNumber != null) {
            UserInfo userInfo = UserInfo.get(this);
            if (userInfo.cart > 0) {
                if (badgeCart != null && badgeCart.getVisibility() == View.INVISIBLE) {
                    badgeCart.setVisibility(View.VISIBLE);
                    badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
                } else
                    badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            } else {
                badgeCart.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with onClose.
        onClose();
    }

    void onClose() {
        // A plain intent with no flags. The animation pair slides this screen out to the right
        // before finish removes it from the stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    void onCart() {
        Intent intent = new Intent(this, PurchaseMain.class);
        // The cart view reuses the PurchaseMain extras that goPurchaseMain sets, with SHOP_CART as
        // the type and -1 as product_id.
        intent.putExtra("type", Recipe.ContentType.SHOP_CART);
        intent.putExtra("product_id", (int) -1);

        startActivityForResult(intent, StoreBrandMain.SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    void onSearch() {
        Intent intent = new Intent(this, SearchCategoryMain.class);
        // Opens the category search in product mode; its result comes back under
        // SHOP_CATEGORY_SUB.
        intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_PRODUCT);

        startActivityForResult(intent, StoreBrandMain.SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    public void openBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the string, and startActivity throws
        // ActivityNotFoundException when no installed app handles the URI.
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    public void showWebViewPopup(String url, String title) {
        // Does nothing while a fragment tagged "webview" is in the manager; the same tag is handed
        // to showWebView.
        if (getSupportFragmentManager().findFragmentByTag("webview") == null) {
            WebViewFragment alertFragment = new WebViewFragment();
            alertFragment.setActivity(this);
            alertFragment.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }

    /**
     * id becomes the PurchaseMain "type" extra and productId becomes the "product_id" extra, the
     * same keys that onCart sets.
     */
    public void goPurchaseMain(Recipe.ContentType id, int productId) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", id);
        intent.putExtra("product_id", productId);

        startActivityForResult(intent, StoreBrandMain.SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    /**
     * Started without a request code, unlike the PurchaseMain and search launches; id and tag are
     * passed through as extras unchanged.
     */
    public void gotoStoreTheme(int id, String tag) {
        Intent intent = new Intent(this, StoreThemeMain.class);
        intent.putExtra("id", id);
        intent.putExtra("tag", tag);

        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

}
