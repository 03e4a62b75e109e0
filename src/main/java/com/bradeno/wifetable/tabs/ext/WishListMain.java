/*
 * Hosts the wish list screen: a toolbar with a title and back button above a ViewPager holding a
 * single WishListFrag page. init records the toolbar and tab heights in static fields before the
 * pager adapter is attached, so the fragment can read mToolbarHeight when it builds its scroll
 * listener. Back and the close button both return to MainActivity. The goPurchaseMain and
 * goProduct_detail helpers open PurchaseMain or RedirectActivity for a result, passing the product
 * id and optional extras, with a slide-in animation.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class WishListMain extends FragmentActivity {

    /**
     * Request code used for the PurchaseMain launches.
     */
    public static final int SHOP_PURCHASE = 700;
    /**
     * Static so that WishListFrag can read it without holding a reference to the activity. It
     * holds the last value set by any WishListMain instance.
     */
    public static int mToolbarHeight = 0;
    public static int mTabHeight = 0;
    TextView mToolbarText;
    LinearLayout mToolbarContainer;
    ViewPager viewPager;

    String title = "찜목록";

    FragmentPagerItems pages;
    FragmentPagerItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wishlist_main);

        init();
    }

    void init() {

        mToolbarContainer = findViewById(R.id.toolbarContainer);
        // Reads the declared layout height. Under standard Android layout params, a toolbar sized
        // with MATCH_PARENT or WRAP_CONTENT would give the negative constant for that mode, not a
        // pixel size.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);

        mToolbarText = findViewById(R.id.title);
        ImageView btnBack = findViewById(R.id.img_back);
        btnBack.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        View btnClose = findViewById(R.id.btn_back);
        btnClose.setOnClickListener(v -> {
            onClose();
        });

        pages = new FragmentPagerItems(this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The only page, so the pager always shows one WishListFrag under this title.
        pages.add(FragmentPagerItem.of(title, WishListFrag.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        setToolbarText(title);
    }

    public void setToolbarText(String set_text) {

        // Null or empty text is ignored, and the previous title stays.
        if (set_text != null && !set_text.isEmpty()) {

            mToolbarText.setText(set_text);
        }
    }

    @Override
    public void onBackPressed() {

        onClose();
    }

    public void onClose() {
        // Starts MainActivity explicitly rather than just finishing, so back always lands there
        // whatever screen opened this one. The transition set after finish gives a
        // slide-out-to-the-right exit.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id) {

        Intent intent = new Intent(this, PurchaseMain.class);
        // The content type enum is passed as a serializable extra.
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id, String location) {

        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);
        intent.putExtra("location", location);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProduct_detail(String product_id) {

        // Product detail goes through RedirectActivity with the type extra set to product_detail.
        // Here the product id is a string, unlike the int that PurchaseMain receives.
        Intent i = new Intent(this, RedirectActivity.class);
        i.putExtra("type", "product_detail");
        i.putExtra("product_id", product_id);
        startActivityForResult(i, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProduct_detail(String product_id, String location, boolean is_recommended) {

        Intent i = new Intent(this, RedirectActivity.class);
        i.putExtra("type", "product_detail");
        i.putExtra("product_id", product_id);
        i.putExtra("location", location);
        i.putExtra("is_recommended", is_recommended);
        startActivityForResult(i, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
}
