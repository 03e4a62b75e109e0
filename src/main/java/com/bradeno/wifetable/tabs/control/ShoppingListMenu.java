/*
 * Binds a shopping menu item view: it shows the cart and coupon count badges, then routes taps on
 * the menu rows to the next screen. `bind` runs the parent bind first, then `updateBadge`, then
 * `setOnClickListener`, so the badges reflect the latest `UserInfo` and `MyCoupon` counts each
 * time the item is bound. Every row shares one `onClick`, which does one of four things. It may
 * start an activity with a right-to-left slide, or hand a `Recipe` to the adapter's event
 * listener. It may open the chat consultation dialog, or call the server before deciding what to
 * show.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.WebviewActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CSResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ServiceInfoMain;
import com.bradeno.wifetable.tabs.ext.WishListMain;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.MyCoupon;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The row listeners need `bind` to have run, since `setOnClickListener` is only called from there.
 */
public class ShoppingListMenu extends BaseControl implements View.OnClickListener {

    private final int MENU_COUPON = 0;
    private final int MENU_CART = 1;
    private final int MENU_CHANGE = 2;
    private final int MENU_KAKAO = 3;
    private final int MENU_REGISTER = 4;
    

    public ShoppingListMenu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }


    @Override
    void bind() {
        super.bind();
        updateBadge();
        setOnClickListener();
    }

    /**
     * Refreshes both badges from shared state: the cart count comes from `UserInfo` and the coupon
     * count from the `MyCoupon` singleton.
     */
    public void updateBadge() {
        {
            View cart_badge_layout = itemView.findViewById(R.id.cart_badge_layout);
            AutofitTextView cart_badge_count = (AutofitTextView) itemView.findViewById(R.id.cart_badge_count);

            // If either cart badge view is absent from this layout, the method returns here, so
            // the coupon badge below is not updated either.
            if(cart_badge_layout == null || cart_badge_count == null) return;

            UserInfo userInfo = UserInfo.get(context);
            // The check reads the `cart` field while the text uses `getCart()`. The layout is made
            // visible only when it was INVISIBLE, but the count text is rewritten in both
            // branches.
            if(userInfo.cart > 0) {
                if(cart_badge_layout.getVisibility() == View.INVISIBLE) {
                    cart_badge_layout.setVisibility(View.VISIBLE);
                    cart_badge_count.setText(String.valueOf(userInfo.getCart()));
                } else {
                    cart_badge_count.setText(String.valueOf(userInfo.getCart()));
                }
            } else {
                cart_badge_layout.setVisibility(View.INVISIBLE);
            }
        }

        View coupon_list_badge_layout = itemView.findViewById(R.id.coupon_list_badge_layout);
        AutofitTextView coupon_list_badge_count = (AutofitTextView)itemView.findViewById(R.id.coupon_list_badge_count);
        if(coupon_list_badge_layout != null && coupon_list_badge_count != null) {
            // A count of zero or less hides the coupon badge, and any positive count is shown as
            // plain digits, for example 3 shows "3".
            int count = MyCoupon.instance().getCouponCount();
            if(count <= 0) {
                coupon_list_badge_layout.setVisibility(View.INVISIBLE);
            } else {
                coupon_list_badge_layout.setVisibility(View.VISIBLE);
                coupon_list_badge_count.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Only ever shows the coupon list row. No code here hides it again, so once enabled it stays
     * visible for this view.
     */
    public void enableCouponMenuCheck() {
        View view = itemView.findViewById(R.id.menu_coupon_list);
        if(view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives every menu row the same listener, so `onClick` tells the rows apart by view id.
     */
    public void setOnClickListener() {
        LinearLayout layout_menu = (LinearLayout)itemView.findViewById(R.id.layout_menu);
        // A missing `layout_menu` means this item view is not the menu layout, and nothing is
        // wired. When it exists, the nine rows below are expected to exist too.
        if(layout_menu == null) return;

        LinearLayout menu_wish_list = (LinearLayout)itemView.findViewById(R.id.menu_wish_list);
        LinearLayout menu_order_list = (LinearLayout)itemView.findViewById(R.id.menu_order_list);
        LinearLayout menu_easy_pay = (LinearLayout)itemView.findViewById(R.id.menu_easy_pay);
        LinearLayout menu_order_status = (LinearLayout)itemView.findViewById(R.id.menu_order_status);
        LinearLayout menu_cs = (LinearLayout)itemView.findViewById(R.id.menu_cs);
        LinearLayout menu_notice = (LinearLayout)itemView.findViewById(R.id.menu_notice);
        LinearLayout menu_f_and_q = (LinearLayout)itemView.findViewById(R.id.menu_f_and_q);
        LinearLayout menu_service_info = (LinearLayout)itemView.findViewById(R.id.menu_service_info);
        LinearLayout menu_event = (LinearLayout)itemView.findViewById(R.id.menu_event);

        menu_wish_list.setOnClickListener(this);
        menu_order_list.setOnClickListener(this);
        menu_easy_pay.setOnClickListener(this);
        menu_order_status.setOnClickListener(this);
        menu_cs.setOnClickListener(this);
        menu_notice.setOnClickListener(this);
        menu_f_and_q.setOnClickListener(this);
        menu_service_info.setOnClickListener(this);
        menu_event.setOnClickListener(this);


    }

    public void setCouponBadgeVisible() {
        UserInfo userInfo = UserInfo.get(context);
        userInfo.getMark_new_coupon();
    }

    @Override
    public void onClick(View view) {
        // The main activity is fetched up front because `overridePendingTransition` must run on
        // the activity right after `startActivity` for the slide animation to apply.
        MainActivity activity = MainActivity.getActivity();

        switch(view.getId()) {
            case R.id.menu_wish_list:
            {
                Intent intent = new Intent(context, WishListMain.class);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
                break;

            case R.id.menu_order_list:
            {
                // Does not start an activity. The listener receives a `MY_ORDER` recipe and shows
                // that content as the next item.
                eventListener.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
            }
                break;

            case R.id.menu_easy_pay:
            {
                //간편결제 클릭
                MainActivity mainActivity = MainActivity.getActivity();
                // Opens the purchase screen on the easy-pay list, then records a screen-view
                // analytics event.
                mainActivity.goPurchaseMain(Recipe.ContentType.EASY_PAY_LIST, -1);

                FAUtil.getInstance().sendFA_screen_view("간편결제 관리");
            }
                break;

            case R.id.menu_order_status:
            {
                // The screen view is logged as soon as the row is tapped, whether or not the
                // request below finds any entries.
                requestCSList();
                FAUtil.getInstance().sendFA_screen_view("교환 반품 취소 내역");
            }
            break;

            case R.id.menu_cs:
            {
                //카카오톡 열기...
                boolean isKakaoTalk = true;

                try {
                    // `getPackageInfo` throws `NameNotFoundException` when the chat app package is
                    // not installed, which is how `isKakaoTalk` becomes false.
                    context.getPackageManager().getPackageInfo("com.kakao.talk", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    isKakaoTalk = false;
                }
                if(isKakaoTalk) {
                    MLAlertDialog.requestKakao(context, false, "main");
                } else {
                    // When the package is missing, the dialog's action opens the app's store page
                    // through a `market:` URI instead of the chat.
                    MLAlertDialog.requestPlayStoreToKakao(MainActivity.getActivity(), "최신버전의 카카오톡이 필요합니다", new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.kakao.talk&hl=ko"));
                            context.startActivity(intent);
                        }
                    });
                }
            }
            break;

            case R.id.menu_notice:
            {
                {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("title", "공지사항");
                    // The server base comes from the `wifetable.server` system property, with a
                    // built-in fallback, and the path carries a `platform=app` query. The FAQ and
                    // events rows below build their URLs the same way.
                    intent.putExtra("url", System.getProperty("wifetable.server", "https://shop.example") + "/notice?platform=app");

                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }
            break;

            case R.id.menu_f_and_q:
            {
                {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("title", "자주 묻는 질문");
                    intent.putExtra("url", System.getProperty("wifetable.server", "https://shop.example") + "/faq?platform=app");

                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }
            break;

            case R.id.menu_service_info:
            {
                Intent intent = new Intent(context, ServiceInfoMain.class);
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
            break;

            case R.id.menu_event:
            {
                {
                    Intent intent = new Intent(context, RedirectActivity.class);
                    // The `type` extra tells `RedirectActivity` to host the page in a web view
                    // fragment instead of starting `WebviewActivity` directly.
                    intent.putExtra("type", "redirect_webview_fragment");
                    intent.putExtra("url", System.getProperty("wifetable.server", "https://shop.example") + "/events?platform=app");
                    intent.putExtra("title", "이벤트");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            }
            break;
            default: break;
        }
    }

    /**
     * Loads the exchange, return and cancel list before navigating, so an empty history gets an
     * alert instead of an empty screen.
     */
    private void requestCSList() {
        UserInfo info = UserInfo.get(context);
        // With no valid login, nothing is requested and the tap gives no feedback.
        if(!info.isValid()) return;

        Call<CSResult> call = RestClient.getClient().getCSList(info.provider, info.userId, info.accessToken, Api.getVersion(context), Api.app_market);
        // The call goes through `APIHelper` with a retry count of 3. Each outcome reports back
        // through `APIHelper.SUCCESS` or `APIHelper.FAIL`.
        APIHelper.enqueueWithRetry(call, 3, new Callback<CSResult>() {
            @Override
            public void onResponse(Call<CSResult> call, Response<CSResult> response) {
                if (response.isSuccessful()) {
                    CSResult result = response.body();
                    // A response only counts as a result when the HTTP status is successful, the
                    // body is non-null and its `success` flag is set. Every other path ends in the
                    // same failure toast.
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // A non-empty list moves to the CS list content. An empty list shows a
                        // one-button alert, which needs `context` to be an `Activity` for the
                        // cast.
                        if (result.data.size() > 0) {
                            eventListener.setNextItem(new Recipe(Recipe.ContentType.SHOP_CS_LIST));
                        } else {
                            PMDialog.showAlert_P_single((Activity) context, "교환/반품/취소 신청 내역이 없습니다", "확인");
                        }
                    }
                    else {
                        APIHelper.FAIL(call);
                        SquareToast.show(context, "교환/반품/취소 내역 요청 실패", Toast.LENGTH_SHORT);
                    }
                } else {
                    APIHelper.FAIL(call);
                    SquareToast.show(context, "교환/반품/취소 내역 요청 실패", Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailure(Call<CSResult> call, Throwable t) {
                // Network errors, and failures after the retries, end here with the same toast as
                // an unsuccessful response.
                APIHelper.FAIL(call);
                SquareToast.show(context, "교환/반품/취소 내역 요청 실패", Toast.LENGTH_SHORT);
            }
        });
    }
}
