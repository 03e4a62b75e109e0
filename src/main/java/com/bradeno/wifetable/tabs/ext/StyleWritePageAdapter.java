package com.bradeno.wifetable.tabs.ext;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of StyleWriteMain: one StyleWriteFragment per image and a trailing
 * StyleWriteEmptyFragment. Pages are added and removed while the screen is open, and every page
 * stays alive until it is deleted, because submitting reads the content list of every page.
 * adding and removing are true while addItem or deleteItem is changing the pages.
 */
public class StyleWritePageAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private FragmentTransaction transaction;

    public boolean adding = false;
    public boolean removing = false;

    public StyleWritePageAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addItem(Fragment fragment) {
        adding = true;
        fragments.add(fragment);
        notifyDataSetChanged();
        adding = false;
    }

    public void deleteItem(int position) {
        removing = true;
        Fragment fragment = fragments.remove(position);
        if (fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        notifyDataSetChanged();
        removing = false;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * A page keeps its fragment when others are added or removed; only deleted pages are dropped.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept alive; deleteItem removes a deleted page's fragment.
    }

    /**
     * Commits the pages added by instantiateItem. A page made here is measured at once, so its
     * list binds its row and the row gets its StyleWriteItem (CommonElementProc.style_wirte_item)
     * now: an upload's answer may come before the pager's next layout and looks for that item.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
            for (Fragment fragment : fragments) {
                View page = fragment.getView();
                if (page != null && !page.isLaidOut()) {
                    page.measure(View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                }
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }
}
