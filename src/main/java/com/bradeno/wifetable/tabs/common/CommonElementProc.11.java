package com.bradeno.wifetable.tabs.common;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.MyPageMainRecentOrder;
import com.bradeno.wifetable.models.OrderProduct;
import com.bradeno.wifetable.models.PlaybackQuality;
import com.bradeno.wifetable.models.YTParams;
import com.bradeno.wifetable.tabs.control.CommonCustomSpinner;
import com.bradeno.wifetable.tabs.control.CustomSpinner;
import com.bradeno.wifetable.tabs.control.ExhibitionSpinner;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.tabs.control.ShopMainCustomSpinner;
import com.bradeno.wifetable.tabs.control.SpinnerType1;
import com.bradeno.wifetable.tabs.control.SpinnerType2;
import com.bradeno.wifetable.tabs.control.TagView;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.store.StoreFrag;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import java.util.ArrayList;
import java.util.List;

public class CommonElementProc {

    public void myPage_all_order_list(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.myPageMainRecentOrder != null) {
            MyPageMainRecentOrder recentOrder = data.myPageMainRecentOrder;
            // Takes the first product of the first dealer, so the order must hold at least one
            // dealer with at least one product; an empty list throws here.
            OrderProduct product = recentOrder.orders_dealers.get(0).orders_products.get(0);

            String thumbImg = Api.getThumbImgArray(product.img);
            ((WebImageView) v.findViewById(R.ViewIds.img)).loadImage(thumbImg);

            // "<name> 외 N건" when the order holds more than one dealer
            String title = recentOrder.orders_dealers.size() == 1 ? product.name
                    : recentOrder.orders_dealers.size() > 1
                    ? product.name + " 외 " + (recentOrder.orders_dealers.size() - 1) + "건" : "";
            ((TextView) v.findViewById(R.ViewIds.title)).setText(title);

            String price = Api.makeStringComma2(String.valueOf(recentOrder.amount));
            ((TextView) v.findViewById(R.ViewIds.price)).setText(price);

            String orderStatus = Api.getOrderStatus(context, recentOrder.status);
            ((TextView) v.findViewById(R.ViewIds.order_status)).setText(orderStatus);

            TextView createdAt = v.findViewById(R.ViewIds.created_at);
            // The created time goes through safeText with the view id and the formatted date,
            // rather than a direct setText.
            Api.safeText(R.ViewIds.created_at, Api.getDateFormat(recentOrder.created_at, false), createdAt);

            ((LinearLayout) v.findViewById(R.ViewIds.ll_recent_order_cell)).setOnClickListener(view -> {
                Recipe recipe = new Recipe(Recipe.ContentType.ORDER_DETAIL);
                recipe.id = String.valueOf(recentOrder.id);
                ((MoreFragment) fragment).setNextItem(recipe);
            });
        }
    }

    public void myOrder_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        // The title is replaced only when data.title has text; otherwise the layout's own text
        // stays.
        if (!Api.nullOrEmpty(data.title)) {
            TextView textView = v.findViewById(R.ViewIds.title);
            if (textView != null)
                textView.setText(data.title);
        }

        View more = v.findViewById(R.ViewIds.more);
        // The more button is always shown when the layout has one, and it opens the order list.
        if (more != null) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.setNextItem(new Recipe(Recipe.ContentType.MY_ORDER));
                }
            });
        }
    }

    /**
     * Four month tabs. Clicking tab N sends N (1 to 4) to setMonthItem, highlights only that tab,
     * and grays the other three.
     */
    public void set_tab_month(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LinearLayout ll_1 = (LinearLayout) v.findViewById(R.ViewIds.shipping_tab_bg_1);
        LinearLayout ll_2 = (LinearLayout) v.findViewById(R.ViewIds.shipping_tab_bg_2);
        LinearLayout ll_3 = (LinearLayout) v.findViewById(R.ViewIds.shipping_tab_bg_3);
        LinearLayout ll_4 = (LinearLayout) v.findViewById(R.ViewIds.shipping_tab_bg_4);
        TextView tv_1 = (TextView) v.findViewById(R.ViewIds.shipping_tab_text_1);
        TextView tv_2 = (TextView) v.findViewById(R.ViewIds.shipping_tab_text_2);
        TextView tv_3 = (TextView) v.findViewById(R.ViewIds.shipping_tab_text_3);
        TextView tv_4 = (TextView) v.findViewById(R.ViewIds.shipping_tab_text_4);

        View shipping_tab_text_1 = v.findViewById(R.ViewIds.shipping_tab_text_1);

        // Listeners go on the text views, not on the background layouts, so only the text area is
        // clickable.
        if (shipping_tab_text_1 != null) {
            shipping_tab_text_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab 1 and tab 4 use their own drawable sets (_1 and _3), while tabs 2 and 3
                    // share the _2 pair. Keep the suffixes matched when a tab is added or moved.
                    ll_1.setBackgroundResource(R.drawable.round_rect_sel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_unsel_3);

                    // The selected tab text is black (#000000) and the others are #7C7C7C.
                    tv_1.setTextColor(Color.parseColor("#000000"));
                    tv_2.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_3.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_4.setTextColor(Color.parseColor("#7C7C7C"));

                    eventListener.setMonthItem(1);
                }
            });
        }

        View shipping_tab_text_2 = v.findViewById(R.ViewIds.shipping_tab_text_2);

        if (shipping_tab_text_2 != null) {

            shipping_tab_text_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_1.setBackgroundResource(R.drawable.round_rect_unsel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_sel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_unsel_3);

                    tv_1.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_2.setTextColor(Color.parseColor("#000000"));
                    tv_3.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_4.setTextColor(Color.parseColor("#7C7C7C"));

                    eventListener.setMonthItem(2);
                }
            });
        }

        View shipping_tab_text_3 = v.findViewById(R.ViewIds.shipping_tab_text_3);

        if (shipping_tab_text_3 != null) {

            shipping_tab_text_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_1.setBackgroundResource(R.drawable.round_rect_unsel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_sel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_unsel_3);

                    tv_1.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_2.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_3.setTextColor(Color.parseColor("#000000"));
                    tv_4.setTextColor(Color.parseColor("#7C7C7C"));

                    eventListener.setMonthItem(3);
                }
            });
        }

        View shipping_tab_text_4 = v.findViewById(R.ViewIds.shipping_tab_text_4);

        if (shipping_tab_text_4 != null) {

            shipping_tab_text_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_1.setBackgroundResource(R.drawable.round_rect_unsel_1);
                    ll_2.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_3.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    ll_4.setBackgroundResource(R.drawable.round_rect_sel_3);

                    tv_1.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_2.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_3.setTextColor(Color.parseColor("#7C7C7C"));
                    tv_4.setTextColor(Color.parseColor("#000000"));

                    eventListener.setMonthItem(4);
                }
            });
        }
    }

    /**
     * The inflater is only checked, never used. Nothing is set up when the context has no inflater
     * service.
     */
    public void set_bookmark_tab(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        LinearLayout layout_1 = v.findViewById(R.ViewIds.tab_layout_1);
        LinearLayout layout_2 = v.findViewById(R.ViewIds.tab_layout_2);

        final TextView tv_1 = v.findViewById(R.ViewIds.tab_text_1);
        final TextView tv_2 = v.findViewById(R.ViewIds.tab_text_2);

        // Labels are set in code. Tab 1 maps to "save_desc" and tab 2 to "level_asc". Neither tab
        // is highlighted until the first click.
        tv_1.setText("최신순");
        tv_2.setText("난이도순");

        layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_1.setTypeface(Typeface.DEFAULT_BOLD);
                tv_2.setTypeface(Typeface.DEFAULT);
                // The colours are ARGB. 0xDD is 221/255, about 87% opaque black, for the selected
                // tab, and 0x89 is 137/255, about 54%, for the other.
                tv_1.setTextColor(Color.parseColor("#DD000000"));
                tv_2.setTextColor(Color.parseColor("#89000000"));

                eventListener.setRefreshItem("save_desc");
            }
        });

        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_1.setTypeface(Typeface.DEFAULT);
                tv_2.setTypeface(Typeface.DEFAULT_BOLD);
                tv_1.setTextColor(Color.parseColor("#89000000"));
                tv_2.setTextColor(Color.parseColor("#DD000000"));

                eventListener.setRefreshItem("level_asc");
            }
        });

    }

    /**
     * Each element gets its control only once. Later calls with another recycled view keep the
     * control that was made for the first view.
     */
    public void set_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new ExhibitionSpinner(context, fragment, eventListener, data, v);
    }

    public void set_store_tab_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new ShopMainCustomSpinner(context, fragment, eventListener, data, v);
    }

    public void set_custom_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new CustomSpinner(context, fragment, eventListener, data, v);
    }

    public void set_spinner_type_1(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new SpinnerType1(context, fragment, eventListener, data, v);
    }

    public void set_spinner_type_2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new SpinnerType2(context, fragment, eventListener, data, v);
    }

    public void set_tag_view(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new TagView(context, fragment, eventListener, data, v);
    }

    public void set_common_custom_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null)
            data.baseControl = new CommonCustomSpinner(context, fragment, eventListener, data, v);
    }

    /**
     * The inflater is fetched only as a guard, as in set_bookmark_tab.
     */
    public void set_spinner_2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // The list order fixes the indices used below: 0 is "인기순", 1 is "높은가격순", 2 is "낮은가격순".
        // Reordering the list needs the matching setSelectedIndex values changed.
        List<String> list = new ArrayList<>();
        list.add("인기순");
        list.add("높은가격순");
        list.add("낮은가격순");

        final MaterialSpinner spinner = v.findViewById(R.ViewIds.spinner);
        spinner.setItems(list);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Selection is matched by label text, not position. Any label other than the first
                // two falls through to "price_asc".
                if (String.valueOf(item).equals("인기순")) {
                    spinner.setSelectedIndex(0);
                    eventListener.setRefreshItem("recommend_desc");

                } else if (String.valueOf(item).equals("높은가격순")) {
                    spinner.setSelectedIndex(1);
                    eventListener.setRefreshItem("price_desc");

                } else {
                    spinner.setSelectedIndex(2);
                    eventListener.setRefreshItem("price_asc");
                }
            }
        });
    }

    /**
     * Four status labels are shown in this order. Selection sends no event to the listener.
     */
    public void set_order_status_spinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add("상품준비중");
        list.add("배송중");
        list.add("배송완료");
        list.add("교환,반품,취소");

        final MaterialSpinner spinner = v.findViewById(R.ViewIds.spinner);
        spinner.setItems(list);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
            }
        });
    }

    public void product_tag(Context context, final Fragment fragment, final CommonAdapter.EventListener eventListener, final ContentElementData elementData, View v) {
        // productsMain must be non-null; its name is read without a check.
        if (!Api.nullOrEmpty(elementData.productsMain.name)) {
            TextView textView = v.findViewById(R.ViewIds.title);
            if (textView != null)
                textView.setText(elementData.productsMain.name);
        }

        View more = v.findViewById(R.ViewIds.more);
        if (more != null) {
            if (elementData.productsMain.enable_more_link) {
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more link only reacts inside StoreHome or StoreFrag. In any other
                        // fragment it is visible but clicks do nothing.
                        if (fragment instanceof StoreHome || fragment instanceof StoreFrag) {
                            // A link of exactly "32" goes to the theme screen with "new_all".
                            // Every other link goes to the category or next-page path. The link
                            // must be non-null for this check.
                            if (elementData.productsMain.link.equals("32")) {
                                if (context instanceof MainActivity) {
                                    // Integer.valueOf throws NumberFormatException unless the link
                                    // is a decimal integer string, so the theme and category paths
                                    // depend on a numeric link.
                                    int tab = Integer.valueOf(elementData.productsMain.link);
                                    ((MainActivity) context).gotoStoreTheme(tab, "new_all");
                                }
                            } else {
                                if (Api.isShopTabCategory(elementData.productsMain.name)) {
                                    if (context instanceof MainActivity) {
                                        // The same parsed link is passed as both tab arguments.
                                        // For example, link "5" gives goShopCategory(name, 5, 5).
                                        int tab = Integer.valueOf(elementData.productsMain.link);
                                        ((MainActivity) context).goShopCategory(elementData.productsMain.name, tab, tab);
                                    }
                                } else {
                                    // Names that are not shop-tab categories skip the numeric
                                    // parse, so this path never reads the link as a number.
                                    StoreMain.getStoreMain().moveNext(elementData.productsMain.name);
                                }
                            }
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the button's space in the row so the title does not shift,
                // unlike GONE.
                more.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void product_exoplayer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        if (data.baseControl == null) {
            // As with the spinners, the player is built once per element and kept in baseControl
            // across rebinds.
            data.baseControl = new ProductExoplayer(context, fragment, eventListener, data, v);
        }
    }

    public void product_youtube(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData data, View v) {
        YoutubePlayerView playerView = v.findViewById(R.ViewIds.youtubePlayerView);
        // The listener receives the view before the null check, so it may be handed null when the
        // layout has no player.
        eventListener.setYoutubePlayerView(playerView, "", context);

        if (playerView != null) {
            // Height is derived from the element's imageRatio so the player keeps the content's
            // aspect.
            playerView.setAutoPlayerHeight(context, data.imageRatio);

            YTParams params = new YTParams();
            params.setControls(0);
            params.setAutoplay(1);
            params.setVolume(80);
            params.setPlaybackQuality(PlaybackQuality.highres);
            params.setControls(1);

            // The video id comes from data.url. The player is initialized with whatever
            // extractYTId returns.
            String p1 = Api.extractYTId(data.url);
            playerView.initialize(p1, params, new YoutubePlayerView.YouTubeListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onStateChange(YoutubePlayerView.STATE state) {

                }

                @Override
                public void onPlaybackQualityChange(String arg) {

                }

                @Override
                public void onPlaybackRateChange(String arg) {

                }

                @Override
                public void onError(String arg) {

                }

                @Override
                public void onApiChange(String arg) {

                }

                @Override
                public void onCurrentSecond(double second) {

                }

                @Override
                public void onDuration(double duration) {

                }

                @Override
                public void logs(String log) {

                }
            });

            playerView.pause();
            playerView.play();

        }
    }

}
