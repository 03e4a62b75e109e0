/*
 * Adapts a flat list of ContentElementData rows to a RecyclerView with sticky headers, and
 * receives results from CommonAdapter and CommonRequest through their listener interfaces. Each
 * result handler passes its result and the fragment's content list to a ContentParser loader, then
 * calls setContentElementData, which stores the list and the two tab indices and redraws every
 * row. View creation and binding go to the shared CommonAdapter instance, keyed by the ordinal of
 * each row's DataType. Sticky header ids come from the row's step number on recipe view screens
 * and from a fixed id on the user home screen, where the header also shows the tab state held in
 * firstTabIndex and secondTabIndex. Profile image upload posts the logged-in user's fields with
 * the image, and TaskCallback writes the response back into UserInfo.
 */
package com.bradeno.wifetable.tabs.recipe;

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

public class RecipeAdapter extends RecyclerView.Adapter<CommonViewHolder>
        implements Slider.EventListener, StickyRecyclerHeadersAdapter<CommonViewHolder>,
        CommonTab.EventListener, CommonAdapter.EventListener, CommonRequest.EventListener {
    private Context context;
    private RecipeFragment fragment;
    private List<ContentElementData> elementDataList;
    private List<String> imageUrlList;
    /**
     * Holds the slider row's Slider only while that row is attached to the window;
     * onViewAttachedToWindow sets it and onViewDetachedFromWindow clears it.
     */
    public Slider slider;
    /**
     * Static, so every RecipeAdapter instance shares it: selectIndex sets it before opening a
     * recipe from the slider, and setRecipeViewData clears it after a successful load.
     */
    public static boolean isSlider;
    /**
     * Filled either through setIndicator or from an attached slider row's holder; changedIndex
     * moves it to the slider's current page.
     */
    public Indicator indicator;
    /**
     * Tab indices start at 1; each setContentElementData call and setSelectedTab overwrite them,
     * and onBindHeaderViewHolder reads both to draw the user home header.
     */
    public int firstTabIndex = 1;
    public int secondTabIndex = 1;
    /**
     * Opaque white (ARGB 0xffffffff) until a loaded result carries its own colour string.
     */
    public int title_img_color = 0xffffffff;
    private boolean is_vimeo = false;
    /**
     * Dropped together with youtubeView when the YouTube row detaches or clearYoutubeView runs.
     */
    private YoutubeChromeClient youtubeChromeClient;

    public int getFirstTabIndex(){
        return firstTabIndex;
    }
    /**
     * Builds an ORDER_DETAIL recipe whose id is the order number as text, e.g. 1532 becomes
     * "1532", and hands it to the fragment as the next item.
     */
    public void onClickOrderShipping(int or_n){
        Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
        recipe.id = String.valueOf(or_n);
        fragment.setNextItem(recipe);
    }
    public boolean getIsVimeo(){
        return is_vimeo;
    }
    public void setIsVimeo(boolean is_v){
        is_vimeo = is_v;
    }
    public YoutubeChromeClient getYoutubeChromeClient(){
        return youtubeChromeClient;
    }
    public void setYoutubeChromeClient(YoutubeChromeClient yoc){
        youtubeChromeClient = yoc;
    }
    public int getTitleImgColor(){
        return title_img_color;
    }
    public void setTitleImgColor(int color){
        title_img_color = color;
    }
    /**
     * These listener callbacks forward directly to the fragment, which owns the navigation stack,
     * the current recipe and the RecyclerView.
     */
    @Override
    public void setNextItem(Recipe item) {
        fragment.setNextItem(item);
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
    public Context getContext(){
        return context;
    }

    @Override
    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void setIndicator_store(Indicator_store indicator) {

    }

    @Override
    public EditText getSearchInputEdit(){
        return fragment.getSearchInputEdit();
    }
    @Override
    public void requestSearchTheme(int theme_n){
        fragment.requestRecipeSearchTheme(theme_n);
    }
    /**
     * Set by setUserImgView; TaskCallback loads the newly saved profile image into it after a
     * successful upload.
     */
    public WebImageView userImage;
    @Override
    public WebImageView getUserImgView(){
        return userImage;
    }
    @Override
    public void setUserImgView(WebImageView userImage){
        this.userImage = userImage;
    }

    @Override
    public void reloadCards() {

    }

    @Override
    public void reloadMyReviewList(String orderby, boolean isEdit) {

    }

    @Override
    public void reloadReviewList(int product_n, int page, String orderby, String img_yn, int del_id, boolean isEdit) {

    }
    @Override
    public void serverErrorRetry() {
        fragment.server_error_retry();
    }

    /**
     * The refresh indicator is hidden before success is checked, so it also stops on failure,
     * before the retry is triggered.
     */
    @Override
    public void setRecipeViewData(RecipeViewResult result) {
        fragment.hideRefresh();
        if(result.success) {
            // The typed result is serialized with Gson and parsed back through Api.strToJson, so
            // the fragment receives its current recipe as a JSONObject.
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(result)));

            if(result.data.title_img_color != null) {
                String clr = result.data.title_img_color;
                // A colour string such as "#ff8800" becomes the int 0xffff8800 and is stored on
                // the fragment's mContentAdapter.
                int color = Color.parseColor(clr);
                fragment.mContentAdapter.title_img_color = color;
            }

            boolean isContent = ContentParser.instance().loadRecipeViewData(result, fragment.getContentList());
            if (isContent) {
                // The publisher is copied onto the current recipe only when the parser produced
                // content.
                fragment.getCurrentRecipe().publisher = result.data.publisher;
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
            // Resets the flag that selectIndex raised when this recipe was opened from the slider.
            if(isSlider){
                isSlider = false;
            }
        }else{
            fragment.server_error_retry();
        }
    }

    @Override
    public void setCSList(CSResult result) {

    }

    @Override
    public void setKGuideViewData(KGuideViewResult result) {
        if(result.success) {
            fragment.setCurrentRecipe(Api.strToJson(new Gson().toJson(result)));

            if(result.data.title_img_color != null) {
                String clr = result.data.title_img_color;
                int color = Color.parseColor(clr);
                fragment.mContentAdapter.title_img_color = color;
            }
            // Unlike the other loaders, this one also receives the fragment itself.
            boolean isContent = ContentParser.instance().loadKGuideView(result.data, fragment.getContentList(), fragment);

            if (isContent) {
                // An empty, non-null image list is passed here, so replaceImageData will record
                // each image URL it swaps in; the other loaders pass null, and no URLs are
                // recorded for them.
                ArrayList<String> _imgs = new ArrayList<String>();
                setContentElementData(fragment.getContentList(), _imgs, 1, 1);
            }
            // Here the refresh indicator is hidden only after a successful load.
            fragment.hideRefresh();
        }else{
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideListByPublisher(PublisherDetail publisher, List<SearchAll> result, boolean isEdit, boolean isMore) {
        // The publisher may be null; the colour changes only when both the publisher and its
        // colour string are present.
        if(publisher != null && publisher.img_detail_color != null) {
            int color = Color.parseColor(publisher.img_detail_color);
            fragment.mContentAdapter.title_img_color = color;
        }
        // No success flag is checked here; the parser alone decides whether there is content.
        boolean isContent = ContentParser.instance().loadKGuideListByPublisher(publisher,result,getContentList(), isEdit, isMore);
        if (isContent) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setProductDetail(ProductDetailResult result, ProductDetailReviewResult result_reviews) {
        if(result.success) {
            // Reviews are read from result_reviews without a null check, so callers must always
            // supply a review result alongside the product result.
            boolean isContent = ContentParser.instance().loadProductDetail(result.data, result_reviews.data, result_reviews.total_elements, fragment.getContentList(), fragment);
            if (isContent) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
            // Product options go to the fragment after the rows are set, whether or not the parser
            // produced content.
            fragment.setProductOptions(result.data.products_options);
            fragment.hideRefresh();
        }else{
            fragment.server_error_retry();
        }
    }

    @Override
    public void setBookMarkData(BookMarkResult result, OrderResultV4 data_order, String sort, boolean isMore, boolean isEdit) {
        if (result.success) {
            MainActivity activity = MainActivity.getActivity();
            // The same JSON form of the result goes first to MainActivity.checkIsWebViewLink and
            // then to the parser.
            JSONObject lossValue = Api.strToJson(new Gson().toJson(result));
            activity.checkIsWebViewLink(lossValue);
            // The parser returns a count: a positive value means rows were loaded, zero means
            // nothing to show, and any negative value leaves the list as it is.
            int res = ContentParser.instance().loadBookMarkData(lossValue, fragment.getContentList(), isMore, isEdit);

            if (res > 0) {
                // Saved-order sorts ("save_asc" or "save_desc") select second tab 1; any other
                // sort value selects second tab 2, e.g. a positive result with another sort calls
                // setContentElementData(list, null, 1, 2).
                if (sort.equals("save_asc") || sort.equals("save_desc")) {
                    setContentElementData(fragment.getContentList(), null, 1, 1);
                } else {
                    setContentElementData(fragment.getContentList(), null, 1, 2);
                }
            } else if (res == 0 && !isEdit) {
                fragment.delItemHeader();
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        }else{
            fragment.server_error_retry();
        }
    }

    public void setMyBookMarkList(BookMarkResult result_body, String orderby, boolean isPaging, boolean isEdit, int del_id) {

    }

    public void setMyCouponList(List<Coupon> list, List<Coupon> expired) {

    }

    @Override
    public void setRecipeSearchRecommend(SearchRecommendResult result) {
        // The result's own title is passed to the parser as a separate argument.
        boolean isContent = ContentParser.instance().loadRecipeSearchRecommend(result, fragment.getContentList(), result.title);
        if(isContent){
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setRecipeSearchData(SearchResult result) {
        boolean isContent = ContentParser.instance().loadRecipeSearchData(result, fragment.getContentList());
        if(isContent){
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setTotalSearchData(SearchTotalResult result) {
        if(result.success){
            fragment.hideRefresh();
            boolean isContent = ContentParser.instance().loadTotalSearchData(result, fragment.getContentList());
            if (isContent) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        }else{
            fragment.server_error_retry();
        }
    }

    @Override
    public void setKGuideSearchData(SearchResult result) {
        if(result.success){
            fragment.hideRefresh();
            boolean isContent = ContentParser.instance().loadKGuideSearchData(result, fragment.getContentList());
            if (isContent) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
        }else{
            fragment.server_error_retry();
        }
    }

    @Override
    public void setRecipeSearchTheme(ThemeRecipeListResult result) {
        fragment.hideRefresh();
        boolean isContent = ContentParser.instance().loadRecipeSearchTheme(result, fragment.getContentList());
        if(isContent){
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setSearchProducts(ProductsResult result) {
        fragment.hideRefresh();
        boolean isContent = ContentParser.instance().loadProductsSearchData(result.data, fragment.getContentList());
        if(isContent){
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setOrders(OrdersResult result, int secondTabIndex, boolean isMore, boolean isReq) {
        fragment.hideRefresh();
        // Same count convention as setBookMarkData: positive redraws with first tab 2 and the
        // caller's second tab, while zero with isReq false removes the header and resets the
        // second tab to 1.
        int res = ContentParser.instance().loadOrders(result, fragment.getContentList(), isMore, isReq);
        if (res > 0) {
            setContentElementData(fragment.getContentList(), null, 2, secondTabIndex);
        } else if (res == 0 && !isReq) {
            fragment.delItemHeader();
            setContentElementData(fragment.getContentList(), null, 2, 1);
        }
    }
    public void setMyOrders(OrdersResult result, String orderby, boolean isMore, boolean isReq) {

    }

    public void setAllMyOrderList(OrderResultV4 result, int firstTabIndex, int page, boolean isMore, boolean isEdit) {

    }

    /**
     * Returns 0 when there is no current recipe, delivery, dealer list or dealer; otherwise only
     * the first dealer's fee is used, e.g. dealers [{delivery_fee 3000}, {delivery_fee 2500}]
     * yields 3000.
     */
    public int getDeliveryFee(){
        return (fragment.getCurrentRecipe() == null || fragment.getCurrentRecipe().delivery == null ||
                fragment.getCurrentRecipe().delivery.dealers == null || fragment.getCurrentRecipe().delivery.dealers.size() <= 0)
                ? 0 : fragment.getCurrentRecipe().delivery.dealers.get(0).delivery_fee;
    }
    /**
     * Same null and empty fallback as getDeliveryFee, reading the first dealer's free_fee_price
     * threshold instead.
     */
    public int getFreeFee(){
        return (fragment.getCurrentRecipe() == null || fragment.getCurrentRecipe().delivery == null ||
                fragment.getCurrentRecipe().delivery.dealers == null || fragment.getCurrentRecipe().delivery.dealers.size() <= 0)
                ? 0 : fragment.getCurrentRecipe().delivery.dealers.get(0).free_fee_price;
    }
    /**
     * True only when a current recipe holds a non-null address list with at least one entry.
     */
    public boolean hasUserAddress(){
        return (fragment.getCurrentRecipe() == null || fragment.getCurrentRecipe().userAddress == null ||
                fragment.getCurrentRecipe().userAddress.address == null ||
                fragment.getCurrentRecipe().userAddress.address.size() <= 0) ? false : true;
    }
    /**
     * Unlike hasUserAddress, an empty list is returned as it is; null means that no list exists at
     * all.
     */
    public List<Address> getUserAddress(){
        return (fragment.getCurrentRecipe() == null || fragment.getCurrentRecipe().userAddress == null ||
                fragment.getCurrentRecipe().userAddress.address == null) ? null : fragment.getCurrentRecipe().userAddress.address;
    }
    /**
     * Replaces the address list only when one already exists on the current recipe; otherwise the
     * call does nothing. A null argument is stored as given.
     */
    public void setUserAddress(List<Address> address){
        if(fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().userAddress != null && fragment.getCurrentRecipe().userAddress.address != null)
            fragment.getCurrentRecipe().userAddress.address = address;
    }

    public void setCountByComment(final int val){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }
    @Override
    public void setOrderDetail(OrderDetailResult result_body) {
        // The detail is stored on the current recipe first because the parser call below receives
        // only the content list.
        fragment.getCurrentRecipe().orderDetail = result_body.data;
        boolean isContent = ContentParser.instance().loadOrderDetail(fragment.getContentList());
        if (isContent) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setUserAddress(UserAddressResult result) {
        // Overload of setUserAddress(List): it replaces the whole address result on the current
        // recipe without the existence check, then rebuilds the order-edit rows from it.
        fragment.getCurrentRecipe().userAddress = result.data;
        boolean isContent = ContentParser.instance().loadOrderEdit(fragment.getContentList());
        if (isContent) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setPrevItem() {
        fragment.setPrevItem();
    }

    @Override
    public void setIsShowSoldOut(boolean isshow) {
        // Writes to the current recipe, so the flag is kept per screen rather than per adapter.
        fragment.getCurrentRecipe().is_show_sold_out = isshow;
    }

    @Override
    public boolean getIsShowSoldOut() {
        return fragment.getCurrentRecipe().is_show_sold_out;
    }

    @Override
    public void setVisibleProductDetail(String token, int productId) {

    }

    @Override
    public void setMonthItem(int month) {

    }

    @Override
    public void setExhibitionSort(int product_n) {

    }

    @Override
    public void setRefreshItem(String title) {

    }

    @Override
    public void setKGuideExhibition(CategoryTitle title, List<kGuideListItem> result) {
        // When the parser reports no content, a TYPE_PRODUCT_NO_ITEM row is appended, so the list
        // shows an empty-state row instead of staying blank.
        boolean isContent = ContentParser.instance().loadKGuideExhibition(title, result, fragment.getContentList());
        if(isContent) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }else{
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    /**
     * title.img holds a JSON object with a "color" key. If the JSON is malformed, the key is
     * missing or the colour is not one, the error is caught and the previous color is kept. Unlike the other
     * loaders, this one colors this adapter directly.
     */
    public void setShopExhibition(CategoryTitle title, List<Product> result) {
        if(title != null && title.img != null && !title.img.isEmpty()) {
            try {
                JSONObject jso = new JSONObject(title.img);
                String clr = jso.getString("color");
                title_img_color = Color.parseColor(clr);
            }catch (JSONException | IllegalArgumentException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        boolean isContent = ContentParser.instance().loadShopExhibition(title, result, fragment.getContentList());
        if(isContent) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }else{
            ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(data);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
        // Installs the fragment's scroll listener after the rows are in place.
        fragment.initOnScrollListener();
    }

    @Override
    public Recipe.ContentType getCurrentType() {
        // Reads the type from the recipe that fragment.main holds, not from
        // fragment.getCurrentRecipe() as the other methods do.
        return fragment.main.getCurrentRecipe().getContentType();
    }

    @Override
    public List<ContentElementData> getContentList() {
        return fragment.getContentList();
    }

    @Override
    public void hideRefresh() {
        // Guards the call, since this method may run when no fragment is attached.
        if (fragment == null)
            return;
        fragment.hideRefresh();
    }

    @Override
    public void requestTitleWithCategory(int categoryId) {

    }

    @Override
    public void setProductReview(ProductDetailReviewResult result, int product_n, int page, String orderby, String img_yn, int del_id, boolean isEdit) {

    }

    @Override
    public void setProductsWithDealer(ProductsResult result, boolean isEdit, String dealer_name) {
        // Rows are appended or replaced according to isEdit, and dealer_name is passed on to the
        // parser.
        boolean isContent = ContentParser.instance().loadProductsWithDealer(result.data, getContentList(), isEdit, dealer_name);
        if(isContent) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    public void setCards(CardsResult result_card) {

    }

    @Override
    public void setCarts(CartsResult result_cart) {

    }

    @Override
    public void setCartsV4(CartsResultV4 result_cart) {

    }

    @Override
    public void setTouched(boolean isTouched) {

    }

    @Override
    public void setYoutubePlayerView(YoutubePlayerView view, String key, Context context) {

    }

    private final int ALL_TAB_MAX = 2;     //카테고리 ALL에 대한 탭 갯수
    private final int THEME_TAB_MAX = 3;     //카테고리 THEME에 대한 탭 갯수

    /**
     * Package-private: only classes in this package, such as RecipeFragment, construct the
     * adapter, and it registers itself as a listener at once.
     */
    RecipeAdapter(Context context, RecipeFragment fragment){
        this.context = context;
        this.fragment = fragment;
        setEventListener();
    }
    private void setEventListener(){
        // For a positive getFragVal(), registration on the shared CommonAdapter is skipped while
        // the fragment has no current recipe; otherwise the adapter always registers.
        if(fragment.getFragVal() > 0) {
            if(fragment.getCurrentRecipe() != null) {
                CommonAdapter.instance().setEventListener(this);
            }
        }else{
            CommonAdapter.instance().setEventListener(this);
        }
    }
    /**
     * Stores the list reference as given, not a copy, so later changes to the fragment's content
     * list show up here. It clears the fragment's view pool and then redraws every row.
     */
    public void setContentElementData(List<ContentElementData> elementDataList, List<String> imageUrlList, int first, int second){
        this.elementDataList = elementDataList;
        this.imageUrlList = imageUrlList;
        firstTabIndex = first;
        secondTabIndex = second;
        fragment.clearViewPool();
        notifyDataSetChanged();
    }

    /**
     * Lighter overload that swaps the list and redraws, keeping the image list and tab indices and
     * leaving the view pool untouched.
     */
    public void setContentElementData(List<ContentElementData> elementDataList){
        this.elementDataList = elementDataList;
        notifyDataSetChanged();
    }
    /**
     * Replaces only the first TYPE_IMAGE_HOLDER row whose url equals the new element's url, then
     * redraws everything and returns true. Holder rows must have a non-null url, and false means
     * no holder matched.
     */
    public boolean replaceImageData(ContentElementData elementData){
        for(ContentElementData item : elementDataList){
            if(item.type == ContentElementData.DataType.TYPE_IMAGE_HOLDER && item.url.equals(elementData.url)){
                // indexOf finds the first element equal to the holder, which is normally the
                // holder itself.
                int index = elementDataList.indexOf(item);
                if(index >= 0){
                    elementDataList.set(index, elementData);
                    // URLs are recorded only when an image list exists, which happens after
                    // setKGuideViewData.
                    if(imageUrlList != null){
                        imageUrlList.add(elementData.url);
                    }
                    notifyDataSetChanged();
                    return true;
                }
                break;
            }
        }
        return false;
    }
    /**
     * True only for the left and right recipe-all item types; every other row type returns false.
     */
    public boolean isSingleSpanType(int position){
        ContentElementData item = elementDataList.get(position);
        switch (item.type){
            case TYPE_RECIPE_ALL_ITEM_LEFT:
            case TYPE_RECIPE_ALL_ITEM_RIGHT:
                return true;

            default:
                return false;
        }
    }
    @Override
    public void changedIndex(Slider slider, int index, Recommend recommend) {
        // The indicator moves only when one is attached and the recommendation carries a title
        // image colour; otherwise the page change is ignored.
        if (indicator == null)
            return;
        if (recommend == null)
            return;
        if (recommend.title_img_color == null)
            return;

        indicator.setIndex(index);
    }

    /**
     * A recommendation without a token is ignored. Otherwise the flag is raised, RedirectActivity
     * opens as a recipe detail for that token with location "other", and the slide-in-from-right
     * animation runs.
     */
    @Override
    public void selectIndex(Slider slider, int index, Recommend recommend) {
        if (recommend == null)
            return;
        if (recommend.token == null)
            return;

        isSlider = true;
        MainActivity mainActivity = MainActivity.getActivity();

        Intent intent = new Intent(context, RedirectActivity.class);
        intent.putExtra("type", "recipe_detail");
        intent.putExtra("token", recommend.token);
        intent.putExtra("location", "other");

        context.startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The view type received here is a DataType ordinal from getItemViewType, and the holder
        // keeps it.
        View view = CommonAdapter.instance().onCreateViewHolder(context, viewGroup, type);
        CommonViewHolder holder = new CommonViewHolder(view, type);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(CommonViewHolder holder){
        super.onViewAttachedToWindow(holder);
        // Maps the view type back to its enum constant, which works because getItemViewType
        // returns DataType ordinals.
        ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (type){
            case TYPE_RECIPE_LIST_SLIDER:
                if(holder.slider != null) {
                    // The newest attached slider replaces any earlier one and reports its page
                    // changes to this adapter.
                    slider = holder.slider;
                    slider.setEventListener(this);
                }
                if(holder.indicator != null) {
                    indicator = holder.indicator;
                }
                break;
            case TYPE_YOUTUBE:
                if(holder.youtubeView != null){
                    // Resumes the WebView when its row scrolls into view, and keeps it so
                    // clearYoutubeView can pause it later.
                    holder.youtubeView.onResume();
                    youtubeView = holder.youtubeView;
                }
                break;
        }
    }
    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder){
        ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (type){
            case TYPE_RECIPE_LIST_SLIDER:
                // The stored slider's listener is removed before the reference is dropped, so a
                // detached slider stops calling changedIndex and selectIndex.
                if(slider != null) {
                    slider.setEventListener(null);
                    slider = null;
                }
                if(holder.indicator != null){
                    indicator = null;
                }
                break;
            case TYPE_YOUTUBE:
                // Pauses the WebView as its row leaves the window and drops both the view and its
                // chrome client.
                if(holder.youtubeView != null){
                    holder.youtubeView.onPause();
                    youtubeView = null;
                    youtubeChromeClient = null;
                }
                break;
        }
        super.onViewDetachedFromWindow(holder);
    }
    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        // All binding happens in CommonAdapter, which receives the whole list, the fragment and
        // the position.
        CommonAdapter.instance().onBindViewHolder(context, fragment, elementDataList, holder, position);

        View layout = holder.itemView;
        if (layout == null)
            return;
        // Requests a new layout pass after every bind, so the row is measured again with its new
        // content.
        layout.requestLayout();
    }

    @Override
    public int getItemViewType(int position) {
        ContentElementData elementData = elementDataList.get(position);
        // The ordinal is the view type, so rows of the same DataType share recycled holders.
        return elementData.type.ordinal();
    }
    /**
     * In the sticky-header library, -1 means the row has no header, and rows that share an id
     * share one header.
     */
    @Override
    public long getHeaderId (int position) {
        if(elementDataList == null){
            return -1;
        }

        if(elementDataList.size() == 0){
            return -1;
        }

        // On user home, row 0 has no header and every later row returns 65, so one sticky header
        // covers the rest of the list.
        if(fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            if (position == 0) {
                return -1;
            } else {
                return 65;
            }
        }else  if(fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_VIEW) {
            if (position < elementDataList.size()) {
                ContentElementData elementData = elementDataList.get(position);
                return elementData.nStep;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return (elementDataList == null) ? 0 : elementDataList.size();
    }

    /**
     * The stored list is emptied in place before being replaced, so a list shared with the
     * fragment is emptied too.
     */
    public void clear(){
        if(elementDataList != null){
            elementDataList.clear();
            elementDataList = new ArrayList<>();
            notifyDataSetChanged();
        }

        if(imageUrlList != null){
            imageUrlList.clear();
            // With the image list set to null, replaceImageData stops recording URLs until a
            // loader supplies a new list.
            imageUrlList = null;
        }
    }

    public Slider getSlider() {
        return slider;
    }
    public Indicator getIndicator() {
        return indicator;
    }

    public WebView youtubeView = null;
    public WebView getYoutubeView() {
        return youtubeView;
    }

    public void clearYoutubeView() {
        // Acts only when both the view and the chrome client are set; with either one missing,
        // nothing changes.
        if(youtubeView != null && youtubeChromeClient != null) {
            youtubeView.onPause();
            youtubeView = null;
            youtubeChromeClient = null;
        }
    }

    /**
     * Sets firstTabIndex, then styles tabs 1 to maxTab, found by the resource name "tab_text_" +
     * i. The chosen tab is bold in TextColorA and the rest are normal in TextColorC, e.g. index 2
     * with maxTab 3 bolds only tab_text_2.
     */
    public void setSelectedTab(int index, View stickyView, int maxTab) {
        firstTabIndex = index;
        for(int i = 1; i <= maxTab; i++){
            if(firstTabIndex == i){
                int text_id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                // getIdentifier returns 0 for an unknown name, so tabs missing from the layout are
                // skipped.
                if(text_id > 0){
                    TextView text = stickyView.findViewById(text_id);
                    if(text != null) {
                        text.setTypeface(null, Typeface.BOLD);
                        text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                    }
                }
            }else{
                int text_id = context.getResources().getIdentifier("tab_text_" + i, "id", context.getPackageName());
                if(text_id > 0){
                    TextView text = stickyView.findViewById(text_id);
                    if(text != null) {
                        text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    @Override
    public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // User home gets the payment tab header, and every other type falls back to the recipe
        // step header layout.
        if(fragment.getCurrentRecipe().getContentType() == Recipe.ContentType.RECIPE_USER_HOME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_user_payment, parent, false);
            CommonViewHolder viewHolder = new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_STICKY_HEADER.ordinal());
            return viewHolder;
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_step_header, parent, false);
            CommonViewHolder viewHolder = new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
            return viewHolder;
        }
    }

    /**
     * Fixed opaque white background for step headers and plain headers.
     */
    private int getItemColor(){
        return 0xffffffff;
    }

    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
        Recipe.ContentType _type = fragment.getCurrentRecipe().getContentType();
        if(_type == Recipe.ContentType.RECIPE_VIEW) {
            if(holder.itemView != null) {
                TextView title = (TextView) holder.itemView.findViewById(R.id.recipe_view_step_title);
                if(title != null) {
                    // The title comes from the row whose position the header is being bound for;
                    // positions past the end leave the text unchanged.
                    if(position < elementDataList.size()) {
                        ContentElementData _data = elementDataList.get(position);
                        title.setText(_data.title);
                    }
                }
                holder.itemView.setBackgroundColor(getItemColor());
            }
        }else if(_type == Recipe.ContentType.RECIPE_USER_HOME) {
            if(holder.itemView != null) {
                // Redraws the header from the stored tab indices, so its look follows the latest
                // setContentElementData or setSelectedTab call.
                setSelectedTabHomePayment(holder.itemView, firstTabIndex, secondTabIndex);
            }
        }else{
            if(holder.itemView != null) {
                holder.itemView.setBackgroundColor(getItemColor());
            }
        }
    }


    /**
     * Looks the user up again from the context on every call instead of caching it.
     */
    public UserInfo userInfo() {
        return UserInfo.get(context);
    }
    public boolean isLogin() {
        return userInfo().isValid() ? true : false;
    }

    /**
     * Returns null when no valid user is stored; otherwise returns a new map with provider, uid
     * and token, which callers may extend.
     */
    public Map<String, Object> loggedinUserParam() {
        if (!isLogin()) {
            return null;
        }

        UserInfo userInfo = userInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("provider", userInfo.provider);
        params.put("uid", userInfo.userId);
        params.put("token", userInfo.accessToken);
        return params;
    }
    public void setProfileImage(Bitmap bitmap) {
        if (bitmap == null)
            return;

        ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutputStream);
        byte[] fileData = imageOutputStream.toByteArray();

        Map<String, Object> params = loggedinUserParam();
        params.put("file", fileData);
        UserInfo userInfo = userInfo();
        params.put("name", userInfo.nickName);
        params.put("email", userInfo.email);
        RecipeAdapter.TaskCallback callback = new RecipeAdapter.TaskCallback();
        // The server base address comes from the system property wifetable.server when it is set,
        // otherwise from the built-in default.
        String url = System.getProperty("wifetable.server", "https://www.app.example") + "/api_v2/change_profile";
        Api.get(context).ajaxRequest(url, params, callback);
    }
    /**
     * Styles the two top tabs and shows the bookmark sub-tab layout for index1 1 or the shopping
     * layout for index1 2. Views found by name are not null-checked, so the header layout must
     * define every id for each tab number used.
     */
    public void setSelectedTabHomePayment(View stickyView, int index1, int index2) {
        // Top tabs: the chosen tab shows its image and bold TextColorA text, and the others hide
        // their image and use normal TextColorC text, all at size 13.
        for(int i = 1; i <= USER_HOME_TAB_MAX; i++){
            if(index1 == i){
                View v = stickyView.findViewById(context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName()));
                v.setVisibility(View.VISIBLE);
                TextView text = stickyView.findViewById(context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
                text.setTypeface(null, Typeface.BOLD);
                text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                text.setTextSize(13);

                if(i == 1){
                    stickyView.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.VISIBLE);
                    stickyView.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.GONE);
                }else{
                    stickyView.findViewById(R.id.user_tab_layout_bookmark).setVisibility(View.GONE);
                    stickyView.findViewById(R.id.user_tab_layout_shopping).setVisibility(View.VISIBLE);
                }
            }else{
                View v = stickyView.findViewById(context.getResources().getIdentifier("user_tab_image_" + i, "id", context.getPackageName()));
                v.setVisibility(View.INVISIBLE);
                TextView text = stickyView.findViewById(context.getResources().getIdentifier("user_tab_text_" + i, "id", context.getPackageName()));
                text.setTypeface(null, Typeface.NORMAL);
                text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
                text.setTextSize(13);
            }
        }

        // Sub-tabs depend on the top tab: bookmark sub-tabs for top tab 1, shipping sub-tabs for
        // any other value.
        if(index1 == 1) {
            for (int i = 1; i <= USER_HOME_TAB_MAX; i++) {
                if (index2 == i) {
                    // Bookmark drawables skip suffix 2: sub-tab 1 uses round_rect_*_1 and sub-tab
                    // 2 uses round_rect_*_3.
                    int tab_bg_id = i > 1 ? (i + 1) : i;
                    int bg_id = context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName());
                    View v = stickyView.findViewById(bg_id);
                    v.setBackgroundResource(context.getResources().getIdentifier("round_rect_sel_" + tab_bg_id, "drawable", context.getPackageName()));
                    TextView tab_text = stickyView.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
                    tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    int tab_bg_id = i > 1 ? (i + 1) : i;
                    int bg_id = context.getResources().getIdentifier("bookmark_tab_bg_" + i, "id", context.getPackageName());
                    View v = stickyView.findViewById(bg_id);
                    v.setBackgroundResource(context.getResources().getIdentifier("round_rect_unsel_" + tab_bg_id, "drawable", context.getPackageName()));
                    TextView tab_text = stickyView.findViewById(context.getResources().getIdentifier("bookmark_tab_text_" + i, "id", context.getPackageName()));
                    tab_text.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            }
        }else{
            // Shipping has three sub-tabs: the chosen one gets the sub_tab_sel background and
            // TextColorB, and the others get sub_tab_nor and TextColorA.
            for (int i = 1; i <= USER_SHIPPING_TAB_MAX; i++) {
                if (index2 == i) {
                    int bg_id = context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName());
                    View v = stickyView.findViewById(bg_id);
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_sel));
                    TextView tab_text = stickyView.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
                    tab_text.setTextColor(ContextCompat.getColor(context, R.color.TextColorB));
                } else {
                    int bg_id = context.getResources().getIdentifier("shipping_tab_bg_" + i, "id", context.getPackageName());
                    View v = stickyView.findViewById(bg_id);
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.sub_tab_nor));
                    TextView tab_text = stickyView.findViewById(context.getResources().getIdentifier("shipping_tab_text_" + i, "id", context.getPackageName()));
                    tab_text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
                }
            }
        }
    }
    /**
     * Index 1 bolds sort_saved in TextColorA, and any other index bolds sort_alphabet instead; the
     * other label becomes normal in TextColorC.
     */
    public void setSelectedTabHome(View stickyView, int index) {
        if(index == 1) {
            TextView text = stickyView.findViewById(R.id.sort_saved);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text = stickyView.findViewById(R.id.sort_alphabet);
            text.setTypeface(Typeface.DEFAULT);
            text = stickyView.findViewById(R.id.sort_saved);
            text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
            text = stickyView.findViewById(R.id.sort_alphabet);
            text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
        }else {
            TextView text = stickyView.findViewById(R.id.sort_saved);
            text.setTypeface(Typeface.DEFAULT);
            text = stickyView.findViewById(R.id.sort_alphabet);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text = stickyView.findViewById(R.id.sort_saved);
            text.setTextColor(ContextCompat.getColor(context, R.color.TextColorC));
            text = stickyView.findViewById(R.id.sort_alphabet);
            text.setTextColor(ContextCompat.getColor(context, R.color.TextColorA));
        }
    }
    @Override
    public void onChangeTabHome(int index) {
        // Tapping the top tab that is already selected does nothing; only a change reaches the
        // fragment.
        if (index != firstTabIndex)
            fragment.changeTabHomePayment(index);
    }

    @Override
    public void onChangeTabSort(int index) {
        // Unlike the top and shipping tabs, every sort tap is logged and forwarded, even when it
        // repeats the current sort.
        Api.Log("소트탭 변경 : " + index);
        fragment.changeTabSort(index);
    }

    @Override
    public void onChangeTabShipping(int index) {
        // Compared against secondTabIndex, so tapping the current shipping sub-tab is ignored.
        if (index != secondTabIndex)
            fragment.changeTabShipping(index);
    }

    /**
     * Tab counts used by setSelectedTabHomePayment: the top tabs and bookmark sub-tabs use the
     * first, and the shipping sub-tabs use the second.
     */
    int USER_HOME_TAB_MAX = 2;     //페이먼트에 대한 탭 갯수
    int USER_SHIPPING_TAB_MAX = 3;     //페이먼트에 대한 탭 갯수

    // Handles the profile-change response and stores the updated user info.
    public class TaskCallback extends AjaxCallback<JSONObject> {
        /**
         * Acts only when the status has no error and the response has "success" true. A missing
         * name or email throws JSONException, which is caught, so no user data is saved.
         */
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);


            if(status.getError() == null || status.getError().isEmpty()) {
                try {
                    if(object.has("success")) {
                        if (object.getBoolean("success")) {
                            Api.Log("프로필 편집 성공!");
                            String name = object.getString("name");
                            String email = object.getString("email");
                            String img = "";
                            if (object.has("profile_image")) {
                                // profile_image is read as a string and parsed again as JSON to
                                // get img_thumb; when the key is absent, the stored image is set
                                // to an empty string.
                                JSONObject profile_img = new JSONObject(object.getString("profile_image"));
                                img = profile_img.getString("img_thumb");
                                userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken, img, email, userInfo().is_admin);
                            }else {
                                userInfo().update(userInfo().provider, userInfo().userId, name, userInfo().snsToken, userInfo().accessToken, "", email, userInfo().is_admin);
                            }
                            // The updated fields are persisted before the image view reloads from
                            // the saved profile_image.
                            userInfo().save();

                            // userImage must already be set through setUserImgView before a
                            // successful upload response arrives.
                            userImage.loadCircularImage(userInfo().profile_image);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
