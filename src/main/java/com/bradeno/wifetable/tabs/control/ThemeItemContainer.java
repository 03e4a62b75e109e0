/*
 * Lays out the element's themes in rows of four icon-and-name columns inside the container, and a
 * tap on a column opens that theme's recipes. bind works out how many rows are needed, inflates
 * one row layout per row, and fills or hides its columns. getCol and showCol find views through
 * the generated ids col_N, txt_N and img_N, so the row layout must define them for N from 0 to 3.
 * Each shown column keeps its Theme in the view tag, which the click handler reads back.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.Theme;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
import com.bradeno.wifetable.util.FAUtil;

public class ThemeItemContainer extends BaseControl {

    public ThemeItemContainer(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View itemView) {
        super(context, fragment, eventListener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();

        final Context context = this.context;
        // Old rows are removed so that rebinding does not append a second grid.
        container.removeAllViews();

        Api.safeText(R.id.container_title, element.title, itemView);

        // Row count is the ceiling of size/4: ten themes give rest 2 and three rows, eight give
        // rest 0 and two rows, and an empty list gives no rows.
        int rest = element.themesList.size()%4;
        int row_count = element.themesList.size()/4;
        if (rest > 0) ++row_count;

        for (int i = 0; i < row_count; i++) {
            View mTab = inflater.inflate(R.layout.search_recipe_tab, container, false);
            container.addView(mTab);
            Theme Theme = element.themesList.get(i);

            // Only the last row can be partial; with ten themes its columns 0 and 1 are shown and
            // columns 2 and 3 are hidden.
            if (i == row_count-1) {
                for (int j = 0; j < 4; j++) {
                    View col = getCol(context, mTab, j);
                    if (col == null) continue;

                    Theme data = 
                        (i*4 + j < element.themesList.size()) ? element.themesList.get(i*4 + j) : null;

                    if (rest > 0) {
                        if (j > rest-1)
                            hideCol(col);
                        else
                            showCol(context, Theme.getName(), col, data, j);
                    }
                    else
                        showCol(context, Theme.getName(), col, data, j);
                }
            }
            else {
                for (int j = 0; j < 4; j++) {
                    View col = getCol(context, mTab, j);
                    if (col == null) continue;

                    // Rows before the last are always full, so i*4+j stays inside the list here.
                    Theme data = element.themesList.get(i * 4 + j);
                    showCol(context, Theme.getName(), col, data, j);
                }
            }
        }
    }



    public View getCol(final Context context, View mTab, int i) {
        // getIdentifier returns 0 for a name the package lacks, so this returns null and bind
        // skips that column.
        int Res = context.getResources().getIdentifier(
                "col_"+i, "id", context.getPackageName());
        if (Res > 0)
            return mTab.findViewById(Res);
        return null;
    }

    public void hideCol(View col) {
        // The listener is dropped so a hidden column cannot open content, and INVISIBLE rather
        // than GONE keeps the column's space in the row.
        col.setOnClickListener(null);
        col.setVisibility(View.INVISIBLE);
    }

    public void showCol(final Context context, final String title, View col, Theme theme, int i) {
        col.setVisibility(View.VISIBLE);

        int txtRes = context.getResources().getIdentifier(
            "txt_"+i, "id", context.getPackageName());
        int imgRes = context.getResources().getIdentifier(
            "img_"+i, "id", context.getPackageName());

        // If either id is missing, the column is made visible but is left unfilled and gets no new
        // click handler.
        if ((txtRes > 0) && (imgRes > 0)) {
            TextView txt = (TextView) col.findViewById(txtRes);
            txt.setText(theme.name);

            Api.safeImage(imgRes, theme.getThemeIcon(), col);

            col.setTag(theme);
            col.setOnClickListener(v -> {
                final Theme data = (Theme) v.getTag();
                // Taps do nothing unless the context is a SearchCategoryMain. Otherwise the tap
                // opens the theme's recipe list under the element title and logs a screen view
                // named "title | theme name" plus a content selection carrying the theme id.
                if (data != null && context instanceof SearchCategoryMain) {
                    ((SearchCategoryMain) context).goContentView(Recipe.ContentType.THEME_RECIPES, data, element.title);
                    FAUtil.getInstance().sendFA_screen_view(element.title + " | " + data.getName());
                    FAUtil.getInstance().sendFA_select_content("", String.valueOf(data.id), element.title, element.title,
                            data.getName(), "");
                }
            });
        }
    }
}
