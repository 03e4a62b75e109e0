/*
 * Lays out a numbered ranking of element.productsMain.data inside a horizontal scroll. Products
 * are grouped four to a container cell. Each product cell shows an image, two text lines and its
 * 1-based rank, and a tap hands the product and rank to the adapter's gotoProductLink. A final
 * cell is appended after all groups. An empty or null list leaves the container untouched.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

public class ProductListCount extends BaseControl {
    /**
     * Used only for click navigation; when it is null, taps on cells do nothing.
     */
    private CommonAdapter adapter;

    public ProductListCount(final Context context, final Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView, CommonAdapter adapter) {
        super(context, fragment, listener, element, itemView);
        this.adapter = adapter;
    }

    @Override
    void bind() {
        super.bind();

        HorizontalScrollView scrollView = (HorizontalScrollView)itemView.findViewById(R.id.container_scroll);

        if(element.productsMain != null) {
            List<Product> productList = element.productsMain.data;
            if(productList != null && productList.size() > 0) {

                if(scrollView != null){
                    scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                if(container != null) {
                    container.removeAllViews();
                }

                LinearLayout cellRow = null;
                for (int loop = 0; loop < productList.size(); ++loop) {
                    final Product product = productList.get(loop);

                    // Every fourth product opens a new group. Ten products start groups at indexes
                    // 0, 4 and 8, giving groups of 4, 4 and 2, ranked 1 to 10.
                    if(loop % 4 == 0) {
                        View cell = inflater.inflate(R.layout.product_list_count_cell, container, false);
                        cellRow = cell.findViewById(R.id.cell_container);
                        container.addView(cell);
                    }

                    // If a group layout lacks cell_container, products are skipped until the next
                    // group starts. Their rank numbers are still used up.
                    if(cellRow == null) {
                        continue;
                    }

                    View cellView = inflater.inflate(R.layout.product_list_count_cell_row, cellRow, false);
                    initCellInfo(cellView, product, loop);

                    cellRow.addView(cellView);
                }

                View cellView = inflater.inflate(R.layout.product_list_count_cell_last, container, false);
                if(cellView != null) {
                    container.addView(cellView);
                }
            }
        }
    }

    /**
     * loop is the product's index in the whole list, not within its group, so ranks keep counting
     * across groups.
     */
    private void initCellInfo(View cellView, final Product p, final int loop) {
        WebImageView img = (WebImageView)cellView.findViewById(R.id.img);
        if(img != null) {
            img.loadImage(Api.getImgArray(p.img));
        }

        // The view with id name shows p.title, and the view with id title shows p.name.
        TextView tv = (TextView)cellView.findViewById(R.id.name);
        if(tv != null) {
            tv.setText(p.title);
        }

        tv = (TextView)cellView.findViewById(R.id.title);
        if(tv != null) {
            tv.setText(p.name);
        }

        tv = (TextView)cellView.findViewById(R.id.num);
        if(tv != null) {
            tv.setText(String.valueOf(loop+1));
        }

        // Reads this.adapter when tapped and passes two fixed labels with the 1-based rank, so the
        // fifth product reports 5.
        cellView.setOnClickListener((View v) -> {
            final CommonAdapter adapter = this.adapter;
            if(adapter != null && p != null) {
                adapter.gotoProductLink(context, p, "스토어홈", "스토어홈|베스트", loop + 1);
            }
        });
    }
}
