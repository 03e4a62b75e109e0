/*
 * Builds a popular-products section: a description line and a horizontal strip of wide product
 * cards. Each card shows the image, name, original price, discount percent and sale price, and
 * tapping a card opens that product's detail through MainActivity. The strip is emptied before it
 * is refilled, so binding again does not duplicate cards. Null entries in the product list are
 * skipped, and no card is made for them.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class HomeMainPopularProduct extends BaseControl {
    TextView tv_description;

    public HomeMainPopularProduct(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemClickListener) {
        super(context, parent, listener, element, itemClickListener);
    }

    @Override
    void bind(){
        super.bind();

        tv_description = itemView.findViewById(R.id.tv_description);
        if(element.homeFeedV4.template_title != null) {
            if(element.homeFeedV4.template_title.description != null) {
                tv_description.setText(element.homeFeedV4.template_title.description);
            }
        }

        // Cards are built only when both the scroll view and the container exist in the inflated
        // layout.
        HorizontalScrollView horizontalScrollView = itemView.findViewById(R.id.horizontal_scrollview);

        LinearLayout contentLayout = itemView.findViewById(R.id.home_main_popular_product_container);
        if(contentLayout != null && horizontalScrollView != null) {
            horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Cards are 1/1.6 of the screen width, so each takes most of the screen. For example,
            // 1080 px gives (int)(675.0) = 675 px.
            int itemWidth = (int) (dm.widthPixels / 1.6);
            if(element.homeFeedV4.products.size() > 0) {
                for (int i = 0; i < element.homeFeedV4.products.size(); i++) {

                    if(element.homeFeedV4.products.get(i) != null) {
                        View v = inflater.inflate(R.layout.home_main_popular_product_item, contentLayout, false);
                        LinearLayout layout = v.findViewById(R.id.layout);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        params.width = itemWidth;
                        layout.setLayoutParams(params);

                        /// 이미지
                        WebImageView wiv_img = v.findViewById(R.id.wiv_img);
                        wiv_img.setAspectRatio(1f);
                        wiv_img.loadImage(element.homeFeedV4.products.get(i).img);

                        /// 제품명
                        TextView tv_product_name = v.findViewById(R.id.tv_product_name);
                        tv_product_name.setText(element.homeFeedV4.products.get(i).name);

                        // The card is attached before its price fields are filled. The code keeps
                        // the reference v, so the later setText calls still update the attached
                        // card.
                        contentLayout.addView(v);

                        /// 원가
                        TextView tv_price_org = v.findViewById(R.id.tv_price_org);
                        // The original price is written as plain String.valueOf text and not
                        // passed through Api.makeStringComma2, which the sale price below uses.
                        tv_price_org.setText(String.valueOf(element.homeFeedV4.products.get(i).price_org));

                        /// 할인
                        TextView tv_discount_per = v.findViewById(R.id.tv_discount_per);
                        double org = element.homeFeedV4.products.get(i).price;
                        double sale = element.homeFeedV4.products.get(i).price_org;

                        // The discount percent is (price_org - price) / price_org, rounded. For
                        // example, 20000 and 15000 give 25, shown as "25%".
                        int discountPer = (int) Math.round(((sale - org) / sale) * 100);
                        tv_discount_per.setText(discountPer + "%");

                        // Here the discount label is hidden only when price_org is 0, and the
                        // original price is hidden with it. A computed discount of 0 still shows
                        // "0%".
                        if(element.homeFeedV4.products.get(i).price_org == 0) {
                            tv_price_org.setVisibility(View.GONE);
                            tv_discount_per.setVisibility(View.GONE);
                        }

                        /// 판매가
                        TextView text = (TextView) v.findViewById(R.id.tv_price);

                        String price = Api.makeStringComma2(String.valueOf(element.homeFeedV4.products.get(i).price));
                        text.setText(price);

                        // A final copy of i is captured so each card's click opens its own
                        // product, since the lambda cannot capture the loop variable.
                        final int index = i;
                        v.setOnClickListener(iv_ -> {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).goProductDetail(String.valueOf(element.homeFeedV4.products.get(index).id), "other", false);
                            }
                        });
                    }
                }
            }
        }
    }
}
