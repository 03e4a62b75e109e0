package com.bradeno.wifetable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.NewInfo;
import com.bradeno.wifetable.data.ToolbarContainer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.kakao.BaseAppCompatActivity;
import com.bradeno.wifetable.main.MainPresenter;
import com.bradeno.wifetable.popup.NoticeEvent;
import com.bradeno.wifetable.popup.PaymentInfo;
import com.bradeno.wifetable.popup.RecipeSearch;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.NotoRegularTextView;
import com.bradeno.wifetable.util.WTFragmentTabHost;
import java.util.List;

/**
 * Hosts the five bottom tabs and routes toolbar, refresh and navigation calls to the fragment of
 * the current tab, tracked in mCurrFragTag.
 */
public class MainActivity extends BaseAppCompatActivity implements DialogInterface.OnDismissListener,
        RecipeSearch.EventListener, NoticeEvent.NoticeFragmentResult, MainPresenter.View {

    /**
     * Order must match the order tabs are added in initTabs: selectTabHostColor maps tab widget
     * child i to tabs[i], and the touch listeners and hideTabs/showTabs work by child index.
     */
    public static final String[] tabs = {"home", "recipe", "shop", "kitchen", "more"};

    @BindView(android.R.id.tabhost)
    WTFragmentTabHost tabhost;
    public String mCurrFragTag;

    ToolbarContainer toolbarContainer;

    /**
     * One-shot flags: each one suppresses the next analytics event in TabClickEvent and is then
     * reset.
     */
    boolean is_click_viewAll = false, is_click_BackPress = false;

    public void showPaymentInfo(String url) {
        // Skips the dialog if one tagged "paymentInfo" is already showing, so repeated calls never
        // stack duplicates.
        if (getSupportFragmentManager().findFragmentByTag("paymentInfo") == null)
            new PaymentInfo().showPaymentInfo(getSupportFragmentManager(), "paymentInfo", url);
    }

    public void fail_to_auth(String errMsg) {
        // errMsg must be non-null. Only these two exact messages send the user home and open
        // login; any other message is ignored.
        if(errMsg.equals("fail to auth") || errMsg.equals("unauthorized access")) {
            gotoHome();
            onClickLogin(null);
        }
    }

    public void onClickReply(String token, String recipeToken, String publisher_id) {
        Intent i = new Intent(this, ReplyActivity.class);
        i.putExtra("recipeToken", recipeToken);
        i.putExtra("publisher_id", publisher_id);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_top);
    }

    private void TabClickEvent() {
        if (mCurrFragTag == null || mCurrFragTag.isEmpty())
            return;

        String name = "";

        // Maps tab tags to analytics names, e.g. "kitchen" is sent as "kitchen_guide" and "shop"
        // as "store".
        if (mCurrFragTag.equals("home")) {
            name = "home";
        } else if (mCurrFragTag.equals("recipe")) {
            name = "recipe";
        } else if (mCurrFragTag.equals("kitchen")) {
            name = "kitchen_guide";
        } else if (mCurrFragTag.equals("shop")) {
            // Returning here skips the back-press check below, so is_click_BackPress stays set for
            // the next tab change.
            if(is_click_viewAll) {
                is_click_viewAll = false;
                return;
            }
            name = "store";
        } else if (mCurrFragTag.equals("more")) {
            // The screen view for "more" is sent even when the select event below is suppressed by
            // a back press.
            if (UserInfo.get(getContext()).isValid()) {
                FAUtil.getInstance().sendFA_screen_view("마이페이지|로그인");
            } else {
                FAUtil.getInstance().sendFA_screen_view("마이페이지|로그아웃");
            }
            Api.Home_isRecipe = true;
            name = "my_page";
        }

        if(is_click_BackPress) {
            is_click_BackPress = false;
            return;
        }

        FAUtil.getInstance().sendFA_select_main_menu(name);
    }

    private void initTabs() {
        // Initializing a new TabHost
        if (tabhost != null) {
            // The fragment tag of each tab equals its tab spec tag, which is why
            // findFragmentByTag(tabId) finds the matching fragment elsewhere.
            tabhost.setup(this, getSupportFragmentManager(), ViewIds.realtabcontent);

            tabhost.getTabWidget().setDividerDrawable(null);

            Bundle args;

            args = new Bundle();
            args.putString("key", "home");
            tabhost.addTab(tabhost.newTabSpec("home").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[0], false))), HomeMain.class, args);

            args = new Bundle();
            args.putString("key", "recipe");
            tabhost.addTab(tabhost.newTabSpec("recipe").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[1], false))), RecipeMain.class, args);

            args = new Bundle();
            args.putString("key", "shop");
            tabhost.addTab(tabhost.newTabSpec("shop").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[2], false))), StoreMain.class, args);

            args = new Bundle();
            args.putString("key", "kitchen");
            tabhost.addTab(tabhost.newTabSpec("kitchen").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[3], false))), KGuideMain.class, args);

            args = new Bundle();
            args.putString("key", "more");
            tabhost.addTab(tabhost.newTabSpec("more").setIndicator(createTabIndicator(getTabInvertDrawable(tabs[4], false))), MoreMain.class, args);

            // The change listener is attached only further down, so adding the first tab does not
            // run it; the initial tag, colours and toolbar are set here by hand.
            mCurrFragTag = "home";
            selectTabHostColor("home");

            checkToolbarMenu();

            // Re-tapping the tab that is already selected scrolls its list to the top. Acting only
            // on ACTION_UP while the tab is current keeps the first tap a plain tab switch.
            // Returning false lets the tab's normal click handling still run.
            tabhost.getTabWidget().getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (tabhost.getCurrentTab() == 0) {
                            v.performClick();
                            HomeMain fragment = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
                            if (fragment != null) {
                                fragment.scrollToTop(true);
                            }
                        }
                    }
                    return false;
                }
            });

            tabhost.getTabWidget().getChildAt(1).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    if (tabhost.getCurrentTab() == 1) {
                        v.performClick();
                        RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                        if (fragment != null) {
                            fragment.scrollToTop(true);
                        }
                    }
                }
                return false;
                }
            });

            // Re-tapping the shop tab returns the store fragment to its home view instead of
            // scrolling.
            tabhost.getTabWidget().getChildAt(2).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (tabhost.getCurrentTab() == 2) {
                            v.performClick();
                            if(mCurrFragTag.equals("shop")) {
                                StoreMain fragment = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                                if (fragment != null) {
                                    fragment.gotoHome();
                                }
                            }
                        }
                    }
                    return false;
                }
            });

            tabhost.getTabWidget().getChildAt(3).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (tabhost.getCurrentTab() == 3) {
                            v.performClick();
                            KGuideMain fragment = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                            if (fragment != null) {
                                fragment.scrollToTop(true);
                            }
                        }
                    }
                    return false;
                }
            });

            tabhost.setOnTabChangedListener(tabId -> {
                // Set before checkToolbarMenu and TabClickEvent, which both read mCurrFragTag.
                mCurrFragTag = tabId;
                checkToolbarMenu();

                TabClickEvent();

                selectTabHostColor(tabId);

                for (int i = 0; i < tabs.length; i++) {
                    String tag = tabs[i];

                    // The selected tab's fragment gets its toolbar layout; every other tab
                    // fragment is told to hide its menu. Recipe and kitchen keep the menu hidden
                    // even while selected.
                    if (tag.equals(tabId)) {
                        if (tag.equals("home")) {
                            HomeMain fragment = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
                            if (fragment != null) {
                                fragment.setMenuVisible(true);
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                            }
                        } else if (tag.equals("recipe")) {
                            RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (fragment != null) {
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                                fragment.setMenuVisible(false);
                            }

                        } else if (tag.equals("kitchen")) {
                            KGuideMain fragment = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                            if (fragment != null) {
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                                fragment.setMenuVisible(false);
                            }

                        } else if (tag.equals("shop")) {
                            StoreMain fragment = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                            if (fragment != null) {
                                fragment.setMenuVisible(true);
                                toolbarContainer.HIDE_TITLE();
                                toolbarContainer.SHOW_STYLE_TAB_SEARCH_BAR();
                            }
                            // Opening the shop marks new products as seen and clears the shop tab
                            // badge.
                            NewInfo info = NewInfo.get(getContext());
                            if (info.hasProduct()) {
                                info.checkProduct();
                                hasNewTabInShop(false);
                            }
                        } else if (tag.equals("more")) {
                            MoreMain fragment = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                            if (fragment != null) {
                                fragment.setMenuVisible(true);
                                toolbarContainer.HIDE_STYLE_TAB_SEARCH_BAR();
                            }
                        }
                    } else {
                        if (tag.equals("home")) {
                            HomeMain fragment = (HomeMain) getSupportFragmentManager().findFragmentByTag("home");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        } else if (tag.equals("recipe")) {
                            RecipeMain fragment = (RecipeMain) getSupportFragmentManager().findFragmentByTag("recipe");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        } else if (tag.equals("kitchen")) {
                            KGuideMain fragment = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        } else if (tag.equals("shop")) {
                            StoreMain fragment = (StoreMain) getSupportFragmentManager().findFragmentByTag("shop");
                            if (fragment != null)
                                fragment.setMenuVisible(false);

                        } else if (tag.equals("more")) {
                            MoreMain fragment = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
                            if (fragment != null)
                                fragment.setMenuVisible(false);
                        }
                    }
                }
            });
        }
    }

    private void selectTabHostColor(String tabId) {
        if (tabhost == null)
            return;

        // Child i is paired with tabs[i], so the widget must never hold more children than tabs
        // has entries.
        int tabCount = tabhost.getTabWidget().getChildCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                View v = tabhost.getTabWidget().getChildAt(i);

                // The selected tab is tinted with the accent colour. The others get a black icon
                // and the normal text colour, so an earlier highlight is always cleared.
                if (tabs[i].equals(tabId)) {
                    ImageView img = (ImageView) v.findViewById(ViewIds.image_view_tab_icon);
                    if (img != null) {
                        img.setImageDrawable(getTabInvertDrawable(tabs[i], true));
                        img.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating), PorterDuff.Mode.SRC_IN);
                    }

                    NotoRegularTextView tabText = (NotoRegularTextView) v.findViewById(ViewIds.bottom_tab_text);
                    if (tabText != null) {
                        tabText.setText(getTabName(tabs[i]));
                        tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating));
                    }
                } else {
                    ImageView img = (ImageView) v.findViewById(ViewIds.image_view_tab_icon);
                    if (img != null) {
                        img.setImageDrawable(getTabInvertDrawable(tabs[i], false));
                        img.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
                    }

                    NotoRegularTextView tabText = (NotoRegularTextView) v.findViewById(ViewIds.bottom_tab_text);
                    if (tabText != null) {
                        tabText.setText(getTabName(tabs[i]));
                        tabText.setTextColor(ContextCompat.getColor(getContext(), R.color.bottom_tab_text_normal));
                    }
                }
            }
        }
    }

    /**
     * isSelected does not change the drawable; the selected look comes only from the colour filter
     * in selectTabHostColor. Unknown tags return null.
     */
    Drawable getTabInvertDrawable(String tabId, boolean isSelected) {
        if (tabId.equals("home")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_home);
        } else if (tabId.equals("kitchen")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_style);
        } else if (tabId.equals("recipe")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_recipe);
        } else if (tabId.equals("shop")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_shop);
        } else if (tabId.equals("more")) {
            return ContextCompat.getDrawable(MainActivity.this, R.drawable.icon_bottom_account);
        }
        return null;
    }

    /**
     * Unknown tags yield an empty label.
     */
    String getTabName(String tabId) {
        if (tabId.equals("home")) {
            return getResources().getString(R.string.tab_home_title);
        } else if (tabId.equals("recipe")) {
            return getResources().getString(R.string.tab_recipe_title);
        } else if (tabId.equals("kitchen")) {
            return getResources().getString(R.string.tab_style_title);
        } else if (tabId.equals("shop")) {
            return getResources().getString(R.string.tab_shop_title);
        } else if (tabId.equals("more")) {
            return getResources().getString(R.string.tab_more_title);
        }
        return "";
    }

    public void moveTabByTag(String tab) {
        // If the tab changes, this runs the tab change listener first, so the recipe title set
        // below replaces the toolbar state the listener chose.
        tabhost.setCurrentTabByTag(tab);

        if(tab.equals("recipe")) {
            setToolbarText(StringResManager.instance().getString(R.string.title_text_wifetable), true);
            showToolbar(false, Recipe.ContentType.RECIPE_ALL);
        }
    }

    private View createTabIndicator(Drawable icon) {
        // Inflated with attachToRoot false because the tab host adds the indicator itself.
        View v = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabhost.getTabWidget(), false);
        ImageView img = (ImageView) v.findViewById(ViewIds.image_view_tab_icon);
        if (img != null)
            img.setImageDrawable(icon);
        return v;
    }

    public void hideTabs() {
        // Hides only the five indicators; the tab widget itself keeps its visibility.
        tabhost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
        tabhost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
    }

    public void showTabs() {
        tabhost.getTabWidget().getChildAt(0).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
        tabhost.getTabWidget().getChildAt(4).setVisibility(View.VISIBLE);
    }


    public void gotoSetting() {
        // Hands the setting item to whichever tab is current; nothing happens if that fragment has
        // not been created.
        BaseMain fragment = (BaseMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
        if (fragment != null)
            fragment.setNextItem(new Recipe(Recipe.ContentType.SETTING, "setting"));
    }

    public void setToolbarText(String text, boolean gone_mode) {
        // In gone_mode, a null or empty text leaves the toolbar unchanged. Longer text is cut to
        // 16 characters, e.g. a 20-character title shows only its first 16. Without gone_mode the
        // title is shown with its current text.
        if(gone_mode) {
            if (text != null && text.length() > 0) {
                if(text.length() > 16)
                    text = text.substring(0, 16);

                toolbarContainer.SHOW_TITLE();
                toolbarContainer.SET_TEXT_TITLE(text);
            }
        } else {
            toolbarContainer.SHOW_TITLE();
        }
    }

    public void gotoProfileEdit() {
        // Request code 400 identifies the result of the profile editor.
        startActivityForResult(new Intent(this, ProfileInfoActivity.class), 400);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void keepScreenOn(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void refreshFragment() {
        // mCurrFragTag must be non-null here; it is "home" once initTabs has run. Only the current
        // tab's fragment is refreshed.
        if (mCurrFragTag.equals("home")) {
            HomeMain f = (HomeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("recipe")) {
            RecipeMain f = (RecipeMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("kitchen")) {
            KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("shop")) {
            StoreMain f = (StoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        } else if (mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null) f.refresh();
        }
    }

    /**
     * Acts only when "more" is the current tab and mark is exactly "mark".
     */
    public void refreshFragment_for_ext_fragment(String mark) {
        if (mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if(f != null)
                if(mark.equals("mark"))
                    f.refresh_for_ext_more_main_mark();
        }
    }

    public void addRedireact_activty(Activity activity) {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            f.addRedirect_KM(activity);
    }

    /**
     * Returns null when no fragment has the "kitchen" tag yet.
     */
    public List<Activity> getRedireact_activty() {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            return f.getRedirect_KM();
        return null;
    }

    public void clearRedireact_activty() {
        KGuideMain f = (KGuideMain) getSupportFragmentManager().findFragmentByTag("kitchen");
        if(f != null)
            f.setClearActivitys();
    }

    public void refreshMoreFragment_user_haed() {
        // Refreshes the user header only while "more" is the current tab.
        if (mCurrFragTag.equals("more")) {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag(mCurrFragTag);
            if (f != null)
                f.refresh_for_user_head();
        }
    }

    /**
     * Unlike refreshMoreFragment_user_haed, this refreshes the "more" fragment whichever tab is
     * current.
     */
    public void refreshMoreFragment_user_haed_call_other() {
            MoreMain f = (MoreMain) getSupportFragmentManager().findFragmentByTag("more");
            if (f != null)
                f.refresh_for_user_head();
    }
}
