/*
 * Hosts the recipe category pager. Its extras give a selected theme id, a theme list and a title.
 * initLayout drops the first theme and fills the static categories list, with one
 * RecipeCategoryFragment page per remaining theme. Each page finds its ThemeItem there by position
 * and reads the static toolbar height for its scroll listener. The tab whose id matches the extra
 * is selected after a short delay. Leaving the screen by back press, the back button or onResume
 * always starts MainActivity and finishes this activity.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecipeCategoryMain extends FragmentActivity {

    public List<ThemeItem> themeItemList = new ArrayList<>();

    private Context mContext;

    /**
     * These fields are static so the pager fragments can read them without holding this activity.
     * They are overwritten by each new instance.
     */
    public static int mToolbarHeight;
    public static int mTabHeight;
    public static LinearLayout mToolbarContainer;

    private TextView tv_title;
    private String name;
    private int id;
    private int select;

    public static List<ThemeItem> categories = new ArrayList<>();
    /**
     * Filled by each RecipeCategoryFragment from onCreateView through setFragments, in the order
     * the pager creates the pages.
     */
    public static List<Fragment> mItems;

    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    FragmentStatePagerItemAdapter adapter;
    FragmentPagerItems pages;

    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_category_main);

        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            id = bundle.getInt("id");
            name = bundle.getString("name");
            Object themeList = bundle.getSerializable("list_themes");
            // Only ThemeItem entries are kept, and anything else in the extra is ignored.
            if (themeList instanceof ArrayList<?>) {
                for (Object themeItem : (ArrayList<?>) themeList) {
                    if (themeItem instanceof ThemeItem) themeItemList.add((ThemeItem) themeItem);

                }
            }
            title = bundle.getString("title");
        }
        initToolbar();
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If MainActivity has no live instance, this screen closes through onBackPressed, which
        // starts MainActivity again.
        if (MainActivity.getActivity() == null) {
            onBackPressed();
            return;
        }
    }

    public void initToolbar() {
        View toolbar_container = findViewById(R.id.toolbar);
        // This is the height declared in the layout params, not a measured size.
        mToolbarHeight = toolbar_container.getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);

        tv_title = findViewById(R.id.title);
        if (tv_title != null && title != null && !title.isEmpty()) tv_title.setText(title);

        ImageView img_back = findViewById(R.id.img_back);
        // SRC_IN paints the icon's opaque pixels solid black.
        img_back.getDrawable().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        ImageView img_search = findViewById(R.id.img_search);
        img_search.getDrawable().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_search).setOnClickListener(v -> RecipeCategoryMain.this.onSearch());
    }

    public void initLayout() {
        // Cleared so page positions index only this activity's themes, because the list is static
        // and shared.
        categories.clear();
        ViewGroup VG = findViewById(R.id.tab);
        LayoutInflater inflater = LayoutInflater.from(this);
        VG.addView(inflater.inflate(R.layout.smart_tab_recipe_layout, VG, false));

        pages = new FragmentPagerItems(this);
        viewPager = findViewById(R.id.viewpager);
        viewPagerTab = findViewById(R.id.viewpagertab);

        // Needs at least one theme, since remove(0) on an empty ArrayList throws
        // IndexOutOfBoundsException; the indexes below count from the second original entry.
        themeItemList.remove(0);

        // Created before the adapter is set, so pages built by the pager can register through
        // setFragments.
        mItems = new ArrayList<>();
        for (int i = 0; i < themeItemList.size(); i++) {
            ThemeItem themeItemL = themeItemList.get(i);
            // select keeps the last matching index; if no id matches it stays 0 and the first page
            // is shown.
            if (id == themeItemList.get(i).id) select = i;
            categories.add(themeItemL);
            pages.add(FragmentPagerItem.of(themeItemList.get(i).name, RecipeCategoryFragment.class));
        }

        adapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Switches to the chosen tab 180 ms after setup with a smooth scroll, so the pager is
        // already attached when it moves.
        new Handler().postDelayed(() -> viewPager.setCurrentItem(select, true), 180);
    }

    public static void setFragments(Fragment fragment) {
        mItems.add(fragment);
    }

    /**
     * Starts MainActivity with a left-slide animation and then finishes this activity.
     */
    void onClose() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    void onSearch() {
        Intent intent = new Intent(this, SearchCategoryMain.class);
        intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_RECIPE);
        // Opens the recipe search with the MainActivity.SHOP_CATEGORY_SUB request code and a
        // right-slide transition.
        startActivityForResult(intent, MainActivity.SHOP_CATEGORY_SUB);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }
    public RecipeCategoryMain getRecipeCategoryMain() { return RecipeCategoryMain.this; }
}
