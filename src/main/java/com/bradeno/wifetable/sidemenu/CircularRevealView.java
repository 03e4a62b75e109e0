package com.bradeno.wifetable.sidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay that covers the screen with a coloured circle growing from, or shrinking into, a point
 * (the menu button).
 */
public class CircularRevealView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY, radius;

    public CircularRevealView(Context context) {
        super(context);
    }

    public CircularRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shrinks the circle of the given colour from covering the whole view down to endRadius
     * around (x, y), then hides the view. The listener, if any, follows the animation.
     */
    public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
        centerX = x;
        centerY = y;
        paint.setColor(color);
        setVisibility(VISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat((float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y)), endRadius);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
