/*
 * Shows a bottom sheet for one item (name, option and brand text plus an optional link button)
 * and, under it, a list of recommended products fetched for the id given to init and laid out two
 * per row. The host calls init before the view is built, and onCreate and onSaveInstanceState
 * carry the same values across recreation. onCreateView wires the views and then calls load, whose
 * asynchronous callback pairs the fetched products into StyleRecommLR rows and hands them to the
 * inner adapter. The adapter binds each row's left and right halves, hides the original price and
 * discount when there is no markdown, and opens a product detail screen on tap while the host is a
 * RedirectActivity. setUsers_events separately posts a click event tagged with
 * styles_contents_point_id.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.Common_WebViewActivity;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductLink;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.models.StyleRecommLR;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.WebImageView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dialog theme is set in onCreate and the sheet's behavior is removed in onCreateDialog, so
 * the sheet cannot be dragged; the back key listener and callers of dismiss close it.
 */
public class StyleUnlistedBottomSheetDialog extends BottomSheetDialogFragment {
    private LinearLayout layout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recycler_view;
    private StyleBottomSheetAdapter adapter;
    private NestedScrollView nested_scrollview;
    /**
     * Set by init, or in onCreate from getContext() when init was not called, as after recreation;
     * the adapter and pxFromDp use it, and click handling checks whether it is a RedirectActivity.
     */
    private Context context;
    private String name, option_name, brand_name;

    private TextView tv_product_name, tv_option_name, tv_brand_name;
    /**
     * id selects the recommendation list in load; styles_contents_point_id is only sent as the
     * event target in setUsers_events.
     */
    private int id, styles_contents_point_id;
    /**
     * A null product_link, or one whose link is null, hides the link button.
     */
    private ProductLink product_link;
    private LinearLayout btn_product_link;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before onCreateDialog builds the dialog, so the BottomSheet_unlisted
        // theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.BottomSheet_unlisted);
        if (context == null) {
            context = getContext();
        }
        // Non-null only on recreation, when init has not run on the new instance; the keys must
        // match those written in onSaveInstanceState, so renaming one side needs the other.
        if (savedInstanceState != null) {
            styles_contents_point_id = savedInstanceState.getInt("styles_contents_point_id");
            id = savedInstanceState.getInt("id");
            name = savedInstanceState.getString("name");
            option_name = savedInstanceState.getString("option_name");
            brand_name = savedInstanceState.getString("brand_name");
            product_link = (ProductLink) savedInstanceState.getSerializable("product_link");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("styles_contents_point_id", styles_contents_point_id);
        outState.putInt("id", id);
        outState.putString("name", name);
        outState.putString("option_name", option_name);
        outState.putString("brand_name", brand_name);
        // putSerializable requires a Serializable value, so ProductLink must stay Serializable for
        // this line and the cast in onCreate to work.
        outState.putSerializable("product_link", product_link);
    }

