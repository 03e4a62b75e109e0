package com.bradeno.wifetable.tabs.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.R.ViewIds;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.BookMark;
import com.bradeno.wifetable.models.OrderStatues;
import com.bradeno.wifetable.models.OrdersResult;
import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.MypageMainBookMarkHsv;
import com.bradeno.wifetable.tabs.control.MypageMainRecentOrder;
import com.bradeno.wifetable.tabs.control.MypageMainStyleBookMark;
import com.bradeno.wifetable.tabs.control.MypageMainTopMenu;
import com.bradeno.wifetable.tabs.control.MypageMainTopMenuNew;
import com.bradeno.wifetable.tabs.control.OrderChangeContainer;
import com.bradeno.wifetable.tabs.control.OrderChangeHead;
import com.bradeno.wifetable.tabs.control.OrderConfirmFinalPrice;
import com.bradeno.wifetable.tabs.control.OrderDetailChange;
import com.bradeno.wifetable.tabs.control.OrderDetailHead;
import com.bradeno.wifetable.tabs.control.OrderDetailRefundBank;
import com.bradeno.wifetable.tabs.control.OrderDetailRefundInfo;
import com.bradeno.wifetable.tabs.control.OrderEditModify;
import com.bradeno.wifetable.tabs.control.OrderEditShipInfo;
import com.bradeno.wifetable.tabs.control.OrderPoint;
import com.bradeno.wifetable.tabs.control.OrderRefundContainer;
import com.bradeno.wifetable.tabs.control.OrderRefundHead;
import com.bradeno.wifetable.tabs.control.ProductRecommendRecycler;
import com.bradeno.wifetable.tabs.control.ProductReviewRecommend;
import com.bradeno.wifetable.tabs.control.ShoppingListMenu;
import com.bradeno.wifetable.ui.SquareToast;
import com.bradeno.wifetable.ui.WebImageView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds content elements to their item views. Simple elements are filled in directly. The rest
 * create a control once and keep it in element.baseControl.
 */
public class CommonElementProc {

