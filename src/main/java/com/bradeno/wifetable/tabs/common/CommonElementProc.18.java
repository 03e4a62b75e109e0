package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BaseResult;
import com.bradeno.wifetable.models.BookMarkAddResult;
import com.bradeno.wifetable.models.BookMarkDelResult;
import com.bradeno.wifetable.models.Notice;
import com.bradeno.wifetable.models.NoticeLink;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.models.ReviewWriteForNoticeResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.AlarmSettingButton;
import com.bradeno.wifetable.tabs.control.AlarmSettingPage;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.NoticeListFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds the views of list cells for each content element type and wires their click actions. Every
 * method takes the cell's own view, so repeated calls for a recycled view must reset anything an
 * earlier item left behind.
 */
public class CommonElementProc {

    private static CommonElementProc instance = new CommonElementProc();

    /**
     * Sets the icon from is_bookmarked at bind time, then toggles on click. The add or delete call
     * is chosen from the current flag. The flag and icon change only after the server reports
     * success, so any failure leaves both as they were. Users who are not logged in get the login
     * screen instead.
     */
    private void bookmark_proc(Context context, Fragment fragment, View adapterView, ContentElementData data)
    {
        View viewButton;

        ImageView icon_bookmark = (ImageView) adapterView.findViewById(R.ViewIds.icon_bookmark);

        if(icon_bookmark != null) {
            icon_bookmark.setImageResource(data.is_bookmarked ? R.drawable.btn_bookmark_sel_accent : R.drawable.btn_bookmark_nor_gray600);
        }

        viewButton = (View) adapterView.findViewById(R.ViewIds.btn_bookmark);
        if(viewButton != null) {
            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo u = UserInfo.get(context);
                    if (u.isValid()) {
                        if (!data.is_bookmarked) {
                            RestClient.getClient().addBookMark(
                                    u.provider,
                                    u.userId,
                                    u.accessToken,
                                    data.token,
                                    Api.getUUID(context), Api.getVersion(context), Api.app_market).enqueue(new Callback<BookMarkAddResult>() {
                                @Override
                                public void onResponse(Call<BookMarkAddResult> call, Response<BookMarkAddResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkAddResult result = response.body();
                                        if (result != null) {
                                            if (result.success) {

                                                // Flipping the flag inside the callback keeps it
                                                // matching the server. A second tap before the reply
                                                // sends the same request again.
                                                BookMarkToast.add_new(context, 0);
                                                data.is_bookmarked = !data.is_bookmarked;

                                                // Passes the new state to the owning fragment, keyed
                                                // by token.
                                                setBookMark(fragment, data.token, data.is_bookmarked);

                                                if (icon_bookmark != null) {
                                                    icon_bookmark.setImageResource(data.is_bookmarked ? R.drawable.btn_bookmark_sel_accent : R.drawable.btn_bookmark_nor_gray600);
                                                }

                                                if (fragment instanceof RecipeFragment) {

                                                } else if (fragment instanceof ContentViewFragment) {
                                                    if (data.themeItem != null) {
                                                        String themeTitle = data.themeTitle;
                                                    }
                                                }
                                            } else {
                                                // A server rejection shows its err_msg and an HTTP
                                                // error shows a fixed message. A successful response
                                                // with an empty body shows nothing.
                                                SquareToast.show(context, result.err_msg, 0);
                                            }
                                        }
                                    } else {
                                        SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookMarkAddResult> call, Throwable t) {
                                    SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                }
                            });
                        } else {
                            RestClient.getClient().delBookMark(
                                    u.provider,
                                    u.userId,
                                    u.accessToken,
                                    data.token,
                                    Api.getUUID(context), Api.getVersion(context), Api.app_market).enqueue(new Callback<BookMarkDelResult>() {
                                @Override
                                public void onResponse(Call<BookMarkDelResult> call, Response<BookMarkDelResult> response) {
                                    if (response.isSuccessful()) {
                                        BookMarkDelResult result = response.body();
                                        if (result != null) {
                                            if (result.success) {
                                                BookMarkToast.del_new(context, 0);
                                                data.is_bookmarked = !data.is_bookmarked;

                                                setBookMark(fragment, data.token, data.is_bookmarked);

                                                if (icon_bookmark != null) {
                                                    icon_bookmark.setImageResource(data.is_bookmarked ? R.drawable.btn_bookmark_sel_accent : R.drawable.btn_bookmark_nor_gray600);
                                                }
                                            } else {
                                                SquareToast.show(context, result.err_msg, 0);
                                            }
                                        }
                                    } else {
                                        SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BookMarkDelResult> call, Throwable t) {
                                    SquareToast.show(context, "책갈피 설정 중 오류가 발생했습니다.", 0);
                                }
                            });
                        }
                    } else {
                        Api.showLogin((Context) context);
                    }
                }
            });
        }
    }

    /**
     * A null fragment is ignored. Only the first matching type is updated, in the order written,
     * and other fragment types get no update.
     */
    private void setBookMark(Fragment fragment, String token, boolean is_bookmarked) {
        if(fragment == null)
            return;

        if(fragment instanceof ContentViewFragment) {
            ContentViewFragment contentViewFragment = (ContentViewFragment)fragment;
            contentViewFragment.setBookMark(token, is_bookmarked);
        }
        else if(fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment)fragment;
            baseFragment.setBookMark(token, is_bookmarked);
        }
        else if(fragment instanceof MoreFragment) {
            MoreFragment moreFragment = (MoreFragment)fragment;
            moreFragment.setBookMark(token, is_bookmarked);
        }
    }

    public void commom_title(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView, int position, CommonAdapter adapter)
    {

    }

    public void home_main_youtube(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView, int position, CommonAdapter adapter)
    {

    }

    public void order_head(View view, CommonAdapter.EventListener clickEvent)
    {

    }

    void order_review_empty(Context context, ContentElementData data, View view)
    {

    }

    public void recipe_user_shopping_item_empty(Context context, View view)
    {

    }

    /**
     * The control is built once per data item with the first view it was bound to. Later binds
     * keep that control even if adapterView is a different view.
     */
    public void alarm_setting_page(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView)
    {
        if(data.baseControl == null) {
            data.baseControl = new AlarmSettingPage(context, fragment, listener, data, adapterView);
        }
    }

    /**
     * Same one-time rule as alarm_setting_page, using an AlarmSettingButton.
     */
    public void notice_alarm_setting(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData data, View adapterView)
    {
        if(data.baseControl == null) {
            data.baseControl = new AlarmSettingButton(context, fragment, listener, data, adapterView);
        }
    }

    /**
     * Sizes the empty-state block to the screen height minus layout_px, taken once for the top and
     * once for the bottom. For example, 2000 px with a layout_px of 120.7 truncates to 120 each,
     * giving 1760. A layout_px above half the screen height gives a negative height.
     */
    public void notice_empty(Context context, Fragment fragment, ContentElementData data, View adapterView)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int height = metrics.heightPixels;

        int paddingPxTop = (int) data.layout_px;
        int paddingPxBottom = (int) data.layout_px;

        height -= paddingPxTop;
        height -= paddingPxBottom;

        // The cell layout must contain R.ViewIds.layout; nothing checks for its absence.
        LinearLayout layout = (LinearLayout)adapterView.findViewById(R.ViewIds.layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
    }

    public void notice_list(Context context, Fragment fragment, ContentElementData data, View adapterView)
    {
        int i;

        if(data.notice != null) {
            Notice item = data.notice;

            LinearLayout layout = (LinearLayout) adapterView.findViewById(R.ViewIds.layout);

            // Both branches set a color, so a recycled view never keeps the previous notice's read
            // state. An unread notice has a null checked_at.
            if (item.checked_at == null) {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_sub1));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            WebImageView iv = (WebImageView) adapterView.findViewById(R.ViewIds.iv_icon);
            TextView tv_type = (TextView) adapterView.findViewById(R.ViewIds.tv_type);
            TextView tv_title = (TextView) adapterView.findViewById(R.ViewIds.tv_title);
            TextView tv_content = (TextView) adapterView.findViewById(R.ViewIds.tv_content);

            if(item.icon_image != null) {
                if(item.icon_image.url != null) {
                    iv.loadImage(item.icon_image.url);
                }
            }

            if(item.type_title != null)
                tv_type.setText(item.type_title);

            if(item.title != null)
                tv_title.setText(item.title);

            if(item.content != null)
                tv_content.setText(item.content);

            try {
                String publish_at = item.publish_at;

                if (publish_at != null) {
                    // SimpleDateFormat.parse(String) reads a leading match and ignores the rest.
                    // This format gives UTC midnight of the publish day, and the full pattern
                    // below gives the exact instant. If either parse fails, a ParseException skips
                    // the date text, and tv_date keeps whatever a recycled view last showed.
                    SimpleDateFormat dateFormat_y = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    dateFormat_y.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = dateFormat_y.parse(item.publish_at);

                    SimpleDateFormat dateFormat_z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                    dateFormat_z.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date_z = dateFormat_z.parse(item.publish_at);

                    Calendar currentDate = Calendar.getInstance();
                    currentDate.setTime(new Date());

                    Calendar noticeDate = Calendar.getInstance();
                    noticeDate.setTime(date);

                    long currentDateMills = currentDate.getTimeInMillis();
                    long noticeDateMills = noticeDate.getTimeInMillis();

                    // Counts whole days from UTC midnight of the publish day up to now, truncated.
                    // For example, 36 hours after that midnight gives 129,600,000 ms, then 129,600
                    // s, then 1 day.
                    long diff = currentDateMills - noticeDateMills;

                    long diffSec = diff / 1000;
                    long diffDays = diffSec / (24 * 60 * 60);
                    Log.d("peavyC", "차이 :" + diffDays);

                    // Gets both the exact publish instant and the day count. The long day count is
                    // narrowed to int here.
                    String tmp = Api.formatTimeString(date_z.getTime(), (int)diffDays);
                    TextView tv_date = (TextView) adapterView.findViewById(R.ViewIds.tv_date);
                    tv_date.setText(tmp);
                }
            }catch (ParseException e) {
                e.printStackTrace();
            }

            LinearLayout notice_cell_container = adapterView.findViewById(R.ViewIds.notice_cell_container );
            HorizontalScrollView hsv = adapterView.findViewById(R.ViewIds.container_scroll);

            if(notice_cell_container != null && hsv != null) {

                hsv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

                // Recycled cells still hold the previous notice's link views. Without clearing,
                // the links would pile up.
                if(notice_cell_container.getChildCount() > 0) {
                    notice_cell_container.removeAllViews();
                }

                LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);

                // sub_links must be non-null. When it is empty, main_link is used instead, and
                // main_link must then be non-null, as the row click below also expects.
                if(item.sub_links.size() > 0) {
                    hsv.setVisibility(View.VISIBLE);

                    for (i = 0; i < item.sub_links.size(); i++) {
                        final NoticeLink noticeLink = item.sub_links.get(i);
                        View cell = inflater.inflate(R.layout.notice_cell_hsv_cell, notice_cell_container, false);
                        if (cell != null) {

                            WebImageView webImageView = (WebImageView) cell.findViewById(R.ViewIds.hsv_cell_img);
                            // A link without a url gets no cell at all, so it cannot be clicked.
                            if (webImageView != null && noticeLink.url != null) {

                                webImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray100));

                                webImageView.setAspectRatio(noticeLink.ratio);
                                // The size parameter is added with "?", so the url must not
                                // already carry a query string.
                                webImageView.loadImage(noticeLink.url + "?size=800");

                                // A sub-link click and a row click run the same flow. A review
                                // link goes through checkReviewEnable, which marks the notice with
                                // check_test only if the writer opens. Any other link navigates
                                // first and then marks it. In both cases checkNotiItem runs, the
                                // unread count drops, the badge refreshes and the click is logged.
                                // The fragment must be a NoticeListFragment or the cast throws.
                                cell.setOnClickListener(view -> {
                                    // -- 클릭했을 때
                                    if (noticeLink.link_type != null && noticeLink.link != null) {
                                        if(noticeLink.link_type.equals("orders_products_option")) {
                                            handleLink_review(noticeLink.link_type, noticeLink.link, context, item.id, data.arr_notice, fragment);
                                        } else {
                                            handleLink(noticeLink.link_type, noticeLink.link, context);

                                            ((NoticeListFragment)fragment).check_test(item.id, data.arr_notice);
                                        }
                                        ((NoticeListFragment)fragment).checkNotiItem(item.id);
                                        // Runs on every click that has a link type and link,
                                        // whether or not checked_at was already set.
                                        minusNoticeCount(context);
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        if(mainActivity != null) {
                                            mainActivity.updateNotiCount();
                                        }
                                        setUsers_events(context, noticeLink.link_type, noticeLink.link, "notification", String.valueOf(item.id));
                                    }
                                });

                                notice_cell_container.addView(cell);
                            }
                        }
                    }
                } else {
                    // Shows one cell for main_link when there are no sub-links, and hides the
                    // scroller when main_link has no url.
                    if(item.main_link.url != null) {
                        hsv.setVisibility(View.VISIBLE);
                        View cell = inflater.inflate(R.layout.notice_cell_hsv_cell, notice_cell_container, false);
                        if (cell != null) {

                            WebImageView webImageView = (WebImageView) cell.findViewById(R.ViewIds.hsv_cell_img);
                            if (webImageView != null) {
                                webImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray100));

                                webImageView.setAspectRatio(item.main_link.ratio);
                                webImageView.loadImage(item.main_link.url + "?size=800");

                                notice_cell_container.addView(cell);
                            }

                            // Here the listener goes on the image, not the cell as in the sub-link
                            // loop.
                            webImageView.setOnClickListener(view -> {
                                    // -- 클릭했을 때
                                    if (item.main_link.link_type != null && item.main_link.link != null) {
                                        if(item.main_link.link_type.equals("orders_products_option")) {
                                            handleLink_review(item.main_link.link_type, item.main_link.link, context, item.id, data.arr_notice, fragment);
                                        } else {
                                            handleLink(item.main_link.link_type, item.main_link.link, context);

                                            ((NoticeListFragment)fragment).check_test(item.id, data.arr_notice);
                                        }
                                        ((NoticeListFragment)fragment).checkNotiItem(item.id);
                                        minusNoticeCount(context);
                                        MainActivity mainActivity = MainActivity.getActivity();
                                        if(mainActivity != null) {
                                            mainActivity.updateNotiCount();
                                        }
                                        setUsers_events(context, item.main_link.link_type, item.main_link.link, "notification", String.valueOf(item.id));
                                    }
                            });
                        }
                    } else {
                        hsv.setVisibility(View.GONE);
                    }
                }
            }

            // The whole row always follows main_link, even when sub-links are shown.
            layout.setOnClickListener(view -> {
                    // -- 클릭했을 때
                if (item.main_link.link_type != null && item.main_link.link != null) {
                    if(item.main_link.link_type.equals("orders_products_option")) {
                        handleLink_review(item.main_link.link_type, item.main_link.link, context, item.id, data.arr_notice, fragment);
                    } else {
                        handleLink(item.main_link.link_type, item.main_link.link, context);

                        ((NoticeListFragment)fragment).check_test(item.id, data.arr_notice);
                    }
                    ((NoticeListFragment)fragment).checkNotiItem(item.id);
                    minusNoticeCount(context);
                    MainActivity mainActivity = MainActivity.getActivity();
                    if(mainActivity != null) {
                        mainActivity.updateNotiCount();
                    }
                    setUsers_events(context, item.main_link.link_type, item.main_link.link, "notification", String.valueOf(item.id));
                }
            });
        }
    }

    /**
     * Has no lower bound, so a count of 0 becomes -1.
     */
    private void minusNoticeCount(Context context) {
        UserInfo u = UserInfo.get(context);

        int notifications_count = u.getNotifications_count();
        notifications_count--;
        u.setNotifications_count(notifications_count);
    }

    /**
     * Acts only when the context is a RedirectActivity; any other context ignores the link. For
     * "product_category" and "style", the link must be a decimal integer or parseInt throws inside
     * the click handler.
     */
    private void handleLink(String link_type, String link, Context context) {
        if(context instanceof RedirectActivity) {
            if(link_type != null && link != null) {
                UserInfo u = UserInfo.get(context);

                if(link_type.equals("recipe")) {
                    ((RedirectActivity)context).recipeDetailView_y(link, "notification");
                } else if(link_type.equals("kguide")) {
                    ((RedirectActivity)context).kitchenGuide_y(link);
                } else if(link_type.equals("product")) {
                    ((RedirectActivity)context).ProductDetail_y(link, "notification", false);
                } else if(link_type.equals("recipe_category")) {
                    ((RedirectActivity)context).recipe_exhibition_y(link);
                } else if(link_type.equals("product_category")) {
                    ((RedirectActivity)context).goProductExhibition(Integer.parseInt(link), "");
                } else if(link_type.equals("webview")) {
                    ((RedirectActivity)context).showWebViewPopup(link, "");
                } else if(link_type.equals("browser")) {
                    ((RedirectActivity)context).openBrowser(link);
                } else if(link_type.equals("menu")) {
                    // In this branch the link names a menu target, and these values differ from
                    // the "orders_products_option" link type. Unknown menu values, "config" and
                    // the "tab" type do nothing.
                    if(link.equals("orders_products_options"))  {
                        ((RedirectActivity)context).goOrderReview(-1);
                    } else if(link.equals("carts"))  {
                        ((RedirectActivity)context).onCart();
                    } else if(link.equals("coupons_sns_users"))  {
                        // Only coupons need a valid login before navigating.
                        if(u.isValid()) {
                            ((RedirectActivity)context).CouponList_y();
                        } else {
                            Api.showLogin(context);
                        }
                    } else if(link.equals("config"))  {

                    } else if(link.equals("points"))  {
                        ((RedirectActivity)context).goPointList();
                    } else if(link.equals("reviews"))  {
                        ((RedirectActivity)context).goOrderReview(1);
                    }
                } else if(link_type.equals("style")) {
                    ((RedirectActivity)context).StyleDetail(Integer.parseInt(link), false);
                } else if(link_type.equals("tab")) {

                }
            }
        }
    }

    /**
     * Only the exact type "orders_products_option" does anything. Any other type is dropped.
     */
    private void handleLink_review(String link_type, String link, Context context, int id, List<Notice> arr_notice, Fragment fragment) {
        if(link_type.equals("orders_products_option")) {
            String orders_products_option_id = link;

            checkReviewEnable(orders_products_option_id, context, id, arr_notice, fragment);
        }
    }

    /**
     * The outcome depends on the server reply. With no review yet, it opens the review writer. A
     * review with status "show" only shows a toast. Any other non-empty review status opens the
     * writer, after a purchase-confirm dialog when the order status is "shipped" or "change_req".
     * A null or empty review status does nothing. result.data and result.data.status are read
     * without null checks.
     */
    private void checkReviewEnable(String orders_products_option_id, Context context, int id, List<Notice> arr_notice, Fragment fragment) {
        UserInfo userInfo = UserInfo.get(context);
        // 리퀘스트
        APIHelper.enqueueWithRetry(RestClient.getClient().getReviewWriteForNotice(orders_products_option_id, userInfo.provider, userInfo.userId, userInfo.accessToken), 3, new Callback<ReviewWriteForNoticeResult>() {
            @Override
            public void onResponse(Call<ReviewWriteForNoticeResult> call, Response<ReviewWriteForNoticeResult> response) {
                if(response.isSuccessful()) {
                    ReviewWriteForNoticeResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                                // 리뷰 작성하기로 이동
                                if(result.data.review != null) {
                                    if(result.data.review.status != null && !result.data.review.status.isEmpty()) {
                                        if(result.data.review.status.equals("show")) {
                                            // This toast uses MainActivity's context rather than
                                            // the one passed in.
                                            BookMarkToast.review_write_already_done(MainActivity.getContext(), 0);
                                        } else {
                                            if(result.data.status.equals("shipped") || result.data.status.equals("change_req")) {
                                                // The writer opens only after setOptionDelivered
                                                // succeeds. If it fails or the user cancels, the
                                                // notice stays unchecked.
                                                PMDialog.showOrderConfirmAlert(context, "구매확정 및 리뷰쓰기", "구매확정 후 리뷰작성이 가능합니다.\n해당 상품의 구매를 확정하시겠습니까?", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Login is checked when the user confirms, not
                                                        // before the dialog is shown.
                                                        if (userInfo.isValid()) {
                                                            APIHelper.enqueueWithRetry(
                                                                    RestClient.getClient().setOptionDelivered(
                                                                            userInfo.provider,
                                                                            userInfo.userId,
                                                                            userInfo.accessToken, result.data.id, Api.getVersion(context), Api.app_market), 3, new Callback<BaseResult>() {
                                                                        @Override
                                                                        public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                                                            if (response.isSuccessful()) {
                                                                                BaseResult result = response.body();
                                                                                if (result != null) {
                                                                                    if (result.success) {
                                                                                        APIHelper.SUCCESS(call);

                                                                                        ((RedirectActivity)context).ReviewWriteForNotice_y(orders_products_option_id);
                                                                                        ((NoticeListFragment)fragment).check_test(id, arr_notice);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(Call<BaseResult> call, Throwable t) {

                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                            } else {
                                                ((RedirectActivity)context).ReviewWriteForNotice_y(orders_products_option_id);
                                                ((NoticeListFragment)fragment).check_test(id, arr_notice);
                                            }
                                        }
                                    }
                                } else {
                                    ((RedirectActivity)context).ReviewWriteForNotice_y(orders_products_option_id);
                                    ((NoticeListFragment)fragment).check_test(id, arr_notice);
                                }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewWriteForNoticeResult> call, Throwable t) {

            }
        });
    }

    /**
     * Logs clicks only for logged-in users, and never for "recipe" or "product" types. type must
     * be non-null. MainActivity.getActivity() is dereferenced without the null check that callers
     * use.
     */
    private void setUsers_events(Context context, String type, String target_unique_id, String source, String source_unique_id) {
        UserInfo u = UserInfo.get(context);
        if (u.isValid()) {
            if(type.equals("recipe") || type.equals("product")) {
                return;
            }

            String uuid = Api.getUUID(context);
            String platform = "android";
            String action = "click";
            String target_type = type;
            String target_id = target_unique_id;
            String app_version = MainActivity.getActivity().app_version;

            APIHelper.enqueueWithRetry(RestClient.getClient().setUserEvent(uuid, target_type, target_id, action, source, source_unique_id, platform, app_version, u.provider, u.userId, u.accessToken), 3, new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    // Runs for any response, including HTTP errors, since isSuccessful is not
                    // checked.
                    APIHelper.SUCCESS(call);
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {

                }
            });
        }
    }
}
