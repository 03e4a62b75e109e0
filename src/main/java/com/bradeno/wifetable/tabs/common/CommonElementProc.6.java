package com.bradeno.wifetable.tabs.common;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.OrderDetail;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator;
import com.bradeno.wifetable.tabs.control.KGuideMainTopMenu;
import com.bradeno.wifetable.tabs.control.OrderCouponInfo;
import com.bradeno.wifetable.tabs.control.OrderCustomerInfo;
import com.bradeno.wifetable.tabs.control.OrderDetailCancel;
import com.bradeno.wifetable.tabs.control.OrderDetailContainer;
import com.bradeno.wifetable.tabs.control.OrderDetailMenu;
import com.bradeno.wifetable.tabs.control.OrderDetailPayInfo;
import com.bradeno.wifetable.tabs.control.OrderFinalPayment;
import com.bradeno.wifetable.tabs.control.OrderListContainer;
import com.bradeno.wifetable.tabs.control.OrderPayMethodTab;
import com.bradeno.wifetable.tabs.control.OrderShippingTab;
import com.bradeno.wifetable.tabs.control.ProductDetailHead;
import com.bradeno.wifetable.tabs.control.ProductDetailSlider;
import com.bradeno.wifetable.tabs.control.ProductDetilInfoExpandable;
import com.bradeno.wifetable.tabs.control.ProductReviewInit;
import com.bradeno.wifetable.tabs.control.ProductReviewItem;
import com.bradeno.wifetable.tabs.control.ProductReviewList;
import com.bradeno.wifetable.tabs.control.ProductReviewPage;
import com.bradeno.wifetable.tabs.ext.ContentViewFragment;
import com.bradeno.wifetable.tabs.ext.PublisherFragment;
import com.bradeno.wifetable.tabs.ext.SearchCategoryFragment;
import com.bradeno.wifetable.tabs.kguide.KguideListFragment;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.util.FAUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Binders that fill list, product, order and detail item views.
public class CommonElementProc {

    /**
     * Selected product detail tab, 1 to 3. It starts at 1 and is shared by every detail tab bound
     * through this instance, so it survives rebinding.
     */
    public int nDetailTabIndex = 1;

    public void recipe_all_item(final Context context, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final CommonAdapter adapter) {
        if (adapter.title != null) {
            adapter.title.setText(data.title);
        }
        if (adapter.title_desc != null) {
            adapter.title_desc.setText(data.title_desc);
        }
        if (adapter.title_image != null) {
            adapter.title_image.loadImage(data.title_image);
        }
        Api.safeText(R.id.level, Api.getLevelByRecipe(data.level), view);
        Api.safeText(R.id.time, Api.getTimeByRecipe(data.time), view);
        if (view != null) {
            view.setOnClickListener(v -> {
                final MainActivity mainActivity = MainActivity.getActivity();
                Intent intent = new Intent(context, RedirectActivity.class);
                intent.putExtra("type", "recipe_detail");
                intent.putExtra("token", data.token);
                intent.putExtra("location", "other");
                context.startActivity(intent);

                // The slide transition is applied on MainActivity, not on the passed context, and
                // follows startActivity.
                mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_slow, R.anim.anim_slide_out_left_slow);

            });
            View iconVideo = view.findViewById(R.id.recipe_all_icon_video);
            if (iconVideo != null) {
                if (data.isVideo) {
                    iconVideo.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
                    // video line up.
                    iconVideo.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void kguide_list_top_menu(Fragment fragment, final Context context, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final CommonAdapter adapter) {
        // The control is built only on the first bind of this data item and then kept, so later
        // binds with another view do not reach it through this method. The same rule holds for
        // every binder below that sets baseControl.
        if (data.baseControl == null) {
            data.baseControl = new KGuideMainTopMenu(context, fragment, lister, data, view);
        }
    }

    public void kguide_list_item(Fragment fragment, final Context context, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final CommonAdapter adapter) {
        if (view != null) {
            view.setOnClickListener(v -> {
                // How the guide opens depends on the host. Content views push the next item in
                // place, search and list screens navigate themselves, and any other host starts
                // RedirectActivity with the id sent as the "token" extra.
                if (fragment instanceof ContentViewFragment) {
                    Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_VIEW);
                    recipe.id = data.id;
                    ((ContentViewFragment)fragment).setNextItem(recipe);
                } else if (fragment instanceof SearchCategoryFragment) {
                    ((SearchCategoryFragment)fragment).goContentView(Recipe.ContentType.KGUIDE_VIEW, data.id);
                } else if (fragment instanceof PublisherFragment) {
                    Context ctx = ((PublisherFragment) fragment).getmContext();
                    // A publisher screen opens the guide only when its context is a
                    // RedirectActivity. Otherwise the tap does nothing.
                    if (ctx != null && ctx instanceof RedirectActivity) {
                        ((RedirectActivity)ctx).kitchenGuide(data.id);
                    }

                } else if (fragment instanceof KguideListFragment) {
                    if (context instanceof RedirectActivity) {
                        ((RedirectActivity)context).kitchenGuide(data.id);
                    }

                } else {
                    final MainActivity mainActivity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "kguide_detail");
                    intent.putExtra("token", data.id);
                    context.startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.anim_slide_in_right_340, R.anim.anim_slide_out_left_340);
                }

                // The analytics select event is sent only for items that came from integrated
                // search.
                if (data.is_Integration_Search) {
                    FAUtil.getInstance().sendFA_select_content(
                            "kitchen_guide",
                            data.id,
                            data.title,
                            "검색창",
                            "키친가이드",
                            "",
                            data.index
                    );
                }
                final String fromtag = data.fromwhere;

            });
        }

        if (adapter.textHeadTitle != null) {
            adapter.textHeadTitle.setText(data.title_desc);
        }
        if (adapter.textView != null) {
            adapter.textView.setText(data.title);
        }
        if (adapter.imageView != null) {
            adapter.imageView.loadImage(data.title_image);
        }
    }

