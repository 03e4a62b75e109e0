/*
 * A bottom sheet that lets the user pick product options and quantities, keeping a list of chosen
 * lines and a running price total. After getInstance and init supply the product and its options,
 * onCreateView builds one of two layouts: with more than one option, a two-level picker in which
 * tapping a first-level option either adds or increments a row, or opens a second list whose taps
 * add or increment rows; otherwise, a plain quantity stepper. Each chosen row holds its count in
 * its own TextView, its identity in its view tag and a matching Select entry in selectList, and
 * option_total_price holds the sum. The buttonEvent overloads wire each row's plus, minus and
 * delete buttons to keep these in step. From four rows on, the sheet height is capped from
 * measured row heights, and makeSelectOption turns selectList into a JSON array string.
 */
package com.bradeno.wifetable.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.Cart;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.SelectOption;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 복수 옵션 선택 베이스
public class MultiOptionEditFragment extends BottomSheetDialogFragment {

    /**
     * Views bound in onCreateView; every handler below reads them, so none of the listeners can
     * run before the view is created.
     */
    private LinearLayout all, ll_whole, ll_no_option, ll_option_1, option_1_title_container, option_2_title_container, ll_option, ll_tap,
                            ll_option_selected_option_list, ll_option_2, ll_total_price;
    /**
     * Cart and purchase buttons; only their background and text colour are switched here, between
     * a blocked style while no row is chosen and an active style once one exists.
     */
    private LinearLayout  btn_cart, btn_purchase;
    private ScrollView option_1_scrollview, option_2_scrollview;
    /**
     * btn_minus and btn_plus are bound only in single-option mode; the row containers are filled
     * only in multi-option mode.
     */
    private LinearLayout option_1_row_container, option_2_row_container, btn_minus, btn_plus;
    private FrameLayout fl_hide;
    private TextView no_option_total_price, total_price, no_option_title, tv_btn_cart, tv_btn_purchase;

    /**
     * Stored by init and kept with the other arguments.
     */
    int option_id;
    /**
     * Set in onCreateView: false when productOptions holds more than one entry, true for one or
     * none.
     */
    boolean bSingleOption = false;
    /**
     * True until the first tap on the option 1 title, which is the one tap that builds the
     * first-level rows.
     */
    boolean isOpen_1_isFirst = true;
    /**
     * Track which of the two option lists is open; every handler sets both together so at most one
     * list is open at a time.
     */
    boolean isOpen_1 = false;
    boolean isOpen_2 = false;
    /**
     * True after tapping a first-level option that has second-level categories and before a
     * second-level choice is made; the option 2 title ignores taps while it is false.
     */
    boolean isSelected_first_option = false;

    /**
     * Last capped height computed for ll_whole; the close handlers reapply it after an open
     * handler has set ll_whole back to wrap-content.
     */
    int container_height;
    /**
     * True while the selected list holds four or more rows, which is when ll_whole gets a fixed
     * height.
     */
    boolean isHeightLimit = false;
    /**
     * Product and options come from init; onCreateView reads them without checks, so init has to
     * run before the view is created.
     */
    Product product;
    Fragment fragment;
    List<ProductOption> productOptions;
    ProductDetail productDetail;
    
    /**
     * Running sum of every row's subtotal in multi-option mode; each add, increment, step or
     * delete changes it by the exact difference in that row's subtotal.
     */
    int option_total_price = 0;
    /**
     * One Select per chosen row, matched by product option id and, for second-level rows, also by
     * option_id; makeSelectOption serialises it.
     */
    List<Select> selectList = new ArrayList<>();

    /**
     * Stored by init.
     */
    Cart cart;
    /**
     * Ids of the first-level rows now in the selected list; each value is the same id as a String.
     */
    HashMap<Integer, String> map_selected = new HashMap<>();
    /**
     * Quantity shown by the single-option stepper; starts at 1 and never goes below 1.
     */
    private int single_p_count = 1;


    /**
     * Creates a bare instance; the caller must call init on it before the fragment's view is
     * created.
     */
    public static MultiOptionEditFragment getInstance() {
        return new MultiOptionEditFragment();
    }

