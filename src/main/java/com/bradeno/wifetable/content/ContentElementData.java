/*
 * Holds the data for one element of a content list as a mutable record: an enum tag that says what
 * kind of element it is, plus a large set of public fields. Callers fill only the fields their
 * element kind needs, and the rest keep their initial values. The constructor sets the tag and
 * resets the indicator size, while all other fields start at the Java defaults or at the
 * initializers written beside them. copy() builds a new element with the same tag and a fixed
 * group of basic display fields, and toString() prints that same group joined by "|". Nothing in
 * the class guards against concurrent access, so an instance should be filled and read from one
 * thread, or under the caller's own locking.
 */
package com.bradeno.wifetable.content;

import android.widget.LinearLayout;

import com.bradeno.wifetable.models.Banner;
import com.bradeno.wifetable.models.BookMark;
import com.bradeno.wifetable.models.CSData;
import com.bradeno.wifetable.models.Card;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartsData;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.CategoryInfo;
import com.bradeno.wifetable.models.CategoryTitle;
import com.bradeno.wifetable.models.ChildCategories;
import com.bradeno.wifetable.models.ChildCommentsResult;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.models.Event;
import com.bradeno.wifetable.models.Hastags;
import com.bradeno.wifetable.models.HomeFeed;
import com.bradeno.wifetable.models.HomeFeedNew;
import com.bradeno.wifetable.models.HomeFeedV4;
import com.bradeno.wifetable.models.HomeMainBanner;
import com.bradeno.wifetable.models.KitchenGuideContent;
import com.bradeno.wifetable.models.MainProduct;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.NewCuisine;
import com.bradeno.wifetable.models.Notice;
import com.bradeno.wifetable.models.Order;
import com.bradeno.wifetable.models.OrderData;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.PointUseList;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductDetailItem;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.ProductsMain;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.RecipeHomeInfo;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.RecipeMain;
import com.bradeno.wifetable.models.RecipeMainResult;
import com.bradeno.wifetable.models.RecipeStep;
import com.bradeno.wifetable.models.Recipe_Banner;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.models.SortType;
import com.bradeno.wifetable.models.StyleDetailResult;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.models.Styles_Contents;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_exhibition;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_product_detail;
import com.bradeno.wifetable.tabs.control.BaseControl;
import com.bradeno.wifetable.tabs.control.BaseControl2;

import java.util.List;

import org.json.JSONArray;

/**
 * There is no encapsulation: every field is public and can be reassigned at any time, and only the
 * type is required at construction. One instance stands for one entry, and its meaning depends on
 * the type tag together with whichever fields were filled for that tag.
 */
public class ContentElementData {
    /**
     * The constants tag the kind of element an instance represents, and carry no fields or
     * behavior of their own. Because Java gives enum constants ordinals in declaration order,
     * inserting a constant anywhere but the end shifts the ordinal of every constant after it.
     */
    public enum DataType{
        /**
         * The first constant, with ordinal 0. The shown code never assigns it automatically: an
         * instance's type is whatever was passed to the constructor, and that may even be null.
         */
        TYPE_NONE,

        //ADM Common
        TYPE_HEAD,
        TYPE_LABEL_CHANNEL,
    	// contents
        TYPE_TEXT,
        TYPE_IMAGE_HOLDER,
        TYPE_IMAGE,
        TYPE_YOUTUBE,
        TYPE_TITLE,
        TYPE_PRODUCT_DETAIL_VERTICAL_P_TITLE, // 상품 제목
        TYPE_PRODUCT_DETAIL_BLANK, // product_detail_blank

        // 공통
        TYPE_SEPORATOR_COMMON, // 공통 구분선

        //세팅페이지
        TYPE_SETTING_PAGE, // 설정페이지

        //확인용
        TYPE_SETTING_TITLE,
        TYPE_SETTING_ACCOUNT,
        TYPE_SETTING_NORMAL,

        //로그인
        TYPE_SETTING_LOGIN,

        //기타
        TYPE_SETTING_SERVICE,
        TYPE_SETTING_UNREGIST,
        TYPE_SETTING_UNREGIST_KAKAOFEED,
        TYPE_SETTING_LOGOUT,
        TYPE_SETTING_LABEL,

        //===========================================================================================

        //홈화면
        TYPE_HOME_MAIN_NEW_CUISINE,//신요리
        TYPE_HOME_MAIN_INFLUENCER,//테이블멘토 홈메인화면
        TYPE_HOME_MAIN_POPULAR_PRODUCT,

        //쇼핑탭 상단 카테고리1
        TYPE_HOME_MAIN_CATEGORY_1,//쇼핑탭 상단 카테고리
        TYPE_HOME_MAIN_CATEGORY_2,//쇼핑탭 상단 카테고리

        TYPE_HOME_MAIN_TABLE_MENTOR,//테이블멘토 홈메인화면


        TYPE_HOME_MAIN_TABLE_MENTOR_TYPE_B,//테이블멘토 홈메인화면 - 홈2

