// Stand-in for CustomSwipeRefreshLayout (com.reginald.swiperefresh), not served by any registry.
package com.reginald.swiperefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. Its content (the child from the layout) and the header view set by
 * setCustomHeadview follow a downward pull made while the content is at its top; released past
 * the trigger distance the header stays shown and OnRefreshListener.onRefresh runs until
 * refreshComplete slides both back. The refresh mode is kept as given (one way of refreshing).
 */
public class CustomSwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener { void onRefresh(); }

    /** Tells whether the target can take a sideways drag (direction: negative = left). */
    public interface ScrollLeftOrRightHandler { boolean canScrollLeftOrRight(View target, int direction); }

    private View header;
    private OnRefreshListener listener;
    private ScrollLeftOrRightHandler scrollHandler;
    private int refreshMode;
    private int returnToTopDuration = 300, returnToHeaderDuration = 300;
    private float resistanceFactor = 0.5f;
    private int triggerDistance;
    private final int touchSlop;

    private float downX, downY, dragStartY;
    private boolean dragging, ignoreGesture, refreshing;
    private int offset;
    private ValueAnimator animator;

    public CustomSwipeRefreshLayout(Context context) { this(context, null); }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = dp(100);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setRefreshMode(int mode) { refreshMode = mode; }
    public void setReturnToTopDuration(int ms) { returnToTopDuration = ms; }
    public void setReturnToHeaderDuration(int ms) { returnToHeaderDuration = ms; }
    public void setResistanceFactor(float factor) { resistanceFactor = factor; }
    /** distance in dp the content must be pulled down to start a refresh. */
    public void setTriggerDistance(int distance) { triggerDistance = dp(distance); }
    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }
    public void setScroolLeftOrRightHandler(ScrollLeftOrRightHandler handler) { scrollHandler = handler; }

    public void setCustomHeadview(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Ends a refresh (or a pull still showing) and slides the header out of sight. */
    public void refreshComplete() {
        refreshing = false;
        animateTo(0, returnToTopDuration, false);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != header) return getChildAt(i);
        return null;
    }

    private int headerHeight() { return header == null ? 0 : header.getMeasuredHeight(); }

    private void setOffset(int value) {
        offset = value;
        View target = target();
        if (target != null) target.setTranslationY(value);
        if (header != null) header.setTranslationY(value);
    }

    private void animateTo(int to, int duration, boolean thenRefresh) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> setOffset((int) a.getAnimatedValue()));
        if (thenRefresh) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(android.animation.Animator a) {
                    if (refreshing && listener != null) listener.onRefresh();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) target.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        if (header != null) header.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        View target = target();
        if (target != null) target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        // The header sits just above the content and comes into sight as both move down.
        if (header != null) header.layout(left, top - headerHeight(), left + header.getMeasuredWidth(), top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || target == null || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                ignoreGesture = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (ignoreGesture || dragging) return dragging;
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                // A sideways drag the target can take is left to it for the rest of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && scrollHandler != null
                        && scrollHandler.canScrollLeftOrRight(target, dx > 0 ? -1 : 1)) {
                    ignoreGesture = true;
                } else if (dy > touchSlop && dy > Math.abs(dx) && !target.canScrollVertically(-1)) {
                    dragging = true;
                    dragStartY = downY + touchSlop;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Events no child took come here directly: look for the start of a pull the same way.
            onInterceptTouchEvent(ev);
            return dragging || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && !refreshing);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset((int) Math.max(0, (ev.getY() - dragStartY) * resistanceFactor));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    animateTo(headerHeight(), returnToHeaderDuration, true);
                } else {
                    animateTo(0, returnToTopDuration, false);
                }
                return true;
        }
        return true;
    }
}
