/*
 * Runs an endlessly scrolling, auto-advancing carousel of recommendation items inside a
 * timer-driven frame layout. reset builds one SliderElement per data item plus two reusable
 * SliderRecycler child views held in an empty pool; on each update() the slide offset dx eases
 * toward the page chosen by infiniteIndex, every element updates with the new offset, and elements
 * move recyclers between the empty and active pools through setEmptyRecycler and
 * setNotEmptyRecycler. Touches feed a gesture detector and setTouched; releasing a drag snaps to
 * the nearest page, while a fling steps one page. When an active recycler sits mostly in view its
 * element index becomes current and the listener hears about it.
 */
package com.bradeno.wifetable.slider;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bradeno.wifetable.models.Recommend;
import com.bradeno.wifetable.models.RecommendResult;
import com.bradeno.wifetable.ui.TimerFrameLayout;

import java.util.ArrayList;

public class Slider extends TimerFrameLayout {

    private Context context;
    /**
     * One element per data item, each created with its list position, which later becomes the
     * reported index.
     */
    private ArrayList<SliderElement> mElements = new ArrayList<>();

    /**
     * Active and idle recycler views; reset creates two and puts both in the idle list, and the
     * element code moves them across.
     */
    private ArrayList<SliderRecycler> mSliderRecyclers = new ArrayList<>();
    private ArrayList<SliderRecycler> mRecyclersEmpty = new ArrayList<>();

    private GestureDetector gestureDetector;

    /**
     * Callbacks to the host: selectIndex for a chosen item, changedIndex when the centered item
     * changes, setTouched on every touch-state update.
     */
    public interface EventListener {
        void selectIndex(Slider slider, int index, Recommend data);
        void changedIndex(Slider slider, int index, Recommend data);
        void setTouched(boolean touched);
    }
    private EventListener mEventListener;

    public EventListener getEventListener() {
        return mEventListener;
    }

    public Recommend getElementData(int index) {
        return mElements.get(index).data;
    }
    public int getElementCount() {
        return mElements != null ? mElements.size() : 0;
    }

    /**
     * dx is the current horizontal scroll offset in pixels and mx the pending drag distance added
     * into dx on the next update while touched.
     */
    float dx;
    float mx = 0;
    private int index;

    boolean touched = false;
    public boolean isForeground = true;

    void setTouched(boolean t) {
        // The listener is told on every call, even when the state did not change, before the early
        // return below.
        if (mEventListener != null) mEventListener.setTouched(t);

        if (touched == t) return;;
        touched = t;

        // While not in a vertical scroll, asks the parent not to intercept touches during a drag
        // and allows it again on release.
        if (!verticalScrollFlag) requestDisallowInterceptTouchEvent(touched);

        if (!touched) {
            if (flinged) flinged = false;
            else {
                // Drag released without a fling: snap to the nearest page. With width 1000 and dx
                // 1400, round(1.4) gives page 1, target offset 1000.
                infiniteIndex = Math.round(dx / getWidth());
            }
        }
    }

    boolean verticalScrollFlag = false;

    /**
     * infiniteIndex is the target page with no wrap, so it can grow past the item count or go
     * negative; count counts untouched updates since the last interaction.
     */
    int infiniteIndex = 0;
    int count = 0;

    boolean flinged = false;
    void onFling(float vx) {
        // A positive velocity moves the target one page up and any other value one page down;
        // flinged stops the release in setTouched from overriding this with a snap, and count
        // restarts the auto-advance timer.
        if (vx > 0) infiniteIndex++;
        else infiniteIndex -= 1;
        flinged = true;
        mx = 0;
        count = 0;
    }