        TYPE_HOME_MAIN_STYLE, //스타일 패이지
        
        TYPE_HOME_MAIN_CATEGORY_PRODUCT_V4,

        //홈 가이드 상품 카테고리가 포함된 아이템
        TYPE_HOME_MAIN_CONTENT,//테이블가이드 콘텐츠
        TYPE_HOME_MAIN_CONTENT_TYPE_ONE,//테이블가이드 콘텐츠 Viewpager

        //베스트 리스트
        TYPE_HOME_MAIN_TYPE_BEST,//베스트
        TYPE_HOME_MAIN_TYPE_NEW,
        TYPE_HOME_MAIN_TYPE_LIMITED,

        //홈 태그가 포함된 맨위 아이템
        TYPE_HOME_MAIN_TAG,
        TYPE_HOME_MAIN_BEST_TAG,//태그별 베스트로 이동

        //홈 비디오가 있는 아이템
        TYPE_HOME_MAIN_VIDEO_CONTENT,
        TYPE_HOME_FEED_TAG,
        TYPE_HOME_MAIN_VIDEO_PRODUCT,

        //홈 배너
        TYPE_HOME_BANNER,//홈
        TYPE_HOME_BANNER2,//홈
        TYPE_HOME_BANNER3,//홈

        //홈 전시
        TYPE_HOME_EXHIBITION,//홈
        TYPE_HOME_EXHIBITION1,//홈
        TYPE_HOME_EXHIBITION2,//홈
        TYPE_HOME_YOUTUBE,//홈,

        TYPE_HOME_REQUEST_KAKAO,

        TYPE_HOME_NOTICE,

        TYPE_HOME_YOUTUBE_LIST,
        TYPE_HOME_CATEGORY_PRODUCT,

        // 레시피 메인
        TYPE_RECIPE_MAIN_CONTENT,
        TYPE_RECIPE_MAIN_SEPORATOR,

        // 레시피 뷰
        TYPE_RECIPE_VIEW_HEAD,
        TYPE_RECIPE_VIEW_TITLE,
        TYPE_RECIPE_VIEW_INFO,
        TYPE_RECIPE_VIEW_DESCRIPTION,
        TYPE_RECIPE_VIEW_BANNER,
        TYPE_RECIPE_VIEW_SUMMARY,
        TYPE_RECIPE_VIEW_INGREDIENT_LABEL,
        TYPE_RECIPE_VIEW_INGREDIENT_ITEM,
        TYPE_RECIPE_VIEW_INGREDIENT_QUANTIFY, // 스텝별로 재료 보여줄 때 사용
        TYPE_RECIPE_VIEW_SEPORATOR,
        TYPE_RECIPE_VIEW_STEP,
        TYPE_RECIPE_VIEW_STEP_PRODUCT,
        TYPE_RECIPE_VIEW_PRODUCTS,
        TYPE_RECIPE_VIEW_TIMER,

        //레시피 메인 리스트 뷰페이져형식
        TYPE_RECIPE_LIST_SLIDER,
        TYPE_SHOP_LIST_SLIDER,
        TYPE_RECIPE_LIST_SLIDER_2,

        TYPE_RECIPE_MAIN_THEMES,
        TYPE_RECIPE_MAIN_EXHIBITOM,
        TYPE_RECIPE_MAIN_TABLE_MENTOR,
        TYPE_RECIPE_MAIN_OTHER_RECIPE_TITLE,
        TYPE_RECIPE_MAIN_OTHER_RECIPE,
        TYPE_RECIPE_MAIN_MORE,

        //레시피 카테고리 뷰

        TYPE_RECIPE_CATEGORY_LIST_ITEM,
        TYPE_RECIPE_CATEGORY_BANNER,
        TYPE_RECIPE_CATEGORY_CHIP,
        TYPE_RECIPE_CATEGORY_OPTIONS,

        // 레시피 테마리스트
        TYPE_RECIPE_THEME_LIST_TAB,
        TYPE_RECIPE_THEME_LIST_CELL,

        // 레시피 전시리스트
        TYPE_RECIPE_EXHIBITION_LIST_CELL,

        // 레시피 전시리스트
        TYPE_RECIPE_EXHIBITION_LIST_CELL_V4,
        TYPE_RECIPE_EXHIBITION_LIST_ITEM_CELL_V4,

        //북마크
        TYPE_BOOKMARK_ALL_LIST_TAB,


        //레시피 전체리스트
        TYPE_RECIPE_ALL_LIST_TAB,

        // 레시피 아이템
        TYPE_RECIPE_ALL_ITEM_LEFT,
        TYPE_RECIPE_ALL_ITEM_RIGHT,
        TYPE_RECIPE_LIST_BANNER_ITEM,

        // 레시피 퍼블리셔
        TYPE_RECIPE_PUBLISHER,

