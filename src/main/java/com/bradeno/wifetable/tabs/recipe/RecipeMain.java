/*
 * Hosts the recipe tab and forwards tab-level actions to the pager's current fragment,
 * mAdapter.mLastFragment. Most forwarding methods first check that the adapter and that fragment
 * exist and that it is a RecipeFragment, then call the matching method on it. The lifecycle hooks
 * walk that fragment's content list to control the auto-scrolling sliders, stopping them shortly
 * after onPause and restarting them four seconds after onResume. recommend_recipe_reset
 * re-requests recommendations for each other-recipe element and swaps a new element into the same
 * list position when the response arrives. setPrevItem steps back from a theme to the home theme,
 * or leaves the tab when home is already selected.
 */
package com.bradeno.wifetable.tabs.recipe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.content.ContentElementData;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.control.RecipeMainOtherRecipeTitle;
import com.bradeno.wifetable.tabs.control.RecipeSlider;
import com.bradeno.wifetable.util.FAUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recipe main tab.
 */
public class RecipeMain extends BaseMain {

    /**
     * Creates the fragment's view.
     * @param inflater Layout inflator.
     * @param container Fragment's view container.
     * @param savedInstanceState Fragment's saved instance state.
     * @return The fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create view
        super.onCreateView(inflater, container, savedInstanceState);

        // Return view
        return mView;
    }

    /**
     * Only a RecipeFragment is refreshed; any other fragment type in mLastFragment is left as it
     * is.
     */
    @Override
    public void refresh() {
        super.refresh();
        if(mAdapter == null)
            return;
        if(mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof RecipeFragment)
                ((RecipeFragment) mAdapter.mLastFragment).refresh();
        }
    }

    @Override
    public void share() {
        super.share();
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment != null) {
            ((RecipeFragment) mAdapter.mLastFragment).share();
        }
    }

    /**
     * Acts only on the first pager page. If the selected theme is already "home", the main
     * activity switches to its home tab. Otherwise the fragment reloads its home content and
     * "home" is recorded as selected, so the next call leaves the tab.
     */
    @Override
    public void setPrevItem() {
        super.setPrevItem();
        if(pager.getCurrentItem() != 0)
        {
            return;
        }

        if(Api.themeResult.getSelectId().equals("home")) {
            MainActivity.getActivity().moveTabByTag("home");
        }
        else
        {
            ((RecipeFragment) mAdapter.mLastFragment).requestHome();
            Api.themeResult.setSelectId("home");
        }
    }

    @Override
    public void favorite() {
        super.favorite();
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment != null) {
            ((RecipeFragment) mAdapter.mLastFragment).favorite();
        }
    }

    /**
     * Forwards the theme id so the current RecipeFragment reloads its content for that theme.
     */
    public void reload(String theme_id)
    {
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment == null)
            return;
        
        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).reload(theme_id);
        }
    }

    public void setMenuVisible(boolean value)
    {
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment == null)
            return;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).setMenuVisible(value);
        }
    }

    /**
     * Forwards the new comment count to the current RecipeFragment so it can show it.
     */
    public void setCountByComment(int value)
    {
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment == null)
            return;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).setCountByComment(value);
        }
    }

    public void setProfileImage(Bitmap image)
    {
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment == null)
            return;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).setProfileImage(image);
        }
    }

    /**
     * The flag is passed through unchanged; the fragment decides how to scroll.
     */
    public void scrollToTop(boolean scrollToTop)
    {
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment == null)
            return;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).scrollToTop(scrollToTop);
        }
    }

    /**
     * Returns -1 while the pager is not available, otherwise the index of the current page.
     */
    public int getCurrentItem()
    {
        int ret = -1;
        if(pager != null)
        {
            ret = pager.getCurrentItem();
        }
        return ret;
    }

    /**
     * Null when no RecipeFragment is current, so callers must handle a null recipe.
     */
    public Recipe getCurrentRecipe()
    {
        Recipe ret = null;
        if(mAdapter == null)
            return ret;

        if(mAdapter.mLastFragment == null)
            return ret;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ret = ((RecipeFragment) mAdapter.mLastFragment).getCurrentRecipe();
        }

        return ret;
    }

    /**
     * Null under the same conditions as getCurrentRecipe, or whatever the current RecipeFragment
     * returns.
     */
    public List<ProductOption> getProductOptions()
    {
        List<ProductOption> ret = null;
        if(mAdapter == null)
            return ret;

        if(mAdapter.mLastFragment == null)
            return ret;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ret = ((RecipeFragment) mAdapter.mLastFragment).getProductOptions();
        }

        return ret;
    }

    /**
     * The category tag is passed as-is to the fragment's exhibition request.
     */
    public void requestTitleWithCategory(String tag)
    {
        if(mAdapter == null)
            return;
    
        if(mAdapter.mLastFragment == null)
            return;
        
        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).requestRecipeExhibition(tag);
        }
    }
    

    public void bindEvent()
    {
        if(mAdapter == null)
            return;

        if(mAdapter.mLastFragment == null)
            return;

        if(mAdapter.mLastFragment instanceof RecipeFragment) {
            ((RecipeFragment) mAdapter.mLastFragment).bindEvent();
        }
    }

    /**
     * Every slider element with a live control gets the bookmark update, so a bookmark change
     * shows in all sliders of the current list.
     */
    public void slider_bookmark_reset(String foundationProductId, boolean value)
    {
        if(mAdapter != null && mAdapter.mLastFragment != null
                && mAdapter.mLastFragment instanceof RecipeFragment
                && ((RecipeFragment) mAdapter.mLastFragment).getContentList() != null)
        {
            for(ContentElementData elementData : ((RecipeFragment) mAdapter.mLastFragment).getContentList()) {
                if(elementData.type == ContentElementData.DataType.TYPE_RECIPE_LIST_SLIDER_2) {
                    if(elementData.baseControl != null) {
                        ((RecipeSlider)elementData.baseControl).resetBookMark(foundationProductId, value);
                    }
                }
            }
        }
    }

    /**
     * Only other-recipe title elements whose control has been created are asked to set their title
     * data again.
     */
    public void refresh_recommend_recipe_title()
    {
        if(mAdapter != null && mAdapter.mLastFragment != null
                && mAdapter.mLastFragment instanceof RecipeFragment
                && ((RecipeFragment) mAdapter.mLastFragment).getContentList() != null) {
            for (ContentElementData elementData : ((RecipeFragment) mAdapter.mLastFragment).getContentList()) {
                if (elementData.type == ContentElementData.DataType.TYPE_RECIPE_MAIN_OTHER_RECIPE_TITLE) {
                    if (elementData.baseControl != null) {
                        ((RecipeMainOtherRecipeTitle) elementData.baseControl).setTitleData();
                    }
                }
            }
        }
    }

    /**
     * Sends one request for each TYPE_RECIPE_MAIN_OTHER_RECIPE element that has a control; each
     * response replaces its element by index in the same list.
     */
    public void recommend_recipe_reset()
    {
        if(mAdapter != null && mAdapter.mLastFragment != null
                && mAdapter.mLastFragment instanceof RecipeFragment
                && ((RecipeFragment) mAdapter.mLastFragment).getContentList() != null)
        {
            List<ContentElementData> contentList = ((RecipeFragment) mAdapter.mLastFragment).getContentList();

            for(int i = 0; i < contentList.size(); i++) {
                ContentElementData elementData = contentList.get(i);

                if (elementData.type == ContentElementData.DataType.TYPE_RECIPE_MAIN_OTHER_RECIPE) {
                    if (elementData.baseControl != null) {
                        UserInfo userInfo = UserInfo.get(getContext());

                        String uuid = MainActivity.getActivity().uuid;
                        String app_version = MainActivity.getActivity().app_version;

                        Call<RecommendResult> reqeust = null;
                        // When the stored user info is valid, the user id and provider are sent
                        // too; otherwise only the device uuid, app version and market identify the
                        // request.
                        if(userInfo.isValid()) {
                            reqeust = RestClient.getClient().getAllRecommend(userInfo.userId, userInfo.provider, uuid, app_version, Api.app_market);
                        }
                        else {
                            reqeust = RestClient.getClient().getAllRecommend(uuid, app_version, Api.app_market);
                        }

                        // The loop index is copied into an effectively final local so the callback
                        // can write back to the same position.
                        int finalI = i;
                        APIHelper.enqueueWithRetry(reqeust, 3, new Callback<RecommendResult>() {
                            @Override
                            public void onResponse(Call<RecommendResult> call, Response<RecommendResult> response) {

                                if(response.isSuccessful()) {
                                    RecommendResult res = response.body();
                                    if(res != null && res.success) {
                                        APIHelper.SUCCESS(call);
                                        // Keep at most four recommended recipes
                                        while (res.data.size() > 4)
                                            res.data.remove(res.data.size() - 1);

                                        // A new element of the same type replaces the old one at
                                        // finalI and carries the shortened list; e.g. six results
                                        // arrive and the first four are kept. The adapter is then
                                        // notified so the row rebinds.
                                        ContentElementData elementData = new ContentElementData(ContentElementData.DataType.TYPE_RECIPE_MAIN_OTHER_RECIPE);
                                        elementData.recomm_recipes = res.data;
                                        contentList.set(finalI, elementData);
                                        ((RecipeFragment) mAdapter.mLastFragment).mContentAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RecommendResult> call, Throwable t) {
                                APIHelper.FAIL(call);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Only sliders whose control, handler and runnable are all set are touched; each one's pending
     * auto-slide is removed 120 ms after the pause rather than at once.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(mAdapter != null && mAdapter.mLastFragment != null
                && mAdapter.mLastFragment instanceof RecipeFragment
                && ((RecipeFragment) mAdapter.mLastFragment).getContentList() != null)
        {
            for(ContentElementData elementData : ((RecipeFragment) mAdapter.mLastFragment).getContentList()) {
                if(elementData.type == ContentElementData.DataType.TYPE_RECIPE_LIST_SLIDER_2) {
                    if(           elementData.baseControl != null
                            && ((RecipeSlider)elementData.baseControl).sliderHandler != null
                            && ((RecipeSlider)elementData.baseControl).sliderRunnable != null)
                    {
                        // Delay before stopping the slider
                        int msDelay = 120;

                        // A new Handler here uses the looper of the calling thread, which is the
                        // main thread for fragment lifecycle calls.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stop the automatic slide
                                ((RecipeSlider)elementData.baseControl).sliderHandler.removeCallbacks(((RecipeSlider)elementData.baseControl).sliderRunnable);
                            }
                        }, msDelay);
                    }
                }
            }
        }
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the recipe tab as active in the shared Api state and logs a screen view each time
        // the tab resumes.
        Api.Home_isRecipe = true;
        FAUtil.getInstance().sendFA_screen_view("레시피");

        if(mAdapter != null && mAdapter.mLastFragment != null
                && mAdapter.mLastFragment instanceof RecipeFragment
                && ((RecipeFragment) mAdapter.mLastFragment).getContentList() != null)
        {
            for(ContentElementData elementData : ((RecipeFragment) mAdapter.mLastFragment).getContentList()) {
                if(elementData.type == ContentElementData.DataType.TYPE_RECIPE_LIST_SLIDER_2) {
                    // Posts each slider's runnable with a 4000 ms delay, so the first automatic
                    // slide comes four seconds after the tab resumes.
                    if(           elementData.baseControl != null
                            && ((RecipeSlider)elementData.baseControl).sliderHandler != null
                            && ((RecipeSlider)elementData.baseControl).sliderRunnable != null)
                    {
                        ((RecipeSlider) elementData.baseControl).sliderHandler.postDelayed(((RecipeSlider) elementData.baseControl).sliderRunnable, 4000L);
                    }
                }
            }
        }
    }
}
