/*
 * Hosts a search screen with three tabs (recipes, kitchen guide, shopping), a keyword box and a
 * drop-down list of past searches. onCreate builds the category list, the tabs and the edit box in
 * a fixed order, then shows the history menu and forces the keyboard open. A submitted keyword
 * runs three server searches one after another (recipes, then kitchen guide, then products), and
 * each result goes to the matching tab's SearchCategoryFragment while a loading dialog covers the
 * screen. The static fields let other classes, such as the tab fragments, reach this activity, its
 * toolbar, its edit box and the current keyword. Helper methods open detail, purchase, browser and
 * web-view screens, and results from some of them switch the visible tab.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.LoginActivity;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.DroppyMenuSearchItem;
import com.bradeno.wifetable.ui.DroppyMenuSearchTitle;
import com.bradeno.wifetable.util.FAUtil;
import com.kakao.ad.common.json.Search;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCategoryMain extends FragmentActivity implements DroppyMenuPopup.OnDismissCallback, DroppyClickCallbackInterface {

    /**
     * Returns the most recently created instance, or null once that instance has been destroyed;
     * the cast relies on mContext only ever being set to this activity.
     */
    public static SearchCategoryMain getActivity() {
        return (SearchCategoryMain)mContext;
    }
    /**
     * Set in onCreate and cleared in onDestroy only by the instance that set it, so an older
     * instance being destroyed late cannot wipe a newer one.
     */
    private static Context mContext;
    FragmentPagerItemAdapter adapter;
    public static LinearLayout mToolbarContainer;
    LinearLayout toolbar;
    public static MaterialEditText mEditText;
    ImageView mEditTextDelete;
    /**
     * Caches the delete button's visibility so editTextButtonVisible only touches the view when
     * the state actually flips; it starts false.
     */
    boolean mEditTextButtonVisible = false;

    /**
     * Request codes for child screens, checked in onActivityResult: 100, 110, 120, 200 (mentor
     * recipes), 300 (mentor guides), 400 (theme recipes), and 500 for purchases.
     */
    private int CONTENT_VIEW_MAIN = 100;
    private int CONTENT_VIEW_RECIPE = (CONTENT_VIEW_MAIN+10);
    private int CONTENT_VIEW_KGUIDE = (CONTENT_VIEW_MAIN+20);
    private int CONTENT_VIEW_MENTOR_RECIPE = (CONTENT_VIEW_MAIN+100);
    private int CONTENT_VIEW_MENTOR_KGUIDE = (CONTENT_VIEW_MAIN+200);
    private int CONTENT_VIEW_THEME_RECIPE = (CONTENT_VIEW_MAIN+300);
    private int PURCHASE_MAIN = 500;

    /**
     * Keyword of the latest search, shared statically; the network callbacks read this field when
     * they run, so they see whatever it holds at that moment rather than a captured copy.
     */
    public static String findString;

    /**
     * Tab order depends on these ordinals: each tab type maps to page ordinal() - 1, so SC_RECIPE
     * is page 0, SC_KGUIDE page 1 and SC_PRODUCT page 2. SC_HOME is the default when no type is
     * passed.
     */
    public enum SearchCategoryType {
        SC_HOME,
        SC_RECIPE,
        SC_KGUIDE,
        SC_PRODUCT,
    }

    /**
     * One entry per tab, filled by initData; list order decides page order in the pager.
     */
    public static List<Category> categories = new ArrayList<>();

    FragmentPagerItems pages;
    ViewPager viewPager;
    SmartTabLayout viewPagerTab;

    InputMethodManager imm;

    SearchCategoryType type = SearchCategoryType.SC_HOME;

    /**
     * Set just before a programmatic page switch and cleared when a page is selected.
     */
    boolean isSearch = false;

    /**
     * The init steps run in a set order: initData must fill categories before initLayout builds
     * one page per entry, initLayout calls editTextSetup, which assigns mEditText and builds the
     * history menu, and LOADING_INIT must run before any search can show the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_category_main);
        mContext = this;
        findString = "";

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The caller passes the starting tab as a serialized SearchCategoryType under "type";
            // with no extras the default SC_HOME stays.
            type = (SearchCategoryType) bundle.getSerializable("type");
        }

        mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
        toolbar = findViewById(R.id.toolbar);

        initData();
        initToolbar();
        initLayout();
        LOADING_INIT();

        // Works here only because editTextSetup has already built droppyMenu; it shows the history
        // list only when there is at least one saved search.
        showDroppyMenu();

        mEditText.requestFocus();

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type at once; onPause hides it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Sends a screen-view analytics event and an ad-tracker search event on every resume, not
        // only on first open.
        FAUtil.getInstance().sendFA_screen_view("검색창");
        Search search = new Search();
        KakaoAdTracker.getInstance().sendEvent(search);

    }

    @Override
    public void onPause() {
        super.onPause();
        imm.hideSoftInputFromWindow(mToolbarContainer.getWindowToken(),0);
    }

    @Override
    protected void onDestroy() {
        // Only the instance that owns the statics clears them, so views of a newer search screen
        // survive the late destroy of an older one.
        if (mContext == this) {
            mContext = null;
            mToolbarContainer = null;
            mEditText = null;
        }
        super.onDestroy();
    }

    /**
     * Returning from a child screen moves the pager to the tab that matches it. For example,
     * request 400 (theme recipe) selects the recipe tab and 500 (purchase) selects shopping. Codes
     * such as 100 match no branch and leave the tab unchanged.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if( requestCode == CONTENT_VIEW_RECIPE || requestCode == CONTENT_VIEW_MENTOR_RECIPE || requestCode == CONTENT_VIEW_THEME_RECIPE ) {
            setCategoryType(SearchCategoryType.SC_RECIPE);
        } else if( requestCode == CONTENT_VIEW_KGUIDE || requestCode == CONTENT_VIEW_MENTOR_KGUIDE ) {
            setCategoryType(SearchCategoryType.SC_KGUIDE);
        } else if( requestCode == PURCHASE_MAIN ) {
            setCategoryType(SearchCategoryType.SC_PRODUCT);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reuses the static list when it already has entries and makes a new one otherwise, so opening
     * the screen again never adds duplicate tabs. The three adds must stay in ordinal order,
     * because pages, sendEvent and the adapter lookups all use positions 0, 1 and 2.
     */
    private void initData() {
        if (categories != null && categories.size() > 0) {
            categories.clear();
        } else {
            categories = new ArrayList<>();
        }

        Category category;

        category = new Category();
        category.type = SearchCategoryType.SC_RECIPE;
        category.name = "레시피";
        categories.add(category);

        category = new Category();
        category.type = SearchCategoryType.SC_KGUIDE;
        category.name = "키친가이드";
        categories.add(category);

        category = new Category();
        category.type = SearchCategoryType.SC_PRODUCT;
        category.name = "쇼핑";
        categories.add(category);
    }

    private void initToolbar() {
        // Reads the toolbar's layout height once; it is later passed to the history menu as its
        // toolbar size.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);

        // Back arrow hides the keyboard first, then saves history and closes the screen through
        // onClose.
        findViewById(R.id.search_btn_back).setOnClickListener( v -> {
            hideSoftKeyboard(v);
            onClose();
        });
    }

    void initLayout() {
        ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added by hand, so the custom tab layout ends
        // up as a child of the tab container.
        View fab = inflater.inflate(R.layout.smart_tab_search, tab, false);

        tab.addView( fab );

        pages = new FragmentPagerItems(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        // Called before the adapter is set, which works because setCategoryType only switches the
        // page 240 ms later.
        setCategoryType( type );

        for(Category category : categories) {
            // Every tab uses the same fragment class; each fragment gets its content later through
            // setRecipeData, setKguideData or setProductData, depending on its page.
            pages.add(FragmentPagerItem.of(category.name, SearchCategoryFragment.class));
        }

        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages
        );

        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if( isSearch == true ) {
                    isSearch = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        editTextSetup();
    }

    /**
     * Switches the pager 240 ms later through a Handler on the calling thread's looper, with a
     * smooth scroll. For example, SC_KGUIDE has ordinal 2, so page 1 is shown.
     */
    private void setCategoryType(SearchCategoryType type) {
        isSearch = true;
        new Handler().postDelayed(()->{
            viewPager.setCurrentItem( type.ordinal() - 1, true );
        }, 240);
    }

    /**
     * History is written to preferences before finish so that searches added through
     * Api.addHistory are kept when the screen closes.
     */
    void onClose() {
        Api.saveHistoryInPrefs(this);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Dismisses the history drop-down before leaving so the popup is not left attached to a
        // finishing window.
        hideDroppyMenu();
        onClose();
    }

    @Override
    public void onTrimMemory( int level ) {
        super.onTrimMemory( level );

        // Passes memory pressure on to Glide so it can drop cached images.
        Glide.get( this ).trimMemory( level );
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Glide.get( this ).clearMemory();
    }

    private void editTextSetup() {
        mEditText = (MaterialEditText) findViewById(R.id.material_edit_text);
        mEditTextDelete = (ImageView) findViewById(R.id.btn_search_delete);

        // All listeners and the history menu are set up only when both views exist, so droppyMenu
        // stays null otherwise, and showDroppyMenu then does nothing.
        if ( mEditText != null && mEditTextDelete != null ) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the clear button when the box holds any text and hides it when the box
                    // is empty.
                    editTextButtonVisible( mEditText.getText().toString().length() != 0 );
                }
            });

            mEditTextDelete.setOnClickListener( v-> mEditText.setText("") );

            mEditText.setOnEditorActionListener( (v, actionId, event) -> {
                // IME_NULL covers the Enter key of a hardware keyboard, so both it and the
                // keyboard's search action start a search. The cursor is hidden and focus cleared
                // so the keyboard stays down while results load.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    mEditText.setCursorVisible(false);
                    mEditText.clearFocus();

                    InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    performSearch();
                    FAUtil.getInstance().sendFA_view_search_results(findString);
                }

                // Returns false so the editor's default action handling still runs.
                return false;
            } );

            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Tapping the box reopens the history list and brings back the cursor hidden
                    // after the last search. Returning false lets the edit text handle the touch
                    // as usual.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDroppyMenu();
                        mEditText.setCursorVisible(true);
                    }
                    return false;
                }
            });

            mEditText.setOnFocusChangeListener( (v, hasFocus)-> {
                switch (v.getId()) {
                    case R.id.material_edit_text:
                        // Losing focus, for example through dispatchTouchEvent clearing the
                        // toolbar, closes the keyboard.
                        if (!hasFocus) {
                            hideSoftKeyboard(v);
                        }
                        break;
                }
            });

            initDroppyMenu();
        }
    }

    private void editTextButtonVisible(boolean visible) {
        if( mEditTextButtonVisible != visible ) {
            mEditTextButtonVisible = visible;
            mEditTextDelete.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * An empty keyword shows an alert and starts no request. Otherwise the three searches run in a
     * chain: each next request starts only after the previous one returned success, and every
     * ending path, success or failure, closes the loading dialog. The history menu is hidden in
     * both cases.
     */
    private void performSearch(){
        findString = mEditText.getText().toString();

        if(findString.isEmpty()) {
            PMDialog.showAlert_P_single( getActivity(), getString(R.string.err_msg_search_keyword_empty), "확인" );
        } else {
            // Reports the keyword with the category of the tab open at submit time.
            sendEvent(findString);

            UserInfo user = UserInfo.get( this );

            String uuid = Api.getUUID(this);
            String app_version = Api.getVersion(this);

            LOADING_START();

            RestClient.WtableInterface service = RestClient.getClient();

            // Signed-in users send their id and provider along with the device UUID, app version
            // and market; guests send only the last three.
            Call<SearchResult> caller = user.isValid() ?
                    service.getRecipeSearch( findString, user.userId, user.provider, uuid, app_version, Api.app_market ) :
                    service.getRecipeSearch( findString, uuid, app_version, Api.app_market );
            // Only the recipe request goes through the retry helper, with 3 as its argument; the
            // kitchen-guide and product requests that follow are plain enqueue calls.
            APIHelper.enqueueWithRetry( caller, 3, new Callback<SearchResult>() {
                @Override
                public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                    if (response.isSuccessful()) {
                        SearchResult recipeResult = response.body();
                        if (recipeResult != null && recipeResult.success) {
                            APIHelper.SUCCESS(call);

                            // getPage can return null for a page whose fragment has not been
                            // created yet, so the data is only handed over when the fragment
                            // exists.
                            SearchCategoryFragment fragment = (SearchCategoryFragment) adapter.getPage( SearchCategoryType.SC_RECIPE.ordinal() - 1);
                            if (fragment != null) {
                                fragment.setRecipeData(findString, recipeResult);
                            }

                            // Kitchen-guide search starts only after a successful recipe result,
                            // and this callback still holds recipeResult for the tab check below.
                            Call<SearchResult> caller = user.isValid() ?
                                    service.getKGuideSearch( findString, user.userId, user.provider, uuid, app_version, Api.app_market ) :
                                    service.getKGuideSearch( findString, uuid, app_version, Api.app_market );
                            caller.enqueue(new Callback<SearchResult>() {
                                @Override
                                public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                                    if (response.isSuccessful()) {
                                        SearchResult kguideResult = response.body();
                                        if (kguideResult != null && kguideResult.success) {
                                            APIHelper.SUCCESS(call);

                                            SearchCategoryFragment fragment = (SearchCategoryFragment) adapter.getPage( SearchCategoryType.SC_KGUIDE.ordinal() - 1);
                                            if (fragment != null) {
                                                fragment.setKguideData(findString, kguideResult);
                                            }

                                            Call<ProductsResult> caller = user.isValid() ?
                                                    service.getProductsSearch( findString, user.userId, user.provider, uuid, app_version, Api.app_market ) :
                                                    service.getProductsSearch( findString, uuid, app_version, Api.app_market );
                                            caller.enqueue(new Callback<ProductsResult>() {
                                                @Override
                                                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                                                    // Closes the dialog first, so every product
                                                    // response, good or bad, ends the loading state.
                                                    LOADING_END();

                                                    if (response.isSuccessful()) {
                                                        ProductsResult productsResult = response.body();
                                                        if (productsResult != null && productsResult.success) {
                                                            APIHelper.SUCCESS(call);

                                                            SearchCategoryFragment fragment = (SearchCategoryFragment) adapter.getPage( SearchCategoryType.SC_PRODUCT.ordinal() - 1);
                                                            if (fragment != null) {
                                                                fragment.setProductData(findString, productsResult);
                                                            }

                                                            // No recipes but some products: jump to the shopping tab
                                                            if( type == SearchCategoryType.SC_HOME ) {
                                                                // Only happens when the screen was opened with
                                                                // SC_HOME. For example, 0 recipes and 5 products
                                                                // jump to page 2, while 0 recipes and 0 products
                                                                // stay on the current tab; kitchen-guide counts are
                                                                // not checked.
                                                                if (recipeResult.data.size() == 0 && productsResult.data.size() > 0) {
                                                                    setCategoryType( SearchCategoryType.SC_PRODUCT );
                                                                }
                                                            }
                                                        } else {
                                                            APIHelper.FAIL(call);
                                                            LOADING_END();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ProductsResult> call, Throwable t) {
                                                    LOADING_END();
                                                }
                                            });
                                        } else {
                                            APIHelper.FAIL(call);
                                            LOADING_END();
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                        LOADING_END();
                                    }
                                }

                                @Override
                                public void onFailure(Call<SearchResult> call, Throwable t) {
                                    LOADING_END();
                                }
                            });
                        } else {
                            APIHelper.FAIL(call);
                            LOADING_END();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        LOADING_END();
                    }
                }

                @Override
                public void onFailure(Call<SearchResult> call, Throwable t) {
                    LOADING_END();
                }
            });

            // The keyword is added to history right after the requests are queued, before any
            // response arrives, so a search that fails is still recorded.
            Api.addHistory(findString);
        }

        hideDroppyMenu();
    }

    /**
     * Opens a recipe or kitchen-guide detail through RedirectActivity by token; recipes also carry
     * location "other". Any other content type does nothing.
     */
    public void goContentView(Recipe.ContentType type, String token) {
        if( type == Recipe.ContentType.RECIPE_VIEW ) {
            Intent intent = new Intent(this, RedirectActivity.class);
            intent.putExtra( "type", "recipe_detail" );
            intent.putExtra( "token", token );
            intent.putExtra( "location", "other");
            startActivity( intent );
            overridePendingTransition( R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow );
        } else if( type == Recipe.ContentType.KGUIDE_VIEW ) {
            Intent intent = new Intent(this, RedirectActivity.class);
            intent.putExtra( "type", "kguide_detail" );
            intent.putExtra( "token", token );
            startActivity( intent );
            overridePendingTransition( R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow );
        }
    }

    /**
     * Opens a publisher page with its display fields. The request code follows the type, for
     * example MENTOR_RECIPES uses 200, so onActivityResult later selects the recipe tab. Types
     * other than the two mentor kinds use 100 and cause no tab change.
     */
    public void goContentView( Recipe.ContentType type, Publisher publisher ) {
        Intent intent = new Intent(this, ContentViewMain.class );
        intent.putExtra( "type", type );
        intent.putExtra( "id", publisher.id );
        intent.putExtra( "name", publisher.name );
        intent.putExtra( "description", publisher.description );
        intent.putExtra( "img_detail", publisher.img_detail );
        intent.putExtra( "img_title", publisher.img_title );
        intent.putExtra( "img_detail_color", publisher.img_detail_color);
        int request = CONTENT_VIEW_MAIN;
        if( type == Recipe.ContentType.MENTOR_RECIPES ) {
            request = CONTENT_VIEW_MENTOR_RECIPE;
        } else if( type == Recipe.ContentType.MENTOR_KGUIDES ) {
            request = CONTENT_VIEW_MENTOR_KGUIDE;
        }
        startActivityForResult( intent, request );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    /**
     * Passes the theme id as a string together with its name and the section title; it is started
     * without a result, so coming back does not switch tabs.
     */
    public void goContentView(Recipe.ContentType type, Theme theme, String category_title) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra("type", "recipe_theme");
        intent.putExtra("theme_id", String.valueOf(theme.id));
        intent.putExtra("theme_name", theme.name);
        intent.putExtra("theme_title", category_title);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);
    }

    public void openBrowser( String url ) {
        // Null or empty URLs are ignored; any other value goes to the system's ACTION_VIEW
        // handler.
        if( Api.nullOrEmpty(url)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW );
        intent.setData( Uri.parse( url ) );
        startActivity( intent );
    }

    public void showWebViewPopup( String url,String title ) {
        if( Api.nullOrEmpty(url)) {
            return;
        }

        // The "webview" tag check stops a second popup from opening while one is already shown.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("webview");
        if (prev == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setActivity(this);
            fragment.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }

    /**
     * Each goPurchaseMain overload uses request code 500, so returning from the purchase screen
     * always selects the shopping tab; the overloads differ only in the extras they add.
     */
    public void goPurchaseMain(Recipe.ContentType type, int product_id ) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra( "type", type );
        intent.putExtra( "product_id", product_id );
        startActivityForResult( intent, PURCHASE_MAIN );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id, String location ) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra( "type", type );
        intent.putExtra( "product_id", product_id );
        intent.putExtra( "location", location );
        startActivityForResult( intent, PURCHASE_MAIN );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id, String screen, String impression) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra( "type", type );
        intent.putExtra( "product_id", product_id );
        intent.putExtra( "screen", screen );
        intent.putExtra( "impression", impression );
        startActivityForResult( intent, PURCHASE_MAIN );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }



    /**
     * Product detail requests use MainActivity.PRODUCT_DETAIL as the request code, which
     * onActivityResult handles only if it matches one of this screen's codes.
     */
    public void goProduct_detail(String product_id ) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra( "type", "product_detail" );
        intent.putExtra( "product_id", product_id );
        startActivityForResult( intent, MainActivity.PRODUCT_DETAIL );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goProduct_detail(String product_id, String location ) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra( "type", "product_detail" );
        intent.putExtra( "product_id", product_id );
        intent.putExtra( "location", location );
        startActivityForResult( intent, MainActivity.PRODUCT_DETAIL );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goProduct_detail(String product_id, String location, boolean is_recommended ) {
        Intent intent = new Intent(this, RedirectActivity.class);
        intent.putExtra( "type", "product_detail" );
        intent.putExtra( "product_id", product_id );
        intent.putExtra( "location", location );
        intent.putExtra( "is_recommended", is_recommended );
        startActivityForResult( intent, MainActivity.PRODUCT_DETAIL );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id, String screen, String impression, int im_position) {
        Intent intent = new Intent(this, PurchaseMain.class);
        intent.putExtra( "type", type );
        intent.putExtra( "product_id", product_id );
        intent.putExtra( "screen", screen );
        intent.putExtra( "impression", impression );
        intent.putExtra( "im_position", im_position );
        startActivityForResult( intent, PURCHASE_MAIN );
        overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    /**
     * Hides the keyboard using the given view's window; a null view is ignored.
     */
    private void hideSoftKeyboard( View v ) {
        if( v == null ) {
            return;
        }

        InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    /**
     * Shared statically so that other classes can read the toolbar and tab heights measured in
     * initToolbar.
     */
    public static int mToolbarHeight;
    public static int mTabHeight;

    /**
     * The search title row always comes first, then one row per saved keyword. Every addMenuItem
     * call sets the same click target, dismiss callback and fade animation, and a tap on the
     * anchor toolbar does not open the menu.
     */
    private void initDroppyMenu() {
        DroppyMenuPopup.Builder d_popupBuilder = new DroppyMenuPopup.Builder( SearchCategoryMain.this, toolbar );

        d_popupBuilder
                .addMenuItem( new DroppyMenuSearchTitle( R.layout.droppy_menu_search_title ))
                .setOnClick( this )
                .setOnDismissCallback(this)
                .setPopupAnimation(new DroppyFadeInAnimation())
                .triggerOnAnchorClick(false);

        Collection<String> results = Api.getHistory();

        if( results != null ) {
            List<String> list = new ArrayList<>(results);
            // Newest history entries first
            for (int i = list.size() - 1; i >= 0; i--) {
                String result = list.get(i);

                d_popupBuilder
                        .addMenuItem( new DroppyMenuSearchItem( R.layout.droppy_menu_search_item, result))
                        .setOnClick( this )
                        .setOnDismissCallback(this)
                        .setPopupAnimation(new DroppyFadeInAnimation())
                        .triggerOnAnchorClick(false);
            }
        }

        // Replaces any earlier menu; showDroppyMenu calls this again before each show so new or
        // deleted history entries appear.
        droppyMenu = d_popupBuilder.build();
    }

    DroppyMenuPopup droppyMenu;

    @Override
    public void call() {

    }

    /**
     * Tapped rows are identified by the text in their title view and by the menu item's deletable
     * flag. A deletable row removes that keyword from history; any other row fills the box with
     * the keyword and searches for it right away.
     */
    @Override
    public void call(View view, int id) {
        TextView tView = (TextView) view.findViewById( R.id.title );
        String name = tView != null ? tView.getText().toString() : "";

        DroppyMenuSearchItem item = (DroppyMenuSearchItem) droppyMenu.getMenuItemById(id);
        boolean isDeletable = item.isDeletable();

        if( isDeletable ) {
            Api.delHistory(name);
        } else {
            mEditText.setText( name );
            hideSoftKeyboard(mEditText);
            performSearch();
            FAUtil.getInstance().sendFA_view_search_results(findString);
        }
    }

    /**
     * Runs for every touch on the screen: a touch outside the toolbar's visible area closes the
     * keyboard and clears focus inside the toolbar. The event is still passed on, so the touched
     * view reacts as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect outRect = new Rect();
        mToolbarContainer.getGlobalVisibleRect(outRect);

        // Touch outside the toolbar hides the keyboard
        if (!outRect.contains((int) event.getX(), (int) event.getY())) {
            InputMethodManager immService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if ( immService != null){
                immService.hideSoftInputFromWindow(mToolbarContainer.getWindowToken(), 0);
            }
            mToolbarContainer.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Does nothing until initDroppyMenu has run once, and opens only when history is non-empty,
     * rebuilding the menu each time so it lists the current entries.
     */
    private void showDroppyMenu() {
        if( droppyMenu == null ) {
            return;
        }

        if( Api.getHistory() != null && Api.getHistory().size() > 0 ) {
            initDroppyMenu();
            droppyMenu.setToolBarSize(mToolbarHeight);
            droppyMenu.show();
        }
    }

    private void hideDroppyMenu() {
        // Dismisses only when the popup currently has a view, so calling it while the menu is
        // closed does nothing.
        if( droppyMenu != null && droppyMenu.getMenuView() != null ) {
            droppyMenu.dismiss( true );
        }
    }

    private Dialog animation_loading;

    /**
     * Builds the full-screen loading dialog once and reuses it for later searches. Touches outside
     * it do not close it, its top view shakes while shown, and the animation is cleared when it
     * closes.
     */
    private void LOADING_INIT() {
        if( animation_loading != null) {
            return;
        }

        animation_loading = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        animation_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        animation_loading.setContentView(R.layout.loading_dialog);
        animation_loading.setCanceledOnTouchOutside(false);

        animation_loading.setOnShowListener((dialogInterface) -> {
            Animation loading_animation = AnimationUtils.loadAnimation( this, R.anim.shake);
            if( loading_animation != null && animation_loading!= null) {
                View titleTopView = animation_loading.findViewById( R.id.loading_top );
                titleTopView.setAnimation(loading_animation);
            }
        });
        animation_loading.setOnDismissListener((dialogInterface) -> {
            if( animation_loading != null) {
                View dlgView = animation_loading.findViewById( R.id.loading_top );
                if( dlgView != null && dlgView.getAnimation() != null) {
                    dlgView.clearAnimation();
                }
            }
        });
    }

    public void LOADING_START() {
        if( animation_loading != null) {
            animation_loading.show();
        }
    }

    /**
     * cancel also runs the dismiss listener, which stops the shake animation; calling this while
     * the dialog is hidden does nothing.
     */
    public void LOADING_END() {
        if (animation_loading != null && animation_loading.isShowing()) {
            animation_loading.cancel();
        }
    }

    /**
     * Sends analytics only while a main activity instance exists. The category comes from the
     * current page index, for example page 1 gives "kitchen_guide", matching the order set in
     * initData.
     */
    private void sendEvent( String keyword ) {
        if( MainActivity.getActivity() != null ) {
            String category = "";
            if( viewPager.getCurrentItem() == 0 ) {
                category = "recipe";
            } else if( viewPager.getCurrentItem() == 1 ) {
                category = "kitchen_guide";
            } else if( viewPager.getCurrentItem() == 2 ) {
                category = "product";
            }

            FAUtil.getInstance().sendFA_search( keyword, category );
        }
    }

    /**
     * Asks the main activity to change section and then closes this screen; a main activity
     * instance must exist or the call fails.
     */
    public void gotoShoppingList() {
        MainActivity.getActivity().gotoShoppingList();
        finish();
    }
    public void gotoShopHome() {
        MainActivity.getActivity().gotoShopHome();
        finish();
    }

    /**
     * Opens the login screen over this one; since it is started without a result, no tab changes
     * when the user comes back.
     */
    public void onClickLogin(View view) {
        Intent intent = new Intent( this, LoginActivity.class );
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }
}
