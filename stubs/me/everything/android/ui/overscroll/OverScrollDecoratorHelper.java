// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), not served by any registry.
package me.everything.android.ui.overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Elastic over-scroll: when a scrolling view is dragged past either end it follows the finger
 * (with resistance) by translation, and slides back when released.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Any orientation other than ORIENTATION_HORIZONTAL gives a vertical decor in this stub,
        // whereas the library throws IllegalArgumentException for an unknown orientation.
        return new Decor(recyclerView, orientation == ORIENTATION_HORIZONTAL);
    }

    /**
     * Only RecyclerView and HorizontalScrollView are wrapped in this stub; the library also has
     * setUpOverScroll overloads for other views such as ScrollView and ListView.
     */
    public static IOverScrollDecor setUpOverScroll(HorizontalScrollView scrollView) {
        return new Decor(scrollView, true);
    }

    private static class Decor implements IOverScrollDecor, View.OnTouchListener {
        /**
         * One ratio serves both directions in this stub; the library divides pulls away from rest
         * by 3 but by default moves back towards rest at the finger's own speed.
         */
        private static final float RESISTANCE = 3f;
        private static final int BOUNCE_BACK_MS = 300;

        private final View view;
        private final boolean horizontal;
        private IOverScrollUpdateListener listener;
        private int state = IOverScrollState.STATE_IDLE;
        private float lastPos;
        private boolean tracking;
        private ValueAnimator bounce;

        Decor(View view, boolean horizontal) {
            this.view = view;
            this.horizontal = horizontal;
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setOnTouchListener(this);
        }

        @Override
        public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
            this.listener = listener;
        }

        private float pos(MotionEvent e) { return horizontal ? e.getX() : e.getY(); }
        private float offset() { return horizontal ? view.getTranslationX() : view.getTranslationY(); }
        private boolean canScroll(int dir) { return horizontal ? view.canScrollHorizontally(dir) : view.canScrollVertically(dir); }

        private void moveTo(int newState, float offset) {
            if (horizontal) view.setTranslationX(offset); else view.setTranslationY(offset);
            state = newState;
            if (listener != null) listener.onOverScrollUpdate(this, newState, offset);
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (bounce != null) bounce.cancel();
                    lastPos = pos(e);
                    tracking = true;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (!tracking) { lastPos = pos(e); tracking = true; return false; }
                    float delta = pos(e) - lastPos;
                    lastPos = pos(e);
                    float offset = offset();
                    if (state == IOverScrollState.STATE_IDLE || state == IOverScrollState.STATE_BOUNCE_BACK) {
                        // Start dragging only when the content is already at the end it is pulled from.
                        if (delta > 0 && !canScroll(-1)) state = IOverScrollState.STATE_DRAG_START_SIDE;
                        else if (delta < 0 && !canScroll(1)) state = IOverScrollState.STATE_DRAG_END_SIDE;
                        else return false;
                    }
                    offset += delta / RESISTANCE;
                    // Pulled back across the rest position: hand scrolling back to the view.
                    if ((state == IOverScrollState.STATE_DRAG_START_SIDE && offset <= 0)
                            || (state == IOverScrollState.STATE_DRAG_END_SIDE && offset >= 0)) {
                        moveTo(IOverScrollState.STATE_IDLE, 0);
                        return false;
                    }
                    moveTo(state, offset);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    if (state == IOverScrollState.STATE_DRAG_START_SIDE || state == IOverScrollState.STATE_DRAG_END_SIDE) {
                        bounceBack();
                        return true;
                    }
                    return false;
            }
            return false;
        }

        private void bounceBack() {
            bounce = ValueAnimator.ofFloat(offset(), 0f);
            bounce.setDuration(BOUNCE_BACK_MS);
            bounce.setInterpolator(new DecelerateInterpolator());
            bounce.addUpdateListener(a -> moveTo(IOverScrollState.STATE_BOUNCE_BACK, (float) a.getAnimatedValue()));
            bounce.addListener(new android.animation.AnimatorListenerAdapter() {
                boolean canceled;
                @Override public void onAnimationCancel(android.animation.Animator a) { canceled = true; }
                @Override public void onAnimationEnd(android.animation.Animator a) {
                    if (!canceled) moveTo(IOverScrollState.STATE_IDLE, 0);
                }
            });
            moveTo(IOverScrollState.STATE_BOUNCE_BACK, offset());
            bounce.start();
        }
    }
}
