/*
 * A bottom-sheet dialog lets the user pick product options and quantities, then either adds them
 * to the cart through a retried REST call or hands them to a purchase flow on the host screen.
 * init must run before the view is created, because onCreateView reads productOptions to choose
 * between a single quantity stepper (one option or fewer) and a two-level picker whose second
 * level lists the select_options of a chosen option's first select category. Each pick either adds
 * a row to ll_option_selected_option_list or increments the row tagged with the same id, and
 * buttonEvent wires each row's plus, minus and delete buttons. Those buttons keep
 * option_total_price and selectList in step with the visible counts, and map_selected records
 * which ids already have a row. makeSelectOption serializes selectList to JSON for both the cart
 * and the purchase path, and the host held in object is cast to PurchaseMain or
 * ProductDetailFragment depending on its runtime type.
 */
package com.bradeno.wifetable.shop;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CartsResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductDetail;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.SelectOption;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.tabs.ext.ProductDetailFragment;
import com.bradeno.wifetable.tabs.ext.PurchaseMain;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.FBUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every input arrives through init rather than the argument Bundle, so the fields below hold the
 * whole state of the sheet, and the click handlers built in onCreateView read and write them
 * directly.
 */
public class MultiOptionFragment extends BottomSheetDialogFragment {
    public final int SHOP_PURCHASE = 700;

    private LinearLayout ll_option;
    private LinearLayout ll_whole;
    private FrameLayout fl_hide;
    private LinearLayout ll_no_option;
    private LinearLayout ll_option_1;
    private LinearLayout option_1_title_container;
    private ScrollView option_1_scrollview;
    private LinearLayout option_1_row_container;
    private LinearLayout ll_option_2;
    private LinearLayout option_2_title_container;
    private ScrollView option_2_scrollview;
    private LinearLayout option_2_row_container;
    private LinearLayout ll_option_selected_option_list;
    private LinearLayout ll_total_price;
    private TextView total_price;
    private TextView tv_sigle_p_count;
    private TextView no_option_total_price;
    private TextView no_option_title;
    private LinearLayout btn_cart;
    private LinearLayout btn_purchase;
    private TextView tv_btn_cart;
    private TextView tv_btn_purchase;
    /**
     * Host screen that opened the sheet. The purchase button treats anything that is not a
     * PurchaseMain as a ProductDetailFragment and casts it, and the cart success path checks for
     * both types before giving feedback.
     */
    Object object;
    Product product;
    ProductDetail productDetail;
    List<ProductOption> productOptions;
    /**
     * Set only by the six-argument init, and paused when the purchase button is pressed. Null when
     * the four-argument init was used.
     */
    YoutubePlayerView youtubePlayerView;
    /**
     * Replaced by the list passed to the six-argument init. Otherwise it stays this empty list, so
     * the pause loop in the purchase handler does nothing.
     */
    List<ProductExoplayer> arr_productExoplayer = new ArrayList<>();

    /**
     * Chosen in onCreateView from productOptions.size(): false for two or more options, true
     * otherwise.
     */
    boolean bSingleOption = false;
    /**
     * Option rows are inflated lazily on the first click of the option 1 title, and this flag
     * makes that happen once. Later clicks only toggle visibility.
     */
    boolean isOpen_1_isFirst = true;
    /**
     * isOpen_1 and isOpen_2 record which dropdown list is expanded. Every handler that opens one
     * of them sets the other to false.
     */
    boolean isOpen_1 = false;
    boolean isOpen_2 = false;
    /**
     * True while a first-level option that has select categories has been tapped and its
     * second-level choice is still pending. The option 2 title ignores clicks while this is false.
     */
    boolean isSelected_first_option = false;
    /**
     * True once four or more selected rows exist and ll_whole has been pinned to container_height.
     * The open and close handlers use it to switch ll_whole between WRAP_CONTENT and the pinned
     * height.
     */
    boolean isHeightLimit = false;
    /**
     * Last pinned height of ll_whole. Closing a dropdown reapplies it, so it must be recomputed
     * whenever rows are added or deleted.
     */
    int container_height;
    /**
     * Written by the three-argument buttonEvent's measuring loop, which leaves it at the height of
     * the fourth row measured.
     */
    int child_height = 0;

    /**
     * Running total of all selected rows. Plus, minus, add and delete adjust it by deltas, while
     * the single-option stepper overwrites it with product.price * count. Purchase analytics and
     * recipe.totalPrice read it.
     */
    int option_total_price = 0;

    /**
     * Count shown by the single-option stepper. It starts at 1 and the minus button never takes it
     * below 1.
     */
    int single_p_count = 1;
    /**
     * One Select per selected row, appended in pick order. Rows are inserted visually at index 0,
     * so this list runs in the reverse of the on-screen order. makeSelectOption serializes it in
     * this list order.
     */
    List<Select> selectList = new ArrayList<>();

    /**
     * The key set decides whether a pick creates a new row or increments an existing one. Keys are
     * option.id for plain options and selectOption.id for sub-options, both in the same map, and
     * the values only echo the key as text.
     */
    HashMap<Integer, String> map_selected = new HashMap<>();

    /**
     * btn_minus and btn_plus are looked up and wired only in the single-option branch of
     * onCreateView, so they stay null in the multi-option layout.
     */
    private LinearLayout btn_minus;
    private LinearLayout btn_plus;

    /**
     * Public no-argument constructor, which the fragment framework needs to instantiate the class.
     * All real inputs come later through init.
     */
    public MultiOptionFragment() {

    }

    /**
     * Returns a bare instance. Callers must call one of the init overloads before the sheet is
     * shown, or onCreateView builds no picker.
     */
    public static MultiOptionFragment getInstance() {
        return new MultiOptionFragment();
    }

    /**
     * Stores the host, product data and option list, plus the video players to pause when the user
     * goes to purchase. Either player argument may be null, and the purchase handler checks for
     * that before pausing.
     */
    public void init(Object object, Product product, ProductDetail productDetail, List<ProductOption> productOptions, YoutubePlayerView youtubePlayerView, List<ProductExoplayer> arr_productExoplayers) {
        this.object = object;
        this.product = product;
        this.productDetail = productDetail;
        this.productOptions = productOptions;
        this.youtubePlayerView = youtubePlayerView;
        this.arr_productExoplayer = arr_productExoplayers;
    }

    /**
     * Same as the other overload but leaves the players at their defaults: a null YouTube view and
     * the empty player list.
     */
    public void init(Object object, Product product, ProductDetail productDetail, List<ProductOption> productOptions) {
        this.object = object;
        this.product = product;
        this.productDetail = productDetail;
        this.productOptions = productOptions;
    }

    /**
     * Shows the option panel again after fl_hide or a successful cart add has hidden it. It needs
     * onCreateView to have run, because ll_option is assigned there.
     */
    public void visibleOption() {
        ll_option.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the sheet, binds every view field, and then builds either the stepper or the
     * two-level picker from productOptions. It also wires the hide, cart and purchase buttons,
     * which are set up whichever branch ran.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi_option, container, false);

