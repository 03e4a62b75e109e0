/*
 * Binds the store home best-products section: header texts, a more button, and a swipeable
 * carousel of product images shown four per page. bind first fills the headers, then builds a JSON
 * array of image URLs from productsMain.products, hands it to the Swipe view and stores the page
 * count in element.indicator_size. The indicator is created after the carousel listener is
 * attached, and the listener reads element.swipeIndicator_exhibition only when an event fires, so
 * it sees the indicator stored later. A tap is resolved by its vertical position in the current
 * page to one product, which opens that product's detail screen and sends two analytics events.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.ShopMainPagerAdapter;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_exhibition;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.util.FAUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMainBest extends BaseControl { // 전시 > 베스트

	ShopMainPagerAdapter shopMainPagerAdapter;
	List<Fragment> mItems;
	ViewPager viewPager;

	public ShopMainBest(Context c, Fragment f, CommonAdapter.EventListener l, ContentElementData e, View v) {
		super(c, f, l, e, v);
	}

	@Override
	void bind() {
		super.bind();

		// 베스트 입력 상단 제목
		TextView tv_title_top_tag = itemView.findViewById(R.id.title_top_tag);
		tv_title_top_tag.setText(element.productsMain.title);

		// 베스트 입력 부분 제목
		TextView tv_subtitle_top_tag = itemView.findViewById(R.id.subtitle_top_tag);
		tv_subtitle_top_tag.setText(element.productsMain.subtitle);

		// 전시 상세 보기 버튼
		TextView btn_shop_main_more = itemView.findViewById(R.id.shop_main_more);
		btn_shop_main_more.setText(element.productsMain.button.title);
		// The rounded background is set only on API 21 and above; older devices keep whatever
		// background the layout gives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			btn_shop_main_more.setBackgroundResource(R.drawable.border_round_corner_more);
		}
		
		btn_shop_main_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// StoreMain.moveNext receives the section name, not an index.
				StoreMain.getStoreMain().moveNext(element.productsMain.name);
			}
		});

		// product image list
		Swipe swipe = itemView.findViewById(R.id.product_detail_swipe);
		if (null != swipe) {
			// Keeps the Swipe view on the element so other code holding the element can reach it.
			element.swipe = swipe;
			String concat = "";

			// Every product but the last gets a trailing comma, so after bracketing three products
			// give [{..},{..},{..}] and an empty list gives [].
			for (int i = 0; i < element.productsMain.products.size(); i++) {
				if (i + 1 == element.productsMain.products.size()) {
					concat += "{\"img\":\"" + Api.getImgArray(element.productsMain.products.get(i).img) + "\" }";
				} else {
					concat += "{\"img\":\"" + Api.getImgArray(element.productsMain.products.get(i).img) + "\"},";
				}
			}

			// 해당 '[ ]'를 붙여야 정상적으로 동작합니다.
			concat = "[" + concat + "]";
			try {
				JSONArray jPriceArray = new JSONArray(concat);

				// Page count is the product count divided by four, rounded up: 9 products give 9/4
				// = 2 plus 1 = 3 pages, 8 give exactly 2, and 0 give 0.
				if (jPriceArray.length() % 4 != 0) {
					element.indicator_size = (jPriceArray.length() / 4) + 1;
				} else {
					element.indicator_size = (jPriceArray.length() / 4);
				}

				swipe.reset(jPriceArray, 0.81f, element.productsMain.products, "shop_best");
				swipe.setEventListener(new Swipe.EventListener() {
					@Override
					public void changedIndex(Swipe swipe, int i, JSONObject jExtra) { // 화면 이동 변경마다 실행
						// Index changes without extra data, or with no indicator stored, leave the
						// indicator as it is.
						if (null != jExtra) {
							if (null != element.swipeIndicator_exhibition) {
								element.swipeIndicator_exhibition.setIndex(i);
							}
						}
					}

					@Override
					public void selectIndex(Swipe swipe, int i, JSONObject jExtra) {

					}

					@Override
					public void setTouched(boolean b) {
						// While the carousel reports a touch, the outer StoreMain pager stops
						// paging; paging is turned back on when the touch ends.
						if (b) {
							StoreMain.getStoreMain().viewPager.setPagingDisabled();
						} else {
							StoreMain.getStoreMain().viewPager.setPagingEnabled();
						}
					}

					@Override
					public void setTab_container(LinearLayout container, int position, float y, float y_polling) { // 현재 전시 탑 이미지 터치 여부
						// The first child's height is taken as the height of every row in the
						// page.
						View view_child_0 = container.getChildAt(0);
						int p = position * 4;

						if (view_child_0 != null) {
							// Maps page position to its first product index (position × 4).
							if (position == 0) {
								p = 0;
							} else if (position == 1) {
								p = 4;
							} else if (position == 2) {
								p = 8;
							} else if (position == 3) {
								p = 12;
							}

							// y_polling picks the row. With rows 200 px high, 450 falls in (400,
							// 600], the third row, so on page 1 (p = 4) product index 6 opens.
							// Rows below the first also require their index to exist, so on a
							// short last page a tap under the final product does nothing.
							if (y_polling > 0 && y_polling <= view_child_0.getHeight()) { // 터치가 첫 번째 항목 영역에 들어온 경우
								((MainActivity) context).goProductDetail(String.valueOf(element.productsMain.products.get(p).id), "store_home_best", false);

								// Analytics positions are one-based, so product index p is
								// reported as p+1.
								FAUtil.getInstance().sendFA_view_item(String.valueOf(element.productsMain.products.get(p).id), element.productsMain.products.get(p).name, "스토어홈", "베스트", "", p+1);

								FAUtil.getInstance().sendFA_select_content("product", String.valueOf(element.productsMain.products.get(p).id),
										element.productsMain.products.get(p).name, "스토어홈", "베스트", "", p+1);

							} else if (y_polling > view_child_0.getHeight() && y_polling <= view_child_0.getHeight() * 2 && p + 1 < element.productsMain.products.size()) {
								((MainActivity) context).goProductDetail(String.valueOf(element.productsMain.products.get(p + 1).id), "store_home_best", false);

								FAUtil.getInstance().sendFA_view_item(String.valueOf(element.productsMain.products.get(p + 1).id), element.productsMain.products.get(p + 1).name, "스토어홈", "베스트", "", p+2);

								FAUtil.getInstance().sendFA_select_content("product", String.valueOf(element.productsMain.products.get(p + 1).id),
										element.productsMain.products.get(p + 1).name, "스토어홈", "베스트", "", p+2);

							} else if (y_polling > view_child_0.getHeight() * 2 && y_polling <= view_child_0.getHeight() * 3 && p + 2 < element.productsMain.products.size()) {
								((MainActivity) context).goProductDetail(String.valueOf(element.productsMain.products.get(p + 2).id), "store_home_best", false);

								FAUtil.getInstance().sendFA_view_item(String.valueOf(element.productsMain.products.get(p + 2).id), element.productsMain.products.get(p + 2).name, "스토어홈", "베스트", "", p+3);

								FAUtil.getInstance().sendFA_select_content("product", String.valueOf(element.productsMain.products.get(p + 2).id),
										element.productsMain.products.get(p + 2).name, "스토어홈", "베스트", "", p+3);

							} else if (y_polling > view_child_0.getHeight() * 3 && y_polling <= view_child_0.getHeight() * 4 && p + 3 < element.productsMain.products.size()) {
								((MainActivity) context).goProductDetail(String.valueOf(element.productsMain.products.get(p + 3).id), "store_home_best", false);

								FAUtil.getInstance().sendFA_view_item(String.valueOf(element.productsMain.products.get(p + 3).id), element.productsMain.products.get(p + 3).name, "스토어홈", "베스트", "", p+4);

								FAUtil.getInstance().sendFA_select_content("product", String.valueOf(element.productsMain.products.get(p + 3).id),
										element.productsMain.products.get(p + 3).name, "스토어홈", "베스트","", p+4);
							}
						}
					}
				});

			} catch (JSONException ex) {
				// On a parse error no listener is attached, reset is not called, and
				// indicator_size keeps its earlier value, which the indicator block below still
				// uses.
				ex.printStackTrace();
			}

			LinearLayout product_detail_indicator_layout = itemView.findViewById(R.id.product_detail_indicator_layout);
			if (null != product_detail_indicator_layout) {
				if (product_detail_indicator_layout.getChildCount() > 0) {
					// Removes any indicator left from an earlier bind of this recycled view before
					// a new one is added.
					product_detail_indicator_layout.removeAllViews();
				}

				// A single page gets no indicator. Clearing the stored reference stops
				// changedIndex from updating an indicator that removeAllViews has already taken
				// off this view.
				if (element.indicator_size > 1) {
					SwipeIndicator_exhibition swipeIndicator = new SwipeIndicator_exhibition(context, element.indicator_size);
					element.swipeIndicator_exhibition = swipeIndicator;
					// Marks the first page as current.
					swipeIndicator.setIndex(0);
					product_detail_indicator_layout.addView(swipeIndicator);

				} else {
					element.swipeIndicator_exhibition = null;
				}
			}
		}
	}
}
