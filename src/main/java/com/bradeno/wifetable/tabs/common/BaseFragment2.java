/*
 * Base list fragment that inflates fragment_list_2 and binds its recycler, swipe-refresh and
 * search views with ButterKnife. It also holds per-screen state: the current Recipe, fragVal,
 * scroll distance and a shared contentList of ContentElementData. Subclasses supply refresh
 * behaviour by overriding doRefresh and hideRefresh, and server_error_retry sends its retry action
 * into doRefresh. Toolbar calls go through the static MainActivity.getActivity(), and
 * onToolbarUpdated compares distance with maxDistance (300dp in pixels, set in onCreate) to show
 * or hide the title. share turns a recipe or kitchen-guide Recipe into a short deep link and
 * passes it to MainActivity.shareLink.
 */
package com.bradeno.wifetable.tabs.common;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.util.MLGridLayoutManager;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */

public class BaseFragment2 extends Fragment {

    /**
     * These fields are set from fragment_list_2 by ButterKnife.bind in onCreateView and are null
     * before that, so any method that touches them needs the view to exist.
     */
    @BindView(R.id.recycler_view)               protected RecyclerView recycler_view;
    @BindView(R.id.swipe_refresh_layout)        protected CustomSwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.layout_user_home_close)      protected LinearLayout layout_user_home_close;
    @BindView(R.id.image_user_home_close)       protected ImageView image_user_home_close;
    @BindView(R.id.search_layout)               protected LinearLayout search_layout;
    @BindView(R.id.search_input_delete_layout)  protected LinearLayout search_input_delete_layout;
    @BindView(R.id.search_input_back)           protected View search_input_back;
    @BindView(R.id.search_input_edit)           protected EditText search_input_edit;
    @BindView(R.id.search_input_delete_image)   protected ImageView search_input_delete_image;
    @BindView(R.id.search_icon_back)            protected ImageView search_icon_back;
    @BindView(R.id.fragment_list_layout)        protected FrameLayout fragment_list_layout;

    /**
     * Root view inflated in onCreateView and returned to the fragment framework.
     */
    protected View layoutView;
    protected Recipe currentRecipe;
    /**
     * Read from the "val" argument in onCreate.
     */
    protected int fragVal;
    protected int page;
    protected int date_range = 1;
    protected String kitchen_guide_id;
    /**
     * Scroll offset compared with maxDistance in onToolbarUpdated, so it must be in pixels like
     * maxDistance; nothing in this class writes it, so it stays 0 unless a subclass updates it.
     */
    protected float distance = 0;
    /**
     * Set in onCreate to 300dp converted to pixels, for example 900 px on a screen with density
     * 3.0.
     */
    public float maxDistance = 0;
    protected List<ProductOption> productOptions;
    protected Animation alpha_fade_in;
    protected MLGridLayoutManager layoutManager;

    protected boolean is_favorite = false;
    protected boolean scrollDisabled = false;
    /**
     * Starts as an empty list and is cleared in place rather than replaced, so a list obtained
     * from getContentList stays the same object that initData and setBookMark work on.
     */
    protected List<ContentElementData> contentList = new ArrayList<>();


    public int getFragVal() {
        return fragVal;
    }
    public Recipe getCurrentRecipe() {
        return currentRecipe;
    }
    public void setCurrentRecipe(Recipe currentRecipe) {
        this.currentRecipe = currentRecipe;
    }


    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    public EditText getSearchInputEdit() {
        return search_input_edit;
    }

    public List<ContentElementData> getContentList() {
        return contentList;
    }



    /**
     * Direction 1 asks whether the view can scroll further down, so this is true both at the real
     * bottom and when all content fits without scrolling.
     */
    public boolean isAtBottom(RecyclerView recyclerView) {
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments fragVal becomes 1; with arguments but no "val" key Bundle.getInt
        // returns 0.
        fragVal = getArguments() == null ? 1: getArguments().getInt("val");
        // Converts 300 density-independent pixels to raw pixels with the current display metrics,
        // giving the scroll threshold for showing the toolbar title.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layoutView = inflater.inflate(R.layout.fragment_list_2, container, false);
        // Fills every @BindView field from the inflated layout; a required id missing from the
        // layout makes this throw.
        ButterKnife.bind(this, layoutView);

        // The animation is loaded only once and reused each time the view is recreated, because
        // the fragment instance lives longer than its view.
        if(alpha_fade_in ==null) {
            alpha_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_fade_in);
        }

        return layoutView;
    }


    public void server_error_retry() {
        // getString needs an attached fragment and would throw otherwise, so a detached fragment
        // skips the dialog.
        if (!isAdded()) {
            return;
        }

        // The retry action calls doRefresh, which does nothing in this class, so retry only
        // reloads in subclasses that override it.
        MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.server_error_retry), () -> doRefresh());
    }

    public void doRefresh() {
        //do nothing here need override!
    }

    public void hideRefresh() {
        //do nothing here need override!
    }

    /**
     * Drops cached ViewHolders so the next layout pass creates fresh ones; the null check covers
     * calls before the view is bound.
     */
    public void clearViewPool() {
        if (recycler_view != null) {
            recycler_view.getRecycledViewPool().clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees Glide's in-memory image cache on every pause, so images are fetched or decoded
        // again when the screen returns.
        Glide.get(getActivity()).clearMemory();
    }

    public void hideToolbar() {
        // Relies on the static MainActivity.getActivity() returning a live activity.
        MainActivity.getActivity().hideToolbar();
    }

    public void showToolbar(boolean animate, Recipe.ContentType contentType) {
        MainActivity.getActivity().showToolbar(animate, contentType);
    }

    /**
     * Does nothing unless menu has a non-empty title. With maxDistance 600, a distance of 650
     * shows the title and a distance of exactly 600 hides it, because the test is strictly
     * greater.
     */
    public void onToolbarUpdated(Recipe menu) {

        if(menu != null && !Api.nullOrEmpty(menu.title)) {
            mainActivity().setToolbarText(menu.title, true);
            if (this.distance > maxDistance) {
                mainActivity().SHOW_TITLE();
            } else {
                mainActivity().HIDE_TITLE();
            }
        }
    }

    protected boolean isSettingPage() {
        return currentRecipe != null && currentRecipe.getContentType() == Recipe.ContentType.SETTING;
    }

    public boolean hasRecipe() {

        // Check this before getType, which reads currentRecipe without a null check.
        return currentRecipe != null && currentRecipe.getContentType() != null;
    }

    /**
     * Precondition: currentRecipe is non-null, otherwise this throws NullPointerException.
     */
    public Recipe.ContentType getType() {
        return currentRecipe.getContentType();
    }

    public void setProductOptions(List<ProductOption> productOptions) {
        this.productOptions = productOptions;
    }

    public List<ProductOption> getProductOptions() {
        return productOptions;
    }

    /**
     * Sharing needs a current recipe and a thumbnail image, and only RECIPE_VIEW or KGUIDE_VIEW
     * content produces a link.
     */
    public void share() {
        if(currentRecipe ==null)
            return;

        // img_url stays empty when jsonRecipe is null or has no "title_img" (getString throws
        // JSONException), and the empty check below then ends the share silently.
        String img_url = "";
        try {
            if (currentRecipe.jsonRecipe != null) {
                img_url = Api.getThumbImg(currentRecipe.jsonRecipe.getString("title_img"));
            }
        } catch (JSONException e) { e.printStackTrace(); }

        if(Api.nullOrEmpty(img_url)) return;

        // Recipes are keyed by token and kitchen guides by id; any other content type shares
        // nothing.
        if(currentRecipe.getContentType() == Recipe.ContentType.RECIPE_VIEW) {
            makeShareDeepLink("recipe", currentRecipe.token, currentRecipe.title, img_url);
        }else if(currentRecipe.getContentType() == Recipe.ContentType.KGUIDE_VIEW) {
            makeShareDeepLink("kguide", currentRecipe.id, currentRecipe.title, img_url);
        }
    }

    /**
     * A linkType of "recipe" selects the recipe web path and any other value selects the kgc path;
     * "?r=app" is appended and the same URL is used as the fallback for desktop, iOS and Android.
     */
    private void makeShareDeepLink(final String linkType, final String key, final String title, final String img_url) {

        String url = linkType.equals("recipe") ? "https://www.recipes.example/recipe/" + key : "https://www.recipes.example/kgc/" + key;
        url = url + "?r=app";

        // The key serves as both canonical identifier and "link" metadata, and the title is used
        // as both title and description.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(key)
                .setTitle(title)
                .setContentDescription(title)
                .setContentImageUrl(img_url)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", linkType)
                .addContentMetadata("link", key);

        LinkProperties lp = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", url)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", url)
                .addControlParameter("$android_url", url);

        // Link creation is asynchronous. The callback shares the short URL through MainActivity
        // only when no error is returned, and otherwise nothing is shown.
        buo.generateShortUrl(getContext(), lp, (shortUrl, error) -> {
            if (error == null) {
                mainActivity().shareLink(shortUrl, title);

                linkType.equals("recipe");
            }
        });
    }

    protected MainActivity mainActivity() {
        return MainActivity.getActivity();
    }

    /**
     * Enables or disables pull-to-refresh; calls made before the view is bound are ignored.
     */
    protected void needRefresh(boolean need) {
        if (swipe_refresh_layout != null) {
            if (need) {
                swipe_refresh_layout.setEnabled(true);
            } else {
                swipe_refresh_layout.setEnabled(false);
            }
        }
    }

    /**
     * Needs the bound view; calling this before onCreateView throws NullPointerException.
     */
    protected void showSearchLayout() {
        search_layout.setVisibility(View.VISIBLE);
    }

    protected void hideSearchLayout() {
        search_layout.setVisibility(View.GONE);
    }

    /**
     * Puts the query into the search field and also stores it on currentRecipe.findString, so the
     * query stays with the recipe.
     */
    protected void saveFindString(String value) {
        search_input_edit.setText(value);
        if(currentRecipe != null)
            currentRecipe.findString = value;
    }

    /**
     * inJustDecodeBounds reads only the image header without allocating pixels. BitmapFactory sets
     * outWidth to -1 for a file it cannot decode, so -1 means unreadable and 0 comes only from a
     * thrown exception.
     */
    protected int getBitmapOfWidth(String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outWidth;
        } catch(Exception e) {
            return 0;
        }
    }

    /**
     * Same header-only decode as getBitmapOfWidth; outHeight is -1 when the file cannot be
     * decoded.
     */
    protected int getBitmapOfHeight(String fileName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outHeight;
        } catch(Exception e) {
            return 0;
        }
    }

    /**
     * Empties the shared list in place so holders of getContentList see it empty.
     */
    protected void initData() {
        if (contentList != null && contentList.size() > 0) {
            contentList.clear();
        }
    }

    /**
     * Empty or null tokens are ignored. Only the first item whose token matches is updated, and no
     * adapter is notified, so the caller must refresh the display.
     */
    public void setBookMark(String token, boolean isBookMark) {
        if (token == null || token.isEmpty()) {
            return;
        }

        for (ContentElementData item : contentList) {
            if (item.token != null && item.token.length() > 0 && item.token.equals(token)) {
                item.is_bookmarked = isBookMark;
                break;
            }
        }
    }

}
