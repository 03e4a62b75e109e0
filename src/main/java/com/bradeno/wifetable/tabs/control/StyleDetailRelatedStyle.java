/*
 * Shows styles related to the current one in a two-column vertical staggered grid. bind sets up
 * the grid and its adapter, then calls load, which asks the server for styles related to
 * element.style_id. On a successful reply, load hands the list to the adapter, fades the grid in
 * and refreshes it. The inner adapter draws each style's image, its recipe and product counts, and
 * its likes and bookmarks. A tap on an item opens that style's detail page through
 * RedirectActivity. A failed request leaves the grid empty.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleDetailRelatedStyle extends BaseControl {
    private RecyclerView recycler_view;
    private StaggeredGridLayoutManager layoutManager;
    private RelatedStyleListAdapter mContentAdapter;

    public StyleDetailRelatedStyle(Context context, Fragment fragment, CommonAdapter.EventListener listener, ContentElementData element, View itemView) {
        super(context, fragment, listener, element, itemView);
    }

    @Override
    void bind() {
        super.bind();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // Per-item animations are turned off; the fade started in load animates the whole grid
        // instead.
        recycler_view.setItemAnimator(null);
        recycler_view.setLayoutManager(layoutManager);
        mContentAdapter = new RelatedStyleListAdapter(context);
        recycler_view.setAdapter(mContentAdapter);

        // Until load's reply arrives the adapter has no data and reports 0 items.
        load();
    }

    private void load() {
        // Uses a retry count of 3 passed to APIHelper; only a successful HTTP reply whose body has
        // success true fills the grid.
        Call<StyleListResult> req = RestClient.getClient().related_style(element.style_id);
        APIHelper.enqueueWithRetry(req, 3, new Callback<StyleListResult>() {
            @Override
            public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                if (response.isSuccessful()) {
                    StyleListResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The view cache is sized to the result count, so with 10 related styles
                        // up to 10 off-screen item views stay bound instead of being rebound when
                        // scrolled back.
                        recycler_view.setItemViewCacheSize(result.data.size());
                        mContentAdapter.setData(result.data);
                        //loading animation
                        if ( context != null){
                            // The fade runs only when a context is available, but the data refresh
                            // below happens either way.
                            Animation animLoading = AnimationUtils.loadAnimation(context, R.anim.common_loading_fade);
                            recycler_view.startAnimation(animLoading);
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
     * StyleList RecyclerView Adapter
     */
    public class RelatedStyleListAdapter extends RecyclerView.Adapter<RelatedStyleListAdapter.ViewHolder> {
        public Context context;
        /**
         * data stays null until setData; getItemCount then reports 0, so no row is bound.
         */
        private List<StyleList> data;

        public class ViewHolder extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            RelativeLayout layout;
            LinearLayout layout_empty;
            TextView tv_option1, tv_option2, tv_bookmark_count, tv_like_count;

            public ViewHolder(View v) {
                super(v);
                webImageView = (WebImageView) v.findViewById(R.id.img);
                layout = (RelativeLayout) v.findViewById(R.id.layout);
                layout_empty = (LinearLayout) v.findViewById(R.id.layout_empty);
                tv_option1 = (TextView) v.findViewById(R.id.tv_option1);
                tv_option2 = (TextView) v.findViewById(R.id.tv_option2);
                tv_bookmark_count = (TextView) v.findViewById(R.id.tv_bookmark_count);
                tv_like_count = (TextView) v.findViewById(R.id.tv_like_count);

                v.setOnClickListener(view -> {
                    // The position is read at tap time, and NO_POSITION is skipped; RecyclerView
                    // reports it while an item is being removed or the data is being reset.
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        ((RedirectActivity) context).StyleDetail(data.get(index).id, false);
                    }
                });
            }
        }

        public RelatedStyleListAdapter(Context c) {
            context = c;
        }

        public void setData(List<StyleList> data) {
            this.data = data;
        }

        @Override
        public RelatedStyleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_relative, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Styles without main content get a square 1.0 aspect ratio and no image load; others
            // use the content's ratio and a 320x sized image.
            if (data.get(position).main_styles_content != null) {
                Float ratio = data.get(position).main_styles_content.ratio;
                holder.webImageView.setAspectRatio(ratio);
                String url = data.get(position).main_styles_content.url+ "?size=320x";
                holder.webImageView.loadImage(url);
            } else {
                holder.webImageView.setAspectRatio(1.f);
            }

            // Both rows are reset to visible first because holders are reused, and a previous item
            // may have hidden them.
            holder.layout.setVisibility(View.VISIBLE);
            holder.layout_empty.setVisibility(View.VISIBLE);
            // Either count of zero hides layout_empty, and both zero make layout invisible while
            // it keeps its space. For example, 2 recipes and 0 products show 2 in tv_option1, hide
            // tv_option2 and layout_empty, and keep layout visible.
            if (data.get(position).recipes_count == 0) {
                holder.layout_empty.setVisibility(View.GONE);
                holder.tv_option1.setVisibility(View.GONE);
            } else {
                holder.tv_option1.setVisibility(View.VISIBLE);
                String count = String.valueOf(data.get(position).recipes_count);
                holder.tv_option1.setText(count);
            }
            if (data.get(position).products_count == 0) {
                holder.layout_empty.setVisibility(View.GONE);
                holder.tv_option2.setVisibility(View.GONE);
            } else {
                holder.tv_option2.setVisibility(View.VISIBLE);
                String count = String.valueOf(data.get(position).products_count);
                holder.tv_option2.setText(count);
            }
            if (data.get(position).products_count == 0 && data.get(position).recipes_count == 0){
                holder.layout.setVisibility(View.INVISIBLE);
            }
            // Likes and bookmarks are always shown, including when they are zero.
            String like_count = String.valueOf(data.get(position).likes_count);
            holder.tv_like_count.setText(like_count);

            String bookmark_count = String.valueOf(data.get(position).bookmarks_count);
            holder.tv_bookmark_count.setText(bookmark_count);
        }

        @Override
        public int getItemCount() {
            return (data == null) ? 0 : data.size();
        }
    }
}
