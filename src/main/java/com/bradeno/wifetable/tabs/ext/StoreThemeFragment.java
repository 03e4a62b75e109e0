/*
 * Shows a theme's products as full-width rows in a RecyclerView, turning fetched pages into
 * content rows through ContentParser. The first load makes two chained requests: category info for
 * catId, then page 0 of products. Its success builds the sort and category spinners and stores
 * titleResult_, which every later reload and loadMore reads. Spinner picks, tag chips and
 * content-row events change order_ or catId, set isSpinnerSelected and reload page 0, while the
 * scroll listener asks for further pages. A floating spinner bar is shown or hidden on finger
 * release, from the last drag direction, the scroll position and whether the in-list spinner row
 * is attached.
 */
package com.bradeno.wifetable.tabs.ext;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.interface_.OnSetCategorySpinnerItem;
import com.bradeno.wifetable.tabs.store.StoreFrag.OnSetSpinnerItem;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.CategoryInfo;
import com.bradeno.wifetable.models.CategoryInfoResult;
import com.bradeno.wifetable.models.ChildCategories;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonTab;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.TagView;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.FAUtil;
import com.bradeno.wifetable.util.MLGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a StoreThemeMain: init casts getActivity() to it, and the fetch callbacks call
 * parent.getTag() and parent.setToolbarText() without a null check.
 */
public class StoreThemeFragment extends Fragment {
    int page = -1;
    StoreThemeFragment.StoreThemeAdapter mContentAdapter;
    RecyclerView recyclerView;

    /**
     * Category id sent with every product request and with the category-info request. It starts as
     * the host's theme id and is replaced by category spinner picks, setSelected_category and
     * setExhibitionSort.
     */
    int catId = -1;
    /**
     * Theme id captured once in init. Unlike catId it never changes, and it is the id
     * loadExhibition receives for menu-type themes.
     */
    int parent_id;
    /**
     * Becomes true after the first successful product fetch. From then on load() no longer shows
     * the loading dialog, initSpinner is not run again, and loadMore returns before its analytics.
     */
    boolean isFirst_Loading = false;
    /**
     * True for reloads started by a user pick (sort, category or content-row event). It is passed
     * to ContentParser, makes setContentElementData scroll back, and suppresses analytics;
     * loadMore clears it.
     */
    boolean isSpinnerSelected = false;
    /**
     * Current sort key sent with product requests; replaced by the key of the picked sort type.
     */
    String order_ = "recommend_desc";
    Spinner spinner;
    Spinner spinner_category;
    /**
     * Floating bar holding both spinners, shown and hidden by the recycler's touch handler and
     * hidden when the in-list spinner row attaches.
     */
    LinearLayout ll_shop_list_spinner;

    StoreThemeMain parent;

    List<ContentElementData> contentList = new ArrayList<>();


    /**
     * Kept as a field because the scroll listener and the offset scroll in setContentElementData
     * both use it.
     */
    MLGridLayoutManager layoutManager;


    /**
     * Static, so it is shared by all instances, and setGlide overwrites it on every init.
     */
    public  static RequestManager mGlideRequestManager;
    private Context mContext;
    OnSetSpinnerItem onSetSpinnerItem;
    OnSetCategorySpinnerItem onSetCategorySpinnerItem;
    Animation anmi_invisible, anmi_visible;
    GestureDetector gestureDetector = null;
    /**
     * Category info from the first successful load. Later reloads, loadMore and
     * setContentElementData read its data.ctype and its data.id and name for analytics.
     */
    private CategoryInfoResult titleResult_;

    /**
     * True while a row of type TYPE_SPINNER_TYPE_1 is attached to the window; the floating bar is
     * kept hidden while it is.
     */
    boolean isVisibleSpinner = false;
    /**
     * Set by the scroll listener when the last adapter item is on screen.
     */
    boolean islastvisible = false;
    /**
     * First-visible value from the scroll listener; the floating bar is shown only when it is
     * above 1.
     */
    int current_first_visible_count = 0;
    /**
     * Last distanceY from the gesture detector, which is the previous minus the current touch Y,
     * so a negative value means the finger moved down the screen.
     */
    float dy_ = 0;
    /**
     * One-shot flag shared by both spinners: when set, the next onItemSelected from either spinner
     * only clears it instead of reloading.
     */
    boolean blockLoad = false;

