/*
 * Shows the signed-in user's bookmarked content as a paged list, fetching each page from the
 * server. onCreateView builds the view once, init wires the toolbar, back button, grid, scroll
 * listener and adapter, and the first page is requested shortly after. load sends the page number
 * and sort order to getBookMarkList, converts the reply to JSON and lets ContentParser add items
 * to contentList. The inner adapter renders that list by handing creation and binding to the
 * shared CommonAdapter. The scroll listener's onLoadMore sets page and calls load again with the
 * remembered order, and setPrevBookMark updates one item's bookmarked flag in place.
 */
package com.bradeno.wifetable.tabs.mypage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.BookMarkResult;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookMarkListFragment extends Fragment {

    private Context mContext;
    private View view;
    private Dialog loading;
    private RecyclerView recycler_view;
    /**
     * Shared by reference with the adapter after the first non-empty load, so changes made to it
     * here, as in setPrevBookMark, show up after a notify.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    private BookMarkListAdapter mContentAdapter;
    /**
     * Sort order sent with each request; load stores whatever order it is given here, so
     * onLoadMore pages continue with the same order.
     */
    private String order_ = "save_desc";
    /**
     * Zero-based page sent to the server: load resets it to 0 on an initial or spinner load, and
     * onLoadMore sets it before a follow-up load.
     */
    private int page = 0;
    private int toolbarHeight;
    private MLGridLayoutManager layoutManager;
    private TextView mToolbarText;

    public BookMarkListFragment() {
    }

    public static BookMarkListFragment newInstance() {
        return new BookMarkListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first load scheduled only once per instance. While view is
        // kept, a recreated fragment view reuses it and does not reload, until onDestroy clears
        // it.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.bookmark_list_fragment, container, false);
            if (init(view)) {
                Handler ha = new Handler();
                // The first page is requested 120 ms later with is_init true, which resets page to
                // 0.
                ha.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load(order_, true, false);
                    }
                }, 120);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached view makes the next onCreateView inflate again and run a fresh first
        // load.
        view = null;
    }

    private boolean init(View view) {
        mToolbarText = view.findViewById(R.id.title);
        ImageView img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        View btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener((View clickedView) -> {
            // Back is delegated to the host activity; inside BookMarkListMain that pops an open
            // detail or, with none open, finishes the screen.
            getActivity().onBackPressed();
        });

        // RecyclerView (grid view)
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position takes both spans of the two-column grid, so items are laid out one per
        // row at full width.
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
        View toolbar = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // This is the layout's declared height, so it is a pixel size only when the layout gives
        // the toolbar a fixed height.
        toolbarHeight = params.height;

        // Must follow the layout manager setup and the toolbarHeight read above, since the
        // listener is built from both, and recycler_view must already be found or the method
        // returns without adding anything.
        initOnScrollListener();
        // Building the adapter also registers it with the CommonAdapter singleton through
        // setEventListener.
        mContentAdapter = new BookMarkListAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        RecyclerView.RecycledViewPool recycledViewPool = recycler_view.getRecycledViewPool();
        // View type 0 keeps up to 10 pooled holders, and with an item view cache of 0, off-screen
        // holders go straight to the pool and are rebound when reused.
        recycledViewPool.setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        setToolbarText("책갈피");
        return true;
    }

    public void setToolbarText(String text) {
        // Null or empty text leaves the current title unchanged.
        if (text == null || text.isEmpty()) {
            return;
        }
        mToolbarText.setText(text);

    }

    public void load(final String order, final boolean is_init, final boolean isSpinnerSelected) {
        // With no connection the call returns without changing order_ or page and without any
        // notice.
        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
        } else {
            order_ = order;
            // A load-more call passes both flags false, so it keeps the page that onLoadMore just
            // set.
            if (isSpinnerSelected || is_init) {
                page = 0;
            }
            UserInfo userInfo = UserInfo.get(getActivity());
            // A request is sent only for a valid user with a non-empty access token; otherwise
            // nothing is sent and the list stays as it is.
            if (userInfo.isValid() && !Api.nullOrEmpty(userInfo.accessToken)) {
                String uuid = Api.getUUID(mContext);
                String version = Api.getVersion(mContext);
                Call<BookMarkResult> call = RestClient.getClient().getBookMarkList(userInfo.accessToken, userInfo.provider, userInfo.userId, page, order, uuid, version, Api.app_market);
                // The call is handed to APIHelper with a retry count of 3; the callback below
                // reports each outcome back through APIHelper.SUCCESS or FAIL.
                APIHelper.enqueueWithRetry(
                        call,
                        3,
                        new Callback<BookMarkResult>() {
                            @Override
                            public void onResponse(Call<BookMarkResult> call, Response<BookMarkResult> response) {
                                if (response.isSuccessful()) {
                                    BookMarkResult result = response.body();
                                    if (result != null) {
                                        if (result.success) {
                                            APIHelper.SUCCESS(call);
                                            // The typed result is serialized back to JSON with
                                            // Gson and parsed into a JSONObject, the form
                                            // ContentParser reads.
                                            JSONObject data = Api.strToJson(new Gson().toJson(result));

                                            // The parser adds the page's items to contentList,
                                            // given the init and spinner flags, and returns how
                                            // many it added.
                                            int addItemSize = ContentParser.instance().loadMyBookMarList(data, contentList, is_init, isSpinnerSelected);

                                            // The adapter is handed the list only when at least
                                            // one item was added, so an empty page leaves the
                                            // display as it was.
                                            if (addItemSize > 0) {
                                                mContentAdapter.setContentElementData(contentList);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    }

                                } else {
                                    APIHelper.FAIL(call);
                                    // A non-2xx reply shows an error built from the status code
                                    // and the request URL.
                                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                                }
                            }

                            @Override
                            public void onFailure(Call<BookMarkResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                            }
                        });
            }
        }
    }

    public void initOnScrollListener() {

        if (recycler_view == null) return;

        // Clearing first keeps repeated calls from stacking several listeners, each of which would
        // trigger its own loads.
        recycler_view.clearOnScrollListeners();
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {

            @Override
            public void onSetScrollData(final int dy, final int totalScrolled, final int scrollState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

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
            public void onLoadMore(int currentPage) {
                // currentPage is converted to the zero-based page field, for example a currentPage
                // of 3 requests page 2, keeping the last chosen order.
                page = currentPage - 1;
                load(order_, false, false);
            }
        });
    }

    public void setPrevBookMark(final String token, final boolean isBookmarked) {
        // Only the first item whose non-empty token equals the given one is updated, followed by a
        // full rebind. Null or empty tokens are skipped, and no match leaves everything unchanged.
        for (ContentElementData elementData : contentList) {
            if (elementData.token == null || elementData.token.length() <= 0
                    || !elementData.token.equals(token)) {
                continue;
            }
            elementData.is_bookmarked = isBookmarked;
            mContentAdapter.notifyDataSetChanged();
            break;
        }
    }


    /**
     * Renders contentList by delegating holder creation and binding to the CommonAdapter
     * singleton, passing the owning fragment along, and serves as that singleton's event listener.
     */
    public class BookMarkListAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        List<ContentElementData> contentList;
        BookMarkListFragment fragment;

        BookMarkListAdapter(Context context, BookMarkListFragment fragment) {
            super();
            this.context = context;
            this.fragment = fragment;
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> list) {
            // The reference is stored as given rather than copied, so the adapter and the fragment
            // share one list.
            contentList = list;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            CommonViewHolder holder = new CommonViewHolder(view, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, final int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // A layout pass is requested on each bind, so rows whose content size changes are
            // measured again.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's type enum ordinal is the view type, the same number
            // CommonAdapter.onCreateViewHolder receives; the pool limit set in init covers only
            // ordinal 0.
            int type = contentList.get(position).type.ordinal();
            return type;
        }

        @Override
        public int getItemCount() {
            // Before the first non-empty load the list is null, and the count is 0.
            if (contentList == null) {
                return 0;
            }
            return contentList.size();
        }

        /**
         * This and every EventListener callback below is a no-op or returns null, 0 or false, so
         * those events raised through CommonAdapter have no effect for this list.
         */
        @Override
        public void onClickOrderShipping(int tag) {

        }

        @Override
        public void setMonthItem(int month) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setNextItem(Recipe recipe) {

        }

        @Override
        public void setRefreshItem(String token) {

        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void setIndicator(Indicator timer) {

        }

        @Override
        public void setIndicator_store(Indicator_store timer) {

        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void stopScroll() {

        }

        @Override
        public void setTitleImgColor(int color) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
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
        public void setUserImgView(WebImageView img_user_picture) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void reloadMyReviewList(String msg_date_time, boolean isCoco) {

        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setVisibleProductDetail(String token, int visible) {

        }

        @Override
        public void reloadReviewList(int limit, int offset, String feed_type,
                                     String order, int searchCategoryType,
                                     boolean is_init) {

        }

        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public void setIsShowSoldOut(boolean isShow) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setExhibitionSort(int sort) {

        }

        @Override
        public void setUserAddress(List<Address> addressList) {

        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void requestSearchTheme(int themeNo) {

        }

        @Override
        public void requestTitleWithCategory(int themeNo) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView playerView, String videoId, Context context) {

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
        public Recipe.ContentType getCurrentType() {
            return null;
        }
    }

}
