/*
 * Host for the kitchen guide tab that passes actions from the main activity to the page its pager
 * adapter shows last (mAdapter.mLastFragment). Most forwarders first check that the adapter and
 * that fragment exist and that it is a KGuideFragment, then cast and delegate; when the check
 * fails, setters do nothing and getters return null. The overridden actions call the base class
 * before delegating. The class also keeps a list of activities for redirects, which is added to,
 * returned or cleared only while a last fragment exists. Each resume sets a shared Api flag and
 * logs a screen view.
 */
package com.bradeno.wifetable.tabs.kguide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.tabs.control.ProductExoplayer;
import com.bradeno.wifetable.util.FAUtil;

import java.util.ArrayList;
import java.util.List;

public class KGuideMain extends BaseMain {
    List<ProductExoplayer> arr_productExoplayer = new ArrayList<>();
    /**
     * Activities registered through addRedirect_KM; the list itself is handed out by
     * getRedirect_KM and emptied by setClearActivitys.
     */
    List<Activity> activityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates and keeps mView; it is returned here unchanged.
        super.onCreateView(inflater, container, savedInstanceState);
        return this.mView;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The instanceof test keeps the cast from failing when the pager's last page is another
        // fragment type.
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).refresh();
        }
    }

    @Override
    public void share() {
        super.share();
        // Only null is checked here, so the last fragment is taken to be a KGuideFragment.
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null) {
            ((KGuideFragment) this.mAdapter.mLastFragment).share();
        }
    }

    @Override
    public void setPrevItem() {
        super.setPrevItem();
        // Back on the first page: if the category menu is already on "home", the whole app
        // switches to the home tab. Otherwise the fragment reloads its home list and the selection
        // becomes "home", so a second back on page 0 leaves the tab.
        if (this.pager.getCurrentItem() == 0) {
            if (Api.kcategoryMenu.getSelectId().equals("home")) {
                MainActivity.getActivity().moveTabByTag("home");
                return;
            }
            ((KGuideFragment) this.mAdapter.mLastFragment).requestHome();
            Api.kcategoryMenu.setSelectId("home");
        }
    }

    @Override
    public void favorite() {
        super.favorite();
        // As in share, only null is checked before the cast.
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null) {
            ((KGuideFragment) this.mAdapter.mLastFragment).favorite();
        }
    }

    public void setMenuVisible(boolean isMenuVisible) {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).setMenuVisible(isMenuVisible);
        }
    }

    public void setCountByComment(int count) {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).setCountByComment(count);
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).setProfileImage(bitmap);
        }
    }

    public void style_btn_refresh(boolean isShow) {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).style_btn_refresh(isShow);
        }
    }

    public void scrollToTop(boolean isSmooth) {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).scrollToTop(isSmooth);
        }
    }

    /**
     * The category id becomes the theme of a kitchen guide exhibition recipe that the fragment
     * opens next. For example, "12" gives a KGUIDE_EXHIBITION recipe with theme_id "12".
     */
    public void requestTitleWithCategory(String category_id) {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            KGuideFragment fragment = (KGuideFragment) this.mAdapter.mLastFragment;
            Recipe recipe = new Recipe(Recipe.ContentType.KGUIDE_EXHIBITION);
            recipe.theme_id = category_id;
            fragment.setNextItem(recipe);
        }
    }

    public void requestHome() {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).requestHome();
        }
    }

    public Recipe getCurrentRecipe() {
        // Null means that no kitchen guide page is showing, not that the page has no recipe.
        if (this.mAdapter == null || this.mAdapter.mLastFragment == null || !(this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            return null;
        }
        return ((KGuideFragment) this.mAdapter.mLastFragment).getCurrentRecipe();
    }

    public List<ProductOption> getProductOptions() {
        if (this.mAdapter == null || this.mAdapter.mLastFragment == null || !(this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            return null;
        }
        return ((KGuideFragment) this.mAdapter.mLastFragment).getProductOptions();
    }

    public void bindEvent() {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null && (this.mAdapter.mLastFragment instanceof KGuideFragment)) {
            ((KGuideFragment) this.mAdapter.mLastFragment).bindEvent();
        }
    }

    public void addRedirect_KM(Activity addActivity) {
        // If no last fragment exists, the activity is dropped without notice.
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null) {
            this.activityList.add(addActivity);
        }
    }

    public List<Activity> getRedirect_KM() {
        if (this.mAdapter == null || this.mAdapter.mLastFragment == null) {
            return null;
        }
        // Returns the field itself, so callers that change it change this host's list.
        return this.activityList;
    }

    public void setClearActivitys() {
        if (this.mAdapter != null && this.mAdapter.mLastFragment != null) {
            this.activityList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the flag is true again whenever this tab comes back to the
        // front.
        Api.Home_isRecipe = true;
        FAUtil.getInstance().sendFA_screen_view("키친가이드");
    }
}
