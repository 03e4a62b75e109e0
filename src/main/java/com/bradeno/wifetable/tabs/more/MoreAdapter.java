/*
 * Drives the RecyclerView for the More tab and the pages opened from it, turning the fragment's
 * list of ContentElementData rows into views. Inflating a row and its shared binding are handed to
 * the CommonAdapter singleton, after which onBindViewHolder adds the profile, menu, event and
 * banner behaviour kept here. The item view type is the DataType ordinal, which the attach and
 * detach hooks turn back into the enum to track the live slider, indicator and web view. The
 * adapter also listens for CommonAdapter, CommonTab, CommonRequest and Slider events: request
 * callbacks pass server results to ContentParser, which fills the fragment's content list, and the
 * adapter then rebinds through setContentElementData. Tab indexes and the title image color sit in
 * fields that both binding code and callbacks read and write.
 */
package com.bradeno.wifetable.tabs.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.NewInfo;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.Banner;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.CategoryTitle;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Event;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the list adapter and as the callback target for several shared components, so most
 * interface methods below forward to MoreFragment or reshape a server result into rows. The
 * sticky-header methods depend on the fragment's current Recipe content type, which must be set
 * before the list is drawn, because getHeaderId and the header holders call getCurrentRecipe()
 * without a null check.
 */
public class MoreAdapter extends RecyclerView.Adapter<CommonViewHolder> implements Slider.EventListener, StickyRecyclerHeadersAdapter<CommonViewHolder>, CommonTab.EventListener, CommonAdapter.EventListener, CommonRequest.EventListener {
    private Context context = null;
    private MoreFragment fragment = null;
    /**
     * Rows shown by the adapter. Most callbacks pass fragment.getContentList() here, so this field
     * and the fragment usually point at the same list object, and changes made through either one
     * are seen by the other.
     */
    private List<ContentElementData> contentElementDataList;
    /**
     * Urls of images already placed in the list. replaceImageData appends to it, and clear() drops
     * it to null. It stays null when the four-argument setter is given null.
     */
    private List<String> imageUrlList;

    /**
     * Both tab indexes are 1-based. firstTabIndex selects the event tab or the home/payment tab,
     * and secondTabIndex selects the bookmark or shipping sub-tab under it. They are read when
     * headers are bound, so a change takes effect on the next rebind.
     */
    public int firstTabIndex = 1;
    public int secondTabIndex = 1;
    /**
     * Color of the title image, used to choose a light or dark toolbar through Api.isBrightColor.
     * Parsers below overwrite it and keep the old value when a color string cannot be parsed.
     */
    public int title_img_color = Color.WHITE;

    /**
     * Chrome client of the current video web view, stored through setYoutubeChromeClient. It is
     * dropped together with youtubeView when that view is detached or cleared.
     */
    private YoutubeChromeClient youtubeChromeClient = null;

    /**
     * Point at the views of the holder that is currently attached, or null while no such row is on
     * screen. onViewAttachedToWindow fills them and onViewDetachedFromWindow clears them.
     */
    public Slider slider = null;
    public Indicator indicator = null;
    public WebView youtubeView = null;
    WebView extraWebView = null;
    public WebImageView userImage = null;

    /**
     * Only stored and returned for the shared CommonAdapter code through getIsVimeo and
     * setIsVimeo; nothing in this class reads it.
     */
    private boolean isVimeo = false;

    /**
     * Number of event tabs. The binding loop and setSelectedTab look up views named
     * event_tab_layout_1 to _3 and event_tab_image_/event_tab_text_1 to _3 from this count.
     */
    private final int EVENT_TAB_MAX = 3;
    /**
     * Tab counts used by setSelectedTabHomePayment: two top tabs and two bookmark sub-tabs share
     * USER_HOME_TAB_MAX, while the shipping sub-tabs use USER_SHIPPING_TAB_MAX.
     */
    int USER_HOME_TAB_MAX = 2;
    int USER_SHIPPING_TAB_MAX = 3;
    private int getItemColor() {
        return Color.WHITE;
    }

    /**
     * The fragment must be non-null here, because setEventListener reads its state right away to
     * decide whether to register with CommonAdapter.
     */
    MoreAdapter(Context context, MoreFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setEventListener();
    }

    @Override
    public Context getContext() {
        return this.context;
    }



    /**
     * CommonAdapter is a singleton holding one event listener, so this adapter registers itself
     * only when its fragment is the one showing content. With a positive fragVal that means a
     * current Recipe exists; with zero or a negative value it means isCurrent() is true. In any
     * other case the shared adapter keeps whatever listener it had.
     */
    private void setEventListener() {
        if (fragment.getFragVal() > 0) {
            if (fragment.getCurrentRecipe() != null) {
                CommonAdapter.instance().setEventListener(this);
            }

        } else {
            if (fragment.isCurrent())
                CommonAdapter.instance().setEventListener(this);
        }
    }

    /**
     * Returns false for every view type, so no row is treated as single-span.
     */
    public boolean isSingleSpanType(int viewType) {

        return false;

    }

    /**
     * Replaces the rows and the image url list and resets both tab indexes, then rebinds
     * everything. Unlike the one-argument overload it leaves the fragment's view pool alone, so
     * recycled holders stay available; callbacks pass 1,1 when a page has no tabs.
     */
    public void setContentElementData(List<ContentElementData> dataList, List<String> urlList, int firstTabIndex, int secondTabIndex) {
        this.contentElementDataList = dataList;
        this.imageUrlList = urlList;
        this.firstTabIndex = firstTabIndex;
        this.secondTabIndex = secondTabIndex;


        notifyDataSetChanged();
    }

    /**
     * Used when the row mix may change a lot: the fragment's view pool is cleared before
     * notifying, so old holders of other view types are not reused. Tab indexes and imageUrlList
     * keep their current values.
     */
    public void setContentElementData(List<ContentElementData> dataList) {
        this.contentElementDataList = dataList;

        fragment.clearViewPool();
        notifyDataSetChanged();
    }

