/*
 * Base for the list tabs. It inflates the shared list layout, binds its recycler, refresh and
 * search views with ButterKnife, and keeps per-page state such as the current Recipe, the content
 * list and product options. onCreate reads the page value from the arguments and sets a 300 dp
 * threshold, which onToolbarUpdated compares with distance to show or hide the toolbar title.
 * Refresh, error retry and toolbar calls go to doRefresh, an empty hook here, or to the
 * MainActivity instance. share turns the current recipe or kitchen guide into a Branch short link
 * and hands it to the activity.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BaseFragment extends Fragment {

    @BindView(R.id.fragment_list_layout)
    protected FrameLayout fragment_list_layout;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.search_input_edit)
    protected EditText search_input_edit;

    @BindView(R.id.search_input_back)
    protected View search_input_back;

    @BindView(R.id.search_input_delete_layout)
    protected LinearLayout search_input_delete_layout;

    @BindView(R.id.search_input_delete_image)
    protected ImageView search_input_delete_image;

    @BindView(R.id.search_icon_back)
    protected ImageView search_icon_back;

    @BindView(R.id.search_layout)
    protected LinearLayout search_layout;

    @BindView(R.id.layout_user_home_close)
    protected LinearLayout layout_user_home_close;

    @BindView(R.id.image_user_home_close)
    protected ImageView image_user_home_close;

    /**
     * Page value from the "val" argument, or 1 when the fragment has no arguments.
     */
    protected int fragVal;
    protected MLGridLayoutManager layoutManager;
    protected View layoutView;
    protected Recipe currentRecipe;

    protected int date_range = 1;
    protected int page;
    protected String kitchen_guide_id;

    /**
     * Scroll distance compared with maxDistance in onToolbarUpdated; nothing in this class changes
     * it from 0.
     */
    protected float distance = 0;
    public float maxDistance = 0;

    protected boolean is_favorite = false;
    protected List<ProductOption> productOptions;

    protected boolean scrollDisabled = false;
    protected List<ContentElementData> contentList = new ArrayList<>();

    protected Animation alpha_fade_in;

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

    public boolean isAtBottom(RecyclerView recyclerView) {
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            fragVal = getArguments().getInt("val");
        } else {
            fragVal = 1;
        }

        // Converts 300 dp to pixels for the current screen, for example 900 px at density 3.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutView = inflater.inflate(R.layout.fragment_list, container, false);
        // Bound fields stay null until this runs. This method returns null, so the inflated view
        // is reached through layoutView.
        ButterKnife.bind(this, layoutView);

        // Loaded once per fragment instance and reused when the view is recreated.
        if (alpha_fade_in == null) {
            alpha_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_fade_in);
        }

        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops Glide's in-memory image cache whenever the fragment pauses.
        Glide.get(getActivity()).clearMemory();

    }

    protected void initData(){
        if(contentList != null && contentList.size() > 0){
            contentList.clear();
        }
    }

    public void server_error_retry() {
        // getString and getActivity need the fragment to be attached, so a detached fragment shows
        // no alert. The dialog's retry action calls doRefresh.
        if (isAdded()) {
            MLAlertDialog.showNetworkAlert(
                    getActivity(),
                    getString(R.string.server_error_retry),
                    () -> {
                        doRefresh();
                    });
        }
    }

    public void clearViewPool() {
        if (recycler_view != null) {
            recycler_view.getRecycledViewPool().clear();
        }
    }

    /**
     * Empty here, so a retry does nothing unless a subclass overrides it.
     */
    public void doRefresh() {
    }

    public void onToolbarUpdated(Recipe recipe) {
        if (recipe != null && !Api.nullOrEmpty(recipe.title)) {
            mainActivity().setToolbarText(recipe.title, true);
            // Acts only for a recipe with a non-empty title. The title shows only after scrolling
            // past maxDistance, and at exactly the threshold it stays hidden.
            if (distance > maxDistance) {
                mainActivity().SHOW_TITLE();
            } else {
                mainActivity().HIDE_TITLE();
            }
        }
    }

    public void hideRefresh() {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.setRefreshing(false);
        }

    }

    public void hideToolbar() {
        MainActivity.getActivity().hideToolbar();
    }

    public void showToolbar(boolean animation, Recipe.ContentType contentType) {
        MainActivity.getActivity().showToolbar(animation, contentType);
    }

    protected boolean isSettingPage() {
        return currentRecipe != null && (currentRecipe.getContentType() == Recipe.ContentType.SETTING);
    }

    public boolean hasRecipe() {
        return currentRecipe != null && currentRecipe.getContentType() != null;
    }

    /**
     * Unlike hasRecipe, this does not check currentRecipe, so call it only when hasRecipe is true.
     */
    public Recipe.ContentType getType() {
        return currentRecipe.getContentType();
    }


    /**
     * Updates only the first entry whose token matches. A null or empty token, or one with no
     * match, changes nothing.
     */
    public void setBookMark(String token, boolean is_bookmarked) {
        if(token != null && !token.isEmpty()){
            for(ContentElementData data : contentList){
                if(data.token != null && data.token.length() > 0){
                    if(data.token.equals(token)){
                        data.is_bookmarked = is_bookmarked;
                        break;
                    }
                }
            }
        }
    }

    public void setProductOptions(List<ProductOption> productOptions) {
        this.productOptions = productOptions;
    }

    public List<ProductOption> getProductOptions() {
        return this.productOptions;
    }


    /**
     * Returns without sharing when there is no recipe or no thumbnail URL can be built, and a JSON
     * error leaves the URL empty, so that also returns. Recipes link by token and guides by id;
     * other content types are not shared.
     */
    public void share() {
        if(currentRecipe == null) return;
        String img_url = "";
        try {
            if(currentRecipe.jsonRecipe != null)
                img_url = Api.getThumbImg(currentRecipe.jsonRecipe.getString("title_img"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Api.nullOrEmpty(img_url)) return;
        if(currentRecipe.getContentType() == Recipe.ContentType.RECIPE_VIEW){
            makeShareDeepLink("recipe", currentRecipe.token, currentRecipe.title, img_url);
        }
        else if(currentRecipe.getContentType() == Recipe.ContentType.KGUIDE_VIEW){
            makeShareDeepLink("kguide", currentRecipe.id, currentRecipe.title, img_url);
        }
    }

    private void makeShareDeepLink(String type, String id, String title, String img_url) {
        // The fallback web URL joins a type-specific path, the id and a fixed query parameter; any
        // type other than recipe gets the guide path.
        String deep_url = type.equals("recipe") ? "https://www.kitchenapp.example/recipe/" + id : "https://www.kitchenapp.example/kgc/" + id;
        deep_url += "?r=kitchenapp";

        // The id serves as the canonical identifier and as the link metadata value, alongside the
        // type.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(id)
                .setTitle(title)
                .setContentDescription(title)
                .setContentImageUrl(img_url)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", type)
                .addContentMetadata("link", id);

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", deep_url)
                .addControlParameter("$desktop_url", deep_url)
                .addControlParameter("$ios_url", deep_url)
                .addControlParameter("$android_url", deep_url);

        // Link generation is asynchronous. The URL goes to mainActivity().shareLink only when the
        // callback reports no error, and failures are dropped silently.
        branchUniversalObject.generateShortUrl(this.getContext(), linkProperties, (url, error) -> {
            if (error == null) {
                mainActivity().shareLink(url, title);
            }
        });
    }

    protected MainActivity mainActivity() {
        return MainActivity.getActivity();
    }

    /**
     * Enabling or disabling the layout turns pull-to-refresh on or off; a call made before the
     * view is bound is ignored.
     */
    protected void needRefresh(boolean needed) {
        if (swipe_refresh_layout != null) {
            if (needed) {
                swipe_refresh_layout.setEnabled(true);
            } else {
                swipe_refresh_layout.setEnabled(false);
            }
        }

    }

    protected void showSearchLayout() {
        search_layout.setVisibility(View.VISIBLE);
    }

    protected void hideSearchLayout() {
        search_layout.setVisibility(View.GONE);
    }

    /**
     * Shows the query in the search box and also stores it on the current recipe when there is
     * one.
     */
    protected void saveFindString(String find) {
        search_input_edit.setText(find);
        if (currentRecipe != null) {
            currentRecipe.findString = find;
        }
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are allocated; an exception
     * returns 0.
     */
    protected int getBitmapOfWidth(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth;
        } catch(Exception e) {
            return 0;
        }
    }

    /**
     * Uses the same header-only decode as getBitmapOfWidth and returns the height.
     */
    protected int getBitmapOfHeight(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outHeight;
        } catch (Exception e) {
            return 0;
        }
    }

}
