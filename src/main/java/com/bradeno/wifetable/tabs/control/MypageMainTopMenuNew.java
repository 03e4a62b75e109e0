/*
 * Fills a my-page header card from the bound element and the stored UserInfo: point, coupon and
 * pending-review counters with their new-item marks, a list of recent orders, and a horizontal
 * strip of at most eleven bookmarks. bind() drives everything and calls setOnClickListener()
 * first, the only place the two mark icons and the review tooltip fields are assigned; onClick()
 * and setClearTooltip() use them afterwards. Order rows and bookmark cells are rebuilt on each
 * bind by clearing their containers before inflating. Taps either start a separate activity with a
 * slide transition or hand a Recipe to the event listener or the hosting fragment for in-app
 * navigation.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMark;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.MoreOrderReviewMain;
import com.bradeno.wifetable.tabs.ext.PointUseListMain;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.ui.WebImageView;
import com.facebook.FacebookSdk;

/**
 * The class is its own click listener, so every static button in the card shares the single id
 * switch in onClick(), while inflated order rows and bookmark cells get their own listeners.
 */
public class MypageMainTopMenuNew extends BaseControl implements View.OnClickListener{

    /**
     * Assigned in setOnClickListener() only when the menu layout exists and left null otherwise,
     * which is why setClearTooltip() checks for null before touching the tooltip.
     */
    ImageView ic_header_coupon_mark, ic_order_review_mark;
    LinearLayout review_tooltip;

