/*
 * Hosts a toolbar and a two-tab pager whose pages are MyPageFragment instances. The root view is
 * inflated once and kept in mView, so later onCreateView calls reuse it and skip navigation
 * binding and pager setup. The main activity's toolbar is hidden on every call. The toolbar
 * container and the heights live in static fields, which the pages read to pad their lists and to
 * slide the toolbar while scrolling.
 */
package com.bradeno.wifetable.tabs.mypage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MyPageMain extends Fragment {

    /**
     * Cached root view; while it is non-null, setup is not repeated.
     */
    View mView;
    /**
     * Same order as tabTitleIds: the bookmark icon first, then shopping.
     */
    public static int[] iconResId = {R.drawable.custom_icon_bookmark, R.drawable.custom_icon_shopping};
    /**
     * Static so that MyPageFragment can read them without a reference to this fragment;
     * initToolbar sets them before the pager and its pages are created.
     */
    public static int mToolbarHeight, mTabHeight;
    public static LinearLayout mToolbarContainer;
    public CommonNavigation mNavigation;

    private MainActivity mainActivity() {
        return MainActivity.getActivity();
    }

    private void hideToolbar() {
        mainActivity().hideToolbar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            LayoutInflater lif = LayoutInflater.from(getActivity());
            mView = lif.inflate(R.layout.mypage_main, container, false);

            mNavigation = new CommonNavigation(getContext(), MyPageMain.this, mView);
            mNavigation.bind();

            mToolbarContainer = mView.findViewById(R.id.toolbarContainer);

            initToolbar(mView);
            initLayout(mView);
        }
        hideToolbar();
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the shared static only if it still holds this instance's toolbar view, so a newer
        // MyPageMain that has stored its own container keeps it.
        if (mView != null && mToolbarContainer == mView.findViewById(R.id.toolbarContainer)) {
            mToolbarContainer = null;
        }
        super.onDestroy();
    }

    private void initToolbar(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        // Uses the height declared in the layout params, not a measured one, because the view has
        // not been laid out yet; a wrap_content or match_parent height would yield a negative
        // constant here.
        mToolbarHeight = toolbar.getLayoutParams().height;

        mTabHeight = Api.getTabsHeight(getContext());
    }

    void initLayout(View view) {
        ViewGroup tab = (ViewGroup) view.findViewById(R.id.tab);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cp = inflater.inflate(R.layout.smart_tab_mypage, tab, false);
        tab.addView(cp);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);

        FragmentPagerItems pages = new FragmentPagerItems(getContext());

        for (int i = 0; i < tabs().length; ++i) {
            // FragmentPagerItem records each index in the page's arguments, and
            // MyPageFragment.load reads it back to choose what to load, so the tab order here
            // decides each page's content.
            pages.add(FragmentPagerItem.of(getString(tabs()[i]), MyPageFragment.class));
        }

        // Using the child fragment manager makes the pages children of this fragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);

        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * Returns a new array on each call; its order must match iconResId.
     */
    public static int[] tabTitleIds() {
        return new int[]{R.string.tab_bookmark, R.string.tab_shopping};
    }

    public int[] tabs() {
        return tabTitleIds();
    }

    /**
     * These public hooks have empty bodies, so calling them has no effect here.
     */
    public void refresh() {}


    public void setNextItem(Recipe recipe) {};

    public void gotoHomeWithOrder() {}

    public void scrollToTop(boolean smooth) {};

    public void setMenuVisible(boolean visible) {}

    public void setProfileImage(Bitmap bitmap) {}
}
