/*
 * Shows a set of recipe steps as swipeable pages and opens on the step the caller chose. getIntent
 * stores the step array and the chosen step in static fields, so it must be called before the
 * activity starts. Those fields are shared by every instance, and the last call wins. onCreate
 * runs initStep, which keeps only entries that have a "num" key and finds the chosen step's
 * position among them. It then hands that filtered array to an inner PagerAdapter that builds one
 * page per step.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.ui.WebImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepViewPager extends FragmentActivity {

    private int sel_index = 0;
    private HackyViewPager mViewPager;
    /**
     * Static rather than an Intent extra, so the value must be set through getIntent before the
     * activity is created; initStep reads it once in onCreate.
     */
    private static JSONObject sel_step;
    private static JSONArray all_steps;
    private StepPagerAdapter mPagerAdapter;
    private JSONArray steps;

    /**
     * The returned Intent carries no extras; the data travels only through the two static fields
     * set here.
     */
    public static Intent getIntent(Context context, JSONArray _steps, JSONObject sel_step) {

        all_steps = _steps;
        StepViewPager.sel_step = sel_step;

        return new Intent(context, StepViewPager.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.step_view_pager);

        initStep();

        mViewPager = findViewById(R.id.pager);

        mPagerAdapter = new StepPagerAdapter();

        mViewPager.setAdapter(mPagerAdapter);

        // Runs after setAdapter so the index falls inside getCount; if no step matched, sel_index
        // is still 0 and the first page shows.
        mViewPager.setCurrentItem(sel_index);

        StepViewPager.this.findViewById(R.id.step_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    // Keeps only the entries that have a step number and finds the index of the selected step
    private void initStep() {

        // With no steps given, steps stays null, getCount returns 0 and the pager is empty.
        if (all_steps == null) return;

        if (steps != null) {

            steps = null;
        }
        steps = new JSONArray();

        for (int i = 0; i < all_steps.length(); i++) {
            try {
                // Positions index into this filtered array, not all_steps: for [intro without num,
                // num "1", num "2"], step "2" ends up at index 1.
                if (all_steps.getJSONObject(i).has("num")) {
                    steps.put(all_steps.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (steps != null && steps.length() > 0) {

            for (int i = 0; i < steps.length(); i++) {
                try {

                    // Numbers are compared as strings and the first match wins; an entry whose num
                    // can't be read throws, is logged and is skipped.
                    if (steps.getJSONObject(i).getString("num").equals(sel_step.getString("num"))) {
                        sel_index = i;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private class StepPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return steps == null ? 0 : steps.length();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            int cur_position = position;

            View v = getLayoutInflater().inflate(R.layout.step_layout, container, false);

            // The PagerAdapter contract requires the page to be added to the container here;
            // destroyItem removes the same view.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            initUI(v, cur_position);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        private void initUI(View v, int position) {

            if (position < 0) return;
            if (v == null) return;
            if (steps == null) return;
            try {

                JSONObject item = steps.getJSONObject(position);

                if (item != null) {

                    // All three keys are read before any view is set, so one missing key throws
                    // and leaves the whole page at its layout defaults.
                    String title = item.getString("title");
                    String imgs = Api.getImg(item.getString("imgs"));
                    String content = item.getString("content");

                    TextView titleText = v.findViewById(R.id.step_layout_title);
                    titleText.setText(title);

                    TextView contentText = v.findViewById(R.id.step_layout_content);
                    contentText.setText(content);

                    WebImageView image = v.findViewById(R.id.step_layout_image);
                    image.loadImage(imgs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
