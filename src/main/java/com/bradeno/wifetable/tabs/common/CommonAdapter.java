/*
 * Builds and binds the rows of the app's content lists. onCreateViewHolder maps a view-type
 * ordinal to a ContentElementData.DataType and inflates that type's layout. onBindViewHolder
 * copies the CommonViewHolder's views into this singleton's public fields and hands the row to the
 * matching CommonElementProc method, usually passing this adapter so the binder can read those
 * fields and call the helpers below. The helpers cover link navigation that dispatches on the host
 * activity's class, deadline and sold-out badges, tab highlighting, and a shipping-address flow
 * that mirrors typed values into the current Recipe and fetches island delivery fees before
 * reloading the order controls. All of this state lives in one shared instance, so it always
 * describes the most recent listener and bind.
 */
package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.IsLandPayResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.tabs.control.OrderFinalPayment;
import com.bradeno.wifetable.tabs.control.OrderListContainer;
import com.bradeno.wifetable.tabs.control.OrderPayMethodTab;
import com.bradeno.wifetable.tabs.control.OrderPoint;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.tabs.ext.ShopCategoryMain;
import com.bradeno.wifetable.tabs.ext.StoreThemeMain;
import com.bradeno.wifetable.tabs.ext.WishListMain;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.CharacterWrapTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 공통으로 사용할 element 구현
public class CommonAdapter {

    /**
     * Created eagerly when the class loads. Every list in the app shares this one object, so the
     * view fields and the listener below always describe the most recent setEventListener and
     * onBindViewHolder calls rather than any particular row or screen.
     */
    private static CommonAdapter instance = new CommonAdapter();
    /**
     * Returns the shared adapter. There is no per-screen copy, so two lists on screen at once
     * write into the same fields.
     */
    public static CommonAdapter instance() {
        return instance;
    }

    /**
     * Private, so instance() is the only way to reach the adapter and the shared fields cannot be
     * split across several objects.
     */
    private CommonAdapter() {}

    /**
     * Package-private and reassignable outside setEventListener: getDealerIds and the island-fee
     * response handler both swap in Api.getOrderPayListener() when the current recipe has no
     * delivery data. That swap lasts until the next setEventListener call. onBindViewHolder binds
     * nothing while this is null.
     */
    CommonAdapter.EventListener eventListener;

    /**
     * The screen that owns a list must call this before its rows bind, because onBindViewHolder
     * returns early without a listener. A later call from another screen replaces the listener for
     * every list, since there is only one adapter.
     */
    public void setEventListener(CommonAdapter.EventListener listener) {
        eventListener = listener;
    }

    /**
     * Drops the listener, so later binds become no-ops until setEventListener runs again. The
     * per-row view fields and the address views are left as they are; unbind is the method that
     * releases the address views.
     */
    public void clear() {
        eventListener = null;
    }

    /**
     * Lets the binders and other callers reach the same listener this adapter uses. It may be the
     * one from Api.getOrderPayListener() if getDealerIds or checkIsLandPay swapped it in.
     */
    public CommonAdapter.EventListener getEventListener() {
        return eventListener;
    }

    /**
     * Callback surface the binders use to reach the hosting screen. It covers reads of current
     * state (the Recipe being shown, the content list, fee values, user addresses, sold-out and
     * title-colour flags) and requests for navigation, reloads, scrolling and player setup. Inside
     * this class, getCurrentRecipe is read by the address watchers, getDealerIds and
     * checkIsLandPay, and getContentList is read by checkIsLandPay.
     */
    public interface EventListener {
        Recipe.ContentType getCurrentType();
        YoutubeChromeClient getYoutubeChromeClient();
        WebImageView getUserImgView();
        int getTitleImgColor();
        boolean getIsShowSoldOut();
        void setIsShowSoldOut(boolean is);
        void setTitleImgColor(int color);
        void setUserImgView(WebImageView imgView);
        void setYoutubeChromeClient(YoutubeChromeClient clinet);
        void setIndicator(Indicator indicator);
        void setIndicator_store(Indicator_store indicator);
        void setYoutubePlayerView(YoutubePlayerView pView, String id, Context context);
        void setPrevItem();
        void setNextItem(Recipe recipe);
        void setRefreshItem(String id);
        void onClickOrderShipping(int tab);
        /**
         * Source of the buyer and orderDetail objects that the address TextWatchers write into.
         * Also the source of the delivery dealers whose island fee checkIsLandPay overwrites. It
         * may return null, and every use in this class checks for that before reaching into it,
         * except the first line of getDealerIds.
         */
        Recipe getCurrentRecipe();
        void setUserAddress(List<Address> addrs);
        List<Address> getUserAddress();
        boolean hasUserAddress();
        /**
         * checkIsLandPay walks this list and reaches the order controls through each element's
         * baseControl, so those controls must already be attached to their elements for a fee
         * refresh to reach them.
         */
        List<ContentElementData> getContentList();
        void requestSearchTheme(int themeId);
        void setVisibleProductDetail(String id, int transType);
        void stopScroll();
        void setExhibitionSort(int sort);
        void setIsVimeo(boolean is);
        boolean getIsVimeo();
        void reloadMyReviewList(String sTitle, boolean clear);
        void reloadReviewList(int reloadTokType, int reloadType, String product_id, String order_id, int rating, boolean clear);
        void requestTitleWithCategory(int categoryId);
        void setMonthItem(int month);
        void reloadCards();
        EditText getSearchInputEdit();
        int getDeliveryFee();
        int getFreeFee();

    }

    // 변수 초기화 함수
    void initVariables(){

        // Resets the per-row view references before each bind. A field that the new holder does
        // not supply ends up null here instead of still pointing at a view from the previously
        // bound row. The address fields tvPostCode, tvPostAddress and editAddress are not reset.
        // They stay set until unbind runs or bindShippingTab or bindEditModify replaces them.
        title = null;
        textView = null;
        imageView = null;
        markImageView = null;
        themeImageView = null;
        title_desc = null;
        title_image = null;
        userImageView = null;
        youtubeView = null;
        indicator = null;
        indicator_store = null;
        slider = null;
        textHeadTitle = null;
        themeTextView = null;
        indicatorLayout = null;
        btnPlayImageView = null;
        purchaseButton = null;
        autoFitTextView = null;

        autofitTextViewTitle = null;
        autofitTextViewTitleDesc = null;

        videoView = null;


    }


    /**
     * Per-bind view references. onBindViewHolder fills them from the CommonViewHolder, and
     * CommonElementProc methods that receive this adapter read them. They hold only the row being
     * bound at that moment, so code that reads them later, such as a click handler, sees whichever
     * row was bound most recently.
     */
    public WebImageView imageView = null;
    public WebImageView themeImageView = null;
    public WebImageView title_image = null;
    public WebImageView userImageView = null;

    public TextView title = null;
    public TextView textView = null;
    public TextView title_desc = null;
    public TextView textHeadTitle = null;
    public TextView themeTextView = null;
    /**
     * Address views of the shipping or order-edit row. bindShippingTab or bindEditModify sets
     * them, setPostCode fills them, setSelectShippingTab and setFocusDetailAddr read them, and
     * unbind clears them. initVariables does not touch them, so they survive the binds of other
     * rows in the same list.
     */
    public TextView tvPostCode = null;
    public TextView tvPostAddress = null;
    public EditText editAddress = null;

    public AutofitTextView autofitTextViewTitle = null;
    public AutofitTextView autofitTextViewTitleDesc = null;

    public LinearLayout indicatorLayout = null;
    public LinearLayout purchaseButton = null;

    public CharacterWrapTextView autoFitTextView = null;

    public ImageView btnPlayImageView = null;
    public ImageView markImageView = null;

    public WebView youtubeView = null;
    public Indicator indicator = null;
    public Indicator_store indicator_store = null;
    public Slider slider = null;
    public VideoView videoView = null;


