/*
 * Extends RecyclerView so that it takes over a touch gesture only along an axis it can scroll.
 * ACTION_DOWN records the start point. On ACTION_MOVE it compares the distance moved on each axis
 * from that point and intercepts only if the layout manager can scroll along the larger one;
 * otherwise it returns false. A scroll listener keeps a flag so that a touch landing during a
 * fling goes to the default handling right away.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class OrientationAwareRecyclerView extends RecyclerView {

    /**
     * Point of the latest ACTION_DOWN; every move is measured from here, not from the previous
     * move.
     */
    private float lastX = 0f, lastY = 0f;
    private boolean scrolling = false;

    public OrientationAwareRecyclerView(Context context) {
        this(context, null);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // True while dragging or settling, false only once the list is idle.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LayoutManager lm = super.getLayoutManager();
        // Without a layout manager there is no axis to test, so the default behaviour applies
        // unchanged.
        if (lm == null) {
            return super.onInterceptTouchEvent(event);
        }

        boolean allow = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 현재 위치 저장
                lastX = event.getX();
                lastY = event.getY();
                if(scrolling) {
                    // A copy of the down event goes to the default handling, letting a touch
                    // during motion stop or catch the scroll.
                    return super.onInterceptTouchEvent(MotionEvent.obtain(event));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of dx 30 and dy 10 counts as horizontal, so interception follows
                // canScrollHorizontally; equal distances also count as horizontal.
                float newX = event.getX();
                float newY = event.getY();
                // 움직임이 더 큰 방향으로 스크롤할 수 있을 때만 가로챔
                allow = Math.abs(newX - lastX) < Math.abs(newY - lastY) ? lm.canScrollVertically() : lm.canScrollHorizontally();
                break;

        }

        // Only a move along an axis this list cannot scroll reaches here with allow false; up,
        // cancel and other actions keep it true.
        if(!allow){
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
