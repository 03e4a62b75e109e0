/*
 * Binds a coupon screen row with three parts: a code box that registers a coupon by code, a list
 * of coupons the user can download with one tap each, and a list of coupons the user already
 * holds. Registering and downloading both send a request through APIHelper.enqueueWithRetry with 3
 * as the retry argument. On success each refreshes the host fragment by type, adds one to the
 * stored coupon count and asks MainActivity to update its count display. bind() also records the
 * current UTC time as the coupon-menu click date and clears the new-coupon mark on every run. The
 * is_success_down field is shared by every download row's listener, so it spans the whole control.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.NewCoupon;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.CouponListFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.MyCoupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds on BaseControl, which supplies the context, fragment, element, itemView and inflater
 * fields used here. All work happens in bind(), which rebuilds both coupon lists from element each
 * time it runs.
 */
public class CouponList extends BaseControl {

    /**
     * Hold the rows for downloadable coupons and for held coupons. bind() empties them before
     * refilling, so rows do not pile up when the same itemView is bound again.
     */
    LinearLayout container_pre_download, container_my_coupon_list;

    /**
     * Set when a download tap starts and cleared when the request ends. While it is true,
     * taps on any downloadable coupon in this control do nothing, so one tap sends at most one
     * request.
     */
    private boolean is_success_down;

