/*
 * Shows the detail screen for one style post. Its list is a two-column grid in which every row
 * spans both columns, filled with content elements built from the style detail and its comments.
 * Creating the view posts load() after a short delay. load fetches the style, then its comments,
 * and only when both succeed does ContentParser fill contentList, which the inner adapter renders
 * through the shared CommonAdapter. Scrolling builds up a distance that switches the toolbar
 * background between transparent and white. The bookmark button changes the icon and count at once
 * and undoes them through revertBookmark when the request fails; is_on_heart, is_init_wishlist and
 * bookmarkData are the state those steps share.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.ChildCommentsData;
import com.bradeno.wifetable.models.ChildCommentsResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.models.StyleDetailData;
import com.bradeno.wifetable.models.StyleDetailResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.StyleDetailComment;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleDetailFragment extends Fragment {
    Context         mContext;
    private View    view;
    private ImageView imgBack;
    private LinearLayout btn_reply;
    private LinearLayout btn_style_bookmark;
    private TextView tv_like_count;
    private TextView tv_bookmark_count;
    private LinearLayout layout_btn_reply;
    private DisplayMetrics displayMetrics;
    private MLGridLayoutManager layoutManager;
    private StyleDetailAdapter mContentAdapter;
    private RecyclerView recycler_view;
    private ImageView img_share;
    private LinearLayout btn_share;
    private ImageView img_overflow;
    private LinearLayout btn_overflow;
    private LinearLayout button_heart;
    private LinearLayout heart_tooltip;
    private ImageView icon_heart;
    private ImageView iv_bookmark;
    /**
     * Style id read from the arguments in onCreate and sent with every request this screen makes.
     */
    private int id;
    /**
     * Stays -1 until load receives the publisher, so until then the reply button does nothing.
     */
    private int this_style_publiser_id = -1;
    /**
     * True for the viewer's own style: it shows the overflow menu in initIsMyStyle and is passed
     * to ContentParser when the list is built.
     */
    private boolean is_my;
    /**
     * Filled in place by ContentParser; the adapter holds this same list reference rather than a
     * copy.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    private View toolbarBg;
    private int toolbarHeight;
    private View bottom_button_p;
    private LinearLayout gradient;
    /**
     * Bookmark state as currently shown, set as soon as the button is tapped and before the server
     * has answered.
     */
    private boolean is_on_heart;
    /**
     * Bookmark state the server reported at load; setBookmarkCount adjusts the loaded count by
     * comparing it with is_on_heart.
     */
    private boolean is_init_wishlist;
    /**
     * Loaded style data kept so revertBookmark can recompute the count after a failed request.
     */
    private StyleDetailData bookmarkData;

    /**
     * Packs the style id and ownership flag into arguments, which onCreate reads back.
     */
    public static StyleDetailFragment newInstance(int id, boolean is_my) {
        StyleDetailFragment fragment = new StyleDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("is_my", is_my);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.id = getArguments().getInt("id");
            this.is_my = getArguments().getBoolean("is_my");
            Log.d("tracerStyleId", String.valueOf(this.id));
        }

        // 400dp converted to pixels, the scroll distance past which the toolbar turns white; on a
        // screen with density 3.0 this is 1200 pixels.
        this.maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView on the same instance returns it
        // without re-running init or load; onDestroy clears it.
        if (this.view == null) {
            this.mContext = getContext();
            this.view = inflater.inflate(R.layout.redirect_common_overlap_fragment, container, false);

            // init always returns true, so this block always runs once the view is inflated.
            if (init(this.view)) {
                Handler handler = new Handler();
                // load is posted 500 ms later on the main thread, after init has set up the list
                // and buttons that its callbacks use.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                }, 500);

                Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // The view's Z translation is set to the back stack depth, so this overlapping
                // screen draws above the ones beneath it; with two back stack entries Z becomes 2.
                int count = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
                ViewCompat.setTranslationZ(view, count);
            }
        }
        return this.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.view = null;
    }

    /**
     * Looks up the views, sets up the list, scroll listeners and buttons, and shows the first-run
     * tooltip. It must run before load, whose callbacks use layoutManager, recycler_view,
     * bottom_button_p and layout_btn_reply.
     */
    private boolean init(View view) {
        this.toolbarBg = view.findViewById(R.id.toolbar_bg);
        this.button_heart = view.findViewById(R.id.button_heart);
        this.bottom_button_p = view.findViewById(R.id.bottom_button_p);

        displayMetrics = mContext.getResources().getDisplayMetrics();
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position spans both columns, so the two-column grid lays out as a single column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        // Extra layout space of nine screen heights, so rows far beyond the viewport are laid out
        // ahead of time; load later sets it to one screen height per content item.
        layoutManager.setExtraLayoutSpace(displayMetrics.heightPixels * 9);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new StyleDetailAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        // Must come after recycler_view is assigned, or toolbarScroll returns without adding
        // listeners.
        toolbarScroll();

        layout_btn_reply = view.findViewById(R.id.layout_btn_reply);
        btn_reply = view.findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(v -> {
            if (mContext instanceof RedirectActivity) {
                // Replying is possible only once load has stored the publisher id, and only when
                // the host is a RedirectActivity.
                if (this_style_publiser_id != -1) {
                    ((RedirectActivity) mContext).style_replay(id, this_style_publiser_id);
                }
            }
        });

        iv_bookmark = view.findViewById(R.id.iv_bookmark);
        btn_style_bookmark = view.findViewById(R.id.btn_style_bookmark);
        imgBack = view.findViewById(R.id.img_back);
        // Tints the back icon black when the layout has one.
        if (imgBack != null)
            imgBack.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        btn_overflow = view.findViewById(R.id.btn_overflow);
        img_share = view.findViewById(R.id.img_share);
        btn_share = view.findViewById(R.id.btn_share);
        // The share listener is attached only when the layout contains the share image.
        if (img_share != null) {
            btn_share.setOnClickListener(v -> {
                if (mContext instanceof RedirectActivity) {
                    ((RedirectActivity) mContext).makeShareDeepLink_style_detail("style", id);
                }
            });
        }
        img_overflow = view.findViewById(R.id.img_overflow);
        // Depends on btn_overflow having been found above.
        initIsMyStyle();
        heart_tooltip = view.findViewById(R.id.heart_tooltip);
        icon_heart = view.findViewById(R.id.icon_heart);
        tv_like_count = view.findViewById(R.id.tv_like_count);
        tv_bookmark_count = view.findViewById(R.id.tv_bookmark_count);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor e = prefs.edit();
        // The flag defaults to true, so the tooltip appears the first time and the flag is saved
        // as false straight away; the tooltip then hides itself after 6 seconds.
        if (prefs.getBoolean("is_open_heart_tooltip", true)) {
            e.putBoolean("is_open_heart_tooltip", false);
            e.apply();
            heart_tooltip.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heart_tooltip.setVisibility(View.GONE);
                }
            }, 6000);
        }

        view.findViewById(R.id.btn_back).setOnClickListener(v -> Objects.requireNonNull(getActivity()).onBackPressed());

        return true;
    }

    private void makeShareDeepLink() {
        String originUrl = "https://www.style-share.example/styles/" + this.id;

        String url = originUrl + "?r=share";
        Log.d("tracerStyleShare", url);

        String id = String.valueOf(this.id);

        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(id)
                .setTitle("style share")
                .setContentDescription("style share")
                .setContentImageUrl("")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", "style_detail")
                .addContentMetadata("link", id);

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", url)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", url)
                .addControlParameter("$android_url", url);

        buo.generateShortUrl(mContext, linkProperties, (shortUrl, error) -> {
            if (error == null) {
                shareLink(shortUrl, "style share");
            }
        });
    }

    /**
     * Wraps the link in a plain-text send intent and opens the system chooser with subject as its
     * title.
     */
    public void shareLink(String url, String subject) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        this.startActivity(Intent.createChooser(sharingIntent, subject));
    }

    public boolean getIs_My(){
        return is_my;
    }

    /**
     * Adds two listeners. The first passes each vertical delta to onScrollProc. The second resets
     * the counters whenever the list is back at the very top, so any accumulated drift is cleared.
     */
    void toolbarScroll() {
        if (recycler_view == null) {
            return;
        }

        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onMoved(int distance) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onSetScrollData(int null_, int toolbarHeight, int gridColumnCount) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calling super keeps HidingScrollListener's own handling running before the
                // toolbar update.
                super.onScrolled(recyclerView, dx, dy);

                StyleDetailFragment.this.onScrollProc(dy);
            }

            @Override
            public void onLoadMore(int currentPage) {

            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // An offset of 0 means the first row is at the top of the list.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    initScroll();
                }
            }
        });
    }

    /**
     * Zeroes both scroll counters; it is called only when the list reaches the top.
     */
    private void initScroll(){
        this.distance = 0;
        this.overallYScroll = 0;
    }

    /**
     * Vertical pixels scrolled since the last return to the top, increased by positive dy and
     * decreased by negative dy.
     */
    private float distance = 0;
    private float maxDistance = 0;
    /**
     * Running vertical total, kept alongside distance and also reset at the top.
     */
    public int overallYScroll = 0;

    /**
     * The comparison uses distance before this event's dy is added, so the colour lags by one
     * event. With maxDistance 1200, distance 1190 and dy 20, this call stays transparent and
     * distance becomes 1210; the next call turns the toolbar white.
     */
    private void onScrollProc(int dy) {
        overallYScroll += dy;

        if (distance > maxDistance) {
            setToolbarColor(false);
        } else {
            setToolbarColor(true);
        }
        distance += dy;
    }

    /**
     * The white branch sets alpha back to 1 first, so a lower alpha left by the other overload
     * does not dim it.
     */
    public void setToolbarColor(boolean is_transparent) {
        if (is_transparent) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        } else {
            toolbarBg.setAlpha(1.0F);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Alpha is value divided by toolbarHeight; value 30 with toolbarHeight 120 gives 0.25.
     */
    public void setToolbarColor(int value, float toolbarHeight) {
        toolbarBg.setAlpha(1.0F);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        toolbarBg.setAlpha((float) value / toolbarHeight);
    }

    /**
     * Rebuilds the comment result from a flat list. It keeps the first entry and each entry whose
     * parent_index differs from the one before it, then rebinds every reply element. For
     * parent_index values 0,0,1,1,2 it keeps entries 0, 2 and 4, while total_elements stays at the
     * unfiltered size of 5.
     */
    public void load_comment(List<ChildCommentsData> data) {
        // Before load has filled contentList there are no reply elements to update.
        if (this.contentList == null || this.contentList.size() == 0)
            return;

        for (ContentElementData e : contentList) {
            if (e.type == ContentElementData.DataType.TYPE_STYLE_DETAIL_REPLAY) {
                StyleDetailComment baseControl = (StyleDetailComment) e.baseControl;

                ChildCommentsResult reply_result = new ChildCommentsResult();
                reply_result.success = true;
                reply_result.total_elements = data.size();

                List<ChildCommentsData> filter_data = new ArrayList<>();
                int parent_index = 0;
                for (int i=0; i<data.size(); i++){
                    if (i == 0)
                        filter_data.add(data.get(i));
                    else {
                        if (parent_index != data.get(i).parent_index)
                            filter_data.add(data.get(i));
                    }

                    parent_index = data.get(i).parent_index;
                }

                reply_result.data = filter_data;
                baseControl.setReloadData(reply_result);
                baseControl.bind();
            }
        }
    }

    /**
     * Fetches the comments again, always sending the user's credentials, and rebinds each reply
     * element on the main thread 120 ms later.
     */
    public void load_comment() {
        final UserInfo user = UserInfo.get(mContext);
        final Call<ChildCommentsResult> call;

        call = RestClient.getClient().load_style_comments(this.id, user.provider, user.userId, user.accessToken);

        APIHelper.enqueueWithRetry(call, 3, new Callback<ChildCommentsResult>() {
            @Override
            public void onResponse(@NonNull Call<ChildCommentsResult> call, @NonNull Response<ChildCommentsResult> response) {
                if (response.isSuccessful()) {
                    final ChildCommentsResult reply_result = response.body();
                    // A missing body or success=false leaves the current comments as they are.
                    if (reply_result == null || !reply_result.success)
                        return;

                    APIHelper.SUCCESS(call);

                    if (StyleDetailFragment.this.contentList == null || StyleDetailFragment.this.contentList.size() == 0)
                        return;

                    for (ContentElementData e : contentList) {
                        if (e.type == ContentElementData.DataType.TYPE_STYLE_DETAIL_REPLAY) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StyleDetailComment baseControl = (StyleDetailComment) e.baseControl;
                                    baseControl.setReloadData(reply_result);
                                    baseControl.bind();
                                }
                            }, 120);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChildCommentsResult> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Runs two requests in a chain: comments are requested only after the style detail succeeds,
     * and the list is built only when both succeed. Any failure leaves the list empty and the
     * bottom bar and reply layout are never made visible.
     */
    private void load() {
        final UserInfo user = UserInfo.get(mContext);
        final Call<StyleDetailResult> call;

        // Signed-in users send their credentials; everyone else uses the overload that takes only
        // the style id.
        if (user.isValid())
            call = RestClient.getClient().loadStyleDetail(this.id, user.provider, user.userId, user.accessToken);
        else
            call = RestClient.getClient().loadStyleDetail(this.id);

        APIHelper.enqueueWithRetry(call, 3, new Callback<StyleDetailResult>() {
            @Override
            public void onResponse(@NonNull Call<StyleDetailResult> call, @NonNull Response<StyleDetailResult> response) {
                if (response.isSuccessful()) {
                    final StyleDetailResult result = response.body();
                    if (result == null || !result.success) {
                        return;
                    }

                    APIHelper.SUCCESS(call);

                    // Extra layout space of one screen height per content block; 4 blocks on a
                    // 2000-pixel-tall screen give 8000 pixels.
                    int count = result.data.styles_contents.size();
                    layoutManager.setExtraLayoutSpace(displayMetrics.heightPixels * count);

                    // Stored before the comments request, so the reply button works even if the
                    // comments fail to load.
                    StyleDetailFragment.this.this_style_publiser_id = result.data.publisher.id;

                    Call<ChildCommentsResult> reply_call = user.isValid()
                            ? RestClient.getClient().load_style_comments(StyleDetailFragment.this.id, user.provider, user.userId, user.accessToken)
                            : RestClient.getClient().load_style_comments(StyleDetailFragment.this.id);

                    APIHelper.enqueueWithRetry(reply_call, 3, new Callback<ChildCommentsResult>() {
                        @Override
                        public void onResponse(@NonNull Call<ChildCommentsResult> call, @NonNull Response<ChildCommentsResult> response) {
                            if (response.isSuccessful()) {
                                final ChildCommentsResult reply_result = response.body();
                                if (reply_result == null || !reply_result.success) {
                                    return;
                                }

                                APIHelper.SUCCESS(call);

                                // The parser fills contentList in place from both results and
                                // reports whether it produced content; when it did not, nothing is
                                // shown.
                                boolean isContent = ContentParser.instance().loadStyleDetail(contentList, result, reply_result, id, StyleDetailFragment.this.this_style_publiser_id, is_my);
                                if (isContent) {
                                    // The fade animation is skipped when there is no context.
                                    if(mContext != null){
                                        Animation slideUp = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                        recycler_view.startAnimation(slideUp);
                                    }

                                    // The adapter takes the same list reference and redraws it
                                    // completely.
                                    mContentAdapter.setContentElementData(contentList);
                                    bottom_button_p.setVisibility(View.VISIBLE);
                                    bottom_button_p.setOnClickListener(null);
                                    // Needs the loaded data for the starting bookmark icon and
                                    // count.
                                    initBookmark(result.data);
                                    layout_btn_reply.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ChildCommentsResult> call, @NonNull Throwable t) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull Call<StyleDetailResult> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * The icon and count change as soon as the button is tapped, before the server answers. A
     * failed or unsuccessful response puts them back.
     */
    private void initBookmark(StyleDetailData data){
        // Kept so a later failed request can restore the count.
        bookmarkData = data;
        btn_style_bookmark.setOnClickListener(v -> {

            // Signed-out users get a login prompt instead, and the bookmark state stays as it is.
            if (UserInfo.get(mContext).isValid()) {
                if (is_on_heart) {
                    is_on_heart = false;
                    Drawable img = mContext.getResources().getDrawable(R.drawable.ic_bookmark_style_nor);
                    iv_bookmark.setImageDrawable(img);
                    removeBookmark();
                } else {
                    is_on_heart = true;
                    Drawable img = mContext.getResources().getDrawable( R.drawable.ic_bookmark_style);
                    iv_bookmark.setImageDrawable(img);
                    addBookmark();
                }

                // The count is recomputed from the loaded count and the two flags rather than
                // changed step by step, so repeated taps cannot drift away from the loaded value.
                setBookmarkCount(data);
            } else {
                PMDialog.showAlert_P(mContext, StringResManager.instance(mContext).getString(R.string.confirm_alert_need_login),
                        "취소", "확인", new Runnable() {
                            @Override
                            public void run() {
                                Objects.requireNonNull(((RedirectActivity) mContext)).onClickLogin(null);
                            }
                        });
            }
        });

        // The server's flag sets both the current and the initial state, so the count first shows
        // the loaded value unchanged.
        boolean validity = data.is_bookmarked;
        if (validity) {
            is_on_heart = true;
            is_init_wishlist = true;
            iv_bookmark.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_bookmark_style));
        } else {
            is_on_heart = false;
            is_init_wishlist = false;
            iv_bookmark.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_bookmark_style_nor));
        }

        // Any count above 999 is shown as 999+.
        if (data.bookmarks_count > 999)
            tv_bookmark_count.setText("999+");
        else
            tv_bookmark_count.setText(String.valueOf(data.bookmarks_count));
    }

    /**
     * The shown count is the loaded count moved by the difference between the current and initial
     * states. Loaded as 10 and not bookmarked, a tap shows 11 and a second tap shows 10 again.
     * Loaded as 10 and bookmarked, removing shows 9. A loaded count above 999 always shows 999+.
     * Null data leaves the text unchanged.
     */
    private void setBookmarkCount(StyleDetailData data){
        if (data != null){
            if (data.bookmarks_count > 999){
                tv_bookmark_count.setText("999+");
            } else {
                if (is_init_wishlist){
                    if (is_on_heart){
                        tv_bookmark_count.setText(String.valueOf(data.bookmarks_count));
                    } else {
                        tv_bookmark_count.setText(String.valueOf(data.bookmarks_count - 1));
                    }
                } else {
                    if (is_on_heart){
                        tv_bookmark_count.setText(String.valueOf(data.bookmarks_count + 1));
                    } else {
                        tv_bookmark_count.setText(String.valueOf(data.bookmarks_count));
                    }
                }
            }
        }
    }

    /**
     * An HTTP error, an empty body, success=false or a failure after the retries all call
     * revertBookmark(true); the confirmation toast appears only on success.
     */
    private void addBookmark() {
        final UserInfo user = UserInfo.get(mContext);
        Call<Result> bookmark_add_call = RestClient.getClient().add_style_bookmark(id, user.provider, user.userId, user.accessToken,
                Api.getUUID(getContext()), "android", Api.getVersion(getContext()));

        APIHelper.enqueueWithRetry(bookmark_add_call, 3, new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result == null || !result.success) {
                        revertBookmark(true);
                        return;
                    }

                    APIHelper.SUCCESS(call);
                    BookMarkToast.common_toast(mContext, "#스타일이 책갈피에 보관되었습니다.", 1);
                } else {
                    revertBookmark(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                revertBookmark(true);
            }
        });
    }

    /**
     * Works like addBookmark but sends the remove request and undoes it with
     * revertBookmark(false).
     */
    private void removeBookmark() {
        final UserInfo user = UserInfo.get(mContext);
        Call<Result> bookmark_add_call = RestClient.getClient().remove_style_bookmark(id, user.provider, user.userId, user.accessToken,
                Api.getUUID(getContext()), "android", Api.getVersion(getContext()));

        APIHelper.enqueueWithRetry(bookmark_add_call, 3, new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result == null || !result.success) {
                        revertBookmark(false);
                        return;
                    }

                    APIHelper.SUCCESS(call);
                    BookMarkToast.common_toast(mContext, "#스타일이 책갈피에서 제외되었습니다.", 1);
                } else {
                    revertBookmark(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                revertBookmark(false);
            }
        });
    }

    /**
     * Undoes the change only while the shown state still matches the failed request. If the user
     * has tapped again in the meantime, is_on_heart no longer equals added and nothing changes;
     * for example, a failed add after the user has already removed the bookmark is ignored.
     */
    private void revertBookmark(boolean added) {
        if (mContext == null || is_on_heart != added)
            return;
        is_on_heart = !added;
        iv_bookmark.setImageDrawable(ContextCompat.getDrawable(mContext,
                is_on_heart ? R.drawable.ic_bookmark_style : R.drawable.ic_bookmark_style_nor));
        setBookmarkCount(bookmarkData);
    }

    /**
     * The overflow button is made visible and given a listener only for the viewer's own style;
     * otherwise it keeps its layout visibility.
     */
    private void initIsMyStyle() {
        if (is_my) {
            btn_overflow.setVisibility(View.VISIBLE);
            btn_overflow.setOnClickListener(v -> {
                if (getActivity() != null) {
                    StyleDetailFloatingBottomSheetDialog bottomSheet = new StyleDetailFloatingBottomSheetDialog();
                    // The bottom sheet gets the context and style id before it is shown.
                    bottomSheet.init(mContext, id);
                    bottomSheet.show(getActivity().getSupportFragmentManager(), "style_detail_write_bottomSheet");
                }
            });
        }
    }

    /**
     * Adapter
     */
    public class StyleDetailAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        /**
         * The context and fragment are passed on to CommonAdapter on every bind.
         */
        Context context;
        List<ContentElementData> contentList;
        StyleDetailFragment fragment;

        StyleDetailAdapter(Context context, StyleDetailFragment fragment) {
            this.context = context;
            this.fragment  = fragment;
            // Registers this adapter as the event listener on the shared CommonAdapter instance.
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Stores the reference and redraws everything; later changes to the list show up on the
         * next notify.
         */
        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is created by CommonAdapter for the view type, which is the element's
            // DataType ordinal.
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull CommonViewHolder holder, int pos) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, pos);
            // Asks for a new layout after each bind.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's DataType, which CommonAdapter's
            // creation and binding go by.
            return  contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Before the first setContentElementData the list is null, so the count is 0 and
            // getItemViewType is not called.
            if(contentList == null) return 0;
            return (contentList.size());
        }

        // CommonAdapter.EventListener
        public Recipe.ContentType getCurrentType() {return null;}
        /**
         * The listener methods from here to the end of the class either do nothing or return null,
         * 0 or false.
         */
        public void setYoutubePlayerView(YoutubePlayerView youtubeVideoView, String url, Context context) {}
        public List<ContentElementData> getContentList() {return null;}
        public Recipe getCurrentRecipe() {return null;}
        public void setRefreshItem(String url) {}
        public void setPrevItem() {}
        public void setNextItem(Recipe current_item) {}
        public void setUserImgView(WebImageView imgview) {}
        public void setTitleImgColor(int color) {}
        public void setMonthItem(int month) {}
        public WebImageView getUserImgView() {return null;}
        public void setExhibitionSort(int sort){}
        public void setIndicator_store(Indicator_store indicator_store){}
        public void setIndicator(Indicator indicator){}
        public int getDeliveryFee(){return 0;}
        public int getFreeFee(){return 0;}
        public void setUserAddress(List<Address> delivery_list){}
        public List<Address> getUserAddress(){return null;}
        public boolean hasUserAddress(){return false;}
        public void onClickOrderShipping(int shipping){}
        public int getTitleImgColor() { return 0; }
        public YoutubeChromeClient getYoutubeChromeClient(){ return null; }
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient){}
        public void setVisibleProductDetail(String name, int imgheight){}
        public EditText getSearchInputEdit(){ return null; }
        public void setIsVimeo(boolean isVimeo){}
        public boolean getIsVimeo(){ return false; }
        public void setIsShowSoldOut(boolean isShowSoldOut){}
        public boolean getIsShowSoldOut(){ return false; }
        public void reloadCards(){}
        public void reloadReviewList(int reviewId, int reviewCount,String startDate, String endDate, int rating, boolean refresh){}
        public void reloadMyReviewList(String nickname, boolean refresh){}
        public void requestSearchTheme(int nid){}
        public void requestTitleWithCategory(int category){}
        public void stopScroll(){}
    }
}
