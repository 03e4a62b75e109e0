/*
 * Feeds a ViewPager2 with fragments that were built in advance, one per tab tag. The host fragment
 * is cast to CategoryBottomSheetDialog in the constructor, so any other host throws
 * ClassCastException, and each page gets that dialog as its listener when the pager asks for it.
 */
package com.bradeno.wifetable.tabs.ext;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class DemoCollectionAdapter extends FragmentStateAdapter {

    private List<String> tags = new ArrayList<>();

    List<Fragment> mItems = new ArrayList<>();
    CategoryBottomSheetDialog categoryBottomSheetDialog;

    public DemoCollectionAdapter(Fragment fragment, List<String> tags, List<Fragment> mList) {
        super(fragment);
        this.tags = tags;
        this.mItems = mList;
        this.categoryBottomSheetDialog = (CategoryBottomSheetDialog) fragment;

    }


    public List<Fragment> getmItems() {
        return mItems;
    }

    @Override
    public Fragment createFragment(int position) {
        // Every stored fragment must be a DemoObjectFragment; the stored instance itself is
        // returned rather than a new one.
        DemoObjectFragment demoObjectFragment = (DemoObjectFragment) mItems.get(position);
        demoObjectFragment.setListener(categoryBottomSheetDialog);
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        // The page count comes from tags, so tags and mItems must be the same length, or
        // createFragment will index past mItems.
        return tags.size();
    }

}
