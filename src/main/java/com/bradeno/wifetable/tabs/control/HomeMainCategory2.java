/*
 * Builds a category promo card: a description, a main category image, an optional "more" button,
 * and a horizontally scrolling strip of product cells. It runs as BaseControl's bind() override,
 * after super.bind(), which supplies itemView, element, inflater and context. The image and the
 * button both open the store theme for the same category id through MainActivity. Each product
 * cell opens its product detail. The strip is cleared before it is filled, so binding again does
 * not stack duplicate cells.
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

public class HomeMainCategory2 extends BaseControl {

    WebImageView wiv_main_img;

    TextView tv_description;

    LinearLayout btn_more;
    TextView tv_btn_more;

    public HomeMainCategory2(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemClickListener) {
        super(context, parent, listener, element, itemClickListener);
    }

    @Override
    void bind(){
        super.bind();

        tv_description = itemView.findViewById(R.id.tv_description);
        wiv_main_img = itemView.findViewById(R.id.wiv_main_img);
        // Each text is set only when its own value is present; otherwise the view keeps whatever
        // its layout gave it.
        if(element.homeFeedV4.template_title != null) {
            if(element.homeFeedV4.template_title.description != null) {
                tv_description.setText(element.homeFeedV4.template_title.description);
            }
        }
        if(element.homeFeedV4.category != null) {
            if(element.homeFeedV4.category.img != null) {
                // The banner image gets a 1.66 aspect ratio and is made clickable only when the
                // category has an image.
                wiv_main_img.setAspectRatio(1.66f);
                wiv_main_img.loadImage(element.homeFeedV4.category.img);
                wiv_main_img.setOnClickListener(v -> {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).gotoStoreTheme(element.homeFeedV4.category.id, "home_ex1");
                    }
                });
            }
        }

        btn_more = itemView.findViewById(R.id.btn_more);
        tv_btn_more = itemView.findViewById(R.id.tv_btn_more);
        // The button is shown only when the feed carries a button object. Otherwise it is hidden
        // with GONE so it takes no space.
        if(element.homeFeedV4.button != null) {
            btn_more.setVisibility(View.VISIBLE);

            if(element.homeFeedV4.button.title != null) {
                tv_btn_more.setText(element.homeFeedV4.button.title);
            }

            btn_more.setOnClickListener(v -> {
                if (context instanceof MainActivity) {
                    // The category is checked again here, at click time, because the button can be
                    // visible when the feed has no category.
                    if(element.homeFeedV4.category != null) {
                        ((MainActivity) context).gotoStoreTheme(element.homeFeedV4.category.id, "home_ex1");
                    }
                }
            });
        } else {
            btn_more.setVisibility(View.GONE);
        }

        HorizontalScrollView horizontalScrollView = itemView.findViewById(R.id.horizontal_scrollview);

        LinearLayout contentLayout = itemView.findViewById(R.id.home_main_category_1_container);
        if(contentLayout != null && horizontalScrollView != null) {
            // Scrolling still works with OVER_SCROLL_NEVER; only the overscroll glow or stretch at
            // the ends is turned off.
            horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The cells are cleared first so that a second bind on the same itemView replaces the
            // old cells instead of adding to them.
            if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Each cell is 1/2.6 of the screen width, so about two and a half cells show at once.
            // For example, 1080 px wide gives (int)(415.38) = 415 px.
            int itemWidth = (int) (dm.widthPixels / 2.6);
            if(element.homeFeedV4.products.size() > 0) {
                for (int i = 0; i < element.homeFeedV4.products.size(); i++) {

                    View v = inflater.inflate(R.layout.home_main_category_cell_item, contentLayout, false);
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

                    /// 할인
                    TextView tv_discount_per = v.findViewById(R.id.tv_discount_per);
                    double org = element.homeFeedV4.products.get(i).price;
                    double sale = element.homeFeedV4.products.get(i).price_org;

                    // The discount is the share of price_org taken off, rounded to a whole
                    // percent. For example, price_org 10000 and price 7500 give
                    // (10000-7500)/10000*100 = 25, shown as "25%".
                    int discountPer = (int) Math.round(((sale - org) / sale) * 100);
                    tv_discount_per.setText(discountPer + "%");
                    // Any rounded result of 0 hides the label, including a cut small enough to
                    // round down, such as 0.4%.
                    if (discountPer == 0) {
                        tv_discount_per.setVisibility(View.GONE);
                    }

                    /// 판매가
                    TextView text = (TextView) v.findViewById(R.id.tv_price);
                    text.setText(Api.makeStringComma2(String.valueOf(element.homeFeedV4.products.get(i).price)));

                    // The lambda cannot capture the changing loop variable i, so a final copy pins
                    // each cell to its own product index for the click.
                    final int index = i;
                    v.setOnClickListener(iv_ -> {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).goProductDetail(String.valueOf(element.homeFeedV4.products.get(index).id), "other", false);
                        }
                    });

                    contentLayout.addView(v);
                }
            }
        }
    }
}
