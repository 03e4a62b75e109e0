/*
 * Fills the inherited container with one cell per product in the element's productsMain data, each
 * showing a rounded image and a name. Each cell opens a shop category through MainActivity when
 * tapped.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

public class ProductThreeImages extends BaseControl {
    public ProductThreeImages(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    /**
     * Returns before touching the container when productsMain, its data or the list is null or
     * empty, so old cells remain. Otherwise it clears the container and rebuilds it in list order.
     */
    @Override
    void bind() {
        super.bind();

        if (element.productsMain != null && element.productsMain.data != null && element.productsMain.data.size() > 0) {

        }
        else {
            return;
        }

        if (container != null) {
            container.removeAllViews();

            View convertView = null;

            for(Product p : element.productsMain.data) {
                convertView = inflater.inflate(R.layout.product_three_images_cell, container, false);

                WebImageView imageView = convertView.findViewById(R.id.image);
                if (imageView != null) {
                    // Image and name are set only when non-empty, so a cell can keep the layout's
                    // defaults.
                    if (!Api.nullOrEmpty(p.img)) {
                        imageView.loadRoundCornersImage(p.img);
                    }
                }

                TextView textView = convertView.findViewById(R.id.name);
                if (textView != null && !Api.nullOrEmpty(p.name)) {
                    textView.setText(p.name);
                }

                // 추가
                container.addView(convertView);

                // Only a MainActivity host reacts to taps, and the product id is passed as both id
                // arguments.
                convertView.setOnClickListener(v -> {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).goShopCategory(p.name, p.id, p.id);
                    }
                });
            }
        }
    }

}
