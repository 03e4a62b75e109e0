/*
 * Relays actions from the home tab host to the adapter's most recent fragment. Each forwarding
 * method checks that mAdapter exists and that mLastFragment is a HomeFragment, and otherwise does
 * nothing or returns null, so getters such as getCurrentRecipe need a null check at the caller.
 * The lifecycle overrides also log a screen view on resume unless Api.Home_isRecipe is set. They
 * also start or pause the fragment's category and video players so playback follows the tab's
 * visibility.
 */
package com.bradeno.wifetable.tabs.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.tabs.common.BaseMain;
import com.bradeno.wifetable.util.FAUtil;

import java.util.List;

/**
 * Tab host that forwards actions to the adapter's last fragment, only when that fragment is a
 * HomeFragment.
 */
public class HomeMain extends BaseMain {

    /**
     * Static and public, so one value is shared by all instances and can be changed from outside;
     * starts as an empty string.
     */
    public static String HomeMainScreen = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds mView; returning it relies on super having set it.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void refresh() {
        // The host's own refresh completes before the fragment's refresh is called.
        super.refresh();
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).refresh();
            }
        }
    }

    @Override
    public void share() {
        super.share();
        // instanceof is false for null, so the separate null check used by the other methods is
        // not needed here.
        if (mAdapter != null && mAdapter.mLastFragment instanceof HomeFragment) {
            ((HomeFragment) mAdapter.mLastFragment).share();
        }
    }

    @Override
    public void favorite() {
        super.favorite();
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).favorite();
            }
        }
    }

    /**
     * With no HomeFragment present, the call is dropped silently.
     */
    public void setMenuVisible(boolean visible) {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).setMenuVisible(visible);
            }
        }
    }

    public void setCountByComment(int count) {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).setCountByComment(count);
            }
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).setProfileImage(bitmap);
            }
        }
    }

    public void scrollToTop(boolean animated) {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).scrollToTop(animated);
            }
        }
    }

    /**
     * Returns null when there is no adapter, no last fragment, or one of another type, so callers
     * cannot tell these cases from a fragment that itself returns null.
     */
    public Recipe getCurrentRecipe() {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                return ((HomeFragment) mAdapter.mLastFragment).getCurrentRecipe();
            }
        }
        return null;
    }

    /**
     * Same null fallback as getCurrentRecipe.
     */
    public List<ProductOption> getProductOptions() {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                return ((HomeFragment) mAdapter.mLastFragment).getProductOptions();
            }
        }
        return null;
    }

    /**
     * Forwarded only to a HomeFragment; otherwise no events are bound.
     */
    public void bindEvent() {
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            if (mAdapter.mLastFragment instanceof HomeFragment) {
                ((HomeFragment) mAdapter.mLastFragment).bindEvent();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Home_isRecipe acts as a one-shot flag: when set, this resume skips the screen-view event
        // and clears the flag, so the next resume logs again.
        if (!Api.Home_isRecipe) {
            FAUtil.getInstance().sendFA_screen_view("홈");
        } else {
            Api.Home_isRecipe = false;
        }
        if (mAdapter != null && mAdapter.mLastFragment != null) {
            // Players start only once the fragment's content list exists; with a null list nothing
            // starts.
            if (mAdapter.mLastFragment instanceof HomeFragment && ((HomeFragment)mAdapter.mLastFragment).getContentList() != null) {
                // Each product holder is checked on its own because either may be absent.
                if (((HomeFragment) mAdapter.mLastFragment).getHomeCategoryProduct() != null)
                    ((HomeFragment) mAdapter.mLastFragment).getHomeCategoryProduct().startExoPlayer();
                if (((HomeFragment) mAdapter.mLastFragment).getHomeVideoProduct() != null)
                    ((HomeFragment) mAdapter.mLastFragment).getHomeVideoProduct().startExoPlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, pausing does not require the content list, so players are paused even
        // if content never loaded.
        if (mAdapter != null && mAdapter.mLastFragment instanceof HomeFragment) {
            if (((HomeFragment) mAdapter.mLastFragment).getHomeCategoryProduct() != null)
                ((HomeFragment) mAdapter.mLastFragment).getHomeCategoryProduct().pauseExoPlayer();
            if (((HomeFragment) mAdapter.mLastFragment).getHomeVideoProduct() != null)
                ((HomeFragment) mAdapter.mLastFragment).getHomeVideoProduct().pauseExoPlayer();
        }
    }
}
