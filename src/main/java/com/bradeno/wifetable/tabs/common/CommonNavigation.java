/*
 * Drives the bottom bar shared by the main tabs and the content viewer. setType picks either the
 * recipe action strip or one labelled action button, and bind attaches the click listeners. A tap
 * on the button is routed by the shown item's content type to the shop option, payment, order
 * edit, cancel, exchange or refund flow. Each flow fetches the current Recipe from the host
 * fragment, or from a ContentViewMain context, at the moment it runs. Order flows check fields,
 * confirm through PMDialog, send a call through APIHelper.enqueueWithRetry with a count of 3, then
 * show a toast or alert.
 */
package com.bradeno.wifetable.tabs.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.Buyer;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.OrderCancelResult;
import com.bradeno.wifetable.models.OrderChangeResult;
import com.bradeno.wifetable.models.OrderDealer;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.OrderProductOption;
import com.bradeno.wifetable.models.OrderRefundResult;
import com.bradeno.wifetable.models.OrderUpdateResult;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.User;
import com.bradeno.wifetable.models.UserAddress;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.ContentViewMain;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.shop.ShopMain;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.util.FAUtil;

import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 전 메인 탭에서 공통 사용하는 bottom navigation이다.
public class CommonNavigation {
    /**
     * Host screen, checked with instanceof to decide whether summary, comment and login go to
     * MainActivity or ContentViewMain; also used for colours and the version lookup.
     */
    private Context context;
    /**
     * Host tab; most paths cast it to a concrete tab class or to BaseMain to read the current
     * item, its product options and the pager.
     */
    Fragment fragment;
    /**
     * Root layout holding both bottom variants; every view lookup in this class goes through it.
     */
    public View view;
    /**
     * Background behind the bottom button, found by bind and tinted by setEnable; it stays null
     * until bind runs, so tinting has no effect before then.
     */
    public View bg;
    /**
     * The view that hideNavigation and showNavigation translate: the recipe strip for the two VIEW
     * types, the action button for the other five.
     */
    public View bottom;
    /**
     * Height in dp that hideNavigation slides bottom down by: 43 for the recipe strip and 60 for
     * the action button, reassigned by each setType call.
     */
    private float    maxHeight   = 43.0f;
    /**
     * Last pixel offset computed from maxHeight in hideNavigation.
     */
    private float    naviHeight  = 0.0f;
    /**
     * True after hideNavigation and false after showNavigation; setHideNavigation changes only
     * this flag, not the view.
     */
    private boolean  hideNavigation = false;
    /**
     * While false, clickBottom ignores taps on the action button; set through setEnable, usually
     * from setType.
     */
    private boolean  enable = true;

    /**
     * Last type passed to setType; clickBottom routes taps by the recipe's content type, not by
     * this field.
     */
    NavType type;

    /**
     * VIEW shows the recipe strip and VIEW_NONE hides both variants; the other five show the
     * action button with a label of their own.
     */
    public enum NavType {
        NAV_TYPE_VIEW,
        NAV_TYPE_VIEW_NONE,
        NAV_TYPE_SHOP,
        NAV_TYPE_EDIT,
        NAV_TYPE_CHANGE,
        NAV_TYPE_REFUND,
        NAV_TYPE_CANCEL
    };