        //스타일 디테일
        TYPE_STYLE_DETAIL_HEAD,
        TYPE_STYLE_DETAIL_HEAD_2,
        TYPE_STYLE_DETAIL_HEAD_3,
        TYPE_STYLE_DETAIL_HEAD_4,
        TYPE_STYLE_DETAIL_HEAD_5,
        TYPE_STYLE_DETAIL_HEAD_6,
        TYPE_STYLE_DETAIL_HEAD_7,
        TYPE_STYLE_DETAIL_HEAD_8,
        TYPE_STYLE_DETAIL_HEAD_9,
        TYPE_STYLE_DETAIL_HEAD_10,
        TYPE_STYLE_DETAIL_PUBLISHER,
        TYPE_STYLE_DETAIL_REPLAY,
        TYPE_STYLE_DETAIL_BANNER,

        TYPE_STYLE_DETAIL_RELATED_STYLE,
        /* 스타일 작성자 */

        TYPE_STYLE_PUBLISHER_HEAD,
        TYPE_STYLE_PUBLISHER_ITEMS,

        //스타일 등록
        TYPE_STYLE_WRITE_ITEM,
        TYPE_STYLE_WRITE_RECIPE_TAG,
        TYPE_STYLE_WRITE_HASH_TAG_ITEM,
        TYPE_STYLE_WRITE_HASH_TAG_ADD_ITEM,
        TYPE_STYLE_WRITE_PRODUCT_ITEM,
        TYPE_STYLE_WRITE_PRODUCT_ITEM_ADD,
        TYPE_STYLE_WRITE_PRODUCT_ITEM_LINE,


        //테이블 가이드 리스트
        TYPE_KGUIDE_LIST_TOP_MENU,
        TYPE_KGUIDE_LIST_ITEM,
        TYPE_KGUIDE_LIST_TAB,

        //테이블 가이드 콘텐츠
        TYPE_KGUIDE_TITLE,
        TYPE_KGUIDE_PUBLISHER,
        TYPE_KGUIDE_PUBLISHER_PROFILE,
        TYPE_KGUIDE_PUBLISHER_BUTTON,
        TYPE_KGUIDE_IMAGE,
        TYPE_KGUIDE_VIDEO,
        TYPE_KGUIDE_TEXT,

        //테이블 가이드 콘텐츠 작성
        TYPE_KGUIDE_HEADER,

        //테이블 가이드 검색
        TYPE_KGUIDE_SEARCH_RESULT_TITLE,
        TYPE_KGUIDE_SEARCH_ITEM,
        TYPE_KGUIDE_SEARCH_NO_DATA,

        TYPE_RECIPE_USER_HOME_HEAD,
        TYPE_RECIPE_USER_HOME_ITEM,
        TYPE_RECIPE_ITEM_CELL,
        TYPE_RECIPE_USER_HOME_ITEM_EMPTY,

        TYPE_MYPAGE_GUEST_VIEW,

        TYPE_RECIPE_MY_BOOK_MARK,
        // 새로고침
        TYPE_MYPAGE_REFRESHING_VIEW,
        // 마이페이지 주문상태
        TYPE_MY_PAGE_ORDER_STATE,
        // 마이페이지 메뉴
        TYPE_MY_PAGE_MENU,
        TYPE_RECENT_ORDER,

        //마이페이지 메인 상단 메뉴
        TYPE_MYPAGEMAIN_STYLE_BOOKMARK,
        TYPE_MYPAGEMAIN_BOOKMARK,
        TYPE_MYPAGEMAIN_MENU,
        TYPE_MYPAGEMAIN_TOP_MENU,
        TYPE_MYPAGEMAIN_TOP_MENU_NEW,

        // 레시피뷰 - 고정 사용될 스티키헤더
        TYPE_RECIPE_STICKY_HEADER,
        TYPE_RECIPE_VIEW_STEP_HEADER,
        TYPE_RECIPE_LIST_LINE,

        TYPE_RECIPE_SEARCH_RECOMMEND_TITLE,
        TYPE_RECIPE_SEARCH_RECOMMEND_ITEM,
        TYPE_RECIPE_SEARCH_RESULT_TITLE,
        TYPE_RECIPE_SEARCH_ITEM,
        TYPE_RECIPE_SEARCH_ITEM_NOT_BOOKMARK,
        TYPE_RECIPE_SEARCH_NO_DATA,

        // THVIEW
        TYPE_RECIPE_QUANTIFY_IMAGE,

        // 마이레시피 리스트
        TYPE_MY_RECIPE_TAG,

        // 오더 리스트
        TYPE_MY_ORDER_TAG,

        TYPE_MY_ORDER_LIST_ITEM,

        TYPE_EMPTY_MY_RECIPE_TAG,

        //=============================================================================================
        TYPE_SHOP_LIST_SPINNER,

        TYPE_CUSTOM_SPINNER,

        TYPE_SPINNER_TYPE_1,

        TYPE_SPINNER_TYPE_2,

