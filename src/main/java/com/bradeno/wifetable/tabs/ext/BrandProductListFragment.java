/*
 * Shows a list of products in a RecyclerView, loaded either for one dealer or for one coupon,
 * chosen by the type stored in the arguments. One of the two newInstance factories writes the
 * arguments, and onCreate copies them into fields. onCreateView inflates the layout once, wires
 * the list in init and, 350 ms later, sends the matching request. Each successful response is
 * parsed by ContentParser into the shared contentList, which is then handed to the inner adapter;
 * the adapter delegates view creation and binding to the CommonAdapter singleton. The inflated
 * view is kept across onCreateView calls until onDestroy clears it.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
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
import com.bradeno.wifetable.models.ProductsResult;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrandProductListFragment extends Fragment {
    private BrandProudctListAdapter mContentAdapter;
    private RecyclerView recycler_view;
    private MLGridLayoutManager layoutManager;
    /**
     * Captured once in onCreateView and never cleared; the requests use it for the UUID, the app
     * version, the login check and the fade animation.
     */
    private Context mContext;
    /**
     * Cached root view; onCreateView reuses it instead of inflating again, so init and the first
     * request run once per fragment instance until onDestroy clears it.
     */
    private View view;

    // the fragment initialization parameters
    private String dealer_id;
    /**
     * Null for coupon instances, where it is unused; for dealer instances setToolbarTitle skips it
     * when it is null or empty.
     */
    private String dealer_name;
    /**
     * Read with getInt, so it is 0 for dealer instances, whose arguments carry no coupon_id.
     */
    private int coupon_id;
    private int type;
    /**
     * Must equal the literal 100 written by the dealer factory, just as COUPON_PRODUCT must equal
     * the 200 of the coupon factory; onCreateView compares type against these to choose the
     * request.
     */
    private final int BUNDLE_PRODUCT = 100;
    private final int COUPON_PRODUCT = 200;

    /**
     * Shared product list: each request passes it to ContentParser to be filled, and the same
     * reference is then given to the adapter, so the fragment and the adapter see one list.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    private TextView toolbarTitle;

    public BrandProductListFragment() {}

    /**
     * Builds a dealer instance: type 100 makes onCreateView call requestProductsWithDealer with
     * page index -1 and order "recommend_desc".
     */
    public static BrandProductListFragment newInstance( String dealer_id,String dealer_name ) {
        BrandProductListFragment fragment = new BrandProductListFragment();
        Bundle args = new Bundle();
        args.putString("dealer_id",dealer_id);
        args.putString("dealer_name",dealer_name);
        args.putInt("type",100);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a coupon instance: type 200 makes onCreateView call requestCouponProducts, and
     * dealer_id stays null because no dealer id is stored.
     */
    public static BrandProductListFragment newInstance( int coupon_id) {
        BrandProductListFragment fragment = new BrandProductListFragment();
        Bundle args = new Bundle();
        args.putInt("coupon_id",coupon_id);
        args.putInt("type",200);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, type stays 0 and onCreateView sends no
        // request.
        if (getArguments() != null) {
            dealer_id = getArguments().getString("dealer_id");
            dealer_name = getArguments().getString("dealer_name");
            coupon_id = getArguments().getInt("coupon_id");
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is requested again while this instance is alive, the cached view is
        // returned as is, keeping the loaded items and skipping the request.
        if( view == null ){
            mContext = getContext();
            view = inflater.inflate( R.layout.redirect_common_fragment, container, false);
            if( init( view ) ){
                // The request is posted 350 ms later through a Handler on the current thread,
                // after the list is set up; init only ever returns true, so this branch always
                // runs.
                new Handler().postDelayed(new Runnable() { public void run() {
                    if( type == BUNDLE_PRODUCT ){
                        requestProductsWithDealer( -1, "recommend_desc",dealer_id,true );
                    }
                    else if( type == COUPON_PRODUCT ){
                        requestCouponProducts(coupon_id,true);
                    }
                }}, 350);
            }
            // z-index
            int z = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ( view, z );
        }
        return view;
    }
    /**
     * Releases the cached root view together with the fragment.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        view = null;
    }
    private boolean init( View root ){
        toolbarTitle = root.findViewById( R.id.title );
        View toolbar = root.findViewById( R.id.toolbar );
        // Taken from the layout params, so it is whatever height the layout declares for the
        // toolbar; initOnScrollListener builds its scroll threshold from it.
        toolbarHeight = toolbar.getLayoutParams().height;

        // Span count is 2, but the lookup below gives every position 2 spans, so each item fills a
        // whole row and the grid behaves as a single column.
        layoutManager = new MLGridLayoutManager( getActivity(), 2 );
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        recycler_view = root.findViewById( R.id.recycler_view );
        recycler_view.setHasFixedSize( false );
        recycler_view.setLayoutManager( layoutManager );
        recycler_view.setOverScrollMode( View.OVER_SCROLL_NEVER );
        // Creating the adapter also registers it as CommonAdapter's event listener.
        mContentAdapter = new BrandProudctListAdapter( mContext, this );
        recycler_view.setAdapter( mContentAdapter );
        // Caps pooled views of view type 0 at 10 and turns off the per-view cache, so items
        // scrolled off screen go straight to the pool and are bound again when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews( 0, 10 );
        recycler_view.setItemViewCacheSize( 0 );

        // Delegates to the activity's back handling instead of removing the fragment here.
        root.findViewById( R.id.btn_back ).setOnClickListener( (v)->{
            getActivity().onBackPressed();
        } );
        return true;
    }

    /**
     * Ignores null or empty titles so the toolbar is never blanked; a non-empty title also makes
     * the title view visible.
     */
    private void setToolbarTitle( String title ){
        if( toolbarTitle != null && !Api.nullOrEmpty( title ) ){
            toolbarTitle.setVisibility( View.VISIBLE );
            toolbarTitle.setText( title );
        }
    }

    /**
     * Set in init from the toolbar's layout height; initOnScrollListener adds 50 to it for the
     * HidingScrollListener threshold.
     */
    private int toolbarHeight;
    private void initOnScrollListener(){
        if( recycler_view != null ){
            Log.d("dbgTool", String.valueOf(toolbarHeight));
            // Clearing first leaves a single listener, so repeated calls do not send duplicate
            // page requests from onLoadMore.
            recycler_view.clearOnScrollListeners();
            recycler_view.addOnScrollListener( new HidingScrollListener(layoutManager, toolbarHeight+50) {
                @Override
                public void onHide() {
                }
                @Override
                public void onShow() {
                }
                @Override
                public void onLoadMore( int page ) {
                    requestProductsWithDealer(page-1,"recommend_desc",dealer_id,false);
                }
                @Override
                public void onSetScrollData( int offset, int extend, int height ) {
                }
                @Override
                public void onMoved( int dy ) {}
            });
        }
    }


    /**
     * Bridges the RecyclerView to the CommonAdapter singleton, which builds and binds each row
     * from contentList.
     */
    public class BrandProudctListAdapter extends RecyclerView.Adapter< CommonViewHolder > implements CommonAdapter.EventListener {
        Context context;
        BrandProductListFragment fragment;
        List< ContentElementData > contentList;
        BrandProudctListAdapter( Context context, BrandProductListFragment fragment ){
            this.context =  context;
            this.fragment = fragment;
            // The listener slot belongs to a singleton, so the most recently created adapter
            // receives CommonAdapter events.
            CommonAdapter.instance().setEventListener( this );
        }
        /**
         * Replaces the list reference and redraws every row; the fragment passes its own
         * contentList, so both refer to the same list.
         */
        void setContentElementData( List< ContentElementData > contentList ){
            this.contentList = contentList;
            notifyDataSetChanged();
        }
        @NonNull @Override public CommonViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
            // viewType is the element-type ordinal from getItemViewType; CommonAdapter builds the
            // view from it and the holder keeps it.
            View view = CommonAdapter.instance().onCreateViewHolder( context, parent, viewType );
            CommonViewHolder commonViewHolder = new CommonViewHolder(view, viewType);
            return commonViewHolder;
        }
        @Override public void onBindViewHolder( @NonNull CommonViewHolder holder, int position ) {
            CommonAdapter.instance().onBindViewHolder( context, fragment, contentList, holder, position );
            // Requests a new layout pass after binding so a row whose content changes size is
            // measured again.
            holder.itemView.requestLayout();
        }
        @Override public int getItemViewType(int position ) {
            // The enum ordinal becomes the view type, so the pool cap set for type 0 in init
            // applies to whichever constant comes first in that enum; RecyclerView asks only for
            // positions below getItemCount, so contentList is non-null here.
            return contentList.get(position).type.ordinal();
        }
        @Override public int getItemCount() {
            // Until the first response delivers a list, the adapter shows no rows.
            if( contentList == null ){
                return 0;
            }
            return contentList.size();
        }

        /**
         * The EventListener callbacks from here on play no part in this screen: getters return
         * null, false or 0 and setters ignore their input.
         */
        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void setUserAddress( List<Address> address ) {

        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {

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
        public void setNextItem(Recipe recipe) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setVisibleProductDetail(String fragment_tag, int position) {

        }

        @Override
        public void setMonthItem(int month) {

        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public void setIndicator_store(Indicator_store indicator) {

        }

        @Override
        public void setUserImgView( WebImageView webImageView ) {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String videoId, Context context) {

        }

        @Override
        public void requestTitleWithCategory(int type) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setRefreshItem(String category) {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setTitleImgColor(int category) {

        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public List< ContentElementData > getContentList(){
            return null;
        }
        @Override
        public int getDeliveryFee() {
            return 0;
        }
        @Override
        public int getFreeFee() {
            return 0;
        }
        @Override public void setExhibitionSort(int value) {}
        @Override
        public void onClickOrderShipping( int address_idx ) { }
        @Override
        public void reloadCards() { }
        @Override
        public void reloadReviewList( int page, int offset, String order, String item_id, int item_type, boolean reset ) { }
        @Override
        public void reloadMyReviewList( String order, boolean reset ) { }
        @Override
        public void requestSearchTheme( int theme_idx ) { }
        @Override
        public void stopScroll() { }
    }



    public void requestProductsWithDealer( int type_, String order, String dealer_id, boolean is_reload ){
        // The first argument serves as the page index, -1 for the first load and page-1 for later
        // pages; the order and the dealer id go along with the device UUID, app version and
        // market.
        Call< ProductsResult > call = RestClient.getClient().getProductsWithDealer( type_, order, dealer_id, Api.getUUID( mContext ), Api.getVersion( mContext ), Api.app_market );
        // The call is handed to APIHelper.enqueueWithRetry with a count of 3; every branch of the
        // callback reports the call to APIHelper.SUCCESS.
        APIHelper.enqueueWithRetry( call, 3, new Callback< ProductsResult >() {
            @Override
            public void onResponse( Call< ProductsResult > call, Response< ProductsResult > response ) {
                if( response.isSuccessful() ) {
                    ProductsResult res = response.body();
                    if( res != null && res.success ) {
                        APIHelper.SUCCESS(call);
                        setToolbarTitle( dealer_name );
                        // The parser fills contentList from res.data, with is_reload true on the
                        // first load and false for later pages; the list is shown only when the
                        // parser returns true, after a fade animation starts.
                        if( ContentParser.instance().loadProductsWithDealer_(res.data, contentList,is_reload,"")){
                            // Without the context captured in onCreateView no animation is loaded,
                            // but the list is still updated.
                            if( mContext != null ){
                                Animation loadAnim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade );
                                recycler_view.startAnimation(loadAnim);
                            }
                            mContentAdapter.setContentElementData(contentList);
                        }
                    }
                    else{
                        APIHelper.SUCCESS( call );
                    }
                }else{
                    APIHelper.SUCCESS( call );
                }
            }
            @Override
            public void onFailure( Call< ProductsResult > call, Throwable t ) {
                APIHelper.SUCCESS( call );
            }
        });
    }


    /**
     * Sends the request only when the stored user info is valid; otherwise nothing is requested
     * and the list stays empty. This request also sends the platform and the device token.
     */
    void requestCouponProducts( int coupon_idx, boolean is_reload ){
        if( UserInfo.get( mContext ).isValid() ) {
            Call< ProductsResult > call = RestClient.getClient().getCouponProducts( coupon_idx, Api.getUUID( mContext ), Api.getVersion( mContext ), Api.platform, Api.device_token, Api.app_market );
            APIHelper.enqueueWithRetry( call, 3, new Callback< ProductsResult >() {
                @Override
                public void onResponse( Call< ProductsResult > call, Response< ProductsResult > response ) {
                    if( response.isSuccessful() ) {
                        ProductsResult res = response.body();
                        if( res != null && res.success ) {
                            APIHelper.SUCCESS(call);
                            // A coupon list always gets this fixed title, whatever the response
                            // holds.
                            setToolbarTitle( "추천상품" );
                            if( ContentParser.instance().loadProductsWithDealer_(res.data, contentList,is_reload,"")){
                                if( mContext != null ){
                                    Animation loadAnim = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade );
                                    recycler_view.startAnimation(loadAnim);
                                }
                                mContentAdapter.setContentElementData(contentList);
                            }
                        }
                        else{
                            // Unsuccessful bodies, HTTP errors and network failures all report the
                            // call through APIHelper.FAIL.
                            APIHelper.FAIL( call );
                        }
                    }
                    else{
                        APIHelper.FAIL( call );
                    }
                }
                @Override
                public void onFailure( Call< ProductsResult > call, Throwable t ) {
                    APIHelper.FAIL( call );
                }
            });
        }
    }



}
