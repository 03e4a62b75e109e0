/*
 * Shows a paged carousel of new cuisine items in a ViewPager2, grouped three items per page, with
 * a "more" button that moves to the next group. The header is taken from the first item's template
 * title. HomeMainNewCuisineAdapter holds the list, the pager and both header text views. The
 * button asks the adapter for its page, rewrites the label, has the adapter load the next page of
 * data, refreshes it and jumps back to the first card.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bradeno.wifetable.HomeMainNewCuisineAdapter;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;

public class HomeMainNewCuisine extends BaseControl {
    private TextView tv_sub_title;
    private TextView tv_title;
    private TextView tv_btn_more;
    private LinearLayout btn_more;

    public ViewPager2 viewPager2;

    public HomeMainNewCuisine(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemClickListener) {
        super(context, parent, listener, element, itemClickListener);
    }

    @Override
    void bind(){
        super.bind();

        tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_btn_more = itemView.findViewById(R.id.tv_btn_more);

        // The page count is the ceiling of size/3. For example, 7 items give div 2 and mod 1, so 3
        // pages and the label "1/3"; 6 items give exactly 2.
        int div = element.newCuisineList.size() / 3;
        int mod = element.newCuisineList.size() % 3;

        // 3 items per page
        int pageSize;
        if(mod == 0) {
            pageSize = div;
        } else {
            pageSize = div + 1;
        }
        String date = "새로운 요리정보 보기 1/" + pageSize;

        tv_btn_more.setText(date);

        if(element.newCuisineList.size() > 0) {
            if(element.newCuisineList.get(0).template_title != null) {
                // The header is set only when both title and sub_title are present on the first
                // item; if either is missing, both keep their layout text.
                if(element.newCuisineList.get(0).template_title.title != null && element.newCuisineList.get(0).template_title.sub_title != null) {
                    tv_sub_title.setText(element.newCuisineList.get(0).template_title.sub_title);
                    tv_title.setText(element.newCuisineList.get(0).template_title.title);
                }
            }
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        float nextItemVisiblePx = pxFromDp(context, 8f);
        float currentItemHorizontalMarginPx = (float) (screenWidth*0.8);
        // This is the leftover width that each neighbouring page is pulled in by. For example, on
        // a 1080 px screen at density 3: 1080 - 24 - 864 = 192 px.
        float pageTranslationX = screenWidth - nextItemVisiblePx - currentItemHorizontalMarginPx;

        //뷰페이저
        viewPager2 = itemView.findViewById(R.id.viewpager_home_main_new_cuisine);
        HomeMainNewCuisineAdapter adapter = new HomeMainNewCuisineAdapter(context, element.newCuisineList, viewPager2, tv_sub_title, tv_title);
        viewPager2.setAdapter(adapter);
        // Turning clipping off and keeping 3 pages offscreen lets the shifted neighbouring pages
        // draw next to the current one instead of being cut off.
        viewPager2.setClipToPadding(false);
        viewPager2.setClipChildren(false);
        viewPager2.setOffscreenPageLimit(3);

        int h = (int) pxFromDp(context, 8f);
        viewPager2.setPadding(h, 0, 0, 0);

        viewPager2.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the current page and ±1 for its neighbours, so the page at
                // position 1 moves 192 px left in the example above. That brings its edge into
                // view.
                page.setTranslationX(position * -pageTranslationX);
            }
        });

        btn_more = itemView.findViewById(R.id.btn_more);
        btn_more.setOnClickListener(v -> {
            // The label uses the adapter's getPage() value read before setPaginData() runs, so the
            // displayed number comes from the adapter's page state at the moment of the click.
            String moreLabel = "새로운 요리정보 보기 " + adapter.getPage() + "/" + pageSize;
            tv_btn_more.setText(moreLabel);

            adapter.setPaginData();
            adapter.notifyDataSetChanged();
            // After the data changes, the pager is reset to the first card so the new group starts
            // from its beginning.
            viewPager2.setCurrentItem(0);
        });
    }

    public float pxFromDp(Context context, float dp) {
        // Converts dp to pixels with the display density. For example, 8 dp at density 2.625 gives
        // 21.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
