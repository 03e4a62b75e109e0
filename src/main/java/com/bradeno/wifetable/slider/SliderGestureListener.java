/*
 * Turns raw gestures into Slider state. A touch-down clears the drag delta and arms direction
 * detection, and the first scroll decides whether the gesture is vertical. Later horizontal
 * scrolls write a scaled delta to slider.mx, flings pass horizontal velocity to Slider.onFling,
 * and a confirmed tap reports the current index and data to the event listener.
 */
package com.bradeno.wifetable.slider;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

public class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {

    Fragment fragment;
    Slider slider;
    boolean scrollStartFlag;

    public SliderGestureListener(Slider v) {
        slider = null;
        scrollStartFlag = false;
        slider = v;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (slider != null && slider.getEventListener() != null)
            slider.getEventListener().selectIndex(slider, slider.getIndex(), slider.getElementData(slider.getIndex()));
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        slider.mx = 0;
        scrollStartFlag = true;
        slider.verticalScrollFlag = false;

        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        slider.onFling(velocityX);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollStartFlag) {
            scrollStartFlag = false;
            // Vertical only when vertical travel beats three times horizontal: distanceX 4 and
            // distanceY 13 give 12 < 13, so the rest of the gesture is ignored. The first scroll's
            // distance never reaches mx, and later ones move the page 1.5 times the finger.
            if (Math.abs(distanceX * 3) < Math.abs(distanceY)) {
                slider.verticalScrollFlag = true;
                return false;
            }
        } else {
            if (slider.verticalScrollFlag) {
                return false;
            }
            slider.mx = -distanceX * 1.5f;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
