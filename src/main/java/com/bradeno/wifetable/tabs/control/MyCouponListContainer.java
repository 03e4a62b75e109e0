/*
 * Fills a container with one row per coupon the element holds, or with a single empty-state row
 * showing a fixed message when the list is empty. Each row shows the coupon's type, discount,
 * name, option text and validity dates as formatted by Api. It also shows an expiry marker for
 * coupons Api flags as near their deadline and an optional link to the products the coupon applies
 * to. When the coupon names products or categories, a tap on the row opens a dialog listing them.
 * The product link builds a COUPON_PRODUCTS Recipe and hands it to whichever known tab fragment
 * hosts this control.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;

public class MyCouponListContainer extends BaseControl {

    public MyCouponListContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Clearing first keeps rows from an earlier bind from piling up.
        container.removeAllViews();

        if (element.coupons.size() > 0) {
            for (Coupon coupon : element.coupons) {
                View view = inflater.inflate(R.layout.my_coupon_list_item_new, container, false);

                View recommendable = view.findViewById(R.id.recommendable);
                if(recommendable != null)
                {
                    // The link is shown only when Api reports a recommendation for the coupon;
                    // otherwise GONE removes it from the layout.
                    if(Api.hasCouponRecommend(coupon.coupon)) {
                        recommendable.setVisibility(View.VISIBLE);
                        recommendable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The Recipe carries only the content type and coupon id, and the
                                // host fragment's setNextItem decides what to show; hosts other
                                // than the five fragment types checked ignore the tap.
                                Recipe recipe = new Recipe(Recipe.ContentType.COUPON_PRODUCTS);
                                recipe.coupon_id = coupon.coupon_id;
                                if(fragment instanceof HomeFragment)
                                {
                                    ((HomeFragment)fragment).setNextItem(recipe);
                                }
                                else if(fragment instanceof RecipeFragment)
                                {
                                    ((RecipeFragment)fragment).setNextItem(recipe);
                                }
                                else if(fragment instanceof KGuideFragment)
                                {
                                    ((KGuideFragment)fragment).setNextItem(recipe);
                                }
                                else if(fragment instanceof MoreFragment)
                                {
                                    ((MoreFragment)fragment).setNextItem(recipe);
                                }
                                else if(fragment instanceof PurchaseFragment)
                                {
                                    ((PurchaseFragment)fragment).setNextItem(recipe);
                                }
                            }
                        });
                    }
                    else recommendable.setVisibility(View.GONE);
                }

                String coupon_type = Api.getCouponType_new(coupon.coupon);
                TextView txt_coupon_type = view.findViewById(R.id.coupon_type);

                String coupon_price = Api.getCircleDisCountText_new(coupon.coupon);
                TextView txt_coupon_price = view.findViewById(R.id.coupon_discount);

                // Dealer coupons hide the type label and put the type text in the discount field
                // in place of the discount; every other type shows both. coupon_type must not be
                // null for this comparison.
                if(coupon.coupon.coupon_type.equals("dealers")) {
                    txt_coupon_type.setVisibility(View.GONE);
                    txt_coupon_price.setText(coupon_type);
                }
                else {
                    txt_coupon_type.setVisibility(View.VISIBLE);
                    txt_coupon_type.setText(coupon_type);
                    txt_coupon_price.setText(coupon_price);
                }
                ((TextView) view.findViewById(R.id.name)).setText(coupon.coupon.name);
                ((TextView) view.findViewById(R.id.desc)).setText(Api.getCouponOptionText_myList(coupon.coupon));
                ((TextView) view.findViewById(R.id.date)).setText(Api.getCouponValidDate(true, coupon));

                View expiry = view.findViewById(R.id.expiry);
                if (expiry != null) {
                    // Api.isDeadLineCoupon alone decides whether the marker shows.
                    if (Api.isDeadLineCoupon(coupon)) {
                        expiry.setVisibility(View.VISIBLE);
                    } else {
                        expiry.setVisibility(View.GONE);
                    }
                }

                ImageView info = view.findViewById(R.id.info);

                // The info icon and the row tap are enabled only when products or categories is
                // non-null and non-empty.
                if((coupon.coupon.products != null && !coupon.coupon.products.isEmpty()) ||  (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty())) {
                    info.setVisibility(View.VISIBLE);

                    view.setOnClickListener(v -> {
                        String coupon_name = coupon.coupon.name;
                        // The header line has one wording when is_allow_all is false and another
                        // when it is true; the item names follow it, comma-separated.
                        String info_info = !coupon.coupon.is_allow_all ? "사용 가능 항목:\n" : "사용 불가능 항목:\n";

                        if(coupon.coupon.products != null) {
                            for(int i = 0; i< coupon.coupon.products.size(); i++) {
                                if(i == coupon.coupon.products.size() - 1)
                                    info_info += coupon.coupon.products.get(i).name;
                                else info_info += coupon.coupon.products.get(i).name + ",";
                            }
                        }
                        // A comma joins the two lists only when both have entries. Products A and
                        // B with category C give "A,B,C", and categories alone get no leading
                        // comma.
                        if(coupon.coupon.products != null && coupon.coupon.categories != null
                                && coupon.coupon.products.size() > 0 && coupon.coupon.categories.size() > 0)
                            info_info += ",";

                        if(coupon.coupon.categories != null) {
                            for(int i = 0; i< coupon.coupon.categories.size(); i++) {
                                if(i == coupon.coupon.categories.size() - 1)
                                    info_info += coupon.coupon.categories.get(i).name;
                                else info_info += coupon.coupon.categories.get(i).name + ",";
                            }
                        }
                        PMDialog.showAlert_single_with_title(context, coupon_name, info_info, "확인");
                    });
                }
                else
                {
                    info.setVisibility(View.GONE);
                }
                container.addView(view);
            }
        }
        else {
            // The empty-state row goes into the cleared container, so it is the only child shown.
            View emptycoupons = inflater.inflate(R.layout.coupon_empty, container, false);
            Api.safeText(R.id.title, "보유한 쿠폰이 없습니다.", emptycoupons);
            container.addView(emptycoupons);
        }
    }

}
