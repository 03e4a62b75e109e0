/*
 * Touch listener that forwards each event to a GestureDetector, whose inner listener classifies a
 * completed fling as left, right, up or down and calls the matching hook. The hooks do nothing
 * here and are meant to be overridden. Distance and velocity must both exceed thresholds given in
 * dp and converted to pixels once. The fling's larger axis decides horizontal versus vertical. A
 * right swipe also requires that the gesture began within a left-edge margin, which onDown records
 * for the following onFling.
 */
package com.bradeno.wifetable.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener(ctx));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The value returned is whatever the detector reports for this event.
        if (gestureDetector != null)
            return gestureDetector.onTouchEvent(event);

        return false;
    }

    /**
     * Called from onFling while onTouch is handling the event.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    private final class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        /**
         * Converted to pixels in the constructor. For example, 48dp at density 2.0 gives 96
         * pixels.
         */
        private static final int THRESHOLD_MARGIN_DP = 48;
        private static final int THRESHOLD_DISTANCE_DP = 48;
        private static final int THRESHOLD_VELOCITY_DP = 48;

        /**
         * Written by every onDown and read by onFling for the same gesture.
         */
        private boolean leftSideFlag = false;

        private int marginThreshold;
        private int distanceThreshold;
        private int velocityThreshold;

        public GestureListener(Context ctx) {
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            distanceThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_DISTANCE_DP, metrics);
            velocityThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_VELOCITY_DP, metrics);
            marginThreshold  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_MARGIN_DP, metrics);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Stores and returns true only for a down event whose x is at most marginThreshold
            // pixels from the left edge.
            return (e.getAction() == MotionEvent.ACTION_DOWN && e.getX() <= marginThreshold) ? (leftSideFlag = true) : (leftSideFlag = false);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The detector can pass a null start event, and the differences below need both ends.
            if (e1 == null || e2 == null)
                return false;

            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Equal magnitudes fall to the vertical branch. For example, diffX 120 and diffY
                // -40 is horizontal, then tested against both thresholds.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > distanceThreshold && Math.abs(velocityX) > velocityThreshold) {
                        // A right swipe needs a start at the left edge; a qualifying leftward
                        // fling calls onSwipeLeft.
                        if (diffX > 0 && leftSideFlag) {
                            onSwipeRight();
                            result = true;
                        } else if (diffX < 0) {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > distanceThreshold && Math.abs(velocityY) > velocityThreshold) {
                    // Screen y grows downward, so a positive difference is a downward swipe.
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // True only when onSwipeRight ran. Left, up and down swipes still return false.
            return result;
        }
    }
}
