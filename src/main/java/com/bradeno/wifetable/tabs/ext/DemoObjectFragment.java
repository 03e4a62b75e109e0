/*
 * Shows one page of selectable filter chips inside a category bottom sheet. The index given to
 * newInstance chooses the chip type that onCreateView requests from the server, and parse turns
 * the returned ThemeItem list into a multi-select ChipCloud. Each chip click flips the item's
 * is_check_chip flag, updates select_number and reports the new count to
 * categoryBottomSheetDialog, so setListener must run before any chip is clicked. Ids passed as
 * trueItems are pre-selected by clicking their chips once the chips exist, while resetChips and
 * getResult let the dialog clear or read the checked items.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.models.FilterStatusResult;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DemoObjectFragment extends Fragment {
    public static final String ARG_INDEX = "index";
    int index = 0;
    public CategoryBottomSheetDialog categoryBottomSheetDialog;
    public onTablayoutTitleListener listener;
    List<Integer> true_items = new ArrayList<>();

    public static DemoObjectFragment newInstance(int index, List<Integer> trueItems) {
        DemoObjectFragment fragment = new DemoObjectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException.
        args.putIntegerArrayList("array", (ArrayList<Integer>) trueItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            index = bundle.getInt(ARG_INDEX);

            // Replaces the default empty list with the ids that parse will pre-select.
            true_items = bundle.getIntegerArrayList("array");

            for(int i = 0; i < true_items.size(); i++){
                Log.d("debugTrue", String.valueOf("index : " + index + "///" + String.valueOf(true_items.get(i))));
            }


            Log.d("debugNum", String.valueOf(index));
        }
    }

    /**
     * Called by DemoCollectionAdapter.createFragment, which supplies the dialog that chip clicks
     * report to.
     */
    public void setListener(CategoryBottomSheetDialog categoryBottomSheetDialog1){
        categoryBottomSheetDialog = categoryBottomSheetDialog1;
    }

    private ChipCloud chipCloud;
    public List<ThemeItem> data;

    /**
     * Number of checked chips on this page; each click adds or removes one and resetChips sets it
     * back to zero.
     */
    public int select_number = 0;

    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection_object, container, false);
        mContext = getContext();

        chipCloud = rootView.findViewById(R.id.chip_cloud);

        // Page 0 requests the "type" chips, page 1 "ingredient" and page 2 "category"; any other
        // index sends an empty type.
        if(index == 0){
            init("type");
        }else if(index == 1){
            init("ingredient");
        }else if(index == 2){
            init("category");
        }else{
            init("");
        }

        return rootView;
    }

    private void init(String chip_type) {

        // A retry argument of 3 is passed; only a successful response with success true reaches
        // parse.
        APIHelper.enqueueWithRetry(RestClient.getClient().getFilterChips(chip_type),
                3,
                new Callback<FilterStatusResult>() {
                    @Override
                    public void onResponse(Call<FilterStatusResult> call, Response<FilterStatusResult> response) {
                        if (response.isSuccessful()) {
                            FilterStatusResult result = response.body();
                            if (result == null || !result.success) {
                                APIHelper.FAIL(call);
                                return;
                            }

                            APIHelper.SUCCESS(call);

                            // parse works on the same ThemeItem objects that are then stored in
                            // data, so the flags set by pre-selection clicks are visible to
                            // getResult and resetChips.
                            parse(result.data);
                            data = result.data;

                        } else {
                            APIHelper.FAIL(call);
                        }
                    }

                    @Override
                    public void onFailure(Call<FilterStatusResult> call, Throwable t) {
                        APIHelper.FAIL(call);
                    }
                });

    }

    private void parse(List<ThemeItem> data) {
        // With no items the chip cloud stays empty, although data is still assigned afterwards.
        if( data == null || data.size() == 0 ) return;
        final List<ThemeItem> list = data;

        chipCloud.setMode(ChipCloud.Mode.MULTI);

        // Converts 16 dp to pixels; at a density of 2.0 this gives 32 px of vertical spacing.
        int padding_pixel = (int)pxFromDp(mContext, 16f);
        chipCloud.setVerticalSpacing(padding_pixel);

        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf");
        chipCloud.setTypeface(font);

        for (int i = 0; i < list.size(); i++) {
            final Chip chip = new Chip(mContext);

            // The item id is kept as a string tag; the click handler parses it back to find the
            // matching item.
            chip.setTag(String.valueOf(list.get(i).id));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            chip.setText(list.get(i).name);
            Drawable chipDrawable = ContextCompat.getDrawable(mContext, R.drawable.border_round_category_tag_unselect);
            chip.setBackground(chipDrawable);
            chip.setTextColor(ContextCompat.getColor(mContext, R.color.gray500));

            // Finds the item with this chip's id, flips its check flag, swaps the background and
            // text color, and reports the new count for this page; for example, with two chips
            // checked, unchecking one calls callTablayoutItem(index, 1).
            chip.setOnClickListener(v -> {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).id == Integer.parseInt((String) chip.getTag())) {
                        if (list.get(j).is_check_chip) {
                            list.get(j).is_check_chip = false;

                            Drawable chipDrawable1 = ContextCompat.getDrawable(mContext, R.drawable.border_round_category_tag_unselect);
                            chip.setBackground(chipDrawable1);
                            chip.setTextColor(ContextCompat.getColor(mContext, R.color.gray500));
                            select_number -= 1;
                            categoryBottomSheetDialog.callTablayoutItem(index, select_number);


                        } else {
                            list.get(j).is_check_chip = true;

                            Drawable chipDrawable2 = ContextCompat.getDrawable(mContext, R.drawable.border_round_category_tag_select);
                            chip.setBackground(chipDrawable2);
                            chip.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                            select_number += 1;
                            categoryBottomSheetDialog.callTablayoutItem(index, select_number);
                        }
                        break;
                    }
                }

            });
            chipCloud.addView(chip);
        }

        // Pre-select the chips whose ids were passed in
        for(int i = 0; i < true_items.size(); i++){
            // Child j is the chip for list item j because chips were added in list order;
            // callOnClick runs the same toggle, so pre-selected chips also update select_number
            // and notify the dialog.
            for(int j = 0;j < list.size(); j++){
                if(true_items.get(i) == list.get(j).id){
                    chipCloud.getChildAt(j).callOnClick();
                }
            }
        }
    }

    public void resetChips() {
        // The count is zeroed without calling the dialog, and only chips whose items are checked
        // are switched back to the unselected look.
        select_number = 0;

        if (chipCloud != null) {
            for (int i = 0; i < chipCloud.getChildCount(); i++) {
                final Chip chip = (Chip) chipCloud.getChildAt(i);

                for (int j = 0; j < data.size(); j++) {
                    if (data.get(j).id == Integer.parseInt((String) chip.getTag())) {
                        if (data.get(j).is_check_chip) {
                            data.get(j).is_check_chip = false;

                            Drawable chipDrawable = ContextCompat.getDrawable(mContext, R.drawable.border_round_category_tag_unselect);
                            chip.setBackground(chipDrawable);
                            chip.setTextColor(ContextCompat.getColor(mContext, R.color.gray500));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the server items with their is_check_chip flags as the user left them, or null
     * before the response has arrived.
     */
    public List<ThemeItem> getResult() {
        if (data != null)
            return data;
        else
            return null;
    }
    
    /**
     * Multiplies by the screen density, so 13 dp at a density of 3.0 is 39 px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public interface onTablayoutTitleListener{
        void onSetChangeTabTitle(int position);
    }

}