        ll_option = v.findViewById(R.id.ll_option);
        fl_hide = v.findViewById(R.id.fl_hide);
        ll_whole = v.findViewById(R.id.ll_whole);
        ll_no_option = v.findViewById(R.id.ll_no_option);
        ll_option_1 = v.findViewById(R.id.ll_option_1);
        option_1_title_container = v.findViewById(R.id.option_1_title_container);
        option_1_scrollview = v.findViewById(R.id.option_1_scrollview);
        option_1_row_container = v.findViewById(R.id.option_1_row_container);
        ll_option_2 = v.findViewById(R.id.ll_option_2);
        option_2_title_container = v.findViewById(R.id.option_2_title_container);
        option_2_scrollview = v.findViewById(R.id.option_2_scrollview);
        option_2_row_container = v.findViewById(R.id.option_2_row_container);
        ll_option_selected_option_list = v.findViewById(R.id.ll_option_selected_option_list);
        ll_total_price = v.findViewById(R.id.ll_total_price);
        total_price = v.findViewById(R.id.total_price);
        tv_sigle_p_count = v.findViewById(R.id.tv_sigle_p_count);
        no_option_total_price = v.findViewById(R.id.no_option_total_price);
        no_option_title = v.findViewById(R.id.no_option_title);
        btn_cart = v.findViewById(R.id.btn_cart);
        btn_purchase = v.findViewById(R.id.btn_purchase);
        tv_btn_cart = v.findViewById(R.id.tv_btn_cart);
        tv_btn_purchase = v.findViewById(R.id.tv_btn_purchase);
        // With a null option list neither picker is built and selectList stays empty. The cart and
        // purchase paths then return early, because makeSelectOption gives null.
        if (productOptions != null) {

            // Example: a list of three options takes the multi-option branch, while a list with
            // one option takes the stepper branch below.
            if (productOptions.size() > 1) {
                bSingleOption = false;
            } else {
                bSingleOption = true;
            }

            if (!bSingleOption) {
                ll_no_option.setVisibility(View.GONE);
                ll_option_1.setVisibility(View.VISIBLE);

                // The title row is inflated without attaching it to its container, so that its
                // arrow can be captured first. It is added to option_1_title_container further
                // down.
                View option_1_title = inflater.inflate(R.layout.multi_option_select_list_row, option_1_title_container, false);
                TextView tv_title = option_1_title.findViewById(R.id.tv_multi_option_list_row);
                tv_title.setText("옵션 선택");
                // final so the anonymous click listeners below can capture it. Those listeners
                // swap its image to show the open, closed and pending states.
                final ImageView iv_direction = option_1_title.findViewById(R.id.iv_direction);
                iv_direction.setImageResource( R.drawable.icon_down_red);

                // This second title row is attached to option_2_title_container only if some
                // option has a select category, in the loop after the listener.
                View option_2_title = inflater.inflate(R.layout.multi_option_select_list_row, option_2_title_container, false);
                final ImageView iv_direction_2 = option_2_title.findViewById(R.id.iv_direction);

                // The grey tint marks the second dropdown as inactive until a first-level option
                // with categories is picked.
                iv_direction_2.getDrawable().setColorFilter(getResources().getColor(R.color.recipe_more_border), PorterDuff.Mode.SRC_IN);

                // With no selected rows yet, both action buttons get their blocked look. Adding
                // the first row switches them to the active look.
                if(ll_option_selected_option_list.getChildCount() == 0) {
                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_grey_cart_block));
                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_purchase_bg_block));
                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                }

                option_1_title_container.addView(option_1_title);

                // Toggles the first-level list. On its first run it also inflates all option rows
                // and installs the option 2 title listener.
                option_1_title_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opening hides the selection list and the total so the dropdown has the
                        // panel to itself.
                        if (!isOpen_1) {
                            isOpen_1 = true;
                            isOpen_2 = false;
                            option_1_scrollview.setVisibility(View.VISIBLE);
                            option_2_scrollview.setVisibility(View.GONE);
                            ll_option_selected_option_list.setVisibility(View.GONE);
                            ll_total_price.setVisibility(View.GONE);
                            // The pinned height would clip an open dropdown, so ll_whole is
                            // released to WRAP_CONTENT while the list is open.
                            if (isHeightLimit) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                ll_whole.setLayoutParams(params);
                            }
                            // The arrow differs when a first-level option is awaiting its second
                            // pick, so it stays distinguishable from the plain open state.
                            if(isSelected_first_option) {
                                iv_direction.setImageResource(R.drawable.icon_up);
                            } else {
                                iv_direction.setImageResource(R.drawable.icon_up_red);
                            }
                            iv_direction_2.getDrawable().setColorFilter(getResources().getColor(R.color.recipe_more_border), PorterDuff.Mode.SRC_IN);
                        } else {
                            isOpen_1 = false;
                            isOpen_2 = false;
                            if (isHeightLimit) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                params.height = container_height;
                                ll_whole.setLayoutParams(params);
                            }
                            option_1_scrollview.setVisibility(View.GONE);
                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                            // The total row appears only when there is at least one selected row
                            // to total.
                            if (ll_option_selected_option_list.getChildCount() > 0) {
                                ll_total_price.setVisibility(View.VISIBLE);
                            }
                            iv_direction.setImageResource( R.drawable.icon_down_red);
                        }

                        // Rows are built after the toggle above has already made the scroll view
                        // visible, so on the very first click the list opens and is filled in the
                        // same pass.
                        if (isOpen_1_isFirst) {
                            isOpen_1_isFirst = false;

                            // For eight or more options the scroll view is capped at 7.8 sample
                            // rows. For example, a sample row measuring 100 px gives 100 * 8 - 20
                            // = 780 px, so a partly shown row hints that the list can scroll.
                            if (productOptions.size() > 7) {
                                View cell_sample = inflater.inflate(R.layout.multi_option_select_list_row_item, option_1_row_container, false);
                                int scrollView_size = (int) (getHeightOfView(cell_sample) * 8 - (getHeightOfView(cell_sample) * 0.2));
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) option_1_scrollview.getLayoutParams();
                                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                params.height = scrollView_size;
                                option_1_scrollview.setLayoutParams(params);
                            }

                            // index is 1-based and picks the layout variant. With three options,
                            // row 1 uses the first layout, row 3 (index equals size) uses the last
                            // layout, and row 2 uses the plain layout.
                            int index = 1;

                            for (final ProductOption option : productOptions) {
                                View cell_option = null;
                                if(index == 1) {
                                    cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item_first, option_1_row_container, false);

                                } else if (productOptions.size() == index) {
                                    cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item_last, option_1_row_container, false);

                                } else {
                                    cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item, option_1_row_container, false);

                                }

                                // Only a quantity of exactly 0 counts as sold out here. Sold-out
                                // rows are greyed, show the sold-out suffix and no price, and
                                // their click handler returns at once.
                                final boolean isSoldOut = option.quantity == 0 ? true : false;
                                if(isSoldOut) {
                                    TextView tv_item = cell_option.findViewById(R.id.tv_item);
                                    tv_item.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_division_line));
                                    tv_item.setText(option.name + "(품절)");
                                } else {
                                    TextView tv_item = cell_option.findViewById(R.id.tv_item);
                                    tv_item.setText(option.name);

                                    TextView tv_price = cell_option.findViewById(R.id.tv_price);
                                    tv_price.setText(Api.makeStringComma2(String.valueOf(option.price)));
                                }

                                index++;

                                // Tapping an option either adds or increments a row for a plain
                                // option, or moves to the second-level list for an option with
                                // select categories.
                                cell_option.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(isSoldOut) {
                                            return;
                                        } else {
                                            isOpen_1 = false;
                                            // An option with any select category needs a
                                            // second-level choice, so this flag marks that choice
                                            // as pending and unlocks the option 2 title.
                                            isSelected_first_option = option.select_categories.size() > 0;
                                            iv_direction.setImageResource(R.drawable.icon_down);

                                            // Plain option with no categories: it goes straight
                                            // into the selected list.
                                            if (option.select_categories.size() == 0) {
                                                // The option already has a row, so the matching row
                                                // is found by its tag, the id stored as a string,
                                                // and its count is raised by one.
                                                if (map_selected.containsKey(option.id)) {
                                                    for (int i = 0; i < ll_option_selected_option_list.getChildCount(); i++) {
                                                        View selected_cell = ll_option_selected_option_list.getChildAt(i);
                                                        if (((String) selected_cell.getTag()).equals(String.valueOf(option.id))) {
                                                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                                            // The total grows by one unit price. For example,
                                                            // with price 5000 and the row at count 2, the total
                                                            // rises by 5000, the count becomes 3 and the row
                                                            // shows 15000.
                                                            option_total_price = option_total_price + option.price;
                                                            total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));
                                                            TextView option_count = selected_cell.findViewById(R.id.option_count);
                                                            // The row's count TextView is the source of truth
                                                            // for the quantity. Its text is parsed back into an
                                                            // int on every change.
                                                            int count = Integer.parseInt(String.valueOf(option_count.getText()));
                                                            count++;
                                                            option_count.setText(String.valueOf(count));
                                                            TextView option_select_price = selected_cell.findViewById(R.id.option_select_price);
                                                            option_select_price.setText(Api.makeStringComma2(String.valueOf(option.price * count)));
                                                            if (isHeightLimit) {
                                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                                params.height = container_height;
                                                                ll_whole.setLayoutParams(params);
                                                            }

                                                            // A fresh Select replaces the entry whose id
                                                            // matches. option_id stays -1, so this entry
                                                            // serializes with an empty select_options array.
                                                            Select select = new Select(option.id, count);
                                                            select.option_name = option.name;

                                                            for(int i2 = 0; i2 < selectList.size(); i2++) {
                                                                if(selectList.get(i2).id == option.id) {
                                                                    selectList.set(i2, select);
                                                                    break;
                                                                }
                                                            }

                                                            // The count is now at least 2, so the minus button
                                                            // is shown at full strength again.
                                                            LinearLayout btn_option_minus = selected_cell.findViewById(R.id.btn_option_minus);
                                                            btn_option_minus.setAlpha((float) 1.0);

                                                            break;
                                                        }
                                                    }

                                                } else {
                                                    // First pick of this option: the row is tagged and
                                                    // recorded in map_selected before buttonEvent runs,
                                                    // so a later pick of the same option takes the
                                                    // increment path above.
                                                    final View option_selected_item = inflater.inflate(R.layout.selected_option_item, ll_option_selected_option_list, false);
                                                    option_selected_item.setTag(String.valueOf(option.id));
                                                    map_selected.put(option.id, String.valueOf(option.id));

                                                    ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                                    option_total_price = option_total_price + option.price;
                                                    total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                                    // Inserted at index 0 so the newest row is on top,
                                                    // and slid in over 500 ms with the platform's
                                                    // in-animation from the left.
                                                    ll_option_selected_option_list.addView(option_selected_item, 0);
                                                    Animation in = AnimationUtils.makeInAnimation(getContext(), true);
                                                    in.setDuration(500);
                                                    option_selected_item.startAnimation(in);

                                                    // The title container's measured height is added to
                                                    // the row heights when the panel is pinned.
                                                    int over_height = getHeightOfView(option_1_title_container);
                                                    if(ll_option_selected_option_list.getChildCount() < 4) {
                                                        isHeightLimit = false;
                                                    } else {
                                                        isHeightLimit = true;

                                                        // Fix the panel height so that the fourth selected row is partly cut off
                                                        int total = 0;
                                                        int small_height = 0;
                                                        for(int i2 = 0; i2 < 4; i2++) {
                                                            int cell_height = getHeightOfView(ll_option_selected_option_list.getChildAt(i2));
                                                            total = total + cell_height;
                                                            if(i2 == 3) {
                                                                small_height = (int) (cell_height*0.25);
                                                            }
                                                        }
                                                        // Example: four rows of 120 px and a 150 px title
                                                        // give 480 + 150 - 30 = 600 px.
                                                        container_height = total + over_height - small_height;
                                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                        params.height = container_height;
                                                        ll_whole.setLayoutParams(params);
                                                    }

                                                    // Fills in the row's title and price, appends its
                                                    // Select, and wires its buttons. The starting count
                                                    // is whatever the inflated row's option_count text
                                                    // holds.
                                                    buttonEvent(option_selected_item, option);
                                                }
                                                // After any plain pick, both lists collapse and the
                                                // total is shown.
                                                isOpen_1 = false;
                                                option_1_scrollview.setVisibility(View.GONE);
                                                option_2_scrollview.setVisibility(View.GONE);
                                                ll_total_price.setVisibility(View.VISIBLE);
                                                // Rows exist now, so the cart and purchase buttons
                                                // switch from the blocked look to the active one.
                                                if(ll_option_selected_option_list.getChildCount() > 0) {
                                                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primay_1_white_no_ripple));
                                                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primary_new));
                                                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.TextColorB));
                                                }
                                            } else {

                                                // Only the first select category of the option is
                                                // offered. The option 1 title shows the chosen
                                                // option, and the option 2 title is highlighted and
                                                // named after that category.
                                                tv_title.setText(option.name);
                                                LinearLayout ll_multi_option_select_list_row2 = option_2_title.findViewById(R.id.ll_multi_option_select_list_row);
                                                ll_multi_option_select_list_row2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_rouge));
                                                LinearLayout ll_multi_option_select_list_row1 = option_1_title.findViewById(R.id.ll_multi_option_select_list_row);
                                                ll_multi_option_select_list_row1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey));
                                                option_1_scrollview.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_gray_no_top));
                                                TextView tv_title_2 = option_2_title.findViewById(R.id.tv_multi_option_list_row);
                                                tv_title_2.setText(option.select_categories.get(0).name);
                                                tv_title_2.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_text));

                                                // The second-level rows are discarded and rebuilt
                                                // for the option just tapped, so each first-level
                                                // pick shows only its own sub-options.
                                                option_2_row_container.removeAllViews();



                                                // When the second list is closed, it is opened and
                                                // filled with this option's sub-options. When it is
                                                // already open, the else branch below closes both
                                                // lists.
                                                if (!isOpen_2) {
                                                    isOpen_1 = false;
                                                    isOpen_2 = true;
                                                    option_1_scrollview.setVisibility(View.GONE);
                                                    option_2_scrollview.setVisibility(View.VISIBLE);
                                                    ll_option_selected_option_list.setVisibility(View.GONE);
                                                    iv_direction.setImageResource( R.drawable.icon_down);
                                                    iv_direction_2.setImageResource(R.drawable.icon_up_red);

                                                    // Same eight-or-more cap as the first list, using a
                                                    // sample row from the second container.
                                                    if (option.select_categories.get(0).select_options.size() > 7) {
                                                        View cell_sample = inflater.inflate(R.layout.multi_option_select_list_row_item, option_2_row_container, false);
                                                        int scrollView_size = (int) (getHeightOfView(cell_sample) * 8 - (getHeightOfView(cell_sample) * 0.2));

                                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) option_2_scrollview.getLayoutParams();
                                                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                                        params.height = scrollView_size;
                                                        option_2_scrollview.setLayoutParams(params);
                                                    }

                                                    // 1-based position that picks the first, middle or
                                                    // last layout, as in the first list.
                                                    int index_ = 1;

                                                    for (final SelectOption selectOption : option.select_categories.get(0).select_options) {

                                                        View cell_option = null;
                                                        if(index_ == 1) {
                                                            cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item_first, option_2_row_container, false);

                                                        } else if (option.select_categories.get(0).select_options.size() == index_) {
                                                            cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item_last, option_2_row_container, false);

                                                        } else {
                                                            cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item, option_2_row_container, false);

                                                        }

                                                        // When there is exactly one sub-option, the cell
                                                        // chosen above is replaced by the single-row layout.
                                                        if (option.select_categories.get(0).select_options.size() == 1) {
                                                            cell_option = inflater.inflate(R.layout.multi_option_select_list_row_item_only_one, option_2_row_container, false);
                                                        }

                                                        // A sub-option with a quantity of exactly 0 is shown
                                                        // greyed with the sold-out suffix, and taps on it
                                                        // are ignored.
                                                        final boolean isSoldOut_1 = selectOption.quantity == 0 ? true : false;
                                                        if(isSoldOut_1) {
                                                            TextView tv_item = cell_option.findViewById(R.id.tv_item);
                                                            tv_item.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_division_line));
                                                            tv_item.setText(selectOption.name + "(품절)");
                                                        } else {
                                                            TextView tv_item = cell_option.findViewById(R.id.tv_item);
                                                            tv_item.setText(selectOption.name);
                                                            TextView tv_price = cell_option.findViewById(R.id.tv_price);
                                                            // The surcharge is shown with a leading plus sign
                                                            // only when it is positive. A zero surcharge leaves
                                                            // tv_price as the layout set it.
                                                            if (selectOption.add_price > 0) {
                                                                tv_price.setText("+ " + Api.makeStringComma2(String.valueOf(selectOption.add_price)));
                                                            }
                                                        }
                                                        index_++;

                                                        // Tapping a sub-option adds or increments a row for
                                                        // the pair of option and sub-option, then restores
                                                        // both titles to their idle state.
                                                        cell_option.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (isSoldOut_1) {
                                                                    return;
                                                                } else {
                                                                    iv_direction.setImageResource(R.drawable.icon_down_red);
                                                                    iv_direction_2.setImageResource(R.drawable.icon_down);
                                                                    // Rows for sub-options are keyed and tagged by
                                                                    // selectOption.id, not by the parent option id.
                                                                    if (map_selected.containsKey(selectOption.id)) {
                                                                        for (int i = 0; i < ll_option_selected_option_list.getChildCount(); i++) {
                                                                            View selected_cell_2 = ll_option_selected_option_list.getChildAt(i);
                                                                            if (((String) selected_cell_2.getTag()).equals(String.valueOf(selectOption.id))) {
                                                                                ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                                                                // The unit price is the option price plus the
                                                                                // surcharge. Example: 5000 + 1000 = 6000, so a row
                                                                                // going from count 2 to 3 shows 18000, and the total
                                                                                // rises by 6000.
                                                                                option_total_price = option_total_price + option.price + selectOption.add_price;
                                                                                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));
                                                                                TextView option_count = selected_cell_2.findViewById(R.id.option_count);
                                                                                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                                                                                count++;
                                                                                option_count.setText(String.valueOf(count));
                                                                                TextView option_select_price = selected_cell_2.findViewById(R.id.option_select_price);
                                                                                option_select_price.setText(Api.makeStringComma2(String.valueOf((option.price + selectOption.add_price) * count)));
                                                                                // The pending second-level choice is resolved, so
                                                                                // the option 1 title goes back to its placeholder
                                                                                // text.
                                                                                isSelected_first_option = false;
                                                                                tv_title.setText("옵션 선택");

                                                                                if (isHeightLimit) {
                                                                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                                                    params.height = container_height;
                                                                                    ll_whole.setLayoutParams(params);
                                                                                }

                                                                                // The entry carries option_id, so makeSelectOption
                                                                                // emits this sub-option inside select_options.
                                                                                Select select = new Select(option.id, count, selectOption.id);
                                                                                select.option_name = option.name + " / " + selectOption.name;

                                                                                // Both ids must match, because one option can have
                                                                                // several rows, one for each of its sub-options.
                                                                                for(int i2 = 0; i2 < selectList.size(); i2++) {
                                                                                    if(selectList.get(i2).id == option.id && selectList.get(i2).option_id == selectOption.id) {
                                                                                        selectList.set(i2, select);
                                                                                        break;
                                                                                    }
                                                                                }

                                                                                LinearLayout btn_option_minus = selected_cell_2.findViewById(R.id.btn_option_minus);
                                                                                btn_option_minus.setAlpha((float) 1.0);

                                                                                break;
                                                                            }
                                                                        }
                                                                    } else {
                                                                        // New sub-option row. Unlike the plain-option path,
                                                                        // the height pinning for this row is done inside the
                                                                        // three-argument buttonEvent.
                                                                        View option_selected_item = inflater.inflate(R.layout.selected_option_item, ll_option_selected_option_list, false);

                                                                        option_selected_item.setTag(String.valueOf(selectOption.id));
                                                                        map_selected.put(selectOption.id, String.valueOf(selectOption.id));
                                                                        option_total_price = option_total_price + option.price + selectOption.add_price;
                                                                        total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                                                        ll_option_selected_option_list.addView(option_selected_item, 0);
                                                                        Animation in = AnimationUtils.makeInAnimation(getContext(), true);
                                                                        in.setDuration(500);
                                                                        option_selected_item.startAnimation(in);


                                                                        ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                                                        // Sets the title as "option / sub-option", appends
                                                                        // the Select with option_id, and recomputes the
                                                                        // pinned height.
                                                                        buttonEvent(option_selected_item, option, selectOption);

                                                                        isSelected_first_option = false;
                                                                        tv_title.setText("옵션 선택");
                                                                    }

                                                                    ll_total_price.setVisibility(View.VISIBLE);

                                                                    // Resets the option 2 title to the first category
                                                                    // name of the first option that has categories,
                                                                    // greyed. It also gives the option 1 title and its
                                                                    // list the highlighted border again.
                                                                    if (!isSelected_first_option) {
                                                                        for (int i = 0; i < productOptions.size(); i++) {
                                                                            if (productOptions.get(i).select_categories.size() > 0) {
                                                                                LinearLayout ll_multi_option_select_list_row2 = option_2_title.findViewById(R.id.ll_multi_option_select_list_row);
                                                                                ll_multi_option_select_list_row2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey));
                                                                                TextView tv_title_2 = option_2_title.findViewById(R.id.tv_multi_option_list_row);
                                                                                tv_title_2.setText(productOptions.get(i).select_categories.get(0).name);
                                                                                tv_title_2.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_division_line));
                                                                                break;
                                                                            }
                                                                        }
                                                                        LinearLayout ll_multi_option_select_list_row1 = option_1_title.findViewById(R.id.ll_multi_option_select_list_row);
                                                                        ll_multi_option_select_list_row1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_rouge));
                                                                        option_1_scrollview.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_rouge_no_top));
                                                                    }

                                                                    // Both lists collapse after any sub-option pick.
                                                                    isOpen_1 = false;
                                                                    isOpen_2 = false;
                                                                    option_1_scrollview.setVisibility(View.GONE);
                                                                    option_2_scrollview.setVisibility(View.GONE);

                                                                    // Once at least one row exists, the action buttons
                                                                    // take the active look.
                                                                    if(ll_option_selected_option_list.getChildCount() > 0) {
                                                                        btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primay_1_white_no_ripple));
                                                                        tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                                                                        btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primary_new));
                                                                        tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.TextColorB));
                                                                    }

                                                                }
                                                            }
                                                        });

                                                        option_2_row_container.addView(cell_option);
                                                    }

                                                } else {
                                                    // Tapping an option while the second list is open
                                                    // closes both lists and returns to the selection
                                                    // view.
                                                    isOpen_1 = false;
                                                    isOpen_2 = false;
                                                    option_1_scrollview.setVisibility(View.GONE);
                                                    option_2_scrollview.setVisibility(View.GONE);
                                                    ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                                    if (ll_option_selected_option_list.getChildCount() > 0) {
                                                        ll_total_price.setVisibility(View.VISIBLE);
                                                    }
                                                }

                                                //옵션 창 속 옵션창
                                            }
                                        }
                                    }
                                });

                                // Rows are appended in list order, so on screen they keep the
                                // order of productOptions.
                                option_1_row_container.addView(cell_option);

                                //첫 옵션 끝
                            }

                            // Installed only inside the first-build block, so the option 2 title
                            // reacts only after the option 1 list has been opened once. Even then
                            // it ignores taps unless a second-level choice is pending.
                            option_2_title_container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!isSelected_first_option) {
                                        return;
                                    } else {
                                        // Opening the second list hides the selection list and the
                                        // total, and releases any pinned height so the list is not
                                        // clipped.
                                        if(!isOpen_2) {
                                            iv_direction.setImageResource(R.drawable.icon_down);
                                            iv_direction_2.setImageResource(R.drawable.icon_up_red);
                                            isOpen_1 = false;
                                            isOpen_2 = true;
                                            option_1_scrollview.setVisibility(View.GONE);
                                            option_2_scrollview.setVisibility(View.VISIBLE);
                                            ll_option_selected_option_list.setVisibility(View.GONE);
                                            ll_total_price.setVisibility(View.GONE);

                                            if (isHeightLimit) {
                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                                ll_whole.setLayoutParams(params);
                                            }
                                        } else {
                                            // Closing the second list shows the selection list and
                                            // the total, and reapplies the pinned height.
                                            isOpen_1 = false;
                                            isOpen_2 = false;

                                            option_1_scrollview.setVisibility(View.GONE);
                                            option_2_scrollview.setVisibility(View.GONE);
                                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                            iv_direction_2.setImageResource(R.drawable.icon_down_red);
                                            ll_total_price.setVisibility(View.VISIBLE);

                                            if (isHeightLimit) {
                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                params.height = container_height;
                                                ll_whole.setLayoutParams(params);
                                            }
                                        }
                                    }
                                }
                            });

                        }

                    }
                });

                // The option 2 title is attached only when some option has a category, and it is
                // labelled with the first such category's name. If no option has categories, the
                // second dropdown stays empty.
                for (int i = 0; i < productOptions.size(); i++) {
                    if (productOptions.get(i).select_categories.size() > 0) {
                        LinearLayout ll_multi_option_select_list_row2 = (LinearLayout) option_2_title.findViewById(R.id.ll_multi_option_select_list_row);
                        ll_multi_option_select_list_row2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rect_grey));
                        TextView tv_title_2 = option_2_title.findViewById(R.id.tv_multi_option_list_row);
                        tv_title_2.setText(productOptions.get(i).select_categories.get(0).name);
                        tv_title_2.setTextColor(ContextCompat.getColor(getContext(), R.color.popup_division_line));
                        option_2_title_container.addView(option_2_title);
                        break;
                    }
                }

            } else {
                // With one option, selectList is seeded with that option's id and a count of 1, so
                // cart and purchase work without any interaction. The title and price shown come
                // from the product, not from the option.
                Select select = new Select(productOptions.get(0).id, 1);
                selectList.add(select);

                no_option_title.setText(product.name);
                // The total starts at one unit of the product price, the same value the label
                // shows.
                option_total_price = product.price;
                no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price)));
                btn_minus = v.findViewById(R.id.btn_minus);
                btn_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count never drops below 1, so taps at 1 do nothing.
                        if(single_p_count < 2) {
                            return;
                        }
                        single_p_count--;
                        tv_sigle_p_count.setText(String.valueOf(single_p_count));
                        // Example: a price of 12000 with the count going from 4 to 3 shows 36000,
                        // and the total is overwritten with the same value.
                        no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price * single_p_count)));
                        option_total_price = product.price * single_p_count;
                        // At a count of 1 the minus button is dimmed to show it can go no lower.
                        if(single_p_count == 1) {
                            btn_minus.setAlpha((float) 0.2);
                        }

                        // selectList is rebuilt as a single entry carrying the new count, instead
                        // of being updated in place.
                        selectList.clear();
                        Select select = new Select(productOptions.get(0).id, single_p_count);
                        selectList.add(select);
                    }
                });
                btn_plus = v.findViewById(R.id.btn_plus);
                btn_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plus button has no upper bound. It raises the count, re-derives the
                        // price and total, and restores the minus button's opacity.
                        single_p_count++;
                        tv_sigle_p_count.setText(String.valueOf(single_p_count));
                        no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price * single_p_count)));
                        option_total_price = product.price * single_p_count;
                        if(single_p_count > 1) {
                            btn_minus.setAlpha((float) 1.0);
                        }

                        selectList.clear();
                        Select select = new Select(productOptions.get(0).id, single_p_count);
                        selectList.add(select);
                    }
                });
                ll_no_option.setVisibility(View.VISIBLE);
                ll_option_1.setVisibility(View.GONE);
                ll_option_2.setVisibility(View.GONE);
            }
        }

        // The backdrop tap hides the option panel but does not dismiss the dialog. visibleOption
        // or the cart flow's own logic decide when the panel shows again.
        fl_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_option.setVisibility(View.GONE);
            }
        });

        // Cart: requires a non-empty selection, refuses a sold-out product with an alert, and
        // requires a valid login. Then it sets Api.is_reload_cart and calls goCart, which builds
        // the JSON again.
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String carts = makeSelectOption(true, "");

                if (carts == null || carts.isEmpty())
                    return;

                // The sold-out check uses the product's own quantity, not the quantity of the
                // chosen options.
                if (isSoldOut()) {
                    if (getContext() != null)
                        PMDialog.showAlert_P_single(getContext(), "해당 상품 옵션은 품절입니다.\n 나중에 시도해 주세요", "확인");
                } else {
                    UserInfo user = UserInfo.get(getContext());
                    if (user.isValid()) {
                        Api.is_reload_cart = true;
                        goCart();
                    } else {
                        Api.showLogin(getContext());
                    }
                }

            }
        });

        // The purchase route depends on the host type. The checkout analytics event and the
        // pausing of video players happen after that call, even when the purchase path returned
        // early.
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (object instanceof PurchaseMain) {
                    goPurchase();
                } else {
                    goPurchase_redirect();
                }

                // Sends the current total with the currency code as the amount of the checkout
                // event.
                FAUtil.getInstance().sendFA_begin_checkout(option_total_price, "KRW");

                if(youtubePlayerView != null) {
                    youtubePlayerView.pause();
                }

                // Every player passed through init is paused, so no video keeps playing behind the
                // purchase flow.
                if(arr_productExoplayer != null) {
                    for(int i = 0; i < arr_productExoplayer.size(); i++) {
                        arr_productExoplayer.get(i).pauseExoPlayer();
                    }
                }

            }
        });

        return v;
    }

    /**
     * Wires a plain-option row: it sets the title and price, appends one Select, and installs
     * minus, plus and delete handlers. Those handlers keep the row text, option_total_price and
     * selectList consistent.
     */
    private void buttonEvent(final View option_selected_item, final ProductOption productOption) {
        TextView tv_option_title = option_selected_item.findViewById(R.id.option_title);
        tv_option_title.setText(productOption.name);
        final TextView option_count = option_selected_item.findViewById(R.id.option_count);
        // The row's initial count is parsed from the layout's text and is used both for the Select
        // and for the first price shown.
        int count = Integer.parseInt(String.valueOf(option_count.getText()));
        Select select = new Select(productOption.id, count);
        select.option_name = productOption.name;
        // Appended here, and replaced in place by the row's handlers and by the increment path in
        // the option click handler.
        selectList.add(select);
        final TextView option_select_price = option_selected_item.findViewById(R.id.option_select_price);
        option_select_price.setText(Api.makeStringComma2(String.valueOf(productOption.price * count)));
        final LinearLayout btn_option_minus = option_selected_item.findViewById(R.id.btn_option_minus);
        // The total is moved by the difference between the row totals before and after the change.
        // Example: price 3000 with the count going from 3 to 2 gives before 9000 and after 6000,
        // so the total drops by 3000.
        btn_option_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                if(count < 2) {
                    return;
                }

                int before = productOption.price * count;

                count--;
                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf(productOption.price * count)));

                int after = productOption.price * count;

                option_total_price = option_total_price + (after - before);

                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));
                // Dimmed at 1 because the guard above ignores further taps.
                if (count == 1) {
                    btn_option_minus.setAlpha((float) 0.2);
                }

                // Replaces the first entry with this option's id. Plain options carry no
                // sub-option, so the id alone identifies the row.
                Select select = new Select(productOption.id, count);
                select.option_name = productOption.name;
                for(int i = 0; i < selectList.size(); i++) {
                    if(selectList.get(i).id == productOption.id) {
                        selectList.set(i, select);
                        break;
                    }
                }

            }
        });
        LinearLayout btn_option_plus = option_selected_item.findViewById(R.id.btn_option_plus);
        // Same delta method upward with no cap. Example: price 3000 with the count going from 2 to
        // 3 adds 3000 to the total.
        btn_option_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(String.valueOf(option_count.getText()));

                int before = productOption.price * count;

                count++;

                if (count > 1) {
                    btn_option_minus.setAlpha((float) 1.0);
                }

                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf(productOption.price * count)));

                int after = productOption.price * count;

                option_total_price = option_total_price + (after - before);

                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                Select select = new Select(productOption.id, count);
                select.option_name = productOption.name;
                for(int i = 0; i < selectList.size(); i++) {
                    if(selectList.get(i).id == productOption.id) {
                        selectList.set(i, select);
                        break;
                    }
                }
            }
        });
        // Delete removes the map key, subtracts the row's full amount, removes the view,
        // recomputes the height pin from the remaining rows, and drops the matching Select.
        LinearLayout btn_option_del = option_selected_item.findViewById(R.id.btn_option_del);
        btn_option_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_selected.remove(productOption.id);
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                // The label and the field are both set from the same subtraction. Example: a total
                // of 20000 with a row of 2 × 3000 leaves 14000.
                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price - (productOption.price * count))));
                option_total_price = option_total_price - (productOption.price * count);
                ll_option_selected_option_list.removeView(option_selected_item);

                if (ll_option_selected_option_list.getChildCount() == 0) {
                    ll_total_price.setVisibility(View.GONE);
                }

                // Pinning is recomputed from the rows still present. With fewer than four,
                // ll_whole goes back to WRAP_CONTENT.
                int over_height = getHeightOfView(option_1_title_container);

                if (ll_option_selected_option_list.getChildCount() < 4) {
                    isHeightLimit = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    ll_whole.setLayoutParams(params);
                } else {
                    isHeightLimit = true;

                    int total = 0;
                    int small_height = 0;
                    for(int i2 = 0; i2 < 4; i2++) {
                        int cell_height = getHeightOfView(ll_option_selected_option_list.getChildAt(i2));
                        total = total + cell_height;
                        if(i2 == 3) {
                            small_height = (int) (cell_height*0.25);
                        }
                    }
                    container_height = total + over_height - small_height;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    params.height = container_height;
                    ll_whole.setLayoutParams(params);
                }

                // With no rows left, both action buttons return to the blocked look.
                if (ll_option_selected_option_list.getChildCount() == 0) {
                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_grey_cart_block));
                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_purchase_bg_block));
                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }

                // Removes only the first Select with this option id, matching the single entry
                // that buttonEvent appended for this row.
                for(int i = 0; i < selectList.size(); i++) {
                    if(selectList.get(i).id == productOption.id) {
                        selectList.remove(i);
                        break;
                    }
                }

            }
        });
    }

    /**
     * Wires a sub-option row like the two-argument overload. The unit price is option price plus
     * surcharge, the title is "option / sub-option", and entries are matched on both ids. It also
     * recomputes the height pin, because the sub-option click handler leaves that step to it.
     */
    private void buttonEvent(final View option_selected_item, final ProductOption productOption, final SelectOption selectOption) {
        TextView tv_option_title = option_selected_item.findViewById(R.id.option_title);
        tv_option_title.setText(productOption.name + " / " + selectOption.name);
        final TextView option_count = option_selected_item.findViewById(R.id.option_count);
        int count = Integer.parseInt(String.valueOf(option_count.getText()));
        Select select = new Select(productOption.id, count, selectOption.id);
        select.option_name = productOption.name + " / " + selectOption.name;
        selectList.add(select);
        final TextView option_select_price = option_selected_item.findViewById(R.id.option_select_price);
        option_select_price.setText(Api.makeStringComma2(String.valueOf((productOption.price + selectOption.add_price) * count)));

        // The new row is already in the list when this runs, so it is counted in the four-row
        // check.
        int over_height = getHeightOfView(option_1_title_container);

        if(ll_option_selected_option_list.getChildCount() < 4) {
            isHeightLimit = false;
        } else {
            isHeightLimit = true;

            int total = 0;
            int small_height = 0;
            for(int i2 = 0; i2 < 4; i2++) {
                int cell_height = getHeightOfView(ll_option_selected_option_list.getChildAt(i2));
                child_height = cell_height;
                total = total + cell_height;
                if(i2 == 3) {
                    small_height = (int) (cell_height*0.25);
                }
            }
            container_height = total + over_height + over_height - small_height;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
            params.height = container_height;
            ll_whole.setLayoutParams(params);
        }

        final LinearLayout btn_option_minus = option_selected_item.findViewById(R.id.btn_option_minus);
        // The minus handler uses the same delta update as the plain row, with the combined unit
        // price.
        btn_option_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                if(count < 2) {
                    return;
                }

                // Example: 5000 + 1000 with the count going from 3 to 2 gives before 18000 and
                // after 12000, so the total drops by 6000.
                int before = (productOption.price + selectOption.add_price) * count;

                count--;
                option_count.setText(String.valueOf(count));

                option_select_price.setText(Api.makeStringComma2(String.valueOf((productOption.price + selectOption.add_price) * count)));
                int after = (productOption.price + selectOption.add_price) * count;

                option_total_price = option_total_price + (after - before);

                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));


                if (count == 1) {
                    btn_option_minus.setAlpha((float) 0.2);
                }

                // Matched on both id and option_id, because sibling sub-options of the same option
                // share the option id.
                Select select = new Select(productOption.id, count, selectOption.id);
                select.option_name = productOption.name + " / " + selectOption.name;
                for(int i = 0; i < selectList.size(); i++) {
                    if(selectList.get(i).id == productOption.id && selectList.get(i).option_id == selectOption.id) {
                        selectList.set(i, select);
                        break;
                    }
                }
            }
        });
        LinearLayout btn_option_plus = option_selected_item.findViewById(R.id.btn_option_plus);
        // The plus handler has no cap. Example: 6000 per unit with the count going from 1 to 2
        // adds 6000 and re-enables the minus button.
        btn_option_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                int before = (productOption.price + selectOption.add_price) * count;
                count++;
                if (count > 1) {
                    btn_option_minus.setAlpha((float) 1.0);
                }
                option_count.setText(String.valueOf(count));
                option_select_price.setText(Api.makeStringComma2(String.valueOf((productOption.price + selectOption.add_price) * count)));

                int after = (productOption.price + selectOption.add_price) * count;

                option_total_price = option_total_price + (after - before);

                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                Select select = new Select(productOption.id, count, selectOption.id);
                select.option_name = productOption.name + " / " + selectOption.name;
                for(int i = 0; i < selectList.size(); i++) {
                    if(selectList.get(i).id == productOption.id && selectList.get(i).option_id == selectOption.id) {
                        selectList.set(i, select);
                        break;
                    }
                }
            }
        });
        LinearLayout btn_option_del = option_selected_item.findViewById(R.id.btn_option_del);
        // Delete removes the map key by sub-option id, subtracts the combined unit price times the
        // count, removes the row, re-pins the height, restyles empty buttons, and drops the
        // matching Select.
        btn_option_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_selected.remove(selectOption.id);
                int count = Integer.parseInt(String.valueOf(option_count.getText()));
                // Example: a total of 30000 with a row of 3 × 6000 leaves 12000, both on the label
                // and in the field.
                total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price - ((productOption.price + selectOption.add_price) * count))));
                option_total_price = option_total_price - ((productOption.price + selectOption.add_price) * count);
                ll_option_selected_option_list.removeView(option_selected_item);

                if (ll_option_selected_option_list.getChildCount() == 0) {
                    ll_total_price.setVisibility(View.GONE);
                }

                int over_height = getHeightOfView(option_1_title_container);

                if (ll_option_selected_option_list.getChildCount() < 4) {
                    isHeightLimit = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    ll_whole.setLayoutParams(params);
                } else {
                    isHeightLimit = true;

                    int total = 0;
                    int small_height = 0;
                    for(int i2 = 0; i2 < 4; i2++) {
                        int cell_height = getHeightOfView(ll_option_selected_option_list.getChildAt(i2));
                        total = total + cell_height;
                        if(i2 == 3) {
                            small_height = (int) (cell_height*0.25);
                        }
                    }
                    container_height = total + over_height + over_height - small_height;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                    params.height = container_height;
                    ll_whole.setLayoutParams(params);
                }

                if (ll_option_selected_option_list.getChildCount() == 0) {
                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_grey_cart_block));
                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_purchase_bg_block));
                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }

                // Only the entry for this exact pair of option and sub-option is removed, leaving
                // sibling sub-option rows untouched.
                for(int i = 0; i < selectList.size(); i++) {
                    if(selectList.get(i).id == productOption.id && selectList.get(i).option_id == selectOption.id) {
                        selectList.remove(i);
                        break;
                    }
                }
            }
        });

    }

    /**
     * One line item of the selection, as makeSelectOption serializes it: option id, quantity and
     * optional sub-option id. option_name is carried alongside but is not written to the JSON.
     */
    class Select {
        int id;
        int quantity;
        /**
         * A value of -1 means there is no sub-option, and makeSelectOption then emits an empty
         * select_options array.
         */
        int option_id = -1;
        /**
         * Default display name used when a constructor is not given one.
         */
        String option_name = "선택안함";
        int catId;
        int price;

        public Select(int id, int quantity) {
            this.id = id;
            this.quantity = quantity;
        }

        public Select(int id, int quantity, int option_id) {
            this.id = id;
            this.quantity = quantity;
            this.option_id = option_id;
        }

        /**
         * The only constructor that sets the name directly. The callers here assign option_name
         * after building with the shorter constructors instead.
         */
        public Select(int id, int quantity, int option_id, String option_name) {
            this.id = id;
            this.quantity = quantity;
            this.option_id = option_id;
            this.option_name = option_name;
        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs on both axes, so the result is the view's own desired
     * height. That makes it usable on freshly inflated views that are not yet laid out, such as
     * the sample rows.
     */
    private int getHeightOfView(View view) {
        view.measure(0,0);
        int height = view.getMeasuredHeight();
        return height;
    }

    /**
     * Builds the cart JSON with the cnt key and picks the authenticated or anonymous addCartOption
     * overload by login state. It enqueues the call through APIHelper with 3 as the retry
     * argument.
     */
    private void goCart() {
        String carts = makeSelectOption(true, "");
        if(carts == null || carts.isEmpty())
            return;

        String uuid = Api.getUUID(getContext());
        final UserInfo user = UserInfo.get(getContext());

        Call<CartsResult> call;

        // A valid user sends provider, user id and token. Otherwise only the device id, app
        // version and market are sent.
        if (user.isValid()) {
            call = RestClient.getClient().addCartOption(uuid, carts, user.provider, user.userId, user.accessToken, Api.getVersion(getContext()), Api.app_market);
        } else {
            call = RestClient.getClient().addCartOption(uuid, carts, Api.getVersion(getContext()), Api.app_market);
        }
        APIHelper.enqueueWithRetry(call, 3, new Callback<CartsResult>() {
            @Override
            public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                // Success needs both an HTTP success and success set in the body. An HTTP error or
                // a transport failure shows a fixed alert, while a body with success false shows
                // its err_msg.
                if (response.isSuccessful()) {
                    final CartsResult cr = response.body();
                    if (cr != null && cr.success) {
                        APIHelper.SUCCESS(call);

                        // The stored cart count becomes the number of carts returned by the
                        // server, then the option panel is hidden.
                        user.setCart(cr.data.carts.size());
                        ll_option.setVisibility(View.GONE);

                        if (object instanceof PurchaseMain) {
                            ((PurchaseMain) object).addCartAnimationStart();

                            // The item count is the sum of quantities over all selected entries.
                            // Example: rows of 2 and 3 report 5 to analytics.
                            int pCount = 0;
                            for(int i = 0; i < selectList.size(); i++) {
                                pCount = pCount + selectList.get(i).quantity;
                            }
                            FAUtil.getInstance().sendFA_add_to_cart(String.valueOf(product.id), product.name, "", "장바구니", "", product.price, pCount, option_total_price, "KRW", Api.search_term);
                            FBUtil.getInstance().FB_addToCart(String.valueOf(product.id), product.price);
                        } else if(object instanceof ProductDetailFragment) {
                            ((ProductDetailFragment) object).showCartAddTooltip();
                        }

                    } else {
                        APIHelper.FAIL(call);
                        // When the body is null there is nothing to show, so only the failure is
                        // recorded.
                        if (getContext() != null && cr != null)
                            PMDialog.showAlert_P_single(getContext(), cr.err_msg, "확인");
                    }
                } else {
                    APIHelper.FAIL(call);
                    if (getContext() != null)
                        PMDialog.showAlert_P_single(getContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", "확인");
                }

            }

            @Override
            public void onFailure(Call<CartsResult> call, Throwable t) {
                APIHelper.FAIL(call);
                if (getContext() != null)
                    PMDialog.showAlert_P_single(getContext(), "장바구니에 담는 중 오류가 발생하였습니다.\n다시 시도해 주시요.", "확인");
            }
        });

    }

    /**
     * Closes the sheet even if the host's state is already saved, then clears the host's click
     * flag. The host must be a ProductDetailFragment here.
     */
    public void reset_bottom() {
        dismissAllowingStateLoss();
        ((ProductDetailFragment) object).isClickInDetail = false;
    }

    /**
     * Purchase when the host is not a PurchaseMain: it builds JSON with the quantity key and no
     * impression. A logged-in user either gets a sold-out alert or has the JSON passed to the
     * host's onPurchase before the sheet closes, and a guest is sent to login.
     */
    private void goPurchase_redirect() {
        String carts = makeSelectOption(false, "");
        if(carts == null || carts.isEmpty())
            return;

        UserInfo user = UserInfo.get(getContext());
        if (user.isValid()) {

            // A sold-out product only clears the host's click flag, so the host can be tapped
            // again. The sheet stays open.
            if (isSoldOut()) {
                if (getContext() != null)
                    PMDialog.showAlert_P_single(getContext(), "해당 상품 옵션은 품절입니다.\n확인 후 다시 주문해 주세요.", "확인");
                ((ProductDetailFragment) object).isClickInDetail = false;
            } else {
                ((ProductDetailFragment) object).onPurchase(carts);
                reset_bottom();
            }
        } else {
            Api.showLogin(getActivity(), "p_detail", product.name);
        }
    }

    /**
     * Purchase when the host is a PurchaseMain: the host's impression is stamped on every item as
     * add_from and saved through Api. For a logged-in user a SHOP_ORDER Recipe is built with the
     * JSON and the current total.
     */
    private void goPurchase() {
        String impression = ((PurchaseMain) object).getImpression();
        String carts = makeSelectOption(false, impression);

        if(carts == null || carts.isEmpty())
            return;

        UserInfo user = UserInfo.get(getContext());
        if (user.isValid()) {

            // The recipe carries the same JSON, total and impression that the next purchase screen
            // receives through setNextItem.
            Recipe recipe = new Recipe(Recipe.ContentType.SHOP_ORDER);
            recipe.products_options = carts;
            recipe.totalPrice = option_total_price;
            recipe.impression = impression;
            Api.setP_purchase_imp(impression);

            // Api.initCarts runs before the sold-out check, so it runs whether or not the order
            // proceeds.
            Api.initCarts();

            // Sold out: alert and reset the host's click flag. Otherwise the recipe is handed to
            // the host and its bottom button is hidden. The sheet is dismissed in both cases.
            if (isSoldOut()) {
                if (getContext() != null)
                    PMDialog.showAlert_P_single(getContext(), "해당 상품 옵션은 품절입니다.\n확인 후 다시 주문해 주세요.", "확인");
                ((PurchaseMain) object).isClickInDetail = false;
            } else {
                ((PurchaseMain) object).setNextItem(recipe);
                ((PurchaseMain) object).bottom_button_p.setVisibility(View.GONE);
            }
            dismiss();
        } else {
            Api.showLogin(getActivity(), "p_detail", product.name);
        }

        // Reached on every call that got past the empty-selection check, whether or not the user
        // is logged in.
        Api.p1 = "";
        Api.p2 = "";
        Api.p3 = "";

    }

    /**
     * Serializes selectList to a JSON array, or returns null when nothing is selected. The cart
     * uses the key cnt and purchase uses quantity. An entry such as Select(12, 2, 40) for the cart
     * becomes {"id":12,"cnt":2,"select_options":[{"id":40}],"add_from":""}.
     */
    private String makeSelectOption(boolean isCart, String impression) {
        if(selectList == null || selectList.size() == 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();

        for(int i = 0; i < selectList.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", selectList.get(i).id);
                if(isCart) {
                    jsonObject.put("cnt", selectList.get(i).quantity);
                } else {
                    jsonObject.put("quantity", selectList.get(i).quantity);
                }

                JSONArray jsonArray2 = new JSONArray();

                // A sub-option adds a single {"id": option_id} object. With -1 the array is sent
                // empty, not left out.
                if(selectList.get(i).option_id != -1) {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("id", selectList.get(i).option_id);
                    jsonArray2.put(jsonObject2);
                }
                jsonObject.put("select_options", jsonArray2);
                jsonObject.put("add_from", impression);

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * A product quantity of 0 or less counts as sold out. Option and sub-option quantities are not
     * checked here.
     */
    boolean isSoldOut() {
        return product.quantity > 0 ? false : true;
    }
}
