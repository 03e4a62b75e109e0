/*
 * Shows the coupons the signed-in user can apply, as a list whose rows are built by the shared
 * CommonAdapter. onCreateView inflates the layout only once per cached view, runs init to wire the
 * grid, adapter, title and back button, and then calls loadCoupon. loadCoupon requests the
 * available coupons from the server and, once the user's own coupons have been fetched through
 * MyCoupon, lets ContentParser fill contentList from both. The adapter receives that same list
 * object 240 ms later. The inner adapter hands row creation and binding to CommonAdapter, and each
 * of its listener callbacks does nothing or returns null, false or zero.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.Coupon;
import com.bradeno.wifetable.models.CouponsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.MyCoupon;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponListFragment extends Fragment {

    private TextView mToolbarText;
    private View view;
    private RecyclerView recycler_view;
    private MLGridLayoutManager layoutManager;
    private CouponListAdapter mContentAdapter;
    private Context mContext;

    List<Coupon> download_avail_coupons = new ArrayList<>();
    List<Coupon> myCoupon_list = new ArrayList<>();

    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned unchanged when the fragment's view is requested again, so
        // the layout, adapter and loaded coupons survive a return from the back stack without
        // another request; onDestroy clears it so a later call rebuilds everything.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.redirect_common_fragment, container, false);
            // init always returns true, so a coupon request is made on every fresh inflation.
            boolean isInit = init(view);
            if (isInit)
                loadCoupon();
            // The Z translation equals the back stack depth, so a fragment shown on top of three
            // back stack entries gets Z 3 and draws above the ones pushed before it;
            // requireNonNull throws if the fragment is not attached to an activity.
            int backStackEntryCount = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, backStackEntryCount);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached view so that a later onCreateView inflates a new layout instead of
        // returning the old one.
        view = null;
    }

    private boolean init(View view) {

        mToolbarText = view.findViewById(R.id.title);
        mToolbarText.setVisibility(View.VISIBLE);

        // The grid has 2 spans, but the lookup gives every position both spans, so each item fills
        // a whole row and the list behaves as a single column.
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new CouponListAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        // Up to 10 holders of view type 0 are kept for reuse; with an item view cache of 0, rows
        // scrolled off screen go straight to that pool and are rebound when they come back.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);
        setToolbarText("적용가능 쿠폰");
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        return true;
    }

    /**
     * Does nothing when the stored user info is not valid; otherwise it sends the user's
     * credentials and device details with a retry argument of 3.
     */
    public void loadCoupon() {
        UserInfo userInfo = UserInfo.get(getContext());
        if (userInfo.isValid()) {
            APIHelper.enqueueWithRetry(RestClient.getClient().getAvailCouponList(userInfo.userId, userInfo.provider, userInfo.accessToken, Api.getUUID(getContext()), Api.getVersion(getContext()), Api.platform, Api.device_token, Api.app_market, true),
                    3,
                    new Callback<CouponsResult>() {
                        @Override
                        public void onResponse(Call<CouponsResult> call, Response<CouponsResult> response) {
                            // A non-2xx response, a missing body and a body with success false are
                            // all reported through APIHelper.FAIL, and only a fully successful
                            // result goes on to parsing.
                            if (response.isSuccessful()) {
                                CouponsResult result = response.body();
                                if (result == null || !result.success) {
                                    APIHelper.FAIL(call);
                                    return;
                                }
                                APIHelper.SUCCESS(call);

                                // The user's own coupon list is fetched first because the parser
                                // needs it alongside the available coupons in result.data.
                                MyCoupon.instance().fetch(getContext(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // contentList is the fragment field, so the parser fills
                                        // the same list object that is then handed to the adapter;
                                        // nothing is shown if the parser reports failure.
                                        boolean isOk = ContentParser.instance().loadCouponList_(MyCoupon.instance().getCouponList(), result.data, contentList, true);
                                        if (isOk) {
                                            // A no-argument Handler posts to the looper of the
                                            // thread running this callback, and the adapter is
                                            // refreshed 240 ms later.
                                            Handler mHandler = new Handler();
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mContentAdapter.setContentElementData(contentList);
                                                }
                                            }, 240);
                                        }
                                    }
                                });
                            } else {
                                APIHelper.FAIL(call);
                            }
                        }

                        @Override
                        public void onFailure(Call<CouponsResult> call, Throwable t) {
                            APIHelper.FAIL(call);
                        }
                    });
        }
    }

    /**
     * Shared by reference between the parser and the adapter; the adapter's own field stays null
     * until the first successful load.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    private void setToolbarText(String text) {
        // A null or empty title leaves the toolbar text as it was.
        if( text == null || text.isEmpty() ) {
            return;
        } else {
            mToolbarText.setText(text);
        }
    }

    /**
     * Creates and binds rows through the CommonAdapter singleton, and registers itself as that
     * singleton's event listener as soon as it is constructed.
     */
    public class CouponListAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        List<ContentElementData> contentList;
        CouponListFragment fragment;

        CouponListAdapter(Context context, CouponListFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Keeps the given list reference rather than a copy and redraws every row.
         */
        void setContentElementData( List<ContentElementData> contentList ) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);

            return new CommonViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new layout pass after binding so that a recycled row whose content
            // changed size is measured again.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's content type, so CommonAdapter can
            // inflate a different layout for each type; the recycled pool size set in init applies
            // to ordinal 0.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Before the first load the list is null, and the adapter reports no items instead of
            // failing.
            if( contentList == null ) return 0;
            return contentList.size();
        }

        /**
         * Each of the remaining listener callbacks has no effect on this screen: it does nothing
         * or returns null, false or zero.
         */
        @Override
        public List<ContentElementData> getContentList() {
            return null;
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
        public void requestTitleWithCategory(int category) {

        }

        @Override
        public void requestSearchTheme(int id) {

        }

        @Override
        public void reloadMyReviewList(String content, boolean isFailed) {

        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void reloadReviewList(int sort, int starGrade, String trendType, String startDate, int page, boolean counterUpdate) {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setRefreshItem(String trunkType) {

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
        public void stopScroll() {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setNextItem(Recipe item) {

        }

        @Override
        public void setUserAddress(List<Address> addressList) {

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
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView view, String videoId, Context context) {

        }

        @Override
        public void setVisibleProductDetail(String refItemUri, int categoryCode) {

        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient chromeClient) {

        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void onClickOrderShipping(int orderNumber) {

        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public void setMonthItem(int setMonthItem) {

        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {

        }

        @Override
        public void setExhibitionSort(int container_order_menu_notification) {

        }

        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public int getFreeFee() {
            return 0;
        }
    }
}
