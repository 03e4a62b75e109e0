/*
 * Binds the review summary header of a product page: with no reviews it shows an empty-state
 * layout, otherwise it fills in the average score, a star bar, a media-only checkbox, a sort
 * spinner and an option-filter spinner. The filter fields are shared state. Every control reads
 * the option name, sort order and media-only flag when it calls eventListener.reloadReviewList, so
 * changing one filter keeps the others in force. Each reload passes page 0 and
 * element.before_review_item_count, and the listener does the fetch.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.CustomSpinner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProductReviewInit extends BaseControl {
    /**
     * Summary container, made visible in bind only when reviews_count is not zero.
     */
    public LinearLayout ll_review;
    /**
     * Option filter sent with every reload; an empty string means no option filter, which is what
     * the first option spinner entry maps to.
     */
    String product_option_name = "";
    /**
     * Sort key sent with every reload; starts at score_desc to match spinner position 0.
     */
    String order = "score_desc";
    /**
     * Position of the chosen sort entry, read by the drop-down adapter to color that row.
     */
    int mSelectedIndex = 0;
    /**
     * Media-only flag, kept in step with the checkbox by both click listeners below.
     */
    boolean isChecked_media_only;

    public ProductReviewInit(Context context, Fragment parent, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, parent, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        // Read once and captured by every listener below, so reloads use the product bound at this
        // time.
        int product_id = element.productDetail.product.id;
        ll_review = (LinearLayout) itemView.findViewById(R.id.ll_review);
        LinearLayout ll_null = (LinearLayout) itemView.findViewById(R.id.ll_review_null);

        // With zero reviews only the empty-state layout is shown and no listeners are set up.
        if (element.productDetail.product.reviews_count == 0)  ll_null.setVisibility(View.VISIBLE);
        else {
            ll_review.setVisibility(View.VISIBLE);

            TextView total_rating = (TextView) itemView.findViewById(R.id.total_rating);
            // Rounds the average to one decimal: 4.36 becomes round(43.6) = 44, then 4.4.
            double rating =  (double)Math.round(element.productDetail.product.reviews_average_score * 10.0)/10.0;
            total_rating.setText(String.valueOf(rating));
            MaterialRatingBar ratingBar = (MaterialRatingBar) itemView.findViewById(R.id.ratingBar);
            // The cast applies to rating before the modulo, so integer is the whole-star part and
            // decimal is the tenth digit; 4.4 gives integer 4 and decimal 4.
            int integer = (int) rating % 10;
            int decimal = (int) (rating * 10)%10;

            // Maps the tenth digit onto the star bar: .1 draws as .3, .2 to .4 draw as .4, .7 and
            // .8 draw as .7, and any other digit uses the rounded rating itself. For example, 3.8
            // is drawn as 3.7 while the text still reads 3.8.
            if(decimal == 1) ratingBar.setRating((integer)+0.3f);
            else if(decimal == 2 || decimal == 3 || decimal == 4) ratingBar.setRating((integer)+0.4f);
            else if(decimal == 7 || decimal == 8) ratingBar.setRating((integer)+0.7f);
            else ratingBar.setRating((float)rating);

            CheckBox checkbox_only_img_review = (CheckBox)itemView.findViewById(R.id.checkbox_only_img_review);
            // A direct tap has already toggled the box, so the flag copies its new state before
            // reloading.
            checkbox_only_img_review.setOnClickListener(v -> {
                isChecked_media_only = checkbox_only_img_review.isChecked();
                eventListener.reloadReviewList(product_id, 0, product_option_name, order, element.before_review_item_count, isChecked_media_only);
            });

            LinearLayout ll_checkbox_only_img_review = (LinearLayout)itemView.findViewById(R.id.ll_checkbox_only_img_review);
            // Taps on the surrounding row toggle the flag and the box by hand. setChecked does not
            // fire the box's click listener, so a tap here triggers one reload.
            ll_checkbox_only_img_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isChecked_media_only) {
                        isChecked_media_only = false;
                        checkbox_only_img_review.setChecked(false);
                    }
                    else {
                        isChecked_media_only = true;
                        checkbox_only_img_review.setChecked(true);
                    }

                    eventListener.reloadReviewList(product_id, 0, product_option_name, order, element.before_review_item_count, isChecked_media_only);
                }
            });

            Spinner sp_review = (Spinner) itemView.findViewById(R.id.review_sort_spinner);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {    // API 23 이전일시
                sp_review.setBackgroundResource(R.color.transparent);
            }
            String[] review_sort = context.getResources().getStringArray(R.array.order_type_h);

            // Forces black text on the closed spinner and in the list, then recolors the row at
            // mSelectedIndex with the accent color so the current sort stands out.
            ArrayAdapter<String> reviewAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item_type_1, review_sort) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                    return tv;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));

                    if (position == mSelectedIndex) {
                        tv.setTextColor(ContextCompat.getColor(context, R.color.accent_product_detail_rating));
                    }

                    return tv;
                }
            };

            reviewAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);
            sp_review.setAdapter(reviewAdapter);
            // Starts on position 0, the same sort as the initial order value; it is set before the
            // listener is attached.
            sp_review.setSelection(0, false);

            sp_review.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSelectedIndex = position;
                    if (position == 0) {  // 별점 높은 순
                        order = "score_desc";
                        eventListener.reloadReviewList(product_id, 0, product_option_name, "score_desc", element.before_review_item_count, isChecked_media_only);
                    } else if (position == 1) {    // 최신 순
                        order = "created_desc";
                        eventListener.reloadReviewList(product_id, 0, product_option_name, "created_desc", element.before_review_item_count, isChecked_media_only);
                    } else if (position == 2) {
                        order = "score_asc";
                        eventListener.reloadReviewList(product_id, 0, product_option_name, "score_asc", element.before_review_item_count, isChecked_media_only);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            LinearLayout ll_option_title_container = (LinearLayout)itemView.findViewById(R.id.ll_option_title_container);
            CustomSpinner sp_option = (CustomSpinner) itemView.findViewById(R.id.review_option_spinner);

            // With exactly one option name the heading container is hidden; with zero or several
            // it is shown.
            if(element.productDetail.product.reviews_product_option_names.size() == 1) {
                ll_option_title_container.setVisibility(View.GONE);
            }
            else {
                ll_option_title_container.setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {    // API 23 이전일시
                sp_option.setBackgroundResource(R.color.transparent);
            }

            // Position 0 is a fixed entry meaning all options, and the product's option names
            // follow in order, so spinner position n is option name n-1.
            List<String> arr_option = new ArrayList();
            arr_option.add("전체");
            for(int i = 0; i < element.productDetail.product.reviews_product_option_names.size(); i++) {
                arr_option.add(element.productDetail.product.reviews_product_option_names.get(i));
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_bookmark, arr_option);
            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_bookmark);
            sp_option.setAdapter(arrayAdapter);
            sp_option.setSelection(0, false);

            sp_option.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    for(int i = 0; i < arr_option.size(); i++) {
                        if (arr_option.get(position).equals(arr_option.get(i))) {
                            if(i == 0) product_option_name = "";
                            else product_option_name = arr_option.get(position);
                            if(i == 0) {
                                eventListener.reloadReviewList(product_id, 0, "", order, element.before_review_item_count, isChecked_media_only);
                            }
                            else {
                                eventListener.reloadReviewList(product_id, 0, arr_option.get(position), order, element.before_review_item_count, isChecked_media_only);
                            }
                            break;
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // With more than six entries the drop-down height is derived from the spinner's first
            // child. For a 40 px child, offset is 20 and height is 260, so the popup gets 260 +
            // 260 + 260/3/2 = 563 px.
            if (arr_option.size() > 6) {
                int height0 = sp_option.getChildAt(0).getHeight();
                int offset = (int) (height0 * 0.5);
                int height = height0 * 6 + offset;

                try {
                    // Spinner keeps its drop-down in a private mPopup field, so it is read by
                    // reflection. If the field is missing, inaccessible or not a ListPopupWindow,
                    // the catch leaves the popup at its default height.
                    Field mPopup = Spinner.class.getDeclaredField("mPopup");
                    mPopup.setAccessible(true);
                    // Get private mPopup member variable and try cast to ListPopupWindow
                    ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(sp_option);
                    popupWindow.setHeight(height + height + (height / 3 / 2));
                } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                    // silently fail...
                }
            }
        }

    }
}
