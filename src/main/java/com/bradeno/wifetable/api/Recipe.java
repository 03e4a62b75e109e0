/*
 * Describes one screen or request: a ContentType plus many public fields that callers fill for
 * that screen. Each constructor sets the type and maps its other arguments onto fields that depend
 * on it. The parcel form keeps only id, title and keyword. Every other field, the type included,
 * comes back at its default after unparceling. getContentType turns a missing type into NONE and
 * stores it.
 */
package com.bradeno.wifetable.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.Companies;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.PayMethodList;
import com.bradeno.wifetable.models.PaymentsStatus;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.UserAddress;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recipe implements Parcelable{

    public String id;
    public String title;
    public String keyword;
    public String themeTitle;
    public String category_id;
    public String brandTitle;
    public String parent_title;
    public String findString;
    public int tab_index;
    /**
     * Private and read only through getContentType, which never returns null.
     */
    private ContentType type;
    public int index;
    public int dealerId;
    public boolean is_show_sold_out = false;
    public boolean is_load;
    public String theme_id;
    public String order;
    public UserAddress userAddress;
    public String token;
    public CardsResult cardsResult;
    public String owner;
    public boolean enableKakaoFeed;
    public boolean is_shared_to_kakaofeed;
    public int coupon_id;
    public int point;
    public String carts;
    public boolean enableKakaoFeedPost;
    public boolean enable;
    public JSONArray options;
    public String impression;
    public int finalPrice;
    public int totalPrice;
    public int total_p_count;
    public int themeId;
    public PaymentsStatus paymentsStatus;
    public int brandId;
    public JSONObject jsonRecipe;
    /**
     * Starts as "default" on every instance; the constructors don't touch it.
     */
    public String tag = "default";
    public String location;
    public boolean is_cart = false;
    public PublisherDetail publisherDetail;
    public Delivery delivery;
    public List<PayMethodList> payMethodLists;
    public OrderDetail orderDetail;
    public String products_options;
    public List<Companies> companiesList;
    public Recommend recommend;
    public List<Coupon> download_avail_coupons, myCoupon_list;
    public String screen;
    public Theme theme;
    public Buyer buyer;
    public Publisher publisher;
    public int im_position;

    /**
     * A Buyer is created only for SHOP_ORDER and ORDER_EDIT; every other type leaves buyer null.
     */
    public Recipe(ContentType type) {
        this.buyer = null;

        this.type = type;

        if (type == ContentType.SHOP_ORDER || type == ContentType.ORDER_EDIT)
            this.buyer = new Buyer();
        else this.buyer = null;
    }

    /**
     * The meaning of the string depends on the type: RECIPE_THEME puts it in theme_id, RECIPE_VIEW
     * in token, KGUIDE_VIEW and SHOP_DETAIL in id, and any other type in keyword. For example,
     * (SEARCH, "soup") sets keyword to "soup".
     */
    public Recipe(ContentType type, String theme_id) {

        // Unlike the single-argument constructor, buyer stays null here even for SHOP_ORDER.
        this.buyer = null;

        this.type = type;

        if (type == ContentType.RECIPE_THEME)
            this.theme_id = theme_id;
        else if (type == ContentType.RECIPE_VIEW)
            this.token = theme_id;
        else if (type == ContentType.KGUIDE_VIEW)
            this.id = theme_id;
        else if (type == ContentType.SHOP_DETAIL)
            this.id = theme_id;
        else keyword = theme_id;

    }

    public Recipe(ContentType type, Publisher _pub) {
        this.buyer = null;
        this.type = type;
        publisher = _pub;
    }

    /**
     * The order id goes into order and the reorder flag into is_load; the type comes last in this
     * signature.
     */
    public Recipe(String orderId, boolean isreorder, ContentType type) {

        this.buyer = null;

        this.type = type;
        this.order = orderId;
        this.is_load = isreorder;

    }

    /**
     * Reads in the same order writeToParcel writes; a field added to one must be added to the
     * other at the same position.
     */
    private Recipe(Parcel src) {

        id = src.readString();
        title = src.readString();
        keyword = src.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(keyword);
    }


    /**
     * 0 because the parcel holds only strings, no file descriptors.
     */
    public int describeContents() {

        return 0;
    }

    public ContentType getContentType() {
        // Stores NONE, so a Recipe rebuilt from a parcel, or given a null type, reports NONE from
        // then on.
        if (type != null) return type;
        else return type = ContentType.NONE;
    }

    public String toString() {

        // Every instance prints as an empty string, whatever its fields hold.
        return "";
    }


    public String getThemeId() {
        return theme_id;
    }

    /**
     * Android needs this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {

        public Recipe createFromParcel(Parcel src) {

            return new Recipe(src);
        }

        public Recipe[] newArray(int size) {

            return new Recipe[size];
        }
    };

    public enum ContentType {
        /**
         * NONE is what getContentType substitutes when no type was set.
         */
        NONE,
        SEARCH,
        CHANNEL,
        WEB_VIEW,

        SETTING,

        UNREGISTER,

        RECIPE_ALL,
        RECIPE_VIEW,
        RECIPE_MAIN,
        RECIPE_THEME,
        RECIPE_CATEGORY,
        RECIPE_SEARCH,
        RECIPE_SEARCH_DATA,
        RECIPE_SEARCH_THEME,
        TYPE_MY_RECIPE_TAG,
        TYPE_MY_ORDER_TAG,
        TYPE_EMPTY_MY_RECIPE_TAG,

        RECIPE_USER_HOME,
        RECIPE_EXHIBITION,
        MENTOR_LIST,
        MENTOR_RECIPES,
        MENTOR_KGUIDES,
        KGUIDE_MAIN,
        KGUIDE_VIEW,
        PUBLISHER_HOME,
        PUBLISHER_PROFILE,
        KGUIDE_SEARCH_DATA,
        KGUIDE_SEARCH_LIST,
        KGUIDE_EXHIBITION,

        SHOP_MAIN,
        SHOP_CATEGORY,
        SHOP_PRODUCT_CATEGORY,
        SHOP_EXHIBITION,
        SHOP_BRAND,
        SHOP_SEARCH_DATA,
        SHOP_SEARCH_BRAND,
        SHOP_DETAIL,
        SHOP_ORDER,
        SHOP_DEALER,
        SHOP_TAB_SPECIAL,
        SHOP_TAB_GROUP,
        SHOP_TAB_BRAND,
        SHOP_TAB_ALL,
        SHOP_CART,
        SHOP_CS_LIST,

        ORDER_DETAIL,
        ORDER_EDIT,
        ORDER_CANCEL,
        ORDER_CHANGE,
        ORDER_REFUND,

        MORE_MAIN,
        MORE_EVENT,

        EASY_PAY_LIST,
        EASY_PAY_NEW,

        COUPON_REGISTER,
        COUPON_AVAIL_LIST,
        COUPON_MY_LIST,
        COUPON_PRODUCTS,

        PIN_REGISTER,
        PIN_CHECKOUT,

        MYPAGE_PROD_INFO,
        BOOK_MARK_LIST,
        MY_ORDER,

        BASIC_ADDRESS,

        RECIPE_YOUTUBE,
        THEME_RECIPES,

        // Named only by switch labels (PurchaseFragment, ShopFragment, StoreHome, HomeFragment, RecipeFragment)
        SHOP_HOME,
        SHOP_STYLE,
        SHOP_THEME,
        SHOP_CATEGORY_DATA,
        SHOP_BRAND_DATA,
        SHOP_CART_MAIN,
        SHOP_PAYMENT,
        SHOP_ORDER_DETAIL,
        SHOP_ORDER_CANCEL,
        SHOP_ORDER_CHANGE,
        SHOP_ORDER_REFUND,
        ORDER_ADDRESS,
        ORDER_ADDRESS_EDIT,
        ORDER_EXCHANGE,
        ADD_ADDRESS,
        DELIVERY_LIST,
        DIRECT_POST_SEARCH_DATA,
        RECIPE_SEARCH_RECIPE_DETAIL,
        ;
    }
}
