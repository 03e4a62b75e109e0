/*
 * Builds a coupon section with two lists: coupons the user can download, taken from
 * element.coupons, and coupons the user already owns, taken from MyCoupon only while UserInfo is
 * valid. Each bind clears both LinearLayout containers and inflates one row per coupon, or a
 * single empty-state row when a list is empty. Tapping a downloadable row asks for confirmation
 * and sends a download request through APIHelper with a retry count of 3. On success it refreshes
 * the host fragment, raises the stored coupon count by one and updates MainActivity's count
 * display. Owned rows can hand a coupon-products Recipe to the host fragment and can open a dialog
 * listing the products and categories the coupon covers.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.util.MyCoupon;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvailCouponListContainer extends BaseControl {
    List<Coupon> myCouponList = new ArrayList<>();
    LinearLayout container_pre_download, container_my_coupon_list;

    /**
     * BaseControl's constructor calls bind(), so the whole section is built during construction,
     * before this class's field initializers run.
     */
    public AvailCouponListContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // A logged-out user gets an empty owned list, which leads to the empty-state row further
        // down.
        if (UserInfo.get(context).isValid()) {
            myCouponList = MyCoupon.instance().getCouponList();
        } else {
            myCouponList = new ArrayList<>();
        }

        container_pre_download = itemView.findViewById(R.id.container_pre_download);
        container_my_coupon_list = itemView.findViewById(R.id.container_my_coupon_list);

        // The same item view can be bound again, so old rows are removed first; without this each
        // bind would append a duplicate set.
        container_pre_download.removeAllViews();
        container_my_coupon_list.removeAllViews();

        TextView coupon_title_1 = itemView.findViewById(R.id.coupon_title_1);
        TextView coupon_title_2 = itemView.findViewById(R.id.coupon_title_2);

        // The count is appended only above one coupon, e.g. 3 coupons give the title text followed
        // by " - 3장"; with 0 or 1 coupon the title keeps its current text. The owned-coupon title
        // below follows the same rule.
        if(element.coupons.size() > 1) {
            coupon_title_1.setText("쿠폰 받기"+" - "+element.coupons.size()+"장");
        }

        if(myCouponList.size() > 1) {
            coupon_title_2.setText("내가 보유한 쿠폰"+" - "+myCouponList.size()+"장");
        }

        // With no downloadable coupons, one coupon_empty row with a message replaces the list.
        if (element.coupons.size() > 0) {
            for (Coupon coupon : element.coupons) {
                View pre_download_item = inflater.inflate(R.layout.my_coupon_list_pre_download_new, container_pre_download, false);

                TextView name = pre_download_item.findViewById(R.id.name);
                TextView discount = pre_download_item.findViewById(R.id.discount);
                TextView desc = pre_download_item.findViewById(R.id.desc);

                name.setText(coupon.name);

                // Both strings are computed for every coupon, but "dealers" coupons show only the
                // type string in the discount view and hide the description.
                String type = Api.getCouponType_new(coupon);
                String discount_text = Api.getCircleDisCountText_new(coupon);
                if (coupon.coupon_type.equals("dealers")) {
                    discount.setText(type);
                    desc.setVisibility(View.GONE);
                } else {
                    discount.setText(discount_text);
                    desc.setVisibility(View.VISIBLE);
                    desc.setText("(" + type + ")" + " " + Api.getCouponOptionText(coupon));
                }

                container_pre_download.addView(pre_download_item);

                // The listener captures the loop's coupon, so each row downloads its own coupon.
                pre_download_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked at tap time, not at bind time; a logged-out tap opens
                        // the login screen instead, which casts context to Activity.
                        final UserInfo userInfo = UserInfo.get(context);
                        if (userInfo.isValid()) {
                            String alert = "'" + coupon.name + "'을 다운 받으시겠습니까?";
                            PMDialog.showAlert_P(context, alert, "취소", "확인", new Runnable() {
                                @Override
                                public void run() {
                                    // User info is read again when confirm is pressed, and the
                                    // request uses the credentials current at that moment; if they
                                    // are no longer valid, nothing is sent.
                                    UserInfo info = UserInfo.get(context);
                                    if (info.isValid()) {
                                        // The request identifies the user (id, provider, token),
                                        // the coupon id, and the device and app through the Api
                                        // values.
                                        Call<Result> call = RestClient.getClient().getCouponDownload(info.userId, info.provider, info.accessToken, coupon.id, Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market);
                                        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
                                            @Override
                                            public void onResponse(Call<Result> call, Response<Result> response) {
                                                if (response.isSuccessful()) {
                                                    Result result = response.body();
                                                    // Success needs both an HTTP success code and a body
                                                    // whose success flag is set; a null body takes the
                                                    // error branch with a fixed fallback message.
                                                    if (result != null && result.success) {
                                                        APIHelper.SUCCESS(call);
                                                        PMDialog.showAlert_P_single(context, context.getString(R.string.coupon_download_complete), "확인");
                                                        // Only these five fragment types are refreshed; any
                                                        // other host keeps showing the old lists.
                                                        if (fragment instanceof MoreFragment) {
                                                            ((MoreFragment) fragment).refresh();
                                                        } else if (fragment instanceof HomeFragment) {
                                                            ((HomeFragment) fragment).refresh();
                                                        } else if (fragment instanceof RecipeFragment) {
                                                            ((RecipeFragment) fragment).refresh();
                                                        } else if (fragment instanceof KGuideFragment) {
                                                            ((KGuideFragment) fragment).refresh();
                                                        } else if (fragment instanceof PurchaseFragment) {
                                                            ((PurchaseFragment) fragment).refresh();
                                                        }
                                                        // The local count is raised by one rather than
                                                        // fetched again, using the UserInfo read when the
                                                        // row was tapped.
                                                        userInfo.setCouponCount(userInfo.getCoupon_count()+1);
                                                        // MainActivity.getActivity() can return null, and
                                                        // the count display is then left alone.
                                                        if (MainActivity.getActivity() != null) {
                                                            MainActivity.getActivity().updateCouponCount();
                                                        }
                                                    } else {
                                                        APIHelper.FAIL(call);
                                                        String err_msg = (result != null) ? result.err_msg : "쿠폰 발급 오류!";
                                                        PMDialog.showAlert_P_single(context, err_msg, "확인");
                                                    }
                                                } else {
                                                    // A non-success HTTP status is recorded as a failure
                                                    // but, unlike the other failure paths, shows no
                                                    // dialog.
                                                    APIHelper.FAIL(call);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Result> call, Throwable t) {
                                                // Network errors and exceptions thrown during the
                                                // call end here with a fixed error message.
                                                APIHelper.FAIL(call);
                                                PMDialog.showAlert_P_single(context, "쿠폰발급 오류!", "확인");
                                            }
                                        });
                                    }
                                }
                            });

                        } else {
                            Api.showLogin((Activity) context);
                        }
                    }
                });
            }
        } else {
            // The empty-state row reuses coupon_empty with its title set to the
            // no-downloadable-coupons message.
            View item = inflater.inflate(R.layout.coupon_empty, container_pre_download, false);
            Api.safeText(R.id.title, "다운로드 가능한 쿠폰이 없습니다.", item);
            container_pre_download.addView(item);
        }

        // Each owned entry wraps the actual coupon in its coupon field; display values come from
        // coupon.coupon, while coupon_id and the date helpers use the wrapper.
        if (myCouponList.size() > 0) {
            for (Coupon coupon : myCouponList) {
                View item;
                item = inflater.inflate(R.layout.my_coupon_list_item_new, container_my_coupon_list, false);

                // The layout may lack the recommend view, so it is looked up and null-checked.
                View recommendable = item.findViewById(R.id.recommendable);
                if (recommendable != null) {
                    if (Api.hasCouponRecommend(coupon.coupon)) {
                        recommendable.setVisibility(View.VISIBLE);
                        recommendable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A COUPON_PRODUCTS Recipe carries the owned coupon's coupon_id to
                                // the fragment that shows the coupon's products.
                                Recipe recipe = new Recipe(Recipe.ContentType.COUPON_PRODUCTS);
                                recipe.coupon_id = coupon.coupon_id;

                                // The recipe is handed to the host fragment after 240 ms; only the
                                // five listed fragment types receive it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fragment instanceof HomeFragment) {
                                            ((HomeFragment) fragment).setNextItem(recipe);
                                        } else if (fragment instanceof RecipeFragment) {
                                            ((RecipeFragment) fragment).setNextItem(recipe);
                                        } else if (fragment instanceof KGuideFragment) {
                                            ((KGuideFragment) fragment).setNextItem(recipe);
                                        } else if (fragment instanceof MoreFragment) {
                                            ((MoreFragment) fragment).setNextItem(recipe);
                                        } else if (fragment instanceof PurchaseFragment) {
                                            ((PurchaseFragment) fragment).setNextItem(recipe);
                                        }
                                    }
                                }, 240);
                            }
                        });
                    } else {
                        recommendable.setVisibility(View.GONE);
                    }
                }

                // This layout's padding is adjusted at the end of the row setup, depending on
                // which extras the row shows.
                LinearLayout coupon_detail_ll = item.findViewById(R.id.coupon_detail_ll);

                String type = Api.getCouponType_new(coupon.coupon);
                TextView type_textview = item.findViewById(R.id.coupon_type);
                String discount_text = Api.getCircleDisCountText_new(coupon.coupon);
                TextView discount_textview = item.findViewById(R.id.coupon_discount);

                // Same split as the download rows: "dealers" coupons show the type string in the
                // discount slot and hide the separate type view.
                if(coupon.coupon.coupon_type.equals("dealers")){
                    type_textview.setVisibility(View.GONE);
                    discount_textview.setText(type);
                } else {
                    type_textview.setVisibility(View.VISIBLE);
                    type_textview.setText(type);
                    discount_textview.setText(discount_text);
                }

                TextView name = item.findViewById(R.id.name);
                name.setText(coupon.coupon.name);

                TextView desc = item.findViewById(R.id.desc);
                String option = Api.getCouponOptionText_myList(coupon.coupon);
                desc.setText(option);

                TextView date = item.findViewById(R.id.date);
                // The valid-date text is built from the whole owned entry, not from the inner
                // coupon.
                String valid = Api.getCouponValidDate(true, coupon);
                date.setText(valid);

                // The expiry badge is optional in the layout and is shown only when
                // Api.isDeadLineCoupon says the coupon is near its deadline.
                View expiry = item.findViewById(R.id.expiry);
                if (expiry != null) {
                    if (Api.isDeadLineCoupon(coupon)) {
                        expiry.setVisibility(View.VISIBLE);
                    } else {
                        expiry.setVisibility(View.GONE);
                    }
                }

                ImageView info = item.findViewById(R.id.info);
                // The info icon and the row's click dialog exist only when the coupon has at least
                // one product or category; otherwise the row has no click handler from this code.
                if((coupon.coupon.products != null && !coupon.coupon.products.isEmpty())
                || (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty())) {
                    info.setVisibility(View.VISIBLE);
                    item.setOnClickListener(v -> {
                        String title = coupon.coupon.name;
                        String content = "";
                        // is_allow_all flips the meaning of the list: when set, the names that
                        // follow are items the coupon cannot be used on.
                        if (coupon.coupon.is_allow_all) {
                            content = "사용 불가능 항목:\n";
                        } else {
                            content = "사용 가능 항목:\n";
                        }

                        // either list may be missing when only the other one is set
                        int productCount = coupon.coupon.products != null ? coupon.coupon.products.size() : 0;
                        int categoryCount = coupon.coupon.categories != null ? coupon.coupon.categories.size() : 0;

                        // Names are joined with commas and no trailing comma, e.g. products A, B
                        // and category C give "A,B,C".
                        for (int i = 0; i < productCount; i++) {
                            if (i == productCount - 1) {
                                content = content + coupon.coupon.products.get(i).name;
                            } else {
                                content = content + coupon.coupon.products.get(i).name + ",";
                            }
                        }

                        // A comma between the two lists is added only when both are non-empty, so
                        // a single list never gets a leading or trailing comma.
                        if(productCount > 0 && categoryCount > 0) {
                            content = content + ",";
                        }

                        for (int i = 0; i < categoryCount; i++) {
                            if (i == categoryCount - 1) {
                                content = content + coupon.coupon.categories.get(i).name;
                            } else {
                                content = content + coupon.coupon.categories.get(i).name + ",";
                            }
                        }

                        PMDialog.showAlert_single_with_title(context, title, content, "확인");
                    });
                } else {
                    info.setVisibility(View.GONE);
                }

                // Converts 5 and 10 dp to pixels as densityDpi / 160 × dp, e.g. at 480 dpi: 480 /
                // 160 × 5 = 15 px and 30 px; the casts below truncate any fraction.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                float density = displayMetrics.densityDpi;
                float px_5 = density / (float)DisplayMetrics.DENSITY_DEFAULT * (float) 5;
                float px_10 = density / (float)DisplayMetrics.DENSITY_DEFAULT * (float) 10;
                // Three cases set padding: recommend plus product or category list gets left 10
                // dp; recommend alone gets left 10 dp and bottom 5 dp; list alone gets left 10 dp
                // and top 5 dp. With neither, the padding is left as it was.
                if(Api.hasCouponRecommend(coupon.coupon)
                    && ((coupon.coupon.products != null && !coupon.coupon.products.isEmpty())
                    || (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty()))) {
                    coupon_detail_ll.setPadding((int) px_10, 0, 0, 0);
                } else if(Api.hasCouponRecommend(coupon.coupon)) {
                    if((coupon.coupon.products == null || coupon.coupon.products.isEmpty())
                    && (coupon.coupon.categories == null || coupon.coupon.categories.isEmpty())) {
                        coupon_detail_ll.setPadding((int) px_10, 0, 0, (int) px_5);
                    }
                } else if (((coupon.coupon.products != null && !coupon.coupon.products.isEmpty())
                        || (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty()))
                        && !Api.hasCouponRecommend(coupon.coupon)){
                    coupon_detail_ll.setPadding((int) px_10, (int) px_5, 0, 0);
                }

                container_my_coupon_list.addView(item);
            }
        } else {
            // The owned list's empty state uses the same coupon_empty layout with the
            // no-owned-coupons message.
            View item = inflater.inflate(R.layout.coupon_empty, container_my_coupon_list, false);
            Api.safeText(R.id.title, "보유한 쿠폰이 없습니다.", item);
            container_my_coupon_list.addView(item);
        }
    }
}
