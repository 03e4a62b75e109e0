/*
 * Shows a single-column recipe exhibition list. onCreateView inflates the layout once and keeps it
 * for later view recreations, init wires the grid, adapter and header buttons, and
 * requestRecipeExhibitionV4 fetches the theme list. With no connection, a network alert is shown
 * whose retry action calls the request again. Otherwise ContentParser turns the response into the
 * fragment's contentList, and the inner adapter renders it by delegating view creation and binding
 * to the shared CommonAdapter. The inner adapter registers itself as CommonAdapter's event
 * listener and answers every listener callback with an empty body or a null, false or zero result.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.ThemesV4Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.ext.SearchCategoryMain;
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

/**
 * Recipe Exhibition Fragment Class.
 */
public class RecipeExhibitionV4Fragment extends Fragment {

    // Request code for the search category screen
    public final int SHOP_CATEGORY_SUB = 600;

    // ---------------------------------------------------------------------------------------------
    // Variable
    // ---------------------------------------------------------------------------------------------
    private Context mContext;
    /**
     * Kept after the first inflation so onCreateView returns the same view, with its loaded
     * content, whenever the fragment's view is requested again; it is cleared only in onDestroy.
     */
    private View view;                              // RecipeExhibitionV4Fragment view
    private TextView title;                         // Title TextView
    
    /**
     * Passed to ContentParser.loadRecipeExhibitionV4 together with the response data, then handed
     * to the adapter by reference, so the fragment and the adapter read the same list object.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    private RecipeExhibitionV4Adapter mContentAdapter;
    private MLGridLayoutManager layoutManager;
    private RecyclerView recycler_view;

    /**
     * Create fragment.
     * @return Return new fragment instance.
     */
    public static RecipeExhibitionV4Fragment newInstance()
    {
        return new RecipeExhibitionV4Fragment();
    }

