/*
 * Drives two dropdowns in a store list header: one for sort order and one for sub-category. `bind`
 * fills them from the element's `sortTypes` and `child_categories`, but only for tab 0. When a
 * list has more than six entries, it caps the popup height through reflection. A user pick tells
 * the event listener and the `StoreThemeFragment` to refresh. The fragment can also move a spinner
 * itself through `onSetSpinnerItem` or `SetCategorySpinnerItem`, and it can set a one-shot block
 * flag so that move does not trigger another load. The two selected indexes are shared with the
 * adapters, which use them to colour the current row in the open dropdown.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.interface_.OnSetCategorySpinnerItem;
import com.bradeno.wifetable.tabs.store.StoreFrag.OnSetSpinnerItem;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.StoreThemeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment drives this control through the `OnSetSpinnerItem` and `OnSetCategorySpinnerItem`
 * callbacks.
 */
public class SpinnerType1 extends BaseControl implements OnSetSpinnerItem, OnSetCategorySpinnerItem {
    private Spinner spinner, spinner_category;
    /**
     * One-shot flags: when set, the next selection event clears the flag instead of loading.
     */
    private boolean blockLoad;
    private boolean blockLoad_category = false;
    /**
     * Read by the dropdown adapters to highlight the current row, and updated on every selection,
     * blocked or not.
     */
    private int mSelectedIndex = 0;
    private int mSelectedIndex_category = 0;

    public SpinnerType1(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
        // Registering with the fragment lets it call back into this control for both spinners. The
        // selection listeners later cast `fragment` to `StoreThemeFragment` in the same way.
        if(fragment instanceof StoreThemeFragment) {
            ((StoreThemeFragment)fragment).setSpinnerInit(this);
            ((StoreThemeFragment)fragment).setCategorySpinnerInit(this);
        }

    }


    @Override
    void bind() {
        super.bind();

        spinner = (Spinner) itemView.findViewById(R.id.spinner);
        spinner_category = (Spinner) itemView.findViewById(R.id.spinner_category);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spinner.setBackgroundResource(R.color.transparent);
            spinner_category.setBackgroundResource(R.color.transparent);
        }

        // Extra padding is added only for tab 0 and only when the element reports data. At
        // densityDpi 480 the scale is 3.0, so the top gets 45 px and the bottom 15 px.
        if (spinner != null && element.tabId == 0) {
            LinearLayout ll_shop_list_spinner = (LinearLayout) itemView.findViewById(R.id.ll_shop_list_spinner);
            DisplayMetrics m = context.getResources().getDisplayMetrics();
            if (element.data_size != 0) {
                ll_shop_list_spinner.setPadding(0, (int) (m.densityDpi / 160.0f * 15), 0, (int) (m.densityDpi / 160.0f * 5));
            }
        }

