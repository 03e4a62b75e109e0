/*
 * Shows recipe step images full screen in a swipeable pager. Callers get the launch Intent from
 * the static getIntent, which stores the steps and the selected URL in static fields that onCreate
 * reads later. onCreate flattens each step's JSON image list into URLs, finds the selected one and
 * hands the list to SamplePagerAdapter. The adapter creates one zoomable PhotoView per page and
 * loads its image with Glide.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.models.RecipeStep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;

public class FullscreenActivity extends FragmentActivity {

    HackyViewPager mViewPager;

    public void close(View v) {
        finish();
    }

    /**
     * Static so the values carry from getIntent to onCreate, and each getIntent call overwrites
     * them. If getIntent was never called, recipeSteps is null and the pager is empty.
     */
    private static List<RecipeStep> recipeSteps;
    private static String select_url;

    public static Intent getIntent(Context context, List<RecipeStep> _recipe_images, String _select_url) {
        recipeSteps = _recipe_images;
        select_url = _select_url;
        return new Intent(context, FullscreenActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_activity);

        mViewPager = (HackyViewPager) findViewById(R.id.hacky_page);
        int now_select_index = 0;

        ArrayList<String> recipe_images = new ArrayList<>();

        try {
            if (recipeSteps != null) {
                for (int i = 0; i < recipeSteps.size(); i++) {
                    // Each step's imgs is a JSON array of strings, and every entry goes through
                    // Api.getImg. Example: steps with 2 and 3 images yield five pages in step
                    // order.
                    JSONArray imgs = new JSONArray(recipeSteps.get(i).imgs);
                    for (int j = 0; j < imgs.length(); j++) {
                        String url = imgs.getString(j);
                        recipe_images.add(Api.getImg(url));
                    }
                }
            }

            for (int i = 0; i < recipe_images.size(); i++) {
                // select_url must equal the Api.getImg form of an entry, and with no match the
                // pager opens at page 0. In the example above, the second image of the second step
                // is index 3.
                if (recipe_images.get(i).equals(select_url)) {
                    now_select_index = i;
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mViewPager.setAdapter(new SamplePagerAdapter(recipe_images, this));

        mViewPager.setCurrentItem(now_select_index);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    static class SamplePagerAdapter extends PagerAdapter {

        ArrayList<String> urls;
        Context context;

        public SamplePagerAdapter(ArrayList<String> _urls, Context context) {
            this.urls = _urls;
            this.context = context;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Glide.with(context)
                    .load(urls.get(position))
                    .into(photoView);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }
    }

}
