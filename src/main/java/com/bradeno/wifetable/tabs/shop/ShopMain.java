/*
 * A shop tab container that forwards actions to the fragment its pager adapter showed last. Each
 * forwarding method first checks that the adapter and its last fragment exist and that the
 * fragment is a ShopFragment. If any check fails, the method does nothing or returns null.
 * setPrevItem also handles going back from the pager's first page, either leaving for the home tab
 * or reloading the shop home.
 */
package com.bradeno.wifetable.tabs.shop;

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

import java.util.List;

public class ShopMain extends BaseMain {
    public ShopMain(){
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView is set by the base onCreateView, which therefore has to run first.
        return mView;
    }

    @Override
    public void share() {
        // The base behaviour runs before the call is forwarded, and it runs even when no
        // ShopFragment is showing.
        super.share();
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment)) return;
        ((ShopFragment)mAdapter.mLastFragment).share();
    }

    @Override
    public void setPrevItem() {
        super.setPrevItem();

        // Only on the pager's first page: if the category menu already selects "home", the app
        // switches to the home tab. Otherwise the shop home is reloaded and the menu selection is
        // set back to "home".
        if(pager.getCurrentItem() == 0){
            if(Api.categoryMenu.getSelectId().equals("home")){
                MainActivity.getActivity().moveTabByTag("home");
            }
            else {
                requestHome(true);
                Api.categoryMenu.setSelectId("home");
            }
        }
    }

    @Override
    public void favorite() {
        super.favorite();
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment)) return;
        ((ShopFragment)mAdapter.mLastFragment).favorite();
    }

    public void setMenuVisible(boolean menuVisible) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).setMenuVisible(menuVisible);
    }

    /**
     * Unlike share and favorite, this does not call the base refresh first.
     */
    @Override
    public void refresh() {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).refresh();
    }

    public void setCountByComment(int count) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).setCountByComment(count);
    }

    public void setProfileImage(Bitmap bitmap) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).setProfileImage(bitmap);
    }

    /**
     * Any earlier sort order on the fragment is overwritten with "recommend_desc" before the
     * brand's products are requested.
     */
    public void requestProductsWithBrand(String mid) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).product_order = "recommend_desc";
        ((ShopFragment)mAdapter.mLastFragment).requestProductsWithBrand(mid);
    }

    /**
     * Like the brand request, this resets the fragment's sort order to "recommend_desc" before
     * requesting the category.
     */
    public void requestTitleWithCategory(String cid) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).product_order = "recommend_desc";
        ((ShopFragment)mAdapter.mLastFragment).requestTitleWithCategory(cid);
    }

    public void scrollToTop(boolean do_reload) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).scrollToTop(do_reload);
    }

    public void requestHome(boolean is_reload) {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).requestHome(is_reload);
    }

    /**
     * Returns null both when no ShopFragment is showing and when the fragment has no current
     * recipe, so a caller cannot tell the two cases apart.
     */
    public Recipe getCurrentRecipe() {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return null;
        return ((ShopFragment)mAdapter.mLastFragment).getCurrentRecipe();
    }

    /**
     * Null here, as with getCurrentRecipe, can mean either that no ShopFragment is showing or that
     * the fragment returned null.
     */
    public List<ProductOption> getProductOptions() {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return null;
        return ((ShopFragment)mAdapter.mLastFragment).getProductOptions();
    }

    public void bindEvent() {
        if(mAdapter == null || mAdapter.mLastFragment == null || !(mAdapter.mLastFragment instanceof ShopFragment))
            return;
        ((ShopFragment)mAdapter.mLastFragment).bindEvent();
    }
}
