/*
 * Binds a category showcase row from element.homeFeedV4: a header image and title, an optional
 * more button, and a horizontal strip of product cells sized so about 2.6 fit across the screen.
 * The header image and the more button both open the store theme for category.id with source
 * "home_ex1", while each product cell opens its product detail with source "other". Cells show
 * image, name, comma-formatted price and a rounded discount badge that is hidden when it rounds to
 * 0%. The strip is emptied before refilling, so reused rows do not accumulate cells.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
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

/**
 * <pre>
 * # homeFeedV4
 * category.img > 상단 이미지 - wiv_main_img
 * template_title > 타이틀 - tv_description
 * products[] > 상품 이미지 목록 img, price, name - wiv_img, tv_price, tv_product_name
 * button > 더보기 버튼 - btn_more
 * </pre>
 */
public class HomeMainCategory1 extends BaseControl {
    TextView tv_description;    // 타이틀
    WebImageView wiv_main_img; // 타이틀 이미지
    LinearLayout btn_more;     // 더보기 버튼
    TextView tv_btn_more;      // 더보기 버튼 텍스트

    public HomeMainCategory1(Context context, Fragment fragment, CommonAdapter.EventListener listener,
                             ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // Views are looked up again on every bind. When the matching data is null, the title and
        // header image are not touched and keep whatever they already showed.
        tv_description = itemView.findViewById(R.id.tv_description);
        wiv_main_img = itemView.findViewById(R.id.wiv_main_img);
        if (element.homeFeedV4.template_title != null &&
            element.homeFeedV4.template_title.description != null) {
            tv_description.setText(element.homeFeedV4.template_title.description);
        }
        if (element.homeFeedV4.category != null &&
            element.homeFeedV4.category.img != null) {
            // Aspect ratio, image and tap action are set only when category.img exists; a context
            // that is not MainActivity makes the tap do nothing.
            wiv_main_img.setAspectRatio(1.66f);
            wiv_main_img.loadImage(element.homeFeedV4.category.img);
            wiv_main_img.setOnClickListener(v -> {
                if(context instanceof MainActivity) {
                    ((MainActivity)context).gotoStoreTheme(element.homeFeedV4.category.id, "home_ex1");
                }
            });
        }

        btn_more = itemView.findViewById(R.id.btn_more);
        tv_btn_more = itemView.findViewById(R.id.tv_btn_more);
        // The button is shown only when button data exists. Its label is replaced only when a
        // title is given; otherwise tv_btn_more keeps its current text.
        if (element.homeFeedV4.button != null) {
            btn_more.setVisibility(View.VISIBLE);
            if (element.homeFeedV4.button.title != null) {
                tv_btn_more.setText(element.homeFeedV4.button.title);
            }
            btn_more.setOnClickListener(v -> {
                // category is re-checked at tap time because button data can be present without a
                // category.
                if (context instanceof MainActivity && element.homeFeedV4.category != null) {
                    ((MainActivity) context).gotoStoreTheme(element.homeFeedV4.category.id, "home_ex1");
                }
            });
        } else {
            btn_more.setVisibility(View.GONE);
        }

        HorizontalScrollView horizontal_scrollview = itemView.findViewById(R.id.horizontal_scrollview);
        LinearLayout home_main_category_1_container = itemView.findViewById(R.id.home_main_category_1_container);
        // Products are drawn only when both the strip and its scroll view are found in the layout.
        if (home_main_category_1_container != null &&
            horizontal_scrollview != null) {
            horizontal_scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (home_main_category_1_container.getChildCount() > 0) {
                home_main_category_1_container.removeAllViews();
            }

            /**
             *  컨텐츠 아이템 하나당 사이즈 퍼센테이지
             *  예를 들어, 2.6은 box에 아이템이 2.x로 하겠다는 의미,
             *  clip 영역이 될때 마지막 아이템을 잘라서 보여줘서 다음 box가 있다는 UI가 됨
             *
             *  width = (디바이스 풀 width / 아이템 사이즈 퍼센테이지)
             */
            int cell_width = (int)(context.getResources().getDisplayMetrics().widthPixels / 2.6);

            // Worked cell width: a 1080 px wide screen gives 1080 / 2.6 = 415.38, truncated to 415
            // px, so two full cells and part of a third are visible.
            if (element.homeFeedV4.products.size() > 0) {
                for (int i = 0; i < element.homeFeedV4.products.size(); i++) {
                    View view = inflater.inflate(R.layout.home_main_category_cell_item,
                                                                      home_main_category_1_container, false);
                    LinearLayout layout = view.findViewById(R.id.layout);
                    // The inner layout's width is overwritten with cell_width on every cell,
                    // whatever width the XML declares.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    params.width = cell_width;
                    layout.setLayoutParams(params);

                    WebImageView wiv_img = view.findViewById(R.id.wiv_img);
                    wiv_img.setAspectRatio(1f);
                    wiv_img.loadImage(element.homeFeedV4.products.get(i).img);

                    TextView tv_product_name = view.findViewById(R.id.tv_product_name);
                    tv_product_name.setText(element.homeFeedV4.products.get(i).name);

                    TextView tv_discount_per = view.findViewById(R.id.tv_discount_per);
                    // Prices are numeric here and need no parsing: price 8000 with price_org 10000
                    // gives 20.0, shown as "20%". A discount below 0.5% rounds to 0 and the badge
                    // is hidden.
                    double dprice = element.homeFeedV4.products.get(i).price;
                    double dprice_org = element.homeFeedV4.products.get(i).price_org;
                    double discount_per = (dprice_org - dprice) / dprice_org * 100.0;

                    int discount_per_int = (int) Math.round(discount_per);
                    tv_discount_per.setText(discount_per_int + "%");
                    if(discount_per_int == 0) {
                        tv_discount_per.setVisibility(View.GONE);
                    }

                    TextView tv_price = view.findViewById(R.id.tv_price);
                    tv_price.setText(Api.makeStringComma2(String.valueOf(element.homeFeedV4.products.get(i).price)));

                    /**
                     * Can't access 'i', which is modified by 'for'
                     * Create [final] local variable and assign 'i' value to new variable
                     */
                    int finalI = i;
                    // The product id is read through finalI when the tap happens and converted to
                    // a string for goProductDetail.
                    view.setOnClickListener((v) -> {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).goProductDetail(
                              String.valueOf(element.homeFeedV4.products.get(finalI).id),
                              "other", false);
                        }
                    });
                    home_main_category_1_container.addView(view);
                }
            }
        }
    }
}
