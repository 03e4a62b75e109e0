/*
 * Shows one recipe's detail screen. It reads a recipe token and an entry location from the
 * fragment arguments and inflates its layout only once per instance. It sets up a full-width list
 * with sticky step headers, then fetches the recipe as a member or as a guest. ContentParser turns
 * the response into contentList, which goes to RecipeDetailAdapter. That adapter hands view
 * creation and binding to the shared CommonAdapter and registers itself as that singleton's event
 * listener until onDestroy. Scroll listeners fade the toolbar in and reveal the title, while the
 * summary, comment and share buttons wait for jsonRecipe and recipeView, which only a successful
 * load sets.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.HidingScrollListener;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.OrientationAwareRecyclerView;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.RedirectActivity;
import com.bradeno.wifetable.YoutubeChromeClient;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.content.ContentParser;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.Address;
import com.bradeno.wifetable.models.RecipeView;
import com.bradeno.wifetable.models.RecipeViewResult;
import com.bradeno.wifetable.models.Result;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.slider.Indicator;
import com.bradeno.wifetable.slider.Indicator_store;
import com.bradeno.wifetable.tabs.common.CommonAdapter;
import com.bradeno.wifetable.tabs.common.CommonViewHolder;
import com.bradeno.wifetable.tabs.control.ProductRecommendRecycler;
import com.bradeno.wifetable.ui.WebImageView;
import com.bradeno.wifetable.ui.YoutubePlayerView;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.bradeno.wifetable.util.NetworkUtil;
import com.bradeno.wifetable.util.RecipeTimer;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeDetailFragment extends Fragment {

    private Context mContext;
    private View view;

    /**
     * Read from the arguments; Bundle.getInt yields 0 when the first factory was used. It is only
     * sent, as a string, with user events when location is "styles_content".
     */
    private int style_content_id;
    /**
     * Recipe key sent in the view request and the "recipe" event, and written back into the
     * response data before it is serialized.
     */
    private String token;
    /**
     * Running sum of dy, read before the current dy is added, so the switch to an opaque toolbar
     * lags one scroll event behind.
     */
    private float distance = 0;
    /**
     * Threshold in pixels, converted from 300dp in onCreate; on a screen with density 3 it is 900.
     */
    private float maxDistance = 0;
    /**
     * Replaced by the argument value; the equals calls in init, load and setUsers_events need it
     * to be non-null.
     */
    private String location = "default";
    private View toolbarBg;
    private TextView toolbarTitle;
    private RecipeDetailAdapter mContentAdapter;
    private RecipeView recipeView;
    /**
     * Filled by ContentParser in load and handed to the adapter by reference, so the adapter and
     * refreshRecommTitle see the same list.
     */
    private List<ContentElementData> contentList = new ArrayList<>();
    /**
     * Set in init for recipes opened from the home recommendation, and sent with every user event.
     */
    private boolean is_recommended;
    private MLGridLayoutManager layoutManager;
    private OrientationAwareRecyclerView recycler_view;

    /**
     * Toolbar height taken from its layout params and passed to HidingScrollListener.
     */
    private int toolbarHeight;

    /**
     * The "data" object of the serialized response. It stays null until load succeeds, so the
     * summary and share buttons do nothing before that.
     */
    private JSONObject jsonRecipe;

    /**
     * Running sum of vertical scroll used as the alpha numerator; initScroll resets it to 0 when
     * the list is back at the top.
     */
    public int overallYScroll = 0;

    // Use Sticky header library to show the header when the recipe step phases are displayed
    StickyRecyclerHeadersDecoration headersDecor = null;
    /**
     * Removed and cleared by delItemHeader together with the header decoration.
     */
    StickyRecyclerHeadersTouchListener touchListener = null;

    /**
     * The arguments are read back in onCreate; with this factory style_content_id becomes 0.
     */
    public static RecipeDetailFragment newInstance(String token, String location) {
        RecipeDetailFragment fragment = new RecipeDetailFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for content opened from a style list; the id ends up in the "styles_content" user
     * event.
     */
    public static RecipeDetailFragment newInstance(String token, String location, int styleContentId) {
        RecipeDetailFragment fragment = new RecipeDetailFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString("location", location);
        args.putInt("style_content_id", styleContentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, token stays null and location keeps "default".
        if (getArguments() != null) {
            token = getArguments().getString("token");
            location = getArguments().getString("location");
            style_content_id = getArguments().getInt("style_content_id");
            Log.d("devLocation", location);
            Log.d("devStyleId", String.valueOf(style_content_id));
        }
        // Converts 300dp to pixels for the current display, so the fade distance is the same
        // physical length on every density.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView, for example after
        // returning from the back stack, reuses it without a second init or load; onDestroy clears
        // it.
        if (view == null) {
            mContext = getContext();
            view = inflater.inflate(R.layout.recipe_detail_fragment, container, false);
            // init always returns true, so load runs on each fresh inflation.
            if (init(view))
                load();
            // Using the back stack count as translation Z draws a fragment added later above the
            // earlier ones; with 2 entries the view gets Z = 2 pixels.
            int stackHeight = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            // Move the fragment to the front of another fragment
            ViewCompat.setTranslationZ(view, stackHeight);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the shared RecipeTimer that the screen is in the background; onResume clears the
        // flag again.
        RecipeTimer.getInstance().is_background = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the timer singleton to this view, because another screen may have bound it while
        // this one was paused.
        if (view != null && mContext != null)
            RecipeTimer.getInstance().init(mContext, view);
        RecipeTimer.getInstance().is_background = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the listener if it is still this adapter, because a newer fragment's adapter
        // may have replaced it since the constructor registered this one.
        if (CommonAdapter.instance().getEventListener() == mContentAdapter)
            CommonAdapter.instance().setEventListener(null);
        // Dropping the view makes the next onCreateView inflate, init and load from scratch.
        view = null;
    }

    /**
     * Initialize components views
     */
    private boolean init(View v) {
        toolbarBg = v.findViewById(R.id.toolbar_bg);
        toolbarTitle = (TextView) v.findViewById(R.id.title);

        // The lookup returns 2 for every position, so each item takes the whole row and the grid
        // acts as a single column.
        layoutManager = new MLGridLayoutManager(getActivity(), 2);  // 2 spans
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2; // full width
            }
        });

        recycler_view = (OrientationAwareRecyclerView) v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setOverScrollMode(View.OVER_SCROLL_NEVER);    // Disable the overscroll effect
        mContentAdapter = new RecipeDetailAdapter(mContext, RecipeDetailFragment.this);
        recycler_view.setAdapter(mContentAdapter);
        // The cap applies to view type 0, the DataType with ordinal 0, since getItemViewType
        // returns ordinals.
        recycler_view.getRecycledViewPool().setMaxRecycledViews(0, 10);

        // With no item cache, views scrolled off screen go straight to the pool and are bound
        // again when they return.
        recycler_view.setItemViewCacheSize(0);  // Disable item caching of RecyclerView

        // Set scroll y position to show/hide the header by scroll change
        toolbarHeight = v.findViewById(R.id.toolbar).getLayoutParams().height;

        // The timer singleton is bound to this view's controls; a timer still running from before
        // is restarted, otherwise it is put in its stopped state.
        RecipeTimer.getInstance().init(mContext, v);
        if (RecipeTimer.getInstance().timerIsRunning()) {
            RecipeTimer.getInstance().timerRestart();
        } else {
            RecipeTimer.getInstance().timerStop();
        }

        // Mark recipes opened from the home recommendation
        if (location.equals("recipe_home_recommend")) {
            is_recommended = true;
        }

        // Must come after the adapter is set on recycler_view, since the decoration wraps the
        // adapter.
        addStepHeader();
        // Needs layoutManager and toolbarHeight, both set above.
        toolbarScroll();

        // Go back on pressing back button
        v.findViewById(R.id.btn_back)
                .setOnClickListener(v1 -> getActivity().onBackPressed());

        // Show recipe summary
        v.findViewById(R.id.bottom_navigation_summary).setOnClickListener(v2 -> {
            // The host activity must be a RedirectActivity, or this cast throws.
            if (jsonRecipe != null) {
                ((RedirectActivity) mContext).showSummaryPopup(jsonRecipe);
            }
        });

        // Show recipe comment
        v.findViewById(R.id.bottom_navigation_comment).setOnClickListener(v23 -> {
            // Needs a loaded recipe with a token and a publisher; guests without a valid login get
            // the login screen instead.
            if (recipeView != null && recipeView.token != null && recipeView.publisher != null) {
                if (UserInfo.get(mContext).isValid()) {
                    ((RedirectActivity) mContext).onComment(recipeView.token, String.valueOf(recipeView.publisher.id));
                } else {
                    Api.showLogin(mContext);
                }
            }
        });

        // Show recipe share dialog
        v.findViewById(R.id.bottom_navigation_share).setOnClickListener(v22 -> {
            if (jsonRecipe != null) {
                // recipeView is assigned in the same callback right after jsonRecipe, so it is set
                // whenever jsonRecipe is.
                onShare(jsonRecipe, recipeView.token, recipeView.title, "recipe");
            }
        });
        return true;
    }

    /**
     * Loads the recipe view from the server
     */
    private void load() {
        // While offline, no request is sent; the alert's retry action calls load again.
        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
            MLAlertDialog.showNetworkAlert((Activity) mContext, mContext.getString(R.string.network_error_alert), () -> RecipeDetailFragment.this.load());
            return;
        }

        UserInfo userInfo = UserInfo.get(mContext);
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);

        // Members send provider, user id and access token, and guests only the device uuid and
        // version.
        Call<RecipeViewResult> call = userInfo.isValid()
                ? RestClient.getClient().getRecipeView_member(token, uuid, version, "android", userInfo.provider, userInfo.userId, userInfo.accessToken)
                : RestClient.getClient().getRecipeView_guest(token, uuid, version, "android");

        APIHelper.enqueueWithRetry(call, 3, new Callback<RecipeViewResult>() {
            @Override
            public void onResponse(Call<RecipeViewResult> call, retrofit2.Response<RecipeViewResult> response) {
                if (response.isSuccessful()) {
                    RecipeViewResult result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);
                        // The title is shown as soon as the response arrives, before the content
                        // is parsed.
                        setToolbarTitle(result.data.title);

                        // token and location are written into the data before serializing, so
                        // jsonRecipe carries them for the summary and share code.
                        result.data.token = token;
                        result.data.location = location;
                        setCurrentRecipe(Api.strToJson(new Gson().toJson(result)));
                        recipeView = result.data;

                        // Only when parsing reports success does the list fade in and get passed
                        // to the adapter; otherwise the list stays empty.
                        if (ContentParser.instance().loadRecipeViewData(result, contentList)) {
                            if (mContext != null) {
                                Animation animationFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.common_loading_fade);
                                recycler_view.startAnimation(animationFadeIn);
                            }
                            mContentAdapter.setContentElementData(contentList);
                        }

                        // A recipe opened from the home recommendation makes MainActivity reset
                        // that recommendation.
                        if (location.equals("recipe_home_recommend")) {
                            MainActivity m = MainActivity.getActivity();
                            if (m != null) {
                                Log.d("devRRR", "rr");
                                m.RecipeHomeRecommendRecipeReset();
                            }
                        }
                        String loc = location;
                        // Records a "recipe" click event for this token once the recipe has
                        // loaded.
                        setUsers_events("recipe", token);
                    } else {
                        APIHelper.FAIL(call);
                    }
                } else {
                    APIHelper.FAIL(call);
                    // Shows the HTTP status code together with the request URL.
                    Api.showErrorWithCode(response.code(), response.raw().request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<RecipeViewResult> call, Throwable t) {
                APIHelper.FAIL(call);
            }
        });
    }

    /**
     * Refresh the titles of the recommended product lists
     */
    public void refreshRecommTitle() {
        // Elements that have no control yet are skipped; any other recommendation element's
        // control is cast to ProductRecommendRecycler and its title rebuilt.
        for (ContentElementData elem : contentList) {
            if (elem.type == ContentElementData.DataType.TYPE_RECOMM_PRODUCTS_RECYCLER) {
                if (elem.baseControl != null)
                    ((ProductRecommendRecycler) elem.baseControl).init_container_title();
            }
        }
    }

    /**
     * Events that are used to measure the status of users
     */
    public void setUsers_events(String digit, String event) {
        // Picks one of four calls: member or guest, each with or without the style source. For
        // example, a guest who came from "styles_content" with style id 12 sends "styles_content"
        // and "12" as extra fields.
        String uuid = Api.getUUID(mContext);
        String version = Api.getVersion(mContext);
        UserInfo userInfo = UserInfo.get(mContext);

        Call<Result> call;
        if (userInfo.isValid()) {

            call = location.equals("styles_content")
                    ? RestClient.getClient().setUserEvent_specific(
                    uuid,
                    digit,
                    event,
                    "click",
                    "android",
                    version,
                    is_recommended,
                    userInfo.provider,
                    userInfo.userId,
                    userInfo.accessToken,
                    "styles_content",
                    String.valueOf(style_content_id))
                    : RestClient.getClient().setUserEvent(
                    uuid,
                    digit,
                    event,
                    "click",
                    "android",
                    version,
                    is_recommended,
                    userInfo.provider,
                    userInfo.userId,
                    userInfo.accessToken);
        } else {
            call = location.equals("styles_content")
                    ? RestClient.getClient().setUserEvent_specific(
                    uuid,
                    digit,
                    event,
                    "click",
                    "android",
                    version,
                    is_recommended,
                    "styles_content",
                    String.valueOf(style_content_id))
                    : RestClient.getClient().setUserEvent(
                    uuid,
                    digit,
                    event,
                    "click",
                    "android",
                    version,
                    is_recommended);
        }
        // Only a successful body is reported to APIHelper; HTTP errors and failures are dropped
        // without notice.
        APIHelper.enqueueWithRetry(call, 3, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.success) {
                        APIHelper.SUCCESS(call);

                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
            }
        });
    }

    private void setToolbarTitle(String text) {
        // A null or empty title leaves the current text unchanged.
        if (toolbarTitle != null && !Api.nullOrEmpty(text))
            toolbarTitle.setText(text);
    }

    // Registers the scroll listeners that update the toolbar header
    void toolbarScroll() {
        // Returns quietly when init has not found the list.
        if (recycler_view == null) return;
        // Scroll event to show/hide the header bar at the top
        recycler_view.addOnScrollListener(new HidingScrollListener(layoutManager, toolbarHeight) {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onSetScrollData(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onLoadMore(int currentPage) {
            }

            @Override
            public void onMoved(int distance) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollProc(dy);
            }
        });

        // Reset the scroll state when the list is back at the top
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int offsety = recyclerView.computeVerticalScrollOffset();
                if (offsety == 0) {
                    initScroll();
                }
            }
        });
    }

    private void initScroll() {
        distance = 0;
        overallYScroll = 0;
    }

    // Fades in the toolbar background while scrolling and shows the title once past maxDistance
    private void onScrollProc(int dy) {
        // overallYScroll is updated before the check, but distance only after it.
        overallYScroll += dy;
        // Past maxDistance the title shows and the background is fully opaque white; below it the
        // title hides and the background alpha follows the scroll.
        if (distance > maxDistance) {
            if (toolbarTitle.getVisibility() == View.INVISIBLE)
                toolbarTitle.setVisibility(View.VISIBLE);
            setToolbarColor(false);
        } else {
            if (toolbarTitle.getVisibility() == View.VISIBLE)
                toolbarTitle.setVisibility(View.INVISIBLE);
            setToolbarColor(overallYScroll, maxDistance);
        }
        distance += dy;
    }

    // true : transparent background, false : opaque white background
    public void setToolbarColor(boolean bTransparent) {
        // Within this class only false is passed.
        if (bTransparent)
            toolbarBg.setBackgroundResource(R.color.transparent);
        else {
            toolbarBg.setAlpha(1.0f);
            toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    // Sets the toolbar background alpha from the scroll position
    public void setToolbarColor(int overallYScroll, float maxDistance) {
        // Resets alpha before setting the colour, then uses scroll over distance as alpha; with
        // overallYScroll 450 and maxDistance 900 the alpha is 0.5.
        toolbarBg.setAlpha(1.0f);
        toolbarBg.setBackgroundColor(Color.parseColor("#ffffff"));
        toolbarBg.setAlpha((float) overallYScroll / maxDistance);
    }

    // Adds a sticky step header when the recipe step phase is displayed on the recipe details
    public void addStepHeader() {
        // The null check keeps repeated calls from stacking a second decoration.
        if (headersDecor == null) {
            headersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
            recycler_view.addItemDecoration(headersDecor);
        }
    }

    // Removes the sticky step header decoration and its touch listener
    public void delItemHeader() {
        // Clearing the field lets a later addStepHeader attach a fresh decoration.
        if (headersDecor != null) {
            recycler_view.removeItemDecoration(headersDecor);
            headersDecor = null;
        }

        if (touchListener != null) {
            recycler_view.removeOnItemTouchListener(touchListener);
            touchListener = null;
        }
    }

    public void setCurrentRecipe(JSONObject json) {
        // A JSON without "data", or a failed parse, leaves the previous jsonRecipe in place.
        if (json != null && json.has("data")) {
            try {
                jsonRecipe = json.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onShare(JSONObject json, String token, String title, String type) {
        String strThumb = "";
        if (json == null) {
            return;
        }
        if (json != null) {
            try {
                // The share thumbnail is derived from the recipe's title_img field; a missing
                // field is only logged.
                strThumb = Api.getThumbImg(json.getString("title_img"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no thumbnail, no link is made and nothing is shared.
        if (Api.nullOrEmpty(strThumb)) {
            return;
        }
        makeShareDeepLink(type, token, title, strThumb);
    }

    private void makeShareDeepLink(String type, String number, String title, String image) {
        String shareUrl;
        // Type "recipe" gets the recipe web path and any other type the other path, followed by
        // the same query parameter.
        if (type.equals("recipe")) {
            shareUrl = "https://www.recipeshare.example/recipe/" + number;
        } else {
            shareUrl = "https://www.recipeshare.example/kgc/" + number;
        }
        shareUrl += "?r=recipeshare";
        // The Branch content object uses the number as its canonical id and keeps the type and
        // number as metadata.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(number)
                .setTitle(title)
                .setContentDescription(title)
                .setContentImageUrl(image)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", type)
                .addContentMetadata("link", number);

        // The web URL is used as the fallback for desktop, iOS and Android, so a device without
        // the app opens the web page.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", shareUrl)
                .addControlParameter("$desktop_url", shareUrl)
                .addControlParameter("$ios_url", shareUrl)
                .addControlParameter("$android_url", shareUrl);

        // The short link comes back asynchronously; on an error nothing is shown to the user.
        branchUniversalObject.generateShortUrl(mContext, linkProperties, (String url, BranchError error) -> {
            if (error == null) {
                Log.d("devSHARE", url);
                shareLink(url, title);
            }
        });
    }

    // Make a sharing intent to share a link
    public void shareLink(String url, String title) {
        // Sends the link as plain text through a chooser titled with the recipe title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Binds the recipe content through the shared CommonAdapter and also acts as the sticky header
     * source, grouping items by step number.
     */
    public class RecipeDetailAdapter extends  RecyclerView.Adapter<CommonViewHolder> implements StickyRecyclerHeadersAdapter<CommonViewHolder>, CommonAdapter.EventListener{

        Context context;
        RecipeDetailFragment fragment;
        List<ContentElementData> contentList;

        RecipeDetailAdapter(Context ctx, RecipeDetailFragment fragment) {
            this.context = ctx;
            this.fragment = fragment;

            // Registers this adapter as the singleton's only event listener, replacing any earlier
            // one; onDestroy clears it.
            CommonAdapter.instance().setEventListener(this);
        }

        void setContentElementData(List<ContentElementData> list) {
            // Keeps the fragment's own list rather than a copy and redraws everything.
            contentList = list;
            notifyDataSetChanged();
        }

        @Override
        public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // CommonAdapter builds the item view for the given DataType ordinal.
            View view = CommonAdapter.instance().onCreateViewHolder(context, parent, viewType);
            return new CommonViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            // Binding also needs the fragment, so controls can call back into it. requestLayout
            // makes a reused view measure again for its new content.
            CommonAdapter.instance().onBindViewHolder(context, fragment, contentList, holder, position);
            holder.itemView.requestLayout();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are DataType ordinals, so reordering that enum changes the types and the
            // pool cap set in init.
            return contentList.get(position).type.ordinal();
        }

        @Override
        public int getItemCount() {
            // Before the first successful load the list is null and the adapter shows nothing.
            return contentList == null ? 0 : contentList.size();
        }

        /**
         * Most EventListener methods below are empty or return 0, false or null. This screen only
         * uses the listener for binding recipe content.
         */
        @Override
        public int getDeliveryFee() {
            return 0;
        }

        @Override
        public int getFreeFee() {
            return 0;
        }

        @Override
        public boolean getIsShowSoldOut() {
            return false;
        }

        @Override
        public List<Address> getUserAddress() {
            return null;
        }

        @Override
        public void requestSearchTheme(int themeId) {
        }

        @Override
        public void setIsShowSoldOut(boolean isShowSoldOut) {
        }

        @Override
        public void setUserAddress(List<Address> addresses) {
        }

        @Override
        public void setNextItem(Recipe item) {
        }

        @Override
        public void setRefreshItem(String item) {
        }

        @Override
        public void setPrevItem() {
        }

        @Override
        public Recipe getCurrentRecipe() {
            return null;
        }

        @Override
        public void setMonthItem(int item) {
        }

        @Override
        public Recipe.ContentType getCurrentType() {
            return null;
        }

        @Override
        public boolean hasUserAddress() {
            return false;
        }

        @Override
        public void requestTitleWithCategory(final int categoryId) {
        }

        @Override
        public void setVisibleProductDetail(String productId, int title_img_color) {
        }

        @Override
        public void setExhibitionSort(int mode) {
        }


        @Override
        public void setIsVimeo(boolean isVimeo) {
        }

        @Override
        public boolean getIsVimeo() {
            return false;
        }

        @Override
        public void reloadCards() {

        }

        @Override
        public void onClickOrderShipping(int cost) {
        }

        @Override
        public void setTitleImgColor(int titleImgColor) {
        }

        @Override
        public int getTitleImgColor() {
            return 0;
        }

        @Override
        public List<ContentElementData> getContentList() {
            // Returns null rather than the adapter's own list.
            return null;
        }

        @Override
        public void reloadReviewList(int type, int productId, String productName, String productImg, int mParam2, boolean isVimeo) {
        }

        @Override
        public void reloadMyReviewList(String productImg, boolean isVimeo) {

        }

        @Override
        public void setIndicator(Indicator indicator) {
        }

        @Override
        public void setIndicator_store(Indicator_store indicator_store) {
        }

        @Override
        public void setUserImgView(WebImageView userImgView) {
        }

        @Override
        public WebImageView getUserImgView() {
            return null;
        }

        @Override
        public void stopScroll() {
        }

        @Override
        public EditText getSearchInputEdit() {
            return null;
        }

        @Override
        public void setYoutubeChromeClient(YoutubeChromeClient client) {
        }


        @Override
        public YoutubeChromeClient getYoutubeChromeClient() {
            return null;
        }

        @Override
        public void setYoutubePlayerView(YoutubePlayerView youTubePlayerView, String playerId, Context context) {

        }

        /////////////////////////////////// StickyRecyclerHeadersAdapter /////////////////////////////////////////////////

        /**
         * Returns the recipe step number of the item at {@code position}, used to group items under a sticky header.
         *
         * @param position the adapter position of the item for which we want the header id
         * @return the header id, or -1 when there is no item
         */
        @Override
        public long getHeaderId(int position) {
            if (contentList == null) return -1;
            else {
                if (contentList.size() == 0) return -1;
                else {
                    // Consecutive items with the same nStep share one header; items with steps 1,
                    // 1, 2 give two headers.
                    if (position < contentList.size())
                        return contentList.get(position).nStep;
                    else
                        return -1;
                }
            }
        }

        /**
         * Creates the view holder of a recipe step header.
         *
         * @param parent the header view's parent, a RecyclerView
         * @return a view holder for the created view
         */
        @Override
        public CommonViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Every header uses the step header layout and the TYPE_RECIPE_VIEW_STEP_HEADER
            // ordinal as its type.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_step_header, parent, false);
            return new CommonViewHolder(view, ContentElementData.DataType.TYPE_RECIPE_VIEW_STEP_HEADER.ordinal());
        }

        /**
         * Binds the step title to a header view.
         *
         * @param holder the view holder whose contents need to be updated
         * @param position the adapter position of the item the header belongs to
         */
        @Override
        public void onBindHeaderViewHolder(CommonViewHolder holder, int position) {
            View view = holder.itemView;
            TextView txv = view.findViewById(R.id.recipe_view_step_title);
            if (txv != null) {
                // The position is bounds-checked so an outdated header position leaves the text
                // unchanged.
                if (position < contentList.size())
                    txv.setText(contentList.get(position).title);
            }
            // A white background hides the items that scroll underneath the sticky header.
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }
}
