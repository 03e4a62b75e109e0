/*
 * Shows a horizontal strip of tag chips and, below it, a two-column staggered grid of styles
 * loaded from the server. onCreateView inflates the layout only once and caches it. On that first
 * inflation, init fills tag_list and sets up the RecyclerView, and load then requests the style
 * list with retries. When a response succeeds with its success flag set, load rebuilds the chip
 * strip from tag_list, passes the result to MyAdapter and fades the grid in. MyAdapter sizes each
 * image by the content's aspect ratio and shows the product and recipe counts.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.RecipeItem;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleListFragment extends Fragment {
    /**
     * Holds the inflated hierarchy across onCreateView calls, so a later call returns the same
     * views with their data instead of reloading; onDestroy clears it.
     */
    private View view;
    private Context mContext;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recycler_view;
    private MyAdapter mContentAdapter;
    private LinearLayout container;
    private HorizontalScrollView hsv;

    private List<ContentElementData> contentList = new ArrayList<>();

    public static StyleListFragment newInstance() {
        StyleListFragment fragment = new StyleListFragment();
        return fragment;
    }

    /**
     * Filled by init and read by load, which makes one chip per entry.
     */
    private List<RecipeItem> tag_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated, set up and loaded only when there is no cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_style, container, false);
            mContext = getContext();
            // init always returns true, so load runs after every first inflation.
            if (init(view)) {
                this.load();
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    /**
     * Builds the fixed chip entries and sets up the grid. It must run before load, which reads
     * tag_list, container, hsv, recycler_view and mContentAdapter.
     */
    private boolean init(final View view) {

        RecipeItem recipeItem = new RecipeItem();
        recipeItem.img = "https://static.recipes.example/image/production/service/recipe/1412/3b784ef6-f4a5-4809-9e58-4ab443966c0b.jpg?size=360x";
        recipeItem.name = "#돈까스정식";
        RecipeItem recipeItem2 = new RecipeItem();
        recipeItem2.img = "https://static.recipes.example/image/production/service/recipe/1367/2a5afd49-f514-41d3-9574-c5f1f78a2495.jpg?size=360x";
        recipeItem2.name = "#간식";
        RecipeItem recipeItem3 = new RecipeItem();
        recipeItem3.img = "https://static.recipes.example/image/production/service/recipe/1397/5134139b-fcec-4b7a-867f-1ccfd3acef65.jpg?size=360x";
        recipeItem3.name = "#세척법";
        RecipeItem recipeItem4 = new RecipeItem();
        recipeItem4.img = "https://static.recipes.example/image/production/service/recipe/747/066afef6-3425-4c1a-9e86-25f0100e625e.jpg?size=360x";
        recipeItem4.name = "#테이블세팅";
        RecipeItem recipeItem5 = new RecipeItem();
        recipeItem5.img = "https://static.recipes.example/image/production/service/recipe/854/24cff21f-d200-4228-a0e7-28680eb92bda.jpg?size=360x";
        recipeItem5.name = "#온더테이블";
        RecipeItem recipeItem6 = new RecipeItem();
        recipeItem6.img = "https://static.recipes.example/image/production/service/recipe/1412/3b784ef6-f4a5-4809-9e58-4ab443966c0b.jpg?size=360x";
        recipeItem6.name = "#돈까스정식";
        RecipeItem recipeItem7 = new RecipeItem();
        recipeItem7.img = "https://static.recipes.example/image/production/service/recipe/1367/2a5afd49-f514-41d3-9574-c5f1f78a2495.jpg?size=360x";
        recipeItem7.name = "#간식";
        RecipeItem recipeItem8 = new RecipeItem();
        recipeItem8.img = "https://static.recipes.example/image/production/service/recipe/1397/5134139b-fcec-4b7a-867f-1ccfd3acef65.jpg?size=360x";
        recipeItem8.name = "#세척법";
        RecipeItem recipeItem9 = new RecipeItem();
        recipeItem9.img = "https://static.recipes.example/image/production/service/recipe/747/066afef6-3425-4c1a-9e86-25f0100e625e.jpg?size=360x";
        recipeItem9.name = "#테이블세팅";
        RecipeItem recipeItem10 = new RecipeItem();
        recipeItem10.img = "https://static.recipes.example/image/production/service/recipe/854/24cff21f-d200-4228-a0e7-28680eb92bda.jpg?size=360x";
        recipeItem10.name = "#온더테이블";

        // The list holds ten entries, with the same five appearing twice in the same order.
        tag_list.add(recipeItem);
        tag_list.add(recipeItem2);
        tag_list.add(recipeItem3);
        tag_list.add(recipeItem4);
        tag_list.add(recipeItem5);
        tag_list.add(recipeItem6);
        tag_list.add(recipeItem7);
        tag_list.add(recipeItem8);
        tag_list.add(recipeItem9);
        tag_list.add(recipeItem10);

        this.hsv = view.findViewById(R.id.container_scroll);
        this.container = view.findViewById(R.id.style_container);

        // Two columns that scroll vertically; items of different heights are packed into whichever
        // column is shorter.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view = view.findViewById(R.id.recycler_view);
        // With no item animator, notifyDataSetChanged runs no per-item change animations, and the
        // only visible effect is the fade started in load.
        recycler_view.setItemAnimator(null);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new MyAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);

        // getItemViewType is not overridden, so every holder has view type 0. The pool keeps up to
        // 10 of them, and with a view cache size of 0, off-screen holders go straight to the pool
        // and are always rebound.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        return true;
    }

    private void load() {

        // The request is passed to APIHelper with 3 as the retry count. Retrofit delivers the
        // callbacks on the Android main thread, so the views can be touched directly inside them.
        APIHelper.enqueueWithRetry(RestClient.getClient().loadStyle(),
                3, new Callback<StyleListResult>() {
                    @Override
                    public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                        if (response.isSuccessful()) {
                            StyleListResult result = response.body();
                            if (result != null && result.success) {
                                APIHelper.SUCCESS(call);

                                // Each chip is a fixed fraction of the screen width. For example,
                                // a 1080 px screen gives 1080 / 4.6 = 234.78, which is truncated
                                // to 234, so about four and a half chips fit across.
                                int img_size = (int) (mContext.getResources().getDisplayMetrics().widthPixels / 4.6);

                                if (container != null && hsv != null) {

                                    hsv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);


                                    // The old chips are cleared first so that a repeated load does
                                    // not add a second set.
                                    if (container.getChildCount() > 0) container.removeAllViews();

                                    for (int i = 0; i < tag_list.size(); i++) {

                                        // attachToRoot is false so that the chip is added only
                                        // once, by the addView call below.
                                        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_style_recomm_tag, container, false);

                                        LinearLayout layout = view.findViewById(R.id.layout);

                                        // The cast needs LinearLayout params. They come from the
                                        // container when the view with this id is the item's root,
                                        // or otherwise from its parent in the item layout.
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                                        layoutParams.width = img_size;
                                        layout.setLayoutParams(layoutParams);

                                        WebImageView webImageView = (WebImageView) view.findViewById(R.id.img);
                                        if (webImageView != null) {
                                            // safeCircularImage is given the image id and the
                                            // chip's root view, and it is called only when that id
                                            // resolves to a view in the chip.
                                            Api.safeCircularImage(R.id.img, tag_list.get(i).img, view);
                                        }
                                        TextView name = view.findViewById(R.id.name);
                                        name.setText(tag_list.get(i).name);


                                        container.addView(view);


                                    }
                                }
                                // The whole list is replaced. The adapter is not told about the
                                // change until notifyDataSetChanged below.
                                mContentAdapter.setData(result.data);
                                // mContext is taken from getContext at inflation time; if it is
                                // null, the animation is skipped but the data is still applied.
                                if (mContext != null) {
                                    Animation animFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                    recycler_view.startAnimation(animFadeIn);
                                }

                                mContentAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StyleListResult> call, Throwable t) {

                    }
                });


    }

    /**
     * Binds each style to an image cell whose height follows the content's width-to-height ratio,
     * together with its product and recipe counts.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        public Context context;
        private List<StyleList> data;

        public MyAdapter(Context context) {
            this.context = context;

        }

        /**
         * Only stores the reference and does not notify, so the caller must call
         * notifyDataSetChanged.
         */
        public void setData(List<StyleList> data) {
            this.data = data;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_style_list, viewGroup, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            LinearLayout layout_1;
            LinearLayout layout_2;
            LinearLayout layout_empty;
            TextView tv_option1;
            TextView tv_option2;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                webImageView = (WebImageView) itemView.findViewById(R.id.img);
                layout_1 = itemView.findViewById(R.id.layout_1);
                layout_2 = itemView.findViewById(R.id.layout_2);
                layout_empty = itemView.findViewById(R.id.layout_empty);
                tv_option1 = itemView.findViewById(R.id.tv_option1);
                tv_option2 = itemView.findViewById(R.id.tv_option2);

                itemView.setOnClickListener(view -> {
                    final int position = getAdapterPosition();
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The ratio is width divided by height as floats; for example, 600 by 800 gives 0.75.
            // A height of zero yields Infinity or NaN rather than an exception.
            float ratio = (float) data.get(i).main_styles_content.width / (float) data.get(i).main_styles_content.height;
            viewHolder.webImageView.setAspectRatio(ratio);
            viewHolder.webImageView.loadImage(data.get(i).main_styles_content.url);

            // Visibility is set again on every bind because recycled holders keep the state left
            // by the previous item. layout_empty stays visible only when both counts are non-zero:
            // for example, 3 products and 0 recipes shows "3" in layout_1 and hides layout_2 and
            // layout_empty.
            viewHolder.layout_empty.setVisibility(View.VISIBLE);
            if (data.get(i).products_count == 0) {
                viewHolder.layout_1.setVisibility(View.GONE);
                viewHolder.layout_empty.setVisibility(View.GONE);
            } else {
                viewHolder.layout_1.setVisibility(View.VISIBLE);
                viewHolder.tv_option1.setText(String.valueOf(data.get(i).products_count));
            }

            if (data.get(i).recipes_count == 0) {
                viewHolder.layout_2.setVisibility(View.GONE);
                viewHolder.layout_empty.setVisibility(View.GONE);
            } else {
                viewHolder.layout_2.setVisibility(View.VISIBLE);
                viewHolder.tv_option2.setText(String.valueOf(data.get(i).recipes_count));
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData has been called, so the grid shows nothing before the first
            // successful load.
            return data == null ? 0 : data.size();
        }

    }
}
