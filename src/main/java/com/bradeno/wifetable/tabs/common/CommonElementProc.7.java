package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator;
import com.bradeno.wifetable.tabs.ext.BrandProductListFragment;
import com.bradeno.wifetable.tabs.ext.SearchCategoryFragment;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.ui.WebImageView;
import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds ContentElementData onto product row views. Rows are reused, so every method sets each
 * field, visibility and listener again on every bind.
 */
public class CommonElementProc {
	//상품 , 장보기 레이아웃
	public void product_group(final Context context, final Fragment fragment, final ContentElementData element,
							  final View content_element_layout, int pos,
							  final CommonAdapter adapter) {
		final CommonAdapter held_adapter = adapter;

		// Only the first row sets the toolbar tint. It stores the header color on the shop adapter
		// and picks TextColorA for a bright color and TextColorB for a dark one, so the toolbar
		// text stays readable.
		if ( pos == 0 && fragment != null ) {
			if (fragment instanceof ShopFragment) {
				ShopFragment shpfy = (ShopFragment) fragment;
				shpfy.mContentAdapter.title_img_color = Api.parseColor(element.title_img_color);
				if ( Api.isBrightColor(shpfy.mContentAdapter.title_img_color) ) {
					MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
				} else {
					MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
				}
			}
		}

		// Both flags are read once at bind time and captured by every listener below, so a product
		// whose state changes needs a rebind before clicks follow the new state.
		final boolean block_half = adapter.checkHalfCookInProduct(content_element_layout, element.product, false);
		final boolean block_dday = adapter.checkDDayInProduct(content_element_layout, element.product, false);

		Swipe swipe = (Swipe)content_element_layout.findViewById(ViewIds.product_group_swipe);
		if ( swipe != null ) {
			// Kept on the element so the indicator and later binds reach the swipe now shown in
			// this view.
			element.swipe = swipe;
			if (element.product != null && !element.product.img.isEmpty()) {
				try {
					// product.img holds a JSON array of image objects, and its length sets the
					// indicator dot count. If parsing fails, indicator_size keeps whatever value
					// it had before.
					JSONArray img_array= new JSONArray(element.product.img);
					element.indicator_size = img_array.length();
					swipe.reset(img_array);
					// The listener is replaced on every bind, so only the current element receives
					// page and tap events.
					swipe.setEventListener(new Swipe.EventListener() {
						@Override
						public void changedIndex(Swipe swiper, int index, JSONObject content_element) {
							if ( content_element != null ) {
								if (element.swipeIndicator != null) {
									element.swipeIndicator.setIndex(index);
								}

								// Each page may carry its own "color". When it is missing or null
								// the toolbar keeps its current tint; a bad value is logged and
								// ignored.
								if ( content_element.has("color") && !content_element.isNull("color")) {
									try {
										int color = Api.parseColor(content_element.getString("color"));
										if ( Api.isBrightColor( color ) ) {
											MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
										} else {
											MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void selectIndex(Swipe swiper, int index, JSONObject content_element) {
							// Taps on the images follow the same block rules as the purchase
							// button.
							if ( block_half ) {
								return;
							}
							if ( block_dday ) {
								return;
							}

							held_adapter.gotoProductLink(context, element.product);
						}

						@Override
						public void setTab_container(LinearLayout tab_container, int moving_x, float span_x, float delta_x) {

						}

						@Override
						public void setTouched(boolean touched) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LinearLayout indicator = (LinearLayout)content_element_layout.findViewById(ViewIds.product_group_indicator_layout);
			if ( indicator != null ) {
				// Views are reused across rows, so old dots are removed before new ones are added;
				// otherwise the indicators would stack.
				if ( indicator.getChildCount() > 0 ) {
					indicator.removeAllViews();
				}
				// A single image or none gets no indicator. swipeIndicator stays null, and
				// changedIndex skips the update.
				if ( element.indicator_size > 1 ) {
					element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
					element.swipeIndicator.setIndex(0);
					indicator.addView(element.swipeIndicator);
				} else {
					element.swipeIndicator = null;
				}
			}
		} else {
			// Clear everything swipe-related so the element holds nothing from an earlier binding
			// of this view.
			element.swipe = null;
			element.indicator_size = 0;
			element.swipeIndicator = null;
		}

		TextView name = (TextView)content_element_layout.findViewById(ViewIds.product_group_name);
		if ( name != null ) {
			name.setText(element.product.name);
		}

		TextView description = (TextView)content_element_layout.findViewById(ViewIds.product_group_description);
		if ( description != null ) {
			description.setText(element.product.description);
		}

		TextView price_org = (TextView)content_element_layout.findViewById(ViewIds.product_group_price_org);
		if ( price_org != null ) {
			// Prices are grouped with commas, so 12500 shows as "12,500 원". Zero or less hides the
			// field with GONE, which collapses its space.
			if (element.product.price_org > 0) {
				price_org.setVisibility(View.VISIBLE);
				price_org.setText(String.format("%,d", element.product.price_org) + " 원");
			} else {
				price_org.setVisibility(View.GONE);
			}
		}

		TextView price = (TextView)content_element_layout.findViewById(ViewIds.product_group_price);
		if ( price != null ) {
			if (element.product.price > 0) {
				price.setVisibility(View.VISIBLE);
				price.setText(String.format("%,d", element.product.price) + " 원");
			} else {
				price.setVisibility(View.GONE);
			}
		}

		if ( adapter.purchaseButton != null ) {
			// Drop any touch listener left on the shared button by the previous binding.
			adapter.purchaseButton.setOnTouchListener(null);

			// Only the D-day block dims the button. A half-cook block keeps the normal color, but
			// its taps are still ignored below.
			if ( block_dday ) {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_dim));
			} else {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorE));
			}

			TextView btn_text = (TextView)adapter.purchaseButton.findViewById(ViewIds.purchase_btn_text);
			if ( btn_text != null ) {
				btn_text.setText(StringResManager.instance(context).getString(R.string.shop_main_btn_name));
			}

			adapter.purchaseButton.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}
				if ( block_dday ) {
					return;
				}

				held_adapter.gotoProductLink(context, element.product);
			});

			// The whole row takes the same route as the button. It is set only when the adapter
			// has a purchase button.
			content_element_layout.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}
				if ( block_dday ) {
					return;
				}

				held_adapter.gotoProductLink(context, element.product);
			});
		}
	}

	//상품 , 장보기 요약 레이아웃
	public void product_summary(final Context context, final Fragment fragment, final ContentElementData element,
								final View content_element_layout, final CommonAdapter adapter) {
		if ( content_element_layout != null ) {
			final CommonAdapter held_adapter = adapter;

			// The summary row checks only the half-cook block; D-day is not checked here.
			final boolean block_half = adapter.checkHalfCookInProduct(content_element_layout, element.product, false);

			WebImageView web_image = (WebImageView)content_element_layout.findViewById(ViewIds.product_summary_img);
			if ( web_image != null ) {
				if (element.product.img != null && !element.product.img.isEmpty()) {
					try {
						JSONArray img_array= new JSONArray(element.product.img);
						// Only the first image's "thumb_img" is shown. A missing key throws, is
						// logged, and no image is loaded.
						if ( img_array.length() > 0 ) {
							JSONObject img_obj = img_array.getJSONObject(0);
							String url = img_obj.getString("thumb_img");
							if ( url != null && !url.isEmpty() ) {
								web_image.loadImage(url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			TextView title = (TextView)content_element_layout.findViewById(ViewIds.product_summary_title);
			if ( title != null ) {
				title.setText(element.product.title);
			}

			TextView name = (TextView)content_element_layout.findViewById(ViewIds.product_summary_name);
			if ( name != null ) {
				name.setText(element.product.name);
			}

			TextView price_org = (TextView)content_element_layout.findViewById(ViewIds.product_summary_price_org);
			if ( price_org != null ) {
				if (element.product.price_org > 0) {
					price_org.setVisibility(View.VISIBLE);
					price_org.setText(String.format("%,d", element.product.price_org) + " 원");
				} else {
					price_org.setVisibility(View.GONE);
				}
			}

			TextView price = (TextView)content_element_layout.findViewById(ViewIds.product_summary_price);
			if ( price != null ) {
				if (element.product.price > 0) {
					price.setVisibility(View.VISIBLE);
					price.setText(String.format("%,d", element.product.price) + " 원");
				} else {
					price.setVisibility(View.GONE);
				}
			}

			content_element_layout.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}

				held_adapter.gotoProductLink(context, element.product);
			});

		}
	}

	//상품 , 장보기 반조리 상품 레이아웃
	public void product_halfcooked(final Context context, final Fragment fragment, final ContentElementData element,
								   final View content_element_layout, final CommonAdapter adapter) {
		final CommonAdapter held_adapter = adapter;

		final boolean block_half = adapter.checkHalfCookInProduct(content_element_layout, element.product, false);

		Swipe swipe = (Swipe)content_element_layout.findViewById(ViewIds.product_halfcooked_swipe);
		if ( swipe != null ) {
			element.swipe = swipe;
			if (element.product != null && !element.product.img.isEmpty()) {
				try {
					JSONArray img_array= new JSONArray(element.product.img);
					// Same image and indicator handling as the product group, but without the
					// per-page toolbar tint.
					element.indicator_size = img_array.length();
					swipe.reset(img_array);
					swipe.setEventListener(new Swipe.EventListener() {
						@Override
						public void changedIndex(Swipe swiper, int index, JSONObject content_element) {
							if (element.swipeIndicator != null) {
								element.swipeIndicator.setIndex(index);
							}
						}

						@Override
						public void selectIndex(Swipe swiper, int index, JSONObject content_element) {
							if ( block_half ) {
								return;
							}

							held_adapter.gotoProductLink(context, element.product);
						}

						@Override
						public void setTab_container(LinearLayout tab_container, int moving_x, float span_x, float delta_x) {

						}

						@Override
						public void setTouched(boolean touched) {

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			LinearLayout indicator = (LinearLayout)content_element_layout.findViewById(ViewIds.product_halfcooked_indicator_layout);
			if ( indicator != null ) {
				if ( indicator.getChildCount() > 0 ) {
					indicator.removeAllViews();
				}
				if ( element.indicator_size > 1 ) {
					element.swipeIndicator = new SwipeIndicator(context, element.indicator_size);
					element.swipeIndicator.setIndex(0);
					indicator.addView(element.swipeIndicator);
				} else {
					element.swipeIndicator = null;
				}
			}
		} else {
			element.swipe = null;
			element.indicator_size = 0;
			element.swipeIndicator = null;
		}

		TextView name = (TextView)content_element_layout.findViewById(ViewIds.product_halfcooked_name);
		if ( name != null ) {
			name.setText(element.product.name);
		}

		TextView description = (TextView)content_element_layout.findViewById(ViewIds.product_halfcooked_description);
		if ( description != null ) {
			description.setText(element.product.description);
		}

		TextView price_org = (TextView)content_element_layout.findViewById(ViewIds.product_halfcooked_price_org);
		if ( price_org != null ) {
			if (element.product.price_org > 0) {
				price_org.setVisibility(View.VISIBLE);
				price_org.setText(String.format("%,d", element.product.price_org) + " 원");
			} else {
				price_org.setVisibility(View.GONE);
			}
		}

		TextView price = (TextView)content_element_layout.findViewById(ViewIds.product_halfcooked_price);
		if ( price != null ) {
			if (element.product.price > 0) {
				price.setVisibility(View.VISIBLE);
				price.setText(String.format("%,d", element.product.price) + " 원");
			} else {
				price.setVisibility(View.GONE);
			}
		}

		if ( adapter.purchaseButton != null ) {
			// A half-cook block both dims the button and swaps its text to the sold-out string at
			// half opacity; the normal text gets full opacity back.
			if ( block_half ) {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_dim));
			} else {
				adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorE));
			}

			// The label takes the sold-out text when half-cook blocks the product, and the normal
			// purchase text otherwise.
			TextView btn_text = (TextView)content_element_layout.findViewById(ViewIds.purchase_btn_text);
			if ( btn_text != null ) {
				if ( block_half ) {
					btn_text.setText(StringResManager.instance(context).getString(R.string.btn_text_soldout));
					btn_text.setAlpha(0.5f);
				} else {
					btn_text.setText(StringResManager.instance(context).getString(R.string.shop_main_btn_name));
					btn_text.setAlpha(1.0f);
				}
			}

			adapter.purchaseButton.setOnClickListener(view -> {
				if ( block_half ) {
					return;
				}

				held_adapter.gotoProductLink(context, element.product);
			});
		}
	}

	//상품 , 장보기 반씩 좌우 배치 레이아웃
	public void product_category_item(final Context context, final Fragment fragment, final ContentElementData element,
									  final View content_element_layout, final CommonAdapter adapter) {
		// Each half is bound on its own. A missing product hides its half with INVISIBLE, so the
		// other half keeps its width.
		if ( element.productL != null ) {
			View l_product_layout = content_element_layout.findViewById(ViewIds.l_product_layout);
			if (l_product_layout != null) {
				l_product_layout.setVisibility(View.VISIBLE);
			}

			// The left half passes true and the right half passes false to the same checks.
			final boolean block_half_l = adapter.checkHalfCookInProduct(content_element_layout, element.productL, true);
			final boolean block_dday_l = adapter.checkDDayInProduct(content_element_layout, element.productL, true);

			WebImageView web_image = (WebImageView) content_element_layout.findViewById(ViewIds.l_product_category_img);
			if (web_image != null) {
				if (element.productL.img != null && !element.productL.img.isEmpty()) {
					try {
						JSONArray img_array = new JSONArray(element.productL.img);
						if (img_array.length() > 0) {
							JSONObject img_obj = img_array.getJSONObject(0);
							String url = img_obj.getString("thumb_img");
							if (url != null && !url.isEmpty()) {
								web_image.loadImage(url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			AutofitTextView title_text = (AutofitTextView) content_element_layout.findViewById(ViewIds.l_product_category_title);
			if (title_text != null) {
				title_text.setText(element.productL.title);
			}

			AutofitTextView name_text = (AutofitTextView) content_element_layout.findViewById(ViewIds.l_product_category_name);
			if (name_text != null) {
				name_text.setText(element.productL.name);
			}

			TextView price_org_text = (TextView) content_element_layout.findViewById(ViewIds.l_product_category_price_org);
			if (price_org_text != null) {
				if (element.productL.price_org > 0) {
					// The original price is hidden when it equals the sale price. INVISIBLE keeps
					// both columns the same height. Here 9900 shows as "9,900원", without the space
					// the other layouts use.
					if ( element.productL.price_org == element.productL.price ) {
						price_org_text.setVisibility(View.INVISIBLE);
					} else {
						price_org_text.setVisibility(View.VISIBLE);
						price_org_text.setText(String.format("%,d", element.productL.price_org) + "원");
					}
				} else {
					price_org_text.setVisibility(View.INVISIBLE);
				}
			}

			TextView price_text = (TextView) content_element_layout.findViewById(ViewIds.l_product_category_price);
			if (price_text != null) {
				// A price of zero or less hides the price but keeps its space, so the two halves
				// stay aligned.
				if (element.productL.price > 0) {
					price_text.setVisibility(View.VISIBLE);
					price_text.setText(String.format("%,d", element.productL.price) + "원");
				} else {
					price_text.setVisibility(View.INVISIBLE);
				}
			}

			if (l_product_layout != null) {
				l_product_layout.setOnClickListener(view -> {
					if ( block_half_l ) {
						return;
					}

					if ( block_dday_l ) {
						return;
					}

					// The click target depends on the host fragment. Search rows pass
					// "products_search_recommend" to gotoProductLink. Brand lists open the detail
					// through RedirectActivity with the id as a string, so the context there must
					// be a RedirectActivity or the cast throws. With a null fragment the tap does
					// nothing.
					if ( fragment != null ) {
						if ( fragment instanceof SearchCategoryFragment ) {
							adapter.gotoProductLink(context, element.productL, "products_search_recommend", true);
						} else if ( fragment instanceof BrandProductListFragment ) {
							((RedirectActivity) context).ProductDetail(String.valueOf(element.productL.id), "other", false);
						} else {
							adapter.gotoProductLink(context, element.productL);
						}
					}
				});
			}
		} else {
			View l_product_layout = content_element_layout.findViewById(ViewIds.l_product_layout);
			if (l_product_layout != null) {
				l_product_layout.setVisibility(View.INVISIBLE);
			}
		}

		if ( element.productR != null ) {
			View r_product_layout = content_element_layout.findViewById(ViewIds.r_product_layout);
			if (r_product_layout != null) {
				r_product_layout.setVisibility(View.VISIBLE);
			}

			final boolean block_half_r = adapter.checkHalfCookInProduct(content_element_layout, element.productR, false);
			final boolean block_dday_r = adapter.checkDDayInProduct(content_element_layout, element.productR, false);

			WebImageView web_image = (WebImageView) content_element_layout.findViewById(ViewIds.r_product_category_img);
			if (web_image != null) {
				if (element.productR.img != null && !element.productR.img.isEmpty()) {
					try {
						JSONArray img_array = new JSONArray(element.productR.img);
						if (img_array.length() > 0) {
							JSONObject img_obj = img_array.getJSONObject(0);
							String url = img_obj.getString("thumb_img");
							if (url != null && !url.isEmpty()) {
								web_image.loadImage(url);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			AutofitTextView title_text = (AutofitTextView) content_element_layout.findViewById(ViewIds.r_product_category_title);
			if (title_text != null) {
				title_text.setText(element.productR.title);
			}

			AutofitTextView name_text = (AutofitTextView) content_element_layout.findViewById(ViewIds.r_product_category_name);
			if (name_text != null) {
				name_text.setText(element.productR.name);
			}

			TextView price_org_text = (TextView) content_element_layout.findViewById(ViewIds.r_product_category_price_org);
			if (price_org_text != null) {
				if (element.productR.price_org > 0) {
					if ( element.productR.price_org == element.productR.price ) {
						price_org_text.setVisibility(View.INVISIBLE);
					} else {
						price_org_text.setVisibility(View.VISIBLE);
						price_org_text.setText(String.format("%,d", element.productR.price_org) + "원");
					}
				} else {
					price_org_text.setVisibility(View.INVISIBLE);
				}
			}

			TextView price_text = (TextView) content_element_layout.findViewById(ViewIds.r_product_category_price);
			if (price_text != null) {
				if (element.productR.price > 0) {
					price_text.setVisibility(View.VISIBLE);
					price_text.setText(String.format("%,d", element.productR.price) + "원");
				} else {
					price_text.setVisibility(View.INVISIBLE);
				}
			}

			if (r_product_layout != null) {
				r_product_layout.setOnClickListener(view -> {
					if ( block_half_r ) {
						return;
					}

					if ( block_dday_r ) {
						return;
					}

					if ( fragment != null ) {
						if ( fragment instanceof SearchCategoryFragment ) {
							adapter.gotoProductLink(context, element.productR, "products_search_recommend", true);
						} else if ( fragment instanceof BrandProductListFragment ) {
							((RedirectActivity) context).ProductDetail(String.valueOf(element.productR.id), "other", false);
						} else {
							adapter.gotoProductLink(context, element.productR);
						}
					}
				});
			}
		} else {
			View l_product_layout = content_element_layout.findViewById(ViewIds.r_product_layout);
			if (l_product_layout != null) {
				l_product_layout.setVisibility(View.INVISIBLE);
			}
		}
	}

}
