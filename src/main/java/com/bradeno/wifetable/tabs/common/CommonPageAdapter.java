/*
 * Supplies pager pages whose fragment type is picked from the class of the owning main fragment,
 * and keeps a history of recipes opened from it. A caller records the next recipe with setNextItem
 * before the pager moves. setPrimaryItem then reacts to the page change: it pauses image loading,
 * clears video on the old page, loads content into the new page from that recipe or from history,
 * and sets drawer, toolbar and navigation state. It also points CommonAdapter's event listener at
 * the new page's content adapter. Page 0 is the root; reaching it refreshes the main fragment and
 * empties the history.
 */
package com.bradeno.wifetable.tabs.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Recipe;
import com.bradeno.wifetable.tabs.home.HomeFragment;
import com.bradeno.wifetable.tabs.home.HomeMain;
import com.bradeno.wifetable.tabs.kguide.KGuideFragment;
import com.bradeno.wifetable.tabs.kguide.KGuideMain;
import com.bradeno.wifetable.tabs.more.MoreFragment;
import com.bradeno.wifetable.tabs.more.MoreMain;
import com.bradeno.wifetable.tabs.recipe.RecipeFragment;
import com.bradeno.wifetable.tabs.recipe.RecipeMain;
import com.bradeno.wifetable.tabs.shop.ShopFragment;
import com.bradeno.wifetable.tabs.shop.ShopMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonPageAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount always reports this fixed number, so how deep the pager can go is bounded by it.
     */
    private final int ITEMS = 1024;
    /**
     * -1 means no page has been primary yet; setPrimaryItem skips pause and video clearing in that
     * case, and setNextItem uses this value as the point where history is trimmed.
     */
    private int mLastPosition = -1;
    /**
     * Holds the previous primary page until setPrimaryItem replaces it, which is what
     * clearYoutubeView reads.
     */
    public Fragment mLastFragment;

    /**
     * The recipe most recently passed to setNextItem; updateItem shows it on the new page when
     * isNext is set.
     */
    private Recipe recipe = null;
    /**
     * History where index p - 1 holds the recipe for page p. For example, at page 2 with [A, B,
     * C], setNextItem(D, true) trims from index 2 to get [A, B], then appends to get [A, B, D], so
     * page 3 reads D.
     */
    List<Recipe> recipes = new ArrayList<>();
    /**
     * When true, updateItem shows the recorded recipe with cleared data rather than re-showing the
     * history entry.
     */
    boolean isNext = false;

    /**
     * Filled by getItem and emptied by destroyItem, so getFragment returns null for positions
     * whose page is not currently created.
     */
    private HashMap<Integer, Fragment> fragMap = new HashMap<>();
    /**
     * Owning fragment; its concrete class picks the page type, and several helpers cast it to
     * BaseMain.
     */
    private Fragment main;

    CommonPageAdapter(FragmentManager fragmentManager, Fragment fragment) {
        super(fragmentManager);
        main = fragment;
    }

    public Fragment getFragment(int key) {
        return fragMap.get(key);
    }

    /**
     * Must run before the pager moves so that the following setPrimaryItem sees isNext and the new
     * recipe.
     */
    public void setNextItem(Recipe recipe, boolean isHistory) {
        isNext = true;
        this.recipe = recipe;
        if (isHistory) {
            // Trims only after some page has been primary and the history reaches past it,
            // discarding forward entries so the new recipe takes the next slot.
            if (mLastPosition >= 0 && recipes.size() > mLastPosition) {
                recipes.subList(mLastPosition, recipes.size()).clear();
            }
            recipes.add(recipe);
        }
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {
        final Fragment retFrag;

        // The five main types map one to one to their page fragment types, which updateItem's
        // casts rely on.
        if (main instanceof HomeMain) {
            retFrag = HomeFragment.init(position, (HomeMain) main);
        } else if (main instanceof RecipeMain) {
            retFrag = RecipeFragment.init(position, (RecipeMain) main);
        } else if (main instanceof KGuideMain) {
            retFrag = KGuideFragment.init(position, (KGuideMain) main);
        } else if (main instanceof ShopMain) {
            retFrag = ShopFragment.init(position, (ShopMain) main);
        } else if (main instanceof MoreMain) {
            retFrag = MoreFragment.init(position, (MoreMain) main);
        } else {
            // For any other main type a null page is returned and recorded.
            retFrag = null;
        }

        // Any earlier fragment stored at this position is replaced.
        fragMap.put(position, retFrag);

        return retFrag;
    }

    @Override
    public int getCount() {
        return ITEMS;
    }

    /**
     * Updates the activity, navigation and event listener when the current page changes.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int pos, Object object) {
        // The base class handles the primary change first; everything below reacts to it.
        super.setPrimaryItem(container, pos, object);

        final MainActivity mainActivity = mainActivity();
        // Work runs only when the page actually changes, because the pager calls this repeatedly
        // for the same page.
        if (pos != mLastPosition) {
            // Pause image loading and stop video playback of the previous page
            if (mLastPosition >= 0) {
                Glide.with(main.getContext()).pauseRequests();
                clearYoutubeView();
            }

            // mLastFragment still refers to the old page at this point, which clearYoutubeView
            // above depends on, so these assignments must stay after it.
            final Fragment fragment = ((Fragment) object);
            mLastPosition = pos;
            mLastFragment = fragment;
            // Pages not yet attached are left untouched.
            if (fragment.isAdded()) {
                // Pages past 0 are detail pages: navigation is shown, content is loaded through
                // updateItem, and the drawer is locked.
                if (pos > 0) {
                    showNavigation();
                    updateItem(isNext, pos, object);
                    mainActivity.lockDrawer();
                } else {
                    // Page 0 is the root. The drawer stays locked only for the shop page, the
                    // toolbar is reset, the main fragment is refreshed and the history is cleared
                    // so the next navigation starts from an empty list.
                    if (object instanceof ShopFragment) {
                        mainActivity.lockDrawer();
                    } else {
                        mainActivity.unLockDrawer();
                    }
                    mainActivity.showToolbar(false, Recipe.ContentType.RECIPE_MAIN);
                    mainActivity.setToolbarShare(false);
                    mainActivity.checkToolbarMenu();
                    refresh();
                    hideNavigation();
                    clearHistory();
                }
            }
            // Resumed after the new page is set up, pairing with the pause above.
            Glide.with(main.getContext()).resumeRequests();

            // The scroll position is reset only on a forward move, not when returning to a page.
            if (isNext && object instanceof RecipeFragment) {
                ((RecipeFragment) object).initScrollPosition();
            }

            // KGuide pages leave the listener already set, so it still points at the previous
            // page's adapter.
            if (object instanceof HomeFragment) {
                CommonAdapter.instance().setEventListener(((HomeFragment) object).mContentAdapter);
            } else if (object instanceof RecipeFragment) {
                CommonAdapter.instance().setEventListener(((RecipeFragment) object).mContentAdapter);
            } else if (object instanceof KGuideFragment) {

            } else if (object instanceof ShopFragment) {
                CommonAdapter.instance().setEventListener(((ShopFragment) object).mContentAdapter);
            } else if (object instanceof MoreFragment) {
                CommonAdapter.instance().setEventListener(((MoreFragment) object).mContentAdapter);
            }
        }

        // Runs on every call, even when the page is unchanged, so the tab bar appears only on page
        // 0.
        if (pos == 0) {
            MainActivity.getActivity().showTabs();
        } else {
            MainActivity.getActivity().hideTabs();
        }
    }

    /**
     * On a forward move it clears the page and shows the recorded recipe with flag false;
     * otherwise it re-shows history entry pos - 1 with flag true. For example, pos 2 re-shows
     * recipes.get(1). In both cases the bottom buttons follow that recipe's content type.
     */
    private void updateItem(boolean isNext, int pos, Object object) {
        if (main == null) return;
        if (recipes == null) return;
        if (object == null) return;

        if (pos < 0) return;
        // The only caller passes pos > 0, so once size >= pos the read at pos - 1 is in range.
        if (recipes.size() < pos) return;
        Recipe preRecipe = recipes.get(pos - 1);

        // A forward move also needs a non-null history entry at pos - 1; otherwise the page is
        // left unchanged.
        if (preRecipe == null) return;

        if (main instanceof HomeMain) {
            HomeFragment homeFragment = (HomeFragment) object;
            if (isNext) {
                homeFragment.clearData();
                homeFragment.onRecipeUpdated(recipe, false);
                setNavigationButton(recipe.getContentType());
            } else {
                if (recipes.size() > 0) {
                    if (pos < 0) return;
                    homeFragment.onRecipeUpdated(preRecipe, true);
                    setNavigationButton(preRecipe.getContentType());
                }
            }
        } else if (main instanceof RecipeMain) {
            RecipeFragment recipeFragment = (RecipeFragment) object;
            if (isNext) {
                recipeFragment.clearData();
                recipeFragment.onRecipeUpdated(recipe, false);
                setNavigationButton(recipe.getContentType());
            } else {
                if (recipes.size() > 0) {
                    if (pos < 0) return;
                    recipeFragment.onRecipeUpdated(preRecipe, true);
                    setNavigationButton(preRecipe.getContentType());
                }
            }
        } else if (main instanceof KGuideMain) {
            KGuideFragment kGuideFragment = (KGuideFragment) object;
            if (isNext) {
                kGuideFragment.clearData();
                kGuideFragment.onRecipeUpdated(recipe, false);
                setNavigationButton(recipe.getContentType());
            } else {
                if (recipes.size() > 0) {
                    if (pos < 0) return;
                    kGuideFragment.onRecipeUpdated(preRecipe, true);
                    setNavigationButton(preRecipe.getContentType());
                }
            }
        } else if (main instanceof ShopMain) {
            ShopFragment shopFragment = (ShopFragment) object;
            if (isNext) {
                shopFragment.clearData();
                shopFragment.onRecipeUpdated(recipe, false);
                setNavigationButton(recipe.getContentType());
            } else {
                if (recipes.size() > 0) {
                    if (pos < 0) return;
                    shopFragment.onRecipeUpdated(preRecipe, true);
                    setNavigationButton(preRecipe.getContentType());
                }
            }
        } else if (main instanceof MoreMain) {
            MoreFragment moreFragment = (MoreFragment) object;
            if (isNext) {
                moreFragment.clearData();
                moreFragment.onRecipeUpdated(recipe, false);
                setNavigationButton(recipe.getContentType());
            } else {
                if (recipes.size() > 0) {
                    if (pos < 0) return;
                    moreFragment.onRecipeUpdated(preRecipe, true);
                    setNavigationButton(preRecipe.getContentType());
                }
            }
        }
    }

    /**
     * Acts only for Home and Recipe mains, using the page that was primary before the change.
     */
    private void clearYoutubeView() {
        if (main == null) return;

        if (main instanceof HomeMain) {
            HomeFragment homeFragment = (HomeFragment) mLastFragment;
            if (homeFragment != null && homeFragment.mContentAdapter.getYoutubeView() != null) {
                homeFragment.mContentAdapter.clearYoutubeView();
            }
        }

        if (main instanceof RecipeMain) {
            RecipeFragment recipeFragment = (RecipeFragment) mLastFragment;
            if (recipeFragment != null && recipeFragment.mContentAdapter.getYoutubeView() != null) {
                recipeFragment.mContentAdapter.clearYoutubeView();
            }
        }
    }

    /**
     * Shop mains never show the bottom navigation.
     */
    private void showNavigation() {
        if (main == null) return;
        if (main instanceof ShopMain) return;

        ((BaseMain) main).mNavigation.showNavigation();
    }

    private void hideNavigation() {
        if (main == null) return;

        ((BaseMain) main).mNavigation.hideNavigation();
    }

    private void refresh() {
        if (main == null) return;

        ((BaseMain) main).refresh();
    }

    /**
     * RECIPE_VIEW shows summary, comment and share; profile and the three search-data types hide
     * all three; any other type shows only share.
     */
    private void setNavigationButton(Recipe.ContentType type) {
        if (main == null) return;

        View mainView = getMainView();
        if (mainView == null) return;

        if (type == Recipe.ContentType.RECIPE_VIEW) {
            mainView.findViewById(R.id.bottom_navigation_summary).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.bottom_navigation_comment).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.bottom_navigation_share).setVisibility(View.VISIBLE);
        } else if (type == Recipe.ContentType.PUBLISHER_PROFILE) {
            mainView.findViewById(R.id.bottom_navigation_summary).setVisibility(View.GONE);
            mainView.findViewById(R.id.bottom_navigation_comment).setVisibility(View.GONE);
            mainView.findViewById(R.id.bottom_navigation_share).setVisibility(View.GONE);
        } else if (type == Recipe.ContentType.RECIPE_SEARCH_DATA || type == Recipe.ContentType.KGUIDE_SEARCH_DATA || type == Recipe.ContentType.SHOP_SEARCH_DATA) {
            mainView.findViewById(R.id.bottom_navigation_summary).setVisibility(View.GONE);
            mainView.findViewById(R.id.bottom_navigation_comment).setVisibility(View.GONE);
            mainView.findViewById(R.id.bottom_navigation_share).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.bottom_navigation_summary).setVisibility(View.GONE);
            mainView.findViewById(R.id.bottom_navigation_comment).setVisibility(View.GONE);
            mainView.findViewById(R.id.bottom_navigation_share).setVisibility(View.VISIBLE);
        }
    }

    private View getMainView() {
        if (main == null) return null;

        // Returns whatever view the main fragment holds, which may be null before it has one;
        // setNavigationButton checks for that.
        return ((BaseMain) main).mView;
    }

    private void clearHistory() {
        recipes.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        clearData(object);
        fragMap.remove(position);
        Fragment old = ((Fragment) object);
        FragmentManager manager = old.getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(old);
        trans.commitAllowingStateLoss();
        super.destroyItem(container, position, object);
    }

    /**
     * Does nothing for null or for types other than the five page fragments.
     */
    private void clearData(Object object) {
        if (object == null) return;

        if (object instanceof HomeFragment) {
            ((HomeFragment) object).clearData();
        } else if (object instanceof RecipeFragment) {
            ((RecipeFragment) object).clearData();
        } else if (object instanceof KGuideFragment) {
            ((KGuideFragment) object).clearData();
        } else if (object instanceof ShopFragment) {
            ((ShopFragment) object).clearData();
        } else if (object instanceof MoreFragment) {
            ((MoreFragment) object).clearData();
        }
    }

    /**
     * Every use here goes through MainActivity's static accessor, so pages assume that activity is
     * current.
     */
    public MainActivity mainActivity() {
        return MainActivity.getActivity();
    }
}
