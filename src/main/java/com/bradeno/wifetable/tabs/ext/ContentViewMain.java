/*
 * Activity that shows content as a pager of ContentViewFragment pages with swiping turned off, so
 * pages move only through code. setNextItem goes forward by pushing a recipe onto the adapter's
 * list, and setPrevItem or the back key goes back; on page 0 going back closes the activity.
 * onCreate reads the intent extras into type and then publisher, theme or id, and sets up the
 * toolbar, pager, loading dialog, bottom buttons and timer in that order. The adapter keeps the
 * primary page in mLastFragment, which refresh, getCurrentRecipe and initNavigation read. The
 * static mContext holds the last created instance for other classes, and the rest of the class
 * opens popups and other screens.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.LoginActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.ReplyActivity;
import com.bradeno.wifetable.StepViewPager;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.popup.RecipeQuantify;
import com.bradeno.wifetable.popup.RecipeSummary;
import com.bradeno.wifetable.popup.Tutorial;
import com.bradeno.wifetable.popup.WebViewFragment;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.ui.ViewPagerEx;
import com.bradeno.wifetable.util.RecipeTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 화면 하단에 네비게이션이 있는 주요컨텐츠 뷰어 ...
 */
public class ContentViewMain
        extends FragmentActivity
{
    /**
     * Request codes used with startActivityForResult, the first for the search category screen and
     * the second for the purchase screen.
     */
    public static final int SHOP_CATEGORY_SUB = 600;
    public static final int SHOP_PURCHASE = 700;
    /**
     * Turns true at the end of onCreate setup; the loading dialog methods do nothing while it is
     * false.
     */
    private boolean active = false;

    /**
     * Content kind from the intent extra "type"; it decides which extras fill publisher, theme or
     * id, which bottom buttons show and where the search button goes.
     */
    public Recipe.ContentType type;

    public Publisher publisher;
    public Theme theme;

    public String id;
    /**
     * The fragment_pager view, handed to the navigation and to the timer.
     */
    public View mView;

    /**
     * Returns the instance stored in mContext by the last onCreate; it is null before any
     * onCreate.
     */
    public static ContentViewMain getActivity() {
        return (ContentViewMain)mContext;
    }

    /**
     * Static so other classes can reach the activity through getActivity; set in onCreate before
     * the adapter or Glide calls use it.
     */
    private static Context mContext;
    LinearLayout layout_bottom;

    ContentViewAdapter pageAdapter;
    ViewPagerEx pager;

    public CommonNavigation mNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        mContext = this;

        mView = findViewById(R.id.fragment_pager);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_view);

        toolbarContainer = new ToolbarContainer(findViewById(R.id.toolbar_layout));
        initToolbarMenu();

        // Extras take one of three shapes: the mentor types fill publisher with an int id,
        // THEME_RECIPES fills theme with an int id, and every other type keeps id as a String.
        // Without extras, type stays null.
        Bundle args = this.getIntent().getExtras();
        if ( null != args ) {
            type = (Recipe.ContentType) args.getSerializable("type");
            if ( type == Recipe.ContentType.MENTOR_RECIPES ||
                  type == Recipe.ContentType.MENTOR_KGUIDES )
            {
                publisher = new Publisher();
                publisher.id = args.getInt("id");

                publisher.name = args.getString("name");
                publisher.description = args.getString("description");
                publisher.img_detail = args.getString("img_detail");
                publisher.img_title = args.getString("img_title");
                publisher.img_detail_color = args.getString("img_detail_color");
            }
            else if ( type == Recipe.ContentType.THEME_RECIPES ) {
                theme = new Theme();
                theme.id = args.getInt("id");
                theme.name = args.getString("name");
                theme.title = args.getString("title");
            }
            else {
                id = args.getString("id");
            }
        }

        pageAdapter = new ContentViewAdapter(getSupportFragmentManager(), ContentViewMain.this);

        pager = (ViewPagerEx) findViewById(R.id.pager);
        // With paging off, only setNextItem and setPrevItem change pages; the factor 3 is passed
        // to ViewPagerEx for its page change scroll.
        pager.setPagingDisabled(); /* 좌/우 페이지 fling 하지 않음 */
        pager.setScrollDurationFactor(3);
        pager.setAdapter(pageAdapter);

        // The dialog is built before active turns true, so the loading methods have no effect
        // until this point.
        initLoading();
        active = true;

        // A null type falls through to the last branch of setNavigationButton, which shows only
        // share.
        setNavigationButton( type );

        // Binds the timer to this activity and the pager view, then resumes it if it was running
        // or stops it otherwise.
        RecipeTimer.getInstance().init( this, mView );

        if ( RecipeTimer.getInstance().timerIsRunning() ) RecipeTimer.getInstance().timerRestart();
        else RecipeTimer.getInstance().timerStop();
    }

    /**
     * theme is set only when type is THEME_RECIPES.
     */
    public String getTheme_title() {
        return theme.title;
    }

    /**
     * Builds the navigation around the adapter's primary fragment, so call it after the pager has
     * chosen a primary page; before that, mLastFragment is null.
     */
    public void initNavigation()
    {
        mNavigation = new CommonNavigation( mContext, pageAdapter.mLastFragment, mView );
        mNavigation.bind();
    }

    /**
     * Posts with no delay so the change runs after the current event. The adapter gets the recipe
     * appended to its list before the pager moves one page forward. From page 0, for example, the
     * recipe lands at index 0, the pager goes to page 1, and setPrimaryItem reads
     * recipeList.get(0).
     */
    public void setNextItem(Recipe r) {
        final Recipe rx = r;
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                pageAdapter.setNextItem( rx, true );
                if ( null != pager )
                    pager.setCurrentItem( (pager.getCurrentItem() + 1) );
            }
        },0 );
    }

    /**
     * Clearing isNext makes setPrimaryItem take the backward branch of updateItem; on page 0 there
     * is no page before it, so the activity closes.
     */
    public void setPrevItem() {
        if ( pager.getCurrentItem() > 0 ) {
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    pageAdapter.isNext = false;
                    pager.setCurrentItem( (pager.getCurrentItem() - 1) );
                }
            },0 );
        }
        else {
            onClose();
        }
    }

    /**
     * Returns the live fragment one page back, or null on page 0 or when that page has been
     * destroyed and removed from fragMap.
     */
    public ContentViewFragment getPrevItem() {
        ContentViewFragment fragment = null;
        if ( pager.getCurrentItem() > 0 ) fragment = pageAdapter.getFragment( (pager.getCurrentItem() - 1) );

        return fragment;
    }

    @Override
    public void onBackPressed() {
        setPrevItem(); /* ( 안드로이드 기본 동작 ) 백버튼 클릭(백키 - 종료 안하고, 이전페이지로) */
    }

    /**
     * The slide animation is set right after finish so the closing transition uses it.
     */
    public void onClose() {
        finish();
        overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_right );
    }

    /**
     * Reloads the primary page, and does nothing before a page has become primary.
     */
    void refresh() {
        if ( null == pageAdapter.mLastFragment ) return;
        ((ContentViewFragment)pageAdapter.mLastFragment).refresh();
    }

    /**
     * Only RECIPE_VIEW shows all three bottom buttons. The profile and search result types hide
     * all three, and any other type, null included, shows only share.
     */
    public void setNavigationButton( Recipe.ContentType type )
    {
        if ( type == Recipe.ContentType.RECIPE_VIEW )
        {
            findViewById( R.id.bottom_navigation_summary).setVisibility( View.VISIBLE );
            findViewById( R.id.bottom_navigation_comment).setVisibility( View.VISIBLE );
            findViewById( R.id.bottom_navigation_share).setVisibility( View.VISIBLE );
        }
        else
        if ( type == Recipe.ContentType.PUBLISHER_PROFILE )
        {
            findViewById( R.id.bottom_navigation_summary).setVisibility( View.GONE );
            findViewById( R.id.bottom_navigation_comment).setVisibility( View.GONE );
            findViewById( R.id.bottom_navigation_share).setVisibility( View.GONE );
        }
        else
        if ( type == Recipe.ContentType.RECIPE_SEARCH_DATA ||
                type == Recipe.ContentType.KGUIDE_SEARCH_DATA ||
                type == Recipe.ContentType.SHOP_SEARCH_DATA
                ) {
            findViewById( R.id.bottom_navigation_summary).setVisibility( View.GONE );
            findViewById( R.id.bottom_navigation_comment).setVisibility( View.GONE );
            findViewById( R.id.bottom_navigation_share).setVisibility( View.GONE );
        }
        else
        {
            findViewById( R.id.bottom_navigation_summary).setVisibility( View.GONE );
            findViewById( R.id.bottom_navigation_comment).setVisibility( View.GONE );
            findViewById( R.id.bottom_navigation_share).setVisibility( View.VISIBLE );
        }
    }

    /**
     * Both accessors read the primary fragment tracked by the adapter and return null before the
     * first setPrimaryItem.
     */
    public Recipe getCurrentRecipe() {
        if ( null != pageAdapter && null != pageAdapter.mLastFragment)
            return (( ContentViewFragment )pageAdapter.mLastFragment).getCurrentRecipe();
        return null;
    }

    public ContentViewFragment getCurrentFragment() {
        if ( null != pageAdapter && null != pageAdapter.mLastFragment)
            return (( ContentViewFragment )pageAdapter.mLastFragment);
        return null;
    }

    /**
     * Presents a fixed count of pages made on demand. Page 0 is the starting content, and page n
     * from 1 up shows recipeList[n-1], a stack of recipes pushed by forward moves and popped by
     * backward ones.
     */
    class ContentViewAdapter
            extends FragmentStatePagerAdapter
    {
        /**
         * Fixed page count; fragments are created only for positions the pager asks for, so the
         * large count costs nothing until those pages are visited.
         */
        final int ITEMS = ( 1024 /* INFINITY */ );

        ContentViewMain main;

        /**
         * -1 means no page has been primary yet, which keeps Glide from being paused on the first
         * primary page.
         */
        int mLastPosition = -1;
        Fragment mLastFragment;
        /**
         * Direction of the last move: setNextItem sets it true and setPrevItem sets it false;
         * setPrimaryItem reads it.
         */
        boolean isNext = false;
        /**
         * Last recipe given to setNextItem; updateItem returns early while it is null and uses it
         * for the buttons on forward moves.
         */
        Recipe recipe = null;
        List<Recipe> recipeList = new ArrayList<>();
        /**
         * Live fragments by position, added in getItem and removed in destroyItem, so a lookup
         * outside the pager's kept window returns null.
         */
        private HashMap<Integer, ContentViewFragment> fragMap = new HashMap<>();

        public ContentViewAdapter(FragmentManager fm, ContentViewMain activity ) {
            super( fm );
            main = activity;
        }

        public ContentViewFragment getFragment(int ix) {
            return fragMap.get( ix );
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each position gets a new fragment tied to the activity; its content comes later from
            // updateItem or refresh in setPrimaryItem.
            ContentViewFragment fragment = ContentViewFragment.init( position, main );
            fragMap.put( position, fragment );
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            /*
             * 페이지 변경하면, 즉 호출되면서 .... (setPrimaryItem 새로운 아이템이 선택됨) 는 시점
             * fragment 리스너 설정 .... 네비게이션 버튼 액션! 용.
             */
            super.setPrimaryItem(container, position, object);

            // The pager can call this many times for the same page, so the work below runs only
            // when the position differs from the last one.
            Fragment fragment = (Fragment) object;
            if (position != mLastPosition) {

                // Requests are paused on each page change after the first and resumed once the new
                // fragment is added and filled.
                if (mLastPosition >= 0)
                    Glide.with(ContentViewMain.mContext).pauseRequests(); //최초 뷰페이저 최초 진입지원.

                mLastPosition = position;
                mLastFragment = fragment;

                // Pages after 0 load from recipeList. Reaching page 0 reloads the first page and
                // empties the recipe history, so later forward moves start again at index 0.
                if (fragment.isAdded()) {
                    if (position > 0) updateItem(isNext, position, object);
                    else {
                        refresh(); /* 첫번째 페이지로 갈때 데이터 로딩되도록 리프레쉬 */
                        clearHistory();
                    }
                    Glide.with(ContentViewMain.mContext).resumeRequests();
                }

                // A forward move starts the new page at its initial scroll position.
                if (isNext) { ((ContentViewFragment)object).initScrollPosition(); }

                // 리스너 변경하는 것
                if ( object instanceof ContentViewFragment )
                    CommonAdapter.instance().setEventListener( ((ContentViewFragment)object).mContentAdapter );
            }
        }

        @Override
        public int getCount() {
            return ITEMS;
        }

        /**
         * 하나의 아이템 정보를 제거한다.
         * @param container
         * @param position
         * @param object
         */
        @Override
        public void destroyItem( ViewGroup container, int position, Object object)
        {
            // The fragment's data is cleared and its position dropped from fragMap before it is
            // removed.
            clearData(object);
            fragMap.remove( position );

            Fragment fragment = (Fragment) object;
            /* 하나의 아이템 정보를 제거한다 - itemID가 변경되면. 아이템 정보도 바뀌어야한다. */
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.remove( fragment );
            // commitAllowingStateLoss does not throw if the activity state is already saved; the
            // super call then does FragmentStatePagerAdapter's own handling.
            trans.commitAllowingStateLoss();
            super.destroyItem(container, position, object);
        }

        /**
         * Always marks the next move as forward and keeps r in recipe; is_next only decides
         * whether r is pushed onto recipeList.
         */
        public void setNextItem(Recipe r, boolean is_next) {
            isNext = true;
            recipe = r;
            if ( is_next ) recipeList.add( r ); //Page 전역서 다음레시피 데이터 list 보관.
        }

        /**
         * Fills a page from recipeList[pos-1]. It returns early when no recipe was ever set or
         * when pos is past the list size. With a size of 2, pos 2 reads index 1 and pos 3 returns.
         */
        void updateItem(boolean is_next, int pos, Object object) {
            if (null == main) return;
            if ( null == recipe || null == object ) return;
            if ( pos < 0 || recipeList.size() < pos ) return;
            /*
             * position 0 은 첫페이지이며, recipeList 에는 position 1 부터의 레시피가 보관된다.
             */
            Recipe r = recipeList.get((pos - 1) /* 한개씩 앞으로 당겨져있음 */);
            if (null == r) return;

            ContentViewFragment fragment = (ContentViewFragment)object;
            // Forward: the page is cleared, then shows r, and the buttons follow recipe, the
            // latest recipe from setNextItem.
            if (is_next) {
                fragment.clearData();
                {
                    fragment.onRecipeUpdated( r, false );

                    ContentViewMain.this.setNavigationButton( recipe.getContentType() );
                }
            }
            else {
                // Backward from page 3 to page 2 with three stored recipes: r is recipeList[1],
                // then remove(2) drops the page-3 recipe, which leaves two.
                if ( recipeList.size() > 0 ) {
                    recipeList.remove( pos ); //다음 레시피가 이제, 제자리로 간다.

                    fragment.onRecipeUpdated( r, true );

                    ContentViewMain.this.setNavigationButton( r.getContentType() );
                }
            }
        }

        private void refresh() {
            main.refresh();
        }

        private View getMainView() {
            if ( null == main ) return null;
            return main.mView;
        }

        /**
         * Run on return to page 0 so the list indices line up with new forward moves.
         */
        void clearHistory() {
            recipeList.clear();
        }

        /**
         * fragment 데이터 clear ...
         * @param object
         */
        void clearData(Object object) {
            ((ContentViewFragment)object).clearData();
        }
    }

    ToolbarContainer toolbarContainer;

    /**
     * Back steps back a page and closes the activity only on page 0. Search opens the home
     * category for RECIPE_VIEW and MENTOR_RECIPES, and the kguide category for KGUIDE_VIEW and
     * MENTOR_KGUIDES. Other types do nothing.
     */
    private void initToolbarMenu()
    {
        toolbarContainer.GET_LAYOUT_BACK().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view ) {
                onBackPressed();
            }
        });

        toolbarContainer.GET_LAYOUT_SEARCH().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick( View view )
            {
                switch ( type ) {
                    case RECIPE_VIEW:
                    case MENTOR_RECIPES: goSearchCategory( SearchCategoryMain.SearchCategoryType.SC_HOME); break;

                    case KGUIDE_VIEW:
                    case MENTOR_KGUIDES: goSearchCategory( SearchCategoryMain.SearchCategoryType.SC_KGUIDE); break;
                }
            }
        });
    }

    /**
     * Opens the category screen for a result under SHOP_CATEGORY_SUB, with the category type as
     * the serializable "type" extra.
     */
    public void goSearchCategory( SearchCategoryMain.SearchCategoryType t )
    {
        Intent intent = new Intent( ContentViewMain.this, SearchCategoryMain.class);
        intent.putExtra( "type", t );
        startActivityForResult( intent, SHOP_CATEGORY_SUB );
        this.overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void hideToolbar() {
        toolbarContainer.HIDE_TOOLBAR();
    }

    /**
     * Waits 240 ms before resetting, posted to the calling thread's looper.
     */
    public void resetToolbarPosition() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbarContainer.RESET_TOOLBAR_POSITION();
            }
        },240);
    }

    /**
     * Applies one color to all six toolbar items; the flag sets only whether the background is
     * transparent.
     */
    public void setToolbarColor( int color, boolean isTransparent) {
        toolbarContainer.SET_COLOR_BACK( color );
        toolbarContainer.SET_COLOR_MENU( color );
        toolbarContainer.SET_COLOR_SEARCH( color );
        toolbarContainer.SET_COLOR_SHARE( color );
        toolbarContainer.SET_COLOR_CART( color );
        toolbarContainer.SET_COLOR_TITLE( color );

        toolbarContainer.SET_TRANSPARENT_BG( isTransparent );
    }

    /**
     * The line gets alpha 0 when transparent and alpha 1 otherwise.
     */
    public void setToolbarLine ( boolean isTransparent) {
        if (isTransparent) {
            toolbarContainer.SET_ALPHA_LINE( 0F );
        } else {
            toolbarContainer.SET_ALPHA_LINE( 1F );
        }
    }

    /**
     * The background and line alpha both equal alpha divided by f, in float math; for example,
     * alpha 128 and f 255 give about 0.5.
     */
    public void setToolbarColor( int color, int alpha, float f )
    {
        toolbarContainer.SET_COLOR_BACK( color );
        toolbarContainer.SET_COLOR_MENU( color );
        toolbarContainer.SET_COLOR_SEARCH( color );
        toolbarContainer.SET_COLOR_SHARE( color );
        toolbarContainer.SET_COLOR_CART( color );
        toolbarContainer.SET_COLOR_TITLE( color );

        // bg & Line alpha sync.

        toolbarContainer.SET_ALPHA_BG( alpha/f );
        toolbarContainer.SET_ALPHA_LINE( alpha/f );
    }

    /**
     * When isAlpha is false the title hides. When it is true, the title shows only for non-empty
     * text, cut to its first 24 characters, so a 30-character title keeps characters 0 to 23. Null
     * or empty text leaves the title as it was.
     */
    public void setToolbarText(String text, boolean isAlpha)
    {
        if ( isAlpha ) {
            if (null != text && text.length() > 0) {
                if ( text.length() > 24 ) text = text.substring(0, 24);

                toolbarContainer.SHOW_TITLE();
                toolbarContainer.SET_TEXT_TITLE(text);
            }
        } else {
            toolbarContainer.HIDE_TITLE();
        }
    }

    /**
     * Resets to the back button only, with menu, search bar, coupon and share hidden; then only
     * the kguide and mentor types show search, and cart is hidden for every type.
     */
    public void showToolbar(Recipe.ContentType t) {
        toolbarContainer.SHOW_TOOLBAR();
        toolbarContainer.SHOW_BACK();
        toolbarContainer.GONE_MENU();
        toolbarContainer.HIDE_SEARCH_BAR();
        toolbarContainer.GONE_COUPON__();
        switch (t)
        {
            case RECIPE_VIEW:
                toolbarContainer.GONE_CART();
                toolbarContainer.GONE_SEARCH();
                break;
            case KGUIDE_VIEW:
            case MENTOR_KGUIDES:
            case MENTOR_RECIPES:
                toolbarContainer.GONE_CART();
                toolbarContainer.SHOW_SEARCH();
                break;
            case PUBLISHER_HOME:
                toolbarContainer.GONE_CART();
                toolbarContainer.GONE_SEARCH();
                break;
            case PUBLISHER_PROFILE:
                toolbarContainer.GONE_CART();
                toolbarContainer.GONE_SEARCH();
                break;
            default:
                toolbarContainer.GONE_CART();
                toolbarContainer.GONE_SEARCH();
                break;
        }
        toolbarContainer.GONE_SHARE();
    }

    /**
     * Drops Glide's memory cache and marks the timer as in the background; onResume clears that
     * flag.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        Glide.get( ContentViewMain.getActivity() ).clearMemory();
        RecipeTimer.getInstance().is_background = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        RecipeTimer.getInstance().is_background = false;
    }

    private Dialog loading;

    /**
     * Built once and kept for the activity's life. The show listener starts the shake animation on
     * loading_top and the dismiss listener clears it. A touch outside the dialog does not close
     * it.
     */
    private void initLoading() {
        if ( null == loading ) {
            loading = new Dialog( this, android.R.style.Theme_Translucent_NoTitleBar );
            loading.requestWindowFeature( Window.FEATURE_NO_TITLE );
            loading.setContentView( R.layout.loading_dialog );
            loading.setCanceledOnTouchOutside( false );
            loading.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow( DialogInterface dialog ) {
                    Animation animation = AnimationUtils.loadAnimation(ContentViewMain.this, R.anim.shake );
                    if ( null != animation && null != loading ) {
                        loading.findViewById( R.id.loading_top ).setAnimation( animation );
                    }
                }
            } );
            loading.setOnDismissListener( new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss( DialogInterface dialog ) {
                    if ( null != loading ) {
                        View animationview = loading.findViewById(R.id.loading_top);
                        if (null != animationview && null != animationview.getAnimation() )
                            animationview.clearAnimation();
                    }
                }
            });
        }
    }

    /**
     * All three report or change the dialog only while active is true.
     */
    public boolean is_show_loading() {
        if ( true == active ) {
            if (null != loading && loading.isShowing()) return true;
        }
        return false;
    }

    public void show_loading() {
        if ( true == active ) {
            if (null != loading) loading.show();
        }
    }

    public void hide_loading() {
        if ( true == active ) {
            if (null != loading && loading.isShowing()) {
                // cancel also dismisses, so the dismiss listener stops the animation.
                loading.cancel();
            }
        }
    }

    /**
     * 요약화면, 레시피, 항목 버튼 클릭 이벤트
     */
    public void showSummaryPopup(JSONObject j, String shareURL) {
        // Null data shows nothing; the "summary" tag check keeps a second summary from opening
        // while one is attached.
        if ( null == j ) return;

        if (getSupportFragmentManager().findFragmentByTag("summary") == null) {
            RecipeSummary fragment = new RecipeSummary();
            fragment.setActivity(ContentViewMain.this);
            fragment.showSummary(getSupportFragmentManager(), "summary", j);
        }
    }

    /**
     * 로그인 화면으로 이동
     */
    public void onClickLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    /**
     * 댓글화면, 댓글목록, 항목 버튼 클릭 이벤트
     */
    public void onClickReply(String shareUrl, String token, String publisher_id) {
        Intent intent = new Intent(this, ReplyActivity.class);
        intent.putExtra("recipeToken", token);
        intent.putExtra("publisher_id", publisher_id);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    /**
     * 컨텐츠배너 버튼 클릭이벤트!
     */
    public void openBrowser(String url) {
        // A null or empty url is ignored; otherwise the url goes to whichever app handles
        // ACTION_VIEW.
        if (Api.nullOrEmpty(url)) return;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Like the other popups, this one opens only when no fragment holds its tag ("webview" here).
     */
    public void showWebViewPopup(String url, String title) {
        if (Api.nullOrEmpty(url)) return;

        if (getSupportFragmentManager().findFragmentByTag("webview") == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setActivity(ContentViewMain.this);
            fragment.showWebView(getSupportFragmentManager(), "webview", url, title);
        }
    }

    public void showStepPopup( JSONArray stepArray, JSONObject imageJson ) {
        // StepViewPager builds the intent from the step array and the image JSON.
        Intent intent = StepViewPager.getIntent(this, stepArray, imageJson);
        startActivity(intent);
    }

    public void showTutorialPopup(Tutorial.TUTORIAL_TYPE type) {
        // The "tutorial" tag lookup prevents a second tutorial from stacking on the first.
        if (getSupportFragmentManager().findFragmentByTag("tutorial") == null) {
            Tutorial tutorialFragment = new Tutorial();
            tutorialFragment.setActivity(this);
            tutorialFragment.showTutorial(getSupportFragmentManager(), "tutorial", type);
        }
    }

    public void showQuantifyPopup() {
        // Same single-instance rule, under the "recipeQuantify" tag.
        if (getSupportFragmentManager().findFragmentByTag("recipeQuantify") == null) {
            RecipeQuantify fragment = new RecipeQuantify();
            fragment.setActivity(ContentViewMain.this);
            fragment.showQuantify(getSupportFragmentManager(), "recipeQuantify");
        }
    }

    /**
     * 쇼핑! 주문진행
     */
    public void goPurchaseMain( Recipe.ContentType t, int productId ) {
        Intent intent = new Intent( ContentViewMain.this, PurchaseMain.class );
        intent.putExtra( "type", t );
        intent.putExtra( "product_id", productId );
        startActivityForResult( intent, SHOP_PURCHASE );

        this.overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goPurchaseMain(Recipe.ContentType t, int productId, String location ) {
        Intent intent = new Intent( ContentViewMain.this, PurchaseMain.class );
        intent.putExtra( "type", t );
        intent.putExtra( "product_id", productId );
        intent.putExtra( "location", location );
        startActivityForResult( intent, SHOP_PURCHASE );

        this.overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goPurchaseMain( Recipe.ContentType t, int productId, String screen, String impression )
    {
        Intent intent = new Intent( ContentViewMain.this, PurchaseMain.class );
        intent.putExtra( "type", t );
        intent.putExtra( "product_id", productId );
        intent.putExtra( "screen", screen );
        intent.putExtra( "impression", impression );
        startActivityForResult( intent, SHOP_PURCHASE );

        this.overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    public void goPurchaseMain(Recipe.ContentType t, int productId, String screen, String impression, int im_position ) {
        Intent intent = new Intent( ContentViewMain.this, PurchaseMain.class );
        intent.putExtra( "type", t );
        intent.putExtra( "product_id", productId );
        intent.putExtra( "screen", screen );
        intent.putExtra( "impression", impression );
        intent.putExtra( "im_position", im_position );
        startActivityForResult( intent, SHOP_PURCHASE );

        this.overridePendingTransition( R.anim.anim_slide_in_right, R.anim.anim_slide_out_left );
    }

    /**
     * 쇼핑! - 쇼핑리스트
     */
    public void gotoShoppingList() {
        // Asks the SearchCategoryMain instance from its static getActivity to switch screens, then
        // closes this activity; gotoShopHome does the same for the shop home.
        SearchCategoryMain.getActivity().gotoShoppingList();
        finish();
    }

    public void gotoShopHome() {
        SearchCategoryMain.getActivity().gotoShopHome();
        finish();
    }

    /**
     * Pass-throughs that show or hide the toolbar title.
     */
    public void SHOW_TITLE() {
        toolbarContainer.SHOW_TITLE();
    }
    public void HIDE_TITLE() {
        toolbarContainer.HIDE_TITLE();
    }
}
