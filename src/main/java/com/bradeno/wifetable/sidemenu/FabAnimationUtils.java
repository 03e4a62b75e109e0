/*
 * Runs 200 ms view-property animations that either shrink and fade a view to zero scale and alpha,
 * or bring it back to full scale and opacity. scaleOut reports its start and end through a
 * ScaleCallback and hides the view before the end is reported. scaleIn makes the view visible
 * first and clears any listener that scaleOut left behind.
 */
package com.bradeno.wifetable.sidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Scale animations of the floating menu button: scaleOut shrinks it away, scaleIn brings it back.
 */
public class FabAnimationUtils {

    private static final long DURATION = 200L;

    public interface ScaleCallback {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public static void scaleIn(View view) {
        view.setVisibility(View.VISIBLE);
        // setListener(null) removes the scaleOut listener still attached to the view's animator.
        // Without it, a scale-in would hide the view and fire the old callback when it ends.
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).setListener(null).start();
    }

    /**
     * The view is left invisible at the end, before the callback's onAnimationEnd.
     */
    public static void scaleOut(View view, ScaleCallback callback) {
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                        callback.onAnimationEnd();
                    }
                }).start();
    }
}
