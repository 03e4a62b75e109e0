/*
 * Runs a bottom-sheet dialog where the user picks a product option and quantity, then adds it to
 * the cart, buys it, or hands the choice back to a RedirectActivity as a result. One of the init
 * overloads must be called before the sheet is shown. onCreateView then builds one of two layouts:
 * a quantity stepper when there is at most one option, or a drop-down list of options when there
 * are more. Either path fills selectList and the p_* fields. makeSelectOption turns selectList
 * into the JSON string that goCart, goPurchase and goPurchase_redirect send on. Progress is
 * reported to the host through mHandler as Message codes 0 and 1.
 */
package com.bradeno.wifetable.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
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
import com.bradeno.wifetable.ui.WebImageView;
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
 * The sheet's state lives in fields that the click listeners built in onCreateView read and write.
 * That state is the open and closed flags, the current price and count, and selectList, so the
 * listeners only behave correctly while they share one instance.
 */
public class MultiOptionFragment_style_tag extends BottomSheetDialogFragment {
    public final int SHOP_PURCHASE = 700;
    /**
     * Passed as the result code to RedirectActivity.setResult when the selection is handed back
     * from bottom_btn_inner_layout.
     */
    private int SEARCH_PRODUCT_TAG = 10000;

    /**
     * The host screen. The purchase button casts it to PurchaseMain or, in any other case, to
     * ProductDetailFragment. The cart success path branches on the same two types.
     */
    Object object;

    /**
     * Set only by the Context/Handler overload of init. The return-selection listener casts it to
     * RedirectActivity, and mContext also supplies the drawables for the option title row.
     */
    private Context mContext;
    /**
     * Receives what = 0 whenever an option becomes selected and what = 1 when the outside area
     * fl_hide is tapped. It is only assigned by the third init overload, so that overload is
     * needed for those messages to be sent.
     */
    private Handler mHandler;

    Product product;
    ProductDetail productDetail;
    List<ProductOption> productOptions;

    YoutubePlayerView youtubePlayerView;
    List<ProductExoplayer> arr_productExoplayer = new ArrayList<>();

    private LinearLayout fl_hide;
    private LinearLayout ll_whole;
    private LinearLayout bottom_btn_inner_layout;
    private LinearLayout ll_option;
    private LinearLayout ll_no_option;
    private LinearLayout ll_option_1;
    private LinearLayout ll_option_2;
    private LinearLayout ll_option_selected_option_list;
    private LinearLayout ll_total_price;
    private LinearLayout option_1_title_container;
    private LinearLayout option_2_title_container;
    private LinearLayout option_1_row_container;
    private LinearLayout option_2_row_container;
    private ScrollView option_1_scrollview;
    private ScrollView option_2_scrollview;
    private TextView total_price;
    private LinearLayout btn_minus;
    private LinearLayout btn_plus;
    private TextView tv_sigle_p_count;
    private TextView no_option_total_price;
    private TextView no_option_title;
    private WebImageView no_option_img;

    private LinearLayout btn_cart;
    private LinearLayout btn_purchase;
    private TextView tv_btn_cart;
    private TextView tv_btn_purchase;

    private LinearLayout btn_cancel;

    // 활성화 추가 옵션
    boolean bSingleOption = false;
    /**
     * True until the first option title is opened. The option rows are inflated on that first
     * opening only, so later taps just show and hide the same rows.
     */
    boolean isOpen_1_isFirst = true;
    /**
     * isOpen_1 and isOpen_2 track which option list is expanded. Opening one always clears the
     * other, so at most one list is visible.
     */
    boolean isOpen_1 = false;
    boolean isOpen_2 = false;
    /**
     * Becomes true once any first-level option row is tapped. It unlocks the second-level title
     * and switches the first arrow from red to plain icons.
     */
    boolean isSelected_first_option = false;
    /**
     * Set when four or more selected rows are listed. While it is set, ll_whole is pinned to
     * container_height when lists close and returned to WRAP_CONTENT when a list opens.
     */
    boolean isHeightLimit = false;
    int container_height;
    int child_height = 0;

    /**
     * The price used for the purchase Recipe and for the analytics events. In single mode it is
     * the unit price times single_p_count. In list mode it is the chosen option's price.
     */
    int option_total_price = 0;
    /**
     * Quantity in single-option mode. The minus button keeps it at 1 or more.
     */
    int single_p_count = 1;

    /**
     * The current selection, one Select per product option id with its quantity. makeSelectOption
     * serializes it, and an empty list makes every cart and purchase path do nothing.
     */
    List<Select> selectList = new ArrayList<Select>();

    /**
     * p_id through price are the values returned by the getters. The return-selection button reads
     * them into its Intent. They are written by the single-option setup and by buttonEvent.
     */
    private int p_id;
    private int p_option_id;
    private int price;
    private String p_name;
    private String p_option_name;
    /**
     * Keyed by option id with the id's text as value. It is filled on each row tap and not read in
     * this class.
     */
    HashMap<Integer, String> map_selected = new HashMap<>();

