/*
 * Base list fragment that inflates fragment_list_3 with an OrientationAwareRecyclerView and search
 * views, binds them with ButterKnife and releases them again in onDestroyView. It keeps the
 * screen's Recipe, fragVal, scroll distance and contentList; subclasses override doRefresh and
 * hideRefresh, and server_error_retry routes its retry button into doRefresh. Toolbar changes go
 * to MainActivity.getActivity(), and onToolbarUpdated shows the title only once distance exceeds
 * maxDistance (300dp in pixels). share turns a recipe or kitchen-guide Recipe into a short deep
 * link and passes it to MainActivity.shareLink.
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
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MLAlertDialog;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.OrientationAwareRecyclerView;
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

/**
 * A simple {@link Fragment} subclass.
 */

public class BaseFragment3 extends Fragment {

    /**
     * Set by ButterKnife in onCreateView and reset to null by unbind in onDestroyView, so these
     * are only usable while the view exists.
     */
    @BindView(R.id.recycler_view)               protected OrientationAwareRecyclerView recycler_view;
    @BindView(R.id.layout_user_home_close)      protected LinearLayout layout_user_home_close;
    @BindView(R.id.image_user_home_close)       protected ImageView image_user_home_close;
    @BindView(R.id.search_layout)               protected LinearLayout search_layout;
    @BindView(R.id.search_input_delete_layout)  protected LinearLayout search_input_delete_layout;
    @BindView(R.id.search_input_back)           protected View search_input_back;
    @BindView(R.id.search_input_edit)           protected EditText search_input_edit;
    @BindView(R.id.search_input_delete_image)   protected ImageView search_input_delete_image;
    @BindView(R.id.search_icon_back)            protected ImageView search_icon_back;
    @BindView(R.id.fragment_list_layout)        protected FrameLayout fragment_list_layout;

    protected View layoutView;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView uses it to null the bound fields. It is
     * null whenever no view is bound.
     */
    private Unbinder unbinder;
    protected Recipe currentRecipe;
    /**
     * Taken from the "val" argument: 1 when there are no arguments, 0 when the key is absent.
     */
    protected int fragVal;
    protected int page;
    protected int date_range = 1;
    protected String kitchen_guide_id;
    /**
     * Must be in pixels to be compared with maxDistance in onToolbarUpdated; it is never written
     * in this class.
     */
    protected float distance = 0;
    /**
     * Filled in onCreate as 300dp in pixels, for example 600 px at density 2.0.
     */
    public float maxDistance = 0;
    protected List<ProductOption> productOptions;
    protected Animation alpha_fade_in;
    protected MLGridLayoutManager layoutManager;

    protected boolean is_favorite = false;
    protected boolean scrollDisabled = false;
    /**
     * Never replaced, only cleared or edited in place, so callers of getContentList share this
     * same list.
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


    /**
     * Returns the OrientationAwareRecyclerView typed as a plain RecyclerView; it is null before
     * onCreateView and after onDestroyView.
     */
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
     * True when the list cannot move further down, which includes content short enough to need no
     * scrolling.
     */
    public boolean isAtBottom(RecyclerView recyclerView) {
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragVal = getArguments() == null ? 1: getArguments().getInt("val");
        // Turns 300dp into pixels for the current screen, the threshold for showing the toolbar
        // title.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layoutView = inflater.inflate(R.layout.fragment_list_3, container, false);
        // Keeps the Unbinder so the bindings can be released when the view is destroyed.
        unbinder = ButterKnife.bind(this, layoutView);

        // Loaded once per fragment instance and reused across view recreations.
        if(alpha_fade_in ==null) {
            alpha_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_fade_in);
        }

