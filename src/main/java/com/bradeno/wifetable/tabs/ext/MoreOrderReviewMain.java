/*
 * Hosts two pager tabs, one for writing reviews (MoreOrderReviewFrag) and one for reading them
 * (MoreOrderReviewFrag_2), under a SmartTabLayout strip with a toolbar. init registers each tab's
 * page together with a matching entry in the static categories list, keeps the selected tab title
 * bold, optionally switches to the second tab, and records the visit in UserInfo while clearing
 * the "new" marks shown by MainActivity. The static viewPagerTab and categories fields are shared
 * with the fragments: MoreOrderReviewFrag_2 looks up its tab id in categories and writes its
 * review count into that tab's view. When request 101 returns a "done" or "reload" result,
 * onActivityResult rebuilds both tabs.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Category;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MoreOrderReviewMain extends FragmentActivity {
    TextView mToolbarText;
    String title = "구매리뷰";
    FragmentPagerItemAdapter adapter;
    FragmentPagerItems pages;
    ViewPager viewPager;
    LinearLayout lyTabs;
    /**
     * Static so the tab fragments can reach the tab strip directly; each init replaces it.
     */
    public static SmartTabLayout viewPagerTab;

    LinearLayout mToolbarContainer;

    public static int mToolbarHeight;
    public static int mTabHeight;

    public static final int SHOP_PURCHASE = 700;
    /**
     * The entry at each index matches the page at the same pager position, so entries must be
     * added in the same order as the pages.
     */
    public static List<Category> categories = new ArrayList<>();
    int tab_index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypage_order_review_main);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // getInt returns 0 when the "tab" extra is absent, so only an explicit 1 later
            // switches tabs. Without any extras, the value stays -1.
            tab_index = extras.getInt("tab");
        }

        init();
    }

    void init() {
        mToolbarContainer = (LinearLayout)findViewById(R.id.toolbarContainer);
        View toolbar = findViewById(R.id.toolbar);
        mToolbarHeight = toolbar.getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(MoreOrderReviewMain.this);

        mToolbarText = (TextView)findViewById(R.id.title);
        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        View btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v -> {
            onClose();
        });

        // The list is static and outlives this activity. Without clearing it, opening the screen
        // again would append ids after the old ones, and positions would no longer line up with
        // pages.
        categories.clear();

        ViewGroup tab = (ViewGroup)findViewById(R.id.tab);
        tab.addView(LayoutInflater.from(this).inflate(R.layout.smart_tab_order_review, tab, false));

        pages = new FragmentPagerItems(this);

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPagerTab = (SmartTabLayout)findViewById(R.id.viewpagertab);

        // The order of these calls fixes both the tab order and the category ids: write is 0 and
        // read is 1.
        addWriteReview();
        addReadReview();

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        // The strip's first child is the row of tab title views. changeTabsTitleTypeFace casts
        // each of its children to TextView.
        lyTabs = (LinearLayout) viewPagerTab.getChildAt(0);
        changeTabsTitleTypeFace(lyTabs, 0);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                changeTabsTitleTypeFace(lyTabs, position);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Only a requested index of 1 moves the pager. The move is posted to run 180 ms later and
        // scrolls smoothly.
        if(tab_index == 1)
            new Handler().postDelayed(() -> {
                viewPager.setCurrentItem(tab_index, true);
            }, 180);

        setToolbarText(title);

        // Formats the current time in UTC with milliseconds and a literal trailing Z, then saves
        // it as the date the review list was last opened.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatedDate =sdf.format(Long.valueOf(new Date().getTime()));

        UserInfo info = UserInfo.get(MoreOrderReviewMain.this);
        info.setClick_my_review_list_date(formatedDate);
        // Clears the write-review mark once and asks MainActivity, if present, to refresh with the
        // "mark" key.
        if (info.getMark_new_enable_write_review()) {
            info.setMark_new_enable_write_review(false);
            MainActivity mainActivity = MainActivity.getActivity();
            if (mainActivity != null)
                mainActivity.refreshFragment_for_ext_fragment("mark");
        }

        // When no coupon mark is pending and MainActivity is active, tells it the More tab has
        // nothing new.
        if (!info.getMark_new_coupon()) {
            MainActivity main = MainActivity.getActivity();
            if(main != null) {
                if (main.getActive()) {
                    MainActivity.getActivity().hasNewTabInMore(false);
                }
            }
        }
        info.setIs_click_order_review(true);
    }

    /**
     * Resets every title to normal and then bolds the one at the given position. For example,
     * position 1 leaves the first title normal and the second bold.
     */
    public void changeTabsTitleTypeFace(LinearLayout lyTabs, int position) {
        int count =lyTabs.getChildCount();
        for(int i=0; i<count; i++){
            TextView tvTabTitle = (TextView) lyTabs.getChildAt(i);
            tvTabTitle.setTypeface(null, Typeface.NORMAL);

            if(i == position){
                tvTabTitle.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    public void goPurchaseMain(Recipe.ContentType type, int product_id) {
        Intent intent = new Intent(MoreOrderReviewMain.this, PurchaseMain.class);
        intent.putExtra("type", type);
        intent.putExtra("product_id", product_id);

        // Results for SHOP_PURCHASE (700) are not matched in onActivityResult and go straight to
        // super.
        startActivityForResult(intent, SHOP_PURCHASE);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public void goProudct_detail(String title) {
        Intent intent = new Intent(MoreOrderReviewMain.this, RedirectActivity.class);
        intent.putExtra("type", "product_detail");
        // The string passed as title is sent under the "product_id" key.
        intent.putExtra("product_id", title);
        startActivityForResult(intent, MainActivity.PRODUCT_DETAIL);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    void addWriteReview() {
        Category category = new Category();
        category.id = 0;

        categories.add(category);
        pages.add(FragmentPagerItem.of("리뷰쓰기", MoreOrderReviewFrag.class));
    }

    void addReadReview() {
        Category category = new Category();
        category.id = 1;

        categories.add(category);
        pages.add(FragmentPagerItem.of("리뷰보기", MoreOrderReviewFrag_2.class));
    }

    public void setToolbarText(String title) {
        // A null or empty title leaves the current toolbar text unchanged.
        if(title == null || title.isEmpty())
            return;
            mToolbarText.setText(title);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    void onClose() {
        finish();
        // Slides back in the opposite direction from the forward transitions used in
        // goPurchaseMain and goProudct_detail.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 is handled here. Within it, the "result" extra selects a "done" or
        // "reload" path.
        if (requestCode == 101) {
            if(data != null) {
                if(data.getExtras() != null) {
                    if(data.getStringExtra("result").equals("done")) {
                        // Shows the completion alert with the photo or general point label and the
                        // earned points. Its callback moves the pager forward one page from the
                        // current one.
                        PMDialog.showAlert_review_write_complete(MoreOrderReviewMain.this,
                                data.getBooleanExtra("is_media_review", false) ? "포토 리뷰 포인트로" : "일반 리뷰 포인트로", data.getStringExtra("earn_point") + "P",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                    }
                                });

                        // Rebuilds the page list and adapter, rebinds the tab strip, fetches its
                        // title row again and bolds the first title. MainActivity is then
                        // refreshed with "mark".
                        pages.clear();
                        addWriteReview();
                        addReadReview();

                        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                        viewPager.setAdapter(adapter);
                        viewPagerTab.setViewPager(viewPager);

                        lyTabs = (LinearLayout) viewPagerTab.getChildAt(0);
                        changeTabsTitleTypeFace(lyTabs, 0);

                        MainActivity mainActivity = MainActivity.getActivity();
                        if (mainActivity != null)
                            mainActivity.refreshFragment_for_ext_fragment("mark");
                    }else if(data.getStringExtra("result").equals("reload")) {
                        pages.clear();
                        addWriteReview();
                        addReadReview();

                        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                        viewPager.setAdapter(adapter);
                        viewPagerTab.setViewPager(viewPager);

                        lyTabs = (LinearLayout) viewPagerTab.getChildAt(0);
                        changeTabsTitleTypeFace(lyTabs, 0);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
