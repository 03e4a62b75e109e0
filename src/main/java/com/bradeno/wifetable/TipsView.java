/*
 * Records where a touch goes down and clears that point when the finger lifts, requesting a redraw
 * each time. onDraw is empty, so those redraws show nothing. getDot separately builds a small
 * black dot bitmap.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

public class TipsView extends View {

    private Paint mPaint = null;
    /**
     * -1 in both coordinates means no finger is down.
     */
    private float x = -1;
    private float y = -1;

    public TipsView(Context context) {
        super(context);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
    }

    public TipsView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                x = event.getX();
                y = event.getY();
                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                x = -1;
                y = -1;
                invalidate();
                break;
        }
        // Returning true for ACTION_DOWN claims the gesture, so the MOVE and UP events keep coming
        // to this view.
        return true;
    }

    private Bitmap getDot(Context context) {

        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.black));
        paint.setAntiAlias(true);
        // The centre is at half the size, and the radius is half the width, so on the 40×40 bitmap
        // a circle of radius 20 at (20,20) touches all four edges.
        canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f, paint);

        return bitmap;
    }
}
