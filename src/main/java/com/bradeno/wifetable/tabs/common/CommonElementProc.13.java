package com.bradeno.wifetable.tabs.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.control.CartItemContainer;
import com.bradeno.wifetable.tabs.control.CartSelectAllOption;
import com.bradeno.wifetable.tabs.control.CartV4TotalPrice;
import com.bradeno.wifetable.tabs.control.ShopMainBest;
import com.bradeno.wifetable.tabs.control.ShopMainCategory;
import com.bradeno.wifetable.tabs.control.ShopMainExhibition;
import com.bradeno.wifetable.tabs.control.ShopMainLeadToBest;
import com.bradeno.wifetable.tabs.control.ShopMainLimited;
import com.bradeno.wifetable.tabs.control.ShopMainNew;
import com.bradeno.wifetable.tabs.control.ShopMainVideo;
import com.bradeno.wifetable.tabs.control.ShopMainWifeChoiceList;
import com.bradeno.wifetable.tabs.control.ShopTabCategory;
import com.bradeno.wifetable.tabs.control.ShopTabCategoryNew;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;
import com.bradeno.wifetable.tabs.ext.StoreBrandMain;
import com.bradeno.wifetable.tabs.ext.StoreExhibitionMain;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.WebImageView;

/**
 * This class fills in one list row per method. Each method finds its child views inside the given
 * row view and reads its values from the element.
 */
public class CommonElementProc {

    /**
     * This sets the height of the row's spacer in dp. Its width stays as it was.
     */
    public void layout_empty(Context context, View view, int dp) {
        LinearLayout layout_empty = view.findViewById(R.id.layout_empty);
        ViewGroup.LayoutParams params = layout_empty.getLayoutParams();
        params.width = layout_empty.getLayoutParams().width;
        params.height = Api.dpToPixel(context, dp);
        layout_empty.setLayoutParams(params);
    }

    /**
     * Same as layout_empty, and it also paints the spacer with an ARGB color int.
     */
    public void layout_empty_with_color(Context context, View view, int dp, int color) {
        LinearLayout layout_empty = view.findViewById(R.id.layout_empty);
        ViewGroup.LayoutParams params = layout_empty.getLayoutParams();
        params.width = layout_empty.getLayoutParams().width;
        params.height = Api.dpToPixel(context, dp);
        layout_empty.setBackgroundColor(color);
        layout_empty.setLayoutParams(params);
    }

    private float pxFromDp(float dp, Context context)
    {
        // Dp is scaled by display density. For example, 10dp at density 2.0 gives 20.0px.
        return(dp * context.getResources().getDisplayMetrics().density);
    }


    public void layout_empty_with_color_new(Context context, View view, float dp, int color) {
        LinearLayout layout_empty = view.findViewById(R.id.layout);
        // The cast truncates. For example, 1.5dp at density 1.5 gives 2.25, which becomes 2px.
        int dpInPixels = (int) pxFromDp(dp, context);

        // Fresh params replace the old ones, so any margins or weight set before are dropped. The
        // width becomes MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpInPixels);
        layout_empty.setLayoutParams(params);
        // Here color is a color resource id, resolved through ContextCompat, unlike the ARGB int
        // taken by layout_empty_with_color.
        layout_empty.setBackgroundColor(ContextCompat.getColor(context, color));
    }

    public void layout_empty_with_color_name(Context context , View view , int dp , String tag) {
        LinearLayout layout_empty = (LinearLayout)view.findViewById(R.id.layout_empty);
        ViewGroup.LayoutParams params = layout_empty.getLayoutParams();
        params.width = layout_empty.getLayoutParams().width;
        params.height = Api.dpToPixel(context , dp);

        // Tag must be non-null. Any tag other than "shop_new" leaves the current background
        // untouched.
        if(tag.equals("shop_new")) {
            layout_empty.setBackgroundColor(ContextCompat.getColor(context , R.color.bg_shop_main_new));
        }

        layout_empty.setLayoutParams(params);
    }