        TYPE_TAG_VIEW,
        TYPE_COMMON_CUSTOM_SPINNER,

        TYPE_STORE_TAB_SPINNER,

        //주문리스트용 (년/월)
        TYPE_ORDER_STATUS_SPINNER,
        TYPE_TAB_MONTH,
        //ORDER
        //=============================================================================================
        //PRODUCT
        //상세페이지 화면 타입

        TYPE_PRODUCT_NORMAL,
        TYPE_PRODUCT_SUMMARY,
        TYPE_PRODUCT_HALFCOOKED,
        TYPE_PRODUCT_GROUP,

        //상세페이지 상위탭
        TYPE_PRODUCT_STICKY_HEADER,
        TYPE_PRODUCT_TAB,

        //상품리스트 카테고리 아이템
        TYPE_PRODUCT_CATEGORY_ITEM,
        TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN,
        TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB,
        TYPE_PRODUCT_BRAND_ITEM,
        TYPE_PRODUCT_BANNER_ITEM,
        TYPE_PRODUCT_NO_ITEM,
        TYPE_PRODUCT_SEARCH_RESULT_TITLE,
        //상풉상세페이지 상단 서브타이틀
        TYPE_PRODUCT_DETAIL_HEAD,
        //상품상세페이지 상품 이미지 슬라이드
        TYPE_PRODUCT_DETAIL_SLIDER,
        //상품상세페이지 탭
        TYPE_PRODUCT_DETAIL_TAB,
        //상품상세 정보(상세정보/후기/조리후기)
        TYPE_PRODUCT_DETAIL_LABEL,
        //상품상세 정보
        TYPE_PRODUCT_DETAIL_ITEM,
        //상품상세페이지 상품유의사항
        TYPE_PRODUCT_DETAIL_RULE,

        TYPE_PRODUCT_DETAIL_RULES,

        TYPE_PRODUCT_DETAIL_RULES_EXPANDABLE,

        TYPE_PRODUCT_DETAIL_REVIEW_INIT,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_1,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_2,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_3,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_4,

        TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST_5,


        TYPE_PRODUCT_DETAIL_REVIEW_LIST_PAGE,


        TYPE_PRODUCT_DETAIL_DIVISION,
        //카톡선물하기
        TYPE_PRODUCT_DETAIL_REQUEST_KAKAO,

        //태그
        TYPE_PRODUCT_TAG_NEW,
        TYPE_PRODUCT_TAG_SPECIAL,
        TYPE_PRODUCT_TAG_BEST,
        TYPE_PRODUCT_TAG_FIRST,
        TYPE_PRODUCT_TAG_LINE,

        //구분선
        TYPE_PRODUCT_TAG_SEPORATOR,
        TYPE_PRODUCT_TAG_SEPORATOR_LINE,
        TYPE_PRODUCT_SEPORATOR,



        //하단 인디케이터
        TYPE_PRODUCT_BOTTOM,

        TYPE_PRODUCT_IMAGE,
        TYPE_PRODUCT_IMAGE_REDIRECT,
        TYPE_PRODUCT_IMAGE_REDIRECT_HIDE,
        TYPE_PRODUCT_IMAGE_PREVIEW,
        TYPE_PRODUCT_IMAGE_GLIDE,
        TYPE_PRODUCT_IMAGE_TEST,
        TYPE_PRODUCT_IMAGE_EXTRA,
        TYPE_PRODUCT_IMAGE_FIRST,
        TYPE_PRODUCT_IMAGE_REDIRECT_FIRST,

        TYPE_PRODUCT_YOUTUBE,
        TYPE_PRODUCT_EXOPLAYER,
        TYPE_PRODUCT_EXOPLAYER2,
        TYPE_PRODUCT_EXOPLAYER3,
        TYPE_PRODUCT_EXOPLAYER4,

        TYPE_PRODUCT_LIST_BANNER_ITEM,

        TYPE_PRODUCT_LIST_COUNT,
        TYPE_PRODUCT_IMAGE_SLIDE,
        TYPE_PRODUCT_IMAGE_LIST,
        TYPE_PRODUCT_THREE_IMAGES,
        TYPE_PRODUCT_SCROLL_NEXT,
        //=============================================================================================
        //ORDER
        TYPE_ORDER_HEAD,
        TYPE_ORDER_LIST_CONTAINER,
        TYPE_ORDER_CUSTOMER_INFO,
        TYPE_ORDER_SHIPPING_TAB,
        TYPE_ORDER_FINAL_PAYMENT,
        TYPE_ORDER_COUPON_INFO,
        TYPE_ORDER_POINT,
        TYPE_ORDER_PAY_METHOD_TAB,
        TYPE_ORDER_SHIPPING_ITEM_EMPTY,


        //쇼핑리스트
        TYPE_SHOPPING_LIST_CONTAINER,
        TYPE_SHOPPING_LIST_MENU,