    // 0. onCreateViewHolder 에서 타입별로 view 만들어줌.
    public View onCreateViewHolder(Context context, ViewGroup parent, int viewType) {

        // Picks a layout for each DataType. Several types share one layout, and some are only
        // inflated: they have no case in onBindViewHolder and are shown exactly as the XML defines
        // them.
        View view;
        // viewType must be a DataType ordinal produced by the same enum. A value outside the
        // enum's range makes values()[viewType] throw ArrayIndexOutOfBoundsException before any
        // layout is chosen.
        ContentElementData.DataType dataType = ContentElementData.DataType.values()[viewType];
        // Every case inflates with attachToRoot false. The parent's layout params are then applied
        // to the new view, while adding it to the parent is left to RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        switch(dataType){
            case TYPE_YOUTUBE:
                // This case casts the context to MainActivity to read the display size. Video rows
                // can therefore only be created while the list is hosted by that activity.
                Point p = new Point();
                ((MainActivity)context).getWindowManager().getDefaultDisplay().getSize(p);

                view = inflater.inflate(R.layout.content_item_video, parent, false);
                WebView web = (WebView)view.findViewById(R.id.youtube_view);
                // The player's height is set to 56% of the screen width, close to a 16:9 frame. On
                // a display 1080 pixels wide it becomes (int)(1080 × 0.56) = 604 pixels. The width
                // comes from the layout itself.
                web.getLayoutParams().height = (int) (p.x * 0.56f);
                break;
            // TYPE_HEAD has no case in onBindViewHolder, so this row always shows
            // content_item_head exactly as inflated.
            case TYPE_HEAD:
                view = inflater.inflate(R.layout.content_item_head, parent, false);
                break;

            case TYPE_IMAGE:
                view = inflater.inflate(R.layout.content_item_image, parent, false);
                break;

            case TYPE_TITLE:
                view = inflater.inflate(R.layout.content_item_title, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_VERTICAL_P_TITLE:
                view = inflater.inflate(R.layout.product_detail_vertical_recomm_title, parent, false);
                break;
            // Neither this type nor TYPE_SEPORATOR_COMMON below has a bind case; both render their
            // static layouts.
            case TYPE_PRODUCT_DETAIL_BLANK:
                view = inflater.inflate(R.layout.content_item_blank, parent, false);
                break;
            case TYPE_SEPORATOR_COMMON:
                view = inflater.inflate(R.layout.seporator_common, parent, false);
                break;

            case TYPE_SETTING_PAGE:
                view = inflater.inflate(R.layout.setting_page, parent, false);
                break;
            case TYPE_SETTING_TITLE:
                view = inflater.inflate(R.layout.setting_title, parent, false);
                break;
            // TYPE_SETTING_ACCOUNT is inflated here but never bound, unlike the other setting rows
            // around it.
            case TYPE_SETTING_ACCOUNT:
                view = inflater.inflate(R.layout.setting_account, parent, false);
                break;
            case TYPE_SETTING_NORMAL:
                view = inflater.inflate(R.layout.setting_normal, parent, false);
                break;
            case TYPE_SETTING_LOGIN:
                view = inflater.inflate(R.layout.setting_login, parent, false);
                break;
            case TYPE_SETTING_SERVICE:
                view = inflater.inflate(R.layout.setting_service, parent, false);
                break;
            case TYPE_SETTING_UNREGIST:
                view = inflater.inflate(R.layout.setting_unregist, parent, false);
                break;
            case TYPE_SETTING_UNREGIST_KAKAOFEED:
                view = inflater.inflate(R.layout.setting_unregist_kakaofeed, parent, false);
                break;
            case TYPE_SETTING_LOGOUT:
                view = inflater.inflate(R.layout.setting_logout, parent, false);
                break;
            case TYPE_SETTING_LABEL:
                view = inflater.inflate(R.layout.setting_label, parent, false);
                break;

            case TYPE_MYPAGE_UNREGISTER:
                view = inflater.inflate(R.layout.mypage_unregister, parent, false);
                break;

            /////////////////////////////////////// 거실 /////////////////////////////////////////////////////
            case TYPE_HOME_MAIN_CONTENT:
                view = inflater.inflate(R.layout.home_main_content, parent, false);
                break;
            // These four home types share home_main_type_one. The bind switch sends each one to
            // its own CommonElementProc method, so they differ only in how they are filled, not in
            // their views.
            case TYPE_HOME_MAIN_CONTENT_TYPE_ONE:
                view = inflater.inflate(R.layout.home_main_type_one, parent, false);
                break;
            case TYPE_HOME_MAIN_TYPE_BEST:
                view = inflater.inflate(R.layout.home_main_type_one, parent, false);
                break;
            case TYPE_HOME_MAIN_TYPE_NEW:
                view = inflater.inflate(R.layout.home_main_type_one, parent, false);
                break;
            case TYPE_HOME_MAIN_TYPE_LIMITED:
                view = inflater.inflate(R.layout.home_main_type_one, parent, false);
                break;
            case TYPE_HOME_MAIN_TAG:
                view = inflater.inflate(R.layout.homefeed_main_tag, parent, false);
                break;
            case TYPE_HOME_MAIN_BEST_TAG:
                view = inflater.inflate(R.layout.home_main_best_tag, parent, false);
                break;
            case TYPE_HOME_MAIN_VIDEO_CONTENT:
                view = inflater.inflate(R.layout.home_main_video_content, parent, false);
                break;
            case TYPE_HOME_FEED_TAG:
                view = inflater.inflate(R.layout.home_feed_tag, parent, false);
                break;
            case TYPE_HOME_YOUTUBE_LIST:
                view = inflater.inflate(R.layout.home_main_youtube_list, parent, false);
                break;
            case TYPE_HOME_MAIN_VIDEO_PRODUCT:
                view = inflater.inflate(R.layout.home_main_video_product, parent, false);
                break;
            // TYPE_HOME_BANNER and TYPE_HOME_BANNER3 share home_main_banner, while
            // TYPE_HOME_BANNER2 has its own layout. Each of the three has a separate binder.
            case TYPE_HOME_BANNER:
                view = inflater.inflate(R.layout.home_main_banner, parent, false);
                break;
            case TYPE_HOME_BANNER2:
                view = inflater.inflate(R.layout.home_main_banner2, parent, false);
                break;
            case TYPE_HOME_BANNER3:
                view = inflater.inflate(R.layout.home_main_banner, parent, false);
                break;
            // Four types reuse home_main_exhibition. In binding, TYPE_HOME_EXHIBITION and
            // TYPE_HOME_YOUTUBE receive the position and this adapter. The two feed exhibitions go
            // to homefeed_exhibition1 and homefeed_exhibition2 without either.
            case TYPE_HOME_EXHIBITION:
                view = inflater.inflate(R.layout.home_main_exhibition, parent, false);
                break;
            case TYPE_HOME_EXHIBITION1:
                view = inflater.inflate(R.layout.home_main_exhibition, parent, false);
                break;
            case TYPE_HOME_EXHIBITION2:
                view = inflater.inflate(R.layout.home_main_exhibition, parent, false);
                break;
            case TYPE_HOME_YOUTUBE:
                view = inflater.inflate(R.layout.home_main_exhibition, parent, false);
                break;
            case TYPE_HOME_REQUEST_KAKAO:
                view = inflater.inflate(R.layout.home_main_request_kakao, parent, false);
                break;
            case TYPE_HOME_NOTICE:
                view = inflater.inflate(R.layout.home_main_notice, parent, false);
                break;
            case TYPE_HOME_CATEGORY_PRODUCT:
                view = inflater.inflate(R.layout.home_main_category_product, parent, false);
                break;
            case TYPE_HOME_MAIN_NEW_CUISINE:
                view = inflater.inflate(R.layout.home_main_new_cuisine, parent, false);
                break;
            case TYPE_HOME_MAIN_INFLUENCER:
                view = inflater.inflate(R.layout.home_main_influncer, parent, false);
                break;
            case TYPE_HOME_MAIN_CATEGORY_PRODUCT_V4:
                view = inflater.inflate(R.layout.home_main_category_product_v4, parent, false);
                break;
            case TYPE_HOME_MAIN_POPULAR_PRODUCT:
                view = inflater.inflate(R.layout.home_main_popular_product, parent, false);
                break;
            // Both home category types inflate home_main_category_1 and are told apart only by
            // their binders, home_main_category_1 and home_main_category_2.
            case TYPE_HOME_MAIN_CATEGORY_1:
                view = inflater.inflate(R.layout.home_main_category_1, parent, false);
                break;
            case TYPE_HOME_MAIN_CATEGORY_2:
                view = inflater.inflate(R.layout.home_main_category_1, parent, false);
                break;
            case TYPE_HOME_MAIN_TABLE_MENTOR:
                view = inflater.inflate(R.layout.home_main_table_mentor, parent, false);
                break;
            case TYPE_HOME_MAIN_TABLE_MENTOR_TYPE_B:
                view = inflater.inflate(R.layout.home_main_table_mentor_type_b, parent, false);
                break;
            case TYPE_HOME_MAIN_STYLE:
                view = inflater.inflate(R.layout.home_main_style, parent, false);
                break;

            case TYPE_RECIPE_MAIN_CONTENT:
                view = inflater.inflate(R.layout.recipe_main_content, parent, false);
                break;
            // The recipe separator has no bind case and is shown as inflated.
            case TYPE_RECIPE_MAIN_SEPORATOR:
                view = inflater.inflate(R.layout.recipe_main_seporator, parent, false);
                break;
            case TYPE_RECIPE_LIST_SLIDER:
                view = inflater.inflate(R.layout.recipe_list_slider, parent, false);
                break;
            case TYPE_RECIPE_LIST_SLIDER_2:
                view = inflater.inflate(R.layout.recipe_list_slider_2, parent, false);
                break;
            case TYPE_SHOP_LIST_SLIDER:
                view = inflater.inflate(R.layout.shop_list_slider, parent, false);
                break;

            case TYPE_RECIPE_MAIN_THEMES:
                view = inflater.inflate(R.layout.recipe_main_themes, parent, false);
                break;
            case TYPE_RECIPE_MAIN_EXHIBITOM:
                view = inflater.inflate(R.layout.recipe_main_exhibition, parent, false);
                break;
            case TYPE_RECIPE_MAIN_TABLE_MENTOR:
                view = inflater.inflate(R.layout.recipe_main_table_mentor, parent, false);
                break;
            case TYPE_RECIPE_MAIN_OTHER_RECIPE_TITLE:
                view = inflater.inflate(R.layout.recipe_main_other_recipe_title, parent, false);
                break;
            case TYPE_RECIPE_MAIN_OTHER_RECIPE:
                view = inflater.inflate(R.layout.recipe_main_other_recipe, parent, false);
                break;
            case TYPE_RECIPE_MAIN_MORE:
                view = inflater.inflate(R.layout.recipe_main_more, parent, false);
                break;
            // The category list item inflates recipe_filter and is bound by the recipe_filter
            // method, not by a method named after its type.
            case TYPE_RECIPE_CATEGORY_LIST_ITEM:
                view = inflater.inflate(R.layout.recipe_filter, parent, false);
                break;
            case TYPE_RECIPE_CATEGORY_BANNER:
                view = inflater.inflate(R.layout.recipe_category_banner, parent, false);
                break;
            case TYPE_RECIPE_CATEGORY_CHIP:
                view = inflater.inflate(R.layout.recipe_category_chip, parent, false);
                break;
            case TYPE_RECIPE_CATEGORY_OPTIONS:
                view = inflater.inflate(R.layout.recipe_category_options, parent, false);
                break;

            // Theme cells, exhibition cells, search items, user-home items and item cells all
            // inflate recipe_user_home_item. Each type has its own binder, so their differences
            // lie in binding only.
            case TYPE_RECIPE_THEME_LIST_CELL:
                view = inflater.inflate(R.layout.recipe_user_home_item, parent, false);
                break;
            case TYPE_RECIPE_EXHIBITION_LIST_CELL:
                view = inflater.inflate(R.layout.recipe_user_home_item, parent, false);
                break;
            case TYPE_RECIPE_EXHIBITION_LIST_CELL_V4:
                view = inflater.inflate(R.layout.recipe_exhibition_list_item_v4, parent, false);
                break;
            case TYPE_RECIPE_EXHIBITION_LIST_ITEM_CELL_V4:
                view = inflater.inflate(R.layout.recipe_exhibition_list_item_cell_v4, parent, false);
                break;

            case TYPE_RECIPE_VIEW_HEAD:
                view = inflater.inflate(R.layout.recipe_item_head, parent, false);
                break;
            case TYPE_RECIPE_VIEW_TITLE:
                view = inflater.inflate(R.layout.recipe_view_title, parent, false);
                break;
            case TYPE_RECIPE_VIEW_INFO:
                view = inflater.inflate(R.layout.recipe_view_info, parent, false);
                break;
            case TYPE_RECIPE_VIEW_DESCRIPTION:
                view = inflater.inflate(R.layout.recipe_view_description, parent, false);
                break;
            case TYPE_RECIPE_VIEW_BANNER:
                view = inflater.inflate(R.layout.recipe_detail_banner, parent, false);
                break;

            case TYPE_RECIPE_VIEW_INGREDIENT_LABEL:
                view = inflater.inflate(R.layout.recipe_view_ingredient_label, parent, false);
                break;
            case TYPE_RECIPE_VIEW_INGREDIENT_ITEM:
                view = inflater.inflate(R.layout.recipe_view_ingredient_item, parent, false);
                break;
            // The recipe view separator and TYPE_RECIPE_LIST_LINE below have no bind case; both
            // keep their inflated look.
            case TYPE_RECIPE_VIEW_SEPORATOR:
                view = inflater.inflate(R.layout.recipe_view_seporator, parent, false);
                break;

            case TYPE_RECIPE_VIEW_STEP:
                view = inflater.inflate(R.layout.recipe_view_step, parent, false);
                break;
            case TYPE_RECIPE_VIEW_STEP_PRODUCT:
                view = inflater.inflate(R.layout.recipe_view_step_product, parent, false);
                break;
            case TYPE_RECIPE_VIEW_INGREDIENT_QUANTIFY:
                view = inflater.inflate(R.layout.recipe_view_quantify, parent, false);
                break;
            case TYPE_RECIPE_LIST_LINE:
                view = inflater.inflate(R.layout.recipe_list_line, parent, false);
                break;

            case TYPE_RECIPE_SEARCH_RECOMMEND_TITLE:
                view = inflater.inflate(R.layout.recipe_search_recommend_title, parent, false);
                break;
            case TYPE_RECIPE_SEARCH_RECOMMEND_ITEM:
                view = inflater.inflate(R.layout.recipe_search_recommend_item, parent, false);
                break;
            case TYPE_RECIPE_SEARCH_RESULT_TITLE:
                view = inflater.inflate(R.layout.recipe_search_result_title, parent, false);
                break;
            case TYPE_KGUIDE_SEARCH_RESULT_TITLE:
                view = inflater.inflate(R.layout.kguide_search_result_title, parent, false);
                break;
            case TYPE_PRODUCT_SEARCH_RESULT_TITLE:
                view = inflater.inflate(R.layout.shop_search_result_title, parent, false);
                break;
            // Search results reuse the user-home item layout. The variant without a bookmark has a
            // separate layout and a separate binder.
            case TYPE_RECIPE_SEARCH_ITEM:
                view = inflater.inflate(R.layout.recipe_user_home_item, parent, false);
                break;

            case TYPE_RECIPE_SEARCH_ITEM_NOT_BOOKMARK:
                view = inflater.inflate(R.layout.recipe_user_home_item_not_bookmark, parent, false);
                break;
            case TYPE_KGUIDE_SEARCH_ITEM:
                view = inflater.inflate(R.layout.kguide_search_item, parent, false);
                break;

            case TYPE_RECIPE_VIEW_PRODUCTS:
                view = inflater.inflate(R.layout.recipe_view_products, parent, false);
                break;
            case TYPE_RECIPE_QUANTIFY_IMAGE:
                view = inflater.inflate(R.layout.recipe_quantify_image, parent, false);
                break;

            case TYPE_RECIPE_USER_HOME_HEAD:
                view = inflater.inflate(R.layout.recipe_user_home_head, parent, false);
                break;
            // Two labels share one inflation. In binding, TYPE_RECIPE_USER_HOME_ITEM goes to
            // recipe_user_home_item and TYPE_RECIPE_ITEM_CELL goes to recipe_item_cell.
            case TYPE_RECIPE_USER_HOME_ITEM:
            case TYPE_RECIPE_ITEM_CELL:
                view = inflater.inflate(R.layout.recipe_user_home_item, parent, false);
                break;
            case TYPE_RECIPE_USER_HOME_ITEM_EMPTY:
                view = inflater.inflate(R.layout.recipe_user_home_item_empty, parent, false);
                break;

            case TYPE_MYPAGE_GUEST_VIEW:
                view = inflater.inflate(R.layout.mypage_guest_empty_view, parent, false);
                break;

            // The empty-state and info layouts from here through TYPE_ENABLE_ORDER_REVIEW_INFO
            // have no bind case. In this group only TYPE_MY_POINT_USE_LIST_HEAD, TYPE_SERVICE_INFO
            // and TYPE_OPEN_SOURCE_LIST are bound.
            case TYPE_ALL_EMPTY:
                view = inflater.inflate(R.layout.all_empty, parent, false);
                break;
            case TYPE_FILTER_EMPTY:
                view = inflater.inflate(R.layout.filter_empty, parent, false);
                break;
            case TYPE_ORDER_REVIEW_EMPTY_WRITE:
                view = inflater.inflate(R.layout.order_review_empty, parent, false);
                break;
            case TYPE_ORDER_REVIEW_EMPTY_READ:
                view = inflater.inflate(R.layout.order_review_empty_read, parent, false);
                break;
            case TYPE_POINT_USE_LIST_EMPTY:
                view = inflater.inflate(R.layout.point_use_list_empty, parent, false);
                break;
            case TYPE_ENABLE_ORDER_REVIEW_INFO:
                view = inflater.inflate(R.layout.order_review_info, parent, false);
                break;
            case TYPE_MY_POINT_USE_LIST_HEAD:
                view = inflater.inflate(R.layout.point_use_list_head, parent, false);
                break;
            case TYPE_SERVICE_INFO:
                view = inflater.inflate(R.layout.service_info, parent, false);
                break;
            case TYPE_OPEN_SOURCE_LIST:
                view = inflater.inflate(R.layout.open_soure_list, parent, false);
                break;

            // The plus and minus point cells inflate different layouts but bind through the
            // identical my_point_use_list_cell call. Any visible difference between them comes
            // from the layout.
            case TYPE_POINT_USE_LIST_CELL:
                view = inflater.inflate(R.layout.point_use_list_cell, parent, false);
                break;
            case TYPE_POINT_USE_LIST_CELL_MINUS:
                view = inflater.inflate(R.layout.point_use_list_cell_minus, parent, false);
                break;
            case TYPE_REVIEW_WRITE_PRODUCT_INFO:
                view = inflater.inflate(R.layout.review_write_product_info, parent, false);
                break;
            case TYPE_REVIEW_WRITE_RATING:
                view = inflater.inflate(R.layout.review_write_rating, parent, false);
                break;
            case TYPE_RECIPE_SEARCH_NO_DATA:
                view = inflater.inflate(R.layout.recipe_search_no_data, parent, false);
                break;
            case TYPE_RECIPE_LIST_BANNER_ITEM:
                view = inflater.inflate(R.layout.recipe_list_banner_item, parent, false);
                break;
            case TYPE_RECIPE_PUBLISHER:
                view = inflater.inflate(R.layout.recipe_publisher, parent, false);
                break;
            // Both "my" tag types reuse product_tag_first, the layout of TYPE_PRODUCT_TAG_FIRST,
            // but each binds through its own method: myRecipe_tag or myOrder_tag.
            case TYPE_MY_RECIPE_TAG:
                view = inflater.inflate(R.layout.product_tag_first, parent, false);
                break;
            case TYPE_MY_ORDER_TAG:
                view = inflater.inflate(R.layout.product_tag_first, parent, false);
                break;
            case TYPE_MY_ORDER_LIST_ITEM:
                view = inflater.inflate(R.layout.mypage_all_order_list, parent, false);
                break;
            case TYPE_EMPTY_MY_RECIPE_TAG:
                view = inflater.inflate(R.layout.book_mark_empty_tag, parent, false);
                break;

            case TYPE_SHOP_LIST_SPINNER:
                view = inflater.inflate(R.layout.shop_list_spinner, parent, false);
                break;
            // The store-tab spinner and the custom spinner share custom_spinner. They are bound by
            // set_store_tab_spinner and set_custom_spinner respectively.
            case TYPE_STORE_TAB_SPINNER:
                view = inflater.inflate(R.layout.custom_spinner, parent, false);
                break;
            case TYPE_CUSTOM_SPINNER:
                view = inflater.inflate(R.layout.custom_spinner, parent, false);
                break;
            case TYPE_SPINNER_TYPE_1:
                view = inflater.inflate(R.layout.spinner_type_1, parent, false);
                break;
            case TYPE_SPINNER_TYPE_2:
                view = inflater.inflate(R.layout.spinner_type_2, parent, false);
                break;
            case TYPE_TAG_VIEW:
                view = inflater.inflate(R.layout.tag_view, parent, false);
                break;
            case TYPE_ORDER_STATUS_SPINNER:
                view = inflater.inflate(R.layout.order_status_spinner, parent, false);
                break;
            case TYPE_TAB_MONTH:
                view = inflater.inflate(R.layout.tab_month, parent, false);
                break;
            case TYPE_ENABLE_WRITE_REVIEW_ITEM:
                view = inflater.inflate(R.layout.enable_write_review_item, parent, false);
                break;
            case TYPE_REVIEW_READ_SPINNER:
                view = inflater.inflate(R.layout.my_review_spinner, parent, false);
                break;
            case TYPE_REVIEW_READ_CELL:
                view = inflater.inflate(R.layout.my_review_cell, parent, false);
                break;
            case TYPE_REVIEW_READ_CELL_HIDE:
                view = inflater.inflate(R.layout.my_review_cell_hide, parent, false);
                break;

            // The empty wish list layout has no bind case.
            case TYPE_WISH_LIST_EMPTY:
                view = inflater.inflate(R.layout.wish_list_empty, parent, false);
                break;
            case TYPE_COMMON_CUSTOM_SPINNER:
                view = inflater.inflate(R.layout.common_custom_spinner, parent, false);
                break;
            // The four spacer types take their size and colour straight from the element when
            // bound. They use data.dp, data.dp_float for the _NEW variant, data.color, and
            // data.tag for the _NAME variant, which reuses the _WITH_COLOR layout.
            case TYPE_LAYOUT_EMPTY:
                view = inflater.inflate(R.layout.layout_empty, parent, false);
                break;
            case TYPE_LAYOUT_EMPTY_WITH_COLOR:
                view = inflater.inflate(R.layout.layout_empty_with_color, parent, false);
                break;
            case TYPE_LAYOUT_EMPTY_WITH_COLOR_NEW:
                view = inflater.inflate(R.layout.layout_empty_with_color_new, parent, false);
                break;
            case TYPE_LAYOUT_EMPTY_WITH_COLOR_NAME:
                view = inflater.inflate(R.layout.layout_empty_with_color, parent, false);
                break;
            // The theme tab header and TYPE_RECIPE_ALL_LIST_TAB have no bind case.
            // TYPE_BOOKMARK_ALL_LIST_TAB shares sticky_header_all with the latter and is the only
            // one of the three that set_bookmark_tab binds.
            case TYPE_RECIPE_THEME_LIST_TAB:
                view = inflater.inflate(R.layout.sticky_header_theme, parent, false);
                break;
            case TYPE_BOOKMARK_ALL_LIST_TAB:
                view = inflater.inflate(R.layout.sticky_header_all, parent, false);
                break;
            case TYPE_RECIPE_ALL_LIST_TAB:
                view = inflater.inflate(R.layout.sticky_header_all, parent, false);
                break;
            case TYPE_RECIPE_ALL_ITEM_LEFT:
                view = inflater.inflate(R.layout.recipe_all_item_left, parent, false);
                break;
            case TYPE_RECIPE_ALL_ITEM_RIGHT:
                view = inflater.inflate(R.layout.recipe_all_item_right, parent, false);
                break;

            // The guide "no data" row and TYPE_KGUIDE_LIST_TAB are never bound. Only the recipe
            // search's no-data row goes through search_no_data.
            case TYPE_KGUIDE_SEARCH_NO_DATA:
                view = inflater.inflate(R.layout.kguide_search_no_data, parent, false);
                break;
            case TYPE_KGUIDE_TITLE:
                view = inflater.inflate(R.layout.recipe_guide_title, parent, false);
                break;
            case TYPE_KGUIDE_TEXT:
                view = inflater.inflate(R.layout.recipe_guide_text, parent, false);
                break;
            case TYPE_KGUIDE_LIST_ITEM:
                view = inflater.inflate(R.layout.recipe_guide_list_cell, parent, false);
                break;
            case TYPE_KGUIDE_LIST_TOP_MENU:
                view = inflater.inflate(R.layout.kguide_main_top_menu, parent, false);
                break;
            case TYPE_KGUIDE_LIST_TAB:
                view = inflater.inflate(R.layout.sticky_header_kguide, parent, false);
                break;
            case TYPE_KGUIDE_PUBLISHER:
                view = inflater.inflate(R.layout.kguide_publisher, parent, false);
                break;
            case TYPE_KGUIDE_PUBLISHER_PROFILE:
                view = inflater.inflate(R.layout.recipe_guide_publisher_profile, parent, false);
                break;
            case TYPE_KGUIDE_PUBLISHER_BUTTON:
                view = inflater.inflate(R.layout.recipe_guide_publisher_button, parent, false);
                break;
            case TYPE_KGUIDE_IMAGE:
                view = inflater.inflate(R.layout.recipe_guide_image, parent, false);
                break;

            // Ten head variants share style_detail_head. The bind switch gives each one its own
            // style_detail_head_N method, from the plain head through _10.
            case TYPE_STYLE_DETAIL_HEAD:
            case TYPE_STYLE_DETAIL_HEAD_2:
            case TYPE_STYLE_DETAIL_HEAD_3:
            case TYPE_STYLE_DETAIL_HEAD_4:
            case TYPE_STYLE_DETAIL_HEAD_5:
            case TYPE_STYLE_DETAIL_HEAD_6:
            case TYPE_STYLE_DETAIL_HEAD_7:
            case TYPE_STYLE_DETAIL_HEAD_8:
            case TYPE_STYLE_DETAIL_HEAD_9:
            case TYPE_STYLE_DETAIL_HEAD_10:
                view = inflater.inflate(R.layout.style_detail_head, parent, false);
                break;

            case TYPE_STYLE_DETAIL_PUBLISHER:
                view = inflater.inflate(R.layout.style_detail_publisher, parent, false);
                break;
            case TYPE_STYLE_DETAIL_REPLAY:
                view = inflater.inflate(R.layout.style_detail_replay, parent, false);
                break;
            case TYPE_STYLE_DETAIL_RELATED_STYLE:
                view = inflater.inflate(R.layout.style_detail_related_style, parent, false);
                break;
            case TYPE_STYLE_DETAIL_BANNER:
                view = inflater.inflate(R.layout.style_detail_banner, parent, false);
                break;

            case TYPE_STYLE_PUBLISHER_HEAD:
                view = inflater.inflate(R.layout.style_publisher_head, parent, false);
                break;
            case TYPE_STYLE_PUBLISHER_ITEMS:
                view = inflater.inflate(R.layout.style_publisher_items, parent, false);
                break;

            case TYPE_STYLE_WRITE_ITEM:
                view = inflater.inflate(R.layout.style_write_item_fragment, parent, false);
                break;
            case TYPE_STYLE_WRITE_RECIPE_TAG:
                view = inflater.inflate(R.layout.style_recipe_tag_item, parent, false);
                break;
            case TYPE_STYLE_WRITE_HASH_TAG_ITEM:
                view = inflater.inflate(R.layout.style_research_hash_tag_item, parent, false);
                break;
            case TYPE_STYLE_WRITE_HASH_TAG_ADD_ITEM:
                view = inflater.inflate(R.layout.style_research_hash_tag_add_item, parent, false);
                break;
            case TYPE_STYLE_WRITE_PRODUCT_ITEM:
                view = inflater.inflate(R.layout.style_research_product_tag_item, parent, false);
                break;
            case TYPE_STYLE_WRITE_PRODUCT_ITEM_ADD:
                view = inflater.inflate(R.layout.style_research_product_tag_item_add, parent, false);
                break;
            // The product-tag line in the style editor has no bind case.
            case TYPE_STYLE_WRITE_PRODUCT_ITEM_LINE:
                view = inflater.inflate(R.layout.style_research_product_tag_item_line, parent, false);
                break;

            case TYPE_PRODUCT_NORMAL:
                view = inflater.inflate(R.layout.product_normal, parent, false);
                break;
            case TYPE_PRODUCT_GROUP:
                view = inflater.inflate(R.layout.product_group, parent, false);
                break;
            case TYPE_PRODUCT_SUMMARY:
                view = inflater.inflate(R.layout.product_summary, parent, false);
                break;
            case TYPE_PRODUCT_HALFCOOKED:
                view = inflater.inflate(R.layout.product_halfcooked, parent, false);
                break;
            case TYPE_PRODUCT_CATEGORY_ITEM:
                view = inflater.inflate(R.layout.product_category_item, parent, false);
                break;
            case TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN:
                view = inflater.inflate(R.layout.product_category_item_shop_main, parent, false);
                break;
            case TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB:
                view = inflater.inflate(R.layout.product_category_item_shop_tab, parent, false);
                break;
            case TYPE_PRODUCT_BRAND_ITEM:
                view = inflater.inflate(R.layout.product_brand_item, parent, false);
                break;
            case TYPE_PRODUCT_BANNER_ITEM:
                view = inflater.inflate(R.layout.product_banner_item, parent, false);
                break;
            case TYPE_PRODUCT_LIST_BANNER_ITEM:
                view = inflater.inflate(R.layout.product_list_banner_item, parent, false);
                break;
            // TYPE_PRODUCT_TAB inflates shop_tab_layout like TYPE_SHOP_TAB_LAYOUT. Only
            // TYPE_SHOP_TAB_LAYOUT is bound, through shop_tab_layout.
            case TYPE_PRODUCT_TAB:
                view = inflater.inflate(R.layout.shop_tab_layout, parent, false);
                break;
            case TYPE_EXHIBITION_TITLE:
                view = inflater.inflate(R.layout.exhibition_title, parent, false);
                break;
            case TYPE_EXHIBITION_TITLE_WITH_BANNER:
                view = inflater.inflate(R.layout.exhibition_title_with_banner, parent, false);
                break;
            case TYPE_EXHIBITION_TITLE_WITH_BANNER_BRAND:
                view = inflater.inflate(R.layout.exhibition_title_with_banner_brand, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_SLIDER:
                view = inflater.inflate(R.layout.product_detail_slider, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_HEAD:
                view = inflater.inflate(R.layout.product_detail_head, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_TAB:
                view = inflater.inflate(R.layout.product_detail_tab, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_LABEL:
                view = inflater.inflate(R.layout.product_detail_label, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_ITEM:
                view = inflater.inflate(R.layout.product_detail_item, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_RULE:
                view = inflater.inflate(R.layout.product_detail_rule, parent, false);
                break;
            // TYPE_PRODUCT_DETAIL_RULES is inflated but not bound; TYPE_PRODUCT_DETAIL_RULE and
            // the expandable variant are.
            case TYPE_PRODUCT_DETAIL_RULES:
                view = inflater.inflate(R.layout.product_detail_rules, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_RULES_EXPANDABLE:
                view = inflater.inflate(R.layout.product_detail_rules_expandable, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_INIT:
                view = inflater.inflate(R.layout.product_detail_review_init, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST:
                view = inflater.inflate(R.layout.product_detail_review_list, parent, false);
                break;
            // Six review-list variants share product_detail_review_item, and all six bind through
            // the product_detail_review_item method.
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_1:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_2:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_3:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_4:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_5:
                view = inflater.inflate(R.layout.product_detail_review_item, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_PAGE:
                view = inflater.inflate(R.layout.product_detail_review_page, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_REQUEST_KAKAO:
                view = inflater.inflate(R.layout.product_detail_request_kakao, parent, false);
                break;
            case TYPE_PRODUCT_DETAIL_DIVISION:
                view = inflater.inflate(R.layout.product_detail_section_title, parent, false);
                break;
            // The no-item row has no bind case.
            case TYPE_PRODUCT_NO_ITEM:
                view = inflater.inflate(R.layout.product_no_item, parent, false);
                break;
            case TYPE_PRODUCT_BOTTOM:
                view = inflater.inflate(R.layout.product_bottom, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE:
                view = inflater.inflate(R.layout.product_image, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE_REDIRECT:
                view = inflater.inflate(R.layout.product_image_redirect, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE_REDIRECT_HIDE:
                view = inflater.inflate(R.layout.product_image_redirect_hide, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE_PREVIEW:
                view = inflater.inflate(R.layout.product_image_preview, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE_GLIDE:
                view = inflater.inflate(R.layout.product_image_glide, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE_TEST:
                view = inflater.inflate(R.layout.product_image_test, parent, false);
                break;
            // The first-image and redirect-first-image types share product_image_first but have
            // separate binders.
            case TYPE_PRODUCT_IMAGE_FIRST:
                view = inflater.inflate(R.layout.product_image_first, parent, false);
                break;
            case TYPE_PRODUCT_IMAGE_REDIRECT_FIRST:
                view = inflater.inflate(R.layout.product_image_first, parent, false);
                break;
            // TYPE_PRODUCT_IMAGE_EXTRA and TYPE_IMAGE_HOLDER share product_image_extra. Only the
            // former is bound, so a holder row stays as inflated.
            case TYPE_PRODUCT_IMAGE_EXTRA:
                view = inflater.inflate(R.layout.product_image_extra, parent, false);
                break;
            case TYPE_IMAGE_HOLDER:
                view = inflater.inflate(R.layout.product_image_extra, parent, false);
                break;
            case TYPE_PRODUCT_YOUTUBE:
                view = inflater.inflate(R.layout.product_youtube, parent, false);
                break;
            // Four player types map to one layout and, in binding, to the single product_exoplayer
            // method.
            case TYPE_PRODUCT_EXOPLAYER:
            case TYPE_PRODUCT_EXOPLAYER2:
            case TYPE_PRODUCT_EXOPLAYER3:
            case TYPE_PRODUCT_EXOPLAYER4:
                view = inflater.inflate(R.layout.product_exoplayer, parent, false);
                break;
            case TYPE_PRODUCT_TAG_FIRST:
                view = inflater.inflate(R.layout.product_tag_first, parent, false);
                break;
            case TYPE_PRODUCT_TAG_LINE:
                view = inflater.inflate(R.layout.product_tag_line, parent, false);
                break;
            // The new, special and best tags and the three separator types that follow have no
            // bind case. TYPE_PRODUCT_TAG_FIRST and TYPE_PRODUCT_TAG_LINE both bind through
            // product_tag.
            case TYPE_PRODUCT_TAG_NEW:
                view = inflater.inflate(R.layout.product_tag_new, parent, false);
                break;
            case TYPE_PRODUCT_TAG_SPECIAL:
                view = inflater.inflate(R.layout.product_tag_special, parent, false);
                break;
            case TYPE_PRODUCT_TAG_BEST:
                view = inflater.inflate(R.layout.product_tag_best, parent, false);
                break;
            case TYPE_PRODUCT_SEPORATOR:
                view = inflater.inflate(R.layout.product_seporator, parent, false);
                break;
            case TYPE_PRODUCT_TAG_SEPORATOR:
                view = inflater.inflate(R.layout.product_tag_seporator, parent, false);
                break;
            case TYPE_PRODUCT_TAG_SEPORATOR_LINE:
                view = inflater.inflate(R.layout.product_tag_seporator_line, parent, false);
                break;
            case TYPE_PRODUCT_SCROLL_NEXT:
                view = inflater.inflate(R.layout.product_scroll_next, parent, false);
                break;
            // None of the "more" or "event" types from here through TYPE_EVENT_ITEM_EMPTY have a
            // bind case; they show their layouts unchanged.
            case TYPE_MORE_HEAD:
                view = inflater.inflate(R.layout.more_head, parent, false);
                break;
            case TYPE_MORE_USER:
                view = inflater.inflate(R.layout.more_user, parent, false);
                break;
            case TYPE_MORE_MENU:
                view = inflater.inflate(R.layout.more_menu, parent, false);
                break;
            case TYPE_MORE_BANNER:
                view = inflater.inflate(R.layout.more_banner, parent, false);
                break;
            case TYPE_EVENT_HEAD:
                view = inflater.inflate(R.layout.event_head, parent, false);
                break;
            case TYPE_EVENT_TAB:
                view = inflater.inflate(R.layout.event_tab, parent, false);
                break;
            case TYPE_EVENT_ITEM:
                view = inflater.inflate(R.layout.event_item, parent, false);
                break;
            case TYPE_EVENT_ITEM_SEPORATOR:
                view = inflater.inflate(R.layout.event_item_seporator, parent, false);
                break;
            case TYPE_EVENT_ITEM_EMPTY:
                view = inflater.inflate(R.layout.event_item_empty, parent, false);
                break;
            // recomm_container serves TYPE_RECOMM_RECIPES, TYPE_RECOMM_PRODUCTS and
            // TYPE_RECIPE_MY_BOOK_MARK. homefeed_container, just below, serves four feed and video
            // list types. Each type has a separate binder.
            case TYPE_RECOMM_RECIPES:
                view = inflater.inflate(R.layout.recomm_container, parent, false);
                break;
            case TYPE_RECOMM_PRODUCTS:
                view = inflater.inflate(R.layout.recomm_container, parent, false);
                break;
            case TYPE_RECOMM_PRODUCTS_RECYCLER:
                view = inflater.inflate(R.layout.recomm_product_recycler, parent, false);
                break;

            case TYPE_HOME_MAIN_LIST:
                view = inflater.inflate(R.layout.homefeed_container, parent, false);
                break;
            case TYPE_HOME_MAIN_LIST_SECOND:
                view = inflater.inflate(R.layout.homefeed_container, parent, false);
                break;
            case TYPE_HOME_MAIN_BEST_LIST:
                view = inflater.inflate(R.layout.homefeed_container, parent, false);
                break;
            case TYPE_RECOMM_VIDEO:
                view = inflater.inflate(R.layout.homefeed_container, parent, false);
                break;
            case TYPE_RECIPE_MY_BOOK_MARK:
                view = inflater.inflate(R.layout.recomm_container, parent, false);
                break;
            case TYPE_MY_PAGE_ORDER_STATE:
                view = inflater.inflate(R.layout.mypage_order_status, parent, false);
                break;
            case TYPE_RECENT_ORDER:
                view = inflater.inflate(R.layout.mypage_recent_order, parent, false);
                break;
            case TYPE_MYPAGEMAIN_STYLE_BOOKMARK:
                view = inflater.inflate(R.layout.mypage_main_style_bookmark, parent, false);
                break;
            case TYPE_MYPAGEMAIN_BOOKMARK:
                view = inflater.inflate(R.layout.mypage_main_bookmark, parent, false);
                break;
            case TYPE_MYPAGEMAIN_MENU:
                view = inflater.inflate(R.layout.mypage_main_menu, parent, false);
                break;
            case TYPE_MYPAGEMAIN_TOP_MENU:
                view = inflater.inflate(R.layout.mypage_main_top_menu, parent, false);
                break;
            case TYPE_MYPAGEMAIN_TOP_MENU_NEW:
                view = inflater.inflate(R.layout.mypage_main_top_menu_new, parent, false);
                break;
            case TYPE_MY_PAGE_MENU:
                view = inflater.inflate(R.layout.mypage_menu, parent, false);
                break;
            // The refreshing view on the my-page screen is never bound.
            case TYPE_MYPAGE_REFRESHING_VIEW:
                view = inflater.inflate(R.layout.mypage_refreshing_view, parent, false);
                break;

            case TYPE_ORDER_HEAD:
                view = inflater.inflate(R.layout.order_head, parent, false);
                break;
            case TYPE_ORDER_LIST_CONTAINER:
                view = inflater.inflate(R.layout.order_list_container, parent, false);
                break;
            case TYPE_ORDER_CUSTOMER_INFO:
                view = inflater.inflate(R.layout.order_customer_info, parent, false);
                break;
            case TYPE_ORDER_SHIPPING_TAB:
                view = inflater.inflate(R.layout.order_shipping_tab, parent, false);
                break;
            case TYPE_ORDER_COUPON_INFO:
                view = inflater.inflate(R.layout.order_coupon_info, parent, false);
                break;
            case TYPE_ORDER_SHIPPING_ITEM_EMPTY:
                view = inflater.inflate(R.layout.order_shipping_item_empty, parent, false);
                break;
            case TYPE_ORDER_FINAL_PAYMENT:
                view = inflater.inflate(R.layout.order_final_payment, parent, false);
                break;
            case TYPE_ORDER_PAY_METHOD_TAB:
                view = inflater.inflate(R.layout.order_pay_method_tab, parent, false);
                break;
            case TYPE_ORDER_POINT:
                view = inflater.inflate(R.layout.order_point, parent, false);
                break;
            case TYPE_ORDER_DETAIL_CONTAINER:
                view = inflater.inflate(R.layout.order_detail_container, parent, false);
                break;
            case TYPE_ORDER_DETAIL_BUYER_INFO:
                view = inflater.inflate(R.layout.order_detail_buyer_info, parent, false);
                break;
            case TYPE_ORDER_DETAIL_PAY_INFO:
                view = inflater.inflate(R.layout.order_detail_pay_info, parent, false);
                break;
            case TYPE_ORDER_DETAIL_SHIP_INFO:
                view = inflater.inflate(R.layout.order_detail_ship_info, parent, false);
                break;
            case TYPE_ORDER_DETAIL_MENU:
                view = inflater.inflate(R.layout.order_detail_menu, parent, false);
                break;
            case TYPE_ORDER_DETAIL_CANCEL:
                view = inflater.inflate(R.layout.order_detail_cancel, parent, false);
                break;
            case TYPE_ORDER_DETAIL_CHANGE:
                view = inflater.inflate(R.layout.order_detail_change, parent, false);
                break;
            case TYPE_ORDER_DETAIL_REFUND_INFO:
                view = inflater.inflate(R.layout.order_detail_refund_info, parent, false);
                break;
            case TYPE_ORDER_DETAIL_REFUND_BANK:
                view = inflater.inflate(R.layout.order_detail_refund_bank, parent, false);
                break;
            case TYPE_ORDER_DETAIL_HEAD:
                view = inflater.inflate(R.layout.order_detail_head, parent, false);
                break;
            case TYPE_ORDER_CONFIRM_FINAL_PRICE:
                view = inflater.inflate(R.layout.order_confirm_final_price, parent, false);
                break;
            case TYPE_ORDER_CHANGE_HEAD:
                view = inflater.inflate(R.layout.order_change_head, parent, false);
                break;
            case TYPE_ORDER_CHANGE_CONTAINER:
                view = inflater.inflate(R.layout.order_change_container, parent, false);
                break;
            case TYPE_ORDER_REFUND_HEAD:
                view = inflater.inflate(R.layout.order_refund_head, parent, false);
                break;
            case TYPE_ORDER_REFUND_CONTAINER:
                view = inflater.inflate(R.layout.order_refund_container, parent, false);
                break;
            case TYPE_ORDER_EDIT_HEAD:
                view = inflater.inflate(R.layout.order_edit_head, parent, false);
                break;
            case TYPE_ORDER_CANCEL_HEAD:
                view = inflater.inflate(R.layout.order_cancel_head, parent, false);
                break;
            case TYPE_ORDER_EDIT_SHIP_INFO:
                view = inflater.inflate(R.layout.order_edit_ship_info, parent, false);
                break;
            case TYPE_ORDER_EDIT_MODIFY:
                view = inflater.inflate(R.layout.order_edit_modify, parent, false);
                break;

            // Of the mentor types, only TYPE_MENTOR_ITEM and TYPE_MENTOR_ITEM_CONTAINER are bound.
            // The empty and separator rows are static.
            case TYPE_MENTOR_ITEM:
                view = inflater.inflate(R.layout.mentor_item, parent, false);
                break;
            case TYPE_MENTOR_ITEM_EMPTY:
                view = inflater.inflate(R.layout.mentor_item_empty, parent, false);
                break;
            case TYPE_MENTOR_ITEM_SEPORATOR:
                view = inflater.inflate(R.layout.mentor_item_seporator, parent, false);
                break;
            case TYPE_MENTOR_ITEM_CONTAINER:
                view = inflater.inflate(R.layout.mentor_item_container, parent, false);
                break;

            // Of the customer-service types, only TYPE_CS_ITEM is bound. The guide and empty rows
            // are static.
            case TYPE_CS_GUIDE:
                view = inflater.inflate(R.layout.cs_guide, parent, false);
                break;
            case TYPE_CS_ITEM:
                view = inflater.inflate(R.layout.cs_item, parent, false);
                break;
            case TYPE_CS_ITEM_EMPTY:
                view = inflater.inflate(R.layout.cs_item_empty, parent, false);
                break;

            case TYPE_SHOP_TAB_LAYOUT:
                view = inflater.inflate(R.layout.shop_tab_layout, parent, false);
                break;
            case TYPE_SHOP_TAB_HEAD:
                view = inflater.inflate(R.layout.shop_tab_head, parent, false);
                break;
            case TYPE_SHOP_TAB_ITEM:
                view = inflater.inflate(R.layout.shop_tab_item, parent, false);
                break;
            case TYPE_SHOP_TAB_BRAND:
                view = inflater.inflate(R.layout.shop_tab_brand, parent, false);
                break;

            case TYPE_SHOP_TAB_CATEGORY:
                view = inflater.inflate(R.layout.shop_tab_category, parent, false);
                break;
            case TYPE_SHOP_TAB_CATEGORY_NEW:
                view = inflater.inflate(R.layout.shop_tab_category_new, parent, false);
                break;
            case TYPE_SHOP_TOP_TAG:
                view = inflater.inflate(R.layout.shop_top_tag, parent, false);
                break;

            case TYPE_SHOP_TOP_TAG_CATEGORY:
                view = inflater.inflate(R.layout.shop_top_tag_category, parent, false);
                break;
            case TYPE_SHOP_MAIN_MORE:
                view = inflater.inflate(R.layout.shop_main_more, parent, false);
                break;
            case TYPE_GO_TO_MORE:
                view = inflater.inflate(R.layout.go_to_more, parent, false);
                break;
            case TYPE_SHOP_MAIN_WIFE_CHOICE_LIST:
                view = inflater.inflate(R.layout.shop_main_wife_choice, parent, false);
                break;
            case TYPE_SHOP_MAIN_LIMITED:
                view = inflater.inflate(R.layout.shop_main_limited, parent, false);
                break;
            case TYPE_SHOP_MAIN_BEST:
                view = inflater.inflate(R.layout.shop_main_best, parent, false);
                break;
            case TYPE_SHOP_MAIN_NEW:
                view = inflater.inflate(R.layout.shop_main_new, parent, false);
                break;
            case TYPE_SHOP_MAIN_VIDEO:
                view = inflater.inflate(R.layout.shop_main_video, parent, false);
                break;
            case TYPE_SHOP_MAIN_EXHIBITION:
                view = inflater.inflate(R.layout.shop_main_exhibition, parent, false);
                break;
            case TYPE_SHOP_MAIN_CATEGORY:
                view = inflater.inflate(R.layout.shop_main_category, parent, false);
                break;
            case TYPE_SHOP_MAIN_LEAD_TO_BEST:
                view = inflater.inflate(R.layout.shop_main_lead_to_best, parent, false);
                break;

            case TYPE_SHOP_EXHIBITION:
                view = inflater.inflate(R.layout.product_cell_tab_exhibition, parent, false);
                break;

            // Only the v4 empty cart is bound, through cart_item_empty_v4. This older empty cart
            // row stays as inflated.
            case TYPE_CART_ITEM_EMPTY:
                view = inflater.inflate(R.layout.cart_item_empty, parent, false);
                break;

            case TYPE_CART_ITEM_EMPTY_V4:
                view = inflater.inflate(R.layout.cart_item_empty_v4, parent, false);
                break;

            case TYPE_CART_ITEM_CONTAINER:
                view = inflater.inflate(R.layout.cart_item_container, parent, false);
                break;

            case TYPE_CART_ITEM_V4:
                view = inflater.inflate(R.layout.cart_item_v4, parent, false);
                break;

            case TYPE_CART_SELECT_ALL_OPTION:
                view = inflater.inflate(R.layout.cart_item_select_all_option, parent, false);
                break;

            case TYPE_CART_V4_TOTAL_PRICE:
                view = inflater.inflate(R.layout.cart_v4_total_price, parent, false);
                break;

            case TYPE_SHOPPING_LIST_CONTAINER:
                view = inflater.inflate(R.layout.shoppinglist_container, parent, false);
                break;

            case TYPE_SHOPPING_LIST_MENU:
                view = inflater.inflate(R.layout.shoppinglist_menu, parent, false);
                break;

            case TYPE_CARD_REGISTER:
                view = inflater.inflate(R.layout.card_register, parent, false);
                break;

            // The empty card row and the card guide row are never bound.
            case TYPE_CARD_ITEM_EMPTY:
                view = inflater.inflate(R.layout.card_item_empty, parent, false);
                break;
            case TYPE_CARD_ITEM_GUIDE:
                view = inflater.inflate(R.layout.card_item_guide, parent, false);
                break;
            case TYPE_CARD_ITEM_CONTAINER:
                view = inflater.inflate(R.layout.card_item_container, parent, false);
                break;
            // The guide search title binds through search_recommend_title.
            // TYPE_SEARCH_INFO_CUSTOM_PRODUCT, below, has no bind case.
            case TYPE_SEARCH_KGUIDE_TITLE:
                view = inflater.inflate(R.layout.search_kguide_title, parent, false);
                break;
            case TYPE_SEARCH_INFO_CUSTOM_PRODUCT:
                view = inflater.inflate(R.layout.search_product_title, parent, false);
                break;
            case TYPE_PUBLISHER_DETAIL:
                view = inflater.inflate(R.layout.publisher_detail, parent, false);
                break;

            // The two profile heads have different layouts but bind through the same
            // publisher_profile_head call.
            case TYPE_PUBLISHER_PROFILE_HEAD:
                view = inflater.inflate(R.layout.publisher_profile_head, parent, false);
                break;
            case TYPE_PUBLISHER_PROFILE_HEAD_NO_EMPTY_VIEW:
                view = inflater.inflate(R.layout.publisher_profile_head_no_empty_view, parent, false);
                break;
            case TYPE_PRODUCT_LIST_COUNT:
                view = inflater.inflate(R.layout.product_list_count, parent, false);
                break;

            case TYPE_PRODUCT_IMAGE_SLIDE:
                view = inflater.inflate(R.layout.product_image_slide, parent, false);
                break;

            case TYPE_PRODUCT_IMAGE_LIST:
                view = inflater.inflate(R.layout.product_image_list, parent, false);
                break;

            case TYPE_PRODUCT_THREE_IMAGES:
                view = inflater.inflate(R.layout.product_three_images, parent, false);
                break;
            case TYPE_COUPON_LIST_REGISTER:
                view = inflater.inflate(R.layout.coupon_list_register, parent, false);
                break;

            // TYPE_COUPON_LIST inflates coupon_test_layout and TYPE_COUPON_LIST_REDIRECT inflates
            // coupon_list_redirect. Both bind through coupon_list.
            case TYPE_COUPON_LIST:
                view = inflater.inflate(R.layout.coupon_test_layout, parent, false);
                break;

            case TYPE_COUPON_LIST_REDIRECT:
                view = inflater.inflate(R.layout.coupon_list_redirect, parent, false);
                break;
            case TYPE_COUPON_LIST_HEAD:
                view = inflater.inflate(R.layout.coupon_list_head, parent, false);
                break;
            case TYPE_MY_COUPON_LIST_ITEM:
                view = inflater.inflate(R.layout.my_coupon_list_item, parent, false);
                break;
            case TYPE_SHOP_COUPON_LIST_ITEM:
                view = inflater.inflate(R.layout.shop_coupon_list_item, parent, false);
                break;
            case TYPE_COUPON_NUMBER_INPUT:
                view = inflater.inflate(R.layout.coupon_number_input, parent, false);
                break;
            // TYPE_COUPON_CONTAINER and TYPE_CONTAINER_MY_COUPON_LIST share coupon_container. They
            // are bound by coupon_list_container and list_container_my_coupon respectively.
            case TYPE_COUPON_CONTAINER:
                view = inflater.inflate(R.layout.coupon_container, parent, false);
                break;
            case TYPE_CONTAINER_MY_COUPON_LIST:
                view = inflater.inflate(R.layout.coupon_container, parent, false);
                break;
            case TYPE_CONTAINER_AVAIL_COUPON_LIST:
                view = inflater.inflate(R.layout.coupon_avail_container, parent, false);
                break;
            case TYPE_PIN_REGISTER:
                view = inflater.inflate(R.layout.pin_register, parent, false);
                break;
            case TYPE_PIN_CHECKOUT:
                view = inflater.inflate(R.layout.pin_checkout, parent, false);
                break;
            case TYPE_THEME_ITEM:
                view = inflater.inflate(R.layout.theme_item, parent, false);
                break;
            case TYPE_THEME_ITEM_CONTAINER:
                view = inflater.inflate(R.layout.theme_item_container, parent, false);
                break;
            // The layout line has no bind case.
            case TYPE_LAYOUT_LINE:
                view = inflater.inflate(R.layout.layout_seporator, parent, false);
                break;
            case TYPE_NOTICE_SETTING:
                view = inflater.inflate(R.layout.notice_setting_button, parent, false);
                break;
            case TYPE_NOTICE_EMPTY:
                view = inflater.inflate(R.layout.notice_empty, parent, false);
                break;
            case TYPE_NOTICE_LIST_ITEM_CELL:
                view = inflater.inflate(R.layout.notice_list_item_cell, parent, false);
                break;
            case TYPE_NOTICE_BOTTOM:
                view = inflater.inflate(R.layout.notice_list_bottom, parent, false);
                break;
            case TYPE_ALARM_SETTING_PAGE:
                view = inflater.inflate(R.layout.notice_alarm_setting_page, parent, false);
                break;
            // Any type not listed, including TYPE_TEXT, falls back to content_item_text, so plain
            // text rows get this layout.
            default:
                view = inflater.inflate(R.layout.content_item_text, parent, false);
                break;
        }
        return view;
    }


    /**
     * Binds one row by handing it to CommonElementProc according to its element's type. Most
     * binders receive the listener, and many also receive this adapter so they can read the view
     * fields copied here.
     */
    public void onBindViewHolder(Context context, Fragment fragment, List<ContentElementData> contentData, RecyclerView.ViewHolder holder, int position) {

        // A missing argument, a negative position or a missing listener makes the bind a no-op,
        // and the row keeps whatever it showed before. Position is not checked against the list
        // size, so callers must pass a valid index.
        if (context == null || fragment == null || contentData == null || holder == null || holder.itemView == null || position < 0 || eventListener == null) {
            return;
        }

        // CommonElementProc is also a singleton; it does the per-type work.
        CommonElementProc proc = CommonElementProc.instance();

        ContentElementData data = contentData.get(position);
        View view = holder.itemView;
        // A recycled row can still carry click and touch handlers from the item it showed before.
        // Both are cleared before rebinding, but only when a click listener is present, so a row
        // with only a touch listener keeps it.
        if (view != null && view.hasOnClickListeners()) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);

        }

        // Must run before the holder's views are copied in, so fields the holder does not supply
        // end up null instead of holding views from the previous bind.
        initVariables();

        // Every holder passed here must be a CommonViewHolder; the cast makes that a requirement
        // on whatever RecyclerView adapter calls this method.
        CommonViewHolder bindHolder = (CommonViewHolder) holder;
        title = bindHolder.title;
        slider = bindHolder.slider;
        indicator = bindHolder.indicator;
        indicator_store = bindHolder.indicator_store;
        textView = bindHolder.textView;
        imageView = bindHolder.imageView;
        title_desc = bindHolder.title_desc;
        title_image = bindHolder.title_image;
        youtubeView = bindHolder.youtubeView;

        userImageView = bindHolder.userImageView;
        markImageView = bindHolder.markImageView;
        textHeadTitle = bindHolder.textHeadTitle;
        themeTextView = bindHolder.themeTextView;
        themeImageView = bindHolder.themeImageView;
        indicatorLayout = bindHolder.indicatorLayout;
        btnPlayImageView = bindHolder.btnPlayImageView;
        autoFitTextView = bindHolder.autoFitTextView;
        purchaseButton = bindHolder.purchaseButton;
        autofitTextViewTitle = bindHolder.autofitTextViewTitle;
        autofitTextViewTitleDesc = bindHolder.autofitTextViewTitleDesc;

        videoView = bindHolder.videoView;

        // Dispatches on the element's own type, not on the holder's view type, so the two must
        // agree. Types without a case fall to default and stay as inflated.
        switch (data.type) {
            // 글자
            case TYPE_TEXT:
                proc.text(data);
                break;
            // The video binder gets no view argument. It works through the listener and this
            // adapter, whose youtubeView field was just copied from the holder.
            case TYPE_YOUTUBE:
                proc.youtube(context, eventListener, data, this);
                break;
            // 이미지
            case TYPE_IMAGE:
                proc.image(data);
                break;
            case TYPE_TITLE:
                // Passing position and this adapter lets the title binder read the copied view
                // fields and the row's place in the list.
                proc.commom_title(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_PRODUCT_DETAIL_VERTICAL_P_TITLE:
                proc.product_detail_vertical_p_title(context, fragment, eventListener, data, view);
                break;

            // 설정
            case TYPE_SETTING_PAGE:
                proc.setting_page(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_SETTING_TITLE:
                proc.setting_title(context, eventListener, view);
                break;
            case TYPE_SETTING_NORMAL:
                proc.setting_normal(context, eventListener, view);
                break;
            case TYPE_SETTING_LOGIN:
                proc.setting_login(view);
                break;
            case TYPE_SETTING_SERVICE:
                proc.setting_service(context, view);
                break;
            case TYPE_SETTING_UNREGIST:
                proc.setting_unregist(context, fragment, view);
                break;
            case TYPE_SETTING_UNREGIST_KAKAOFEED:
                proc.setting_unregist_kakaofeed(context, fragment, view);
                break;
            case TYPE_SETTING_LOGOUT:
                proc.setting_logout(context, fragment, view);
                break;
            case TYPE_SETTING_LABEL:
                proc.setting_label(data, view);
                break;

            case TYPE_MYPAGE_UNREGISTER:
                proc.mypage_unregister(context, fragment, eventListener, data, view);
                break;



            /////////////////////////////////////// 거실 ///////////////////////////////////////////////////
            case TYPE_HOME_MAIN_CONTENT:
                proc.home_main_content(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_CONTENT_TYPE_ONE:
                proc.home_main_type_one(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_TYPE_BEST:
                proc.home_main_type_best(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_TYPE_NEW:
                proc.home_main_type_new(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_TYPE_LIMITED:
                proc.home_main_type_limited(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_TAG:
                proc.home_main_tag(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_BEST_TAG:
                proc.home_main_best_tag(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_VIDEO_CONTENT:
                proc.home_youtube_content(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_FEED_TAG:
                proc.home_feed_tag(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_YOUTUBE_LIST:
                proc.home_youtube_list(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_MAIN_VIDEO_PRODUCT:
                proc.home_main_video_product(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_BANNER:
                proc.home_main_banner(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_BANNER2:
                proc.home_main_banner2(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_BANNER3:
                proc.home_main_banner3(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_EXHIBITION:
                proc.home_main_exhibition(context, fragment, eventListener, data, view, position,this);
                break;
            // The two feed exhibitions are bound without position or adapter, unlike
            // TYPE_HOME_EXHIBITION above, which shares their layout.
            case TYPE_HOME_EXHIBITION1:
                proc.homefeed_exhibition1(context, fragment, eventListener, data, view);
                break;
            case TYPE_HOME_EXHIBITION2:
                proc.homefeed_exhibition2(context, fragment, eventListener, data, view);
                break;
            case TYPE_HOME_YOUTUBE:
                proc.home_main_youtube(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_REQUEST_KAKAO:
                proc.home_main_requestKakao(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_NOTICE:
                proc.home_main_notice(context, fragment, eventListener, data, view, position,this);
                break;
            case TYPE_HOME_CATEGORY_PRODUCT:
                proc.home_main_category_product(context, fragment, eventListener, data, view, position,this);
                break;
            // From here through TYPE_HOME_MAIN_STYLE, the home types get the position but not this
            // adapter, so they work only through the view and the listener.
            case TYPE_HOME_MAIN_NEW_CUISINE:
                proc.home_main_new_cuisine(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_INFLUENCER:
                proc.home_main_influencer(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_CATEGORY_PRODUCT_V4:
                proc.home_main_category_product_v4(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_POPULAR_PRODUCT:
                proc.home_main_popular_product(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_CATEGORY_1:
                proc.home_main_category_1(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_CATEGORY_2:
                proc.home_main_category_2(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_TABLE_MENTOR:
                proc.home_main_table_mentor(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_TABLE_MENTOR_TYPE_B:
                proc.home_main_table_mentor_type_b(context, fragment, eventListener, data, view, position);
                break;
            case TYPE_HOME_MAIN_STYLE:
                proc.home_main_style(context, fragment, eventListener, data, view, position);
                break;


            case TYPE_RECIPE_MAIN_CONTENT:
                proc.recipe_main_content(context, eventListener, data, view, position, this);
                break;
            case TYPE_RECIPE_LIST_SLIDER:
                // The recipe and shop sliders get the adapter instead of a view and rely on the
                // slider and indicator fields copied from the holder.
                proc.recipe_list_slider(context, fragment, eventListener, data, this);
                break;
            case TYPE_RECIPE_LIST_SLIDER_2:
                proc.recipe_list_slider_2(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_LIST_SLIDER:
                proc.shop_list_slider(context, fragment, eventListener, data, this);
                break;

            case TYPE_RECIPE_MAIN_THEMES:
                proc.recipe_main_themes(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_MAIN_EXHIBITOM:
                proc.recipe_main_exhibition(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_MAIN_TABLE_MENTOR:
                proc.recipe_main_table_mentor(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_MAIN_OTHER_RECIPE_TITLE:
                proc.recipe_main_other_recipe_title(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_MAIN_OTHER_RECIPE:
                proc.recipe_main_other_recipe(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_MAIN_MORE:
                proc.recipe_main_more(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_CATEGORY_LIST_ITEM:
                proc.recipe_filter(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_CATEGORY_BANNER:
                proc.recipe_category_banner(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_CATEGORY_CHIP:
                proc.recipe_category_chip(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_CATEGORY_OPTIONS:
                proc.recipe_category_options(context, fragment, eventListener, data, view);
                break;

            case TYPE_RECIPE_THEME_LIST_CELL:
                proc.recipe_theme_list_cell(context, fragment, eventListener, data, view);
                break;

            case TYPE_RECIPE_EXHIBITION_LIST_CELL:
                proc.recipe_exhibition_list_cell(context, fragment, eventListener, view, data, this);
                break;

            case TYPE_RECIPE_EXHIBITION_LIST_CELL_V4:
                proc.recipe_exhibition_list_cell_v4(context, fragment, eventListener, view, data, this);
                break;

            case TYPE_RECIPE_EXHIBITION_LIST_ITEM_CELL_V4:
                proc.recipe_exhibition_list_item_cell_v4(context, fragment, eventListener, view, data, this);
                break;

            case TYPE_RECIPE_VIEW_HEAD:
                // The recipe head binder gets only the element and this adapter, so it works
                // entirely through the copied view fields.
                proc.recipe_view_head(data, this);
                break;
            case TYPE_RECIPE_VIEW_TITLE:
                proc.recipe_view_title(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_VIEW_INFO:
                proc.recipe_view_info(context, view, data);
                break;
            case TYPE_RECIPE_VIEW_DESCRIPTION:
                proc.recipe_view_description(context, fragment, view, data, this);
                break;
            case TYPE_RECIPE_VIEW_BANNER:
                proc.recipe_view_banner(context, fragment, eventListener, view, data, this);
                break;
            case TYPE_RECIPE_VIEW_INGREDIENT_LABEL:
                proc.recipe_view_ingredient_label(view, data, this);
                break;
            case TYPE_RECIPE_VIEW_INGREDIENT_ITEM:
                proc.recipe_view_ingredient_item(data, this);
                break;
            case TYPE_RECIPE_VIEW_STEP:
                // The step binder is the only one here that receives the entire contentData list
                // along with position, so it can look at neighbouring elements.
                proc.recipe_view_step(context, eventListener, fragment, data, contentData, view, position,this);
                break;
            case TYPE_RECIPE_VIEW_STEP_PRODUCT:
                proc.recipe_view_step_product(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_VIEW_INGREDIENT_QUANTIFY:
                proc.recipe_view_ingredient_quantify(context, eventListener, data, view);
                break;

            case TYPE_RECIPE_SEARCH_RECOMMEND_TITLE:
                proc.recipe_search_recomment_title(data, this);
                break;
            case TYPE_RECIPE_SEARCH_RECOMMEND_ITEM:
                proc.recipe_search_recommend_item(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_RECIPE_SEARCH_RESULT_TITLE:
                proc.recipe_search_result_title(context, data, view);
                break;
            case TYPE_KGUIDE_SEARCH_RESULT_TITLE:
                proc.kguide_search_result_title(context, data, view);
                break;
            case TYPE_PRODUCT_SEARCH_RESULT_TITLE:
                proc.product_search_result_title(context, data, view);
                break;
            case TYPE_RECIPE_SEARCH_ITEM:
                proc.recipe_search_item(context, fragment, eventListener, data, view);
                break;

            case TYPE_RECIPE_SEARCH_ITEM_NOT_BOOKMARK:
                proc.recipe_search_item_not_bookmark(context, fragment, eventListener, data, view);
                break;
            case TYPE_KGUIDE_SEARCH_ITEM:
                proc.kguide_search_item(context, eventListener, data, view, this);
                break;

            case TYPE_RECIPE_VIEW_PRODUCTS:
                proc.recipe_view_products(context, fragment, data, view, this);
                break;
            case TYPE_RECIPE_QUANTIFY_IMAGE:
                proc.recipe_quantify_image(data, this);
                break;

            case TYPE_RECIPE_USER_HOME_HEAD:
                proc.recipe_user_home_head(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_USER_HOME_ITEM:
                proc.recipe_user_home_item(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_RECIPE_ITEM_CELL:
                proc.recipe_item_cell(context, fragment, eventListener, data, view, this);
                break;

            case TYPE_RECIPE_USER_HOME_ITEM_EMPTY:
                proc.recipe_user_home_item_empty(context, view);
                break;

            case TYPE_MYPAGE_GUEST_VIEW:
                proc.mypage_guest_view(context, fragment, eventListener, data, view, this);
                break;

            case TYPE_MY_POINT_USE_LIST_HEAD:
                proc.my_point_use_list_head(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_SERVICE_INFO:
                proc.service_info(context, fragment, eventListener, data, view);
                break;
            case TYPE_OPEN_SOURCE_LIST:
                proc.open_source_list(context, fragment, eventListener, data, view);
                break;

            case TYPE_POINT_USE_LIST_CELL:
                proc.my_point_use_list_cell(context, fragment, eventListener, data, view, this);
                break;

            // The minus cell calls the same binder as the plus cell above.
            case TYPE_POINT_USE_LIST_CELL_MINUS:
                proc.my_point_use_list_cell(context, fragment, eventListener, data, view, this);
                break;

            case TYPE_REVIEW_WRITE_PRODUCT_INFO:
                proc.review_write_product_info(data, view);
                break;

            case TYPE_REVIEW_WRITE_RATING:
                proc.review_write_rating(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_RECIPE_SEARCH_NO_DATA:
                proc.search_no_data(data, view);
                break;

            case TYPE_RECIPE_LIST_BANNER_ITEM:
                proc.recipe_banner_item(context, data, view);
                break;
            case TYPE_RECIPE_PUBLISHER:
                proc.recipe_publisher(context, data, eventListener, view, this);
                break;
            case TYPE_MY_RECIPE_TAG:
                proc.myRecipe_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_MY_ORDER_TAG:
                proc.myOrder_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_MY_ORDER_LIST_ITEM:
                proc.myPage_all_order_list(context, fragment, eventListener, data, view);
                break;
            case TYPE_EMPTY_MY_RECIPE_TAG:
                proc.recipe_user_home_bookmark_item_empty(context, view);
                break;

            case TYPE_SHOP_LIST_SPINNER:
                proc.set_spinner(context, fragment, eventListener, data, view);
                break;
            case TYPE_STORE_TAB_SPINNER:
                proc.set_store_tab_spinner(context, fragment, eventListener, data, view);
                break;
            case TYPE_CUSTOM_SPINNER:
                proc.set_custom_spinner(context, fragment, eventListener, data, view);
                break;

            case TYPE_SPINNER_TYPE_1:
                proc.set_spinner_type_1(context, fragment, eventListener, data, view);
                break;

            case TYPE_SPINNER_TYPE_2:
                proc.set_spinner_type_2(context, fragment, eventListener, data, view);
                break;

            case TYPE_TAG_VIEW:
                proc.set_tag_view(context, fragment, eventListener, data, view);
                break;

            case TYPE_ORDER_STATUS_SPINNER:
                proc.set_order_status_spinner(context, fragment, eventListener, data, view);
                break;
            case TYPE_TAB_MONTH:
                proc.set_tab_month(context, fragment, eventListener, data, view);
                break;
            case TYPE_ENABLE_WRITE_REVIEW_ITEM:
                proc.mypage_enable_write_review_item(context, fragment, eventListener, data, view);
                break;

            case TYPE_REVIEW_READ_SPINNER:
                proc.my_review_list_spinner(context, fragment, eventListener, data, view);
                break;
            case TYPE_REVIEW_READ_CELL:
                proc.my_review_list_cell(context, fragment, eventListener, data, view);
                break;
            case TYPE_REVIEW_READ_CELL_HIDE:
                proc.my_review_list_cell_hide(context, fragment, eventListener, data, view);
                break;

            case TYPE_COMMON_CUSTOM_SPINNER:
                proc.set_common_custom_spinner(context, fragment, eventListener, data, view);
                break;

            case TYPE_LAYOUT_EMPTY:
                // Spacers pass only the size and colour fields of the element, never the whole
                // element.
                proc.layout_empty(context, view, data.dp);
                break;
            case TYPE_LAYOUT_EMPTY_WITH_COLOR:
                proc.layout_empty_with_color(context, view, data.dp, data.color);
                break;
            case TYPE_LAYOUT_EMPTY_WITH_COLOR_NEW:
                proc.layout_empty_with_color_new(context, view, data.dp_float, data.color);
                break;
            case TYPE_LAYOUT_EMPTY_WITH_COLOR_NAME:
                proc.layout_empty_with_color_name(context, view, data.dp, data.tag);
                break;
            case TYPE_BOOKMARK_ALL_LIST_TAB:
                proc.set_bookmark_tab(context, fragment, eventListener, data, view);
                break;
            // Left and right items share one binder; only their layouts differ.
            case TYPE_RECIPE_ALL_ITEM_LEFT:
            case TYPE_RECIPE_ALL_ITEM_RIGHT:
                proc.recipe_all_item(context, eventListener, data, view, this);
                break;
            case TYPE_KGUIDE_TITLE:
                proc.kguide_title(data, this);
                break;
            case TYPE_KGUIDE_TEXT:
                proc.kguide_text(data, this);
                break;
            case TYPE_KGUIDE_LIST_ITEM:
                proc.kguide_list_item(fragment, context, eventListener, data, view, this);
                break;
            case TYPE_KGUIDE_LIST_TOP_MENU:
                proc.kguide_list_top_menu(fragment, context, eventListener, data, view, this);
                break;

            case TYPE_KGUIDE_PUBLISHER:
                proc.kguide_publisher(context, data, eventListener, view, this);
                break;
            case TYPE_KGUIDE_PUBLISHER_PROFILE:
                proc.product_kguide_publisher_profile(data, view);
                break;
            case TYPE_KGUIDE_PUBLISHER_BUTTON:
                proc.product_kguide_publisher_button(context, data, view, this);
                break;
            case TYPE_KGUIDE_IMAGE:
                proc.product_kguide_image(data, this);
                break;
            /////// style //////
            case TYPE_STYLE_DETAIL_HEAD:
                proc.style_detail_head(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_2:
                proc.style_detail_head_2(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_3:
                proc.style_detail_head_3(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_4:
                proc.style_detail_head_4(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_5:
                proc.style_detail_head_5(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_6:
                proc.style_detail_head_6(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_7:
                proc.style_detail_head_7(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_8:
                proc.style_detail_head_8(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_9:
                proc.style_detail_head_9(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_HEAD_10:
                proc.style_detail_head_10(context, fragment, eventListener, data, view);
                break;

            case TYPE_STYLE_DETAIL_PUBLISHER:
                proc.style_detail_publisher(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_REPLAY:
                proc.style_detail_reply(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_RELATED_STYLE:
                proc.style_detail_related_style(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_DETAIL_BANNER:
                proc.style_detail_banner(context, fragment, eventListener, data, view);
                break;

            case TYPE_STYLE_PUBLISHER_HEAD:
                proc.style_publisher_head(context, fragment, eventListener, data, view);
                break;

            case TYPE_STYLE_PUBLISHER_ITEMS:
                proc.style_publisher_items(context, fragment, eventListener, data, view);
                break;

            case TYPE_STYLE_WRITE_ITEM:
                proc.style_wirte_item(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_WRITE_RECIPE_TAG:
                proc.style_wirte_recipe_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_WRITE_HASH_TAG_ITEM:
                proc.style_wirte_hash_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_WRITE_HASH_TAG_ADD_ITEM:
                proc.style_wirte_hash_tag_add(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_WRITE_PRODUCT_ITEM:
                proc.style_wirte_product(context, fragment, eventListener, data, view);
                break;
            case TYPE_STYLE_WRITE_PRODUCT_ITEM_ADD:
                proc.style_wirte_product_add(context, fragment, eventListener, data, view);
                break;

            case TYPE_PRODUCT_NORMAL:
                proc.product_normal(context, fragment, data, view, position,this);
                break;
            case TYPE_PRODUCT_GROUP:
                proc.product_group(context, fragment, data, view, position,this);
                break;
            case TYPE_PRODUCT_SUMMARY:
                proc.product_summary(context, fragment, data, view,this);
                break;
            case TYPE_PRODUCT_HALFCOOKED:
                proc.product_halfcooked(context, fragment, data, view,this);
                break;
            case TYPE_PRODUCT_CATEGORY_ITEM:
                proc.product_category_item(context, fragment, data, view,this);
                break;
            case TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN:
                proc.product_category_item_shop_main(context, fragment, data, view,this);
                break;
            // The shop-tab category item is bound exactly like the shop-main item. Only the
            // inflated layout distinguishes them.
            case TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB:
                proc.product_category_item_shop_main(context, fragment, data, view,this);
                break;
            case TYPE_PRODUCT_BRAND_ITEM:
                proc.product_brand_item(context, fragment, data, view,this);
                break;
            case TYPE_PRODUCT_BANNER_ITEM:
                proc.product_banner_item(context, fragment, data, view,this);
                break;
            case TYPE_PRODUCT_LIST_BANNER_ITEM:
                // The product list banner reuses the recipe banner binder.
                proc.recipe_banner_item(context, data, view);
                break;
            case TYPE_EXHIBITION_TITLE:
                proc.product_exhibition_title(data, view);
                break;
            case TYPE_EXHIBITION_TITLE_WITH_BANNER:
                proc.product_exhibition_title_with_banner(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_EXHIBITION_TITLE_WITH_BANNER_BRAND:
                proc.product_exhibition_title_with_banner_brand(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_PRODUCT_DETAIL_SLIDER:
                proc.product_detail_slider(context, fragment, eventListener, data, view);
                break;
            case TYPE_PRODUCT_DETAIL_HEAD:
                proc.product_detail_head(context, fragment, eventListener, data, view);
                break;
            case TYPE_PRODUCT_DETAIL_TAB:
                proc.product_detail_tab(context, fragment, data, view, this);
                break;
            case TYPE_PRODUCT_DETAIL_LABEL:
                proc.product_detail_label(data, view);
                break;
            case TYPE_PRODUCT_DETAIL_ITEM:
                proc.product_detail_item(data, view);
                break;
            case TYPE_PRODUCT_DETAIL_RULE:
                proc.product_detail_rule(data, view);
                break;
            case TYPE_PRODUCT_DETAIL_RULES_EXPANDABLE:
                proc.product_detail_rules_expandable(context, fragment, eventListener, data, view, position, this);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_INIT:
                proc.product_detail_review_init(context, fragment, eventListener, data, view, position, this);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST:
                proc.product_detail_review_list(context, fragment, eventListener, data, view, position, this);
                break;
            // The base review-list type and its five numbered variants all call
            // product_detail_review_item with the same arguments.
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST:
                proc.product_detail_review_item(context, fragment, eventListener, data, view, position, this);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_1:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_2:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_3:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_4:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_5:
                proc.product_detail_review_item(context, fragment, eventListener, data, view, position, this);
                break;
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_PAGE:
                proc.product_detail_review_page(context, fragment, eventListener, data, view, position, this);
                break;
            case TYPE_PRODUCT_DETAIL_REQUEST_KAKAO:
                proc.product_detail_request_kakao(context, view, data);
                break;

            case TYPE_PRODUCT_DETAIL_DIVISION:
                proc.product_detail_division(context, view, data);
                break;
            case TYPE_PRODUCT_BOTTOM:
                proc.product_bottom(context, fragment, eventListener, data, view);
                break;
            case TYPE_PRODUCT_IMAGE:
                proc.product_image(context, data, fragment, this);
                break;
            case TYPE_PRODUCT_IMAGE_REDIRECT:
                proc.product_image_redirect(context, data, fragment, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_REDIRECT_HIDE:
                proc.product_image_redirect_hide(context, data, fragment, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_PREVIEW:
                proc.product_image_preview(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_GLIDE:
                proc.product_image_glide(context, data, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_TEST:
                proc.product_image_test(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_FIRST:
                proc.product_image_first(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_REDIRECT_FIRST:
                proc.product_image_redirect_first(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_PRODUCT_IMAGE_EXTRA:
                proc.product_image_extra(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_PRODUCT_YOUTUBE:
                proc.product_youtube(context, fragment, eventListener, data, view);
                break;

            case TYPE_PRODUCT_EXOPLAYER:
            case TYPE_PRODUCT_EXOPLAYER2:
            case TYPE_PRODUCT_EXOPLAYER3:
            case TYPE_PRODUCT_EXOPLAYER4:
                proc.product_exoplayer(context, fragment, eventListener, data, view);
                break;

            case TYPE_PRODUCT_TAG_FIRST:
                proc.product_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_PRODUCT_TAG_LINE:
                proc.product_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_PRODUCT_SCROLL_NEXT:
                proc.product_scroll_next(context, fragment, eventListener, data, view);
                break;

            case TYPE_RECOMM_RECIPES:
                proc.product_recomm_recipes(context, eventListener, data, view);
                break;

            case TYPE_RECOMM_PRODUCTS:
                proc.product_recomm_products(context, fragment, eventListener, data, view, this);
                break;

            case TYPE_RECOMM_PRODUCTS_RECYCLER:
                proc.product_recomm_products_recycler(context, fragment, eventListener, data, view, this);
                break;

            case TYPE_HOME_MAIN_LIST:
                proc.homefeed_list(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_HOME_MAIN_LIST_SECOND:
                proc.homefeed_list_second(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_HOME_MAIN_BEST_LIST:
                proc.homefeed_best_list(context, fragment, eventListener, data, view);
                break;

            case TYPE_RECOMM_VIDEO:
                proc.homefeed_youtube_list(context, fragment, eventListener, data, view);
                break;
            case TYPE_RECIPE_MY_BOOK_MARK:
                proc.my_bookmark_recipe(context, eventListener, data, view);
                break;
            case TYPE_MY_PAGE_ORDER_STATE:
                proc.my_order_state(context, eventListener, data, view);
                break;
            case TYPE_RECENT_ORDER:
                proc.my_recent_order(context, fragment, eventListener, data, view);
                break;

            case TYPE_MYPAGEMAIN_STYLE_BOOKMARK:
                proc.mypage_main_style_bookmark(context, fragment, eventListener, data, view);
                break;
            case TYPE_MYPAGEMAIN_BOOKMARK:
                proc.mypage_main_bookmark(context, fragment, eventListener, data, view);
                break;

            case TYPE_MYPAGEMAIN_MENU:
                proc.mypage_main_menu(context, fragment, eventListener, data, view);
                break;

            case TYPE_MYPAGEMAIN_TOP_MENU:
                proc.mypage_main_top_menu(context, fragment, eventListener, data, view);
                break;
            case TYPE_MYPAGEMAIN_TOP_MENU_NEW:
                proc.mypage_main_top_menu_new(context, fragment, eventListener, data, view);
                break;

            case TYPE_MY_PAGE_MENU:
                // TYPE_MY_PAGE_MENU inflates mypage_menu but binds through shopping_list_menu, the
                // same method used for TYPE_SHOPPING_LIST_MENU.
                proc.shopping_list_menu(context, fragment, eventListener, data, view);
                break;

            case TYPE_ORDER_HEAD:
                // The order head needs only its view and the listener; the element's data is not
                // passed.
                proc.order_head(view, eventListener);
                break;
            case TYPE_ORDER_LIST_CONTAINER:
                proc.order_list_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_CUSTOMER_INFO:
                proc.order_customer_info(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_SHIPPING_TAB:
                proc.order_shipping_tab(context, fragment, eventListener, data, view);
                break;

            case TYPE_ORDER_COUPON_INFO:
                proc.order_coupon_info(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_SHIPPING_ITEM_EMPTY:
                proc.recipe_user_shopping_item_empty(context, view);
                break;

            case TYPE_ORDER_FINAL_PAYMENT:
                proc.order_final_payment(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_PAY_METHOD_TAB:
                proc.order_pay_method_tab(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_POINT:
                proc.order_point(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_CONTAINER:
                proc.order_detail_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_BUYER_INFO:
                proc.order_detail_buyer_info(eventListener, view);
                break;

            case TYPE_ORDER_DETAIL_PAY_INFO:
                proc.order_detail_pay_info(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_SHIP_INFO:
                proc.order_detail_ship_info(eventListener, view);
                break;
            case TYPE_ORDER_DETAIL_MENU:
                proc.order_detail_menu(context, fragment, eventListener, data, view);
                break;

            case TYPE_ORDER_DETAIL_CANCEL:
                proc.order_detail_cancel(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_CHANGE:
                proc.order_detail_change(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_REFUND_INFO:
                proc.order_detail_refund_info(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_REFUND_BANK:
                proc.order_detail_refund_bank(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_DETAIL_HEAD:
                proc.order_detail_head(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_CONFIRM_FINAL_PRICE:
                proc.order_confirm_final_price(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_CHANGE_HEAD:
                proc.order_change_head(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_CHANGE_CONTAINER:
                proc.order_change_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_REFUND_HEAD:
                proc.order_refund_head(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_REFUND_CONTAINER:
                proc.order_refund_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_EDIT_HEAD:
                proc.order_edit_head(eventListener, view);
                break;
            case TYPE_ORDER_CANCEL_HEAD:
                proc.order_cancel_head(eventListener, view);
                break;

            case TYPE_ORDER_EDIT_SHIP_INFO:
                proc.order_edit_ship_info(context, fragment, eventListener, data, view);
                break;
            case TYPE_ORDER_EDIT_MODIFY:
                proc.order_edit_modify(context, fragment, eventListener, data, view);
                break;

            case TYPE_MENTOR_ITEM:
                proc.mentor_item(eventListener, data, view);
                break;
            case TYPE_MENTOR_ITEM_CONTAINER:
                proc.mentor_item_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_CS_ITEM:
                proc.cs_item(context, fragment, eventListener, data, view);
                break;

            case TYPE_SHOP_TAB_LAYOUT:
                proc.shop_tab_layout(eventListener, view);
                break;
            case TYPE_SHOP_TAB_HEAD:
                proc.shop_tab_head(context, eventListener, data, view);
                break;
            case TYPE_SHOP_TAB_ITEM:
                proc.shop_tab_item(context, eventListener, data, view);
                break;
            case TYPE_SHOP_TAB_BRAND:
                proc.shop_brand_tab_item(context, eventListener, data, view);
                break;
            case TYPE_SHOP_TAB_CATEGORY:
                proc.shop_tab_category(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_TAB_CATEGORY_NEW:
                proc.shop_tab_category_new(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_TOP_TAG:
                proc.shop_top_tag(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_TOP_TAG_CATEGORY:
                proc.shop_top_tag_category(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_MORE:
                proc.shop_main_more(context, fragment, eventListener, data, view);
                break;

            case TYPE_GO_TO_MORE:
                proc.go_to_more(context, fragment, eventListener, data, view);
                break;

            case TYPE_SHOP_MAIN_WIFE_CHOICE_LIST:
                proc.shop_main_wife_choice(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_LIMITED:
                proc.shop_main_limited(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_BEST:
                proc.shop_main_best(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_NEW:
                proc.shop_main_new(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_VIDEO:
                proc.shop_main_video(context, fragment, eventListener, data, view, this);
                break;
            case TYPE_SHOP_MAIN_EXHIBITION:
                proc.shop_main_exhibition(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_CATEGORY:
                proc.shop_main_category(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_MAIN_LEAD_TO_BEST:
                proc.shop_main_lead_to_best(context, fragment, eventListener, data, view);
                break;

            case TYPE_SHOP_EXHIBITION:
                proc.shop_exhibition(context, fragment, eventListener, data, view);
                break;

            case TYPE_CART_ITEM_EMPTY_V4:
                proc.cart_item_empty_v4(context, fragment, eventListener, data, view);
                break;

            case TYPE_CART_ITEM_CONTAINER:
                proc.cart_item_container(context, fragment, eventListener, data, view);
                break;

            case TYPE_CART_ITEM_V4:
                proc.cart_item_v4(context, fragment, eventListener, data, view);
                break;

            case TYPE_CART_SELECT_ALL_OPTION:
                proc.cart_item_select_all_option(context, fragment, eventListener, data, view);
                break;

            case TYPE_CART_V4_TOTAL_PRICE:
                proc.cart_v4_total_price(context, fragment, eventListener, data, view);
                break;

            case TYPE_SHOPPING_LIST_CONTAINER:
                proc.shopping_list_container(context, fragment, eventListener, data, view);
                break;

            case TYPE_SHOPPING_LIST_MENU:
                proc.shopping_list_menu(context, fragment, eventListener, data, view);
                break;

            case TYPE_CARD_REGISTER:
                proc.card_register(context, fragment, eventListener, data, view);
                break;

            case TYPE_CARD_ITEM_CONTAINER:
                proc.card_item_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_SEARCH_KGUIDE_TITLE:
                proc.search_recommend_title(data, view);
                break;
            case TYPE_PUBLISHER_DETAIL:
                proc.publisher_detail(context, fragment, eventListener, data, view);
                break;
            case TYPE_PUBLISHER_PROFILE_HEAD:
            case TYPE_PUBLISHER_PROFILE_HEAD_NO_EMPTY_VIEW:
                // Both profile-head variants share this binder.
                proc.publisher_profile_head(context, data, view, this);
                break;

            case TYPE_PRODUCT_LIST_COUNT:
                proc.product_list_count(context, fragment, eventListener, data, view, this);
                break;

            case TYPE_PRODUCT_IMAGE_SLIDE:
                proc.product_image_slide(context, fragment, eventListener, data, view);
                break;

            case TYPE_PRODUCT_IMAGE_LIST:
                proc.product_image_list(context, fragment, eventListener, data, view);
                break;

            case TYPE_PRODUCT_THREE_IMAGES:
                proc.product_three_images(context, fragment, eventListener, data, view);
                break;

            case TYPE_COUPON_LIST_REGISTER:
                proc.coupon_list_register(data, view);
                break;

            case TYPE_COUPON_LIST:
            case TYPE_COUPON_LIST_REDIRECT:
                // The coupon list and redirect list share one binder despite different layouts.
                proc.coupon_list(context, fragment, eventListener, data, view);
                break;

            case TYPE_COUPON_LIST_HEAD:
                proc.coupon_list_head(data, view);
                break;
            case TYPE_MY_COUPON_LIST_ITEM:
                proc.my_coupon_list_item(context, fragment, eventListener, data, view);
                break;
            case TYPE_SHOP_COUPON_LIST_ITEM:
                proc.shop_coupon_list_item(context, fragment, eventListener, data, view);
                break;
            case TYPE_COUPON_NUMBER_INPUT:
                proc.coupon_number_input(context, fragment, eventListener, data, view);
                break;
            case TYPE_COUPON_CONTAINER:
                proc.coupon_list_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_CONTAINER_MY_COUPON_LIST:
                proc.list_container_my_coupon(context, fragment, eventListener, data, view);
                break;
            case TYPE_CONTAINER_AVAIL_COUPON_LIST:
                proc.list_container_avail_coupon(context, fragment, eventListener, data, view);
                break;
            case TYPE_PIN_REGISTER:
                proc.pin_register(context, fragment, eventListener, data, view);
                break;
            case TYPE_PIN_CHECKOUT:
                proc.pin_checkout(context, fragment, eventListener, data, view);
                break;

            case TYPE_THEME_ITEM:
                proc.theme_item(eventListener, data, view);
                break;
            case TYPE_THEME_ITEM_CONTAINER:
                proc.theme_item_container(context, fragment, eventListener, data, view);
                break;
            case TYPE_NOTICE_SETTING:
                proc.notice_alarm_setting(context, fragment, eventListener, data, view);
                break;
            case TYPE_NOTICE_EMPTY:
                proc.notice_empty(context, fragment, data, view);
                break;
            case TYPE_NOTICE_LIST_ITEM_CELL:
                proc.notice_list(context, fragment, data, view);
                break;
            case TYPE_ALARM_SETTING_PAGE:
                proc.alarm_setting_page(context, fragment, eventListener, data, view);
                break;
            // Types without a case, such as the static layouts noted in onCreateViewHolder, are
            // left exactly as inflated.
            default:
                break;

        }


    }

    // 상품 링크 이동
    public void gotoProductLink(Context context, Product product) {
        // Opens whatever a product points at, according to link_type. "browser" opens product.link
        // through the host, "webview" shows it in a popup titled with link_title (empty when
        // null), and "product" opens the product detail. Any other link_type, or a host not listed
        // below, does nothing.
        if (product == null)
            return;

        // With no link_type there is nothing to choose from, so the method stops before checking
        // the host.
        if (product.link_type == null || product.link_type.isEmpty() == true)
            return;



        // The host is recognised by the runtime class of the Context. Each host exposes its own
        // openBrowser and showWebViewPopup, so the three link types are handled again in every
        // branch.
        if (context instanceof MainActivity ) {
            MainActivity mainActivity = (MainActivity)context;
            if (product.link_type.equals("browser")) {
                // Only the browser and webview types need a link. The "product" type uses
                // product.id instead, so a product link with an empty URL still opens the detail.
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                mainActivity.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";

                mainActivity.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                // Opens the detail screen for this id as SHOP_DETAIL content.
                mainActivity.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id);
            }
        }
        else if (context instanceof PurchaseMain) {
            // PurchaseMain is not sent to another screen. It receives a new SHOP_DETAIL Recipe
            // carrying the id as a string and loads it through setNextItem.
            PurchaseMain purchaseMain = (PurchaseMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                purchaseMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                purchaseMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                Recipe nextItem = new Recipe(Recipe.ContentType.SHOP_DETAIL);
                nextItem.id = String.valueOf(product.id);
                purchaseMain.setNextItem(nextItem);
            }
        }
        else if (context instanceof ShopCategoryMain) {
            ShopCategoryMain shopCategoryMain = (ShopCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                shopCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                shopCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                shopCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id);
            }
        }
        else if (context instanceof StoreThemeMain) {
            StoreThemeMain storeThemeMain = (StoreThemeMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                storeThemeMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                storeThemeMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                storeThemeMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id);

            }
        }
        else if (context instanceof SearchCategoryMain) {
            SearchCategoryMain searchCategoryMain = (SearchCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                searchCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                searchCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                searchCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id);

            }
        }
        else if (context instanceof ContentViewMain) {
            ContentViewMain contentViewMain = (ContentViewMain) context;

            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                contentViewMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                contentViewMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                contentViewMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id);
            }
        }
        else if (context instanceof WishListMain) {
            // WishListMain handles only the "product" type. Browser and webview links are ignored
            // there.
            WishListMain wishListMainActivity = (WishListMain) context;

            if (product.link_type.equals("product")) {
                wishListMainActivity.goProduct_detail(String.valueOf(product.id));
            }
        }
    }

    // 상품 링크 이동
    public void gotoProductLink(Context context, Product product, String location) {
        // Same dispatch as the overload above, plus a location value passed along with product
        // opens. MainActivity, SearchCategoryMain and ContentViewMain receive it, and PurchaseMain
        // stores it on the new Recipe. The ShopCategoryMain, StoreThemeMain and WishListMain calls
        // here take only the id.
        if (product == null)
            return;

        if (product.link_type == null || product.link_type.isEmpty() == true)
            return;



        if (context instanceof MainActivity ) {
            MainActivity mainActivity = (MainActivity)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                mainActivity.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                mainActivity.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                // MainActivity opens the detail through goProductDetail with the id as a string,
                // not through goPurchaseMain as in the first overload.
                mainActivity.goProductDetail(String.valueOf(product.id), location);
            }
        }
        else if (context instanceof PurchaseMain) {
            PurchaseMain purchaseMain = (PurchaseMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                purchaseMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                purchaseMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                Recipe nextItem = new Recipe(Recipe.ContentType.SHOP_DETAIL);
                nextItem.id = String.valueOf(product.id);
                // The location travels with the Recipe, so setNextItem receives it along with the
                // id.
                nextItem.location = location;

                purchaseMain.setNextItem(nextItem);
            }
        }
        else if (context instanceof ShopCategoryMain) {
            ShopCategoryMain shopCategoryMain = (ShopCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                shopCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                shopCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                // This host's detail call takes only the id, so the location argument is not
                // passed on here.
                shopCategoryMain.goProduct_detail(String.valueOf(product.id));
            }
        }
        else if (context instanceof StoreThemeMain) {
            StoreThemeMain storeThemeMain = (StoreThemeMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                storeThemeMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                storeThemeMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                // StoreThemeMain uses its redirect entry with the numeric id and no location.
                storeThemeMain.goPurchaseMain_redicrect(product.id);

            }
        }
        else if (context instanceof SearchCategoryMain) {
            SearchCategoryMain searchCategoryMain = (SearchCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                searchCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                searchCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                searchCategoryMain.goProduct_detail(String.valueOf(product.id),location);

            }
        }
        else if (context instanceof ContentViewMain) {
            ContentViewMain contentViewMain = (ContentViewMain) context;

            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                contentViewMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                contentViewMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                contentViewMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, location);
            }
        }
        else if (context instanceof WishListMain) {
            WishListMain wishListMainActivity = (WishListMain) context;

            if (product.link_type.equals("product")) {
                wishListMainActivity.goProduct_detail(String.valueOf(product.id));
            }
        }
    }

    /**
     * Adds an isBanner flag to the location overload. Every host's product branch passes it along
     * with location except PurchaseMain, which stores only the location on the Recipe.
     * ContentViewMain also receives location without the flag.
     */
    public void gotoProductLink(Context context, Product product, String location, boolean isBanner) {
        if (product == null)
            return;

        if (product.link_type == null || product.link_type.isEmpty() == true)
            return;



        if (context instanceof MainActivity ) {
            MainActivity mainActivity = (MainActivity)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                mainActivity.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                mainActivity.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                // The flag reaches MainActivity's detail call, which is how banner opens can be
                // told apart from list opens.
                mainActivity.goProductDetail(String.valueOf(product.id), location, isBanner);
            }
        }
        else if (context instanceof PurchaseMain) {
            PurchaseMain purchaseMain = (PurchaseMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                purchaseMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                purchaseMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                Recipe nextItem = new Recipe(Recipe.ContentType.SHOP_DETAIL);
                nextItem.id = String.valueOf(product.id);
                nextItem.location = location;

                purchaseMain.setNextItem(nextItem);
            }
        }
        else if (context instanceof ShopCategoryMain) {
            ShopCategoryMain shopCategoryMain = (ShopCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                shopCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                shopCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                shopCategoryMain.goProduct_detail(String.valueOf(product.id), location, isBanner);
            }
        }
        else if (context instanceof StoreThemeMain) {
            StoreThemeMain storeThemeMain = (StoreThemeMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                storeThemeMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                storeThemeMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                storeThemeMain.goPurchaseMain_redicrect(product.id, location, isBanner);

            }
        }
        else if (context instanceof SearchCategoryMain) {
            SearchCategoryMain searchCategoryMain = (SearchCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                searchCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                searchCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                searchCategoryMain.goProduct_detail(String.valueOf(product.id), location, isBanner);

            }
        }
        else if (context instanceof ContentViewMain) {
            ContentViewMain contentViewMain = (ContentViewMain) context;

            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                contentViewMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                contentViewMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                contentViewMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, location);
            }
        }
        else if (context instanceof WishListMain) {
            WishListMain wishListMainActivity = (WishListMain) context;

            if (product.link_type.equals("product")) {
                wishListMainActivity.goProduct_detail(String.valueOf(product.id), location, isBanner);
            }
        }
    }

    // 상품 링크 이동
    public void gotoProductLink(Context context, Product product, String screen, String impression, int im_position) {
        // Overload that carries screen, impression and im_position into the product opening,
        // forwarded unchanged to each host. Only six hosts are handled: WishListMain has no branch
        // here, so the call does nothing for it.
        if (product == null)
            return;

        if (product.link_type == null || product.link_type.isEmpty() == true)
            return;



        if (context instanceof MainActivity ) {
            MainActivity mainActivity = (MainActivity)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                mainActivity.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                mainActivity.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                mainActivity.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);
            }
        }
        else if (context instanceof PurchaseMain) {
            PurchaseMain purchaseMain = (PurchaseMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                purchaseMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                purchaseMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                // PurchaseMain gets these three values on the Recipe rather than as call
                // arguments.
                Recipe nextItem = new Recipe(Recipe.ContentType.SHOP_DETAIL);
                nextItem.id = String.valueOf(product.id);
                nextItem.screen = screen;
                nextItem.impression = impression;
                nextItem.im_position = im_position;

                purchaseMain.setNextItem(nextItem);
            }
        }
        else if (context instanceof ShopCategoryMain) {
            ShopCategoryMain shopCategoryMain = (ShopCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                shopCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                shopCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                shopCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);
            }
        }
        else if (context instanceof StoreThemeMain) {
            StoreThemeMain storeThemeMain = (StoreThemeMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                storeThemeMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                storeThemeMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                storeThemeMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);

            }
        }
        else if (context instanceof SearchCategoryMain) {
            SearchCategoryMain searchCategoryMain = (SearchCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                searchCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                searchCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                searchCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);

            }
        }
        else if (context instanceof ContentViewMain) {
            ContentViewMain contentViewMain = (ContentViewMain) context;

            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                contentViewMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                contentViewMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                contentViewMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);
            }
        }
    }

    /**
     * Same as the previous overload, with one extra tag value. Only the PurchaseMain branch uses
     * it, by storing it on the Recipe. Every other host receives the same arguments as the
     * overload without the tag.
     */
    public void gotoProductLink(Context context, Product product, String screen, String impression, int im_position, String tag) {
        if (product == null)
            return;

        if (product.link_type == null || product.link_type.isEmpty() == true)
            return;



        if (context instanceof MainActivity ) {
            MainActivity mainActivity = (MainActivity)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                mainActivity.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                mainActivity.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                mainActivity.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);
            }
        }
        else if (context instanceof PurchaseMain) {
            PurchaseMain purchaseMain = (PurchaseMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                purchaseMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                purchaseMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                Recipe nextItem = new Recipe(Recipe.ContentType.SHOP_DETAIL);
                nextItem.id = String.valueOf(product.id);
                nextItem.screen = screen;
                nextItem.impression = impression;
                nextItem.im_position = im_position;
                // The only place in this class where tag is set on the next Recipe.
                nextItem.tag = tag;

                purchaseMain.setNextItem(nextItem);
            }
        }
        else if (context instanceof ShopCategoryMain) {
            ShopCategoryMain shopCategoryMain = (ShopCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                shopCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                shopCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                shopCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);
            }
        }
        else if (context instanceof StoreThemeMain) {
            StoreThemeMain storeThemeMain = (StoreThemeMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                storeThemeMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                storeThemeMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                storeThemeMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);

            }
        }
        else if (context instanceof SearchCategoryMain) {
            SearchCategoryMain searchCategoryMain = (SearchCategoryMain)context;
            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                searchCategoryMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                searchCategoryMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                searchCategoryMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);

            }
        }
        else if (context instanceof ContentViewMain) {
            ContentViewMain contentViewMain = (ContentViewMain) context;

            if (product.link_type.equals("browser")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                contentViewMain.openBrowser(product.link);
            }
            else if (product.link_type.equals("webview")) {
                if (product.link == null || product.link.isEmpty() == true)
                    return;

                String title = (product.link_title != null) ? product.link_title : "";
                contentViewMain.showWebViewPopup(product.link, title);
            }
            else if (product.link_type.equals("product")) {
                contentViewMain.goPurchaseMain(Recipe.ContentType.SHOP_DETAIL, product.id, screen, impression, im_position);
            }
        }
    }

    // 퍼블리셔 링크 이동
    public void gotoPublishLink(Context context, Publisher publisher) {
        // Opens a publisher's link. Both link and link_type must be present. "browser" opens the
        // link, and "webview" shows it in a popup titled with the publisher's name. Only
        // ContentViewMain and MainActivity hosts act; other hosts and other link types do nothing.
        if (publisher == null)
            return;

        if (publisher.link == null || publisher.link.isEmpty() == true)
            return;

        if (publisher.link_type == null || publisher.link_type.isEmpty() == true)
            return;


        if (publisher.link_type.equals("browser")) {
            if (context instanceof ContentViewMain)
                ((ContentViewMain)context).openBrowser(publisher.link);
            else if (context instanceof MainActivity)
                ((MainActivity)context).openBrowser(publisher.link);
        }
        else if (publisher.link_type.equals("webview")) {
            if (context instanceof ContentViewMain)
                ((ContentViewMain)context).showWebViewPopup(publisher.link, publisher.name);
            else if (context instanceof MainActivity)
                ((MainActivity)context).showWebViewPopup(publisher.link, publisher.name);
        }
    }

    /**
     * Same rules for a PublisherDetail, with RedirectActivity added as a third host for both link
     * types.
     */
    public void gotoPublishLink(Context context, PublisherDetail publisher) {
        if (publisher == null)
            return;

        if (publisher.link == null || publisher.link.isEmpty() == true)
            return;

        if (publisher.link_type == null || publisher.link_type.isEmpty() == true)
            return;


        if (publisher.link_type.equals("browser")) {
            if (context instanceof ContentViewMain)
                ((ContentViewMain)context).openBrowser(publisher.link);
            else if (context instanceof MainActivity)
                ((MainActivity)context).openBrowser(publisher.link);
            else if (context instanceof RedirectActivity)
                ((RedirectActivity)context).openBrowser(publisher.link);
        }
        else if (publisher.link_type.equals("webview")) {
            if (context instanceof ContentViewMain)
                ((ContentViewMain)context).showWebViewPopup(publisher.link, publisher.name);
            else if (context instanceof MainActivity)
                ((MainActivity)context).showWebViewPopup(publisher.link, publisher.name);
            else if (context instanceof RedirectActivity)
                ((RedirectActivity)context).showWebViewPopup(publisher.link, publisher.name);
        }
    }

    // dday를 체크 하고 표시를 해준다
    public boolean checkDDayInProduct(View view, Product product, boolean isLeft) {
        // Shows a deadline badge for time-limited products and returns true only once the deadline
        // has passed. Every other outcome returns false, including hidden badges, a product type
        // without deadlines, missing views and unparseable end times.
        if (view == null)
            return false;

        if (product == null)
            return false;


        // Two-product rows use left and right views. A single-product layout uses the unprefixed
        // id, which is tried as a fallback. If neither exists, the method returns false without
        // changing any visibility.
        View dDayLayout;
        if (isLeft)
            dDayLayout = view.findViewById(R.id.l_layout_dday);
        else
            dDayLayout = view.findViewById(R.id.r_layout_dday);

        if (dDayLayout == null) {
            dDayLayout = view.findViewById(R.id.layout_dday);
            if (dDayLayout == null)
                return false;
        }

        // Same left/right-then-plain lookup for the deadline layout. Both views must exist before
        // any visibility is changed.
        View deadlineLayout;
        if (isLeft)
            deadlineLayout = view.findViewById(R.id.l_layout_deadline);
        else
            deadlineLayout = view.findViewById(R.id.r_layout_deadline);

        if(deadlineLayout == null) {
            deadlineLayout = view.findViewById(R.id.layout_deadline);
            if(deadlineLayout == null)
                return false;
        }

        if (product.ptype != 11) { // ptype 11 일때만 적용
            // Other product types hide both views, so a recycled row that last showed a deadline
            // product loses its badge.
            dDayLayout.setVisibility(View.INVISIBLE);
            deadlineLayout.setVisibility(View.INVISIBLE);

            return false;
        }

        // Without end_at both the d-day badge and the deadline layout are hidden.
        if(product.end_at == null) { // 종료 시간이 없으면 표시 안함
            dDayLayout.setVisibility(View.INVISIBLE);
            deadlineLayout.setVisibility(View.INVISIBLE);

            return false;
        }

        // The badge text is found the same way. If it is missing, the method returns false before
        // touching either layout.
        TextView dDayText;
        if (isLeft)
            dDayText = (TextView)view.findViewById(R.id.l_text_dday);
        else
            dDayText = (TextView)view.findViewById(R.id.r_text_dday);

        if(dDayText == null){
            dDayText = (TextView)view.findViewById(R.id.text_dday);

            if(dDayText == null)
                return false;

        }

        try {
            // end_at is read as UTC with milliseconds and a literal trailing Z, in the Korean
            // locale. A string in any other shape fails to parse and lands in the catch below.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date end = simpleDateFormat.parse(product.end_at);

            Date time = new Date();
            // Milliseconds between now and the end time; zero or less means the deadline has
            // passed.
            long calculate = end.getTime() - time.getTime();

            // The only path that returns true. Both the deadline cover and the badge are shown,
            // with the "ended" text.
            if(calculate<=0) { // 종료 시간이 지남
                deadlineLayout.setVisibility(View.VISIBLE);
                dDayLayout.setVisibility(View.VISIBLE);
                dDayText.setText(StringResManager.instance().getString(R.string.dday_end));
                return true;
            }
            else{
                deadlineLayout.setVisibility(View.INVISIBLE);
                // Whole hours left, truncated: 90 minutes gives 1. A time over 24 hours becomes
                // hours/24 days. For example, 50 h gives day 2 and the badge shows 2, 95 h gives
                // day 3 and it is still shown, and 96 h gives day 4 and the badge is hidden. At 24
                // hours or less, including 24 h 59 m, which truncates to 24, the "immediate" text
                // is shown instead.
                long hours_time = calculate/1000/3600;
                int hours = (int)hours_time;
                if(hours>24){
                    int day = hours/24;
                    if(day>3){
                        dDayLayout.setVisibility(View.INVISIBLE);
                    }
                    else{
                        dDayLayout.setVisibility(View.VISIBLE);
                        dDayText.setText(String.format(StringResManager.instance().getString(R.string.dday_ago), day));
                    }
                }
                else{
                    Api.Log("즉시마감");
                    dDayLayout.setVisibility(View.VISIBLE);
                    dDayText.setText(StringResManager.instance().getString(R.string.dday_immediate));
                }

            }

        } catch (Exception e) {
            // A parse failure is only printed. The badge keeps whatever visibility it had from an
            // earlier bind, because only the two branches above set it for this product type.
            e.printStackTrace();
        }


        // Reached on every path except the ended one, so false means "not ended" rather than
        // "nothing shown".
        return false;
    }

    // halfcook를 체크 하고 표시를 해준다
    public boolean checkHalfCookInProduct(View view, Product product, boolean isLeft) {

        // Drives the half-cooked tag and the sold-out cover. ptype 100 or 101 shows the tag. Those
        // types and ptype 10 show the cover when quantity is 0 or below. Every other type hides
        // both. Returns true only when the cover ends up visible.
        if (view == null)
            return false;

        if (product == null)
            return false;


        // Missing views are tolerated: each visibility change is skipped when its view is null, so
        // a layout without these views simply gets no badge.
        int ptype = product.ptype;
        View tagHalfcooked;
        if (isLeft)
            tagHalfcooked = view.findViewById(R.id.l_tag_half_cooked);
        else
            tagHalfcooked = view.findViewById(R.id.r_tag_half_cooked);

        // The tag is hidden before the type is checked, so only the half-cooked branch can leave
        // it visible on a recycled row.
        if (tagHalfcooked != null)
            tagHalfcooked.setVisibility(View.INVISIBLE);

        View layoutSoldout;
        if (isLeft)
            layoutSoldout = view.findViewById(R.id.l_layout_soldout);
        else
            layoutSoldout = view.findViewById(R.id.r_layout_soldout);
        if (layoutSoldout != null)
            layoutSoldout.setVisibility(View.INVISIBLE); // 여기서 한번 날려주고

        // 반조리 체크
        if (ptype == 100 || ptype == 101) {
            // Half-cooked products always get the tag, whether or not they are in stock.
            if (tagHalfcooked != null)
                tagHalfcooked.setVisibility(View.VISIBLE);

            // Any quantity at or below zero counts as sold out, for example 0 or -1.
            if (product.quantity <= 0) {
                if (layoutSoldout != null)
                    layoutSoldout.setVisibility(View.VISIBLE);
                return true;
            } else {
                if (layoutSoldout != null)
                    layoutSoldout.setVisibility(View.INVISIBLE);
            }
        }
        else if (ptype == 10) {
            // ptype 10 gets the sold-out cover under the same quantity rule but never the
            // half-cooked tag, which stays hidden from above.
            if (product.quantity <= 0) {
                if (isLeft)
                    layoutSoldout = view.findViewById(R.id.l_layout_soldout);
                else
                    layoutSoldout = view.findViewById(R.id.r_layout_soldout);

                if (layoutSoldout != null)
                    layoutSoldout.setVisibility(View.VISIBLE);
                return true;
            } else {
                if (isLeft)
                    layoutSoldout = view.findViewById(R.id.l_layout_soldout);
                else
                    layoutSoldout = view.findViewById(R.id.r_layout_soldout);

                if (layoutSoldout != null)
                    layoutSoldout.setVisibility(View.INVISIBLE);

            }
        }
        else {

            // All other product types end with both views hidden, which is also their state from
            // the reset at the top.
            if (isLeft)
                tagHalfcooked = view.findViewById(R.id.l_tag_half_cooked);
            else
                tagHalfcooked = view.findViewById(R.id.r_tag_half_cooked);

            if (tagHalfcooked != null)
                tagHalfcooked.setVisibility(View.INVISIBLE);

            if (isLeft)
                layoutSoldout = view.findViewById(R.id.l_layout_soldout);
            else
                layoutSoldout = view.findViewById(R.id.r_layout_soldout);

            if (layoutSoldout != null)
                layoutSoldout.setVisibility(View.INVISIBLE);
        }

        return false;
    }



    /**
     * The arrow layout is hidden only when the publisher has neither a usable link (both link and
     * link_type set) nor a non-empty description_detail. Whenever the arrow shows, the icon is
     * tinted with recipe_more_border.
     */
    public void checkProfileArrow(View view, Publisher publisher, Context context) {
        if (view == null)
            return;

        if (publisher == null)
            return;

        View arrowLayout;
        arrowLayout = view.findViewById(R.id.layout_arrow);
        if(arrowLayout == null)
            return;

        // The profile-link icon must exist whenever the arrow is shown, since its drawable is
        // tinted in both visible branches.
        ImageView imageView = (ImageView)view.findViewById(R.id.icon_profile_link);

        if (publisher.link == null || publisher.link.isEmpty() == true || publisher.link_type == null || publisher.link_type.isEmpty() == true) {
            if(publisher.description_detail == null || publisher.description_detail.isEmpty() == true) {
                arrowLayout.setVisibility(View.INVISIBLE);
            }
            else{
                arrowLayout.setVisibility(View.VISIBLE);
                // SRC_IN keeps the icon's shape and alpha but replaces its colour with the given
                // tint.
                imageView.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.recipe_more_border), PorterDuff.Mode.SRC_IN);
            }
        }
        else{
            imageView.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.recipe_more_border), PorterDuff.Mode.SRC_IN);
            arrowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the listener passed in, which can differ from the adapter's own field. Returns null
     * when there is no listener or no current recipe, and otherwise the recipe's token, which may
     * itself be null.
     */
    public String getCurrRecipeToken(CommonAdapter.EventListener eventListener) {
        if (eventListener == null)
            return null;

        if (eventListener.getCurrentRecipe() == null)
            return null;

        return eventListener.getCurrentRecipe().token;
    }


    /**
     * Highlights one of three product-detail tabs and, when allowed, asks the hosting fragment to
     * reload its content for that tab. The tab ids are looked up by name at run time, so the row
     * must contain detail_tab_line_N and detail_tab_text_N for N from 1 to 3.
     */
    void setSelectDetailTab(ProductDetail productDetail, List<ProductReview> reviews, int totalPageCount, Context context, Fragment fragment, View view, int tab, boolean canContentsReload) {
        for (int i = 1; i <= 3; i++) {
            // getIdentifier builds the id from its name, such as "detail_tab_line_2", in this
            // app's package.
            View detailTabLine = view.findViewById(context.getResources().getIdentifier("detail_tab_line_" + i, "id", context.getPackageName()));
            TextView detailTabText = (TextView)view.findViewById(context.getResources().getIdentifier("detail_tab_text_" + i, "id", context.getPackageName()));
            // A tab value outside 1 to 3 matches no iteration, so every tab is greyed out and
            // nothing is reloaded.
            if (tab == i) {
                detailTabLine.setVisibility(View.VISIBLE);
                detailTabText.setTextColor(ContextCompat.getColor(context, R.color.black));
                // Only the selected tab triggers a reload, and only from a ShopFragment or
                // PurchaseFragment; any other fragment gets the highlight change alone.
                if (canContentsReload) {
                    if (fragment instanceof ShopFragment)
                        ((ShopFragment)fragment).loadProductDetailWithTab(productDetail, reviews, totalPageCount, tab);
                    else if (fragment instanceof PurchaseFragment)
                        ((PurchaseFragment)fragment).loadProductDetailWithTab(productDetail, reviews, totalPageCount, tab);
                }
            }
            else {
                detailTabLine.setVisibility(View.INVISIBLE);
                detailTabText.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        }
    }


    /**
     * Switches between the two shipping tabs. Tab 1 shows the shipping_default section and tab 2
     * the shipping_new section. Each tab's layout, line and text ids are resolved by name for N
     * from 1 to 2.
     */
    public void setSelectShippingTab(Context context, View view, int tabNum) {
        for (int i = 1; i <= 2; i++) {
            View tabLayout = view.findViewById(context.getResources().getIdentifier("shipping_tab_layout_" + i, "id", context.getPackageName()));
            View tabLine = view.findViewById(context.getResources().getIdentifier("shipping_tab_line_" + i, "id", context.getPackageName()));
            TextView tabText = (TextView)view.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));

            if (tabNum == i) {
                tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                tabLine.setVisibility(View.VISIBLE);
                tabText.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                if (i == 1) {
                    view.findViewById(R.id.shipping_default).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.shipping_new).setVisibility(View.GONE);
                }
                else {
                    view.findViewById(R.id.shipping_default).setVisibility(View.GONE);
                    view.findViewById(R.id.shipping_new).setVisibility(View.VISIBLE);

                    // On the new-address tab, a postcode already entered and bound through
                    // bindShippingTab triggers a fresh island-fee check. Switching tabs therefore
                    // updates the fees without the postcode being entered again.
                    if (tvPostCode != null) {
                        String postcode = tvPostCode.getText().toString();
                        String dealerIds = getDealerIds();

                        if (postcode != null && postcode.isEmpty() == false)
                            checkIsLandPay(context, postcode, dealerIds);
                    }
                }
            }
            else {
                tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sliding_menu_bg));
                tabLine.setVisibility(View.INVISIBLE);
                tabText.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
            }
        }
    }

    /**
     * Builds the JSON array of dealer ids that the island-fee request sends. For dealers with ids
     * 3 and 7 it returns [{"id":3},{"id":7}]. Returns null when there are no dealers, and
     * checkIsLandPay then uses the request form without dealer ids.
     */
    String getDealerIds() {
        // When the current recipe has no delivery data, the shared listener is swapped for
        // Api.getOrderPayListener(). The swap persists for every later use of eventListener.
        if (eventListener.getCurrentRecipe().delivery == null)
            eventListener = Api.getOrderPayListener();

        if (eventListener.getCurrentRecipe() == null || eventListener.getCurrentRecipe().delivery == null)
            return null;

        Delivery delivery = eventListener.getCurrentRecipe().delivery;
        if (delivery == null || delivery.dealers == null || delivery.dealers.size() <= 0)
            return null;

        JSONArray array = new JSONArray();
        for (Dealer one : delivery.dealers) {
            JSONObject o = new JSONObject();
            // A failed put skips that dealer only; the rest of the array is still built and
            // returned.
            try {
                o.put("id", one.id);
                array.put(o);
            }
            catch (JSONException e) {
                Api.Log("getDealerIds() object put error");
            }
        }

        return array.toString();
    }

    /**
     * Releases the address views. Clearing the text before dropping each reference fires any
     * watchers still attached. The shipping watchers then write "" into buyer.postcode and
     * buyer.addr1, while the edit-modify watchers ignore empty text.
     */
    public void unbind() {
        if (tvPostCode != null) {
            tvPostCode.setText("");
            tvPostCode = null;
        }

        if (tvPostAddress != null) {
            tvPostAddress.setText("");
            tvPostAddress = null;
        }

        if (editAddress != null) {
            editAddress.setText("");
            editAddress = null;
        }
    }

    /**
     * Binds the shipping row's address views for setPostCode and the tab switch to use. The fields
     * are assigned before the null check, so a row missing any of the three views leaves them
     * partly set and gets no watchers.
     */
    public void bindShippingTab(View view) {
        tvPostCode = (TextView)view.findViewById(R.id.text_post_code);
        tvPostAddress = (TextView)view.findViewById(R.id.text_post_address);
        editAddress = (EditText)view.findViewById(R.id.edit_detail_address);

        if (tvPostCode == null || tvPostAddress == null || editAddress == null)
            return;

        // The reset happens before replaceWatcher installs the new watchers, so they do not see
        // it. A watcher left from an earlier bind of the same view is still attached at this point
        // and does receive the empty text.
        tvPostCode.setText("");
        tvPostAddress.setText("");
        editAddress.setText("");

        // Mirrors every change of the postcode text, including empty text, into the current
        // recipe's buyer. Nothing is written when there is no listener, recipe or buyer.
        replaceWatcher(tvPostCode, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(eventListener != null) {
                    Recipe recipe = eventListener.getCurrentRecipe();
                    if(recipe != null){
                        if(recipe.buyer != null)
                            eventListener.getCurrentRecipe().buyer.postcode = charSequence.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same mirroring for the main address into buyer.addr1. The detail-address field gets no
        // watcher here.
        replaceWatcher(tvPostAddress, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(eventListener != null) {
                    Recipe recipe = eventListener.getCurrentRecipe();
                    if(recipe != null) {
                        if(recipe.buyer != null)
                            eventListener.getCurrentRecipe().buyer.addr1 = charSequence.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Binds the order-edit row. Unlike bindShippingTab, it keeps the existing texts. Its watchers
     * write into orderDetail instead of buyer and mark the order as modified.
     */
    public void bindEditModify(View view) {
        tvPostCode = (TextView)view.findViewById(R.id.text_post_code);
        tvPostAddress = (TextView)view.findViewById(R.id.text_post_address);
        editAddress = (EditText)view.findViewById(R.id.edit_detail_address);

        if (tvPostCode == null || tvPostAddress == null || editAddress == null)
            return;

        replaceWatcher(tvPostCode, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(eventListener != null) {
                    Recipe recipe = eventListener.getCurrentRecipe();
                    if(recipe != null){
                        // Empty text is ignored, so clearing a field, as unbind does, never flags
                        // the order as modified.
                        if(recipe.orderDetail != null && !charSequence.toString().isEmpty()) {
                            eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                            eventListener.getCurrentRecipe().orderDetail.postcode = charSequence.toString();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        replaceWatcher(tvPostAddress, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Here the empty-text check comes first, before the recipe is even looked up, with
                // the same effect as in the postcode watcher.
                if(eventListener != null && !charSequence.toString().isEmpty()) {

                    Recipe recipe = eventListener.getCurrentRecipe();
                    if(recipe != null) {
                        if(recipe.orderDetail != null) {
                            eventListener.getCurrentRecipe().orderDetail.is_modify = true;
                            eventListener.getCurrentRecipe().orderDetail.addr1 = charSequence.toString();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fills the bound address views from a "postcode, address" string. Skipping two characters
     * after the first comma-separated token assumes a comma and exactly one space. For example,
     * "12345, Main St 1" gives the postcode "12345" and the address from index 7, "Main St 1".
     */
    public void setPostCode(Context context, String postCode, String dealerIds) {
        if (tvPostCode == null || tvPostAddress == null || editAddress == null)
            return;

        if (postCode != null && postCode.isEmpty() == false) {
            StringTokenizer tokenizer = new StringTokenizer(postCode, ",");
            String postString = tokenizer.nextToken();
            String addressString = postCode.substring(postString.length() + 2, postCode.length());

            // Setting the texts fires whichever watchers are bound, so the buyer or orderDetail
            // values are updated as a side effect.
            tvPostCode.setText(postString);
            tvPostAddress.setText(addressString);
            // Focus moves to the detail-address field, which this method does not fill.
            editAddress.requestFocus();

            // The fee check uses only the postcode part, not the whole input string.
            checkIsLandPay(context, postString, dealerIds);
        }
    }

    /**
     * Does nothing until an address row has been bound.
     */
    public void setFocusDetailAddr() {
        if (editAddress == null)
            return;

        editAddress.requestFocus();
    }

    /**
     * Adds watcher in place of the one an earlier bind added through this method, so a reused
     * view keeps a single watcher.
     */
    public static void replaceWatcher(TextView textView, TextWatcher watcher) {
        // The tag is keyed by the R.id.text_post_code resource id. Tags are stored per view, so
        // the postcode and address views each remember their own watcher under the same key.
        Object old = textView.getTag(R.id.text_post_code);
        if (old instanceof TextWatcher)
            textView.removeTextChangedListener((TextWatcher) old);
        // The new watcher is recorded before it is added, so the next call on this view finds it
        // and removes it first.
        textView.setTag(R.id.text_post_code, watcher);
        textView.addTextChangedListener(watcher);
    }

    /**
     * Asks the server for island delivery fees for a postcode, stores them on the current recipe's
     * dealers, and reloads the order controls that display prices. A null context or an empty
     * postcode returns before any request is made.
     */
    public void checkIsLandPay(Context context, String postcode, String dealerIds) {
        if (context == null || postcode == null || postcode.isEmpty() == true)
            return;

        // Logged-in users send their credentials, plus dealer ids when any exist. Guests send only
        // the postcode and the device and app fields.
        UserInfo userInfo = UserInfo.get(context);
        Call<IsLandPayResult> call = (userInfo.isValid() == true) ?
                ((dealerIds != null && dealerIds.length() > 0) ?
                        RestClient.getClient().getIsLandPay(postcode, dealerIds, userInfo.provider, userInfo.accessToken, userInfo.userId, Api.platform, Api.getUUID(context), Api.getVersion(context), Api.app_market) :
                        RestClient.getClient().getIsLandPay(postcode, userInfo.provider, userInfo.accessToken, userInfo.userId, Api.platform, Api.getUUID(context), Api.getVersion(context), Api.app_market)) :
                RestClient.getClient().getIsLandPay(postcode, Api.platform, Api.getUUID(context), Api.getVersion(context), Api.app_market);

        // The call goes through APIHelper.enqueueWithRetry, so the response is handled on a later
        // callback rather than inside this method.
        APIHelper.enqueueWithRetry(call, 3, new Callback<IsLandPayResult>() {
            @Override
            public void onResponse(Call<IsLandPayResult> call, Response<IsLandPayResult> response) {
                if (response.isSuccessful() == true) {
                    IsLandPayResult result = response.body();
                    // The body's success flag decides the outcome: an HTTP success with success
                    // false is reported as a failure.
                    if (result != null && result.success == true) {
                        APIHelper.SUCCESS(call);

                        // The listener is read when the response arrives, not when the request was
                        // made. If it no longer has delivery data, the order-pay listener replaces
                        // it, which also changes the adapter's field for later calls.
                        if ((eventListener == null || eventListener.getCurrentRecipe() == null || eventListener.getCurrentRecipe().delivery == null) && Api.getOrderPayListener() != null )
                            eventListener = Api.getOrderPayListener();

                        if(eventListener != null && eventListener.getCurrentRecipe() != null && eventListener.getCurrentRecipe().delivery != null && eventListener.getCurrentRecipe().delivery.dealers != null) {
                            String sApp = Api.getVersion(context);
                            // Only the major part of the app version is compared. "7.3.1" gives
                            // 7.0 and takes the per-dealer path, while "6.12" gives 6.0 and takes
                            // the flat-fee path.
                            double dApp = Float.parseFloat(new StringTokenizer(sApp, ".").nextToken());
                            if (dApp >= 7) {
                                List<IsLandPayResult.IsLandPayDealer> dealers = result.island_pay_dealers;
                                // Each dealer gets the price whose id matches its own, or 0 when
                                // the response lists no entry for it. For example, with dealers 3
                                // and 7 and a response that prices only 7, dealer 3 gets 0.
                                for (int i = 0; i < eventListener.getCurrentRecipe().delivery.dealers.size(); i++) {
                                    int id = eventListener.getCurrentRecipe().delivery.dealers.get(i).id;
                                    int finalPrice = 0;
                                    for (IsLandPayResult.IsLandPayDealer dealer : dealers) {
                                        if (dealer.id == id) {
                                            finalPrice = dealer.price;
                                            break;
                                        }
                                    }
                                    eventListener.getCurrentRecipe().delivery.dealers.get(i).isLandPay = finalPrice;
                                }
                            }
                            else {
                                // The flat path copies the single island_pay value to every
                                // dealer.
                                for (int i = 0; i < eventListener.getCurrentRecipe().delivery.dealers.size(); i++) {
                                    eventListener.getCurrentRecipe().delivery.dealers.get(i).isLandPay = result.island_pay;
                                }
                            }

                            // After the fees change, every order list, final payment, pay-method
                            // and point control found in the content list is reloaded. The point
                            // control also receives the updated delivery.
                            List<ContentElementData> contentList = eventListener.getContentList();
                            if (contentList != null) {
                                for (ContentElementData one : contentList) {
                                    if (one.type == ContentElementData.DataType.TYPE_ORDER_LIST_CONTAINER && one.baseControl != null) {
                                        ((OrderListContainer)one.baseControl).reload();
                                    }
                                    if (one.type == ContentElementData.DataType.TYPE_ORDER_FINAL_PAYMENT && one.baseControl != null)
                                        ((OrderFinalPayment)one.baseControl).reload();
                                    if (one.type == ContentElementData.DataType.TYPE_ORDER_PAY_METHOD_TAB && one.baseControl != null)
                                        ((OrderPayMethodTab)one.baseControl).reload();
                                    if (one.type == ContentElementData.DataType.TYPE_ORDER_POINT && one.baseControl != null) {
                                        Delivery delivery = eventListener.getCurrentRecipe().delivery;
                                        ((OrderPoint)one.baseControl).reloadDelivery(delivery);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // A body with success false, or no body at all, is reported to APIHelper
                        // as a failure, and no fees are changed.
                        APIHelper.FAIL(call);
                    }
                }
                else {
                    // Non-2xx responses are reported the same way.
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<IsLandPayResult> call, Throwable t) {
                // Network errors and other transport failures also leave the fees unchanged.
                APIHelper.FAIL(call);
            }
        });
    }
}
