/*
 * Runs a repeating timer on a background thread that posts each tick to the main looper, where
 * update is called while the view has a parent. Attaching to a window starts the loop, and
 * detaching or finalization stops it. Subclasses override update to animate their own frames.
 */
package com.bradeno.wifetable.swipeimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SwipeFrameLayout extends FrameLayout {

    /**
     * Tick period in seconds: 1/60 becomes (long)16.67 = 16 ms when scheduled.
     */
    protected float fps = 1.0f / 60.0f;
    boolean running = false;
    Handler handler = null;
    Timer timer = null;
    TimerTask timerTask = null;

    public SwipeFrameLayout(Context context) {
        super(context);
    }

    public SwipeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void finalize() throws Throwable {
        stopUpdate();

        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopUpdate();
    }

    void startUpdate()
    {
        // Stopping first means a second attach never leaves two timers running.
        stopUpdate();

        // The Handler is bound to the main looper so that update, which touches views, runs on the
        // UI thread and not on the Timer thread.
        handler = new Handler(Looper.getMainLooper());
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The handler is copied to a local because stopUpdate can null the field on
                // another thread between the check and the post.
                final Handler h = handler;
                if (h != null)
                {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (updateAvailable())
                                update();
                        }
                    });
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, (long)(fps * 1000));

        running = true;
    }

    void stopUpdate()
    {
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null)
        {
            handler = null;
        }

        running = false;
    }

    boolean updateAvailable()
    {
        // Skips ticks while the view is not in a hierarchy.
        return getParent() != null;
    }

    /**
     * Empty hook called on the UI thread once per tick; subclasses override it.
     */
    protected void update()
    {

    }
}
