/*
 * Drives the cart's select-all row: a checkbox with a count title and a delete button, working on
 * the CartDataV4 groups held in the PurchaseFragment's adapter. Tapping the row or the checkbox
 * writes one checked state into every CartV4 option, then into each visible cb_option view. After
 * confirmation, the delete button gathers the ids of checked options into del_arr. cartDelV4 then
 * removes them one server call at a time, and once the chain ends it hides the loading dialog and
 * refreshes the fragment. init() recounts orderable options to set the title, the select-all
 * checkbox and the fragment's bottom order button.
 */
package com.bradeno.wifetable.tabs.control;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CartDataV4;
import com.bradeno.wifetable.models.CartDelV4;
import com.bradeno.wifetable.models.CartV4;
import com.bradeno.wifetable.models.ProductV4;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseAdapter;
import com.bradeno.wifetable.tabs.ext.PurchaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartSelectAllOption extends BaseControl{

    CheckBox cb_all;
    LinearLayout ll_all_seclect;
    /**
     * Full-screen loading dialog made in initLoading. It is shown before the delete chain starts
     * and dismissed only when cartDelV4 reaches position 0, so it stays up across every sequential
     * request.
     */
    Dialog loading;

    /**
     * Taken from cb_all's shown state on every tap of the row or checkbox, so it always holds the
     * new select-all state before use.
     */
    boolean is_checked_cb = true;
    /**
     * Filled by init with the count of checked orderable options and the count of all options.
     */
    TextView tv_title;
    TextView tv_del;

    public CartSelectAllOption(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View view) {
        super(context, fragment, eventListener, element, view);
    }

    @Override
    void bind(){
        super.bind();
        // Built before any listener is set, so the delete handler's show_loading always finds a
        // dialog.
        initLoading();

        // Read once per bind. The delete chain reuses this object for every request and lowers its
        // cart count by one per id.
        UserInfo userInfo = UserInfo.get(context);
        cb_all = itemView.findViewById(R.id.cb_all);
        ll_all_seclect = itemView.findViewById(R.id.ll_all_seclect);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_del = itemView.findViewById(R.id.tv_del);

        // Asks for confirmation first; collecting and deleting only run inside the positive-button
        // Runnable.
        tv_del.setOnClickListener(v -> {
            PMDialog.showAlert_with_title_bold_padding_top_bottom_positive(context, "선택삭제", "선택된 상품을 삭제하시겠습니까?", new Runnable() {
                @Override
                public void run() {
                    // The cast means this control only works inside a PurchaseFragment; any other
                    // fragment type throws ClassCastException here and in every handler.
                    PurchaseAdapter mContentAdapter = ((PurchaseFragment) fragment).mContentAdapter;
                    List<CartDataV4> data = new ArrayList<>();
                    // Elements without cartDataV4 are other rows of the list and are skipped, so
                    // only cart groups are scanned.
                    for (int k = 0; k < mContentAdapter.getContentList().size(); k++) {
                        if (mContentAdapter.getContentList().get(k).cartDataV4 != null) {
                            data.add(mContentAdapter.getContentList().get(k).cartDataV4);
                        }
                    }
                    // A new list is made on each confirmation. cartDelV4 reads it by index, so it
                    // must not be replaced while a chain is still running.
                    del_arr = new ArrayList<>();
                    for(CartDataV4 item : data){
                        for(int j=0;j<item.products.size();j++){
                            ProductV4 cell = item.products.get(j);
                            for(int i=0;i<cell.carts.size();i++){
                                CartV4 option = cell.carts.get(i);
                                if(option.is_checked){
                                    del_arr.add(option.id);
                                }
                            }
                        }
                    }

                    // With nothing checked, no request is sent and the loading dialog is never
                    // shown, so there is nothing to hide.
                    if(del_arr.size()>0){
                        show_loading();
                        // Passing the size as the position makes the chain start at the last id
                        // and walk down to the first; for example, three ids are sent as index 2,
                        // then 1, then 0.
                        cartDelV4(context, userInfo, del_arr.size());
                    }
                }
            });
        });

        // The row is not the checkbox itself, so tapping it leaves cb_all unchanged; the handler
        // flips the state by hand and writes it back.
        ll_all_seclect.setOnClickListener(v -> {

            // Example: cb_all shows unchecked, so is_checked_cb becomes true, cb_all is set
            // checked and every option below is checked too.
            is_checked_cb = cb_all.isChecked();
            if(is_checked_cb){
                is_checked_cb = false;
            } else {
                is_checked_cb = true;
            }
            cb_all.setChecked(is_checked_cb);

            PurchaseAdapter mContentAdapter = ((PurchaseFragment) fragment).mContentAdapter;
            List<CartDataV4> data = new ArrayList<>();
            for (int k = 0; k < mContentAdapter.getContentList().size(); k++) {
                if (mContentAdapter.getContentList().get(k).cartDataV4 != null) {
                    data.add(mContentAdapter.getContentList().get(k).cartDataV4);
                }
            }

            // Model pass: every option of every product in every group gets the same flag,
            // whatever its stock, status or end date, so options that can't be ordered are
            // selected too.
            for(CartDataV4 item : data){
                for(int j=0;j<item.products.size();j++){
                    ProductV4 cell = item.products.get(j);
                    for(int i=0;i<cell.carts.size();i++){
                        CartV4 option = cell.carts.get(i);
                        if (is_checked_cb) {
                            option.is_checked = true;
                        } else {
                            option.is_checked = false;
                        }
                    }
                }
            }

            // View pass: mirrors the flag into the checkboxes already inflated in each group's
            // product_container; groups whose container is still null only get the model change.
            // Each product child must contain option_container and each option child a cb_option.
            for (int k = 0; k < mContentAdapter.getContentList().size(); k++) {
                if (mContentAdapter.getContentList().get(k).cartDataV4 != null) {
                    LinearLayout product_container = mContentAdapter.getContentList().get(k).product_container;
                    if(product_container != null){
                        for(int i=0;i<product_container.getChildCount();i++){
                            View itemView_cell = product_container.getChildAt(i);
                            LinearLayout option_container = itemView_cell.findViewById(R.id.option_container);

                            for(int j=0;j<option_container.getChildCount();j++){
                                View view = option_container.getChildAt(j);
                                CheckBox cb_option = view.findViewById(R.id.cb_option);

                                cb_option.setChecked(is_checked_cb);
                            }
                        }
                    }
                }
            }

        });

        // When this runs, the CheckBox has already toggled itself. The new state comes from
        // cb_all and is held in is_checked_cb.
        cb_all.setOnClickListener(v -> {
            // The negation and the if/else below cancel out, so is_checked_cb ends equal to
            // cb_all.isChecked(). Unlike the row handler, cb_all is not set again, because the tap
            // already changed it.
            is_checked_cb = !cb_all.isChecked();
            if(is_checked_cb){
                is_checked_cb = false;
            } else {
                is_checked_cb = true;
            }

            // From here the same model pass and view pass as the row handler run with the new
            // state.
            PurchaseAdapter mContentAdapter = ((PurchaseFragment) fragment).mContentAdapter;
            List<CartDataV4> data = new ArrayList<>();
            for (int k = 0; k < mContentAdapter.getContentList().size(); k++) {
                if (mContentAdapter.getContentList().get(k).cartDataV4 != null) {
                    data.add(mContentAdapter.getContentList().get(k).cartDataV4);
                }
            }

            for(CartDataV4 item : data){
                for(int j=0;j<item.products.size();j++){
                    ProductV4 cell = item.products.get(j);
                    for(int i=0;i<cell.carts.size();i++){
                        CartV4 option = cell.carts.get(i);
                        if (is_checked_cb) {
                            option.is_checked = true;
                        } else {
                            option.is_checked = false;
                        }
                    }
                }
            }

            for (int k = 0; k < mContentAdapter.getContentList().size(); k++) {
                if (mContentAdapter.getContentList().get(k).cartDataV4 != null) {
                    LinearLayout product_container = mContentAdapter.getContentList().get(k).product_container;
                    if(product_container != null){
                        for(int i=0;i<product_container.getChildCount();i++){
                            View itemView_cell = product_container.getChildAt(i);
                            LinearLayout option_container = itemView_cell.findViewById(R.id.option_container);

                            for(int j=0;j<option_container.getChildCount();j++){
                                View view = option_container.getChildAt(j);
                                CheckBox cb_option = view.findViewById(R.id.cb_option);

                                cb_option.setChecked(is_checked_cb);
                            }
                        }
                    }
                }
            }
        });

        // Runs last so the title, select-all checkbox and bottom button match the model as soon as
        // the row is bound.
        init();
    }

    public void init(){
        PurchaseAdapter mContentAdapter = ((PurchaseFragment) fragment).mContentAdapter;
        List<CartDataV4> data = new ArrayList<>();
        for(int k=0;k<mContentAdapter.getContentList().size();k++) {
            if (mContentAdapter.getContentList().get(k).cartDataV4 != null) {
                data.add(mContentAdapter.getContentList().get(k).cartDataV4);
            }
        }

        // cnt_cart counts checked orderable options, bottom_cnt_cart counts orderable options
        // whether checked or not, and max_cnt_cart counts every option. An option is orderable
        // only with stock above 0, status "live", and the extra default-option rule for additional
        // options.
        int cnt_cart = 0;
        int bottom_cnt_cart = 0;
        int max_cnt_cart = 0;

        for (int j = 0; j < data.size(); j++) {
            for (int i = 0; i < data.get(j).products.size(); i++) {
                ProductV4 cart = data.get(j).products.get(i);
                // A product without end_at has no deadline and is counted by the same rules in the
                // else branch below.
                if (cart.end_at != null) {
                    try {
                        // end_at must be UTC ISO-8601 with milliseconds and a literal 'Z'; any
                        // other form throws ParseException.
                        SimpleDateFormat dateFormaterFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.KOREA);
                        dateFormaterFrom.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date d1 = dateFormaterFrom.parse(cart.end_at);
                        Date d2 = (new Date());
                        long diff = d1.getTime() - d2.getTime();
                        // A positive difference means end_at is still in the future, so the
                        // product's options may count as orderable.
                        if (diff > 0) {
                            Log.d("peavyTime", "yes");

                            for (int k = 0; k < cart.carts.size(); k++) {//기본,추가
                                // An option is orderable when its stock is above 0 and its status
                                // is "live". An additional option also needs at least one default
                                // option in the same product, and conidtioon_cnt must be below the
                                // number of defaults. If every default is "chagned_products_option"
                                // or has zero stock, additional options are not counted.
                                if (cart.carts.get(k).is_checked && cart.carts.get(k).stock_quantity > 0) {
                                    if (cart.carts.get(k).potype.equals("additional")) {//추가일때-상태,기본상태
                                        int default_check = 0;
                                        for (int m = 0; m < cart.carts.size(); m++) {//기본체크
                                            if (cart.carts.get(m).potype.equals("default")) {
                                                default_check++;
                                            }
                                        }
                                        if (default_check > 0) {
                                            if (cart.carts.get(k).status.equals("live")) {
                                                int conidtioon_cnt = 0;
                                                for (int l = 0; l < cart.carts.size(); l++) {
                                                    if ((cart.carts.get(l).potype.equals("default") && cart.carts.get(l).status.equals("chagned_products_option"))
                                                            || (cart.carts.get(l).potype.equals("default") && cart.carts.get(l).stock_quantity == 0)) {
                                                        conidtioon_cnt++;
                                                    }
                                                }
                                                if (conidtioon_cnt < default_check) {
                                                    cnt_cart++;
                                                }
                                            }
                                        }
                                    } else {//기본일때-상태
                                        if (cart.carts.get(k).status.equals("live")) {
                                            cnt_cart++;
                                        }
                                    }
                                }
                                // Same rules without the is_checked test; this is the number of
                                // options select-all could check that would be orderable.
                                if (cart.carts.get(k).stock_quantity > 0) {
                                    if (cart.carts.get(k).potype.equals("additional")) {//추가일때-상태,기본상태
                                        int default_check = 0;
                                        for (int m = 0; m < cart.carts.size(); m++) {//기본체크
                                            if (cart.carts.get(m).potype.equals("default")) {
                                                default_check++;
                                            }
                                        }
                                        if (default_check > 0) {
                                            if (cart.carts.get(k).status.equals("live")) {
                                                int conidtioon_cnt = 0;
                                                for (int l = 0; l < cart.carts.size(); l++) {
                                                    if ((cart.carts.get(l).potype.equals("default") && cart.carts.get(l).status.equals("chagned_products_option"))
                                                            || (cart.carts.get(l).potype.equals("default") && cart.carts.get(l).stock_quantity == 0)) {
                                                        conidtioon_cnt++;
                                                    }
                                                }
                                                if (conidtioon_cnt < default_check) {
                                                    bottom_cnt_cart++;
                                                }
                                            }
                                        }
                                    } else {//기본일때-상태
                                        // Unlike the checked count above, a non-additional option
                                        // adds here only when its potype is exactly "default".
                                        if (cart.carts.get(k).potype.equals("default")) {
                                            if (cart.carts.get(k).status.equals("live")) {
                                                bottom_cnt_cart++;
                                            }
                                        }
                                    }
                                }
                                // Every option of a product that has not ended adds to the total
                                // shown after the slash, orderable or not.
                                max_cnt_cart++;
                            }
                        } else {
                            // Ended product: its options add to the total but never to either
                            // orderable count, so cb_all can still show checked while these stay
                            // unchecked.
                            for (int k = 0; k < cart.carts.size(); k++) {//기본,추가
                                max_cnt_cart++;
                            }
                            Log.d("peavyTime", "no");
                        }
                    } catch (Exception e) {
                        // A parse failure is caught here, so a product with an unreadable end_at
                        // adds nothing to any of the three counts, and the rest of the list is
                        // still counted.
                        e.printStackTrace();
                    }
                } else {
                    // No end date: the counting below matches the branch for a product that has
                    // not ended, option for option.
                    for (int k = 0; k < cart.carts.size(); k++) {//기본,추가
                        if (cart.carts.get(k).is_checked && cart.carts.get(k).stock_quantity > 0) {
                            if (cart.carts.get(k).potype.equals("additional")) {//추가일때-상태,기본상태
                                int default_check = 0;
                                for (int m = 0; m < cart.carts.size(); m++) {//기본체크
                                    if (cart.carts.get(m).potype.equals("default")) {
                                        default_check++;
                                    }
                                }
                                if (default_check > 0) {
                                    if (cart.carts.get(k).status.equals("live")) {
                                        int conidtioon_cnt = 0;
                                        for (int l = 0; l < cart.carts.size(); l++) {
                                            if ((cart.carts.get(l).potype.equals("default") && cart.carts.get(l).status.equals("chagned_products_option"))
                                                    || (cart.carts.get(l).potype.equals("default") && cart.carts.get(l).stock_quantity == 0)) {
                                                conidtioon_cnt++;
                                            }
                                        }
                                        if (conidtioon_cnt < default_check) {
                                            cnt_cart++;
                                        }
                                    }
                                }
                            } else {//기본일때-상태
                                if (cart.carts.get(k).status.equals("live")) {
                                    cnt_cart++;
                                }
                            }
                        }
                        if (cart.carts.get(k).stock_quantity > 0) {
                            if (cart.carts.get(k).potype.equals("additional")) {//추가일때-상태,기본상태
                                int default_check = 0;
                                for (int m = 0; m < cart.carts.size(); m++) {//기본체크
                                    if (cart.carts.get(m).potype.equals("default")) {
                                        default_check++;
                                    }
                                }
                                if (default_check > 0) {
                                    if (cart.carts.get(k).status.equals("live")) {
                                        int conidtioon_cnt = 0;
                                        for (int l = 0; l < cart.carts.size(); l++) {
                                            if ((cart.carts.get(l).potype.equals("default") && cart.carts.get(l).status.equals("chagned_products_option"))
                                                    || (cart.carts.get(l).potype.equals("default") && cart.carts.get(l).stock_quantity == 0)) {
                                                conidtioon_cnt++;
                                            }
                                        }
                                        if (conidtioon_cnt < default_check) {
                                            bottom_cnt_cart++;
                                        }
                                    }
                                }
                            } else {//기본일때-상태
                                if (cart.carts.get(k).potype.equals("default")) {
                                    if (cart.carts.get(k).status.equals("live")) {
                                        bottom_cnt_cart++;
                                    }
                                }
                            }
                        }
                        max_cnt_cart++;
                    }
                }
            }
        }

        // Example: 2 checked orderable options among 5 in total give "전체선택 (2/5)".
        if(tv_title != null){
            String total = "전체선택 (" + cnt_cart + "/" + max_cnt_cart + ")";
            tv_title.setText(total);
        }

        // cb_all is checked only when every orderable option is checked and there is at least one.
        // For example, 3 orderable with 3 checked gives checked, while 3 with 2 checked, or 0 with
        // 0, gives unchecked.
        if(cnt_cart == bottom_cnt_cart) {
            if(bottom_cnt_cart == 0){
                cb_all.setChecked(false);
            } else {
                cb_all.setChecked(true);
            }
        } else {
            cb_all.setChecked(false);
        }

        // The bottom button belongs to the fragment's main object and is touched only when both it
        // and its text view exist.
        if(((PurchaseFragment) fragment).main != null){
            if(((PurchaseFragment) fragment).main.bottom_button_text_cart != null){
                // With nothing orderable checked, the button shows the plain label on a gray
                // background and is disabled. Otherwise the label gets the count in front (2 gives
                // "2개 주문하기") and the button is enabled.
                if(cnt_cart == 0){
                    ((PurchaseFragment) fragment).main.bottom_button_text_cart.setText("주문하기");
                    ((PurchaseFragment) fragment).main.bottom_button_bg_cart.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_gray_400));
                    ((PurchaseFragment) fragment).main.bottom_button_bg_cart.setEnabled(false);
                } else {
                    String text_bottom = cnt_cart + "개 주문하기";
                    ((PurchaseFragment) fragment).main.bottom_button_text_cart.setText(text_bottom);
                    ((PurchaseFragment) fragment).main.bottom_button_bg_cart.setBackground(ContextCompat.getDrawable(context, R.drawable.border_round_recipe_more_fill));
                    ((PurchaseFragment) fragment).main.bottom_button_bg_cart.setEnabled(true);
                }
            }
        }

    }

    /**
     * Ids of options to delete, filled by the delete handler and read by cartDelV4 from the end
     * back to index 0.
     */
    List<Integer> del_arr;

    /**
     * Recursive delete chain where position is the number of ids still to send. Each call sends
     * del_arr[position-1], and its callback calls again with position-1, on response or on
     * failure. At 0 the chain dismisses the dialog, clears back_to_cart and refreshes the
     * fragment, so requests run one after another, never in parallel.
     */
    final void cartDelV4(Context context, UserInfo userInfo, int position) {
        if(position == 0){
            hide_loading();
            ((PurchaseFragment) fragment).back_to_cart = false;
            ((PurchaseFragment) fragment).refresh();
            return;
        }

        int id = del_arr.get(position-1);
        // The local cart count drops before the request is sent and is not restored if the request
        // fails.
        userInfo.setCart(userInfo.getCart()-1);
        String deviceid = Api.getUUID(context);
        Call<CartDelV4> callcartDelV4 = RestClient.getClient().delCartOption_v4(id, deviceid, userInfo.provider, userInfo.accessToken, userInfo.userId);
        APIHelper.enqueueWithRetry(callcartDelV4, 3, new Callback<CartDelV4>() {
            @Override
            public void onResponse(Call<CartDelV4> call, Response<CartDelV4> response) {
                // Retrofit calls onResponse for any HTTP reply, including error status codes, so
                // the chain moves on whatever the server answers.
                APIHelper.SUCCESS(call);
                cartDelV4(context, userInfo, position-1);
            }
            @Override
            public void onFailure(Call<CartDelV4> call, Throwable t) {
                // This id is skipped and the chain moves on, so hide_loading and refresh are
                // still reached.
                APIHelper.FAIL(call);
                cartDelV4(context, userInfo, position-1);
            }
        });
    }

    /**
     * The translucent no-title theme makes the dialog overlay the screen. It is created on each
     * bind but only shown by the delete flow.
     */
    private void initLoading() {
        loading = new Dialog(context
                , android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_dark);
    }

    /**
     * Null-guarded in case the dialog was never created; hide_loading below follows the same rule.
     */
    final void show_loading() {
        if(loading != null){
            loading.show();
        }
    }

    private void hide_loading() {
        if(loading != null){
            loading.dismiss();
        }
    }

}