        //주문 상세 보기
        TYPE_ORDER_DETAIL_CONTAINER,
        TYPE_ORDER_DETAIL_BUYER_INFO,
        TYPE_ORDER_DETAIL_PAY_INFO,
        TYPE_ORDER_DETAIL_SHIP_INFO,
        TYPE_ORDER_DETAIL_MENU,
        TYPE_ORDER_DETAIL_CANCEL,
        TYPE_ORDER_DETAIL_CHANGE,
        TYPE_ORDER_DETAIL_REFUND_INFO,
        TYPE_ORDER_DETAIL_REFUND_BANK,
        TYPE_ORDER_DETAIL_HEAD,



         //주문확인 최종결제금액
         TYPE_ORDER_CONFIRM_FINAL_PRICE,


         //주문 수정/환불/교환/취소
         TYPE_ORDER_CHANGE_CONTAINER,

         //타입별 헤드
         TYPE_ORDER_CHANGE_HEAD,
         TYPE_ORDER_REFUND_HEAD,

         //환불
         TYPE_ORDER_REFUND_CONTAINER,


         //수정
         TYPE_ORDER_EDIT_HEAD,
         TYPE_ORDER_CANCEL_HEAD,
         TYPE_ORDER_EDIT_SHIP_INFO,
         TYPE_ORDER_EDIT_MODIFY,
        //ORDER
        //=============================================================================================



        //=============================================================================================

        //MORE
        TYPE_MORE_HEAD,
        TYPE_MORE_USER,
        TYPE_MORE_MENU,
        TYPE_MORE_BANNER,
        //=============================================================================================


        //=============================================================================================
        //EVENT
        //EVENT
        TYPE_EVENT_HEAD,
        TYPE_EVENT_TAB,
        TYPE_EVENT_ITEM,
        TYPE_EVENT_ITEM_EMPTY,
        TYPE_EVENT_ITEM_SEPORATOR,
        //EVENT


        //SEARCH
        TYPE_RECOMM_RECIPES,

        TYPE_RECOMM_PRODUCTS,

        TYPE_RECOMM_PRODUCTS_RECYCLER,


        //HOME_MAIN
        TYPE_HOME_MAIN_LIST,
        TYPE_HOME_MAIN_LIST_SECOND,
        TYPE_HOME_MAIN_BEST_LIST,

        //RECOMM
        TYPE_RECOMM_VIDEO,
        //SEARCH
        //=============================================================================================


        //테이블멘토 SECTION tabs
        TYPE_MENTOR_ITEM,
        TYPE_MENTOR_ITEM_EMPTY,
        TYPE_MENTOR_ITEM_SEPORATOR,

        TYPE_MENTOR_ITEM_CONTAINER,

        // 전시상품 추가
        TYPE_EXHIBITION_TITLE,
        TYPE_EXHIBITION_TITLE_WITH_BANNER,
        TYPE_EXHIBITION_TITLE_WITH_BANNER_BRAND,

        //캐러셀 뷰 안보이게
        TYPE_LAYOUT_EMPTY,
        TYPE_LAYOUT_EMPTY_WITH_COLOR,
        TYPE_LAYOUT_EMPTY_WITH_COLOR_NAME,
        TYPE_LAYOUT_EMPTY_WITH_COLOR_NEW,

        //==============================================================================================
        //SHOP_MAIN
        TYPE_SHOP_TAB_LAYOUT,
        TYPE_SHOP_TAB_HEAD,
        TYPE_SHOP_TAB_ITEM,
        TYPE_SHOP_TAB_BRAND,
        TYPE_SHOP_TAB_CATEGORY,
        TYPE_SHOP_TAB_CATEGORY_NEW,
        TYPE_SHOP_TOP_TAG,
        TYPE_SHOP_TOP_TAG_CATEGORY,
        TYPE_SHOP_MAIN_MORE,
        TYPE_GO_TO_MORE,
        TYPE_SHOP_MAIN_WIFE_CHOICE_LIST,
        TYPE_SHOP_MAIN_LIMITED,
        TYPE_SHOP_MAIN_BEST,
        TYPE_SHOP_MAIN_NEW,
        TYPE_SHOP_MAIN_VIDEO,
        TYPE_SHOP_MAIN_EXHIBITION,
        TYPE_SHOP_MAIN_CATEGORY,
        TYPE_SHOP_MAIN_LEAD_TO_BEST,
        TYPE_SHOP_EXHIBITION,

        // 장바구니
        // 빈화면
        TYPE_CART_ITEM_EMPTY,

        // 빈화면 (4.0)
        TYPE_CART_ITEM_EMPTY_V4,

        //장바구니 아이템 부모 컨테이너
        TYPE_CART_ITEM_CONTAINER,

        // 장바구니 아이템 (4.0)
        TYPE_CART_ITEM_V4,

        // 전체 선택 + 옵션
        TYPE_CART_SELECT_ALL_OPTION,

        // 총 가격 (4.0)
        TYPE_CART_V4_TOTAL_PRICE,

