/*
 * Shows the signed-in user's publisher page as an overlapping fragment: a full-width publisher
 * header followed by a two-column staggered grid of that publisher's styles. When a view is first
 * built, create_publisher sends the current UserInfo credentials, and only on success are the
 * publisher detail and then the style list requested, each inside the previous request's callback.
 * The results go into StyleMyPageAdapter, which draws the header at position 0 and the style cards
 * after it. Each vertical scroll delta goes through onScrollProc, which fades the toolbar
 * background and swaps the title, back and share icons between a light and a dark look once the
 * header image has been scrolled past.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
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
import com.bradeno.wifetable.CustomRecyclerView;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.StringResManager;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.CommonResult;
import com.bradeno.wifetable.models.PublisherDetail;
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.models.StyleList;
import com.bradeno.wifetable.models.StyleListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.ui.BookMarkToast;
import com.bradeno.wifetable.ui.RefreshView;
import com.bradeno.wifetable.ui.WebImageView;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The same instance keeps its inflated view in the field view, so its fields hold their values
 * while the fragment sits on the back stack and is shown again.
 */
public class StyleMyPageFragment extends Fragment {
    /**
     * Both flags come from the arguments. They only matter after the style list loads: the edit
     * toast appears when both are true, and the new-item toast when only is_new is true.
     */
    private boolean is_new;
    private boolean is_edit;

    /**
     * toolbarBg's alpha and colour are driven by scrolling; toolbarTitle is hidden while the
     * header is on screen and shown past it.
     */
    private View toolbarBg;
    private TextView toolbarTitle;

    private CustomRecyclerView recycler_view;
    private CustomSwipeRefreshLayout swipe_refresh_layout;
    private StaggeredGridLayoutManager layoutManager;

    /**
     * The layout sets its starting visibility. The style-list callback makes it VISIBLE only for a
     * non-empty list, a valid user and publisher_type "influencer", and GONE for a non-empty list
     * with no valid user.
     */
    private LinearLayout btn_style_mypage; // 스타일 쓰기 버튼
    private LinearLayout btn_share; // 공유 버튼

    private ImageView imgBack;
    private ImageView img_share; // 공유 아이콘

    private LinearLayout ll_status_bar; // 스테이터스바 막대기
    private LinearLayout ll_whole_status_bar; // 스테이터스바 막대기 전체
    private FrameLayout fl_whole_status_bar; // 스테이터스바 막대기 전체

    /**
     * Scroll threshold in pixels. It starts at 400dp (1200px at density 3) and is replaced once
     * the publisher detail arrives with screen width times the header image's height/width plus
     * 100, e.g. 1080 * (800/1200) + 100 = 820.
     */
    private float maxDistance = 0;
    /**
     * Running sum of scroll deltas, like overallYScroll, but onScrollProc tests it before adding
     * the current delta, so the test lags by one event.
     */
    private float distance = 0;

    /**
     * Both are set only by scrollSet: dy_ holds the latest onScroll distanceY, which is positive
     * when the finger moves up.
     */
    private GestureDetector gestureDetector = null;
    private float dy_ = 0;

    /**
     * Pixel margins computed once in onCreateView for SpaceItemDecoration; margin_7_5 is 7dp plus
     * half of 1dp, e.g. density 3 gives 21 + 3/2 = 22 with integer division.
     */
    private int margin_1;
    private int margin_7;
    private int margin_7_5;

    /**
     * Set in onCreateView before init runs; the adapter's dm field reads it when the adapter is
     * built, so the adapter must be created after this is assigned.
     */
    private Context mContext;

    /**
     * Public so outside code can reach the adapter; it is created once per inflated view in init.
     */
    public StyleMyPageAdapter mContentAdapter;
    /**
     * Stays 0 until createPublisher succeeds; the share button sends whatever value it holds when
     * tapped.
     */
    private int publisher_id;

    public StyleMyPageFragment() {
        // Required empty public constructor
    }

    /**
     * The flags go through the arguments Bundle so that a recreated fragment reads the same values
     * in onCreate.
     */
    public static StyleMyPageFragment newInstance(boolean is_new, boolean is_edit) {
        StyleMyPageFragment fragment = new StyleMyPageFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_new", is_new);
        args.putBoolean("is_edit", is_edit);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags keep their default false, so no toast is shown after
        // loading.
        if (getArguments() != null) {
            is_new = getArguments().getBoolean("is_new");
            is_edit = getArguments().getBoolean("is_edit");
        }

        // Default threshold, used until the header image size is known.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
    }