    public MypageMainTopMenuNew(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind() {
        setOnClickListener();
        // With a null or an empty order list the whole recent-order section is hidden instead of
        // shown empty; only a non-empty list reaches setRecentOrder().
        if (element.orderResultV4.orders != null) {
            if (element.orderResultV4.orders.size() > 0) {
                setRecentOrder();
            } else {
                View mypage_main_recent_order = itemView.findViewById(R.id.mypage_recent_order);
                mypage_main_recent_order.setVisibility(View.GONE);
            }
        } else {
            View mypage_main_recent_order = itemView.findViewById(R.id.mypage_recent_order);
            mypage_main_recent_order.setVisibility(View.GONE);
        }
        // Switches between the bookmark strip and an empty-state view. This line needs bookMarks
        // to be non-null, and the empty-state button gets its listener only on the else path,
        // leading home through onClick().
        if (element.bookMarks.size() > 0) {
            setBookMarkHsv();
            View mypage_main_bookmark = itemView.findViewById(R.id.mypage_main_bookmark);
            mypage_main_bookmark.setVisibility(View.VISIBLE);
            View bookmark_empty_view = itemView.findViewById(R.id.bookmark_empty_view);
            bookmark_empty_view.setVisibility(View.GONE);
        } else {
            LinearLayout btn_GoToRecipe = itemView.findViewById(R.id.btn_GoToRecipe);
            btn_GoToRecipe.setOnClickListener(this);
            View mypage_main_bookmark = itemView.findViewById(R.id.mypage_main_bookmark);
            mypage_main_bookmark.setVisibility(View.GONE);
            View bookmark_empty_view = itemView.findViewById(R.id.bookmark_empty_view);
            bookmark_empty_view.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickListener() {
        LinearLayout layout_menu = itemView.findViewById(R.id.layout_menu);

        // Without the menu layout no counter is bound and no button gets a listener, so the mark
        // and tooltip fields stay unassigned.
        if (layout_menu == null) {
            return;
        }
        LinearLayout btn_point = itemView.findViewById(R.id.btn_point);
        LinearLayout btn_coupon = itemView.findViewById(R.id.btn_coupon);
        ic_header_coupon_mark = itemView.findViewById(R.id.ic_header_coupon_mark);
        ic_order_review_mark = itemView.findViewById(R.id.ic_order_review_mark);
        LinearLayout btn_order_review = itemView.findViewById(R.id.btn_order_review);

        btn_point.setOnClickListener(this);
        btn_coupon.setOnClickListener(this);
        btn_order_review.setOnClickListener(this);
        review_tooltip = itemView.findViewById(R.id.review_tooltip);
        UserInfo userInfo = UserInfo.get(context);

        // INVISIBLE keeps the mark's space in the layout; tapping the coupon button later hides it
        // with GONE instead.
        if (userInfo.getMark_new_coupon()) {
            ic_header_coupon_mark.setVisibility(View.VISIBLE);
        } else {
            ic_header_coupon_mark.setVisibility(View.INVISIBLE);
        }
        if (userInfo.getMark_new_enable_write_review()) {
            ic_order_review_mark.setVisibility(View.VISIBLE);
        } else {
            ic_order_review_mark.setVisibility(View.INVISIBLE);
        }

        TextView tv_point = itemView.findViewById(R.id.tv_point);
        TextView tv_coupon_count = itemView.findViewById(R.id.tv_coupon_count);

        TextView tv_review_count = itemView.findViewById(R.id.tv_review_count);
        // Caps the point display: 0 shows "0", anything above 99999 shows
        // Api.makeIntToComma(99999) followed by "+", so 123456 and 99999999 both produce the same
        // capped label.
        tv_point.setText(userInfo.getPoint() == 0 ? "0" : userInfo.getPoint() > 99999 ? (Api.makeIntToComma(99999) + "+") : Api.makeIntToComma(userInfo.getPoint()));
        // Coupons cap at two digits: 150 shows "99+", 42 shows "42", 0 shows "0".
        tv_coupon_count.setText(userInfo.getCoupon_count() == 0 ? "0" : userInfo.getCoupon_count() > 99 ? "99+" : String.valueOf(userInfo.getCoupon_count()));
        String review_count = "0";

        // A count of 0 hides the tooltip. Above 999 the label is "999+".
        // For non-zero counts the tooltip is only ever made visible here, and only
        // while the order-review button is unclicked. Otherwise it keeps its current visibility.
        if (userInfo.getReview_count() == 0) {
            review_tooltip.setVisibility(View.GONE);
        } else if (userInfo.getReview_count() > 999) {
            review_count = "999+";
            if (!userInfo.getIs_click_order_review()) {
                review_tooltip.setVisibility(View.VISIBLE);
            }
        } else {
            review_count = String.valueOf(userInfo.getReview_count());
            if (!userInfo.getIs_click_order_review()) {
                review_tooltip.setVisibility(View.VISIBLE);
            }
        }
        tv_review_count.setText(review_count);
    }

    /**
     * Assumes every order has at least one dealer with at least one product, because the first
     * product of the first dealer supplies each row's image and name.
     */
    public void setRecentOrder() {
        LinearLayout more_recent_order = itemView.findViewById(R.id.more_recent_order);
        more_recent_order.setOnClickListener(this);

        LinearLayout recent_order_container = itemView.findViewById(R.id.recent_order_container);
        // Clearing first keeps rows from piling up when the same view is bound again.
        if (recent_order_container.getChildCount() > 0) {
            recent_order_container.removeAllViews();
        }
        for(int i = 0; i < element.orderResultV4.orders.size(); i++) {
            final MyPageMainRecentOrder order = element.orderResultV4.orders.get(i);
            OrderProduct orderProduct = order.orders_dealers.get(0).orders_products.get(0);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = null;
            // Only the top row uses the first-cell layout; every later row shares the regular cell
            // layout.
            if (i == 0) {
                item = vi.inflate(R.layout.recent_order_cell_first, recent_order_container,false);
            } else {
                item = vi.inflate(R.layout.recent_order_cell, recent_order_container,false);
            }

            // 상품 이미지 처리
            String url = Api.getThumbImgArray(orderProduct.img);
            final WebImageView img = item.findViewById(R.id.img);
            img.loadImage(url);

            // 상품명 처리
            String ordertitle = "";
            // The suffix counts the other dealers, not products: an order with three dealers shows
            // the first product's name followed by " 외 2건".
            if (order.orders_dealers.size() == 1) {
                ordertitle = orderProduct.name;
            } else if (order.orders_dealers.size() > 1) {
                ordertitle = orderProduct.name +  " 외 " + (order.orders_dealers.size() - 1) + "건";
            }
            TextView title = item.findViewById(R.id.title);
            title.setText(ordertitle);

            // 가격 처리
            String amount = String.valueOf(order.amount);
            TextView price = item.findViewById(R.id.price);
            price.setText(Api.makeStringComma2(amount));

            // 주문상태 처리
            String orderStatus = Api.getOrderStatus(context,  order.status);
            TextView order_status = item.findViewById(R.id.order_status);
            order_status.setText(orderStatus);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation runs 120 ms after the tap instead of inside onClick; the
                    // no-argument Handler attaches to the current thread's looper, the UI thread
                    // during a click. The cast requires the hosting fragment to be a MoreFragment,
                    // and the recipe carries the order id as a string.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
                            recipe.id = String.valueOf(order.id);
                            ((MoreFragment) fragment).setNextItem(recipe);
                        }
                    }, 120);
                }});
            recent_order_container.addView(item);
        }
    }

    public void setBookMarkHsv() {
        LinearLayout more_bookmark_hsv = itemView.findViewById(R.id.more_bookmark_hsv);
        more_bookmark_hsv.setOnClickListener(this);

        // Cell의 사이즈
        int cell_width = (int) (FacebookSdk.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3.6);

        // cell_width comes from the screen width: on a 1080 px wide screen a regular cell is 1080
        // / 3.6 = 300 px and a last-style cell 300 * 1.14 = 342 px. The null check here is
        // separate from bind(), which already dereferenced bookMarks.
        if (element.bookMarks != null && element.bookMarks.size() > 0) {
            LinearLayout mypage_main_bookmark_container = itemView.findViewById(R.id.mypage_main_bookmark_container);
            HorizontalScrollView container_scroll = itemView.findViewById(R.id.container_scroll);
            // Returns without drawing if the layout lacks the strip container or its scroll view.
            if (mypage_main_bookmark_container == null || container_scroll == null) {
                return;
            }
            container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

            if (mypage_main_bookmark_container.getChildCount() > 0) {
                mypage_main_bookmark_container.removeAllViews();
            }
            int index = 0;
            int bookmarkSize = element.bookMarks.size();
            for (final BookMark mark : element.bookMarks) {
                // 최대 11개 까지만
                if (index == 11) {
                    break;
                }
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View item = null;
                // Indexes below 10 use the regular cell except for the final bookmark, which gets
                // the wider last-style cell; index 10 is always last-style. With 5 bookmarks, 0 to
                // 3 are regular and 4 is last; with 15, 0 to 9 are regular, 10 is last and the
                // other four are never shown.
                if (index < 10) {
                    if (index < bookmarkSize - 1) {
                        item = vi.inflate(R.layout.mybookmark_cell, mypage_main_bookmark_container, false);
                        LinearLayout llProductLayout = item.findViewById(R.id.l_product_layout);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llProductLayout.getLayoutParams();
                        params.width = cell_width; // it is in pixels
                        llProductLayout.setLayoutParams(params);
                    } else if (index == bookmarkSize - 1) {
                        item = vi.inflate(R.layout.mybookmark_cell_last, mypage_main_bookmark_container, false);
                        LinearLayout llProductLayout = item.findViewById(R.id.l_product_layout);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llProductLayout.getLayoutParams();
                        params.width = (int) (cell_width * 1.14); // it is in pixels
                        llProductLayout.setLayoutParams(params);
                    }
                } else if (index == 10) {
                    item = vi.inflate(R.layout.mybookmark_cell_last, mypage_main_bookmark_container, false);
                    LinearLayout llProductLayout = item.findViewById(R.id.l_product_layout);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llProductLayout.getLayoutParams();
                    params.width = (int) (cell_width * 1.14); // it is in pixels
                    llProductLayout.setLayoutParams(params);
                }
                index++;
                if (item != null) {
                    WebImageView recomm_img = item.findViewById(R.id.recomm_img);
                    if (recomm_img != null) {
                        String orig = Api.getThumbImg(mark.title_img);
                        if (orig != null && !orig.isEmpty()) {
                            recomm_img.loadImage(orig);
                        }
                    }


                    TextView recomm_name = item.findViewById(R.id.recomm_name);
                    if (recomm_name != null) {
                        recomm_name.setText(mark.title);
                    }

                    View icon_video = item.findViewById(R.id.icon_video);
                    // mark.video must be non-null; a non-empty value shows the video badge, an
                    // empty one hides it while keeping its space.
                    if (mark.video.isEmpty()){
                        if (icon_video != null) {
                            icon_video.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        if (icon_video != null)
                        icon_video.setVisibility(View.VISIBLE);
                    }

                    item.setTag(mark);
                    // Bookmark taps go through the event listener with the bookmark token and the
                    // "my_bookmark" tag, unlike recent-order taps, which go through the fragment.
                    item.setOnClickListener(v -> {
                        Recipe recipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, mark.token);
                        recipe.tag = "my_bookmark";
                        eventListener.setNextItem(recipe);
                    });
                    mypage_main_bookmark_container.addView(item);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Fetched before the switch but needed only by the three cases that start an activity,
        // which apply the slide transition on it; those cases require it to be non-null.
        MainActivity mainActivity = MainActivity.getActivity();

        switch (v.getId()) {
            case R.id.more_bookmark_hsv:
                Intent intent = new Intent(context, RedirectActivity.class);
                intent.putExtra("type", "bookmark_list");
                context.startActivity(intent);
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.btn_GoToRecipe:
                // Acts only when the card's context is a MainActivity; otherwise the tap does
                // nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).gotoHome();
                }
                break;
            case R.id.more_recent_order:
                eventListener.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
                break;

            case R.id.btn_point:
                // 포인트 사용내역 화면으로 이동
                Intent intent_point = new Intent(context, PointUseListMain.class);
                context.startActivity(intent_point);
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            case R.id.btn_coupon:
                eventListener.setNextItem(new Recipe(Recipe.ContentType.COUPON_MY_LIST));
                // Hides the new-coupon mark on screen only; nothing here changes the UserInfo
                // flag, so the next bind shows the mark again while that flag is set.
                ic_header_coupon_mark.setVisibility(View.GONE);
                break;
            case R.id.btn_order_review:
                // 리뷰 미작성 화면으로 이동
                Intent order_review_intent = new Intent(context, MoreOrderReviewMain.class);
                context.startActivity(order_review_intent);
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            default:
                break;
        }
    }


    /**
     * Lets callers hide the review tooltip; it does nothing when setOnClickListener() never
     * assigned it, and a later bind can show it again for a non-zero review count.
     */
    public void setClearTooltip() {
        if (review_tooltip != null)
            review_tooltip.setVisibility(View.GONE);
    }
}
