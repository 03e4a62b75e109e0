/*
 * Shows a publisher's content as a full-width list in a RecyclerView, loading guide items or
 * recipes page by page. It also turns the toolbar opaque as the user scrolls down. onCreate reads
 * the publisher id, name and guide flag from the arguments; onCreateView inflates and wires the
 * views once, then schedules the first load 320 ms later. load fetches a page, fetching the
 * publisher detail too on the first, and ContentParser merges the results into contentList, which
 * PublishAdapter renders through CommonAdapter. One scroll listener asks for further pages and
 * drives the toolbar alpha and title.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.bradeno.wifetable.models.PublisherDetailResult;
import com.bradeno.wifetable.models.SearchAllResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublisherFragment extends Fragment {
    private View view;
    private Context mContext;

    private RecyclerView recycler_view;
    private MLGridLayoutManager layoutManager;
    /**
     * Page index sent to the API; the first load uses 0, and onLoadMore sets it to one less than
     * the page number the scroll listener reports.
     */
    private int page = 0;
    private boolean is_kguide;
    private int publisher_id;
    private String publisher_name;

    private PublishAdapter mContentAdapter;
    private View toolbarBg;
    private TextView toolbarTitle;
    private int toolbarHeight;

    /**
     * Accumulated scroll offset in pixels, added to only after the threshold check in
     * onScrollProc, so it trails overallYScroll by one scroll event.
     */
    private float distance = 0;
    /**
     * Set in onCreate to 300dp in pixels; past this offset the toolbar is solid and its title
     * shown.
     */
    private float maxDistance = 0;
    /**
     * One list shared with the adapter by reference: ContentParser fills it and the adapter reads
     * the same object.
     */
    private List<ContentElementData> contentList = new ArrayList();
    /**
     * Running sum of vertical scroll deltas in pixels, used as the numerator of the toolbar alpha.
     */
    public int overallYScroll = 0;

    /**
     * The values go into the arguments Bundle so onCreate can read them back, including after the
     * fragment is recreated by the framework.
     */
    public static PublisherFragment newInstance(boolean isKguide, int publisher_id, String publisher_name) {
        PublisherFragment fragment = new PublisherFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_kguide", isKguide);
        bundle.putInt("publisher_id", publisher_id);
        bundle.putString("publisher_name", publisher_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            is_kguide = getArguments().getBoolean("is_kguide");
            publisher_id = getArguments().getInt("publisher_id");
            publisher_name = getArguments().getString("publisher_name");
        }

        // On a display with density 3, 300dp becomes 900 pixels.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            mContext = getContext();

            View v = inflater.inflate(R.layout.publisher_fragment, container, false);

            if(init(v)) {
                // The first request runs 320 ms later on this thread's looper, with the page
                // field's value at that time (0 on first creation) and isReload true, so the
                // publisher detail is fetched as well.
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        load(is_kguide, publisher_id, page, true);
                    }
                };
                handler.postDelayed(runnable, 320);
                view = v;

            }
            // Z equals the back-stack entry count so fragments pushed later draw above earlier
            // ones; with two entries this view gets Z 2.
            ViewCompat.setTranslationZ(view, getActivity().getSupportFragmentManager().getBackStackEntryCount());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached view so a later onCreateView on this object inflates and loads afresh.
        view = null;
    }

    private boolean init(View v)
    {
        toolbarBg = v.findViewById(R.id.toolbar_bg);
        toolbarTitle = v.findViewById(R.id.title);
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position takes both of the two spans, so each item fills the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        recycler_view = v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new PublishAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // Caps the recycled pool for view type 0 at 10 holders; view types are the ordinals of
        // each item's type.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // With a cache size of 0, views that scroll off go to the pool at once and are bound again
        // when they come back.
        recycler_view.setItemViewCacheSize(0);

        View toolbar = v.findViewById(R.id.toolbar);
        // Read from the layout params, so it is the height declared in the layout rather than a
        // measured one.
        toolbarHeight = toolbar.getLayoutParams().height;
        // Must run after recycler_view and layoutManager are set above, because the listener is
        // built from them and toolbarScroll returns early without a RecyclerView.
        toolbarScroll();

        View v_backBtn = v.findViewById(R.id.btn_back);
        v_backBtn.setOnClickListener(v1 -> {
            getActivity().onBackPressed();
        });
        setToolbarTitle(this.publisher_name);

        return true;
    }

    private void load(boolean isKguide, int publisher_id, int page, boolean isReload) {
        // When offline, an alert is shown with a callback that calls load again with the same
        // arguments; no request is sent on this call.
        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) mContext, mContext.getString(R.string.network_error_alert), ()->{
                load(isKguide, publisher_id, page, isReload);
            });
        } else {
            RestClient.WtableInterface wt = RestClient.getClient();

            UserInfo userInfo = UserInfo.get(mContext);
            Call<SearchAllResult> search_content = null;
            // A valid login adds user id, provider and access token to the recipe request; the
            // guide request is the same in both branches.
            if(userInfo.isValid()) {
                if (isKguide)
                    search_content = wt.getMentorKGuides(page, String.valueOf(publisher_id), Api.app_market);
                else
                    search_content = wt.getMentorRecipes(page, String.valueOf(publisher_id), userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);
            } else {
                if (isKguide)
                    search_content = wt.getMentorKGuides(page, String.valueOf(publisher_id), Api.app_market);
                else
                    search_content = wt.getMentorRecipes(page, String.valueOf(publisher_id), Api.getUUID(mContext), Api.getVersion(mContext), Api.app_market);

            }

            // Every failure path here only reports through APIHelper.FAIL, so contentList and the
            // screen stay as they were.
            APIHelper.enqueueWithRetry(search_content, 3, new Callback<SearchAllResult>() {
                @Override
                public void onResponse(Call<SearchAllResult> call, Response<SearchAllResult> response) {
                    if (response.isSuccessful()) {
                        SearchAllResult search_result = response.body();
                        if (search_result != null && search_result.success) {
                            APIHelper.SUCCESS(call);
                            // On the first load the publisher detail is fetched too and parsed as
                            // the header; when that second request fails, the list is shown with a
                            // null detail. Later pages pass null instead of a detail.
                            if(isReload) {
                                APIHelper.enqueueWithRetry(wt.getPublisherDetail(String.valueOf(publisher_id), Api.getVersion(mContext), Api.app_market), 3, new Callback<PublisherDetailResult>() {
                                    @Override
                                    public void onResponse(Call<PublisherDetailResult> call, Response<PublisherDetailResult> response) {
                                        if (response.isSuccessful()) {
                                            PublisherDetailResult publisher_detail = response.body();
                                            if (publisher_detail != null && publisher_detail.success) {
                                                APIHelper.SUCCESS(call);

                                                // The guide flag is stored on the detail data before
                                                // that data goes to the parser.
                                                publisher_detail.data.is_kguide = isKguide;

                                                // The parser gets the detail, the page data and
                                                // contentList, and its boolean result decides
                                                // whether the adapter is refreshed; the fade
                                                // animation plays only while the context is still
                                                // set.
                                                if(ContentParser.instance().loadPublisherList(publisher_detail.data, search_result.data, contentList, isReload, isKguide, publisher_name)) {
                                                    if (mContext != null) {
                                                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade); //애니 메이션 연결시키기
                                                        recycler_view.startAnimation(anim);
                                                    }
                                                    mContentAdapter.setContentElementData(contentList);
                                                }
                                            } else {
                                                APIHelper.FAIL(call);
                                                showWithoutDetail();
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                            showWithoutDetail();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<PublisherDetailResult> call, Throwable t) {
                                        APIHelper.FAIL(call);
                                        showWithoutDetail();
                                    }

                                    // Same parse as for later pages but with isReload still true,
                                    // so a failed detail request does not leave the first page
                                    // empty.
                                    private void showWithoutDetail() {
                                        if (ContentParser.instance().loadPublisherList(null, search_result.data, contentList, isReload, isKguide, publisher_name)) {
                                            mContentAdapter.setContentElementData(contentList);
                                        }
                                    }
                                });
                            } else {
                                if (ContentParser.instance().loadPublisherList(null, search_result.data, contentList, isReload, isKguide, publisher_name)) {
                                    mContentAdapter.setContentElementData(contentList);
                                }
                            }
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<SearchAllResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }


    /**
     * Returns the context captured in onCreateView, which is null until the first view is created.
     */
    public Context getmContext() {
        if(mContext != null) return mContext;
        else return  null;
    }

    private void setToolbarTitle(String title) {
        if(toolbarTitle == null) return;

        // A null or empty name leaves the title text from the layout in place.
        if(!Api.nullOrEmpty(title))
            toolbarTitle.setText(title);
    }

    /**
     * Attaches one listener that requests more pages through onLoadMore and passes each vertical
     * delta to onScrollProc; its show, hide, move and scroll-data hooks are empty.
     */
    void toolbarScroll() {
        RecyclerView recyclerView = recycler_view;
        if (recyclerView == null) return;

        HidingScrollListener hidingScrollListener = new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onLoadMore(int currentPage) {
                // Turns the listener's page number into the index sent to the API: a reported page
                // 2 requests page 1 with isReload false, so no detail request is made.
                page = currentPage - 1;
                load(is_kguide, publisher_id, page, false);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onMoved(int distance) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The parent call keeps HidingScrollListener's own handling of this event before
                // the toolbar update.
                super.onScrolled(recyclerView, dx, dy);

                onScrollProc(dy);
            }

            @Override
            public void onSetScrollData(int h, int prevH, int delta) {
            }
        };

        recyclerView.addOnScrollListener(hidingScrollListener);
    }

    /**
     * Below maxDistance the title is hidden and the toolbar alpha follows overallYScroll /
     * maxDistance; above it the toolbar is solid white and the title shown. distance is compared
     * before y is added, so the switch happens one event after the threshold is crossed.
     */
    private void onScrollProc(int y) {
        overallYScroll = overallYScroll + y;

        if(distance > maxDistance) {
            if(toolbarTitle.getVisibility() == View.INVISIBLE) toolbarTitle.setVisibility(View.VISIBLE);
            setToolbarColor(false);
        } else {
            if(toolbarTitle.getVisibility() == View.VISIBLE) toolbarTitle.setVisibility(View.INVISIBLE);
            setToolbarColor(overallYScroll, maxDistance);
        }

        distance = distance + y;
    }

    /**
     * true sets a transparent background resource; false makes the toolbar fully opaque white.
     */
    public void setToolbarColor(boolean bool) {
        if (bool) {
            toolbarBg.setBackgroundResource(R.color.transparent);
        } else {
            toolbarBg.setAlpha(1);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void setToolbarColor(int yScroll, float maxScroll) {
        toolbarBg.setAlpha(1);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        // yScroll is promoted to float, so with maxScroll 900 an offset of 450 gives alpha 0.5;
        // the ratio goes to setAlpha as is.
        float alpha = yScroll / maxScroll;
        toolbarBg.setAlpha(alpha);
    }

    /**
     * Updates the first item whose non-empty token equals the given one, then redraws the whole
     * list; items with a null or empty token are skipped, and nothing changes when none match.
     */
    public void setPrevBookMark(String token, boolean is_bookmarked) {
        for(ContentElementData e : contentList) {
            if(e.token != null && e.token.length() > 0 && e.token.equals(token)) {
                e.is_bookmarked = is_bookmarked;
                mContentAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Renders contentList by handing view-holder creation and binding to the shared CommonAdapter
     * instance.
     */
    public class PublishAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        PublisherFragment fragment;
        Context context;
        List<ContentElementData> contentList;


        PublishAdapter(Context context, PublisherFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            // Registers this adapter as the event listener on the shared CommonAdapter instance as
            // soon as it is built.
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> dataList) {
            // Keeps the reference rather than a copy, so later changes the parser makes to the
            // fragment's list show after the next notify.
            contentList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // The fragment is passed along so bound views can reach it; requestLayout asks for a
            // new layout pass after each bind.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal of the item's type is the viewType that onCreateViewHolder receives
            // back.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Null until the first setContentElementData, so no rows show before data arrives.
            if (contentList == null) {
                return 0;
            }
            return contentList.size();
        }

        /**
         * The EventListener methods from here on do nothing or return null, 0 or false, so
         * CommonAdapter callbacks through them have no effect on this screen.
         */
        @Override public Recipe getCurrentRecipe() { return null; }

        @Override public void setNextItem(Recipe recipe) { }

        @Override public void setPrevItem() { }

        @Override public Recipe.ContentType getCurrentType() { return null; }

        @Override public boolean hasUserAddress() { return false; }

        @Override public List<Address> getUserAddress() { return null; }
        @Override public void setUserAddress(List<Address> address) {  }
        @Override public EditText getSearchInputEdit() { return null; }
        @Override public void setIndicator(Indicator mIndicator) {  }
        @Override public void setIndicator_store(Indicator_store mIndicator) {   }
        @Override public void setMonthItem(int month) {   }
        @Override public void requestTitleWithCategory(int category) {   }
        @Override public void requestSearchTheme(int theme_id) {   }
        @Override public void reloadMyReviewList(String token, boolean is_bookmarked) {    }
        @Override public void reloadCards() {   }

        @Override public int getTitleImgColor() { return 0; }
        @Override public void setTitleImgColor(int color) {  }

        @Override public WebImageView getUserImgView() { return null; }
        @Override public void setUserImgView(WebImageView mv) {   }
        @Override public YoutubeChromeClient getYoutubeChromeClient() { return null; }
        @Override public void setYoutubeChromeClient(YoutubeChromeClient mv) {  }
        @Override public void setIsVimeo(boolean a) {     }
        @Override public void setYoutubePlayerView(YoutubePlayerView playerView, String url, Context context) { }
        @Override public void setRefreshItem(String type) { }
        @Override public void stopScroll() {}
        @Override public void reloadReviewList(int category_id, int offset_y, String lesson_step_id, String exposure_type, int exposure_id, boolean review_exposure) {}
        @Override public void setExhibitionSort(int sort) { }
        @Override public void onClickOrderShipping(int pos) {}
        @Override public int getDeliveryFee() { return 0; }
        @Override public int getFreeFee() { return 0; }
        @Override public void setVisibleProductDetail(String point_value, int page_point) {}
        @Override public List<ContentElementData> getContentList() { return null; }
        @Override public boolean getIsVimeo() { return false; }
        @Override public boolean getIsShowSoldOut() { return false; }
        @Override public void setIsShowSoldOut(boolean bool) { }
    }
}