    /**
     * Only stores the references it receives; nothing is validated or built until onCreateView.
     */
    public void init(Fragment fragment, Cart cart, int option_id, Product product, List<ProductOption> productOptions){
        this.cart = cart;
        this.product = product;
        this.fragment = fragment;
        this.option_id = option_id;
        this.productOptions = productOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /*
    * 복수옵션일 때, 싱글옵션일 때
    * ui 다름
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*
         * option 접근해서 복수인지 단수인지 체크
         */
        View view = inflater.inflate(R.layout.fragment_multi_edit_option, container, false);

        // Looks up every view the handlers use; the option 2 and stepper views are bound even in
        // modes that hide them.
        ll_option = view.findViewById(R.id.ll_option);
        all = view.findViewById(R.id.all);
        fl_hide = view.findViewById(R.id.fl_hide);
        ll_whole = view.findViewById(R.id.ll_whole);
        ll_no_option = view.findViewById(R.id.ll_no_option);

        ll_option_1 = view.findViewById(R.id.ll_option_1);
        option_1_title_container = view.findViewById(R.id.option_1_title_container);
        option_1_scrollview = view.findViewById(R.id.option_1_scrollview);
        option_1_row_container = view.findViewById(R.id.option_1_row_container);

        ll_option_2 = view.findViewById(R.id.ll_option_2);
        option_2_title_container = view.findViewById(R.id.option_2_title_container);
        option_2_scrollview = view.findViewById(R.id.option_2_scrollview);
        option_2_row_container = view.findViewById(R.id.option_2_row_container);

        ll_option_selected_option_list = view.findViewById(R.id.ll_option_selected_option_list);
        ll_total_price = view.findViewById(R.id.ll_total_price);
        total_price = view.findViewById(R.id.total_price);

        // The matching field is declared further down; it is only used by the single-option
        // stepper buttons.
        tv_sigle_p_count = view.findViewById(R.id.tv_sigle_p_count); //단수일때 수량
        no_option_total_price = view.findViewById(R.id.no_option_total_price); //단수일때 총가격
        no_option_title = view.findViewById(R.id.no_option_title); // 단수일때 상품명

        btn_cart = view.findViewById(R.id.btn_cart);
        btn_purchase = view.findViewById(R.id.btn_purchase);
        tv_btn_cart = view.findViewById(R.id.tv_btn_cart);
        tv_btn_purchase = view.findViewById(R.id.tv_btn_purchase);


        // When productOptions is null neither branch runs and the inflated layout is returned as
        // it is, with no listeners attached.
        if(productOptions != null) {
            // Two or more options give the two-level picker; a list of one or zero goes to the
            // single-option stepper.
            if(productOptions.size() > 1){
                bSingleOption = false;
            } else
                bSingleOption = true;

        if(!bSingleOption){

            ll_no_option.setVisibility(View.GONE);
            ll_option_1.setVisibility(View.VISIBLE);

            // Title rows are inflated with attachToRoot false; the option 1 title is added a few
            // lines below, the option 2 title only by the loop at the end when some option has
            // categories.
            View cell_option_1_title = inflater.inflate(R.layout.multi_option_select_list_row, option_1_title_container, false);
            TextView tv_option1_title = cell_option_1_title.findViewById(R.id.tv_multi_option_list_row);
            tv_option1_title.setText("옵션 선택");
            ImageView iv_direction = cell_option_1_title.findViewById(R.id.iv_direction);

            // This single option 2 title row is reused for every first-level option, so its text
            // and colours are rewritten each time a first-level option with categories is chosen.
            View cell_option_2_title = inflater.inflate(R.layout.multi_option_select_list_row, option_2_title_container, false);
            ImageView iv_direction_2 = cell_option_2_title.findViewById(R.id.iv_direction);

            // The selected list is always empty at this point, so both buttons start in the
            // blocked style.
            if(ll_option_selected_option_list.getChildCount() == 0){
                btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey_cart_block));
                tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.color.purchase_bg_block));
                tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_purchase_bg_block));
            }

            // 1번 옵션 선택
            option_1_title_container.addView(cell_option_1_title);
            // Toggles the first-level list; the first tap also builds its rows below.
            option_1_title_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening hides the selected list and total so the option list has the room.
                    if(!isOpen_1){
                        isOpen_1 = true;
                        isOpen_2 = false;

                        /*
                        *  1번 옵션 목록을 열고,
                        *  선택한 옵션 목록과 총 가격은 숨김
                        */

                        option_1_scrollview.setVisibility(View.VISIBLE);
                        option_2_scrollview.setVisibility(View.GONE);
                        ll_option_selected_option_list.setVisibility(View.GONE);
                        ll_total_price.setVisibility(View.GONE);

                        // With the height capped, ll_whole would clip the open list, so it is set
                        // back to wrap-content until the list closes.
                        if(isHeightLimit){
                            LinearLayout.LayoutParams l_params2_2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                            l_params2_2.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                            ll_whole.setLayoutParams(l_params2_2);
                        }

                        iv_direction.setImageResource(R.drawable.icon_up);
                        iv_direction_2.setImageResource(R.drawable.icon_down);
                    }else {
                        // Closing reapplies the capped height and shows the selected list again.
                        isOpen_1 = false;
                        isOpen_2 = false;

                        if(isHeightLimit){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                            layoutParams.height= container_height;
                            ll_whole.setLayoutParams(layoutParams);
                        }

                        option_1_scrollview.setVisibility(View.GONE);
                        ll_option_selected_option_list.setVisibility(View.VISIBLE);
                        // The total is shown only when at least one row is chosen.
                        if(ll_option_selected_option_list.getChildCount() > 0){
                            ll_total_price.setVisibility(View.VISIBLE);
                        }

                        iv_direction.setImageResource(R.drawable.icon_down);
                    }

                    // Runs once, after the toggle above; because isOpen_1 starts false, that first
                    // tap has already opened the list.
                    if(isOpen_1_isFirst){
                        isOpen_1_isFirst = false;
                        //paste option 1 list items
                        if(productOptions.size() > 5){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) option_1_scrollview.getLayoutParams();
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            layoutParams.height = 500;
                            option_1_scrollview.setLayoutParams(layoutParams);
                        }

                        // pp_index is 1-based so that the row where it equals the list size, the
                        // last one, uses the _last row layout; with three options that is the
                        // third row.
                        int pp_index = 1;
                        for(final ProductOption productOption : productOptions){

                            View cell_option_1_row;
                            if(productOptions.size() == pp_index)
                                cell_option_1_row = inflater.inflate(R.layout.multi_option_select_list_row_item_last, option_1_row_container, false);
                            else
                                cell_option_1_row = inflater.inflate(R.layout.multi_option_select_list_row_item, option_1_row_container, false);
                            // Incremented before the click listener is built, so the listener
                            // never depends on it.
                            pp_index++;
                            // A quantity of exactly 0 marks the option sold out: greyed, suffixed
                            // with the sold-out marker, given no price text, and its taps return
                            // early.
                            final boolean pSoldOut = (productOption.quantity == 0);
                            if(pSoldOut){
                                TextView tv_item = cell_option_1_row.findViewById(R.id.tv_item);
                                tv_item.setTextColor(ContextCompat.getColor(getContext(), R.color.soldout_gray));
                                tv_item.setText(productOption.name + "(품절)");

                            }else{
                                TextView tv_item = cell_option_1_row.findViewById(R.id.tv_item);
                                tv_item.setText(productOption.name);
                                TextView tv_price = cell_option_1_row.findViewById(R.id.tv_price);
                                tv_price.setText(Api.makeStringComma2(String.valueOf(productOption.price)));
                            }

                            // First-level row tap; options without categories are chosen directly,
                            // options with categories open the second list.
                            cell_option_1_row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(pSoldOut)
                                        return;

                                    // The list closes on any tap that is not sold out.
                                    isOpen_1 = false;
                                    // The flag unlocks the option 2 title only for options that
                                    // have second-level categories.
                                    isSelected_first_option = productOption.select_categories.size() > 0;
                                    iv_direction.setImageResource(R.drawable.icon_down);

                                    // Direct choice: the tap either increments an existing row or
                                    // creates one.
                                    if(productOption.select_categories.size() == 0){

                                       // map_selected holds the id of every direct-choice row now
                                       // shown, so a repeat tap finds the existing row instead of
                                       // adding a duplicate.
                                       if(map_selected.containsKey(productOption.id)){

                                           // The existing row is found by its tag, the option id
                                           // written as a String when the row was created.
                                           for(int i = 0 ; i < ll_option_selected_option_list.getChildCount(); i++){
                                               View selected_cell = ll_option_selected_option_list.getChildAt(i);
                                               String id = (String) selected_cell.getTag();

                                               if(id.equals(String.valueOf(productOption.id))){
                                                   ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                                   // Each repeat tap adds one unit price to the total;
                                                   // with a price of 3000 and the row at count 2, the
                                                   // count becomes 3, the total grows by 3000 and the
                                                   // row shows 9000.
                                                   option_total_price += productOption.price;
                                                   total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                                   TextView option_title = selected_cell.findViewById(R.id.option_title);
                                                   option_title.setText(productOption.name);

                                                   TextView option_count = selected_cell.findViewById(R.id.option_count);
                                                   // The count lives only in the row's TextView, so it
                                                   // is parsed back from there each time.
                                                   int count = Integer.parseInt(String.valueOf(option_count.getText()));
                                                   count++;
                                                   option_count.setText(String.valueOf(count));
                                                   TextView option_select_price = selected_cell.findViewById(R.id.option_select_price);
                                                   option_select_price.setText(Api.makeStringComma2(String.valueOf(productOption.price * count)));

                                                   // Opening list 1 had set ll_whole to wrap-content,
                                                   // so the cap is reapplied now that the list is
                                                   // closing.
                                                   if(isHeightLimit){
                                                        LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                        l_params2.height= container_height;
                                                        ll_whole.setLayoutParams(l_params2);
                                                    }

                                                   // The entry for this id is replaced in place with
                                                   // the new count; only the first match is changed.
                                                   Select select = new Select(productOption.id, count);
                                                   for(int ii = 0 ; ii < selectList.size(); ii++){
                                                       if(selectList.get(ii).id == productOption.id){
                                                           selectList.set(ii, select);
                                                           break;
                                                       }
                                                   }
                                                   // Stops at the first row with this tag, since one
                                                   // row exists per id.
                                                   break;
                                               }
                                           }

                                       }else{
                                           // New row: its tag and the map_selected entry both
                                           // carry the id, and buttonEvent below adds the matching
                                           // Select.
                                           final View selected_cell = inflater.inflate(R.layout.selected_option_item, ll_option_selected_option_list, false);
                                           selected_cell.setTag(String.valueOf(productOption.id));
                                           map_selected.put(productOption.id, String.valueOf(productOption.id));
                                           ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                           // A new row starts with one unit, so the total grows by
                                           // one unit price.
                                           option_total_price += productOption.price;
                                           total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                           ll_option_selected_option_list.addView(selected_cell);
                                           // h1 is the measured height of the option 1 title row,
                                           // included in the cap because the title stays visible
                                           // above the selected rows.
                                           int h1 = getHeightOfView(option_1_title_container);
                                           // Below four rows the sheet wraps its content; from
                                           // four rows on its height is the title plus the first
                                           // four rows minus a quarter of the fourth, truncated.
                                           // With a title of 120 and rows of 100: 120 + 400 - 25 =
                                           // 495.
                                           if(ll_option_selected_option_list.getChildCount() < 4){
                                               isHeightLimit = false;
                                           }else {
                                               isHeightLimit = true;
                                                int temp = 0;
                                                int last_temp = 0;
                                                for(int i = 0 ; i < 4 ; i++){
                                                   View v1 = ll_option_selected_option_list.getChildAt(i);
                                                   int h = getHeightOfView(v1);
                                                   temp += h;
                                                   if(i == 3){
                                                       double l_temp = h * 0.25;
                                                       last_temp = (int) l_temp;
                                                   }
                                                }

                                                temp = h1 + temp - last_temp;

                                                container_height = temp;
                                                LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                l_params2.height= container_height;
                                                ll_whole.setLayoutParams(l_params2);
                                            }

                                           // Sets the row title and price, adds the row's Select,
                                           // and wires its plus, minus and delete buttons; the
                                           // repeat-tap branch above skips this because the row is
                                           // already wired.
                                           buttonEvent(selected_cell, productOption);
                                       }

                                        // After any direct choice both lists close and the total
                                        // shows.
                                        isOpen_1 = false;
                                        option_1_scrollview.setVisibility(View.GONE);
                                        option_2_scrollview.setVisibility(View.GONE);
                                        ll_total_price.setVisibility(View.VISIBLE);
                                        // Any row present switches both buttons to the active
                                        // style.
                                        if(ll_option_selected_option_list.getChildCount() > 0){
                                            btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_rouge));
                                            tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_text_new));
                                            btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.color.recipe_more_border));
                                            tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.TextColorB));
                                        }

                                    }else {
                                        // Only the first category is ever used; more than five
                                        // choices fix the second scroll view at 500 pixels, the
                                        // same as the first list.
                                        if(productOption.select_categories.get(0).select_options.size() > 5){
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) option_2_scrollview.getLayoutParams();
                                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                            layoutParams.height = 500;
                                            option_2_scrollview.setLayoutParams(layoutParams);
                                        }
                                        // use option 2
                                        tv_option1_title.setText(productOption.name);

                                        // The option 2 title gets the highlighted border and the
                                        // category name to show it is now active.
                                        LinearLayout ll_multi_option_select_list_row = cell_option_2_title.findViewById(R.id.ll_multi_option_select_list_row);
                                        ll_multi_option_select_list_row.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_rouge));
                                        TextView tv_multi_option_list_row = cell_option_2_title.findViewById(R.id.tv_multi_option_list_row);
                                        tv_multi_option_list_row.setText(productOption.select_categories.get(0).name);
                                        tv_multi_option_list_row.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_text));

                                        // Rows are cleared on every such tap so the list never
                                        // keeps choices from a previously chosen option; they are
                                        // rebuilt only when the list opens.
                                        option_2_row_container.removeAllViews();

                                        // 2번 옵션 목록이 닫혀 있으면 열고, 열려 있으면 닫음
                                        if(!isOpen_2){
                                            isOpen_1 = false;
                                            isOpen_2 = true;

                                            // 2번 옵션 목록을 채움
                                            option_1_scrollview.setVisibility(View.GONE);
                                            option_2_scrollview.setVisibility(View.VISIBLE);
                                            ll_option_selected_option_list.setVisibility(View.GONE);

                                            iv_direction.setImageResource(R.drawable.icon_down);
                                            iv_direction_2.setImageResource(R.drawable.icon_up);

                                            // Same 1-based counting as pp_index, so the last
                                            // choice uses the _last row layout.
                                            int ppp_index = 1;
                                            for(final SelectOption selectOption : productOption.select_categories.get(0).select_options){

                                                View cell_option_2_row;

                                                if(productOption.select_categories.get(0).select_options.size() == ppp_index)
                                                    cell_option_2_row = inflater.inflate(R.layout.multi_option_select_list_row_item_last, option_2_row_container, false);
                                                else
                                                    cell_option_2_row = inflater.inflate(R.layout.multi_option_select_list_row_item, option_2_row_container, false);

                                                ppp_index++;
                                                // A choice whose quantity is exactly 0 is greyed,
                                                // marked sold out and ignores taps.
                                                final boolean sSoldOut = (selectOption.quantity == 0);
                                                if(sSoldOut){
                                                    TextView tv_item = cell_option_2_row.findViewById(R.id.tv_item);
                                                    tv_item.setTextColor(ContextCompat.getColor(getContext(), R.color.soldout_gray));
                                                    tv_item.setText(selectOption.name + "(품절)");
                                                }else {
                                                    TextView tv_item = cell_option_2_row.findViewById(R.id.tv_item);
                                                    tv_item.setText(selectOption.name);
                                                    TextView tv_price = cell_option_2_row.findViewById(R.id.tv_price);
                                                    // The extra price is shown only when it is above
                                                    // zero; a zero add_price leaves the price text as
                                                    // the layout defines it.
                                                    if(selectOption.add_price > 0)
                                                        tv_price.setText("+ " + Api.makeStringComma2(String.valueOf(selectOption.add_price)));
                                                }

                                                // Second-level tap: increments the row for this
                                                // option/choice pair or creates it, then resets both
                                                // titles and closes the lists.
                                                cell_option_2_row.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        if(sSoldOut)
                                                            return;

                                                        iv_direction_2.setImageResource(R.drawable.icon_down);

                                                        // Second-level rows are tagged with both ids, apart
                                                        // from the plain first-level tags, and are found by
                                                        // their tag.
                                                        final String sel_tag = productOption.id + "/" + selectOption.id;
                                                        if(hasSelectedCell(sel_tag)){

                                                            for(int i = 0 ; i < ll_option_selected_option_list.getChildCount(); i++){
                                                                View selected_cell = ll_option_selected_option_list.getChildAt(i);
                                                                String id = (String) selected_cell.getTag();


                                                                // The tag has the form option id, slash, choice id,
                                                                // so option 12 with choice 5 matches only "12/5",
                                                                // never the plain "12" of a direct-choice row.
                                                                if(id.equals(sel_tag)){
                                                                    ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                                                    // The unit price here is the option price plus the
                                                                    // choice's add_price; with 3000 and 500, raising a
                                                                    // row from 2 to 3 adds 3500 to the total and shows
                                                                    // 10500 on the row.
                                                                    option_total_price += (productOption.price + selectOption.add_price);
                                                                    total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                                                    TextView option_count = selected_cell.findViewById(R.id.option_count);
                                                                    int count = Integer.parseInt(String.valueOf(option_count.getText()));
                                                                    count++;
                                                                    option_count.setText(String.valueOf(count));

                                                                    TextView option_select_price = selected_cell.findViewById(R.id.option_select_price);
                                                                    option_select_price.setText(Api.makeStringComma2(String.valueOf((productOption.price + selectOption.add_price) * count)));

                                                                    // Finishing a choice locks the option 2 title again
                                                                    // and puts the option 1 title back to its
                                                                    // placeholder text.
                                                                    isSelected_first_option = false;
                                                                    tv_option1_title.setText("옵션 선택");

                                                                    if(isHeightLimit){
                                                                        LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                                        l_params2.height= container_height;
                                                                        ll_whole.setLayoutParams(l_params2);
                                                                    }

                                                                    // Replaces the entry whose option id and choice id
                                                                    // both match, so two choices under one option stay
                                                                    // separate.
                                                                    Select select = new Select(productOption.id, count, selectOption.id);

                                                                    for(int ii = 0 ; ii < selectList.size(); ii++){
                                                                        if(selectList.get(ii).id == productOption.id && selectList.get(ii).option_id == selectOption.id){
                                                                            selectList.set(ii, select);
                                                                            break;
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                            }

                                                        }else {

                                                            // New second-level row, tagged with both ids;
                                                            // map_selected is not used for these rows.
                                                            final View selected_cell = inflater.inflate(R.layout.selected_option_item, ll_option_selected_option_list, false);
                                                            selected_cell.setTag(sel_tag);

                                                            // A new row starts with one unit of base price plus
                                                            // add_price.
                                                            option_total_price += (productOption.price + selectOption.add_price);
                                                            total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                                            ll_option_selected_option_list.addView(selected_cell);
                                                            ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                                            int h1 = getHeightOfView(option_1_title_container);
                                                            if(ll_option_selected_option_list.getChildCount() < 4){
                                                                isHeightLimit = false;
                                                            }else {
                                                                isHeightLimit = true;
                                                                int temp = 0;
                                                                int last_temp = 0;
                                                                for(int i = 0 ; i < 4 ; i++){
                                                                    View v1 = ll_option_selected_option_list.getChildAt(i);
                                                                    int h = getHeightOfView(v1);
                                                                    temp += h;
                                                                    if(i == 3){
                                                                        double l_temp = h * 0.25;
                                                                        last_temp = (int) l_temp;
                                                                    }
                                                                }

                                                                // The cap here counts the title height twice, once
                                                                // for each title row, both measured from the option
                                                                // 1 title; with a title of 120 and rows of 100: 120
                                                                // + 120 + 400 - 25 = 615.
                                                                temp = h1 + h1 + temp - last_temp;

                                                                container_height = temp;
                                                                LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                                l_params2.height= container_height;
                                                                ll_whole.setLayoutParams(l_params2);
                                                            }

                                                            // Adds this row's Select with its choice id and
                                                            // wires its buttons.
                                                            buttonEvent(selected_cell, productOption, selectOption);
                                                            isSelected_first_option = false;
                                                            tv_option1_title.setText("옵션 선택");
                                                        }

                                                        // Both branches above set the flag false, so this
                                                        // always runs: the option 2 title returns to the
                                                        // grey style and the first category name of the
                                                        // first option that has categories.
                                                        if(!isSelected_first_option){
                                                            for(int i = 0 ; i < productOptions.size(); i++) {
                                                                if(productOptions.get(i).select_categories.size() > 0){
                                                                    LinearLayout ll_multi_option_select_list_row = cell_option_2_title.findViewById(R.id.ll_multi_option_select_list_row);
                                                                    ll_multi_option_select_list_row.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey));
                                                                    TextView tv_multi_option_list_row = cell_option_2_title.findViewById(R.id.tv_multi_option_list_row);
                                                                    tv_multi_option_list_row.setText(productOptions.get(i).select_categories.get(0).name);
                                                                    tv_multi_option_list_row.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_division_line));
                                                                    // Stops at the first option with categories,
                                                                    // matching the title set up when the view was built.
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // Both lists close and the total shows after every
                                                        // second-level choice.
                                                        isOpen_1 = false;
                                                        isOpen_2 = false;
                                                        option_1_scrollview.setVisibility(View.GONE);
                                                        option_2_scrollview.setVisibility(View.GONE);
                                                        ll_total_price.setVisibility(View.VISIBLE);

                                                        // Any row present switches both buttons to the
                                                        // active style.
                                                        if(ll_option_selected_option_list.getChildCount() > 0){
                                                            btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_rouge));
                                                            tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_text_new));
                                                            btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.color.recipe_more_border));
                                                            tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.TextColorB));
                                                        }
                                                    }
                                                });


                                                // Rows go into the second list only when it is being
                                                // opened; the close branch leaves it empty.
                                                option_2_row_container.addView(cell_option_2_row);
                                            }
                                        }else {
                                            isOpen_1 = false;
                                            isOpen_2 = false;
                                            option_1_scrollview.setVisibility(View.GONE);
                                            option_2_scrollview.setVisibility(View.GONE);
                                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                            if(ll_option_selected_option_list.getChildCount() > 0){
                                                ll_total_price.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                }
                            });

                            // Row views are added in list order, so the display order follows
                            // productOptions.
                            option_1_row_container.addView(cell_option_1_row);

                            // 2번 옵션 제목 클릭 시 2번 옵션 목록 열기/닫기
                            option_2_title_container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Taps are ignored until a first-level option with categories
                                    // has been chosen.
                                    if(!isSelected_first_option){
                                       return;
                                    }

                                    // Opens the second list with whatever rows were last built for
                                    // the chosen option.
                                    if(!isOpen_2){
                                        iv_direction.setImageResource(R.drawable.icon_down);
                                        iv_direction_2.setImageResource(R.drawable.icon_up);
                                        isOpen_1 = false;
                                        isOpen_2 = true;

                                        option_1_scrollview.setVisibility(View.GONE);
                                        option_2_scrollview.setVisibility(View.VISIBLE);
                                        ll_option_selected_option_list.setVisibility(View.GONE);
                                        ll_total_price.setVisibility(View.GONE);

                                        // As with list 1, the cap is lifted while the list is
                                        // open.
                                        if(isHeightLimit){
                                            LinearLayout.LayoutParams l_params3 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                            l_params3.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                                            ll_whole.setLayoutParams(l_params3);
                                        }
                                    }else {
                                        // Closing shows the selected list and total again and
                                        // reapplies the cap.
                                        isOpen_1 = false;
                                        isOpen_2 = false;

                                        option_1_scrollview.setVisibility(View.GONE);
                                        option_2_scrollview.setVisibility(View.GONE);
                                        ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                        iv_direction_2.setImageResource(R.drawable.icon_down);

                                        ll_total_price.setVisibility(View.VISIBLE);
                                        if(isHeightLimit){
                                            LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                            l_params2.height= container_height;
                                            ll_whole.setLayoutParams(l_params2);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });

            // 2차 옵션이 있는 상품이면 2번 옵션 제목 표시
            for(int i = 0 ; i < productOptions.size(); i++){
                if(productOptions.get(i).select_categories.size() > 0){
                    LinearLayout ll_multi_option_select_list_row = cell_option_2_title.findViewById(R.id.ll_multi_option_select_list_row);
                    ll_multi_option_select_list_row.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey));
                    TextView tv_multi_option_list_row = cell_option_2_title.findViewById(R.id.tv_multi_option_list_row);
                    tv_multi_option_list_row.setText(productOptions.get(i).select_categories.get(0).name);
                    tv_multi_option_list_row.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_division_line));
                    option_2_title_container.addView(cell_option_2_title);
                    // Returns right after adding the title, so it is added at most once.
                    return view;
                }
            }

            // No option has categories: the option 2 title is never added, and the flag that
            // unlocks its taps is never set.
            return view;
        }else{

            //단일 선택 UI 표시 , 단일 선택으로 진입일 경우에서 분기
            Select select = new Select(productOptions.get(0).id, 1);
            selectList.add(select);

            no_option_title.setText(product.name);
            // The total here is the product price, not an option price.
            option_total_price = product.price;
            no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price)));


            btn_minus = view.findViewById(R.id.btn_minus);
            btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stepper stops at 1.
                    if(single_p_count < 2)
                        return;

                    single_p_count--;
                    tv_sigle_p_count.setText(String.valueOf(single_p_count));
                    // The displayed total is the product price times the count; with 2000 and a
                    // count of 3 it shows 6000.
                    no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price * single_p_count)));

                    // selectList is rebuilt as a single line holding the new count.
                    selectList.clear();
                    Select select = new Select(productOptions.get(0).id, single_p_count);
                    selectList.add(select);
                }
            });
            btn_plus = view.findViewById(R.id.btn_plus);
            btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plus button has no upper limit.
                    single_p_count++;
                    tv_sigle_p_count.setText(String.valueOf(single_p_count));
                    no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price * single_p_count)));

                    selectList.clear();
                    Select select = new Select(productOptions.get(0).id, single_p_count);
                    selectList.add(select);
                }
            });

            // Only the stepper layout is shown in this mode.
            ll_no_option.setVisibility(View.VISIBLE);
            ll_option_1.setVisibility(View.GONE);
            ll_option_2.setVisibility(View.GONE);
        }
        }

        // Reached in single-option mode and when productOptions is null.
        return view;
    }

    /**
     * Quantity label of the single-option stepper, bound in onCreateView.
     */
    private TextView tv_sigle_p_count;

    /**
     * Sets up a new direct-choice row: title, Select entry and subtotal, then plus, minus and
     * delete handlers that edit the same row, option_total_price and selectList.
     */
    private void buttonEvent(final View selected_cell, final ProductOption productOption){
        TextView option_title = selected_cell.findViewById(R.id.option_title);
        option_title.setText(productOption.name);
        final TextView option_count = selected_cell.findViewById(R.id.option_count);
        // The starting count comes from the row layout's own text and must be a whole number, or
        // parseInt throws NumberFormatException.
        int count = Integer.parseInt(String.valueOf(option_count.getText()));
        Select select = new Select(productOption.id, count);

        // Called once per new row, so selectList gains exactly one entry per direct-choice row.
        selectList.add(select);
        final TextView option_select_price = selected_cell.findViewById(R.id.option_select_price);
        option_select_price.setText(Api.makeStringComma2(String.valueOf(productOption.price * count)));

        LinearLayout btn_option_minus = selected_cell.findViewById(R.id.btn_option_minus);
        // Steps the count down, never below 1, and moves the total by the change in this row's
        // subtotal.
        btn_option_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                if(count < 2)
                    return;

                // Subtotal before the change, so the total can move by the difference.
                int cu_price = productOption.price * count;

                count--;
                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf( (productOption.price * count) )));

                int option_price = productOption.price;
                // With a price of 3000 and the count going from 3 to 2, the old subtotal is 9000
                // and the new 6000, so the total drops by 3000.
                option_total_price += (option_price * count) - cu_price;
                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));


                // Replaces the first entry with this option id; direct-choice entries carry
                // option_id -1.
                Select select = new Select(productOption.id, count);
                for(int i = 0 ; i < selectList.size(); i++){
                    if(selectList.get(i).id == productOption.id){
                        selectList.set(i, select);
                        break;
                    }
                }
            }
        });

        LinearLayout btn_option_plus = selected_cell.findViewById(R.id.btn_option_plus);
        // Steps the count up with no upper limit and adds the difference to the total.
        btn_option_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = Integer.parseInt(String.valueOf(option_count.getText()));

                int cu_price = productOption.price * count;

                count++;
                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf( (productOption.price * count) )));

                int option_price = productOption.price;
                // With a price of 3000 and the count going from 2 to 3, the total rises by 9000 -
                // 6000 = 3000.
                option_total_price += (option_price * count) - cu_price;
                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                Select select = new Select(productOption.id, count);
                for(int i = 0 ; i < selectList.size(); i++){
                    if(selectList.get(i).id == productOption.id){
                        selectList.set(i, select);
                        break;
                    }
                }

            }
        });

        LinearLayout btn_option_del = selected_cell.findViewById(R.id.btn_option_del);
        // Removes the row with its whole subtotal and recomputes the height cap from the rows
        // left.
        btn_option_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the id lets a later tap on this option create a fresh row.
                map_selected.remove(productOption.id);
                TextView option_count = selected_cell.findViewById(R.id.option_count);
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                // The displayed total and the field get the same value: the old total minus count
                // times price.
                total_price.setText(Api.makeStringComma2(String.valueOf( option_total_price - (productOption.price * count) )));

                option_total_price -= (productOption.price * count);

                // After removal the remaining rows shift up, so the cap below is measured on the
                // new first four.
                ll_option_selected_option_list.removeView(selected_cell);

                // With no rows left the total is hidden.
                if(ll_option_selected_option_list.getChildCount() == 0)
                    ll_total_price.setVisibility(View.GONE);

                int h1 = getHeightOfView(option_1_title_container);

                // Fewer than four remaining rows clear the cap and let the sheet wrap its content.
                if(ll_option_selected_option_list.getChildCount() < 4){
                    isHeightLimit = false;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    layoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                    ll_whole.setLayoutParams(layoutParams);
                }else{
                    // Four or more remaining rows recompute the cap the same way as when adding a
                    // direct-choice row.
                    isHeightLimit = true;
                    int temp = 0;
                    int last_temp = 0;
                    for(int i = 0 ; i < 4 ; i++){
                        View v1 = ll_option_selected_option_list.getChildAt(i);
                        int h = getHeightOfView(v1);
                        temp += h;
                        if(i == 3){
                            double l_temp = h * 0.25;
                            last_temp = (int) l_temp;
                        }
                    }

                    // Counts the title height once, as in the direct-choice add path.
                    container_height = h1 + temp - last_temp;
                    LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    l_params2.height= container_height;
                    ll_whole.setLayoutParams(l_params2);
                }

                // With no rows left both buttons return to the blocked style.
                if(ll_option_selected_option_list.getChildCount() == 0){
                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey_cart_block));
                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.color.purchase_bg_block));
                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_purchase_bg_block));
                }

                // Removes the first entry with this option id.
                for(int i = 0 ; i < selectList.size(); i++){
                    if(selectList.get(i).id == productOption.id){
                        selectList.remove(i);
                        break;
                    }
                }
            }
        });
    }


    /**
     * Same wiring as the direct-choice overload, but the unit price is the option price plus the
     * choice's add_price and selectList entries are matched by both ids.
     */
    private void buttonEvent(final View selected_cell, final ProductOption productOption, final SelectOption selectOption){

        TextView option_title = selected_cell.findViewById(R.id.option_title);
        // The row title joins the option and choice names with a slash.
        option_title.setText(productOption.name +" / "+ selectOption.name);
        final TextView option_count = selected_cell.findViewById(R.id.option_count);
        // Same starting-count rule as the other overload: the layout's text must parse as a whole
        // number.
        int count = Integer.parseInt(String.valueOf(option_count.getText()));

        // The choice id goes into option_id, so makeSelectOption adds it to select_options.
        Select select = new Select(productOption.id, count, selectOption.id);
        selectList.add(select);

        final TextView option_select_price = selected_cell.findViewById(R.id.option_select_price);
        // With a price of 3000, add_price 500 and a count of 1, the row shows 3500.
        option_select_price.setText(Api.makeStringComma2(String.valueOf( (productOption.price + selectOption.add_price) * count)));

        LinearLayout btn_option_minus = selected_cell.findViewById(R.id.btn_option_minus);
        btn_option_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps down, never below 1.
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                if(count < 2)
                    return;

                // Subtotal before the change, using base price plus add_price.
                int cu_price = (productOption.price + selectOption.add_price) * count;

                count--;
                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf( (productOption.price + selectOption.add_price) * count)));

                int option_price = productOption.price + selectOption.add_price;
                // With a unit of 3500 and the count going from 3 to 2, the total drops by 10500 -
                // 7000 = 3500.
                option_total_price += (option_price * count) - cu_price;
                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                Select select = new Select(productOption.id, count, selectOption.id);

                for(int i = 0 ; i < selectList.size(); i++){
                    // Both ids must match, so other choices under the same option are left alone.
                    if(selectList.get(i).id == productOption.id && selectList.get(i).option_id == selectOption.id){
                        selectList.set(i, select);
                        break;
                    }
                }
            }
        });

        LinearLayout btn_option_plus = selected_cell.findViewById(R.id.btn_option_plus);
        // Steps up with no upper limit.
        btn_option_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = Integer.parseInt(String.valueOf(option_count.getText()));

                int cu_price = (productOption.price + selectOption.add_price) * count;

                count++;
                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf( (productOption.price + selectOption.add_price) * count)));

                int option_price = productOption.price + selectOption.add_price;
                // With a unit of 3500 and the count going from 2 to 3, the total rises by 3500.
                option_total_price += (option_price * count) - cu_price;
                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                Select select = new Select(productOption.id, count, selectOption.id);
                for(int i = 0 ; i < selectList.size(); i++){
                    if(selectList.get(i).id == productOption.id && selectList.get(i).option_id == selectOption.id){
                        selectList.set(i, select);
                        break;
                    }
                }
            }
        });

        LinearLayout btn_option_del = selected_cell.findViewById(R.id.btn_option_del);
        // Removes the row with its whole subtotal and recomputes the height cap from the rows
        // left.
        btn_option_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row drops its tag, so a later tap on this choice creates a fresh row.
                TextView option_count = selected_cell.findViewById(R.id.option_count);
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                // The displayed total and the field get the same value: the old total minus count
                // times unit price.
                total_price.setText(Api.makeStringComma2(String.valueOf( option_total_price - ((productOption.price + selectOption.add_price) * count))));

                option_total_price -= ((productOption.price + selectOption.add_price) * count);

                // After removal the remaining rows shift up, so the cap below uses the new first
                // four.
                ll_option_selected_option_list.removeView(selected_cell);

                if(ll_option_selected_option_list.getChildCount() == 0)
                    ll_total_price.setVisibility(View.GONE);

                int h1 = getHeightOfView(option_1_title_container);

                // Fewer than four remaining rows clear the cap and let the sheet wrap its content.
                if(ll_option_selected_option_list.getChildCount() < 4){
                    isHeightLimit = false;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    layoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
                    ll_whole.setLayoutParams(layoutParams);
                }else{
                    // Four or more remaining rows recompute the cap from the first four.
                    isHeightLimit = true;
                    int temp = 0;
                    int last_temp = 0;
                    for(int i = 0 ; i < 4 ; i++){
                        View v1 = ll_option_selected_option_list.getChildAt(i);
                        int h = getHeightOfView(v1);
                        temp += h;
                        if(i == 3){
                            double l_temp = h * 0.25;
                            last_temp = (int) l_temp;
                        }
                    }

                    // Counts the title height twice, matching the second-level add path; with a
                    // title of 120 and rows of 100 the cap is 615.
                    temp = h1 + h1 + temp - last_temp;

                    container_height = temp;
                    LinearLayout.LayoutParams l_params2 = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    l_params2.height= container_height;
                    ll_whole.setLayoutParams(l_params2);
                }

                // With no rows left both buttons return to the blocked style.
                if(ll_option_selected_option_list.getChildCount() == 0){
                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey_cart_block));
                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.color.purchase_bg_block));
                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.tv_purchase_bg_block));
                }

                // Removes the first entry with both ids matching.
                for(int i = 0 ; i < selectList.size(); i++){
                    if(selectList.get(i).id == productOption.id && selectList.get(i).option_id == selectOption.id){
                        selectList.remove(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Measures with both specs at 0, which is MeasureSpec.UNSPECIFIED, so the view reports its
     * natural height with no parent limit; the cap logic relies on this because rows just added
     * may not have been laid out yet.
     */
    private int getHeightOfView(View view) {
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * True when any selected row's tag equals the given tag; rows with no tag never match, because
     * equals on a null argument is false.
     */
    private boolean hasSelectedCell(String tag){
        for(int i = 0 ; i < ll_option_selected_option_list.getChildCount(); i++){
            if(tag.equals(ll_option_selected_option_list.getChildAt(i).getTag()))
                return true;
        }
        return false;
    }

    /**
     * One chosen line: product option id, quantity, and an optional second-level choice id.
     */
    class Select {
        int id;
        /**
         * -1 means no second-level choice; makeSelectOption then writes an empty select_options
         * array.
         */
        int option_id = -1;
        /**
         * catId and price are set only by the four-argument constructor; the code here never reads
         * them.
         */
        int catId;
        int quantity;
        int price ;

        /**
         * Leaves quantity at 0 and option_id at -1.
         */
        public Select(int id) {
            this.id = id;
        }

        /**
         * Direct-choice line and single-option stepper line; option_id stays -1.
         */
        public Select(int id, int quantity) {
            this.id = id;
            this.quantity = quantity;
        }

        /**
         * Second-level line carrying the choice id.
         */
        public Select(int id, int quantity, int option_id){
            this.id = id;
            this.quantity = quantity;
            this.option_id = option_id;
        }

        /**
         * Sets category and price, leaving option_id at -1.
         */
        public Select(int id, int catId, int price, int quantity) {
            this.id = id;
            this.catId = catId;
            this.price = price;
            this.quantity = quantity;
        }

    }

    /**
     * True when the product quantity is zero or negative.
     */
    boolean isSoldOut(){
        return product.quantity <= 0;
    }

    /**
     * Builds the JSON array string for selectList, or returns null when the list is null or empty.
     */
    private String makeSelectOption(boolean isMulti, String addFrom){

        if(selectList == null || selectList.size() == 0)
            return null;

        JSONArray jsonArray = new JSONArray();

        // Each entry becomes an object such as
        // {"id":12,"cnt":2,"select_options":[{"id":5}],"add_from":addFrom}; a non-multi call
        // writes the count under "quantity" instead of "cnt".
        for(int i = 0 ; i < selectList.size(); i++){
            try {
                JSONObject object = new JSONObject();
                object.put("id", selectList.get(i).id);
                if(isMulti)
                    object.put("cnt", selectList.get(i).quantity);
                else
                    object.put("quantity", selectList.get(i).quantity);

                JSONArray option = new JSONArray();
                // Entries without a choice (option_id -1) get an empty array, not a missing key.
                if(selectList.get(i).option_id != -1){
                    JSONObject op = new JSONObject();
                    op.put("id", selectList.get(i).option_id);
                    option.put(op);
                }
                object.put("select_options", option);

                // With org.json, a null addFrom removes the key, so the object then has no
                // add_from.
                object.put("add_from", addFrom);

                jsonArray.put(object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The entries keep their selectList order in the output.
        return jsonArray.toString();
    }
}
