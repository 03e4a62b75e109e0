/*
 * Hosts the review-writing screen as a one-page ViewPager holding ReviewWriteFrag, with a black
 * back icon and a keyboard-visibility flag. onCreate copies the product fields from the launching
 * intent's "BUNDLE" extras into the static product, which other code can read without a reference
 * to the activity. Leaving the screen returns one of three outcomes: a "reload" result when
 * isReloadOrderReviewTab(true) was called, a "done" result with earned points from
 * onCloseCompelete, or no result from a plain close.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.util.SoftKeyboardDectectorView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ReviewWriteMain extends FragmentActivity {
	/**
	 * Static and reused: each onCreate overwrites the listed fields in place, so any Product field
	 * not set there keeps its value from an earlier launch.
	 */
	public static Product product = new Product();
	public static Bundle bundle;
	boolean is_reload_review_write_list;
	String title = "리뷰쓰기";
	LinearLayout mToolbarContainer;
	/**
	 * Static, filled in init from the toolbar's layout height and Api.getTabsHeight.
	 */
	public static int mToolbarHeight, mTabHeight;
	TextView mToolbarText;

	FragmentPagerItems pages;
	FragmentPagerItemAdapter adapter;
	ViewPager viewPager;

	/**
	 * Set to true or false by the keyboard detector callbacks installed in initKeyboardLayout.
	 */
	public boolean is_keyboard_up;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_write_main);
		initKeyboardLayout();
		// The launching intent must carry extras holding a Bundle under "BUNDLE"; otherwise a null
		// value is dereferenced and onCreate throws.
		bundle = getIntent().getExtras().getBundle("BUNDLE");
		// Keys missing from the bundle read as 0 for ints, false for booleans and null for
		// strings.
		product.id = bundle.getInt("id");
		product.img = bundle.getString("img");
		product.name = bundle.getString("product_name");
		product.title = bundle.getString("option_name");
		product.is_writing = bundle.getBoolean("is_writing");
		product.review_id = bundle.getInt("review_id");
		product.reviews_point = bundle.getInt("reviews_point");
		product.reviews_point_for_photo = bundle.getInt("reviews_point_for_photo");
		product.is_order_confirm = bundle.getBoolean("is_order_confirm");
		init();
	}

	void init() {
		mToolbarContainer = (LinearLayout) findViewById(R.id.toolbarContainer);
		mToolbarHeight = findViewById(R.id.toolbar).getLayoutParams().height;
		mTabHeight = Api.getTabsHeight(this);

		mToolbarText = (TextView) findViewById(R.id.title);
		ImageView img_close = (ImageView) findViewById(R.id.img_back);
		img_close.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
		findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());

		pages = new FragmentPagerItems(ReviewWriteMain.this);
		viewPager = findViewById(R.id.viewpager);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The single page uses the same title string as the toolbar.
		pages.add(FragmentPagerItem.of(title, ReviewWriteFrag.class));
		adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),pages);
		viewPager.setAdapter(adapter);
		setToolbarText(title);

	}

	public void setToolbarText(String text)
	{
		if (null != text && !text.isEmpty())
			mToolbarText.setText(text);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Cancels work tracked by Api each time the activity pauses, not only when it finishes.
		Api.get(ReviewWriteMain.this).ajaxCancel();
	}

	@Override
	public void onBackPressed()
	{
		// The flag is false until isReloadOrderReviewTab(true) is called; after that, back returns
		// a "reload" result instead of closing without a result.
		if(is_reload_review_write_list){
			Log.d("jdoebak","reload");
			isReload();
		}
		else{

			Log.d("jdoebak","not reload");
			onClose();
		}

	}

	public void onClose()
	{
		finish();
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
	}

	/**
	 * The caller receives earn_point as a String, for example "50", and is_media_review as a
	 * boolean, alongside result "done".
	 */
	public void onCloseCompelete(int earn_point, boolean is_media_review)
	{
		final Intent intent = new Intent();
		intent.putExtra("result", "done");
		intent.putExtra("earn_point", String.valueOf(earn_point));
		intent.putExtra("is_media_review", is_media_review);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
	}

	public void isReloadOrderReviewTab(boolean isReload) {
		is_reload_review_write_list = isReload;
	}
	public void isReload() {
		final Intent intent = new Intent();
		intent.putExtra("result", "reload");
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
	}

	void initKeyboardLayout()
	{
		// The detector is added as a full-size overlay on top of the content, so it can tell when
		// the keyboard opens or closes.
		SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(this);
		addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		softKeyboardDecector.setOnShownKeyboard(() -> {
			Log.d("jdoeKeyboard", "true");
			is_keyboard_up = true;
		});
		softKeyboardDecector.setOnHiddenKeyboard(() -> {
			Log.d("jdoeKeyboard", "false");
			is_keyboard_up = false;
		});
	}


}
