/*
 * Shows a two-column staggered grid of styles for one hashtag, fetched page by page from a REST
 * endpoint by offset and limit. onCreateView inflates the layout once, init wires the views,
 * adapter and scroll listener, and 240 ms later load fetches the first page. Each time the
 * EndlessScrollListener fires, offset rises by 20 and load_more fetches the next page, which the
 * inner adapter appends, or the offset is rolled back when the page fails. While fewer items have
 * arrived than the server's total, two placeholder items of the empty view type sit at the end of
 * the list; load_more_data removes them before appending a page. The fragment and its inner
 * adapter share offset, current_item_count, total_elements and scrollListener.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradeno.wifetable.CustomRecyclerView;
import com.bradeno.wifetable.EndlessScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.RefreshView;
import com.bradeno.wifetable.ui.WebImageView;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleTagListFragment extends Fragment {
    private StyleTagListAdapter mContentAdapter;
    private View view;
    private List<ContentElementData> contentList = new ArrayList<>();
    private Context mContext;
    private RecyclerView.LayoutManager layoutManager;
    private CustomRecyclerView recycler_view;
    private CustomSwipeRefreshLayout swipe_refresh_layout;
    private int publisher_id;
    private String tag_name;
    /**
     * Start index of the next page to request: set to 0 in onCreateView, raised by 20 on each
     * scroll trigger and lowered by 20 when that page fails.
     */
    public int offset;
    /**
     * Page size sent with every request; set to 20 in onCreateView, the same step used to move
     * offset.
     */
    public int limit;
    /**
     * Lets the fade-in animation run only on the first successful load.
     */
    private boolean is_first_load = true;
    /**
     * Number of real items received so far, placeholders excluded; compared with total_elements to
     * decide whether placeholders are appended.
     */
    private int current_item_count = 0;
    /**
     * Total item count reported by the server, taken from the first page's response.
     */
    private int total_elements = 0;
    private TextView tv_tag_name;

    public StyleTagListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle so they survive fragment re-creation; onCreate
     * reads tag_name back from it.
     */
    public static StyleTagListFragment newInstance(int publisher_id, String tag_name) {
        StyleTagListFragment fragment = new StyleTagListFragment();
        Bundle args = new Bundle();
        args.putInt("publisher_id", publisher_id);
        args.putString("tag_name", tag_name);
        fragment.setArguments(args);
        return fragment;
    }
    public static StyleTagListFragment newInstance(String tag_name) {
        StyleTagListFragment fragment = new StyleTagListFragment();
        Bundle args = new Bundle();
        args.putString("tag_name", tag_name);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments, so tag_name stays null in
        // that case.
        if (getArguments() != null) {
            tag_name = getArguments().getString("tag_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // The inflated view is kept in a field and returned again when the view is re-created
            // while the fragment lives, so setup and the first load run once; onDestroy clears it.
            mContext = this.getContext();
            view = inflater.inflate(R.layout.style_tag_list_fragment, container, false);
            offset = 0;
            limit = 20;
            if (init(view)) {
                // The first request is posted 240 ms later on a Handler bound to the current
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                }, 240);
                // Sets elevation to the back stack depth so a fragment pushed later draws above
                // earlier ones; with 2 entries the z value is 2.
                int depth = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
                ViewCompat.setTranslationZ(view, depth);
            }
        }
        return view;
    }
    /**
     * Prefixes a hash sign, so "summer" is shown as "#summer"; does nothing until init has found
     * the text view.
     */
    private void setTag_name(String tag_name){
        if(tv_tag_name != null){
            String txt = "#"+tag_name;
            tv_tag_name.setText(txt);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cached view makes the next onCreateView inflate and load from scratch.
        view = null;
    }

    private void load() {
        Call<StyleListResult> call = RestClient.getClient().loadStyle_hashtag(tag_name,offset,limit);
        APIHelper.enqueueWithRetry(call, 3, new Callback<StyleListResult>() {

            @Override
            public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                if (response.isSuccessful()) {
                    StyleListResult result = response.body();

                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);

                            // The count is taken before placeholders are added, so it counts only
                            // real items.
                            total_elements = result.total_elements;
                            current_item_count = current_item_count + result.data.size();
                            // Sizes the view cache to the server total so that many off-screen
                            // holders can be kept without rebinding.
                            recycler_view.setItemViewCacheSize(result.total_elements);
                            // With a total of 45 and a first page of 20, 20 < 45, so two
                            // placeholders of view type 1 (TYPE_EMPTY) are appended and the list
                            // holds 22 items; load_more_data relies on these two being last.
                            if (current_item_count < total_elements) {
                                StyleList style1 = new StyleList();
                                style1.setViewType(1);
                                result.data.add(style1);
                                StyleList style2 = new StyleList();
                                style2.setViewType(1);
                                result.data.add(style2);
                                Log.d("peavyPLUSSS", "plus");
                            }
                            // The adapter keeps this list itself, and later pages are added to it
                            // in place.
                            mContentAdapter.setData(result.data);
                            if (is_first_load == true) {
                                is_first_load = false;
                                if (mContext != null) {
                                    Animation fade_in = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                    recycler_view.startAnimation(fade_in);
                                }
                            }
                            // A full refresh is used because the whole list has just been
                            // replaced.
                            mContentAdapter.notifyDataSetChanged();
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                }
            }

            @Override
            public void onFailure(Call<StyleListResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    private void load_more() {
        // Uses the offset already advanced by the scroll listener before this call.
        Call<StyleListResult> call = RestClient.getClient().loadStyle_hashtag(tag_name,offset,limit);
        APIHelper.enqueueWithRetry(call, 3, new Callback<StyleListResult>() {

            @Override
            public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                if (response.isSuccessful()) {
                    StyleListResult result = response.body();

                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);
                            if (result.data.size() == 0) {
                                // An empty page means the end was reached, so the listener stops
                                // asking for more.
                                scrollListener.noMorePages();
                            } else {
                                // Counted before load_more_data, which reads the updated count to
                                // decide on new placeholders.
                                current_item_count = current_item_count + result.data.size();
                                mContentAdapter.load_more_data(result.data);
                            }
                            // Returning here skips the offset rollback below, which only
                            // non-success paths must reach.
                            return;
                        }
                    }
                }
                // A failed page takes its offset back and re-arms paging, so the next scroll to
                // the end asks for it again.
                offset = offset - 20;
                scrollListener.notifyMorePages();
            }

            @Override
            public void onFailure(Call<StyleListResult> call, Throwable t) {
                // Same rollback as a failed response, so the next scroll retries this page.
                offset = offset - 20;
                scrollListener.notifyMorePages();
            }
        });
    }

    /**
     * Finds the views and wires adapter, layout manager and paging listener; always returns true.
     */
    private boolean init(View view) {
        tv_tag_name = view.findViewById(R.id.tv_tag_name);

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        init_refresh_layout();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recycler_view = view.findViewById(R.id.recycler_view);
        // Without an item animator, removing and inserting placeholders changes the grid without
        // default animations.
        recycler_view.setItemAnimator(null);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new StyleTagListAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);
        recycler_view.addOnScrollListener(scrollListener);
        // The back button hands the press to the host activity.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());
        setTag_name(tag_name);
        return true;
    }

    /**
     * Rebuilds the layout manager and adapter on the existing recycler view and registers the
     * paging listener on it again.
     */
    private void refresinit(View view) {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recycler_view.setLayoutManager(layoutManager);
        mContentAdapter = new StyleTagListAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);
        intiScrollListener();
    }


    private void init_refresh_layout() {
        // Refresh mode 2 is passed as is; horizontal scrolls are always allowed to pass through
        // the refresh layout.
        swipe_refresh_layout.setRefreshMode(2);
        swipe_refresh_layout.setScroolLeftOrRightHandler(new CustomSwipeRefreshLayout.ScrollLeftOrRightHandler() {
            @Override
            public boolean canScrollLeftOrRight(View targetView, int orientation) {
                return true;
            }
        });
        swipe_refresh_layout.setCustomHeadview(new RefreshView(mContext, swipe_refresh_layout, recycler_view, this));
        swipe_refresh_layout.setReturnToTopDuration(100);
        swipe_refresh_layout.setReturnToHeaderDuration(100);
        swipe_refresh_layout.setResistanceFactor(0.4f);
        swipe_refresh_layout.setTriggerDistance(100);
        swipe_refresh_layout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh ends immediately without reloading data.
                swipe_refresh_layout.refreshComplete();
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before init registers it. Each trigger advances
     * offset before requesting: from 0 it becomes 20 and asks for items 20 to 39.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener(new EndlessScrollListener.RefreshList() {
        @Override
        public void onRefresh() {
            Log.d("peavyEND", "bbbb");
            offset = offset + 20;
            load_more();
        }
    });

    private void intiScrollListener() {
        recycler_view.addOnScrollListener(scrollListener);
    }

    /**
     * Holds StyleList items, each carrying its view type: 0 for a real style, 1 for a placeholder.
     * It reads the fragment's counters and scrollListener directly.
     */
    public class StyleTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<StyleList> data;
        public Context context;

        public StyleTagListAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<StyleList> data) {
            this.data = data;
        }

        /**
         * Requires at least two items, the last two being placeholders. Removing index n-1 before
         * n-2 keeps the second index valid; the other order would shift the last item into n-2 and
         * remove the wrong one. With 22 items, indexes 21 and 20 go, size becomes 20 and range
         * (20, 2) is reported removed. If the updated count is still short of the total, for
         * example 40 of 45, two new placeholders go after the page and 22 items are inserted at
         * 20. A final page reaching 45 gets none.
         */
        public void load_more_data(List<StyleList> styleLists) {
            int pri_data_length = data.size();
            data.remove(pri_data_length - 1);
            data.remove(pri_data_length - 2);
            pri_data_length = data.size();
            notifyItemRangeRemoved(pri_data_length, 2);
            if (current_item_count < total_elements) {
                StyleList style1 = new StyleList();
                style1.setViewType(TYPE_EMPTY);
                StyleList style2 = new StyleList();
                style2.setViewType(TYPE_EMPTY);
                styleLists.add(style1);
                styleLists.add(style2);
            }
            data.addAll(styleLists);
            notifyItemRangeInserted(pri_data_length, styleLists.size());
            // Re-arms the listener so the next scroll to the end can load another page.
            scrollListener.notifyMorePages();

        }

        /**
         * Replaces the list with an empty one, unlike the null state that getItemCount also
         * handles.
         */
        public void setRestList() {
            this.data = new ArrayList<>();
        }

        /**
         * These values must match the view types set on items; load sets 1 directly for
         * placeholders.
         */
        public final int TYPE_STYLE = 0;
        public final int TYPE_EMPTY = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_STYLE:
                    viewHolder = new StyleItemViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_relative, parent, false));
                    break;
                case TYPE_EMPTY:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_emtpy, parent, false);
                    viewHolder = new EmptyViewHold(v);
                    break;

            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            int viewType = viewHolder.getItemViewType();
            switch (viewType) {
                case TYPE_STYLE:
                    StyleItemViewHold itemViewHold = (StyleItemViewHold) viewHolder;
                    if (data.get(i).main_styles_content != null) {
                        itemViewHold.webImageView.setAspectRatio(data.get(i).main_styles_content.ratio);
                        // Requests the image with a size query of 320x; items without main content
                        // get a square slot and no image load.
                        itemViewHold.webImageView.loadImage(data.get(i).main_styles_content.url + "?size=320x");

                    } else {
                        itemViewHold.webImageView.setAspectRatio(1);
                    }
                    itemViewHold.layout.setVisibility(View.VISIBLE);
                    itemViewHold.layout_empty.setVisibility(View.VISIBLE);
                    if (data.get(i).recipes_count == 0) {
                        itemViewHold.layout_empty.setVisibility(View.GONE);
                        itemViewHold.tv_option1.setVisibility(View.GONE);
                    } else {
                        itemViewHold.tv_option1.setVisibility(View.VISIBLE);
                        String txt = String.valueOf(data.get(i).recipes_count);
                        itemViewHold.tv_option1.setText(txt);
                    }
                    if (data.get(i).products_count == 0) {
                        itemViewHold.layout_empty.setVisibility(View.GONE);
                        itemViewHold.tv_option2.setVisibility(View.GONE);
                    } else {
                        itemViewHold.tv_option2.setVisibility(View.VISIBLE);
                        String txt = String.valueOf(data.get(i).products_count);
                        itemViewHold.tv_option2.setText(txt);
                    }
                    if (data.get(i).products_count == 0 && data.get(i).recipes_count == 0) {
                        itemViewHold.layout.setVisibility(View.INVISIBLE);
                    }
                    itemViewHold.tv_like_count.setText(String.valueOf(data.get(i).likes_count));
                    itemViewHold.tv_bookmark_count.setText(String.valueOf(data.get(i).bookmarks_count));

                    break;
                case TYPE_EMPTY:
                    EmptyViewHold emptyViewHold = (EmptyViewHold) viewHolder;
                    emptyViewHold.webImageView.setAspectRatio(1);
                    emptyViewHold.webImageView.loadImage("");
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // The list is null until the first setData call.
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each item carries its own view type, which picks the holder type above.
            return data.get(position).getViewType();
        }


        /**
         * A click reads the current adapter position and ignores NO_POSITION, which is returned
         * while the item is being removed or not yet laid out. The adapter's context is cast to
         * RedirectActivity, so the host must be one, and StyleDetail is given the item id and
         * false.
         */
        public class StyleItemViewHold extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            LinearLayout layout_empty;
            TextView tv_option1;
            TextView tv_option2;
            TextView tv_like_count;
            TextView tv_bookmark_count;
            RelativeLayout layout;

            public StyleItemViewHold(View parentview) {
                super(parentview);
                webImageView = parentview.findViewById(R.id.img);
                layout = parentview.findViewById(R.id.layout);
                layout_empty = parentview.findViewById(R.id.layout_empty);
                tv_option1 = parentview.findViewById(R.id.tv_option1);
                tv_option2 = parentview.findViewById(R.id.tv_option2);
                tv_bookmark_count = parentview.findViewById(R.id.tv_bookmark_count);
                tv_like_count = parentview.findViewById(R.id.tv_like_count);
                parentview.setOnClickListener(v -> {
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        ((RedirectActivity) context).StyleDetail(data.get(index).id, false);
                    }
                });
            }
        }

        /**
         * Placeholder holder with only an image slot, bound to a square aspect ratio.
         */
        public class EmptyViewHold extends RecyclerView.ViewHolder {
            WebImageView webImageView;

            public EmptyViewHold(View parentview) {
                super(parentview);
                webImageView = parentview.findViewById(R.id.img);
            }
        }

    }
}