    /**
     * Only stores references; no views are looked up until bind or setType runs.
     */
    public CommonNavigation(Context context, Fragment fragment, View view) {
        this.context = context;
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Switches which bottom view is visible and tracked, then always shows it and applies enable.
     * Example: NAV_TYPE_CANCEL sets maxHeight to 60, makes bottom_button visible and the tracked
     * bottom, hides layout_view, and labels the button with the cancel string.
     */
    public void setType(NavType type, boolean enable) {
        this.type = type;

        if (type == NavType.NAV_TYPE_VIEW) {
            maxHeight   = 43.0f;
            bottom      = this.view.findViewById(R.id.layout_view);
            this.view.findViewById(R.id.layout_view).setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden button's space in the layout, unlike GONE.
            this.view.findViewById(R.id.bottom_button).setVisibility(View.INVISIBLE);
        }
        else if (type == NavType.NAV_TYPE_VIEW_NONE) {
            maxHeight   = 43.0f;
            // bottom still points at the strip so hide and show keep working, even though neither
            // variant is visible.
            bottom      = this.view.findViewById(R.id.layout_view);
            this.view.findViewById(R.id.layout_view).setVisibility(View.INVISIBLE);
            this.view.findViewById(R.id.bottom_button).setVisibility(View.INVISIBLE);
        }
        else {
            // The action button is taller than the strip, so it needs the larger hide offset.
            maxHeight   = 60.0f;
            bottom      = this.view.findViewById(R.id.bottom_button);
            this.view.findViewById(R.id.layout_view).setVisibility(View.INVISIBLE);
            this.view.findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
            TextView    button_text = this.view.findViewById(R.id.bottom_button_text);

            // A layout without the label view still gets the button shown, just without a new
            // text.
            if (button_text != null) {
                String  sText       = "";
                switch (type) {
                    case NAV_TYPE_SHOP      :
                        sText   = StringResManager.instance().getString(R.string.button_text_shop_buy);
                        break;
                    case NAV_TYPE_EDIT      :
                        sText   = StringResManager.instance().getString(R.string.button_text_edit);
                        break;
                    case NAV_TYPE_CHANGE    :
                        sText   = StringResManager.instance().getString(R.string.button_text_change);
                        break;
                    case NAV_TYPE_REFUND    :
                        sText   = StringResManager.instance().getString(R.string.button_text_refund);
                        break;
                    case NAV_TYPE_CANCEL    :
                        sText   = StringResManager.instance().getString(R.string.button_text_cancel);
                        break;
                    // VIEW and VIEW_NONE are taken by the branches above, so every type reaching
                    // this switch has its own case and this buy-label fallback is not reached with
                    // the current values.
                    default:
                        sText   = StringResManager.instance().getString(R.string.button_text_shop_buy);
                        break;
                }
                button_text.setText(sText);
            }
        }

        // Resets the newly tracked bottom view to translation 0 and clears the hidden flag, so a
        // type change always starts visible.
        showNavigation();
        // Stores the flag and tints bg when bind has already found it.
        setEnable(enable);
    }

    public void bind() {
        // Without a host fragment or root view nothing is looked up or bound. Otherwise bg is
        // found, bottom is pointed back at the recipe strip, and each listener is attached only if
        // its view exists in this layout, so a layout with only one bottom variant still binds.
        if (fragment == null || view == null)
            return;

        // bottom navigation bg
        bg          = view.findViewById(R.id.bottom_button_bg);

        // 레시피 버튼
        bottom      = view.findViewById(R.id.layout_view);

        // 레시피 버튼 > 요약
        View        summary     = view.findViewById(R.id.bottom_navigation_summary);
        // Handlers call back into this object, so each tap reads the host's current item at tap
        // time, not at bind time.
        if (summary != null) {
            summary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSummary();
                }
            });
        }

        // 레시피 버튼 > 댓글
        View        comment     = view.findViewById(R.id.bottom_navigation_comment);
        if (comment != null) {
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onComment();
                }
            });
        }

        // 레시피 버튼 > 공유
        View        share       = view.findViewById(R.id.bottom_navigation_share);
        if (share != null)
            share.setOnClickListener((View v) -> { onShare(); });

        // 주문 버튼 클릭
        View        bottom      = view.findViewById(R.id.bottom_button);
        // This local shadows the field, so the field bottom keeps the recipe strip found above
        // until setType reassigns it.
        if (bottom != null)
            bottom.setOnClickListener((View v) -> { clickBottom(); } );
    }

    // 레시피 요약 클릭
    private void onSummary() {
        // Opens the summary popup for the current recipe, but only when it has JSON content. A
        // screen-view event is logged first. ContentViewMain is checked before MainActivity, and
        // any other context gets no popup.
        if (fragment == null)
            return;

        Recipe  recipe  = getCurrentRecipe();

        if (recipe == null || recipe.jsonRecipe == null)
            return;

        // The event name is the Korean label, a pipe and the recipe title, so a recipe titled Soup
        // is logged as label|Soup.
        FAUtil.getInstance().sendFA_screen_view("레시피 요약|" + recipe.title);

        // view content popup
        if (context instanceof ContentViewMain) {
            ((ContentViewMain) context).showSummaryPopup(recipe.jsonRecipe, recipe.title);
        }
        // main tab content popup
        else if (context instanceof  MainActivity) {
            ((MainActivity) context).showSummaryPopup(recipe.jsonRecipe, recipe.title);
        }
    }

    // 댓글 클릭
    private void onComment() {
        // Needs both a context and a host fragment before reading the current recipe.
        if (context == null)
            return;
        if (fragment == null)
            return;

        // Logged-in users get the comment screen for the current recipe, identified by title,
        // token and the publisher id turned into a string. Anyone else gets the login screen, for
        // which context is cast to Activity.
        if (Api.isLogin()) {
            Recipe  recipe = getCurrentRecipe();

            if (recipe != null) {
                // Logging and navigation happen only when a current recipe exists; a null recipe
                // ends the tap silently.
                FAUtil.getInstance().sendFA_screen_view("레시피 댓글|" + recipe.title);

                if (context instanceof  MainActivity)
                    ((MainActivity)context).onClickReply(recipe.title, recipe.token, String.valueOf(recipe.publisher.id));
                else if (context instanceof ContentViewMain)
                    ((ContentViewMain)context).onClickReply(recipe.title, recipe.token, String.valueOf(recipe.publisher.id));
            }
        }
        else {
            Api.showLogin((Activity)context);
        }
    }

    // 공유 클릭
    private void onShare() {
        // ContentViewFragment shares on its own; every other host fragment is cast to BaseMain and
        // asked to share.
        if (fragment == null)
            return;

        if (fragment instanceof ContentViewFragment)
            ((ContentViewFragment)fragment).share();
        else
            ((BaseMain)fragment).share();
    }

    // 레시피 버튼 클릭
    private void clickBottom() {
        // Entry point for the action button. Taps are ignored while disabled. An invalid UserInfo
        // gets the login screen. A valid user's tap is dispatched by the current recipe's content
        // type. Without a MainActivity, a current recipe or a listed type, nothing happens.
        if (!enable)
            return;

        MainActivity activity	    = MainActivity.getActivity();
        UserInfo user 			    = UserInfo.get(context);

        if (user.isValid()) {
            // A null current recipe gives a null type, which ends the tap at the check below.
            Recipe.ContentType  type    = getCurrentRecipe() != null ? getCurrentRecipe().getContentType() : null;

            if (activity == null || type == null)
                return;

            switch (type) {
                // shop detail pager
                case SHOP_DETAIL    :
                    onShopDetail();
                    break;
                // shop order pager
                case SHOP_ORDER     :
                    onShopOrder();
                    break;
                // order modify
                case ORDER_EDIT     :
                    onOrderEdit();
                    break;
                // order cancel
                case ORDER_CANCEL   :
                    onOrderCancel();
                    break;
                // order change
                case ORDER_CHANGE   :
                    onOrderChange();
                    break;
                // order refund
                case ORDER_REFUND   :
                    onOrderRefund();
                    break;
                // Content types outside the six order and shop types, such as plain recipes, leave
                // the button without an action.
                default             :
                    break;
            }
        }
        else {
            Api.showLogin((Activity)context);
        }
    }

    // content pager - shop detail
    private void onShopDetail() {
        // Opens the option picker for the recipe id only when the host tab returns a non-empty
        // option list; a null or empty list ignores the tap.
        Recipe  recipe  = getCurrentRecipe();

        if (recipe != null) {
            List<ProductOption>	options	= getProductOptions();

            if (options != null && options.size() > 0)
                MainActivity.getActivity().showOptionFragment(fragment, recipe.id, getProductOptions());
        }
    }

    // content pager - shop order touch -> payment
    private void onShopOrder() {
        // Builds a Buyer payment request from the current recipe and hands it to execPayments.
        // When the recipe's buyer has is_new_tab, the request takes the buyer form fields.
        // Otherwise it takes the user's first saved address.
        Recipe  recipe  = getCurrentRecipe();

        if (recipe != null) {
            Buyer params = null;

            // add payment new tab type
            if (recipe.buyer.is_new_tab) {
                // If validation fails, params stays null, and execPayments reacts to null by
                // showing the buyer check alert.
                if (isValidPurchase()) {
                    User	    user	    = getCurrentRecipe().userAddress.user;
                    JSONArray   options     = getCurrentRecipe().options;

                    params = new Buyer();

                    params.pay_method       = getCurrentRecipe().buyer.pay_method;
                    // The email comes from the account user; the names, phones and address come
                    // from the buyer form.
                    params.email            = user.email;

                    params.tel1             = getCurrentRecipe().buyer.tel1;
                    params.tel2             = getCurrentRecipe().buyer.tel2;
                    params.buyer_name       = getCurrentRecipe().buyer.buyer_name;
                    params.taker_name       = getCurrentRecipe().buyer.taker_name;
                    params.addr1            = getCurrentRecipe().buyer.addr1;
                    params.addr2            = getCurrentRecipe().buyer.addr2;
                    params.use_address      = getCurrentRecipe().buyer.use_address;

                    params.postcode         = getCurrentRecipe().buyer.postcode;
                    params.delivery_memo    = getCurrentRecipe().buyer.delivery_memo;

                    // buyer_tel is taken from the account user, not from the form's phone fields.
                    params.buyer_tel        = user.buyer_tel;

                    // Options are sent as the JSON array's text form; a two-item array becomes one
                    // string such as [{...},{...}].
                    params.products_options = options.toString();

                    params.amount           = getCurrentRecipe().finalPrice;
                }
            }
            // add payment direct payment type
            else {
                // Direct payment needs the agreement flag before anything else; without it an
                // alert is shown and no request is built.
                if (!getCurrentRecipe().buyer.pay_agree) {
                    PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_pay_agree), "확인");
                    return;
                }

                UserAddress             userAddress = getCurrentRecipe().userAddress;
                User	                user	    = getCurrentRecipe().userAddress.user;
                JSONArray               options     = getCurrentRecipe().options;

                params = new Buyer();

                params.pay_method       = getCurrentRecipe().buyer.pay_method;
                params.email            = user.email;

                // Takes index 0 of the saved address list, so at least one saved address is
                // required; get on an empty list throws.
                Address address         = userAddress.address.get(0);

                params.buyer_tel        = address.tel1;
                params.tel1             = address.tel1;
                params.tel2             = address.tel2;
                // The saved recipient name fills both the buyer and taker fields, as tel1 fills
                // both buyer_tel and tel1.
                params.buyer_name       = address.taker_name;
                params.taker_name       = address.taker_name;
                params.addr1            = address.addr1;
                params.addr2            = address.addr2;
                params.postcode         = address.postcode;
                params.delivery_memo    = address.delivery_memo;
                // use_address is set to true because this address always comes from the saved
                // list.
                params.use_address      = true;

                params.products_options = options.toString();

                params.amount           = getCurrentRecipe().finalPrice;
            }

            // params is null only on the new-tab path after failed validation.
            execPayments(params);
        }
    }

    // 주문 수정 클릭
    private void onOrderEdit() {
        // Saves delivery changes to the current order after validation and confirmation. A recipe
        // with an orderDetail is required. is_modify false means nothing was changed, which is
        // reported as a short toast.
        Recipe  recipe  = getCurrentRecipe();

        if (recipe != null && recipe.orderDetail != null) {
            OrderDetail orderDetail 	= recipe.orderDetail;

            if (!orderDetail.is_modify) {
                SquareToast.show(MainActivity.getActivity(), "변경사항이 없습니다.", Toast.LENGTH_SHORT);
                return;
            }

            if (!isValidEdit(orderDetail)) {
                return;
            }

            // The confirm callback re-reads the login and the order detail when the user confirms,
            // so the values sent are those current at that moment.
            PMDialog.showAlert_P(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_order_edit_msg_confirm), "취소", "확인", () -> {
                UserInfo 	user 		= UserInfo.get(MainActivity.getContext());

                if (!user.isValid())
                    return;

                OrderDetail detail	= getCurrentRecipe().orderDetail;

                if (detail != null) {
                    // Each phone is sent as its three parts joined by hyphens, but only when all
                    // three parts are non-empty; otherwise an empty string is sent. Parts 010,
                    // 1234, 5678 give 010-1234-5678, while a missing middle part gives an empty
                    // string.
                    String	p1	= "";
                    String	p2	= "";

                    // 전화번호 처리부분
                    if (!Api.nullOrEmpty(detail.t1p1) &&
                            !Api.nullOrEmpty(detail.t1p2) &&
                            !Api.nullOrEmpty(detail.t1p3))
                        p1	= detail.t1p1 + "-" + detail.t1p2 + "-" + detail.t1p3;

                    if (!Api.nullOrEmpty(detail.t2p1) &&
                            !Api.nullOrEmpty(detail.t2p2) &&
                            !Api.nullOrEmpty(detail.t2p3))
                        p2	= detail.t2p1 + "-" + detail.t2p2 + "-" + detail.t2p3;

                    // The order fields go out with the app version and market; 3 is the retry
                    // count handed to APIHelper.
                    APIHelper.enqueueWithRetry(RestClient.getClient().orderUpdate(
                            user.provider,
                            user.userId,
                            user.accessToken,
                            detail.id,
                            detail.addr1,
                            detail.addr2,
                            p1,
                            p2,
                            detail.postcode,
                            detail.taker_name,
                            detail.delivery_memo,
                            Api.getVersion(MainActivity.getActivity()),
                            Api.app_market),
                            3,
                            new Callback<OrderUpdateResult>() {
                                @Override
                                public void onResponse(Call<OrderUpdateResult> call, Response<OrderUpdateResult> response) {
                                    // success=true shows the success toast and success=false shows
                                    // the server's err_msg. A non-2xx status or a transport
                                    // failure shows the generic edit failure text. Each outcome is
                                    // reported to APIHelper as SUCCESS or FAIL.
                                    if (response.isSuccessful()) {
                                        OrderUpdateResult result = response.body();

                                        if (result != null && result.success) {
                                            APIHelper.SUCCESS(call);

                                            SquareToast.show(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_order_edit_msg_success), Toast.LENGTH_SHORT);
                                        }
                                        else {
                                            APIHelper.FAIL(call);
                                            SquareToast.show(MainActivity.getActivity(), result.err_msg, Toast.LENGTH_SHORT);
                                        }
                                    }
                                    else {
                                        String	err	= StringResManager.instance().getString(R.string.alert_order_edit_msg_fail);
                                        SquareToast.show(MainActivity.getActivity(), err, Toast.LENGTH_SHORT);
                                        APIHelper.FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<OrderUpdateResult> call, Throwable t) {
                                    String	err	= StringResManager.instance().getString(R.string.alert_order_edit_msg_fail);
                                    SquareToast.show(MainActivity.getActivity(), err, Toast.LENGTH_SHORT);
                                    APIHelper.FAIL(call);
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Checks the required delivery fields in order: recipient name, all three parts of the first
     * phone, detailed address. The first one missing raises an alert and returns false, so the
     * user sees one message at a time. The second phone, addr1 and postcode are not checked here.
     */
    private boolean isValidEdit(OrderDetail orderDetail) {
        MainActivity	activity	= MainActivity.getActivity();

        if (Api.nullOrEmpty(orderDetail.taker_name)) {
            PMDialog.showAlert_P_single(activity, "받는분을 확인해 주세요.", "확인");
            return false;
        }

        if (Api.nullOrEmpty(orderDetail.t1p1) || Api.nullOrEmpty(orderDetail.t1p2) || Api.nullOrEmpty(orderDetail.t1p3)) {
            PMDialog.showAlert_P_single(activity, "연락처를 확인해 주세요.", "확인");
            return false;
        }

        if (Api.nullOrEmpty(orderDetail.addr2)) {
            PMDialog.showAlert_P_single(activity, "상세주소를 확인해 주세요.", "확인");
            return false;
        }

        return true;
    }

    // 결제상태값이 있는지 확인한다
    private boolean isPaid(OrderDetail orderDetail) {
        // Reports whether any option of any product of any dealer has status paid. A null detail
        // or a null dealer list counts as unpaid.
        if (orderDetail == null || orderDetail.orders_dealers == null)
            return false;

        for (OrderDealer dealer : orderDetail.orders_dealers) {
            for (OrderProduct product : dealer.orders_products) {
                for (OrderProductOption option : product.orders_products_options) {
                    // The comparison is exact and case-sensitive, so only the lowercase value
                    // matches.
                    if (option.status.equals("paid"))
                        return true;
                }
            }
        }
        return false;
    }

    // 주문 취소 버튼 클릭
    private void onOrderCancel() {
        // Cancels the current order after confirmation. When the order used a virtual account
        // (non-empty vbank) and something is paid, refund bank, account and holder must be filled
        // in first, and the cancel call then carries them.
        Recipe  recipe  = getCurrentRecipe();

        if (recipe != null && recipe.orderDetail != null) {
            OrderDetail 	orderDetail 	= recipe.orderDetail;
            final MainActivity	activity		= MainActivity.getActivity();

            // Computed once here; the confirm callback reuses this value and the orderDetail
            // captured now instead of reading them again.
            boolean         paid            = isPaid(orderDetail);

            if (orderDetail.vbank != null && !orderDetail.vbank.isEmpty() && paid) {
                // The value hint counts as no bank chosen, just like null or empty.
                if (orderDetail.refund_bank == null || orderDetail.refund_bank.isEmpty() || orderDetail.refund_bank.equals("hint")) {
                    String txt = "선택된 은행이 없습니다!\n확인 바랍니다.";
                    PMDialog.showAlert_P_single(activity, txt, "확인");
                    return;
                }

                if (orderDetail.refund_account == null || orderDetail.refund_account.isEmpty()) {
                    String txt = "계좌번호를 입력해야 합니다.\n확인 바랍니다.";
                    PMDialog.showAlert_P_single(activity, txt, "확인");
                    return;
                }

                if (orderDetail.refund_holder == null || orderDetail.refund_holder.isEmpty()) {
                    String txt = "예금주명을 입력해야 합니다.\n확인 바랍니다.";
                    PMDialog.showAlert_P_single(activity, txt, "확인");
                    return;
                }
            }

            PMDialog.showAlert_P(activity, "주문을 취소 하시겠습니까?", "취소", "확인", () -> {
                UserInfo user = UserInfo.get(MainActivity.getActivity());

                // The same vbank-and-paid test picks the endpoint, so the refund fields are sent
                // exactly when they were checked above.
                APIHelper.enqueueWithRetry(
                        (orderDetail.vbank != null && !orderDetail.vbank.isEmpty() && paid) ?
                                RestClient.getClient().orderCancelWithBank(
                                        user.provider,
                                        user.userId,
                                        user.accessToken,
                                        orderDetail.id,
                                        orderDetail.refund_bank,
                                        orderDetail.refund_account,
                                        orderDetail.refund_holder,
                                        Api.getVersion(activity),
                                        Api.app_market)
                                :
                                RestClient.getClient().orderCancel(
                                        user.provider,
                                        user.userId,
                                        user.accessToken,
                                        orderDetail.id,
                                        Api.getVersion(activity),
                                        Api.app_market)
                        ,
                        3,
                        new Callback<OrderCancelResult>() {
                            @Override
                            public void onResponse(Call<OrderCancelResult> call, Response<OrderCancelResult> response) {
                                if (response.isSuccessful()) {
                                    OrderCancelResult	result	= response.body();

                                    if (result != null && result.success) {
                                        APIHelper.SUCCESS(call);

                                        // The completion dialog is posted 240 ms later through a
                                        // Handler on the calling thread's looper. On a MoreMain
                                        // host, its confirm button switches the bar to
                                        // NAV_TYPE_VIEW_NONE and calls gotoMyHome.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                PMDialog.showAlert_P(activity, StringResManager.instance().getString(R.string.alert_order_cancel_complete), "취소", "확인", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (fragment instanceof MoreMain) {
                                                            ((MoreMain) fragment).mNavigation.setType(NavType.NAV_TYPE_VIEW_NONE, true);
                                                            ((MoreMain) fragment).gotoMyHome();
                                                        }
                                                    }
                                                });
                                            }
                                        }, 240);
                                    }
                                    else {
                                        // A refusal from the server shows its err_msg in an alert,
                                        // while an HTTP error or a transport failure shows a short
                                        // failure toast.
                                        APIHelper.FAIL(call);
                                        PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                                    }
                                }
                                else {
                                    APIHelper.FAIL(call);
                                    String	err	= "주문취소 요청실패!";
                                    SquareToast.show(activity, err, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onFailure(Call<OrderCancelResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                                String	err	= "주문취소 요청실패!";
                                SquareToast.show(activity, err, Toast.LENGTH_SHORT);
                            }
                        }
                );
            });
        }
    }

    // 교환접수 클릭
    private void onOrderChange() {
        // Submits an exchange for the selected options of the current order. Checks run in order:
        // an order detail is present, at least one option is selected, the reason is neither empty
        // nor hint, and a memo is given when the reason is etc. memo and option default to empty
        // strings when null.
        Recipe  recipe  = getCurrentRecipe();

        if (recipe != null) {
            OrderDetail orderDetail 	= recipe.orderDetail;
            final MainActivity activity		= MainActivity.getActivity();

            if (orderDetail == null) {
                String	err	= "주문 정보가 없습니다!\n확인 바랍니다.";
                PMDialog.showAlert_P_single(activity, err, "확인");
                return;
            }

            // These values are read once here and reused unchanged by the confirm callback.
            String	reason  = orderDetail.reason;
            String	memo    = orderDetail.reason_memo == null ? "" : orderDetail.reason_memo;
            String  option  = orderDetail.products_options == null ? "" : orderDetail.products_options;

            if (orderDetail.products_options_count <= 0) {
                PMDialog.showAlert_P_single(activity, "교환하실 상품을 선택해주세요.", "확인");
                return;
            }

            if (Api.nullOrEmpty(reason) || reason.equals("hint")) {
                PMDialog.showAlert_P_single(activity, "교환구분 항목을 선택해 주세요.", "확인");
                return;
            }

            if (reason.equals("etc") && Api.nullOrEmpty(memo)) {
                PMDialog.showAlert_P_single(activity, "상세사유를 입력해 주세요.", "확인");
                return;
            }

            PMDialog.showAlert_P(activity, "교환접수를 하시겠습니까?", "취소", "확인", () -> {
                UserInfo user = UserInfo.get(activity);

                // Retry count 3; the version lookup uses context rather than the activity.
                APIHelper.enqueueWithRetry(RestClient.getClient().orderChange(user.provider, user.userId, user.accessToken, orderDetail.id, option, reason, memo, Api.getVersion(context), Api.app_market), 3, new Callback<OrderChangeResult>() {
                    @Override
                    public void onResponse(Call<OrderChangeResult> call, Response<OrderChangeResult> response) {
                        if (response.isSuccessful()) {
                            OrderChangeResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);

                                String	err	= "교환요청이 접수되었습니다.";
                                PMDialog.showAlert_P_single(activity, err, "확인");

                                // Unlike cancel, the return to home happens right after the
                                // success alert is shown, and only on a MoreMain host.
                                if (fragment instanceof MoreMain) {
                                    ((MoreMain) fragment).mNavigation.setType(NavType.NAV_TYPE_VIEW_NONE, true);
                                    ((MoreMain) fragment).gotoMyHome();
                                }
                            }
                            else {
                                APIHelper.FAIL(call);
                                PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                            }
                        }
                        else {
                            APIHelper.FAIL(call);
                            String	err	= "교환접수 실패!";
                            PMDialog.showAlert_P_single(activity, err, "확인");
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderChangeResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        String	err	= "교환접수 실패!";
                        PMDialog.showAlert_P_single(activity, err, "확인");
                    }
                });
            });
        }
    }

    // 반품 클릭
    private void onOrderRefund() {
        // Runs the same checks as exchange, plus refund bank, account and holder when the order
        // used a virtual account. Unlike cancel, these refund fields are required whenever vbank
        // is set, paid or not, and hint is not treated as an empty bank here.
        Recipe  recipe  = getCurrentRecipe();

        if (recipe != null) {
            OrderDetail orderDetail	= recipe.orderDetail;
            final MainActivity activity	= MainActivity.getActivity();

            if (orderDetail == null) {
                String	err	= "주문 정보가 없습니다!\n확인 바랍니다.";
                PMDialog.showAlert_P_single(activity, err, "확인");
                return;
            }

            String	reason  = orderDetail.reason;
            String	memo    = orderDetail.reason_memo == null ? "" : orderDetail.reason_memo;
            String  option  = orderDetail.products_options == null ? "" : orderDetail.products_options;

            if (orderDetail.products_options_count <= 0) {
                PMDialog.showAlert_P_single(activity, "반품하실 상품을 선택해주세요.", "확인");
                return;
            }

            if (Api.nullOrEmpty(reason) || reason.equals("hint")) {
                PMDialog.showAlert_P_single(activity, "반품사유 항목을 선택해 주세요.", "확인");
                return;
            }

            if (reason.equals("etc") && Api.nullOrEmpty(memo)) {
                PMDialog.showAlert_P_single(activity, "상세사유를 입력해 주세요.", "확인");
                return;
            }

            if (orderDetail.vbank != null && !orderDetail.vbank.isEmpty()) {
                if (orderDetail.refund_bank == null || orderDetail.refund_bank.isEmpty()) {
                    String txt  = "선택된 은행이 없습니다!\n확인 바랍니다.";
                    PMDialog.showAlert_P_single(activity, txt, "확인");
                    return;
                }

                if (orderDetail.refund_account == null || orderDetail.refund_account.isEmpty()) {
                    String txt  = "은행계를 입력해야 합니다.\n확인 바랍니다.";
                    PMDialog.showAlert_P_single(activity, txt, "확인");
                    return;
                }

                if (orderDetail.refund_holder == null || orderDetail.refund_holder.isEmpty()) {
                    String txt  = "예금주명을 입력해야 합니다.\n확인 바랍니다.";
                    PMDialog.showAlert_P_single(activity, txt, "확인");
                    return;
                }
            }

            PMDialog.showAlert_P(activity, "반품접수 하시겠습니까?", "취소", "확인", () -> {
                UserInfo user = UserInfo.get(activity);

                // The vbank test picks the endpoint that also carries the refund bank details.
                APIHelper.enqueueWithRetry((orderDetail.vbank != null && !orderDetail.vbank.isEmpty()) ?
                                RestClient.getClient().orderRefundWithVBank(
                                        user.provider,
                                        user.userId,
                                        user.accessToken,
                                        orderDetail.id,
                                        option,
                                        reason,
                                        memo,
                                        orderDetail.refund_bank,
                                        orderDetail.refund_account,
                                        orderDetail.refund_holder,
                                        Api.getVersion(context),
                                        Api.app_market)
                                :
                                RestClient.getClient().orderRefund(
                                        user.provider,
                                        user.userId,
                                        user.accessToken,
                                        orderDetail.id,
                                        option,
                                        reason,
                                        memo,
                                        Api.getVersion(context),
                                        Api.app_market),
                        3,
                        new Callback<OrderRefundResult>() {
                            @Override
                            public void onResponse(Call<OrderRefundResult> call, Response<OrderRefundResult> response) {
                                if (response.isSuccessful()) {
                                    OrderRefundResult	result	= response.body();

                                    if (result != null && result.success) {
                                        APIHelper.SUCCESS(call);

                                        String	err	= "반품요청이 접수되었습니다.";
                                        PMDialog.showAlert_P_single(activity, err, "확인");

                                        // On a MoreMain host, a successful refund resets the bar
                                        // and returns to home in the same way as an exchange.
                                        if (fragment instanceof MoreMain) {
                                            ((MoreMain) fragment).mNavigation.setType(NavType.NAV_TYPE_VIEW_NONE, true);
                                            ((MoreMain) fragment).gotoMyHome();
                                        }
                                    }
                                    else {
                                        APIHelper.FAIL(call);
                                        PMDialog.showAlert_P_single(activity, result.err_msg, "확인");
                                    }
                                }
                                else {
                                    APIHelper.FAIL(call);
                                    String	err	= "반품 접수 실패!";
                                    PMDialog.showAlert_P_single(activity, err, "확인");
                                }
                            }

                            @Override
                            public void onFailure(Call<OrderRefundResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                                String	err	= "반품 접수 실패!";
                                PMDialog.showAlert_P_single(activity, err, "확인");
                            }
                        }
                );
            });
        }
    }

    // add payment method ( direct payment )
    private void execPayments(Buyer buyer) {
        // Opens the payment screen for the built Buyer. 240 ms later it moves the host pager back
        // to page 0 and hides that host's bottom bar. A null buyer shows the buyer check alert
        // instead.
        if (buyer != null) {
            MainActivity.getActivity().showPayments(buyer);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(0);

                    // The host is cast to BaseMain to reach the navigation it owns; the null check
                    // guards only a null fragment.
                    BaseMain    base        = ((BaseMain) fragment);

                    if (base != null) {
                        base.mNavigation.hideNavigation();
                    }
                }
            }, 240);
        }
        else {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_buyer), "확인");
        }
    }

    /**
     * Checks the new-tab purchase form in order: buyer and account user present, account buyer
     * name, form buyer name, all three n1 phone parts, postcode with addr1, addr2, then payment
     * agreement. It stops at the first failure with that field's alert. A current recipe with a
     * userAddress is required.
     */
    private boolean isValidPurchase() {
        Recipe      recipe  = getCurrentRecipe();
        Buyer       buyer   = recipe.buyer;
        User        user    = recipe.userAddress.user;

        if (buyer == null || user == null) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_buyer), "확인");
            return false;
        }

        if (user.buyer_name == null || user.buyer_name.isEmpty()) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_user_name), "확인");
            return false;
        }

        if (buyer.buyer_name == null || buyer.buyer_name.isEmpty()) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_buyer_name), "확인");
            return false;
        }

        if (buyer.n1_p1 == null || buyer.n1_p1.isEmpty() ||
                buyer.n1_p2 == null || buyer.n1_p2.isEmpty() ||
                buyer.n1_p3 == null || buyer.n1_p3.isEmpty()) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_buyer_tel), "확인");
            return false;
        }

        if (buyer.postcode == null || buyer.postcode.isEmpty() ||
                buyer.addr1 == null || buyer.addr1.isEmpty()) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_buyer_post), "확인");
            return false;
        }

        if (buyer.addr2 == null || buyer.addr2.isEmpty()) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_check_msg_buyer_addr), "확인");
            return false;
        }

        if (!buyer.pay_agree) {
            PMDialog.showAlert_P_single(MainActivity.getActivity(), StringResManager.instance().getString(R.string.alert_pay_agree), "확인");
            return false;
        }

        return true;
    }

    // current main tab
    private List<ProductOption> getProductOptions() {
        // Asks the host tab for the current item's product options; any other host gets null.
        if (fragment == null)
            return null;

        if (fragment instanceof HomeMain)
            return ((HomeMain)fragment).getProductOptions();
        else if (fragment instanceof RecipeMain)
            return ((RecipeMain)fragment).getProductOptions();
        else if (fragment instanceof KGuideMain)
            return ((KGuideMain)fragment).getProductOptions();
        else if (fragment instanceof ShopMain)
            return ((ShopMain)fragment).getProductOptions();
        else if (fragment instanceof MoreMain)
            return ((MoreMain)fragment).getProductOptions();

        return null;
    }

    // current cardview recipe
    private Recipe  getCurrentRecipe() {
        // Resolves the current item from whichever of the five tab types hosts the bar. Otherwise
        // it falls back to a ContentViewMain context, and returns null when neither applies.
        if (fragment == null)
            return null;

        if (fragment instanceof HomeMain) {
            return ((HomeMain)fragment).getCurrentRecipe();
        }
        else if (fragment instanceof RecipeMain) {
            return ((RecipeMain)fragment).getCurrentRecipe();
        }
        else if (fragment instanceof KGuideMain) {
            return ((KGuideMain)fragment).getCurrentRecipe();
        }
        else if (fragment instanceof ShopMain) {
            return ((ShopMain)fragment).getCurrentRecipe();
        }
        else if (fragment instanceof MoreMain) {
            return ((MoreMain)fragment).getCurrentRecipe();
        }
        else if (context instanceof ContentViewMain) {
            return ((ContentViewMain)context).getCurrentRecipe();
        }
        return null;
    }

    /**
     * Returns -1 without a host; otherwise the host pager's current page index.
     */
    private int getCurrentItem() {
        if (fragment == null)
            return -1;

        return ((BaseMain)fragment).pager.getCurrentItem();
    }

    /**
     * Does nothing without a host; otherwise moves the host pager, as execPayments does with index
     * 0.
     */
    private void setCurrentItem(int index) {
        if (fragment == null)
            return;

        ((BaseMain)fragment).pager.setCurrentItem(index);
    }

    /**
     * Slides bottom down by its own height so it leaves the screen, converting maxHeight from dp
     * to pixels with the display density; 60 dp at density 2.0 gives 120 px. Nothing changes when
     * MainActivity or its resources are unavailable. bottom must already be set by bind or
     * setType.
     */
    public void	hideNavigation() {
        MainActivity activity = MainActivity.getActivity();

        if (activity == null || activity.getResources() == null) return;

        hideNavigation  = true;
        naviHeight      = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight, activity.getResources().getDisplayMetrics());
        bottom.setTranslationY(naviHeight);
    }

    /**
     * Clears the hidden flag and moves bottom back to its laid-out position.
     */
    public void	showNavigation() {
        hideNavigation = false;
        bottom.setTranslationY(0);
    }

    public void bottomScroll(float dy) {

    }

    public boolean getHideNavigation() {
        return this.hideNavigation;
    }

    public void toggleFavorite(boolean pushed, boolean sync) {

    }

    /**
     * Only sets the flag; the view keeps whatever translation it has.
     */
    public void	setHideNavigation	(boolean val)	{
        hideNavigation	= val;
    }

    /**
     * The flag is stored before tinting, so clickBottom honours it even when bg or context is
     * missing. Enabled uses the recipe_more_border colour and disabled uses gray400.
     */
    public void     setEnable(boolean enable) {
        this.enable     = enable;
        if (bg != null && context != null) {
            int     color;
            if (enable)
                color   = ContextCompat.getColor(context, R.color.recipe_more_border);
            else
                color   = ContextCompat.getColor(context, R.color.gray400);
            bg.setBackgroundColor(color);
        }
    }
}