    /**
     * Passes every argument to BaseControl and adds no state of its own. Nothing is drawn until
     * bind() runs.
     */
    public CouponList(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        // The base bind runs first, and everything below then fills in this control's own views.
        super.bind();

        // The box is read only when the register button is tapped, not at bind time. The listener
        // is attached only when the layout has the register button.
        final EditText edit_coupon_code = (EditText) itemView.findViewById(R.id.edit_coupon_code);
        LinearLayout btn_click_register = (LinearLayout) itemView.findViewById(R.id.btn_click_register);
        if (btn_click_register != null) {
            btn_click_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is captured before the confirm dialog opens, so editing the box
                    // while the dialog is showing does not change the code that is sent.
                    final String code = String.valueOf(edit_coupon_code.getText());

                    // The request goes out only from the confirm action of this alert. Choosing
                    // cancel sends nothing and leaves the box as it was.
                    PMDialog.showAlert_P(context, "쿠폰을 등록하시겠습니까?", "취소", "확인", new Runnable() {
                        @Override
                        public void run() {
                            // An empty code shows a toast instead of sending a request. The text
                            // is not trimmed, so a code of spaces still counts as non-empty and is
                            // sent.
                            if (!code.isEmpty()) {
                                final UserInfo info = UserInfo.get(context);
                                // When the stored user is not valid, nothing happens at all: no
                                // request, no message. This differs from the download rows below,
                                // which open the login screen in that case.
                                if (info.isValid()) {
                                    APIHelper.enqueueWithRetry(
                                            RestClient.getClient().getNewCoupon(info.userId, info.provider, info.accessToken, code
                                                    , Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market
                                            ), 3, new Callback<NewCoupon>() {
                                                @Override
                                                public void onResponse(Call<NewCoupon> call, Response<NewCoupon> response) {
                                                    if (response.isSuccessful()) {
                                                        NewCoupon ti = response.body();
                                                        // Registration counts as successful only when the
                                                        // HTTP status is 2xx, the body parsed, and its
                                                        // success flag is true.
                                                        if (ti != null && ti.success) {
                                                            // Reloads the shared held-coupon data in the
                                                            // background with a null callback. The box is then
                                                            // cleared so the same code is not submitted twice by
                                                            // accident.
                                                            MyCoupon.instance().fetch(context, null);
                                                            edit_coupon_code.setText("");

                                                            BookMarkToast.coupon_down_complete(context, 0);
                                                            // Only the first matching fragment type is
                                                            // refreshed. A CouponListFragment reloads its
                                                            // coupons instead of calling refresh. If the host is
                                                            // none of these types, no view is refreshed.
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
                                                            } else if (fragment instanceof CouponListFragment) {
                                                                ((CouponListFragment) fragment).loadCoupon();
                                                            }

                                                            // The stored count is bumped locally rather than
                                                            // reloaded from the server, so a count of 4 becomes
                                                            // 5.
                                                            info.setCouponCount(info.getCoupon_count() + 1);
                                                            // getActivity can return null when no main activity
                                                            // is running, so the count display is updated only
                                                            // when one exists.
                                                            if (MainActivity.getActivity() != null) {
                                                                MainActivity.getActivity().updateCouponCount();
                                                            }
                                                        } else {
                                                            // When the server reports failure, the user sees an
                                                            // alert, the box is cleared and the call is reported
                                                            // through APIHelper.FAIL.
                                                            PMDialog.showAlert_P_single(context, context.getString(R.string.alert_coupon_register_fail), "확인");
                                                            edit_coupon_code.setText("");
                                                            APIHelper.FAIL(call);
                                                        }
                                                    } else {
                                                        // A non-2xx response is only reported through FAIL.
                                                        // No dialog is shown to the user.
                                                        APIHelper.FAIL(call);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<NewCoupon> call, Throwable t) {
                                                    APIHelper.FAIL(call);
                                                }
                                            }
                                    );
                                }
                            } else {
                                SquareToast.show(context, "쿠폰 번호가 올바르지 않습니다.\n입력된 쿠폰 번호를 확인해 주세요.", 0);
                            }
                        }
                    });
                }
            });
        }

        String click_coupon_menu_date;
        // The pattern writes a literal Z, so the formatter is set to UTC to make that suffix true.
        // For example, 09:30 in a UTC+9 zone is stored as T00:30:00.000Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = new Date().getTime();
        click_coupon_menu_date = sdf.format(now);

        // Binding this control counts as opening the coupon menu, so the click time is saved and
        // the new-coupon mark is cleared on every bind.
        final UserInfo info = UserInfo.get(context);
        info.setClick_coupon_menu_date(click_coupon_menu_date);
        info.setMark_new_coupon(false);

        // The More tab's new indicator is switched off only when the write-review mark is also
        // off. While that mark is set, the indicator is left as it is.
        if (!info.getMark_new_enable_write_review()) {
            if (MainActivity.getActivity() != null) {
                MainActivity.getActivity().hasNewTabInMore(false);
            }
        }

        container_pre_download = (LinearLayout) itemView.findViewById(R.id.container_pre_download);
        container_my_coupon_list = (LinearLayout) itemView.findViewById(R.id.container_my_coupon_list);
        // Both lists are emptied before they are refilled, so binding the same itemView again does
        // not duplicate any rows.
        container_pre_download.removeAllViews();
        container_my_coupon_list.removeAllViews();

        TextView coupon_title_1, coupon_title_2;
        coupon_title_1 = (TextView) itemView.findViewById(R.id.coupon_title_1);
        coupon_title_2 = (TextView) itemView.findViewById(R.id.coupon_title_2);
        // A count appears in each section title only when there is more than one coupon. A list of
        // 3 adds a "- 3" suffix to the title, while a list of 0 or 1 shows the plain title.
        if (element.availCouponList.size() > 1) {
            coupon_title_1.setText("쿠폰 받기 - " + element.availCouponList.size() + "장");
        } else {
            coupon_title_1.setText("쿠폰 받기");
        }
        if (element.myCouponList.size() > 1) {
            coupon_title_2.setText("내가 보유한 쿠폰 - " + element.myCouponList.size() + "장");
        } else {
            coupon_title_2.setText("내가 보유한 쿠폰");
        }

        // One row is added per downloadable coupon. An empty list shows a placeholder instead,
        // whose text depends on element.isMe.
        if (element.availCouponList.size() > 0) {
            for (final Coupon coupon : element.availCouponList) {
                View preDownloadView = inflater.inflate(R.layout.my_coupon_list_pre_download_new, container_pre_download, false);
                TextView name = (TextView) preDownloadView.findViewById(R.id.name);
                TextView discount = (TextView) preDownloadView.findViewById(R.id.discount);
                TextView desc = (TextView) preDownloadView.findViewById(R.id.desc);
                name.setText(coupon.name);

                String coupon_type = Api.getCouponType_new(coupon);
                String discount_type = Api.getCircleDisCountText_new(coupon);

                // For the "dealers" type, the big discount text shows the coupon-type text, and
                // the description keeps the layout's default visibility. Every other type shows
                // its discount text and forces the description visible.
                if (coupon.coupon_type.equals("dealers")) {
                    discount.setText(coupon_type);
                    desc.setText("(" + coupon_type + ") " + Api.getCouponOptionText(coupon));
                } else {
                    discount.setText(discount_type);
                    desc.setVisibility(View.VISIBLE);
                    desc.setText("(" + coupon_type + ") " + Api.getCouponOptionText(coupon));
                }
                container_pre_download.addView(preDownloadView);
                // Each listener captures its own coupon, so the tap downloads that coupon's id.
                preDownloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag blocks any further tap on any row in this control until the
                        // current request clears it in one of the callbacks below.
                        if (!is_success_down) {
                            is_success_down = true;
                            final UserInfo userInfo = UserInfo.get(context);
                            // An invalid user is sent to the login screen rather than sent a
                            // request.
                            if (userInfo.isValid()) {
                                final UserInfo info = UserInfo.get(context);
                                if (info.isValid()) {
                                    APIHelper.enqueueWithRetry(
                                            RestClient.getClient().getCouponDownload(info.userId, info.provider, info.accessToken, coupon.id
                                                    , Api.getUUID(context), Api.getVersion(context), Api.platform, Api.device_token, Api.app_market
                                            ), 3, new Callback<Result>() {
                                                @Override
                                                public void onResponse(Call<Result> call, Response<Result> response) {
                                                    if (response.isSuccessful()) {
                                                        Result result = response.body();
                                                        // Success needs a 2xx status plus a body whose
                                                        // success flag is true. Clearing the flag first lets
                                                        // the user download another coupon right away.
                                                        if (result != null && result.success) {
                                                            is_success_down = false;
                                                            APIHelper.SUCCESS(call);

                                                            // Shows the same completion toast, refreshes by
                                                            // fragment type and reloads the list, exactly as
                                                            // after a registration by code.
                                                            BookMarkToast.coupon_down_complete(context, 0);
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
                                                            } else if (fragment instanceof CouponListFragment) {
                                                                ((CouponListFragment) fragment).loadCoupon();
                                                            }

                                                            // Increments the local coupon count by one, for
                                                            // example 2 becomes 3, and then the main activity's
                                                            // count display is updated if one exists.
                                                            userInfo.setCouponCount(userInfo.getCoupon_count() + 1);

                                                            MainActivity activity = MainActivity.getActivity();
                                                            if (activity != null) {
                                                                activity.updateCouponCount();
                                                            }
                                                        } else {
                                                            // When the body reports failure, the flag is reset
                                                            // and the server's err_msg is shown. A fixed error
                                                            // text is used only when the body is null.
                                                            is_success_down = false;
                                                            APIHelper.FAIL(call);
                                                            String errMsg = "쿠폰 발급 오류!";
                                                            if (result != null)
                                                                errMsg = result.err_msg;

                                                            PMDialog.showAlert_P_single(context, errMsg, "확인");
                                                        }
                                                    } else {
                                                        // A non-2xx status resets the flag and reports FAIL
                                                        // without showing any dialog to the user.
                                                        is_success_down = false;
                                                        APIHelper.FAIL(call);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Result> call, Throwable t) {
                                                    // A network or parse failure resets the flag and
                                                    // shows a generic error alert, so the rows become
                                                    // tappable again.
                                                    is_success_down = false;
                                                    APIHelper.FAIL(call);
                                                    PMDialog.showAlert_P_single(context, "쿠폰발급 오류!", "확인");
                                                }
                                            });
                                }
                            } else {
                                // The cast requires the host context to be an Activity.
                                Api.showLogin((Activity) context);
                            }
                        }
                    }
                });
            }
        } else {
            // The placeholder's title text depends on element.isMe.
            View couponEmpty = inflater.inflate(R.layout.coupon_empty, container_pre_download, false);
            Api.safeText(R.id.title, element.isMe ? "보유한 쿠폰이 없습니다." : "다운로드 가능한 쿠폰이 없습니다.", couponEmpty);
            container_pre_download.addView(couponEmpty);
        }

        container_my_coupon_list.removeAllViews();
        if (element.myCouponList.size() > 0) {
            // Each entry here wraps a coupon definition in its coupon field. That definition
            // drives the labels and rules, while the entry itself supplies coupon_id, the valid
            // date and the deadline check.
            for (final Coupon coupon : element.myCouponList) {
                View myCouponView = inflater.inflate(R.layout.my_coupon_list_item_new, container_my_coupon_list, false);
                View recommendableIcon = myCouponView.findViewById(R.id.recommendable);
                if (recommendableIcon != null) {
                    // The recommend icon is visible, and tappable, only for coupons that
                    // Api.hasCouponRecommend accepts. Otherwise it is hidden.
                    if (Api.hasCouponRecommend(coupon.coupon)) {
                        recommendableIcon.setVisibility(View.VISIBLE);
                        recommendableIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds a COUPON_PRODUCTS item that is keyed by this coupon's id,
                                // so the host fragment can open that coupon's product list as its
                                // next item.
                                final Recipe recipe = new Recipe(Recipe.ContentType.COUPON_PRODUCTS);
                                recipe.coupon_id = coupon.coupon_id;

                                // The switch runs 240 ms after the tap, on the Handler of the
                                // thread that handled the click.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first matching fragment type gets the next item.
                                        // Under a CouponListFragment, the product list is opened
                                        // through the context instead, which must then be a
                                        // RedirectActivity.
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
                                        } else if (fragment instanceof CouponListFragment) {
                                            ((RedirectActivity) context).CouponProductList(coupon.coupon_id);
                                        }
                                    }
                                }, 240);
                            }
                        });
                    } else {
                        recommendableIcon.setVisibility(View.GONE);
                    }
                }

                LinearLayout couponDetailLL = (LinearLayout) myCouponView.findViewById(R.id.coupon_detail_ll);
                String coupon_type = Api.getCouponType_new(coupon.coupon);
                TextView couponType = (TextView) myCouponView.findViewById(R.id.coupon_type);
                String discount_type = Api.getCircleDisCountText_new(coupon.coupon);
                TextView couponDiscount = (TextView) myCouponView.findViewById(R.id.coupon_discount);

                // For the "dealers" type, the type label is hidden and the discount slot shows the
                // type text. Other types show both the type label and the discount text.
                if (coupon.coupon.coupon_type.equals("dealers")) {
                    couponType.setVisibility(View.GONE);
                    couponDiscount.setText(coupon_type);
                } else {
                    couponType.setVisibility(View.VISIBLE);
                    couponType.setText(coupon_type);

                    couponDiscount.setText(discount_type);
                }

                TextView name = (TextView) myCouponView.findViewById(R.id.name);
                name.setText(coupon.coupon.name);

                TextView desc = (TextView) myCouponView.findViewById(R.id.desc);
                desc.setText(Api.getCouponOptionText_myList(coupon.coupon));
                TextView date = (TextView) myCouponView.findViewById(R.id.date);
                // The valid date comes from the held entry, not from the coupon definition, as
                // does the deadline check below.
                date.setText(Api.getCouponValidDate(true, coupon));

                View expiryView = myCouponView.findViewById(R.id.expiry);
                if (expiryView != null) {
                    // The expiry badge is shown only for coupons that Api.isDeadLineCoupon flags.
                    // Layouts without the badge view are skipped.
                    if (Api.isDeadLineCoupon(coupon)) {
                        expiryView.setVisibility(View.VISIBLE);
                    } else {
                        expiryView.setVisibility(View.GONE);
                    }
                }

                final ImageView infoIcon = (ImageView) myCouponView.findViewById(R.id.info);

                // The info icon and the tap-for-details dialog exist only when the coupon lists at
                // least one product or category. Otherwise the icon is hidden and the row has no
                // click listener.
                if ((coupon.coupon.products != null && !coupon.coupon.products.isEmpty()) || (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty())) {
                    infoIcon.setVisibility(View.VISIBLE);
                    // Shows the products and categories the coupon applies to (or excludes)
                    myCouponView.setOnClickListener(v -> {
                        String couponName = coupon.coupon.name;
                        String description = "";

                        // When is_allow_all is true, the listed items are the ones the coupon
                        // excludes. Otherwise they are the only items it covers.
                        if (coupon.coupon.is_allow_all) {
                            description = description + "사용 불가능 항목:\n";
                        } else {
                            description = description + "사용 가능 항목:\n";
                        }

                        if (coupon.coupon.products != null) {
                            // Names are joined with commas and no trailing comma. Products A and B
                            // plus category C give "A,B", then the separator ",", then "C", which
                            // makes "A,B,C".
                            for (int i = 0; i < coupon.coupon.products.size(); i++) {
                                if (i == (coupon.coupon.products.size() - 1)) {
                                    description = description + coupon.coupon.products.get(i).name;
                                } else {
                                    description = description + coupon.coupon.products.get(i).name + ",";
                                }
                            }
                        }
                        // The separator comma is added only when both lists are non-empty, so a
                        // coupon with only categories does not begin with a comma.
                        if (coupon.coupon.products != null && coupon.coupon.categories != null
                                && coupon.coupon.products.size() > 0 && coupon.coupon.categories.size() > 0) {
                            description = description + ",";
                        }

                        if (coupon.coupon.categories != null) {
                            for (int i = 0; i < coupon.coupon.categories.size(); i++) {
                                if (i == (coupon.coupon.categories.size() - 1)) {
                                    description = description + coupon.coupon.categories.get(i).name;
                                } else {
                                    description = description + coupon.coupon.categories.get(i).name + ",";
                                }
                            }
                        }
                        PMDialog.showAlert_single_with_title(context, couponName, description, "확인");
                    });
                } else {
                    infoIcon.setVisibility(View.GONE);
                }

                // Converts dp to pixels as densityDpi divided by 160, times dp. At 480 dpi, 10 dp
                // is 30 px and 5 dp is 15 px, and the results are truncated to int below.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                float dp_5 = ((metrics.densityDpi / 160f) * 5);
                float dp_10 = ((metrics.densityDpi / 160f) * 10);

                // Padding depends on what is shown. Recommend plus items gives 10 dp on the left.
                // Recommend only gives 10 dp on the left and 5 dp at the bottom. Items only gives
                // 10 dp on the left and 5 dp at the top. With neither, the padding is left
                // unchanged.
                if (Api.hasCouponRecommend(coupon.coupon) && ((coupon.coupon.products != null && !coupon.coupon.products.isEmpty()) || (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty()))) {
                    couponDetailLL.setPadding((int) dp_10, 0, 0, 0);

                } else if (Api.hasCouponRecommend(coupon.coupon)) {
                    if ((coupon.coupon.products == null || coupon.coupon.products.isEmpty()) && (coupon.coupon.categories == null || coupon.coupon.categories.isEmpty())) {
                        couponDetailLL.setPadding((int) dp_10, 0, 0, (int) dp_5);
                    }
                } else if (((coupon.coupon.products != null && !coupon.coupon.products.isEmpty()) || (coupon.coupon.categories != null && !coupon.coupon.categories.isEmpty())) && !Api.hasCouponRecommend(coupon.coupon)) {
                    couponDetailLL.setPadding((int) dp_10, (int) dp_5, 0, 0);
                }

                container_my_coupon_list.addView(myCouponView);
            }

            // With element.isVisible false, a go-shopping button is shown under the held list with
            // 30 dp top and 40 dp bottom padding. Otherwise it is hidden.
            if (element.isVisible == false) {
                LinearLayout ll_go_to_more = (LinearLayout) itemView.findViewById(R.id.ll_go_to_more);
                ll_go_to_more.setVisibility(View.VISIBLE);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                ll_go_to_more.setPadding(0, (int) ((metrics.densityDpi / 160f) * 30), 0, (int) ((metrics.densityDpi / 160f) * 40));
                TextView go_to_more = (TextView) itemView.findViewById(R.id.go_to_more);
                go_to_more.setText("쇼핑하러 가기");
                // The rounded background is applied only on API 21 and above, so older devices
                // keep the layout's default background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    go_to_more.setBackgroundResource(R.drawable.border_round_corner_more);
                }
                go_to_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside MainActivity, the matching fragment first steps back to its
                        // previous item, then the app switches to the store home and shows the
                        // tabs. Outside MainActivity, only a PurchaseFragment host steps back.
                        if (context instanceof MainActivity) {
                            if (fragment instanceof HomeFragment) {
                                ((HomeFragment) fragment).setPrevItem();
                            } else if (fragment instanceof RecipeFragment) {
                                ((RecipeFragment) fragment).setPrevItem();
                            } else if (fragment instanceof KGuideFragment) {
                                ((KGuideFragment) fragment).setPrevItem();
                            } else if (fragment instanceof MoreFragment) {
                                ((MoreFragment) fragment).setPrevItem();
                            } else if (fragment instanceof PurchaseFragment) {
                            }
                            ((MainActivity) context).gotoHome_storehome();
                            MainActivity.getActivity().showTabs();

                        } else {
                            if (fragment instanceof PurchaseFragment) {
                                ((PurchaseFragment) fragment).setPrevItem();
                            }
                        }
                    }
                });

            } else {
                LinearLayout ll_go_to_more = (LinearLayout) itemView.findViewById(R.id.ll_go_to_more);
                ll_go_to_more.setVisibility(View.GONE);
            }
        } else {
            // With no held coupons, a placeholder row is shown and the go-shopping button is
            // hidden, whatever element.isVisible is.
            View couponEmpty = inflater.inflate(R.layout.coupon_empty, container_my_coupon_list, false);
            Api.safeText(R.id.title, "보유한 쿠폰이 없습니다.", couponEmpty);
            container_my_coupon_list.addView(couponEmpty);

            LinearLayout ll_go_to_more = (LinearLayout) itemView.findViewById(R.id.ll_go_to_more);
            ll_go_to_more.setVisibility(View.GONE);

        }
    }
}
