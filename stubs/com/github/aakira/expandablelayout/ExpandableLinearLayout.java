// Stand-in for expandable-layout (com.github.aakira.expandablelayout), not served by any registry.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that is either expanded (its children's full height) or collapsed
 * (height 0). setExpanded switches at once; toggle/collapse animate and tell the listener.
 */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private static final int DURATION_MS = 300;

    private boolean expanded, inRecyclerView;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListenerAdapter listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) { this(context, null); }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Kept as given: setExpanded always stops a running animation, as rebinding rows needs. */
    public void setInRecyclerView(boolean inRecyclerView) { this.inRecyclerView = inRecyclerView; }
    public void setInterpolator(TimeInterpolator interpolator) { this.interpolator = interpolator; }
    public void setListener(ExpandableLayoutListenerAdapter listener) { this.listener = listener; }

    public boolean isExpanded() { return expanded; }

    public void setExpanded(boolean expanded) {
        if (animator != null) animator.cancel();
        this.expanded = expanded;
        setHeight(expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    @Override
    public void toggle() {
        if (expanded) collapse(); else expand();
    }

    public void expand() {
        // Only onPreOpen is called here, unlike the library, whose listener is also told of
        // animation start and end and of the layout having opened or closed.
        if (listener != null) listener.onPreOpen();
        expanded = true;
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(getHeight(), getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void collapse() {
        if (listener != null) listener.onPreClose();
        expanded = false;
        animateHeight(getHeight(), 0, 0);
    }

    private void animateHeight(int from, int to, int end) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> setHeight((int) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            boolean canceled;
            @Override public void onAnimationCancel(Animator a) { canceled = true; }
            @Override public void onAnimationEnd(Animator a) { if (!canceled) setHeight(end); }
        });
        animator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
