/*
 * Shows a screen with a single ServiceInfoFragment in a ViewPager, under a toolbar that has a back
 * button and the title string. onCreate inflates the layout and then calls init. init records the
 * toolbar and tab heights in static fields, tints the back icon black, attaches the one-page pager
 * adapter and sets the title. The on-screen back button and the system back key both go through
 * onClose, which opens MainActivity with a slide animation and finishes this activity.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Intent;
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
import com.bradeno.wifetable.api.Api;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ServiceInfoMain extends FragmentActivity {

    /**
     * Views
     */
    TextView mToolbarText;
    LinearLayout mToolbarContainer;
    /**
     * Public static fields hold a single value per process, and init overwrites them each time it
     * runs.
     */
    public static int mToolbarHeight;
    public static int mTabHeight;
    String title = "서비스 정보";


    FragmentPagerItems pages;
    ViewPager viewPager;
    FragmentPagerItemAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);

        init();
    }

    void init(){
        mToolbarContainer = findViewById(R.id.toolbarContainer);
        // Reads the height from the layout params rather than a measured height, so a toolbar
        // declared as wrap_content or match_parent gives a negative constant here.
        mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
        mTabHeight = Api.getTabsHeight(this);

        mToolbarText = findViewById(R.id.title);
        ImageView toolbarBack = findViewById(R.id.img_back);
        // SRC_IN with opaque black paints every non-transparent pixel of the back icon black while
        // keeping the icon's shape.
        toolbarBack.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_back).setOnClickListener(v -> onClose() );





        pages = new FragmentPagerItems(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The pager holds exactly one page, and its tab title is the same string shown in the
        // toolbar.
        pages.add(FragmentPagerItem.of(title, ServiceInfoFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        setToolbarText(title);

    }

    /**
     * Null or empty strings leave the current toolbar text unchanged.
     */
    public void setToolbarText(String s){
        if(s != null && !s.isEmpty()){
            mToolbarText.setText(s);
        }
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * Opens MainActivity explicitly instead of relying on the back stack;
     * overridePendingTransition follows startActivity so that the slide animations apply to this
     * transition.
     */
    void onClose(){
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        this.finish();
    }


}
