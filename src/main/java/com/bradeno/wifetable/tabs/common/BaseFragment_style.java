/*
 * Base fragment for list screens that show a staggered recycler, a search bar and a
 * pull-to-refresh layout. It inflates its layout and binds views by annotation, and keeps the
 * current Recipe, the loaded content list and a scroll distance. Subclasses fill in the refresh
 * hooks. Recipe and kitchen-guide pages are shared through Branch short links built from the
 * current recipe. Toolbar changes are routed through the shared MainActivity.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BaseFragment_style extends Fragment {
    protected View layoutView;
    protected int page;
    protected String kitchen_guide_id;
    protected Animation alpha_fade_in;

    /**
     * Taken from the "val" argument in onCreate; stays 0 until then.
     */
    protected int fragVal;
    protected Recipe currentRecipe;
    protected StaggeredGridLayoutManager layoutManager;
    protected int date_range = 1;
    /**
     * Compared with maxDistance to decide whether the toolbar title shows. This class never
     * changes it, so it stays 0 unless a subclass assigns it.
     */
    protected float distance = 0;
    public float maxDistance = 0;
    protected boolean is_favorite = false;
    protected boolean scrollDisabled = false;
    protected List<ProductOption> productOptions;
    /**
     * Rows of the list; initData clears this same instance instead of replacing it, so references
     * from getContentList stay valid.
     */
    protected List<ContentElementData> contentList = new ArrayList<>();

    @BindView(R.id.recycler_view) protected RecyclerView recycler_view;
    @BindView(R.id.fragment_list_layout) protected FrameLayout fragment_list_layout;
    @BindView(R.id.image_user_home_close) protected ImageView image_user_home_close;
    @BindView(R.id.layout_user_home_close) protected LinearLayout layout_user_home_close;

    @BindView(R.id.btn_style) protected LinearLayout btn_style;

    @BindView(R.id.search_input_edit) protected EditText search_input_edit;
    @BindView(R.id.search_icon_back) protected ImageView search_icon_back;
    @BindView(R.id.search_input_back) protected View search_input_back;
    @BindView(R.id.search_input_delete_layout) protected LinearLayout search_input_delete_layout;
    @BindView(R.id.search_input_delete_image) protected ImageView search_input_delete_image;
    @BindView(R.id.search_layout) protected LinearLayout search_layout;

    @BindView(R.id.swipe_refresh_layout) protected CustomSwipeRefreshLayout swipe_refresh_layout;

    public int getFragVal() {
        return fragVal;
    }
    public Recipe getCurrentRecipe() {
        return currentRecipe;
    }
    public void setCurrentRecipe(final Recipe r) {
        currentRecipe = r;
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
     * Direction 1 means downward, so this is true once the list cannot scroll further down,
     * including when the content fits on screen.
     */
    public boolean isAtBottom(RecyclerView recyclerView) {
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments gives 1. Arguments without a "val" key give 0, the Bundle default.
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        // 300 dp converted to pixels for this screen, so with a density of 2.0 maxDistance becomes
        // 600.
        maxDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.base_fragment_style, container, false);
        // Binding must follow inflation so the @BindView fields point into layoutView; before this
        // they are null.
        ButterKnife.bind(this, layoutView);

        // The animation is loaded once per fragment instance and reused when the view is
        // recreated.
        if (alpha_fade_in == null) {
            alpha_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_fade_in);
        }
        return layoutView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide's memory cache is dropped on every pause, so images are reloaded from disk or
        // network after returning.
        Glide.get(getActivity()).clearMemory();
    }

    public void doRefresh() {}
    protected void needRefresh(boolean refresh) {}
    public void hideRefresh() {}
    public void hideToolbar() {
        MainActivity.getActivity().hideToolbar();
    }
    public void showToolbar(boolean back_visible, Recipe.ContentType home_content_type) {
        MainActivity.getActivity().showToolbar(back_visible, home_content_type);
    }
    protected boolean isSettingPage() {
        // False when no recipe is set, so a null currentRecipe never counts as a settings page.
        return (currentRecipe != null && currentRecipe.getContentType() == Recipe.ContentType.SETTING);
    }
    public boolean hasRecipe() {
        return !(currentRecipe == null || currentRecipe.getContentType() == null);
    }
    public Recipe.ContentType getType() {
        // There is no null check, so callers must check hasRecipe first or risk a
        // NullPointerException.
        return currentRecipe.getContentType();
    }
    public void setProductOptions(List<ProductOption> product_options) {
        productOptions = product_options;
    }
    public List<ProductOption> getProductOptions() {
        return productOptions;
    }

    /**
     * Shares only recipe and kitchen-guide views, and only when a thumbnail URL can be derived
     * from the recipe's "title_img" JSON field.
     */
    public void share() {
        if (currentRecipe == null) return;
        String thumb_img_url = "";
        try {
            // The thumbnail stays empty when jsonRecipe is null or the field read throws. The
            // check below then decides whether to stop before any link is built.
            if (currentRecipe.jsonRecipe != null) {
                thumb_img_url = Api.getThumbImg(currentRecipe.jsonRecipe.getString("title_img"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Api.nullOrEmpty(thumb_img_url)) return;

        // Recipe links are keyed by token and kitchen-guide links by id. Any other content type
        // shares nothing.
        if (currentRecipe.getContentType() == Recipe.ContentType.RECIPE_VIEW) {
            makeShareDeepLink("recipe", currentRecipe.token, currentRecipe.title, thumb_img_url);
        } else if (currentRecipe.getContentType() == Recipe.ContentType.KGUIDE_VIEW) {
            makeShareDeepLink("kguide", currentRecipe.id, currentRecipe.title, thumb_img_url);
        }
    }
    private void makeShareDeepLink(String type, String key, String name, String thumbnail) {
        // The web URL is a fixed base chosen by type with the key appended, then tagged with the
        // r=share query. It serves as the fallback for desktop, iOS, Android and unknown
        // platforms.
        String url = (type.equals("recipe"))? "https://www.recipe-share.example/recipe/" + key: "https://www.recipe-share.example/kgc/" + key;
        url = url + "?r=share";
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(key)
                .setTitle(name)
                .setContentDescription(name)
                .setContentImageUrl(thumbnail)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("link_type", type)
                .addContentMetadata("link", key);

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("App")
                .setFeature("sharing")
                .addControlParameter("$fallback_url", url)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", url)
                .addControlParameter("$android_url", url);

        // Link creation is asynchronous. On success the short URL and title go to
        // MainActivity.shareLink. On error nothing is shown.
        branchUniversalObject.generateShortUrl(getContext(), linkProperties, (shortUrl, error) -> {
            if (error == null){
                mainActivity().shareLink(shortUrl, name);
                type.equals("recipe");
            }
        });
    }
    protected MainActivity mainActivity() {
        return MainActivity.getActivity();
    }
    protected void showSearchLayout() {
        search_layout.setVisibility(View.VISIBLE);
    }
    protected void hideSearchLayout() {
        search_layout.setVisibility(View.GONE);
    }
    protected void saveFindString(String s) {
        search_input_edit.setText(s);
        if(currentRecipe != null) {
            currentRecipe.findString = s;
        }
    }
    /**
     * With inJustDecodeBounds only the image header is read and no pixel memory is allocated. A
     * thrown exception gives 0.
     */
    protected int getBitmapOfWidth(String fileName){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outWidth;
        }catch (Exception e) {
            return 0;
        }
    }
    /**
     * Same header-only read as getBitmapOfWidth, returning the height instead.
     */
    protected int getBitmapOfHeight(String fileName){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outHeight;
        }catch (Exception e) {
            return 0;
        }
    }
    protected void initData() {
        if(contentList != null && contentList.size() > 0) {
            contentList.clear();
        }
    }
    public void server_error_retry() {
        if (isAdded()) {
            // The isAdded guard matters because getActivity and getString need an attached
            // fragment. The retry button calls doRefresh, which does nothing here unless a
            // subclass overrides it.
            MLAlertDialog.showNetworkAlert(getActivity(), getString(R.string.server_error_retry), () -> doRefresh());
        }
    }
    public void clearViewPool() {
        if (recycler_view != null) {
            // recycler_view is null before onCreateView binds it, hence the check.
            recycler_view.getRecycledViewPool().clear();
        }
    }

    public void onToolbarUpdated(Recipe recipe) {
        if(recipe == null || Api.nullOrEmpty(recipe.title))
            return;
        mainActivity().setToolbarText(recipe.title, true);
        // The title is shown once the scroll distance passes maxDistance. For example, with
        // maxDistance 600, a distance of 650 shows it and 600 hides it.
        if (distance > maxDistance) {
            mainActivity().SHOW_TITLE();
        } else {
            mainActivity().HIDE_TITLE();
        }
    }

    public void setBookMark(String token, boolean is_bookmarked) {
        if (token == null || token.isEmpty()) return;
        for (ContentElementData data : contentList) {
            // Only the first row with a matching non-empty token is updated; later duplicates keep
            // their old state.
            if (data.token != null && data.token.length() > 0 && data.token.equals(token)) {
                data.is_bookmarked = is_bookmarked;
                break;
            }
        }
    }

}
