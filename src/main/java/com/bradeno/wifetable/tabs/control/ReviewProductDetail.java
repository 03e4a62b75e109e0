/*
 * Binds a product's review section into a list item: with no reviews it shows an empty-state
 * layout, otherwise it fills the average score text and star bar, two dropdowns (sort order and
 * product option), one row per loaded review and a strip of page numbers. All of it happens in one
 * bind call that the base control drives, reading the product detail and review list held by the
 * element.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ProductReview;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.CustomSpinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Review control that inherits the shared views, context, inflater and element from BaseControl.
 */
public class ReviewProductDetail extends BaseControl {
    boolean isOpen = false;

    public ReviewProductDetail(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View convertView) {
        super(context, fragment, eventListener, element, convertView);
    }

    @Override
    void bind(){
        super.bind();

        LinearLayout ll_review = itemView.findViewById(R.id.ll_review);
        LinearLayout ll_review_null = itemView.findViewById(R.id.ll_review_null);

        // A zero review count shows only the empty layout and skips everything below, so none of
        // the spinners, rows or pages are built.
        if(element.productDetail.product.reviews_count == 0)
            ll_review_null.setVisibility(View.VISIBLE);
        else{
            ll_review.setVisibility(View.VISIBLE);

            TextView totalRating = itemView.findViewById(R.id.total_rating);
            // Rounds the average to one decimal: 4.26 becomes Math.round(42.6) = 43, then 43 / 10
            // = 4.3, shown as "4.3 / 5.0".
            double score = (double) Math.round((element.productDetail.product.reviews_average_score) * 10.0) / 10;
            totalRating.setText(score + " / 5.0");

            MaterialRatingBar ratingBar = itemView.findViewById(R.id.ratingBar);

            // Splits the rounded score into its whole part and its tenths digit, then remaps the
            // tenths so the star bar shows a visible partial star: a digit of 1 draws whole+0.3, 2
            // to 4 draw whole+0.4, 7 or 8 draw whole+0.7, and any other digit draws the score as
            // it is, e.g. 3.5 stays 3.5.
            int totalPart = ((int) score) % 10;
            int decimalPart = ((int) (score * 10)) % 10;
            if(decimalPart == 1)
                ratingBar.setRating((float) totalPart + (float)0.3);
            else if(decimalPart == 2 || decimalPart == 3 || decimalPart == 4)
                ratingBar.setRating((float)totalPart + (float)0.4);
            else if(decimalPart == 7 || decimalPart == 8)
                ratingBar.setRating((float)totalPart + (float)0.7);
            else
                ratingBar.setRating((float) score);

            CustomSpinner reviewSortSpinner = itemView.findViewById(R.id.review_sort_spinner);
            // Below API 23 the spinner background is replaced with the transparent color resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                reviewSortSpinner.setBackgroundResource(R.color.transparent);
            }

            // Sort entries come from the order_type_g string array; both spinners share the same
            // item and dropdown layouts.
            String[] productSortValues = context.getResources().getStringArray(R.array.order_type_g);
            ArrayAdapter<String> productSortAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_bookmark, productSortValues);
            productSortAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);

            reviewSortSpinner.setAdapter(productSortAdapter);
            // Selection is set to the first entry without animation before the listener is
            // attached.
            reviewSortSpinner.setSelection(0, false);
            reviewSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            CustomSpinner reviewOptionSpinner = itemView.findViewById(R.id.review_option_spinner);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                reviewOptionSpinner.setBackgroundResource(R.color.transparent);
            }

            // The option list always starts with a fixed first entry, followed by the product's
            // review option names in their given order.
            List<String> options = new ArrayList<>();
            options.add("전체");
            for(int i=0; i<element.productDetail.product.reviews_product_option_names.size(); i++)
                options.add(element.productDetail.product.reviews_product_option_names.get(i));

            ArrayAdapter<String> reviewOptionAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_bookmark, options);
            reviewOptionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);

            reviewOptionSpinner.setAdapter(reviewOptionAdapter);
            reviewOptionSpinner.setSelection(0, false);
            reviewOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            //Spinner height set
            View item = reviewOptionSpinner.getChildAt(0);
            // The first child may be null if the spinner has not laid out a row yet; the height
            // then falls back to 0 and the popup height is left alone. With a row height of 40:
            // popup_height = 240 + 20 = 260, dim_margin = 260 / 3 / 2 = 43, total = 520 + 43 =
            // 563.
            int height = item != null ? item.getHeight() : 0;
            int default_div = 3;
            int max_count = 6;
            int popup_height = height * max_count + (int) (height * 0.5);
            int dim_margin = popup_height / default_div / 2;
            int popup_total_height = (popup_height * 2) + dim_margin;
            try {
                // Reads Spinner's private mPopup field by reflection to size its dropdown; if the
                // field is absent, inaccessible or not a ListPopupWindow, the exception is
                // swallowed and the default popup height stays.
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                // Get private mPopup member variable and try cast to ListPopupWindow
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(reviewOptionSpinner);

                if (item != null)
                    popupWindow.setHeight(popup_total_height);
            } catch (NoClassDefFoundError e) {
                // silently fail...
            } catch (ClassCastException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }

            LinearLayout reviewContainer = itemView.findViewById(R.id.review_container);
            // Existing rows are removed first so that binding the same view again does not append
            // a second copy of the reviews.
            if(reviewContainer.getChildCount() > 0) {
                reviewContainer.removeAllViews();
            }
            for (ProductReview review : element.arr_product_review) {
                // Each row is inflated without attaching to the container, filled from one review,
                // then added explicitly, keeping the order of arr_product_review.
                View rowItem = inflater.inflate(R.layout.review_item_row, reviewContainer, false);
                if(rowItem != null) {
                    MaterialRatingBar rating = rowItem.findViewById(R.id.ratingBar);
                    rating.setRating(review.score);
                    TextView writer = rowItem.findViewById(R.id.writer);
                    writer.setText(review.writer);
                    TextView createdAt = rowItem.findViewById(R.id.created_at);
                    Api.safeText(R.id.created_at, Api.getDateFormat(review.created_at, false), createdAt);
                    TextView optionName = rowItem.findViewById(R.id.option_title);
                    optionName.setText(review.product_option_name);
                    TextView content = rowItem.findViewById(R.id.content);
                    content.setText(review.title);

                    reviewContainer.addView(rowItem);
                }
            }

            LinearLayout btnPrevious = itemView.findViewById(R.id.btn_previous);
            LinearLayout btnNext = itemView.findViewById(R.id.btn_next);
            LinearLayout pageContainer = itemView.findViewById(R.id.page_container);

            // Five reviews per page, rounding up: a count of 12 gives 2 full pages plus a
            // remainder, so 3 pages.
            int totalPage = element.count/5;
            if (element.count % 5 > 0) {
                totalPage++;
            }

            // The current page starts at 1; with no pages it becomes 0, and (0 - 1) / 10 truncates
            // to 0 in Java, so start is still 1.
            int pageNo = 1;
            if (totalPage < 1) {
                pageNo = totalPage;
            }

            int offset;
            offset = (pageNo - 1) / 10;
            // The shown range begins at offset * 10 + 1 and spans five numbers, clamped to the
            // page total: 3 pages give buttons 1 to 3, and 0 pages leave the loop empty.
            int start = offset * 10 + 1;
            int end = start + 5 - 1;
            if(end > totalPage)
                end = totalPage;

            //Previous Button
            if(pageNo > 1)
                btnPrevious.setVisibility(View.VISIBLE);

            // The page strip is cleared on every bind so repeated binds do not stack page numbers.
            pageContainer.removeAllViews();
            for(int i=start; i<=end; i++){
                View rowItem = inflater.inflate(R.layout.page_item_row, pageContainer, false);
                if(rowItem != null){
                    TextView pageIndex = rowItem.findViewById(R.id.txt_page_index);
                    pageIndex.setText(String.valueOf(i));

                    pageContainer.addView(rowItem);
                }
            }

            //Next Button
            if(pageNo < totalPage)
                btnNext.setVisibility(View.VISIBLE);

        }
    }
}
