/*
 * Shows a guide detail screen. It fetches one guide by token over REST with retries, turns the
 * response into a list of ContentElementData through ContentParser, and shows that list in a
 * RecyclerView while the toolbar turns opaque and shows its title as the user scrolls. Image
 * entries go through initImageQueue, addImageQueue and startLoadImage, in that order. Each image
 * is then downloaded in turn with Glide, measured, and its placeholder in the list is swapped for
 * a copy that carries the height-to-width ratio. The fragment and its adapter share the same
 * contentList reference, so swaps made by the adapter are visible to ResumeProductExoplayer, and
 * registered product video players are closed, rebound, played or paused with the lifecycle and
 * with row attach and detach.
 */
package com.bradeno.wifetable.tabs.kguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.KGuideView;
import com.bradeno.wifetable.models.KGuideViewResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Caches its inflated root, so a later onCreateView on the same instance returns that view without
 * running init or load again.
 */
public class KGuideDetailFragment extends Fragment {

    /**
     * Set on the first onCreateView and cleared only in onDestroy, so inflation, init and the
     * delayed load run once per instance.
     */
    private View view;
    private Context mContext;

    private View toolbarBg;
    private TextView toolbarTitle;

    private RecyclerView recycler_view;
    private KGuideDetailAdapter mContentAdapter;
    private MLGridLayoutManager layoutManager;
    private int toolbarHeight;
    /**
     * Running sum of every dy seen by onScrollProc, in pixels, compared against maxDistance.
     */
    private float distance = 0;
    /**
     * 300dp converted to pixels in onCreate; at a display density of 3 this is 900 px.
     */
    private float maxDistance = 0;
    private String token;
    /**
     * The parser fills this list, and the same object is handed to the adapter, so both see every
     * later replacement.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Null means entries are refused: initImageQueue creates the queue and preloadImage nulls it
     * again once poll finds it empty.
     */
    private Queue<ContentElementData> imageLoadQueue = null;
    private KGuideView kGuideView;
    /**
     * Recreated after each successful parse; replaceImageData appends the URL of every image it
     * swaps in.
     */
    private List<String> imageUrlList;
    /**
     * The "data" object of the last successful response, re-serialized through Gson; the share
     * button does nothing until it is set.
     */
    private JSONObject jsonRecipe;

    /**
     * Players appended by setProductExoplayer; onStop and the adapter's attach and detach hooks
     * walk this list.
     */
    public List<ProductExoplayer> arr_productExoplayer = new ArrayList<>();

    /**
     * The token travels in the arguments bundle under "token" and is read back in onCreate, so it
     * is restored with the fragment.
     */
    public static KGuideDetailFragment newInstance(String token) {
        KGuideDetailFragment fragment = new KGuideDetailFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            token = getArguments().getString("token");
        }
        // Converted here, not as a literal, so the toolbar switch happens at the same physical
        // scroll on every screen density.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshed on every call even when the cached view is reused.
        mContext = getContext();
        if (view == null) {
            view = inflater.inflate(R.layout.kguide_detail_fragment, container, false);

            // init always returns true, so the load is always scheduled for a newly inflated view.
            if (init(view)) {
                // The Handler is bound to the calling thread's looper, here the main thread, and
                // load starts 380 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                }, 380L);
            }

            // Z equal to the back stack depth draws this fragment above the ones beneath it; with
            // two entries on the stack the view gets Z 2.
            int depth = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, depth);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    private boolean init(View view) {
        toolbarBg = view.findViewById(R.id.toolbar_bg);
        toolbarTitle = view.findViewById(R.id.title);

        // Two spans with every position taking both gives a single full-width column.
        layoutManager = new MLGridLayoutManager(getActivity(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new KGuideDetailAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // View type 0 keeps up to 10 spare holders, and with an item cache of 0, rows that scroll
        // off go to the pool and are rebound on return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        View toolbar = view.findViewById(R.id.toolbar);
        // The height from the layout params is passed to HidingScrollListener below.
        toolbarHeight = toolbar.getLayoutParams().height;
        // Has to follow the RecyclerView and layout manager setup, because toolbarScroll returns
        // early while recycler_view is null.
        toolbarScroll();

        view.findViewById(R.id.btn_back).setOnClickListener((View v) -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        view.findViewById(R.id.bottom_navigation_share).setOnClickListener(v -> {
            // 딥링크 생성
            if (jsonRecipe != null && kGuideView != null && !token.isEmpty()) {
                onShare(jsonRecipe, token, kGuideView.title, "kguide");
            }
        });
        return true;
    }

    private void setToolbarTitle(String text) {
        // Empty or null titles leave the current text unchanged.
        if(toolbarTitle != null && !Api.nullOrEmpty(text)) {
            toolbarTitle.setText(text);
        }
    }

    void toolbarScroll() {
        if (recycler_view == null) {
            return;
        }
        // Only onScrolled does work; it forwards each vertical delta to onScrollProc, and the
        // other callbacks are empty.
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollProc(dy);
            }

            @Override
            public void onMoved(int currentFirstVisible) {
            }

            @Override
            public void onSetScrollData(int firstVisibleItemCount, int lastVisibleItemCount, int totalItemCount) {
            }

            @Override
            public void onLoadMore(int total_item_count) {
            }
        });
    }

