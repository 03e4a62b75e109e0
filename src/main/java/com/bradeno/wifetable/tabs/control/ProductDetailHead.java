/*
 * Binds the head section of a product detail page from element.productDetail: image slider and
 * indicator, share link, name and prices, review rating, brand and delivery text, detail option
 * rows, bundle-shipping link and coupon buttons. bind writes shared state onto element (swipe,
 * indicator, indicator_size) and onto productDetail.dealer, which may be replaced here and gets
 * its type set for the bundle click. Clicks either pass a Recipe to eventListener.setNextItem or
 * call RedirectActivity directly, depending on whether the host is PurchaseFragment or
 * ProductDetailFragment. Confirming the sold-out prompt sends an encore request whose reply
 * EncoreCallback handles.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Dealer;
import com.bradeno.wifetable.models.EncoreResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_product_detail;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ProductDetailFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.text.DecimalFormat;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ProductDetailHead extends BaseControl {

    public ProductDetailHead(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    List<Coupon> available_couponList;

    /**
     * Runs on each bind of a recycled view, so sections reset the visibility, listeners and child
     * views they set earlier. The share button, review layout, bundle layout and extra delivery
     * text are used without a null check and must exist in the layout.
     */
    @Override
    void bind() {
        super.bind();

        com.bradeno.wifetable.models.ProductDetail productDetail = element.productDetail;

        // The prompt appears once per page: when Api.getSoldout reports the options sold out and
        // the listener's flag is not set yet. productDetail must be non-null here, since it is read
        // before the product null check.
        if (!eventListener.getIsShowSoldOut() && Api.getSoldout(productDetail.products_options)) {
            eventListener.setIsShowSoldOut(true);
            // Confirming posts the request through a new Handler with zero delay, so it runs on a
            // later pass of the current looper. The request carries the stored user credentials
            // and the product id, passes 3 to enqueueWithRetry, and gives EncoreCallback this
            // control for its context.
            MLAlertDialog.showConfirmSoldout((Activity) context, () -> new Handler().postDelayed(() -> {

                UserInfo userInfo = UserInfo.get(context);
                Call<EncoreResult> encoreCall = RestClient.getClient().encore(userInfo.provider, userInfo.userId, userInfo.accessToken, productDetail.product.id);
                APIHelper.enqueueWithRetry(encoreCall, 3, new EncoreCallback(this));

            }, 0));

        }

        Product product = productDetail.product;
        // A missing product skips every later section, leaving those views as an earlier bind left
        // them.
        if (product == null) return;

        Swipe swipe = itemView.findViewById(R.id.product_detail_swipe);
        if (swipe != null) {
            // Swipe and indicator are kept on element so the page-change listener reaches
            // whichever indicator the latest bind created.
            element.swipe = swipe;

            if (!product.img.isEmpty()) {
                try {
                    // product.img is JSON array text with one entry per image; three entries give
                    // indicator_size 3. A parse failure is only logged and leaves indicator_size
                    // unchanged.
                    JSONArray jsonArray = new JSONArray(product.img);
                    element.indicator_size = jsonArray.length();

                    swipe.reset(jsonArray);
                    swipe.setEventListener(new Swipe.EventListener() {
                        @Override
                        public void setTouched(boolean isTouched) {

                        }

                        @Override
                        public void selectIndex(Swipe object, int selectPosition, JSONObject item) {
                        }

                        @Override
                        public void changedIndex(Swipe object, int showPosition, JSONObject item) {

                            // Moves the indicator only when the shown item exists and an indicator
                            // was built, which needs more than one image.
                            if (item != null) {
                                if (element.swipeIndicator_product_detail != null) {
                                    element.swipeIndicator_product_detail.setIndex(showPosition);
                                }

                            }


                        }

                        @Override
                        public void setTab_container(LinearLayout tab_container, int position, float tabContainerWidth, float margin) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LinearLayout container = itemView.findViewById(R.id.product_detail_indicator_layout);

            if (container != null) {


                // Emptied first so a rebind does not stack a second indicator.
                if (container.getChildCount() > 0) container.removeAllViews();

                // One image or none gets no indicator, and the field is nulled so changedIndex
                // stops updating an old one.
                if (element.indicator_size > 1) {
                    SwipeIndicator_product_detail p_indicator = new SwipeIndicator_product_detail(context, element.indicator_size);
                    element.swipeIndicator_product_detail = p_indicator;
                    p_indicator.setIndex(0);

                    container.addView(p_indicator);

                } else {
                    element.swipeIndicator_product_detail = null;
                }
            }

        } else {
            // Without a slider view the slider fields are reset so they do not describe an earlier
            // bind's images.
            element.swipe = null;
            element.swipeIndicator_product_detail = null;

            element.indicator_size = 0;
        }


        View btnShare = itemView.findViewById(R.id.btn_share);
        // The click only starts the short-link request; the chooser opens later from its callback.
        btnShare.setOnClickListener(view -> {
            if (product != null) {
                makeProductDeepLink(product);
            }
        });

        TextView brand = (TextView) itemView.findViewById(R.id.product_detail_brand);
        if (brand != null) {
            brand.setText(product.title);
        }
        TextView title = (TextView) itemView.findViewById(R.id.product_detail_title);
        if (title != null) {
            title.setText(product.name);
        }

        TextView price_org = itemView.findViewById(R.id.product_detail_price_org);
        if (price_org != null) {
            // The original price shows only when positive and different from the sale price,
            // formatted with thousands separators: 12000 becomes 12,000.
            if (product.price_org > 0) {
                if (product.price_org == product.price) {
                    price_org.setVisibility(View.GONE);
                } else {
                    price_org.setVisibility(View.VISIBLE);
                    price_org.setText((new DecimalFormat("#,##0")).format(product.price_org));
                }
            } else {
                price_org.setVisibility(View.GONE);
            }
        }

        TextView discount_per = itemView.findViewById(R.id.product_discount_per);
        if (discount_per != null) {
            if (product.price_org > 0) {
                if (product.price_org == product.price) {
                    discount_per.setVisibility(View.GONE);
                } else {
                    discount_per.setVisibility(View.VISIBLE);
                    // Percent off the original price, rounded to a whole number: price_org 10000
                    // and price 7500 give 2500/10000*100 = 25, shown as 25%.
                    int per = (int) (Math.round((((double) product.price_org - (double) product.price) / (double) product.price_org) * 100.0));
                    discount_per.setText(String.valueOf(per) + "%");
                }
            } else {
                discount_per.setVisibility(View.GONE);
            }
        }

        TextView price = itemView.findViewById(R.id.product_detail_price);
        if (price != null) {
            // A price of zero or less hides the sale price.
            if (product.price > 0) {
                price.setVisibility(View.VISIBLE);
                price.setText((new DecimalFormat("#,##0")).format(product.price));

            } else {
                price.setVisibility(View.GONE);
            }
        }

        //=======================================================================================
        // 상품 후기
        //=======================================================================================
        LinearLayout layout_review = itemView.findViewById(R.id.layout_review);
        // No reviews hides the whole review row, button included.
        if (product.reviews_count == 0) {
            layout_review.setVisibility(View.GONE);
        } else {
            layout_review.setVisibility(View.VISIBLE);

            // Rounds to one decimal: 3.26 becomes 3.3.
            double reviews_average_score = Math.round((double) product.reviews_average_score * 10) / (double) 10;


            MaterialRatingBar ratingBar = (MaterialRatingBar) itemView.findViewById(R.id.ratingBar);

            // Snap the first decimal of the score to the rating bar's partial steps
            int intValue = (int) reviews_average_score % 10;
            // Tenths of 1 give +0.3, 2 to 4 give +0.4, 7 or 8 give +0.7, and any other keeps the
            // rounded score; 3.3 becomes 3.4, while 4.7 and 4.5 stay as they are. The whole part
            // comes from the cast, kept by % 10 for scores below 10.
            int average_score = (int) (reviews_average_score * 10) % 10;
            switch (average_score) {
                case 1:
                    ratingBar.setRating(intValue + 0.3F);
                    break;
                case 2:
                case 3:
                case 4:
                    ratingBar.setRating(intValue + 0.4F);
                    break;
                case 7:
                case 8:
                    ratingBar.setRating(intValue + 0.7F);
                    break;
                default:
                    ratingBar.setRating((float) reviews_average_score);
                    break;
            }

            TextView tv_review_count = (TextView) itemView.findViewById(R.id.tv_review_count);
            tv_review_count.setText("(" + product.reviews_count + ")");

            // Asks the host fragment for the position of the review-init element, gives a fresh
            // single-column StaggeredGridLayoutManager a pending scroll to two items before it,
            // swaps that manager onto the RecyclerView and calls setOnScrollProc. Hosts of any
            // other type ignore the click.
            itemView.findViewById(R.id.btn_review).setOnClickListener(v -> {

                if (this.fragment instanceof PurchaseFragment) {
                    int position = ((PurchaseFragment) this.fragment).getscrollToPosition_type(ContentElementData.DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT);

                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    gridLayoutManager.scrollToPosition(position - 2);

                    ((PurchaseFragment) this.fragment).getRecyclerView().setLayoutManager(gridLayoutManager);
                    ((PurchaseFragment) this.fragment).setOnScrollProc();

                } else if (this.fragment instanceof ProductDetailFragment) {
                    int position = ((ProductDetailFragment) this.fragment).getscrollToPosition_type(ContentElementData.DataType.TYPE_PRODUCT_DETAIL_REVIEW_INIT);

                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                    gridLayoutManager.scrollToPosition(position - 2);

                    ((ProductDetailFragment) this.fragment).getRecyclerView().setLayoutManager(gridLayoutManager);
                    ((ProductDetailFragment) this.fragment).setOnScrollProc();
                }

            });

        }

        //=======================================================================================
        // 브랜드/ 제품 배송방식 정보
        //=======================================================================================
        if (productDetail.dealer == null) productDetail.dealer = new Dealer();


        // With a brand, the header row shows and takes the brand name; without one the header is
        // hidden.
        TextView view_delivery_guide = itemView.findViewById(R.id.delivery_guide_text_brand);
        if (view_delivery_guide != null) {

            if (productDetail.brand != null) {

                itemView.findViewById(R.id.ll_detail_header).setVisibility(View.VISIBLE);
                Api.safeText(R.id.delivery_guide_text_brand, productDetail.brand.name, itemView);

            } else {
                LinearLayout llDetailHeader = itemView.findViewById(R.id.ll_detail_header);
                llDetailHeader.setVisibility(View.GONE);
            }

        }

        // dealer is non-null from here because a missing one was replaced with a new Dealer stored
        // on productDetail.
        TextView delivery_guide_text = itemView.findViewById(R.id.delivery_guide_text);
        if (delivery_guide_text != null) {

            // A threshold of 10,000,000 or more shows only the delivery fee. A lower positive
            // threshold shows dealer name, threshold and fee via Api.makeStringComma. Zero or less
            // shows the fixed free-shipping text.
            if (productDetail.dealer.free_fee_price > 0) {
                if (productDetail.dealer.free_fee_price >= 10000000) {
                    delivery_guide_text.setText("배송료 " + Api.makeStringComma(String.valueOf(productDetail.dealer.delivery_fee)));
                } else {
                    delivery_guide_text.setText(productDetail.dealer.name + " 상품 " +
                            Api.makeStringComma(String.valueOf(productDetail.dealer.free_fee_price)) +
                            " 이상 구매시 무료배송(배송료 " +
                            Api.makeStringComma(String.valueOf(productDetail.dealer.delivery_fee)) +
                            ")"
                    );
                }

            } else {
                delivery_guide_text.setText("무료배송");
            }
        }

        TextView delivery_guide_text_extra = itemView.findViewById(R.id.delivery_guide_text_extra);
        // Shown only for a non-blank dealer title; a null title leaves the view's visibility as an
        // earlier bind set it.
        if (productDetail.dealer != null && productDetail.dealer.title != null) {
            if (!productDetail.dealer.title.trim().isEmpty()) {
                delivery_guide_text_extra.setVisibility(View.VISIBLE);
                delivery_guide_text_extra.setText(productDetail.dealer.title);
            } else {
                delivery_guide_text_extra.setVisibility(View.GONE);
            }
        }


        //=======================================================================================
        // 제품 디테일 정보
        //=======================================================================================
        String detail_array = product.detail;
        // Each object in the detail JSON array needs title and value and becomes one
        // product_detail_option row. The container is emptied first so rows are not duplicated. A
        // missing key or bad JSON is logged, and rows added before it stay.
        if (!Api.nullOrEmpty(detail_array)) {

            try {
                JSONArray arrayData = new JSONArray(detail_array);

                if (arrayData.length() > 0) {

                    LinearLayout route = (LinearLayout) itemView.findViewById(R.id.optionContainer);
                    if (route != null) {

                        if (route.getChildCount() > 0) route.removeAllViews();

                        for (int i = 0; i < arrayData.length(); i++) {
                            JSONObject optionArr = arrayData.getJSONObject(i);
                            if (optionArr != null) {

                                View title_option = inflater.inflate(R.layout.product_detail_option, route, false);
                                Api.safeText(R.id.title, optionArr.getString("title"), title_option);
                                Api.safeText(R.id.value, optionArr.getString("value"), title_option);
                                route.addView(title_option);
                            }
                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //=======================================================================================
        // 묶음 배송
        //=======================================================================================
        LinearLayout ll_able_to_bundle_shipping = (LinearLayout) itemView.findViewById(R.id.ll_able_to_bundle_shipping);

        // Exactly one dealer product hides the bundle row, and more than one shows it and wires
        // its button. A count of zero or less leaves the row as an earlier bind set it.
        if (productDetail.dealer.products_count == 1) {
            ll_able_to_bundle_shipping.setVisibility(View.GONE);

        } else if (productDetail.dealer.products_count > 1) {

            ll_able_to_bundle_shipping.setVisibility(View.VISIBLE);

            // The click handler switches on this type: ptype 11 gives GROUP, an empty category_id
            // gives DEALER, and anything else gives BRAND.
            if (product.ptype == 11) {
                productDetail.dealer.type = Dealer.DealerType.GROUP;

            } else if (Api.nullOrEmpty(productDetail.dealer.category_id)) {
                productDetail.dealer.type = Dealer.DealerType.DEALER;

            } else {
                productDetail.dealer.type = Dealer.DealerType.BRAND;
            }


            itemView.findViewById(R.id.btn_able_to_bundle_shipping).setOnClickListener(v -> {

                // The type is read at click time. GROUP, and DEALER under PurchaseFragment, go
                // through setNextItem. Under ProductDetailFragment, DEALER resets any open
                // multi-option panel and opens the dealer's list through RedirectActivity, which
                // context must then be. BRAND needs category_id to be an integer string.
                switch (productDetail.dealer.type) {
                    case GROUP:
                        eventListener.setNextItem(new Recipe(Recipe.ContentType.SHOP_TAB_GROUP));
                        break;
                    case DEALER:
                        if (this.fragment instanceof PurchaseFragment) {
                            Recipe recipe = new Recipe(Recipe.ContentType.SHOP_DEALER);
                            recipe.dealerId = productDetail.dealer.id;
                            recipe.title = productDetail.dealer.name;

                            eventListener.setNextItem(recipe);

                        } else if (this.fragment instanceof ProductDetailFragment) {

                            if (((ProductDetailFragment) this.fragment).multiOptionFragment != null) {
                                ((ProductDetailFragment) this.fragment).multiOptionFragment.reset_bottom();
                            }

                            ((RedirectActivity) context).BrandProductList(String.valueOf(productDetail.dealer.id), productDetail.dealer.name);
                        }

                        break;
                    case BRAND:
                        eventListener.requestTitleWithCategory(Integer.parseInt(productDetail.dealer.category_id));
                        break;
                }
            });

        }

        //=======================================================================================
        // 구매 가능 쿠폰
        //=======================================================================================
        View btnCouponAvail = itemView.findViewById(R.id.btn_coupon_avail);
        View btnCouponDownload = itemView.findViewById(R.id.btn_coupon_download);

        // Without both coupon buttons, bind ends here.
        if (btnCouponDownload == null || btnCouponAvail == null)
            return;

        // Cleared so a recycled view keeps no handler bound to another product.
        btnCouponDownload.setOnClickListener(null);
        btnCouponAvail.setOnClickListener(null);


        // Downloadable coupons win: a non-empty download list shows only the download button,
        // otherwise non-empty owned coupons show only the available button, otherwise both hide.
        // INVISIBLE keeps their layout space.
        if (hasAvailCoupon(productDetail.download_avail_coupon_list)) {
            btnCouponDownload.setVisibility(View.VISIBLE);
            btnCouponDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons behave alike. Under ProductDetailFragment they reset the
                    // multi-option panel and open the coupon list through RedirectActivity;
                    // elsewhere both coupon lists go out in a COUPON_AVAIL_LIST Recipe.
                    if (fragment instanceof ProductDetailFragment) {

                        if (((ProductDetailFragment) fragment).multiOptionFragment != null) {
                            ((ProductDetailFragment) fragment).multiOptionFragment.reset_bottom();
                        }

                        ((RedirectActivity) context).CouponList();
                    } else {
                        Recipe recipe = new Recipe(Recipe.ContentType.COUPON_AVAIL_LIST);
                        recipe.download_avail_coupons = productDetail.download_avail_coupon_list;
                        recipe.myCoupon_list = productDetail.my_coupon_list;
                        eventListener.setNextItem(recipe);
                    }
                }
            });
            btnCouponAvail.setVisibility(View.INVISIBLE);
        } else if (hasAvailCoupon(productDetail.my_coupon_list)) {
            btnCouponDownload.setVisibility(View.INVISIBLE);
            btnCouponAvail.setVisibility(View.VISIBLE);
            btnCouponAvail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment instanceof ProductDetailFragment) {

                        if (((ProductDetailFragment) fragment).multiOptionFragment != null) {
                            ((ProductDetailFragment) fragment).multiOptionFragment.reset_bottom();
                        }

                        ((RedirectActivity) context).CouponList();
                    } else {
                        Recipe recipe = new Recipe(Recipe.ContentType.COUPON_AVAIL_LIST);
                        recipe.download_avail_coupons = productDetail.download_avail_coupon_list;
                        recipe.myCoupon_list = productDetail.my_coupon_list;
                        eventListener.setNextItem(recipe);
                    }
                }
            });
        } else {
            btnCouponDownload.setVisibility(View.INVISIBLE);
            btnCouponAvail.setVisibility(View.INVISIBLE);
        }

    }


    private boolean hasCoupon(com.bradeno.wifetable.models.ProductDetail productDetail) {
        return productDetail != null && productDetail.coupons != null && productDetail.coupons.size() != 0;
    }

    /**
     * Null and empty lists both count as no coupons.
     */
    private boolean hasAvailCoupon(List<Coupon> coupons) {
        return coupons != null && coupons.size() != 0;
    }

    private void makeProductDeepLink(Product product) {

        // The product id is both the canonical identifier and the link metadata, with name as
        // title, title as description and a thumbnail taken from the image JSON.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(String.valueOf(product.id))
                .setTitle(product.name)
                .setContentDescription(product.title)
                .setContentImageUrl(Api.getThumbImgArray(product.img))
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", "product")
                .addContentMetadata("link", String.valueOf(product.id));

        String configUrl = "https://shop.example/products/show/" + product.id + "?r=shop";

        // One product web page serves as the fallback URL and as the desktop, iOS and Android URL.
        LinkProperties lp = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", configUrl)
                .addControlParameter("$desktop_url", configUrl)
                .addControlParameter("$ios_url", configUrl)
                .addControlParameter("$android_url", configUrl);

        // Shares only when link creation succeeds; an error ends silently.
        buo.generateShortUrl(context, lp, (url, error) -> {
            if (error == null) {
                shareLink(url, product.name);
            }
        });

    }

    /**
     * Sends the URL as plain text through the system chooser titled with the product name, started
     * from the fragment.
     */
    private void shareLink(String url, String chooseMsg) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        fragment.startActivity(Intent.createChooser(sendIntent, chooseMsg));

    }

}