    public void product_normal(final Context context, Fragment fragment, ContentElementData data, final View view, final int position, final CommonAdapter adapter) {

        // For the first row inside ShopFragment, the row's title image colour also sets the
        // toolbar colour so the toolbar contrasts with the image behind it.
        if (position == 0) {
            if (fragment != null) {
                if (fragment instanceof ShopFragment) {
                    final ShopFragment shopFragment = (ShopFragment) fragment;
                    shopFragment.mContentAdapter.title_img_color = Api.parseColor(data.title_img_color);
                    if (Api.isBrightColor(shopFragment.mContentAdapter.title_img_color)) {
                        MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
                    } else {
                        MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
                    }
                }
            }
        }

        if (view != null) {
            // Computed once per bind and captured by every listener below. When it is true the
            // swipe tap, purchase button and row click all do nothing.
            final boolean blockClick = adapter.checkHalfCookInProduct(view, data.product, false);

            Swipe swipe = view.findViewById(R.id.product_normal_swipe);
            if (swipe != null) {
                data.swipe  = swipe;

                if ((data.product != null) && (!data.product.img.isEmpty())) {
                    try {
                        // The product's img field is a JSON array string with one entry per slide.
                        // Its length sets how many indicator dots are drawn.
                        JSONArray pricelistArr = new JSONArray(data.product.img);
                        data.indicator_size = pricelistArr.length();

                        swipe.reset(pricelistArr);

                        swipe.setEventListener(new Swipe.EventListener() {
                            @Override
                            public void changedIndex(Swipe swipe, int index, JSONObject jsonObject) {
                                if (jsonObject != null) {
                                    if (data.swipeIndicator != null) {
                                        data.swipeIndicator.setIndex(index);
                                    }

                                    // Only images with a non-null "color" value change the
                                    // toolbar. Other images leave the toolbar colour as it was.
                                    if (jsonObject.has("color") && !jsonObject.isNull("color")) {
                                        try {
                                            // A bright image colour gets TextColorA on the toolbar
                                            // and a dark one gets TextColorB. This is the same
                                            // rule used for the first shop row.
                                            if (Api.isBrightColor(Api.parseColor(jsonObject.getString("color")))) {
                                                MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorA), true);
                                            } else {
                                                MainActivity.getActivity().setToolbarColor(ContextCompat.getColor(context, R.color.TextColorB), true);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void selectIndex(Swipe swipe, int index, JSONObject jsonObject) {
                                if (blockClick) {
                                    return;
                                }
                                adapter.gotoProductLink(context, data.product);
                            }

                            @Override
                            public void setTouched(boolean touched) {

                            }

                            @Override
                            public void setTab_container(LinearLayout container, int selectedIndex, float leftMargin, float rightMargin) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                LinearLayout indicator_layout = view.findViewById(R.id.product_normal_indicator_layout);
                if (indicator_layout != null) {
                    // A recycled view can still hold the indicator of the item it showed before,
                    // so it is cleared before a new one is added.
                    if (indicator_layout.getChildCount() > 0) {
                        indicator_layout.removeAllViews();
                    }

                    // Dots are shown only for two or more images. With one image or none, the
                    // stale indicator reference is dropped so changedIndex does not update it.
                    if (data.indicator_size > 1) {
                        data.swipeIndicator = new SwipeIndicator(context, data.indicator_size);
                        data.swipeIndicator.setIndex(0);
                        indicator_layout.addView(data.swipeIndicator);
                    } else {
                        data.swipeIndicator = null;
                    }
                }
            } else {
                // Without a swipe view, the swipe fields are reset so nothing from an earlier
                // layout is used for this item.
                data.swipe = null;
                data.indicator_size = 0;
                data.swipeIndicator = null;
            }

            TextView name = view.findViewById(R.id.product_normal_name);
            if (name != null) {
                name.setText(data.product.name);
            }

            TextView description = view.findViewById(R.id.product_normal_description);
            if (description != null) {
                description.setText(data.product.description);
            }

            TextView price_org = view.findViewById(R.id.product_normal_price_org);
            if (price_org != null) {
                if (data.product.price_org > 0) {
                    price_org.setVisibility(View.VISIBLE);
                    // Price is grouped by thousands and suffixed with the won unit, for example
                    // 12900 gives "12,900 원". Zero or a negative value hides the field.
                    price_org.setText(String.format("%,d", data.product.price_org) + " 원");
                } else {
                    price_org.setVisibility(View.GONE);
                }
            }

            TextView price = view.findViewById(R.id.product_normal_price);
            if (price != null) {
                if (data.product.price > 0) {
                    price.setVisibility(View.VISIBLE);
                    price.setText(String.format("%,d", data.product.price) + " 원");
                } else {
                    price.setVisibility(View.GONE);
                }
            }

            if (adapter.purchaseButton != null) {
                // Clears any touch listener left on the reused button by an earlier bind.
                adapter.purchaseButton.setOnTouchListener(null);
                // A blocked product is shown dimmed, with the sold-out label at half alpha,
                // instead of the purchase label.
                if (blockClick) {
                    adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.button_dim));
                } else {
                    adapter.purchaseButton.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorE));
                }
                TextView name2 = adapter.purchaseButton.findViewById(R.id.purchase_btn_text);
                if (name2 != null) {
                    if (blockClick) {
                        name2.setText(StringResManager.instance(context).getString(R.string.btn_text_soldout));
                        name2.setAlpha(0.5f);
                    } else {
                        name2.setText(StringResManager.instance(context).getString(R.string.shop_main_btn_name));
                        name2.setAlpha(1f);
                    }
                }
                adapter.purchaseButton.setOnClickListener(v -> {
                    if (blockClick) {
                        return;
                    }
                    adapter.gotoProductLink(context, data.product);
                });

                // The whole row opens the product only when the layout has a purchase button.
                // Otherwise the row gets no click listener here.
                view.setOnClickListener(v -> {
                    if (blockClick) {
                        return;
                    }
                    adapter.gotoProductLink(context, data.product);
                });
            }

        }
    }

    public void product_detail_slider(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new ProductDetailSlider(context, fragment, lister, data, view);
        }
    }

    public void product_detail_head(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new ProductDetailHead(context, fragment, lister, data, view);
        }
    }


    public void product_search_result_title(Context context, ContentElementData data, View view) {
        TextView search_result_title = view.findViewById(R.id.search_result_title);
        if (search_result_title != null) {
            // The count is put into the format string first and the result is then parsed as HTML,
            // so markup in the resource string is rendered.
            search_result_title.setText(Api.fromHtml(String.format(context.getResources().getString(R.string.shop_search_result_title),
                    data.count)));

        }
    }

    public void order_list_container(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderListContainer(context, fragment, lister, data, view);
        }
    }