    /**
     * Public running total of vertical scroll deltas, updated on every scroll event.
     */
    public int overallYScroll = 0;
    /**
     * Tests distance before adding dy, so each call acts on the total as it stood before this
     * event. With maxDistance 900, distance 880 and dy 40, this call keeps the toolbar
     * transparent, distance becomes 920, and the next event shows the title on white.
     */
    private void onScrollProc(int dy) {

        overallYScroll = overallYScroll + dy;

        if (distance > maxDistance) {
            if (toolbarTitle.getVisibility() == View.INVISIBLE) {
                toolbarTitle.setVisibility(View.VISIBLE);
            }
            setToolbarColor(false);
        } else {
            if (toolbarTitle.getVisibility() == View.VISIBLE) {
                toolbarTitle.setVisibility(View.INVISIBLE);
            }
            setToolbarColor(true);
        }

        distance+= dy;

    }

    /**
     * True makes the background transparent; false sets it to opaque white and resets alpha to 1,
     * because the other overload may have lowered it.
     */
    public void setToolbarColor(boolean flag){
        if(flag) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        }else{
            toolbarBg.setAlpha(1);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Alpha grows with the scroll; distance 450 over maxDistance 900 gives 0.5, and the float
     * divisor makes the division fractional.
     */
    public void setToolbarColor(int distance, float maxDistance){
        toolbarBg.setAlpha(1);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        toolbarBg.setAlpha(distance / maxDistance);
    }

    private void load() {
        // With no connection, an alert is shown whose retry callback calls load again, as many
        // times as the user retries; mContext is cast to Activity for the dialog.
        if(NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) mContext,
                    mContext.getString(R.string.network_error_alert), () -> {
                        load();
                    });
        } else {
            UserInfo I = UserInfo.get(mContext);

            RestClient.WtableInterface interfaceRestClient = RestClient.getClient();

            String uuid = Api.getUUID(mContext);
            String version = Api.getVersion(mContext);

            Call<KGuideViewResult> result;
            // Two getKGuideView overloads: the first also sends userId and provider, chosen when
            // isValid() passes; both send token, UUID, app version and market.
            if (I.isValid()) {
                result = interfaceRestClient.getKGuideView(token, I.userId, I.provider, uuid, version, Api.app_market);
            } else {
                result = interfaceRestClient.getKGuideView(token, uuid, version, Api.app_market);
            }

            // Passes 3 as the retry count; every outcome below reports back through
            // APIHelper.SUCCESS or APIHelper.FAIL on the same call.
            APIHelper.enqueueWithRetry(result, 3, new Callback<KGuideViewResult>() {
                @Override
                public void onResponse(Call<KGuideViewResult> call, Response<KGuideViewResult> response) {

                    if(response.isSuccessful()){
                        KGuideViewResult result = response.body();
                        // A 2xx response whose body is null or has success false still counts as a
                        // failure.
                        if (result == null || !result.success) {
                            APIHelper.FAIL(call);
                        } else {
                            APIHelper.SUCCESS(call);

                            // A response without data or with an empty title ends here, after
                            // SUCCESS, with nothing shown.
                            if (result.data != null && !Api.nullOrEmpty(result.data.title)) {
                                setToolbarTitle(result.data.title);
                            } else {
                                return;
                            }

                            // Gson serializes the whole result, and setCurrentRecipe keeps only
                            // its "data" child for sharing.
                            setCurrentRecipe(Api.strToJson(new Gson().toJson(result)));
                            kGuideView = result.data;
                            ContentParser parser = ContentParser.instance();
                            // The parser appends to contentList and gets this fragment; when it
                            // reports no data, the adapter is left untouched.
                            boolean hasData = parser.loadKGuideView(result.data, contentList, KGuideDetailFragment.this);
                            if (hasData) {
                                imageUrlList = new ArrayList<>();

                                if (mContext != null) {
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                    recycler_view.startAnimation(animation);
                                }

                                // Hands over the shared list reference and triggers a full redraw.
                                mContentAdapter.setContentElementData(contentList);
                            }
                        }
                    }
                    else{
                        int errorCode = response.code();
                        APIHelper.FAIL(call);

                        // Reports the HTTP status code together with the request URL.
                        Api.showErrorWithCode(errorCode, response.raw().request().url().toString());
                    }
                }

                @Override
                public void onFailure(Call<KGuideViewResult> call, Throwable t) {
                    // Network or conversion failures reach here and are only reported to
                    // APIHelper.
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    /**
     * Must run before addImageQueue and startLoadImage; calling it again drops any entries still
     * queued.
     */
    public void initImageQueue() {
        imageLoadQueue = new LinkedList<>();
    }

    /**
     * Entries with an empty url are refused, and a null url throws. With no queue it logs and
     * returns false; otherwise it returns LinkedList.offer, which is true.
     */
    public boolean addImageQueue(ContentElementData data) {
        if (data.url.isEmpty()) {
            return false;
        }

        if (imageLoadQueue == null) {
            Log.e("GlideDownload", "preload init first.");
            return false;
        }
        return imageLoadQueue.offer(data);
    }

    /**
     * Precondition: initImageQueue has run, since preloadImage polls the queue without a null
     * check.
     */
    public void startLoadImage() {
        preloadImage();
    }

    /**
     * Downloads run one at a time: each finished or failed download calls preloadImage again on
     * the main thread, so the next entry is polled after the previous one is processed. When poll
     * finds the queue empty,
     * the queue is set to null, and addImageQueue then refuses entries until initImageQueue runs
     * again.
     */
    private void preloadImage() {
        ContentElementData data = imageLoadQueue.poll();
        if (data == null) {
            imageLoadQueue = null;
            return;
        }

        // isDestroyed needs API 17, so the whole download sits inside this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // With no activity or a destroyed one, the chain stops and the queue keeps any
            // remaining entries.
            if (getActivity() == null) return;

            if (!getActivity().isDestroyed()) {
                // A copy is filled in and later put into the list in place of the placeholder
                // found by url.
                final ContentElementData newData = data.copy();
                Runnable runnable;

                // Downloads the source to a cache file without decoding it. The listener runs off
                // the main thread, so each callback posts to the main looper before touching the
                // adapter or polling again.
                FutureTarget<File> target = Glide.with(mContext).downloadOnly().listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        new Handler(Looper.getMainLooper()).post(() -> preloadImage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                        new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // Two header-only reads of the downloaded file give the pixel
                            // dimensions.
                            int width = getBitmapOfWidth(file.getAbsolutePath());
                            int height = getBitmapOfHeight(file.getAbsolutePath());

                            // Height over width, so an 800×1200 image gives 1.5. If neither read
                            // decodes, both values are -1 and the ratio is 1; a zero width gives a
                            // float infinity rather than an exception.
                            float ratio = (float)height / width;
                            newData.imageRatio = ratio;

                            mContentAdapter.replaceImageData(newData);

                            // The next download starts only after this swap. An exception above is
                            // printed, and then this line is skipped, so the chain ends.
                            preloadImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        });
                        return false;
                    }
                })
                .load(data.url)
                .submit();

                // The thread only blocks on the future and prints any failure; the file itself is
                // handled in the listener above.
                runnable = () -> {
                    try {
                        target.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                };


                new Thread(runnable).start();
            } else {
                return;
            }
        }

    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels. BitmapFactory leaves
     * outWidth at -1 when it cannot decode the file.
     */
    protected int getBitmapOfWidth(String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outWidth;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same header-only read as getBitmapOfWidth, returning outHeight; the file is parsed a second
     * time for this value.
     */
    protected int getBitmapOfHeight(String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Keeps only the "data" child; a null or data-less object, or a parse error, leaves the
     * previous value in place.
     */
    public void setCurrentRecipe(JSONObject recipe) {
        if(recipe != null && recipe.has("data")) {
            try {
                jsonRecipe = recipe.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends without checking for duplicates, so registering the same player twice gives it two
     * entries.
     */
    public void setProductExoplayer(ProductExoplayer exoplayer) {
        this.arr_productExoplayer.add(exoplayer);
    }

    public List<ProductExoplayer> getArr_productExoplayer() {
        return arr_productExoplayer;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinding on start pairs with the closing in onStop, so players come back when the
        // screen returns.
        ResumeProductExoplayer();
    }

    @Override
    public void onStop() {
        // Closes every registered player when the fragment is no longer visible.
        super.onStop();
        if (this.arr_productExoplayer != null) {
            for (int i = 0; i < arr_productExoplayer.size(); i++) {
                arr_productExoplayer.get(i).setCloseExoplayer();
            }
        }
    }

    /**
     * Walks the shared contentList and binds each product-video entry that already has a
     * baseControl; entries not yet bound are skipped.
     */
    public void ResumeProductExoplayer() {

        if (this.contentList != null) {
            for (ContentElementData data : contentList) {
                if (data.type == ContentElementData.DataType.TYPE_PRODUCT_EXOPLAYER){
                    if (data.baseControl != null) {
                        Log.d("productExo1", "aa");
                        ((ProductExoplayer)data.baseControl).bind();
                    }
                }
            }
        }
    }

    /**
     * View types are DataType ordinals, and creating and binding rows is delegated to the
     * CommonAdapter singleton; most EventListener methods here are empty or return null, 0 or
     * false.
     */
    public class KGuideDetailAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {

        Context context;
        KGuideDetailFragment fragment;
        List<ContentElementData> contentList;

        KGuideDetailAdapter(Context context, KGuideDetailFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            // Registers this adapter as the event listener of the CommonAdapter singleton.
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Stores the caller's list itself, not a copy, then redraws every row.
         */
        void setContentElementData(List<ContentElementData> contentList){
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        /**
         * Replaces the first image-holder entry whose url equals the given one and returns true;
         * if none matches it changes nothing and returns false.
         */
        public boolean replaceImageData(ContentElementData data) {
            // 일치하는 데이터가 없으면 암것도 안함
            boolean replaced = false;
            for ( ContentElementData elementData : contentList ) {
                if (elementData.type != ContentElementData.DataType.TYPE_IMAGE_HOLDER) {
                    continue;
                }

                // 찾아서 바꿔줌
                if (elementData.url.equals(data.url)) {
                    int index = contentList.indexOf(elementData);

                    if (index >= 0) {
                        contentList.set(index, data);
                        if (imageUrlList != null) {
                            imageUrlList.add(data.url);
                        }
                        replaced = true;
                        // A full refresh, so every visible row is rebound, not only the replaced
                        // one.
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
            return replaced;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserAddress(List<Address> userAddress) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setPrevItem() {
        }

        @Override
        public void setRefreshItem(String current_theme) {
        }

        @Override
        public void setNextItem(Recipe next_item) {
        }

        @Override
        public void setIndicator(Indicator indicator) {
        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {
        }

        @Override
        public void requestTitleWithCategory(int category) {
        }

        @Override
        public void requestSearchTheme(int current_theme) {
        }


        /**
         * Resumes playback of every registered player whose PlayerView tag string equals this
         * row's; String.valueOf turns a null tag into "null", so untagged views match each other.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull CommonViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            View itemView = holder.itemView;
            // Depends on getItemViewType returning DataType ordinals, so the view type maps
            // straight back to its enum constant.
            ContentElementData.DataType dataType = ContentElementData.DataType.values()[holder.getItemViewType()];
            switch (dataType) {
                case TYPE_PRODUCT_EXOPLAYER:
                    PlayerView playerView = itemView.findViewById(R.id.player_view);
                    if (playerView != null) {
                        if( fragment.getArr_productExoplayer() != null &&
                                fragment.getArr_productExoplayer().size() > 0) {
                            String view_tag = String.valueOf(playerView.getTag());
                            for (int j = 0; j < fragment.getArr_productExoplayer().size(); j++) {
                                ProductExoplayer bpe = fragment.getArr_productExoplayer().get(j);
                                if (view_tag.equals(String.valueOf(bpe.playerView.getTag()))) {
                                    if (bpe.player != null) {
                                        bpe.player.setPlayWhenReady(true);
                                        bpe.player.getPlaybackState();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

        }

        /**
         * Mirror of onViewAttachedToWindow: pauses the matching players by tag before calling
         * super.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull CommonViewHolder holder) {


            View itemView = holder.itemView;
            ContentElementData.DataType dataType = ContentElementData.DataType.values()[holder.getItemViewType()];
            switch (dataType) {
                case TYPE_PRODUCT_EXOPLAYER:
                    PlayerView playerView = itemView.findViewById(R.id.player_view);
                    if (playerView != null) {

                        if( fragment.getArr_productExoplayer() != null &&
                                fragment.getArr_productExoplayer().size() > 0) {
                            String view_tag = String.valueOf(playerView.getTag());
                            for (int j = 0; j < fragment.getArr_productExoplayer().size(); j++) {
                                ProductExoplayer bpe = fragment.getArr_productExoplayer().get(j);
                                if (view_tag.equals(String.valueOf(bpe.playerView.getTag()))) {
                                    if (bpe.player != null) {
                                        bpe.player.setPlayWhenReady(false);
                                        bpe.player.getPlaybackState();
                                     }
                                }
                            }
                        }
                    }
                    break;
            }

            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // CommonAdapter builds the row view for the DataType ordinal in viewType.
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Requests a new layout after each bind so the row is measured again, for example
            // after an image ratio has been filled in.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal is the view type that the attach and detach hooks map back to a
            // DataType.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Before the first successful load no list is set, so the adapter shows no rows.
            if (contentList == null)
                return 0;

            return contentList.size();
        }

        @Override
        public void stopScroll() {
        }

        @Override
        public void setVisibleProductDetail(String id, int position) {
        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public void onClickOrderShipping(int index) {
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView userImgView) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setTitleImgColor(int titleImgColor) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String videoId, Context context) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {

        }

        @Override
        public void setMonthItem(int month) {

        }

        @Override
        public boolean getIsVimeo() { return false; }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient chromeClient) {
        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }


        @Override
        public void setExhibitionSort(int exhibitionSort) { }

        @Override
        public void reloadCards() { }

        @Override
        public void reloadMyReviewList(String userId, boolean needAdapterChanged) { }

        @Override
        public void reloadReviewList(int page, int size, String productId, String userId,
                                     int productReviewCount, boolean needAdapterChanged) {
        }

        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }
    }

    /**
     * Shares only when the data holds "title_img" and Api.getThumbImg returns a non-empty URL;
     * otherwise it returns quietly.
     */
    public void onShare(JSONObject jsonRecipe, String id, String title, String type) {
        if(jsonRecipe == null) {
            return;
        }

        String imageUrl = "";
        if(jsonRecipe != null){
            try {
                imageUrl = Api.getThumbImg(jsonRecipe.getString("title_img"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(Api.nullOrEmpty(imageUrl)){
            return;
        }
        makeShareDeepLink(type, id, title, imageUrl);
    }

    private void makeShareDeepLink(String linkType, String id, String title, String imageUrl) {
        String urlPrefix = "https://www.recipes.example/";
        // Only "recipe" selects the recipe path; this screen passes "kguide", so it always takes
        // the second branch.
        String link = linkType.equals("recipe") ? "recipe/" + id : "kgc/"+ id;
        String url = urlPrefix + link + "?r=app";
        // The short link carries the id, title, thumbnail and public indexing, plus the link type
        // and id as metadata.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(id)
                .setTitle(title)
                .setContentDescription(title)
                .setContentImageUrl(imageUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", linkType)
                .addContentMetadata("link", id);

        // The same web URL serves as the fallback for desktop, iOS, Android and any other
        // platform.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", url)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", url)
                .addControlParameter("$android_url", url);

        // Link generation is asynchronous; on error the callback does nothing, so the user sees no
        // share sheet.
        buo.generateShortUrl(mContext, linkProperties, (shortUrl, error) -> {
            if (error == null) {
                shareLink(shortUrl, title);
            }
        });
    }

    /**
     * Sends the URL as plain text through the system chooser, whose title is the guide title.
     */
    public void shareLink(String url, String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, title);
        startActivity(shareIntent);
    }
}
