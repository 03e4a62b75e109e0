/*
 * Drives a looping recipe carousel in a ViewPager, where the centred card is full size and its
 * neighbours are shrunk. The constructor stores the recommendation list in a static field that
 * every page fragment receives. getCount reports a hundred times the real item count, and getItem
 * folds each virtual position back onto a real index. While the user drags, onPageScrolled finds
 * the current and next page views by their fragment tags and blends their scales. Those lookups
 * rely on instantiateItem having already recorded the pager's view id.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.tabs.control.RecipeSlider;

//회전목마 배너 어댑터
public class CarouselPagerAdapter extends FragmentPagerAdapter implements

		ViewPager.OnPageChangeListener {

	// 크기변화 두개요소경계배율

	public static final float BIG_SCALE = 1.0f;

	/**
	 * Resting scale of every card that is not centred.
	 */
	public static final float SMALL_SCALE = 0.8f;

	/**
	 * Range the scale moves through during a swipe, which is 0.2.
	 */
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

	private float scale;

	/**
	 * Lets onPageSelected ignore the first selection event it receives.
	 */
	private boolean is_first_onPageSelected = true;

	/**
	 * Real number of recommendations, used both to wrap positions and to size the virtual page
	 * count.
	 */
	private int arr_size;

	private Context context;

	private FragmentManager fragmentManager;

	/**
	 * Static, so it holds the result from the most recently built adapter for all instances.
	 */
	public static RecommendResult recommendResult;

	private RecipeSlider recipeSlider;

	private int viewPagerId;

	public CarouselPagerAdapter(

			RecipeSlider recipeSlider,

			Context context, FragmentManager fm,

			RecommendResult recommendResult) {

		super(fm);

		this.fragmentManager = fm;

		this.recipeSlider = recipeSlider;

		this.context = context;

		CarouselPagerAdapter.recommendResult = recommendResult;

		arr_size = recommendResult.data.size();

	}

	@Override
	public Fragment getItem(int position) {
		try{
		// Only the configured first page is created at full size, so the card shown at start-up
		// appears centred.
		if (position == RecipeSlider.FIRST_PAGE) {
			scale = BIG_SCALE;
		} else {
			scale = SMALL_SCALE;
		}
		// Maps a virtual position onto a real item, for example position 12 with 5 items gives
		// index 2.
		position = position % arr_size;
		}catch (Exception e){
			e.printStackTrace();
		}

		return ItemFragment.newInstance(context, position, scale,

				recommendResult);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The pager's id is part of the tag FragmentPagerAdapter gives each page's fragment.
		viewPagerId = container.getId();

		return super.instantiateItem(container, position);

	}

	@Override
	public int getCount() {
		int count = 0;

		try {

			// With 5 items the pager has 500 pages, so it can be swiped for a long way before it
			// reaches either end.
			count = arr_size * 100;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return count;

	}

	@Override
	public void onPageSelected(int position) {

		// Skips the first event so the initial scales set in getItem are left untouched.
		if (this.is_first_onPageSelected) {
			this.is_first_onPageSelected = false;
			return;
		}

		// On each later selection, the pages on either side are reset to the small scale, except
		// at position 0 or when position + 1 equals arr_size.
		int temp_pos = (position - 1);

		if (temp_pos < 0) {

			return;

		} else if ((position + 1) == this.arr_size) {

			return;

		} else {

			CarouselLinearLayout cur = getRootView(temp_pos);

			CarouselLinearLayout next = getRootView(position + 1);



			next.setScaleBoth(SMALL_SCALE);

			cur.setScaleBoth(SMALL_SCALE);

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,

							   int positionOffsetPixels) {

		if (positionOffset >= 0f && positionOffset <= 1f) {

			try {
				CarouselLinearLayout cur = getRootView(position);

				CarouselLinearLayout next = getRootView(position + 1);

				// Interpolates linearly: at offset 0.5 the value is 0.1, so both cards end up at
				// 0.9, and at offset 1 the next card reaches 1.0 while the current one drops to
				// 0.8.
				float tempScale = DIFF_SCALE * positionOffset;

				next.setScaleBoth(SMALL_SCALE + tempScale);

				cur.setScaleBoth(BIG_SCALE - tempScale);
			}catch(Exception e){
				e.printStackTrace();
			}

		}

	}



	private CarouselLinearLayout getRootView(int position) {

		// Finds the page's fragment by tag, then its carousel layout, so this only works for pages
		// that are currently attached.
		return (CarouselLinearLayout) this.fragmentManager

				.findFragmentByTag(this.getFragmentTag(position))

				.getView().findViewById(R.id.root_container);

	}

	private String getFragmentTag(int position) {

		// Follows FragmentPagerAdapter's own tag format, and getItemId here is the virtual
		// position.
		return "android:switcher:" + viewPagerId + ":" + getItemId(position);

	}

}
