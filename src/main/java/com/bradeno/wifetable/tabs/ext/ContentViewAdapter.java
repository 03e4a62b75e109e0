/*
 * Backs a RecyclerView with a list of ContentElementData rows and adds sticky headers to it.
 * Creating and binding row views is handed to the shared CommonAdapter singleton, and each row's
 * view type is the ordinal of its DataType. This adapter receives CommonAdapter and CommonRequest
 * callbacks. Its loaders, such as setRecipeViewData, fill the fragment's content list through
 * ContentParser and then call setContentElementData, which clears the fragment's view pool and
 * redraws. The header layout and header grouping depend on the fragment's current Recipe content
 * type. It also tracks the attached YouTube WebView and the selected home tabs, and uploads a new
 * profile image.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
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
import com.bradeno.wifetable.models.SearchAll;
import com.bradeno.wifetable.models.SearchRecommendResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.SearchTotalResult;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.UserAddressResult;
import com.bradeno.wifetable.models.kGuideListItem;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonNavigation;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentViewAdapter extends RecyclerView.Adapter<CommonViewHolder> implements StickyRecyclerHeadersAdapter<CommonViewHolder>, CommonTab.EventListener, CommonAdapter.EventListener, CommonRequest.EventListener {

    //region Variable Define
    private Context context;
    /**
     * Rows shown by the adapter, one per position. The loaders pass in the fragment's own content
     * list, so this is usually the same list object the fragment holds.
     */
    private List<ContentElementData> elementDataList;
    /**
     * Image URLs gathered for this content, or null. replaceImageData appends to it only when it
     * is non-null.
     */
    private List<String> imageUrlList;
    private ContentViewFragment fragment;
    /**
     * Selected main tab and sub tab, both counted from 1. setSelectedTabHomePayment uses them to
     * style the sticky header on the user home screen.
     */
    public int firstTabIndex = 1;
    public int secondTabIndex = 1;

    /**
     * Profile image view registered through setUserImgView. setProfileImage refreshes it after a
     * successful upload, so it must be set before that reply arrives.
     */
    public WebImageView userImage;

    /**
     * Title image tint. It starts as opaque white and is replaced by the server's title_img_color
     * whenever a view result provides one.
     */
    public int title_img_color = 0xffffffff;

    /**
     * Flag exposed to CommonAdapter through getIsVimeo and setIsVimeo; this class itself never
     * reads it.
     */
    private boolean is_vimeo = false;

    private final int ALL_TAB_MAX = 2;
    private final int THEME_TAB_MAX = 3;

    /**
     * Number of main tabs on the user home header, and number of sub tabs under the shopping tab.
     * Views with ids numbered 1 to these counts must exist in the header layout.
     */
    int USER_HOME_TAB_MAX = 2;
    int USER_SHIPPING_TAB_MAX = 3;
    //endregion

    ContentViewAdapter(Context context, ContentViewFragment fragment) {
        // The fragment must be non-null here, because setEventListener immediately queries it.
        this.context = context;
        this.fragment = fragment;
        // Registers on the CommonAdapter singleton so that rows built there call back into this
        // adapter.
        setEventListener();
    }

    @Override
    public Context getContext() {return context;}

    private void setEventListener() {
        // Registers when getFragVal() is zero or below. When it is above zero, registration
        // happens only if a current recipe already exists; otherwise the listener stays as it was.
        if (fragment.getFragVal() > 0) {
            if (fragment.getCurrentRecipe() != null) {
                CommonAdapter.instance().setEventListener(this);
            }
        } else {
            CommonAdapter.instance().setEventListener(this);
        }
    }

    /**
     * Swaps in a new row list and tab selection, then redraws everything. Clearing the fragment's
     * view pool first keeps recycled views from the previous content from being reused for the new
     * rows.
     */
    public void setContentElementData(List<ContentElementData> elements, List<String> imageUrls, int firstIndex, int secondIndex) {
        elementDataList = elements;
        imageUrlList = imageUrls;
        firstTabIndex = firstIndex;
        secondTabIndex = secondIndex;
        fragment.clearViewPool();
        notifyDataSetChanged();
    }

    /**
     * Replaces the first image-placeholder row whose url equals element.url with the loaded
     * element, and returns true. It returns false when no placeholder matches. Rows of other types
     * are skipped before url is read, so only placeholder rows need a non-null url.
     */
    public boolean replaceImageData(ContentElementData element) {
        for(ContentElementData e : elementDataList) {
            if (e.type != ContentElementData.DataType.TYPE_IMAGE_HOLDER) continue;
            if (e.url.equals(element.url)) {
                // indexOf matches by equals, so if an earlier row equals this one, that earlier
                // position is the one replaced.
                int index = elementDataList.indexOf(e);
                if (index >= 0) {
                    // set does not change the list's size, and the method returns right after, so
                    // the loop never runs on a list whose size has changed.
                    elementDataList.set(index, element);
                    if (imageUrlList != null)
                        imageUrlList.add(element.url);
                    notifyDataSetChanged();
                    return true;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * True only for the left and right recipe grid items; every other row type returns false.
     */
    public boolean isSingleSpanType(int position) {
        ContentElementData element = elementDataList.get(position);
        return element.type == ContentElementData.DataType.TYPE_RECIPE_ALL_ITEM_LEFT ||
                element.type == ContentElementData.DataType.TYPE_RECIPE_ALL_ITEM_RIGHT;
    }

    //region RecyclerView.Adapter override function
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // CommonAdapter builds the view. The view type is kept in the holder so later callbacks
        // can turn it back into a DataType.
        View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);

        return new CommonViewHolder(view, viewType);
    }

    @Override
    public void onViewAttachedToWindow(CommonViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);

        // This depends on getItemViewType returning the DataType ordinal. Any other view-type
        // scheme would map to the wrong enum value or go out of range.
        ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (type)
        {
            case TYPE_YOUTUBE:
            {
                if (holder.youtubeView != null) {
                    // Resumes the WebView that is coming back on screen and remembers it as the
                    // active YouTube view, which getYoutubeView then returns.
                    holder.youtubeView.onResume();
                    youtubeView = holder.youtubeView;
                }
            }
            break;
        }
    }

    /**
     * WebView of the YouTube row currently on screen, or null. It is set on attach and cleared on
     * detach or by clearYoutubeView.
     */
    public WebView youtubeView = null;

    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder)
    {
        ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (type)
        {
            case TYPE_YOUTUBE:
            {
                if (holder.youtubeView != null) {
                    // Pauses playback when the row scrolls away. It drops both the view and its
                    // chrome client so neither outlives the row.
                    holder.youtubeView.onPause();
                    youtubeView = null;
                    youtubeChromeClient = null;
                }
            }
            break;
        }
        super.onViewDetachedFromWindow(holder);
    }
    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ContentElementData element = elementDataList.get(position);

        // All per-type binding happens in CommonAdapter. It receives the whole list and the
        // position so it can look at neighbouring rows if needed.
        CommonAdapter.instance().onBindViewHolder(context, fragment, elementDataList, holder, position);

        View view = holder.itemView;
        if(view == null) return;

        // Asks for a fresh layout pass so a recycled view sized for an earlier row is measured
        // again for its new content.
        view.requestLayout();
    }

    @Override
    public int getItemViewType(int position) {
        ContentElementData element = elementDataList.get(position);
        return element.type.ordinal();
    }

    @Override
    public int getItemCount() {
        // Before the first setContentElementData the list is null, so the adapter reports zero
        // rows instead of failing.
        if(elementDataList == null) return 0;
        return elementDataList.size();
    }

    public void clear()
    {
        if(elementDataList != null)
        {
            // Empties the current list in place. When that list is the fragment's content list,
            // the fragment's copy is emptied as well. A new empty list then replaces it, so
            // getItemCount returns 0 after the notify.
            elementDataList.clear();
            elementDataList = new ArrayList<>();
            this.notifyDataSetChanged();
        }

        if(imageUrlList != null)
        {
            imageUrlList.clear();
            // Dropped to null, so replaceImageData stops collecting URLs until a new list is
            // supplied.
            imageUrlList = null;
        }
    }

    public WebView getYoutubeView() {
        return youtubeView;
    }

    public void clearYoutubeView()
    {
        // Pauses and forgets the active YouTube view only when a chrome client is also registered.
        // With no client set, the view is left untouched.
        if(youtubeView != null && youtubeChromeClient != null)
        {
            youtubeView.onPause();
            youtubeView = null;
            youtubeChromeClient = null;
        }
    }

    /**
     * Highlights main tab firstTabIndex among the views with ids tab_text_1 to
     * tab_text_<tabCount>, which are looked up by name. Ids that do not exist or are not found in
     * the view are skipped. For example, with tabCount 3 and index 2, tab 2 becomes bold in
     * TextColorA, and tabs 1 and 3 become normal in TextColorC.
     */
    public void setSelectedTab(int firstTabIndex, View view, int tabCount) {
        this.firstTabIndex = firstTabIndex;
        for (int nTab = 1; nTab <= tabCount; nTab++) {
            int resId = context.getResources().getIdentifier("tab_text_" + nTab, "id", context.getPackageName());
            if (resId <= 0) continue;
            TextView textView = (TextView) view.findViewById(resId);
            if (textView == null) continue;

            if (this.firstTabIndex == nTab) {
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
    //endregion

    //region Sticky header override function
    @Override
    public long getHeaderId(int position) {
        // -1 means no header for this position. An empty or absent list never produces headers.
        if (elementDataList == null) return -1;
        if (elementDataList.size() == 0) return -1;
        if (fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            // On the user home screen the first row has no header. Every later row returns the
            // same id, 65, so all of them share one sticky header.
            if (position == 0) return -1;
            else
                return 65;
        } else if (fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_VIEW) {
            if (position < elementDataList.size()) {
                // On a recipe view the header id is the row's step number. Consecutive rows with
                // the same nStep fall under one step header, and a new header starts where nStep
                // changes.
                return elementDataList.get(position).nStep;
            } else
                return -1;
        }

        return -1;
    }

    @Override
    public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // User home gets the payment and tab header layout. Every other content type gets the
        // recipe step header.
        if (fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticky_header_user_payment, parent, false);

            // The holder is tagged with a header DataType ordinal so it is never confused with a
            // content row type.
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipe_step_header, parent, false);

            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
        }
    }

    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
        Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
        if (contentType == Recipe.ContentType.RECIPE_VIEW) {
            if (holder.itemView != null) {
                TextView view = (TextView) holder.itemView.findViewById(R.id.recipe_view_step_title);
                if (view != null) {
                    // Uses the title of the row at this position, which is the step's first row
                    // when grouped by nStep, as the header text.
                    if (position < elementDataList.size()) {
                        ContentElementData element = elementDataList.get(position);
                        view.setText(element.title);
                    }
                }
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        } else if (contentType == Recipe.ContentType.RECIPE_USER_HOME) {
            if (holder.itemView != null)
                setSelectedTabHomePayment(holder.itemView, firstTabIndex, secondTabIndex);
        } else {
            if (holder.itemView != null)
                holder.itemView.setBackgroundColor(getItemColor());
        }
    }

    private int getItemColor() {
        // Alpha 0xE5 is 229 of 255, about 90% opaque. Hue and saturation are zero, so the color
        // has no tint.
        return Color.HSVToColor(0xE5, new float[]{0, 0, 100});
    }

    //endregion

    //region UserInfo Member function
    public UserInfo userInfo() {
        // Reads the stored user record from the context every time it is called. No copy is kept
        // in this adapter.
        return UserInfo.get(context);
    }

    public boolean isLogin() {
        return userInfo().isValid();
    }

    /**
     * Returns null when no user is logged in. Otherwise it returns a fresh mutable map with
     * provider, uid and token, which callers can extend with their own keys.
     */
    public Map<String, Object> loggedinUserParam() {
        if (!isLogin()) return null;
        UserInfo info = userInfo();

        Map<String, Object> map = new HashMap<>();

        map.put("provider", info.provider);
        map.put("uid", info.userId);
        map.put("token", info.accessToken);

        return map;
    }
    //endregion

    public void setProfileImage(Bitmap bitmap) {
        // A null bitmap sends nothing. PNG is lossless, so the quality argument of 100 has no
        // effect on the bytes.
        if(bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageBytes = stream.toByteArray();

            // This map is only non-null for a logged-in user, so the upload must only be started
            // after login.
            Map<String, Object> params = loggedinUserParam();
            params.put("file", imageBytes);
            params.put("name", userInfo().nickName);
            params.put("email", userInfo().email);

            // The server base is read from the wifetable.server system property, falling back to
            // the built-in host, and the change_profile path is appended to it.
            Api.get(context).ajaxRequest(System.getProperty("wifetable.server", "https://www.recipe-service.example") + "/api_v2/change_profile", params, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    super.callback(url, json, status);

                    // Any transport error ends the callback here. Neither the stored user record
                    // nor the image view changes.
                    if (status.getError() != null && !status.getError().isEmpty()) {
                        return;
                    }
                    if (json.has("success")) {
                        try {
                            if (json.getBoolean("success")) {
                                Api.Log("프로필 편집 성공!");
                                String name = json.getString("name");
                                String email = json.getString("email");

                                if (json.has("profile_image")) {
                                    // profile_image arrives as a JSON string, not as an object, so
                                    // it is parsed again before the thumbnail URL is read from it.
                                    JSONObject imageJson = new JSONObject(json.getString("profile_image"));
                                    String imageUrl = imageJson.getString("img_thumb");
                                    // Keeps the stored provider, ids, tokens and admin flag, and
                                    // replaces only the name, email and image URL with the
                                    // server's values.
                                    userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken,
                                            imageUrl, email, userInfo().is_admin);

                                } else {
                                    // Without profile_image in the reply, the stored image URL is
                                    // set to an empty string.
                                    userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken,
                                            "", email, userInfo().is_admin);
                                }
                                // Saves the updated record before the view reloads, so the image
                                // shown matches what is stored.
                                userInfo().save();

                                userImage.loadCircularImage(userInfo().profile_image);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Styles the user home header for main tab mainIndex and sub tab subIndex. Ids and drawables
     * are looked up by name, so the layout must contain every numbered view, up to
     * USER_HOME_TAB_MAX for the main and bookmark tabs and up to USER_SHIPPING_TAB_MAX for the
     * shopping tabs.
     */
    public void setSelectedTabHomePayment(View view, int mainIndex, int subIndex) {

        for (int nTab = 1; nTab <= USER_HOME_TAB_MAX; nTab++) {
            if (mainIndex == nTab) {
                int resId = context.getResources().getIdentifier("user_tab_image_" + nTab, "id", context.getPackageName());
                View imgView = view.findViewById(resId);
                // The selected main tab shows its indicator image and bold TextColorA text.
                // Unselected tabs hide the image with INVISIBLE, which keeps its space.
                imgView.setVisibility(View.VISIBLE);

                resId = context.getResources().getIdentifier("user_tab_text_" + nTab, "id", context.getPackageName());
                TextView textView = (TextView) view.findViewById(resId);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                textView.setTextSize(13.0f);

                // Main tab 1 shows the bookmark sub-tab row and hides the shopping row. Any other
                // main tab does the opposite.
                if (nTab == 1) {
                    View layBookMark = view.findViewById(R.id.user_tab_layout_bookmark);
                    layBookMark.setVisibility(View.VISIBLE);

                    View layShipping = view.findViewById(R.id.user_tab_layout_shopping);
                    layShipping.setVisibility(View.GONE);
                } else {
                    View layBookMark = view.findViewById(R.id.user_tab_layout_bookmark);
                    layBookMark.setVisibility(View.GONE);

                    View layShipping = view.findViewById(R.id.user_tab_layout_shopping);
                    layShipping.setVisibility(View.VISIBLE);
                }
            } else {
                int resId = context.getResources().getIdentifier("user_tab_image_" + nTab, "id", context.getPackageName());
                View imgView = view.findViewById(resId);
                imgView.setVisibility(View.INVISIBLE);

                resId = context.getResources().getIdentifier("user_tab_text_" + nTab, "id", context.getPackageName());
                TextView textView = (TextView) view.findViewById(resId);
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                textView.setTextSize(13.0f);
            }
        }

        if (mainIndex == 1) { // 북마크
            for (int nTab = 1; nTab <= USER_HOME_TAB_MAX; nTab++) {
                if (subIndex == nTab) {
                    // Picks the drawable suffix: tab 1 uses round_rect_*_1 and tab 2 uses
                    // round_rect_*_3. That is nTab plus 1 for any tab above the first. For
                    // example, subIndex 2 gives round_rect_sel_3 for tab 2 and round_rect_unsel_1
                    // for tab 1.
                    int subIdx = nTab > 1 ? 1 : 0;
                    View vwBg = view.findViewById(context.getResources().getIdentifier("bookmark_tab_bg_" + nTab, "id", context.getPackageName()));
                    vwBg.setBackgroundResource(context.getResources().getIdentifier("round_rect_sel_" + (nTab + subIdx), "drawable", context.getPackageName()));

                    TextView vwLabel = view.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + nTab, "id", context.getPackageName()));
                    vwLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    int subIdx = nTab > 1 ? 1 : 0;
                    View vwBg = view.findViewById(context.getResources().getIdentifier("bookmark_tab_bg_" + nTab, "id", context.getPackageName()));
                    vwBg.setBackgroundResource(context.getResources().getIdentifier("round_rect_unsel_" + (nTab + subIdx), "drawable", context.getPackageName()));

                    TextView vwLabel = view.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + nTab, "id", context.getPackageName()));
                    vwLabel.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        } else { // 쇼핑
            // The shopping sub tabs use flat colors instead of drawables. The selected tab gets
            // sub_tab_sel with TextColorB, and the others get sub_tab_nor with TextColorA.
            for (int nTab = 1; nTab <= USER_SHIPPING_TAB_MAX; nTab++) {
                if (subIndex == nTab) {
                    View vwBg = view.findViewById(context.getResources().getIdentifier("shipping_tab_bg_" + nTab, "id", context.getPackageName()));
                    vwBg.setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_sel));

                    TextView vwLabel = view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + nTab, "id", context.getPackageName()));
                    vwLabel.setTextColor(ContextCompat.getColor(context, R.color.TextColorB));
                } else {
                    View vwBg = view.findViewById(context.getResources().getIdentifier("shipping_tab_bg_" + nTab, "id", context.getPackageName()));
                    vwBg.setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_nor));

                    TextView vwLabel = view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + nTab, "id", context.getPackageName()));
                    vwLabel.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                }
            }
        }
    }


    @Override
    public void onClickOrderShipping(int idx) {
        // Opens an order detail screen whose id is the given index written as a string.
        Recipe item = new Recipe(Recipe.ContentType.ORDER_DETAIL);
        item.id = String.valueOf(idx);
        fragment.setNextItem(item);
    }

    @Override
    public boolean getIsVimeo() {
        return is_vimeo;
    }

    @Override
    public void setIsVimeo(boolean is_vimeo) {
        this.is_vimeo = is_vimeo;
    }

    private YoutubeChromeClient youtubeChromeClient = null;
    @Override
    public YoutubeChromeClient getYoutubeChromeClient() {
        return youtubeChromeClient;
    }
    @Override
    public void setYoutubeChromeClient(YoutubeChromeClient client) {
        youtubeChromeClient = client;
    }
    @Override
    public int getTitleImgColor() { return title_img_color; }

    @Override
    public void setTitleImgColor(int color) { title_img_color = color; }

    @Override
    public void setNextItem(Recipe item) {
        fragment.setNextItem(item);
    }

    @Override
    public Recipe getCurrentRecipe() {
        return fragment.getCurrentRecipe();
    }

    @Override
    public void setPrevItem() {
        fragment.setPrevItem();
    }

    @Override
    public boolean getIsShowSoldOut() {
        // Reads and writes the sold-out flag on the fragment's current recipe, so a current recipe
        // must exist.
        return fragment.getCurrentRecipe().is_show_sold_out;
    }

    @Override
    public void setIsShowSoldOut(boolean is_show_sold_out) {
        fragment.getCurrentRecipe().is_show_sold_out = is_show_sold_out;
    }

    @Override
    public Recipe.ContentType getCurrentType() {
        // Answers with the main screen's current recipe type, not the fragment's own current
        // recipe.
        return fragment.main.getCurrentRecipe().getContentType();
    }

    @Override
    public void stopScroll() {
        fragment.getRecyclerView().stopScroll();
    }

    @Override
    public WebImageView getUserImgView() {
        return userImage;
    }

    @Override
    public void setUserImgView(WebImageView imageView) {
        userImage = imageView;
    }

    @Override
    public void setRecipeViewData(RecipeViewResult result) {
        // The refresh indicator is hidden before the result is checked, so it stops on both
        // success and failure.
        fragment.hideRefresh();
        if (result.success == true) {
            Gson gson = new Gson();
            // Turns the typed result back into JSON with Gson so the fragment stores the same data
            // in the form setCurrentRecipe takes.
            String retStr = gson.toJson(result);
            JSONObject retJson = Api.strToJson(retStr);

            fragment.setCurrentRecipe(retJson);
            //color from server
            if (result.data.title_img_color != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // for example one without a leading '#'.
                fragment.mContentAdapter.title_img_color = Color.parseColor(result.data.title_img_color);
            }

            // Content rows and the publisher are applied only when the parser reports that it
            // loaded data. The publisher is set after setCurrentRecipe so it goes onto the recipe
            // that was just stored.
            if (ContentParser.instance().loadRecipeViewData(result, fragment.getContentList())) {
                fragment.getCurrentRecipe().publisher = result.data.publisher;
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }

        // The navigation bar switches to view mode whether or not the request succeeded.
        fragment.main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    @Override
    public void setKGuideViewData(KGuideViewResult result) {
        if (result.success == true) {
            Gson gson = new Gson();
            String retStr = gson.toJson(result);
            JSONObject retJson = Api.strToJson(retStr);

            fragment.setCurrentRecipe(retJson);
            //color from server
            if (result.data.title_img_color != null)
                fragment.mContentAdapter.title_img_color = Color.parseColor(result.data.title_img_color);
            // Unlike the recipe view, this passes a fresh empty URL list, so replaceImageData can
            // collect the URLs of images loaded later.
            if (ContentParser.instance().loadKGuideView(result.data, fragment.getContentList(), fragment)) {
                List<String> imageUrls = new ArrayList<String>();
                setContentElementData(fragment.getContentList(), imageUrls, 1, 1);
            }
            // Here the refresh indicator is hidden only on success; on failure only the retry path
            // runs.
            fragment.hideRefresh();
        } else {
            fragment.server_error_retry();
        }

        fragment.main.mNavigation.setType(CommonNavigation.NavType.NAV_TYPE_VIEW, true);
    }

    @Override
    public List<ContentElementData> getContentList() {
        return fragment.getContentList();
    }

    @Override
    public EditText getSearchInputEdit() { return null; }

    @Override
    public void reloadCards() {

    }

    @Override
    public void onChangeTabSort(int idx) {

    }

    @Override
    public void setOrderDetail(OrderDetailResult detail) {

    }


    @Override
    public void setOrders(OrdersResult result, int currentCnt, boolean isFirstQuery, boolean is_append) {

    }

    @Override
    public void setMyOrders(OrdersResult result, String searchParam, boolean isFirstQuery, boolean is_append) {

    }

    @Override
    public void setAllMyOrderList(OrderResultV4 result, int currentCnt, int totalCnt, boolean isFirstQuery, boolean is_append) {

    }

    @Override
    public void requestTitleWithCategory(int category_id) {

    }

    @Override
    public void requestSearchTheme(int mode) {

    }

    @Override
    public void reloadMyReviewList(String type, boolean is_next) {

    }

    @Override
    public void reloadReviewList(int dataCount, int token_index, String access_token, String subType, int product_id, boolean is_append) {

    }

    @Override
    public void onChangeTabShipping(int subIndex) { }

    @Override
    public void onChangeTabHome(int mainIndex) { }

    @Override
    public void hideRefresh() {
        if (fragment == null)
            return;
        fragment.hideRefresh();
    }

    @Override
    public void setKGuideListByPublisher(PublisherDetail publisherDetail, List<SearchAll> result, boolean bFirstQuery, boolean bEndPage) {
        // The parser updates the shared content list using the first-query and end-page flags. The
        // rows are republished only when it reports a change.
        if (ContentParser.instance().loadKGuideListByPublisher(publisherDetail, result, getContentList(), bFirstQuery, bEndPage)) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setSearchProducts(ProductsResult result) {

    }

    @Override
    public int getDeliveryFee() {
        return 0;
    }

    @Override
    public int getFreeFee() {
        return 0;
    }

    @Override
    public void setProductsWithDealer(ProductsResult result, boolean isFirstQuery, String type) {
        // Same pattern for dealer products: the parser fills the shared content list, and a true
        // result redraws it from tab 1 and sub tab 1.
        if (ContentParser.instance().loadProductsWithDealer(result.data, getContentList(), isFirstQuery, type)) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setProductDetail(ProductDetailResult detail, ProductDetailReviewResult reviewResult) {

    }

    @Override
    public void setProductReview(ProductDetailReviewResult detail, int dataCount, int token_index, String access_token, String subType, int product_id, boolean is_append) {

    }

    @Override
    public void setTotalSearchData(SearchTotalResult result) {

    }

    @Override
    public void setCSList(CSResult result) {

    }

    public void setCountByComment(int count) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    @Override
    public void setUserAddress(UserAddressResult result) {

    }

    @Override
    public void setCards(CardsResult result) {

    }

    @Override
    public void setVisibleProductDetail(String orderIdx, int orderItemIdx) {

    }

    @Override
    public boolean hasUserAddress() {
        return false;
    }

    @Override
    public List<Address> getUserAddress() {
        return null;
    }

    @Override
    public void setUserAddress(List<Address> address_data) {

    }

    @Override
    public void setMyBookMarkList(BookMarkResult result, String type, boolean isFirstQuery, boolean bEndPage, int requestCnt) {

    }

    @Override
    public void setBookMarkData(BookMarkResult bookMarkResult, OrderResultV4 orderResult, String providerCode, boolean isFirstPage, boolean isLastPage) {

    }

    @Override
    public void setCarts(CartsResult result) {

    }

    @Override
    public void setCartsV4(CartsResultV4 result) {

    }

    @Override
    public void setRecipeSearchData(SearchResult result) {

    }

    @Override
    public void setRecipeSearchRecommend(SearchRecommendResult result) {

    }

    @Override
    public void setRecipeSearchTheme(ThemeRecipeListResult result) {

    }

    @Override
    public void setKGuideSearchData(SearchResult result) {

    }

    @Override
    public void setMyCouponList(List<Coupon> cancelled_list, List<Coupon> expired_list) {

    }

    @Override
    public void setIndicator(Indicator first) {

    }

    @Override
    public void setIndicator_store(Indicator_store first_store) {

    }

    @Override
    public void setExhibitionSort(int sort) {

    }

    @Override
    public void setKGuideExhibition(CategoryTitle category_title, List<kGuideListItem> list) {

    }

    @Override
    public void setShopExhibition(CategoryTitle category_title, List<Product> list) {

    }

    @Override
    public void setYoutubePlayerView(YoutubePlayerView youtube_player, String videoId, Context context){}

    /**
     * Main tab index counted from 1, as set by setContentElementData or setSelectedTab.
     */
    @Override
    public int getFirstTabIndex(){ return firstTabIndex; }

    @Override
    public void serverErrorRetry(){}
    @Override
    public void setMonthItem(int nMonth){}
    @Override
    public void setRefreshItem(String url){}

}
