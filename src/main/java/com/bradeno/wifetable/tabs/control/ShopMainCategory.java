/*
 * Renders a store-home section made of three category tabs, a "more" button and a grid of numbered
 * product slots. The tabs stand for the first three entries of productsMain.items. bind() shows
 * item 0 at first, with the first tab highlighted. Each tab click restyles all three labels and
 * points the button's text and handler at its own item index. It then calls init() again for that
 * item. init() finds each slot's views by building resource names from the slot number, fills
 * image, sold-out, deadline, price and discount views, and hides layout slots beyond the product
 * count.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductShopMain;
import com.bradeno.wifetable.models.ProductsMain;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects element.productsMain and its items list to be set, and the navigation and analytics
 * calls cast context to MainActivity.
 */
public class ShopMainCategory extends BaseControl {

    public ShopMainCategory(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    /**
     * Every listener registered here closes over views found in this itemView, so later clicks
     * restyle and refill only this row.
     */
    @Override
    void bind() {
        super.bind();

        // These three frames are the tap targets; the TextViews inside them are only restyled,
        // never given new text.
        FrameLayout textview_kitchen_layout = itemView.findViewById(R.id.fl_kitchen);
        FrameLayout textview_food_layout = itemView.findViewById(R.id.fl_food);
        FrameLayout textview_living_layout = itemView.findViewById(R.id.fl_living);

        TextView shop_main_category_title = itemView.findViewById(R.id.title_top_tag);
        shop_main_category_title.setText(element.productsMain.title);

        final TextView shop_main_more = itemView.findViewById(R.id.shop_main_more);
        // With no items the button keeps its layout text, and the guard inside the listener below
        // makes taps do nothing.
        if(element.productsMain.items.size() > 0) {
            shop_main_more.setText(element.productsMain.items.get(0).button.title);
        }
        // The rounded border background is applied only on API 21 and above; older devices keep
        // whatever background the layout gives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shop_main_more.setBackgroundResource(R.drawable.border_round_corner_more);
        }
        // This first handler goes to item 0's category; each tab click replaces it with one bound
        // to that tab's item index.
        shop_main_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (element.productsMain.items.size() > 0) {
                    // link must be a decimal integer string or Integer.valueOf throws
                    // NumberFormatException inside the click; the parsed value is passed for both
                    // tab arguments.
                    int tabId = Integer.valueOf(element.productsMain.items.get(0).link);
                    ((MainActivity) context).goShopCategory(element.productsMain.items.get(0).name, tabId, tabId);
                }
            }
        });

        final TextView tv_shop_category_kitchen = itemView.findViewById(R.id.tv_shop_category_kitchen);
        // The first tab starts selected: the underline bit is OR-ed in here, and the other two
        // labels clear it with AND-NOT so repeated binds never stack or leave a stale underline.
        tv_shop_category_kitchen.setPaintFlags(tv_shop_category_kitchen.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        final TextView tv_shop_category_food = itemView.findViewById(R.id.tv_shop_category_food);

        final TextView tv_shop_category_living = itemView.findViewById(R.id.tv_shop_category_living);

        tv_shop_category_kitchen.setTextColor(ContextCompat.getColor(context,R.color.recipe_more_border));
        tv_shop_category_kitchen.setTypeface(Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-SemiBold.otf"));
        // One regular typeface object is shared by both unselected labels at bind time.
        Typeface regularFace = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
        tv_shop_category_food.setTextColor(ContextCompat.getColor(context,R.color.black));
        tv_shop_category_food.setTypeface(regularFace);
        tv_shop_category_food.setPaintFlags(tv_shop_category_food.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);
        tv_shop_category_living.setTextColor(ContextCompat.getColor(context,R.color.black));
        tv_shop_category_living.setTypeface(regularFace);
        tv_shop_category_living.setPaintFlags(tv_shop_category_living.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);


        // pm is the same object as element.productsMain at bind time and is what the tab listeners
        // read when picking an item to show.
        final ProductsMain pm = element.productsMain;

        // The initial grid matches the first tab, which is highlighted above.
        if(element.productsMain.items.size() > 0) {
            init(pm.items.get(0), pm.items.get(0).name);
        }


        // First tab selects item 0. Every tab handler resets all three labels, not just the
        // previous one, so exactly one is highlighted whatever was selected before.
        textview_kitchen_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //주방용품
                tv_shop_category_kitchen.setTextColor(ContextCompat.getColor(context,R.color.recipe_more_border));
                // Each click loads new Typeface objects from the asset files rather than reusing
                // the ones created at bind time.
                Typeface face1 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-SemiBold.otf");
                tv_shop_category_kitchen.setTypeface(face1);
                tv_shop_category_kitchen.setPaintFlags(tv_shop_category_kitchen.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

                tv_shop_category_food.setTextColor(ContextCompat.getColor(context,R.color.black));
                Typeface face2 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
                tv_shop_category_food.setTypeface(face2);
                tv_shop_category_food.setPaintFlags(tv_shop_category_food.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);

                tv_shop_category_living.setTextColor(ContextCompat.getColor(context,R.color.black));
                Typeface face3 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
                tv_shop_category_living.setTypeface(face3);
                tv_shop_category_living.setPaintFlags(tv_shop_category_living.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);

                // If the list lacks this index the labels still change, but the button text and
                // grid keep showing the previous category.
                if(pm.items.size() > 0) {
                    shop_main_more.setText(pm.items.get(0).button.title);
                    init(pm.items.get(0), pm.items.get(0).name);
                }

                // The handler is swapped so the button follows the selected tab; the index is
                // checked again at tap time against element.productsMain.
                shop_main_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (element.productsMain.items.size() > 0) {
                            int tabId = Integer.valueOf(element.productsMain.items.get(0).link);
                            ((MainActivity) context).goShopCategory(element.productsMain.items.get(0).name, tabId, tabId);
                        }
                    }
                });

            }
        });



        // Second tab: same restyling pattern, bound to item index 1.
        textview_food_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //식품
                tv_shop_category_kitchen.setTextColor(ContextCompat.getColor(context,R.color.black));
                Typeface face1 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
                tv_shop_category_kitchen.setTypeface(face1);
                tv_shop_category_kitchen.setPaintFlags(tv_shop_category_kitchen.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);

                tv_shop_category_food.setTextColor(ContextCompat.getColor(context,R.color.recipe_more_border));
                Typeface face2 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-SemiBold.otf");
                tv_shop_category_food.setTypeface(face2);
                tv_shop_category_food.setPaintFlags(tv_shop_category_food.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

                tv_shop_category_living.setTextColor(ContextCompat.getColor(context,R.color.black));
                Typeface face3 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
                tv_shop_category_living.setTypeface(face3);
                tv_shop_category_living.setPaintFlags(tv_shop_category_living.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);

                // Needs at least two items; otherwise only the label styling changes.
                if( pm.items.size() > 1) {
                    shop_main_more.setText(pm.items.get(1).button.title);
                    init(pm.items.get(1), pm.items.get(1).name);
                }

                shop_main_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (element.productsMain.items.size() > 1) {
                            int tabId = Integer.valueOf(element.productsMain.items.get(1).link);
                            ((MainActivity) context).goShopCategory(element.productsMain.items.get(1).name, tabId, tabId);
                        }
                    }
                });

            }
        });




        // Third tab: same pattern, bound to item index 2.
        textview_living_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //생활용품
                tv_shop_category_kitchen.setTextColor(ContextCompat.getColor(context,R.color.black));
                Typeface face1 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
                tv_shop_category_kitchen.setTypeface(face1);
                tv_shop_category_kitchen.setPaintFlags(tv_shop_category_kitchen.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);

                tv_shop_category_food.setTextColor(ContextCompat.getColor(context,R.color.black));
                Typeface face2 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-Regular.otf");
                tv_shop_category_food.setTypeface(face2);
                tv_shop_category_food.setPaintFlags(tv_shop_category_food.getPaintFlags() &  ~Paint.UNDERLINE_TEXT_FLAG);

                tv_shop_category_living.setTextColor(ContextCompat.getColor(context,R.color.recipe_more_border));
                Typeface face3 = Typeface.createFromAsset(context.getAssets(), "NotoSerifCJKkr-SemiBold.otf");
                tv_shop_category_living.setTypeface(face3);
                tv_shop_category_living.setPaintFlags(tv_shop_category_living.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

                // Needs at least three items; otherwise only the label styling changes.
                if(pm.items.size() > 2) {
                    shop_main_more.setText(pm.items.get(2).button.title);
                    init(pm.items.get(2), pm.items.get(2).name);
                }

                shop_main_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (element.productsMain.items.size() > 2) {
                            int tabId = Integer.valueOf(element.productsMain.items.get(2).link);
                            ((MainActivity) context).goShopCategory(element.productsMain.items.get(2).name, tabId, tabId);
                        }
                    }
                });

            }
        });
    }


    /**
     * Fills slot views for every product in productsList.products; categoryName is used only in
     * the analytics events sent on tap. Views are resolved at runtime by name, for example slot 3
     * uses product_layout_3, soldout_3 and tv_dday_3.
     */
    public void init(ProductShopMain productsList, String categoryName) {
        List<Product> prods = productsList.products;

        // Slots are 1-based because view ids are named "..._1", "..._2", and so on. The layout
        // needs ids for every slot up to prods.size(). Only slots 1..prods.size() are filled;
        // higher slots that exist in the layout are hidden after the loop.
        for(int x=1; x <= prods.size(); x++) {
            // x is 1-based, so slot x shows list element x-1: slot 1 is products.get(0).
            final Product _prod = prods.get(x-1);

            //카테고리 : 이미지
            int resourceId = context.getResources().getIdentifier("product_layout_" + x , "id", context.getPackageName());
            final LinearLayout product_layout = itemView.findViewById(resourceId);
            product_layout.setVisibility(View.VISIBLE);

            resourceId = context.getResources().getIdentifier("product_category_img_" + x, "id", context.getPackageName());
            WebImageView mImgView = itemView.findViewById(resourceId);
            if (mImgView != null) {
                // Thumbnails are shown square.
                mImgView.setAspectRatio(1f);

                try {
                    // img holds JSON array text; only the first object's thumb_img is loaded, as
                    // the inner loop runs once with i = 0. A missing thumb_img key throws
                    // JSONException, which is caught and leaves the image unloaded.
                    if (_prod.img != null && !_prod.img.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(_prod.img);
                        if (jsonArray.length() > 0) {
                            for (int i=0; i<1; i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                String thumbImg  = jObject.getString("thumb_img");
                                if ( thumbImg != null && !thumbImg.isEmpty()) {
                                    mImgView.loadImage(thumbImg);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //Sold out
            resourceId = context.getResources().getIdentifier("soldout_" + x, "id", context.getPackageName());
            final int _resourceId = context.getResources().getIdentifier("p_gradient_" + x, "id", context.getPackageName());
            View soldout = itemView.findViewById(resourceId);
            View p_gradient = itemView.findViewById(_resourceId);

            // Only a quantity of exactly 0 shows the sold-out overlay and gradient; INVISIBLE
            // keeps the slot's layout space either way.
            if(_prod.quantity == 0) {
                        soldout.setVisibility(View.VISIBLE);
                        p_gradient.setVisibility(View.VISIBLE);
            }else{
                        soldout.setVisibility(View.INVISIBLE);
                        p_gradient.setVisibility(View.INVISIBLE);
            }




            //D DAY
            if(_prod.end_at != null  ) {
                resourceId = context.getResources().getIdentifier("ll_dday_" + x, "id", context.getPackageName());
                View ll_dday = itemView.findViewById(resourceId);

                resourceId = context.getResources().getIdentifier("tv_dday_" + x, "id", context.getPackageName());
                TextView tv_dday = itemView.findViewById(resourceId);

                if(_prod.end_at != null) {
                    try {
                        // end_at is read as a UTC timestamp with milliseconds and a literal
                        // trailing Z.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date endDate = dateFormat.parse(_prod.end_at);
                        // diff is milliseconds remaining until the deadline; a deadline already
                        // passed, or exactly now, hides the badge.
                        long diff = endDate.getTime() - new Date().getTime();
                        if (diff > 0) {
                            // Integer division truncates: 20 hours left gives the closes-today
                            // label; 30 hours gives totalHour 30 and totalDay 1, so "closes in 1
                            // day"; 100 hours gives totalDay 4 and the badge is hidden. Exactly 24
                            // hours still counts as today.
                            int totalHour = (int)(diff/1000/60/60);
                            int totalDay = totalHour/24;
                            if (totalHour <= 24) {
                                ll_dday.setVisibility(View.VISIBLE);
                                tv_dday.setText(" 오늘마감 ");
                            } else if (totalDay <= 3) {
                                ll_dday.setVisibility(View.VISIBLE);
                                tv_dday.setText(String.format("  마감 %s일전  ", totalDay));
                            } else {
                                ll_dday.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            ll_dday.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ll_dday.setVisibility(View.INVISIBLE);
                }
            }
            else{
                    resourceId = context.getResources().getIdentifier("ll_dday_" + x, "id", context.getPackageName());
                    View ll_dday = itemView.findViewById(resourceId);
                    if (ll_dday != null) {
                        ll_dday.setVisibility(View.INVISIBLE);
                    }
            }




            //카테고리 : 제목
            resourceId = context.getResources().getIdentifier("product_category_title_" + x, "id", context.getPackageName());
            TextView productCategoryTitle = itemView.findViewById(resourceId);
            if (productCategoryTitle != null) {
                productCategoryTitle.setText(_prod.title);
            }

            //카테고리 : 서브 이름
            resourceId = context.getResources().getIdentifier("product_category_name_" + x, "id", context.getPackageName());
            TextView productCategoryName = itemView.findViewById(resourceId);
            if (productCategoryName != null) {
                productCategoryName.setText(_prod.name);
            }

            //카테고리 : 판매가
            resourceId = context.getResources().getIdentifier("product_category_price_" + x, "id", context.getPackageName());
            final TextView productCategoryPrice = itemView.findViewById(resourceId);
            if (productCategoryPrice != null) {
                // A price of zero or below hides the sale price; otherwise it is shown with
                // grouping separators from the default locale, for example 12345 becomes "12,345
                // 원" where the locale groups with commas.
                if (_prod.price > 0) {
                    productCategoryPrice.setVisibility(View.VISIBLE);

                    //제품 가격 사이즈에 따라 글자 사이즈 변경
                    if(_prod.price_org > 999999 && _prod.price_org < 10000000 ) {
                        productCategoryPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    }
                    else {
                        productCategoryPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }

                    productCategoryPrice.setText(String.format("%,d", _prod.price) + " 원");
                } else {
                    productCategoryPrice.setVisibility(View.INVISIBLE);
                }
            }

            //카테고리 : 원가
            resourceId = context.getResources().getIdentifier("product_category_price_org_" + x, "id", context.getPackageName());
            final TextView productCategoryPriceOrg = itemView.findViewById(resourceId);
            if(productCategoryPriceOrg != null) {
                if (_prod.price_org > 0) {

                    //판매가와 원가가 일치한다면 할인 제품이 아님
                    if(_prod.price_org == _prod.price) {
                        productCategoryPriceOrg.setVisibility(View.INVISIBLE);
                    } else {
                        productCategoryPriceOrg.setVisibility(View.VISIBLE);
                        //제품 가격 사이즈에 따라 글자 사이즈 변경
                        if(_prod.price_org > 9999999)
                        {
                            productCategoryPriceOrg.setVisibility(View.GONE);
                        }
                        else if (_prod.price_org > 999999 && _prod.price_org < 10000000  ) {
                            productCategoryPriceOrg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        }
                        else {
                            productCategoryPriceOrg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        }

                        productCategoryPriceOrg.setText(String.format("%,d", _prod.price_org) + "원");
                    }

                } else {
                    productCategoryPriceOrg.setVisibility(View.INVISIBLE);
                }
            }

            //Discount 퍼센트 보기
            resourceId = context.getResources().getIdentifier("ll_discount_per_" + x , "id", context.getPackageName());
            LinearLayout ll_discount_per = itemView.findViewById(resourceId);

            resourceId = context.getResources().getIdentifier("tv_discount_per_" + x , "id", context.getPackageName());
            TextView tv_discount_per = itemView.findViewById(resourceId);

            // Percent is (price_org - price) / price_org rounded: 10000 and 9400 give 6, shown as
            // "6%"; 10000 and 9500 give 5 and stay hidden. A price above price_org gives a
            // negative percent, which is also hidden.
            if(_prod.price_org > 0) {
                double range = (double)_prod.price_org-(double)_prod.price;
                double gap = (range / (double)_prod.price_org)*100;
                int per = (int)Math.round(gap);
                if(per <= 5) {
                    ll_discount_per.setVisibility(View.INVISIBLE);
                }
                else {
                    ll_discount_per.setVisibility(View.VISIBLE);
                    tv_discount_per.setText(String.valueOf(per)+"%");
                }

            }
            else {
                ll_discount_per.setVisibility(View.INVISIBLE);
            }

            if (product_layout != null) {
                // x changes every iteration and so cannot be captured by the lambda; this copy
                // fixes the slot number for the click handler.
                final int x_ = x;
                // A tap opens the product detail with a fixed source tag, then sends view_item and
                // select_content analytics events that carry the 1-based slot position.
                product_layout.setOnClickListener(view -> {
                    ((MainActivity)context).goProductDetail(String.valueOf(_prod.id), "store_home_tab_category", false);
                    FAUtil.getInstance().sendFA_view_item(String.valueOf(_prod.id), _prod.name,"스토어홈", categoryName, "", x_);
                    FAUtil.getInstance().sendFA_select_content("product", String.valueOf(_prod.id), _prod.name,"스토어홈", categoryName, "", x_);
                });
            }

        }

        // Hides slots left over from a previously shown category with more products. It starts
        // after the last filled slot and stops at the first number whose id is not a resource or
        // not in itemView. For example, 4 products in a 6-slot layout hide slots 5 and 6.
        for (int x = prods.size() + 1; ; x++) {
            int extraId = context.getResources().getIdentifier("product_layout_" + x, "id", context.getPackageName());
            View extraLayout = extraId == 0 ? null : itemView.findViewById(extraId);
            if (extraLayout == null) {
                break;
            }
            extraLayout.setVisibility(View.INVISIBLE);
        }
    }

}