    /**
     * Must be called before the view is created: onCreateView and load() read these fields, and
     * pxFromDp dereferences context. The values are kept in fields and in the saved state, not in
     * the fragment's arguments.
     */
    public void init(Context context, int styles_contents_point_id, int id, String name, String option_name, String brand_name, ProductLink product_link) {
        this.styles_contents_point_id = styles_contents_point_id;
        this.id = id;
        this.context = context;

        this.name = name;
        this.option_name = option_name;
        this.brand_name = brand_name;
        this.product_link = product_link;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d =  super.onCreateDialog(savedInstanceState);
        // Disables the sheet's drag behavior and pins it to the bottom
        d.setOnShowListener(dialog -> {
            // Looked up when the dialog is shown, once the sheet container exists in the window;
            // the casts assume its parent is a CoordinatorLayout.
            View v = d.getWindow().findViewById(R.id.design_bottom_sheet);
            ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).setBehavior(null);
            ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).gravity = Gravity.BOTTOM;
        });
        return d;
    }

    @Override
    public void onPause() {
        super.onPause();
        getDialog().getWindow().setWindowAnimations(-1);
        Log.d("peavyAAASS","Aaa");
    }

    /**
     * Multiplies dp by the display density: 600 dp at density 2.0 gives 1200 px, and at 3.0 gives
     * 1800 px; context must be non-null.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.style_unlisted_bottom_sheet_layout, container, false);

        layout =  view.findViewById(R.id.layout);
        tv_product_name =  view.findViewById(R.id.tv_product_name);
        tv_option_name =  view.findViewById(R.id.tv_option_name);
        tv_brand_name =  view.findViewById(R.id.tv_brand_name);

        btn_product_link = view.findViewById(R.id.btn_product_link);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if(this.product_link == null){
            btn_product_link.setVisibility(View.INVISIBLE);
        }else {
            if(this.product_link.link == null){
                btn_product_link.setVisibility(View.INVISIBLE);
            }
        }


        // The listener is attached even when the button is hidden; the link is checked again at
        // click time, and nothing opens unless context is a RedirectActivity.
        // Common_WebViewActivity receives an empty title and the link.
        btn_product_link.setOnClickListener(view1 -> {
            if(context instanceof RedirectActivity){
                if(this.product_link != null){
                    if(this.product_link.link != null){
                        Intent intent = new Intent(context, Common_WebViewActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("link", this.product_link.link);
                        startActivity(intent);
                    }
                }
            }
        });

        tv_product_name.setText(name);
        tv_option_name.setText(option_name);
        tv_brand_name.setText(brand_name);

        nested_scrollview =  view.findViewById(R.id.nested_scrollview);

        // The content height is fixed at 600 dp however many rows load, for example 1200 px at
        // density 2.0.
        int px_600 = (int) pxFromDp(context, 600);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px_600);
        layout.setLayoutParams(layoutParams);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER); // 오버스크롤 없애기

        // The adapter must exist before load runs, because load's callback calls setData and
        // notifyDataSetChanged on this same instance.
        adapter = new StyleBottomSheetAdapter(context);
        recycler_view.setAdapter(adapter);

        // Each run of onCreateView starts a fresh request, so a recreated view fetches the list
        // again; the list stays empty until the response arrives, and also on failure.
        load();

        // getDialog() is non-null here because a DialogFragment creates its dialog before
        // onCreateView; returning true consumes the back key, so the dialog's default back
        // handling does not also run.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                { dismiss(); return true; }
                else
                { return false; }
            }
        });

        return view;
    }

    /**
     * Sends one click event for styles_contents_point_id with the given name and title, through
     * APIHelper with a retry count of 3. APIHelper.SUCCESS is called only when HTTP succeeds and
     * the body's success flag is true; failures are dropped. Uses getContext(), so the fragment
     * must be attached.
     */
    public void setUsers_events(String name, String title) {

        final String uuid = Api.getUUID(getContext());
        final String version = Api.getVersion(getContext());
        final UserInfo userInfo = UserInfo.get(getContext());

        Call<Result> call;

        // The two calls differ only by the provider, user id and access token of a valid login;
        // the shared arguments must stay in the same order in both.
        if (userInfo.isValid()) {
            call = RestClient.getClient().setUserEvent_specific(
                    uuid,
                    name,
                    title,
                    "click",
                    "android",
                    version, false,
                    userInfo.provider,
                    userInfo.userId,
                    userInfo.accessToken,
                    "styles_contents_point",
                    String.valueOf(styles_contents_point_id)
            );
        } else {
            call = RestClient.getClient().setUserEvent_specific(
                    uuid,
                    name,
                    title,
                    "click",
                    "android",
                    version, false,
                    "styles_contents_point",
                    String.valueOf(styles_contents_point_id)
            );
        }

        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success == true) {
                        APIHelper.SUCCESS(call);
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }

    /**
     * Requests the recommendations for id and, on a successful body, turns result.data into
     * two-product rows for the adapter. The loop relies on result.data being non-null whenever
     * success is true.
     */
    private void load() {

        Call<ProductsResult> call = RestClient.getClient().loadProductRecommStyleUnlisted(id);
        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                if (response.isSuccessful()) {
                    ProductsResult result = response.body();
                    if (result != null && result.success == true) {

                        // Reached only for a body whose success flag is true; any other response
                        // and any failure leave the adapter's list as it was.
                        APIHelper.SUCCESS(call);
                        List<StyleRecommLR> list = new ArrayList<>();
                        StyleRecommLR styleRecommLR = null;

                        // Products are paired into rows: left item, then right item
                        int count = 0;
                        // Trace with five products: count goes 1,2,1,2,1, so rows [p0|p1] and
                        // [p2|p3] are added when count reaches 2, and [p4] is left pending. With
                        // four products the loop ends at count 2 and nothing is pending. With
                        // none, the list stays empty.
                        for(int i = 0; i<result.data.size(); i++){
                            // count is the number of filled slots in the current row; it resets at
                            // 2, so the next product starts a new row.
                            if(count == 2){
                                count = 0;
                            }

                            if(count<2){
                                if(count == 0){
                                    styleRecommLR = new StyleRecommLR();
                                }
                            }

                            // Non-null from the first product on, because a row is always started
                            // when count is 0.
                            if(styleRecommLR != null){
                                count++;
                                if(count == 1){
                                    Product product = result.data.get(i);

                                    styleRecommLR.l_id = product.id;
                                    styleRecommLR.l_title = product.name;
                                    styleRecommLR.l_price = product.price;
                                    styleRecommLR.l_price_org = product.price_org;

                                    // img holds a JSON array as text, and only the first element's
                                    // thumb_img is used, e.g. [{"thumb_img":"a.jpg"}] gives a.jpg.
                                    // A missing key, a non-object element or malformed text throws
                                    // JSONException, which is caught, so the product still shows
                                    // but with no image; an empty thumb_img also leaves l_img
                                    // unset.
                                    if(product.img!=null){
                                        if(!product.img.isEmpty()){
                                            JSONArray array = null;
                                            try {
                                                array = new JSONArray(product.img);
                                                // 'img'는 문자열로 된 json 배열
                                                if (array.length() > 0) {
                                                    String img_url = array.getJSONObject(0).getString("thumb_img");
                                                    if(!img_url.isEmpty()){
                                                        styleRecommLR.l_img = img_url;
                                                    }
                                                    Log.d("peavyIMG", product.img);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }else if(count == 2){
                                    Product product = result.data.get(i);

                                    styleRecommLR.r_id = product.id;
                                    styleRecommLR.r_title = product.name;
                                    styleRecommLR.r_price = product.price;
                                    styleRecommLR.r_price_org = product.price_org;

                                    // Same parsing as the left slot, writing r_img instead.
                                    if(product.img!=null){
                                        if(!product.img.isEmpty()){
                                            JSONArray array = null;
                                            try {
                                                array = new JSONArray(product.img);
                                                // 'img'는 문자열로 된 json 배열
                                                if(array.length() > 0) {
                                                    String img_url = array.getJSONObject(0).getString("thumb_img");
                                                    if(!img_url.isEmpty()){
                                                        styleRecommLR.r_img = img_url;
                                                    }
                                                    Log.d("peavyIMG",img_url);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // A full row is added here, once its right slot has been
                                    // filled.
                                    list.add(styleRecommLR);
                                }
                            }
                        }

                        // An odd count leaves the last product alone in its row's left slot.
                        if(count == 1){
                            // count ends at 1 only when the product total is odd; styleRecommLR
                            // then holds a row that is not yet in the list.
                            list.add(styleRecommLR);
                        }

                        // 데이터 초기화
                        adapter.setData(list);

                        // Needed because setData only swaps the list reference and does not notify
                        // the RecyclerView itself.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
            }
        });
    }

    /**
     * A non-static inner class, so startActivity in its click listeners is the fragment's method.
     * Each item is one StyleRecommLR row, inflated from product_item_double_type, with a left and
     * a right product half.
     */
    public class StyleBottomSheetAdapter extends RecyclerView.Adapter<StyleBottomSheetAdapter.ViewHolder> {

        public Context context;

        public StyleBottomSheetAdapter(Context context) {
            this.context = context;

        }

        /**
         * Null until setData is called; getItemCount reports 0 meanwhile, so onBindViewHolder runs
         * only after data is set.
         */
        List<StyleRecommLR> styleRecommLRList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout l_product_layout, r_product_layout;
            WebImageView l_product_category_img, r_product_category_img;
            TextView l_product_category_title, r_product_category_title;
            TextView l_product_category_price_org, r_product_category_price_org;
            TextView l_recomm_discount_per, r_recomm_discount_per;
            TextView l_product_category_price, r_product_category_price;


            ViewHolder(View view) {
                super(view);

                l_product_layout = view.findViewById(R.id.l_product_layout);
                l_product_category_img = view.findViewById(R.id.l_product_category_img);
                l_product_category_title = view.findViewById(R.id.l_product_category_title);
                l_product_category_price_org = view.findViewById(R.id.l_product_category_price_org);
                l_recomm_discount_per = view.findViewById(R.id.l_recomm_discount_per);
                l_product_category_price = view.findViewById(R.id.l_product_category_price);


                r_product_layout = view.findViewById(R.id.r_product_layout);
                r_product_category_img = view.findViewById(R.id.r_product_category_img);
                r_product_category_title = view.findViewById(R.id.r_product_category_title);
                r_product_category_price_org = view.findViewById(R.id.r_product_category_price_org);
                r_recomm_discount_per = view.findViewById(R.id.r_recomm_discount_per);
                r_product_category_price = view.findViewById(R.id.r_product_category_price);

            }
        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged, as load does.
         */
        public void setData(List<StyleRecommLR> styleRecommLRList) {
            this.styleRecommLRList = styleRecommLRList;
        }

        @Override
        public StyleBottomSheetAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // 새로운 뷰 홀더 생성
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item_double_type, viewGroup, false);
            return new StyleBottomSheetAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final StyleBottomSheetAdapter.ViewHolder viewHolder, final int pos) {
            // 데이터 리스트로부터 아이템 데이터 참조.

            final StyleRecommLR styleRecommLR = styleRecommLRList.get(pos);

            // The original price and discount show only for a real markdown: a price_org of 0
            // means none was given, and equal prices mean no discount.
            if(styleRecommLR.l_price_org == 0 || styleRecommLR.l_price_org == styleRecommLR.l_price){
                viewHolder.l_product_category_price_org.setVisibility(View.GONE);
                viewHolder.l_recomm_discount_per.setVisibility(View.GONE);
            } else {
                viewHolder.l_product_category_price_org.setVisibility(View.VISIBLE);
                viewHolder.l_recomm_discount_per.setVisibility(View.VISIBLE);
            }

            viewHolder.l_product_category_img.loadImage(styleRecommLR.l_img);
            viewHolder.l_product_category_title.setText(styleRecommLR.l_title);

            viewHolder.l_product_category_price_org.setText(Api.makeStringComma3(String.valueOf(styleRecommLR.l_price_org)));
            viewHolder.l_product_category_price.setText(Api.makeStringComma2(String.valueOf(styleRecommLR.l_price)));

            double l_price = styleRecommLR.l_price;
            double l_price_org = styleRecommLR.l_price_org;
            // Discount percent rounded to the nearest whole number: price_org 20000 and price
            // 15000 give (5000/20000)*100 = 25, shown as 25%; 10000 and 6666 give 33.34, shown as
            // 33%. When price_org is 0 the label is hidden by the branch above, so its text is not
            // seen.
            int l_discount_per = (int) Math.round((((l_price_org-l_price)/l_price_org)*100));

            viewHolder.l_recomm_discount_per.setText(l_discount_per+"%");

            // A last row with only a left product keeps its right slot empty.
            viewHolder.r_product_layout.setVisibility(styleRecommLR.r_id == 0 ? View.INVISIBLE : View.VISIBLE);

            if(styleRecommLR.r_price_org == 0 || styleRecommLR.r_price_org == styleRecommLR.r_price){
                viewHolder.r_product_category_price_org.setVisibility(View.GONE);
                viewHolder.r_recomm_discount_per.setVisibility(View.GONE);
            } else {
                viewHolder.r_product_category_price_org.setVisibility(View.VISIBLE);
                viewHolder.r_recomm_discount_per.setVisibility(View.VISIBLE);
            }

            viewHolder.r_product_category_img.loadImage(styleRecommLR.r_img);
            viewHolder.r_product_category_title.setText(styleRecommLR.r_title);

            viewHolder.r_product_category_price_org.setText(Api.makeStringComma3(String.valueOf(styleRecommLR.r_price_org)));
            viewHolder.r_product_category_price.setText(Api.makeStringComma2(String.valueOf(styleRecommLR.r_price)));

            double r_price = styleRecommLR.r_price;
            double r_price_org = styleRecommLR.r_price_org;
            // Same rounding as the left side; for a lone last row these values come from the
            // unfilled right slot, whose half is hidden.
            int r_discount_per = (int) Math.round((((r_price_org-r_price)/r_price_org)*100));

            viewHolder.r_recomm_discount_per.setText(r_discount_per+"%");

            // Runs only when context is a RedirectActivity, and then opens RedirectActivity with
            // type product_detail and the left product's id as a string. The slide animation is
            // applied through the activity that MainActivity.getActivity() returns, which must be
            // non-null at tap time.
            viewHolder.l_product_layout.setOnClickListener(v -> {
                if(context instanceof RedirectActivity){
                    MainActivity mainActivity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "product_detail");
                    intent.putExtra("product_id", String.valueOf(styleRecommLR.l_id));
                    intent.putExtra("location", "other");
                    startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            });

            // Same as the left click, using r_id.
            viewHolder.r_product_layout.setOnClickListener(v -> {
                if(context instanceof RedirectActivity){
                    MainActivity mainActivity = MainActivity.getActivity();
                    Intent intent = new Intent(context, RedirectActivity.class);
                    intent.putExtra("type", "product_detail");
                    intent.putExtra("product_id", String.valueOf(styleRecommLR.r_id));
                    intent.putExtra("location", "other");
                    startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                }
            });
        }



        @Override
        public int getItemCount() {
            if(styleRecommLRList==null){
                return 0;
            }else{
                return styleRecommLRList.size();
            }
        }
    }

}
