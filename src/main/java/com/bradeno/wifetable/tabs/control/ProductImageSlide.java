/*
 * Shows a horizontally scrolling strip of cells built from element.productsMain.data, each with a
 * circular image and a name. A tap opens the store theme page for that id, tagged "shop_brand".
 * The section title comes from productsMain.name, and a "more" button opens the store brand page.
 * The more button is wired whenever it exists, even when productsMain is null.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

/**
 * 브랜드 리스트 (브랜드 클릭 시 브랜드 페이지로 이동)
 * 브랜드 더보기 클릭 시 브랜드 상세 페이지로 이동
 */
public class ProductImageSlide extends BaseControl {
    public ProductImageSlide(Context context, Fragment fragment, CommonAdapter.EventListener listener,
                             ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        // With no productsMain, neither the cells nor the title are touched; only the more button
        // is wired.
        if(element.productsMain != null) {
            List<Product> productList = element.productsMain.data;
            if(productList != null && productList.size() > 0) {
                HorizontalScrollView scrollView = (HorizontalScrollView)itemView.findViewById(R.id.container_scroll);
                if(scrollView != null){
                    // Disables the platform edge glow on the horizontal strip.
                    scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                if(container != null) {
                    // Clearing before the loop means a repeat bind does not duplicate cells.
                    container.removeAllViews();
                }
                for (Product product : productList) {
                    View cellView = inflater.inflate(R.layout.product_image_slide_cell, container, false);
                    initCellInfo(cellView, product);

                    container.addView(cellView);
                }
            }

            // Set whenever productsMain exists, even if its list is empty and no cells were
            // rebuilt.
            Api.safeText(R.id.title, element.productsMain.name, itemView);
        }

        View moreButton = itemView.findViewById(R.id.more);
        if(moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof MainActivity) {
                        ((MainActivity)context).gotoStoreBrand();
                    }
                }
            });
        }
    }

    /**
     * 셀 정보 초기화
     */
    private void initCellInfo(View cellView, final Product product) {
        // Image and name are optional in the cell layout; a missing view simply skips that field.
        WebImageView img = (WebImageView)cellView.findViewById(R.id.img);
        if(img != null) {
            img.loadCircularImage(Api.getProfileImg(product.img));
        }

        TextView tv = (TextView)cellView.findViewById(R.id.name);
        if(tv != null) {
            tv.setText(product.name);
        }

        // The click reads product.id at tap time and navigates only when the context is a
        // MainActivity.
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context != null && context instanceof MainActivity) {
                    ((MainActivity)context).gotoStoreTheme(product.id, "shop_brand");
                }
            }
        });
    }
}