    /**
     * Replaces the first image placeholder whose url matches the given element.
     *
     * @return true if a placeholder was replaced
     */
    public boolean replaceImageData(ContentElementData elementData) {
        // Scans the rows in order and stops at the first image placeholder whose url equals the
        // new element's url. indexOf then looks up its position by equals(), the row is swapped
        // for the loaded element, the url is added to imageUrlList when that list exists, and the
        // whole list is rebound. If no placeholder matches, nothing changes and false is returned.
        for (ContentElementData data : this.contentElementDataList) {
            if (data.type == ContentElementData.DataType.TYPE_IMAGE_HOLDER && data.url.equals(elementData.url)) {

                int index = contentElementDataList.indexOf(data);
                if (index >= 0) {
                    this.contentElementDataList.set(index, elementData);
                    if(this.imageUrlList != null)
                        this.imageUrlList.add(elementData.url);
                    notifyDataSetChanged();

                    return true;
                } else {

                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Slider callback for a page change. It returns early when no indicator is attached, when the
     * Recommend data is null or when it has no title_img_color, so in those cases the indicator
     * position is not updated either.
     */
    @Override
    public void changedIndex(Slider slider, int index, Recommend data) {
        if (indicator == null)
            return;

        if (data == null)
            return;

        if (data.title_img_color == null)
            return;

        // Moves the indicator dot to the new page before the toolbar color is chosen. The toolbar
        // update below runs only for a non-empty color string.
        this.indicator.setIndex(index);

        if (data.title_img_color != null && !data.title_img_color.isEmpty()) {
            // A malformed color leaves the toolbar as it is. Bright backgrounds get the TextColorA
            // toolbar and others get TextColorB.
            try {
                if (Api.isBrightColor(Color.parseColor(data.title_img_color))) {
                    MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
                } else {
                    MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slider tap: opens the tapped Recommend as a RECIPE_VIEW page through the fragment. Items
     * without data or without a token are ignored.
     */
    @Override
    public void selectIndex(Slider slider, int index, Recommend data) {
        if (data == null)
            return;

        if (data.token == null)
            return;

        fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_VIEW, data.token));
    }

    /**
     * Inflation is handed to CommonAdapter by view type; the holder remembers the type so attach,
     * detach and bind code can map it back to the DataType enum.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);

        return new CommonViewHolder(view, viewType);
    }

    /**
     * Keeps references to the slider, indicator and video web view only while their row is on
     * screen. The slider gets this adapter as its listener so changedIndex and selectIndex can
     * react, and the web view is resumed because the detach hook paused it.
     */
    @Override
    public void onViewAttachedToWindow(final CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Valid only while getItemViewType returns DataType ordinals, so the enum order and the
        // view type numbers must stay in step.
        final ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];

        switch (type) {
            case TYPE_RECIPE_LIST_SLIDER: {
                if (holder.slider != null) {
                    slider = holder.slider;
                    slider.setEventListener(this);
                }

                if (holder.indicator != null) {
                    indicator = holder.indicator;
                }
            }
            break;
            case TYPE_YOUTUBE: {
                if (holder.youtubeView != null) {
                    holder.youtubeView.onResume();
                    youtubeView = holder.youtubeView;
                }
            }
            break;
        }
    }

    /**
     * Undoes the attach step: the slider loses its listener and the shared references go to null,
     * so later callbacks and getters see no live view. The video web view is paused and its chrome
     * client reference dropped before the holder leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(final CommonViewHolder holder) {
        final ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];

        switch (type) {
            case TYPE_RECIPE_LIST_SLIDER: {
                if (slider != null) {
                    slider.setEventListener(null);
                    slider = null;
                }

                if (holder.indicator != null) {
                    indicator = null;
                }
            }
            break;
            case TYPE_YOUTUBE: {
                if (holder.youtubeView != null) {
                    holder.youtubeView.onPause();
                    youtubeView = null;
                    youtubeChromeClient = null;
                }
            }
            break;
        }

        // The base call runs last, after the adapter's references to views in this holder have
        // been released.
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Rows are first bound by the shared CommonAdapter code; the switch then adds the behaviour of
     * the More page types. The final requestLayout makes the row measure again after visibility
     * and text changes made here.
     */
    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        final ContentElementData data = contentElementDataList.get(position);

        // Receives the full list and position, so the shared binder can inspect neighbouring rows
        // and the fragment state as well as the current row.
        CommonAdapter.instance().onBindViewHolder(context, fragment, contentElementDataList, holder, position);

        switch ( data.type ) {

            // The profile row is redrawn from UserInfo on every bind, so logging in or out shows
            // up the next time the row is bound.
            case TYPE_MORE_USER: {
                if (holder.itemView != null) {
                    updateProfile(holder.itemView);
                }
            }
            break;

            case TYPE_MORE_MENU: {
                if (holder.itemView != null) {
                    // Each menu entry uses a touch listener that returns true, consuming the whole
                    // gesture: the view dims to half alpha on press, is restored on cancel or
                    // release, and its action runs only on ACTION_UP.
                    View menu_event = holder.itemView.findViewById(R.id.more_menu_event);
                    if (menu_event != null) {

                        menu_event.setOnTouchListener((view, event) -> {
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN: {
                                    view.setAlpha(0.5f);
                                }
                                break;
                                case MotionEvent.ACTION_CANCEL: {
                                    view.setAlpha(1.0f);
                                }
                                break;
                                case MotionEvent.ACTION_UP: {
                                    view.setAlpha(1.0f);

                                    // The event badge is cleared only if NewInfo still reports
                                    // something new; checkEvent records it as seen and
                                    // hasNewInEvent hides the red mark in this row before the
                                    // event page opens.
                                    NewInfo newInfo = NewInfo.get(context);
                                    if (newInfo.hasEvent()) {
                                        newInfo.checkEvent();
                                        hasNewInEvent(holder.itemView, false);
                                    }

                                    // Opens the event list page; its tabs are bound later through
                                    // TYPE_EVENT_TAB using firstTabIndex.
                                    fragment.setNextItem(new Recipe(Recipe.ContentType.MORE_EVENT));
                                }
                                break;
                            }
                            return true;
                        });

                    }

                    View menu_notice = holder.itemView.findViewById(R.id.more_menu_notice);
                    if (menu_notice != null) {

                        menu_notice.setOnTouchListener((view, event) -> {
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN: {
                                    view.setAlpha(0.5f);
                                }
                                break;
                                case MotionEvent.ACTION_CANCEL: {
                                    view.setAlpha(1.0f);
                                }
                                break;
                                case MotionEvent.ACTION_UP: {
                                    view.setAlpha(1.0f);

                                    // Same badge handling as events, using the notice flag. The
                                    // notice page is shown in a web view popup whose base address
                                    // comes from the wifetable.server system property, with a
                                    // built-in default when the property is absent.
                                    NewInfo newInfo = NewInfo.get(context);
                                    if (newInfo.hasNotice()) {
                                        newInfo.checkNotice();
                                        hasNewInNotice(holder.itemView, false);
                                    }

                                    MainActivity.getActivity().showWebViewPopup(System.getProperty("wifetable.server", "https://www.cookbook.example") + "/api_v2/notices", StringResManager.instance().getString(R.string.notice_text));

                                }
                                break;
                            }
                            return true;
                        });

                    }

                    View menu_setting = holder.itemView.findViewById(R.id.more_menu_setting);
                    if (menu_setting != null) {

                        menu_setting.setOnTouchListener((view, event) -> {
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN: {
                                    view.setAlpha(0.5f);
                                }
                                break;
                                case MotionEvent.ACTION_CANCEL: {
                                    view.setAlpha(1.0f);
                                }
                                break;
                                case MotionEvent.ACTION_UP: {
                                    view.setAlpha(1.0f);
                                    // Unlike event and notice, the settings entry navigates first
                                    // and then hides its badge and calls checkUpdate without
                                    // checking hasUpdate.
                                    fragment.setNextItem(new Recipe(Recipe.ContentType.SETTING));

                                    hasNewInUpdate(holder.itemView, false);
                                    NewInfo newInfo = NewInfo.get(context);
                                    newInfo.checkUpdate();

                                }

                                break;
                            }
                            return true;
                        });

                    }
                    // After the listeners are set, the three badges are synced with the stored
                    // NewInfo flags, so a recycled row shows the current state.
                    checkUpdatedAt(holder.itemView);
                }
            }

            case TYPE_EVENT_HEAD: {
                if (holder.itemView != null) {
                    // Event page header: the back arrow drawable is tinted by multiplying with
                    // black, and a tap steps the fragment back to the previous item when a
                    // fragment is set.
                    ImageView btn_back_image = (ImageView) holder.itemView.findViewById(R.id.event_btn_back_image);

                    if (btn_back_image != null) {
                        btn_back_image.getDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);

                        btn_back_image.setOnClickListener(view -> {
                            if (fragment != null) {
                                fragment.setPrevItem();
                            }
                        });
                    }
                }
            }
            break;

            case TYPE_EVENT_TAB: {
                if (holder.itemView != null) {
                    // Draws the current selection from firstTabIndex first, then wires the three
                    // tab layouts. Their ids are looked up by name because the count comes from
                    // EVENT_TAB_MAX.
                    setSelectedTab(this.firstTabIndex, holder.itemView, EVENT_TAB_MAX);
                    for (int i = 0; i < EVENT_TAB_MAX; i++) {
                        // getIdentifier returns 0 for a name that does not exist, findViewById
                        // then yields null and the null check below skips that tab.
                        int resId = context.getResources().getIdentifier("event_tab_layout_" + (i + 1), "id", context.getPackageName());
                        View view = holder.itemView.findViewById(resId);
                        if (view != null) {
                            // The handler maps the clicked view id back to a 1-based tab number.
                            // setSelectedTab stores it in firstTabIndex before the fragment is
                            // told, so click_tab_event receives the new index; a click on an id
                            // outside the three leaves the index unchanged but still notifies.
                            view.setOnClickListener(viewLocal -> {
                                if (viewLocal.getId() == R.id.event_tab_layout_1) {
                                    setSelectedTab(1, holder.itemView, EVENT_TAB_MAX);
                                } else if (viewLocal.getId() == R.id.event_tab_layout_2) {
                                    setSelectedTab(2, holder.itemView, EVENT_TAB_MAX);
                                } else if (viewLocal.getId() == R.id.event_tab_layout_3) {
                                    setSelectedTab(3, holder.itemView, EVENT_TAB_MAX);
                                }

                                fragment.click_tab_event(firstTabIndex);
                            });
                        }
                    }
                }
            }
            break;

            case TYPE_EVENT_ITEM: {
                // Binds one event card. Image, name and date are set only when their strings are
                // non-empty, and a tap routes through gotoEventLink, which checks the link fields.
                if (holder.itemView != null && data.event != null) {
                    WebImageView imageView = (WebImageView)holder.itemView.findViewById(R.id.event_item_img);
                    if (imageView != null) {
                        if (!data.event.img.isEmpty())
                            imageView.loadImage(data.event.img);
                    }

                    TextView textView = (TextView)holder.itemView.findViewById(R.id.event_item_name);
                    if (textView != null) {
                        if (!data.event.name.isEmpty())
                            textView.setText(data.event.name);
                    }

                    TextView dateView = (TextView)holder.itemView.findViewById(R.id.event_item_date);
                    if (dateView != null) {
                        if (!data.event.start_at.isEmpty()) {
                            // Input like start_at with a trailing Z is rewritten to +0000 first,
                            // because the Z letter in SimpleDateFormat's pattern accepts a numeric
                            // offset such as +0900 but not the literal Z. A string that still does
                            // not match throws ParseException, which is printed and leaves the
                            // date view as it was.
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                            try {
                                String dateText = data.event.start_at.replaceAll("Z$", "+0000");
                                Date date = dateFormat.parse(dateText);
								// The parsed instant is shifted by the device zone's raw offset
								// and then printed in UTC, which gives the local calendar date
								// without daylight saving. For example, an instant at 23:30 UTC
								// with a +0900 raw offset is printed as the following day's date.
								SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy.MM.dd");
								newDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
								long time = date.getTime();
                                String newDateText = newDateFormat.format(new Date(time + TimeZone.getDefault().getRawOffset()));

                                dateView.setText(newDateText);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The listener captures this row's Event, so a recycled holder gets a new
                    // listener on every bind.
                    holder.itemView.setOnClickListener(v -> gotoEventLink(data.event));
                }
            }
            break;

            // Banner rows load their image and open their link through gotoBannerLink on tap; a
            // row without banner data is left untouched.
            case TYPE_MORE_BANNER: {
                if (holder.itemView != null && data.banner != null) {
                    WebImageView imageView = holder.itemView.findViewById(R.id.banner_image);
                    if (imageView != null) {
                        imageView.loadImage(data.banner.img);
                    }

                    holder.itemView.setOnClickListener(v -> {
                        gotoBannerLink(data.banner);
                    });
                }
            }
            break;

            default:
                break;
        }

        if ( holder.itemView != null ) {
            holder.itemView.requestLayout();
        }

    }

    /**
     * Handles the two link types in use: "browser" leaves the app through
     * MainActivity.openBrowser, and "webview" opens an in-app event popup. Any other type, an
     * empty link or an empty type does nothing.
     */
    private void gotoEventLink(Event event) {
        if (event == null)
            return;

        if (event.link.isEmpty())
            return;

        if (event.link_type.isEmpty())
            return;

        if (event.link_type.equals("browser")) {
            MainActivity.getActivity().openBrowser(event.link);
        } else if (event.link_type.equals("webview")) {
            // When the event has no link title, the popup title follows the selected event tab:
            // tab 1 and tab 2 use their own strings, and every other index falls back to the third
            // tab's title.
            if (event.link_title.isEmpty()) {
                String title = "";
                if (firstTabIndex == 1) {
                    title = context.getResources().getString(R.string.event_tab_1_title);
                } else if (firstTabIndex == 2) {
                    title = context.getResources().getString(R.string.event_tab_2_title);
                } else {
                    title = context.getResources().getString(R.string.event_tab_3_title);
                }

                MainActivity.getActivity().showEventPopup(event, title);
            } else {
                MainActivity.getActivity().showEventPopup(event, event.link_title);
            }
        }
    }

    /**
     * Same rules as gotoEventLink, except the webview case opens a plain web view popup of the
     * banner link with the banner_link_titile string as default title.
     */
    private void gotoBannerLink(Banner banner) {
        if (banner == null)
            return;

        if (banner.link.isEmpty())
            return;

        if (banner.link_type.isEmpty())
            return;

        if (banner.link_type.equals("browser")) {
            MainActivity.getActivity().openBrowser(banner.link);
        } else if (banner.link_type.equals("webview")) {
            if (banner.link_title.isEmpty()) {
                String title = context.getResources().getString(R.string.banner_link_titile);
                MainActivity.getActivity().showWebViewPopup(banner.link, title);
            } else {
                MainActivity.getActivity().showWebViewPopup(banner.link, banner.link_title);
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent with the message/rfc822 type, which limits choosers to mail
     * apps. The recipient goes in as a one-element array as EXTRA_EMAIL requires, while cc is put
     * as a single string.
     */
    private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * The type of a row is its DataType ordinal; the attach and detach hooks turn it back with
     * DataType.values().
     */
    @Override
    public int getItemViewType(int position) {
        return contentElementDataList.get(position).type.ordinal();
    }

    /**
     * Reports zero rows before any data has been set.
     */
    @Override
    public int getItemCount() {
        if (null == this.contentElementDataList)
            return 0;
        return contentElementDataList.size();
    }

    public void clear() {
        if (this.contentElementDataList != null) {
            // The old list is usually the fragment's own content list, so clearing it in place
            // also empties that list; the adapter then moves to a new empty list that the fragment
            // does not share.
            this.contentElementDataList.clear();
            this.contentElementDataList = new ArrayList<>();

            notifyDataSetChanged();
        }

        // The url list is dropped to null rather than replaced, so replaceImageData stops
        // recording urls until a non-null list is set again.
        if (this.imageUrlList != null) {
            this.imageUrlList.clear();
            this.imageUrlList = null;
        }
    }

    public Slider getSlider() {
        return slider;
    }
    public Indicator getIndicator() {
        return indicator;
    }

    public WebView getYoutubeView() {
        return youtubeView;
    }

    /**
     * Pauses and drops the video view only when both the view and its chrome client are set. If no
     * chrome client was stored, the view reference stays.
     */
    public void clearYoutubeView() {
        if (youtubeView != null && youtubeChromeClient != null) {
            youtubeView.onPause();
            youtubeView = null;
            youtubeChromeClient = null;
        }
    }

    public void setCountByComment(int count) {
        Handler h = new Handler();
        h.postDelayed(() -> {
        }, 100);
    }

    /**
     * Styles tab_text_1 up to maxNumber, making the selected one bold in TextColorA and the rest
     * normal in TextColorC. For the selected tab the fragment is asked to refresh with "save_desc"
     * when it is tab 1, or "level_asc" otherwise, so calling this reloads data as well as
     * restyling.
     */
    public void setSelectedMyRecipeTab(int selNumber, View view, int maxNumber) {
        this.firstTabIndex = selNumber;
        for (int i = 1; i <= maxNumber; i++) {

            if (this.firstTabIndex == i) {

                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                TextView tabTxt = (TextView) view.findViewById(id);
                tabTxt.setTypeface(null, Typeface.BOLD);
                tabTxt.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                fragment.setRefreshItem(i == 1 ? "save_desc" : "level_asc");
            } else {

                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                TextView tabTxt = (TextView) view.findViewById(id);
                tabTxt.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                tabTxt.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Stores selNumber as firstTabIndex and restyles tabs 1 to maxNumber: the selected tab shows
     * its image marker and bold TextColorA text, the others hide the marker and use normal
     * TextColorC. Text size is set to 14 in both cases. Missing ids or views are skipped, so a
     * layout with fewer tabs does not fail.
     */
    public void setSelectedTab(int selNumber, View view, int maxNumber) {
        this.firstTabIndex = selNumber;
        for (int i = 1; i <= maxNumber; i++) {

            if (this.firstTabIndex == i) {

                int resid = context.getResources().getIdentifier("event_tab_image_" + i, "id", context.getPackageName());
                if (resid > 0) {
                    ImageView imageView = (ImageView) view.findViewById(resid);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

                resid = context.getResources().getIdentifier("event_tab_text_" + i, "id", context.getPackageName());
                if (resid > 0) {
                    TextView textView = (TextView) view.findViewById(resid);
                    if (textView != null) {
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                        textView.setTextSize(14);
                    }
                }
            } else {
                int resid = context.getResources().getIdentifier("event_tab_image_" + i, "id", context.getPackageName());
                if (resid > 0) {
                    ImageView imageView = (ImageView) view.findViewById(resid);
                    if (imageView != null) {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }

                resid = context.getResources().getIdentifier("event_tab_text_" + i, "id", context.getPackageName());
                if (resid > 0) {
                    TextView textView = (TextView) view.findViewById(resid);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setTextSize(14);
                    }
                }
            }
        }
    }

    /**
     * Rows with equal header ids share one sticky header, and -1 means no header. On the user home
     * page every row after the first returns the same id, so one header sticks above the list
     * below the first row. On a recipe page rows are grouped by their step number. Other page
     * types and an empty list return -1.
     */
    @Override
    public long getHeaderId(int position) {

        if (this.contentElementDataList == null)
            return -1;

        if (this.contentElementDataList.size() == 0)
            return -1;

        if (fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            if (position == 0) {
                return -1;
            }
            return 65;
        } else {

            if (fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_VIEW) {
                if (position < contentElementDataList.size())
                    return contentElementDataList.get(position).nStep;
            }
            return -1;
        }
    }


    /**
     * Picks the header layout from the current page type. The user home page and MY_ORDER use the
     * payment tab header, and a recipe page uses the step header; any other type returns null.
     */
    @Override
    public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        Recipe.ContentType type = fragment.getCurrentRecipe().getContentType();
        if (type == Recipe.ContentType.RECIPE_USER_HOME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_user_payment, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
        } else if (type == Recipe.ContentType.RECIPE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_step_header, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
        } else if (type == Recipe.ContentType.MY_ORDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_user_payment, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
        }

        return null;
    }

    /**
     * Binding matches the header layouts: recipe headers show the title of the row at this
     * position on a white background, the user home header redraws its tabs from the stored
     * indexes, and any other header only gets the white background.
     */
    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
        Recipe.ContentType type = fragment.getCurrentRecipe().getContentType();
        if (type == Recipe.ContentType.RECIPE_VIEW) {
            if (holder.itemView != null) {

                TextView stepTitle = (TextView) holder.itemView.findViewById(R.id.recipe_view_step_title);
                if (stepTitle != null) {
                    if (position < contentElementDataList.size())
                        stepTitle.setText(contentElementDataList.get(position).title);
                }

                holder.itemView.setBackgroundColor(getItemColor());
            }
        } else if (type == Recipe.ContentType.RECIPE_USER_HOME) {
            if (holder.itemView != null) {
                setSelectedTabHomePayment(holder.itemView, this.firstTabIndex, this.secondTabIndex);
            }
        } else {
            if (holder.itemView != null) {
                holder.itemView.setBackgroundColor(getItemColor());
            }
        }
    }

    /**
     * UserInfo.get is read on every call, so values saved elsewhere are picked up without caching
     * here.
     */
    public UserInfo userInfo() {
        return UserInfo.get(context);
    }

    public boolean isLogin() {
        return userInfo().isValid();
    }

    /**
     * Builds the provider, uid and token triple used to authenticate API calls. Returns null when
     * no user is logged in; callers that add more keys need a non-null map.
     */
    public Map<String, Object> loggedinUserParam() {
        if (!isLogin())
            return null;

        UserInfo userInfo = userInfo();

        Map<String, Object> params = new HashMap<>();

        params.put("provider", userInfo.provider);
        params.put("uid", userInfo.userId);
        params.put("token", userInfo.accessToken);


        return params;
    }

    /**
     * Encodes the photo as PNG, where the quality argument has no effect because PNG is lossless,
     * and uploads it with the user's current nickname and email. A null bitmap sends nothing.
     */
    public void setProfileImage(Bitmap userPhoto) {
        if(userPhoto != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            userPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageByteArray = stream.toByteArray();

            Map<String, Object> params = loggedinUserParam();

            params.put("file", imageByteArray);
            params.put("name", UserInfo.get(context).nickName);
            params.put("email", UserInfo.get(context).email);


            // The request runs asynchronously and the callback handles the response. When
            // AjaxStatus carries a non-empty error string the response is ignored and nothing is
            // updated.
            Api.get(context).ajaxRequest(System.getProperty("wifetable.server", "https://www.cookbook.example") + "/api_v2/change_profile", params, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                    super.callback(url, jsonObject, status);
                    if (status.getError() != null && !status.getError().isEmpty()) {
                    } else {
                        if (jsonObject.has("success")) {
                            try {
                                if (jsonObject.getBoolean("success")) {
                                    Api.Log("\ud504\ub85c\ud544 \ud3b8\uc9d1 \uc131\uacf5!");

                                    // A success response must also carry name and email, or
                                    // getString throws JSONException, which is caught and printed
                                    // without updating the user.
                                    String name = jsonObject.getString("name");

                                    String email = jsonObject.getString("email");
                                    if (jsonObject.has("profile_image")) {
                                        // profile_image is read as a string and parsed again as
                                        // JSON, so the field holds an encoded object; only its
                                        // img_thumb entry is stored as the new image. Without that
                                        // field the stored image is set to an empty string.
                                        String profileImgJson = jsonObject.getString("profile_image");
                                        JSONObject p_image = new JSONObject(profileImgJson);
                                        String newImg = p_image.getString("img_thumb");
                                        // Every other UserInfo field is passed back unchanged, so
                                        // only name, email and image change; save() then persists
                                        // the update before the view reloads it.
                                        userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken, newImg, email, userInfo().is_admin);
                                    } else {
                                        userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken, "", email, userInfo().is_admin);
                                    }
                                    userInfo().save();
                                    // Uses the image view stored through setUserImgView, so that
                                    // view must be set before a profile change completes.
                                    userImage.loadCircularImage(UserInfo.get(context).profile_image);

                                } else {
                                    Log.e("_DEBUG_", "\ud504\ub85c\ud544 \ud3b8\uc9d1 \uc2e4\ud328! success is false");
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
     * Switches the profile row between its logged-in and logged-out layouts. Each branch sets the
     * visibility of the same group of views, so a recycled row ends up in a consistent state
     * whichever state it showed before.
     */
    public void updateProfile(View view) {

        if (isLogin()) {
            View loginImage = view.findViewById(R.id.layout_login_image);
            if (loginImage != null) {
                loginImage.setVisibility(View.VISIBLE);

                loginImage.setOnClickListener(v -> {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                });
            }
            View loginName = view.findViewById(R.id.layout_login_name);
            if (loginName != null) {
                loginName.setVisibility(View.VISIBLE);
            }

            View loginButtonView = view.findViewById(R.id.layout_login_button);
            if (loginButtonView != null) {
                loginButtonView.setVisibility(View.GONE);
            }

            TextView txt_login_nickname = (TextView)view.findViewById(R.id.txt_login_nickname);
            if (txt_login_nickname != null)
                txt_login_nickname.setText(this.userInfo().nickName);


            TextView txt_login = (TextView)view.findViewById(R.id.txt_login_label);
            if (txt_login != null) {
                txt_login.setVisibility(View.INVISIBLE);
            }

            // A non-empty stored image url is shown as a circular image. A load is started only
            // when the view is not already loading, so rebinding while a request is in flight does
            // not restart it.
            if(this.userInfo().profile_image != null && this.userInfo().profile_image.length() > 0) {
                if (view.findViewById(R.id.image_login_profile) != null) {
                    view.findViewById(R.id.image_login_profile).setVisibility(View.VISIBLE);
                }
                if (view.findViewById(R.id.image_login_profile) != null) {
                    WebImageView userImage = (WebImageView) view.findViewById(R.id.image_login_profile);
                    if (!userImage.isLoading()) {
                        userImage.loadCircularImage(this.userInfo().profile_image);
                    }
                }
            } else {
                if (view.findViewById(R.id.image_login_profile) != null) {
                    view.findViewById(R.id.image_login_profile).setVisibility(View.INVISIBLE);
                }
                if (view.findViewById(R.id.image_login_profile) != null) {
                    WebImageView userImage = (WebImageView) view.findViewById(R.id.image_login_profile);
                    userImage.clear();
                }
            }


            View layoutBookmark = view.findViewById(R.id.layout_bookmark);
            if (layoutBookmark != null) {
                layoutBookmark.setVisibility(View.VISIBLE);
                layoutBookmark.setOnClickListener(v -> {
                    fragment.setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME));
                });
            }

            View bookmarkImageView = view.findViewById(R.id.bookmark_image);
            if (bookmarkImageView != null) {
                bookmarkImageView.setVisibility(View.VISIBLE);
            }
            View bookmarkTextView = view.findViewById(R.id.bookmark_text);
            if (bookmarkTextView != null) {
                bookmarkTextView.setVisibility(View.VISIBLE);
            }
        } else {
            View loginImageView = view.findViewById(R.id.layout_login_image);
            if (loginImageView != null) {
                loginImageView.setVisibility(View.GONE);
            }
            View loginNameView = view.findViewById(R.id.layout_login_name);
            if (loginNameView != null) {
                loginNameView.setVisibility(View.GONE);
            }

            View loginButtonView = view.findViewById(R.id.layout_login_button);
            if (loginButtonView != null) {
                loginButtonView.setVisibility(View.VISIBLE);
            }

            // Same press-dim touch pattern as the menu entries; the release hands the view to
            // MainActivity.onClickLogin.
            View login_button = view.findViewById(R.id.login_button);
            if(login_button != null) {
                login_button.setOnTouchListener(( v, event ) -> {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            v.setAlpha(0.5f);
                        } break;

                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1.0f);
                            break;
                        case MotionEvent.ACTION_UP: {
                            v.setAlpha(1.0f);
                            MainActivity.getActivity().onClickLogin(v);
                        }
                        break;
                    }
                    return true;
                });
            }
            TextView txt_login = (TextView)view.findViewById(R.id.txt_login_label);
            if (txt_login != null) {
                txt_login.setVisibility(View.VISIBLE);
            }

            View imageView = view.findViewById(R.id.image_login_profile);
            if(imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
            WebImageView userImage = (WebImageView)view.findViewById(R.id.image_login_profile);
            if(userImage != null) {
                userImage.clear();
            }



            // The bookmark area is hidden and its click listener removed when logged out, so a
            // stale listener from a logged-in bind cannot open the user home page.
            View layoutBookmark = view.findViewById(R.id.layout_bookmark);
            if (layoutBookmark != null) {
                layoutBookmark.setVisibility(View.GONE);
                layoutBookmark.setOnClickListener(null);
            }
            View bookmarkImageView = view.findViewById(R.id.bookmark_image);
            if (bookmarkImageView != null) {
                bookmarkImageView.setVisibility(View.INVISIBLE);
            }
            View bookmarkTextView = view.findViewById(R.id.bookmark_text);
            if (bookmarkTextView != null) {
                bookmarkTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets all three menu badges from the stored NewInfo flags so each red mark matches the saved
     * state.
     */
    private void checkUpdatedAt(View view) {
        if (view == null)
            return;

        NewInfo newInfo = NewInfo.get(context);
        if (newInfo.hasEvent()) {
            hasNewInEvent(view, true);
        } else {
            hasNewInEvent(view, false);
        }

        if (newInfo.hasNotice()) {
            hasNewInNotice(view, true);
        } else {
            hasNewInNotice(view, false);
        }

        if (newInfo.hasUpdate()) {
            hasNewInUpdate(view, true);
        } else {
            hasNewInUpdate(view, false);
        }
    }

    /**
     * Toggles the event badge between visible and invisible. INVISIBLE keeps its layout space, so
     * the menu text does not shift when the badge appears.
     */
    private void hasNewInEvent(View view, boolean bNew) {
        if (view == null)
            return;

        View eventNew = view.findViewById(R.id.more_menu_event_new);
        if (eventNew != null) {
            if (bNew) {
                eventNew.setVisibility(View.VISIBLE);
            } else {
                eventNew.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hasNewInNotice(View view, boolean bNew) {
        if (view == null)
            return;

        View eventNew = view.findViewById(R.id.more_menu_notice_new);
        if (eventNew != null) {
            if (bNew) {
                eventNew.setVisibility(View.VISIBLE);
            } else {
                eventNew.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void hasNewInUpdate(View view, boolean bNew) {
        if (view == null)
            return;

        View eventNew = view.findViewById(R.id.more_menu_setting_new);
        if (eventNew != null) {
            if (bNew) {
                eventNew.setVisibility(View.VISIBLE);
            } else {
                eventNew.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws the user home header in two passes. The first styles the top tabs from firstIndex
     * and, for a logged-in user, shows only the bookmark panel for tab 1 or only the shopping
     * panel for other tabs; logged-out users see neither. The second styles the sub-tabs of the
     * visible panel from secondIndex. These lookups have no null checks, so the layout must
     * contain every named id.
     */
    public void setSelectedTabHomePayment(View view, int firstIndex, int secondIndex) {
        for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {

            // The icon lookup is shared by both branches; a missing icon is skipped, and its
            // drawable is tinted with SRC_IN so only the icon shape takes the focus or unfocus
            // color.
            int resid = context.getResources().getIdentifier("icon_image_" + i, "id", context.getPackageName());
            ImageView iconTab = (ImageView) view.findViewById(resid);

            if (firstIndex == i) {
                resid = context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName());
                view.findViewById(resid).setVisibility(View.VISIBLE);

                resid = context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName());
                TextView tabTxt = (TextView) view.findViewById(resid);
                tabTxt.setTypeface(null, Typeface.BOLD);
                tabTxt.setTextColor(ContextCompat.getColor(context, R.color.focus));
                tabTxt.setTextSize(13);

                if (UserInfo.get(context).isValid()) {
                    if (i == 1) {
                        view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.GONE);
                        view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.VISIBLE);
                    }
                } else {
                    view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.GONE);
                    view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.GONE);
                }

                if( iconTab != null ) {
                    int color = ContextCompat.getColor(context, R.color.focus);
                    iconTab.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            } else {

                resid = context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName());
                view.findViewById(resid).setVisibility(View.INVISIBLE);

                resid = context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName());
                TextView tabTxt = (TextView) view.findViewById(resid);
                tabTxt.setTypeface(null, Typeface.NORMAL);
                tabTxt.setTextColor(ContextCompat.getColor(context, R.color.unfocus));
                tabTxt.setTextSize(13);

                if( iconTab != null ) {
                    int color = ContextCompat.getColor(context, R.color.unfocus);
                    iconTab.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }
        // Bookmark sub-tab backgrounds skip a drawable number: tab 1 uses round_rect_sel_1 or
        // round_rect_unsel_1, while tab 2 uses the _3 variants, since i > 1 maps to i + 1.
        // Selected text is black and the rest gray.
        if (firstIndex == 1) {
            for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {
                if (secondIndex == i) {
                    int resid = context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName());
                    view.findViewById(resid).setBackgroundResource(context.getResources().getIdentifier("round_rect_sel_" + (i > 1 ? i + 1 : i), "drawable", context.getPackageName()));
                    resid = context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName());
                    ((TextView) view.findViewById(resid)).setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    int resid = context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName());
                    view.findViewById(resid).setBackgroundResource(context.getResources().getIdentifier("round_rect_unsel_" + (i > 1 ? i + 1 : i), "drawable", context.getPackageName()));
                    resid = context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName());
                    ((TextView) view.findViewById(resid)).setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        } else {
            // Shipping sub-tabs map straight to round_rect_sel_1..3 and round_rect_unsel_1..3 by
            // their 1-based index, with the same black and gray text colors.
            for (int i = 1; i <= USER_SHIPPING_TAB_MAX; i++) {
                if (secondIndex == i) {
                    int resid = context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName());
                    view.findViewById(resid).setBackgroundResource(context.getResources().getIdentifier("round_rect_sel_" + i, "drawable", context.getPackageName()));
                    resid = context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName());
                    ((TextView) view.findViewById(resid)).setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    int resid = context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName());
                    view.findViewById(resid).setBackgroundResource(context.getResources().getIdentifier("round_rect_unsel_" + i, "drawable", context.getPackageName()));
                    resid = context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName());
                    ((TextView) view.findViewById(resid)).setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        }
    }

    /**
     * Two-way sort toggle: 1 highlights the saved-order label, any other value highlights the
     * alphabetical label.
     */
    public void setSelectedTabHome(View view, int selNumber) {
        if (selNumber == 1) {
            ((TextView) view.findViewById(R.id.sort_saved)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) view.findViewById(R.id.sort_alphabet)).setTypeface(Typeface.DEFAULT);
            ((TextView) view.findViewById(R.id.sort_saved)).setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
            ((TextView) view.findViewById(R.id.sort_alphabet)).setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
        } else {
            ((TextView) view.findViewById(R.id.sort_saved)).setTypeface(Typeface.DEFAULT);
            ((TextView) view.findViewById(R.id.sort_alphabet)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) view.findViewById(R.id.sort_saved)).setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
            ((TextView) view.findViewById(R.id.sort_alphabet)).setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
        }
    }

    /**
     * Forwards only a real change; choosing the tab already selected does nothing. The fragment
     * handles the switch and the new index comes back through the data setters.
     */
    @Override
    public void onChangeTabHome(int idx) {
        if (idx != this.firstTabIndex) {
            fragment.changeTabHomePayment(idx);
        }
    }

    @Override
    public void onChangeTabSort(int idx) {
        Api.Log("\uc18c\ud2b8\ud0ed \ubcc0\uacbd : " + idx);
        fragment.changeTabSort(idx);
    }

    /**
     * Compared against secondTabIndex, so tapping the shipping sub-tab already selected does not
     * reload.
     */
    @Override
    public void onChangeTabShipping(int idx) {
        if (idx != this.secondTabIndex) {
            fragment.changeTabShipping(idx);
        }
    }

    @Override
    public int getFirstTabIndex() {
        return this.firstTabIndex;
    }

    /**
     * The order number is carried to the detail page as a string in the Recipe id.
     */
    @Override
    public void onClickOrderShipping(int idx){
        Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
        recipe.id = String.valueOf(idx);
        fragment.setNextItem(recipe);
    }

    @Override
    public boolean getIsVimeo() {
        return isVimeo;
    }

    @Override
    public void setIsVimeo(boolean isVimeo) {
        this.isVimeo = isVimeo;
    }

    @Override
    public YoutubeChromeClient getYoutubeChromeClient() {
        return youtubeChromeClient;
    }

    /**
     * Read back by detach and clearYoutubeView, which drop it along with the video view.
     */
    @Override
    public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {
        this.youtubeChromeClient = youtubeChromeClient;
    }

    @Override
    public int getTitleImgColor() {
        return title_img_color;
    }

    @Override
    public void setTitleImgColor(int title_img_color) {
        this.title_img_color = title_img_color;
    }

    /**
     * Left empty; video player views are not set up through this adapter.
     */
    @Override
    public void setYoutubePlayerView(YoutubePlayerView youtube, String videoId, android.content.Context context) {}

    @Override
    public void setNextItem(Recipe data) {
        fragment.setNextItem(data);
    }

    @Override
    public void reloadMyReviewList(String w_token, boolean clear) {
        /* not use */
    }

    @Override
    public void reloadReviewList( int reload, int sort, String uid, String w_token, int page, boolean clear ) {
        /* not use */
    }

    @Override
    public void setProductReview(ProductDetailReviewResult data, int sortIdx, int page, String uid, String w_token, int total_elements, boolean clear) {
        /* not use */
    }

    /**
     * The remaining overrides mostly pass calls straight to the fragment, which owns navigation,
     * paging and refresh state.
     */
    @Override
    public void setRefreshItem(String refresh) {
        fragment.setRefreshItem( refresh );
    }

    @Override
    public void setMonthItem(int month) {
        fragment.setMonthItem( month );
    }

    @Override
    public Recipe getCurrentRecipe() {
        return fragment.getCurrentRecipe();
    }

    /**
     * Stops the fragment's list fling, for example before content is swapped.
     */
    @Override
    public void stopScroll() { fragment.getRecyclerView().stopScroll(); }

    @Override
    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public EditText getSearchInputEdit() {
        return fragment.getSearchInputEdit();
    }

    @Override
    public void requestSearchTheme(int idx) {
        fragment.requestRecipeSearchTheme( idx );
    }

    @Override
    public void setVisibleProductDetail(String token, int type) { /* not use */ }

    @Override
    public WebImageView getUserImgView() { return userImage; }

    @Override
    public void setUserImgView(WebImageView userImage) { this.userImage = userImage; }

    @Override
    public void setIndicator_store(Indicator_store indicator_store) { /* not use */ }

    /**
     * Hides the refresh indicator first, then either builds the recipe page or asks the fragment
     * to retry on a server failure. The whole result is turned into JSON through Gson and stored
     * as the fragment's current recipe before parsing.
     */
    @Override
    public void setRecipeViewData(RecipeViewResult recipeViewResult) {
        this.fragment.hideRefresh();

        if (recipeViewResult.success) {

            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(recipeViewResult)));

            if (recipeViewResult.data.title_img_color != null) {
                // The color goes to fragment.mContentAdapter; an empty or malformed string keeps
                // the previous color.
                try {
                    fragment.mContentAdapter.title_img_color = Color.parseColor(recipeViewResult.data.title_img_color);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // ContentParser fills the fragment's list and returns whether anything was added. Only
            // then is the publisher copied onto the current recipe and the list rebound with the
            // pool-clearing overload.
            if (ContentParser.instance().loadRecipeViewData(recipeViewResult, fragment.getContentList())) {
                fragment.getCurrentRecipe().publisher = recipeViewResult.data.publisher;
                setContentElementData(fragment.getContentList());
            }
        } else {
            fragment.server_error_retry();
        }
    }

    /**
     * Same flow as setRecipeViewData, except the list is rebound with a fresh empty url list and
     * both tab indexes reset to 1, and the refresh indicator is hidden after parsing.
     */
    @Override
    public void setKGuideViewData(KGuideViewResult kGuideViewResult) {
        if (kGuideViewResult.success) {
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(kGuideViewResult)));

            if (kGuideViewResult.data.title_img_color != null) {
                try {
                    fragment.mContentAdapter.title_img_color = Color.parseColor(kGuideViewResult.data.title_img_color);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            if (ContentParser.instance().loadKGuideView(kGuideViewResult.data, fragment.getContentList(), this.fragment)) {
                List<String> urlList = new ArrayList<>();
                setContentElementData(fragment.getContentList(), urlList, 1, 1);
            }
            fragment.hideRefresh();
        } else {
            fragment.server_error_retry();
        }
    }

    /**
     * No success flag is checked here; a publisher, when given, sets the title color, and the
     * parser decides from clear and hasnext whether to replace or append rows before the rebind.
     */
    @Override
    public void setKGuideListByPublisher(PublisherDetail publisher, List<SearchAll> kguides, boolean clear, boolean hasnext) {
        if (publisher != null) {
            if (publisher.img_detail_color != null) {
                try {
                    fragment.mContentAdapter.title_img_color = Color.parseColor(publisher.img_detail_color);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        if (ContentParser.instance().loadKGuideListByPublisher(publisher, kguides, getContentList(),clear, hasnext)){
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    /**
     * The review result must be non-null because its data and total count go to the parser with
     * the product. The product options are handed to the fragment whether or not parsing added
     * rows.
     */
    @Override
    public void setProductDetail(ProductDetailResult productDetailResult, ProductDetailReviewResult reviewResult) {
        if (productDetailResult.success) {
            if (ContentParser.instance().loadProductDetail(productDetailResult.data, reviewResult.data, reviewResult.total_elements, fragment.getContentList(), this.fragment)) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
            fragment.setProductOptions(productDetailResult.data.products_options);
            fragment.hideRefresh();
        } else {
            fragment.server_error_retry();
        }
    }

    /**
     * The parser returns how many rows it added. A positive count rebinds. Zero with no next page
     * means the bookmark list is empty, so the fragment removes the sticky header item before
     * rebinding. A negative count leaves the list as it is.
     */
    @Override
    public void setBookMarkData(BookMarkResult data, OrderResultV4 orderResult, String sort_mode, boolean clear, boolean hasnext) {
        if (data.success) {
            MainActivity.getActivity().checkIsWebViewLink(Api.strToJson(new Gson().toJson(data)));

            int result = ContentParser.instance().loadBookMarkData(data, orderResult, fragment.getContentList(), clear, hasnext);
            if (result > 0) {
                if (sort_mode.equals("save_asc") || sort_mode.equals("save_desc")) {
                    setContentElementData(fragment.getContentList());
                } else setContentElementData(fragment.getContentList());
            } else if (result == 0 && !hasnext) {
                fragment.delItemHeader();
                setContentElementData(fragment.getContentList());
            }

        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setAllMyOrderList(OrderResultV4 data, int orderIdx, int monthIdx, boolean clear, boolean hasnext) {
        if (data.success) {
            if (ContentParser.instance().loadAllMyOrderList(data, fragment.getContentList(), orderIdx, monthIdx, clear, hasnext) > 0) {
                setContentElementData(fragment.getContentList());
            }
        }
    }

    /**
     * The sort mode selects the second tab index on rebind: "save_asc" or "save_desc" select
     * sub-tab 1, and any other mode selects sub-tab 2. An empty final page removes the header item
     * and resets to sub-tab 1.
     */
    @Override
    public void setMyBookMarkList(BookMarkResult data, String sort_mode, boolean clear, boolean hasNext, int counts_item ) {
        if (data.success) {
            JSONObject dataJson = Api.strToJson(new Gson().toJson(data));
            MainActivity.getActivity().checkIsWebViewLink(dataJson);

            int result = ContentParser.instance().loadBookMarkData_all(fragment, dataJson, fragment.getContentList(), clear, hasNext, counts_item);
            if (result > 0) {
                if (sort_mode.equals("save_asc") || sort_mode.equals("save_desc")) {
                    setContentElementData(fragment.getContentList(), null, 1, 1);
                } else setContentElementData(fragment.getContentList(), null, 1, 2);
            } else if (result == 0 && !hasNext) {
                fragment.delItemHeader();
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    /**
     * Recommendations are added under the result's own title, then the list is rebound with tab
     * indexes reset.
     */
    @Override
    public void setRecipeSearchRecommend(SearchRecommendResult data) {

        if (ContentParser.instance().loadRecipeSearchRecommend(data, fragment.getContentList(), data.title)) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setRecipeSearchData(SearchResult data) {
        if (ContentParser.instance().loadRecipeSearchData(data, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    /**
     * Search setters that check success hide the refresh indicator on success and ask the fragment
     * to retry on failure. The theme and product search setters skip the check and hide the
     * indicator right away.
     */
    @Override
    public void setTotalSearchData(SearchTotalResult data) {
        if (data.success) {
            fragment.hideRefresh();
            if (ContentParser.instance().loadTotalSearchData(data, fragment.getContentList())) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideSearchData(SearchResult data) {
        if (data.success) {
            fragment.hideRefresh();
            if (ContentParser.instance().loadKGuideSearchData(data, fragment.getContentList())) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setRecipeSearchTheme(ThemeRecipeListResult themeRecipe) {
        fragment.hideRefresh();
        if (ContentParser.instance().loadRecipeSearchTheme(themeRecipe, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setSearchProducts(ProductsResult data) {
        fragment.hideRefresh();
        if (ContentParser.instance().loadProductsSearchData(data.data, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    /**
     * Order lists select top tab 2 with the month index as the sub-tab. An empty final page
     * removes the header item and resets the sub-tab to 1.
     */
    @Override
    public void setOrders(OrdersResult ordersResult, int monthIdx, boolean clear, boolean hasNext) {
        fragment.hideRefresh();
        int result = ContentParser.instance().loadOrders(ordersResult, fragment.getContentList(), clear, hasNext);
        if (result > 0) {
            setContentElementData(fragment.getContentList(), null, 2, monthIdx);
        } else if (result == 0 && !hasNext) {
            fragment.delItemHeader();
            setContentElementData(fragment.getContentList(), null, 2, 1);
        }

    }

    /**
     * My-orders results rebind only when rows were added; an empty page leaves the list as it is.
     */
    @Override
    public void setMyOrders(OrdersResult ordersResult, String period_year, boolean clear, boolean hasnext) {
        fragment.hideRefresh();
        int result = ContentParser.instance().loadMyOrders(ordersResult, fragment.getContentList(), clear, hasnext);
        if (result > 0) {
            setContentElementData(fragment.getContentList(), null, 2, 1);
        }
    }

    /**
     * Fees are taken from the first dealer of the current recipe's delivery info, and 0 is
     * returned when any step of that chain is missing or the dealer list is empty. getFreeFee
     * follows the same rule.
     */
    @Override
    public int getDeliveryFee() {
        if (fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().delivery != null && fragment.getCurrentRecipe().delivery.dealers != null && fragment.getCurrentRecipe().delivery.dealers.size() > 0) {
            return fragment.getCurrentRecipe().delivery.dealers.get(0).delivery_fee;
        }
        return 0;
    }

    @Override
    public int getFreeFee() {
        if (fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().delivery != null && fragment.getCurrentRecipe().delivery.dealers != null && fragment.getCurrentRecipe().delivery.dealers.size() > 0) {
            return fragment.getCurrentRecipe().delivery.dealers.get(0).free_fee_price;
        }
        return 0;
    }

    /**
     * True only when the current recipe holds a non-empty address list.
     */
    @Override
    public boolean hasUserAddress() {
        if (fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null && fragment.getCurrentRecipe().userAddress.address != null && fragment.getCurrentRecipe().userAddress.address.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change the recipe's
     * addresses; null when no list exists.
     */
    @Override
    public List<Address> getUserAddress() {
        if (fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null && fragment.getCurrentRecipe().userAddress.address != null) {
            return fragment.getCurrentRecipe().userAddress.address;
        }
        return null;
    }

    /**
     * Replaces the addresses only when a list already exists; without one the new list is dropped.
     */
    @Override
    public void setUserAddress(List<Address> data) {
        if (fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null && fragment.getCurrentRecipe().userAddress.address != null) {
            fragment.getCurrentRecipe().userAddress.address = data;
        }
    }

    /**
     * The order detail is stored on the current recipe before parsing, because loadOrderDetail
     * reads it from there instead of taking it as an argument.
     */
    @Override
    public void setOrderDetail(OrderDetailResult data) {
        fragment.getCurrentRecipe().orderDetail = data.data;
        if (ContentParser.instance().loadOrderDetail(fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    /**
     * Same pattern for the edit page: the user's address result is stored on the current recipe,
     * then loadOrderEdit builds the rows from it.
     */
    @Override
    public void setUserAddress(UserAddressResult data) {
        fragment.getCurrentRecipe().userAddress = data.data;
        if (ContentParser.instance().loadOrderEdit(fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setPrevItem() {
        fragment.setPrevItem();
    }

    /**
     * Reads and writes the sold-out filter on the current recipe, so it must be non-null.
     */
    @Override
    public boolean getIsShowSoldOut() {
        return fragment.getCurrentRecipe().is_show_sold_out;
    }

    @Override
    public void setIsShowSoldOut(boolean is_show_sold_out) {
        fragment.getCurrentRecipe().is_show_sold_out = is_show_sold_out;
    }

    /**
     * Builds an exhibition page. The title color comes from the JSON in the category image, an
     * empty exhibition gets a TYPE_PRODUCT_NO_ITEM row, and the toolbar color is then chosen from
     * that color and the fragment's scroll position and max distance.
     */
    @Override
    public void setShopExhibition(CategoryTitle shopExhibition, List<Product> productList) {
        if (shopExhibition != null) {
            if (shopExhibition.img != null && !shopExhibition.img.isEmpty()) {
                try {
                    // img is a JSON string carrying a "color" field. A JSON error or an empty or
                    // bad color keeps the previous title_img_color.
                    title_img_color = Color.parseColor(new JSONObject(shopExhibition.img).getString("color"));
                } catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        if (ContentParser.instance().loadShopExhibition(shopExhibition, productList, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        } else {
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);

            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }

        if (Api.isBrightColor(title_img_color)) {
            MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), fragment.overallYScroll, fragment.maxDistance);
        } else {
            MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), fragment.overallYScroll, fragment.maxDistance);
        }

        // Runs after the rows are in place, so the scroll listener starts from the new content.
        fragment.initOnScrollListener();
    }

    /**
     * An empty exhibition gets a no-item row and a TextColorA toolbar; a filled one leaves the
     * toolbar color as it was.
     */
    @Override
    public void setKGuideExhibition(CategoryTitle shopExhibition, List<kGuideListItem> dataList) {
        if (ContentParser.instance().loadKGuideExhibition(shopExhibition, dataList, fragment.getContentList())){
            setContentElementData(fragment.getContentList(), null, 1, 1);
        } else {
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);

            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
            MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), false);
        }
    }

    @Override
    public void setExhibitionSort(int sort) { /* not use */ }

    @Override
    public void setCarts(CartsResult data) {  /* not use */ }

    @Override
    public void setCartsV4(CartsResultV4 data) {   /* not use */ }

    /**
     * A positive count rebinds the parsed rows. Otherwise the list is emptied and holds just the
     * TYPE_CS_ITEM_EMPTY row.
     */
    @Override
    public void setCSList(CSResult csResult) {
        if (ContentParser.instance().loadCSList(csResult, fragment.getContentList()) > 0) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        } else {
            fragment.getContentList().clear();
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_CS_ITEM_EMPTY);
            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }


    /**
     * Reads the type from the main activity's current recipe, not from this fragment's, so it
     * reflects the page shown by the activity.
     */
    @Override
    public Recipe.ContentType getCurrentType() { return fragment.main.getCurrentRecipe().getContentType(); }

    @Override
    public void requestTitleWithCategory(int idx) {  /* not use */ }

    @Override
    public void setCards(CardsResult data) {  /* not use */ }

    /**
     * Hands out the fragment's list itself; rows added by callers appear once
     * setContentElementData rebinds.
     */
    @Override
    public List<ContentElementData> getContentList() {
        return fragment.getContentList();
    }

    @Override
    public void serverErrorRetry() {
        fragment.server_error_retry();
    }

    /**
     * Guards against a null fragment, since request callbacks may arrive when no fragment is set.
     */
    @Override
    public void hideRefresh() {
        if (fragment == null)
            return;
        fragment.hideRefresh();
    }

    @Override
    public void reloadCards() {   /* not use */ }


    @Override
    public void setTouched(boolean is_touched) {  /* not use */ }

    /**
     * The parser appends or replaces dealer products depending on clear, and the list is rebound
     * only when rows changed.
     */
    @Override
    public void setProductsWithDealer(ProductsResult data, boolean clear, String dealerName) {
        if (ContentParser.instance().loadProductsWithDealer(data.data, getContentList(), clear, dealerName)) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setMyCouponList(List<Coupon> couponList, List<Coupon> carts_coupons) { /* not use */ }
}
