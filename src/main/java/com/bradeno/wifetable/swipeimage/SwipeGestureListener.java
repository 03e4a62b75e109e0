/*
 * Turns gestures on a Swipe carousel into carousel actions: taps select the current item through
 * the Swipe's event listener, and horizontal drags and flings move it. onDown resets the drag
 * state. The first onScroll of each gesture decides whether the movement is vertical; if so, later
 * scroll events are left to the parent. The fields mx and verticalScrollFlag on Swipe carry that
 * state between this listener and the Swipe.
 */
package com.bradeno.wifetable.swipeimage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    Swipe swipe = null;
    boolean scrollStartFlag = false;
    boolean enable = true;
    /**
     * The "shop_best" tag switches tap handling to also report the tab container and tap
     * coordinates.
     */
    String tag = "default";

    public SwipeGestureListener(Swipe swipe) {
        this.swipe = swipe;
    }

    LinearLayout tab_container;

    /**
     * The container and tag are only used by onSingleTapConfirmed for the "shop_best" case.
     */
    public void setTab_container(LinearLayout tab_container, String tag) {
        this.tab_container = tab_container;
        this.tag = tag;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (swipe != null && swipe.getEventListener() != null)
            if(!tag.equals("shop_best")){
                swipe.getEventListener().selectIndex(swipe, swipe.getIndex(), swipe.getElementData(swipe.getIndex()));
                return super.onSingleTapConfirmed(e);
            }else if( tag.equals("shop_best")){
                // Only a tap whose event action is ACTION_DOWN also forwards tab_container and the
                // tap position; any other action only selects.
                if(e.getAction() == MotionEvent.ACTION_DOWN) {
                        swipe.getEventListener().selectIndex(swipe, swipe.getIndex(), swipe.getElementData(swipe.getIndex()));
                        swipe.getEventListener().setTab_container(tab_container, swipe.getIndex(),e.getX(),e.getY());
                }else {
                    swipe.getEventListener().selectIndex(swipe, swipe.getIndex(), swipe.getElementData(swipe.getIndex()));
                }


                return super.onSingleTapConfirmed(e);
            }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new touch starts with no pending drag, and scroll direction is decided again.
        swipe.mx = 0;
        this.scrollStartFlag = true;
        this.swipe.verticalScrollFlag = false;

        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.enable)
        {
            swipe.onFling(velocityX);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (enable)
        {
            if (this.scrollStartFlag)
            {
                this.scrollStartFlag = false;
                // mostly vertical movement: leave the scroll to the parent
                if (Math.abs(distanceX * 3) < Math.abs(distanceY))
                {
                    this.swipe.verticalScrollFlag = true;
                    return false;
                }
            }
            else
            {
                if (this.swipe.verticalScrollFlag)
                {
                    return false;
                }
                // distanceX is the previous position minus the current one, so a drag of 10 px to
                // the left gives distanceX 10 and mx -15, amplified by 1.5.
                swipe.mx = -distanceX * 1.5f;
            }
        }
        else
        {
            this.scrollStartFlag = false;
            // A disabled listener marks the gesture vertical, so the carousel ignores it.
            this.swipe.verticalScrollFlag = true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
}
