/*
 * Hosts the point-use list in a single-page ViewPager under a toolbar with a back button. init
 * looks up the views, records the toolbar and tab heights in static fields, and registers
 * PointUseListFrag as the only page. The same title string serves as both the page title and the
 * toolbar text. The back button and the system back key both end in onClose, so leaving the screen
 * always uses the same slide transition.
 */
package com.bradeno.wifetable.tabs.ext;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class PointUseListMain extends FragmentActivity {
    public static int mToolbarHeight;
    public static int mTabHeight;

    FragmentPagerItems  pages;
    FragmentPagerItemAdapter adapter;
    ViewPager viewPager;

    LinearLayout mToolbarContainer;
    TextView mToolbarText;

    String   title = "포인트";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_use_list_main);
        init();
    }

    void init() {
        mToolbarContainer = findViewById(R.id.toolbarContainer);
        // As statics, these hold the values from the most recently created instance.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight     = Api.getTabsHeight(this);

        mToolbarText = findViewById(R.id.title);

        ImageView img = findViewById(R.id.img_back);
        // SRC_IN with black paints every visible pixel of the back icon black while keeping its
        // shape.
        img.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        View view = findViewById(R.id.btn_back);
        view.setOnClickListener((v)->{
            onClose();
        });

        pages = new FragmentPagerItems(this);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pages.add(FragmentPagerItem.of( title , PointUseListFrag.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        setToolbarText(title);
}
    public void setToolbarText(String text) {
        // Null or empty text is ignored, so the previous title stays.
        if(text!=null && !text.isEmpty()) {
            mToolbarText.setText(text);
        }
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    void onClose() {
        finish();
        // Called right after finish, this replaces the default exit animation with the slide
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

}
