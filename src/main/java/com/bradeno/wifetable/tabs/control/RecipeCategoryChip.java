/*
 * Builds a recipe category quick-filter row: a reset chip, hidden at first, followed by chips for
 * type, ingredient and cooking method. Tapping a filter chip opens CategoryBottomSheetDialog with
 * this object as its listener, the chip index and the three selected-id lists. setFilterArrays
 * rebuilds those lists from the checked items, sends them as bracketed strings to
 * RecipeCategoryFragment.load_set_filter, then restyles each chip by its position in container_.
 * The code requires context to be a RecipeCategoryMain and fragment to be a
 * RecipeCategoryFragment, and bind must run before setFilterArrays.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.CategoryBottomSheetDialog;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecipeCategoryChip extends BaseControl implements CategoryBottomSheetDialog.BottomSheetListener {
    /**
     * 레시피 카테고리 - 종류 칩 아이템
     */
    HorizontalScrollView hsv;
    LinearLayout container_;
    /**
     * Ids of the checked items per group. The same list objects go to each dialog, and
     * setFilterArrays clears and refills them in place.
     */
    List<Integer> true_type_list = new ArrayList<>();
    List<Integer> true_ingredient_list = new ArrayList<>();
    List<Integer> true_category_list = new ArrayList<>();

    /**
     * Replaced by a new dialog on every chip tap.
     */
    public CategoryBottomSheetDialog bottomSheet;
    public LinearLayout btn_chip_reset;

    public RecipeCategoryChip(Context context, Fragment fragment, CommonAdapter.EventListener eventListener,
                              ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    public void bind() {
        super.bind();

        container_ = (LinearLayout) itemView.findViewById(R.id.recipe_category_container);
        hsv = (HorizontalScrollView) itemView.findViewById(R.id.container_scroll);
        // If the layout lacks either view, no chips are built.
        if(container_ != null && hsv != null) {
            hsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Clearing first keeps a second bind from appending a duplicate set of chips.
            if (container_.getChildCount() > 0) {
                container_.removeAllViews();
            }
            // Dialog labels without the reset entry; chip_list prefixes the reset entry, so chip
            // indices 1 to 3 match these three groups in order.
            List<String> type_list = new ArrayList<String>() {{
                add("종류");
                add("식재료");
                add("조리법");
            }};
            final List<String> chip_list = new ArrayList<String>() {{
                add("초기화");
                add("종류");
                add("식재료");
                add("조리법");
            }};
            for (int i = 0; i < chip_list.size(); i++) {
                // A final copy of the loop index is captured by the click lambdas.
                final int chip_num = i;
                View inflate_chip_view;
                if (chip_num == 0) {
                    // 퀵 필터 초기화 버튼
                    inflate_chip_view = inflater.inflate(R.layout.recipe_category_chip_item_reset, container_, false);
                    // The reset chip starts hidden; only setFilterArrays makes it visible, once
                    // any id is selected.
                    inflate_chip_view.setVisibility(View.GONE);
                    // Each chip is tagged with its index as a string, "0" to "3".
                    inflate_chip_view.setTag((chip_num) + "");
                    // Passing three empty lists clears every selection, loads the filter with "[]"
                    // for each group and returns all chips to their unselected look.
                    inflate_chip_view.setOnClickListener(v -> {
                        List<ThemeItem> reset_type_list = new ArrayList<>();
                        List<ThemeItem> reset_ingredient_list = new ArrayList<>();
                        List<ThemeItem> reset_category_list = new ArrayList<>();
                        setFilterArrays(reset_type_list, reset_ingredient_list, reset_category_list);
                    });
                } else {
                    // 나머지 퀵 필터 아이템들
                    inflate_chip_view = inflater.inflate(R.layout.recipe_category_chip_item, container_, false);
                    // unselect 로 칩 형태 세팅
                    LinearLayout item = inflate_chip_view.findViewById(R.id.ll_chip_item);
                    item.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_category_tag_unselect));
                    TextView tv = inflate_chip_view.findViewById(R.id.chip_text);
                    tv.setText(chip_list.get(i));
                    inflate_chip_view.setTag((chip_num) + "");
                    inflate_chip_view.setOnClickListener(v -> {
                        bottomSheet = new CategoryBottomSheetDialog();
                        // The dialog gets the live selection lists and the tapped index (1, 2 or
                        // 3), so it can show the current selection for that group.
                        bottomSheet.init(RecipeCategoryChip.this, context, type_list, chip_num, true_type_list, true_ingredient_list, true_category_list);
                        // context must be a RecipeCategoryMain, or this cast throws.
                        bottomSheet.show(((RecipeCategoryMain) context).getSupportFragmentManager(), "bottomSheet");
                    });
                }
                container_.addView(inflate_chip_view);
            }
        }
    }

    @Override
    public void onButtonClicked(String text) {
        // Shows the text reported by the bottom sheet as a short toast.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each list must be non-null. Items whose is_check_chip is true contribute their id, and the
     * order of the input lists is kept.
     */
    public void setFilterArrays(List<ThemeItem> type_all_list, List<ThemeItem> ingredient_all_list, List<ThemeItem> category_all_list) {
        true_type_list.clear();
        true_ingredient_list.clear();
        true_category_list.clear();

        for (int i = 0; i < type_all_list.size(); i++) {
            if (type_all_list.get(i).is_check_chip) {
                true_type_list.add(type_all_list.get(i).id);
            }
        }

        for (int i = 0; i < ingredient_all_list.size(); i++) {
            if (ingredient_all_list.get(i).is_check_chip) {
                true_ingredient_list.add(ingredient_all_list.get(i).id);
            }
        }

        for (int i = 0; i < category_all_list.size(); i++) {
            if (category_all_list.get(i).is_check_chip) {
                true_category_list.add(category_all_list.get(i).id);
            }
        }

        // The boxed ids are copied to int[] so that Arrays.toString gives a bracketed form.
        // Example: checked ids 3 and 7 become "[3, 7]", and no ids become "[]".
        int[] type_toArray = new int[true_type_list.size()];
        for (int i = 0; i < true_type_list.size(); i++) {
            type_toArray[i] = true_type_list.get(i);
        }

        int[] ingredient_toArray = new int[true_ingredient_list.size()];
        for (int i = 0; i < true_ingredient_list.size(); i++) {
            ingredient_toArray[i] = true_ingredient_list.get(i);
        }

        int[] category_toArray = new int[true_category_list.size()];
        for (int i = 0; i < true_category_list.size(); i++) {
            category_toArray[i] = true_category_list.get(i);
        }
        ((RecipeCategoryFragment) fragment).load_set_filter(Arrays.toString(type_toArray),
                Arrays.toString(ingredient_toArray),
                Arrays.toString(category_toArray));

        // The child index stands for the chip order built in bind: 0 is reset, then type,
        // ingredient and cooking method.
        for (int i = 0; i < container_.getChildCount(); i++) {
            View view = container_.getChildAt(i);
            // The reset chip is shown when any group has a selection and hidden when all three are
            // empty.
            if (i == 0) {
                // 초기화 버튼
                if (true_type_list.size() > 0 || true_ingredient_list.size() > 0 || true_category_list.size() > 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                // 1번 칩 : 종류
                if (true_type_list.size() == 0) {
                    // unselect 로 칩 형태 세팅
                    LinearLayout ll_chip_item = view.findViewById(R.id.ll_chip_item);
                    ll_chip_item.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_category_tag_unselect));
                    TextView tv_chip_text = view.findViewById(R.id.chip_text);
                    tv_chip_text.setTextColor(ContextCompat.getColor(context,R.color.gray500));
                    tv_chip_text.setText("종류");
                } else {
                    // select 로 칩 형태 세팅
                    LinearLayout ll_chip_item = view.findViewById(R.id.ll_chip_item);
                    ll_chip_item.setBackground(ContextCompat.getDrawable(context,R.drawable.border_round_category_tag_select));
                    TextView tv_chip_text = view.findViewById(R.id.chip_text);
                    tv_chip_text.setTextColor(ContextCompat.getColor(context,R.color.black));
                    // Example: two checked types give a chip reading "종류 2" with the selected
                    // background and black text.
                    tv_chip_text.setText("종류 " + String.valueOf(true_type_list.size()));
                }
            } else if (i == 2) {
                // 2번 칩 : 식재료
                if (true_ingredient_list.size() == 0) {
                    // unselect 로 칩 형태 세팅
                    LinearLayout ll_chip_item = view.findViewById(R.id.ll_chip_item);
                    ll_chip_item.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_category_tag_unselect));
                    TextView tv_chip_text = view.findViewById(R.id.chip_text);
                    tv_chip_text.setTextColor(ContextCompat.getColor(context,R.color.gray500));
                    tv_chip_text.setText("식재료");
                } else {
                    // select 로 칩 형태 세팅
                    LinearLayout ll_chip_item = view.findViewById(R.id.ll_chip_item);
                    ll_chip_item.setBackground(ContextCompat.getDrawable(context,R.drawable.border_round_category_tag_select));
                    TextView tv_chip_text = view.findViewById(R.id.chip_text);
                    tv_chip_text.setTextColor(ContextCompat.getColor(context,R.color.black));
                    tv_chip_text.setText("식재료 " + String.valueOf(true_ingredient_list.size()));
                }
            } else if (i == 3) {
                // 3번 칩 : 조리법
                if (true_category_list.size() == 0) {
                    // unselect 로 칩 형태 세팅
                    LinearLayout ll_chip_item = view.findViewById(R.id.ll_chip_item);
                    ll_chip_item.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_category_tag_unselect));
                    TextView tv_chip_text = view.findViewById(R.id.chip_text);
                    tv_chip_text.setTextColor(ContextCompat.getColor(context,R.color.gray500));
                    tv_chip_text.setText("조리법");
                } else {
                    // select 로 칩 형태 세팅
                    LinearLayout ll_chip_item = view.findViewById(R.id.ll_chip_item);
                    ll_chip_item.setBackground(ContextCompat.getDrawable(context,R.drawable.border_round_category_tag_select));
                    TextView tv_chip_text = view.findViewById(R.id.chip_text);
                    tv_chip_text.setTextColor(ContextCompat.getColor(context,R.color.black));
                    tv_chip_text.setText("조리법 " + String.valueOf(true_category_list.size()));
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the display density. Example: 16dp at density 2.0 gives 32px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the hosting RecipeCategoryMain's fragment manager; the cast fails for any other
     * context.
     */
    public FragmentManager getSupport() {
        return ((RecipeCategoryMain)context).getSupportFragmentManager();
    }

}
