/*
 * Runs a horizontally wrapping carousel of JSON-backed pages. Each reset overload rebuilds the
 * SwipeElement list and a pool of two SwipeRecycler views. Touch events pass through a
 * GestureDetector built on SwipeGestureListener and also set the touched state. Each update,
 * skipped when the view is off screen or isForeground is false, moves the shared offset dx, passes
 * the change to every element, lets elements release and then claim views, and reports the page
 * nearest x=0 through EventListener.changedIndex.
 */
package com.bradeno.wifetable.swipeimage;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradeno.wifetable.models.Product;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Swipe extends SwipeFrameLayout {

    /**
     * changedIndex receives the newly centered element index with its JSON; setTouched is called
     * on every touch event, even when the state repeats.
     */
    public interface EventListener {
        public void selectIndex(Swipe slider, int index, JSONObject data);

        void changedIndex(Swipe slider, int index, JSONObject data);

        void setTab_container(LinearLayout container, int index, float strartY, float endY);

        void setTouched(boolean flag);
    }

    private Context context;
    /**
     * Elements in page order, views showing an element, and free views; the recycler getters and
     * setters move each view between the last two lists.
     */
    private ArrayList<SwipeElement> mElements = new ArrayList<>();
    private ArrayList<SwipeRecycler> mSwipeRecyclers = new ArrayList<>();
    private ArrayList<SwipeRecycler> mRecyclersEmpty = new ArrayList<>();
    private EventListener mEventListener;

    private int index;
    /**
     * Total horizontal offset in pixels shared by all pages; mx holds drag distance not yet
     * applied by slideUpdate.
     */
    float dx;
    float mx = 0;
    boolean touched = false;

    boolean verticalScrollFlag = false;

    private SwipeGestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Target page, unbounded in both directions: the resting offset is width times infiniteIndex.
     * count tallies idle updates in popup mode.
     */
    int infiniteIndex = 0;
    int count = 0;
    boolean isPopup = false;
    /**
     * Set by onFling so the following release keeps the fling's target instead of snapping.
     */
    boolean flinged = false;
    public boolean isForeground = true;


    public Swipe(Context context) {
        super(context);
        config(context);
    }

    public Swipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        config(context);
    }

    public Swipe(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config(context);
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public JSONObject getElementData(int index) {
        return mElements.get(index).data;
    }

    /**
     * Forwards every call to the listener but acts only on a change. While touched and not
     * vertical, the parent is asked not to intercept, so an outer scroll cannot take a horizontal
     * drag.
     */
    void setTouched(boolean flag) {
        if (mEventListener != null)
            mEventListener.setTouched(flag);
        if (touched == flag)
            return;
        touched = flag;

        if (!verticalScrollFlag)
            requestDisallowInterceptTouchEvent(touched);
        // Releasing after a plain drag snaps to the nearest page: dx -1400 with width 1000 gives
        // round(-1.4) = -1.
        if (!touched) {
            if (flinged) {
                flinged = false;
            } else {
                infiniteIndex = Math.round(dx / getWidth());
            }
        }
    }

    public void setFromInit(boolean _isPopup) {
        isPopup = _isPopup;
    }

    /**
     * Moves the target exactly one page per fling whatever the speed: positive velocity
     * increments, zero or negative decrements. Clearing mx drops drag not yet applied.
     */
    void onFling(float dx) {
        if (dx > 0) {
            infiniteIndex++;
        } else {
            infiniteIndex--;
        }
        flinged = true;
        this.mx = 0;
    }

    public void clear() {
        for (int i = 0; i < mSwipeRecyclers.size(); i++) {
            mSwipeRecyclers.get(i).img.clear();
        }

        for (int i = 0; i < mRecyclersEmpty.size(); i++) {
            mRecyclersEmpty.get(i).img.clear();
        }
    }

    /**
     * The detector runs first, so a vertical decision made during this event is already seen
     * below. Once vertical, interception goes back to the parent and false is returned. Otherwise
     * touched stays true until ACTION_UP or ACTION_CANCEL, and returning it keeps the gesture's
     * later events coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        if (verticalScrollFlag) {
            requestDisallowInterceptTouchEvent(false);
            setTouched(false);
            return false;
        }
        setTouched(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL);
        return touched;
    }

    /**
     * Wraps index into the element range, or gives 0 when there are none. With a single item
     * doubled, 0 and 1 map to the same JSON.
     */
    public int getIndex() {
        if (mElements == null) {
            return 0;
        } else if (mElements.size() == 0) {
            return 0;
        }
        return index % mElements.size();
    }

    /**
     * When touched, the pending drag applies at once. Otherwise each call closes 20% of the gap to
     * width*infiniteIndex: width 1000, target 1 and dx 0 give 200, then 360, then 488.
     */
    private void slideUpdate() {
        if (isPopup) {
            if (touched) {
                dx += mx;
                mx = 0;
                // Touching resets the idle tally, so the idle page step counts its 350 updates
                // afresh after each touch.
                count = 0;
                Log.d("#@@#", "slide update touched: " + touched + " dx: " + dx);
            } else {
                dx += ((float) getWidth() * infiniteIndex - dx) * 0.2;
                count++;
                // drift back one page after a long idle period
                if (count > 350) {
                    count = 0;
                    infiniteIndex--;
                }
            }
        } else if (touched) {
            dx += mx;
            mx = 0;
        } else {
            dx += ((float) getWidth() * infiniteIndex - dx) * 0.2;
        }
    }

    /**
     * Compares the view's bounds in screen coordinates with the display size; any overlap counts
     * as on screen.
     */
    boolean isOnScreen() {    // 해당 view가 스크린에 보이는지
        if (getVisibility() != VISIBLE) return false;
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect view = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        Rect screen = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        return view.intersect(screen);
    }

    @Override
    protected void update() {
        if (!isOnScreen()) return;
        if (!isForeground) return;

        // Measures the offset change of this update, easing included, so elements get actual
        // movement rather than raw drag; this local mx shadows the field.
        float dxOld = dx;
        slideUpdate();
        float mx = dx - dxOld;
        float w = getWidth();
        // Strip width and wrap distance: 3 pages of width 1000 give r 3000 and w2 2000, passed on
        // as (w, mx, w2, r).
        float r = w * mElements.size();
        float w2 = r - w;
        float dx2 = w * 0.5f;
        for (SwipeElement e : mElements)
            e.update(w, mx, w2, r);
        for (SwipeElement e : mElements)
            e.hideRecycle();
        for (SwipeElement e : mElements)
            e.showRecycle();
        for (SwipeRecycler c : mSwipeRecyclers) {
            c.setVisibility(VISIBLE);
            c.update();
            // Adding and subtracting dx2 cancels, so a view counts as centered when |x| < w/2.
            // With width 1000, x=-300 qualifies and x=600 does not; only a change of index fires
            // changedIndex.
            if (Math.abs(c.getX() + dx2 - dx2) < w * 0.5f) {
                int index = c.element.index;
                if (this.index != index) {
                    this.index = index;
                    if (mEventListener != null) {
                        mEventListener.changedIndex(this, index, getElementData(index));
                    }
                }
            }
        }
        for (SwipeRecycler c : mRecyclersEmpty)
            c.setVisibility(GONE);
    }

    void config(Context context) {
        this.context = context;

        gestureListener = new SwipeGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Peeks at the first free view without removing it; the caller must move it with
     * setNotEmptyRecycler, or the same view comes back next time.
     */
    public SwipeRecycler getEmptyRecycler() {

        if (mRecyclersEmpty.size() == 0)
            return null;
        return mRecyclersEmpty.get(0);
    }

    /**
     * Moves a view only if it sits in the source list, so repeated or stray calls change nothing.
     */
    public void setNotEmptyRecycler(SwipeRecycler v) {
        int index = mRecyclersEmpty.indexOf(v);
        if (index >= 0) {
            mSwipeRecyclers.add(v);
            mRecyclersEmpty.remove(index);
        }
    }

    public void setEmptyRecycler(SwipeRecycler v) {
        int index = mSwipeRecyclers.indexOf(v);
        if (index >= 0) {
            mRecyclersEmpty.add(v);
            mSwipeRecyclers.remove(index);
        }
    }

    /**
     * Returns to page 0 and discards all elements and views, and null data leaves the carousel
     * empty. Paging gestures are enabled only for two or more items.
     */
    public void reset(JSONArray data) {
        this.index = 0;
        this.dx = 0;
        this.mx = 0;
        this.touched = false;
        this.verticalScrollFlag = false;
        this.infiniteIndex = 0;
        this.count = 0;

        for (SwipeRecycler e : mRecyclersEmpty) {
            e.img.clear();
            removeView(e);
        }
        for (SwipeRecycler e : mSwipeRecyclers) {
            e.img.clear();
            removeView(e);
        }
        mElements.clear();
        mSwipeRecyclers.clear();
        mRecyclersEmpty.clear();
        if (data == null) {
            return;
        }
        if (data.length() > 1) {
            gestureListener.setEnable(true);
        } else {
            gestureListener.setEnable(false);
        }
        try {
            // A single item becomes two elements, indices 0 and 1, sharing one JSON object, so the
            // strip still has a second page to wrap to.
            if (data.length() == 1) {
                mElements.add(new SwipeElement(data.getJSONObject(0), 0, this));
                mElements.add(new SwipeElement(data.getJSONObject(0), 1, this));
            } else {
                for (int i = 0; i < data.length(); i++) {
                    mElements.add(new SwipeElement(data.getJSONObject(i), i, this));
                }
            }
            // Exactly two views are created per reset and shared among all pages through the
            // pools.
            for (int i = 0; i < 2; i++) {
                SwipeRecycler rc = new SwipeRecycler(context);
                addView(rc, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mRecyclersEmpty.add(rc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as reset(JSONArray), but views are built with the shop flag, the ratio and the
     * "main_popup" tag.
     */
    public void reset(JSONArray data, boolean isShop, float ratio) {
        this.index = 0;
        this.dx = 0;
        this.mx = 0;
        this.touched = false;
        this.verticalScrollFlag = false;
        this.infiniteIndex = 0;

        for (SwipeRecycler e : mRecyclersEmpty) {
            e.img.clear();
            removeView(e);
        }
        for (SwipeRecycler e : mSwipeRecyclers) {
            e.img.clear();
            removeView(e);
        }
        mElements.clear();
        mSwipeRecyclers.clear();
        mRecyclersEmpty.clear();
        if (data == null) {
            return;
        }
        if (data.length() > 1) {
            gestureListener.setEnable(true);
        } else {
            gestureListener.setEnable(false);
        }
        try {
            if (data.length() == 1) {
                mElements.add(new SwipeElement(data.getJSONObject(0), 0, this));
                mElements.add(new SwipeElement(data.getJSONObject(0), 1, this));
            } else {
                for (int i = 0; i < data.length(); i++) {
                    mElements.add(new SwipeElement(data.getJSONObject(i), i, this));
                }
            }

            for (int i = 0; i < 2; i++) {
                SwipeRecycler rc = new SwipeRecycler(context, isShop, ratio, "main_popup");
                addView(rc, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mRecyclersEmpty.add(rc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds pages by type. "shop_ex" gives each page its matching product; any other type hands
     * the whole product list, and for views this carousel and its gesture listener, to every
     * element and view.
     */
    public void reset(JSONArray data, float ratio, List<Product> products, String type) {
        this.index = 0;
        this.dx = 0;
        this.mx = 0;
        this.touched = false;
        this.verticalScrollFlag = false;
        this.infiniteIndex = 0;
        for (SwipeRecycler e : mRecyclersEmpty) {
            e.img.clear();
            removeView(e);
        }
        for (SwipeRecycler e : mSwipeRecyclers) {
            e.img.clear();
            removeView(e);
        }
        mElements.clear();
        mSwipeRecyclers.clear();
        mRecyclersEmpty.clear();
        if (data == null) {
            return;
        }
        if (data.length() > 1) {
            gestureListener.setEnable(true);
        } else {
            gestureListener.setEnable(false);
        }

        if (type.equals("shop_ex")) {
            try {
                if (data.length() == 1) {
                    // products needs at least as many entries as data, or get throws
                    // IndexOutOfBoundsException.
                    mElements.add(new SwipeElement(data.getJSONObject(0), 0, this, products.get(0)));
                    mElements.add(new SwipeElement(data.getJSONObject(0), 1, this, products.get(0)));
                } else {
                    for (int i = 0; i < data.length(); i++) {
                        mElements.add(new SwipeElement(data.getJSONObject(i), i, this, products.get(i)));
                    }
                }
                for (int i = 0; i < 2; i++) {
                    SwipeRecycler rc = new SwipeRecycler(context, ratio, products, type);
                    addView(rc, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    mRecyclersEmpty.add(rc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (data.length() == 1) {
                    mElements.add(new SwipeElement(data.getJSONObject(0), 0, this, products));
                    mElements.add(new SwipeElement(data.getJSONObject(0), 1, this, products));
                } else {
                    // Creates one element per four entries, rounding down: 8 entries give elements
                    // 0 and 1.
                    for (int i = 0; i < data.length() / 4; i++) {
                        mElements.add(new SwipeElement(data.getJSONObject(i), i, this, products));
                    }
                }
                for (int i = 0; i < 2; i++) {
                    SwipeRecycler rc = new SwipeRecycler(context, ratio, products, type, this, gestureListener);
                    addView(rc, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    mRecyclersEmpty.add(rc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Greys out only the views that exist now; a later reset creates new views without the filter.
     */
    public void setGrayScale() {
        for (int i = 0; i < mSwipeRecyclers.size(); i++) {
            convertGrayScale(mSwipeRecyclers.get(i).img);
        }

        for (int i = 0; i < mRecyclersEmpty.size(); i++) {
            convertGrayScale(mRecyclersEmpty.get(i).img);
        }
    }

    public void convertGrayScale(WebImageView miv) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        miv.setColorFilter(filter);
    }
}
