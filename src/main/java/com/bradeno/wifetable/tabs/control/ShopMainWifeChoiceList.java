/*
 * Fills a store-home section card with a title, a subtitle, a "more" button and a horizontal strip
 * of product cells built from element.productsMain. bind clears the strip and inflates one cell
 * per product, with the last product using its own layout. It fills each cell's image, price,
 * original price and discount percent, then hands the cell to checkStoreHomeProductState for the
 * sold-out and deadline badges. After the first cell is built, a posted task scrolls the strip by
 * half that cell's width. Tapping a cell opens product detail and sends two analytics events that
 * carry the cell's 1-based position.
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

public class ShopMainWifeChoiceList extends BaseControl {

    public ShopMainWifeChoiceList(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }


    @Override
    void bind() {
        super.bind();

        ((TextView)itemView.findViewById(R.id.title_top_tag)).setText(element.productsMain.title);
        ((TextView)itemView.findViewById(R.id.subtitle_top_tag)).setText(element.productsMain.subtitle);

        TextView btnMore = itemView.findViewById(R.id.shop_main_more);


        btnMore.setText(element.productsMain.button.title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnMore.setBackgroundResource(R.drawable.border_round_corner_more);
        }

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The More button hands productsMain.name to the StoreMain singleton, which moves
                // to that section.
                StoreMain.getStoreMain().moveNext(element.productsMain.name);
            }
        });



        // With a null or empty product list, the strip is neither cleared nor rebuilt.
        if (element.productsMain.products != null && element.productsMain.products.size() > 0) {


            if(itemView.findViewById(R.id.container_layout) != null) {

                LinearLayout container = itemView.findViewById(R.id.container);
                HorizontalScrollView containerScroll = itemView.findViewById(R.id.container_scroll);


                // A reused item view may still hold old cells, so they are removed and the scroll
                // is reset to 0 before the half-cell offset below is applied.
                if (container != null && containerScroll != null) {
                    containerScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                        containerScroll.setScrollX(0);
                    }
                }


                // cnt is the 1-based position of the product being built until it is incremented
                // after inflation. With 3 products, the third pass sees cnt == 3 == size and gets
                // the last-cell layout.
                int cnt = 1;
                for (Product product : element.productsMain.products) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View child;
                    if (element.productsMain.products.size() == cnt)
                        child = inflater.inflate(R.layout.product_cell_large_last, container, false);
                    else
                        child = inflater.inflate(R.layout.product_cell_large, container, false);


                    // A cell that fails to inflate is skipped without advancing cnt, so later
                    // positions are not shifted.
                    if (child == null)
                        continue;

                    cnt++;


                    WebImageView product_img = (WebImageView) child.findViewById(R.id.recomm_img);
                    product_img.setAspectRatio(1.0f);
                    product_img.loadImage(Api.getImgArray(product.img));


                    checkStoreHomeProductState(child, product);

                    TextView product_title = (TextView) child.findViewById(R.id.recomm_title);
                    if (product_title != null) {
                        product_title.setText(product.title);
                    }
                    TextView product_name = (TextView) child.findViewById(R.id.recomm_name);
                    if (product_name != null) {
                        product_name.setText(product.name);
                    }

                    TextView product_price = (TextView) child.findViewById(R.id.recomm_price);

                    // The size test uses price_org, not price. An original price above 9,999,999
                    // (eight digits or more) shrinks the sale price text from 12 to 11 dip.
                    if (product.price_org > 9999999)
                        product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    else
                        product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    if (product_price != null) {
                        product_price.setText(Api.makeStringComma2(String.valueOf(product.price)));
                    }

                    TextView product_org_price = (TextView) child.findViewById(R.id.recomm_org);
                    TextView product_discount_per = (TextView) child.findViewById(R.id.recomm_discount_per);
                    LinearLayout product_discount_per_layout = (LinearLayout) child.findViewById(R.id.ll_recomm_discount_per);

                    // A price_org of 0 means there is no original price, so the original price and
                    // the discount badge are hidden and the division below is never reached with a
                    // zero divisor.
                    if (product.price_org == 0) {
                        product_org_price.setVisibility(View.INVISIBLE);
                        product_discount_per_layout.setVisibility(View.INVISIBLE);
                    } else {

                        // When the prices are equal, only the original price is hidden; the
                        // discount still computes to 0%, which the 5% rule below then hides.
                        if (product.price_org == product.price)
                            product_org_price.setVisibility(View.INVISIBLE);
                        else {
                            product_org_price.setVisibility(View.VISIBLE);

                            // These sizes are one step smaller than the sale price's, using the
                            // same eight-digit threshold.
                            if (product.price_org > 9999999)
                                product_org_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            else
                                product_org_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                            product_org_price.setText(Api.makeStringComma2(String.valueOf(product.price_org)));
                        }


                        double price = product.price;
                        double org = product.price_org;
                        // The math is done in doubles so the ratio is not truncated by integer
                        // division. For example, org 20000 and price 15000 give round(0.25 * 100)
                        // = 25.
                        int percent = (int)Math.round(((org -price)/org)*100);

                        // Discounts of 5% or less are not shown; org 10000 and price 9500 give
                        // exactly 5 and stay hidden.
                        if (percent <= 5) {
                            product_discount_per_layout.setVisibility(View.INVISIBLE);
                        } else {
                            product_discount_per_layout.setVisibility(View.VISIBLE);
                            product_discount_per.setText(String.valueOf(percent) + "%");
                        }
                    }

                    // 첫 번째 셀이면 셀 폭의 절반만큼 가로 스크롤
                    if (cnt == 2) {
                        // post defers the scroll until after layout, when child.getWidth() returns
                        // the measured width instead of 0.
                        containerScroll.post(() -> {
                            containerScroll.scrollBy(child.getWidth() / 2, 0);

                        });
                    }

                    // The position is copied into a local so the click lambda captures this cell's
                    // value rather than the changing cnt; for the first cell it is 1.
                    int listCount = cnt - 1;
                    child.setOnClickListener((view) -> {
                        ((MainActivity)context).goProductDetail(String.valueOf(product.id), "store_home_md_choice", false);

                        FAUtil.getInstance().sendFA_view_item(String.valueOf(product.id), product.name, "스토어홈", "아내의 선택",  "" , listCount);
                        FAUtil.getInstance().sendFA_select_content("product", String.valueOf(product.id), product.name, "스토어홈", "아내의 선택", "", listCount);
                    });

                    container.addView(child);
                }
            }
        }
    }


    /**
     * Shows the sold-out overlay and gradient when quantity is 0 (only if both views exist). When
     * end_at is set, it also shows or hides a deadline badge based on the time left until end_at.
     */
    public void checkStoreHomeProductState(View child, Product product) {


        if(product.quantity == 0) {
            View product_soldout = child.findViewById(R.id.soldout);
            View product_gradient = child.findViewById(R.id.p_gradient);

            if (product_soldout != null && product_gradient != null) {
                product_soldout.setVisibility(View.VISIBLE);
                product_gradient.setVisibility(View.VISIBLE);

            }
        }


        if(product.end_at != null) {


            LinearLayout product_dday_ll = (LinearLayout) child.findViewById(R.id.ll_dday);
            TextView product_dday_tv = (TextView) child.findViewById(R.id.tv_dday);


            try {
                // end_at String -> Date 형변환

                SimpleDateFormat sdf = null;


                // end_at must be an ISO-8601 UTC timestamp with milliseconds and a literal Z, for
                // example 2000-01-01T00:00:00.000Z. Setting the zone to UTC makes the parsed
                // instant independent of the device's zone.
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                // A parse failure, or a missing badge view, lands in the catch below and leaves
                // the badge as it was.
                Date end = (Date) sdf.parse(product.end_at);
                long d = end.getTime() - new Date().getTime();

                // 남은 밀리초 -> 시간으로 변환

                if(d > 0) {
                    // The remaining milliseconds are truncated to whole hours; 50h 59m left gives
                    // time = 50.
                    int time = (int)(d/(1000*60*60));

                    int dday = 0;


                    // 시간 -> 일 변환
                    if(time > 24) {
                        // Integer division gives 25–47 hours → 1, 48–71 → 2 and 72–95 → 3; exactly
                        // 24 hours falls to the same-day branch.
                        dday = time/24; // 1일 단위

                        if(dday > 3) { // 4일 이상부터 안나옴
                            product_dday_ll.setVisibility(View.INVISIBLE);
                        } else { // 3일부터 표시
                            product_dday_ll.setVisibility(View.VISIBLE);
                            product_dday_tv.setText(String.format("  마감 %s일전  ", dday));
                        }

                    } else { // 24시간 이하면 오늘마감
                        product_dday_ll.setVisibility(View.VISIBLE);
                        product_dday_tv.setText(" 오늘마감 ");
                    }


                } else {
                    // Once the deadline has passed, the badge is hidden.
                    product_dday_ll.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

}
