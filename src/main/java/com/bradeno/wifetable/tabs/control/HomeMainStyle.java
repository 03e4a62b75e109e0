/*
 * Fills one home-feed section with a header, a two-column grid of style cards and an optional
 * button. bind reads the inherited element: titles come from homeFeedV4.template_title, cards come
 * from styleListResult.data, and the button comes from homeFeedV4.button. The inner adapter keeps
 * the list object handed to setData and draws one card per entry. A tap on a card or the button
 * navigates only when the context is a MainActivity; otherwise it does nothing.
 */
package com.bradeno.wifetable.tabs.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

public class HomeMainStyle extends BaseControl {
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recycler_view;
    private RelatedStyleListAdapter mContentAdapter;

    private TextView tv_sub_title;
    private TextView tv_title;
    private LinearLayout btn_more;
    private TextView tv_btn_more;

    public HomeMainStyle(Context context, Fragment fragment, CommonAdapter.EventListener eventListener, ContentElementData element, View parentView) {
        super(context, fragment, eventListener, element, parentView);
    }

    @Override
    void bind() {
        super.bind();

        tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
        tv_title = itemView.findViewById(R.id.tv_title);
        // Each header text is set only when present, so a missing title or subtitle leaves
        // whatever text the layout already holds.
        if (element.homeFeedV4.template_title != null) {
            if (element.homeFeedV4.template_title.sub_title != null) {
                tv_sub_title.setText(element.homeFeedV4.template_title.sub_title);
            }

            if (element.homeFeedV4.template_title.title != null) {
                tv_title.setText(element.homeFeedV4.template_title.title);
            }
        }

        // Two vertical columns with staggered placement let cards of different aspect ratios stack
        // at their own heights instead of lining up in rows.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // With no item animator, notifyDataSetChanged redraws the cards without fade or move
        // animations.
        recycler_view.setItemAnimator(null);
        recycler_view.setLayoutManager(layoutManager);

        mContentAdapter = new RelatedStyleListAdapter(context);
        recycler_view.setAdapter(mContentAdapter);
        // Caching as many views as there are items keeps every bound card once it is scrolled
        // past, so scrolling back does not rebind it and reload its image. This call also requires
        // styleListResult.data to be non-null.
        recycler_view.setItemViewCacheSize(element.styleListResult.data.size());

        // setData stores this same list object, so the adapter reads the element's own list on
        // every bind.
        mContentAdapter.setData(element.styleListResult.data);
        mContentAdapter.notifyDataSetChanged();

        btn_more = (LinearLayout) itemView.findViewById(R.id.btn_more);
        tv_btn_more = (TextView) itemView.findViewById(R.id.tv_btn_more);
        // With no button the row is hidden. A button without a title keeps the row visible but
        // sets neither its text nor a click listener.
        if (element.homeFeedV4.button != null) {
            if (element.homeFeedV4.button.title != null) {
                tv_btn_more.setText(element.homeFeedV4.button.title);
                btn_more.setOnClickListener(view -> {
                    if (context instanceof MainActivity) {
                        ((MainActivity)context).gotoHome_k();
                    }
                });
            }
        } else {
            btn_more.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each StyleList entry to one card. getItemCount treats a null list as empty, so the grid
     * stays blank until setData is called.
     */
    public class RelatedStyleListAdapter extends RecyclerView.Adapter<RelatedStyleListAdapter.ViewHolder> {

        public Context context;
        private List<StyleList> data;

        public RelatedStyleListAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<StyleList> data){
            this.data = data;
        }

        @NonNull
        @Override
        public RelatedStyleListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_relative, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RelatedStyleListAdapter.ViewHolder holder, int position) {
            // When main_styles_content exists, the image height follows that entry's ratio.
            // Otherwise the card image is square and no image is loaded.
            if (data.get(position).main_styles_content!=null){
                holder.webImageView.setAspectRatio(data.get(position).main_styles_content.ratio);
                // A size query is appended to the content URL before loading.
                holder.webImageView.loadImage(data.get(position).main_styles_content.url + "?size=320x");
            }else{
                holder.webImageView.setAspectRatio(1);
            }

            // layout_empty is shown first and then hidden if either count is zero, so it stays
            // visible only when both counts are nonzero. The reset matters because recycled
            // holders carry the previous card's visibility. Example: recipes 2 and products 0 make
            // tv_option1 show "2", while tv_option2 and layout_empty are hidden.
            holder.layout_empty.setVisibility(View.VISIBLE);
            if(data.get(position).recipes_count == 0){
                holder.layout_empty.setVisibility(View.GONE);
                holder.tv_option1.setVisibility(View.GONE);
            }else{
                holder.tv_option1.setVisibility(View.VISIBLE);
                holder.tv_option1.setText(String.valueOf(data.get(position).recipes_count));
            }

            if(data.get(position).products_count== 0 ){
                holder.layout_empty.setVisibility(View.GONE);
                holder.tv_option2.setVisibility(View.GONE);
            }else{
                holder.tv_option2.setVisibility(View.VISIBLE);
                holder.tv_option2.setText(String.valueOf(data.get(position).products_count));
            }

            // When both counts are zero the counts block becomes INVISIBLE rather than GONE, so it
            // keeps its space in the card.
            if(data.get(position).products_count== 0 && data.get(position).recipes_count == 0){
                holder.layout.setVisibility(View.INVISIBLE);
            }else{
                holder.layout.setVisibility(View.VISIBLE);
            }

            holder.tv_like_count.setText(String.valueOf(data.get(position).likes_count));
            holder.tv_bookmark_count.setText(String.valueOf(data.get(position).bookmarks_count));
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * The click listener is set once per holder and looks up the entry at tap time, so it
         * still opens the right style after the holder is reused for another position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            RelativeLayout layout;
            LinearLayout layout_empty;
            TextView tv_option1;
            TextView tv_option2;
            TextView tv_like_count;
            TextView tv_bookmark_count;

            public ViewHolder(View itemView) {
                super(itemView);
                webImageView = itemView.findViewById(R.id.img);
                layout = itemView.findViewById(R.id.layout);
                layout_empty = itemView.findViewById(R.id.layout_empty);
                tv_option1 = itemView.findViewById(R.id.tv_option1);
                tv_option2 = itemView.findViewById(R.id.tv_option2);
                tv_bookmark_count = itemView.findViewById(R.id.tv_bookmark_count);
                tv_like_count = itemView.findViewById(R.id.tv_like_count);
                itemView.setOnClickListener(view -> {
                    // NO_POSITION means the holder is not tied to a data position at that moment,
                    // for example during a pending data change, and the tap is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).goStyleDetail(String.valueOf(data.get(position).id));
                        }
                    }
                });
            }
        }
    }
}
