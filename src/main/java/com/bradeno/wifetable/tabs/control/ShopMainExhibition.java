/*
 * Binds a store-home row with a title, a subtitle, a "more" button and a swipeable carousel of
 * category images with an optional page indicator. bind fills the texts and wires the button to
 * move StoreMain to the section named by the row. It then turns each category's image into a JSON
 * array for the Swipe widget. The Swipe, the indicator and the image count are stored on the
 * ContentElementData, so the carousel listener reads the indicator from the element at call time.
 * Taps open a category through MainActivity, and touches toggle the StoreMain pager's paging.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.swipeimage.Swipe;
import com.bradeno.wifetable.swipeimage.SwipeIndicator_exhibition;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.store.StoreMain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMainExhibition extends BaseControl {
    public ShopMainExhibition(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, final ContentElementData element, View itemView) {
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
        Swipe swipe = itemView.findViewById(R.id.product_detail_swipe);
        if(swipe != null) {
           element.swipe  = swipe;
           String imagePath = "";
           // Joins one {"img": url} object per category, with a comma after every one but the
           // last; two categories give {..},{..} and none give an empty string, which becomes []
           // below.
           for (int i = 0; i < element.productsMain.categories.size(); i++) {
               if (i + 1 == element.productsMain.categories.size()) {
                   String path = "{\"img\":\"" + Api.getHomeFeedImg(element.productsMain.categories.get(i).img) + "\" }";
                   imagePath += path;
               } else {
                   String path = "{\"img\":\"" + Api.getHomeFeedImg(element.productsMain.categories.get(i).img) + "\"},";
                   imagePath += path;
               }
           }
           String path = "[" + imagePath + "]";
           try {
               JSONArray jsonArray = new JSONArray(path);
               // The array length sets the indicator dot count, so zero or one entry means no
               // indicator is built.
               element.indicator_size = jsonArray.length();
               swipe.reset(jsonArray, 1.66f, element.productsMain.categories,"shop_ex");
               swipe.setEventListener(new Swipe.EventListener() {
                   @Override
                   public void setTab_container(LinearLayout tab_container, int dp_size, float next_page_size, float far_size) {

                   }
                   @Override
                   public void changedIndex(Swipe widget, int index, JSONObject layout) {
                       if (layout != null) {
                           if(element.swipeIndicator_exhibition != null)
                              element.swipeIndicator_exhibition.setIndex(index);
                       }
                   }
                   @Override
                   public void selectIndex(Swipe widget, int index, JSONObject layout) {
                       // The tapped index is used directly on categories, which lines up because
                       // the array was built in the same order with one entry per category.
                       MainActivity.getActivity().handleLink("product_category",String.valueOf(element.productsMain.categories.get(index).id), "");
                   }

                   @Override
                   public void setTouched(boolean touched) {
                       // While the carousel is touched the outer StoreMain pager stops paging, and
                       // paging comes back when the touch ends.
                       if(touched) {
                           StoreMain.getStoreMain().viewPager.setPagingDisabled();
                       }
                       else {
                           StoreMain.getStoreMain().viewPager.setPagingEnabled();
                       }
                   }



               });
           } catch (JSONException e) {
               e.printStackTrace();
           }
            LinearLayout indicatorLayout = itemView.findViewById(R.id.product_detail_indicator_layout);
            if(indicatorLayout != null) {
                // A recycled row may still hold an indicator from an earlier bind, so old children
                // are removed before a new one is added.
                if(indicatorLayout.getChildCount() > 0)
                    indicatorLayout.removeAllViews();
                // With more than one image a new indicator starts at index 0; otherwise the
                // element's indicator is set to null, so changedIndex has nothing to update.
                if(element.indicator_size > 1) {
                    SwipeIndicator_exhibition swipeIndicator_exhibition = new SwipeIndicator_exhibition(context, element.indicator_size);
                    element.swipeIndicator_exhibition = swipeIndicator_exhibition;
                    swipeIndicator_exhibition.setIndex(0);
                    indicatorLayout.addView(swipeIndicator_exhibition);
                }
                else
                    element.swipeIndicator_exhibition = null;
            }
       }
       else {
           // Without a swipe view in the layout, the three carousel fields on the element are
           // cleared so they keep no values from an earlier bind.
           element.swipe = null;
           element.swipeIndicator_exhibition = null;
           element.indicator_size = 0;
       }
    }
}
