/*
 * Builds a category card with a title, an "all" link and a grid of tag buttons laid out three per
 * row from element.tagList. bind empties the container and rebuilds ceil(size / 3) rows, and only
 * the last row can be partial, with its unused columns hidden. Columns and their labels are found
 * by runtime resource names col_N and txt_N. Every click navigates through
 * MainActivity.goShopCategory.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class ShopTabCategory extends BaseControl {
    public ShopTabCategory(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
        ContentElementData element, View itemView)
    {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind()
    {
        super.bind();

        LinearLayout container = itemView.findViewById(R.id.container);
        if (container == null)
            return;

        container.removeAllViews();
        TextView title = itemView.findViewById(R.id.title);
        if (title != null)
            title.setText(element.title);

        itemView.findViewById(R.id.all).setOnClickListener((view) -> {
            // The "all" link passes tabId both as the category id and as the parent id.
            MainActivity.getActivity().goShopCategory(element.title, element.tabId, element.tabId);
        });

        // For example, 7 tags give remainder 1 and repeat 3, so the last row shows col_0 and hides
        // col_1 and col_2; 6 tags give 2 full rows.
        int linearLayoutCount = 3;
        int remainder = element.tagList.size() % linearLayoutCount;
        int repeat = (int)(element.tagList.size() / linearLayoutCount);
        if (remainder > 0)
            repeat++;

        for (int i = 0;i < repeat; i++) {
            View row = inflater.inflate(R.layout.shop_tab_category_row, container, false);
            container.addView(row);

            // Only the last row can run past the end of tagList, so only here is the index
            // bounds-checked; earlier rows always have three entries.
            if (i == (repeat - 1)) {
                for (int j = 0; j < linearLayoutCount; j++) {
                    View col = getCol(context, row, j);
                    if(col == null)
                        continue;
                    int idx = i * linearLayoutCount + j;
                    Category data = idx < element.tagList.size() ? element.tagList.get(idx) : null;

                    if (remainder > 0) {
                        if (j > remainder - 1)
                            hideCol(col);
                        else
                            showCol(context, element.title, col, data, j);
                    } else {
                        showCol(context, element.title, col, data, j);
                    }

                }
            } else {
                for (int j = 0; j < linearLayoutCount; j++) {
                    View col = getCol(context, row, j);
                    if(col == null)
                        continue;
                    Category data = element.tagList.get(i * linearLayoutCount + j);
                    showCol(context, element.title, col, data, j);
                }
            }
        }
    }

    private View getCol(Context context, View row, int id)
    {
        // getIdentifier returns 0 when no id of that name exists, so a row layout without col_N
        // yields null and that column is skipped.
        int uid = context.getResources().getIdentifier("col_" + id, "id", context.getPackageName());
        if (uid > 0) {
            return row.findViewById(uid);
        } else
            return null;
    }

    private void hideCol(View col)
    {
        // Removing the listener keeps a hidden column in a reused row from still pointing at a tag
        // from an earlier bind.
        col.setOnClickListener(null);
        col.setVisibility(View.INVISIBLE);
    }

    private void showCol(Context context, String parentTitle, View col, Category data, int id)
    {
        col.setVisibility(View.VISIBLE);
        // The label is looked up as txt_N inside the column. A click sends the card title plus the
        // tag's own id and parent_id.
        int uid = context.getResources().getIdentifier("txt_" + id, "id", context.getPackageName());
        if (uid > 0) {
            ((TextView)col.findViewById(uid)).setText(data.name);

            col.setOnClickListener((view) -> {
                MainActivity.getActivity().goShopCategory(parentTitle, data.id, data.parent_id);
            });
        }
    }
}
