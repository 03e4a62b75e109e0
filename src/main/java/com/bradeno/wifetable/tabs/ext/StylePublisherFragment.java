/*
 * Shows one publisher's page: a profile header followed by that publisher's styles in a two-column
 * staggered grid. After a 240 ms delay, load fetches the publisher detail and, only if that
 * succeeds, the style list. It puts a header placeholder at index 0 of that list and hands it to
 * MyAdapter, which binds the header from the shared publisher field. Every scroll dy is added to
 * overallYScroll and distance, and onScrollProc compares them with maxDistance to fade the toolbar
 * from transparent with white icons to opaque white with black icons and a visible title. The
 * inflated view is kept and reused by onCreateView until onDestroy clears it.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradeno.wifetable.Common_WebViewActivity;
import com.bradeno.wifetable.EndlessScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.PublisherDetailResult;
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

public class StylePublisherFragment extends Fragment {

    /**
     * Root view inflated once and returned again on later onCreateView calls, so the list, adapter
     * and scroll state survive the fragment being shown again.
     */
    private View view;
    private Context mContext;
    private RecyclerView recycler_view;
    private NestedScrollView nested_scrollview;
    private StaggeredGridLayoutManager layoutManager;
    private MyAdapter mContentAdapter;
    private List<ContentElementData> contentList = new ArrayList<>();
    private ImageView imgBack,img_share;
    /**
     * Start position for paging, set to 0 in init and passed to load; load_more_ moves it forward
     * by 20 before each of its requests.
     */
    private int offset;
    private int limit;
    private boolean is_first_load = true;
    private LinearLayout gradient, btn_share;
    /**
     * Running sum of scroll dy, added at the end of onScrollProc, so each comparison with
     * maxDistance sees the total from before the current event.
     */
    private float distance = 0;
    /**
     * Scroll threshold in pixels: 400dp from onCreate, then replaced once the detail arrives by
     * the banner height plus 100 px, so the toolbar turns opaque just past the banner.
     */
    private float maxDistance = 0;
    private float save_distance = 0;
    /**
     * When true, setToolbarColor(int, float) first switches to dark icons and shows the title; the
     * alpha branch that follows in the same method sets both again.
     */
    private boolean is_puls_scroll = false;
    private View toolbarBg;
    private TextView toolbarTitle;
    private CustomSwipeRefreshLayout swipe_refresh_layout;

    /**
     * Total reported by the style list response; current_elements counts the styles received, not
     * including the inserted header.
     */
    private int total_elements = 0;
    private int current_elements = 0;

    private boolean is_more_loading = true;
    private int add_scroll = 0;
    private int toolbarHeight;


    /**
     * Sum of every dy seen by onScrollProc, used as the numerator of the toolbar alpha in
     * setToolbarColor(int, float).
     */
    public int overallYScroll=0;

    /**
     * Pixel sizes computed once in onCreateView from dp values through pxFromDp.
     */
    private int margin_16;
    private int margin_8;
    private int margin_7;
    private int margin_15;
    private int margin_7_5;
    private int margin_1;

    /**
     * Filled by load when the detail request succeeds; header binding does nothing while it is
     * null.
     */
    private PublisherDetail publisher;
    /**
     * Read from the arguments in onCreate, false when the key is absent, and passed on with every
     * style detail request.
     */
    private boolean is_my;

    /**
     * Leaves is_my out of the arguments, so onCreate reads it as false.
     */
    public static StylePublisherFragment newInstance(int publisher_id) {
        StylePublisherFragment f = new StylePublisherFragment();
        Bundle args = new Bundle();
        args.putInt("publisher_id", publisher_id);
        f.setArguments(args);
        return f;
    }

    public static StylePublisherFragment newInstance(int publisher_id, boolean is_my) {
        StylePublisherFragment f = new StylePublisherFragment();
        Bundle args = new Bundle();
        args.putInt("publisher_id", publisher_id);
        args.putBoolean("is_my", is_my);
        f.setArguments(args);
        return f;
    }

    /**
     * Read from the arguments in onCreate; Bundle.getInt gives 0 when the key is missing.
     */
    private int publisher_id;
    /**
     * Sets the starting threshold before any data arrives; for example 400dp at density 2.75 gives
     * 1100 px.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            publisher_id = getArguments().getInt("publisher_id");
            is_my = getArguments().getBoolean("is_my");
        }
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());

    }

    /**
     * Builds the view only on the first call. The Z translation equals the back-stack depth, so a
     * fragment pushed later is drawn above the earlier ones even though they share a container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.redirect_common_fragment_overlap, container, false);

            this.margin_16 = (int) pxFromDp(this.mContext, 16);
            this.margin_15 = (int) pxFromDp(this.mContext, 15);
            this.margin_8 = (int) pxFromDp(this.mContext, 8);
            this.margin_7 = (int) pxFromDp(this.mContext, 7);
            this.margin_1 = (int) pxFromDp(this.mContext, 1);

            // Integer math: at density 3, margin_7 is 21 and margin_1 is 3, so 3/2 adds 1 and
            // gives 22 px.
            this.margin_7_5 = margin_7 + (margin_1/2);

            if (init(view)) {
                // The delay lets the view be attached and laid out before the requests start and
                // the adapter is filled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load(offset, limit);
                    }
                }, 240);
            }

            // Throws if the fragment is no longer attached to an activity at this point.
            int zOrder = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, zOrder);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached root makes a later instance inflate and initialize from scratch.
        view = null;
    }

    /**
     * Wires the views, list, decoration, listeners and buttons in one pass and returns true, which
     * tells onCreateView to schedule load.
     */
    private boolean init(View v) {

        offset = 0;
        limit = 20;

        swipe_refresh_layout = (CustomSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        init_refresh_layout();

        toolbarBg = v.findViewById(R.id.toolbar_bg);
        gradient = (LinearLayout) v.findViewById(R.id.gradient);
        toolbarTitle = (TextView) v.findViewById(R.id.title);

        final int column_count = 2;
        // Two columns; the header item at position 0 is made full-span in onBindViewHolder so it
        // crosses both.
        layoutManager = new StaggeredGridLayoutManager(column_count, StaggeredGridLayoutManager.VERTICAL);


        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        // With no item animator, the full notifyDataSetChanged after loading replaces items
        // without change animations.
        recycler_view.setItemAnimator(null);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mContentAdapter = new MyAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);

        // Space of 2 px; see SpaceItemDecoration for how it combines with the side margins.
        SpaceItemDecoration decoration = new SpaceItemDecoration(2);
        recycler_view.addItemDecoration(decoration);
        recycler_view.addOnScrollListener(scrollListener);
        toolbarScroll();
        imgBack = (ImageView) v.findViewById(R.id.img_back);
        if (imgBack != null) {
            // Starts the back icon black; onScrollProc switches it to white on the first scroll
            // while still under the threshold.
            imgBack.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
        }

        img_share = (ImageView) v.findViewById(R.id.img_share);
        btn_share = (LinearLayout) v.findViewById(R.id.btn_share);

        if(img_share != null && btn_share != null){
            img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
            // Share only acts when the host context is a RedirectActivity, which builds the deep
            // link from the publisher id.
            btn_share.setOnClickListener(v12 -> {
                if (mContext instanceof RedirectActivity) {
                    ((RedirectActivity) mContext).makeShareDeepLink_style_detail("publisher",publisher_id);

                }
            });
        }
        // Back goes through the activity, so the normal back stack pops this fragment.
        v.findViewById(R.id.btn_back).setOnClickListener(v1 -> Objects.requireNonNull(getActivity()).onBackPressed());
        initScrollView();

        return true;
    }
    /**
     * Adds a second scroll listener, next to scrollListener, whose only job is to pass each
     * vertical dy to onScrollProc for the toolbar.
     */
    private void initScrollView() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("peavyScroll", String.valueOf(dy));
                onScrollProc(dy);
            }
        });
    }

    /**
     * Skips null or empty names, so an existing title is kept rather than cleared.
     */
    private void setToolbarTitle(String name){
        if(toolbarTitle != null){
            if(!Api.nullOrEmpty(name)) {
                toolbarTitle.setText(name);
            }
        }
    }

    void toolbarScroll() {
        if(recycler_view == null) return;
    }

    /**
     * Puts the scroll accumulators back to the top-of-list state.
     */
    private void initScroll() {
        distance = 0;
        overallYScroll = 0;
        add_scroll = 0;
    }

    /**
     * Chooses the toolbar state from distance as it was before this event. Example with
     * maxDistance 1540: distance 1500 and dy 100 take the fade branch with overallYScroll 1600,
     * then distance becomes 1600, so the next event takes the opaque branch.
     */
    private void onScrollProc(int scroll_y){
        Log.d("peavyDY", String.valueOf(scroll_y));
        overallYScroll += scroll_y;
        Log.d("peavy_overallYScroll", String.valueOf(overallYScroll));

        // Past the threshold the toolbar is fully opaque white, so the title and dark icons are
        // shown.
        if (distance > maxDistance) {
            //전체가 스크롤 되었을떄
            if(toolbarTitle.getVisibility() == View.INVISIBLE) {
                toolbarTitle.setVisibility(View.VISIBLE);
            }
            if (imgBack != null) {
                imgBack.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
            }
            if (img_share != null) {
                img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
            }
            setToolbarColor(false);
        } else {
            //맨위로 스크롤할때
            if(toolbarTitle.getVisibility() == View.VISIBLE){
                toolbarTitle.setVisibility(View.INVISIBLE);
            }
            if (imgBack != null) {
                imgBack.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            }
            if (img_share != null) {
                img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and_white));
            }
            // Below the threshold the alpha follows the scroll fraction; overallYScroll already
            // includes this dy while distance does not yet, so the ratio can pass 1 here.
            setToolbarColor(overallYScroll, maxDistance);
        }
        Log.d("peavy_distance", String.valueOf(distance));
        distance += scroll_y;
    }

    /**
     * true gives a transparent background; false sets alpha back to 1 with a white fill, undoing
     * any earlier fractional alpha.
     */
    public void setToolbarColor(boolean is_transparent) {
        if (is_transparent) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        } else {
            toolbarBg.setAlpha(1);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Paints white and then sets the alpha to scroll / max_scroll. Example: 770 of 1540 gives 0.5,
     * a half-transparent toolbar with white icons and no title; only a ratio above 1 brings the
     * title and dark icons back.
     */
    public void setToolbarColor(int scroll,float max_scroll) {
        toolbarBg.setAlpha(1);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        if (is_puls_scroll) {
            if (imgBack != null) {
                imgBack.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
            }
            if (img_share != null) {
                img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
            }
            toolbarTitle.setVisibility(View.VISIBLE);
        }
        float per = (float) scroll / (float) max_scroll;
        if (per > 1) {
            //전체가 스크롤 되었을떄
            toolbarTitle.setVisibility(View.VISIBLE);
            if (imgBack != null) {
                imgBack.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
            }
            if (img_share != null) {
                img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
            }
        } else {
            //맨위로 스크롤할때
            toolbarTitle.setVisibility(View.INVISIBLE);
            if (imgBack != null) {
                imgBack.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            }
            if (img_share != null) {
                img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and_white));
            }
        }
        Log.d("peavyPer2", String.valueOf("per : " + scroll +" / " + max_scroll));
        toolbarBg.setAlpha(per);
    }

    /**
     * Configures the pull-to-refresh wrapper: horizontal scrolling is always allowed, the custom
     * RefreshView is the head view, and both return animations take 100 ms.
     */
    private void init_refresh_layout() {
        swipe_refresh_layout.setRefreshMode(2);
        swipe_refresh_layout.setScroolLeftOrRightHandler(new CustomSwipeRefreshLayout.ScrollLeftOrRightHandler() {
            @Override
            public boolean canScrollLeftOrRight(View view, int i) {
                return true;
            }
        });
        swipe_refresh_layout.setCustomHeadview(new RefreshView(mContext, swipe_refresh_layout, recycler_view, this));
        swipe_refresh_layout.setReturnToTopDuration(100);
        swipe_refresh_layout.setReturnToHeaderDuration(100);
        swipe_refresh_layout.setResistanceFactor(0.4f);
        swipe_refresh_layout.setTriggerDistance(100);
        // The refresh ends as soon as it starts, so a pull shows the head view and springs back
        // without reloading data.
        swipe_refresh_layout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_layout.refreshComplete();
            }
        });

    }

    /**
     * Moves offset before the request, so the first call asks for offset 20, the page after the
     * first 20.
     */
    private void load_more_() {
        offset += 20;
        APIHelper.enqueueWithRetry(RestClient.getClient().loadStyle(offset, 20), 3, new Callback<StyleListResult>() {
            @Override
            public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                if (response.isSuccessful()) {
                    StyleListResult result = response.body();
                    if (result != null) {
                        if (result.success) {
                            APIHelper.SUCCESS(call);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StyleListResult> call, Throwable t) {

            }
        });
    }

    /**
     * Chains two requests: the style list is requested only after the publisher detail succeeds,
     * and both callbacks use that detail result.
     */
    private void load(int offset, int limit) {

        APIHelper.enqueueWithRetry(RestClient.getClient().loadStylePublisherDetail(publisher_id), 3, new Callback<PublisherDetailResult>() {
            @Override
            public void onResponse(Call<PublisherDetailResult> call, Response<PublisherDetailResult> response) {
                if (response.isSuccessful()) {
                    PublisherDetailResult pd_result = response.body();
                    if (pd_result != null) {
                        if (pd_result.success) {
                            APIHelper.SUCCESS(call);
                            publisher   = pd_result.data;
                            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                            if (pd_result.data.detail_image != null) {
                                // Banner aspect ratio; with 1080 px screen width and a 600x800
                                // image, the ratio is 1.333 and maxDistance becomes 1440 + 100 =
                                // 1540.
                                float ratio = (float) pd_result.data.detail_image.height / (float) pd_result.data.detail_image.width;
                                maxDistance = (metrics.widthPixels*ratio)+100;
                            }

                            APIHelper.enqueueWithRetry(RestClient.getClient().loadStyle(publisher_id), 3, new Callback<StyleListResult>() {
                                @Override
                                public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                                    if (response.isSuccessful()) {
                                        StyleListResult result = response.body();
                                        if (result != null) {
                                            APIHelper.SUCCESS(call);
                                            // Lets the RecyclerView keep up to as many off-screen
                                            // holders as the server reports styles, so scrolling
                                            // back rebinds less often.
                                            recycler_view.setItemViewCacheSize(result.total_elements);

                                            if (pd_result.data != null) {
                                                total_elements = result.total_elements;
                                                // Counted before the header is inserted, so it holds
                                                // only real style items.
                                                current_elements += result.data.size();
                                                setToolbarTitle(pd_result.data.name);
                                                StyleList mStyleDetailContentHeader = new StyleList();
                                                mStyleDetailContentHeader.setViewType(1);//헤더 타입 설정
                                                // The placeholder carries view type 1 and holds no
                                                // data; the header is bound from the publisher
                                                // field, which is why the detail must be stored
                                                // first.
                                                result.data.add(0,mStyleDetailContentHeader);//헤더 데이터 삽입
                                                mContentAdapter.setData(result.data);

                                                if (mContext != null) {
                                                    // Fades the list in; skipped if the context is gone.
                                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                                    recycler_view.startAnimation(animation);
                                                }

                                                mContentAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<StyleListResult> call, Throwable t) {
                                    // On a failed style list the page still shows the header
                                    // alone; with a one-item list, the header binding shows its
                                    // empty-state layout.
                                    if (pd_result.data != null) {
                                        setToolbarTitle(pd_result.data.name);
                                        List<StyleList> header_only = new ArrayList<>();
                                        StyleList mStyleDetailContentHeader = new StyleList();
                                        mStyleDetailContentHeader.setViewType(1);//헤더 타입 설정
                                        header_only.add(mStyleDetailContentHeader);
                                        mContentAdapter.setData(header_only);
                                        mContentAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PublisherDetailResult> call, Throwable t) {

            }
        });
    }

    private EndlessScrollListener scrollListener = new EndlessScrollListener(new EndlessScrollListener.RefreshList() {
        @Override
        public void onRefresh() {
            Log.d("peavyEND", "bbbb");
        }
    });


    /**
     * Holds the combined list of header plus styles given by setData and picks the holder type
     * from each item's own view type.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

        private Context context;
        private List<StyleList> data;
        /**
         * Read from the fragment's mContext when the adapter is built in init, which happens after
         * onCreateView sets mContext.
         */
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        public final int TYPE_STYLE        = 0;
        public final int TYPE_HEADER        = 1;

        public MyAdapter(Context context) {
            this.context = context;

        }

        public void setData(List<StyleList> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any view type other than 0 or 1 returns null.
            switch (viewType) {
                case TYPE_STYLE:
                    return new StyleItemViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_relative, parent, false));
                case TYPE_HEADER:
                    return new StyleHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_publisher_head, parent, false));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder rootHolder, final int position) {

            // Only position 0 spans both grid columns, which is where load always inserts the
            // header.
            if (position == 0) {
                ViewGroup.LayoutParams lp = rootHolder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            }

            switch (rootHolder.getItemViewType()) {
                case TYPE_STYLE:
                    StyleItemViewHold itemHold = ((StyleItemViewHold) rootHolder);
                    // Requests a reduced image through the ?size=320x suffix; without content the
                    // cell is kept square with ratio 1.
                    if (data.get(position).main_styles_content != null ) {
                        itemHold.webImageView.setAspectRatio(data.get(position).main_styles_content.ratio);
                        itemHold.webImageView.loadImage(data.get(position).main_styles_content.url+"?size=320x");
                    } else {
                        itemHold.webImageView.setAspectRatio(1.0f);
                    }

                    // Both views are made visible again first because holders are recycled and may
                    // carry GONE or INVISIBLE from an earlier item.
                    itemHold.layout.setVisibility(View.VISIBLE);
                    itemHold.layout_empty.setVisibility(View.VISIBLE);
                    // Example: recipes 3 and products 0 show "3", hide the products count and
                    // layout_empty, and keep layout visible; if both are 0, layout becomes
                    // INVISIBLE, so it keeps its space but shows nothing.
                    if (data.get(position).recipes_count == 0){
                        itemHold.layout_empty.setVisibility(View.GONE);
                        itemHold.tv_option1.setVisibility(View.GONE);
                    } else {
                        itemHold.tv_option1.setVisibility(View.VISIBLE);
                        itemHold.tv_option1.setText(String.valueOf(data.get(position).recipes_count));
                    }
                    if (data.get(position).products_count == 0) {
                        itemHold.layout_empty.setVisibility(View.GONE);
                        itemHold.tv_option2.setVisibility(View.GONE);
                    } else {
                        itemHold.tv_option2.setVisibility(View.VISIBLE);
                        itemHold.tv_option2.setText(String.valueOf(data.get(position).products_count));
                    }
                    if(data.get(position).products_count == 0 && data.get(position).recipes_count == 0){
                        itemHold.layout.setVisibility(View.INVISIBLE);
                    }
                    itemHold.tv_like_count.setText(String.valueOf(data.get(position).likes_count));
                    itemHold.tv_bookmark_count.setText(String.valueOf(data.get(position).bookmarks_count));
                    break;
                case TYPE_HEADER:
                    final StyleHeader styleHeader = ((StyleHeader)rootHolder);
                    if (publisher != null) {

                        // Measures the hidden text view with a blank and then with the
                        // description; both heights are only logged.
                        styleHeader.hidden_publish_contents.setText("  ");
                        String empty_height = String.valueOf(getHeightOfView(styleHeader.hidden_publish_contents));
                        Log.d("peavyHidden_1",empty_height);
                        styleHeader.hidden_publish_contents.setText(publisher.description_detail);
                        String text_height = String.valueOf(getHeightOfView(styleHeader.hidden_publish_contents));
                        Log.d("peavyHidden_2",text_height);

                        // Screen width minus 130dp is the width given to the two measuring views
                        // below.
                        int top_maxWidth = dm.widthPixels - (int) pxFromDp(mContext,130);

                        TextView temp = new TextView(mContext);
                        temp.setWidth(top_maxWidth);
                        temp.setText(" ");
                        // Despite the names, lineCount2 and lineCount3 are pixel heights: one
                        // blank line and the full description, wrapped at the same width.
                        int lineCount2 = getHeightOfView(temp);
                        Log.d("peavyLineCount2",String.valueOf(getHeightOfView(temp)));

                        TextView temp2 = new TextView(mContext);
                        temp2.setWidth(top_maxWidth);
                        temp2.setText(publisher.description_detail);
                        int lineCount3 = getHeightOfView(temp2);
                        Log.d("peavyLineCount3",String.valueOf(getHeightOfView(temp2)));


                        // Banner height follows the image ratio at full screen width; a 600x800
                        // image on a 1080 px screen gets 1440 px.
                        if (publisher.detail_image != null) {
                            float ratio = (float) publisher.detail_image.height / (float) publisher.detail_image.width;
                            float height = (dm.widthPixels * ratio);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels, (int) height);
                            styleHeader.head_img.setLayoutParams(lp);


                            // DATA caches the downloaded source on disk, and ARGB_8888 decodes at
                            // full color depth.
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .format(DecodeFormat.PREFER_ARGB_8888);

                            // The target puts the loaded drawable straight into head_img.
                            Glide.with(mContext).asDrawable().load(publisher.detail_image.url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    styleHeader.head_img.setImageDrawable(resource);
                                }
                            });
                        }

                        Api.safeCircularImage(R.id.profile_img, publisher.image.url, styleHeader.profile_img);

                        if(publisher.name != null){
                            styleHeader.publish_name.setText(publisher.name);
                        }

                        if(publisher.description_detail != null){
                            styleHeader.publish_contents.setText(publisher.description_detail);
                            // The more button appears when the description is taller than two
                            // blank lines; for example, 50 px per line and a 150 px description
                            // gives 100 < 150.
                            if(lineCount2*2 < lineCount3){
                                styleHeader.tv_more.setVisibility(View.VISIBLE);
                                // Tapping it hides the button and lifts the line limit and
                                // ellipsis so the whole description shows.
                                styleHeader.tv_more.setOnClickListener(v -> {
                                    styleHeader.tv_more.setVisibility(View.GONE);

                                    styleHeader.publish_contents.setMaxLines(Integer.MAX_VALUE);
                                    styleHeader.publish_contents.setEllipsize(null);
                                    styleHeader.publish_contents.setText(publisher.description_detail);
                                });
                            }

                            styleHeader.border_line.setVisibility(View.VISIBLE);
                            float density = pxFromDp(mContext,16);

                            // Measured with unspecified specs; a negative top margin of half that
                            // height pulls the button up over the border line, for example by -48
                            // px for a 96 px button, with a 16dp right margin.
                            int half_button_height = getHeightOfView(styleHeader.layout_more);

                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) styleHeader.layout_more.getLayoutParams();
                            lp.setMargins(0, -(half_button_height/2), (int) density,0);
                            styleHeader.layout_more.setLayoutParams(lp);

                            if(publisher.sns_link != null){
                                if(publisher.sns_link.link_type != null && publisher.sns_link.link != null){
                                    // The SNS row is hidden when the link object or either field
                                    // is null, or when both strings are empty; any other case
                                    // shows the icon and opens the link in Common_WebViewActivity
                                    // with an empty title.
                                    if(publisher.sns_link.link.isEmpty() && publisher.sns_link.link_type.isEmpty()){
                                        styleHeader.layout_more.setVisibility(View.GONE);
                                    } else {
                                        styleHeader.sns_icon.setAspectRatio(publisher.sns_link.ratio);
                                        styleHeader.sns_icon.loadImage(publisher.sns_link.url);
                                        styleHeader.layout_more.setOnClickListener(v->{
                                            Intent i;
                                            i = new Intent(mContext, Common_WebViewActivity.class);
                                            i.putExtra("link",publisher.sns_link.link);
                                            i.putExtra("title","");
                                            mContext.startActivity(i);
                                        });
                                        styleHeader.layout_more.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    styleHeader.layout_more.setVisibility(View.GONE);
                                }
                            } else {
                                styleHeader.layout_more.setVisibility(View.GONE);
                            }
                        }


                        // A size of one means the list holds only the header, so the empty-state
                        // area is shown.
                        if ( data.size() == 1) {
                            styleHeader.layout_empty.setVisibility(View.VISIBLE);

                        }
                    }

                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Comes from the item itself, so style items must report 0 and the header 1 to match
            // TYPE_STYLE and TYPE_HEADER.
            return data.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            // Reports no items until setData is called, so nothing is bound before load.
            return data == null ? 0 : data.size();
        }



        /**
         * Style cell holder; a tap opens the style detail through RedirectActivity, so the
         * adapter's context must be that activity or the cast fails.
         */
        public class StyleItemViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {
            WebImageView webImageView;
            TextView tv_option1, tv_option2, tv_bookmark_count, tv_like_count;
            RelativeLayout layout;
            LinearLayout layout_empty;

            public StyleItemViewHold(View itemView) {
                super(itemView);
                webImageView = itemView.findViewById(R.id.img);
                layout = itemView.findViewById(R.id.layout);
                layout_empty = itemView.findViewById(R.id.layout_empty);
                tv_option1 = itemView.findViewById(R.id.tv_option1);
                tv_option2 = itemView.findViewById(R.id.tv_option2);
                tv_bookmark_count = itemView.findViewById(R.id.tv_bookmark_count);
                tv_like_count = itemView.findViewById(R.id.tv_like_count);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                final int position = getAdapterPosition();
                // check if item still exists
                if (position != RecyclerView.NO_POSITION) {
                    ((RedirectActivity) context).StyleDetail(data.get(position).id, is_my);
                }
            }
        }


        /**
         * Header holder; the same layout also has the hidden text view used only for measuring and
         * the empty-state layout.
         */
        public class StyleHeader extends RecyclerView.ViewHolder{
            ImageView head_img;
            WebImageView sns_icon;
            TextView publish_contents, hidden_publish_contents;
            WebImageView profile_img;
            TextView publish_name;
            LinearLayout layout_more, border_line, layout_empty;
            TextView tv_more;

            public StyleHeader(View itemView) {
                super(itemView);
                head_img = itemView.findViewById(R.id.head_img);
                profile_img = itemView.findViewById(R.id.profile_img);
                sns_icon = itemView.findViewById(R.id.sns_icon);
                publish_name = itemView.findViewById(R.id.publish_name);
                publish_contents = itemView.findViewById(R.id.publish_contents);
                hidden_publish_contents = itemView.findViewById(R.id.hidden_publish_contents);
                tv_more = itemView.findViewById(R.id.tv_more);
                layout_more = itemView.findViewById(R.id.layout_more);
                border_line = itemView.findViewById(R.id.border_line);
                layout_empty = itemView.findViewById(R.id.layout_empty);
            }
        }
    }

    /**
     * Spaces grid cells except the header: the outer side of each cell gets margin_7_5 through its
     * layout params, and the inner side and bottom get offsets from space.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state)
        {
            int position = parent.getChildAdapterPosition(view);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Span index 1 is the right column and 0 the left, from the two-column layout manager
            // set in init.
            int index = params.getSpanIndex();

            // Position 0, the header, gets no margins or offsets; so does a view whose adapter
            // position is -1.
            if (position > 0) {

                // With space 2 at density 3, the right column gets 22 px on the right, 2 px on its
                // left and 4 px below; the left column is the mirror image, leaving a 4 px gap
                // between the columns.
                if (index == 1) {
                    ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).rightMargin = margin_7_5;
                    ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).leftMargin = 0;
                    Log.d("peavy111","right");
                    outRect.left = space;
                } else {
                    ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).leftMargin = margin_7_5;
                    ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).rightMargin = 0;
                    Log.d("peavy111","left");
                    outRect.right = space;
                }
                //set the buttom margin
                outRect.bottom = space*2;
            }

        }
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both sides, so the height is the view's natural height
     * with no width limit unless the view sets its own width, as the measuring TextViews do with
     * setWidth.
     */
    private int getHeightOfView(View view) {
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * Multiplies by the screen density with no rounding; callers cast to int, so 16dp at density
     * 2.625 gives 42.0 and then 42.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
