/*
 * Wraps the ViewPager so that touch paging can be switched off and page scrolls can be stretched
 * in time. Both constructors install ScrollerEx by reflection, and setScrollDurationFactor then
 * changes the factor that ScrollerEx applies to each scroll. The touch overrides check
 * pagingEnabled before they pass an event on, so setCurrentItem still moves pages while touch
 * paging is off.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose swiping can be switched off (pages then change only through setCurrentItem) and
 * whose page-change animation can be slowed by a factor.
 */
public class ViewPagerEx extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    private boolean pagingEnabled = true;
    /**
     * Stays null if the reflection in initScroller fails; setScrollDurationFactor then does
     * nothing and scrolls keep their usual speed.
     */
    private ScrollerEx scroller;

    public ViewPagerEx(Context context) {
        super(context);
        initScroller();
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * ViewPager keeps its Scroller in a private field; it is swapped for one that stretches every
     * scroll's duration.
     */
    private void initScroller() {
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The interpolator field is static, hence get(null); reusing it keeps the pager's
            // easing curve and only changes the timing.
            scroller = new ScrollerEx(getContext(), (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            // A failure is only logged, and the pager keeps its own scroller.
            e.printStackTrace();
        }
    }

    public void setPagingDisabled() {
        pagingEnabled = false;
    }

    public void setPagingEnabled() {
        pagingEnabled = true;
    }

    /**
     * For example, a 200 ms scroll with factor 2.5 runs for 500 ms.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) scroller.factor = factor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, super is never asked, so the pager never takes a gesture from its
        // children.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    static class ScrollerEx extends Scroller {
        double factor = 1;

        ScrollerEx(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
