/*
 * Backs the home fragment's RecyclerView with a list of ContentElementData rows and receives the
 * server results that fill that list. View creation and common binding go to the shared
 * CommonAdapter instance, and this class adds sticky headers, the "more" link on the main video
 * row, and tracking of the attached slider, indicator and YouTube WebView. Results reach it
 * through the CommonRequest and CommonAdapter listener methods. Most of these check success, let
 * ContentParser fill fragment.getContentList(), and republish that list through
 * setContentElementData, or call fragment.server_error_retry() on failure. The 1-based
 * firstTabIndex and secondTabIndex are shared by the header binder and the tab-change callbacks,
 * which use them to ignore re-selection of the current tab.
 */
package com.bradeno.wifetable.tabs.home;

import android.content.Context;
import android.content.Intent;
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
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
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

/**
 * Each row's view type is the ordinal of its ContentElementData.DataType. The attach, detach and
 * header code map that ordinal back through DataType.values(), so the two must stay in step.
 */
public class HomeAdapter extends RecyclerView.Adapter<CommonViewHolder>
        implements Slider.EventListener,
        StickyRecyclerHeadersAdapter<CommonViewHolder>,
        CommonTab.EventListener,
        CommonAdapter.EventListener,
        CommonRequest.EventListener {
    private Context context;
    /**
     * Held by reference, not copied; most callers pass fragment.getContentList(), so this is
     * usually the fragment's own list.
     */
    private List<ContentElementData> elementDataList;
    private int index;
    /**
     * 1-based indexes of the selected first-level tab and second-level sub-tab; the sticky header
     * reads them when it is rebound.
     */
    public int firstTabIndex = 1, secondTabIndex = 1;
    /**
     * Starts white and is overwritten by colors parsed from exhibition results and by
     * CommonAdapter through setTitleImgColor.
     */
    public int title_img_color = Color.WHITE;
    private boolean isVimeo = false;
    /**
     * Supplied by CommonAdapter through setYoutubeChromeClient and dropped when the YouTube row
     * detaches or clearYoutubeView runs.
     */
    private YoutubeChromeClient youtubeChromeClient = null;
    /**
     * The slider, indicators and YouTube view below point at whichever matching row is currently
     * attached; detaching the row sets them back to null, so callers of the getters must expect
     * null.
     */
    public Slider slider = null;
    public Indicator indicator = null;
    public Indicator_store indicator_store = null;
    public WebView youtubeView = null;
    private HomeFragment fragment;
    /**
     * Collects URLs of images that replaced placeholders in replaceImageData; stays null when a
     * load passes null, and then nothing is recorded.
     */
    private List<String> imageUrlList;

    /**
     * Listener registration depends on the fragment's state at construction time, so the fragment
     * must already report its getFragVal and current recipe.
     */
    HomeAdapter(Context context, HomeFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setEventListener();
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * With a positive fragment value, the adapter registers with the shared CommonAdapter only
     * once the fragment has a current recipe; with zero or a negative value it registers
     * unconditionally.
     */
    private void setEventListener() {
        if(fragment.getFragVal() > 0) {
            if (fragment.getCurrentRecipe() != null) {
                CommonAdapter.instance().setEventListener(this);
            }
        }
        else {
            CommonAdapter.instance().setEventListener(this);
        }
    }

    /**
     * Publishes a new row list together with the tab indexes the sticky header should show. The
     * fragment's view pool is cleared before the full refresh is requested.
     */
    public void setContentElementData(List<ContentElementData> list, List<String> imageUrlList, int first, int second) {
        elementDataList = list;
        this.imageUrlList = imageUrlList;
        firstTabIndex = first;
        secondTabIndex = second;
        fragment.clearViewPool();
        notifyDataSetChanged();
    }

    /**
     * Swaps a loaded image into the first TYPE_IMAGE_HOLDER row with the same url and returns
     * true; returns false when no placeholder matches. Placeholder rows must have a non-null url.
     * For example, a holder at index 4 with url "a" is replaced by the new "a" data, "a" is added
     * to imageUrlList when that list exists, and the whole list is refreshed.
     */
    public boolean replaceImageData(ContentElementData data) {
        for(ContentElementData cData : elementDataList) {
            if(cData.type == ContentElementData.DataType.TYPE_IMAGE_HOLDER && cData.url.equals(data.url)) {
                // indexOf searches the list again for the matched element; a negative result ends
                // the search without replacing anything.
                int i = elementDataList.indexOf(cData);
                if(i < 0)
                    break;
                elementDataList.set(i, data);
                if(this.imageUrlList != null)
                    this.imageUrlList.add(data.url);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    final private int ALL_TAB_MAX = 2;
    final private int THEME_TAB_MAX = 3;

    /************/
    /*  Slider  */
    /************/
    @Override
    public void changedIndex(Slider slider, int index, Recommend item) {   // current slider item index
        // Falls back to the indicator kept on Api when no store indicator has been attached yet.
        // This happens before the item checks, so the fallback is kept even when the item is then
        // ignored.
        if(indicator_store == null)
            indicator_store = Api.indicator_store;

        if(item == null)
            return;
        // Only items carrying a title image color move the store indicator.
        if(item.title_img_color == null)
            return;
        if(indicator_store == null)
            return;
        indicator_store.setIndex(index);
    }

    @Override
    public void selectIndex(Slider slider, int index, Recommend item) {
        if(item.link != null) {
            MainActivity activity = MainActivity.getActivity();
            if (item.link_type.equals("recipe")) {
                activity.goRecipeDetail(item.link, "other");
            } else if (item.link_type.equals("kguide")) {
                Intent intent = new Intent(context, RedirectActivity.class);
                intent.putExtra("type", "kguide_detail");
                intent.putExtra("token", item.link);
                context.startActivity(intent);
                // The slide-in-right, slide-out-left animation is applied to the activity launched
                // just above.
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else
            if (item.link_type.equals("product")) {
                activity.goProductDetail(item.link, "other", false);
            }
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // CommonAdapter inflates the layout for the DataType ordinal, and that same ordinal is
        // stored on the holder.
        View view = CommonAdapter.instance().onCreateViewHolder(context, viewGroup, viewType);
        fragment.getRecyclerView().setRecycledViewPool(fragment.getRecyclerView().getRecycledViewPool());
        return new CommonViewHolder(view, viewType);
    }

    @Override
    public void onViewAttachedToWindow(CommonViewHolder holder) {   // slider
        super.onViewAttachedToWindow(holder);

        // Converts the view type back to its DataType; this only works because getItemViewType
        // returns ordinals.
        ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (type) {
        case TYPE_RECIPE_LIST_SLIDER:
            // Registering as the slider's listener is what routes changedIndex and selectIndex to
            // this adapter while the slider is on screen.
            if(holder.slider != null) {
                slider = holder.slider;
                slider.setEventListener(this);
            }
            if(holder.indicator != null) {
                indicator = holder.indicator;
            }
            break;
        case TYPE_SHOP_LIST_SLIDER:
            if(holder.slider != null) {
                slider = holder.slider;
                slider.setEventListener(this);
            }
            if(holder.indicator_store != null) {
                indicator_store = holder.indicator_store;
            }
            break;
        case TYPE_YOUTUBE:
            {
                if(holder.youtubeView != null) {
                    // The WebView is resumed on attach and paused again in
                    // onViewDetachedFromWindow, which ties playback to the row being visible.
                    holder.youtubeView.onResume();
                    youtubeView = holder.youtubeView;
                }
                break;
            }
        default:
            break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder) {
        ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (type) {
        case TYPE_RECIPE_LIST_SLIDER:
            // This unregisters the slider the adapter currently holds, not holder.slider, so the
            // most recently attached slider is the one released.
            if(slider != null) {
                slider.setEventListener(null);
                slider = null;
            }
            // The indicator reference is dropped only when the detached holder actually owns an
            // indicator.
            if(holder.indicator != null)
                indicator = null;
            break;
        case TYPE_SHOP_LIST_SLIDER:
            if(slider != null) {
                slider.setEventListener(null);
                slider = null;
            }
            if(holder.indicator_store != null)
                indicator_store = null;
            break;
        case TYPE_YOUTUBE:
            if(holder.youtubeView != null) {
                holder.youtubeView.onPause();
                youtubeView = null;
                // The chrome client belongs to the detached YouTube view, so it is dropped
                // together with it.
                youtubeChromeClient = null;
            }
            break;
        default:
            break;
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        ContentElementData data = elementDataList.get(position);
        // CommonAdapter does the binding shared by all tabs; only the home main video row gets
        // extra handling here.
        CommonAdapter.instance().onBindViewHolder(context, fragment, elementDataList, holder, position);
        if(holder.itemView == null)
            return;
        switch (data.type) {
            case TYPE_HOME_MAIN_VIDEO_CONTENT:
            {
                TextView more = (TextView) holder.itemView.findViewById(R.id.more);
                // "more" pushes a RECIPE_YOUTUBE recipe with an empty string argument as the
                // fragment's next screen.
                more.setOnClickListener(v -> {
                    Recipe rc = new Recipe(Recipe.ContentType.RECIPE_YOUTUBE, "");
                    fragment.setNextItem(rc);
                });
            }
                break;
        default:
            break;
        }

        // Asks for a fresh layout pass after both binders may have changed the row's content.
        holder.itemView.requestLayout();
    }

    @Override
    public int getItemViewType(int i) {
        return elementDataList.get(i).type.ordinal();
    }

    @Override
    public int getItemCount() {
        // Reports no rows until the first setContentElementData call supplies a list.
        if(elementDataList == null)
            return 0;
        return elementDataList.size();
    }

    /**
     * Because elementDataList is usually fragment.getContentList(), the clear() call also empties
     * the fragment's list before a new private list takes its place. imageUrlList is emptied and
     * then dropped, so later image replacements are not recorded until a new list is supplied.
     */
    public void clear() {
        if(elementDataList != null) {
            elementDataList.clear();
            elementDataList = new ArrayList<>();
            notifyDataSetChanged();
        }

        if(imageUrlList != null) {
            imageUrlList.clear();
            imageUrlList = null;
        }
    }

    public Slider getSlider() {
        return slider;
    }
    public Indicator getIndicator() {
        return indicator;
    }
    public Indicator_store getIndicator_store() {
        return indicator_store;
    }
    public WebView getYoutubeView() {
        return youtubeView;
    }
    /**
     * Acts only when both the view and its chrome client are set; a view held without a client is
     * left running.
     */
    public void clearYoutubeView() {
        if(youtubeView != null && youtubeChromeClient != null) {
            youtubeView.onPause();
            youtubeView = null;
            youtubeChromeClient = null;
        }
    }
    /********************/
    /*       댓글       */
    /********************/
    public void setCountByComment(int nCount) {
        long delay = 100;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, delay);
    }

    /********************/
    /*      HOME탭      */
    /********************/
    public void setSelectedTab(int index, View view, int tabMax) {
        firstTabIndex = index;
        for(int i = 1; i <= tabMax; i++) {
            if(firstTabIndex == i) {
                int nId = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if(nId > 0) {
                    TextView text = view.findViewById(nId);
                    if(text != null) {
                        text.setTypeface(null, Typeface.BOLD);
                        text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                    }
                }
            }
            else {
                int nId = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (nId > 0) {
                    TextView text = view.findViewById(nId);
                    if (text != null) {
                        text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    /**
     * USER_HOME_TAB_MAX counts the first-level user home tabs and is also used as the number of
     * bookmark sub-tabs; USER_SHIPPING_TAB_MAX counts the shipping sub-tabs.
     */
    int USER_HOME_TAB_MAX = 2, USER_SHIPPING_TAB_MAX = 3;
    @Override
    public long getHeaderId(int position) {
        if(elementDataList == null)
            return -1;
        if(elementDataList.size() == 0)
            return -1;
        if(fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            if(position == 0)
                return -1;
            return 65;
        } else if(fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_VIEW) {
            if (position < elementDataList.size())
                return elementDataList.get(position).nStep;
            else
                return -1;
        } else
            return -1;
    }

    @Override
    public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        if(fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            View holder = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticky_header_user_payment, parent, false);
            return new CommonViewHolder(holder, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recipe_step_header, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
        }
    }

    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
        Recipe.ContentType type = fragment.getCurrentRecipe().getContentType();
        if (type == Recipe.ContentType.RECIPE_VIEW) {
            if (holder.itemView != null) {
                final TextView title = (TextView) holder.itemView.findViewById(R.id.recipe_view_step_title);
                if (title != null && position < elementDataList.size())
                    title.setText(elementDataList.get(position).title);

                holder.itemView.setBackgroundColor(getItemColor());
            }
        } else if(type == Recipe.ContentType.RECIPE_USER_HOME) {
            if (holder.itemView != null) {
                setSelectedTabHomePayment(holder.itemView, firstTabIndex, secondTabIndex);
            }
        } else
            if (holder.itemView != null) {
                holder.itemView.setBackgroundColor(getItemColor());
            }
    }

    private int getItemColor()
    {
        return Color.WHITE;
    }

    public boolean isSingleSpanType(int viewType) {
        return false;
    }

    public UserInfo userInfo() { return UserInfo.get(context); }

    public boolean isLogin() { return userInfo().isValid(); }

    /**
     * Returns null when no user is logged in; otherwise a new map with provider, uid and token
     * that the caller can add request fields to.
     */
    public Map<String, Object> loggedinUserParam()
    {
        if (!isLogin()) {
            return null;
        }

        UserInfo userInfo = userInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("provider", userInfo.provider);
        params.put("uid", userInfo.userId);
        params.put("token", userInfo.accessToken);
        return params;
    }

    public WebImageView userImage;
    /**
     * The caller must be logged in, since the parameter map comes from loggedinUserParam, and
     * userImage must have been set through setUserImgView before the reply arrives. The bitmap
     * goes out as PNG bytes (PNG ignores the quality value) together with the current nickname and
     * email. A successful reply rewrites UserInfo with the returned name and email and the
     * thumbnail, or an empty image when profile_image is absent, keeping the other fields. It then
     * saves and reloads the circular avatar.
     */
    public void setProfileImage(Bitmap bitmap) {
        if(bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte imageBytesArray[] = baos.toByteArray();
            Map<String, Object> param = loggedinUserParam();
            param.put("file", imageBytesArray);
            param.put("name", userInfo().nickName);
            param.put("email", userInfo().email);

            Api.get(context).ajaxRequest(
                    System.getProperty("wifetable.server", "https://www.recipe-app.example") + "/api_v2/change_profile",
                    param,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);
                            // A null or empty error string is treated as a completed request; only
                            // then is the JSON body read.
                            if(status.getError() == null || status.getError().isEmpty()) {
                                try {
                                    if (object.has("success")) {
                                        if (object.getBoolean("success")) {
                                            Api.Log("프로필 편집 성공!");

                                            String name = object.getString("name");
                                            String email = object.getString("email");
                                            if(object.has("profile_image")) {
                                                // profile_image arrives as a JSON string, so it is
                                                // parsed a second time to reach img_thumb.
                                                JSONObject json = new JSONObject(object.getString("profile_image"));
                                                String profile_img_thumb = json.getString("img_thumb");      // 썸네일
                                                userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken, profile_img_thumb, email, userInfo().is_admin);
                                            }
                                            else
                                                userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken, "", email, userInfo().is_admin);
                                            userInfo().save();
                                            userImage.loadCircularImage(userInfo().profile_image);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onChangeTabHome(int nIndex) {        //결제내역, 북마크, 쇼핑백, 배송지
        if (nIndex == this.firstTabIndex) {
            return;
        }
        fragment.changeTabHomePayment(nIndex);
    }

    /**
     * Draws both tab levels of the user home header. First level (1 to 2): the selected tab shows
     * its indicator image and bold TextColorA text; tab 1 shows the bookmark sub-bar and tab 2 the
     * shopping one. Second level: bookmark tabs take drawables named round_rect_sel_ or
     * round_rect_unsel_ with suffix temp + i, so tab 1 uses suffix 1 and tab 2 uses suffix 3;
     * shipping tabs 1 to 3 use sub_tab_sel or sub_tab_nor background colors. Unlike
     * setSelectedTab, ids are not checked for 0, so every named view must exist in the layout.
     */
    public void setSelectedTabHomePayment(View view, int firstIndex, int secondIndex) {     //결제내역
        for(int i = 1; i <= USER_HOME_TAB_MAX; i++) {
            if(firstIndex == i) {
                view.findViewById(context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName())).setVisibility(View.VISIBLE);
                TextView text = view.findViewById(context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                text.setTextSize(13);
                if(i == 1) {
                    view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.GONE);
                }
                else {
                    view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.GONE);
                    view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.VISIBLE);
                }
            }
            else {
                view.findViewById(context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName())).setVisibility(View.INVISIBLE);
                TextView text = view.findViewById(context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                text.setTextSize(13);
            }
        }
        if(firstIndex == 1) {       //북마크
            for(int i = 1; i <= USER_HOME_TAB_MAX; i++) {
                if(i == secondIndex) {
                    int temp = i > 1 ? 1 : 0;
                    view.findViewById(context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName())).setBackgroundResource(context.getResources().getIdentifier("round_rect_sel_" + (temp + i), "drawable", context.getPackageName()));
                    TextView text = view.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                else {
                    int temp = i > 1 ? 1 : 0;
                    view.findViewById(context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName())).setBackgroundResource(context.getResources().getIdentifier("round_rect_unsel_" + (temp + i), "drawable", context.getPackageName()));
                    TextView text = view.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        }
        else {      //쇼핑백, 배송지

            for(int i = 1; i <= USER_SHIPPING_TAB_MAX; i++) {
                if(i == secondIndex) {
                    view.findViewById(context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName())).setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_sel));
                    TextView text = view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.TextColorB));
                }
                else {
                    view.findViewById(context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName())).setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_nor));
                    TextView text = view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                }
            }
        }
    }

    /**
     * Index 1 highlights the "saved" sort label; any other value highlights the alphabetical one.
     */
    public void setSelectedTabHome(View view, int nIndex) {       //북마크
        if(nIndex == 1) {
            ((TextView)view.findViewById(R.id.sort_saved)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView)view.findViewById(R.id.sort_alphabet)).setTypeface(Typeface.DEFAULT);
            ((TextView)view.findViewById(R.id.sort_saved)).setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
            ((TextView)view.findViewById(R.id.sort_alphabet)).setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
        }
        else {
            ((TextView)view.findViewById(R.id.sort_saved)).setTypeface(Typeface.DEFAULT);
            ((TextView)view.findViewById(R.id.sort_alphabet)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView)view.findViewById(R.id.sort_saved)).setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
            ((TextView)view.findViewById(R.id.sort_alphabet)).setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
        }
    }

    @Override
    public void onChangeTabSort(int nIndex) {
        Api.Log("소트탭 변경 : " + nIndex);
        fragment.changeTabSort(nIndex);
    }

    @Override
    public void onChangeTabShipping(int nIndex) {      //쇼핑백, 배송지 클릭 이벤트
        if(nIndex == this.secondTabIndex)
            return;
        fragment.changeTabShipping(nIndex);
    }

    @Override
    public int getFirstTabIndex() {
        return firstTabIndex;
    }

    @Override
    public void onClickOrderShipping(int orderNum) {
        Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
        recipe.id = String.valueOf(orderNum);
        fragment.setNextItem(recipe);
    }

    @Override
    public boolean getIsVimeo() {
        return isVimeo;
    }

    @Override
    public void setIsVimeo(boolean bflag) {
        isVimeo = bflag;
    }

    @Override
    public YoutubeChromeClient getYoutubeChromeClient() {
        return youtubeChromeClient;
    }

    @Override
    public void setYoutubeChromeClient(YoutubeChromeClient chromeClient) {
        youtubeChromeClient = chromeClient;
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
     * The methods below let CommonAdapter reach fragment state and navigation through this adapter
     * instead of holding the fragment itself.
     */
    @Override
    public void setNextItem(Recipe recipe) {
        fragment.setNextItem(recipe);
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
    public void setIndicator(Indicator item) {
        this.indicator = item;
    }

    @Override
    public void setIndicator_store(Indicator_store item) {
        this.indicator_store = item;
    }

    @Override
    public EditText getSearchInputEdit() {
        return fragment.getSearchInputEdit();
    }

    @Override
    public void requestSearchTheme(int themeId) {
        fragment.requestRecipeSearchTheme(themeId);
    }

    @Override
    public void reloadReviewList(int page, int pageSize, String sort, String products_id, int target, boolean init) {

    }

    @Override
    public void reloadMyReviewList(String sort, boolean appended) {

    }

    @Override
    public void reloadCards() {

    }

    @Override
    public void requestTitleWithCategory(int categoryIndex) {

    }

    @Override
    public void setProductReview(ProductDetailReviewResult result, int page, int pageSize, String sort, String products_id, int target, boolean init) {

    }

    @Override
    public WebImageView getUserImgView()
    {
        return userImage;
    }

    @Override
    public void setUserImgView(WebImageView view)
    {
        this.userImage = view;
    }

    @Override
    public void serverErrorRetry() {
        fragment.server_error_retry();
    }

    /*****************/
    /* Request Data  */
    /*****************/
    @Override
    public void setRecipeViewData(RecipeViewResult result) {
        fragment.hideRefresh();
        if(result.success) {
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(result)));
            if (result.data.title_img_color != null) {
                fragment.mContentAdapter.title_img_color = Color.parseColor(result.data.title_img_color);
            }
            if (ContentParser.instance().loadRecipeViewData(result, fragment.getContentList())) {
                fragment.getCurrentRecipe().publisher = result.data.publisher;
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
            Api.Home_isRecipe = true;
        }
        else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideViewData(KGuideViewResult result) {
        if(result.success) {
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(result)));

            if (result.data.title_img_color != null) {
                fragment.mContentAdapter.title_img_color = Color.parseColor(result.data.title_img_color);
            }

            if (ContentParser.instance().loadKGuideView(result.data, fragment.getContentList(), fragment)) {
                List<String> imageUrlList = new ArrayList<>();
                setContentElementData(fragment.getContentList(), imageUrlList, 1, 1);
            }
            Api.Home_isRecipe = true;
            fragment.hideRefresh();
        }
        else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideListByPublisher(PublisherDetail publisher, List<SearchAll> result, boolean isLoadMore, boolean isSort) {
        if(publisher != null) {
            if (publisher.img_detail_color != null) {
                fragment.mContentAdapter.title_img_color = Color.parseColor(publisher.img_detail_color);
            }
        }
        if(ContentParser.instance().loadKGuideListByPublisher(publisher, result, getContentList(), isLoadMore, isSort)) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public boolean getIsShowSoldOut() { return fragment.getCurrentRecipe().is_show_sold_out; }

    @Override
    public void setIsShowSoldOut(boolean bflag) {
        fragment.getCurrentRecipe().is_show_sold_out = bflag;
    }

    @Override
    public void setProductDetail(ProductDetailResult result, ProductDetailReviewResult review){
        if(result.success) {
            if(ContentParser.instance().loadProductDetail(result.data, review.data, review.total_elements, fragment.getContentList(), fragment)) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
            fragment.setProductOptions(result.data.products_options);
            fragment.hideRefresh();
        }
        else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setBookMarkData(BookMarkResult result, OrderResultV4 orderResult, String sort, boolean isLoadMore, boolean isSort){
        if(result.success) {
            MainActivity activity = MainActivity.getActivity();
            JSONObject jsonObject = Api.strToJson(new Gson().toJson(result));
            // The activity inspects the same JSON for links that open in a web view.
            activity.checkIsWebViewLink(jsonObject);
            int count = ContentParser.instance().loadBookMarkData(jsonObject, fragment.getContentList(), isLoadMore, isSort);
            if(count > 0) {
                fragment.addUserHomeHeader();
                if (sort.equals("save_asc") || sort.equals("save_desc")) {
                    setContentElementData(fragment.getContentList(), null, 1, 1);         //북마크 순 정렬: 세컨드 탭 1 넘김
                } else {
                    setContentElementData(fragment.getContentList(), null, 1, 2);         //그 외 정렬: 세컨드 탭 2 넘김
                }
            }
            else if(count == 0 && !isSort) {
                fragment.delItemHeader();
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        }
        else {
            fragment.server_error_retry();
        }
    }

    /****/
    /*   Search DATA */
    /****/

    @Override
    public void setRecipeSearchRecommend(SearchRecommendResult result){
        // The recommendation title is passed separately so that the parser can place it in the
        // rows.
        if(ContentParser.instance().loadRecipeSearchRecommend(result, fragment.getContentList(), result.title)) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setRecipeSearchData(SearchResult result){
        // Search results refresh the list only when the parser reports a change.
        if(ContentParser.instance().loadRecipeSearchData(result, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setTotalSearchData(SearchTotalResult result){
        // On failure, the fragment's retry path runs instead of touching the list.
        if(result.success) {
            fragment.hideRefresh();
            if(ContentParser.instance().loadTotalSearchData(result, fragment.getContentList())) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        }
        else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideSearchData(SearchResult result){
        if(result.success) {
            fragment.hideRefresh();
            if(ContentParser.instance().loadKGuideSearchData(result, fragment.getContentList())) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        }
        else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setRecipeSearchTheme(ThemeRecipeListResult result) {
        fragment.hideRefresh();
        // The spinner is hidden before parsing, so it disappears even when the parser reports no
        // change.
        if(ContentParser.instance().loadRecipeSearchTheme(result, fragment.getContentList())){
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setMonthItem(int selItem){

    }

    @Override
    public void setSearchProducts(ProductsResult result) {
        fragment.hideRefresh();
        // Only result.data reaches the parser, so result must be non-null.
        if(ContentParser.instance().loadProductsSearchData(result.data, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setAllMyOrderList(OrderResultV4 result, int year, int month, boolean appended, boolean reset) {

    }

    @Override
    public void setOrders(OrdersResult result, int second, boolean isAll, boolean isSort) {
        fragment.hideRefresh();
        int count = ContentParser.instance().loadOrders(result, fragment.getContentList(), isAll, isSort);
        if(count > 0) {
            fragment.addUserHomeHeader();
            setContentElementData(fragment.getContentList(), null, 2, second);
        }
        else if(count == 0 && !isSort) {
            fragment.delItemHeader();
            setContentElementData(fragment.getContentList(), null, 2, 1);
        }
    }

    @Override
    public void setCSList(CSResult result) {

    }

    @Override
    public void setMyCouponList(List<Coupon> avaliable, List<Coupon> expired) {

    }

    @Override
    public void setMyOrders(OrdersResult result, String year, boolean appended, boolean reset) {

    }

    @Override
    public void setMyBookMarkList(BookMarkResult result, String sortType, boolean isAppend, boolean isReset, int second) {

    }

    @Override
    public int getFreeFee() {
        return fragment.getCurrentRecipe() == null || fragment.getCurrentRecipe().delivery == null
                || fragment.getCurrentRecipe().delivery.dealers == null
                || fragment.getCurrentRecipe().delivery.dealers.size() <= 0 ? 0 : fragment.getCurrentRecipe().delivery.dealers.get(0).free_fee_price;
    }

    @Override
    public int getDeliveryFee() {
        return fragment.getCurrentRecipe() == null || fragment.getCurrentRecipe().delivery == null
                || fragment.getCurrentRecipe().delivery.dealers == null
                || fragment.getCurrentRecipe().delivery.dealers.size() <= 0 ? 0 : fragment.getCurrentRecipe().delivery.dealers.get(0).delivery_fee;
    }

    @Override
    public boolean hasUserAddress() {
        return fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null
                && fragment.getCurrentRecipe().userAddress.address != null
                && fragment.getCurrentRecipe().userAddress.address.size() > 0;
    }

    @Override
    public List<Address> getUserAddress() {
        return fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null
                && fragment.getCurrentRecipe().userAddress.address != null ? fragment.getCurrentRecipe().userAddress.address : null;
    }

    @Override
    public void setUserAddress(List<Address> list) {
        if(fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null
                && fragment.getCurrentRecipe().userAddress.address != null)
            fragment.getCurrentRecipe().userAddress.address = list;
    }

    @Override
    public void setOrderDetail(OrderDetailResult result) {
        fragment.getCurrentRecipe().orderDetail = result.data;
        if(ContentParser.instance().loadOrderDetail(fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setUserAddress(UserAddressResult result) {
        fragment.getCurrentRecipe().userAddress = result.data;
        if(ContentParser.instance().loadOrderEdit(fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setCarts(CartsResult data) {

    }

    @Override
    public void setCartsV4(CartsResultV4 data) {

    }

    @Override
    public void setPrevItem() {
        fragment.setPrevItem();
    }

    @Override
    public void setVisibleProductDetail(String id, int visible){
    }

    @Override
    public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String url, Context context) {
    }

    @Override
    public void setCards(CardsResult cards) {

    }

    @Override
    public void setKGuideExhibition(CategoryTitle title, List<kGuideListItem> result){
        if(ContentParser.instance().loadKGuideExhibition(title, result, fragment.getContentList())) {
            try {
                title_img_color = Color.parseColor(Api.getColor(title.img));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
        else {
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setShopExhibition(CategoryTitle exhibition, List<Product> list) {
        if(exhibition != null && exhibition.img != null && !exhibition.img.isEmpty()) {
            try {
                title_img_color = Color.parseColor(new JSONObject(exhibition.img).getString("color"));
            } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if(ContentParser.instance().loadShopExhibition(exhibition, list, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
        else {
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }

        // The fragment's scroll listener is set up again after either outcome.
        fragment.initOnScrollListener();
    }

    @Override
    public void setExhibitionSort(int nIndex) {

    }

    @Override
    public void setRefreshItem(String id) {

    }

    @Override
    public void setTouched(boolean b) {

    }
    
    @Override
    public Recipe.ContentType getCurrentType() {
        return fragment.main.getCurrentRecipe().getContentType();
    }

    @Override
    public List<ContentElementData> getContentList() {
        return fragment.getContentList();
    }

    @Override
    public void hideRefresh() {
        if(this.fragment == null)
            return;
        this.fragment.hideRefresh();
    }

    @Override
    public void setProductsWithDealer(ProductsResult result, boolean addItem, String sort) {
        // addItem and sort are forwarded to the parser; the list is republished only when the
        // parser reports a change.
        if(ContentParser.instance().loadProductsWithDealer(result.data, getContentList(), addItem, sort)){
            setContentElementData(getContentList(), null, 1, 1);
        }
    }
}
