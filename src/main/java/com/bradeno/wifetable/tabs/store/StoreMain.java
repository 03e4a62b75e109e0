/*
 * Builds the store tab as a swipeable pager of store sections, with tabs taken from a menu fetched
 * from the server. onCreateView inflates the layout only once, and buildLayout wires the views and
 * starts loadData. The response turns every recognised menu entry into a Category in the static
 * categories list and a page in pages, in the same order, so an index into categories is also a
 * pager position. The static storeMain reference, the Api.isgotoBest and Api.isgotoMD flags, and
 * the delayed moveNext, moveToTab and moveToTabFirstTime methods let other code switch tabs after
 * the pager exists.
 */
package com.bradeno.wifetable.tabs.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.ProductsMain;
import com.bradeno.wifetable.models.ShopMainMenu;
import com.bradeno.wifetable.models.ShopMainMenuResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonPageAdapter;
import com.bradeno.wifetable.ui.ViewPagerEx;
import com.bradeno.wifetable.util.FAUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreMain extends Fragment {

    /**
     * Cleared on the first page selection of any kind and never set back to true.
     */
    boolean isFirst =true;
    /**
     * Page index shared by moveNext() and gotoHome.
     */
    int select =0;
    SmartTabLayout viewPagerTab;
    FragmentStatePagerItemAdapter adapter;
    FragmentPagerItems pages;
    /**
     * These static fields keep the values from the most recent buildLayout call, whichever
     * instance ran it.
     */
    public static LinearLayout mToolbarContainer;
    public static int mToolbarHeight;
    public static int mTabHeight=0;
    private Context mContext;

    public View mView;
    public CommonPageAdapter mAdapter;
    public CommonNavigation mNavigation;

    /**
     * Static and parallel to pages: entry i describes pager position i. Home, tab, menu and brand
     * entries get ids 0, -1, -2 and -3, and product entries get the id parsed from the menu link.
     */
    public static List<Category> categories= new ArrayList<>();

    public ViewPagerEx viewPager;
    String title="키친";
    String type_tab ="";
    /**
     * Set to the instance whose onCreateView ran last.
     */
    private static StoreMain storeMain;
    public static StoreMain getStoreMain() {
        return storeMain;
    }

    public String tab_title="스토어홈";

    /**
     * Title of the last selected page, or empty until a page is selected.
     */
    public String getType_tab() {
        return type_tab;
    }

    public List<ProductsMain> getProductsMainList() {
        return productsMainList;
    }

    List<ProductsMain> productsMainList = new ArrayList<>();
    List<ShopMainMenu> shopMainMenuList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeMain =this;
        mContext = getContext();
        // mView is kept on the fragment, so a later onCreateView reuses the built view and does
        // not load the menu again.
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.store_main, container, false);
            buildLayout();

            // On first creation this queues a switch after 1000 ms, and the block below queues
            // another after 240 ms. Each one checks the current item only when it is called, not
            // when its delay ends.
            if(Api.isgotoBest){
                moveToTabFirstTime(4);
            }else if(Api.isgotoMD){
                moveToTabFirstTime(2);
            }
        }

        // Runs on every creation, and clearing the flag afterwards stops the redirect from
        // repeating on the next one.
        if (Api.isgotoBest) {
            moveToTab(4);
            Api.isgotoBest=false;
        }else if(Api.isgotoMD){
            moveToTab(2);
            Api.isgotoMD=false;
        }


        return mView;
    }

    void buildLayout() {
        mToolbarContainer = (LinearLayout) mView.findViewById(R.id.toolbarContainer);
        // Reads the toolbar height from its layout params as declared in the layout, not from a
        // measured size.
        mToolbarHeight = mView.findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(getContext());

        // viewpager
        categories.clear();
        // categories was just cleared because it is static and would otherwise keep entries from
        // an earlier instance or load.
        ViewGroup tabLayout =  mView.findViewById(R.id.tab);
        tabLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.smart_tab_recipe_layout, tabLayout, false));

        pages = new FragmentPagerItems(getContext());

        viewPager = (ViewPagerEx) mView.findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPagerTab = (SmartTabLayout) mView.findViewById(R.id.viewpagertab);

        // Must run after viewPager and viewPagerTab are found, because the response callback uses
        // both.
        loadData();
    }

    /**
     * Does nothing when the fragment is detached or hosted outside MainActivity.
     */
    void showLoading() {
        if (getContext() == null) return;
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).show_loading();
        }
    }

    void hideLoading() {
        if (getContext() == null) return;
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).hide_loading();
        }
    }

    public void refresh(){

    }

    public void requestTitleWithCategory(String name) {
    }

    public void requestProductsWithBrand(String userid) {

    }

    /**
     * Fills pages and categories from the menu response, then attaches the adapter and tab strip.
     * The pager stays empty until this succeeds.
     */
    void  loadData(){
        showLoading();
        Api.requestProductsMainMenu(getContext(), new Callback<ShopMainMenuResult>() {
            @Override
            public void onResponse(Call<ShopMainMenuResult> call, Response<ShopMainMenuResult> response) {
                // The indicator is hidden before the checks, so an unsuccessful or rejected
                // response still removes it.
                hideLoading();
                if (response.isSuccessful()) {
                    ShopMainMenuResult res = response.body();
                    if (res != null && res.success) {
                        // A detached fragment has no FragmentManager, so the adapter cannot be
                        // built and the response is dropped.
                        if (getFragmentManager() == null) return;
                        APIHelper.SUCCESS(call);

                        shopMainMenuList = res.data;
                        // Entries whose link_type or link match none of the branches add no page,
                        // so later pages move up one position.
                        for (int i = 0; i < shopMainMenuList.size(); i++) {
                            if(shopMainMenuList ==null) continue;
                            ShopMainMenu m = shopMainMenuList.get(i);
                            if(m.link_type.equals("home")){
                                addHome(m);
                            }else if(m.link_type.equals("categories")){
                                // For categories entries, link picks one of the three fixed-id
                                // section pages.
                                if(m.link.equals("tab")){
                                    addAll(m);
                                }else if(m.link.equals("menu")){
                                    addExhibition(m);
                                }else if(m.link.equals("brand")){
                                    addBrand(m);
                                }
                            }else if(m.link_type.equals("products")){
                                Category category = new Category();
                                // link must be a decimal string here: for example, "12" gives id
                                // 12 and parent_id 12.
                                category.id = Integer.valueOf(m.link);
                                category.parent_id = category.id;
                                category.name = m.name;
                                category.title = m.title;
                                category.subtitle = m.subtitle;
                                StoreMain.categories.add(category);
                                pages.add(FragmentPagerItem.of(m.name, StoreFrag.class));
                            }

                        }

                        // The listener is added before setAdapter, so it can receive the selection
                        // changes the adapter and later jumps cause.
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                                isFirst = false;
                                type_tab =String.valueOf(pages.get(position).getTitle());
                                // A selection caused by a pending redirect flag only clears that
                                // flag and sends no analytics. Other selections log a screen view
                                // and a menu event.
                                if(Api.isgotoMD) {
                                    Api.isgotoMD =false;
                                }else if(Api.isgotoBest) {
                                    Api.isgotoBest =false;
                                }else if(!Api.isgotoBest && !Api.isgotoMD){
                                    if (isFirst) {

                                    } else {
                                        tab_title =String.valueOf(pages.get(position).getTitle());
                                        FAUtil.getInstance().sendFA_screen_view( String.valueOf(pages.get(position).getTitle()));
                                        String screen_name ="";
                                        // Screen names are tied to fixed positions 0 to 7, which
                                        // assumes the server menu keeps that order. Position 8 or
                                        // higher sends an empty name.
                                        if (position==0){
                                            screen_name="store_home";
                                        }else if (position==1){
                                            screen_name="category";
                                        }else if (position==2){
                                            screen_name="wifes_choice";
                                        }else if (position==3){
                                            screen_name="time_limited";
                                        }else if (position==4){
                                            screen_name="best_sellers";
                                        }else if (position==5){
                                            screen_name="whats_new";
                                        }else if (position==6){
                                            screen_name="themed_products";
                                        }else if (position==7){
                                            screen_name="brands";
                                        }
                                        FAUtil.getInstance().sendFA_select_store_menu(screen_name);
                                    }
                                }


                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // Pages are state-saving fragments managed by this fragment's
                        // FragmentManager.
                        adapter = new FragmentStatePagerItemAdapter(getFragmentManager(), pages);
                        viewPager.setAdapter(adapter);


                        // Must come after setAdapter, because the tab strip builds its tabs from
                        // the pager's adapter.
                        viewPagerTab.setViewPager(viewPager);

                    }
                }
            }

            @Override
            public void onFailure(Call<ShopMainMenuResult> call, Throwable t) {
                // On failure the pager keeps no adapter and no tabs appear.
                hideLoading();
            }
        });

    }
    /**
     * Id 0 marks the home page, which is shown by StoreHome.
     */
    void addHome(ShopMainMenu m){
        Category category2 = new Category();
        category2.name = m.name;
        category2.id =0;
        category2.parent_id =0;
        StoreMain.categories.add(category2);
        pages.add(FragmentPagerItem.of(category2.name, StoreHome.class));
    }
    /**
     * Id -1 marks the tab-style category section, which is shown without a spinner.
     */
    void addAll(ShopMainMenu m){
        Category category2 = new Category();
        category2.name = m.name;
        category2.id =-1;
        category2.parent_id =-1;
        category2.title = m.title;
        category2.subtitle = m.subtitle;
        StoreMain.categories.add(category2);
        pages.add(FragmentPagerItem.of(category2.name, StoreFragNoSpinner.class));
    }
    /**
     * Id -2 marks the menu (exhibition) section, which also uses StoreFragNoSpinner.
     */
    void addExhibition(ShopMainMenu m){
        Category category2 = new Category();
        category2.name = m.name;
        category2.id =-2;
        category2.parent_id =-2;
        category2.title = m.title;
        category2.subtitle = m.subtitle;
        StoreMain.categories.add(category2);
        pages.add(FragmentPagerItem.of(category2.name, StoreFragNoSpinner.class));
    }
    /**
     * Id -3 marks the brand section, which uses StoreFrag like product categories do.
     */
    void addBrand(ShopMainMenu m){
        Category category2 = new Category();
        category2.name = m.name;
        category2.id =-3;
        category2.parent_id =-3;
        category2.title = m.title;
        category2.subtitle = m.subtitle;
        StoreMain.categories.add(category2);
        pages.add(FragmentPagerItem.of(category2.name, StoreFrag.class));
    }
    public static final int SHOP_PURCHASE = 700;



    /**
     * Returns at once if pos is already showing. Otherwise it switches with animation after 400
     * ms.
     */
    public void moveNext(int pos) {

        if(viewPager.getCurrentItem() ==pos) return;
        int p = pos;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(p, true);
            }
        }, 400);

    }
    /**
     * Uses the longest delay, 1000 ms, and is called only on the first creation of the view.
     */
    public void moveToTabFirstTime(int pos) {
        if(viewPager.getCurrentItem() ==pos) return;
        int p = pos;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(p, true);
            }
        }, 1000);

    }

    /**
     * Uses the shortest delay, 240 ms, and is called for redirects on every onCreateView.
     */
    public void moveToTab(int pos) {
        if(viewPager.getCurrentItem() ==pos) return;
        int p = pos;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(p, true);
            }
        }, 240);

    }
    public Recipe  getCurrentRecipe(){
        return null;
    }
    public void moveNext(Recipe r) {
    }
    /**
     * Moves to the next page and wraps around: with 8 pages and current item 7, select becomes 8,
     * which is greater than 7, so it goes to 0.
     */
    public void moveNext() {
        select =viewPager.getCurrentItem();
        select++;
        if(select > pages.size()-1) select=0;
        moveNext(select);
    }

    /**
     * The first category whose name matches wins. An unknown name falls back to position 0, the
     * first page.
     */
    public void moveNext(String ca_name) {
        int pos =0;
        for(int i=0; i<categories.size(); i++){
            if(categories.get(i).name.equals(ca_name)){
                pos =i;
                break;
            }
        }
        moveNext(pos);
    }

    public void requestHome(boolean isFromLoginPage) {
    }


    /**
     * Refreshes the cart badge only when the menu becomes visible, and only in a valid
     * MainActivity context.
     */
    public void setMenuVisible(boolean isVisible) {
        if(isVisible){
            if(Api.isValidContext(getContext())){
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).updateCartBadge();
                }
            }
        }
    }

    public void bindEvent() {

    }
    public void setProfileImage(Bitmap bitmap) {

    }
    /**
     * Acts on the fragment of the current page, which it gets from the adapter. The early return
     * covers calls made before the menu response built the pager.
     */
    public void gotoHome() {
        if(viewPager ==null || adapter==null) return;

        // The home position, 0, is not stored, so select keeps the last non-home page.
        if (viewPager.getCurrentItem() > 0) {
            select = viewPager.getCurrentItem();
        }
        Fragment f= (Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        // On the home page, it stops the refresh indicator, scrolls to the top and reloads the
        // slides.
        if(f instanceof StoreHome){
            StoreHome s = (StoreHome) f;
            s.closeRefresh();
            s.scrollToTop(true);
            s.requestSlideRefresh(true, true);
        }else if(f instanceof StoreFrag){
            StoreFrag s = (StoreFrag) f;
            // A section already at its first inner position sends the pager back to page 0.
            // Otherwise it only scrolls that section to the top.
            if (s.currentPosition() == 0) {
                viewPager.setCurrentItem(0, true);
            } else {
                s.scrollToTop(true);
            }
        }else if(f instanceof StoreFragNoSpinner){
            StoreFragNoSpinner s = (StoreFragNoSpinner) f;
            if (s.currentPosition() == 0) {
                viewPager.setCurrentItem(0, true);
            } else {
                s.scrollToTop(true);
            }
        }

    }
    /**
     * Logs a screen view for tab_title, which is its initial value until the first logged page
     * selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        Api.Home_isRecipe=true;
        FAUtil.getInstance().sendFA_screen_view(tab_title);
    }
}
