/*
 * Binds the child views of one RecyclerView row to public fields, choosing which views to look up
 * from the row's integer view type. The constructor turns that integer into a
 * ContentElementData.DataType by ordinal and then switches on it. Each type looks up only the
 * views its layout is expected to hold, and every field a type does not bind stays null. Once
 * lookup is done, a bound imageView gets its center-crop mode from isImageUseCenterCrop, which
 * turns cropping off for plain and product images only. The fields are public, so code that reads
 * them must know which ones the row's type binds.
 */
package com.bradeno.wifetable.tabs.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.slider.Slider;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.CharacterWrapTextView;
import com.google.android.exoplayer2.SimpleExoPlayer;

import me.grantland.widget.AutofitTextView;

/**
 * One holder instance serves one row layout, and most fields are shared slots whose layout id
 * depends on the type. For example, textHeadTitle is content_item_head_title for TYPE_HEAD but
 * recipe_main_item_title_desc for TYPE_RECIPE_MAIN_CONTENT.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared image slot, bound to a different id per type: content_image, recipe_main_item_image,
     * product_image, guide_image and others. It is the only view whose center-crop mode the
     * constructor sets.
     */
    public WebImageView imageView;
    public AutofitTextView autofitTextViewTitle;
    /**
     * Generic text slot. The default branch binds it to content_text, while several explicit cases
     * bind it to other ids such as title or recipe_view_ingredient_item_title.
     */
    public TextView textView;
    /**
     * Second text slot whose id varies by type. TYPE_RECIPE_VIEW_TITLE binds it to R.id.title,
     * while TYPE_RECIPE_THEME_LIST_CELL binds it to R.id.title_desc.
     */
    public TextView textHeadTitle;
    /**
     * Holds a CharacterWrapTextView, not an AutofitTextView. Only TYPE_RECIPE_VIEW_DESCRIPTION,
     * TYPE_RECIPE_VIEW_STEP and TYPE_KGUIDE_TEXT bind it.
     */
    public CharacterWrapTextView autoFitTextView;
    /**
     * Bound for the user-home head and the three publisher cases. The center-crop step never
     * touches it, so its crop mode stays whatever WebImageView starts with.
     */
    public WebImageView userImageView;
    /**
     * Not assigned in the constructor for any type, so it starts null here.
     */
    public WebView webView;
    /**
     * Bound together with slider for both slider types, from the same theme_indicator_layout id.
     */
    public LinearLayout indicatorLayout;
    /**
     * Neither indicator_store nor indicator is assigned in the constructor; for slider types only
     * slider and indicatorLayout are looked up.
     */
    public Indicator_store indicator_store;
    public Indicator indicator;
    public Slider slider;
    /**
     * Bound only for TYPE_RECIPE_VIEW_HEAD, alongside that type's imageView.
     */
    public ImageView btnPlayImageView;
    /**
     * Bound only for TYPE_YOUTUBE. TYPE_HOME_YOUTUBE and TYPE_PRODUCT_YOUTUBE fall in the group
     * that binds nothing, so for them this stays null.
     */
    public WebView youtubeView;
    /**
     * Bound from R.id.videoView for TYPE_HOME_MAIN_VIDEO_PRODUCT, TYPE_HOME_CATEGORY_PRODUCT and
     * TYPE_SHOP_MAIN_VIDEO.
     */
    public VideoView videoView;
    /**
     * Bound from R.id.purchase_btn for the normal, group, halfcooked and detail-head product types
     * only.
     */
    public LinearLayout purchaseButton;
    /**
     * title, title_desc and title_image are bound as a trio by the search, user-home item, item
     * cell and all-item cases. Publisher cases bind title and title_desc but put the image in
     * userImageView instead.
     */
    public TextView title;
    public TextView title_desc;
    public WebImageView title_image;
    public ImageView markImageView;
    public TextView themeTextView;
    public WebImageView themeImageView;
    /**
     * Not assigned in the constructor for any type.
     */
    public AutofitTextView autofitTextViewTitleDesc;
    /**
     * Not set here, so it starts null for every type. That includes the TYPE_PRODUCT_EXOPLAYER
     * cases, which bind no views in the constructor.
     */
    public SimpleExoPlayer player;
    /**
     * Starts false, and the constructor never changes it.
     */
    public boolean clickable = false;

    /**
     * viewType must be a valid ordinal of ContentElementData.DataType. If it is negative or not
     * less than the number of constants, values()[viewType] throws ArrayIndexOutOfBoundsException
     * before any view is bound.
     */
    public CommonViewHolder(View view, int viewType){

        super(view);

        // The mapping is purely positional: a viewType of 3 selects the fourth declared constant.
        // Reordering or inserting constants in the enum therefore changes which type every stored
        // integer means.
        ContentElementData.DataType type = ContentElementData.DataType.values()[viewType];

        // findViewById returns null when the id is absent from this view's hierarchy. So if a
        // layout does not match its type, this switch leaves null fields rather than failing.
        switch (type) {
            // Every type in this long fall-through group binds nothing, and all view fields stay
            // null. Since imageView is null, the center-crop step after the switch is skipped for
            // them as well.
            case TYPE_NONE:
            case TYPE_LABEL_CHANNEL:
            case TYPE_TEXT:
            case TYPE_IMAGE_HOLDER:
            case TYPE_TITLE:
            case TYPE_PRODUCT_DETAIL_VERTICAL_P_TITLE:
            case TYPE_PRODUCT_DETAIL_BLANK:
            case TYPE_SETTING_TITLE:
            case TYPE_SETTING_PAGE:
            case TYPE_SETTING_ACCOUNT:
            case TYPE_SETTING_NORMAL:
            case TYPE_SETTING_LOGIN:
            case TYPE_SETTING_SERVICE:
            case TYPE_SETTING_UNREGIST:
            case TYPE_SETTING_UNREGIST_KAKAOFEED:
            case TYPE_SETTING_LOGOUT:
            case TYPE_SETTING_LABEL:
            case TYPE_MYPAGE_UNREGISTER:
            case TYPE_HOME_MAIN_CONTENT:
            case TYPE_HOME_MAIN_CONTENT_TYPE_ONE:
            case TYPE_HOME_MAIN_TYPE_BEST:
            case TYPE_HOME_MAIN_TYPE_NEW:
            case TYPE_HOME_MAIN_TYPE_LIMITED:
            case TYPE_HOME_MAIN_TAG:
            case TYPE_HOME_MAIN_BEST_TAG:
            case TYPE_HOME_MAIN_VIDEO_CONTENT:
            case TYPE_HOME_FEED_TAG:
            case TYPE_HOME_YOUTUBE_LIST:
            case TYPE_HOME_BANNER:
            case TYPE_HOME_BANNER2:
            case TYPE_HOME_BANNER3:
            case TYPE_HOME_EXHIBITION:
            case TYPE_HOME_EXHIBITION1:
            case TYPE_HOME_EXHIBITION2:
            case TYPE_HOME_YOUTUBE:
            case TYPE_HOME_REQUEST_KAKAO:
            case TYPE_HOME_NOTICE:
            case TYPE_HOME_MAIN_NEW_CUISINE:
            case TYPE_HOME_MAIN_INFLUENCER:
            case TYPE_HOME_MAIN_POPULAR_PRODUCT:
            case TYPE_HOME_MAIN_CATEGORY_1:
            case TYPE_HOME_MAIN_CATEGORY_2:
            case TYPE_HOME_MAIN_TABLE_MENTOR:
            case TYPE_HOME_MAIN_TABLE_MENTOR_TYPE_B:
            case TYPE_HOME_MAIN_STYLE:
            case TYPE_HOME_MAIN_CATEGORY_PRODUCT_V4:
            case TYPE_RECIPE_LIST_SLIDER_2:
            case TYPE_RECIPE_MAIN_THEMES:
            case TYPE_RECIPE_MAIN_EXHIBITOM:
            case TYPE_RECIPE_MAIN_TABLE_MENTOR:
            case TYPE_RECIPE_MAIN_OTHER_RECIPE:
            case TYPE_RECIPE_MAIN_OTHER_RECIPE_TITLE:
            case TYPE_RECIPE_MAIN_MORE:
            case TYPE_RECIPE_CATEGORY_LIST_ITEM:
            case TYPE_RECIPE_CATEGORY_BANNER:
            case TYPE_RECIPE_CATEGORY_CHIP:
            case TYPE_RECIPE_CATEGORY_OPTIONS:
            case TYPE_RECIPE_MAIN_SEPORATOR:
            case TYPE_RECIPE_VIEW_INFO:
            case TYPE_RECIPE_VIEW_BANNER:
            case TYPE_RECIPE_VIEW_SUMMARY:
            case TYPE_RECIPE_VIEW_INGREDIENT_QUANTIFY:
            case TYPE_RECIPE_VIEW_SEPORATOR:
            case TYPE_SEPORATOR_COMMON:
            case TYPE_RECIPE_EXHIBITION_LIST_ITEM_CELL_V4:
            case TYPE_RECIPE_EXHIBITION_LIST_CELL_V4:
            case TYPE_KGUIDE_LIST_TOP_MENU:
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
            case TYPE_STYLE_DETAIL_PUBLISHER:
            case TYPE_STYLE_DETAIL_REPLAY:
            case TYPE_STYLE_DETAIL_RELATED_STYLE:
            case TYPE_STYLE_DETAIL_BANNER:
            case TYPE_STYLE_PUBLISHER_HEAD:
            case TYPE_STYLE_PUBLISHER_ITEMS:
            case TYPE_STYLE_WRITE_ITEM:
            case TYPE_PRODUCT_IMAGE_REDIRECT:
            case TYPE_PRODUCT_IMAGE_REDIRECT_HIDE:
            case TYPE_PRODUCT_IMAGE_GLIDE:
            case TYPE_PRODUCT_IMAGE_TEST:
            case TYPE_PRODUCT_IMAGE_FIRST:
            case TYPE_PRODUCT_IMAGE_REDIRECT_FIRST:
            case TYPE_PRODUCT_IMAGE_PREVIEW:
            case TYPE_PRODUCT_DETAIL_SLIDER:
            case TYPE_RECIPE_VIEW_STEP_PRODUCT:
            case TYPE_RECIPE_VIEW_PRODUCTS:
            case TYPE_RECIPE_VIEW_TIMER:
            case TYPE_RECIPE_THEME_LIST_TAB:
            case TYPE_BOOKMARK_ALL_LIST_TAB:
            case TYPE_RECIPE_ALL_LIST_TAB:
            case TYPE_RECIPE_LIST_BANNER_ITEM:
            case TYPE_KGUIDE_LIST_TAB:
            case TYPE_KGUIDE_PUBLISHER_BUTTON:
            case TYPE_KGUIDE_VIDEO:
            case TYPE_KGUIDE_HEADER:
            case TYPE_KGUIDE_SEARCH_RESULT_TITLE:
            case TYPE_KGUIDE_SEARCH_NO_DATA:
            case TYPE_RECIPE_USER_HOME_ITEM_EMPTY:
            case TYPE_MYPAGE_GUEST_VIEW:
            case TYPE_ALL_EMPTY:
            case TYPE_FILTER_EMPTY:
            case TYPE_COMMON_CUSTOM_SPINNER:
            case TYPE_WISH_LIST_EMPTY:
            case TYPE_ORDER_REVIEW_EMPTY_WRITE:
            case TYPE_ORDER_REVIEW_EMPTY_READ:
            case TYPE_POINT_USE_LIST_EMPTY:
            case TYPE_ENABLE_WRITE_REVIEW_ITEM:
            case TYPE_REVIEW_READ_SPINNER:
            case TYPE_REVIEW_READ_CELL:
            case TYPE_REVIEW_READ_CELL_HIDE:
            case TYPE_ENABLE_ORDER_REVIEW_INFO:
            case TYPE_MY_POINT_USE_LIST_HEAD:
            case TYPE_SERVICE_INFO:
            case TYPE_OPEN_SOURCE_LIST:
            case TYPE_POINT_USE_LIST_CELL:
            case TYPE_POINT_USE_LIST_CELL_MINUS:
            case TYPE_REVIEW_WRITE_PRODUCT_INFO:
            case TYPE_REVIEW_WRITE_RATING:
            case TYPE_RECIPE_STICKY_HEADER:
            case TYPE_RECIPE_VIEW_STEP_HEADER:
            case TYPE_RECIPE_LIST_LINE:
            case TYPE_RECIPE_SEARCH_RESULT_TITLE:
            case TYPE_RECIPE_SEARCH_NO_DATA:
            case TYPE_MY_RECIPE_TAG:
            case TYPE_MY_ORDER_TAG:
            case TYPE_EMPTY_MY_RECIPE_TAG:
            case TYPE_SHOP_LIST_SPINNER:
            case TYPE_STORE_TAB_SPINNER:
            case TYPE_ORDER_STATUS_SPINNER:
            case TYPE_TAB_MONTH:
            case TYPE_RECIPE_MY_BOOK_MARK:
            case TYPE_MY_PAGE_ORDER_STATE:
            case TYPE_MY_PAGE_MENU:
            case TYPE_PRODUCT_SUMMARY:
            case TYPE_PRODUCT_STICKY_HEADER:
            case TYPE_PRODUCT_TAB:
            case TYPE_PRODUCT_CATEGORY_ITEM:
            case TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN:
            case TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB:
            case TYPE_PRODUCT_BRAND_ITEM:
            case TYPE_PRODUCT_BANNER_ITEM:
            case TYPE_PRODUCT_NO_ITEM:
            case TYPE_PRODUCT_SEARCH_RESULT_TITLE:
            case TYPE_PRODUCT_DETAIL_TAB:
            case TYPE_PRODUCT_DETAIL_REVIEW_INIT:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_1:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_2:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_3:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_4:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_5:
            case TYPE_PRODUCT_DETAIL_REVIEW_LIST_PAGE:
            case TYPE_PRODUCT_DETAIL_LABEL:
            case TYPE_PRODUCT_DETAIL_ITEM:
            case TYPE_PRODUCT_DETAIL_RULE:
            case TYPE_PRODUCT_DETAIL_RULES:
            case TYPE_PRODUCT_DETAIL_RULES_EXPANDABLE:
            case TYPE_PRODUCT_DETAIL_REQUEST_KAKAO:
            case TYPE_PRODUCT_DETAIL_DIVISION:
            case TYPE_PRODUCT_TAG_NEW:
            case TYPE_PRODUCT_TAG_SPECIAL:
            case TYPE_PRODUCT_TAG_BEST:
            case TYPE_PRODUCT_TAG_FIRST:
            case TYPE_PRODUCT_TAG_LINE:
            case TYPE_PRODUCT_TAG_SEPORATOR:
            case TYPE_PRODUCT_TAG_SEPORATOR_LINE:
            case TYPE_PRODUCT_SEPORATOR:
            case TYPE_PRODUCT_BOTTOM:
            case TYPE_PRODUCT_YOUTUBE:
            case TYPE_PRODUCT_EXOPLAYER:
            case TYPE_PRODUCT_EXOPLAYER2:
            case TYPE_PRODUCT_EXOPLAYER3:
            case TYPE_PRODUCT_EXOPLAYER4:
            case TYPE_ORDER_HEAD:
            case TYPE_ORDER_LIST_CONTAINER:
            case TYPE_ORDER_CUSTOMER_INFO:
            case TYPE_ORDER_SHIPPING_TAB:
            case TYPE_ORDER_POINT:
            case TYPE_ORDER_FINAL_PAYMENT:
            case TYPE_ORDER_PAY_METHOD_TAB:
            case TYPE_ORDER_SHIPPING_ITEM_EMPTY:
            case TYPE_SHOPPING_LIST_CONTAINER:
            case TYPE_SHOPPING_LIST_MENU:
            case TYPE_ORDER_DETAIL_CONTAINER:
            case TYPE_ORDER_DETAIL_BUYER_INFO:
            case TYPE_ORDER_DETAIL_PAY_INFO:
            case TYPE_ORDER_DETAIL_SHIP_INFO:
            case TYPE_ORDER_DETAIL_MENU:
            case TYPE_ORDER_DETAIL_CANCEL:
            case TYPE_ORDER_DETAIL_CHANGE:
            case TYPE_ORDER_DETAIL_REFUND_INFO:
            case TYPE_ORDER_DETAIL_REFUND_BANK:
            case TYPE_ORDER_DETAIL_HEAD:
            case TYPE_ORDER_CONFIRM_FINAL_PRICE:
            case TYPE_ORDER_CHANGE_CONTAINER:
            case TYPE_ORDER_CHANGE_HEAD:
            case TYPE_ORDER_REFUND_HEAD:
            case TYPE_ORDER_REFUND_CONTAINER:
            case TYPE_ORDER_EDIT_HEAD:
            case TYPE_ORDER_CANCEL_HEAD:
            case TYPE_ORDER_EDIT_SHIP_INFO:
            case TYPE_ORDER_EDIT_MODIFY:
            case TYPE_MORE_HEAD:
            case TYPE_MORE_USER:
            case TYPE_MORE_MENU:
            case TYPE_MORE_BANNER:
            case TYPE_EVENT_HEAD:
            case TYPE_EVENT_TAB:
            case TYPE_EVENT_ITEM:
            case TYPE_EVENT_ITEM_EMPTY:
            case TYPE_EVENT_ITEM_SEPORATOR:
            case TYPE_RECOMM_RECIPES:
            case TYPE_RECOMM_PRODUCTS:
            case TYPE_RECOMM_PRODUCTS_RECYCLER:
            case TYPE_HOME_MAIN_LIST:
            case TYPE_HOME_MAIN_BEST_LIST:
            case TYPE_RECOMM_VIDEO:
            case TYPE_MENTOR_ITEM:
            case TYPE_MENTOR_ITEM_EMPTY:
            case TYPE_MENTOR_ITEM_SEPORATOR:
            case TYPE_MENTOR_ITEM_CONTAINER:
            case TYPE_EXHIBITION_TITLE:
            case TYPE_EXHIBITION_TITLE_WITH_BANNER:
            case TYPE_EXHIBITION_TITLE_WITH_BANNER_BRAND:
            case TYPE_LAYOUT_EMPTY:
            case TYPE_LAYOUT_EMPTY_WITH_COLOR:
            case TYPE_LAYOUT_EMPTY_WITH_COLOR_NAME:
            case TYPE_SHOP_TAB_LAYOUT:
            case TYPE_SHOP_TAB_HEAD:
            case TYPE_SHOP_TAB_ITEM:
            case TYPE_SHOP_TAB_BRAND:
            case TYPE_SHOP_EXHIBITION:
            case TYPE_SHOP_TAB_CATEGORY:
            case TYPE_SHOP_TAB_CATEGORY_NEW:
            case TYPE_SHOP_TOP_TAG:
            case TYPE_SHOP_TOP_TAG_CATEGORY:
            case TYPE_SHOP_MAIN_EXHIBITION:
            case TYPE_SHOP_MAIN_CATEGORY:
            case TYPE_SHOP_MAIN_LEAD_TO_BEST:
            case TYPE_SHOP_MAIN_MORE:
            case TYPE_GO_TO_MORE:
            case TYPE_SHOP_MAIN_WIFE_CHOICE_LIST:
            case TYPE_SHOP_MAIN_LIMITED:
            case TYPE_SHOP_MAIN_BEST:
            case TYPE_SHOP_MAIN_NEW:
            case TYPE_CART_ITEM_EMPTY:
            case TYPE_CART_ITEM_EMPTY_V4:
            case TYPE_CART_ITEM_CONTAINER:
            case TYPE_CART_ITEM_V4:
            case TYPE_CART_SELECT_ALL_OPTION:
            case TYPE_CART_V4_TOTAL_PRICE:
            case TYPE_CARD_REGISTER:
            case TYPE_CARD_ITEM_EMPTY:
            case TYPE_CARD_ITEM_GUIDE:
            case TYPE_CARD_ITEM_CONTAINER:
            case TYPE_CS_GUIDE:
            case TYPE_CS_ITEM:
            case TYPE_CS_ITEM_EMPTY:
            case TYPE_SEARCH_KGUIDE_TITLE:
            case TYPE_SEARCH_INFO_CUSTOM_PRODUCT:
            case TYPE_PUBLISHER_DETAIL:
            case TYPE_LAYOUT_LINE:
            case TYPE_NOTICE_SETTING:
            case TYPE_NOTICE_EMPTY:
            case TYPE_NOTICE_LIST_ITEM_CELL:
            case TYPE_NOTICE_BOTTOM:
            case TYPE_ALARM_SETTING_PAGE:
                break;
            // TYPE_HEAD and TYPE_IMAGE both bind content_image. TYPE_HEAD ends with center crop on
            // and TYPE_IMAGE with it off, as isImageUseCenterCrop decides.
            case TYPE_HEAD:
                imageView = view.findViewById(R.id.content_image);
                textHeadTitle = view.findViewById(R.id.content_item_head_title);
                break;
            case TYPE_IMAGE:
                imageView = view.findViewById(R.id.content_image);
                break;
            case TYPE_YOUTUBE:
                youtubeView = view.findViewById(R.id.youtube_view);
                break;
            // Both slider types bind the same two ids, so each of their layouts must contain
            // theme_slider and theme_indicator_layout for these fields to be non-null.
            case TYPE_RECIPE_LIST_SLIDER:
                slider = view.findViewById(R.id.theme_slider);
                indicatorLayout = view.findViewById(R.id.theme_indicator_layout);
                break;
            case TYPE_SHOP_LIST_SLIDER:
                slider = view.findViewById(R.id.theme_slider);
                indicatorLayout = view.findViewById(R.id.theme_indicator_layout);
                break;
            // TYPE_HOME_MAIN_VIDEO_PRODUCT, TYPE_HOME_CATEGORY_PRODUCT and TYPE_SHOP_MAIN_VIDEO
            // all read the same R.id.videoView, so any of their layouts can reuse that id.
            case TYPE_HOME_MAIN_VIDEO_PRODUCT:
                videoView = view.findViewById(R.id.videoView);
                break;
            case TYPE_HOME_CATEGORY_PRODUCT:
                videoView = view.findViewById(R.id.videoView);
                break;
            // Binds six views. imageView gets center crop on, since this type is not excluded in
            // isImageUseCenterCrop. The constructor never configures markImageView or
            // themeImageView.
            case TYPE_RECIPE_MAIN_CONTENT:
                autofitTextViewTitle = view.findViewById(R.id.home_main_item_title);
                textHeadTitle = view.findViewById(R.id.recipe_main_item_title_desc);
                imageView = view.findViewById(R.id.recipe_main_item_image);
                markImageView = view.findViewById(R.id.recipe_main_item_mark_img);
                themeTextView = view.findViewById(R.id.home_main_item_theme_name);
                themeImageView = view.findViewById(R.id.home_main_item_theme_img);
                break;
            // imageView here ends with center crop on, because only TYPE_IMAGE and
            // TYPE_PRODUCT_IMAGE turn it off.
            case TYPE_RECIPE_VIEW_HEAD:
                imageView = view.findViewById(R.id.recipe_item_head_image);
                btnPlayImageView = view.findViewById(R.id.recipe_item_head_play);
                break;
            // textView gets title_desc and textHeadTitle gets title here. That is the reverse of
            // TYPE_RECIPE_THEME_LIST_CELL and TYPE_RECIPE_EXHIBITION_LIST_CELL, where textView
            // gets title.
            case TYPE_RECIPE_VIEW_TITLE:
                textView = view.findViewById(R.id.title_desc);
                textHeadTitle = view.findViewById(R.id.title);
                break;
            case TYPE_RECIPE_VIEW_DESCRIPTION:
                autoFitTextView = view.findViewById(R.id.recipe_view_description_text);
                break;
            // Label and item rows follow the same pattern: textView takes the *_title id and
            // textHeadTitle the *_title_desc id.
            case TYPE_RECIPE_VIEW_INGREDIENT_LABEL:
                textView = view.findViewById(R.id.recipe_view_ingredient_label_title);
                textHeadTitle = view.findViewById(R.id.recipe_view_ingredient_label_title_desc);
                break;
            case TYPE_RECIPE_VIEW_INGREDIENT_ITEM:
                textView = view.findViewById(R.id.recipe_view_ingredient_item_title);
                textHeadTitle = view.findViewById(R.id.recipe_view_ingredient_item_title_desc);
                break;
            // imageView binds to recipe_view_step_image and gets center crop on. The step text
            // goes into the CharacterWrapTextView slot, not into textView.
            case TYPE_RECIPE_VIEW_STEP:
                imageView = view.findViewById(R.id.recipe_view_step_image);
                autoFitTextView = view.findViewById(R.id.recipe_view_step_description);
                break;
            // Recipe and kguide search items share one set of ids, so both layouts must use
            // search_item_title, search_item_title_desc and search_item_title_image.
            case TYPE_RECIPE_SEARCH_ITEM:
            case TYPE_KGUIDE_SEARCH_ITEM:
                title = view.findViewById(R.id.search_item_title);
                title_desc = view.findViewById(R.id.search_item_title_desc);
                title_image = view.findViewById(R.id.search_item_title_image);
                break;
            case TYPE_RECIPE_SEARCH_RECOMMEND_TITLE:
                title = view.findViewById(R.id.recipe_search_recommend_title_text);
                break;
            case TYPE_RECIPE_SEARCH_RECOMMEND_ITEM:
                title = view.findViewById(R.id.recipe_search_recommend_item_text);
                break;
            case TYPE_RECIPE_QUANTIFY_IMAGE:
                imageView = view.findViewById(R.id.recipe_quantify_image);
                break;
            // This is one of only two places userImageView is bound; the other is the publisher
            // case. Both skip the center-crop step.
            case TYPE_RECIPE_USER_HOME_HEAD:
                textView = view.findViewById(R.id.recipe_user_home_head_name);
                userImageView = view.findViewById(R.id.recipe_user_home_head_image);
                break;
            // TYPE_RECIPE_USER_HOME_ITEM and TYPE_RECIPE_ITEM_CELL bind identical ids in separate
            // cases. A change to one does not carry over to the other.
            case TYPE_RECIPE_USER_HOME_ITEM:
                title = view.findViewById(R.id.title);
                title_desc = view.findViewById(R.id.title_desc);
                title_image = view.findViewById(R.id.title_image);
                break;
            case TYPE_RECIPE_ITEM_CELL:
                title = view.findViewById(R.id.title);
                title_desc = view.findViewById(R.id.title_desc);
                title_image = view.findViewById(R.id.title_image);
                break;
            case TYPE_KGUIDE_TITLE:
                title = view.findViewById(R.id.recipe_guide_title);
                title_desc = view.findViewById(R.id.recipe_guide_title_desc);
                break;
            case TYPE_KGUIDE_TEXT:
                autoFitTextView = view.findViewById(R.id.guide_text);
                break;
            case TYPE_RECIPE_THEME_LIST_CELL:
                textView = view.findViewById(R.id.title);
                imageView = view.findViewById(R.id.title_image);
                textHeadTitle = view.findViewById(R.id.title_desc);
                break;
            case TYPE_RECIPE_EXHIBITION_LIST_CELL:
                textView = view.findViewById(R.id.title);
                imageView = view.findViewById(R.id.title_image);
                textHeadTitle = view.findViewById(R.id.title_desc);
                break;
            // The left and right variants fall through to the same lookups, so their layouts must
            // share the recipe_all_item_* ids.
            case TYPE_RECIPE_ALL_ITEM_LEFT:
            case TYPE_RECIPE_ALL_ITEM_RIGHT:
                title = view.findViewById(R.id.recipe_all_item_title);
                title_desc = view.findViewById(R.id.recipe_all_item_title_desc);
                title_image = view.findViewById(R.id.recipe_all_item_title_image);
                break;
            case TYPE_KGUIDE_LIST_ITEM:
                textView = view.findViewById(R.id.recipe_guide_list_title);
                imageView = view.findViewById(R.id.recipe_guide_list_image);
                textHeadTitle = view.findViewById(R.id.recipe_guide_list_title_desc);
                break;
            // Kguide and recipe publishers share one binding. TYPE_KGUIDE_PUBLISHER_PROFILE below
            // binds the same two text ids but leaves userImageView null.
            case TYPE_KGUIDE_PUBLISHER:
            case TYPE_RECIPE_PUBLISHER:
                title = view.findViewById(R.id.publisher_name);
                title_desc = view.findViewById(R.id.publisher_description);
                userImageView = view.findViewById(R.id.publisher_img);
                break;
            case TYPE_KGUIDE_PUBLISHER_PROFILE:
                title = view.findViewById(R.id.publisher_name);
                title_desc = view.findViewById(R.id.publisher_description);
                break;
            case TYPE_KGUIDE_IMAGE:
                imageView = view.findViewById(R.id.guide_image);
                break;
            // TYPE_PRODUCT_IMAGE and TYPE_PRODUCT_IMAGE_EXTRA bind the same product_image id but
            // differ in cropping. The first gets center crop off, the second on, because
            // isImageUseCenterCrop names only TYPE_PRODUCT_IMAGE.
            case TYPE_PRODUCT_IMAGE:
                imageView = view.findViewById(R.id.product_image);
                break;
            case TYPE_PRODUCT_IMAGE_EXTRA:
                imageView = view.findViewById(R.id.product_image);
                break;
            // Each of these four product cases binds only purchaseButton. Any other view the
            // layout has must be found by other code.
            case TYPE_PRODUCT_NORMAL:
                purchaseButton = view.findViewById(R.id.purchase_btn);
                break;
            case TYPE_PRODUCT_GROUP:
                purchaseButton = view.findViewById(R.id.purchase_btn);
                break;
            case TYPE_PRODUCT_HALFCOOKED:
                purchaseButton = view.findViewById(R.id.purchase_btn);
                break;
            case TYPE_PRODUCT_DETAIL_HEAD:
                purchaseButton = view.findViewById(R.id.purchase_btn);
                break;
            // TYPE_SHOP_MAIN_VIDEO binds the same R.id.videoView as the two home video types
            // above.
            case TYPE_SHOP_MAIN_VIDEO:
                videoView = view.findViewById(R.id.videoView);
                break;
            // Reached by any DataType not named in a case above. It binds only textView to
            // content_text, so a new enum constant added without a case silently gets this
            // binding.
            default:
                textView = view.findViewById(R.id.content_text);
        }

        // Only imageView is configured here. The null check skips types that never bind it, and
        // layouts where findViewById found no matching image.
        if(imageView != null) {
            imageView.setUseCenterCrop(isImageUseCenterCrop(type));
        }
    }

    /**
     * Returns false only for TYPE_PRODUCT_IMAGE and TYPE_IMAGE, and true for every other type. For
     * example, TYPE_RECIPE_VIEW_STEP yields true, so its step image is center-cropped, while
     * TYPE_IMAGE yields false.
     */
    private boolean isImageUseCenterCrop(ContentElementData.DataType type) {
        boolean useCenterCrop;

        switch (type) {
            case TYPE_PRODUCT_IMAGE:
            case TYPE_IMAGE:
                useCenterCrop = false;
                break;
            // Covers every other type, including ones that bind nothing. The result only matters
            // when imageView is non-null, as it is for TYPE_KGUIDE_IMAGE or
            // TYPE_PRODUCT_IMAGE_EXTRA.
            default:
                useCenterCrop = true;
        }

        return useCenterCrop;
    }
}