    /**
     * Cached root view. onCreateView returns it again on later calls, so init and create_publisher
     * run only when it is null: the first time, and again after onDestroy clears it.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.redirect_common_fragment_overlap, container, false);

            // The dp-to-pixel conversions truncate to int, so half of margin_1 is rounded down
            // before it is added.
            margin_7 = (int)pxFromDp(mContext, 7);
            margin_1 = (int)pxFromDp(mContext, 1);
            margin_7_5 = margin_7 + margin_1/2;

            // init always returns true, so every newly inflated view starts the publisher request
            // chain.
            if (init(view)) create_publisher();
        }

        // Runs on every onCreateView, reused view or not. Using the back stack depth as the Z
        // translation makes a fragment pushed later draw above earlier ones in the shared
        // container; requireNonNull throws if the fragment has no activity.
        int backStackCount = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
        ViewCompat.setTranslationZ(view, backStackCount);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached view so that a later onCreateView inflates and initialises a new one.
        view = null;
    }

    /**
     * Finds and wires every view, builds the adapter and grid, and attaches the scroll listener;
     * the adapter is created here, after mContext is set, because its field initialiser reads
     * mContext.
     */
    private boolean init(View view) {
        btn_style_mypage = view.findViewById(R.id.btn_style_mypage);
        btn_style_mypage.setOnClickListener((clickedView) -> {
            // A valid user opens StyleWriteMain in new mode, with the slide-in transition only
            // when the host is a RedirectActivity. Otherwise a login alert is shown, and its
            // confirm callback starts the login flow only when the context is a MainActivity.
            if(UserInfo.get(getContext()).isValid()) {
                Intent intent = new Intent(mContext, StyleWriteMain.class);
                intent.putExtra("is_edit", false);

                mContext.startActivity(intent);

                if (mContext instanceof RedirectActivity)
                    ((RedirectActivity) mContext).overridePendingTransition(R.anim.common_slide_in_y, R.anim.common_fade_out_none);
            }else{
                PMDialog.showAlert_P(mContext,
                        StringResManager.instance(getContext()).getString(R.string.confirm_alert_need_login),
                        "취소", "확인", () -> {
                            if (getContext() instanceof MainActivity)
                                ((MainActivity)getContext()).onClickLogin(null);
                        });
            }
        });

        toolbarTitle = view.findViewById(R.id.title);
        toolbarBg = view.findViewById(R.id.toolbar_bg);

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        init_refresh_layout();

        // Two vertical columns; onBindViewHolder makes the header at position 0 span both.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycler_view = view.findViewById(R.id.recycler_view);
        // With no item animator, the notifyDataSetChanged after loading swaps items without change
        // animations and relies on the fade-in animation instead.
        recycler_view.setItemAnimator(null);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new StyleMyPageAdapter(mContext);
        recycler_view.setAdapter(mContentAdapter);
        // A space of 2 gives 2px side offsets and 4px bottom offsets between cards.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(2);
        recycler_view.addItemDecoration(spaceItemDecoration);

        imgBack = view.findViewById(R.id.img_back);
        // The back icon starts tinted black; onScrollProc retints it on every scroll event.
        if(imgBack != null)
            imgBack.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        img_share = view.findViewById(R.id.img_share);

        btn_share = view.findViewById(R.id.btn_share);
        // The share click listener is attached only when both views exist in the inflated layout.
        // It builds a deep link from the current publisher_id, and only inside a RedirectActivity.
        if (img_share != null && btn_share != null) {
            img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
            btn_share.setOnClickListener(clickedView -> {
                if (mContext instanceof RedirectActivity)
                    ((RedirectActivity) mContext).makeShareDeepLink_style_detail("publisher", publisher_id);
            });
        }

        View btn_back = view.findViewById(R.id.btn_back);
        // requireNonNull throws if the click arrives after the fragment has been detached from its
        // activity.
        btn_back.setOnClickListener(clickedView -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        initScroll();

        return true;
    }

    /**
     * The refresh listener calls refreshComplete straight away, so a pull-to-refresh gesture ends
     * at once and reloads nothing.
     */
    private void init_refresh_layout() {
        swipe_refresh_layout.setRefreshMode(2);
        // Returning true for every target and direction tells the layout that horizontal scrolling
        // is always possible.
        swipe_refresh_layout.setScroolLeftOrRightHandler(new CustomSwipeRefreshLayout.ScrollLeftOrRightHandler() {
            @Override
            public boolean canScrollLeftOrRight(View target, int direction) {
                return true;
            }
        });
        // The custom header view gets the layout, the RecyclerView field and this fragment.
        swipe_refresh_layout.setCustomHeadview(new RefreshView(mContext, swipe_refresh_layout, recycler_view, StyleMyPageFragment.this));
        swipe_refresh_layout.setReturnToTopDuration(100);
        swipe_refresh_layout.setReturnToHeaderDuration(100);
        swipe_refresh_layout.setResistanceFactor(0.4f);
        swipe_refresh_layout.setTriggerDistance(100);
        swipe_refresh_layout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_layout.refreshComplete();
            }
        });
    }

    /**
     * A null or empty name leaves the previous title in place.
     */
    private void setToolbarTitle(String value) {
        // 타이틀이 널값이 아니고, 비어있는 상태가 아닐경우에!!!
        if (toolbarTitle != null && !Api.nullOrEmpty(value)) {
            toolbarTitle.setText(value);
        }
    }

    /**
     * Only onScrolled does work: each vertical pixel delta is passed to onScrollProc.
     */
    private void initScroll() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollProc(dy);
            }
        });
    }

    /**
     * 퍼블리셔 생성하는 메소드
     * UserInfo 값으로 퍼블리셔를 생성하고, 받은 퍼블리셔 id로 페이지를 불러옴.
     */
    private void create_publisher() {
        // Without a valid UserInfo no request is sent and the page stays empty. A failed or
        // unsuccessful response is ignored, so nothing later in the chain runs.
        UserInfo userInfo = UserInfo.get(mContext);
        if (userInfo.isValid()) {
            Call<CommonResult> call = RestClient.getClient().createPublisher(userInfo.provider, userInfo.userId, userInfo.accessToken);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful()) {
                        CommonResult result = response.body();
                        if (result != null && result.success) {
                            APIHelper.SUCCESS(call);
                            // The id is stored before loading, so the share button has the real id
                            // from here on.
                            publisher_id = result.data.id;
                            load_publisher_page(publisher_id);
                            Log.d("traceMypubliserId", String.valueOf(result.data.id));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 퍼블리셔 데이터를 세팅하는 메소드
     * 퍼블리셔 상세와 스타일 목록을 불러와 adapter data setting
     */
    private void load_publisher_page(int id) { // 퍼블리셔 쿼리하는 코드
        // Loads the publisher detail and then, only inside its success branch, the style list.
        // This order guarantees the adapter has its publisher before the list arrives and the
        // header is bound.
        Call<PublisherDetailResult> call = RestClient.getClient().loadStylePublisherDetail(id);
        APIHelper.enqueueWithRetry(call, 3, new Callback<PublisherDetailResult>() {
            @Override
            public void onResponse(Call<PublisherDetailResult> call, Response<PublisherDetailResult> response) {
                if (response.isSuccessful()) { // 리스폰드가 성공적으로 돌아왔을 때
                    PublisherDetailResult publishDetailRecv = response.body();
                    if (publishDetailRecv != null && publishDetailRecv.success) {
                        APIHelper.SUCCESS(call);

                        PublisherDetail publisherData = publishDetailRecv.data;

                        // The adapter only stores the publisher; the header reads it later, when
                        // notifyDataSetChanged in the style-list callback binds position 0.
                        mContentAdapter.setPublisher(publisherData);

                        setToolbarTitle(publishDetailRecv.data.name);
                        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                        // The header image's height/width ratio, cast to float to avoid integer
                        // division; the header view uses the same ratio, so the threshold matches
                        // the header image's on-screen height plus 100px.
                        float scale = (float) publishDetailRecv.data.detail_image.height / publishDetailRecv.data.detail_image.width;
                        maxDistance = dm.widthPixels * scale + 100;

                        // The style list is requested with the same publisher id that was passed
                        // in.
                        Call<StyleListResult> call_StyleListResult = RestClient.getClient().loadStyle(id);

                        APIHelper.enqueueWithRetry(call_StyleListResult, 3, new Callback<StyleListResult>() {
                                    @Override
                                    public void onResponse(Call<StyleListResult> call, Response<StyleListResult> response) {
                                        if (response.isSuccessful()) { // 리스폰드가 성공적으로 돌아왔을 때
                                            StyleListResult styleRecv = response.body();
                                            if (styleRecv != null && styleRecv.success) {
                                                APIHelper.SUCCESS(call_StyleListResult);

                                                // The cache size is the server's total element
                                                // count, so views for every style can be kept off
                                                // screen without rebinding.
                                                recycler_view.setItemViewCacheSize(styleRecv.total_elements);

                                                // The post button's visibility is changed only for a
                                                // non-empty list; an empty list leaves it as the
                                                // layout set it.
                                                if(styleRecv.data.size() > 0){
                                                    UserInfo userinfo = UserInfo.get(mContext);
                                                    if(userinfo.isValid()) {
                                                        if (userinfo.publisher_type != null) {
                                                            if (!userinfo.publisher_type.isEmpty() && userinfo.publisher_type.equals("influencer")) {
                                                                btn_style_mypage.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    }else{
                                                        btn_style_mypage.setVisibility(View.GONE);
                                                    }
                                                }

                                                // A placeholder StyleList with view type 1
                                                // (TYPE_HEADER) goes in at index 0 of the response
                                                // list itself. Position 0 is therefore always the
                                                // header, styles start at position 1, and a size of
                                                // 1 means the list is empty.
                                                StyleList styleList = new StyleList();
                                                styleList.setViewType(1); // 헤더
                                                styleRecv.data.add(0, styleList);

                                                // The adapter keeps this list object, placeholder
                                                // included; notifyDataSetChanged below makes it
                                                // visible.
                                                mContentAdapter.setData(styleRecv.data);


                                                // The fade-in animation is skipped when mContext is
                                                // null.
                                                if (mContext != null) {
                                                    Animation fade_in = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade_slow);
                                                    recycler_view.startAnimation(fade_in);
                                                }
                                                mContentAdapter.notifyDataSetChanged();

                                                // is_edit matters only when is_new is true: edit
                                                // toast for an edit, new-item toast otherwise.
                                                if(is_new){
                                                    if(is_edit){
                                                        BookMarkToast.common_toast(mContext, "수정되었습니다", 0);
                                                    }else{
                                                        BookMarkToast.register_new_item(mContext, 0);
                                                    }
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<StyleListResult> call, Throwable t) {
                                    }
                                }
                        );

                    }
                }
            }

            @Override
            public void onFailure(Call<PublisherDetailResult> call, Throwable t) {
            }
        });
    }

    /**
     * Total of every vertical scroll delta since this view was created; setToolbarColor turns it
     * into the toolbar alpha.
     */
    public int overallYScroll = 0;

    /**
     * Chooses the toolbar look on each scroll event. Once distance is past maxDistance the bar is
     * opaque white with a visible title, a black back icon and a dark share icon. Below it, the
     * title is hidden, the icons are light and the background alpha follows the scroll fraction.
     */
    private void onScrollProc(int dy) {
        Log.d("traceDY", String.valueOf(dy));
        overallYScroll = overallYScroll + dy;
        Log.d("trace_overallYScroll", String.valueOf(overallYScroll));

        // distance does not yet include this event's dy, so a change of look takes effect one
        // event late.
        if (distance > maxDistance) {
            if(toolbarTitle.getVisibility() == View.INVISIBLE) toolbarTitle.setVisibility(View.VISIBLE);
            if(imgBack != null) imgBack.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            if(img_share != null) img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
            setToolbarColor(false);
        } else {
            if(toolbarTitle.getVisibility() == View.VISIBLE) toolbarTitle.setVisibility(View.INVISIBLE);
            if(imgBack != null) imgBack.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            if(img_share != null) img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and_white));
            // e.g. overallYScroll 410 with maxDistance 820 sets the background alpha to 0.5.
            setToolbarColor(overallYScroll, maxDistance);
        }

        Log.d("trace_distance", String.valueOf(distance));
        distance = distance + dy;
    }

    /**
     * true shows the transparent colour resource and leaves alpha as it is; false forces full
     * alpha and a white background.
     */
    public void setToolbarColor(boolean transparent){

        if(transparent)
            toolbarBg.setBackgroundResource(R.color.transparent);
        else {
            toolbarBg.setAlpha(1f);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Paints the background white, then sets its alpha to the scroll fraction, so the white fades
     * in as the header scrolls away. A fraction above 1 also switches to the title and dark icons.
     */
    public void setToolbarColor(int overallYScroll, float maxDistance) {
        toolbarBg.setAlpha(1F);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));

        // Float division; e.g. 205 / 820 = 0.25, so the background is a quarter opaque.
        final float per = (float)overallYScroll / maxDistance;

        if(per > 1){
            toolbarTitle.setVisibility(View.VISIBLE);
            if(imgBack != null) imgBack.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            if(img_share != null) img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and));
        } else{
            toolbarTitle.setVisibility(View.INVISIBLE);
            if(imgBack != null) imgBack.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            if(img_share != null)img_share.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_share_and_white));
        }

        Log.d("tracePer2", String.valueOf("per : " + overallYScroll + " / " + maxDistance));
        // Setting alpha last overrides the setAlpha(1F) at the top, so only the fraction takes
        // effect.
        toolbarBg.setAlpha(per);
    }

    /**
     * Measures with UNSPECIFIED in both directions to get the size the view asks for on its own,
     * ignoring its parent. A TextView whose width was fixed with setWidth still wraps at that
     * width, so the height reflects its line count.
     */
    private int getHeightOfView(View v){
        int mywdith = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int myhight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(mywdith, myhight);
        return v.getMeasuredHeight();
    }
    /**
     * Same unconstrained measurement as getHeightOfView, returning the width instead; both
     * overwrite the view's measured size until the next layout pass.
     */
    private int getWidthOfView(View v){
        int mywdith = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int myhight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(mywdith, myhight);
        return v.getMeasuredWidth();
    }

    /**
     * e.g. 16dp at density 2.75 gives 44.0px; callers truncate with an int cast.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Slides btn_style_mypage according to the direction of the latest drag. The gestureDetector
     * is assigned after the touch listener, which is fine because the listener first uses it on a
     * later touch.
     */
    private void scrollSet() {
        recycler_view.setOnTouchListener((view, motionEvent) -> {
            // The direction is only checked when the finger lifts. dy_ < 0 (finger last moving
            // down) brings the button back to translationY 0 over 300ms; any other value slides it
            // 200px down over 200ms.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                //액션의 끝에서 up으로 방향을 확인한다.
                if (dy_ < 0) {
                    //리사이클러 뷰가 UP상태라면 버튼을 다시 보여준다.
                    Log.d("traceScroll", "up");
                    btn_style_mypage.animate().setDuration(300).translationY(0).start();
                } else {
                    //리사이클러 뷰가 down상태라면 버튼을 숨긴다.
                    btn_style_mypage.animate().setDuration(200).translationY(200).start();
                    Log.d("traceScroll", "down");
                }
            }
            // Every gesture callback returns false, so touches are never consumed and the
            // RecyclerView still scrolls.
            return gestureDetector.onTouchEvent(motionEvent);
        });

        //제스처 설정
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // distanceY is the previous Y minus the current Y, so it is negative while the
                // finger drags downward.
                dy_ = v1;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }

    /**
     * Binds a list whose index 0 is the header placeholder and whose later items are style cards,
     * using the outer fragment's mContext, pixel helpers and measuring helpers.
     */
    public class StyleMyPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These must match the view types stored in the StyleList items; the fragment adds the
         * header with type 1.
         */
        public final int TYPE_STYLE = 0;
        public final int TYPE_HEADER = 1;
        public PublisherDetail publisher;

        int circle = 0;
        boolean is_left = false;
        String direction = "";
        boolean is_same = false;

        float right_sum;
        float left_sum;

        DecimalFormat df = new DecimalFormat("0.0");

        /**
         * Read once, when the adapter is built, from the outer mContext; it sizes the header image
         * and the likes bar.
         */
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        public void setPublisher(PublisherDetail publisher){
            this.publisher = publisher;
        }

        private List<StyleList> data;
        private Context context;

        /**
         * This context starts the activities for card clicks and the first-share button.
         */
        public StyleMyPageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list object without copying; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setData(List<StyleList> styles) {
            data = styles;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View types other than 0 and 1 are not handled and fall through to the null return.
            switch (viewType) {
                case TYPE_STYLE:
                    return new StyleItemViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_list_relative, parent, false));
                case TYPE_HEADER:
                    return new StyleHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.style_mypage_publisher_head, parent, false));
                default:
                    break;
            }

            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The header must sit at position 0; full span stretches it across both grid columns.
            if (position == 0) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams staggerLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    staggerLayoutParams.setFullSpan(true);
                }
            }


            switch (holder.getItemViewType()) {
                case TYPE_HEADER:
                    StyleHeader headerHolder = (StyleHeader) holder;

                    // While publisher is still null, the header keeps the layout's defaults.
                    if (publisher != null) {
                        // The hidden text view is filled and measured, but those heights only feed
                        // the log lines.
                        headerHolder.hidden_publish_contents.setText("  ");
                        Log.d("traceHidden_1", String.valueOf(getHeightOfView(headerHolder.hidden_publish_contents)));
                        headerHolder.hidden_publish_contents.setText(publisher.description_detail);
                        Log.d("traceHidden_2", String.valueOf(getHeightOfView(headerHolder.hidden_publish_contents)));


                        // Text width for the description is the screen width less 130dp. Two
                        // throwaway TextViews at that width measure one line of text and the full
                        // description, so the overflow can be detected without waiting for layout.
                        int screen_width = dm.widthPixels - (int)pxFromDp(mContext,130);

                        TextView temp_1 = new TextView(mContext);
                        temp_1.setWidth(screen_width);
                        temp_1.setText(" ");

                        int line_height = getHeightOfView(temp_1);
                        Log.d("traceLineCount2", String.valueOf(getHeightOfView(temp_1)));

                        TextView temp_2 = new TextView(mContext);
                        temp_2.setWidth(screen_width);
                        temp_2.setText(publisher.description_detail);

                        int content_height = getHeightOfView(temp_2);
                        Log.d("traceLineCount3", String.valueOf(getHeightOfView(temp_2)));

                        // The header image fills the screen width at its own aspect ratio, e.g.
                        // 1200x800 on a 1080px screen gives 1080x720. Glide loads into a
                        // SimpleTarget that sets the drawable by hand, caching the source data on
                        // disk and decoding as ARGB_8888.
                        if (publisher.detail_image != null) {
                            float scale = (float) publisher.detail_image.height / publisher.detail_image.width;
                            float view_height = dm.widthPixels * scale;

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels, (int) view_height);
                            headerHolder.head_img.setLayoutParams(lp);

                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .format(DecodeFormat.PREFER_ARGB_8888);

                            Glide.with(mContext)
                                    .asDrawable()
                                    .load(publisher.detail_image.url)
                                    .apply(options)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            headerHolder.head_img.setImageDrawable(resource);
                                        }
                                    });
                        }

                        // Each header field is filled only when its value is present.
                        if (publisher.image != null)
                            Api.safeCircularImage(R.id.profile_img, publisher.image.url, headerHolder.profile_img);

                        if (publisher.name != null)
                            headerHolder.publish_name.setText(publisher.name);

                        if (publisher.description_detail != null) {
                            headerHolder.publish_contents.setText(publisher.description_detail);

                            // Shows "more" when the description is taller than two lines, e.g. a
                            // 50px line and 150px of content. Tapping it hides itself, removes the
                            // line limit and ellipsis, and sets the full text again; exactly two
                            // lines (100px) shows no button.
                            if(line_height * 2 < content_height) {
                                headerHolder.tv_more.setVisibility(View.VISIBLE);
                                headerHolder.tv_more.setOnClickListener((clickedView) -> {
                                    headerHolder.tv_more.setVisibility(View.GONE);
                                    headerHolder.publish_contents.setMaxLines(Integer.MAX_VALUE);
                                    headerHolder.publish_contents.setEllipsize(null);
                                    headerHolder.publish_contents.setText(publisher.description_detail);
                                });
                                // 버튼 없애고
                                // 문자열 통째로 세팅
                                // max line 없애는거 추가
                            }

                            // margin_type_1 is used when there is a description and margin_type_2
                            // when there is none; neither is hidden again on a later bind.
                            headerHolder.publish_contents.setVisibility(View.VISIBLE);
                            headerHolder.margin_type_1.setVisibility(View.VISIBLE);
                        }else{
                            headerHolder.margin_type_2.setVisibility(View.VISIBLE);
                        }

                        // A negative top margin of half its own measured height pulls layout_more
                        // up to straddle the edge above it, with 16dp of margin on the right; its
                        // layout params must be RelativeLayout params.
                        float marginRight = pxFromDp(mContext, 16);

                        int hegiht = getHeightOfView(headerHolder.layout_more);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headerHolder.layout_more.getLayoutParams();
                        layoutParams.setMargins(0, -(hegiht/2), (int)marginRight, 0);
                        headerHolder.layout_more.setLayoutParams(layoutParams);

                        // Profile editing is only started when the host is a RedirectActivity.
                        headerHolder.layout_more.setOnClickListener((clickedView) -> {
                            if(mContext instanceof RedirectActivity)
                                ((RedirectActivity)mContext).style_myprofile_edit();
                        });

                        // The dialog body is the style_likes_info_message string from Api.config.
                        headerHolder.btn_info.setOnClickListener((clickedView) -> {
                            PMDialog.showAlert_single_with_title(mContext, "#스타일 공감하기 안내", 15, Api.config.style_likes_info_message, 14, "확인");
                        });

                        headerHolder.border_line.setVisibility(View.VISIBLE);

                        UserInfo user_info = UserInfo.get(mContext);
                        // A size of 1 means the list holds only the header placeholder, so the
                        // empty-state layout is shown.
                        if (data.size() == 1) {
                            headerHolder.layout_empty.setVisibility(View.VISIBLE);
                        }

                        // The count is multiplied by 10 and shown with a percent sign, e.g. 3
                        // becomes "30%".
                        String today_mind = user_info.getSns_users_today_likes_count() * 10 + "%";
                        headerHolder.tv_today_mind_count.setText(today_mind);

                        mContext.getResources().getDisplayMetrics();

                        // Each view is measured without constraints. Only the count, title and
                        // info widths feed extraSum; the other three widths go only to the logs.
                        int wholeStatusBarWidth = getWidthOfView(headerHolder.ll_whole_status_bar);
                        int frame_wholeStatus = getWidthOfView(headerHolder.fl_whole_status_bar);
                        int statusBarWidth = getWidthOfView(headerHolder.ll_status_bar);
                        int todayMindWidth = getWidthOfView(headerHolder.tv_today_mind_count);
                        int btTitleWidth = getWidthOfView(headerHolder.tv_title);
                        int btInfoWidth = getWidthOfView(headerHolder.btn_info);

                        // Width left over for the likes bar: screen width minus the three measured
                        // widths minus 61dp, e.g. 1080 - 120 - 300 - 60 - 183 = 417 at density 3.
                        int extraSum = (int)(dm.widthPixels - todayMindWidth - btTitleWidth - btInfoWidth - pxFromDp(context,(float) 61));

                        Log.d("traceTodayC", String.valueOf(user_info.getSns_users_today_likes_count()));
                        Log.d("traceTodayD", String.valueOf(wholeStatusBarWidth));
                        Log.d("traceTodayE", String.valueOf(frame_wholeStatus));
                        Log.d("traceTodayB", String.valueOf(statusBarWidth));
                        Log.d("traceTodayA", String.valueOf(todayMindWidth));
                        Log.d("traceTodayA1", String.valueOf(btTitleWidth));
                        Log.d("traceTodayA2", String.valueOf(btInfoWidth));




                        // The filled bar's width is a share of extraSum. The division is done
                        // first in integers, so with 417, a max of 10 and 3 likes it is 41 * 3 =
                        // 123px. A max of 0 leaves the width untouched.
                        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) headerHolder.ll_status_bar.getLayoutParams();
                        if (Api.config.style_daily_max_likes_count != 0) {
                            lp3.width = extraSum / Api.config.style_daily_max_likes_count
                                    * user_info.getSns_users_today_likes_count();
                            headerHolder.ll_status_bar.setLayoutParams(lp3);
                        }

                        // Opens StyleWriteMain in new mode through the adapter's context, with the
                        // slide-in transition only for a RedirectActivity.
                        headerHolder.btn_first_share.setOnClickListener(clickedView -> {
                            Intent intent = new Intent(mContext, StyleWriteMain.class);
                            intent.putExtra("is_edit", false);

                            context.startActivity(intent);

                            if (context instanceof RedirectActivity)
                                ((RedirectActivity) context).overridePendingTransition(R.anim.common_slide_in_y, R.anim.common_fade_out_none);
                        });

                    }
                    break;
                case TYPE_STYLE:
                    StyleItemViewHold itemHolder = (StyleItemViewHold) holder;

                    // The card's aspect ratio comes from its main content and its image is
                    // requested with a size query appended to the URL; with no content the ratio
                    // is 1 and no image is loaded.
                    if(data.get(position).main_styles_content != null) {
                        float scale = (float) data.get(position).main_styles_content.ratio;

                        itemHolder.webImageView.setAspectRatio(scale);
                        itemHolder.webImageView.loadImage(data.get(position).main_styles_content.url + "?size=320x");
                    }else
                        itemHolder.webImageView.setAspectRatio(1);


                    // Both views are reset to VISIBLE on every bind because holders are reused;
                    // any zero count below hides them again.
                    itemHolder.layout.setVisibility(View.VISIBLE);
                    itemHolder.layout_empty.setVisibility(View.VISIBLE);
                    // Either zero count hides layout_empty and its own count label; a non-zero
                    // count is shown as text.
                    if (data.get(position).recipes_count == 0) {
                        itemHolder.layout_empty.setVisibility(View.GONE);
                        itemHolder.tv_option1.setVisibility(View.GONE);
                    } else {
                        itemHolder.tv_option1.setVisibility(View.VISIBLE);
                        itemHolder.tv_option1.setText(String.valueOf(data.get(position).recipes_count));
                    }

                    if (data.get(position).products_count == 0) {
                        itemHolder.layout_empty.setVisibility(View.GONE);
                        itemHolder.tv_option2.setVisibility(View.GONE);
                    } else {
                        itemHolder.tv_option2.setVisibility(View.VISIBLE);
                        itemHolder.tv_option2.setText(String.valueOf(data.get(position).products_count));
                    }

                    // With both counts zero the whole row is made INVISIBLE rather than GONE, so
                    // the card keeps its height.
                    if (data.get(position).products_count == 0 && data.get(position).recipes_count == 0) {
                        itemHolder.layout.setVisibility(View.INVISIBLE);
                    }

                    itemHolder.tv_like_count.setText(String.valueOf(data.get(position).likes_count));
                    itemHolder.tv_bookmark_count.setText(String.valueOf(data.get(position).bookmarks_count));
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from each StyleList item; an item is drawn as a card only when its
            // type is TYPE_STYLE (0).
            return data.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            // Until setData is called the adapter reports no items, so nothing is bound.
            return data == null ? 0 : data.size();
        }

        /**
         * Holds one style card's views. A click reads the holder's current adapter position,
         * ignores NO_POSITION, and asks the host RedirectActivity to open that style's detail.
         */
        public class StyleItemViewHold extends RecyclerView.ViewHolder {
            WebImageView webImageView;
            RelativeLayout layout;
            LinearLayout layout_empty;
            TextView tv_option1;
            TextView tv_option2;
            TextView tv_bookmark_count;
            TextView tv_like_count;

            public StyleItemViewHold(View v) {
                super(v);

                webImageView = v.findViewById(R.id.img);
                layout = v.findViewById(R.id.layout);
                layout_empty = v.findViewById(R.id.layout_empty);
                tv_option1 = v.findViewById(R.id.tv_option1);
                tv_option2 = v.findViewById(R.id.tv_option2);
                tv_bookmark_count = v.findViewById(R.id.tv_bookmark_count);
                tv_like_count = v.findViewById(R.id.tv_like_count);

                v.setOnClickListener((clickedView) -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        ((RedirectActivity)context).StyleDetail(data.get(position).id, true);
                });
            }
        }

        /**
         * Holds the header's views, looked up once so every bind can reuse them.
         */
        public class StyleHeader extends RecyclerView.ViewHolder {

            ImageView head_img;
            WebImageView profile_img; // 프로필 이미지
            ImageView sns_icon;
            ImageView btn_info; // 버튼 정보
            TextView btn_edit;
            TextView publish_name;
            TextView publish_contents;
            TextView hidden_publish_contents;

            TextView tv_more; // 더보기 버튼
            TextView tv_today_mind_count; // 퍼센트

            TextView tv_title;
            LinearLayout margin_type_1;
            LinearLayout margin_type_2;

            LinearLayout ll_status_bar; // 스테이터스바 막대기
            LinearLayout ll_whole_status_bar; // 스테이터스바 막대기 전체
            FrameLayout fl_whole_status_bar; // 스테이터스바 막대기 전체

            LinearLayout border_line;
            LinearLayout layout_empty;
            LinearLayout btn_first_share;
            LinearLayout layout_more;

            public StyleHeader(View v) {
                super(v);

                head_img = v.findViewById(R.id.head_img);
                profile_img = v.findViewById(R.id.profile_img);
                sns_icon = v.findViewById(R.id.sns_icon);
                btn_info = v.findViewById(R.id.btn_info);

                btn_edit = v.findViewById(R.id.btn_edit);
                publish_name = v.findViewById(R.id.publish_name);
                publish_contents = v.findViewById(R.id.publish_contents);
                hidden_publish_contents = v.findViewById(R.id.hidden_publish_contents);
                tv_more = v.findViewById(R.id.tv_more); // 더보기 버튼
                tv_today_mind_count = v.findViewById(R.id.tv_today_mind_count); // 퍼센트 뜨는 부분
                tv_title = v.findViewById(R.id.tv_title);

                layout_more = v.findViewById(R.id.layout_more);
                border_line = v.findViewById(R.id.border_line);

                layout_empty = v.findViewById(R.id.layout_empty);
                btn_first_share = v.findViewById(R.id.btn_first_share);

                margin_type_1 = v.findViewById(R.id.margin_type_1);
                margin_type_2 = v.findViewById(R.id.margin_type_2);

                ll_status_bar = v.findViewById(R.id.ll_status_bar);
                ll_whole_status_bar = v.findViewById(R.id.ll_whole_status_bar);
                fl_whole_status_bar = v.findViewById(R.id.fl_whole_status_bar);
            }
        }
    }

    /**
     * 사진 아이템 사이에 Interval 을 주는 데코레이션
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel gap for the side offsets; the bottom offset is twice this.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Skips position 0 so the full-width header gets no spacing. For a card in the right
         * column (span 1) the decoration puts margin_7_5 on its right and the gap on its left, and
         * mirrors this for the left column. Every card gets a bottom offset of 2 * space, e.g. 4px
         * for a space of 2.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            //grid layout 정렬
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // The span index comes from the child's StaggeredGridLayoutManager.LayoutParams, so
            // this decoration only works with that layout manager.
            int spanIndex = layoutParams.getSpanIndex();

            if (position > 0) {
                if (spanIndex == 1) {
                    layoutParams.rightMargin = margin_7_5;
                    layoutParams.leftMargin = 0;
                    Log.d("trace111", "right");
                    outRect.left = space;
                } else {
                    layoutParams.leftMargin = margin_7_5;
                    layoutParams.rightMargin = 0;
                    Log.d("trace111", "left");
                    outRect.right = space;
                }
                outRect.bottom = space * 2;
            }
        }
    }
}
