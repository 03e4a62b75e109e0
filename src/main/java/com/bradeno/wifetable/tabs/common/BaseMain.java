/*
 * Container fragment holding a paging ViewPagerEx whose pages come from CommonPageAdapter, with
 * CommonNavigation wired to the bottom layout. The view is inflated once and reused on later
 * onCreateView calls. Navigation methods post to a Handler, so page changes run after the current
 * work on the looper. Lifecycle callbacks keep the RecipeTimer attached to this view and record
 * whether the app is in the background.
 */
package com.bradeno.wifetable.tabs.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.ui.ViewPagerEx;
import com.bradeno.wifetable.util.RecipeTimer;

public class BaseMain extends Fragment {
    public View mView;

    @BindView(R.id.pager) public ViewPagerEx pager;
    @BindView(R.id.layout_view) public LinearLayout layout_bottom;

    public CommonNavigation mNavigation;
    public CommonPageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls return the same view, so the
        // adapter and navigation are created once per fragment instance.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pager, container, false);
            ButterKnife.bind(this, mView);
            layout_bottom = (LinearLayout) mView.findViewById(R.id.layout_view);
            mAdapter = new CommonPageAdapter(getActivity().getSupportFragmentManager(), this);

            pager.setPagingDisabled();
            pager.setScrollDurationFactor(3.0);
            pager.setAdapter(mAdapter);

            mNavigation = new CommonNavigation(getContext(), this, mView);
            mNavigation.bind();
        }
        if(mView != null) {
            // Runs on every onCreateView: it re-attaches the timer to the view and restarts the
            // timer if it was running, or stops it otherwise.
            RecipeTimer.getInstance().init(getContext(), mView);
            if(RecipeTimer.getInstance().timerIsRunning()) {
                RecipeTimer.getInstance().timerRestart();
            } else {
                RecipeTimer.getInstance().timerStop();
            }
        }
        return mView;
    }

    public void gotoHome() {
        // new Handler() uses the calling thread's looper, so these methods must run on a looper
        // thread such as the main thread. After 240 ms the pager returns to page 0.
        new Handler().postDelayed(() -> {
            pager.setCurrentItem(0);
            MainActivity.getActivity().showToolbar(false, Recipe.ContentType.SHOP_CATEGORY);
        }, 240);
    }

    public void gotoHomeWithOrder() {
        gotoHome();
        // This is posted at the same 240 ms as gotoHome's switch but after it, so it runs after
        // the jump to page 0. It then posts the next page itself. The header click follows at 840
        // ms.
        new Handler().postDelayed(() -> setNextItem(new Recipe(Recipe.ContentType.RECIPE_USER_HOME)), 240);
        new Handler().postDelayed(() -> CommonTab.instance().onClickUserHomeHeader(4), 840);
    }

    public void setNextItem() {
        new Handler().postDelayed(() -> {
            int current_page = pager.getCurrentItem();
            // The recipe of the page now shown becomes the source of the next page, which is then
            // added and scrolled to.
            Recipe r = mAdapter.recipes.get(current_page);

            if(r != null) {
                mAdapter.setNextItem(r, false);
                if(pager != null)
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        },0);
    }

    public void setNextItem(Recipe r) {
        if(r == null)
            return;
        // A recipe without a content type is ignored, so no page is added.
        if(r.getContentType() == null)
            return;
        new Handler().postDelayed(() -> {
            mAdapter.setNextItem(r, true);
            if(pager != null)
                pager.setCurrentItem(pager.getCurrentItem() + 1);
        }, 0);
    }

    public void setRefreshItem() {
        new Handler().postDelayed(() -> {
            if(pager != null)
                pager.setCurrentItem(pager.getCurrentItem());
        },0);
    }

    public void setPrevItem() {
        new Handler().postDelayed(() -> {
            // isNext is cleared before moving back one page.
            mAdapter.isNext = false;
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        },0);
    }

    public HomeFragment getPrevItem() {
        if (pager.getCurrentItem() >  0) {
            // Casts the adapter item to HomeFragment, so this throws ClassCastException if that
            // page holds another fragment type. It returns null on the first page.
            return (HomeFragment)mAdapter.getItem(pager.getCurrentItem() - 1);
        }
        return null;
    }

    public MoreFragment getPrevItem_morefrag() {
        if (pager.getCurrentItem() > 0) {
            return (MoreFragment) mAdapter.getFragment(pager.getCurrentItem() - 1);
        }
        return null;
    }

    public MoreFragment getLastPage() {
        if (pager.getCurrentItem() > 0) {
            // Returns the fragment on the current page, but yields null while the pager is on page
            // 0.
            return (MoreFragment) mAdapter.getFragment(pager.getCurrentItem());
        }
        return null;
    }

    public void refresh() {

    }

    public void favorite() {

    }

    public void share() {

    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.get(getActivity()).clearMemory();
        // Marks the timer as backgrounded, so the timer can tell the screen is not visible.
        RecipeTimer.getInstance().is_background = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mView != null) {
            // mView survives across pause and resume, so the timer is re-attached to the same view
            // before it is marked as foreground.
            RecipeTimer.getInstance().init(getContext(), mView);
        }
        RecipeTimer.getInstance().is_background = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running timer is removed when this fragment is destroyed. A stopped one is left alone.
        if(RecipeTimer.getInstance().timerIsRunning())
            RecipeTimer.getInstance().remove();
    }

}
