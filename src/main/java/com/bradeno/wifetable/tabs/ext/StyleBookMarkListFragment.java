/*
 * Shows the signed-in user's bookmarked styles in a two-column staggered grid, headed by a
 * full-width sort spinner. onCreateView builds the view once and wires the list in init. About 240
 * ms later, load_data fetches the list in the current order, and an empty result shows
 * layout_empty instead of the grid. Picking a sort entry in the header rewrites order and
 * mSelectedIndex, clears the list and calls refresh_load_data, which swaps in a new adapter and
 * layout manager. The inner adapter reads and writes the fragment's fields directly, so both share
 * order, mSelectedIndex, the item counts and mContext.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.CustomRecyclerView;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleBookMarkListFragment extends Fragment {
    private CustomRecyclerView recycler_view;
    private StyleBookmarkListAdapter mContentAdapter;
    private LinearLayout layout_empty;
    private TextView title;

    private RecyclerView.LayoutManager layoutManager;

    private View view;
    /**
     * Pixel sizes of 7 dp, 1 dp, and 7 dp plus half of 1 dp, computed in onCreateView from the
     * screen density.
     */
    private int margin_1;
    private int margin_7;
    private int margin_7_5;

    private Context mContext;

    /**
     * Items received so far and the total the server reports; load_more_data appends two
     * placeholder cells only while the first is below the second.
     */
    private int current_item_count = 0;
    private int total_elements = 0;
    /**
     * Position chosen in the sort spinner; it is restored each time the spinner is bound, and its
     * dropdown row is drawn in the accent color.
     */
    private int mSelectedIndex = 0;
    /**
     * Sort key sent with every list request; the spinner sets it to created_desc for entry 0 and
     * publish_desc for entry 1.
     */
    private String order = "created_desc";


    public StyleBookMarkListFragment() {

    }

    public static StyleBookMarkListFragment newInstance(){
        return new StyleBookMarkListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so setup and the first load run once per fragment instance until onDestroy clears it.
        if(view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.style_bookmark_list, container, false);

            // With a density of 3.0, margin_7 is 21 and margin_1 is 3, so margin_7_5 is 21 + 3 / 2
            // = 22 after integer division.
            margin_7 = (int) pxFromDp(mContext, 7);
            margin_1 = (int) pxFromDp(mContext, 1);
            margin_7_5 = margin_7 + (margin_1 / 2);

            // init always returns true, so the load is always scheduled; the Handler is bound to
            // the thread running onCreateView, and load_data runs there after 240 ms.
            if (init(view) == true) new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    load_data();
                }
            }, 240);
        }

        // Setting the view's Z to the back stack depth draws it above fragments added earlier;
        // with two entries on the stack the view gets Z 2. getActivity must be non-null here or
        // this throws.
        int stack_count = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
        ViewCompat.setTranslationZ(view, stack_count);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached view makes a later onCreateView inflate the layout and load the data
        // again.
        view = null;
    }
    /**
     * Finds the views and sets up a two-column vertical staggered grid with no item animator and
     * no overscroll glow. It attaches an empty adapter and makes the back button act like the
     * system back key.
     */
    private boolean init(View view) {
        title = (TextView) view.findViewById(R.id.title);
        title.setText("책갈피한 #스타일");

        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);

        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);

        recycler_view = (CustomRecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setItemAnimator(null);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new StyleBookmarkListAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);

        view.findViewById(R.id.btn_back).setOnClickListener( v -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        return true;
    }
    /**
     * Requests the bookmark list only when the stored user is valid, with up to 3 tries through
     * APIHelper; failed calls and unsuccessful responses leave the screen unchanged.
     */
    private void load_data() {
        UserInfo userInfo = UserInfo.get(mContext);

        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);
        if (userInfo.isValid()) {
            final Call<StyleListResult> call = RestClient.getClient().call_style_bookmark_list(true, userInfo.provider, userInfo.userId, userInfo.accessToken, uuid, "android", version, order);

            APIHelper.enqueueWithRetry(call, 3, new Callback<StyleListResult>() {
                @Override
                public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                    if (response.isSuccessful()) {
                        StyleListResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // An empty first page hides the grid and shows layout_empty; its click
                            // listener does nothing.
                            if (result.data.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                layout_empty.setOnClickListener( v -> {
                                });
                                recycler_view.setVisibility(View.GONE);
                            } else {
                                mContentAdapter.data = new ArrayList<>();

                                total_elements = result.total_elements;
                                current_item_count += result.data.size();

                                // Caching as many item views as the server reports keeps
                                // scrolled-off cells bound, so they are not rebound when scrolled
                                // back.
                                recycler_view.setItemViewCacheSize(result.total_elements);

                                // A blank item with view type 2 (TYPE_SPINNER) goes at index 0, so
                                // the adapter draws the sort spinner as the grid's first,
                                // full-width cell; every style's list index is shifted by one.
                                StyleList filter_item = new StyleList();
                                filter_item.setViewType(2);
                                result.data.add(0, filter_item);

                                mContentAdapter.setData(result.data);

                                if (mContext != null) {
                                    Animation animFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                    recycler_view.startAnimation(animFadeIn);
                                }

                                mContentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<StyleListResult> call, Throwable t) {
                }
            });
        }
    }
    /**
     * Sends the same request as load_data and is used after a sort change. It builds a fresh
     * layout manager and adapter so the grid starts from scratch, and an empty result leaves only
     * the header cell in the grid.
     */
    private void refresh_load_data() {
        UserInfo userInfo = UserInfo.get(mContext);

        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);
        if (userInfo.isValid()) {
            final Call<StyleListResult> call = RestClient.getClient().call_style_bookmark_list(true, userInfo.provider, userInfo.userId, userInfo.accessToken, uuid, "android", version, order);

            APIHelper.enqueueWithRetry(call, 3, new Callback<StyleListResult>() {
                @Override
                public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                    if (response.isSuccessful()) {
                        StyleListResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);

                            mContentAdapter.data = new ArrayList<>();

                            layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
                            recycler_view.setLayoutManager(layoutManager);
                            // The new adapter gets its own header item, so the spinner is bound
                            // again with mSelectedIndex as its selection.
                            mContentAdapter = new StyleBookmarkListAdapter(mContext);
                            recycler_view.setAdapter(mContentAdapter);

                            total_elements = result.total_elements;
                            current_item_count += result.data.size();

                            recycler_view.setItemViewCacheSize(result.total_elements);

                            StyleList filter_item = new StyleList();
                            filter_item.setViewType(2);
                            result.data.add(0, filter_item);

                            mContentAdapter.setData(result.data);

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
    }
    /**
     * Converts density-independent pixels to pixels: 7 dp at density 2.625 gives 18.375, which
     * callers truncate to 18.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adapter over StyleList items whose own view type picks the cell: 0 is a style card, 1 a
     * square placeholder and 2 the sort spinner header. It reads and writes the enclosing
     * fragment's order, mSelectedIndex and item counts.
     */
    public class StyleBookmarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<StyleList> data;
        public Context context;
        public Resources resources;
        private DisplayMetrics metrics;

        public final int TYPE_STYLE = 0;
        public final int TYPE_EMPTY = 1;
        public final int TYPE_SPINNER = 2;


        public StyleBookmarkListAdapter(Context context){
            this.context = context;
            this.resources = context.getResources();
            this.metrics = resources.getDisplayMetrics();
        }

        /**
         * Stores the caller's list as is; the caller must call a notify method afterwards.
         */
        public void setData(List<StyleList> data){
            this.data =  data;
        }

        /**
         * Replaces the two trailing cells with the next page. Removing index len-1 and then len-2
         * drops the last two items, because the first removal makes len-2 the new last index, so
         * the list must hold at least two items. While more remain on the server, two placeholders
         * are appended to the incoming page. Example: 12 items drop to 10, an 8-item page grows to
         * 10, the list reaches 20, and items from index 9 are refreshed.
         */
        public void load_more_data(List<StyleList> data){
            int len = this.data.size();

            this.data.remove(len - 1);
            this.data.remove(len - 2);

            int index = this.data.size();

            if(current_item_count < total_elements){
                StyleList empty_item = new StyleList();
                empty_item.setViewType(TYPE_EMPTY);

                StyleList empty_item2 = new StyleList();
                empty_item2.setViewType(TYPE_EMPTY);

                data.add(empty_item);
                data.add(empty_item2);
            }

            this.data.addAll(data);

            notifyItemRangeChanged(index-1,data.size());
        }
        /**
         * Resets to an empty list without notifying the view.
         */
        public void setRestList(){
            data = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            // A type outside 0 to 2 leaves viewHolder null.
            switch (viewType){
                case TYPE_STYLE:
                    viewHolder = new StyleBookmarkListAdapter.StyleItemViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_relative, parent, false));
                    break;
                case TYPE_EMPTY:
                    viewHolder = new StyleBookmarkListAdapter.EmptyViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_emtpy, parent, false));
                    break;
                case TYPE_SPINNER:
                    viewHolder = new StyleBookmarkListAdapter.SpinnerViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_type_2, parent, false));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

            // The item at position 0, which is the spinner header in the lists built here, spans
            // both grid columns.
            switch(position) {
                case 0: {
                    ViewGroup.LayoutParams lp = _holder.itemView.getLayoutParams();
                    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                        sglp.setFullSpan(true);
                    }
                }
            }

            switch (_holder.getItemViewType()){
                case TYPE_SPINNER:
                    SpinnerViewHold spinnerViewHold = (SpinnerViewHold)_holder;

                    // Converts 10 dp using densityDpi: at 480 dpi, 10 × 480 / 160 gives 30 pixels
                    // of top padding.
                    float dp_10 = 10.0f * (metrics.densityDpi / 160f);
                    spinnerViewHold.ll_shop_list_spinner.setPadding(0,(int)dp_10,0,0);
                    // Below API 23 the spinner's background is replaced with a transparent color.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        spinnerViewHold.spinner_right.setBackgroundResource(R.color.transparent);
                    }

                    if (spinnerViewHold.spinner_right != null) {
                        String[] bookmarks = mContext.getResources().getStringArray(R.array.style_bookmark);

                        // Both the closed spinner and its dropdown draw text in black. The
                        // dropdown row at mSelectedIndex uses the accent color instead, so the
                        // current choice stands out.
                        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_type_1, bookmarks) {
                            @Override
                            public View getView(final int position, final View convertView, final ViewGroup parent) {
                                final TextView text = (TextView) super.getView(position, convertView, parent);
                                final int color = ContextCompat.getColor(mContext, R.color.black);
                                text.setTextColor(color);

                                return text;
                            }

                            @Override
                            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                                final TextView text = (TextView) super.getDropDownView(position, convertView, parent);

                                final int color = ContextCompat.getColor(mContext, R.color.black);

                                text.setTextColor(color);

                                if (position == mSelectedIndex) {
                                    final int accent_product_detail_rating = ContextCompat.getColor(mContext, R.color.accent_product_detail_rating);
                                    text.setTextColor(accent_product_detail_rating);
                                }

                                return text;
                            }
                        };


                        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);
                        spinnerViewHold.spinner_right.setAdapter(adapter);

                        // Restoring the selection without animation before the listener is
                        // attached keeps the saved choice when the header is rebound.
                        spinnerViewHold.spinner_right.setSelection(mSelectedIndex, false);
                        spinnerViewHold.spinner_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                // Only entries 0 and 1 change the order and reload; any other
                                // entry only updates mSelectedIndex. The list is cleared and
                                // notified first, so the grid empties while the request runs.
                                mSelectedIndex = position;

                                if (position == 0) {
                                    order = "created_desc";
                                    data.clear();
                                    notifyDataSetChanged();
                                    refresh_load_data();

                                } else if (position == 1) {

                                    order = "publish_desc";
                                    data.clear();
                                    notifyDataSetChanged();
                                    refresh_load_data();
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    break;
                case TYPE_STYLE: {
                    StyleBookmarkListAdapter.StyleItemViewHold holder = (StyleBookmarkListAdapter.StyleItemViewHold) _holder;

                    // With no main content, the cell is square and no image is loaded. Otherwise
                    // the content's ratio sizes the cell, and the image is requested at width 320
                    // through the size query.
                    if(data.get(position).main_styles_content != null) {
                        holder.webImageView.setAspectRatio(data.get(position).main_styles_content.ratio);
                        holder.webImageView.loadImage(data.get(position).main_styles_content.url + "?size=320x");
                    }else{
                        holder.webImageView.setAspectRatio(1.0f);
                    }

                    // Visibility is reset on every bind because holders are reused. layout_empty
                    // shows only when both counts are nonzero, and layout becomes INVISIBLE, still
                    // taking its space, when both are zero.
                    holder.layout.setVisibility(View.VISIBLE);
                    holder.layout_empty.setVisibility(View.VISIBLE);
                    if (data.get(position).recipes_count == 0) {
                        holder.layout_empty.setVisibility(View.GONE);
                        holder.tv_option1.setVisibility(View.GONE);
                    }else{
                        holder.tv_option1.setVisibility(View.VISIBLE);
                        holder.tv_option1.setText(String.valueOf(data.get(position).recipes_count));
                    }

                    if(data.get(position).products_count == 0){
                        holder.layout_empty.setVisibility(View.GONE);
                        holder.tv_option2.setVisibility(View.GONE);
                    }else{
                        holder.tv_option2.setVisibility(View.VISIBLE);
                        holder.tv_option2.setText(String.valueOf(data.get(position).products_count));
                    }

                    if (data.get(position).products_count == 0 && data.get(position).recipes_count == 0){
                        holder.layout.setVisibility(View.INVISIBLE);
                    }

                    holder.tv_like_count.setText(String.valueOf(data.get(position).likes_count));
                    holder.tv_bookmark_count.setText(String.valueOf(data.get(position).bookmarks_count));
                    break;
                }
                case TYPE_EMPTY: {
                    StyleBookmarkListAdapter.EmptyViewHold holder = (StyleBookmarkListAdapter.EmptyViewHold) _holder;
                    // Placeholder cells are kept square.
                    holder.webImageView.setAspectRatio(1.0f);
                    holder.webImageView.loadImage("");
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // No list yet means no items.
            if(data == null) return 0;
            else return data.size();
        }

        @Override
        public int getItemViewType(int position){
            // Each item carries its own type, so inserted header and placeholder items need no
            // position checks.
            return data.get(position).getViewType();
        }

        public class StyleItemViewHold extends RecyclerView.ViewHolder {
            TextView tv_like_count;
            TextView tv_bookmark_count;
            TextView tv_option1;
            TextView tv_option2;

            LinearLayout layout_empty;
            WebImageView webImageView;
            RelativeLayout layout;
            public StyleItemViewHold(View itemView) {
                super(itemView);
                webImageView = (WebImageView) itemView.findViewById(R.id.img);

                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
                layout_empty = (LinearLayout) itemView.findViewById(R.id.layout_empty);
                tv_option1 = (TextView) itemView.findViewById(R.id.tv_option1);
                tv_option2 = (TextView) itemView.findViewById(R.id.tv_option2);
                tv_bookmark_count = (TextView) itemView.findViewById(R.id.tv_bookmark_count);
                tv_like_count = (TextView) itemView.findViewById(R.id.tv_like_count);

                // Opens the style's detail through the host activity, which must be a
                // RedirectActivity or the cast throws.
                itemView.setOnClickListener( view -> {
                    int idx = getAdapterPosition();

                    // getAdapterPosition returns NO_POSITION while the item is being removed or
                    // the adapter awaits a layout pass, and indexing data with it would fail.
                    if (idx == RecyclerView.NO_POSITION) return;

                    ((RedirectActivity)context).StyleDetail(data.get(idx).id,false);
                });

            }
        }
        public class EmptyViewHold extends RecyclerView.ViewHolder {
            WebImageView webImageView;

            public EmptyViewHold(View itemView) {
                super(itemView);
                webImageView = (WebImageView) itemView.findViewById(R.id.img);

            }
        }
        public class SpinnerViewHold extends RecyclerView.ViewHolder {
            Spinner spinner_right;
            LinearLayout ll_shop_list_spinner;

            public SpinnerViewHold(View itemView) {
                super(itemView);
                spinner_right = itemView.findViewById(R.id.spinner_right);
                ll_shop_list_spinner = itemView.findViewById(R.id.ll_shop_list_spinner);
            }
        }
    }
}
