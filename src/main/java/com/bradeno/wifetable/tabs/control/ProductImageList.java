/*
 * Fills the row's container with one cell per product in element.productsMain.data. Each cell
 * shows a rounded image, a description and a name tinted with the product's text color, and a tap
 * opens the store theme for that product id. After the products, a final cell is always appended.
 * It is shown and opens the store exhibition only when enable_more_link is set, and is hidden
 * otherwise. When the list is null or empty, or container is null, nothing is cleared or rebuilt,
 * so existing cells stay.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.graphics.Color;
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

public class ProductImageList extends BaseControl {

    public ProductImageList(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }
    @Override
    void bind() {
        super.bind();

        // All three checks must pass before the container is touched; an empty list leaves earlier
        // cells in place.
        if(element.productsMain != null && element.productsMain.data != null && element.productsMain.data.size() > 0) {

            if(container != null) {
                // Clearing first means binding again does not stack a second set of cells.
                container.removeAllViews();

                for (final Product p : element.productsMain.data) {

                    // Inflated with attachToRoot false so the container's layout params apply,
                    // then added explicitly after being filled.
                    View cellView = inflater.inflate(R.layout.product_image_list_cell, container, false);
                    WebImageView image = cellView.findViewById(R.id.image);
                    if(image != null){
                        // The image loads only when p.img has content; otherwise the cell keeps
                        // whatever its layout shows by default.
                        if (!Api.nullOrEmpty(p.img)) {
                            image.loadRoundCornersImage(Api.getSummary(p.img));
                        }
                    }

                    // Black by default, and both text views use this color. Color.parseColor
                    // throws IllegalArgumentException if the summarized text_color is not a format
                    // it accepts, such as "#RRGGBB".
                    String color = "#000000";
                    if(p.text_color != null && !p.text_color.isEmpty()) {
                        String pc = Api.getSummary(p.text_color);
                        if(!pc.isEmpty()) {
                            color = pc;
                        }
                    }

                    // Description and name are each skipped when empty, leaving the layout's
                    // default text.
                    if(p.text_value != null && !p.text_value.isEmpty()) {
                        TextView tv = cellView.findViewById(R.id.desc);
                        if(tv != null) {
                            tv.setText(Api.getSummary(p.text_value));
                            tv.setTextColor(Color.parseColor(color));
                        }
                    }

                    if(p.name != null && !p.name.isEmpty()) {
                        TextView tv2 = cellView.findViewById(R.id.title);
                        if(tv2 != null) {
                            tv2.setText(p.name);
                            tv2.setTextColor(Color.parseColor(color));
                        }
                    }

                    container.addView(cellView);

                    // p is captured per iteration, so each cell opens its own product id, passed
                    // with the fixed string "shop_exhibition".
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(context != null && context instanceof MainActivity) {
                                ((MainActivity)context).gotoStoreTheme(p.id, "shop_exhibition");
                            }
                        }
                    });
                }

                //last 추가
                View cellView = inflater.inflate(R.layout.product_image_list_cell_last, container, false);
                // The trailing cell is added to the container whether or not it is shown; GONE
                // removes it from the layout when more-links are disabled.
                if(cellView != null) {
                    container.addView(cellView);

                    if (element.productsMain.enable_more_link) {
                        cellView.setVisibility(View.VISIBLE);

                        cellView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).gotoStoreExhibition();
                                }
                            }
                        });
                    } else {
                        cellView.setVisibility(View.GONE);
                    }
                }

            }
        }
    }
}
