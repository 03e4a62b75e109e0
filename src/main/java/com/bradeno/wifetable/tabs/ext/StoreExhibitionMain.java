/*
 * Hosts the exhibition screen: onCreate inflates store_theme_main, and init wires the toolbar, the
 * cart badge and a ViewPager whose single page is StoreExhibitionFragment. init stores the toolbar
 * and tab heights before the pager adapter is set, and the fragment later reads both from this
 * activity to pad its list. The back, cart and search icons, tinted black, call onClose, onCart
 * and onSearch. The system back press is redirected to onClose, which starts MainActivity and
 * finishes. Public helpers start PurchaseMain, StoreThemeMain, a browser or a tagged web-view
 * popup with slide transitions.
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

public class StoreExhibitionMain extends FragmentActivity {

    Context mContext = null;

    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    FragmentPagerItems pages;
    FragmentPagerItemAdapter adapter;

    View badgeCart;
    AutofitTextView badgeCartNumber;

    /**
     * Request codes for startActivityForResult: 600 when opening search, 700 for each PurchaseMain
     * launch.
     */
    public static final int SHOP_CATEGORY_SUB = 600;
    public static final int SHOP_PURCHASE = 700;
    /**
     * Package-private, so StoreExhibitionFragment can add both into its top padding; both are in
     * pixels.
     */
    int mTabHeight;
    int mToolbarHeight;
    LinearLayout mToolbarContainer;
    TextView mToolbarText;
    /**
     * Serves as the page label, the toolbar text and the "tag" extra sent by gotoStoreTheme.
     */
    String title = "기획전";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_theme_main);
        init();
    }

    void init() {

        mToolbarContainer = findViewById(R.id.toolbarContainer);
        // Uses the declared layout height because nothing is measured yet in onCreate.
        // MATCH_PARENT or WRAP_CONTENT here would give -1 or -2 and throw off the fragment's
        // padding.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);
        mToolbarText = findViewById(R.id.title);

        ImageView iBackImg = findViewById(R.id.img_back);
        Drawable d = iBackImg.getDrawable();
        // SRC_IN paints the icon black wherever it is opaque, keeping its outline.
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
        // Runs only after both badge views are found, because updateCartBadge skips everything
        // while either is null.
        updateCartBadge();

        pages = new FragmentPagerItems(this);
        viewPager = findViewById(R.id.viewpager);

        // This is the only page, and the library instantiates the fragment from this class.
        pages.add(FragmentPagerItem.of(title, StoreExhibitionFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        // Both heights above are already set when the adapter is attached, so the fragment's view
        // can read them.
        viewPager.setAdapter(adapter);

        setToolbarText(title);
    }

    /**
     * Ignores null or empty input, so the current toolbar text stays.
     */
    public void setToolbarText(String title) {
        if (title != null && !title.isEmpty()) {
            mToolbarText.setText(title);
        }
    }


    /**
     * Takes the count from UserInfo. A cart of 5 shows the badge with "5". A count of 0 or below
     * hides it as INVISIBLE, so it keeps its layout space and its last text.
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
        // Back goes through onClose instead of the default behaviour.
        onClose();
    }

    void onClose() {
        // No intent flags are set. The left/right animation pair reverses the forward slide used
        // when opening screens from here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    void onCart() {
        Intent intent = new Intent(this, PurchaseMain.class);
        // The SHOP_CART type with product_id -1 fills the same extras that goPurchaseMain sets.
        intent.putExtra("type", Recipe.ContentType.SHOP_CART);
        intent.putExtra("product_id", (int) -1);

        startActivityForResult(intent, StoreExhibitionMain.SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    void onSearch() {
        Intent intent = new Intent(this, SearchCategoryMain.class);
        // Opens the category search in product mode; it returns under SHOP_CATEGORY_SUB.
        intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_PRODUCT);

        startActivityForResult(intent, StoreExhibitionMain.SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    public void openBrowser(String url) {
        // startActivity throws ActivityNotFoundException when no installed app can view the parsed
        // URI.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    public void showWebViewPopup(String url, String title) {
        // A fragment already registered under "webview" blocks a new popup; showWebView receives
        // that same tag.
        if (getSupportFragmentManager().findFragmentByTag("webview") == null) {
            WebViewFragment alertFragment = new WebViewFragment();
            alertFragment.setActivity(this);
            alertFragment.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }

    /**
     * id becomes the "type" extra and productId becomes the "product_id" extra.
     */
    public void goPurchaseMain(Recipe.ContentType id, int productId) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", id);
        intent.putExtra("product_id", productId);

        startActivityForResult(intent, StoreExhibitionMain.SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }


    public void gotoStoreTheme(int id) {
        Intent intent = new Intent(this, StoreThemeMain.class);
        intent.putExtra("id", id);
        // The tag extra is always this screen's title, not a value from the caller; StoreThemeMain
        // is started without a request code.
        intent.putExtra("tag", title);

        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

}
