package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.ShopScreenActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.control.ProductDetail;
import com.bradeno.wifetable.tabs.control.StyleDetailHead;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_2;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_3;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_4;
import com.bradeno.wifetable.tabs.control.StyleDetailHead_5;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonElementProc {

	// Binds the left and right product cards of one row.
	public void product_brand_item(Context context, Fragment fragment, ContentElementData element, View view, CommonAdapter adapter) {
		if (element.productL != null) {
			View itemView = view.findViewById(R.id.l_product_layout);
			// Returning here also skips the right-hand card, so a row layout without
			// l_product_layout never binds productR.
			if (itemView == null) return;

			itemView.setVisibility(View.VISIBLE);
			
			// Both flags are read once at bind time and captured by the click listener below. A
			// card whose half-cook or D-day state changes only picks up the new state on the next
			// bind.
			boolean HalfLinked = adapter.checkHalfCookInProduct(view, element.productL, true);
			boolean DDayError = adapter.checkDDayInProduct(view, element.productL, true);

			WebImageView ImageView = (WebImageView) view.findViewById(R.id.l_product_brand_img);
			
			if (ImageView != null && element.productL.img != null && !element.productL.img.isEmpty()) {
				try {
					// The img field holds a JSON array string, and only the first entry's
					// "thumb_img" is shown. An empty array, an empty path or unparsable JSON
					// leaves the image view as it was.
					JSONArray img_array = new JSONArray(element.productL.img);
					if (img_array.length() > 0) {
						String img_path  = img_array.getJSONObject(0).getString("thumb_img");
						if (img_path != null && !img_path.isEmpty()) {
							ImageView.loadImage(img_path);
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.l_product_brand_title);
			if (textView != null ) textView.setText(element.productL.title);
			textView = (TextView) view.findViewById(R.id.l_product_brand_name);
			if (textView != null ) textView.setText(element.productL.name);
			textView = (TextView) view.findViewById(R.id.l_product_brand_price_org);
			if (textView != null ) {
				// The original price shows only when it is positive and differs from the selling
				// price. For example, price_org 12000 and price 9900 show "12,000 원" with the
				// grouping separator of the default locale. If price_org equals price, the view is
				// hidden.
				if (element.productL.price_org > 0) {
					if(element.productL.price_org == element.productL.price)
					{
						textView.setVisibility(View.INVISIBLE);
					}
					else
					{
						textView.setVisibility(View.VISIBLE);
						textView.setText(String.format("%,d", element.productL.price_org) + " 원");
					}
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}
			textView = (TextView) view.findViewById(R.id.l_product_brand_price);
			if (textView != null ) {
				if (element.productL.price > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(String.format("%,d", element.productL.price) + " 원");
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}

			// Api.search_term is a shared static field. It is set while the row binds, not when it
			// is clicked, so it holds the tag of the most recently bound row.
			Api.search_term = element.tag;

			// The left card sends both analytics events before navigating. The right card
			// navigates first and then sends them. Both use the tag as search term and the card's
			// own position index.
			itemView.setOnClickListener(v -> {
				if (HalfLinked) {
				    return;
				}

				if (DDayError) {
				    return;
				}
					
				if (fragment != null && fragment instanceof ShopFragment && !element.isSearch) {
					int id = element.productL.id;
					}

					FAUtil.getInstance().sendFA_view_item_for_search(String.valueOf(element.productL.id),
																														element.productL.name,
																														"검색창",
																														element.tag,
				                                                                                                                    "",
																														element.p_indexL,
																														element.tag);
					FAUtil.getInstance().sendFA_select_content_search("product",
																													String.valueOf(element.productL.id),
																													element.productL.name,
																													"검색창",
																													element.tag,
				                                                                                                                  "",
																													element.p_indexL,
																													element.tag);
				adapter.gotoProductLink(context, element.productL, "other");
			});

		} else {
			View itemView = view.findViewById(R.id.l_product_layout);
			// INVISIBLE rather than GONE keeps the empty slot's width, so a lone left card stays
			// in its column.
			if (itemView != null) itemView.setVisibility(View.INVISIBLE);
		}

		if (element.productR != null) {
			View itemView = view.findViewById(R.id.r_product_layout);
			if (itemView == null) return;

			itemView.setVisibility(View.VISIBLE);

			boolean HalfLinked = adapter.checkHalfCookInProduct(view, element.productR, false);
			boolean DDayError = adapter.checkDDayInProduct(view, element.productR, false);

			WebImageView ImageView = (WebImageView) view.findViewById(R.id.r_product_brand_img);

			if (ImageView != null && element.productR.img != null && !element.productR.img.isEmpty()) {
				try {
					JSONArray img_array = new JSONArray(element.productR.img);
					if (img_array.length() > 0)
					{
						String img_path  = img_array.getJSONObject(0).getString("thumb_img");
						if (img_path != null && !img_path.isEmpty()) {
							ImageView.loadImage(img_path);
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			TextView textView = (TextView) view.findViewById(R.id.r_product_brand_title);
			if (textView != null ) textView.setText(element.productR.title);
			textView = (TextView) view.findViewById(R.id.r_product_brand_name);
			if (textView != null ) textView.setText(element.productR.name);
			textView = (TextView) view.findViewById(R.id.r_product_brand_price_org);
			if (textView != null ) {
				if (element.productR.price_org > 0) {
					if(element.productR.price_org == element.productR.price)
					{
						textView.setVisibility(View.INVISIBLE);
					}
					else
					{
						textView.setVisibility(View.VISIBLE);
						textView.setText(String.format("%,d", element.productR.price_org) + " 원");
					}
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}
			textView = (TextView) view.findViewById(R.id.r_product_brand_price);
			if (textView != null ) {
				if (element.productR.price > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(String.format("%,d", element.productR.price) + " 원");
				}
				else {
					textView.setVisibility(View.INVISIBLE);
				}
			}

			itemView.setOnClickListener(v -> {
					if (HalfLinked) {
						return;
					}

					if (DDayError) {
						return;
					}

					if (fragment != null && fragment instanceof ShopFragment && !element.isSearch) {
						int id = element.productR.id;
					}

				adapter.gotoProductLink(context, element.productR, "other");
				FAUtil.getInstance().sendFA_view_item_for_search(String.valueOf(element.productR.id),
																													element.productR.name,
																													"검색창",
																													element.tag,
																													"",
																													element.p_indexR,
																													element.tag);
				FAUtil.getInstance().sendFA_select_content_search("product",
																												String.valueOf(element.productR.id),
																												element.productR.name,
																												"검색창",
																												element.tag,
																												"",
																												element.p_indexR,
																												element.tag);
			});
		} else {
			View itemView = view.findViewById(R.id.r_product_layout);
			if (itemView != null) itemView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds a single product banner image; tapping anywhere on the row opens the product link.
	 */
	public void product_banner_item(Context context, Fragment fragment,ContentElementData element, View view, CommonAdapter adapter) {
		if (element.product != null) {
			WebImageView ImageView = (WebImageView) view.findViewById(R.id.product_banner_image);
			if (ImageView != null && element.product.img != null && !element.product.img.isEmpty()) {
				// Here img is used directly as the image URL, not parsed as a JSON array as in the
				// product cards.
				ImageView.loadImage(element.product.img);

			}
			view.setOnClickListener(v -> {
				adapter.gotoProductLink(context, element.product);
			});
		}
	}

    /**
     * The sub-title image is handled only for recipe-theme exhibitions and is left untouched
     * otherwise.
     */
    public void product_exhibition_title(ContentElementData element, View view) {
        WebImageView imageView = (WebImageView) view.findViewById(R.id.exhibition_title_image);
        if (imageView != null)
        {
        	if (element.title_image != null && !element.title_image.isEmpty())
			{
				imageView.setVisibility(View.VISIBLE);
        		imageView.loadImage(element.title_image);
			}
			else
			{
				imageView.setVisibility(View.GONE);
			}
        }

        if (element.is_exhibition_recipe_theme) {
	        imageView = (WebImageView) view.findViewById(R.id.exhibition_sub_title_image);
	        if (imageView != null)
	        {
	        	// A sub-title image whose path contains "blank.png" counts as no image and is
	        	// removed from the layout.
	        	if (element.sub_title_image != null && !element.sub_title_image.isEmpty() && !element.sub_title_image.contains("blank.png"))
		        {
			        imageView.setVisibility(View.VISIBLE);
			        imageView.loadImage(element.sub_title_image);
		        }
		        else
		        {
		        	imageView.setVisibility(View.GONE);
		        }
	        }
        }
    }

	public void product_exhibition_title_with_banner(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
		WebImageView imageView = (WebImageView) view.findViewById(R.id.exhibition_title_image);
		if (imageView != null)
		{
			if (element.title_image == null) {
				imageView.setVisibility(View.GONE);
			} else if (element.title_image.equals("")) {
				imageView.setVisibility(View.GONE);
			} else {
				// The aspect ratio is applied before loading so the view is sized for the incoming
				// image. Null and empty titles are both hidden.
				imageView.setAspectRatio(element.imageRatio);
				imageView.loadImage(element.title_image);
			}
		}
	}

	// 브랜드탭
    public void product_exhibition_title_with_banner_brand(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
        WebImageView imageView = (WebImageView) view.findViewById(R.id.exhibition_title_image);
        if (imageView != null)
        {
        	// Only null counts as missing here, so an empty title image still goes to loadImage.
        	// On null, the header needs categoryInfo, ll_shop_top_tag and both tag text views to
        	// be present.
        	if (element.title_image != null) {
		        imageView.setAspectRatio(element.imageRatio);
		        imageView.loadImage(element.title_image);
		    } 
            else
            {
            	imageView.setVisibility(View.GONE);  
			    
			    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                // Top padding of 40dp converted to pixels
                LinearLayout llTopTag = (LinearLayout)view.findViewById(R.id.ll_shop_top_tag);
                // This converts 40dp to pixels as dp * densityDpi / 160. At 480 dpi that is 40 * 3
                // = 120 px.
                llTopTag.setPadding(0, (int)(40 * (metrics.densityDpi / 160f)), 0, 0);
                llTopTag.setVisibility(View.VISIBLE);  

                TextView title =(TextView) view.findViewById(R.id.title_top_tag);
                title.setText(element.categoryInfo.title);

                TextView subTitle =(TextView) view.findViewById(R.id.subtitle_top_tag);
                subTitle.setText(element.categoryInfo.subtitle);

	        }
        }
    }

	public void recipe_publisher(Context context, ContentElementData element, CommonAdapter.EventListener listener,View view, CommonAdapter adapter) {
		if (element.publisher != null) {
			if(adapter.userImageView != null) adapter.userImageView.loadCircularImage(element.publisher.img);
			if(adapter.title != null) adapter.title.setText(element.publisher.name);
			if(adapter.title_desc != null) adapter.title_desc.setText(element.publisher.description);

			View itemView = view.findViewById(R.id.publisher_layout);
			if (itemView != null) {
				itemView.setOnClickListener(v -> {
						// The element is read again at click time because the listener outlives
						// this bind.
						if (element.publisher == null) return;

						// The publisher home opens only when both the detail image and the detail
						// description are non-empty. Otherwise the publisher's link is followed.
						// Inside RedirectActivity the list opens in that activity. Elsewhere the
						// listener receives the next item.
						if (element.publisher.img_detail != null && 
							!element.publisher.img_detail.isEmpty() && 
							element.publisher.description_detail != null && 
							!element.publisher.description_detail.isEmpty()) {
							if (context instanceof RedirectActivity) {
								((RedirectActivity)context).publisherList(element.publisher);
							}
							else {
								listener.setNextItem(new Recipe(Recipe.ContentType.PUBLISHER_HOME, element.publisher));
							}
						} else {
							adapter.gotoPublishLink(context, element.publisher);
						}
				});
			}

			adapter.checkProfileArrow(view, element.publisher, context);
		}
	}

	/**
	 * Same binding as recipe_publisher, including the click rules and the profile arrow check.
	 */
	public void kguide_publisher(Context context, ContentElementData element, CommonAdapter.EventListener listener,View view, CommonAdapter adapter) {
		if (element.publisher != null) {
			if(adapter.userImageView != null) adapter.userImageView.loadCircularImage(element.publisher.img);
			if(adapter.title != null) adapter.title.setText(element.publisher.name);
			if(adapter.title_desc != null) adapter.title_desc.setText(element.publisher.description);

			View itemView = view.findViewById(R.id.publisher_layout);
			if (itemView != null) {
				itemView.setOnClickListener(v -> {
						if (element.publisher == null) return;

						if (element.publisher.img_detail != null && 
							!element.publisher.img_detail.isEmpty() && 
							element.publisher.description_detail != null && 
							!element.publisher.description_detail.isEmpty()) {
							if (context instanceof RedirectActivity) {
								((RedirectActivity)context).publisherList(element.publisher);
							}
							else {
								listener.setNextItem(new Recipe(Recipe.ContentType.PUBLISHER_HOME, element.publisher));
							}
						} else {
							adapter.gotoPublishLink(context, element.publisher);
						}
				});
			}

			adapter.checkProfileArrow(view, element.publisher, context);
		}
	}

	// 상품안내
	public void product_kguide_publisher_profile(ContentElementData element, View view) {		
		if (element.publisher != null) 
		{	
			// The visibility check is on publisher, but the texts come from publisherDetail.
			TextView textView = (TextView) view.findViewById(R.id.publisher_name);
			if (textView != null ) {
				textView.setText(element.publisherDetail.name);
			}

			textView = (TextView) view.findViewById(R.id.publisher_description);
			if (textView != null ) {
				textView.setText(element.publisherDetail.description_center);
			}
		}
	}

	public void product_kguide_publisher_button(Context context, ContentElementData element, View view, CommonAdapter adapter) {		
		View itemView = view.findViewById(R.id.btn_link); 
        if (itemView != null) {
	        itemView.setOnClickListener(v -> {
	            	adapter.gotoPublishLink(context, element.publisher);
	        });
	    }
	}
	
	public void product_kguide_image(ContentElementData element, CommonAdapter adapter) {
		if(adapter.imageView != null) {
			// The ratio is inverted here. An imageRatio of 0.5 gives 2.0. Float division by zero
			// gives Infinity rather than throwing.
			adapter.imageView.setAspectRatio(1.f/element.imageRatio);
			adapter.imageView.loadImage(element.url);
		}
	}

	/**
	 * Marks the view as a product image, then opens the shop screen for the element's URL and
	 * content on tap.
	 */
	public void product_image(Context context, ContentElementData element, Fragment fragment, CommonAdapter adapter) {
		if(adapter.imageView != null) {
			adapter.imageView.setProduct(true);
			adapter.imageView.setAspectRatio(1.f/element.imageRatio);
			adapter.imageView.loadImage(element.url);
			adapter.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
					context.startActivity(intent);
				}
			});
		}
	}
	
	// 이미지 redirect
	public void product_image_redirect(Context context, ContentElementData element, Fragment fragment, View view, CommonAdapter adapter) {
		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
		// spin() is called only when the wheel is idle, so rebinding a row whose load is still
		// running does not restart it.
		if (wheel != null && !wheel.isSpinning()) {
			wheel.spin();
		}

		WebImageView imageView = (WebImageView)view.findViewById(R.id.product_image);
		if (imageView != null)
		{
			imageView.setProduct(true);
			// The end callback is registered before loadImage so that a load finishing at once
			// still stops the wheel.
			imageView.LoadEndcallBack(new Runnable() {
				@Override
				public void run() {
					if (wheel != null && wheel.isSpinning()) {
						wheel.stopSpinning();
					}
				}
			});
			// Unlike product_kguide_image, the ratio is passed through without inverting.
			imageView.setAspectRatio(element.imageRatio);
			imageView.loadImage(element.url);

			imageView.setOnClickListener(v -> {
				Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
				context.startActivity(intent);
			});
		}
	}

	// 이미지 숨김 redirect
	public void product_image_redirect_hide(Context context, ContentElementData element, Fragment fragment, View view, CommonAdapter adapter) {
		// When hidden, the image is still loaded and made clickable; GONE only removes it from
		// layout.
		WebImageView imageView = (WebImageView)view.findViewById(R.id.product_image);
		if(element.isVisible){
			imageView.setVisibility(View.VISIBLE);
		}
		else {
			imageView.setVisibility(View.GONE);
		}

		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
		if (wheel != null && !wheel.isSpinning()) {
			wheel.spin();
		}

		if (imageView != null)
		{
			imageView.setProduct(true);
			imageView.LoadEndcallBack(new Runnable() {
				@Override
				public void run() {
					if (wheel != null && wheel.isSpinning()) {
						wheel.stopSpinning();
					}
				}
			});
			imageView.setAspectRatio(element.imageRatio);
			imageView.loadImage(element.url);

			imageView.setOnClickListener(v -> {
				Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
				context.startActivity(intent);
			});
		}
	}

    // 프리뷰 이미지
	public void product_image_preview(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
    	ImageView imageView = (ImageView) view.findViewById(R.id.product_image);

		// DATA caches the original downloaded bytes rather than decoded results. ARGB_8888 keeps
		// alpha and full colour depth.
		RequestOptions requestOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.format(DecodeFormat.PREFER_ARGB_8888);

		Glide.with(context)
				.asDrawable()
				.load(element.url)
				.apply(requestOptions)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						imageView.setImageDrawable(resource);
					}

					// The wheel spins from the start of the request and stops on failure or when
					// the request is stopped. A successful load does not touch it.
					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						if (!wheel.isSpinning())
							wheel.spin();
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}

					@Override
					public void onStop() {
						super.onStop();
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}
				});
    	// The whole row is clickable, not just the image.
    	view.setOnClickListener(v -> {
        	Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
        	context.startActivity(intent);
        });
    }

	// image / glide load image
	public void product_image_glide(Context context, ContentElementData element, View view, CommonAdapter adapter) {
		ProgressWheel wheel = (ProgressWheel) view.findViewById(R.id.loading_progress);
		ImageView imageView = (ImageView) view.findViewById(R.id.product_image);

		RequestOptions requestOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.DATA)
				.format(DecodeFormat.PREFER_ARGB_8888);

		Glide.with(context)
				.asDrawable()
				.load(element.url)
				.apply(requestOptions)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						imageView.setImageDrawable(resource);
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						if (!wheel.isSpinning())
							wheel.spin();
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}

					@Override
					public void onStop() {
						super.onStop();
						if (wheel.isSpinning()) {
							wheel.stopSpinning();
						}
					}
				});
		view.setOnClickListener(v -> {
			Intent intent = ShopScreenActivity.getIntent(context, element.url, element.content);
			context.startActivity(intent);
		});
	}

	public void product_image_test(Context context, Fragment fragment,CommonAdapter.EventListener listener, ContentElementData element, View view, CommonAdapter adapter) {
		// The control is created on the first bind only. Later binds of the same element keep the
		// control built with the first view.
		if (element.baseControl == null) {
			element.baseControl = new ProductDetail(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		// As with product_image_test, one StyleDetailHead is created per element and reused on
		// every later bind.
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_2(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_2(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_3(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_3(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_4(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_4(context, fragment, listener, element, view);
		}
	}

	public void style_detail_head_5(Context context, Fragment fragment,  CommonAdapter.EventListener listener, ContentElementData element, View view) {
		if (element.baseControl == null) {
			element.baseControl = new StyleDetailHead_5(context, fragment, listener, element, view);
		}
	}
}
