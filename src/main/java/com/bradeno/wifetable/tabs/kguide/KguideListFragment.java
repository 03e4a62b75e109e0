/*
 * Shows one kitchen guide category as a paged list inside a shared redirect layout that has a
 * fixed title and a back button. The view is inflated once and kept until onDestroy. On first
 * creation, the category is the first entry of Api.kcategoryTab, or "7" when that is missing or
 * empty, and the first page is requested. A first load or a tab change puts a top-menu element
 * into contentList before asking the server. ContentParser merges the response into that same
 * list, and KguideListAdapter draws each element by type through the shared CommonAdapter.
 * Scrolling to the end asks for further pages for the same category.
 */
package com.bradeno.wifetable.tabs.kguide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.EndlessRecyclerOnScrollListener;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.kGuideListResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KguideListFragment extends Fragment {
    /**
     * Category id sent to the server as a string; click_tab_kguide compares against it to skip
     * reloads of the same category.
     */
    private String kitchen_guide_id;
    private MLGridLayoutManager layoutManager;
    private KguideListAdapter mContentAdapter;
    private Context mContext;
    private RecyclerView recycler_view;
    private View view;

    private TextView title;

    /**
     * Zero-based page sent with each list request; the scroll listener sets it to its page count
     * minus one.
     */
    private int page;
    /**
     * Index of the chosen tab, passed to ContentParser with each response.
     */
    private int tab_position;

    /**
     * The adapter is given this same list object, so changes here are what it draws after the next
     * notify.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    public static KguideListFragment newInstance() {
        return new KguideListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, a second onCreateView returns it as is and neither init nor
        // the first request runs again until onDestroy drops it.
        if (this.view == null) {
            this.mContext = getContext();
            this.view = inflater.inflate(R.layout.redirect_common_fragment, container, false);
            if (init(this.view)) {
                if (Api.kcategoryTab != null) {
                    if (Api.kcategoryTab.data == null || Api.kcategoryTab.data.size() <= 0) {
                        this.kitchen_guide_id = "7";
                    } else {
                        this.kitchen_guide_id = String.valueOf(Api.kcategoryTab.data.get(0).id);
                    }
                } else {
                    this.kitchen_guide_id = "7";
                }

                // refresh false means initData empties the list first, so the top menu becomes its
                // first element.
                requestKGuideRecommendList(false, false);
                initOnScrollListener();
            }
        }
        return this.view;
    }

    private void initData() {
        if (this.contentList != null && this.contentList.size() > 0) {
            this.contentList.clear();
        }
    }

    /**
     * 상단 메뉴 항목을 추가한 뒤 목록을 요청
     */
    private void requestKGuideRecommendList(boolean refresh, boolean more_load) {
        // On a refresh the old items stay and the new top menu is added at the end; onFailure
        // relies on that last position to take it out again.
        if (!refresh) {
            initData();
        }

        ContentElementData tabData = new ContentElementData(ContentElementData.DataType.TYPE_KGUIDE_LIST_TOP_MENU);
        contentList.add(tabData);

        requestKGuideList(refresh, more_load);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the view cleared, the next onCreateView builds the layout again and requests the
        // list from scratch.
        this.view = null;
    }

    /**
     * 탭 선택 시 다른 카테고리면 목록을 다시 요청
     */
    public void click_tab_kguide(int position) {
        // Api.kcategoryTab must be set and the position must be inside its data. For example, if
        // tab 2 has id 9 while "7" is shown, page goes to 0, the id becomes "9" and the list
        // reloads; tapping the current tab does nothing.
        String select_id = String.valueOf(Api.kcategoryTab.data.get(position).id);
        if (!this.kitchen_guide_id.equals(select_id)) {
            page = 0;
            this.kitchen_guide_id = select_id;
            this.tab_position = position;

            // A new endless listener is installed for the new category before the reload starts.
            initOnScrollListener();
            requestKGuideRecommendList(true, false);
        }
    }

    private boolean init(View view) {
        this.title = view.findViewById(R.id.title);
        this.title.setVisibility(View.VISIBLE);
        this.title.setText("키친가이드");

        // Two columns are set, but the lookup gives every position a span of 2, so each item fills
        // the full width.
        this.layoutManager = new MLGridLayoutManager(getActivity(), 2);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        this.recycler_view = view.findViewById(R.id.recycler_view);
        this.recycler_view.setHasFixedSize(false);
        this.recycler_view.setLayoutManager(this.layoutManager);
        this.recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mContentAdapter = new KguideListAdapter(this.mContext, this);
        this.recycler_view.setAdapter(this.mContentAdapter);
        // View type 0 keeps up to 10 spare holders, and the item cache of 0 sends off-screen views
        // straight to the pool, so they are bound again when they come back.
        this.recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        this.recycler_view.setItemViewCacheSize(0);

        view.findViewById(R.id.btn_back).setOnClickListener((View v) -> {
            FragmentActivity activity = getActivity();
            // Throws if the fragment is no longer attached when the button is tapped.
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });

        return true;
    }

    public void initOnScrollListener() {
        if (this.recycler_view != null) {
            this.recycler_view.clearOnScrollListeners();
            this.recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(this.layoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // A listener page of 2 becomes page 1 here. The request neither clears the
                    // list nor adds a top menu, so the parser appends to what is shown.
                    KguideListFragment.this.page = current_page - 1;
                    KguideListFragment.this.requestKGuideList(false, true);
                }
            });
            this.recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * kguide 목록 리스트 요청
     */
    private void requestKGuideList(boolean refresh, boolean load_more) {
        UserInfo userInfo = UserInfo.get(this.mContext);
        String uuid = MainActivity.getActivity().uuid;
        String app_version = MainActivity.getActivity().app_version;

        Call<kGuideListResult> call;

        // A logged-in user's id and provider are sent as well; guests are identified only by
        // device uuid, app version and market.
        if (userInfo.isValid()) {
            call = RestClient.getClient().getKGuideList(kitchen_guide_id, page, userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
        } else {
            call = RestClient.getClient().getKGuideList(kitchen_guide_id, page, uuid, app_version, Api.app_market);
        }

        // The 3 is the retry count given to APIHelper before the callback is reached.
        APIHelper.enqueueWithRetry(call, 3, new Callback<kGuideListResult>() {
            @Override
            public void onResponse(Call<kGuideListResult> call, Response<kGuideListResult> res) {
                // An unsuccessful HTTP code or a result without success changes nothing and shows
                // no message.
                if (res.isSuccessful()) {
                    kGuideListResult result = res.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The adapter is notified only when the parser returns true; otherwise the
                        // list may have changed without being drawn again.
                        if (ContentParser.instance().loadKGuideList_redirectActivity(result, KguideListFragment.this.contentList, refresh, load_more, KguideListFragment.this.tab_position)) {
                            mContentAdapter.setContentElementData(KguideListFragment.this.contentList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<kGuideListResult> call, Throwable t) {
                // A category change added its top menu before the request; it is taken out again,
                // so the list matches what the adapter shows.
                if (refresh && !contentList.isEmpty() && contentList.get(contentList.size() - 1).type == ContentElementData.DataType.TYPE_KGUIDE_LIST_TOP_MENU) {
                    contentList.remove(contentList.size() - 1);
                }
                // The toast is skipped when no context was captured at creation.
                if (KguideListFragment.this.mContext != null) {
                    Toast.makeText(KguideListFragment.this.mContext, R.string.network_error_alert, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adapter that draws contentList through the shared CommonAdapter and is also its event
     * listener, set on construction. Of the listener's callbacks, only the view creation and
     * binding path is used here: the rest do nothing and the getters return null, 0 or false.
     */
    public class KguideListAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        KguideListFragment fragment;
        /**
         * Stays null until the first successful response; getItemCount reports 0 until then.
         */
        List<ContentElementData> contentList;

        KguideListAdapter(Context context, KguideListFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> list) {
            this.contentList = list;
            // The list is changed in place by the parser, so every row is bound again rather than
            // only the changed ones.
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the ordinal of the element's DataType, and CommonAdapter builds the
            // matching item view from it.
            return new CommonViewHolder(CommonAdapter.instance().onCreateViewHolder(this.context, parent, viewType), viewType);
        }


        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(this.context, this.fragment, this.contentList, holder, position);
            // Asks for a new layout after binding, since bound content can change the item's size.
            holder.itemView.requestLayout();
        }


        @Override
        public int getItemViewType(int position) {
            // Because view types are enum ordinals, reordering DataType changes which type the
            // size-10 pool for type 0 applies to.
            return this.contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            return this.contentList == null ? 0 : this.contentList.size();
        }

        @Override
        public List<ContentElementData> getContentList() {
            // Gives CommonAdapter no list through the listener, even though the adapter holds one.
            return null;
        }

        @Override
        public void setTitleImgColor(int color) {
        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setUserImgView(WebImageView view) {
        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {
        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView view, String videoId, Context context) {
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {
        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setUserAddress(List<Address> list) {
        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {
        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIndicator(Indicator indicator) {
        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {
        }


        @Override
        public void setPrevItem() {
        }


        @Override
        public void setNextItem(Recipe nextItem) {
        }


        @Override
        public void setMonthItem(int position) {
        }

        @Override
        public void setExhibitionSort(int selected) {
        }

        @Override
        public void requestTitleWithCategory(int category_id) {
        }


        @Override
        public void onClickOrderShipping(int category) {
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }


        @Override
        public void setVisibleProductDetail(String tag, int position) {
        }


        @Override
        public void setRefreshItem(String tag) {
        }


        @Override
        public void reloadReviewList(int contentId, int page, String contentType, String review_type, int scrollY, boolean isKgulist) {
        }


        @Override
        public void reloadMyReviewList(String contentType, boolean isKgulist) {
        }

        @Override
        public void reloadCards() {
        }

        @Override
        public void stopScroll() {
        }

        @Override
        public void requestSearchTheme(int theme_id) {
        }
    }
}
