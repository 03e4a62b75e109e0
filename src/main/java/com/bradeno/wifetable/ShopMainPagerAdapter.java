/*
 * Serves a caller-supplied list of fragments to a ViewPager by position. Because it is a
 * FragmentStatePagerAdapter, the fragments of pages far off screen can have their state saved and
 * be released.
 */
package com.bradeno.wifetable;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopMainPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mItems = new ArrayList<Fragment>();
    private Context context;
    private int resId;

    public ShopMainPagerAdapter(final Context context, final FragmentManager fm, final List<Fragment> items,
                                  final int resId) {
        super(fm);
        // The caller's list replaces the empty default; getItem and getCount read it directly, so
        // any change to it must be followed by notifyDataSetChanged.
        this.mItems = items;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public Fragment getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