    /**
     * Every click goes through the listener of CommonAdapter.instance(), read at click time.
     */
    public void shop_tab_layout(CommonAdapter.EventListener eventListener ,View view) {
        view.findViewById(R.id.bt_special).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_SPECIAL));
        });

        view.findViewById(R.id.bt_group).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_GROUP));
        });

        view.findViewById(R.id.bt_brand).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_BRAND));

        });

        view.findViewById(R.id.bt_all).setOnClickListener(v -> {
            CommonAdapter.instance().eventListener.setNextItem
                    (new Recipe(Recipe.ContentType.SHOP_TAB_ALL));
        });
    }
    public void shop_tab_head(Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        ImageView btn_back = (ImageView)view.findViewById(R.id.btn_back);
        if (btn_back != null) {
            // This tints the back arrow black in place, through the drawable's own color filter.
            btn_back.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN);
            btn_back.setOnClickListener(v -> {
                eventListener.setPrevItem();
            });
        }

        TextView product_name = (TextView)view.findViewById(R.id.product_name);
        if (product_name != null) {
            product_name.setText(element.title);
        }
    }
    public void shop_tab_item( Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        WebImageView image = view.findViewById(R.id.image);
        if (image!= null) {
            image.loadImage(Api.getSummary(element.category.img));
        }

        // Black is used whenever the category gives no text color.
        String color = "#000000";
        if (element.category.text_color != null && !element.category.text_color.isEmpty())
            color = Api.getSummary(element.category.text_color);
            // The if above governs only the assignment. This check always runs, so an empty
            // summary falls back to black as well.
            if (color.isEmpty()) {
                color = "#000000";
            }

        if (element.category.text_value != null && !element.category.text_value.isEmpty()) {
                TextView desc = view.findViewById(R.id.desc);
                if (desc != null) {
                    desc.setText(Api.getSummary(element.category.text_value));
                    // A text_color that Color.parseColor cannot read throws
                    // IllegalArgumentException here and aborts the bind.
                    desc.setTextColor(Color.parseColor(color));
                }
        }

        if (element.category.name != null && !element.category.name.isEmpty()) {
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(element.category.name);
                title.setTextColor(Color.parseColor(color));
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click target depends on the host activity. Brand lists pass "brand_all",
                // exhibition lists pass no tag, and any other host asks the listener for the
                // category title.
                if(context instanceof StoreBrandMain) {
                    ((StoreBrandMain)context).gotoStoreTheme(element.category.id, "brand_all");
                } else if(context instanceof StoreExhibitionMain) {
                    ((StoreExhibitionMain)context).gotoStoreTheme(element.category.id);
                } else {
                    eventListener.requestTitleWithCategory(element.category.id);
                }
            }
        });
    }

    public void shop_brand_tab_item( Context context, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        WebImageView image = view.findViewById(R.id.image);
        if (image!= null) {
            // Brand images go through getProfileImg rather than getSummary.
            image.loadImage(Api.getProfileImg(element.category.img));
        }

        String color = "#000000";
        if (element.category.text_color != null && !element.category.text_color.isEmpty())
            color = Api.getSummary(element.category.text_color);
            if (color.isEmpty()) {
                color = "#000000";
            }

        TextView desc = view.findViewById(R.id.desc);

        View middle_view = view.findViewById(R.id.middle_view);

        // The description and the middle divider are shown or hidden together. The else branch
        // touches both without a null check, so the layout must contain both.
        if (!Api.getSummary(element.category.text_value).isEmpty()) {
            if (desc != null) {
                desc.setVisibility(View.VISIBLE);
                middle_view.setVisibility(View.VISIBLE);

                desc.setText(Api.getSummary(element.category.text_value));
                desc.setTextColor(Color.parseColor(color));
            }
        } else {
            desc.setVisibility(View.GONE);
            middle_view.setVisibility(View.GONE);
        }

        if (element.category.name != null && !element.category.name.isEmpty()) {
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(element.category.name);
                title.setTextColor(Color.parseColor(color));
            }
        }
        // The click casts context to MainActivity, so this row may only be bound in that activity.
        // Any other host throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).gotoStoreTheme(element.category.id,"brand");
            }
        });
    }


    public void shop_tab_category(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // A control is built only on the first bind of an element. A later bind with another view
        // keeps the control built around the first view, so per-view setup belongs inside the
        // control, not here.
        if (element.baseControl == null) {
            element.baseControl = new ShopTabCategory(context, fragment, eventListener, element, view);
        }
    }

    public void shop_tab_category_new(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopTabCategoryNew(context, fragment, eventListener, element, view);
        }
    }
    public void shop_top_tag(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // Nothing here assigns baseControl, so this block runs on every bind. Element.tag must be
        // non-null, or equals throws.
        if (element.baseControl == null) {
            TextView title = view.findViewById(R.id.title_top_tag);
            TextView subtitle = view.findViewById(R.id.subtitle_top_tag);
            LinearLayout layout = view.findViewById(R.id.ll_shop_top_tag);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // densityDpi / 160 equals the display density. At 480dpi that is 3, so the padding is
            // 40 × 3 = 120px top and 10 × 3 = 30px bottom.
            float padding_top = metrics.densityDpi / 160f * 40;
            float padding_bottom = metrics.densityDpi / 160f * 10;
            // The "s_main_new" branch reads productsMain, so productsMain must be set for that
            // tag.
            if(element.tag.equals("s_main_new")) {
                layout.setBackgroundColor(ContextCompat.getColor(context , R.color.bg_shop_main_new));
                title.setText(element.productsMain.title);
                subtitle.setText(element.productsMain.subtitle);
            } else if(element.tag.equals("exhibition")) {
                title.setText(element.title);
                subtitle.setText(element.title_desc);
            } else {
                // Only this branch sets padding. The other two keep whatever padding the layout
                // already has.
                layout.setPadding(0 , (int)padding_top , 0 , (int)padding_bottom);
                title.setText(element.title);
                subtitle.setText(element.title_desc);
            }
        }
    }

    public void shop_top_tag_category(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            TextView title = view.findViewById(R.id.title_top_tag);
            TextView subtitle = view.findViewById(R.id.subtitle_top_tag);
            title.setText(element.tag);
            subtitle.setText(element.tag_sub);
        }
    }

    public void shop_main_more(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if(element.baseControl == null) {
            LinearLayout linearLayout = view.findViewById(R.id.ll_shop_main_more);
            linearLayout.setBackgroundColor(ContextCompat.getColor(context , R.color.bg_shop_main_new));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // The padding is 30dp top and 40dp bottom. At 320dpi that is 60px and 80px.
            float padding_top = metrics.densityDpi / 160f * 30;
            float padding_bottom = metrics.densityDpi / 160f * 40;

            linearLayout.setPadding(0 , (int)padding_top , 0 , (int)padding_bottom);

            TextView shopMore = view.findViewById(R.id.shop_main_more);
            shopMore.setText(element.productsMain.button.title);
            // Below API 21 the button keeps the background given by its layout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shopMore.setBackgroundResource(R.drawable.border_round_corner_more);
            }

            shopMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store is reached through the static StoreMain.getStoreMain() and moved
                    // to productsMain.name.
                    StoreMain.getStoreMain().moveNext(element.productsMain.name);
                }
            });
        }
    }

    /**
     * This has no baseControl guard, so padding, text and the listener are set again on every
     * bind.
     */
    public void go_to_more(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        LinearLayout linearLayout = view.findViewById(R.id.ll_go_to_more);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        float padding_top = metrics.densityDpi / 160f * 30;
        float padding_bottom = metrics.densityDpi / 160f * 40;

        linearLayout.setPadding(0 , (int)padding_top , 0 , (int)padding_bottom);

        TextView shopMore = view.findViewById(R.id.go_to_more);
        // The label is fixed here and does not come from element data.
        shopMore.setText("쇼핑하러 가기");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shopMore.setBackgroundResource(R.drawable.border_round_corner_more);
        }

        shopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a MainActivity host reacts. The current fragment's stack is popped first
                // for the four known fragment types. Any other fragment skips the pop but still
                // switches to the store home.
                if(context instanceof MainActivity) {
                    if(fragment instanceof HomeFragment) {
                        ((HomeFragment)fragment).setPrevItem();
                    } else if(fragment instanceof RecipeFragment) {
                        ((RecipeFragment)fragment).setPrevItem();
                    } else if(fragment instanceof KGuideFragment) {
                        ((KGuideFragment)fragment).setPrevItem();
                    } else if(fragment instanceof MoreFragment) {
                        ((MoreFragment)fragment).setPrevItem();
                    }
                    ((MainActivity)context).gotoHome_storehome();
                    // The tabs are shown again after switching to the store home.
                    MainActivity.getActivity().showTabs();
                }
            }
        });

    }

    public void shop_main_wife_choice(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainWifeChoiceList(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_limited(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainLimited(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_best(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainBest(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_new(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainNew(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_video(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view, CommonAdapter commonAdapter) {
        // The video control lives in baseControl2, so it can exist beside an element's baseControl
        // without either guard blocking the other.
        if (element.baseControl2 == null) {
            element.baseControl2 = new ShopMainVideo(context, fragment, eventListener, element, view, commonAdapter);
        }
    }

    public void shop_main_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainExhibition(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_category(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainCategory(context, fragment, eventListener, element, view);
        }
    }

    public void shop_main_lead_to_best(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new ShopMainLeadToBest(context, fragment, eventListener, element, view);
        }
    }

    public void shop_exhibition(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        WebImageView image = view.findViewById(R.id.img);
        if (image!= null) {
            image.setAspectRatio(1.66f);
            image.loadImage(Api.getHomeFeedImg(element.category.img));
        }

        if (element.category.text_value != null && !element.category.text_value.isEmpty()) {
            TextView subTitle = view.findViewById(R.id.sub_title);
            if (subTitle != null) {
                subTitle.setText(Api.getSummary(element.category.text_value));
            }
        }

        if (element.category.name != null && !element.category.name.isEmpty()) {
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                title.setText(element.category.name);
            }
        }
        view.setOnClickListener(v -> {
            ((MainActivity)context).gotoStoreTheme(element.category.id, "");
        });
    }

    /**
     cart item
     */
    void cart_item_container(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        // The container is built only once cartsData is set. A bind before the data arrives leaves
        // baseControl null, so a later bind can still build it.
        if (element.cartsData != null && element.baseControl == null) {
            element.baseControl = new CartItemContainer(context, fragment, eventListener, element, view);
        }
    }

    void cart_item_empty_v4(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        LinearLayout layout_cart_empty = view.findViewById(R.id.cart_empty_goto_shop);
        if (layout_cart_empty != null) {
            layout_cart_empty.setOnClickListener(v -> {
                // The click does nothing unless the row sits in a PurchaseFragment. Its stack is
                // popped before switching to the store home.
                if (fragment instanceof PurchaseFragment) {
                    ((PurchaseFragment)fragment).setPrevItem();
                    // The activity is taken from the static MainActivity.getActivity(), not from
                    // context.
                    MainActivity.getActivity().gotoHome_storehome();
                }
            });
        }
    }

    void cart_item_select_all_option(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new CartSelectAllOption(context, fragment, eventListener, element, view);
        }
    }

    void cart_v4_total_price(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        if (element.baseControl == null) {
            element.baseControl = new CartV4TotalPrice(context, fragment, eventListener, element, view);
        }
    }

}
