/*
 * Builds a grid of theme cells, four per row, from the element's theme list. Before building, it
 * puts a kitchen-guide entry (id -100) at the front of the list and an all-recipes entry (id -200)
 * at the end. bind inflates one row layout per four themes and shows only the first three rows,
 * twelve cells in all. When the list has more than twelve entries, cell twelve becomes an expand
 * cell. The field index counts cells across rows, and showCol stamps it onto each ThemeItem so the
 * shared click listener can tell the kitchen-guide cell (1) from the expand cell (12). A first tap
 * on the expand cell reveals every row, and later taps open RecipeCategoryMain like any other
 * cell.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ImageSet;
import com.bradeno.wifetable.models.ThemeItem;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.recipe.RecipeCategoryMain;
import com.bradeno.wifetable.ui.WebImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeMainThemeItemContainer extends BaseControl {
    private TextView recipe_main_theme_title;
    /**
     * Running 1-based count of cells visited across all rows, incremented before each column
     * lookup, so cell 12 is the last cell of row three. showCol reads this field rather than a
     * parameter, so it must run right after the increment for the cell it draws.
     */
    private int index = 0;
    /**
     * Cleared by the first expanding tap on cell 12, so the hidden rows are revealed only once.
     */
    private boolean is_more = true;
    /**
     * False while cell 12 shows its expand layout, and set true once expansion restores the normal
     * cell; after that, tapping cell 12 navigates.
     */
    private boolean is_click_more = false;
    public RecipeMainThemeItemContainer(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        recipe_main_theme_title = itemView.findViewById(R.id.recipe_main_theme_title);
        recipe_main_theme_title.setText(element.recipeMain.title);

        List<ThemeItem> themeItemList = new ArrayList<>();
        ThemeItem themeItem = new ThemeItem();
        themeItem.id = -100;
        themeItem.name = "키친가이드";
        themeItem.icon_image = new ImageSet();
        themeItem.icon_image.url = element.recipeHomeInfo.kitchen_guide_icon;
        themeItemList.add(themeItem);


        ThemeItem empty_item = new ThemeItem();
        empty_item.id = -200;
        empty_item.name = "모두보기";
        empty_item.icon_image = new ImageSet();
        empty_item.icon_image.url = element.recipeHomeInfo.all_recipes_icon;

        // Both extra entries go into element.recipeMain.themes itself. The grid positions below
        // and the list passed to RecipeCategoryMain on a tap therefore include them, and the front
        // entry lands at cell 1, which the listener treats as the kitchen guide.
        element.recipeMain.themes.add(0, themeItem);
        element.recipeMain.themes.add(empty_item);

        // rows is the ceiling of size / 4 and remaining is how many cells the last row fills. For
        // 14 themes, 14 % 4 = 2 and 14 / 4 = 3, so rows becomes 4 and the last row shows two
        // cells.
        int remaining = element.recipeMain.themes.size() % 4;
        int rows = element.recipeMain.themes.size() / 4;
        if(remaining > 0) ++rows;

        for(int i=0; i<rows; ++i) {
            View view = inflater.inflate(R.layout.recipe_main_theme_cell, container, false);

            // Rows past the third start hidden, matching the twelve-cell limit; the expand tap
            // makes them visible.
            if(i > 2){ //show main view gone
                view.setVisibility(View.GONE);
            }
            container.addView(view);

            ThemeItem theme_parent = element.recipeMain.themes.get(i);
            // Last row: columns past remaining are blanked. The test here is index > 12, so when
            // the twelfth cell falls on the last row (exactly twelve themes, three rows) it is
            // drawn as a normal cell, not the expand cell.
            if(i == rows - 1) {
                for(int j=0; j<4; ++j) {
                    ++index;
                    View col = getCol(context, view, j);
                    if(col == null) continue;
                    int idx = i * 4 + j;
                    // Columns that reach showCol always have idx below size, because columns past
                    // remaining are hidden first; the null fallback only reaches hideCol.
                    ThemeItem theme = (idx < element.recipeMain.themes.size()) ? element.recipeMain.themes.get(idx)
                            : null;
                    if(remaining > 0) {
                        if(j > remaining-1) {
                            hideCol(col);
                        } else {
                            if(index > 12) {
                                showCol(context, theme_parent.getName(), col, theme, j, false);
                            }else{
                                showCol(context, theme_parent.getName(), col, theme, j, true);
                            }
                        }
                    } else {
                        if(index > 12) {
                            showCol(context, theme_parent.getName(), col, theme, j, false);
                        }else{
                            showCol(context, theme_parent.getName(), col, theme, j, true);
                        }
                    }
                }
            } else {
                // Full rows: when there are more than twelve themes, cells from 12 on get visible
                // = false, which makes cell 12 the expand cell and later cells GONE until
                // expansion. With 14 themes, row 2 column 3 is index 12 and becomes the expand
                // cell.
                int row_size =4;
                for(int j=0; j<row_size; ++j) {
                    ++index;

                    if(index >= 12) {
                        if(element.recipeMain.themes.size() > 12) {
                            View col = getCol(context, view, j);
                            if(col == null) continue;
                            ThemeItem theme = element.recipeMain.themes.get(i * 4 + j);
                            showCol(context, theme_parent.getName(), col, theme, j, false);
                        } else {
                            View col = getCol(context, view, j);
                            if(col == null) continue;
                            ThemeItem theme = element.recipeMain.themes.get(i * 4 + j);
                            showCol(context, theme_parent.getName(), col, theme, j, true);
                        }
                    } else {
                        View col = getCol(context, view, j);
                        if(col == null) continue;
                        ThemeItem theme = element.recipeMain.themes.get(i * 4 + j);
                        showCol(context, theme_parent.getName(), col, theme, j, true);
                    }
                }
            }
        }
    }

    /**
     * Multiplies by screen density; 50 dp at density 3.0 gives 150 px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Finds the view id named col_ plus the column number at run time. getIdentifier returns 0
     * when no such id exists, and the caller then skips the column after index has already been
     * counted.
     */
    public View getCol(Context context, View view, int idx) {
        int col = context.getResources().getIdentifier("col_" + idx, "id", context.getPackageName());
        if(col > 0) {
            return view.findViewById(col);
        }
        return null;
    }

    /**
     * INVISIBLE keeps the cell's space, so the filled cells of a short last row keep their column
     * positions, and removing the listener stops taps on the blank area.
     */
    public void hideCol(View col) {
        col.setOnClickListener(null);
        col.setVisibility(View.INVISIBLE);
    }

    public void showCol(Context context, String parent, View col, ThemeItem theme, int idx, boolean visible) {

        // With visible false, only the expand cell (index 12) stays shown, and is_click_more is
        // reset so its first tap expands instead of navigating. Every later cell is GONE until
        // that tap.
        if (visible == false) {
            if (index == 12) {
                is_click_more = false;
                col.setVisibility(View.VISIBLE);
            } else {
                col.setVisibility(View.GONE);
            }
        } else {
            col.setVisibility(View.VISIBLE);
        }

        // Text and image views are found by the names txt_ and img_ plus the column number. If
        // either is missing, the cell keeps its visibility but gets no text, image, tag or click
        // listener.
        int txt = context.getResources().getIdentifier("txt_" + idx, "id", context.getPackageName());
        int img = context.getResources().getIdentifier("img_" + idx, "id", context.getPackageName());

        // The expand cell hides its normal recipe content and shows the add layout in its place;
        // the click handler swaps them back after expansion.
        if (visible == false && index == 12) {
            LinearLayout recipe_cell = col.findViewById(R.id.col_last_cell);
            if (recipe_cell != null) {
                recipe_cell.setVisibility(View.GONE);
            }
            LinearLayout add_cell = col.findViewById(R.id.add);
            if (add_cell != null) {
                add_cell.setVisibility(View.VISIBLE);
            }
        }

        if(txt > 0 && img > 0) {
            ((TextView)col.findViewById(txt)).setText(theme.name);
            ((WebImageView) col.findViewById(img)).loadImage(theme.icon_image.url);
            // The stored index is the cell's 1-based grid position, which the listener reads back
            // from the tag.
            theme.setIndex(index);
            col.setTag(theme);
            col.setOnClickListener(view -> {
                ThemeItem obj = (ThemeItem) view.getTag();
                if(obj == null) return;
                // Navigation runs for every cell except cell 12 while it still acts as the expand
                // cell. Cell 12 navigates once is_click_more is set, or when there are at most
                // twelve themes and it was drawn as a normal cell.
                if (obj.index != 12 || (is_click_more ||element.recipeMain.themes.size() <= 12)) {
                    if (obj.index == 1) { //kitchen guide
                        // The kitchen-guide screen opens only when the context is a MainActivity,
                        // through RedirectActivity with the type extra set to kguide_main.
                        if(context instanceof MainActivity) {
                            MainActivity activity = MainActivity.getActivity();
                            Intent intent = new Intent(context, RedirectActivity.class);
                            intent.putExtra("type", "kguide_main");
                            context.startActivity(intent);
                            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    } else {
                        MainActivity activity = MainActivity.getActivity();
                        // Other cells open RecipeCategoryMain with the tapped theme's id and name,
                        // the whole theme list including both inserted entries, and the section
                        // title.
                        Intent intent = new Intent(context, RecipeCategoryMain.class);
                        intent.putExtra("id", theme.id);
                        intent.putExtra("name", theme.name);
                        intent.putExtra("list_themes", (Serializable) element.recipeMain.themes);
                        intent.putExtra("title", element.recipeMain.title);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    }
                }
                // Expands only when there are more than 12 themes and only once. Every row and
                // cell is made visible, and cell 12 swaps back to a normal recipe cell.
                if (obj.index == 12 && element.recipeMain.themes.size() > 12 && is_more) {//add_cell
                    is_more = false;
                    int count = 0;
                    // count numbers cells row by row in the same order index did, taking each row
                    // layout's children as its cells, so count 12 marks the expand cell. Its
                    // content swap is applied to col, the tapped view, which is that same cell.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        LinearLayout layout = (LinearLayout) container.getChildAt(i);
                        for (int k = 0; k < layout.getChildCount(); k++) {
                            ++count;
                            layout.setVisibility(View.VISIBLE);

                            if (count == 12) {
                                LinearLayout recipe_cell = col.findViewById(R.id.col_last_cell);
                                if (recipe_cell != null) {
                                    recipe_cell.setVisibility(View.VISIBLE);
                                }
                                LinearLayout add_cell = col.findViewById(R.id.add);
                                if (add_cell != null) {
                                    add_cell.setVisibility(View.GONE);
                                }
                                is_click_more = true;
                                Log.d("peavyIndexVisible", "visible");
                            }
                            LinearLayout child = (LinearLayout) layout.getChildAt(k);
                            child.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });
        }
    }
}
