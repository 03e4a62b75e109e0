/*
 * Shows recommended products in a horizontal RecyclerView under a title that addresses a logged-in
 * user by nickname. bind returns early when element.products is null or empty, leaving the views
 * as they were. Otherwise it sets up the title, a horizontal layout manager, an RPAdapter over
 * element.products and an overscroll bounce. RPAdapter uses a separate layout for the last
 * position, loads each image from the first entry of the product's img JSON array, and opens
 * product detail through whichever activity the context is.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.tabs.store.StoreHome;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 추천 (레시피 하단)
 */
public class ProductRecommendRecycler extends BaseControl {
    public ProductRecommendRecycler(Context context, Fragment fragment, CommonAdapter.EventListener listener,
                                    ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    /**
     * Both are replaced on every bind that has products.
     */
    RecyclerView recycler_view;
    LinearLayoutManager layoutManager;

    @Override
    public void bind() {
        super.bind();

        if(element.products == null || element.products.size() <= 0) {
            return;
        }

        // layoutTitle must be assigned before init_container_title, which does nothing while it is
        // null.
        layoutTitle = itemView.findViewById(R.id.layout_container_title);
        init_container_title();

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view = itemView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);

        // Turns off the platform glow so the library's bounce effect, added at the end of bind, is
        // the only overscroll feedback.
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        RPAdapter rpAdapter = new RPAdapter(element.products);
        recycler_view.setAdapter(rpAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }

    View layoutTitle;
    /**
     * Hidden inside StoreHome and ShopFragment. Elsewhere the title uses the nickname when
     * UserInfo is valid, giving the nickname followed by "님을 위한 맞춤 추천 상품", and falls back to "고객님"
     * otherwise.
     */
    public void init_container_title(){
        if(layoutTitle != null){
            if(fragment instanceof StoreHome || fragment instanceof ShopFragment){
                layoutTitle.setVisibility(View.GONE);
            } else {
                layoutTitle.setVisibility(View.VISIBLE);

                TextView container_title = itemView.findViewById(R.id.container_title);
                if(container_title != null) {
                    // 로그인 상태일 때, 고객님 대신 닉네임으로 설정
                    UserInfo info = UserInfo.get(context);
                    if(info.isValid()) {
                        container_title.setText(info.nickName + "님을 위한 맞춤 추천 상품");
                    } else {
                        container_title.setText("고객님을 위한 맞춤 추천 상품");
                    }
                }
            }
        }
    }

    public class RPAdapter extends RecyclerView.Adapter<RPAdapter.ViewHolder> {

        /**
         * Holds the same list object passed in from element.products, not a copy.
         */
        List<Product> productList;

        RPAdapter(List<Product> productList) {
            this.productList = productList;
        }

        @Override
        public RPAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

            // i is the view type from getItemViewType: 0 for regular cells, 1 for the last one.
            if(i == 0) {
                View view = layoutInflater.inflate(R.layout.recomm_cell, viewGroup, false);
                return new RPAdapter.ViewHolder(view);
            } else {
                View view = layoutInflater.inflate(R.layout.recomm_cell_last, viewGroup, false);
                return new RPAdapter.ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RPAdapter.ViewHolder viewHolder, int i) {
            // img is parsed as a JSON array, and only the first object's "thumb_img" is used. For
            // example, [{"thumb_img":"a.jpg"},{...}] loads a.jpg. A malformed array or a missing
            // key throws JSONException, which is caught and leaves the image as it was.
            final Product product = productList.get(i);

            JSONArray json_img_ary = null;
            String thum_img = null;
            if(product.img != null && !product.img.isEmpty()) {
                try {
                    json_img_ary = new JSONArray(product.img);
                    if(json_img_ary.length() > 0) {
                        JSONObject obj = json_img_ary.getJSONObject(0);
                        thum_img = obj.getString("thumb_img");
                        if(thum_img != null && !thum_img.isEmpty()) {
                            viewHolder.recomm_img.loadImage(thum_img);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.recomm_title.setText(product.title);
            viewHolder.recomm_name.setText(product.name);

            // The numeric price is turned into a string first so Api.makeStringComma2 can format
            // it.
            viewHolder.recomm_price.setText(Api.makeStringComma2(String.valueOf(product.price)));

            // Inside a RedirectActivity, only products whose link_type is "product" navigate.
            // Inside a MainActivity, every tap opens product detail. Both routes pass the id as a
            // string with "recipe_view_recommend" and true.
            viewHolder.itemView.setOnClickListener(v -> {
                if(context instanceof RedirectActivity) {
                    RedirectActivity redirectActivity = (RedirectActivity)context;
                    if (product.link_type.equals("product")) {
                        ((RedirectActivity) context).ProductDetail(String.valueOf(product.id), "recipe_view_recommend", true);
                    }
                } else if(context instanceof MainActivity) {
                    ((MainActivity)context).goProductDetail(String.valueOf(product.id), "recipe_view_recommend", true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        /**
         * Only the final position gets type 1. With five products, position 4 uses
         * recomm_cell_last; with a single product, that one cell uses it.
         */
        @Override
        public int getItemViewType(int position) {

            int ret = 0;
            if(position == productList.size() - 1){
                ret = 1;
            }

            return ret;
        }

        /**
         * Both recomm_cell and recomm_cell_last are bound through these same four fields, so each
         * layout needs all four ids.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            WebImageView recomm_img;
            TextView recomm_title, recomm_name, recomm_price;

            ViewHolder(View view) {
                super(view);
                recomm_img = view.findViewById(R.id.recomm_img);
                recomm_title = view.findViewById(R.id.recomm_title);
                recomm_name = view.findViewById(R.id.recomm_name);
                recomm_price = view.findViewById(R.id.recomm_price);
            }
        }
    }
}
