/*
 * Shows a publisher's profile as a full-width list of content elements built from a
 * PublisherDetail passed in through the fragment arguments. newInstance stores the detail,
 * onCreate reads it back, and onCreateView inflates the layout once, wires the RecyclerView and
 * its inner adapter, and asks ContentParser to fill contentList. Rows are created and bound by the
 * shared CommonAdapter singleton. The inner adapter also installs itself as that singleton's event
 * listener and answers every callback with null, zero, false or nothing. onDestroy puts the
 * earlier listener back, but only if this adapter is still the installed one.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.PublisherDetail;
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

public class PublisherProfileFragment extends Fragment {
    /**
     * Cached root view, so the layout is inflated and loaded only once per instance until
     * onDestroy clears it.
     */
    private View view = null;

    private PublisherDetail publisherDetail;
    private Context mContext;

    private RecyclerView recycler_view;
    private PublisherProfileAdapter mContentAdapter;

    private MLGridLayoutManager layoutManager;
    /**
     * ContentParser fills this list in place during load, and the adapter then receives the same
     * list object.
     */
    private List<ContentElementData> contentList = new ArrayList<>();

    public static PublisherProfileFragment newInstance(PublisherDetail publisherDetail) {
        PublisherProfileFragment fragment = new PublisherProfileFragment();
        Bundle args = new Bundle();
        // Stored under the key "item", the same key onCreate reads back, so both places must
        // change together.
        args.putSerializable("item", publisherDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, publisherDetail stays null and load passes that null to
        // loadPublisherProfile.
        if(getArguments() != null) {
            publisherDetail = (PublisherDetail) getArguments().getSerializable("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment's view is requested again while the instance is alive, the existing
        // view is returned without inflating or loading again.
        if(this.view == null) {
            this.mContext = getContext();
            view = inflater.inflate(R.layout.publisher_profile_fragment, container, false);
            // init always returns true, so load always runs on the first creation.
            if(init(view)) {
                load();
            }

            // Elevation equals the back-stack depth, so with 3 entries the view gets translationZ
            // 3 and draws above fragments pushed earlier; requireNonNull throws if the fragment is
            // not attached.
            int tz = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();
            ViewCompat.setTranslationZ(view, tz);
        }

        return this.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The earlier listener is restored only when this adapter is still installed, so a
        // listener registered later by another screen is left in place.
        if(this.mContentAdapter != null && CommonAdapter.instance().getEventListener() == this.mContentAdapter) {
            CommonAdapter.instance().setEventListener(this.mContentAdapter.previousListener);
        }
        this.view = null;
    }

    private boolean init(View view) {
        this.layoutManager = new MLGridLayoutManager(this.getActivity(), 2);
        // Every position spans both columns of the 2-column grid, so items lay out as a single
        // full-width list.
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
        // Constructing the adapter also replaces the CommonAdapter listener; see its constructor.
        this.mContentAdapter = new PublisherProfileAdapter(mContext, this);
        this.recycler_view.setAdapter(this.mContentAdapter);

        // View type numbers are ordinals of the element type, so this pool of up to 10 holders
        // applies only to the first constant. With no item view cache, rows leaving the screen go
        // straight to the pool and are bound again when they return.
        this.recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        this.recycler_view.setItemViewCacheSize(0);

        view.findViewById(R.id.btn_back).setOnClickListener(view1 -> Objects.requireNonNull(getActivity()).onBackPressed());

        return true;
    }

    private void load() {
        // The adapter gets the list only when the parser reports success; otherwise its list stays
        // null and it shows no rows.
        if(ContentParser.instance().loadPublisherProfile(contentList, publisherDetail)) {
            this.mContentAdapter.setContentElementData(contentList);
        }
    }

    /**
     * Builds and binds rows through the CommonAdapter singleton and stands in as that singleton's
     * event listener for the lifetime of the fragment.
     */
    public class PublisherProfileAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
        Context context;
        PublisherProfileFragment fragment;
        List<ContentElementData> contentList;
        CommonAdapter.EventListener previousListener;

        PublisherProfileAdapter(Context context, PublisherProfileFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            // Registers this adapter as the singleton's listener, replacing any listener set
            // before; onDestroy hands the singleton back to that one.
            previousListener = CommonAdapter.instance().getEventListener();
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Keeps the caller's list, not a copy, and redraws every row.
         */
        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            this.notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = CommonAdapter.instance().onCreateViewHolder(this.context, parent, viewType);
            return new CommonViewHolder(itemView, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // requestLayout forces the row to be measured again, because binding can change the
            // size of its content.
            CommonAdapter.instance().onBindViewHolder(context, this.fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal of the element's type serves as the view type, and onCreateViewHolder
            // receives it to pick the row layout.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Stays null until load succeeds.
            if(contentList == null) {
                return 0;
            }
            return contentList.size();
        }

        /**
         * From here on the listener answers null, 0 or false, or does nothing, so rows that query
         * recipe, fee, address, search or player state get no data from this screen.
         */
        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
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
        public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public void stopScroll() {

        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public void requestSearchTheme(int themeSeq) {

        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void requestTitleWithCategory(int category) {

        }

        @Override
        public void setUserAddress(List<Address> addressList) {

        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void setUserImgView(WebImageView userImgView) {

        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {

        }

        @Override
        public void setNextItem(Recipe recipe) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setMonthItem(int index) {

        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public void setTitleImgColor(int color) {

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
        public void onClickOrderShipping(int seq) {

        }

        @Override
        public void setExhibitionSort(int sort) {

        }

        @Override
        public void setVisibleProductDetail(String msg, int style) {

        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView view, String yUrl, Context context) {

        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {

        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {

        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void setRefreshItem(String refreshItem) {

        }

        @Override
        public void reloadReviewList(int page, int pageSize, String searchText, String revType, int productSeq, boolean toStart) {

        }

        @Override
        public void reloadMyReviewList(String keyword, boolean toStart) {

        }
    }
}
