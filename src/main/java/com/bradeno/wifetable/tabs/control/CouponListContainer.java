/*
 * Fills a container with one row per coupon in the bound element, or with a single empty-state row
 * when the list has none. The isMe flag picks between a layout for the user's own coupons and a
 * layout for coupons available to download, and each row shows the coupon's name, discount and
 * description. Tapping a row makes a logged-in user confirm the download, then sends the request
 * through the REST client with a retry argument of 3. After a successful download, the host
 * fragment is refreshed if its type is one of the handled ones, and failures show an error dialog.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A control bound to one content element, whose coupons list decides which rows are built.
 */
public class CouponListContainer extends BaseControl {


    public CouponListContainer(Context context,
                                Fragment fragment,
                                CommonAdapter.EventListener eventListener,
                                ContentElementData element,
                                View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Clearing first means that calling bind again on the same item view does not stack new
        // rows on top of rows from an earlier bind.
        container.removeAllViews();

        // An empty coupons list goes to the else branch, which inflates one placeholder row
        // instead of coupon rows.
        if (element.coupons.size() > 0) {
            for (final Coupon coupon : element.coupons) {
                View view;

                // Owned coupons use the layout that carries the recommendation link, and every
                // other coupon uses the pre-download layout.
                if (element.isMe) {
                    view = inflater.inflate(R.layout.my_coupon_list_item_2, container, false);

                    // 추천상품 보기
                    View recommendable = view.findViewById(R.id.recommendable);
                    // The lookup returns null when the layout has no such view, and the link setup
                    // is then skipped.
                    if (recommendable != null) {
                        // A coupon with no recommendation has its link hidden with GONE, so the
                        // link takes no layout space.
                        if (Api.hasCouponRecommend(coupon)) {
                            recommendable.setVisibility(View.VISIBLE);
                            recommendable.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // coupon_products
                                            if (fragment instanceof MoreFragment) {
                                                Recipe nextRecipe = new Recipe(Recipe.ContentType.COUPON_PRODUCTS);
                                                // The recipe is keyed by the coupon's coupon_id,
                                                // while the download request further down sends
                                                // coupon.id.
                                                nextRecipe.coupon_id = coupon.coupon_id;
                                                ((MoreFragment)fragment).setNextItem(nextRecipe);
                                            }
                                        }
                                    });
                        }
                        else {
                            recommendable.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    view = inflater.inflate(R.layout.my_coupon_list_pre_download_new, container, false);
                }

                TextView nameView = (TextView)view.findViewById(R.id.name);
                TextView discountView = (TextView)view.findViewById(R.id.discount);
                TextView descView = (TextView)view.findViewById(R.id.desc);

                nameView.setText(coupon.name);
                String typeText = Api.getCouponType_new(coupon);
                String discount = Api.getCircleDisCountText_new(coupon);

                // Dealer coupons show their type text in the discount slot and hide the
                // description. Every other type shows the discount text, with a description made
                // of the type text in parentheses followed by the option text. coupon_type must be
                // non-null, because equals is called on it.
                if (coupon.coupon_type.equals("dealers")) {
                    discountView.setText(typeText);
                    descView.setVisibility(View.GONE);
                } else {
                    discountView.setText(discount);
                    descView.setVisibility(View.VISIBLE);
                    descView.setText("(" + typeText + ") " + Api.getCouponOptionText(coupon));
                }

                container.addView(view);

                // Login is checked on tap and checked again when the confirm action runs, so a
                // session that became invalid while the dialog was open sends no request.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo user = UserInfo.get(context);
                        if (user.isValid()) {
                            String msg = "'" +coupon.name + "'을 다운 받으시겠습니까?";
                            // The Runnable holds the download request and is handed to the dialog
                            // together with the cancel and confirm labels.
                            PMDialog.showAlert_P(context, msg, "취소", "확인", new Runnable() {
                                @Override
                                public void run() {
                                    UserInfo user = UserInfo.get(context);
                                    if (user.isValid()) {
                                        // The request carries the user's id, provider and access
                                        // token, the coupon's id, and device and app details from
                                        // Api.
                                        APIHelper.enqueueWithRetry(RestClient.getClient().getCouponDownload(
                                                user.userId,
                                                user.provider,
                                                user.accessToken,
                                                coupon.id,
                                                Api.getUUID(context),
                                                Api.getVersion(context),
                                                Api.platform,
                                                Api.device_token,
                                                Api.app_market
                                        ), 3, new Callback<Result>() {
                                            @Override
                                            public void onResponse(Call<Result> call, Response<Result> response) {
                                                // A download counts as done only when the HTTP
                                                // status is successful, the body is non-null and its
                                                // success flag is true. A successful status with an
                                                // empty body or a false flag takes the error-dialog
                                                // path.
                                                if (response.isSuccessful()) {
                                                    Result result = response.body();
                                                    if ((result != null) && result.success) {
                                                        APIHelper.SUCCESS(call);
                                                        // After the completion dialog, the host is refreshed
                                                        // by matching its concrete fragment type, and a host
                                                        // of any other type is not refreshed.
                                                        PMDialog.showAlert_P_single(context, context.getString(R.string.coupon_download_complete), "확인");

                                                        // 다운로드 후 화면 갱신
                                                        if (fragment instanceof MoreFragment) {
                                                            ((MoreFragment)fragment).refresh();
                                                        } else if (fragment instanceof HomeFragment){
                                                            ((HomeFragment)fragment).refresh();
                                                        } else if (fragment instanceof RecipeFragment){
                                                            ((RecipeFragment)fragment).refresh();
                                                        } else if (fragment instanceof KGuideFragment){
                                                            ((KGuideFragment)fragment).refresh();
                                                        }
                                                        else if (fragment instanceof PurchaseFragment){
                                                            ((PurchaseFragment)fragment).refresh();
                                                        }
                                                    }
                                                    else {
                                                        APIHelper.FAIL(call);
                                                        // The generic message is used only when the body is
                                                        // null; a body with success false supplies its own
                                                        // err_msg instead.
                                                        String errMsg = "쿠폰 발급 오류!";

                                                        if (result != null) {
                                                            errMsg = result.err_msg;
                                                        }

                                                        PMDialog.showAlert_P_single(context, errMsg, "확인");
                                                    }
                                                }
                                                else {
                                                    // A non-successful HTTP status is recorded as a
                                                    // failure but shows no dialog, unlike the other
                                                    // failure paths.
                                                    APIHelper.FAIL(call);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Result> call, Throwable t) {
                                                // When the call itself fails, a fixed error message
                                                // is shown.
                                                APIHelper.FAIL(call);
                                                PMDialog.showAlert_P_single(context, "쿠폰발급 오류!", "확인");
                                            }
                                        });
                                    }
                                }
                            });

                        }
                        else {
                            // A user who is not logged in is sent to login instead, and the cast
                            // requires the context to be an Activity.
                            Api.showLogin((Activity)context);
                        }
                    }
                });

            }
        }
        else {
            View empty = inflater.inflate(R.layout.coupon_empty, container, false);
            // The empty-state title differs between the owned-coupon list and the downloadable
            // list.
            Api.safeText(R.id.title, (element.isMe ? "보유한 쿠폰이 없습니다." : "다운로드 가능한 쿠폰이 없습니다."), empty);
            container.addView(empty);
        }

    }
}