        //스핀너 아이템 갯수 6개 이상이면 6개까지 보여줄 수 있게 조절
        if (element.sortTypes.size() > 6) {
            try {
                // `mPopup` is a private `Spinner` field. It is a `ListPopupWindow` only in
                // dropdown mode, so any reflection or cast failure just leaves the default popup
                // height.
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                // Get private mPopup member variable and try cast to ListPopupWindow
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);

                // Set popupWindow height to 228dp
                popupWindow.setHeight((int) pxFromDp(context, 228));
            } catch (NoClassDefFoundError e) {
                // silently fail...
            } catch (ClassCastException e) {
            } catch (NoSuchFieldException e) {
                // silently fail...
            } catch (IllegalAccessException e) {
                // silently fail...
            }
        }




        // For tabs other than 0 the list stays empty, so the spinner gets an adapter with no
        // items.
        final List<String> list = new ArrayList<String>();


        if (element.tabId == 0) {
            for (int i = 0; i < element.sortTypes.size(); i++) {
                // Names are trimmed and then padded with four leading spaces. The category list
                // below uses two trailing spaces instead.
                list.add("    " + element.sortTypes.get(i).name.trim());
            }
        }


        final ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_type_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.black));

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each drop-down row is reset to black before the highlight check, because a
                // recycled `convertView` may still carry the accent colour from the previously
                // selected row.
                View v = super.getDropDownView(position, convertView, parent);

                ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.black));

                // Only the row matching `mSelectedIndex` gets the accent colour. The closed
                // spinner view always stays black.
                if (position == mSelectedIndex) {
                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.accent_product_detail_rating));
                }

                return v;
            }
        };
        sortAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);
        spinner.setAdapter(sortAdapter);

        // Index 0 is selected without animation before the listener is attached.
        spinner.setSelection(0, false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The index is stored before the block check, so the highlight follows selections
                // made by the fragment as well.
                mSelectedIndex = position;

                if (element.tabId == 0) {
                    // A blocked selection came from `onSetSpinnerItem` and only clears the flag.
                    // The next real change will load.
                    if (blockLoad) {
                        blockLoad = false;
                    } else {
                        // The chosen sort key is sent both to the list refresh and to the
                        // fragment, so the fragment's own state follows the spinner.
                        eventListener.setRefreshItem(element.sortTypes.get(position).key);
                        ((StoreThemeFragment)fragment).setSelected(position, element.sortTypes.get(position).key, true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The category spinner is only filled when the element has tags. Its popup cap uses
        // `tag_size`, while the entries come from `child_categories`.
        if(element.tag_size > 0) {

            //스핀너 아이템 갯수 6개 이상이면 6개까지 보여줄 수 있게 조절
            if (element.tag_size > 6) {
                try {
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);

                    // Get private mPopup member variable and try cast to ListPopupWindow
                    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner_category);

                    // Set popupWindow height to 228dp
                    popupWindow.setHeight((int) pxFromDp(context,228));
                } catch (NoClassDefFoundError e) {
                    // silently fail...
                } catch (ClassCastException e) {
                } catch (NoSuchFieldException e) {
                    // silently fail...
                } catch (IllegalAccessException e) {
                    // silently fail...
                }
            }

            final List<String> list_category = new ArrayList<String>();


            if (element.tabId == 0) {
                for (int i = 0; i < element.child_categories.size(); i++) {
                    list_category.add(element.child_categories.get(i).name.trim() + "  ");
                }
            }

            // This mirrors the sort adapter but compares rows against `mSelectedIndex_category`.
            final ArrayAdapter<String> sortAdapter_category = new ArrayAdapter<String>(context, R.layout.spinner_item_type_1, list_category) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);

                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.black));

                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);

                    ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.black));

                    if (position == mSelectedIndex_category) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.accent_product_detail_rating));
                    }

                    return v;
                }
            };
            // Uses the left-aligned drop-down row layout, unlike the sort spinner.
            sortAdapter_category.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1_left);
            spinner_category.setAdapter(sortAdapter_category);

            spinner_category.setSelection(0, false);

            spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    mSelectedIndex_category = position;
                    if (element.tabId == 0) {

                        if(blockLoad_category) {
                            blockLoad_category = false;
                        }
                        else {
                            // The category id goes to the list as an exhibition sort. The fragment
                            // also records the position and updates its tag view to match.
                            eventListener.setExhibitionSort(element.child_categories.get(position).id);
                            ((StoreThemeFragment)fragment).setSelected_category(position, element.child_categories.get(position).id, true);
                            ((StoreThemeFragment)fragment).setSelectedTagView(position);
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        }

    }

    @Override
    public void onSetSpinnerItem(int elementIndex, int position, boolean isBlockAPICall) {

        // The block is set only when the position actually changes. Selecting the current position
        // fires no selection event, so a flag set then would stay up and swallow the user's next
        // real pick.
        this.blockLoad = isBlockAPICall && position != this.spinner.getSelectedItemPosition();
        this.spinner.setSelection(position, false);

    }

    @Override
    public void SetCategorySpinnerItem(int elementIndex, int position, boolean isBlockAPICall) {

        // Same rule as `onSetSpinnerItem`, applied to the category spinner and its own flag.
        this.blockLoad_category = isBlockAPICall && position != this.spinner_category.getSelectedItemPosition();
        this.spinner_category.setSelection(position, false);


    }

    /**
     * Multiplies by the display density, for example 228 dp at density 3.0 gives 684 px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
