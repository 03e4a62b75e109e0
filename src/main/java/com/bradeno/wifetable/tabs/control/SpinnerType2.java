/*
 * SpinnerType2 builds a sort-order dropdown for a list screen, picking its entries and padding
 * from element.tabId and sending each pick to the host fragment or to eventListener as a sort key
 * string. When hosted by a StoreFrag, the constructor registers this object so the fragment can
 * push a selection back through onSetSpinnerItem. That path sets blockLoad, so the onItemSelected
 * callback that follows updates mSelectedIndex without reloading. mSelectedIndex is shared between
 * the listener and the adapter, which uses it to color the matching dropdown row. bind must run
 * before onSetSpinnerItem, because spinner_right is only assigned in bind.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.ShopCategoryFragment;
import com.bradeno.wifetable.tabs.mypage.BookMarkListFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeExhibitionDetailV4Fragment;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.store.StoreFrag;

public class SpinnerType2 extends BaseControl implements StoreFrag.OnSetSpinnerItem{

    /**
     * The sort dropdown, found in bind and driven again by onSetSpinnerItem.
     */
    private Spinner spinner_right;
    /**
     * Position last reported by onItemSelected; getDropDownView compares each row with it to pick
     * the highlight color. It starts at 0 to match the setSelection(0, false) in bind.
     */
    private int mSelectedIndex = 0;
    /**
     * One-shot flag that onSetSpinnerItem sets when the position will change; the next
     * onItemSelected consumes it and returns before any load.
     */
    private boolean blockLoad = false;
    /**
     * Only a StoreFrag host gets a back-reference to this control; with any other host,
     * onSetSpinnerItem is never registered here.
     */
    public SpinnerType2(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
        if(fragment instanceof StoreFrag){
            ((StoreFrag)fragment).setSpinnerInit(this);
        }
    }

    /**
     * Fills the spinner for the element's tabId and wires its selection to a reload; the
     * position-to-key mapping in the listener must follow the order of entries in the string array
     * chosen for the same tabId.
     */
    @Override
    void bind(){
        super.bind();

        spinner_right = itemView.findViewById(R.id.spinner_right);
        // Below API 23 the spinner background is replaced with a transparent color.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            spinner_right.setBackgroundResource(R.color.transparent);
        }

        if(spinner_right != null){

            // densityDpi / 160 is the dp-to-pixel factor, so at 480 dpi the factor is 3 and tabs
            // 99 and 98 get 60px of top padding and 30px of bottom padding; the casts truncate
            // fractions.
            if(element.tabId == 99 || element.tabId == 98) {
                LinearLayout ll = itemView.findViewById(R.id.ll_shop_list_spinner);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                float padding = 20 * (displayMetrics.densityDpi / 160f);
                float padding_bot = 10 * (displayMetrics.densityDpi / 160f);
                ll.setPadding(0, (int) padding, 0, (int) padding_bot);
            }
            else if(element.tabId == -4) {
                LinearLayout ll = itemView.findViewById(R.id.ll_shop_list_spinner);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                float padding = 20 * (displayMetrics.densityDpi / 160f);
                ll.setPadding(0, (int) padding, 0, 0);

            }

            // Starts empty, so a tabId not listed below gives an adapter with no entries and a
            // listener with no branch to run. Tabs 110 and 99 share one array, and tabs -1 and -2
            // share another.
            String[] strArray = new String[0];
            if(element.tabId == 110){
                strArray = context.getResources().getStringArray(R.array.order_type_a_);
            }
            else if(element.tabId == 11){
                strArray = context.getResources().getStringArray(R.array.order_type_b_);
            }
            else if(element.tabId == 34){
                strArray = context.getResources().getStringArray(R.array.order_type_c_);
            }
            else if(element.tabId == 32){
                strArray = context.getResources().getStringArray(R.array.order_type_d_);
            }
            else if(element.tabId == -3){
                strArray = context.getResources().getStringArray(R.array.order_type_e_);
            }
            else if(element.tabId == 99){
                strArray = context.getResources().getStringArray(R.array.order_type_a_);
            } else if(element.tabId == 98){
                strArray = context.getResources().getStringArray(R.array.order_type_i_);
            }
            else if(element.tabId == -1 || element.tabId == -2){
                strArray = context.getResources().getStringArray(R.array.order_type_f_);
            }
           else if(element.tabId == -4){
                strArray = context.getResources().getStringArray(R.array.order_type_j);
            }
            else if(element.tabId == -5){
                strArray = context.getResources().getStringArray(R.array.recipe_category_order);
            }


            // Both overrides force black text, and the dropdown row equal to mSelectedIndex is
            // recolored with the accent color. The casts assume the two item layouts are plain
            // TextViews.
            ArrayAdapter<String> mSpinnerTypeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_type_1, strArray){
                @Override
                public View getView (int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView )super.getView(position, convertView, parent);
                    view.setTextColor(ContextCompat.getColor(context, R.color.black));
                    return view;
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView item = (TextView )super.getDropDownView(position, convertView, parent);
                    item.setTextColor(ContextCompat.getColor(context, R.color.black));
                    // Highlight the currently selected entry
                    if (position == mSelectedIndex) {
                        item.setTextColor(ContextCompat.getColor(context, R.color.accent_product_detail_rating));
                    }
                    return item;
                }
            };
            mSpinnerTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);
            spinner_right.setAdapter(mSpinnerTypeAdapter);
            // Shows the first entry without animation, matching mSelectedIndex's initial 0.
            spinner_right.setSelection(0, false);
            spinner_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Recorded before the blockLoad check, so a selection pushed in from the
                    // fragment still moves the dropdown highlight.
                    mSelectedIndex = position;
                    // A selection set through onSetSpinnerItem skips reloading once
                    if(blockLoad){
                        // Cleared here so that only one callback is skipped and later user picks
                        // reload normally.
                        blockLoad = false;
                        return;
                    }
                    // In the store tabs each position maps to a key. load fetches with that key,
                    // setSelected stores the position and key on the fragment, and the scroll
                    // listener is then reinitialized. For example, tab 11 at position 1 gives
                    // "end_asc". A position with no branch still reinitializes the scroll
                    // listener.
                    if(element.tabId == 110){
                        if(position == 0){
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"recommend_desc", true);
                        }
                        else if(position == 1){
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"price_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_desc", true);
                        }
                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 11){
                        if(position == 0){
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"recommend_desc", true);
                        }
                        else if(position == 1){
                            ((StoreFrag)fragment).load("end_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "end_asc",true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"price_asc", true);
                        }
                        else if(position == 3){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"price_desc", true);
                        }
                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 34){
                        if(position == 0){
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"recommend_desc", true);
                        }
                        else if(position == 1){
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"price_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"price_desc", true);
                        }
                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 32){
                        if(position == 0){
                            ((StoreFrag)fragment).load("publish_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"publish_asc", true);
                        }
                        else if(position == 1){
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"price_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_desc",true);
                        }
                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == -3){
                        if(position == 0){
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position,"recommend_desc", true);
                        }
                        else if(position == 1){
                            ((StoreFrag)fragment).load("name_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "name_asc",true);
                        }
                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 99){
                        // Tab 99 only reloads the ShopCategoryFragment; it does not call
                        // setSelected and does not reset the scroll listener.
                        if(position == 0){
                            ((ShopCategoryFragment)fragment).load("recommend_desc", false, true);

                        }
                        else if(position == 1){
                            ((ShopCategoryFragment)fragment).load("price_asc", false, true);

                        }
                        else if(position == 2){
                            ((ShopCategoryFragment)fragment).load("price_desc", false, true);

                        }
                    }
                    else if(element.tabId == 98){
                        // Tab 98 does not cast the fragment; the key goes to
                        // eventListener.setRefreshItem, and a position above 2 sends nothing.
                        if (position == 0) {
                            eventListener.setRefreshItem("id_desc");
                        }else if(position == 1){
                            eventListener.setRefreshItem("price_asc");
                        }else if(position == 2){
                            eventListener.setRefreshItem("price_desc");
                        }
                    }
                    else if(element.tabId == -1){
                        // Unlike tab 98, any position above 2 falls through to "name_asc", so
                        // every position of tab -1 sends a key.
                        if (position == 0) {
                            eventListener.setRefreshItem("save_desc");
                        }else if(position == 1){
                            eventListener.setRefreshItem("level_asc");
                        }else if(position == 2){
                            eventListener.setRefreshItem("time_asc");
                        }else{
                            eventListener.setRefreshItem("name_asc");
                        }
                    }
                    else if(element.tabId == -2){
                        // Uses the same keys as tab -1, but reloads through BookMarkListFragment
                        // and then resets its scroll listener.
                        if (position == 0) {
                            ((BookMarkListFragment)fragment).load( "save_desc", false, true);
                        }else if(position == 1){
                            ((BookMarkListFragment)fragment).load("level_asc", false, true);
                        }else if(position == 2){
                            ((BookMarkListFragment)fragment).load("time_asc", false, true);
                        }else{
                            ((BookMarkListFragment)fragment).load("name_asc", false, true);
                        }
                        ((BookMarkListFragment)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == -4){
                        // Recipe list sorting goes through changeSpinnerSort instead of load; a
                        // position above 3 only reinitializes the scroll listener.
                        if (position == 0) {
                            ((RecipeFragment)fragment).changeSpinnerSort("recommend_desc");
                        }else if(position == 1){
                            ((RecipeFragment)fragment).changeSpinnerSort("publish_desc");
                        }
                        else if(position == 2){
                            ((RecipeFragment)fragment).changeSpinnerSort("level_asc");
                        }
                        else if(position == 3){
                            ((RecipeFragment)fragment).changeSpinnerSort("time_asc");
                        }
                        ((RecipeFragment)fragment).initOnScrollListener();
                    } else if (element.tabId == -5) {
                        // The exhibition detail request takes the key plus true and has no scroll
                        // listener reset; positions above 3 do nothing.
                        if (position == 0) {
                            ((RecipeExhibitionDetailV4Fragment) fragment).requestRecipeExhibition_spinner("recommend_desc", true);
                        } else if (position == 1) {
                            ((RecipeExhibitionDetailV4Fragment) fragment).requestRecipeExhibition_spinner("publish_desc", true);
                        } else if (position == 2) {
                            ((RecipeExhibitionDetailV4Fragment) fragment).requestRecipeExhibition_spinner("level_asc", true);
                        } else if (position == 3) {
                            ((RecipeExhibitionDetailV4Fragment) fragment).requestRecipeExhibition_spinner("time_asc", true);
                        }
                    }

                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }



    }
    /**
     * Multiplies by the display density without rounding, so 20dp at density 3.0 is 60.0 pixels.
     */
    public float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
    /**
     * Lets the host fragment move the spinner. Because a Spinner reports onItemSelected only when
     * the selection actually changes, the block flag is set only when the position differs.
     * Otherwise a flag that no callback consumes would swallow the next pick made by the user.
     */
    @Override
    public void onSetSpinnerItem(int tabId, int position, boolean block) {
        // With the current position at 2, a request for 2 leaves blockLoad false; a request for 1
        // with block true sets it, so the callback that follows skips loading.
        blockLoad = block && spinner_right.getSelectedItemPosition() != position;
        spinner_right.setSelection(position, false);
    }
}