        //CART
        //==============================================================================================


        //KAKAO_SHOP
        //==============================================================================================

        TYPE_CARD_REGISTER,
        TYPE_CARD_ITEM_EMPTY,
        TYPE_CARD_ITEM_GUIDE,
        TYPE_CARD_ITEM_CONTAINER,


        //고객센터 CS
        TYPE_CS_GUIDE,
        TYPE_CS_ITEM,
        TYPE_CS_ITEM_EMPTY,

        //테이블 가이드 검색
        TYPE_SEARCH_KGUIDE_TITLE,
        TYPE_SEARCH_INFO_CUSTOM_PRODUCT,
        //KAKAO_SHOP
        //==============================================================================================


        //==============================================================================================
        //PUBLISHER
        //작성자 프로필 보기
        TYPE_PUBLISHER_DETAIL,
        //작성자 프로필 헤드
        TYPE_PUBLISHER_PROFILE_HEAD,
        TYPE_PUBLISHER_PROFILE_HEAD_NO_EMPTY_VIEW,
        //PUBLISHER
        //==============================================================================================

        //쿠폰
        TYPE_COUPON_LIST_REGISTER,

        TYPE_COUPON_LIST,
        TYPE_COUPON_LIST_REDIRECT,
        TYPE_COUPON_LIST_HEAD,

        TYPE_MY_COUPON_LIST_ITEM,
        TYPE_SHOP_COUPON_LIST_ITEM,

        TYPE_COUPON_NUMBER_INPUT,

        //액티비티 현재 리스트 리사이클러뷰
        TYPE_COUPON_CONTAINER,

        //보유 쿠폰 리스트
        TYPE_CONTAINER_MY_COUPON_LIST,

        //사용가능 쿠폰 리스트
        TYPE_CONTAINER_AVAIL_COUPON_LIST,

        //PIN
        TYPE_PIN_REGISTER,
        TYPE_PIN_CHECKOUT,

        TYPE_THEME_ITEM,

        TYPE_THEME_ITEM_CONTAINER,


        //공백 구분선 밑줄
        TYPE_LAYOUT_LINE,

        //알림설정 채널 가져올 때만 사용
        TYPE_NOTICE_SETTING,
        
        //리스트 유무확인용
        TYPE_NOTICE_EMPTY,

        //공지사항 아이템
        TYPE_NOTICE_LIST_ITEM_CELL,

        TYPE_NOTICE_BOTTOM,

        //마이페이지 알림설정
        TYPE_ALARM_SETTING_PAGE,

        //마이페이지 회원 탈퇴
        TYPE_MYPAGE_UNREGISTER,

        //서비스 소개
        TYPE_SERVICE_INFO,

        TYPE_NOTICE_INFO,

        TYPE_ENABLE_ORDER_REVIEW_INFO,
        // 마이포인트
        TYPE_MY_POINT_USE_LIST_HEAD,
        TYPE_POINT_USE_LIST_CELL,
        TYPE_POINT_USE_LIST_CELL_MINUS,
        // 리뷰
        TYPE_ORDER_REVIEW_EMPTY_WRITE,
        TYPE_ORDER_REVIEW_EMPTY_READ,
        TYPE_POINT_USE_LIST_EMPTY,

        TYPE_ENABLE_WRITE_REVIEW_ITEM,
        
        TYPE_REVIEW_WRITE_PRODUCT_INFO,

        TYPE_REVIEW_WRITE_RATING,
        // 찜리스트
        TYPE_WISH_LIST_EMPTY,

        // 상품리뷰
        TYPE_REVIEW_READ_SPINNER,
        TYPE_REVIEW_READ_CELL,
        TYPE_REVIEW_READ_CELL_HIDE,

        TYPE_ALL_EMPTY,
        TYPE_FILTER_EMPTY,

        /**
         * This is the last constant and it has no trailing comma. A constant appended after it
         * needs a comma added here first.
         */
        TYPE_OPEN_SOURCE_LIST

    }

    /**
     * The only field set by the constructor. It stays public, so a caller can retag an instance
     * later, and copy() passes the same constant on to the new instance.
     */
    public DataType type;
    /**
     * This is the first value in toString() output and one of the fields copy() carries over.
     */
    public int count_view;
    public String url;
    public String txt;
    public String token;
    public String cid;
    public String thumb;
    public String intro;
    public String publish_date;
    /**
     * The constructor sets this to 0 explicitly, which matches the Java default, and copy() does
     * not carry it over, so a copy always starts with 0.
     */
    public int indicator_size;
    public int time;
    public int dp;
    public float dp_float;
    public boolean is_first;
    public boolean is_last;

    /**
     * Starts at 1.0f rather than 0, so an element whose ratio was never set still has a usable
     * non-zero value. copy() carries it over, and toString() prints the float, for example "1.0".
     */
    public float imageRatio = 1.0f;