    /**
     * Becomes true once an option has been chosen in either mode. It is exposed through
     * get_is_select_option.
     */
    private boolean is_select_option = false;

    public static MultiOptionFragment_style_tag getInstance() {
        return new MultiOptionFragment_style_tag();
    }

    /**
     * Also takes the video players, so the purchase button can pause them. This overload leaves
     * mContext and mHandler unset.
     */
    public void init(Object object, Product product, ProductDetail productDetail, List<ProductOption> productOptions, YoutubePlayerView youtubePlayerView, List<ProductExoplayer> arr_productExoplayer) {
        this.object = object;
        this.product = product;
        this.productDetail = productDetail;
        this.productOptions = productOptions;
        this.youtubePlayerView = youtubePlayerView;
        this.arr_productExoplayer = arr_productExoplayer;
    }

    /**
     * Leaves youtubePlayerView null and arr_productExoplayer as its empty default. The purchase
     * button then pauses nothing.
     */
    public void init(Object object, Product product, ProductDetail productDetail, List<ProductOption> productOptions) {
        this.object = object;
        this.product = product;
        this.productDetail = productDetail;
        this.productOptions = productOptions;
    }

    /**
     * The only overload that sets mContext and mHandler, which the option-selection and fl_hide
     * paths send messages through.
     */
    public void init(Context context, Object object, Handler handler, Product product, ProductDetail productDetail, List<ProductOption> productOptions) {
        this.mContext = context;
        this.object = object;
        this.mHandler = handler;
        this.product = product;
        this.productDetail = productDetail;
        this.productOptions = productOptions;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the option area's space in the layout while hiding it.
     */
    public void visibleOption() {
        ll_option.setVisibility(View.VISIBLE);
    }

    public void invisibleOption() {
        ll_option.setVisibility(View.INVISIBLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The listener runs when the dialog appears, because the bottom-sheet view exists only
        // then.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Removing the CoordinatorLayout behavior detaches the sheet from
                // BottomSheetBehavior, so its position comes from bottom gravity instead of drag
                // and peek states.
                View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                params.setBehavior(null);
                params.gravity = Gravity.BOTTOM;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before onCreateDialog builds the dialog, for the theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheet_unlisted);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up every view first, because the option branches below refer to views from both
        // layouts. Then it picks a mode from the option count and wires the close, cart and
        // purchase buttons in all cases.
        View rootView = inflater.inflate(R.layout.fragment_multi_option_style, container, false);

        ll_option = rootView.findViewById(R.id.ll_option);
        fl_hide = (LinearLayout) rootView.findViewById(R.id.fl_hide);
        ll_whole = (LinearLayout) rootView.findViewById(R.id.ll_whole);

        // 옵션 여부에 따라 화면 변화
        ll_no_option = rootView.findViewById(R.id.ll_no_option);
        ll_option_1 = rootView.findViewById(R.id.ll_option_1);

        // 1차 옵션
        option_1_title_container = (LinearLayout) rootView.findViewById(R.id.option_1_title_container);
        option_1_scrollview = (ScrollView) rootView.findViewById(R.id.option_1_scrollview);
        option_1_row_container = (LinearLayout) rootView.findViewById(R.id.option_1_row_container);

        // 2차 옵션
        ll_option_2 = rootView.findViewById(R.id.ll_option_2);
        option_2_title_container = (LinearLayout) rootView.findViewById(R.id.option_2_title_container);
        option_2_scrollview = (ScrollView) rootView.findViewById(R.id.option_2_scrollview);
        option_2_row_container = (LinearLayout) rootView.findViewById(R.id.option_2_row_container);

        // 선택된 옵션 목록
        ll_option_selected_option_list = (LinearLayout) rootView.findViewById(R.id.ll_option_selected_option_list);

        // 총 가격
        ll_total_price = (LinearLayout) rootView.findViewById(R.id.ll_total_price);
        total_price = (TextView) rootView.findViewById(R.id.total_price);
        tv_sigle_p_count = (TextView) rootView.findViewById(R.id.tv_sigle_p_count);

        no_option_total_price = (TextView) rootView.findViewById(R.id.no_option_total_price);
        no_option_title = (TextView) rootView.findViewById(R.id.no_option_title);

        btn_cart = (LinearLayout) rootView.findViewById(R.id.btn_cart);
        btn_purchase = (LinearLayout) rootView.findViewById(R.id.btn_purchase);

        tv_btn_cart = (TextView) rootView.findViewById(R.id.tv_btn_cart);
        tv_btn_purchase = (TextView) rootView.findViewById(R.id.tv_btn_purchase);

        no_option_img = (WebImageView) rootView.findViewById(R.id.no_option_img);

        // 닫기
        btn_cancel = (LinearLayout) rootView.findViewById(R.id.btn_cancel);

        bottom_btn_inner_layout = rootView.findViewById(R.id.bottom_btn_inner_layout);

        // With a null option list neither layout is configured. The fl_hide, cart and purchase
        // listeners below are still attached.
        if(productOptions != null) {
            if (productOptions.size() > 1) {
                // 2차 옵션 초기화
                bSingleOption = false;
                // A disabled view does not deliver clicks, so in list mode the return-selection
                // listener fires only after a row tap enables it.
                bottom_btn_inner_layout.setEnabled(false);
            } else {
                // 1차 옵션만 있는 경우
                bSingleOption = true;
                bottom_btn_inner_layout.setEnabled(true);
                bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primary));
            }

            // Packs the current selection into an Intent and returns it to the hosting
            // RedirectActivity. The getters read the p_* fields, so it sends whatever the last
            // selection wrote.
            bottom_btn_inner_layout.setOnClickListener((v)->{
                Intent intent = new Intent();
                intent.putExtra("type", "product_search");
                intent.putExtra("p_id", getP_id());
                intent.putExtra("p_name", getP_name());

                intent.putExtra("p_option_name", getP_option_name());

                intent.putExtra("p_option_id", getP_option_id());

                intent.putExtra("p_price", getPrice());

                ((RedirectActivity) mContext).setResult(SEARCH_PRODUCT_TAG, intent);
                ((RedirectActivity) mContext).onBackPressed();
            });

            // Single mode covers a list of size 0 or 1. It reads element 0 as the only purchasable
            // option.
            if(bSingleOption) {
                // 바로 구매 가능
                Select select = new Select(productOptions.get(0).id, 1);
                selectList.add(select);

                p_id = product.id;
                p_option_id = select.id;

                no_option_title.setText(product.name);
                no_option_img.loadImage(Api.getThumbImgArray(product.img));
                // Sets the price and the p_* fields immediately, because in this mode nothing else
                // has to be chosen before buying or returning.
                option_total_price = product.price;
                no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price)));

                p_name = product.name;
                p_option_name = "";
                price = product.price;

                is_select_option = true;
                // The host is told a selection exists with what = 0, the same signal buttonEvent
                // sends in list mode.
                Message message1 = new Message();
                message1.what = 0;
                mHandler.sendMessage(message1);


                btn_cancel.setOnClickListener((v) -> {
                    dismissAllowingStateLoss();
                });

                btn_minus = (LinearLayout) rootView.findViewById(R.id.btn_minus);
                btn_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the count at 1 or more. At 1 the tap is ignored, and the button
                        // was already dimmed by the previous step.
                        if(single_p_count < 2)
                            return;

                        single_p_count--;

                        tv_sigle_p_count.setText(String.valueOf(single_p_count));
                        // The shown total is the unit price times the count, for example 12000 × 3
                        // = 36000. option_total_price is kept equal to it.
                        no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price * single_p_count)));
                        option_total_price = product.price * single_p_count;
                        // Dims the minus button once it can go no lower. The plus handler restores
                        // full opacity.
                        if (single_p_count == 1)
                            btn_minus.setAlpha(0.2f);

                        // selectList is rebuilt rather than edited, so it always holds exactly one
                        // Select carrying the current count.
                        selectList.clear();
                        Select select1 = new Select(productOptions.get(0).id, single_p_count);
                        selectList.add(select1);
                    }
                });

                btn_plus = (LinearLayout) rootView.findViewById(R.id.btn_plus);
                btn_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no upper bound here. Stock is only checked later, by isSoldOut,
                        // against product.quantity.
                        single_p_count++;
                        tv_sigle_p_count.setText(String.valueOf(single_p_count));
                        option_total_price = product.price * single_p_count;
                        no_option_total_price.setText(Api.makeStringComma2(String.valueOf(product.price * single_p_count)));
                        if (single_p_count > 1)
                            btn_minus.setAlpha(1f);

                        selectList.clear();
                        Select select1 = new Select(productOptions.get(0).id, single_p_count);
                        selectList.add(select1);

                    }
                });

                // Shows the no-option panel and hides both option lists.
                ll_no_option.setVisibility(View.VISIBLE);
                ll_option_1.setVisibility(View.GONE);
                ll_option_2.setVisibility(View.GONE);

            } else {
                // 하위 옵션 있는 경우
                // 1차 옵션 노출
                ll_no_option.setVisibility(View.GONE);
                ll_option_1.setVisibility(View.VISIBLE);

                // Builds the first drop-down header. Its arrow starts red and pointing down to
                // mark that nothing is chosen yet.
                final View row_container_option_1_title_layout = inflater.inflate(R.layout.multi_option_select_list_row_style, option_1_title_container, false);
                final TextView tv_multi_option_list_row = (TextView) row_container_option_1_title_layout.findViewById(R.id.tv_multi_option_list_row);
                tv_multi_option_list_row.setText("옵션을 선택해주세요");

                final ImageView iv_direction = (ImageView) row_container_option_1_title_layout.findViewById(R.id.iv_direction);
                iv_direction.setImageResource(R.drawable.icon_down_red);

                final View row_container_option_2_title_layout = inflater.inflate(R.layout.multi_option_select_list_row_style, option_2_title_container, false);
                final ImageView iv_direction_2 = (ImageView) row_container_option_2_title_layout.findViewById(R.id.iv_direction);

                // Tints the second header's arrow grey, because the second list stays locked until
                // a first-level option is chosen.
                iv_direction_2.getDrawable().setColorFilter(getResources().getColor(R.color.recipe_more_border), PorterDuff.Mode.SRC_IN);

                LinearLayout ll_multi_option_select_list_row = (LinearLayout) row_container_option_1_title_layout.findViewById(R.id.ll_multi_option_select_list_row);
                LinearLayout border_line_option_1_title = (LinearLayout) row_container_option_1_title_layout.findViewById(R.id.border_line_option_1_title);
                // 1차 옵션 선택전 비활성
                if (ll_option_selected_option_list.getChildCount() == 0) {
                    btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_grey_cart_block));
                    tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.cart_block));
                    btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_purchase_bg_block));
                    tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }

                option_1_title_container.addView(row_container_option_1_title_layout);
                // Toggles the first list. Opening it hides the second list and the total. Closing
                // it shows the total again if something is selected.
                option_1_title_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isOpen_1) {
                            // 열림(option1)
                            isOpen_1 = true;
                            isOpen_2 = false;

                            option_1_scrollview.setVisibility(View.VISIBLE);
                            option_2_scrollview.setVisibility(View.GONE);
                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                            ll_total_price.setVisibility(View.GONE);

                            // While the height is capped, the whole area is released to
                            // WRAP_CONTENT so the open list is not clipped.
                            if (isHeightLimit) {
                                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                ll_whole.setLayoutParams(rlp);
                            }

                            // 이미 첫번째 옵션을 선택한 경우 위 화살표로 변경
                            if (isSelected_first_option) {
                                iv_direction.setImageResource(R.drawable.icon_up);
                            } else {
                                iv_direction.setImageResource(R.drawable.icon_up_red);
                            }

                            iv_direction_2.getDrawable().setColorFilter(getResources().getColor(R.color.recipe_more_border), PorterDuff.Mode.SRC_IN);

                            ll_multi_option_select_list_row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_937062_no_bottom));
                        } else {
                            // 닫힘(option 1)
                            isOpen_1 = false;
                            isOpen_2 = false;

                            // Closing restores the capped height computed at the last row tap.
                            if (isHeightLimit) {
                                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                rlp.height = container_height;
                                ll_whole.setLayoutParams(rlp);
                            }

                            option_1_scrollview.setVisibility(View.GONE);
                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                            if (ll_option_selected_option_list.getChildCount() > 0)
                                ll_total_price.setVisibility(View.VISIBLE);

                            iv_direction.setImageResource(R.drawable.icon_down_red);

                            ll_multi_option_select_list_row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_recipe_more));
                        }

                        // Inflates the option rows only on the first opening. The flag is cleared
                        // before the loop, so a rebuild never adds duplicate rows.
                        if (isOpen_1_isFirst) {

                            // 첫번째 오픈된 경우에만 차일드로 옵션 뽑아냄
                            isOpen_1_isFirst = false;

                            // Lists with more than seven options get a fixed-height scroll area
                            // sized from one measured row. A 100 px row gives 100 × 8 − 100 × 0.2
                            // = 780 px, about 7.8 rows, so a partly cut row shows there is more to
                            // scroll.
                            if (productOptions.size() > 7) {
                                // 높이 제한
                                // 7개 초과인 경우 스크롤 처리
                                final View row_option_1_container = inflater.inflate(R.layout.multi_option_select_list_row_item, option_1_row_container, false);
                                int child_height = (int) ((getHeightOfView(row_option_1_container) * 8) - (getHeightOfView(row_option_1_container) * 0.2));

                                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) option_1_scrollview.getLayoutParams();
                                rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                rlp.height = child_height;
                                option_1_scrollview.setLayoutParams(rlp);
                            }

                            // The counter picks the row background. With three options, row 1 uses
                            // the first layout, row 2 the middle one, and row 3, whose counter
                            // equals the size, the last one.
                            int option_1_loop_count = 1;
                            for (final ProductOption productOption : productOptions) {

                                View row_container_option_1_layout;
                                if (option_1_loop_count == 1) {
                                    row_container_option_1_layout = inflater.inflate(R.layout.multi_option_select_list_row_item_first, option_1_row_container, false);
                                } else {
                                    if (productOptions.size() == option_1_loop_count) {
                                        row_container_option_1_layout = inflater.inflate(R.layout.multi_option_select_list_row_item_last, option_1_row_container, false);
                                    } else {
                                        row_container_option_1_layout = inflater.inflate(R.layout.multi_option_select_list_row_item, option_1_row_container, false);
                                    }
                                }

                                TextView option_1_title_txt = ((TextView) row_container_option_1_layout.findViewById(R.id.tv_item));
                                option_1_title_txt.setText(productOption.name);

                                TextView option_1_price_txt = ((TextView) row_container_option_1_layout.findViewById(R.id.tv_price));
                                option_1_price_txt.setText(Api.makeStringComma2(String.valueOf(productOption.price)));

                                option_1_row_container.addView(row_container_option_1_layout);

                                ++option_1_loop_count;

                                // Tapping a row makes that option the single selection at quantity
                                // 1. It rebuilds the selected-row list, enables the return button,
                                // closes the lists and shows the total.
                                row_container_option_1_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        isOpen_1 = false;

                                        isSelected_first_option = true;

                                        iv_direction.setImageResource(R.drawable.icon_down);

                                        final View option_selected_item_layout = inflater.inflate(R.layout.selected_option_item_style, ll_option_selected_option_list, false);
                                        // Tags the selected row with the option id in text form.
                                        option_selected_item_layout.setTag(String.valueOf(productOption.id));

                                        map_selected.put(productOption.id, String.valueOf(productOption.id));

                                        ll_option_selected_option_list.setVisibility(View.VISIBLE);

                                        // The total becomes the option's unit price, because the
                                        // quantity here is always 1.
                                        option_total_price = productOption.price;

                                        selectList.clear();
                                        selectList.add(new Select(productOption.id, 1));

                                        total_price.setText(Api.makeStringComma2(String.valueOf(option_total_price)));

                                        // Clearing before adding keeps the selected-row list to
                                        // one entry, matching the one Select in selectList.
                                        ll_option_selected_option_list.removeAllViews();
                                        ll_option_selected_option_list.addView(option_selected_item_layout, 0);

                                        bottom_btn_inner_layout.setEnabled(true);
                                        bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primary));

                                        // Measures the header now, because the height cap below is
                                        // built from it.
                                        int option_1_title_height = getHeightOfView(option_1_title_container);

                                        // The cap applies only when four or more selected rows
                                        // exist. In that case the container is sized to show the
                                        // header plus about three and three-quarter rows.
                                        if (ll_option_selected_option_list.getChildCount() < 4) {
                                            isHeightLimit = false;
                                        } else {
                                            isHeightLimit = true;

                                            int display_selected_options = 4;

                                            int height_of_selected = 0;
                                            int last_child_not_show_height = 0;
                                            // Adds up the heights of the first four selected rows
                                            // and records a quarter of the fourth. That amount is
                                            // cut off so the last visible row looks clipped.
                                            for (int i = 0; i < display_selected_options; i++) {
                                                int child_height = getHeightOfView(ll_option_selected_option_list.getChildAt(i));
                                                height_of_selected += child_height;

                                                if (i == (display_selected_options - 1)) {
                                                    last_child_not_show_height = (int) (child_height * 0.25);
                                                }
                                            }

                                            // For example, a 120 px header and four 150 px rows
                                            // give 120 + 600 − 37 = 683 px, since 150 × 0.25 =
                                            // 37.5 is truncated to 37.
                                            container_height = option_1_title_height + height_of_selected - last_child_not_show_height;

                                            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                            rlp.height = container_height;
                                            ll_whole.setLayoutParams(rlp);
                                        }

                                        // Fills the selected row's views and wires its cancel
                                        // button. It also writes the p_* fields and notifies the
                                        // handler.
                                        buttonEvent(option_selected_item_layout, productOption);

                                        isOpen_1 = false;

                                        option_1_scrollview.setVisibility(View.GONE);
                                        option_2_scrollview.setVisibility(View.GONE);
                                        ll_multi_option_select_list_row.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_round_recipe_more));

                                        ll_total_price.setVisibility(View.VISIBLE);

                                        // Switches the cart and purchase buttons to their active
                                        // styling now that a row is listed.
                                        if (ll_option_selected_option_list.getChildCount() > 0) {
                                            btn_cart.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primay_1_white_no_ripple));
                                            tv_btn_cart.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                            btn_purchase.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_primary_new));
                                            tv_btn_purchase.setTextColor(ContextCompat.getColor(getContext(), R.color.TextColorB));
                                        }
                                    }
                                });

                                // Toggles the second-level list in the same way the first header
                                // does. It hides the selected rows and the total while the list is
                                // open.
                                option_2_title_container.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The second list stays closed until a first-level option
                                        // has been chosen.
                                        if (!isSelected_first_option) {
                                            return;
                                        }

                                        // Opening shows the second scroll area, turns the first
                                        // arrow plain and the second red and up, and releases a
                                        // capped height.
                                        if (!isOpen_2) {
                                            // 열림(option2)
                                            iv_direction.setImageResource(R.drawable.icon_down);
                                            iv_direction_2.setImageResource(R.drawable.icon_up_red);

                                            isOpen_1 = false;
                                            isOpen_2 = true;

                                            option_1_scrollview.setVisibility(View.GONE);
                                            option_2_scrollview.setVisibility(View.VISIBLE);
                                            ll_option_selected_option_list.setVisibility(View.GONE);

                                            ll_total_price.setVisibility(View.GONE);

                                            if (isHeightLimit) {
                                                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                ll_whole.setLayoutParams(rlp);
                                            }
                                        } else {
                                            // 닫힘(option 2)
                                            isOpen_1 = false;
                                            isOpen_2 = false;

                                            option_1_scrollview.setVisibility(View.GONE);
                                            option_2_scrollview.setVisibility(View.GONE);
                                            ll_option_selected_option_list.setVisibility(View.VISIBLE);
                                            // 화살표 아이콘을 닫기로 변경하기
                                            iv_direction_2.setImageResource(R.drawable.icon_down_red);

                                            ll_total_price.setVisibility(View.VISIBLE);

                                            // Closing puts the height cap back if one is active,
                                            // as the first header does.
                                            if (isHeightLimit) {
                                                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ll_whole.getLayoutParams();
                                                rlp.height = container_height;
                                                ll_whole.setLayoutParams(rlp);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        // Tapping outside the content sends what = 1 to the host before dismissing.
        fl_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);

                dismissAllowingStateLoss();
            }
        });


        // 장바구니 버튼
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is checked first. Sold-out is checked before login, so a
                // signed-out user sees the sold-out alert before being asked to log in. goCart
                // builds the JSON again itself.
                String isSelectOption = makeSelectOption(true, "");
                if (isSelectOption == null || isSelectOption.isEmpty()) {
                } else {// 추가
                    if (isSoldOut()) {
                        if (getContext() != null) {
                            PMDialog.showAlert_P_single(getContext(), "해당 상품 옵션은 품절입니다.\n 나중에 시도해 주세요", "확인");
                        }
                    } else {
                        if (UserInfo.get(getContext()).isValid()) {
                            goCart();
                        } else {
                            Api.showLogin(getContext());
                        }
                    }
                }
            }
        });

        // 바로 구매 버튼
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host type decides the purchase route. PurchaseMain goes to the in-place
                // payment flow, and any other host is cast to ProductDetailFragment.
                if (object instanceof PurchaseMain) {
                    goPurchase();
                } else {
                    goPurchase_redirect();
                }

                // The checkout-start event is sent after either route, even when that route
                // stopped early because nothing was selected.
                FAUtil.getInstance().sendFA_begin_checkout(option_total_price, "KRW");

                // Pauses any video players passed in through init, so playback does not continue
                // behind the purchase flow.
                if(youtubePlayerView != null)
                    youtubePlayerView.pause();
                if(arr_productExoplayer != null)
                    for(int i = 0 ; i < arr_productExoplayer.size() ; i ++) arr_productExoplayer.get(i).pauseExoPlayer();

            }
        });

        return rootView;
    }

    /**
     * These getters expose the last selection for the return Intent and for the host. Before any
     * selection they return the field defaults.
     */
    public int getP_id() {
        return p_id;
    }

    public int getP_option_id() {
        return p_option_id;
    }

    public String getP_option_name() {
        return p_option_name;
    }

    public String getP_name() {
        return p_name;
    }

    public int getPrice() {
        return price;
    }

    public boolean get_is_select_option() {
        return is_select_option;
    }

    /**
     * Closes the sheet with dismissAllowingStateLoss, so it can be called after the host has saved
     * its state.
     */
    public void reset_bottom() {
        dismissAllowingStateLoss();
    }

    /**
     * Purchase route for a ProductDetailFragment host. The quantity JSON, with the quantity key
     * and no impression, is passed to onPurchase, and the sheet then closes. A sold-out product
     * clears the host's isClickInDetail flag so it can be tapped again.
     */
    private void goPurchase_redirect(){
        String isSelectOption = makeSelectOption(false, "");
        if (isSelectOption == null || isSelectOption.isEmpty()) {
        } else {
            if (UserInfo.get(getContext()).isValid()) {
                if (isSoldOut()) {
                    if (getContext() != null) {
                        PMDialog.showAlert_P_single(getContext(), "해당 상품 옵션은 품절입니다.\n확인 후 다시 주문해 주세요.", "확인");
                    }
                    ((ProductDetailFragment)object).isClickInDetail = false;
                } else {
                    ((ProductDetailFragment)object).onPurchase(isSelectOption);
                    reset_bottom();
                }
            } else {
                // A signed-out user gets the login screen with the product name as context. The
                // sheet stays open.
                Api.showLogin(getActivity(), "p_detail", product.name);
            }
        }
    }

    /**
     * Purchase route for a PurchaseMain host. It tags the order JSON with the host's impression,
     * stores that impression in Api, and hands a SHOP_ORDER Recipe to setNextItem. The cart data
     * is reset before the sold-out check, and the sheet is dismissed whether or not the product is
     * sold out.
     */
    private void goPurchase() {
        String imp = ((PurchaseMain)object).getImpression();

        String isSelectOption = makeSelectOption(false, imp);
        if (isSelectOption == null || isSelectOption.isEmpty()) {
        } else {
            if (UserInfo.get(getContext()).isValid()) {
                // The Recipe carries the serialized options, option_total_price and the impression
                // that setNextItem receives.
                Recipe item = new Recipe(Recipe.ContentType.SHOP_ORDER);
                item.products_options = isSelectOption;

                item.totalPrice = option_total_price;
                item.impression = imp;
                Api.setP_purchase_imp(imp);

                // 장바구니 데이터 초기화
                Api.initCarts();

                // When sold out, the host's isClickInDetail is reset and no Recipe is handed over.
                // The dismiss below still runs.
                if (isSoldOut()) {
                    if (getContext() != null) {
                        PMDialog.showAlert_P_single(getContext(), "해당 상품 옵션은 품절입니다.\n확인 후 다시 주문해 주세요.", "확인");
                    }
                    ((PurchaseMain)object).isClickInDetail = false;
                } else {
                    // 1. 결제화면으로 이동
                    ((PurchaseMain)object).setNextItem(item);
                    ((PurchaseMain)object).bottom_button_p.setVisibility(View.GONE);
                }
                // 2. dismiss()
                dismiss();
            } else {
                Api.showLogin(getActivity(), "p_detail", product.name);
            }
            // Cleared whenever a selection exists, whether or not the user was logged in.
            Api.p1 = "";
            Api.p2 = "";
            Api.p3 = "";
        }
    }

    /**
     * Adds the selection to the server cart with the count key. On success it stores the new cart
     * size in UserInfo, hides the option area, and runs the host's follow-up: an animation and
     * analytics for PurchaseMain, a tooltip for ProductDetailFragment.
     */
    private void goCart() {

        String isSelectOption = makeSelectOption(true, "");
        if (isSelectOption == null || isSelectOption.isEmpty()) {
        } else {

            String uuid = Api.getUUID(getContext());
            final UserInfo userInfo = UserInfo.get(getContext());

            Call<CartsResult> call = null;

            // Logged-in users send their provider, id and token. Others are identified only by the
            // device UUID.
            if (userInfo.isValid())
                call = RestClient.getClient().addCartOption(uuid, isSelectOption, userInfo.provider, userInfo.userId, userInfo.accessToken, Api.getVersion(getContext()), Api.app_market);
            else
                call = RestClient.getClient().addCartOption(uuid, isSelectOption, Api.getVersion(getContext()), Api.app_market);

            // The call is queued through APIHelper with a retry count of 3. The callback reports
            // each outcome to APIHelper as SUCCESS or FAIL.
            APIHelper.enqueueWithRetry(call, 3, new Callback<CartsResult>() {
                @Override
                public void onResponse(Call<CartsResult> call, Response<CartsResult> response) {
                    if (response.isSuccessful()) {
                        CartsResult result = response.body();

                        // An HTTP success can still carry success = false. In that case the
                        // server's err_msg is shown, if a body exists.
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            // Update cart count
                            userInfo.setCart(result.data.carts.size());

                            // 화면 비활성화
                            ll_option.setVisibility(View.GONE);
                            // Only a PurchaseMain host gets the animation and analytics events.
                            if(object instanceof PurchaseMain) {
                                ((PurchaseMain)object).addCartAnimationStart();

                                // Adds up the quantities of all Selects. In single mode, three
                                // taps to a count of 3 give numPurchaseItems 3 with
                                // option_total_price equal to 3 × price.
                                int numPurchaseItems = 0;
                                for(int i = 0 ; i < selectList.size() ; i ++)
                                    numPurchaseItems += selectList.get(i).quantity;
                                FAUtil.getInstance().sendFA_add_to_cart(String.valueOf(product.id), product.name, "", "장바구니", "", product.price, numPurchaseItems, option_total_price, "KRW", Api.search_term);
                                FBUtil.getInstance().FB_addToCart(String.valueOf(product.id), product.price);

                            }
                            else if(object instanceof ProductDetailFragment)
                                ((ProductDetailFragment)object).showCartAddTooltip();

                        } else {
                            APIHelper.FAIL(call);

                            // The alert needs a live Context. If the fragment has been detached by
                            // the time the response arrives, the error is dropped silently.
                            if (getContext() != null && result != null) {
                                PMDialog.showAlert_P_single(getContext(), result.err_msg, "확인");
                            }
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
    }

    /**
     * Returns null for an empty selection, which every caller treats as nothing to do. Otherwise
     * it returns a JSON array with one object per Select. Select(55, 2) for the cart becomes an
     * object with id 55, cnt 2, an empty select_options array, and add_from set to the impression
     * argument.
     */
    private String makeSelectOption(boolean isCart, String impression) {
        if (selectList == null || selectList.size() == 0)
            return null;

        JSONArray payload = new JSONArray();
        for (int i = 0; i < selectList.size(); i++) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("id", selectList.get(i).id);
                // The cart request uses the key cnt and the purchase routes use quantity, with the
                // same value.
                if (isCart) {
                    obj.put("cnt", selectList.get(i).quantity);
                } else {
                    obj.put("quantity", selectList.get(i).quantity);
                }
                JSONArray arr = new JSONArray();
                // An option_id of −1 means no sub-option, so select_options is sent as an empty
                // array.
                if (selectList.get(i).option_id != -1) {
                    JSONObject inObj = new JSONObject();
                    inObj.put("id", selectList.get(i).option_id);
                    arr.put(inObj);
                }
                obj.put("select_options", arr);

                obj.put("add_from", impression);

                payload.put(obj);

            } catch (JSONException e) {
                // If any put fails, that element's object was never added to the payload, so the
                // array comes out shorter than selectList.
                e.printStackTrace();
            }
        }

        return payload.toString();
    }

    /**
     * One chosen option id and its quantity. option_id holds an optional sub-option and stays −1
     * when there is none. The two-argument constructor is the one this class uses.
     */
    class Select {
        int id;
        int quantity;

        int option_id = -1;
        String option_name = "선택안함";

        int price;
        int catId;

        public Select(int id, int quantity) {
            this.id = id;
            this.quantity = quantity;
        }

        public Select(int id, int quantity, int option_id) {
            this.id = id;
            this.quantity = quantity;
            this.option_id = option_id;
        }

        public Select(int id, int quantity, int option_id, String option_name) {
            this.id = id;
            this.quantity = quantity;
            this.option_id = option_id;
            this.option_name = option_name;
        }
    }

    /**
     * Fills a selected-option row with the product name, option name and thumbnail. Its cancel
     * button clears both the listed rows and selectList and disables the return button. The method
     * also records the option as the current p_* selection and sends what = 0.
     */
    private void buttonEvent(View rootView, ProductOption productOption) {
        ((TextView)rootView.findViewById(R.id.option_title)).setText(product.name);
        ((TextView)rootView.findViewById(R.id.option_title_sub)).setText(productOption.name);
        ((WebImageView)rootView.findViewById(R.id.option_img)).loadImage(Api.getThumbImgArray(product.img));

        ((LinearLayout)rootView.findViewById(R.id.btn_cancel)).setOnClickListener((v)->{
            // Clearing selectList as well as the rows means the cart and purchase paths see an
            // empty selection afterwards.
            ll_option_selected_option_list.removeAllViews();
            selectList.clear();

            bottom_btn_inner_layout.setEnabled(false);
            bottom_btn_inner_layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_round_gray_300_radius4));
        });

        p_id = product.id;
        p_option_id = productOption.id;
        p_option_name = productOption.name;
        p_name = product.name;
        // The option's own price is recorded, not the product price used in single mode.
        price = productOption.price;

        is_select_option = true;
        Message message1 = new Message();
        message1.what = 0;
        mHandler.sendMessage(message1);
    }

    /**
     * Two-level variant. The title and p_option_name join both names as "first / second". The
     * price still comes from the first-level option.
     */
    private void buttonEvent(final View rootView, final ProductOption option1, final SelectOption option2) {
        ((TextView)rootView.findViewById(R.id.option_title)).setText(option1.name + " / " + option2.name);

        p_id = product.id;
        p_option_id = option1.id;
        p_option_name = option1.name + " / " + option2.name;
        p_name = product.name;
        price = option1.price;

        is_select_option = true;
        Message message1 = new Message();
        message1.what = 0;
        mHandler.sendMessage(message1);
    }

    /**
     * Measures with no size constraint, so the natural height is available even for a view that
     * has not been laid out or attached. That is why freshly inflated rows can be sized.
     */
    private int getHeightOfView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Checks stock at product level only. A product with quantity 0 counts as sold out whichever
     * option is chosen.
     */
    boolean isSoldOut() {
        return product.quantity <= 0;
    }
}