    /**
     * onCreateView method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If view not created, then create view
        if(view == null)
        {
            // The context and the view are captured only on the first call; later calls skip this
            // whole block and return the cached view without a new request.
            mContext = getContext();
            view = inflater.inflate(R.layout.recipe_exhibition_v4_fragment, container, false);
            // init always returns true, so the theme request starts right after the first
            // inflation.
            if(init(view)) {
                requestRecipeExhibitionV4();
            }

            // The back stack depth becomes the view's elevation, e.g. with two entries on the back
            // stack the view gets translation Z of 2, so a fragment pushed later draws above the
            // ones beneath it.
            int fragZIndex = Objects.requireNonNull(getActivity()).getSupportFragmentManager().getBackStackEntryCount();

            ViewCompat.setTranslationZ(view, fragZIndex);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached view so the destroyed fragment no longer holds its view hierarchy.
        view = null;
    }

    /**
     * Initialize view.
     * @param v Controller container view.
     * @return  true if initialized successfully, false otherwise.
     */
    private boolean init(View v)
    {
        // Set title
        title = v.findViewById(R.id.title);
        // The header title is fixed text set here rather than taken from the server response.
        title.setText("도전요리 기획전");


        // 그리드 매니저를 이용해 리싸이클러뷰에 적용
        layoutManager = new MLGridLayoutManager(this.getActivity(), 2);
        // Every position spans both columns, so the two-column grid lays rows out as a single
        // full-width column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 2;
            }
        });
        recycler_view = (RecyclerView)v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter receives this fragment so CommonAdapter's bind step can reach it; the
        // adapter constructor also registers itself as CommonAdapter's event listener.
        mContentAdapter = new RecipeExhibitionV4Adapter(mContext, this);
        recycler_view.setAdapter(mContentAdapter);

        // Up to 10 recycled views of view type 0 are pooled, and with an item view cache of 0
        // every row that scrolls off goes straight to the pool and is rebound when reused.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        v.findViewById(R.id.btn_back).setOnClickListener((View v2)->{
            Objects.requireNonNull(getActivity()).onBackPressed();
        });

        v.findViewById(R.id.btn_search).setOnClickListener((View v2)->{
            Intent intent = new Intent(this.getActivity() , SearchCategoryMain.class);
            intent.putExtra("type", SearchCategoryMain.SearchCategoryType.SC_RECIPE);

            // The search screen is opened for a result, using SHOP_CATEGORY_SUB as the request
            // code and the recipe search type as its "type" extra.
            startActivityForResult(intent, SHOP_CATEGORY_SUB);

            // The transition animation is set right after startActivityForResult so it applies to
            // the activity just started.
            Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        });

        return true;
    }


    /**
     * Called once from onCreateView and again each time the network alert's retry action runs.
     */
    public void requestRecipeExhibitionV4()
    {
        // 1. Try to connect server
        if(NetworkUtil.getConnectivityStatus(getActivity()) == NetworkUtil.TYPE_NOT_CONNECTED){
            // Alert
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.network_error_alert), new Runnable() {
                @Override
                public void run() {
                    // Retrying calls this method again, so connectivity is checked once more
                    // before any request is sent.
                    requestRecipeExhibitionV4();
                }
            });
        }
        else {
            // 2. Request exhibition theme list
            APIHelper.enqueueWithRetry(RestClient.getClient().getThemes_v4(), 3, new Callback<ThemesV4Result>() {
                @Override
                public void onResponse(Call<ThemesV4Result> call, Response<ThemesV4Result> response) {
    
                    // A response counts as a success only when the HTTP status is successful, the
                    // body is not null and its success flag is set; the other two branches and
                    // onFailure all report APIHelper.FAIL.
                    if(response.isSuccessful()) {
                        ThemesV4Result res = response.body();
                        if(res != null && res.success) {
                            APIHelper.SUCCESS(call);

    
                            ContentParser parser = ContentParser.instance();
    
                            // The adapter is given the list and notified only when the parser
                            // returns true; on false it is not notified.
                            if(parser.loadRecipeExhibitionV4(res.data, contentList))
                            {
                                mContentAdapter.setContentElementData(contentList);
                            }
    
    
                        }
                        else {
                            APIHelper.FAIL(call);
                        }
                    }
                    else
                    {
                        APIHelper.FAIL(call);
                    }
                }
    
                @Override
                public void onFailure(Call<ThemesV4Result> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    /**
     * A non-static inner class, so each instance also holds the enclosing fragment; its own
     * contentList stays null until setContentElementData is called.
     */
    public class RecipeExhibitionV4Adapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonAdapter.EventListener {
    
        Context context;
        RecipeExhibitionV4Fragment fragment;
        List<ContentElementData> contentList;
    
        RecipeExhibitionV4Adapter(Context context, RecipeExhibitionV4Fragment fragment)
        {
            this.context = context;
            this.fragment = fragment;
    
            // Registers this adapter on the shared CommonAdapter instance so that events raised
            // there reach the callbacks below.
            CommonAdapter.instance().setEventListener(this);
        }
    
    
        void setContentElementData(List<ContentElementData> contentList)
        {
            this.contentList = contentList;
            // All rows are rebound, because the whole list may have been replaced.
            this.notifyDataSetChanged();
        }
    
    
        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            // CommonAdapter builds the row view from the view type, which getItemViewType derives
            // from the element's DataType ordinal.
            v = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(v, viewType);
        }
    

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks the row to measure again after binding, since the bound content can change its
            // height while the holder is reused.
            holder.itemView.requestLayout();
        }
        
        @Override
        public void stopScroll()
        {
        }
        
        @Override
        public int getTitleImgColor()
        {
            return 0;
        }
        @Override
        public void setTitleImgColor(int color)
        {
        
        }
        @Override
        public void setUserImgView(WebImageView view)
        {
        
        }
        @Override
        public WebImageView getUserImgView()
        {
            return null;
        }
    
        @Override
        public void setExhibitionSort(int value)
        {
        
        }
    
        @Override
        public void requestSearchTheme(int theme_id)
        {
        
        }
        
        @Override
        public void setMonthItem(int month)
        {
        
        }
        
        @Override
        public EditText getSearchInputEdit()
        {
            return null;
        }
    
        @Override
        public boolean getIsShowSoldOut()
        {
            return false;
        }
    
        @Override
        public void setIsShowSoldOut(boolean value)
        {
        
        }
        @Override
        public void onClickOrderShipping(int position)
        {
        
        }
        @Override
        public void setIsVimeo(boolean value)
        {
        
        }
        @Override
        public boolean getIsVimeo()
        {
            return false;
        }
    
        @Override
        public void setYoutubePlayerView(YoutubePlayerView youtubePlayer, String playerStateChangeListener, Context context)
        {
        
        }
    
        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient)
        {
        
        }
        
        @Override
        public YoutubeChromeClient getYoutubeChromeClient()
        {
            return null;
        }

        @Override
        public void setPrevItem()
        {
    
        }
    
        @Override
        public void setNextItem(Recipe currentRecipe)
        {
        
        }
    
        @Override
        public List<ContentElementData> getContentList()
        {
            return null;
        }
        @Override
        public List<Address> getUserAddress()
        {
            return null;
        }
        @Override
        public void setUserAddress(List<Address> address)
        {
        
        }
        @Override
        public boolean hasUserAddress()
        {
            return false;
        }
        @Override
        public int getFreeFee()
        {
            return 0;
        }
        @Override
        public int getDeliveryFee()
        {
            return 0;
        }
        @Override
        public void requestTitleWithCategory(int category)
        {
        
        }
    
        @Override
        public void setRefreshItem(String id)
        {
        
        }
    
        @Override
        public void setVisibleProductDetail(String productId, int productIndex)
        {
        }
    
        @Override
        public Recipe.ContentType getCurrentType()
        {
            return null;
        }
    
        @Override
        public Recipe getCurrentRecipe()
        {
            return null;
        }
    
        @Override
        public void setIndicator(Indicator indicator)
        {
        
        }
        
        @Override
        public void setIndicator_store(Indicator_store indicator)
        {
        
        }
        
        @Override
        public void reloadCards()
        {
        
        }
    
        @Override
        public void reloadMyReviewList(String productId, boolean reset)
        {
    
        }
        @Override
        public void reloadReviewList(int sort, int page, String productId, String firstId, int count, boolean reset)
        {
    
        }
    
        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the element's DataType; e.g. the first constant
            // gives 0, the type whose pool size init sets to 10.
            return (contentList.get(position).type.ordinal());
        }



        @Override
        public int getItemCount() {
            // Zero until data arrives, so the list shows empty before the first successful
            // response.
            if(contentList == null)
                return 0;
            return contentList.size();
        }
    }
}