    public boolean is_homefeed = false;
    /**
     * A live view reference stored in the data object. As long as this element is reachable, the
     * referenced layout cannot be garbage collected. copy() does not carry it, so the copy gets
     * null.
     */
    public LinearLayout indicator_layout = null;
    /**
     * Both tokens are among the fields copy() and toString() include, so a copy keeps the same
     * previous and next token strings.
     */
    public String prevToken;
    public String nextToken;
    
    /**
     * Not carried by copy(), so a copied element has a null list here even when the source had
     * one.
     */
    public List<ProductDetailItem> arr_detail_item;
    public String id;
    /**
     * Defaults to 0 and is the last value both copied and printed by toString().
     */
    public int favorite_count = 0;

    public int level;
    /**
     * Starts at -1 rather than 0, so an element whose step was never set differs from one set to
     * step 0. A new instance from copy() is back at -1, because copy() does not carry this field.
     */
    public int nStep = -1;
    /**
     * Starts at 0. copy() does not carry it, so a copy reports 0 until a caller sets it again.
     */
    public int option_total_price = 0;


    //진입 경로
    public int count = 0;
    /**
     * Starts as the literal "default" rather than null, so reading it without assignment never
     * yields null.
     */
    public String location = "default";

    /**
     * These five string fields also default to the literal "default". A copy returns to "default"
     * for all of them, because copy() does not carry them over.
     */
    public String tagging = "default";
    public String tagging_sub1 = "default";
    public String tagging_sub2 = "default";
    public String str_order = "default";
    public String fromwhere = "default";
    /**
     * Not carried by copy(), so a copy holds null here until a caller assigns a list.
     */
    public List<Product> products;
    public boolean is_bookmarked;
    public List<Notice> arr_notice;


    /**
     * Plain int pixel or size values with no initializer, so both start at 0 until assigned.
     */
    public int height;
    public int width;

    public List<String> imgs;

    public String img;
    public String title;
    public String subtitle;
    public String description;
    public int price;
    public int price_origin;
    public String tag;
    public String content;
    public String color_code;
    public List<String> tags;
    /**
     * Like every boolean here without an initializer, this starts false.
     */
    public boolean is_edit_new_page;

    public ProductReview productReview;
    public EnableWriteReview enableWriteReview;

    public List<ProductReview> arr_product_review;
    public int before_review_item_count;
    public boolean media_review_only;

    public boolean mark_img;
    public boolean isVisible;
    public boolean isSearch;


    public int product_id;
    /**
     * The product detail model stays null unless a caller assigns it. Nothing in this class ties
     * it to product_id, so the two can disagree.
     */
    public ProductDetail productDetail;


    public HomeFeed homeFeed;
    public HomeFeedNew homeFeedNew;
    public List<HomeFeedNew> homeResult;
    /**
     * Several home feed models sit side by side, and one element normally fills only the one
     * matching its type. The others stay null, so readers must check for null.
     */
    public HomeFeedV4 homeFeedV4;
    public HomeMainBanner homeMainBanner;

    public StyleListResult styleListResult;
    public StyleDetailResult styleDetailResult;

    public List<SortType> sortTypes;

    public Styles_Contents styles_contents;
    public String recipe;
    public Product product;
    public Product halfProduct;
    public String color_code_icon;
    public List<Category> tagList;
    
    
    public String thumbnail;

    public List<Hastags> stylehastagsList;

    /**
     * Order-related models start null and are set by callers only for order element kinds.
     */
    public Order order;
    public List<OrderData> orderDatas;
    public OrdersResult results;
    public int tag_size;
    public int finalOrderCount;
    public MyPageMainRecentOrder myPageMainRecentOrder;

    public Category category;
    public CategoryInfo categoryInfo;
    public List<ChildCategories> child_categories;
    public Event event;
    
    
    public RecipeHomeInfo recipeHomeInfo;
    public String title_desc;



    public Banner banner;
    public Recipe_Banner r_banner;
    public String title_image;
    public String title_img_color;

    public OrderResultV4 orderResultV4;
    public CartDataV4 cartDataV4;
    public CartsData cartsData;
    public CartsResultV4 cartsResultV4;
    public Delivery delivery;



    /**
     * Both start at 1 instead of 0, so a fresh instance already points at the first method and
     * tab. copy() resets them to 1.
     */
    public int nCurrentMethod = 1;
    public int nCurrentMethodTab = 1;



    public boolean kakaofeedpost_enable;
    public boolean kakaofeedpost_is_one_button;
    /**
     * Stored as a plain int with no initializer, so it is 0 until a caller sets it.
     */
    public int kakaofeedpost_popup_date;
    public boolean kakaofeedpost_popup_all;
    public String sub_title_image;

    public float layout_px;

