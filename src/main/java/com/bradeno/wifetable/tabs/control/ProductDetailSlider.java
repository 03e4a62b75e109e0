/*
 * Binds only the product image slider, with the same steps as the slider section of
 * ProductDetailHead. It parses product.img as a JSON array, loads it into the Swipe, and builds a
 * page indicator when there is more than one image. State lives on element (swipe,
 * swipeIndicator_product_detail, indicator_size), so the page-change listener updates whichever
 * indicator the latest bind created.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_product_detail;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailSlider extends BaseControl {
    public ProductDetailSlider(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind() {
        super.bind();

        // element.productDetail must be non-null; a null product leaves the views untouched.
        Product product = element.productDetail.product;
        if (product == null) return;

        Swipe swipe = itemView.findViewById(R.id.product_detail_swipe);
        if (swipe != null) {
            element.swipe = swipe;

            if (!product.img.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray(product.img);
                    // An array of four images sets indicator_size 4, giving a four-dot indicator
                    // that starts at index 0.
                    element.indicator_size = jsonArray.length();

                    swipe.reset(jsonArray);
                    swipe.setEventListener(new Swipe.EventListener() {
                        @Override
                        public void setTouched(boolean isTouched) {

                        }

                        @Override
                        public void selectIndex(Swipe object, int selectPosition, JSONObject item) {
                        }

                        @Override
                        public void changedIndex(Swipe object, int showPosition, JSONObject item) {

                            if (item != null) {
                                if (element.swipeIndicator_product_detail != null) {
                                    element.swipeIndicator_product_detail.setIndex(showPosition);
                                }

                            }


                        }

                        @Override
                        public void setTab_container(LinearLayout tab_container, int position, float tabContainerWidth, float margin) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LinearLayout container = itemView.findViewById(R.id.product_detail_indicator_layout);

            if (container != null) {


                // Emptied first so a rebind does not add a second indicator.
                if (container.getChildCount() > 0) container.removeAllViews();

                // One image or none gets no indicator, and the field is nulled so changedIndex
                // stops updating an old one.
                if (element.indicator_size > 1) {
                    SwipeIndicator_product_detail p_indicator = new SwipeIndicator_product_detail(context, element.indicator_size);
                    element.swipeIndicator_product_detail = p_indicator;
                    p_indicator.setIndex(0);

                    container.addView(p_indicator);

                } else {
                    element.swipeIndicator_product_detail = null;
                }
            }

        } else {
            // With no slider view, the element fields are reset so they don't describe an earlier
            // bind.
            element.swipe = null;
            element.swipeIndicator_product_detail = null;

            element.indicator_size = 0;
        }

    }

}