        return layoutView;
    }

    /**
     * After this the bound view fields are null, so methods such as showSearchLayout or
     * saveFindString must not run until a new view is created. Clearing layoutView keeps the
     * fragment from holding its old view tree while it has no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second unbind, which would throw IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        layoutView = null;
    }


    public void server_error_retry() {
        // Avoids getString and getActivity on a detached fragment, where getString would throw.
        if (!isAdded()) {
            return;
        }

        // Retry calls doRefresh, which is empty here; it has an effect only in overriding
        // subclasses.
        MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.server_error_retry), () -> doRefresh());
    }

    public void doRefresh() {
        //do nothing here need override!
    }

    public void hideRefresh() {
        //do nothing here need override!
    }

    public void clearViewPool() {
        // Discards recycled ViewHolders so views are rebuilt on the next layout; it is skipped
        // when no view is bound.
        if (recycler_view != null) {
            recycler_view.getRecycledViewPool().clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears Glide's memory cache on each pause, so images are reloaded when the screen
        // resumes.
        Glide.get(getActivity()).clearMemory();
    }

    public void hideToolbar() {
        MainActivity.getActivity().hideToolbar();
    }

    public void showToolbar(boolean animate, Recipe.ContentType contentType) {
        MainActivity.getActivity().showToolbar(animate, contentType);
    }

    /**
     * Ignored when menu or its title is empty. The title shows only when distance is strictly
     * above maxDistance: at 600 px, distance 601 shows it and distance 600 hides it.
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

        // Guard for getType, which assumes currentRecipe is non-null.
        return currentRecipe != null && currentRecipe.getContentType() != null;
    }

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
     * Stops silently when there is no recipe, no thumbnail image, or content that is neither
     * RECIPE_VIEW nor KGUIDE_VIEW.
     */
    public void share() {
        if(currentRecipe ==null)
            return;

        // Stays empty when jsonRecipe is null or lacks "title_img", which makes getString throw,
        // so no link is made.
        String img_url = "";
        try {
            if (currentRecipe.jsonRecipe != null) {
                img_url = Api.getThumbImg(currentRecipe.jsonRecipe.getString("title_img"));
            }
        } catch (JSONException e) { e.printStackTrace(); }

        if(Api.nullOrEmpty(img_url)) return;

        // Recipe links use token as their key and kitchen-guide links use id.
        if(currentRecipe.getContentType() == Recipe.ContentType.RECIPE_VIEW) {
            makeShareDeepLink("recipe", currentRecipe.token, currentRecipe.title, img_url);
        }else if(currentRecipe.getContentType() == Recipe.ContentType.KGUIDE_VIEW) {
            makeShareDeepLink("kguide", currentRecipe.id, currentRecipe.title, img_url);
        }

    }

    private void makeShareDeepLink(final String linkType, final String key, final String title, final String img_url) {

        // Any linkType other than "recipe" takes the kgc path; the web URL gets "?r=app" and is
        // used as the fallback on every platform.
        String url = linkType.equals("recipe") ? "https://www.recipes.example/recipe/" + key : "https://www.recipes.example/kgc/" + key;
        url = url + "?r=app";

        // Key, title and image describe the shared content, with link_type and link stored as
        // metadata for the receiver.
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

        // Runs asynchronously and shares through MainActivity only on success; on error the user
        // sees nothing.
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
     * Empty here because no swipe-refresh view is bound in this class; it has an effect only if a
     * subclass overrides it.
     */
    protected void needRefresh(boolean need) {
    }

    protected void showSearchLayout() {
        search_layout.setVisibility(View.VISIBLE);
    }

    protected void hideSearchLayout() {
        search_layout.setVisibility(View.GONE);
    }

    /**
     * Updates the search field and copies the query onto currentRecipe.findString when a recipe is
     * set.
     */
    protected void saveFindString(String value) {
        search_input_edit.setText(value);
        if(currentRecipe != null)
            currentRecipe.findString = value;
    }

    /**
     * Decodes only the image bounds, without pixel memory. An undecodable file yields -1 from
     * BitmapFactory, and 0 is returned only when an exception is thrown.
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
     * Header-only decode for the height; -1 marks a file BitmapFactory could not read.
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
     * Clears in place so every reference to contentList sees the empty list.
     */
    protected void initData() {
        if (contentList != null && contentList.size() > 0) {
            contentList.clear();
        }
    }

    /**
     * Skips null or empty tokens and changes only the first matching item; the display must be
     * refreshed by the caller.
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