    public void order_customer_info(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderCustomerInfo(context, fragment, lister, data, view);
        }
    }

    public void order_shipping_tab(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderShippingTab(context, fragment, lister, data, view);
        }
    }

    public void order_coupon_info(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderCouponInfo(context, fragment, lister, data, view);
        }
    }

    public void order_final_payment(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderFinalPayment(context, fragment, lister, data, view);
        }
    }

    public void order_pay_method_tab(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderPayMethodTab(context, fragment, lister, data, view);
        }
    }

    public void order_detail_container(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailContainer(context, fragment, lister, data, view);
        }
    }

    public void order_detail_buyer_info(CommonAdapter.EventListener listener, final View view) {
        Recipe recipe = listener.getCurrentRecipe();
        OrderDetail orderDetail = recipe.orderDetail;
        // Nothing is filled when the current recipe has no order detail, so the layout's default
        // text stays.
        if (orderDetail != null) {
            Api.safeText(R.id.buyer_name, orderDetail.buyer_name, view);
            Api.safeText(R.id.buyer_tel, Api.getFormatNumber(orderDetail.buyer_tel), view);
            Api.safeText(R.id.buyer_email, orderDetail.buyer_email, view);
        }
    }

    public void order_detail_pay_info(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailPayInfo(context, fragment, lister, data, view);
        }
    }

    public void order_detail_ship_info(CommonAdapter.EventListener listener, final View view) {
        Recipe recipe = listener.getCurrentRecipe();
        // Returns silently when there is no current recipe or order detail. The fields keep
        // whatever they showed before.
        if (recipe == null) {
            return;
        }
        OrderDetail orderDetail = recipe.orderDetail;
        if (orderDetail == null) {
            return;
        }
        Api.safeText(R.id.taker_name, orderDetail.taker_name, view);
        Api.safeText(R.id.taker_tel1, Api.getFormatNumber(orderDetail.tel1), view);
        Api.safeText(R.id.taker_tel2, Api.getFormatNumber(orderDetail.tel2), view);
        // The two address parts are joined with one space.
        Api.safeText(R.id.taker_addr, orderDetail.addr1 + " " + orderDetail.addr2, view);
        // An empty or missing delivery memo is shown as "-".
        Api.safeText(R.id.taker_memo, Api.nullOrEmpty(orderDetail.delivery_memo) ? "-" : orderDetail.delivery_memo, view);
    }

    public void order_detail_cancel(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailCancel(context, fragment, lister, data, view);
        }
    }

    public void order_detail_menu(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view) {
        if (data.baseControl == null) {
            data.baseControl = new OrderDetailMenu(context, fragment, lister, data, view);
        }
    }


    public void product_detail_tab(final Context context, Fragment fragment, final ContentElementData data, final View view, final CommonAdapter adapter) {

        for (int i = 1; i <= 3; i++) {
            // getIdentifier returns 0 when no id of that name exists, so only tab layouts present
            // in the resources are wired.
            final int tabId = context.getResources().getIdentifier("detail_tab_layout_" + i, "id", context.getPackageName());
            if (tabId > 0) {
                View tbLayout = view.findViewById(tabId);
                if (tbLayout != null) {
                    tbLayout.setTag(i);
                    tbLayout.setOnClickListener(v -> {
                        // Each tab layout's tag holds its number 1 to 3, so the click restores
                        // that number and stores it as the selected tab before reselecting it with
                        // the final flag set to true.
                        nDetailTabIndex = (int) v.getTag();
                        adapter.setSelectDetailTab(data.productDetail, data.arr_product_review, data.count, context, fragment, view, nDetailTabIndex, true);
                    });
                }

                if (i == 3) {
                    int tabTextId = context.getResources().getIdentifier("detail_tab_text_" + i, "id", context.getPackageName());
                    TextView tabText = view.findViewById(tabTextId);
                    // Shows the review count in the third tab's label; 12 reviews gives "리뷰(12)".
                    tabText.setText("리뷰(" + String.valueOf(data.productDetail.product.reviews_count) + ")");
                }
            }
        }

        // Every bind reapplies the last selected tab with the final flag false, so a rebound or
        // recycled detail view keeps the tab the user picked instead of going back to tab 1.
        adapter.setSelectDetailTab(data.productDetail, data.arr_product_review, data.count, context, fragment, view, nDetailTabIndex, false);
    }

    public void product_detail_label(final ContentElementData data, View view) {
        TextView textTitle = view.findViewById(R.id.product_detail_label_text);
        textTitle.setText(data.title);
    }

    public void product_detail_item(final ContentElementData data, View view) {
        TextView textTitle = view.findViewById(R.id.product_detail_item_title);
        textTitle.setText(data.title);

        TextView textValue = view.findViewById(R.id.product_detail_item_value);
        textValue.setText(data.title_desc);
    }

    public void product_detail_rule(final ContentElementData data, View view) {
        TextView textTitle = view.findViewById(R.id.product_detail_rule_text);
        textTitle.setText(data.title);
    }

    public void product_detail_rules_expandable(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductDetilInfoExpandable(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_init(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewInit(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_list(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewList(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_item(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewItem(context, fragment, lister, data, view);
        }
    }

    public void product_detail_review_page(final Context context, Fragment fragment, CommonAdapter.EventListener lister, final ContentElementData data, final View view, final int position, final CommonAdapter adapter) {
        if (data.baseControl == null) {
            data.baseControl = new ProductReviewPage(context, fragment, lister, data, view);
        }
    }


    public void product_detail_request_kakao(final Context context, View view, final ContentElementData data) {
        view.findViewById(R.id.btn_question_kakao).setOnClickListener(v -> {
            // The row's title is passed on to the request dialog.
            MLAlertDialog.requestKakao(context, true, data.title);
        });
    }

    public void product_detail_division(final Context context, final View view, final ContentElementData data) {
        context.getResources().getDisplayMetrics();

        // Section dividers with index 2 or 3 lose the title padding. Any other index keeps the
        // layout's padding.
        if (data.index == 2) {
            final LinearLayout ll = view.findViewById(R.id.ll_section_title);
            ll.setPadding(0, 0, 0, 0);
        } else if (data.index == 3) {
            final LinearLayout ll = view.findViewById(R.id.ll_section_title);
            ll.setPadding(0, 0, 0, 0);
        }

        TextView title = view.findViewById(R.id.section_title);
        title.setText(data.title);
    }
}
