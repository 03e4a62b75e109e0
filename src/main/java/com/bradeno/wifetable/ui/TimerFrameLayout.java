/*
 * Runs a repeating tick for as long as the layout is attached to a window. Attaching starts a
 * java.util.Timer, and each tick is posted to the main looper through a Handler. The posted
 * runnable calls update() only while updateAvailable() holds. Detaching or finalization cancels
 * the timer and clears the handler, and startUpdate() first clears any earlier timer so only one
 * schedule is live.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class TimerFrameLayout extends FrameLayout {
    /**
     * Tick period in seconds, not a rate: 0.016666668 * 1000 = 16.67, which the cast turns into a
     * 16 ms schedule period.
     */
    protected float fps = 0.016666668f;
    boolean running = false;

    Handler handler = null;
    Timer timer = null;
    TimerTask timerTask = null;

    public TimerFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public TimerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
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

    void startUpdate() {
        stopUpdate();

        handler = new Handler(Looper.getMainLooper());

        // Timer ticks are forwarded to the main thread, where update() runs
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Copied to a local because stopUpdate() can null the field on the main thread
                // between the check and the post.
                Handler h = handler;
                if (h != null) {
                    h.post(new Runnable() {
                        public void run() {
                            if (updateAvailable()) update();
                        }
                    });

                }
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, (long) (fps * 1000));
        running = true;
    }

    /**
     * Called by every constructor; it is empty here, so subclasses in this package can override it
     * for their own setup.
     */
    void init(Context context) {
    }

    void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    void stopUpdate() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null) {
            handler = null;
        }
        running = false;
    }

    boolean updateAvailable() {
        // Ticks already posted to the looper still run after removal from the parent, and this
        // check makes them do nothing.
        return getParent() != null;
    }

    protected void update() {
    }
}
