// Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar), not served by any registry.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars; touching or dragging over it sets a whole-star rating, never below the
 * minimum. Listeners hear every change.
 */
public class ScaleRatingBar extends LinearLayout {
    public interface OnRatingChangeListener { void onRatingChange(ScaleRatingBar ratingBar, float rating); }

    /**
     * Fixed at five stars in this stub, while the library lets the star count be set (numStars).
     */
    private static final int NUM_STARS = 5;

    private float rating, minimumStars;
    private OnRatingChangeListener listener;

    public ScaleRatingBar(Context context) { this(context, null); }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            ImageView star = new ImageView(context);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showRating();
    }

    public float getRating() { return rating; }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) { this.listener = listener; }

    public void setMinimumStars(float minimumStars) {
        this.minimumStars = minimumStars;
        if (rating < minimumStars) setRating(minimumStars);
    }

    public void setRating(float value) {
        value = Math.max(minimumStars, Math.min(NUM_STARS, value));
        if (value == rating) return;
        rating = value;
        showRating();
        if (listener != null) listener.onRatingChange(this, rating);
    }

    private void showRating() {
        for (int i = 0; i < NUM_STARS; i++)
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // This stub rounds up to whole stars, while the library can also step by fractions
            // such as half stars (stepSize); a touch at 0.45 of the width gives 0.45 × 5 = 2.25,
            // raised to 3.
            setRating((float) Math.ceil(event.getX() * NUM_STARS / getWidth()));
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return action == MotionEvent.ACTION_CANCEL;
    }
}
