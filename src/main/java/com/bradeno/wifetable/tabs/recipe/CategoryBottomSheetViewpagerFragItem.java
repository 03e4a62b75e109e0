/*
 * Creates pager pages for a category bottom sheet. newInstance stores the given ThemeItem in the
 * arguments Bundle under the key "item", and onCreateView inflates a fixed layout for the page.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.models.ThemeItem;

public class CategoryBottomSheetViewpagerFragItem extends Fragment {

    public static CategoryBottomSheetViewpagerFragItem newInstance(ThemeItem item) {
        CategoryBottomSheetViewpagerFragItem fragment = new CategoryBottomSheetViewpagerFragItem();
        Bundle bundle = new Bundle();
        // ThemeItem has to be Serializable for putSerializable to accept it, so it can be restored
        // from the arguments.
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The last argument is false so the view is not attached to the container here; the
        // fragment host attaches the returned view itself.
        View view = inflater.inflate(R.layout.category_bottom_sheet_frag_item, container, false);

        return view;
    }
}
