/*
 * Binds a sort-order spinner whose options, padding and selection behaviour depend on
 * element.tabId: 0 for the store theme list, -1 for another list, and 99 for the product-category
 * list. A selection turns its position into an order-type string, then either passes it to the
 * event listener or reloads the host fragment directly, and sends an analytics sort event for tabs
 * 0 and 99. A StoreThemeFragment host registers this control at construction so it can later set
 * the selection through onSetSpinnerItem. The blockLoad flag lets that programmatic change skip
 * the reload its own selection callback would otherwise start.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.store.StoreFrag.OnSetSpinnerItem;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ShopCategoryFragment;
import com.bradeno.wifetable.tabs.ext.StoreThemeFragment;
import com.bradeno.wifetable.util.FAUtil;

public class CustomSpinner extends BaseControl implements OnSetSpinnerItem {

    Spinner spinner;
    /**
     * Set by onSetSpinnerItem, and consumed and cleared by the next tab-0 selection callback.
     */
    boolean blockLoad = false;

    public CustomSpinner(Context context,
                         Fragment fragment,
                         CommonAdapter.EventListener eventListener,
                         ContentElementData element,
                         View itemView) {
        super(context, fragment, eventListener, element, itemView);

        // spinner is assigned only in bind, so the host must not call onSetSpinnerItem before bind
        // has run.
        if(fragment instanceof StoreThemeFragment){
            ((StoreThemeFragment)fragment).setSpinnerInit(this);
        }
    }

    @Override
    void bind() {
        super.bind();

        spinner = (Spinner)itemView.findViewById(R.id.spinner);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spinner.setBackgroundResource(R.color.transparent);
        }

        if (spinner != null) {
            if(element.tabId == 0) {
                LinearLayout ll_shop_list_spinner = (LinearLayout) itemView.findViewById(R.id.ll_shop_list_spinner);

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                if(element.data_size == 0){
                    // Pixels are computed as densityDpi / 160 times the dp value, so at 480 dpi 5
                    // dp becomes 15 px and 15 dp becomes 45 px. With data_size 0 the larger
                    // padding goes at the bottom, and otherwise it goes at the top.
                    ll_shop_list_spinner.setPadding(0, (int) (displayMetrics.densityDpi / 160f * 5), 0, (int) (displayMetrics.densityDpi / 160f * 15));
                }else{
                    ll_shop_list_spinner.setPadding(0, (int) (displayMetrics.densityDpi / 160f * 15), 0, (int) (displayMetrics.densityDpi / 160f * 5));
                }
            }else if(element.tabId == 99) {
                LinearLayout ll_shop_list_spinner = (LinearLayout)itemView.findViewById(R.id.ll_shop_list_spinner);

                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Uses the same conversion, so at 320 dpi the 20 dp top padding is 40 px and the
                // 10 dp bottom padding is 20 px.
                ll_shop_list_spinner.setPadding(0, (int)(displayMetrics.densityDpi / 160f * 20), 0, (int)(displayMetrics.densityDpi / 160f * 10));
            }
        }

        // Any tabId other than 0, -1 or 99 keeps this empty array, which gives a spinner with no
        // items.
        String[] orders = {};

        // 스토어에서의 spinner adpater 세팅부분
        if(element.tabId == 0){
            orders = context.getResources().getStringArray(R.array.order_type_c);
        }
        // tabId -1에서는 order_type_f를 사용한다.
        else if(element.tabId == -1) {
            orders = context.getResources().getStringArray(R.array.order_type_f);
        }
        // 상품 +카테고리 리스트에서 사용하는 부분
        else if(element.tabId == 99) {
            orders = context.getResources().getStringArray(R.array.order_type_a);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_bookmark, orders);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);
        spinner.setAdapter(adapter);

        spinner.setSelection(0, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(element.tabId == 0) {

                    // A selection made by onSetSpinnerItem with the flag set arrives here once; it
                    // clears the flag and skips both the reload and the analytics event.
                    if (blockLoad) {
                        blockLoad = false;

                        return;
                    }

                    String order_type = "";
                    // Positions map to recommendation, ascending price and descending price, and
                    // any position past 1 counts as descending.
                    if (position == 0) {
                        order_type = "recommend_desc";
                    } else if (position == 1) {
                        order_type = "price_asc";
                    } else {
                        order_type = "price_desc";
                    }

                    // The order goes both to the adapter's listener and to the host, and this
                    // branch requires the host to be a StoreThemeFragment.
                    eventListener.setRefreshItem(order_type);
                    ((StoreThemeFragment) fragment).setSelected(position, order_type, true);

                    // The analytics label is "brand" for brand-tagged elements and product_themes
                    // for all others, and tag must be non-null.
                    if (element.tag.equals("brand")) {
                        FAUtil.getInstance().sendFA_select_sort(order_type, "brand");
                    } else {
                        FAUtil.getInstance().sendFA_select_sort(order_type, "product_themes");
                    }
                } else if (element.tabId == -1) {
                    // Tab -1 maps positions 0 to 2 to the save, level and time orders, and any
                    // later position maps to name ascending.
                    if (position == 0) eventListener.setRefreshItem("save_desc");
                    else if (position == 1) eventListener.setRefreshItem("level_asc");
                    else if (position == 2) eventListener.setRefreshItem("time_asc");
                    else eventListener.setRefreshItem("name_asc");
                } else if(element.tabId == 99) {
                    // Tab 99 reloads the ShopCategoryFragment host directly instead of going
                    // through the event listener, and positions beyond 2 do nothing.
                    if(position == 0) {
                        ((ShopCategoryFragment)fragment).load("recommend_desc", false, true);
                        FAUtil.getInstance().sendFA_select_sort("recommend_desc", "product");
                    }
                    else if(position == 1) {
                        ((ShopCategoryFragment)fragment).load("price_asc", false, true);
                        FAUtil.getInstance().sendFA_select_sort("price_asc", "product");
                    }
                    else if(position == 2) {
                        ((ShopCategoryFragment)fragment).load("price_desc", false, true);
                        FAUtil.getInstance().sendFA_select_sort("price_desc", "product");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onSetSpinnerItem(int element_idx, int index, boolean block_flag) {
        // The flag is set only when the selection will change, so the callback that change triggers
        // is skipped rather than reloading.
        blockLoad = block_flag && spinner.getSelectedItemPosition() != index;
        spinner.setSelection(index, false);
    }
}
