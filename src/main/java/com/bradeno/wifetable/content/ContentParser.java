/*
 * Builds the row lists that the app's list screens display, one ContentElementData per row, from
 * server models, raw bookmark JSON or local resources. Each public load method takes a screen's
 * list and works on it in place. Depending on the screen, it clears and rebuilds the list, keeps a
 * few head rows that hold their own state and drops the rest, or appends the next page. Small
 * static helpers create and append rows, pair products two per row, alternate left and right
 * recipe cells, and queue images of unknown size for a fragment's image preload. The class keeps
 * no state between calls other than its single instance, so each result depends only on the
 * arguments and the current contents of the list.
 */
package com.bradeno.wifetable.content;

import android.content.Context;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData.DataType;
import com.bradeno.wifetable.models.BookMarkResult;
import com.bradeno.wifetable.models.CSData;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.models.CardsResult;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.CartsResultV4;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.CategoryInfo;
import com.bradeno.wifetable.models.CategoryTitle;
import com.bradeno.wifetable.models.ChildCommentsResult;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Delivery;
import com.bradeno.wifetable.models.EnableReviewListResult;
import com.bradeno.wifetable.models.EnableWriteReview;
import com.bradeno.wifetable.models.Event;
import com.bradeno.wifetable.models.Hastags;
import com.bradeno.wifetable.models.HomeFeed;
import com.bradeno.wifetable.models.HomeFeedNew;
import com.bradeno.wifetable.models.HomeFeedResultNew;
import com.bradeno.wifetable.models.HomeFeedV4;
import com.bradeno.wifetable.models.HomeFeedYoutube;
import com.bradeno.wifetable.models.HomeYoutube;
import com.bradeno.wifetable.models.ImageSet;
import com.bradeno.wifetable.models.Ingredient;
import com.bradeno.wifetable.models.KGuideContent;
import com.bradeno.wifetable.models.KGuideSearchRecommends;
import com.bradeno.wifetable.models.KGuideView;
import com.bradeno.wifetable.models.Main;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.Notice;
import com.bradeno.wifetable.models.OrderData;
import com.bradeno.wifetable.models.OrderResultV4;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.PointUseList;
import com.bradeno.wifetable.models.PointUseResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductDetailItem;
import com.bradeno.wifetable.models.ProductDetailReviewResult;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.models.ProductSearchRecommends;
import com.bradeno.wifetable.models.ProductsMain;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Publisher;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.RecipeHomeInfo;
import com.bradeno.wifetable.models.RecipeIGroup;
import com.bradeno.wifetable.models.RecipeMain;
import com.bradeno.wifetable.models.RecipeStep;
import com.bradeno.wifetable.models.RecipeView;
import com.bradeno.wifetable.models.RecipeViewResult;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.Search;
import com.bradeno.wifetable.models.SearchAll;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.models.SearchKguide;
import com.bradeno.wifetable.models.SearchRecipe;
import com.bradeno.wifetable.models.SearchRecommend;
import com.bradeno.wifetable.models.SearchRecommendResult;
import com.bradeno.wifetable.models.SearchResult;
import com.bradeno.wifetable.models.SearchTotalResult;
import com.bradeno.wifetable.models.StyleDetailResult;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.models.StyleRecommTagResult;
import com.bradeno.wifetable.models.Styles_Contents;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.models.ThemeHome;
import com.bradeno.wifetable.models.ThemeHomeResult;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.models.ThemeRecipe;
import com.bradeno.wifetable.models.ThemeRecipeListResult;
import com.bradeno.wifetable.models.ThemeView;
import com.bradeno.wifetable.models.kGuideListItem;
import com.bradeno.wifetable.models.kGuideListResult;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.ReviewWriteFrag;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideDetailFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Turns server models into the ContentElementData rows a screen's list shows. Every load* method
 * fills the list it is given (the screen's own list, which its adapter holds) and tells the caller
 * whether, or how many, rows were built; CommonAdapter then binds each row by its type.
 */
public class ContentParser {

    /**
     * The one shared instance. The class has no other fields, so every load method reads and
     * writes only the list and models it is given.
     */
    private static ContentParser instance;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ContentParser instance() {
        if (instance == null) {
            instance = new ContentParser();
        }
        return instance;
    }

    private ContentParser() {}

    //==============================================================================================
    // helpers

    private static ContentElementData add(List<ContentElementData> list, DataType type) {
        // Appends the new row at the end of the list before returning it, so a caller sets the
        // row's fields after the row already holds its place in the order.
        ContentElementData data = new ContentElementData(type);
        list.add(data);
        return data;
    }

    // Drops every row from index keep on, so the first keep rows (headers, sliders, spinners that
    // hold their own state) survive a reload.
    private static void keep(List<ContentElementData> list, int keep) {
        // A list of 5 rows with keep 2 loses indexes 2 to 4 and keeps rows 0 and 1. A list no
        // longer than keep is left alone.
        if (list.size() > keep) {
            // Clamps a negative keep to 0. Callers pass indexOf(...) + 1, which is 0 when the row
            // is missing, and a negative value reaching subList would throw.
            list.subList(Math.max(keep, 0), list.size()).clear();
        }
    }

    private static <T> List<T> safe(List<T> list) {
        // The empty list returned for null is shared and cannot be modified. Callers only read or
        // iterate it, so a null server list behaves like an empty page.
        return list == null ? Collections.emptyList() : list;
    }

    private static int indexOf(List<ContentElementData> list, DataType type) {
        // Returns the first row of that type from the top, or -1 when the list has none. Callers
        // use -1 to decide between keeping head rows and rebuilding.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == type) return i;
        }
        return -1;
    }

    // One recipe row; title_img holds the image field as the server sends it.
    private static ContentElementData recipe(List<ContentElementData> list, DataType type, String token, String title, String title_desc,
                                             String title_img, int level, int time, boolean video) {
        // Every recipe-style row goes through here. The type decides which cell binds it, and the
        // other fields are copied as they are.
        ContentElementData data = add(list, type);
        data.token = token;
        data.title = title;
        data.title_desc = title_desc;
        // The image field from the server goes through Api.getImg, and the row holds its result.
        data.title_image = Api.getImg(title_img);
        // url mirrors the resolved title image, so cells that read url instead of title_image show
        // the same picture.
        data.url = data.title_image;
        data.level = level;
        data.time = time;
        data.isVideo = video;
        return data;
    }

    /**
     * Overload for SearchAll items. A row counts as video when the item says so, or when its video
     * field holds any text.
     */
    private static ContentElementData recipe(List<ContentElementData> list, DataType type, SearchAll item) {
        ContentElementData data = recipe(list, type, item.token, item.title, item.title_desc, item.title_img, item.level, item.time,
                item.has_video || !Api.nullOrEmpty(item.video));
        // Copies the bookmark flag and stores the numeric id as text, which is the form
        // ContentElementData.id takes everywhere in this class.
        data.is_bookmarked = item.is_bookmarked;
        data.id = String.valueOf(item.id);
        return data;
    }

    /**
     * Same mapping as the SearchAll overload, applied to theme recipes.
     */
    private static ContentElementData recipe(List<ContentElementData> list, DataType type, ThemeRecipe item) {
        ContentElementData data = recipe(list, type, item.token, item.title, item.title_desc, item.title_img, item.level, item.time,
                item.has_video || !Api.nullOrEmpty(item.video));
        data.is_bookmarked = item.is_bookmarked;
        data.id = String.valueOf(item.id);
        return data;
    }

    /**
     * Search items carry no bookmark flag here, so is_bookmarked is left as the row was created.
     */
    private static ContentElementData recipe(List<ContentElementData> list, DataType type, Search item) {
        ContentElementData data = recipe(list, type, item.token, item.title, item.title_desc, item.title_img, item.level, item.time,
                item.has_video || !Api.nullOrEmpty(item.video));
        data.id = String.valueOf(item.id);
        return data;
    }

    /**
     * Kitchen-guide list cell. index is whatever position the caller passes: a page-local counter
     * in some callers and the current list size in others.
     */
    private static ContentElementData kguide(List<ContentElementData> list, int id, String title, String title_desc, String title_img, int index) {
        ContentElementData data = add(list, DataType.TYPE_KGUIDE_LIST_ITEM);
        data.id = String.valueOf(id);
        data.title = title;
        data.title_desc = title_desc;
        data.title_image = Api.getImg(title_img);
        data.index = index;
        return data;
    }

    // Two products per row, left and right, with their positions for the analytics events.
    private static List<ContentElementData> pairs(List<Product> products, DataType type, int index) {
        // Builds the rows in a separate list and does not touch the screen list, so callers can
        // adjust each row before adding it, or insert the rows at an index.
        List<ContentElementData> rows = new ArrayList<>();
        // Steps two products at a time. For example, 5 products with index 10 give three rows:
        // (10, 11), (12, 13), and (14) with no right product.
        for (int i = 0; i < products.size(); i += 2) {
            ContentElementData data = new ContentElementData(type);
            data.productL = products.get(i);
            data.p_indexL = index + i;
            // With an odd count, the last row has no productR, and p_indexR stays as the row was
            // created.
            if (i + 1 < products.size()) {
                data.productR = products.get(i + 1);
                data.p_indexR = index + i + 1;
            }
            rows.add(data);
        }
        return rows;
    }

    // Two-column recipe cells alternate between the left and the right single-span type.
    private static DataType side(List<ContentElementData> list) {
        // Counts every left or right recipe cell already in the list, wherever it sits, so head
        // rows of other types do not shift the alternation.
        int cells = 0;
        for (ContentElementData data : list) {
            if (data.type == DataType.TYPE_RECIPE_ALL_ITEM_LEFT || data.type == DataType.TYPE_RECIPE_ALL_ITEM_RIGHT) cells++;
        }
        // An even count starts a new pair on the left. For example, 3 existing cells make the next
        // one a right cell, and 4 make it a left cell.
        return cells % 2 == 0 ? DataType.TYPE_RECIPE_ALL_ITEM_LEFT : DataType.TYPE_RECIPE_ALL_ITEM_RIGHT;
    }

    private static void leftRight(List<SearchAll> items, List<ContentElementData> list) {
        // Calls side before each add, so the count includes the cell just added. Appending a page
        // to a list that ends on a left cell starts that page on the right.
        for (SearchAll item : items) recipe(list, side(list), item);
    }

    private static int size(JSONObject json) {
        // Length of the "data" array, or 0 when the JSON or the array is missing, so a null
        // response counts as an empty page.
        JSONArray array = json == null ? null : json.optJSONArray("data");
        return array == null ? 0 : array.length();
    }

    // Bookmarks arrive as the JSON of a BookMarkResult: {"data":[{token, title, ...}]}.
    private static int bookMarks(JSONObject json, List<ContentElementData> list, DataType type) {
        // Works directly on org.json objects instead of a parsed model. Rows are appended after
        // whatever the list already holds.
        int n = size(json);
        for (int i = 0; i < n; i++) {
            // n is greater than 0 only when the data array exists, so re-reading it inside the
            // loop finds the same array.
            JSONObject o = json.optJSONArray("data").optJSONObject(i);
            ContentElementData data = recipe(list, type, o.optString("token"), o.optString("title"), o.optString("title_desc"),
                    o.optString("title_img"), o.optInt("level"), o.optInt("time"), o.optBoolean("has_video") || o.optBoolean("isVideo"));
            data.id = String.valueOf(o.optInt("id"));
            // A bookmark without an is_bookmarked key counts as bookmarked, since it comes from
            // the user's own bookmarks.
            data.is_bookmarked = o.optBoolean("is_bookmarked", true);
        }
        return n;
    }

    //==============================================================================================
    // built locally

    public int loadOpenSourceList(List<ContentElementData> list, Context context) {
        // The list is rebuilt from app resources only, with no server data.
        list.clear();
        // The four string arrays are parallel by index. Each must hold at least as many entries as
        // the names array, or the loop below throws.
        String[] names = context.getResources().getStringArray(R.array.open_source_names);
        String[] urls = context.getResources().getStringArray(R.array.open_source_urls);
        String[] licenses = context.getResources().getStringArray(R.array.open_source_licenses);
        String[] copyrights = context.getResources().getStringArray(R.array.open_source_copyrights);
        for (int i = 0; i < names.length; i++) {
            ContentElementData data = add(list, DataType.TYPE_OPEN_SOURCE_LIST);
            data.tag = names[i];
            data.tagging_sub1 = urls[i];
            data.tagging = licenses[i];
            data.tagging_sub2 = copyrights[i];
        }
        return list.size();
    }

    public int loadServiceInfo(List<ContentElementData> list) {
        list.clear();
        add(list, DataType.TYPE_SERVICE_INFO);
        return list.size();
    }

    public boolean loadAlarmSetting(List<ContentElementData> list) {
        list.clear();
        add(list, DataType.TYPE_ALARM_SETTING_PAGE);
        return true;
    }

    public boolean loadPinRegister(List<ContentElementData> list) {
        list.clear();
        add(list, DataType.TYPE_PIN_REGISTER);
        return true;
    }

    public boolean loadPinCheckout(List<ContentElementData> list, Delivery delivery) {
        list.clear();
        // The single checkout row carries the delivery. The other PIN screen takes no data.
        add(list, DataType.TYPE_PIN_CHECKOUT).delivery = delivery;
        return true;
    }

    //==============================================================================================
    // orders: the controls read the order from the current recipe

    public boolean loadOrderDetail(List<ContentElementData> list) {
        // Each row is an empty shell of its type, added in display order from header to menu. The
        // cells fill themselves in.
        list.clear();
        add(list, DataType.TYPE_ORDER_DETAIL_HEAD);
        add(list, DataType.TYPE_ORDER_DETAIL_CONTAINER);
        add(list, DataType.TYPE_ORDER_DETAIL_BUYER_INFO);
        add(list, DataType.TYPE_ORDER_DETAIL_SHIP_INFO);
        add(list, DataType.TYPE_ORDER_DETAIL_PAY_INFO);
        add(list, DataType.TYPE_ORDER_DETAIL_MENU);
        return true;
    }

    public boolean loadOrderEdit(List<ContentElementData> list) {
        list.clear();
        add(list, DataType.TYPE_ORDER_EDIT_HEAD);
        add(list, DataType.TYPE_ORDER_EDIT_SHIP_INFO);
        add(list, DataType.TYPE_ORDER_EDIT_MODIFY);
        return true;
    }

    public boolean loadOrderCancel(List<ContentElementData> list, boolean isVbank) {
        // Cancel reuses the order-detail container between its own header and the cancel form.
        list.clear();
        add(list, DataType.TYPE_ORDER_CANCEL_HEAD);
        add(list, DataType.TYPE_ORDER_DETAIL_CONTAINER);
        add(list, DataType.TYPE_ORDER_DETAIL_CANCEL);
        // A virtual-account payment is refunded to a bank account the user enters.
        if (isVbank) add(list, DataType.TYPE_ORDER_DETAIL_REFUND_BANK);
        // The final price row always comes last, after the optional refund-bank row.
        add(list, DataType.TYPE_ORDER_CONFIRM_FINAL_PRICE);
        return true;
    }

    public boolean loadOrderChange(List<ContentElementData> list) {
        list.clear();
        add(list, DataType.TYPE_ORDER_CHANGE_HEAD);
        add(list, DataType.TYPE_ORDER_CHANGE_CONTAINER);
        add(list, DataType.TYPE_ORDER_DETAIL_CHANGE);
        return true;
    }

    public boolean loadOrderRefund(List<ContentElementData> list, boolean isVbank) {
        list.clear();
        add(list, DataType.TYPE_ORDER_REFUND_HEAD);
        // The container also takes the reason and the memo.
        add(list, DataType.TYPE_ORDER_REFUND_CONTAINER);
        // Same bank-account rule as cancel: the row is added only for a virtual-account payment.
        if (isVbank) add(list, DataType.TYPE_ORDER_DETAIL_REFUND_BANK);
        return true;
    }

    public boolean loadOrderPayment(Delivery delivery, List<ContentElementData> list) {
        // Without a delivery, the list is left untouched and false is returned. This is the only
        // order builder that checks its input before clearing.
        if (delivery == null) return false;
        list.clear();
        add(list, DataType.TYPE_ORDER_HEAD);
        add(list, DataType.TYPE_ORDER_LIST_CONTAINER);
        add(list, DataType.TYPE_ORDER_CUSTOMER_INFO);
        add(list, DataType.TYPE_ORDER_SHIPPING_TAB);
        // Of the eight payment rows, only the coupon row carries data, namely the delivery.
        add(list, DataType.TYPE_ORDER_COUPON_INFO).delivery = delivery;
        add(list, DataType.TYPE_ORDER_POINT);
        add(list, DataType.TYPE_ORDER_PAY_METHOD_TAB);
        add(list, DataType.TYPE_ORDER_FINAL_PAYMENT);
        return true;
    }

    //==============================================================================================
    // cart, cards, coupons, points, reviews, notices, events

    public int loadCarts(CartsResult result, List<ContentElementData> list) {
        // The list is cleared before the checks, so an empty or missing cart leaves an empty list
        // and returns 0.
        list.clear();
        // result itself must not be null. Only its data and carts are checked.
        if (result.data == null || result.data.carts == null || result.data.carts.isEmpty()) return 0;
        add(list, DataType.TYPE_CART_ITEM_CONTAINER).cartsData = result.data;
        // Returns the number of cart entries, not rows: the whole cart sits in one container row.
        return result.data.carts.size();
    }

    public boolean loadCarts_v4(CartsResultV4 result, List<ContentElementData> list) {
        list.clear();
        // An empty result clears the screen and returns false. No select-all or total row is
        // added.
        if (result.data == null || result.data.isEmpty()) return false;
        // Order of rows: the select-all control, one row per cart entry, then the total-price row,
        // which holds the whole result.
        add(list, DataType.TYPE_CART_SELECT_ALL_OPTION);
        for (int i = 0; i < result.data.size(); i++) {
            add(list, DataType.TYPE_CART_ITEM_V4).cartDataV4 = result.data.get(i);
        }
        add(list, DataType.TYPE_CART_V4_TOTAL_PRICE).cartsResultV4 = result;
        return true;
    }

    public int loadCards(CardsResult result, List<ContentElementData> list) {
        list.clear();
        // As with the cart, the list is cleared first, and a missing card list gives 0 and an
        // empty screen.
        if (result.data == null || result.data.isEmpty()) return 0;
        add(list, DataType.TYPE_CARD_ITEM_CONTAINER).cards = result.data;
        add(list, DataType.TYPE_CARD_ITEM_GUIDE);
        // Returns the card count. The list itself holds two rows: the container with all cards,
        // and the guide.
        return result.data.size();
    }

    public int loadCSList(CSResult result, List<ContentElementData> list) {
        list.clear();
        // The guide row is added only when there is at least one inquiry. An empty result leaves
        // the list empty.
        if (result.data == null || result.data.isEmpty()) return 0;
        add(list, DataType.TYPE_CS_GUIDE);
        for (CSData cs : result.data) {
            add(list, DataType.TYPE_CS_ITEM).csData = cs;
        }
        return result.data.size();
    }

    // isVisible false shows the "go shopping" link under the coupons the user holds.
    public boolean loadCouponList(List<Coupon> myCoupons, List<Coupon> availCoupons, List<ContentElementData> list, boolean isVisible) {
        return coupons(myCoupons, availCoupons, list, isVisible, DataType.TYPE_COUPON_LIST);
    }

    public boolean loadCouponList_(List<Coupon> myCoupons, List<Coupon> availCoupons, List<ContentElementData> list, boolean isVisible) {
        return coupons(myCoupons, availCoupons, list, isVisible, DataType.TYPE_COUPON_LIST_REDIRECT);
    }

    /**
     * Both coupon screens share this builder and differ only in the row type. It always produces
     * exactly one row and returns true.
     */
    private boolean coupons(List<Coupon> myCoupons, List<Coupon> availCoupons, List<ContentElementData> list, boolean isVisible, DataType type) {
        list.clear();
        ContentElementData data = add(list, type);
        // A null coupon list becomes a new empty list, so the cell can iterate or add to it
        // without a null check.
        data.myCouponList = myCoupons == null ? new ArrayList<>() : myCoupons;
        data.availCouponList = availCoupons == null ? new ArrayList<>() : availCoupons;
        data.isVisible = isVisible;
        return true;
    }

    public int loadMyPointUseList(PointUseResult result, List<ContentElementData> list, boolean isLoadMore) {
        // A null page of point history is treated as empty.
        List<PointUseList> points = safe(result.data);
        // An empty load-more page changes nothing and reports 0, which tells the caller to stop
        // paging.
        if (isLoadMore && points.isEmpty()) return 0;
        if (!isLoadMore) {
            list.clear();
            add(list, DataType.TYPE_MY_POINT_USE_LIST_HEAD);
            if (points.isEmpty()) add(list, DataType.TYPE_POINT_USE_LIST_EMPTY);
        }
        for (PointUseList point : points) {
            // A negative amount picks the minus cell. For example, amount -500 uses the minus
            // cell, and 0 or 300 use the plain cell.
            add(list, point.amount < 0 ? DataType.TYPE_POINT_USE_LIST_CELL_MINUS : DataType.TYPE_POINT_USE_LIST_CELL).pointUseList = point;
        }
        // Only the last cell draws the closing divider.
        for (ContentElementData data : list) data.is_last = false;
        list.get(list.size() - 1).is_last = true;
        // A first load returns the whole row count including the head, and a load-more returns
        // only the number of new points.
        return isLoadMore ? points.size() : list.size();
    }

    /**
     * Appends without clearing. The product-info and rating rows both carry the same product.
     */
    public int loadWriteReview(Product product, List<ContentElementData> list) {
        add(list, DataType.TYPE_REVIEW_WRITE_PRODUCT_INFO).product = product;
        add(list, DataType.TYPE_REVIEW_WRITE_RATING).product = product;
        return list.size();
    }

    // The rating row finds its host through the fragment it is bound with.
    public int loadWriteReview(Product product, List<ContentElementData> list, ReviewWriteFrag fragment) {
        return loadWriteReview(product, list);
    }

    /**
     * A null page is treated as empty.
     */
    public int loadWriteReviewList(EnableReviewListResult result, List<ContentElementData> list, boolean isLoadMore) {
        List<EnableWriteReview> reviews = safe(result.data);
        // An empty extra page leaves the list alone and returns 0.
        if (isLoadMore && reviews.isEmpty()) return 0;
        if (!isLoadMore) {
            list.clear();
            add(list, DataType.TYPE_ENABLE_ORDER_REVIEW_INFO);
            if (reviews.isEmpty()) add(list, DataType.TYPE_ORDER_REVIEW_EMPTY_WRITE);
        }
        for (EnableWriteReview review : reviews) {
            add(list, DataType.TYPE_ENABLE_WRITE_REVIEW_ITEM).enableWriteReview = review;
        }
        // The first load counts the info row (and the empty row when present). A later page counts
        // only its reviews.
        return isLoadMore ? reviews.size() : list.size();
    }

    // Reviews the server hides come with the status "hide" and get the collapsed cell.
    public int loadReadReviewList(ProductDetailReviewResult result, List<ContentElementData> list, boolean isInit, boolean isLoadMore, boolean mediaOnly) {
        // A null review page is treated as empty.
        List<ProductReview> reviews = safe(result.data);
        if (isLoadMore && reviews.isEmpty()) return 0;
        if (!isLoadMore) {
            // A new sort or filter keeps the spinner row, so it still shows the chosen values.
            keep(list, isInit ? indexOf(list, DataType.TYPE_REVIEW_READ_SPINNER) + 1 : 0);
            // The spinner is created only when nothing was kept, so a kept spinner is never
            // duplicated.
            if (list.isEmpty()) add(list, DataType.TYPE_REVIEW_READ_SPINNER);
        }
        for (ProductReview review : reviews) {
            // Any other status, including null, gets the normal cell.
            ContentElementData data = add(list, "hide".equals(review.status) ? DataType.TYPE_REVIEW_READ_CELL_HIDE : DataType.TYPE_REVIEW_READ_CELL);
            data.productReview = review;
            // A list size of 2 right after the add means this review sits directly under the
            // spinner, so only the first review of a fresh list is marked. Rows kept above the
            // spinner would push it further down.
            data.is_first = list.size() == 2;
        }
        // The empty row goes after the spinner, and only on a first load, so an empty later page
        // adds nothing.
        if (!isLoadMore && reviews.isEmpty()) add(list, DataType.TYPE_ORDER_REVIEW_EMPTY_READ);
        return isLoadMore ? reviews.size() : list.size();
    }

    /**
     * A null product page is treated as empty.
     */
    public int loadWishList(ProductsResult result, List<ContentElementData> list, boolean isInit, boolean isLoadMore) {
        List<Product> products = safe(result.data);
        if (isLoadMore && products.isEmpty()) return 0;
        if (!isLoadMore) {
            // A new sort order keeps the sort spinner, so it still shows the chosen order.
            keep(list, isInit ? indexOf(list, DataType.TYPE_COMMON_CUSTOM_SPINNER) + 1 : 0);
            if (list.isEmpty()) add(list, DataType.TYPE_COMMON_CUSTOM_SPINNER);
            // The empty row is added on a first load only, when the page is empty.
            if (products.isEmpty()) add(list, DataType.TYPE_WISH_LIST_EMPTY);
        }
        // Products start at index 0 on every page, so the analytics positions restart on each
        // appended page.
        list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM, 0));
        // A first load returns the row count, which counts two products as one row. A later page
        // returns its product count.
        return isLoadMore ? products.size() : list.size();
    }

    // The first row is the alarm setting button, the notices follow from index 1.
    public boolean loadNoticeList(List<Notice> notices, List<ContentElementData> list, Context context) {
        list.clear();
        add(list, DataType.TYPE_NOTICE_SETTING);
        // A null notice list is handled the same as an empty one.
        if (notices == null || notices.isEmpty()) {
            // The empty block fills the screen below the toolbar and the setting row.
            add(list, DataType.TYPE_NOTICE_EMPTY).layout_px =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics());
            return true;
        }
        // Every notice row also holds the full notice list, so a cell can reach the other notices
        // from its own row.
        for (Notice notice : notices) {
            ContentElementData data = add(list, DataType.TYPE_NOTICE_LIST_ITEM_CELL);
            data.notice = notice;
            data.arr_notice = notices;
        }
        // The bottom row is added only when there are notices. The empty branch returns before
        // this point.
        add(list, DataType.TYPE_NOTICE_BOTTOM);
        return true;
    }

    /**
     * Head and tab rows come first in every case, so the tab stays visible even with no events.
     */
    public boolean loadEventData(List<Event> events, List<ContentElementData> list) {
        list.clear();
        add(list, DataType.TYPE_EVENT_HEAD);
        add(list, DataType.TYPE_EVENT_TAB);
        if (events == null || events.isEmpty()) {
            add(list, DataType.TYPE_EVENT_ITEM_EMPTY);
            return true;
        }
        for (int i = 0; i < events.size(); i++) {
            // A separator goes between events and never before the first, so 3 events give 5 rows
            // after the tab.
            if (i > 0) add(list, DataType.TYPE_EVENT_ITEM_SEPORATOR);
            add(list, DataType.TYPE_EVENT_ITEM).event = events.get(i);
        }
        return true;
    }

    //==============================================================================================
    // my page: bookmarks and orders

    // User home (tab screens): row 0 is the head, the rows after it sit under the sticky tab header.
    public int loadBookMarkData(JSONObject json, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // A reload, or any call that is not load-more, starts over with a fresh head row. A
        // load-more only appends.
        if (isReload || !isMore) {
            list.clear();
            add(list, DataType.TYPE_RECIPE_USER_HOME_HEAD);
        }
        // n is the number of bookmarks in this JSON page, not the row count.
        int n = bookMarks(json, list, DataType.TYPE_RECIPE_USER_HOME_ITEM);
        // The empty row appears only when no bookmark was added and the head is the only row. A
        // later empty page under existing items adds nothing.
        if (n == 0 && list.size() == 1) add(list, DataType.TYPE_RECIPE_USER_HOME_ITEM_EMPTY);
        return n;
    }

    // My-page hub of the more tab: profile head, counters with recent orders and bookmarks, menu.
    public int loadBookMarkData(BookMarkResult result, OrderResultV4 orderResult, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // The hub has no further pages, so a plain load-more call changes nothing and returns 0.
        if (isMore && !isReload) return 0;
        list.clear();
        add(list, DataType.TYPE_RECIPE_USER_HOME_HEAD);
        ContentElementData menu = add(list, DataType.TYPE_MYPAGEMAIN_TOP_MENU_NEW);
        // The menu row holds both the bookmarks and the recent orders. Missing data becomes an
        // empty list or an empty OrderResultV4, so the cell never sees null. result itself must
        // not be null.
        menu.bookMarks = result.data == null ? new ArrayList<>() : result.data;
        // orderResult may be null when the order request fails. A new empty OrderResultV4 takes
        // its place.
        menu.orderResultV4 = orderResult != null ? orderResult : new OrderResultV4();
        add(list, DataType.TYPE_MYPAGEMAIN_STYLE_BOOKMARK);
        add(list, DataType.TYPE_MY_PAGE_MENU);
        return list.size();
    }

    public int loadBookMarkItem(JSONObject json, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // Without a head row, this is a bare bookmark list: rebuilt on reload or first load,
        // appended otherwise.
        if (isReload || !isMore) list.clear();
        return bookMarks(json, list, DataType.TYPE_RECIPE_USER_HOME_ITEM);
    }

    // Bookmark list screen (opened in RedirectActivity); a sort change restarts it as well.
    public int loadMyBookMarList(JSONObject json, List<ContentElementData> list, boolean isInit, boolean isSpinnerSelected) {
        // A first load or a new sort starts over. Any other call appends the next page.
        if (isInit || isSpinnerSelected) list.clear();
        int n = bookMarks(json, list, DataType.TYPE_RECIPE_ITEM_CELL);
        // The list can only be empty after a fresh start with no bookmarks. A later empty page
        // leaves earlier rows in place and returns 0.
        if (list.isEmpty()) {
            add(list, DataType.TYPE_EMPTY_MY_RECIPE_TAG);
            return 1;
        }
        return n;
    }

    // Bookmark list of the more tab: a spacer and the sort spinner head the rows; a new sort keeps
    // both, so the spinner still shows the chosen order.
    public int loadBookMarkData_all(MoreFragment fragment, JSONObject json, List<ContentElementData> list, boolean isInit, boolean isMore, int selected) {
        // A first load rebuilds the two head rows, a new sort keeps them, and load-more appends
        // below the existing rows.
        if (isInit) {
            list.clear();
            // A 10 dp spacer as row 0.
            add(list, DataType.TYPE_LAYOUT_EMPTY).dp = 10;
            // The spinner gets tab id -1, which the spinner cell reads to tell which screen it
            // belongs to.
            add(list, DataType.TYPE_SPINNER_TYPE_2).tabId = -1;
        } else if (!isMore) {
            // Keeps the spacer and the spinner, so a new sort order replaces only the bookmark
            // rows.
            keep(list, 2);
        }
        int n = bookMarks(json, list, DataType.TYPE_RECIPE_USER_HOME_ITEM);
        // Exactly two rows means nothing beyond the spacer and spinner, so the empty row is added
        // and 1 is returned instead of 0.
        if (list.size() == 2) {
            add(list, DataType.TYPE_ALL_EMPTY);
            return 1;
        }
        return n;
    }

    // Orders of the user home: head, status counters, month tabs, then the order list.
    public int loadOrders(OrdersResult result, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // A missing orders list is treated as empty.
        List<OrderData> orders = safe(result.orders);
        if (isMore && !isReload) {
            // Each further page becomes its own container row holding only that page's orders. An
            // empty page adds no row.
            if (!orders.isEmpty()) add(list, DataType.TYPE_SHOPPING_LIST_CONTAINER).orderDatas = orders;
            return orders.size();
        }
        // A reload or first load rebuilds the list: head row first, then the shared order rows.
        list.clear();
        add(list, DataType.TYPE_RECIPE_USER_HOME_HEAD);
        return orders(result, orders, list);
    }

    /**
     * Same as loadOrders but without the user-home head row, so the status row (or the month tabs)
     * comes first.
     */
    public int loadMyOrders(OrdersResult result, List<ContentElementData> list, boolean isReload, boolean isMore) {
        List<OrderData> orders = safe(result.orders);
        if (isMore && !isReload) {
            if (!orders.isEmpty()) add(list, DataType.TYPE_SHOPPING_LIST_CONTAINER).orderDatas = orders;
            return orders.size();
        }
        list.clear();
        return orders(result, orders, list);
    }

    private int orders(OrdersResult result, List<OrderData> orders, List<ContentElementData> list) {
        // The status counter row is added only when the response carries order statuses. The month
        // tabs always follow.
        if (result.order_statuses != null) add(list, DataType.TYPE_MY_PAGE_ORDER_STATE).results = result;
        add(list, DataType.TYPE_TAB_MONTH);
        // With no orders, the month tabs stay and the empty row follows them, so the user can
        // still switch months.
        if (orders.isEmpty()) {
            add(list, DataType.TYPE_ORDER_SHIPPING_ITEM_EMPTY);
            return 0;
        }
        add(list, DataType.TYPE_SHOPPING_LIST_CONTAINER).orderDatas = orders;
        return orders.size();
    }

    // Order list of the more tab, paged by 20.
    public int loadAllMyOrderList(OrderResultV4 result, List<ContentElementData> list, int offset, int limit, boolean isInit, boolean isMore) {
        // A null order page is treated as empty.
        List<MyPageMainRecentOrder> orders = safe(result.orders);
        // Any call that is not load-more rebuilds from the tag row. The empty row is added only
        // when that first page is empty.
        if (!isMore) {
            list.clear();
            add(list, DataType.TYPE_MY_ORDER_TAG);
            if (orders.isEmpty()) add(list, DataType.TYPE_ALL_EMPTY);
        }
        for (MyPageMainRecentOrder order : orders) {
            add(list, DataType.TYPE_MY_ORDER_LIST_ITEM).myPageMainRecentOrder = order;
        }
        // The first load returns all rows including the tag row. Load-more returns only the new
        // orders.
        return isMore ? orders.size() : list.size();
    }

    //==============================================================================================
    // home

    // The v4 home feed: one block per entry, picked by its template, closed by the notice footer.
    public boolean loadMain_v4(List<HomeFeedV4> feeds, List<ContentElementData> list) {
        // A null feed leaves the current rows in place and returns false. An empty feed still
        // rebuilds the list with just the notice footer.
        if (feeds == null) return false;
        list.clear();
        for (HomeFeedV4 feed : feeds) {
            DataType type = null;
            // A null template becomes "", which matches no case. Entries with that or any unknown
            // template are skipped.
            switch (feed.template == null ? "" : feed.template) {
                case "banner":
                    // btype "3" picks the third banner type, "2" the second, and anything else,
                    // including a missing banner, picks the plain banner.
                    type = "3".equals(feed.banner == null ? null : feed.banner.btype) ? DataType.TYPE_HOME_BANNER3
                            : "2".equals(feed.banner == null ? null : feed.banner.btype) ? DataType.TYPE_HOME_BANNER2 : DataType.TYPE_HOME_BANNER;
                    break;
                case "new_cuisine": type = DataType.TYPE_HOME_MAIN_NEW_CUISINE; break;
                case "influencer": type = DataType.TYPE_HOME_MAIN_INFLUENCER; break;
                case "popular_product": type = DataType.TYPE_HOME_MAIN_POPULAR_PRODUCT; break;
                case "category1": type = DataType.TYPE_HOME_MAIN_CATEGORY_1; break;
                case "category2": type = DataType.TYPE_HOME_MAIN_CATEGORY_2; break;
                case "table_mentor": type = DataType.TYPE_HOME_MAIN_TABLE_MENTOR; break;
                case "table_mentor_b": type = DataType.TYPE_HOME_MAIN_TABLE_MENTOR_TYPE_B; break;
                case "style": type = DataType.TYPE_HOME_MAIN_STYLE; break;
                case "video_product": type = DataType.TYPE_HOME_MAIN_VIDEO_PRODUCT; break;
                case "category_product": type = DataType.TYPE_HOME_CATEGORY_PRODUCT; break;
            }
            // Unknown templates add no row, so the feed order stays intact for the known blocks.
            if (type == null) continue;
            ContentElementData data = add(list, type);
            data.homeFeedV4 = feed;
            data.homeMainBanner = feed.banner;
            // Every row gets the feed entry, its banner and its items, whatever its type. Each
            // cell reads only the fields it needs.
            data.newCuisineList = feed.items;
            // For the style block, a StyleListResult is built here from feed.styles and marked
            // successful, with an empty list when styles is missing.
            if (type == DataType.TYPE_HOME_MAIN_STYLE) {
                data.styleListResult = new StyleListResult();
                data.styleListResult.success = true;
                data.styleListResult.data = safe(feed.styles);
            }
        }
        add(list, DataType.TYPE_HOME_NOTICE);
        return true;
    }

    public boolean loadHomeMainData(List<HomeFeed> feeds, List<ContentElementData> list, boolean isPaged) {
        // A first call clears the list, and a paged call appends after the existing rows.
        if (!isPaged) list.clear();
        for (HomeFeed feed : safe(feeds)) {
            add(list, DataType.TYPE_HOME_MAIN_CONTENT).homeFeed = feed;
        }
        // True when any row exists at all, so an empty later page still returns true once earlier
        // rows are there.
        return !list.isEmpty();
    }

    // Appended after the slider the caller puts first.
    public boolean loadHomeFeedMainData(HomeFeedResultNew result, List<ContentElementData> list) {
        // Appends without clearing. result must not be null, and a null data list just adds the
        // footer.
        for (HomeFeedNew feed : safe(result.data)) {
            DataType type;
            // Both category templates map to the exhibition cell. A null or unknown template falls
            // back to the plain list cell.
            switch (feed.template == null ? "" : feed.template) {
                case "best_product": type = DataType.TYPE_HOME_MAIN_TYPE_BEST; break;
                case "product": type = DataType.TYPE_HOME_MAIN_CONTENT_TYPE_ONE; break;
                case "category1":
                case "category2": type = DataType.TYPE_HOME_EXHIBITION; break;
                case "video": type = DataType.TYPE_HOME_MAIN_VIDEO_CONTENT; break;
                default: type = DataType.TYPE_HOME_MAIN_LIST; break;
            }
            add(list, type).homeFeedNew = feed;
        }
        // The notice footer closes the list. Calling this twice on the same list would leave two
        // footers.
        add(list, DataType.TYPE_HOME_NOTICE);
        return true;
    }

    public boolean loadYoutubeListData2(HomeFeedYoutube youtube, List<ContentElementData> list) {
        list.clear();
        // youtube must not be null. Its data list may be.
        for (HomeYoutube item : safe(youtube.data)) {
            ContentElementData data = add(list, DataType.TYPE_HOME_YOUTUBE_LIST);
            data.video = item.video;
            data.thumbnail = item.thumbnail;
            data.title = item.title;
            data.tags = item.tags;
        }
        return !list.isEmpty();
    }

    // Theme recipes under the recommend slider the caller put first: tabs, then the recipe cells.
    public boolean loadThemeHomeList(ThemeHomeResult result, List<ContentElementData> list, boolean isReload, boolean isMore) {
        if (!isMore) {
            // Keeps the leading slider when row 0 is one. Otherwise the list is cleared, then the
            // tab row is added again.
            keep(list, !list.isEmpty() && list.get(0).type == DataType.TYPE_SHOP_LIST_SLIDER ? 1 : 0);
            // The tab row always follows the slider on a first page, so a tab change rebuilds the
            // cells below it.
            add(list, DataType.TYPE_RECIPE_THEME_LIST_TAB);
        }
        // Theme cells count as video only when the video field holds text. There is no has_video
        // flag here.
        for (ThemeHome item : safe(result.data)) {
            recipe(list, DataType.TYPE_RECIPE_THEME_LIST_CELL, item.token, item.title, item.title_desc, item.title_img, item.level, item.time,
                    !Api.nullOrEmpty(item.video)).id = String.valueOf(item.id);
        }
        return true;
    }

    // All recipes, two per row. A reload rebuilds the list, a new sort keeps the tab row, and any
    // other call appends the next page.
    public boolean loadAllViewList(SearchAllResult result, List<ContentElementData> list, boolean isReload, boolean isSort) {
        // A reload always rebuilds from a new tab row.
        if (isReload) {
            list.clear();
            add(list, DataType.TYPE_RECIPE_ALL_LIST_TAB);
        } else if (isSort) {
            // A sort change keeps row 0, the tab row, and drops every recipe cell. side then
            // starts the new order on the left again.
            keep(list, 1);
        }
        // Also runs for a plain page load, which neither clears nor keeps, so the page is appended
        // after the last cell.
        leftRight(safe(result.data), list);
        return true;
    }

    //==============================================================================================
    // recipes

    public boolean loadRecipeViewData(RecipeViewResult result, List<ContentElementData> list) {
        RecipeView view = result.data;
        if (view == null) return false;
        list.clear();
        // half ends up as the first product whose ptype is 100 or 101. The description and every
        // step row point to it.
        Product half = null;
        for (Product product : safe(view.products)) {
            // The half == null check stops later matches from replacing the first one, so the loop
            // keeps the earliest such product.
            if (half == null && (product.ptype == 100 || product.ptype == 101)) half = product;
        }
        ContentElementData data = add(list, DataType.TYPE_RECIPE_VIEW_HEAD);
        data.title = view.title;
        data.title_image = Api.getImg(view.title_img);
        // The direct video wins over the other video field when both are set. isVideo is true when
        // either one holds text.
        data.video = Api.nullOrEmpty(view.video_direct) ? view.video : view.video_direct;
        data.isVideo = !Api.nullOrEmpty(data.video);

        data = add(list, DataType.TYPE_RECIPE_VIEW_TITLE);
        data.title = view.title;
        data.title_desc = view.title_desc;
        data.token = view.token;
        data.location = view.location;
        data.is_bookmarked = view.is_bookmarked;
        data.is_shared_to_kakaofeed = view.is_shared_to_kakaofeed;
        data.kakaofeedpost_enable = view.kakaofeedpost_enable;
        data.kakaofeedpost_popup_all = view.kakaofeedpost_popup_all;
        data.kakaofeedpost_popup_date = view.kakaofeedpost_popup_date;
        // The share popup shows one button only when popup type is 1. Any other value gives the
        // two-button form.
        data.kakaofeedpost_is_one_button = view.kakaofeedpost_popup_type == 1;

        data = add(list, DataType.TYPE_RECIPE_VIEW_INFO);
        data.level = view.level;
        data.time = view.time;
        data.color_code_icon = view.color_code_icon;

        data = add(list, DataType.TYPE_RECIPE_VIEW_DESCRIPTION);
        data.description = view.description;
        data.halfProduct = half;

        // The banner row appears only when the recipe has one.
        if (view.banner != null) add(list, DataType.TYPE_RECIPE_VIEW_BANNER).banner = view.banner;

        // For each ingredient group: its label row first, then one row per ingredient. A group
        // with no ingredients still shows its label.
        for (RecipeIGroup group : safe(view.recipe_igroups)) {
            data = add(list, DataType.TYPE_RECIPE_VIEW_INGREDIENT_LABEL);
            data.title = group.name;
            data.title_desc = group.description;
            for (Ingredient ingredient : safe(group.ingredients)) {
                data = add(list, DataType.TYPE_RECIPE_VIEW_INGREDIENT_ITEM);
                data.title = ingredient.name;
                data.title_desc = ingredient.value;
            }
        }
        // The quantify row is added even when there are no ingredient groups. It also carries the
        // kitchen guides from the result.
        add(list, DataType.TYPE_RECIPE_VIEW_INGREDIENT_QUANTIFY).kitchen_guide_contents = result.kitchen_guide_contents;

        // Each step gets its own sticky header, titled by the step; nStep is the header id.
        List<RecipeStep> steps = safe(view.recipe_steps);
        for (int i = 0; i < steps.size(); i++) {
            RecipeStep step = steps.get(i);
            data = add(list, DataType.TYPE_RECIPE_VIEW_STEP);
            data.nStep = i + 1;
            // A step without a title is shown as "STEP" and its 1-based number. For example, the
            // third untitled step reads "STEP 3".
            data.title = Api.nullOrEmpty(step.title) ? "STEP " + (i + 1) : step.title;
            data.description = step.content;
            data.imgs = step.imgs;
            data.time = step.timer;
            data.kitchen_guide_contents = step.kitchen_guide_contents;
            // Every step row holds the whole step list and the recipe title alongside its own
            // step.
            data.recipe_steps = steps;
            data.recipe = view.title;
            data.halfProduct = half;
        }
        // The main product row and the recommended product and recipe rows come last, each only
        // when that data exists.
        if (view.main_product != null) {
            data = add(list, DataType.TYPE_RECIPE_VIEW_STEP_PRODUCT);
            data.mainProduct = view.main_product;
            data.title = view.title;
        }
        // The recommended-products row holds the same product list that was scanned for half
        // above.
        if (view.products != null && !view.products.isEmpty()) {
            data = add(list, DataType.TYPE_RECOMM_PRODUCTS_RECYCLER);
            data.products = view.products;
            data.title = view.title;
            data.recipe = view.title;
        }
        if (view.recommend_recipes != null && !view.recommend_recipes.isEmpty()) {
            data = add(list, DataType.TYPE_RECOMM_RECIPES);
            data.recomm_recipes = view.recommend_recipes;
            data.recipe = view.title;
        }
        return true;
    }

    // Recipe tab home, after the spacer the caller put first. A block is told by what it holds.
    public boolean loadRecipeMainTab(List<RecipeMain> mains, RecipeHomeInfo info, List<Recommend> recommends, List<ContentElementData> list) {
        // Appends without clearing. An entry with nothing to show adds no row.
        for (RecipeMain main : safe(mains)) {
            DataType type;
            // Publishers win over themes, and themes over recipes. For example, an entry with both
            // themes and recipes becomes the exhibition block, and one with only recipes becomes
            // the slider.
            if (main.publishers != null && !main.publishers.isEmpty()) type = DataType.TYPE_RECIPE_MAIN_TABLE_MENTOR;
            else if (main.themes != null && !main.themes.isEmpty())
                type = main.recipes != null && !main.recipes.isEmpty() ? DataType.TYPE_RECIPE_MAIN_EXHIBITOM : DataType.TYPE_RECIPE_MAIN_THEMES;
            else if (main.recipes != null && !main.recipes.isEmpty()) type = DataType.TYPE_RECIPE_LIST_SLIDER_2;
            else continue;
            // Every block row also gets the shared home info and the entry's title.
            ContentElementData data = add(list, type);
            data.recipeMain = main;
            data.recipeHomeInfo = info;
            data.title = main.title;
        }
        // The other-recipes title and its list are added together, and only when there are
        // recommendations.
        if (recommends != null && !recommends.isEmpty()) {
            add(list, DataType.TYPE_RECIPE_MAIN_OTHER_RECIPE_TITLE);
            add(list, DataType.TYPE_RECIPE_MAIN_OTHER_RECIPE).recomm_recipes = recommends;
        }
        return true;
    }

    public boolean loadRecipeMainData(List<Main> mains, List<ContentElementData> list, boolean isMore) {
        // A first call clears, and a load-more appends.
        if (!isMore) list.clear();
        for (Main main : safe(mains)) {
            ContentElementData data = add(list, DataType.TYPE_RECIPE_MAIN_CONTENT);
            data.token = main.token;
            data.title = main.title;
            data.title_desc = main.title_desc;
            data.title_image = Api.getImg(main.title_img);
            data.title_img_color = main.title_img_color;
            data.color_code = main.color_code;
            data.themeId = main.theme_id;
            // mark_img becomes a flag: true when the entry has any mark image text.
            data.mark_img = !Api.nullOrEmpty(main.mark_img);
        }
        // Reports whether the list holds any rows, old or new.
        return !list.isEmpty();
    }

    // Theme exhibition: the theme's title image, then its recipes. False when there are none.
    public boolean loadRecipeExhibition(ThemeView theme, List<ThemeRecipe> recipes, List<ContentElementData> list) {
        list.clear();
        // The list is cleared before the check, so no recipes leave an empty screen and false.
        if (recipes == null || recipes.isEmpty()) return false;
        // theme must not be null once there are recipes. Its image and name make the title row.
        ContentElementData data = add(list, DataType.TYPE_EXHIBITION_TITLE);
        data.title_image = Api.getImg(theme.img);
        data.title = theme.name;
        // Each recipe gets the same exhibition cell type, one per row rather than in pairs.
        for (ThemeRecipe recipe : recipes) recipe(list, DataType.TYPE_RECIPE_EXHIBITION_LIST_CELL, recipe);
        return true;
    }

    // Exhibition detail: the order spinner, then the recipes; a new order keeps the spinner.
    public boolean loadRecipeExhibition_V4(List<ThemeRecipe> recipes, List<ContentElementData> list, boolean isSpinnerSelected) {
        // A new order keeps row 0, the spinner, and replaces only the recipe rows below it.
        if (isSpinnerSelected) {
            keep(list, 1);
        } else {
            list.clear();
            // The spinner gets tab id -5, which the spinner cell reads to tell this screen from
            // other spinner screens.
            add(list, DataType.TYPE_SPINNER_TYPE_2).tabId = -5;
        }
        // A null page is treated as empty, so a load with no recipes leaves just the spinner.
        for (ThemeRecipe recipe : safe(recipes)) recipe(list, DataType.TYPE_RECIPE_EXHIBITION_LIST_ITEM_CELL_V4, recipe);
        return true;
    }

    public boolean loadRecipeExhibitionV4(List<ThemeItem> themes, List<ContentElementData> list) {
        // A null theme list leaves the current rows in place and returns false. An empty one
        // clears the screen and returns true.
        if (themes == null) return false;
        list.clear();
        for (ThemeItem theme : themes) {
            ContentElementData data = add(list, DataType.TYPE_RECIPE_EXHIBITION_LIST_CELL_V4);
            data.themeId = theme.id;
            data.title = theme.getName();
            data.title_desc = theme.name_desc;
            // Only the first title image is used, and a theme without images gets a null image.
            data.title_image = theme.title_images != null && !theme.title_images.isEmpty() ? theme.title_images.get(0).url : null;
        }
        return true;
    }

    // Recipes of one theme, two per row, under the theme's name.
    public boolean loadThemeRecipes(List<ThemeRecipe> recipes, List<ContentElementData> list, boolean isReload, String themeTitle, String themeName) {
        // Only a reload rebuilds the title row. Other calls append recipes below the existing
        // ones.
        if (isReload) {
            list.clear();
            // Reuses the kitchen-guide title cell: the theme name goes in title and the theme
            // title in tag.
            ContentElementData data = add(list, DataType.TYPE_SEARCH_KGUIDE_TITLE);
            data.title = themeName;
            data.tag = themeTitle;
        }
        // side counts only recipe cells, so the title row above does not shift the left-right
        // alternation.
        for (ThemeRecipe recipe : safe(recipes)) recipe(list, side(list), recipe);
        return true;
    }

    //==============================================================================================
    // search

    private static void kguideSearch(List<ContentElementData> list, int id, String title, String title_desc, String title_img, String video, int index) {
        // Search result cell for a kitchen guide. Unlike the list cell, it also flags guides that
        // have a video.
        ContentElementData data = add(list, DataType.TYPE_KGUIDE_SEARCH_ITEM);
        data.id = String.valueOf(id);
        data.title = title;
        data.title_desc = title_desc;
        data.title_image = Api.getImg(title_img);
        // Any text in the video field marks the guide as video.
        data.isVideo = !Api.nullOrEmpty(video);
        data.index = index;
    }

    public boolean loadRecipeSearchRecommend(SearchRecommendResult result, List<ContentElementData> list, String title) {
        list.clear();
        // The server's own title wins, and the caller's title is used only when the server sends
        // none.
        add(list, DataType.TYPE_RECIPE_SEARCH_RECOMMEND_TITLE).title = Api.nullOrEmpty(result.title) ? title : result.title;
        for (SearchRecommend item : safe(result.data)) {
            ContentElementData data = add(list, DataType.TYPE_RECIPE_SEARCH_RECOMMEND_ITEM);
            data.title = item.name;
            data.themeId = item.id;
            // Every recommendation row carries the caller's title in tag, whichever heading was
            // shown.
            data.tag = title;
        }
        return true;
    }

    // Appended below the search recommendations; a product row opens the product.
    public boolean loadShopSearchBestSeller(List<Product> products, List<ContentElementData> list, String title) {
        // Nothing is appended for an empty list. This builder never clears, so it stacks under the
        // recommendations already shown.
        if (products == null || products.isEmpty()) return false;
        // Reuses the recommendation cells. Product rows are told apart by their product field, and
        // keyword rows have none.
        add(list, DataType.TYPE_RECIPE_SEARCH_RECOMMEND_TITLE).title = title;
        for (Product product : products) {
            ContentElementData data = add(list, DataType.TYPE_RECIPE_SEARCH_RECOMMEND_ITEM);
            data.title = product.name;
            data.product = product;
        }
        return true;
    }

    public boolean loadRecipeSearchData(SearchResult result, List<ContentElementData> list) {
        // Without a search term, so the no-data row and the result rows get a null title and tag.
        return loadTotalRecipeSearchData(null, result, list);
    }

    public boolean loadTotalRecipeSearchData(String findString, SearchResult result, List<ContentElementData> list) {
        list.clear();
        // A null result list shows the no-data row, the same as an empty one.
        List<Search> items = safe(result.data);
        if (items.isEmpty()) {
            add(list, DataType.TYPE_RECIPE_SEARCH_NO_DATA).title = findString;
            return true;
        }
        // count is the number of results shown in the title row above them.
        add(list, DataType.TYPE_RECIPE_SEARCH_RESULT_TITLE).count = items.size();
        // Each result row keeps the search term in tag.
        for (Search item : items) recipe(list, DataType.TYPE_RECIPE_SEARCH_ITEM, item).tag = findString;
        return true;
    }

    public boolean loadRecipeSearchTheme(ThemeRecipeListResult result, List<ContentElementData> list) {
        list.clear();
        List<ThemeRecipe> items = safe(result.data);
        if (items.isEmpty()) {
            add(list, DataType.TYPE_RECIPE_SEARCH_NO_DATA);
            return true;
        }
        // Same layout as the recipe search: a count title, then one cell per theme recipe, with
        // bookmark flags.
        add(list, DataType.TYPE_RECIPE_SEARCH_RESULT_TITLE).count = items.size();
        for (ThemeRecipe item : items) recipe(list, DataType.TYPE_RECIPE_SEARCH_ITEM, item);
        return true;
    }

    public boolean loadKGuideSearchData(SearchResult result, List<ContentElementData> list) {
        list.clear();
        // A null or empty result gives just the kitchen-guide no-data row.
        List<Search> items = safe(result.data);
        if (items.isEmpty()) {
            add(list, DataType.TYPE_KGUIDE_SEARCH_NO_DATA);
            return true;
        }
        add(list, DataType.TYPE_KGUIDE_SEARCH_RESULT_TITLE).count = items.size();
        // index counts from 0 within these results only, not by position in the list, which also
        // holds the title row.
        for (int i = 0; i < items.size(); i++) {
            Search item = items.get(i);
            kguideSearch(list, item.id, item.title, item.title_desc, item.title_img, item.video, i);
        }
        return true;
    }

    // Recipe results first, then kitchen-guide results, each under its own count title.
    public boolean loadTotalSearchData(SearchTotalResult result, List<ContentElementData> list) {
        list.clear();
        // Either list may be null. Both are treated as empty.
        List<SearchRecipe> recipes = safe(result.recipe_result);
        List<SearchKguide> kguides = safe(result.kguide_result);
        // Only when both sections are empty does the screen show the shared no-data row. One empty
        // section is just left out.
        if (recipes.isEmpty() && kguides.isEmpty()) {
            add(list, DataType.TYPE_RECIPE_SEARCH_NO_DATA);
            return true;
        }
        if (!recipes.isEmpty()) {
            // Each section has its own count title. For example, 4 recipes and 2 guides give 1 + 4
            // + 1 + 2 = 8 rows.
            add(list, DataType.TYPE_RECIPE_SEARCH_RESULT_TITLE).count = recipes.size();
            for (SearchRecipe item : recipes) {
                ContentElementData data = recipe(list, DataType.TYPE_RECIPE_SEARCH_ITEM, item.token, item.title, item.title_desc, item.title_img,
                        item.level, item.time, !Api.nullOrEmpty(item.video));
                data.is_bookmarked = item.is_bookmarked;
            }
        }
        if (!kguides.isEmpty()) {
            add(list, DataType.TYPE_KGUIDE_SEARCH_RESULT_TITLE).count = kguides.size();
            // Guide indexes restart at 0 in their section, whatever the number of recipe rows
            // above.
            for (int i = 0; i < kguides.size(); i++) {
                SearchKguide item = kguides.get(i);
                kguideSearch(list, item.id, item.title, item.title_desc, item.title_img, item.video, i);
            }
        }
        return true;
    }

    public boolean loadTotalKGuideSearchData(String findString, SearchResult result, List<ContentElementData> list) {
        list.clear();
        // A null result list shows the no-data row.
        List<Search> items = safe(result.data);
        if (items.isEmpty()) {
            add(list, DataType.TYPE_KGUIDE_SEARCH_NO_DATA);
            return true;
        }
        add(list, DataType.TYPE_KGUIDE_SEARCH_RESULT_TITLE).count = items.size();
        for (int i = 0; i < items.size(); i++) {
            Search item = items.get(i);
            // Uses the list cell rather than the search cell, marked as coming from the integrated
            // search, with the term in tag.
            ContentElementData data = kguide(list, item.id, item.title, item.title_desc, item.title_img, i);
            data.is_Integration_Search = true;
            data.tag = findString;
        }
        return true;
    }

    public boolean loadTotalProductsSearchData(String findString, ProductsResult result, List<ContentElementData> list) {
        list.clear();
        // An empty result shows the no-data row, titled with the search term.
        List<Product> products = safe(result.data);
        if (products.isEmpty()) {
            add(list, DataType.TYPE_RECIPE_SEARCH_NO_DATA).title = findString;
            return true;
        }
        // count is the number of products, not of rows. For example, 5 products give count 5 and
        // three pair rows.
        add(list, DataType.TYPE_PRODUCT_SEARCH_RESULT_TITLE).count = products.size();
        // Each pair row is flagged as a search result and keeps the term before it is added.
        for (ContentElementData data : pairs(products, DataType.TYPE_PRODUCT_BRAND_ITEM, 0)) {
            data.isSearch = true;
            data.tag = findString;
            list.add(data);
        }
        return true;
    }

    public boolean loadProductsSearchData(List<Product> products, List<ContentElementData> list) {
        // Wraps the bare list in a ProductsResult marked successful, so the shared builder can
        // read it through result.data with no term.
        return loadTotalProductsSearchData(null, productsResult(products), list);
    }

    private static ProductsResult productsResult(List<Product> products) {
        ProductsResult result = new ProductsResult();
        result.success = true;
        result.data = products;
        return result;
    }

    // Default content of the search screen's recipe tab: category and ingredient themes, mentors.
    public boolean loadTotalSearchRecipe(List<Theme> categories, List<Theme> ingredients, List<Publisher> publishers, List<ContentElementData> list) {
        list.clear();
        // The two theme containers share a cell type and are told apart by their ids, "category"
        // and "ingredient". Each has a fixed display label.
        ContentElementData data = add(list, DataType.TYPE_THEME_ITEM_CONTAINER);
        data.id = "category";
        data.title = "카테고리";
        // Null lists become empty ones, so each container row is present even without data.
        data.themesList = safe(categories);
        data = add(list, DataType.TYPE_THEME_ITEM_CONTAINER);
        data.id = "ingredient";
        data.title = "재료";
        data.themesList = safe(ingredients);
        data = add(list, DataType.TYPE_MENTOR_ITEM_CONTAINER);
        data.title = "테이블 멘토";
        data.publisherList = safe(publishers);
        return true;
    }

    public boolean loadTotalSearchKGuide(List<Publisher> publishers, KGuideSearchRecommends recommends, List<ContentElementData> list) {
        list.clear();
        // The mentor container is reused here with is_kguide set, so the cell shows the
        // kitchen-guide mentors.
        ContentElementData data = add(list, DataType.TYPE_MENTOR_ITEM_CONTAINER);
        data.title = "키친가이드 멘토";
        data.publisherList = safe(publishers);
        data.is_kguide = true;
        // recommends must not be null. Its title heads the recommended guides.
        add(list, DataType.TYPE_SEARCH_KGUIDE_TITLE).title = recommends.title;
        // Guide indexes count from 0 within the recommendations.
        List<SearchKguide> kguides = safe(recommends.data);
        for (int i = 0; i < kguides.size(); i++) {
            SearchKguide item = kguides.get(i);
            kguide(list, item.id, item.title, item.title_desc, item.title_img, i).is_Integration_Search = true;
        }
        return true;
    }

    public boolean loadTotalSearchProduct(ProductSearchRecommends recommends, List<ContentElementData> list) {
        list.clear();
        // recommends must not be null. A null data list gives just the title row.
        add(list, DataType.TYPE_SEARCH_KGUIDE_TITLE).title = recommends.title;
        // Products in pairs, each row flagged as search, with no search term set.
        for (ContentElementData data : pairs(safe(recommends.data), DataType.TYPE_PRODUCT_BRAND_ITEM, 0)) {
            data.isSearch = true;
            list.add(data);
        }
        return true;
    }

    //==============================================================================================
    // style writing: tag searches

    public boolean loadRecipeTagSearchData(String keyword, SearchResult result, List<ContentElementData> list) {
        list.clear();
        // A null result list shows the no-data row with the keyword.
        List<Search> items = safe(result.data);
        if (items.isEmpty()) {
            add(list, DataType.TYPE_RECIPE_SEARCH_NO_DATA).title = keyword;
            return true;
        }
        // parent_id carries the recipe id the chosen tags are saved with.
        for (Search item : items) recipe(list, DataType.TYPE_STYLE_WRITE_RECIPE_TAG, item).parent_id = item.id;
        return true;
    }

    public boolean loadProductTagSearchData(String search, ProductsResult result, List<ContentElementData> list) {
        list.clear();
        // Each found product uses its id and a thumbnail picked from its image field by
        // Api.getThumbImgArray.
        for (Product product : safe(result.data)) productTag(list, product.id, Api.getThumbImgArray(product.img), product);
        // The last row lets the user tag a product by hand.
        add(list, DataType.TYPE_STYLE_WRITE_PRODUCT_ITEM_ADD);
        return true;
    }

    // Products of the user's recent orders, already reduced to one option with a single image.
    public boolean loadProductTagCurrentOrderList(List<Product> products, List<ContentElementData> list) {
        list.clear();
        // Recent-order products use product_id and the image field as it is, since these items are
        // keyed and shaped differently from search results.
        for (Product product : safe(products)) productTag(list, product.product_id, product.img, product);
        return true;
    }

    /**
     * Shared tag cell for both product sources. The caller chooses which id and image to pass.
     */
    private static void productTag(List<ContentElementData> list, int productId, String img, Product product) {
        ContentElementData data = add(list, DataType.TYPE_STYLE_WRITE_PRODUCT_ITEM);
        data.product_id = productId;
        data.img = img;
        // An empty or missing title falls back to the product name.
        data.title = Api.nullOrEmpty(product.title) ? product.name : product.title;
        data.price = product.price;
        data.price_origin = product.price_org;
        data.product = product;
    }

    // The typed tag can be added as a new one; existing tags follow with their post counts.
    public boolean loadHashTagSearchData(StyleRecommTagResult result, List<ContentElementData> list) {
        list.clear();
        // The add-new row always comes first, even with no existing tags.
        add(list, DataType.TYPE_STYLE_WRITE_HASH_TAG_ADD_ITEM);
        for (Hastags tag : safe(result.data)) {
            ContentElementData data = add(list, DataType.TYPE_STYLE_WRITE_HASH_TAG_ITEM);
            data.title = tag.name;
            data.count = tag.styles_count;
            // index holds the tag's server id rather than a position.
            data.index = tag.id;
        }
        return true;
    }

    //==============================================================================================
    // kitchen guides and publishers

    // Guide list of one category, below the top menu the caller adds for each new category; a
    // new category drops the rows of the previous one, top menu included.
    public boolean loadKGuideList_redirectActivity(kGuideListResult result, List<ContentElementData> list, boolean refresh, boolean loadMore, int tabPosition) {
        // A refresh finds the last top menu in the list and drops every row above it. For example,
        // [menuA, g1, g2, menuB] becomes [menuB].
        if (refresh) {
            int top = -1;
            // The loop does not stop at the first match, so top ends on the last top menu in the
            // list.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).type == DataType.TYPE_KGUIDE_LIST_TOP_MENU) top = i;
            }
            // With the top menu already at row 0, or with no top menu, nothing is removed.
            if (top > 0) list.subList(0, top).clear();
        }
        for (kGuideListItem item : safe(result.data)) {
            // The index is the row's own position in the list, since the guide is appended at that
            // point.
            ContentElementData data = kguide(list, item.id, item.title, item.title_desc, item.title_img, list.size());
            data.tabId = tabPosition;
            data.fromwhere = "kguide_list";
        }
        return true;
    }

    public boolean loadKGuideExhibition(CategoryTitle title, List<kGuideListItem> items, List<ContentElementData> list) {
        list.clear();
        // The title row is added even when the method goes on to return false.
        ContentElementData data = add(list, DataType.TYPE_EXHIBITION_TITLE);
        data.title_image = Api.getImg(title.img);
        data.title = title.name;
        // With no guides, only the title row remains and false is returned.
        if (items == null || items.isEmpty()) return false;
        for (int i = 0; i < items.size(); i++) {
            kGuideListItem item = items.get(i);
            kguide(list, item.id, item.title, item.title_desc, item.title_img, i).fromwhere = "kguide_exhibition";
        }
        return true;
    }

    // Text, images and videos of a guide in order, then its publisher and products. Images of
    // unknown size are shown as placeholders until the fragment's preload has measured them.
    public boolean loadKGuideView(KGuideView view, List<ContentElementData> list, Fragment fragment) {
        if (view == null) return false;
        // The placeholder rows to be measured are collected in preload while the list is built,
        // and handed over only at the end.
        list.clear();
        // Holds the finished rows waiting to replace image placeholders, not rows in the list.
        List<ContentElementData> preload = new ArrayList<>();
        ContentElementData data = add(list, DataType.TYPE_RECIPE_VIEW_HEAD);
        data.title = view.title;
        data.title_image = Api.getImg(view.title_img);
        // The direct video wins. The head counts as video when either field holds text.
        data.video = Api.nullOrEmpty(view.video_direct) ? view.video : view.video_direct;
        data.isVideo = !Api.nullOrEmpty(data.video);
        data = add(list, DataType.TYPE_KGUIDE_TITLE);
        data.title = view.title;
        data.title_desc = view.title_desc;
        if (view.publisher != null) add(list, DataType.TYPE_KGUIDE_PUBLISHER).publisher = view.publisher;
        // Content blocks are added in server order. Each block becomes one row.
        for (KGuideContent content : safe(view.content)) {
            // A null type becomes "", so it falls through to the text row, like any unknown type.
            String type = content.type == null ? "" : content.type;
            if (type.equals("image")) {
                image(list, preload, DataType.TYPE_KGUIDE_IMAGE, content.content, null, content.ratio);
            } else if (type.equals("youtube") || type.equals("video")) {
                data = add(list, DataType.TYPE_PRODUCT_YOUTUBE);
                data.url = content.content;
                // A missing or non-positive ratio defaults to 0.5625, that is 9/16, for the
                // player's height over width.
                data.imageRatio = content.ratio > 0 ? content.ratio : 0.5625f;
            } else if (type.equals("video_direct")) {
                data = add(list, DataType.TYPE_PRODUCT_EXOPLAYER);
                data.video_direct = content.content;
                // The direct-video player uses the guide's title image as its poster.
                data.title_image = Api.getImg(view.title_img);
                data.imageRatio = content.ratio > 0 ? content.ratio : 0.5625f;
            } else {
                // Any other type, including an empty one, shows its content as text.
                add(list, DataType.TYPE_KGUIDE_TEXT).txt = content.content;
            }
        }
        if (view.main_product != null) {
            data = add(list, DataType.TYPE_RECIPE_VIEW_STEP_PRODUCT);
            data.mainProduct = view.main_product;
            data.title = view.title;
        }
        if (view.products != null && !view.products.isEmpty()) {
            data = add(list, DataType.TYPE_RECOMM_PRODUCTS_RECYCLER);
            data.products = view.products;
            data.title = view.title;
            data.recipe = view.title;
        }
        // The publisher appears twice when present: as a row near the top and as a button row at
        // the very end.
        if (view.publisher != null) add(list, DataType.TYPE_KGUIDE_PUBLISHER_BUTTON).publisher = view.publisher;
        // Runs after the list is complete, so the fragment sees every placeholder in place when
        // its preload starts.
        preload(fragment, preload);
        return true;
    }

    // An image row: shown at once when its height-to-width ratio is known, otherwise as a
    // placeholder whose measured replacement is queued in preload.
    private static void image(List<ContentElementData> list, List<ContentElementData> preload, DataType type, String url, String content, float ratio) {
        // ratio is height over width. A positive ratio uses the requested type. Zero or less makes
        // a TYPE_IMAGE_HOLDER.
        ContentElementData data = add(list, ratio > 0 ? type : DataType.TYPE_IMAGE_HOLDER);
        // A null url becomes "", so the placeholder and its queued row never hold null.
        data.url = url == null ? "" : url;
        data.content = content;
        // Only a known ratio goes on the shown row. A placeholder has none yet.
        if (ratio > 0) {
            data.imageRatio = ratio;
        } else {
            // The queued row has the final type, url and content, but no ratio. It waits for the
            // preload to supply the measured one.
            ContentElementData loaded = new ContentElementData(type);
            loaded.url = data.url;
            loaded.content = content;
            preload.add(loaded);
        }
    }

    // Hands the placeholders to the fragment's image preload, which swaps each TYPE_IMAGE_HOLDER
    // for the queued row once the image size is known.
    private static void preload(Fragment fragment, List<ContentElementData> rows) {
        // Nothing to queue, so the fragment's image queue is not reset.
        if (rows.isEmpty()) return;
        // Only the fragment types listed here get their queue fed. For any other fragment, or
        // null, the placeholders stay as they are.
        if (fragment instanceof HomeFragment) queue(rows, ((HomeFragment) fragment)::initImageQueue, ((HomeFragment) fragment)::addImageQueue, ((HomeFragment) fragment)::startLoadImage);
        else if (fragment instanceof RecipeFragment) queue(rows, ((RecipeFragment) fragment)::initImageQueue, ((RecipeFragment) fragment)::addImageQueue, ((RecipeFragment) fragment)::startLoadImage);
        else if (fragment instanceof MoreFragment) queue(rows, ((MoreFragment) fragment)::initImageQueue, ((MoreFragment) fragment)::addImageQueue, ((MoreFragment) fragment)::startLoadImage);
        else if (fragment instanceof ShopFragment) queue(rows, ((ShopFragment) fragment)::initImageQueue, ((ShopFragment) fragment)::addImageQueue, ((ShopFragment) fragment)::startLoadImage);
        else if (fragment instanceof StoreHome) queue(rows, ((StoreHome) fragment)::initImageQueue, ((StoreHome) fragment)::addImageQueue, ((StoreHome) fragment)::startLoadImage);
        else if (fragment instanceof KGuideFragment) queue(rows, ((KGuideFragment) fragment)::initImageQueue, ((KGuideFragment) fragment)::addImageQueue, ((KGuideFragment) fragment)::startLoadImage);
        else if (fragment instanceof KGuideDetailFragment) queue(rows, ((KGuideDetailFragment) fragment)::initImageQueue, ((KGuideDetailFragment) fragment)::addImageQueue, ((KGuideDetailFragment) fragment)::startLoadImage);
        else if (fragment instanceof ContentViewFragment) queue(rows, ((ContentViewFragment) fragment)::initImageQueue, ((ContentViewFragment) fragment)::addImageQueue, ((ContentViewFragment) fragment)::startLoadImage);
        else if (fragment instanceof PurchaseFragment) queue(rows, ((PurchaseFragment) fragment)::initImageQueue, ((PurchaseFragment) fragment)::addImageQueue, ((PurchaseFragment) fragment)::startLoadImage);
    }

    /**
     * Links the list to a fragment's three queue methods, passed as method references, so one
     * routine serves every fragment type.
     */
    private static void queue(List<ContentElementData> rows, Runnable init, Predicate<ContentElementData> add, Runnable start) {
        // Resets the queue first, then adds every row, then starts loading. Starting before the
        // adds would leave rows out of the first run.
        init.run();
        for (ContentElementData row : rows) add.test(row);
        start.run();
    }

    // Publisher page in the tabs: the publisher, then its guides or its recipes.
    public boolean loadKGuideListByPublisher(PublisherDetail detail, List<SearchAll> items, List<ContentElementData> list, boolean isReload, boolean isKguide) {
        // Only a reload rebuilds the publisher row at the top. Other calls append the next page.
        if (isReload) {
            list.clear();
            ContentElementData data = add(list, DataType.TYPE_PUBLISHER_DETAIL);
            data.publisherDetail = detail;
            data.is_kguide = isKguide;
        }
        for (SearchAll item : safe(items)) {
            // Guides are indexed by their list position. Recipes get the user-home item cell.
            if (isKguide) kguide(list, item.id, item.title, item.title_desc, item.title_img, list.size());
            else recipe(list, DataType.TYPE_RECIPE_USER_HOME_ITEM, item);
        }
        return true;
    }

    // Publisher page opened from another screen (RedirectActivity).
    public boolean loadPublisherList(PublisherDetail detail, List<SearchAll> items, List<ContentElementData> list, boolean isReload, boolean isKguide, String publisherName) {
        // Same as the tab version, but the head also carries the publisher name, and recipes get
        // the plain item cell.
        if (isReload) {
            list.clear();
            ContentElementData data = add(list, DataType.TYPE_PUBLISHER_DETAIL);
            data.publisherDetail = detail;
            data.is_kguide = isKguide;
            data.title = publisherName;
        }
        for (SearchAll item : safe(items)) {
            if (isKguide) kguide(list, item.id, item.title, item.title_desc, item.title_img, list.size());
            else recipe(list, DataType.TYPE_RECIPE_ITEM_CELL, item);
        }
        return true;
    }

    // Mentor page: the mentor's detail (or the mentor itself when the detail failed), then
    // recipes two per row.
    public boolean loadMentorRecipes(List<SearchAll> items, PublisherDetail detail, Publisher publisher, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // A reload clears the list and puts the mentor head back. Other calls just append.
        if (isReload) mentorHead(detail, publisher, list, false);
        // Recipes alternate left and right after any cells already present.
        leftRight(safe(items), list);
        return true;
    }

    public boolean loadMentorKGuides(List<SearchAll> items, PublisherDetail detail, Publisher publisher, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // Guides use the list cell, indexed by list position.
        if (isReload) mentorHead(detail, publisher, list, true);
        for (SearchAll item : safe(items)) kguide(list, item.id, item.title, item.title_desc, item.title_img, list.size());
        return true;
    }

    private static void mentorHead(PublisherDetail detail, Publisher publisher, List<ContentElementData> list, boolean isKguide) {
        list.clear();
        // The detail cell is used when the detail loaded. Otherwise the plain publisher cell shows
        // the Publisher the caller already had.
        ContentElementData data = add(list, detail != null ? DataType.TYPE_PUBLISHER_DETAIL : DataType.TYPE_RECIPE_PUBLISHER);
        data.publisherDetail = detail;
        data.publisher = publisher;
        data.is_kguide = isKguide;
    }

    // Profile of a publisher: the head, then its detail image and text when it has them.
    public boolean loadPublisherProfile(List<ContentElementData> list, PublisherDetail detail) {
        if (detail == null) return false;
        list.clear();
        // more is true when there is an image object or detail text. The head type then differs,
        // presumably in its bottom padding.
        boolean more = detail.detail_image != null || !Api.nullOrEmpty(detail.description_detail);
        add(list, more ? DataType.TYPE_PUBLISHER_PROFILE_HEAD_NO_EMPTY_VIEW : DataType.TYPE_PUBLISHER_PROFILE_HEAD).publisherDetail = detail;
        if (detail.detail_image != null && !Api.nullOrEmpty(detail.detail_image.url)) {
            ContentElementData data = add(list, DataType.TYPE_KGUIDE_IMAGE);
            data.url = detail.detail_image.url;
            // The ratio is height over width. For example, 600 by 900 gives 1.5, and a width of 0
            // falls back to 1.0.
            data.imageRatio = detail.detail_image.width > 0 ? (float) detail.detail_image.height / detail.detail_image.width : 1.0f;
        }
        if (!Api.nullOrEmpty(detail.description_detail)) add(list, DataType.TYPE_KGUIDE_TEXT).txt = detail.description_detail;
        return true;
    }

    public boolean loadMentorData(List<Publisher> publishers, List<ContentElementData> list) {
        list.clear();
        if (publishers == null || publishers.isEmpty()) {
            add(list, DataType.TYPE_MENTOR_ITEM_EMPTY);
            return true;
        }
        for (int i = 0; i < publishers.size(); i++) {
            // Separators go between mentors only, so n mentors give 2n - 1 rows.
            if (i > 0) add(list, DataType.TYPE_MENTOR_ITEM_SEPORATOR);
            add(list, DataType.TYPE_MENTOR_ITEM).publisher = publishers.get(i);
        }
        return true;
    }

    //==============================================================================================
    // shop: lists of products and categories

    public boolean loadProductsData(List<Product> products, List<ContentElementData> list, boolean isMore) {
        // A first load clears even when the page turns out empty, so the screen empties and false
        // is returned.
        if (!isMore) list.clear();
        if (products == null || products.isEmpty()) return false;
        list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM, 0));
        return true;
    }

    /**
     * Always a full rebuild, with no paging.
     */
    public boolean loadProductsWithBrandData(List<Product> products, List<ContentElementData> list) {
        list.clear();
        if (products == null || products.isEmpty()) return false;
        list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM, 0));
        return true;
    }

    // Product group of a shop tab: its title bar, then the products two per row; the rows after
    // the first sit under the sort header. False when the page is empty.
    public boolean loadGroupByShopTab(List<Product> products, List<ContentElementData> list, boolean isReload, boolean isMore, String title) {
        // The head row is rebuilt on a reload or first load, before the empty check.
        if (isReload || !isMore) {
            list.clear();
            add(list, DataType.TYPE_SHOP_TAB_HEAD).title = title;
        }
        // An empty page leaves the head in place on a first load and returns false.
        if (products == null || products.isEmpty()) return false;
        list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB, 0));
        return true;
    }

    public boolean loadProductsWithDealer(List<Product> products, List<ContentElementData> list, boolean isFirst, String dealerId) {
        // Starts analytics positions at 0 with the default order.
        return loadProductsWithDealer(products, list, isFirst, dealerId, 0, "default");
    }

    // Products of one dealer, below a spacer row that carries no sticky header.
    public boolean loadProductsWithDealer(List<Product> products, List<ContentElementData> list, boolean isFirst, String dealerId, int count, String order) {
        // A first call puts a 10 dp spacer at row 0.
        if (isFirst) {
            list.clear();
            add(list, DataType.TYPE_LAYOUT_EMPTY).dp = 10;
        }
        // An empty page returns true on the first call, since the spacer was built, and false on
        // later pages.
        if (products == null || products.isEmpty()) return isFirst;
        // count is the analytics position of the page's first product, so positions run on across
        // pages.
        for (ContentElementData data : pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB, count)) {
            data.str_order = order;
            list.add(data);
        }
        return true;
    }

    // Brand product list (RedirectActivity); an empty first page shows the no-item row.
    public boolean loadProductsWithDealer_(List<Product> products, List<ContentElementData> list, boolean isReload, String dealerId) {
        // A reload clears, and other calls append.
        if (isReload) list.clear();
        // An empty page shows the no-item row only on a reload, and a later empty page returns
        // false with no change.
        if (products == null || products.isEmpty()) {
            if (!isReload) return false;
            add(list, DataType.TYPE_PRODUCT_NO_ITEM);
            return true;
        }
        list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM, 0));
        return true;
    }

    // Exhibition of the shop tab: its title and subtitle, then the products.
    public boolean loadTitleWithCategoryData(CategoryTitle title, List<Product> products, List<ContentElementData> list) {
        list.clear();
        // The header tag is fixed to "exhibition" and carries the title and subtitle.
        ContentElementData data = add(list, DataType.TYPE_SHOP_TOP_TAG);
        data.tag = "exhibition";
        data.title = title.title;
        data.title_desc = title.subtitle;
        if (products == null || products.isEmpty()) return false;
        list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB, 0));
        return true;
    }

    public boolean loadShopExhibition(CategoryTitle title, List<Product> products, List<ContentElementData> list) {
        list.clear();
        ContentElementData data = add(list, DataType.TYPE_EXHIBITION_TITLE);
        data.title_image = Api.getImg(title.img);
        data.title = title.name;
        if (products == null || products.isEmpty()) return false;
        // Each pair row is tagged with a fixed exhibition label and the exhibition name.
        for (ContentElementData row : pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN, 0)) {
            row.tagging = "기획전";
            row.title = title.name;
            list.add(row);
        }
        return true;
    }

    // Store theme of type "menu": banner, chips of the child categories, sort spinner, products. A
    // new sort or category chosen on screen keeps those head rows, so they show the choice.
    public boolean loadExhibition(CategoryInfo info, List<Product> products, List<ContentElementData> list, boolean isSpinnerSelected,
                                  boolean isMore, String from, int parentId, String order, Context context, int index) {
        // The spinner path needs all three: not load-more, a spinner selection, and a spinner
        // already in the list. It keeps the banner, the chips and the spinner.
        if (!isMore && isSpinnerSelected && indexOf(list, DataType.TYPE_CUSTOM_SPINNER) >= 0) {
            keep(list, indexOf(list, DataType.TYPE_CUSTOM_SPINNER) + 1);
        } else if (!isMore) {
            list.clear();
            ContentElementData data = add(list, DataType.TYPE_EXHIBITION_TITLE_WITH_BANNER);
            banner(data, info);
            // The chip row appears only when there are child categories. tag_size is their number.
            if (info.child_categories != null && !info.child_categories.isEmpty()) {
                data = add(list, DataType.TYPE_TAG_VIEW);
                data.child_categories = info.child_categories;
                data.tag_size = info.child_categories.size();
            }
            // The spinner tag is the category's ctype.
            themeSpinner(list, info.ctype, products);
        }
        // All three paths end here. Load-more just appends the next products.
        return themeProducts(info, products, list, isMore, order, index);
    }

    // Store theme of a brand: the brand header, sort spinner, products.
    public boolean loadExhibition_type_brand(CategoryInfo info, List<Product> products, List<ContentElementData> list, boolean isSpinnerSelected,
                                             boolean isMore, String from, String order, Context context, int index) {
        // Same three-way choice as loadExhibition. The brand variant has no chip row.
        if (!isMore && isSpinnerSelected && indexOf(list, DataType.TYPE_CUSTOM_SPINNER) >= 0) {
            keep(list, indexOf(list, DataType.TYPE_CUSTOM_SPINNER) + 1);
        } else if (!isMore) {
            list.clear();
            ContentElementData data = add(list, DataType.TYPE_EXHIBITION_TITLE_WITH_BANNER_BRAND);
            banner(data, info);
            data.categoryInfo = info;
            // The spinner tag is fixed to "brand" rather than the ctype.
            themeSpinner(list, "brand", products);
        }
        return themeProducts(info, products, list, isMore, order, index);
    }

    private static void banner(ContentElementData data, CategoryInfo info) {
        // The mobile images win. title_img is used only when there are no mobile images.
        List<ImageSet> images = info.category_mobile_img != null && !info.category_mobile_img.isEmpty()
                ? info.category_mobile_img : info.title_img;
        if (images != null && !images.isEmpty()) {
            // Only the first image's url and ratio are used.
            data.title_image = images.get(0).url;
            data.imageRatio = images.get(0).ratio;
        }
        data.title = info.name;
    }

    private static void themeSpinner(List<ContentElementData> list, String tag, List<Product> products) {
        // The spinner's tab id is 0. data_size is the first page's product count, or 0 for none.
        ContentElementData data = add(list, DataType.TYPE_CUSTOM_SPINNER);
        data.tabId = 0;
        data.tag = tag;
        // A null product list counts as 0.
        data.data_size = products == null ? 0 : products.size();
    }

    private static boolean themeProducts(CategoryInfo info, List<Product> products, List<ContentElementData> list, boolean isMore, String order, int index) {
        // An empty page adds the no-item row only on a first load, and then returns true. An empty
        // load-more returns false.
        if (products == null || products.isEmpty()) {
            if (!isMore) add(list, DataType.TYPE_PRODUCT_NO_ITEM);
            return !isMore;
        }
        int done = 0;
        // Counts 2 per shop-main row already present, even when the last row held only one
        // product.
        for (ContentElementData data : list) {
            if (data.type == DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN) done += 2;
        }
        // Positions run on from the earlier rows. For example, index 0 with 3 existing rows starts
        // this page at 6.
        for (ContentElementData data : pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN, index + done)) {
            // The tag is "brand" for brand categories and a fixed exhibition label for any other
            // ctype.
            data.tagging = "brand".equals(info.ctype) ? "brand" : "기획전";
            data.title = info.name;
            data.str_order = order;
            list.add(data);
        }
        return true;
    }

    /**
     * Returns the number of categories, which equals the number of rows added.
     */
    public int loadSpecialByShopTab(List<Category> categories, List<ContentElementData> list) {
        list.clear();
        return categories(categories, list, DataType.TYPE_SHOP_EXHIBITION);
    }

    /**
     * isClear rebuilds the head row. Otherwise the categories are appended after the existing
     * rows.
     */
    public int loadSpecialByShopTab_new(List<Category> categories, List<ContentElementData> list, String title, String subTitle, boolean isClear) {
        if (isClear) topTag(list, "exhibition", title, subTitle);
        return categories(categories, list, DataType.TYPE_SHOP_EXHIBITION);
    }

    public int loadBrandByShopTab(List<Category> categories, List<ContentElementData> list) {
        list.clear();
        return categories(categories, list, DataType.TYPE_SHOP_TAB_BRAND);
    }

    /**
     * Same as the exhibition version, with the "brand" head tag.
     */
    public int loadBrandByShopTab_new(List<Category> categories, List<ContentElementData> list, String title, String subTitle, boolean isClear, boolean isTop) {
        if (isClear) topTag(list, "brand", title, subTitle);
        return categories(categories, list, DataType.TYPE_SHOP_TAB_BRAND);
    }

    // Every tab category with the tags that belong to it.
    public int loadAllByShopTab(List<Category> tabs, List<Category> tags, List<ContentElementData> list) {
        list.clear();
        return tabCategories(tabs, tags, list, DataType.TYPE_SHOP_TAB_CATEGORY);
    }

    public int loadAllByShopTab(List<Category> tabs, List<Category> tags, List<ContentElementData> list, String title, String subTitle) {
        // topTag clears the list every time, so this overload always rebuilds.
        topTag(list, "all", title, subTitle);
        return tabCategories(tabs, tags, list, DataType.TYPE_SHOP_TAB_CATEGORY_NEW);
    }

    /**
     * Clears the list and leaves the tag row as row 0. Callers append their rows after it.
     */
    private static void topTag(List<ContentElementData> list, String tag, String title, String subTitle) {
        list.clear();
        ContentElementData data = add(list, DataType.TYPE_SHOP_TOP_TAG);
        data.tag = tag;
        data.title = title;
        data.title_desc = subTitle;
    }

    private static int categories(List<Category> categories, List<ContentElementData> list, DataType type) {
        // A null category list adds no rows and returns 0.
        for (Category category : safe(categories)) add(list, type).category = category;
        return safe(categories).size();
    }

    /**
     * One row per tab category. Each row holds the tags whose parent_id equals that tab's id.
     */
    private static int tabCategories(List<Category> tabs, List<Category> tags, List<ContentElementData> list, DataType type) {
        for (Category tab : safe(tabs)) {
            ContentElementData data = add(list, type);
            data.title = tab.name;
            data.tabId = tab.id;
            data.id = String.valueOf(tab.id);
            data.parent_id = tab.parent_id;
            data.tagList = new ArrayList<>();
            // Checks every tag against every tab. For example, tags with parent_id 3 go only to
            // tab 3, and a tag whose parent matches no tab goes nowhere.
            for (Category tag : safe(tags)) {
                if (tag.parent_id == tab.id) data.tagList.add(tag);
            }
        }
        return safe(tabs).size();
    }

    // Blocks of the old shop home: a title row per block, its products two per row.
    public boolean loadProductsMain(List<ProductsMain> mains, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // A reload or first load clears. A load-more appends blocks after the existing ones.
        if (isReload || !isMore) list.clear();
        for (ProductsMain main : safe(mains)) {
            // The products field wins. data is used only when products is null.
            List<Product> products = main.products != null ? main.products : safe(main.data);
            if (products.isEmpty()) continue;
            // Only a block added to an empty list gets the first-title type. Blocks on a load-more
            // page all get the line type.
            add(list, list.isEmpty() ? DataType.TYPE_PRODUCT_TAG_FIRST : DataType.TYPE_PRODUCT_TAG_LINE).productsMain = main;
            list.addAll(pairs(products, DataType.TYPE_PRODUCT_CATEGORY_ITEM, 0));
            // Each block ends with its own separator row.
            add(list, DataType.TYPE_PRODUCT_TAG_SEPORATOR);
        }
        return !list.isEmpty();
    }

    // Store home: one block per entry, picked by its template.
    public boolean loadStoreMain_new(List<ProductsMain> mains, List<ContentElementData> list, boolean isReload, boolean isMore) {
        // A reload or first load clears, and a load-more appends.
        if (isReload || !isMore) list.clear();
        for (ProductsMain main : safe(mains)) {
            DataType type = null;
            // A null template becomes "". Entries with no matching case add no row.
            switch (main.template == null ? "" : main.template) {
                case "wife_choice": type = DataType.TYPE_SHOP_MAIN_WIFE_CHOICE_LIST; break;
                case "limited": type = DataType.TYPE_SHOP_MAIN_LIMITED; break;
                case "best": type = DataType.TYPE_SHOP_MAIN_BEST; break;
                case "video": type = DataType.TYPE_SHOP_MAIN_VIDEO; break;
                case "exhibition": type = DataType.TYPE_SHOP_MAIN_EXHIBITION; break;
                case "category": type = DataType.TYPE_SHOP_MAIN_CATEGORY; break;
                case "lead_to_best": type = DataType.TYPE_SHOP_MAIN_LEAD_TO_BEST; break;
                case "image_slide": type = DataType.TYPE_PRODUCT_IMAGE_SLIDE; break;
                case "image_list": type = DataType.TYPE_PRODUCT_IMAGE_LIST; break;
                case "three_images": type = DataType.TYPE_PRODUCT_THREE_IMAGES; break;
                case "list_count": type = DataType.TYPE_PRODUCT_LIST_COUNT; break;
                // The "new" case adds its rows itself and leaves type null, so the shared add
                // after the switch is skipped.
                case "new":
                    // New products: a title, the products two per row, and the "more" button.
                    ContentElementData data = add(list, DataType.TYPE_SHOP_TOP_TAG);
                    data.tag = "s_main_new";
                    data.productsMain = main;
                    for (ContentElementData row : pairs(safe(main.products), DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_MAIN, 0)) {
                        row.tagging = "s_main_new";
                        list.add(row);
                    }
                    // The more row appears only when the block has a button.
                    if (main.button != null) add(list, DataType.TYPE_SHOP_MAIN_MORE).productsMain = main;
                    break;
            }
            // Every other known template becomes one row holding the whole block.
            if (type != null) add(list, type).productsMain = main;
        }
        return !list.isEmpty();
    }

    //==============================================================================================
    // product detail

    // The product's detail images and videos, kept in its content as a JSON list of {type, imgUrl, ratio}.
    private static List<ProductDetailItem> detailItems(String detail) {
        // Empty or missing content gives an empty list, so callers add no detail rows.
        if (Api.nullOrEmpty(detail)) return new ArrayList<>();
        try {
            // Gson parses the JSON text into ProductDetailItem objects, with the list type
            // captured by a TypeToken.
            List<ProductDetailItem> items = new Gson().fromJson(detail, new TypeToken<List<ProductDetailItem>>() {}.getType());
            // A JSON null parses to null, which is turned into an empty list.
            return items == null ? new ArrayList<>() : items;
        } catch (RuntimeException e) {
            // Malformed JSON makes Gson throw a RuntimeException. It is logged and the product
            // shows no detail rows.
            Api.Log("product detail: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    // Tabbed product page: the head and the tab row, then the content of tab 1.
    public boolean loadProductDetail(ProductDetail detail, List<ProductReview> reviews, int total, List<ContentElementData> list, Fragment fragment) {
        // Needs both the detail and its product. Otherwise the list is left untouched.
        if (detail == null || detail.product == null) return false;
        list.clear();
        add(list, DataType.TYPE_PRODUCT_DETAIL_HEAD).productDetail = detail;
        // The tab row carries the first reviews and their total, for its review tab label.
        ContentElementData data = add(list, DataType.TYPE_PRODUCT_DETAIL_TAB);
        data.productDetail = detail;
        data.arr_product_review = reviews;
        data.count = total;
        // Tab 1 content starts at row 2, the layout that the other tab loaders keep with
        // keep(list, 2).
        productImages(detail, list, fragment);
        recommends(detail, list);
        add(list, DataType.TYPE_PRODUCT_BOTTOM);
        return true;
    }

    // Tab 1: detail images and recommendations below the head and the tab row.
    public boolean loadProductDetailWithMore(ProductDetail detail, List<ProductReview> reviews, int total, List<ContentElementData> list, Fragment fragment) {
        // Keeps the head and the tab row built by loadProductDetail and replaces everything below
        // them.
        keep(list, 2);
        productImages(detail, list, fragment);
        recommends(detail, list);
        add(list, DataType.TYPE_PRODUCT_BOTTOM);
        return true;
    }

    // Tab 2: the product's basic information and notes.
    public boolean loadProductDetailWithBasic(ProductDetail detail, List<ProductReview> reviews, int total, List<ContentElementData> list, Fragment fragment) {
        // Same keep rule, and then the expandable rules row for the basic-information tab.
        keep(list, 2);
        add(list, DataType.TYPE_PRODUCT_DETAIL_RULES_EXPANDABLE).productDetail = detail;
        add(list, DataType.TYPE_PRODUCT_BOTTOM);
        return true;
    }

    // Tab 3: the review summary and the first page of reviews.
    public boolean loadProductDetailWithReview(ProductDetail detail, List<ProductReview> reviews, int total, List<ContentElementData> list, Fragment fragment) {
        // Builds the summary and the first page: offset 0, no filter and "score_desc" order.
        keep(list, 2);
        reviewInit(detail, list);
        // detail and its product must not be null, since the product id comes from them.
        reviewRows(list, detail.product.id, reviews, total, 0, "", "score_desc", false);
        add(list, DataType.TYPE_PRODUCT_BOTTOM);
        return true;
    }

    // Product page opened in RedirectActivity: all sections on one page.
    public boolean loadProductDetail_(ProductDetail detail, List<ProductReview> reviews, int total, List<ContentElementData> list, Fragment fragment) {
        // Same checks as loadProductDetail, but all sections follow on one page with no tab row.
        if (detail == null || detail.product == null) return false;
        list.clear();
        add(list, DataType.TYPE_PRODUCT_DETAIL_HEAD).productDetail = detail;
        // The direct video, when present, comes before the images.
        video(detail, list);
        // A single row holds the whole parsed item list and the raw content, instead of one row
        // per image.
        ContentElementData data = add(list, DataType.TYPE_PRODUCT_IMAGE_TEST);
        data.arr_detail_item = detailItems(detail.product.content);
        data.content = detail.product.content;
        add(list, DataType.TYPE_PRODUCT_DETAIL_RULES_EXPANDABLE).productDetail = detail;
        reviewInit(detail, list);
        reviewRows(list, detail.product.id, reviews, total, 0, "", "score_desc", false);
        recommends(detail, list);
        add(list, DataType.TYPE_PRODUCT_BOTTOM);
        return true;
    }

    // A new page, order or filter of reviews: the rows after the review summary are replaced, and
    // the summary keeps its controls. before is the number of rows the previous page had.
    public boolean loadProductDetailWithReview_selectOption(int productId, List<ProductReview> reviews, int total, int offset, String option,
                                                            String order, List<ContentElementData> list, Fragment fragment, int before, boolean mediaOnly) {
        // Review rows are located relative to the summary row, so without it nothing can be
        // replaced.
        int init = indexOf(list, DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT);
        // Returns false and changes nothing when the summary row is missing.
        if (init < 0) return false;
        // Removes the previous page's rows. For example, summary at 5 and before 11 (10 reviews
        // plus the pager) clears indexes 6 to 16, bounded by the list's end.
        list.subList(init + 1, Math.min(list.size(), init + 1 + before)).clear();
        List<ContentElementData> rows = new ArrayList<>();
        // The new rows are built in a separate list so they can be inserted in place instead of at
        // the end.
        reviewRows(rows, productId, reviews, total, offset, option, order, mediaOnly);
        // Inserts the new page right under the summary, so rows below the reviews keep their
        // order.
        list.addAll(init + 1, rows);
        // reviewRows could not reach the summary row from the separate list, so the new row count
        // is set on it here.
        list.get(init).before_review_item_count = rows.size();
        return true;
    }

    private static void reviewInit(ProductDetail detail, List<ContentElementData> list) {
        ContentElementData data = add(list, DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT);
        data.productDetail = detail;
        data.product_id = detail.product.id;
    }

    // One row per review and the pager; the summary row above and the pager both record how many
    // rows this page takes, so the next page replaces exactly them.
    private static void reviewRows(List<ContentElementData> list, int productId, List<ProductReview> reviews, int total, int offset,
                                   String option, String order, boolean mediaOnly) {
        // start marks where this page's rows begin, so the count below covers only them.
        int start = list.size();
        List<ProductReview> items = safe(reviews);
        for (int i = 0; i < items.size(); i++) {
            ContentElementData data = add(list, DataType.TYPE_PRODUCT_DETAIL_REVIEW_LIST_TEST);
            data.productReview = items.get(i);
            // index is the review's overall number. For example, offset 20 gives the rows indexes
            // 20 to 29.
            data.index = offset + i;
        }
        // The pager row keeps everything needed for the next request: product, total, offset,
        // filter, order and media flag.
        ContentElementData page = add(list, DataType.TYPE_PRODUCT_DETAIL_REVIEW_LIST_PAGE);
        page.product_id = productId;
        page.count = total;
        page.offset = offset;
        page.tag = option;
        page.tag_sub = order;
        page.media_review_only = mediaOnly;
        // Counts the reviews plus the pager row. For example, 10 reviews give 11.
        page.before_review_item_count = list.size() - start;
        // Copies that count onto any summary row in the same list, which matters when the rows are
        // built in place.
        for (ContentElementData data : list) {
            if (data.type == DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT) data.before_review_item_count = page.before_review_item_count;
        }
    }

    private static void video(ProductDetail detail, List<ContentElementData> list) {
        // Adds a row only when the product has a direct video.
        if (Api.nullOrEmpty(detail.product.video_direct)) return;
        ContentElementData data = add(list, DataType.TYPE_PRODUCT_EXOPLAYER);
        data.video_direct = detail.product.video_direct;
        // The poster comes from the product's image field through Api.getThumbImgArray. The player
        // is square.
        data.title_image = Api.getThumbImgArray(detail.product.img);
        data.imageRatio = 1.0f;
    }

    // In the purchase screen only the first detail image shows, with a "more" bar that asks for
    // the rest (parseContent_extra); elsewhere every image and video is listed.
    private static void productImages(ProductDetail detail, List<ContentElementData> list, Fragment fragment) {
        // The video, when present, always comes before the detail images.
        video(detail, list);
        List<ProductDetailItem> items = detailItems(detail.product.content);
        // The short form needs all three: a purchase fragment, at least one item, and an image as
        // the first item. Otherwise every item is listed.
        if (fragment instanceof PurchaseFragment && !items.isEmpty() && "image".equals(items.get(0).type)) {
            ContentElementData data = add(list, DataType.TYPE_PRODUCT_IMAGE_FIRST);
            data.url = items.get(0).imgUrl;
            data.content = detail.product.content;
            // data_size is the total item count, so the more bar knows how many items remain.
            data.data_size = items.size();
            data.imageRatio = items.get(0).ratio > 0 ? items.get(0).ratio : 1.0f;
            return;
        }
        // The short form returns before this point, so only the full listing queues placeholders.
        List<ContentElementData> preload = new ArrayList<>();
        detailRows(items, 0, detail.product.content, list, preload, DataType.TYPE_PRODUCT_IMAGE);
        preload(fragment, preload);
    }

    private static void detailRows(List<ProductDetailItem> items, int from, String content, List<ContentElementData> list,
                                   List<ContentElementData> preload, DataType imageType) {
        // Starts at from, which lets the extra loader skip the items already shown.
        for (int i = from; i < items.size(); i++) {
            ProductDetailItem item = items.get(i);
            // Only image and youtube items become rows. Any other type is skipped.
            if ("image".equals(item.type)) {
                image(list, preload, imageType, item.imgUrl, content, item.ratio);
            } else if ("youtube".equals(item.type)) {
                ContentElementData data = add(list, DataType.TYPE_PRODUCT_YOUTUBE);
                data.url = item.imgUrl;
                data.imageRatio = item.ratio > 0 ? item.ratio : 0.5625f;
            }
        }
    }

    private static void recommends(ProductDetail detail, List<ContentElementData> list) {
        // Nothing is added when there are no recommended products.
        if (detail.recommend_products == null || detail.recommend_products.isEmpty()) return;
        // The title row holds the current product, and the recycler below is titled with its name.
        add(list, DataType.TYPE_PRODUCT_DETAIL_VERTICAL_P_TITLE).product = detail.product;
        ContentElementData data = add(list, DataType.TYPE_RECOMM_PRODUCTS_RECYCLER);
        data.products = detail.recommend_products;
        data.title = detail.product.name;
    }

    // The rest of the detail images after the first one, asked for by its "more" bar; skip is the
    // number of further images already shown.
    public boolean parseContent_extra(List<ContentElementData> list, String content, PurchaseFragment fragment, int skip) {
        // Accepts either first-image type, so both the tab screen and the redirect screen can load
        // the rest.
        int first = indexOf(list, DataType.TYPE_PRODUCT_IMAGE_FIRST);
        // The redirect first image is used only when the tab screen's first image is absent.
        if (first < 0) first = indexOf(list, DataType.TYPE_PRODUCT_IMAGE_REDIRECT_FIRST);
        if (first < 0) return false;
        List<ContentElementData> rows = new ArrayList<>();
        List<ContentElementData> preload = new ArrayList<>();
        // Starts after the first item and the skip items already shown. For example, skip 0 starts
        // at item 1.
        detailRows(detailItems(content), 1 + skip, content, rows, preload, DataType.TYPE_PRODUCT_IMAGE_EXTRA);
        // Inserts right after the first image and the skip rows already shown, so later rows move
        // down.
        list.addAll(first + 1 + skip, rows);
        preload(fragment, preload);
        // Reports whether any new row was added. False means no more items.
        return !rows.isEmpty();
    }

    //==============================================================================================
    // style

    // A style post: its photos (last one marked 1000 for the closing gradient), the publisher,
    // the optional banner, the comments and the related styles.
    public boolean loadStyleDetail(List<ContentElementData> list, StyleDetailResult result, ChildCommentsResult comments, int styleId,
                                   int publisherId, boolean isMe) {
        // result must not be null. A post without photos leaves the list untouched and returns
        // false.
        if (result.data == null || result.data.styles_contents == null || result.data.styles_contents.isEmpty()) return false;
        list.clear();
        // Ten distinct head types, one per photo position, so each position binds with its own
        // cell.
        DataType[] heads = {DataType.TYPE_STYLE_DETAIL_HEAD, DataType.TYPE_STYLE_DETAIL_HEAD_2, DataType.TYPE_STYLE_DETAIL_HEAD_3,
                DataType.TYPE_STYLE_DETAIL_HEAD_4, DataType.TYPE_STYLE_DETAIL_HEAD_5, DataType.TYPE_STYLE_DETAIL_HEAD_6,
                DataType.TYPE_STYLE_DETAIL_HEAD_7, DataType.TYPE_STYLE_DETAIL_HEAD_8, DataType.TYPE_STYLE_DETAIL_HEAD_9,
                DataType.TYPE_STYLE_DETAIL_HEAD_10};
        List<Styles_Contents> contents = result.data.styles_contents;
        // At most ten photos are shown. Photos after the tenth get no row.
        int n = Math.min(contents.size(), heads.length);
        for (int i = 0; i < n; i++) {
            ContentElementData data = add(list, heads[i]);
            data.styles_contents = contents.get(i);
            // For example, three photos get indexes 0, 1 and 1000, and a single photo gets 1000.
            data.index = i == n - 1 ? 1000 : i;
            data.style_id = styleId;
        }
        // The publisher row follows the photos. It carries the whole result, the owner flag and
        // the style id as text.
        ContentElementData data = add(list, DataType.TYPE_STYLE_DETAIL_PUBLISHER);
        data.styleDetailResult = result;
        data.publisher = result.data.publisher;
        data.isMe = isMe;
        data.id = String.valueOf(styleId);
        // The banner row appears only when the post has a banner.
        if (result.data.banner != null) add(list, DataType.TYPE_STYLE_DETAIL_BANNER).styleDetailResult = result;
        // The comment row carries both the result and the comments, along with the style and
        // publisher ids.
        data = add(list, DataType.TYPE_STYLE_DETAIL_REPLAY);
        data.styleDetailResult = result;
        data.commentsResult = comments;
        data.style_id = styleId;
        data.this_style_publiser_id = publisherId;
        data.id = String.valueOf(styleId);
        // The related-styles row always closes the list and needs only the style id.
        add(list, DataType.TYPE_STYLE_DETAIL_RELATED_STYLE).style_id = styleId;
        return true;
    }

    // One photo page of the style editor; in edit mode it carries the content being edited.
    public boolean loadStyleWriteFrag(List<ContentElementData> list, int position, boolean isEdit, boolean isEditNewPage, int waitingFileIndex,
                                      Styles_Contents content) {
        // The editor page is always a single row.
        list.clear();
        ContentElementData data = add(list, DataType.TYPE_STYLE_WRITE_ITEM);
        data.index = position;
        data.is_edit_new_page = isEditNewPage;
        data.waiting_file_index = waitingFileIndex;
        // Outside edit mode, the content is dropped even when the caller passes one.
        data.styles_contents = isEdit ? content : null;
        return true;
    }
}
