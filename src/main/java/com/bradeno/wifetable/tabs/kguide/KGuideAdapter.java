/*
 * Shows a fragment's list of content rows in a RecyclerView and receives the results of that
 * fragment's server requests. Creating and binding rows is handed to the shared CommonAdapter
 * instance, and each row's view type is the ordinal of its ContentElementData type. Most request
 * callbacks follow one path: ContentParser fills the fragment's content list, then
 * setContentElementData installs that list and refreshes every row. Attach and detach events track
 * the current slider, indicator and YouTube WebView, and they start or stop ExoPlayer players.
 * Sticky headers depend on the current recipe's content type, and the user-home header is drawn
 * from firstTabIndex and secondTabIndex.
 */
package com.bradeno.wifetable.tabs.kguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.CategoryTitle;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.KGuideViewResult;
import com.bradeno.wifetable.models.OrderDetailResult;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetailResult;
import com.bradeno.wifetable.models.ProductDetailReviewResult;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.RecipeViewResult;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.SearchAll;
import com.bradeno.wifetable.models.SearchRecommendResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.SearchTotalResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.models.kGuideListItem;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the slider, sticky-header, tab, common-adapter and request listener interfaces, so a
 * single object answers every callback these views and requests make.
 */
public class KGuideAdapter
		extends RecyclerView.Adapter<CommonViewHolder>
		implements Slider.EventListener,  StickyRecyclerHeadersAdapter<CommonViewHolder>,
		CommonTab.EventListener, CommonAdapter.EventListener, CommonRequest.EventListener {

	/**
	 * Tab indices start at 1. setContentElementData and setSelectedTab write them, and the
	 * user-home header reads them when it is bound.
	 */
	public int firstTabIndex = 1, secondTabIndex = 1;
	/**
	 * Static, so every instance shares it. selectIndex sets it when a banner slide is tapped, and
	 * setKGuideViewData clears it once the guide view has loaded.
	 */
	public static boolean isSlider = false;
	/**
	 * Starts as white. setTitleImgColor(String) replaces it only when the exhibition JSON holds a
	 * colour that parses.
	 */
	public int title_img_color = Color.WHITE;

	/**
	 * Holds one entry per row, and each entry's type ordinal is the row's view type. It stays null
	 * until a setter runs. getItemCount checks for null, but most other methods do not.
	 */
	private List<ContentElementData> elementDataList;

	private Context context;
	private List<String> imageUrlList;
	private KGuideFragment fragment;
	/**
	 * Held here so the listener interface can return it through getIsVimeo.
	 */
	private boolean isVimeo = false;

	private final int KGUIDE_TAB_MAX = 4;
	private YoutubeChromeClient youtubeChromeClient = null;
	/**
	 * These fields hold the currently attached slider, indicator and YouTube view. They are set in
	 * onViewAttachedToWindow and cleared in onViewDetachedFromWindow.
	 */
	Slider slider = null;
	public Indicator indicator = null;
	public WebView youtubeView = null;
	WebView extraWebView = null;
	/**
	 * Loop bounds for setSelectedTabHomePayment: two top tabs, and three shipping sub-tabs.
	 */
	int USER_HOME_TAB_MAX = 2;
	int USER_SHIPPING_TAB_MAX = 3;

	/**
	 * Registers this adapter as CommonAdapter's listener as soon as it is built, so the fragment
	 * must already answer getFragVal and getCurrentRecipe.
	 */
	KGuideAdapter(Context context, KGuideFragment frag) {

		this.context = context;
		this.fragment = frag;
		setEventListener();
	}

	@Override
	public Context getContext() { return context; }

	/**
	 * With a positive fragment value, the adapter registers only when the fragment already has a
	 * current recipe. Otherwise it always registers.
	 */
	private void setEventListener() {
		if (fragment.getFragVal() > 0) {
			if (fragment.getCurrentRecipe() != null) {
				CommonAdapter.instance().setEventListener(KGuideAdapter.this);
			}
		} else {
			CommonAdapter.instance().setEventListener(KGuideAdapter.this);
		}
	}

	/**
	 * Replaces the rows, the image URL list and both tab indices, then clears the fragment's view
	 * pool before notifying. Every response callback below uses this form, and most pass a null
	 * image list and tabs 1 and 1.
	 */
	public void setContentElementData(List<ContentElementData> elementDataList, List<String> imageUrlList, int first, int second) {

		this.elementDataList = elementDataList;
		this.imageUrlList = imageUrlList;
		this.firstTabIndex = first;
		this.secondTabIndex = second;

		fragment.clearViewPool();
		notifyDataSetChanged();
	}

	/**
	 * Swaps only the rows. The image list, the tab indices and the view pool stay as they were.
	 */
	public void setContentElementData(List<ContentElementData> elementDataList) {

		this.elementDataList = elementDataList;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the first image-holder row whose URL equals newData's URL, records that URL in
	 * imageUrlList when the list exists, and refreshes. It returns true only when a row was
	 * replaced. Each image-holder row must have a non-null url, because equals is called on it.
	 */
	public boolean replaceImageData(ContentElementData newData) {
		for(ContentElementData data : elementDataList) {
			if (data.type == ContentElementData.DataType.TYPE_IMAGE_HOLDER && data.url.equals(newData.url)) {
				int position = elementDataList.indexOf(data);
				if (position >= 0) {
					elementDataList.set(position, newData);
					if (imageUrlList != null)
						imageUrlList.add(newData.url);
					notifyDataSetChanged();
					return true;
				}
				// Stops after the first match even if indexOf missed, so a second row with the
				// same URL is never tried.
				break;
			}
		}
		return false;
	}

	/**
	 * Moves the indicator only while an indicator is attached and the slide carries a recommend.
	 */
	@Override
	public void changedIndex(Slider slider, int index, Recommend recommend) {
		if (indicator == null) {
			return;
		}

		if (recommend == null) {
			return;
		}

		indicator.setIndex(index);
	}

	/**
	 * Opens a KGUIDE_VIEW for the tapped slide's recommend id, tagged "kguide_slider", and keeps
	 * the recommend on the recipe.
	 */
	@Override
	public void selectIndex(Slider slider, int index, Recommend recommend) {
		if (recommend == null) {
			return;
		}

		// Set true if the user on the banner
		isSlider = true;

		Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_VIEW, recommend.id);
		recipe.tag = "kguide_slider";
		recipe.recommend = recommend;

		fragment.setNextItem(recipe);
	}

	/**
	 * CommonAdapter inflates the view. viewType is the DataType ordinal from getItemViewType and
	 * is kept on the holder.
	 */
	@Override
	public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
		return new CommonViewHolder(itemView, viewType);
	}

	@Override
	public void onViewAttachedToWindow(CommonViewHolder holder) {

		super.onViewAttachedToWindow(holder);

		View itemView = holder.itemView;
		// Turns the view type back into a DataType by ordinal, which relies on getItemViewType
		// having produced it from the same enum.
		ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
		switch (type) {

			case TYPE_RECIPE_LIST_SLIDER:
				if (holder.slider != null) {
					// The most recently attached slider becomes the event source, and this adapter
					// becomes its listener.
					slider = holder.slider;
					slider.setEventListener(this);
				}

				if (holder.indicator != null) {
					indicator = holder.indicator;
				}
				break;

			case TYPE_YOUTUBE:
				if (holder.youtubeView != null) {
					// Resumes the WebView and keeps it so getYoutubeView returns the visible
					// player.
					holder.youtubeView.onResume();
					youtubeView = holder.youtubeView;
				}
				break;

			case TYPE_PRODUCT_EXOPLAYER:
				PlayerView playerView = itemView.findViewById(R.id.player_view);
				// Finds the fragment's player whose view tag matches this row's player tag as
				// text, then starts playback. String.valueOf turns a null tag into "null", so two
				// untagged views also match.
				if (playerView != null && fragment.getArr_productExoplayer() != null && fragment.getArr_productExoplayer().size() > 0) {
					String playerTag = String.valueOf(playerView.getTag());
					for (int i = 0; i < fragment.getArr_productExoplayer().size(); i++){
						ProductExoplayer ex = fragment.getArr_productExoplayer().get(i);
						if (playerTag.equals(String.valueOf(ex.playerView.getTag()))) {
							if (ex.player != null) {
								ex.player.setPlayWhenReady(true);
								ex.player.getPlaybackState();
							}
						}
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Mirrors attach: it releases the slider and indicator, pauses the YouTube view and drops the
	 * chrome client, and pauses matching players. super is called last.
	 */
	@Override
	public void onViewDetachedFromWindow(CommonViewHolder holder) {

		View itemView = holder.itemView;
		ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
		switch (type) {
			case TYPE_RECIPE_LIST_SLIDER:
				// Clears the tracked slider whichever slider row is detaching, so until another
				// slider attaches getSlider returns null.
				if (slider != null) {
					slider.setEventListener(null);
					slider = null;
				}
				if (holder.indicator != null) {
					indicator = null;
				}
				break;

			case TYPE_YOUTUBE:
				if (holder.youtubeView != null) {
					holder.youtubeView.onPause();
					youtubeView = null;
					youtubeChromeClient = null;
				}
				break;

			case TYPE_PRODUCT_EXOPLAYER:
				PlayerView playerView = itemView.findViewById(R.id.player_view);
				if (playerView != null && fragment.getArr_productExoplayer() != null && fragment.getArr_productExoplayer().size() > 0) {
					String playerTag = String.valueOf(playerView.getTag());
					for (int i = 0; i < fragment.getArr_productExoplayer().size(); i++){
						ProductExoplayer ex = fragment.getArr_productExoplayer().get(i);
						if (playerTag.equals(String.valueOf(ex.playerView.getTag()))) {
							if (ex.player != null) {
								ex.player.setPlayWhenReady(false);
								ex.player.getPlaybackState();
							}
						}
					}
				}
				break;

			default:
				break;
		}

		super.onViewDetachedFromWindow(holder);
	}

	/**
	 * Binding is done entirely by CommonAdapter, which receives the whole list and the fragment,
	 * not just this row.
	 */
	@Override
	public void onBindViewHolder(CommonViewHolder holder, int position) {

		ContentElementData data = elementDataList.get(position);
		CommonAdapter.instance().onBindViewHolder(context, fragment, elementDataList, holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		ContentElementData data = elementDataList.get(position);
		return data.type.ordinal();
	}

	@Override
	public int getItemCount() {

		return elementDataList == null ? 0 : elementDataList.size();
	}

	/**
	 * True only for TYPE_KGUIDE_LIST_ITEM rows. A position at or past the end gives false. The
	 * list must not be null.
	 */
	public boolean isSingleSpanType(int position) {

		if (position >= elementDataList.size())
			return false;

		ContentElementData data = elementDataList.get(position);
		switch (data.type) {
			case TYPE_KGUIDE_LIST_ITEM:

				return true;
			default:
				return false;
		}
	}

	/**
	 * Empties the current list before replacing it with a new one. Setters store
	 * fragment.getContentList() here, so this also empties the fragment's own list. The image URL
	 * list is cleared and then dropped.
	 */
	public void clear() {
		if (elementDataList != null) {
			elementDataList.clear();
			elementDataList = new ArrayList<>();
			notifyDataSetChanged();
		}

		if (imageUrlList != null) {
			imageUrlList.clear();
			imageUrlList = null;
		}
	}

	public Slider getSlider() { return slider; }

	public Indicator getIndicator() { return indicator; }

	public WebView getYoutubeView() { return youtubeView; };

	/**
	 * For tabs 1 to group_tab_max, looks up views by names such as "kguide_tab_text_2".
	 * getIdentifier returns 0 for a missing name, and those views are skipped. Labels come from
	 * Api.kcategoryTab.data at index i-1, so that list needs at least group_tab_max entries.
	 */
	public void setSelectedTab(int firstIndex, View itemView, int group_tab_max) {

		this.firstTabIndex = firstIndex;
		for (int i = 1; i <= group_tab_max; i++) {

			if (firstIndex == i) {
				int contentId = context.getResources().getIdentifier("kguide_tab_text_" + i,
						"id", context.getPackageName());
				if (contentId > 0) {
					TextView textView = (TextView) itemView.findViewById(contentId);
					if (textView != null) {
						textView.setTypeface(null, Typeface.NORMAL);
						if (Api.kcategoryTab.data != null) {
							textView.setText(Api.kcategoryTab.data.get(i-1).name);
						}
						textView.setTextColor(ContextCompat.getColor(context, R.color.black));
					}
				}

				contentId = context.getResources().getIdentifier("kguide_tab_layout_" + i,
						"id", context.getPackageName());
				if (contentId > 0) {

					LinearLayout ll_tab = (LinearLayout) itemView.findViewById(contentId);
					if (ll_tab != null) {
						// Background choice: tab 1 uses _1, tabs 2 and 3 share _2, and tab 4 uses
						// _3. The selected tab gets the "sel" drawable and the others get "unsel".
						if (i == 1) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_sel_1);
						} else if (i == 2 ) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_sel_2);
						}else if (i == 3) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_sel_2);
						} else if (i == 4) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_sel_3);
						}
					}
				}
			} else {
				// Text style and colour match the selected branch. Only the background drawable
				// differs between the two branches.
				int contentId = context.getResources().getIdentifier("kguide_tab_text_" + i,
						"id", context.getPackageName());
				if (contentId > 0) {
					TextView textView = (TextView) itemView.findViewById(contentId);
					if (textView != null) {
						textView.setTypeface(null, Typeface.NORMAL);
						if (Api.kcategoryTab.data != null) {
							textView.setText(Api.kcategoryTab.data.get(i - 1).name);
						}
						textView.setTextColor(ContextCompat.getColor(context, R.color.black));
					}
				}

				contentId = context.getResources().getIdentifier("kguide_tab_layout_" + i,
						"id", context.getPackageName());
				if (contentId > 0) {
					LinearLayout ll_tab = (LinearLayout) itemView.findViewById(contentId);
					if (ll_tab != null) {
						if (i == 1) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_unsel_1);
						} else if (i == 2) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_unsel_2);
						} else if (i == 3) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_unsel_2);
						} else if (i == 4) {
							ll_tab.setBackgroundResource(R.drawable.round_rect_unsel_3);
						}
					}
				}
			}
		}
	}

	public void setCountByComment(int cnt) {

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 100);
	}

	/**
	 * A negative id means the row has no header. Rows that share an id share one sticky header.
	 * This needs a current recipe on the fragment.
	 */
	@Override
	public long getHeaderId(int position) {

		if (elementDataList == null) {
			return -1;
		} else if (elementDataList.size() == 0) {
			return -1;
		}

		Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
		// In the guide main and user-home screens, row 0 has no header and every later row shares
		// id 65. One header therefore sticks over the whole list below the first row.
		if ( contentType == Recipe.ContentType.KGUIDE_MAIN || contentType == Recipe.ContentType.RECIPE_USER_HOME ) {
			if (position == 0) {
				return -1;
			}
			return 65;
		} else if ( contentType == Recipe.ContentType.RECIPE_VIEW ) {
			if (position < elementDataList.size()) {
				return elementDataList.get(position).nStep;
			}
		}

		return -1;
	}

	/**
	 * Reads the stored user again on each call, so later updates and saves are seen.
	 */
	public UserInfo userInfo() {
		return UserInfo.get(context);
	}

	@Override
	public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

		// The user-home screen gets the payment tab header, and any other type gets the recipe
		// step header. Each header is tagged with its own DataType ordinal.
		if ( fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_user_payment, parent, false);
			return new CommonViewHolder(v, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_step_header, parent, false);
			return new CommonViewHolder(v, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
		}
	}

	public boolean isLogin() {
		return userInfo().isValid();
	}
	/**
	 * Returns null when no user is logged in. Otherwise it returns a new map with provider, uid
	 * and token, which callers may add to.
	 */
	public Map<String, Object> loggedinUserParam() {
		if (!isLogin())
			return null;

		UserInfo userInfo = userInfo();

		Map<String, Object> param = new HashMap<>();
		param.put("provider", userInfo.provider);
		param.put("uid", userInfo.userId);
		param.put("token", userInfo.accessToken);
		return param;
	}

	/**
	 * Set through setUserImgView, and reloaded after a profile change succeeds.
	 */
	public WebImageView userImage;
	/**
	 * A null bitmap does nothing. The user must be logged in, because the request map comes from
	 * loggedinUserParam. The bitmap is sent as PNG bytes together with the current nickname and
	 * email.
	 */
	public void setProfileImage( Bitmap bmp) {

		if (bmp == null) {
		} else {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			Map<String, Object> param = loggedinUserParam();
			param.put("file", byteArray);
			param.put("name", userInfo().nickName);
			param.put("email", userInfo().email);

			// The "wifetable.server" system property, when set, replaces the default server base
			// for this request.
			Api.get(context).ajaxRequest(System.getProperty("wifetable.server", "https://api.example") + "/api_v2/change_profile", param, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					super.callback(url, object, status);

					// Acts only when there is no error text and the response has a "success" key.
					// A false value is logged, and JSON errors are printed without changing the
					// stored user.
					if (status.getError() == null || status.getError().isEmpty()) {

						if (object.has("success")) {
							try {
								if (object.getBoolean("success")) {
									Api.Log("프로필 편집 성공!");
									String nick_name = object.getString("name");
									String email = object.getString("email");
									String profile_image;
									if(object.has("profile_image")) {
										// profile_image arrives as a JSON string, and its
										// "img_thumb" value becomes the new image. Provider, ids,
										// tokens and the admin flag are kept from the stored user.
										JSONObject profile_image_obj = new JSONObject( object.getString("profile_image") );
										profile_image = profile_image_obj.getString("img_thumb");
										// Update userInfo
										userInfo().update(userInfo().provider, userInfo().userId, nick_name, userInfo().snsToken, userInfo().accessToken, profile_image, email, userInfo().is_admin);

									}else{
										// With no profile_image in the response, the stored image
										// is set to an empty string.
										userInfo().update(userInfo().provider, userInfo().userId, nick_name, userInfo().snsToken, userInfo().accessToken, "", email, userInfo().is_admin);
									}
									// Saves before reloading the view, so the image shown and the
									// stored profile match. userImage must have been set by then.
									userInfo().save();
									userImage.loadCircularImage(userInfo().profile_image);
								} else {
									Log.e("_DEBUG_", "프로필 편집 실패! success is false");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}
				});
		}
	}

	/**
	 * Recipe views show the row's step title on a white background. User home redraws both tab
	 * rows from the current indices. Every other type only sets the background.
	 */
	@Override
	public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
		Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
		if ( contentType == Recipe.ContentType.RECIPE_VIEW) {
			if (holder.itemView != null) {

				TextView title = (TextView) holder.itemView.findViewById(R.id.recipe_view_step_title);
				if (title != null) {
					if (position < elementDataList.size()) {
						title.setText(elementDataList.get(position).title);
					}
				}
				holder.itemView.setBackgroundColor(getItemColor());
			}
		} else if (contentType == Recipe.ContentType.RECIPE_USER_HOME) {
			if (holder.itemView != null) {
				setSelectedTabHomePayment(holder.itemView, firstTabIndex, secondTabIndex);
			}
		} else {
			if (holder.itemView != null) {
				holder.itemView.setBackgroundColor(getItemColor());
			}
		}
	}

	/**
	 * Every named view must exist in the header layout. The id is resolved from a name such as
	 * "user_tab_text_1", and the result is used without a null check.
	 */
	public void setSelectedTabHomePayment(View itemView, int firstTabIndex, int secondTabIndex) {

		for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {

			if (firstTabIndex == i) {
				View imgView = itemView.findViewById(context.getResources()
						.getIdentifier("user_tab_image_" + i, "id", context.getPackageName()));
				imgView.setVisibility(View.VISIBLE);
				TextView textView = (TextView) itemView.findViewById(context.getResources()
						.getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
				textView.setTypeface(null, Typeface.BOLD);
				textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
				textView.setTextSize(13);

				// The top tab decides which sub-tab bar is shown: tab 1 shows the bookmark bar,
				// and any other tab shows the shopping bar.
				if(i == 1) {
					itemView.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.GONE);
				}else {
					itemView.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.GONE);
					itemView.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.VISIBLE);
				}
			} else {
				View imgView = itemView.findViewById(context.getResources()
						.getIdentifier("user_tab_image_" + i, "id", context.getPackageName()));
				imgView.setVisibility(View.INVISIBLE);
				TextView textView = (TextView) itemView.findViewById(context.getResources()
						.getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
				textView.setTypeface(null, Typeface.NORMAL);
				textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
				textView.setTextSize(13);
			}
		}

		// Bookmark sub-tabs skip drawable number 2: tab 1 uses round_rect_sel_1 or unsel_1, and
		// tab 2 adds del 1 to get round_rect_sel_3 or unsel_3.
		if (firstTabIndex == 1) {
			for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {
				View ll_tab;
				if (secondTabIndex == i) {
					int del = 0;
					if (i > 1) del = 1;
					ll_tab = itemView.findViewById(context.getResources().
							getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName()));
					ll_tab.setBackgroundResource(context.getResources().
							getIdentifier("round_rect_sel_" + (i + del), "drawable", context.getPackageName()));
					TextView textView = itemView.findViewById(context.getResources()
							.getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
					textView.setTextColor(ContextCompat.getColor(context, R.color.black));
				} else {
					int del = 0;
					if (i > 1) del = 1;
					ll_tab = itemView.findViewById(context.getResources().
							getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName()));
					ll_tab.setBackgroundResource(context.getResources().
							getIdentifier("round_rect_unsel_" + (i + del), "drawable", context.getPackageName()));
					TextView textView = itemView.findViewById(context.getResources()
							.getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
					textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
				}
			}
		} else {
			// Shipping sub-tabs use background colours instead of drawables, for tabs 1 to 3.
			for (int i = 1; i <= USER_SHIPPING_TAB_MAX; i++) {
				if (secondTabIndex == i) {
					itemView.findViewById(context.getResources()
							.getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName())).setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_sel));
					TextView textView = (TextView) itemView.findViewById(context.getResources()
							.getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
					textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorB));
				} else {
					itemView.findViewById(context.getResources()
							.getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName())).setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_nor));
					TextView textView = (TextView) itemView.findViewById(context.getResources()
							.getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
					textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
				}
			}
		}
	}

	/**
	 * A sort index of 1 bolds the saved-order label. Any other value bolds the alphabetical label.
	 */
	public void setSelectedTabHome(View itemView, int sortIndex) {

		if(sortIndex == 1) {
			((TextView) itemView.findViewById(R.id.sort_saved)).setTypeface(Typeface.DEFAULT_BOLD);
			((TextView) itemView.findViewById(R.id.sort_alphabet)).setTypeface(Typeface.DEFAULT);
			((TextView) itemView.findViewById(R.id.sort_saved)).setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
			((TextView) itemView.findViewById(R.id.sort_alphabet)).setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
		} else {
			((TextView) itemView.findViewById(R.id.sort_saved)).setTypeface(Typeface.DEFAULT);
			((TextView) itemView.findViewById(R.id.sort_alphabet)).setTypeface(Typeface.DEFAULT_BOLD);
			((TextView) itemView.findViewById(R.id.sort_saved)).setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
			((TextView) itemView.findViewById(R.id.sort_alphabet)).setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
		}
	}

	private int getItemColor() {
		return Color.WHITE;
	}

	/**
	 * Ignores a tap on the tab already selected. Otherwise the fragment reloads for the new tab.
	 */
	@Override
	public void onChangeTabHome(int position) {
		if (position != firstTabIndex) {

			fragment.changeTabHomePayment(position);
		}
	}

	/**
	 * Always forwards the sort change, even when it is the same sort.
	 */
	@Override
	public void onChangeTabSort(int position) {
		Api.Log("소트탭 변경 : " + position);
		fragment.changeTabSort(position);
	}

	/**
	 * Same rule as the home tab, applied to the second index.
	 */
	@Override
	public void onChangeTabShipping(int position) {
		if (position != secondTabIndex) {

			fragment.changeTabShipping(position);
		}
	}

	@Override
	public int getFirstTabIndex() {

		return firstTabIndex;
	}

	/**
	 * Opens the order detail screen, with the order id converted to the recipe's string id.
	 */
	@Override
	public void onClickOrderShipping(int order_id) {
		Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
		recipe.id = String.valueOf(order_id);
		fragment.setNextItem(recipe);
	}

	/**
	 * These getters and setters keep state on this adapter, so the listener interface can return
	 * it later.
	 */
	@Override
	public void setIsVimeo(boolean isVimeo_) {
		isVimeo = isVimeo_;
	}

	@Override
	public boolean getIsVimeo() {
		return isVimeo;
	}

	@Override
	public YoutubeChromeClient getYoutubeChromeClient() { return youtubeChromeClient; }

	@Override
	public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient_) {
		youtubeChromeClient = youtubeChromeClient_;
	}

	@Override
	public int getTitleImgColor() {
		return title_img_color;
	}
	@Override
	public void setTitleImgColor(int color) {
		title_img_color = color;
	}

	/**
	 * These methods forward to the fragment, which owns navigation, the recycler view and the
	 * search input.
	 */
	@Override
	public void setNextItem(Recipe recipe) {
		fragment.setNextItem(recipe);
	}
	@Override
	public void setPrevItem() {
		fragment.setPrevItem();
	}

	@Override
	public Recipe getCurrentRecipe() {
		return fragment.getCurrentRecipe();
	}
	@Override
	public void stopScroll() {
		fragment.getRecyclerView().stopScroll();
	}
	@Override
	public void setIndicator(Indicator indicator_) {
		indicator = indicator_;
	}
	@Override
	public void setIndicator_store(Indicator_store indicator_store_) {}
	@Override
	public EditText getSearchInputEdit() {
		return fragment.getSearchInputEdit();
	}
	@Override
	public void requestSearchTheme(int theme_id) {
		fragment.requestRecipeSearchTheme(theme_id);
	}

	/**
	 * The sold-out flag lives on the current recipe, so each recipe keeps its own, and one must
	 * exist.
	 */
	@Override
	public boolean getIsShowSoldOut() {
		return fragment.getCurrentRecipe().is_show_sold_out;
	}
	@Override
	public void setIsShowSoldOut(boolean isShowSoldOut_) {
		fragment.getCurrentRecipe().is_show_sold_out = isShowSoldOut_;
	}

	@Override
	public WebImageView getUserImgView() {
		return userImage;
	}
	@Override
	public void setUserImgView(WebImageView imgView) {
		userImage = imgView;
	}
	@Override
	public void setExhibitionSort(int exhibition_sort) {}

	@Override
	public void serverErrorRetry() {

		fragment.server_error_retry();
	}

	/**
	 * Hides the refresh indicator before anything else. On success it stores the result, converted
	 * to JSON through Gson, as the current recipe and then parses the rows. The publisher is
	 * copied only when parsing succeeds.
	 */
	@Override
	public void setRecipeViewData(RecipeViewResult result) {
		fragment.hideRefresh();

		if (result.success) {

			JSONObject jsonObject = Api.strToJson(new Gson().toJson(result));

			fragment.setCurrentRecipe(jsonObject);
			boolean success = ContentParser
					.instance()
					.loadRecipeViewData(result, fragment.getContentList());
			if (success) {
				fragment.getCurrentRecipe().publisher = result.data.publisher;
				setContentElementData(fragment.getContentList(), null, 1, 1);
			}
		} else {
			fragment.server_error_retry();
		}
	}
	/**
	 * Unlike the recipe view, the refresh indicator is hidden only on success. The slider flag is
	 * also cleared there, after the rows are installed.
	 */
	@Override
	public void setKGuideViewData(KGuideViewResult result) {

		if (result.success) {

			JSONObject jsonObject = Api.strToJson(new Gson().toJson(result));

			fragment.setCurrentRecipe(jsonObject);
			boolean success = ContentParser
					.instance()
					.loadKGuideView(result.data, fragment.getContentList(), fragment);
			if (success) {
				List<String> list = new ArrayList<String>();
				setContentElementData(fragment.getContentList(), list, 1, 1);
			}
			fragment.hideRefresh();
			if (isSlider == true) {
				isSlider = false;
			}
		} else {
			fragment.server_error_retry();
		}
	}
	/**
	 * Uses getContentList, which is the fragment's list. is_clear and hasScrolledDown tell the
	 * parser whether to start over or add to the list.
	 */
	@Override
	public void setKGuideListByPublisher(PublisherDetail publisherDetail, List<SearchAll> result, boolean is_clear, boolean hasScrolledDown) {
		String color = "";
		if(publisherDetail != null)
			color = publisherDetail.img_detail_color;

		boolean success = ContentParser.instance().loadKGuideListByPublisher(publisherDetail, result, getContentList(), is_clear, hasScrolledDown);
		if (success) {
			setContentElementData(getContentList(), null, 1, 1);
		}
	}
	/**
	 * result2 must not be null, since its data and total_elements are read. Product options are
	 * handed to the fragment even when parsing fails.
	 */
	@Override
	public void setProductDetail(ProductDetailResult result, ProductDetailReviewResult result2) {
		if (result.success) {
			boolean success = ContentParser.instance().loadProductDetail(result.data, result2.data, result2.total_elements, fragment.getContentList(), fragment);
			if (success) {
				setContentElementData(fragment.getContentList(), null, 1, 1);
			}
			// setProductOptions
			fragment.setProductOptions(result.data.products_options);
			fragment.hideRefresh();
		} else {
			fragment.server_error_retry();
		}
	}
	@Override
	public void setBookMarkData(BookMarkResult result, OrderResultV4 orderResult, String mSortTab_str, boolean is_clear, boolean hasScrolledDown) {
		if (result.success) {

			// Gives the activity the JSON form of the result before parsing, so it can check it
			// for a web-view link.
			MainActivity activity = MainActivity.getActivity();
			JSONObject jResult = Api.strToJson(new Gson().toJson(result));
			activity.checkIsWebViewLink(jResult);

			// A positive count adds the user-home header. The "save_asc" and "save_desc" sorts
			// select second tab 1, and any other sort selects tab 2. A zero result on a fresh load
			// removes the header. A zero result while paging, or a negative one, leaves the list
			// as it was.
			int count = ContentParser.instance().loadBookMarkData(jResult, fragment.getContentList(), is_clear, hasScrolledDown);

			if(count > 0) {
				fragment.addUserHomeHeader();
				// mSortTab_str must not be null, because equals is called on it.
				if(mSortTab_str.equals("save_asc") || mSortTab_str.equals("save_desc"))
					setContentElementData(fragment.getContentList(), null, 1, 1);
				else
					setContentElementData(fragment.getContentList(), null, 1, 2);
			}
			else if(count == 0 && !hasScrolledDown){
				fragment.delItemHeader();
				setContentElementData(fragment.getContentList(), null, 1, 1);
			}
		} else {
			fragment.server_error_retry();
		}
	}
	//home
	@Override
	public void setOrders(OrdersResult ordersResult, int secondTabId, boolean is_clear, boolean hasScrolledDown) {
		fragment.hideRefresh();

		int count = ContentParser.instance().loadOrders(ordersResult, fragment.getContentList(), is_clear, hasScrolledDown);
		if(count > 0) {
			fragment.addUserHomeHeader();
			setContentElementData(fragment.getContentList(), null, 2, secondTabId);
		}
		else if(count == 0 && !hasScrolledDown){
			fragment.delItemHeader();
			setContentElementData(fragment.getContentList(), null, 2, 1);
		}
	}
	@Override
	public void setCarts(CartsResult cartsResult) {}
	@Override
	public void setCartsV4(CartsResultV4 cartsResult) {}
	//payment
	@Override
	public void setAllMyOrderList(OrderResultV4 orderResult, int secondTabId, int page, boolean is_clear, boolean hasScrolledDown) {}
	@Override
	public void setMyOrders(OrdersResult ordersResult, String mSortTab_str, boolean is_clear, boolean hasScrolledDown) {}
	@Override
	public void setMyBookMarkList(BookMarkResult bookmarkResult, String mSortTab_str, boolean is_clear, boolean hasScrolledDown, int MAIN_TYPE) {}
	@Override
	public void setCards(CardsResult cardsResult) {}
	@Override
	public void reloadCards() {}
	@Override
	public void setMyCouponList(List<Coupon> validCoupons, List<Coupon> expiriedCoupons) {}
	//search
	@Override
	public void setRecipeSearchRecommend(SearchRecommendResult result) {
		boolean success = ContentParser
				.instance()
				.loadRecipeSearchRecommend(result, fragment.getContentList(), result.title);
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
	}
	@Override
	public void setRecipeSearchData(SearchResult result) {
		boolean success = ContentParser
				.instance()
				.loadRecipeSearchData(result, fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
	}
	/**
	 * The refresh indicator is hidden only when the request succeeded. A failure goes to the
	 * fragment's retry path.
	 */
	@Override
	public void setTotalSearchData(SearchTotalResult result) {

		if (result.success) {
			fragment.hideRefresh();

			boolean success = ContentParser.instance().loadTotalSearchData(result, fragment.getContentList());
			if (success) {
				setContentElementData(fragment.getContentList(), null, 1, 1);
			}
		} else {
			fragment.server_error_retry();
		}
	}
	@Override
	public void setKGuideSearchData(SearchResult result) {
		if (result.success) {
			fragment.hideRefresh();

			boolean success = ContentParser.instance().loadKGuideSearchData(result, fragment.getContentList());
			if (success) {
				setContentElementData(fragment.getContentList(), null, 1, 1);
			}
		} else{
			fragment.server_error_retry();
		}
	}
	/**
	 * Hides the refresh indicator first and parses without checking a success flag.
	 */
	@Override
	public void setRecipeSearchTheme(ThemeRecipeListResult result) {
		fragment.hideRefresh();
		boolean success = ContentParser.instance().loadRecipeSearchTheme(result, fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
	}
	@Override
	public void setSearchProducts(ProductsResult result) {
		fragment.hideRefresh();
		boolean success = ContentParser.instance().loadProductsSearchData(result.data, fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
	}
	@Override
	public void reloadMyReviewList(String title, boolean is_clear) {}
	@Override
	public void requestTitleWithCategory(int category_id) {}
	/**
	 * Returns the first dealer's delivery fee, or 0 when the recipe, its delivery data or its
	 * dealer list is missing or empty.
	 */
	@Override
	public int getDeliveryFee() {
		if(fragment.getCurrentRecipe() != null)
			if(fragment.getCurrentRecipe().delivery != null)
				if(fragment.getCurrentRecipe().delivery.dealers != null)
					if(fragment.getCurrentRecipe().delivery.dealers.size() > 0)
						return fragment.getCurrentRecipe().delivery.dealers.get(0).delivery_fee;
		return 0;
	}
	/**
	 * Same chain as getDeliveryFee, but it reads the first dealer's free_fee_price.
	 */
	@Override
	public int getFreeFee() {
		if(fragment.getCurrentRecipe() != null)
			if(fragment.getCurrentRecipe().delivery != null)
				if(fragment.getCurrentRecipe().delivery.dealers != null)
					if(fragment.getCurrentRecipe().delivery.dealers.size() > 0)
						return fragment.getCurrentRecipe().delivery.dealers.get(0).free_fee_price;
		return 0;
	}
	/**
	 * True only when the current recipe has an address list with at least one entry.
	 */
	@Override
	public boolean hasUserAddress() {
		if(fragment.getCurrentRecipe() != null)
			if(fragment.getCurrentRecipe().userAddress != null)
				if(fragment.getCurrentRecipe().userAddress.address != null)
					if(fragment.getCurrentRecipe().userAddress.address.size() > 0)
						return true;
		return false;
	}

	/**
	 * Can return an empty list. It returns null only when the recipe, its userAddress or the
	 * address list is missing.
	 */
	@Override
	public List<Address> getUserAddress() {
		if(fragment.getCurrentRecipe() != null) {
			if (fragment.getCurrentRecipe().userAddress != null) {
				if (fragment.getCurrentRecipe().userAddress.address != null)
					return fragment.getCurrentRecipe().userAddress.address;
			}
		}
		return null;
	}

	/**
	 * Replaces the list only when one already exists. When the address list is null, the new
	 * addresses are not stored.
	 */
	@Override
	public void setUserAddress(List<Address> addresses) {
		if(fragment.getCurrentRecipe() != null) {
			if (fragment.getCurrentRecipe().userAddress != null) {
				if (fragment.getCurrentRecipe().userAddress.address != null)
					fragment.getCurrentRecipe().userAddress.address = addresses;
			}
		}
	}

	/**
	 * The detail is stored on the current recipe before loadOrderDetail runs, since that call
	 * receives only the content list.
	 */
	@Override
	public void setOrderDetail(OrderDetailResult orderDetailResult) {
		fragment.getCurrentRecipe().orderDetail = orderDetailResult.data;
		boolean success = ContentParser.instance().loadOrderDetail(fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
	}

	@Override
	public void setCSList(CSResult csResult) {
	}

	/**
	 * The same order applies here: the address data goes onto the recipe first, then loadOrderEdit
	 * builds the rows.
	 */
	@Override
	public void setUserAddress(UserAddressResult userAddressResult) {
		fragment.getCurrentRecipe().userAddress = userAddressResult.data;
		boolean success = ContentParser.instance().loadOrderEdit(fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
	}

	@Override
	public void reloadReviewList(int sortTabIndex, int show_feeds, String sort, String title, int seq, boolean is_clear) {
	}

	// action bar
	private void setTitleImgColor(String color) {
		if (Api.nullOrEmpty(color)) {
			return;
		}

		try {
			JSONObject jObj = new JSONObject(color);
			title_img_color = Color.parseColor(jObj.getString("color"));

			if(Api.isBrightColor(title_img_color)) {
				MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), fragment.overallYScroll, fragment.maxDistance);
			} else {
				MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), fragment.overallYScroll, fragment.maxDistance);
			}

		} catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies the title colour before parsing. When parsing fails, a single no-item row is added
	 * and the toolbar is reset to TextColorA. The item header is removed in both cases.
	 */
	@Override
	public void setKGuideExhibition(CategoryTitle result, List<kGuideListItem> list) {

		setTitleImgColor(result.img);

		boolean success = ContentParser.instance().loadKGuideExhibition(result, list, fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		} else {
			ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
			fragment.getContentList().add(data);
			setContentElementData(fragment.getContentList(), null, 1, 1);
			MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), false);
		}

		fragment.delItemHeader();

	}
	/**
	 * Same fallback as the guide exhibition, but the toolbar is left alone and the scroll listener
	 * is set up again after the rows change.
	 */
	@Override
	public void setShopExhibition(CategoryTitle result, List<Product> list) {

		setTitleImgColor(result.img);

		boolean success = ContentParser.instance().loadShopExhibition(result, list, fragment.getContentList());
		if (success) {
			setContentElementData(fragment.getContentList(), null, 1, 1);
		} else {
			ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
			fragment.getContentList().add(data);
			setContentElementData(fragment.getContentList(), null, 1, 1);
		}
		fragment.initOnScrollListener();
	}

	@Override
	public void setMonthItem(int month_) {	}
	@Override
	public void setVisibleProductDetail(String prodId, int region) {}
	/**
	 * Passes the dealer match string and is_clear to the parser, and refreshes only when it
	 * reports success.
	 */
	@Override
	public void setProductsWithDealer(ProductsResult result, boolean is_clear, String match) {
		boolean success = ContentParser.instance().loadProductsWithDealer(result.data, getContentList(), is_clear, match);
		if (success) {
			setContentElementData(getContentList(), null, 1, 1);
		}
	}
	@Override
	public void setRefreshItem(String id) {

	}

	/**
	 * Reads the type from the current recipe of fragment.main, not from this fragment's
	 * getCurrentRecipe.
	 */
	@Override
	public Recipe.ContentType getCurrentType() {
		return fragment.main.getCurrentRecipe().getContentType();
	}

	@Override
	public List<ContentElementData> getContentList() {
		return fragment.getContentList();
	}

	/**
	 * Allows a call when no fragment is set, in which case it does nothing.
	 */
	@Override
	public void hideRefresh() {
		if (fragment == null) return;
		fragment.hideRefresh();
	}

	@Override
	public void setProductReview(ProductDetailReviewResult reviewResult, int sortTabIndex, int show_feeds, String sort, String title, int seq, boolean is_clear) {

	}

	@Override
	public void setTouched(boolean touched) {

	}

	@Override
	public void setYoutubePlayerView(YoutubePlayerView player, String videoId, Context context) {

	}
}
