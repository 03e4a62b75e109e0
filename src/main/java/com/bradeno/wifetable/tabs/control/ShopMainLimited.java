/*
 * Binds a store-home row of limited-price products shown as a horizontally scrolling list of
 * inflated cells. bind fills the title, subtitle and "more" button, clears cells left from an
 * earlier bind, then inflates one cell per product, with a separate layout for the last one. Each
 * cell gets its image, texts, original price and discount percent. checkStoreHomeProductState adds
 * the sold-out overlay and a days-left badge. Tapping a cell opens product detail through
 * MainActivity and sends two analytics events with the cell's 1-based position.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.store.StoreMain;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.util.FAUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ShopMainLimited extends BaseControl {
    public ShopMainLimited(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element , itemView);
    }
    @Override
    void bind() {
        super.bind();

        ((TextView) itemView.findViewById(R.id.title_top_tag)).setText(element.productsMain.title);
        ((TextView) itemView.findViewById(R.id.subtitle_top_tag)).setText(element.productsMain.subtitle);

        TextView textView = itemView.findViewById(R.id.shop_main_more);
        textView.setText(element.productsMain.button.title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setBackgroundResource(R.drawable.border_round_corner_more);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreMain.getStoreMain().moveNext(element.productsMain.name);
            }
        });

        if(element.productsMain.products !=null && element.productsMain.products.size()>0){
            if(itemView.findViewById(R.id.container_layout)!=null){
                final LinearLayout container = itemView.findViewById(R.id.container);

                HorizontalScrollView scrollView = itemView.findViewById(R.id.container_scroll);
                if(container!=null && scrollView!=null){
                    scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
                    // A recycled row still holds the cells of an earlier bind, so they are removed
                    // and the scroll is returned to the start before new cells are added.
                    if(container.getChildCount()>0){
                        container.removeAllViews();
                        scrollView.setScrollX(0);
                    }
                }

                // pos is 1-based and is compared before it is incremented, so with three products
                // only the third matches size and gets the last-cell layout.
                int pos = 1;
                for(final Product product : element.productsMain.products){
                    View cell;
                    LayoutInflater inflater = LayoutInflater.from(context);
                    if (element.productsMain.products.size() == pos)
                        cell = inflater.inflate(R.layout.recomm_cell_store_limited_last,container,false);
                    else
                        cell = inflater.inflate(R.layout.recomm_cell_store_limited,container,false);

                    if(cell!=null){
                        pos++;
                        WebImageView imageView = cell.findViewById(R.id.recomm_img);
                        imageView.setAspectRatio(1);
                        imageView.loadImage(Api.getImgArray(product.img));

                        checkStoreHomeProductState(cell, product);

                        TextView title = cell.findViewById(R.id.recomm_title);
                        if(title!=null){
                            title.setText(product.title);
                        }
                        TextView sub_title = cell.findViewById(R.id.recomm_name);
                        if(sub_title!=null){
                            sub_title.setText(product.name);
                        }
                        TextView price = cell.findViewById(R.id.recomm_price);
                        if(price!=null){
                            price.setText(Api.makeStringComma2(String.valueOf(product.price)));
                        }
                        TextView org = cell.findViewById(R.id.recomm_org);
                        TextView discount_per = cell.findViewById(R.id.recomm_discount_per);
                        LinearLayout ll_discount_per = cell.findViewById(R.id.ll_recomm_discount_per);
                        // A zero original price hides both the original price and the discount
                        // badge, which also keeps the division below from running on zero.
                        if(product.price_org == 0) {
                            org.setVisibility(View.INVISIBLE);
                            ll_discount_per.setVisibility(View.INVISIBLE);
                        } else {
                            int per;
                            if(product.price == product.price_org){
                                org.setVisibility(View.INVISIBLE);
                            } else {
                                org.setVisibility(View.VISIBLE);

                                // An original price of 1,000,000 or more gets GONE instead of a
                                // 10dp text size, so the label takes no space, though its text is
                                // still set below.
                                if (product.price_org < 1000000){
                                    org.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                                } else {
                                    org.setVisibility(View.GONE);
                                }

                                org.setText(Api.makeStringComma2(String.valueOf(product.price_org)));
                            }
                            // The percent is rounded from (original - price) / original: an
                            // original of 20,000 and a price of 15,000 give 0.25 and "25%", and 5%
                            // or less hides the badge.
                            double a = (double) product.price_org - (double) product.price;
                            a = a / (double) product.price_org;
                            per = (int) Math.round(a * 100);
                            if((per)<=5){
                                ll_discount_per.setVisibility(View.INVISIBLE);
                            }else{

                                ll_discount_per.setVisibility(View.VISIBLE);
                                discount_per.setText( per + "%");
                            }

                        }
                        // pos was already incremented for this cell, so p is the cell's 1-based
                        // position (1 for the first product), copied into a final local for the
                        // lambda.
                        final int p = pos -1;
                        cell.setOnClickListener((View v) ->{
                            ((MainActivity) context).goProductDetail(String.valueOf(product.id), "store_home_time_limited", false);

                            FAUtil.getInstance().sendFA_view_item(String.valueOf(product.id), product.name, "스토어홈", "한정특가", "", p);
                            FAUtil.getInstance().sendFA_select_content("product", String.valueOf(product.id), product.name, "스토어홈", "한정특가", "", p);
                        });
                    }
                    container.addView(cell);

                }
            }
        }
    }
    /**
     * Marks a cell as sold out when quantity is zero and shows a days-left badge from end_at;
     * since cells are freshly inflated, a product in stock or with a null end_at keeps the
     * layout's defaults.
     */
    public void checkStoreHomeProductState(View cell, Product product){
        if (product.quantity == 0) {
            View v_soldout = cell.findViewById(R.id.soldout);
            View v_gradient = cell.findViewById(R.id.p_gradient);

            // Both overlay views must exist in the cell layout; if either is missing, neither is
            // shown.
            if (v_soldout != null && v_gradient != null) {
                v_soldout.setVisibility(View.VISIBLE);
                v_gradient.setVisibility(View.VISIBLE);
            }
        }

        if(product.end_at != null) {
            LinearLayout d_dayLayout = cell.findViewById(R.id.ll_dday);
            TextView d_dayText = cell.findViewById(R.id.tv_dday);

            try{
                // end_at must be an ISO timestamp with milliseconds and a literal Z, read as UTC;
                // any other format throws, and the catch below logs it while the badge keeps its
                // layout state.
                SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                sdf_date.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date end = sdf_date.parse(product.end_at);
                Date now = new Date();
                long diff = end.getTime() - now.getTime();
                if(diff > 0) {
                    // Hours are truncated from milliseconds, so 49 hours and 59 minutes counts as
                    // 49.
                    int totalHours = (int) (diff / 1000 / 3600);
                    // More than 24 hours left gives whole days, and the badge shows only up to 3.
                    // For example, 50 hours gives 2 days and shows it, while 100 hours gives 4 and
                    // hides it; 24 hours or less shows the same-day label.
                    if (totalHours > 24) {
                        int dday = totalHours / 24;

                        if (dday > 3) {
                            d_dayLayout.setVisibility(View.INVISIBLE);
                        }
                        else {
                            d_dayLayout.setVisibility(View.VISIBLE);
                            d_dayText.setText(String.format("  마감 %s일전  ", dday));
                        }
                    } else {
                        d_dayLayout.setVisibility(View.VISIBLE);
                        d_dayText.setText(" 오늘마감 ");
                    }
                }
                else
                    d_dayLayout.setVisibility(View.INVISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