    @Override
    public void onPause() {
        super.onPause();
        // Drops Glide's in-memory image cache each time the fragment pauses, so images shown after
        // resuming must be loaded again.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The stored context is used later for the loading dialog, the spinner adapters and chip
        // colours; onCreateView, and so init, runs after this.
        this.mContext = context;
    }

    /**
     * Created once by initLoading and reused for every fetch.
     */
    private Dialog loading;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.store_theme_fragment, container, false);
        // init always returns true, so the first-load path runs with the default sort key.
        if(init(v)){
            load(order_,true);
        }
        return v;
    }

    /**
     * Sort position highlighted in the drop-down. The sort listener updates it even when blockLoad
     * swallows the load.
     */
    private int mSelectedIndex;

    /**
     * Wires the views, layout manager, adapter and listeners before any fetch. The fragment must
     * already be attached, because initLoading builds its dialog from mContext.
     */
    boolean init(View v) {
        setGlide(getContext());
        anmi_invisible = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom_to_top);
        anmi_visible = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top_to_bottom);
        ll_shop_list_spinner = (LinearLayout)v.findViewById(R.id.ll_shop_list_spinner);
        spinner = (Spinner)v.findViewById(R.id.spinner);
        spinner_category = (Spinner)v.findViewById(R.id.spinner_category);

        parent = (StoreThemeMain)getActivity();
        // Without a host activity catId stays -1 and parent_id 0.
        if(parent != null) {
            catId = parent.getThemeId();
            parent_id = parent.getThemeId();
        }

        // Every position spans both of the 2 columns, so each row takes the full width and the
        // grid behaves as a single column.
        layoutManager = new MLGridLayoutManager(getActivity(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Constructing the adapter also registers it as the shared CommonAdapter's event listener.
        mContentAdapter = new StoreThemeFragment.StoreThemeAdapter(getContext(),this);
        recyclerView.setAdapter(mContentAdapter);
        // Applies to view type 0 only, the DataType whose ordinal is 0; other types keep the
        // pool's default size.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10); //enable view holder recycling
        // With no off-screen cache, rows leaving the screen go straight to the pool and are
        // rebound when they return.
        recyclerView.setItemViewCacheSize(0);


        // Adds an over-scroll bounce on the vertical axis; the platform edge glow is turned off
        // just above.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        initLoading();
        initOnScrollListener();
        // On finger release, decides whether to show or hide the floating spinner bar from the
        // direction of the last drag step stored in dy_.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        if (dy_ < 0) {
                            // Shows the bar only when the in-list spinner row is detached, the
                            // list end is off screen and the first visible count is above 1. For
                            // example, a downward drag with a count of 3 and the end off screen
                            // shows it; a count of 1 hides it.
                            if (!isVisibleSpinner && (!islastvisible && current_first_visible_count > 1)) { // down
                                // 전체 보이고 있고  첫번째 인덱스를 넘었을때,
                                if (ll_shop_list_spinner.getVisibility() == View.GONE) {

                                    spinner.setEnabled(true);
                                    spinner_category.setEnabled(true);
                                    ll_shop_list_spinner.setAlpha(1);
                                    ll_shop_list_spinner.startAnimation(anmi_visible);
                                    ll_shop_list_spinner.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                // Hides after 200 ms, so the slide-out animation plays before the
                                // bar is set GONE and the spinners are disabled.
                                ll_shop_list_spinner.startAnimation(anmi_invisible);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        spinner.setEnabled(false);
                                        spinner_category.setEnabled(false);
                                        ll_shop_list_spinner.setAlpha(0);
                                        ll_shop_list_spinner.setVisibility(View.GONE);
                                    }
                                }, 200);
                            }
                        } else {
                            // An upward drag, or dy_ at 0, always hides the bar the same way.
                            ll_shop_list_spinner.startAnimation(anmi_invisible);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    spinner.setEnabled(false);
                                    spinner_category.setEnabled(false);
                                    ll_shop_list_spinner.setAlpha(0);
                                    ll_shop_list_spinner.setVisibility(View.GONE);
                                }
                            }, 200);
                        }

                }
                // The detector is assigned below, but this handler only runs on later touch
                // events, after init has set it. Every detector callback returns false, so the
                // RecyclerView still receives the touch for its own scrolling.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only the last increment of a drag is kept; the touch handler reads it on
                // ACTION_UP.
                dy_ = distanceY;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        return true;
    }

    /**
     * Replaces any earlier listener with a new instance, so paging state is not carried across
     * reloads. It is called after each reload that restarts at page 0.
     */
    public void initOnScrollListener() {
        if(recyclerView != null) {
            recyclerView.clearOnScrollListeners();

            // The threshold given to the listener is the host toolbar height plus 50.
            recyclerView.addOnScrollListener(new HidingScrollListener(layoutManager, StoreThemeMain.mToolbarHeight + 50) {
                @Override
                public void onMoved(int distance) {
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onHide(){

                }

                @Override
                public void onLoadMore(int current_page) {
                    // Requests one page below the listener's count: a reported page 2 fetches page
                    // 1, the page after the page 0 fetched by load().
                    loadMore(order_, current_page-1);
                }

                @Override
                public void onSetScrollData(int totalItemCount, int lastVisibleItem, int total_firstVisibleItems) {
                    current_first_visible_count = total_firstVisibleItems;
                    // With 20 items, a last visible index of 19 gives true and an index of 18
                    // gives false.
                    if (lastVisibleItem >= totalItemCount - 1) {
                        islastvisible = true;
                    }
                    else
                    {
                        islastvisible = false;
                    }
                }
            });
        }
    }

    private void initLoading() {
        // Builds the dialog only once; it is translucent, untitled and cannot be cancelled by
        // touching outside.
        if(loading == null) {
            loading = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.loading_dialog);
            loading.setCanceledOnTouchOutside(false);

            // Starts the shake animation on the dialog's loading_top view each time it shows; the
            // dismiss listener clears it so it does not keep running while hidden.
            loading.setOnShowListener(dialog -> {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                if(animation != null && loading != null) {
                    View lt = loading.findViewById(R.id.loading_top);
                    lt.setAnimation(animation);
                }
            });

            loading.setOnDismissListener(dialog -> {
                if(loading != null) {
                    View lt = loading.findViewById(R.id.loading_top);
                    if(lt != null && lt.getAnimation() != null) {
                        lt.clearAnimation();
                    }
                }
            });
        }
    }

    public static void setGlide(Context context){
        // Called from init with the fragment's context. Because the field is static, the last
        // caller's context wins.
        mGlideRequestManager = Glide.with(context);
    }

    public void show_loading(){
        // The isShowing checks make repeated calls no-ops, which matters because one load can
        // reach hide_loading twice.
        if(loading != null && !loading.isShowing()){
            loading.show();
        }
    }

    public void hide_loading(){
        if(loading != null && loading.isShowing()){
            loading.dismiss();
        }
    }

    /**
     * Dismisses without an isShowing check; used on destroy so the dialog does not outlive the
     * fragment.
     */
    private void closeDialog() {
        if(loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        closeDialog();
        super.onDestroy();
    }

    /**
     * Callback told the new sort position after a user sort pick; it is stored here and may stay
     * null.
     */
    public void setSpinnerInit(OnSetSpinnerItem onSetSpinnerItem){
        this.onSetSpinnerItem = onSetSpinnerItem;
    }
    public void setCategorySpinnerInit(OnSetCategorySpinnerItem onSetCategorySpinnerItem){
        this.onSetCategorySpinnerItem = onSetCategorySpinnerItem;
    }

    /**
     * Sets the sort spinner without reloading. blockLoad makes the listener swallow the selection
     * event that this setSelection fires. If index is already selected, Spinner fires no event, so
     * the flag is not set.
     */
    public void setSelected(int index, String order, boolean blockLoad) {
        this.blockLoad = blockLoad && spinner.getSelectedItemPosition() != index;
        this.order_ = order;
        spinner.setSelection(index);
    }

    /**
     * Category counterpart of setSelected: it stores catId for the next request but starts no
     * load. Both methods share the single blockLoad flag.
     */
    public void setSelected_category(int index, int catId, boolean blockLoad) {
        this.blockLoad = blockLoad && spinner_category.getSelectedItemPosition() != index;
        this.catId = catId;
        spinner_category.setSelection(index);
    }

    /**
     * Only forwards to the category callback, with catId before index; nothing here changes the
     * spinner or reloads.
     */
    public void setSelected_category_fragment(int index,int catId) {
        if(onSetCategorySpinnerItem != null)
            onSetCategorySpinnerItem.SetCategorySpinnerItem(catId, index, true);
    }

    private int mSelectedIndex_category = 0;

    /**
     * Recolours the chips in every tag-view row: all are reset to the default style, then the chip
     * at index gets the selected style. index must be a valid chip position, and rows whose
     * control is not yet built are skipped.
     */
    public void setSelectedTagView(int index)
    {
        if(contentList != null){
            for (ContentElementData data : contentList) {
                if (data.type.equals(ContentElementData.DataType.TYPE_TAG_VIEW)) {
                    if (data.baseControl != null) {
                        Log.d("peavyExo1", "a");
                        TagView chipView = (TagView) data.baseControl;
                        ChipCloud chipCloud = chipView.chipCloud;
                        for (int i = 0; i < chipCloud.getChildCount(); i++) {
                            Chip chip = (Chip) chipCloud.getChildAt(i);
                            chip.setTextColor( ContextCompat.getColor(mContext, R.color.black));
                            chip.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_rect_round_tag));
                        }
                        Chip chip = (Chip)chipCloud.getChildAt(index);
                        chip.setBackground(ContextCompat.getDrawable(mContext, R.drawable.border_rect_round_tag_selected));
                        chip.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }

                }
            }
        }
    }
    int index = 0;

    /**
     * Converts dp to px through the display density; for example, 228 dp at density 3.0 gives 684
     * px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds both spinners from the category info. It runs once, on the first successful product
     * fetch, and expects sort_types and child_categories to be non-null.
     */
    public void initSpinner(CategoryInfo titleResult) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            spinner.setBackgroundResource(R.color.transparent);
            spinner_category.setBackgroundResource(R.color.transparent);
        }

        // Lists longer than 6 get a popup capped at 228 dp by reaching into Spinner's private
        // mPopup. If the field is missing or is not a ListPopupWindow, the exception is ignored
        // and the default height stays.
        if (titleResult.sort_types.size() > 6)
        {
            try
            {
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);

                // Get private mPopup member variable and try cast to ListPopupWindow
                android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);

                // Set popupWindow height to 228dp
                float height = pxFromDp(mContext, 228);
                popupWindow.setHeight((int)height);
            }
            catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e)
            {
                // silently fail...
            }
        }

        List<String> sort_names = new ArrayList<>();
        for(int i=0;i<titleResult.sort_types.size();i++)
        {
            // Four leading spaces indent each sort label.
            sort_names.add("    " + titleResult.sort_types.get(i).name.trim());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_type_1, sort_names) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the spinner collapsed item (non-popup item) as a text view
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // The collapsed view is always black; only the drop-down rows get the highlight
                // colour.
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                // Return the surface spinner view
                return tv;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Cast the drop down items (popup items) as text view
                TextView tv = (TextView) super.getDropDownView(position, convertView, parent);

                // Set the item text color
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                // Highlights the row last chosen, tracked in mSelectedIndex.
                if (position == mSelectedIndex)
                {
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating));
                }

                // Return the modified view
                return tv;
            }
        };

        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);
        spinner.setAdapter(spinnerArrayAdapter);
        // Selects position 0 without animation before the listener is attached below.
        spinner.setSelection(0,false);

        //// 선택 시//////////////////////////////////
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, final View view, final int i, long id) {

                // Recorded before the blockLoad check, so the drop-down highlight follows
                // programmatic selections too.
                mSelectedIndex = i;
                if(blockLoad)
                    blockLoad = false;
                else {
                    isSpinnerSelected = true;
                    // Position i maps straight into sort_types, the same list the adapter labels
                    // came from.
                    order_ = titleResult.sort_types.get(i).key;
                    load(order_,false);
                    if(onSetSpinnerItem != null)
                        onSetSpinnerItem.onSetSpinnerItem(catId, i, true);
                    initOnScrollListener();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops any fling so the list does not keep moving under the opening popup;
                    // returning false lets the spinner handle the touch itself.
                    recyclerView.stopScroll();
                }
                return false;
            }
        });
        ////////////////////////////////////////////////

        //카테고리가 존재하면 카테고리 보여주고, 아니면 감춘다.
        if(titleResult.child_categories.size()>0) {

            // Same 228 dp popup cap as the sort spinner, applied to the category spinner.
            if (titleResult.child_categories.size() > 6) {
                try {
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);

                    // Get private mPopup member variable and try cast to ListPopupWindow
                    android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner_category);

                    // Set popupWindow height to 228dp
                    float height = pxFromDp(mContext, 228);
                    popupWindow.setHeight((int) height);
                } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                    // silently fail...
                }
            }

            List<String> cat_names = new ArrayList<>();
            for (int i = 0; i < titleResult.child_categories.size(); i++) {
                // Two trailing spaces pad each label. For menu themes position 0 is the entry
                // load() prepends, which carries the theme's own catId.
                cat_names.add(titleResult.child_categories.get(i).name.trim() + "  ");
            }
            ArrayAdapter<String> spinnerCatArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_type_1, cat_names) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Cast the spinner collapsed item (non-popup item) as a text view
                    TextView tv = (TextView) super.getView(position, convertView, parent);
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                    // Return the surface spinner view
                    return tv;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Cast the drop down items (popup items) as text view
                    TextView tv = (TextView) super.getDropDownView(position, convertView, parent);

                    // Set the item text color
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                    if (position == mSelectedIndex_category)
                    {
                        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating));
                    }

                    // Return the modified view
                    return tv;
                }
            };

            // The category drop-down uses a left-aligned row layout, unlike the sort drop-down.
            spinnerCatArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1_left);
            spinner_category.setAdapter(spinnerCatArrayAdapter);
            spinner_category.setSelection(0,false);
            spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    mSelectedIndex_category = index;
                    if(blockLoad)
                        blockLoad = false;
                    else {
                        isSpinnerSelected = true;
                        // Picking the prepended first entry of a menu theme sets catId back to the
                        // theme id.
                        catId = titleResult.child_categories.get(index).id;
                        load(order_, false);
                        if(onSetCategorySpinnerItem != null)
                            onSetCategorySpinnerItem.SetCategorySpinnerItem(catId,index, true);
                        initOnScrollListener();
                        // The same index is used as the chip position, so the tag chips are
                        // expected in child_categories order.
                        setSelectedTagView(index);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_category.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        recyclerView.stopScroll();
                    }
                    return false;
                }
            });

        }else
        {
            // With no child categories only the category spinner is hidden; the sort spinner
            // stays.
            spinner_category.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches one more page for the current order and catId and hands it to ContentParser with the
     * stored titleResult_, so the first load must have completed. It clears isSpinnerSelected
     * first, so adding a page never scrolls the list or counts as a user pick.
     */
    void loadMore(String order, final int page)
    {
        isSpinnerSelected = false;
        String uuid = Api.getUUID(getContext());
        String app_version = Api.getVersion(getContext());
        // page comes from onLoadMore; catId and order reflect the latest pick.
        Call<ProductsResult> call = RestClient.getClient().getProductsWithCategory(page, order, String.valueOf(catId), uuid, app_version, Api.app_market);
        // Like every fetch here, it goes through APIHelper.enqueueWithRetry with 3.
        APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
            @Override
            public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                if (response.isSuccessful()) {
                    APIHelper.SUCCESS(call);
                    ProductsResult r = response.body();
                    if (r != null) {
                        if (r.success)
                        {
                            // Menu themes go to loadExhibition with parent_id, other types to
                            // loadExhibition_type_brand. loadMore passes true in the argument
                            // where load passes false.
                            if(titleResult_.data.ctype.equals("menu"))
                            {
                                if(ContentParser.instance().loadExhibition(titleResult_.data,r.data,contentList ,isSpinnerSelected, true,parent.getTag(),parent_id, order, getContext(),0) == true){
                                    // The adapter is refreshed and the dialog hidden only when the
                                    // parser reports true.
                                    mContentAdapter.setContentElementData(contentList);
                                    hide_loading();
                                }
                            }
                            else {
                                if (ContentParser.instance().loadExhibition_type_brand(titleResult_.data,r.data,contentList ,isSpinnerSelected,true,parent.getTag(), order, getContext(), 0) == true) {
                                    mContentAdapter.setContentElementData(contentList);
                                    hide_loading();
                                }
                            }
                        }
                    }
                }
                // Same analytics mapping as the first load. The first load has already sent it, so
                // further pages skip it.
                if(isSpinnerSelected || isFirst_Loading)
                    return;
                // Tags other than the six listed send no event.
                if(parent.getTag().equals("push")){
                    FAUtil.getInstance().sendFA_select_push("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name);
                }else if (parent.getTag().equals("main_popup")) {
                    FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"팝업",titleResult_.data.name,"");
                }
                else if (parent.getTag().equals("home_banner1")) {
                    FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"홈","배너1","");
                }
                else if (parent.getTag().equals("home_banner2")) {
                    FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"홈","배너2","");
                }
                else if (parent.getTag().equals("home_banner3")) {
                    FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"홈","배너3","");
                }
                else if(parent.getTag().equals("shop_slider"))
                {
                    FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"스토어홈","메인 배너","");
                }
            }

            @Override
            public void onFailure(Call<ProductsResult> call, Throwable t) {
                // hide_loading does nothing if no dialog is showing.
                APIHelper.FAIL(call);
                hide_loading();
            }
        });
    }

    /**
     * isFirstLoading picks the two-request path (category info, then products) over a
     * products-only reload. It is separate from the field isFirst_Loading, which only governs the
     * dialog and spinner setup. Both paths fetch page 0 with the given order and the current
     * catId.
     */
    void load(String order, boolean isFirstLoading) {
        // The dialog appears only until the first successful product fetch; later reloads run
        // without it.
        if(isFirst_Loading == false) {
            show_loading();
        }
        String uuid = Api.getUUID(getContext());
        String app_version = Api.getVersion(getContext());
        RestClient.WtableInterface service = RestClient.getClient();
        if(isFirstLoading) {
            // Products are requested only after this succeeds, so the toolbar title and category
            // list are ready before rows are built.
            Call<CategoryInfoResult> call = service.getTitleCategory(String.valueOf(catId), uuid, app_version, Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryInfoResult>() {
                @Override
                public void onResponse(Call<CategoryInfoResult> call, Response<CategoryInfoResult> response) {
                    if (response.isSuccessful()) {
                        /////////////////////////////////

                        APIHelper.SUCCESS(call);
                        CategoryInfoResult titleResult = response.body();
                        if (titleResult != null && titleResult.success) {
                            parent.setToolbarText(titleResult.data.name);
                            // For a menu theme with children, inserts a first entry whose id and
                            // parent_id are both the theme's catId, so picking it lists the whole
                            // theme. Its name is a fixed label.
                            if(titleResult.data.ctype.equals("menu") && titleResult.data.child_categories.size() >0 )
                            {
                                ChildCategories cc = new ChildCategories();
                                cc.id = catId;
                                cc.name = "전체보기";
                                cc.parent_id = catId;
                                titleResult.data.child_categories.add(0,cc);
                            }
                            // The first page requested is always 0.
                            Call<ProductsResult> call1 = service.getProductsWithCategory(0, order, String.valueOf(catId), uuid, app_version, Api.app_market);
                            APIHelper.enqueueWithRetry(call1, 3, new Callback<ProductsResult>() {
                                @Override
                                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                                    if (response.isSuccessful()) {
                                        APIHelper.SUCCESS(call);
                                        ProductsResult r = response.body();
                                        if (r != null) {
                                            if (r.success)
                                            {
                                                // initSpinner and titleResult_ are set only once;
                                                // later reloads and loadMore read titleResult_.
                                                if(isFirst_Loading == false) {
                                                    isFirst_Loading = true;
                                                    initSpinner(titleResult.data);
                                                    titleResult_ = titleResult;
                                                }
                                                if(titleResult.data.ctype.equals("menu"))
                                                {
                                                    if(ContentParser.instance().loadExhibition(titleResult.data,r.data,contentList ,isSpinnerSelected,false,parent.getTag(),parent_id, order, getContext(),0) == true){
                                                        mContentAdapter.setContentElementData(contentList);
                                                        hide_loading();
                                                    }
                                                }
                                                else{
                                                    if(ContentParser.instance().loadExhibition_type_brand(titleResult.data,r.data,contentList ,isSpinnerSelected,false,parent.getTag(), order, getContext(),0) == true
                                                    ) {
                                                        mContentAdapter.setContentElementData(contentList);
                                                        hide_loading();
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    // Hides the dialog whatever the outcome, since the parser
                                    // branch hides it only on success.
                                    hide_loading();
                                    // On the first load isSpinnerSelected is normally false, so
                                    // the tag's event is sent here.
                                    if(isSpinnerSelected)
                                        return;
                                    if(parent.getTag().equals("push")){
                                        FAUtil.getInstance().sendFA_select_push("product_themes",String.valueOf(titleResult.data.id),titleResult.data.name);
                                    }else if (parent.getTag().equals("main_popup")) {
                                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult.data.id),titleResult.data.name,"팝업",titleResult.data.name,"");
                                    }
                                    else if (parent.getTag().equals("home_banner1")) {
                                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult.data.id),titleResult.data.name,"홈","배너1","");
                                    }
                                    else if (parent.getTag().equals("home_banner2")) {
                                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult.data.id),titleResult.data.name,"홈","배너2","");
                                    }
                                    else if (parent.getTag().equals("home_banner3")) {
                                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult.data.id),titleResult.data.name,"홈","배너3","");
                                    }
                                    else if(parent.getTag().equals("shop_slider"))
                                    {
                                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult.data.id),titleResult.data.name,"스토어홈","메인 배너","");
                                    }
                                }
                                @Override
                                public void onFailure(Call<ProductsResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                    hide_loading();
                                }
                            });


                            ////////////////////////////
                        } else {
                            // A failed category-info result leaves isFirst_Loading false, so the
                            // next load shows the dialog again.
                            hide_loading();
                        }
                    } else {
                        hide_loading();
                    }
                }

                @Override
                public void onFailure(Call<CategoryInfoResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    hide_loading();
                }
            });
        }else
        {
            // Products-only reload, built from the titleResult_ stored by the first load.
            Call<ProductsResult> call = service.getProductsWithCategory(0, order, String.valueOf(catId), uuid, app_version, Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    if (response.isSuccessful()) {
                        APIHelper.SUCCESS(call);
                        ProductsResult r = response.body();
                        if (r != null) {
                            if (r.success)
                            {
                                if(titleResult_.data.ctype.equals("menu"))
                                {
                                    if(ContentParser.instance().loadExhibition(titleResult_.data,r.data,contentList ,isSpinnerSelected,false,parent.getTag(),parent_id, order, getContext(),0) == true){
                                        mContentAdapter.setContentElementData(contentList);
                                        hide_loading();
                                    }
                                }
                                else {
                                    if (ContentParser.instance().loadExhibition_type_brand(titleResult_.data,r.data,contentList ,isSpinnerSelected,false,parent.getTag(), order, getContext(), 0) == true) {
                                        mContentAdapter.setContentElementData(contentList);
                                        hide_loading();
                                    }
                                }
                            }
                        }
                    }

                    // Reloads from spinner, tag or content-row picks set isSpinnerSelected and so
                    // skip analytics.
                    if(isSpinnerSelected)
                        return;
                    if(parent.getTag().equals("push")){
                        FAUtil.getInstance().sendFA_select_push("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name);
                    }else if (parent.getTag().equals("main_popup")) {
                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"팝업",titleResult_.data.name,"");
                    }
                    else if (parent.getTag().equals("home_banner1")) {
                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"홈","배너1","");
                    }
                    else if (parent.getTag().equals("home_banner2")) {
                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"홈","배너2","");
                    }
                    else if (parent.getTag().equals("home_banner3")) {
                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"홈","배너3","");
                    }
                    else if(parent.getTag().equals("shop_slider"))
                    {
                        FAUtil.getInstance().sendFA_select_content("product_themes",String.valueOf(titleResult_.data.id),titleResult_.data.name,"스토어홈","메인 배너","");
                    }
                }
                @Override
                public void onFailure(Call<ProductsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                    hide_loading();
                }
            });
        }
    }

    /**
     * Adapter over the content rows. It is also a CommonTab and CommonAdapter listener, but only
     * the reload and spinner-visibility callbacks do real work.
     */
    class StoreThemeAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonTab.EventListener, CommonAdapter.EventListener{
        Context context;
        List<ContentElementData> contentList;
        StoreThemeFragment fragment;

        StoreThemeAdapter(Context _context, StoreThemeFragment _fragment) {
            context = _context;
            fragment = _fragment;
            // Registers on the shared CommonAdapter instance, so the adapter created last receives
            // its events.
            CommonAdapter.instance().setEventListener(this);
        }

        /**
         * Keeps the passed list itself rather than a copy; here that is the fragment's
         * contentList, which ContentParser fills.
         */
        void setContentElementData(List<ContentElementData> data) {
            contentList = data;
            notifyDataSetChanged();

            // After a user-picked reload, menu themes scroll so item 1 is at the top with offset
            // 0, leaving item 0 just above it; other types go back to the top.
            if(isSpinnerSelected)
            {
                if (fragment.titleResult_.data.ctype.equals("menu")) {
                    layoutManager.scrollToPositionWithOffset(1, 0);
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the DataType ordinal from getItemViewType; CommonAdapter builds the
            // matching view.
            View itemView = CommonAdapter.instance().onCreateViewHolder(context,parent,viewType);
            return new CommonViewHolder(itemView,viewType);
        }
        /**
         * Sort event from a content row: stores the key, reloads page 0 as a user pick and resets
         * paging.
         */
        @Override
        public void setRefreshItem(String sort_key){
            order_ = sort_key;
            isSpinnerSelected = true;
            load(sort_key,false);
            initOnScrollListener();
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment,contentList,holder, position);
            // Requests layout after binding, so the bound content is measured again.
            holder.itemView.requestLayout();
        }

        /**
         * Category event from a content row: i becomes catId and the current order is reloaded
         * from page 0.
         */
        @Override
        public void setExhibitionSort(int i){
            catId = i;
            isSpinnerSelected = true;
            load(order_,false);
            initOnScrollListener();
        }

        @Override
        public int getItemViewType(int position) {
            // Ordinal of the row's DataType; onViewAttachedToWindow maps it back through values().
            return contentList.get(position).type.ordinal();
        }
        @Override
        public int getItemCount() {
            return contentList == null ? 0 : contentList.size();
        }



        @Override
        public void onViewAttachedToWindow(CommonViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            ContentElementData.DataType t = ContentElementData.DataType.values()[holder.getItemViewType()];
            switch(t)
            {
                // When the in-list spinner row appears, the floating bar is hidden at once,
                // without animation, and its spinners are disabled.
                case TYPE_SPINNER_TYPE_1 :
                    spinner.setEnabled(false);
                    spinner_category.setEnabled(false);
                    isVisibleSpinner = true;
                    ll_shop_list_spinner.setAlpha(0);
                    ll_shop_list_spinner.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onViewDetachedFromWindow(CommonViewHolder holder) {
            ContentElementData.DataType t = ContentElementData.DataType.values()[holder.getItemViewType()];
            switch(t)
            {
                // Once this row leaves the window, the touch handler may show the floating bar
                // again.
                case TYPE_SPINNER_TYPE_1 :
                    isVisibleSpinner = false;
                    break;
            }
        }
        /**
         * This and every override after it does nothing or returns null, 0 or false, so callers
         * get no data from this screen through them.
         */
        @Override
        public void stopScroll() {

        }
        @Override
        public List<ContentElementData> getContentList() {
            return null;
        }
        @Override
        public int getFirstTabIndex() {
            return 0;
        }
        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void onChangeTabHome(int index) {

        }

        @Override
        public void onChangeTabShipping(int index) {

        }
        @Override
        public void onChangeTabSort(int index){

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
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public Context getContext() {
            return null;
        }
        @Override
        public void reloadCards() {

        }
        @Override
        public void reloadReviewList(int index, int productId, String type, String defaultImage, int adapterIndex, boolean isReview) {

        }
        @Override
        public void reloadMyReviewList(String userId, boolean isReview) {

        }
        @Override
        public void onClickOrderShipping(int recipeId) {

        }

         @Override
        public boolean getIsShowSoldOut(){
            return false;
        }
        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut){

        }
        @Override
        public boolean getIsVimeo(){
            return false;
        }
        @Override
        public void setIsVimeo(boolean isVimeo){

        }

        @Override
        public EditText getSearchInputEdit(){
            return null;
        }
        @Override
        public void setUserImgView(WebImageView clickedImgView){

        }
        @Override
        public int getTitleImgColor(){
            return 0;
        }
        @Override
        public void setTitleImgColor(int colorIndex){

        }
        @Override
        public void setPrevItem(){

        }
        @Override
        public void setNextItem(Recipe currentItem){

        }
        @Override
        public void setUserAddress(List<Address> address){

        }
        @Override
        public void setYoutubePlayerView(YoutubePlayerView type, String tag, Context context){

        }
        @Override
        public Recipe.ContentType getCurrentType(){
            return null;
        }
        @Override
        public void setVisibleProductDetail(String tag, int index){

        }
        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient youtubeChromeClient){

        }
        @Override
        public YoutubeChromeClient getYoutubeChromeClient(){
            return null;
        }
        @Override
        public int getFreeFee(){
            return 0;
        }
        @Override
        public int getDeliveryFee(){
            return 0;
        }
        @Override
        public void setMonthItem(int month){

        }
        @Override
        public void setIndicator(Indicator indicator){

        }
        @Override
        public void setIndicator_store(Indicator_store indicator){

        }
        @Override
        public void requestSearchTheme(int hashId){

        }
        @Override
        public void requestTitleWithCategory(int catId){

        }
    }
}
