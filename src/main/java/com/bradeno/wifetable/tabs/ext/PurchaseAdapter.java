/*
 * Feeds a RecyclerView in the purchase screens with a flat list of ContentElementData rows,
 * leaving view creation and binding to the shared CommonAdapter singleton and using each row's
 * DataType ordinal as its view type. Server results come in through the CommonRequest and
 * CommonAdapter listener callbacks (product detail, reviews, shop exhibition, carts, cards,
 * coupons, dealer products). Each callback has ContentParser fill the fragment's content list,
 * then passes that list back through a setContentElementData overload, which refreshes the whole
 * list. Around that it drives toolbar, bottom bar and analytics updates on the fragment and its
 * MainActivity, pauses and resumes video players as their rows enter and leave the window, and
 * supplies one sticky sort or tab header for shop lists. Many listener methods are empty here.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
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
import com.bradeno.wifetable.tabs.common.CommonElementProc;
import com.bradeno.wifetable.tabs.common.CommonRequest;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.FBUtil;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.kakao.ad.common.json.ViewContent;
import com.kakao.ad.tracker.KakaoAdTracker;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three roles at once: the list adapter, the receiver of request results and CommonAdapter
 * events, and the source of sticky headers. Header holders reuse CommonViewHolder, tagged with the
 * TYPE_PRODUCT_STICKY_HEADER ordinal.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonRequest.EventListener, CommonAdapter.EventListener, StickyRecyclerHeadersAdapter<CommonViewHolder> {
    /**
     * Highest tab index styled by setSelectedTabSort for the exhibition sort header, so the views
     * tab_text_0 through tab_text_2 are visited.
     */
    private static final int SHOP_TAB_SORT_MAX = 2;
    public int firstTabIndex = 1;
    /**
     * Selected sort or tab shown in the sticky header; it is written by the four-argument
     * setContentElementData overloads and by both setSelectedTab methods.
     */
    public int secondTabIndex = 1;
    private Context context;
    private PurchaseFragment fragment;
    /**
     * Usually the fragment's own content list, passed in by reference, so ContentParser's edits to
     * that list are what the adapter shows once notified. Null until the first
     * setContentElementData call.
     */
    private List<ContentElementData> elementDataList;
    /**
     * May be null (every call shown here passes null); replaceImageData appends to it only when it
     * is set.
     */
    private List<String> imageUrlList;
    public SimpleExoPlayer player;
    /**
     * The player registered by setYoutubePlayerView; a TYPE_PRODUCT_YOUTUBE row leaving the window
     * pauses this one player, whichever row it belongs to.
     */
    public YoutubePlayerView youtubePlayerView;
    public String location;
    /**
     * Title color parsed from the "color" entry of a product or category img JSON; it stays white
     * unless parsing succeeds. setShopExhibition uses it to choose dark or light toolbar text.
     */
    public int title_img_color = Color.WHITE;
    /**
     * Running total fed to ContentParser for dealer product paging; setProductsWithDealer resets
     * it on a first-page call and grows it on later ones.
     */
    public int listcount =0;

    /**
     * Stores the context and owning fragment, then registers with CommonAdapter only under the
     * conditions in setEventListener.
     */
    PurchaseAdapter(Context context, PurchaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setEventListener();
    }

    /**
     * When getFragVal() is above 0 the adapter registers only if the fragment already has a
     * current recipe; at 0 or below it always registers. For example, getFragVal() of 2 with no
     * current recipe leaves it unregistered until a setContentElementData overload runs, since
     * each one registers it again.
     */
    void setEventListener() {
        if(fragment.getFragVal() > 0) {
            if (fragment.getCurrentRecipe() != null) {
                CommonAdapter.instance().setEventListener(this);
            }
        }else{
            CommonAdapter.instance().setEventListener(this);
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is the DataType ordinal from getItemViewType, so CommonAdapter chooses the
        // layout from that ordinal.
        View localView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
        return new CommonViewHolder(localView, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The whole list and the fragment go to CommonAdapter so it can read neighbouring rows and
        // call back; requestLayout then asks for a fresh layout pass so a recycled view is
        // measured again for the content just bound.
        CommonAdapter.instance().onBindViewHolder(context, fragment, elementDataList, holder, position);
        holder.itemView.requestLayout();
    }

    @Override
    public void onViewAttachedToWindow(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        final View itemView = holder.itemView;
        // Turning the view type back into a DataType depends on getItemViewType returning the enum
        // ordinal; reordering the DataType enum changes every view type at once.
        ContentElementData.DataType dataType = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (dataType) {
            case TYPE_PRODUCT_EXOPLAYER: {
                PlayerView playerView = (PlayerView) itemView.findViewById(R.id.player_view);
                if (playerView != null) {
                    if (fragment.getArr_productExoplayer() != null && fragment.getArr_productExoplayer().size() > 0) {
                        // Rows and stored players are matched by their PlayerView tags as strings.
                        // String.valueOf turns a null tag into the text "null", which equals any
                        // other null tag.
                        String tag = String.valueOf(playerView.getTag());
                        // Every stored player whose tag matches is resumed, not only the first.
                        for (int k = 0; k < fragment.getArr_productExoplayer().size(); k++) {
                            ProductExoplayer exoplayer = fragment.getArr_productExoplayer().get(k);
                            String item_tag = String.valueOf(exoplayer.playerView.getTag());
                            if (tag.equals(item_tag)) {
                                if (exoplayer.player != null) {
                                    // setPlayWhenReady(true) resumes playback once the player is
                                    // ready, so a video row continues playing when it scrolls back
                                    // into view.
                                    exoplayer.player.setPlayWhenReady(true);
                                    exoplayer.player.getPlaybackState();
                                }
                            }
                        }
                    }

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder) {
        final View itemView = holder.itemView;
        // Mirrors onViewAttachedToWindow: the same tag matching pauses the players instead, and
        // super runs last, after the players are handled.
        ContentElementData.DataType dataType = ContentElementData.DataType.values()[holder.getItemViewType()];
        switch (dataType) {
            case TYPE_PRODUCT_YOUTUBE: {
                if (youtubePlayerView != null) {
                    // Pausing on detach keeps the YouTube video from playing while its row is off
                    // screen.
                    youtubePlayerView.pause();
                }
                break;
            }
            case TYPE_PRODUCT_EXOPLAYER: {
                PlayerView playerView = (PlayerView) itemView.findViewById(R.id.player_view);
                if (playerView != null) {
                    if (fragment.getArr_productExoplayer() != null && fragment.getArr_productExoplayer().size() > 0) {
                        String tag = String.valueOf(playerView.getTag());
                        for (int k = 0; k < fragment.getArr_productExoplayer().size(); k++) {
                            ProductExoplayer exoplayer = fragment.getArr_productExoplayer().get(k);
                            String item_tag = String.valueOf(exoplayer.playerView.getTag());
                            if (tag.equals(item_tag)) {
                                if (exoplayer.player != null) {
                                    // setPlayWhenReady(false) pauses without releasing the player,
                                    // so reattaching the row can resume it.
                                    exoplayer.player.setPlayWhenReady(false);
                                    exoplayer.player.getPlaybackState();
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's DataType ordinal, which onCreateViewHolder and the attach and detach
        // handlers decode again.
        ContentElementData contentElementData = elementDataList.get(position);
        int ordinal = contentElementData.type.ordinal();
        return ordinal;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can lay out before any data arrives.
        if (elementDataList == null) {
            return 0;
        }
        return elementDataList.size();
    }

    /**
     * Gives false for every position; the size check first keeps an out-of-range position from
     * reaching get().
     */
    public boolean isSingleSpanType(int position) {
        if (position >= elementDataList.size())
            return false;
        ContentElementData contentElementData = elementDataList.get(position);
        contentElementData.type.ordinal();
        return false;
    }

    /**
     * Full replacement: stores the list, the image URLs and both tab indexes, clears the
     * fragment's view pool so holders built for the previous content are not reused, then redraws
     * every row.
     */
    public void setContentElementData(List<ContentElementData> elementDataList, List<String> imageUrlList, int tabIndex1, int tabIndex2) {
        CommonAdapter.instance().setEventListener(this);
        this.elementDataList = elementDataList;
        this.imageUrlList = imageUrlList;
        this.firstTabIndex = tabIndex1;
        this.secondTabIndex = tabIndex2;
        fragment.clearViewPool();
        notifyDataSetChanged();
    }

    /**
     * Same as the overload above, but the fragment's view pool is kept; setProductReview uses it
     * so a review page refresh can reuse the existing holders.
     */
    public void setContentElementData_clearViewPool(List<ContentElementData> elementDataList, List<String> imageUrlList, int tabIndex1, int tabIndex2) {
        CommonAdapter.instance().setEventListener(this);
        this.elementDataList = elementDataList;
        this.imageUrlList = imageUrlList;
        this.firstTabIndex = tabIndex1;
        this.secondTabIndex = tabIndex2;
        notifyDataSetChanged();
    }

    /**
     * Swaps only the row list; imageUrlList and both tab indexes keep their previous values.
     */
    public void setContentElementData(List<ContentElementData> elementDataList) {
        CommonAdapter.instance().setEventListener(this);
        this.elementDataList = elementDataList;
        notifyDataSetChanged();
    }

    /**
     * On success ContentParser merges the review page into the fragment's content list, and the
     * adapter redraws only when the parser reports a change. A failed result sends the fragment to
     * its server error retry path.
     */
    @Override
    public void setProductReview(ProductDetailReviewResult result, int product_id, int page, String rating, String options, int optionId, boolean order_proc) {
        if (result.success) {
            if (ContentParser.instance().loadProductDetailWithReview_selectOption(product_id, result.data, result.total_elements, page, rating, options, fragment.getContentList(), fragment, optionId, order_proc)) {
                setContentElementData_clearViewPool(fragment.getContentList(), null, 1, 1);
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setProductDetail(ProductDetailResult result, ProductDetailReviewResult result_review) {
        // Both the product and its reviews must succeed; if either fails, nothing is parsed and
        // the retry path runs.
        if (result.success && result_review.success) {
            if(result.data.product.img != null && !result.data.product.img.isEmpty()){
                try {
                    // product.img is a JSON array and only the first object's "color" is read; for
                    // example [{"color":"#FFFFFF"}] gives Color.WHITE. Malformed JSON, a missing
                    // key or an unknown color string leaves title_img_color unchanged.
                    JSONArray jarray = new JSONArray(result.data.product.img);
                    JSONObject jobject = jarray.getJSONObject(0);
                    String img_color = jobject.getString("color");
                    title_img_color = Color.parseColor(img_color);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // The detail tab index is reset to 1 before parsing, matching the tab indexes 1 and 1
            // passed to setContentElementData just after.
            CommonElementProc.instance().nDetailTabIndex = 1;
            if (ContentParser.instance().loadProductDetail(result.data, result_review.data, result_review.total_elements, fragment.getContentList(), fragment)) {
                setContentElementData(fragment.getContentList(), null, 1, 1);
            }
            // These steps run whether or not the parser reported new rows, so the title, product,
            // options and toolbar are always refreshed from the result.
            getCurrentRecipe().title = result.data.product.name;
            fragment.setProduct(result.data.product);
            fragment.main.reloadHeartCount();
            fragment.setProductDetail(result.data);
            fragment.setProductOptions(result.data.products_options);
            // Api.checkDDay(end_at) and the stock quantity go to the toolbar along with the
            // SHOP_DETAIL type.
            fragment.main.updateToolbar(Recipe.ContentType.SHOP_DETAIL, Api.checkDDay(result.data.product.end_at),result.data.product.quantity);

            // Analytics for a product view: an empty Kakao ViewContent event, then a Facebook
            // view-content event with the product id, price and the activity's availability value.
            ViewContent viewContent = new ViewContent();
            KakaoAdTracker.getInstance().sendEvent(viewContent);
            FBUtil.getInstance().FB_viewContent(String.valueOf(result.data.product.id),result.data.product.price, fragment.main.availability);
            // Popup and push opens are checked separately, so a product opened with both flags set
            // sends both groups of Firebase Analytics events; the popup group uses the activity's
            // popup title.
            if(fragment.main.getIsPopup()){
                FAUtil.getInstance().sendFA_view_item_position_null( String.valueOf(result.data.product.id), result.data.product.name,"팝업",
                        result.data.product.name,"");
                FAUtil.getInstance().sendFA_select_content("product", String.valueOf(result.data.product.id), result.data.product.name,"팝업",
                        fragment.main.getPopup_title(),"");
            }
            if(fragment.main.getIsPush()){
                FAUtil.getInstance().sendFA_select_push("product",  String.valueOf(result.data.product.id),result.data.product.name);
                FAUtil.getInstance().sendFA_view_item_position_null( String.valueOf(result.data.product.id), result.data.product.name,"팝업",
                        result.data.product.name,"");
                FAUtil.getInstance().sendFA_select_content("product", String.valueOf(result.data.product.id), result.data.product.name,"팝업",
                        fragment.main.getPopup_title(),"");
            }
        } else {
            fragment.server_error_retry();
        }
    }

    @Override
    public void setShopExhibition(CategoryTitle categoryTitle, List<Product> shop_exhibition_items) {
        // categoryTitle.img is parsed as a JSON object, while product.img above is a JSON array.
        // The recipe title and toolbar update sit inside this try, so they are skipped when img is
        // missing, empty, not valid JSON or an unknown color.
        if(categoryTitle != null && categoryTitle.img != null && !categoryTitle.img.isEmpty()){
            try {
                JSONObject jobject = new JSONObject(categoryTitle.img);
                String img_color = jobject.getString("color");
                if(img_color != null && !img_color.isEmpty()) {
                    title_img_color = Color.parseColor(img_color);
                }
                fragment.currentRecipe.title = categoryTitle.name;
                if (fragment.main!= null){
                    fragment.updateToolbar(fragment.currentRecipe.getContentType());
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // On success the list is redrawn with the fragment's selected sort as the header index and
        // the sticky sort header is added. Otherwise a TYPE_PRODUCT_NO_ITEM row is appended so the
        // screen shows an empty state.
        if (ContentParser.instance().loadShopExhibition(categoryTitle, shop_exhibition_items, fragment.getContentList())) {
            setContentElementData(fragment.getContentList(), null, 1, fragment.getSelectedTabSort());
            fragment.addShopHeaderWithSort();
        } else {
            ContentElementData contentElementData = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_NO_ITEM);
            fragment.getContentList().add(contentElementData);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
        // A bright title color gets TextColorA toolbar text and any other color gets TextColorB;
        // the fragment's scroll offset and maximum distance are passed along. When no color was
        // parsed the default white counts here.
        if(Api.isBrightColor(title_img_color)){
            MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), fragment.overallYScroll, fragment.maxDistance);
        }else{
            MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), fragment.overallYScroll, fragment.maxDistance);
        }
    }

    @Override
    public void setNextItem(Recipe item) {
        // Navigation and review requests below are forwarded to the fragment, which owns the
        // screen stack and the network calls.
        fragment.setNextItem(item);
    }

    @Override
    public void reloadReviewList(int product_id, int page, String rating, String options, int optionId, boolean order_proc) {
        // After requesting the new review page the list scrolls to the
        // TYPE_PRODUCT_DETAIL_REVIEW_INIT row so the reloaded reviews start in view.
        fragment.requestProductReview(product_id, page, rating, options, optionId, order_proc);
        fragment.scrollToPosition_reviewinit(ContentElementData.DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT);
    }

    @Override
    public void setVisibleProductDetail(String name, int productId) {
        // Only the name is forwarded; productId is not passed on.
        fragment.setVisibleProductDetail(name);
    }

    @Override
    public void setYoutubePlayerView(YoutubePlayerView playerView, String productText, Context context) {
        fragment.setYoutubePlayerView(playerView, productText, context);
        // Kept so onViewDetachedFromWindow can pause this player.
        this.youtubePlayerView = playerView;
    }

    @Override
    public void setPrevItem() {
        fragment.setPrevItem();
    }

    @Override
    public Recipe getCurrentRecipe() {
        return fragment.getCurrentRecipe();
    }

    /**
     * Takes the delivery fee from the first dealer only; a missing recipe, delivery, dealer list
     * or an empty list gives 0.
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
        // Same lookup as getDeliveryFee, returning the first dealer's free-delivery price
        // threshold, or 0.
        if (fragment.getCurrentRecipe() != null && fragment.getCurrentRecipe().delivery != null && fragment.getCurrentRecipe().delivery.dealers != null && fragment.getCurrentRecipe().delivery.dealers.size() > 0) {
            return fragment.getCurrentRecipe().delivery.dealers.get(0).free_fee_price;
        }
        return 0;
    }

    @Override
    public boolean hasUserAddress() {
        // True only when the current recipe holds a non-empty address list.
        if (fragment.getCurrentRecipe() != null
                && fragment.getCurrentRecipe().userAddress != null
                && fragment.getCurrentRecipe().userAddress.address != null
                && fragment.getCurrentRecipe().userAddress.address.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<Address> getUserAddress() {
        // Returns the recipe's own list, not a copy, so changes by the caller alter the recipe's
        // data; an empty list is returned as it is and a missing one as null.
        if (fragment.getCurrentRecipe() != null
                && fragment.getCurrentRecipe().userAddress != null
                && fragment.getCurrentRecipe().userAddress.address != null) {
            return fragment.getCurrentRecipe().userAddress.address;

        }
        return null;
    }

    @Override
    public void setUserAddress(List<Address> address) {
        // The new list replaces the old one only when an address list already exists; if it is
        // null, the call changes nothing.
        if (fragment.getCurrentRecipe() != null
                && fragment.getCurrentRecipe().userAddress != null
                && fragment.getCurrentRecipe().userAddress.address != null) {
            fragment.getCurrentRecipe().userAddress.address = address;
        }
    }

    @Override
    public boolean getIsShowSoldOut() {
        // Has no null check, so a current recipe must exist before this flag is read or written.
        return fragment.getCurrentRecipe().is_show_sold_out;
    }

    @Override
    public void setIsShowSoldOut(boolean is_show_sold_out) {
        fragment.getCurrentRecipe().is_show_sold_out = is_show_sold_out;
    }

    @Override
    public void setCarts(CartsResult result) {
        // loadCarts returns how many cart items it added. Above zero the list is redrawn and the
        // bottom bar is shown after 240 ms through a Handler on the calling thread's Looper; at
        // zero a TYPE_CART_ITEM_EMPTY row is appended and the bottom bar is hidden.
        if (ContentParser.instance().loadCarts(result, fragment.getContentList()) > 0) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
            new Handler().postDelayed(() -> {
                fragment.main.showBottom_no_delay();
            }, 240);
        } else {
            ContentElementData element = new ContentElementData(ContentElementData.DataType.TYPE_CART_ITEM_EMPTY);
            fragment.getContentList().add(element);
            setContentElementData(fragment.getContentList(), null, 1, 1);
            fragment.main.hideBottom();
        }

        // The toolbar is switched to the cart state in both cases, then shown.
        fragment.main.updateToolbar(
                Recipe.ContentType.SHOP_CART
                ,false
                ,1000
        );

        fragment.showToolbar();
    }

    @Override
    public void setCartsV4(CartsResultV4 result) {
        // Works on the fragment's contentList field directly and redraws with the single-argument
        // overload, so the tab indexes are kept.
        if (ContentParser.instance().loadCarts_v4(result, fragment.contentList)) {
            setContentElementData(fragment.contentList);
            // If the fragment has no MainActivity reference yet, showing the cart bottom bar is
            // retried once after 240 ms, when main is expected to be set.
            if(fragment.main != null) {
                fragment.main.showBottom_cart();
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.main.showBottom_cart();
                    }
                },240);
            }
        } else {
            ContentElementData element = new ContentElementData(ContentElementData.DataType.TYPE_CART_ITEM_EMPTY_V4);
            fragment.getContentList().add(element);
            setContentElementData(fragment.getContentList());
            fragment.main.hideBottom_cart();
        }

        // Same deferral for the toolbar, with a shorter 120 ms delay.
        if(fragment.main != null) {
            fragment.main.updateToolbar(Recipe.ContentType.SHOP_CART, false, 1000);
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.main.updateToolbar(Recipe.ContentType.SHOP_CART, false, 1000);
                }
            }, 120);
        }
        fragment.showToolbar();
    }

    @Override
    public void setCards(CardsResult result) {
        // The toolbar is updated before parsing, using the content type of the fragment's current
        // recipe.
        fragment.main.updateToolbar(
                fragment.currentRecipe.getContentType()
                , false
                ,1000
        );

        // When no cards load, the list is cleared before the TYPE_CARD_ITEM_EMPTY row is added, so
        // earlier rows do not stay under the empty state.
        if (ContentParser.instance().loadCards(result, fragment.contentList) == 0) {
            ContentElementData element = new ContentElementData(ContentElementData.DataType.TYPE_CARD_ITEM_EMPTY);
            fragment.getContentList().clear();
            fragment.getContentList().add(element);
            setContentElementData(fragment.getContentList(), null, 1, 1);
        } else {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }

        fragment.showToolbar();
    }

    @Override
    public void setMyCouponList(List<Coupon> available_coupons, List<Coupon> unavailable_coupons) {
        fragment.main.updateToolbar(
                fragment.currentRecipe.getContentType()
                , false
                , 1000
        );
        // Both coupon groups go to the parser, and the list is redrawn only when it reports a
        // change; no empty-state row is added here.
        if (ContentParser.instance().loadCouponList(available_coupons, unavailable_coupons, fragment.getContentList(), false)) {
            setContentElementData(fragment.getContentList(), null, 1, 1);
        }
    }

    @Override
    public void reloadCards() {
        fragment.requestCards();
    }

    @Override
    public void reloadMyReviewList(String tid, boolean reload) {
    }


    /**
     * Finds the first TYPE_IMAGE_HOLDER row whose url matches data.url, puts data in its place and
     * carries over the holder's non-empty HTML content. For example, a holder at index 3 with
     * content "<p>x</p>" becomes data with that content. Returns false and changes nothing when no
     * holder matches. It sends no adapter notification, so the row redraws only when the caller
     * notifies.
     */
    public boolean replaceImageData(final ContentElementData data) {
        int index = -1;
        for (final ContentElementData element : elementDataList) {
            if (element.type != ContentElementData.DataType.TYPE_IMAGE_HOLDER)
                continue;
            if (element.url.equals(data.url)) {
                index = elementDataList.indexOf(element);
                break;
            }
        }
        if (index < 0)
            return false;
        String contentHTML = elementDataList.get(index).content;
        elementDataList.set(index, data);
        if (contentHTML != null && contentHTML.length() > 0) {
            // After set(), get(index) is data itself, so this overwrites data.content with the
            // holder's HTML.
            elementDataList.get(index).content = contentHTML;
        }
        if (imageUrlList != null)
            imageUrlList.add(data.url);
        return true;
    }

    /**
     * Opens a category as a new SHOP_EXHIBITION screen whose theme_id is the category id as text;
     * for example 12 becomes "12".
     */
    @Override
    public void requestTitleWithCategory(int category_id) {
        Recipe recipe = new Recipe(Recipe.ContentType.SHOP_EXHIBITION);
        recipe.theme_id = String.valueOf(category_id);
        fragment.setNextItem(recipe);
    }

    @Override
    public void requestSearchTheme(int theme_id) {

    }

    @Override
    public Recipe.ContentType getCurrentType() {
        // Reads the activity's current recipe rather than the fragment's, so the two can differ
        // while screens change.
        return fragment.main.getCurrentRecipe().getContentType();
    }

    @Override
    public void setTitleImgColor(int title_img_color) {

    }

    @Override
    public int getTitleImgColor() {
        return 0;
    }

    @Override
    public List<ContentElementData> getContentList() {
        // Returns the same list the adapter displays, not a copy.
        return elementDataList;
    }

    @Override
    public void setSearchProducts(ProductsResult result) {
    }


    @Override
    public void setIsVimeo(boolean is_vimeo) {

    }

    @Override
    public boolean getIsVimeo() {
        return false;
    }

    @Override
    public EditText getSearchInputEdit() {
        return null;
    }

    @Override
    public void setKGuideListByPublisher(PublisherDetail result, List<SearchAll> result_data, boolean hasMore, boolean reload) {
        // The publisher's guide list is parsed into the displayed list, which is redrawn only when
        // the parser reports a change.
        if (ContentParser.instance().loadKGuideListByPublisher(result, result_data, getContentList(), hasMore, reload)) {
            setContentElementData(getContentList(), null, 1, 1);
        }
    }

    @Override
    public void setRecipeSearchRecommend(SearchRecommendResult result) {

    }

    @Override
    public void setKGuideViewData(KGuideViewResult result) {

    }

    @Override
    public void setRecipeViewData(RecipeViewResult result) {

    }
    @Override
    public void setRecipeSearchTheme(ThemeRecipeListResult result) {

    }

    @Override
    public YoutubeChromeClient getYoutubeChromeClient() {
        return null;
    }

    @Override
    public void setYoutubeChromeClient(YoutubeChromeClient YoutubeChromeClient) {

    }
    @Override
    public WebImageView getUserImgView() {
        return null;
    }

    @Override
    public void setIndicator(Indicator indicator) {

    }

    @Override
    public void setIndicator_store(Indicator_store indicator) {

    }

    @Override
    public void setUserImgView(WebImageView picWrapUserImgView) {

    }

    @Override
    public void serverErrorRetry() {

    }

    @Override
    public void setBookMarkData(BookMarkResult result, OrderResultV4 recent_orders, String order_type, boolean reload, boolean use_empty_view) {

    }

    @Override
    public void setMyOrders(OrdersResult result, String type, boolean use_recent_order, boolean use_empty_view) {

    }

    @Override
    public void setOrders(OrdersResult result, int month, boolean reload, boolean cancel) {

    }

    @Override
    public void setAllMyOrderList(OrderResultV4 result, int pageNum, int listcount, boolean use_recent_order, boolean use_empty_view) {

    }

    @Override
    public void setUserAddress(UserAddressResult result) {

    }
    @Override
    public void setOrderDetail(OrderDetailResult result) {

    }

    @Override
    public void setMonthItem(int dealer_id) {

    }

    @Override
    public void setExhibitionSort(int sort) {

    }

    @Override
    public void setMyBookMarkList(BookMarkResult result, String type, boolean reload, boolean use_empty_view, int savedListLength) {

    }

    @Override
    public void onClickOrderShipping(int order_id) {

    }

    @Override
    public void hideRefresh() {

    }

    @Override
    public void setKGuideExhibition(CategoryTitle title, List<kGuideListItem> kGuideList) {

    }

    @Override
    public void setTotalSearchData(SearchTotalResult result) {

    }

    @Override
    public void setRecipeSearchData(SearchResult result) {

    }

    @Override
    public void setKGuideSearchData(SearchResult result) {

    }

    @Override
    public void setProductsWithDealer(ProductsResult result, boolean type, String dealer_id) {
        if(type){
            // A true type starts the count over at 0; any other call adds this page's size first.
            // With pages of 20, the first call passes 0, the second 20 and the third 40.
            // result.data must be non-null on that path.
            listcount = 0;
        }else{
            listcount += result.data.size();
        }
        // The list is redrawn with the fragment's selected sort and the sticky header is added
        // only when the parser reports new rows.
        if (ContentParser.instance().loadProductsWithDealer(result.data, getContentList(), type, dealer_id, listcount, fragment.product_order)) {
            setContentElementData(getContentList(), null, 1, fragment.getSelectedTabSort());
            fragment.addShopHeaderWithSort();
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The content type is read before the empty check, so a current recipe must exist whenever
        // headers are asked for.
        Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();

        if ( elementDataList == null || elementDataList.isEmpty() ) {
            return -1;
        }
        // For the three shop list types every row after position 0 returns the same id 65, so they
        // share one header that sticks from the second row on; -1 means no header, which covers an
        // empty list, position 0 and every other type.
        if(contentType == Recipe.ContentType.SHOP_EXHIBITION
                || contentType == Recipe.ContentType.SHOP_TAB_GROUP
                || contentType == Recipe.ContentType.SHOP_DEALER ){
            if(position == 0 ){
                return -1;
            }else {
                return 65L;
            }
        }
            return -1;
    }

    @Override
    public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
        // Exhibition lists inflate the sort header, while tab group and dealer lists share the tab
        // group header; other types get null, matching getHeaderId giving them no header.
        if(contentType == Recipe.ContentType.SHOP_EXHIBITION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_shop_sort, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_PRODUCT_STICKY_HEADER.ordinal());
        }else if(contentType == Recipe.ContentType.SHOP_TAB_GROUP
                || contentType == Recipe.ContentType.SHOP_DEALER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticky_header_shop_tab_group, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_PRODUCT_STICKY_HEADER.ordinal());
        }else{
            return null;
        }
    }

    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
        if (holder == null || holder.itemView == null)
            return;
        View headerView = holder.itemView;
        Recipe.ContentType contentType = fragment.getCurrentRecipe().getContentType();
        if (contentType == Recipe.ContentType.SHOP_EXHIBITION) {
            // The exhibition sort header styles indexes 0 to SHOP_TAB_SORT_MAX; tab group and
            // dealer headers style indexes 1 and 2.
            setSelectedTabSort(secondTabIndex, headerView, SHOP_TAB_SORT_MAX);
        } else if (contentType == Recipe.ContentType.SHOP_TAB_GROUP
                || contentType == Recipe.ContentType.SHOP_DEALER ) {
            setSelectedTabGroup(secondTabIndex, headerView, 2);
        }
    }

    /**
     * Stores sort_index as the selected tab, then looks up each view tab_text_0 to tab_text_max by
     * resource name; an id of 0 or a missing view is skipped. For example, sort_index 1 with max 2
     * turns tab_text_1 black and tab_text_0 and tab_text_2 gray, all at 13sp.
     */
    public void setSelectedTabSort(final int sort_index, final View headerView, final int max_index) {
        secondTabIndex = sort_index;
        for (int m = 0; m <= max_index; m++) {
            if (secondTabIndex == m) {
                int rxid = context.getResources().getIdentifier("tab_text_" + m, "id", context.getPackageName());
                if (rxid > 0) {
                    TextView textView = headerView.findViewById(rxid);
                    if (textView != null) {
                        // The typeface of the selected tab is not changed, so it keeps whatever
                        // the layout or an earlier call set.
                        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        textView.setTextSize(13f);
                    }
                }
            } else {
                int rxid = context.getResources().getIdentifier("tab_text_" + m, "id", context.getPackageName());
                if (rxid > 0) {
                    TextView textView = headerView.findViewById(rxid);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        // Unselected tabs are reset to a normal typeface so an earlier selection
                        // style does not remain.
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setTextSize(13f);
                    }
                }
            }
        }
    }

    /**
     * Same styling as setSelectedTabSort, but the loop starts at 1, so tab_text_0 is never touched
     * in the tab group header.
     */
    public void setSelectedTabGroup(final int sort_index, final View headerView, final int max_index) {
        secondTabIndex = sort_index;
        for (int m = 1; m <= max_index; m++) {
            if (secondTabIndex == m) {
                int rxid = context.getResources().getIdentifier("tab_text_" + m, "id", context.getPackageName());
                if (rxid > 0) {
                    TextView textView = headerView.findViewById(rxid);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        textView.setTextSize(13f);
                    }
                }
            } else {
                int rxid = context.getResources().getIdentifier("tab_text_" + m, "id", context.getPackageName());
                if (rxid > 0) {
                    TextView textView = headerView.findViewById(rxid);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        textView.setTypeface(null, Typeface.NORMAL);
                        textView.setTextSize(13f);
                    }
                }
            }
        }
    }

    @Override
    public void setRefreshItem(String contentType) {
    }

    @Override
    public void setCSList(CSResult result) {

    }

    /**
     * Scroll stop requests have no effect in this adapter.
     */
    @Override
    public void stopScroll() {

    }
}