    public void my_bookmark_recipe(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        // Nothing is touched unless there is at least one bookmark and the container layout
        // exists. In that case the children from an earlier bind stay as they were.
        if((element.bookMarks != null && element.bookMarks.size() > 0) && itemView.findViewById(ViewIds.container_layout) != null) {
            View container_title = itemView.findViewById(ViewIds.layout_container_title);
            if (container_title != null) container_title.setVisibility(View.GONE);
            LinearLayout container = itemView.findViewById(ViewIds.container);
            final HorizontalScrollView container_scroll = itemView.findViewById(ViewIds.container_scroll);
            {

                if (container == null || container_scroll == null) return;
                container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // The same itemView can be bound again. Without clearing it, a second set of cells
                // would be appended after the first.
                if (container.getChildCount() > 0) container.removeAllViews();

                int i = 0;
                for (BookMark bookMark : element.bookMarks) {
                    i++;
                    // The counter starts at 1, so bookmarks 1 to 9 get the normal cell, the 10th
                    // gets the "last" cell layout and the 11th ends the bind. At most ten cells
                    // are shown. With fewer than ten bookmarks, no cell uses the last layout.
                    if(i == 11){
                        return;
                    }

                    // Each cell's click captures its own loop bookmark in the lambda. The last
                    // cell instead reads the bookmark back from the view tag.
                    if (i < 10) {
                        View child_view = LayoutInflater.from(context).inflate(R.layout.mybookmark_cell, container, false);
                        if (child_view != null) {
                            WebImageView recomm_img = child_view.findViewById(ViewIds.recomm_img);
                            if (recomm_img != null) {
                                String url = Api.getThumbImg(bookMark.title_img);
                                if (url != null && !url.isEmpty())
                                    recomm_img.loadImage(url);
                            }

                            TextView recommend_name = child_view.findViewById(ViewIds.recomm_name);
                            if (recommend_name != null) {
                                recommend_name.setText(bookMark.title);
                            }

                            View icon_video = child_view.findViewById(ViewIds.icon_video);

                            // The video field must be non-null here, because isEmpty is called on
                            // it directly. An empty string hides the icon but keeps its space
                            // (INVISIBLE, not GONE).
                            if(bookMark.video.isEmpty()){
                                if(icon_video != null) icon_video.setVisibility(View.INVISIBLE);
                            }
                            else {
                                if(icon_video != null) icon_video.setVisibility(View.VISIBLE);
                            }

                            child_view.setTag(bookMark);
                            child_view.setOnClickListener(v -> {
                                Recipe nextRecipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, bookMark.token);
                                // Only the first nine cells mark the next recipe with
                                // "my_bookmark". The tenth cell pushes its recipe without a tag.
                                nextRecipe.tag = "my_bookmark";
                                eventListener.setNextItem(nextRecipe);
                            });
                            container.addView(child_view);
                        }
                    }
                    else if (i == 10) {

                        View child_view_last = LayoutInflater.from(context).inflate(R.layout.mybookmark_cell_last, container, false);
                        if (child_view_last != null) {
                            WebImageView recomm_img = child_view_last.findViewById(ViewIds.recomm_img);
                            if (recomm_img != null) {
                                String url = Api.getThumbImg(bookMark.title_img);
                                if (url != null && !url.isEmpty())
                                    recomm_img.loadImage(url);
                            }
                            TextView recommend_name = child_view_last.findViewById(ViewIds.recomm_name);
                            if (recommend_name != null)
                                recommend_name.setText(bookMark.title);

                            View icon_video = child_view_last.findViewById(ViewIds.icon_video);
                            if (bookMark.video.isEmpty()) {
                                if (icon_video != null) icon_video.setVisibility(View.INVISIBLE);
                            } else {
                                if (icon_video != null) icon_video.setVisibility(View.VISIBLE);
                            }

                            child_view_last.setTag(bookMark);
                            child_view_last.setOnClickListener(v -> {
                                BookMark last_bookMark = (BookMark) v.getTag();
                                if (last_bookMark != null) {
                                    Recipe nextRecipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, last_bookMark.token);
                                    eventListener.setNextItem(nextRecipe);
                                }
                            });
                            container.addView(child_view_last);
                        }
                    }
                }
            }
        }
    }

    public void mypage_main_style_bookmark(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        // The control is built only on the first bind and is tied to the itemView passed at that
        // time. Later binds of the same element do nothing here.
        if(element.baseControl == null) {
            element.baseControl = new MypageMainStyleBookMark(context, fragment, eventListener, element, itemView);
        }
    }

    public void mypage_main_bookmark(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainBookMarkHsv(context, fragment, eventListener, element, itemView);
        }
    }

    /**
     * Unlike the other control binders, a rebind of an existing menu control reattaches its click
     * listeners.
     */
    public void mypage_main_menu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new ShoppingListMenu(context, fragment, eventListener, element, itemView);
        }
        else
            ((ShoppingListMenu)element.baseControl).setOnClickListener();

    }
    public void mypage_main_top_menu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainTopMenu(context, fragment, eventListener, element, itemView);
        }
    }

    public void mypage_main_top_menu_new(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainTopMenuNew(context, fragment, eventListener, element, itemView);
        }
    }


    public void my_recent_order(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new MypageMainRecentOrder(context, fragment, eventListener, element, itemView);
        }
    }

    public void my_order_state(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        // This method has two paths. If results are already attached, the counters are filled from
        // them. If not, orders are fetched, stored on the element, and this method is called
        // again, which then takes this branch.
        if(element.results != null) {
            TextView tv_ready = itemView.findViewById(ViewIds.tv_ready);
            TextView tv_shipping = itemView.findViewById(ViewIds.tv_shipping);
            TextView tv_delivery_done = itemView.findViewById(ViewIds.tv_delivery_done);
            TextView tv_order_change = itemView.findViewById(ViewIds.tv_order_change);

            TextView tv_ready_title = itemView.findViewById(ViewIds.tv_ready_title);
            TextView tv_shipping_title = itemView.findViewById(ViewIds.tv_shipping_title);
            TextView tv_delivery_done_title = itemView.findViewById(ViewIds.tv_delivery_done_title);
            TextView tv_order_change_title = itemView.findViewById(ViewIds.tv_order_change_title);

            // Slots are matched by position, not by status name: 0 is ready, 1 is shipping, 2 is
            // delivery done, 3 is order change. Entries past the fourth are ignored. With fewer
            // than four entries, the remaining slots keep whatever text they already had.
            int count = element.results.order_statuses.size();

            for(int idx = 0; idx < count; idx++) {
                OrderStatues orderStatues = element.results.order_statuses.get(idx);

                if (idx == 0) {
                    tv_ready.setText(String.valueOf(orderStatues.value));
                    tv_ready_title.setText(orderStatues.text);
                    // A count of zero is shown greyed out. Any other value, including a negative
                    // one, is shown in the highlight colour.
                    if (orderStatues.value == 0) {

                        tv_ready.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_ready.setTextColor(Color.parseColor("#CB0D36"));
                    }
                } else if (idx == 1) {
                    tv_shipping.setText(String.valueOf(orderStatues.value));
                    tv_shipping_title.setText(orderStatues.text);
                    if (orderStatues.value == 0) {

                        tv_shipping.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_shipping.setTextColor(Color.parseColor("#CB0D36"));
                    }
                } else if (idx == 2) {
                    tv_delivery_done.setText(String.valueOf(orderStatues.value));
                    tv_delivery_done_title.setText(orderStatues.text);
                    if (orderStatues.value == 0) {
                        tv_delivery_done.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_delivery_done.setTextColor(Color.parseColor("#CB0D36"));
                    }
                } else if (idx == 3) {
                    tv_order_change.setText(String.valueOf(orderStatues.value));
                    tv_order_change_title.setText(orderStatues.text);
                    if (orderStatues.value == 0) {
                        tv_order_change.setTextColor(Color.parseColor("#D1D1D1"));
                    }else {
                        tv_order_change.setTextColor(Color.parseColor("#CB0D36"));
                    }
                }

            }

            // element.tag must be non-null here. Only the "my_main" variant makes the counters
            // clickable, and all four open the same order list.
            if(element.tag.equals("my_main")) {
                ((LinearLayout) itemView.findViewById(ViewIds.ll_tv_ready)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });

                ((LinearLayout) itemView.findViewById(ViewIds.ll_tv_shipping)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });

                ((LinearLayout) itemView.findViewById(ViewIds.ll_tv_delivery_done)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });

                ((LinearLayout) itemView.findViewById(ViewIds.ll_tv_order_change)).setOnClickListener(v -> {
                    Recipe recipe = new Recipe(Recipe.ContentType.MY_ORDER);
                    eventListener.setNextItem(recipe);
                });
            }

        } else {

            UserInfo userInfo = UserInfo.get(context);
            // An account that fails the validity check gets the login screen instead of a request.
            // That path casts the context, so it must be an Activity.
            if(userInfo.isValid()) {
                // The request covers a 15-day period. The 3 passed to enqueueWithRetry applies to
                // this call only.
                String period = "15d";
                String os = "android";

                APIHelper.enqueueWithRetry(RestClient.getClient().orders_v3(userInfo.provider, userInfo.userId, userInfo.accessToken, period, os, MainActivity.getActivity().uuid, MainActivity.getActivity().app_version, Api.app_market), 3, new Callback<OrdersResult>() {
                    @Override
                    public void onResponse(Call<OrdersResult> call, Response<OrdersResult> response) {
                        // The loading indicator is hidden on every outcome, including HTTP errors
                        // and network failures, so it never stays up after the call finishes.
                        MainActivity.getActivity().hide_loading();
                        if (response.isSuccessful()) {
                            OrdersResult result = response.body();

                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);
                                String.valueOf(result.orders);
                                // The result is stored before the recursive call so the recursion
                                // renders it instead of sending another request.
                                element.results = result;
                                my_order_state(context, eventListener, element, itemView);
                            } else {
                                APIHelper.FAIL(call);
                                // A missing body or an unsuccessful result is silent unless the
                                // code is ERR0013. Only then is the server's own message shown.
                                if(result != null && !Api.nullOrEmpty(result.err_code)) {
                                    if(result.err_code.equals("ERR0013")) {
                                        SquareToast.show(context, result.err_msg, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                            // Non-2xx responses are reported with the status code and the
                            // requested URL.
                            Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<OrdersResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                        MainActivity.getActivity().hide_loading();
                    }
                });
            }
            else {
                // The cast throws if this is bound with a non-Activity context while logged out.
                Api.showLogin((Activity) context);
            }
        }
    }
    public void product_recomm_recipes(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if((element.recomm_recipes != null && element.recomm_recipes.size() > 0)) {

            View container_title = itemView.findViewById(ViewIds.container_layout);
            if(container_title != null) {
                container_title.setVisibility(View.VISIBLE);

                TextView tv_title = itemView.findViewById(ViewIds.container_title);
                if(tv_title != null) {
                    tv_title.setText(context.getResources().getString(R.string.recipe_recomm_title));
                }

                LinearLayout container = itemView.findViewById(ViewIds.container);
                final HorizontalScrollView container_scroll = itemView.findViewById(ViewIds.container_scroll);
                {

                    if (container == null || container_scroll == null) return;
                    container_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    // A rebind resets the scroll position along with the children, so a reused row
                    // starts at the left edge instead of the old offset.
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                        container_scroll.setScrollX(0);
                    }

                    OverScrollDecoratorHelper.setUpOverScroll(container_scroll);

                    int i = 0;
                    for (Recommend recommend : element.recomm_recipes) {
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        View child_view;
                        // The counter only advances when a cell is added. The final recommendation
                        // gets the "last" layout. With a single recommendation, that one cell is
                        // the last cell.
                        if(i == element.recomm_recipes.size() - 1) {
                            child_view = layoutInflater.inflate(R.layout.recomm_cell_last, container, false);
                        }
                        else {
                            child_view = layoutInflater.inflate(R.layout.recomm_cell, container, false);
                        }
                        if (child_view != null) {
                            WebImageView recomm_img = child_view.findViewById(ViewIds.recomm_img);
                            if (recomm_img != null) {
                                JSONObject object = null;
                                try {
                                    // title_img is a JSON string holding a "thumb_img" key. A
                                    // parse failure or a missing key is caught and only leaves the
                                    // image unloaded. The title and click handling are still set.
                                    object = new JSONObject(recommend.title_img);
                                    String url = object.getString("thumb_img");
                                    if (url != null && !url.isEmpty())
                                        recomm_img.loadImage(url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            TextView recommend_desc = child_view.findViewById(ViewIds.recomm_title);
                            if (recommend_desc != null) {
                                recommend_desc.setText(recommend.title_desc);
                            }

                            TextView recommend_name = child_view.findViewById(ViewIds.recomm_name);
                            if (recommend_name != null) {
                                recommend_name.setText(recommend.title);
                            }
                            child_view.setTag(recommend);
                            child_view.setOnClickListener(v -> {
                                Recommend tag = (Recommend) v.getTag();

                                if (tag != null) {
                                    // Inside RedirectActivity the detail is opened directly with
                                    // the "other" source. Elsewhere a recipe step is pushed,
                                    // carrying the source tag and this element's recipe as the
                                    // parent title.
                                    if(context instanceof RedirectActivity) {
                                        ((RedirectActivity) context).recipeDetailView(tag.token, "other");
                                    }
                                    else {
                                        Recipe nextRecipe = new Recipe(Recipe.ContentType.RECIPE_VIEW, tag.token);
                                        nextRecipe.tag = "recommend_recipe";
                                        nextRecipe.parent_title = element.recipe;

                                        eventListener.setNextItem(nextRecipe);
                                    }
                                }
                            });
                            container.addView(child_view);
                            i++;
                        }
                    }
                }
            }
        }
        else {
            View container_title = itemView.findViewById(ViewIds.container_layout);
            if(container_title != null) {
                container_title.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The adapter parameter is accepted but not used. The control receives the same arguments as
     * the other binders.
     */
    public void product_recomm_products_recycler(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView, CommonAdapter adapter) {
        if(element.baseControl == null) {
            element.baseControl = new ProductRecommendRecycler(context, fragment, eventListener, element, itemView);
        }
    }

    public void product_recomm_products(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView, CommonAdapter adapter) {
        if(element.baseControl == null) {
            element.baseControl = new ProductReviewRecommend(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_point(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderPoint(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailHead(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_edit_head(CommonAdapter.EventListener eventListener, View itemView) {
        // btn_back must exist in this layout, since the click listener is set without a null
        // check. Back pops to the previous item.
        itemView.findViewById(ViewIds.btn_back).setOnClickListener(v -> {
            eventListener.setPrevItem();
        });
    }

    public void order_cancel_head(CommonAdapter.EventListener eventListener, View itemView) {
        // Same rule as order_edit_head: btn_back must be present.
        itemView.findViewById(ViewIds.btn_back).setOnClickListener(v -> {
            eventListener.setPrevItem();
        });
    }

    public void order_edit_ship_info(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderEditShipInfo(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_edit_modify(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderEditModify(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_change(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailChange(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_refund_info(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailRefundInfo(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_confirm_final_price(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderConfirmFinalPrice(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_change_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderChangeHead(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_change_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderChangeContainer(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_refund_head(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderRefundHead(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_refund_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderRefundContainer(context, fragment, eventListener, element, itemView);
        }
    }

    public void order_detail_refund_bank(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.baseControl == null) {
            element.baseControl = new OrderDetailRefundBank(context, fragment, eventListener, element, itemView);
        }
    }

    public void mentor_item(CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        if(element.publisher != null) {
            if(element.publisher.img_title != null) {
                WebImageView imageView = itemView.findViewById(ViewIds.mentor_img);
                if(imageView != null) {
                    // Only the image path goes through Api.getImg. Any field that is null leaves
                    // its view untouched.
                    String url = Api.getImg(element.publisher.img_title);
                    imageView.loadImage(url);
                }
            }
            if(element.publisher.description != null) {
                TextView description = itemView.findViewById(ViewIds.mentor_desc);
                if(description != null)
                    description.setText(element.publisher.description);
            }
            if(element.publisher.name != null) {
                TextView nickname = itemView.findViewById(ViewIds.mentor_name);
                if(nickname != null)
                    nickname.setText(element.publisher.name);
            }
            // The click is attached whenever a publisher exists, even if none of its fields were
            // shown. The whole publisher is passed on.
            itemView.setOnClickListener(v -> {

                Recipe recipe = new Recipe(Recipe.ContentType.MENTOR_RECIPES, element.publisher);
                eventListener.setNextItem(recipe);

            });
        }
    }

    public void recipe_banner_item(final Context context, final ContentElementData element, final View itemView) {

        // banner.img must be non-null, because length is called on it. An empty image string
        // leaves the row without an image or a click.
        if(element.banner != null && element.banner.img.length() > 0) {
            final WebImageView imageView = itemView.findViewById(ViewIds.banner_image);
            if(imageView != null) {
                imageView.loadImage(element.banner.img);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "recipe_exhibition");
                    // The banner link is sent as the token of a recipe exhibition redirect.
                    intent.putExtra("token", element.banner.link);
                    context.startActivity(intent);
                    // The transition is applied right after startActivity so it affects this
                    // launch. It runs on the main activity instance rather than on the given
                    // context.
                    activity.overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);

                }
            });
        }
    }

}
