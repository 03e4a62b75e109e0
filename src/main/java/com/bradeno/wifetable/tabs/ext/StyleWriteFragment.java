/*
 * Shows the content of one style-writing page as a RecyclerView list in which every row is full
 * width. onCreate reads whichever arguments a newInstance overload stored. onCreateView inflates
 * and sets up the view once, then load asks ContentParser to fill contentList from those arguments
 * before handing that same list to the inner adapter. The adapter builds and binds rows through
 * CommonAdapter, keyed by each element type's ordinal. A touch listener on the list logs the last
 * scroll direction and clears focus from write-item text fields when a touch reaching the list
 * ends.
 */
package com.bradeno.wifetable.tabs.ext;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.Styles_Contents;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.StyleWriteItem;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class StyleWriteFragment extends Fragment
{
    private View view;

    private RecyclerView recycler_view;

    /**
     * Created in init but pointed at contentList only after load succeeds; until then it reports
     * no rows.
     */
    public StyleWriteAdapter mContentAdapter;
    private MLGridLayoutManager layoutManager;
    private Context mContext;
    /**
     * Stays 0 when no arguments were given, since the fields below are only assigned from the
     * Bundle in onCreate.
     */
    public int position;
    public boolean is_edit = false;
    public boolean is_edit_new_page = false;
    /**
     * Only the three-argument overload with is_edit_new_page stores this index.
     */
    public int waiting_file_index;
    public Styles_Contents styles_content;
    /**
     * ContentParser fills this list in place, and the adapter keeps a reference to this same list
     * object rather than a copy.
     */
    public List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Last distanceY reported by onScroll; read on ACTION_UP only to choose the log message.
     */
    float dy_ = 0;

    public static  Styles_Contents contents;


    public StyleWriteFragment()
    {
    }

    public static StyleWriteFragment newInstance() {
        return new StyleWriteFragment();
    }

    public static StyleWriteFragment newInstance(int position) {
        StyleWriteFragment fragment = new StyleWriteFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * is_edit and styles_content are not put here, so they read back as false and null.
     */
    public static StyleWriteFragment newInstance(int position, boolean is_edit_new_page, int waiting_file_index) {
        StyleWriteFragment fragment = new StyleWriteFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("is_edit_new_page", is_edit_new_page);
        args.putInt("waiting_file_index", waiting_file_index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * styles_contents travels as a Serializable, so Styles_Contents must stay Serializable for
     * this Bundle call to compile.
     */
    public static StyleWriteFragment newInstance(int position, boolean is_edit, Styles_Contents styles_contents) {
        StyleWriteFragment fragment = new StyleWriteFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("is_edit", is_edit);
        args.putSerializable("styles_content", styles_contents);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each overload puts only some keys, and missing ones read back as 0, false or null; for
        // example newInstance(3) gives position 3, is_edit false, waiting_file_index 0 and
        // styles_content null.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            is_edit = getArguments().getBoolean("is_edit");
            is_edit_new_page = getArguments().getBoolean("is_edit_new_page");
            waiting_file_index = getArguments().getInt("waiting_file_index");
            styles_content = (Styles_Contents) getArguments().getSerializable("styles_content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated hierarchy is cached in view, so a later onCreateView on this instance
        // returns the same views without running init or load again.
        if (view == null )
        {
            mContext = getContext();
            view = inflater.inflate(R.layout.style_write_fragment, container, false);
            // init returns true at its end, so load runs right after setup.
            boolean rc = init(view);
            if ( rc )
            {
                load();
            }
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public RecyclerView getRecycler_view() {
        return recycler_view;
    }

    public List<ContentElementData> getContentList() {
        return contentList;
    }









    private boolean init(View view)
    {

        //recyclerview
        layoutManager = new MLGridLayoutManager(getActivity(), 2);
        // Every position takes both of the two spans, so each item fills a whole row and the grid
        // behaves as a single column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                return 2;
            }
        });

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentAdapter = new StyleWriteAdapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);
        // View type 0 is the ordinal of the first DataType constant and its pool keeps at most 10
        // views; with an item view cache of 0, rows scrolled off go straight to the pool and are
        // rebound when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        // The listener reads gestureDetector, which is assigned just below; touches and init both
        // run on the main thread, so the field is set before the first event arrives.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dy_ < 0) Log.d("peavyWritScroll", "up");
                    else Log.d("peavyWritScroll", "down");

                    // drop focus from every write item's text field when the touch ends
                    if (contentList != null) {
                        for (ContentElementData contentElementData : contentList) {
                            // Only write-item entries are cast to StyleWriteItem; other element
                            // types in the list are skipped.
                            if (contentElementData.type == ContentElementData.DataType.TYPE_STYLE_WRITE_ITEM) {

                                if(((StyleWriteItem)contentElementData.baseControl).edit_content != null) {
                                    ((StyleWriteItem) contentElementData.baseControl).edit_content.clearFocus();
                                }

                            }
                        }
                    }

                }

                // Every event, not just ACTION_UP, is fed to the detector so onScroll keeps dy_
                // current; the detector's result becomes this listener's return value, and all the
                // callbacks below return false.
                return gestureDetector.onTouchEvent(event);
            }
        });

        gestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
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
                // distanceY is the previous minus the current y of this scroll step, so it is
                // negative when the finger moves down, which logs "up".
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

        return true;
    }
    GestureDetector gestureDetector = null;



    /**
     * The parser fills contentList from the page arguments and returns a flag; only on true is the
     * adapter given the list, so on false the page shows no rows.
     */
    private void load() {
        ContentParser parser = ContentParser.instance();
        if (parser.loadStyleWriteFrag(contentList, position, is_edit, is_edit_new_page, waiting_file_index,styles_content)) {

            mContentAdapter.setContentElementData(contentList);
        }
    }


    /**
     * Registers itself as CommonAdapter's event listener when init constructs it; the listener
     * callbacks below do nothing and return null, false or 0.
     */
    public class StyleWriteAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener{


        List<ContentElementData> contentList;
        Context context;
        StyleWriteFragment fragment;


        StyleWriteAdapter(Context context, StyleWriteFragment fragment) {

            this.context = context;
            this.fragment = fragment;
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Keeps the caller's list by reference and rebinds every row with one whole-set change
         * notice.
         */
        void setContentElementData(List<ContentElementData> contentList)
        {
            this.contentList = contentList;
            notifyDataSetChanged();
        }


        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            CommonViewHolder vh = new CommonViewHolder(view, viewType);
            return vh;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {

            // Binding is delegated to CommonAdapter with this fragment and the whole list;
            // requestLayout afterwards makes the row be measured again after its content changes.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();

        }

        @Override
        public int getItemViewType(int position)
        {
            // The DataType ordinal is the view type that onCreateViewHolder hands back to
            // CommonAdapter; reordering DataType constants changes these numbers, including which
            // type the pool cap on type 0 applies to.
            ContentElementData contentElementData = contentList.get(position);
            return contentElementData.type.ordinal();
        }

        @Override
        public int getItemCount() {

            // The list is null until load succeeds, so the count is 0 and RecyclerView asks for no
            // view types before then.
            if (contentList == null) return 0;

            return contentList.size();
        }

        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayerView, String videoId, Context context) {

        }

        @Override
        public void setVisibleProductDetail(String order_products_id, int visible) {

        }

        @Override
        public void reloadReviewList(int product_id, int cucina_id, String tab, String sort, int is_useful, boolean is_add) {

        }

        @Override
        public void stopScroll() {

        }

        @Override
        public void reloadMyReviewList(String tab, boolean is_add) {

        }

        @Override
        public void setIsShowSoldOut(boolean s) {

        }

        @Override
        public void setUserImgView(WebImageView userImgView) {

        }

        @Override
        public void setUserAddress(List<Address> list) {

        }

        @Override
        public void setTitleImgColor(int i) {

        }

        @Override
        public void setRefreshItem(String s) {

        }

        @Override
        public void setPrevItem() {

        }

        @Override
        public void setNextItem(Recipe product) {

        }

        @Override
        public void setMonthItem(int monthItem) {

        }

        @Override
        public void setIsVimeo(boolean isVimeo) {

        }

        @Override
        public void setIndicator_store(Indicator_store indicator) {

        }

        @Override
        public void setIndicator(Indicator indicator) {

        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient) {

        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void onClickOrderShipping(int position) {

        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void requestTitleWithCategory(int categoryId) {

        }

        @Override
        public void setExhibitionSort(int sort) {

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
        public List<ContentElementData> getContentList() {
            return null;
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void requestSearchTheme(int categoryId) {

        }
    }



    /**
     * Returns the same field as getRecycler_view; both are null until onCreateView has run init.
     */
    public RecyclerView getRecyclerView() {
        return recycler_view;
    }
}
