/*
 * Shows a sort-order dropdown above a store product list and forwards the chosen order to the
 * owning StoreFrag. The constructor registers this control with the fragment through
 * setSpinnerInit, so the fragment can later move the selection back through onSetSpinnerItem.
 * bind() picks the option strings by element.tabId. On each selection it maps the row position to
 * a sort key, reloads through load and setSelected, and resets scrolling with
 * initOnScrollListener. blockLoad lets a selection made by the fragment skip that reload once.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.store.StoreFrag;

/**
 * The owning fragment must be a StoreFrag, because the constructor and every selection handler
 * cast to it.
 */
public class ShopMainCustomSpinner extends BaseControl implements StoreFrag.OnSetSpinnerItem {
    Spinner spinner;
    /**
     * One-shot flag: true means the next onItemSelected callback is swallowed and the flag
     * cleared.
     */
    boolean blockLoad = false;
    public ShopMainCustomSpinner(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);

        ((StoreFrag)fragment).setSpinnerInit(this);
    }

    @Override
    void bind() {
        super.bind();

        spinner = itemView.findViewById(R.id.spinner);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            spinner.setBackgroundResource(R.color.transparent);
        }

        if( spinner != null ) {
            // tabIds other than 110, 11, 34, 32 and -3 keep this empty array, giving a spinner
            // with no rows.
            String[] listitems = new String[]{};

            if(element.tabId == 110){
                listitems = context.getResources().getStringArray(R.array.order_type_a);
            }
            else if(element.tabId == 11){
                listitems = context.getResources().getStringArray(R.array.order_type_b);
            }
            else if(element.tabId == 34){
                listitems = context.getResources().getStringArray(R.array.order_type_c);
            }
            else if(element.tabId == 32 ){
                listitems = context.getResources().getStringArray(R.array.order_type_d);
            }
            else if(element.tabId == -3 ){
                listitems = context.getResources().getStringArray(R.array.order_type_e);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_bookmark, listitems);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);
            spinner.setAdapter(adapter);
            // Row 0 is selected without animation before the listener is attached.
            spinner.setSelection(0, false);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Consumes the flag set by onSetSpinnerItem: that one programmatic change
                    // neither reloads nor resets scrolling.
                    if(blockLoad){
                        blockLoad = false;
                        return;
                    }

                    // Each tab maps row positions to sort keys, passing the same key to load and,
                    // with the position, to setSelected. initOnScrollListener runs after any
                    // position in a matched tab, even a position with no branch.
                    if(element.tabId == 110){
                        if(position == 0) {
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "recommend_desc", true);
                        }
                        else if(position == 1) {
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_desc", true);
                        }

                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 11){
                        // This tab has four rows: end_asc sits at position 1, which shifts
                        // price_asc and price_desc to positions 2 and 3.
                        if(position == 0) {
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "recommend_desc", true);
                        }
                        else if(position == 1) {
                            ((StoreFrag)fragment).load("end_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "end_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load( "price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_asc", true);
                        }
                        else if(position == 3){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_desc", true);
                        }

                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 34){
                        if(position == 0) {
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "recommend_desc", true);
                        }
                        else if(position == 1) {
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_desc", true);
                        }

                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == 32){
                        // Here row 0 loads publish_asc rather than recommend_desc.
                        if(position == 0) {
                            ((StoreFrag)fragment).load("publish_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "publish_asc", true);
                        }
                        else if(position == 1) {
                            ((StoreFrag)fragment).load("price_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_asc", true);
                        }
                        else if(position == 2){
                            ((StoreFrag)fragment).load("price_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "price_desc", true);
                        }

                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                    else if(element.tabId == -3){
                        // Only two rows here: recommend_desc and name_asc.
                        if(position == 0) {
                            ((StoreFrag)fragment).load("recommend_desc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "recommend_desc", true);
                        }
                        else if(position == 1) {
                            ((StoreFrag)fragment).load("name_asc", false, true);
                            ((StoreFrag)fragment).setSelected(position, "name_asc", true);
                        }

                        ((StoreFrag)fragment).initOnScrollListener();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }


    /**
     * Example: with row 0 showing, tabIndex 2 and blockLoad true set the flag, and the callback
     * from setSelection clears it without loading. With tabIndex 0 no callback would fire, so the
     * flag stays false and no later user selection is swallowed.
     */
    @Override
    public void onSetSpinnerItem(int pos, int tabIndex, boolean blockLoad) {
        // The flag is set before setSelection, and only when the position changes, so the callback
        // that call produces sees it and skips the reload.
        this.blockLoad = blockLoad && spinner.getSelectedItemPosition() != tabIndex;
        spinner.setSelection(tabIndex, false);
    }
}
