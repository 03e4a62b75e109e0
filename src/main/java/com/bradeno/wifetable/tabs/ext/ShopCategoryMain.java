/*
 * Shows one shop category as a row of swipeable tabs: a leading page covering the whole parent
 * category, followed by one page per subcategory. From this screen the user can go to cart,
 * search, purchase and product-detail screens. onCreate reads id, parent_id and title from the
 * launch extras. initToolbar then wires the toolbar buttons and the cart badge, and initLayout
 * fetches the subcategories of parent_id and builds the pager only once the response arrives. The
 * last created instance, the category list, the toolbar heights and the current tab title and
 * position live in static fields, so they can be read without holding this instance.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.util.FAUtil;
import com.kakao.ad.common.json.ViewCart;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopCategoryMain extends FragmentActivity implements RecipeSearch.EventListener {
    /**
     * Set to this in onCreate, so getActivity returns the most recently created instance, or null
     * before any has been created.
     */
    private static Context mContext;
    public static ShopCategoryMain getActivity() { return (ShopCategoryMain)mContext; }
    /**
     * Both stay -1 only when the intent has no extras at all. With extras present but a key
     * missing, Bundle.getInt gives 0.
     */
    int id = -1;
    int parent_id = -1;
    String title;
    /**
     * Index of the page shown after loading. 0 is the leading page, so a matched subcategory at
     * data index i is page i+1.
     */
    int select =0;

    public static LinearLayout mToolbarContainer;
    View badgeCart;
    AutofitTextView badgeCartNumber;

    ViewPager viewPager;
    FragmentPagerItemAdapter adapter;
    FragmentPagerItems pages;
    SmartTabLayout viewPagerTab;
    /**
     * Kept parallel to pages, so categories.get(n) describes page n. Being static, it outlives
     * each instance and is cleared at the start of initLayout.
     */
    public static List<Category> categories = new ArrayList<Category>();

    public static int mToolbarHeight;
    public static int mTabHeight;

    /**
     * Written by onPageSelected. Before any page change it stays at its default or at the value
     * left by an earlier instance.
     */
    public static int title_position;

    public static String title_type;
    /**
     * Request code for every PurchaseMain launch from this screen: the cart, and all
     * goPurchaseMain overloads.
     */
    public static final int SHOP_PURCHASE  = 700;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_category_main);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getInt("id");
            parent_id = extras.getInt("parent_id");
            title = extras.getString("title");
            // Starts with the same label as the leading page, which is the page shown at index 0
            // before any selection.
            title_type="전체보기";
        }

        mToolbarContainer = (LinearLayout)findViewById(R.id.toolbarContainer);
        initToolbar();
        initLayout();
    }
    public void initToolbar() {
        // Reads the declared height from the layout params, not a measured one, so it is usable
        // before the first layout pass.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);

        TextView title_txtview = findViewById(R.id.title);
        title_txtview.setText(title);

        ImageView back = (ImageView)findViewById(R.id.img_back);
        // Tints the icon black. The cart and search icons below get the same tint.
        back.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_back).setOnClickListener(v->onClose());

        ImageView cart = (ImageView)findViewById(R.id.img_cart);
        cart.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        cart.setOnClickListener(v->onCart());

        ImageView search = (ImageView)findViewById(R.id.img_search);
        search.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        search.setOnClickListener(v->onSearch());

        badgeCart = findViewById(R.id.cart_badge_layout);
        badgeCartNumber = (AutofitTextView)findViewById(R.id.cart_badge_count);
        // Called only after both badge views are looked up, because updateCartBadge returns early
        // while either is null.
        updateCartBadge();
    }

    void initLayout() {
        // The static list may still hold entries from a previous instance. Without this,
        // categories would no longer line up index for index with the new pages.
        categories.clear();

        ViewGroup tab = findViewById(R.id.tab);
        View tabButton = LayoutInflater.from(this).inflate(R.layout.smart_tab_recipe_layout, tab, false);
        tab.addView(tabButton);
        pages = new FragmentPagerItems(this);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout)findViewById(R.id.viewpagertab);

        // Asks for the children of parent_id. The pager stays empty until this call succeeds,
        // because the adapter is only set inside onResponse.
        Call<CategoryResult> call = RestClient.getClient().getCategories(parent_id, Api.getVersion(this), Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                if(response.isSuccessful()) {
                    CategoryResult result = response.body();
                    // A null body or a false success flag is treated like a failed request: FAIL
                    // is reported and no pages are built.
                    if(result != null && result.success) {
                        APIHelper.SUCCESS(call);

                        // The synthetic page is built from the first result, so it must be added
                        // before the loop. An empty data list falls back to the requested
                        // parent_id.
                        if(result.data.isEmpty()) {
                            Category parent = new Category();
                            parent.parent_id = parent_id;
                            addCategory(parent);
                        } else {
                            addCategory(result.data.get(0));
                        }
                        // Example: data is [A id 5, B id 7] and id is 7. Pages become leading, A,
                        // B, and select becomes 2. With no match, select stays 0. If two entries
                        // share the id, the later one wins.
                        for(int i=0; i<result.data.size(); i++) {
                            Category category = result.data.get(i);
                            if(category.id ==id) {
                                select=i+1;
                            }
                            categories.add(category);
                            pages.add(FragmentPagerItem.of(category.name, ShopCategoryFragment.class));
                        }

                        // The adapter is created only after every page has been added, so the tabs
                        // and the categories list hold the same number of entries.
                        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                        viewPager.setAdapter(adapter);
                        viewPagerTab.setViewPager(viewPager);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                title_type=String.valueOf(pages.get(position).getTitle());
                                title_position=position;
                                FAUtil.getInstance().sendFA_select_store_menu(String.valueOf(pages.get(position).getTitle()));
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // Moves to the requested subcategory 180 ms after the adapter is attached,
                        // with smooth scrolling. For a non-zero select this triggers
                        // onPageSelected above.
                        new Handler().postDelayed(()-> {
                            viewPager.setCurrentItem(select, true);
                        },180);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * The leading page takes both its id and parent_id from the given category's parent_id. Fed
     * the first subcategory, it therefore points at that entry's parent rather than directly at
     * the requested parent_id. It is appended to both categories and pages so the two stay
     * aligned.
     */
    void addCategory(Category category) {
        Category newCategory = new Category();
        newCategory.name = "전체보기";
        newCategory.id = category.parent_id;
        newCategory.parent_id = category.parent_id;
        categories.add(newCategory);
        pages.add(FragmentPagerItem.of(newCategory.name, ShopCategoryFragment.class));
    }

    /**
     * Opens PurchaseMain in cart mode with product_id -1. It then logs the cart selection and a
     * cart screen view, and sends a view-cart event to the ad tracker.
     */
    void onCart() {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", Recipe.ContentType.SHOP_CART);
        intent.putExtra("product_id", -1);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

        FAUtil.getInstance().sendFA_select_cart();
        FAUtil.getInstance().sendFA_screen_view("장바구니");

        ViewCart viewCart = new ViewCart();
        KakaoAdTracker.getInstance().sendEvent(viewCart);
    }

    /**
     * Opens product search, with the request code defined on MainActivity.
     */
    void onSearch() {
        Intent intent = new Intent(this, SearchCategoryMain.class);
        intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_PRODUCT);
        startActivityForResult(intent, MainActivity.SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
    /**
     * Returns the title passed in the extras, which stays fixed. The tab label is tracked
     * separately by title_type.
     */
    public String getCurrentTitle(){
        return title;
    }
    public String getTitle_type() {
        return title_type;
    }
    public int getTitle_position() {
        return title_position;
    }
    @Override
    public void search(String keyword) {

    }

    /**
     * Always starts MainActivity before finishing this screen, so back, through onBackPressed,
     * leads to the main screen rather than to whatever launched this one.
     */
    void onClose() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right) ;
        this.finish();
    }

    /**
     * Delegates to the static MainActivity instance, then finishes so this screen is not left on
     * top.
     */
    public void gotoShoppingList() {
        MainActivity.getActivity().gotoShoppingList();
        finish();
    }

    public void gotoShopHome() {
        MainActivity.getActivity().gotoShopHome();
        finish();
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system trim level on to Glide's caches. onLowMemory clears them entirely.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * Checks the cart field but shows getCart(). When the count is positive, the text is refreshed
     * in both branches, and visibility changes only when the badge was INVISIBLE. A count of 0 or
     * less hides the badge.
     */
    public void updateCartBadge() {
        if(badgeCart == null || badgeCartNumber == null) {
            return;
        }

        UserInfo userInfo = UserInfo.get(this);
        if(userInfo.cart > 0) {
            if(badgeCart.getVisibility() == View.INVISIBLE) {
                badgeCart.setVisibility(View.VISIBLE);

                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            } else {
                badgeCartNumber.setText(String.valueOf(userInfo.getCart()));
            }
        } else {
            badgeCart.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge each time the screen returns to the foreground, for example after
        // the cart or a purchase screen closes.
        updateCartBadge();
    }

    public void openBrowser(String link) {
        // Hands the link to whatever app handles ACTION_VIEW for the parsed Uri.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browser);
    }

    public void showWebViewPopup(String url, String title) {
        // The tag lookup keeps a second WebView popup from opening while one tagged "webview" is
        // still attached.
        if(getSupportFragmentManager().findFragmentByTag("webview") == null) {
            WebViewFragment popup = new WebViewFragment();
            popup.setActivity(this);
            popup.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }
    /**
     * Each overload launches PurchaseMain with type and product_id. The longer overloads add
     * location, then screen and impression, then im_position as further extras.
     */
    public void goPurchaseMain(Recipe.ContentType type, int product_id) {
        Intent intent = new Intent(this, PurchaseMain.class);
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

    public void goPurchaseMain(Recipe.ContentType type, int product_id, String screen, String impression) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);
        intent.putExtra("screen", screen);
        intent.putExtra("impression", impression);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id, String screen, String impression, int im_position) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);
        intent.putExtra("screen", screen);
        intent.putExtra("impression", impression);
        intent.putExtra("im_position", im_position);
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }
    /**
     * Routes through RedirectActivity with type "product_detail". Here product_id is a String
     * extra, while the goPurchaseMain overloads put it as an int.
     */
    public void goProduct_detail(String id) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "product_detail");
        intent.putExtra("product_id", id);
        startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
    /**
     * The screen argument is stored under the "location" key, alongside the is_recommended flag.
     */
    public void goProduct_detail(String product_id, String screen, boolean from_recommend) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "product_detail");
        intent.putExtra("product_id", product_id);
        intent.putExtra("location", screen);
        intent.putExtra("is_recommended", from_recommend);
        startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }
}
