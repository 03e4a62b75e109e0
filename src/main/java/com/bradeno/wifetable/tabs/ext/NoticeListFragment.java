/*
 * Shows the user's notice list inside a swipe-to-refresh RecyclerView and marks notices as read on
 * the server. The view is inflated once and kept in a field. On that first creation, init wires
 * the toolbar, the refresh header and the adapter, then a load is posted half a second later
 * through mHandler. load fetches notices with either the logged-in or the anonymous API variant,
 * lets ContentParser turn them into contentList rows for the inner adapter, and then calls
 * checkNoti_All, which clears the unread count in UserInfo and on MainActivity. The loading dialog
 * is shown by load, and it is hidden on every response path and in onDestroy.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.Notice;
import com.bradeno.wifetable.models.NoticeResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.RefreshView;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListFragment extends Fragment {
    private Context mContext;
    /**
     * Cached root view. While it is non-null, onCreateView returns it without running init or load
     * again, and onDestroy clears it.
     */
    private View view;
    private RecyclerView recycler_view;
    private NoticeListAdapter mContentAdapter;
    /**
     * Rows rendered by the adapter. load passes this same list to ContentParser and then to the
     * adapter, which keeps the reference rather than a copy.
     */
    private List<ContentElementData> contentList = new ArrayList<ContentElementData>();
    private MLGridLayoutManager layoutManager;
    private String uuid;
    /**
     * Full-screen translucent loading dialog created by initLoading. It is null until then, which
     * is why show_loading and hide_loading check it.
     */
    private Dialog loading;
    private String order_ = "save_desc";
    private int page = 0;
    public CustomSwipeRefreshLayout swipe_refresh_layout;
    private int toolbarHeight;
    private TextView mToolbarText;

    private List<Notice> data = new ArrayList<>();
    /**
     * Main-thread handler used only for the delayed first load; onDestroy removes everything
     * posted to it.
     */
    private final Handler mHandler = new Handler();

    public NoticeListFragment() {
        // Required empty public constructor
    }

    public static NoticeListFragment newInstance() {
        NoticeListFragment fragment = new NoticeListFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.redirect_common_line_swipe_fragment, container, false);
            boolean ret = init(view);
            if(ret) {
                // uuid must be set before load runs, because every request in this class passes
                // it.
                uuid = Api.getUUID(mContext);
                // The first load waits 500 ms after the view is created; if the fragment is
                // destroyed first, onDestroy cancels it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                }, 500);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed load so it cannot fire on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        hide_loading();
        view=null;
    }

    /**
     * Requests the notice list. When UserInfo is valid, the call adds provider, user id and access
     * token; otherwise only the device uuid is sent. Every non-success outcome (HTTP error, null
     * body, success false or network failure) only dismisses the loading dialog and leaves the
     * current rows on screen.
     */
    public void load() {
        show_loading();
        UserInfo userInfo = UserInfo.get(mContext);
        Call<NoticeResult> call = userInfo.isValid() ?
                RestClient.getClient().getNoticeList(uuid, userInfo.provider, userInfo.userId, userInfo.accessToken)
                : RestClient.getClient().getNoticeList(uuid);

        APIHelper.enqueueWithRetry(call, 3, new Callback<NoticeResult>() {
            @Override
            public void onResponse(Call<NoticeResult> call, Response<NoticeResult> response) {
                if (response.isSuccessful()) {
                    NoticeResult ret = response.body();
                    if (ret != null) {
                        if (ret.success) {
                            APIHelper.SUCCESS(call);
                            // The adapter is refreshed only when ContentParser returns true, but
                            // the read-all request is sent after any successful response, whether
                            // or not the rows changed.
                            if(ContentParser.instance().loadNoticeList(ret.data, contentList, mContext))
                                mContentAdapter.setContentElementData(contentList);
                            // 전체 읽음으로 바꾸기
                            checkNoti_All();
                            hide_loading();
                        } else
                            hide_loading();
                    } else
                        hide_loading();
                } else
                    hide_loading();
            }

            @Override
            public void onFailure(Call<NoticeResult> call, Throwable t) {
                hide_loading();
            }
        });
    }

    public void check_test(final int id, final List<Notice> item) {
        int i = 0;
        for (i = 0 ; i < item.size() ; i++){
            if (item.get(i).id == id) {
                item.get(i).checked_at = "2020-01-01T00:00:00.000Z ";
                mContentAdapter.notifyItemChanged(i+1);
            }
        }
    }

    /**
     * Sends a read mark for one notice id. The logged-in variant carries the id, while the
     * anonymous variant sends only the uuid. No outcome changes local state: success is reported
     * to APIHelper and every failure path only logs.
     */
    public void checkNotiItem(final int id) {

        UserInfo userInfo = UserInfo.get(mContext);
        Call<Result> call = userInfo.isValid() ?
                RestClient.getClient().getNoticeItemCheck_NotiList(uuid, userInfo.provider, userInfo.userId, userInfo.accessToken, id)
                : RestClient.getClient().getNoticeItemCheck(uuid);

        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result ret = response.body();

                    if (ret != null) {
                        if (ret.success) {
                            APIHelper.SUCCESS(call);
                        } else {
                            Log.d("devNotiCheck", "fail");
                        }
                    } else {
                        Log.d("devNotiCheck", "fail");
                    }
                } else {
                    Log.d("devNotiCheck", "fail");
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.d("devNotiCheck", "fail");
            }
        });
    }

    // 모든 알림을 읽음 처리하도록 요청하고, 성공하면 알림 카운트를 0으로 바꿈.
    public void checkNoti_All(){

        // userInfo is read again inside the callback, so the count is reset on the same UserInfo
        // object fetched here.
        UserInfo userInfo = UserInfo.get(mContext);
        Call<Result> call = userInfo.isValid() ?
                RestClient.getClient().getNoti_check_all(uuid, userInfo.provider, userInfo.userId, userInfo.accessToken)
                : RestClient.getClient().getNoti_check_all(uuid);
        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result ret = response.body();

                    if (ret != null) {
                        if (ret.success) {
                            APIHelper.SUCCESS(call);
                            // The local count goes to zero only after the server confirms, so a
                            // failed request leaves it unchanged.
                            userInfo.setNotifications_count(0);
                            // 메인 액티비티의 알림 표시에도 동일하게 적용.
                            MainActivity mainActivity = MainActivity.getActivity();
                            // getActivity can return null, in which case only the stored count
                            // changes.
                            if (mainActivity != null) {
                                mainActivity.updateNotiCount();
                            }
                        } else {
                            Log.d("devCheckFail", "111");
                        }
                    } else {
                        Log.d("devCheckFail", "222");
                    }
                } else {
                    Log.d("devCheckFail", "333");
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                Log.d("devCheckFail", "444");
            }
        });
    }

    /**
     * Wires the views of the inflated layout and always returns true. initLoading runs first so
     * the dialog exists before load can show it, and mToolbarText is assigned before
     * setToolbarText uses it.
     */
    private boolean init(View view) {
        initLoading();
        mToolbarText = view.findViewById(R.id.title);
        mToolbarText.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_back).setOnClickListener(v-> Objects.requireNonNull(getActivity()).onBackPressed());

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        init_refresh_layout();

        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every item spans both of the 2 columns, so the grid lays out as a single full-width
        // list.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new NoticeListAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // Caps the recycled pool for view type 0 at 10. Type numbers are the ordinals from
        // getItemViewType, so other row types keep the default pool size.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // With no offscreen cache, rows scrolled away go straight to the pool and are rebound by
        // onBindViewHolder when they return.
        recycler_view.setItemViewCacheSize(0);
        setToolbarText("알림함");

        return true;
    }

    /**
     * Null or empty titles are ignored and the current text stays.
     */
    public void setToolbarText(String title) {
        if (title != null && !title.isEmpty())
            mToolbarText.setText(title);
    }

    /**
     * Configures the pull-to-refresh layout; swipe_refresh_layout must already be assigned, as
     * init does just before calling this.
     */
    private void init_refresh_layout() {
        swipe_refresh_layout.setRefreshMode(2);

        swipe_refresh_layout.setScroolLeftOrRightHandler(new CustomSwipeRefreshLayout.ScrollLeftOrRightHandler() {
            @Override
            public boolean canScrollLeftOrRight(View target, int direction) {
                return true;
            }
        });
        swipe_refresh_layout.setCustomHeadview(new RefreshView(mContext, swipe_refresh_layout, recycler_view, this));
        swipe_refresh_layout.setReturnToTopDuration(100);
        swipe_refresh_layout.setReturnToHeaderDuration(100);
        swipe_refresh_layout.setResistanceFactor(0.4f);
        swipe_refresh_layout.setTriggerDistance((int)(100));
        swipe_refresh_layout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull header is closed at once, and the loading dialog shown by load takes
                // over as the progress indicator.
                swipe_refresh_layout.refreshComplete();
                NoticeListFragment.this.load();
            }
        });
    }

    /**
     * Shows the review-complete alert with a label chosen by isFotoMode and the point text; for
     * example, review_point 300 gives "300P". The Runnable handed to the alert casts mContext to
     * RedirectActivity, so it only works when that activity hosts this fragment.
     */
    public void onCloseCompelete(int review_point, boolean isFotoMode) {
        String strDisc = (isFotoMode ? "포토 리뷰 포인트로" :   "일반 리뷰 포인트로");
        String strPoint = review_point + "P";
        PMDialog.showAlert_review_write_complete(mContext, strDisc, strPoint, new Runnable() {
            @Override
            public void run() {
                ((RedirectActivity)mContext).goOrderReview(1);
            }
        });
    }

    /**
     * Builds the dialog from the custom layout. FEATURE_NO_TITLE must be requested before
     * setContentView, which is why the two calls are in this order.
     */
    private void initLoading() {
        // 로딩
        loading = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.custom_loading_dialog_circle_top_gray);
    }

    public void show_loading() {
        if (loading != null) {
            loading.show();
        }
    }

    /**
     * Called on every load outcome and from onDestroy. Dismissing a dialog that is not showing
     * does nothing.
     */
    public void hide_loading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Adapter that delegates row creation and binding to the shared CommonAdapter and passes this
     * fragment so row handlers can call back into it. It also implements
     * CommonAdapter.EventListener; in this screen every callback is empty or returns null, 0 or
     * false.
     */
    public class NoticeListAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        NoticeListFragment fragment;
        List<ContentElementData> contentList;

        NoticeListAdapter(Context context, NoticeListFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            // Stores the caller's list itself and redraws every row.
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The enum ordinal of each row's type is the viewType passed back to
            // onCreateViewHolder, which picks the row layout through CommonAdapter.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // contentList is null before the first successful load, so the list then shows no
            // rows.
            return null == contentList ? 0 : contentList.size();
        }

        @Override
        public void onClickOrderShipping(int production_item) {
        }

        @Override
        public void reloadReviewList(int selected, int sort, String prev, String next, int currentItem, boolean forCalendarMonth) {}

        @Override
        public void reloadMyReviewList(String sort, boolean isAsc) {}

        @Override
        public void setVisibleProductDetail(String prodId, int visible) {}
        @Override
        public void setUserAddress(List<Address> list) {}

        @Override
        public List<Address> getUserAddress() { return null;}

        @Override
        public boolean hasUserAddress() { return false;}

        @Override
        public void setMonthItem(int position) {}
        @Override
        public void setExhibitionSort(int value) {}
        @Override
        public void setUserImgView(WebImageView userImgView) {}
        @Override
        public WebImageView getUserImgView() { return null;}
        @Override
        public EditText getSearchInputEdit() { return null;}
        @Override
        public Recipe.ContentType getCurrentType() {return null;}
        @Override
        public void requestTitleWithCategory(int what) {}
        @Override
        public void requestSearchTheme(int what) {}
        @Override
        public Recipe getCurrentRecipe() {return null;}
        @Override
        public int getFreeFee() { return 0;}
        @Override
        public int getDeliveryFee() { return 0;}
        @Override
        public void setIsVimeo(boolean isVimeo) {}
        @Override
        public boolean getIsVimeo() { return false;}
        @Override
        public void setTitleImgColor(int color) {}
        @Override
        public int getTitleImgColor() { return 0;}
        @Override
        public void stopScroll() {}
        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {}
        @Override
        public boolean getIsShowSoldOut() { return false;}
        @Override
        public void setRefreshItem(String message) {}
        @Override
        public void setNextItem(Recipe item) {}
        @Override
        public void setPrevItem() {}
        @Override
        public void setIndicator(Indicator indicator) {}
        @Override
        public void setIndicator_store(Indicator_store indicator) {}
        @Override
        public List<ContentElementData> getContentList() { return null;}
        @Override
        public void reloadCards() {}
        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient chromeClient) {}
        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {return null;}
        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String videoId, Context context) {}
    }
}
