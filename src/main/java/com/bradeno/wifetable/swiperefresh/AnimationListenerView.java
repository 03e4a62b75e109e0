/*
 * Relays this layout's own animation start and end callbacks to one optional AnimationListener,
 * passing the view's current animation. Code can react to an animation started on this view
 * without setting a listener on the Animation itself.
 */
package com.bradeno.wifetable.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class AnimationListenerView extends RelativeLayout {
    public AnimationListenerView(Context context) {
        super(context);
    }

    public AnimationListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Animation.AnimationListener mListener;

    public void setAnimationListener( Animation.AnimationListener listener) {
        mListener = listener;
    }

    /**
     * Calls super first, then the listener if one is set; with no listener this acts as a plain
     * RelativeLayout.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if( mListener != null) {
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if( mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }
}
