/*
 * A TextView that draws a rounded bar under its last line of text and loads its typeface from the
 * bundled NotoSans asset, falling back to the default normal typeface if that load throws.
 * Constructors create the Paint, read any XML attributes, then set the typeface. Each setter
 * stores its value and calls setupPaint, which reapplies the color and invalidates so onDraw
 * repaints.
 */
package com.bradeno.wifetable.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bradeno.wifetable.R;

/**
 * 밑줄 붙은 text view
 */
public class UnderLineTextViewForXML_NotoSans extends TextView {
    /**
     * Offset and size are pixels: XML values arrive through getDimensionPixelSize, and the setters
     * store raw pixels.
     */
    int underlineOffset = 10;
    int underlineSize = 12;
    int underlineColor =  Color.BLACK;

    Paint paint;

    public UnderLineTextViewForXML_NotoSans(Context context) {
        super(context);
        config();
        setType(context);
    }

    public UnderLineTextViewForXML_NotoSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        config();
        attrSetup(attrs);
        setType(context);
    }

    public UnderLineTextViewForXML_NotoSans(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config();
        attrSetup(attrs);
        setType(context);
    }

    public float getUnderlineOffset() {
        return underlineOffset;
    }

    public float getUnderlineSize() {
        return underlineSize;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        setupPaint();
    }

    public void setUnderlineOffset(int underlineOffset) {
        this.underlineOffset = underlineOffset;
        setupPaint();
    }

    public void setUnderlineSize(int underlineSize) {
        this.underlineSize = underlineSize;
        setupPaint();
    }


    /**
     * Must run before attrSetup or any setter, since setupPaint dereferences paint.
     */
    void config() {
        paint = new Paint();
        setupPaint();
    }

    void attrSetup(AttributeSet attrs) {
        // Index 0 is read as the color, 1 as the offset and 2 as the size; an absent attribute
        // keeps the current field value.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UnderLineTextViewForXML, 0, 0);
        try {
            underlineSize = a.getDimensionPixelSize(2, underlineSize);
            underlineOffset = a.getDimensionPixelSize(1, underlineOffset);
            underlineColor = a.getColor(0, underlineColor);
        } finally {
            a.recycle();
        }
        setupPaint();
    }

    void setupPaint() {
        paint.setColor(underlineColor);
        paint.setAntiAlias(true);
        invalidate();
    }

    private float dp2pixel(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left, right, top, bottom, radius;

        left = getPaddingLeft();
        right = getWidth() - getPaddingRight();
        // fontMetrics.top is negative, so subtracting it adds the ascent: padding 8 and top -30
        // give 38, the first baseline.
        top = getPaddingTop() - getPaint().getFontMetrics().top + paint.getStrokeWidth() / 2;

        // baseline of the last line
        int count = getLineCount();
        float y = 0;
        // Only the last pass counts: with 3 lines and lineHeight 40, y ends at top + 80. With no
        // lines, y stays 0.
        for (int i = 0; i < count; i++) {
            y = (top + getLineHeight() * i);
        }
        top = y + underlineOffset;

        bottom = top + underlineSize;
        // Half the height makes the ends fully round: size 12 gives radius 6.
        radius = underlineSize / 2.0f;

        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
    }

    private void setType(Context context) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.otf"));
        } catch (Exception e) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
