/*
 * Drives the first-launch pager from a list that starts empty. The adapter reads images directly,
 * so the pager has no pages and the button stays invisible until the onboarding request fills the
 * list and notifies the adapter. Page changes and the arrival of data both refresh the button
 * label: "다음" before the last page, "시작하기" on it. Every exit path ends in completeOnboarding,
 * which writes the flag and hands over to MainActivity: the button on the last page, an empty or
 * unsuccessful answer, or a network failure.
 */
package com.bradeno.wifetable;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradeno.wifetable.models.CommonImageSet;
import com.bradeno.wifetable.models.CommonImageSetResult;
import com.bradeno.wifetable.rest.APIHelper;
import com.bradeno.wifetable.rest.RestClient;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First-launch screen opened by SplashActivity while pref/is_onboard_open is not set. Pages
 * through the onboarding images of the server; the button on the last page (or any failure to
 * get them) sets the flag and opens MainActivity.
 */
public class OnboardingActivity extends Activity {

    /**
     * Written as true into the "pref" preferences; any code that reads the flag must use this
     * exact string, spelled as it is here.
     */
    private static final String KEY_IS_ONBOARD_OEPN = "is_onboard_open";

    private ViewPager pager;
    private TextView btnNext;
    /**
     * Shared by the click handler, updateButton and the adapter's getCount and instantiateItem;
     * the response callback replaces its contents in one go.
     */
    private final List<CommonImageSet> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        pager = findViewById(R.id.onboarding_pager);
        btnNext = findViewById(R.id.onboarding_next);
        pager.setAdapter(new OnboardingAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton();
            }
        });
        btnNext.setOnClickListener(v -> {
            // With 3 images, positions 0 and 1 advance and position 2 (size - 1) completes. With
            // an empty list the test is 0 < -1, which is false, so a tap would complete at once;
            // the button is invisible in that state.
            if (pager.getCurrentItem() < images.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                completeOnboarding();
            }
        });
        // Hidden so the user cannot tap through an empty pager; a successful answer makes it
        // visible.
        btnNext.setVisibility(View.INVISIBLE);

        requestOnboarding();
    }

    private void requestOnboarding() {
        APIHelper.enqueueWithRetry(RestClient.getClient().call_onboarding(), 3, new Callback<CommonImageSetResult>() {
            @Override
            public void onResponse(Call<CommonImageSetResult> call, Response<CommonImageSetResult> response) {
                CommonImageSetResult result = response.body();
                // A 2xx answer with an empty data list is treated like a failure, so onboarding is
                // skipped rather than showing a blank pager.
                if (response.isSuccessful() && result != null && result.success && result.data != null && !result.data.isEmpty()) {
                    APIHelper.SUCCESS(call);
                    images.clear();
                    images.addAll(result.data);
                    // PagerAdapter does not watch the list, so without this call getCount stays at
                    // 0 and no page is created.
                    pager.getAdapter().notifyDataSetChanged();
                    // Needed here as well, because the page listener is not called for the page
                    // already shown when the data arrives.
                    updateButton();
                    btnNext.setVisibility(View.VISIBLE);
                } else {
                    APIHelper.FAIL(call);
                    // Any unusable answer skips onboarding entirely and goes on to the main
                    // screen.
                    completeOnboarding();
                }
            }

            @Override
            public void onFailure(Call<CommonImageSetResult> call, Throwable t) {
                APIHelper.FAIL(call);
                completeOnboarding();
            }
        });
    }

    private void updateButton() {
        btnNext.setText(pager.getCurrentItem() < images.size() - 1 ? "다음" : "시작하기");
    }

    /**
     * Records that onboarding was shown, so the splash goes to MainActivity from now on.
     */
    private void completeOnboarding() {
        // Guards against a second run, such as a tap on the last page arriving after the screen
        // began closing, which would start MainActivity twice.
        if (isFinishing()) return;
        SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);
        sp.edit().putBoolean(KEY_IS_ONBOARD_OEPN, true).apply();

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
        // Must follow finish() so the fade pair replaces the default closing animation.
        overridePendingTransition(R.anim.activityfadein, R.anim.splashfadeout);
    }

    private class OnboardingAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the ImageView itself, as returned from instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide is bound to the activity, so pending loads stop when it is destroyed.
            Glide.with(OnboardingActivity.this).load(images.get(position).url).into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