    public int data_size;
    public ProductsMain productsMain;
    public ThemeItem data_themeItem;
    /**
     * Another stored view reference, with the same reachability effect as indicator_layout. copy()
     * does not carry it.
     */
    public LinearLayout product_container;
    public List<Theme> themesList;
    /**
     * The left and right product slots each have their own index field. Both indexes start at 0,
     * so an unset index cannot be told apart from a real index 0 without checking the matching
     * product for null.
     */
    public Product productR;
    public int p_indexR;
    public Product productL;
    public int p_indexL;

    /**
     * Same left and right pairing for recipe items, with indexes that also start at 0.
     */
    public RecipeItem recipeItemR;
    public int r_indexR;
    public RecipeItem recipeItemL;
    public int r_indexL;

    /**
     * Same left and right pairing for recommendations, but with no index fields.
     */
    public Recommend recommendR;
    public Recommend recommendL;

    public List<RecipeStep> recipe_steps;
    public int style_id;

    public int tag_sub_position;
    public String tag_sub;
    public LinearLayout option_container;
    public List<RecipeItem> recipeItemList;
    public List<ThemeItem> themeItemList;
    public RecipeMainResult recipeMainResult;
    public String themeTitle;
    public String themeItem;
    public CategoryTitle categoryTitle;
    public List<NewCuisine> newCuisineList;
    public RecipeMain recipeMain;
    /**
     * An org.json array held as is. A caller that reads it has to index and cast its entries
     * itself.
     */
    public JSONArray array;
    public int themeId;
    public int tabId;


    public int this_style_publiser_id;
    public Publisher publisher;
    public PublisherDetail publisherDetail;

    public RecommendResult recommendResult;
    public List<Recommend> recomm_recipes;
    public List<Publisher> publisherList;

    /**
     * isMe starts false, exhibition_type starts as "default", and is_exhibition_recipe_theme
     * starts false. A copy resets all three to these values.
     */
    public boolean isMe = false;
    public String exhibition_type = "default";
    public boolean is_exhibition_recipe_theme = false;


    public List<KitchenGuideContent> kitchen_guide_contents;
    public boolean is_kguide = false;
    public MainProduct mainProduct;


    public String state;


    public int color;
    public boolean is_shared_to_kakaofeed;

    public int parent_id;
    public Notice notice;

    /**
     * Starts at 0. Unset and first position look the same here too.
     */
    public int index;

    public ChildCommentsResult commentsResult;

    public boolean is_Integration_Search;


    public List<BookMark> my_bookMark;
    public List<BookMark> bookMarks;

    public boolean isVideo;
    public String video;
    public String video_direct;

    public boolean is_selected;

    public List<Coupon> coupons;
    public Coupon coupon;

    public List<Coupon> myCouponList;
    public List<Coupon> availCouponList;

    // 이미지 슬라이드
    public Swipe swipe = null;
    public SwipeIndicator swipeIndicator = null;
    public SwipeIndicator_exhibition swipeIndicator_exhibition = null;
    public SwipeIndicator_product_detail swipeIndicator_product_detail = null;

    public int link;
    public String link_type;
    public int offset;
    public int progress;
    public int waiting_file_index;
    /**
     * Starts false; copy() resets it to false.
     */
    public boolean isIngredient = false;

    public List<Card> cards;
    public CSData csData;
    public PointUseList pointUseList;

    /**
     * Both control references start null, and copy() leaves them null in the new instance.
     */
    public BaseControl baseControl;
    public BaseControl2 baseControl2;

    /**
     * Accepts any DataType, including null. Apart from type and indicator_size, every field keeps
     * its default or its written initializer. For example, nStep is -1, location is "default",
     * imageRatio is 1.0f and lists are null.
     */
    public ContentElementData(DataType type) {
        this.type = type;
        indicator_size = 0;
    }

    // 기본 표시 정보만 복사
    public ContentElementData copy() {
        // Building through the constructor gives the copy the same type constant and resets
        // indicator_size to 0.
        ContentElementData data = new ContentElementData(type);
        data.count_view = count_view;
        data.url = url;
        data.txt = txt;
        data.token = token;
        data.cid = cid;
        data.thumb = thumb;
        data.intro = intro;
        data.publish_date = publish_date;
        data.imageRatio = imageRatio;
        data.prevToken = prevToken;
        data.nextToken = nextToken;
        data.id = id;
        data.favorite_count = favorite_count;
        return data;
    }

    /**
     * The output covers only the same thirteen fields copy() carries, so two elements with equal
     * output can still differ in type and in every other field.
     */
    @Override
    public String toString() {
        // The values are joined in a fixed order with "|" and no escaping, so a value that itself
        // contains "|" makes the output ambiguous. Null strings print as "null". For example,
        // count_view 3, only txt set to "a", and the other fields at their initial values give
        // "3|null|a|null|null|null|null|null|1.0|null|null|null|0".
        return count_view + "|" + url + "|" + txt + "|" + token + "|" + cid + "|" + thumb + "|" + intro + "|"
                + publish_date + "|" + imageRatio + "|" + prevToken + "|" + nextToken + "|" + id + "|" + favorite_count;
    }

}
