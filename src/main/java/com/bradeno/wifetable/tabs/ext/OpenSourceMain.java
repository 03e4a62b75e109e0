/*
 * Hosts the open-source license screen: a ViewPager with one page, an OpenSourceFragment whose
 * title matches the toolbar text. The back button and the system back key both go through onClose,
 * which finishes the activity with a slide transition.
 */
package com.bradeno.wifetable.tabs.ext;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class OpenSourceMain extends FragmentActivity {
    FragmentPagerItems pages;
    FragmentPagerItemAdapter adapter;
    ViewPager viewPager;
    String title = "오픈소스 라이센스";
    TextView mToolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_main);
        mToolbarText = findViewById(R.id.title);
        ImageView imgV = findViewById(R.id.img_back);
        // Tints the back arrow opaque black; SRC_IN keeps the icon's shape and replaces its
        // colors.
        imgV.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
        findViewById(R.id.btn_back).setOnClickListener(view-> onClose());

        pages = new FragmentPagerItems(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Only one page is added, and it is given by class so the pager adapter creates the
        // fragment itself.
        pages.add(FragmentPagerItem.of(title, OpenSourceFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);

        setToolbarText(title);
    }

    public void setToolbarText(String title) {
        if (title != null && !title.isEmpty())
            mToolbarText.setText(title);
    }

    @Override
    public void onBackPressed() {
        onClose();
    }

    /**
     * overridePendingTransition runs right after finish, so the exit uses the slide-in-left and
     * slide-out-right animations instead of the default.
     */
    public void onClose() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }
}
