/*
 * Fills a row of category tabs from the list held in Api.kcategoryTab and handles taps on them.
 * bind writes each category name into the tab text view whose id it looks up by a resource name
 * built from the 1-based position, and gives the matching tab layout a click listener. A tap calls
 * setSelectedTab, which repaints every tab slot as selected or unselected and passes the 0-based
 * index to the hosting KGuideFragment or KguideListFragment. Ids are resolved by name at run time,
 * so the layout's tab ids must follow the kguide_tab_text_N and kguide_tab_layout_N pattern.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.kCategory;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.kguide.KguideListFragment;

import java.util.List;

public class KGuideMainTopMenu extends BaseControl {
    /**
     * Number of tab slots setSelectedTab walks, and the position that gets the right-end
     * background; bind instead walks the size of the category list.
     */
    private final int KGUIDE_TAB_MAX = 4;

    public KGuideMainTopMenu(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        //Set category
        List<kCategory> categoryList = Api.kcategoryTab.data;

        // With no category list, no tab is named or made clickable, and the layout stays as
        // inflated.
        if(categoryList != null)
        {
            // Positions are 1-based to match the resource names, so category i-1 goes to tab i;
            // categories beyond the layout's tabs find no id and are skipped.
            for(int i = 1; i <= categoryList.size(); i++)
            {
                // getIdentifier returns 0 when no id of that name exists, which the check below
                // relies on.
                int kguide_tab_text_id = context.getResources().getIdentifier("kguide_tab_text_" + String.valueOf(i), "id", context.getPackageName());
                if(kguide_tab_text_id > 0)
                {
                    TextView txt_kguide_tab_text = itemView.findViewById(kguide_tab_text_id);
                    if(txt_kguide_tab_text != null)
                    {
                        txt_kguide_tab_text.setTypeface(null, Typeface.NORMAL);
                        txt_kguide_tab_text.setText(categoryList.get(i-1).name);
                        txt_kguide_tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }


                int kguide_tab_layout_id = context.getResources().getIdentifier("kguide_tab_layout_" + String.valueOf(i), "id", context.getPackageName());
                if(kguide_tab_layout_id > 0)
                {
                    LinearLayout ll_tab_item_layout = itemView.findViewById(kguide_tab_layout_id);
                    if(ll_tab_item_layout != null)
                    {
                        // Copy of the loop counter, because the lambda can only capture an
                        // effectively final variable.
                        int tab_idx = i;
                        ll_tab_item_layout.setOnClickListener(v -> {
                            setSelectedTab(categoryList, tab_idx);
                        });

                    }
                }
            }
        }
    }

    /**
     * Repaints every slot from 1 to KGUIDE_TAB_MAX: the slot equal to tab_idx gets a selected
     * background and the rest an unselected one, with separate drawables for left end, middle and
     * right end. For tab_idx 3, tab 3 gets round_rect_sel_2, tabs 1, 2 and 4 get unsel_1, unsel_2
     * and unsel_3, and the fragment gets click_tab_kguide(2).
     */
    public void setSelectedTab(List<kCategory> categoryList, int tab_idx)
    {
        for(int i = 1; i <= KGUIDE_TAB_MAX; i++)
        {
            if(tab_idx == i)
            {
                int kguide_tab_text_id = context.getResources().getIdentifier("kguide_tab_text_" + String.valueOf(i), "id", context.getPackageName());
                if(kguide_tab_text_id > 0)
                {
                    TextView txt_kguide_tab_text = itemView.findViewById(kguide_tab_text_id);
                    if(txt_kguide_tab_text != null)
                    {
                        txt_kguide_tab_text.setTypeface(null, Typeface.NORMAL);
                        // This branch reads the list with no null or size check, so tab_idx must
                        // fall within the category list.
                        txt_kguide_tab_text.setText(categoryList.get(i-1).name);
                        txt_kguide_tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }

                int kguide_tab_layout_id = context.getResources().getIdentifier("kguide_tab_layout_" + String.valueOf(i), "id", context.getPackageName());
                if(kguide_tab_layout_id > 0)
                {
                    LinearLayout ll_tab_item_layout = itemView.findViewById(kguide_tab_layout_id);
                    if(ll_tab_item_layout != null)
                    {
                        // Position 1 and KGUIDE_TAB_MAX are the two ends; any position between
                        // them uses the middle drawable.
                        if(i == 1) {
                            ll_tab_item_layout.setBackgroundResource(R.drawable.round_rect_sel_1);
                        }
                        else if(i == KGUIDE_TAB_MAX) {
                            ll_tab_item_layout.setBackgroundResource(R.drawable.round_rect_sel_3);
                        }
                        else ll_tab_item_layout.setBackgroundResource(R.drawable.round_rect_sel_2);
                    }
                }

                // The fragment receives the 0-based category index; other fragment types only see
                // the repaint.
                if(fragment instanceof KGuideFragment)
                {
                    ((KGuideFragment)fragment).click_tab_kguide(i-1);

                }
                else if(fragment instanceof KguideListFragment)
                {
                    ((KguideListFragment)fragment).click_tab_kguide(i-1);
                }
            }
            else {
                int kguide_tab_text_id = context.getResources().getIdentifier("kguide_tab_text_" + String.valueOf(i), "id", context.getPackageName());
                if(kguide_tab_text_id > 0)
                {
                    TextView txt_kguide_tab_text = itemView.findViewById(kguide_tab_text_id);
                    if(txt_kguide_tab_text != null)
                    {
                        txt_kguide_tab_text.setTypeface(null, Typeface.NORMAL);
                        // Slots past the end of the category list keep whatever text they already
                        // show.
                        if(categoryList != null && i <= categoryList.size())
                            txt_kguide_tab_text.setText(categoryList.get(i-1).name);
                        txt_kguide_tab_text.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }

                int kguide_tab_layout_id = context.getResources().getIdentifier("kguide_tab_layout_" + String.valueOf(i), "id", context.getPackageName());
                if(kguide_tab_layout_id > 0)
                {
                    LinearLayout ll_tab_item_layout = itemView.findViewById(kguide_tab_layout_id);
                    if(ll_tab_item_layout != null)
                    {
                        if(i == 1) {
                            ll_tab_item_layout.setBackgroundResource(R.drawable.round_rect_unsel_1);
                        }
                        else if(i == KGUIDE_TAB_MAX) {
                            ll_tab_item_layout.setBackgroundResource(R.drawable.round_rect_unsel_3);
                        }
                        else ll_tab_item_layout.setBackgroundResource(R.drawable.round_rect_unsel_2);
                    }
                }
            }
        }

    }
}
