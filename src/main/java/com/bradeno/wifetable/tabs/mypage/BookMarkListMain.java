/*
 * Hosts the bookmark list in R.id.frameLayout and opens recipe details over it on the back stack.
 * A back press pops the top detail. With no detail open, it instead finishes the activity after
 * asking MainActivity to refresh its bookmark preview items.
 */
package com.bradeno.wifetable.tabs.mypage;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradeno.wifetable.MainActivity;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.tabs.recipe.RecipeDetailFragment;

public class BookMarkListMain extends FragmentActivity {
    public int back_stack_count = 0;
    public long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_list_main);
        init();
    }

    private void init() {
        BookMarkListFragment fragment = BookMarkListFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    public void recipeDetailView(String token) {
        // Calls within 900 ms of the last accepted one are dropped, for example a second call 500
        // ms later opens nothing.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 900){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        RecipeDetailFragment fragment = RecipeDetailFragment.newInstance(token, "other");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.common_slide_in, R.anim.common_fade_out, R.anim.common_fade_in, R.anim.common_slide_out);
        // add keeps the list fragment underneath with its loaded items, and addToBackStack lets
        // back remove just the detail.
        fragmentTransaction.add(R.id.frameLayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        back_stack_count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("peavyCount1", String.valueOf(back_stack_count));
        if (back_stack_count == 0) {
            super.onBackPressed();
            MainActivity mainActivity = MainActivity.getActivity();
            mainActivity.refreshFragment_bookmark_pre_items();

            finish();
            // Applies the slide-in-left and slide-out-right transition to this exit in place of
            // the default one.
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else {
            getSupportFragmentManager().popBackStack();
            // popBackStack is asynchronous, so the count read above still includes the entry being
            // popped; it is lowered here so the log shows the count after the pop.
            back_stack_count -= 1;
        }
        Log.d("peavyCount2", String.valueOf(back_stack_count));
    }
}