    /**
     * Releases the images of every recycler while keeping the views attached.
     */
    public void clear() {
        for (int i = 0; i < mSliderRecyclers.size(); i++)
        {
            SliderRecycler recycler  = mSliderRecyclers.get(i);
            recycler.img.clear();
        }

        for (int i = 0; i < mRecyclersEmpty.size(); i++)
        {
            SliderRecycler recycler = mRecyclersEmpty.get(i);
            recycler.img.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // The gesture detector sees every event first, so its listener can set the vertical scroll
        // flag or register a fling before the touch state is decided.
        gestureDetector.onTouchEvent(ev);

        // In a vertical scroll the slider gives the gesture back to the parent, drops its touched
        // state and reports the event unhandled.
        if (verticalScrollFlag)
        {
            requestDisallowInterceptTouchEvent(false);
            setTouched(false);
            return false;
        }

        // Any action other than up or cancel counts as touching; the return value keeps claiming
        // the event stream only while a touch is in progress.
        setTouched(ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL ? true : false);
        return touched;
    }

    public void setPerY(float perY){
        for (SliderRecycler r : mSliderRecyclers) {
            r.img.setPerY(perY);
        }
        for (SliderRecycler r : mRecyclersEmpty) {
            r.img.setPerY(perY);
        }
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public int getIndex() {
        if (mElements == null) return 0;

        int size = mElements.size();
        if (size == 0) return 0;
        // index is set from an element position, so modulo size keeps it in range; an empty list
        // returns 0 rather than dividing by zero.
        return index % size;
    }

    private void slideUpdate() {

        // While touched, dragged distance is applied directly and the auto-advance counter is
        // reset so the carousel does not move on its own mid-drag.
        if(touched) {
            dx += mx;
            mx = 0;
            count = 0;
            Log.d("#@@#", "slide update touched: " + touched + " dx: " + dx);
        }
        else {
            // Otherwise dx moves 20% of the remaining gap toward the target page each update: with
            // width 1000, target 1000 and dx 1400, the next dx is 1320.
            dx += (getWidth() * infiniteIndex - dx) * 0.2;
            count++;
            // After 301 untouched updates the target steps down one page, which is the automatic
            // advance.
            if (count > 300) {
                count = 0;
                infiniteIndex --;
            }
        }
    }

    /**
     * Used by update() to skip all work while the view is hidden or lies wholly off the display
     * bounds.
     */
    boolean isOnScreen() {
        if (getVisibility() != VISIBLE) return false;

        int [] l = new int[2];
        getLocationOnScreen(l);
        int x = l[0];
        int y = l[1];
        int w = getWidth();
        int h = getHeight();

        Rect rect = new Rect(x, y, x + w, y + h);
        Rect screen = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        if(!rect.intersect(screen)) return false;

        return true;
    }

    @Override
    protected void update() {

        if (!isOnScreen()) return;

        if (!isForeground) return;

        // dlt is how far dx moved in this step; elements receive this delta rather than the
        // absolute offset.
        float pdx = dx;
        slideUpdate();
        float dlt = dx - pdx;

        float w = getWidth();
        // maxDx is the width of the whole strip of elements and bw that width less one page, both
        // handed to every element along with the delta.
        float maxDx = w * mElements.size();
        float bw = maxDx - w;
        float hw = w * 0.5f;

        for (SliderElement e : mElements) {
            e.update(w, dlt, bw, maxDx);
        }

        // Every element releases recyclers before any element claims one, so the two recyclers can
        // be reassigned in the same update.
        for (SliderElement e : mElements) e.hideRecycle();

        for (SliderElement e : mElements) e.showRecycle();

        for (SliderRecycler r : mSliderRecyclers) {
            r.setVisibility(VISIBLE);
            r.update();

            // offset - hw is just r.getX(), so the test picks a recycler whose left edge is less
            // than half a width from the slider's left: with width 1000, x = -400 qualifies and x
            // = 600 does not.
            float offset = r.getX() + hw;
            if (Math.abs(offset - hw) < hw) {
                int c = r.element.index;
                if (index != c) {
                    index = c;
                    if (mEventListener != null) mEventListener.changedIndex(this, c, getElementData(c));
                }
            }
        }

        // Recyclers no element claimed this step are hidden.
        for (SliderRecycler r : mRecyclersEmpty) {
            r.setVisibility(GONE);
        }
    }

    public Slider(Context context) {
        super(context);
        config(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        config(context);
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        config(context);
    }

    void config(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, new SliderGestureListener( this));
    }

    /**
     * Returns the first idle recycler, or null when both are in use.
     */
    public SliderRecycler getEmptyRecycler() {
        if (mRecyclersEmpty.size() == 0) return null;
        return mRecyclersEmpty.get(0);
    }

    /**
     * Moves a recycler from idle to active only if it is currently idle; anything else is ignored,
     * so calling twice cannot duplicate it.
     */
    public void setNotEmptyRecycler(SliderRecycler r) {
        int idx = mRecyclersEmpty.indexOf(r);
        if (idx < 0) return;

        mSliderRecyclers.add(r);
        mRecyclersEmpty.remove(idx);
    }

    /**
     * The reverse move, ignored unless the recycler is currently active.
     */
    public void setEmptyRecycler(SliderRecycler r) {
        int idx = mSliderRecyclers.indexOf(r);
        if (idx < 0) return;
        mRecyclersEmpty.add(r);
        mSliderRecyclers.remove(idx);
    }

    public static String prefix = "";

    /**
     * A null result or null data leaves the slider unchanged; otherwise all scroll state is zeroed
     * and the old recycler views are cleared and detached before rebuilding.
     */
    public void reset(RecommendResult result, boolean dark) {
        if (result == null) return;
        if (result.data == null) return;

        index = 0;
        dx = 0;
        mx = 0;
        touched = false;
        verticalScrollFlag = false;
        infiniteIndex = 0;
        count = 0;

        for (SliderRecycler r : mRecyclersEmpty) {
            r.img.clear();
            removeView(r);
        }

        for (SliderRecycler r : mSliderRecyclers) {
            r.img.clear();
            removeView(r);
        }

        mElements.clear();
        mSliderRecyclers.clear();
        mRecyclersEmpty.clear();
        // A single item is added twice, at positions 0 and 1, so there are two pages to scroll
        // between; both pages report the same data.
        if (result.data.size() == 1) {
            mElements.add(new SliderElement(result.data.get(0), 0, this));
            mElements.add(new SliderElement(result.data.get(0), 1, this));
        } else {
            for (int i = 0; i < result.data.size(); i++)
                mElements.add(new SliderElement(result.data.get(i), i, this));
        }

        // Exactly two recycler views are created, full size, starting in the idle pool; elements
        // take them during update().
        for (int i = 0; i < 2; i++) {
            SliderRecycler sr = new SliderRecycler(context, dark);
            addView(sr, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mRecyclersEmpty.add(sr);
        }


    }

    /**
     * Same rebuild as the other reset, except ratio is passed to each new recycler.
     */
    public void reset(RecommendResult result, boolean dark, float ratio) {
        if (result == null) return;
        if (result.data == null) return;

        index = 0;
        dx = 0;
        mx = 0;
        touched = false;
        verticalScrollFlag = false;
        infiniteIndex = 0;
        count = 0;

        for (SliderRecycler r : mRecyclersEmpty) {
            r.img.clear();
            removeView(r);
        }

        for (SliderRecycler r : mSliderRecyclers) {
            r.img.clear();
            removeView(r);
        }

        mElements.clear();
        mSliderRecyclers.clear();
        mRecyclersEmpty.clear();
        if (result.data.size() == 1) {
            mElements.add(new SliderElement(result.data.get(0), 0, this));
            mElements.add(new SliderElement(result.data.get(0), 1, this));
        } else {
            for (int i = 0; i < result.data.size(); i++)
                mElements.add(new SliderElement(result.data.get(i), i, this));
        }

        for (int i = 0; i < 2; i++) {
            SliderRecycler sr = new SliderRecycler(context, dark, ratio);
            addView(sr, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mRecyclersEmpty.add(sr);
        }
    }

    Fragment fragment;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }
}
