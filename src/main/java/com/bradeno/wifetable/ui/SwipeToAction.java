/*
 * Two touch paths share the fields touched, downX, downY and swiping. The gesture detector sees
 * every intercepted event and reports taps and long presses. The item touch listener decides on
 * ACTION_DOWN and ACTION_MOVE whether a sideways swipe has begun. Once interception returns true,
 * RecyclerView routes the rest of the gesture to onTouchEvent, which drags the row and settles it
 * on release.
 */
package com.bradeno.wifetable.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a RecyclerView be swiped sideways. A row follows the finger; released past a
 * third of its width it reports swipeLeft/swipeRight with the row's data, and slides back when the
 * listener returns true (off the screen otherwise). Taps and long presses report onClick and
 * onLongClick. Rows must use a SwipeToAction.ViewHolder so their data is known.
 */
public class SwipeToAction {

    public interface SwipeListener<T> {
        boolean swipeLeft(T itemData);
        boolean swipeRight(T itemData);
        void onClick(T itemData);
        void onLongClick(T itemData);
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public T data;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Cast from the wildcard listener so row data of any type can be handed back as Object.
     */
    private final SwipeListener<Object> swipeListener;
    /**
     * Distance in pixels a finger may drift before it counts as a drag, taken from the device
     * configuration.
     */
    private final int touchSlop;
    private ViewHolder<Object> touched;
    private float downX, downY;
    private boolean swiping;

    @SuppressWarnings("unchecked")
    public SwipeToAction(RecyclerView recyclerView, SwipeListener<?> swipeListener) {
        this.swipeListener = (SwipeListener<Object>) swipeListener;
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();

        GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Skipped once a swipe has started, so a drag never also reports a click; the
                // caller does not use the detector's result.
                if (touched != null && !swiping) SwipeToAction.this.swipeListener.onClick(touched.data);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (touched != null && !swiping) SwipeToAction.this.swipeListener.onLongClick(touched.data);
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        View child = rv.findChildViewUnder(e.getX(), e.getY());
                        RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                        // Rows whose holder is not a SwipeToAction.ViewHolder leave touched null,
                        // so they neither swipe nor report clicks.
                        touched = holder instanceof ViewHolder ? (ViewHolder<Object>) holder : null;
                        downX = e.getX();
                        downY = e.getY();
                        swiping = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getX() - downX;
                        // Travel must pass the slop and be more horizontal than vertical. With a
                        // slop of 8, dx 20 and dy 5 start a swipe, while dx 20 and dy 30 leave the
                        // list to scroll.
                        if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                            swiping = true;
                            // Keeps the parent from taking over the gesture while the row is
                            // dragged.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return swiping;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // touched is set here, because interception only returns true after a swipeable
                // row was found.
                View row = touched.itemView;
                float dx = e.getX() - downX;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        row.setTranslationX(dx);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        boolean back = true;
                        // A 900-pixel row must move past 300 pixels. A cancel always slides back.
                        if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > row.getWidth() / 3f) {
                            back = dx < 0 ? SwipeToAction.this.swipeListener.swipeLeft(touched.data)
                                    : SwipeToAction.this.swipeListener.swipeRight(touched.data);
                        }
                        // Slides to 0 when kept, or one full width off in the swipe's direction.
                        // Clearing swiping lets the next gesture start fresh.
                        row.animate().translationX(back ? 0 : Math.signum(dx) * row.getWidth()).setDuration(200).start();
                        swiping = false;
                        break;
                }
            }
        });
    }
}
