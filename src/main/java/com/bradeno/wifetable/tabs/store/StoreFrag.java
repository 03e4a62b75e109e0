/*
 * Shows one store category tab as a list of ContentElementData rows, drawn by NewShopAdapter
 * through CommonAdapter. The tab's category id comes from StoreMain.categories at this fragment's
 * pager position, and it picks what load fetches: products for positive ids, tab and tag
 * categories for -1, menu categories for -2 and brands for -3, each sent through
 * APIHelper.enqueueWithRetry. The first load runs once, when the tab becomes visible. After that,
 * a spinner sort change reloads the first page and rebuilds the paging listener, and a
 * HidingScrollListener appends later pages to the same contentList. The adapter holds that same
 * list instance, so each parse step changes it and then notifies the adapter. A floating sort bar
 * is shown or hidden when the finger lifts, based on the last drag direction, and is hidden while
 * the in-list spinner row is attached.
 */
package com.bradeno.wifetable.tabs.store;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.models.Category;
import com.bradeno.wifetable.models.CategoryResult;
import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.models.ProductsResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects arguments from which FragmentPagerItem can read a position, and expects
 * StoreMain.categories to be filled before the category getters run. Only getCurrentId tolerates a
 * negative position or an empty list; it returns 0 in that case, and then load and loadMore do
 * nothing.
 */
public class StoreFrag extends Fragment {
    private int page = 0;
    /**
     * A two-column grid whose span lookup gives every item the full width, so each adapter item
     * takes one row. Product rows carry their two products themselves (see parse).
     */
    MLGridLayoutManager layoutManager;
    RecyclerView recycler_view;
    /**
     * After each set call it holds the same list instance as contentList, not a copy.
     */
    NewShopAdapter mContentAdapter;

    /**
     * Optional listener that is told of each sort change made through the spinner; it may stay
     * null.
     */
    OnSetSpinnerItem onSetSpinnerItem;

    // 제품 리스트에 넣을 DATA
    List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Guards the first load in setUserVisibleHint so that it runs once per fragment instance, even
     * when the tab is shown again.
     */
    boolean isLoadComplete = false;

    Spinner spinner_right;
    LinearLayout ll_shop_list_spinner;
    /**
     * The slide animations for the floating bar ll_shop_list_spinner. anmi_invisible starts before
     * the delayed hide, and anmi_visible starts when the bar is shown again.
     */
    Animation anmi_invisible;
    Animation anmi_visible;
    /**
     * Built at the end of init. The recycler touch listener reads it only on touch events, and
     * those arrive after init has returned.
     */
    GestureDetector gestureDetector = null;
    /**
     * True while the in-list spinner row (TYPE_SPINNER_TYPE_2) is attached to the window.
     * NewShopAdapter's attach and detach callbacks set and clear it.
     */
    boolean isVisibleSpinner = false;
    /**
     * True when the last adapter item is completely visible. scrollListener updates it on every
     * scroll.
     */
    boolean islastvisible = false;
    /**
     * Kept in a field so that initOnScrollListener can add it back after it clears the scroll
     * listeners.
     */
    RecyclerView.OnScrollListener scrollListener;
    /**
     * The last distanceY from the gesture detector's onScroll, read on ACTION_UP. GestureDetector
     * computes it as the previous focus Y minus the current one, so a negative value means the
     * finger last moved down the screen.
     */
    float dy_ = 0;
    /**
     * One-shot flag that the next onItemSelected call uses up.
     */
    boolean blockLoad = false;
    /**
     * The current sort key sent to the server. The paging listeners also read it, so later pages
     * follow the latest sort.
     */
    String order = "recommend_desc";

    // 현재 선택된 인덱스
    private int mSelectedIndex = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Clears Glide's in-memory image cache each time the fragment pauses, so images shown
        // again after resuming must be loaded again.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_category_fragment, container, false);

        // init must run with the arguments already set, because initSpinner reads the category id
        // to choose its sort labels.
        init(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the tab becomes visible. isLoadComplete is set before load, so
        // a repeated hint cannot start a second request.
        if (isVisibleToUser && !isLoadComplete) {
            isLoadComplete = true;
            // Picks the starting sort for the category: 32 starts with publish_asc, and 110, 11,
            // 34 and -3 start with recommend_desc. Any other id keeps the current order field.
            // Each choice matches spinner position 0 for that id in onItemSelected.
            if (getCurrentId() == 110) {
                order = "recommend_desc";
            } else if (getCurrentId() == 11) {
                order = "recommend_desc";
            } else if(getCurrentId() == 34){
                order = "recommend_desc";
            } else if(getCurrentId() == 32){
                order = "publish_asc";
            } else if(getCurrentId() == -3){
                order = "recommend_desc";
            }
            // first=true makes parse or parse_brand clear contentList and put the title and
            // spinner rows before the results.
            load(order, true, false);
        }
    }

