/*
 * Forwards screen-level calls to the page held in the inherited adapter's mLastFragment, but only
 * when that page is a MoreFragment, and moves the inherited pager between pages. Every forwarding
 * method follows the same steps: check mAdapter, type-check mLastFragment, cast, then call the
 * matching MoreFragment method. When any check fails the call does nothing, and the two getters
 * return null. The overridden refresh, share, favorite and setPrevItem run the superclass step
 * first and only then act here. Navigation uses pager directly: setPrevItem switches to the home
 * tab from page 0, gotoMyHome jumps to page 0 on a later message, and gotoBackMore steps back two
 * pages.
 */
package com.bradeno.wifetable.tabs.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.models.ProductOption;
import com.bradeno.wifetable.tabs.common.BaseMain;

import java.util.List;

public class MoreMain extends BaseMain {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded and mView is returned instead, so the super call is
        // what must leave mView filled; otherwise this returns null.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void refresh() {
        // The superclass refresh completes first, and only then is the current page refreshed, if
        // it is a MoreFragment.
        super.refresh();

        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                // instanceof is false for null too, so this check alone decides whether the call
                // reaches a MoreFragment; any other page type ignores the refresh.
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.refresh();
                }
            }
        }
    }

    public void refreshing_morefragment() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.refreshing_view();
                }
            }
        }
    }

    public void refresh_for_ext_more_main() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.refresh_for_top_menu();
                }
            }
        }
    }

    public void refresh_for_ext_more_main_mark() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.refresh_top_menu_for_order_review_mark();
                }
            }
        }
    }

    public void refresh_for_bookmark_pre_list() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.refresh_bookmark_pre_list();
                }
            }
        }
    }

    public void refresh_for_user_head() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.refresh_for_user_head();
                }
            }
        }
    }

    public void refresh_for_order_review_tooltip() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.getMyPageMainTopMenuNew();
                }
            }
        }
    }

    @Override
    public void share() {
        super.share();
        if (mAdapter != null) {
            // No separate null check is needed here because instanceof yields false for a null
            // mLastFragment.
            if (mAdapter.mLastFragment instanceof MoreFragment) {
                MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                moreFragment.share();
            }
        }
    }

    @Override
    public void setPrevItem() {
        super.setPrevItem();
        // The page index is read after the superclass step has run. For example, with the pager on
        // page 0 the call ends by switching MainActivity to the tab tagged home; on page 2 only
        // the superclass step takes effect.
        if (pager.getCurrentItem() == 0) {
            MainActivity mainActivity = MainActivity.getActivity();
            mainActivity.moveTabByTag("home");
        }
    }

    @Override
    public void favorite() {
        super.favorite();
        if (mAdapter != null) {
            if (mAdapter.mLastFragment instanceof MoreFragment) {
                MoreFragment menuFragment = (MoreFragment) mAdapter.mLastFragment;
                menuFragment.favorite();
            }
        }
    }

    public void setMenuVisible(boolean menuVisible) {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.setMenuVisible(menuVisible);
                }
            }
        }
    }

    public void setCountByComment(int commentCount) {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.setCountByComment(commentCount);
                }
            }
        }
    }

    public void setProfileImage(Bitmap bitmap) {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.setProfileImage(bitmap);
                }
            }
        }
    }

    public void scrollToTop(boolean showToolbar) {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.scrollToTop(showToolbar);
                }
            }
        }
    }

    /**
     * Returns null when there is no adapter, no last fragment, or that fragment is not a MoreFragment.
     */
    public Recipe getCurrentRecipe() {
        Recipe result = null;
        if (mAdapter != null) {
            if (mAdapter.mLastFragment instanceof MoreFragment) {
                MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                result = moreFragment.getCurrentRecipe();
            }
        }
        return result;
    }

    public List<ProductOption> getProductOptions() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    return moreFragment.getProductOptions();
                }
            }
        }
        // Reached when there is no adapter, no last fragment, or a last fragment that is not a
        // MoreFragment, so callers must handle a null list.
        return null;
    }

    public void gotoMyHome() {
        // The no-argument Handler attaches to the calling thread's Looper, so this must be called
        // on a thread that has one, such as the main thread.
        Handler ha = new Handler();
        // A 0 ms delay still defers the page change to a later message on that looper, so it
        // happens after the current call and any work already queued.
        ha.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(0);
            }
        }, 0);
    }

    public void gotoBackMore(){
        // The target is the current index minus 2, for example page 4 to page 2; no lower bound is
        // checked here.
        pager.setCurrentItem(pager.getCurrentItem() - 2);
    }

    public void bindEvent() {
        if (mAdapter != null) {
            if (mAdapter.mLastFragment != null) {
                if (mAdapter.mLastFragment instanceof MoreFragment) {
                    MoreFragment moreFragment = (MoreFragment) mAdapter.mLastFragment;
                    moreFragment.bindEvent();
                }
            }
        }
    }

    public int getCurrentItem() {
        // Reads the inherited pager's index directly; unlike the forwarding methods it does not
        // depend on the adapter or its last fragment.
        return pager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
