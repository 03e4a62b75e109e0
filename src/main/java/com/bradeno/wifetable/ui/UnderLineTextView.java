/*
 * Wraps a single CharacterWrapTextView child and paints a rounded bar just below it, as wide as
 * the child. The bar's gap and thickness are held in pixels but set and read in dp, and each
 * setter triggers a redraw. The bar color starts as the app's ml_pink resource.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.bradeno.wifetable.R;
import com.bradeno.wifetable.util.CharacterWrapTextView;

public class UnderLineTextView extends FrameLayout {
    CharacterWrapTextView text;
    Paint paint = new Paint();

    float offset = 0;
    /**
     * Bar thickness in pixels; at the default 0 the bar has no height and nothing shows.
     */
    float size = 0;
    int color;

    public UnderLineTextView(Context context) {
        super(context);
        color = ContextCompat.getColor(getContext(), R.color.ml_pink);
        // A background, even a fully transparent one, makes the framework call onDraw, which a
        // FrameLayout otherwise skips.
        setBackgroundColor(Color.parseColor("#00000000"));
        text = new CharacterWrapTextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(getContext(), R.color.ml_pink);
        setBackgroundColor(Color.parseColor("#00000000"));
        text = new CharacterWrapTextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CharacterWrapTextView getTextView() {
        return text;
    }

    public float getOffsetDP() {
        return pixel2dp(offset);
    }

    public void setOffsetDP(float value) {
        offset = dp2pixel(value);
        invalidate();
    }

    public float getSizeDP() {
        return pixel2dp(size);
    }

    public void setSizeDP(float value) {
        size = dp2pixel(value);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int value) {
        color = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);

        // Half the thickness makes the ends semicircular: at density 2, setSizeDP(3) gives size 6
        // px and radius 3 px.
        float radius = size * 0.5f;
        // The top edge sits offset pixels below the child's bottom. onDraw runs before children
        // are drawn, so with a negative offset the bar is painted beneath the text.
        RectF rectF = new RectF(text.getX(), text.getY() + text.getHeight() + offset, text.getX() + text.getWidth(), text.getY() + text.getHeight() + offset + size);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    private float dp2pixel(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private float pixel2dp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }
}