    /**
     * Builds the parts in this order: sort bar and spinner, grid and adapter, paging listener,
     * last-item tracker, then touch handling. The floating bar starts GONE, and the touch handler
     * reveals it only from INVISIBLE. So it cannot appear until an attached spinner row or a hide
     * step has made it INVISIBLE.
     */
    void init(View view) {
        anmi_invisible = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom_to_top);
        anmi_visible = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top_to_bottom);
        ll_shop_list_spinner = (LinearLayout) view.findViewById(R.id.ll_shop_list_spinner);
        ll_shop_list_spinner.setVisibility(View.GONE);

        // 스피너 초기화
        initSpinner(view);

        int numOfColumns = 2;
        layoutManager = new MLGridLayoutManager(getActivity(), numOfColumns);
        // Every position spans both columns, so the grid lays out one item per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 모든 아이템이 한 줄 전체를 차지
                return numOfColumns;
            }
        });
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mContentAdapter = new NewShopAdapter(getActivity(), StoreFrag.this);
        recycler_view.setAdapter(mContentAdapter);
        // Keeps up to 10 spare holders of view type 0, the ordinal of the first DataType constant.
        // The item view cache is set to 0, so off-screen rows go straight to the pool and are
        // bound again when they return.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recycler_view.setItemViewCacheSize(0);

        // Runs before scrollListener exists, so this first call adds only the paging listener. The
        // tracker is added just below.
        initOnScrollListener();

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager manager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = manager.getItemCount();
                int lastViewItemPosition = manager.findLastCompletelyVisibleItemPosition();

                // With an empty list, totalItemCount is 0 and
                // findLastCompletelyVisibleItemPosition returns NO_POSITION (-1). Since -1 >= -1,
                // the end counts as visible.
                if (lastViewItemPosition >= totalItemCount - 1) {
                    islastvisible = true;
                } else {
                    islastvisible = false;
                }
            }
        };
        recycler_view.addOnScrollListener(scrollListener);

        // 터치를 뗄 때 스크롤 방향에 따라 상단 스피너를 보이거나 숨긴다
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts. If the last drag moved the finger down (dy_ <
                // 0), the bar is hidden when the in-list spinner row or the list end is on screen;
                // otherwise it is shown if it is currently INVISIBLE. Any other direction hides
                // it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dy_ < 0) {
                        if (isVisibleSpinner || islastvisible) {
                            ll_shop_list_spinner.startAnimation(anmi_invisible);
                            // The runnable waits 200 ms so that anmi_invisible can play before the
                            // bar is disabled and made invisible. The Handler is created on the
                            // touch thread, so the runnable runs on that thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    spinner_right.setEnabled(false);
                                    ll_shop_list_spinner.setAlpha(0);
                                    ll_shop_list_spinner.setVisibility(View.INVISIBLE);
                                }
                            }, 200);// 0.2초 정도 딜레이를 준 후 시작
                        } else {
                            // Showing is skipped when the bar is already VISIBLE or still GONE, so
                            // the slide-in does not replay on every release.
                            if (ll_shop_list_spinner.getVisibility() == View.INVISIBLE) {
                                spinner_right.setEnabled(true);
                                ll_shop_list_spinner.setAlpha(1);
                                ll_shop_list_spinner.startAnimation(anmi_visible);
                                ll_shop_list_spinner.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A zero or positive dy_ hides the bar. This includes a value left from an
                        // earlier drag, since dy_ only changes in onScroll.
                        ll_shop_list_spinner.startAnimation(anmi_invisible);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                spinner_right.setEnabled(false);
                                ll_shop_list_spinner.setAlpha(0);
                                ll_shop_list_spinner.setVisibility(View.INVISIBLE);
                            }
                        }, 200);// 0.2초 정도 딜레이를 준 후 시작
                    }

                }
                // Every event goes through the detector so dy_ stays current. All callbacks below
                // return false, so this listener consumes nothing and RecyclerView still scrolls
                // on its own.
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
                // Records only the vertical delta of the latest scroll step; the touch listener
                // above reads it on ACTION_UP.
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
    }

    /**
     * Paging restarts from a fresh HidingScrollListener each time this runs, using the current
     * order field. The brand tab (-3) passes three toolbar heights as the listener's threshold;
     * other tabs pass the toolbar height plus 50. Nothing happens before init has created
     * recycler_view.
     */
    public void initOnScrollListener() {
        // The brand tab pages by item offset; the other tabs page by page number.
        if (getCurrentId() == -3) {
            if (recycler_view != null) {
                // Removes every scroll listener on the view; the islastvisible tracker added in
                // init is then added back.
                recycler_view.clearOnScrollListeners();
                if (scrollListener != null) recycler_view.addOnScrollListener(scrollListener);
                recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, StoreMain.mToolbarHeight * 3) {
                    @Override
                    public void onHide() {
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onMoved(int distance) {
                    }

                    @Override
                    public void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem) {
                    }

                    @Override
                    public void onLoadMore(int current_page) {
                        // Turns the listener's page count into a zero-based page and a 20-item
                        // offset. For example, current_page 2 gives page 1 and offset 20, which
                        // follows the 20 brands that load fetches from offset 0.
                        loadMore_brand(order, (current_page - 1), ((current_page - 1) * 20));
                    }
                });
            }
        } else {
            if (recycler_view != null) {
                recycler_view.clearOnScrollListeners();
                if (scrollListener != null) recycler_view.addOnScrollListener(scrollListener);
                recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, StoreMain.mToolbarHeight + 50) {
                    @Override
                    public void onHide() {
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onMoved(int distance) {
                    }

                    @Override
                    public void onSetScrollData(int totalItemCount, int lastVisibleItem, int firstVisibleItem) {
                    }

                    @Override
                    public void onLoadMore(int current_page) {
                        // The product request takes a zero-based page. current_page 2 asks for
                        // page 1, since load has already fetched page 0.
                        loadMore(order, (current_page - 1));
                    }
                });
            }
        }
    }

    /**
     * Stores the sort-change listener; only onItemSelected reads it.
     */
    public void setSpinnerInit(OnSetSpinnerItem onSetSpinnerItem) {
        this.onSetSpinnerItem = onSetSpinnerItem;
    }

    /**
     * Moves the spinner to sorting from outside this class and keeps the given order for later
     * paging. If blockLoad is requested, the selection event only records the index. Needs
     * spinner_right, so it must run after onCreateView.
     */
    public void setSelected(int sorting, String order, boolean blockLoad) {
        // Example: with the spinner at 1, setSelected(2, o, true) sets blockLoad to true.
        // setSelected(1, o, true) leaves it false, because no selection event will follow to clear
        // it.
        this.blockLoad = blockLoad && spinner_right.getSelectedItemPosition() != sorting;
        this.order = order;
        spinner_right.setSelection(sorting);
    }

    /**
     * Returns 0 when the position is unknown or the categories are not loaded yet. 0 matches no
     * branch in load, loadMore or onItemSelected, so such a tab stays empty.
     */
    int getCurrentId() {
        int nPosition = FragmentPagerItem.getPosition(getArguments());
        if (nPosition < 0 || StoreMain.categories.size() == 0) {
            // list number 부정확
            return 0;
        } else {
            return StoreMain.categories.get(nPosition).id;
        }
    }

    /**
     * This getter and the two below index StoreMain.categories without the checks in getCurrentId.
     * They need a valid pager position and a loaded category list.
     */
    String getCurrentTag() {
        int nPosition = FragmentPagerItem.getPosition(getArguments());
        return StoreMain.categories.get(nPosition).tag;
    }

    public String getCurrentTitle() {
        int nPosition = FragmentPagerItem.getPosition(getArguments());
        return StoreMain.categories.get(nPosition).title;
    }

    public String getCurrentSubTitle() {
        int nPosition = FragmentPagerItem.getPosition(getArguments());
        return StoreMain.categories.get(nPosition).subtitle;
    }

    /**
     * Puts a bounce decorator on the list. When the bounce-back starts at the bottom of a product
     * tab (id > 0), it asks StoreMain to move to the next tab. Tabs with ids of zero or less never
     * advance this way.
     */
    void addOverScrollToNext() {
        OverScrollDecoratorHelper.setUpOverScroll(recycler_view, OverScrollDecoratorHelper.ORIENTATION_VERTICAL).setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                if (state == IOverScrollState.STATE_BOUNCE_BACK) {
                    // 여기서 바닥에 있는지 확인해야함. 자칫 하면 바운스 백은 맨 위에서도 될 수 있기때문에
                    if (!recycler_view.canScrollVertically(1)) {
                        // 바닥까지 내려온 상태
                        if (getCurrentId() > 0) {
                            StoreMain.getStoreMain().moveNext();
                        }
                    }
                }
            }
        });
    }

    /**
     * With b true, it jumps to item 5 and then, in a posted runnable, smooth-scrolls to 0. The
     * animation then covers at most five rows, however far down the list was. With b false it
     * jumps straight to the top.
     */
    public void scrollToTop(boolean b) {
        if (recycler_view == null) return;
        if (b) {
            recycler_view.scrollToPosition(5);
            recycler_view.post(new Runnable() {
                @Override
                public void run() {
                    recycler_view.smoothScrollToPosition(0);
                }
            });
        } else {
            recycler_view.scrollToPosition(0);
        }
    }


    /**
     * Returns the scroll offset in pixels, not an adapter position. Needs recycler_view, so it
     * must not be called before onCreateView.
     */
    public int currentPosition() {
        return recycler_view.computeVerticalScrollOffset();
    }

    /**
     * The loading indicator is shown and hidden only when the fragment sits in a MainActivity;
     * otherwise showLoading and hideLoading do nothing.
     */
    void showLoading() {
        if (getContext() == null) return;
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).show_loading();
        }
    }

    void hideLoading() {

        if (getContext() == null) return;
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).hide_loading();
        }
    }

    /**
     * Fills the sort spinner from one of five string arrays, chosen by category id; any other id
     * gets an empty array. Each array's order must match the position checks in onItemSelected,
     * which turn a position into an order key.
     */
    public void initSpinner(View view) {
        spinner_right = (Spinner) view.findViewById(R.id.spinner_right);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spinner_right.setBackgroundResource((R.color.transparent));
        }
        String[] arrayResRight = {};
        ArrayAdapter<String> adapterRight;

        if (getCurrentId() == 110) {
            arrayResRight = getContext().getResources().getStringArray(R.array.order_type_a_);
        }else if (getCurrentId() == 11) {
            arrayResRight = getContext().getResources().getStringArray(R.array.order_type_b_);
        }else if(getCurrentId() == 34){
            arrayResRight = getContext().getResources().getStringArray(R.array.order_type_c_);
        }else if(getCurrentId() == 32) {
            arrayResRight = getContext().getResources().getStringArray(R.array.order_type_d_);
        }else if(getCurrentId() == -3){
            arrayResRight = getContext().getResources().getStringArray(R.array.order_type_e_);
        }

        // Both views use black text. The open drop-down also marks the row at mSelectedIndex with
        // the accent color.
        adapterRight = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_type_1, arrayResRight) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final View view = super.getView(position, convertView, parent);
                final TextView textView = (TextView) view;
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final View view = super.getDropDownView(position, convertView, parent);

                final TextView textView = (TextView) view;
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

                if (position == mSelectedIndex) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_product_detail_rating));
                }
                return view;
            }
        };
        adapterRight.setDropDownViewResource(R.layout.spinner_dropdown_item_type_1);

        spinner_right.setAdapter(adapterRight);
        // Selects index 0 without animation, before the listener is attached.
        spinner_right.setSelection(0, false);

        spinner_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before the blockLoad check, so the drop-down highlight follows even a
                // blocked selection.
                mSelectedIndex = position;
                // setSelected sets blockLoad so the selection event caused by its own setSelection
                // only records the index and skips a reload. The flag is set only when the index
                // changes, because the Spinner fires no event for an index already selected.
                if (blockLoad) {
                    blockLoad = false;
                    return;
                }

                // Each category id maps spinner positions to order keys. load runs with
                // first=false and isSpinnerSelected=true, so the list is trimmed back to its title
                // and spinner rows and the adapter scrolls to the top. order is assigned after
                // load is called, but load uses its argument, so the request already carries the
                // new key.
                if (getCurrentId() == 110) { // TYPE_A_ OrderType.recommend_desc,OrderType.price_asc,OrderType.price_desc
                    if (position == 0) { // 추천순
                        load("recommend_desc", false, true);
                        StoreFrag.this.order = "recommend_desc";
                    } else if (position == 1) { // 낮은가격순
                        load("price_asc", false, true);
                        StoreFrag.this.order = "price_asc";
                    } else if (position == 2) {  // 높은 가격순
                        load("price_desc", false, true);
                        StoreFrag.this.order = "price_desc";
                    }

                    // Reports the change with isLoad true; every call in this listener passes
                    // true.
                    if(onSetSpinnerItem!= null) onSetSpinnerItem.onSetSpinnerItem(getCurrentId(), position, true);

                    // A new HidingScrollListener replaces the old one, so paging restarts for the
                    // new sort. The last-item tracker that init adds is added back after
                    // clearOnScrollListeners.
                    initOnScrollListener(); // pagination 콜 재설정.

                } else if (getCurrentId() == 11) { // TYPE_B_   OrderType.recommend_desc,OrderType.end_asc,OrderType.price_asc,OrderType.price_desc
                    if (position == 0) { // 추천순
                        load("recommend_desc", false, true);
                        StoreFrag.this.order = "recommend_desc";
                    } else if (position == 1) { // 마감임박
                        load("end_asc", false, true);
                        StoreFrag.this.order = "end_asc";
                    } else if (position == 2) {  // 낮은가격순
                        load("price_asc", false, true);
                        StoreFrag.this.order = "price_asc";
                    } else if (position == 3) {  // 높은가격순
                        load("price_desc", false, true);
                        StoreFrag.this.order = "price_desc";
                    }

                    if(onSetSpinnerItem!= null) onSetSpinnerItem.onSetSpinnerItem(getCurrentId(), position, true);
                    initOnScrollListener(); // pagination 콜 재설정.

                } else if(getCurrentId() == 34){ // OrderType.recommend_desc,OrderType.price_asc,OrderType.price_desc
                    if (position == 0) { // 추천순
                        load("recommend_desc", false, true);
                        StoreFrag.this.order = "recommend_desc";
                    } else if (position == 1) { // 낮은가격순
                        load("price_asc", false, true);
                        StoreFrag.this.order = "price_asc";
                    } else if (position == 2) {  // 높은 가격순
                        load("price_desc", false, true);
                        StoreFrag.this.order = "price_desc";
                    }
                    if(onSetSpinnerItem!= null) onSetSpinnerItem.onSetSpinnerItem(getCurrentId(), position, true);
                    initOnScrollListener(); // pagination 콜 재설정.
                }else if(getCurrentId() == 32) { // TYPE_D_,  OrderType.publish_asc,OrderType.price_asc,OrderType.price_desc
                    if (position == 0) { // 신상품순
                        load("publish_asc", false, true);
                        StoreFrag.this.order = "publish_asc";
                    } else if (position == 1) { // 낮은가격순
                        load("price_asc", false, true);
                        StoreFrag.this.order = "price_asc";
                    } else if (position == 2) {  // 높은가격순
                        load("price_desc", false, true);
                        StoreFrag.this.order = "price_desc";
                    }
                    if(onSetSpinnerItem!= null) onSetSpinnerItem.onSetSpinnerItem(getCurrentId(), position, true);
                    initOnScrollListener(); // pagination 콜 재설정.
                } else if(getCurrentId() == -3){ // TYPE E_
                    if (position == 0) {
                        load("recommend_desc", false, true);
                        StoreFrag.this.order = "recommend_desc";
                    } else if (position == 1) {
                        load("name_asc", false, true);
                        StoreFrag.this.order = "name_asc";
                    }
                    if(onSetSpinnerItem!= null) onSetSpinnerItem.onSetSpinnerItem(getCurrentId(), position, true);
                    initOnScrollListener(); // pagination 콜 재설정.
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the spinner stops a running fling so the list does not keep moving
                    // while the drop-down opens. Returning false lets the spinner still handle the
                    // touch.
                    recycler_view.stopScroll();
                }
                return false;
            }
        });
    }

    /**
     * Fetches the first page for the tab; the request depends on the category id. first and
     * isSpinnerSelected go on to parse or parse_brand, and the -1 and -2 branches do not use them.
     * Ids of 0 and ids below -3 do nothing. Each request goes through APIHelper.enqueueWithRetry
     * with a retry argument of 3, and every failing path reports APIHelper.FAIL.
     */
    public void load(String order, boolean first, boolean isSpinnerSelected) {

        int nCurrentId = getCurrentId();
        if (nCurrentId > 0) {
            showLoading();
            Context context = StoreMain.getStoreMain().getContext();
            // Requests page 0 of the category's products in the given order. The app version is
            // read through StoreMain's context.
            Call<ProductsResult> call = RestClient.getClient().getProductsWithCategory_order(0, nCurrentId, order, Api.getVersion(context),Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    if (response.isSuccessful()) {
                        ProductsResult rootResult = response.body();
                        if (rootResult != null && rootResult.success) {
                            APIHelper.SUCCESS(call);
                            hideLoading();
                            int nCurrentMethodTab = FragmentPagerItem.getPosition(getArguments());
                            // The tab position is stored on each product row as nCurrentMethodTab.
                            // Pages from loadMore pass -1 instead.
                            parse(rootResult.data, first, nCurrentMethodTab, getCurrentId(), isSpinnerSelected);
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<ProductsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        } else if (nCurrentId == -1) {

            // Two chained requests: the "tab" categories first, then the "tag" categories, sent
            // only after the first one succeeds. ContentParser merges both into contentList.
            showLoading();
            // 상위 TAB
            Call<CategoryResult> call = RestClient.getClient().getCategories("tab", Api.getVersion(getContext()),Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                @Override
                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                    if (response.isSuccessful()) {
                        CategoryResult cateTabList = response.body();
                        if (cateTabList != null && cateTabList.success) {
                            APIHelper.SUCCESS(call);
                            // 하위 TAG
                            Call<CategoryResult> call1 = RestClient.getClient().getCategories("tag", Api.getVersion(getContext()),Api.app_market);
                            APIHelper.enqueueWithRetry(call1, 3, new Callback<CategoryResult>() {
                                @Override
                                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                                    if (response.isSuccessful()) {
                                        // hideLoading runs as soon as the second response is
                                        // successful, before its body is checked.
                                        hideLoading();
                                        CategoryResult cateTagList = response.body();
                                        if (cateTagList != null && cateTagList.success) {
                                            APIHelper.SUCCESS(call);
                                            // ContentParser fills contentList and returns a size.
                                            // The adapter gets the list only when that size is
                                            // positive.
                                            int size = ContentParser.instance().loadAllByShopTab(cateTabList.data, cateTagList.data, contentList, getCurrentTitle(), getCurrentSubTitle());
                                            if (size > 0) {
                                                mContentAdapter.setContentElementData(contentList);
                                            }
                                        } else {
                                            APIHelper.FAIL(call);
                                        }
                                    } else {
                                        APIHelper.FAIL(call);
                                    }
                                }

                                @Override
                                public void onFailure(Call<CategoryResult> call, Throwable t) {
                                    APIHelper.FAIL(call);
                                }
                            });
                        } else {
                            APIHelper.FAIL(call);
                            hideLoading();
                        }
                    } else {
                        APIHelper.FAIL(call);
                        hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<CategoryResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });

        } else if (nCurrentId == -2) {

            showLoading();
            // 상위 TAB
            Context context = StoreMain.getStoreMain().getContext();
            String String_firebase_uuid = Api.getUUID(getContext());
            String app_version = Api.getVersion(context);
            // The menu request also sends the platform string, the stored UUID and the app
            // version.
            Call<CategoryResult> call = RestClient.getClient().getCategories("menu", "android", String_firebase_uuid, app_version,Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                @Override
                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                    if (response.isSuccessful()) {
                        CategoryResult cateTabList = response.body();
                        if (cateTabList != null && cateTabList.success) {
                            hideLoading();
                            APIHelper.SUCCESS(call);

                            // ContentParser builds the menu rows into contentList. The adapter is
                            // updated only when the returned size is positive.
                            int size = ContentParser.instance().loadSpecialByShopTab_new(cateTabList.data, contentList, getCurrentTitle(), getCurrentSubTitle(), true);
                            if (size > 0) {
                                mContentAdapter.setContentElementData(contentList);
                            }
                            return;
                        } else {
                            APIHelper.FAIL(call);
                            return;
                        }
                    }
                    // Reached only when the response was unsuccessful. The other paths return
                    // above.
                    APIHelper.FAIL(call);
                }

                @Override
                public void onFailure(Call<CategoryResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                }
            });
        }else if (nCurrentId == -3) { // 브랜드

            showLoading();
            // 상위 TAB
            Context context = StoreMain.getStoreMain().getContext();
            String String_firebase_uuid = Api.getUUID(getContext());
            String app_version = Api.getVersion(context);

            // First brand page: offset 0 and 20 items in the current order. loadMore_brand asks
            // for later pages with the same page size.
            Call<CategoryResult> call = RestClient.getClient().getCategories("brand", "android", 0, 20, order, String_firebase_uuid, app_version,Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
                @Override
                public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                    if (response.isSuccessful()) {
                        CategoryResult cateTabList = response.body();
                        if (cateTabList != null && cateTabList.success) {
                            APIHelper.SUCCESS(call);

                            hideLoading();

                            // parse_brand gets first and isSpinnerSelected. The first load starts
                            // from a fresh header, and a sort change trims the list back to its
                            // header before adding brands.
                            parse_brand(cateTabList.data, contentList, getCurrentTitle(), getCurrentSubTitle(), first, isSpinnerSelected);
                            return;
                        } else {
                            APIHelper.FAIL(call);
                            return;
                        }
                    }
                    APIHelper.FAIL(call);
                }

                @Override
                public void onFailure(Call<CategoryResult> call, Throwable t) {
                    APIHelper.FAIL(call);

                }
            });
        }
    }

    /**
     * Appends one more product page. parse gets clear=false and isSpinnerSelected=false, so
     * existing rows stay and the new pairs go after them. Unlike load, it shows no loading
     * indicator and reads the app version from MainActivity.
     */
    void loadMore(String order, int page) {
        int nCurrentId = getCurrentId();
        if (nCurrentId > 0) {
            Call<ProductsResult> call = RestClient.getClient().getProductsWithCategory_order(page, nCurrentId, order,MainActivity.getActivity().app_version,Api.app_market);
            APIHelper.enqueueWithRetry(call, 3, new Callback<ProductsResult>() {
                @Override
                public void onResponse(Call<ProductsResult> call, Response<ProductsResult> response) {
                    if (response.isSuccessful()) {
                        ProductsResult rootResult = response.body();
                        if (rootResult != null && rootResult.success) {
                            APIHelper.SUCCESS(call);
                            parse(rootResult.data, false, -1, getCurrentId(), false);
                        } else {
                            APIHelper.FAIL(call);
                        }
                    } else {
                        APIHelper.FAIL(call);
                    }
                }

                @Override
                public void onFailure(Call<ProductsResult> call, Throwable t) {
                    APIHelper.FAIL(call);
                }
            });
        }
    }

    /**
     * Appends up to 20 brands starting at offset. ContentParser's loadBrandByShopTab_new builds
     * these rows into contentList, not parse_brand, and the adapter is reset only when the
     * returned size is positive.
     */
    void loadMore_brand(String order, int page, int offset) {
        // 상위 TAB
        Context context = StoreMain.getStoreMain().getContext();
        String String_firebase_uuid = Api.getUUID(getContext());
        String app_version = Api.getVersion(context);
        Call<CategoryResult> call = RestClient.getClient().getCategories("brand", "android", offset, 20, order, String_firebase_uuid, app_version,Api.app_market);
        APIHelper.enqueueWithRetry(call, 3, new Callback<CategoryResult>() {
            @Override
            public void onResponse(Call<CategoryResult> call, Response<CategoryResult> response) {
                if (response.isSuccessful()) {
                    CategoryResult cateTabList = response.body();
                    if (cateTabList != null && cateTabList.success) {
                        APIHelper.SUCCESS(call);

                        int size = ContentParser.instance().loadBrandByShopTab_new(cateTabList.data, contentList, getCurrentTitle(), getCurrentSubTitle(), false, false);
                        if (size > 0) {
                            mContentAdapter.setContentElementData(contentList);
                        }
                        return;
                    } else {
                        APIHelper.FAIL(call);
                        return;
                    }
                }
                APIHelper.FAIL(call);
            }

            @Override
            public void onFailure(Call<CategoryResult> call, Throwable t) {
                APIHelper.FAIL(call);

            }
        });
    }


    /**
     * Turns a product page into adapter rows. With clear, the list is rebuilt as a title row and a
     * spinner row. Otherwise a sort change removes everything after the first two entries, and a
     * plain page is appended. A null or empty page returns before any change, so a sort with no
     * results leaves the old rows on screen.
     */
    void parse(List<Product> productList, boolean clear, int nCurrentMethodTab, int type, boolean isSpinnerSelected) {
        if (productList == null || productList.size() == 0) {
            return; // 값이 없으면 그냥 리턴
        } else {
            if (clear == true) {
                // 상단 타이틀과 스피너 항목
                contentList.clear();

                ContentElementData data_top = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_TOP_TAG);
                data_top.tag = getCurrentSubTitle();
                data_top.title = getCurrentTitle();
                data_top.title_desc = getCurrentSubTitle();
                contentList.add(data_top);

                ContentElementData data_spinner = new ContentElementData(ContentElementData.DataType.TYPE_SPINNER_TYPE_2);
                data_spinner.tabId = type;
                contentList.add(data_spinner);
            } else {

                // 스피너를 터치하여 정렬이 변경된경우..
                if (isSpinnerSelected) {
                    // Keeps the first two entries. A list of 7 shrinks to 2, while lists of 0, 1
                    // or 2 entries stay as they are.
                    while (contentList.size() > 1 && contentList.size() != 2) {
                        contentList.remove(contentList.size() - 1);
                    }
                }
            }


            // Pairs products into rows, each with 1-based positions that count within this page
            // only. Five products give rows (1,2), (3,4) and (5, with no right product).
            for (int index = 0; index < productList.size(); index++) {
                // 상품 2개씩 한 줄로 묶는다
                Product productL = productList.get(index);
                ContentElementData data_p_L = new ContentElementData(ContentElementData.DataType.TYPE_PRODUCT_CATEGORY_ITEM_SHOP_TAB);
                data_p_L.p_indexL = index + 1;
                data_p_L.productL = productL;
                data_p_L.nCurrentMethodTab = nCurrentMethodTab;

                if (index + 1 < productList.size()) { //두번쨰 체크 할 상품이 있다면..
                    index++;
                    Product productR = productList.get(index);
                    data_p_L.p_indexR = index + 1;
                    data_p_L.productR = productR;
                    contentList.add(data_p_L);
                } else { //두번쨰 체크 할 상품이 없다면. 홀수 인것같음.
                    data_p_L.productR = null;
                    contentList.add(data_p_L);
                }

                // A 10 dp white spacer follows every row except the last. For five products, index
                // is 1 and then 3 after the first two rows, so each gets a spacer; it is 4 after
                // the last row, so that row gets none.
                if (index != productList.size() - 1) { // 마지막은 패딩을 넣지 않는다..
                    addLayoutEmptyWithColor(contentList, 10, Color.WHITE);
                }

            }
            // A sort change also scrolls back to the top; other loads keep the scroll position.
            if (isSpinnerSelected) {
                mContentAdapter.setContentElementData_SelectSpinner(contentList);
            } else {
                mContentAdapter.setContentElementData(contentList);
            }

        }
    }

    /**
     * Brand form of parse that always works on the contentList field. title and title_desc fill
     * the header, whose spinner row gets tabId -3. Each call adds a 10 dp white spacer, then one
     * TYPE_SHOP_TAB_BRAND row per category.
     */
    void parse_brand(List<Category> cateDataList, List<ContentElementData> contentList, String title, String title_desc, boolean clear, boolean isSpinnerSelected) {
        if (cateDataList == null || cateDataList.size() == 0) {
            return; // 값이 없으면 그냥 리턴
        } else {

            if (clear == true) {
                // 상단 타이틀과 스피너 항목
                this.contentList.clear();

                ContentElementData data_top = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_TOP_TAG);
                data_top.tag = "defalut";
                data_top.title = title;
                data_top.title_desc = title_desc;
                this.contentList.add(data_top);

                ContentElementData data_spinner = new ContentElementData(ContentElementData.DataType.TYPE_SPINNER_TYPE_2);
                data_spinner.tabId = -3;

                this.contentList.add(data_spinner);
            } else {


                // Same trimming as in parse: only the title and spinner rows remain.
                if (isSpinnerSelected) {
                    while (this.contentList.size() > 1 && this.contentList.size() != 2) {
                        this.contentList.remove(this.contentList.size() - 1);
                    }
                }
            }

            if (cateDataList.size() > 0) {
                addLayoutEmptyWithColor(this.contentList, 10, Color.WHITE);

                for (Category category : cateDataList) {
                    ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_SHOP_TAB_BRAND);
                    data.category = category;
                    this.contentList.add(data);
                }
            }


            if (isSpinnerSelected) {
                mContentAdapter.setContentElementData_SelectSpinner(this.contentList);
            } else {
                mContentAdapter.setContentElementData(this.contentList);
            }


        }
    }

    /**
     * Callback for sort changes, given the category id, the selected position and a load flag.
     */
    public interface OnSetSpinnerItem {
        void onSetSpinnerItem(int nCurrentID, int index, boolean isLoad);
    }

    /**
     * Appends a spacer row whose height is given in dp, not pixels, along with its background
     * color.
     */
    private void addLayoutEmptyWithColor(List<ContentElementData> contentList, int height_dp, int color) {
        ContentElementData data = new ContentElementData(ContentElementData.DataType.TYPE_LAYOUT_EMPTY_WITH_COLOR);
        data.dp = height_dp;
        data.color = color;
        contentList.add(data);
    }


    /**
     * Adapter over a list it does not own: the set calls keep the caller's list. View types are
     * DataType ordinals and are turned back into DataType in the attach and detach callbacks.
     * Creating and binding rows is handed to CommonAdapter, together with this fragment.
     */
    public class NewShopAdapter extends RecyclerView.Adapter<CommonViewHolder> {

        Context context;
        StoreFrag fragment;
        List<ContentElementData> contentList;


        NewShopAdapter(Context context, StoreFrag fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        /**
         * Changes to contentList show only after one of these set calls, which rebind every row.
         */
        void setContentElementData(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();
        }

        /**
         * The variant used for sort changes; after rebinding it jumps to the first row.
         */
        void setContentElementData_SelectSpinner(List<ContentElementData> contentList) {
            this.contentList = contentList;
            notifyDataSetChanged();

            // 최상단으로 올려준다.
            recycler_view.scrollToPosition(0);

        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(layoutView, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            // Asks for a new layout pass after binding, so a reused holder is measured again for
            // its new content.
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView asks only for positions below getItemCount, so contentList is non-null
            // here.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            return contentList == null ? 0 : contentList.size();
        }


        @Override
        public void onViewAttachedToWindow(CommonViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // When the in-list spinner row comes on screen, the floating bar is disabled and made
            // invisible. isVisibleSpinner then makes the touch handler hide the bar rather than
            // show it.
            final ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];
            switch (type) {
                case TYPE_SPINNER_TYPE_2: // 상품 리스트 -
                    spinner_right.setEnabled(false);
                    isVisibleSpinner = true;
                    ll_shop_list_spinner.setAlpha(0);
                    ll_shop_list_spinner.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        @Override
        public void onViewDetachedFromWindow(final CommonViewHolder holder) {
            // Clearing the flag on detach lets a later release after a downward drag show the
            // floating bar again, unless the list end is visible.
            final ContentElementData.DataType type = ContentElementData.DataType.values()[holder.getItemViewType()];

            switch (type) {
                case TYPE_SPINNER_TYPE_2: // 상품 리스트 -
                    isVisibleSpinner = false;
                    break;

            }


        }


    }

    /**
     * Converts dp to pixels with the display density; for example, 10 dp at density 3.0 gives 30
     * px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
