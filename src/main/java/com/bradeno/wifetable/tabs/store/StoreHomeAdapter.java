/*
 * Adapts the store tab's content list to a RecyclerView with sticky headers. The shared
 * CommonAdapter singleton creates and binds every row view, keyed by the ordinal of the row's
 * ContentElementData type. Server results arrive through the CommonRequest.EventListener
 * callbacks: each has ContentParser fill the fragment's content list, then calls
 * setContentElementData to adopt that list, set the two tab indices and refresh everything. Header
 * ids, header layouts and header binding all branch on the fragment's current recipe type, and
 * header tab styling reads firstTabIndex and secondTabIndex. Attach and detach callbacks track the
 * visible slider, indicators and YouTube WebView that the slider callbacks and the host use.
 */
package com.bradeno.wifetable.tabs.store;

import android.content.Context;
import android.content.res.Resources;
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
import android.widget.ImageView;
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
 * Feeds StoreHome's list (the shop tab). The same adapter as ShopAdapter, which serves the unused
 * ShopFragment, retargeted to StoreHome, plus the store slider indicator that HomeAdapter keeps.
 * Row views are created and bound by the shared CommonAdapter,
 * sticky headers are chosen by content type, and CommonRequest results rebuild the list through
 * setContentElementData.
 */
public class StoreHomeAdapter extends RecyclerView.Adapter<CommonViewHolder>
        implements Slider.EventListener, StickyRecyclerHeadersAdapter<CommonViewHolder>,
        CommonTab.EventListener, CommonAdapter.EventListener, CommonRequest.EventListener {
    /**
     * Upper tab index for the sort, special and group headers.
     */
    private static final int SHOP_TAB_SORT_MAX = 2;
    /**
     * Used for resources, colours and user info; it must be the context the row views were created
     * with.
     */
    private Context context = null;
    private StoreHome fragment = null;

    /**
     * Set to 0 in the constructor and not read elsewhere in this class.
     */
    private int previousContentSize = 0;
    /**
     * Handed in by a row through setYoutubeChromeClient. clearYoutubeView needs it set, and
     * detaching a YouTube row clears it.
     */
    private YoutubeChromeClient youtubeChromeClient = null;
    /**
     * Holds the slider of the most recently attached slider row, or null after any slider row
     * detaches.
     */
    public Slider slider = null;
    public Indicator indicator = null;
    public Indicator_store indicator_store = null;
    /**
     * The WebView of the latest attached YouTube row, paused and cleared again on detach or
     * through clearYoutubeView.
     */
    public WebView youtubeView = null;
    WebView extraWebView = null;
    /**
     * Both indices are 1-based in the header styling loops, except in setSelectedTabSort, which
     * also styles index 0. Every data load resets them through setContentElementData.
     */
    public int firstTabIndex = 1;
    public int secondTabIndex = 1;
    /**
     * Starts as white and is overwritten from server colour strings. It persists across loads when
     * a response carries no colour.
     */
    public int title_img_color = Color.WHITE;
    /**
     * Only stored and returned through setIsVimeo and getIsVimeo for the rows.
     */
    private boolean isVimeo = false;

    // Data holding
    private List<ContentElementData> elementDataList = null;
    /**
     * Null until setContentElementData supplies a list; replaceImageData records urls only while
     * it is non-null.
     */
    private List<String> imageUrlList = null;

    TextView txtUserName;
    /**
     * Set by a row through setUserImgView. setProfileImage's response loads the new image into it,
     * so it must be set before that response arrives.
     */
    public WebImageView userImage;

    /**
     * Indexed by tab number - 1 in selectedTabShopDetail.
     */
    String[] tabDetail = {"상세정보", "기본정보"};
    /**
     * Loop bounds for the user-home headers. Tabs numbered 1..max must exist as ids in the header
     * layout.
     */
    int USER_SHIPPING_TAB_MAX = 3;
    /**
     * Also bounds the bookmark sub-tab loop, so the user home has two top tabs and two bookmark
     * sub-tabs but three shipping sub-tabs.
     */
    int USER_HOME_TAB_MAX = 2;

    /**
     * setEventListener is private and called only here, so the adapter claims CommonAdapter's
     * listener at most once, at construction. A fragment that becomes current later does not
     * reclaim it through this path.
     */
    StoreHomeAdapter(Context context, StoreHome fragment) {
        this.context = context;
        this.fragment = fragment;

        previousContentSize = 0;

        setEventListener();
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * CommonAdapter is one shared instance holding a single listener. This adapter takes it only
     * when getFragVal() is positive and a current recipe exists, or when the fragment is current.
     * Otherwise the listener stays with whoever set it last.
     */
    private void setEventListener() {
        int iTabIndex = fragment.getFragVal();
        if (iTabIndex > 0) {
            Recipe recipe = fragment.getCurrentRecipe();
            if (recipe != null) {
                CommonAdapter adapter = CommonAdapter.instance();
                adapter.setEventListener(this);
            }
        } else if (fragment.isCurrent()) {
            CommonAdapter adapter = CommonAdapter.instance();
            adapter.setEventListener(this);
        }
    }

    /**
     * Stores the given lists by reference, not as copies, so later changes to them show up here.
     * The tab indices are set before notifyDataSetChanged() because onBindHeaderViewHolder
     * re-applies header tab state from firstTabIndex and secondTabIndex. The fragment's view pool
     * is cleared before the full refresh.
     */
    public void setContentElementData(List<ContentElementData> elementDataList,
                                      List<String> imageUrlList,
                                      int firstTabIndex, int secondTabIndex) {
        this.elementDataList = elementDataList;
        this.imageUrlList = imageUrlList;

        this.firstTabIndex = firstTabIndex;
        this.secondTabIndex = secondTabIndex;

        fragment.clearViewPool();
        notifyDataSetChanged();
    }

    /**
     * Swaps an image placeholder for the loaded image element and appends the new url to
     * imageUrlList when that list exists. Returns false when no placeholder matches, and then
     * nothing is refreshed.
     */
    public boolean replaceImageData(ContentElementData contentElementData) {
        // Stays false when the list has no placeholder whose url matches the image's url.
        boolean replaced = false;

        // set() is not a structural change, and the loop breaks right after it, so changing the
        // list inside this for-each loop does not throw ConcurrentModificationException. Only the
        // first placeholder whose url matches is replaced. Each placeholder's url must be non-null
        // because equals is called on it.
        for (ContentElementData elementData : elementDataList) {
            if (elementData.type == ContentElementData.DataType.TYPE_IMAGE_HOLDER &&
                    elementData.url.equals(contentElementData.url)) {
                int iIndex = elementDataList.indexOf(elementData);
                if (iIndex >= 0) {
                    elementDataList.set(iIndex, contentElementData);

                    if (imageUrlList != null) {
                        imageUrlList.add(contentElementData.url);
                    }

                    // A full refresh rather than a per-item change, so every row rebinds for one
                    // replaced image.
                    notifyDataSetChanged();

                    replaced = true;
                }

                break;
            }
        }

        return replaced;
    }

    public boolean isSingleSpanType(int position) {
        // Positions at or past the end return false rather than throwing.
        if (position >= elementDataList.size()) {
            return false;
        }

        ContentElementData contentElementData = elementDataList.get(position);
        switch (contentElementData.type) {
            case TYPE_IMAGE:
            case TYPE_TEXT: {
                break;
            }
            default:
                break;
        }

        return false;
    }

    // Image Slider
    @Override
    public void changedIndex(Slider slider, int selectedIndex, Recommend recommend) {
        // The store slider reports to its own indicator, falling back to the one held by Api.
        if (indicator_store == null)
            indicator_store = Api.indicator_store;
        // The store indicator moves only when the slide's recommend carries a title colour, the
        // same condition that gates the main indicator below.
        if (indicator_store != null && recommend != null && recommend.title_img_color != null)
            indicator_store.setIndex(selectedIndex);

        // Without a main indicator the toolbar colour is left unchanged.
        if (indicator == null) {
            return;
        }

        if (recommend == null) return;
        if (recommend.title_img_color == null) return;

        indicator.setIndex(selectedIndex);
        // The toolbar always becomes TextColorA here; recommend.title_img_color is only tested for
        // null and its value is not used.
        mainActivity().setToolbarColor(
                ContextCompat.getColor(context, R.color.TextColorA),
                false);
    }

    /**
     * Ignores a null recommend and an empty link type or link. The link must be non-empty even for
     * category routes, which use category_id instead of the link. Unknown link types do nothing,
     * and a null title is shown as "".
     */
    private void gotoRecommendLink(Recommend recommend) {

        if (recommend == null) return;

        if ((recommend.link_type == null) || (recommend.link_type.isEmpty())) return;
        if ((recommend.link == null) || (recommend.link.isEmpty())) return;

        // Both category link types open a SHOP_EXHIBITION recipe keyed by category_id, the same
        // route requestTitleWithCategory takes.
        if ((recommend.link_type.equals("category")) || (recommend.link_type.equals("product_category"))) {
            Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
            recipe.theme_id = String.valueOf(recommend.category_id);
            fragment.setNextItem(recipe);
        } else if (recommend.link_type.equals("browser")) {
            mainActivity().openBrowser(recommend.link);
        } else if (recommend.link_type.equals("webview")) {
            // A missing title still opens the popup, with an empty title.
            String strTitle = recommend.title == null ? "" : recommend.title;
            mainActivity().showWebViewPopup(recommend.link, strTitle);
        }
    }

    @Override
    public void selectIndex(Slider slider, int selectedIndex, Recommend recommend) {
        // A tap on a slide follows its link, while changedIndex only moves the indicators and the
        // toolbar colour.
        gotoRecommendLink(recommend);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the DataType ordinal returned by getItemViewType, and CommonAdapter builds
        // the matching layout from it.
        CommonAdapter commonAdapter = CommonAdapter.instance();
        View view = commonAdapter.onCreateViewHolder(context, viewGroup, viewType);
        return new CommonViewHolder(view, viewType);
    }

    @Override
    public void onViewAttachedToWindow(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The view type is the ordinal of ContentElementData.DataType, as returned by
        // getItemViewType, so values()[...] maps it back. Reordering that enum, or returning any
        // other view type, makes this pick the wrong case or throw.
        ContentElementData.DataType dataType = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (dataType) {
            case TYPE_RECIPE_LIST_SLIDER: {
                if (holder.slider != null) {
                    // Only the most recently attached slider is kept. This adapter registers as
                    // its listener to receive changedIndex and selectIndex.
                    slider = holder.slider;
                    slider.setEventListener(this);
                }

                if (holder.indicator != null) {
                    indicator = holder.indicator;
                }

                break;
            }
            // A store slider row registers its own indicator_store, which changedIndex prefers
            // over the one held by Api.
            case TYPE_SHOP_LIST_SLIDER: {
                if (holder.slider != null) {
                    slider = holder.slider;
                    slider.setEventListener(this);
                }
                if (holder.indicator_store != null) {
                    indicator_store = holder.indicator_store;
                }
                break;
            }
            case TYPE_YOUTUBE: {
                if (holder.youtubeView != null) {
                    // The WebView is resumed on attach and paused on detach.
                    holder.youtubeView.onResume();
                    // Only the latest attached YouTube row's WebView is kept; an earlier one stays
                    // resumed but is no longer tracked here.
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
        ContentElementData.DataType dataType = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (dataType) {
            case TYPE_RECIPE_LIST_SLIDER: {
                // Detaching any slider row clears the stored slider. The indicator is cleared only
                // when the detaching holder has one.
                if (slider != null) {
                    // Unregistering first stops a detached slider from calling changedIndex or
                    // selectIndex on this adapter.
                    slider.setEventListener(null);
                    slider = null;
                }

                if (holder.indicator != null) {
                    indicator = null;
                }

                break;
            }
            case TYPE_SHOP_LIST_SLIDER: {
                if (slider != null) {
                    slider.setEventListener(null);
                    slider = null;
                }
                if (holder.indicator_store != null) {
                    indicator_store = null;
                }
                break;
            }
            case TYPE_YOUTUBE: {
                if (holder.youtubeView != null) {
                    holder.youtubeView.onPause();
                    youtubeView = null;
                    // Dropping the chrome client as well means a later clearYoutubeView does
                    // nothing until a row sets a new client.
                    youtubeChromeClient = null;
                }
                break;
            }
            default:
                break;
        }

        // super runs last here, after the tracked views are released, the reverse of the attach
        // order.
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        CommonAdapter commonAdapter = CommonAdapter.instance();
        commonAdapter.onBindViewHolder(context, fragment, elementDataList, holder, position);

        // The row is laid out again after binding, since the bound content can change its size.
        holder.itemView.requestLayout();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount() returns 0 while elementDataList is null, so RecyclerView does not call
        // this before data is set.
        ContentElementData contentElementData = elementDataList.get(position);
        return contentElementData.type.ordinal();
    }

    @Override
    public int getItemCount() {
        return elementDataList == null ? 0 : elementDataList.size();
    }

    // 현재 로딩된 게시물 내용을 지운다.
    public void clear() {
        // The current list object is emptied in place before being replaced. Any other holder of
        // the list passed to setContentElementData, such as the fragment's content list, therefore
        // also sees it empty.
        if (elementDataList != null) {
            elementDataList.clear();
            elementDataList = new ArrayList<>();

            // Notified only when a list existed; clearing an adapter without data sends no
            // refresh.
            notifyDataSetChanged();
        }

        if (imageUrlList != null) {
            imageUrlList.clear();
            // With imageUrlList null, replaceImageData stops recording urls until a non-null list
            // is set again.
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
     * Acts only when both the view and the chrome client are set. A view without a client is
     * neither paused nor cleared.
     */
    public void clearYoutubeView() {
        if (youtubeView != null && youtubeChromeClient != null) {
            youtubeView.onPause();
            youtubeView = null;
            youtubeChromeClient = null;
        }
    }

    public void setCountByComment(int id) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    // 상품(private)
    private void setSelectedTabShop(int iIndex, LinearLayout linearLayout, int nMaxTab) {
        // Returns before changing firstTabIndex while Api.categoryTab is null or the layout has no
        // tab children.
        if (Api.categoryTab == null) return;

        if (linearLayout.getChildCount() == 0) return;

        firstTabIndex = iIndex;

        // Tab i is child i - 1 of the layout, so nMaxTab 3 styles children 0, 1 and 2. Children
        // without both a shop_tab_image and a shop_tab_text are skipped.
        for (int i = 1; i <= nMaxTab; i++) {
            View view = linearLayout.getChildAt(i - 1);
            if (view == null) continue;

            ImageView tab_image = (ImageView) view.findViewById(R.id.shop_tab_image);
            TextView tab_text = (TextView) view.findViewById(R.id.shop_tab_text);

            if (tab_text == null || tab_image == null) continue;

            // The selected tab shows its image and black text. The others hide the image with
            // INVISIBLE, which keeps its space so the tabs do not shift, and turn grey.
            if (i == firstTabIndex) {
                tab_image.setVisibility(View.VISIBLE);
                tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                tab_text.setTextSize(14);
            } else {
                tab_image.setVisibility(View.INVISIBLE);
                tab_text.setTypeface(null, Typeface.NORMAL);
                tab_text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                tab_text.setTextSize(14);
            }
        }
    }

    // 상품(custom)
    public void setSelectedTabSort(int iIndex, View view, int nMaxTab) {
        // With SHOP_TAB_SORT_MAX 2 this loop styles tab_text_0, tab_text_1 and tab_text_2, because
        // it starts at 0 unlike the special and group variants.
        secondTabIndex = iIndex;

        for (int i = 0; i <= nMaxTab; i++) {
            if (secondTabIndex == i) {
                // getIdentifier returns 0 for a name that is not an id in the package, so tabs
                // absent from the header layout are skipped.
                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (id > 0) {
                    TextView tab_text = (TextView) view.findViewById(id);
                    if (tab_text != null) {
                        // Only unselected tabs have their typeface reset to NORMAL; the selected
                        // tab keeps whatever typeface its layout or an earlier bind gave it.
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tab_text.setTextSize(13);
                    }
                }

            } else {
                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (id > 0) {
                    TextView tab_text = (TextView) view.findViewById(id);
                    if (tab_text != null) {
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        tab_text.setTypeface(null, Typeface.NORMAL);
                        tab_text.setTextSize(13);
                    }
                }
            }
        }
    }

    // 특가(custom)
    public void setSelectedTabSpecial(int iIndex, View view, int nMaxTab) {
        // Same styling as setSelectedTabSort but over tab_text_1 to tab_text_nMaxTab, so it looks
        // up ids inside the special header's layout.
        secondTabIndex = iIndex;

        for (int i = 1; i <= nMaxTab; i++) {
            if (secondTabIndex == i) {
                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (id > 0) {
                    TextView tab_text = (TextView) view.findViewById(id);
                    if (tab_text != null) {
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tab_text.setTextSize(13);
                    }
                }
            } else {
                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (id > 0) {
                    TextView tab_text = (TextView) view.findViewById(id);
                    if (tab_text != null) {
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        tab_text.setTypeface(null, Typeface.NORMAL);
                        tab_text.setTextSize(13);
                    }
                }
            }
        }
    }

    // 그룹메뉴(custom)
    public void setSelectedTabGroup(int iIndex, View view, int nMaxTab) {
        // Same loop as setSelectedTabSpecial, applied to the view inflated from the group header
        // layout.
        secondTabIndex = iIndex;

        for (int i = 1; i <= nMaxTab; i++) {
            if (secondTabIndex == i) {
                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (id > 0) {
                    TextView tab_text = (TextView) view.findViewById(id);
                    if (tab_text != null) {
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                        tab_text.setTextSize(13);
                    }
                }
            } else {
                int id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if (id > 0) {
                    TextView tab_text = (TextView) view.findViewById(id);
                    if (tab_text != null) {
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        tab_text.setTypeface(null, Typeface.NORMAL);
                        tab_text.setTextSize(13);
                    }
                }
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The current recipe is read before the empty-list check, so a current recipe is required
        // even when there is no data.
        Recipe recipe = fragment.getCurrentRecipe();
        Recipe.ContentType contentType = recipe.getContentType();
        if (elementDataList == null || elementDataList.isEmpty()) {
            return -1;
        }else{
            if( contentType == Recipe.ContentType.RECIPE_USER_HOME ||
                contentType == Recipe.ContentType.SHOP_CATEGORY || contentType == Recipe.ContentType.SHOP_BRAND
                || contentType == Recipe.ContentType.SHOP_TAB_SPECIAL
                || contentType == Recipe.ContentType.SHOP_EXHIBITION || contentType == Recipe.ContentType.SHOP_TAB_GROUP) {
                // In the sticky-headers library an id below 0 means no header. All rows but the
                // first share id 65, so one header sticks over everything after the first row and
                // none appears above it.
                return (position == 0) ? -1 : 65;
            } else if (fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_VIEW) {
                if(position < elementDataList.size()) {
                    // In a recipe view, rows with the same nStep share a header, so each step's
                    // title stays pinned while that step's rows scroll.
                    return elementDataList.get(position).nStep;
                }else { return -1; }
            }
        }
        return -1;
    }

    @Override
    public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // SHOP_CATEGORY and SHOP_BRAND get header ids in getHeaderId but fall to the step header
        // layout here, since only the types listed below have their own layouts.
        Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
        if (contentType == Recipe.ContentType.RECIPE_USER_HOME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_user_payment, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
        } else if (contentType == Recipe.ContentType.SHOP_EXHIBITION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_shop_sort, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_PRODUCT_STICKY_HEADER.ordinal());
        } else if (contentType == Recipe.ContentType.SHOP_TAB_SPECIAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_shop_tab_special, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_PRODUCT_STICKY_HEADER.ordinal());
        } else if (contentType == Recipe.ContentType.SHOP_TAB_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_shop_tab_group, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_PRODUCT_STICKY_HEADER.ordinal());
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_step_header, parent, false);
            // RECIPE_VIEW and every type not matched above get the step header layout.
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
        }
    }

    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) return;

        View item_header = holder.itemView;
        Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
        // Header binding runs again whenever a header is bound, so tab styling always follows the
        // current firstTabIndex and secondTabIndex rather than what the view last showed.
        if (contentType == Recipe.ContentType.RECIPE_VIEW) {
            TextView recipe_step_title = item_header.findViewById(R.id.recipe_view_step_title);
            // Positions past the list end leave the title unchanged, and the background is still
            // set.
            if(position < elementDataList.size()) {
                if (recipe_step_title != null) {
                    recipe_step_title.setText(elementDataList.get(position).title);
                }
            }

            int color = getItemColor();
            item_header.setBackgroundColor(color);
        } else if (contentType == Recipe.ContentType.SHOP_EXHIBITION) {
            setSelectedTabSort(secondTabIndex, item_header, SHOP_TAB_SORT_MAX);
        } else if (contentType == Recipe.ContentType.RECIPE_USER_HOME) {
            // The user-home header uses both indices: the top tab from firstTabIndex and its
            // sub-tab from secondTabIndex.
            setSelectedTabHomePayment(holder.itemView, firstTabIndex, secondTabIndex);
        } else if (contentType == Recipe.ContentType.SHOP_TAB_SPECIAL) {
            setSelectedTabSpecial(secondTabIndex, item_header, SHOP_TAB_SORT_MAX);
        } else if( contentType == Recipe.ContentType.SHOP_TAB_GROUP) {
            setSelectedTabGroup(secondTabIndex, item_header, SHOP_TAB_SORT_MAX);
        } else {
            int color = getItemColor();
            item_header.setBackgroundColor(color);
        }
    }

    /**
     * Alpha 229 of 255 is about 90% opacity. Saturation 0 removes the hue, so the colour is a grey
     * set by the value channel.
     */
    private int getItemColor() {
        float[] hsv = new float[3];
        hsv[0] = 0.0f;
        hsv[1] = 0.0f;
        hsv[2] = 100.0f;
        return Color.HSVToColor(229, hsv);
    }

    public UserInfo userInfo() {
        return UserInfo.get(context);
    }

    public boolean isLogin() {
        return userInfo().isValid();
    }

    /**
     * Returns null when logged out. Otherwise returns a new mutable map holding provider, uid and
     * token, which callers may add keys to.
     */
    public Map<String, Object> loggedinUserParam() {
        if (!isLogin()) return null;

        UserInfo userInfo = userInfo();

        Map<String, Object> params = new HashMap<>();
        params.put("provider", userInfo.provider);
        params.put("uid", userInfo.userId);
        params.put("token", userInfo.accessToken);
        return params;
    }

    public void setProfileImage(Bitmap bitmap) {
        if (bitmap == null) return;

        // The whole bitmap is encoded in memory as PNG bytes and sent as the "file" field.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 is ignored by Bitmap.compress.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        // loggedinUserParam() returns null when logged out, so this method needs a logged-in user.
        Map<String, Object> param = loggedinUserParam();
        param.put("file", imageBytes);
        // Name and email are sent from the stored user info together with the image.
        param.put("name", userInfo().nickName);
        param.put("email", userInfo().email);

        Api mainApi = Api.get(context);
        AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                // Any non-empty error string, or a response without "success", ends the callback
                // silently.
                if (status.getError() != null && !status.getError().isEmpty()) {
                    return;
                }

                if (!json.has("success")) {
                    return;
                }

                try {
                    // getBoolean, getString and the nested parse throw JSONException on missing
                    // keys or wrong types. The catch below only prints it, so nothing in user info
                    // is updated.
                    boolean success = json.getBoolean("success");
                    if (success) {
                        Api.Log("프로필 편집 성공!");
                        // strNickName holds the response's "email" value; both keys must be
                        // present or the update is skipped through the catch.
                        String strName = json.getString("name");
                        String strNickName = json.getString("email");

                        if (json.has("profile_image")) {
                            String profile_image = json.getString("profile_image");
                            // profile_image holds a nested JSON string, and its "img_thumb"
                            // becomes the stored profile url. Without that key the stored profile
                            // url is set to "".
                            JSONObject jsonObject = new JSONObject(profile_image);

                            String profile_url = jsonObject.getString(("img_thumb"));
                            // All other fields of the update are carried over from the current
                            // user info.
                            userInfo().update(userInfo().provider,
                                    userInfo().userId,
                                    strName,
                                    userInfo().snsToken,
                                    userInfo().accessToken,
                                    profile_url,
                                    strNickName,
                                    userInfo().is_admin);
                        } else {
                            userInfo().update(userInfo().provider,
                                    userInfo().userId,
                                    strName,
                                    userInfo().snsToken,
                                    userInfo().accessToken,
                                    "",
                                    strNickName,
                                    userInfo().is_admin);
                        }

                        // The updated fields are stored to persistent storage, so they can be read
                        // back later.
                        userInfo().save(); // Save to storage, thus able to get later

                        // userImage must have been set through setUserImgView before the response
                        // arrives.
                        userImage.loadCircularImage(userInfo().profile_image);
                    } else {
                        Log.e("_DEBUG_", "프로필 편집 실패! success is false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The server base comes from the wifetable.server system property, with a fixed default
        // when it is unset.
        mainApi.ajaxRequest(System.getProperty("wifetable.server", "https://www.shop.example") + "/api_v2/change_profile", param, ajaxCallback);
    }

    //상세보기
    void selectedTabShopDetail(int iIndex, View rootView, int nMaxTab) {
        // Negative or missing inputs return before firstTabIndex changes.
        if (iIndex < 0 || rootView == null || nMaxTab < 0) return;

        firstTabIndex = iIndex;

        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        // tabDetail is read at i - 1 and holds two labels, so a third tab that has a
        // detail_tab_text_3 id in the view would throw ArrayIndexOutOfBoundsException.
        for (int i = 1; i <= nMaxTab; i++) {

            // The selected tab shows its underline and bold TextColorA text. Others hide the
            // underline with INVISIBLE and use normal TextColorC text.
            if (firstTabIndex == i) {
                int id_line = resources.getIdentifier("detail_tab_line_" + i, "id", packageName);
                if (id_line > 0) {
                    View view = rootView.findViewById(id_line);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                int id_text = resources.getIdentifier("detail_tab_text_" + i, "id", packageName);
                if (id_text > 0) {
                    TextView tab_text = (TextView) rootView.findViewById(id_text);
                    if (tab_text != null) {
                        tab_text.setTypeface(null, Typeface.BOLD);
                        tab_text.setText(tabDetail[i - 1]);
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                        tab_text.setTextSize(14);
                    }
                }
            } else {

                int id_line = resources.getIdentifier("detail_tab_line_" + i, "id", packageName);
                if (id_line > 0) {
                    View view = rootView.findViewById(id_line);
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                int id_text = resources.getIdentifier("detail_tab_text_" + i, "id", packageName);
                if (id_text > 0) {
                    TextView tab_text = (TextView) rootView.findViewById(id_text);
                    if (tab_text != null) {
                        tab_text.setTypeface(null, Typeface.NORMAL);
                        tab_text.setText(tabDetail[i - 1]);
                        tab_text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                        tab_text.setTextSize(14);
                    }
                }
            }
        }
    }

    // 결제
    // 1. 찜목록
    // 2. 결제
    public void setSelectedTabHomePayment(View view, int nFirstIdx, int nSecondIdx) {
        // Unlike the other tab stylers, these lookups are not null-checked: every user_tab_image_i
        // and user_tab_text_i up to the loop bound must exist in the header view, or a
        // NullPointerException follows.
        for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {
            if (nFirstIdx == i) {
                View select_img = view.findViewById(context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName()));
                select_img.setVisibility(View.VISIBLE);
                TextView tab_text = (TextView) view.findViewById(context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
                tab_text.setTypeface(null, Typeface.BOLD);
                tab_text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                tab_text.setTextSize(13);

                // Top tab 1 shows the bookmark sub-layout and any other top tab shows the shopping
                // sub-layout.
                if (i == 1) {
                    view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.GONE);
                    view.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.VISIBLE);
                }

            } else {
                View select_img = view.findViewById(context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName()));
                select_img.setVisibility(View.INVISIBLE);
                TextView tab_text = (TextView) view.findViewById(context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
                tab_text.setTypeface(null, Typeface.NORMAL);
                tab_text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                tab_text.setTextSize(13);
            }
        }

        // Which sub-tab row is styled depends on the top tab: the bookmark sub-tabs for tab 1, the
        // shipping sub-tabs otherwise.
        if (nFirstIdx == 1) {
            for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {
                if (nSecondIdx == i) {
                    // The drawable suffix is idx + i: sub-tab 1 uses round_rect_*_1 and sub-tab 2
                    // uses round_rect_*_3.
                    int idx = 0;
                    if (i > 1) {
                        idx = 1;
                    }

                    View bg = view.findViewById(context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName()));
                    bg.setBackgroundResource(context.getResources().getIdentifier("round_rect_sel_" + (idx + i), "drawable", context.getPackageName()));

                    TextView text = (TextView) view.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    int idx = 0;
                    if (i > 1) {
                        idx = 1;
                    }

                    View bg = view.findViewById(context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName()));
                    bg.setBackgroundResource(context.getResources().getIdentifier("round_rect_unsel_" + (idx + i), "drawable", context.getPackageName()));

                    TextView text = (TextView) view.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        } else {
            for (int i = 1; i <= USER_SHIPPING_TAB_MAX; i++) {
                if (nSecondIdx == i) {
                    View bg = view.findViewById(context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName()));
                    // Shipping sub-tabs mark selection with background colours instead of the
                    // drawables the bookmark sub-tabs use.
                    bg.setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_sel));

                    TextView text = (TextView) view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.TextColorB));


                } else {
                    View bg = view.findViewById(context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName()));
                    bg.setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_nor));

                    TextView text = (TextView) view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
                    text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                }
            }
        }
    }

    //1:저장순,  2:가나다순
    public void setSelectedTabHome(View view, int iIndex) {
        // Index 1 selects sort_saved; any other value, including 0, selects sort_alphabet.
        if (iIndex == 1) {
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

    // CommonTab 인터페이스
    @Override
    public void onChangeTabHome(int index) {
        // Tab changes are forwarded only when they differ from the current index. Sort changes are
        // always forwarded.
        if (index != firstTabIndex) {
            fragment.changeTabHomePayment(index);
        }
    }

    @Override
    public void onChangeTabSort(int index) {
        Api.Log("소트탭 변경 : " + index);
        fragment.changeTabSort(index);
    }

    @Override
    public void onChangeTabShipping(int index) {
        // Compared against secondTabIndex, the sub-tab index set by the last
        // setContentElementData.
        if (index != secondTabIndex) {
            fragment.changeTabShipping(index);
        }
    }

    @Override
    public int getFirstTabIndex() {
        return firstTabIndex;
    }

    @Override
    public void onClickOrderShipping(int id) {
        // Opening an order pushes an ORDER_DETAIL recipe whose id is the order id as a string.
        Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
        recipe.id = String.valueOf(id);
        fragment.setNextItem(recipe);
    }

    @Override
    public boolean getIsVimeo() {
        return isVimeo;
    }

    @Override
    public void setIsVimeo(boolean bIsVimeo) {
        isVimeo = bIsVimeo;
    }

    @Override
    public YoutubeChromeClient getYoutubeChromeClient() {
        return youtubeChromeClient;
    }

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
        // setShopExhibition also overwrites this value and reads it to pick the toolbar colour.
        this.title_img_color = title_img_color;
    }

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
        RecyclerView recyclerView = fragment.getRecyclerView();
        // Needs the fragment's RecyclerView to exist, since the result is not null-checked.
        recyclerView.stopScroll();
    }

    @Override
    public void setIndicator(Indicator indicator) {
        // Rows can hand over an indicator directly, besides the attach callback; the next slider
        // detach may clear it again.
        this.indicator = indicator;
    }


    @Override
    public void setIndicator_store(Indicator_store indicator_store) {
        this.indicator_store = indicator_store;
    }


    @Override
    public EditText getSearchInputEdit() {
        return fragment.getSearchInputEdit();
    }

    @Override
    public void requestSearchTheme(int theme_id) {
        fragment.requestRecipeSearchTheme(theme_id);
    }

    @Override
    public WebImageView getUserImgView() {
        return userImage;
    }

    @Override
    public void setUserImgView(WebImageView userImage) {
        this.userImage = userImage;
    }

    @Override
    public void serverErrorRetry() {
        fragment.server_error_retry();
    }

    @Override
    public void setRecipeViewData(RecipeViewResult recipeViewResult) {
        // The refresh stops before the success check, so it also stops on failure.
        fragment.hideRefresh();
        if (recipeViewResult.success) {
            // setCurrentRecipe is given a JSONObject, so the typed result is serialized with Gson
            // and reparsed. This replaces the current recipe, which is why publisher is assigned
            // afterwards, on the new one.
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(recipeViewResult)));
            if (recipeViewResult.data.title_img_color != null) {
                // The colour goes to fragment.mContentAdapter, not necessarily to this instance.
                // Color.parseColor accepts forms such as "#RRGGBB".
                fragment.mContentAdapter.title_img_color = Color.parseColor(recipeViewResult.data.title_img_color);
            }

            boolean result = ContentParser.instance().loadRecipeViewData(recipeViewResult, fragment.getContentList());
            if (result) {
                fragment.getCurrentRecipe().publisher = recipeViewResult.data.publisher;
                // Passing null for the url list turns off url recording in replaceImageData for
                // this load.
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideViewData(KGuideViewResult kGuideViewResult) {
        // Unlike setRecipeViewData, hideRefresh runs only on success here; on failure
        // server_error_retry runs alone.
        if (kGuideViewResult.success) {
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(kGuideViewResult)));
            if (kGuideViewResult.data.title_img_color != null) {
                fragment.mContentAdapter.title_img_color = Color.parseColor(kGuideViewResult.data.title_img_color);
            }

            // The fragment is handed to the parser together with the content list.
            boolean result = ContentParser.instance().loadKGuideView(kGuideViewResult.data, fragment.getContentList(), fragment);
            if (result) {
                // A non-null url list is passed here, unlike the other loaders. That lets
                // replaceImageData record the urls of images that replace placeholders.
                ArrayList<String> imageUrls = new ArrayList<>();
                setContentElementData(fragment.getContentList(), imageUrls, 1, 1);
            }

            fragment.hideRefresh();
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideListByPublisher(PublisherDetail publisherDetail, List<SearchAll> products, boolean isAppend, boolean isReset) {
        // The publisher's colour is applied even when the parse below fails.
        if (publisherDetail != null && publisherDetail.img_detail_color != null) {
            fragment.mContentAdapter.title_img_color = Color.parseColor(publisherDetail.img_detail_color);
        }

        boolean result = ContentParser.instance().loadKGuideListByPublisher(publisherDetail, products, getContentList(), isAppend, isReset);
        if (result) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setProductDetail(ProductDetailResult result, ProductDetailReviewResult reviewResult) {
        if (result.success) {
            // reviewResult must be non-null because its data is read. The toolbar title is set
            // even when loading fails.
            boolean loaded = ContentParser.instance().loadProductDetail(result.data, reviewResult.data,
                    reviewResult.total_elements, fragment.getContentList(), fragment);
            if (loaded) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }

            mainActivity().setToolbarText(result.data.product.name, true);
            // The product options are handed to the fragment after the toolbar title is set, on
            // every successful response.
            fragment.setProductOptions(result.data.products_options);
            fragment.hideRefresh();
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setVisibleProductDetail(String id, int height) {

    }

    @Override
    public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String url, Context context) {

    }

    /**
     * With items: the header is added, and the second tab index is 2 unless orderType is
     * "save_asc" or "save_desc". orderType must then be non-null. With no items on a non-reset
     * load, the header is removed and tabs go back to 1,1. With no items on a reset, the adapter
     * is not notified here.
     */
    @Override
    public void setBookMarkData(BookMarkResult bookMarkResult, OrderResultV4 order, String orderType, boolean isAppend, boolean isReset) {
        if (bookMarkResult.success) {
            MainActivity activity = mainActivity();
            // The typed result is turned into JSON once and used both for the web-view link check
            // and for the parser.
            JSONObject jsonObject = Api.strToJson(new Gson().toJson(bookMarkResult));
            activity.checkIsWebViewLink(jsonObject);

            int count = ContentParser.instance().loadBookMarkData(jsonObject, fragment.getContentList(), isAppend, isReset);
            if (count > 0) {
                fragment.addUserHomeHeader();
                if (!orderType.equals("save_asc") && !orderType.equals("save_desc")) {
                    setContentElementData(fragment.getContentList(), null, 1, 2);
                } else {
                    setContentElementData(fragment.getContentList(), null, 1, 1);
                }
            } else if (count == 0 && !isReset) {
                fragment.delItemHeader();
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setRecipeSearchRecommend(SearchRecommendResult recommendResult) {
        // recommendResult.title is passed separately from the result to the parser.
        boolean result = ContentParser.instance().loadRecipeSearchRecommend(recommendResult, fragment.getContentList(), recommendResult.title);
        if (result) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setRecipeSearchData(SearchResult searchResult) {
        // No success check here; whether to refresh depends only on the parser's return value.
        boolean result = ContentParser.instance().loadRecipeSearchData(searchResult, fragment.getContentList());
        if (result) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setTotalSearchData(SearchTotalResult searchTotalResult) {
        // Unlike the recommend and plain search loaders, this loader checks the result's success
        // flag and hides the refresh before parsing.
        if (searchTotalResult.success) {
            fragment.hideRefresh();
            boolean result = ContentParser.instance().loadTotalSearchData(searchTotalResult, fragment.getContentList());
            if (result) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideSearchData(SearchResult searchResult) {
        if (searchResult.success) {
            fragment.hideRefresh();
            boolean result = ContentParser.instance().loadKGuideSearchData(searchResult, fragment.getContentList());
            if (result) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setRecipeSearchTheme(ThemeRecipeListResult themeResult) {
        // hideRefresh runs before the parse and without a success check.
        fragment.hideRefresh();
        boolean result = ContentParser.instance().loadRecipeSearchTheme(themeResult, fragment.getContentList());
        if (result) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setSearchProducts(ProductsResult productsResult) {
        fragment.hideRefresh();
        // productsResult.data is passed straight to the parser without a success check.
        boolean result = ContentParser.instance().loadProductsSearchData(productsResult.data, fragment.getContentList());
        if (result) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    /**
     * Orders belong to the second top tab, so firstTabIndex becomes 2. An empty non-reset load
     * removes the header and resets the sub-tab to 1.
     */
    @Override
    public void setOrders(OrdersResult ordersResult, int tabIndex, boolean isAppend, boolean isReset) {
        fragment.hideRefresh();
        int count = ContentParser.instance().loadOrders(ordersResult, fragment.getContentList(), isAppend, isReset);
        if (count > 0) {
            fragment.addUserHomeHeader();
            // The sub-tab index comes from the request's tabIndex instead of being fixed at 1.
            setContentElementData(fragment.getContentList(), null, 2, tabIndex);
        } else if (count == 0 && !isReset) {
            fragment.delItemHeader();
            setContentElementData(fragment.getContentList(), null, 2, 1);
        }
    }

    @Override
    public int getDeliveryFee() {
        // Only the first dealer's fee is used. Returns 0 when the recipe, delivery or dealer list
        // is absent or empty.
        if (fragment.getCurrentRecipe() != null &&
                fragment.getCurrentRecipe().delivery != null &&
                fragment.getCurrentRecipe().delivery.dealers != null &&
                fragment.getCurrentRecipe().delivery.dealers.size() > 0) {
            return fragment.getCurrentRecipe().delivery.dealers.get(0).delivery_fee;
        }
        return 0;
    }

    @Override
    public int getFreeFee() {
        if (fragment.getCurrentRecipe() != null &&
                fragment.getCurrentRecipe().delivery != null &&
                fragment.getCurrentRecipe().delivery.dealers != null &&
                fragment.getCurrentRecipe().delivery.dealers.size() > 0) {
            // Same rule as getDeliveryFee: the first dealer's free_fee_price, or 0 when any link
            // in the chain is missing or there are no dealers.
            return fragment.getCurrentRecipe().delivery.dealers.get(0).free_fee_price;
        }
        return 0;
    }

    @Override
    public boolean hasUserAddress() {
        // True only for a non-empty address list.
        if (fragment.getCurrentRecipe() != null &&
                fragment.getCurrentRecipe().userAddress != null &&
                fragment.getCurrentRecipe().userAddress.address != null &&
                fragment.getCurrentRecipe().userAddress.address.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<Address> getUserAddress() {
        // An existing empty list is returned as it is; null comes back only when a link in the
        // chain is missing.
        if (fragment.getCurrentRecipe() != null &&
                fragment.getCurrentRecipe().userAddress != null &&
                fragment.getCurrentRecipe().userAddress.address != null) {
            return fragment.getCurrentRecipe().userAddress.address;
        }
        return null;
    }

    @Override
    public void setUserAddress(List<Address> address) {
        // Replaces the list only when an address list already exists; otherwise the call is
        // ignored.
        if (fragment.getCurrentRecipe() != null &&
                fragment.getCurrentRecipe().userAddress != null &&
                fragment.getCurrentRecipe().userAddress.address != null) {
            fragment.getCurrentRecipe().userAddress.address = address;
        }
    }

    @Override
    public void setOrderDetail(OrderDetailResult orderDetail) {
        // Stored on the current recipe first; loadOrderDetail is given only the content list.
        fragment.getCurrentRecipe().orderDetail = orderDetail.data;
        // The result is named resut, and only a true value refreshes the list.
        boolean resut = ContentParser.instance().loadOrderDetail(fragment.getContentList());
        if (resut) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setUserAddress(UserAddressResult addressData) {
        // Stored on the current recipe first; loadOrderEdit is given only the content list.
        fragment.getCurrentRecipe().userAddress = addressData.data;
        boolean result = ContentParser.instance().loadOrderEdit(fragment.getContentList());
        if (result) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setMonthItem(int selected) {

    }

    @Override
    public void setPrevItem() {
        fragment.setPrevItem();
    }

    @Override
    public boolean getIsShowSoldOut() {
        // The flag lives on the current recipe, so each recipe keeps its own value.
        return fragment.getCurrentRecipe().is_show_sold_out;
    }

    @Override
    public void setIsShowSoldOut(boolean is_show_sold_out) {
        // Written onto the current recipe, so a recipe opened later starts with its own value.
        fragment.getCurrentRecipe().is_show_sold_out = is_show_sold_out;
    }


    @Override
    public void setCards(CardsResult result) {

    }

    @Override
    public void setCSList(CSResult result) {

    }

    @Override
    public void setMyCouponList(List<Coupon> useableCoupons, List<Coupon> overCoupons) {

    }

    @Override
    public void setMyBookMarkList(BookMarkResult result, String orderValue, boolean isAppend, boolean isReset, int tabPosition) {

    }

    @Override
    public void setMyOrders(OrdersResult result, String orderValue, boolean isAppend, boolean isReset) {

    }

    @Override
    public void setTouched(boolean bTouched) {

    }

    @Override
    public void setRefreshItem(String id) {

    }

    @Override
    public void setKGuideExhibition(CategoryTitle title, List<kGuideListItem> guides) {
        boolean result = ContentParser.instance().loadKGuideExhibition(title, guides, fragment.getContentList());
        if (result) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        } else {
            // On an empty result a no-item row is appended, so the list shows an empty state
            // instead of nothing.
            ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(contentElementData);
            setContentElementData(fragment.getContentList(), null, 1, 1);
            // The toolbar is reset to TextColorA only on the empty path; a successful load leaves
            // the toolbar colour as it was.
            int color = ContextCompat.getColor(context, R.color.TextColorA);
            mainActivity().setToolbarColor(color, false);
        }
    }

    MainActivity mainActivity() {
        return MainActivity.getActivity();
    }

    /**
     * title.img is itself a JSON string carrying "color". If it is absent or the key is missing,
     * title_img_color keeps its previous value. The toolbar title is set only when title.img is
     * non-empty.
     */
    @Override
    public void setShopExhibition(CategoryTitle title, List<Product> products) {

        if (title != null && title.img != null && !title.img.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(title.img);
                // A missing "color" key throws JSONException, which is caught, and the previous
                // colour is kept. A present but malformed colour makes Color.parseColor throw
                // IllegalArgumentException, which this catch does not handle.
                String color = jsonObject.getString("color");
                if (color != null && !color.isEmpty()) {
                    title_img_color = Color.parseColor(color);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!Api.nullOrEmpty(title.name)) {
                // Set title
                mainActivity().setToolbarText(title.name, true);
            }
        }

        boolean result = ContentParser.instance().loadShopExhibition(title, products, fragment.getContentList());
        if (result) {
            setContentElementData(fragment.getContentList(), null, fragment.getSelectedTabShop(), fragment.getSelectedTabSort());
            // The sort header is added after the list is set, with tab indices taken from the
            // fragment's current selections.
            fragment.addShopHeaderWithSort();
        } else {
            ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(contentElementData);
            // The empty state resets both tab indices to 1 and adds no sort header.
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }

        // A bright title colour selects TextColorA for the toolbar, otherwise TextColorB. The
        // fragment's scroll offset and maxDistance are passed through.
        if (Api.isBrightColor(title_img_color)) {
            mainActivity().setToolbarColor(
                    ContextCompat.getColor(context, R.color.TextColorA),
                    fragment.overallYScroll,
                    fragment.maxDistance
            );
        } else {
            mainActivity().setToolbarColor(
                    ContextCompat.getColor(context, R.color.TextColorB),
                    fragment.overallYScroll,
                    fragment.maxDistance
            );
        }

        // The scroll listener is set up last, after the toolbar colour has been applied.
        fragment.initOnScrollListener();
    }

    @Override
    public void setCarts(CartsResult cartsResult) {
        // Any count of zero or below takes the empty-cart branch.
        int count = ContentParser.instance().loadCarts(cartsResult, fragment.getContentList());
        if (count > 0) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        } else {
            // With zero cart items an empty-cart row is appended.
            ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_CART_ITEM_EMPTY);
            fragment.getContentList().add(contentElementData);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void requestTitleWithCategory(int category_id) {
        // The same SHOP_EXHIBITION route that category recommend links take in gotoRecommendLink.
        Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
        recipe.theme_id = String.valueOf(category_id);
        fragment.setNextItem(recipe);
    }

    @Override
    public Recipe.ContentType getCurrentType() {
        // Reads the current recipe of the tab host StoreMain, not fragment.getCurrentRecipe() as
        // used elsewhere in this class.
        return StoreMain.getStoreMain().getCurrentRecipe().getContentType();
    }

    @Override
    public List<ContentElementData> getContentList() {
        return fragment.getContentList();
    }

    @Override
    public void hideRefresh() {
        // Unlike the other callbacks, this one tolerates a null fragment and then does nothing.
        if (fragment == null) {
            return;
        }
        fragment.hideRefresh();
    }

    @Override
    public void setCartsV4(CartsResultV4 cartsResultV4) {

    }

    @Override
    public void setExhibitionSort(int secondTabIndex) {

    }

    @Override
    public void setProductReview(ProductDetailReviewResult result, int page_size, int page, String opt, String order, int product_id, boolean isNext) {

    }

    @Override
    public void setProductsWithDealer(ProductsResult productsResult, boolean isAppend, String sort) {
        // isAppend and sort are handled by the parser; this adapter always refreshes the whole
        // list on success.
        boolean result = ContentParser.instance().loadProductsWithDealer(productsResult.data, getContentList(), isAppend, sort);
        if (result) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void reloadCards() {

    }

    @Override
    public void reloadMyReviewList(String type, boolean isNext) {

    }

    @Override
    public void reloadReviewList(int product_id, int page_size, String order, String opt, int size, boolean isNext) {

    }

    @Override
    public void setAllMyOrderList(OrderResultV4 result, int idx, int tabIndex, boolean isAppend, boolean isReset) {

    }
}
